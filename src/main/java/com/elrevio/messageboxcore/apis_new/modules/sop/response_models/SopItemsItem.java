/*
 * Leaf entry of a SOP section, with an item id, title, description, a thumb string and a url
 * string, each mapped by Gson from the same-named key and exposed read-only.
 */
package com.elrevio.messageboxcore.apis_new.modules.sop.response_models;

import java.io.Serializable;

import com.google.gson.annotations.SerializedName;

public class SopItemsItem implements Serializable  {

	@SerializedName("description")
	private String description;

	@SerializedName("itemId")
	private String itemId;

	@SerializedName("thumb")
	private String thumb;

	@SerializedName("title")
	private String title;

	@SerializedName("url")
	private String url;

	public String getDescription(){
		return description;
	}

	public String getItemId(){
		return itemId;
	}

	public String getThumb(){
		return thumb;
	}

	public String getTitle(){
		return title;
	}

	public String getUrl(){
		return url;
	}
}

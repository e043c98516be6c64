package com.elrevio.messageboxcore.apis_new.modules.sop.response_models;

import java.io.Serializable;

import json.JsonField;

/**
 * One SOP entry. The thumb and url values are passed through as received, with no format check
 * here.
 */
public class SopItemsItem implements Serializable  {

	@JsonField("description")
	private String description;

	@JsonField("itemId")
	private String itemId;

	@JsonField("thumb")
	private String thumb;

	@JsonField("title")
	private String title;

	@JsonField("url")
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

/*
 * One labelled section of asset details as Gson reads it: a numeric section id, a section name,
 * and the ItemsItem label/value pairs listed under "items".
 */
package com.elrevio.messageboxcore.apis_new.modules.dash_board.response_models.asset_details;

import java.io.Serializable;
import java.util.List;

import com.google.gson.annotations.SerializedName;

public class DataItem implements Serializable {

	@SerializedName("items")
	private List<ItemsItem> items;

	@SerializedName("sectionId")
	private int sectionId;

	@SerializedName("sectionName")
	private String sectionName;

	public List<ItemsItem> getItems(){
		return items;
	}

	public int getSectionId(){
		return sectionId;
	}

	public String getSectionName(){
		return sectionName;
	}
}

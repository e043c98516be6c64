/*
 * A single label/value pair inside a DataItem section, both kept as strings exactly as the JSON
 * keys "itemLabel" and "itemValue" supply them.
 */
package com.elrevio.messageboxcore.apis_new.modules.dash_board.response_models.asset_details;

import java.io.Serializable;

import com.google.gson.annotations.SerializedName;

public class ItemsItem implements Serializable {

	@SerializedName("itemLabel")
	private String itemLabel;

	@SerializedName("itemValue")
	private String itemValue;

	public String getItemLabel(){
		return itemLabel;
	}

	public String getItemValue(){
		return itemValue;
	}
}

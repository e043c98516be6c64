package com.elrevio.messageboxcore.apis_new.modules.dash_board.response_models.asset_details;

import java.io.Serializable;

import json.JsonField;

/**
 * Single label/value pair shown within a DataItem section.
 */
public class ItemsItem implements Serializable {

	@JsonField("itemLabel")
	private String itemLabel;

	@JsonField("itemValue")
	private String itemValue;

	public String getItemLabel(){
		return itemLabel;
	}

	public String getItemValue(){
		return itemValue;
	}
}

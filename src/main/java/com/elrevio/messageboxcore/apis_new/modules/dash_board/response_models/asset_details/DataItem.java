package com.elrevio.messageboxcore.apis_new.modules.dash_board.response_models.asset_details;

import java.io.Serializable;
import java.util.List;

import json.JsonField;

/**
 * One named section of asset details, holding label/value rows under "items".
 */
public class DataItem implements Serializable {

	@JsonField("items")
	private List<ItemsItem> items;

	/**
	 * Primitive int, so a missing "sectionId" reads as 0 rather than null.
	 */
	@JsonField("sectionId")
	private int sectionId;

	@JsonField("sectionName")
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

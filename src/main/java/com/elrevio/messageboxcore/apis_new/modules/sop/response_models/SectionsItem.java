/*
 * One section of a Sop, holding its id, name, type, an order value and the SopItemsItem entries
 * under it. All values arrive through Gson and are only read here.
 */
package com.elrevio.messageboxcore.apis_new.modules.sop.response_models;

import java.io.Serializable;
import java.util.List;

import com.google.gson.annotations.SerializedName;

public class SectionsItem implements Serializable {

	@SerializedName("sopItems")
	private List<SopItemsItem> sopItems;

	@SerializedName("sopSectionId")
	private String sopSectionId;

	@SerializedName("sopSectionName")
	private String sopSectionName;

	/**
	 * Stored as a string, so comparing two orders as text puts "10" before "2" unless the value is
	 * parsed first.
	 */
	@SerializedName("sopSectionOrder")
	private String sopSectionOrder;

	@SerializedName("type")
	private String type;

	public List<SopItemsItem> getSopItems(){
		return sopItems;
	}

	public String getSopSectionId(){
		return sopSectionId;
	}

	public String getSopSectionName(){
		return sopSectionName;
	}

	public String getSopSectionOrder(){
		return sopSectionOrder;
	}

	public String getType(){
		return type;
	}
}

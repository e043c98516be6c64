package com.elrevio.messageboxcore.apis_new.modules.housekeeping.response_models.hK_checklist_items;

import java.io.Serializable;
import java.util.List;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One checklist category with its items. The JSON keys are mapped by the SerializedName
 * annotations, so renaming the Java fields does not change the wire format.
 */
@SuppressWarnings({"WeakerAccess", "unused"})
public class HouseKeepingItem implements Serializable {

    // An Integer rather than an int, so an absent id stays null instead of becoming 0.
    @Expose
    @SerializedName("itemTypeId")
	private Integer itemTypeId;

    @Expose
    @SerializedName("type")
	private String type;

    // Stays null, not empty, when "items" is missing.
    @Expose
    @SerializedName("items")
	private List<Item> items = null;

	public Integer getItemTypeId() {
		return itemTypeId;
	}

	public List<Item> getItems() {
		return items;
	}

	public String getType() {
		return type;
	}

	public void setItemTypeId(Integer itemTypeId) {
		this.itemTypeId = itemTypeId;
	}

	public void setItems(List<Item> items) {
		this.items = items;
	}

	public void setType(String type) {
		this.type = type;
	}
}

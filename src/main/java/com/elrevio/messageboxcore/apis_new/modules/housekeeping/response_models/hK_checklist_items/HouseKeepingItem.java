package com.elrevio.messageboxcore.apis_new.modules.housekeeping.response_models.hK_checklist_items;

import java.io.Serializable;
import java.util.List;

import qe.a_2;
import qe.c_2;

/**
 * One checklist category with its items. The JSON keys are mapped by the c_2 annotations, so
 * renaming the Java fields does not change the wire format.
 */
@SuppressWarnings({"WeakerAccess", "unused"})
public class HouseKeepingItem implements Serializable {

    // An Integer rather than an int, so an absent id stays null instead of becoming 0.
    @a_2
    @c_2("itemTypeId")
	private Integer itemTypeId;

    @a_2
    @c_2("type")
	private String type;

    // Stays null, not empty, when "items" is missing.
    @a_2
    @c_2("items")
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

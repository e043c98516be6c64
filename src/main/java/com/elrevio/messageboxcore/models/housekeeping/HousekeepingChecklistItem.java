package com.elrevio.messageboxcore.models.housekeeping;

import java.io.Serializable;

/**
 * One row of a housekeeping checklist (minibar or linen): either a header row of an item type,
 * which carries no id and no count, or an item of that type with its count, room stock and cost.
 */
public class HousekeepingChecklistItem implements Serializable {
    private final Integer itemTypeId;
    private final String type;
    private final String id;
    private final String name;
    private int count;
    private final boolean header;
    private int roomStock;
    private String cost;

    public HousekeepingChecklistItem(Integer itemTypeId, String type, String id, String name, int count, boolean header) {
        this.itemTypeId = itemTypeId;
        this.type = type;
        this.id = id;
        this.name = name;
        this.count = count;
        this.header = header;
    }

    public HousekeepingChecklistItem(Integer itemTypeId, String type, String id, String name, int count, boolean header,
                                     int roomStock, String cost) {
        this(itemTypeId, type, id, name, count, header);
        this.roomStock = roomStock;
        this.cost = cost;
    }

    public Integer getItemTypeId() {
        return itemTypeId;
    }

    public String getType() {
        return type;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public boolean isHeader() {
        return header;
    }

    public int getRoomStock() {
        return roomStock;
    }

    public String getCost() {
        return cost;
    }
}

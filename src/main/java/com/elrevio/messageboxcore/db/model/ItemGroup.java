/*
 * Pairs a display name with a raw ArrayList; the same list reference is kept and returned, so
 * edits made through either side show in both.
 */
package com.elrevio.messageboxcore.db.model;

import java.util.ArrayList;

public class ItemGroup {
    String name;

    public ArrayList getItems() {
        return items;
    }

    ArrayList items;
    public ItemGroup(String displayName, ArrayList items) {
        this.name = displayName;
        this.items = items;
    }

    public String getName() {
        return name;
    }

}

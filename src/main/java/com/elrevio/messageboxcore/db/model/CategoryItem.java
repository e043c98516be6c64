package com.elrevio.messageboxcore.db.model;

/**
 * One category row as the lists show it: its id, its name (the description shown as label and
 * title) and its short code. All three are fixed at construction.
 */
public class CategoryItem {

    String id;
    String name;
    String code;

    public CategoryItem(String id, String name, String code) {
        this.id = id;
        this.name = name;
        this.code = code;
    }

    public String getId() {
        return id;
    }

    public String getCategoryId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getLabel() {
        return name;
    }

    public String getTitle() {
        return name;
    }

    public String getCode() {
        return code;
    }
}

/*
 * Pairs an integer id with a label text, both set once in the constructor, with no setters.
 */
package com.elrevio.messageboxcore.db.model;

public class LabelEntry {
    String label;
    public String getLabel() {
        return label;
    }

    int id;
    public LabelEntry(int id, String label) {
        this.id = id;
        this.label = label;
    }

    public int getId() {
        return id;
    }
}

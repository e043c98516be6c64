/*
 * One selectable tag: Gson fills tagId and tagName from JSON, while isSelected holds client-side
 * selection state, starts false and is changed through setSelected.
 */
package com.elrevio.messageboxcore.apis_new.modules.requests.category_details;

import java.io.Serializable;

import com.google.gson.annotations.SerializedName;

public class TagsItem implements Serializable {

    @SerializedName("tagId")
    private String tagId;

    @SerializedName("tagName")
    private String tagName;

    /**
     * Unannotated and not transient, so Gson and Java serialization still include it under its
     * field name.
     */
    boolean isSelected;


    public String getTagId() {
        return tagId;
    }

    public String getTagName() {
        return tagName;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

}

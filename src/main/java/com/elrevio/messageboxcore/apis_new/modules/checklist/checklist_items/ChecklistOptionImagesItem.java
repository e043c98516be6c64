/*
 * Maps one image attached to a checklist option, by id and name. Its toString prints both values
 * so it shows readably inside option lists.
 */
package com.elrevio.messageboxcore.apis_new.modules.checklist.checklist_items;

import java.io.Serializable;

import com.google.gson.annotations.SerializedName;

public class ChecklistOptionImagesItem implements Serializable {

    @SerializedName("imageId")
    private String imageId;

    @SerializedName("imageName")
    private String imageName;

    public String getImageId() {
        return imageId;
    }

    public String getImageName() {
        return imageName;
    }

    /**
     * Null fields print as the text "null" inside the quotes.
     */
    @Override
    public String toString() {
        return
                "ChecklistOptionImagesItem{" +
                        "imageId = '" + imageId + '\'' +
                        ",imageName = '" + imageName + '\'' +
                        "}";
    }
}

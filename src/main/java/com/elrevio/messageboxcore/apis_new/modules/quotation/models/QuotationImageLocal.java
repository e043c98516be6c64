/*
 * Describes one image entry of a quotation with an isAddButton flag, an id, a local path, and
 * three further strings for URLs and a file name. The constructor sets only the flag, id and path,
 * so imageURL, thumbURL and newFileName stay null until their setters run.
 */
package com.elrevio.messageboxcore.apis_new.modules.quotation.models;

import java.io.Serializable;

import com.google.gson.annotations.SerializedName;

public class QuotationImageLocal implements Serializable
{
    /**
     * JSON keys here are snake_case, so Gson reads and writes this field as is_add_button rather
     * than isAddButton, and likewise for every field below.
     */
    @SerializedName("is_add_button")
    private boolean isAddButton;

    @SerializedName("image_id")
    private Integer imageId;

    @SerializedName("image_path")
    private String imagePath;

    @SerializedName("image_url")
    private String imageURL;

    @SerializedName("thumb_url")
    private String thumbURL;

    @SerializedName("new_file_name")
    private String newFileName;


    /**
     * Gson does not run this constructor when decoding, since the class has no no-argument
     * constructor; it allocates the object directly, so any field missing from the JSON is false
     * or null.
     */
    public QuotationImageLocal(boolean isAddButton, Integer imageId, String imagePath)
    {
        this.isAddButton = isAddButton;
        this.imageId = imageId;
        this.imagePath = imagePath;
    }

    public Integer getImageId()
    {
        return imageId;
    }

    public String getImagePath()
    {
        return imagePath;
    }

    public String getImageURL()
    {
        return imageURL;
    }

    public String getNewFileName()
    {
        return newFileName;
    }

    public String getThumbURL()
    {
        return thumbURL;
    }

    public boolean isAddButton()
    {
        return isAddButton;
    }

    public void setAddButton(boolean addButton)
    {
        isAddButton = addButton;
    }

    public void setImageId(Integer imageId)
    {
        this.imageId = imageId;
    }

    public void setImagePath(String imagePath)
    {
        this.imagePath = imagePath;
    }

    public void setImageURL(String imageURL)
    {
        this.imageURL = imageURL;
    }

    public void setNewFileName(String newFileName)
    {
        this.newFileName = newFileName;
    }

    public void setThumbURL(String thumbURL)
    {
        this.thumbURL = thumbURL;
    }
}

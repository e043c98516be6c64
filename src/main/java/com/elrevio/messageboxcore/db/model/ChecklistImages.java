/*
 * Describes one checklist image, either as a local file (name, original path and new path) or as a
 * remote URL, and it is Serializable. The four @Expose fields carry their JSON key names through
 * @SerializedName. imageSIze and imageUrl have neither annotation, so whether Gson includes them
 * depends on how the Gson instance is configured.
 */
package com.elrevio.messageboxcore.db.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ChecklistImages implements Serializable {

    /**
     * Builds the file-based form: imageUrl is set to "" rather than left null, while signed_url
     * and imageSIze stay null.
     */
    public ChecklistImages(String name, String actualPath, String newPath) {
        this.name = name;
        this.actualPath = actualPath;
        this.newPath = newPath;
        imageUrl = "";
    }

    /**
     * Builds the URL-based form: the three path fields become "" so they are not null, and the URL
     * goes into imageUrl, not signed_url, which stays null.
     */
    public ChecklistImages(String imageUrl) {
        this.name = "";
        this.actualPath = "";
        this.newPath = "";
        this.imageUrl = imageUrl;
    }

    @Expose
    @SerializedName("name")
    private String name;

    @Expose
    @SerializedName("actual_path")
    private String actualPath;

    @Expose
    @SerializedName("new_path")
    private String newPath;

    @Expose
    @SerializedName("signed_url")
    private String signed_url;

    private String imageSIze, imageUrl;

    public String getActualPath() {
        return actualPath;
    }

    public String getImageSIze() {
        return imageSIze;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getName() {
        return name;
    }

    public String getNewPath() {
        return newPath;
    }

    public String getSigned_url() {
        return signed_url;
    }

    public void setActualPath(String actualPath) {
        this.actualPath = actualPath;
    }

    public void setImageSIze(String imageSIze) {
        this.imageSIze = imageSIze;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNewPath(String newPath) {
        this.newPath = newPath;
    }

    public void setSigned_url(String signed_url) {
        this.signed_url = signed_url;
    }
}

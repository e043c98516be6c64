/*
 * Maps one JSON object onto twelve string fields, each bound to its key by @SerializedName, with a
 * getter and setter per field and no logic between them; instances sit inside the serviceAreas
 * list of the Result in this package.
 */
package com.elrevio.messageboxcore.apis_new.modules.dash_board.response_models.get_service_areas;

import java.io.Serializable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ServiceArea implements Serializable {
    /**
     * Stored as text: Gson reads a JSON number or boolean here as its text, so 1 becomes "1" and
     * true becomes "true", and comparisons must use those strings.
     */
    @Expose
    @SerializedName("isRoom")
    private String isRoom;
    @Expose
    @SerializedName("level")
    private String level;
    /**
     * The four numbered level fields are separate keys with no link to level in this class; each
     * one is null when its key is missing.
     */
    @Expose
    @SerializedName("level1")
    private String level1;
    @Expose
    @SerializedName("level2")
    private String level2;
    @Expose
    @SerializedName("level3")
    private String level3;
    @Expose
    @SerializedName("level4")
    private String level4;
    @Expose
    @SerializedName("location")
    private String location;
    @Expose
    @SerializedName("locationId")
    private String locationId;
    @Expose
    @SerializedName("parent")
    private String parent;
    @Expose
    @SerializedName("root")
    private String root;
    @Expose
    @SerializedName("serviceAreaId")
    private String serviceAreaId;
    @Expose
    @SerializedName("serviceAreaName")
    private String serviceAreaName;

    public String getIsRoom() {
        return isRoom;
    }

    public String getLevel() {
        return level;
    }

    public String getLevel1() {
        return level1;
    }

    public String getLevel2() {
        return level2;
    }

    public String getLevel3() {
        return level3;
    }

    public String getLevel4() {
        return level4;
    }

    public String getLocation() {
        return location;
    }

    public String getLocationId() {
        return locationId;
    }

    public String getParent() {
        return parent;
    }

    public String getRoot() {
        return root;
    }

    public String getServiceAreaId() {
        return serviceAreaId;
    }

    public String getServiceAreaName() {
        return serviceAreaName;
    }

    public void setIsRoom(String isRoom) {
        this.isRoom = isRoom;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public void setLevel1(String level1) {
        this.level1 = level1;
    }

    public void setLevel2(String level2) {
        this.level2 = level2;
    }

    public void setLevel3(String level3) {
        this.level3 = level3;
    }

    public void setLevel4(String level4) {
        this.level4 = level4;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public void setLocationId(String locationId) {
        this.locationId = locationId;
    }

    public void setParent(String parent) {
        this.parent = parent;
    }

    public void setRoot(String root) {
        this.root = root;
    }

    public void setServiceAreaId(String serviceAreaId) {
        this.serviceAreaId = serviceAreaId;
    }

    public void setServiceAreaName(String serviceAreaName) {
        this.serviceAreaName = serviceAreaName;
    }

}

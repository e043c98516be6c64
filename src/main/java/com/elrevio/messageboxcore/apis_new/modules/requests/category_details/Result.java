/*
 * Body of the category details reply, holding the ServiceCategory record, its tag list,
 * escalations, service standards and text fields, all filled by Gson; only userAllowedTag can be
 * changed afterwards, through its setter.
 */
package com.elrevio.messageboxcore.apis_new.modules.requests.category_details;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import com.google.gson.annotations.SerializedName;

public class Result implements Serializable {

    /**
     * Typed as Object, so with Gson's default handling each JSON object element arrives as a map
     * and each number as a double; serviceStandards below behaves the same way.
     */
    @SerializedName("escalations")
    private List<Object> escalations;

    @SerializedName("centralReporting")
    private String centralReporting;

    @SerializedName("tags")
    private ArrayList<TagsItem> tags;

    @SerializedName("serviceStandards")
    private List<Object> serviceStandards;

    @SerializedName("statusCode")
    private int statusCode;

    @SerializedName("locations")
    private String locations;

    @SerializedName("serviceCategory")
    private ServiceCategory serviceCategory;

    @SerializedName("message")
    private String message;

    /**
     * Starts as "y" and keeps that value when the JSON has no userAllowedTag key, because Gson
     * builds the object through its no-argument constructor, which runs this initializer.
     */
    @SerializedName("userAllowedTag")
    private String userAllowedTag = "y";

    public String getCentralReporting() {
        return centralReporting;
    }

    public List<Object> getEscalations() {
        return escalations;
    }

    public String getLocations() {
        return locations;
    }

    public String getMessage() {
        return message;
    }

    public ServiceCategory getServiceCategory() {
        return serviceCategory;
    }

    public List<Object> getServiceStandards() {
        return serviceStandards;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public ArrayList<TagsItem> getTags() {
        return tags;
    }

    public String getUserAllowedTag() {
        return userAllowedTag;
    }

    public void setUserAllowedTag(String userAllowedTag) {
        this.userAllowedTag = userAllowedTag;
    }

}

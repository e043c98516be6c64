/*
 * One service category record as sent in the category details reply; Gson fills every field from
 * the JSON key of the same name, and the class exposes the fields through getters alone, so they
 * cannot be changed through this class once it is built. All twelve values, including dates, flags
 * and status, are kept as plain strings with no parsing or checks.
 */
package com.elrevio.messageboxcore.apis_new.modules.requests.category_details;

import java.io.Serializable;

import com.google.gson.annotations.SerializedName;

public class ServiceCategory implements Serializable {

    /**
     * Kept as the raw string from the JSON; callers that need a date must parse it themselves.
     */
    @SerializedName("serviceCategoryLastUpdatedDate")
    private String serviceCategoryLastUpdatedDate;

    @SerializedName("serviceCategoryCode")
    private String serviceCategoryCode;

    @SerializedName("serviceCategoryLastUpdatedUserId")
    private String serviceCategoryLastUpdatedUserId;

    @SerializedName("serviceCategoryMasterId")
    private String serviceCategoryMasterId;

    @SerializedName("serviceCategorySubType")
    private String serviceCategorySubType;

    @SerializedName("id")
    private String id;

    @SerializedName("serviceCategoryName")
    private String serviceCategoryName;

    @SerializedName("serviceCategoryType")
    private String serviceCategoryType;

    /**
     * Stored as text and left null when the key is absent.
     */
    @SerializedName("serviceCategoryActiveStatus")
    private String serviceCategoryActiveStatus;

    @SerializedName("assignmentType")
    private String assignmentType;

    @SerializedName("autoClose")
    private String autoClose;

    /**
     * A string rather than a boolean, so callers compare the raw value; a missing key leaves null.
     */
    @SerializedName("tagFlag")
    private String tagFlag;

    public String getAssignmentType() {
        return assignmentType;
    }

    public String getAutoClose() {
        return autoClose;
    }

    public String getId() {
        return id;
    }

    public String getServiceCategoryActiveStatus() {
        return serviceCategoryActiveStatus;
    }

    public String getServiceCategoryCode() {
        return serviceCategoryCode;
    }

    public String getServiceCategoryLastUpdatedDate() {
        return serviceCategoryLastUpdatedDate;
    }

    public String getServiceCategoryLastUpdatedUserId() {
        return serviceCategoryLastUpdatedUserId;
    }

    public String getServiceCategoryMasterId() {
        return serviceCategoryMasterId;
    }

    public String getServiceCategoryName() {
        return serviceCategoryName;
    }

    public String getServiceCategorySubType() {
        return serviceCategorySubType;
    }

    public String getServiceCategoryType() {
        return serviceCategoryType;
    }

    public String getTagFlag() {
        return tagFlag;
    }

}

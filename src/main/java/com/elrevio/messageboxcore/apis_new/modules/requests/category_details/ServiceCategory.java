package com.elrevio.messageboxcore.apis_new.modules.requests.category_details;

import java.io.Serializable;

import serialization.JsonField;

/**
 * Category record as sent by the server; every field, including flags and dates, is kept as an
 * unparsed string.
 */
public class ServiceCategory implements Serializable {

    /**
     * Kept as the server's string; no date parsing happens in this class.
     */
    @JsonField("serviceCategoryLastUpdatedDate")
    private String serviceCategoryLastUpdatedDate;

    @JsonField("serviceCategoryCode")
    private String serviceCategoryCode;

    @JsonField("serviceCategoryLastUpdatedUserId")
    private String serviceCategoryLastUpdatedUserId;

    @JsonField("serviceCategoryMasterId")
    private String serviceCategoryMasterId;

    @JsonField("serviceCategorySubType")
    private String serviceCategorySubType;

    @JsonField("id")
    private String id;

    @JsonField("serviceCategoryName")
    private String serviceCategoryName;

    @JsonField("serviceCategoryType")
    private String serviceCategoryType;

    @JsonField("serviceCategoryActiveStatus")
    private String serviceCategoryActiveStatus;

    @JsonField("assignmentType")
    private String assignmentType;

    /**
     * Flag value as sent; no boolean conversion is done here, so callers compare the string
     * themselves.
     */
    @JsonField("autoClose")
    private String autoClose;

    /**
     * Raw string; it is not tied to the userAllowedTag default in Result.
     */
    @JsonField("tagFlag")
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

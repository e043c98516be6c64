package com.elrevio.messageboxcore.api_keyboard.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One scheduled request of the keyboard's scheduled-jobs list (GET /scheduled-requests).
 */
public class ScheduleRequest implements Serializable {

    @Expose
    @SerializedName("subject")
    private String subject;

    @Expose
    @SerializedName("assignedUserName")
    private String assignedUserName;

    @Expose
    @SerializedName("status")
    private String status;

    @Expose
    @SerializedName("dueDate")
    private String dueDate;

    @Expose
    @SerializedName("dueDateUtc")
    private String dueDateUtc;

    @Expose
    @SerializedName("requestId")
    private String requestId;

    @Expose
    @SerializedName("companyLocationName")
    private String companyLocationName;

    @Expose
    @SerializedName("companyLocationId")
    private String companyLocationId;

    @Expose
    @SerializedName("categoryId")
    private String categoryId;

    @Expose
    @SerializedName("categoryName")
    private String categoryName;

    @Expose
    @SerializedName("serviceArea")
    private String serviceArea;

    @Expose
    @SerializedName("park")
    private boolean park;

    @Expose
    @SerializedName("internalChatId")
    private String internalChatId;

    @Expose
    @SerializedName("serviceStandardTime")
    private String serviceStandardTime;

    @Expose
    @SerializedName("request")
    private String request;

    @Expose
    @SerializedName("userId")
    private String userId;

    public String getSubject() {
        return subject;
    }

    public String getAssignedUserName() {
        return assignedUserName;
    }

    public String getStatus() {
        return status;
    }

    public String getDueDate() {
        return dueDate;
    }

    public String getDueDateUtc() {
        return dueDateUtc;
    }

    public String getRequestId() {
        return requestId;
    }

    public String getCompanyLocationName() {
        return companyLocationName;
    }

    public String getCompanyLocationId() {
        return companyLocationId;
    }

    public String getCategoryId() {
        return categoryId;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public String getServiceArea() {
        return serviceArea;
    }

    public boolean getPark() {
        return park;
    }

    public String getInternalChatId() {
        return internalChatId;
    }

    public String getServiceStandardTime() {
        return serviceStandardTime;
    }

    public String getRequest() {
        return request;
    }

    public String getUserId() {
        return userId;
    }
}

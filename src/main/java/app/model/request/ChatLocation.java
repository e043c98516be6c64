package app.model.request;

import qe.c_2;

/**
 * One watched request. It holds the assignee, company location, service area, category and
 * standard, each as a String.
 */
public class ChatLocation {

    @c_2(value = "assignedFullName")
    private String assignedFullName;
    public String getAssignedFullName() { return this.assignedFullName; }

    @c_2(value = "assignedUserId")
    private String assignedUserId;

    @c_2(value = "companyLocationId")
    private String companyLocationId;
    public String getCompanyLocationId() { return this.companyLocationId; }

    @c_2(value = "internalChatId")
    private String internalChatId;

    /**
     * parkFlag and priority are Strings, so checks on them compare text, not booleans or numbers.
     */
    @c_2(value = "parkFlag")
    private String parkFlag;
    public String getParkFlag() { return this.parkFlag; }

    @c_2(value = "priority")
    private String priority;

    @c_2(value = "requestId")
    private String requestId;
    public String getRequestId() { return this.requestId; }

    @c_2(value = "requestType")
    private String requestType;

    @c_2(value = "serviceArea")
    private String serviceArea;
    public String getServiceArea() { return this.serviceArea; }

    @c_2(value = "serviceAreaId")
    private String serviceAreaId;

    @c_2(value = "serviceCategoryId")
    private String serviceCategoryId;

    @c_2(value = "serviceCategoryName")
    private String serviceCategoryName;
    public String getServiceCategoryName() { return this.serviceCategoryName; }

    @c_2(value = "serviceStandardName")
    private String serviceStandardName;
    public String getServiceStandardName() { return this.serviceStandardName; }

    @c_2(value = "status")
    private String status;

    /**
     * Every identifier here, such as requestId or serviceAreaId, is also a String rather than a
     * number.
     */
    @c_2(value = "watchedRequestType")
    private String watchedRequestType;
    public String getWatchedRequestType() { return this.watchedRequestType; }
}

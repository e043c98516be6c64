/*
 * Gson model for one watched request entry, read from WatchedRequestList; every value, including
 * flags, priority and ids, is kept as a raw string and is null when its key is missing. Only some
 * fields have getters; Gson fills the rest, but this class does not expose them.
 */
package app.model.request;

import com.google.gson.annotations.SerializedName;

public class ChatLocation {

    @SerializedName(value = "assignedFullName")
    private String assignedFullName;
    public String getAssignedFullName() { return this.assignedFullName; }

    @SerializedName(value = "assignedUserId")
    private String assignedUserId;

    @SerializedName(value = "companyLocationId")
    private String companyLocationId;
    public String getCompanyLocationId() { return this.companyLocationId; }

    @SerializedName(value = "internalChatId")
    private String internalChatId;

    /**
     * Kept as text rather than a boolean, so any string the server sends is accepted as is.
     */
    @SerializedName(value = "parkFlag")
    private String parkFlag;
    public String getParkFlag() { return this.parkFlag; }

    @SerializedName(value = "priority")
    private String priority;

    /**
     * A string id, so numeric or textual ids arrive without conversion.
     */
    @SerializedName(value = "requestId")
    private String requestId;
    public String getRequestId() { return this.requestId; }

    @SerializedName(value = "requestType")
    private String requestType;

    @SerializedName(value = "serviceArea")
    private String serviceArea;
    public String getServiceArea() { return this.serviceArea; }

    @SerializedName(value = "serviceAreaId")
    private String serviceAreaId;

    @SerializedName(value = "serviceCategoryId")
    private String serviceCategoryId;

    @SerializedName(value = "serviceCategoryName")
    private String serviceCategoryName;
    public String getServiceCategoryName() { return this.serviceCategoryName; }

    @SerializedName(value = "serviceStandardName")
    private String serviceStandardName;
    public String getServiceStandardName() { return this.serviceStandardName; }

    @SerializedName(value = "status")
    private String status;

    /**
     * watchedRequestType has a getter while requestType does not; the two come from separate JSON
     * keys and are filled independently.
     */
    @SerializedName(value = "watchedRequestType")
    private String watchedRequestType;
    public String getWatchedRequestType() { return this.watchedRequestType; }
}

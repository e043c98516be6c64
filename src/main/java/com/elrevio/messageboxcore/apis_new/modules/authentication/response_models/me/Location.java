/*
 * Holds one location record from the authentication "me" response, filled by Gson reflection from
 * the JSON keys named in each @SerializedName. Most fields are read-only after deserialization,
 * and only a subset have setters for changes made later in code. Getters return the stored values
 * and list references unchanged. Numeric flags are primitive ints and read as 0 when their key is
 * absent, while strings, lists and logoUrl read as null.
 */
package com.elrevio.messageboxcore.apis_new.modules.authentication.response_models.me;

import java.io.Serializable;
import java.util.List;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Location implements Serializable {


    @Expose
    @SerializedName("baseLanguage")
    private String baseLanguage;

    @Expose
    @SerializedName("checkIn")
    private String checkIn;

    @Expose
    @SerializedName("companyLocationId")
    private String companyLocationId;

    @Expose
    @SerializedName("complaintTagValidation")
    private String complaintTagValidation;

    @Expose
    @SerializedName("complaints")
    private String complaints;

    /**
     * Primitive int, so a missing "disableMediaInGallery" key leaves 0 rather than null; the same
     * holds for disableScreenshot and enableNegativeMBPosting.
     */
    @Expose
    @SerializedName("disableMediaInGallery")
    private int disableMediaInGallery;

    @Expose
    @SerializedName("disableScreenshot")
    private int disableScreenshot;

    @Expose
    @SerializedName("discrepancyForm")
    private String discrepancyForm;

    @Expose
    @SerializedName("dscServiceCategoryId")
    private String dscServiceCategoryId;

    @Expose
    @SerializedName("dscServiceStandardId")
    private String dscServiceStandardId;

    @Expose
    @SerializedName("enableNegativeMBPosting")
    private int enableNegativeMBPosting;

    @Expose
    @SerializedName("hRStatus")
    private String hRStatus;

    @Expose
    @SerializedName("inventoryEnabled")
    private String inventoryEnabled;

    @Expose
    @SerializedName("language")
    private String language;

    @Expose
    @SerializedName("locationCode")
    private String locationCode;

    @Expose
    @SerializedName("locationName")
    private String locationName;

    @Expose
    @SerializedName("locationPackage")
    private String locationPackage;

    /**
     * Declared as Object, so Gson's default handling stores whatever JSON type arrives: a String,
     * a Double, a Boolean, a LinkedTreeMap for an object, a List for an array, or null. Callers
     * must check the runtime type before casting.
     */
    @Expose
    @SerializedName("logoUrl")
    private Object logoUrl;

    @SerializedName("lostAndFound")
    private String lostAndFound;

    @SerializedName("lostAndFoundData")
    private List<LostAndFoundItem> lostAndFoundData;

    @Expose
    @SerializedName("operaStatus")
    private String operaStatus;

    @Expose
    @SerializedName("preConfigureRecoveryCost")
    private String preConfigureRecoveryCost;

    @Expose
    @SerializedName("prioritySLAType")
    private String prioritySLAType;

    @Expose
    @SerializedName("serviceCategoryId")
    private String serviceCategoryId;

    @Expose
    @SerializedName("serviceStandardId")
    private String serviceStandardId;

    @Expose
    @SerializedName("userId")
    private String userId;

    @Expose
    @SerializedName("workflow")
    private String workflow;

    /**
     * It is final with no setter and no other assignment, so plain Java code cannot change it.
     * Only Gson's reflective field write during deserialization can replace the null; the same
     * holds for configurations.
     */
    @Expose
    @SerializedName("positiveFeedbackRatings")
    private final List<String> positiveFeedbackRatings = null;

    /**
     * The JSON key is the singular "categoryLabel" while the field and its accessors use the
     * plural. Renaming the key without the annotation would stop the list from being filled.
     */
    @Expose
    @SerializedName("categoryLabel")
    private List<CategoryLabel> categoryLabels = null;

    @Expose
    @SerializedName("configurations")
    private final List<Configuration> configurations = null;

    public String getBaseLanguage() {
        return baseLanguage;
    }

    public List<CategoryLabel> getCategoryLabels() {
        return categoryLabels;
    }

    public String getCheckIn() {
        return checkIn;
    }

    public String getCompanyLocationId() {
        return companyLocationId;
    }

    public String getComplaintTagValidation() {
        return complaintTagValidation;
    }

    public String getComplaints() {
        return complaints;
    }

    public List<Configuration> getConfigurations() {
        return configurations;
    }

    public int getDisableMediaInGallery() {
        return disableMediaInGallery;
    }

    public int getDisableScreenshot() {
        return disableScreenshot;
    }

    public String getDiscrepancyForm() {
        return discrepancyForm;
    }

    public String getDscServiceCategoryId() {
        return dscServiceCategoryId;
    }

    public String getDscServiceStandardId() {
        return dscServiceStandardId;
    }

    public int getEnableNegativeMBPosting() {
        return enableNegativeMBPosting;
    }

    public String getInventoryEnabled() {
        return inventoryEnabled;
    }

    public String getLanguage() {
        return language;
    }

    public String getLocationCode() {
        return locationCode;
    }

    public String getLocationName() {
        return locationName;
    }

    public String getLocationPackage() {
        return locationPackage;
    }

    public Object getLogoUrl() {
        return logoUrl;
    }

    public String getLostAndFound() {
        return lostAndFound;
    }

    /**
     * Returns the stored list reference itself, so adding or removing items through it changes
     * this object's data.
     */
    public List<LostAndFoundItem> getLostAndFoundData() {
        return lostAndFoundData;
    }

    public String getOperaStatus() {
        return operaStatus;
    }

    public List<String> getPositiveFeedbackRatings() {
        return positiveFeedbackRatings;
    }

    public String getPreConfigureRecoveryCost() {
        return preConfigureRecoveryCost;
    }

    public String getPrioritySLAType() {
        return prioritySLAType;
    }

    public String getServiceCategoryId() {
        return serviceCategoryId;
    }

    public String getServiceStandardId() {
        return serviceStandardId;
    }

    public String getUserId() {
        return userId;
    }

    /**
     * Reads the field filled from the "workflow" key; the matching setter is setWorkflow, not
     * setWorkflowFlag.
     */
    public String getWorkflowFlag() {
        return workflow;
    }

    public String gethRStatus() {
        return hRStatus;
    }

    /**
     * Setters exist only for a subset of fields, such as base language, labels, check-in, location
     * identity, logo, status values and workflow. All other fields keep their deserialized values.
     */
    public void setBaseLanguage(String baseLanguage) {
        this.baseLanguage = baseLanguage;
    }


    public void setCategoryLabels(List<CategoryLabel> categoryLabels) {
        this.categoryLabels = categoryLabels;
    }

    public void setCheckIn(String checkIn) {
        this.checkIn = checkIn;
    }

    public void setCompanyLocationId(String companyLocationId) {
        this.companyLocationId = companyLocationId;
    }

    public void setEnableNegativeMBPosting(int enableNegativeMBPosting) {
        this.enableNegativeMBPosting = enableNegativeMBPosting;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public void setLocationCode(String locationCode) {
        this.locationCode = locationCode;
    }

    public void setLocationName(String locationName) {
        this.locationName = locationName;
    }

    public void setLocationPackage(String locationPackage) {
        this.locationPackage = locationPackage;
    }

    public void setLogoUrl(Object logoUrl) {
        this.logoUrl = logoUrl;
    }

    public void setOperaStatus(String operaStatus) {
        this.operaStatus = operaStatus;
    }

    public void setPrioritySLAType(String prioritySLAType) {
        this.prioritySLAType = prioritySLAType;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setWorkflow(String workflow) {
        this.workflow = workflow;
    }

    public void sethRStatus(String hRStatus) {
        this.hRStatus = hRStatus;
    }
}

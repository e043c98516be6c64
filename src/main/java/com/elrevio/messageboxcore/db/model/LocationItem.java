/*
 * Describes one location: a numeric id, code and name, plus an optional category, service
 * standard, SLA type and several workflow and feedback settings held as strings. The code is final
 * and fixed at construction, while every other field can change through its setter. Instances are
 * Serializable and print as their numeric id, so anything that relies on toString shows the id,
 * not the name.
 */
package com.elrevio.messageboxcore.db.model;

import java.io.Serializable;

public class LocationItem implements Serializable {

    private int locationId;
    private String locationName;
    private String categoryId;
    private final String locationCode;

    private String serviceStd;

    /**
     * These fields are package-private, so same-package code can assign them directly as well as
     * through their setters; all start null.
     */
    String complaintTagValidation,preRecoveryStatus,foundWorkFlowId,positiveFeedBack,lostWorkFlowID;
    private String slaType;

    /**
     * The three-argument form leaves categoryId and serviceStd null, along with every field that
     * only a setter fills.
     */
    public LocationItem(int locationId, String locationCode, String locationName) {

        this.locationId = locationId;
        this.locationCode = locationCode;
        this.locationName = locationName;
    }

    /**
     * The five-argument form adds the category and service standard; slaType and the workflow and
     * feedback strings still start null.
     */
    public LocationItem(int locationId, String locationCode, String locationName, String categoryId,
                        String serviceStd) {

        this.locationId = locationId;
        this.locationCode = locationCode;
        this.locationName = locationName;
        this.categoryId = categoryId;
        this.serviceStd = serviceStd;
    }

    public String getCategoryId() {
        return categoryId;
    }

    public String getComplaintTagValidation(){return complaintTagValidation;}

    public String getFoundWorkFlowId() {
        return foundWorkFlowId;
    }

    public String getLocationCode() {
        return locationCode;
    }

    public int getLocationId() {
        return locationId;
    }

    public String getLocationName() {
        return locationName;
    }

    public String getLostWorkFlowID() {
        return lostWorkFlowID;
    }

    public String getPositiveFeedBack() {
        return positiveFeedBack;
    }

    public String getPreRecoveryStatus() {
        return preRecoveryStatus;
    }

    public String getServiceStd() {
        return serviceStd;
    }

    public String getSlaType(){return slaType;}

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public void setComplaintTagValidation(String complaintTagValidation) {
        this.complaintTagValidation = complaintTagValidation;
    }

    public void setFoundWorkFlowId(String foundWorkFlowId) {
        this.foundWorkFlowId = foundWorkFlowId;
    }

    public void setLocationId(int locationId) {
        this.locationId = locationId;
    }

    public void setLocationName(String locationName) {
        this.locationName = locationName;
    }

    public void setLostWorkFlowID(String lostWorkFlowID) {
        this.lostWorkFlowID = lostWorkFlowID;
    }

    public void setPositiveFeedBack(String positiveFeedBack) {
        this.positiveFeedBack = positiveFeedBack;
    }

    public void setPreRecoveryStatus(String preRecoveryStatus) {
        this.preRecoveryStatus = preRecoveryStatus;
    }

    public void setServiceStd(String serviceStd) {
        this.serviceStd = serviceStd;
    }

    public void setSlaType(String slaType) {
        this.slaType = slaType;
    }

    @Override
    public String toString() {
        // String.valueOf turns the int id into text, so locationId 42 gives "42"; the name and
        // code never appear.
        return String.valueOf(locationId);
    }
}

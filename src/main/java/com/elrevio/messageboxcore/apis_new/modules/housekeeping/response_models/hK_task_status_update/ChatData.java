/*
 * Chat details returned inside Data after a task status update: target user strings, location,
 * category and status strings, a rerouted flag, and a Requests object carrying the sequence data
 * and chat message. Gson fills it from JSON, and the setters let the same shape be built in code.
 */
package com.elrevio.messageboxcore.apis_new.modules.housekeeping.response_models.hK_task_status_update;

import java.io.Serializable;
import java.util.List;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Chat payload returned after a task status update. The lowercase field names must match the JSON
 * keys given in SerializedName exactly.
 */
@SuppressWarnings({"unused", "WeakerAccess"})
public class ChatData implements Serializable {

    // If Gson is built to exclude fields without Expose, only annotated fields are read or
    // written; every field here carries it.
    @Expose
    @SerializedName("categoryid")
    private String categoryid;

    @Expose
    @SerializedName("companylocationid")
    private String companylocationid;

    // Boolean, not boolean, so a missing isrerouted is null, and testing it directly in an if
    // unboxes it and throws NullPointerException.
    @Expose
    @SerializedName("isrerouted")
    private Boolean isrerouted;

    @Expose
    @SerializedName("requests")
    private Requests requests;

    @Expose
    @SerializedName("status")
    private String status;

    // A list of strings, left null when the JSON omits the key.
    @Expose
    @SerializedName("targetuserid")
    private List<String> targetuserid = null;

    public String getCategoryid() {
        return categoryid;
    }

    public String getCompanylocationid() {
        return companylocationid;
    }

    public Boolean getIsrerouted() {
        return isrerouted;
    }

    public Requests getRequests() {
        return requests;
    }

    public String getStatus() {
        return status;
    }

    public List<String> getTargetuserid() {
        return targetuserid;
    }

    public void setCategoryid(String categoryid) {
        this.categoryid = categoryid;
    }

    public void setCompanylocationid(String companylocationid) {
        this.companylocationid = companylocationid;
    }

    public void setIsrerouted(Boolean isrerouted) {
        this.isrerouted = isrerouted;
    }

    public void setRequests(Requests requests) {
        this.requests = requests;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setTargetuserid(List<String> targetuserid) {
        this.targetuserid = targetuserid;
    }
}

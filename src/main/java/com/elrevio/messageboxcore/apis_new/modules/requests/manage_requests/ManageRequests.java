package com.elrevio.messageboxcore.apis_new.modules.requests.manage_requests;

import java.io.Serializable;

import com.google.gson.annotations.SerializedName;

/**
 * Top level of the manage-requests page response: result.count (total, as text) and result.data.
 */
public class ManageRequests implements Serializable {
    @SerializedName("status")
    private String status;
    @SerializedName("result")
    private Result result;

    public String getStatus() {
        return status;
    }

    public Result getResult() {
        return result;
    }
}

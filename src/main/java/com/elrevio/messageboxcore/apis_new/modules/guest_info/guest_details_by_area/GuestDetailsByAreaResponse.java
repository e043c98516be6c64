package com.elrevio.messageboxcore.apis_new.modules.guest_info.guest_details_by_area;

import java.io.Serializable;

import com.google.gson.annotations.SerializedName;

/**
 * Top level of the guest details by service area response.
 */
public class GuestDetailsByAreaResponse implements Serializable {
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

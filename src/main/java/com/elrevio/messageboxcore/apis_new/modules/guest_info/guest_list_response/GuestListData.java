package com.elrevio.messageboxcore.apis_new.modules.guest_info.guest_list_response;

import java.io.Serializable;

import com.google.gson.annotations.SerializedName;

/**
 * Top level of the guest list response.
 */
public class GuestListData implements Serializable {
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

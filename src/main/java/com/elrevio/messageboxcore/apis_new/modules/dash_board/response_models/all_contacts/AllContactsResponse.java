package com.elrevio.messageboxcore.apis_new.modules.dash_board.response_models.all_contacts;

import java.io.Serializable;

import com.google.gson.annotations.SerializedName;

/**
 * Top level of the all-contacts response (/contacts), with the list under result.contactList.
 */
public class AllContactsResponse implements Serializable {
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

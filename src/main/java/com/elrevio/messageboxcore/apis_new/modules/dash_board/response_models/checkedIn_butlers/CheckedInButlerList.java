package com.elrevio.messageboxcore.apis_new.modules.dash_board.response_models.checkedIn_butlers;

import com.google.gson.annotations.SerializedName;
import java.io.Serializable;

/**
 * Reply of the staff search (/users/search): status and the users found.
 */
public class CheckedInButlerList implements Serializable {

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

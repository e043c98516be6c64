package com.elrevio.messageboxcore.apis_new.modules.housekeeping.response_models.get_hk_staffs;

import com.google.gson.annotations.SerializedName;
import java.io.Serializable;

/**
 * Reply listing the housekeeping support staff.
 */
public class GetHKStaffsResponse implements Serializable {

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

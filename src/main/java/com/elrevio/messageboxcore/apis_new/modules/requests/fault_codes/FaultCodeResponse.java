package com.elrevio.messageboxcore.apis_new.modules.requests.fault_codes;

import com.google.gson.annotations.SerializedName;
import java.io.Serializable;

/**
 * Reply listing the fault codes of an asset.
 */
public class FaultCodeResponse implements Serializable {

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

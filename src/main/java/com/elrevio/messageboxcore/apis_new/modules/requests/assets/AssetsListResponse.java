package com.elrevio.messageboxcore.apis_new.modules.requests.assets;

import com.google.gson.annotations.SerializedName;
import java.io.Serializable;

/**
 * Reply listing the assets found for a location.
 */
public class AssetsListResponse implements Serializable {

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

/*
 * Gson data holder for an asset-details reply: the top-level JSON keys "result", "status" and
 * "version" are bound to private fields through @SerializedName and are read back only through
 * getters.
 */
package com.elrevio.messageboxcore.apis_new.modules.dash_board.response_models.asset_details;

import java.io.Serializable;

import com.google.gson.annotations.SerializedName;

public class AssetsDetailsResponse implements Serializable {

    @SerializedName("result")
    private AssetsDetailsResult result;

    @SerializedName("status")
    private String status;

    @SerializedName("version")
    private String version;

    public AssetsDetailsResult getResult() {
        return result;
    }

    public String getStatus() {
        return status;
    }

    public String getVersion() {
        return version;
    }
}

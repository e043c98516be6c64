/*
 * Top-level envelope of the service category details reply: Gson fills the result body, status and
 * version from the matching JSON keys, and the class offers them read-only through getters.
 */
package com.elrevio.messageboxcore.apis_new.modules.requests.category_details;

import java.io.Serializable;

import com.google.gson.annotations.SerializedName;

/**
 * Service Category Item Details API response
 */
public class CategoryDetailsResponse implements Serializable {

    @SerializedName("result")
    private Result result;

    @SerializedName("status")
    private String status;

    @SerializedName("version")
    private String version;


    public Result getResult() {
        return result;
    }

    public String getStatus() {
        return status;
    }

    public String getVersion() {
        return version;
    }

}

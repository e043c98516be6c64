/*
 * Outermost reply of the update call; Gson fills result, status and version, and result resolves
 * to this package's Result with its message and statusCode.
 */
package com.elrevio.messageboxcore.apis_new.modules.quotation.update_quotation;

import java.io.Serializable;

import com.google.gson.annotations.SerializedName;

public class UpdateQuotationResponse implements Serializable {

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

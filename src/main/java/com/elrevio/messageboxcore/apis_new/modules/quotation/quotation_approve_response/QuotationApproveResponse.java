/*
 * Top-level shape of the quotation-approval reply, which Gson fills from the JSON keys result,
 * status and version; result resolves to the Result class in this same package.
 */
package com.elrevio.messageboxcore.apis_new.modules.quotation.quotation_approve_response;

import java.io.Serializable;

import com.google.gson.annotations.SerializedName;

public class QuotationApproveResponse implements Serializable {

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

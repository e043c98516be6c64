/*
 * Outermost reply of the quotation-list call; Gson fills result, status and version from keys of
 * the same names, and result is this package's Result holding the item list.
 */
package com.elrevio.messageboxcore.apis_new.modules.quotation.quotation_list;

import java.io.Serializable;

import com.google.gson.annotations.SerializedName;

public class QuotationListResponse implements Serializable {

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

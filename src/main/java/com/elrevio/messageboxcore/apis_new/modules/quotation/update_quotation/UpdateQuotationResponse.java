package com.elrevio.messageboxcore.apis_new.modules.quotation.update_quotation;

import java.io.Serializable;

import json.JsonField;

/**
 * Envelope for the update call. The string status here is separate from the int result.statusCode.
 */
public class UpdateQuotationResponse implements Serializable {

    @JsonField("result")
    private Result result;

    @JsonField("status")
    private String status;

    @JsonField("version")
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

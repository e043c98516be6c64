package com.elrevio.messageboxcore.apis_new.modules.quotation.quotation_approve_response;

import java.io.Serializable;

import json.JsonField;

/**
 * Envelope for the approve call: the payload sits under result, with status and version beside it.
 * Each field is null until the JSON mapper fills it.
 */
public class QuotationApproveResponse implements Serializable {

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

package com.elrevio.messageboxcore.apis_new.modules.quotation.quotation_statistics;

import java.io.Serializable;

import json.JsonField;

/**
 * Envelope for the statistics call.
 */
public class QuotationCountResponseResponse implements Serializable {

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

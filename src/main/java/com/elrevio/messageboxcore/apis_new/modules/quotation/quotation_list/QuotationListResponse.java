package com.elrevio.messageboxcore.apis_new.modules.quotation.quotation_list;

import java.io.Serializable;

import json.JsonField;

/**
 * Envelope for the quotation list call, in the same result, status and version shape as the other
 * responses.
 */
public class QuotationListResponse implements Serializable {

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

package com.elrevio.messageboxcore.apis_new.modules.quotation.quotation_post_response;

import java.io.Serializable;

import json.JsonField;

/**
 * Envelope for the post-quotation call.
 */
public class PostQuotationResponse implements Serializable {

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

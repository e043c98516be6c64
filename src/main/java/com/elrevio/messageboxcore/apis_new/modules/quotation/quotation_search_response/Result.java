package com.elrevio.messageboxcore.apis_new.modules.quotation.quotation_search_response;

import java.io.Serializable;

import json.JsonField;

/**
 * Search result wrapper. Go through getData() to reach both lists.
 */
public class Result implements Serializable {

    @JsonField("data")
    private Data data;

    @JsonField("message")
    private String message;

    public Data getData() {
        return data;
    }

    public String getMessage() {
        return message;
    }
}

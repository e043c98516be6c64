package com.elrevio.messageboxcore.apis_new.modules.quotation.quotation_statistics;

import java.io.Serializable;
import java.util.List;

import json.JsonField;

/**
 * Statistics payload. Here quotationDetails is a single object, while the list response types the
 * same key as a List.
 */
public class Result implements Serializable {

    @JsonField("data")
    private List<Object> data;

    @JsonField("message")
    private String message;

    @JsonField("quotationDetails")
    private QuotationDetails quotationDetails;

    public List<Object> getData() {
        return data;
    }

    public String getMessage() {
        return message;
    }

    public QuotationDetails getQuotationDetails() {
        return quotationDetails;
    }
}

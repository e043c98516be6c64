package com.elrevio.messageboxcore.apis_new.modules.quotation.quotation_list;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import json.JsonField;

/**
 * List payload. data holds the typed items, while quotationDetails stays untyped.
 */
public class Result implements Serializable {


    @JsonField("data")
    private ArrayList<QuotationItemAPI> data;

    @JsonField("message")
    private String message;

    @JsonField("quotationDetails")
    private List<Object> quotationDetails;



    /**
     * Null when the response has no data field. Check for null before iterating.
     */
    public ArrayList<QuotationItemAPI> getData() {
        return data;
    }

    public String getMessage() {
        return message;
    }

    public List<Object> getQuotationDetails() {
        return quotationDetails;
    }
}

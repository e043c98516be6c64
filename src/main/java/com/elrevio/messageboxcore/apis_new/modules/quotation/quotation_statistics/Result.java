/*
 * Body of the count reply: an untyped data list, a message and one QuotationDetails object, unlike
 * the list reply, where quotationDetails is a list.
 */
package com.elrevio.messageboxcore.apis_new.modules.quotation.quotation_statistics;

import java.io.Serializable;
import java.util.List;

import com.google.gson.annotations.SerializedName;

public class Result implements Serializable {

    @SerializedName("data")
    private List<Object> data;

    @SerializedName("message")
    private String message;

    @SerializedName("quotationDetails")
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

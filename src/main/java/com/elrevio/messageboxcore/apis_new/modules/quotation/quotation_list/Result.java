/*
 * Body of the list reply: data carries the parsed quotation lines as QuotationItemAPI objects,
 * while quotationDetails stays untyped, so Gson gives its entries as generic maps or primitives.
 */
package com.elrevio.messageboxcore.apis_new.modules.quotation.quotation_list;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import com.google.gson.annotations.SerializedName;

public class Result implements Serializable {


    @SerializedName("data")
    private ArrayList<QuotationItemAPI> data;

    @SerializedName("message")
    private String message;

    @SerializedName("quotationDetails")
    private List<Object> quotationDetails;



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

/*
 * Body of the approval reply: a message string and a data list whose entries, declared as Object,
 * come back from Gson as generic maps, lists, strings or numbers.
 */
package com.elrevio.messageboxcore.apis_new.modules.quotation.quotation_approve_response;

import java.io.Serializable;
import java.util.List;

import com.google.gson.annotations.SerializedName;

public class Result implements Serializable {

    @SerializedName("data")
    private List<Object> data;

    @SerializedName("message")
    private String message;

    public List<Object> getData() {
        return data;
    }

    public String getMessage() {
        return message;
    }
}

/*
 * Body of the search reply, wrapping a message and the Data object that holds both result lists.
 */
package com.elrevio.messageboxcore.apis_new.modules.quotation.quotation_search_response;

import java.io.Serializable;

import com.google.gson.annotations.SerializedName;

public class Result implements Serializable {

    @SerializedName("data")
    private Data data;

    @SerializedName("message")
    private String message;

    public Data getData() {
        return data;
    }

    public String getMessage() {
        return message;
    }
}

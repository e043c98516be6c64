/*
 * Body of the update reply: a message plus a numeric statusCode, which is 0 if the reply omits it.
 */
package com.elrevio.messageboxcore.apis_new.modules.quotation.update_quotation;

import java.io.Serializable;

import com.google.gson.annotations.SerializedName;

public class Result implements Serializable {

    @SerializedName("message")
    private String message;

    @SerializedName("statusCode")
    private int statusCode;

    public String getMessage() {
        return message;
    }

    public int getStatusCode() {
        return statusCode;
    }
}

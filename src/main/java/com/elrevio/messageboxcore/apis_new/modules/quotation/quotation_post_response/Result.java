/*
 * Body of the post reply, pairing a message with a single Data object; data is null if the reply
 * has no data key.
 */
package com.elrevio.messageboxcore.apis_new.modules.quotation.quotation_post_response;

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

package com.elrevio.messageboxcore.apis_new.modules.requests.reset_request;

import java.io.Serializable;

import com.google.gson.annotations.SerializedName;

/**
 * Body of the request reset response: result.data.
 */
public class Result implements Serializable {
    @SerializedName("data")
    private Data data;

    public Data getData() {
        return data;
    }
}

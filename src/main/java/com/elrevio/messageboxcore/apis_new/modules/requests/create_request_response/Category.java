package com.elrevio.messageboxcore.apis_new.modules.requests.create_request_response;

import java.io.Serializable;

import com.google.gson.annotations.SerializedName;

/**
 * The request's category: id and name.
 */
public class Category implements Serializable {
    @SerializedName("id")
    private String id;
    @SerializedName("name")
    private String name;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}

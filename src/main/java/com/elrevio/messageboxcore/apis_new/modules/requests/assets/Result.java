/*
 * Carries an asset list response decoded by Gson: the JSON keys count, message and data fill the
 * three fields, and each field has a getter and a setter.
 */
package com.elrevio.messageboxcore.apis_new.modules.requests.assets;

import java.io.Serializable;
import java.util.List;

import com.google.gson.annotations.SerializedName;

public class Result implements Serializable {

    /**
     * An int, so a missing "count" key leaves 0 rather than null.
     */
    @SerializedName("count")
    private int count;

    @SerializedName("message")
    private String message;

    @SerializedName("data")
    private List<AssetItem> data;


    public int getCount() {
        return count;
    }

    public List<AssetItem> getData() {
        return data;
    }

    public String getMessage() {
        return message;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setData(List<AssetItem> data) {
        this.data = data;
    }

    public void setMessage(String message) {
        this.message = message;
    }

}

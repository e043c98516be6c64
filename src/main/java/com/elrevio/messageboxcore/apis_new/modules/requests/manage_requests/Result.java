package com.elrevio.messageboxcore.apis_new.modules.requests.manage_requests;

import java.io.Serializable;
import java.util.List;

import com.google.gson.annotations.SerializedName;

/**
 * One page of manage requests: the total count, as text, and the page's items.
 */
public class Result implements Serializable {
    @SerializedName("count")
    private String count;
    @SerializedName("data")
    private List<ManageRequestItem> data;

    public String getCount() {
        return count;
    }

    public List<ManageRequestItem> getData() {
        return data;
    }
}

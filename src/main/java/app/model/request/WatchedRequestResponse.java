/*
 * Middle layer of a mention details reply, holding the request list under data; statusCode stays 0
 * when missing.
 */
package app.model.request;

import com.google.gson.annotations.SerializedName;

public class WatchedRequestResponse {
    @SerializedName(value = "statusCode")
    private int statusCode;

    @SerializedName(value = "data")
    private WatchedRequestList data;
    public WatchedRequestList getData() { return this.data; }

    @SerializedName(value = "message")
    private String message;
}

/*
 * Top-level Gson model for a mention details reply; entries are reached through
 * getResult().getData().getWatchedRequests(), and any step of that chain may be null.
 */
package app.model.request;

import com.google.gson.annotations.SerializedName;

public class MentionDetailsResponse {
    @SerializedName(value = "result")
    private WatchedRequestResponse result;
    public WatchedRequestResponse getResult() { return this.result; }

    @SerializedName(value = "status")
    private String status;
    public String getStatus() { return this.status; }

    @SerializedName(value = "version")
    private String version;
}

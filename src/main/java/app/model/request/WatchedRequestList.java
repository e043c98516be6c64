/*
 * Gson model holding the watchedRequests array as ChatLocation objects; null if that key is
 * absent.
 */
package app.model.request;

import java.util.List;

import com.google.gson.annotations.SerializedName;

public class WatchedRequestList {
    @SerializedName(value = "watchedRequests")
    private List<ChatLocation> watchedRequests;
    public List<ChatLocation> getWatchedRequests() { return this.watchedRequests; }
}

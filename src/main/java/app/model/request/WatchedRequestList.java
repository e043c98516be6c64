package app.model.request;

import java.util.List;

import qe.c_2;

/**
 * Inner level of WatchedRequestResponse. It carries only the request list.
 */
public class WatchedRequestList {
    @c_2(value = "watchedRequests")
    private List<ChatLocation> watchedRequests;
    public List<ChatLocation> getWatchedRequests() { return this.watchedRequests; }
}

package app.model.request;

import qe.c_2;

/**
 * Nesting runs result, then data, then watchedRequests. Each level is a separate class.
 */
public class MentionDetailsResponse {
    @c_2(value = "result")
    private WatchedRequestResponse result;
    public WatchedRequestResponse getResult() { return this.result; }

    @c_2(value = "status")
    private String status;
    public String getStatus() { return this.status; }

    @c_2(value = "version")
    private String version;
}

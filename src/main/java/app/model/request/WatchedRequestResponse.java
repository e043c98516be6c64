package app.model.request;

import qe.c_2;

/**
 * Sits in MentionDetailsResponse.result. The list is reached through getData().
 */
public class WatchedRequestResponse {
    @c_2(value = "statusCode")
    private int statusCode;

    @c_2(value = "data")
    private WatchedRequestList data;
    public WatchedRequestList getData() { return this.data; }

    @c_2(value = "message")
    private String message;
}

package app.watcher.result;

import app.json.JsonField;

/**
 * Result of creating a watcher; statusCode is bound from JSON but has no getter here.
 */
public class WatcherResult {

    @JsonField("watcherId")
    private String watcherId;

    @JsonField("message")
    private String message;

    @JsonField("statusCode")
    private int statusCode;

    public String getMessage() {
        return message;
    }

    public String getWatcherId() {
        return watcherId;
    }
}

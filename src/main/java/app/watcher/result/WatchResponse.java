package app.watcher.result;

import app.json.JsonField;

/**
 * Top-level watcher response; the version field is bound from JSON but has no getter here.
 */
public class WatchResponse {

    @JsonField("result")
    private WatcherResult result;

    @JsonField("status")
    private String status;

    @JsonField("version")
    private String version;

    public WatcherResult getResult() {
        return result;
    }

    public String getStatus() {
        return status;
    }
}

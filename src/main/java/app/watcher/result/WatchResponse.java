/*
 * Outer Gson model of a watcher reply, mapping "result", "status" and "version"; getResult gives
 * the nested WatcherResult, or null when that key is absent.
 */
package app.watcher.result;

import com.google.gson.annotations.SerializedName;

public class WatchResponse {

    @SerializedName("result")
    private WatcherResult result;

    @SerializedName("status")
    private String status;

    @SerializedName("version")
    private String version;

    public WatcherResult getResult() {
        return result;
    }

    public String getStatus() {
        return status;
    }
}

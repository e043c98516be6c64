/*
 * Gson model of the nested watcher result, mapping "watcherId", "message" and "statusCode";
 * statusCode is an int, so it reads 0 when that key is absent.
 */
package app.watcher.result;

import com.google.gson.annotations.SerializedName;

public class WatcherResult {

    @SerializedName("watcherId")
    private String watcherId;

    @SerializedName("message")
    private String message;

    @SerializedName("statusCode")
    private int statusCode;

    public String getMessage() {
        return message;
    }

    public String getWatcherId() {
        return watcherId;
    }
}

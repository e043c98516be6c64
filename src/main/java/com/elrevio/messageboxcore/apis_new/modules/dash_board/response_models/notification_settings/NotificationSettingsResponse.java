/*
 * Top-level reply holding version, status and result, read by Gson; it has only getters, so its
 * values come from parsing.
 */
package com.elrevio.messageboxcore.apis_new.modules.dash_board.response_models.notification_settings;

import java.io.Serializable;

import com.google.gson.annotations.SerializedName;

public class NotificationSettingsResponse implements Serializable {
    @SerializedName("version")
    private String version;
    @SerializedName("status")
    private String status;
    @SerializedName("result")
    private Result result;

    public Result getResult() {
        return result;
    }

    public String getStatus() {
        return status;
    }

    public String getVersion() {
        return version;
    }
}

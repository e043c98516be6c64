/*
 * Wraps the single notifications JSON object; it has only a getter, so its value comes from Gson
 * deserialization.
 */
package com.elrevio.messageboxcore.apis_new.modules.dash_board.response_models.notification_settings;

import java.io.Serializable;

import com.google.gson.annotations.SerializedName;

public class Data implements Serializable {
    @SerializedName("notifications")
    private Notifications notifications;

    public Notifications getNotifications() {
        return notifications;
    }
}

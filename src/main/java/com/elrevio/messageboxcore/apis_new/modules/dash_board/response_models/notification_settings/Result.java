package com.elrevio.messageboxcore.apis_new.modules.dash_board.response_models.notification_settings;

import java.io.Serializable;

import com.google.gson.annotations.SerializedName;

/**
 * Body of the notification settings response: result.data.
 */
public class Result implements Serializable {
    @SerializedName("data")
    private Data data;

    public Data getData() {
        return data;
    }
}

package com.elrevio.messageboxcore.apis_new.modules.guest_info.internal_room_details;

import java.io.Serializable;

import com.google.gson.annotations.SerializedName;

/**
 * Body of the internal room details response: result.data.
 */
public class Result implements Serializable {
    @SerializedName("data")
    private Data data;

    public Data getData() {
        return data;
    }
}

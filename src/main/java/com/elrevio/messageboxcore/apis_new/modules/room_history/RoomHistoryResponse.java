package com.elrevio.messageboxcore.apis_new.modules.room_history;

import java.io.Serializable;

import qe.c_2;

/**
 * Top-level room history response. It has getters only, so its fields can only be filled by
 * whatever reads the annotated keys.
 */
public class RoomHistoryResponse implements Serializable {

    @c_2("result")
    private Result result;

    @c_2("status")
    private String status;

    @c_2("version")
    private String version;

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

package com.elrevio.messageboxcore.apis_new.modules.housekeeping.response_models.shift_update_response;

import java.io.Serializable;

import json.JsonField;

/***
 *  Complex class objects to receive response in JSON format.
 * */

public class ShiftUpdateResponse implements Serializable
{
    /**
     * Envelope for the shift update reply; status and version are kept as raw strings.
     */
    @JsonField("result")
    private Result result;

    @JsonField("status")
    private String status;

    @JsonField("version")
    private String version;

    public Result getResult()
    {
        return result;
    }

    public String getStatus()
    {
        return status;
    }

    public String getVersion()
    {
        return version;
    }
}

package com.elrevio.messageboxcore.apis_new.modules.housekeeping.response_models.shift_update_response;

import java.io.Serializable;

import json.JsonField;

/***
 *  Complex class objects to receive response in JSON format.
 * */

public class Result implements Serializable
{
    /**
     * Read-only result; a missing statusCode key leaves it at 0.
     */
    @JsonField("message")
    private String message;

    @JsonField("statusCode")
    private int statusCode;

    public String getMessage()
    {
        return message;
    }

    public int getStatusCode()
    {
        return statusCode;
    }
}

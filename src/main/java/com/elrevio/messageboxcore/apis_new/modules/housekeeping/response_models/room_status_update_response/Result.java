package com.elrevio.messageboxcore.apis_new.modules.housekeeping.response_models.room_status_update_response;

import java.io.Serializable;

import json.JsonField;

/***
 *  Complex class objects to receive response in JSON format.
 * */

public class Result implements Serializable
{
    /**
     * Read-only model; with no setters its fields are filled only by the JSON mapper.
     */
    @JsonField("chatMessage")
    private String chatMessage;

    @JsonField("message")
    private String message;

    /**
     * statusCode is a primitive int, so a missing key reads as 0 rather than null.
     */
    @JsonField("statusCode")
    private int statusCode;

    public String getChatMessage()
    {
        return chatMessage;
    }

    public String getMessage()
    {
        return message;
    }

    public int getStatusCode()
    {
        return statusCode;
    }
}

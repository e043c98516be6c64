/*
 * Holds the inner result of a room-status update reply, two message strings and a status code, all
 * read-only once Gson has filled them.
 */
package com.elrevio.messageboxcore.apis_new.modules.housekeeping.response_models.room_status_update_response;

import java.io.Serializable;

import com.google.gson.annotations.SerializedName;

/***
 *  Complex class objects to receive response in JSON format.
 * */

public class Result implements Serializable
{
    @SerializedName("chatMessage")
    private String chatMessage;

    @SerializedName("message")
    private String message;

    /**
     * Primitive int, so a reply without statusCode yields 0 rather than null.
     */
    @SerializedName("statusCode")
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

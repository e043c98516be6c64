/*
 * Holds the inner result of a shift update reply, a message and an int statusCode that is 0 when
 * the key is absent.
 */
package com.elrevio.messageboxcore.apis_new.modules.housekeeping.response_models.shift_update_response;

import java.io.Serializable;

import com.google.gson.annotations.SerializedName;

/***
 *  Complex class objects to receive response in JSON format.
 * */

public class Result implements Serializable
{
    @SerializedName("message")
    private String message;

    @SerializedName("statusCode")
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

/*
 * Holds the inner result of a profile picture removal reply, a message and an int statusCode that
 * is 0 when the key is absent.
 */
package com.elrevio.messageboxcore.apis_new.modules.image_attach.remove_profile_picture;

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

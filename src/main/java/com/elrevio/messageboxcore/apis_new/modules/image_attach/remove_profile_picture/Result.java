package com.elrevio.messageboxcore.apis_new.modules.image_attach.remove_profile_picture;

import java.io.Serializable;

import json.JsonField;

/***
 *  Complex class objects to receive response in JSON format.
 * */

public class Result implements Serializable
{
    /**
     * A missing statusCode key leaves this field at 0, not null.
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

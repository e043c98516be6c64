package com.elrevio.messageboxcore.apis_new.modules.image_attach.remove_profile_picture;

import java.io.Serializable;

import json.JsonField;

/***
 *  Complex class objects to receive response in JSON format.
 * */

public class RemoveProfilePictureResponse implements Serializable
{
    /**
     * Envelope for the remove profile picture reply; result is null if the key is absent.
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

package com.elrevio.messageboxcore.apis_new.modules.image_attach.upload_profile_image;

import java.io.Serializable;

import json.JsonField;

/***
 *  Complex class objects to receive response in JSON format.
 * */

public class UploadProfilePictureResponse implements Serializable
{
    /**
     * Result is resolved within this package; no Result class is shown here.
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

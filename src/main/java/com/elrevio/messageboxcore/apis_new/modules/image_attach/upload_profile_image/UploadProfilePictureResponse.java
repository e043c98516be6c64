/*
 * Wraps a profile picture upload reply as its result object plus status and version strings,
 * filled only by deserialization.
 */
package com.elrevio.messageboxcore.apis_new.modules.image_attach.upload_profile_image;

import java.io.Serializable;

import com.google.gson.annotations.SerializedName;

/***
 *  Complex class objects to receive response in JSON format.
 * */

public class UploadProfilePictureResponse implements Serializable
{
    /**
     * Typed as the Result class of this package, not the one in remove_profile_picture.
     */
    @SerializedName("result")
    private Result result;

    @SerializedName("status")
    private String status;

    @SerializedName("version")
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

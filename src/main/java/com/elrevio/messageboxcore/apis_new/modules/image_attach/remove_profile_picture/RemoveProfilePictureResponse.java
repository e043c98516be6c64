/*
 * Wraps a profile picture removal reply as its result object plus status and version strings,
 * filled only by deserialization since there are no setters.
 */
package com.elrevio.messageboxcore.apis_new.modules.image_attach.remove_profile_picture;

import java.io.Serializable;

import com.google.gson.annotations.SerializedName;

/***
 *  Complex class objects to receive response in JSON format.
 * */

public class RemoveProfilePictureResponse implements Serializable
{
    /**
     * Resolves to the Result class of this same package.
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

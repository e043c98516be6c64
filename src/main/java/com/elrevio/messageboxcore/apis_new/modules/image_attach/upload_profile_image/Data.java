/*
 * Holds the profileImage and thumbImage strings of a profile image reply; they are read-only and
 * null for any key the JSON omits.
 */
package com.elrevio.messageboxcore.apis_new.modules.image_attach.upload_profile_image;

import java.io.Serializable;

import com.google.gson.annotations.SerializedName;

/***
 *  Complex class objects to receive response in JSON format.
 * */

public class Data implements Serializable
{
    @SerializedName("profileImage")
    private String profileImage;

    @SerializedName("thumbImage")
    private String thumbImage;

    public String getProfileImage()
    {
        return profileImage;
    }

    public String getThumbImage()
    {
        return thumbImage;
    }
}

package com.elrevio.messageboxcore.apis_new.modules.image_attach.upload_profile_image;

import java.io.Serializable;

import json.JsonField;

/***
 *  Complex class objects to receive response in JSON format.
 * */

public class Data implements Serializable
{
    /**
     * Both image values are kept as the raw strings the server sends.
     */
    @JsonField("profileImage")
    private String profileImage;

    @JsonField("thumbImage")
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

/*
 * Holds the url, fullUrl and thumbFullUrl strings of a quotation image upload reply; they are
 * read-only and null for any key the JSON omits.
 */
package com.elrevio.messageboxcore.apis_new.modules.quotation.image_upload_response;

import java.io.Serializable;

import com.google.gson.annotations.SerializedName;

/***
 *  Complex class objects to receive response in JSON format.
 * */

public class Data implements Serializable
{
    @SerializedName("fullUrl")
    private String fullUrl;

    @SerializedName("thumbFullUrl")
    private String thumbFullUrl;

    @SerializedName("url")
    private String url;

    public String getFullUrl()
    {
        return fullUrl;
    }

    public String getThumbFullUrl()
    {
        return thumbFullUrl;
    }

    public String getUrl()
    {
        return url;
    }
}

package com.elrevio.messageboxcore.apis_new.modules.quotation.image_upload_response;

import java.io.Serializable;

import json.JsonField;

/***
 *  Complex class objects to receive response in JSON format.
 * */

public class Data implements Serializable
{
    /**
     * url, fullUrl and thumbFullUrl are read-only and filled only from the JSON.
     */
    @JsonField("fullUrl")
    private String fullUrl;

    @JsonField("thumbFullUrl")
    private String thumbFullUrl;

    @JsonField("url")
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

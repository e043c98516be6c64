/*
 * Holds the awsUrl and fileName pair of a file upload reply, with setters so an instance can also
 * be built or changed in code.
 */
package com.elrevio.messageboxcore.apis_new.modules.image_attach.file_upload_response;

import java.io.Serializable;

import com.google.gson.annotations.SerializedName;

/***
 *  Complex class objects to receive response in JSON format.
 * */


public class Data implements Serializable
{
    @SerializedName("awsUrl")
    private String awsUrl;

    @SerializedName("fileName")
    private String fileName;

    public String getAwsUrl()
    {
        return awsUrl;
    }

    public String getFileName()
    {
        return fileName;
    }

    public void setAwsUrl(String awsUrl)
    {
        this.awsUrl = awsUrl;
    }

    public void setFileName(String fileName)
    {
        this.fileName = fileName;
    }

    @Override
    public String toString()
    {
        // Prints fileName before awsUrl and renders a null field as the text null, e.g. fileName
        // "a.jpg" with no URL gives Data{fileName = 'a.jpg',awsUrl = 'null'}.
        return "Data{" +
                "fileName = '" + fileName + '\'' +
                ",awsUrl = '" + awsUrl + '\'' +
                "}";
    }
}

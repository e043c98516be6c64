/*
 * Receives the forgot-password response payload from Gson: a message, a numeric status code and a
 * token, each read from its matching JSON key.
 */
package com.elrevio.messageboxcore.apis_new.modules.authentication.response_models.forgotpassword;

import java.io.Serializable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Result implements Serializable {
    @Expose
    @SerializedName("message")
    private String message;

    /**
     * Boxed Integer, so a missing or null statusCode in the JSON leaves it null, and unboxing it
     * to int in a caller would then throw NullPointerException.
     */
    @Expose
    @SerializedName("statusCode")
    private Integer statusCode;

    @Expose
    @SerializedName("token")
    private String token;

    public String getMessage() {
        return message;
    }

    public Integer getStatusCode() {
        return statusCode;
    }

    public String getToken() {
        return token;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setStatusCode(Integer statusCode) {
        this.statusCode = statusCode;
    }

    public void setToken(String token) {
        this.token = token;
    }
}

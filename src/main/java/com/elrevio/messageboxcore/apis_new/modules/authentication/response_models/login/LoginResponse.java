package com.elrevio.messageboxcore.apis_new.modules.authentication.response_models.login;

import java.io.Serializable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Reply of the login call: a status ("success" or an error) and the result holding the user, the
 * tokens and the locations, or the server's message when the login is refused.
 */
public class LoginResponse implements Serializable {
    @Expose
    @SerializedName("status")
    private String status;

    @Expose
    @SerializedName("result")
    private Result result;

    public String getStatus() {
        return status;
    }

    public Result getResult() {
        return result;
    }
}

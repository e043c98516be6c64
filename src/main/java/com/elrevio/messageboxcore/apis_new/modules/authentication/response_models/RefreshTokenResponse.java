package com.elrevio.messageboxcore.apis_new.modules.authentication.response_models;

import java.io.Serializable;

import com.google.gson.annotations.SerializedName;

/**
 * Answer of the OAuth token refresh ("/oauth" with grant_type refresh_token). Fields have
 * getters only, so values come only from deserialization.
 */
public class RefreshTokenResponse implements Serializable {
    @SerializedName("access_token")
    private String accessToken;
    @SerializedName("refresh_token")
    private String refreshToken;

    public String getAccessToken() {
        return accessToken;
    }

    public String getRefreshToken() {
        return refreshToken;
    }
}

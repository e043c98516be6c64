/*
 * Holds the login credentials and device details that Gson serializes into the login request body,
 * each field written under its @SerializedName key. A caller creates an instance, fills it through
 * the setters and hands it to the serializer; grantType and platform already carry defaults, so
 * they need no setter call. With Gson's default settings, fields left null are left out of the
 * JSON rather than written as null.
 */
package com.elrevio.messageboxcore.apis_new.modules.authentication.request_models;

import java.io.Serializable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class LoginRequest implements Serializable {

    @Expose
    @SerializedName("clientId")
    private String clientId;

    @Expose
    @SerializedName("clientSecret")
    private String clientSecret;

    @Expose
    @SerializedName("deviceToken")
    private String deviceToken;

    /**
     * Defaults to "password" on construction; setGrantType replaces it, and setting it to null
     * drops the key from default Gson output.
     */
    @Expose
    @SerializedName("grantType")
    private String grantType = "password";

    @Expose
    @SerializedName("password")
    private String password;

    /**
     * Defaults to "Android" for every instance created with new; a setter call overrides it.
     */
    @Expose
    @SerializedName("platform")
    private String platform = "Android";

    /**
     * Has no default, so it stays null, and is absent from default Gson output, until setScope is
     * called.
     */
    @Expose
    @SerializedName("scope")
    private String scope;

    @Expose
    @SerializedName("uniqueId")
    private String uniqueId;

    @Expose
    @SerializedName("username")
    private String username;

    //GETTER METHODS


    public String getClientId() {
        return this.clientId;
    }

    public String getClientSecret() {
        return this.clientSecret;
    }

    public String getDeviceToken() {
        return this.deviceToken;
    }

    public String getGrantType() {
        return this.grantType;
    }

    public String getPassword() {
        return this.password;
    }

    public String getPlatform() {
        return this.platform;
    }

    public String getScope() {
        return this.scope;
    }

    public String getUniqueId() {
        return this.uniqueId;
    }

    public String getUsername() {
        return this.username;
    }

    //SETTER METHODS


    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public void setClientSecret(String clientSecret) {
        this.clientSecret = clientSecret;
    }

    public void setDeviceToken(String deviceToken) {
        this.deviceToken = deviceToken;
    }

    public void setGrantType(String grantType) {
        this.grantType = grantType;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public void setScope(String scope) {
        this.scope = scope;
    }

    public void setUniqueId(String uniqueId) {
        this.uniqueId = uniqueId;
    }

    public void setUsername(String username) {
        this.username = username;
    }
}

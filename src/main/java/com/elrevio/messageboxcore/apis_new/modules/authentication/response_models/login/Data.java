/*
 * Receives the data part of a login response from Gson, bundling a Token object, the signed-in
 * User and account-wide values such as languages, locations, logo URL and status. Gson fills the
 * nested objects through the Token and User types, and callers read them back through the getters.
 */
package com.elrevio.messageboxcore.apis_new.modules.authentication.response_models.login;

import java.io.Serializable;
import java.util.List;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Data  implements Serializable
{
    /**
     * Boxed Boolean that is null when the key is missing, so callers must check it before unboxing
     * to a primitive.
     */
    @Expose
    @SerializedName("isProxyPass")
    private Boolean isProxyPass;

    /**
     * The explicit null matches the default, so an absent key leaves the list null, not empty.
     */
    @Expose
    @SerializedName("languages")
    private List<String> languages = null;

    /**
     * Elements are typed Object, so Gson fills them with its generic JSON forms (maps, lists,
     * strings, doubles) instead of a model type.
     */
    @Expose
    @SerializedName("locations")
    private List<Object> locations = null;

    @Expose
    @SerializedName("logoUrl")
    private String logoUrl;

    @Expose
    @SerializedName("status")
    private String status;


    @Expose
    @SerializedName("token")
    private Token token;

    @Expose
    @SerializedName("user")
    private User user;

    public Boolean getIsProxyPass() {
        return isProxyPass;
    }

    public List<String> getLanguages() {
        return languages;
    }

    public List<Object> getLocations() {
        return locations;
    }

    public String getLogoUrl() {
        return logoUrl;
    }

    public String getStatus() {
        return status;
    }

    public Token getToken() {
        return token;
    }

    public User getUser() {
        return user;
    }

    public void setIsProxyPass(Boolean isProxyPass) {
        this.isProxyPass = isProxyPass;
    }

    public void setLanguages(List<String> languages) {
        this.languages = languages;
    }

    public void setLocations(List<Object> locations) {
        this.locations = locations;
    }

    public void setLogoUrl(String logoUrl) {
        this.logoUrl = logoUrl;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setToken(Token token) {
        this.token = token;
    }

    public void setUser(User user) {
        this.user = user;
    }
}

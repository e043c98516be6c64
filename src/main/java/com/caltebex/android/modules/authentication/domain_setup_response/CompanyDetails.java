/*
 * Holds the company configuration parsed from a domain setup response. Gson fills each private
 * field through reflection, matching the JSON key named in its `SerializedName` annotation.
 * Callers read the values back through getters. The class is `Serializable`, so a whole instance
 * can be written with Java serialization, for example as an `Intent` extra.
 */
package com.caltebex.android.modules.authentication.domain_setup_response;

import java.io.Serializable;

import com.google.gson.annotations.SerializedName;

public class CompanyDetails implements Serializable {
    @SerializedName("companyId")
    private String companyId;
    @SerializedName("websocketUrl")
    private String websocketUrl;

    /**
     * This is the only setter, so `websocketUrl` is the one value a caller can replace after Gson
     * has filled the object.
     */
    public void setWebsocketUrl(String websocketUrl) {
        this.websocketUrl = websocketUrl;
    }

    @SerializedName("deviceIdVerification")
    private String deviceIdVerification;
    @SerializedName("clientScope")
    private String clientScope;
    @SerializedName("clientSecret")
    private String clientSecret;
    @SerializedName("baseUrl")
    private String baseUrl;
    @SerializedName("clientId")
    private String clientId;
    @SerializedName("chatServerUrl")
    private String chatServerUrl;
    @SerializedName("activeUrl")
    private String activeUrl;
    /**
     * Gson matches this key exactly, so the JSON must spell it with a capital P ("PackageId") for
     * `packageId` to be filled.
     */
    @SerializedName("PackageId")
    private String packageId;
    @SerializedName("nameSpace")
    private String nameSpace;

    public String getActiveUrl() {
        return activeUrl;
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    public String getChatServerUrl() {
        return chatServerUrl;
    }

    public String getClientId() {
        return clientId;
    }

    public String getClientScope() {
        return clientScope;
    }

    public String getClientSecret() {
        return clientSecret;
    }

    public String getCompanyId() {
        return companyId;
    }

    public String getDeviceIdVerification() {
        return deviceIdVerification;
    }

    public String getNameSpace() {
        return nameSpace;
    }

    public String getWebsocketUrl() {
        return websocketUrl;
    }
}

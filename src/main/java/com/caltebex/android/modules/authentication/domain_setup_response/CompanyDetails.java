package com.caltebex.android.modules.authentication.domain_setup_response;

import java.io.Serializable;

import json.JsonField;

/**
 * Deserialized domain-setup payload. The JSON key for packageId is "PackageId" with a capital P,
 * unlike the other keys, so renaming the annotation value breaks mapping. Only websocketUrl has a
 * setter; every other field is set only through deserialization.
 */
public class CompanyDetails implements Serializable {
    @JsonField("companyId")
    private String companyId;
    @JsonField("websocketUrl")
    private String websocketUrl;

    public void setWebsocketUrl(String websocketUrl) {
        this.websocketUrl = websocketUrl;
    }

    @JsonField("deviceIdVerification")
    private String deviceIdVerification;
    @JsonField("clientScope")
    private String clientScope;
    @JsonField("clientSecret")
    private String clientSecret;
    @JsonField("baseUrl")
    private String baseUrl;
    @JsonField("clientId")
    private String clientId;
    @JsonField("chatServerUrl")
    private String chatServerUrl;
    @JsonField("activeUrl")
    private String activeUrl;
    /**
     * Key casing differs from the rest; it must match the server's "PackageId" exactly.
     */
    @JsonField("PackageId")
    private String packageId;
    @JsonField("nameSpace")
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

/*
 * Holds one bot setting from the me response, a company location id and a transfer-bot flag,
 * filled by Gson and read only through getters.
 */
package com.elrevio.messageboxcore.apis_new.modules.authentication.response_models.me;

import java.io.Serializable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class BotSetting  implements Serializable
{
    @Expose
    @SerializedName("companyLocationId")
    private String companyLocationId;

    /**
     * Typed String rather than Boolean, so callers must interpret whatever text the server sends.
     */
    @Expose
    @SerializedName("enableTransferBot")
    private String enableTransferBot;

    public String getCompanyLocationId() {
        return companyLocationId;
    }

    public String getEnableTransferBot() {
        return enableTransferBot;
    }
}

/*
 * Wraps the nested "losStatus" object as a LosStatus, which is null when the key is missing, and
 * exposes it through a getter and setter.
 */
package com.elrevio.messageboxcore.apis_new.modules.authentication.response_models.me;

import java.io.Serializable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Permissions implements Serializable {


    @Expose
    @SerializedName("losStatus")
    private LosStatus losStatus;

    public LosStatus getLosStatus() {
        return losStatus;
    }

    public void setLosStatus(LosStatus losStatus) {
        this.losStatus = losStatus;
    }
}

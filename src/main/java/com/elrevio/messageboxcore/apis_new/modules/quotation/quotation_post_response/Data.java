/*
 * Post-quotation payload holding one int dormantRequestId, which reads 0 when the reply omits it.
 */
package com.elrevio.messageboxcore.apis_new.modules.quotation.quotation_post_response;

import java.io.Serializable;

import com.google.gson.annotations.SerializedName;

public class Data implements Serializable {

    @SerializedName("dormantRequestId")
    private int dormantRequestId;

    public int getDormantRequestId() {
        return dormantRequestId;
    }
}

/*
 * Models a keyboard API response carrying a status string and a ScheduledRequestResult payload,
 * which Gson maps through the JSON keys status and result; either field stays null when its key is
 * absent.
 */
package com.elrevio.messageboxcore.api_keyboard.model.response;

import com.elrevio.messageboxcore.api_keyboard.model.ScheduledRequestResult;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ScheduledRequestresponse extends  BaseResponse {

    @Expose
    @SerializedName("status")
    private  String  status;

    @Expose
    @SerializedName("result")
    private ScheduledRequestResult result;

    public ScheduledRequestResult getResult() {
        return result;
    }

    public String getStatus() {
        return status;
    }

    public void setResult(ScheduledRequestResult result) {
        this.result = result;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}

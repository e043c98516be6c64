package com.elrevio.messageboxcore.api_keyboard.model.response;

import com.elrevio.messageboxcore.apis_new.modules.requests.manage_requests.Result;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Response holding a status string and a Result payload; both fields are null when
 * absent from the JSON.
 */
public class ServiceRequestResponse extends BaseResponse {

    @Expose
    @SerializedName("status")
    private  String  status;

    /**
     * Filled only from the JSON key "result"; renaming the field does not change the key.
     */
    @Expose
    @SerializedName("result")
    private Result result;

    public Result getResult() {
        return result;
    }

    public String getStatus() {
        return status;
    }

    public void setResult(Result result) {
        this.result = result;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}

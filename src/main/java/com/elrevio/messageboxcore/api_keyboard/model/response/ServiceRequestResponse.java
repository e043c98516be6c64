package com.elrevio.messageboxcore.api_keyboard.model.response;

import com.elrevio.messageboxcore.api_keyboard.model.ServiceRequestResult;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Response holding a status string and a ServiceRequestResult payload; both fields are null when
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
    private ServiceRequestResult result;

    public ServiceRequestResult getResult() {
        return result;
    }

    public String getStatus() {
        return status;
    }

    public void setResult(ServiceRequestResult result) {
        this.result = result;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}

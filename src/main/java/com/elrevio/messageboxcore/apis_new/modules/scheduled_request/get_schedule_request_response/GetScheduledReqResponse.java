/*
 * Wraps the reply for fetching scheduled requests: a Result with the list of ScheduleRequestItem
 * entries, plus top-level status, version and unique key strings and a batchAPI flag. Callers
 * reach the items through getResult().getScheduleRequest(). Every field also has a setter, so the
 * object can be built or changed in code.
 */
package com.elrevio.messageboxcore.apis_new.modules.scheduled_request.get_schedule_request_response;

import java.io.Serializable;

import com.google.gson.annotations.SerializedName;

public class GetScheduledReqResponse implements Serializable {

    /**
     * Defaults to false, which Gson keeps when the key is absent, because it runs this initializer
     * through the implicit no-arg constructor.
     */
    @SerializedName("batchAPI")
    private boolean batchAPI = false;

    @SerializedName("result")
    private Result result;

    @SerializedName("status")
    private String status;

    @SerializedName("uniqueKey")
    private String uniqueKey;

    @SerializedName("version")
    private String version;

    public Result getResult() {
        return result;
    }

    public String getStatus() {
        return status;
    }

    public String getUniqueKey() {
        return uniqueKey;
    }

    public String getVersion() {
        return version;
    }

    public boolean isBatchAPI() {
        return batchAPI;
    }

    public void setBatchAPI(boolean batchAPI) {
        this.batchAPI = batchAPI;
    }

    public void setResult(Result result) {
        this.result = result;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setUniqueKey(String uniqueKey) {
        this.uniqueKey = uniqueKey;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    @Override
    public String toString() {
        // Leaves uniqueKey out, so two responses that differ only in that key print alike.
        StringBuilder builder = new StringBuilder().append("ScheduledReqResponse{result = '");
        builder.append(result);
        builder.append("',version = '");
        builder.append(version);
        builder.append("',status = '");
        builder.append(status);
        builder.append("',batchAPI = '");
        builder.append(batchAPI);
        builder.append("'}");
        return builder.toString();
    }
}

package app.api3;

import json.JsonField;

/**
 * Maps the top-level "status", "version" and "result" keys of a response.
 */
public class ApiEnvelope {
    @JsonField("status")
    private String status;
    @JsonField("version")
    private String version;
    @JsonField("result")
    private ApiResult result;

    public ApiResult getResult() {
        return result;
    }

    public String getStatus() {
        return status;
    }
}

package apiresponse;

import app.json.JsonField;

/**
 * Top-level API reply wrapper around a ResponseBody result.
 */
public class ApiResponse {

    @JsonField("version")
    private String version;

    @JsonField("status")
    private String status;

    @JsonField("result")
    private ResponseBody result;

    public ResponseBody getResult() {
        return result;
    }

    public String getStatus() {
        return status;
    }
}

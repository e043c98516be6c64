package app.model.response;

import json.JsonField;

/**
 * Response envelope; result holds the message payload mapped by JsonField names.
 */
public class ApiResponse {
    @JsonField("version")
    private String version;

    public MessageResponse getResult() {
        return result;
    }

    @JsonField("result")
    private MessageResponse result;
    @JsonField("status")
    private String status;

    public String getStatus() {
        return status;
    }
}

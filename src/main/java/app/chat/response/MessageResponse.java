package app.chat.response;

import json.JsonField;

/**
 * Top-level envelope of the send-message response, with the payload under result.
 */
public class MessageResponse {

    @JsonField("version")
    private String version;

    @JsonField("result")
    private MessageResult result;

    @JsonField("status")
    private String status;

    public MessageResult getResult() {
        return result;
    }

    public String getStatus() {
        return status;
    }
}

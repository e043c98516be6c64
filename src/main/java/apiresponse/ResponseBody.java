package apiresponse;

import app.json.JsonField;

/**
 * Holds the "result" body of an API reply. Only message and messageId have getters.
 */
public class ResponseBody {

    @JsonField("statusCode")
    private int statusCode;

    @JsonField("resourceId")
    private String resourceId;

    @JsonField("messageId")
    private String messageId;

    @JsonField("message")
    private String message;

    @JsonField("data")
    private String data;

    public String getMessage() {
        return message;
    }

    public String getMessageId() {
        return messageId;
    }
}

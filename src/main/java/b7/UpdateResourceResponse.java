package b7;

import com.google.gson.annotations.SerializedName;

/**
 * The reply of adding, changing or removing an additional resource of a request: status, and in
 * result the chat message the server wrote for the change and its id.
 */
public class UpdateResourceResponse {

    @SerializedName("status")
    private String status;

    @SerializedName("result")
    private Result result;

    public String getStatus() {
        return status;
    }

    public Result getResult() {
        return result;
    }

    /**
     * The result block: the chat message of the change.
     */
    public static class Result {

        @SerializedName("message")
        private String message;

        @SerializedName("messageId")
        private String messageId;

        public String getMessage() {
            return message;
        }

        public String getMessageId() {
            return messageId;
        }
    }
}

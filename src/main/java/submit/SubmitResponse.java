package submit;

import com.google.gson.annotations.SerializedName;

/**
 * The reply of the material update of a request: status, and in result the chat message the
 * server wrote for it and the image that goes with it (null when there is none).
 */
public class SubmitResponse {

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
     * The result block: the chat message text and its image.
     */
    public static class Result {

        @SerializedName("message")
        private String message;

        @SerializedName("image")
        private String image;

        public String getMessage() {
            return message;
        }

        public String getImage() {
            return image;
        }
    }
}

package completion;

import com.google.gson.annotations.SerializedName;

/**
 * Answer of the housekeeping task complete call: {"status": ..., "result": {"message": ...}}.
 */
public class CompleteResponse {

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

    public static class Result {

        @SerializedName("message")
        private String message;

        public String getMessage() {
            return message;
        }
    }
}

package accept;

import com.google.gson.annotations.SerializedName;

/**
 * Answer of the housekeeping task accept call: {"status": ..., "result": {"message": ...}}.
 */
public class AcceptResponse {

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

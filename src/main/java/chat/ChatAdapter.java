package chat;

import com.google.gson.annotations.SerializedName;

/**
 * The reply of the guest remarks update (PATCH /user-guests-master/{id}): status, and in result
 * the server's message ("UPDATE_SUCCESS") with the updated guest and its remarks.
 */
public class ChatAdapter {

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
     * The result block: the server's message and the guest as stored after the update.
     */
    public static class Result {

        @SerializedName("message")
        private String message;

        @SerializedName("guest")
        private Guest guest;

        public String getMessage() {
            return message;
        }

        public Guest getGuest() {
            return guest;
        }
    }

    /**
     * The updated guest; only its remarks are read.
     */
    public static class Guest {

        @SerializedName("remarks")
        private String remarks;

        public String getRemarks() {
            return remarks;
        }
    }
}

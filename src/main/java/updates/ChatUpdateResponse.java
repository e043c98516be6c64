package updates;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The reply of a log book status update: status, and in result the chat messages the update
 * produced.
 */
public class ChatUpdateResponse {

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
     * The result block: the chat messages written by the update.
     */
    public static class Result {

        @SerializedName("items")
        private List<ChatUpdateItem> items;

        public List<ChatUpdateItem> getItems() {
            return items;
        }
    }
}

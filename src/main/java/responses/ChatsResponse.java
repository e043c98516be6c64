package responses;

import com.google.gson.annotations.SerializedName;

/**
 * Envelope of the chat-users answer (request code 622): the status, and under result the page of
 * chat contacts and the bot categories.
 */
public class ChatsResponse {

    @SerializedName("version")
    private String version;

    @SerializedName("result")
    private ChatsResult result;

    @SerializedName("status")
    private String status;

    public ChatsResult getResult() {
        return result;
    }

    public String getStatus() {
        return status;
    }
}

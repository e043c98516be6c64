/*
 * Top-level envelope of a chat reply, holding a status string, a version and the result page,
 * which is null when absent.
 */
package app.chat.model2;

import com.google.gson.annotations.SerializedName;

public class ChatResponse {

    @SerializedName("status")
    private String status;

    @SerializedName("version")
    private String version;

    @SerializedName("result")
    private ChatHistoryPage result;


    public ChatHistoryPage getResult() {
        return result;
    }

    public String getStatus() {
        return status;
    }


}

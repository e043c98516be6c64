package app.chat.model2;

/**
 * Top-level envelope of a chat history call; the messages sit inside result.
 */
public class ChatResponse {

    @json.JsonField("status")
    private String status;

    @json.JsonField("version")
    private String version;

    @json.JsonField("result")
    private ChatHistoryPage result;


    public ChatHistoryPage getResult() {
        return result;
    }

    public String getStatus() {
        return status;
    }


}

package events;

/**
 * EventBus event from the chat service to the open chat screens: the socket event type and its
 * raw JSON payload.
 */
public class ChatEventMessage {
    private final String type;
    private final String data;

    public ChatEventMessage(String type, String data) {
        this.type = type;
        this.data = data;
    }

    public String getType() {
        return type;
    }

    public String getData() {
        return data;
    }
}

package events;

import org.json.JSONObject;

/**
 * EventBus event for the guest (agent) chat screens: the socket event name and its payload.
 */
public class AgentChatEvent {
    private final String eventName;
    private final JSONObject data;

    public AgentChatEvent(String eventName, JSONObject data) {
        this.eventName = eventName;
        this.data = data;
    }

    public String getEventName() {
        return eventName;
    }

    public JSONObject getData() {
        return data;
    }
}

package bus;

import org.json.JSONObject;

/**
 * An EventBus event that the background chat processes post to an open request chat window: an
 * event name (for example "gotChatHistoryCallBack") with its JSON payload and the extra the call
 * was made with.
 */
public class BusEvent {

    private final String eventName;
    private final JSONObject payload;
    private final JSONObject extra;

    public BusEvent(String eventName, JSONObject payload, JSONObject extra) {
        this.eventName = eventName;
        this.payload = payload;
        this.extra = extra;
    }

    public String getEventName() {
        return eventName;
    }

    public JSONObject getPayload() {
        return payload;
    }

    public JSONObject getExtra() {
        return extra;
    }
}

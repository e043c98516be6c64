package events;

import org.json.JSONObject;

/**
 * EventBus event raised when a guest checks in: the event name and the room payload.
 */
public class GuestCheckInEvent {
    private final String eventName;
    private final JSONObject data;

    public GuestCheckInEvent(String eventName, JSONObject data) {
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

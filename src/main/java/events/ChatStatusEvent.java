package events;

/**
 * EventBus event carrying a request's status change as its raw JSON text (requestid, requesttype,
 * workflowDataId, workflowstatusinfo.currentstatus, newRequest), read by the log book and the
 * workflow request lists.
 */
public class ChatStatusEvent {
    private final String message;

    public ChatStatusEvent(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}

package busevents;

/**
 * EventBus event telling the request screens that a service category, area or standard changed.
 */
public class ServiceConfigEvent {
    private final String type;

    public ServiceConfigEvent(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }
}

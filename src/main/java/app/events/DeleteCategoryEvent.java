package app.events;

import java.util.List;

/**
 * Category deletion event; unlike the standard deletion it also carries targetuniqueid.
 */
public class DeleteCategoryEvent {
    @qe.c_2("messageid")
    private String messageId;

    @qe.c_2("locations")
    private List<String> locations = null;

    @qe.c_2("categoryid")
    private String categoryId;

    @qe.c_2("eventname")
    private String eventName;

    @qe.c_2("targetuniqueid")
    private String targetUniqueId;

    @qe.c_2("timestamp")
    private long timestamp;

    public String getCategoryId() {
        return categoryId;
    }

    @Override
    public String toString() {
        return "DeleteCategory{" +
                "messageid = '" + messageId + '\'' +
                ",locations = '" + locations + '\'' +
                ",categoryid = '" + categoryId + '\'' +
                ",eventname = '" + eventName + '\'' +
                ",targetuniqueid = '" + targetUniqueId + '\'' +
                ",timestamp = '" + timestamp + '\'' +
                "}";
    }
}

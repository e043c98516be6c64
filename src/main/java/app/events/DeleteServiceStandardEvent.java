package app.events;

import java.util.List;

/**
 * Service standard deletion event; JSON keys are lowercase, such as servicestandardid.
 */
public class DeleteServiceStandardEvent {
    @qe.c_2("messageid")
    private String messageId;

    @qe.c_2("servicestandardid")
    private String serviceStandardId;

    @qe.c_2("locations")
    private List<String> locations = null;

    @qe.c_2("categoryid")
    private String categoryId;

    @qe.c_2("eventname")
    private String eventName;

    @qe.c_2("timestamp")
    private long timestamp;

    public String getServiceStandardId() {
        return serviceStandardId;
    }

    @Override
    public String toString() {
        // The label is spelled DeletServiceStd, so any log search has to match that exact
        // spelling.
        return "DeletServiceStd{" +
                "messageid = '" + messageId + '\'' +
                ",servicestandardid = '" + serviceStandardId + '\'' +
                ",locations = '" + locations + '\'' +
                ",categoryid = '" + categoryId + '\'' +
                ",eventname = '" + eventName + '\'' +
                ",timestamp = '" + timestamp + '\'' +
                "}";
    }
}

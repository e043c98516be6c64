/*
 * Gson model of a service-standard deletion message. Its six fields come from lowercase JSON keys,
 * only the service standard id has a getter, and toString lists every field under the tag
 * DeletServiceStd.
 */
package app.events;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class DeleteServiceStandardEvent {
    @SerializedName("messageid")
    private String messageId;

    @SerializedName("servicestandardid")
    private String serviceStandardId;

    /**
     * Null unless the JSON carries a locations array.
     */
    @SerializedName("locations")
    private List<String> locations = null;

    @SerializedName("categoryid")
    private String categoryId;

    @SerializedName("eventname")
    private String eventName;

    /**
     * Left at 0 when the key is absent.
     */
    @SerializedName("timestamp")
    private long timestamp;

    public String getServiceStandardId() {
        return serviceStandardId;
    }

    @Override
    public String toString() {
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

/*
 * Holds a category-deletion message that Gson maps from lowercase JSON keys through
 * @SerializedName. Only the category id has a getter, and toString prints all six fields under the
 * tag DeleteCategory.
 */
package app.events;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class DeleteCategoryEvent {
    @SerializedName("messageid")
    private String messageId;

    @SerializedName("locations")
    private List<String> locations = null;

    @SerializedName("categoryid")
    private String categoryId;

    @SerializedName("eventname")
    private String eventName;

    @SerializedName("targetuniqueid")
    private String targetUniqueId;

    @SerializedName("timestamp")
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

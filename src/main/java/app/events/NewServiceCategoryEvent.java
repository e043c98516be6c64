/*
 * Gson model of a new service-category message: category id, name, description, label id, type,
 * subtype and the locations it applies to, plus complaint, auto-close and queue settings. Getters
 * cover the category and type fields. The flags, message metadata and timestamp are read only by
 * toString.
 */
package app.events;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class NewServiceCategoryEvent {
    @SerializedName("messageid")
    private String messageId;

    /**
     * Kept as a String here, while NewServiceStandardEvent parses iscomplaint as an int.
     */
    @SerializedName("iscomplaint")
    private String isComplaint;

    @SerializedName("type")
    private String type;

    @SerializedName("eventname")
    private String eventName;

    @SerializedName("targetuniqueid")
    private String targetUniqueId;

    @SerializedName("autoclosestatus")
    private String autoCloseStatus;

    @SerializedName("subtype")
    private String subType;

    /**
     * The JSON key is spelled disableque, and the field defaults to false when that key is
     * missing.
     */
    @SerializedName("disableque")
    private boolean disableQueue;

    @SerializedName("categorydescription")
    private String categoryDescription;

    @SerializedName("typetext")
    private String typeText;

    @SerializedName("categoryname")
    private String categoryName;

    @SerializedName("locations")
    private List<String> locations;

    /**
     * An int here, while DeleteCategoryEvent keeps categoryid as a String, so matching the two
     * events needs a conversion.
     */
    @SerializedName("categoryid")
    private int categoryId;

    @SerializedName("timestamp")
    private long timestamp;

    @SerializedName("categorylabelid")
    private String categoryLabelId;

    public String getCategoryDescription() {
        return categoryDescription;
    }

    public int getCategoryId() {
        return categoryId;
    }

    public String getCategoryLabelId() {
        return categoryLabelId;
    }

    public String getCategoryName() {
        return categoryName;
    }

    /**
     * Returns the raw List type, so elements come back unchecked; the result is null when the JSON
     * has no locations key.
     */
    public List getLocations() {
        return locations;
    }

    public String getSubType() {
        return subType;
    }

    public String getType() {
        return type;
    }

    @Override
    public String toString() {
        return "NewServiceCategory{" +
                "messageid = '" + messageId + '\'' +
                ",iscomplaint = '" + isComplaint + '\'' +
                ",type = '" + type + '\'' +
                ",eventname = '" + eventName + '\'' +
                ",targetuniqueid = '" + targetUniqueId + '\'' +
                ",autoclosestatus = '" + autoCloseStatus + '\'' +
                ",subtype = '" + subType + '\'' +
                ",disableque = '" + disableQueue + '\'' +
                ",categorydescription = '" + categoryDescription + '\'' +
                ",typetext = '" + typeText + '\'' +
                ",categoryname = '" + categoryName + '\'' +
                ",locations = '" + locations + '\'' +
                ",categoryid = '" + categoryId + '\'' +
                ",timestamp = '" + timestamp + '\'' +
                "}";
    }
}

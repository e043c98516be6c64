package app.events;

import java.util.List;

/**
 * New service category event. The categoryid is an int here, whereas the delete event keeps it as
 * a string.
 */
public class NewServiceCategoryEvent {
    @qe.c_2("messageid")
    private String messageId;

    @qe.c_2("iscomplaint")
    private String isComplaint;

    @qe.c_2("type")
    private String type;

    @qe.c_2("eventname")
    private String eventName;

    @qe.c_2("targetuniqueid")
    private String targetUniqueId;

    @qe.c_2("autoclosestatus")
    private String autoCloseStatus;

    @qe.c_2("subtype")
    private String subType;

    /**
     * The JSON key is spelled disableque; renaming the key would stop it from being read.
     */
    @qe.c_2("disableque")
    private boolean disableQueue;

    @qe.c_2("categorydescription")
    private String categoryDescription;

    @qe.c_2("typetext")
    private String typeText;

    @qe.c_2("categoryname")
    private String categoryName;

    @qe.c_2("locations")
    private List<String> locations;

    @qe.c_2("categoryid")
    private int categoryId;

    @qe.c_2("timestamp")
    private long timestamp;

    @qe.c_2("categorylabelid")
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
     * Returns a raw List, so callers have to cast the elements to String.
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

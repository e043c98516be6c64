/*
 * Gson model of a new service-area message. It carries the area id and name, a location id and
 * name, a room flag, and a hierarchy made of a root, the strings level1 to level4 and a numeric
 * level. Getters expose the area, location id and hierarchy values. The message id, event name,
 * target id, location name, room flag and timestamp have no getters and appear only in toString.
 */
package app.events;

import com.google.gson.annotations.SerializedName;

public class NewServiceAreaEvent {
    @SerializedName("level4")
    private String level4;

    /**
     * Primitive int, so it reads as 0 when the key is missing.
     */
    @SerializedName("level")
    private int level;

    /**
     * Parsed as an int, unlike the String ids in the other events; a non-numeric JSON value makes
     * Gson throw during parsing.
     */
    @SerializedName("serviceareaid")
    private int serviceAreaId;

    @SerializedName("messageid")
    private String messageId;

    @SerializedName("eventname")
    private String eventName;

    @SerializedName("targetuniqueid")
    private String targetUniqueId;

    @SerializedName("serviceareaname")
    private String serviceAreaName;

    @SerializedName("locationname")
    private String locationName;

    /**
     * An int, not a boolean, and 0 when absent.
     */
    @SerializedName("isroom")
    private int isRoom;

    @SerializedName("locationid")
    private String locationId;

    /**
     * root and the four level strings are separate fields; nothing here checks that they agree
     * with level.
     */
    @SerializedName("root")
    private String root;

    @SerializedName("level1")
    private String level1;

    @SerializedName("level3")
    private String level3;

    @SerializedName("level2")
    private String level2;

    @SerializedName("timestamp")
    private long timestamp;

    public int getLevel() {
        return level;
    }

    public String getLevel1() {
        return level1;
    }

    public String getLevel2() {
        return level2;
    }

    public String getLevel3() {
        return level3;
    }

    public String getLevel4() {
        return level4;
    }

    public String getLocationId() {
        return locationId;
    }

    public String getRoot() {
        return root;
    }

    public int getServiceAreaId() {
        return serviceAreaId;
    }

    public String getServiceAreaName() {
        return serviceAreaName;
    }

    @Override
    public String toString() {
        // Fields print in declaration order, not in the order the keys arrive in the JSON.
        return "NewServiceArea{" +
                "level4 = '" + level4 + '\'' +
                ",level = '" + level + '\'' +
                ",serviceareaid = '" + serviceAreaId + '\'' +
                ",messageid = '" + messageId + '\'' +
                ",eventname = '" + eventName + '\'' +
                ",targetuniqueid = '" + targetUniqueId + '\'' +
                ",serviceareaname = '" + serviceAreaName + '\'' +
                ",locationname = '" + locationName + '\'' +
                ",isroom = '" + isRoom + '\'' +
                ",locationid = '" + locationId + '\'' +
                ",root = '" + root + '\'' +
                ",level1 = '" + level1 + '\'' +
                ",level3 = '" + level3 + '\'' +
                ",level2 = '" + level2 + '\'' +
                ",timestamp = '" + timestamp + '\'' +
                "}";
    }
}

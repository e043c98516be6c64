package app.events;

/**
 * New service area event. The id is an int, isroom is an int flag, and the path is split into root
 * and level1 to level4.
 */
public class NewServiceAreaEvent {
    @qe.c_2("level4")
    private String level4;

    @qe.c_2("level")
    private int level;

    @qe.c_2("serviceareaid")
    private int serviceAreaId;

    @qe.c_2("messageid")
    private String messageId;

    @qe.c_2("eventname")
    private String eventName;

    @qe.c_2("targetuniqueid")
    private String targetUniqueId;

    @qe.c_2("serviceareaname")
    private String serviceAreaName;

    @qe.c_2("locationname")
    private String locationName;

    @qe.c_2("isroom")
    private int isRoom;

    @qe.c_2("locationid")
    private String locationId;

    @qe.c_2("root")
    private String root;

    @qe.c_2("level1")
    private String level1;

    @qe.c_2("level3")
    private String level3;

    @qe.c_2("level2")
    private String level2;

    @qe.c_2("timestamp")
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
        // Prints every field, including those without getters, in the order of the JSON keys.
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

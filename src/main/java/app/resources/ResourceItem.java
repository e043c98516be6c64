package app.resources;

/**
 * One row of the additional resources list. Type 1 is an assigned resource with its resource id
 * and working times, type 2 a section header and type 3 a plain staff member.
 */
public class ResourceItem {

    int type;
    String resourceId;
    String userId;
    String name;
    String startTime;
    String endTime;

    public ResourceItem(int type, String resourceId, String userId, String name, String startTime, String endTime) {
        this.type = type;
        this.resourceId = resourceId;
        this.userId = userId;
        this.name = name;
        this.startTime = startTime;
        this.endTime = endTime;
    }

    public ResourceItem(int type, String userId, String name) {
        this.type = type;
        this.userId = userId;
        this.name = name;
    }

    public int getType() {
        return type;
    }

    public String getResourceId() {
        return resourceId;
    }

    public String getUserId() {
        return userId;
    }

    public String getName() {
        return name;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getEndTime() {
        return endTime;
    }
}

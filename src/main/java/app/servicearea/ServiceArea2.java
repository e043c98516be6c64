/*
 * Gson model of one service area node. It holds the name, ids, location, parent, level, level1 to
 * level4 values, child count and room flag, all kept as strings or untyped objects. Only the id
 * and name have getters.
 */
package app.servicearea;

import com.google.gson.annotations.SerializedName;

public class ServiceArea2 {

@SerializedName("roomTypeId") private Object roomTypeId;
@SerializedName("level3") private String level3;
@SerializedName("serviceAreaName") private String serviceAreaName;
@SerializedName("pathName") private Object pathName;
@SerializedName("location") private String location;
@SerializedName("serviceAreaId") private String serviceAreaId;
@SerializedName("roomType") private Object roomType;
@SerializedName("root") private String root;
@SerializedName("pathId") private Object pathId;
@SerializedName("level1") private String level1;
@SerializedName("locationId") private String locationId;
@SerializedName("level2") private String level2;
/**
 * The JSON key isRoom is held as a string named roomFlag, not as a boolean.
 */
@SerializedName("isRoom") private String roomFlag;
@SerializedName("parent") private String parent;
@SerializedName("level") private String level;
@SerializedName("level4") private String level4;
@SerializedName("childCount") private String childCount;

    public String getServiceAreaId() {
        return serviceAreaId;
    }

    public String getServiceAreaName() {
        return serviceAreaName;
    }
}

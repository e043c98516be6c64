package app.servicearea;

import qe.c_2;

/**
 * One service area record from JSON. Several fields are typed Object because their JSON shape is
 * not fixed here, and only the id and name are exposed.
 */
public class ServiceArea2 {

@c_2("roomTypeId") private Object roomTypeId;
@c_2("level3") private String level3;
@c_2("serviceAreaName") private String serviceAreaName;
@c_2("pathName") private Object pathName;
@c_2("location") private String location;
@c_2("serviceAreaId") private String serviceAreaId;
@c_2("roomType") private Object roomType;
@c_2("root") private String root;
@c_2("pathId") private Object pathId;
@c_2("level1") private String level1;
@c_2("locationId") private String locationId;
@c_2("level2") private String level2;
/**
 * The JSON key "isRoom" maps to roomFlag. Renaming the field is safe, but changing the key is not.
 */
@c_2("isRoom") private String roomFlag;
@c_2("parent") private String parent;
@c_2("level") private String level;
@c_2("level4") private String level4;
@c_2("childCount") private String childCount;

    public String getServiceAreaId() {
        return serviceAreaId;
    }

    public String getServiceAreaName() {
        return serviceAreaName;
    }
}

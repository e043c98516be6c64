package com.elrevio.messageboxcore.db.model;

/**
 * One service area of a location, as read from the service_area table. All values are fixed at
 * construction.
 */
public class ServiceAreaItem {

    int id;
    String name;
    int parentId;
    String locationId;
    String companyId;

    public ServiceAreaItem(int id, String name, int parentId, String locationId, String companyId) {
        this.id = id;
        this.name = name;
        this.parentId = parentId;
        this.locationId = locationId;
        this.companyId = companyId;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getParentId() {
        return parentId;
    }

    public String getLocationId() {
        return locationId;
    }

    public String getCompanyId() {
        return companyId;
    }
}

package com.elrevio.messageboxcore.apis_new.modules.scheduled_request.scheduled_request_details;

import java.io.Serializable;

import qe.c_2;

/**
 * Every field is a String, unit and serviceStandard included, so any numeric use needs parsing by
 * the caller.
 */
public class ServiceStd implements Serializable {
    @c_2("id")
    private String id;

    @c_2("name")
    private String name;

    @c_2("serviceStandard")
    private String serviceStandard;

    @c_2("unit")
    private String unit;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getServiceStandard() {
        return serviceStandard;
    }

    public String getUnit() {
        return unit;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setServiceStandard(String serviceStandard) {
        this.serviceStandard = serviceStandard;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }
}

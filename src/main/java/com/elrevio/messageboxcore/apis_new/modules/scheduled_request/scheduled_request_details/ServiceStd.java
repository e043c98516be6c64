/*
 * Holds a service standard read from JSON as four strings (id, name, standard text and unit), each
 * set by Gson from its serialized key and left null when absent.
 */
package com.elrevio.messageboxcore.apis_new.modules.scheduled_request.scheduled_request_details;

import java.io.Serializable;

import com.google.gson.annotations.SerializedName;

public class ServiceStd implements Serializable {
    @SerializedName("id")
    private String id;

    @SerializedName("name")
    private String name;

    /**
     * The standard value and its unit arrive as separate strings, so a caller pairing them must
     * handle either one being null.
     */
    @SerializedName("serviceStandard")
    private String serviceStandard;

    @SerializedName("unit")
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

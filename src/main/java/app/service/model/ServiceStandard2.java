/*
 * Service standard attached to a request, with an id, name, unit and standard text, all strings
 * parsed by Gson.
 */
package app.service.model;

import com.google.gson.annotations.SerializedName;

public class ServiceStandard2 {
    @SerializedName("id")
    private String id;
    @SerializedName("name")
    private String name;
    @SerializedName("unit")
    private String unit;
    @SerializedName("serviceStandard")
    private String serviceStandard;
}

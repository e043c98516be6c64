/*
 * Service area id and name, both filled by Gson from JSON.
 */
package app.service.model;

import com.google.gson.annotations.SerializedName;

public class ServiceArea2 {
    @SerializedName("id")
    private String id;
    @SerializedName("name")
    private String name;
}

/*
 * Gson model for one special category: id, name, description, code and an untyped locations list
 * are filled from JSON keys of the same names, and only id and name are readable.
 */
package app.category.model;

import java.util.List;

import com.google.gson.annotations.SerializedName;

public class SpecialCategory {
    @SerializedName("id")
    private String id;

    @SerializedName("name")
    private String name;

    @SerializedName("description")
    private String description;

    @SerializedName("code")
    private String code;

    @SerializedName("locations")
    private List<Object> locations;

    public String getId() { return id; }

    public String getName() { return name; }
}

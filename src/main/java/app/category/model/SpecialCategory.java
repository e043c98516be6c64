package app.category.model;

import java.util.List;

import json.JsonField;

/**
 * One category entry filled from JSON. Only id and name have getters.
 */
public class SpecialCategory {
    @JsonField("id")
    private String id;

    @JsonField("name")
    private String name;

    @JsonField("description")
    private String description;

    @JsonField("code")
    private String code;

    @JsonField("locations")
    private List<Object> locations;

    public String getId() { return id; }

    public String getName() { return name; }
}

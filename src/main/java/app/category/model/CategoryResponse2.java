package app.category.model;

import json.JsonField;

/**
 * Top level of a category response. The category data is in result.
 */
public class CategoryResponse2 {
    @JsonField("status")
    private String status;
    @JsonField("version")
    private String version;
    @JsonField("result")
    private CategoryResponseResult result;

    public CategoryResponseResult getResult() {
        return result;
    }

    public String getStatus() {
        return status;
    }

}

/*
 * Gson model for a category response: top-level status and version strings plus a nested result,
 * of which only status and result have getters.
 */
package app.category.model;

import com.google.gson.annotations.SerializedName;

public class CategoryResponse2 {
    @SerializedName("status")
    private String status;
    @SerializedName("version")
    private String version;
    @SerializedName("result")
    private CategoryResponseResult result;

    public CategoryResponseResult getResult() {
        return result;
    }

    public String getStatus() {
        return status;
    }

}

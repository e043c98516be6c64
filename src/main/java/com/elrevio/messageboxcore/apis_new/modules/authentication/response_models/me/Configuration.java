/*
 * Describes a configuration for a location, including category filter settings; the constructor
 * stores the category values and splits the comma-separated categoryArr into the categories list
 * once. configurationId and configurationTitle have no constructor parameter or setter, so only
 * reflective deserialization such as Gson gives them values, and otherwise they hold 0 and null.
 */
package com.elrevio.messageboxcore.apis_new.modules.authentication.response_models.me;

import java.io.Serializable;
import java.util.Arrays;
import java.util.List;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Configuration implements Serializable {
    @Expose
    @SerializedName("configurationId")
    private int configurationId;
    @Expose
    @SerializedName("configurationTitle")
    private String configurationTitle;

    int locationId;

    @Expose
    @SerializedName("categoryCheck")
    private final int categoryCheck;

    @Expose
    @SerializedName("categoryExempted")
    private final int categoryExempted;

    @Expose
    @SerializedName("categoryArr")
    private final String categoryArr;

    List<String> categories;

    public Configuration(int locationId, int categoryCheck, int categoryExempted, String categoryArr) {
        this.locationId = locationId;
        this.categoryCheck = categoryCheck;
        this.categoryExempted = categoryExempted;
        this.categoryArr = categoryArr;
        // Null or empty input leaves categories null, not empty. "3,7,12" gives ["3","7","12"];
        // "3, 7" keeps the space in " 7"; split drops a trailing empty piece, so "3,7," gives two
        // items.
        if (categoryArr != null && !categoryArr.isEmpty()) {
            this.categories = Arrays.asList(categoryArr.split(","));
        }
    }

    public List<String> getCategories() {
        return categories;
    }

    //GETTER METHODS


    public String getCategoryArr() {
        return this.categoryArr;
    }

    public int getCategoryCheck() {
        return this.categoryCheck;
    }

    public int getCategoryExempted() {
        return this.categoryExempted;
    }

    public int getConfigurationId() {
        return this.configurationId;
    }

    public String getConfigurationTitle() {
        return this.configurationTitle;
    }

    public int getLocationId() {
        return this.locationId;
    }
}

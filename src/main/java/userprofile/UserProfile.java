package userprofile;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A user's name with the locations and service categories the user belongs to.
 */
public class UserProfile implements Serializable {
    @SerializedName("name")
    private String name;

    @SerializedName("locations")
    private List<UserLocation> locations = new ArrayList<>();

    @SerializedName("categories")
    private List<UserCategory> categories = new ArrayList<>();

    public String getName() {
        return name;
    }

    public List<UserLocation> getLocations() {
        return locations;
    }

    public List<UserCategory> getCategories() {
        return categories;
    }
}

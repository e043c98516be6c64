package com.elrevio.messageboxcore.apis_new.modules.dash_board.response_models.all_contacts;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

import com.google.gson.annotations.SerializedName;

/**
 * One contact of the all-contacts list, as MessageBoxStore.saveContacts stores it: the user, and
 * the locations and categories the user works in (keyed as the chat service's new-user event
 * gives them: LocationId/LocationName, CategoryId/CategoryName).
 */
public class AllContactListItem implements Serializable {
    @SerializedName("userId")
    private String userId;
    @SerializedName("username")
    private String username;
    @SerializedName("firstName")
    private String firstName;
    @SerializedName("lastName")
    private String lastName;
    @SerializedName("statusDesc")
    private String statusDesc;
    @SerializedName("departmentDescription")
    private String departmentDescription;
    @SerializedName("profileImage")
    private String profileImage;
    @SerializedName("phone")
    private String phone;
    @SerializedName("Locations")
    private List<Map<String, String>> locations;
    @SerializedName("Categories")
    private List<Map<String, String>> categories;

    public String getUserId() {
        return userId;
    }

    public String getUsername() {
        return username;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public String getStatusDesc() {
        return statusDesc;
    }

    public String getDepartmentDescription() {
        return departmentDescription;
    }

    public String getProfileImage() {
        return profileImage;
    }

    public String getPhone() {
        return phone;
    }

    public List<Map<String, String>> getLocations() {
        return locations;
    }

    public List<Map<String, String>> getCategories() {
        return categories;
    }
}

package com.elrevio.messageboxcore.apis_new.modules.dash_board.response_models.all_contacts;

import java.io.Serializable;

import com.google.gson.annotations.SerializedName;

/**
 * One contact of the all-contacts list, as MessageBoxStore.saveContacts stores it.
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
}

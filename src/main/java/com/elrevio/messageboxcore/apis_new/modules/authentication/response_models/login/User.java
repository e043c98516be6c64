/*
 * Receives the user object inside a login response, with Gson mapping camel-case JSON keys into
 * plain fields; Data holds one instance and exposes it through getUser. Every field is a String
 * except isForcedPasswordUpdate, and each stays null when the server omits its key. The getters
 * and setters read and write the fields directly, with no validation or copying.
 */
package com.elrevio.messageboxcore.apis_new.modules.authentication.response_models.login;

import java.io.Serializable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class User implements Serializable {
    @Expose
    @SerializedName("companyId")
    private String companyId;
    @Expose
    @SerializedName("firstName")
    private String firstName;
    /**
     * Boxed Boolean, so callers see three states: true, false, or null when the key is absent; a
     * test such as Boolean.TRUE.equals(getIsForcedPasswordUpdate()) treats null as false.
     */
    @Expose
    @SerializedName("isForcedPasswordUpdate")
    private Boolean isForcedPasswordUpdate;
    @Expose
    @SerializedName("lastName")
    private String lastName;

    @Expose
    @SerializedName("profileImage")
    private String profileImage;

    @Expose
    @SerializedName("userGroup")
    private String userGroup;

    @Expose
    @SerializedName("userGroupName")
    private String userGroupName;

    /**
     * Kept as a String, so compare ids with equals rather than ==, because each parse builds a new
     * String.
     */
    @Expose
    @SerializedName("userId")
    private String userId;

    @Expose
    @SerializedName("userType")
    private String userType;

    /**
     * Serialized under the all-lower-case key username, unlike the userName key read by the me
     * Data model.
     */
    @Expose
    @SerializedName("username")
    private String username;

    //GETTER METHODS
    public String getCompanyId() {
        return companyId;
    }

    public String getFirstName() {
        return firstName;
    }

    public Boolean getIsForcedPasswordUpdate() {
        return isForcedPasswordUpdate;
    }

    public String getLastName() {
        return lastName;
    }

    public String getProfileImage() {
        return profileImage;
    }

    public String getUserGroup() {
        return userGroup;
    }

    public String getUserGroupName() {
        return userGroupName;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserType() {
        return userType;
    }

    public String getUsername() {
        return username;
    }

    //SETTER METHODS


    public void setCompanyId(String companyId) {
        this.companyId = companyId;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public void setIsForcedPasswordUpdate(Boolean isForcedPasswordUpdate) {
        this.isForcedPasswordUpdate = isForcedPasswordUpdate;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public void setProfileImage(String profileImage) {
        this.profileImage = profileImage;
    }

    public void setUserGroup(String userGroup) {
        this.userGroup = userGroup;
    }

    public void setUserGroupName(String userGroupName) {
        this.userGroupName = userGroupName;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setUserType(String userType) {
        this.userType = userType;
    }

    public void setUsername(String username) {
        this.username = username;
    }
}

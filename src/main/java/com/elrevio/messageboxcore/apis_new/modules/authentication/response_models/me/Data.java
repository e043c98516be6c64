/*
 * Receives the data part of the me response from Gson: the signed-in user's profile, company and
 * department, permissions, locations, categories, bot settings and many flags. Gson builds the
 * nested lists and objects through the Location, Permissions, Category and BotSetting types as it
 * meets their JSON keys. Boxed Boolean flags and every String stay null when the server omits a
 * key, so callers must null-check before unboxing or comparing. The getters return the stored
 * references themselves, so changes made to a returned list are seen by later callers.
 */
package com.elrevio.messageboxcore.apis_new.modules.authentication.response_models.me;

import java.io.Serializable;
import java.util.List;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.elrevio.messageboxcore.apis_new.modules.dash_board.response_models.get_categories.Category;

public class Data  implements Serializable
{
    /**
     * Boxed Boolean, like every flag in this class: true, false, or null when the key is absent.
     */
    @Expose
    @SerializedName("allRunner")
    private Boolean allRunner;

    @Expose
    @SerializedName("androidGoogleKey")
    private String androidGoogleKey;

    @Expose
    @SerializedName("autoAssign")
    private Boolean autoAssign;

    /**
     * Final, initialised to null and without a setter, so only reflective deserialization such as
     * Gson can give it a list, and an instance made with new holds null here.
     */
    @Expose
    @SerializedName("botSettings")
    private final List<BotSetting> botSettings = null;

    /**
     * Uses the Category model from the dashboard categories package, so this response and that
     * package share one element type.
     */
    @Expose
    @SerializedName("categories")
    private List<Category> categories = null;

    @Expose
    @SerializedName("companyId")
    private String companyId;

    @Expose
    @SerializedName("companyName")
    private String companyName;

    /**
     * Typed Object, so Gson stores whatever JSON shape arrives: a string, a Double for numbers, a
     * map for objects or a list for arrays.
     */
    @Expose
    @SerializedName("currentUserStatus")
    private Object currentUserStatus;

    @Expose
    @SerializedName("deferredRequestStatus")
    private Boolean deferredRequestStatus;

    @Expose
    @SerializedName("departmentId")
    private String departmentId;

    @Expose
    @SerializedName("departmentName")
    private String departmentName;

    @Expose
    @SerializedName("employeeId")
    private String employeeId;

    @Expose
    @SerializedName("firstName")
    private String firstName;

    @Expose
    @SerializedName("frequentlySearched")
    private Boolean frequentlySearched;

    /**
     * Null, not false, when absent; Boolean.TRUE.equals on the getter result gives a null-safe
     * test.
     */
    @Expose
    @SerializedName("isForcedPasswordUpdate")
    private Boolean isForcedPasswordUpdate;

    @Expose
    @SerializedName("isProxyPass")
    private Boolean isProxyPass;

    @Expose
    @SerializedName("isSegregate")
    private Boolean isSegregate;

    /**
     * The explicit null initialiser matches the default, so an absent key leaves the list null,
     * not empty.
     */
    @Expose
    @SerializedName("languages")
    private List<String> languages = null;

    @Expose
    @SerializedName("lastName")
    private String lastName;

    /**
     * Arrives as a String, so callers must parse it to a number themselves, and parsing fails on
     * null or non-numeric text.
     */
    @Expose
    @SerializedName("locationInterval")
    private String locationInterval;

    @Expose
    @SerializedName("locationStatus")
    private Boolean locationStatus;

    /**
     * List of this package's Location type; setLocations replaces it as a whole rather than
     * merging.
     */
    @Expose
    @SerializedName("locations")
    private List<Location> locations = null;

    @Expose
    @SerializedName("mobileNumber")
    private String mobileNumber;

    @Expose
    @SerializedName("packageId")
    private String packageId;

    @Expose
    @SerializedName("passwordComplexity")
    private Boolean passwordComplexity;

    /**
     * A single nested Permissions object that is null when the key is missing, so permission
     * checks must guard against null.
     */
    @Expose
    @SerializedName("permissions")
    private Permissions permissions;

    @Expose
    @SerializedName("primaryEmail")
    private String primaryEmail;

    /**
     * Typed Object like currentUserStatus, so callers must check its runtime type before using it
     * as a String.
     */
    @Expose
    @SerializedName("profileImage")
    private Object profileImage;

    @Expose
    @SerializedName("propertyCode")
    private String propertyCode;

    @Expose
    @SerializedName("resetEnabled")
    private Boolean resetEnabled;

    /**
     * s3BucketName and s3Url are plain strings copied from the response; setS3Url can replace
     * s3Url, while the bucket name changes only through deserialization.
     */
    @Expose
    @SerializedName("s3BucketName")
    private String s3BucketName;

    @Expose
    @SerializedName("s3Url")
    private String s3Url;

    @Expose
    @SerializedName("shiftStatus")
    private String shiftStatus;

    @Expose
    @SerializedName("title")
    private String title;

    @Expose
    @SerializedName("userCheckedInStatus")
    private String userCheckedInStatus;

    @Expose
    @SerializedName("userDummyEmail")
    private String userDummyEmail;

    @Expose
    @SerializedName("userGroup")
    private String userGroup;

    /**
     * userGroupId and userGroup are independent Strings, each changed only by its own setter, so
     * code setting one does not update the other.
     */
    @Expose
    @SerializedName("userGroupId")
    private String userGroupId;

    @Expose
    @SerializedName("userId")
    private String userId;

    /**
     * Read from the key userName with a capital N, which differs from the username key of the
     * login User model.
     */
    @Expose
    @SerializedName("userName")
    private String userName;

    @Expose
    @SerializedName("userType")
    private String userType;

    //GETTER METHODS
    public String getAndroidGoogleKey() {
        return androidGoogleKey;
    }

    public Boolean getAutoAssign() {
        return autoAssign;
    }

    /**
     * Returns the list Gson stored, or null; this class never creates an empty list in its place.
     */
    public List<BotSetting> getBotSettings() {
        return botSettings;
    }

    public List<Category> getCategories() {
        return categories;
    }

    public String getCompanyId() {
        return companyId;
    }

    public String getCompanyName() {
        return companyName;
    }

    public Object getCurrentUserStatus() {
        return currentUserStatus;
    }

    public Boolean getDeferredRequestStatus() {
        return deferredRequestStatus;
    }

    public String getDepartmentName() {
        return departmentName;
    }

    public String getEmployeeId() {
        return employeeId;
    }

    public String getFirstName() {
        return firstName;
    }

    public Boolean getIsForcedPasswordUpdate() {
        return isForcedPasswordUpdate;
    }

    public Boolean getIsProxyPass() {
        return isProxyPass;
    }

    public List<String> getLanguages() {
        return languages;
    }

    public String getLastName() {
        return lastName;
    }

    public String getLocationInterval() {
        return locationInterval;
    }

    public Boolean getLocationStatus() {
        return locationStatus;
    }

    public List<Location> getLocations() {
        return locations;
    }

    public String getPackageId() {
        return packageId;
    }

    public Boolean getPasswordComplexity() {
        return passwordComplexity;
    }

    public Permissions getPermissions() {
        return permissions;
    }

    public String getPrimaryEmail() {
        return primaryEmail;
    }

    public Object getProfileImage() {
        return profileImage;
    }

    public String getPropertyCode() {
        return propertyCode;
    }

    public Boolean getResetEnabled() {
        return resetEnabled;
    }

    public String getS3BucketName() {
        return s3BucketName;
    }

    public String getS3Url() {
        return s3Url;
    }

    public String getShiftStatus() {
        return shiftStatus;
    }

    public String getTitle() {
        return title;
    }

    public String getUserCheckedInStatus() {
        return userCheckedInStatus;
    }

    public String getUserGroup() {
        return userGroup;
    }

    public String getUserGroupId() {
        return userGroupId;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public String getUserType() {
        return userType;
    }

    //SETTER METHODS
    public void setAutoAssign(Boolean autoAssign) {
        this.autoAssign = autoAssign;
    }

    public void setCategories(List<Category> categories) {
        this.categories = categories;
    }

    public void setCompanyId(String companyId) {
        this.companyId = companyId;
    }

    public void setCurrentUserStatus(Object currentUserStatus) {
        this.currentUserStatus = currentUserStatus;
    }

    public void setDeferredRequestStatus(Boolean deferredRequestStatus) {
        this.deferredRequestStatus = deferredRequestStatus;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public void setLanguages(List<String> languages) {
        this.languages = languages;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public void setLocationStatus(Boolean locationStatus) {
        this.locationStatus = locationStatus;
    }

    /**
     * Stores the passed list reference without copying it, so later changes to that list show
     * through getLocations.
     */
    public void setLocations(List<Location> locations) {
        this.locations = locations;
    }

    public void setPackageId(String packageId) {
        this.packageId = packageId;
    }

    public void setPermissions(Permissions permissions) {
        this.permissions = permissions;
    }

    public void setProfileImage(Object profileImage) {
        this.profileImage = profileImage;
    }

    public void setPropertyCode(String propertyCode) {
        this.propertyCode = propertyCode;
    }

    public void setS3Url(String s3Url) {
        this.s3Url = s3Url;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUserGroup(String userGroup) {
        this.userGroup = userGroup;
    }

    public void setUserGroupId(String userGroupId) {
        this.userGroupId = userGroupId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setUserType(String userType) {
        this.userType = userType;
    }
}

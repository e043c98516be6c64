package userprofile;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class UserProfileData implements Serializable {
    @SerializedName("profile")
    private UserProfile profile;

    public UserProfile getProfile() {
        return profile;
    }
}

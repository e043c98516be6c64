package userprofile;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Reply of the user profile call: a status and the profile under data.
 */
public class UserProfileResponse implements Serializable {
    @SerializedName("status")
    private String status;

    @SerializedName("data")
    private UserProfileData data;

    public String getStatus() {
        return status;
    }

    public UserProfileData getData() {
        return data;
    }
}

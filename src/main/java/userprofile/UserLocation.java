package userprofile;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class UserLocation implements Serializable {
    @SerializedName("name")
    private String name;

    public String getName() {
        return name;
    }
}

package app.model;

import com.google.gson.annotations.SerializedName;

/**
 * One reader of a message: who read it and when.
 */
public class ReadReceipt {
    @SerializedName("userId")
    private String userId;

    @SerializedName("userName")
    private String userName;

    @SerializedName("timestamp")
    private String timestamp;

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public String getTimestamp() {
        return timestamp;
    }
}

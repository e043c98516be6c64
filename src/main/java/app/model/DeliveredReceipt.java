package app.model;

import com.google.gson.annotations.SerializedName;

/**
 * One recipient a message was delivered to, and when.
 */
public class DeliveredReceipt {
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

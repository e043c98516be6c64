/*
 * Gson model for a chat's timer block, holding the current time as text and a maximum timer value
 * parsed as a double.
 */
package app.chat.model3;

import com.google.gson.annotations.SerializedName;

public class TimerInfo {

    @SerializedName("currentTime")
    private String currentTime;
    @SerializedName("maxTimer")
    private double maxTimer;

    public String getCurrentTime() {
        return currentTime;
    }

    public void setCurrentTime(String currentTime) {
        this.currentTime = currentTime;
    }
}

package app.chat.model3;

import json.JsonField;

/**
 * Timer data nested in a chat summary; maxTimer is read from JSON but has no getter.
 */
public class TimerInfo {

    @JsonField("currentTime")
    private String currentTime;
    @JsonField("maxTimer")
    private double maxTimer;

    public String getCurrentTime() {
        return currentTime;
    }

    public void setCurrentTime(String currentTime) {
        this.currentTime = currentTime;
    }
}

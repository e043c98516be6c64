package com.huawei.hms.push;

/**
 * Stand-in for a Huawei Mobile Services push message: its data payload as a JSON string, and the
 * notification part, which the stand-in never carries.
 */
public class RemoteMessage {

    private final String data;

    public RemoteMessage(String data) {
        this.data = data;
    }

    public String getData() {
        return data;
    }

    public Notification getNotification() {
        return null;
    }

    /** The display part of a push message. */
    public static class Notification {
    }
}

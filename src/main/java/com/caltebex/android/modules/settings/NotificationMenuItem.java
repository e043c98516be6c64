package com.caltebex.android.modules.settings;

/**
 * One row of the notification settings list: a section header, an on/off toggle or a sound
 * picker. A toggle's key is the server key of its flag and its group key the parent key its
 * update is sent under; a sound row keeps its sound preference key as the group key.
 */
public class NotificationMenuItem {
    public static final int TYPE_HEADER = 0;
    public static final int TYPE_TOGGLE = 1;
    public static final int TYPE_SOUND = 2;

    private final int type;
    private final String title;
    private final String groupKey;
    private final String key;
    private int status;

    public NotificationMenuItem(int type, String title, String groupKey, String key, int status) {
        this.type = type;
        this.title = title;
        this.groupKey = groupKey;
        this.key = key;
        this.status = status;
    }

    public int getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public String getGroupKey() {
        return groupKey;
    }

    public String getKey() {
        return key;
    }

    /**
     * 1 when the toggle is on, 0 when it is off.
     */
    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}

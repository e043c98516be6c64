package com.huawei.hms.location;

import android.content.Intent;
import android.location.Location;

import com.huawei.hms.support.api.entity.location.fence.ParcelableGeofence;

import java.util.ArrayList;
import java.util.List;

public class GeofencingEvent {

    public static final String KEY_ERROR_CODE = "hms_error_code";
    public static final String KEY_TRANSITION = "com.huawei.hms.location.geofence.transition";
    public static final String KEY_GEOFENCE_LIST = "com.huawei.hms.location.geofence.geofence_list";
    public static final String KEY_LOCATION = "com.huawei.hms.location.geofence.triggering_location";

    /**
     * error code
     */
    private final int errorCode;

    /**
     * transition status
     */
    private final int geofenceTransition;

    /**
     * List of triggered geofences
     */
    private final List<Geofence> triggeringGeofences;

    /**
     * location information
     */
    private final Location triggeringLocation;

    /**
     * Private, so fromIntent is the only way to build an event.
     */
    private GeofencingEvent(int errorCode, int transition, List<Geofence> triggeringGeofences, Location triggeringLocation) {
        this.errorCode = errorCode;
        this.geofenceTransition = transition;
        this.triggeringGeofences = triggeringGeofences;
        this.triggeringLocation = triggeringLocation;
    }

    /**
     * instantiate intent as geofencingEvent object
     *
     * @param intent intent
     * @return GeofencingEvent object
     */
    public static GeofencingEvent fromIntent(Intent intent) {
        // A null intent gives null, not an event with error fields.
        if (intent == null) {
            return null;
        }

        // -1 is the default when the extra is missing. hasError treats every other value as an
        // error, so a delivered code of -1 reads as no error.
        int errorCode = intent.getIntExtra(KEY_ERROR_CODE, -1);
        int transition = intent.getIntExtra(KEY_TRANSITION, -1);
        // Only transition values 1, 2 and 4 are accepted
        if (transition != 1
                && transition != 2
                && transition != 4) {
            // This includes a missing extra, so getGeofenceTransition never returns an unlisted
            // value.
            transition = -1;
        }

        // Never null: empty when the extra is missing or empty.
        List<Geofence> triggeringGeofences = new ArrayList<Geofence>();
        List<ParcelableGeofence> allGeofences = intent.getParcelableArrayListExtra(KEY_GEOFENCE_LIST);
        if (allGeofences != null && allGeofences.size() > 0) {
            for (ParcelableGeofence geofence : allGeofences) {
                // Elements are added as they are, with no copying or filtering.
                triggeringGeofences.add(geofence);
            }
        }

        // Null when the extra is absent.
        Location triggeringLocation = intent.getParcelableExtra(KEY_LOCATION);
        return new GeofencingEvent(errorCode, transition, triggeringGeofences, triggeringLocation);
    }

    /**
     * Report whether an error code was delivered with this event.
     */
    public boolean hasError() {
        if (errorCode != -1) {
            return true;
        }
        return false;
    }

    /**
     * Return error code
     *
     * @return error code
     */
    public int getErrorCode() {
        return errorCode;
    }

    /**
     * Return the geofence transition, or -1 if it is not a known value.
     */
    public int getGeofenceTransition() {
        return geofenceTransition;
    }

    /**
     * Return list of geofences that triggered this alert.
     */
    public List<Geofence> getTriggeringGeofences() {
        return triggeringGeofences;
    }

    /**
     * Return the information of location that triggers this alert.
     */
    public Location getTriggeringLocation() {
        return triggeringLocation;
    }
}

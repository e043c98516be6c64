package com.huawei.hms.location;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;

import com.huawei.hms.support.api.a.a_2;
import com.huawei.hms.support.api.a.h;
import com.instabug.apm.bnz;

import java.util.List;

/**
 * Each method forwards to geofencingService with no checks of its own and returns that call's
 * result.
 */
public class GeofencingClient {
    private h geofencingService;

    /**
     * constructor
     *
     * @param context relative context
     */
    public GeofencingClient(Context context) {
        // Both constructors pass null as the second argument and differ only in Context versus
        // Activity.
        geofencingService = a_2.c(context, null);
    }

    /**
     * constructor
     *
     * @param activity activity
     */
    public GeofencingClient(Activity activity) {
        geofencingService = a_2.c(activity, null);
    }

    /**
     * Add geofences, specify geofence and PendingIntent to identify the callback for receiving fence alerts.
     *
     * @param request        geofence requests
     * @param pendingIntent  PendingIntent receiving the alerts
     */
    public bnz<Void> addGeofences(GeofencingRequest request, PendingIntent pendingIntent) {
        return geofencingService.a(request, pendingIntent);
    }

    /**
     * Delete geofences with the specified IDs.
     *
     * @param requestIds ID list
     */
    public bnz<Void> removeGeofences(List<String> requestIds) {
        // The two removeGeofences overloads select by ID list or by PendingIntent, each reaching a
        // different overload of a.
        return geofencingService.a(requestIds);
    }

    /**
     * Delete a PendingIntent-related geofence.
     * @param pendingIntent  PendingIntent object
     */
    public bnz<Void> removeGeofences(PendingIntent pendingIntent) {
        return geofencingService.a(pendingIntent);
    }
}

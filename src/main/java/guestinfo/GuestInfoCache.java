package guestinfo;

import android.content.Context;
import android.database.Cursor;

import app.provider.DbUris;

/**
 * Reads the guest stored for a room (service area) from the local guest rooms table, so a request
 * chat can tell whether the room has a guest to show.
 */
public class GuestInfoCache {

    private final Context context;

    private GuestInfoCache(Context context) {
        this.context = context.getApplicationContext();
    }

    public static GuestInfoCache getInstance(Context context) {
        return new GuestInfoCache(context);
    }

    /** The guest name stored for the room, or null when the room has no stored guest. */
    public String getGuestData(String areaId) {
        String guestName = null;
        Cursor cursor = context.getContentResolver().query(DbUris.guestRoomsTableUri,
                new String[]{"room_guest_name"}, "room_id=?", new String[]{areaId}, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                guestName = cursor.getString(0);
            }
            cursor.close();
        }
        return guestName;
    }
}

/*
 * Helpers for housekeeping room actions. They build the JSON body for a status change, the Intent
 * that opens SelectButlers for a room, the short status code sent for a chosen label, and the list
 * of action labels offered for a room's current status and occupancy.
 */
package app.housekeeping;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.caltebex.android.modules.review_requests.activities.SelectButlers;
import com.elrevio.messageboxcore.apis_new.modules.housekeeping.response_models.get_rooms.RoomsItem;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RoomRequestHelper {

    /**
     * Writes id and status into the caller's payload object itself. It then wraps that object as
     * the only element of a "rooms" array, beside postToOpera set to 1.
     */
    public JSONObject buildRoomPayload(RoomsItem room, JSONObject payload, String status) throws JSONException {

        payload.put("id", room.getId());
        payload.put("status", status);

        JSONArray roomsArray = new JSONArray();
        roomsArray.put(payload);

        JSONObject obj = new JSONObject();
        obj.put("postToOpera", 1);
        obj.put("rooms", roomsArray);

        return obj;
    }

    /**
     * Marks the request with IS_HK_REQUEST as the string "true" and passes the room id as
     * serviceAreaId. Category, location and accepted user ids are empty strings.
     */
    public Intent createSelectButlersIntent(Context context, RoomsItem room) {
        Bundle bundle = new Bundle();
        Intent intent = new Intent(context, SelectButlers.class);
        bundle.putSerializable("chat_category_id", "");
        bundle.putSerializable("IS_HK_REQUEST", "true");
        bundle.putSerializable("serviceAreaId", room.getId());
        bundle.putSerializable("chat_location_id", "");
        bundle.putSerializable("sup_accepted_userids", "");
        intent.putExtras(bundle);
        return intent;

    }

    /**
     * Clean, Dirty and Inspected take a V suffix when occupancy equals "Vaccant" ignoring case,
     * and an O suffix otherwise; for example, Dirty on an occupied room gives "DO". Any other
     * label returns assign unchanged. The status and, for those three labels, the occupancy must
     * be non-null.
     */
    public String mapStatusCode(String status, RoomsItem room, String assign) {
        switch (status) {
            case "OOO": return "OOR";
            case "Clean": return room.getOccupancy().equalsIgnoreCase("Vaccant")?"CV":"CO";
            case "Dirty": return room.getOccupancy().equalsIgnoreCase("Vaccant")?"DV":"DO";
            case "Inspected": return room.getOccupancy().equalsIgnoreCase("Vaccant")?"IV":"IO";
            case "Pickup": return "PICKUP";
        }
        return assign;
    }

    /**
     * Returns action labels in display order for the room's current status.
     */
    public List getAvailableActions(RoomsItem room) {
        List<String> buttons = new ArrayList<>();

        boolean isSpecialState = false;

        // The cases match exact, case-sensitive strings; anything else, including "dirty" in
        // lowercase, falls to default.
        switch (room.getRoomStatus()) {

            case "Pickup":
                buttons.add("Dirty");
                buttons.add("Clean");
                buttons.add("Inspected");
                buttons.add("Assign");
                break;

            case "Out Of Order":
            case "Out Of Service":
                buttons.add("Assign");
                break;

            case "Inspected":
                buttons.add("Clean");
                buttons.add("Dirty");
                buttons.add("Pickup");
                break;

            default:
                isSpecialState = true;
                break;
        }

        // Other statuses get actions only when occupancy is Vaccant or Occupied, ignoring case.
        // For example, "Clean" with "occupied" gives Assign, Inspected, Dirty, Pickup. The
        // Inspected branch is reached only for case variants such as "inspected", because the
        // exact string is handled above.
        if (isSpecialState) {
            if (room.getOccupancy().equalsIgnoreCase("Vaccant")
                    || room.getOccupancy().equalsIgnoreCase("Occupied")) {

                if (room.getRoomStatus().equalsIgnoreCase("Dirty")) {
                    buttons.add("Assign");
                    buttons.add("Clean");
                    buttons.add("Inspected");
                    buttons.add("Pickup");
                } else if (room.getRoomStatus().equalsIgnoreCase("Clean")) {
                    buttons.add("Assign");
                    buttons.add("Inspected");
                    buttons.add("Dirty");
                    buttons.add("Pickup");
                } else if (room.getRoomStatus().equalsIgnoreCase("Inspected")) {
                    buttons.add("Clean");
                    buttons.add("Dirty");
                    buttons.add("Pickup");
                }

            }
        }

        // Never null; empty when no rule matches.
        return buttons;
    }


}

/*
 * Gson model of the rooms result: the serviceAreas JSON array is parsed into OccupiedRoomItem
 * objects and returned by getRooms as a raw ArrayList without its element type; message and
 * statusCode have no getters.
 */
package app.api.rooms;

import com.elrevio.messageboxcore.apis_new.modules.guest_info.occupied_guest_rooms.OccupiedRoomItem;

import java.util.ArrayList;

import com.google.gson.annotations.SerializedName;

public class ServiceAreaResult {

    @SerializedName("message")
    private String message;

    @SerializedName("statusCode")
    private String statusCode;

    @SerializedName("serviceAreas")
    private ArrayList<OccupiedRoomItem> serviceAreas;

    public ArrayList getRooms() {
        return this.serviceAreas;
    }
}

/*
 * Callbacks for room changes: a room's service area, a room item at an adapter position, and count
 * updates per room type.
 */
package app.guestinfo.listeners;

import com.elrevio.messageboxcore.apis_new.modules.guest_info.rooms_response.RoomServiceAreasItem;

public interface GuestInfoListener {
    void onRoomServiceAreaChanged(String roomNo, RoomServiceAreasItem area);

    void onRoomItemChanged(int adapterPos, String roomNo, int roomTypeId);

    void onRoomCountChanged(int roomTypeId, int currentCount, int roomCount);
}

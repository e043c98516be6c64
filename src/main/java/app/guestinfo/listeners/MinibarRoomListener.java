/*
 * Callbacks for minibar screens: picking a room service area on a tab, and picking a minibar room
 * by its number.
 */
package app.guestinfo.listeners;

import com.elrevio.messageboxcore.apis_new.modules.guest_info.minibar_rooms.MinibarRoomsItem;
import com.elrevio.messageboxcore.apis_new.modules.guest_info.rooms_response.RoomServiceAreasItem;

public interface MinibarRoomListener {
    void onRoomServiceAreaSelected(String selectedTab, RoomServiceAreasItem areasItem);

    void onMinibarRoomSelected(String roomNo, MinibarRoomsItem minibarRoomsItem);
}

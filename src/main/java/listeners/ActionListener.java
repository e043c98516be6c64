package listeners;

import com.elrevio.messageboxcore.apis_new.modules.guest_info.guest_list_response.GuestListItem;
import com.elrevio.messageboxcore.apis_new.modules.housekeeping.response_models.get_requests.HKRequestItem;
import com.elrevio.messageboxcore.apis_new.modules.housekeeping.response_models.get_rooms.RoomsItem;

/**
 * Callbacks from the request, room and guest list fragments to the activity that hosts them.
 */
public interface ActionListener {

    /** The list asks its host to reload. */
    void onRefresh();

    /** A tab's count changed: tab id (1 open, 2 closed, 3 all) and its count. */
    void onProgress(int tabId, int count);

    /** An action on one request row. */
    void onItemAction(String action, int position, String requestId);

    /** An action on one room. */
    void onRoomAction(String action, RoomsItem room);

    /** A status from the list, e.g. the visibility (View.VISIBLE / View.GONE) its host's actions should take. */
    void onStatusChanged(int status);

    /** An action on one guest. */
    void onGuestAction(String action, GuestListItem guest);

    /** An action on one housekeeping request. */
    void onHousekeepingRequestAction(String action, HKRequestItem request);

    /** The list reached its end and asks for the next page. */
    void onLoadMore();

    /** The list's sheet or dialog was closed. */
    void onDismiss();
}

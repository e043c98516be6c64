/*
 * Callbacks for guest lists: one reports a changed filter key and value, and two report a picked
 * guest, general or due-in, with its tab name.
 */
package app.guestinfo.listeners;

import com.elrevio.messageboxcore.apis_new.modules.guest_info.dueIn_guests.DueInGuestListItem;
import com.elrevio.messageboxcore.apis_new.modules.guest_info.guest_list_response.GuestListItem;

public interface DueInGuestListener {
    void onGuestFilterChanged(String filterKey, String filterValue);

    void onGuestSelected(String tabName, GuestListItem guestListItem);

    void onDueInGuestSelected(String tabName, DueInGuestListItem dueInGuestListItem);
}

/*
 * Shows the in-house guests for an optional location in a ListView and routes a tapped guest
 * either to the host or to a guest details screen. The host activity, captured as context in
 * onCreateView, must implement GuestInfoListener and ActionListener. onViewCreated makes the casts
 * and then initViews starts loadGuests. That call first starts a background room and departure
 * count, which the host receives on the UI thread, and then a RemoteQueryTask whose callback
 * builds the adapter. Filtering has no effect until that first load has created the adapter.
 */
package app.guests;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.caltebex.android.R;
import com.caltebex.android.modules.guest_info.activities.GuestDetailsActivity;
import com.caltebex.android.modules.review_requests.activities.OpenRequestActivityForSupervisor;
import com.elrevio.messageboxcore.apis_new.modules.guest_info.dueIn_guests.DueInGuestListItem;
import com.elrevio.messageboxcore.apis_new.modules.guest_info.guest_list_response.GuestListItem;
import com.elrevio.messageboxcore.db.db_methods.GuestRoomDao;
import com.elrevio.messageboxcore.db.model.LabelEntry;
import com.elrevio.messageboxcore.db.model.LocationItem;
import com.elrevio.messageboxcore.preferences.AppPreferences2;

import ui2.BaseFragment;
import listeners.ActionListener;
import app.guestinfo.adapters.GuestListAdapter;
import app.guestinfo.listeners.DueInGuestListener;
import app.guestinfo.listeners.GuestInfoListener;
import app.provider.RemoteQueryTask;
import app.util.AppLog;

import java.util.ArrayList;

public class InHouseGuestsFragment extends BaseFragment implements DueInGuestListener {

    /**
     * Set from requireActivity in onCreateView; every later method reads it, so none of them may
     * run before the view is created.
     */
    Context context;
    GuestInfoListener hostCallback;
    ActionListener guestCallback;
    /**
     * Used both in the query label and to choose selection behaviour; type 5 sends a tapped guest
     * to guestCallback instead of opening details.
     */
    int listType;
    /**
     * Null means no location: the query label then carries a null id and loadCounts does nothing.
     */
    LocationItem locationItem;
    private ListView listView;
    GuestListAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        context = requireActivity();

        return inflater.inflate(R.layout.fragment_add_user_screen_four, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Both casts throw ClassCastException if the host activity lacks either interface.
        hostCallback = (GuestInfoListener) context;
        guestCallback = (ActionListener) context;
        initViews(view);
    }

    private void initViews(View view) {
        listView = view.findViewById(R.id.listView);
        loadGuests();
    }

    public void setLocationItem(LocationItem item) {
        locationItem = item;
    }

    public void setListType(int type) {
        listType = type;
    }

    /**
     * Ignored while the adapter is null or the text is null; the adapter's Filter applies the text
     * asynchronously.
     */
    public void filterGuests(String filterText) {

        if (adapter != null && filterText != null) {
            adapter.getFilter().filter(filterText);
        }
    }

    /**
     * Reads listType and locationItem when the label is built, so the setters must run before
     * onViewCreated, or this must be called again afterwards.
     */
    public void loadGuests() {
        loadCounts();
        new RemoteQueryTask(context, "get_guest_list",
                new LabelEntry(listType, locationItem == null ? null : locationItem.getLocationId() + ""),
                this::onGuestsLoaded)
                .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }


    /**
     * The result can arrive after the fragment has left its activity; requireActivity then throws
     * and the result is dropped.
     */
    private void onGuestsLoaded(Object data) {
        final ArrayList guests = (ArrayList) data;
        try {
            requireActivity();
        } catch (IllegalStateException e) {
            return;
        }
        if (context != null && isAdded()) {
            adapter = new GuestListAdapter(context, guests, listType, this);
            if (context != null) listView.setAdapter(adapter);
        }
    }

    /**
     * Nothing happens for a due-in guest in this list.
     */
    @Override
    public void onDueInGuestSelected(String tag, DueInGuestListItem selectedGuest) {
    }

    /**
     * Opens the supervisor open-request screen for the given service area; filterText is not used,
     * and a detached fragment's exception is only logged.
     */
    @Override
    public void onGuestFilterChanged(String filterText, String serviceArea) {
        try {
            Intent intent = new Intent(requireActivity(), OpenRequestActivityForSupervisor.class);
            intent.putExtra("SERVICE_AREA_ID", serviceArea);
            context.startActivity(intent);
        } catch (IllegalStateException e) {
            AppLog.logException(e);
        }
    }

    /**
     * Without a location there is nothing to count; otherwise the counting runs on the executor
     * from getExecutor, not on the calling thread.
     */
    private void loadCounts() {
        if (locationItem == null) return;
        getExecutor().execute(this::fetchCounts);
    }

    /**
     * Both DAO counts run on the executor thread, and the host gets them only while the fragment
     * is still attached, posted back to the UI thread.
     */
    private void fetchCounts() {
        final int roomCount = GuestRoomDao.getInstance(context).countRooms(locationItem.getLocationId());
        final int departureCount = GuestRoomDao.getInstance(context).countDeparturesToday(locationItem.getLocationId());
        if (isAttached()) {
            requireActivity().runOnUiThread(() -> {
                updateCounts(roomCount, departureCount);
            });

        }
    }

    /**
     * hostCallback is null until onViewCreated, so counts that arrive earlier are dropped.
     */
    private void updateCounts(int roomCount, int departureCount) {
        if (hostCallback != null)
            hostCallback.onRoomCountChanged(listType, roomCount, departureCount);

    }

    @Override
    public void onGuestSelected(String filterText, GuestListItem selectedGuest) {
        // Type 5 gives the guest to the host with an empty tag; every other type opens
        // GuestDetailsActivity, and user group 3 gets nothing.
        if (listType == 5) {
            if (guestCallback != null) {
                guestCallback.onGuestAction("", selectedGuest);
            }
        } else {
            try {
                if (!AppPreferences2.getInstance(context).isUserGroup3()) {
                    Intent intent = new Intent(requireActivity(), GuestDetailsActivity.class);
                    final Bundle extras = new Bundle();
                    extras.putSerializable("GUEST_DETAILS", selectedGuest);
                    // Both the whole location item and its id as a string are sent, for example id
                    // 12 becomes "12".
                    extras.putSerializable("SELECTED_LOCATION_ITEM", locationItem);
                    // With no location set, the location id is passed as null.
                    extras.putString("SELECTED_LOCATION", locationItem == null ? null : "" + locationItem.getLocationId());
                    extras.putString("GUEST_TYPE", "Normal");
                    intent.putExtras(extras);
                    context.startActivity(intent);

                }
            } catch (IllegalStateException e) {
                AppLog.logException(e);
            }
        }
    }
}

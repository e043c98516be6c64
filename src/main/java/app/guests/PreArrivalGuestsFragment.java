/*
 * Lists pre-arrival (due-in) guests, first from local storage and then after a server refresh.
 * onViewCreated casts the host to GuestInfoListener and GuestSelectionListener. initViews shows
 * the stored list with fetchGuests, and loadGuests then sends the due-in request with id 535. A
 * successful response is saved through a DatabaseTask. reloadGuests then hides the progress dialog
 * and runs fetchGuests again. Whatever the query task returns, onGuestsLoaded rebuilds the adapter
 * from GuestRoomDao for locationId. A tapped guest goes to the host when listType is 6 and to the
 * details screen otherwise.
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
import com.elrevio.messageboxcore.apis_new.modules.guest_info.dueIn_guests.DueInGuestListResponse;
import com.elrevio.messageboxcore.apis_new.modules.guest_info.guest_list_response.GuestListItem;
import com.elrevio.messageboxcore.db.db_methods.GuestRoomDao;
import com.elrevio.messageboxcore.db.model.LabelEntry;
import com.elrevio.messageboxcore.preferences.AppPreferences2;
import com.google.gson.Gson;

import app.api.ApiListener;
import app.api2.HousekeepingApi;
import app.background.DatabaseTask;
import ui2.BaseActivity;
import ui2.BaseFragment;
import app.chat.mention.DialogHelper2;
import app.guestinfo.adapters.DueInGuestAdapter;
import app.guestinfo.listeners.DueInGuestListener;
import app.guestinfo.listeners.GuestInfoListener;
import app.provider.RemoteQueryTask;
import app.util.AppLog;
import app.util.NetworkUtils;

import java.util.ArrayList;

import org.json.JSONObject;

public class PreArrivalGuestsFragment extends BaseFragment implements ApiListener, DueInGuestListener {

    Context context;
    int listType;
    GuestInfoListener hostCallback;
    /**
     * Receives tapped guests only when listType is 6.
     */
    GuestSelectionListener guestListener;
    ApiListener responseCallback;
    DueInGuestAdapter adapter;
    /**
     * Limits both the query label and the DAO read, and is sent to the details screen.
     */
    String locationId;
    private ListView listView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        this.context = requireActivity();
        responseCallback = this;

        return inflater.inflate(R.layout.fragment_add_user_screen_four, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        hostCallback = (GuestInfoListener) context;
        guestListener = (GuestSelectionListener) context;
        initViews(view);
        loadGuests();
    }

    /**
     * The stored list is read here, before loadGuests sends its network request, so saved guests
     * can show while the refresh is running.
     */
    private void initViews(View view) {
        listView = view.findViewById(R.id.listView);
        fetchGuests();
    }



    /**
     * Returns when detached; when offline it shows a message and sends nothing, so only the stored
     * list is shown.
     */
    public void loadGuests() {
        if (!isAttached()) return;
        if (NetworkUtils.getInstance(context).isConnected()) {
            ((BaseActivity) context).showProgressDialog(getResources().getString(R.string.pls_wait));
            HousekeepingApi.create(context).getDueInGuests(535,
                    null, responseCallback);
        } else {
            DialogHelper2.create(context).showPlainMessage(context.getResources().getString(R.string.internet_not_available));
        }
    }

    /**
     * Only request 535 is handled. On success the dialog stays up until reloadGuests; any other
     * status hides it without storing anything.
     */
    @Override
    public void onResponse(int requestId, JSONObject inputParams, JSONObject response) {

        if (requestId == 535) {
            final Gson gson = new Gson();
            final DueInGuestListResponse dueInGuestListResponse = gson.fromJson(response.toString(), DueInGuestListResponse.class);

            if (dueInGuestListResponse.getStatus().equalsIgnoreCase("success")) {
                new DatabaseTask(context, "insert_all_due_in_guests", dueInGuestListResponse.getResult().getGuestList(),
                        this::reloadGuests)
                        .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            } else {
                ((BaseActivity) context).hideProgressDialog();
            }
        }
    }

    /**
     * Hides the dialog before rereading, so it closes even if the reread ends early.
     */
    private void reloadGuests(Object data) {
        ((BaseActivity) context).hideProgressDialog();
        fetchGuests();
    }

    /**
     * These failure callbacks do not check the request id, so any failed request reported to this
     * fragment shows a message.
     */
    @Override
    public void onNetworkError(int requestId, JSONObject inputParams) {

        if (!isAttached()) return;
        DialogHelper2.create(context).showPlainMessage(getResources().getString(R.string.network_failure_msg));
        ((BaseActivity) context).hideProgressDialog();
    }

    @Override
    public void onErrorResponse(int requestId, JSONObject inputParams, int statusCode, String response) {
        if (!isAttached()) return;
        ((BaseActivity) context).hideProgressDialog();
        DialogHelper2.create(context).showMessage(getResources().getString(R.string.server_error));
    }

    @Override
    public void onAuthError(int requestId, JSONObject inputParams, int statusCode, String response) {
        ((BaseActivity) context).hideProgressDialog();
    }

    @Override
    public void onTimeout(int requestId, JSONObject inputParams) {
        if (!isAttached()) return;
        ((BaseActivity) context).hideProgressDialog();
        DialogHelper2.create(context).showMessage(getResources().getString(R.string.time_out_error));
    }

    @Override
    public void onGuestSelected(String filterText, GuestListItem selectedGuest) {
    }

    public void setListType(int type) {
        listType = type;
    }

    /**
     * Type 6 gives the guest to the host with an empty argument. Other types open
     * GuestDetailsActivity marked "PreArrival", and user group 3 gets nothing.
     */
    @Override
    public void onDueInGuestSelected(String arg, DueInGuestListItem selectedGuest) {
        if (listType == 6) {
            if (guestListener != null) guestListener.onGuestPicked("", selectedGuest);
        } else {
            try {
                if (!AppPreferences2.getInstance(context).isUserGroup3()) {
                    Intent intent = new Intent(requireActivity(), GuestDetailsActivity.class);
                    final Bundle extras = new Bundle();
                    extras.putSerializable("GUEST_DETAILS", selectedGuest);
                    extras.putString("SELECTED_LOCATION", locationId);
                    extras.putString("GUEST_TYPE", "PreArrival");
                    intent.putExtras(extras);
                    context.startActivity(intent);
                }
            } catch (IllegalStateException e) {
                AppLog.logException(e);
            }
        }
    }

    /**
     * Opens the supervisor open-request screen for the service area; filterText is not used.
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

    public void filterGuests(String filterText) {
        if (adapter != null && filterText != null) {
            adapter.getFilter().filter(filterText);
        }
    }

    /**
     * Must be set before onViewCreated, because the first fetch uses it.
     */
    public void setLocationId(String id) {
        this.locationId = id;
    }

    /**
     * The label carries listType and locationId; onGuestsLoaded receives the result.
     */
    public void fetchGuests() {

        new RemoteQueryTask(context, "get_pre_arrival_guest_list",
                new LabelEntry(listType, locationId), this::onGuestsLoaded)
                .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * The task's data is not used; guests always come from the DAO for the current locationId.
     */
    private void onGuestsLoaded(Object data) {
        // An empty or null result replaces any current adapter with an empty list.
        final ArrayList loaded = GuestRoomDao.getInstance(context).getDueInGuests(locationId);
        final ArrayList guests = loaded != null ? loaded : new ArrayList();
        if (guests != null) {
            if (!isAttached()) return;

            adapter = new DueInGuestAdapter(requireActivity(), guests, listType, this);
            listView.setAdapter(adapter);
            adapter.notifyDataSetChanged();
            // Types other than 6 give the host the adapter's row count under the guest-count
            // label, for example 3 guests gives 3. The activity and attachment are checked again
            // before the host is called.
            if (listType != 6) {
                try {
                    requireActivity();
                } catch (IllegalStateException e) {
                    return;
                }
                if (!isAttached()) return;
                if (hostCallback != null) {
                    hostCallback.onRoomItemChanged(listType, getString(R.string.guest_count), adapter.getCount());
                }
            }
        }
    }


    /**
     * Implemented by the host to receive a due-in guest that is tapped while listType is 6.
     */
    public interface GuestSelectionListener {
        void onGuestPicked(String arg, DueInGuestListItem selectedGuest);

    }

}

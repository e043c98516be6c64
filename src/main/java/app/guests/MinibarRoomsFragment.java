/*
 * Lists minibar rooms and keeps the list in step with the server and with check-out events. Each
 * onResume calls loadRooms. When the device is online, it shows a progress dialog and sends the
 * occupied-rooms request with id 539. A successful response is saved through a DatabaseTask.
 * reloadRooms then rereads the stored rooms with fetchRooms. onRoomsLoaded builds a new adapter,
 * applies the remembered search again, gives the host the pending-minibar count and hides the
 * dialog. Between onStart and onStop the fragment listens for sticky GuestCheckInEvents on the
 * main thread and updates one room's occupancy in place. The host must be both a BaseActivity and
 * a GuestInfoListener.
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
import com.caltebex.android.modules.guest_info.activities.RoomChecklistActivity;
import com.elrevio.messageboxcore.apis_new.modules.guest_info.minibar_rooms.MInibarRoomsResponse;
import com.elrevio.messageboxcore.apis_new.modules.guest_info.minibar_rooms.MinibarRoomsItem;
import com.elrevio.messageboxcore.apis_new.modules.guest_info.rooms_response.RoomServiceAreasItem;
import com.elrevio.messageboxcore.db.db_methods.GuestRoomDao;
import com.google.gson.Gson;

import app.api.ApiListener;
import app.api2.HousekeepingApi;
import app.background.DatabaseTask;
import ui2.BaseActivity;
import ui2.BaseFragment;
import events.GuestCheckInEvent;
import app.chat.mention.DialogHelper2;
import app.guestinfo.adapters.MinibarRoomsAdapter;
import app.guestinfo.listeners.GuestInfoListener;
import app.guestinfo.listeners.MinibarRoomListener;
import app.provider.RemoteQueryTask;
import app.util.AppLog;
import app.util.NetworkUtils;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class MinibarRoomsFragment extends BaseFragment implements ApiListener, MinibarRoomListener {

    Context context;
    GuestInfoListener hostCallback;
    /**
     * Points to this fragment and is set in onCreateView; it is passed to HousekeepingApi as the
     * receiver of the 539 request's results.
     */
    ApiListener responseCallback;
    MinibarRoomsAdapter adapter;
    private ListView listView;
    /**
     * searchQuery keeps the last filter that was applied, so a rebuilt adapter can be filtered
     * again.
     */
    String locationId, searchQuery = null;
    int screenType;
    /**
     * The list behind the current adapter; updateRoomStatus changes its items in place.
     */
    ArrayList rooms;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        context = requireActivity();
        responseCallback = this;

        return inflater.inflate(R.layout.fragment_add_user_screen_four, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.hostCallback = (GuestInfoListener) context;
        initViews(view);
    }

    private void initViews(View view) {
        listView = (ListView) view.findViewById(R.id.listView);
    }

    /**
     * Returns at once when detached; when offline it shows a message and no progress dialog.
     * locationId is sent as it is, even when null.
     */
    public void loadRooms() {
        if (!isAttached()) return;
        if (NetworkUtils.getInstance(context).isConnected()) {
            ((BaseActivity) context).showProgressDialog(getResources().getString(R.string.pls_wait));
            HousekeepingApi.create(context).getOccupiedRooms(539,
                    null, locationId, responseCallback);
        } else {
            DialogHelper2.create(context).showPlainMessage(context.getResources().getString(R.string.internet_not_available));
        }
    }

    public void setScreenType(int type) {
        this.screenType = type;
    }

    /**
     * Only request 539 is handled. A "success" status, matched without regard to case, stores the
     * rooms and leads to a reload. Any other status stores nothing. The dialog is hidden here in
     * both cases, and onRoomsLoaded hides it again.
     */
    @Override
    public void onResponse(int requestId, JSONObject inputParams, JSONObject response) {

        if (requestId == 539) {
            if (!isAttached()) return;
            final Gson gson = new Gson();
            final MInibarRoomsResponse roomsResponse = gson.fromJson(response.toString(), MInibarRoomsResponse.class);

            if (roomsResponse.getStatus().equalsIgnoreCase("success")) {
                new DatabaseTask(context, "insert_all_guest_rooms", roomsResponse.getResult().getRooms(),
                        this::reloadRooms)
                        .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
            ((BaseActivity) context).hideProgressDialog();
        }
    }

    /**
     * The insert task's result is ignored; the list is always read again from storage.
     */
    private void reloadRooms(Object data) {
        if (!isAttached()) return;
        fetchRooms();
    }

    /**
     * Failures of other request ids are ignored here and in onErrorResponse and onTimeout.
     */
    @Override
    public void onNetworkError(int requestId, JSONObject inputParams) {
        if (requestId == 539) {
            if (!isAttached()) return;
            DialogHelper2.create(context).showPlainMessage(getResources().getString(R.string.network_failure_msg));
            ((BaseActivity) context).hideProgressDialog();
        }
    }

    @Override
    public void onErrorResponse(int requestId, JSONObject inputParams, int statusCode, String response) {
        if (requestId == 539) {
            if (!isAttached()) return;
            ((BaseActivity) context).hideProgressDialog();
            DialogHelper2.create(context).showMessage(getResources().getString(R.string.server_error));
        }
    }

    /**
     * Hides the dialog for any request id, with no attachment check.
     */
    @Override
    public void onAuthError(int requestId, JSONObject inputParams, int statusCode, String response) {
        ((BaseActivity) context).hideProgressDialog();
    }

    @Override
    public void onTimeout(int requestId, JSONObject inputParams) {
        if (requestId == 539) {
            if (!isAttached()) return;
            ((BaseActivity) context).hideProgressDialog();
            DialogHelper2.create(context).showMessage(getResources().getString(R.string.time_out_error));

        }
    }

    /**
     * Every resume sends a new server request, so returning from the checklist screen refreshes
     * the list.
     */
    @Override
    public void onResume() {
        super.onResume();
        loadRooms();
    }

    @Override
    public void onStart() {
        super.onStart();
        // The subscription is sticky, so the last GuestCheckInEvent posted before registration is
        // delivered as soon as the fragment registers.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        // Paired with the registration in onStart, so events stop once the fragment is no longer
        // visible.
        EventBus.getDefault().unregister(this);
        super.onStop();

    }

    /**
     * Text given before the first load neither filters anything nor is remembered, because both
     * steps need an adapter.
     */
    public void filterRooms(String filterText) {

        if (adapter != null && filterText != null) {
            adapter.getFilter().filter(filterText);
            searchQuery = filterText;
        }
    }

    public void setLocationId(String id) {
        this.locationId = id;
    }

    /**
     * Runs the local query with no argument; onRoomsLoaded receives the result.
     */
    public void fetchRooms() {
        new RemoteQueryTask(context, "get_minibar_rooms", null, this::onRoomsLoaded)
                .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Builds a new adapter each time instead of updating the old one, so rooms and adapter are
     * always replaced together.
     */
    private void onRoomsLoaded(Object data) {
        if (!isAttached()) return;

        rooms = (ArrayList) data;
        adapter = new MinibarRoomsAdapter(requireActivity(), rooms, this);

        // Applying the remembered query again keeps the user's search after a refresh, which would
        // otherwise show the full list.
        if (searchQuery != null) {
            adapter.getFilter().filter(searchQuery);
        }
        listView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        if (hostCallback != null) {
            // The pending count is read straight from GuestRoomDao and shown under the
            // pending-rooms label.
            hostCallback.onRoomItemChanged(screenType, getString(R.string.pending_rooms),
                    GuestRoomDao.getInstance(context).getPendingMinibarCount());
        }
        ((BaseActivity) context).hideProgressDialog();
    }

    /**
     * The service area id is sent as a string, for example 42 becomes "42", together with the
     * stored locationId; filterText is not used.
     */
    @Override
    public void onMinibarRoomSelected(String filterText, MinibarRoomsItem selectedRoom) {

        try {
            Intent intent = new Intent(requireActivity(), RoomChecklistActivity.class);
            intent.putExtra("SERVICE_AREA_ID","" + selectedRoom.getServiceAreaId());
            intent.putExtra("SERVICE_AREA_NAME",selectedRoom.getName());
            intent.putExtra("LOCATION_ID",locationId);
            intent.putExtra("LAST_SUBMIT_TIME",selectedRoom.getLastMinibarConsumption());
            context.startActivity(intent);
        } catch (IllegalStateException e) {
            AppLog.logException(e);
        }
    }

    /**
     * Only "guestCheckIn" events are used, and only when serviceAreaId, status and occupancyStatus
     * are all present and status is CHECKOUT, matched without regard to case. A missing field
     * leaves the list unchanged.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(GuestCheckInEvent event) {
        if (event.getEventName().equalsIgnoreCase("guestCheckIn")) {
            String serviceAreaId = null, status = null, occupancyStatus = null;
            try {
                if (event.getData().has("serviceAreaId"))
                    serviceAreaId = event.getData().getString("serviceAreaId");
                if (event.getData().has("status"))
                    status = event.getData().getString("status");
                if (event.getData().has("occupancyStatus"))
                    occupancyStatus = event.getData().getString("occupancyStatus");

                if (serviceAreaId != null && status != null && occupancyStatus != null && status.equalsIgnoreCase("CHECKOUT")) {
                    updateRoomStatus(Integer.parseInt(serviceAreaId), occupancyStatus);
                }

            } catch (JSONException e) {
                AppLog.logException(e);
            }
        }
    }

    /**
     * A room service area selection does nothing here.
     */
    @Override
    public void onRoomServiceAreaSelected(String filterText, RoomServiceAreasItem item) {

    }

    /**
     * Changes only the first room whose service area id matches, for example 101, then redraws.
     * Nothing happens before the first load. When no room matches, the list is redrawn unchanged.
     */
    private void updateRoomStatus(int roomId, String status) {

        if (rooms == null || rooms.isEmpty()) return;

        for (Object object : rooms) {
            final MinibarRoomsItem currentItem = (MinibarRoomsItem) object;
            if (currentItem.getServiceAreaId() == roomId) {
                currentItem.setRoomOccupancyStatus(status);
                break;
            }
        }
        adapter.notifyDataSetChanged();
    }
}

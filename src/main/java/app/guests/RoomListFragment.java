/*
 * Lists the rooms for one tab and reports its occupancy summary to the host activity.
 * onViewCreated takes the host as a GuestInfoListener and calls loadRooms, which requests service
 * areas for the tab's filter type. onResponse sorts the rooms by id, builds a new adapter,
 * reapplies any search text and sends a summary line tagged with the tab position. Between onStart
 * and onStop the fragment listens on the EventBus for check-in events and updates a room's
 * occupancy in place. Adapter callbacks either forward a long press to the host or open the room
 * detail screen.
 */
package app.guests;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.caltebex.android.R;
import com.caltebex.android.modules.guest_info.activities.RoomDetailActivity;
import com.elrevio.messageboxcore.apis_new.modules.guest_info.minibar_rooms.MinibarRoomsItem;
import com.elrevio.messageboxcore.apis_new.modules.guest_info.rooms_response.RoomServiceAreasItem;
import com.elrevio.messageboxcore.apis_new.modules.guest_info.rooms_response.RoomsListResponse;
import com.elrevio.messageboxcore.preferences.AppPreferences2;
import com.google.gson.Gson;

import app.guestinfo.listeners.GuestInfoListener;
import app.guestinfo.listeners.MinibarRoomListener;

import app.guestinfo.adapters.RoomStatusAdapter;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import events.GuestCheckInEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import ui2.BaseActivity;
import ui2.BaseFragment;

import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

import app.api.ApiListener;
import app.api2.HousekeepingApi;
import app.util.AppLog;
import app.util.NetworkUtils;
import app.util.StringUtils;
import app.chat.mention.DialogHelper2;

public class RoomListFragment extends BaseFragment implements ApiListener, MinibarRoomListener {
    Context context;
    ApiListener callback;
    /**
     * Sent back to the host with each summary.
     */
    int tabPosition;
    /**
     * Passed to the service-area request; set it through setFilterType before loadRooms runs.
     */
    String filterType;
    /**
     * Rooms from the last successful response, sorted by service-area id; the adapter and
     * updateOccupancyStatus both work on this same list.
     */
    List rooms;
    GuestInfoListener listener;
    private ListView listView;
    RoomStatusAdapter adapter;
    /**
     * Last search text accepted by filterRooms, reapplied whenever onResponse builds a new
     * adapter.
     */
    String searchQuery = null;

    /**
     * Builds the header text from a room list; e.g. 10 rooms with 7 guest names give "TOT - 10
     * OCC - 7  VAC - 3", and null gives all zeros.
     */
    private String buildSummaryText(List<RoomServiceAreasItem> mList) {
        if (mList == null) {
            return "TOT - 0  OCC - 0  VAC - 0";
        }
        int OCC = countOccupied(mList);
        // Vacant is every room not counted as occupied, so it never exceeds the total.
        int VAC = mList.size() - OCC;
        return "TOT - " + mList.size() + "  OCC - " + OCC + "  VAC - " + VAC;
    }

    /**
     * A room counts as occupied when it has a non-empty guest name; its occupancy status field is
     * not consulted.
     */
    private int countOccupied(List<RoomServiceAreasItem> mList) {
        if (mList == null) {
            return 0;
        }
        int OCC = 0;
        for (RoomServiceAreasItem model : mList) {
            if (!StringUtils.isEmptyOrNull(model.getGuestName())) {
                OCC++;
            }
        }
        return OCC;
    }

    private void bindViews(View view) {
        this.listView = (ListView) view.findViewById(R.id.listView);
    }


    /**
     * Orders rooms by ascending service-area id.
     */
    private static int compareByServiceAreaId(RoomServiceAreasItem benefit, RoomServiceAreasItem benefit2) {
        return benefit.getServiceAreaId() - benefit2.getServiceAreaId();
    }

    /**
     * Updates only the first room with a matching id. The adapter, when present, is notified even
     * when nothing matched.
     */
    private void updateOccupancyStatus(int serviceAreaId, String mStatus) {
        List<RoomServiceAreasItem> list = this.rooms;
        if (list != null && !list.isEmpty()) {
            for (RoomServiceAreasItem model : list) {
                if (model.getServiceAreaId() == serviceAreaId) {
                    model.setRoomOccupancyStatus(mStatus);
                    break;
                }
            }
            if (this.adapter != null) {
                this.adapter.notifyDataSetChanged();
            }
        }
    }

    @Override

    public void onResponse(int requestCode, JSONObject requestData, JSONObject response) {
        if (requestCode == 542) {
            RoomsListResponse roomsListResponse = new Gson().fromJson(response.toString(), RoomsListResponse.class);
            // The assignment sits inside the condition: a non-success status leaves the previous
            // rooms in place, while a success with no service areas sets rooms to null and skips
            // the rebuild.
            if (roomsListResponse.getStatus().equalsIgnoreCase("success") && (this.rooms = roomsListResponse.getResult().getServiceAreas()) != null) {
                Collections.sort(this.rooms, new Comparator() {
                    @Override // java.util.Comparator
                    public final int compare(Object benefit, Object benefit2) {
                        return compareByServiceAreaId((RoomServiceAreasItem) benefit, (RoomServiceAreasItem) benefit2);
                    }
                });
                if (isFragmentActive()) {
                    // A fresh adapter is built for each response, and the stored query is applied
                    // before the adapter is attached, so the first draw is already filtered.
                    this.adapter = new RoomStatusAdapter(requireActivity(), this.rooms, this);
                    if (this.searchQuery != null) {
                        this.adapter.getFilter().filter(this.searchQuery);
                    }
                    this.listView.setAdapter(this.adapter);
                    this.adapter.notifyDataSetChanged();
                }
            }
            // The summary uses the response's own service areas whatever the status, with zero
            // counts when there is no result; progress is hidden here, so it happens only when
            // both a listener and a context are present.
            if (this.listener != null) {
                Context hostContext = this.context;
                if (hostContext == null) {
                    return;
                }
                this.listener.onRoomItemChanged(this.tabPosition, buildSummaryText(roomsListResponse.getResult() != null ? roomsListResponse.getResult().getServiceAreas() : null), 0);
                ((BaseActivity) hostContext).hideProgress();
            }
        }
    }

    @Override

    public void onErrorResponse(int requestCode, JSONObject requestData, int statusCode, String message) {
        if (isFragmentActive()) {
            ((BaseActivity) this.context).hideProgress();
            DialogHelper2.create(this.context).showMessage(getResources().getString(R.string.server_error));
        }
    }

    @Override

    public void onNetworkError(int requestCode, JSONObject requestData) {
        if (isFragmentActive()) {
            DialogHelper2.create(this.context).showPlainMessage(getResources().getString(R.string.network_failure_msg));
            ((BaseActivity) this.context).hideProgress();
        }
    }

    @Override

    public void onTimeout(int requestCode, JSONObject requestData) {
        if (isFragmentActive()) {
            ((BaseActivity) this.context).hideProgress();
            DialogHelper2.create(this.context).showMessage(getResources().getString(R.string.time_out_error));
        }
    }

    @Override

    public void onAuthError(int requestCode, JSONObject requestData, int statusCode, String message) {
        if (isFragmentActive()) {
            ((BaseActivity) this.context).hideProgress();
        }
    }

    @Override

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.context = requireActivity();
        this.callback = this;
        return inflater.inflate(R.layout.fragment_add_user_screen_four, container, false);
    }

    @Override

    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The host activity must implement GuestInfoListener, or this cast throws.
        this.listener = (GuestInfoListener) this.context;
        bindViews(view);
        loadRooms();
    }

    @Override

    public void onResume() {
        super.onResume();
    }

    @Override

    public void onStart() {
        super.onStart();
        // Because the subscriber is sticky, registering here delivers the latest posted check-in
        // event at once, so one posted while the fragment was stopped is still applied.
        EventBus.getDefault().register(this);
    }

    @Override

    public void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    /**
     * Shows the progress indicator and requests the service areas for filterType together with the
     * stored lite flag; without a network only a message is shown.
     */
    public void loadRooms() {
        if (isFragmentActive()) {
            if (NetworkUtils.getInstance(this.context).isNetworkAvailable()) {
                BaseActivity baseActivity = (BaseActivity) this.context;
                baseActivity.showProgress(getResources().getString(R.string.pls_wait));
                HousekeepingApi housekeepingApi = HousekeepingApi.create(this.context);
                housekeepingApi.getServiceAreas(542, null, this.filterType, AppPreferences2.getInstance(this.context).isHkLiteStatus(), this.callback);
                return;
            }
            DialogHelper2.create(this.context).showPlainMessage(this.context.getResources().getString(R.string.internet_not_available));
        }
    }

    public void setTabPosition(int position) {
        this.tabPosition = position;
    }

    /**
     * The query is applied and kept only when an adapter exists; text given before the first
     * response is neither filtered nor stored, and null is ignored.
     */
    public void filterRooms(String word) {
        if (this.adapter != null && word != null) {
            this.adapter.getFilter().filter(word);
            this.searchQuery = word;
        }
    }

    @Override // app.guestinfo.listeners.MinibarRoomListener
    public void onRoomServiceAreaSelected(String actionType, RoomServiceAreasItem roomItem) {
        // Long presses go to the host unchanged and "minibar" with a room opens the detail screen;
        // any other action type is ignored.
        if (actionType.equalsIgnoreCase("long_press")) {
            this.listener.onRoomServiceAreaChanged("long_press", roomItem);
        } else if (actionType.equalsIgnoreCase("minibar") && roomItem != null) {
            Context hostContext = this.context;
            if (hostContext == null) {
                return;
            }
            ((BaseActivity) hostContext).prepareForNavigation();
            try {
                Intent intent = new Intent(requireActivity(), RoomDetailActivity.class);
                intent.putExtra("roomsItem", roomItem);
                this.context.startActivity(intent);
            } catch (IllegalStateException e) {
                AppLog.logException(e);
            }
        }
    }

    public void setFilterType(String filterType) {
        this.filterType = filterType;
    }

    /**
     * Sticky delivery on the main thread. Only a "CHECKOUT" status updates a room, and all three
     * fields must be present.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(GuestCheckInEvent eventMsg) {
        // Other event names are ignored; each field is read only when its key exists, so a missing
        // key leaves that field null and skips the update.
        if (eventMsg.getEventName().equalsIgnoreCase("guestCheckIn")) {
            String serviceAreaId = null;
            try {
                if (eventMsg.getData().has("serviceAreaId")) {
                    serviceAreaId = eventMsg.getData().getString("serviceAreaId");
                }
                String status = null;
                if (eventMsg.getData().has("status")) {
                    status = eventMsg.getData().getString("status");
                }
                String occupancyStatus = null;
                if (eventMsg.getData().has("occupancyStatus")) {
                    occupancyStatus = eventMsg.getData().getString("occupancyStatus");
                }
                if (serviceAreaId != null && status != null && occupancyStatus != null && status.equalsIgnoreCase("CHECKOUT")) {
                    // The id arrives as a string and is parsed to match the integer service-area
                    // ids in the list.
                    updateOccupancyStatus(Integer.parseInt(serviceAreaId), occupancyStatus);
                }
            } catch (JSONException e) {
                AppLog.logException(e);
            }
        }
    }

    @Override
    public void onMinibarRoomSelected(String action, MinibarRoomsItem menuItem) {
    }
}

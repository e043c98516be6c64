/*
 * Shows one room's guest details and its live room state. After setRoomItem supplies the room,
 * onViewCreated fills the guest header from that item. loadRoomDetails then requests the room
 * state through HousekeepingApi, with this fragment as the listener. onResponse parses the reply
 * with Gson and either binds the state fields or shows a message. The failure callbacks each show
 * their own message and hide the progress indicator that loadRoomDetails showed; the request code
 * 549 ties the request to its response handler.
 */
package app.guests;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.caltebex.android.R;
import com.elrevio.messageboxcore.apis_new.modules.guest_info.internal_room_details.Data;
import com.elrevio.messageboxcore.apis_new.modules.guest_info.internal_room_details.InternalRoomResponse;
import com.elrevio.messageboxcore.apis_new.modules.guest_info.rooms_response.RoomServiceAreasItem;
import com.google.gson.Gson;

import java.text.SimpleDateFormat;
import java.util.Locale;

import ui2.BaseActivity;
import ui2.BaseFragment;

import org.json.JSONObject;

import app.api.ApiListener;
import app.api2.HousekeepingApi;
import app.util.AppLog;
import app.util.NetworkUtils;
import app.util.StringUtils;
import app.chat.mention.DialogHelper2;

public class RoomDetailFragment extends BaseFragment implements ApiListener {
    /**
     * Host activity, captured in onCreateView; later code casts it to BaseActivity for the
     * progress indicator, so the host must be one.
     */
    Context context;
    /**
     * Set to this fragment in onCreateView and passed to the API as the listener for results.
     */
    ApiListener callback;
    /**
     * The room being shown; it must be set through setRoomItem before onViewCreated, since while
     * it is null the header stays unbound and no request is sent.
     */
    RoomServiceAreasItem roomItem;
    /**
     * Kept from onViewCreated so the asynchronous response can bind into the view; bindRoomStatus
     * does nothing while it is null.
     */
    View rootView;

    /**
     * Turns a date-time string into the "MMM dd, yyyy" display form with English month names,
     * returning an empty string for null, blank or unparsable input.
     */
    private String formatDate(String date) {
        String formatted = "";
        if (date == null) {
            return formatted;
        }
        if (date.trim().isEmpty()) {
            return formatted;
        }
        try {
            // Only the text before the first whitespace is parsed, so any time part is dropped; a
            // leading space makes this first token empty, parsing then fails and the empty result
            // is returned.
            String dateStr = date.split("\\s+")[0];
            SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd");
            SimpleDateFormat outputFormat = new SimpleDateFormat("MMM dd, yyyy", Locale.ENGLISH);
            return outputFormat.format(inputFormat.parse(dateStr));
        } catch (Exception e) {
            // Parse failures are logged rather than thrown, so the caller always gets text to set.
            AppLog.logException(e);
            return formatted;
        }
    }

    /**
     * Fills the guest header from roomItem, choosing a vacant or an occupied layout by whether a
     * guest name is present.
     */
    private void bindGuestInfo(View rootView) {
        TextView tvRoomName = (TextView) rootView.findViewById(R.id.guest_name);
        TextView tvRoomNumber = (TextView) rootView.findViewById(R.id.guest_room);
        if (this.roomItem != null) {
            // Vacant case: the date row and VIP badge are hidden, the area name moves to the main
            // line and the vacant label takes the room-number line.
            if (StringUtils.isEmptyOrNull(this.roomItem.getGuestName())) {
                rootView.findViewById(R.id.ll_guest_date).setVisibility(View.GONE);
                rootView.findViewById(R.id.rl_vip).setVisibility(View.GONE);
                tvRoomName.setText(this.roomItem.getServiceAreaName());
                tvRoomNumber.setText(getResources().getString(R.string.vacant_room));
                return;
            }
            // The title and a following space are prefixed only when the title is non-null; with
            // no title the name stands alone.
            tvRoomName.setText((this.roomItem.getGuestTitle() == null ? "" : this.roomItem.getGuestTitle() + " ") + this.roomItem.getGuestName());
            tvRoomNumber.setText(this.roomItem.getServiceAreaName());
            // The VIP badge is hidden when there is no code; otherwise the badge shows the code.
            if (StringUtils.isEmptyOrNull(this.roomItem.getGuestVIPCode())) {
                rootView.findViewById(R.id.rl_vip).setVisibility(View.GONE);
            } else {
                ((TextView) rootView.findViewById(R.id.tv_vip_code)).setText(this.roomItem.getGuestVIPCode());
            }
            ((TextView) rootView.findViewById(R.id.tv_arrival_date)).setText(formatDate(this.roomItem.getArrivalDate()));
            ((TextView) rootView.findViewById(R.id.tv_dep_date)).setText(formatDate(this.roomItem.getDepartureDate()));
        }
    }


    /**
     * Copies the room-state values from the response data into their labels; the presence and
     * do-not-disturb booleans become yes/no and on/off strings.
     */
    private void bindRoomStatus(Data mRoomData) {
        if (this.rootView != null) {
            ((TextView) this.rootView.findViewById(R.id.tv_room_temp_value)).setText(mRoomData.getActualTemp());
            ((TextView) this.rootView.findViewById(R.id.tv_temp_point_value)).setText(mRoomData.getActiveSetPoint());
            ((TextView) this.rootView.findViewById(R.id.tv_fanmode_value)).setText(mRoomData.getFanSpeed());
            TextView tVPresenceValue = (TextView) this.rootView.findViewById(R.id.tv_presence_value);
            tVPresenceValue.setText(mRoomData.isPresence() ? getResources().getString(R.string.yes) : getResources().getString(R.string.no));
            ((TextView) this.rootView.findViewById(R.id.tv_valve_status_value)).setText(mRoomData.getValveStatus());
            ((TextView) this.rootView.findViewById(R.id.tv_door_state_value)).setText("");
            ((TextView) this.rootView.findViewById(R.id.tv_window_state_value)).setText(mRoomData.getWindowState());
            TextView tVRoomStatusValue = (TextView) this.rootView.findViewById(R.id.tv_room_status_value);
            tVRoomStatusValue.setText(mRoomData.isDnd() ? getResources().getString(R.string.on) : getResources().getString(R.string.off));
        }
    }


    @Override // app.api.ApiListener
    public void onResponse(int requestCode, JSONObject requestData, JSONObject response) {
        // Only the room-state request is handled; the code matches the one passed in
        // loadRoomDetails.
        if (requestCode == 549) {
            // Binding is skipped once the fragment is no longer active, but the progress indicator
            // below is hidden either way.
            if (isFragmentActive()) {
                InternalRoomResponse mRoomResponse = new Gson().fromJson(response.toString(), InternalRoomResponse.class);
                // Any status other than "success", in any letter case, is reported as details not
                // available.
                if (mRoomResponse.getStatus().equalsIgnoreCase("success")) {
                    bindRoomStatus(mRoomResponse.getResult().getData());
                } else {
                    DialogHelper2.create(context).showMessage(getResources().getString(R.string.room_details_not_available));
                }
            }
            ((BaseActivity) context).hideProgress();
        }
    }

    @Override

    public void onErrorResponse(int requestCode, JSONObject requestData, int statusCode, String message) {
        if (isFragmentActive()) {
            // A 400 status is reported as details not available; every other error status gets the
            // generic server error.
            if (statusCode == 400) {
                DialogHelper2.create(context).showPlainMessage(getString(R.string.room_details_not_available));
            } else {
                DialogHelper2.create(context).showPlainMessage(getResources().getString(R.string.server_error));
            }
            ((BaseActivity) context).hideProgress();
        }
    }

    @Override

    public void onNetworkError(int requestCode, JSONObject requestData) {
        if (isFragmentActive()) {
            DialogHelper2.create(context).showPlainMessage(getResources().getString(R.string.network_failure_msg));
            ((BaseActivity) context).hideProgress();
        }
    }

    @Override

    public void onTimeout(int requestCode, JSONObject requestData) {
        if (isFragmentActive()) {
            DialogHelper2.create(context).showPlainMessage(getResources().getString(R.string.time_out_error));
            ((BaseActivity) context).hideProgress();
        }
    }

    @Override

    public void onAuthError(int requestCode, JSONObject requestData, int statusCode, String message) {
    }

    @Override

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // requireActivity throws if the fragment is not attached; context and callback must both
        // be set before loadRoomDetails can run.
        context = requireActivity();
        this.callback = this;
        return inflater.inflate(R.layout.fragment_guest_module, container, false);
    }

    @Override

    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Stored before binding so the later response can reach the view.
        this.rootView = view;
        bindGuestInfo(view);
        loadRoomDetails();
    }

    /**
     * Shows the progress indicator and requests the state of the current room, passing its
     * service-area id as text; without a network only a message is shown, and nothing happens when
     * the fragment is inactive or no room is set.
     */
    public void loadRoomDetails() {
        if (isFragmentActive() && this.roomItem != null) {
            if (NetworkUtils.getInstance(this.context).isNetworkAvailable()) {
                BaseActivity baseActivity = (BaseActivity) this.context;
                baseActivity.showProgress(getResources().getString(R.string.pls_wait));
                HousekeepingApi mHousekeepingApi = HousekeepingApi.create(this.context);
                mHousekeepingApi.getRoomState(549, null, "" + this.roomItem.getServiceAreaId(), this.callback);
                return;
            }
            DialogHelper2.create(this.context).showPlainMessage(this.context.getResources().getString(R.string.internet_not_available));
        }
    }

    /**
     * Call before the fragment's view is created; a later call does not rebind or reload on its
     * own.
     */
    public void setRoomItem(RoomServiceAreasItem roomItem) {
        this.roomItem = roomItem;
    }
}

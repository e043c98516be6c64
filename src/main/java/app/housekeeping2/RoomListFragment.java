/*
 * Lists rooms from the DAO, choosing the query by a room status string, and forwards most row
 * actions to the host activity. loadRooms is not called from the lifecycle methods, so the host
 * must call it after the view exists; calls made earlier do nothing because the context is still
 * null. For OOS and OOR lists, a long press opens a room details panel, and its save button sends
 * an "assign" action for the pressed room to the host.
 */
package app.housekeeping2;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.caltebex.android.R;
import com.elrevio.messageboxcore.apis_new.modules.housekeeping.response_models.get_rooms.RoomsItem;
import com.elrevio.messageboxcore.db.db_methods.HousekeepingDao;
import com.elrevio.messageboxcore.preferences.AppPreferences2;

import java.util.ArrayList;

import app.housekeeping.rooms.RoomsAdapter;
import app.housekeeping.rooms.RoomsAdapter.RoomActionListener;
import ui2.BaseFragment;
import roomdetails.RoomDetailsViewHolder;
import listeners.ActionListener;

public class RoomListFragment extends BaseFragment implements RoomActionListener {

    private RoomsAdapter roomAdapter;
    private RecyclerView roomList;
    Context context;
    ActionListener host;
    private LinearLayout contentLayout;
    private RelativeLayout emptyLayout;

    String userKey;
    CharSequence filterText = "";
    private final int startPosition = 0;
    private final int endPosition = 0;

    /**
     * Passed both to the adapter and to the inspection-failed query.
     */
    int filterId = 1;
    /**
     * Selects which DAO query loadRooms runs; it is compared case-insensitively.
     */
    String roomStatus = "";

    /**
     * Created in initViews from the fragment's view; the cancel and save buttons close it.
     */
    RoomDetailsViewHolder roomSheet;
    /**
     * Set on a long press and read when the details panel is confirmed.
     */
    RoomsItem selectedRoom;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        return inflater.inflate(R.layout.fragment_hk_request_lists, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        context  = requireActivity();
        // The host activity must implement ActionListener, or this cast throws ClassCastException.
        host = (ActionListener) context;
        userKey = AppPreferences2.getInstance(context).getUserId();
        initViews(view);
        bindClickListeners();
    }

    private void bindClickListeners() {
        roomSheet.cancelButton.setOnClickListener(this::onCancelClick);
        roomSheet.saveButton.setOnClickListener(this::onConfirmClick);
    }

    private void initViews(View view) {

        contentLayout = view.findViewById(R.id.ll_outer);
        ProgressBar progressBar = view.findViewById(R.id.progressBar2);
        emptyLayout = view.findViewById(R.id.ll_nomsgs);

        contentLayout.setVisibility(View.INVISIBLE);
        // The progress bar is never shown; loadRooms switches straight between content and the
        // empty state.
        progressBar.setVisibility(View.GONE);

        roomList = view.findViewById(R.id.lv_inbox);

        TextView noRecordsTv = view.findViewById(R.id.tv_nomsgs);
        noRecordsTv.setText(R.string.no_request);

        // The panel's content depends on whether the current user is in group 3, according to the
        // preferences.
        roomSheet = new RoomDetailsViewHolder(view, AppPreferences2.getInstance(context).isUserGroup3());
    }

    private void onCancelClick(View view) {
        roomSheet.hide();
    }

    /**
     * The panel is hidden before the assignment is forwarded; the room sent is the one from the
     * last long press.
     */
    private void onConfirmClick(View view) {
        roomSheet.hide();
        assignRoom();
    }

    private void assignRoom() {
        host.onRoomAction("assign", selectedRoom);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    public void loadRooms() {

        if (context != null) {
            ArrayList rooms;

            // "inspection_failed" uses its own query scoped by filter id, "inspected_rooms"
            // becomes the DAO status "INSPECTED", and any other value, such as "OOS", is passed
            // through unchanged.
            if (roomStatus.equalsIgnoreCase("inspection_failed")) {
                rooms = HousekeepingDao.getInstance(context).getInspectionFailedRooms(roomStatus, filterId);
            } else if (roomStatus.equalsIgnoreCase("inspected_rooms")) {
                rooms = HousekeepingDao.getInstance(context).getRooms("INSPECTED");
            } else {
                rooms = HousekeepingDao.getInstance(context).getRooms(roomStatus);
            }

            roomAdapter = new RoomsAdapter(context, rooms, filterId, this, 1);
            roomList.setAdapter(roomAdapter);
            roomAdapter.notifyDataSetChanged();

            // Each load creates a fresh adapter, so stored search text is applied again.
            if (filterText.length() > 0) {
                if (roomAdapter != null) roomAdapter.getFilter().filter(filterText);
            }

            // The empty state follows the unfiltered room list.
            if (!rooms.isEmpty()) {
                contentLayout.setVisibility(View.VISIBLE);
                emptyLayout.setVisibility(View.GONE);
            } else {
                emptyLayout.setVisibility(View.VISIBLE);
                contentLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Stores the text so the next loadRooms reapplies it, and filters the current adapter at once
     * if one exists.
     */
    public void filterRooms(CharSequence filterText) {
        this.filterText = filterText;

        if (roomAdapter != null) roomAdapter.getFilter().filter(filterText);
    }

    public void setRoomStatus(String roomStatus) {
        this.roomStatus = roomStatus;
    }

    public void setFilterId(int filterId) {
        this.filterId = filterId;
    }

    /**
     * "select" is always forwarded. On OOS or OOR lists, only a long press is handled, by opening
     * the details panel, and other actions are dropped. On any other list, every action goes to
     * the host.
     */
    @Override
    public void onRoomAction(String action,  RoomsItem room) {

        if (action.equalsIgnoreCase("select")) {
            host.onRoomAction(action, room);
        } else if ((roomStatus.equalsIgnoreCase("OOS") || roomStatus.equalsIgnoreCase("OOR"))) {

            if (action.equalsIgnoreCase("long_press")) {
                roomSheet.show();
                // The room is stored before binding, so confirming the panel assigns this room.
                selectedRoom = room;
                roomSheet.bind(context, room);
            }
        } else {
            host.onRoomAction(action, room);
        }
    }
}

/*
 * Shows one housekeeping list (requests, rooms or guests) chosen by the ITEM_TYPE and LISTING_TYPE
 * intent extras, hosting a matching fragment in R.id.fragment. For most list types it fires an API
 * call tagged with a numeric request code, and onResponse routes each reply by that code: it
 * parses the JSON with Gson, saves it through HousekeepingDao or GuestRoomDao, and tells the
 * visible fragment to reload. currentTab and the per-type fragment fields record which fragment is
 * shown, so replies, removals and filter text reach only that one. Room menus, rush-room and DND
 * toggles, and staff assignment send update calls whose success dialogs lead to a full reload.
 * onCreate must read the extras and find the views before the first show method runs.
 */
package com.caltebex.android.modules.housekeeping.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.caltebex.android.R;
import com.caltebex.android.modules.guest_info.activities.RoomDetailActivity;
import com.elrevio.messageboxcore.apis_new.modules.guest_info.dueIn_guests.DueInGuestListItem;
import com.elrevio.messageboxcore.apis_new.modules.guest_info.guest_list_response.GuestListData;
import com.elrevio.messageboxcore.apis_new.modules.guest_info.guest_list_response.GuestListItem;
import com.elrevio.messageboxcore.apis_new.modules.guest_info.rooms_response.RoomServiceAreasItem;
import com.elrevio.messageboxcore.apis_new.modules.housekeeping.response_models.clean_rooms.CleanedRoomsResponse;
import com.elrevio.messageboxcore.apis_new.modules.housekeeping.response_models.get_requests.HKRequestItem;
import com.elrevio.messageboxcore.apis_new.modules.housekeeping.response_models.get_requests.HKRequests;
import com.elrevio.messageboxcore.apis_new.modules.housekeeping.response_models.get_rooms.GetRoomsResponse;
import com.elrevio.messageboxcore.apis_new.modules.housekeeping.response_models.get_rooms.RoomsItem;
import com.elrevio.messageboxcore.apis_new.modules.housekeeping.response_models.hK_task_status_update.HKTaskStatusUpdate;
import com.elrevio.messageboxcore.apis_new.modules.housekeeping.response_models.room_status_update_response.RoomStatusUpdateResponse;
import com.elrevio.messageboxcore.db.db_methods.GuestRoomDao;
import com.elrevio.messageboxcore.db.db_methods.HousekeepingDao;
import com.elrevio.messageboxcore.models.ChatItem;
import com.elrevio.messageboxcore.preferences.AppPreferences2;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.gson.Gson;

import listeners.ActionListener;
import app.housekeeping.rooms.AdditionInfoAdapter;
import app.api.ApiListener;
import ui2.BaseActivity;
import app.callbacks.IndexListener;
import app.callbacks.UpdateListener;
import app.provider.ChatMessageStore;
import app.chat.mention.DialogHelper2;
import org.greenrobot.eventbus.Subscribe;
import app.event.bus.ListWrapper;
import app.guestinfo.listeners.GuestInfoListener;
import app.guests.InHouseGuestsFragment;
import app.guests.PreArrivalGuestsFragment;
import app.housekeeping.RoomRequestHelper;
import app.housekeeping2.HousekeepingFilterSheet;
import app.housekeeping2.RequestListFragment;
import app.housekeeping2.RequestsFragment;
import app.housekeeping2.RoomListFragment;
import app.housekeeping2.StatusRequestsFragment;
import api.housekeeping.HousekeepingApi;
import app.util.AppLog;
import app.util.Base64Utils;
import app.util.NetworkUtils;
import app.util.StringUtils;
import app.util.WindowPreferences;

import java.util.List;
import java.util.Objects;

import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements several callback interfaces at once; many of the overridden callbacks have empty
 * bodies, and only those with code react, by refetching, reloading a fragment or opening a dialog.
 */
public class HousekeepingListing extends BaseActivity implements ActionListener, ApiListener,
        IndexListener, UpdateListener, GuestInfoListener, PreArrivalGuestsFragment.GuestSelectionListener,
        HousekeepingFilterSheet.FilterListener {

    /**
     * Shared handle to the live listing. registerInstance sets it, and onDestroy clears it only
     * while it still points at the activity being destroyed, so an older screen finishing late
     * does not wipe a newer one's registration.
     */
    public static UpdateListener instance;
    /**
     * Passed to every API call; it is the activity itself, so all replies come back to onResponse
     * and the error callbacks further down.
     */
    ApiListener apiListener;
    LinearLayout specialInstructionsSheet;
    BottomSheetBehavior specialInstructionsBehavior;
    /**
     * At most one of these fragment fields is used per activity, because itemType never changes
     * after readIntentExtras; the others stay null, which is why callers check them before use.
     */
    StatusRequestsFragment listFragment;
    RequestsFragment inspectFragment;
    RequestListFragment inspectedFragment;
    RoomListFragment roomsFragment;
    InHouseGuestsFragment inHouseGuestFragment;
    PreArrivalGuestsFragment preArrivalFragment;
    RoomRequestHelper actionHelper;
    FragmentManager fragmentManager;
    FragmentTransaction fragmentTransaction;
    /**
     * Request that the rush-room and DND dialogs act on, set from a tapped item or from the
     * request_id extra; the 727 and 723 reply handlers read it again to find its request status
     * and chat id.
     */
    HKRequestItem selectedRequest;
    /**
     * Stored before the staff picker opens so onActivityResult can send this room's id once a
     * staff member is chosen.
     */
    RoomsItem selectedRoom;
    private ImageView clearButton;
    /**
     * Selects the fragment, the fetch call, the toolbar title, the filter routing and the refresh
     * path; it keeps its initial value when the ITEM_TYPE extra is absent.
     */
    String itemType = "";
    String searchTerm;
    /**
     * Comes from LISTING_TYPE and is passed to the fragments, to several fetch calls and to the
     * DAO saves as part of the storage key; without the extra it stays at the int default of 0.
     */
    private int listingType;
    private EditText filterEditText;
    Context context;
    /**
     * Only a listing type equal to this value can show the toolbar filter button; see setupToolbar
     * for the item types that are still excluded.
     */
    final int fixedListingType = 2;
    /**
     * Set by each show method: 1 for the status-request lists (default and inspection_failed), 2
     * for inspect, 3 for inspected and closed_task_today, 4 for room lists, 5 for in-house guests
     * and 6 for pre-arrival guests. Reply and removal handlers compare against it so that only the
     * shown fragment reloads.
     */
    private int currentTab = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout must be set before any findViewById below, since every later step looks up
        // views from it.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_housekeeping_listing);

        context = HousekeepingListing.this;
        actionHelper = new RoomRequestHelper();

        // Must run first: setupToolbar picks its title from itemType, and showListingForType
        // switches on it.
        readIntentExtras();
        setupToolbar();
        // filterEditText has to be found before showListingForType, because every show method
        // clears its text.
        findFilterViews();

        // When opened for a specific request, the request is read from the local database so the
        // rush-room and DND reply handlers have a selectedRequest.
        if (getIntent().getStringExtra("request_id") != null) {
            selectedRequest = loadRequestById(getIntent().getStringExtra("request_id"));
        }

        // Registration comes before the first fetch, because the fetch methods pass apiListener to
        // the API and it is still null until this call.
        registerInstance(this);
        // false means the default list may skip its fetch; see fetchDelayedTasks.
        showListingForType(false);
        // The watcher is attached only after the first fragment exists, so the setText("") done by
        // the show method does not filter anything, while the SEARCH_TERM text applied inside this
        // method does reach the new fragment.
        setupFilterWatcher();
        setClickListeners();
    }


    /**
     * Any ListWrapper event only reloads the rooms fragment, if one exists; the other list types
     * ignore it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ListWrapper wrapper) {
        // The delivery already runs on the main thread; posting again defers the reload until the
        // current event dispatch has returned.
        new Handler(Looper.getMainLooper()).post(() -> {
            refreshRoomsFragment();
        });
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Records the name of the current window in WindowPreferences each time the screen comes
        // to the front.
        WindowPreferences.getInstance(context).setWindow("hk_listing_window");
        // A pending refresh flag causes one full reload with the loader, and is then cleared so
        // later resumes do not reload again until the flag is set once more.
        if (AppPreferences2.getInstance(context).isHkRefreshStatus()) {
            reloadListing();
            AppPreferences2.getInstance(context).setHkRefreshStatus(false);
        }
    }

    /**
     * Null when the item type is not a room list, in which case nothing happens.
     */
    private void refreshRoomsFragment() {
        if (roomsFragment != null) {
            roomsFragment.loadRooms();
        }
    }

    /**
     * Only the "rushRoom" action is handled, and every other action is ignored. It opens one of
     * three yes/no dialogs: DND takes precedence, so a request in "dnd" state is only offered DND
     * removal; otherwise a rush status of "1" offers to stop the rush and any other value offers
     * to start it.
     */
    @Override
    public void onHousekeepingRequestAction(String action, HKRequestItem item) {
        if (action.equalsIgnoreCase("rushRoom")) {

            try {
                // A short 50 ms buzz as feedback for the long press; any failure, including a
                // missing vibrator service, is logged so the dialog still opens.
                Vibrator vibrator = context.getSystemService(Vibrator.class);
                vibrator.vibrate(VibrationEffect.createOneShot(50, VibrationEffect.DEFAULT_AMPLITUDE));
            } catch (Exception e) {
                AppLog.logException(e);

            }

            // Kept before the dialog opens, because setDndStatus and the later reply handling read
            // selectedRequest rather than item.
            selectedRequest = item;

            // item and selectedRequest are the same object at this point, so both null check and
            // comparison look at one task status.
            if (item.getTaskStatus() != null && selectedRequest.getTaskStatus().equalsIgnoreCase("dnd")) {
                DialogHelper2.create(context).showTwoOptions(getResources().getString(com.caltebex.android.R.string.disable_dnd),
                        this::onDisableDndClick, HousekeepingListing::noOpClick);
            } else {
                if (selectedRequest.getRushRoomStatus() != null && selectedRequest.getRushRoomStatus().equalsIgnoreCase("1")) {
                    DialogHelper2.create(context).showTwoOptions(getResources().getString(com.caltebex.android.R.string.disable_rush_room),
                            view -> onStopRushRoomClick(item, view), HousekeepingListing::noOpRushRoomClick);
                } else {
                    DialogHelper2.create(context).showTwoOptions(getResources().getString(com.caltebex.android.R.string.enable_rush_room),
                            view -> onStartRushRoomClick(item, view), HousekeepingListing::noOpEnableClick);
                }
            }

        }
    }

    private void showAddItemDialog() {

        // Whatever the sheet reports back, onFragmentEvent ignores the arguments and just
        // refreshes the current fragment.
        HousekeepingFilterSheet bottomSheet = new HousekeepingFilterSheet(context, this::onFragmentEvent);

        // The same six item types that showListingForType sends to the rooms list get list type 2;
        // every other type gets 1.
        if (itemType.equalsIgnoreCase("PICKUP") || itemType.equalsIgnoreCase("OOS") || itemType.equalsIgnoreCase("OOR") || itemType.equalsIgnoreCase("BACKLOG") || itemType.equalsIgnoreCase("inspected_rooms") || itemType.equalsIgnoreCase("cleaned")) {
            bottomSheet.setListType(2);
        } else {
            bottomSheet.setListType(1);
        }

        bottomSheet.setFilterType(itemType);
        bottomSheet.setShowCloseButton(true);
        bottomSheet.show(getSupportFragmentManager(), "Add_item");

    }

    /**
     * Rebuilds the current list with showLoader set to true, which forces the default list to
     * fetch even when its reload flag is off.
     */
    private void reloadListing() {
        showListingForType(true);
    }

    private void onDndDisabledAck(View view) {
        reloadListing();
    }

    /**
     * Each show method follows the same pattern: start the fetch, clear the filter, record
     * currentTab, then replace the fragment container with a new fragment whose field the reply
     * handler later uses.
     */
    private void showInHouseGuestList() {
        fetchGuestList();
        // On a reload the watcher is already attached, so clearing here sends an empty filter to
        // the previous fragment, which is then replaced just below.
        filterEditText.setText("");
        currentTab = 5;
        findViewById(R.id.fragment).setVisibility(View.VISIBLE);
        fragmentManager = getSupportFragmentManager();
        fragmentTransaction = fragmentManager.beginTransaction();
        inHouseGuestFragment = new InHouseGuestsFragment();
        inHouseGuestFragment.setListType(5);
        fragmentTransaction.replace(R.id.fragment, inHouseGuestFragment);
        fragmentTransaction.commit();
    }

    /**
     * Used for both "inspected" and "closed_task_today"; both fetch under code 703 and share the
     * same fragment and tab number.
     */
    private void showInspectedList() {
        fetchInspectedRooms();
        filterEditText.setText("");
        currentTab = 3;
        findViewById(R.id.fragment).setVisibility(View.VISIBLE);
        fragmentManager = getSupportFragmentManager();
        fragmentTransaction = fragmentManager.beginTransaction();
        inspectedFragment = new RequestListFragment();
        // listingType is handed over as the property id, and itemType as the request type.
        inspectedFragment.setPropertyId(listingType);
        inspectedFragment.setRequestType(itemType);
        fragmentTransaction.replace(R.id.fragment, inspectedFragment);
        fragmentTransaction.commit();
    }

    /**
     * Fetches under code 718 and shows the result in the same StatusRequestsFragment type as the
     * default list, so currentTab stays 1.
     */
    private void showInspectionFailedList() {
        fetchRequests(true);
        filterEditText.setText("");
        currentTab = 1;
        findViewById(R.id.fragment).setVisibility(View.VISIBLE);
        fragmentManager = getSupportFragmentManager();
        fragmentTransaction = fragmentManager.beginTransaction();
        listFragment = new StatusRequestsFragment();
        listFragment.setStatus(listingType);
        listFragment.setStatusKey(itemType);
        fragmentTransaction.replace(R.id.fragment, listFragment);
        fragmentTransaction.commit();
    }


    /**
     * Fetches under code 726; the reply refreshes this fragment only while currentTab is 2.
     */
    private void showInspectList() {
        fetchInspectRooms();
        filterEditText.setText("");
        currentTab = 2;
        findViewById(R.id.fragment).setVisibility(View.VISIBLE);
        fragmentManager = getSupportFragmentManager();
        fragmentTransaction = fragmentManager.beginTransaction();
        inspectFragment = new RequestsFragment();
        inspectFragment.setStatus(listingType);
        inspectFragment.setStatusKey(itemType);
        fragmentTransaction.replace(R.id.fragment, inspectFragment);
        fragmentTransaction.commit();
    }

    /**
     * The String switch matches the exact case of itemType, while most other checks in the class
     * use equalsIgnoreCase. showLoader only matters for the default branch.
     */
    private void showListingForType(boolean showLoader) {
        switch (itemType) {
            case "pre_arrival_guest":
                showPreArrivalList();
                break;

            case "in_house_guest":
                showInHouseGuestList();
                break;

            case "inspected":
            case "closed_task_today":
                showInspectedList();
                break;

            case "inspection_failed":
                showInspectionFailedList();
                break;

            case "inspect":
                showInspectList();
                break;

            case "PICKUP":
            case "OOS":
            case "OOR":
            case "BACKLOG":
            case "inspected_rooms":
            case "cleaned":
                showRoomsList();
                break;

            default:
                showDefaultList(showLoader);
                break;
        }
    }

    /**
     * "rush_rooms" fetches under 721, and every other item type that reaches here (to_do,
     * in_progress, delayed and any unknown value) fetches under 725, which may be skipped. Both
     * replies are saved off the main thread by saveRequestsToDb.
     */
    private void showDefaultList(boolean showLoader) {
        if (itemType.equalsIgnoreCase("rush_rooms")) {
            fetchRushRooms();
        } else {
            fetchDelayedTasks(showLoader);
        }

        filterEditText.setText("");
        currentTab = 1;
        findViewById(R.id.fragment).setVisibility(View.VISIBLE);
        fragmentManager = getSupportFragmentManager();
        fragmentTransaction = fragmentManager.beginTransaction();
        listFragment = new StatusRequestsFragment();
        listFragment.setStatus(listingType);
        listFragment.setStatusKey(itemType);
        fragmentTransaction.replace(R.id.fragment, listFragment);
        fragmentTransaction.commit();
    }

    /**
     * fetchRoomsByItemType picks the endpoint for the room item type; replies under 717 or 724
     * reload roomsFragment once saved.
     */
    private void showRoomsList() {
        fetchRoomsByItemType(true);
        filterEditText.setText("");
        currentTab = 4;
        findViewById(R.id.fragment).setVisibility(View.VISIBLE);
        fragmentManager = getSupportFragmentManager();
        fragmentTransaction = fragmentManager.beginTransaction();
        roomsFragment = new RoomListFragment();
        roomsFragment.setFilterId(listingType);
        roomsFragment.setRoomStatus(itemType);
        fragmentTransaction.replace(R.id.fragment, roomsFragment);
        fragmentTransaction.commit();
    }

    /**
     * Unlike the other show methods, no request is sent here; the fragment is only created and
     * shown.
     */
    private void showPreArrivalList() {
        filterEditText.setText("");
        currentTab = 6;
        findViewById(R.id.fragment).setVisibility(View.VISIBLE);
        fragmentManager = getSupportFragmentManager();
        fragmentTransaction = fragmentManager.beginTransaction();
        preArrivalFragment = new PreArrivalGuestsFragment();
        preArrivalFragment.setListType(6);
        fragmentTransaction.replace(R.id.fragment, preArrivalFragment);
        fragmentTransaction.commit();
    }

    /**
     * Handles three room actions: a long press opens the status menu when the helper offers at
     * least one action for the room, "assign" opens the staff picker, and "select" opens the room
     * detail screen when the room has an id.
     */
    @Override
    public void onRoomAction(String action, RoomsItem room) {
        if (action.equalsIgnoreCase("long_press")) {
            // An empty list means no menu opens at all for this room.
            List<String> actions = actionHelper.getAvailableActions(room);
            if (!actions.isEmpty()) {
                showRoomMenu(room, actions);
            }
        } else if (action.equalsIgnoreCase("assign")) {
            selectedRoom = room;
            startAssignStaff(room);
        } else if (action.equalsIgnoreCase("select")) {
            if (!StringUtils.isEmptyOrNull(room.getId())) {
                Intent intent = new Intent(HousekeepingListing.this, RoomDetailActivity.class);
                // isFromHk tells the detail screen it was opened from housekeeping; AREA_ID and
                // AREA_NAME carry the room.
                intent.putExtra("isFromHk", true);
                intent.putExtra("AREA_ID", room.getId());
                intent.putExtra("AREA_NAME", room.getName());
                context.startActivity(intent);
            }
        }
    }

    /**
     * Request code 1 is what onActivityResult checks before sending the assignment.
     */
    private void startAssignStaff(RoomsItem room) {
        Intent intent = actionHelper.createSelectButlersIntent(this, room);
        startActivityForResult(intent, 1);
    }

    /**
     * Both arguments are ignored; any filter change leads to the same refresh of whichever
     * fragment is current.
     */
    private void onFragmentEvent(int actionType, String data) {
        refreshCurrentFragment();
    }

    // A filter sheet that the system restores (after a rotation) finds the screen through this.
    @Override
    public void onFilterChanged(int listType, String filterText) {
        // Reuses the same refresh path as the filter sheet's own callback.
        onFragmentEvent(listType, filterText);
    }

    /**
     * Picks the fragment to refresh from itemType: inspect, inspected or closed_task_today,
     * inspection_failed, the six room types, and finally listFragment for every other value. Each
     * branch checks its fragment for null first.
     */
    private void refreshCurrentFragment() {
        if (itemType.equalsIgnoreCase("inspect") && inspectFragment != null) {
            inspectFragment.refreshList();
        } else if (itemType.equalsIgnoreCase("inspected") && inspectedFragment != null) {
            inspectedFragment.loadRequests();
        } else if (itemType.equalsIgnoreCase("closed_task_today") && inspectedFragment != null) {
            inspectedFragment.loadRequests();
        } else if (itemType.equalsIgnoreCase("inspection_failed") && listFragment != null) {
            listFragment.reloadRequests();
        } else if (itemType.equalsIgnoreCase("cleaned") || itemType.equalsIgnoreCase("PICKUP") || itemType.equalsIgnoreCase("OOS") || itemType.equalsIgnoreCase("OOR") || itemType.equalsIgnoreCase("BACKLOG") || itemType.equalsIgnoreCase("inspected_rooms")) {
            if (roomsFragment != null) {
                roomsFragment.loadRooms();
            }
        } else if (listFragment != null) {
            listFragment.reloadRequests();
        }
    }

    /**
     * Reads the request from local storage only; no network call is made here.
     */
    private HKRequestItem loadRequestById(String requestId) {
        return HousekeepingDao.getInstance(context).getRequestById(requestId);
    }

    /**
     * Sends status "rushRoomStop" for the request's allocation id under code 727, the same code as
     * startRushRoom, so onResponse treats both replies alike. A JSON error is only logged and the
     * request is still sent.
     */
    private void stopRushRoom(HKRequestItem requestItem) {
        if (NetworkUtils.getInstance(context).isConnected()) {
            showLoader(getString(R.string.pls_wait));
            JSONObject payload = new JSONObject();
            try {
                payload.put("allocationId", requestItem.getId());
                payload.put("status", "rushRoomStop");
                payload.put("statusDescription", "rushRoomStop");
            } catch (JSONException e) {
                AppLog.logException(e);
            }
            HousekeepingApi.getInstance(context)
                    .getHousekeepingLogHistory(727, payload, apiListener);
        } else {
            DialogHelper2.create(context).showPlainMessage(context.getResources()
                    .getString(R.string.internet_not_available));
        }
    }

    /**
     * Mirror of stopRushRoom with status "rushRoom"; offline, it only shows the no-internet
     * message and sends nothing.
     */
    private void startRushRoom(HKRequestItem requestItem) {
        if (NetworkUtils.getInstance(context).isConnected()) {
            showLoader(getString(R.string.pls_wait));
            JSONObject payload = new JSONObject();
            try {
                payload.put("allocationId", requestItem.getId());
                payload.put("status", "rushRoom");
                payload.put("statusDescription", "rushRoom");
            } catch (JSONException e) {
                AppLog.logException(e);
            }
            HousekeepingApi.getInstance(context)
                    .getHousekeepingLogHistory(727, payload, apiListener);
        } else {
            DialogHelper2.create(context).showPlainMessage(context.getResources()
                    .getString(R.string.internet_not_available));
        }
    }

    /**
     * Negative-option handler for the rush-room dialogs; it does nothing.
     */
    private static void noOpRushRoomClick(View view) {
    }

    private static void noOpEnableClick(View view) {
    }

    /**
     * Adapter that drops the clicked View so the dialog callback can pass the captured request.
     */
    private void onStartRushRoomClick(HKRequestItem requestItem, View view) {
        startRushRoom(requestItem);
    }

    private void onStopRushRoomClick(HKRequestItem requestItem, View view) {
        stopRushRoom(requestItem);
    }

    /**
     * Negative-option handler for the DND dialog; it does nothing.
     */
    private static void noOpClick(View view) {
    }

    /**
     * Only ever disables DND, so the request goes out under code 723.
     */
    private void onDisableDndClick(View view) {
        setDndStatus(false);
    }

    /**
     * Required by one of the listener interfaces; nothing happens on dismiss.
     */
    @Override
    public void onDismiss() {
    }

    /**
     * Back arrow in the toolbar closes the screen.
     */
    private void onLeftFrameClick(View view) {
        finish();
    }

    /**
     * Refresh icon in the toolbar rebuilds the list and forces a fetch.
     */
    private void onRightFrameClick(View view) {
        reloadListing();
    }

    /**
     * The filter button is visible only under the conditions in setupToolbar.
     */
    private void onSearchClick(View view) {
        showAddItemDialog();
    }

    /**
     * Clearing the text also hides this button and sends an empty filter to the fragment through
     * the watcher.
     */
    private void onClearFilterClick(View view) {
        filterEditText.setText("");
    }

    /**
     * Close button of the special-instructions sheet.
     */
    private void onInstructionsCloseClick(View view) {
        hideInstructionsSheet();
    }

    private void setClickListeners() {
        // All four views must exist in the layout, since each findViewById result is used without
        // a null check.
        findViewById(R.id.leftFrame).setOnClickListener(this::onLeftFrameClick);
        findViewById(R.id.rightFrame).setOnClickListener(this::onRightFrameClick);
        findViewById(R.id.rightSearch).setOnClickListener(this::onSearchClick);
        findViewById(R.id.spl_instrtns_close).setOnClickListener(this::onInstructionsCloseClick);
    }

    /**
     * OK handler for the reassignment success dialog.
     */
    private void reloadAfterReassign(View view) {
        reloadListing();
    }

    /**
     * Each menu handler closes the sheet, which is not cancelable, and then sends the fixed status
     * word of the chosen button.
     */
    private void onCleanSelected(BottomSheetDialog dialog, RoomsItem room, View view) {
        dialog.dismiss();
        sendRoomStatus("Clean", room);
    }

    private void onOosSelected(BottomSheetDialog dialog, RoomsItem room, View view) {
        dialog.dismiss();
        sendRoomStatus("OOS", room);
    }

    private void onOooSelected(BottomSheetDialog dialog, RoomsItem room, View view) {
        dialog.dismiss();
        sendRoomStatus("OOO", room);
    }

    private void onDirtySelected(BottomSheetDialog dialog, RoomsItem room, View view) {
        dialog.dismiss();
        sendRoomStatus("Dirty", room);
    }

    private void onInspectedSelected(BottomSheetDialog dialog, RoomsItem room, View view) {
        dialog.dismiss();
        sendRoomStatus("Inspected", room);
    }

    /**
     * Cancel is the only way to close the menu without choosing an action, because the sheet is
     * not cancelable.
     */
    private static void onCancelMenu(BottomSheetDialog dialog, View view) {
        dialog.dismiss();
    }

    private void onPickupSelected(BottomSheetDialog dialog, RoomsItem room, View view) {
        dialog.dismiss();
        sendRoomStatus("Pickup", room);
    }

    /**
     * RoomRequestHelper maps the status word to a status code for this room and builds the
     * payload; the loader is shown only after the payload is built, so a JSONException sends
     * nothing and leaves no loader. Unlike the fetch methods, it does not check connectivity
     * first. The reply arrives under 720.
     */
    private void sendRoomStatus(String value, RoomsItem room) {
        String status = actionHelper.mapStatusCode(value, room, value);
        JSONObject payload = new JSONObject();
        try {
            payload = actionHelper.buildRoomPayload(room, payload, status);
            showLoader(getString(R.string.pls_wait));
            HousekeepingApi.getInstance(context).getOccupancy(720, payload, apiListener);
        } catch (JSONException e) {
            AppLog.logException(e);
        }
    }

    private void showRoomMenu(RoomsItem room, List<String> actions) {
        // The view is inflated with no parent because it becomes the content of the bottom sheet
        // dialog.
        View bottomSheetView = getLayoutInflater().inflate(R.layout.bottom_sheet_hk_menu, null);
        BottomSheetDialog dialog = new BottomSheetDialog(this);
        dialog.setContentView(bottomSheetView);
        // Not cancelable, so tapping outside or pressing back does not close the menu.
        dialog.setCancelable(false);

        TextView titleView = bottomSheetView.findViewById(R.id.menu_title);
        TextView assignBtn = bottomSheetView.findViewById(R.id.menu_assign);
        TextView oosBtn = bottomSheetView.findViewById(R.id.menu_oos);
        TextView oooBtn = bottomSheetView.findViewById(R.id.menu_ooo);
        TextView dirtyBtn = bottomSheetView.findViewById(R.id.menu_dirty);
        TextView cleanBtn = bottomSheetView.findViewById(R.id.menu_clean);
        TextView inspectedBtn = bottomSheetView.findViewById(R.id.menu_inspected);
        TextView pickupBtn = bottomSheetView.findViewById(R.id.menu_pickup);
        TextView cancelBtn = bottomSheetView.findViewById(R.id.menu_cancel);

        // The title joins the room name and room type name through the s_hyphen_s format string.
        titleView.setText(String.format(getString(R.string.s_hyphen_s),
                room.getName(), room.getRoomTypeName()));

        // Each missing action also hides the divider above the next entry
        if (actions.contains("Assign")) {
            assignBtn.setOnClickListener(v -> onAssignSelected(dialog, room, v));
        } else {
            assignBtn.setVisibility(View.GONE);
        }
        // For example, with actions [Assign, Clean], OOS, OOO, Dirty, Inspected and Pickup are
        // hidden, along with div_assign, div_oos, div_ooo, div_clean and div_inspected; only
        // div_dirty remains, between Assign and Clean. A missing Assign hides no divider.
        if (actions.contains("OOS")) {
            oosBtn.setOnClickListener(v -> onOosSelected(dialog, room, v));
        } else {
            oosBtn.setVisibility(View.GONE);
            bottomSheetView.findViewById(R.id.div_assign).setVisibility(View.GONE);
        }
        if (actions.contains("OOO")) {
            oooBtn.setOnClickListener(v -> onOooSelected(dialog, room, v));
        } else {
            oooBtn.setVisibility(View.GONE);
            bottomSheetView.findViewById(R.id.div_oos).setVisibility(View.GONE);
        }
        if (actions.contains("Dirty")) {
            dirtyBtn.setOnClickListener(v -> onDirtySelected(dialog, room, v));
        } else {
            dirtyBtn.setVisibility(View.GONE);
            bottomSheetView.findViewById(R.id.div_ooo).setVisibility(View.GONE);
        }
        if (actions.contains("Clean")) {
            cleanBtn.setOnClickListener(v -> onCleanSelected(dialog, room, v));
        } else {
            cleanBtn.setVisibility(View.GONE);
            bottomSheetView.findViewById(R.id.div_dirty).setVisibility(View.GONE);
        }
        if (actions.contains("Inspected")) {
            inspectedBtn.setOnClickListener(v -> onInspectedSelected(dialog, room, v));
        } else {
            inspectedBtn.setVisibility(View.GONE);
            bottomSheetView.findViewById(R.id.div_clean).setVisibility(View.GONE);
        }
        if (actions.contains("Pickup")) {
            pickupBtn.setOnClickListener(v -> onPickupSelected(dialog, room, v));
        } else {
            pickupBtn.setVisibility(View.GONE);
            bottomSheetView.findViewById(R.id.div_inspected).setVisibility(View.GONE);
        }

        // Cancel is wired whatever the actions are, so the sheet can always be closed.
        cancelBtn.setOnClickListener(view -> onCancelMenu(dialog, view));
        dialog.show();
    }

    /**
     * Does the same as the "assign" room action, but closes the menu first.
     */
    private void onAssignSelected(BottomSheetDialog dialog, RoomsItem room, View view) {
        dialog.dismiss();
        selectedRoom = room;
        startAssignStaff(room);
    }

    /**
     * OK handler for the room status success dialog.
     */
    private void reloadAfterStatusUpdate(View view) {
        reloadListing();
    }

    /**
     * Acts only when the sheet is collapsed: a second guest tap while it is expanded changes
     * nothing until the sheet is closed. A null list still expands the sheet but keeps the
     * previous adapter's contents. Each open attaches a new layout manager and adapter.
     */
    private void showInstructions(List instructions) {
        if (specialInstructionsBehavior.getState() == BottomSheetBehavior.STATE_COLLAPSED) {
            specialInstructionsBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
            if (instructions != null) {
                RecyclerView instructionsRecyclerView = findViewById(R.id.rv_instruction_list);
                instructionsRecyclerView.setLayoutManager(new LinearLayoutManager(this));
                AdditionInfoAdapter instructionsAdapter = new AdditionInfoAdapter(instructions);
                instructionsRecyclerView.setAdapter(instructionsAdapter);
            }
        }
    }

    /**
     * Fetches under 725 only when the in-progress reload flag is set or the caller asks for the
     * loader. For example, onCreate passes false, so with the flag off no call goes out and the
     * fragment shows what it already has; the refresh button passes true and always fetches.
     */
    private void fetchDelayedTasks(boolean showLoader) {
        if (AppPreferences2.getInstance(context).isHkInprogressEnableReload() || showLoader) {
            if (NetworkUtils.getInstance(context).isConnected()) {
                showLoader(context.getResources().getString(R.string.pls_wait));
                HousekeepingApi.getInstance(context)
                        .getInProgressRooms(725, listingType, null, apiListener);
            } else {
                DialogHelper2.create(context).showPlainMessage(context.getResources()
                        .getString(R.string.internet_not_available));
            }
        }
    }

    /**
     * Reply code 703 is shared by both lists that use showInspectedList.
     */
    private void fetchInspectedRooms() {
        if (NetworkUtils.getInstance(context).isConnected()) {
            showLoader(context.getResources().getString(R.string.pls_wait));
            HousekeepingApi.getInstance(context)
                    .getInspectedRooms(703, listingType, null, apiListener);
        } else {
            DialogHelper2.create(context).showPlainMessage(context.getResources()
                    .getString(R.string.internet_not_available));
        }
    }

    /**
     * Each field is only overwritten when its extra is present; otherwise the field's initial
     * value remains.
     */
    private void readIntentExtras() {
        if (getIntent().hasExtra("LISTING_TYPE")) {
            listingType = getIntent().getIntExtra("LISTING_TYPE", 1);
        }

        if (getIntent().hasExtra("ITEM_TYPE")) {
            itemType = getIntent().getStringExtra("ITEM_TYPE");
        }

        if (getIntent().hasExtra("SEARCH_TERM")) {
            searchTerm = getIntent().getStringExtra("SEARCH_TERM");
        }
    }

    /**
     * true sends status "dnd" under code 722, and false sends "dndoff" under 723; the only caller
     * passes false. The allocation id comes from selectedRequest, so it must be set beforehand.
     */
    private void setDndStatus(boolean isDndEnabled) {
        if (NetworkUtils.getInstance(context).isConnected()) {
            showLoader(getString(R.string.pls_wait));
            JSONObject payload = new JSONObject();
            try {
                payload.put("allocationId", selectedRequest.getId());
                payload.put("status", isDndEnabled ? "dnd" : "dndoff");
                payload.put("statusDescription", isDndEnabled ? "dnd" : "dndoff");
            } catch (JSONException e) {
                AppLog.logException(e);
            }
            HousekeepingApi.getInstance(context).getHousekeepingLogHistory(isDndEnabled ? 722 : 723, payload, apiListener);
        } else {
            DialogHelper2.create(context).showPlainMessage(context.getResources().getString(R.string.internet_not_available));
        }
    }

    /**
     * Uses the HousekeepingApi class from app.api2, not the imported one, and replies under 532.
     */
    private void fetchGuestList() {
        if (NetworkUtils.getInstance(context).isConnected()) {
            showLoader(context.getResources().getString(R.string.pls_wait));
            app.api2.HousekeepingApi.create(context).getDueOutGuests(532, null, apiListener);
        } else {
            DialogHelper2.create(context).showPlainMessage(context.getResources().getString(R.string.internet_not_available));
        }
    }

    /**
     * The loader is optional so that onRemove can refetch quietly; the reply under 718 refreshes
     * the list only while currentTab is 1.
     */
    private void fetchRequests(boolean showLoader) {
        if (NetworkUtils.getInstance(context).isConnected()) {
            if (showLoader) {
                showLoader(context.getResources().getString(R.string.pls_wait));
            }
            HousekeepingApi.getInstance(context).getInspectionFailedRooms(718, null, apiListener);
        } else {
            DialogHelper2.create(context).showPlainMessage(context.getResources().getString(R.string.internet_not_available));
        }
    }

    /**
     * Reply 721 goes through the same background save as 725.
     */
    private void fetchRushRooms() {
        if (NetworkUtils.getInstance(context).isConnected()) {
            showLoader(context.getResources().getString(R.string.pls_wait));
            HousekeepingApi.getInstance(context).getRushRooms(721, listingType, null, apiListener);
        } else {
            DialogHelper2.create(context).showPlainMessage(context.getResources().getString(R.string.internet_not_available));
        }
    }

    /**
     * Reply 726 is saved directly in onResponse, not on the background executor.
     */
    private void fetchInspectRooms() {
        if (NetworkUtils.getInstance(context).isConnected()) {
            showLoader(context.getResources().getString(R.string.pls_wait));
            HousekeepingApi.getInstance(context).getToInspectRooms(726, listingType, null, apiListener);
        } else {
            DialogHelper2.create(context).showPlainMessage(context.getResources().getString(R.string.internet_not_available));
        }
    }

    /**
     * Called for the six room item types. PICKUP, OOS, OOR, BACKLOG and inspected_rooms call
     * different endpoints but share reply code 717, while "cleaned" uses 724 because its reply is
     * parsed as CleanedRoomsResponse.
     */
    private void fetchRoomsByItemType(boolean showLoader) {
        if (NetworkUtils.getInstance(context).isConnected()) {
            if (showLoader) {
                showLoader(context.getResources().getString(R.string.pls_wait));
            }
            JSONObject payload = new JSONObject();
            try {
                // The item type travels in the payload for every endpoint, in addition to
                // selecting the endpoint below.
                payload.put("ITEM_TYPE", itemType);
            } catch (JSONException e) {
                AppLog.logException(e);
            }
            switch (itemType) {
                case "PICKUP":
                    HousekeepingApi.getInstance(context).getOccupancyPickup(717, payload, apiListener);
                    break;
                case "OOS":
                    HousekeepingApi.getInstance(context).getOccupancyOutOfService(717, payload, apiListener);
                    break;
                case "OOR":
                    HousekeepingApi.getInstance(context).getOccupancyOutOfRoom(717, payload, apiListener);
                    break;
                case "BACKLOG":
                    HousekeepingApi.getInstance(context).getOccupancyBacklog(717, payload, apiListener);
                    break;
                case "inspected_rooms":
                    HousekeepingApi.getInstance(context).getOccupancyInspected(717, payload, apiListener);
                    break;
                case "cleaned":
                    HousekeepingApi.getInstance(context).getCleanRooms(724, payload, apiListener);
                    break;
            }
        } else {
            DialogHelper2.create(context).showPlainMessage(context.getResources().getString(R.string.internet_not_available));
        }
    }


    /**
     * Runs on the UI thread after a background save. The status list reloads only while tab 1 is
     * shown, and a 725 save clears the in-progress reload flag, so the next plain open of the
     * default list skips its fetch.
     */
    private void onRequestCompleted(int requestCode) {
        if (currentTab == 1 && listFragment != null) {
            listFragment.reloadRequests();
        }
        if (requestCode == 725) {
            AppPreferences2.getInstance(context).setHkInprogressEnableReload(false);
        }
    }

    // Runs on a background executor; the UI refresh is posted back to the main thread
    private void saveRequestsToDb(int requestCode, HKRequests responseModel) {
        // Both the request list and the queued allocations are stored under the same request code
        // and listing type.
        HousekeepingDao.getInstance(context).saveRequests(requestCode, listingType, responseModel.getResult().getData());
        HousekeepingDao.getInstance(context).saveQueuedAllocations(requestCode, listingType, responseModel.getResult().getQueuedAllocation());

        // The activity may have finished while the save was running, and then no UI work is
        // queued.
        if (!isFinishing() && !isDestroyed()) {
            runOnUiThread(() -> onRequestCompleted(requestCode));
        }
    }

    /**
     * Routes each reply by its request code; most branches hide the loader, parse with Gson, act
     * only on status "success" (compared ignoring case), and then save and refresh or show a
     * dialog. A non-success reply generally shows nothing more.
     */
    @Override
    public void onResponse(int requestCode, JSONObject requestData, JSONObject responseData) {
        // Covers the default lists: 725 for in-progress, 721 for rush rooms, and 701, which no
        // method in this class sends.
        if (requestCode == 725 || requestCode == 701 || requestCode == 721) {
            hideLoader();
            try {
                Gson gson = new Gson();
                // Parsing and the status check sit inside the try, so any exception here shows the
                // server error dialog; the database write itself runs later on the executor.
                HKRequests responseModel = gson.fromJson(responseData.toString(), HKRequests.class);
                if (responseModel.getStatus().equalsIgnoreCase("success")) {
                    getBackgroundExecutor().execute(() -> saveRequestsToDb(requestCode, responseModel));
                }
            } catch (Exception ex) {
                DialogHelper2.create(context).showMessage(getString(R.string.server_error));
            }
        } else if (requestCode == 726) {
            hideLoader();
            Gson gson = new Gson();
            HKRequests responseModel = gson.fromJson(responseData.toString(), HKRequests.class);
            if (responseModel.getStatus().equalsIgnoreCase("success")) {
                HousekeepingDao.getInstance(context).saveRequests(726, listingType, responseModel.getResult().getData());
                if(currentTab == 2 && inspectFragment != null){
                    inspectFragment.refreshList();
                }
            }
        } else if (requestCode == 703) {
            hideLoader();
            Gson gson = new Gson();
            HKRequests responseModel = gson.fromJson(responseData.toString(), HKRequests.class);
            if (responseModel.getStatus().equalsIgnoreCase("success")) {
                HousekeepingDao.getInstance(context).saveRequests(703, listingType, responseModel.getResult().getData());
                if(currentTab == 3 && inspectedFragment != null){
                    inspectedFragment.loadRequests();
                }
            }
        } else if (requestCode == 727) {
            hideLoader();
            if (!StringUtils.isEmptyOrNull(responseData.toString())) {
                Gson gson = new Gson();
                HKTaskStatusUpdate responseModel = gson.fromJson(responseData.toString(), HKTaskStatusUpdate.class);
                if (responseModel.getStatus().equalsIgnoreCase("success")) {
                    // The sequence update is keyed by the status of the request remembered in
                    // selectedRequest, so this relies on onHousekeepingRequestAction having set it before the 727
                    // call went out.
                    HousekeepingDao.getInstance(context).updateSequences(selectedRequest.getRequestStatus(), responseModel.getResult().getData().getChatData().getRequests().getSequenceData());
                    reloadListing();
                }
            }
        } else if (requestCode == 723) {
            hideLoader();
            Gson gson = new Gson();
            HKTaskStatusUpdate responseModel = gson.fromJson(responseData.toString(), HKTaskStatusUpdate.class);
            if (responseModel.getStatus().equalsIgnoreCase("success")) {

                DialogHelper2.create(context).showImportantMessageWithOk(
                        getResources().getString(R.string.dnd_disable_sucess),
                        this::onDndDisabledAck
                );

                try {
                    HousekeepingDao.getInstance(context)
                            .updateSequences(
                                    selectedRequest.getRequestStatus(),
                                    responseModel.getResult().getData().getChatData().getRequests().getSequenceData()
                            );
                } catch (Exception e) {
                    AppLog.logException(e);
                }

                // Each level of the nested reply is checked, because the chat message is optional.
                if (responseModel.getResult() != null && responseModel.getResult().getData() != null &&
                        responseModel.getResult().getData().getChatData() != null &&
                        responseModel.getResult().getData().getChatData().getRequests() != null &&
                        responseModel.getResult().getData().getChatData().getRequests().getChatMessage() != null) {

                    // A local preview item is built from the returned message id and marked as
                    // sent by the current user.
                    ChatItem preview = new ChatItem(responseModel.getResult().getData().getChatData()
                            .getRequests().getChatMessage().getMessageId(), 0, 0, "Text", null, "me", "", false, 0, "");
                    preview.setOriginUserId(AppPreferences2.getInstance(context).getUserId());
                    preview.setSend_status(0);
                    preview.setChatMediaType("Text");

                    // The message is stored only when the request has an internal chat id; the
                    // message text is Base64-encoded before saving.
                    if (selectedRequest != null && selectedRequest.getInternalChatId() != null) {
                        ChatMessageStore.saveReceivedImage(
                                getApplicationContext(),
                                selectedRequest.getInternalChatId(),
                                Base64Utils.encodeBase64(responseModel.getResult().getData().getChatData()
                                        .getRequests().getChatMessage().getMessage()),
                                "",
                                "",
                                1,
                                0,
                                0,
                                responseModel.getResult().getData().getChatData().getRequests().getChatMessage().getMessageId(),
                                "",
                                null,
                                "Butler",
                                AppPreferences2.getInstance(context).getUserId(),
                                1,
                                preview
                        );
                    }
                }
            }
        } else if (requestCode == 717) {
            Gson gson = new Gson();
            GetRoomsResponse responseModel = gson.fromJson(responseData.toString(), GetRoomsResponse.class);
            if (responseModel.getStatus().equalsIgnoreCase("success")) {
                HousekeepingDao.getInstance(context).saveRoomsFromPaths(responseModel.getResult().getData().get(0).getKey(), responseModel.getResult().getData().get(0).getRooms());
                if (roomsFragment != null) {
                    roomsFragment.loadRooms();
                }
            }
            hideLoader();
        } else if (requestCode == 724) {
            Gson gson = new Gson();
            CleanedRoomsResponse responseModel = gson.fromJson(responseData.toString(), CleanedRoomsResponse.class);
            if (responseModel.getStatus().equalsIgnoreCase("success")) {
                HousekeepingDao.getInstance(context).saveRooms("cleaned", responseModel.getResult().getRooms());
                if (roomsFragment != null) {
                    roomsFragment.loadRooms();
                }
            }
            hideLoader();
        } else if (requestCode == 718) {
            hideLoader();
            Gson gson = new Gson();
            HKRequests responseModel = gson.fromJson(responseData.toString(), HKRequests.class);
            if (responseModel.getStatus().equalsIgnoreCase("success")) {
                HousekeepingDao.getInstance(context).saveRequests(718, listingType, responseModel.getResult().getData());
                if(currentTab == 1 && listFragment != null){
                    listFragment.reloadRequests();
                }
            }
        } else if (requestCode == 719) {
            try {
                hideLoader();
                JSONObject result = responseData.getJSONObject("result");
                if (result.getString("status").equalsIgnoreCase("success")) {
                    DialogHelper2.create(context).showImportantMessageWithOk(getString(R.string.request_reaasined),
                                    this::reloadAfterReassign);
                } else {
                    if (listFragment != null) {
                        listFragment.reloadRequests();
                    }
                }
            } catch (JSONException e) {
                AppLog.logException(e);
            }
        } else if (requestCode == 720) {
            hideLoader();
            Gson gson = new Gson();
            RoomStatusUpdateResponse responseModel = gson.fromJson(responseData.toString(), RoomStatusUpdateResponse.class);
            if (responseModel.getStatus().equalsIgnoreCase("success")) {
                DialogHelper2.create(context).showImportantMessageWithOk(
                        getResources().getString(R.string.room_status_updated_successfully),
                        this::reloadAfterStatusUpdate
                );
            }
        } else if (requestCode == 532) {
            Gson gson = new Gson();
            GuestListData responseModel = gson.fromJson(responseData.toString(), GuestListData.class);
            if (responseModel.getStatus().equalsIgnoreCase("success")) {
                GuestRoomDao.getInstance(context).saveGuests(responseModel.getResult().getGuestList());
            }
            if (inHouseGuestFragment != null && context != null) {
                inHouseGuestFragment.loadGuests();
            }
            hideLoader();
        }
    }

    /**
     * Required by an interface; nothing happens here.
     */
    @Override
    public void onRefresh() {
    }

    // The argument is a JSON string carrying the new request status
    @Override
    public void onRemove(final String requestId) {
        // Only tabs 1 to 4 react. For example, on a PICKUP list with argument {"status":"closed"},
        // tab 4 refetches through fetchRoomsByItemType(false) under 717 without a loader, while
        // "cleaned", OOS, OOR and BACKLOG lists ignore it.
        if (currentTab == 1) {
            // On the inspection-failed list only a change to "Assigned" triggers a quiet refetch;
            // every other tab-1 list just reloads its fragment.
            if (itemType.equalsIgnoreCase("inspection_failed")) {
                try {
                    JSONObject json = new JSONObject(requestId);
                    if (json.getString("status").equalsIgnoreCase("Assigned")) {
                        fetchRequests(false);
                    }
                } catch (JSONException e) {
                    AppLog.logException(e);
                }
            } else {
                listFragment.reloadRequests();
            }
        } else if (currentTab == 2) {
            inspectFragment.refreshList();
        } else if (currentTab == 3) {
            if (inspectedFragment != null) {
                inspectedFragment.loadRequests();
            }
        } else if (currentTab == 4) {
            try {
                JSONObject json = new JSONObject(requestId);
                if (json.getString("status").equalsIgnoreCase("closed")) {
                    if (itemType.equalsIgnoreCase("inspected_rooms")) {
                        fetchRoomsByItemType(false);
                    } else if (itemType.equalsIgnoreCase("PICKUP")) {
                        fetchRoomsByItemType(false);
                    }
                }
            } catch (JSONException e) {
                AppLog.logException(e);
            }
        }
    }

    @Override
    public void onStatusChanged(int status) {
    }

    /**
     * Hides the loader and shows one general network message for every request code.
     */
    @Override
    public void onNetworkError(int requestCode, JSONObject requestData) {
        hideLoader();
        DialogHelper2.create(context).showPlainMessage(getResources().getString(R.string.check_network_connection));
    }

    /**
     * Only hides the loader; no message is shown for authentication errors.
     */
    @Override
    public void onAuthError(int requestCode, JSONObject requestData, int errorCode, String errorMessage) {
        hideLoader();
    }

    /**
     * Hides the loader and shows one time-out message for every request code.
     */
    @Override
    public void onTimeout(int requestCode, JSONObject requestData) {
        hideLoader();
        DialogHelper2.create(context).showPlainMessage(getResources().getString(R.string.time_out_error));
    }

    /**
     * 720 gets its own room-status message. For 719 the error text is parsed as JSON, and a
     * result.message of NO_SERVICE_SPECIFIED shows assign_not_possible; any other message, an
     * unparseable text and every other code show invalid_response.
     */
    @Override
    public void onErrorResponse(int requestCode, JSONObject requestData, int errorCode, String errorMessage) {
        hideLoader();
        if (requestCode == 720) {
            DialogHelper2.create(context).showMessage(getResources().getString(R.string.failed_to_update_room_status));
        } else if (requestCode == 719) {
            try {
                JSONObject obj = new JSONObject(errorMessage);
                JSONObject result = obj.getJSONObject("result");
                if (result.getString("message").equalsIgnoreCase("NO_SERVICE_SPECIFIED")) {
                    DialogHelper2.create(context).showPlainMessage(getString(R.string.assign_not_possible));
                } else {
                    DialogHelper2.create(context).showMessage(getResources().getString(R.string.invalid_response));
                }
            } catch (JSONException e) {
                AppLog.logException(e);
                DialogHelper2.create(context).showMessage(getResources().getString(R.string.invalid_response));
            }
        } else {
            DialogHelper2.create(context).showMessage(getResources().getString(R.string.invalid_response));
        }
    }

    /**
     * Required by an interface; nothing happens here.
     */
    @Override
    public void onUpdate(String action, String value) {
    }

    /**
     * Moves a request to another employee at a given position. The position is sent as a string,
     * for example index 3 becomes "3". The reply comes back under 719; offline, the list fragment
     * reloads after the message.
     */
    @Override
    public void onItemAction(String requestId, int index, String employeeId) {
        if (NetworkUtils.getInstance(context).isConnected()) {
            showLoader(getString(R.string.pls_wait));
            JSONObject payload = new JSONObject();
            try {
                payload.put("to", employeeId);
                payload.put("toSequence", "" + index);
            } catch (JSONException e) {
                AppLog.logException(e);
            }
            HousekeepingApi.getInstance(context).getAllocation(719, requestId, payload, apiListener);
        } else {
            DialogHelper2.create(context).showPlainMessage(context.getResources().getString(R.string.internet_not_available));
            if (listFragment != null) {
                listFragment.reloadRequests();
            }
        }
    }

    /**
     * Required by an interface; nothing happens here.
     */
    @Override
    public void onProgress(int type, int value) {
    }

    @Override
    public void onIndexChanged(int index) {
    }

    @Override
    public void onRoomCountChanged(int count, int totalCount, int listType) {
    }

    @Override
    public void onRoomItemChanged(int position, String roomType, int listType) {
    }

    @Override
    public void onRoomServiceAreaChanged(String roomType, RoomServiceAreasItem areaItem) {
    }

    /**
     * Opens the instructions sheet with the guest's additional info; a null guest is ignored.
     */
    @Override
    public void onGuestAction(String roomType, GuestListItem guestItem) {
        if (guestItem != null) {
            showInstructions(guestItem.getAdditionInfo());
        }
    }

    /**
     * Same as onGuestAction for a due-in guest picked from the pre-arrival list.
     */
    @Override
    public void onGuestPicked(String roomType, DueInGuestListItem guestItem) {
        if (guestItem != null) {
            showInstructions(guestItem.getAdditionInfo());
        }
    }

    @Override
    public void onLoadMore() {
    }

    /**
     * Handles only the staff picker started with request code 1 and a RESULT_OK result; a
     * cancelled picker does nothing. requireNonNull throws if no result Intent came back.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1) {
            if (resultCode == RESULT_OK) {
                Objects.requireNonNull(data);
                String staffId = data.getStringExtra("result");
                // selectedRoom was set before the picker opened, and its id becomes the service
                // area of the assignment.
                String roomId = selectedRoom.getId();
                if (NetworkUtils.getInstance(context).isConnected()) {
                    showLoader(getString(R.string.pls_wait));
                    JSONObject payload = new JSONObject();
                    try {
                        payload.put("staffId", staffId);
                        payload.put("serviceAreaId", roomId);
                    } catch (JSONException e) {
                        AppLog.logException(e);
                    }
                    // Shares reply code 719 with onItemAction but calls getAllocations with only a
                    // payload, not a request id.
                    HousekeepingApi.getInstance(context).getAllocations(719, payload, apiListener);
                } else {
                    DialogHelper2.create(context).showPlainMessage(context.getResources().getString(R.string.internet_not_available));
                    if (listFragment != null) {
                        listFragment.reloadRequests();
                    }
                }
            }
        }
    }

    /**
     * Sets the title, always shows the refresh icon, and shows the filter button only for the
     * listing type 2 with an item type other than closed_task_today, in_house_guest or
     * pre_arrival_guest. For example, listingType 2 with "PICKUP" shows it, and listingType 1
     * never does. It also attaches the instructions sheet behavior that showInstructions and
     * hideInstructionsSheet need.
     */
    private void setupToolbar() {
        String title = titleForItemType();
        setToolbarTitle((TextView) findViewById(R.id.title), title);

        findViewById(R.id.rightFrame).setVisibility(View.VISIBLE);

        if (listingType == fixedListingType && (!itemType.equalsIgnoreCase("closed_task_today") && !itemType.equalsIgnoreCase("in_house_guest") && !itemType.equalsIgnoreCase("pre_arrival_guest"))) {
            findViewById(R.id.rightSearch).setVisibility(View.VISIBLE);
            ImageView actionImage = findViewById(R.id.rightSearchImage);
            actionImage.setImageResource(R.drawable.ic_icn_filter);
        }

        findViewById(R.id.leftFrame1).setVisibility(View.GONE);
        ImageView rightImage = findViewById(R.id.rightImage);
        rightImage.setImageResource(R.drawable.ic_refresh);

        specialInstructionsSheet = findViewById(R.id.bottom_sheet_special_instructions);
        specialInstructionsBehavior = BottomSheetBehavior.from(specialInstructionsSheet);
    }

    /**
     * to_do, in_progress and delayed get their own titles but share the default list; BACKLOG is
     * titled as dirty, and unknown item types are titled as requests.
     */
    private String titleForItemType() {
        String title;
        switch (itemType) {
            case "rush_rooms":
                title = getResources().getString(R.string.rush_rooms);
                break;
            case "to_do":
                title = getResources().getString(R.string.to_do);
                break;
            case "in_progress":
                title = getResources().getString(R.string.in_progress);
                break;
            case "closed_task_today":
                title = getResources().getString(R.string.closed_jobs_for_today);
                break;
            case "inspection_failed":
                title = getResources().getString(R.string.inspection_failed);
                break;
            case "inspect":
                title = getResources().getString(R.string.to_inspect);
                break;
            case "delayed":
                title = getResources().getString(R.string.delayed);
                break;
            case "in_house_guest":
                title = getResources().getString(R.string.in_house_guest_traces);
                break;
            case "pre_arrival_guest":
                title = getResources().getString(R.string.pre_arrival_guest_traces);
                break;
            case "PICKUP":
                title = getResources().getString(R.string.pickup);
                break;
            case "OOR":
                title = getResources().getString(R.string.out_of_order);
                break;
            case "OOS":
                title = getResources().getString(R.string.out_of_service);
                break;
            case "cleaned":
                title = getResources().getString(R.string.clean);
                break;
            case "BACKLOG":
                title = getResources().getString(R.string.dirty);
                break;
            case "inspected_rooms":
            case "inspected":
                title = getResources().getString(R.string.inspected);
                break;
            default:
                title = getResources().getString(R.string.requests);
                break;
        }
        return title;
    }

    /**
     * Only an expanded sheet is collapsed; any other state is left as it is.
     */
    private void hideInstructionsSheet() {
        if (specialInstructionsBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED) {
            specialInstructionsBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
        }
    }

    /**
     * onTextChanged shows the clear button whenever there is text, and afterTextChanged routes the
     * text by itemType to the filter method of the matching fragment, skipping it while that
     * fragment is null.
     */
    private void setupFilterWatcher() {
        filterEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s != null && s.length() > 0) {
                    clearButton.setVisibility(View.VISIBLE);
                } else {
                    clearButton.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s == null) {
                    return;
                }
                if (itemType.equalsIgnoreCase("inspect")) {
                    if (inspectFragment != null) {
                        inspectFragment.setSearchText(s.toString());
                    }
                } else if (itemType.equalsIgnoreCase("inspected")) {
                    if (inspectedFragment != null) {
                        inspectedFragment.filterRequests(s.toString());
                    }
                } else if(itemType.equalsIgnoreCase("closed_task_today")){
                    if (inspectedFragment != null) {
                        inspectedFragment.filterRequests(s.toString());
                    }
                } else if (itemType.equalsIgnoreCase("inspection_failed")) {
                    if (listFragment != null) {
                        listFragment.setSearchText(s.toString());
                    }
                } else if (itemType.equalsIgnoreCase("in_house_guest")) {
                    if (inHouseGuestFragment != null) {
                        inHouseGuestFragment.filterGuests(s.toString());
                    }
                } else if (itemType.equalsIgnoreCase("pre_arrival_guest")) {
                    if (preArrivalFragment != null) {
                        preArrivalFragment.filterGuests(s.toString());
                    }
                } else if (itemType.equalsIgnoreCase("PICKUP") || itemType.equalsIgnoreCase("OOS") || itemType.equalsIgnoreCase("OOR") || itemType.equalsIgnoreCase("BACKLOG") || itemType.equalsIgnoreCase("inspected_rooms") || itemType.equalsIgnoreCase("cleaned")) {
                    if (roomsFragment != null) {
                        roomsFragment.filterRooms(s.toString());
                    }
                } else {
                    if (listFragment != null) {
                        listFragment.setSearchText(s.toString());
                    }
                }
            }
        });

        clearButton.setOnClickListener(this::onClearFilterClick);

        // Applied after the listener is attached, so the initial search text filters the new
        // fragment and shows the clear button.
        if (searchTerm != null) {
            filterEditText.setText(searchTerm);
        }
    }

    /**
     * The filter field is forced visible; the clear button keeps its layout visibility until the
     * first text change.
     */
    private void findFilterViews() {
        filterEditText = findViewById(R.id.filter);
        filterEditText.setVisibility(View.VISIBLE);
        clearButton = findViewById(R.id.iv_clear);
    }

    // Exposes this activity as the API callback and as the shared update listener
    private void registerInstance(HousekeepingListing instance) {
        // The API listener and the shared static handle both point at this activity.
        apiListener = instance;
        HousekeepingListing.instance = instance;
    }

    @Override
    protected void onDestroy() {
        // Clears the shared handle only if no newer instance has replaced it.
        if (HousekeepingListing.instance == this) {
            HousekeepingListing.instance = null;
        }
        super.onDestroy();
    }
}

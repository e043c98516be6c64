/*
 * Hosts a screen of guest and room lists in five tabs, one fragment at a time in the R.id.fragment
 * container, with currentTab recording which tab is shown. The filter text, refresh button,
 * location picker result and event-bus refreshes are all routed by currentTab to that tab's
 * fragment. At start the guest list is fetched with request id 532; a successful response is
 * stored through a DatabaseTask, and the guest tab is rebuilt once the insert finishes. Picking an
 * action in a room's bottom sheet posts a status update with request id 533, and a confirmed
 * success reloads the guest rooms list.
 */
package com.caltebex.android.modules.guest_info.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.caltebex.android.R;
import com.caltebex.android.modules.common_activities.ActionSheet;
import com.caltebex.android.modules.request_creation.activities.ListLocationsForRequest;
import com.elrevio.messageboxcore.apis_new.modules.guest_info.dueIn_guests.DueInGuestListItem;
import com.elrevio.messageboxcore.apis_new.modules.guest_info.guest_list_response.GuestListData;
import com.elrevio.messageboxcore.apis_new.modules.guest_info.guest_list_response.GuestListItem;
import com.elrevio.messageboxcore.apis_new.modules.guest_info.rooms_response.RoomServiceAreasItem;
import com.elrevio.messageboxcore.apis_new.modules.housekeeping.response_models.get_requests.HKRequestItem;
import com.elrevio.messageboxcore.apis_new.modules.housekeeping.response_models.get_rooms.RoomsItem;
import com.elrevio.messageboxcore.apis_new.modules.housekeeping.response_models.room_status_update_response.RoomStatusUpdateResponse;
import com.elrevio.messageboxcore.db.db_methods.GuestRoomDao;
import com.elrevio.messageboxcore.db.model.LocationItem;
import com.elrevio.messageboxcore.preferences.AppPreferences2;

import listeners.ActionListener;
import app.api.ApiListener;
import app.background.DatabaseTask;
import app.background.LoadLatestTask;
import ui2.BaseActivity;
import org.greenrobot.eventbus.Subscribe;
import app.event.bus.HkConsumptionWrapper;
import app.event.bus.MessageWrapper;
import app.guestinfo.listeners.GuestInfoListener;
import app.guests.InHouseGuestsFragment;
import app.guests.MinibarRoomsFragment;
import app.guests.PreArrivalGuestsFragment;
import app.guests.RoomListFragment;
import api.housekeeping.HousekeepingApi;
import app.melrivio.MelriVioUpdater;
import app.callbacks.NavigationListener;
import app.chat.mention.DialogHelper2;
import app.chat.mention.MenuNavigator;
import app.util.AppLog;
import app.util.StringUtils;
import app.util.WindowPreferences;

import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GuestInfoActivity extends BaseActivity implements NavigationListener,
        ApiListener, GuestInfoListener, ActionListener, PreArrivalGuestsFragment.GuestSelectionListener {

    /**
     * Tab containers and their icons; resetTabSelection clears all four pairs before a tab marks
     * its own pair as selected.
     */
    private RelativeLayout tabGuest, tabGuestRooms, tabPreArrivals, tabRooms;
    private ImageView tabGuestIcon, tabGuestRoomsIcon, tabPreArrivalsIcon, tabRoomsIcon, clearFilterButton;
    /**
     * Reassigned on every tab switch; each switch begins a new transaction, replaces the fragment
     * and commits it.
     */
    FragmentManager fragmentManager;
    FragmentTransaction fragmentTransaction;
    /**
     * Each fragment field holds the instance created on the latest switch to its tab, and stays
     * null until that tab is first opened, hence the null checks before each use.
     */
    InHouseGuestsFragment allGuestsFragment;
    PreArrivalGuestsFragment preArrivalsFragment;
    MinibarRoomsFragment roomsFragment;
    RoomListFragment guestRoomsFragment;
    /**
     * String form of the chosen location id, passed to tabs 3 to 5 and to the location picker.
     */
    String selectedLocationId;
    /**
     * Set to this activity in onCreate, so every API result arrives in this class's onResponse and
     * error callbacks.
     */
    ApiListener responseListener;
    MelriVioUpdater notificationPopup;
    LocationItem selectedLocation;
    boolean firstLoad = true;
    TextView countTitle, countValue, inHouseText, dueOutText;
    RelativeLayout dueInLayout, dueOutLayout;
    private Context context;
    private EditText filterEditText;
    LinearLayout dueInOutBar, counterBar;
    /**
     * 1 and 2 are the guest list built by showTab, 3 pre-arrivals, 4 rooms, 5 guest rooms.
     */
    private int currentTab = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The view setup must run in this order: initViews and initFilter assign the fields that
        // setClickListeners and showTab dereference.
        setContentView(R.layout.guest_info_activity);
        context = GuestInfoActivity.this;
        responseListener = this;
        initViews();
        initFilter();
        setClickListeners();
        firstLoad = true;
        fetchGuestList();
        selectedLocation = GuestRoomDao.getInstance(context).getLocation(null);
        // Without a stored location the screen closes here, before showTab, which hands
        // selectedLocation to the fragment.
        if (selectedLocation == null) {
            finish();
            return;
        }
        selectedLocationId = selectedLocation.getLocationId() + "";
        showTab(1);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MessageWrapper mWrapper) {
        // The subscriber already runs on the main thread; posting defers the popup update until
        // the current event dispatch has returned.
        new Handler(Looper.getMainLooper()).post(() -> showNotification(mWrapper));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(HkConsumptionWrapper mWrapper) {
        // Only tab 4 acts on this event; refreshRoomsFragment ignores it on the other tabs.
        new Handler(Looper.getMainLooper()).post(this::refreshRoomsFragment);
    }

    private void clearCounts() {
        countTitle.setText("");
        countValue.setText("");
    }

    private void fetchGuestList() {
        showProgress(getResources().getString(R.string.pls_wait));
        // The id 532 brings the reply back to the first branch of onResponse, which parses it in
        // parseGuestList.
        app.api2.HousekeepingApi.create(context).getDueOutGuests(532, null, responseListener);
    }

    private void parseGuestList(JSONObject resp) {
        com.google.gson.Gson gson = new com.google.gson.Gson();
        GuestListData gData = gson.fromJson(resp.toString(), GuestListData.class);
        // On success onGuestsInserted hides the progress dialog. Any other status hides it here
        // and shows the fetch error.
        if (gData.getStatus().equalsIgnoreCase("success")) {
            // The insert runs on the shared thread pool, so parsing in the response callback does
            // not wait on the database.
            new DatabaseTask(context, "insert_all_guests", gData.getResult().getGuestList(), o -> onGuestsInserted(o)).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            hideProgress();
            DialogHelper2.create(context).showPlainMessage(getResources().getString(R.string.failed_fetch_guest_list));
        }
    }

    private void setClickListeners() {
        dueInLayout.setOnClickListener(this::onDueInClick);
        dueOutLayout.setOnClickListener(this::onDueOutClick);
        tabGuest.setOnClickListener(this::onGuestTabClick);
        tabGuestRooms.setOnClickListener(this::onGuestRoomsTabClick);
        tabRooms.setOnClickListener(this::onRoomsTabClick);
        tabPreArrivals.setOnClickListener(this::onPreArrivalsTabClick);
        findViewById(R.id.rightFrame).setOnClickListener(this::onRefreshClick);
        ((ImageView) findViewById(R.id.fab)).setOnClickListener(this::onFabClick);
        findViewById(R.id.leftFrame).setOnClickListener(this::onLeftFrameClick);
    }

    private void initViews() {
        dueInLayout = findViewById(R.id.due_in);
        dueOutLayout = findViewById(R.id.due_outs);
        dueInOutBar = findViewById(R.id.due_in_out_bar);
        counterBar = findViewById(R.id.ll_counter_bar);
        inHouseText = findViewById(R.id.tv_in_house);
        dueOutText = findViewById(R.id.tv_due_out);
        // The header, subtitle and both title-bar frames are switched on here because this layout
        // hides them by default.
        findViewById(R.id.lv_guest_header).setVisibility(View.VISIBLE);
        countTitle = findViewById(R.id.count_title);
        countValue = findViewById(R.id.count_value);
        findViewById(R.id.rightFrame).setVisibility(View.VISIBLE);
        findViewById(R.id.leftFrame).setVisibility(View.VISIBLE);
        ImageView rightImage = findViewById(R.id.rightImage);
        rightImage.setImageResource(R.drawable.ic_refresh);
        // The location count is read from the database off the main thread; checkLocationSearch
        // hops back to the UI thread to show the button.
        getExecutor().execute(this::checkLocationSearch);
        loadCounts();
        tabGuest = findViewById(R.id.rl_tab_guest);
        tabGuestRooms = findViewById(R.id.rl_tab_guest_rooms);
        tabPreArrivals = findViewById(R.id.rl_tab_pre);
        tabRooms = findViewById(R.id.rl_tab_rooms);
        tabGuestIcon = findViewById(R.id.iv_tab_guest);
        tabGuestRoomsIcon = findViewById(R.id.iv_tab_guest_rooms);
        tabPreArrivalsIcon = findViewById(R.id.iv_tab_pre);
        tabRoomsIcon = findViewById(R.id.iv_tab_rooms);
        findViewById(R.id.subtitle).setVisibility(View.VISIBLE);
        final RelativeLayout rlContainer = findViewById(R.id.outer_layout);
        final LinearLayout bottomBar = findViewById(R.id.tab_bar);
        final RelativeLayout fab = findViewById(R.id.rl_fab);
        // Runs on every layout pass of the container, so the tab bar and fab follow the keyboard
        // as it opens and closes.
        rlContainer.getViewTreeObserver().addOnGlobalLayoutListener(() -> adjustBottomBarVisibility(rlContainer, bottomBar, fab));
    }

    /**
     * Used as the OK action after a room status update and always reloads the guest rooms list,
     * whatever tab is open; nothing happens if that tab was never opened.
     */
    private void refreshCurrentFragment(View v) {
        if (guestRoomsFragment != null) {
            guestRoomsFragment.loadRooms();
        }

    }

    /**
     * Only tabs 1 and 2 read the freshly inserted guests, so only they are rebuilt; the progress
     * dialog shown by fetchGuestList is hidden on every tab.
     */
    private void onGuestsInserted(Object obj) {
        if (currentTab == 1) {
            showTab(1);
        } else if (currentTab == 2) {
            showTab(2);
        }
        hideProgress();
    }

    private void onGuestRoomsTabClick(View v) {
        showGuestRoomsTab();
    }

    private void onRoomsTabClick(View v) {
        showRoomsTab();
    }

    private void onPreArrivalsTabClick(View v) {
        showPreArrivalsTab();
    }

    /**
     * Tabs 3 to 5 reload their own fragment; tabs 1 and 2 fetch from the server again, which
     * reinserts the guests and rebuilds the tab.
     */
    private void onRefreshClick(View v) {
        if (currentTab == 3) {
            if (preArrivalsFragment != null) {
                preArrivalsFragment.loadGuests();
            }
        } else if (currentTab == 4) {
            if (roomsFragment != null) {
                roomsFragment.loadRooms();
            }
        } else if (currentTab == 5) {
            if (guestRoomsFragment != null) {
                guestRoomsFragment.loadRooms();
            }
        } else {
            fetchGuestList();
        }
    }

    private void onFabClick(View v) {
        startActivity(new Intent(GuestInfoActivity.this, ActionSheet.class));
    }

    private void onLeftFrameClick(View v){
        finish();
    }

    private void onDueInClick(View v) {
        showTab(1);
    }

    private void onDueOutClick(View v) {
        showTab(2);
    }

    private void onGuestTabClick(View v) {
        showTab(1);
    }

    private void openLocationPicker(View v) {
        Intent intent = new Intent(GuestInfoActivity.this, ListLocationsForRequest.class);
        intent.putExtra("callingActivity", "GuestInfo");
        intent.putExtra("selectedLocation", selectedLocationId);
        // Request code 104 is the one onActivityResult checks to read the chosen location.
        startActivityForResult(intent, 104);
    }

    private void showLocationSearch() {
        findViewById(R.id.rightSearch).setVisibility(View.VISIBLE);
        ImageView rightImage = findViewById(R.id.rightSearchImage);
        rightImage.setImageResource(R.drawable.ic_map_pin_location);
        findViewById(R.id.rightSearch).setOnClickListener(this::openLocationPicker);
    }

    private void checkLocationSearch() {
        boolean multiple = GuestRoomDao.getInstance(context).hasMultipleLocations();
        if (multiple) {
            // The background check can finish after the activity is closing, so the button is
            // posted only while it is still alive.
            if (!isFinishing() && !isDestroyed()) {
                runOnUiThread(this::showLocationSearch);
            }

        }
    }

    private static void showViews(final LinearLayout ll, RelativeLayout rlFab) {
        ll.setVisibility(View.VISIBLE);
        rlFab.setVisibility(View.VISIBLE);
    }

    // Hides the tab bar and fab while the keyboard covers more than a fifth of the screen
    private static void adjustBottomBarVisibility(RelativeLayout rlContainer, final LinearLayout ll, RelativeLayout rlFab) {
        int heightDiff = rlContainer.getRootView().getHeight() - rlContainer.getHeight();
        // Example: root 2000 px and container 1400 px give a difference of 600, above the 400
        // threshold, so both views hide; a difference of 100 shows them again after 25 ms.
        int contentViewTop = rlContainer.getRootView().getHeight() * 20 / 100;
        if (heightDiff > contentViewTop) {
            ll.setVisibility(View.GONE);
            rlFab.setVisibility(View.GONE);
        } else {
            rlContainer.postDelayed(() -> showViews(ll, rlFab), 25);
        }
    }

    private void showNotification(MessageWrapper mWrapper) {
        // The popup is created on the first message and reused for later ones.
        if (notificationPopup == null)
            notificationPopup = new MelriVioUpdater((Activity) context);
        notificationPopup.updateCounts(mWrapper.value);
    }

    private void refreshRoomsFragment() {
        if (currentTab == 4) {
            if (roomsFragment != null) {
                // fetchRooms is used here, while the refresh button and the location result call
                // loadRooms.
                roomsFragment.fetchRooms();
            }
        }
    }

    private void clearFilter(View v) {
        // Setting empty text fires the filter watcher, which passes an empty filter to the current
        // tab and hides the clear button.
        filterEditText.setText("");
    }

    private void showRoomActionMenu(final RoomServiceAreasItem item) {
        View sheetView = getLayoutInflater().inflate(R.layout.bottom_sheet_rooms_action_menu, null);
        final com.google.android.material.bottomsheet.BottomSheetDialog mBottomSheetDialog = new com.google.android.material.bottomsheet.BottomSheetDialog(this);
        mBottomSheetDialog.setContentView(sheetView);
        // Not cancelable, so the sheet closes only through one of its buttons.
        mBottomSheetDialog.setCancelable(false);
        TextView title = sheetView.findViewById(R.id.menu_title);
        TextView menuDirty = sheetView.findViewById(R.id.menu_dirty);
        TextView menuClean = sheetView.findViewById(R.id.menu_clean);
        TextView menuInspected = sheetView.findViewById(R.id.menu_inspected);
        TextView menuCancel = sheetView.findViewById(R.id.menu_cancel);
        title.setText(item.getServiceAreaName() + "-" + item.getRoomTypeName());
        // Users for whom isUserGroup3 is true see only Clean and Cancel, because Dirty and
        // Inspected are hidden and get no listener.
        if (AppPreferences2.getInstance(context).isUserGroup3()) {
            menuDirty.setVisibility(View.GONE);
            menuInspected.setVisibility(View.GONE);
            sheetView.findViewById(R.id.div_oos).setVisibility(View.GONE);
        } else {
            menuDirty.setOnClickListener(v -> markDirty(mBottomSheetDialog, item, v));
            menuInspected.setOnClickListener(v -> markInspected(mBottomSheetDialog, item, v));
        }
        menuClean.setOnClickListener(v -> markClean(mBottomSheetDialog, item, v));
        menuCancel.setOnClickListener(v -> dismissSheet(mBottomSheetDialog, v));
        mBottomSheetDialog.show();
    }

    private void markDirty(com.google.android.material.bottomsheet.BottomSheetDialog mBottomSheetDialog, RoomServiceAreasItem item, View v) {
        // Every menu action closes the sheet before the update shows its progress dialog.
        mBottomSheetDialog.dismiss();
        updateRoomStatus("dirty", item);
    }

    private void markInspected(com.google.android.material.bottomsheet.BottomSheetDialog mBottomSheetDialog, RoomServiceAreasItem item, View v) {
        mBottomSheetDialog.dismiss();
        updateRoomStatus("inspected", item);
    }

    private void markClean(com.google.android.material.bottomsheet.BottomSheetDialog mBottomSheetDialog, RoomServiceAreasItem item, View v) {
        mBottomSheetDialog.dismiss();
        updateRoomStatus("clean", item);
    }

    private static void dismissSheet(com.google.android.material.bottomsheet.BottomSheetDialog mBottomSheetDialog, View v) {
        mBottomSheetDialog.dismiss();
    }

    private void resetTabSelection() {
        tabGuest.setSelected(false);
        tabGuestRooms.setSelected(false);
        tabPreArrivals.setSelected(false);
        tabRooms.setSelected(false);
        tabGuestIcon.setSelected(false);
        tabGuestRoomsIcon.setSelected(false);
        tabPreArrivalsIcon.setSelected(false);
        tabRoomsIcon.setSelected(false);
    }

    // Maps the requested status to an occupied or vacant room status code and posts it
    private void updateRoomStatus(String requestedStatus, RoomServiceAreasItem item) {
        String status;
        switch (requestedStatus) {
            case "inspected":
                // Example: "inspected" for a room with a guest name gives "IO", and with an empty
                // or null name gives "IV"; clean and dirty follow the same pattern with C and D.
                status = StringUtils.isEmptyOrNull(item.getGuestName()) ? "IV" : "IO";
                break;

            case "clean":
                status = StringUtils.isEmptyOrNull(item.getGuestName()) ? "CV" : "CO";
                break;

            case "dirty":
                status = StringUtils.isEmptyOrNull(item.getGuestName()) ? "DV" : "DO";
                break;

            default:
                // An unknown requested status leaves status null, so no request is sent and no
                // progress is shown.
                status = null;
                break;
        }
        if (status != null) {
            // The body holds a single-room array, as
            // {"postToOpera":1,"rooms":[{"id":…,"status":"CO"}]}.
            JSONObject jRoom = new JSONObject();
            try {
                jRoom.put("id", item.getServiceAreaId());
                jRoom.put("status", status);
                JSONArray jRooms = new JSONArray();
                jRooms.put(jRoom);
                JSONObject jReq = new JSONObject();
                jReq.put("postToOpera", 1);
                jReq.put("rooms", jRooms);
                showProgress(getString(R.string.pls_wait));
                // The id 533 routes the reply to the second branch of onResponse, which hides this
                // progress dialog.
                HousekeepingApi.getInstance(context).getOccupancy(533, jReq, responseListener);
            } catch (JSONException e) {
                AppLog.logException(e);
            }
        }
    }

    private void showRoomsTab() {
        // The same switch sequence is used by the pre-arrivals and guest rooms tabs: clear the
        // counts, record the tab, swap the count bars, select the tab, then replace the fragment.
        clearCounts();
        currentTab = 4;
        counterBar.setVisibility(View.VISIBLE);
        dueInOutBar.setVisibility(View.GONE);
        resetTabSelection();
        tabRooms.setSelected(true);
        tabRoomsIcon.setSelected(true);
        fragmentManager = getSupportFragmentManager();
        fragmentTransaction = fragmentManager.beginTransaction();
        roomsFragment = new MinibarRoomsFragment();
        // currentTab is already 4 and roomsFragment is the new instance, so the watcher filters
        // this fragment with an empty string before the transaction is committed.
        filterEditText.setText("");
        roomsFragment.setScreenType(4);
        roomsFragment.setLocationId(selectedLocationId);
        fragmentTransaction.replace(R.id.fragment, roomsFragment);
        fragmentTransaction.commit();
    }

    private void showPreArrivalsTab() {
        clearCounts();
        currentTab = 3;
        counterBar.setVisibility(View.VISIBLE);
        dueInOutBar.setVisibility(View.GONE);
        resetTabSelection();
        tabPreArrivals.setSelected(true);
        tabPreArrivalsIcon.setSelected(true);
        fragmentManager = getSupportFragmentManager();
        fragmentTransaction = fragmentManager.beginTransaction();
        preArrivalsFragment = new PreArrivalGuestsFragment();
        filterEditText.setText("");
        preArrivalsFragment.setListType(3);
        preArrivalsFragment.setLocationId(selectedLocationId);
        fragmentTransaction.replace(R.id.fragment, preArrivalsFragment);
        fragmentTransaction.commit();
    }

    private void showGuestRoomsTab() {
        clearCounts();
        currentTab = 5;
        counterBar.setVisibility(View.VISIBLE);
        dueInOutBar.setVisibility(View.GONE);
        resetTabSelection();
        tabGuestRooms.setSelected(true);
        tabGuestRoomsIcon.setSelected(true);
        fragmentManager = getSupportFragmentManager();
        fragmentTransaction = fragmentManager.beginTransaction();
        guestRoomsFragment = new RoomListFragment();
        filterEditText.setText("");
        guestRoomsFragment.setTabPosition(5);
        guestRoomsFragment.setFilterType(selectedLocationId);
        fragmentTransaction.replace(R.id.fragment, guestRoomsFragment);
        fragmentTransaction.commit();
    }

    private void initFilter() {
        filterEditText = findViewById(R.id.filter);
        clearFilterButton = findViewById(R.id.iv_clear);
        filterEditText.setVisibility(View.VISIBLE);
        // Only afterTextChanged filters; onTextChanged just keeps the clear button visible while
        // there is text.
        filterEditText.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
                if (s != null) {
                    try {
                        if (currentTab == 3) {
                            if (preArrivalsFragment != null) {
                                preArrivalsFragment.filterGuests(s.toString());
                            }

                        } else if (currentTab == 4) {
                            if (roomsFragment != null) {
                                roomsFragment.filterRooms(s.toString());
                            }

                        } else if (currentTab == 5) {
                            if (guestRoomsFragment != null) {
                                guestRoomsFragment.filterRooms(s.toString());
                            }
                        } else {
                            if (allGuestsFragment != null) {
                                allGuestsFragment.filterGuests(s.toString());
                            }
                        }
                    } catch (Exception e) {
                        AppLog.logException(e);
                    }
                }
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s != null && s.length() > 0) {
                    clearFilterButton.setVisibility(View.VISIBLE);
                } else {
                    clearFilterButton.setVisibility(View.GONE);
                }
            }
        });
        clearFilterButton.setOnClickListener(this::clearFilter);

    }

    private void loadCounts() {
        MenuNavigator.create(GuestInfoActivity.this, 8).bindMenu();
    }

    @Override
    public void onResponse(int apiId, JSONObject header, JSONObject response) {
        // Request ids route replies: 532 is the guest list, 533 a room status update, and 1000
        // triggers a fresh guest fetch.
        if (apiId == 532) {
            parseGuestList(response);
        } else if (apiId == 533) {
            hideProgress();
            com.google.gson.Gson gson = new com.google.gson.Gson();
            RoomStatusUpdateResponse resp = gson.fromJson(response.toString(), RoomStatusUpdateResponse.class);
            // A status other than success only hides the progress dialog and shows no message.
            if (resp.getStatus().equalsIgnoreCase("success")) {
                DialogHelper2.create(context).showImportantMessageWithOk(getResources().getString(R.string.room_status_updated_successfully),
                        this::refreshCurrentFragment);
            }
        } else if (apiId == 1000) {
            fetchGuestList();
        }
    }

    @Override
    public void onProgress(int id, int count) {
    }

    @Override
    public void onRoomServiceAreaChanged(String id, RoomServiceAreasItem item) {
        showRoomActionMenu(item);
    }

    @Override
    public void onNetworkError(int apiId, JSONObject header) {
        DialogHelper2.create(context).showPlainMessage(getResources().getString(R.string.network_failure_msg));
        hideProgress();
    }

    @Override
    public void onGuestAction(String id, GuestListItem item) {
    }

    @Override
    public void onErrorResponse(int apiId, JSONObject header, int statusCode, String error) {
        // Progress is hidden for every failed request, but only the guest list fetch shows an
        // error message.
        hideProgress();
        if (apiId == 532) {
            DialogHelper2.create(context).showPlainMessage(getResources().getString(R.string.failed_fetch_guest_list));
        }
    }

    @Override
    public void onPrevious() {
        // The latest-data load is restarted only when not already running, since an AsyncTask
        // cannot be executed while it runs.
        if (LoadLatestTask.getInstance(context).getStatus() != AsyncTask.Status.RUNNING) {
            LoadLatestTask.getInstance(context).restart();
            LoadLatestTask.getInstance(context).execute();
        }
    }

    @Override
    public void onAuthError(int apiId, JSONObject header, int statusCode, String error) {

    }

    @Override
    public void onTimeout(int apiId, JSONObject header) {
        DialogHelper2.create(context).showPlainMessage(getResources().getString(R.string.time_out_error));
        hideProgress();
    }

    @Override
    public void onRoomItemChanged(int type, String title, int count) {
        // Type 5 puts the title alone into the value field; any other type shows the title with
        // its count, e.g. 12 becomes "12".
        if (type == 5) {
            countTitle.setText("");
            countValue.setText(title);
        } else {
            countTitle.setText(title);
            countValue.setText(count + "");
        }

    }

    @Override
    public void onRefresh() {
    }

    @Override
    public void onNext() {
        onPrevious();
    }

    @Override
    public void onItemAction(String id, int index, String title) {
    }

    @Override
    public void onGuestPicked(String id, DueInGuestListItem item) {

    }

    @Override
    public void onRoomAction(String id, RoomsItem item) {

    }

    @Override
    public void onToggle(boolean isLatest) {
        super.onToggle(isLatest);
    }

    @Override
    public void onDismiss() {

    }

    @Override
    public void onHousekeepingRequestAction(String id, HKRequestItem item) {

    }

    @Override
    public void onStatusChanged(int index) {
    }

    @Override
    public void onLoadMore() {
    }

    @Override
    public void onRoomCountChanged(int inhouse, int due, int dueOuts) {
        // InHouseGuestsFragment passes its list type first, then the in-house room count and the
        // departures of today, so the in-house label shows the second argument.
        inHouseText.setText(getResources().getString(R.string.in_house) + " - " + due);
        dueOutText.setText(getResources().getString(R.string.due_out) + " - " + dueOuts);
    }

    public void showTab(int index) {
        resetTabSelection();
        // Any index other than 2 selects tab 1, but setListType still receives the raw index.
        if (index == 2) {
            currentTab = 2;
            tabGuest.setSelected(true);
            tabGuestIcon.setSelected(true);
            dueInLayout.setSelected(false);
            dueOutLayout.setSelected(true);
            inHouseText.setSelected(false);
            dueOutText.setSelected(true);
        } else {
            currentTab = 1;
            tabGuest.setSelected(true);
            tabGuestIcon.setSelected(true);
            dueInLayout.setSelected(true);
            dueOutLayout.setSelected(false);
            // The bar switch happens only for tab 1; tab 2 is reached from the tab 1 layout, where
            // the due-in and due-out bar is already shown.
            counterBar.setVisibility(View.GONE);
            dueInOutBar.setVisibility(View.VISIBLE);
            inHouseText.setSelected(true);
            dueOutText.setSelected(false);
        }
        clearCounts();
        fragmentManager = getSupportFragmentManager();
        fragmentTransaction = fragmentManager.beginTransaction();
        allGuestsFragment = new InHouseGuestsFragment();
        filterEditText.setText("");
        allGuestsFragment.setListType(index);
        allGuestsFragment.setLocationItem(selectedLocation);
        fragmentTransaction.replace(R.id.fragment, allGuestsFragment);
        // A commit after the activity state is saved throws IllegalStateException, so it is
        // skipped while finishing and logged if it still fails.
        if (!isFinishing()) {
            try {
                fragmentTransaction.commit();
            } catch (IllegalStateException ex) {
                AppLog.logException(ex);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 104) {
            if (data != null) {
                // The picker must return a numeric locationId, since parseInt throws on a missing
                // or non-numeric value.
                selectedLocationId = data.getStringExtra("locationId");
                String selectedLocationName = data.getStringExtra("locationName");
                selectedLocation = new LocationItem(Integer.parseInt(selectedLocationId), "", selectedLocationName);
                // Tabs 3 to 5 keep their fragment and reload it with the new id, while tabs 1 and
                // 2 are rebuilt by showTab with the new selectedLocation.
                if (currentTab == 3) {
                    tabPreArrivals.setSelected(true);
                    tabPreArrivalsIcon.setSelected(true);
                    if (preArrivalsFragment != null) {
                        preArrivalsFragment.setLocationId(selectedLocationId);
                        preArrivalsFragment.fetchGuests();
                    }
                } else if (currentTab == 4) {
                    tabRooms.setSelected(true);
                    tabRoomsIcon.setSelected(true);
                    if (roomsFragment != null) {
                        roomsFragment.setLocationId(selectedLocationId);
                        roomsFragment.loadRooms();
                    }
                } else if (currentTab == 5) {
                    tabGuestRooms.setSelected(true);
                    tabGuestRoomsIcon.setSelected(true);
                    if (guestRoomsFragment != null) {
                        guestRoomsFragment.setFilterType(selectedLocationId);
                        guestRoomsFragment.loadRooms();
                    }
                } else {
                    showTab(currentTab);
                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        WindowPreferences.getInstance(context).setWindow("guest_info_screen");
        // onNext calls onPrevious, so each resume starts a latest-data load unless one is already
        // running.
        onNext();
    }
}

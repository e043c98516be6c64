/*
 * Runs the home screen for internal users: a filterable list of favourite contacts and groups, a
 * check-in switch, and routing from list taps, push payloads and event-bus messages to the chat,
 * map, profile and dialer screens. Network replies come back through the a and b overloads, keyed
 * by an integer request code. During the initial sync, each successful step stores its data in an
 * ro task, and that task's completion sends the next request. ut tasks reload the list, and
 * a(favourites, groups) rebuilds the adapter. State shared across steps lives in the pending
 * flags, the static action string and the static listener fields.
 */
package com.caltebex.android.Modules.InternalUser.Activities;

import android.Manifest;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.caltebex.android.Backgroundprocesses.LocationUpdatesService;
import com.caltebex.android.Modules.Authentication.GMMLoginActivity;
import com.caltebex.android.Modules.BaseActivities.BaseActivity;
import com.caltebex.android.Modules.Broadcast.Activities.GMMBroadcastChatWindow;
import com.caltebex.android.Modules.ContactAndGroups.Activities.FavouritesCreateGroup;
import com.caltebex.android.Modules.Map.Map;
import com.caltebex.android.Modules.ReviewRequests.Activities.ChatMainWindowForSupervisors;
import com.caltebex.android.Modules.Settings.SettingsActivity;
import com.caltebex.android.Modules.commonActivities.ActionSheet;
import com.caltebex.android.R;
import com.caltebex.android.Utilities.customViews.GMMCustomEditText;
import com.caltebex.android.Utilities.customViews.GmmLabeledSwitch;
import com.caltebex.android.Utilities.customViews.RecyclerViewEmptySupport;
import com.caltebex.android.database.TransactionCallback;
import com.elrevio.messageboxcore.app.GMMApplication;
import com.elrevio.messageboxcore.backgroundprocesses.GMMChatService;
import com.elrevio.messageboxcore.backgroundprocesses.events.MessageEvent;
import com.google.gson.Gson;
import com.instabug.apm.aaq;
import com.instabug.apm.abi;
import com.instabug.apm.abm;
import com.instabug.apm.abs;
import com.instabug.apm.abw;
import com.instabug.apm.abz;
import com.instabug.apm.acf;
import com.instabug.apm.agh;
import com.instabug.apm.ahj;
import com.instabug.apm.aii;
import com.instabug.apm.akg;
import com.instabug.apm.als;
import com.instabug.apm.aly;
import com.instabug.apm.ama;
import com.instabug.apm.amd;
import com.instabug.apm.pa;
import com.instabug.apm.pb;
import com.instabug.apm.pc;
import com.instabug.apm.ql;
import com.instabug.apm.ro;
import com.instabug.apm.ru;
import com.instabug.apm.sa;
import com.instabug.apm.sf;
import com.instabug.apm.ug;
import com.instabug.apm.ui;
import com.instabug.apm.uj;
import com.instabug.apm.ut;
import com.instabug.apm.uz;
import com.instabug.apm.va;
import com.instabug.apm.vb;
import com.instabug.apm.vl;
import com.instabug.apm.vo;
import com.instabug.apm.vr;
import com.instabug.apm.vt;
import com.instabug.apm.vx;
import com.instabug.apm.zn;
import com.instabug.apm.zu;

import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This one instance is the listener for every interface it implements. Network helpers, list
 * adapters and background tasks all report back here, and responseListener is simply this same
 * object.
 */
public class HomePageActivity extends BaseActivity implements aaq, ru, va, vb, vl, vo, vr, vt {
    /**
     * These static listeners point at the most recently created instance, so other screens can
     * call back into it. They are set in registerStaticListeners during onCreate and cleared in
     * onDestroy.
     */
    public static vl contactsListener;
    public static vo groupListener;

    public static vt favouritesListener;

    /**
     * Set to this in onCreate and passed to every network call, so replies come back to the a and
     * b overloads below.
     */
    aaq responseListener;

    Context context;
    /**
     * Static, so all instances share it. The result handlers reset it to "empty", and d_ only
     * reacts while it holds one of three action names.
     */
    private static String action = "empty";

    private RecyclerViewEmptySupport favouritesList;
    pb onContactUser;
    /**
     * Replaced with a new adapter on every populateFavourites call, so the filter text has to be
     * applied again after each rebuild.
     */
    private ql favouritesAdapter;

    private GMMCustomEditText filterInput;
    private LinearLayout focusDummyView;
    private Drawable searchIcon, clearIcon;
    private ImageButton addContactButton;

    private TextView addContactText;
    private RelativeLayout outerLayout;
    private LinearLayout tabBar;
    RelativeLayout fabLayout;
    private TextView titleText;

    /**
     * Starts null and is filled by the get_favourite_latest_chats task. Until then, the list is
     * built from an empty sa.
     */
    private sa favouritesData;

    GmmLabeledSwitch checkInSwitch;

    /**
     * Created on the first event-bus message and reused after that.
     */
    ug chatNotifier;

    /**
     * Request codes sent to the network helpers and matched in the response callbacks. The sync
     * chain uses them by value, so the data stored for a reply follows the number, not the
     * constant's name. For example, a code 3 reply is parsed as abw and saved as serviceArea.
     */
    final int TYPE_SERVICE_AREA = 1;
    final int TYPE_CONTACT_ADD = 2;
    final int TYPE_CONTACT_DELETE = 3;
    final int TYPE_GROUP_ADD = 4;
    final int TYPE_GROUP_DELETE = 5;
    final int TYPE_USER_PROFILE = 6;
    final int TYPE_CALL = 7;
    final int TYPE_FAVOURITES = 8;
    final int TYPE_CHECKIN = 9;

    /**
     * Codes passed to ActivityCompat.requestPermissions and matched again in
     * onRequestPermissionsResult.
     */
    private final int PERMISSION_REQUEST_CALL = 100;
    private final int PERMISSION_REQUEST_LOCATION = 200;

    /**
     * Set by dialPhone so that a call-permission result can retry the same number.
     */
    String pendingPhone;

    /**
     * refreshPending marks that the full initial sync was started; later it enables the code 5
     * request and the delayed scroll restore. initialResumePending skips the reload on the first
     * onResume, because onCreate has just done it. favouritesPending stays true while a code 4
     * request is outstanding, so a reconnect does not send a second one.
     */
    boolean refreshPending = false, initialResumePending = true, favouritesPending;

    public static boolean sessionActive;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        responseListener = this;
        // finish() only queues the teardown. The rest of onCreate still runs, so the layout,
        // listeners and requests below are set up even on this path.
        if (als.a(this).l()) {
            finish();
        }
        setContentView(R.layout.activity_internal_home_page);
        initViews();
        setupListeners();
        // Marks contacts offline and reloads the list from local storage. The h() call below
        // starts a second reload.
        scheduleContactUpdate();
        h();
        als.a(context).m(false);
        als.a(context).n(false);
        favouritesPending = true;
        // Sends the code 4 request, with favouritesPending raised just before it. The success,
        // failure, timeout and error paths for code 4 each lower the flag again.
        zn.a(context).a(4, null, responseListener);
        // Shows the progress dialog and starts the sync chain at code 1 only when ama reports true
        // and als y() holds.
        resumeInitialLoad();
        saveAppVersion();
        // Once these static fields point here, other screens calling through them reach this
        // instance.
        registerStaticListeners();
        als.a(getApplicationContext()).h(true);

        registerEventBus();

        markFirstLaunch();
        // Only the launching intent is read for push data. onNewIntent just passes later intents
        // to super.
        handlePushIntent(getIntent());

    }

    @Override
    protected void onResume() {
        new amd(getApplicationContext()).a("butler_dash_board");
        // On the first resume after onCreate, the list reload and the code 4 request are skipped
        // because onCreate has already sent both. Every later resume repeats them.
        if (!initialResumePending) {
            h();
            zn.a(context).a(4, null, responseListener);
        }
        initialResumePending = false;
        // Clearing a non-empty filter fires the TextWatcher, which refilters with an empty string
        // and drops the clear icon.
        if (filterInput.getText().length() > 0) {
            filterInput.setText("");
        }
        updateTitle();
        i();
        // When ama does not report true, contacts are marked offline again and the list is
        // reloaded.
        if (!ama.a(getApplicationContext()).a()) {
            scheduleContactUpdate();
        }
        super.onResume();

        // If als s() is false, the screen closes and the login screen opens. All the resume work
        // above has already run by that point.
        if (!als.a(context).s()) {
            finish();
            startActivity(new Intent(this, GMMLoginActivity.class));
        }

        // Gives focus to a placeholder view, so the filter field does not keep focus after a
        // resume.
        focusDummyView.requestFocus();

    }

    /**
     * Called after the all-contacts step of the sync chain. It acts only when als o() is true and
     * k() is 3 or 11. If both location permissions are already granted, the service starts at
     * once; otherwise the start waits for onRequestPermissionsResult.
     */
    private void requestLocationPermission() {
        if (als.a(context).o() && (als.a(context).k() == 3 || als.a(context).k() == 11)) {
            String[] mPermission = {Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION};
            /*
             * request for permission
             */
            if (!hasPermissions(this, mPermission)) {
                ActivityCompat.requestPermissions(this, mPermission, PERMISSION_REQUEST_LOCATION);
            } else {
                startLocationService();
            }
        }
    }

    /**
     * Points the static listener fields at this instance. onDestroy clears each field only if it
     * still refers to this instance, so a newer instance's registration survives.
     */
    private void registerStaticListeners() {
        contactsListener = this;
        favouritesListener = this;
        contactsListener = this;
        groupListener = this;

    }

    /**
     * Returns false at the first permission that is not granted. Below API 23, or with a null
     * context or a null array, nothing is checked and the result is true. An empty array also
     * gives true. Example: coarse granted and fine denied gives false.
     */
    public static boolean hasPermissions(Context context, String... permissions) {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M && context != null && permissions != null) {
            for (String permission : permissions) {
                if (ActivityCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }
        return true;
    }

    private void resumeInitialLoad() {
        if (ama.a(getApplicationContext()).a() && als.a(context).y()) {
            /*
             * Update service area standard
             */
            showProgressDialog(getResources().getString(R.string.pls_wait));
            // Sends code 1. The boolean argument is not read by fetchServerData.
            fetchServerData(true);
            refreshPending = true;
        }
    }

    /**
     * An IllegalStateException from startService is caught and dropped, so the service simply
     * stays stopped. On newer Android versions, this exception is thrown when a background app
     * tries to start a service.
     */
    private void startLocationService() {
        try {
            startService(new Intent(getApplicationContext(), LocationUpdatesService.class));
        } catch (IllegalStateException e) {
        }
    }

    /**
     * Sets the shared app state to "first", then switches it to "open" 30 seconds later through a
     * handler on the main looper.
     */
    private void markFirstLaunch() {
        GMMApplication.appState = "first";
        new Handler().postDelayed(() -> markAppOpened(), 30000);
    }

    private static void markAppOpened() {
        GMMApplication.appState = "open";
    }

    @Override
    protected void onDestroy() {
        als.a(getApplicationContext()).h(false);
        try {
            // Compares the current Unix seconds with als Y(). Only when they differ by more than 2
            // is a disconnect event sent to the chat service before it stops. Example: now 1000
            // and Y() 997 gives 3, so the event is sent; with Y() 998 the difference is 2, so it
            // is not.
            if (System.currentTimeMillis() / 1000L - als.a(context).Y() > 2L) {
                Intent intent = new Intent(this, GMMChatService.class);
                intent.putExtra("eventname", "disconnectConnection");
                startService(intent);
            }
            // Any exception from these service calls is ignored, so the flags and listeners below
            // are still reset.
            stopService(new Intent(getApplicationContext(), GMMChatService.class));
            stopService(new Intent(getApplicationContext(), LocationUpdatesService.class));
        } catch (Exception e) {
        }

        als.a(context).m(false);
        als.a(context).n(false);

        if (contactsListener == this) {
            contactsListener = null;
        }
        if (groupListener == this) {
            groupListener = null;
        }
        if (favouritesListener == this) {
            favouritesListener = null;
        }

        super.onDestroy();
    }

    private void initViews() {
        // Builds the header through ui before the header views below are looked up.
        ui headerBuilder = ui.a(this, 0);
        headerBuilder.a();
        addContactButton = findViewById(R.id.btn_center_add_contact);
        addContactText = findViewById(R.id.txt_add_contact);
        titleText = findViewById(R.id.title);

        checkInSwitch = findViewById(R.id.switch_btn);

        ImageView rightImage = findViewById(R.id.rightImage);
        // The settings icon on the right is shown only when als m() is true; otherwise it stays
        // invisible but keeps its space.
        if (als.a(context).m()) {
            rightImage.setImageResource(R.drawable.ic_settings);
            rightImage.setVisibility(View.VISIBLE);
        } else {
            rightImage.setVisibility(View.INVISIBLE);
        }
        findViewById(R.id.rightText).setVisibility(View.GONE);
        ImageView leftImage = findViewById(R.id.leftImage);
        leftImage.setVisibility(View.VISIBLE);
        findViewById(R.id.leftText).setVisibility(View.GONE);

        favouritesList = findViewById(R.id.favList);
        // A vertical LinearLayoutManager is required before the adapter is set in
        // populateFavourites.
        favouritesList.setLayoutManager(new LinearLayoutManager(this));
        filterInput = findViewById(R.id.filter);
        filterInput.setVisibility(View.VISIBLE);
        clearIcon = getDrawableCompat(this, R.drawable.clear_btn);
        searchIcon = getDrawableCompat(this, R.drawable.icn_search);
        // Starts with only the search icon. The TextWatcher adds the clear icon once text exists.
        filterInput.setCompoundDrawablesRelativeWithIntrinsicBounds(searchIcon, null, null, null);

        focusDummyView = (LinearLayout) findViewById(R.id.focus_dummy);
        outerLayout = (RelativeLayout) findViewById(R.id.outer_layout);
        tabBar = (LinearLayout) findViewById(R.id.tab_bar);
        fabLayout = (RelativeLayout) findViewById(R.id.rl_fab);

        // A k() of 4 hides both header frames. The next check may show the right frame again, so
        // the order of these two blocks decides its final visibility.
        if (als.a(context).k() == 4) {
            findViewById(R.id.rightFrame).setVisibility(View.GONE);
            findViewById(R.id.leftFrame).setVisibility(View.GONE);
        }

        if (als.a(context).m() && !als.a(context).R()) {
            findViewById(R.id.rightFrame).setVisibility(View.VISIBLE);
        }

        // The check-in row and its listener exist only when B() is true. The switch starts from
        // the stored C() value.
        if (als.a(context).B()) {
            findViewById(R.id.rl_checkin).setVisibility(View.VISIBLE);
            checkInSwitch.setOn(als.a(context).C());
            checkInSwitch.setOnToggledListener((toggleableView, isOn) -> onCheckInToggled(toggleableView, isOn));
        }
    }

    private void onCheckInToggled(vx toggleableView, boolean isOn) {
        sendCheckInStatus(isOn);
    }

    /**
     * Sends code 8 with checkedInStatus set to "1" or "0". The switch has already changed on
     * screen, so the code 8 reply stores that new state or flips it back. Nothing is sent when ama
     * reports false.
     */
    private void sendCheckInStatus(boolean isOn) {
        if (ama.a(getApplicationContext()).a()) {
            showProgressDialog(context.getResources().getString(R.string.pls_wait));
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("checkedInStatus", isOn ? "1" : "0");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // The reply arrives in the response or failure callbacks under code 8.
            abi.a(context).d(8, jsonObject, responseListener);
        }
    }

    private void setupListeners() {
        findViewById(R.id.leftFrame).setOnClickListener(this::openCreateGroup);
        findViewById(R.id.rightFrame).setOnClickListener(this::openSettings);
        // Opens the action sheet with request code 1, and the zero transitions remove the open
        // animation.
        findViewById(R.id.fab).setOnClickListener(this::openActionSheet);
        // Runs on every layout pass of the outer layout, hiding or showing the bottom bar as the
        // keyboard opens and closes.
        outerLayout.getViewTreeObserver().addOnGlobalLayoutListener(this::adjustBottomBarForKeyboard);
        filterInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }


            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // count is the number of characters just inserted, not the total length, so the
                // total length of the text is checked instead.
                if (s.length() > 0) {
                    filterInput.setCompoundDrawablesRelativeWithIntrinsicBounds(searchIcon, null, clearIcon, null);
                } else {
                    filterInput.setCompoundDrawablesRelativeWithIntrinsicBounds(searchIcon, null, null, null);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Filters the current adapter after each edit. If the list has not loaded yet,
                // populateFavourites applies the text once the adapter exists.
                try {
                    if (favouritesAdapter != null && s != null) {
                        favouritesAdapter.getFilter().filter(s.toString());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // Only a tap on the right-hand drawable, the clear icon, empties the field.
        filterInput.setDrawableClickListener(this::onSearchDrawableClicked);
    }

    private void openCreateGroup(View view) {
        startActivity(new Intent(this, FavouritesCreateGroup.class));
    }

    private void openSettings(View view) {
        startActivity(new Intent(this, SettingsActivity.class));
    }

    private void openActionSheet(View view) {
        Intent intent = new Intent(HomePageActivity.this, ActionSheet.class);
        startActivityForResult(intent, 1);
        overridePendingTransition(0, 0);
    }

    /**
     * Treats the layout as shrunk by a keyboard when the root view is more than 20% taller than
     * the outer layout, using integer math. Example: root 2000 px and outer 1500 px differ by 500,
     * above 400, so the bar and button hide. An outer height of 1700 px gives 300, so they
     * reappear after 25 ms.
     */
    private void adjustBottomBarForKeyboard() {
        int heightDiff = outerLayout.getRootView().getHeight() - outerLayout.getHeight();
        if (heightDiff > outerLayout.getRootView().getHeight() * 20 / 100) {
            // if more than 20% of the screen, its probably a keyboard...
            tabBar.setVisibility(View.GONE);
            fabLayout.setVisibility(View.GONE);

        } else {
            outerLayout.postDelayed(this::showBottomBar, 25);
        }
    }

    private void showBottomBar() {
        tabBar.setVisibility(View.VISIBLE);
        fabLayout.setVisibility(View.VISIBLE);

    }

    private void onSearchDrawableClicked(uz.a target) {
        if (target == uz.a.RIGHT) {
            filterInput.setText("");
        }
    }

    /**
     * Uses als h() as the header title, and skips the update if the layout has no title view.
     */
    private void updateTitle() {
        String roleName = als.a(context).h();
        if (titleText != null) {
            setHeaderTitle(titleText, roleName);
        }
    }

    /**
     * Writes the installed version name to als only when it differs from the stored A() value. A
     * missing package is logged and otherwise ignored.
     */
    private void saveAppVersion() {
        try {
            String versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
            if (!versionName.equals(als.a(context).A())) {
                als.a(context).u(versionName);
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    /**
     * The extra's key is "pushdata" plus the intent action, so with a null action Java
     * concatenation looks for "pushdatanull". The payload's eventname selects one of four screens;
     * any other name, or no eventname, does nothing. A JSONException from parsing or a missing
     * field is printed, and no screen opens.
     */
    private void handlePushIntent(Intent intent) {
        if (intent.hasExtra("pushdata" + intent.getAction())) {
            String data = intent.getStringExtra("pushdata" + intent.getAction());

            try {
                JSONObject jsonObject = new JSONObject(data);
                if (jsonObject.has("eventname")) {
                    String event = jsonObject.getString("eventname");
                    switch (event) {
                        case "userToUser":
                            // The chat title joins the first and last names with a space, so "A"
                            // and "B" become "A B".
                            String userName = jsonObject.getString("firstname") + " " + jsonObject.getString("lastname");
                            // userid arrives as a string and is parsed to an int before going back
                            // into the bundle as a string, so a non-numeric id throws
                            // NumberFormatException here.
                            int targetUserId = Integer.parseInt(jsonObject.getString("userid"));

                            Intent i2 = new Intent(context, ChatMainWindowForInternalUsers.class);
                            i2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            Bundle intentBundle2 = new Bundle();
                            intentBundle2.putString("butler_user_id", String.valueOf(targetUserId));
                            intentBundle2.putBoolean("fresh_chat", true);
                            intentBundle2.putString("butler_user_name", userName);
                            intentBundle2.putString("chat_type", "USER");
                            i2.putExtras(intentBundle2);
                            startActivity(i2);
                            overridePendingTransition(0, 0);
                            break;
                        case "userToGroup": {
                            String groupName = jsonObject.getString("targetchatgroup");
                            String chatGroupType = jsonObject.getString("targetchatgrouptype");
                            int groupId = Integer.parseInt(jsonObject.getString("targetchatgroupid"));
                            Intent i1 = new Intent(context, ChatMainWindowForInternalUsers.class);
                            i1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            Bundle intentBundle1 = new Bundle();
                            intentBundle1.putBoolean("fresh_chat", true);
                            intentBundle1.putString("butler_selected_group_id", String.valueOf(groupId));
                            intentBundle1.putString("butler_selected_group_name", groupName);
                            intentBundle1.putString("butler_selected_group_type", chatGroupType);
                            intentBundle1.putString("chat_type", "GROUP");
                            i1.putExtras(intentBundle1);
                            startActivity(i1);
                            overridePendingTransition(0, 0);
                            break;
                        }
                        // Unlike the other cases, this intent has no NEW_TASK flag, sets
                        // fresh_chat to false and passes an empty service area name.
                        case "requestChatToSupervisor": {
                            Intent i4 = new Intent(this, ChatMainWindowForSupervisors.class);
                            Bundle intentBundle4 = new Bundle();
                            intentBundle4.putInt("chat_category_id", Integer.parseInt(jsonObject.getString("categoryid")));
                            intentBundle4.putString("request_id", jsonObject.getString("requestid"));
                            intentBundle4.putString("chat_id", jsonObject.getString("chatid"));
                            intentBundle4.putBoolean("fresh_chat", false);
                            String serviceId = jsonObject.getString("serviceareaid");
                            intentBundle4.putString("service_area_id", serviceId);
                            intentBundle4.putString("service_area_name", "");

                            i4.putExtras(intentBundle4);
                            startActivity(i4);
                            break;
                        }
                        case "broadcastToGroup": {
                            Intent i3 = new Intent(context, GMMBroadcastChatWindow.class);
                            i3.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            Bundle intentBundle3 = new Bundle();
                            intentBundle3.putString("chat_id", jsonObject.getString("chatid"));
                            intentBundle3.putString("broad_cast_title", jsonObject.getString("targetchatgroup"));
                            i3.putExtras(intentBundle3);
                            startActivity(i3);
                            break;
                        }
                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Fetch serverData from remote
     */
    private void fetchServerData(boolean position) {
        /*
         * Update service area standard
         */
        abi.a(context).a(TYPE_SERVICE_AREA, null, responseListener);
    }

    /**
     * Sends code 6 when k() is 8, 2 or 10, or when P() is true. The reply is stored as
     * insert_review_requests and ends by running i(). This is called after the all-contacts step
     * and after every code 8 reply.
     */
    public void refreshRequestsIfNeeded() {
        /*
         * QA has to update their reviews when ever hitting dashboard
         *
         */
        if (als.a(context).k() == 8 || als.a(context).k() == 2
                || als.a(context).k() == 10 || als.a(context).P()) {
            agh.a(context).d(6, null, responseListener);
        }
    }

    /**
     * callback method for favourites load complete
     *
     * @param favourites contacts
     * @param groups     groups
     */
    @Override
    public void a(ArrayList<pb> favourites, final ArrayList<pc> groups) {
        als.a(context).p(true);
        // The one-slot array lets the anonymous callback and the delayed restore share and
        // overwrite the same saved scroll state.
        final Parcelable[] pos = {null};

        // Saves the scroll position only when the adapter's a() reports more than 5 entries;
        // shorter lists start again from the top.
        if (favouritesAdapter != null && favouritesAdapter.a() > 5) {
            pos[0] = favouritesList.getLayoutManager().onSaveInstanceState();
        }
        if (favouritesData == null) {
            favouritesData = new sa();
        }

        // The list is first built from whatever favouritesData holds now, then rebuilt with the
        // same lists once get_favourite_latest_chats returns its sa.
        populateFavourites(favouritesData, favourites, groups, pos);
        new ro(context, "get_favourite_latest_chats", null, new TransactionCallback() {
            @Override
            public void transactionSuccess(Object result) {
                favouritesData = (sa) result;
                populateFavourites(favouritesData, favourites, groups, pos);
            }
        }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private void populateFavourites(sa favouritesData, ArrayList<pb> favourites, ArrayList<pc> groups, Parcelable[] pos) {
        // A fresh adapter is built on each call, so any filter text in the field is applied to it
        // again right after.
        favouritesAdapter = new ql(this, favourites, groups, favouritesData.a(), favouritesData.b(), favouritesData.c(), this);
        if (filterInput.getText().length() > 0) {
            favouritesAdapter.getFilter().filter(filterInput.getText().toString());
        }

        // With an adapter count of 0, no empty view is set; otherwise no_result_list is given as
        // the empty view.
        if (favouritesAdapter.a() == 0) {
            favouritesList.setEmptyView(null);
        } else {
            favouritesList.setEmptyView(findViewById(R.id.no_result_list));
        }
        favouritesList.setAdapter(favouritesAdapter);
        favouritesAdapter.c();
        if (pos[0] != null) {
            favouritesList.getLayoutManager().onRestoreInstanceState(pos[0]);
        }
        // Only once the initial sync has started is a second restore scheduled, 4 seconds later,
        // using the same holder array.
        if (refreshPending) {
            new Handler().postDelayed(() -> restoreScrollPosition(pos), 4000);
        }
    }

    /**
     * Saves the position again if the list has more than 5 entries, runs the adapter's c(), then
     * restores whatever pos holds. A list that has dropped to 5 or fewer reuses the position saved
     * earlier.
     */
    private void restoreScrollPosition(final Parcelable[] pos) {
        if (favouritesAdapter != null && favouritesAdapter.a() > 5) {
            pos[0] = favouritesList.getLayoutManager().onSaveInstanceState();
        }
        favouritesAdapter.c();
        if (pos[0] != null) {
            favouritesList.getLayoutManager().onRestoreInstanceState(pos[0]);
        }
    }

    /**
     * callback method for contact added
     *
     * @param success    success status
     * @param contactId  user id
     * @param name       user name
     * @param statusText chat status
     * @param message    not used here
     * @param imageFile  profile pic
     */
    @Override
    public void a(final int success, final int contactId, final String name, final String statusText, final String message, final String imageFile) {
        //Execute on main thread
        runOnUiThread(() -> handleContactAdded(success, contactId, name, statusText, imageFile));
    }

    /**
     * callback method for data insertion complete
     *
     * @param result status of data insertion
     */
    private void handleContactAdded(final int result, final int contactId, final String name, final String statusText, final String imageFile) {
        // Result 1 counts as success. That path shows the success message unless the screen is
        // finishing, inserts a row into akg.a with colour code 1 and reloads the list. Any other
        // value only shows the failure message.
        action = "empty";
        if (result == 1) {
            if (!isFinishing()) {
                uj.a(context).a(context.getString(R.string.contact_added_success));
            }
            ContentValues v = new ContentValues();
            v.put("my_contatcs_id", contactId);
            v.put("my_contatcs_name", name);
            v.put("my_contatcs_status", statusText);
            v.put("my_contatcs_profile_pic", imageFile);
            v.put("colour_code", 1);
            // Runs on the UI thread, because the public callback posts this handler with
            // runOnUiThread.
            getContentResolver().insert(akg.a, v);
            //Refresh contacts
            new ut(this, this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);
        } else {
            /*
             * Error in contact addition. Show error message
             */
            if (!isFinishing()) {
                uj.a(context).b(context.getString(R.string.contact_added_failure));
            }
        }
    }

    /**
     * Hands the result to handleUserDeleted on the UI thread; result 1 counts as success.
     */
    @Override
    public void a(final int result) {
        runOnUiThread(() -> handleUserDeleted(result));
    }

    private void handleUserDeleted(final int result) {
        // Cleared first, so a later no-internet callback no longer treats a delete as pending.
        action = "empty";
        if (result == 1) {
            if (!isFinishing()) {
                uj.a(context).a(context.getString(R.string.user_deleted_succesfully));
            }
            new ut(this, this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);
        } else if (!isFinishing()) {
            uj.a(context).b(context.getString(R.string.contact_deleted_failure));
        }
    }

    @Override
    public void b(final int result) {
        // Here action is reset on the calling thread before the post, while the two handlers above
        // reset it on the UI thread.
        action = "empty";
        runOnUiThread(() -> handleGroupDeleted(result));
    }

    private void handleGroupDeleted(final int result) {

        if (result == 1) {
            // On success the reload starts before the message. The failure message uses uj c(),
            // the same call the network errors use.
            new ut(this, this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);
            if (!isFinishing()) {
                uj.a(context).a(getString(R.string.group_deleted_successfully));
            }

        } else if (!isFinishing()) {
            uj.a(context).c(getResources().getString(R.string.group_deletion_failed));
        }
    }

    /**
     * Run sync task
     */
    @Override
    public void i() {
        // Starts the sf task only when it is not already running, so calls from onResume and the
        // code 5 and code 6 handlers do not overlap. Its a() is called before execute.
        if (sf.a(context).getStatus() != AsyncTask.Status.RUNNING) {
            sf.a(context).a();
            sf.a(context).execute(new String[0]);
        }
    }

    /**
     * Marks contacts offline on the UI thread, then reloads favourites
     */
    private void scheduleContactUpdate() {
        try {
            // runOnUiThread runs the update at once when already on the main thread and posts it
            // otherwise. Any exception is printed and ignored.
            runOnUiThread(this::updateOfflineContacts);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * update offline contacts
     */
    private void updateOfflineContacts() {
        // The list reloads only after the update_contact_offline task succeeds, so the rebuilt
        // list shows the offline state.
        new ro(context, "update_contact_offline", null, new TransactionCallback() {
            @Override
            public void transactionSuccess(Object result) {
                new ut(HomePageActivity.this, HomePageActivity.this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);
            }
        }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Any status reloads the list; none of the three arguments is read.
     */
    @Override
    public void a(int status, String userId, String message) {
        try {
            new ut(HomePageActivity.this, HomePageActivity.this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends code 4 again, without checking or raising favouritesPending as onCreate and
     * onNetworkStateChanged do.
     */
    @Override
    public void g() {
        zn.a(context).a(4, null, responseListener);
    }


    /**
     * Starts a ut task to reload the list. The same reload follows adds, deletes and the offline
     * update.
     */
    @Override
    public void h() {
        new ut(HomePageActivity.this, HomePageActivity.this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);
    }

    /*
     * NO WIFI OR MOBILE INTERNET
     */
    @Override
    public void d_() {
        // Shows the no-internet message only while action names an add, a delete or a group
        // delete, compared ignoring case. Resetting action to "empty" afterwards makes the message
        // appear only once per action.
        if (action.equalsIgnoreCase("addContact") || action.equalsIgnoreCase("deleteContact")
                || action.equalsIgnoreCase("deletegroup")) {

            hideProgressDialog();
            if (!isFinishing()) {
                uj.a(context).c(getResources().getString(R.string.internet_not_available));
            }
            action = "empty";
        }
    }

    // Open open user location
    public void openUserLocation(pb contactUser) {
        // A null contact returns before any dialog or request.
        if (contactUser == null) {
            return;
        }
        onContactUser = contactUser;
        showProgressDialog(getString(R.string.getting_location_details));
        // Sends code 7 with the user id as a string. onContactUser is kept so that the reply can
        // fill the map screen with this contact's name, id and picture.
        abi.a(context).a(7, onContactUser.g() + "", null, responseListener);
    }

    /**
     * ACTION_DIAL opens the dialer with the number filled in and does not place the call. If no
     * activity can handle it, the caught exception shows the not-available message unless the
     * screen is finishing.
     */
    public void dialPhone(String phoneNumber) {
        try {
            pendingPhone = phoneNumber;
            String url = "tel:" + phoneNumber;
            Intent intent = new Intent(Intent.ACTION_DIAL);
            intent.setData(Uri.parse(url));
            startActivity(intent);
        } catch (Exception e) {
            if (!isFinishing()) {
                uj.a(this.context).c(this.context.getString(R.string.call_feature_not_availabe));
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Code 100 retries the stored pendingPhone. Code 200 starts the location service only for
        // k() 3 or 11, the same values requestLocationPermission checks.
        switch (requestCode) {
            case PERMISSION_REQUEST_CALL:
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // We can now safely use the API we requested access to
                    dialPhone(pendingPhone);
                }
                break;
            case PERMISSION_REQUEST_LOCATION:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // permission is granted, you can perform your operation here
                    if (als.a(context).k() == 3 || als.a(context).k() == 11) {
                        startLocationService();
                    }
                }
                break;
        }
    }

    /**
     * On success, the sync chain runs like this: code 1 saves categories, then sends 2. Code 2
     * saves serviceStd without waiting and always sends 3. Code 3 saves serviceArea, then sends 9.
     * Code 9 saves all_contacts, hides the dialog, asks for location and starts codes 5 and 6. A
     * failed status at code 1, 3 or 9 hides the dialog and ends the chain.
     */
    @Override
    public void a(int requestCode, JSONObject request, JSONObject response) {
        if (requestCode == TYPE_SERVICE_AREA) {
            abs categoriesResponse = new Gson().fromJson(response.toString(), abs.class);
            if (categoriesResponse.a().equalsIgnoreCase("success")) {
                /*
                 * save or update categories
                 */
                new ro(context, "categories", categoriesResponse.b().a(), new TransactionCallback() {
                    @Override
                    public void transactionSuccess(Object result) {
                        abi.a(HomePageActivity.this.context).c(TYPE_CONTACT_ADD, null, responseListener);
                    }
                }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            } else {
                hideProgressDialog();
            }
        } else if (requestCode == TYPE_CONTACT_DELETE) {
            abw serviceAreaResponse = new Gson().fromJson(response.toString(), abw.class);
            if (serviceAreaResponse.a().equalsIgnoreCase("success")) {
                // j(false) is written as soon as the reply reports success, before the service
                // areas are saved.
                als.a(context).j(false);
                /*
                 * save or update service areas
                 */
                new ro(context, "serviceArea", serviceAreaResponse.b().a(), new TransactionCallback() {
                    @Override
                    public void transactionSuccess(Object result) {
                        abi.a(HomePageActivity.this.context).g(9, null, responseListener);
                    }
                }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            } else {
                hideProgressDialog();
            }
        } else if (requestCode == TYPE_CONTACT_ADD) {
            abz profileResponse = new Gson().fromJson(response.toString(), abz.class);
            // This save has no callback, so code 3 is requested while it may still be running. A
            // failed status also moves on to code 3.
            if (profileResponse.a().equalsIgnoreCase("success")) {
                /*
                 * save or update service standards
                 */
                new ro(context, "serviceStd", profileResponse.b().a(), null).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
            /*
             * Request service areas
             */
            abi.a(context).b(TYPE_CONTACT_DELETE, null, responseListener);
        } else if (requestCode == TYPE_GROUP_ADD) {
            zu favouritesResponse = new Gson().fromJson(response.toString(), zu.class);
            // For code 4, favouritesPending drops only after the favourites are stored, and a ut
            // task then rebuilds the list from them. A failed status drops the flag at once.
            if (favouritesResponse.b().equalsIgnoreCase("success")) {
                /*
                 * save or update favourites
                 */
                new ro(context, "favourites", favouritesResponse.a(), new TransactionCallback() {
                    @Override
                    public void transactionSuccess(Object result) {
                        // On success the pending flag clears after favourites are saved.
                        favouritesPending = false;
                        new ut(HomePageActivity.this.context, HomePageActivity.this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);
                    }
                }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            } else {
                favouritesPending = false;
            }
        } else if (requestCode == TYPE_GROUP_DELETE) {
            ahj manageRequestsResponse = new Gson().fromJson(response.toString(), ahj.class);
            // Code 5 stores its list, then sets als q(true) and runs i(). A failed status does
            // nothing and leaves any progress dialog as it is.
            if (manageRequestsResponse.b().equalsIgnoreCase("success")) {
                /*
                 * save or update manage requests
                 */
                new ro(this, "insert_manage_requests", manageRequestsResponse.a().a(), new TransactionCallback() {
                    @Override
                    public void transactionSuccess(Object result) {
                        als.a(context).q(true);
                        HomePageActivity.this.i();
                    }
                }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        } else if (requestCode == 6) {
            aii reviewRequestsResponse = new Gson().fromJson(response.toString(), aii.class);
            // Code 6 mirrors code 5: it stores review requests, sets als o(true) and runs i().
            if (reviewRequestsResponse.b().equalsIgnoreCase("success")) {
                /*
                 * save or update review requests
                 */
                new ro(HomePageActivity.this.context, "insert_review_requests", reviewRequestsResponse.a().a(), new TransactionCallback() {
                    @Override
                    public void transactionSuccess(Object result) {
                        als.a(HomePageActivity.this.context).o(true);
                        HomePageActivity.this.i();
                    }
                }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        } else if (requestCode == 7) {
            // Code 7 hides the location dialog first. A null location, or one for which aly.a
            // returns true, shows details_not_available. Otherwise, if a contact is held, the map
            // opens.
            hideProgressDialog();
            acf userLocationResponse = new Gson().fromJson(response.toString(), acf.class);
            if (userLocationResponse.b().equalsIgnoreCase("success")) {
                if (userLocationResponse.a().a() == null) {
                    uj.a(context).c(context.getString(R.string.details_not_available));
                } else if (aly.a(userLocationResponse.a().a().a())) {
                    uj.a(context).c(context.getString(R.string.details_not_available));
                } else if (onContactUser != null) {
                    Intent i = new Intent(this, Map.class);
                    Bundle b = new Bundle();
                    // Each value is prefixed with "", so numbers and nulls become strings; a null
                    // picture name, for example, becomes "null".
                    b.putString("username", "" + onContactUser.e());
                    b.putString("userid", "" + onContactUser.g());
                    b.putString("latitude", "" + userLocationResponse.a().a().a());
                    b.putString("longitude", "" + userLocationResponse.a().a().c());
                    b.putString("updatedTime", "" + userLocationResponse.a().a().b());
                    b.putString("profilepic", "" + onContactUser.d());
                    i.putExtras(b);
                    startActivity(i);
                }
            }
        } else if (requestCode == 9) {
            abm allContactsResponse = new Gson().fromJson(response.toString(), abm.class);
            if (allContactsResponse.b().equalsIgnoreCase("success")) {
                /*
                 * save or update all contacts
                 */
                new ro(this, "all_contacts", allContactsResponse.a().a(), new TransactionCallback() {
                    @Override
                    public void transactionSuccess(Object result) {
                        hideProgressDialog();
                        requestLocationPermission();
                        refreshAllRequests();
                    }
                }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            } else {
                hideProgressDialog();
            }
        } else if (requestCode == 8) {
            // For code 8, success stores the switch's current state with l(). A failed status or
            // an unreadable reply flips the switch back to where it was before the tap. Review
            // requests are refreshed either way.
            hideProgressDialog();
            try {
                if (response.getString("status").equalsIgnoreCase("success")) {
                    als.a(context).l(checkInSwitch.isOn());
                } else {
                    checkInSwitch.setOn(!checkInSwitch.isOn());
                }
            } catch (JSONException e) {
                checkInSwitch.setOn(!checkInSwitch.isOn());
            }
            refreshRequestsIfNeeded();
        }
    }

    /**
     * Requests code 5 only when this instance started the initial sync and k() is neither 4 nor
     * 10. The code 6 check runs regardless.
     */
    private void refreshAllRequests() {
        if (refreshPending && als.a(context).k() != 4 && als.a(context).k() != 10) {
            agh.a(context).c(5, null, responseListener);
        }
        refreshRequestsIfNeeded();
    }

    /**
     * Server timeout callback
     *
     * @param requestCode request code
     * @param request     request body
     */
    @Override
    public void a(int requestCode, JSONObject request) {
        // On a timeout, the timeout message shows for every code. Code 4 lowers favouritesPending
        // so that a reconnect can ask again, and code 8 flips the switch back.
        hideProgressDialog();
        uj.a(context).c(getResources().getString(R.string.time_out_error));
        if (requestCode == 4) {
            favouritesPending = false;
        } else if (requestCode == 8) {
            hideProgressDialog();
            checkInSwitch.setOn(!checkInSwitch.isOn());
        }
    }

    /**
     * Error response from server
     *
     * @param requestCode request code
     * @param request     request body
     * @param response    server response object
     */
    @Override
    public void a(int requestCode, JSONObject request, int status, String response) {
        // Unlike the other failure callbacks, this one shows no message, but codes 4 and 8 are
        // reset the same way.
        hideProgressDialog();
        if (requestCode == 4) {
            favouritesPending = false;
        } else if (requestCode == 8) {
            hideProgressDialog();
            checkInSwitch.setOn(!checkInSwitch.isOn());
        }
    }

    /**
     * Error response from server
     *
     * @param requestCode request code
     * @param request     request body
     * @param response    server response object
     */
    @Override
    public void b(int requestCode, JSONObject request, int status, String response) {
        hideProgressDialog();
        // Shows the server-error message for every code before the code 4 and code 8 resets below.
        uj.a(this.context).c(getResources().getString(R.string.server_error));
        if (requestCode == 4) {
            favouritesPending = false;
        } else if (requestCode == 8) {
            hideProgressDialog();
            checkInSwitch.setOn(!checkInSwitch.isOn());
        }
    }

    /**
     * No internet  from server
     *
     * @param requestCode request code
     * @param request     request body
     */
    @Override
    public void b(int requestCode, JSONObject request) {
        hideProgressDialog();
        // Shows the network-failure message for every code before the same code 4 and code 8
        // resets.
        uj.a(context).c(getResources().getString(R.string.network_failure_msg));
        if (requestCode == 4) {
            favouritesPending = false;
        } else if (requestCode == 8) {
            hideProgressDialog();
            checkInSwitch.setOn(!checkInSwitch.isOn());
        }
    }

    @Override
    public void j() {

    }

    @Override
    public void a(String eventTarget, pa item, int targetId) {
        // Dispatches list actions by name. item.h() supplies the contact for the open, call, map
        // and profile actions, and item.g() the group for the group actions. Unknown names do
        // nothing, and targetId is not read.
        switch (eventTarget) {
            case "open_contact":
                openUserChat(item.h());
                break;
            case "open_group":
                openGroupChat(item.g());
                break;
            case "make_call":
                confirmCall(item.h());
                break;
            case "edit_group":
                editGroup(item.g());
                break;
            case "delete_group":
                deleteGroupChats(item.g());
                break;
            case "open_map":
                openUserLocation(item.h());
                break;
            case "user_profile":
                openUserProfile(item.h());
                break;
        }
    }

    @Override
    public void onNetworkStateChanged(boolean isConnected) {
        super.onNetworkStateChanged(isConnected);
        // On reconnect, code 4 is sent only if none is outstanding. On disconnect, contacts are
        // marked offline and the list reloads.
        if (isConnected) {
            if (!favouritesPending) {
                zn.a(context).a(4, null, responseListener);
            }
        } else {
            scheduleContactUpdate();
        }
    }

    private void deleteGroupChats(pc item) {
        // The group id is joined directly into the selection text, so every row in akg.e whose
        // chat_target_group_id equals it is deleted before the list reloads.
        String deleteQuery = "chat_target_group_id=" + item.d();
        context.getContentResolver().delete(akg.e, deleteQuery, null);
        new ut(this, this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);
    }

    private void editGroup(pc item) {
        Intent intent = new Intent(context, FavouritesCreateGroup.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // These extras open FavouritesCreateGroup in edit mode with the group's name and id, plus
        // the value of a() under the admin key.
        intent.putExtra("INTENT_EXTRA_GROUP_EDIT", true);
        intent.putExtra("INTENT_EXTRA_GROUP_NAME", item.e());
        intent.putExtra("INTENT_EXTRA_GROUP_ID", item.d());
        intent.putExtra("INTENT_EXTRA_GROUP_ADMIN", item.a());
        context.startActivity(intent);
    }

    private void openUserChat(pb item) {
        hideKeyboard();
        Intent intent = new Intent(context, ChatMainWindowForInternalUsers.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Bundle intentBundle = new Bundle();
        // The bundle keys match the user-chat case in handlePushIntent, so a tap and a push open
        // the chat the same way.
        intentBundle.putString("butler_user_id", String.valueOf(item.g()));
        intentBundle.putBoolean("fresh_chat", true);
        intentBundle.putString("butler_user_name", item.e());
        intentBundle.putString("chat_type", "USER");
        intent.putExtras(intentBundle);
        startActivity(intent);
    }

    private void confirmCall(pb item) {
        String content = context.getString(R.string.make_call);
        try {
            // Shows a confirm dialog in which only the continue button acts, by dialling through
            // dialContact. Cancel has no handler, and any exception is printed.
            uj.a(context).a(content,
                    context.getResources().getString(R.string.continue_call),
                    context.getResources().getString(R.string.cancel),
                    view -> dialContact(item, view), null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void dialContact(pb item, View view) {
        // Trims the number before dialling; the clicked view is not read.
        String phoneNumber = item.c().trim();
        dialPhone(phoneNumber);
    }

    private void openUserProfile(pb item) {
        Intent i = new Intent(context, UserProfileActivity.class);
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Bundle b = new Bundle();
        b.putString("image_file_name", item.d());
        // userId goes in as an int here, while the chat screens receive ids as strings.
        b.putInt("userId", item.g());
        i.putExtras(b);
        startActivity(i);

    }

    private void openGroupChat(pc item) {
        String name = item.e();
        String groupType = item.c();
        int targetId = item.d();
        hideKeyboard();
        Intent i1 = new Intent(context, ChatMainWindowForInternalUsers.class);
        i1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Bundle intentBundle1 = new Bundle();
        intentBundle1.putBoolean("fresh_chat", true);
        // The keys and the "GROUP" chat type match the group case in handlePushIntent.
        intentBundle1.putString("butler_selected_group_id", String.valueOf(targetId));
        intentBundle1.putString("butler_selected_group_name", name);
        intentBundle1.putString("butler_selected_group_type", groupType);
        intentBundle1.putString("chat_type", "GROUP");
        i1.putExtras(intentBundle1);
        startActivity(i1);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(final MessageEvent event) {
        // EventBus already delivers this on the main thread. Posting it again makes the display
        // run after the current message finishes. The notifier is created from context cast to
        // Activity on the first event and reused after that.
        new Handler().post(new Runnable() {

            @Override
            public void run() {
                if (chatNotifier == null) {
                    chatNotifier = new ug((Activity) context);
                }
                chatNotifier.a(event.message);
            }
        });

    }


}

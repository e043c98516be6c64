/*
 * Shows a four-tab guest information screen and swaps one fragment into R.id.fragment for the
 * selected tab. The guests and due-outs tabs each get a fresh pk told the tab id, while the rooms
 * and pre tabs build a pl or pm. On create it fetches the guest list through ach with loader id 0.
 * A "success" reply is handed to a ro task tagged "insert_all_guests", and when that task reports
 * success the guests or due-outs tab is rebuilt. The shared currentTab and locationId fields
 * decide what the filter box, the refresh button and a location change act on, and EventBus events
 * either show a message dialog or refresh the rooms tab.
 */
package com.caltebex.android.Modules.GuestInfo.Activities;

import android.app.Activity;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.caltebex.android.Modules.BaseActivities.BaseActivity;
import com.caltebex.android.Modules.RequestCreation.Activities.ListLocationsForRequest;
import com.caltebex.android.Modules.commonActivities.ActionSheet;
import com.caltebex.android.R;
import com.caltebex.android.Utilities.customViews.GMMCustomEditText;
import com.caltebex.android.database.TransactionCallback;
import com.elrevio.messageboxcore.backgroundprocesses.events.MessageEvent;
import com.elrevio.messageboxcore.backgroundprocesses.events.RoomsRefreshEvent;
import com.google.gson.Gson;
import com.instabug.apm.aaq;
import com.instabug.apm.ach;
import com.instabug.apm.aci;
import com.instabug.apm.acr;
import com.instabug.apm.acs;
import com.instabug.apm.adj;
import com.instabug.apm.adr;
import com.instabug.apm.akm;
import com.instabug.apm.amd;
import com.instabug.apm.pk;
import com.instabug.apm.pl;
import com.instabug.apm.pm;
import com.instabug.apm.pn;
import com.instabug.apm.ro;
import com.instabug.apm.rs;
import com.instabug.apm.sf;
import com.instabug.apm.ug;
import com.instabug.apm.ui;
import com.instabug.apm.uj;
import com.instabug.apm.uz;
import com.instabug.apm.vb;
import com.instabug.apm.vt;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * The activity is its own callback for each listed interface, so replies from ach and the tab
 * fragments arrive at the a, b, i and j overrides below; several overrides near the end have empty
 * bodies.
 */
public class GuestInfoActivity extends BaseActivity implements aaq, pm.a, pn, rs, vb, vt {

    /**
     * Replaced by a new instance on every selectTab call; the filter box forwards text to it
     * whenever the rooms tab is not current.
     */
    pk guestFragment;
    FragmentManager fragmentManager;
    FragmentTransaction fragmentTransaction;
    /**
     * Stays null until the rooms tab is first opened, which is why every use is null-checked.
     */
    pl roomsFragment;
    /**
     * Stays null until the pre tab is first opened through showPreTab, so callers null-check it.
     */
    pm preFragment;
    TextView countTitle, countValue;
    private Context context;
    private RelativeLayout leftFrame, rightFrame;
    private RelativeLayout outerLayout, fabLayout;
    private LinearLayout tabBar;
    private GMMCustomEditText filterEditText;
    private ImageView guestTabIcon,dueOutsTabIcon,preTabIcon,roomsTabIcon;
    private RelativeLayout guestTab,dueOutsTab,preTab,roomsTab;

    /**
     * The same object as this, set in onCreate and passed to ach so that replies reach the a and b
     * callbacks below.
     */
    aaq loaderCallbacks;
    ug messageDialog;
    private Drawable clearDrawable, searchDrawable;

    /**
     * The request code for the location picker; onActivityResult ignores results with any other
     * code.
     */
    private final int locationRequestCode = 104;
    /**
     * Tab ids stored in currentTab and passed to each fragment through its a(int) setter; ids 1
     * and 2 both show a pk fragment.
     */
    private final int tabNone=0,tabGuests=1,tabDueOuts=2,tabPre=3,tabRooms=4;
    /**
     * Starts as akm.a(context).c() and is replaced by the picker result; each fragment built
     * afterwards is given the current value.
     */
    String locationId;
    boolean firstLoad = true;

    /**
     * Decides where filter text, refresh taps and a new location are routed.
     */
    private int currentTab = tabGuests;

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(final MessageEvent e) {

        // The event already arrives on the main thread; posting through a Handler on that thread
        // defers the dialog until the current message is done.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                showEvent(e);
            }
        });
    }

    private void showEvent(MessageEvent e){
        // The dialog is created once and reused, so later payloads go to the same ug instance.
        if(messageDialog == null){
            messageDialog = new ug((Activity) context);
        }
        messageDialog.a(e.payload);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.guest_info_activity);
        this.context = this;
        this.loaderCallbacks = this;
        // initViews must run before setTabListeners and selectTab, because both dereference the
        // tab views it looks up.
        initViews();
        setTabListeners();
        firstLoad = true;
        // The progress dialog raised here stays up until a loader 0 reply or a failure callback
        // hides it.
        loadGuests();
        // The stored location is read before the first selectTab, so the first pk receives it.
        locationId = akm.a(context).c();
        // Shows the guests tab at once with whatever data exists; a successful fetch rebuilds it
        // after the insert.
        selectTab(tabGuests);
    }

    private void loadGuests(){
        showProgress(getResources().getString(R.string.pls_wait));
        // Loader id 0 routes the reply to the loader == 0 branch of a(int, JSONObject,
        // JSONObject).
        ach.a(context).a(0, null, loaderCallbacks);
    }

    @Override
    protected void onResume() {
        // Passes the screen name to amd, then i() calls j(), which starts the sf task unless it is
        // already running.
        new amd(getApplicationContext()).a("guest_info_screen");
        i();
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        System.gc();
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A null data intent keeps the current location.
        if(requestCode == locationRequestCode){
            if(data != null){
                locationId = ""+data.getStringExtra("locationId");
                // The pre and rooms tabs keep their fragment, pass it the new location and call
                // a() on it, while the other tabs go through selectTab, which hands the new
                // location to a fresh pk.
                if(currentTab == tabPre){
                    preTab.setSelected(true);
                    preTabIcon.setSelected(true);
                    if(preFragment != null){
                        preFragment.a(locationId);
                        preFragment.a();
                    }
                }else if(currentTab == tabRooms){
                    roomsTab.setSelected(true);
                    roomsTabIcon.setSelected(true);
                    if(roomsFragment != null){
                        roomsFragment.a(locationId);
                        roomsFragment.a();
                    }
                }else {
                    selectTab(currentTab);
                }
            }
        }
    }

    /**
     * Method to handle the tab selection
     *
     * @param id : The id of the tab selected
     */
    public void selectTab(int id) {
        // Only currentTab and the highlight depend on the switch; an id outside 1 to 4 leaves
        // every tab cleared and currentTab unchanged, yet a new pk is still shown.
        clearTabSelection();
        switch (id) {
            case tabGuests:
                currentTab = tabGuests;
                guestTab.setSelected(true);
                guestTabIcon.setSelected(true);
                break;
            case tabDueOuts:
                currentTab = tabDueOuts;
                dueOutsTab.setSelected(true);
                dueOutsTabIcon.setSelected(true);
                break;
            case tabPre:
                currentTab = tabPre;
                preTab.setSelected(true);
                preTabIcon.setSelected(true);
                if(preFragment != null){
                    preFragment.a();
                }
                break;
            case tabRooms:
                currentTab = tabRooms;
                roomsTab.setSelected(true);
                roomsTabIcon.setSelected(true);
                break;
        }

        fragmentManager = getFragmentManager();
        fragmentTransaction = fragmentManager.beginTransaction();
        guestFragment = new pk();
        // Clearing the filter fires the text watcher, which sends the empty text to the fragment
        // chosen by currentTab.
        filterEditText.setText("");
        guestFragment.a(id);
        guestFragment.a(locationId);
        fragmentTransaction.replace(R.id.fragment,guestFragment);
        // Skipped while the activity is finishing, so a late insert callback does not replace
        // fragments on a closing screen; commitAllowingStateLoss lets the commit run even after
        // state was saved.
        if (!isFinishing())
            fragmentTransaction.commitAllowingStateLoss();
    }

    private void clearTabSelection(){
        // Both the tab container and its icon carry the selected state, so all eight views are
        // reset.
        guestTab.setSelected(false);
        dueOutsTab.setSelected(false);
        preTab.setSelected(false);
        roomsTab.setSelected(false);
        guestTabIcon.setSelected(false);
        dueOutsTabIcon.setSelected(false);
        preTabIcon.setSelected(false);
        roomsTabIcon.setSelected(false);
    }

    /**
     * Method to initialise the views like tab imageviews
     */
    private void initViews() {
        findViewById(R.id.lv_guest_header).setVisibility(View.VISIBLE);
        countTitle = (TextView) findViewById(R.id.count_title);
        countValue = (TextView) findViewById(R.id.count_value);
        leftFrame = (RelativeLayout) findViewById(R.id.leftFrame);
        rightFrame = (RelativeLayout) findViewById(R.id.rightFrame);
        rightFrame.setVisibility(View.VISIBLE);
        leftFrame.setVisibility(View.VISIBLE);

        ((ImageView) findViewById(R.id.rightImage)).setImageResource(R.drawable.ic_refresh);
        // The location pin and its picker appear only when akm.a(context).b() is true; otherwise
        // locationId keeps the stored value from onCreate.
        if(akm.a(context).b()){
            findViewById(R.id.rightSearch).setVisibility(View.VISIBLE);
            ((ImageView) findViewById(R.id.rightSearchImage)).setImageResource(R.drawable.ic_map_pin_location);
            findViewById(R.id.rightSearch).setOnClickListener((View v) -> openLocationPicker(v));
        }
        initToolbar();
        guestTab = (RelativeLayout) findViewById(R.id.rl_tab_guest);
        dueOutsTab = (RelativeLayout) findViewById(R.id.rl_tab_dueouts);
        preTab = (RelativeLayout) findViewById(R.id.rl_tab_pre);
        roomsTab = (RelativeLayout) findViewById(R.id.rl_tab_rooms);
        guestTabIcon = (ImageView) findViewById(R.id.iv_tab_guest);
        dueOutsTabIcon = (ImageView) findViewById(R.id.iv_tab_dueouts);
        preTabIcon = (ImageView) findViewById(R.id.iv_tab_pre);
        roomsTabIcon = (ImageView) findViewById(R.id.iv_tab_rooms);
        findViewById(R.id.subtitle).setVisibility(View.VISIBLE);
        filterEditText = (GMMCustomEditText) findViewById(R.id.filter);
        clearDrawable = getDrawableResource(GuestInfoActivity.this, R.drawable.clear_btn);
        filterEditText.setVisibility(View.VISIBLE);
        searchDrawable = getDrawableResource(GuestInfoActivity.this, R.drawable.icn_search);
        filterEditText.setCompoundDrawablesRelativeWithIntrinsicBounds(searchDrawable, null, null, null);
        // The watcher shows or hides the clear icon and forwards each change of text to the
        // fragment of the current tab.
        filterEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // The clear icon is shown while any text remains in the filter.
                if (s.length() > 0)
                    filterEditText.setCompoundDrawablesRelativeWithIntrinsicBounds(searchDrawable, null, clearDrawable, null);
                else
                    filterEditText.setCompoundDrawablesRelativeWithIntrinsicBounds(searchDrawable, null, null, null);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Routing follows currentTab; the try block keeps an exception thrown by a
                // fragment from leaving the text watcher.
                try {
                    if (currentTab == tabPre && preFragment != null) {
                        preFragment.b(s.toString());
                    }
                    if(currentTab == tabRooms){
                        if(roomsFragment != null){
                            roomsFragment.b(s.toString());
                        }
                    }else{
                        if (guestFragment != null) {
                            guestFragment.b(s.toString());
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });


        // Only a tap on the right-hand drawable, where the clear icon sits, empties the box; taps
        // on the search icon do nothing.
        filterEditText.setDrawableClickListener((uz.a target) -> onFilterAction(target));
        outerLayout = (RelativeLayout) findViewById(R.id.outer_layout);
        tabBar = (LinearLayout) findViewById(R.id.tab_bar);
        fabLayout = (RelativeLayout) findViewById(R.id.rl_fab);
        // Runs on every layout pass, so the tab bar and the FAB are hidden or shown again whenever
        // the visible height changes.
        outerLayout.getViewTreeObserver().addOnGlobalLayoutListener(()-> {
            updateFabVisibility();
        });
    }

    private void openLocationPicker(View v){
        // The current location is sent as "selectedLocation", and the chosen one comes back under
        // "locationId" to onActivityResult.
        Intent intent = new Intent(this,ListLocationsForRequest.class);
        intent.putExtra("callingActivity","GuestInfo");
        intent.putExtra("selectedLocation",locationId);
        startActivityForResult(intent,locationRequestCode);
    }
    private void onFilterAction(uz.a target) {
        if (target == uz.a.RIGHT) {
            filterEditText.setText("");
        }
    }

    private void updateFabVisibility(){
        // Compares the root height with the layout height; with a root of 2000 px, a layout of
        // 1500 px gives a difference of 500, which is above 400 (20%), so both bars hide, while a
        // layout of 1900 px (difference 100) shows them again.
        int heightDiff = outerLayout.getRootView().getHeight() - outerLayout.getHeight();
        if (heightDiff > outerLayout.getRootView().getHeight() * 20 / 100) {
            tabBar.setVisibility(View.GONE);
            fabLayout.setVisibility(View.GONE);
        }else{
            // Showing is deferred by 25 ms, while hiding happens at once.
            outerLayout.postDelayed(()-> showFab(),25);
        }
    }

    private void showFab(){
        tabBar.setVisibility(View.VISIBLE);
        fabLayout.setVisibility(View.VISIBLE);
    }
    /**
     * Method to set the tab and header click listeners
     */
    private void setTabListeners() {

        guestTab.setOnClickListener((View v) -> onGuestTabClick(v));

        dueOutsTab.setOnClickListener((View v) -> onDueOutsTabClick(v));

        // The rooms and pre tabs go through their own show methods, which build a pl or pm,
        // instead of through selectTab.
        roomsTab.setOnClickListener(v -> onRoomsTabClick(v));
        preTab.setOnClickListener(v -> onPreTabClick(v));
        rightFrame.setOnClickListener(v -> onRefreshClick(v));
        ((ImageView)findViewById(R.id.fab)).setOnClickListener(v-> onFabClick(v));
        leftFrame.setOnClickListener(v-> onBackClick(v));
    }

    private void onGuestTabClick(View v){
        selectTab(tabGuests);
    }

    private void onDueOutsTabClick(View v){
        selectTab(tabDueOuts);
    }

    private void onRoomsTabClick(View v){
        showRoomsTab();
    }

    private void onPreTabClick(View v){
        showPreTab();
    }

    private void onRefreshClick(View view){
        // The pre tab calls b() and the rooms tab calls a(); the guests and due-outs tabs fetch
        // again from the server, and the tab is rebuilt after the insert.
        if(currentTab == tabPre) {
            if(preFragment != null) {
                preFragment.b();
            }
        }else if(currentTab == tabRooms){
            if(roomsFragment != null){
                roomsFragment.a();
            }
        }else {
            loadGuests();
        }
    }

    private void onFabClick(View v){
        startActivity(new Intent(this, ActionSheet.class));
    }

    private void onBackClick(View v){
        finish();
    }

    /**
     * currentTab and roomsFragment are set before the filter is cleared, so the empty text goes to
     * the new pl and not to the guest fragment; each visit discards the previous pl.
     */
    private void showRoomsTab(){
        currentTab = tabRooms;
        clearTabSelection();
        roomsTab.setSelected(true);
        roomsTabIcon.setSelected(true);
        fragmentManager = getFragmentManager();
        fragmentTransaction = fragmentManager.beginTransaction();
        roomsFragment = new pl();
        filterEditText.setText("");
        roomsFragment.a(tabRooms);
        roomsFragment.a(locationId);
        fragmentTransaction.replace(R.id.fragment, roomsFragment);
        fragmentTransaction.commitAllowingStateLoss();
    }

    private void showPreTab(){
        // Mirrors showRoomsTab for the pre tab, giving the new pm the tab id and the current
        // location.
        currentTab = tabPre;
        clearTabSelection();
        preTab.setSelected(true);
        preTabIcon.setSelected(true);
        fragmentManager = getFragmentManager();
        fragmentTransaction = fragmentManager.beginTransaction();
        preFragment = new pm();
        filterEditText.setText("");
        preFragment.a(tabPre);
        preFragment.a(locationId);
        fragmentTransaction.replace(R.id.fragment, preFragment);
        fragmentTransaction.commitAllowingStateLoss();
    }

    private void initToolbar() {
        ui.a(this,8).a();
    }

    @Override
    public void i() {
        j();
    }

    /**
     * Starts the background sync task unless it is already running.
     */
    @Override
    public void j() {
        // The running check prevents a second execute while the task is still running; a() is
        // called on the task before execute().
        if (sf.a(context).getStatus() != AsyncTask.Status.RUNNING) {
            sf.a(context).a();
            sf.a(context).execute();
        }
    }

    @Override
    public void b(boolean isInternetLost) {
        super.b(isInternetLost);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(RoomsRefreshEvent e) {
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                refreshRooms();
            }
        });
    }

    private void refreshRooms() {
        // Ignored unless the rooms tab is current and its fragment exists; this path calls b() on
        // the fragment.
        if(currentTab == tabRooms){
            if(roomsFragment != null)
                roomsFragment.b();
        }
    }

    @Override
    public void a(int loader, JSONObject headers, JSONObject result) {
        // Loader 0 carries the guest list; loader 1000 only starts a new guest fetch.
        if (loader == 0) {
            Gson gson = new Gson();
            // A failed status only hides the progress dialog.
            acr response = gson.fromJson(result.toString(), acr.class);
            if (response.a().equalsIgnoreCase("success")) {
                // The insert runs on the shared thread pool, and the progress dialog stays up
                // until its success callback; only the guests and due-outs tabs are rebuilt,
                // because the pre and rooms tabs use other fragments.
                new ro(GuestInfoActivity.this, "insert_all_guests", response.b().a(), new TransactionCallback() {
                    @Override
                    public void transactionSuccess(Object object) {
                        if(currentTab == tabGuests){
                            selectTab(tabGuests);
                        }else if(currentTab == tabDueOuts){
                            selectTab(tabDueOuts);
                        }
                        hideProgress();
                    }
                }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

            } else {
                hideProgress();
            }
        }else if( loader == 1000){
            loadGuests();
        }

    }

    @Override
    public void a(int loader, JSONObject headers) {
        // Both network-failure callbacks show the same message and hide the progress dialog.
        uj.a(context).c(getResources().getString(R.string.network_failure_msg));
        hideProgress();
    }

    @Override
    public void b(int loader, JSONObject headers, int statusCode, String message) {
        hideProgress();
        // A failure on loader 0 shows the guest-list error; a 400 on loader 1000 broadcasts action
        // "getmymessage" with type "logoutTheUser".
        if(loader == 0) {
            uj.a(context).c(getResources().getString(R.string.failed_fetch_guest_list));
        }
        if (loader == 1000 && statusCode == 400) {
            Intent local = new Intent();

            local.setAction("getmymessage");
            local.putExtra("type", "logoutTheUser");

            this.sendBroadcast(local);
        }

    }

    @Override
    public void b(int loaderId,JSONObject response) {
        uj.a(context).c(getResources().getString(R.string.network_failure_msg));
        hideProgress();
    }

    @Override
    public void a(int tab, String picklist_name, int pick_count) {
        // Writes the reported name and count into the header; the tab argument is not used.
        countTitle.setText(picklist_name);
        countValue.setText("" + pick_count);
    }

    /**
     * The remaining interface methods have empty bodies.
     */
    @Override
    public void a(int tab, int result) {
    }

    @Override
    public void a(String qTag, int id, String response) {

    }

    @Override
    public void a(String qTag, aci callback) {

    }

    @Override
    public void a(String qTag, acs callback) {

    }

    @Override
    public void a(String qTag, adj callback) {

    }

    @Override
    public void a(String qTag, adr callback) {

    }

    @Override
    public void a(int code, JSONObject done, int loader, String loaderlist) {

    }

    @Override
    public void a_(String status) {
    }

    @Override
    public void b(int tab) {

    }

    @Override
    public void g() {

    }

    @Override
    public void a(String qTag, String type, JSONObject object) {

    }

}

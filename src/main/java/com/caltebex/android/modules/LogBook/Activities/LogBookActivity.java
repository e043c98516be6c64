/*
 * Shows a log book of open and closed requests in two tabs, each backed by a fragment that
 * onCreate and the tab handlers replace into R.id.fragment. currentTab and editMode drive the
 * toolbar: updateToolbar rebinds the left and right frames for the visible tab, and the closed tab
 * adds an edit mode whose trash action deletes through the closed fragment. Loads go through agh
 * with this activity as the callback; a type 1 success response is stored with ro before the open
 * fragment is refreshed, while sn queries update the tab counts. A SERVICE_AREA_ID extra hides the
 * tab bar and add button and keeps the screen on the open tab.
 */
package com.caltebex.android.Modules.LogBook.Activities;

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
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.caltebex.android.Modules.BaseActivities.BaseActivity;
import com.caltebex.android.Modules.InternalUser.Activities.HomePageActivity;
import com.caltebex.android.Modules.RequestCreation.Activities.ListLocationsForRequest;
import com.caltebex.android.Modules.ReviewRequests.Activities.RequestFilterActivity;
import com.caltebex.android.Modules.commonActivities.ActionSheetLostFound;
import com.caltebex.android.R;
import com.caltebex.android.Utilities.customViews.GMMCustomEditText;
import com.caltebex.android.database.TransactionCallback;
import com.elrevio.messageboxcore.backgroundprocesses.events.MessageEvent;
import com.google.gson.Gson;
import com.instabug.apm.aaq;
import com.instabug.apm.acs;
import com.instabug.apm.adj;
import com.instabug.apm.adr;
import com.instabug.apm.agh;
import com.instabug.apm.ahf;
import com.instabug.apm.ako;
import com.instabug.apm.als;
import com.instabug.apm.amd;
import com.instabug.apm.ro;
import com.instabug.apm.rs;
import com.instabug.apm.sf;
import com.instabug.apm.sn;
import com.instabug.apm.so;
import com.instabug.apm.sp;
import com.instabug.apm.ug;
import com.instabug.apm.ui;
import com.instabug.apm.uj;
import com.instabug.apm.uz;
import com.instabug.apm.vb;
import com.instabug.apm.vc;
import com.instabug.apm.vh;
import com.instabug.apm.vt;

import java.util.ArrayList;

import me.grantland.widget.AutofitLayout;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class LogBookActivity extends BaseActivity implements aaq, rs, vb, vc, vh, vt {


    final int initialTab = 1;
    /**
     * Both static fields point at the most recently created instance and are set at the end of
     * onCreate; onDestroy clears them if they still point at this instance.
     */
    public static vt sharedListener;
    public static vc sharedCallback = null;
    private final int filterRequestCode = 500;
    private Drawable clearDrawable, searchDrawable;
    /**
     * Request code for the location picker; onActivityResult acts only on results that carry this
     * code.
     */
    private final int locationRequestCode = 104;
    /**
     * The two values currentTab takes: 1 for the open tab, 2 for the closed tab. The open value
     * matches currentTab's initial value.
     */
    private final int openTabMode = 1;
    private final int closedTabMode = 2;
    private Context context;
    private GMMCustomEditText filterEdit;
    /**
     * Set by onResume so that the next b(boolean) call only clears it and does not start a second
     * load, because onResume has already called loadRequests.
     */
    private boolean skipResume;
    private RelativeLayout outerLayout;
    private LinearLayout tabBar, focusDummy;
    private RelativeLayout leftFrame, rightFrame, secondRightFrame;

    /**
     * Already on the main thread, yet handling is posted to a new Handler, so it runs on a later
     * message-loop turn rather than inside the event bus dispatch.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MessageEvent eventData) {
        new Handler().post(() -> handleEvent(eventData));
    }

    private void handleEvent(MessageEvent eventData) {
        // Created on the first event and reused for every later one.
        if (eventHandler == null)
            eventHandler = new ug((Activity) context);
        eventHandler.a(eventData.a);
    }

    RelativeLayout fabLayout;
    sp requestListFragment;
    so closedRequestsFragment;
    ImageView rightImage, rightImageRefresh, leftImage, leftSecondaryImage;
    private TextView openCountView, closedCountView, noResultText;
    private ListView inboxList;
    FragmentManager fragmentManager;
    FragmentTransaction fragmentTransaction;
    aaq loaderCallback;
    ug eventHandler;
    ArrayList<Object> items = new ArrayList<>();
    /**
     * serviceAreaId stays null unless the launching intent carries SERVICE_AREA_ID. A non-null
     * value hides the tabs and the add button, blocks the closed tab and makes the right button
     * reload.
     */
    String selectedLocationId, serviceAreaId = null;
    AutofitLayout openTabLayout, closedTabLayout;
    /**
     * Holds openTabMode or closedTabMode. The text watcher, onActivityResult, onResume and d() all
     * route their work by it.
     */
    private int currentTab = 1;
    /**
     * True only while the closed tab is selecting items for deletion. It decides whether the left
     * button deletes or closes, and whether the right button enters or cancels edit mode.
     */
    private boolean editMode = false;
    /**
     * Lets onResume pass the wait string to a() only on the first resume; later resumes load
     * without it.
     */
    boolean firstResume = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_open_request);
        // context and loaderCallback must be set before initViews and loadRequests use them.
        context = this;
        loaderCallback = this;
        if (getIntent().hasExtra("SERVICE_AREA_ID"))
            serviceAreaId = getIntent().getStringExtra("SERVICE_AREA_ID");

        // Must run after SERVICE_AREA_ID is read, because initViews branches on it, and before
        // showOpenRequests, because updateToolbar and the tab selection use the views it looks up.
        initViews();
        selectedLocationId = ako.a(context).b();
        showOpenRequests();
        sharedListener = this;
        sharedCallback = this;
    }

    /**
     * Builds a new closed fragment on every switch instead of reusing the old one. updateToolbar
     * also resets editMode here. commitAllowingStateLoss lets the replace go through even after
     * the activity state has been saved.
     */
    private void showClosedRequests() {
        currentTab = closedTabMode;
        updateToolbar();
        openTabLayout.setSelected(false);
        closedTabLayout.setSelected(true);
        findViewById(R.id.fragment).setVisibility(View.VISIBLE);
        fragmentManager = getFragmentManager();
        fragmentTransaction = fragmentManager.beginTransaction();
        closedRequestsFragment = new so();
        fragmentTransaction.replace(R.id.fragment, closedRequestsFragment);
        fragmentTransaction.commitAllowingStateLoss();
    }

    /**
     * Each call creates a fresh fragment and hands it the service area and the currently selected
     * location before it is attached.
     */
    public void showOpenRequests() {
        currentTab = openTabMode;
        updateToolbar();
        openTabLayout.setSelected(true);
        closedTabLayout.setSelected(false);
        findViewById(R.id.fragment).setVisibility(View.VISIBLE);
        fragmentManager = getFragmentManager();
        fragmentTransaction = fragmentManager.beginTransaction();
        requestListFragment = new sp();
        requestListFragment.b(serviceAreaId);
        requestListFragment.a(selectedLocationId);
        fragmentTransaction.replace(R.id.fragment, requestListFragment);
        fragmentTransaction.commitAllowingStateLoss();
    }

    /**
     * Rebinds the listeners for the visible tab and replaces any set earlier, including the ones
     * initViews put on rightFrame and leftFrame. On the open tab the right button refreshes and
     * the left one closes. The location button appears only when ako.a(context).c() returns more
     * than 1, e.g. 2. On the closed tab the right button toggles edit mode and the left one goes
     * back or deletes.
     */
    private void updateToolbar() {
        if (currentTab == openTabMode) {
            rightFrame.setVisibility(View.VISIBLE);
            rightImage.setImageResource(R.drawable.ic_refresh);
            if (ako.a(context).c() > 1) {
                findViewById(R.id.rightSearch).setVisibility(View.VISIBLE);
                ((ImageView) findViewById(R.id.rightSearchImage)).setImageResource(R.drawable.ic_map_pin_location);
                bindButtonAction(8, findViewById(R.id.rightSearch));
            }
            bindButtonAction(2, rightFrame);
            leftImage.setImageResource(R.drawable.back);
            bindButtonAction(7, leftFrame);
        } else if (currentTab == closedTabMode) {
            editMode = false;
            rightImage.setImageResource(R.drawable.ic_edit_white);
            bindButtonAction(1, secondRightFrame);
            bindButtonAction(5, rightFrame);
            bindButtonAction(6, leftFrame);
        }
    }


    /**
     * Maps a button type to its click handler. A type with no case sets no listener.
     */
    private void bindButtonAction(int buttonType, View button) {
        switch (buttonType) {
            case 2:
                button.setOnClickListener(view -> onRefreshClick(view));
                break;
            case 4:
                button.setOnClickListener(view -> onFilterClick(view));

                break;
            case 5:
                button.setOnClickListener(view -> onEditClick(view));

                break;
            case 6:
                button.setOnClickListener(view -> onBackClick(view));
                break;
            case 7:
                button.setOnClickListener(view -> onCloseClick(view));
                break;
            case 8:
                button.setOnClickListener(view -> onLocationFilterClick(view));
                break;
        }
    }

    private void onRefreshClick(View view) {
        refreshRequests();
    }

    private void onFilterClick(View view) {
        openFilter();
    }

    private void onEditClick(View view) {
        onEditOrTrashClick();
    }

    private void onBackClick(View view) {
        handleBackOrDelete();
    }

    private void onCloseClick(View view) {
        finish();
    }

    private void onLocationFilterClick(View view) {
        openLocationPicker();
    }

    /**
     * Sends the current location id along; the choice comes back through onActivityResult under
     * locationRequestCode.
     */
    private void openLocationPicker() {
        Intent i = new Intent(LogBookActivity.this, ListLocationsForRequest.class);
        i.putExtra("selectedLocation", selectedLocationId);
        startActivityForResult(i, locationRequestCode);
    }

    /**
     * In edit mode it asks for confirmation with the delete_history text. Only the confirm action
     * deletes, through the closed fragment's b(); the other action does nothing. Outside edit mode
     * it closes the screen.
     */
    public void handleBackOrDelete() {
        if (editMode) {
            final String message = context.getResources().getString(R.string.delete_history);
            uj.a(context).a(message, view -> onDeleteConfirmed(view), view -> ignoreClick(view));
        } else
            finish();
    }

    private static void ignoreClick(View v) {

    }

    private void onDeleteConfirmed(View v) {
        closedRequestsFragment.b();
    }

    /**
     * Toggles edit mode on the closed tab. Leaving resets both icons. Entering first counts closed
     * requests in the background and switches to the trash icon and edit mode only when the count
     * is above zero, so an empty list never enters edit mode.
     */
    public void onEditOrTrashClick() {
        if (editMode) {
            cancelEdit();
            leftImage.setImageResource(R.drawable.back);
            rightImage.setImageResource(R.drawable.ic_edit_white);
        } else {
            new sn(context, "get_closed_req_count", null, new TransactionCallback() {
                @Override
                public void transactionSuccess(Object resultObject) {
                    int closedCount = (int) resultObject;
                    if (closedCount > 0) {
                        leftImage.setImageResource(R.drawable.ic_icn_trash_white);
                        enterEditMode();
                    }
                }
            }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    /**
     * Reached from onEditOrTrashClick and from g(). It resets the flag and both icons, then calls
     * the closed fragment's c().
     */
    public void cancelEdit() {
        editMode = false;
        rightImage.setImageResource(R.drawable.ic_edit_white);
        leftImage.setImageResource(R.drawable.back);
        closedRequestsFragment.c();
    }

    private void enterEditMode() {
        editMode = true;
        rightImage.setImageResource(R.drawable.ic_icn_tick);
        closedRequestsFragment.d();
    }

    private void refreshRequests() {
        loadRequests(true);
    }

    /**
     * With progress true it first passes the wait string to a(). It then asks agh for request type
     * 1, the type that a(int, JSONObject, JSONObject) stores, with this activity as the callback.
     */
    private void loadRequests(boolean progress) {
        if (progress)
            a(getResources().getString(R.string.pls_wait));
        agh.a(context).f(1, null, loaderCallback);
    }

    private void openFilter() {
        Intent i = new Intent(LogBookActivity.this, RequestFilterActivity.class);
        startActivity(i);
    }

    /**
     * Only the location picker's result is handled. The new id is kept for fragments created
     * later. When the open tab is visible, the id is also pushed into the current fragment, whose
     * b() is then called.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == locationRequestCode && data != null) {
            selectedLocationId = "" + data.getStringExtra("locationId");
            if (currentTab == openTabMode && requestListFragment != null) {
                requestListFragment.a(selectedLocationId);
                requestListFragment.b();
            }
        }
    }

    /**
     * The label is the open string followed by the count in brackets, e.g. openCount 3 adds "
     * (3)".
     */
    public void updateOpenCount(int openCount) {
        a((TextView) findViewById(R.id.title), "", (TextView) findViewById(R.id.tv_logbook_open), getResources().getString(R.string.open) + " (" + openCount + ")");
    }

    @Override
    protected void onResume() {
        // A logged-out user is sent away and the rest of onResume is skipped.
        if (!als.a(context).s()) {
            finish();
            // The base onResume must still run even though the activity is finishing, because
            // Android requires the super call.
            super.onResume();
            return;
        }
        skipResume = true;
        amd screenTracker = (new amd(getApplicationContext()));
        screenTracker.a("lost_found_listing");

        if (firstResume) {
            a(getResources().getString(R.string.pls_wait));
            firstResume = false;
        }

        try {
            HomePageActivity.sessionActive = true;
        } catch (Exception e) {

        }

        // Loads without the wait text; on the first resume it was already passed to a() above.
        // focusDummy then takes focus so the filter field does not keep it.
        loadRequests(false);
        j();
        focusDummy.requestFocus();
        b();

        // On the open tab, only the closed tab's count is fetched here.
        if (currentTab == openTabMode) {
            new sn(context, "get_closed_req_count", null, new TransactionCallback() {
                @Override
                public void transactionSuccess(Object resultObject) {
                    int closedCount = (int) resultObject;
                    closedCountView.setText(getResources().getString(R.string.closed) + " (" + closedCount + ")");
                }
            }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        if (sharedListener == this)
            sharedListener = null;
        if (sharedCallback == this)
            sharedCallback = null;
        System.gc();
        super.onDestroy();
    }

    private void initViews() {
        tabBar = (LinearLayout) findViewById(R.id.tab_bar);
        initTabs();
        noResultText = (TextView) findViewById(R.id.no_result_text);
        inboxList = (ListView) findViewById(R.id.lv_inbox);
        leftFrame = (RelativeLayout) findViewById(R.id.leftFrame);
        rightFrame = (RelativeLayout) findViewById(R.id.rightFrame);
        secondRightFrame = (RelativeLayout) findViewById(R.id.rightFrame1);
        leftImage = (ImageView) findViewById(R.id.leftImage);
        leftSecondaryImage = (ImageView) findViewById(R.id.leftImage1);
        rightImage = (ImageView) findViewById(R.id.rightImage);
        rightImageRefresh = (ImageView) findViewById(R.id.rightImageRefresh);
        // The right icon depends on the mode: filter when there is no service area, refresh
        // otherwise. A true result from als.a(context).R() hides it either way.
        if (serviceAreaId == null)
            rightImage.setImageResource(R.drawable.ic_icn_filter);
        else
            rightImage.setImageResource(R.drawable.ic_refresh);

        if (als.a(context).R())
            rightImage.setVisibility(View.GONE);
        else
            rightImage.setVisibility(View.VISIBLE);
        if (serviceAreaId == null)
            ((ImageView) findViewById(R.id.leftImage)).setImageResource(R.drawable.back);

        if (serviceAreaId != null)
            rightFrame.setVisibility(View.VISIBLE);

        // Both of these listeners are replaced by updateToolbar when onCreate calls
        // showOpenRequests afterwards.
        rightFrame.setOnClickListener(view -> onFilterButtonClick(view));

        leftFrame.setVisibility(View.VISIBLE);
        leftFrame.setOnClickListener(view -> onNavigateBack(view));

        focusDummy = (LinearLayout) findViewById(R.id.focus_dummy);
        filterEdit = (GMMCustomEditText) findViewById(R.id.filter);

        clearDrawable = a(this, R.drawable.clear_btn);
        searchDrawable = a(this, R.drawable.icn_search);
        filterEdit.setVisibility(View.VISIBLE);
        filterEdit.setCompoundDrawablesRelativeWithIntrinsicBounds(searchDrawable, null, null, null);
        // Runs on every edit, including the setText("") from the clear icon, and sends the text to
        // the fragment of the visible tab. Exceptions are printed instead of thrown.
        filterEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
                try {
                    // The clear icon is shown whenever the field holds any text.
                    if (charSequence.length() > 0)
                        filterEdit.setCompoundDrawablesRelativeWithIntrinsicBounds(searchDrawable, null, clearDrawable, null);
                    else filterEdit.setCompoundDrawablesRelativeWithIntrinsicBounds(searchDrawable, null, null, null);
                    if (currentTab == closedTabMode) {
                        if (closedRequestsFragment != null)
                            closedRequestsFragment.a(charSequence);
                    } else if (currentTab == openTabMode) {
                        if (requestListFragment != null)
                            requestListFragment.a(charSequence);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        // A tap on the right drawable empties the field. Through the watcher, that removes the
        // clear icon and passes empty text to the fragment.
        filterEdit.setDrawableClickListener(drawablePosition -> onDrawableClick(drawablePosition));

        outerLayout = (RelativeLayout) findViewById(R.id.outer_layout);
        fabLayout = (RelativeLayout) findViewById(R.id.rl_fab);
        // In service-area mode onKeyboardToggled never shows the add button again, so it stays
        // hidden.
        if (serviceAreaId != null)
            fabLayout.setVisibility(View.GONE);
        // Checked on every layout pass, so the bottom bars follow the keyboard as it opens and
        // closes.
        outerLayout.getViewTreeObserver().addOnGlobalLayoutListener(this::onKeyboardToggled);
        ((ImageView) findViewById(R.id.fab)).setOnClickListener(view -> onAddClick(view));
    }


    /**
     * With a service area it reloads with the wait text. Otherwise it opens the filter screen and
     * hides the keyboard, and any error, such as there being no focused view, is printed and
     * ignored.
     */
    private void onFilterButtonClick(View view) {
        if (serviceAreaId != null) {
            loadRequests(true);
        } else {
            Intent i = new Intent(LogBookActivity.this, RequestFilterActivity.class);
            startActivityForResult(i, filterRequestCode);

            try {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Both branches finish; only the one without a service area also turns off the exit animation.
     */
    private void onNavigateBack(View view) {
        if (serviceAreaId != null)
            finish();
        else {
            finish();
            overridePendingTransition(0, 0);
        }
    }


    private void onDrawableClick(uz.a drawablePosition) {
        if (drawablePosition == uz.a.RIGHT)
            filterEdit.setText("");
    }

    /**
     * Treats the keyboard as open when the root view is more than 20% taller than outerLayout.
     * With a 2000 px root and a 1500 px layout the gap is 500, which is above 400, so the tab bar
     * and add button are hidden. Showing them is delayed 25 ms through showBottomBars, and neither
     * step changes anything while serviceAreaId is set.
     */
    private void onKeyboardToggled() {
        if (outerLayout.getRootView().getHeight() - outerLayout.getHeight() > outerLayout.getRootView().getHeight() * 20 / 100) {
            if (serviceAreaId == null) {
                tabBar.setVisibility(View.GONE);
                fabLayout.setVisibility(View.GONE);
            }
        } else {
            outerLayout.postDelayed(() -> showBottomBars(), 25);
        }
    }

    private void showBottomBars() {
        if (serviceAreaId == null) {
            tabBar.setVisibility(View.VISIBLE);
            fabLayout.setVisibility(View.VISIBLE);
        }
    }

    private void onAddClick(View view) {
        startActivity(new Intent(this, ActionSheetLostFound.class));
    }

    /**
     * Runs inside initViews and needs tabBar to be assigned already. Selecting the open tab
     * matches the initial currentTab.
     */
    private void initTabs() {
        findViewById(R.id.lv_logbook_header).setVisibility(View.VISIBLE);
        openCountView = (TextView) findViewById(R.id.tv_logbook_open);
        closedCountView = (TextView) findViewById(R.id.tv_logbook_closed);
        openTabLayout = (AutofitLayout) findViewById(R.id.layout_open);
        closedTabLayout = (AutofitLayout) findViewById(R.id.layout_close);
        openTabLayout.setSelected(true);
        openTabLayout.setOnClickListener(view -> onOpenTabClick(view));
        closedTabLayout.setOnClickListener(view -> onClosedTabClick(view));

        if (serviceAreaId != null) {
            tabBar.setVisibility(View.GONE);
        } else {
            ui.a(this, 4).a();
        }
    }

    private void onOpenTabClick(View view) {
        showOpenRequests();
    }

    /**
     * The closed tab cannot be opened while a service area is set.
     */
    private void onClosedTabClick(View view) {
        if (serviceAreaId == null)
            showClosedRequests();
    }

    @Override
    public void i() {
        j();
    }

    /**
     * Starts sf's task only when it is not already running, so calls made while it runs do
     * nothing; i() just delegates here.
     */
    @Override
    public void j() {
        if (sf.a(context).getStatus() != AsyncTask.Status.RUNNING) {
            sf.a(context).a();
            sf.a(context).execute();
        }
    }

    /**
     * Refreshes the visible tab's fragment and fetches the count for the other tab, then calls f()
     * and j().
     */
    @Override
    public void d(String sync) {
        if (currentTab == openTabMode && requestListFragment != null) {
            requestListFragment.b();
            new sn(context, "get_closed_req_count", null, new TransactionCallback() {
                @Override
                public void transactionSuccess(Object resultObject) {
                    int closedCount = (int) resultObject;
                    closedCountView.setText(getResources().getString(R.string.closed) + " (" + closedCount + ")");
                }
            }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else if (currentTab == closedTabMode && closedRequestsFragment != null) {
            closedRequestsFragment.a();
            new sn(context, "get_open_req_count", null, new TransactionCallback() {
                @Override
                public void transactionSuccess(Object resultObject) {
                    int openCount = (int) resultObject;
                    openCountView.setText(getResources().getString(R.string.open) + " (" + openCount + ")");
                }
            }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
        f();
        j();
    }

    @Override
    public void a(int openCount) {
        updateOpenCount(openCount);
    }

    /**
     * After the base version runs, the first call following onResume only clears skipResume. Later
     * calls reload with the wait text when isOnline is true and do nothing when it is false.
     */
    @Override
    public void b(boolean isOnline) {
        super.b(isOnline);
        if (!skipResume) {
            if (isOnline)
                loadRequests(true);
        } else
            skipResume = false;
    }

    /**
     * Type 1 updates the open label only when ako.a(context).a() is true. Type 2 always updates
     * the closed label, and any other type changes no label. Every call ends by starting sf
     * through i().
     */
    @Override
    public void a(int requestType, int count) {
        if (requestType == 1) {
            if (ako.a(context).a())
                openCountView.setText(getResources().getString(R.string.open) + " (" + count + ")");
        } else if (requestType == 2) {
            closedCountView.setText(getResources().getString(R.string.closed) + " (" + count + ")");
        }
        i();
    }

    @Override
    public void g() {
        cancelEdit();
    }

    /**
     * These interface callbacks are left empty, so calls to them have no effect here.
     */
    @Override
    public void a_(String resultMessage) {

    }

    @Override
    public void a(String requestId, int screenID, String result) {

    }

    @Override
    public void a(String recordId, String targetActivity, JSONObject data) {

    }

    @Override
    public void b(int requestType) {

    }

    @Override
    public void a(String recordId, acs contactCallback) {

    }

    @Override
    public void a(String requestId, adj updateToken) {

    }

    @Override
    public void a(String contactId, adr groupCallback) {

    }

    /**
     * Only request type 1 is handled, which is the type loadRequests asks for.
     */
    @Override
    public void a(int requestType, JSONObject params, JSONObject responseData) {
        if (requestType == 1) {
            try {
                if (responseData != null) {
                    JSONObject result = responseData.getJSONObject("result");
                    // A count of "0" ends the load with nothing to store. JSON errors are
                    // swallowed and parsing continues below; a null responseData ends the load.
                    if (result.getString("count").equalsIgnoreCase("0")) {
                        f();
                        return;
                    }
                }
            } catch (Exception e) {

            }
            if (responseData == null) {
                f();
                return;
            }
            // The whole response is parsed into ahf. A b() value other than "success", in any
            // letter case, ends the load with f() and stores nothing.
            final ahf requestResult = new Gson().fromJson(responseData.toString(), ahf.class);
            if (requestResult.b().equalsIgnoreCase("success")) {
                // The rows from requestResult.a().a() are stored in the background. Only after
                // that is the open fragment's a() called, if that tab is visible, and then f().
                new ro(context, "insert_logBook_requests", requestResult.a().a(), new TransactionCallback() {
                    @Override
                    public void transactionSuccess(Object resultObject) {
                        if (currentTab == openTabMode && requestListFragment != null)
                            requestListFragment.a();
                        f();
                    }
                }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            } else {
                f();
            }
        }
    }

    /**
     * Shows the time-out text after f().
     */
    @Override
    public void a(int requestType, JSONObject params) {
        f();
        uj.a(context).c(getResources().getString(R.string.time_out_error));
    }

    /**
     * This failure variant calls f() and shows no message.
     */
    @Override
    public void a(int statusCode, JSONObject params, int requestType, String url) {
        f();
    }

    /**
     * Like the other failure callbacks, this one calls f() before showing the error.
     */
    @Override
    public void b(int statusCode, JSONObject params, int requestType, String url) {
        f();
        uj.a(context).c(getResources().getString(R.string.server_error));
    }

    /**
     * Shows the network-failure text after f().
     */
    @Override
    public void b(int statusCode, JSONObject params) {
        f();
        uj.a(context).c(getResources().getString(R.string.network_failure_msg));
    }
}

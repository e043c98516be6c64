/*
 * Supervisor screen that lists service requests under three tabs (open, closed and all), each
 * shown by putting a new fragment into one container, with a search field whose text is sent to
 * the fragment of the current tab. On create it reads intent extras for keyboard mode, discrepant
 * listing and a service area; these hide tabs, bars and the floating button and choose the first
 * tab. On resume, on refresh of the open tab and on reconnect it can fetch page 1 of review
 * requests from the server; a successful reply is written to the local database in the background
 * and the open fragment is then told to reload. The activity is also the listener for API replies,
 * fragment callbacks and event bus messages, and when a request is accepted it stores a chat
 * message locally and passes it to a chat service. The shared field currentTab, set by the three
 * show methods, steers search, refresh and failure handling, and loadingRequests stops a second
 * fetch from starting while one is pending.
 */
package com.caltebex.android.Modules.keyboardScreens;

import android.app.Activity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.caltebex.android.R;
import ui2.BaseActivity;
import com.caltebex.android.modules.internal_user.activities.HomePageActivity;
import com.caltebex.android.modules.review_requests.activities.RequestFilterActivity;
import com.caltebex.android.modules.common_activities.ActionSheet;
import com.caltebex.android.Utilities.customViews.DrawableClickListener;
import com.caltebex.android.Utilities.customViews.GMMCustomEditText;
import com.caltebex.android.database.TransactionCallback;
import com.elrevio.messageboxcore.backgroundprocesses.GMMChatService;
import app.event.bus.MessageWrapper;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import app.api.ApiListener;
import com.elrevio.messageboxcore.apis_new.modules.guest_info.guest_list_response.GuestListItem;
import com.elrevio.messageboxcore.apis_new.modules.housekeeping.response_models.get_requests.HKRequestItem;
import com.elrevio.messageboxcore.apis_new.modules.housekeeping.response_models.get_rooms.RoomsItem;
import requests.ServiceRequestApi;
import com.elrevio.messageboxcore.apis_new.modules.requests.review_requests.ReviewRequestResponse;
import app.provider.DbUris;
import app.chat.ChatMessage;
import app.chat.ChatMessageWriter;
import com.elrevio.messageboxcore.preferences.AppPreferences2;
import app.util.Base64Utils;
import app.util.NetworkUtils;
import app.util.WindowPreferences;
import app.util.ChatTextUtils;
import app.background.DatabaseTask;
import listeners.ActionListener;
import app.background.LoadLatestTask;
import app.chats.RequestListFragment;
import app.menu.ClosedRequestsFragment;
import app.menu.ReviewRequestListFragment;
import app.melrivio.MelriVioUpdater;
import app.chat.mention.MenuNavigator;
import app.chat.mention.DialogHelper2;
import app.callbacks.ConfirmListener;
import app.callbacks.ErrorCallback;
import app.callbacks.ResponseCallback;
import app.callbacks.NavigationListener;

import io.sentry.ITransaction;
import io.sentry.Sentry;
import io.sentry.SpanStatus;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class OpenRequestActivityForSupervisorPurple extends BaseActivity implements ApiListener, ActionListener,
        ConfirmListener, ErrorCallback, ResponseCallback,
        NavigationListener {
    /**
     * Set in onCreate and cleared in onDestroy only while they still refer to this instance, so
     * destroying an older instance does not wipe a newer one's registration.
     */
    public static NavigationListener shellCallback;
    public static ErrorCallback fragmentCallback;
    public static ResponseCallback eventCallback;
    private TextView subtitleText, openCountText, closedCountText, allCountText;
    private RelativeLayout openTab, closedTab, allTab, outerLayout, leftFrame, rightFrame;
    private LinearLayout focusDummy, tabBar;
    private ListView inboxList;
    private List<Object> items;
    private Context context;
    /**
     * Holds the same value as defaultTabId (1); the search watcher, onFailure and the database
     * callback compare currentTab with it to detect the open tab.
     */
    final int openTabId = 1;
    /**
     * Request code for the filter screen; onActivityResult reacts only to results that carry it.
     */
    private final int filterRequestCode = 500;
    private TextView noResultText;
    private Drawable clearDrawable;
    private Drawable searchDrawable;
    private ImageView openIcon, closedIcon, allIcon;
    ReviewRequestListFragment openJobsFragment;
    ClosedRequestsFragment closedJobsFragment;
    RequestListFragment allJobsFragment;
    private GMMCustomEditText filterEditText;
    /**
     * Values stored in currentTab: 1 for open, 2 for closed, 3 for all. The value is also passed
     * to the filter screen as ENABLED_FRAGMENT.
     */
    private final int defaultTabId = 1, closedTabId = 2, allTabId = 3;
    ImageView rightImage, leftImage;
    /**
     * Both are reassigned on every tab switch; the transaction is used only until it is committed
     * in the same method.
     */
    FragmentManager fragmentManager;
    FragmentTransaction transaction;
    ApiListener requestListener;
    /**
     * discrepantListing is true when HK_LISTING_TYPE equals "Discrepant" in any letter case. It is
     * passed to every fragment and blocks the closed and all tabs. fromKeyboard is true whenever a
     * FROM_KEYBOARD extra is present, whatever its value.
     */
    boolean discrepantListing, fromKeyboard;
    /**
     * Compared only with "closed_jobs" in updateTitleAndTab; any other value opens the open tab
     * with the title Current Jobs.
     */
    String keyboardListType;
    /**
     * Created on the first event bus message and reused for later ones.
     */
    MelriVioUpdater eventHandler;
    ArrayList<Object> pendingObjects = new ArrayList<>();
    /**
     * Stays null unless a SERVICE_AREA_ID extra is given. When set, it hides the tab bar and the
     * floating button, blocks the closed and all tabs, and is handed to the open fragment.
     */
    String serviceAreaId = null;
    RelativeLayout fabLayout;
    /**
     * Starts at 1 so that it matches the open tab shown by default.
     */
    private int currentTab = 1;
    /**
     * True while the closed list is in edit mode; handleBack then asks for confirmation instead of
     * leaving.
     */
    private boolean deleteMode = false;
    /**
     * Set in every onResume so that the first onToggle after resuming is swallowed instead of
     * starting another fetch; later onToggle calls with a connection do reload.
     */
    private boolean suppressRefresh;
    /**
     * Set just before the server call and cleared by onResponse for request type 1 and by every
     * error callback, so a fetch that never returns leaves further loads blocked.
     */
    boolean loadingRequests = false;


    /**
     * The bus delivers this on the main thread; posting to a new Handler defers the work until
     * after the current dispatch finishes.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MessageWrapper event) {
        new Handler().post(() -> handleChatEvent(event));
    }

    /**
     * Forwards the event's value to the updater, which is built on first use with this activity.
     */
    private void handleChatEvent(MessageWrapper event) {
        if (eventHandler == null) {
            eventHandler = new MelriVioUpdater((Activity) context);
        }
        eventHandler.updateCounts(event.value);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters: extras are read before initViews because initViews and initTabs branch on
        // fromKeyboard and serviceAreaId, and updateTitleAndTab runs last because the show methods
        // use the search field, tab views and header views set up in initViews.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_open_request_purple);
        // Asks for dark status bar icons on a light status bar background.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        context = this;
        // This reference is what loadReviewRequests hands to ServiceRequestApi, so server replies
        // arrive in the onResponse, onTimeout and error methods below.
        this.requestListener = this;
        readIntentExtras();
        initViews();
        updateTitleAndTab();
        // These static fields point at the most recently created instance until it is destroyed.
        shellCallback = this;
        fragmentCallback = this;
        eventCallback = this;
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed already finishes this activity; in keyboard mode finishAffinity also
        // closes the activities beneath it in the task that share its affinity, using the pop-up
        // close animation.
        super.onBackPressed();
        if (fromKeyboard) {
            finishAffinity();
            overridePendingTransition(R.anim.close_pop_up_entry, R.anim.close_pop_up_exit);
        } else
            finish();
    }

    /**
     * In keyboard mode, a list type of "closed_jobs" (in any case) opens the closed tab titled
     * Closed Jobs and anything else opens the open tab titled Current Jobs; outside keyboard mode
     * the open tab is shown without changing the title.
     */
    private void updateTitleAndTab() {
        if (fromKeyboard) {
            if (keyboardListType.equalsIgnoreCase("closed_jobs")) {
                showClosedTab();
                TextView titleText = (TextView) findViewById(R.id.title);
                setTitleText(titleText, "Closed Jobs");
            } else {
                showOpenTab();
                TextView titleText = (TextView) findViewById(R.id.title);
                setTitleText(titleText, "Current Jobs");
            }
        } else {
            showOpenTab();
        }
    }

    private void readIntentExtras() {
        if (getIntent().hasExtra("SERVICE_AREA_ID")) {
            serviceAreaId = getIntent().getStringExtra("SERVICE_AREA_ID");
        }
        if (getIntent().hasExtra("HK_LISTING_TYPE")
                && getIntent().getStringExtra("HK_LISTING_TYPE").equalsIgnoreCase("Discrepant")) {
            discrepantListing = true;
        }
        if (getIntent().hasExtra("FROM_KEYBOARD")) {
            fromKeyboard = true;
            keyboardListType = getIntent().getStringExtra("KEYBOARD_LIST_TYPE");
            prepareKeyboardMode();
        }
    }

    /**
     * Each show method clears the search text first, while currentTab still holds the old tab, so
     * the text watcher hands an empty filter to the outgoing fragment. It then builds a new
     * fragment and replaces the container. commitAllowingStateLoss lets the commit go through even
     * after state has been saved, but the change can then be lost on restore.
     */
    private void showAllTab() {
        filterEditText.setText("");
        currentTab = allTabId;
        resetHeaderButtons();
        openTab.setSelected(false);
        openIcon.setSelected(false);
        closedTab.setSelected(false);
        closedIcon.setSelected(false);
        allTab.setSelected(true);
        allIcon.setSelected(true);
        findViewById(R.id.fragment).setVisibility(View.VISIBLE);
        fragmentManager = getSupportFragmentManager();
        transaction = fragmentManager.beginTransaction();
        allJobsFragment = new RequestListFragment();
        // The all list receives discrepantListing through setRefreshing.
        allJobsFragment.setRefreshing(discrepantListing);
        transaction.replace(R.id.fragment, allJobsFragment);
        transaction.commitAllowingStateLoss();
    }

    private void showClosedTab() {
        filterEditText.setText("");
        currentTab = closedTabId;
        resetHeaderButtons();
        openTab.setSelected(false);
        openIcon.setSelected(false);
        closedTab.setSelected(true);
        closedIcon.setSelected(true);
        allTab.setSelected(false);
        allIcon.setSelected(false);
        findViewById(R.id.fragment).setVisibility(View.VISIBLE);
        fragmentManager = getSupportFragmentManager();
        transaction = fragmentManager.beginTransaction();
        closedJobsFragment = new ClosedRequestsFragment();
        // The closed list receives discrepantListing through setFiltered.
        closedJobsFragment.setFiltered(discrepantListing);
        transaction.replace(R.id.fragment, closedJobsFragment);
        transaction.commitAllowingStateLoss();
    }

    public void showOpenTab() {
        filterEditText.setText("");
        currentTab = defaultTabId;
        resetHeaderButtons();
        openTab.setSelected(true);
        openIcon.setSelected(true);
        closedTab.setSelected(false);
        closedIcon.setSelected(false);
        allTab.setSelected(false);
        allIcon.setSelected(false);
        findViewById(R.id.fragment).setVisibility(View.VISIBLE);
        fragmentManager = getSupportFragmentManager();
        transaction = fragmentManager.beginTransaction();
        openJobsFragment = new ReviewRequestListFragment();
        // The open list is the only one that receives the keyboard flag and the service area id.
        openJobsFragment.setFromKeyboard(fromKeyboard);
        openJobsFragment.setDiscrepant(discrepantListing);
        openJobsFragment.setServiceAreaId(serviceAreaId);
        transaction.replace(R.id.fragment, openJobsFragment);
        transaction.commitAllowingStateLoss();
    }

    /**
     * Runs on every tab switch and restores the header: a back icon on the left wired to close
     * (code 7), a refresh icon on the right wired to refresh (code 2), and the separate search
     * button hidden. Because it replaces both frame listeners, the listeners set in initViews
     * apply only until the first tab is shown.
     */
    private void resetHeaderButtons() {
        leftImage.setImageResource(R.drawable.back_purple);
        setHeaderClickListener(7, leftFrame);
        rightFrame.setVisibility(View.VISIBLE);
        rightImage.setImageResource(R.drawable.ic_refresh_purple);
        setHeaderClickListener(2, rightFrame);
        findViewById(R.id.rightSearch).setVisibility(View.GONE);
    }

    /**
     * Maps a code to a click handler: 1 no action, 2 refresh, 4 filter screen, 5 edit toggle, 6
     * back with delete confirmation, 7 close. Any other code, including 3, leaves the view's
     * current listener in place.
     */
    private void setHeaderClickListener(int id, View rl) {
        switch (id) {
            case 1:
                rl.setOnClickListener(OpenRequestActivityForSupervisorPurple::onNoOpClick);
                break;
            case 2:
                rl.setOnClickListener(this::onRefreshButtonClick);
                break;
            case 4:
                rl.setOnClickListener(this::onFilterButtonClick);
                break;
            case 5:
                rl.setOnClickListener(this::onEditButtonClick);
                break;
            case 6:
                rl.setOnClickListener(this::onBackButtonClick);
                break;
            case 7:
                rl.setOnClickListener(this::onCloseButtonClick);
                break;
            default:
                break;
        }
    }

    private void onRefreshButtonClick(View v) {
        refreshCurrentTab();
    }

    private void onFilterButtonClick(View v) {
        openFilterScreen();
    }

    private void onEditButtonClick(View v) {
        toggleEditMode();
    }

    private void onBackButtonClick(View v) {
        handleBack();
    }

    /**
     * Same exit as a back press: in keyboard mode the whole affinity is finished with the pop-up
     * animation, otherwise only this activity.
     */
    private void onCloseButtonClick(View v) {
        if (fromKeyboard) {
            finishAffinity();
            overridePendingTransition(R.anim.close_pop_up_entry, R.anim.close_pop_up_exit);
        } else {
            finish();
        }
    }

    /**
     * In delete mode a two-option dialog with the delete_history text is shown, and confirming
     * calls c() on the closed fragment; otherwise the screen finishes with a slide animation.
     */
    public void handleBack() {
        if (deleteMode) {
            String message = context.getResources().getString(R.string.delete_history);
            DialogHelper2.create(context).showTwoOptions(message, this::onDeleteConfirmed, OpenRequestActivityForSupervisorPurple::onDialogCancel);
        } else {
            finish();
            overridePendingTransition(R.anim.left_slide_in, R.anim.right_slide_out);
        }
    }

    /**
     * Relies on closedJobsFragment having been created, which happens only when the closed tab has
     * been shown.
     */
    private void onDeleteConfirmed(View v) {
        closedJobsFragment.c();
    }

    /**
     * Leaving edit mode restores the back and edit icons. Entering it happens only when the local
     * database holds at least one closed request; with a count of 0 a tap changes nothing.
     */
    public void toggleEditMode() {
        if (deleteMode) {
            exitEditMode();
            leftImage.setImageResource(R.drawable.back);
            rightImage.setImageResource(R.drawable.ic_edit_new);
        } else if (countClosedRequests() > 0) {
            leftImage.setImageResource(R.drawable.trash);
            enterEditMode();
        }
    }

    /**
     * Also reached from onDismiss, so a dismissed dialog ends edit mode as well.
     */
    public void exitEditMode() {
        deleteMode = false;
        rightImage.setImageResource(R.drawable.ic_edit_new);
        leftImage.setImageResource(R.drawable.back);
        closedJobsFragment.d();
    }

    private void enterEditMode() {
        deleteMode = true;
        rightImage.setImageResource(R.drawable.create);
        closedJobsFragment.e();
    }

    /**
     * Adds two content provider counts: closed rows in REQUESTS, excluding the two listed
     * dummy_three values, and every closed row in ALL_REQUESTS. A null cursor counts as 0. For
     * example, 3 matching request rows plus 2 task rows returns 5.
     */
    public int countClosedRequests() {
        int count = 0;
        Cursor cursor = context.getContentResolver().query(DbUris.REQUESTS, null, "request_open_close='Closed' AND dummy_three!='Lost And Found' AND dummy_three!='LOS'", null, null);
        if (cursor != null) {
            count = cursor.getCount();
            cursor.close();
        }
        int taskCount = 0;
        Cursor taskCursor = context.getContentResolver().query(DbUris.ALL_REQUESTS, null, "request_open_close='Closed'", null, null);
        if (taskCursor != null) {
            taskCount = taskCursor.getCount();
            taskCursor.close();
        }
        return count + taskCount;
    }

    /**
     * Counts only the REQUESTS table, with the same dummy_three exclusions as the closed count; a
     * null cursor gives 0.
     */
    public int countOpenRequests() {
        int count = 0;
        Cursor cursor = context.getContentResolver().query(DbUris.REQUESTS, null, "request_open_close='Open' AND dummy_three!='Lost And Found' AND dummy_three!='LOS'", null, null);
        if (cursor != null) {
            count = cursor.getCount();
            cursor.close();
        }
        return count;
    }

    /**
     * The all and closed tabs refresh their own fragment and skip the call if the fragment is
     * null; the open tab, and any other currentTab value, fetches from the server instead.
     */
    private void refreshCurrentTab() {
        if (currentTab == allTabId) {
            if (allJobsFragment != null) allJobsFragment.refresh();
        } else if (currentTab == closedTabId) {
            if (closedJobsFragment != null) closedJobsFragment.refresh(true);
        } else {
            loadReviewRequests();
        }
    }

    /**
     * Returns at once while a fetch is pending, and shows a message instead when offline. The
     * progress dialog shown here is hidden by the reply or error callbacks. The tracing
     * transaction is finished in the finally block as soon as getServiceRequestsByPage returns or
     * throws; an exception is recorded on it and then rethrown.
     */
    private void loadReviewRequests() {
        if (loadingRequests) return;
        if (NetworkUtils.getInstance(getApplicationContext()).isConnected()) {
            showProgressDialog(getResources().getString(R.string.pls_wait));
            ITransaction transaction = Sentry.startTransaction("ReviewRequests", "getReviewRequests");
            transaction.setOperation("getReviewRequests");
            try {
                loadingRequests = true;
                ServiceRequestApi.create(context).getServiceRequestsByPage(1, null, 1, requestListener);
            } catch (Exception e) {
                transaction.setThrowable(e);
                transaction.setStatus(SpanStatus.INTERNAL_ERROR);
                throw e;
            } finally {
                transaction.finish();
            }
        } else {
            DialogHelper2.create(context).showPlainMessage(getResources().getString(R.string.internet_not_available));
        }
    }

    /**
     * Passes the current tab id so the filter screen knows which list it serves; only the request
     * code is checked when it returns.
     */
    private void openFilterScreen() {
        Intent intent = new Intent(this, RequestFilterActivity.class);
        intent.putExtra("ENABLED_FRAGMENT", currentTab);
        startActivityForResult(intent, filterRequestCode);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result, including a cancel, reloads the closed list, but only while the closed tab
        // is current.
        if (requestCode == filterRequestCode && currentTab == closedTabId) {
            if (closedJobsFragment != null) closedJobsFragment.refresh(true);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Set before anything else, so a connectivity toggle reported during or after resume does
        // not start a second fetch.
        suppressRefresh = true;
        WindowPreferences.getInstance(getApplicationContext()).setWindow("supervisor_open_request_purple");
        // The fetch runs only outside keyboard mode and while the isReviewReqFetchSocketDisconnect
        // preference is false. A successful insert in onResponse sets that preference to true, so
        // after one successful download, later resumes no longer fetch.
        if (!fromKeyboard && !AppPreferences2.getInstance(context).isReviewReqFetchSocketDisconnect()) {
            try {
                HomePageActivity.sessionActive = true;
            } catch (Exception ignored) {
            }
            loadReviewRequests();
        }
        // A logged-out user finishes the screen, but the remaining resume steps below still run.
        if (!AppPreferences2.getInstance(context).isLoginStatus()) {
            finish();
        }
        // Restarts the background latest-data task unless it is already running.
        onPrevious();
        // Moving focus to the dummy view keeps the search field from taking focus on resume.
        focusDummy.requestFocus();
        onScreenResumed();
    }

    @Override
    protected void onDestroy() {
        // Each static field is cleared only if it still refers to this instance.
        if (shellCallback == this) shellCallback = null;
        if (fragmentCallback == this) fragmentCallback = null;
        if (eventCallback == this) eventCallback = null;
        // Only a request to the runtime to collect garbage; the collection itself is not
        // guaranteed.
        System.gc();
        super.onDestroy();
    }

    private void initViews() {
        tabBar = findViewById(R.id.tab_bar);
        // initTabs runs here, after tabBar is found, because it may hide the tab bar.
        initTabs();
        noResultText = findViewById(R.id.no_result_text);
        inboxList = findViewById(R.id.lv_inbox);
        subtitleText = findViewById(R.id.subtitle);
        leftFrame = findViewById(R.id.leftFrame);
        rightFrame = findViewById(R.id.rightFrame);
        leftImage = findViewById(R.id.leftImage);
        rightImage = findViewById(R.id.rightImage);
        subtitleText.setVisibility(View.VISIBLE);
        // Users in group 4 do not see the right header image.
        if (AppPreferences2.getInstance(context).isUserGroup4()) {
            rightImage.setVisibility(View.GONE);
        } else {
            rightImage.setVisibility(View.VISIBLE);
        }
        rightImage.setImageResource(R.drawable.ic_refresh_purple);
        if (serviceAreaId == null) leftImage.setImageResource(R.drawable.back_purple);
        if (serviceAreaId != null) {
            rightFrame.setVisibility(View.VISIBLE);
        }
        // These two listeners are replaced by resetHeaderButtons as soon as the first tab is shown
        // in onCreate.
        rightFrame.setOnClickListener(this::onRightFrameClick);
        RelativeLayout leftFrame = findViewById(R.id.leftFrame);
        leftFrame.setVisibility(View.VISIBLE);
        leftFrame.setOnClickListener(this::onLeftFrameClick);
        focusDummy = findViewById(R.id.focus_dummy);
        filterEditText = findViewById(R.id.filter);
        filterEditText.setVisibility(View.VISIBLE);
        clearDrawable = getDrawableCompat(this, R.drawable.clear_btn);
        searchDrawable = getDrawableCompat(this, R.drawable.icn_search);
        // The search icon sits at the start of the field; the watcher below adds or removes the
        // clear icon at the end.
        filterEditText.setCompoundDrawablesRelativeWithIntrinsicBounds(searchDrawable, null, null, null);
        filterEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                try {
                    // The clear icon shows while the field holds any text.
                    if (s.length() > 0) {
                        filterEditText.setCompoundDrawablesRelativeWithIntrinsicBounds(searchDrawable, null, clearDrawable, null);
                    } else {
                        filterEditText.setCompoundDrawablesRelativeWithIntrinsicBounds(searchDrawable, null, null, null);
                    }
                    // Routes the filter text to the fragment of the current tab, skipping any
                    // fragment that has not been created; exceptions are only printed.
                    if (currentTab == allTabId) {
                        if (allJobsFragment != null) allJobsFragment.setSearchFilter(s);
                    } else if (currentTab == closedTabId) {
                        if (closedJobsFragment != null) closedJobsFragment.filterList(s);
                    } else if (currentTab == openTabId) {
                        if (openJobsFragment != null) openJobsFragment.setFilterText(s);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // A tap on the clear icon empties the field, which runs the watcher again with empty text.
        filterEditText.setDrawableClickListener(this::onDrawableClick);
        items = new ArrayList<>();
        items.clear();
        outerLayout = findViewById(R.id.outer_layout);
        fabLayout = findViewById(R.id.rl_fab);
        // Keyboard mode always hides the floating button and adds no layout listener. A service
        // area hides it too, and updateTabVisibility never shows it again because it acts only
        // when serviceAreaId is null.
        if (fromKeyboard) {
            fabLayout.setVisibility(View.GONE);
        } else {
            if (serviceAreaId != null) fabLayout.setVisibility(View.GONE);
            outerLayout.getViewTreeObserver().addOnGlobalLayoutListener(this::updateTabVisibility);
        }
        ImageView fabImg = findViewById(R.id.fab);
        fabImg.setOnClickListener(this::onFabClick);
    }

    /**
     * Does nothing unless a service area is set, in which case it reloads the review requests.
     */
    private void onRightFrameClick(View rightFrame) {
        if (serviceAreaId != null) {
            showProgressDialog(getResources().getString(R.string.pls_wait));
            loadReviewRequests();
        }
    }

    private void onLeftFrameClick(View leftFrame) {
        if (fromKeyboard) {
            finishAffinity();
            overridePendingTransition(R.anim.close_pop_up_entry, R.anim.close_pop_up_exit);
        } else {
            finish();
        }
    }

    /**
     * Only the end (RIGHT) drawable, which is the clear icon, reacts; the search icon is ignored.
     */
    private void onDrawableClick(DrawableClickListener.DrawablePosition target) {
        switch (target) {
            case RIGHT:
                filterEditText.setText("");
                break;
            default:
                break;
        }
    }

    // Hides the tab bar and FAB while the soft keyboard takes up the screen
    private void updateTabVisibility() {
        // Treats the screen as covered by the keyboard when the root view is more than 20% taller
        // than the outer layout, using integer math. For example, root 2000 and layout 1400 give a
        // difference of 600, which is over 400, so the bars hide; layout 1900 gives 100, so they
        // are shown again.
        int heightDiff = outerLayout.getRootView().getHeight() - outerLayout.getHeight();
        if (heightDiff > outerLayout.getRootView().getHeight() * 20 / 100) {
            if (serviceAreaId == null) {
                tabBar.setVisibility(View.GONE);
                fabLayout.setVisibility(View.GONE);
            }
        } else {
            // Hiding happens at once, but showing is posted to run 25 ms later on the view's
            // queue.
            outerLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (serviceAreaId == null) {
                        tabBar.setVisibility(View.VISIBLE);
                        fabLayout.setVisibility(View.VISIBLE);
                    }
                }
            }, 25);
        }
    }

    private void onFabClick(View v) {
        startActivity(new Intent(this, ActionSheet.class));
    }

    /**
     * aiJSONObject must contain requestid and chatid; the message is Base64 encoded before it goes
     * into the params. The request row is looked up by chat id, and only when one exists are the
     * rest of the params built, the message stored locally and the chat service started; with no
     * row nothing is sent. Any exception is printed, and the cursor is closed in finally.
     */
    private void sendChatRequest(String message, String aiJSONObject, final JSONObject chatMetadata) {
        String chatId, messageId, agentId, companyId, companyLocationId, customerChatId, chatCategoryId, serviceAreaId, createdUserId;
        Cursor cursor = null;
        try {
            JSONObject obj = new JSONObject(aiJSONObject);
            final JSONObject params = new JSONObject();
            final String requestId = obj.getString("requestid");
            params.putOpt("userid", AppPreferences2.getInstance(context).getUserId());
            params.putOpt("username", AppPreferences2.getInstance(context).getUsername());
            params.putOpt("usergroupid", "" + AppPreferences2.getInstance(context).getUserGroup());
            message = Base64Utils.encodeBase64(message);
            params.putOpt("message", message);
            params.putOpt("chatmediatype", "Text");
            params.putOpt("firstname", AppPreferences2.getInstance(context).getFirstName());
            params.putOpt("lastname", AppPreferences2.getInstance(context).getLastName());
            chatId = obj.getString("chatid");
            cursor = getContentResolver().query(DbUris.REQUESTS, null,
                    "requested_chat_id=?", new String[]{chatId}, null);
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                agentId = cursor.getString(cursor
                        .getColumnIndex("requested_agent_id"));
                companyId = cursor.getString(cursor
                        .getColumnIndex("request_companyid"));
                companyLocationId = cursor
                        .getString(cursor
                                .getColumnIndex("request_companylocationid"));
                customerChatId = cursor
                        .getString(cursor
                                .getColumnIndex("requested_customer_chat_id"));
                chatCategoryId = cursor
                        .getString(cursor
                                .getColumnIndex("requested_chat_category_id"));
                // This local serviceAreaId is read from the row's area_id column and hides the
                // field of the same name.
                serviceAreaId = cursor.getString(cursor
                        .getColumnIndex("area_id"));
                createdUserId = cursor.getString(cursor
                        .getColumnIndex("dummy_two"));
                cursor.close();
                params.putOpt("targetuserid", agentId);
                params.putOpt("chatid", chatId);
                params.putOpt("requestid", requestId);
                params.putOpt("chatCount", "0");
                // Each call creates a new message id, which is shared by the local copy and the
                // params sent to the service.
                messageId = "" + ChatTextUtils.generateUniqueId();
                params.putOpt("messageid", messageId);
                params.putOpt("companyid", companyId);
                params.putOpt("companylocationid", companyLocationId);
                params.putOpt("customerchatid", customerChatId);
                params.putOpt("categoryid", chatCategoryId);
                params.putOpt("serviceareaid", serviceAreaId);
                params.putOpt("createduserid", createdUserId);
                params.putOpt("eventname", "agentToButlerSup");
                if (chatMetadata != null)
                    params.putOpt("chatmetadata", chatMetadata.toString());
                final String chatId2 = chatId;
                final String messageId2 = messageId;
                final String message2 = message;
                // Writes the local copy of the message on the thread pool, with the metadata flag
                // set to 1 and the eventType copied when metadata is given, and set to 0
                // otherwise.
                new AsyncTask<String, String, String>() {

                    @Override
                    protected String doInBackground(String... params1) {
                        ChatMessage chatEvent = new ChatMessage();
                        chatEvent.setChatId(chatId2);
                        chatEvent.setMessageId(messageId2);
                        chatEvent.setChatMessage(message2);
                        chatEvent.setFromOrMe(1);
                        chatEvent.setButlerOrCustomer(0);
                        chatEvent.setSerialNo(1);
                        chatEvent.setRead(false);
                        chatEvent.setSendStatus(0);
                        if (chatMetadata != null) {
                            chatEvent.setMetadataFlag(1);
                            try {
                                chatEvent.setEventType(chatMetadata.getString("eventType"));
                                chatEvent.setChatMetadata(chatMetadata.toString());
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else {
                            chatEvent.setMetadataFlag(0);
                        }
                        ChatMessageWriter.getInstance(context).insertMessage(chatEvent);
                        return " ";
                    }

                    @Override
                    protected void onPostExecute(String messageIds) {
                        super.onPostExecute(messageIds);
                    }
                }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                // The service is started right after the background insert is launched, without
                // waiting for it, so the two can run in either order.
                Intent i = new Intent(this, GMMChatService.class);
                i.putExtra("agentToButlerSup", params.toString());
                i.putExtra("eventname", "agentToButlerSup");
                startService(i);
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (cursor != null) {
                    cursor.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Click handler for header code 1; it takes no action.
     */
    private static void onNoOpClick(View v) {
    }

    /**
     * In keyboard mode both the tab bar and the bottom bar are hidden and no tab listeners are
     * set. Otherwise the open tab is marked selected and all three tabs are wired; with a service
     * area the tab bar is hidden, and without one the bottom menu is bound with code 7.
     */
    private void initTabs() {
        openCountText = findViewById(R.id.tv_open);
        openTab = findViewById(R.id.rl_open_tab);
        openIcon = findViewById(R.id.iv_open_req);
        closedCountText = findViewById(R.id.tv_closed);
        closedTab = findViewById(R.id.rl_close_tab);
        closedIcon = findViewById(R.id.iv_close_req);
        allCountText = findViewById(R.id.tv_all);
        allTab = findViewById(R.id.rl_all_tab);
        allIcon = findViewById(R.id.iv_all_req);
        if (fromKeyboard) {
            tabBar.setVisibility(View.GONE);
            findViewById(R.id.bottom_bar_new).setVisibility(View.GONE);
        } else {
            findViewById(R.id.lv_request_header).setVisibility(View.VISIBLE);
            openTab.setSelected(true);
            openIcon.setSelected(true);
            openTab.setOnClickListener(this::onOpenTabClick);
            closedTab.setOnClickListener(this::onClosedTabClick);
            allTab.setOnClickListener(this::onAllTabClick);
            if (serviceAreaId != null) {
                tabBar.setVisibility(View.GONE);
            } else {
                MenuNavigator.create(this, 7)
                        .bindMenu();
            }
        }
    }

    private void onOpenTabClick(View v) {
        showOpenTab();
    }

    private void onClosedTabClick(View v) {
        // The closed tab ignores taps during a discrepant listing or when a service area is set.
        if (!discrepantListing && serviceAreaId == null) {
            showClosedTab();
        }
    }

    private void onAllTabClick(View v) {
        // The all tab adds a third condition: users in group 4 cannot open it either.
        if (!discrepantListing && serviceAreaId == null && !AppPreferences2.getInstance(context).isUserGroup4()) {
            showAllTab();
        }
    }

    @Override
    public void onPrevious() {
        // Uses the shared task instance: it is restarted and then executed only when it is not
        // already running, which avoids starting a run that is in progress.
        if (LoadLatestTask.getInstance(context).getStatus() != AsyncTask.Status.RUNNING) {
            LoadLatestTask.getInstance(context).restart();
            LoadLatestTask.getInstance(context).execute();
        }
    }

    @Override
    public void onFailure(String matchString) {
        // matchString is parsed as JSON. A status of "Closed" (in any case) raises the stored
        // review closed count by one, for example from 4 to 5; parse errors are ignored.
        try {
            JSONObject requestObj = new JSONObject(matchString);
            if (requestObj.has("status")) {
                if (requestObj.getString("status").equalsIgnoreCase("Closed")) {
                    int old = AppPreferences2.getInstance(context).getReviewClosedCount();
                    AppPreferences2.getInstance(context).setReviewClosedCount(old + 1);
                }
            }
        } catch (Exception ignored) {
        }
        // Then refreshes the list of the current tab and, for the closed and all tabs, updates the
        // open count label from the local database before hiding the progress dialog and
        // restarting the latest-data task.
        if (currentTab == openTabId && openJobsFragment != null) {
            openJobsFragment.retryLoadRequests();
        } else if (currentTab == closedTabId && closedJobsFragment != null) {
            closedJobsFragment.reload();
            openCountText.setText("(" + countOpenRequests() + ")");
        } else if (currentTab == allTabId) {
            allJobsFragment.refreshRequests(false);
            openCountText.setText("(" + countOpenRequests() + ")");
        }
        hideProgressDialog();
        onPrevious();
    }

    @Override
    public void onToggle(boolean isConnected) {
        super.onToggle(isConnected);
        // The first call after onResume only clears suppressRefresh. Later calls reload when the
        // connection comes back and do nothing when it drops.
        if (!suppressRefresh) {
            if (isConnected) loadReviewRequests();
        } else {
            suppressRefresh = false;
        }
    }

    @Override
    public void onProgress(int type, int count) {
        // Type 1 updates the open count label and type 3 the all count label, so (1, 12) shows
        // "(12)"; other types are ignored.
        if (type == 1) {
            openCountText.setText("(" + count + ")");
        } else if (type == 3) {
            allCountText.setText("(" + count + ")");
        }
    }

    @Override
    public void onDismiss() {
        exitEditMode();
    }

    @Override
    public void onResponse(int requestType, JSONObject object, JSONObject response) {
        // Only request type 1, the review request page, is handled. A "success" status is inserted
        // into the database on the thread pool; any other status, or a JSON syntax error from
        // Gson, just hides the progress dialog.
        if (requestType == 1) {
            try {
                loadingRequests = false;
                ReviewRequestResponse requestResponse = new Gson().fromJson(response.toString(), ReviewRequestResponse.class);
                if (requestResponse.getStatus().equalsIgnoreCase("success")) {
                    new DatabaseTask(context, "insert_review_requests",
                            requestResponse.getResult(), new TransactionCallback() {
                        @Override
                        public void transactionSuccess(Object result) {
                            hideProgressDialog();
                            AppPreferences2.getInstance(context).setReviewRequestDownloadStatus(true);
                            // This flag is the one onResume checks, so setting it stops later
                            // resumes from fetching again.
                            AppPreferences2.getInstance(context).setReviewReqFetchSocketDisconnect(true);
                            if (context == null) return;
                            // The reload is posted with runOnUiThread and runs only while the open
                            // tab is current.
                            runOnUiThread(() -> refreshOpenJobs());
                        }

                        private void refreshOpenJobs() {
                            if (currentTab == openTabId) openJobsFragment.reloadRequests();

                        }
                    }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                } else {
                    hideProgressDialog();
                }
            } catch (JsonSyntaxException e) {
                hideProgressDialog();
            }
        }
    }

    @Override
    public void onTimeout(int requestType, JSONObject object) {
        // Each error callback clears loadingRequests and hides the dialog so that a later refresh
        // can start; timeout, server error and network error also show a message.
        loadingRequests = false;
        hideProgressDialog();
        DialogHelper2.create(context).showPlainMessage(getResources().getString(R.string.time_out_error));
    }

    @Override
    public void onAuthError(int requestType, JSONObject object, int statusCode, String type) {
        // An auth error shows no message here.
        hideProgressDialog();
        loadingRequests = false;
    }

    @Override
    public void onErrorResponse(int requestType, JSONObject object, int statusCode, String type) {
        loadingRequests = false;
        hideProgressDialog();
        DialogHelper2.create(context).showPlainMessage(getResources().getString(R.string.server_error));
    }

    @Override
    public void onNetworkError(int requestType, JSONObject object) {
        loadingRequests = false;
        hideProgressDialog();
        DialogHelper2.create(context).showPlainMessage(getResources().getString(R.string.network_failure_msg));
    }

    @Override
    public void onResponse(String responseData, String callbackTag) {
        // onStatusUpdate has an empty body in this class.
        onStatusUpdate("empty");
        try {
            // callbackTag must hold requestid and a Base64 message; responseData must hold an
            // integer result.
            JSONObject obj = new JSONObject(callbackTag);
            JSONObject dataObj = new JSONObject(responseData);
            int result = dataObj.getInt("result");
            String reqId = obj.getString("requestid");
            // A result of 0 means the request can't be taken: the message says already accepted,
            // or already closed when the reply's message is "error" in any case.
            if (result == 0) {
                ((BaseActivity) context).hideProgressDialog();
                String message = getString(R.string.request_already_accepted);
                if (dataObj.has("message") && dataObj.getString("message").equalsIgnoreCase("error")) {
                    message = getString(R.string.request_already_closed);
                }
                DialogHelper2.create(context).showPlainMessage(message);
            }

            // A result of 1 sends the decoded message as a chat tagged with eventType
            // requestAccept. If the request's first checklist row has type "1", a second chat with
            // the user's first name, last name and the start_inspection text is sent without
            // metadata.
            if (result == 1) {
                String msg = Base64Utils.decodeBase64(obj.getString("message"));
                JSONObject eventObj = new JSONObject();
                eventObj.put("eventType", "requestAccept");
                sendChatRequest(msg, callbackTag, eventObj);
                Cursor cursor = context.getContentResolver().query(DbUris.CHECKLISTS, null, "req_id=?", new String[]{reqId}, null);
                if (cursor != null) {
                    if (cursor.getCount() > 0) {
                        cursor.moveToFirst();
                        boolean inspectionStart = cursor.getString(cursor.getColumnIndex("type")).equalsIgnoreCase("1");
                        if (inspectionStart) {
                            String startMessage = AppPreferences2.getInstance(context).getFirstName() + " "
                                    + AppPreferences2.getInstance(context).getLastName() + " " + getString(R.string.start_inspection);
                            sendChatRequest(startMessage, callbackTag, null);
                        }
                    }
                    cursor.close();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            hideProgressDialog();
        }
    }

    /**
     * Cancel choice of the delete confirmation dialog; it takes no action.
     */
    private static void onDialogCancel(View v) {
    }

    public void a(String type, String request, JSONObject object) {
    }

    /**
     * These listener callbacks have empty bodies; this screen takes no action on them.
     */
    @Override
    public void onItemAction(String type, int rc, String msg) {
    }

    @Override
    public void onCancel(String type, String request) {
    }

    @Override
    public void onGuestAction(String json, GuestListItem detail) {
    }

    @Override
    public void onHousekeepingRequestAction(String type, HKRequestItem message) {
    }

    @Override
    public void onRoomAction(String type, RoomsItem error) {
    }

    @Override
    public void onStatusChanged(int rc) {
    }

    /**
     * Called at the start of onResponse(String, String) but does nothing here.
     */
    public void onStatusUpdate(String data) {

    }

    @Override
    public void onConfirm(String json, String request) {
    }

    @Override
    public void onNext() {
    }

    /**
     * The open list's pull to refresh loads the review requests again.
     */
    @Override
    public void onRefresh() {
        // Goes through the loadingRequests guard, so a pull made while a fetch is pending does
        // nothing.
        loadReviewRequests();
    }

    /**
     * This screen loads every request at once, so there is no further page to load.
     */
    @Override
    public void onLoadMore() {
    }
}

/*
 * Runs the home screen for signed-in internal users: three tabs, each hosting a fragment, and a
 * search field whose effect depends on the shown tab. Every API answer arrives through onResponse
 * and is routed by request code. Storing happens on the base class executor, and UI updates go
 * back through runOnUiThread. On a first login, four downloads are started together. Their
 * completions are counted in pendingLoads, and the progress dialog closes at four. The screen also
 * checks for flexible app updates and rooted devices, asks for notification and location
 * permissions, and stops services and clears its static listener fields in onDestroy.
 */
package com.caltebex.android.modules.internal_user.activities;

import app.chat.model.ItemInfo;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.caltebex.android.R;
import com.caltebex.android.background_processes.LocationUpdatesService;
import com.caltebex.android.modules.authentication.GMMLoginActivity;
import com.caltebex.android.modules.common_activities.ActionSheet;
import com.caltebex.android.modules.contact_and_groups.activities.FavouritesCreateGroup;
import com.caltebex.android.modules.map.Map;
import com.caltebex.android.modules.settings.SettingsActivity;
import com.elrevio.messageboxcore.apis_new.modules.dash_board.response_models.all_contacts.AllContactsResponse;
import com.elrevio.messageboxcore.apis_new.modules.dash_board.response_models.get_categories.CategoryResponse;
import com.elrevio.messageboxcore.apis_new.modules.dash_board.response_models.get_service_areas.ServiceAreaResponse;
import com.elrevio.messageboxcore.apis_new.modules.dash_board.response_models.get_service_std.ServiceStdResponse;
import com.elrevio.messageboxcore.apis_new.modules.dash_board.response_models.user_details.UserDetailsResponse;
import com.elrevio.messageboxcore.apis_new.modules.requests.manage_requests.ManageRequests;
import com.elrevio.messageboxcore.apis_new.modules.requests.review_requests.ReviewRequestResponse;
import com.elrevio.messageboxcore.app.GMMApplication;
import com.elrevio.messageboxcore.backgroundprocesses.GMMChatService;
import com.elrevio.messageboxcore.db.db_methods.HousekeepingDao;
import com.elrevio.messageboxcore.models.RequestFilter;
import com.elrevio.messageboxcore.preferences.AppPreferences2;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.install.model.AppUpdateType;
import com.google.android.play.core.install.model.InstallStatus;
import com.google.android.play.core.install.model.UpdateAvailability;
import com.google.gson.Gson;

import chat.ui.GuestChatDashboardFragment;

import app.api.ApiListener;
import app.api.requests.WorkflowApiClient;
import app.background.DatabaseTask;
import app.background.LoadLatestTask;
import app.background.MessageBoxStore;
import app.callbacks.ActionListener;
import app.callbacks.CountListener;
import app.callbacks.NavigationListener;
import app.callbacks.RetryListener;
import app.chat.mention.DialogHelper2;
import app.chat.mention.MenuNavigator;
import app.chats.ChatListFragment;
import app.chats.MentionsFragment;
import app.databinding.ScreenLayoutBinding;
import app.event.bus.MessageWrapper;
import app.melrivio.MelriVioUpdater;
import responses.ChatsResponse;
import app.util.AppLog;
import app.util.NetworkUtils;
import util.RootChecker;
import app.util.StringUtils;
import app.util.WindowPreferences;
import requests.ServiceRequestApi;

import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ui2.BaseActivity;

public class HomePageActivity extends BaseActivity implements CountListener,
        NavigationListener, ActionListener, RetryListener, ApiListener {
    public static boolean sessionActive;
    /**
     * Compared case-insensitively in onRetry against "addContact" and "deletegroup". onRetry and
     * onCountChanged put it back to "empty" after handling it.
     */
    private static String pendingAction = "empty";
    /**
     * Matches the answer in onRequestPermissionsResult to the location permission request sent by
     * requestLocationPermission.
     */
    private final int permissionRequestCode = 200;
    /**
     * Passed to startUpdateFlowForResult so that onActivityResult can recognise the update
     * dialog's result.
     */
    final int updateRequestCode = 300;
    /**
     * Static handles to the live instance, set in registerInstances. onDestroy clears them only
     * while they still point to this instance, so a newer instance's registration survives an
     * older one's destruction.
     */
    public static NavigationListener firstListener;
    public static ActionListener secondListener;
    RelativeLayout fabLayout;
    ItemInfo userSession;
    MelriVioUpdater loadingDialog;
    FragmentManager fragmentManager;
    FragmentTransaction fragmentTransaction;
    ScreenLayoutBinding binding;
    ChatListFragment groupFragment;
    GuestChatDashboardFragment staffFragment;
    MentionsFragment serviceAreaFragment;
    ApiListener callbackListener;
    boolean loadingContacts;
    boolean firstResume = true;
    /**
     * Names of the first-login downloads whose data has been stored. Only fetchDashboardData
     * creates it, so it stays null when no first-login download ran this session. Four entries
     * (contacts, categories, service areas, service standards) mean all are done.
     */
    ArrayList pendingLoads;
    AppUpdateManager updateManager;
    /**
     * Set when the action sheet opens, so the onResume that follows its return skips the full
     * refresh and only clears the flag.
     */
    boolean returningFromSheet;
    /**
     * Shown tab, 1 to 3, written by selectTab. It decides what the search field does and whether
     * chat searches are repeated.
     */
    private int filterMode = 1;
    private TextView titleView;
    private LinearLayout focusDummy;
    private ImageView clearButton;
    private EditText filterInput;
    Context context;

    /**
     * Callback of the notification permission launcher. The granted flag is not acted on.
     */
    private static void logBooleanResult(Boolean granted) {
    }

    /**
     * Starts the first-login download only when a connection exists and the stored first-login
     * flag is set. Otherwise neither the progress message nor any request happens here.
     */
    private void loadRequestFilter() {
        if (NetworkUtils.getInstance(getApplicationContext()).isConnected()) {
            if (AppPreferences2.getInstance(context).isFirstLogin()) {
                showProgressMessage(getResources().getString(R.string.pls_wait));
                fetchDashboardData();
            }
        }
    }

    /**
     * Sends four requests at once with the same listener. Each request code selects its branch in
     * onResponse. Answers can come back in any order, so completion is tracked by adding names to
     * pendingLoads, which is reset before any answer can add to it.
     */
    private void fetchDashboardData() {
        loadingContacts = true;
        pendingLoads = new ArrayList<>();
        WorkflowApiClient.getInstance(context).getContacts(520, null, callbackListener);
        WorkflowApiClient.getInstance(context).getServiceCategories(513, null, callbackListener);
        WorkflowApiClient.getInstance(context).getServiceAreas(515, null, callbackListener);
        WorkflowApiClient.getInstance(context).getServiceStandards(514, null, callbackListener);
    }

    /**
     * Keeps only the first entry of result.botCategories, renamed to id, name and loc_id. An empty
     * array stores an empty array, and a missing key stores nothing. A missing or malformed field
     * ends in the JSONException catch, so nothing is stored.
     */
    private void saveBotCategory(JSONObject response) {
        try {
            if (response.getJSONObject("result").has("botCategories")) {
                JSONArray botObjArray = new JSONArray();
                if (response.getJSONObject("result").getJSONArray("botCategories").length() > 0) {
                    JSONObject botObj = new JSONObject();
                    JSONObject resultObj = response.getJSONObject("result").getJSONArray("botCategories").getJSONObject(0);
                    botObj.put("id", resultObj.getString("categoryId"));
                    botObj.put("name", resultObj.getString("categoryName"));
                    botObj.put("loc_id", resultObj.getString("locationId"));
                    botObjArray.put(botObj);
                }
                AppPreferences2.getInstance(context).setBoatCategories(botObjArray);
            }
        } catch (JSONException e) {
            AppLog.logException(e);
        }
    }

    /**
     * Asks the server for chats matching the text with request code 622. An empty string applies
     * no filter. The answer is stored and shown through onRequestsFetched and updateStaffCount.
     */
    private void searchRequests(String searchString) {
        WorkflowApiClient.getInstance(context).getChatUsers(622
                , searchString
                , null, 1, 50, callbackListener);
    }

    private void initFilterViews() {
        filterInput = findViewById(R.id.filter);
        filterInput.setVisibility(View.VISIBLE);
        clearButton = findViewById(R.id.iv_clear);
        focusDummy = findViewById(R.id.focus_dummy);
        filterInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                // The clear button is visible only while the field holds text.
                if (charSequence != null && charSequence.length() > 0)
                    clearButton.setVisibility(View.VISIBLE);
                else
                    clearButton.setVisibility(View.GONE);
            }

            @Override
            public void afterTextChanged(Editable editable) {
                try {
                    // On tab 1, the server is searched only when the search key is pressed
                    // (onSearchAction). Here that tab reacts just to the field becoming empty,
                    // reloading the unfiltered list from page 1. Tabs 2 and 3 filter inside their
                    // fragments on every change.
                    if (filterMode == 1) {
                        if (groupFragment != null && editable.toString().isEmpty()) {
                            resetList();
                            searchRequests("");
                        }
                    } else if (filterMode == 2) {
                        if (serviceAreaFragment != null) {
                            serviceAreaFragment.applyFilter(editable.toString());
                        }
                    } else if (filterMode == 3) {
                        if (staffFragment != null) {
                            staffFragment.filterConversations(editable.toString());
                        }
                    }
                } catch (Exception e) {
                    AppLog.logException(e);
                }

            }
        });
        // search button action
        filterInput.setOnEditorActionListener(this::onSearchAction);

        clearButton.setOnClickListener(this::clearFilter);

    }

    private void showUpdateSnackbar() {
        // Indefinite length keeps the message up until the user presses restart.
        Snackbar snackbar =
                Snackbar.make(binding.rowOne, R.string.app_update_downloaded, Snackbar.LENGTH_INDEFINITE);
        snackbar.setAction(R.string.restart, this::restartAfterUpdate);
        snackbar.setActionTextColor(Color.WHITE);
        snackbar.setBackgroundTint(ContextCompat.getColor(context, R.color.gmm_purple));
        snackbar.show();
    }

    private void restartAfterUpdate(View v) {
        // Play Core installs the downloaded flexible update and restarts the app.
        updateManager.completeUpdate();
    }

    private void onUpdateDownloaded(AppUpdateInfo appUpdateInfo) {
        // Only a finished download shows the restart message. Other install states show nothing,
        // and the next onResume checks again.
        if (appUpdateInfo.installStatus() == InstallStatus.DOWNLOADED) {
            showUpdateSnackbar();
        }
    }

    private void saveAppVersion() {
        try {
            PackageInfo pInfo = getPackageManager().getPackageInfo(this.getPackageName(), 0);
            String version = pInfo.versionName;
            // Preferences are written only when the installed version name differs from the stored
            // one.
            if (!version.equals(AppPreferences2.getInstance(context).getAppVersionName())) {
                AppPreferences2.getInstance(context).setAppVersionName(version);
            }
        } catch (PackageManager.NameNotFoundException e) {
            AppLog.logException(e);
            AppLog.logError(e);
        }
    }

    /**
     * Runs on the executor. The requests are saved first. The download flag is set and the
     * latest-items task started only while the activity is still alive.
     */
    private void handleManageRequests(ManageRequests manageRequests) {
        MessageBoxStore.getInstance(context).saveManageRequests(manageRequests.getResult().getData(), 1);
        if (!isDestroyed() && !isFinishing()) {
            AppPreferences2.getInstance(context).setManageReqDownloadStatus(true);
            onNext();
        }
    }

    private void handleReviewRequests(ReviewRequestResponse reviewRequestResponse) {
        // Same order as handleManageRequests: save the requests, then mark the download done and
        // start the latest-items task only while the activity is alive.
        MessageBoxStore.getInstance(context).saveReviewRequests(reviewRequestResponse.getResult(),
                0, false, null);
        if (!isDestroyed() && !isFinishing()) {
            AppPreferences2.getInstance(context).setReviewRequestDownloadStatus(true);
            onNext();
        }
    }

    private void handleLoginState(boolean status) {
        // A false login flag closes this screen and opens the login screen. A true flag leaves
        // everything as it is.
        if (!status) {
            finish();
            startActivity(new Intent(context, GMMLoginActivity.class));
        }
    }

    private void handleUpdateInfo(AppUpdateInfo appUpdateInfo) {
        // Only an available update whose flexible type is allowed starts the flow. Immediate
        // updates are never requested. A failure to start the flow is logged and skipped.
        if (appUpdateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE) {
            // request update if allowed
            if (appUpdateInfo.isUpdateTypeAllowed(AppUpdateType.FLEXIBLE)) {
                try {
                    updateManager.startUpdateFlowForResult(appUpdateInfo,
                            AppUpdateType.FLEXIBLE,
                            this,
                            updateRequestCode);
                } catch (Exception e) {
                    AppLog.logException(e);
                }
            }
        }
    }

    private void checkLoginRequired() {
        // Reads the preference on the executor thread, then switches to the UI thread because
        // handleLoginState may finish the activity and start another.
        boolean loginStatus = AppPreferences2.getInstance(context).isLoginStatus();
        runOnUiThread(() -> handleLoginState(loginStatus));
    }

    private void onContactsLoaded() {
        // Runs on the UI thread after the contacts are stored. On a first login, the request list
        // is therefore fetched only after contacts are saved.
        pendingLoads.add("all_contacts");
        checkAllResponsesLoaded();
        loadRequests();
    }

    private void saveContacts(AllContactsResponse allContactsResponse) {
        // Runs on the executor. The UI-thread step is skipped when the activity is finishing or
        // destroyed.
        MessageBoxStore.getInstance(context).saveContacts(allContactsResponse.getResult().getContactList());
        if (!isFinishing() && !isDestroyed()) {
            runOnUiThread(this::onContactsLoaded);
        }
    }

    private void onGroupDeleted(int responseValue) {
        // A value of 1 means the group was deleted. The chat list reloads and a success message
        // shows. Any other value shows the failure message. Dialogs are skipped once the activity
        // is finishing.
        if (responseValue == 1) {
            if (groupFragment != null) {
                groupFragment.loadChatList(false);
            }
            if (!isFinishing()) {
                DialogHelper2.create(context).showImportantMessage(getString(R.string.group_deleted_successfully));
            }
        } else {
            if (!isFinishing()) {
                DialogHelper2.create(context).showPlainMessage(getResources().getString(R.string.group_deletion_failed));
            }
        }
    }

    private void showFab() {
        binding.footerLayout.setVisibility(View.VISIBLE);
        fabLayout.setVisibility(View.VISIBLE);
    }

    private void checkKeyboardVisibility() {
        // Keyboard detection by height. For example, a root of 2000 px and rowOne of 1500 px give
        // a difference of 500. That is over 20% (400), so the footer and action button hide.
        // Otherwise they reappear after 25 ms.
        int heightDiff = binding.rowOne.getRootView().getHeight() - binding.rowOne.getHeight();
        // if more than 20% of the screen, its probably a keyboard...
        if (heightDiff > 20 * binding.rowOne.getRootView().getHeight() / 100) {
            binding.footerLayout.setVisibility(View.GONE);
            fabLayout.setVisibility(View.GONE);
        } else {
            binding.rowOne.postDelayed(this::showFab, 25);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // context and callbackListener are set first because every helper and request below reads
        // them.
        context = this;
        callbackListener = this;
        // finish only schedules the close, so the setup below still runs.
        if(AppPreferences2.getInstance(this).isForcedPasswordUpdate()){
            finish();
        }
        // The binding must exist before setupToolbar, which reads its tab rows and section layout.
        binding = DataBindingUtil.setContentView(this, R.layout.activity_internal_home_page);
        // setupToolbar assigns fabLayout, which checkKeyboardVisibility, registered in
        // bindClickListeners, needs on the first layout pass.
        setupToolbar();
        initFilterViews();
        bindClickListeners();
        // Both socket fetch flags are reset to false here and again in onDestroy.
        AppPreferences2.getInstance(context).setReviewReqFetchSocketDisconnect(false);
        AppPreferences2.getInstance(context).setScheduledReqFetchSocketDisconnect(false);
        loadRequestFilter();
        saveAppVersion();
        registerInstances();
        AppPreferences2.getInstance(getApplicationContext()).setAppOpenStatus(true);
        initActionBar();
        scheduleOpenStateReset();
        // POST_NOTIFICATIONS is a runtime permission only from Android 13 (API 33). Registering
        // the launcher must also happen while the activity is being created.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            requestNotificationPermission();
        }
        checkUpdateIfDue();
        // Opens on the first tab, which also issues the first chat search.
        selectTab(1);
        binding.rowFour.setOnClickListener(this::onFirstTabClick);
        binding.rowThree.setOnClickListener(this::onSecondTabClick);
        binding.rowTwo.setOnClickListener(this::onThirdTabClick);
    }

    /**
     * The screen draws its own header (title, left and right frames), so the theme's action bar is
     * hidden.
     */
    private void initActionBar() {
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
    }

    /**
     * A new search answers with page 1, so the chat list's paging starts again from there.
     */
    private void resetList() {
        // Precondition: groupFragment must be non-null. Every caller checks this before calling.
        groupFragment.setPageNumber(1);
    }

    private void registerInstances() {
        firstListener = this;
        secondListener = this;
    }

    private void bindClickListeners() {
        findViewById(R.id.leftFrame).setOnClickListener(this::openCreateGroup);
        findViewById(R.id.rightFrame).setOnClickListener(this::openSettings);
        findViewById(R.id.fab).setOnClickListener(this::openActionSheet);
        // The listener fires on every layout pass of the window, so footer visibility follows the
        // keyboard while the screen is open.
        binding.rowOne.getViewTreeObserver().addOnGlobalLayoutListener(this::checkKeyboardVisibility);
    }

    private void loadDashboardData() {
        // Only the root check runs here, off the main thread. A rooted result shows a dialog whose
        // only button closes the screen.
        getExecutor().execute(this::checkRootStatus);
    }

    private void scheduleOpenStateReset() {
        // GMMApplication.openEventName reads "first" for 20 seconds (20000 ms), then markOpenState
        // sets it to "open". The Handler is bound to the calling thread's looper, which is the
        // main thread in onCreate.
        GMMApplication.openEventName = "first";
        new Handler().postDelayed(HomePageActivity::markOpenState, 20000);
    }

    private void setupToolbar() {
        MenuNavigator.create(this, 0).bindMenu();
        titleView = findViewById(R.id.title);
        ImageView rightButton = findViewById(R.id.rightImage);
        if (AppPreferences2.getInstance(context).isGuestChatEnabled()) {
            rightButton.setImageResource(R.drawable.ic_settings);
            rightButton.setVisibility(View.VISIBLE);
        } else {
            rightButton.setVisibility(View.INVISIBLE);
        }
        findViewById(R.id.rightText).setVisibility(View.GONE);
        ImageView leftImage = findViewById(R.id.leftImage);
        leftImage.setVisibility(View.VISIBLE);
        findViewById(R.id.leftText).setVisibility(View.GONE);
        fabLayout = findViewById(R.id.rl_fab);
        // Group 4 hides both header frames. The guest chat block that follows can show the right
        // frame again, but only for users who are not group 4, so the order of these checks
        // matters.
        if (AppPreferences2.getInstance(context).getUserGroup() == 4) {
            findViewById(R.id.rightFrame).setVisibility(View.GONE);
            findViewById(R.id.leftFrame).setVisibility(View.GONE);
        }
        if (AppPreferences2.getInstance(context).isGuestChatEnabled()) {
            if (!AppPreferences2.getInstance(context).isUserGroup4()){
                findViewById(R.id.rightFrame).setVisibility(View.VISIBLE);
            }
        }
        // Without guest chat the third tab row is hidden, and a weight sum of 2 lets the two
        // remaining tabs share the width.
        if (!AppPreferences2.getInstance(context).isGuestChatEnabled()) {
            binding.rowTwo.setVisibility(View.GONE);
            binding.sectionLayout.setWeightSum(2f);
        }
    }

    private void showUserName() {
        String full_username = AppPreferences2.getInstance(context).getFullName();
        if (titleView != null) {
            setOfflineText(titleView, full_username);
        }
    }

    /**
     * Tab 1 uses rowFour and textThree, tab 2 uses rowThree and textTwo, and tab 3 uses rowTwo and
     * textOne. Tab 1 builds a new chat list each time and searches. Tabs 2 and 3 reuse their
     * fragment once created.
     */
    public void selectTab(int position) {
        fragmentManager = getSupportFragmentManager();
        fragmentTransaction = fragmentManager.beginTransaction();

        switch (position) {
            case 1:
                // filterMode is set before setText in every case, so the text watcher routes the
                // emptied field to the newly chosen tab.
                filterMode = 1;
                binding.rowFour.setSelected(true);
                binding.textThree.setSelected(true);
                binding.rowThree.setSelected(false);
                binding.textTwo.setSelected(false);
                binding.rowTwo.setSelected(false);
                binding.textOne.setSelected(false);
                groupFragment = new ChatListFragment();
                fragmentTransaction.replace(R.id.fragment, groupFragment);
                searchRequests("");
                break;

            case 2:
                filterMode = 2;
                filterInput.setText("");
                binding.rowFour.setSelected(false);
                binding.textThree.setSelected(false);
                binding.rowThree.setSelected(true);
                binding.textTwo.setSelected(true);
                binding.rowTwo.setSelected(false);
                binding.textOne.setSelected(false);
                if (serviceAreaFragment == null) {
                    serviceAreaFragment = new MentionsFragment();
                }
                fragmentTransaction.replace(R.id.fragment, serviceAreaFragment);
                break;
            case 3:
                filterMode = 3;
                filterInput.setText("");
                binding.rowFour.setSelected(false);
                binding.textThree.setSelected(false);
                binding.rowThree.setSelected(false);
                binding.textTwo.setSelected(false);
                binding.rowTwo.setSelected(true);
                binding.textOne.setSelected(true);
                if (staffFragment == null) {
                    staffFragment = new GuestChatDashboardFragment();
                }
                // The third tab's fragment goes into the binding's frame container id rather than
                // R.id.fragment.
                fragmentTransaction.replace(binding.frameContainer.getId(), staffFragment);
                break;
        }
        // No commit happens while finishing. A commit after the state was saved throws
        // IllegalStateException, which is logged instead of crashing.
        if (!this.isFinishing()) {
            try {
                fragmentTransaction.commit();
            } catch (IllegalStateException exception) {
                AppLog.logException(exception);
            }
        }
    }

    private void updateStaffCount(int count) {
        // After a search answer is stored, the chat list is set to page 2 and reloaded. The tab 1
        // label shows the unread count, for example "Staffs 3" when formatted through
        // R.string.s_d, and shows the plain label when the count is zero.
        if (groupFragment != null) {
            groupFragment.setPageNumber(2);
            groupFragment.loadChatList(true);
            if (count > 0) {
                binding.textThree.setText(String.format(getString(R.string.s_d),
                        getResources().getString(R.string.staffs), count));
            } else {
                binding.textThree.setText(getResources().getString(R.string.staffs));
            }
        }
        // Null means no first-login download ran, so the dialog can close. Otherwise it closes
        // only after all four downloads are stored.
        if (pendingLoads == null || pendingLoads.size() == 4) {
            dismissProgressDialog();
        }
    }

    private void onRequestsFetched(ChatsResponse chatsResponse) {
        // Runs on the executor. The unread count is read after saving, so it includes the chats
        // just stored.
        MessageBoxStore.getInstance(context).saveChats(chatsResponse.getResult().getChats(), 1);
        int unreadCount = MessageBoxStore.getInstance(context).getUnreadChatCount();
        if (!isFinishing() && !isDestroyed()) {
            runOnUiThread(() -> updateStaffCount(unreadCount));
        }
    }

    public void loadRequests() {
        // Only user groups 8, 2 and 10, groups that isUserGroup11Or15 or isUserGroup3 accept,
        // fetch requests. Other users send nothing.
        if (AppPreferences2.getInstance(context).getUserGroup() == 8
                || AppPreferences2.getInstance(context).getUserGroup() == 2
                || AppPreferences2.getInstance(context).getUserGroup() == 10
                || AppPreferences2.getInstance(context).isUserGroup11Or15()
                || AppPreferences2.getInstance(context).isUserGroup3()) {
            //initialize filter object
            RequestFilter obj = new RequestFilter();
            // The stored filter JSON is restored with Gson. When nothing is stored, the filter
            // gets its default values.
            if (StringUtils.isEmptyOrNull(AppPreferences2.getInstance(context).getFilterObject())) {
                obj.initializeValues(context);
            } else {
                obj = new Gson().fromJson(AppPreferences2.getInstance(context).getFilterObject(), RequestFilter.class);
            }
            JSONObject filterJson = obj.getApiFilterJSon(context, false,
                    true, false);
            obj.setWatcherSelected(false);
            // Request code 517 routes the answer to handleReviewRequests through onResponse.
            ServiceRequestApi.create(context).getServiceRequestsWithFilter(AppPreferences2.getInstance(context).isUserGroup3(),
                    517, filterJson, 1,
                    "", false, obj, callbackListener);
        }
    }

    private void showRootedWarning(boolean isRooted) {
        try {
            if (isRooted) {
                runOnUiThread(this::showRootedDialog);
            }
        } catch (Exception e) {
            AppLog.logException(e);
        }
    }

    private void checkRootStatus() {
        // Runs on the executor. The result moves to the UI thread before any dialog is shown.
        boolean isRooted = RootChecker.isRooted();
        runOnUiThread(() -> showRootedWarning(isRooted));
    }

    private void showRootedDialog() {
        DialogHelper2.create(context).showOneOptionWithText(
                getString(R.string.device_rooted),
                getString(R.string.close),
                this::closeApp);
    }

    @Override
    public void onResponse(int requestCode,
                           JSONObject requestParams,
                           JSONObject response) {
        // Every branch that saves data hands the work to the executor and returns to the UI thread
        // afterward. Responses whose status is not "success" save nothing; for the four
        // first-login downloads such a response also closes the loading dialog.
        if (requestCode == 622) {
            ChatsResponse chatsResponse = new Gson().fromJson(response.toString(), ChatsResponse.class);
            if (chatsResponse.getStatus().equalsIgnoreCase("success")) {
                getExecutor().execute(() -> onRequestsFetched(chatsResponse));
                // The bot category is saved right away on the calling thread from the raw JSON,
                // while the chats themselves are stored on the executor.
                saveBotCategory(response);
            }
        } else if (requestCode == 513) {
            CategoryResponse catResponse = new Gson().fromJson(response.toString(), CategoryResponse.class);
            if (catResponse.getStatus().equalsIgnoreCase("success")) {
                getExecutor().execute(() -> onCategoriesLoaded(catResponse));
            } else {
                dismissProgressDialog();
            }
        } else if (requestCode == 515) {
            ServiceAreaResponse serviceAreaResponse = new Gson().fromJson(response.toString(), ServiceAreaResponse.class);
            if (serviceAreaResponse.getStatus().equalsIgnoreCase("success")) {
                // The first-login flag is cleared as soon as service areas answer successfully, so
                // a later launch will not start the four downloads again.
                AppPreferences2.getInstance(context).setFirstLogin(false);
                getExecutor().execute(() -> onServiceAreasLoaded(serviceAreaResponse));
            } else {
                dismissProgressDialog();
            }
        } else if (requestCode == 514) {
            ServiceStdResponse serviceStandardResponse = new Gson().fromJson(response.toString(), ServiceStdResponse.class);
            if (serviceStandardResponse.getStatus().equalsIgnoreCase("success")) {
                getExecutor().execute(() -> onServiceStdLoaded(serviceStandardResponse));
            } else {
                dismissProgressDialog();
            }
        } else if (requestCode == 516) {
            ManageRequests manageRequests = new Gson().fromJson(response.toString(), ManageRequests.class);
            if (manageRequests.getStatus().equalsIgnoreCase("success")) {
                getExecutor().execute(() -> handleManageRequests(manageRequests));
            }
        } else if (requestCode == 517) {
            // Only this branch guards the parsing. A failure shows the invalid-response message
            // instead of throwing.
            try {
                ReviewRequestResponse reviewRequestResponse = new Gson().fromJson(response.toString(), ReviewRequestResponse.class);
                if (reviewRequestResponse.getStatus().equalsIgnoreCase("success")) {
                    getExecutor().execute(() -> handleReviewRequests(reviewRequestResponse));
                }
            } catch (Exception e) {
                DialogHelper2.create(context).showPlainMessage(getResources().getString(R.string.invalid_response));
            }
        } else if (requestCode == 518) {
            // The dialog closes before the status is checked, so it closes on every outcome. A
            // missing location, an empty latitude or a null userSession opens no map.
            dismissProgressDialog();
            UserDetailsResponse userDetailsResponse = new Gson().fromJson(response.toString(), UserDetailsResponse.class);
            if (userDetailsResponse.getStatus().equalsIgnoreCase("success")) {
                if (userDetailsResponse.getResult().getUserLocationData() == null) {
                    DialogHelper2.create(context).showPlainMessage(context.getString(R.string.details_not_available));
                    return;
                }
                if (StringUtils.isEmptyOrNull(userDetailsResponse.getResult().getUserLocationData().getLatitude())) {
                    DialogHelper2.create(context).showPlainMessage(context.getString(R.string.details_not_available));
                    return;
                }
                if (userSession == null) {
                    return;
                }
                Intent i = buildMapIntent(userDetailsResponse);
                startActivity(i);
            }
        } else if (requestCode == 520) {
            AllContactsResponse contactResponse = new Gson().fromJson(response.toString(), AllContactsResponse.class);
            // The flag drops on any answer, whether or not it succeeded.
            loadingContacts = false;
            if (contactResponse.getStatus().equalsIgnoreCase("success")) {
                getExecutor().execute(() -> saveContacts(contactResponse));
            } else {
                dismissProgressDialog();
            }
        }
    }

    /**
     * Preconditions: userSession and the location data are non-null. The 518 branch checks both
     * before calling. The user id is turned into text by appending an empty string.
     */
    private Intent buildMapIntent(UserDetailsResponse userDetailsResponse) {
        Intent i = new Intent(this, Map.class);
        Bundle b = new Bundle();
        b.putString("username", userSession.getTitle());
        b.putString("userid", userSession.getId() + "");
        b.putString("latitude", userDetailsResponse
                .getResult().getUserLocationData().getLatitude());
        b.putString("longitude", userDetailsResponse
                .getResult().getUserLocationData().getLongitude());
        b.putString("updatedTime", userDetailsResponse
                .getResult().getUserLocationData().getLocationUpdateTime());
        b.putString("profilepic", userSession.getProfileImage());
        i.putExtras(b);
        return i;
    }

    @Override
    public void onAction(int action, String socketCallBackMessage, String socketFailureMessage) {
        try {
            // Socket callbacks can arrive on any thread, so the update is moved to the UI thread
            // before it reaches the chat list.
            runOnUiThread(() -> onGroupDataUpdated(action, socketCallBackMessage, socketFailureMessage));
        } catch (Exception e) {
            AppLog.logException(e);
        }
    }

    private void onGroupDataUpdated(int action, String message, String errorMessage) {
        if (groupFragment != null) {
            groupFragment.updateOnlineStatus(action, message, errorMessage);
        }
    }

    @Override
    public void onOpen() {
    }

    @Override
    public void onClose() {
        // When the caller's navigation closes on tab 1, the chat search runs again with the
        // current field text.
        if (groupFragment != null) {
            if (filterMode == 1) {
                searchRequests(filterInput.getText().toString());
            }

        }
    }

    @Override
    public void onCountChanged(int current) {
        // pendingAction is reset before the result is shown on the UI thread.
        pendingAction = "empty";
        runOnUiThread(() -> onGroupDeleted(current));
    }

    @Override
    public void onNetworkError(int requestCode, JSONObject requestParams) {
        // Every network failure closes the progress dialog and shows one generic message, whatever
        // the request code.
        dismissProgressDialog();
        DialogHelper2.create(context).showPlainMessage(getResources().getString(R.string.network_failure_msg));
    }

    @Override
    public void onPrevious() {
    }

    @Override
    public void onNext() {
        // A run already in progress is left alone, so loads never overlap. Otherwise restart is
        // called before execute on the shared task instance.
        if (LoadLatestTask.getInstance(context).getStatus() != AsyncTask.Status.RUNNING) {
            LoadLatestTask.getInstance(context).restart();
            LoadLatestTask.getInstance(context).execute();
        }
    }

    @Override
    public void onErrorResponse(int requestCode, JSONObject requestParams,
                                int responseCode, String message) {
        dismissProgressDialog();
        DialogHelper2.create(context).showPlainMessage(getResources().getString(R.string.server_error));
    }

    @Override
    public void onAuthError(int requestCode, JSONObject requestParams,
                            int responseCode, String message) {
        // Auth errors only close the dialog and show no message.
        dismissProgressDialog();
    }

    @Override
    public void onTimeout(int requestCode, JSONObject requestParams) {
        dismissProgressDialog();
        DialogHelper2.create(context).showPlainMessage(getResources().getString(R.string.time_out_error));
    }

    private void onCategoriesDone() {
        // Each first-login step adds its own name, and checkAllResponsesLoaded closes the dialog
        // at the fourth.
        pendingLoads.add("categories");
        checkAllResponsesLoaded();
    }

    private void onCategoriesLoaded(CategoryResponse categoryResponse) {
        MessageBoxStore.getInstance(context).saveCategories(categoryResponse.getResult().getCategories());
        // The default category and subcategory are read back from the database after saving, so
        // they come from the data just stored.
        AppPreferences2.getInstance(context).setDefaultCategory(HousekeepingDao.getInstance(context).getDefaultCategory());
        AppPreferences2.getInstance(context).setDefaultSubCategory(HousekeepingDao.getInstance(context).getDefaultSubCategory());
        if (!isFinishing() && !isDestroyed()) {
            runOnUiThread(this::onCategoriesDone);
        }
    }

    private void onServiceAreasDone() {
        pendingLoads.add("serviceArea");
        checkAllResponsesLoaded();
    }

    private void onServiceAreasLoaded(ServiceAreaResponse serviceAreaResponse) {
        MessageBoxStore.getInstance(context).saveServiceAreas(serviceAreaResponse.getResult().getServiceAreas());
        if (!isFinishing() && !isDestroyed()) {
            runOnUiThread(this::onServiceAreasDone);
        }
    }

    private void onServiceStdDone(){
        pendingLoads.add("serviceStd");
        checkAllResponsesLoaded();
        // The location permission is requested only after service standards are stored on a first
        // login.
        requestLocationPermission();
    }

    private void onServiceStdLoaded(ServiceStdResponse serviceStdResponse) {
        MessageBoxStore.getInstance(context).saveServiceStandards(serviceStdResponse.getResult().getServiceStandards());
        if (!isFinishing() && !isDestroyed()) {
            runOnUiThread(this::onServiceStdDone);
        }
    }

    private void checkAllResponsesLoaded() {
        // Precondition: pendingLoads is non-null, which fetchDashboardData guarantees. For
        // example, with contacts, categories and service areas stored, the service standards entry
        // makes the size 4 and the dialog closes.
        if (pendingLoads.size() == 4) {
            dismissProgressDialog();
        }
    }

    private void openCreateGroup(View v) {
        startActivity(new Intent(this, FavouritesCreateGroup.class));
    }

    private void openSettings(View view) {
        startActivity(new Intent(this, SettingsActivity.class));
    }

    private void openActionSheet(View view) {
        returningFromSheet = true;
        startActivityForResult(new Intent(this, ActionSheet.class), 1);
        // Zero animations make the action sheet appear with no transition.
        overridePendingTransition(0, 0);
    }

    private void onFirstTabClick(View view) {
        selectTab(1);
    }

    private void onSecondTabClick(View view) {
        selectTab(2);
    }

    private void onThirdTabClick(View view) {
        selectTab(3);
    }

    private void checkUpdateIfDue() {
        // Times are in seconds. For example, a last check at 1,000,000 and now 1,090,000 give
        // 90,000, which is more than 86,400 (one day), so the check runs. The check time is stored
        // only when the user cancels the update dialog.
        long currentTime = System.currentTimeMillis() / 1000;
        long lastCheckTime = AppPreferences2.getInstance(context).getAppUpdateCheckTime();
        if (currentTime - lastCheckTime > 86400) {
            updateManager = AppUpdateManagerFactory.create(context);
            updateManager.getAppUpdateInfo().addOnSuccessListener(this::handleUpdateInfo);
        }
    }

    private void requestLocationPermission() {
        // Only users with the location flag set and in group 3 or 11 are handled. With both
        // permissions held, the service starts at once. Otherwise the answer arrives in
        // onRequestPermissionsResult.
        if (AppPreferences2.getInstance(context).isLocationStatus()) {
            if (AppPreferences2.getInstance(context).getUserGroup() == 3
                    || AppPreferences2.getInstance(context).getUserGroup() == 11) {
                String[] locationPermissions = {Manifest.permission.ACCESS_COARSE_LOCATION,
                        Manifest.permission.ACCESS_FINE_LOCATION};
                if (!hasPermissions(this, locationPermissions)) {
                    ActivityCompat.requestPermissions(this,
                            locationPermissions,
                            permissionRequestCode);
                } else {
                    startLocationService();
                }
            }
        }
    }

    private static void markOpenState() {
        GMMApplication.openEventName = "open";
    }

    private void requestNotificationPermission() {
        ActivityResultLauncher<String> requestPermissionLauncher =
                registerForActivityResult(new ActivityResultContracts.RequestPermission(), HomePageActivity::logBooleanResult);
        if (ContextCompat.checkSelfPermission(context,
                Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
            requestPermissionLauncher.launch(Manifest.permission.POST_NOTIFICATIONS);
        }
    }

    private void startLocationService() {
        try {
            startService(
                    new Intent(getApplicationContext(), LocationUpdatesService.class));
        } catch (Exception e) {
            AppLog.logException(e);
        }
    }

    /**
     * Returns true when context or permissions is null, or when the array is empty. Otherwise it
     * returns false at the first permission not granted.
     */
    public static boolean hasPermissions(Context context, String... permissions) {
        if (context != null && permissions != null) {
            for (String permission : permissions) {
                if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }
        return true;
    }

    // Receive EventBus message
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MessageWrapper messageWrapper) {

        // The event already arrives on the main thread, and posting it again defers the work until
        // the current message finishes.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(() -> onLocationEvent(messageWrapper));
    }

    private void onLocationEvent(MessageWrapper messageWrapper) {
        // The updater is created once, from the first event, and reused for every later count.
        if (loadingDialog == null) {
            loadingDialog = new MelriVioUpdater((Activity) context);
        }
        loadingDialog.updateCounts(messageWrapper.value);
    }

    private void closeApp(View view) {
        finish();
    }

    private void refreshUpdateStatus() {
        // updateManager exists only when checkUpdateIfDue ran its check this session. Otherwise no
        // download state is checked.
        if (updateManager != null) {
            updateManager
                    .getAppUpdateInfo()
                    .addOnSuccessListener(appUpdateInfo -> onUpdateDownloaded(appUpdateInfo));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == updateRequestCode) {
            // Cancelling the update dialog records the time, so checkUpdateIfDue waits another day
            // before asking again.
            if (resultCode == RESULT_CANCELED) {
                AppPreferences2.getInstance(context).setAppUpdateCheckTime(System.currentTimeMillis() / 1000);
            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each resume records this screen in WindowPreferences and runs the root check, even when
        // returning from the action sheet.
        getExecutor().execute(this::trackDashboardView);
        loadDashboardData();
        // A normal resume clears the search text, shows the user name, starts the latest-items
        // task, handles a missing connection, checks the login flag and looks for a downloaded
        // update.
        if (!returningFromSheet) {
            if (firstResume) {
                firstResume = false;
            }
            if (filterInput.getText().length() > 0)
                filterInput.setText("");
            showUserName();
            onNext();

            if (!NetworkUtils.getInstance(getApplicationContext()).isConnected())
                onConnectivityLost();
            getExecutor().execute(this::checkLoginRequired);

            focusDummy.requestFocus();
            refreshUpdateStatus();
        } else
            returningFromSheet = false;
        // Tab 1 repeats the chat search with the current text on every resume, including the
        // return from the action sheet.
        if (filterMode == 1 && groupFragment != null) {
            searchRequests(filterInput.getText().toString());
        }
    }

    private void trackDashboardView() {
        WindowPreferences.getInstance(context).setWindow("butler_dash_board");
    }

    @Override
    protected void onDestroy() {
        AppPreferences2.getInstance(getApplicationContext()).setAppOpenStatus(false);
        try {
            // The chat service is disconnected and stopped only when the stored notification-open
            // time is more than 5 seconds old. For example, a notification opened 3 seconds
            // earlier leaves the service running.
            if ((System.currentTimeMillis() / 1000) - AppPreferences2.getInstance(context).getNotificationOpenedTime() > 5) {
                Intent serviceIntent4 = new Intent(this, GMMChatService.class);
                serviceIntent4.putExtra("eventname", "disconnectConnection");
                startService(serviceIntent4);
                stopService(new Intent(getApplicationContext(), GMMChatService.class));
            }
            // The location service is stopped on every destroy. A failure while stopping services
            // is logged and the cleanup continues.
            stopService(new Intent(getApplicationContext(), LocationUpdatesService.class));
        } catch (Exception e) {
            AppLog.logException(e);
        }
        AppPreferences2.getInstance(context).setReviewReqFetchSocketDisconnect(false);
        AppPreferences2.getInstance(context).setScheduledReqFetchSocketDisconnect(false);
        if (firstListener == this) {
            firstListener = null;
        }
        if (secondListener == this) {
            secondListener = null;
        }
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Start location updates once the permission is granted
        if (requestCode == permissionRequestCode) {
            // Only the first result is checked, although two location permissions are requested.
            // The user group is checked again before starting the service.
            if (grantResults.length > 0 &&
                    grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                if (AppPreferences2.getInstance(context).getUserGroup() == 3
                        || AppPreferences2.getInstance(context).getUserGroup() == 11) {
                    startLocationService();
                }
            }
        }
    }

    private void clearFilter(View view) {
        filterInput.setText("");
    }

    /**
     * Pressing the search key with text on tab 1 restarts paging and searches the server. Empty
     * text, or another tab, does nothing. Any search key press is consumed, and other actions are
     * passed on.
     */
    private boolean onSearchAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            if (!filterInput.getText().toString().isEmpty()) {
                if (filterMode == 1 && groupFragment != null) {
                    resetList();
                    searchRequests(filterInput.getText().toString());
                }
            }
            return true;
        } else return false;
    }

    @Override
    public void onToggle(boolean connected) {
        // Only a lost connection is handled here. The base class handles the toggle itself first.
        super.onToggle(connected);
        if (!connected)
            onConnectivityLost();
    }

    private void onConnectivityLost() {
        try {
            runOnUiThread(this::updateContactsOffline);
        } catch (Exception e) {
            AppLog.logException(e);
        }
    }

    @Override
    public void onRetry() {

        // Both pending actions get the same handling: close the dialog, show the offline message
        // unless finishing, and reset to "empty". Any other value is ignored.
        if (pendingAction.equalsIgnoreCase("addContact")) {
            dismissProgressDialog();
            if (!isFinishing()) {
                DialogHelper2.create(context).showPlainMessage(getResources().getString(R.string.internet_not_available));
            }
            pendingAction = "empty";
        } else if (pendingAction.equalsIgnoreCase("deletegroup")) {
            dismissProgressDialog();
            if (!isFinishing()) {
                DialogHelper2.create(context).showPlainMessage(getResources().getString(R.string.internet_not_available));
            }
            pendingAction = "empty";
        }

    }

    private void updateContactsOffline() {
        // The offline contact update runs on the shared thread pool, and the chat list reloads
        // once it completes.
        new DatabaseTask(context, "update_contact_offline", null, this::onOfflineContactsUpdated)
                .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private void onOfflineContactsUpdated(Object result) {
        if (groupFragment != null) {
            groupFragment.loadChatList(false);
        }
    }
}

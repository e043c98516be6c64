/*
 * Shows a menu whose entries (housekeeping, other requests, workflow) appear only when stored
 * preferences or local task data enable them, and each entry opens its own activity. On every
 * resume it records the current window name and restarts the shared LoadLatestTask unless that
 * task is already running. Event-bus messages pass their value to a MelriVioUpdater, created on
 * first use, on the main thread. The static activeInstance points at the live screen as a
 * NavigationListener and is cleared on destroy only if it still refers to this instance.
 */
package com.caltebex.android.modules.internal_user.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import app.background.LoadLatestTask;
import app.melrivio.MelriVioUpdater;
import ui2.BaseActivity;

import com.caltebex.android.R;
import com.caltebex.android.modules.common_activities.ActionSheet;
import com.caltebex.android.modules.housekeeping.activities.HKDashBoard;
import com.caltebex.android.modules.review_requests.activities.OpenRequestActivityForSupervisor;
import com.caltebex.android.modules.workflow.ui.activities.WFListingActivity;
import com.elrevio.messageboxcore.db.db_methods.HousekeepingDao;
import com.elrevio.messageboxcore.preferences.AppPreferences2;

import app.databinding.RequestPageSelectionBinding;
import org.greenrobot.eventbus.Subscribe;
import app.event.bus.MessageWrapper;
import app.callbacks.NavigationListener;

import org.greenrobot.eventbus.ThreadMode;

import app.chat.mention.MenuNavigator;
import app.util.AppLog;
import app.util.WindowPreferences;

public class RequestPageSelection extends BaseActivity
        implements NavigationListener {

    private Context context;
    RequestPageSelectionBinding binding;
    public static NavigationListener activeInstance;

    MelriVioUpdater helper;

    @Override
    public void onPrevious() {

        // Only a task that is not RUNNING is restarted and executed, so a resume during a load
        // leaves the current run alone.
        if (LoadLatestTask.getInstance(context).getStatus()
                != AsyncTask.Status.RUNNING) {

            LoadLatestTask.getInstance(context).restart();
            LoadLatestTask.getInstance(context).execute();
        }
    }

    @Override
    public void onNext() {
    }

    @Override
    public void onBackPressed() {

        // Exceptions from the default back handling are logged instead of ending the activity
        // abruptly.
        try {
            super.onBackPressed();
        } catch (Exception e) {
            AppLog.logException(e);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        context = this;
        binding = RequestPageSelectionBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        // Set clicks
        boolean showHousekeeping = AppPreferences2.getInstance(context).isHkLiteStatus() ? false : AppPreferences2.getInstance(context).getMappedToHkStatus() == 1 || (AppPreferences2.getInstance(context).getMappedToHkStatus() == -1 && HousekeepingDao.getInstance(context).hasHkTaskData() == 1);
        // Same rule for other requests but without the lite check: status 1 shows the entry, and
        // -1 defers to whether non-housekeeping task data exists.
        boolean showOtherRequests = AppPreferences2.getInstance(context).getMappedToOtherCategoriesStatus() == 1 || (AppPreferences2.getInstance(context).getMappedToOtherCategoriesStatus() == -1 && HousekeepingDao.getInstance(context).hasNonHkTaskData() == 1);
        boolean showWorkflow = AppPreferences2.getInstance(context).isWorkFlowFlag();
        if (showHousekeeping) {
            binding.roomCleaningLayout.setVisibility(View.VISIBLE);
            binding.roomCleaningLayout.setOnClickListener(view -> onHousekeepingClicked(view));
        }

        if (showOtherRequests) {
            binding.otherRequestsLayout.setVisibility(View.VISIBLE);
            binding.otherRequestsLayout.setOnClickListener(view -> onOpenRequestClicked(view));
        }

        if (showWorkflow) {
            binding.workflowLayout.setVisibility(View.VISIBLE);
            binding.workflowLayout.setOnClickListener(view -> onWorkflowClicked(view));
        }
        // onDestroy clears this only if no newer instance has replaced it.
        activeInstance = this;
        setupListeners();

        findViewById(R.id.fab).setOnClickListener(view -> onActionSheetClicked(view));
    }

    private void onHousekeepingClicked(View view) {
        openHousekeeping();
    }

    private void onOpenRequestClicked(View view) {
        openOpenRequests();
    }

    private void onWorkflowClicked(View view) {
        openWorkflow();
    }

    private void onActionSheetClicked(View v) {

        startActivity(new Intent(this, ActionSheet.class));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MessageWrapper message) {

        // The subscription already runs on the main thread; the post delays handling to a later
        // turn of the message loop.
        android.os.Handler handler = new Handler(Looper.getMainLooper());
        handler.post(() -> handleEvent(message));
    }

    private void handleEvent(MessageWrapper message) {

        // The updater is created on the first event and reused for later ones.
        if (null == helper) {

            helper = new MelriVioUpdater((Activity) context);
        }
        helper.updateCounts(message.value);
    }

    @Override
    protected void onResume() {

        super.onResume();
        WindowPreferences.getInstance(context).setWindow("request_selection_screen");
        onPrevious();
    }

    @Override
    protected void onDestroy() {

        if (activeInstance == this) {
            activeInstance = null;
        }
        super.onDestroy();
    }

    private void onBackClicked(View v) {

        finish();
    }
    
    private void openHousekeeping() {

        startActivity(new Intent(this, HKDashBoard.class));
    }
    
    private void openOpenRequests() {

        // Group 3 users get OpenRequestActivity; every other user gets the supervisor screen.
        if (AppPreferences2.getInstance(context).isUserGroup3()) {
            startActivity(new Intent(this, OpenRequestActivity.class));
        } else {
            startActivity(new Intent(this, OpenRequestActivityForSupervisor.class));
        }
    }
    
    private void openWorkflow() {

        startActivity(new Intent(this, WFListingActivity.class));
    }

    private void setupListeners() {

        binding.leftImage.setOnClickListener(view -> onBackClicked(view));
        (MenuNavigator.create(this, 2)).bindMenu();
    }
}

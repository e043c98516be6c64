/*
 * Lets the user pick one staff member from a list fetched from the server, and returns that choice
 * to the calling activity as its result. onCreate reads the intent extras, builds the views and
 * sends one of two list requests: the housekeeping staff list when IS_HK_REQUEST is "true",
 * otherwise a user search filtered by category, location, service area and runner flag. Replies
 * come back through the ApiListener callbacks, where onResponse chooses a parser by request code,
 * builds TaskEntry rows and installs a single-choice ContactSelectionAdapter that the search box
 * filters. Returning after a pause also reloads service requests and stores them locally.
 */
package com.caltebex.android.modules.review_requests.activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.caltebex.android.R;
import com.caltebex.android.Utilities.customViews.DrawableClickListener;
import com.caltebex.android.Utilities.customViews.GMMCustomEditText;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

import org.json.JSONObject;

import api.housekeeping.HousekeepingApi;
import app.api.ApiListener;
import app.api.requests.WorkflowApiClient;
import app.background.DatabaseTask;
import app.chat.mention.DialogHelper2;
import app.contacts.ContactSelectionAdapter;
import app.tasks.TaskEntry;
import app.util.WindowPreferences;
import com.elrevio.messageboxcore.apis_new.modules.dash_board.response_models.checkedIn_butlers.CheckedInButlerList;
import com.elrevio.messageboxcore.apis_new.modules.dash_board.response_models.checkedIn_butlers.CheckedInUsersItem;
import com.elrevio.messageboxcore.apis_new.modules.housekeeping.response_models.get_hk_staffs.DataItem;
import com.elrevio.messageboxcore.apis_new.modules.housekeeping.response_models.get_hk_staffs.GetHKStaffsResponse;
import com.elrevio.messageboxcore.apis_new.modules.requests.review_requests.ReviewRequestResponse;
import com.elrevio.messageboxcore.preferences.AppPreferences2;
import requests.ServiceRequestApi;
import ui2.BaseActivity;

public class SelectButlers extends BaseActivity implements ApiListener {
    private static final HashMap<String, ArrayList<TaskEntry>> butlerCache =
            new HashMap<>();
    private ProgressBar progressBar;
    private RelativeLayout contentLayout;
    private RelativeLayout rightFrame;
    private Context context;
    private ListView listView;
    private ContactSelectionAdapter adapter;
    private GMMCustomEditText searchBox;
    private Drawable clearIcon;
    /**
     * Search filters read in readIntentExtras and passed to the search request as they are;
     * getStringExtra gives null for a missing extra.
     */
    String locationId;
    String categoryId;
    String serviceAreaId;
    String allRunnerFlag;
    /**
     * Points to this activity, and every request here passes it, so all replies arrive in the
     * callbacks below.
     */
    ApiListener resultListener;
    /**
     * Request codes tell network replies apart in the ApiListener callbacks; each one selects how a
     * reply in onResponse is parsed.
     */
    final int requestTypeStaff = 1;
    final int requestTypeInsertReviews = 2;
    final int requestTypeButlerSearch = 3;
    /**
     * Set in onPause and cleared in onCreate, so onResume can tell a return after a pause from the
     * first resume after creation.
     */
    boolean paused = false;
    HashMap<String,Integer> pendingCounts = new HashMap<>();
    /**
     * Chooses the list source in onCreate and is handed to each adapter built here.
     */
    boolean isHkRequest = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fav_select_contact);
        context = this;
        resultListener = this;
        // Must run before the request below, which reads isHkRequest and the filter fields.
        readIntentExtras();
        WindowPreferences screenTracker = WindowPreferences.getInstance(getApplicationContext());
        screenTracker.setWindow("");
        // Assigns listView, rightFrame, progressBar and contentLayout, which the reply handlers
        // use.
        initViews();
        paused = false;
        showProgress(getString(R.string.pls_wait));
        if (isHkRequest){
            // The literal 1 equals requestTypeStaff, so onResponse parses this reply as a
            // GetHKStaffsResponse.
            HousekeepingApi.getInstance(context).getSupportStaff( 1,null, resultListener);
        }else {
            // The literal 3 equals requestTypeButlerSearch, so onResponse parses this reply as a
            // CheckedInButlerList.
            WorkflowApiClient.getInstance(context).searchUsers( 3,
                    null,categoryId,locationId,serviceAreaId,allRunnerFlag,
                    resultListener);
        }
    }

    private void readIntentExtras(){
        locationId = getIntent().getStringExtra("chat_location_id");
        categoryId = getIntent().getStringExtra("chat_category_id");
        serviceAreaId = getIntent().getStringExtra("serviceAreaId");
        // Falls back to "0" only when the extra is absent; an extra that is present but holds null
        // stays null.
        allRunnerFlag = getIntent().hasExtra("all_runner_flag") ? getIntent().getStringExtra("all_runner_flag") : "0";
        // Only the string "true", in any letter case, turns on housekeeping mode; hasExtra is
        // checked first so equalsIgnoreCase is not called on a missing extra.
        if (getIntent().hasExtra("IS_HK_REQUEST")&&getIntent().getStringExtra("IS_HK_REQUEST").equalsIgnoreCase("true")){
            isHkRequest = true;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        paused = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // False on the first resume after onCreate, so this reload runs only on later returns; it
        // fetches page 1 of service requests, and onResponse stores the reply.
        if (paused){
            showProgress(getResources().getString(R.string.pls_wait));
            ServiceRequestApi.create(context).getServiceRequestsByPage( requestTypeInsertReviews,
                    null, 1, resultListener);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.left_slide_in, R.anim.right_slide_out);
    }

    private void initViews() {
        ImageView rightImage = (ImageView)findViewById(R.id.rightImage);
        rightImage.setImageResource(R.drawable.ic_icn_tick);
        searchBox = (GMMCustomEditText) findViewById(R.id.filter);
        searchBox.setVisibility(View.VISIBLE);
        // Kept for the text watcher, which shows it at the right end while the field holds text.
        clearIcon = getResources().getDrawable(R.drawable.clear_btn);

        Drawable drawable = getDrawableCompat(this,R.drawable.icn_search);
        searchBox.setCompoundDrawablesRelativeWithIntrinsicBounds(drawable,
                null,null,null);

        listView = (ListView) findViewById(R.id.favList);
        View emptyView = findViewById(R.id.no_result_list);
        // The list shows no_result_list while the adapter has no rows, including when a filter
        // matches nothing.
        listView.setEmptyView(emptyView);

        TextView rightText = (TextView) findViewById(R.id.rightText);
        TextView titleText = (TextView) findViewById(R.id.title);
        rightFrame = (RelativeLayout)findViewById(R.id.rightFrame);
        LinearLayout focusDummy = (LinearLayout) findViewById(R.id.focus_dummy);

        titleText.setText(R.string.select_staff);
        rightText.setText(R.string.mdtp_done_label);

        contentLayout = (RelativeLayout) findViewById(R.id.rlcontent);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        progressBar.setVisibility(View.VISIBLE);
        // The list stays hidden behind the spinner until showButlers or showButlersResponse builds
        // the adapter.
        contentLayout.setVisibility(View.INVISIBLE);

        rightText.setVisibility(View.INVISIBLE);
        rightFrame.setVisibility(View.VISIBLE);

        rightFrame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts empty, so tapping done before the list has loaded finishes with
                // RESULT_CANCELED.
                HashSet<TaskEntry> skillStaffUserList = new HashSet<>();
                if (adapter != null) {
                    skillStaffUserList = adapter.getSelectedItems();
                }
                if (skillStaffUserList.size() > 0) {
                    // Only one entry is returned; if the set held several, the first one in the
                    // HashSet's array order would be used. Prefixing "" turns each value into a
                    // string, so a null field is sent as the text "null".
                    TaskEntry user = (TaskEntry) skillStaffUserList.toArray()[0];
                    Intent output = new Intent();
                    output.putExtra("result", "" + user.getCode());
                    output.putExtra("fname", "" + user.getLabel());
                    output.putExtra("lname", "" + user.getTitle());
                    setResult(RESULT_OK, output);
                    finish();
                } else {
                    // With no selection the screen still finishes, with RESULT_CANCELED and an
                    // empty intent.
                    Intent output = new Intent();
                    setResult(RESULT_CANCELED, output);
                    finish();
                }
            }
        });

        searchBox.addTextChangedListener(new TextWatcher() {

            @Override
            public void afterTextChanged(Editable s) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

                // The clear icon is shown while the field holds any text.
                if (s.length() > 0) {
                    // This call replaces all four drawables, so the search icon set in initViews
                    // is no longer shown once the text changes.
                    searchBox.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, clearIcon, null);
                } else {
                    searchBox.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, null, null);
                }
                if (adapter != null) {
                    // Filtering runs through the adapter's Filter; text typed before the list
                    // loads only changes the icon.
                    adapter.getFilter().filter(s);
                }
            }
        });

        searchBox.setDrawableClickListener(new DrawableClickListener() {
            @Override
            public void onClick(DrawableClickListener.DrawablePosition target) {
                switch (target) {
                    case RIGHT:
                        // Clearing the text fires onTextChanged with an empty sequence, which
                        // removes the icon and resets the filter.
                        searchBox.setText("");
                        break;
                    default:
                        break;
                }
            }
        });
        focusDummy.requestFocus();  //dummy horizontal linear layout to request focus for edit text
        LinearLayout blParent = (LinearLayout) findViewById(R.id.tab_bar);
        blParent.setVisibility(View.GONE);

        findViewById(R.id.leftFrame).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishes without calling setResult, so the caller gets RESULT_CANCELED.
                finish();
            }
        });
    }

    /**
     * Maps housekeeping staff to TaskEntry rows that carry only an id and a name. Each staff id
     * must be a decimal integer string, or parseInt throws NumberFormatException. This method does
     * not call hideProgress, because onResponse has already done so.
     */
    private void showButlers(List<DataItem> chatStaffUsers) {
        ArrayList<TaskEntry> butlers = new ArrayList<>();
        for (int i=0;i<chatStaffUsers.size();i++){
            butlers.add(new TaskEntry(Integer.parseInt(chatStaffUsers.get(i).getStaffId()),
                    chatStaffUsers.get(i).getStaffName()));
        }
        adapter = new ContactSelectionAdapter(context, butlers,isHkRequest);
        // Single choice matches the done handler, which returns one entry.
        adapter.enableSingleChoice();
        listView.setAdapter(adapter);
        rightFrame.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.INVISIBLE);
        contentLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Builds rows from the search reply. Id and name make up the entry, first and last name become
     * label and title (returned as fname and lname on done), and the task count becomes the row's
     * progress. Both id and taskCount must parse as integers.
     */
    private void showButlersResponse(CheckedInButlerList response) {
        ArrayList<TaskEntry> butlers = new ArrayList<>();
        for (CheckedInUsersItem item : response.getResult().getUsers()){
            TaskEntry butler = new TaskEntry(Integer.parseInt(item.getId()),
                    item.getName());
            butler.setLabel(item.getFirstName());
            butler.setTitle(item.getLastName());
            butler.setProgress(Integer.parseInt(item.getTaskCount()));
            butlers.add(butler);
        }
        adapter = new ContactSelectionAdapter(context, butlers,isHkRequest);
        adapter.enableSingleChoice();
        listView.setAdapter(adapter);
        rightFrame.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.INVISIBLE);
        contentLayout.setVisibility(View.VISIBLE);
        hideProgress();
    }


    @Override
    public void onResponse(int requestCode, JSONObject params, JSONObject response) {
        // Reply to the service-request reload started in onResume.
        if (requestCode == requestTypeInsertReviews){
            ReviewRequestResponse reviewRequestResponse = new Gson().fromJson(response.toString()
                    ,ReviewRequestResponse.class);
            // The progress stays visible until the local insert task reports success; if the
            // status is not "success", it is hidden at once.
            if (reviewRequestResponse.getStatus().equalsIgnoreCase("success")){
                // The "insert_review_requests" task runs on the shared thread pool, which keeps
                // the insert off the UI thread. Its callback hides progress and sets both
                // review-request flags in AppPreferences2.
                DatabaseTask requestTask = new DatabaseTask(context,"insert_review_requests",reviewRequestResponse.getResult(),
                        obj -> {
                                hideProgress();
                                AppPreferences2.getInstance(context).setReviewRequestDownloadStatus(true);
                                AppPreferences2.getInstance(context).setReviewReqFetchSocketDisconnect(true);
                        });
                requestTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }else {
                hideProgress();
            }
        }else if (requestCode == requestTypeStaff){
            // Progress is hidden before the reply is parsed, so it also clears when the status is
            // not "success" and no list is shown.
            hideProgress();
            GetHKStaffsResponse response1 = new Gson().fromJson(response.toString(),
                    GetHKStaffsResponse.class);
            if (response1.getStatus().equalsIgnoreCase("success")){
                showButlers(response1.getResult().getData());
            }
        }else if (requestCode == requestTypeButlerSearch){
            CheckedInButlerList butlersResponse = new Gson().fromJson(response.toString(),
                    CheckedInButlerList.class);
            if (butlersResponse.getStatus().equalsIgnoreCase("success")){
                showButlersResponse(butlersResponse);
            }else {
                hideProgress();
            }
        }
    }

    @Override
    public void onTimeout(int requestCode, JSONObject params) {
        // The four failure callbacks hide progress for any request code; only a timeout or a
        // network failure also shows a message.
        hideProgress();
        DialogHelper2.create(context).showPlainMessage(getResources().getString(R.string.time_out_error));
    }

    @Override
    public void onErrorResponse(int requestCode, JSONObject params, int errorCode, String message) {
        hideProgress();
    }

    @Override
    public void onAuthError(int requestCode, JSONObject params, int errorCode, String message) {
        hideProgress();
    }

    @Override
    public void onNetworkError(int requestCode, JSONObject params) {
        hideProgress();
        DialogHelper2.create(context).showPlainMessage(getResources().getString(R.string.internet_not_available));
    }
}

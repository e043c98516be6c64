/*
 * Shows a selectable list of staff contacts limited to one category and one location, then returns
 * the chosen contact's id and names to the caller. onCreate reads both ids from the intent and
 * hands loadAndShowList to a background executor. That method runs loadContacts, which builds
 * ItemDetails entries from several content-provider queries, then sorts them and posts showList to
 * the UI thread to swap the progress bar for the list. The filter box narrows the adapter once it
 * exists, and the tick button calls onDoneClicked. After a pause, onResume re-fetches review
 * requests, and a successful response is stored through a DatabaseTask.
 */
package com.caltebex.android.modules.review_requests.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.caltebex.android.R;
import com.elrevio.messageboxcore.apis_new.modules.requests.review_requests.ReviewRequestResponse;
import com.elrevio.messageboxcore.preferences.AppPreferences2;
import com.google.gson.Gson;

import app.api.ApiListener;
import app.background.DatabaseTask;
import app.chat.mention.DialogHelper2;
import app.provider.DbUris;
import app.util.StringUtils;
import app.util.WindowPreferences;

import adapters.ContactSelectAdapter;

import app.chat.model.ItemDetails;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;

import org.json.JSONObject;

import requests.ServiceRequestApi;

import ui2.BaseActivity;

public class ListAllButlers extends BaseActivity  implements ApiListener {

    private Context context;
    private final String className = ListAllButlers.class.getName();
    private LinearLayout tabBar;
    private EditText filterInput;
    private ImageView clearButton;
    /**
     * Raw list of ItemDetails that loadContacts rebuilds on the background thread and that becomes
     * the adapter's data before showList is posted to the UI thread.
     */
    private ArrayList contactItems;
    private RelativeLayout outerLayout;
    private ContactSelectAdapter contactAdapter;
    private RelativeLayout contentLayout;
    private ProgressBar progressBar;
    private ApiListener apiListener;
    /**
     * Read from the intent before the background load starts; loadContacts keeps only users mapped
     * to both ids.
     */
    String categoryId, locationId;


    /**
     * Set in onPause so onResume can tell a return to the screen from the first start, which also
     * passes through onResume.
     */
    boolean paused = false;

    /**
     * Maps a chat_target_user_id string to the number of grouped open supervisor-request rows for
     * that user; loadContacts fills it and copies each value into the matching item's count.
     */
    HashMap unreadCounts = new HashMap();



    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.left_slide_in, R.anim.right_slide_out);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fav_select_contact);
        context = ListAllButlers.this;
        apiListener = this;

        WindowPreferences.getInstance(this).setWindow("SELECT_CONTACT_WINDOW");
        filterInput = (EditText) findViewById(R.id.filter);
        filterInput.setVisibility(View.VISIBLE);
        clearButton = (ImageView) findViewById(R.id.iv_clear);

        ListView contactListView = (ListView) findViewById(R.id.favList);
        View emptyView = findViewById(R.id.no_result_list);
        contactListView.setEmptyView(emptyView);

        TextView activityTitle = (TextView) findViewById(R.id.title);

        RelativeLayout rightFrameLayout = (RelativeLayout) findViewById(R.id.rightFrame);

        LinearLayout sectionButtonsLayout = (LinearLayout) findViewById(R.id.setionButtons);


        LinearLayout focusDummy;

        focusDummy = (LinearLayout) findViewById(R.id.focus_dummy);
        activityTitle.setText(R.string.select_staff);


        ImageView crossButton = (ImageView) findViewById(R.id.leftImage);
        crossButton.setImageResource(R.drawable.ic_icn_x);

        ImageView tickButton = (ImageView) findViewById(R.id.rightImage);
        tickButton.setImageResource(R.drawable.ic_icn_tick);

        paused = false;


        contentLayout = (RelativeLayout) findViewById(R.id.rlcontent);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        // The progress bar stays visible and the content hidden until showList swaps them, so a
        // half-built list is never shown.
        progressBar.setVisibility(View.VISIBLE);
        contentLayout.setVisibility(View.INVISIBLE);

        // The ids must be read before the background task starts, because loadContacts uses them
        // in its queries.
        readIntentExtras();

        // Load the contacts on a background thread
        getBackgroundExecutor().execute(() -> loadAndShowList(sectionButtonsLayout, contactListView, rightFrameLayout));

        findViewById(R.id.leftFrame).setOnClickListener(view -> onBackClicked(view));

        // the tick button is shown once the list is loaded
        rightFrameLayout.setVisibility(View.INVISIBLE);
        rightFrameLayout.setOnClickListener(view -> onDoneClicked(view));

        filterInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Null or empty text hides the clear button.
                if (s != null && s.length() > 0) {
                    clearButton.setVisibility(View.VISIBLE);
                } else {
                    clearButton.setVisibility(View.GONE);
                }


                // The adapter is null until the background load finishes, so text typed before
                // then is not applied here.
                if (contactAdapter != null) {
                    contactAdapter.getFilter().filter(s);
                }

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        clearButton.setOnClickListener(view -> clearFilter(view));

        focusDummy.requestFocus();

        // for detecting keyboard visibility
        outerLayout = (RelativeLayout) findViewById(R.id.outer_layout);
        tabBar = (LinearLayout) findViewById(R.id.tab_bar);

        tabBar.setVisibility(View.GONE);
        // On each layout pass, onLayoutChanged checks whether the keyboard has shrunk the layout.
        outerLayout.getViewTreeObserver().addOnGlobalLayoutListener(() -> onLayoutChanged());
    }

    @Override
    protected void onPause() {
        super.onPause();
        paused = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // On the first start paused is false, so the fetch runs only after the activity was paused
        // and resumed; 517 is the action code that onResponse matches.
        if (paused) {
            showProgress(getResources().getString(R.string.pls_wait));
            ServiceRequestApi.create(context).getServiceRequestsByPage(517, null, 1, apiListener);

        }
    }

    private void clearFilter(View view) {
        filterInput.setText("");
    }

    private void onLayoutChanged() {
        // The height the root has beyond this layout is taken as space covered by the keyboard:
        // with a 2000 px root and a 1500 px layout the difference is 500, above 2000*20/100 = 400,
        // so the tab bar is hidden.
        int heightDiff = outerLayout.getRootView().getHeight() - outerLayout.getHeight();
        if (heightDiff > outerLayout.getRootView().getHeight() * 20 / 100) {
            tabBar.setVisibility(View.GONE);
        }
    }

    /**
     * This function is called to pick Contact Information
     */
    private void loadContacts() {
        // Counts rows per chat_target_user_id; the alias count is read back by column name below.
        String[] projection = {"chat_target_user_id", "count(chat_target_user_id) AS count"};

        // the GROUP BY clause is appended through the selection
        String selection = "request_open_close=? AND dummy_three!=? AND dummy_three!=? ) GROUP BY (chat_target_user_id";
        // The first argument matches request_open_close and the other two are excluded dummy_three
        // values, in placeholder order. The selection's unmatched parentheses balance only when
        // the whole selection is wrapped in one pair of parentheses as the query is built, which
        // is how the GROUP BY is carried along.
        String[] selectionArgs = {"Open", "Lost And Found", "LOS"};

        Cursor cursor = context.getContentResolver().query(DbUris.supervisorRequestsUri, projection, selection, selectionArgs, null);

        if (cursor != null) {
            int contactcount = cursor.getCount();
            if (contactcount > 0) {
                // Each grouped row yields one map entry. For example, three open rows targeting
                // user "42" give "42" -> 3. Rows with an empty or null target id are skipped.
                cursor.moveToFirst();
                do {
                    String get_chatroom_id = cursor.getString(cursor.getColumnIndexOrThrow("chat_target_user_id"));
                    int count = cursor.getInt(cursor.getColumnIndexOrThrow("count"));

                    if (!StringUtils.isEmptyOrNull(get_chatroom_id))
                        unreadCounts.put(get_chatroom_id, count);
                } while (cursor.moveToNext());
            }
            cursor.close();
        }

        contactItems = new ArrayList();

        ArrayList categoryUsers = new ArrayList();
        ArrayList locationUsers = new ArrayList();


        // User ids mapped to the intent's category; a contact must appear both here and in
        // locationUsers to be listed.
        Cursor cursor_cat = getApplicationContext().getContentResolver().query(DbUris.userCategoryMappingUri, null,
                "categoryid=?", new String[]{categoryId}, null);
        if (cursor_cat != null) {
            int contactcount = cursor_cat.getCount();
            if (contactcount > 0) {
                cursor_cat.moveToFirst();
                do {
                    String get_userid = cursor_cat.getString(cursor_cat.getColumnIndexOrThrow("userid"));
                    categoryUsers.add(get_userid);
                } while (cursor_cat.moveToNext());
            }
            cursor_cat.close();
        }


        Cursor cursor_loc = getApplicationContext().getContentResolver().query(DbUris.userLocationUri, null,
                "locationid=?", new String[]{locationId}, null);
        if (cursor_loc != null) {
            int contactcount = cursor_loc.getCount();
            if (contactcount > 0) {
                cursor_loc.moveToFirst();
                do {
                    String get_userid = cursor_loc.getString(cursor_loc.getColumnIndexOrThrow("userid"));
                    locationUsers.add(get_userid);
                } while (cursor_loc.moveToNext());
            }
            cursor_loc.close();
        }


        contactItems.clear();


        // Every contact row is read, and only those whose id is in both the category and location
        // lists become items.
        Cursor cursorContact = getApplicationContext().getContentResolver().query(DbUris.CONTACTS, null, null, null, null);

        if (cursorContact != null) {
            int contactcount = cursorContact.getCount();
            if (contactcount > 0) {
                cursorContact.moveToFirst();
                do {
                    String get_UserId = cursorContact.getString(cursorContact.getColumnIndexOrThrow("contatcs_id"));
                    String get_UserName = cursorContact.getString(cursorContact.getColumnIndexOrThrow("contatcs_name"));
                    String get_UserFName = cursorContact.getString(cursorContact.getColumnIndexOrThrow("contatcs_first_name"));
                    String get_UserLName = cursorContact.getString(cursorContact.getColumnIndexOrThrow("contatcs_last_name"));
                    String get_UserDept = cursorContact.getString(cursorContact.getColumnIndexOrThrow("contatcs_last_dpt"));
                    String get_profile_pic = cursorContact.getString(cursorContact.getColumnIndexOrThrow("contatcs_profile_image"));

                    // The display name is first plus last name, else whichever one is present;
                    // with both empty the contatcs_name column is kept.
                    if (!StringUtils.isEmptyOrNull(get_UserFName) && !StringUtils.isEmptyOrNull(get_UserLName)) {
                        get_UserName = get_UserFName + " " + get_UserLName;
                    } else if (StringUtils.isEmptyOrNull(get_UserFName) && !StringUtils.isEmptyOrNull(get_UserLName)) {
                        get_UserName = get_UserLName;
                    } else if (StringUtils.isEmptyOrNull(get_UserLName) && !StringUtils.isEmptyOrNull(get_UserFName)) {
                        get_UserName = get_UserFName;
                    }

                    // ArrayList.contains compares with equals, so ids must match exactly as text
                    // across the three tables.
                    if (categoryUsers.contains(get_UserId) && locationUsers.contains(get_UserId)) {

                String get_onlineStatus = cursorContact.getString(cursorContact.getColumnIndexOrThrow("contatcs_status"));
                // The contact id must be numeric; a non-numeric contatcs_id throws
                // NumberFormatException on the background thread.
                int user_id = Integer.parseInt(get_UserId);


                ItemDetails item2 = new ItemDetails(user_id, get_UserName, get_onlineStatus, get_UserDept, get_profile_pic);
                item2.setFirstName(get_UserFName);
                item2.setLastName(get_UserLName);

                // setCount is not called for contacts with no grouped request rows.
                if (unreadCounts.get(get_UserId) != null) {
                    item2.setCount((Integer) unreadCounts.get(get_UserId));
                }
                contactItems.add(item2);
            }
                } while (cursorContact.moveToNext());
            }

            cursorContact.close();
        }


        String userFirstName = AppPreferences2.getInstance(context).getFirstName();
        String userLastName = AppPreferences2.getInstance(context).getLastName();
        String userFullName = "";
        // Built like the contact names, but with both names empty it stays the empty string.
        if ((!StringUtils.isEmptyOrNull(userFirstName) && !StringUtils.isEmptyOrNull(userLastName))) {
            userFullName = userFirstName + " " + userLastName;
        } else if ((StringUtils.isEmptyOrNull(userFirstName) && !StringUtils.isEmptyOrNull(userLastName))) {
            userFullName = userLastName;
        } else if ((StringUtils.isEmptyOrNull(userLastName) && !StringUtils.isEmptyOrNull(userFirstName))) {
            userFullName = userFirstName;
        }


        // Add the current user to the list for user types 3, 11 and 17, unless the contacts
        // above already listed them
        String ownId = AppPreferences2.getInstance(context).getUserId();
        if ((AppPreferences2.getInstance(context).getUserGroup() == 3 ||
                AppPreferences2.getInstance(context).getUserGroup() == 11 ||
                AppPreferences2.getInstance(context).getUserGroup() == 17)
                && !(categoryUsers.contains(ownId) && locationUsers.contains(ownId))) {

            // The own entry has empty status, department and picture, and its stored user id must
            // parse as an integer.
            if (!StringUtils.isEmptyOrNull(AppPreferences2.getInstance(context).getUserId())) {
                ItemDetails item2 = new ItemDetails(Integer.parseInt(AppPreferences2.getInstance(context).getUserId()), userFullName, "", "", "");
                item2.setFirstName(userFirstName);
                item2.setLastName(userLastName);

                if (unreadCounts.get(AppPreferences2.getInstance(context).getUserId()) != null)
                    item2.setCount((Integer) unreadCounts.get(AppPreferences2.getInstance(context).getUserId()));
                contactItems.add(item2);
            }
        }


    }

    private void readIntentExtras() {

        Intent i = getIntent();

        categoryId = i.getStringExtra("chat_category_id");
        locationId = i.getStringExtra("chat_location_id");
    }

    /**
     * Loads the contacts, sorts them and shows them on the UI thread.
     */

    private void loadAndShowList(LinearLayout sectionButtonsLayout, ListView contactListView, RelativeLayout rightFrameLayout) {
        // Runs on the background executor, so the queries, the sort and the adapter construction
        // all happen before the UI thread is touched.
        loadContacts();
        // Orders items by title ignoring case; see compareByTitle.
        contactItems.sort((Comparator<ItemDetails>) (i, j) -> compareByTitle(i, j));
        contactAdapter = new ContactSelectAdapter(context, contactItems, true);
        // onDoneClicked reads only one selected contact, which relies on this single-selection
        // mode.
        contactAdapter.enableSingleSelection();
        runOnUiThread(() -> showList(sectionButtonsLayout, contactListView, rightFrameLayout));
    }

    /**
     * This function is used to clear the progress bar and show the result.
     */

    private void showList(LinearLayout sectionButtonsLayout, ListView contactListView, RelativeLayout rightFrameLayout) {
        // The section index buttons are built from the already sorted items before the adapter is
        // attached to the list.
        contactAdapter.refreshSectionIndex(sectionButtonsLayout, contactListView);
        // An empty filter string makes the adapter show all items at first.
        contactAdapter.getFilter().filter("");
        contactListView.setAdapter(contactAdapter);
        filterInput.setVisibility(View.VISIBLE);

        // The tick button appears only now, so onDoneClicked cannot run while contactAdapter is
        // still null.
        rightFrameLayout.setVisibility(View.VISIBLE);

        progressBar.setVisibility(View.INVISIBLE);
        contentLayout.setVisibility(View.VISIBLE);
    }



    private void onBackClicked(View view) {
        finish();
    }

    /**
     * Returns the selected contact to the caller.
     */

    private void onDoneClicked(View view) {
        // With nothing selected the method does nothing and the screen stays open.
        HashSet myData = contactAdapter.getSelectedContacts();
        if (!myData.isEmpty()) {
            Object[] myDataObj = myData.toArray();

            // A HashSet has no order, so the first array element is taken as the single selection.
            ItemDetails item23 = (ItemDetails) myDataObj[0];

            Intent returnIntent = new Intent();
            // The id goes back as a string under "result", with the first and last names under
            // "fname" and "lname".
            String result = item23.getId() + "";
            returnIntent.putExtra("result", result);
            returnIntent.putExtra("fname", item23.getFirstName());
            returnIntent.putExtra("lname", item23.getLastName());
            setResult(Activity.RESULT_OK, returnIntent);
            finish();


        }
    }

    @Override
    public void onResponse(int action, JSONObject myRequest, JSONObject mResponse) {
        switch (action) {
            // Matches the action code sent from onResume.
            case 517:

                Gson gson2 = new Gson();
                ReviewRequestResponse res2 = gson2.fromJson(mResponse.toString(), ReviewRequestResponse.class);

                // Only a "success" status stores the result; other statuses just hide the
                // progress indicator.
                if (res2.getStatus().equalsIgnoreCase("success")) {
                    // The insert runs on the AsyncTask thread pool, and the progress indicator
                    // stays up until onReviewRequestsInserted runs.
                    new DatabaseTask(
                            context,
                            "insert_review_requests",
                            res2.getResult(),
                            result -> onReviewRequestsInserted(result)
                    ).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);


                } else {
                    hideProgress();
                }

            break;
        }

    }
    @Override
    public void onNetworkError(int action, JSONObject myRequest) {
        hideProgress();
        // Network and timeout failures also show a message, while error and auth responses only
        // hide the progress indicator.
        DialogHelper2.create(context).showPlainMessage(getResources().getString(R.string.network_failure_msg));
    }
    @Override
    public void onErrorResponse(int action, JSONObject myRequest, int ErrorCode, String errorText) {
        hideProgress();
    }
    @Override
    public void onAuthError(int action, JSONObject myRequest, int errorState, String errorDescription) {
        hideProgress();
    }
    /**
     * Called when the time out error has happened.
     */
    @Override
    public void onTimeout(int action, JSONObject myRequest) {
        hideProgress();
        DialogHelper2.create(context).showPlainMessage(getResources().getString(R.string.time_out_error));
    }

    /**
     * This function will be called once the data is added to the database
     */

    private void onReviewRequestsInserted(Object result) {

        // Ends the wait begun in onResume, then records in preferences that review requests were
        // downloaded.
        hideProgress();

        AppPreferences2.getInstance(context).setReviewRequestDownloadStatus(true);
        AppPreferences2.getInstance(context).setReviewReqFetchSocketDisconnect(true);


    }


    /**
     * This function is used to compare two object by its title
     */
    private static int compareByTitle(ItemDetails s, ItemDetails t1) {
        // Case-insensitive, so "alice" sorts before "Bob".
        return s.getTitle().compareToIgnoreCase(t1.getTitle());
    }

}

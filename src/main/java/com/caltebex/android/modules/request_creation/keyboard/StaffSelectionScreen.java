/*
 * Lets the user pick one staff member linked to the location passed in the launching intent, and
 * returns that person's id and names to the caller. onCreate reads the location id, shows a
 * progress bar and moves the loading onto the background executor. That load reads open-request
 * counts per user, the user ids for the location and the matching contacts, and may add the
 * current user from preferences. It then sorts the list and builds a single-selection adapter. A
 * runnable on the UI thread attaches the adapter and reveals the content. The search field filters
 * the adapter once it exists, and the tick button returns the chosen entry.
 */
package com.caltebex.android.modules.request_creation.keyboard;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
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

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;

import adapters.ContactSelectAdapter;

import ui2.BaseActivity;

import app.chat.model.ItemDetails;

import app.provider.DbUris;

import app.util.StringUtils;

import app.util.WindowPreferences;

import com.caltebex.android.R;
import com.elrevio.messageboxcore.preferences.AppPreferences2;

public class StaffSelectionScreen extends BaseActivity {

    private Context activity;

    private EditText searchField;
    private ImageView clearButton;
    private RelativeLayout contentLayout;
    private ProgressBar progressBar;

    /**
     * Filled and sorted on the background thread in loadInBackground before the adapter is built
     * from it; each element is an ItemDetails.
     */
    private ArrayList staffList;
    private ContactSelectAdapter staffAdapter;

    private RelativeLayout outerLayout;
    private LinearLayout tabBar;


    /**
     * Read by readLocationId before the background load starts, because loadLocationUserIds uses
     * it as the only selection argument.
     */
    String locationId;

    boolean isPaused = false;

    /**
     * Maps a user id string to the Integer number of open requests for that user; it is filled
     * before any list entry is built so each entry can look up its count.
     */
    HashMap unreadCounts = new HashMap();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fav_select_contact_purple);

        View decorView = getWindow().getDecorView();
        decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        this.activity = this;
        WindowPreferences.getInstance(this).setWindow("SELECT_CONTACT_WINDOW");

        searchField = (EditText) findViewById(R.id.filter);
        searchField.setVisibility(View.VISIBLE);
        clearButton = (ImageView) findViewById(R.id.iv_clear);
        ListView favorites = (ListView) findViewById(R.id.favList);
        favorites.setEmptyView(findViewById(R.id.no_result_list));
        TextView favTitle = (TextView) findViewById(R.id.title);
        RelativeLayout doneFrame = (RelativeLayout) findViewById(R.id.rightFrame);
        LinearLayout setionButtons = (LinearLayout) findViewById(R.id.setionButtons);
        LinearLayout dummy = (LinearLayout) findViewById(R.id.focus_dummy);

        favTitle.setText(R.string.select_staff);

        ImageView leftArrow = findViewById(R.id.leftImage);
        leftArrow.setImageResource(R.drawable.ic_close_purple);

        ImageView rightImage = findViewById(R.id.rightImage);
        rightImage.setImageResource(R.drawable.ic_tick_purple);

        isPaused = false;

        contentLayout = (RelativeLayout) findViewById(R.id.rlcontent);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        // The progress bar stays up and the content stays invisible until the UI-thread runnable
        // in loadInBackground swaps both.
        progressBar.setVisibility(View.VISIBLE);
        contentLayout.setVisibility(View.INVISIBLE);
        readLocationId();
        // The views are passed in because the runnable posted back to the UI thread needs them
        // once the content-resolver queries have finished off the main thread.
        getBackgroundExecutor().execute(() -> loadInBackground(setionButtons, favorites, doneFrame));

        findViewById(R.id.leftFrame).setOnClickListener(this::onBackClicked);
        // Stays hidden until the background load has assigned staffAdapter, which
        // onConfirmSelection uses directly.
        doneFrame.setVisibility(View.INVISIBLE);
        doneFrame.setOnClickListener(this::onConfirmSelection);

        searchField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The clear button shows only while the field holds at least one character.
                if (s != null && s.length() > 0) {
                    clearButton.setVisibility(View.VISIBLE);
                } else {
                    clearButton.setVisibility(View.GONE);
                }
                // staffAdapter is null until the background load assigns it, so text typed before
                // then is not filtered here.
                if (staffAdapter != null)
                    staffAdapter.getFilter().filter(s);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        clearButton.setOnClickListener(this::onClearClicked);
        // Giving focus to the dummy view keeps the search field from starting out focused.
        dummy.requestFocus();

        outerLayout = (RelativeLayout) findViewById(R.id.outer_layout);
        tabBar = (LinearLayout) findViewById(R.id.tab_bar);
        tabBar.setVisibility(View.GONE);
        outerLayout.getViewTreeObserver().addOnGlobalLayoutListener(this::hideTabBarWhenKeyboardShown);
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.left_slide_in, R.anim.right_slide_out);
    }

    @Override
    protected void onPause() {
        super.onPause();

        isPaused = true;
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    private void onBackClicked(View v) {
        finish();
    }

    private void onClearClicked(View v) {
        // Setting empty text fires onTextChanged, which hides the clear button and filters the
        // adapter with an empty string.
        searchField.setText("");
    }


    private void onConfirmSelection(View v) {

        // With single selection enabled, the first element of the set's array is taken as the
        // choice; an empty set leaves the screen open with no result set.
        HashSet set = staffAdapter.getSelectedContacts();
        if (!set.isEmpty()) {
            ItemDetails selected = ((ItemDetails) set.toArray()[0]);
            Intent resultIntent = new Intent();
            // The id goes out as a string; fname and lname carry the first and last name.
            resultIntent.putExtra("result", selected.getId() + "");
            resultIntent.putExtra("fname", selected.getFirstName());
            resultIntent.putExtra("lname", selected.getLastName());

            // The caller gets RESULT_OK only on this path; closing through the left frame or back
            // key sets no result here.
            setResult(RESULT_OK, resultIntent);
            finish();
        }
    }

    private void hideTabBarWhenKeyboardShown() {

        // The root view's height minus this layout's height is taken as the space the keyboard
        // uses.
        int heightDiff = outerLayout.getRootView().getHeight() - outerLayout.getHeight();
        // Integer percentage: with a root 2000 px tall and a layout 1500 px tall, the difference
        // of 500 is above 400, so the tab bar is hidden.
        if (heightDiff > outerLayout.getRootView().getHeight() * 20 / 100) { // keyboard is shown
            tabBar.setVisibility(View.GONE);
        }
    }

    private void loadStaffList() {

        // The selection closes the parenthesis placed around the WHERE text and adds a GROUP BY,
        // so the query gives one row per chat_target_user_id with its count.
        String selection2 = "request_open_close=? AND dummy_three!=? AND dummy_three!=? ) GROUP BY (chat_target_user_id";
        String[] projection2 = {"chat_target_user_id", "count(chat_target_user_id) AS count"};

        // The three arguments bind in order: request_open_close must be "Open", and dummy_three
        // must be neither of the other two values.
        Cursor unreadCursor = activity.getContentResolver().query(DbUris.supervisorRequestsUri, projection2, selection2, new String[]{"Open", "Lost And Found", "LOS"}, null);
        loadUnreadCounts(unreadCursor);

        // The unread counts are loaded first so that loadStaffFromContacts and saveSelection can
        // attach a count to each entry they build.
        ArrayList userIds = loadLocationUserIds();

        staffList = new ArrayList<>();

        loadStaffFromContacts(userIds);

        String firstName = AppPreferences2.getInstance(activity).getFirstName();
        String lastName = AppPreferences2.getInstance(activity).getLastName();
        String userName;
        // Both names give "First Last", only a first name gives that name, and otherwise the last
        // name is used even if it is empty or null.
        if (!StringUtils.isEmptyOrNull(firstName)) {
            if (!StringUtils.isEmptyOrNull(lastName)) {
                userName = firstName + " " + lastName;
            } else {
                userName = firstName;
            }
        } else {
            userName = lastName;
        }

        // Only these user groups get their own entry added to the list, built from preferences
        // rather than from the contacts table, unless the location's users already listed them.
        if ((AppPreferences2.getInstance(activity).getUserGroup() == 3 || AppPreferences2.getInstance(activity).getUserGroup() == 11 || AppPreferences2.getInstance(activity).getUserGroup() == 17)
                && !userIds.contains(AppPreferences2.getInstance(activity).getUserId())) {
            // The entry is built from the full name computed above, with the user id from
            // preferences.
            saveSelection(userName, firstName, lastName);
        }
    }


    /**
     * Stores each row's count under its user id and skips rows with an empty or null id; a
     * repeated id keeps the later count, and a null cursor is ignored.
     */
    private void loadUnreadCounts(Cursor unreadCursor) {

        if (unreadCursor != null) {

            if (unreadCursor.getCount() > 0) {

                unreadCursor.moveToFirst();

                do {

                    String userId = unreadCursor.getString(unreadCursor.getColumnIndexOrThrow("chat_target_user_id"));
                    int count = unreadCursor.getInt(unreadCursor.getColumnIndexOrThrow("count"));

                    if (!StringUtils.isEmptyOrNull(userId))
                        unreadCounts.put(userId, count);

                } while (unreadCursor.moveToNext());

            }

            unreadCursor.close();

        }
    }

    private void loadStaffFromContacts(ArrayList userIds) {

        // Every contact row is read with no selection; rows are matched to the location's users in
        // memory by addStaffFromCursor.
        Cursor cursor = getApplicationContext().getContentResolver().query(DbUris.CONTACTS, null, null, null, null);

        if (cursor != null) {

            if (cursor.getCount() > 0) {

                cursor.moveToFirst();
                // The cursor is moved to the first row here because addStaffFromCursor reads a row
                // before advancing; the count check ensures that row exists.
                addStaffFromCursor(userIds, cursor);

            }

            cursor.close();

        }

    }


    private void saveSelection(String fullName, String firstName, String lastName) {
        // Nothing is added when the stored user id is empty or null; otherwise it must parse as an
        // int or parseInt throws.
        if (!StringUtils.isEmptyOrNull(AppPreferences2.getInstance(activity).getUserId())) {
            ItemDetails item = new ItemDetails(Integer.parseInt(AppPreferences2.getInstance(activity).getUserId()), fullName, "", "", "");
            item.setFirstName(firstName);
            item.setLastName(lastName);
            // The count is set only when unreadCounts holds an entry for this user id.
            if (unreadCounts != null && unreadCounts.get(AppPreferences2.getInstance(activity).getUserId()) != null) {
                item.setCount((Integer) unreadCounts.get(AppPreferences2.getInstance(activity).getUserId()));
            }
            staffList.add(item);
        }
    }


    private void addStaffFromCursor(ArrayList userIds, Cursor cursor) {

        do {

            String userId = cursor.getString(cursor.getColumnIndexOrThrow("contatcs_id"));
            String userName = cursor.getString(cursor.getColumnIndexOrThrow("contatcs_name"));
            String firstName = cursor.getString(cursor.getColumnIndexOrThrow("contatcs_first_name"));
            String lastName = cursor.getString(cursor.getColumnIndexOrThrow("contatcs_last_name"));
            String dept = cursor.getString(cursor.getColumnIndexOrThrow("contatcs_last_dpt"));
            String profile_pic = cursor.getString(cursor.getColumnIndexOrThrow("contatcs_profile_image"));

            // The combined name overrides contatcs_name; with both names empty, contatcs_name is
            // kept, so "Ann" and "Lee" give "Ann Lee" while empty names keep the stored name.
            if (!StringUtils.isEmptyOrNull(firstName) && !StringUtils.isEmptyOrNull(lastName)) {
                userName = firstName + " " + lastName;
            } else if (StringUtils.isEmptyOrNull(firstName) && !StringUtils.isEmptyOrNull(lastName)) {
                userName = lastName;
            } else if (StringUtils.isEmptyOrNull(lastName) && !StringUtils.isEmptyOrNull(firstName)) {
                userName = firstName;
            }

            // contains compares strings, so a contact is listed only if its id text equals a
            // location user id exactly; a contact id that appears twice would be added twice.
            if (userIds.contains(userId)) {

                addStaffEntry(cursor, userId, userName, dept, profile_pic, firstName, lastName);

            }
        } while (cursor.moveToNext());
    }

    private void addStaffEntry(Cursor cursor, String userId, String userName, String dept, String profile_pic, String firstName, String lastName) {

        // The status is read from the cursor's current row, so this must run before
        // addStaffFromCursor advances the cursor.
        String status = cursor.getString(cursor.getColumnIndexOrThrow("contatcs_status"));

        // A contact id that is not a valid int makes parseInt throw and stops the background load.
        int id = Integer.parseInt(userId);
        ItemDetails item = new ItemDetails(id, userName, status, dept, profile_pic);
        item.setFirstName(firstName);
        item.setLastName(lastName);
        // Counts are keyed by the id string, which is why userId is used here rather than the
        // parsed int.
        if (unreadCounts.get(userId) != null) {
            item.setCount((Integer) unreadCounts.get(userId));
        }
        staffList.add(item);
    }

    private void readLocationId() {
        Intent i = getIntent();
        locationId = i.getStringExtra("chat_location_id");
    }

    private ArrayList loadLocationUserIds() {

        ArrayList userIds = new ArrayList();
        // Only the userid column of rows whose locationid equals locationId is collected, in
        // cursor order.
        Cursor cursor = getApplicationContext().getContentResolver().query(DbUris.LOCATION_USERS, null, "locationid=?", new String[]{locationId}, null);

        if (cursor != null) {

            if (cursor.getCount() > 0) {

                cursor.moveToFirst();

                do {

                    userIds.add(cursor.getString(cursor.getColumnIndexOrThrow("userid")));

                } while (cursor.moveToNext());
            }
            cursor.close();

        }

        return userIds;
    }

    private static int compareStaffNames(ItemDetails o1, ItemDetails o2) {
        // Case is ignored, so "adam" and "Bob" sort as a then b.
        return o1.getTitle().compareToIgnoreCase(o2.getTitle());

    }

    private void loadInBackground(LinearLayout sectionButtons, ListView favorites, RelativeLayout doneFrame) {

        // Runs on the background executor; everything up to the runnable builds data without
        // touching views.
        loadStaffList();

        Comparator f = (Comparator<ItemDetails>) (o1, o2) -> compareStaffNames(o1, o2);
        // The list is sorted in ascending title order before the adapter is built over it.
        staffList.sort(f);

        staffAdapter = new ContactSelectAdapter(activity, staffList, true);
        // Setting SingleSelection
        staffAdapter.enableSingleSelection();

        // View changes are made here on the UI thread: the section index is built and the adapter
        // attached before the progress bar is swapped for the content.
        Runnable r = () -> {
            staffAdapter.refreshSectionIndex(sectionButtons, favorites);
            // An empty filter makes the adapter start with the full list.
            staffAdapter.getFilter().filter("");
            favorites.setAdapter(staffAdapter);
            searchField.setVisibility(View.VISIBLE);
            doneFrame.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.INVISIBLE);
            contentLayout.setVisibility(View.VISIBLE);
        };
        runOnUiThread(r);


    }
}

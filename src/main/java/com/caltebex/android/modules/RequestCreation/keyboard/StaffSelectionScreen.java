/*
 * Lets the user pick one staff member from a location's favourites and returns that person's id
 * and names. onCreate sets up the views, shows a progress bar and runs loadStaff on a background
 * task. loadStaff first counts open requests per chat target user, then reads the favourite user
 * ids for chatLocationId, and then builds one pd for each user row whose id is a favourite. It may
 * also append the signed-in user. The list is sorted and the adapter built in the background, and
 * onPostExecute attaches the adapter on the main thread and reveals the content and the confirm
 * frame. Touching the confirm frame returns the first item in the adapter's selection set.
 */
package com.caltebex.android.Modules.RequestCreation.keyboard;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.caltebex.android.Modules.BaseActivities.BaseActivity;
import com.caltebex.android.R;
import com.caltebex.android.Utilities.customViews.GMMCustomEditText;
import com.instabug.apm.akg;
import com.instabug.apm.als;
import com.instabug.apm.aly;
import com.instabug.apm.amd;
import com.instabug.apm.amh;
import com.instabug.apm.pd;
import com.instabug.apm.qm;
import com.instabug.apm.uz;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;

public class StaffSelectionScreen extends BaseActivity {

    private Context context;

    private ArrayList<pd> staffList;

    private qm staffAdapter;

    /**
     * Read from the "chat_location_id" extra before the load starts; loadStaff uses it to pick the
     * favourites.
     */
    String chatLocationId;
    private final String className = StaffSelectionScreen.class.getName();
    private RelativeLayout contentLayout;
    private ProgressBar progressBar;
    boolean paused = false;
    private GMMCustomEditText filterEdit;
    private Drawable clearIcon;
    private Drawable searchIcon;

    /**
     * Maps a user id to its count of open requests and is filled by loadStaff. Users with no entry
     * keep the pd's own count.
     */
    HashMap<String, Integer> openChatCounts = new HashMap<>();
    private RelativeLayout outerLayout;
    private LinearLayout tabBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fav_select_contact_purple);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        context = this;
        amd tracker = new amd(getApplicationContext());
        tracker.a("SELECT_CONTACT_WINDOW");

        filterEdit = (GMMCustomEditText) findViewById(R.id.filter);
        filterEdit.setVisibility(View.VISIBLE);
        clearIcon = getResources().getDrawable(R.drawable.clear_btn);
        searchIcon = getDrawableCompat(StaffSelectionScreen.this, R.drawable.icn_search);
        filterEdit.setCompoundDrawablesRelativeWithIntrinsicBounds(searchIcon, null, null, null);

        final ListView listView = (ListView) findViewById(R.id.favList);
        listView.setEmptyView(findViewById(R.id.no_result_list));
        final TextView title = (TextView) findViewById(R.id.title);
        final RelativeLayout rightFrame = (RelativeLayout) findViewById(R.id.rightFrame);
        final LinearLayout setionButton = (LinearLayout) findViewById(R.id.setionButtons);
        final LinearLayout focus_dummy = (LinearLayout) findViewById(R.id.focus_dummy);
        title.setText(R.string.select_staff);
        final ImageView leftImage = (ImageView) findViewById(R.id.leftImage);
        leftImage.setImageResource(R.drawable.ic_close_purple);
        final ImageView rightImage = (ImageView) findViewById(R.id.rightImage);
        rightImage.setImageResource(R.drawable.ic_tick_purple);
        paused = false;
        contentLayout = ((RelativeLayout) findViewById(R.id.rlcontent));
        progressBar = ((ProgressBar) findViewById(R.id.progressBar));
        // The progress bar shows and the content stays hidden until onPostExecute swaps them.
        progressBar.setVisibility(View.VISIBLE);
        contentLayout.setVisibility(View.INVISIBLE);
        // Must run before the task starts, because loadStaff reads chatLocationId.
        readIntentExtras();
        new AsyncTask<String, Integer, String>() {
            protected String doInBackground(String... strings) {
                loadStaff();
                // The sort is by e() ignoring case, so "bob" comes before "Carl".
                Collections.sort(staffList, new Comparator() {
                    @Override
                    public int compare(Object firstObj, Object secObj) {
                        pd first = (pd) firstObj;
                        pd sec = (pd) secObj;
                        return first.e().compareToIgnoreCase(sec.e());
                    }
                });
                // Built on the background thread; it is attached to the list only in
                // onPostExecute.
                staffAdapter = new qm(context, staffList, true);
                staffAdapter.b();
                return " ";
            }

            protected void onPostExecute(String string) {
                // The adapter is given the section button bar and the list before the empty filter
                // and setAdapter run.
                staffAdapter.a(setionButton, listView);
                staffAdapter.getFilter().filter("");
                listView.setAdapter(staffAdapter);
                filterEdit.setVisibility(View.VISIBLE);
                rightFrame.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.INVISIBLE);
                contentLayout.setVisibility(View.VISIBLE);
                super.onPostExecute(string);
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        findViewById(R.id.leftFrame).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The confirm frame stays hidden until onPostExecute, so it cannot be touched while
        // staffAdapter is still null.
        rightFrame.setVisibility(View.INVISIBLE);
        // This is a touch listener rather than a click listener, so it fires on the first touch
        // event that finds a selection. It returns false, so it does not consume the event.
        rightFrame.setOnTouchListener(this::onStaffTouched);
        filterEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }

            @Override
            public void onTextChanged(CharSequence s, int i, int before, int count) {
                amh.a(className, "FIlter string : " + s);
                if (s.length() > 0)
                    filterEdit.setCompoundDrawablesRelativeWithIntrinsicBounds(searchIcon, null, clearIcon, null);
                else
                    filterEdit.setCompoundDrawablesRelativeWithIntrinsicBounds(searchIcon, null, null, null);
                if (staffAdapter != null) {
                    staffAdapter.getFilter().filter(s);
                }
            }
        });
        filterEdit.setDrawableClickListener(new uz() {
            @Override
            public void onClick(uz.a target) {
                switch (target) {
                    case RIGHT:
                        filterEdit.setText("");
                        break;
                    default:
                        break;
                }
            }
        });
        // Moves focus onto focus_dummy, so the filter field does not hold focus when the screen
        // opens.
        focus_dummy.requestFocus();

        outerLayout = (RelativeLayout) findViewById(R.id.outer_layout);
        tabBar = findViewById(R.id.tab_bar);
        tabBar.setVisibility(View.GONE);
        outerLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {

                // For example, a root of 2000 px and an outer layout of 1500 px give 500, which is
                // above 400, so the tab bar is hidden. The listener only ever hides it.
                int heightDiff = outerLayout.getRootView().getHeight() - outerLayout.getHeight();
                if (heightDiff > outerLayout.getRootView().getHeight() * 20 / 100) { // keyboard visible
                    tabBar.setVisibility(tabBar.GONE);
                }
            }
        });
    }

    private boolean onStaffTouched(View view, MotionEvent motionEvent) {
        HashSet<pd> selectedStaffs = staffAdapter.a();
        if (selectedStaffs.size() > 0) {
            // The selection is a HashSet, so with several items selected, which one comes first is
            // unspecified.
            pd contactDetails = (pd) selectedStaffs.toArray()[0];
            Intent i = new Intent();
            // The "" prefix turns a null value into the text "null".
            i.putExtra("result", "" + contactDetails.g());
            i.putExtra("fname", "" + contactDetails.h());
            i.putExtra("lname", "" + contactDetails.b());
            setResult(RESULT_OK, i);
            finish();
        }
        return false;
    }

    private void readIntentExtras() {
        chatLocationId = getIntent().getStringExtra("chat_location_id");
    }

    @Override
    protected void onPause() {
        super.onPause();
        paused = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Replaces the default animation with a slide for the closing transition.
        overridePendingTransition(R.anim.left_slide_in, R.anim.right_slide_out);
    }

    private void loadStaff() {
        String[] projection_user_count = new String[]{"chat_target_user_id", "count(chat_target_user_id) AS count"};
        // The selection closes the WHERE parenthesis and adds GROUP BY, so when the provider wraps
        // the selection in parentheses, each row is one target user with the count of that user's
        // open requests.
        Cursor cursor_count = context.getContentResolver().query(akg.o, projection_user_count, "request_open_close='Open' AND dummy_three!='Lost And Found' AND dummy_three!='LOS' ) GROUP BY (chat_target_user_id", null, null);
        if (cursor_count != null) {
            if (cursor_count.getCount() > 0) {
                cursor_count.moveToFirst();
                do {
                    String user_id = cursor_count.getString(cursor_count.getColumnIndex("chat_target_user_id"));
                    int count = cursor_count.getInt(cursor_count.getColumnIndex("count"));
                    // Rows for which aly.a reports the user id are skipped, so they add no count.
                    if (!aly.a(user_id)) {
                        openChatCounts.put(user_id, count);
                    }
                } while (cursor_count.moveToNext());
            }
            cursor_count.close();
        }
        staffList = new ArrayList<pd>();
        ArrayList<String> favourites = new ArrayList<>();
        Cursor cur = getApplicationContext().getContentResolver().query(
                akg.O, null, "locationid=?", new String[]{String.valueOf(chatLocationId)}, null);
        // The user ids stored for chatLocationId form the favourites that decide who is listed.
        if (cur.getCount() > 0) {
            cur.moveToFirst();
            do {
                String userid = cur.getString(cur.getColumnIndex("userid"));
                favourites.add(userid);
            } while (cur.moveToNext());
        }
        cur.close();
        staffList.clear();
        Cursor user_data = getApplicationContext().getContentResolver().query(akg.E, null,
                null, null, null);
        if (user_data.getCount() > 0) {
            user_data.moveToFirst();
            do {
                String user_id = user_data.getString(user_data.getColumnIndex("user_id"));
                String real_name = user_data.getString(user_data.getColumnIndex("user_name"));
                String first_name = user_data.getString(user_data.getColumnIndex("first_name"));
                String last_name = user_data.getString(user_data.getColumnIndex("last_name"));
                String department = user_data.getString(user_data.getColumnIndex("department"));
                String profile_pic = user_data.getString(user_data.getColumnIndex("profile_pic"));
                // Builds the display name: both names give "first last", one name gives that name
                // alone, and neither keeps user_name. For example, "Ann" with no last name gives
                // "Ann".
                if (!aly.a(first_name) && !aly.a(last_name)) {
                    real_name = first_name + " " + last_name;
                } else if (aly.a(first_name) && !aly.a(last_name)) {
                    real_name = last_name;
                } else if (aly.a(last_name) && !aly.a(first_name)) {
                    real_name = first_name;
                }
                // Users that are not favourites are skipped; contains does a linear search through
                // the favourites list.
                if (favourites.contains(user_id)) {
                    String is_online = user_data.getString(user_data.getColumnIndex("online_status"));
                    int id = Integer.parseInt(user_id);
                    pd e = new pd(id, real_name, is_online, department, profile_pic);
                    e.c(first_name);
                    e.b(last_name);
                    // The count is set only when the user has open requests counted above.
                    if (openChatCounts.get(user_id) != null) {
                        e.b(openChatCounts.get(user_id).intValue());
                    }
                    staffList.add(e);

                }
            } while (user_data.moveToNext());
        }
        user_data.close();

        // The signed-in user's names come from als. Unlike the loop above, real_name stays "" when
        // both names are empty.
        String first_name = als.a(context).f();
        String last_name = als.a(context).g();

        String real_name = "";

        if (!aly.a(first_name) && !aly.a(last_name)) {
            real_name = first_name + " " + last_name;
        } else if (aly.a(first_name) && !aly.a(last_name)) {
            real_name = last_name;
        } else if (aly.a(last_name) && !aly.a(first_name)) {
            real_name = first_name;
        }

        // The signed-in user is appended only for role values 3, 11 and 17, and only when their id
        // is non-empty and they are not already a favourite.
        if (als.a(context).k() == 3 || als.a(context).k() == 11 || als.a(context).k() == 17) {
            if (!aly.a(als.a(context).a()) && !favourites.contains(als.a(context).a())) {
                // The signed-in user's id must parse as an int, just like the ids from the user
                // table.
                int id = Integer.parseInt(als.a(context).a());
                // Status, department and picture are left empty for the signed-in user's entry.
                pd e = new pd(id, real_name, "", "", "");
                e.c(first_name);
                e.b(last_name);
                String user_id = als.a(context).a();
                if (openChatCounts.get(user_id) != null) {
                    e.b(openChatCounts.get(user_id).intValue());
                }
                staffList.add(e);
            }
        }
    }
}

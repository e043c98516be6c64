/*
 * Builds a filterable, pickable list of people for a given category and location, and returns the
 * chosen one's id and names to the calling activity. onCreate reads the two ids from the intent. A
 * background task then runs loadButlers, which combines three content-provider queries and one
 * extra entry from als.a(context) into pd objects with grouped counts. The same task sorts them by
 * name and builds the qm adapter, and onPostExecute attaches the adapter and reveals the list.
 * Each keystroke in the filter field is passed to the adapter's filter, and touching the tick
 * frame returns a selected entry. When the screen resumes after a pause, it sends a request
 * through agh. The aaq callback methods store the response through ro and dismiss the progress
 * dialog.
 */
package com.caltebex.android.Modules.ReviewRequests.Activities;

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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.caltebex.android.Modules.BaseActivities.BaseActivity;
import com.caltebex.android.R;
import com.caltebex.android.Utilities.customViews.GMMCustomEditText;
import com.caltebex.android.database.TransactionCallback;
import com.google.gson.Gson;
import com.instabug.apm.aaq;
import com.instabug.apm.agh;
import com.instabug.apm.aii;
import com.instabug.apm.akg;
import com.instabug.apm.als;
import com.instabug.apm.aly;
import com.instabug.apm.amd;
import com.instabug.apm.amh;
import com.instabug.apm.pd;
import com.instabug.apm.qm;
import com.instabug.apm.ro;
import com.instabug.apm.uj;
import com.instabug.apm.uz;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;

import org.json.JSONObject;

/**
 * Implements aaq so the activity itself receives the results of the request sent in onResume;
 * callback holds the same reference for handing to agh.
 */
public class ListAllButlers extends BaseActivity implements aaq {
    private Drawable clearDrawable;
    private Context context;
    private ArrayList<pd> butlers;
    private GMMCustomEditText filterEditText;
    /**
     * Assigned on the background thread in onCreate and null until then, which is why the text
     * watcher checks it before filtering.
     */
    private qm butlerAdapter;
    private ProgressBar progressBar;
    private RelativeLayout contentLayout;
    aaq callback;
    final int mode = 1;
    private final String logTag = ListAllButlers.class.getName();
    private RelativeLayout outerLayout;
    private LinearLayout tabBar;
    private Drawable searchDrawable;
    String categoryId;
    String locationId;
    /**
     * Set by onPause and never cleared, so every resume after the first pause repeats the fetch.
     */
    boolean paused = false;
    /**
     * Maps a target user id to the number of open rows grouped under it; loadButlers fills it and
     * reads it back while building each entry.
     */
    HashMap<String, Integer> unreadCounts = new HashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fav_select_contact);
        context = this;
        callback = this;
        new amd(getApplicationContext())
                .a("SELECT_CONTACT_WINDOW");
        filterEditText = (GMMCustomEditText) findViewById(R.id.filter);
        filterEditText.setVisibility(View.VISIBLE);
        clearDrawable = (getResources().getDrawable(R.drawable.clear_btn));
        searchDrawable = loadDrawable(this, R.drawable.icn_search);
        filterEditText.setCompoundDrawablesRelativeWithIntrinsicBounds(searchDrawable, null, null, null);
        final ListView listView = (ListView) findViewById(R.id.favList);
        listView.setEmptyView(findViewById(R.id.no_result_list));
        final TextView titleText = (TextView) findViewById(R.id.title);
        final RelativeLayout rightFrame = (RelativeLayout) findViewById(R.id.rightFrame);
        final LinearLayout sectionButtons = (LinearLayout) findViewById(R.id.setionButtons);
        final LinearLayout focusDummy = (LinearLayout) findViewById(R.id.focus_dummy);

        titleText.setText(R.string.select_staff);
        ((ImageView) findViewById(R.id.leftImage)).setImageResource(R.drawable.ic_icn_x);
        ((ImageView) findViewById(R.id.rightImage)).setImageResource(R.drawable.ic_icn_tick);
        paused = false;
        contentLayout = (RelativeLayout) findViewById(R.id.rlcontent);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        // The list content stays hidden behind the progress bar until onPostExecute swaps them.
        progressBar.setVisibility(View.VISIBLE);
        contentLayout.setVisibility(View.INVISIBLE);
        loadIntentExtras();
        // Loading runs on the thread-pool executor; doInBackground only builds data and the
        // adapter, and every view change waits for onPostExecute on the main thread.
        new AsyncTask<String, Void, String>() {

            @Override
            protected String doInBackground(String... params) {
                loadButlers();

                Comparator<pd> comparator = new Comparator<pd>() {
                    @Override
                    public int compare(pd lhs, pd rhs) {
                        return compareByName(lhs, rhs);
                    }

                    public int compareByName(pd o1, pd o2) {
                        return o1.e().compareToIgnoreCase(o2.e());
                    }
                };
                // Sorting runs after loadButlers has appended its extra entry, so that entry is
                // ordered by name along with the queried rows.
                Collections.sort(butlers, comparator);
                butlerAdapter = new qm(context, butlers, true);
                butlerAdapter.b();
                return " ";
            }

            @Override
            protected void onPostExecute(String s) {
                // The adapter is wired to the section buttons and the list, then given an empty
                // filter string before it is attached; any text typed during loading is not
                // reapplied here.
                butlerAdapter.a(sectionButtons, listView);
                butlerAdapter.getFilter().filter("");
                listView.setAdapter(butlerAdapter);
                filterEditText.setVisibility(View.VISIBLE);
                // The tick frame becomes visible only here, after butlerAdapter is assigned;
                // Android does not deliver touches to an invisible view, so its listener cannot
                // reach a null adapter.
                rightFrame.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.INVISIBLE);
                contentLayout.setVisibility(View.VISIBLE);
                super.onPostExecute(s);
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

        findViewById(R.id.leftFrame).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        rightFrame.setVisibility(View.INVISIBLE);
        // This is a touch listener, so it runs for each touch event, and returning false leaves
        // the event unconsumed. With nothing selected it does nothing.
        rightFrame.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                HashSet<pd> selectedContacts = butlerAdapter.a();
                if (selectedContacts.size() > 0) {
                    Object[] tempArray = selectedContacts.toArray();
                    // The selection is a HashSet, so when more than one entry is selected, the one
                    // returned depends on set iteration order.
                    pd returnData = ((pd) tempArray[0]);
                    Intent returnIntent = new Intent();
                    // Concatenating onto an empty string turns each value into a String, and a
                    // null value becomes the text "null".
                    returnIntent.putExtra("result", "" + returnData.g());
                    returnIntent.putExtra("fname", "" + returnData.h());
                    returnIntent.putExtra("lname", "" + returnData.b());
                    setResult(RESULT_OK, returnIntent);
                    finish();
                }
                return false;
            }
        });

        filterEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                amh.a(logTag, "FIlter string : " + s);
                // The clear icon follows the total length of the text, so it stays while any
                // character remains.
                if (s.length() > 0) {
                    filterEditText.setCompoundDrawablesRelativeWithIntrinsicBounds(searchDrawable, null, clearDrawable, null);
                } else {
                    filterEditText.setCompoundDrawablesRelativeWithIntrinsicBounds(searchDrawable, null, null, null);
                }
                // Keystrokes made before the background task builds the adapter only change the
                // icons.
                if (butlerAdapter != null) {
                    butlerAdapter.getFilter().filter(s);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }
        });

        filterEditText.setDrawableClickListener(new uz() {
            @Override
            public void onClick(uz.a target) {
                // Only a tap on the right-hand drawable empties the field; setText then fires
                // onTextChanged, which removes the clear icon and refilters with empty text.
                switch (target) {
                    case RIGHT:
                        filterEditText.setText("");
                        break;
                    default:
                        break;
                }
            }
        });

        // Moving focus to the dummy layout means the filter field is not the focused view when the
        // screen opens.
        focusDummy.requestFocus();

        outerLayout = (RelativeLayout) findViewById(R.id.outer_layout);
        tabBar = (LinearLayout) findViewById(R.id.tab_bar);
        // Hidden from the start; hideTabBar only ever sets GONE, so nothing in this class shows
        // the bar again.
        tabBar.setVisibility(View.GONE);
        final ListAllButlers activity = this;
        // The listener fires on every layout pass of the outer layout's view tree, so the height
        // check repeats whenever layout changes.
        outerLayout.getViewTreeObserver()
                .addOnGlobalLayoutListener(() -> activity.hideTabBar());
    }

    // Hides the tab bar while the soft keyboard takes up the screen
    private void hideTabBar() {
        // heightDiff is the part of the root view's height not taken by the outer layout.
        int heightDiff = outerLayout.getRootView().getHeight() - outerLayout.getHeight();
        // Multiplying before dividing keeps the 20 percent threshold from truncating to zero. For
        // example, with a 2000-pixel root and a 1500-pixel layout, the difference is 500, which is
        // above 400, so the bar is hidden.
        if (heightDiff > outerLayout.getRootView().getHeight() * 20 / 100) {
            tabBar.setVisibility(View.GONE);
        }
    }

    private void loadIntentExtras() {
        Intent from = getIntent();
        // Either extra may be absent, which leaves the field null; loadButlers then passes the
        // text "null" as the query argument.
        categoryId = from.getStringExtra("chat_category_id");
        locationId = from.getStringExtra("chat_location_id");
    }

    @Override
    protected void onPause() {
        super.onPause();
        paused = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The first resume after onCreate sees false and skips this, so the fetch runs only when
        // the screen returns from a pause.
        if (paused) {
            showProgressDialog(getResources().getString(R.string.pls_wait));
            // The code 1 passed here is the same code the success callback checks; callback is
            // this activity.
            agh.a(context).d(1, null, callback);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.left_slide_in, R.anim.right_slide_out);
    }

    private void loadButlers() {
        // The selection text ends with a GROUP BY on chat_target_user_id, so each returned row
        // holds one target id and a count column for the matching open rows.
        String q = "request_open_close='Open' AND dummy_three!='Lost And Found' AND dummy_three!='LOS' ) GROUP BY (chat_target_user_id";
        String[] cols = {"chat_target_user_id", "count(chat_target_user_id) AS count"};
        Cursor cur = context.getContentResolver().query(akg.o, cols, q, null, null);
        if (cur != null) {
            if (cur.getCount() > 0) {
                cur.moveToFirst();
                do {
                    String targetId = cur.getString(cur.getColumnIndex("chat_target_user_id"));
                    int count = cur.getInt(cur.getColumnIndex("count"));
                    // Ids that aly.a flags are left out of the map.
                    if (!(aly.a(targetId))) {
                        unreadCounts.put(targetId, count);
                    }
                } while (cur.moveToNext());
            }
            cur.close();
        }
        butlers = new ArrayList<>();
        ArrayList<String> buttlersCat = new ArrayList<>();
        ArrayList<String> buttlersLoc = new ArrayList<>();

        q = "categoryid=?";
        Cursor cursor = getApplicationContext().getContentResolver().query(akg.M, null, q,
                new String[]{String.valueOf(categoryId)}, null);
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            do {
                String buttlerId = cursor.getString(cursor.getColumnIndex("userid"));
                buttlersCat.add(buttlerId);
            } while (cursor.moveToNext());
        }
        cursor.close();
        // butlers in location
        q = "locationid=?";
        cursor = getApplicationContext().getContentResolver().query(akg.O, null, q,
                new String[]{String.valueOf(locationId)}, null);
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            do {
                String buttlerId = cursor.getString(cursor.getColumnIndex("userid"));
                buttlersLoc.add(buttlerId);
            } while (cursor.moveToNext());
        }
        cursor.close();

        // butlers matching both the given category and location
        butlers.clear();
        cursor = getApplicationContext().getContentResolver().query(akg.E, null,
                null, null, null);
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            do {
                String userId = cursor.getString(cursor.getColumnIndex("user_id"));
                String userName = cursor.getString(cursor.getColumnIndex("user_name"));
                String fName = cursor.getString(cursor.getColumnIndex("first_name"));
                String lName = cursor.getString(cursor.getColumnIndex("last_name"));
                String department = cursor.getString(cursor.getColumnIndex("department"));
                String picUrl = cursor.getString(cursor.getColumnIndex("profile_pic"));

                // The display name prefers the first and last names joined by a space, falls back
                // to whichever one aly.a accepts, and keeps the user_name column when it accepts
                // neither.
                if (!aly.a(fName) && !aly.a(lName)) {
                    userName = fName + " " + lName;
                } else if (aly.a(fName) && !aly.a(lName)) {
                    userName = lName;
                } else if (aly.a(lName) && !aly.a(fName)) {
                    userName = fName;
                }
                if (buttlersCat.contains(userId) && buttlersLoc.contains(userId)) {
                    String onlineStatus = cursor.getString(cursor.getColumnIndex("online_status"));
                    // user_id must parse as an int; otherwise NumberFormatException is thrown out
                    // of doInBackground.
                    int id = Integer.parseInt(userId);
                    pd contact = new pd(id, userName, onlineStatus, department, picUrl);
                    contact.c(fName);
                    contact.b(lName);

                    // Users with no grouped open rows have no map entry, so b(int) is never called
                    // for them.
                    if (unreadCounts.get(userId) != null) {
                        contact.b(unreadCounts.get(userId).intValue());
                    }

                    butlers.add(contact);
                }
            } while (cursor.moveToNext());
        }
        cursor.close();
        // The same name rule then builds a name from als.a(context); when neither name is
        // accepted, it stays an empty string.
        String firstName = als.a(context).f();
        String lastName = als.a(context).g();
        String userName = "";

        if (!aly.a(firstName) && !aly.a(lastName)) {
            userName = firstName + " " + lastName;
        } else if (aly.a(firstName) && !aly.a(lastName)) {
            userName = lastName;
        } else if (aly.a(lastName) && !aly.a(firstName)) {
            userName = firstName;
        }

        // The extra entry is added only when k() is 3, 11 or 17 and a() passes the aly.a check. It
        // gets an empty status, department and picture, and its id is not compared with ids
        // already in the list.
        if ((als.a(context).k() == 3 || als.a(context).k() == 11 || als.a(context).k() == 17) && !aly.a(als.a(context).a())) {
            int id = Integer.parseInt(als.a(context).a());

            pd contact = new pd(id, userName, "", "",
                    "");
            contact.c(firstName);
            contact.b(lastName);

            // The count is looked up with the same a() string that was parsed into the id.
            if (unreadCounts.get(als.a(context).a()) != null) {
                contact.b(unreadCounts.get(als.a(context).a()).intValue());
            }
            butlers.add(contact);
        }
    }

    @Override
    public void a(int callBackResponse, JSONObject requestData, JSONObject responsData) {
        // Only the response for request code 1 is handled. The progress dialog is hidden after the
        // rows are stored, or at once if the status is not "success".
        if (callBackResponse == 1) {
            Gson gson = new Gson();
            final aii requestList = gson.fromJson(
                    responsData.toString(), aii.class);
            if (requestList.b()
                    .equalsIgnoreCase("success")) {
                // ro receives requestList.a().a() under the name insert_review_requests and runs
                // on the thread pool. The dialog stays up until transactionSuccess runs, which
                // also calls o(true) and m(true) on als.a(context).
                ro helper = new ro(context, "insert_review_requests", requestList.a()
                        .a(), new TransactionCallback() {
                    @Override
                    public void transactionSuccess(Object data) {
                        hideProgressDialog();
                        als.a(context).o(true);
                        als.a(context).m(true);
                    }
                });
                helper.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            } else {
                hideProgressDialog();
            }
        }
    }

    @Override
    public void a(int callBackResponse, JSONObject requestData) {
        // This overload both hides the dialog and passes the time-out message string to
        // uj.a(context).c.
        hideProgressDialog();
        uj.a(context).c(getResources().getString(R.string.time_out_error));
    }

    @Override
    public void a(int callBackResponse, JSONObject object, int statusCode, String errorDetails) {
        // This error overload and the next one only dismiss the dialog; statusCode and
        // errorDetails are not used.
        hideProgressDialog();
    }

    @Override
    public void b(int callBackResponse, JSONObject object, int statusCode, String errorDetails) {
        hideProgressDialog();
    }

    @Override
    public void b(int callBackResponse, JSONObject requestData) {
        // Same as the time-out overload, but with the network-failure message string.
        hideProgressDialog();
        uj.a(context).c(getResources().getString(R.string.network_failure_msg));
    }

}

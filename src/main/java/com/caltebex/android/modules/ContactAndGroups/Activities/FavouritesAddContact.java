/*
 * Shows a filterable list of people linked to the stored locations and sends a request to add the
 * chosen person as a personal contact. onCreate builds the screen and starts a pool-thread task
 * that runs loadContacts. loadContacts chains several content-provider queries: location ids, then
 * the distinct user ids at those locations, then the contact rows for those ids. It fills contacts
 * and contactIndex before the qm adapter is built. Touching the done frame calls addContact, which
 * starts GMMChatService, and the a(int, int, ...) callback later writes the row and closes the
 * screen with a result.
 */
package com.caltebex.android.Modules.ContactAndGroups.Activities;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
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
import com.caltebex.android.Modules.Broadcast.Activities.BroadcastActivityForButler;
import com.caltebex.android.Modules.InternalUser.Activities.OpenRequestActivity;
import com.caltebex.android.Modules.InternalUser.Activities.RequestPageSelectction;
import com.caltebex.android.Modules.ReviewRequests.Activities.OpenRequestActivityForSupervisor;
import com.caltebex.android.Modules.ScheduleRequest.Activities.ScheduleRequestListingActivity;
import com.caltebex.android.Modules.Settings.SettingsActivity;
import com.caltebex.android.R;
import com.caltebex.android.Utilities.customViews.GMMCustomEditText;
import com.elrevio.messageboxcore.backgroundprocesses.GMMChatService;
import com.elrevio.messageboxcore.backgroundprocesses.events.MessageEvent;
import com.instabug.apm.akg;
import com.instabug.apm.als;
import com.instabug.apm.aly;
import com.instabug.apm.ama;
import com.instabug.apm.amd;
import com.instabug.apm.amh;
import com.instabug.apm.pb;
import com.instabug.apm.pd;
import com.instabug.apm.qm;
import com.instabug.apm.sf;
import com.instabug.apm.ug;
import com.instabug.apm.uj;
import com.instabug.apm.uz;
import com.instabug.apm.vl;
import com.instabug.apm.vt;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Random;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class FavouritesAddContact extends BaseActivity implements vl, vt {

    /**
     * Assigned this activity in onCreate, together with instance; nothing in this class resets
     * either static field.
     */
    public static vl callbackHost;
    public static vt instance;
    private GMMCustomEditText filterEdit;
    private Drawable clearIcon;
    private Drawable searchIcon;
    /**
     * Built on the background thread, so it is null until that task finishes; the text watcher
     * checks for null for that reason.
     */
    private qm adapter;
    private ListView favList;
    /**
     * Filled by loadContacts, sorted case-insensitively, and with the row matching
     * als.a(context).a() left out.
     */
    private ArrayList<pd> contacts;
    private Context context;
    /**
     * Maps each my_contatcs_id, as text, to its position, as text, in the list loadContacts builds
     * from the personal contact rows; a repeated id keeps its last position.
     */
    private HashMap<String, String> contactIndex;
    private RelativeLayout contentLayout;
    private ProgressBar progressBar;
    private RelativeLayout rightFrame;
    private ImageView rightImage;
    private LinearLayout sectionButtons;
    private RelativeLayout outerLayout;
    private LinearLayout tabBar;
    /**
     * Set to "addContact" when a request is sent and back to "empty" in the a(...) callback;
     * locals and parameters named status elsewhere shadow it.
     */
    private String status = "empty";
    private final String tag = FavouritesAddContact.class.getName();
    /**
     * Created lazily on the first event, not in onCreate.
     */
    ug eventNotifier;

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(final MessageEvent messageEvent) {
        // The event already arrives on the main thread, so this Handler is bound to the main
        // looper and handles the event after the current message finishes.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                if (eventNotifier == null) {
                    // The cast holds because context is this activity, assigned in onCreate.
                    eventNotifier = new ug((Activity) context);
                }
                eventNotifier.a(messageEvent.data);

            }
        });

    }

    @Override
    public void j() {
        // Skips the restart while the task is RUNNING, because AsyncTask.execute throws
        // IllegalStateException on a task that is already running; onResume calls this each time
        // the screen returns.
        if (sf.a(context).getStatus() != AsyncTask.Status.RUNNING) {
            sf.a(context).a();
            sf.a(context).execute();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        amh.a("testing", "onCreate");
        setContentView(R.layout.fav_select_contact);
        // Must be set before the background task starts, since loadContacts and the adapter
        // constructor read it.
        context = this;
        callbackHost = this;
        new amd(getApplicationContext()).a("SELECT_CONTACT_WINDOW");
        instance = this;
        filterEdit = findViewById(R.id.filter);
        filterEdit.setVisibility(View.VISIBLE);
        clearIcon = loadDrawable(this, R.drawable.clear_btn);
        searchIcon = loadDrawable(this, R.drawable.icn_search);
        // Starts with only the search icon; the text watcher adds the clear icon at the end once
        // there is text.
        filterEdit.setCompoundDrawablesRelativeWithIntrinsicBounds(searchIcon, null, null, null);

        favList = findViewById(R.id.favList);
        TextView title = findViewById(R.id.title);
        rightFrame = findViewById(R.id.rightFrame);
        RelativeLayout leftFrame = findViewById(R.id.leftFrame);

        sectionButtons = findViewById(R.id.setionButtons);

        LinearLayout focus_dummy = findViewById(R.id.focus_dummy);
        title.setText(R.string.select_contact);
        ImageView leftImage = findViewById(R.id.leftImage);
        rightImage = findViewById(R.id.rightImage);
        leftImage.setVisibility(View.VISIBLE);
        leftImage.setImageResource(R.drawable.close_new);
        rightImage.setVisibility(View.VISIBLE);
        rightImage.setImageResource(R.drawable.ic_action_done);
        contentLayout = findViewById(R.id.rlcontent);
        progressBar = findViewById(R.id.progressBar);
        // The progress bar stays up and the content hidden until showResult swaps them on the main
        // thread.
        progressBar.setVisibility(View.VISIBLE);
        contentLayout.setVisibility(View.INVISIBLE);

        new AsyncTask() {

            @Override
            protected Object doInBackground(Object[] arg0) {
                // The cast works because executeOnExecutor receives the String[] as the varargs
                // array itself, so arg0 is that empty String[].
                return loadInBackground((String[]) arg0);
            }

            @Override
            protected void onPostExecute(Object result) {
                showResult((String) result);
            }

            protected String loadInBackground(String... params) {
                // Runs on a pool thread; the contacts, contactIndex and adapter fields it sets are
                // read later by showResult on the main thread.
                loadContacts();
                adapter = new qm(context, contacts, contactIndex);
                adapter.b();
                // The returned value is not used by showResult.
                return " ";
            }

            protected void showResult(String result) {
                // Runs on the main thread after loading; the empty filter makes the full list
                // visible before the adapter is attached.
                adapter.a(sectionButtons, favList);
                adapter.getFilter().filter("");
                favList.setAdapter(adapter);
                rightImage.setVisibility(View.VISIBLE);
                rightFrame.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.INVISIBLE);
                contentLayout.setVisibility(View.VISIBLE);
                super.onPostExecute(result);
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{});
        // Runs before onPostExecute, which is posted to this same main thread, so the done button
        // is hidden first and revealed only by showResult.
        rightImage.setVisibility(View.INVISIBLE);
        rightFrame.setVisibility(View.INVISIBLE);


        leftFrame.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The frame stays INVISIBLE until showResult, and invisible views get no touches, so
        // adapter is set whenever this runs; it reacts to each touch event it gets, not to a
        // finished click.
        rightFrame.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // When ama.a(...).a() is false, only the internet_not_available message is shown.
                if (ama.a(getApplicationContext()).a()) {
                    HashSet<pd> selectedContactList = adapter.a();
                    if (selectedContactList.size() > 0) {
                        // Only one selected contact is sent; with several selected, HashSet order
                        // decides which one.
                        pd contact = (pd) selectedContactList.toArray()[0];
                        // contact.e() is passed as both number and username, and contact.g() as
                        // deptId, which isContactAdded checks against my_contatcs_id and the
                        // request sends as selectedUserId.
                        addContact(getApplicationContext(), contact.e(), contact.g(), contact.e(), contact.f(), contact.d(), contact.c());
                    }
                } else {
                    String netFailureMsg = getString(R.string.internet_not_available);
                    uj.a(context).c(netFailureMsg);

                }
                return false;
            }
        });


        filterEdit.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                amh.a(tag, "FIlter string : " + s);
                // Shows the clear icon only while there is text, so the right-drawable click
                // handler below has something to act on.
                if (s.length() > 0) {
                    filterEdit.setCompoundDrawablesRelativeWithIntrinsicBounds(searchIcon, null, clearIcon, null);
                } else {
                    filterEdit.setCompoundDrawablesRelativeWithIntrinsicBounds(searchIcon, null, null, null);
                }

                // Typing before loading finishes changes only the icon, because the adapter does
                // not exist yet.
                if (adapter != null) {
                    adapter.getFilter().filter(s);
                }
            }
        });

        filterEdit.setDrawableClickListener(new uz() {
            public void onClick(uz.a target) {
                switch (target) {
                    case RIGHT:
                        // Clearing the text calls onTextChanged with length 0, which removes the
                        // clear icon and resets the filter to show every contact.
                        filterEdit.setText("");
                        break;

                    default:
                        break;
                }
            }
        });


        amh.a("testing", "setupNav");
        setupTabs();
        // Moves initial focus off the filter field onto the dummy layout.
        focus_dummy.requestFocus();

        amh.a("testing", "oncreate finished");

        outerLayout = findViewById(R.id.outer_layout);
        tabBar = findViewById(R.id.tab_bar);
        outerLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                // hide the tab bar while the soft keyboard covers more than a fifth of the screen
                if (outerLayout.getRootView().getHeight() - outerLayout.getHeight()
                        > outerLayout.getRootView().getHeight() * 20 / 100) {
                    // With a 2000-pixel root and a 1500-pixel outer layout, the gap of 500 exceeds
                    // 2000 * 20 / 100 = 400, so the bar is removed; integer division truncates the
                    // threshold.
                    tabBar.setVisibility(View.GONE);
                } else {
                    tabBar.setVisibility(View.VISIBLE);
                }
            }
        });

    }

    /**
     * Wires the five bottom tabs with touch listeners, which fire on touch events rather than
     * completed clicks. Each navigation tab starts another activity with a slide animation and
     * finishes this one. The history tab only calls als.a(context).R() and leaves this screen
     * open.
     */
    private void setupTabs() {
        LinearLayout inbox_tab = findViewById(R.id.inbox);
        LinearLayout openReport_tab = findViewById(R.id.openreqest);
        LinearLayout history_tab = findViewById(R.id.history);
        LinearLayout broadcast_tab = findViewById(R.id.broadcast);
        LinearLayout settings_tab = findViewById(R.id.settings);

        ImageView iv_inbox = findViewById(R.id.imageView1);
        ImageView iv_openrequest = findViewById(R.id.imageView2);
        ImageView iv_history = findViewById(R.id.imageView3);
        ImageView iv_broadcast = findViewById(R.id.imageView4);
        ImageView iv_settings = findViewById(R.id.imageView5);
        iv_inbox.setImageResource(R.drawable.icn_scheduled);
        iv_openrequest.setImageResource(R.drawable.new_tabicon_openrequest_normal);

        inbox_tab.setOnTouchListener((View v, MotionEvent event) -> openScheduleRequests(v, event));

        openReport_tab.setOnTouchListener((View v, MotionEvent event) -> openRequestPage(v, event));

        history_tab.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View arg0, MotionEvent arg1) {
                als.a(context).R();
                return false;
            }
        });
        broadcast_tab.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View arg0, MotionEvent arg1) {
                Intent intent = new Intent(getApplicationContext(),
                        BroadcastActivityForButler.class);
                startActivity(intent);
                overridePendingTransition(R.anim.right_slide_in, R.anim.left_slide_out);
                finish();
                return false;
            }
        });
        settings_tab.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View arg0, MotionEvent arg1) {
                Intent intent = new Intent(getApplicationContext(),
                        SettingsActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.right_slide_in, R.anim.left_slide_out);
                finish();
                return false;
            }
        });
    }

    /**
     * Passes butler_or_customer = true to the schedule listing and returns false, so the touch is
     * not consumed.
     */
    private boolean openScheduleRequests(View view, MotionEvent event) {
        Intent intent = new Intent(getApplicationContext(), ScheduleRequestListingActivity.class);
        Bundle bundleObtained = new Bundle();
        bundleObtained.putBoolean("butler_or_customer", true);
        intent.putExtras(bundleObtained);
        startActivity(intent);
        overridePendingTransition(R.anim.right_slide_in, R.anim.left_slide_out);
        finish();
        return false;
    }

    /**
     * Picks the target from als.a(context).k(): 1 and 4 open OpenRequestActivity; 2, 8 and 10 open
     * the supervisor screen. For 3, P() decides between RequestPageSelectction and
     * OpenRequestActivity, and every other value opens RequestPageSelectction. Every branch
     * assigns intent, so putExtras below never sees null; for example, k() = 3 with P() false
     * opens OpenRequestActivity.
     */
    private boolean openRequestPage(View view, MotionEvent event) {
        Intent intent = null;
        switch (als.a(context).k()) {
            case 1:
                intent = new Intent(getApplicationContext(),
                        OpenRequestActivity.class);
                break;
            case 4:
                intent = new Intent(getApplicationContext(),
                        OpenRequestActivity.class);
                break;
            case 2:
                intent = new Intent(getApplicationContext(), OpenRequestActivityForSupervisor.class);
                break;
            case 8:
                intent = new Intent(getApplicationContext(), OpenRequestActivityForSupervisor.class);
                break;
            case 3:
                if (als.a(context).P()) {
                    intent = new Intent(getApplicationContext(),
                            RequestPageSelectction.class);
                } else {
                    intent = new Intent(getApplicationContext(),
                            OpenRequestActivity.class);
                }
                break;
            case 10:
                intent = new Intent(getApplicationContext(), OpenRequestActivityForSupervisor.class);
                break;
            default:
                intent = new Intent(getApplicationContext(),
                        RequestPageSelectction.class);
                break;
        }
        Bundle bundleObtained = new Bundle();
        bundleObtained.putBoolean("butler_or_customer", true);
        intent.putExtras(bundleObtained);
        startActivity(intent);
        overridePendingTransition(R.anim.right_slide_in, R.anim.left_slide_out);
        finish();
        return false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Restarts the sf.a(context) task on every resume unless it is still running.
        j();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
        // Called after finishing so the close_pop_up animations replace the default exit
        // transition.
        overridePendingTransition(R.anim.close_pop_up_entry, R.anim.close_pop_up_exit);
    }

    /**
     * Runs on the background thread and turns stored locations into the contacts list. It collects
     * every location_id and queries the distinct user ids at those locations. It reads the
     * personal contact rows for those ids into contactIndex, then reads the rows from akg.g for
     * the same ids into contacts. Each IN clause gets one "?" placeholder per bound value.
     */
    private void loadContacts() {
        ContentResolver cr = context.getContentResolver();
        Cursor groupCursor = cr.query(akg.s,
                null, null, null, null);
        ArrayList<String> locationList = new ArrayList<>();

        StringBuilder whereClause = new StringBuilder();
        // The count check is needed because the do-while reads a row before testing moveToNext; on
        // an empty cursor getString would throw.
        if (groupCursor.getCount() > 0) {
            groupCursor.moveToFirst();
            do {
                String locationId = groupCursor.getString(groupCursor
                        .getColumnIndex("location_id"));
                locationList.add(locationId);
                // One placeholder per id: three ids give "?,?,?,", which the trim below cuts to
                // "?,?,?" to match the three bound arguments.
                whereClause.append("?,");
            } while (groupCursor.moveToNext());
        }
        groupCursor.close();
        if (whereClause.length() > 0) {
            whereClause = new StringBuilder(whereClause.substring(0, whereClause.length() - 1));
        }
        String[] locationParams = locationList.toArray(new String[locationList.size()]);
        Cursor cursor = getApplicationContext().getContentResolver().query(
                akg.O,
                new String[]{"DISTINCT userid"},
                "locationid IN (" + whereClause + ")",
                locationParams, null);

        // The list and builder are reused for user ids; locationParams now holds user ids despite
        // its name.
        locationList.clear();
        whereClause = new StringBuilder();

        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            do {
                String locationId = cursor.getString(cursor
                        .getColumnIndex("userid"));
                locationList.add(locationId);
                whereClause.append("?,");
            } while (cursor.moveToNext());
        }
        cursor.close();

        if (whereClause.length() > 0) {
            whereClause = new StringBuilder(whereClause.substring(0, whereClause.length() - 1));
        }
        locationParams = locationList.toArray(new String[locationList.size()]);

        // This list is local; only contactIndex, built from its positions, reaches the adapter.
        ArrayList<pb> remoteContactsList = new ArrayList<>();
        contacts = new ArrayList<>();
        contactIndex = new HashMap<>();


        cursor = getApplicationContext().getContentResolver()
                .query(akg.a, null,
                        "my_contatcs_id IN (" + whereClause + ")", locationParams, null);
        remoteContactsList.clear();
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            do {
                int id = cursor.getInt(cursor
                        .getColumnIndex("my_contatcs_id"));
                String number = cursor.getString(cursor.getColumnIndex("my_contatcs_name"));
                String firstname = cursor.getString(cursor.getColumnIndex("my_contatcs_first_name"));
                String lastname = cursor.getString(cursor.getColumnIndex("my_contatcs_last_name"));
                String departName = cursor.getString(cursor.getColumnIndex("my_contatcs_dpt"));
                String profile_pic = cursor.getString(cursor.getColumnIndex("my_contatcs_profile_pic"));
                // The name comes from the parts aly.a does not reject: both give "first last", one
                // gives that part alone, and neither keeps the my_contatcs_name value.
                String name = number;
                if (!aly.a(firstname) && !aly.a(lastname))
                    name = firstname + " " + lastname;
                else if (aly.a(firstname) && !aly.a(lastname))
                    name = lastname;
                else if (aly.a(lastname) && !aly.a(firstname))
                    name = firstname;
                String status = cursor.getString(cursor.getColumnIndex("my_contatcs_status"));
                pb contactEntry = new pb();
                contactEntry.c(id);
                contactEntry.e(name);
                contactEntry.f(status);
                contactEntry.g(departName);
                contactEntry.d(profile_pic);
                remoteContactsList.add(contactEntry);
                // For example, a third row with id 57 stores "57" -> "2".
                contactIndex.put(id + "", (remoteContactsList.size() - 1) + "");
            } while (cursor.moveToNext());
        }
        cursor.close();

        contacts.clear();

        // Uses the same user-id placeholders and arguments as the previous query; these rows
        // become the displayed list.
        cursor = getApplicationContext().getContentResolver()
                .query(akg.g, null, "contatcs_id IN (" + whereClause + ")", locationParams, null);
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            do {
                String idString = cursor.getString(cursor
                        .getColumnIndex("contatcs_id"));
                String number = cursor.getString(cursor.getColumnIndex("contatcs_name"));
                String firstname = cursor.getString(cursor.getColumnIndex("contatcs_first_name"));
                String lastname = cursor.getString(cursor.getColumnIndex("contatcs_last_name"));
                String departName = cursor.getString(cursor.getColumnIndex("contatcs_last_dpt"));
                String profile_pic = cursor.getString(cursor.getColumnIndex("contatcs_profile_image"));
                // Same name rule as above; when both parts are rejected, the fallback name is
                // logged as well.
                String name = number;
                if (!aly.a(firstname) && !aly.a(lastname))
                    name = firstname + " " + lastname;
                else if (aly.a(firstname) && !aly.a(lastname))
                    name = lastname;
                else if (aly.a(lastname) && !aly.a(firstname))
                    name = firstname;
                else
                    amh.c("Hai:2", "user name:" + firstname + ":" + lastname
                            + ":" + number);

                String status = cursor.getString(cursor.getColumnIndex("contatcs_status"));
                // contatcs_id must be numeric text; otherwise Integer.parseInt throws
                // NumberFormatException inside the background task.
                int id = Integer.parseInt(idString);
                // skip the logged-in user
                if (!idString.equalsIgnoreCase(als.a(context).a())) {
                    pd contact = new pd(id, name, status, departName, profile_pic);
                    contacts.add(contact);
                }

            } while (cursor.moveToNext());

            amh.a("testing", "All contacts added : " + contacts.size());
            // Orders contacts by compareToIgnoreCase on their e() values; sorting happens only
            // when the query returned rows.
            Comparator comp = new Comparator() {

                @Override
                public int compare(Object o1, Object o2) {
                    return compareNames((pd) o1, (pd) o2);
                }

                public int compareNames(pd first, pd second) {
                    return first.e()
                            .compareToIgnoreCase(second.e());
                }
            };

            Collections.sort(contacts, comp);
        }
        cursor.close();


        amh.a("testing", "setUpArrayList ends");
    }


    /**
     * Called by addContact with "addContact"; the a(...) callback writes the field directly to
     * reset it.
     */
    public void setStatus(String status) {
        this.status = status;

    }


    /**
     * Builds the condition by concatenation, for example no = 57 gives "my_contatcs_id=57", and
     * returns true when any personal contact row matches.
     */
    private boolean isContactAdded(Context context, int no) {
        String where = "my_contatcs_id"
                + "="
                + no;
        Cursor cursor = context.getContentResolver().query(
                akg.a, null, where,
                null, null);
        if (cursor.getCount() > 0) {
            cursor.close();
            return true;
        } else {
            cursor.close();
            return false;
        }
    }

    /**
     * Returns silently when number is empty or deptId is -1. For a new id it shows a progress
     * dialog, marks status and sends an addContact event with the JSON payload to GMMChatService.
     * An existing id only shows the contact_already_exist message. The dialog is dismissed in the
     * a(...) callback, not here.
     */
    public void addContact(Context context, String number, int deptId, String username, String userStatus
            , String deptName, String contactPic) {
        if (number.equals("") || deptId == -1) {

        } else {
            boolean isAdded = (boolean) isContactAdded(context, deptId);
            if (!isAdded) {
                showProgressDialog(getResources().getString(R.string.pls_wait));
                setStatus("addContact");
                try {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("myUserId", als.a(context)
                            .a());
                    jsonObject.put("selectedUserId", deptId);
                    jsonObject.put("selectedUsername", username);
                    jsonObject.put("selectedUserStatus", userStatus);
                    jsonObject.put("department", deptName);
                    jsonObject.put("ProfileImage", contactPic);

                    Intent i = new Intent(context, GMMChatService.class);
                    i.putExtra("eventname", "addContact");
                    i.putExtra("addContact", jsonObject.toString());
                    context.startService(i);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else {
                String msg = getString(R.string.contact_already_exist);
                uj.a(this.context).c(msg);

            }
        }
    }

    /**
     * Moves its work to the UI thread with runOnUiThread, since the dialog, content resolver
     * insert and messages follow. It resets status, dismisses the dialog and, when i is 1, stores
     * the contact. Either outcome shows a message whose click sets RESULT_OK with result "1" and
     * finishes, so the caller gets RESULT_OK on failure too.
     */
    @Override
    public void a(final int i, final int no, final String number,
                  final String username, final String status, final String contactPic) {
        this.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                FavouritesAddContact.this.status = "empty";
                dismissProgressDialog();
                if (i == 1) {
                    pb contactEntry = new pb(no, number, username, status, contactPic);
                    ContentValues values = new ContentValues();
                    // number is stored as my_contatcs_name and username as my_contatcs_status.
                    values.put("my_contatcs_id",
                            no);
                    values.put(
                            "my_contatcs_name",
                            number);
                    values.put("my_contatcs_status",
                            username);
                    values.put(
                            "my_contatcs_profile_pic",
                            contactPic);
                    Random rand = new Random();
                    // nextInt(34) yields 0 to 33; only 33 exceeds 32 and becomes 33 % 32 = 1, so
                    // stored colour codes range from 0 to 32.
                    int randVal = rand.nextInt(34);
                    if (randVal > 32)
                        randVal = randVal % 32;
                    values.put("colour_code",
                            randVal);
                    getContentResolver().insert(akg.a,
                            values);


                    String msg = getString(R.string.contact_added_success);
                    uj.a(context).c(msg, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            Intent intent = new Intent();
                            intent.putExtra("result", "1");
                            setResult(Activity.RESULT_OK, intent);

                            finish();
                        }
                    });

                } else {
                    String msg = getString(R.string.contact_added_failure);
                    uj.a(context).c(msg, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            Intent intent = new Intent();
                            intent.putExtra("result", "1");
                            setResult(Activity.RESULT_OK, intent);
                            finish();
                        }
                    });
                }

            }
        });

    }

    /**
     * Required by the implemented interface; the unread count is ignored on this screen.
     */
    @Override
    public void a(int totalUnreadCount) {
    }


    @Override
    public void b(int description) {
    }

    @Override
    public void i() {
    }
}

/*
 * Shows the members of one group whose id and name arrive as intent extras, and lets the group's
 * creator delete it. Member ids come from the group rows in a content provider, or from task rows
 * with the same id when there are no group rows. They are matched against local contact rows to
 * build the list rows for the oz adapter. When only one member id is found locally, group details
 * are fetched with zn, stored through ro, and the list is rebuilt. A delete request goes to
 * GMMChatService as an intent, and the outcome comes back through b(int), which hides the progress
 * dialog and reports it.
 */
package com.caltebex.android.Modules.ContactAndGroups.Activities;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.caltebex.android.Modules.BaseActivities.BaseActivity;
import com.caltebex.android.R;
import com.caltebex.android.database.TransactionCallback;
import com.elrevio.messageboxcore.backgroundprocesses.GMMChatService;
import com.google.gson.Gson;
import com.instabug.apm.aaq;
import com.instabug.apm.akg;
import com.instabug.apm.als;
import com.instabug.apm.alt;
import com.instabug.apm.aly;
import com.instabug.apm.ama;
import com.instabug.apm.amh;
import com.instabug.apm.amn;
import com.instabug.apm.oz;
import com.instabug.apm.pb;
import com.instabug.apm.pc;
import com.instabug.apm.pd;
import com.instabug.apm.ro;
import com.instabug.apm.uj;
import com.instabug.apm.vl;
import com.instabug.apm.zn;
import com.instabug.apm.zw;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;

import org.json.JSONObject;

public class GMMGroupInfo extends BaseActivity implements vl {
    /**
     * Set in onCreate and cleared in onDestroy, so it holds the running activity only between
     * those two calls.
     */
    public static vl instance = null;
    Context context;
    String groupId, groupName, createdBy;
    oz adapter;
    /**
     * Ids from the last loadGroupMembers call; loadMembers uses them to pick which contacts get a
     * row, and onCreate uses their count to decide on a network fetch.
     */
    private final Set<Integer> memberIds = new HashSet<>();
    /**
     * Backing list handed to the adapter; loadMembers clears and refills it on each call.
     */
    private final ArrayList<pb> selectedMembers = new ArrayList<>();
    private final ArrayList<pc> selectedMemberDetails = new ArrayList<>();
    public ArrayList<pd> contacts = new ArrayList<>();
    /**
     * Set only when loadGroupMembers finds group rows whose creator value equals
     * als.a(context).a(); it is never reset to false.
     */
    boolean isOwner = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gmmgroup_info);
        context = this;
        instance = this;
        readIntentExtras();
        // readIntentExtras has already called finish() for a missing id, so returning here skips
        // every step that would call Integer.parseInt(groupId) on null.
        if (groupId == null) {
            return;
        }

        setupHeader();
        setupCloseButton();
        // Called from the main thread, so runOnUiThread inside loadMembers runs its body at once,
        // and memberIds, isOwner and adapter are already set by the checks below.
        loadMembers();


        // Exactly one locally known member triggers a server fetch of the group; its success path
        // reloads the list through loadMembers.
        if(memberIds.size() == 1){
            showProgressDialog(getResources().getString(R.string.pls_wait));
            loadGroupInfo();
        }

        if (isOwner) {
            showDeleteButton();
        }

        // A second refresh of the same adapter 4000 ms later redraws rows without rebuilding them.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                adapter.notifyDataSetChanged();
            }
        }, 4000);
    }

    private void loadGroupInfo(){
        // Only the first callback parses a response; the next three each hide the progress dialog
        // and show their own message.
        zn.a(context).a(1, groupId, null, new aaq() {
            @Override
            public void a(int id, JSONObject headers, JSONObject response) {
                // Parsed with Gson into zw, and the status from b() is compared case-insensitively
                // with "success".
                zw gettingDetails = new Gson().fromJson(response.toString(), zw.class);
                if (gettingDetails.b().equalsIgnoreCase("success")) {
                    // The name, id and creator known from the intent and the local rows are
                    // written onto the parsed object before it is stored, so the stored record
                    // carries them.
                    gettingDetails.a().c(groupName);
                    gettingDetails.a().b(groupId);
                    gettingDetails.a().a(createdBy);

                    // Runs on the thread-pool executor; loadMembers is called only from its
                    // transactionSuccess, which re-queries and rebuilds the list.
                    new ro(context, "groups", gettingDetails.a(), new TransactionCallback() {
                        @Override
                        public void transactionSuccess(Object data) {
                            loadMembers();
                        }
                    }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                } else {
                    // The progress dialog is hidden here on a non-success status. The other
                    // failure callbacks also hide it before showing a message.
                    hideProgressDialog();
                    uj.a(context).c(getResources().getString(R.string.failed_group_info));
                }
            }

            @Override
            public void b(int id, JSONObject headers) {
                hideProgressDialog();
                uj.a(context).b(getResources().getString(R.string.check_network_connection));
            }

            @Override
            public void a(int id, JSONObject headers) {
                hideProgressDialog();
                uj.a(context).c(getResources().getString(R.string.time_out_error));
            }

            @Override
            public void b(int id, JSONObject headers, int statusCode, String decodedBody) {
                hideProgressDialog();
                uj.a(context).b(getResources().getString(R.string.server_error));
            }

            @Override
            public void a(int id, JSONObject headers, int statusCode, String decodedBody) {

            }
        });
    }

    private void showDeleteButton() {
        findViewById(R.id.tv_logout).setVisibility(View.VISIBLE);
        findViewById(R.id.tv_logout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String message = context.getResources().getString(R.string.group_delete_confirmation);
                // parseInt throws NumberFormatException if the id extra is not numeric.
                showDeleteConfirmation(context, message, Integer.parseInt(groupId), groupName);
            }
        });
    }

    private void loadMembers() {
        // Both loaders and the list rebuild run inside this block, so the rows are rebuilt
        // together with the ListView that shows them.
        runOnUiThread(new Runnable() {
            public void run() {
                // Fills memberIds first; loadContacts then rebuilds contacts, and only contacts
                // whose g() is in memberIds become rows.
                loadGroupMembers(context, Integer.parseInt(groupId));
                loadContacts();
                selectedMembers.clear();

                for (pd user : contacts) {
                    if (memberIds.contains(user.g())) {
                        pb temp = new pb();
                        temp.c(user.g());
                        temp.e(user.e());
                        temp.f(user.f());
                        temp.g(user.d());
                        temp.d(user.c());

                        // nextInt(34) gives 0 to 33, and 33 % 33 is 0, so lq falls in 0..32 with 0
                        // twice as likely as any other value.
                        int lq = new Random().nextInt(34);
                        if (lq > 32)
                            lq = (lq % 33);

                        temp.b(lq);
                        amh.a("msusername", user.e());
                        // selectedMembers is cleared before the loop, so each call rebuilds the
                        // rows.
                        selectedMembers.add(temp);
                    }
                }

                // A new adapter is made and set on every call, so the field always points to the
                // one the list shows.
                final ListView listview = (ListView) findViewById(R.id.members_list);
                adapter = new oz(getApplicationContext(), GMMGroupInfo.this, selectedMembers, selectedMemberDetails);
                listview.setAdapter(adapter);
                adapter.notifyDataSetChanged();
            }
        });
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                adapter.notifyDataSetChanged();
            }
        }, 4000);
        // Runs right after runOnUiThread returns; when called off the main thread the list may
        // still be rebuilding at this point.
        hideProgressDialog();
    }

    private void setupCloseButton() {
        findViewById(R.id.rightFrame).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                overridePendingTransition(R.anim.close_pop_up_entry, R.anim.close_pop_up_exit);
            }
        });
    }

    private void setupHeader() {
        ((ImageView) findViewById(R.id.rightImage)).setImageResource(R.drawable.ic_icn_x);
        findViewById(R.id.leftFrame).setVisibility(View.GONE);
        ((TextView) findViewById(R.id.title)).setText(groupName);
    }

    private void readIntentExtras() {
        Intent inint = getIntent();
        // Both extras are strings; groupId is later parsed to int, so it must hold digits.
        groupId = inint.getStringExtra("butler_selected_group_id");
        groupName = inint.getStringExtra("butler_selected_group_name");

        // finish() only schedules the close; onCreate stops early when the id is null.
        if (groupId == null) {
            finish();
        }

        if (aly.a(groupName)) {
            groupName = "";
        } else {
            // Upper-cases only the first character, for example "design team" becomes "Design
            // team"; the rest is left as is.
            groupName = groupName.substring(0, 1).toUpperCase() + groupName.substring(1);
        }
    }

    // show the delete group confirmation
    private void showDeleteConfirmation(Context context,
                                        String message,
                                        final int groupId,
                                        final String groupName) {
        // The confirmation is shown only when ama.a(context).a() is true; otherwise a no-internet
        // message is shown instead.
        if (ama.a(context).a()) {
            try {
                uj.a(this.context).a(message,
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The group id and name captured here are the method parameters,
                                // not the fields.
                                sendDeleteGroupRequest(groupId, groupName);
                            }
                        },
                        null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            String msgNI = context.getString(R.string.internet_not_available);
            uj.a(this.context).c(msgNI);
        }
    }

    private void sendDeleteGroupRequest(int groupId, String chatGroupId) {
        try {
            showProgressDialog(getResources().getString(R.string.pls_wait));
            JSONObject messageObj = new JSONObject();
            messageObj.putOpt("userid", als.a(context).a());
            // The id is sent as a string by concatenation, for example 42 becomes "42".
            messageObj.putOpt("targetgroupid", "" + groupId);
            messageObj.putOpt("username", als.a(context).j());
            messageObj.putOpt("firstname", als.a(context).f());
            messageObj.putOpt("lastname", als.a(context).g());

            messageObj.putOpt("message", alt.a(context.getString(R.string.group_no_chat_possible)));
            // Receives the group name, which sendDeleteGroupRequest gets as its chatGroupId
            // argument.
            messageObj.putOpt("targetchatgroup", chatGroupId);
            messageObj.putOpt("messageid", "" + amn.a());

            // The service is told which event to handle through "eventname", and the JSON payload
            // rides under an extra with the same key; b(int) hides the progress dialog shown
            // above.
            Intent msgIntent = new Intent(this, GMMChatService.class);
            msgIntent.putExtra("eventname", "deleteGroupFromDevice");
            msgIntent.putExtra("deleteGroupFromDevice", messageObj.toString());
            this.startService(msgIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private List<pd> loadGroupMembers(Context context, int taskId) {
        List<pd> members = new ArrayList<>();
        // Cleared before either query so ids from an earlier call never remain.
        memberIds.clear();

        Cursor membersCursor = context.getContentResolver().query(
                akg.c,
                new String[]{"my_groups_member_id", "my_groups_created_by"},
                "my_groups_id=" + taskId,
                null, null);

        // moveToFirst before getCount lets the do-while below read the first row without another
        // move.
        membersCursor.moveToFirst();

        int membersCount = membersCursor.getCount();
        Set<Integer> groupMemberMap = new HashSet<Integer>();

        if (membersCount > 0) {
            // The creator is read from the first row only; on the fallback path createdBy keeps
            // its earlier value.
            createdBy = membersCursor.getString(membersCursor.getColumnIndex("my_groups_created_by"));
            if (createdBy == null)
                createdBy = "";

            if (createdBy.equalsIgnoreCase(als.a(this.context).a())) {
                isOwner = true;
            }

            // A do-while is safe here because membersCount > 0 guarantees a current row; duplicate
            // ids collapse in both sets.
            do {
                int memberId = membersCursor.getInt(membersCursor.getColumnIndex("my_groups_member_id"));
                groupMemberMap.add(memberId);
                memberIds.add(memberId);
            } while (membersCursor.moveToNext());

            membersCursor.close();

        } else {
            membersCursor.close();
            // no group rows: fall back to the members of the task with this id
            Cursor cursor = context.getContentResolver().query(
                    akg.y,
                    new String[]{"member_id"}, "task_id='" + taskId + "'",
                    null,
                    null);

            cursor.moveToFirst();
            int cnt = cursor.getCount();
            // Cleared again so only task member ids remain, even when the task query returns no
            // rows.
            groupMemberMap.clear();
            memberIds.clear();

            if (cnt > 0) {
                do {
                    int memberId = cursor.getInt(cursor.getColumnIndex("member_id"));
                    groupMemberMap.add(memberId);
                    memberIds.add(memberId);
                } while (cursor.moveToNext());
            }
            cursor.close();
        }

        // On the first call contacts is still empty here, because loadContacts runs after this
        // method in loadMembers.
        for (pd user : contacts) {
            if (groupMemberMap.contains(user.g())) {
                members.add(user);
            }
        }

        return members;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
        overridePendingTransition(R.anim.close_pop_up_entry,
                R.anim.close_pop_up_exit);
    }

    @Override
    protected void onDestroy() {
        // Clears the static reference only if it still points to this activity, so a newer
        // GMMGroupInfo that replaced it stays set.
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }

    /**
     * Load all the contacts from the local db
     */
    private void loadContacts() {
        // Rebuilt from scratch on each call so repeated loads do not duplicate contacts.
        contacts.clear();

        Cursor cr = getContentResolver().query(
                akg.g, null,
                null, null, null);

        if (cr.getCount() > 0) {

            cr.moveToFirst();
            do {
                String userId = cr
                        .getString(cr
                                .getColumnIndex("contatcs_id"));

                String userName = cr
                        .getString(cr
                                .getColumnIndex("contatcs_name"));

                String firstName = cr
                        .getString(cr
                                .getColumnIndex("contatcs_first_name"));

                String lastName = cr
                        .getString(cr
                                .getColumnIndex("contatcs_last_name"));

                String dept = cr.getString(cr
                        .getColumnIndex("contatcs_last_dpt"));

                String checkFirstBlock = cr.getString(cr
                        .getColumnIndex("contatcs_profile_image"));

                // Names are chosen as "Ann Lee" when both parts pass the aly.a check, the single
                // passing part when only one does, and the stored contatcs_name otherwise.
                if (!aly.a(firstName)
                        && !aly.a(lastName)) {
                    userName = firstName + " " + lastName;
                } else if (aly.a(firstName) && !aly.a(lastName)) {
                    userName = lastName;
                } else if (aly.a(lastName) && !aly.a(firstName)) {
                    userName = firstName;
                }

                // trim removes stray spaces from the chosen name, for example " Lee" becomes
                // "Lee".
                userName = userName.trim();

                String status = cr
                        .getString(cr
                                .getColumnIndex("contatcs_status"));

                // Parsed before the check below, so any non-numeric contatcs_id throws here even
                // for a row that would be skipped.
                int userIdInt = Integer.parseInt(userId);
                // Rows whose id equals als.a(context).a(), ignoring case, are left out of
                // contacts.
                if (!userId.equalsIgnoreCase(als.a(context)
                        .a())) {
                    pd user = new pd(
                            userIdInt,
                            userName,
                            status,
                            dept,
                            checkFirstBlock);

                    user.c(firstName);
                    user.b(lastName);

                    contacts.add(user);
                }
            } while (cr.moveToNext());
        }
        cr.close();
    }

    @Override
    public void a(int from, int isBlocked, String blockedBy, String blockedWith, String blockedName, String taskType) {}

    @Override
    public void a(int requestType) {

    }

    /**
     * @param response 1 indicates the group was deleted, any other value a failure
     */
    @Override
    public void b(int response) {
        hideProgressDialog();
        // Only 1 counts as success; its message's click handler closes the activity, and any other
        // value shows the failure message and keeps it open.
        if (response == 1) {
            uj.a(context).a(getResources().getString(R.string.group_deleted_successfully), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        } else {
            uj.a(context).c(getResources().getString(R.string.group_deletion_failed));
        }
    }
}

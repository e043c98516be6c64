/*
 * Shows one chat group's members and, when the signed-in user created the group, edit and delete
 * controls. onCreate reads the group id and name from the intent, sets the title and asks
 * ChatGroupClient for the group under request code 510. onResponse parses the reply with Gson and
 * hands it to a DatabaseTask, whose callback rebuilds the member list from the local groups table
 * and the contact store. Deleting goes through a confirm dialog and an intent to GMMChatService,
 * and onCountChanged reports the outcome. Back, close and the post-delete OK each set a result
 * whose delete_flag tells the caller whether the group was removed.
 */
package com.caltebex.android.modules.contact_and_groups.activities;

import app.chat.model.ItemInfo;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.caltebex.android.R;
import com.elrevio.messageboxcore.apis_new.modules.contact_and_groups.get_group_members.GroupMemberResponse;
import com.elrevio.messageboxcore.backgroundprocesses.GMMChatService;
import com.elrevio.messageboxcore.db.model.TicketHeader;
import com.elrevio.messageboxcore.preferences.AppPreferences2;
import com.google.gson.Gson;

import app.api.ApiListener;

import ui2.BaseActivity;

import app.callbacks.CountListener;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import app.provider.DbUris;

import org.json.JSONObject;

import app.chat.mention.DialogHelper2;

import app.util.ChatTextUtils;
import app.util.AppLog;
import app.util.NetworkUtils;
import app.util.StringUtils;
import app.util.Base64Utils;

import app.chat.sync.MessageBoxStore;

import app.chatgroups.ChatGroupClient;

import app.background.DatabaseTask;

import group.members.GroupMemberAdapter;

public class GMMGroupInfo extends BaseActivity implements CountListener, ApiListener {

    String groupId, groupName, groupAdminId;
    Context context;
    RelativeLayout editLayout;
    /**
     * Member ids read as Integers from the local groups table; loadGroupMembership clears and
     * refills it, and populateMembersList uses it to choose which contacts become rows.
     */
    private final Set memberIds = new HashSet();
    /**
     * ItemInfo rows backing the list adapter, with the signed-in user's entry inserted at index 0.
     */
    private final ArrayList members = new ArrayList();
    /**
     * Holds every contact from MessageBoxStore, not only members; populateMembersList filters it
     * against memberIds.
     */
    public ArrayList<TicketHeader> dbMembers = new ArrayList<>();
    GroupMemberAdapter membersAdapter;
    /**
     * Static handle to the live screen as a CountListener, set in onCreate and cleared in
     * onDestroy.
     */
    public static CountListener currentInstance;
    /**
     * Only loadGroupMembership sets this, to true, when the group's creator id matches the
     * signed-in user id; nothing sets it back to false.
     */
    boolean isAdmin = false;
    ApiListener responseListener;
    /**
     * Stays false until the user confirms the success dialog after a delete; setDeleteResult
     * copies it into delete_flag.
     */
    boolean groupDeleted;

    private void finishAfterDelete(View view) {
        groupDeleted = true;
        setDeleteResult();
        finish();
    }

    private void onEditClicked(View view) { openEditGroupScreen(); }

    private void onDeleteClicked(View view) {
        String message = context.getResources().getString(R.string.group_delete_confirmation);
        showDeleteDialog(context, message, Integer.parseInt(groupId), groupName);
    }

    private void onCloseClicked(View view) {
        setDeleteResult();
        finish();
        // Called after finish so the screen closes with the pop-up exit animation.
        overridePendingTransition(R.anim.close_pop_up_entry, R.anim.close_pop_up_exit);
    }

    private void populateMembersList() {
        // groupId must hold decimal digits, as Integer.parseInt throws NumberFormatException
        // otherwise; the same holds wherever groupId is parsed below.
        loadGroupMembership(context, Integer.parseInt(groupId));
        if (groupAdminId == null) groupAdminId = "";
        dbMembers = MessageBoxStore.create(context).getContacts(context);
        // A member missing from the contact store gets no row. Example: memberIds {4, 9} and
        // contacts 4 and 7 give one row, for contact 4.
        for (TicketHeader entry : dbMembers) {
            if (memberIds.contains(entry.getId())) {
                ItemInfo item = new ItemInfo();
                item.setId(entry.getId());
                item.setTitle(entry.getFullName());
                item.setSubtitle(entry.getStatus());
                item.setDepartment(entry.getDepartment());
                item.setProfileImage(entry.getProfileImage());
                item.setFirstName(entry.getFirstName());
                item.setLastName(entry.getLastName());
                // groupAdminId is "" if the group query above found no row or a null column.
                if (groupAdminId.equalsIgnoreCase(String.valueOf(entry.getId())))
                    item.setSelected(true);
                members.add(item);
            }
        }
        // Entry built from the signed-in user's profile, shown at the top of the list
        ItemInfo admin = new ItemInfo();
        // Marks the user's own entry with the same rule that marks the creator among the other
        // rows.
        if (groupAdminId.equalsIgnoreCase(AppPreferences2.getInstance(context).getUserId()))
            admin.setSelected(true);
        // The entry carries the signed-in user's own id, so its picture and profile are that
        // user's, whether or not the user is the group admin.
        admin.setId(Integer.parseInt(AppPreferences2.getInstance(context).getUserId()));
        admin.setFirstName(AppPreferences2.getInstance(context).getFirstName());
        admin.setLastName(AppPreferences2.getInstance(context).getLastName());
        admin.setTitle(AppPreferences2.getInstance(context).getFullName());
        admin.setDepartment(AppPreferences2.getInstance(context).getUserDepartment());
        admin.setProfileImage(AppPreferences2.getInstance(context).getProfileImage());
        members.add(0, admin);
        ListView listViewMembers = findViewById(R.id.members_list);
        // A new adapter is built on each call and bound to the list, replacing any earlier one.
        membersAdapter = new GroupMemberAdapter(getApplicationContext(), GMMGroupInfo.this, members);
        listViewMembers.setAdapter(membersAdapter);
        membersAdapter.notifyDataSetChanged();
    }

    private void openEditGroupScreen() {
        Intent intent = new Intent(context, FavouritesCreateGroup.class);
        intent.putExtra("INTENT_EXTRA_GROUP_EDIT", true);
        // Capitalizes only the first character, so "sales team" becomes "Sales team"; the isEmpty
        // guard matters because substring(0, 1) on "" throws StringIndexOutOfBoundsException.
        intent.putExtra("INTENT_EXTRA_GROUP_NAME", groupName.isEmpty() ? groupName
                : String.valueOf(groupName.substring(0, 1).toUpperCase() + groupName.substring(1)));
        intent.putExtra("INTENT_EXTRA_GROUP_ID", Integer.parseInt(groupId));
        intent.putExtra("INTENT_EXTRA_GROUP_ADMIN", groupAdminId);
        context.startActivity(intent);
        // Finishing here removes this screen from the back stack, so leaving the editor does not
        // return to it.
        finish();
    }

    private void refreshGroupInfo() {
        // The list rebuild is posted to the UI thread, while the admin check and progress
        // dismissal below run on the calling thread.
        runOnUiThread(() -> populateMembersList());
        if (isAdmin) showAdminControls();
        hideProgressDialog();
    }

    private void setDeleteResult() {
        Intent resultData = new Intent();
        resultData.putExtra("delete_flag", groupDeleted);
        setResult(RESULT_OK, resultData);
    }

    /**
     * Connectivity is checked before any dialog. onDeleteClicked passes the group name as ownerId,
     * and sendDeleteGroupMessage sends that value as targetchatgroup.
     */
    private void showDeleteDialog(Context context, String message, int groupId, String ownerId) {
        if (NetworkUtils.getInstance(context).isConnected()) {
            try {
                DialogHelper2.create(this.context).showTwoOptions(message,
                        view -> onDeleteConfirmed(groupId, ownerId, view), null);
            } catch (Exception e) {
                // An exception while building or showing the dialog is logged, and no dialog
                // appears.
                AppLog.logException(e);
            }
        } else {
            // When offline, a network error is shown, and no delete is sent.
            DialogHelper2.create(this.context).showImportantMessage(
                    getResources().getString(R.string.check_network_connection));
        }
    }

    private void onDeleteConfirmed(int groupId, String ownerId, View view) {
        sendDeleteGroupMessage(groupId, ownerId);
    }

    private void sendDeleteGroupMessage(int groupId, String ownerId) {
        try {
            // This progress dialog is hidden by the callbacks that call hideProgressDialog,
            // including onCountChanged.
            showProgressDialog(getResources().getString(R.string.pls_wait));
            JSONObject json = new JSONObject();
            json.putOpt("userid", AppPreferences2.getInstance(context).getUserId());
            json.putOpt("targetgroupid", groupId + "");
            json.putOpt("username", AppPreferences2.getInstance(context).getUsername());
            json.putOpt("firstname", AppPreferences2.getInstance(context).getFirstName());
            json.putOpt("lastname", AppPreferences2.getInstance(context).getLastName());
            // The group-closed notice from resources is sent Base64-encoded as the message body.
            String elementIfEmpty = Base64Utils.encodeBase64(
                    context.getString(R.string.group_no_chat_possible));
            json.putOpt("message", elementIfEmpty);
            json.putOpt("targetchatgroup", ownerId);
            // A fresh id from ChatTextUtils tags this delete message.
            String lastMessageId = ChatTextUtils.generateUniqueId();
            json.putOpt("messageid", lastMessageId);
            Intent intent = new Intent(this, GMMChatService.class);
            // The service receives the event name and the JSON text, stored under a key equal to
            // that name.
            intent.putExtra("eventname", "deleteGroupFromDevice");
            intent.putExtra("deleteGroupFromDevice", json.toString());
            startService(intent);
        } catch (Exception e) {
            AppLog.logException(e);
        }
    }

    private void requestGroupInfo() {
        showProgressDialog(getResources().getString(R.string.pls_wait));
        // 510 is the request code that onResponse checks to recognise this reply.
        ChatGroupClient.getInstance(context).getChatGroup(510, groupId, null, responseListener);
    }

    @Override
    public void onResponse(int method, JSONObject requestBody, JSONObject request) {
        // Replies for any other request code are ignored, and the progress dialog stays up for
        // them.
        if (method != 510) return;
        hideProgressDialog();
        Gson gson = new Gson();
        GroupMemberResponse groupResponse = gson.fromJson(request.toString(),
                GroupMemberResponse.class);
        // The name and id come from this screen, not the server. The admin id is taken from the
        // first data entry and stays unset when data is empty.
        if (groupResponse.getStatus().equalsIgnoreCase("success")) {
            groupResponse.getResult().setGroupName(groupName);
            groupResponse.getResult().setGroupId(groupId);
            if (!groupResponse.getResult().getData().isEmpty())
                groupResponse.getResult().setAdminId(
                        groupResponse.getResult().getData().get(0).getAdminUserId());
            // THREAD_POOL_EXECUTOR lets this task run alongside other AsyncTasks instead of
            // waiting on the serial default; onGroupSaved runs once it completes.
            new DatabaseTask(context, "groups", groupResponse.getResult(),
                    GMMGroupInfo.this::onGroupSaved).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            hideProgressDialog();
            DialogHelper2.create(context).showMessage(getResources().getString(R.string.failed_group_info));
        }
    }

    private void onGroupSaved(Object result) { refreshGroupInfo(); }

    @Override
    public void onCountChanged(int count) {
        hideProgressDialog();
        // Only a count of exactly 1 counts as success; 0, 2 or any other value shows the failure
        // message and leaves the screen open.
        if (count == 1) {
            DialogHelper2.create(context).showMessageWithOk(
                    getResources().getString(R.string.group_deleted_successfully),
                    view -> finishAfterDelete(view));
        } else {
            DialogHelper2.create(context).showMessage(getResources().getString(R.string.group_deletion_failed));
        }
    }

    @Override
    public void onNetworkError(int method, JSONObject requestBody) {
        hideProgressDialog();
        DialogHelper2.create(context).showImportantMessage(
                getResources().getString(R.string.check_network_connection));
    }

    @Override
    public void onErrorResponse(int method, JSONObject requestBody, int status, String error) {
        hideProgressDialog();
        DialogHelper2.create(context).showImportantMessage(getResources().getString(R.string.server_error));
    }

    @Override
    public void onAuthError(int method, JSONObject requestBody, int status, String error) {}

    @Override
    public void onTimeout(int method, JSONObject requestBody) {
        hideProgressDialog();
        DialogHelper2.create(context).showMessage(getResources().getString(R.string.time_out_error));
    }

    private void readIntentExtras() {
        Intent intent = getIntent();
        groupId = intent.getStringExtra("butler_selected_group_id");
        groupName = intent.getStringExtra("butler_selected_group_name");
        if (groupId == null) finish();
        // A null or empty name becomes "", so the isEmpty and substring calls in initViews and
        // openEditGroupScreen never receive null.
        if (StringUtils.isEmptyOrNull(groupName)) groupName = "";
    }

    /**
     * Edit and delete appear only for the creator: rl_edit opens the editor and tv_logout starts
     * the delete confirmation.
     */
    private void showAdminControls() {
        findViewById(R.id.rl_edit).setVisibility(View.VISIBLE);
        findViewById(R.id.rl_edit).setOnClickListener(view -> onEditClicked(view));
        findViewById(R.id.tv_logout).setVisibility(View.VISIBLE);
        findViewById(R.id.tv_logout).setOnClickListener(view -> onDeleteClicked(view));
    }

    private void setupRightFrameClick() {
        findViewById(R.id.rightFrame).setOnClickListener(view -> onCloseClicked(view));
    }

    /**
     * The title uses the same first-letter capitalization as openEditGroupScreen.
     */
    private void initViews() {
        editLayout = (RelativeLayout) findViewById(R.id.rl_edit);
        ((ImageView) findViewById(R.id.rightImage)).setImageResource(R.drawable.ic_icn_x);
        findViewById(R.id.leftFrame).setVisibility(View.GONE);
        ((TextView) findViewById(R.id.title)).setText(groupName.isEmpty() ? groupName
                : String.valueOf(groupName.substring(0, 1).toUpperCase() + groupName.substring(1)));
    }

    private void loadGroupMembership(Context context, int groupId) {
        memberIds.clear();
        // Each row for this group id is one member; the creator column is read from the first row
        // only.
        Cursor cursor = context.getContentResolver().query(
                DbUris.MY_GROUPS_URI,
                new String[]{"my_groups_member_id", "my_groups_created_by"},
                "my_groups_id=?", new String[]{groupId + ""}, null);
        // With no cursor, memberIds stays empty and groupAdminId keeps its prior value, which
        // populateMembersList turns into "" when null.
        if (cursor == null) return;
        // The do-while below reads the first row before moveToNext advances, so a single-row
        // result still yields one member.
        cursor.moveToFirst();
        if (cursor.getCount() > 0) {
            groupAdminId = cursor.getString(cursor.getColumnIndexOrThrow("my_groups_created_by"));
            if (groupAdminId == null) groupAdminId = "";
            // The comparison ignores case, and a match is the only path that makes isAdmin true.
            if (groupAdminId.equalsIgnoreCase(AppPreferences2.getInstance(this.context).getUserId()))
                isAdmin = true;
            do {
                int memberId = cursor.getInt(cursor.getColumnIndexOrThrow("my_groups_member_id"));
                memberIds.add(memberId);
            } while (cursor.moveToNext());
        }
        cursor.close();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gmmgroup_info);
        context = this;
        currentInstance = this;
        responseListener = this;
        readIntentExtras();
        initViews();
        setupRightFrameClick();
        requestGroupInfo();
    }

    @Override
    protected void onDestroy() {
        // Clears the static only when it still refers to this activity, so destroying an older
        // screen does not wipe a newer screen's registration.
        if (currentInstance == this) currentInstance = null;
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // setResult must run before super.onBackPressed finishes the activity, or the caller would
        // not receive delete_flag.
        setDeleteResult();
        super.onBackPressed();
        overridePendingTransition(R.anim.close_pop_up_entry, R.anim.close_pop_up_exit);
    }
}

/*
 * Edits or creates a chat group's member list on one screen. On creation it reads the group from
 * the launching Intent and loads every stored contact. It then fills a selected adapter with the
 * current members: from the local my_groups table in edit mode, otherwise from
 * FavouritesAddGroupMembers.selectedMembers. An available adapter gets the remaining contacts,
 * minus the current user. Typing in the search field switches the list to the filtered available
 * contacts, and the add button moves the tapped contact into the selected list. Confirm sends a
 * create or update request, and onResponse routes replies by request code, storing the group, its
 * messages and a chat-list row before closing. In edit mode, fewer than two stored members
 * triggers one group fetch, after which the adapters are rebuilt.
 */
package com.caltebex.android.modules.contact_and_groups.activities;

import adapters.GroupMemberAdapter;

import app.api.ApiListener;
import app.background.DatabaseTask;
import app.background.LoadLatestTask;
import app.background.MessageBoxStore;
import app.callbacks.NavigationListener;
import app.chat.ChatMessage;
import app.chat.ChatMessageStore;
import app.chatgroups.ChatGroupClient;
import app.event.bus.MessageWrapper;
import app.chat.model.ItemDetails;
import app.chat.model.ItemInfo;
import app.melrivio.MelriVioUpdater;
import app.provider.DbUris;
import app.chat.mention.DialogHelper2;
import app.chat.mention.MenuNavigator;
import app.util.AppLog;
import app.util.DateTimeUtils;
import app.util.NetworkUtils;
import app.util.StringUtils;
import app.util.WindowPreferences;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.caltebex.android.R;
import com.elrevio.messageboxcore.apis_new.modules.contact_and_groups.create_group.CreateGroupResponse;
import com.elrevio.messageboxcore.apis_new.modules.contact_and_groups.get_favourite_list.ChatGroupListItem;
import com.elrevio.messageboxcore.apis_new.modules.contact_and_groups.get_group_members.GroupMemberResponse;
import com.elrevio.messageboxcore.db.db_methods.LocationDbReader;
import com.elrevio.messageboxcore.preferences.AppPreferences2;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import ui2.BaseActivity;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FavouritesEditGroupMembers extends BaseActivity implements NavigationListener, ApiListener {
    /**
     * Request codes passed to ChatGroupClient; onResponse compares the returned code against them
     * to choose the create, fetch or edit branch.
     */
    private static final int REQUEST_CODE_GET_CHAT_GROUP = 509;
    private static final int CREATE_CHAT_GROUP_REQ_CODE = 511;
    private static final int EDIT_CHAT_GROUP_REQ_CODE = 512;

    /**
     * Set in onCreate to the most recently created instance and cleared again in onDestroy.
     */
    public static NavigationListener instance;

    // Intent extras
    private static final String INTENT_EXTRA_GROUP_NAME = "INTENT_EXTRA_GROUP_NAME";
    private static final String INTENT_EXTRA_GROUP_EDIT = "INTENT_EXTRA_GROUP_EDIT";
    private static final String INTENT_EXTRA_GROUP_ID = "INTENT_EXTRA_GROUP_ID";
    private static final String INTENT_EXTRA_GROUP_ADMIN = "INTENT_EXTRA_GROUP_ADMIN";

    // UI references
    private Context context;
    private RelativeLayout outerLayout;
    private LinearLayout tabBar;
    private EditText searchField;
    private ListView participantList;

    // Group state
    String groupName;
    private boolean isEditMode;
    /**
     * Stays -1 when the Intent carries no group id; it is sent as a string in both the fetch and
     * the update request.
     */
    private int groupId;
    String adminId;
    /**
     * Set true after a successful group fetch so the second setupAdapters run does not fetch
     * again, even if fewer than two members are still stored.
     */
    boolean groupFetched;

    // Contacts
    private ArrayList<ItemDetails> allContacts;
    /**
     * Contacts not yet in the group. loadAvailableContacts clears and refills it, the add button
     * removes from it, and removing a member appends to it.
     */
    public ArrayList<ItemDetails> availableContactList = new ArrayList<>();
    private GroupMemberAdapter availableAdapter;
    private GroupMemberAdapter selectedAdapter;
    /**
     * Contact picked by a single tap, waiting for the add button; filterContacts resets it on
     * every text change.
     */
    private ItemDetails selectedContact;

    /**
     * Always this activity; handed to ChatGroupClient as the callback for every request.
     */
    private ApiListener listener;
    /**
     * Created lazily by showEventDialog and reused for later events.
     */
    MelriVioUpdater eventDialog;

    @Override
    protected void onCreate(Bundle b) {
        super.onCreate(b);
        setContentView(R.layout.fav_add_group_members);
        context = this;

        // Must run before initializeViews, which puts groupName into the title.
        extractIntentState();
        initializeViews();
        setupClickListeners();
        listener = this;
        instance = this;
        allContacts = new ArrayList<>();
        // allContacts must be filled before setupAdapters, because loadGroupMembers finds members
        // by matching ids against this list.
        allContacts = loadAllContacts();
        // listener is assigned above, so a group fetch started from here already has its callback.
        setupAdapters();
        setupSearchWatcher();
        MenuNavigator.create(this, 9).bindMenu();
    }

    /**
     * Reads group name, edit mode flag, group id and admin id from the launching Intent.
     */
    private void extractIntentState() {
        groupName = getIntent().getStringExtra(INTENT_EXTRA_GROUP_NAME);
        isEditMode = getIntent().getBooleanExtra(INTENT_EXTRA_GROUP_EDIT, false);
        groupId = getIntent().getIntExtra(INTENT_EXTRA_GROUP_ID, -1);
        adminId = getIntent().getStringExtra(INTENT_EXTRA_GROUP_ADMIN);
    }

    /**
     * Wires up the back, confirm, and add buttons.
     */
    private void setupClickListeners() {
        findViewById(R.id.leftFrame).setOnClickListener(this::onLeftFrameClick);
        findViewById(R.id.rightFrame).setOnClickListener(this::onCreateClick);
        findViewById(R.id.add).setOnClickListener(this::onAddClick);

        // Runs on every layout pass, so the tab bar reacts as the keyboard opens and closes.
        outerLayout.getViewTreeObserver().addOnGlobalLayoutListener(this::updateTabBarVisibility);
    }

    /**
     * Live-filters the available list as the user types in the search field.
     */
    private void setupSearchWatcher() {
        searchField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Also fires for programmatic setText calls from selectContact and
                // removeSelectedContact, not only for typing.
                filterContacts(searchField.getText());
            }

            @Override
            public void afterTextChanged(Editable s) {}
        });
    }

    private void initializeViews() {
        TextView titleView = findViewById(R.id.title);
        setOfflineText(titleView, groupName);

        outerLayout = findViewById(R.id.outer_layout);
        tabBar = findViewById(R.id.tab_bar);

        ImageView leftImage = findViewById(R.id.leftImage);
        leftImage.setImageResource(R.drawable.ic_icn_x);

        ImageView rightImage = findViewById(R.id.rightImage);
        rightImage.setImageResource(R.drawable.ic_icn_tick);

        searchField = findViewById(R.id.filter_participants);

        participantList = findViewById(R.id.addGroupList);
        // The list shows this view whenever its current adapter has no rows.
        participantList.setEmptyView(findViewById(R.id.no_result_list));
    }

    private void onCreateClick(View view) {

        // When the local store reports true for this name and group id, only a message is shown
        // and no request is sent.
        if (LocationDbReader.getInstance(context).isGroupNameDifferent(groupName, String.valueOf(groupId))) {
            DialogHelper2.create(context).showMessage(getResources().getString(R.string.group_name_error_msg2));
            return;
        }

        if (NetworkUtils.getInstance(getApplicationContext()).isConnected()) {
            HashSet<ItemInfo> selectedInfos = new HashSet<>();
            // The selected list needs at least two entries; the current user is not counted here
            // because submitGroupRequest adds them. One selected contact shows the error.
            boolean isMinGroupMembers = selectedAdapter.getCount() > 1;
            ItemInfo itemInfo;
            if (isMinGroupMembers) {
                for (int i = 0; i < selectedAdapter.getCount(); i++) {
                    ItemDetails item = (ItemDetails) selectedAdapter.getItem(i);
                    itemInfo =
                            new ItemInfo(
                                    item.getId(),
                                    item.getTitle(),
                                    item.getStatus(),
                                    item.getDepartment(),
                                    item.getProfileImage());
                    itemInfo.setFirstName(item.getFirstName());
                    selectedInfos.add(itemInfo);
                }
                submitGroupRequest(this, selectedInfos, groupName);
            } else {
                DialogHelper2.create(context).showMessage(context.getString(R.string.group_create_error_msg));
            }
        } else {
            String noInternetMessage = getString(R.string.internet_not_available);
            DialogHelper2.create(context).showMessage(noInternetMessage);
        }
    }

    private void onAddClick(View view) {
        // Adding is allowed while the count is 0 to 248, so the list tops out at 249; at 248 one
        // more add brings it to 249, then further adds show the message.
        if (selectedAdapter.getCount() < 249) {
            // Does nothing when no contact has been tapped since the last text change.
            removeSelectedContact();
        } else {
            DialogHelper2.create(context).showMessage(getApplicationContext().getString(R.string.more_than_19));

        }
    }

    /**
     * Passes the event's value to the navigation badge updater, creating it on first use.
     *
     * @param wrapper received event
     */
    private void showEventDialog(MessageWrapper wrapper) {
        if (eventDialog == null) {
            eventDialog = new MelriVioUpdater((Activity) context);
        }
        // Each event's value is passed on; only the first event creates the updater.
        eventDialog.updateCounts(wrapper.value);
    }

    private void selectContact(ItemDetails contactDetail) {
        // setText fires filterContacts synchronously, which switches to the available list and
        // clears selectedContact.
        searchField.setText(contactDetail.getTitle());
        // Must come after setText, otherwise the reset in filterContacts would discard the pick.
        selectedContact = contactDetail;
    }

    private void setupAdapters() {
        // Contacts not in the group. Taps only select, removal is ignored and delete buttons are
        // hidden.
        availableAdapter = new GroupMemberAdapter(this, new GroupMemberAdapter.GroupMemberListener() {
            @Override
            public void onMemberSelected(ItemDetails contact) {
                selectContact(contact);
            }

            @Override
            public void onMemberRemoved(ItemDetails contact) {
            }
        });
        availableAdapter.hideDeleteButtons();
        // Current members. Removing one returns it to the available side.
        selectedAdapter = new GroupMemberAdapter(this, new GroupMemberAdapter.GroupMemberListener() {
            @Override
            public void onMemberSelected(ItemDetails contact) {
                selectContact(contact);
            }

            @Override
            public void onMemberRemoved(ItemDetails contact) {
                // A member removed from the group goes back into the available adapter.
                // It is also added back to availableContactList, so later rebuilds keep it.
                availableContactList.add(contact);
                availableAdapter.addMember(contact);
            }
        });

        // Ids already shown as members, kept out of the available list so no contact appears on
        // both sides.
        ArrayList<Integer> excludedIds = new ArrayList<>();

        if (isEditMode) {
            List<ItemDetails> groupMembers = loadGroupMembers(this, groupId);
            // Fetches from the server when the local table holds fewer than two members. On
            // success onGroupMembersLoaded calls this method again, rebuilding both adapters from
            // scratch with the stored data.
            if (groupMembers.size() < 2 && !groupFetched) {
                fetchGroupInfo();
            }

            for (ItemDetails member : groupMembers) {
                selectedAdapter.addMember(member);
                excludedIds.add(member.getId());
            }
        } else {
            // Shared static set filled by the other activity; null means nothing was preselected.
            HashSet<ItemDetails> selectedMembers = FavouritesAddGroupMembers.selectedMembers;
            if (selectedMembers != null) {
                for (ItemDetails member : selectedMembers) {
                    selectedAdapter.addMember(member);
                    excludedIds.add(member.getId());
                }
            }
        }

        // The member list is shown first; typing switches to the available one.
        participantList.setAdapter(selectedAdapter);

        // Fills availableContactList, which the freshly created available adapter then receives.
        loadAvailableContacts(excludedIds);
        availableAdapter.addMembers(availableContactList);

    }

    /**
     * Fills the available contact list with all contacts except the current user
     * and the contacts whose IDs are in the exclusion list.
     *
     * @param exclusionList list of contact IDs to exclude from the result
     */
    private void loadAvailableContacts(ArrayList<Integer> exclusionList) {
        // Cleared first because setupAdapters can run twice, which would otherwise duplicate
        // contacts.
        availableContactList.clear();
        Cursor contactCursor =
                getContentResolver().query(DbUris.CONTACTS_URI, null, null, null, null);

        // A null cursor counts as zero rows, so the loop is skipped and nothing is added.
        int contactCount = contactCursor != null ? contactCursor.getCount() : 0;

        if (contactCount > 0) {
            contactCursor.moveToFirst();
            do {
                String contactId = contactCursor.getString(contactCursor.getColumnIndexOrThrow("contatcs_id"));
                String contactName = contactCursor.getString(contactCursor.getColumnIndexOrThrow("contatcs_name"));
                String contactFirstName = contactCursor.getString(contactCursor.getColumnIndexOrThrow("contatcs_first_name"));
                String contactLastName = contactCursor.getString(contactCursor.getColumnIndexOrThrow("contatcs_last_name"));
                String contactDepartment = contactCursor.getString(contactCursor.getColumnIndexOrThrow("contatcs_last_dpt"));
                String profileImageUrl = contactCursor.getString(contactCursor.getColumnIndexOrThrow("contatcs_profile_image"));

                // Name rules, checked in order: first and last name gives "First Last"; only one
                // of them gives that one alone; if both are empty, the stored contact name is
                // kept. For example, "Ann" and "Lee" become "Ann Lee". A null name becomes empty
                // on the next line.
                if (!StringUtils.isEmptyOrNull(contactFirstName) && !StringUtils.isEmptyOrNull(contactLastName))
                    contactName = contactFirstName + " " + contactLastName;
                else if (StringUtils.isEmptyOrNull(contactFirstName) && !StringUtils.isEmptyOrNull(contactLastName))
                    contactName = contactLastName;
                else if (StringUtils.isEmptyOrNull(contactLastName) && !StringUtils.isEmptyOrNull(contactFirstName))
                    contactName = contactFirstName;
                contactName = contactName != null ? contactName.trim() : "";
                String contactStatus = contactCursor.getString(contactCursor.getColumnIndexOrThrow("contatcs_status"));

                // The id column must hold an integer string; Integer.parseInt throws otherwise and
                // stops the loop.
                int id = Integer.parseInt(contactId);
                // The current user is matched as a case-insensitive string, while excluded members
                // are matched by integer id.
                if (!contactId.equalsIgnoreCase(AppPreferences2.getInstance(context).getUserId())
                        && !exclusionList.contains(Integer.parseInt(contactId))) {
                    ItemDetails obj = new ItemDetails(id, contactName, contactStatus, contactDepartment, profileImageUrl);

                    obj.setFirstName(contactFirstName);
                    obj.setLastName(contactLastName);
                    availableContactList.add(obj);
                }

            } while (contactCursor.moveToNext());
        }
        if (contactCursor != null) {
            contactCursor.close();
        }
    }

    // =========================================================================
    // Group members loading
    // =========================================================================

    /**
     * Returns all contacts belonging to the given chat group.
     *
     * @param context application context
     * @param groupId target group identifier
     * @return list of group member contacts
     */
    private List<ItemDetails> loadGroupMembers(Context context, int groupId) {
        // Members are matched against allContacts, so ids with no stored contact are dropped, and
        // results follow allContacts order rather than table order.
        List<ItemDetails> matchingContacts = new ArrayList<>();

        Cursor cursor =
                context.getContentResolver()
                        .query(
                                DbUris.MY_GROUPS_URI,
                                new String[] {"my_groups_member_id"},
                                "my_groups_id=?",
                                new String[] {String.valueOf(groupId)},
                                null);

        // The cursor is closed on both the empty and the non-empty path.
        if ((cursor != null ? cursor.getCount() : 0) > 0) {
            cursor.moveToFirst();

            // Collect all member IDs in this group
            Set<Integer> groupMemberIds = new HashSet<>();
            do {
                groupMemberIds.add(
                        cursor.getInt(cursor.getColumnIndexOrThrow("my_groups_member_id")));
            } while (cursor.moveToNext());
            cursor.close();

            // Match member IDs against the full contact list
            for (ItemDetails contact : allContacts) {
                if (groupMemberIds.contains(contact.getId())) {
                    matchingContacts.add(contact);
                }
            }
        } else if (cursor != null) {
            cursor.close();
        }
        return matchingContacts;
    }

    /** Updates the chat list entry of a group conversation, or inserts it if it does not exist yet. */
    private void saveGroupChatEntry(
            String chatId, String latestMessage, String groupName, String groupId) {
        // Keeps one chat-list row per group chat: an existing row gets an update, otherwise a new
        // row is inserted.
        ContentResolver contentResolver = getApplicationContext().getContentResolver();
        Uri chatUri = DbUris.CHATS_URI;

        // Count existing messages for this chat to increment the count
        Cursor existingCursor =
                contentResolver.query(chatUri, null, "chat_id=?", new String[] {chatId}, null);

        int messageCount = 0;
        if (existingCursor != null) {
            if (existingCursor.getCount() > 0) {
                existingCursor.moveToFirst();
                // Only the first matching row's count is read; it stays 0 when no row exists.
                messageCount = existingCursor.getInt(existingCursor.getColumnIndexOrThrow("msg_count"));
            }
            existingCursor.close();
        }

        // Build the metadata for this message
        ContentValues values = new ContentValues();
        values.put("chat_read_unread", "Read");
        values.put("chat_content", latestMessage);
        values.put("chat_time", DateTimeUtils.currentDateTimeString());
        // With an existing count of 3, the update writes 4.
        values.put("msg_count", messageCount + 1);
        values.put("chat_target_group_name", groupName);

        // Update if the entry exists, otherwise insert a new row
        int rowsUpdated =
                getApplicationContext()
                        .getContentResolver()
                        .update(chatUri, values, "chat_id=?", new String[] {chatId});

        // No row updated means none exists for this chat id, so the values gain creation fields
        // and are inserted with msg_count reset to 1.
        if (rowsUpdated <= 0) {
            values.put("chat_id", chatId);
            values.put("chat_category_id", -1);
            values.put("chat_status", "Closed");
            values.put("msg_count", 1);
            values.put("chat_origin_user_name", AppPreferences2.getInstance(context).getUsername());
            values.put("chat_target_group_id", groupId);
            values.put("chat_target_group_type", "PRIVATE");
            values.put("profile_pic", "empty");
            values.put("color_code", -1);
            values.put("chat_type", "GROUP");

            try {
                // A failed insert is logged and not rethrown, so the caller continues.
                getApplicationContext().getContentResolver().insert(chatUri, values);
            } catch (Exception e) {
                AppLog.logException(e);
            }
            values.clear();
        }
    }

    /** Moves the currently selected contact from the available list into the group member list. */
    private void removeSelectedContact() {
        if (selectedContact != null) {
            selectedAdapter.addMember(selectedContact);
            // Re-setting the adapter brings the member list back into view after the search
            // switched to the available list.
            participantList.setAdapter(selectedAdapter);

            // Removes only the first contact with the same id. The break is needed because
            // changing the list during a for-each would throw ConcurrentModificationException on
            // the next step.
            for (ItemDetails contact : availableContactList) {
                if (contact.getId() == selectedContact.getId()) {
                    availableContactList.remove(contact);
                    break;
                }
            }

            // The available adapter is emptied and refilled so it reflects the shortened list.
            availableAdapter.clearMembers();
            availableAdapter.addMembers(availableContactList);
            selectedContact = null;
            // Clearing the field fires filterContacts, which shows the member list again.
            searchField.setText("");
        }
    }

    // =========================================================================
    // Group info / member API calls
    // =========================================================================

    private void fetchGroupInfo() {
        showProgress(getResources().getString(R.string.pls_wait));
        // The progress dialog started here is hidden in onGroupMembersLoaded or in the failure and
        // error callbacks.
        ChatGroupClient.getInstance(context).getChatGroup(REQUEST_CODE_GET_CHAT_GROUP, groupId + "", null, listener);
    }

    /**
     * The data argument is not read; setupAdapters reloads the members from the table the
     * DatabaseTask has just written.
     */
    private void onGroupMembersLoaded(Object data) {
        setupAdapters();
        hideProgress();
    }

    private void finishOnCreated(View view) {
        finish();
    }

    private void finishOnUpdated(View view) {
        finish();
    }

    private void onLeftFrameClick(View view) {
        finish();
    }

    /**
     * Shows the group member list when the filter text is blank, otherwise shows the
     * available contacts filtered by the text; the single-tap selection is cleared.
     *
     * @param filterText characters to match against the available contacts
     */
    private void filterContacts(CharSequence filterText) {
        // Whitespace-only text counts as blank, so "  " shows the member list.
        if ("".equalsIgnoreCase(filterText.toString().trim())) {
            participantList.setAdapter(selectedAdapter);
        } else {
            participantList.setAdapter(availableAdapter);
            // Android filters run asynchronously, so the visible rows may update after this call
            // returns.
            availableAdapter.getFilter().filter(filterText);
            availableAdapter.notifyDataSetChanged();
        }
        // Any text change drops the pending tap, so the add button only acts on a contact tapped
        // after the last edit.
        selectedContact = null;
    }

    /**
     * Applies the same name rules as loadAvailableContacts but with no exclusions, so the current
     * user is included; the local list is separate from the field of the same name.
     */
    private ArrayList<ItemDetails> loadAllContacts() {
        ArrayList<ItemDetails> availableContactList = new ArrayList<>();

        Cursor contactCursor =
                getContentResolver().query(DbUris.CONTACTS_URI, null, null, null, null);

        int contactCount = contactCursor != null ? contactCursor.getCount() : 0;

        if (contactCount > 0) {
            contactCursor.moveToFirst();
            do {
                String contactId = contactCursor.getString(contactCursor.getColumnIndexOrThrow("contatcs_id"));
                String contactName = contactCursor.getString(contactCursor.getColumnIndexOrThrow("contatcs_name"));
                String contactFirstName = contactCursor.getString(contactCursor.getColumnIndexOrThrow("contatcs_first_name"));
                String contactLastName = contactCursor.getString(contactCursor.getColumnIndexOrThrow("contatcs_last_name"));
                String contactDepartment = contactCursor.getString(contactCursor.getColumnIndexOrThrow("contatcs_last_dpt"));
                String profileImageUrl = contactCursor.getString(contactCursor.getColumnIndexOrThrow("contatcs_profile_image"));

                if (!StringUtils.isEmptyOrNull(contactFirstName) && !StringUtils.isEmptyOrNull(contactLastName))
                    contactName = contactFirstName + " " + contactLastName;
                else if (StringUtils.isEmptyOrNull(contactFirstName) && !StringUtils.isEmptyOrNull(contactLastName))
                    contactName = contactLastName;
                else if (StringUtils.isEmptyOrNull(contactLastName) && !StringUtils.isEmptyOrNull(contactFirstName))
                    contactName = contactFirstName;
                contactName = contactName != null ? contactName.trim() : "";
                String contactStatus = contactCursor.getString(contactCursor.getColumnIndexOrThrow("contatcs_status"));

                int id = Integer.parseInt(contactId);
                ItemDetails obj = new ItemDetails(id, contactName, contactStatus, contactDepartment, profileImageUrl);
                obj.setFirstName(contactFirstName);
                obj.setLastName(contactLastName);
                availableContactList.add(obj);
            } while (contactCursor.moveToNext());
        }

        if (contactCursor != null) {
            contactCursor.close();
        }

        return availableContactList;
    }

    @Override
    public void onNext() {

    }

    @Override
    public void onPrevious() {

        // Restarts and runs the shared task only when it is not already running, so repeated calls
        // during a run do nothing.
        if (LoadLatestTask.getInstance(context).getStatus() !=
                AsyncTask.Status.RUNNING) {
            //Restart the task and execute again
            LoadLatestTask.getInstance(context).restart();
            LoadLatestTask.getInstance(context).execute();
        }
    }

    @Override
    public void onResponse(final int requestCode, JSONObject request, JSONObject response) {

        if (requestCode == CREATE_CHAT_GROUP_REQ_CODE) {
            CreateGroupResponse resp = new Gson().fromJson(response.toString(), CreateGroupResponse.class);
            // Any other status only hides the progress dialog, with no message shown.
            if (resp.getStatus().equalsIgnoreCase("success")) {

                //update in my_groups table

                if (!StringUtils.isEmptyOrNull(resp.getResult().getData().getMessageId())) {

                    // The group and its messages are stored only when the reply carries a message
                    // id; otherwise the dialog below still appears.
                    ChatGroupListItem group = new ChatGroupListItem(
                            resp.getResult().getData().getGroupId(),
                            AppPreferences2.getInstance(context).getUserId(),
                            resp.getResult().getData().getUsersCount(),
                            resp.getResult().getData().getGroupName());

                    MessageBoxStore.getInstance(context).saveGroup(group);

                    try {
                        JSONArray msgAr = response.getJSONObject("result").getJSONObject("data").getJSONArray("messageList");
                        if (msgAr.length() > 0) {
                            for (int i = 0; i < msgAr.length(); i++) {

                                ChatMessage groupMessage = new ChatMessage();
                                // The chat id is "00" followed by the group id, so group 42 gives
                                // "0042"; saveGroupChatEntry uses the same id.
                                groupMessage.setChatId("00" + resp.getResult().getData().getGroupId());
                                groupMessage.setMessageId(msgAr.getJSONObject(i).getString("messageid"));
                                groupMessage.setChatMessage(msgAr.getJSONObject(i).getString("message"));
                                groupMessage.setFromOrMe(1);
                                groupMessage.setButlerOrCustomer(0);
                                groupMessage.setSerialNo(1);
                                groupMessage.setRead(true);
                                groupMessage.setSendStatus(1);
                                groupMessage.setOriginUserId(AppPreferences2.getInstance(context).getUserId());
                                groupMessage.setMetadataFlag(1);
                                groupMessage.setChatMetadata(msgAr.getJSONObject(i).getJSONObject("chatMetaData").toString());
                                JSONObject metaObject = msgAr.getJSONObject(i).getJSONObject("chatMetaData");
                                groupMessage.setEventType(metaObject.getString("eventType"));
                                boolean val = false;
                                // The flag passed to insertMessageIfAbsent is true only for the
                                // groupMembersAdded event type, compared case-insensitively.
                                if (metaObject.getString("eventType").equalsIgnoreCase("groupMembersAdded")) {
                                    val = true;

                                }
                                ChatMessageStore.getInstance().insertMessageIfAbsent(context, groupMessage, val);
                                // Runs once per message, so the row count grows per message: two
                                // messages on a new chat insert 1, then update to 2.
                                saveGroupChatEntry("00" + resp.getResult().getData().getGroupId(), resp.getResult().getData().getChatMessage(), resp.getResult().getData().getGroupName(), resp.getResult().getData().getGroupId());
                            }
                        }

                    } catch (JSONException e) {
                        AppLog.logException(e);
                    }

                }

                hideProgress();

                // Pressing OK calls finishOnCreated, which closes the activity.
                DialogHelper2.create(context).showMessageWithOk(context.getResources().getString(R.string.group_created_sucess), this::finishOnCreated);
            } else {
                hideProgress();
            }
        } else if (requestCode == REQUEST_CODE_GET_CHAT_GROUP) {
            GroupMemberResponse resp = new Gson().fromJson(response.toString(), GroupMemberResponse.class);
            if (resp.getStatus().equalsIgnoreCase("success")) {
                // Set before the database write so the rebuild triggered afterwards skips the
                // fetch.
                groupFetched = true;

                // The result's name, id and admin are overwritten with this screen's Intent values
                // before saving.
                resp.getResult().setGroupName(groupName);
                resp.getResult().setGroupId(groupId+"");
                resp.getResult().setAdminId(adminId);

                // The save runs on the thread pool; its callback rebuilds the adapters and hides
                // progress.
                DatabaseTask task = new DatabaseTask(context, "groups",
                        resp.getResult(), data -> onGroupMembersLoaded(data));
                task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            } else {
                hideProgress();
                DialogHelper2.create(context).showMessage(getResources().getString(R.string.failed_group_info));
            }
        } else if (requestCode == EDIT_CHAT_GROUP_REQ_CODE) {
            //update in my_groups table
            CreateGroupResponse resp = new Gson().fromJson(response.toString(), CreateGroupResponse.class);
            if (resp.getStatus().equalsIgnoreCase("success")) {

                // update to my_groups table
                if (!StringUtils.isEmptyOrNull(resp.getResult().getData().getMessageId())) {
                    String groupNameCr = resp.getResult().getData().getGroupName();
                    try {
                        // The name from the sent request wins; if the request lacks it, the
                        // JSONException is logged and the reply's name stays.
                        groupNameCr = request.getString("groupName");
                    } catch (JSONException e) {
                        AppLog.logException(e);

                    }

                    ChatGroupListItem group = new ChatGroupListItem(
                            resp.getResult().getData().getGroupId(),
                            AppPreferences2.getInstance(context).getUserId(),
                            resp.getResult().getData().getUsersCount(),
                            groupNameCr);

                    MessageBoxStore.getInstance(context).saveGroup(group);

                    try {
                        JSONArray msgAr = response.getJSONObject("result").getJSONObject("data").getJSONArray("messageList");
                        if (msgAr.length() > 0) {
                            for (int i = 0; i < msgAr.length(); i++) {

                                ChatMessage groupMessage = new ChatMessage();
                                groupMessage.setChatId("00" + resp.getResult().getData().getGroupId());
                                groupMessage.setMessageId(msgAr.getJSONObject(i).getString("messageid"));
                                groupMessage.setChatMessage(msgAr.getJSONObject(i).getString("message"));
                                groupMessage.setFromOrMe(1);
                                groupMessage.setButlerOrCustomer(0);
                                groupMessage.setSerialNo(1);
                                groupMessage.setRead(true);
                                groupMessage.setSendStatus(1);
                                groupMessage.setOriginUserId(AppPreferences2.getInstance(context).getUserId());
                                groupMessage.setMetadataFlag(1);
                                groupMessage.setChatMetadata(msgAr.getJSONObject(i).getJSONObject("chatMetaData").toString());
                                JSONObject metaObject = msgAr.getJSONObject(i).getJSONObject("chatMetaData");
                                groupMessage.setEventType(metaObject.getString("eventType"));
                                // Unlike the create branch, messages are saved with saveMessage,
                                // with no event-type flag.
                                ChatMessageStore.getInstance().saveMessage(context, groupMessage);

                                // As in the create branch, the chat row count rises once per
                                // message.
                                saveGroupChatEntry("00" + resp.getResult().getData().getGroupId(), resp.getResult().getData().getChatMessage(), groupNameCr, resp.getResult().getData().getGroupId());
                            }

                        }
                    } catch (JSONException e) {
                        AppLog.logException(e);
                    }

                }

                hideProgress();

                // Pressing OK calls finishOnUpdated, which closes the activity.
                DialogHelper2.create(context).showMessageWithOk(getResources().getString(R.string.group_updated_sucess), this::finishOnUpdated);
            } else {
                hideProgress();
            }
        }
    }

    @Override
    public void onNetworkError(int requestCode, JSONObject request) {
        // The network, server and timeout callbacks hide the progress dialog.
        hideProgress();
        DialogHelper2.create(context).showImportantMessage(getResources().getString(R.string.check_network_connection));
    }

    @Override
    public void onErrorResponse(int requestCode, JSONObject request, int errorCode, String message) {
        hideProgress();
        DialogHelper2.create(context).showImportantMessage(getResources().getString(R.string.server_error));
    }

    @Override
    public void onTimeout(int requestCode, JSONObject request) {
        hideProgress();
        DialogHelper2.create(context).showMessage(getResources().getString(R.string.time_out_error));
    }

    @Override
    public void onAuthError(int requestCode, JSONObject request, int errorCode, String message) {
    }

    /**
     * Collapses the tab bar whenever the soft keyboard occupies more than 20% of the screen.
     */
    private void updateTabBarVisibility() {
        // With a root height of 2000 the threshold is 400; an outer layout 1500 high leaves a
        // difference of 500, which exceeds 400, so the bar is hidden.
        int keyboardHeightThreshold = outerLayout.getRootView().getHeight() * 20 / 100;
        int visibleScreenHeight =
                outerLayout.getRootView().getHeight() - outerLayout.getHeight();
        if (visibleScreenHeight > keyboardHeightThreshold) {
            tabBar.setVisibility(View.GONE);
        } else {
            tabBar.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Receives event messages from the EventBus and hands them off to
     * {@link #showEventDialog} on the main thread.
     *
     * @param wrapper the received event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(final MessageWrapper wrapper) {
        // Delivery is already on the main thread; posting queues showEventDialog for a later pass
        // of the main loop instead of running it during delivery.
        new Handler(Looper.getMainLooper()).post(() -> showEventDialog(wrapper));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Records this screen's window name in WindowPreferences each time it comes to the front.
        WindowPreferences.getInstance(context).setWindow("EDIT_GRP_WINDOW");
        // Reuses the navigation callback to restart the latest-data load on every resume.
        onPrevious();
    }

    @Override
    protected void onDestroy() {
        // Clears the static only if it still points here, so destroying an older instance does not
        // clear a newer one.
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }

    public void submitGroupRequest(Activity context, HashSet<ItemInfo> selectedGroupMembers, String groupName) {
        showProgress(context.getResources().getString(R.string.pls_wait));

        try {

            // The current user comes first, then each member id, comma-joined; user 7 with members
            // 12 and 15 gives "7,12,15", though the HashSet order of members is not fixed.
            StringBuilder groupUsers = new StringBuilder(AppPreferences2.getInstance(this.context).getUserId());
            for (ItemInfo item : selectedGroupMembers) {
                groupUsers.append(",").append(item.getId());
            }

            JSONObject data = new JSONObject();
            data.put("groupUser", groupUsers.toString());
            data.put("groupName", groupName);
            data.put("userId", AppPreferences2.getInstance(this.context).getUserId());

            // The mode picks the request code, which decides the onResponse branch that handles
            // the reply.
            if (isEditMode) {
                ChatGroupClient.getInstance(this.context)
                        .updateChatGroup(
                                EDIT_CHAT_GROUP_REQ_CODE, data, groupId + "", listener);

            } else {
                ChatGroupClient.getInstance(this.context).createChatGroup(CREATE_CHAT_GROUP_REQ_CODE, data, listener);

            }

        } catch (Exception e) {
            // A failure while building the request is only logged.
            AppLog.logException(e);
        }
    }
}

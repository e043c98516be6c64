/*
 * Shows the broadcast chats read from the content provider, ordered newest first, and lets the
 * user filter them, open a compose sheet or delete every broadcast. On each resume the rows are
 * read and sorted on the executor, then handed back to the UI thread, which binds a new adapter
 * and restores the saved scroll position. The instance stores itself in three static fields so
 * other code can push a new message (onDataLoaded), a full reload (onNotify) or a refresh request
 * (onPrevious) into it. Selection mode switches the header buttons between edit/back and
 * tick/trash. Deleting runs on the executor and ends in refreshList on the UI thread.
 */
package com.caltebex.android.modules.broadcast.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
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
import com.caltebex.android.modules.common_activities.ActionSheet;
import com.elrevio.messageboxcore.preferences.AppPreferences2;

import app.callbacks.DataLoadListener;
import app.callbacks.NavigationListener;
import app.callbacks.NotifyCallback;

import app.event.bus.MessageWrapper;

import app.melrivio.MelriVioUpdater;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

import app.provider.DbUris;

import ui2.BaseActivity;

import org.greenrobot.eventbus.ThreadMode;

import app.broadcast.inbox.BroadcastInboxAdapter;

import app.background.LoadLatestTask;

import app.util.AppLog;
import app.util.DateTimeUtils;
import app.util.StringUtils;
import app.util.WindowPreferences;

import app.chat.mention.DialogHelper2;
import app.chat.mention.MenuNavigator;

import app.model.ChatDto;
import org.greenrobot.eventbus.Subscribe;

/**
 * Acts as its own data, navigation, notify and item-action listener, so the adapter and the static
 * hooks all call back into this one instance.
 */
public class BroadcastActivityForButler extends BaseActivity implements DataLoadListener, NavigationListener, NotifyCallback, BroadcastInboxAdapter.ItemActionListener {
    private ListView inboxList;
    /**
     * Raw list of ChatDto items that each adapter is built on; it is cleared and refilled in place
     * rather than replaced.
     */
    private List broadcastList;
    Context context;
    BroadcastInboxAdapter.ItemActionListener itemListener;
    private BroadcastInboxAdapter adapter;
    /**
     * True while the header shows the tick and trash icons; passed to the adapter so rows are
     * drawn for selection.
     */
    private boolean selectionMode = false;
    ImageView leftImage, rightImage;
    private RelativeLayout rightFrame;
    RelativeLayout fabLayout;
    /**
     * Static hooks that let other components reach the live instance; onCreate and initViews set
     * them, and onDestroy clears them.
     */
    public static DataLoadListener dataLoadListener;
    public static NavigationListener navigationListener;
    public static NotifyCallback notifyCallback;
    private LinearLayout outerLayout;
    private ImageView clearButton;
    private TextView noResultText;
    private RelativeLayout noMessagesLayout;
    /**
     * Set in onResume before the background load and cleared in showChatList; while it is true,
     * the empty-state views stay hidden so they do not show before data arrives.
     */
    boolean loading;
    MelriVioUpdater melriVioUpdater;
    /**
     * Puts the tick on the right and the trash on the left and redraws the rows in selection mode;
     * exitSelectionMode reverses each of these steps.
     */
    private void enterSelectionMode() {
        selectionMode = true;
        rightImage.setImageResource(R.drawable.ic_icn_tick);
        leftImage.setImageResource(R.drawable.ic_icn_trash_active_purple);
        adapter.setSelectionMode(selectionMode);
        adapter.notifyDataSetChanged();
    }
    public void exitSelectionMode() {
        selectionMode = false;
        rightImage.setImageResource(R.drawable.ic_edit_white);
        leftImage.setImageResource(R.drawable.back_purple);
        adapter.setSelectionMode(selectionMode);
        adapter.notifyDataSetChanged();
    }
    /**
     * Counts broadcast rows by querying the provider, not the in-memory list; a null cursor gives
     * 0, which keeps onRightFrameClick from entering selection mode.
     */
    public int countBroadcastChats() {
        Cursor cursor = context.getContentResolver().query(
                DbUris.BROADCAST_CHATS_URI,
                null,
                "chat_type=?",
                new String[]{"BROADCAST"},
                null
        );

        int broadcastCount = 0;
        if (cursor != null) {
            broadcastCount = cursor.getCount();
            cursor.close();
        }

        return broadcastCount;
    }
    /**
     * Shows a wait dialog, then runs the deletion off the UI thread; refreshList dismisses the
     * dialog when deleteAllBroadcasts is done.
     */
    private void deleteSelectedBroadcasts() {
        showProgressDialog(getString(R.string.pls_wait));
        getExecutor().execute(this::deleteAllBroadcasts);
    }
    /**
     * Reads each broadcast row into a new ChatDto list in cursor order and leaves sorting to the
     * caller; a null or empty cursor gives an empty list.
     */
    private List loadBroadcastChats(Context context) {
        List list = new ArrayList<>();

        Cursor cursor = context.getContentResolver().query(
                DbUris.BROADCAST_CHATS_URI,
                null,
                "chat_type=?",
                new String[]{"BROADCAST"},
                null
        );

        if (cursor != null) {
            // moveToFirst is called only when rows exist, so the do-while starts on a valid row.
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();

                do {
                    String chatId = cursor.getString(cursor.getColumnIndexOrThrow("chat_id"));
                    int chatCategoryId = cursor.getInt(cursor.getColumnIndexOrThrow("chat_category_id"));
                    String chatCategoryName = cursor.getString(cursor.getColumnIndexOrThrow("chat_category_name"));
                    String chatType = cursor.getString(cursor.getColumnIndexOrThrow("chat_type"));
                    String chatContent = cursor.getString(cursor.getColumnIndexOrThrow("chat_content"));
                    String chatTime = cursor.getString(cursor.getColumnIndexOrThrow("chat_time"));
                    String chatStatus = cursor.getString(cursor.getColumnIndexOrThrow("chat_status"));
                    String chatReadUnread = cursor.getString(cursor.getColumnIndexOrThrow("chat_read_unread"));
                    String chatTargetUserId = cursor.getString(cursor.getColumnIndexOrThrow("chat_target_user_id"));
                    int unreadCount = cursor.getInt(cursor.getColumnIndexOrThrow("unread_count"));

                    // For group and broadcast rows the display name comes from the target group
                    // name column instead of the category name.
                    if ("GROUP".equalsIgnoreCase(chatType) || "BROADCAST".equalsIgnoreCase(chatType)) {
                        chatCategoryName = cursor.getString(cursor.getColumnIndexOrThrow("chat_target_group_name"));
                    }

                    // A null or empty name falls back to the literal Unknown so the row title is
                    // not blank.
                    if (StringUtils.isEmptyOrNull(chatCategoryName)) {
                        chatCategoryName = "Unknown";
                    }

                    ChatDto chatItem = new ChatDto(chatId, chatCategoryId, chatCategoryName, chatContent, chatTime, chatReadUnread, chatStatus, chatTargetUserId, chatType,unreadCount);
                    AppLog.logInfo("bchatid",chatId+"::"+chatReadUnread);
                    list.add(chatItem);

                } while (cursor.moveToNext());
            }

            cursor.close();
        }

        return list;
    }
    /**
     * Orders newest first: it parses the second chat's time and compares it with the first.
     * Example: ch1 at 10:00 and ch2 at 11:00 on the same day give a positive result, so ch2 sorts
     * ahead of ch1. If either time fails to parse, the exception is logged and the pair counts as
     * equal (0).
     */
    private static int compareChatsByTime(ChatDto ch1, ChatDto ch2) {
        final DateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        String one = ch1.getLastMessageTime();
        String two = ch2.getLastMessageTime();

        try {
            Date date1 = sdf.parse(two);
            Date date2 = sdf.parse(one);
            return date1.compareTo(date2);
        } catch (ParseException e) {
            AppLog.logException(e);
        }

        return 0;
    }
    /**
     * Must run after setContentView and after context is set, because initHeader reads preferences
     * through context. Registers this instance as dataLoadListener and adds the layout listener
     * that hides the tab bar and FAB while the keyboard is up.
     */
    private void initViews() {
        initHeader();
        noResultText = findViewById(R.id.no_result_text);
        outerLayout = findViewById(R.id.ll_outer);
        noMessagesLayout = findViewById(R.id.ll_nomsgs);
        // The list container starts hidden; showChatList or updateListVisibility shows it once
        // rows exist.
        outerLayout.setVisibility(View.INVISIBLE);
        inboxList = (ListView) findViewById(R.id.lv_inbox);
        broadcastList = new ArrayList<>();
        broadcastList.clear();

        dataLoadListener = this;
        itemListener = this;

        // This local outerLayout shadows the LinearLayout field; it is the root RelativeLayout
        // that is measured to detect the keyboard.
        RelativeLayout outerLayout = findViewById(R.id.outer_layout);
        LinearLayout tabBar = findViewById(R.id.tab_bar);
        fabLayout = findViewById(R.id.rl_fab);
        outerLayout.getViewTreeObserver().addOnGlobalLayoutListener(
                () -> onKeyboardVisibilityChanged(outerLayout, tabBar)
        );

        ImageView fab = findViewById(R.id.fab);
        fab.setOnClickListener(this::onFabClicked);
    }
    /**
     * Runs on the UI thread after deletion: it empties the in-memory list, binds a new adapter,
     * hides the edit button, leaves selection mode and restarts LoadLatestTask through onPrevious.
     * Because the list was just cleared, the empty-state branch is the one taken.
     */
    private void refreshList() {
        dismissProgressDialog();
        broadcastList.clear();
        adapter = new BroadcastInboxAdapter(BroadcastActivityForButler.this, broadcastList,itemListener);
        inboxList.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        findViewById(R.id.rightFrame).setVisibility(View.GONE);
        exitSelectionMode();
        if (broadcastList.isEmpty()) {
            outerLayout.setVisibility(View.INVISIBLE);
            noMessagesLayout.setVisibility(View.VISIBLE);
        } else {
            outerLayout.setVisibility(View.VISIBLE);
            noMessagesLayout.setVisibility(View.INVISIBLE);
        }
        onPrevious();
    }
    /**
     * Same newest-first ordering as compareChatsByTime, with the same logged fallback to 0; this
     * variant is the one used for the background load.
     */
    private static int compareChatsByTimeDate(ChatDto ch1, ChatDto ch2) {
        final DateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        String one = ch1.getLastMessageTime();
        String two = ch2.getLastMessageTime();
        try {
            Date date2 = sdf.parse(two);
            Objects.requireNonNull(date2);
            Date date1 = sdf.parse(one);
            return date2.compareTo(date1);
        } catch (ParseException e) {
            AppLog.logException(e);
        }

        return 0;
    }
    /**
     * Runs on the executor. Chat ids are read first so that each chat's queued rows and message
     * rows can be removed before the broadcast rows themselves. If the chat rows were deleted
     * first, no ids would be left to look up. The UI refresh is posted back with runOnUiThread
     * because views must be changed on the UI thread.
     */
    private void deleteAllBroadcasts() {
        Cursor cursor = getApplicationContext().getContentResolver().query(
                DbUris.BROADCAST_CHATS_URI,
                null,
                "chat_type=?",
                new String[]{"BROADCAST"},
                null
        );

        if (cursor != null) {
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                do {
                    // Retrieve the chat ID from the cursor
                    String chatId = cursor.getString(cursor.getColumnIndexOrThrow("chat_id"));

                    // Remove the rows linked to this chat
                    context.getContentResolver().delete(DbUris.localQueueUri, "chat_id=?", new String[]{chatId});
                    context.getContentResolver().delete(DbUris.MESSAGES_URI, "chat_id=?", new String[]{chatId});
                } while (cursor.moveToNext());
            }
            cursor.close();
        }

        // One bulk delete then removes every broadcast chat row.
        context.getContentResolver().delete(DbUris.BROADCAST_CHATS_URI, "chat_type=?", new String[]{"BROADCAST"});
        runOnUiThread(this::refreshList);
    }
    private void showLayout(LinearLayout tabBar) {
        tabBar.setVisibility(View.VISIBLE);
        fabLayout.setVisibility(View.VISIBLE);
    }
    /**
     * Treats the keyboard as shown when the root view is shorter than the whole window by more
     * than 20%. Example: with a 2000 px window and a 1400 px root, 600 is more than 400, so the
     * tab bar and FAB are hidden. With a 1950 px root the gap is 50, so they are shown again after
     * a 25 ms delay.
     */
    private void onKeyboardVisibilityChanged(RelativeLayout rootView, LinearLayout tabBar) {
        final int screenHeight = rootView.getRootView().getHeight();
        final int keypadHeight = screenHeight - rootView.getHeight();

        if (keypadHeight > screenHeight * 0.20f) {
            tabBar.setVisibility(View.GONE);
            fabLayout.setVisibility(View.GONE);
        } else {
            rootView.postDelayed(() -> showLayout(tabBar), 25);
        }
    }
    private void onFabClicked(View view) {
        startActivity(new Intent(this, ActionSheet.class));
    }
    /**
     * Applies an incoming message to the in-memory list without reading the provider. A match at
     * index 0 is updated in place with the new text, the current time, the unread count plus one
     * and an unread mark. A match lower down is removed, and a new ChatDto goes on top with the
     * old count plus one, category id -1 and status Closed. Example: a chat at index 3 with 2
     * unread moves to index 0 with 3 unread. An unknown id is added on top with 1 unread, and the
     * list scrolls to it.
     */
    private void updateChatItem(String chatId, String lastMessage, String recipientName) {
        int chatExist = 0;

        for (int i = 0; i < broadcastList.size(); i++) {
            if (chatId.equalsIgnoreCase(((ChatDto) broadcastList.get(i)).getChatId())) {
                if (i == 0) {
                    int count = ((ChatDto) broadcastList.get(i)).getUnreadCount();
                    ((ChatDto) broadcastList.get(i)).setLastMessage(lastMessage);
                    ((ChatDto) broadcastList.get(i)).setLastMessageTime(DateTimeUtils.currentLocalDateTimeString());
                    ((ChatDto) broadcastList.get(i)).setUnreadCount(1 + count);
                    ((ChatDto) broadcastList.get(i)).markUnread();
                } else {
                    int count = ((ChatDto) broadcastList.get(i)).getUnreadCount();
                    broadcastList.remove(i);
                    ChatDto chat = new ChatDto(chatId, -1, recipientName, lastMessage, DateTimeUtils.currentLocalDateTimeString(), "UnRead", "Closed", null, "BROADCAST", count + 1);
                    broadcastList.add(0, chat);
                }

                chatExist = 1;
            }
        }

        if (chatExist == 0) {
            ChatDto chat = new ChatDto(chatId, -1, recipientName, lastMessage, DateTimeUtils.currentLocalDateTimeString(), "UnRead", "Closed", null, "BROADCAST", 1);
            broadcastList.add(0, chat);

            inboxList.setSelection(0);
        }

        if (broadcastList.isEmpty()) {
            outerLayout.setVisibility(View.INVISIBLE);
            noMessagesLayout.setVisibility(View.VISIBLE);
        } else {
            outerLayout.setVisibility(View.VISIBLE);
            noMessagesLayout.setVisibility(View.INVISIBLE);
        }

        adapter.notifyDataSetChanged();
    }
    /**
     * Creates the updater on the first event and reuses it afterwards; context is this activity,
     * so the cast holds.
     */
    private void handleMessage(MessageWrapper messageWrapper) {
        if(melriVioUpdater==null){
            melriVioUpdater=new MelriVioUpdater((Activity) context);
        }
        melriVioUpdater.updateCounts(messageWrapper.value);
    }
    /**
     * Runs on the UI thread with the sorted result of the background load. A new adapter is bound
     * each time, so the saved scroll position is reapplied only when it still falls inside the new
     * list. Clearing loading lets updateListVisibility and updateEmptyState show their empty texts
     * again.
     */
    private void showChatList(List list) {
        broadcastList.clear();
        broadcastList.addAll(list);
        adapter = new BroadcastInboxAdapter(this, broadcastList,itemListener);
        inboxList.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        if (broadcastList.size() > firstVisiblePosition) {
            inboxList.setSelection(firstVisiblePosition); // Restore position
        }
        loading=false;
        // The edit button in rightFrame is offered only when the list has rows to select.
        if (broadcastList.isEmpty()) {
            noMessagesLayout.setVisibility(View.VISIBLE);
            rightFrame.setVisibility(View.GONE);
        } else {
            outerLayout.setVisibility(View.VISIBLE);
            findViewById(R.id.rightFrame).setVisibility(View.VISIBLE);
        }
        dismissProgressDialog();
    }
    private static void clearFilterText(EditText filterText, View view) {
        filterText.setText("");
    }
    private void onDeleteConfirmed(View view) {
        deleteSelectedBroadcasts();
    }
    /**
     * Left header button: in selection mode it asks for confirmation and then deletes every
     * broadcast; otherwise it closes the screen.
     */
    private void onLeftFrameClick(View view) {
        if (selectionMode) {
            String message = context.getResources().getString(R.string.delete_broadcast);
            DialogHelper2.create(context).showTwoOptions(message, view1 -> onDeleteConfirmed(view1), null);
        } else {
            finish();
        }
    }
    /**
     * Right header button toggles selection mode, but enters it only when the provider reports at
     * least one broadcast chat.
     */
    private void onRightFrameClick(View view) {
        if (selectionMode) {
            exitSelectionMode();
        } else {
            int broadcastCount = countBroadcastChats();
            if (broadcastCount > 0) {
                enterSelectionMode();
            }
        }
    }
    /**
     * Removes one chat's broadcast row, queued rows and message rows.
     */
    private void deleteChatData(Context context, ChatDto ch) {
        context.getContentResolver().delete(DbUris.BROADCAST_CHATS_URI, "chat_id=?", new String[]{ch.getChatId()});
        context.getContentResolver().delete(DbUris.localQueueUri, "chat_id=?", new String[]{ch.getChatId()});
        context.getContentResolver().delete(DbUris.MESSAGES_URI, "chat_id=?", new String[]{ch.getChatId()});

    }
    /**
     * On each text change, the clear icon is shown only for non-empty text and the text goes to
     * the adapter's filter; the adapter is still null before the first load, hence the check. The
     * clear button sets the text to empty, which fires onTextChanged and resets the filter.
     */
    private void initFilter() {
        EditText filter = findViewById(R.id.filter);
        filter.setVisibility(View.VISIBLE);
        clearButton = findViewById(R.id.iv_clear);

        filter.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
            }

            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
                try {
                    if (s != null && s.length() > 0) {
                        clearButton.setVisibility(View.VISIBLE);
                    } else {
                        clearButton.setVisibility(View.GONE);
                    }
                    if (adapter != null) {
                        adapter.getFilter().filter(s);
                    }
                } catch (Exception ex) {
                    AppLog.logException(ex);
                }
            }
        });

        clearButton.setOnClickListener(v -> clearFilterText(filter, v));
    }
    /**
     * Picks the MenuNavigator variant (5 or 4) from two preference flags, wires both header
     * buttons, and keeps the edit button hidden until showChatList finds rows.
     */
    private void initHeader() {
        if (AppPreferences2.getInstance(context).isLosStatus()
                && !AppPreferences2.getInstance(context).isUserGroup4()) {
            MenuNavigator.create(this, 5)
                    .bindMenu();
        } else {
            MenuNavigator.create(this, 4)
                    .bindMenu();
        }
        findViewById(R.id.leftFrame).setOnClickListener(this::onLeftFrameClick);
        rightImage = findViewById(R.id.rightImage);
        leftImage = findViewById(R.id.leftImage);
        rightImage.setImageResource(R.drawable.ic_edit_white);
        rightFrame = findViewById(R.id.rightFrame);
        rightFrame.setVisibility(View.GONE);
        rightFrame.setOnClickListener(this::onRightFrameClick);

    }
    /**
     * Runs on the executor: reads and sorts newest first off the UI thread, then passes the list
     * to showChatList on the UI thread.
     */
    private void loadChatsInBackground() {
        List chatList = loadBroadcastChats(getApplicationContext());
            chatList.sort((ch1, ch2) -> compareChatsByTimeDate((ChatDto) ch1, (ChatDto) ch2));
        runOnUiThread(() -> showChatList(chatList));
    }
    /**
     * May be called from outside the UI thread, so the list update is posted to the UI thread.
     */
    @Override
    public void onDataLoaded(String chatId, String pollId, String sender, String lastMessage) {
        runOnUiThread(() -> updateChatItem(chatId, lastMessage, sender));

    }
    /**
     * Reloads and re-sorts on the calling thread, then binds a new adapter; unlike showChatList,
     * it does not restore the scroll position or change the empty-state views.
     */
    @Override
    public void onNotify(String chatId, String message) {
        List chatList = loadBroadcastChats(getApplicationContext());
        Collections.sort(chatList, (ch1, ch2) -> compareChatsByTime((ChatDto) ch1, (ChatDto) ch2));
        broadcastList.clear();
        broadcastList.addAll(chatList);
        adapter = new BroadcastInboxAdapter(this, broadcastList,itemListener);
        inboxList.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }
    /**
     * Runs LoadLatestTask only when it is not already running, since an AsyncTask can be executed
     * only once; restart is called before each execute.
     */
    @Override
    public void onPrevious() {
        if (LoadLatestTask.getInstance(context).getStatus() != AsyncTask.Status.RUNNING) {
            LoadLatestTask.getInstance(context).restart();
            LoadLatestTask.getInstance(context).execute();
        }
    }
    @Override
    public void onNext() {
    }
    /**
     * While loading, an empty list hides the container without showing the no-messages view, so
     * the empty message waits until the load ends.
     */
    public void updateListVisibility() {
        if (broadcastList.isEmpty()) {
            outerLayout.setVisibility(View.INVISIBLE);
            if(!loading) {
                noMessagesLayout.setVisibility(View.VISIBLE);
            }
        } else {
            outerLayout.setVisibility(View.VISIBLE);
            noMessagesLayout.setVisibility(View.INVISIBLE);
        }
    }
    /**
     * For a zero result, hides the list and shows the no-result text, unless a load is still
     * running.
     */
    public void updateEmptyState(Boolean isZeroResult) {
        if (isZeroResult) {
            inboxList.setVisibility(View.GONE);
            if(!loading) noResultText.setVisibility(View.VISIBLE);
        } else {
            inboxList.setVisibility(View.VISIBLE);
            noResultText.setVisibility(View.GONE);
        }
    }
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.left_slide_in, R.anim.right_slide_out);
    }
    /**
     * context must be set before initViews, whose initHeader reads preferences through it; the
     * static hooks registered here are cleared in onDestroy.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.broadcast_activity);
        context = this;
        BroadcastActivityForButler.navigationListener = (NavigationListener) this;
        BroadcastActivityForButler.notifyCallback = (NotifyCallback) this;
        initViews();
        initFilter();

    }
    /**
     * EventBus already delivers this on the main thread; posting to a main-looper Handler moves
     * handleMessage to a later pass of the message loop.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MessageWrapper messageWrapper) {
        new Handler(Looper.getMainLooper()).post(() -> handleMessage(messageWrapper));
    }
    /**
     * Top visible row, saved in onPause and reapplied in onResume and showChatList; it starts at
     * 0.
     */
    private int firstVisiblePosition = 0;
    @Override
    protected void onPause() {
        super.onPause();
        firstVisiblePosition = inboxList.getFirstVisiblePosition(); // Save position before leaving the screen
    }

    /**
     * Each resume reloads from the provider. loading is set first, so updateListVisibility keeps
     * the empty view hidden, and the load ends in showChatList. The scroll restore here applies
     * only to the adapter from the previous load.
     */
    @Override
    protected void onResume() {
        super.onResume();
        setOfflineText((TextView) findViewById(R.id.title),
                getResources().getString(R.string.broad_cast));
        WindowPreferences.getInstance(context).setWindow("broadcast");
        loading=true;
        showWaitProgress();
        getExecutor().execute(this::loadChatsInBackground);
        updateListVisibility();
        if (adapter != null && adapter.getCount() > firstVisiblePosition) {
            inboxList.setSelection(firstVisiblePosition); // Restore position
        }
        // finish does not return, so the calls below still run for a logged-out user.
        if (!AppPreferences2.getInstance(context).isLoginStatus()) {
            finish();
        }
        // Internal users also restart LoadLatestTask through onPrevious.
        if (AppPreferences2.getInstance(context).getUserType().equalsIgnoreCase("Internal")) {
            onPrevious();
        }
        onScreenResumed();
    }

    /**
     * Each static hook is cleared only if it still refers to this instance, so a newer instance
     * keeps its own registration.
     */
    @Override
    protected void onDestroy() {
        if (dataLoadListener == this) {
            dataLoadListener = null;
        }
        if (navigationListener == this) {
            navigationListener = null;
        }
        if (notifyCallback == this) {
            notifyCallback = null;
        }
        super.onDestroy();
    }

    /**
     * Adapter callback for a removed row: provider data is deleted only for Internal users, and
     * then LoadLatestTask is restarted through onPrevious for any user type.
     */
    @Override
    public void onChatRemoved(ChatDto item) {
        if (AppPreferences2.getInstance(context).getUserType().equalsIgnoreCase("Internal")) {
            deleteChatData(context, item);
        }
        onPrevious();
    }
}

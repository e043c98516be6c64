/*
 * Shows the signed-in user's inbox of chats from the chat content provider, leaving out broadcast
 * and task chats, and sorts them newest first. onCreate builds the views and stores this instance
 * in static listener fields. Each onResume reloads the list and builds a new ChatAdapter over the
 * shared chatList; the first resume loads off the main thread and later resumes load inline.
 * Incoming one-to-one and group messages arrive through the listener callbacks, which change
 * chatList on the UI thread and move the affected chat to the top. An edit mode, switched from the
 * header, lets the user delete every shown chat with its messages and details after confirming.
 */
package com.caltebex.android.Modules.InternalUser.Activities;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.caltebex.android.Modules.BaseActivities.ActionSheet;
import com.caltebex.android.Modules.BaseActivities.BaseActivity;
import com.caltebex.android.Modules.InternalUser.adapters.ChatAdapter;
import com.caltebex.android.Modules.InternalUser.models.ChatItem;
import com.caltebex.android.R;
import com.caltebex.android.Utilities.ActionBarBuilder;
import com.caltebex.android.Utilities.AlertHelper;
import com.caltebex.android.Utilities.ThemeHelper;
import com.caltebex.android.Utilities.customViews.GMMCustomEditText;
import com.caltebex.android.listeners.ChatListener;
import com.caltebex.android.listeners.DrawableClickListener;
import com.caltebex.android.listeners.MessageListener;
import com.caltebex.android.listeners.NotifyListener;
import com.caltebex.android.listeners.ScreenCallback;
import com.elrevio.messageboxcore.database.ChatProviderContract;
import com.elrevio.messageboxcore.session.SessionManager;
import com.elrevio.messageboxcore.utilities.AnalyticsTracker;
import com.elrevio.messageboxcore.utilities.ListState;
import com.elrevio.messageboxcore.utilities.Logger;
import com.elrevio.messageboxcore.utilities.StringUtils;
import com.elrevio.messageboxcore.utilities.TimeUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class InboxActivity extends BaseActivity implements ScreenCallback, MessageListener, ChatListener, NotifyListener{
    /**
     * Static references let code outside the activity reach the live inbox. onDestroy clears each
     * one only if it still points at this instance.
     */
    public static ScreenCallback activeInstance;
    public RecyclerView recyclerView;
    public static MessageListener refreshListener;
    public static ChatListener chatListener;
    public static NotifyListener notifyListener;
    /**
     * Set in onCreate from the launching intent's "pending_intent_chat_id" extra, and null when
     * that extra is absent. Because it is static it outlives the instance.
     */
    public static String pendingChatId;
    private ChatAdapter adapter;
    /**
     * One list object is created in setupViews and handed to every ChatAdapter. Loads and message
     * callbacks clear, refill or reorder it in place instead of replacing it, so the adapter
     * always sees the current contents.
     */
    private List<ChatItem> chatList;
    private RelativeLayout outerLayout,emptyLayout;
    private LinearLayout inboxOuter;
    private ProgressBar progressBar;
    private TextView noResultText;
    private GMMCustomEditText filterEditText;
    private Drawable clearIcon,searchIcon;
    /**
     * True while the header shows the trash and create icons. Only enterEditMode and exitEditMode
     * change it.
     */
    private boolean editMode=false;
    RelativeLayout fabLayout;
    private LinearLayout focusDummy,tabBar;
    private ImageView rightImage,leftImage;
    /**
     * Set in onCreate and cleared at the end of onResume, so only the first resume after creation
     * takes the background load path.
     */
    private boolean initialLoad=false;
    Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.inbox_activity_new);
        context=this;
        initialLoad=true;
        loadPendingChatId();
        activeInstance = this;
        // setupViews creates chatList and finds the views that onResume uses, so onResume depends
        // on it having run here.
        setupViews();
    }

    @Override
    protected void onResume() {
        new AnalyticsTracker(getApplicationContext()).trackScreen("butler_INBOX");
        if(initialLoad) {
            // On the first resume, loading and sorting run on the thread-pool executor, and only
            // showChats touches views, on the main thread through onPostExecute. The code after
            // this block runs at once, before the load ends, while chatList is still empty.
            AsyncTask<String,String,List<ChatItem>> pL=new AsyncTask<String, String, List<ChatItem>>() {
                @Override
                protected List<ChatItem> doInBackground(String... strings) {
                    List<ChatItem> chats=loadInBackground(strings);
                    return chats;
                }
                @Override
                protected void onPostExecute(List<ChatItem> chats) {
                    showChats(chats);
                }
                protected List<ChatItem> loadInBackground(String... strings) {
                    List<ChatItem> chats=loadChats(getApplicationContext());
                    Collections.sort(chats, new Comparator() {
                        @Override
                        public int compare(Object o1, Object o2) {
                            return compareByTime((ChatItem)o1,(ChatItem)o2);
                        }
                        public int compareByTime(ChatItem c1, ChatItem c2) {
                            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
                            String c1Time = c1.getTime();
                            String c2Time = c2.getTime();
                            // A time that is null or not in "yyyy-MM-dd HH:mm:ss" form sorts
                            // after every valid time, and such chats compare as equal among
                            // themselves.
                            Date date1 = null;
                            Date date2 = null;
                            try {
                                // The arguments are swapped: date1 holds c2's time and date2 holds
                                // c1's, so the final compareTo puts newer chats first. For
                                // example, if c2 is one minute later than c1 the result is
                                // positive and c1 sorts after c2. A null time makes parse throw,
                                // and the catch leaves that date null.
                                date1 = sdf.parse(c2Time);
                            } catch (Exception e) {
                            }
                            try {
                                date2 = sdf.parse(c1Time);
                            } catch (Exception e) {
                            }
                            if (date1 == null || date2 == null) {
                                // Example: c1 unparsable and c2 valid leaves date2 null, giving 1
                                // - 0 = 1, so c1 goes after c2. The reverse case gives -1, and
                                // both unparsable gives 0.
                                return (date2 == null ? 1 : 0) - (date1 == null ? 1 : 0);
                            }
                            return date1.compareTo(date2);
                        }
                    });
                    return chats;
                }
                protected void showChats(List<ChatItem> chats) {
                    // Clearing and refilling keeps the same list object that the filter and the
                    // message callbacks work on.
                    chatList.clear();
                    chatList.addAll(chats);
                    // Each load sets a fresh adapter. The edit-mode methods and the filter work on
                    // whichever adapter this field last held.
                    adapter = new ChatAdapter(InboxActivity.this, chatList);
                    recyclerView.setAdapter(adapter);
                    adapter.refresh();
                    // Passes true when at least one chat loaded, which shows the edit icon. The
                    // progress bar is hidden only here, after the first load.
                    updateEmptyState(chatList.size() > 0);
                    progressBar.setVisibility(View.INVISIBLE);
                    super.onPostExecute(chats);
                }
            };
            pL.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
        else{
            // Later resumes read and sort on the main thread, so the list is already current when
            // the visibility and scroll steps below run.
            List<ChatItem> chats=loadChats(getApplicationContext());
            // This sort uses the same newest-first rule and the same rule for missing or
            // unparsable times as the background load.
            Collections.sort(chats, new Comparator() {
                @Override
                public int compare(Object o1, Object o2) {
                    return compareByTime((ChatItem)o1,(ChatItem)o2);
                }
                public int compareByTime(ChatItem c1, ChatItem c2) {
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
                    String c1Time = c1.getTime();
                    String c2Time = c2.getTime();
                    Date date1 = null;
                    Date date2 = null;
                    try {
                        date1 = sdf.parse(c2Time);
                    } catch (Exception e) {
                    }
                    try {
                        date2 = sdf.parse(c1Time);
                    } catch (Exception e) {
                    }
                    if (date1 == null || date2 == null) {
                        return (date2 == null ? 1 : 0) - (date1 == null ? 1 : 0);
                    }
                    return date1.compareTo(date2);
                }
            });
            chatList.clear();
            chatList.addAll(chats);
            adapter = new ChatAdapter(this, chatList);
            recyclerView.setAdapter(adapter);
            adapter.refresh();
        }
        // On the first resume this sees the still-empty list. It shows the empty layout with the
        // edit icon hidden until showChats sets both again.
        if(chatList.size()==0){
            updateEmptyState(false);
        }
        else{
            updateEmptyState(true);
        }
        // A value of -1 means no position was saved, so the list is left at its current scroll.
        if(ListState.savedPosition!=-1){
            recyclerView.scrollToPosition(ListState.savedPosition);
        }
        // finish does not return from this method, so the theme, focus and refresh steps below
        // still run for a session that is not logged in.
        if(!SessionManager.getInstance(context).isLoggedIn()) {
            finish();
        }
        // The theme is applied only when the user type matches "Internal", ignoring case.
        if(SessionManager.getInstance(context).getUserType().equalsIgnoreCase("Internal")){
            applyTheme();
        }
        // Moves focus to the dummy layout so the filter field does not hold focus after a resume.
        focusDummy.requestFocus();
        refreshScreen();
        // Cleared after the work above has started, so every later resume takes the inline branch.
        initialLoad=false;
        super.onResume();
    }

    private void setupHeader() {
        leftImage=(ImageView)findViewById(R.id.leftImage);
        rightImage=(ImageView)findViewById(R.id.rightImage);
        rightImage.setImageResource(R.drawable.ic_edit_new);
        // The right frame switches edit mode and sets the left frame's icon, so the icons of both
        // frames stay in step with editMode.
        findViewById(R.id.rightFrame).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both branches call the mode methods, which use the adapter field, so they rely
                // on a load having set an adapter.
                if(editMode){
                    exitEditMode();
                    leftImage.setImageResource(R.drawable.back);
                    rightImage.setImageResource(R.drawable.ic_edit_new);
                }
                else{
                    leftImage.setImageResource(R.drawable.trash);
                    enterEditMode();
                }
            }
        });
        // In edit mode the left frame shows the trash icon and deletes after confirmation.
        // Otherwise it acts as the back button and closes the activity.
        findViewById(R.id.leftFrame).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(editMode){
                    String title=context.getResources().getString(R.string.delete_inbox);
                    // Deletion runs only when the confirm listener fires. No listener is passed
                    // for the other choice.
                    AlertHelper.getInstance(context).showConfirmation(title, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                    deleteAllChats();
                        }
                    },null);
                }
                else{
                    finish();
                }
            }
        });
        ActionBarBuilder.create(this, 1).build();
    }

    private void deleteAllChats(){
        // The provider deletes run on a background thread. onPreExecute shows the wait dialog on
        // the main thread, and onPostExecute resets the screen once the deletes finish.
        new AsyncTask<String,String,String>(){
            @Override
            protected String doInBackground(String... strings) {
                String chatId;
                // The per-chat loop covers the chats shown in the inbox, the same set loadChats
                // reads.
                Cursor chats=getApplicationContext().getContentResolver().query(ChatProviderContract.CHATS_URI,null,"chat_type!='BROADCAST' AND chat_type!='TASK'",null,null);
                if(chats.getCount()>0){
                    chats.moveToFirst();
                    do{
                        // Each row's chat_id is read before anything is deleted, and messages and
                        // details are removed by that id. The chat rows themselves are deleted
                        // only after this loop and the cursor are done.
                        chatId=chats.getString(chats.getColumnIndex("chat_id"));
                        Cursor chat=getApplicationContext().getContentResolver().query(ChatProviderContract.MESSAGES_URI,null,"chat_id=?",new String[]{String.valueOf(chatId)},null);
                        context.getContentResolver().delete(ChatProviderContract.MESSAGES_URI, "chat_id=?", new String[]{String.valueOf(chatId)});
                        context.getContentResolver().delete(ChatProviderContract.CHAT_DETAILS_URI, "chat_id=?", new String[]{String.valueOf(chatId)});
                        chat.close();
                    }while(chats.moveToNext());
                }
                chats.close();
                // Only the chat rows shown in the inbox are removed; BROADCAST and TASK chats stay.
                context.getContentResolver().delete(ChatProviderContract.CHATS_URI, "chat_type!='BROADCAST' AND chat_type!='TASK'", null);
                // The returned string carries no data. onPostExecute needs it only as the signal
                // that deletion has finished.
                return " ";
            }
            @Override
            protected void onPostExecute(String s) {
                onChatsDeleted(s);
            }
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                showProgress(getString(R.string.pls_wait));
            }
            protected void onChatsDeleted(String s) {
                hideProgress();
                chatList.clear();
                // The list is emptied without rereading the provider, since every row the inbox
                // showed was just deleted.
                adapter = new ChatAdapter(InboxActivity.this, chatList);
                recyclerView.setAdapter(adapter);
                adapter.refresh();
                // With no chats left the edit icon is hidden, the same rule updateEmptyState
                // applies.
                rightImage.setVisibility(View.INVISIBLE);
                if (chatList.size() > 0) {
                    inboxOuter.setVisibility(View.VISIBLE);
                    emptyLayout.setVisibility(View.INVISIBLE);
                } else {
                    inboxOuter.setVisibility(View.INVISIBLE);
                    emptyLayout.setVisibility(View.VISIBLE);
                }
                // Resets editMode, the icons and the adapter's edit state. Because chatList is now
                // empty, it shows the empty layout.
                exitEditMode();
                applyTheme();
                super.onPostExecute(s);
            }
        }.execute();

    }


    private void loadPendingChatId() {
        Intent intent=getIntent();
        pendingChatId = intent.getStringExtra("pending_intent_chat_id");
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }


    @Override
    protected void onDestroy() {
        // Each static is cleared only if it still points here, so a newer InboxActivity that has
        // registered itself since then is not unhooked.
        if (activeInstance == this) activeInstance = null;
        if (refreshListener == this) refreshListener = null;
        if (chatListener == this) chatListener = null;
        if (notifyListener == this) notifyListener = null;
        super.onDestroy();
    }

    /**
     * Builds one ChatItem for each provider row whose type is neither BROADCAST nor TASK, in
     * provider order; callers sort the result afterwards. It returns an empty list when the query
     * returns null or no rows. Being static, it needs only a Context.
     */
    public static List<ChatItem> loadChats(Context context) {
        List<ChatItem> tmpChatList=new ArrayList<>();
        int chatCategoryId;
        String chatId,chatType,messageText,chatTime,isRead,chatStatus,userName,firstName,lastName,targetUserId,profilePic;
        int colorCode,messageCount;
        Cursor allChats=context.getContentResolver().query(ChatProviderContract.CHATS_URI,null,"chat_type!='BROADCAST' AND chat_type!='TASK'",null,null);
        if(allChats!=null) {
            int unReadChatCount;
            if (allChats.getCount() > 0) {
                allChats.moveToFirst();
                do {
                    // The category name is the default display name. The type checks below replace
                    // it for group and one-to-one chats.
                    chatId = allChats.getString(allChats.getColumnIndex("chat_id"));
                    chatCategoryId = allChats.getInt(allChats.getColumnIndex("chat_category_id"));
                    userName = allChats.getString(allChats.getColumnIndex("chat_category_name"));
                    chatType = allChats.getString(allChats.getColumnIndex("chat_type"));
                    messageText = allChats.getString(allChats.getColumnIndex("chat_content"));
                    chatTime = allChats.getString(allChats.getColumnIndex("chat_time"));
                    chatStatus = allChats.getString(allChats.getColumnIndex("chat_status"));
                    isRead = allChats.getString(allChats.getColumnIndex("chat_read_unread"));
                    targetUserId=allChats.getString(allChats.getColumnIndex("chat_target_user_id"));
                    unReadChatCount = allChats.getInt(allChats.getColumnIndex("unread_count"));
                    if("GROUP".equalsIgnoreCase(chatType)){
                        userName = allChats.getString(allChats.getColumnIndex("chat_target_group_name"));
                    }
                    if("TASK".equalsIgnoreCase(chatType)){
                        userName = allChats.getString(allChats.getColumnIndex("chat_target_group_name"));
                    }
                    else if("USER".equalsIgnoreCase(chatType)){
                        // For a USER chat, the destination user is shown when the origin user name
                        // is empty or equals the signed-in user's name, ignoring case; otherwise
                        // the origin user is shown. So the inbox names the other party, and a chat
                        // this user started shows the destination's names.
                        if(StringUtils.isEmpty(allChats.getString(allChats.getColumnIndex("chat_origin_user_name"))) || allChats.getString(allChats.getColumnIndex("chat_origin_user_name")).equalsIgnoreCase(SessionManager.getInstance(context).getUserName())) {
                            firstName = allChats.getString(allChats.getColumnIndex("chat_dest_user_first_name"));
                            lastName = allChats.getString(allChats.getColumnIndex("chat_dest_user_last_name"));
                            userName = allChats.getString(allChats.getColumnIndex("chat_dest_user_name"));
                        } else {
                            firstName = allChats.getString(allChats.getColumnIndex("chat_origin_user_first_name"));
                            lastName = allChats.getString(allChats.getColumnIndex("chat_origin_user_last_name"));
                            userName = allChats.getString(allChats.getColumnIndex("chat_origin_user_name"));
                        }
                        // Turns the chosen name fields into one shown name, with the full name
                        // taking priority over the user name.
                        userName=buildDisplayName(userName,firstName,lastName);
                    }
                    // Any empty result, including an empty group or category name, falls back to
                    // "Unknown".
                    if(StringUtils.isEmpty(userName)){
                        userName="Unknown";
                    }
                    profilePic=allChats.getString(allChats.getColumnIndex("profile_pic"));
                    colorCode=allChats.getInt(allChats.getColumnIndex("color_code"));
                    messageCount=allChats.getInt(allChats.getColumnIndex("msg_count"));
                    ChatItem chat=new ChatItem(chatId,chatCategoryId,userName,messageText,chatTime,isRead,chatStatus,targetUserId,chatType,unReadChatCount);
                    chat.setProfilePic(profilePic);
                    chat.setColorCode(colorCode);
                    chat.setMessageCount(messageCount);
                    tmpChatList.add(chat);
                } while (allChats.moveToNext());
            }
            allChats.close();
        }
        return tmpChatList;
    }

    /**
     * Prefers the full name: first "x" and last "y" give "x y". If only one of them is present,
     * that one is returned. If neither is, username is returned, or "Unknown" when username is
     * empty too.
     */
    private static String buildDisplayName(String username,String firstName,String lastName){
        if(StringUtils.isEmpty(username)){
            username="Unknown";
        }
        if(!StringUtils.isEmpty(firstName) && !StringUtils.isEmpty(lastName)){
            return firstName+" "+lastName;
        }
        else if(StringUtils.isEmpty(firstName) && !StringUtils.isEmpty(lastName)){
            return lastName;
        }
        else if(StringUtils.isEmpty(lastName) && !StringUtils.isEmpty(firstName)){
            return firstName;
        }
        else{
            return username;
        }
    }

    private void setupViews() {
        setupHeader();
        emptyLayout=(RelativeLayout)findViewById(R.id.ll_nomsgs);
        progressBar=(ProgressBar)findViewById(R.id.pbInbox);
        inboxOuter=(LinearLayout)findViewById(R.id.inbox_outer);
        // The list stays hidden and the progress bar visible until a load calls updateEmptyState
        // and, on the first load, hides the bar.
        inboxOuter.setVisibility(View.INVISIBLE);
        progressBar.setVisibility(View.VISIBLE);
        noResultText=(TextView)findViewById(R.id.no_result_text);
        filterEditText = (GMMCustomEditText) findViewById(R.id.filter);

        clearIcon = loadDrawable(this, R.drawable.clear_btn);
        searchIcon = loadDrawable(this, R.drawable.icn_search);
        focusDummy = (LinearLayout)findViewById(R.id.focus_dummy);
        // The field starts with only the search icon on its start side.
        filterEditText.setCompoundDrawablesRelativeWithIntrinsicBounds(searchIcon, null, null, null);
        // The clear icon appears while the field holds text. Every change is also passed
        // to the adapter's filter once an adapter exists.
        filterEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }
            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                try {
                    // The clear icon follows whether any text remains in the field.
                    if (charSequence.length() > 0) {
                        filterEditText.setCompoundDrawablesRelativeWithIntrinsicBounds(searchIcon, null, clearIcon, null);
                    } else {
                        filterEditText.setCompoundDrawablesRelativeWithIntrinsicBounds(searchIcon, null, null, null);
                    }
                    if (adapter != null) {
                        // Filtering goes through the current adapter's Filter, so it works on
                        // whatever list that adapter holds.
                        adapter.getFilter().filter(charSequence);
                    }
                }
                catch(Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
        filterEditText.setDrawableClickListener(new DrawableClickListener() {
            @Override
            public void onClick(DrawablePosition target) {
                switch (target) {
                    case RIGHT:
                        // Clearing the text fires onTextChanged with an empty sequence. That
                        // removes the clear icon and resets the filter to show every chat.
                        filterEditText.setText("");
                        break;
                    default:
                        break;
                }
            }
        });
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        TextView heading=(TextView)findViewById(R.id.title);
        heading.setText(getResources().getString(R.string.inbox));

        chatList = new ArrayList<>();

        chatList.clear();

        // These static fields expose this instance to message and sync code outside the activity.
        // They point at the most recently created inbox until it is destroyed.
        chatListener = this;

        notifyListener = this;

        refreshListener=this;

        outerLayout=(RelativeLayout)findViewById(R.id.outer_layout);
        tabBar=(LinearLayout) findViewById(R.id.tab_bar);

        fabLayout=(RelativeLayout)findViewById(R.id.rl_fab);
        outerLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Hide the tab bar and the button while the keyboard takes more than a fifth of the screen
                int heightDiff = outerLayout.getRootView().getHeight() - outerLayout.getHeight();
                // Example: a root height of 2000 px gives a threshold of 400. An outer layout of
                // 1900 leaves a difference of 100 and both bars show; 1200 leaves 800 and both are
                // hidden. The integer division truncates the threshold.
                int contentViewTop =
                        outerLayout.getRootView().getHeight() * 20 / 100;
                if(heightDiff<=contentViewTop){
                    tabBar.setVisibility(View.VISIBLE);
                    fabLayout.setVisibility(View.VISIBLE);
                }
                else{
                    tabBar.setVisibility(View.GONE);
                    fabLayout.setVisibility(View.GONE);
                }
            }
        });
        ImageView newChat=(ImageView)findViewById(R.id.fab);
        newChat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The floating button opens the ActionSheet activity on top of the inbox.
                Intent intent = new Intent(InboxActivity.this, ActionSheet.class);
                startActivity(intent);
            }
        });
    }

    @Override
    public void onSyncComplete() {

    }

    @Override
    public void onMessageReceived(final String chatId,final String messageText,final String messageCreatedTime,final String fromUserId,final String firstName,final String lastName) {
        // Posting to the UI thread means this can be called from any thread, while chatList and
        // the views are only changed on the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                boolean isExisted=false;
                // The shown name is the first and last name joined by a space, without the
                // fallbacks that buildDisplayName applies.
                String userName=firstName+" "+lastName;
                String time= TimeUtils.getCurrentTime();
                for(int i=0;i<chatList.size();i++) {
                    // Chat ids match ignoring case. A chat already at the top is updated in place;
                    // a chat lower down is removed and rebuilt at index 0 with the new message.
                    if (chatId.equalsIgnoreCase(chatList.get(i).getChatId())) {
                        isExisted=true;
                        if(i==0){
                            int unReadChatCount=chatList.get(i).getUnreadCount();
                            int messageCount=chatList.get(i).getMessageCount();
                            chatList.get(i).setContent(messageText);
                            chatList.get(i).setTime(TimeUtils.getCurrentTime());
                            // Example: a top chat with 2 unread and 5 messages becomes 3 unread
                            // and 6 messages and is marked unread.
                            chatList.get(i).setUnreadCount(unReadChatCount+1);
                            chatList.get(i).setMessageCount(messageCount+1);
                            chatList.get(i).markUnread();
                            chatList.get(i).refreshDisplay();
                        }
                        else {
                            int unReadChatCount=chatList.get(i).getUnreadCount();
                            int messageCount=chatList.get(i).getMessageCount();
                            String profilePic=chatList.get(i).getProfilePic();
                            chatList.remove(i);
                            // The rebuilt item keeps only the unread count, the message count and
                            // the picture. Its category id becomes -1, its read state "UnRead",
                            // its status "Closed" and its type "USER", with the sender as target.
                            ChatItem chat = new ChatItem(chatId, -1, userName, messageText, time, "UnRead", "Closed", fromUserId, "USER",unReadChatCount+1);
                            chat.setMessageCount(messageCount+1);
                            chat.setProfilePic(profilePic);
                            chatList.add(0, chat);
                        }
                    }
                }
                if(!isExisted) {
                    String profilePic="";
                    // For a chat not yet listed, the sender's picture is looked up in contacts by
                    // sender id and set only when it is non-empty.
                    Cursor contact=getApplicationContext().getContentResolver().query(ChatProviderContract.CONTACTS_URI,null,"contatcs_id=?",new String[]{String.valueOf(fromUserId)},null);
                    if(contact.getCount()>0){
                        contact.moveToFirst();
                        profilePic=contact.getString(contact.getColumnIndex("contatcs_profile_image"));
                        Logger.debug("chat","mspic"+profilePic);
                    }
                    contact.close();

                    // A new chat starts with 1 unread and 1 message. Only this case scrolls the
                    // list to the top.
                    ChatItem chat = new ChatItem(chatId, -1, userName, messageText, time, "UnRead", "Closed", fromUserId, "USER",1);
                    chat.setMessageCount(1);
                    if(profilePic.length()>0){
                        chat.setProfilePic(profilePic);
                    }
                    chatList.add(0, chat);
                    recyclerView.scrollToPosition(0);
                }
                // refresh is called on the adapter field once it exists. The list is shared, so
                // the changes made above are what gets redrawn.
                if (adapter != null) {
                    adapter.refresh();
                }
                // This repeats updateEmptyState's choice between list and empty layout but leaves
                // the edit icon as it was.
                if (chatList.size() > 0) {
                    inboxOuter.setVisibility(View.VISIBLE);
                    emptyLayout.setVisibility(View.INVISIBLE);
                } else {
                    inboxOuter.setVisibility(View.INVISIBLE);
                    emptyLayout.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    @Override
    public void onGroupMessageReceived(final String chatId,final String orgId,final String groupName,final String messageText) {
        // Follows the same steps as onMessageReceived, matching on chat id ignoring case, with the
        // group name as the shown name.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                boolean isExisted=false;
                for(int i=0;i<chatList.size();i++) {
                    if (chatId.equalsIgnoreCase(chatList.get(i).getChatId())) {
                        isExisted=true;
                        if(i==0){
                            int unReadChatCount=chatList.get(i).getUnreadCount();
                            chatList.get(i).setContent(messageText);
                            chatList.get(i).setTime(TimeUtils.getCurrentTime());
                            chatList.get(i).setUnreadCount(unReadChatCount+1);
                            chatList.get(i).markUnread();
                        }
                        else {
                            int unReadChatCount=chatList.get(i).getUnreadCount();
                            chatList.remove(i);
                            // The rebuilt group item has no target user and carries over only the
                            // unread count. The message count and picture are not copied onto it.
                            ChatItem chat = new ChatItem(chatId, -1, groupName, messageText, TimeUtils.getCurrentTime(), "UnRead", "Closed", null, "GROUP",unReadChatCount+1);
                            chatList.add(0, chat);
                        }
                    }
                }
                if(!isExisted) {
                    // A new group chat starts with 1 unread and scrolls the list to the top.
                    ChatItem chat = new ChatItem(chatId, -1, groupName, messageText, TimeUtils.getCurrentTime(), "UnRead", "Closed", null, "GROUP",1);
                    chatList.add(0, chat);
                    recyclerView.scrollToPosition(0);
                }
                if (adapter != null) {
                    adapter.refresh();
                }
                if (chatList.size() > 0) {
                    inboxOuter.setVisibility(View.VISIBLE);
                    emptyLayout.setVisibility(View.INVISIBLE);
                } else {
                    inboxOuter.setVisibility(View.INVISIBLE);
                    emptyLayout.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * Used both by the header toggle and after deletion. Besides resetting the icons and the
     * adapter's edit state, it chooses again between the list and the empty layout.
     */
    public void exitEditMode(){
        editMode=false;
        rightImage.setImageResource(R.drawable.ic_edit_new);
        adapter.setEditMode(editMode);
        adapter.refresh();
        leftImage.setImageResource(R.drawable.back);
        if (chatList.size() > 0) {
            inboxOuter.setVisibility(View.VISIBLE);
            emptyLayout.setVisibility(View.INVISIBLE);
        } else {
            inboxOuter.setVisibility(View.INVISIBLE);
            emptyLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Only the right icon changes here; the caller sets the trash icon on the left frame.
     */
    private void enterEditMode(){
        editMode=true;
        rightImage.setImageResource(R.drawable.create);
        adapter.setEditMode(editMode);
        adapter.refresh();
    }


    @Override
    public void applyTheme() {
        ThemeHelper.apply(this);
    }

    /**
     * isVisible controls only the edit icon. The list and the empty layout follow chatList's size
     * on their own, so a caller can show the empty layout while still passing true.
     */
    public void updateEmptyState(Boolean isVisible){
        if(isVisible){
            rightImage.setVisibility(View.VISIBLE);
        }
        else{
            rightImage.setVisibility(View.INVISIBLE);
        }
        if(chatList.size()>0){
            inboxOuter.setVisibility(View.VISIBLE);
            emptyLayout.setVisibility(View.INVISIBLE);
        }
        else{
            inboxOuter.setVisibility(View.INVISIBLE);
            emptyLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Sets the list and the no-result text to opposite visibility, so exactly one of them shows.
     */
    public void setNoResultVisible(Boolean visible){
        if(visible){
            recyclerView.setVisibility(View.GONE);
            noResultText.setVisibility(View.VISIBLE);
        }
        else{
            recyclerView.setVisibility(View.VISIBLE);
            noResultText.setVisibility(View.GONE);
        }
    }

    @Override
    public void onChatChanged(final String chatId) {
        // Marks every chat with this id as read, matching with case, unlike the message callbacks,
        // and refreshes once for each match. The adapter field must already be set whenever a
        // match exists.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                for(int i = 0; i< chatList.size(); i++) {
                    if(chatList.get(i).getChatId().equals(chatId)) {
                        chatList.get(i).markRead();
                        adapter.refresh();
                    }
                }
            }
        });
    }

}

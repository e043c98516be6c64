/*
 * Shows a paged, searchable list of chat contacts and groups, lets the user pick up to five, and
 * forwards the chat items passed in the intent to each pick. onCreate reads the items and asks for
 * page 1. onResponse adds each page to contactDetails, creates or notifies FavouriteAdapter, and
 * installs a new endless scroll listener that asks for the next page with pageNumber and
 * currentSearchText. The isLoading flag is set in loadMore and cleared when a request-622
 * response, error response, network error or timeout arrives. Pressing forward calls
 * forwardMessage for each selected contact: text items are saved locally and sent through
 * GMMChatService, and media items go through queueMessage into the queue table.
 */
package com.caltebex.android.modules.internal_user.activities;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.caltebex.android.R;
import com.caltebex.android.utilities.custom_views.RecyclerViewEmptySupport;
import com.elrevio.messageboxcore.backgroundprocesses.GMMChatService;
import com.elrevio.messageboxcore.models.ChatItem;
import com.elrevio.messageboxcore.preferences.AppPreferences2;
import com.google.gson.Gson;

import app.api.ApiListener;
import app.api.requests.WorkflowApiClient;
import app.chat.ChatMessage;
import app.chat.ChatMessageStore;
import app.provider.DbUris;
import app.util.AppLog;
import app.util.Base64Utils;
import app.util.ChatTextUtils;
import app.util.DateTimeUtils;
import app.util.MediaFileHelper;
import app.util.StringUtils;

import adapters.EndlessScrollListener;
import adapters.FavouriteAdapter;

import ui2.BaseActivity;

import chatlist.ChatContact;
import responses.ChatsResponse;

import listeners.ContactClickListener;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class ForwardContactListingActivity extends BaseActivity implements ApiListener, ContactClickListener {

    Context context;

    RecyclerViewEmptySupport contactList;
    TextView tv_usernames;

    private ImageView iv_clear;
    private LinearLayout focus_dummy;
    /**
     * Next page to request. It is reset to 1 before a fresh listing and advanced only after a
     * successful response, and a response for page 1 clears the old rows first.
     */
    int pageNumber = 1;
    /**
     * Set to this activity in onCreate and handed to the API client, so the request callbacks land
     * in the ApiListener methods below.
     */
    ApiListener listener;
    private boolean isLoading = false;
    /**
     * Stored by getContactList so that loadMore asks for later pages of the same query.
     */
    private String currentSearchText = "";
    private EndlessScrollListener scrollListener;
    /**
     * The adapter is built over this same list, so rows are added to it in place and every change
     * must be followed by the matching adapter notification.
     */
    ArrayList contactDetails = new ArrayList(); // Active Contact listing
    /**
     * Chat items read from the "CHAT_LIST" extra. The whole list is sent once for each selected
     * contact.
     */
    ArrayList<ChatItem> mlist;
    FavouriteAdapter favouriteAdapter;

    /**
     * Forwards every chat item of the list to the given contact or group.
     *
     * @param contact    the selected contact or group
     * @param eventCount index of the contact in the selection
     */
    private void forwardMessage(ChatContact contact, int eventCount) {
        // Counts the media items queued for this contact. Only the first media item of the first
        // contact may start the queue service.
        int mediaCount = 0;
        for (ChatItem chat : mlist) {
            try {
                // Each forwarded copy gets a fresh message id. The original item's id is used only
                // as the parent reference.
                String msg_id = "" + ChatTextUtils.generateUniqueId();
                // When the text is empty, the media type name, such as "Image", is encoded
                // instead, so a media item with no caption still carries a message body.
                String message = Base64Utils.encodeBase64(StringUtils.isEmptyOrNull(chat.getChatMsg()) ? chat.getChatMediaType() : chat.getChatMsg());
                JSONObject jsonObj = new JSONObject();
                String eventName = "";
                String chatId = "";
                if (contact.getChatType().equalsIgnoreCase("group")) {
                    eventName = "userToGroup";
                    // A group chat id is "00" followed by the group id, so group 15 gives "0015".
                    chatId = "00" + contact.getId();
                    jsonObj.putOpt("targetchatgroupid", "" + contact.getId());
                    jsonObj.putOpt("targetchatgroup", contact.getName());
                    jsonObj.putOpt("targetchatgrouptype", "PRIVATE");
                    jsonObj.putOpt("chattype", "GROUP");
                } else {
                    eventName = "userToUser";
                    // The two user ids are ordered so both sides build the same chat id. For
                    // example, own id 42 and contact 7 give min 7 and max 42, so the chat id is
                    // "00700042".
                    long minId = Math.min(Long.parseLong(AppPreferences2.getInstance(context).getUserId()), Long.parseLong(contact.getId()));
                    long maxId = Math.max(Long.parseLong(AppPreferences2.getInstance(context).getUserId()), Long.parseLong(contact.getId()));
                    chatId = "00" + minId + "00" + maxId;
                    jsonObj.putOpt("targetuserid", contact.getId());
                    jsonObj.putOpt("chattype", "USER");
                }
                // The sender fields come from the stored preferences and are the same for both
                // user and group targets.
                jsonObj.putOpt("userid", AppPreferences2.getInstance(context).getUserId());
                jsonObj.putOpt("username", AppPreferences2.getInstance(context).getUsername());
                jsonObj.putOpt("usergroupid", AppPreferences2.getInstance(context).getUserGroup() + "");
                jsonObj.putOpt("message", message);
                jsonObj.putOpt("chatmediatype", chat.getChatMediaType());
                jsonObj.putOpt("chatid", chatId);
                jsonObj.putOpt("messageid", msg_id);
                jsonObj.putOpt("firstname", AppPreferences2.getInstance(context).getFirstName());
                jsonObj.putOpt("lastname", AppPreferences2.getInstance(context).getLastName());
                jsonObj.putOpt("companyid", AppPreferences2.getInstance(context).getCompanyId());
                jsonObj.putOpt("chatCount", 1);
                String parentMessageId = "";
                // our own messages that are not replies are sent without a parentmessageid,
                // all others reference the original message as parent
                if ((StringUtils.isEmptyOrNull(chat.getParentMessageId()) ||
                        chat.getParentMessageId().equalsIgnoreCase("0")) &&
                                chat.getChatPerson().equalsIgnoreCase("me")) {
                    // no parent message
                } else {
                    parentMessageId = chat.getMessageId();
                    jsonObj.putOpt("parentmessageid", chat.getMessageId());
                }
                // Metadata is copied only when the item's flag is exactly 1.
                if (chat.getMetadataFlag() == 1) {
                    jsonObj.putOpt("chatmetadata", chat.getChatMetadata());
                }
                // An empty media type counts as text. The message is stored locally first, and
                // then the service is started with the event name and the JSON payload.
                if (StringUtils.isEmptyOrNull(chat.getChatMediaType()) || chat.getChatMediaType().equalsIgnoreCase("Text")) {
                    ChatMessage chatMessage = new ChatMessage();
                    chatMessage.setChatId(chatId);
                    chatMessage.setMessageId(msg_id);
                    chatMessage.setChatMessage(message);
                    chatMessage.setFromOrMe(1);
                    chatMessage.setButlerOrCustomer(0);
                    chatMessage.setSerialNo(1);
                    chatMessage.setRead(true);
                    chatMessage.setSendStatus(0);
                    chatMessage.setParentMessageId(parentMessageId);
                    chatMessage.setChatMediaType("Text");
                    chatMessage.setOriginUserId(AppPreferences2.getInstance(context).getUserId());
                    if (chat.getMetadataFlag() == 1) {
                        chatMessage.setMetadataFlag(chat.getMetadataFlag());
                        chatMessage.setChatMetadata(chat.getChatMetadata());
                        chatMessage.setEventType(chat.getEventType());
                    }
                    ChatMessageStore.getInstance().saveMessage(context, chatMessage);
                    Intent serviceIntent = new Intent(ForwardContactListingActivity.this, GMMChatService.class);
                    serviceIntent.putExtra("eventname", eventName);
                    // The payload's extra key is the event name itself, so the service receives,
                    // for example, extra "userToUser" holding the JSON string.
                    serviceIntent.putExtra(eventName, jsonObj.toString());
                    startService(serviceIntent);
                } else if (chat.getChatMediaType().equalsIgnoreCase("Image") ||
                        chat.getChatMediaType().equalsIgnoreCase("audio") ||
                        chat.getChatMediaType().equalsIgnoreCase("pdf") ||
                        chat.getChatMediaType().equalsIgnoreCase("doc") ||
                        chat.getChatMediaType().equalsIgnoreCase("excel") ||
                        chat.getChatMediaType().equalsIgnoreCase("location")) {
                    String fileName = chat.getImageFileName();
                    // The local path comes from the stored file name. The same path is written as
                    // filePath, imagePath and reducedPath.
                    String filePath = MediaFileHelper.getInstance(context).getFilesPath(fileName);
                    jsonObj.putOpt("chatmedianame", chat.getImageFileName());
                    jsonObj.putOpt("chatmedia", chat.getImage());
                    jsonObj.putOpt("filename", chat.getImageFileName());
                    // queueMessage reads this "event" value back as the queue row's event_name, so
                    // it must be set before that call.
                    jsonObj.putOpt("event", eventName);
                    jsonObj.putOpt("imageUploadedStatus", "failed");  // image-uploadStatus
                    jsonObj.putOpt("filePath", filePath);  // image-actual-path
                    jsonObj.putOpt("queueEventName", "imageChat");
                    jsonObj.putOpt("imagePath", filePath);
                    jsonObj.putOpt("reducedPath", filePath);
                    jsonObj.putOpt("retryCount", 0);
                    jsonObj.putOpt("chatmediasize", chat.getMediaSize());
                    jsonObj.putOpt("originalmedianame", chat.getMediaOriginalName());
                    jsonObj.putOpt("retryCount", 0);
                    String lastUpdateTime = DateTimeUtils.currentLocalDateTimeString();
                    lastUpdateTime = DateTimeUtils.toDisplayDateTime(lastUpdateTime);
                    // A local chat item is built as sent by "me" at the current display time, and
                    // it is shown while the queued upload runs.
                    ChatItem chatItem = new ChatItem(msg_id, 0, 1, chat.getChatMsg(), lastUpdateTime, "me", chat.getImage(), false, 0, chat.getImageFileName());
                    chatItem.setOriginUserId(AppPreferences2.getInstance(context).getUserId());
                    chatItem.setSend_status(0);
                    chatItem.setChatMediaType(chat.getChatMediaType());
                    chatItem.setProgressing();
                    chatItem.setMediaOriginalName(chat.getMediaOriginalName());
                    chatItem.setParentMessageId(parentMessageId);
                    chatItem.setMediaSize("" + chat.getMediaSize());
                    if (chat.getChatMediaType().equalsIgnoreCase("audio")) {
                        jsonObj.putOpt("audioduration", "" + chat.getMediaDuration());
                        chatItem.setMediaDuration("" + chat.getMediaDuration());
                    }
                    if (chat.getChatMediaType().equalsIgnoreCase("location")) {
                        jsonObj.putOpt("latitude", chat.getLatitude());
                        jsonObj.putOpt("longitude", chat.getLongitude());
                        jsonObj.putOpt("locationaddress", chat.getLocationAddress());
                        jsonObj.putOpt("fullUrl", chat.getImageFullUrl());
                        chatItem.setLatitude(chat.getLatitude());
                        chatItem.setLongitude(chat.getLongitude());
                        chatItem.setLocationAddress(chat.getLocationAddress());
                    }
                    // the queue service is started only for the first media message of the first contact
                    boolean startService = false;
                    // With 3 selected contacts and 2 media items each, only the first media item
                    // of contact 0 passes true. The other five items only add queue rows.
                    if (mediaCount == 0 && eventCount == 0) {
                        startService = true;
                    }
                    queueMessage(chat.getChatMediaType(), chatId, chat.getImage(), chat.getImageFileName(), 1,
                            msg_id, filePath, "100", "100",
                            jsonObj, filePath, chat.getChatMsg(), chatItem, startService
                            );
                    mediaCount++;
                }
            } catch (JSONException e) {
                AppLog.logException(e);
            }
        }

    }

    /**
     * Sends request id 622 for 50 rows of page pageNumber. The progress indicator stays up until
     * one of the request-622 callbacks hides it.
     */
    private void getContactList(String searchText) {
        currentSearchText = searchText;
        showProgress();
        WorkflowApiClient.getInstance(context).getChatUsers(622, searchText, null, pageNumber, 50, listener);
    }

    /**
     * Sends the whole chat list to each selected contact in selection order.
     */
    private void forwardToSelectedChats() {
        // If nothing is selected, or the contacts have not loaded yet, nothing is forwarded. The
        // forward button still finishes the activity with RESULT_OK.
        if (favouriteAdapter != null && favouriteAdapter.getSelectedItems().size() > 0) {
            /*
             * Forward the chat items to each of the selected chats
             * */
            int event_count = 0;
            // The first contact gets event_count 0, which lets its first media item start the
            // queue service.
            for (ChatContact contactDto : (ArrayList<ChatContact>) favouriteAdapter.getSelectedItems()) {
                forwardMessage(contactDto, event_count);
                event_count++;
            }
        }
    }

    private void readChatListExtra() {
        Intent intent = getIntent();
        // The extra is cast without a check, so it must have been put as a serializable list of
        // ChatItem.
        mlist = (ArrayList<ChatItem>) intent.getSerializableExtra("CHAT_LIST");
    }

    /**
     * Shared by the RecyclerView and each EndlessScrollListener created in setupInfiniteScroll.
     */
    LinearLayoutManager layoutManager;

    /**
     * Saves the media message on the executor and inserts the queue row on the calling thread. The
     * insert does not wait for the save to finish.
     */
    private void queueMessage(String mediaType, String chatId, String image, String imageFileName, int fromMe,
                              String msgId, String filePath, String widthText, String heightText,
                              JSONObject jsonObj, String imagePath, String chat_msg, ChatItem chatItem, boolean toStartnewService) {
        getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                app.provider.ChatMessageStore.saveImageMessage(getApplicationContext(), chatId, "", image, imageFileName, 1, fromMe, msgId, filePath,
                        true, AppPreferences2.getInstance(context).getUserId(), chatItem);
            }
        });
        try {
            // If "event" is missing, getString throws. The catch below logs it, and then no row is
            // inserted and no service is started.
            String eventName = jsonObj.getString("event");
            ContentValues cv = new ContentValues();
            cv.put("event_name", eventName);
            cv.put("content", jsonObj.toString());
            cv.put("chat_id", chatId);
            cv.put("msg_id", msgId);
            cv.put("time_stamp", DateTimeUtils.nowUtcMillis());
            // New rows start with status 0 and a UTC millisecond timestamp.
            cv.put("status", 0);
            context.getContentResolver().insert(DbUris.QUEUE_URI, cv);
            if (toStartnewService) {
                // Start the Chat Service to process chat messages
                Intent chatServiceIntent = new Intent(context, GMMChatService.class);
                // The service is asked to take items off the queue rather than to send one event.
                chatServiceIntent.putExtra("eventname", "popfromqueue");
                context.startService(chatServiceIntent);
            }
        } catch (Exception e) {
            AppLog.logError(e);
        }

    }

    private void setupClickListeners() {

        // The back control closes the screen without setting a result.
        findViewById(R.id.leftFrame).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard();
                finish();
            }
        });
        // Forwarding runs before the result is set and the screen closes. RESULT_OK is returned
        // even when nothing was selected.
        findViewById(R.id.tv_forward).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                forwardToSelectedChats();
                Intent returnIntent = new Intent();
                setResult(RESULT_OK, returnIntent);
                finish();
            }
        });

    }

    TextView tvForward;

    private void setupViews() {
        contactList = (RecyclerViewEmptySupport) findViewById(R.id.favList);
        layoutManager = new LinearLayoutManager(this);
        contactList.setLayoutManager(layoutManager);
        tv_usernames = (TextView) findViewById(R.id.tv_usernames);
        tvForward = (TextView) findViewById(R.id.tv_forward);
        // The right header control is hidden on this screen.
        findViewById(R.id.rightFrame).setVisibility(View.GONE);
        ((TextView) findViewById(R.id.title)).setText(R.string.select_people);
    }

    private EditText searchBox;

    private void setupSearchBox() {
        searchBox = (EditText) findViewById(R.id.filter);
        searchBox.setVisibility(View.VISIBLE);
        iv_clear = (ImageView) findViewById(R.id.iv_clear);
        focus_dummy = (LinearLayout) findViewById(R.id.focus_dummy);
        searchBox.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                try {
                    // The clear icon is shown only while the box holds text.
                    if (s != null && s.length() > 0) {
                        iv_clear.setVisibility(View.VISIBLE);
                    } else {
                        iv_clear.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    AppLog.logException(e);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Emptying the box, by typing or with the clear icon, reloads the full list from
                // page 1. Typing alone never starts a search; only the keyboard search action
                // does.
                if (s.toString().length() == 0) {
                    pageNumber = 1;
                    getContactList("");
                }
            }
        });
        iv_clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchBox.setText("");
            }
        });
        searchBox.setOnEditorActionListener((v, actionId, event) -> onSearchAction(v, actionId, event));
    }

    /**
     * A search action on an empty box is still consumed by returning true, but no request is sent.
     * Any other action returns false so the default handling runs.
     */
    private boolean onSearchAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            if (searchBox.getText().toString().length() > 0) {
                pageNumber = 1;
                getContactList(searchBox.getText().toString());
            }
            return true;
        }
        return false;
    }

    /**
     * Called after every successful page, so it replaces the scroll listener each time, sized by
     * the total rows loaded so far.
     */
    public void setupInfiniteScroll(int rowCount){

        // The previous listener is removed, so only one listener can trigger loadMore.
        if (scrollListener != null) {
            contactList.removeOnScrollListener(scrollListener);
        }
        scrollListener = new EndlessScrollListener(layoutManager, rowCount) {

            @Override
            public boolean isLoading() {
                return ForwardContactListingActivity.this.isLoading;
            }

            @Override
            public boolean isLastPage() {
                // Paging never reports an end. Loading stops only through the isLoading flag,
                // which is reset when a response or error arrives.
                return false;
            }

            @Override
            protected void loadMore() {
                ForwardContactListingActivity.this.isLoading = true;
                // Before the first page arrives there is no adapter, and no further page is
                // requested.
                if (favouriteAdapter != null) {
                    // Later pages are requested with the search text of the current listing.
                    getContactList(currentSearchText);
                }
            }
        };
        contactList.addOnScrollListener(scrollListener);
    }

    /**
     * Joins the selected names with ", ", so picking Ann then Bob shows "Ann, Bob". An empty
     * selection shows an empty string.
     */
    private void updateSelectedNames() {
        int len = favouriteAdapter.getSelectedItems().size();
        String selectedUserNames = "";
        for (final ChatContact contactDto : (ArrayList<ChatContact>) favouriteAdapter.getSelectedItems()) {
            String lastNameAndFirstName = contactDto.getName();
            if (StringUtils.isEmptyOrNull(selectedUserNames)) {
                selectedUserNames = lastNameAndFirstName;
            } else {
                selectedUserNames = selectedUserNames + ", " + lastNameAndFirstName;
            }
        }
        tv_usernames.setText(selectedUserNames);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forward_contact_listing);
        // context and listener must be set before getContactList runs, because the request uses
        // both. The views are bound first so later steps can use them.
        context = this;
        listener = this;
        readChatListExtra();
        setupViews();
        setupSearchBox();
        setupClickListeners();
        getContactList("");

    }

    @Override
    protected void onResume() {
        super.onResume();
        // A logged-out user is sent away from the screen. Focus moves to the dummy view so the
        // search box does not take focus on return.
        if (!AppPreferences2.getInstance(context).isLoginStatus()) finish();
        focus_dummy.requestFocus();
    }

    @Override
    public void onResponse(int requestId, JSONObject requestBody, JSONObject responseBody) {
        // Only the contact listing request, id 622, is handled here.
        if (requestId == 622) {
            Gson gson = new Gson();
            ChatsResponse contactListingModel = gson.fromJson(responseBody.toString(), ChatsResponse.class);
            if (contactListingModel.getStatus().equalsIgnoreCase("success")) {
                // A page-1 response replaces the list. The old rows are cleared and their removal
                // is notified before the new rows are added.
                if (pageNumber == 1) {
                    int size = contactDetails.size();
                    contactDetails.clear();
                    if (favouriteAdapter != null) {
                        if (size > 0) {
                            favouriteAdapter.notifyItemRangeRemoved(0, size);
                        }
                    }
                }
                // The page number is advanced only on success.
                pageNumber = pageNumber + 1;
                isLoading = false;
                // The old size is taken before the new rows are added, so the inserted range is
                // correct. With 50 rows and a page 2 of 50, this gives notifyItemRangeInserted(50,
                // 50).
                int oldSize = contactDetails.size();
                contactDetails.addAll(contactListingModel.getResult().getChats());
                if (favouriteAdapter == null) {
                    // The first successful page creates the adapter over contactDetails, with this
                    // activity as the click listener.
                    favouriteAdapter = new FavouriteAdapter(context, contactDetails, this);
                    contactList.setAdapter(favouriteAdapter);
                } else {
                    favouriteAdapter.notifyItemRangeInserted(oldSize,contactListingModel.getResult().getChats().size());
                }
                // The scroll listener is set up only once rows exist, and it is sized by the total
                // loaded so far.
                if (contactDetails.size() > 0) {
                    setupInfiniteScroll(contactDetails.size());
                }
                hideProgress();
            } else {
                // A non-success status still clears the loading flag, so scrolling can ask again.
                isLoading = false;
                hideProgress();
            }
        }
    }

    @Override
    public void onNetworkError(int requestId, JSONObject requestBody) {
        if (requestId == 622) {
            isLoading = false;
            hideProgress();
        }
    }

    @Override
    public void onErrorResponse(int requestId, JSONObject requestBody, int errorCode, String message) {
        if (requestId == 622) {
            isLoading = false;
            hideProgress();
        }
    }

    @Override
    public void onAuthError(int requestId, JSONObject requestBody, int errorCode, String message) {

    }

    @Override
    public void onTimeout(int requestId, JSONObject requestBody) {
        if (requestId == 622) {
            isLoading = false;
            hideProgress();
        }
    }

    @Override
    public void onContactClick(String action, ChatContact contactDto, int position) {
        // Only "item_check" actions toggle a selection. A second tap on a selected contact removes
        // it.
        if (action.equalsIgnoreCase("item_check")) {
            if (favouriteAdapter != null) {
                if (favouriteAdapter.getSelectedItems().contains(contactDto)) {
                    // Contact already in the selected List , remove it
                    favouriteAdapter.getSelectedItems().remove(contactDto);
                } else {
                    // Contact not in the list
                    if (favouriteAdapter.getSelectedItems().size() == 5) {
                        // if 5 already in the list, then show snackbar and return
                        showSnackbar((CoordinatorLayout) findViewById(R.id.coordinatorLayout), getString(R.string.sent_to_max_5_chats));
                        return;
                    }
                    // if less than 5 in the list , then add to list
                    favouriteAdapter.getSelectedItems().add(contactDto);
                }
                // update the UI for the item whose selection was toggled
                favouriteAdapter.notifyItemChanged(position);
                // The header names are rebuilt after every accepted toggle, but not when the limit
                // of 5 blocks an add.
                updateSelectedNames();
            }
        }
    }
}

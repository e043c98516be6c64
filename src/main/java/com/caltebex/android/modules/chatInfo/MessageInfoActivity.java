/*
 * Shows one chat message along with who has read it and who has received it. When the user is
 * logged in, onCreate reads the chat and message details from the launching intent and shows the
 * message in a one-item chat list. It then asks the server for the message status under request
 * code 576, and onResponse turns the reply into receipt rows for a second list. Sticky chat events
 * are handled on the main thread. Acknowledgements for the same chat fetch the status again
 * without a progress dialog, and acknowledgements for the same message change the shown message's
 * send status and redraw it.
 */
package com.caltebex.android.modules.chatInfo;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import listener.ChatActionListener;
import app.api.ApiListener;
import ui2.BaseActivity;
import events.ChatEventMessage;
import org.greenrobot.eventbus.Subscribe;
import app.model.ApiResponse;
import app.model.ChatStatus;
import app.model.DeliveredReceipt;
import app.model.ReadReceipt;
import app.chat4.RequestManager;
import app.util.AppLog;

import adapters.ChatAdapter;

import com.caltebex.android.R;
import com.elrevio.messageboxcore.models.ChatItem;
import com.elrevio.messageboxcore.preferences.AppPreferences2;
import com.google.gson.Gson;

import messageinfo.MessageInfoAdapter;
import messageinfo.ReceiptItem;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class MessageInfoActivity extends BaseActivity implements ApiListener {

    String targetUserId;
    String chatType;
    String chatId;
    /**
     * Holds this activity, set in onCreate, and is handed to RequestManager as the listener for
     * the info request.
     */
    ApiListener callback;
    /**
     * Parsed from the intent's JSON. Its message ID is sent in the request and compared with the
     * message ID of each incoming event.
     */
    ChatItem chatItem;
    ChatAdapter adapter;
    private RecyclerView deliveryList;

    TextView titleView;

    Context context;

    /**
     * Needs chatItem from readIntentExtras and the context and callback set in onCreate. The reply
     * arrives in onResponse.
     */
    private void requestMessageInfo(boolean showProgressBar){
        if(showProgressBar)
            showProgressDialog();
        // 576 is the request code of the message info call
        RequestManager.getInstance(context).getChatInfo(576, null, chatItem.getMessageId(), callback);
    }

    /**
     * All four values come from the launching intent, and CHAT_ITEM holds a ChatItem encoded as
     * JSON.
     */
    private void readIntentExtras(){
        Bundle bundle = getIntent().getExtras();
        if(bundle==null){
            finish();
        }else{
            targetUserId = bundle.getString("TARGET_USER_ID");
            chatType = bundle.getString("CHAT_TYPE");
            chatId = bundle.getString("CHAT_ID");
            chatItem = new Gson().fromJson(bundle.getString("CHAT_ITEM"),ChatItem.class);
        }
    }

    /**
     * The adapter gets a list holding only chatItem, so the message always sits at position 0,
     * which onEvent relies on when it redraws it. Every listener callback is empty, so taps, media
     * and menu actions in this list do nothing here.
     */
    private void setupAdapter(){
        List<ChatItem> chatList = new ArrayList<>();
        chatList.add(chatItem);
        adapter = new ChatAdapter(this, chatList, targetUserId, chatType, chatId, new ChatActionListener() {
            @Override
            public void onMediaMissing() {

            }

            @Override
            public void onMediaDownloadRequested(String fileName, String caption, int type, String chatId, ChatItem chatItem) {

            }

            @Override
            public void onActionRequested(String title, String url) {

            }

            @Override
            public void onMediaClicked(String messageId, String targetUserId, String type, ChatItem chatItem) {

            }

            @Override
            public void onItemClicked(int postion, ChatItem chatItem) {

            }

            @Override
            public void onReplyPreviewClicked(int pos, ChatItem item) {

            }

            @Override
            public void onStopAudioRequested() {

            }

            @Override
            public void onItemSelectionToggled(int postion, ChatItem chatItem) {

            }

            @Override
            public void onItemMenuRequested(View v, ChatItem chatItem, boolean isCmeReceipt) {

            }
        });
    }
    /**
     * Must run after readIntentExtras, because setupAdapter passes chatItem, targetUserId,
     * chatType and chatId to the adapter. The right image is hidden, and the left frame works as a
     * back button.
     */
    private void initViews() {
        titleView = findViewById(R.id.title);
        RecyclerView chatList = findViewById(R.id.lv_chat);
        deliveryList = findViewById(R.id.lv_delivery_list);
        View rightImage = findViewById(R.id.rightImage);
        rightImage.setVisibility(View.GONE);
        findViewById(R.id.leftFrame).setOnClickListener(this::onBackClicked);

        chatList.setLayoutManager(new LinearLayoutManager(this));
        deliveryList.setLayoutManager(new LinearLayoutManager(this));
        setupAdapter();
        chatList.setAdapter(adapter);
        setOfflineText(titleView,getString(R.string.message_info));
    }

    private void onBackClicked(View view) {
        finish();
    }



    /**
     * A USER chat (case-insensitive) always gets exactly two rows, Read then Delivered, each timed
     * by the first receipt of its kind or null when there is none. Any other chat type gets a
     * "Read By" header with one row per reader, then a "Delivered To" header with one row per
     * recipient. For example, reads from A and from the current user plus deliveries to A and B
     * give: Read By, A, Delivered To, A, B. A null status gives two untimed rows or just the two
     * headers.
     */
    private void bindReceipts(ChatStatus status){
        ArrayList<ReceiptItem> receiptItems = new ArrayList<>();
        if(chatType!=null && chatType.equalsIgnoreCase("USER")){
            if(status!=null && status.getRead()!=null && !status.getRead().isEmpty()){
                receiptItems.add(new ReceiptItem(2,null,null,true,"Read",status.getRead().get(0).getTimestamp()));
            }else{
                receiptItems.add(new ReceiptItem(2,null,null,true,"Read",null));
            }
            if(status!=null && status.getDelivered()!=null && !status.getDelivered().isEmpty()){
                receiptItems.add(new ReceiptItem(1,null,null,true,"Delivered",status.getDelivered().get(0).getTimestamp()));
            }else{
                receiptItems.add(new ReceiptItem(1,null,null,true,"Delivered",null));
            }
        }else{
            receiptItems.add(new ReceiptItem(2,null,null,true,"Read By",null));
            if(status!=null && status.getRead()!=null && !status.getRead().isEmpty()){
                for(ReadReceipt item : status.getRead()){
                    // The current user's own receipts are skipped by comparing user IDs
                    // case-insensitively.
                    if(!item.getUserId().equalsIgnoreCase(AppPreferences2.getInstance(context).getUserId())){
                        String userName = item.getUserName();
                        receiptItems.add(new ReceiptItem(1, item.getUserId(), userName, false, null,item.getTimestamp()));
                    }
                }
            }
            receiptItems.add(new ReceiptItem(1,null,null,true,"Delivered To",null));
            if(status!=null && status.getDelivered()!=null && !status.getDelivered().isEmpty()){
                for(DeliveredReceipt item : status.getDelivered()){
                    if(!item.getUserId().equalsIgnoreCase(AppPreferences2.getInstance(context).getUserId())){
                        String userName = item.getUserName();
                        receiptItems.add(new ReceiptItem(1, item.getUserId(), userName, false, null,item.getTimestamp()));
                    }
                }
            }
        }
        // A new adapter is built on every response and replaces whatever the list showed before.
        MessageInfoAdapter baseAdapter = new MessageInfoAdapter(context, receiptItems, null);
        deliveryList.setAdapter(baseAdapter);
    }



    @Override
    public void onResponse(int requestType, JSONObject request, JSONObject response) {
        // Only the message info request is handled, and for any other request code the progress
        // dialog stays up.
        if(requestType== 576) {
            try{
                // Any exception while parsing or walking the nested result chain is logged, and
                // the dialog is still hidden afterwards.
                ApiResponse apiResponse = new Gson().fromJson(response.toString(), ApiResponse.class);
                if(apiResponse!=null && apiResponse.getStatus().equalsIgnoreCase("success")){
                    bindReceipts(apiResponse.getResult().getData().getChatInfo().getStatus());
                }
                }catch (Exception e){
                    AppLog.logException(e);
                }
                hideProgressDialog();
            }
    }

    /**
     * Each failure path only hides the progress dialog, so the receipt list keeps its earlier
     * contents.
     */
    @Override
    public void onNetworkError(int requestType, JSONObject request) {
        hideProgressDialog();
    }

    @Override
    public void onErrorResponse(int requestType, JSONObject request, int errorCode, String errorMessage) {
        hideProgressDialog();
    }

    @Override
    public void onAuthError(int requestType, JSONObject request, int errorCode, String errorMessage) {
        hideProgressDialog();
    }

    @Override
    public void onTimeout(int requestType, JSONObject request) {
        hideProgressDialog();
    }
    /**
     * context and callback must be assigned before requestMessageInfo runs. When the user is not
     * logged in, the activity finishes without reading extras or building views.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_info);
        context = this;
        callback = this;
        if(AppPreferences2.getInstance(this).isLoginStatus()) {
            readIntentExtras();
            initViews();

            requestMessageInfo(true);
        }else{
            finish();
        }
    }

    /**
     * Because the subscription is sticky, the last ChatEventMessage posted before subscribing is
     * delivered as well. The chat ID is read from "chatid" or "chatId", and the message ID from
     * "messageId" or otherwise "messageid". When neither message key exists, getString throws and
     * the JSONException is logged.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(ChatEventMessage event){
        if(event!=null && event.getType()!=null){
            try {
                JSONObject data = new JSONObject(event.getData());
                String e_chat_id = "";
                String e_msg_id="";
                if(chatId!=null && (data.has("chatid") || data.has("chatId"))){
                    e_chat_id = data.has("chatid")?data.getString("chatid"):data.getString("chatId");
                    e_msg_id = data.has("messageId")?data.getString("messageId"):data.getString("messageid");
                    // Both kinds of received acknowledgement and the read acknowledgement trigger
                    // a silent status refresh, but only when their chat ID matches this chat.
                    switch (event.getType()){
                        case "onUserToUserReceivedAcknowledgement":
                        case "onUserToGroupReceivedAcknowledgement":
                        case "onChatReadAck":
                            if(chatId.equalsIgnoreCase(e_chat_id))
                            requestMessageInfo(false);
                            break;
                    }
                }
                // Status changes: a user-to-user received ack sets 2; a read ack sets 4 in a USER
                // chat; a read-all ack sets 4 and a delivered-all ack sets 2 in a GROUP chat. Row
                // 0 is redrawn even when no case applied.
                if(chatItem!=null && chatItem.getMessageId()!=null && chatItem.getMessageId().equalsIgnoreCase(e_msg_id)){
                    switch (event.getType()) {
                        case "onUserToUserReceivedAcknowledgement":
                            chatItem.setSend_status(2);
                            break;
                        case "onChatReadAck":
                            if(chatType!=null && chatType.equalsIgnoreCase("USER"))
                                chatItem.setSend_status(4);
                            break;
                        case "onChatReadAllAck":
                            if(chatType!=null && chatType.equalsIgnoreCase("GROUP")) {
                                chatItem.setSend_status(4);
                            }
                            break;
                        case "onChatDeliveredAllAck":
                            if(chatType!=null && chatType.equalsIgnoreCase("GROUP"))
                                chatItem.setSend_status(2);
                            break;
                    }

                    if(adapter!=null && adapter.getItemCount()>0) {
                        adapter.notifyItemChanged(0);
                    }
                }
            }catch (JSONException e){
                AppLog.logException(e);
            }

        }
    }
}

package com.caltebex.android.modules.review_requests.activities;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.caltebex.android.modules.chatInfo.MessageInfoActivity;
import com.caltebex.android.modules.internal_user.activities.ForwardContactListingActivity;
import com.caltebex.android.utilities.custom_views.HorizontalListView;
import com.elrevio.messageboxcore.apis_new.modules.guest_info.guest_details_by_area.GuestDataItem;
import com.elrevio.messageboxcore.apis_new.modules.housekeeping.response_models.get_requests.HKRequestItem;
import com.elrevio.messageboxcore.apis_new.modules.image_attach.file_upload_response.FileUploadResponse;
import com.elrevio.messageboxcore.apis_new.modules.requests.assets.AssetItem;
import com.elrevio.messageboxcore.apis_new.modules.requests.fault_codes.FaultCodeItem;
import com.elrevio.messageboxcore.apis_new.modules.requests.request_update_response.RequestUpdateResponse;
import com.elrevio.messageboxcore.backgroundprocesses.GMMChatService;
import com.elrevio.messageboxcore.models.ChatItem;
import com.elrevio.messageboxcore.preferences.AppPreferences2;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.gson.Gson;

import acks.AckEvent;
import app.guestinfo.adapters.AdditionalInfoAdapter;
import adapters.ChatAdapter;
import adapters.MentionStaffAdapter;
import app.api.ApiListener;
import assets.AssetAdapter;
import assets.FaultCodeAdapter;
import ui2.BaseActivity;
import bus.BusEvent;
import app.callbacks.ChatEventListener;
import callbacks.ChatListener;
import app.callbacks.ConfirmListener;
import app.callbacks.ErrorCallback;
import app.callbacks.PairListener;
import app.callbacks.ResponseCallback;
import app.callbacks.RetryListener;
import app.callbacks.SubmitListener;
import chatapi.RequestManager;
import app.databinding.ChatActivitySupervisorBinding;
import app.databinding.ChatInputBaseBinding;
import app.chat.mention.DialogHelper2;
import app.event.annotation.Subscribe;
import guestinfo.GuestInfoCache;
import app.chat3.ChatHelper;
import app.guestinfo.listeners.PageChangeListener;
import models.DataItem;
import chat.preview.ChatPreviewHolder;
import app.provider.DbUris;
import requests.ServiceRequestApi;
import app.chat.response2.ChatResponseEnvelope;
import app.chat2.ClearChatRunnable;
import scheduled.ApiClient;
import sop.SopRepository;
import tasks.BackgroundTask;
import app.background.Stopwatch;
import app.util.AppLog;
import app.util.NetworkUtils;
import app.util.StringUtils;
import app.api.requests.WorkflowApiClient;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;
import java.util.Timer;

import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class ChatMainWindowForSupervisors extends BaseActivity implements ChatListener,
        RetryListener, PairListener, ErrorCallback, ChatEventListener, ResponseCallback,
        ConfirmListener, SubmitListener, ApiListener, PageChangeListener, MentionStaffAdapter.MentionListener {

    public static ChatListener chatListener;
    public static PairListener pairListener;
    public static RetryListener retryListener;
    public static ChatEventListener chatEventListener;
    public static SubmitListener submitListener;
    public static ErrorCallback errorCallback;
    public static ResponseCallback responseCallback;
    public static ConfirmListener confirmListener;
    /**
     * Static and shared by every instance of this screen. Ack events are filtered against it, so
     * it must hold the open chat's id.
     */
    public static String chatId = "";
    private File cameraImageFile;
    MentionStaffAdapter mentionAdapter;
    private boolean isPaused;
    RecyclerView mentionRecycler;
    boolean sopEditable;
    private BackgroundTask loadTask;
    HKRequestItem hkRequest;
    HashMap mentionMap;
    private ApiListener apiCallback;
    boolean isScrolling;
    String pendingMediaType;
    ChatActivitySupervisorBinding binding;
    String attachmentType;
    ChatInputBaseBinding chatBinding;
    DataItem requestData;
    boolean skipGuestInfo;
    Timer playbackTimer;
    long lastRefreshTime;
    Stopwatch audioTimer;
    String lastMessageId;
    Handler handler;
    private MediaRecorder mediaRecorder;
    private String audioFilePath;
    int playbackState;
    public HorizontalListView assetsList;
    public ChatAdapter chatAdapter;
    MediaPlayer mediaPlayer;
    ChatItem pendingItem;
    String headerTitle;
    String draftText;
    String headerSubtitle;
    BottomSheetBehavior assetsSheet;
    String requestTypeName;
    AssetAdapter assetAdapter;
    String serviceName;
    FaultCodeAdapter faultCodeAdapter;
    AssetItem selectedAsset;
    boolean isRequestClosed;
    FaultCodeItem selectedFaultCode;
    private Drawable placeholderDrawable;
    private Drawable activeDrawable;
    ProgressBar faultProgress;
    private TextView guestHeaderText;
    ProgressBar assetProgress;
    private View headerView;
    int assetSearchCount;
    private List<ChatItem> chatItems;
    ChatPreviewHolder menuBinding;
    ArrayList attachedFiles;
    private String targetUserId;
    private Context context;
    RecyclerView additionalInfoList;
    private String chatType;
    boolean isChatLoaded;
    ChatItem replyItem;
    private String searchQuery;
    ChatHelper chatDataMapper;
    private String filterValue;
    boolean actionIconsSet;
    private int lastVisiblePosition;
    private int lastPosition;
    androidx.activity.result.c_2 activityLauncher;
    private int currentPosition;
    ArrayList pendingFiles;
    private int currentPage;
    SopRepository sopRepository;
    private boolean dragging;
    MentionStaffAdapter assignAdapter;
    MentionStaffAdapter.MentionListener assignListener;
    private boolean checklistRequired;
    HashMap chatMetaMap;
    private boolean isOffline;
    private BackgroundTask syncTask;
    private Uri cameraImageUri;
    PopupWindow mentionPopup;
    String defaultSelectionId = "-1";
    boolean isAdminView = false;
    boolean isPolling = false;
    private int viewMode = 1;
    private ArrayList selectedImageIds = new ArrayList<>();
    private ArrayList selectedImagePaths = new ArrayList<>();
    private String currentStatus = "empty";
    private boolean allowActions = true;
    boolean isEnabled = true;
    final int MODE_NONE;
    final int MODE_SINGLE;
    final int MODE_MULTI;
    final int STATE_IDLE;
    final int STATE_ACTIVE;
    final int STATE_DONE;
    int anchorOffset;
    String guestData;
    boolean isFirstLoad;
    boolean isAutoScroll;

    /**
     * Sticky, so the last posted ack is also delivered when this screen subscribes, not only acks
     * posted later.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(AckEvent event) {
        String eventName = event.getEventName();
        String payload = event.getPayload();
        try {
            // Acks are matched to this screen by chat id, ignoring case. A payload without
            // "chatid" throws JSONException, which is logged and the ack is dropped.
            if (new JSONObject(payload).getString("chatid").equalsIgnoreCase(chatId)) {
                // Statuses are only updated when messages are already loaded; an ack that arrives
                // on an empty list has no effect.
                if (chatItems != null && !chatItems.isEmpty()) {
                    if (eventName.equalsIgnoreCase("onChatDeliveredAllAck")) {
                        updateMessageStatus(2, 4);
                    } else if (eventName.equalsIgnoreCase("onChatReadAllAck")) {
                        updateMessageStatus(4, -1);
                    }
                    // A sticky ack can arrive while the activity is closing, so the list refresh
                    // is skipped once it is finishing or destroyed.
                    if (!isFinishing() && !isDestroyed()) {
                        runOnUiThread(this::refreshChatList);
                    }
                }
            }
        } catch (JSONException e) {
            AppLog.logException(e);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(BusEvent event) {
        // The clear runs as a new main-looper message, so it executes after the current event
        // dispatch returns rather than inside it.
        new Handler(Looper.getMainLooper()).post(new ClearChatRunnable(this, event));
    }

    /**
     * The mode and state constants are final fields set here, so every instance gets the same
     * values.
     */
    public ChatMainWindowForSupervisors() {
        MODE_NONE = 0;
        MODE_SINGLE = 1;
        MODE_MULTI = 2;
        STATE_IDLE = 0;
        STATE_ACTIVE = 1;
        STATE_DONE = 2;
        anchorOffset = 0;
        guestData = null;
        isFirstLoad = true;
        isAutoScroll = true;
    }

    private void handleUploadResponse(JSONObject batchJson, JSONObject responseJson) {
        try {
            Gson gson = new Gson();
            FileUploadResponse uploadResponses = gson.fromJson(responseJson.toString(), FileUploadResponse.class);
            if (uploadResponses.getStatus().equalsIgnoreCase("success")) {

                JSONObject jsonToEmitOBJ = new JSONObject(batchJson.getString("jsonToEmit"));
                jsonToEmitOBJ.putOpt("imageUploadedStatus", "uploaded");
                String messageId = batchJson.getString("messageid");
                // The uploaded URL replaces "chatmedia" only for doc, excel, pdf and audio types.
                // Other media types and batches without "chatmediatype" keep their existing value.
                if (batchJson.has("chatmediatype") && (batchJson.getString("chatmediatype").equalsIgnoreCase("doc") || batchJson.getString("chatmediatype").equalsIgnoreCase("excel") || batchJson.getString("chatmediatype").equalsIgnoreCase("pdf") || batchJson.getString("chatmediatype").equalsIgnoreCase("audio"))) {
                    jsonToEmitOBJ.putOpt("chatmedia", uploadResponses.getResult().getData().getAwsUrl());
                }

                ContentValues cv = new ContentValues();
                cv.put("content", jsonToEmitOBJ.toString());
                // The stored message row with this msg_id gets the updated content carrying
                // "uploaded", so later sends use the new payload.
                context.getContentResolver().update(DbUris.MESSAGES, cv, "msg_id=?", new String[]{messageId});
                // The chat service is asked to pop its queue only while the app is marked open. A
                // failure to start it is logged and does not undo the database update.
                if (AppPreferences2.getInstance(context).isAppOpenStatus()) {
                    try {
                        Intent intent = new Intent(context, GMMChatService.class);
                        intent.putExtra("eventname", "popfromqueue");
                        context.startService(intent);
                    } catch (Exception e) {
                        AppLog.logException(e);
                    }
                }
            } else {
                markUploadFailed(batchJson);
            }

        } catch (Exception jse) {
            // Any exception, including a missing key or a null status, marks the batch as failed,
            // the same as a non-success status.
            markUploadFailed(batchJson);
            AppLog.logException(jse);
        }
    }

    private void scrollToLatest() {
        chatAdapter.notifyDataSetChanged();
        // Above page 1 an older page was prepended, so the view keeps the previous position
        // instead of jumping to the bottom. The restore is posted so it runs after the layout
        // pass.
        if (currentPage > 1) {
            if (chatAdapter.getItemCount() > lastVisiblePosition) {
                RecyclerView.LayoutManager manager = binding.chatRecycler.getLayoutManager();
                Objects.requireNonNull(manager).K1(lastVisiblePosition);
            }
            binding.chatRecycler.post(this::restoreScrollPosition);
        } else {

            binding.chatRecycler.post(this::scrollToBottom2);
        }
        // When the mapper holds a date, the chat for that date is loaded after scrolling.
        if (chatDataMapper.getDate() != null) {
            loadChatFor(chatDataMapper.getDate());
        }

    }

    private void refreshAdapterAt(int position) {
        // A negative position means nothing to refresh. Any valid position triggers a full data
        // set refresh.
        if (position >= 0) {
            chatAdapter.notifyDataSetChanged();
        }
    }

    private void onAssignSuccess(ChatResponseEnvelope response, String operation) {
        hideLoading();
        // Status 2 is set locally before the chat items are rebuilt, so the mapper sees the new
        // status.
        requestData.setStatus(2);
        resetComposer();
        resetSelection();
        applyChatItems(chatDataMapper.toChatItems(response, requestData), requestData.getSessionId());
        DialogHelper2.create(context).showImportantMessage(getString(com.caltebex.android.R.string.complete_sucess));
    }

    private void showReplyBar(ChatItem item) {
        this.replyItem = item;
        chatBinding.replyLayout.setVisibility(View.VISIBLE);
        chatBinding.replySenderName.setText(item.getSenderFullName());
        // Replies to non-text messages show the media type name instead of the message body. A
        // null type counts as text.
        if (item.getChatMediaType() != null && !item.getChatMediaType().equalsIgnoreCase("Text")) {
            chatBinding.replyMessageText.setText(item.getChatMediaType());
        } else {
            chatBinding.replyMessageText.setText(item.getChatMsg());
        }
        chatBinding.replyCloseButton.setOnClickListener(this::onReplyCloseClicked);
    }

    private void deleteRequest(boolean deleteBatch) {
        // When offline, the loading dialog is dismissed before the failure message is shown, so no
        // spinner is left behind.
        if (!NetworkUtils.getInstance(getApplicationContext()).isConnected()) {
            dismissLoading();
            DialogHelper2.create(context).
                    showPlainMessage(getResources().getString(com.caltebex.android.R.string.network_failure_msg));
            return;
        }

        showProgress(getString(com.caltebex.android.R.string.pls_wait));

        try {
            JSONObject requestJson = new JSONObject();
            requestJson.put("requestId", requestData.getRequestId());
            requestJson.put("deleteBatch", deleteBatch);

            // The batch choice is sent both in the body and as the 1/0 flag argument.
            ApiClient.getInstance(context).postBatchAction(568, requestData.getRequestId(), requestJson,
                    deleteBatch ? 1 : 0, apiCallback);
        } catch (Exception e) {
            AppLog.logException(e);
        }
    }

    private void handleUpdateResponse(JSONObject responseJson) {
        hideLoading();
        Gson gson = new Gson();
        RequestUpdateResponse updateResponse = gson.fromJson(responseJson.toString(), RequestUpdateResponse.class);
        if (updateResponse.getStatus().equalsIgnoreCase("success")) {
            DialogHelper2.create(context).showImportantMessage(getString(com.caltebex.android.R.string.updated_sucess));
            applyUpdateResult(updateResponse.getResult(), chatId);
        }
    }

    private void assignMicroId(String tag, Object assignable) {
        JSONObject response = (JSONObject) assignable;
        JSONObject microIdPayload = new JSONObject();
        try {
            microIdPayload.put("microId", response.getString("microId"));
            showLoading();
            // The "SCHEDULED_WORKFLOW" extra picks the scheduled client. Both routes send action
            // 545 with the same payload.
            if (getIntent().hasExtra("SCHEDULED_WORKFLOW")) {
                ApiClient.getInstance(context).postAction(545,
                        requestData.getRequestId(), microIdPayload, apiCallback);
            } else {
                ServiceRequestApi.create(context)
                        .updateRequest(requestData.getRequestId(),
                                545, microIdPayload, apiCallback);
            }
        } catch (JSONException jse) {
            // Unlike the other handlers, a missing "microId" is rethrown as an unchecked exception
            // instead of being logged.
            throw new RuntimeException(jse);
        }
    }

    private void returnResultAndFinish(View view) {
        Intent intent = new Intent();
        intent.putExtra("result", "1");
        setResult(RESULT_OK, intent);
        finish();
    }

    private void removeExtraItem() {
        for (ChatItem chatData : chatItems) {
            if (chatData.isExtra && !chatData.isLineSplit) {
                // The loop stops right after removing, because changing the list during a for-each
                // and then continuing would fail on the next step. Only the first item that is
                // extra and not a line split is removed.
                chatItems.remove(chatData);
                break;
            }
        }
    }

    private void setupAssetsSheet() {
        assetsSheet = BottomSheetBehavior.from(findViewById(com.caltebex.android.R.id.bottom_sheet_assets));
        // Keeps the sheet expanded as soon as the user starts dragging it
        assetsSheet.J0(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onSlide(View bottomSheet, float slideOffset) {
            }

            @Override
            public void onStateChanged(View bottomSheet, int newState) {
                // Any drag is turned into expanded, so the user cannot drag the sheet closed; it
                // closes through the close button.
                if (newState == BottomSheetBehavior.STATE_DRAGGING) {
                    assetsSheet.X0(BottomSheetBehavior.STATE_EXPANDED);
                }
            }
        });

        // Setting a listener, even null, makes the sheet clickable, so taps on it are consumed
        // instead of reaching the views behind it.
        findViewById(com.caltebex.android.R.id.bottom_sheet_assets).setOnClickListener(null);
        findViewById(com.caltebex.android.R.id.btn_aset_update).setOnClickListener(this::onAssetUpdateClicked);
        findViewById(com.caltebex.android.R.id.iv_close_assets).setOnClickListener(this::onAssetsCloseClicked);
    }

    private void onDeleteClicked() {
        // Group-3 users, default selection "1" and closed requests cannot delete. Only the closed
        // case shows a message; the others return silently.
        if (AppPreferences2.getInstance(context).isUserGroup3() || defaultSelectionId.equals("1") || isRequestClosed) {
            if (isRequestClosed) {
                DialogHelper2.create(context).
                        showPlainMessage(getResources().getString(com.caltebex.android.R.string.reqst_no_longer_available));
            }

            return;
        }

        if (!NetworkUtils.getInstance(context).isConnected()) {
            showOfflineMessage();
            return;
        }

        String deleteMessage = context.getResources().getString(com.caltebex.android.R.string.schedule_delete);
        // Domain "0" gets a plain confirm. Any other domain gets a choice between deleting this
        // one and deleting all.
        boolean isRecurring = "0".equals(requestData.getDomain());

        if (isRecurring) {
            DialogHelper2.create(context).showConfirm(deleteMessage, this::onDeleteConfirmed, null);
        } else {
            DialogHelper2.create(context).
                    showThreeButtons(deleteMessage, getString(com.caltebex.android.R.string.delete),
                            getString(com.caltebex.android.R.string.delete_all),
                            getString(com.caltebex.android.R.string.cancel),
                            this::onDeleteOptionSelected);
        }
    }

    private void exitForwardMode() {
        if (chatAdapter != null && chatAdapter.isForwardMode()) {
            handleMenuAction("forward_close", null);
        }
        // Messages are reloaded before jumping to the last item. On an empty adapter the target
        // index is -1.
        loadMessages(chatId);
        chatAdapter.notifyDataSetChanged();
        RecyclerView.LayoutManager manager = binding.chatRecycler.getLayoutManager();
        Objects.requireNonNull(manager).K1(Objects.requireNonNull(binding.chatRecycler.getAdapter()).getItemCount() - 1);
        hideLoading();
        setCurrentStatus("empty");
    }

    private static boolean ignoreTouch(View view, MotionEvent event) {
        // Always returns false, so touches are never consumed here and normal handling continues.
        return false;
    }

    private void handleMenuAction(String action, ChatItem item) {
        // With no adapter, all menu actions are ignored.
        if (chatAdapter != null) {
            switch (action) {
                case "forward": {
                    // Non-text messages can only be forwarded when their media file exists
                    // locally.
                    if (item.getChatMediaType() != null && !item.getChatMediaType().equalsIgnoreCase("Text")
                            && isMediaMissing(item.getImageFileName())) {
                        showSnackbar(binding.rootLayout, getString(com.caltebex.android.R.string.media_file_doesnt_exist));
                        return;
                    }
                    item.setMessageSelected(true);
                    chatAdapter.addSelectedItem(item);
                    chatAdapter.setForwardMode(true);
                    chatAdapter.notifyDataSetChanged();
                    chatBinding.inputLayout.setVisibility(View.GONE);
                    chatBinding.forwardLayout.setVisibility(View.VISIBLE);
                    updateSelectedCount();
                    chatBinding.forwardButton.setOnClickListener(this::onForwardProceedClicked);
                    chatBinding.forwardCancelButton.setOnClickListener(this::onForwardCancelClicked);
                    break;
                }
                case "forward_close":
                    chatAdapter.setForwardMode(false);
                    for (ChatItem chatItem : chatItems) {
                        chatItem.setMessageSelected(false);
                    }
                    chatAdapter.clearSelectedItems();
                    chatAdapter.notifyDataSetChanged();
                    chatBinding.forwardLayout.setVisibility(View.GONE);
                    chatBinding.inputLayout.setVisibility(View.VISIBLE);
                    break;
                case "copy":
                    ((ClipboardManager) context.getSystemService("clipboard"))
                            .setPrimaryClip(ClipData.newPlainText("Copied Text", item.getChatMsg()));
                    hideMessageMenu();
                    break;
                case "info": {
                    Intent intent = new Intent(this, MessageInfoActivity.class);
                    intent.putExtra("TARGET_USER_ID", targetUserId);
                    intent.putExtra("CHAT_TYPE", chatType);
                    intent.putExtra("CHAT_ID", chatId);
                    intent.putExtra("CHAT_ITEM", item);
                    startActivity(intent);
                    hideMessageMenu();
                    break;
                }
                case "reply":
                    menuBinding.clear();
                    showReplyBar(item);
                    break;
                case "forward_proceed":
                    // An empty selection does nothing. The forward screen result comes back with
                    // request code 202.
                    if (!chatAdapter.getSelectedItems().isEmpty()) {
                        Intent intent = new Intent(this, ForwardContactListingActivity.class);
                        intent.putExtra("CHAT_LIST", chatAdapter.getSelectedItems());
                        startActivityForResult(intent, 202);
                    }
                    break;
                default:
                    break;
            }
            // The message menu is hidden after every action, including unknown ones.
            hideMessageMenu();
        }
    }

    private void showGuestInfoButton() {
        if (skipGuestInfo) {
            return;
        }
        if (requestData != null && requestData.getAreaId() != null) {
            // The guest button stays hidden unless cached guest data exists for the area and is
            // non-empty. skipGuestInfo suppresses it entirely.
            guestData = GuestInfoCache.getInstance(context).getGuestData(requestData.getAreaId());
            if (StringUtils.isEmptyOrNull(guestData)) {
                return;
            }
            binding.guestInfoButton.setVisibility(View.VISIBLE);
            binding.guestInfoButton.setOnClickListener(this::onGuestInfoClicked);
            loadGuestInfo(requestData.getAreaId());
        }
    }

    private void setActionIcons() {
        // Records that the action icons were set, so later code can tell whether they are in their
        // set or reset state.
        actionIconsSet = true;
        binding.assignButton.setImageResource(2131230894);
        binding.reopenButton.setImageResource(com.caltebex.android.R.drawable.ic_icn_reopen);
        binding.listButton.setImageResource(com.caltebex.android.R.drawable.ic_icn_list);
        binding.editButton.setImageResource(com.caltebex.android.R.drawable.ic_icn_edit);
        binding.closeRequestButton.setImageResource(com.caltebex.android.R.drawable.ic_icn_close_req);
    }

    private void hideActionsLayout() {
        chatBinding.actionsLayout.setVisibility(View.GONE);
    }

    private void onBackToListClicked(View view) {
        // The flag is set before finishing so the list screen can tell it was returned to from a
        // chat.
        AppPreferences2.getInstance(context).setReturnFromChat(true);
        finish();
    }

    private void showActionsLayout(View view) {
        chatBinding.attachPanel.setVisibility(View.GONE);
        chatBinding.secondaryPanel.setVisibility(View.GONE);
        chatBinding.actionsLayout.setVisibility(View.VISIBLE);
    }

    private void toggleForwardSelection(int position, ChatItem item) {
        // At most 5 messages can be selected for forwarding. At the cap, deselecting is still
        // allowed; only new selections are refused.
        if (chatAdapter.getSelectedItems().size() == 5 && !item.isMessageSelected()) {
            showSnackbar(binding.rootLayout, getString(com.caltebex.android.R.string.max_5_chats));
            return;
        }
        // The item's flag is flipped before the selected list is changed, so the flag and list
        // membership stay in step.
        item.setMessageSelected(!item.isMessageSelected());
        chatAdapter.k(position);
        List selectedItems = chatAdapter.getSelectedItems();
        if (selectedItems.contains(item)) {
            selectedItems.remove(item);
        } else {
            selectedItems.add(item);
        }
        updateSelectedCount();
    }

    private void showAdditionalInfoPopup(GuestDataItem item) {
        View view = ((LayoutInflater) getSystemService("layout_inflater"))
                .inflate(com.caltebex.android.R.layout.popup_user_additional_info, null);
        // -1 and -2 are match-parent width and wrap-content height. The popup is focusable, so
        // outside touches and back dismiss it.
        PopupWindow window = new PopupWindow(view, -1, -2, true);
        window.setElevation(20.0F);
        // 80 is Gravity.BOTTOM, which anchors the popup to the bottom of the screen.
        window.showAtLocation(findViewById(com.caltebex.android.R.id.ll_additional_info), 80, 0, 0);
        AdditionalInfoAdapter infoAdapter = new AdditionalInfoAdapter(item.getAdditionInfo());
        additionalInfoList = view.findViewById(com.caltebex.android.R.id.rv_additional_info);
        // 1 is vertical orientation, not reversed.
        additionalInfoList.setLayoutManager(new LinearLayoutManager(this, 1, false));
        additionalInfoList.setAdapter(infoAdapter);
        view.findViewById(com.caltebex.android.R.id.rl_guest_info).setOnClickListener(clicked -> dismissPopup(window, clicked));
        // Consumes taps on the card so they do not reach the outer view that dismisses the popup.
        view.findViewById(com.caltebex.android.R.id.card_view).setOnClickListener(null);
    }

    private void loadChatMessages(boolean action) {
        // Nothing is fetched without a request id. When offline, the pull-to-refresh spinner is
        // stopped because no response will arrive to stop it.
        if (requestData.getRequestId() == null) {
            return;
        }
        if (!NetworkUtils.getInstance(this).isConnected()) {
            binding.swipeRefresh.setRefreshing(false);
            return;
        }
        // The loading dialog is shown only when the caller asks for it; silent refreshes rely on
        // the swipe indicator.
        if (action) {
            showLoading();
        }
        JSONObject requestJson = new JSONObject();
        try {
            requestJson.put("chatid", chatId);
            // The first page of 25 is fetched when there is no list yet, the list holds 25 or
            // fewer items, or no last message id is known. Otherwise older messages before
            // lastMessageId are fetched, again 25 at a time.
            if (chatItems == null || chatItems.size() <= 25 || lastMessageId == null) {
                RequestManager.getInstance(context).fetchMessages(623, requestJson,
                        chatId, null, 25, apiCallback);
            } else {
                requestJson.put("messageId", lastMessageId);
                RequestManager.getInstance(context).fetchMessages(623, requestJson,
                        chatDataMapper.getChatId(), lastMessageId, 25, apiCallback);
            }
        } catch (JSONException jse) {
            AppLog.logError(jse);
        }

    }

    private void hideMessageMenu() {
        if (menuBinding != null) {
            menuBinding.overlayView.setVisibility(View.INVISIBLE);
            menuBinding.menuView.setVisibility(View.INVISIBLE);
            menuBinding.menuView.setY(0.0F);
        }
    }

    private void onRefreshOptionSelected(int which) {
        refreshChat();
    }

    private void onUpdateClicked(View view) {
        // Status 3 blocks updates for everyone except the admin view.
        if (requestData.getStatus() == 3 && !isAdminView) {
            DialogHelper2.create(context).showPlainMessage(getString(com.caltebex.android.R.string.reqst_no_longer_available));
        } else {
            showUpdateOptions();
        }
    }

    private void openSop() {
        if (requestData.getSopId() == null) {
            return;
        }
        sopRepository.load(context, requestData, sopEditable);
    }

    private void showAssignOptions(JSONObject payload) {
        DialogHelper2.create(context)
                .showThreeButtons(getString(com.caltebex.android.R.string.schedule_assign),
                        getString(com.caltebex.android.R.string.assign),
                        getString(com.caltebex.android.R.string.assign_all),
                        getString(com.caltebex.android.R.string.cancel),
                        which -> onAssignOptionSelected(payload, which));
    }

    private void loadGuestDetails() {
        WorkflowApiClient.getInstance(context).getRequestUsers(602, null,
                requestData.getRequestId(), requestData.getTag(), "", apiCallback);
    }

    private void resetActionIcons() {
        chatBinding.actionsLayout.setVisibility(View.GONE);
        binding.assignButton.setImageResource(com.caltebex.android.R.drawable.ic_assign_inactive);
        binding.closeRequestButton.setImageResource(com.caltebex.android.R.drawable.ic_icn_close_req);
        binding.reopenButton.setImageResource(com.caltebex.android.R.drawable.ic_icn_reopen);
    }

    private void onBackClicked(View view) {
        finish();
    }

    private void scrollToBottom() {
        RecyclerView.LayoutManager manager = binding.chatRecycler.getLayoutManager();
        Objects.requireNonNull(manager).K1(binding.chatRecycler.getAdapter().getItemCount() - 1);
    }
}

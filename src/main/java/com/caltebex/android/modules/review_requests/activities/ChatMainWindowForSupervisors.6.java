package com.caltebex.android.modules.review_requests.activities;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import com.bumptech.glide.Glide;
import com.caltebex.android.modules.sop.activities.SopViewerActivity;
import com.elrevio.messageboxcore.apis_new.modules.guest_info.guest_details_by_area.GuestDataItem;
import com.elrevio.messageboxcore.apis_new.modules.housekeeping.response_models.get_requests.HKRequestItem;
import com.elrevio.messageboxcore.apis_new.modules.requests.assets.AssetsListResponse;
import com.elrevio.messageboxcore.apis_new.modules.requests.fault_codes.FaultCodeResponse;
import com.elrevio.messageboxcore.apis_new.modules.requests.request_details.RequestDataItem;
import com.elrevio.messageboxcore.apis_new.modules.requests.request_details.RequestDetails;
import com.elrevio.messageboxcore.apis_new.modules.scheduled_request.scheduled_delete_response.ScheduledDeleteResponse;
import com.elrevio.messageboxcore.backgroundprocesses.GMMChatService;
import com.elrevio.messageboxcore.db.db_methods.LocationDbReader;
import com.elrevio.messageboxcore.models.ChatItem;
import com.elrevio.messageboxcore.models.RequestFilter;
import com.elrevio.messageboxcore.preferences.AppPreferences2;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.gson.Gson;

import app.request.actions.RequestActions;
import adapters.ChatAdapter;
import adapters.MentionStaffAdapter;
import app.api.ApiListener;
import app.background.FileUtils;
import app.background.MessageBoxStore;
import ui2.BaseActivity;
import callbacks.ChatCallback;
import app.callbacks.ChatEventListener;
import app.callbacks.ConfirmListener;
import app.callbacks.ErrorCallback;
import app.callbacks.PairListener;
import app.callbacks.ResponseCallback;
import app.callbacks.RetryListener;
import app.callbacks.SubmitListener;
import app.chat.ChatMessage;
import app.chat.ChatMessageWriter;
import app.databinding.ChatActivitySupervisorBinding;
import app.databinding.ChatInputBaseBinding;
import app.chat.mention.DialogHelper2;
import app.chat.response2.ChatResponseEnvelope;
import app.chat3.ChatHelper;
import app.guestinfo.listeners.PageChangeListener;
import mentions.MentionHelper;
import network.ApiClient;
import app.api.requests.WorkflowApiClient;
import app.chat.response.MessageResponse;
import app.api.status.ApiStatusResponse;
import app.chat.sync.ChatStatusUpdateTask;
import target.ImageTarget;
import tasks.DbInsertTask;
import transition.GlideTransition;
import app.translate.request.TranslationRequest;
import app.util.AppLog;
import app.util.Base64Utils;
import app.util.ChatTextUtils;
import app.util.DateTimeUtils;
import app.util.FileNames;
import app.util.MediaFileHelper;
import app.util.NetworkUtils;
import app.util.StringUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import org.json.JSONException;
import org.json.JSONObject;

public class ChatMainWindowForSupervisors extends BaseActivity implements ChatCallback, RetryListener, PairListener, ErrorCallback, ChatEventListener, ResponseCallback, ConfirmListener, SubmitListener, ApiListener, PageChangeListener, MentionStaffAdapter.MentionListener {
    public static ChatEventListener activeListener;
    public static SubmitListener sharedListener;
    public static String chatId = "";
    boolean busy;
    HKRequestItem hkRequest;
    private ApiListener apiCallback;
    boolean isSelectMode;
    ChatActivitySupervisorBinding binding;
    ChatInputBaseBinding chatBinding;
    TranslationRequest requestData;
    boolean isOffline;
    private String audioFilePath;
    public ChatAdapter chatAdapter;
    String draftText;
    String attachmentType;
    BottomSheetBehavior assetsSheet;
    boolean isRequestClosed;
    private Drawable placeholderDrawable;
    ProgressBar assetProgress;
    ProgressBar faultProgress;
    int assetSearchCount;
    private List chatItems;
    private Context context;
    ChatItem replyItem;
    private String butlerUserId;
    ChatHelper chatDataMapper;
    private String searchQuery;
    private int lastVisiblePosition;
    androidx.activity.result.c_2 activityLauncher;
    RequestActions requestActions;
    MentionStaffAdapter assignAdapter;
    MentionStaffAdapter.MentionListener assignListener;
    HashMap mentionMap;
    private MentionHelper assignDialog;
    String defaultSelectionId = "-1";
    boolean isAdminView = false;
    private int viewMode = 1;
    private ArrayList itemList = new ArrayList<>();
    int anchorOffset;
    String localFilePath;

    private void setupResetPanel() {
        binding.resetLayout.setVisibility(View.VISIBLE);
        binding.resetCancelButton.setOnClickListener(this::hideResetPanel);
        binding.resetSubmitButton.setOnClickListener(this::submitReset);
    }

    private void markMentionsRead() {
        try {
            WorkflowApiClient.getInstance(context).markAllMentionsRead(607, new JSONObject().put("messageId", chatDataMapper.getDate()), null);
        } catch (JSONException e) {
            AppLog.logException(e);
        }
    }

    /**
     * A request can be closed only if it has resolution details or a feeling found in the
     * location's positive feedback ratings. Otherwise a "details not updated" message is shown.
     */
    private void handleRequestDetails(JSONObject json) {
        ArrayList<String> feelings = new ArrayList<>();
        if (requestData != null && requestData.getTag() != null) {
            feelings = LocationDbReader.getInstance(context).getPositiveFeedbackRatings(requestData.getTag());
        }

        hideProgressDialog();

        RequestDetails requestDetails = new Gson().fromJson(json.toString(), RequestDetails.class);

        try {
            if (requestDetails.getStatus().equalsIgnoreCase("success")) {
                RequestDataItem dataItem = requestDetails.getResult().getRequestData();

                if ((!StringUtils.isEmptyOrNull(dataItem.getResolutionDetails())
                        && !dataItem.getResolutionDetails().isEmpty()) ||
                        dataItem.getFeeling() != null && feelings.contains(dataItem.getFeeling())) {
                    showCloseDialog();
                } else {
                    DialogHelper2.create(context).showPlainMessage(getResources().getString(com.caltebex.android.R.string.details_not_updated));
                }
            }
        } catch (NullPointerException e) {
            AppLog.logException(e);
        }

    }

    private boolean hasAdditionalInfo(GuestDataItem item) {
        return item.getAdditionInfo() != null && item.getAdditionInfo().size() > 0;
    }

    private void onStartActionClicked(View view) {
        checkAndStartAction();
    }

    private void onMoreOptionsClicked(View view) {
        openRequestActions();
    }

    private void openSelectButlers() {
        Bundle bundle = new Bundle();
        Intent intent = new Intent(ChatMainWindowForSupervisors.this, SelectButlers.class);
        bundle.putSerializable("chat_category_id", requestData.getOutputFormat());
        bundle.putSerializable("serviceAreaId", requestData.getTargetText());
        bundle.putSerializable("all_runner_flag", "1");
        bundle.putSerializable("chat_location_id", requestData.getTag());
        intent.putExtras(bundle);
        startActivityForResult(intent, 4002);
    }

    private ChatStatusUpdateTask createAcceptStatusTask(MessageResponse response) {
        String targetUserId = response.getResult().getUserId();
        ContentValues values = new ContentValues();
        // request_accepted is 1 for an accept and 2 for an assign, and both mark the request as
        // Read.
        values.put("request_accepted", 1);
        values.put("chat_target_user_id", targetUserId);
        values.put("request_read_unread", "Read");

        return new ChatStatusUpdateTask(context, "update_review_request", values, value -> handleAcceptResult(response, value));
    }

    private void handleDeleteResponse(JSONObject request, JSONObject response) {
        hideProgressDialog();

        ScheduledDeleteResponse deleteResponse = new Gson().fromJson(response.toString(), ScheduledDeleteResponse.class);
        if (deleteResponse.getStatus().equalsIgnoreCase("success")) {
            try {
                // deleteBatch is optional in the request. When it is present and true, the batch
                // key is used as the id instead of the request id.
                boolean isBatch = request.has("deleteBatch") && request.getBoolean("deleteBatch");
                String action = isBatch ? "deleteBatchRequest" : "deleteScheduledRequest";
                String requestId = isBatch ? requestData.getApiKey() : requestData.getText();

                DbInsertTask task = new DbInsertTask(context, action, requestId, result -> onRequestDeletedEvent(result));
                task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            } catch (JSONException e) {
                AppLog.logException(e);
            }
        } else {
            DialogHelper2.create(context).showMessage(getResources().getString(com.caltebex.android.R.string.failure_deleted));
        }
    }

    private boolean isAttachmentMissing(String fileName) {
        return !new File(MediaFileHelper.getInstance(context).getFilesPath(fileName)).exists();
    }

    private void onLoadRequestClicked(View view) {
        loadRequestData();
    }

    private void onAssetsSheetClicked(View view) {
        // Tapping only does something while the sheet is expanded. It collapses the sheet and
        // clears the asset selection.
        if (assetsSheet.u0() == BottomSheetBehavior.STATE_EXPANDED) {
            assetsSheet.X0(BottomSheetBehavior.STATE_COLLAPSED);
            resetAssetSelection();
        }
    }

    private void openScheduleIfAvailable() {
        // Scheduling is blocked for user group 3 and for closed requests. Only closed requests get
        // a message; group 3 users get no feedback.
        if (!AppPreferences2.getInstance(context).isUserGroup3() && !isRequestClosed) {
            requestActions.openScheduleRequest(context, requestData, defaultSelectionId);
        } else if (isRequestClosed) {
            String message = getResources().getString(com.caltebex.android.R.string.reqst_no_longer_available);
            DialogHelper2.create(context).showPlainMessage(message);
        }
    }

    private ChatStatusUpdateTask createAssignStatusTask(ChatResponseEnvelope response) {
        ContentValues values = new ContentValues();
        values.put("request_accepted", 2);
        values.put("request_read_unread", "Read");

        return new ChatStatusUpdateTask(context, "update_review_request", values, value -> onAssignSuccess(response, value));
    }

    /**
     * The watcher refresh flag is set on any "success" status, before the result message is
     * checked.
     */
    private void handleWatcherRemoved(JSONObject json) {
        hideProgressDialog();
        ApiStatusResponse apiResponse = new Gson().fromJson(json.toString(), ApiStatusResponse.class);
        if (apiResponse.getStatus().equalsIgnoreCase("success")) {
            AppPreferences2.getInstance(context).setWatcherRefreshRequired(true);
            if (apiResponse.getResult() == null || apiResponse.getResult().getMessage() == null) {
                DialogHelper2.create(context).showMessage(context.getResources()
                        .getString(com.caltebex.android.R.string.invalid_response));
                return;
            }
            if (apiResponse.getResult().getMessage().equalsIgnoreCase("WATCHER_DISABLED_SUCCESSFULLY")) {
                DialogHelper2.create(context).showImportantMessage(context.getResources().getString(com.caltebex.android.R.string.watcher_deleted_success));
                if (context != null) {
                    binding.watcherLayout.setVisibility(View.GONE);
                    ContentValues values = new ContentValues();
                    // Scheduled requests (viewMode 2) only have watcher_id cleared. Otherwise,
                    // when the stored filter is limited to watched requests, the row is deleted
                    // from the closed or watched store. If not, the row is updated instead.
                    if (viewMode == 2) {
                        values.put("watcher_id", "0");
                        MessageBoxStore.getInstance(context).updateRequestDetail(context, requestData.getText(), values);
                    } else {
                        RequestFilter filter = null;
                        if (!StringUtils.isEmptyOrNull(AppPreferences2.getInstance(context).getFilterObject())) {
                            filter = new Gson().fromJson(AppPreferences2.getInstance(context).getFilterObject(), RequestFilter.class);
                        }
                        if (!isAdminView) {
                            if (filter != null && filter.isWatcherSelected()) {
                                MessageBoxStore.getInstance(context).deleteClosedRequest(context, requestData.getText());
                            } else {
                                values.put("watcher_id", "0");
                                MessageBoxStore.getInstance(context).updateClosedRequest(context, requestData.getText(), values);
                            }
                        } else {
                            if (filter != null && filter.isWatcherSelected()) {
                                MessageBoxStore.getInstance(context).deleteWatchedRequest(context, requestData.getText());
                            } else {
                                values.put("watcher_id", "0");
                                MessageBoxStore.getInstance(context).updateWatchedRequest(context, requestData.getText(), values);
                            }
                        }
                    }


                    // Runs after the branch above for every view mode. values already holds
                    // watcher_id "0", and the closed-request row is updated with it.
                    values.put("watcher_id", "0");
                    MessageBoxStore.getInstance(context).updateClosedRequest(context, requestData.getText(), values);
                }
            } else {
                DialogHelper2.create(context).showMessage(apiResponse.getResult().getMessage());
            }
        }
    }

    private void startChatLoad() {
        if (isOffline) return;

        getBackgroundExecutor().execute(() -> loadChatInBackground());
    }

    private void expandAssetsSheet(View view) {
        binding.drawerLayout.G(5, true);
    }

    private void onSopClicked(View view) {
        Intent intent = new Intent(ChatMainWindowForSupervisors.this, SopViewerActivity.class);
        intent.putExtra("SOP_ID", localFilePath);
        startActivity(intent);
    }

    private void highlightMessage(String messageId) {
        if (messageId == null || chatItems == null) return;
        // Scrolls to and highlights only the first message whose id matches, ignoring case.
        for (int i = 0; i < chatItems.size(); i++) {
            if (chatItems.get(i) != null && ((ChatItem) chatItems.get(i)).getMessageId() != null &&
                    ((ChatItem) chatItems.get(i)).getMessageId().equalsIgnoreCase(messageId)) {
                binding.chatRecyclerView.s1(i);
                ((ChatItem) chatItems.get(i)).setHighlightFlag(true);
                chatAdapter.notifyItemChanged(i);
                break;
            }
        }
    }

    private void handlePickedAttachment(Uri uri) {
        try {
            String path = FileUtils.getPath(context, uri);
            // Size is counted in decimal megabytes, and integer division rounds down. So a 25.9 MB
            // file passes the check and a 26 MB file is rejected.
            long fileSizeMb = new File(path).length() / 1000000L;
            if (fileSizeMb > 25) {
                DialogHelper2.create(context).showPlainMessage(context.getResources()
                        .getString(com.caltebex.android.R.string.attachment_size_limit_msg));
                return;
            }

            // A non-empty audioFilePath forces the type to "audio" whatever the picked file's MIME
            // type is.
            attachmentType = !StringUtils.isEmptyOrNull(audioFilePath)
                    ? "audio"
                    : resolveAttachmentType(getMimeType(path));
            if (StringUtils.isEmptyOrNull(attachmentType)) {
                DialogHelper2.create(context).showPlainMessage(context.getResources()
                        .getString(com.caltebex.android.R.string.unsupported_file_type));
                return;
            }

            String originalName = FileUtils.getDisplayName(context, uri);
            String targetFileName = originalName;
            File file = new File(path);

            // When no copy with the display name exists in the app's files folder, the content is
            // copied under a new indexed name. The size is then checked again on the copy, which
            // is deleted if it is over the limit.
            if (isAttachmentMissing(originalName)) {
                targetFileName = FileNames.newIndexedFileName(
                        AppPreferences2.getInstance(context).getUserId(),
                        chatId, 0, FileUtils.getExtension(path));
                path = MediaFileHelper.getInstance(context).getFilesPath(targetFileName);
                file = new File(path);
                copyStreamToFile(getContentResolver().openInputStream(uri), file);

                fileSizeMb = file.length() / 1000000L;
                if (fileSizeMb > 25) {
                    DialogHelper2.create(context).showPlainMessage(context.getResources()
                            .getString(com.caltebex.android.R.string.attachment_size_limit_msg));
                    file.delete();
                    return;
                }
            }

            String messageId = ChatTextUtils.generateUniqueId();
            long fileSize = file.length();
            int duration = 0;

            if ("audio".equalsIgnoreCase(attachmentType)) {
                MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                retriever.setDataSource(context, Uri.parse(path));
                // The duration metadata comes back in milliseconds. Integer division turns it into
                // whole seconds, e.g. 61500 ms becomes 61.
                duration = Integer.parseInt(
                        retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)) / 1000;
            }

            JSONObject payload = chatDataMapper.buildButlerRequestJson(
                    context, requestData, attachmentType, messageId, targetFileName,
                    fileSize, path, duration, originalName);
            // A null payload ends the send before any pending item is shown.
            if (payload == null) return;

            if (replyItem != null) {
                JSONObject replyMeta = chatDataMapper.buildReplyMetadata(context, null, chatId, replyItem);
                payload.putOpt("replytomessageid", replyItem.getMessageId());
                payload.putOpt("chatmetadata", replyMeta.toString());
            }

            String chatTime = DateTimeUtils.toDisplayDateTime(DateTimeUtils.currentLocalDateTimeString());
            // The pending item is placed at the adapter's current item count, so it goes at the
            // end of the list.
            ChatItem pendingItem = new ChatItem(messageId, 0, chatAdapter.getItemCount(), attachmentType,
                    chatTime, "me", "", false, 0, targetFileName);
            pendingItem.setOriginUserId(AppPreferences2.getInstance(context).getUserId());
            pendingItem.setSend_status(0);
            pendingItem.setChatMediaType(attachmentType);
            pendingItem.setProgressing();
            pendingItem.setMediaOriginalName(originalName);
            pendingItem.setMediaSize(String.valueOf(fileSize));
            pendingItem.setMediaDuration(String.valueOf(duration));
            if (replyItem != null) {
                pendingItem.setReplyToMessageId(replyItem.getMessageId());
            }

            // activeListener is a static field, so this call relies on it having been set before a
            // file is picked.
            activeListener.onChatItemSelected(pendingItem);
            sendAttachmentMessage(attachmentType, chatId, "", targetFileName,
                    messageId, path, payload, pendingItem);
        } catch (Exception e) {
            AppLog.logException(e);
        }
    }

    private void onRetryClicked(View view) {
        clearErrorAndReload();
    }

    private static void dismissPopup(PopupWindow popupWindow, View view) {
        popupWindow.dismiss();
    }

    private void sendTextMessage(String text, int count) {
        sendChatMessage(text, count, null);
    }

    /**
     * After adding, the whole list is re-sorted and rebuilt. The UI refresh is posted to the main
     * thread only while the activity is still alive.
     */
    private void addChatItem(ChatItem item) {
        chatItems.add(item);
        sortChatItems(chatItems);
        removeExtraItem();

        if (!isFinishing() && !isDestroyed()) {
            runOnUiThread(() -> updateChatList());
        }
    }

    private void handleAssetsResponse(JSONObject json) {
        // assetSearchCount counts searches still in flight and never goes below zero. The spinner
        // hides only when the last one returns.
        if (assetSearchCount > 0) assetSearchCount--;
        if (assetSearchCount == 0 && assetProgress != null) {
            assetProgress.setVisibility(View.GONE);
        }

        AssetsListResponse response = new Gson().fromJson(json.toString(), AssetsListResponse.class);
        if (response.getStatus().equalsIgnoreCase("success")) {
            populateAssetList(response);
        }
    }

    private boolean hasContactDetails(GuestDataItem item) {
        return !StringUtils.isEmptyOrNull(item.getDateOfBirth())
                || !StringUtils.isEmptyOrNull(item.getPhone())
                || !StringUtils.isEmptyOrNull(item.getEmail());
    }

    private void onAttachClicked(View view) {
        showAttachmentSheet();
    }

    private void sendAssignRequest(JSONObject json, int requestType) {
        try {
            showProgressDialog(getResources().getString(com.caltebex.android.R.string.pls_wait));
            // requestType 2 sends the assignment as a batch.
            json.put("assignBatch", requestType == 2);
            ApiClient.getInstance(context).postRequest(570, json, apiCallback);
        } catch (JSONException e) {
            AppLog.logException(e);
        }
    }

    /**
     * The message text is sent Base64-encoded. A new message id is made on every call, so
     * resending the same text creates a separate message.
     */
    private void sendChatMessage(String text, int messageCount, JSONObject metadata) {
        try {
            JSONObject payload = new JSONObject();
            payload.putOpt("userid", butlerUserId)
                    .putOpt("sender", "Agent")
                    .putOpt("username", searchQuery)
                    .putOpt("usergroupid", "" + AppPreferences2.getInstance(context).getUserGroup())
                    .putOpt("targetuserid", busy && isSelectMode ? requestData.getModel() : busy ? hkRequest.getAssignedUserId() : requestData.getModel())
                    .putOpt("message", Base64Utils.encodeBase64(text))
                    .putOpt("chatmediatype", "Text")
                    .putOpt("firstname", AppPreferences2.getInstance(context).getFirstName())
                    .putOpt("lastname", AppPreferences2.getInstance(context).getLastName())
                    .putOpt("categoryid", requestData.getOutputFormat())
                    .putOpt("subject", requestData.getGroup())
                    .putOpt("serviceStandard", requestData.getGroup())
                    .putOpt("chatid", chatId)
                    .putOpt("requestid", requestData.getText())
                    .putOpt("chatCount", messageCount)
                    .putOpt("messageid", ChatTextUtils.generateUniqueId())
                    .putOpt("companyid", requestData.getUserAgent())
                    .putOpt("companylocationid", requestData.getTag())
                    .putOpt("chattype", "REQUEST")
                    .putOpt("customerchatid", requestData.getRegion())
                    .putOpt("eventname", "agentToButlerSup")
                    .putOpt("requesttype", requestData.getTitle())
                    .putOpt("createdusergroupid", requestData.getToken())
                    .putOpt("serviceareaid", requestData.getTargetText())
                    .putOpt("createduserid", requestData.getLocale());

            // viewMode 2 marks the message as belonging to a scheduled request.
            if (viewMode == 2) {
                payload.putOpt("isScheduled", true);
            }

            if (replyItem != null) {
                // Reply metadata is merged into any metadata passed in. The later put of
                // chatmetadata below overwrites this value with the final metadata, mentions
                // included.
                metadata = chatDataMapper.buildReplyMetadata(context, metadata, chatId, replyItem);
                payload.putOpt("replytomessageid", replyItem.getMessageId())
                        .putOpt("chatmetadata", metadata.toString());
            }

            // Mentions are only collected when the mention helper has selections, and they create
            // the metadata object if it does not exist yet.
            if (!assignDialog.getSelectedMentions().isEmpty()) {
                if (metadata == null) metadata = new JSONObject();
                ChatTextUtils.addMentionsFromProvider(metadata, text, assignDialog, mentionMap, "chatText", true);
            }

            if (metadata != null) {
                payload.putOpt("chatmetadata", metadata.toString());
            }

            // Store the message locally, then hand it to the chat service
            ChatMessage localMessage = new ChatMessage();
            localMessage.setChatId(chatId);
            localMessage.setMessageId(payload.getString("messageid"));
            localMessage.setChatMessage(payload.getString("message"));
            localMessage.setFromOrMe(1);
            localMessage.setButlerOrCustomer(0);
            localMessage.setSerialNo(1);
            localMessage.setRead(true);
            localMessage.setSendStatus(1);
            localMessage.setReplyToMessageId(replyItem != null ? replyItem.getMessageId() : null);
            localMessage.setMetadataFlag(metadata != null ? 1 : 0);
            // eventType is read only when the metadata has a "metadata" key. getString throws if
            // "eventType" is then missing, and the catch below skips the insert and the send.
            localMessage.setEventType(metadata != null && metadata.has("metadata")
                    ? metadata.getString("eventType") : "");
            localMessage.setChatMetadata(metadata != null ? metadata.toString() : null);

            // The local row is written before the service is started, so the message shows even if
            // the send through the service fails.
            ChatMessageWriter.getInstance(context).insertMessage(localMessage);

            Intent socketIntent = new Intent(this, GMMChatService.class);
            socketIntent.putExtra("eventname", "agentToButlerSup");
            socketIntent.putExtra("agentToButlerSup", payload.toString());
            startService(socketIntent);

            notifyChatSent(text, metadata != null ? metadata.toString() : null,
                    chatId, payload.getString("messageid"), replyItem);
        } catch (Exception e) {
            AppLog.logException(e);
        }

        // The reply state is cleared even if building or sending the message threw an exception.
        replyItem = null;
        chatBinding.replyLayout.setVisibility(View.GONE);
    }

    // Rebuilds the list with date separators and a marker before the first unread message
    private List sortChatItems(List items) {
        int extraCount = 0;
        // Reset to -1 on every call, so it stays -1 unless an unread marker is placed on this
        // pass.
        lastVisiblePosition = -1;

        List sorted = new ArrayList();
        if (items.isEmpty()) return items;

        while (extraCount < items.size() && ((ChatItem) items.get(extraCount)).isExtra) {
            extraCount++;
        }
        if (extraCount == items.size()) return items;

        boolean splitLineAdded = false;

        ChatItem firstChat = (ChatItem) items.get(extraCount);
        ChatItem splitItem = null;
        if (firstChat != null && firstChat.getChatTime() != null) {
            // The first separator is seeded from the first non-extra item. Later items with the
            // same 9-character date prefix therefore add no second separator.
            splitItem = new ChatItem(true, 0, firstChat.getChatTime().substring(0, 9));
            sorted.add(splitItem);
        }
        int unreadCount = 0;

        // The first pass only counts unread items and checks for an existing marker. An extra item
        // that is not a line split counts as an existing marker, so a second one is never added.
        for (ChatItem item : (List<ChatItem>) items) {
            if (item.isExtra) {
                if (!item.isLineSplit) splitLineAdded = true;
            } else if ("UnRead".equalsIgnoreCase(item.getReadStatus())) {
                unreadCount++;
            }
        }

        int position = -1;
        for (ChatItem item : (List<ChatItem>) items) {
            position++;
            if (item.isExtra) continue;

            // This marker goes in once, before the first unread item. It carries the total unread
            // count from the first pass, e.g. 3 unread messages give a marker showing 3.
            if (!splitLineAdded && "UnRead".equalsIgnoreCase(item.getReadStatus())) {
                // This records the item's index in the input list, not in the rebuilt list, so it
                // does not count the separators inserted before it.
                lastVisiblePosition = position;
                sorted.add(new ChatItem(false, unreadCount, ""));
                splitLineAdded = true;
            }

            if (item.getChatTime() != null) {
                String date = item.getChatTime().substring(0, 9);
                // A new separator only follows a change from the previous date prefix. Messages
                // out of date order would produce repeated separators for the same day.
                if (splitItem == null || !date.equals(splitItem.splitTime)) {
                    splitItem = new ChatItem(true, 0, date);
                    sorted.add(splitItem);
                }
            }
            // Extra items were skipped by the continue above, so any existing separators and
            // markers are dropped and rebuilt from scratch on each call.
            sorted.add(item);
        }

        items.clear();
        items.addAll(sorted);
        return items;
    }

    private void handleFaultCodeResponse(JSONObject json) {
        // anchorOffset works as an in-flight counter for fault-code requests. The spinner is
        // hidden when it reaches zero.
        if (anchorOffset > 0) anchorOffset--;
        if (anchorOffset == 0) {
            faultProgress.setVisibility(View.GONE);
        }

        FaultCodeResponse response = new Gson().fromJson(json.toString(), FaultCodeResponse.class);
        if (response.getStatus().equalsIgnoreCase("success")) {
            showFaultCodes(response);
        }
    }

    private void onChatItemsLoaded(List items, String eventName, String payload) {
        chatAdapter.notifyDataSetChanged();
        binding.chatRecyclerView.clearFocus();
        binding.chatRecyclerView.getLayoutManager().K1(items.size());

        // An empty chat triggers a sync through the service only when online. With no network, a
        // no-internet message is shown instead.
        if (items.isEmpty() && NetworkUtils.getInstance(context).isNetworkAvailable()) {
            showProgressDialog(getString(com.caltebex.android.R.string.pls_wait));
            try {
                Intent intent = createSyncIntent(eventName, payload);
                startService(intent);
            } catch (Exception e) {
                AppLog.logException(e);
            }
        } else if (items.isEmpty()) {
            showNoInternetMessage();
        }
    }

    private void reloadChatMessages() {
        loadChatMessages(false);
    }

    private void onImageAttachClicked(com.google.android.material.bottomsheet.a_2 dialog, View view) {
        handleAttachmentType("image", dialog);
    }

    private void loadImagePreview(String filePath, int srcWidth, int srcHeight, boolean rotate) {
        // Decodes at most 960x1280 to limit the size of the bitmap held for the preview.
        Glide.with(context)
                .asBitmap()
                .load(Uri.parse(filePath))
                .override(960, 1280)
                .k()
                .into(new ImageTarget() {
                    public void onImageLoaded(Bitmap bitmap, GlideTransition transition) {
                        showPreviewImage(filePath, bitmap, srcWidth, srcHeight, rotate);
                    }

                    @Override
                    public void onResourceReady(Object resource, GlideTransition transition) {
                        onImageLoaded((Bitmap) resource, transition);
                    }

                    @Override
                    public void onLoadCleared(Drawable errorDrawable) {
                    }
                });
    }

    private void prepareKeyboard() {
        // With adjust-nothing the window does not resize for the keyboard. The delayed scroll lets
        // the keyboard appear before the list moves to the latest message.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        binding.chatRecyclerView.postDelayed(() -> scrollToLatest(), 400);
    }

}

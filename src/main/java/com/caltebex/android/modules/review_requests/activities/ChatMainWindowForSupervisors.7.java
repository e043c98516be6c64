package com.caltebex.android.modules.review_requests.activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.View;
import android.view.WindowManager;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;
import com.caltebex.android.R;
import com.elrevio.messageboxcore.apis_new.modules.guest_info.guest_details_by_area.GuestDataItem;
import com.elrevio.messageboxcore.apis_new.modules.guest_info.guest_details_by_area.GuestDetailsByAreaResponse;
import com.elrevio.messageboxcore.apis_new.modules.requests.request_details.RequestDetails;
import com.elrevio.messageboxcore.apis_new.modules.requests.request_update_response.RequestUpdateChatDataItem;
import com.elrevio.messageboxcore.apis_new.modules.requests.request_update_response.RequestUpdateChatResult;
import com.elrevio.messageboxcore.apis_new.modules.scheduled_request.scheduled_request_update_response.ChatDataItem;
import com.elrevio.messageboxcore.apis_new.modules.sop.response_models.GetSopItemsResponse;
import com.elrevio.messageboxcore.models.ChatItem;
import com.elrevio.messageboxcore.db.db_methods.ChecklistDbManager;
import com.elrevio.messageboxcore.preferences.AppPreferences2;
import com.google.gson.Gson;

import ui2.BaseActivity;
import app.api.ApiListener;
import app.api.ChatDataItem2;
import app.attachment.SelectionSheetFragment;
import callbacks.ChatActionCallback;
import app.callbacks.ChatEventListener;
import app.callbacks.ConfirmListener;
import app.callbacks.ErrorCallback;
import app.callbacks.PairListener;
import app.callbacks.ResponseCallback;
import app.callbacks.RetryListener;
import app.callbacks.SubmitListener;
import app.catalog.CatalogResponse;
import app.chat.ChatMessage;
import app.chat.ChatMessageWriter;
import app.chat.mention.DialogHelper2;
import mention.MentionEntry;
import app.chat.sync.MessageBoxStore;
import app.chat3.ChatHelper;
import app.databinding.ChatActivitySupervisorBinding;
import app.databinding.ChatInputBaseBinding;
import app.guestinfo.listeners.PageChangeListener;
import image.ImageCompressor;
import app.labels.SelectionItem;
import app.request.actions.RequestActions;
import sop.SopRepository;
import app.translate.request.TranslationRequest;
import app.util.AppLog;
import app.util.Base64Utils;
import app.util.ChatTextUtils;
import app.util.DateTimeUtils;
import app.util.FileNames;
import app.util.NetworkUtils;
import app.util.StringUtils;
import adapters.ChatAdapter;
import adapters.MentionStaffAdapter;
import chat.preview.ChatPreviewHolder;
import requests.ServiceRequestApi;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public  class  ChatMainWindowForSupervisors extends BaseActivity implements ChatActionCallback, RetryListener, PairListener, ErrorCallback, ChatEventListener, ResponseCallback, ConfirmListener, SubmitListener,  ApiListener, PageChangeListener, MentionStaffAdapter.MentionListener {

    public static ChatEventListener activeListener ;
   public static SubmitListener sharedListener ;
    public static String chatId= "";

    private Context context;
    ChatActivitySupervisorBinding binding;
    ChatInputBaseBinding chatBinding;
    private Drawable placeholderDrawable;

    private List chatItems;
    int anchorOffset;
    boolean isAutoScroll;

    private String currentUserId ;
    private String targetUserId ;
    HashMap chatMetaMap;

    private boolean allowActions = true;

   private String searchQuery ;

    public ChatAdapter chatAdapter;
    RequestActions assignmentManager;

    private ArrayList selectedImageIds = new ArrayList<>();
    private ArrayList selectedImagePaths = new ArrayList<>();
    private String audioFilePath;

    ChatItem replyItem;
    String attachmentType;
    ChatPreviewHolder previewHolder;
    TranslationRequest requestData;
    boolean isChatLoaded = false;
    private boolean checklistRequired;
    ArrayList pendingFiles;
    ArrayList attachedFiles;
    ChatHelper chatDataMapper;
    String draftText;
    boolean busy;
    boolean isAdminView = false;
    private int viewMode = 1;

    private ApiListener apiCallback;


    private void handleRequestDetails(JSONObject response) {
        RequestDetails requestDetailsObject = new Gson().fromJson(response.toString(), RequestDetails.class);

        // The catch covers any missing part of the response chain: status, result, request data or
        // mention details. When it fires, the steps below still enable the input and hide the
        // loader.
        try {
            if (requestDetailsObject.getStatus().equalsIgnoreCase("success")){
                binding.messageInput.setText(requestDetailsObject.getResult().getRequestData().getAssetRemarks());
                // This puts the cursor after the loaded remarks, so typing continues at the end of
                // the text.
                binding.messageInput.setSelection(binding.messageInput.getText().toString().length());
            }
            // The map is created lazily, so mentions from a later response are added to any
            // entries already in it. A name seen again overwrites its earlier id.
            if (chatMetaMap == null) {
                chatMetaMap = new HashMap();
            }
            if (requestDetailsObject.getResult().getMentionDetails() != null
                    && requestDetailsObject.getResult().getMentionDetails().getMentions() != null
                    && !requestDetailsObject.getResult().getMentionDetails().getMentions().isEmpty()) {
                for (MentionEntry mention
                        : (List<MentionEntry>) requestDetailsObject.getResult().getMentionDetails().getMentions()
                ) {
                    // Each key is the display name with a leading "@", for example "@Anna", mapped
                    // to that person's id.
                    chatMetaMap.put("@" + mention.getName(), mention.getId());
                }
            }
        } catch (NullPointerException e) {
            AppLog.logException(e);
        }
        // These steps run whether or not parsing succeeded, so the input never stays locked behind
        // the loader.
        binding.messageInput.setEnabled(true);
        binding.loadingIndicator.setVisibility(View.GONE);
    }
    private void onAcceptClick(View view) {
        assignmentManager.acceptRequest(context, requestData, apiCallback);
    }


    private void onStopWatchConfirmed(String requestId, View v) {

        if (NetworkUtils.getStatus(context).isConnected()) {
            showProgress(context.getString(R.string.pls_wait));
            // The watcher is updated only when a connection is present. Otherwise a plain message
            // is shown and no progress dialog is opened.
            ServiceRequestApi.create(context).updateWatcher(605, requestId, null, apiCallback);
        } else {
            DialogHelper2.create(context).showPlainMessage(context.getResources().getString(R.string.internet_not_available));
        }

    }
    private void onWordClick(com.google.android.material.bottomsheet.a_2 dialog, View view) {
        handleAttachmentType("word", dialog);
    }

    /**
     * Sends one picked image. The image is compressed and saved, a pending bubble is shown at
     * once, and then the message is queued. When isLastImage is true, the reply target is cleared
     * so that every image in a batch replies to the same message.
     */
    private void sendImageMessage(String filePath, Bitmap dataBitmap, int serialNumber, int index, boolean isLastImage) {
        String compressedImageName = FileNames.newItemJpegName(AppPreferences2.getInstance(context).getUserId(), chatId, index);
        ImageCompressor imageCompressor = new ImageCompressor(context);
        String compressedImageBase64String = imageCompressor.compressBitmap(context, dataBitmap);
        int originalWidth = dataBitmap.getWidth();
        int originalHeight = dataBitmap.getHeight();
        String reducedPath = imageCompressor.saveCompressedImage(getApplicationContext(), filePath, compressedImageName, dataBitmap);
        File compressedFile = new File(reducedPath);
        // The size recorded is that of the compressed file on disk, not the source image.
        long imageSize = compressedFile.length();
        String encodedMessage = Base64Utils.encodeBase64(context.getString(R.string.image));
        String uniqueMessageId = ChatTextUtils.generateUniqueId();
        try {
            JSONObject nodeJSOnData = new JSONObject();
            nodeJSOnData.putOpt("userid", currentUserId);
            nodeJSOnData.putOpt("username", searchQuery);
            nodeJSOnData.putOpt("usergroupid", "" + AppPreferences2.getInstance(context).getUserGroup());
            nodeJSOnData.putOpt("targetuserid", requestData.getModel());
            nodeJSOnData.putOpt("message", encodedMessage);
            nodeJSOnData.putOpt("messageid", uniqueMessageId);
            nodeJSOnData.putOpt("firstname", AppPreferences2.getInstance(context).getFirstName());
            nodeJSOnData.putOpt("lastname", AppPreferences2.getInstance(context).getLastName());
            nodeJSOnData.putOpt("categoryid", requestData.getOutputFormat());
            nodeJSOnData.putOpt("subject", requestData.getGroup());
            nodeJSOnData.putOpt("chatid", chatId);
            nodeJSOnData.putOpt("requestid", requestData.getText());
            nodeJSOnData.putOpt("chatmediatype", "Image");
            nodeJSOnData.putOpt("chatmedianame", compressedImageName);
            nodeJSOnData.putOpt("chatmedia", compressedImageBase64String);
            nodeJSOnData.putOpt("chatCount", serialNumber);
            nodeJSOnData.putOpt("filename", compressedImageName);
            nodeJSOnData.putOpt("event", "agentToButler");
            nodeJSOnData.putOpt("companyid", requestData.getUserAgent());
            nodeJSOnData.putOpt("companylocationid", requestData.getTag());
            // The status starts as failed and retryCount starts at 0. The payload carries
            // imagePath and reducedPath, so a later retry can find the files again.
            nodeJSOnData.putOpt("imageUploadedStatus", "failed");
            nodeJSOnData.putOpt("chattype", "REQUEST");
            nodeJSOnData.putOpt("customerchatid", requestData.getRegion());
            nodeJSOnData.putOpt("eventname", "agentToButlerSup");
            nodeJSOnData.putOpt("requesttype", requestData.getTitle());
            // customerchatid is written twice with the same value. putOpt replaces the first
            // entry, so the payload holds only one.
            nodeJSOnData.putOpt("customerchatid", requestData.getRegion());
            nodeJSOnData.putOpt("createdusergroupid", requestData.getToken());
            nodeJSOnData.putOpt("queueEventName", "imageChat");
            nodeJSOnData.putOpt("imagePath", filePath);
            // The scheduled flag is sent only in view mode 2. In other modes the key is left out
            // instead of being set to false.
            if (viewMode == 2) {
                nodeJSOnData.putOpt("isScheduled", true);
            }
            nodeJSOnData.putOpt("serviceareaid", requestData.getTargetText());
            nodeJSOnData.putOpt("reducedPath", reducedPath);
            nodeJSOnData.putOpt("retryCount", 0);
            nodeJSOnData.putOpt("chatmediasize", imageSize);
            nodeJSOnData.putOpt("createduserid", requestData.getLocale());
            JSONObject replyMetadata = null;
            if (replyItem != null) {
                replyMetadata = chatDataMapper.buildReplyMetadata(context, null, chatId, replyItem);
                nodeJSOnData.putOpt("replytomessageid", replyItem.getMessageId());
                nodeJSOnData.putOpt("chatmetadata", replyMetadata.toString());
            }
            String displayDate = "";
            int itemCount = chatAdapter.getItemCount();

                    String currentDateTimeString = DateTimeUtils.currentLocalDateTimeString();
                    displayDate = DateTimeUtils.toDisplayDateTime(currentDateTimeString);

            // The serial number passed in is the adapter count at the time the item is built. The
            // first image sent into an empty list gets 0.
            ChatItem selectedItem = new ChatItem(uniqueMessageId, 0, chatAdapter.getItemCount(), context.getString(R.string.image), displayDate, "me", compressedImageBase64String, false, 0, compressedImageName);
            selectedItem.setOriginUserId(AppPreferences2.getInstance(context).getUserId());
            selectedItem.setSend_status(0);
            selectedItem.setChatMediaType("Image");
            selectedItem.setMediaOriginalName("");
            // The bubble starts with send status 0 and in progress, so it shows as pending until
            // the send result updates it.
            selectedItem.setProgressing();
            if (replyItem != null) {
                selectedItem.setReplyToMessageId(replyItem.getMessageId());
            }
            if (replyMetadata != null) {
                selectedItem.setMetadataFlag(1);
                selectedItem.setChatMetadata(replyMetadata.toString());
            }
            // The shared listener is told about the new item before the network send starts, so
            // the bubble appears even if the send fails.
            activeListener.onChatItemSelected(selectedItem);
            sendChatMessage(attachmentType, chatId, compressedImageBase64String, compressedImageName, uniqueMessageId, filePath, nodeJSOnData, selectedItem);
        } catch (Exception e) {
            AppLog.logException(e);
        }
        // The reply target is kept until the last image in the batch, so earlier images in the
        // same batch all carry the same reply id.
        if (isLastImage) {
            replyItem = null;
        }
    }
    private void handleChatDataItem(ChatDataItem2 chatItem) {
        String chatMessage = chatItem.getMessage();
        String chatMetadata = chatItem.getChatMetaData();
        // An empty metadata string is treated like null, so no metadata flag or event type is set
        // for it.
        if (StringUtils.isEmptyOrNull(chatMetadata)) {
            chatMetadata = null;
        }
        String receivedChatId = chatItem.getInternalChatId();
        // Messages for another chat are ignored here. The id comparison does not depend on case.
        if (chatId.equalsIgnoreCase(receivedChatId)) {
            String messageId = chatItem.getMessageId();
            String displayDate = "";

                    String currentDateTimeString = DateTimeUtils.currentLocalDateTimeString();
                    displayDate = DateTimeUtils.toDisplayDateTime(currentDateTimeString);

            ChatItem chatItemNodes = new ChatItem(messageId, 1, chatAdapter.getItemCount(), Base64Utils.decodeBase64(chatMessage), displayDate, "me", null, null, "read", 1);
            chatItemNodes.setOriginUserId(currentUserId);
            if (chatMetadata != null) {
                try {
                    JSONObject metadataJSOn = new JSONObject(chatMetadata);
                    chatItemNodes.setMetadataFlag(1);
                    chatItemNodes.setChatMetadata(chatMetadata);
                    // When the metadata has no eventType, the event type becomes an empty string
                    // instead of null.
                    chatItemNodes.setEventType(metadataJSOn.has("eventType") ? metadataJSOn.getString("eventType") : "");
                } catch (JSONException e) {
                    AppLog.logException(e);
                }
            }
            addChatItem(chatItemNodes);
        }
    }

    private void handleCatalogResponse(JSONObject response) {
        CatalogResponse catalogResponse = (CatalogResponse) new Gson().fromJson(response.toString(), CatalogResponse.class);
        if (catalogResponse.getStatus().equalsIgnoreCase("success")) {
            pendingFiles = catalogResponse.getResult();
        }
    }


    private void scrollToLastItem() {
        try {
            if (binding.chatList.getLayoutManager() != null && binding.chatList.getAdapter() != null) {
                // The position is count minus 1. On an empty list that is -1, and any exception it
                // raises is logged instead of thrown.
                binding.chatList.getLayoutManager().scrollToPosition(binding.chatList.getAdapter().getItemCount() - 1);
            }
        } catch (Exception e) {
            AppLog.logException(e);
        }
    }


    private void onStopWatchClick(String requestId, View v) {
        DialogHelper2.create(context).showConfirmDialog(context.getResources()
            .getString(R.string.stop_watching), view -> onStopWatchConfirmed(requestId,view), null);
    }

    private void onExcelClick(com.google.android.material.bottomsheet.a_2 dialog, View view) {
        handleAttachmentType("excel", dialog);
    }


    private void sendLocationMessage(Intent data, String filePath, Uri locationMediaUri, Bitmap resultBitmap) {
        String latitude = data.getStringExtra("latitude");
        String longitude = data.getStringExtra("longitude");
        String address = data.getStringExtra("address");
        String compressedImage = new ImageCompressor(context).compressBitmap(context, resultBitmap);
        String messageId = ChatTextUtils.generateUniqueId();
        String encodedMessage = Base64Utils.encodeBase64(attachmentType);

        try {
            JSONObject agentChatData = chatDataMapper.buildAgentChatJson(context, encodedMessage, messageId, requestData, attachmentType, filePath, compressedImage, locationMediaUri, latitude, longitude, address, targetUserId);
            // A null payload from the mapper stops the send, so no pending bubble is shown for it.
            if (agentChatData == null) {
                return;
            }
            if (replyItem != null) {
                JSONObject replyMetadata = chatDataMapper.buildReplyMetadata(context, null, chatId, replyItem);
                agentChatData.putOpt("replytomessageid", replyItem.getMessageId());
                agentChatData.putOpt("chatmetadata", replyMetadata.toString());
            }
            String displayDate = "";

                    String currentDateTimeString = DateTimeUtils.currentLocalDateTimeString();
                    displayDate = DateTimeUtils.toDisplayDateTime(currentDateTimeString);

            ChatItem selectedItem = new ChatItem(messageId, 0, chatAdapter.getItemCount(), attachmentType, displayDate, "me", compressedImage, false, 0, filePath);
            selectedItem.setOriginUserId(AppPreferences2.getInstance(context).getUserId());
            selectedItem.setSend_status(0);
            selectedItem.setChatMediaType(attachmentType);
            selectedItem.setProgressing();
            selectedItem.setLatitude(latitude);
            selectedItem.setLongitude(longitude);
            selectedItem.setLocationAddress(address);
            if (replyItem != null) {
                selectedItem.setReplyToMessageId(replyItem.getMessageId());
            }
            activeListener.onChatItemSelected(selectedItem);
            // The media path sent is the path from the location media URI, while the bubble uses
            // filePath.
            sendChatMessage(attachmentType, chatId, compressedImage, filePath, messageId, locationMediaUri.getPath(), agentChatData, selectedItem);
        } catch (Exception e) {
            AppLog.logException(e);
        }
    }

    private void addIncomingMessage(String message, String metadata, String receivedChatId, String messageId, ChatItem chatItem) {
        if (StringUtils.isEmptyOrNull(metadata)) {
            metadata = null;
        }
        if (chatId.equalsIgnoreCase(receivedChatId)) {
            String displayDate = "";

                    String currentDateTimeString = DateTimeUtils.currentLocalDateTimeString();
                    displayDate = DateTimeUtils.toDisplayDateTime(currentDateTimeString);

            ChatItem chatItemNodes = new ChatItem(messageId, 1, chatAdapter.getItemCount(), message, displayDate, "me", null, null, "read", 1);
            chatItemNodes.setOriginUserId(currentUserId);
            if (chatItem != null) {
                chatItemNodes.setReplyToMessageId(chatItem.getMessageId());
            }
            if (metadata != null) {
                try {
                    JSONObject metadataJSOn = new JSONObject(metadata);
                    chatItemNodes.setMetadataFlag(1);
                    chatItemNodes.setChatMetadata(metadata);
                    chatItemNodes.setEventType(metadataJSOn.has("eventType") ? metadataJSOn.getString("eventType") : "");
                } catch (JSONException e) {
                    AppLog.logException(e);
                }
            }
            addChatItem(chatItemNodes);
        }
    }

    private void handleWorkflowStatusResponse(JSONObject response) {
        dismissProgress();
        try {
            if (response.getString("status").equalsIgnoreCase("success")) {
                // The status rules are looked up under the key of the current status. Any missing
                // level throws JSONException, which is logged, so no dialog is shown.
                JSONObject workflowStatusResultObject = response.getJSONObject("result").getJSONObject("requestData").getJSONObject("workflowStatusInfo");
                JSONObject currentStatusObject = workflowStatusResultObject.getJSONObject("currentStatus");
                String statusKey = currentStatusObject.getString("key");
                JSONObject statusRulesObject = workflowStatusResultObject.getJSONObject("statusRules");
                JSONObject statusObject = statusRulesObject.getJSONObject(statusKey);
                JSONArray allowedArray = statusObject.getJSONArray("Allowed");

                // The selection sheet is shown only when the current status allows at least one
                // next status.
                if (allowedArray.length() > 0) {
                    ArrayList selectionItems = new ArrayList();
                    for (int index = 0; index < allowedArray.length(); index++) {
                        JSONObject itemObject = allowedArray.getJSONObject(index);
                        String key = itemObject.getString("key");
                        String label = itemObject.getString("label");
                        SelectionItem selectionItem = new SelectionItem(key, label, itemObject);
                        selectionItems.add(selectionItem);
                    }
                    SelectionSheetFragment statusDialog = createWorkflowStatusDialog(selectionItems);
                    statusDialog.show(getSupportFragmentManager(), "statusSpinnerFragment");
                }
            }
        } catch (JSONException e) {
            AppLog.logException(e);
        }
    }

    private void refreshChatList() {
        try {
            chatAdapter.notifyDataSetChanged();
            // The scroll is posted so it runs after the list has laid out the changed data.
            // Scrolling right away could use stale positions.
            binding.chatList.post(() -> scrollToLastItem());
        } catch (IllegalStateException e) {
            AppLog.logException(e);
        }
    }

    private void updateListIcon() {
        binding.listIcon.setImageResource(checklistRequired ? R.drawable.ic_icn_list_active : R.drawable.ic_icn_list);
    }

    private void onPdfClick(com.google.android.material.bottomsheet.a_2 dialog, View view) {
        handleAttachmentType("pdf", dialog);
    }

    private void sendMessage() {
        // A recorded audio file takes priority. While its path is set, typed text and picked
        // images are not sent by this call.
        if (!StringUtils.isEmptyOrNull(audioFilePath)) {
            sendRecordedAudio();
        } else {
            chatBinding.chatContainer.setVisibility(View.GONE);
            chatBinding.imageFooter.setVisibility(View.GONE);
            chatBinding.chatBox.setVisibility(View.VISIBLE);
            findViewById(R.id.main_bg).invalidate();
            int imageCount = selectedImageIds.size();
            String message = chatBinding.chatMessageInput.getText().toString().trim();
            // When images are picked, they are sent instead of the text. The typed text is neither
            // sent nor cleared in that case.
            if (!message.isEmpty() || imageCount > 0) {
                if (imageCount == 0) {
                    sendTextMessage(message, chatAdapter.getItemCount());
                    chatBinding.chatMessageInput.setText("");
                } else {
                    if (replyItem != null) {
                        chatBinding.replyBlock.setVisibility(View.GONE);
                    }
                    for (int index = 0; index < imageCount; index++) {
                        String imagePath = (String) selectedImagePaths.get(index);
                        // The serial number is read again on each pass, so if each send adds a
                        // bubble, every image gets the next serial number.
                        int serialNumber = chatAdapter.getItemCount();
                        boolean isLastImage = (imageCount == index + 1);
                        sendQueuedMessage(imagePath, serialNumber, index, isLastImage);
                    }
                }
            }
            // The picked images are cleared on every non-audio send, even when nothing was sent.
            selectedImageIds.clear();
            selectedImagePaths.clear();
        }
    }

    private void handleRequestUpdateChats(RequestUpdateChatResult result, String receivedChatId) {
        List<RequestUpdateChatDataItem> chatDataList = result.getData();
        if (!chatDataList.isEmpty()) {
            for (RequestUpdateChatDataItem chatData : chatDataList) {
                // Stop processing the batch once a message is already in the list
                boolean alreadyExists = false;
                // The scan runs from the newest item backwards, so a recent duplicate is found
                // after only a few comparisons. Items with a null message id are skipped, and ids
                // are trimmed and compared without regard to case.
                for (int index = chatItems.size() - 1; index >= 0; index--) {
                    if (((ChatItem) chatItems.get(index)).getMessageId() != null) {
                        String existingMessageId = ((ChatItem) chatItems.get(index)).getMessageId().trim();
                        if (chatData.getMessageId().equalsIgnoreCase(existingMessageId)) {
                            alreadyExists = true;
                            break;
                        }
                    }
                }
                if (alreadyExists) {
                    // This returns from the whole method, not just the loop, so every later item
                    // in the batch is neither shown nor written to the message store.
                    return;
                }
                String chatMessage = chatData.getChatMessage();
                if (receivedChatId.equalsIgnoreCase(chatData.getInternalChatId())) {

                            String currentDateTime = DateTimeUtils.currentLocalDateTimeString();
                            String displayDate = DateTimeUtils.toDisplayDateTime(currentDateTime);
                            String messageId = chatData.getMessageId();
                            String decodedMessage = Base64Utils.decodeBase64(chatMessage);
                            // The text is decoded and then encoded again, so the same value goes
                            // both to the bubble built below and to the stored ChatMessage after
                            // this block.
                            chatMessage = Base64Utils.encodeBase64(decodedMessage);

                    ChatItem chatItem = new ChatItem(messageId, 1, chatAdapter.getItemCount(), Base64Utils.decodeBase64(chatMessage), displayDate, "me", null, null, "read", 1);
                    chatItem.setOriginUserId(currentUserId);

                    if (!StringUtils.isEmptyOrNull(chatData.getChatMetaData())) {
                        try {
                            JSONObject metadataJSOn = new JSONObject(chatData.getChatMetaData());
                            chatItem.setMetadataFlag(1);
                            chatItem.setChatMetadata(chatData.getChatMetaData());
                            chatItem.setEventType(metadataJSOn.has("eventType") ? metadataJSOn.getString("eventType") : "");
                        } catch (JSONException e) {
                            AppLog.logException(e);
                        }
                    }
                    addChatItem(chatItem);
                    // A row is added and then removeExtraItem runs, in that order, each time a new
                    // message from this chat is shown.
                    removeExtraItem();
                }

                // The store write happens for every item that passes the duplicate check, even
                // when its internal chat id is not the one shown here. Only the on-screen bubble
                // is limited to the matching chat.
                ChatMessage chatItemNodes = new ChatMessage();
                chatItemNodes.setChatId(chatData.getInternalChatId());
                chatItemNodes.setMessageId(chatData.getMessageId());
                chatItemNodes.setChatMessage(chatMessage);
                chatItemNodes.setFromOrMe(1);
                chatItemNodes.setButlerOrCustomer(0);
                chatItemNodes.setSerialNo(1);
                chatItemNodes.setRead(false);
                chatItemNodes.setSendStatus(1);

                // Metadata counts as present only when it is non-empty. An empty string sets the
                // flag to 0, just like null.
                if (!StringUtils.isEmptyOrNull(chatData.getChatMetaData())) {
                    chatItemNodes.setMetadataFlag(1);
                    try {
                        JSONObject metadataJSOn = new JSONObject(chatData.getChatMetaData());
                        chatItemNodes.setEventType(metadataJSOn.has("eventType") ? metadataJSOn.getString("eventType") : "");
                        chatItemNodes.setChatMetadata(chatData.getChatMetaData());
                    } catch (JSONException e) {
                        AppLog.logException(e);
                    }
                } else {
                    chatItemNodes.setMetadataFlag(0);
                }
                ChatMessageWriter.getInstance(context).insertMessage(chatItemNodes);
            }
        }
    }

    private void handleSopItemsResponse(JSONObject response) {
       GetSopItemsResponse sopItems = (GetSopItemsResponse) new Gson().fromJson(response.toString(), GetSopItemsResponse.class);
        if (sopItems.getStatus().equalsIgnoreCase("success")) {
            SopRepository.getInstance(context).saveSop(sopItems.getResult().getSop());
        }
    }



    private void adjustInputForKeyboard() {
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    private void refreshChecklistRequirement() {
        attachedFiles = ChecklistDbManager.getInstance(context).getChecklistSummariesWithBarcode(requestData.getText());
        // The list icon turns active only when a checklist entry exists. An empty result leaves
        // checklistRequired as it was, and never sets it back to false.
        if (!attachedFiles.isEmpty()) {
            checklistRequired = true;
            // The icon update is moved to the UI thread, so this method may be called from a
            // background thread.
            runOnUiThread(this::updateListIcon);
        }
    }

    private void onAudioClick(com.google.android.material.bottomsheet.a_2 dialog, View view) {
        handleAttachmentType("audio", dialog);
    }

    private void onSendClick() {
        chatBinding.chatMessageInput.requestFocus();
        // Priority 3 blocks sending for non-admin viewers. The input still gets focus first.
        if (requestData.getPriority() == 3 && !isAdminView) {
            DialogHelper2.create(context).showPlainMessage(getString(R.string.reqst_no_longer_available));
        } else {
            sendMessage();
        }
    }


    private void handleChatDataList(List chatDataList, String receivedChatId) {
        if (!chatDataList.isEmpty()) {
            List<ChatDataItem> chatDataListObjects = chatDataList;
            for (ChatDataItem chatDataItem : chatDataListObjects) {
                // A null message id stops the whole batch at this item. The duplicate check below
                // cannot compare against a null id.
                if (chatDataItem.getMessageId() == null) {
                    return;
                }
                boolean alreadyExists = false;
                for (int index = chatItems.size() - 1; index >= 0; index--) {
                    if (((ChatItem) chatItems.get(index)).getMessageId() != null) {
                        String existingMessageId = ((ChatItem) chatItems.get(index)).getMessageId().trim();
                        if (chatDataItem.getMessageId().equalsIgnoreCase(existingMessageId)) {
                            alreadyExists = true;
                            break;
                        }
                    }
                }
                if (alreadyExists) {
                    // As with a null id, a duplicate ends the method, and the rest of the list is
                    // dropped.
                    return;
                }
                if (receivedChatId.equalsIgnoreCase(chatDataItem.getInternalChatId())) {
                    String messageId = chatDataItem.getMessageId();
                    String chatMessage = chatDataItem.getMessage();
                    String displayDate = "";

                            String currentDateTimeString = DateTimeUtils.currentLocalDateTimeString();
                            displayDate = DateTimeUtils.toDisplayDateTime(currentDateTimeString);

                    ChatItem chatItemNodes = new ChatItem(messageId, 1, chatAdapter.getItemCount(), Base64Utils.decodeBase64(chatMessage), displayDate, "me", null, null, "read", 1);
                    chatItemNodes.setOriginUserId(currentUserId);

                    if (!StringUtils.isEmptyOrNull(chatDataItem.getChatMetaData())) {
                        try {
                            JSONObject metadataJSOn = new JSONObject(chatDataItem.getChatMetaData());
                            chatItemNodes.setMetadataFlag(1);
                            chatItemNodes.setChatMetadata(chatDataItem.getChatMetaData());
                            chatItemNodes.setEventType(metadataJSOn.has("eventType") ? metadataJSOn.getString("eventType") : "");
                        } catch (JSONException e) {
                            AppLog.logException(e);
                        }
                    }
                    addChatItem(chatItemNodes);
                }
                // Unlike the bubble above, this row is built for every item in the batch. It is
                // inserted only when the message box does not already hold its id, so replaying
                // the same batch does not store it twice.
                ChatMessage chatItemNodes = new ChatMessage();
                chatItemNodes.setChatId(chatDataItem.getInternalChatId());
                chatItemNodes.setMessageId(chatDataItem.getMessageId());
                chatItemNodes.setChatMessage(chatDataItem.getMessage());
                chatItemNodes.setFromOrMe(1);
                chatItemNodes.setButlerOrCustomer(0);
                chatItemNodes.setSerialNo(1);
                chatItemNodes.setRead(false);
                chatItemNodes.setSendStatus(1);

                // Here the check is only for null, so an empty metadata string still sets the flag
                // to 1 and then fails to parse as JSON. That failure is logged.
                if (chatDataItem.getChatMetaData() != null) {
                    chatItemNodes.setMetadataFlag(1);
                    try {
                        JSONObject metadataJSOn = new JSONObject(chatDataItem.getChatMetaData());
                        chatItemNodes.setEventType(metadataJSOn.has("eventType") ? metadataJSOn.getString("eventType") : "");
                        chatItemNodes.setChatMetadata(chatDataItem.getChatMetaData());
                    } catch (JSONException e) {
                        AppLog.logException(e);
                    }
                } else {
                    chatItemNodes.setMetadataFlag(0);
                }
                if (!MessageBoxStore.create(context).chatMessageExists(context, chatItemNodes.getMessageId())) {
                    ChatMessageWriter.getInstance(context).insertMessage(chatItemNodes);
                }
            }
        }
    }

    private void handleGuestDetailsResponse(JSONObject response) {
        boolean hasGuests = false;
        isAutoScroll = false;
        String guestMasterId = null;
        findViewById(R.id.pb_guest_loader).setVisibility(View.GONE);
        GuestDetailsByAreaResponse guestDetailsByAreaResponse = (GuestDetailsByAreaResponse) new Gson().fromJson(response.toString(), GuestDetailsByAreaResponse.class);
        if (guestDetailsByAreaResponse.getStatus().equalsIgnoreCase("success")) {
            // If any guest is found, only the first one is used, for both the details panel and
            // the guest master id.
            if (guestDetailsByAreaResponse.getResult().getData().getGuestData() != null && guestDetailsByAreaResponse.getResult().getData().getGuestData().size() > 0) {
                if (allowActions) {
                    binding.guestButton.setVisibility(View.VISIBLE);
                    binding.guestButton.setOnClickListener(this::openDrawer);
                }
                showGuestDetails((GuestDataItem) guestDetailsByAreaResponse.getResult().getData().getGuestData().get(0));
                guestMasterId = ((GuestDataItem) guestDetailsByAreaResponse.getResult().getData().getGuestData().get(0)).getGuestMasterId();
            } else {
                binding.guestButton.setVisibility(View.GONE);
                binding.drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
                // hasGuests is set to true only when no guest data came back, and that value is
                // what is passed to showGuestHeader.
                hasGuests = true;
            }
            // With no hint and a callback URL present, the header is shown and the busy flag and
            // the comparisons below are skipped.
            if (requestData.getHint() == null && !StringUtils.isEmptyOrNull(requestData.getCallbackUrl())) {
                showGuestHeader(hasGuests);
            } else if (!busy) {
                // These branches compare the request hint with the guest found in the room. With a
                // guest but no hint, a "guest exists" message is shown. With a hint but no guest,
                // "no guest" is shown. With both present but different, a mismatch is reported.
                // With neither, only the header is shown.
                if (StringUtils.isEmptyOrNull(requestData.getHint()) && !StringUtils.isEmptyOrNull(guestMasterId)) {
                    DialogHelper2.create(context).showPlainMessage(getString(R.string.guest_exists_in_the_room));
                } else if (!StringUtils.isEmptyOrNull(requestData.getHint()) && StringUtils.isEmptyOrNull(guestMasterId)) {
                    showGuestHeader(hasGuests);
                    DialogHelper2.create(context).showPlainMessage(getString(R.string.no_guest_in_room));
                } else if (!StringUtils.isEmptyOrNull(requestData.getHint()) && !StringUtils.isEmptyOrNull(guestMasterId) && !requestData.getHint().equals(guestMasterId)) {
                    DialogHelper2.create(context).showPlainMessage(getString(R.string.guest_mismatch));
                } else if (StringUtils.isEmptyOrNull(requestData.getHint()) && StringUtils.isEmptyOrNull(guestMasterId)) {
                    showGuestHeader(hasGuests);
                }
            }
        }
    }

    private void scrollToBottom() {
        RecyclerView.LayoutManager layoutManager = binding.chatList.getLayoutManager();
        // Fails fast with an exception when no layout manager is attached, unlike
        // scrollToLastItem, which checks for null and skips the scroll.
        Objects.requireNonNull(layoutManager);
        layoutManager.scrollToPosition(chatAdapter.getItemCount() - 1);
    }

    private void onForwardCloseClick(View v) {
        handleMenuAction("forward_close", null);
    }

}

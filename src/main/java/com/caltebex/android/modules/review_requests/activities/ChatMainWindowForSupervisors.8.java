package com.caltebex.android.modules.review_requests.activities;
import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.caltebex.android.R;
import com.elrevio.messageboxcore.apis_new.modules.housekeeping.response_models.get_requests.HKRequestItem;
import com.elrevio.messageboxcore.apis_new.modules.requests.assets.AssetItem;
import com.elrevio.messageboxcore.apis_new.modules.requests.assets.AssetsListResponse;
import com.elrevio.messageboxcore.apis_new.modules.requests.close_api_response.CloseApiResponse;
import com.elrevio.messageboxcore.apis_new.modules.requests.fault_codes.FaultCodeItem;
import com.elrevio.messageboxcore.apis_new.modules.requests.request_update_response.RequestUpdateChatDataItem;
import com.elrevio.messageboxcore.db.db_methods.ChecklistDbManager;
import com.elrevio.messageboxcore.db.model.ChatSummary;
import com.elrevio.messageboxcore.models.ChatItem;
import com.elrevio.messageboxcore.preferences.AppPreferences2;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import app.databinding.ChatActivitySupervisorBinding;
import app.databinding.ChatInputBaseBinding;

import callbacks.ChatListener;
import app.callbacks.ConfirmListener;
import app.callbacks.ErrorCallback;
import app.callbacks.ChatEventListener;
import app.callbacks.PairListener;
import app.callbacks.ResponseCallback;
import app.callbacks.SubmitListener;
import app.callbacks.RetryListener;

import app.api.ApiListener;
import ui2.BaseActivity;
import app.background.MessageBoxStore;
import app.chat.ChatMessage;
import app.chat.ChatMessageWriter;
import app.chat.response.MessageResponse;
import app.chat3.ChatHelper;
import events.BusEvent;
import app.guestinfo.listeners.PageChangeListener;
import app.model.response.ApiResponse;
import app.request.actions.RequestActions;
import assets.AssetAdapter;
import app.translate.request.TranslationRequest;
import app.util.AppLog;
import app.util.Base64Utils;
import app.util.ChatTextUtils;
import app.util.DateTimeUtils;
import app.util.MediaFileHelper;
import app.util.NetworkUtils;
import app.util.StringUtils;
import chat.preview.ChatPreviewHolder;
import adapters.ChatAdapter;
import adapters.MentionStaffAdapter;
import api.housekeeping.HousekeepingApi;
import messages.MessageDisplayer;
import requests.ServiceRequestApi;
import workflow.ApiClient;
import target.ImageTarget;
import transition.GlideTransition;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.Timer;
import org.json.JSONException;
import org.json.JSONObject;

public class ChatMainWindowForSupervisors extends BaseActivity implements ChatListener, ConfirmListener, PairListener, ErrorCallback, ChatEventListener, ResponseCallback, RetryListener, SubmitListener, ApiListener, PageChangeListener, MentionStaffAdapter.MentionListener {
    ChatActivitySupervisorBinding binding;
    ArrayList attachedFiles;
    public ChatAdapter chatAdapter;
    private List chatItems;

    private Drawable placeholderDrawable;

    boolean busy;
    boolean isOffline;
    int playbackState;

    private MediaRecorder mediaRecorder;
    private String audioFilePath;

    Timer playbackTimer;

    ChatInputBaseBinding chatBinding;

    private Context context;
    MediaPlayer mediaPlayer;

    // View bindings
    ChatPreviewHolder menuBinding;

    private ArrayList selectedImageIds = new ArrayList<>();
    // Request
    TranslationRequest requestData;
    HKRequestItem hkRequest;

    private String butlerUserId;
    private String targetUserId;
    // Listeners
    private ApiListener apiCallback;
    ChatHelper chatDataMapper;

    androidx.activity.result.c_2 activityLauncher;

    MentionStaffAdapter assignAdapter;
    MentionStaffAdapter.MentionListener mentionListener;

    String attachmentType;

    String selectedId = "-1";

    private ArrayList selectedImagePaths = new ArrayList<>();

    RequestActions assignmentManager;

    String draftText;
    private Uri cameraImageUri;
    private File cameraImageFile;



    AssetItem selectedAsset;

    FaultCodeItem selectedFaultCode;

    AssetAdapter assetAdapter2;

    public static SubmitListener sharedListener;



    private boolean checklistRequired;


    private void resetInput() {
    }


    private void onLocationSelected(BottomSheetDialog dialog, View view) {
        handleAttachmentType("location", dialog);
    }

    public static void dispatchMessage(ChatMainWindowForSupervisors activity, BusEvent event) {
        activity.processSupervisorData(event);
    }

    /**
     * Mirrors each server-side chat update into the visible list, when it belongs to this request,
     * and always into local storage; an empty list leaves both untouched.
     */
    private void applyRequestUpdates(List updates, String requestId) {
        if (updates.isEmpty()) return;
        for (RequestUpdateChatDataItem update : (List<RequestUpdateChatDataItem>) updates) {
            if (update == null) continue;
            // Once any update matches a message already in the list by id (case-insensitive),
            // processing of this batch ends at that point.
            if (chatItems.stream().anyMatch((item -> isSameMessage(update, (ChatItem) item)))) {
                return;
            }
            // Only updates whose internal chat id matches this request (ignoring case) are shown;
            // the others are still written to the database below.
            if (requestId.equalsIgnoreCase(update.getInternalChatId())) {
                // The message text arrives Base64-encoded and is decoded for display; the
                // timestamp is the device's current local time, not a server time.
                ChatItem chatItem = new ChatItem(update.getMessageId(), 1,
                        chatAdapter.getItemCount(), Base64Utils.decode(update.getChatMessage()),
                        DateTimeUtils.toDisplayDateTime(DateTimeUtils.currentLocalDateTimeString()),
                        "me", null, null, "read", 1);
                chatItem.setOriginUserId(butlerUserId);

                // Metadata is flagged on the item only after it parses as JSON, so a malformed
                // string leaves the item as plain text and just logs the error.
                if (!StringUtils.isEmptyOrNull(update.getChatMetaData())) {
                    try {
                        JSONObject json = new JSONObject(update.getChatMetaData());
                        chatItem.setMetadataFlag(1);
                        chatItem.setChatMetadata(update.getChatMetaData());
                        chatItem.setEventType(json.optString("eventType", ""));
                    } catch (JSONException e) {
                        AppLog.logException(e);
                    }
                }
                addChatItem(chatItem);
            }
            // The stored copy keeps the still-encoded message text, unlike the displayed item,
            // which holds the decoded text.
            ChatMessage item = new ChatMessage();
            item.setChatId(update.getInternalChatId());
            item.setMessageId(update.getMessageId());
            item.setChatMessage(update.getChatMessage());
            item.setFromOrMe(1);
            item.setButlerOrCustomer(0);
            item.setSerialNo(1);
            item.setRead(false);
            item.setSendStatus(1);

            // Unlike the display branch, this checks only for null, so an empty metadata string is
            // tried as JSON and logged when it fails to parse.
            if (update.getChatMetaData() != null) {
                try {
                    JSONObject json = new JSONObject(update.getChatMetaData());
                    item.setMetadataFlag(1);
                    item.setEventType(json.optString("eventType", ""));
                    item.setChatMetadata(update.getChatMetaData());
                } catch (JSONException e) {
                    AppLog.logException(e);
                }
            } else {
                item.setMetadataFlag(0);
            }

            // Runs for every non-null update in the loop, including updates for other chats.
            ChatMessageWriter.getInstance(context).insertMessage(item);
        }
    }

    /**
     * Only acts when the result carries a "result" extra and a housekeeping request is loaded.
     * That extra is sent as the "to" field of the allocation call.
     */
    private void handleForwardResult(Intent data) {
        if (data != null && hkRequest != null && data.hasExtra("result")) {
            String targetId = data.getStringExtra("result");
            if (NetworkUtils.getInstance(context).isConnected()) {
                showProgress(getString(R.string.pls_wait));
                try {
                    JSONObject payload = new JSONObject().put("to", targetId);
                    HousekeepingApi.getInstance(context).getAllocation(572, hkRequest.getId(), payload, apiCallback);
                } catch (JSONException e) {
                    AppLog.logException(e);
                }
            } else {
                MessageDisplayer.create(context).showPlainMessage(getString(R.string.internet_not_available));
            }
        }
    }

    /**
     * An IllegalStateException from refreshing during layout or scroll is logged rather than
     * raised. The input is reset in either case.
     */
    private void refreshChatList() {
        try {
            chatAdapter.notifyDataSetChanged();
            binding.chatRecycler.clearFocus();
            binding.chatRecycler.post(() -> scrollToLatest());
        } catch (IllegalStateException e) {
            AppLog.logException(e);
        }
        resetInput();
    }




    /**
     * Scrolling is posted so that it runs after the data change has been laid out.
     */
    private void onForwardProceedClicked(View view) {
        handleMenuAction("forward_proceed", null);
    }




    private void onOptionOneSelected(BottomSheetDialog dialog, View view) {
        dialog.dismiss();
        openChecklistItem("1");
    }

    /**
     * The recorded file is sent before the path is cleared and the recorder and player are
     * stopped. The path must therefore be non-null on entry.
     */
    private void sendRecordedAudio() {
        attachmentType = "audio";
        sendFileFromUri(Uri.fromFile(new File(audioFilePath)));
        audioFilePath = null;
        stopAudioRecording2();
        stopAudioPlayback();
    }

    /**
     * WRITE_EXTERNAL_STORAGE is asked for only below API 33, where that permission still has an
     * effect; 0 is PERMISSION_GRANTED.
     */
    private void requestStoragePermission() {
        if (Build.VERSION.SDK_INT < 33
                && ContextCompat.checkSelfPermission(this, "android.permission.WRITE_EXTERNAL_STORAGE") != 0) {
            ActivityCompat.requestPermissions(this, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, 103);
        }
    }


    /**
     * Both selection lists are cleared before the result is checked, so a cancelled capture also
     * drops any earlier selection. The captured image is entered with id 0 and its content URI
     * string.
     */
    private void handleCameraResult(int resultCode) {
        selectedImageIds.clear();
        selectedImagePaths.clear();
        // The file field is checked, but the URI is what gets added to the list.
        if (resultCode == Activity.RESULT_OK && cameraImageFile != null) {
            selectedImagePaths.add(cameraImageUri.toString());
            selectedImageIds.add(0);
            showAttachmentList();
        } else {
            resetChatView();
        }
    }


    private void onForwardMessageClicked(ChatItem item, View v) {
        handleMenuAction("forward", item);
    }



    /**
     * Users in group 11 or 15 can always open the accept dialog; others need a non-empty model. In
     * any other case the sheet stays open.
     */
    private void onRequestActionClicked(BottomSheetDialog dialog, View view) {
        if (AppPreferences2.getInstance(context).isUserGroup11Or15()) {
            dialog.dismiss();
            showAcceptDialog();
        } else if (!AppPreferences2.getInstance(context).isUserGroup11Or15() && !StringUtils.isEmptyOrNull(requestData.getModel())) {
            dialog.dismiss();
            showAcceptDialog();
        }

    }


    private void showFaultCode() {
        ((TextView) findViewById(R.id.tv_fault_code)).setText(selectedFaultCode.getName());
    }


    private void showSelectedAsset() {
        ((TextView) findViewById(R.id.tv_asset)).setText(selectedAsset.getDesc());
    }

    private void scrollToLatest2() {
        RecyclerView.LayoutManager layoutManager = binding.chatRecycler.getLayoutManager();
        Objects.requireNonNull(layoutManager);
        RecyclerView.Adapter adapter = binding.chatRecycler.getAdapter();
        Objects.requireNonNull(adapter);
        layoutManager.K1(adapter.getItemCount() - 1);
    }

    /**
     * Does nothing while the adapter has not been created yet.
     */
    private void notifyAdapterChanged() {
        RecyclerView.Adapter chatAdapter2 = this.chatAdapter;
        if (chatAdapter2 != null) {
            chatAdapter2.notifyDataSetChanged();
        }
    }

    private void onOptionTwoSelected(BottomSheetDialog dialog, View view) {
        dialog.dismiss();
        openChecklistItem("2");
    }



    /**
     * Slides the view by a translation animation, which only moves where it is drawn. When it
     * ends, a 1 ms identity animation replaces it and setY moves the view for real. Without this
     * the view would jump back to its old position or flicker.
     */
    private void animateViewTranslation(View view, int startY, int endY) {
        Animation animation = new TranslateAnimation(0.0F, 0.0F, (float) startY, (float) endY);
        animation.setDuration(300L);
        animation.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationRepeat(Animation animation) {
            }

            public void onAnimationStart(Animation animation) {
            }

            public void onAnimationEnd(Animation animation) {
                menuBinding.chatList.setVisibility(View.VISIBLE);
                Animation animation2 = new TranslateAnimation(0.0F, 0.0F, 0.0F, 0.0F);
                animation2.setDuration(1L);
                view.startAnimation(animation2);
                view.setY((float) endY);
            }
        });
        view.startAnimation(animation);
    }


    /**
     * The extras replace the lists outright, so the earlier clear only matters for other holders
     * of the old list objects.
     */
    private void handleGalleryResult(Intent data) {
        if (data != null) {
            selectedImageIds.clear();
            selectedImagePaths.clear();
            selectedImageIds = data.getIntegerArrayListExtra("selected_images_id");
            selectedImagePaths = data.getStringArrayListExtra("selected_images_path");
            if (!selectedImageIds.isEmpty()) {
                showAttachmentList();
            } else {
                resetChatView();
            }
        }
    }

    /**
     * Adds a message received from another party. It is skipped when its id matches the newest
     * item, so a repeated delivery of the last message adds nothing. Items with both a file
     * extension and a media URL get type 4 (media), and all others type 2 (text).
     */
    private void appendIncomingMessage(String transactionId, String fileExtension, String mediaUrl, String displayText, String chatId) {
        if (chatItems != null && !chatItems.isEmpty()) {
            if (((ChatItem) chatItems.get(chatItems.size() - 1)).getMessageId().equalsIgnoreCase(transactionId)) {
                return;
            }
        }
        int chatType = !StringUtils.isEmptyOrNull(fileExtension) && !StringUtils.isEmptyOrNull(mediaUrl)
                ? 4 : 2;

        String formattedTime = DateTimeUtils.toDisplayDateTime(DateTimeUtils.currentLocalDateTimeString());
        ChatItem chatItem = new ChatItem(transactionId, chatType, chatAdapter.getItemCount(), displayText,
                formattedTime, "from", mediaUrl, false, 0, fileExtension);
        chatItem.setOriginUserId(chatId);
        // Items are sorted after the add and trimmed by removeExtraItem before the adapter is
        // refreshed. Scrolling is posted so that it runs after the refresh has been laid out.
        chatItems.add(chatItem);
        sortChatItems(chatItems);
        removeExtraItem();
        chatAdapter.notifyDataSetChanged();
        binding.chatRecycler.post(this::scrollToLatest2);
    }

    private void processSupervisorData(BusEvent event) {
        throw null;
    }



    private void onDismissAndReset(BottomSheetDialog dialog, View v) {
        dialog.dismiss();
        resetChatView();
        openImagePicker();
    }



    private void setupListeners() {
        initViews();

        binding.chatRecycler.setOnTouchListener((v, event) -> ignoreTouch(v, event));
        bindClickListeners();

        chatBinding.imageCancel.setOnClickListener(this::showDetailsPanel);
        chatBinding.imageSend.setOnClickListener(this::onStatusClicked);
        // Typing "@" as the last character opens the mention list, and an empty filter shows every
        // staff entry.
        chatBinding.chatMessageInput.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
                String text = chatBinding.chatMessageInput.getText().toString();
                if (!text.isEmpty()) {
                    String lastChar = ChatTextUtils.lastCharacter(text);
                    if (lastChar.length() == 1 && lastChar.equalsIgnoreCase("@")) {
                        showMentionList();
                        MentionStaffAdapter mentionStaffAdapter = assignAdapter;
                        if (mentionStaffAdapter != null) {
                            mentionStaffAdapter.getFilter().filter("");
                        }
                    }
                }
            }

            public void beforeTextChanged(CharSequence s, int x, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int x, int before, int count) {
            }
        });
        chatBinding.chatMessageInput.setOnTouchListener((v, event) -> onBottomTouch(v, event));
        findViewById(R.id.rightFrame).setOnClickListener(this::onLockClicked);
        findViewById(R.id.leftFrame).setOnClickListener(this::onBackClicked);
        findViewById(R.id.preview_layout).setOnTouchListener((view, event) -> onTouchHide(view, event));
    }



    /**
     * The footer UI is reset before the recorder is stopped, so the layout recovers even if stop()
     * throws. stop() throws a RuntimeException when no valid audio was captured, which is logged
     * here.
     */
    private void stopAudioRecording2() {
        chatBinding.audioPlayerLayout.setVisibility(View.GONE);
        chatBinding.audioRecordFooter.setVisibility(View.GONE);
        chatBinding.micButton.setVisibility(View.VISIBLE);
        try {
            if (mediaRecorder != null) {
                mediaRecorder.stop();
                mediaRecorder.release();
                mediaRecorder = null;
            }
        } catch (RuntimeException e) {
            AppLog.logException(e);
        }
    }


    /**
     * The image is decoded at no more than 960x1280 to limit memory, and the preview is added once
     * the bitmap is ready.
     */
    private void loadImagePreview(Intent data) {
        String imageName = data.getStringExtra("filename");
        Uri imageUri = Uri.fromFile(new File(MediaFileHelper.getInstance(context).getFilesPath(imageName)));
        RequestBuilder glideRequest = (RequestBuilder) Glide.with(this.context)
                .asBitmap().load(imageUri).override(960, 1280);
        ((RequestBuilder) glideRequest.k()).into(new ImageTarget() {
            @Override
            public void onResourceReady(Object resource, GlideTransition transition) {
                onBitmapReady((Bitmap) resource, transition);
            }

            @Override
            public void onLoadCleared(Drawable arg1) {

            }

            public void onBitmapReady(Bitmap bitmap, GlideTransition transition) {
                addImagePreview(data, imageName, imageUri, bitmap);
            }
        });
    }

    private void scrollListToEnd() {
        RecyclerView.LayoutManager layoutManager = binding.chatRecycler.getLayoutManager();
        Objects.requireNonNull(layoutManager);
        RecyclerView.Adapter adapter = binding.chatRecycler.getAdapter();
        Objects.requireNonNull(adapter);
        layoutManager.K1(adapter.getItemCount() - 1);
    }

    /**
     * Places the message copy and its action menu below the touched bubble, keeping a 40 px margin
     * above the bottom of the content area. For example, with the anchor at 1500, a yOffset of 0,
     * a menu height of 600 and a content height of 1920: 1500 + 600 > 1880, so targetY becomes
     * 1920 - 600 - 40 = 1280, and the list slides up from 1500 to 1280.
     */
    private void positionMessagePopup(int[] anchorLocation, int yOffset, int contentHeight, ChatItem message) {
        int chatListHeight = menuBinding.chatList.getMeasuredHeight();
        // The total height counts both the copied message and the menu under it, since both must
        // fit on screen.
        int menuHeight = chatListHeight + menuBinding.chatMenu.getHeight();
        int targetY = anchorLocation[1] + yOffset;
        if (targetY + menuHeight > contentHeight - 40) {
            targetY = (contentHeight - menuHeight) - 40;
            // The view is only shown once the slide ends; see animateViewTranslation.
            animateViewTranslation(menuBinding.chatList, anchorLocation[1] + yOffset, targetY);
        } else {
            menuBinding.chatList.setVisibility(View.VISIBLE);
            menuBinding.chatList.setY((float) targetY);
        }
        // The menu always sits directly under the copied message, whichever branch chose targetY.
        menuBinding.chatMenu.setY((float) (targetY + chatListHeight));
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) menuBinding.chatMenu.getLayoutParams();
        // Rules 20 and 21 are RelativeLayout's ALIGN_PARENT_START and ALIGN_PARENT_END. The menu
        // goes to the end side for the user's own messages and to the start side for others,
        // matching the bubble's side. The opposite rule is removed first so that both are never
        // set together.
        if ("me".equalsIgnoreCase(message.getChatPerson())) {
            layoutParams.removeRule(20);
            layoutParams.addRule(21);
        } else {
            layoutParams.removeRule(21);
            layoutParams.addRule(20);
        }
        menuBinding.chatMenu.setLayoutParams(layoutParams);
    }

    /**
     * Without camera permission this only asks for it (request code 101) and does not start
     * capture. When granted, the photo is written to the URI from createImageUri and the result
     * arrives with request code 100.
     */
    private void onCameraClicked(BottomSheetDialog dialog, View v) {
        dialog.dismiss();
        resetChatView();
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 101);
        } else {
            try {
                Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                cameraImageUri = createImageUri(context);
                cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, cameraImageUri);
                startActivityForResult(cameraIntent, 100);
            } catch (ActivityNotFoundException e) {
                Toast.makeText(context, R.string.no_app_to_open, Toast.LENGTH_SHORT).show();
            }
        }
    }

    public static void forwardImagesSelected(ChatMainWindowForSupervisors activity, List images) {
        activity.onImagesSelected(images);
    }



    /**
     * Resets the play icon and seek bar first, then cancels the progress timer and releases the
     * player. The player is set to null only when stop and release succeed.
     */
    private void stopAudioPlayback() {
        chatBinding.audioPlay.setImageResource(R.drawable.audio_play_icon);
        chatBinding.audioSeekBar.setProgress(0);
        if (playbackTimer != null) {
            playbackTimer.cancel();
        }
        if (mediaPlayer != null) {
            try {
                mediaPlayer.stop();
                mediaPlayer.release();
                mediaPlayer = null;
            } catch (Exception e) {
                AppLog.logException(e);
            }
        }
    }

    /**
     * The assignment payload uses requestData.getText() as the request id; the call is skipped
     * with a message when offline.
     */
    private void sendTransferRequest() {
        if (NetworkUtils.getInstance(context).isConnected()) {
            showProgress(getResources().getString(R.string.pls_wait));
            try {
                JSONObject payload = new JSONObject();
                payload.put("requestId", requestData.getText());
                payload.put("targetUserId", targetUserId);
                ServiceRequestApi.create(context).assignServiceRequest(
                        585,
                        payload,
                        apiCallback
                );
            } catch (JSONException e) {
                AppLog.logException(e);
            }
        } else {
            MessageDisplayer.create(context).showPlainMessage(getResources().getString(R.string.internet_not_available));
        }
    }

    /**
     * Adds a message sent by this user. Type 3 is used when both an attachment path and type are
     * present, otherwise type 1. The send status is marked only when the caller passes status 1.
     */
    private void appendOutgoingMessage(String attachmentPath, String attachmentType, String messageId, String messageText, long status) {
        String formattedTime = DateTimeUtils.toDisplayDateTime(DateTimeUtils.currentLocalDateTimeString());
        int chatType = !StringUtils.isEmptyOrNull(attachmentPath) && !StringUtils.isEmptyOrNull(attachmentType)
                ? 3 : 1;

        ChatItem chatItem = new ChatItem(messageId, chatType, chatAdapter.getItemCount(), messageText,
                formattedTime, "me", attachmentType, false, 0, attachmentPath);
        chatItem.setOriginUserId(butlerUserId);
        if (status == 1) {
            chatItem.setSend_status(1);
        }

        chatItems.add(chatItem);
        sortChatItems(chatItems);
        removeExtraItem();
        chatAdapter.notifyDataSetChanged();
        binding.chatRecycler.post(this::scrollListToEnd);
    }




    private void onForwardClicked(View v) {
        assignmentManager.completeRequest(
                context,
                requestData,
                apiCallback
        );
    }



    private void onPlaybackCompleted(MediaPlayer mp) {
        startProgressTimer();
    }

    private void onSecondaryActionClicked(BottomSheetDialog dialog, View v) {
        dialog.dismiss();
        openSelectButlers();
    }


    /**
     * The asset list shows the data field of the response result; choosing an entry goes to
     * onAssetSelected.
     */
    private void populateAssetList(AssetsListResponse assetResponse) {
        RecyclerView assetListView = (RecyclerView) findViewById(R.id.asset_recycler_view);
        assetListView.setLayoutManager(new LinearLayoutManager(this.context));
        assetListView.setAdapter(assetAdapter2 = new AssetAdapter(assetResponse.getResult().getData(),
                (code, asset) -> onAssetSelected(code, asset)));
        findViewById(R.id.asset_chooser).setOnClickListener(this::onAssetChooserClicked);
    }



    /**
     * Clears both selections and puts back the prompt texts. Focus is cleared from the cost field
     * so the keyboard does not stay open on it.
     */
    private void resetAssetSelection() {
        selectedFaultCode = null;
        selectedAsset = null;
        ((TextView) findViewById(R.id.tv_asset))
                .setText(getResources().getString(R.string.select_asset));
        ((TextView) findViewById(R.id.tv_fault_code))
                .setText(getResources().getString(R.string.select_fault_details));
        ((EditText) findViewById(R.id.et_asset_cost)).setText("");
        ((EditText) findViewById(R.id.tv_asset_remarks)).setText("");
        findViewById(R.id.et_asset_cost).clearFocus();
    }


    /**
     * Offline with a flagged request type: the request is fetched again, by the scheduled-workflow
     * endpoint when the intent carries SCHEDULED_WORKFLOW. Otherwise, unless busy or the domain
     * hint is "1", the local checklist summaries decide what opens.
     */
    private void loadRequestData() {
        if (isOffline && MessageBoxStore.getInstance(context).hasRequestTypeFlagCategory(requestData.getOutputFormat())) {
            showProgressDialog(getString(R.string.pls_wait), true);
            if (getIntent().hasExtra("SCHEDULED_WORKFLOW")) {
                ApiClient.getInstance(context).fetchScheduledRequest(537, requestData.getText(), null, apiCallback);
            } else {
                ServiceRequestApi.create(context).getServiceRequest(537, requestData.getText(), null, apiCallback);
            }
        } else if (!busy && (requestData.getDomainHint() == null || !requestData.getDomainHint().equals("1"))) {
            attachedFiles = ChecklistDbManager.getInstance(context).getChecklistSummariesWithBarcode(requestData.getText());
            // A single checklist opens directly, two open a chooser sheet, and any other count
            // opens nothing.
            if (attachedFiles != null && !attachedFiles.isEmpty()) {
                if (attachedFiles.size() == 1) {
                    ChatSummary checksummary = (ChatSummary) attachedFiles.get(0);
                    openChecklist(checksummary.getTime(), checksummary.getMessage(), checksummary.getStatus(), checksummary);
                } else if (attachedFiles.size() == 2) {
                    showChecklistSheet();
                }
            }
        }
    }


    /**
     * The status task runs only on a "success" status and only when the sent data carried a
     * requestId. The watcher refresh flag is set even if no requestId is present.
     */
    private void handleStatusResponse(JSONObject data, JSONObject response) {
        try {
            MessageResponse statusResponse = (MessageResponse) new Gson().fromJson(response.toString(), MessageResponse.class);
            if (statusResponse.getStatus().equalsIgnoreCase("success")) {
                AppPreferences2.getInstance(context).setWatcherRefreshRequired(true);
                if (data.has("requestId")) {
                    String requestId = data.getString("requestId");
                    createStatusUpdateTask(statusResponse).execute(requestId);
                }
            }
        } catch (JSONException e) {
            AppLog.logException(e);
        }
    }

    /**
     * Messages match by id, ignoring case; an update without an id never matches.
     */
    private static boolean isSameMessage(RequestUpdateChatDataItem item, ChatItem chatItem) {
        return item.getMessageId() != null
                && item.getMessageId().equalsIgnoreCase(chatItem.getMessageId());
    }


    private void onCopyMessageClicked(ChatItem item, View v) {
        handleMenuAction("copy", item);
    }

    private void onCompleteClicked(BottomSheetDialog dialog, View v) {
        if (!StringUtils.isEmptyOrNull(requestData.getModel()) && !hasPendingCompletion()) {
            dialog.dismiss();
            if (checklistRequired && hasPendingCompletion()) {
                MessageDisplayer.create(context)
                        .showPlainMessage(context.getString(R.string.submit_checklist_first));
            } else {
                showCompleteDialog();
            }
        }
    }








    /**
     * An icon id of 0 means leave that icon unchanged.
     */
    private void setActionIcons(int leftIcon, int centerIcon, int rightIcon) {
        if (leftIcon != 0) {
            binding.firstIcon.setImageResource(leftIcon);
        }
        if (centerIcon != 0) {
            binding.secondIcon.setImageResource(centerIcon);
        }
        if (rightIcon != 0) {
            binding.thirdIcon.setImageResource(rightIcon);
        }
    }

    private boolean isNetworkAvailable() {
        return NetworkUtils.getInstance(this).isConnected();
    }



    /**
     * Nothing happens unless the status is "success", and the progress indicator is hidden only on
     * that path.
     */
    private void handleReassignResponse(JSONObject response) {
        ApiResponse result = (ApiResponse) new Gson().fromJson(response.toString(), ApiResponse.class);
        if (result.getStatus().equalsIgnoreCase("success")) {
            applyChatHistory(chatDataMapper.toChatDataItems(result, requestData), requestData.getSessionId());
            refreshRequestState();
            hideProgress();
            MessageDisplayer.create(context).showImportantMessageWithOk(getString(R.string.request_reaasined), this::finishWithResult);
        }
    }

    /**
     * Progress is hidden before parsing, so it closes even when the response fails to parse.
     */
    private void handleCloseResponse(JSONObject response) {
        hideProgress();
        try {
            if (((CloseApiResponse) new Gson().fromJson(response.toString(), CloseApiResponse.class)).getStatus()
                    .equalsIgnoreCase("success")) {
                AppPreferences2.getInstance(context).setWatcherRefreshRequired(true);
                onRequestClosed();
            } else {
                MessageDisplayer.create(context).showAlertMessage(getResources().getString(R.string.request_closed_failed));
            }
        } catch (JsonSyntaxException e) {
            AppLog.logException(e);
        }
    }

    /**
     * Any failure while scrolling, such as a missing layout manager, is logged instead of raised.
     */
    private void scrollToLastItem() {
        try {
            RecyclerView.LayoutManager layoutManager = binding.chatRecycler.getLayoutManager();
            Objects.requireNonNull(layoutManager);
            layoutManager.K1(chatAdapter.getItemCount() - 1);
        } catch (Exception e) {
            AppLog.logException(e);
        }
    }

    private void onPlaybackStopped(MediaPlayer mp) {
        playbackState = 2;
        stopAudioPlayback();
    }

}

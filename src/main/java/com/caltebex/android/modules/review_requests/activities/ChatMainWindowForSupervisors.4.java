package com.caltebex.android.modules.review_requests.activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.EditText;
import android.widget.ProgressBar;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.PickVisualMediaRequest;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.content.FileProvider;

import com.caltebex.android.R;
import com.caltebex.android.modules.common_activities.ImageFullPreviewActivity;
import com.caltebex.android.modules.internal_user.activities.OneToOneChatActivity;
import com.caltebex.android.modules.internal_user.activities.SelectMultipleGalleryImagesActivity;
import com.elrevio.messageboxcore.apis_new.modules.guest_info.guest_details_by_area.GuestDataItem;
import com.elrevio.messageboxcore.apis_new.modules.requests.fault_codes.FaultCodeItem;
import com.elrevio.messageboxcore.apis_new.modules.requests.reopen.ReopenResponse;
import com.elrevio.messageboxcore.models.ChatItem;
import com.elrevio.messageboxcore.preferences.AppPreferences2;
import com.google.gson.Gson;

import ui2.BaseActivity;

import app.databinding.ChatInputBaseBinding;
import app.databinding.ChatActivitySupervisorBinding;

import callbacks.ChatListener;
import app.callbacks.ChatEventListener;
import app.callbacks.ErrorCallback;
import app.callbacks.PairListener;
import app.callbacks.ResponseCallback;
import app.callbacks.ConfirmListener;
import app.callbacks.RetryListener;
import app.callbacks.SubmitListener;

import app.api.ApiListener;
import app.api.requests.WorkflowApiClient;
import app.guestinfo.listeners.PageChangeListener;
import app.translate.request.TranslationRequest;
import app.attachment.SelectionSheetFragment;
import app.background.DownloadImageTask;
import background.RecordingStopwatch;
import interfaces.ChatActionListener;
import interfaces.DownloadCallback;
import app.util.AppLog;
import app.util.ConfigurationQueries;
import app.util.FileNames;
import app.util.MediaFileHelper;
import app.menu.MenuBottomSheetFragment;
import app.chat3.ChatHelper;
import app.request.actions.RequestActions;
import chat.preview.ChatPreviewHolder;
import adapters.ChatAdapter;
import adapters.MentionStaffAdapter;
import requests.ServiceRequestApi;
import network.ApiClient;
import ui.MessageDisplayer;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChatMainWindowForSupervisors extends BaseActivity implements ChatListener, RetryListener,
        PairListener, ErrorCallback, ChatEventListener, ResponseCallback, ConfirmListener
        , SubmitListener, ApiListener, PageChangeListener,MentionStaffAdapter.MentionListener  {

    boolean skipAutoAction;
    private ApiListener apiListener;
    TranslationRequest serviceRequest;


    private int pageNumber;
    private int loadedCount;

    private File imageFile;

    ActivityResultLauncher mediaPickerLauncher;

    public ChatAdapter chatAdapter;


    String parkStatus = "-1";


    private String userId;
    private String userName;

    public static ChatListener chatListener;
    public static PairListener pairListener;
    public static RetryListener retryListener;
    public static ChatEventListener chatEventListener;
    public static SubmitListener submitListener;
    public static ErrorCallback errorCallback;
    public static ResponseCallback responseCallback;
    public static ConfirmListener confirmListener;
    
    int selectedPosition;
    
    int playerState; // audio player states

    ChatHelper chatHelper;
    RequestActions requestActions;
    
    public static String currentChatId = ""; 
    ChatInputBaseBinding inputBinding;
    ChatActivitySupervisorBinding binding;
    ChatItem selectedChatItem;

    private Drawable clearIcon;

    ProgressBar progressBar;
    boolean historyLoading = false;

    private String chatSubtitle;
    private Context activityContext;
    private List chatItems;

    private String chatTitle;

    private ArrayList selectedImageIds = new ArrayList<>();
    private ArrayList selectedImagePaths = new ArrayList<>();

    boolean autoActionHandled = false;
    private int screenMode = 1;
    ChatPreviewHolder previewHolder;
    
    private boolean approvalEnabled = true;
    private boolean keyboardVisible;
    String statusText;

    Timer progressTimer;
    RecordingStopwatch recordingStopwatch;
    Handler timerHandler;

    private MediaRecorder mediaRecorder;
    private String audioFilePath;
    FaultCodeItem selectedFaultCode;
    MediaPlayer mediaPlayer;
    boolean requestUnavailable;
    boolean restrictedMode;

    private void openParkRequest() {
        Intent parkRequestIntent = new Intent(this, ParkRequestActivity.class);

        parkRequestIntent.putExtra("requestId", serviceRequest.getText());
        parkRequestIntent.putExtra("categoryName", serviceRequest.getAudience());
        parkRequestIntent.putExtra("serviceAreaName", serviceRequest.getSourceText());
        parkRequestIntent.putExtra("serviceStdName", serviceRequest.getGroup());
        parkRequestIntent.putExtra("description", serviceRequest.getNonce());
        parkRequestIntent.putExtra("priority", serviceRequest.getSecret());
        parkRequestIntent.putExtra("location", serviceRequest.getTag());
        parkRequestIntent.putExtra("jsonContent", serviceRequest.getTag());
        parkRequestIntent.putExtra("createdUserGroupId", serviceRequest.getToken());
        parkRequestIntent.putExtra("acceptedUserId", serviceRequest.getModel());
        parkRequestIntent.putExtra("mCategoryId",serviceRequest.getOutputFormat());
        parkRequestIntent.putExtra("mChatID", serviceRequest.getSessionId());
        parkRequestIntent.putExtra("mCompanyId",serviceRequest.getUserAgent());
        parkRequestIntent.putExtra("mCompanyLocationId", serviceRequest.getTag());
        parkRequestIntent.putExtra("mCustomerChatId", serviceRequest.getRegion());
        parkRequestIntent.putExtra("mRequestType", serviceRequest.getTitle());
        parkRequestIntent.putExtra("departureDate", serviceRequest.getGlossary());

        // Result code 4001 identifies the park-request result in the activity result handler.
        startActivityForResult(parkRequestIntent, 4001);
    }


    private void showRequestClosed() {
        inputBinding.closedBanner.setVisibility(View.VISIBLE);
        inputBinding.closedMessage.setText(getResources().getString(R.string.request_already_closed));
        binding.inputContainer.setVisibility(View.GONE);
    }

    /**
     * Returns null when the URL has no dot after the first character or the extension is not
     * known; a leading dot alone, as in ".png", is not taken as an extension.
     */
    public static String getMimeType(String url) {
        int lastDot = url.lastIndexOf('.');
        String extension = null;
        String type = null;

        if(lastDot > 0) {
            extension = url.substring(lastDot + 1);
            MimeTypeMap mime = MimeTypeMap.getSingleton();
            type = mime.getMimeTypeFromExtension(extension);
        }

        return type;
    }


    /**
     * Every callback field points at this instance. The static fields let other screens call back
     * into whichever instance registered last.
     */
    private void registerListeners(){
        apiListener = this;
        chatEventListener = this;
        responseCallback = this;
        confirmListener = this;
        submitListener = this;
        chatListener = this;
        pairListener = this;
        retryListener = this;
        errorCallback = this;
    }


    /**
     * The progress dialog is always hidden; the view refreshes only while the activity still has a
     * context, and runs on the UI thread because this may be called from a network thread.
     */
    private void onRequestUpdated(Object data) {

        hideProgressDialog();
        if (activityContext == null)
            return;
        
        runOnUiThread(this::refreshRequestView);
    }


    private boolean onClearTextTouched(EditText editText, View v, MotionEvent event) {
        try {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                // Index 2 of getCompoundDrawables() is the right-hand drawable; a touch released
                // at or right of its left edge counts as a tap on the clear icon. With no right
                // drawable this throws, and the catch below swallows it so the touch is not
                // consumed.
                if (event.getRawX() >= (editText.getRight() - editText.getCompoundDrawables()[2].getBounds().width())) {
                    editText.setText("");
                    // Clearing the text reloads the fault codes with an empty filter.
                    ServiceRequestApi.create(activityContext).getFaultCodes(
                            562, serviceRequest.getTag(), "", null, apiListener);
                    return true;
                }
            }
        } catch (Exception e) {
            AppLog.logException(e);
        }
        return false;
    }


    /**
     * prepare() runs synchronously before start(); any failure is only logged and leaves
     * mediaPlayer created but not playing.
     */
    private void startAudioPlayback() {
        mediaPlayer = new MediaPlayer();
        try {
            mediaPlayer.setOnPreparedListener(this::onPlaybackCompleted);
            mediaPlayer.setOnCompletionListener(this::onPlaybackStopped);
            mediaPlayer.setDataSource(audioFilePath);
            mediaPlayer.prepare();
            mediaPlayer.start();
        } catch (Exception e) {
            AppLog.logException(e);
        }
    }

    private void showRequestEditDialog() {
        MenuBottomSheetFragment bottomSheetDialogFragment = new MenuBottomSheetFragment(activityContext,requestActions, serviceRequest,this::handleMenuAction);
        bottomSheetDialogFragment.l3(getSupportFragmentManager(), "REQUEST_EDIT");

    }

    private Uri createImageUri(Context context) {
        imageFile = MediaFileHelper.getInstance(activityContext).createImageFile();
        return FileProvider.getUriForFile(context,
                context.getApplicationContext().getPackageName() + ".file_provider.GenericFileProvider", imageFile);
    }
    
    private void initChatAdapter() {
        chatAdapter = new ChatAdapter(this, chatItems, this.chatTitle,
                this.chatSubtitle, currentChatId, new ChatActionListener() {
    
            @Override
            public void onMediaMissing() {
                showSnackbar(binding.contentRoot,
                        getString(R.string.media_file_doesnt_exist));
            }
    
            @Override
            public void onItemSelected(int count, ChatItem item) {
            }
    
            @Override
            public void onMediaClick(String chatMediaType, String mediaOriginalUrl, String type, ChatItem item) {
                // Taps on media do nothing while items are highlighted; audio media falls through
                // with no action here.
                if (chatAdapter != null && chatAdapter.getHighlighted())
                    return;
                selectedChatItem = item;
                if (chatMediaType.equals("location")) {
                    openLocationItem(item);
                } else if (!chatMediaType.equals("audio")) {
                    openDocumentItem(mediaOriginalUrl);
                }
                
            }
    
            @Override
            public void onMediaDownload(String messageId, String mediaType, int downloadIndex,
                                        String fileName, ChatItem item) {

                // Ignored while the adapter is in highlighted (selection) mode, matching the other
                // tap handlers.
                if (chatAdapter == null || chatAdapter.getHighlighted())
                    return;
                ((ChatItem) chatItems.get(downloadIndex)).setProgressing();
                chatAdapter.refreshItem(downloadIndex);
                
                String imageUrl;
                // The stored original URL is preferred; otherwise a path is built from the media
                // type and the helper's chat id.
                if (item.getMediaOriginalUrl() != null) {
                    imageUrl = item.getMediaOriginalUrl();
                } else {
                    imageUrl = chatHelper.buildMediaPath(activityContext, mediaType, chatHelper.getChatId());
                }

                JSONArray newarray = new JSONArray();
                newarray.put(imageUrl);
    
                JSONObject json = new JSONObject();
                try {
                    json.put("filename", newarray);
                } catch (JSONException e) {
                    AppLog.logError(e);
                }
    
                // Copied into a final local so the inner callbacks can capture it; imageUrl itself
                // is assigned in two branches.
                String finalImageUrl = imageUrl;
                WorkflowApiClient.getInstance(activityContext).requestSignedFileUrl(
                        624, json, new ApiListener() {
                    
                    @Override
                    public void onResponse(int requestId, JSONObject request, JSONObject response) {
    
                        try {
                            // Only the first signed URL is used; exactly one filename is sent in
                            // the request.
                            String result = response.getJSONObject("result").getJSONArray("signed_urls")
                                    .getJSONObject(0).getString("url");
    
                            // The message id and media type are read from chatItems at
                            // downloadIndex when the response arrives, so the list must not have
                            // shifted since the tap.
                            new DownloadImageTask(activityContext, mediaType, result,
                                    ((ChatItem) chatItems.get(downloadIndex)).getMessageId(),
                                    ((ChatItem) chatItems.get(downloadIndex)).getChatMediaType(),
                                            new DownloadCallback() {
                                                @Override
                                                public void onDownloadComplete(String messageId) {
                                                    // Scans from the newest item backwards for the
                                                    // completed message; it stops at index 0 without
                                                    // testing that item, so a match at position 0 and
                                                    // "not found" both refresh position 0.
                                                    int position = chatItems.size() - 1;
                                                    while (position > 0 && (((ChatItem) chatItems.get(position)).getMessageId() == null
                                                            || !((ChatItem) chatItems.get(position)).getMessageId().equalsIgnoreCase(messageId))) {
                                                        position--;
                                                    }
                                                    chatAdapter.refreshItem(position);
                                                }

                                                @Override
                                                public void onDownloadFailed(String messageId) {
                                                    // Same backward scan as on completion; on a match
                                                    // the item's progress is reset to 0, and if nothing
                                                    // matches the loop ends at 0 and position 0 is
                                                    // refreshed.
                                                    int position = chatItems.size() - 1;
                                                    while (position > 0) {
                                                        if (((ChatItem) chatItems.get(position)).getMessageId() != null && ((ChatItem) chatItems.get(position)).getMessageId().equalsIgnoreCase(messageId)) {
                                                            ((ChatItem) chatItems.get(position)).setProgressing(0);
                                                            break;
                                                        }
                                                        position--;
                                                    }
                                                    chatAdapter.refreshItem(position);
                                                    // A failed download still opens the full preview,
                                                    // using the unsigned URL worked out before the
                                                    // signed-URL request.
                                                    Intent i = new Intent(ChatMainWindowForSupervisors.this, ImageFullPreviewActivity.class);
                                                    i.putExtra("IMAGE_URL", finalImageUrl);
                                                    startActivity(i);
                                                }
                                            }).
                                    executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    
                        } catch (JSONException e) {
                            AppLog.logError(e);
                        }
                    }
    
                    @Override
                    public void onErrorResponse(int requestId, JSONObject request, int errorCode, String response) {

                    }
    
                    @Override
                    public void onAuthError(int requestId, JSONObject request, int errorCode, String response) {

                    }
    
                    @Override
                    public void onNetworkError(int requestId, JSONObject request) {

                    }
    
                    @Override
                    public void onTimeout(int requestId, JSONObject request) {

                    }
                });
    
            }
    
            @Override
            public void onSenderClick(String senderId, String senderName) {
                // Tapping one's own name opens no chat; only other senders start a one-to-one
                // chat.
                if (!AppPreferences2.getInstance(activityContext).getUserId().equalsIgnoreCase(senderId)) {
                    openOneToOneChat(senderId, senderName);
                }
            }

            @Override
            public void onReplyClick(int position, ChatItem item) {
                openReplyTarget(item.getReplyToMessageId());
            }

            @Override
            public void onRefreshRequested() {
                // Audio is stopped before reloading, because the reload replaces the items the
                // player is bound to.
                chatAdapter.stopAudio();
                loadChatHistory(getApplicationContext(), currentChatId);
            }

            @Override
            public void onItemMenu(View v, ChatItem item, boolean isTMOName) {
                if (chatAdapter != null && chatAdapter.getHighlighted())
                    return;
                
                showMessageMenu(v, item, isTMOName);
    
            }

            @Override
            public void onItemAction(int position, ChatItem item) {
                toggleSelection(position, item);
            }

        });
        
        // Set after construction, so the adapter is built with request events off and they are
        // switched on once it exists.
        chatAdapter.requestEventsEnabled = true;
    }
    
    private void onBackClicked2(View v) {
        finish();
    }
    
    private void openDrawer2(View v) {
        binding.drawerLayout.G(5, true);
    }

    /**
     * initAudioHelpers() runs first so the timer handler exists; the failure path below sends
     * message 1 to it.
     */
    private void startAudioRecording() {

        inputBinding.recordingLayout.setVisibility(View.VISIBLE);
        
        initAudioHelpers();

        // The recording file name is built from the user id and the current chat id, with index 0
        // and a 3gp extension to match the THREE_GPP output format.
        audioFilePath = MediaFileHelper.getInstance(activityContext).getFilesPath(
                FileNames.newIndexedFileName(AppPreferences2.getInstance(activityContext).getUserId(), currentChatId, 0, "3gp"));

        mediaRecorder = new MediaRecorder();
        // MediaRecorder requires the source, then the output format, then the encoder, in this
        // order, before prepare(); calling them out of order throws IllegalStateException.
        mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
        mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
        mediaRecorder.setOutputFile(audioFilePath);
        // Recording is capped at 300000 ms, which is 5 minutes; reaching the cap is reported
        // through onRecorderInfo.
        mediaRecorder.setMaxDuration(300000);
        mediaRecorder.setOnInfoListener(this::onRecorderInfo);

        try {
            mediaRecorder.prepare();
            mediaRecorder.start();
        } catch (IllegalStateException | IOException e1) {
            AppLog.logException(e1);
            // On failure the timer is stopped with message 1, but the recording layout stays
            // visible.
            timerHandler.sendEmptyMessage(1);
        }
    }

    private SelectionSheetFragment createWorkflowStatusDialog(ArrayList statuses) {
        SelectionSheetFragment dialog = new SelectionSheetFragment(
                activityContext, "workflow_status", this::assignMicroId);
        dialog.setItems(statuses);

        return dialog;
    }

    private void clearErrorAndReload() {
        inputBinding.messageInput.setError(null);
        showAttachmentSheet();
    }

    private void showUnparkedMessage() {
        MessageDisplayer.getInstance(activityContext)
                .showMessageWithAction(getResources().getString(R.string.request_unparked),  this::onBackClicked2);
    }

    private void onFaultCodeSelected(String reslt, FaultCodeItem category) {
        selectedFaultCode = category;
        findViewById(R.id.rl_fault_code).setVisibility(View.GONE);
        showFaultCode();
    }

    private void clearChatId() {
        currentChatId = "";
    }

    private void initAudioHelpers() {

        recordingStopwatch = new RecordingStopwatch();
        timerHandler = new Handler(this::handleTimerMessage);
        timerHandler.sendEmptyMessage(0);
    }

    /**
     * Below API 33 the app's own gallery picker is used with the current selection; from API 33
     * on, the system photo picker is used. Both are capped at 2 images.
     */
    private void openImagePicker() {
        if(Build.VERSION.SDK_INT < 33) {
            Intent i = new Intent(getApplicationContext(), SelectMultipleGalleryImagesActivity.class);
            i.putIntegerArrayListExtra("selected_images_id", selectedImageIds);
            i.putStringArrayListExtra("selected_images_path", selectedImagePaths);
            i.putStringArrayListExtra("selected_images_path", selectedImagePaths);
            i.putExtra("max_image_limit", 2);
            // Request code 10002 identifies the gallery picker's result on older API levels.
            startActivityForResult(i, 10002);
        } else {
            mediaPickerLauncher.launch(new PickVisualMediaRequest.Builder()
                    .setMediaType(ActivityResultContracts.PickVisualMedia.ImageOnly.INSTANCE).build());
        }
    }

    private void resetPaging() {
        this.loadedCount = 0;
        this.pageNumber = 0;
    }

    private void onRequestUnparked(Object data) {
        if (activityContext == null)
            return;

        runOnUiThread(this::showUnparkedMessage);
    }

    private void toggleFaultCodeView(View view) {
        findViewById(R.id.rl_assets).setVisibility(View.GONE);
        if(findViewById(R.id.rl_fault_code).getVisibility() == View.GONE) {
            findViewById(R.id.rl_fault_code).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.rl_fault_code).setVisibility(View.GONE);
        }
    }

    private void registerImagePicker() {
        // The launcher must be registered before the activity is started; registering later throws
        // an IllegalStateException.
        mediaPickerLauncher = registerForActivityResult(new ActivityResultContracts.PickMultipleVisualMedia(2),
                uris -> onImagesPicked(this, uris));
    }
    
    private void openOneToOneChat(String senderId, String senderName) {
        Intent i = new Intent(activityContext, OneToOneChatActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("butler_user_id", senderId);
        bundle.putBoolean("fresh_chat", true);
        bundle.putString("butler_user_name", senderName);
        bundle.putString("chat_type", "USER");
        i.putExtras(bundle);
        startActivity(i);
    }

    private void loadUserPreferences() {
        this.userId = AppPreferences2.getInstance(activityContext).getUserId();
        this.userName = AppPreferences2.getInstance(activityContext).getUsername();

    }

    /**
     * playerState: 2 = recorded but never played, 1 = paused, 0 = playing. Any other value does
     * nothing.
     */
    private void onAudioPlayToggle(View view) {
        // Any audio playing in the chat list is stopped first, so two players never sound at once.
        chatAdapter.stopAudio();
        switch (playerState) {
            case 2: // recording finished, not played yet
                playerState = 0;
                inputBinding.playPauseButton.setImageResource(R.drawable.pause_audio);
                startAudioPlayback();
                break;
            case 1: // paused
                playerState = 0;
                inputBinding.playPauseButton.setImageResource(R.drawable.pause_audio);
                // Resumes the player created in state 2; this case assumes mediaPlayer is not
                // null.
                mediaPlayer.start();
                break;
            case 0: // playing
                playerState = 1;
                inputBinding.playPauseButton.setImageResource(R.drawable.audio_play_icon);
                mediaPlayer.pause();
                break;
        }
    }


    private void onGuestActionClick(GuestDataItem guestItem, View view) {
        if (canShowGuestInfo(guestItem))
            showGuestInfo(guestItem);
    }


    /**
     * Runs the automatic flow at most once, and never when skipAutoAction is set.
     */
    private void checkAndStartAction() {

        if ((autoActionHandled || skipAutoAction)) {
            return;
        }
        
        // In screen mode 2 with approval enabled, the approval flow opens unless the CODE_SIX
        // category check returns 1. In every other case the new-request flow opens unless the
        // status flag is "1" or the CODE_FIVE check returns 1.
        if (screenMode == 2 && approvalEnabled) {
            int creatorCat = ConfigurationQueries.checkCategoryAllowed(
                    activityContext, ConfigurationQueries.CODE_SIX, serviceRequest.getTag(), serviceRequest.getOutputFormat());
            if(creatorCat == 1) {
                return;
            }
            openApprovalFlow();
        }
        else {
            if (serviceRequest.getStatusFlag() != null && serviceRequest.getStatusFlag().equals("1")){
                return;
            }
            int assignmentCat = ConfigurationQueries.checkCategoryAllowed(
                    activityContext, ConfigurationQueries.CODE_FIVE, serviceRequest.getTag(), serviceRequest.getOutputFormat());
            if(assignmentCat == 1) {
                return;
            }
            openNewRequestFlow();
        }
    }


    /**
     * Message 1 stops the stopwatch before the elapsed text is read below, so the duration shown
     * matches the recording.
     */
    private void stopAudioRecording() {

        inputBinding.recordingLayout.setVisibility(View.GONE);
        inputBinding.recordingControls.setVisibility(View.GONE);
        inputBinding.playbackLayout.setVisibility(View.VISIBLE);

        timerHandler.sendEmptyMessage(1);

        try {
            // stop() throws a RuntimeException when too little audio was captured; in that case
            // release() is skipped and mediaRecorder keeps its reference.
            mediaRecorder.stop();
            mediaRecorder.release();
            mediaRecorder = null;
        } catch (RuntimeException er) {
            AppLog.logException(er);
        }
        inputBinding.durationText.setText(recordingStopwatch.getElapsedText());
        
        // Marks the clip as recorded but never played, so the next play tap builds a new
        // MediaPlayer.
        playerState = 2;
    }

    /**
     * The server sends the error in result.message; CHILD_TASKS_EXIST is swapped for a localized
     * string, and any other message is shown as it is. A body that is missing or not JSON falls
     * back to the generic invalid-response text.
     */
    private void handleErrorResponse(String responseBody) {

        try {
            JSONObject jsonObject = new JSONObject(responseBody);
            if (jsonObject.has("result") && jsonObject.getJSONObject("result").has("message")) {
                String message = jsonObject.getJSONObject("result").getString("message");
                if ("CHILD_TASKS_EXIST".equalsIgnoreCase(message)) {
                    MessageDisplayer.getInstance(activityContext).showMessage(getString(R.string.child_task_exists));
                } else {
                    MessageDisplayer.getInstance(activityContext).showMessage(message);
                }
            } else {
                MessageDisplayer.getInstance(activityContext).showMessage(getResources().getString(R.string.invalid_response));
            }
        } catch (Exception e) {
            AppLog.logException(e);
            MessageDisplayer.getInstance(activityContext).showMessage(getResources().getString(R.string.invalid_response));
        }

    }
    
    /**
     * In restricted mode only the action button is wired, and it runs the main action instead of
     * notes; the other input buttons get no listeners.
     */
    private void bindClickListeners() {

        if (restrictedMode) {
            binding.actionButton.setOnClickListener(this::onMainActionClick);
            return;
        }
        
        binding.attachmentButton.setOnClickListener(this::onAttachmentClick);
        binding.sendButton.setOnClickListener(this::onSendClick);
        binding.micButton.setOnClickListener(this::onMicClick);
        binding.stopAudioButton.setOnClickListener(this::onAudioStopClick);
        binding.actionButton.setOnClickListener(this::onNotesClick);
        
    }
    
    /**
     * The path is cleared first so nothing recorded is kept or sent after cancelling.
     */
    private void onCancelRecording(View view) {
        audioFilePath = null;
        stopAudioRecording2();
        stopAudioPlayback();
    }

    private void onGuestRemoveClick(GuestDataItem guestItem, View view) {
        if (canRemoveGuestItem(guestItem))
            showGuestInfoPopup(guestItem);
    }


    private void fetchRequestDetails() {

        showProgressDialog(getString(R.string.pls_wait));

        JSONObject request = new JSONObject();
        try {
            request.put("requestId", serviceRequest.getText());
        } catch (JSONException e) {
            AppLog.logException(e);
        }
        ServiceRequestApi.create(activityContext)
                .reopenServiceRequest(554, request, apiListener);
    }

    private void onUnparkClick() {
        if (requestUnavailable) {
            MessageDisplayer.getInstance(activityContext)
                    .showMessage(getResources().getString(R.string.reqst_no_longer_available));
            return;
        }

        // Only a parked request, with parkStatus "1", asks for confirmation; the default "-1" does
        // nothing.
        if(parkStatus.equals("1")){
            String message = activityContext.getResources().getString(R.string.unpark_request);
            MessageDisplayer.getInstance(activityContext).showConfirmDialog(message,
                    this::onAddAssetClick, ChatMainWindowForSupervisors::onNoOpClick);
        }
    }


    /**
     * Any status other than "success" hides the progress dialog here; on success, dismissing it is
     * left to updateReviewRequest.
     */
    private void handleReopenResponse(JSONObject response) {
        ReopenResponse result = new Gson().fromJson(response.toString(),
                ReopenResponse.class);
        if (result.getStatus().equalsIgnoreCase("success")) {
            updateReviewRequest(result);
        } else {
            hideProgressDialog();
            MessageDisplayer.getInstance(activityContext).showMessage(getString(R.string.failed_reopen));
        }
    }


    /**
     * The bar's maximum is the recorded length in milliseconds, and the progress is the player
     * position in milliseconds, so the two scales match. Example: a 12.5 s clip gives a max of
     * 12500.
     */
    private void startProgressTimer() {
        inputBinding.playbackProgress.setMax((int) recordingStopwatch.getElapsedMillis());
        progressTimer = new Timer();
        // Ticks every 100 ms on the Timer thread; each tick moves the UI update onto the main
        // thread.
        progressTimer.schedule(new TimerTask() {
            private void updateProgress() {
                // The field is copied to a local first, so a player that is set to null between
                // the check and the call cannot cause a null dereference.
                MediaPlayer player = mediaPlayer;
                if (player == null)
                    return;
                int newProgress = player.getCurrentPosition();
                inputBinding.playbackProgress.setProgress(newProgress);
            }

            @Override
            public void run() {
                runOnUiThread(this::updateProgress);
            }
        }, 0, 100);
    }

    private void onStopRecordingClick(View view) {
        stopAudioRecording();
    }

    /**
     * Keyboard height is taken as the root view height minus the layout height. Example: with a
     * root of 2000 px and a layout of 1400 px, 600 > 400, so the keyboard is treated as visible.
     */
    private void updateKeyboardVisibility() {
        // The keyboard is taken as shown when it covers more than a fifth of the screen
        this.keyboardVisible = binding.rootLayout.getRootView().getHeight() - binding.rootLayout.getHeight()
                > binding.rootLayout.getRootView().getHeight() * 20 / 100;
    }

    private void fetchRequestStatus() {

        showProgressDialog(getString(R.string.pls_wait));

        ApiClient.getInstance(activityContext).fetchStatusDetails(
                569, serviceRequest.getTitle2(), null, apiListener);
    }
    
}

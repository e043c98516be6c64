package com.caltebex.android.modules.review_requests.activities;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;
import androidx.activity.result.ActivityResultLauncher;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import com.caltebex.android.R;
import com.elrevio.messageboxcore.apis_new.modules.requests.reopen.ReopenResponse;
import com.elrevio.messageboxcore.models.ChatItem;
import com.elrevio.messageboxcore.preferences.AppPreferences2;

import app.request.actions.RequestActions;
import app.api.ApiListener;
import ui2.BaseActivity;
import callbacks.ChatCallback;
import app.callbacks.ChatEventListener;
import app.callbacks.ConfirmListener;
import app.callbacks.ErrorCallback;
import app.callbacks.PairListener;
import app.callbacks.ResponseCallback;
import app.callbacks.RetryListener;
import app.callbacks.SubmitListener;
import app.chat3.ChatHelper;
import app.databinding.ChatActivitySupervisorBinding;
import app.databinding.ChatInputBaseBinding;
import app.chat.mention.DialogHelper2;
import app.guestinfo.listeners.PageChangeListener;
import mention.MentionHelper;
import messages.ChatMessage;
import app.provider.DbUris;
import app.provider.RequestDatabase;
import app.translate.request.TranslationRequest;
import staff.MentionItem;
import app.chat.sync.ChatStatusUpdateTask;
import app.util.AppLog;
import app.util.Base64Utils;
import app.util.WindowPreferences;

import adapters.ChatAdapter;
import adapters.MentionStaffAdapter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Chat screen for supervisors on a review request. The field requestData holds the current
 * request, and a priority of 3 is treated as closed everywhere in this class: actions are turned
 * off, icons go inactive and the closed banner is shown.
 */
public class ChatMainWindowForSupervisors extends BaseActivity implements ChatCallback, RetryListener, PairListener, ErrorCallback, ChatEventListener, ResponseCallback, ConfirmListener, SubmitListener, ApiListener, PageChangeListener, MentionStaffAdapter.MentionListener {

    boolean isAdminView = false;
    public static SubmitListener sharedListener;
    /**
     * Static, so every instance shares it. It is cleared on back, on destroy and when a resume
     * finds the user logged out.
     */
    public static String chatId = "";
    private boolean allowActions = true;
    boolean isChatLoaded = false, isReopenable, isOffline;
    private boolean isPaused, isPolling, checklistRequired, dragging;
    boolean resumedOnce, busy;
    boolean finishAll;
    String chatMessage;
    long lastRefreshTime;
    private String targetUserId, audioFilePath, currentStatus = "empty";
    private Uri cameraImageUri;
    private Context context;
    ChatActivitySupervisorBinding binding;
    ChatInputBaseBinding chatBinding;
    private Drawable placeholderDrawable;
    RecyclerView additionalInfoList;
    private TextView guestHeaderText;
    HashMap mentionMap;
    ProgressBar faultProgress, assetProgress;
    MediaPlayer mediaPlayer;
    Handler handler;
    TranslationRequest requestData;
    int assetSearchCount, anchorOffset;
    private int currentPage;
    MentionStaffAdapter.MentionListener assignListener;
    ActivityResultLauncher activityLauncher;
    private int viewMode = 1;
    private ArrayList selectedImageIds = new ArrayList<>();
    public ChatAdapter chatAdapter;
    RequestActions assignmentManager;
    private List chatItems;
    ChatHelper chatDataMapper;
    private MediaRecorder mediaRecorder;
    private MentionHelper assignDialog;

    /**
     * Undoes the in-flight UI state for the request that failed. For 550 and 562 a counter of
     * outstanding calls is decremented, and its spinner hides only at zero. For example, with two
     * asset searches pending, one failure leaves the count at 1 and the spinner stays.
     */
    @Override
    public void onAuthError(int errorCode, JSONObject response, int requestCode, String errorMessage) {
        switch (errorCode) {
            case 544:
                handleDetailsResponse(response);
                break;
            case 550:
                // The floor at zero keeps an extra error from driving the count negative, which
                // would stop the spinner from ever hiding.
                if (anchorOffset > 0) anchorOffset--;
                if (anchorOffset == 0) {
                    faultProgress.setVisibility(View.GONE);
                }
                dismissLoading();
                break;
            case 562:
                if (assetSearchCount > 0) assetSearchCount--;
                if (assetSearchCount == 0) {
                    assetProgress.setVisibility(View.GONE);
                }
                dismissLoading();
                break;
            case 567:
                binding.actionButton.setEnabled(true);
                binding.loadingView.setVisibility(View.GONE);
                break;
            case 565:
                dismissLoading();
                DialogHelper2.create(context).showMessage(getResources().getString(R.string.request_closed_failed));
                break;
            default:
                dismissLoading();
                break;
        }
    }

    /**
     * Same cleanup as the auth-error path, plus a timeout message. 538 only hides the guest
     * loader, and 567 re-enables the action button without a dialog.
     */
    @Override
    public void onTimeout(int errorCode, JSONObject response) {
        switch (errorCode) {
            case 538:
                findViewById(R.id.pb_guest_loader).setVisibility(View.GONE);
                break;
            case 544:
                handleDetailsResponse(response);
                break;
            case 550:
                if (anchorOffset > 0) anchorOffset--;
                if (anchorOffset == 0) {
                    faultProgress.setVisibility(View.GONE);
                }
                dismissLoading();
                DialogHelper2.create(context).showPlainMessage(getResources().getString(R.string.time_out_error));
                break;
            case 562:
                if (assetSearchCount > 0) assetSearchCount--;
                if (assetSearchCount == 0) {
                    assetProgress.setVisibility(View.GONE);
                }
                dismissLoading();
                DialogHelper2.create(context).showPlainMessage(getResources().getString(R.string.time_out_error));
                break;
            case 567:
                binding.actionButton.setEnabled(true);
                binding.loadingView.setVisibility(View.GONE);
                break;
            default:
                dismissLoading();
                DialogHelper2.create(context).showPlainMessage(getResources().getString(R.string.time_out_error));
                break;
        }
    }

    public void showAcceptDialog() {
        String str;
        // The title is matched case-insensitively against two spellings. Any other title gets the
        // generic request text.
        if (requestData.getTitle().equalsIgnoreCase("Complaint") || requestData.getTitle().equalsIgnoreCase("COM")) {
            str = getResources().getString(R.string.accept_complete_msg);
        } else {
            str = getResources().getString(R.string.accept_request_msg);
        }

        DialogHelper2.create(context).showConfirmation(str, this::onAcceptClicked, null);
    }

    public void showCloseDialog() {
        String str = context.getResources().getString(R.string.close_request);
        DialogHelper2.create(context).showConfirmation(str, this::onFetchDetailsClick, null);
    }

    public void showCompleteDialog() {
        String str;
        if (requestData.getTitle().equalsIgnoreCase("Complaint") || requestData.getTitle().equalsIgnoreCase("COM")) {
            str = getResources().getString(R.string.complete_complaint_msg);
        } else {
            str = getResources().getString(R.string.complete_request_msg);
        }

        DialogHelper2.create(context).showConfirmation(str, this::onForwardClicked, null);
    }

    public void setCurrentStatus(String status) {
        this.currentStatus = status;
    }

    /**
     * onResume sets isPolling, so the first visibility change after a resume only clears the flag.
     * Later changes reload the messages.
     */
    @Override
    public void onVisibilityChanged(boolean isVisible) {
        super.onVisibilityChanged(isVisible);

        if (!isPolling) {
            loadChatMessages(true);
        } else {
            isPolling = false;
        }
    }

    @Override
    public void onSubmit(String accountId, String requestData, String outcome) {
        dismissLoading();

        // A parse failure, a missing key or a decode failure is logged and skipped. Loading has
        // already been dismissed by then.
        try {
            JSONObject dataObj = new JSONObject(requestData);
            JSONObject outcomeObj = new JSONObject(outcome);
            int result = outcomeObj.getInt("result");

            // A result of 0 shows an error. A result of 1 marks priority 2, refreshes the header
            // and status, and posts the completion system message. Any other value changes
            // nothing.
            if (result == 0) {
                DialogHelper2.create(context).showPlainMessage(getResources().getString(R.string.complete_error));
            }

            if (result == 1) {
                this.requestData.setPriority(2);
                updateHeaderState();
                updateChatStatus();
                String message = Base64Utils.decodeBase64(dataObj.getString("message"));
                JSONObject eventJson = new JSONObject();
                eventJson.put("eventType", "requestComplete");
                sendSystemMessage(message, 0, eventJson);
                DialogHelper2.create(context).showImportantMessage(getString(R.string.complete_sucess));
            }
        } catch (Exception e) {
            AppLog.logException(e);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        if (finishAll) {
            finishAffinity();
            overridePendingTransition(R.anim.close_pop_up_entry, R.anim.close_pop_up_exit);
        } else {
            clearChatId();
            finish();
        }
    }

    @Override
    public void onRetry() {

    }

    @Override
    public void onCancel(String accountId, String requestData) {

    }

    @Override
    public void onPageChanged(int page) {
        additionalInfoList.B1(page);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Initialize the binding object
        binding = ChatActivitySupervisorBinding.inflate(getLayoutInflater());

        //set footer to var
        chatBinding = binding.chatInput;
        // The layout is inflated once, and the input footer binding is taken from it before the
        // view is set.
        setContentView(binding.getRoot());

        lastRefreshTime = System.currentTimeMillis();

        context = this;
        chatDataMapper = new ChatHelper();
        assignmentManager = new RequestActions();
        requestData = new TranslationRequest();

        loadUserPreferences();

        initViews();

        initChatState();

        registerListeners();

        loadChatMessages(true);

        setupKeyboardHandling();

        setupListeners();

        resetPaging();

        requestStoragePermission();

        // Offline mode skips the assets sheet and, further down, the initial data load.
        if (!isOffline) {
            setupAssetsSheet();
        }

        registerImagePicker();

        if (chatDataMapper.getDate() != null) showExistingChat();


        binding.chatRecycler.setLayoutManager(new LinearLayoutManager(context));

        assignListener = this;
        if (!isOffline) {
            loadInitialData();
        }

        // Guest details and the mention popup are loaded only while actions are allowed.
        if (allowActions) {
            loadGuestDetails();
            setupMentionPopup();
        }
    }

    @Override
    protected void onDestroy() {

        clearChatId();

        super.onDestroy();
    }

    /**
     * Clears the active chat id, which onResume sets again from the session id. It also stops
     * audio playback and any recording, and drops the recording path so it does not outlive the
     * pause.
     */
    @Override
    protected void onPause() {
        super.onPause();
        binding.typingIndicator.setVisibility(View.GONE);
        isPaused = true;
        AppPreferences2.getInstance(context).clearActiveChatId();
        chatAdapter.stopAudio();

        if (handler != null) {
            handler.sendEmptyMessage(1);
            stopAudioRecording2();
        }
        if (mediaPlayer != null) {
            stopAudioPlayback();
        }

        audioFilePath = null;
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first grant result is checked. A denial or an empty result does nothing.
        if (grantResults.length != 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

            switch (requestCode) {
                case 101:
                    try {
                        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        // The output URI is kept in a field so that the capture, which comes back
                        // as request code 100, can find the image.
                        cameraImageUri = createImageUri(context);
                        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, cameraImageUri);
                        startActivityForResult(cameraIntent, 100);
                    } catch (ActivityNotFoundException activityNotFoundException) {
                        Toast.makeText(context, R.string.no_app_to_open, Toast.LENGTH_SHORT).show();
                    }
                    break;

                case 102:
                    openGallery();
                    break;

                case 104:
                    startAudioRecording();
                    break;
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        isPolling = true;
        restoreSession();
        // resumedOnce is reset on every resume, so each resume after it reloads the initial data
        // while online.
        if (!resumedOnce && !isOffline) {
            loadInitialData();
        }

        resumedOnce = false;
        restoreDraft();
        showLocalMedia();
        refreshInputState();
        loadMessages(chatId);

        // An open forward footer is closed on return, so forward mode never survives leaving the
        // screen.
        if (chatBinding.forwardFooter.getVisibility() == View.VISIBLE) {
            handleMenuAction("forward_close", null);
        }

        resetInput();

        if (isPaused) {
            dismissLoading();
            isPaused = false;
        }

        WindowPreferences.getInstance(context).setWindow("supervisor_chat_window");

        hideKeyboard();

        dragging = false;

        if (!AppPreferences2.getInstance(context).isLoginStatus()) {
            clearChatId();
            finish();
        }

        if (chatAdapter != null) {
            chatAdapter.notifyDataSetChanged();
        }

        updateChatStatus();

        if (!isChatLoaded && !busy) {
            loadChatHistory();
        }

        if (allowActions) {
            updateHeaderState();
        }

        if ("1".equals(requestData.getDomainHint())) {
            updateActionIcons();
        }

        // Marks this request's session as the active chat until the next pause.
        AppPreferences2.getInstance(context).setActiveChatId(requestData.getSessionId());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Every branch below runs only with RESULT_OK.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }

        switch (requestCode) {
            case 200:
                handleGalleryImage(data.getData());
                break;

            case 100:
                handleCameraResult(resultCode);
                break;

            case 201:
                loadImagePreview(data);
                break;

            case 202:
                handleMenuAction("forward_close", null);
                break;

            case 10002:
                handleGalleryResult(data);
                break;

            case 4003:
                loadChatMessages(true);
                if (data != null && resultCode == Activity.RESULT_OK) {
                    // A REQUEST_CREATED result closes this chat for further actions.
                    if (data.getStringExtra("result").equalsIgnoreCase("REQUEST_CREATED")) {
                        allowActions = false;
                        updateInactiveIcons();
                        showRequestClosed();
                    }
                }
                break;
            case 4001:
                finish();
                break;

            case 4002:
                isPaused = false;

                // busy decides whether the returned data is handled as a forward or as a request.
                if (busy) {
                    handleForwardResult(data);
                } else {
                    handleRequestResult(data);
                }
                break;
        }
    }


    /**
     * Handles a status payload. In view mode 1 the closed state is rebuilt from the payload or
     * from the local tables. In view mode 2 the request is closed only when it has left the local
     * database.
     */
    @Override
    public void onFailure(String response) {
        if (viewMode == 1) {
            String chatGroupid = null;
            JSONObject jsons = null;
            try {
                jsons = new JSONObject(response);
                chatGroupid = jsons.optString("chatid", null);
            } catch (JSONException e) {
                AppLog.logException(e);
            }
            // Payloads for another chat are ignored. A payload that fails to parse, or has no
            // chatid, is treated as belonging to this chat.
            if (chatGroupid != null && !chatGroupid.equalsIgnoreCase(chatId)) {
                return;
            }
            if (isOffline) {
                // Offline, nothing can be done without a parsed payload, so an unparsable response
                // stops here.
                if (jsons == null) return;
                String status = jsons.optString("status", "");
                if (status.equalsIgnoreCase("Closed")) {
                    requestData.setPriority(3);
                    updateInactiveIcons();
                    binding.closedBanner.setVisibility(View.GONE);
                    showRequestClosed();
                } else {
                    String subject = jsons.optString("subject", "");
                    if (!subject.isEmpty()) {
                        setTextSafely(guestHeaderText, subject);
                    }
                }
            } else if (isAdminView) {
                // The admin view reads the accepted-request row for this chat. With no row the
                // request counts as closed (priority 3).
                Cursor cursor = getApplicationContext().getContentResolver().query(DbUris.ACCEPTED_REQUESTS, null, "requested_chat_id=?", new String[]{chatId}, null);
                if (cursor != null && cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    String requestedBy = cursor.getString(cursor.getColumnIndexOrThrow("accepted_fname"));
                    String acceptedByLastName = cursor.getString(cursor.getColumnIndexOrThrow("accepted_lname"));
                    String requestedByName = requestedBy + " " + acceptedByLastName;
                    requestData.setRequestId(requestedByName);
                    // request_accepted is stored as text and parsed here. A non-numeric value
                    // throws NumberFormatException, and nothing in this method catches it.
                    requestData.setPriority(Integer.parseInt(cursor.getString(cursor.getColumnIndexOrThrow("request_accepted"))));
                    requestData.setUserAgent(cursor.getString(cursor.getColumnIndexOrThrow("request_companyid")));
                    requestData.setTag(cursor.getString(cursor.getColumnIndexOrThrow("request_companylocationid")));
                    requestData.setCategoryId(cursor.getString(cursor.getColumnIndexOrThrow("requested_chat_category_id")));
                    requestData.setAudience(cursor.getString(cursor.getColumnIndexOrThrow("category_name")));
                    requestData.setModel(cursor.getString(cursor.getColumnIndexOrThrow("chat_target_user_id")));
                    requestData.setText(cursor.getString(cursor.getColumnIndexOrThrow("request_id")));
                    requestData.setSessionId(cursor.getString(cursor.getColumnIndexOrThrow("requested_chat_id")));
                    requestData.setExtra(cursor.getString(cursor.getColumnIndexOrThrow("accepted_fname")));
                    requestData.setFilter(cursor.getString(cursor.getColumnIndexOrThrow("accepted_lname")));
                    requestData.setGroup(cursor.getString(cursor.getColumnIndexOrThrow("title")));
                    requestData.setRegion(cursor.getString(cursor.getColumnIndexOrThrow("dummy_one")));
                    requestData.setLocale(cursor.getString(cursor.getColumnIndexOrThrow("dummy_two")));
                    requestData.setJson(cursor.getString(cursor.getColumnIndexOrThrow("assign_time")));
                    requestData.setSecret(cursor.getString(cursor.getColumnIndexOrThrow("priority")));
                    requestData.setSourceText(cursor.getString(cursor.getColumnIndexOrThrow("area_name")));
                    requestData.setTargetText(cursor.getString(cursor.getColumnIndexOrThrow("area_id")));
                    requestData.setNonce(cursor.getString(cursor.getColumnIndexOrThrow("description")));
                    requestData.setOrigin(cursor.getString(cursor.getColumnIndexOrThrow("accepted_username")));
                    requestData.setType(cursor.getString(cursor.getColumnIndexOrThrow("dummy_three")));
                    requestData.setToken(cursor.getString(cursor.getColumnIndexOrThrow("dummy_four")));
                    requestData.setSourceLanguage(cursor.getString(cursor.getColumnIndexOrThrow("requested_chat_service_id")));
                    requestData.setRetries(cursor.getInt(cursor.getColumnIndexOrThrow("service_time")));
                    requestData.setUri(cursor.getString(cursor.getColumnIndexOrThrow("time")));
                } else {
                    requestData.setPriority(3);
                }
                if (cursor != null) {
                    cursor.close();
                }

                if (requestData.getPriority() == 3) {
                    allowActions = false;
                    updateInactiveIcons();
                    showRequestClosed();
                    binding.inputFooter.setVisibility(View.GONE);
                }
            } else {
                dismissLoading();
                // Every matching closed-request row is copied in turn, so when several rows match,
                // the last one wins.
                Cursor cursor = getApplicationContext().getContentResolver().query(DbUris.CLOSED_REQUESTS, null, "requested_chat_id=?", new String[]{chatId}, null);
                if (cursor != null && cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    do {
                        String requestedBy = cursor.getString(cursor.getColumnIndexOrThrow("accepted_fname"));
                        String acceptedByLastName = cursor.getString(cursor.getColumnIndexOrThrow("accepted_lname"));
                        String requestedByName = requestedBy + " " + acceptedByLastName;
                        requestData.setRequestId(requestedByName);
                        requestData.setPriority(Integer.parseInt(cursor.getString(cursor.getColumnIndexOrThrow("request_accepted"))));
                        requestData.setUserAgent(cursor.getString(cursor.getColumnIndexOrThrow("request_companyid")));
                        requestData.setTag(cursor.getString(cursor.getColumnIndexOrThrow("request_companylocationid")));
                        requestData.setCategoryId(cursor.getString(cursor.getColumnIndexOrThrow("requested_chat_category_id")));
                        requestData.setModel(cursor.getString(cursor.getColumnIndexOrThrow("chat_target_user_id")));
                        requestData.setText(cursor.getString(cursor.getColumnIndexOrThrow("request_id")));
                        requestData.setProfile(cursor.getString(cursor.getColumnIndexOrThrow("closed_req_id")));
                        requestData.setSessionId(cursor.getString(cursor.getColumnIndexOrThrow("requested_chat_id")));
                        requestData.setExtra(cursor.getString(cursor.getColumnIndexOrThrow("accepted_fname")));
                        requestData.setFilter(cursor.getString(cursor.getColumnIndexOrThrow("accepted_lname")));
                        requestData.setGroup(cursor.getString(cursor.getColumnIndexOrThrow("title")));
                        requestData.setRegion(cursor.getString(cursor.getColumnIndexOrThrow("dummy_one")));
                        requestData.setDomainHint(cursor.getString(cursor.getColumnIndexOrThrow("dummy_eleven")));
                    }
                    while (cursor.moveToNext());
                } else {
                    requestData.setPriority(3);
                }
                if (cursor != null) {
                    cursor.close();
                }

                // Once closed, any open dialog is dismissed unless the payload's userid is the
                // current user. A missing userid also dismisses it.
                if (requestData.getPriority() == 3) {
                    allowActions = false;
                    updateInactiveIcons();
                    showRequestClosed();
                    binding.inputFooter.setVisibility(View.GONE);
                    JSONObject jobj = null;
                    try {
                        jobj = new JSONObject(response);

                        if (!jobj.has("userid") || !jobj.getString("userid").equalsIgnoreCase(AppPreferences2.getInstance(context).getUserId())) {
                            DialogHelper2.create(context).dismissDialog();
                        }
                    } catch (Exception e) {
                        AppLog.logException(e);
                    }
                }

                // A domain hint of "1" switches to the action icons instead of refreshing the
                // header and chat status.
                if (requestData.getDomainHint() != null && requestData.getDomainHint().equals("1")) {
                    updateActionIcons();
                } else {
                    if (isReopenable) {
                        isReopenable = false;
                    }
                    updateHeaderState();
                    updateChatStatus();
                }
            }
        } else if (viewMode == 2) {
            try {
                JSONObject jsons = new JSONObject(response);
                // Closes the view only when the internal chat id matches this session and the
                // request id is no longer in the local request database.
                if (requestData.getSessionId().equalsIgnoreCase(jsons.getString("internalchatid"))
                        && !RequestDatabase.getInstance(context).hasRequest(jsons.getString("requestid"))) {
                    allowActions = false;
                    chatBinding.actionsLayout.setVisibility(View.GONE);
                    showRequestClosed();
                    binding.assignIcon.setImageResource(R.drawable.ic_assign_inactive);
                    binding.editIcon.setImageResource(R.drawable.ic_icn_edit);
                    binding.deleteIcon.setImageResource(R.drawable.ic_icn_trash);
                }
            } catch (JSONException e) {
                AppLog.logException(e);
            }
        }
    }


    /**
     * The mention map is created lazily and keyed by "@" plus the name. Two people with the same
     * name keep only the last id.
     */
    @Override
    public void onMentionSelected(MentionItem person) {
        if (mentionMap == null) mentionMap = new HashMap<>();
        hideProgress();
        if (person != null) {
            ChatMessage chatMsg = new ChatMessage();
            chatMsg.setMessageText("@" + person.getName());
            assignDialog.addMessage(chatMsg);
            mentionMap.put("@" + person.getName(), person.getId());
        }
    }

    /**
     * Drops an item whose message id is already in the list. The scan starts at the end of the
     * list, trims each stored id and ignores case. Stored items with a null id are skipped, but an
     * incoming item with a null id throws. A new item is sorted in and extra items are trimmed
     * before the list is refreshed on the UI thread, and the refresh only happens while the
     * activity is still alive.
     */
    @Override
    public void onChatItemSelected(ChatItem chatItem) {
        boolean isDuplicate = false;
        for (int i = chatItems.size() - 1; i >= 0; i--) {
            String msgId;
            if (((ChatItem) chatItems.get(i)).getMessageId() != null) {
                msgId = ((ChatItem) chatItems.get(i)).getMessageId().trim();
                if (chatItem.getMessageId().equalsIgnoreCase(msgId)) {
                    isDuplicate = true;
                    break;
                }
            }

        }
        if (!isDuplicate) {
            chatItems.add(chatItem);
            sortChatItems(chatItems);
            removeExtraItem();
            if (!isDestroyed() && !isFinishing()) {
                runOnUiThread(this::refreshChatList);
            }
        }
    }

    @Override
    public void onMessageSent(String eventType, String messageId, String sender, String senderId, String senderName, String message) {
        runOnUiThread(() -> appendIncomingMessage(messageId, senderName, senderId, sender, message));
    }

    @Override
    public void onChatMessageReceived(String eventType, String messageId, String sender, String senderId, String senderName, long timestamp, ChatItem chatItem, JSONObject jsonObject) {
        runOnUiThread(() -> appendOutgoingMessage(senderName, senderId, messageId, sender, timestamp));
    }

    /**
     * Any response here marks the request closed.
     */
    @Override
    public void onResponse(String eventType, String chatId) {
        requestData.setPriority(3);
        updateChatStatus();
    }

    public void refreshUi() {
        if (!isFinishing() && !isDestroyed()) {
            runOnUiThread(this::exitForwardMode);
        }
    }

    /**
     * Marks the reopened request row with accepted state 4 and as read, keyed by the request id
     * from the reopen result.
     */
    public void updateReviewRequest(ReopenResponse reopenResponse) {
        ContentValues values = new ContentValues();
        values.put("request_accepted", 4);
        values.put("request_read_unread", "Read");
        String query = reopenResponse.getResult().getRequestId();
        ChatStatusUpdateTask task = new ChatStatusUpdateTask(context, "update_review_request", values, s -> onReopenSuccess(reopenResponse, s));
        task.execute(query);
    }

    /**
     * True only when a type-"1" status row exists for this request and its complete_status is not
     * 1. The cursor is closed by the try-with-resources block.
     */
    boolean hasPendingCompletion() {
        ContentResolver resolver = context.getContentResolver();

        try (Cursor cursor = resolver.query(
                DbUris.REQUEST_STATUS,
                null,
                "req_id=? AND type=?",
                new String[]{requestData.getText(), "1"},
                null
        )) {
            if (cursor != null && cursor.moveToFirst()) {
                String type = cursor.getString(cursor.getColumnIndexOrThrow("type"));
                int completeStatus = cursor.getInt(cursor.getColumnIndexOrThrow("complete_status"));

                return (type.equalsIgnoreCase("1") || type.equalsIgnoreCase("3"))
                        && completeStatus != 1;
            }
        }

        return false;
    }
}

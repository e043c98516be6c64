package com.caltebex.android.modules.review_requests.activities;

import android.Manifest;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.activity.result.ActivityResultLauncher;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import com.caltebex.android.utilities.custom_views.HorizontalListView;
import com.elrevio.messageboxcore.apis_new.modules.housekeeping.response_models.get_requests.HKRequestItem;
import com.elrevio.messageboxcore.apis_new.modules.requests.assets.AssetItem;
import com.elrevio.messageboxcore.apis_new.modules.requests.fault_codes.FaultCodeItem;
import com.elrevio.messageboxcore.apis_new.modules.requests.request_details.RequestDetails;
import com.elrevio.messageboxcore.apis_new.modules.requests.request_update_response.RequestUpdateChatDataItem;
import com.elrevio.messageboxcore.apis_new.modules.requests.request_update_response.RequestUpdateChatResult;
import com.elrevio.messageboxcore.apis_new.modules.requests.reset_request.ResetResponse;
import com.elrevio.messageboxcore.backgroundprocesses.GMMChatService;
import com.elrevio.messageboxcore.models.ChatItem;
import com.elrevio.messageboxcore.db.db_methods.HousekeepingDao;
import com.elrevio.messageboxcore.preferences.AppPreferences2;
import com.caltebex.android.modules.check_list.RequestStatusChecker;

import ui2.BaseActivity;
import app.databinding.ChatActivitySupervisorBinding;
import app.databinding.ChatInputBaseBinding;

import app.callbacks.ActionListener;
import app.callbacks.ChatEventListener;
import app.callbacks.ConfirmListener;
import app.callbacks.ErrorCallback;
import app.callbacks.PairListener;
import app.callbacks.ResponseCallback;
import app.callbacks.RetryListener;
import app.callbacks.SubmitListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

import app.util.AppLog;
import app.util.Base64Utils;
import app.util.ConfigurationQueries;
import app.util.NetworkUtils;
import app.util.StringUtils;

import adapters.ChatAdapter;
import adapters.MentionStaffAdapter;
import app.chat.mention.DialogHelper2;
import app.guestinfo.listeners.PageChangeListener;
import app.api.ApiListener;
import app.chat.model2.ChatMessage;
import app.chat.model2.ChatResponse;
import app.translate.request.TranslationRequest;
import app.chat.sync2.SaveMessagesTask;
import requests.ServiceRequestApi;
import app.api2.HousekeepingApi;
import app.provider.DbUris;
import app.background.MessageBoxStore;
import app.chat3.ChatHelper;

public class ChatMainWindowForSupervisors extends BaseActivity implements
        ActionListener,
        RetryListener,
        PairListener,
        ErrorCallback,
        ChatEventListener,
        ResponseCallback,
        ConfirmListener,
        SubmitListener,
        ApiListener,
        PageChangeListener,
        MentionStaffAdapter.MentionListener {

    public static PairListener requestListener;
    public static RetryListener chatLoadListener;
    public static ChatEventListener activeListener;
    public static SubmitListener sharedListener;
    public static String chatId = "";
    MentionStaffAdapter assetAdapter;
    boolean busy;
    HKRequestItem hkRequest;
    // listener for the responses of the server apis
    private ApiListener apiCallback;
    boolean isSelectMode;
    String mediaType;
    ChatActivitySupervisorBinding binding;
    String pendingText;
    ChatInputBaseBinding chatBinding;
    TranslationRequest requestData;
    boolean isOffline;
    String lastMessageId;
    public HorizontalListView assetsList;
    public ChatAdapter chatAdapter;
    String draftText;
    String filterValue;
    AssetItem selectedAsset;
    boolean isRequestClosed;
    FaultCodeItem selectedFaultCode;
    private Drawable attachmentIcon;
    private Drawable searchIcon;
    private TextView guestHeaderText;
    private View headerView;
    private List chatItems;
    private String targetUserId;
    private Context context;
    ChatItem replyItem;
    ChatHelper chatDataMapper;
    ActivityResultLauncher resultLauncher;
    MentionStaffAdapter assignAdapter;
    private boolean checklistRequired;
    private Uri cameraImageUri;
    String defaultSelectionId = "-1";
    boolean isAdminView = false;
    boolean isChatLoaded = false;
    private int viewMode = 1;
    private boolean allowActions = true;
    boolean isEnabled = true;
    int anchorOffset;
    boolean isAutoScroll;

    private void handleResetResponse(JSONObject responseJson) {
        ResetResponse response = (ResetResponse) new com.google.gson.Gson().fromJson(responseJson.toString(), ResetResponse.class);
        if (response.getStatus().equalsIgnoreCase("success")) {
            // The progress dialog is dismissed in both branches, before any message is shown.
            dismissProgressDialog();
            binding.resetButton.setVisibility(View.GONE);
            DialogHelper2.create(context).showImportantMessage(getString(com.caltebex.android.R.string.reset_successfully));
            // The reset already succeeded. The chat is only updated when the server returned
            // message data.
            if (response.getResult().getData() != null) {
                JSONObject requestResetJson = null;
                try {
                    requestResetJson = new JSONObject();
                    // Tags the metadata as a reset event. The single item is wrapped in a result
                    // so that applyChatUpdate handles it like any other server chat update.
                    requestResetJson.put("eventType", "requestReset");
                    RequestUpdateChatDataItem requestUpdateChatDataItem = new RequestUpdateChatDataItem();
                    requestUpdateChatDataItem.setUtcTime(response.getResult().getData().getUtcTime());
                    requestUpdateChatDataItem.setMessageId(response.getResult().getData().getMessageId());
                    requestUpdateChatDataItem.setInternalChatId(response.getResult().getData().getInternalChatId());
                    requestUpdateChatDataItem.setChatMessage(response.getResult().getData().getChatMessage());
                    requestUpdateChatDataItem.setChatMetaData(requestResetJson.toString());
                    List<RequestUpdateChatDataItem> data = new ArrayList<>();
                    data.add(requestUpdateChatDataItem);

                    RequestUpdateChatResult requestUpdateChatResult = new RequestUpdateChatResult();
                    requestUpdateChatResult.setData(data);
                    applyChatUpdate(requestUpdateChatResult, chatId);
                } catch (JSONException e) {
                    AppLog.logException(e);
                }
            }

        } else {
            dismissProgressDialog();
            DialogHelper2.create(context).showImportantMessage(getString(com.caltebex.android.R.string.failed_reset));
        }

    }

    private void updateGuestLoader() {
        if (isOffline) {
            // Offline mode titles the header with the nonce and makes no network call.
            setTitleText(guestHeaderText, requestData.getNonce());
        } else {
            if (viewMode == 3) {
                setTitleText(guestHeaderText, getString(com.caltebex.android.R.string.guest_details_title));
            } else if (busy) {
                if (requestData != null && requestData.getCallbackUrl() != null) {
                    binding.guestInfoButton.setVisibility(View.VISIBLE);
                    binding.guestInfoButton.setOnClickListener(view -> onGuestInfoClicked(view));
                    if (!StringUtils.isEmptyOrNull(requestData.getTargetText()) && isAutoScroll) {
                        findViewById(com.caltebex.android.R.id.pb_guest_loader).setVisibility(View.VISIBLE);
                        // The guest lookup needs a target and auto-scroll. It uses code 538, and
                        // the answer comes back through apiCallback.
                        HousekeepingApi.create(context).getServiceArea(538,
                                requestData.getTargetText(), null, apiCallback);
                    }
                } else {
                    // Without a callback URL there is no guest info, so the drawer is kept closed.
                    binding.drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
                }
            } else {
                // Only in mode 1, for a room area, and while actions are allowed, does the guest
                // lookup run. Otherwise the guest header is hidden.
                if (viewMode == 1 && MessageBoxStore.getInstance(context).isRoomArea
                        (context, requestData.getTargetText()) && allowActions) {
                    if (NetworkUtils.getInstance(getApplicationContext()).isConnected() && isAutoScroll) {
                        findViewById(com.caltebex.android.R.id.pb_guest_loader).setVisibility(View.VISIBLE);
                        HousekeepingApi.create(context).getServiceArea(538, requestData.getTargetText(), null, apiCallback);
                    }
                } else {
                    showGuestHeader(false);
                }
            }
        }
    }

    // Starts audio recording if microphone permission is granted.
    private void onRecordAudioClicked(View anchor) {
        // Stops any playing audio before recording begins.
        chatAdapter.stopAudio();
        if (androidx.core.content.ContextCompat.checkSelfPermission(context, Manifest.permission.RECORD_AUDIO)
                == PackageManager.PERMISSION_GRANTED) {
            startAudioRecording();
        } else {
            // The permission result arrives with request code 104. Recording only starts there if
            // the user grants it.
            requestPermissions(new String[]{Manifest.permission.RECORD_AUDIO},
                    104);
        }
    }

    private void filterAssets(String query) {
        // A null query hides the progress instead of filtering.
        if (query != null) {
            showProgress();
            if (assignAdapter != null) {
                assignAdapter.getFilter().filter(query);
            }
        } else {
            hideProgress();
        }
    }

    private void handleRequestAction() {
        if (AppPreferences2.getInstance(context).isUserGroup4()) {
            return;
        }
        // The order matters. Group 4 users, select mode while busy, and group 3 users all return
        // before any dialog or network check.
        if (busy && isSelectMode) {
            return;
        }
        if (AppPreferences2.getInstance(context).isUserGroup3()) {
            return;
        }
        if (busy) {
            // While busy, only a closed request (3) is refused. Any other priority opens butler
            // selection without the network check below.
            if (requestData.getPriority() == 3) {
                DialogHelper2.create(context).showPlainMessage(getString(com.caltebex.android.R.string.request_already_closed));
            } else {
                openSelectButlers();
            }
            return;
        }
        if (!isNetworkAvailable()) {
            DialogHelper2.create(context).showPlainMessage(getResources().getString(com.caltebex.android.R.string.internet_not_available));
            return;
        }
        // Watcher mode (2) ignores priority and goes to the watcher flow.
        if (viewMode == 2) {
            handleWatcherAction();
        } else {
            switch (requestData.getPriority()) {
                case 1: //accepted
                case 0: //assigned
                    handleActiveRequest();
                    break;
                case 3: //closed
                    DialogHelper2.create(context).showPlainMessage(getString(com.caltebex.android.R.string.request_already_closed));
                    break;
                // A completed request deliberately does nothing here.
                case 2: //completed
                    break;
                case 4: //open
                    openSelectButlers();
                    break;
            }
        }
    }

    private void saveAssetDetails() {
        EditText etCost = (EditText) findViewById(com.caltebex.android.R.id.et_asset_cost);
        String cost = etCost.getText().toString();

        EditText etRemarks = (EditText) findViewById(com.caltebex.android.R.id.tv_asset_remarks);
        String remarks = etRemarks.getText().toString();

        JSONObject dynamicData = new JSONObject();
        try {
            // The asset and fault code ids are added only when one has been selected.
            if (selectedAsset != null)
                dynamicData.put("assetId", selectedAsset.getId());
            if (selectedFaultCode != null)
                dynamicData.put("faultCodeId", selectedFaultCode.getId());
            // Empty strings instead of nulls keep the cost and remarks keys present in the
            // payload.
            dynamicData.put("cost", StringUtils.isEmptyOrNull(cost) ? "" : cost);
            dynamicData.put("remarks", StringUtils.isEmptyOrNull(remarks) ? "" : remarks);
        } catch (JSONException e) {
            AppLog.logException(e);
        }

        hideKeyboard();
        if (NetworkUtils.getInstance(getApplicationContext()).isConnected()) {
            showProgressDialog(
                    getString(com.caltebex.android.R.string.pls_wait));
            // closed requests go to a separate API
            if (requestData.getPriority() == 3) {
                // A closed request (3) is sent with its profile. Any other is sent with its text
                // id. Both use code 564 and the same payload.
                ServiceRequestApi.create(context).getClosedRequest(requestData.getProfile(), 564, dynamicData, apiCallback);
            } else {
                ServiceRequestApi.create(context).deleteServiceRequest(requestData.getText(), 564, dynamicData, apiCallback);
            }
        } else {
            // When offline, the loading state is cleared and no request is sent.
            clearLoadingState();
            DialogHelper2.create(context).showPlainMessage(getResources().getString(com.caltebex.android.R.string.network_failure_msg));
        }
    }

    private void handleRequestDetailsResponse(JSONObject responseJson) {
        dismissProgressDialog();
        RequestDetails requestDetails = (RequestDetails) new com.google.gson.Gson().fromJson(responseJson.toString(), RequestDetails.class);

        try {
            // The catch also covers a response with no status, which would make equalsIgnoreCase
            // throw.
            if (requestDetails.getStatus().equalsIgnoreCase("success")) {
                applyRequestDetails(requestDetails);
            }
        } catch (NullPointerException e) {
            AppLog.logException(e);
        }
    }


    private void initViews() {
        LayoutInflater layoutInflater = getLayoutInflater();

        // initialize the list view to display the messages
        binding.chatRecycler.setLayoutManager(new LinearLayoutManager(this));
        headerView = layoutInflater.inflate(com.caltebex.android.R.layout.header_load_more,
                binding.chatRecycler, false);

        // && binds tighter than ||, so this reads as isAdminView || (busy && group 3).
        if (isAdminView || busy && com.elrevio.messageboxcore.preferences.AppPreferences2.getInstance(context).isUserGroup3()) {
            binding.headerLayout.setVisibility(View.GONE);
        }

        chatBinding.inputPrimaryButton.setOnClickListener(view -> onInputPrimaryClicked(view));
        chatBinding.inputSecondaryButton.setOnClickListener(view -> onInputSecondaryClicked(view));
        // clear the focus from the message input field
        chatBinding.messageInput.clearFocus();

        configureInput();

        guestHeaderText = (TextView) findViewById(com.caltebex.android.R.id.title);

        chatItems = new ArrayList<>();
        //Setup Adapter
        setupChatAdapter();
        //set group enabled for group chat
        if ("GROUP".equalsIgnoreCase(getIntent().getStringExtra("chat_type"))) {
            chatAdapter.groupEnabled = true;
        }
        //Set Adapter
        binding.chatRecycler.setAdapter(chatAdapter);

        ImageView refreshButton = (ImageView) findViewById(com.caltebex.android.R.id.rightImage);
        refreshButton.setVisibility(View.VISIBLE);
        refreshButton.setImageResource(com.caltebex.android.R.drawable.ic_refresh);

        // User group 10 and group 4 users get no options panel.
        if(AppPreferences2.getInstance(context).getUserGroup() == 10 || AppPreferences2.getInstance(context).isUserGroup4()) {
            hideOptionsPanel();
        }

        if (!allowActions) {
            updateInactiveIcons();
            showRequestClosed();
        }

        if (viewMode == 3) {
            setTitleText(guestHeaderText, getString(com.caltebex.android.R.string.guest_details_title));
        } else if (busy && !StringUtils.isEmptyOrNull(draftText)) {
            // Upper-cases the first character only, so "room" becomes "Room". substring is safe
            // here because the empty check above guarantees at least one character.
            setTitleText(guestHeaderText,
                    draftText.substring(0, 1).toUpperCase() + draftText.substring(1));
        }

        if (isChatLoaded) {
            resetPanelLayout();
        } else {
            if (viewMode == 2) {
                updateActionButtons();
            } else if (viewMode == 3) {
                hideRightPanels();
            }
        }
        if (isOffline) {
            setupMentionLayout();
        }

        // Click listeners are set only for enabled, non-admin views. In admin view the action
        // buttons do nothing.
        if (isEnabled && !isAdminView) {
            setupClickListeners();
        }
        attachmentIcon = getDrawableCompat(this, com.elrevio.messageboxcore.R.drawable.ic_attachment);
        searchIcon = getDrawableCompat(this, com.caltebex.android.R.drawable.icn_search);

        if (getIntent().hasExtra("HIDE_HEADER")) {
            binding.headerLayout.setVisibility(View.GONE);
        }

        if (getIntent().hasExtra("HIDE_CHAT_INPUT")) {
            chatBinding.inputLayout.setVisibility(View.GONE);
            chatBinding.inputDisabledView.setVisibility(View.VISIBLE);
        }

        // The drawer listener is set only when online, matching the drawer use in
        // updateGuestLoader.
        if (!isOffline) {
            setupDrawerListener();
        }
        binding.swipeRefresh.setOnRefreshListener(() -> onSwipeRefresh());
    }

    private void onReloadClicked(View anchor) {
        loadRequestData();
    }

    private void updateLoadingState(boolean loading) {
        // Only hides the progress. A true value leaves it as it is.
        if (!loading)
            hideProgress();
    }

    private void onCloseRequested() {
        if (requestData.getPriority() == 3) {
            DialogHelper2.create(context).showPlainMessage(getString(com.caltebex.android.R.string.request_already_closed));
            return;
        }
        // When a checklist is required, closing is blocked while items are still incomplete.
        if (checklistRequired && RequestStatusChecker.getInstance(context).hasIncompleteItems(context, requestData.getText())) {
            DialogHelper2.create(context).showPlainMessage(context.getString(com.caltebex.android.R.string.submit_checklist_first));
        } else {
            // complaint requests call the server first
            if (requestData.getTitle().equalsIgnoreCase("Complaint")
                    || requestData.getTitle().equalsIgnoreCase("COM")) {
                if (NetworkUtils.getInstance(getApplicationContext()).isConnected()) {
                    showProgressDialog(getString(com.caltebex.android.R.string.pls_wait));
                    ServiceRequestApi.create(context).getServiceRequest(571, requestData.getText(), null, apiCallback);
                } else {
                    DialogHelper2.create(context).showPlainMessage(getResources().getString(com.caltebex.android.R.string.network_failure_msg));
                }
            } else {
                showCloseDialog();
            }
        }
    }

    private void processChatMessages(List chatMessages) {
        List submitList = new ArrayList<>();
        // Falls back to "0" when no user id is stored, so buildChatItem never gets a null id.
        String userId = AppPreferences2.getInstance(context).getUserId() == null ? "0" : AppPreferences2.getInstance(context).getUserId();
        // Reverses the caller's list in place, so onChatListLoaded also receives the reversed
        // order.
        Collections.reverse(chatMessages);
        for (ChatMessage x : (List<ChatMessage>) chatMessages) {
            String message = x.getChatMessage();
            // skip empty text messages
            if (!message.equals("null") || !x.getChatMediaType().equals("Text")) {
                submitList.add(ChatHelper
                        .buildChatItem(x, userId, Base64Utils.decodeBase64(message)));
            }
        }

        // Nothing is stored or inserted when every message was filtered out.
        if ((!submitList.isEmpty() && chatItems != null)) {
            storeChatItems(submitList);
            // The items are already stored at this point. Only the on-screen insert is skipped
            // once the activity is going away.
            if (isDestroyed() || isFinishing()) {
                return;
            }
            // The insert position comes from the last split time of the new batch, matched against
            // the items already shown.
            String date = chatDataMapper.findLastSplitTime(submitList);
            int index = chatDataMapper.indexOfSplitTime(chatItems, date);
            // Posting to the RecyclerView delays the insert until its pending layout pass.
            binding.chatRecycler.post(() -> prependChatItems(index, submitList));
        }
        if (!isDestroyed() && !isFinishing())
            runOnUiThread(() -> onChatListLoaded(chatMessages));
    }

    private void handleReassignResponse(JSONObject responseJson) {
        try {
            dismissProgressDialog();
            String status = responseJson.getString("status");
            // Any status other than "success", or a missing status, shows the could-not-reassign
            // message.
            if (status.equalsIgnoreCase("success")) {
                DialogHelper2.create(context).showImportantMessageWithOk(getString(com.caltebex.android.R.string.request_reaasined),
                        view -> onDismissClicked(view));
            } else {
                DialogHelper2.create(context).showMessage(getString(com.caltebex.android.R.string.could_not_reassign));
            }
        } catch (JSONException e) {
            AppLog.logException(e);
            DialogHelper2.create(context).showMessage(getString(com.caltebex.android.R.string.could_not_reassign));
        }
    }

    private void updateOptionsButton() {
        if (isOffline) {
            return;
        }
        String outputData = requestData.getOutputMime();
        // A missing output value or "0" leaves the options button as it is. A closed request hides
        // it.
        if (outputData != null && !outputData.equalsIgnoreCase("0")) {
            if (requestData.getPriority() == 3) {
                binding.optionsButton.setVisibility(View.GONE);
            } else {
                binding.optionsButton.setVisibility(View.VISIBLE);
                binding.optionsButton.setOnClickListener(view -> onOptionsClicked(outputData, view));
            }
        }
    }

    private void onSendClicked(View anchor) {
        handleSendAction();
    }

    private void filterButlers(String query) {
        // A null query closes the menu. An empty filter result closes it too.
        if (query != null) {
            showMenu();
            if (assetAdapter != null) {
                assetAdapter.getFilter().filter(query);
                if (assetAdapter.getItemCount() == 0) {
                    dismissMenu();
                }
            }
        } else {
            dismissMenu();
        }
    }

    private void onReopenClicked() {
        if (!AppPreferences2.getInstance(context).isUserGroup4()) {
            // Only completed requests (2) can be reopened. Complaints get their own confirm title.
            if (requestData.getPriority() == 2) {
                String title;
                if (requestData.getTitle().equalsIgnoreCase("Complaint")
                        || requestData.getTitle().equalsIgnoreCase("COM")) {
                    title = context.getResources().getString(com.caltebex.android.R.string.reopen_complaint);
                } else {
                    title = context.getResources().getString(com.caltebex.android.R.string.reopen_request);
                }
                DialogHelper2.create(context).showConfirmDialog(title, view -> onSignClick(view),null);
            } else {
                DialogHelper2.create(context).showPlainMessage(getString(com.caltebex.android.R.string.not_completed));
            }
        }
    }

    private void updateSendStatus(int status, int skipStatus) {
        for (ChatItem x : (List<ChatItem>) chatItems) {
            // Items already at skipStatus keep it. All other items take the new status.
            if (x.getSend_status() != skipStatus)
                x.setSend_status(status);
        }
    }

    private void handleActivityResult(Intent data) {
        String profile = data.getStringExtra("result");
        mediaType = data.getStringExtra("fname");
        pendingText = data.getStringExtra("lname");

        // The target is stored before dispatch so later steps can use it. Watcher mode assigns
        // directly, the other modes reassign.
        targetUserId = profile;
        if (viewMode == 2) {
            assignToUser(profile);
        } else {
            reassignSelectedUser();
        }
    }

    private void updateActionIcons() {
        if (isOffline) {
            return;
        }
        if (busy) {
            binding.signButton.setImageResource(com.elrevio.messageboxcore.R.drawable.ic_icn_sign);
            binding.closeRequestButton.setImageResource(com.caltebex.android.R.drawable.ic_icn_close_req);
            binding.parkButton.setImageResource(com.elrevio.messageboxcore.R.drawable.icn_park);
        } else {
            if (viewMode == 1) {
                if (!isChatLoaded) {
                    if (AppPreferences2.getInstance(context).isUserGroup4()) {
                        setActionIcons(com.caltebex.android.R.drawable.ic_assign_inactive, com.caltebex.android.R.drawable.ic_icn_reopen, 0);
                    } else {
                        // The assign icon is active unless the request is completed. The reopen
                        // icon is active only for a completed request whose CODE_FIVE check does
                        // not return 1.
                        setActionIcons(requestData.getPriority() != 2 ? com.caltebex.android.R.drawable.ic_assign_activte
                                : com.caltebex.android.R.drawable.ic_assign_inactive, requestData.getPriority() == 2 && ConfigurationQueries.checkCategoryAllowed(context,
                                        ConfigurationQueries.CODE_FIVE, requestData.getTag(), requestData.getOutputFormat()) != 1 ? com.caltebex.android.R.drawable.ic_icn_reopen_active
                                        : com.caltebex.android.R.drawable.ic_icn_reopen, 0);
                    }
                }
                // The close icon is set for group 15 or 17 users, or when the CODE_THIRTEEN check
                // returns 1.
                if (AppPreferences2.getInstance(context).isUserGroup15Or17()
                        || ConfigurationQueries.checkCategoryAllowed(context, ConfigurationQueries.CODE_THIRTEEN,
                        requestData.getTag(), requestData.getOutputFormat()) == 1) {
                    binding.closeRequestButton.setImageResource(com.caltebex.android.R.drawable.ic_icn_close_req);
                }
            } else if (viewMode == 2) {
                if (isRequestClosed) {
                    binding.assignButton.setImageResource(com.caltebex.android.R.drawable.ic_icn_edit);
                    binding.parkButton.setImageResource(com.caltebex.android.R.drawable.ic_icn_park);
                } else if (ConfigurationQueries.checkCategoryAllowed(context, ConfigurationQueries.CODE_SEVEN,
                        requestData.getTag(), requestData.getOutputFormat()) == 1) {
                    binding.assignButton.setImageResource(com.caltebex.android.R.drawable.ic_assign_inactive);
                }
            }
        }
    }

    private void onLogbookButtonClicked(View anchor) {
        onLogbookClicked();
    }

    private void onMenuVisibilityChanged(boolean visible) {
        if (!visible)
            dismissMenu();
    }

    private void updateEditIcon() {
        if (isOffline) {
            return;
        }
        if (viewMode == 1) {
            if (requestData.getPriority() == 3) {
                // Checking a closed request runs off the main thread.
                getBackgroundExecutor().execute(() -> checkClosedRequest());
            } else if (allowActions) {
                // The edit icon depends on whether the chat was already loaded.
                int iconRes = isChatLoaded ? com.caltebex.android.R.drawable.los_edit : com.caltebex.android.R.drawable.ic_icn_edit_active;
                binding.parkButton.setImageResource(iconRes);
            }
        }
    }

    // Marks the message as failed to upload, in the list and in the database.
    private void handleFailedImageUpload(JSONObject uploadData) {
        try {
            JSONObject jsonObject = new JSONObject(uploadData.getString("jsonToEmit"));
            // The saved payload is marked failed with retryCount 1, so whatever reads it later
            // sees a failed upload.
            jsonObject.putOpt("imageUploadedStatus", "failed");
            jsonObject.putOpt("retryCount", 1);
            String m_id = uploadData.getString("messageid");
            String path = uploadData.getString("imagePath");
            try {
                // Searches from the end, where recent messages are kept. It stops at the first
                // match.
                for (int i = chatItems.size() - 1; i >= 0; i--) {
                    if (m_id.equalsIgnoreCase(((ChatItem) chatItems.get(i)).getMessageId())) {
                        ((ChatItem) chatItems.get(i)).setSend_status(0);
                        ((ChatItem) chatItems.get(i)).setImageUploadingStatus(2);
                        if (!StringUtils.isEmptyOrNull(path))
                            ((ChatItem) chatItems.get(i)).setImagePath(path);

                        if (!isFinishing() && !isDestroyed()) {
                            int finalI = i;
                            // The index is captured in a final local because the lambda runs later
                            // on the UI thread.
                            runOnUiThread(() -> removeChatItem(finalI));
                        }
                        break;
                    }
                }
            } catch (Exception e) {
                AppLog.logException(e);
            }
            // The stored content is updated by message id even when no item on screen matched.
            ContentValues cv = new ContentValues();
            cv.put("content", jsonObject.toString());
            context.getContentResolver().update(DbUris.MESSAGES_URI,
                    cv,
                    "msg_id=?",
                    new String[]{m_id});
        } catch (Exception e) {
            AppLog.logException(e);
        }


        // The service is only told to pop its queue while the app is flagged as open. startService
        // can throw, for example from the background, and that is only logged.
        if (AppPreferences2.getInstance(context).isAppOpenStatus()) {
            Intent serviceintent;
            serviceintent = new Intent(context, GMMChatService.class);
            serviceintent.putExtra("eventname", "popfromqueue");
            try {
                context.startService(serviceintent);
            } catch (Exception e) {
                AppLog.logException(e);
            }

        }
    }

    private void handleChatListResponse(JSONObject extra, JSONObject responseJson) {
        dismissProgressDialog();
        try {
            String chatId2 = extra.getString("chatid");
            // Drops responses meant for another chat, since the static chatId holds the chat shown
            // now.
            if (chatId2.equalsIgnoreCase(chatId)) {
                ChatResponse response = (ChatResponse)
                        new com.google.gson.Gson().fromJson(responseJson.toString(), ChatResponse.class);
                if (response.getStatus().equalsIgnoreCase("success")) {
                    // A page with fewer than 25 messages is taken as the oldest page, so
                    // pull-to-refresh is switched off.
                    if (response.getResult().getMessages().size() < 25) {
                        binding.swipeRefresh.setEnabled(false);
                    }
                    if (!response.getResult().getMessages().isEmpty())
                        lastMessageId = ((ChatMessage) response.getResult().getMessages().get(response.getResult().getMessages().size() - 1)).getMessageId();
                    // A "messageId" in the request extras marks an older-page load, which is
                    // merged into the list here. Without it the page is saved in the background
                    // and the refresh callback takes over.
                    if (extra.has("messageId")) {
                        processChatMessages(response.getResult().getMessages());
                    } else {
                        new SaveMessagesTask(context, chatId, response.getResult().getMessages(),
                                pointer -> onRefreshRequested(pointer)).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    }
                }
            }
        } catch (JSONException e) {
            AppLog.logError(e);
        }
    }

    private void applyRequestState() {
        if (busy && !isSelectMode) {
            // get the request from the database
            hkRequest = HousekeepingDao.getInstance(context)
                    .getRequestById(requestData.getText());

            if (hkRequest != null && hkRequest.getRequestStatus() != null) {
                // A closed request disables actions before its priority is set below.
                if (hkRequest.getRequestStatus().equalsIgnoreCase("Closed")) {
                    updateInactiveIcons();
                    allowActions = false;
                }
                // Maps the stored status text to the priority codes used across this class: 0
                // assigned, 1 accepted, 2 completed, 3 closed, 4 open. An unknown status leaves
                // the priority as it was.
                switch (hkRequest.getRequestStatus()) {
                    case "Assigned":
                        requestData.setPriority(0);
                        break;
                    case "Accepted":
                        requestData.setPriority(1);
                        break;
                    case "Completed":
                        requestData.setPriority(2);
                        break;
                    case "Closed":
                        requestData.setPriority(3);
                        break;
                    case "Open":
                        requestData.setPriority(4);
                        break;
                }
                requestData.setCallbackUrl2(hkRequest.getGuestName());
                requestData.setTag(hkRequest.getCompanyLocationId());
                requestData.setUserAgent(hkRequest.getCompanyId());
                requestData.setCategoryId(hkRequest.getCategoryId());
                requestData.setType(hkRequest.getRequestType());
                requestData.setSourceText(hkRequest.getServiceAreaName());
                requestData.setTargetText(hkRequest.getRoomId());
            } else {
                // Without a local record for the request the screen cannot be filled in, so it
                // closes.
                finish();
            }
        } else {
            if (isAdminView) {
                // this is to take care of admin view
                chatDataMapper.loadRequestDetails(context, requestData, chatId);
            } else {
                if (viewMode == 1) {
                    chatDataMapper.loadRequestDetailsList(context, requestData, chatId);
                    if (!StringUtils.isEmptyOrNull(requestData.getOutputPath()) &&
                            !StringUtils.isEmptyOrNull(requestData.getTitle())) {
                        if (requestData.getTitle().equalsIgnoreCase("Lost And Found")
                                || requestData.getTitle().equalsIgnoreCase("LOS")) {
                            if (requestData.getOutputPath().equalsIgnoreCase("Closed")) {
                                binding.headerLayout.setVisibility(View.GONE);
                            } else {
                                // hide the header for a request opened as closed from the lost and found screen
                                if (getIntent().hasExtra("sup_from_lost_found_status")) {
                                    String fromLostFoundRequestStatus = getIntent().getStringExtra("sup_from_lost_found_status");
                                    // Throws if the extra key exists but holds null.
                                    Objects.requireNonNull(fromLostFoundRequestStatus);
                                    if (fromLostFoundRequestStatus.equalsIgnoreCase("closed")) {
                                        binding.headerLayout.setVisibility(View.GONE);
                                    }
                                }
                            }
                        }
                    }
                } else if (viewMode == 2) {
                    isRequestClosed = chatDataMapper.loadWatcherRequest(context, requestData);
                }
            }
        }
    }

    private void onPendingTipsClicked(View anchor) {
        showPendingTips();
    }

    private void onReplyDismissed(View anchor) {
        replyItem = null;
        chatBinding.replyLayout.setVisibility(View.GONE);
    }
}

package com.caltebex.android.modules.review_requests.activities;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import com.bumptech.glide.Glide;
import com.caltebex.android.R;
import com.caltebex.android.modules.complaint_module.activities.ComplaintCreation;
import com.caltebex.android.modules.request_creation.activities.GMMRequestCreate;
import com.elrevio.messageboxcore.apis_new.modules.guest_info.guest_details_by_area.GuestDataItem;
import com.elrevio.messageboxcore.apis_new.modules.requests.fault_codes.FaultCodeResponse;
import com.elrevio.messageboxcore.apis_new.modules.requests.reopen.ReopenResponse;
import com.elrevio.messageboxcore.apis_new.modules.scheduled_request.scheduled_assign.ScheduledAssignResponse;
import com.elrevio.messageboxcore.preferences.AppPreferences2;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.gson.Gson;

import app.databinding.ChatActivitySupervisorBinding;
import app.databinding.ChatInputBaseBinding;

import app.callbacks.ConfirmListener;
import app.callbacks.ErrorCallback;
import app.callbacks.PairListener;
import callbacks.RequestActionListener;
import app.callbacks.ResponseCallback;
import app.callbacks.RetryListener;
import app.callbacks.SubmitListener;
import app.callbacks.ChatEventListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.background.MessageBoxStore;
import app.background.Stopwatch;

import app.util.AppLog;
import app.util.ChatTextUtils;
import app.util.ConfigurationQueries;
import app.util.NetworkUtils;
import app.util.StringUtils;

import adapters.ChatAdapter;
import adapters.MentionStaffAdapter;

import app.chat.mention.AvatarResolver;
import app.chat.mention.DialogHelper2;

import app.api.ApiListener;
import app.api.ChatDataItem2;
import app.chat.response2.ChatResponseEnvelope;
import app.chat3.ChatHelper;
import app.guestinfo.adapters.GuestListClickAdapter;
import app.guestinfo.listeners.PageChangeListener;
import app.provider.DbUris;
import app.request.actions.RequestActions;
import app.translate.request.TranslationRequest;
import requests.ServiceRequestApi;
import tasks.DbInsertTask;
import scheduling.ApiClient;
import mentions.MentionResponse;
import markup.MentionHelper;
import assets.AssetAdapter;
import assets.FaultCodeAdapter;
import ui2.BaseActivity;

/**
 * Supervisor chat screen for one request: it shows the request's chat, guest header, asset and
 * fault code pickers, remarks and assignment, and routes each API reply by the integer request
 * code passed with the call.
 */
public class ChatMainWindowForSupervisors extends BaseActivity implements RequestActionListener,
        RetryListener, PairListener, ErrorCallback, ChatEventListener,
        ResponseCallback, ConfirmListener, SubmitListener,
        ApiListener, PageChangeListener, MentionStaffAdapter.MentionListener {
    String draftText;

    /**
     * Static, so every instance shares one chat id; assignment replies are matched against
     * whichever chat was set last.
     */
    public static String chatId = "";
    public static ErrorCallback chatMediaListener;
    public static PairListener requestListener;
    MentionStaffAdapter assetAdapter;
    RecyclerView assetRecycler;
    boolean busy;
    private MentionHelper chatMeta;
    HashMap chatMetaMap;
    private ApiListener apiCallback;
    public static SubmitListener sharedListener;
    String statusText;
    String filterValue;
    BottomSheetBehavior<View> assetsSheet;
    AssetAdapter assetAdapter2;
    FaultCodeAdapter cameraHelper;
    private Drawable activeDrawable;
    private Drawable placeholderDrawable;
    /**
     * Holds the string "-1", not a number, so comparisons against it must be string comparisons.
     */
    String defaultSelectionId = "-1";

    boolean isChatLoaded = false;

    /**
     * Selects the flow: 1 is a normal service request and 2 is a scheduled request, which use
     * different API clients and tip checks.
     */
    private int viewMode = 1;

    /**
     * Filled together with selectedImagePaths, one entry per picked image, so both lists always
     * have the same length and order.
     */
    private ArrayList selectedImageIds = new ArrayList();

    private ArrayList selectedImagePaths = new ArrayList();
    int assetSearchCount;
    int anchorOffset;

    private TextView textView;

    ProgressBar faultProgress;
    ProgressBar assetProgress;

    private boolean dragging;

    private boolean allowActions = true;

    boolean isEnabled = true;

    private Context mContext;
    TranslationRequest requestData;

    ChatActivitySupervisorBinding binding;
    ChatInputBaseBinding chatBinding;

    Stopwatch audioTimer;
    Handler handler;
    RecyclerView additionalInfoList;
    androidx.activity.result.c_2 resultLauncher;
    RequestActions requestActions;
    MentionStaffAdapter assignAdapter;
    MentionStaffAdapter.MentionListener assignListener;

    /**
     * Dispatches options 1 to 7; any other value does nothing.
     */
    private void onMenuOptionSelected(int option) {
        switch (option) {
            case 1:
                openParkRequest();
                break;
            case 2:
                openRequestEdit();
                break;
            case 3: {
                // Status 2 blocks re-creation from this request, so the option returns without
                // opening a screen.
                if (requestData.getStatus() == 2) {
                    return;
                }
                // complaints open their own creation screen when the module is enabled
                Intent intent;
                // The flag must be exactly "1", ignoring case, and the complaint module must also
                // be enabled; otherwise the ordinary request creation screen opens, even for
                // complaints.
                if (requestData.getComplaintFlag() != null && requestData.getComplaintFlag().equalsIgnoreCase("1")
                        && AppPreferences2.getInstance(mContext).isComplaintModuleEnabled()) {
                    intent = new Intent(this, ComplaintCreation.class);
                } else {
                    intent = new Intent(this, GMMRequestCreate.class);
                }
                // The whole request goes across as JSON, so the target screen must be able to
                // parse the same model.
                intent.putExtra("requestItem", new Gson().toJson(requestData));
                // Result code 4003 tells the result handler that this reply came from the creation
                // screen.
                startActivityForResult(intent, 4003);
                break;
            }
            case 4:
                requestActions.openRequestHistory(this, requestData);
                break;
            case 5:
                // Only opens the sheet from the collapsed state, so choosing the option while it
                // is expanded or moving does nothing.
                if (assetsSheet.getState() == BottomSheetBehavior.STATE_COLLAPSED) {
                    // Other input panels close first so they do not overlap the expanded sheet.
                    closeInputPanels();
                    assetsSheet.setState(BottomSheetBehavior.STATE_EXPANDED);
                    initFilterViews();
                }
                break;
            case 6:
                showRequestDetails();
                break;
            case 7:
                requestActions.openRequestSummary(mContext, requestData);
                break;
            default:
                break;
        }
    }

    /**
     * Resets the asset and fault code pickers and starts the first loads. It runs each time the
     * sheet opens and adds new text watchers every time, so repeated openings stack listeners on
     * the same fields.
     */
    private void initFilterViews() {


        // Both lists stay hidden until their first API response arrives.
        findViewById(R.id.rl_assets).setVisibility(View.GONE);
        findViewById(R.id.rl_fault_code).setVisibility(View.GONE);

        assetProgress = findViewById(R.id.pb_horizontal_asset);
        faultProgress = findViewById(R.id.pb_horizontal_fault);

        EditText assetFilter = findViewById(R.id.asset_filter);
        assetFilter.setCompoundDrawablesRelativeWithIntrinsicBounds(placeholderDrawable, null, null, null);

        assetFilter.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Count is the number of characters inserted by this edit, not the field length,
                // so deleting text hides the clear icon even when text remains.
                if (count > 0) {
                    assetFilter.setCompoundDrawablesRelativeWithIntrinsicBounds(placeholderDrawable, null,
                            activeDrawable, null);

                } else {
                    assetFilter.setCompoundDrawablesRelativeWithIntrinsicBounds(placeholderDrawable, null, null, null);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s == null) {
                    return;
                }
                // The spinner only shows for non-empty text, but the search below also runs for
                // empty text, which reloads the full list.
                if (!StringUtils.isEmptyOrNull(s.toString())) {
                    assetProgress.setVisibility(View.VISIBLE);
                }

                // Counts the asset searches in flight, so replies can be matched with the spinner
                // state.
                assetSearchCount++;
                ServiceRequestApi.create(mContext).searchAssets(550, requestData.getPropertyId(),
                        s.toString(), null, apiCallback);

                // Filters the list already loaded locally right away, while the server search
                // refreshes it later.
                assetAdapter2.getFilter().filter(s.toString());

            }
        });

        assetFilter.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return onAssetFilterTouched(assetFilter, v, event);
            }
        });

        EditText faultCodeFilter = findViewById(R.id.fault_code_filter);
        faultCodeFilter.setCompoundDrawablesRelativeWithIntrinsicBounds(placeholderDrawable, null, null, null);
        faultCodeFilter.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Same icon rule as the asset field. Each insertion also starts an unfiltered
                // fault code fetch, in addition to the filtered one in afterTextChanged.
                boolean visible = count > 0;
                faultCodeFilter.setCompoundDrawablesRelativeWithIntrinsicBounds(placeholderDrawable, null, visible ? activeDrawable : null, null);
                if (visible) {
                    ServiceRequestApi.create(mContext).getFaultCodes(562, requestData.getPropertyId(),
                            "", null, apiCallback);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Empty text starts no search here, unlike the asset field, so clearing the field
                // leaves the last filtered list.
                if (s != null && !StringUtils.isEmptyOrNull(s.toString())) {
                    faultProgress.setVisibility(View.VISIBLE);
                    anchorOffset++;

                    String key = s.toString();
                    ServiceRequestApi.create(mContext).getFaultCodes(562, requestData.getPropertyId(), key, null, apiCallback);

                    cameraHelper.getFilter().filter(key);
                }
            }
        });

        faultCodeFilter.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return onClearTextTouched(faultCodeFilter, v, event);
            }
        });

        // The three calls share apiCallback and are told apart by codes 550, 562 and 563; their
        // replies can arrive in any order.
        if (NetworkUtils.getInstance(getApplicationContext()).isConnected()) {

            showProgress(getString(R.string.pls_wait));
            ServiceRequestApi.create(mContext).searchAssets(550, requestData.getPropertyId(),
                    "", null, apiCallback);

            ServiceRequestApi.create(mContext).getFaultCodes(562, requestData.getPropertyId(),
                    "", null, apiCallback);

            ServiceRequestApi.create(mContext).getServiceRequest(563, requestData.getRequestId(), null, apiCallback);

        } else {
            // When offline, no call is made and the sheet stays open with both lists hidden.
            hideLoading();
            DialogHelper2.getInstance(mContext).showNetworkError(
                    getResources().getString(R.string.network_failure_msg));
        }
    }

    /**
     * Audio playback and recording stop before anything else, even when the method returns early.
     */
    private void showPendingTips() {
        stopAudioRecording2();
        chatAdapter.stopAudio();

        if (busy) {
            return;
        }

        // Tips apply only to open normal requests (closed flag not "1") and only when the category
        // check returns 0; scheduled requests use the scheduled category instead.
        if (viewMode == 1) {
            if ("1".equals(requestData.getClosedFlag())) {
                return;
            }

            if (!AppPreferences2.getInstance(mContext).isTipsDisabled()) {

                if (ConfigurationQueries.checkCategoryAllowed(mContext, ConfigurationQueries
                        .CATEGORY_REQUESTS, requestData.getPropertyId(), requestData.getCategoryId()) == 0) {

                    showRequestTips();
                }
            }
        } else if (viewMode == 2) {

            if (allowActions) {

                if (!AppPreferences2.getInstance(mContext).isTipsDisabled()) {

                    if (ConfigurationQueries.checkCategoryAllowed(mContext, ConfigurationQueries
                            .CATEGORY_SCHEDULED, requestData.getPropertyId(), requestData.getCategoryId()) == 0) {
                        onDeleteClicked();
                    }
                }
            }
        }
    }

    /**
     * Marks every stored message of this chat as unread in the local provider, matched by chat id;
     * a null chat id makes the selection argument null.
     */
    private void markChatUnread() {

        DialogHelper2.getInstance(mContext).showActionMessage(getString(R.string.request_closed), this::onRequestClosedAction);

        ContentValues values = new ContentValues();
        values.put("chat_msg_read_unread", "unread");
        mContext.getContentResolver().update(DbUris.CHAT_MESSAGES, values, "chat_id=?", new String[]{requestData.getChatId()});
        values.clear();

    }

    /**
     * Switches the remarks panel. On opening, the request is fetched again under code 567 so the
     * panel shows current data.
     */
    private void toggleChatInput(View view) {

        if (binding.remarksContainer.getVisibility() == View.VISIBLE) {
            binding.remarksContainer.setVisibility(View.GONE);
            hideSoftKeyboard();
        } else {

            if (viewMode == 2) {
                ApiClient.getInstance(mContext).getScheduledRequest(567, requestData.getRequestId(), null, apiCallback);

            } else {
                ServiceRequestApi.create(mContext).getServiceRequest(567, requestData.getRequestId(), null, apiCallback);
            }

            binding.remarksContainer.setVisibility(View.VISIBLE);
            binding.remarksContainer.requestFocus();

            // Scrolling waits 500 ms so the list has been laid out after the panel appears; it is
            // skipped while dragging.
            if (!dragging) {
                closeInputPanels();
                binding.chatList.postDelayed(this::scrollToLastItem, 500L);
            }
        }
    }

    private void onFetchDetailsClick(View view) {
        fetchRequestDetails2();
    }

    /**
     * Recording ends by itself when MediaRecorder reports its maximum duration.
     */
    private void onRecorderInfo(MediaRecorder mr, int what, int extra) {
        if (what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED) {
            stopAudioRecording();
        }
    }

    private void showGuestHeader(boolean hide) {
        textView.setVisibility(View.VISIBLE);
        findViewById(R.id.ll_header_guest).setVisibility(View.GONE);

        if (!StringUtils.isEmptyOrNull(draftText)) {
            setHeaderText(textView, draftText);
        }

        // With no guest reference, the drawer is locked shut, since there is no guest to show in
        // it.
        if (StringUtils.isEmptyOrNull(requestData.getGuestReference())) {
            binding.drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        } else {
            if (allowActions && !hide) {
                binding.drawerButton.setVisibility(View.VISIBLE);
                binding.drawerButton.setOnClickListener(this::openDrawer2);
            }
        }
    }

    private void fetchRequestDetails2() {

        showProgress(getString(R.string.pls_wait));

        try {
            JSONObject object = new JSONObject();
            object.put("requestId", requestData.getRequestId());

            ServiceRequestApi.create(mContext).getClosedRequests(565, object, apiCallback);

        } catch (JSONException e) {
            AppLog.error(e);
        }
    }

    /**
     * Only a "success" status marks the requests as updated and starts the local status update; a
     * null status throws a NullPointerException here.
     */
    private void handleChatDataResponse(JSONObject request, JSONObject response) {
        try {
            Gson gson = new Gson();

            ChatResponseEnvelope data = gson.fromJson(response.toString(), ChatResponseEnvelope.class);

            if (data.getStatus().equalsIgnoreCase("success")) {

                AppPreferences2.getInstance(mContext).setRequestsUpdated(true);

                if (request.has("requestId")) {
                    String id = request.getString("requestId");
                    createStatusUpdateTask(data).execute(id);
                }
            }

        } catch (JSONException e) {
            AppLog.error(e);
        }
    }

    /**
     * Blank remarks send nothing; any text, including spaces, is sent.
     */
    private void sendRemarks(View view) {
        String remarks = binding.remarksInput.getText().toString();
        if (!remarks.isEmpty()) {

            binding.remarksProgress.setVisibility(View.VISIBLE);

            JSONObject object = new JSONObject();

            try {
                object.put("remarks", remarks);

                // The chatmeta block is only added when the text has mentions, so the server sees
                // no metadata for plain remarks.
                if (!chatMeta.getMentions().isEmpty()) {
                    JSONObject chatMeta = new JSONObject();
                    ChatTextUtils.buildChatMeta(chatMeta, remarks, this.chatMeta, chatMetaMap, "remarkText",
                            false);
                    object.put("chatmeta", chatMeta);
                }

                // Both branches use code 566, so the reply handler treats scheduled and normal
                // remarks the same way.
                if (viewMode == 2) {
                    ApiClient.getInstance(mContext).addScheduledRemarks(566, requestData.getRequestId(), object, apiCallback);
                } else {
                    ServiceRequestApi.create(mContext).deleteServiceRequest(requestData.getRequestId(), 566, object, apiCallback);
                }
            } catch (JSONException e) {
                AppLog.error(e);
            }
        }
    }

    /**
     * An empty selection keeps the previous attachments. Any other selection replaces them
     * completely.
     */
    private void onImagesSelected(List images) {
        if (!images.isEmpty()) {
            selectedImageIds.clear();
            selectedImagePaths.clear();

            for (int i = 0; i < images.size(); i++) {
                // The ids are list positions 0..n-1, not media ids, so they only make sense
                // together with selectedImagePaths.
                selectedImageIds.add(i);
                selectedImagePaths.add(((Uri) images.get(i)).toString());

                // Keeps read access to each picked URI after a restart; this throws if the
                // provider did not grant a persistable permission.
                mContext.getContentResolver().takePersistableUriPermission(((Uri) images.get(i)),
                        Intent.FLAG_GRANT_READ_URI_PERMISSION);
            }

            if (!selectedImageIds.isEmpty()) {
                showAttachmentList();
            } else {
                resetChatView();
            }
        }
    }

    // 0 starts the recording timer, 1 stops it, 2 refreshes it every second
    private boolean handleTimerMessage(Message msg) {
        switch (msg.what) {
            case 2:
                chatBinding.recordTimer.setText(audioTimer.getFormattedTime());

                // Message 2 schedules itself again, so it repeats until message 1 removes it.
                handler.sendEmptyMessageDelayed(2, 1000L);
                break;
            case 1:
                handler.removeMessages(2);

                audioTimer.stop();
                chatBinding.recordTimer.setText(audioTimer.getFormattedTime());

                break;
            case 0:
                audioTimer.start();
                handler.sendEmptyMessage(2);

                break;
        }

        // Returning true marks every message as handled, including unknown codes.
        return true;
    }

    private void showFaultCodes(FaultCodeResponse data) {

        RecyclerView list = findViewById(R.id.fault_code_recycler_view);
        list.setLayoutManager(new LinearLayoutManager(mContext));
        // A new adapter is built for each reply, which drops any filter applied to the previous
        // one.
        cameraHelper = new FaultCodeAdapter(mContext, data.getResult().getFaultCodes(),
                this::onFaultCodeSelected);
        list.setAdapter(cameraHelper);

        findViewById(R.id.fault_code_chooser).setOnClickListener(this::toggleFaultCodeView);

    }

    ChatHelper chatDataMapper;

    public ChatAdapter chatAdapter;

    private void handleAssetsResponse(JSONObject response) {
        Gson gson = new Gson();
        MentionResponse data = gson.fromJson(response.toString(), MentionResponse.class);
        // The staff list feeds two adapters: one for assignment and one for mentions, both built
        // from the same list.
        if (data.getStatus().equalsIgnoreCase("success")) {
            if (data.getResult() != null) {
                if (data.getResult().getUsers() != null) {
                    chatDataMapper.setStaffList(data.getResult().getUsers());
                    assignAdapter = new MentionStaffAdapter(mContext, chatDataMapper.getStaffList(),
                            assignListener);
                    binding.mentionList.setAdapter(assignAdapter);

                    assetAdapter = new MentionStaffAdapter(mContext, chatDataMapper.getStaffList(),
                            this::onMentionSelected);
                    assetRecycler.setAdapter(assetAdapter);
                }
            }
        }
    }

    private void updateEditIcon(boolean enabled) {

        if (enabled) {
            binding.losEditIcon.setImageResource(R.drawable.los_edit);
        } else {
            binding.losEditIcon.setImageResource(R.drawable.los_edit_inactive);
        }
    }

    /**
     * Status 4 is set locally before the views refresh, so the buttons reflect the reopened state
     * without another fetch.
     */
    private void onReopenSuccess(ReopenResponse data, String chatData) {
        requestData.setStatus(4);
        refreshRequestView();
        refreshActionButtons();

        if (data.getResult().getData() != null) {
            applyRequestUpdates(data.getResult().getData(), chatId);
        }

        dismissProgress();
        DialogHelper2.getInstance(mContext).showSuccess(getString(R.string.reopen_sucess));
    }

    private void onAddAssetClick(View view) {
        fetchRequestStatus();
    }

    private void updateSelectedCount() {
        chatBinding.selectedCount.setText(String.format(getString(R.string.d_space_s), chatAdapter.getPendingItems().size(),
                getResources().getString(R.string.selected_only)));
    }

    private void hideRightPanels() {
        isEnabled = false;
        findViewById(R.id.rightFrame).setVisibility(View.GONE);
        hideOptionsPanel();
        binding.actionPrimary.setVisibility(View.GONE);
        binding.actionSecondary.setVisibility(View.GONE);
        binding.actionTertiary.setVisibility(View.GONE);
        binding.actionExtra.setVisibility(View.GONE);
        binding.actionOptional.setVisibility(View.GONE);
    }

    private void handleAssignResponse(JSONObject response) {
        ScheduledAssignResponse data = new Gson().fromJson(response.toString(), ScheduledAssignResponse.class);
        if (data.getStatus().equalsIgnoreCase("success")) {
            // Only the item for the current chat changes this screen. The full list still goes to
            // the database so other chats stay current.
            for (ChatDataItem2 item : data.getResult().getChatData()) {
                if (chatId.equalsIgnoreCase(item.getChatId())) {

                    applyAssignment(item);
                    break;
                }
            }

            new DbInsertTask(mContext, "assignRequestUpdate",
                    data.getResult().getChatData(), this::onRequestUpdated)
                    .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

        } else {
            DialogHelper2.getInstance(mContext).showError(getString(R.string.could_not_reassign));
        }
    }

    private void refreshEditState() {
        // Can run off the main thread, so the icon change is posted to the UI thread.
        boolean enabled = MessageBoxStore.getInstance(mContext).canEditRequest(requestData.getCategoryId());
        runOnUiThread(() -> updateEditIcon(enabled));
    }

    private void onSignClick(View view) {
        fetchRequestDetails();
    }

    private static void onNoOpClick(View view) {

    }

    private void showGuestDetails(GuestDataItem data) {

        try {

            // The guest reply can arrive after the screen is gone; writing to a destroyed
            // activity's views is skipped.
            if (mContext == null) {
                return;
            }

            if (((Activity) mContext).isDestroyed()) {
                return;
            }


            String firstName = data.getFirstName();
            String lastName = data.getLastName();
            // A missing part shows as the text "null" inside the name.
            String name = firstName + " " + lastName;

            textView.setVisibility(View.GONE);
            findViewById(R.id.ll_header_guest).setVisibility(View.VISIBLE);

            TextView guestTitle = findViewById(R.id.tv_title_guest_name);
            guestTitle.setText(name);

            if (!StringUtils.isEmptyOrNull(data.getGuestVipCode())) {
                findViewById(R.id.tv_label_vip).setVisibility(View.VISIBLE);

                if (!StringUtils.isEmptyOrNull(data.getGuestVipCode())) {
                    TextView vipLabel = findViewById(R.id.tv_label_vip);
                    vipLabel.setText(String.format("(%s)", data.getGuestVipCode()));
                }
            }

            if (StringUtils.isEmptyOrNull(data.getCountryName())) {
                TextView areaText = findViewById(R.id.tv_guest_serivce_area);
                areaText.setText(requestData.getServiceArea());
            } else {
                TextView areaText = findViewById(R.id.tv_guest_serivce_area);
                areaText.setText(String.format("%s / %s", requestData.getServiceArea(),
                        data.getCountryName()));
            }

            TextView dateText = findViewById(R.id.tv_guest_date);
            dateText.setText(String.format("%s / %s", chatDataMapper.formatDate(data.getArrivalDate()),
                    chatDataMapper.formatDate(data.getDepartureDate())));

            ImageView profileImage = findViewById(R.id.iv_guest_profile);
            Glide.with(mContext).u(AvatarResolver.getInstance(mContext).getAvatarUrl(name)).G0(profileImage);

            TextView guestName = findViewById(R.id.tv_guest_name);
            guestName.setText(name);

            TextView guestIdContent = findViewById(R.id.tv_guest_id_content);
            guestIdContent.setText(String.format("%s: %s", getResources().getString(R.string.guest_id),
                    data.getProfileId()));

            TextView language = findViewById(R.id.tv_guest_language);
            language.setText(data.getGuestLanguage());

            TextView vipCode = findViewById(R.id.tv_vip_code);
            vipCode.setText(data.getGuestVipCode());

            TextView groupNo = findViewById(R.id.tv_group_no);
            groupNo.setText(data.getGuestGroupNumber());

            TextView blockCode = findViewById(R.id.tv_block_code);
            blockCode.setText(data.getBlockCode());

            TextView postInfo = findViewById(R.id.tv_post);
            postInfo.setText(data.getPost());

            TextView additionalInfo = findViewById(R.id.reservations_title);
            additionalInfo.setText(getString(R.string.reservations));

            if (!StringUtils.isEmptyOrNull(data.getCountryCode())) {

                String mCountryCode = data.getCountryCode().trim();

                if (!StringUtils.isEmptyOrNull(mCountryCode)) {

                    String countryCode = mCountryCode.toLowerCase();

                    findViewById(R.id.ll_contry).setVisibility(View.VISIBLE);

                    // flag drawables are named after the lower-case country code
                    String resource = "@drawable/" + countryCode;
                    // A code without a matching drawable gives identifier 0, and getDrawable then
                    // throws; the inner catch keeps the rest of the header filled in.
                    int identifier = getResources().getIdentifier(resource, null, getPackageName());

                    try {
                        if (!StringUtils.isEmptyOrNull(data.getCountryName())) {
                            TextView countryName = findViewById(R.id.tv_country_name);
                            countryName.setText(data.getCountryName());
                        }

                        Drawable drawable = ContextCompat.getDrawable(mContext, identifier);
                        ImageView flagImage = findViewById(R.id.iv_country_flag);
                        flagImage.setImageDrawable(drawable);

                    } catch (Exception e) {
                        AppLog.error(e);
                    }
                }
            }

            // Despite the names, true means the data is present, so the icon and colour change
            // when it is missing.
            boolean noReservations = hasUserInfo(data);
            if (!noReservations) {
                findViewById(R.id.iv_user_info).setVisibility(View.GONE);
            }

            boolean noResult = hasAdditionalInfo(data);
            if (!noResult) {
                TextView infoText = findViewById(R.id.tv_additional_info);
                infoText.setTextColor(ContextCompat.getColor(mContext,
                        R.color.darkish_purple_disabled));
            }

            findViewById(R.id.ll_guest_name).setOnClickListener(v -> onGuestActionClick(data, v));

            findViewById(R.id.ll_additional_info).setOnClickListener(v -> onGuestRemoveClick(data, v));

            List<GuestDataItem> additional = new ArrayList<>(1);
            GuestDataItem guestData = chatDataMapper.buildReservationItem(data);

            additional.add(guestData);
            GuestListClickAdapter clickAdapter = new GuestListClickAdapter(mContext, additional, this);
            additionalInfoList = findViewById(R.id.rv_reservations);
            additionalInfoList.setLayoutManager(new LinearLayoutManager(this,
                    LinearLayoutManager.HORIZONTAL, false));
            additionalInfoList.setAdapter(clickAdapter);
            additionalInfoList.s1(0);

        } catch (Exception e) {
            AppLog.error(e);
        }
    }


    private void resetPanelLayout() {

        // Three equal weights of 1 share the bar among the three remaining buttons, after the
        // extra and optional ones are hidden.
        binding.actionsBar.setWeightSum(3.0f);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) binding.actionsBar.getLayoutParams();
        layoutParams.weight = 1.0f;

        binding.actionPrimary.setLayoutParams(layoutParams);
        binding.actionTertiary.setLayoutParams(layoutParams);
        binding.actionSecondary.setLayoutParams(layoutParams);

        binding.actionExtra.setVisibility(View.GONE);
        binding.actionOptional.setVisibility(View.GONE);

        binding.signIcon.setImageResource(R.drawable.icn_sign);
        binding.editIcon.setImageResource(R.drawable.los_edit);
    }

    private void assignToUser(String userId) {

        try {
            JSONObject object = new JSONObject();
            object.put("assignedUserId", userId);

            JSONArray r = new JSONArray();
            r.put(requestData.getRequestId());
            object.put("requests", r);

            // Only a schedule type of exactly "0", ignoring case, is assigned at once with code
            // 570; any other value, including empty, goes through the confirmation dialog.
            boolean isScheduled = !StringUtils.isEmptyOrNull(requestData.getScheduleType()) &&
                    requestData.getScheduleType().equalsIgnoreCase("0");

            if (isScheduled) {

                showProgress(getResources().getString(R.string.pls_wait));
                object.put("assignBatch", false);
                ApiClient.getInstance(mContext).assignScheduledRequests(570, object, apiCallback);
            } else {

                showAssignDialog(object);
            }

        } catch (JSONException e) {
            AppLog.error(e);
        }
    }

    private void onDeleteClick(View view) {
        deleteRequest(false);
    }

    private void updateEditButtonIcon(int mode) {
        // Mode 1 always shows the plain edit icon. Other modes show los_edit once the chat has
        // loaded, and the active icon before that.
        int icon = mode == 1 ? R.drawable.ic_icn_edit
                : isChatLoaded ? R.drawable.los_edit : R.drawable.ic_icn_edit_active;
        binding.editIcon.setImageResource(icon);
    }
}

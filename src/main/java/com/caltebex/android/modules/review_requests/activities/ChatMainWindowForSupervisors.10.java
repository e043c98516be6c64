package com.caltebex.android.modules.review_requests.activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;

import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import com.caltebex.android.R;
import com.caltebex.android.modules.check_list.activities.CheckListListingActivity;
import com.caltebex.android.utilities.custom_views.HorizontalListView;
import com.elrevio.messageboxcore.apis_new.modules.requests.request_update_response.RequestUpdateResponse;
import com.elrevio.messageboxcore.apis_new.modules.scheduled_request.scheduled_request_update_response.ScheduledRequestUpdateResponse;
import com.elrevio.messageboxcore.apis_new.modules.scheduled_request.un_park_response.UnParkResponse;
import com.elrevio.messageboxcore.db.model.ChatSummary;
import com.elrevio.messageboxcore.models.ChatItem;
import com.elrevio.messageboxcore.preferences.AppPreferences;
import com.elrevio.messageboxcore.preferences.AppPreferences2;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.gson.Gson;

import adapters.ChatAdapter;
import adapters.MentionStaffAdapter;
import app.api.ApiListener;
import ui2.BaseActivity;
import callbacks.ChatActionListener;
import app.callbacks.ChatEventListener;
import app.callbacks.ConfirmListener;
import app.callbacks.ErrorCallback;
import app.callbacks.PairListener;
import app.callbacks.ResponseCallback;
import app.callbacks.RetryListener;
import app.callbacks.SubmitListener;
import app.chat3.ChatHelper;
import app.checklist.api.ChecklistService;
import app.databinding.ChatActivitySupervisorBinding;
import app.databinding.ChatInputBaseBinding;
import app.guestinfo.listeners.PageChangeListener;
import mention.MentionHelper;
import app.translate.request.TranslationRequest;
import requests.ServiceRequestApi;
import app.chat.response.MessageResponse;
import tasks.DbInsertTask;
import app.chat.mention.DialogHelper2;
import app.util.AppLog;
import app.util.ChatTextUtils;
import app.util.ConfigurationQueries;
import app.util.NetworkUtils;
import app.util.StringUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import org.json.JSONException;
import org.json.JSONObject;

public class ChatMainWindowForSupervisors extends BaseActivity implements ChatActionListener, RetryListener, PairListener, ErrorCallback, ChatEventListener, ResponseCallback,
        ConfirmListener, SubmitListener, ApiListener, PageChangeListener, MentionStaffAdapter.MentionListener {
    public static ChatEventListener activeListener;
    public static SubmitListener sharedListener;
    public static String chatId = "";
    MentionStaffAdapter assetAdapter;
    RecyclerView assetRecycler;
    boolean busy;
    ChatActivitySupervisorBinding binding;
    ChatInputBaseBinding chatBinding;
    TranslationRequest requestData;
    private List chatItems;
    public HorizontalListView assetsList;
    public ChatAdapter chatAdapter;
    String chatType;
    BottomSheetBehavior assetsSheet;
    ProgressBar assetProgress;
    ProgressBar faultProgress;
    ChatHelper chatDataMapper;
    androidx.activity.result.c_2 activityLauncher;
    PopupWindow mentionPopup;
    RecyclerView chatRecycler;
    String defaultSelectionId = "-1";
    private Context context;
    private MentionHelper assignDialog;
    private int lastVisiblePosition;
    private ApiListener apiCallback;
    private int viewMode = 1;
    private MentionHelper chatMeta;
    private Drawable placeholderDrawable;
    private String butlerUserId;
    private ArrayList selectedImageIds = new ArrayList<>();
    private ArrayList selectedImagePaths = new ArrayList<>();

    private boolean allowActions = true;

    int assetSearchCount;
    int anchorOffset;
    String mediaType;

    /**
     * A position of -1 or less means nothing is removed; otherwise the item at position, typically
     * a loading placeholder, is dropped before older items go in at index 0.
     */
    private void prependChatItems(int position, List list) {
        if (position > -1) {
            chatItems.remove(position);
        }
        chatItems.addAll(0, list);
        if (chatAdapter != null) {
            chatAdapter.notifyDataSetChanged();
        }
        // Scrolls up 100 px over 300 ms so the user sees that older items were added above.
        binding.rvChat.smoothScrollBy(0, -100, null, 300);
    }

    private void setupDrawerListener() {
        binding.drawerLayout.a(new DrawerLayout.e_2() {
            @Override
            public void a(int newState) {
            }

            @Override
            public void b(View drawerView, float slideOffset) {
            }

            @Override
            public void c(View drawerView) {
            }

            @Override
            public void d(View drawerView) {
                // Scroll RecyclerView to top
                if (chatRecycler != null) {
                    chatRecycler.s1(0);
                }
            }
        });
    }

    private void setupClickListeners() {
        chatBinding.inputActionsLayout.setVisibility(View.VISIBLE);
        chatBinding.btnToggleInput.setOnClickListener(this::toggleChatInput);
        binding.btnSendRemarks.setOnClickListener(this::sendRemarks);
    }

    private void handleUnParkResponse(JSONObject resultJson) {
        hideProgress();
        UnParkResponse response = new Gson().fromJson(resultJson.toString(), UnParkResponse.class);

        if (response.getStatus().equalsIgnoreCase("success")) {
            new DbInsertTask(context, "deleteScheduledRequest", requestData.getText(), this::onRequestUnparked).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            DialogHelper2.create(context).showMessage(getResources().getString(R.string.filed_unpark));
        }
    }

    private void handleParkAction(int type) {
        if (type == 1) deleteRequest(false);
        else if (type == 2) deleteRequest(true);
    }

    private void refreshSupervisorCount() {
        int val = ConfigurationQueries.checkCategoryAllowed(context, ConfigurationQueries.CODE_EIGHTEEN, requestData.getTag(), requestData.getOutputFormat());
        // The configuration query runs off the UI thread; the result is applied only while the
        // activity is still alive.
        if (!isFinishing() && !isDestroyed()) {
            runOnUiThread(() -> applySupervisorCount(val));
        }
    }

    private void onChatListLoaded(List list) {
        binding.swipeRefresh.setRefreshing(false);
        // A page shorter than 25 items is taken to mean no more history, so pull-to-refresh is
        // switched off to stop further loads.
        if (list.size() < 25) {
            binding.swipeRefresh.setEnabled(false);
        }
    }

    private void setupKeyboardHandling() {
        binding.rootLayout.getViewTreeObserver().addOnGlobalLayoutListener(this::updateKeyboardVisibility);

        // hide keyboard initially
        InputMethodManager inputMethodManager = (InputMethodManager) getApplicationContext().getSystemService(INPUT_METHOD_SERVICE);
        Objects.requireNonNull(inputMethodManager).hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    private void updateActionButtons() {
        LinearLayout.LayoutParams params;
        // Four actions share the row equally: a weight sum of 4 with each weight set to 1.
        binding.actionsLayout.setWeightSum(4.0F);
        params = (LinearLayout.LayoutParams) binding.actionsLayout.getLayoutParams();
        params.weight = 1.0F;
        binding.assignAction.setLayoutParams(params);
        binding.parkAction.setLayoutParams(params);
        binding.deleteAction.setLayoutParams(params);
        binding.editAction.setLayoutParams(params);
        binding.singleAction.setVisibility(View.GONE);

        // "1" marks the parked state and shows the unpark icon; any other value is reset to "0"
        // and treated as not parked.
        if (defaultSelectionId.equals("1")) {
            binding.ivPark.setImageResource(R.drawable.ic_icn_unpark);
            binding.ivDelete.setImageResource(R.drawable.ic_icn_trash);
        } else {
            defaultSelectionId = "0";
            binding.ivPark.setImageResource(R.drawable.ic_icn_park);
            int val = ConfigurationQueries.checkCategoryAllowed(context, ConfigurationQueries.CODE_SIXTEEN, requestData.getTag(), requestData.getOutputFormat());
            // A query result of 1 shows the plain trash icon; any other value shows the active
            // one.
            binding.ivDelete.setImageResource(val == 1 ? R.drawable.ic_icn_trash : R.drawable.ic_icn_trash_active);
        }

        // Users in groups 15 or 17 always get the plain trash icon, which overrides the choice
        // above.
        if (AppPreferences2.getInstance(context).isUserGroup15Or17()) {
            binding.ivDelete.setImageResource(R.drawable.ic_icn_trash);
        }

        // Group 3 users get fixed icons. Otherwise the edit icon depends on a category permission
        // check, where 1 selects the plain icon.
        boolean isGroup3 = AppPreferences2.getInstance(context).isUserGroup3();
        if (isGroup3) {

            binding.ivAssign.setImageResource(2131230894);
            binding.ivEdit.setImageResource(R.drawable.ic_icn_edit);

            binding.ivDelete.setImageResource(R.drawable.ic_icn_trash);

        } else {
            binding.ivAssign.setImageResource(R.drawable.ic_assign_activte);

            int val = ConfigurationQueries.checkCategoryAllowed(context, ConfigurationQueries.CODE_SIX, requestData.getTag(), requestData.getOutputFormat());
            binding.ivEdit.setImageResource(val == 1 ? R.drawable.ic_icn_edit : R.drawable.ic_icn_edit_active);

        }
    }

    private void handleRequestUpdate(JSONObject resultJson) {
        hideProgress();
        RequestUpdateResponse response = new Gson().fromJson(resultJson.toString(), RequestUpdateResponse.class);
        if (response.getStatus().equalsIgnoreCase("success")) {
            DialogHelper2.create(context).showImportantMessage(getString(R.string.requst_updated));
            if (response.getResult().getData() != null) appendUpdateResult(response.getResult(), chatId);
            // After a successful update, an expanded assets sheet is collapsed and the selection
            // is cleared so stale choices don't remain.
            if (assetsSheet.u0() == BottomSheetBehavior.STATE_EXPANDED) {
                assetsSheet.X0(BottomSheetBehavior.STATE_COLLAPSED);
                resetAssetSelection();
            }
        }
    }

    private void restoreScrollPosition() {
        // Restores the position only while it still exists in the adapter, so a shrunken list
        // cannot throw.
        if (chatAdapter.getItemCount() > lastVisiblePosition) {
            Objects.requireNonNull(binding.rvChat.getLayoutManager()).K1(lastVisiblePosition);
        }
    }

    private void hideResetPanel(View view) {
        binding.resetPanel.setVisibility(View.GONE);
        hideKeyboard();
    }

    private void removeChatItem(int position) {
        chatAdapter.k(position);
    }

    private void setupAttachmentPopup() {
        assignDialog = new MentionHelper.Builder(context, chatBinding.etMessage).setColor(R.color.gmm_purple).setLimit(20).setOnMentionListener(this::onChatMentionQuery).setOnToggleListener(this::onChatMentionToggle).build();
    }

    private void setupMentionLayout() {
        // When actions are disabled the whole row is hidden and no layout or permission work is
        // done.
        if (!allowActions) {
            binding.actionsLayout.setVisibility(View.GONE);
            return;
        }
        // Single-action mode puts one button across the full row, and the edit state is refreshed
        // in the background.
        binding.actionsLayout.setWeightSum(1.0F);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) binding.actionsLayout.getLayoutParams();
        params.weight = 1.0F;
        binding.singleAction.setLayoutParams(params);

        binding.assignAction.setVisibility(View.GONE);
        binding.parkAction.setVisibility(View.GONE);
        binding.deleteAction.setVisibility(View.GONE);
        binding.editAction.setVisibility(View.GONE);
        getBackgroundExecutor().execute(this::refreshEditState);
    }

    private void handleUpdateResponse2(JSONObject resultJson) {

        // viewMode 2 reads the scheduled-request response shape; any other mode reads the regular
        // request response. The notes loader is hidden on both success and failure.
        if (viewMode == 2) {
            ScheduledRequestUpdateResponse response = new Gson().fromJson(resultJson.toString(), ScheduledRequestUpdateResponse.class);
            if (response.getStatus().equalsIgnoreCase("success")) {
                binding.notesLoader.setVisibility(View.GONE);
                DialogHelper2.create(context).showImportantMessage(getString(R.string.notes_submit_success));
                // Clicking the toggle closes the notes input after a successful submit.
                chatBinding.btnToggleInput.performClick();
                if (response.getResult().getChatData() != null)
                    appendChatItems(response.getResult().getChatData(), chatId);
            } else binding.notesLoader.setVisibility(View.GONE);
        } else {

            RequestUpdateResponse response = new Gson().fromJson(resultJson.toString(), RequestUpdateResponse.class);
            if (response.getStatus().equalsIgnoreCase("success")) {
                binding.notesLoader.setVisibility(View.GONE);
                DialogHelper2.create(context).showImportantMessage(getString(R.string.notes_submit_success));
                chatBinding.btnToggleInput.performClick();
                if (response.getResult().getData() != null)
                    appendUpdateResult(response.getResult(), chatId);
            } else binding.notesLoader.setVisibility(View.GONE);
        }
    }

    private void scrollToBottom2() {
        // With an empty adapter this scrolls to -1.
        Objects.requireNonNull(binding.rvChat.getLayoutManager()).K1(chatAdapter.getItemCount() - 1);
    }

    private void submitReset(View view) {
        String time = binding.etResetTime.getText().toString();
        String reason = binding.etResetReason.getText().toString();
        // Time and reason must be non-blank, and the network must be up, before the reset call
        // goes out; the user gets a message for each failed check.
        if (StringUtils.isEmptyOrNull(time.trim())) {
            DialogHelper2.create(context).showMessage(getString(R.string.reset_time_required));
            return;
        }
        if (StringUtils.isEmptyOrNull(reason.trim())) {
            DialogHelper2.create(context).showMessage(getString(R.string.reset_reason_required));
            return;
        }
        if (!NetworkUtils.getInstance(getApplicationContext()).isConnected()) {
            DialogHelper2.create(context).showPlainMessage(getResources().getString(R.string.internet_not_available));
            return;
        }
        JSONObject object = new JSONObject();
        try {
            object.put("resetCounter", time);
            object.put("resetReason", reason);
            object.put("serviceRequestStatus", "reset");
        } catch (JSONException e) {
            AppLog.logException(e);
        }
        showProgress();
        // Reset is sent through deleteServiceRequest with status "reset"; the result comes back as
        // request code 0x23e (574).
        ServiceRequestApi.create(context).deleteServiceRequest(requestData.getText(), 0x23e, object, apiCallback);
    }

    private void handleAcceptResult(MessageResponse response, String chatId) {
        hideProgress();
        // Accepting sets priority to 1 before the new chat items are mapped, so the mapping sees
        // the accepted state.
        requestData.setPriority(1);
        appendChatItems(chatDataMapper.toChatItems(response, requestData), requestData.getSessionId());

        DialogHelper2.create(context).showImportantMessage(getString(R.string.accept_sucess));

    }

    private void setupMentionPopup() {
        mentionPopup = new PopupWindow(this);
        View popupView = LayoutInflater.from(this).inflate(R.layout.popup_layout_mention, (ViewGroup) binding.o(), false);
        mentionPopup.setContentView(popupView);
        mentionPopup.setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(context, android.R.color.transparent)));

        assetRecycler = popupView.findViewById(R.id.rv_list);
        assetRecycler.setLayoutManager(new LinearLayoutManager(context));
        mentionPopup.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // A fixed height of 500 px is used for the mention popup.
        mentionPopup.setHeight(500);
        chatMeta = new MentionHelper.Builder(context, binding.etNotes).setColor(R.color.gmm_purple).setLimit(20).setOnMentionListener(this::onNotesMentionQuery).setOnToggleListener(this::onNotesMentionToggle).build();

        binding.etNotes.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String input = binding.etNotes.getText().toString();
                if (!input.isEmpty()) {
                    String lastChar = ChatTextUtils.lastCharacter(input);
                    // The popup opens whenever the text ends in "@", and the adapter filter is
                    // cleared so the full staff list is shown.
                    if (lastChar.length() == 1 && lastChar.equalsIgnoreCase("@")) {
                        showMentionPopup();
                        if (assetAdapter != null) {
                            assetAdapter.getFilter().filter("");
                        }
                    }
                }
            }
        });
    }

    public void copyStreamToFile(InputStream in, File dst) throws IOException {
        try (OutputStream out = Files.newOutputStream(dst.toPath())) {
            byte[] buf = new byte[1024];
            int n;
            // Stops only when read returns 0 or less, so a stream that ends yields -1 and exits; a
            // read of 0 bytes also ends the copy early. The output stream closes through
            // try-with-resources even if a write throws.
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
        }
    }

    @Override
    public void onResponse(int requestId, JSONObject requestData, JSONObject resultJson) {
        // A response can arrive after the activity is gone; touching views then would act on a
        // dead window, so only the progress indicator is cleared.
        if (isDestroyed()) {
            hideProgress();
            return;
        }
        // Dispatches each successful response by its request code
        switch (requestId) {
            case 507:
                onChecklistLoaded(resultJson);
                break;
            case 537:
                handleHistoryResponse(resultJson);
                break;
            case 538:
                handleGuestInfoResponse(resultJson);
                break;
            case 544:
                handleRequestResult(requestData, resultJson);
                break;
            case 545:
                handleStatusUpdateResponse(resultJson);
                break;
            case 550:
                handleAssignResponse(resultJson);
                break;
            case 554:
                handleCloseResponse(resultJson);
                break;
            case 559:
                handleEscalateResponse(resultJson);
                break;
            case 562:
                handleAssetsResponse(resultJson);
                break;
            case 563:
                handleDetailsResponse(resultJson);
                break;
            case 564:
                handleRequestUpdate(resultJson);
                break;
            case 565:
                handleAcceptResponse(resultJson);
                break;
            case 566:
                handleUpdateResponse2(resultJson);
                break;
            case 567:
                handleSendMessageResponse(resultJson);
                break;
            case 568:
                handleDeleteResponse(requestData, resultJson);
                break;
            case 569:
                handleUnParkResponse(resultJson);
                break;
            case 570:
                handleReassignResponse(resultJson);
                break;
            case 571:
                handleParkResponse(resultJson);
                break;
            case 572:
                handleScheduleResponse(resultJson);
                break;
            case 574:
                handleResetResponse(resultJson);
                break;
            case 583:
                handleReassignRequestResponse(requestData, resultJson);
                break;
            case 584:
                handleReassignStaffResponse(requestData, resultJson);
                break;
            case 585:
                handleReassignConfirmResponse(resultJson);
                break;
            case 594:
                handlePriorityResponse(resultJson);
                break;
            case 602:
                handleChecklistUpdateResponse(resultJson);
                break;
            case 605:
                handleReopenResponse(resultJson);
                break;
            case 623:
                handleUploadResponse(requestData, resultJson);
                break;
            default:
                break;
        }
    }

    public void resetChatView() {
        chatBinding.imagePreviewLayout.setVisibility(View.GONE);
        chatBinding.rvSelectedImages.setVisibility(View.GONE);
        chatBinding.inputLayout.setVisibility(View.VISIBLE);
        selectedImageIds.clear();
        selectedImagePaths.clear();
    }

    @Override
    public void onPairSelected(String event, String jsonObj) {
        try {
            int status;
            JSONObject result = new JSONObject(jsonObj);
            int outcome = result.optInt("result", 1);

            // A result of 0 maps to send status 3 and any other value, including a missing field
            // (default 1), maps to status 1.
            if (outcome == 0) status = 3;
            else status = 1;

            JSONObject eventJson = new JSONObject(event);
            String type = eventJson.optString("eventname", "");

            if (type.equalsIgnoreCase("agentToButlerSup")) {

                String msgId = eventJson.optString("messageid", "");
                int pos = -1;

                // Searches from the newest item backwards because the acknowledged message is most
                // likely recent; only the first match is updated.
                for (int i = chatItems.size() - 1; i >= 0; i--) {
                    ChatItem item = (ChatItem) chatItems.get(i);
                    if (msgId.equalsIgnoreCase(item.getMessageId())) {
                        item.setSend_status(status);
                        pos = i;
                        break;
                    }
                }

                // pos stays -1 when no message matches, and that value is still passed on to
                // refreshAdapterAt.
                int finalPos = pos;
                // The event may arrive off the main thread, so the adapter refresh is posted to
                // the UI thread.
                runOnUiThread(() -> refreshAdapterAt(finalPos));

            } else {
                // Any other event name is treated as the request being reassigned away: updates
                // stop and the screen closes after the user acknowledges.
                stopChatUpdates();
                hideProgress();
                DialogHelper2.create(context)
                        .showActionMessage(getString(R.string.request_reaasined), this::returnResultAndFinish);
            }
        } catch (JSONException e) {
            AppLog.logException(e);
        }
    }

    @Override
    public void onNetworkError(int requestId, JSONObject result) {
        switch (requestId) {
            case 538:
                findViewById(R.id.pb_guest_loader).setVisibility(View.GONE);
                break;
            case 544:
                handleRequestFailure(result);
                break;
            case 550:
                // assetSearchCount counts outstanding 550 requests; the spinner hides only when
                // the last one fails or returns, so two pending calls need two decrements before
                // it disappears.
                if (--assetSearchCount == 0) {
                    assetProgress.setVisibility(View.GONE);
                }
                hideProgress();
                DialogHelper2.create(context).showMessage(getResources().getString(R.string.network_failure_msg));
                break;
            case 562:
                // anchorOffset works as a pending-call counter for 562 requests, the same way
                // assetSearchCount does for 550.
                if (--anchorOffset == 0) {
                    faultProgress.setVisibility(View.GONE);
                }
                hideProgress();
                DialogHelper2.create(context).showPlainMessage(getResources().getString(R.string.network_failure_msg));
                break;
            case 567:
                binding.etNotes.setEnabled(true);
                binding.notesLoader.setVisibility(View.GONE);
                break;

            default:
                hideProgress();
                DialogHelper2.create(context).showMessage(getResources().getString(R.string.network_failure_msg));
                break;
        }
    }

    @Override
    public void onConfirm(String eventName, String eventArgs) {
    }

    public void openSelectButlers() {
        // Group 4 users cannot open the butler selection. The result comes back under request code
        // 4002.
        if (AppPreferences2.getInstance(context).getUserGroup() != 4) {
            Bundle bundle = new Bundle();
            Intent selectedButler = new Intent(this, SelectButlers.class);
            bundle.putSerializable("chat_category_id", requestData.getOutputFormat());
            bundle.putSerializable("serviceAreaId", requestData.getServiceAreaId());
            bundle.putSerializable("chat_location_id", requestData.getTag());
            // A busy request sends the HK flag; the all-runner flag is sent only when the request
            // is not busy.
            if (busy) {
                bundle.putSerializable("IS_HK_REQUEST", "true");
            } else if (AppPreferences.getInstance(context).getAllRunnerFlag() == 1) {
                bundle.putSerializable("all_runner_flag", "1");
            }
            selectedButler.putExtras(bundle);
            startActivityForResult(selectedButler, 4002);
        }
    }

    public void openChecklist(String checklistName, String mCheckListId, String checklistType, ChatSummary chatSummaryObject) {
        // With no checklist name, the checklist is fetched first (code 507) instead of opening a
        // screen.
        if (StringUtils.isEmptyOrNull(checklistName)) {
            showProgressMessage(context.getResources().getString(R.string.pls_wait));
            ChecklistService.getInstance(context).requestChecklist(507, requestData.getText(), mCheckListId, null, apiCallback);
            return;
        }

        Intent intent = null;
        // Closed requests, summaries without a chat id, priority 1, or user id "1" open the
        // read-only listing; all others open the scanner.
        if ((requestData.getOutputPath() != null && requestData.getOutputPath().equalsIgnoreCase("Closed")) || StringUtils.isEmptyOrNull(chatSummaryObject.getChatId())
                || chatSummaryObject.getPriority() == 1 || chatSummaryObject.getUserId().equalsIgnoreCase("1")) {
            intent = new Intent(this, CheckListListingActivity.class);
        } else {
            intent = new Intent(this, ChecklistScanner.class);
        }
        intent.putExtra("checkListId", mCheckListId);
        intent.putExtra("requestid", requestData.getText());
        // Opens in Butler mode only when this user accepted the request, the checklist type is "1"
        // and the user has a butler or group-3 role.
        if (requestData.getModel() != null && requestData.getModel().equalsIgnoreCase(butlerUserId) && checklistType.equalsIgnoreCase("1") && (AppPreferences2.getInstance(context).isButlerRole() || AppPreferences2.getInstance(context).isUserGroup3())) {
            intent.putExtra("type", "Butler");

        } else {
            intent.putExtra("type", "Supervisor");
        }

        intent.putExtra("mAcceptedUserId", requestData.getModel());
        intent.putExtra("mCategoryId", requestData.getOutputFormat());
        intent.putExtra("mCompanyId", requestData.getUserAgent());
        intent.putExtra("chatID", chatId);
        intent.putExtra("mCustomerChatId", requestData.getRegion());
        intent.putExtra("mRequestType", requestData.getRequestType());
        intent.putExtra("targetuserid", requestData.getModel());
        intent.putExtra("mCompanyLocationId", requestData.getTag());
        intent.putExtra("serviceAreaId", requestData.getServiceAreaId());
        intent.putExtra("barcode", chatSummaryObject.getChatId());
        startActivity(intent);
    }

    @Override
    public void onErrorResponse(int requestId, JSONObject requestData, int code, String reason) {
        hideProgress();
        // hideProgress has already run for every code, so the cases below only handle
        // code-specific views and messages.
        switch (requestId) {
            case 538:
                findViewById(R.id.pb_guest_loader).setVisibility(View.GONE);
                return;
            case 544:
                handleRequestFailure(requestData);
                return;
            case 550:
                // Same counter rule as in onNetworkError: the spinner for 550 hides only once the
                // count reaches zero.
                if (--assetSearchCount == 0) {
                    assetProgress.setVisibility(View.GONE);
                }
                DialogHelper2.create(context).showPlainMessage(getResources().getString(R.string.server_error));
                return;
            case 562:
                // Mirrors the 562 counter handling in onNetworkError so both failure paths keep
                // the count in step.
                if (--anchorOffset == 0) {
                    faultProgress.setVisibility(View.GONE);
                }
                DialogHelper2.create(context).showPlainMessage(getResources().getString(R.string.server_error));
                return;
            case 565:
                handleErrorResponse(reason);
                return;
            case 570:
            case 585:
                DialogHelper2.create(context).showMessage(getString(R.string.could_not_reassign));
                return;
            case 567:
                binding.etNotes.setEnabled(true);
                binding.notesLoader.setVisibility(View.GONE);
                return;
            case 568:
                DialogHelper2.create(context).showMessage(getResources().getString(R.string.failure_deleted));
                return;
            case 583:
            case 584:
                DialogHelper2.create(context).showMessage(getString(R.string.invalid_response));
                return;
            default:
                DialogHelper2.create(context).showMessage(getResources().getString(R.string.network_failure_msg));
        }
    }

}

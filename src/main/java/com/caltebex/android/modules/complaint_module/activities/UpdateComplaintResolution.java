/*
 * Drives a screen for updating the resolution of an existing request: cost, service recovery,
 * resolution text with @mentions, and a collapsible history of the earlier resolution. onCreate
 * reads ids from the intent and starts three calls: 594 for the recovery catalogue, 560 for the
 * request details and 602 for mentionable users. onResponse tells the replies apart by those ids,
 * and all of them write into the shared ResolutionState in whatever order they return. Recovery
 * picks come back from RecoveryListingActivity through recoveryLauncher and mark catalogue items
 * as selected. Saving sends call 561; on success the returned chat messages are stored locally,
 * and the screen closes once the user confirms.
 */
package com.caltebex.android.modules.complaint_module.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.content.ContextCompat;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.caltebex.android.R;

import com.elrevio.messageboxcore.apis_new.modules.requests.request_details.RequestDetails;
import com.elrevio.messageboxcore.apis_new.modules.requests.request_update_response.RequestUpdateChatDataItem;
import com.elrevio.messageboxcore.apis_new.modules.requests.request_update_response.RequestUpdateChatResult;
import com.elrevio.messageboxcore.apis_new.modules.requests.request_update_response.RequestUpdateResponse;

import com.google.gson.Gson;

import adapters.MentionStaffAdapter;

import app.api.ApiListener;

import ui2.BaseActivity;

import app.catalog.CatalogItem;
import app.catalog.CatalogResponse;

import app.chat.ChatMessage;
import app.chat.ChatMessageWriter;

import app.databinding.RecoveryHistoryBaseBinding;

import app.chat.mention.DialogHelper2;

import app.chat4.RequestManager;

import mentions.Mention;

import mentions.MentionItem;
import mentions.MentionResponse;

import mentions.MentionHelper;

import requests.ServiceRequestApi;

import app.background.MessageBoxStore;

import app.util.AppLog;
import app.util.ChatTextUtils;
import app.util.NetworkUtils;
import app.util.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own ApiListener. callback is this activity, so every reply to the calls it starts
 * lands in onResponse or one of the error methods.
 */
public class UpdateComplaintResolution extends BaseActivity implements ApiListener {
    RecoveryHistoryBaseBinding binding;
    ApiListener callback;
    Context context;
    /**
     * Users from the 602 reply. The mention adapter filters over this list.
     */
    ArrayList mentionList;
    MentionStaffAdapter mentionAdapter;
    RecyclerView mentionRecycler;
    ResolutionState state;
    private MentionHelper mentionHelper;
    PopupWindow mentionPopup;
    HashMap chatMeta;
    /**
     * Registered as a field initializer, so registration happens before the activity starts, as
     * the Activity Result API requires. Results pass through forwardRecoveryResult to
     * onRecoveryResult.
     */
    ActivityResultLauncher recoveryLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
            result -> UpdateComplaintResolution.forwardRecoveryResult(this, result));

    /**
     * Mutable state shared by the network callbacks and the recovery picker. serviceItems holds
     * the CatalogItem objects from 594 and recoveryList the selected recovery ids.
     * hasMultipleRecoveries chooses between catalogue selection and the free-text recovery field.
     */
    class ResolutionState {
        ArrayList serviceItems;
        public ArrayList recoveryList;
        boolean hasMultipleRecoveries;
        /**
         * Replaces requestId as the target of the update when requestStatus is 3.
         */
        String closedRequestId;
        public String costRecovery;
        String locationId;
        public String requestId;
        int requestStatus;
    }

    private void bindClickListeners() {
        binding.requestCancelIcon.setOnClickListener(view -> {
            UpdateComplaintResolution.this.onBackClicked(view);
        });

        binding.resolutionReadMoreText.setOnClickListener(view -> {
            UpdateComplaintResolution.this.onToggleDetailsClicked(view);
        });

        binding.saveButton.setOnClickListener(view -> {
            UpdateComplaintResolution.this.onSubmitClicked(view);
        });

        binding.serviceRecoveryText.setOnClickListener(view -> {
            UpdateComplaintResolution.this.onChooseRecoveryClicked(view);
        });

    }

    /**
     * Static bridge used by the launcher lambda; it only forwards the result.
     */
    public static void forwardRecoveryResult(UpdateComplaintResolution activity, ActivityResult result) {

        activity.onRecoveryResult(result);

    }


    private void onDoneClicked(View view) {

        finish();

    }

    private void onMentionSelected(MentionItem selectedItem) {
        if (chatMeta == null) {
            chatMeta = new HashMap();
        }
        dismissMentionPopup();
        if (selectedItem != null) {
            Mention mention = new Mention();
            mention.setText("@" + selectedItem.getName());
            mentionHelper.insertMention(mention);
            chatMeta.put("@" + selectedItem.getName(), selectedItem.getId());
        }
    }

    private void onBackClicked(View view) {

        finish();
    }

    private void onToggleDetailsClicked(View view) {

        toggleReadMore();

    }

    private void onSubmitClicked(View view) {

        submitUpdate();

    }

    private void onChooseRecoveryClicked(View view) {

        openRecoveryListing();

    }

    /**
     * Cancelled picks are ignored, so the current selection stays unchanged.
     */
    private void onRecoveryResult(ActivityResult result) {
        if (result.getResultCode() == Activity.RESULT_OK) {
            applyRecoveryIntent(result.getData());
        }

    }

    /**
     * A non-null query shows the popup and filters the adapter, and the filter callback closes the
     * popup again if nothing matches. A null query closes it. Until the 602 reply creates the
     * adapter, the popup opens without filtering.
     */
    private void onMentionQuery(String query) {
        if (query != null) {
            showMentionPopup();
            if (mentionAdapter != null) {
                mentionAdapter.getFilter().filter(query, count -> {
                    if (mentionAdapter.getItemCount() == 0) {
                        dismissMentionPopup();
                    }
                });
            }
        } else {
            dismissMentionPopup();
        }
    }

    private void onMentionVisibilityChanged(boolean isShowing) {
        if (!isShowing) {
            dismissMentionPopup();
        }
    }

    /**
     * Runs posted from showResolutionDetails, after layout, because getLineCount reports 0 before
     * the text is laid out. History longer than two lines is cut to two and the read-more label is
     * shown. Shorter text leaves the label's visibility unchanged.
     */
    private void showReadMoreIfNeeded() {
        if (binding.resolutionHistoryText.getLineCount() > 2) {
            binding.resolutionHistoryText.setMaxLines(2);
            binding.resolutionReadMoreText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Needs setupMentionPopup to have created mentionPopup first.
     */
    private void dismissMentionPopup() {
        mentionPopup.dismiss();
    }

    /**
     * Passes the location, the current cost and the selected ids. The recoveries extra is omitted
     * while nothing is selected. The returned data must carry requestCode "CHOOSE_RECOVERY" for
     * applyRecoveryIntent to use it.
     */
    private void openRecoveryListing() {
        Intent i = new Intent(UpdateComplaintResolution.this, RecoveryListingActivity.class);
        i.putExtra("locationId", state.locationId);
        i.putExtra("cost", state.costRecovery);
        if (state.recoveryList != null) {
            i.putStringArrayListExtra("recoveries", state.recoveryList);
        }
        i.putExtra("requestCode", "CHOOSE_RECOVERY");
        recoveryLauncher.launch(i);
    }

    /**
     * Marks each catalogue item as selected exactly when its id is in recoveryList. It needs both
     * serviceItems from response 594 and a non-null recoveryList. With two matching ids, the label
     * reads as 2 followed by the selected_only text.
     */
    private void updateRecoverySelection() {
        int count = 0;
        Iterator it = state.serviceItems.iterator();
        while (it.hasNext()) {
            CatalogItem item = (CatalogItem) it.next();
            boolean chosen = state.recoveryList.contains(item.getId());
            item.setSelected(chosen);
            if (chosen) {
                count++;
            }
        }
        if (count > 0) {
            binding.serviceRecoveryText.setText(String.format(getString(R.string.d_space_s), Integer.valueOf(count), getResources().getString(R.string.selected_only)));
        } else {
            binding.serviceRecoveryText.setText(getResources().getString(R.string.select_service_recovery));
        }
    }

    /**
     * Builds the mention dropdown and hooks the edit field in two ways. MentionHelper reports
     * query and visibility changes, and a TextWatcher reacts to a typed "@". The RecyclerView
     * created here is where the 602 reply later installs the adapter.
     */
    private void setupMentionPopup() {
        mentionPopup = new PopupWindow(this);
        View layout = LayoutInflater.from(this).inflate(R.layout.popup_layout_mention, null);
        mentionPopup.setContentView(layout);
        mentionPopup.setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(context, android.R.color.transparent)));
        mentionRecycler = (RecyclerView) layout.findViewById(R.id.rv_list);
        mentionRecycler.setLayoutManager(new LinearLayoutManager(context));
        // The popup spans the anchor's full width. The height is a fixed pixel value.
        mentionPopup.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        mentionPopup.setHeight(500);
        mentionHelper = new MentionHelper.Builder(context, binding.resolutionEdit).setHighlightColor(R.color.gmm_purple).setLimit(20).setOnQueryListener(query -> UpdateComplaintResolution.this.onMentionQuery(query)).setOnVisibilityListener(isShowing -> UpdateComplaintResolution.this.onMentionVisibilityChanged(isShowing)).build();
        binding.resolutionEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
                String text = binding.resolutionEdit.getText().toString();
                // Text ending in "@" opens the popup with an empty filter, so every loaded user is
                // listed before any name is typed.
                if (text != null && !text.isEmpty()) {
                    String lastchar = ChatTextUtils.lastCharacter(text);
                    if (lastchar.length() == 1 && lastchar.equalsIgnoreCase("@")) {
                        showMentionPopup();
                        if (mentionAdapter != null) {
                            mentionAdapter.getFilter().filter("");
                        }
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            }
        });
    }

    @Override
    public void onAuthError(int reqId, JSONObject jsonObject, int i, String s) {
    }

    /**
     * History is shown only for non-empty details, but the progress dialog is closed either way.
     * This ends the wait started by loadRequestDetails on the success path.
     */
    private void showResolutionDetails(String details) {
        if (details != null && !details.isEmpty()) {
            binding.recoveryHistoryLayout.setVisibility(View.VISIBLE);

            binding.resolutionHistoryText.setText(details);

            binding.resolutionHistoryText.post(() -> showReadMoreIfNeeded());
        }
        hideProgressDialog();
    }

    /**
     * A reply whose message is "REQUEST_ALREADY_CLOSED" is read from closedRequestData, and any
     * other reply from requestData. In both cases a non-empty single serviceRecovery text selects
     * free-text mode; otherwise a non-empty serviceRecoveryMultiple list selects catalogue mode.
     * If both are empty, the flag keeps the value onCreate took from the stored location setting.
     */
    private void showRequestDetails(RequestDetails details) {
        if (details.getResult().getMessage().equalsIgnoreCase("REQUEST_ALREADY_CLOSED")) {
            state.costRecovery = details.getResult().getClosedRequestData().getCostRecovery();
            binding.costEdit.setText(state.costRecovery);
            state.recoveryList = details.getResult().getClosedRequestData().getServiceRecoveryMultiple();

            showResolutionDetails(details.getResult().getClosedRequestData().getResolutionDetails());
            if (details.getResult().getClosedRequestData().getServiceRecovery() == null || details.getResult().getClosedRequestData().getServiceRecovery().isEmpty()) {
                if (details.getResult().getClosedRequestData().getServiceRecoveryMultiple() == null || details.getResult().getClosedRequestData().getServiceRecoveryMultiple().isEmpty()) {
                } else {
                    state.hasMultipleRecoveries = true;
                    state.recoveryList = details.getResult().getClosedRequestData().getServiceRecoveryMultiple();
                }
            } else {
                state.hasMultipleRecoveries = false;
            }
        } else {
            if (details.getResult().getRequestData().getServiceRecovery() == null || details.getResult().getRequestData().getServiceRecovery().isEmpty()) {
                if (details.getResult().getRequestData().getServiceRecoveryMultiple() == null || details.getResult().getRequestData().getServiceRecoveryMultiple().isEmpty()) {
                } else {
                    state.hasMultipleRecoveries = true;
                    state.recoveryList = details.getResult().getRequestData().getServiceRecoveryMultiple();
                }
            } else {
                state.hasMultipleRecoveries = false;
            }
            // In this branch recoveryList ends as the request's multiple-recovery list, whichever
            // mode was chosen above.
            state.costRecovery = details.getResult().getRequestData().getCostRecovery();
            state.recoveryList = details.getResult().getRequestData().getServiceRecoveryMultiple();
            binding.costEdit.setText(details.getResult().getRequestData().getCostRecovery());
            showResolutionDetails(details.getResult().getRequestData().getResolutionDetails());
        }
        // Catalogue mode hides the text field and locks the cost field, whose value then comes
        // from the recovery picker through applyRecoveryIntent. Free-text mode shows the request's
        // recovery text for editing.
        if (state.hasMultipleRecoveries) {
            binding.serviceRecoveryText.setVisibility(View.VISIBLE);
            binding.serviceRecoveryIcon.setVisibility(View.VISIBLE);
            binding.recoveryEdit.setVisibility(View.GONE);
            binding.costEdit.setEnabled(false);
            updateRecoverySelection();
        } else {
            binding.serviceRecoveryText.setVisibility(View.GONE);
            binding.serviceRecoveryIcon.setVisibility(View.GONE);
            binding.recoveryEdit.setVisibility(View.VISIBLE);
            binding.costEdit.setEnabled(true);
            if (details.getResult().getMessage().equalsIgnoreCase("REQUEST_ALREADY_CLOSED")) {
                binding.recoveryEdit.setText(details.getResult().getClosedRequestData().getServiceRecovery());
            } else {
                binding.recoveryEdit.setText(details.getResult().getRequestData().getServiceRecovery());
            }
        }
    }

    private void showMentionPopup() {
        mentionPopup.showAsDropDown(binding.resolutionEdit);
    }

    /**
     * Applies catalogue mode early, from the stored location setting, before the details reply can
     * change it. showRequestDetails later sets the views for either mode.
     */
    private void initViews() {
        if (state.hasMultipleRecoveries) {
            binding.serviceRecoveryText.setVisibility(View.VISIBLE);
            binding.serviceRecoveryIcon.setVisibility(View.VISIBLE);
            binding.recoveryEdit.setVisibility(View.GONE);
            binding.costEdit.setEnabled(false);
        }
        // underline the read-more label
        TextView textView = binding.resolutionReadMoreText;
        textView.setPaintFlags(textView.getPaintFlags() | 8);
    }

    /**
     * Assembles the update body from the form. In catalogue mode it sends the ids and titles of
     * the selected catalogue items, or "" for each when none is selected. In free-text mode the
     * same text fills both serviceRecovery and serviceRecoveryText. A JSONException is logged, and
     * the partly built body is still sent.
     */
    private void submitUpdate() {
        String recoveryDesc = binding.recoveryEdit.getText().toString();
        String costRecovery = binding.costEdit.getText().toString();
        String resolutionDetails = binding.resolutionEdit.getText().toString();
        JSONArray labels = new JSONArray();
        JSONArray serviceIds = new JSONArray();
        JSONObject request = new JSONObject();
        // Catalogue mode reads its selections from serviceItems, so without the 594 catalogue the
        // save stops with a server error message.
        if (state.hasMultipleRecoveries && state.serviceItems == null) {
            DialogHelper2.create(context).showPlainMessage(getResources().getString(R.string.server_error));
            return;
        }
        try {
            if (state.hasMultipleRecoveries) {
                Iterator<CatalogItem> items = state.serviceItems.iterator();
                while (items.hasNext()) {
                    CatalogItem obj = items.next();
                    if (obj.isSelected()) {
                        serviceIds.put(obj.getId());
                        labels.put(obj.getTitle());
                    }
                }

                request.put("serviceRecovery", serviceIds.length() == 0 ? "" : serviceIds);
                request.put("serviceRecoveryText", labels.length() == 0 ? "" : labels);
            } else {
                request.put("serviceRecoveryText", StringUtils.isEmptyOrNull(recoveryDesc) ? "" : recoveryDesc);
                request.put("serviceRecovery", StringUtils.isEmptyOrNull(recoveryDesc) ? "" : recoveryDesc);
            }

            request.put("costRecovery", StringUtils.isEmptyOrNull(costRecovery) ? "" : costRecovery);
            request.put("resolutionDetails", StringUtils.isEmptyOrNull(resolutionDetails) ? "" : resolutionDetails);
            // Mentions are sent only when at least one was inserted through the popup.
            if (chatMeta != null && !chatMeta.isEmpty()) {
                request.put("chatmeta", ChatTextUtils.addMentionsFromMap(new JSONObject(), resolutionDetails, chatMeta, "resolutionText", false));
            }
        } catch (JSONException e) {
            AppLog.logException(e);
        }
        if (NetworkUtils.getInstance(getApplicationContext()).isNetworkAvailable()) {
            showProgressDialog(getString(R.string.pls_wait));
            // Both branches use tag 561, so onResponse handles either reply the same way. Status 3
            // targets closedRequestId; any other value targets requestId.
            if (state.requestStatus == 3) {
                ServiceRequestApi.create(context).getClosedRequest(state.closedRequestId, 561, request, callback);
            } else {
                ServiceRequestApi.create(context).deleteServiceRequest(state.requestId, 561, request, callback);
            }
        } else {
            DialogHelper2.create(context).showPlainMessage(getResources().getString(R.string.network_failure_msg));
        }
    }

    /**
     * Stores each returned message in the local chat store with fixed values: from-or-me 1,
     * butler-or-customer 0, serial 1, unread, send status 1. When metadata text is present the
     * metadata flag is 1, and eventType is copied if the JSON has it, else "". If that text is not
     * valid JSON, the exception is logged and the message is still inserted with flag 1 but
     * without event type or metadata.
     */
    private void saveChatData(RequestUpdateChatResult result) {
        List<RequestUpdateChatDataItem> chatDataItems = result.getData();
        if (!chatDataItems.isEmpty()) {
            for (RequestUpdateChatDataItem messageItem : chatDataItems) {
                String msgText = messageItem.getChatMessage();
                ChatMessage chatMessage = new ChatMessage();
                chatMessage.setChatId(messageItem.getInternalChatId());
                chatMessage.setMessageId(messageItem.getMessageId());
                chatMessage.setChatMessage(msgText);
                chatMessage.setFromOrMe(1);
                chatMessage.setButlerOrCustomer(0);
                chatMessage.setSerialNo(1);
                chatMessage.setRead(false);
                chatMessage.setSendStatus(1);
                if (!StringUtils.isEmptyOrNull(messageItem.getChatMetaData())) {
                    chatMessage.setMetadataFlag(1);
                    try {
                        JSONObject meta = new JSONObject(messageItem.getChatMetaData());
                        chatMessage.setEventType(meta.has("eventType") ? meta.getString("eventType") : "");
                        chatMessage.setChatMetadata(messageItem.getChatMetaData());
                    } catch (JSONException e) {
                        AppLog.logException(e);
                    }
                } else {
                    chatMessage.setMetadataFlag(0);
                }
                ChatMessageWriter.getInstance(context).insertMessage(chatMessage);
            }
        }
    }

    /**
     * Shows the progress dialog before the 560 call. It is closed in showResolutionDetails, in the
     * error callbacks or in the failure branches of onResponse.
     */
    private void loadRequestDetails() {
        if (NetworkUtils.getInstance(getApplicationContext()).isNetworkAvailable()) {
            showProgressDialog(getString(R.string.pls_wait));
            ServiceRequestApi.create(context).getServiceRequest(560, state.requestId, null, callback);
        } else {
            DialogHelper2.create(context).showPlainMessage(getResources().getString(R.string.network_failure_msg));
        }
    }

    /**
     * Asks for the users of this request and location, filtered by the prefix; onCreate passes "".
     */
    private void loadMentionUsers(String prefix) {
        RequestManager.getInstance(context).getRequestUsers(602, null, state.requestId, state.locationId, prefix, callback);
    }

    /**
     * Every id arrives as a string extra except request_status, which defaults to 0 when absent.
     */
    private void readIntentExtras() {
        state.locationId = getIntent().getStringExtra("location_id");
        state.requestId = getIntent().getStringExtra("request_id");
        state.requestStatus = getIntent().getIntExtra("request_status", 0);
        state.closedRequestId = getIntent().getStringExtra("closed_request_id");
    }

    /**
     * Only "CHOOSE_RECOVERY" results are applied. The returned cost and ids replace the current
     * ones, the cost field is refilled and the catalogue marks are redone. updateRecoverySelection
     * reads serviceItems, so the catalogue must already be loaded.
     */
    private void applyRecoveryIntent(Intent data) {
        switch (data.getStringExtra("requestCode")) {
            case "CHOOSE_RECOVERY":
                state.costRecovery = data.getStringExtra("cost");
                state.recoveryList = data.getExtras().getStringArrayList("recoveries");
                binding.costEdit.setText(state.costRecovery);
                updateRecoverySelection();
                break;
        }
    }

    /**
     * A maximum of exactly 2 lines counts as collapsed and expands to Integer.MAX_VALUE with the
     * read-less label. Any other value collapses back to 2 with the read-more label.
     */
    private void toggleReadMore() {
        if (binding.resolutionHistoryText.getMaxLines() == 2) {
            binding.resolutionHistoryText.setMaxLines(Integer.MAX_VALUE);
            binding.resolutionReadMoreText.setText(getResources().getString(R.string.read_less));
        } else {
            binding.resolutionHistoryText.setMaxLines(2);
            binding.resolutionReadMoreText.setText(getResources().getString(R.string.read_more));
        }
    }

    /**
     * Routes each reply by the id its call was started with: 560 for details, 594 for the
     * catalogue, 561 for the save result and 602 for mention users. Other ids are ignored.
     */
    @Override
    public void onResponse(int apiStatusCode, JSONObject requestObject, JSONObject responseObject) {
        if (apiStatusCode == 560) {
            RequestDetails details = new Gson().fromJson(responseObject.toString(), RequestDetails.class);
            try {
                if (details.getStatus().equalsIgnoreCase("success")) {

                    showRequestDetails(details);

                } else {
                    hideProgressDialog();
                    DialogHelper2.create(context).showPlainMessage(getResources().getString(R.string.server_error));
                }
            } catch (NullPointerException e) {
                hideProgressDialog();
            }
        } else {
            if (apiStatusCode == 594) {
                CatalogResponse catalogResponse = new Gson().fromJson(responseObject.toString(), CatalogResponse.class);
                // A catalogue reply without success status leaves serviceItems unset, so
                // submitUpdate refuses to save in catalogue mode.
                if (catalogResponse.getStatus().equalsIgnoreCase("success")) {
                    state.serviceItems = catalogResponse.getResult();
                    // The details may have come first; their recoveries are marked now.
                    if (state.hasMultipleRecoveries && state.recoveryList != null) {
                        updateRecoverySelection();
                    }
                    return;
                }
                return;
            }
            if (apiStatusCode == 561) {
                hideProgressDialog();
                RequestUpdateResponse updateResponse = new Gson().fromJson(responseObject.toString(), RequestUpdateResponse.class);
                // On success, the dialog's OK button finishes the activity. The returned chat data
                // is stored right away, before the user taps OK. A reply without success status
                // only closes the progress dialog.
                if (updateResponse.getStatus().equalsIgnoreCase("success")) {
                    DialogHelper2.create(context).showImportantMessageWithOk(getString(R.string.requst_updated), view -> UpdateComplaintResolution.this.onDoneClicked(view));
                    if (updateResponse.getResult().getData() != null) {
                        saveChatData(updateResponse.getResult());
                    }
                }
            } else if (apiStatusCode == 602) {
                MentionResponse mentionResponse = new Gson().fromJson(responseObject.toString(), MentionResponse.class);
                // Each successful reply replaces the list and builds a new adapter whose item
                // clicks go to onMentionSelected.
                if (mentionResponse.getStatus().equalsIgnoreCase("success") && mentionResponse.getResult() != null && mentionResponse.getResult().getUsers() != null) {
                    mentionList = (ArrayList) mentionResponse.getResult().getUsers();
                    mentionAdapter = new MentionStaffAdapter(context, mentionList, item -> onMentionSelected(item));
                    mentionRecycler.setAdapter(mentionAdapter);
                }
            }
        }
    }

    /**
     * Network, server and timeout errors each close the progress dialog started for 560 or 561 and
     * show a message.
     */
    @Override
    public void onNetworkError(int apiStatusCode, JSONObject requestObject) {
        hideProgressDialog();
        DialogHelper2.create(context).showMessage(getResources().getString(R.string.network_failure_msg));
    }

    @Override
    public void onErrorResponse(int apiStatusCode, JSONObject requestObject, int statusCode, String errorMessage) {
        hideProgressDialog();
        DialogHelper2.create(context).showPlainMessage(getResources().getString(R.string.server_error));
    }

    @Override
    public void onTimeout(int apiStatusCode, JSONObject requestObject) {
        hideProgressDialog();
        DialogHelper2.create(context).showPlainMessage(getResources().getString(R.string.time_out_error));
    }

    /**
     * Order matters here. state must exist before readIntentExtras, and locationId must be read
     * before the stored recovery setting is looked up. initViews needs that flag. The three calls
     * are then started. setupMentionPopup runs last and creates the popup and RecyclerView that
     * the 602 reply and the mention callbacks use.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = (RecoveryHistoryBaseBinding) DataBindingUtil.setContentView(this, R.layout.activity_update_complaint_resolution);
        UpdateComplaintResolution activity = this;
        callback = activity;
        context = activity;
        state = new ResolutionState();
        readIntentExtras();
        state.hasMultipleRecoveries = MessageBoxStore.getInstance(context).isPreConfigRecovery(state.locationId);
        initViews();
        bindClickListeners();
        ServiceRequestApi.create(context).getRecoveries(594, state.locationId, null, callback);
        loadRequestDetails();
        loadMentionUsers("");
        setupMentionPopup();
    }
}

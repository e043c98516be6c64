/*
 * Shows one guest's details and that guest's service requests on two tabs, and routes a tapped
 * request into the supervisor chat screen. onCreate reads the guest from the intent extras as
 * either a normal or a pre-arrival guest, then fills the guest tab from the local guest store; for
 * normal guests it also fetches remarks from the server. Every network call passes this activity
 * as its ApiListener, and onResponse dispatches on the numeric request id each call was sent with.
 * The failure callbacks share restoreAfterFailure to undo a page step or a loading shimmer. Fields
 * such as page, serviceRequests and serviceRequest carry state from a call to its response.
 */
package com.caltebex.android.modules.guest_info.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.LinearLayoutManager;

import app.api.ApiListener;
import app.api2.HousekeepingApi;
import app.background.MessageBoxStore;
import app.databinding.ShimmerSearchBinding;
import app.guestinfo.adapters.AdditionalInfoNewAdapter;
import app.guestinfo.adapters.GuestListRecyclerAdapter;
import app.guestinfo.adapters.GuestRequestAdapter;
import app.guestinfo.listeners.PageChangeListener;
import app.util.AppLog;
import app.util.NetworkUtils;
import app.util.StringUtils;

import com.caltebex.android.R;
import com.caltebex.android.modules.request_creation.activities.GMMRequestCreate;
import com.caltebex.android.modules.review_requests.activities.ChatMainWindowForSupervisors;
import com.elrevio.messageboxcore.apis_new.modules.guest_info.dueIn_guests.DueInGuestListItem;
import com.elrevio.messageboxcore.apis_new.modules.guest_info.guest_list_response.GuestListItem;
import com.elrevio.messageboxcore.apis_new.modules.guest_info.guest_requests.GuestRequestsResponse;
import com.elrevio.messageboxcore.apis_new.modules.guest_info.guest_requests.ServiceRequest;
import com.elrevio.messageboxcore.apis_new.modules.requests.request_details.RequestDetails;
import com.elrevio.messageboxcore.db.db_methods.GuestRoomDao;
import com.elrevio.messageboxcore.db.model.LocationItem;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

import ui2.BaseActivity;

import requests.ServiceRequestApi;

import chat.ChatAdapter;

import app.chat.mention.DialogHelper2;

/**
 * The activity is its own ApiListener, and responseCallback holds this same instance, so every API
 * reply comes back to onResponse below.
 */
public class GuestDetailsActivity extends BaseActivity implements PageChangeListener, ApiListener {

    /**
     * Set only when the intent's GUEST_TYPE is Normal; populateView closes the screen if it is
     * still null for a normal guest.
     */
    GuestListItem guestItem;
    /**
     * Set only for PreArrival guests, and read in place of guestItem wherever guestType is 2.
     */
    DueInGuestListItem preArrivalGuest;
    /**
     * Load-more row inflated in initHeader; onResponse adds it above the request list only while
     * the server reports more requests than the pages loaded so far.
     */
    private View loadMoreHeader;
    ApiListener responseCallback;
    GuestRequestAdapter requestAdapter;
    /**
     * 1 for the guest tab, 2 for the requests tab; reloadFirstPage branches on it.
     */
    int selectedTab;
    Context context;
    /**
     * Requests from every page fetched so far; a page-1 response replaces it with a new list, and
     * later pages grow it at the front.
     */
    List serviceRequests;
    int guestType = 1;//1- Normal 2- PreArrival
    /**
     * Current page of guest requests, starting at 1; together with pageSize it decides whether the
     * load-more row is shown.
     */
    int page = 1;
    int pageSize = 20;
    /**
     * Request the user last tapped; the chat launchers read it after a 537 response arrives, so it
     * must stay set until then.
     */
    ServiceRequest serviceRequest;
    /**
     * Location string from the intent, passed as a filter to the local guest lookups in
     * queryGuestList.
     */
    String selectedLocation;
    LocationItem locationItem;
    boolean pendingRequestCreate;
    List guestList;
    GuestListRecyclerAdapter guestListAdapter;
    /**
     * When true, queryGuestList skips the local store and the strip shows only the guest passed in
     * the intent.
     */
    boolean fromGuestChat;
    ShimmerSearchBinding binding;
    /**
     * The header is inflated with itemList as its parent but not attached, so binding must be set
     * before this runs, and the header can be added and removed later.
     */
    private void initHeader() {
        ((ImageView) findViewById(R.id.rightImage)).setImageResource(R.drawable.ic_refresh);
        loadMoreHeader = getLayoutInflater().inflate(R.layout.header_load_more, binding.itemList, false);
    }

    private void populateView() {
        // Opens on the guest tab; tab 1 fetches nothing by itself, since only selecting tab 2
        // triggers a reload.
        selectTab(1);

        if (guestType == 1) {
            if (guestItem == null) {
                finish();
                return;
            }
            // A null or empty last name is dropped, which leaves a trailing space after the first
            // name.
            setHeaderTitle((TextView) findViewById(R.id.title), guestItem.getFirstName() + " " + (StringUtils.isEmptyOrNull(guestItem.getLastName()) ? "" : guestItem.getLastName()));

            guestList = queryGuestList(guestItem.getUserId());
            // Use remarks from the first guest in the list
            if (!guestList.isEmpty()) {
                guestItem.setRemarks(((GuestListItem) guestList.get(0)).getRemarks());
            }
            // The locally stored remarks appear at once; loadRemarks then fetches the server copy,
            // which replaces the text only if it is not empty.
            binding.textView5.setText(guestItem.getRemarks());
            loadRemarks();
        } else if (guestType == 2) {
            if (preArrivalGuest == null) {
                finish();
                return;
            }

            setHeaderTitle((TextView) findViewById(R.id.title), preArrivalGuest.getFirstName() + " " + preArrivalGuest.getLastName());
            // These views, including linearLayout2 that opens the remarks panel, are hidden for
            // pre-arrival guests, and loadRemarks is never called for them.
            binding.textView3.setVisibility(View.GONE);
            binding.linearLayout4.setVisibility(View.GONE);
            binding.imageView2.setVisibility(View.GONE);
            binding.linearLayout2.setVisibility(View.GONE);
            // Pre-arrival guests are looked up by getPmsProfileId rather than by user id.
            guestList = queryGuestList(preArrivalGuest.getPmsProfileId());
        } else {

            setHeaderTitle((TextView) findViewById(R.id.title), getString(R.string.guest_details_title));
        }
        // The strip lists whatever queryGuestList returned for either guest type, laid out
        // horizontally.
        guestListAdapter = new GuestListRecyclerAdapter(context, guestList);
        binding.recyclerView2.setLayoutManager(new LinearLayoutManager(GuestDetailsActivity.this, LinearLayoutManager.HORIZONTAL, false));
        binding.recyclerView2.setAdapter(guestListAdapter);
        setupAdditionalInfo();
    }

    /**
     * ticketId is not used; routing depends only on the request's status and category.
     */
    private void onServiceRequestClick(String ticketId, ServiceRequest data) {
        handleRequestStatus(data);
    }

    private void onGuestTabClick(View view) {
        selectTab(1);
    }

    private void onRequestTabClick(View view) {
        selectTab(2);
    }

    private void showRemarksPanel(View view) {
        binding.relativeLayout1.setVisibility(View.VISIBLE);
    }

    private void hideRemarksPanel(View view) {
        binding.relativeLayout1.setVisibility(View.GONE);
    }

    private void submitRemarks(View view) {
        sendRemarks();
    }

    private void onBackClick(View view) {
        finish();
    }

    private void onRefreshClick(View view) {
        reloadFirstPage();
    }

    /**
     * The page number goes up before the request is sent, and onResponse reads it to decide
     * whether to append and where to scroll. A failed request puts it back (restoreAfterFailure).
     */
    private void loadNextPage(View view) {
        page += 1;
        loadGuestRequests();
    }

    private void onCreateRequestClick(View view) {
        openRequestCreate();
    }

    /**
     * The page argument only decides the sup_from_all_requests flag: ALL_REQUEST sets it, and any
     * other value such as REVIEW leaves it out. Integer.parseInt throws NumberFormatException for
     * a non-numeric category id, and nothing in this method catches it.
     */
    private void openChat(String page) {
        Intent intent = new Intent(GuestDetailsActivity.this, ChatMainWindowForSupervisors.class);
        Bundle bundle = new Bundle();
        bundle.putInt("chat_category_id",
                Integer.parseInt(serviceRequest.getCategoryId()));
        bundle.putString("chat_category_name",
                serviceRequest.getCategoryName());
        bundle.putString("request_id", serviceRequest.getRequestId());
        bundle.putString("chat_id", serviceRequest.getInternalChatId());
        bundle.putBoolean("fresh_chat",
                false);
        bundle.putString("chat_category_name",
                serviceRequest.getCategoryName());
        bundle.putString("targetd_user_id",
                "");
        bundle.putString("service_area_id", serviceRequest.getServiceAreaId());
        bundle.putString("service_area_name", serviceRequest.getServiceArea());

        if (page.equalsIgnoreCase("ALL_REQUEST")) {
            bundle.putBoolean("sup_from_all_requests", true);
        }
        bundle.putBoolean("HIDE_HEADER", true);
        bundle.putBoolean("HIDE_CHAT_INPUT", true);


        intent.putExtras(bundle);
        startActivity(intent);
    }

    /**
     * Unlike openChat, this runs inside a try, so a bad category id or a launch error is logged
     * rather than thrown. finish() runs either way, so this screen closes whether the
     * closed-request chat opens or not.
     */
    private void openClosedRequestChat() {
        try {

            Intent intent = new Intent(context,
                    ChatMainWindowForSupervisors.class);
            Bundle bundle = new Bundle();

            bundle.putBoolean("INTENT_EXTRA_IS_A_REQUEST", true);
            bundle.putInt("chat_category_id", Integer.parseInt(serviceRequest.getCategoryId()));
            bundle.putString("request_id", serviceRequest.getRequestId());
            bundle.putString("chat_id", serviceRequest.getInternalChatId());
            bundle.putString("service_area_name",
                    "");
            bundle.putBoolean("fresh_chat",
                    false);
            bundle.putString("chat_type",
                    "butlerToAgentChat");
            bundle.putBoolean("chat_continue_flag_closed",
                    false);

            // These puts replace the earlier service_area_name entry, since a Bundle keeps one
            // value per key.
            bundle.putString("service_area_id",
                    serviceRequest.getServiceAreaId());
            bundle.putString("service_area_name",
                    serviceRequest.getServiceArea());

            intent.putExtras(bundle);
            startActivity(intent);
            overridePendingTransition(0, 0);
        } catch (Exception e) {
            AppLog.logException(e);

        }
        finish();

    }

    /**
     * The flag is set even when no intent is sent, so onResume reloads the requests on its next
     * run either way. The location extras come from locationItem, which the intent may lack (the
     * guest chat passes none when the guest's hotel is not stored); then no location is passed.
     */
    private void openRequestCreate() {
        pendingRequestCreate = true;
        // No screen opens when the guest has no service area id. The room number is passed as the
        // area name. selectTab shows the create button only for guestType 1.
        if (!StringUtils.isEmptyOrNull(guestItem.getServiceAreaId())) {
            Intent intent = new Intent(GuestDetailsActivity.this, GMMRequestCreate.class);
            Bundle bundle = new Bundle();
            bundle.putString("SERVICE_AREA_ID", guestItem.getServiceAreaId());
            bundle.putString("SERVICE_AREA_NAME", guestItem.getRoomNo());
            if (locationItem != null) {
                bundle.putString("LOCATION_ID", locationItem.getLocationId() + "");
                bundle.putString("LOCATION_NAME", locationItem.getLocationName());
            }
            intent.putExtras(bundle);
            startActivity(intent);
        }
    }

    /**
     * On the guest tab this refreshes the remarks. On the requests tab it starts the list over
     * from page 1, which onResponse treats as a fresh list rather than an append.
     */
    private void reloadFirstPage() {
        if (selectedTab == 1) {
            showProgressWithMessage(getResources().getString(R.string.pls_wait));
            loadRemarks();
        } else {
            page = 1;
            loadGuestRequests();
        }
    }

    /**
     * Writes only when the response carries non-null remarks. The same text is saved locally under
     * guestMasterId, so later queryGuestList reads return it.
     */
    private void updateRemarksFromResponse(ChatAdapter result) {
        if (result.getResult().getGuest() != null && result.getResult().getGuest().getRemarks() != null) {
            binding.textView5.setText(result.getResult().getGuest().getRemarks());
            GuestRoomDao.getInstance(context).updateGuestRemarks(guestItem.getGuestMasterId(), result.getResult().getGuest().getRemarks());
        }
    }

    /**
     * A closed request always fetches its details first as request 537. A request in a flagged
     * category opens the review chat directly if it is already stored locally, and otherwise
     * fetches details. Any other request opens the all-requests chat at once. Status is compared
     * case-insensitively, so CLOSED and closed both match.
     */
    private void handleRequestStatus(ServiceRequest data) {
        serviceRequest = data;

        if (serviceRequest.getStatus().equalsIgnoreCase("Closed")) {
            showProgress();
            ServiceRequestApi.create(context).getServiceRequest(537, serviceRequest.getRequestId(), null, responseCallback);
        } else if (MessageBoxStore.getInstance(context).hasRequestTypeFlagCategory(data.getCategoryId())) {
            if (MessageBoxStore.getInstance(context).requestExists(data.getRequestId())) {
                openChat("REVIEW");
            } else {
                showProgress();
                ServiceRequestApi.create(context).getServiceRequest(537, serviceRequest.getRequestId(), null, responseCallback);
            }
        } else {
            openChat("ALL_REQUEST");
        }
    }

    /**
     * Only guestType 1 or 2 fills this list; any other value leaves recyclerView1 without an
     * adapter.
     */
    private void setupAdditionalInfo() {
        if (guestType == 1) {
            AdditionalInfoNewAdapter additionalInfoAdapter = new AdditionalInfoNewAdapter(guestItem.getAdditionInfo());
            binding.recyclerView1.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
            binding.recyclerView1.setAdapter(additionalInfoAdapter);
        } else if (guestType == 2) {
            AdditionalInfoNewAdapter additionalInfoAdapter = new AdditionalInfoNewAdapter(preArrivalGuest.getAdditionInfo());
            binding.recyclerView1.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
            binding.recyclerView1.setAdapter(additionalInfoAdapter);
        }
    }

    /**
     * Only normal guests can send remarks, since id stays null otherwise; empty input or a missing
     * id does nothing and shows no message. The body is a JSON object with one remarks field, e.g.
     * {"remarks":"late checkout"}, and the reply arrives as request 598.
     */
    private void sendRemarks() {
        String sendingRemarks = binding.searchInput.getText().toString();
        String id = null;
        if (guestType == 1) id = guestItem.getGuestMasterId();
        if (!sendingRemarks.isEmpty() && id != null) {
            if (NetworkUtils.getInstance(context).isNetworkAvailable()) {
                showProgressWithMessage(getString(R.string.pls_wait));
                JSONObject requestObj = new JSONObject();
                try {
                    requestObj.put("remarks", sendingRemarks);
                    HousekeepingApi.create(context).patchGuest(598, id, requestObj, responseCallback);
                } catch (JSONException e) {
                    AppLog.logException(e);
                }
            } else {
                DialogHelper2.create(context).showPlainMessage(context.getResources().getString(R.string.internet_not_available));
            }
        }
    }

    /**
     * Hides the current remarks and shows a spinner until the 599 response arrives. If the network
     * is down, the progress dialog is hidden, a message is shown and the view is left as it was.
     */
    private void loadRemarks() {
        if (NetworkUtils.getInstance(context).isNetworkAvailable()) {
            binding.textView5.setVisibility(View.GONE);
            binding.shimmerLayout.setVisibility(View.VISIBLE);
            HousekeepingApi.create(context).getGuest(599, guestItem.getGuestMasterId(), null, responseCallback);
        } else {
            hideProgress();
            DialogHelper2.create(context).showPlainMessage(context.getResources().getString(R.string.internet_not_available));
        }
    }

    /**
     * Normal guests fetch one page as request 536 using the current page and pageSize. Pre-arrival
     * guests never call the server and only see the placeholder.
     */
    private void loadGuestRequests() {
        if (guestType == 1) {
            showProgressWithMessage(getResources().getString(R.string.pls_wait));
            HousekeepingApi.create(context).getGuestRequests(536, null, responseCallback, guestItem.getPmsProfileId(), page, pageSize);
        } else if (guestType == 2) {
            findViewById(R.id.rl_placeholder).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Without an extras bundle, guestType keeps its default of 1 and guestItem stays null, so
     * populateView finishes the activity. Objects.requireNonNull throws NullPointerException when
     * a bundle exists but has no GUEST_TYPE.
     */
    private void readIntentExtras() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            if (Objects.requireNonNull(bundle.getString("GUEST_TYPE")).equalsIgnoreCase("Normal")) {
                guestType = 1;
                guestItem = (GuestListItem) bundle.getSerializable("GUEST_DETAILS");
                locationItem = (LocationItem) bundle.getSerializable("SELECTED_LOCATION_ITEM");
                if(bundle.containsKey("FROM_GUEST_CHAT")) {
                    fromGuestChat = bundle.getBoolean("FROM_GUEST_CHAT");
                }
                // finish() does not stop onCreate; populateView runs next and returns early on the
                // same null check.
                if (guestItem == null) finish();
            } else if (Objects.requireNonNull(bundle.getString("GUEST_TYPE")).equalsIgnoreCase("PreArrival")) {
                guestType = 2;
                preArrivalGuest = (DueInGuestListItem) bundle.getSerializable("GUEST_DETAILS");
            }
            // Read for both guest types, after the type-specific extras.
            selectedLocation = bundle.getString("SELECTED_LOCATION");
        }
    }

    /**
     * The local list shadows the field, and the caller assigns the result back to the field. From
     * guest chat the list holds just the intent's guestItem; otherwise it comes from GuestRoomDao,
     * filtered by selectedLocation.
     */
    private List queryGuestList(String userId) {
        List guestList = new ArrayList<>();
        if(fromGuestChat){
            guestList.add(guestItem);
        }
        else if (guestType == 1) {
            guestList = GuestRoomDao.getInstance(context).getGuestReservations(userId, selectedLocation);
        } else if (guestType == 2) {
            guestList = GuestRoomDao.getInstance(context).getGuestsByIdAndLocation(userId, selectedLocation);
        }
        return guestList;
    }

    /**
     * Acts only on a success status; any other status just leaves the screen as it is, with
     * progress already hidden by the 537 branch.
     */
    private void handleRequestDetails(JSONObject responseObject) {
        RequestDetails requestDetails = new Gson().fromJson(responseObject.toString(), RequestDetails.class);

        if (requestDetails.getStatus().equalsIgnoreCase("success")) {


            // A request already closed on the server has its closed data saved, and then opens the
            // closed-request chat, which also finishes this activity.
            if (requestDetails.getResult().getMessage().equalsIgnoreCase("REQUEST_ALREADY_CLOSED")) {
                MessageBoxStore.getInstance(context).saveClosedRequestItem(requestDetails.getResult().getClosedRequestData());
                openClosedRequestChat();
            } else {
                try {
                    // The category flag decides both which store method saves the data and which
                    // chat mode opens; both save the watcher id with the request. Any exception
                    // here is logged and closes this screen.
                    if (MessageBoxStore.getInstance(context).hasRequestTypeFlagCategory(requestDetails.getResult().getRequestData().getCategory().getId())) {
                        MessageBoxStore.getInstance(context).saveRequestDetails(requestDetails
                                        .getResult().getRequestData(),
                                requestDetails.getResult()
                                        .getWatcherId());

                        openChat("REVIEW");
                    } else {
                        MessageBoxStore.getInstance(context).saveRequest(requestDetails.getResult().getRequestData(), requestDetails.getResult().getWatcherId());
                        openChat("ALL_REQUEST");
                    }

                } catch (Exception e) {
                    AppLog.logException(e);
                    finish();
                }
            }
        }

    }


    /**
     * loadMoreHeader must already be inflated by initHeader, which is why onCreate calls that
     * first.
     */
    private void bindClickListeners() {
        binding.relativeLayout4.setOnClickListener(this::onGuestTabClick);
        binding.relativeLayout6.setOnClickListener(this::onRequestTabClick);
        binding.linearLayout2.setOnClickListener(this::showRemarksPanel);
        binding.textView1.setOnClickListener(this::hideRemarksPanel);
        binding.textView2.setOnClickListener(this::submitRemarks);
        findViewById(R.id.leftFrame).setOnClickListener(this::onBackClick);
        findViewById(R.id.rightFrame).setOnClickListener(this::onRefreshClick);
        loadMoreHeader.setOnClickListener(this::loadNextPage);
        binding.imageView4.setOnClickListener(this::onCreateRequestClick);
    }

    @Override
    public void onPageChanged(int pageNumber) {

    }

    /**
     * selectedTab is set before the tab-2 branch calls reloadFirstPage, which reads it to pick the
     * requests reload; in the other order the wrong tab's data would reload.
     */
    private void selectTab(int tab) {
        selectedTab = tab;
        if (tab == 1) {
            binding.relativeLayout4.setSelected(true);
            binding.relativeLayout6.setSelected(false);
            binding.linearLayout3.setVisibility(View.VISIBLE);
            binding.relativeLayout7.setVisibility(View.GONE);
            // On the guest tab, refresh only reloads remarks, which only normal guests load, so
            // the icon is hidden for pre-arrival guests.
            if (guestType == 1) {
                findViewById(R.id.rightImage).setVisibility(View.VISIBLE);
            } else {
                findViewById(R.id.rightImage).setVisibility(View.GONE);
            }

        } else if (tab == 2) {
            binding.relativeLayout4.setSelected(false);
            binding.relativeLayout6.setSelected(true);
            binding.linearLayout3.setVisibility(View.GONE);
            binding.relativeLayout7.setVisibility(View.VISIBLE);
            findViewById(R.id.rightImage).setVisibility(View.VISIBLE);
            reloadFirstPage();
            if (guestType == 1) {
                binding.imageView4.setVisibility(View.VISIBLE);

            } else {
                binding.imageView4.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Dispatches on the id each call was sent with: 536 for a page of requests, 537 for request
     * details, 599 for remarks, 598 for a remarks update, and 1000, which reloads the requests.
     */
    @Override
    public void onResponse(int requestId, JSONObject requestObj, JSONObject responseObj) {
        if (requestId == 536) {
            GuestRequestsResponse apiResponse = new Gson().fromJson(responseObj.toString(), GuestRequestsResponse.class);
            if (apiResponse.getStatus().equalsIgnoreCase("success")) {
                // A page-1 response starts a new list, so refreshing or switching tabs drops
                // earlier pages, while later pages add to the existing list.
                if (page == 1)
                    serviceRequests = new ArrayList();
                // Size before this page is added, used below to keep the scroll position.
                int totalRequests = serviceRequests.size();
                List<ServiceRequest> guestRequests = apiResponse.getResult().getServiceRequest();
                // Older pages are prepended above the already loaded requests
                Collections.reverse(guestRequests);
                serviceRequests.addAll(0, guestRequests);
                String name = "";
                if (guestType == 1)
                    name = guestItem.getFirstName() + " " + (!StringUtils.isEmptyOrNull(guestItem.getLastName()) ? guestItem.getLastName() : "");
                else
                    name = preArrivalGuest.getFirstName() + " " + (!StringUtils.isEmptyOrNull(preArrivalGuest.getLastName()) ? preArrivalGuest.getLastName() : "");
                if (!serviceRequests.isEmpty()) {
                    findViewById(R.id.rl_placeholder).setVisibility(View.GONE);
                    findViewById(R.id.lv_chat).setVisibility(View.VISIBLE);

                    // A new adapter is built on every response over the whole accumulated list,
                    // with the guest's name passed to it.
                    requestAdapter = new GuestRequestAdapter(context, serviceRequests, name, (ticketId, data) -> onServiceRequestClick(ticketId, data));
                    binding.itemList.setAdapter(requestAdapter);
                    binding.itemList.setDivider(null);
                    requestAdapter.notifyDataSetChanged();
                    // Removing the header first means it is never added twice. With pageSize 20 on
                    // page 2, a count of 45 keeps the row since 45 > 40, while a count of 40
                    // removes it.
                    binding.itemList.removeHeaderView(loadMoreHeader);
                    if (apiResponse.getResult().getCount() > page * pageSize)
                        binding.itemList.addHeaderView(loadMoreHeader);
                    // Page 1 scrolls to the last row. Later pages select the new size minus the
                    // previous size minus 1: 20 loaded plus 20 arriving gives 40 - 20 - 1 = 19,
                    // near where the earlier items begin.
                    if (page > 1) {
                        binding.itemList.setSelection(serviceRequests.size() - totalRequests - 1);
                    } else
                        binding.itemList.setSelection(requestAdapter.getCount());
                } else
                    findViewById(R.id.rl_placeholder).setVisibility(View.VISIBLE);
            }
            // Progress is hidden for every 536 reply, including a non-success status, which leaves
            // the list untouched.
            hideProgress();
        } else if (requestId == 1000) {
            loadGuestRequests();
        } else if (requestId == 537) {
            hideProgress();
            handleRequestDetails(responseObj);

        }
        else if(requestId == 599){
            hideProgress();
            binding.shimmerLayout.setVisibility(View.GONE);
            binding.textView5.setVisibility(View.VISIBLE);
            try {
                if (responseObj.getString("status").equalsIgnoreCase("success")) {
                    String guestRemarks = responseObj.getJSONObject("result").getJSONObject("guest").getString("remarks");
                    if (!StringUtils.isEmptyOrNull(guestRemarks))
                        binding.textView5.setText(guestRemarks);
                } else {
                    DialogHelper2.create(context).showMessage(getString(R.string.invalid_response));
                }
            } catch (Exception e) {
                DialogHelper2.create(context).showMessage(getString(R.string.invalid_response));
            }
        }else if(requestId == 598){
            hideProgress();
            binding.relativeLayout1.setVisibility(View.GONE);
            // The reply is mapped by Gson onto the ChatAdapter type, whose result carries the
            // message and the updated guest.
            ChatAdapter result = new Gson().fromJson(responseObj.toString(), ChatAdapter.class);

            if(result.getStatus().equalsIgnoreCase("success")){
                String message = result.getResult().getMessage();
                if(message != null){
                    if(message.equalsIgnoreCase("UPDATE_SUCCESS")){
                        binding.searchInput.setText("");
                        DialogHelper2.create(context).showImportantMessage(getString(R.string.preference_submit_success));
                        updateRemarksFromResponse(result);
                    }
                    else
                        DialogHelper2.create(context).showMessage(message);
                } else
                    DialogHelper2.create(context).showMessage(getString(R.string.invalid_response));
            } else
                DialogHelper2.create(context).showMessage(getString(R.string.invalid_response));
        }
    }

    /**
     * Each failure path shows a message, hides progress and calls restoreAfterFailure, so a failed
     * next-page load can be retried from the same page.
     */
    @Override
    public void onNetworkError(int requestId, JSONObject requestObj) {
        DialogHelper2.create(context).showPlainMessage(getResources().getString(R.string.network_failure_msg));
        hideProgress();
        restoreAfterFailure(requestId);
    }

    @Override
    public void onErrorResponse(int requestId, JSONObject requestObj, int errorCode, String message) {
        DialogHelper2.create(context).showPlainMessage(getResources().getString(R.string.invalid_response));
        hideProgress();
        restoreAfterFailure(requestId);
        // Only for request 1000 with error code 400, a broadcast limited to this app's package,
        // with the getmymessage action and type logoutTheUser, is sent.
        if (requestId == 1000 && errorCode == 400) {
            Intent i = new Intent();
            i.setAction("getmymessage");
            i.setPackage("com.caltebex.android");
            i.putExtra("type", "logoutTheUser");
            sendBroadcast(i);
        }
    }

    @Override
    public void onAuthError(int requestId, JSONObject requestObj, int errorCode, String message) {
        hideProgress();
    }

    @Override
    public void onTimeout(int requestId, JSONObject requestObj) {
        DialogHelper2.create(context).showPlainMessage(getResources().getString(R.string.time_out_error));
        hideProgress();
        restoreAfterFailure(requestId);
    }

    /**
     * Undoes what a request changed before it was sent. A failed load of page 3 returns page to 2,
     * so the next tap asks for page 3 again, and page 1 is never lowered. For 599, the remarks
     * text comes back in place of the shimmer.
     */
    private void restoreAfterFailure(int requestId) {
        if (requestId == 536 && page > 1) {
            page -= 1;
        } else if (requestId == 599) {
            binding.shimmerLayout.setVisibility(View.GONE);
            binding.textView5.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Order matters here. context and binding come first, since everything reads them.
     * readIntentExtras runs before populateView, which branches on guestType. responseCallback is
     * set before populateView, whose loadRemarks passes it to the API. initHeader runs before
     * bindClickListeners, which sets a listener on loadMoreHeader.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        context = this;
        binding = DataBindingUtil.setContentView(this, R.layout.activity_guest_details);

        readIntentExtras();
        responseCallback = this;
        initHeader();
        populateView();
        bindClickListeners();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flag is cleared before loading, so coming back from request creation reloads the
        // list only once, from page 1.
        if (pendingRequestCreate) {
            pendingRequestCreate = false;
            page = 1;
            loadGuestRequests();
        }
    }
}

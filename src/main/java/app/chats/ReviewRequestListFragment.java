/*
 * Shows a paged list of service requests and complaints and lets the user accept, complete, reopen
 * and watch them. A network page (key 516) is saved to the local store on a background executor.
 * Then reloadRequests reads the store through a DatabaseTask, and refreshAdapter rebuilds the list
 * with complaints first. Each action sends one ServiceRequestApi call tagged with a key, and
 * onResponse, onErrorResponse and the other ApiListener callbacks route on that key. On success
 * they update the local row, the in-memory list and the adapter, and the shared scroll fields
 * bring the list back to where it was.
 */
package app.chats;

import app.chat.mention.DialogHelper2;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.caltebex.android.R;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.elrevio.messageboxcore.apis_new.modules.requests.manage_requests.ManageRequests;
import com.elrevio.messageboxcore.apis_new.modules.requests.reopen.ReopenResponse;
import com.elrevio.messageboxcore.db.model.ChatMessage;
import com.elrevio.messageboxcore.models.RequestFilter;
import com.elrevio.messageboxcore.preferences.AppPreferences2;
import com.google.gson.Gson;

import io.sentry.Sentry;
import io.sentry.SentryLevel;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import adapters.EndlessScrollListener;
import adapters.RequestListAdapter2;

import app.api.ApiListener;
import app.background.DatabaseTask;
import app.background.MessageBoxStore;
import ui2.BaseActivity;
import ui2.BaseFragment;
import app.chat.response.MessageResponse;
import app.chat.response2.ChatResponseEnvelope;
import app.chat.ChatMessageWriter;
import app.chat.sync.ChatStatusUpdateTask;
import app.api.status.ApiStatusResponse;
import listeners.ActionListener;
import app.provider.DbUris;
import app.util.AppLog;
import app.util.Base64Utils;
import app.util.DateTimeUtils;
import app.util.NetworkUtils;
import app.util.StringUtils;
import app.watcher.result.WatchResponse;

import org.json.JSONException;
import org.json.JSONObject;

import requests.ServiceRequestApi;

/**
 * The hosting activity must be a BaseActivity and implement ActionListener, because context and
 * callback are cast to those types without checks.
 */
public class ReviewRequestListFragment extends BaseFragment implements RequestListAdapter2.RequestActionListener, ApiListener {
    /**
     * pageLimit is passed to EndlessScrollListener as its page size. firstPage seeds page, which
     * loadRequestsWithFilter resets to 1 on a refresh.
     */
    final int firstPage = 1, pageLimit = 100;
    private RecyclerView recyclerView;
    /**
     * Set in loadMore before another page is asked for, and cleared only in refreshAdapter, so the
     * scroll listener does not start a second load while one is running.
     */
    private boolean loading = false;
    private LinearLayout outerLayout;
    private RelativeLayout noMessagesLayout;
    private RequestListAdapter2 adapter;
    private ProgressBar progressBar;
    /**
     * requestList is the list the adapter shows. pendingList holds the rows DatabaseTask returned
     * until refreshAdapter sorts them into requestList and clears it.
     */
    private ArrayList requestList, pendingList;
    ShimmerFrameLayout shimmerContainer;
    String userId;
    ActionListener callback;
    /**
     * page is the page to fetch and also decides whether the shimmer is hidden, which only happens
     * for page 1. totalCount is the server count that loadMore compares with the adapter size.
     */
    int page = firstPage, totalCount = 0;
    /**
     * Sent to the server as the search term by loadRequestsWithFilter, unlike searchText, which
     * filters the adapter on the device.
     */
    String searchQuery = "";
    boolean onlyMine = false;
    /**
     * Kept so refreshAdapter can apply the filter again on every new adapter, since each reload
     * replaces the adapter.
     */
    CharSequence searchText = "";
    Context context;
    ApiListener listener;
    /**
     * Set on long press and read later by the 603 and 605 responses, so it is the request a
     * watcher change applies to.
     */
    ChatMessage selectedRequest;
    /**
     * Saved in onPause and loadMore, and restored after refreshAdapter, markRequestAccepted and
     * markRequestCompleted rebuild or change rows.
     */
    private int scrollPosition = 0, scrollOffset = 0;

    public ReviewRequestListFragment() {

    }

    /**
     * Runs after the local row for a completed request (key 584) is updated. It reloads the list
     * and clears the dialog even if the fragment is detached, but shows the success message only
     * while attached. Then it stores the server's chat message locally under the request's chat
     * id.
     */
    private void saveReopenEvent(String reopenId, ChatResponseEnvelope responseEnvelope, String reQId) {
        reloadRequests();
        ((BaseActivity) context).hideProgressDialog();
        if (getActivity() != null && isAdded()) {
            DialogHelper2.create(context).showImportantMessage(getString(R.string.complete_sucess));
        }
        app.chat.ChatMessage chatMessage = new app.chat.ChatMessage();
        chatMessage.setChatId(reopenId);
        chatMessage.setMessageId(responseEnvelope.getResult().getChatMessageId());
        chatMessage.setChatMessage(responseEnvelope.getResult().getChatMessage());
        chatMessage.setFromOrMe(1);
        chatMessage.setButlerOrCustomer(0);
        chatMessage.setSerialNo(1);
        chatMessage.setRead(false);
        chatMessage.setSendStatus(1);
        // A present but malformed event is logged and the message is stored with hasEvent 0.
        if (responseEnvelope.getResult().getChatMetaData() != null) {
            // The flag goes back to 0 in the catch, so it stays 1 only when the metadata parses as
            // JSON. A missing "eventType" key becomes an empty string.
            chatMessage.setMetadataFlag(1);
            try {
                JSONObject jsonObject = new JSONObject(responseEnvelope.getResult().getChatMetaData());
                chatMessage.setEventType(jsonObject.has("eventType") ? jsonObject.getString("eventType") : "");
                chatMessage.setChatMetadata(responseEnvelope.getResult().getChatMetaData());
            } catch (JSONException e) {
                AppLog.logException(e);
                chatMessage.setMetadataFlag(0);
            }
        } else {
            chatMessage.setMetadataFlag(0);
        }
        // Inserted after reloadRequests has started, so the new message does not change the list
        // rows being reloaded here.
        ChatMessageWriter.getInstance(context).insertMessage(chatMessage);

    }

    /**
     * Same steps as saveReopenEvent, for an accepted request (key 583). Here every step, including
     * the reload and the insert, is skipped when the fragment is detached.
     */
    private void saveAcceptEvent(String badgeChatId, MessageResponse chatResponseEnvelope, String onBGUpdateSuccess) {
        if (getActivity() != null && isAdded()) {
            reloadRequests();
            ((BaseActivity) context).hideProgressDialog();
            DialogHelper2.create(context).showImportantMessage(getString(R.string.accept_sucess));
            app.chat.ChatMessage chatMessage = new app.chat.ChatMessage();
            chatMessage.setChatId(badgeChatId);
            chatMessage.setMessageId(chatResponseEnvelope.getResult().getChatMessageId());
            chatMessage.setChatMessage(chatResponseEnvelope.getResult().getChatMessage());
            chatMessage.setFromOrMe(1);
            chatMessage.setButlerOrCustomer(0);
            chatMessage.setSerialNo(1);
            chatMessage.setRead(false);
            chatMessage.setSendStatus(1);
            if (chatResponseEnvelope.getResult().getChatMetaData() != null) {
                chatMessage.setMetadataFlag(1);
                try {
                    JSONObject jsonObject = new JSONObject(chatResponseEnvelope.getResult().getChatMetaData());
                    chatMessage.setEventType(jsonObject.has("eventType") ? jsonObject.getString("eventType") : "");
                    chatMessage.setChatMetadata(chatResponseEnvelope.getResult().getChatMetaData());
                } catch (JSONException e) {
                    AppLog.logException(e);
                    chatMessage.setMetadataFlag(0);
                }
            } else {
                chatMessage.setMetadataFlag(0);
            }
            ChatMessageWriter.getInstance(context).insertMessage(chatMessage);
        }
    }

    /**
     * Called on the UI thread once a fetched page is saved. It reads the store again and clears
     * the shimmer, the dialog and the progress bar.
     */
    private void finishLoading() {
        reloadRequests();
        // Later pages are loaded with only a dialog or the bar, so the shimmer matters only for
        // the first page.
        if (page == 1) {
            hideShimmer();
        }
        ((BaseActivity) context).hideProgressDialog();
        hideProgress();
    }

    /**
     * Runs when the user confirms the dialog from onCloseRequest. It sends a status patch of
     * "complete" with the request and chat ids. The reply comes back under key 584 with these ids
     * in jsonObjectt.
     */
    private void completeRequest(ChatMessage request, View view) {
        if (NetworkUtils.getInstance(context).isConnected()) {
            try {
                ((BaseActivity) context).showProgressDialog(context.getString(R.string.pls_wait));
                JSONObject properties = new JSONObject();
                properties.put("serviceRequestStatus", "complete");
                properties.put("requestId", request.getRequestId());
                properties.put("chatId", request.getChatId());
                // Any failure while building or sending is only logged, and the progress dialog
                // shown above stays open.
                ServiceRequestApi.create(context).patchServiceRequest(584, request.getRequestId(), properties, listener);
            } catch (Exception e) {
                AppLog.logException(e);
            }
        } else {
            DialogHelper2.create(context).showPlainMessage(context.getResources().getString(R.string.internet_not_available));
        }
    }

    /**
     * Callback of the DatabaseTask started by fetchRequests. The cast assumes the task hands back
     * an ArrayList of ChatMessage.
     */
    private void onRequestsFetched(Object requestsList) {
        pendingList = (ArrayList) requestsList;
        refreshAdapter();
    }

    /**
     * Asks the server to add the current user as a watcher of the request. The result arrives
     * under key 603 and is applied to selectedRequest.
     */
    private void startWatching(ChatMessage request, View view) {
        if (NetworkUtils.getInstance(context).isConnected()) {
            try {
                ((BaseActivity) context).showProgressDialog(context.getString(R.string.pls_wait));
                JSONObject properties = new JSONObject();
                properties.put("userId", AppPreferences2.getInstance(context).getUserId());
                properties.put("requestId", request.getRequestId());
                ServiceRequestApi.create(context).getWatchers(603, properties, listener);
            } catch (JSONException e) {
                AppLog.logException(e);
            }
        } else {
            String nointernet = context.getResources().getString(R.string.internet_not_available);
            DialogHelper2.create(context).showPlainMessage(nointernet);
        }
    }

    /**
     * Disables the request's watcher by its watcher id, with no body. The result arrives under key
     * 605.
     */
    private void stopWatching(ChatMessage request, View view) {
        if (NetworkUtils.getInstance(context).isConnected()) {
            ((BaseActivity) context).showProgressDialog(context.getString(R.string.pls_wait));
            ServiceRequestApi.create(context).updateWatcher(605, request.getWatcherId(), null, listener);
        } else {
            String nointernet = context.getResources().getString(R.string.internet_not_available);
            DialogHelper2.create(context).showPlainMessage(nointernet);
        }
    }


    /**
     * A row matches only when its request id equals requestId and its chat id equals requestIdOld,
     * both ignoring case. Only the first match is removed.
     */
    private void removeRequest(String requestId, String requestIdOld, String callerId) {
        int index = -1;
        for (int i = 0; i < requestList.size(); i++) {
            if (((ChatMessage) requestList.get(i)).getRequestId() != null && ((ChatMessage) requestList.get(i)).getRequestId().equalsIgnoreCase(requestId)
                    && ((ChatMessage) requestList.get(i)).getChatId().equalsIgnoreCase(requestIdOld)) {
                index = i;
                break;
            }
        }
        // The empty or list layout and the callback's status are chosen from the list as it is
        // before the removal below.
        if (!requestList.isEmpty()) {
            outerLayout.setVisibility(View.VISIBLE);
            callback.onStatusChanged(View.VISIBLE);
            noMessagesLayout.setVisibility(View.INVISIBLE);
        } else {
            noMessagesLayout.setVisibility(View.VISIBLE);
            outerLayout.setVisibility(View.INVISIBLE);
            callback.onStatusChanged(View.GONE);
        }

        if (index > -1) {
            requestList.remove(index);
            adapter.notifyItemRemoved(index);
        }
        // Tells the activity the new row count after any removal.
        callback.onProgress(1, requestList.size());
        // A non-null callerId is used as the adapter filter text after the removal. A failure in
        // the filter is only logged.
        if (callerId != null) {
            try {
                adapter.getFilter().filter(callerId);
            } catch (Exception e) {
                AppLog.logException(e);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        return inflater.inflate(R.layout.fragment_review_request_lists, container, false);
    }

    /**
     * Fills the shared fields before anything else uses them. callback comes from the activity
     * cast, so an activity that is not an ActionListener fails here. The first page is loaded from
     * the network only when connected. onResume reloads from the local store in either case.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        context = getActivity();
        listener = this;
        callback = (ActionListener) getActivity();
        userId = AppPreferences2.getInstance(context).getUserId();
        bindViews(view);
        if (NetworkUtils.getInstance(context).isConnected()) {
            // Shows the inline bar rather than the dialog, and starts again from page 1.
            loadRequests(false, true);
        }

    }

    /**
     * A network failure only clears the progress indicators, with no message to the user.
     */
    @Override
    public void onNetworkError(int volleyError, JSONObject jsonObject) {
        ((BaseActivity) context).hideProgressDialog();
        hideProgress();
        if (page == 1) {
            hideShimmer();
        }
    }

    /**
     * Runs on the UI thread from onRequestAcceptedUi. It marks the first row with a matching
     * request id as accepted and read. For a HouseKeeping row whose JSON carries "accepttime", it
     * also works out the minutes left.
     */
    private void markRequestAccepted(String requestID, String jsonStr) {
        int index = -1;
        for (int i = 0; i < requestList.size(); i++) {
            if (((ChatMessage) requestList.get(i)).getRequestId() != null && ((ChatMessage) requestList.get(i)).getRequestId().equals(requestID)) {
                index = i;
                break;
            }
        }
        if (index >= 0) {
            ((ChatMessage) requestList.get(index)).setChatStatus("Requests Accepted");
            ((ChatMessage) requestList.get(index)).setChatReadOrUnread("Read");
            // A parse failure of jsonStr is logged and the row keeps its new status, so the
            // adapter is still told about the change.
            if (((ChatMessage) requestList.get(index)).getRequestType() != null && ((ChatMessage) requestList.get(index)).getRequestType().equalsIgnoreCase("HouseKeeping")) {
                try {
                    JSONObject jsonObject = new JSONObject(jsonStr);
                    String accepttime = "";
                    if (jsonObject.has("accepttime")) {
                        accepttime = jsonObject.getString("accepttime");
                    }

                    if (!StringUtils.isEmptyOrNull(accepttime)) {

                        // nowtime and the parsed time are both turned into whole minutes since the
                        // epoch, so the difference is in minutes.
                        long nowtime = System.currentTimeMillis() / (60 * 1000);
                        // The pattern must match the text DateTimeUtils.toDisplayDateTime returns:
                        // two-digit day, month and year, and a 12-hour time with an AM/PM marker.
                        SimpleDateFormat formatter = new SimpleDateFormat("dd-MM-yy hh:mm a", Locale.getDefault());
                        Date date = null;
                        try {
                            date = formatter.parse(DateTimeUtils.toDisplayDateTime(accepttime));
                        } catch (Exception e) {
                            AppLog.logException(e);
                        }
                        // If the time cannot be parsed, endtime stays 0 and the row gets 0 minutes
                        // left.
                        int endtime = 0;
                        if (date != null) {
                            // The time left is the minute budget held in getServiceStandardTime minus
                            // the minutes elapsed. A budget of "30" with 12 minutes elapsed gives
                            // 18. An overdue request gives a negative value. A blank budget gives
                            // 0.
                            endtime = (int) (nowtime - (date.getTime() / (60 * 1000)));
                            if (!StringUtils.isEmptyOrNull(((ChatMessage) requestList.get(index)).getServiceStandardTime())) {
                                // Throws NumberFormatException for a budget that is not an
                                // integer. That exception is not caught by the JSONException
                                // handler.
                                endtime = Integer.parseInt(((ChatMessage) requestList.get(index)).getServiceStandardTime()) - endtime;
                            } else {
                                endtime = 0;
                            }
                        }
                        ((ChatMessage) requestList.get(index)).setTimeLeft(endtime);
                    }
                } catch (JSONException e) {
                    AppLog.logException(e);
                }

            }
            // Both the item position and the ChatMessage itself are handed to the adapter, which
            // also gets notifyItemChangedFor for the row.
            adapter.notifyItemChanged(index);
            adapter.notifyItemChangedFor((ChatMessage) requestList.get(index));
            try {
                ((LinearLayoutManager) (recyclerView.getLayoutManager())).scrollToPositionWithOffset(scrollPosition, scrollOffset);
            } catch (Exception e) {
                AppLog.logException(e);
            }
            callback.onProgress(1, requestList.size());
        }
        // The dialog is cleared even when no row matched.
        try {
            ((BaseActivity) context).hideProgressDialog();
        } catch (Exception e) {
            AppLog.logException(e);
        }

    }

    /**
     * Runs on the UI thread from onRequestCompletedUi. It finds the first row whose chat id equals
     * chatbadgeid, ignoring case. It marks that row completed and stores the Base64-decoded
     * message as its text.
     */
    private void markRequestCompleted(String chatbadgeid, String jsonStr) {
        int index = -1;
        for (int i = 0; i < requestList.size(); i++) {
            if (chatbadgeid.equalsIgnoreCase(((ChatMessage) requestList.get(i)).getChatId())) {
                index = i;
                break;
            }
        }
        if (index > -1) {
            ((ChatMessage) requestList.get(index)).setChatStatus("Requests Completed");
            ((ChatMessage) requestList.get(index)).markUnread();
            ((ChatMessage) requestList.get(index)).setChatMsg(Base64Utils.decodeBase64(jsonStr));
            ((ChatMessage) requestList.get(index)).setChatReadOrUnread("Read");
            adapter.notifyItemChanged(index);
            adapter.notifyItemChangedFor((ChatMessage) requestList.get(index));
        }
        // The row count and the scroll position are refreshed even when no row matched.
        callback.onProgress(1, requestList.size());

        try {
            ((LinearLayoutManager) (recyclerView.getLayoutManager())).scrollToPositionWithOffset(scrollPosition, scrollOffset);
        } catch (Exception e) {
            AppLog.logException(e);
        }
    }

    /**
     * Runs after the user confirms in onReopenRequest, which has already checked connectivity. It
     * uses showLoading rather than the progress dialog. A JSON error is only logged, and the call
     * is still sent under key 554.
     */
    private void reopenRequest(ChatMessage request, View view) {
        ((BaseActivity) context).showLoading();
        JSONObject properties = new JSONObject();
        try {
            properties.put("requestId", request.getRequestId());
            properties.put("assignedUserId", AppPreferences2.getInstance(context).getUserId());
        } catch (JSONException e) {
            AppLog.logException(e);
        }
        // assignedUserId is the current user, so the reopened request is assigned back to them.
        ServiceRequestApi.create(context).reopenServiceRequest(554, properties, listener);
    }

    /**
     * Rebuilds the list from pendingList with complaints before service requests, keeping the
     * order within each group. For example, S1, C1, S2, C2 becomes C1, C2, S1, S2.
     */
    private void refreshAdapter() {
        // Cleared here, so the endless scroll listener may ask for another page once this rebuild
        // is done.
        loading = false;
        ArrayList complaintList = new ArrayList<>();
        ArrayList serviceList = new ArrayList<>();
        // isComplaint is called on each row's request type, matching "Complaint" or "COM" and
        // ignoring case.
        for (Object object : pendingList) {
            ChatMessage chatMessage = (ChatMessage) object;
            if (isComplaint(chatMessage.getRequestType())) {
                complaintList.add(chatMessage);
            } else {
                serviceList.add(chatMessage);
            }
        }
        pendingList.clear();
        requestList.clear();
        requestList.addAll(complaintList);
        requestList.addAll(serviceList);
        // A new adapter is made on every rebuild, so filter state must be applied again from
        // searchText below.
        adapter = new RequestListAdapter2(context, requestList, this, getBackgroundExecutor());
        recyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        if (searchText.length() > 0 && adapter != null) {
            adapter.getFilter().filter(searchText);
        }
        callback.onProgress(1, requestList.size());
        // The scroll position is restored only when rows exist. An empty list shows the empty
        // layout instead.
        if (!requestList.isEmpty()) {
            outerLayout.setVisibility(View.VISIBLE);
            noMessagesLayout.setVisibility(View.GONE);
            try {
                ((LinearLayoutManager) (recyclerView.getLayoutManager())).scrollToPositionWithOffset(scrollPosition, scrollOffset);
            } catch (Exception e) {
                AppLog.logException(e);
            }
        } else {
            noMessagesLayout.setVisibility(View.VISIBLE);
            outerLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Reads the cached rows for the current page and onlyMine setting off the UI thread on the
     * thread pool. It hands them to onRequestsFetched.
     */
    private void fetchRequests() {
        new DatabaseTask(context, "get_manage_requests", null, page,
                onlyMine, null, data -> onRequestsFetched(data)).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Finds the views, hides the list layout until data arrives, and attaches a listener that
     * loads further pages on scroll.
     */
    private void bindViews(View view) {
        outerLayout = view.findViewById(R.id.ll_outer);
        noMessagesLayout = view.findViewById(R.id.ll_nomsgs);
        outerLayout.setVisibility(View.INVISIBLE);
        recyclerView = view.findViewById(R.id.lv_inbox);
        progressBar = view.findViewById(R.id.pb_horizontal);
        shimmerContainer = view.findViewById(R.id.shimmer_view_container);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addOnScrollListener(new EndlessScrollListener(layoutManager, pageLimit) {
            @Override
            public boolean isLastPage() {
                // The listener is never told it is on the last page. loadMore decides that by
                // comparing totalCount with the adapter size.
                return false;
            }

            @Override
            public boolean isLoading() {
                return loading;
            }


            @Override
            protected void loadMore() {
                loading = true;
                // A further page is asked for only while the server reports more rows than the
                // adapter holds. For example, with totalCount 250 and 100 rows shown, page goes
                // from 1 to 2.
                if (adapter != null && totalCount > adapter.getItemCount()) {
                    page++;
                    // The first visible row and its top offset are saved before loading, so the
                    // rebuild can return to the same place.
                    scrollPosition = ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition();
                    View itemView = recyclerView.getChildAt(0);
                    scrollOffset = (itemView == null) ? 0 : itemView.getTop() - recyclerView.getPaddingTop();
                    // A later page shows the blocking dialog and keeps the current page number
                    // instead of resetting to 1.
                    loadRequests(true, false);
                }
            }
        });
        TextView noMessagesText = view.findViewById(R.id.tv_nomsgs);
        noMessagesText.setText(R.string.no_request);

    }

    /**
     * A null request type throws here. Callers pass rows from the local store.
     */
    private boolean isComplaint(String requestType) {
        return requestType.equalsIgnoreCase("Complaint") || requestType.equalsIgnoreCase("COM");
    }

    /**
     * Sends a status patch of "accept" for the confirmed request. The reply comes back under key
     * 583.
     */
    private void acceptRequest(ChatMessage request, View view) {
        if (NetworkUtils.getInstance(context).isConnected()) {
            try {
                ((BaseActivity) context).showProgressDialog(context.getString(R.string.pls_wait));
                JSONObject properties = new JSONObject();
                properties.put("serviceRequestStatus", "accept");
                properties.put("requestId", request.getRequestId());
                properties.put("chatId", request.getChatId());
                ServiceRequestApi.create(context).patchServiceRequest(583, request.getRequestId(), properties, listener);
            } catch (JSONException e) {
                AppLog.logException(e);
            }
        } else {
            DialogHelper2.create(context).showPlainMessage(context.getResources().getString(R.string.internet_not_available));
        }
    }

    /**
     * Routes each reply by the key its call was sent with. 516 is a page of requests, 554 a
     * reopen, 584 a completion, 583 an accept, 603 a watcher add and 605 a watcher disable.
     * jsonObjectt carries the ids the later branches read.
     */
    @Override
    public void onResponse(int volleyKey, JSONObject jsonObjectt, JSONObject response) {
        if (volleyKey == 516) {
            hideProgress();
            ManageRequests responseEnvelope = null;
            try {
                // A reply Gson cannot map leaves responseEnvelope null and shows an
                // invalid-response message. The null check below then clears the indicators.
                responseEnvelope = new Gson().fromJson(response.toString(), ManageRequests.class);
            } catch (Exception e) {
                DialogHelper2.create(context).showPlainMessage(getString(R.string.invalid_response));
            }

            if (responseEnvelope == null) {
                if (page == 1) {
                    hideShimmer();
                }
                ((BaseActivity) context).hideProgressDialog();
                return;
            }
            // A reply whose status is not "success" stops here, so nothing is saved and the list
            // is not reloaded.
            if (responseEnvelope.getStatus().equalsIgnoreCase("success")) {
                try {
                    // A count that is missing or not numeric becomes 0, which stops loadMore from
                    // asking for more pages.
                    totalCount = Integer.parseInt(responseEnvelope.getResult().getCount());
                } catch (NumberFormatException | NullPointerException e) {
                    totalCount = 0;
                }
                ManageRequests finalResponseEnvelope = responseEnvelope;
                // Saving is done on the background executor. onManageRequestsLoaded switches back
                // to the UI thread to refresh.
                getBackgroundExecutor().execute(() -> onManageRequestsLoaded(finalResponseEnvelope));
            }
        } else if (volleyKey == 554) {
            // The whole reopen reply is ignored when the fragment is detached.
            if (getActivity() != null && isAdded()) {
                try {
                    ReopenResponse responseEnvelope = new Gson().fromJson(response.toString(), ReopenResponse.class);
                    if (responseEnvelope.getStatus().equalsIgnoreCase("success")) {
                        if (responseEnvelope.getResult() != null) {
                            String reNewId = responseEnvelope.getResult().getRequestId();
                            // Deletes the local row that has the returned request id and
                            // request_accepted set to 2, then reloads from the store.
                            context.getContentResolver().delete(DbUris.REQUEST_URI, "request_id=? AND request_accepted=?", new String[]{reNewId, "2"});
                            reloadRequests();
                        }
                        ((BaseActivity) context).hideProgressDialog();
                        DialogHelper2.create(context).showImportantMessage(getString(R.string.reopen_sucess));
                    } else {
                        ((BaseActivity) context).hideProgressDialog();
                        DialogHelper2.create(context).showPlainMessage(getString(R.string.failed_reopen));
                    }
                } catch (Exception e) {
                    ((BaseActivity) context).hideProgressDialog();
                    // Any failure while handling the reply, including a null status, is reported
                    // to Sentry at DEBUG level with both the request and the response text. The
                    // user sees a server error.
                    Sentry.captureMessage("API_REOPEN ExceptionMessage :" + e.getMessage() +
                            "\nRequest " + (jsonObjectt == null ? "null" : jsonObjectt.toString()) + "\nResponse" + (response == null ? "null" : response.toString()), SentryLevel.DEBUG);
                    if (getActivity() != null && isAdded()) {
                        DialogHelper2.create(context).showPlainMessage(getString(R.string.server_error));
                    }

                }
            }
        } else if (volleyKey == 584) {
            try {
                ChatResponseEnvelope responseEnvelope = new Gson().fromJson(response.toString(), ChatResponseEnvelope.class);
                // Acts only on a success reply whose jsonObjectt carries both ids that
                // completeRequest sent. Other replies are dropped without a message.
                if (responseEnvelope.getStatus().equalsIgnoreCase("success") && jsonObjectt.has("requestId") && jsonObjectt.has("chatId")) {
                    final String reopenId = jsonObjectt.getString("chatId"), reQid = jsonObjectt.getString("requestId");
                    ContentValues valueUpdate = new ContentValues();
                    valueUpdate.put("request_accepted", 2);
                    valueUpdate.put("request_read_unread", "Read");
                    // The local row is marked with request_accepted 2 and read on a background
                    // task keyed by the request id. Only after that does saveReopenEvent run.
                    new ChatStatusUpdateTask(context, "update_butler_request", valueUpdate, id -> saveReopenEvent(reopenId, responseEnvelope, id))
                            .execute(reQid);
                }
            } catch (JSONException exception) {
                AppLog.logException(exception);
            }
        } else if (volleyKey == 583) {

            try {
                MessageResponse responseEnvelope = new Gson().fromJson(response.toString(), MessageResponse.class);
                // A success reply here is checked only for requestId. chatId is read next and
                // throws JSONException if it is absent, which is then logged.
                if (responseEnvelope.getStatus().equalsIgnoreCase("success") && jsonObjectt.has("requestId")) {
                    final String badgeChatId = jsonObjectt.getString("chatId"), reQid = jsonObjectt.getString("requestId");
                    String chatResp = responseEnvelope.getResult().getData();
                    ContentValues valueUpdate = new ContentValues();
                    valueUpdate.put("request_accepted", 1);
                    valueUpdate.put("request_read_unread", "Read");
                    // If the user id the server returns is the current user, the accept went
                    // through and the local row gets request_accepted 1. Otherwise the local row
                    // is deleted and the user is told the request was already accepted.
                    if (chatResp.equalsIgnoreCase(AppPreferences2.getInstance(context).getUserId())) {
                        new ChatStatusUpdateTask(context, "update_butler_request", valueUpdate, id -> saveAcceptEvent(badgeChatId, responseEnvelope, id))
                                .execute(reQid);
                    } else {
                        context.getContentResolver().delete(DbUris.REQUEST_URI, "request_id=?", new String[]{reQid});
                        reloadRequests();
                        if (isAdded() && getActivity() != null) {
                            ((BaseActivity) context).hideProgressDialog();
                            DialogHelper2.create(context).showPlainMessage(getString(R.string.request_already_accepted));
                        }
                    }
                }
            } catch (JSONException exception) {
                AppLog.logException(exception);
            }
        } else if (volleyKey == 603) {
            ((BaseActivity) context).hideProgressDialog();
            WatchResponse watchResponse = new Gson().fromJson(response.toString(), WatchResponse.class);
            if (watchResponse.getStatus().equalsIgnoreCase("success")) {

                // Any successful watcher change raises the preference flag, whatever message
                // follows.
                AppPreferences2.getInstance(context).setWatcherRefreshRequired(true);
                if (watchResponse.getResult() != null && watchResponse.getResult().getMessage() != null) {
                    // Only this message counts as an added watcher. Any other message text from
                    // the server is shown to the user as it is.
                    if (watchResponse.getResult().getMessage().equalsIgnoreCase("WATCHER_ADDED_SUCCESSFULLY")) {
                        DialogHelper2.create(context).showImportantMessage(context.getResources().getString(R.string.watcher_added_success));
                        // The row is found by object identity via indexOf, so a list rebuilt since
                        // the long press may not contain it. The stored row is still updated by
                        // request id.
                        if (context != null && selectedRequest != null) {
                            int index = requestList.indexOf(selectedRequest);
                            if (index > -1 && index < requestList.size()) {
                                ((ChatMessage) requestList.get(index)).setWatcherId(watchResponse.getResult().getWatcherId());
                                adapter.notifyItemChanged(index);
                                adapter.notifyItemChangedFor((ChatMessage) requestList.get(index));
                            }
                            ContentValues values = new ContentValues();
                            values.put("watcher_id", watchResponse.getResult().getWatcherId());
                            MessageBoxStore.getInstance(context).updateRequest(context, selectedRequest.getRequestId(), values);
                        }
                    } else {
                        DialogHelper2.create(context).showPlainMessage(watchResponse.getResult().getMessage());
                    }
                }
            } else {
                DialogHelper2.create(context).showPlainMessage(context.getResources().getString(R.string.invalid_response));
            }
        } else if (volleyKey == 605) {
            ((BaseActivity) context).hideProgressDialog();
            ApiStatusResponse statusResponse = new Gson().fromJson(response.toString(), ApiStatusResponse.class);
            if (statusResponse.getStatus().equalsIgnoreCase("success")) {
                AppPreferences2.getInstance(context).setWatcherRefreshRequired(true);
                if (statusResponse.getResult() != null && statusResponse.getResult().getMessage() != null) {
                    if (statusResponse.getResult().getMessage().equalsIgnoreCase("WATCHER_DISABLED_SUCCESSFULLY")) {
                        DialogHelper2.create(context).showImportantMessage(context.getResources().getString(R.string.watcher_deleted_success));
                        if (context != null && selectedRequest != null) {
                            // The saved filter is read again here. When it selects watched
                            // requests only, the request no longer belongs in the list, so it is
                            // deleted from the store and the list reloaded.
                            RequestFilter requestFilter = null;
                            if(!StringUtils.isEmptyOrNull(AppPreferences2.getInstance(context).getFilterObject())) {
                                requestFilter = new Gson().fromJson(AppPreferences2.getInstance(context).getFilterObject(), RequestFilter.class);
                            }
                            int index = requestList.indexOf(selectedRequest);
                            if(requestFilter != null && requestFilter.isWatcherSelected()){
                                MessageBoxStore.getInstance(context).deleteRequest(context,selectedRequest.getRequestId());
                                reloadRequests();
                            }else {
                                if (index > -1 && index < requestList.size()) {
                                    ((ChatMessage) requestList.get(index)).setWatcherId("0");
                                    adapter.notifyItemChanged(index);
                                    adapter.notifyItemChangedFor((ChatMessage) requestList.get(index));
                                }
                                ContentValues values = new ContentValues();
                                values.put("watcher_id", "0");
                                MessageBoxStore.getInstance(context).updateRequest(context, selectedRequest.getRequestId(), values);
                            }

                        }
                    } else {
                        DialogHelper2.create(context).showPlainMessage(statusResponse.getResult().getMessage());
                    }
                }
            } else {
                DialogHelper2.create(context).showPlainMessage(context.getResources().getString(R.string.invalid_response));
            }

        }

    }

    /**
     * Runs on the background executor. It saves the page's rows under the current page number,
     * then refreshes on the UI thread if the fragment is still attached.
     */
    private void onManageRequestsLoaded(ManageRequests reqList) {
        MessageBoxStore.getInstance(context).saveManageRequests(reqList.getResult().getData(), page);
        if (isAdded() && getActivity() != null) {
            getActivity().runOnUiThread(() -> finishLoading());
        }
    }

    /**
     * Clears the indicators for every key, but hides the shimmer only for a first-page list load.
     */
    @Override
    public void onErrorResponse(int volleyKey, JSONObject jsonObjectt, int statusCode, String response) {
        ((BaseActivity) context).hideProgressDialog();
        hideProgress();
        String message;
        if (volleyKey == 516) {
            if (page == 1) {
                hideShimmer();
            }
        }
        try {
            // The message is read from result.message in the error body. A body without it is only
            // logged and no dialog appears.
            message = new JSONObject(response).getJSONObject("result").getString("message");
            if (!isAdded() || getActivity() == null) {
                return;
            }
            // For accept and complete, a SERVICE_REQUEST_NOT_FOUND message shows an OK dialog that
            // asks the activity to refresh.
            if (volleyKey == 583 || volleyKey == 584) {
                try {
                    if (message.equalsIgnoreCase("SERVICE_REQUEST_NOT_FOUND")) {
                        DialogHelper2.create(context).showPlainMessageWithOk(getResources().getString(R.string.request_already_closed), v -> refreshCallback(v));
                    } else if (StringUtils.isEmptyOrNull(message)) {
                        DialogHelper2.create(context).showPlainMessage(getResources().getString(R.string.invalid_response));
                    } else {
                        DialogHelper2.create(context).showPlainMessage(message);
                    }
                } catch (Exception e) {
                    AppLog.logException(e);
                    DialogHelper2.create(context).showPlainMessage(getResources().getString(R.string.invalid_response));
                }

            } else {
                if (StringUtils.isEmptyOrNull(message)) {
                    DialogHelper2.create(context).showPlainMessage(getResources().getString(R.string.invalid_response));
                } else {
                    DialogHelper2.create(context).showPlainMessage(message);
                }
            }
        } catch (JSONException e) {
            AppLog.logException(e);
        }

    }

    /**
     * Ignores the view and asks the host activity to refresh.
     */
    private void refreshCallback(View view) {
        callback.onRefresh();

    }

    /**
     * Like onNetworkError, an auth error only clears the progress indicators here.
     */
    @Override
    public void onAuthError(int volleyKey, JSONObject jsonObjectt, int statusCode, String response) {
        ((BaseActivity) context).hideProgressDialog();
        hideProgress();
        if (page == 1) {
            hideShimmer();
        }
    }

    /**
     * Like onNetworkError, a timeout only clears the progress indicators here.
     */
    @Override
    public void onTimeout(int volleyKey, JSONObject jsonObjectt) {
        ((BaseActivity) context).hideProgressDialog();
        hideProgress();
        if (page == 1) {
            hideShimmer();
        }
    }

    /**
     * Blocks completion while the request has a checklist row of type "1" whose complete_status is
     * not 1. Only the first matching row is checked. Otherwise it asks for confirmation with
     * wording for a complaint or a request, and completeRequest runs on confirm.
     */
    @Override
    public void onCloseRequest(ChatMessage request) {

        Cursor cursor = context.getContentResolver().query(DbUris.CHECKLIST_URI, null, "req_id=? AND type=?", new String[]{request.getRequestId(), "1"}, null);
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                String checkType = cursor.getString(cursor.getColumnIndexOrThrow("type"));
                if (checkType.equalsIgnoreCase("1") || checkType.equalsIgnoreCase("3")) {
                    int completeStatus = cursor.getInt(cursor.getColumnIndexOrThrow("complete_status"));
                    if (completeStatus != 1) {
                        DialogHelper2.create(context).showPlainMessage(context.getString(R.string.submit_checklist_first));
                        // The cursor is closed on both paths, here before the early return and
                        // after the checks below.
                        cursor.close();
                        return;
                    }
                }
            }
            cursor.close();
        }
        String msg;
        // Only "Complaint" picks the complaint wording here, while isComplaint also accepts "COM".
        if (request.getRequestType().equalsIgnoreCase("Complaint")) {
            msg = context.getResources().getString(R.string.complete_complaint_msg);

        } else {
            msg = context.getResources().getString(R.string.complete_request_msg);
        }
        DialogHelper2.create(context).showTwoOptions(msg, v -> completeRequest(request, v), null);
    }

    /**
     * Shows a confirmation and runs acceptRequest on confirm. Connectivity is checked in
     * acceptRequest, not here.
     */
    @Override
    public void onAcceptRequest(ChatMessage request) {
        String msg;
        if (request.getRequestType().equalsIgnoreCase("Complaint")) {
            msg = context.getResources().getString(R.string.accept_complete_msg);
        } else {
            msg = context.getResources().getString(R.string.accept_request_msg);
        }
        DialogHelper2.create(context).showTwoOptions(msg, view -> acceptRequest(request, view), null);
    }

    /**
     * Checks connectivity before the dialog, because reopenRequest sends without checking.
     */
    @Override
    public void onReopenRequest(ChatMessage request) {
        if (NetworkUtils.getInstance(context).isConnected()) {
            String msg;
            if (request.getRequestType().equalsIgnoreCase("Complaint")) {
                msg = context.getResources().getString(R.string.reopen_complaint);
            } else {
                msg = context.getResources().getString(R.string.reopen_request);
            }
            DialogHelper2.create(context).showTwoOptions(msg, v -> reopenRequest(request, v), null);
        } else {
            DialogHelper2.create(context).showPlainMessage(context.getResources().getString(R.string.internet_not_available));
        }
    }

    /**
     * Stores the pressed row for the watcher replies. It offers "stop watching" when the row has a
     * watcher id other than "0", and "start watching" when the id is null or "0".
     */
    @Override
    public void onItemLongPress(ChatMessage request) {
        selectedRequest = request;
        if (request.getWatcherId() != null && !request.getWatcherId().equalsIgnoreCase("0")) {
            if (request.getWatcherId() != null && !request.getWatcherId().equalsIgnoreCase("0")) {
                DialogHelper2.create(context).showTwoOptions(context.getResources().getString(R.string.stop_watching), v -> stopWatching(request, v), null);
            }
        } else {
            DialogHelper2.create(context).showTwoOptions(context.getResources().getString(R.string.start_watching), v -> startWatching(request, v), null);
        }
    }

    /**
     * Replaces both lists with new ones before reading the store, so the adapter keeps its old
     * list until refreshAdapter installs a new adapter. Nothing happens before onViewCreated has
     * set context.
     */
    public void reloadRequests() {
        if (context != null) {
            requestList = new ArrayList();
            pendingList = new ArrayList();
            fetchRequests();
        }

    }

    /**
     * Can be called off the UI thread. The removal is posted to the UI thread, and only while
     * attached.
     */
    public void onRequestRemoved(String requestIdOld, String requestId, String callerId) {
        if (isAdded() && getActivity() != null) {
            getActivity().runOnUiThread(() -> removeRequest(requestId, requestIdOld, callerId));
        }
    }

    // Remembers the scroll position so the list can return to it after a reload.
    @Override
    public void onPause() {
        super.onPause();
        try {
            scrollPosition = ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition();
            View itemView = recyclerView.getChildAt(0);
            scrollOffset = itemView != null ? itemView.getTop() - recyclerView.getPaddingTop() : 0;
        } catch (Exception e) {
            AppLog.logException(e);
        }
    }

    /**
     * Removes only the first row whose request id equals badgeRequestId. badgeChatId is not used
     * in the match.
     */
    public void removeRequestById(String badgeRequestId, String badgeChatId) {
        if (context != null) {
            int index = -1;
            for (int i = 0; i < requestList.size(); i++) {
                if (((ChatMessage) requestList.get(i)).getRequestId() != null && ((ChatMessage) requestList.get(i)).getRequestId().equals(badgeRequestId)) {
                    index = i;
                    requestList.remove(i);
                    break;
                }
            }
            if (index > -1) {
                adapter.notifyItemRemoved(index);
            }
            callback.onProgress(1, requestList.size());
        }

    }

    /**
     * Posts markRequestAccepted to the UI thread when attached.
     */
    public void onRequestAcceptedUi(String requestID, String jsonStr) {
        if (isAdded() && getActivity() != null) {
            getActivity().runOnUiThread(() -> markRequestAccepted(requestID, jsonStr));
        }

    }

    /**
     * Takes the "message" field from jsonStr before posting. If parsing fails, the empty string is
     * passed on.
     */
    public void onRequestCompletedUi(String chatBadgeId, String jsonStr, String mobileImageUrl) {
        String msg = "";
        try {
            JSONObject json = new JSONObject(jsonStr);
            msg = json.getString("message");
        } catch (JSONException e) {
            AppLog.logException(e);
        }
        if (isAdded() && getActivity() != null) {
            final String finalMsg = msg;
            getActivity().runOnUiThread(() -> markRequestCompleted(chatBadgeId, finalMsg));
        }
    }

    /**
     * Stores the text for later adapter rebuilds and filters the current adapter right away if one
     * exists.
     */
    public void setSearchText(CharSequence s) {
        searchText = s;
        if (adapter != null) {
            adapter.getFilter().filter(s);
        }
    }

    /**
     * Takes effect on the next fetch or load. No reload is started here.
     */
    public void enableOnlyMine() {
        onlyMine = true;
    }

    /**
     * Rereads the local store on every resume, so changes made elsewhere while paused show up.
     */
    @Override
    public void onResume() {
        super.onResume();
        reloadRequests();
    }


    public void showProgress() {
        if (progressBar != null) {
            progressBar.setVisibility(View.VISIBLE);
        }
    }

    public void hideProgress() {
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }
    }

    /**
     * Stops the shimmer animation as well as hiding it. Null checks allow calls before the views
     * are bound.
     */
    public void hideShimmer() {
        if (shimmerContainer != null) {
            shimmerContainer.stopShimmer();
            shimmerContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Loads the current or first page from the server with no search term.
     */
    public void loadRequests(boolean showProgress, boolean refresh) {
        loadRequestsWithFilter(showProgress, refresh, "");
    }

    /**
     * Builds the API filter from the saved filter JSON in preferences, or from defaults when none
     * is saved. It drops categoryId and sends the request under key 516.
     */
    public void loadRequestsWithFilter(boolean showProgress, boolean refresh, String query) {
        searchQuery = query;
        if (refresh) {
            page = 1;
        }
        RequestFilter requestFilter = new RequestFilter();
        if (StringUtils.isEmptyOrNull(AppPreferences2.getInstance(context).getFilterObject())) {
            requestFilter.initializeValues(context);
        } else {
            requestFilter = new Gson().fromJson(AppPreferences2.getInstance(context).getFilterObject(), RequestFilter.class);
        }
        // onlyMine and its negation are passed as the two flags, so the filter asks for either the
        // user's own requests or the other set, never both.
        JSONObject jsonObject = requestFilter.getApiFilterJSon(context, onlyMine, !onlyMine, false);
        if (jsonObject != null && jsonObject.has("categoryId")) {
            jsonObject.remove("categoryId");
        }
        // Nothing is sent while the fragment has no activity, though page and searchQuery have
        // already been updated.
        if (getActivity() != null) {
            // showProgress picks the blocking dialog, used for later pages. Otherwise the inline
            // bar is shown, as on the first load.
            if (showProgress) {
                ((BaseActivity) context).showProgressDialog(getResources().getString(R.string.pls_wait));
            } else {
                showProgress();
            }
            ServiceRequestApi.create(context).getServiceRequestsFiltered(516, jsonObject, page, searchQuery, onlyMine, listener);
        }
    }
}

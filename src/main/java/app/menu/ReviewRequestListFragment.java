/*
 * Shows a supervisor's list of service requests and lets the user act on each one. fetchRequests
 * runs a RequestListTask whose result reaches onRequestsLoaded, which replaces the list, rebuilds
 * the adapter and restores the scroll position. Row actions go through a confirm dialog to
 * acceptRequest or completeRequest (a PATCH call), or to the start and stop watching calls, and
 * every reply comes back to onResponse or an error callback keyed by request code 583, 584, 603 or
 * 605. Accept and complete replies update the local row, reload the list and insert a chat note.
 * selectedRequest, set on long press, tells the watcher replies which row to update. onViewCreated
 * must run before any load, because it sets the context and the views.
 */
package app.menu;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import adapters.EndlessScrollListener;
import listeners.ActionListener;
import app.api.ApiListener;
import app.api.status.ApiStatusResponse;
import app.background.MessageBoxStore;
import ui2.BaseActivity;
import ui2.BaseFragment;
import app.chat.ChatMessage;
import app.chat.ChatMessageWriter;
import app.chat.mention.DialogHelper2;
import app.chat.response.MessageResponse;
import app.chat.response2.ChatResponseEnvelope;
import app.chat.sync.ChatStatusUpdateTask;
import app.provider.DbUris;
import app.request.actions.CategoryTask;
import app.request.actions.RequestListTask;
import app.requests.ui.RequestListAdapter;
import app.tasks.TaskRecord;
import app.util.AppLog;
import app.util.NetworkUtils;
import app.util.StringUtils;
import app.watcher.result.WatchResponse;

import com.caltebex.android.R;
import com.caltebex.android.modules.review_requests.activities.ChatMainWindowForSupervisors;
import com.caltebex.android.modules.review_requests.activities.OpenRequestSubListActivity;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.elrevio.messageboxcore.models.RequestFilter;
import com.elrevio.messageboxcore.preferences.AppPreferences2;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import org.json.JSONException;
import org.json.JSONObject;

import requests.ServiceRequestApi;

import java.util.ArrayList;
import java.util.Objects;

/**
 * The fragment is its own adapter listener and API listener: each API call here passes
 * responseListener, which onViewCreated sets to this.
 */
public class ReviewRequestListFragment extends BaseFragment implements RequestListAdapter.RequestActionListener, ApiListener {
    /**
     * Set by onRequestLongPress before the watcher dialog is shown, and read by the 603 and 605
     * reply handlers to find and update the matching row.
     */
    TaskRecord selectedRequest;
    ShimmerFrameLayout shimmerContainer;
    /**
     * Holds the hosting activity. Code here casts it to ActionListener and to BaseActivity, so a
     * host that is not both causes a ClassCastException.
     */
    Context context;
    private RequestListAdapter adapter;
    /**
     * Replaced as a whole by each load result rather than appended to, and each new adapter is
     * built over it.
     */
    private ArrayList<TaskRecord> requests;
    private ArrayList backupRequests;
    /**
     * The host activity, told about load progress (onProgress), scroll-driven paging (onLoadMore)
     * and full refreshes (onRefresh).
     */
    ActionListener pagingHost;
    String userId;
    ApiListener responseListener;
    private LinearLayout outerLayout;
    private RelativeLayout noMessagesLayout;
    /**
     * Given to EndlessScrollListener as its page size, and used by rebuildAdapter to pick a scroll
     * target after a reload.
     */
    final int pageSize = 100;
    private RecyclerView recyclerView;
    /**
     * Set by the scroll listener's loadMore and cleared only in onRequestsLoaded, so it stays true
     * until the next load result arrives.
     */
    private boolean loadingMore = false;
    String serviceAreaId = null;
    boolean plaOnly;
    /**
     * Set by the host. loadMore compares it with the adapter's item count rather than a page
     * index: paging is requested only while this value is larger.
     */
    int currentPage;
    /**
     * Kept so that each new adapter built by rebuildAdapter gets the same text filter again.
     */
    CharSequence filterText = "";
    String parentRequestId;
    /**
     * Together with scrollOffset, this records the first visible row and its pixel offset, so the
     * list can return to the same spot after the adapter is replaced.
     */
    private int scrollPosition = 0;
    private int scrollOffset = 0;
    boolean fromKeyboard = false;
    /**
     * At most one load runs at a time. fetchRequests starts a new task only when this is null or
     * finished.
     */
    RequestListTask loadTask;
    /** Held here because RequestListTask keeps its listener only weakly. */
    private final chat.callback.ItemSelectionListener loadListener = this::onRequestsLoaded;
    boolean discrepant;
    /**
     * A callback for CategoryTask whose result is ignored.
     */
    private static void noOp(Object result) {}

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework attaches the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_review_request_lists, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // getActivity is non-null here because the view is being created inside an attached
        // fragment. The cast on the next line fails at once if the host does not implement
        // ActionListener.
        context = getActivity();
        pagingHost = (ActionListener) context;
        responseListener = this;
        userId = AppPreferences2.getInstance(context).getUserId();

        // The views and the layout manager must exist before any load, because onRequestsLoaded
        // and onPause read the RecyclerView's layout manager.
        initViews(view);
        // The lists start empty, and the first data arrives through onResume's fetchRequests.
        requests = new ArrayList<>();
        backupRequests = new ArrayList<>();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each return to the foreground reloads the list. If a load is still running,
        // fetchRequests ignores this call.
        fetchRequests();
    }

    /**
     * The position is read before rebuildAdapter calls setAdapter, because replacing the adapter
     * throws away the old scroll state. findFirstVisibleItemPosition gives -1 when no row is
     * visible, and the restore below is then skipped.
     */
    private void onRequestsLoaded(ArrayList<?> result, final int total) {
        scrollPosition = ((LinearLayoutManager) Objects.requireNonNull(recyclerView.getLayoutManager())).findFirstVisibleItemPosition();

        View firstChild = recyclerView.getChildAt(0);
        // The offset is measured from the padded top edge. For example, a first child whose top is
        // at -30 px, with 8 px top padding, gives -38, so a partly scrolled-off row is restored
        // partly hidden.
        scrollOffset = firstChild == null ? 0 : firstChild.getTop() - recyclerView.getPaddingTop();

        // Clearing the flag here lets the scroll listener request another page after this result.
        loadingMore = false;
        // This is an unchecked cast: the task must deliver TaskRecord elements, or a
        // ClassCastException appears later when elements are read.
        requests = (ArrayList<TaskRecord>) result;
        rebuildAdapter();
        // The host gets the total from the task, along with the constant first argument 1.
        pagingHost.onProgress(1, total);

        // INVISIBLE rather than GONE keeps both layouts' space in the parent while one of them is
        // hidden.
        if (!requests.isEmpty()) {
            noMessagesLayout.setVisibility(View.INVISIBLE);
            outerLayout.setVisibility(View.VISIBLE);
            try {
                // This restore runs after rebuildAdapter's own scrollToPosition, so it wins
                // whenever a position was captured. Any failure is only logged.
                if(scrollPosition != -1) {
                    ((LinearLayoutManager) recyclerView.getLayoutManager()).scrollToPositionWithOffset(scrollPosition, scrollOffset);
                }
            } catch (Exception e){
                AppLog.logException(e);
            }
        } else {
            outerLayout.setVisibility(View.INVISIBLE);
            noMessagesLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Before the views exist the adapter is null, and the text is only stored; rebuildAdapter
     * applies it when the first adapter is built.
     */
    public void setFilterText(CharSequence text){
        filterText =  text;
        if (adapter != null) adapter.getFilter().filter(text);
    }

    @Override
    public void onRequestAction(TaskRecord request) {

        if (NetworkUtils.getInstance(context).isConnected()) {

            if (request.getStatusLabel().equalsIgnoreCase("Requests")) {
                if (request.isDone()) {
                    String msg = "";

                    // The request type is compared with "Complaint" to choose between complaint
                    // wording and request wording.
                    if (request.getRequestType().equalsIgnoreCase("Complaint")) {
                        msg = context.getResources().getString(R.string.accept_complete_msg);
                    } else {
                        msg = context.getResources().getString(R.string.accept_request_msg);
                    }

                    // The callback passed to the dialog leads to onAcceptClicked, which sends the
                    // accept call with request code 583.
                    DialogHelper2.create(context).showTwoOptions(msg, view -> {
                        onAcceptClicked(request, view);
                    }, null);
                }
            } else if (request.getStatusLabel().equalsIgnoreCase("Requests Accepted")) {
                if (request.isDone()) {

                    // check if the request type for which checklist submission is required or not
                    Cursor cursor = context.getContentResolver().query(DbUris.CHECKLIST_URI, null, "req_id=?", new String[]{request.getRequestId()}, null);

                    String requestType;
                    int status;

                    if (cursor != null) {
                        if (cursor.getCount() > 0) {
                            cursor.moveToFirst();
                            requestType = cursor.getString(cursor.getColumnIndexOrThrow("type"));
                            // Only types "1" and "3" need a finished checklist. For example, type
                            // "3" with complete_status 0 shows submit_checklist_first and returns
                            // before any dialog, while type "2" goes straight to the confirmation.
                            if (requestType.equalsIgnoreCase("1") || requestType.equalsIgnoreCase("3")) {
                                status = cursor.getInt(cursor.getColumnIndexOrThrow("complete_status"));

                                if (status != 1) {
                                    DialogHelper2.create(context).showPlainMessage(context.getString(R.string.submit_checklist_first));
                                    // The cursor is closed on this early return as well as on the
                                    // normal path below, so neither path leaves it open.
                                    cursor.close();
                                    return;
                                }
                            }
                        }

                        cursor.close();
                    }

                    String msg = "";

                    if (request.getRequestType().equalsIgnoreCase("Complaint")) {
                        msg = context.getResources().getString(R.string.complete_complaint_msg);
                    } else {
                        msg = context.getResources().getString(R.string.complete_request_msg);
                    }

                    // On this path, onCompleteClicked checks the local store and then sends the
                    // completion with request code 584.
                    DialogHelper2.create(context).showTwoOptions(msg, view -> {
                        onCompleteClicked(request, view);
                    }, null);
                }
            }
        } else {
			((BaseActivity) context).showNetworkUnavailable();
        }
    }

    @Override
    public void onRequestSelected(TaskRecord request) {
        // grouped requests open their list of sub-requests
        if (parentRequestId == null && request.isParentRequest()) {
            Intent intent = new Intent(context, OpenRequestSubListActivity.class);
            // The sub-list activity receives the parent's request id and uses the service area
            // name as its title.
            intent.putExtra("ParentReqId", request.getRequestId());
            intent.putExtra("Title", request.getServiceAreaName());

            startActivity(intent);

        } else { // open corresponding chat page to user clicked on children items
            Intent intent = new Intent(context, ChatMainWindowForSupervisors.class);

            intent.putExtras(buildChatArguments(request));
            startActivityForResult(intent, 1);
            // Started right after the chat screen opens, so the chat's read status is reported for
            // this chat id, and noOp ignores the result.
            new CategoryTask(context, "update_sup_chat_read_status", request.getChatId(), ReviewRequestListFragment::noOp).execute();
        }
    }

    private void onAcceptClicked(TaskRecord request, View view) {
        // Passes several fields, but acceptRequest builds its payload from requestId and chatId
        // only. The view argument is not used.
        acceptRequest(request.getChatId(), request.getCustomerChatId(), request.getRequestId(), request.getCompanyId(), request.getLocation(), request);
    }

    private void onCompleteClicked(TaskRecord request, View view) {
        // Completes only if the request still has a row in the local REQUESTS table. With no
        // matching row nothing is sent and no message is shown.
        Cursor cursor = context.getContentResolver().query(DbUris.REQUESTS, null, "request_id=?", new String[]{request.getRequestId()}, null);

        if (cursor != null) {
            if (cursor.getCount() > 0) {
                completeRequest(request);
            }

            cursor.close();
        }
    }

    @Override
    public void onResponse(int requestCode, JSONObject originalRequest, JSONObject response)
    {
        if (requestCode == 584)
        {
            try
            {
                // Malformed JSON from Gson (JsonSyntaxException) and a missing key in the original
                // request (JSONException) are both logged and close the wait dialog. Only a status
                // of "success", in any case, goes on.
                ChatResponseEnvelope res = new Gson().fromJson(response.toString(), ChatResponseEnvelope.class);
                if (res.getStatus().equalsIgnoreCase("success"))
                {
                    if (originalRequest.has("requestId") && originalRequest.has("chatId"))
                    {
                        String requestId = originalRequest.getString("requestId");
                        String chatId = originalRequest.getString("chatId");

                        ContentValues values = new ContentValues();
                        // update accepted status
                        values.put("request_accepted", 2);
                        values.put("request_read_unread", "Read");

                        // The local update runs in the background for requestId. Its callback gets
                        // the update count and calls showCompleteResult, which reloads the list
                        // and closes the wait dialog, so the dialog stays up until the update
                        // finishes.
                        new ChatStatusUpdateTask(this.context, "update_review_request", values,
                                updateCount -> showCompleteResult(chatId, res, updateCount)).execute(requestId);
                    }
                }
                else
                    ((BaseActivity) context).hideWaitDialog();
            } catch (JSONException | JsonSyntaxException e) { AppLog.logException(e); ((BaseActivity) context).hideWaitDialog(); }
        }
        else if (requestCode == 583)
        {
            try
            {   MessageResponse msgResponse = new Gson().fromJson(response.toString(), MessageResponse.class);
                if (msgResponse.getStatus().equalsIgnoreCase("success"))
                {
                    if (originalRequest.has("requestId"))
                    {
                        String requestId = originalRequest.getString("requestId");
                        String chatId = originalRequest.getString("chatId");
                        // The id taken from the reply's result data is stored on the local row as
                        // chat_target_user_id.
                        String chatTargetUserId = msgResponse.getResult().getData();

                        ContentValues values = new ContentValues();
                        // update accepted status
                        values.put("request_accepted", 1);
                        values.put("chat_target_user_id", chatTargetUserId);
                        values.put("request_read_unread", "Read");

                        // As in the completion branch, showAcceptResult runs only after the local
                        // row update reports back.
                        new ChatStatusUpdateTask(this.context, "update_review_request", values,
                                updateCount -> showAcceptResult(chatId, msgResponse, updateCount)).execute(requestId);
                    }
                }
                else
                    ((BaseActivity) context).hideWaitDialog();
            } catch (JSONException | JsonSyntaxException e) { AppLog.logException(e); ((BaseActivity) context).hideWaitDialog(); }
        }
        else if (requestCode == 603)
        {
            // stop showing wait screen
			((BaseActivity) context).hideWaitDialog();
            // The wait dialog is closed before parsing, so every reply to a watch call removes it,
            // whatever its content.
            WatchResponse watchResponse = new Gson().fromJson(response.toString(), WatchResponse.class);

            // A success status sets the watcher refresh flag even when the message that follows is
            // not the expected one.
            if (watchResponse.getStatus().equalsIgnoreCase("success"))
            {
                // set global flag true
                AppPreferences2.getInstance(context).setWatcherRefreshRequired(true);

                if (watchResponse.getResult() != null && watchResponse.getResult().getMessage() != null) {

                    // Only this exact message, in any case, updates the row. Any other message
                    // text from the server is shown to the user as it is.
                    if (watchResponse.getResult().getMessage().equalsIgnoreCase("WATCHER_ADDED_SUCCESSFULLY")) {
                        DialogHelper2.create(context).showImportantMessage(context.getResources().getString(R.string.watcher_added_success));

                        if (context != null && selectedRequest != null) {

                            // get the position of the selected request in the requests list
                            int pos = requests.indexOf(selectedRequest);

                            if (pos > -1 && pos < requests.size()) {
                                requests.get(pos).setWatcherId(watchResponse.getResult().getWatcherId());
                                adapter.notifyItemChanged(pos);
                                // Besides notifying the position, the changed record is also
                                // handed to the adapter's refreshItem.
                                adapter.refreshItem(requests.get(pos));
                            }

                            // update watcher id in local db
                            ContentValues value = new ContentValues();
                            value.put("watcher_id", watchResponse.getResult().getWatcherId());
                            // The new watcher id is written to the request's row in
                            // MessageBoxStore, keyed by request id, so the local row matches the
                            // list.
                            MessageBoxStore.getInstance(context).updateRequest(context, selectedRequest.getRequestId(), value);
                        }
                    } else {
                        DialogHelper2.create(context).showPlainMessage(watchResponse.getResult().getMessage());
                    }
                }
            }
            else
            {
                DialogHelper2.create(context).showPlainMessage(context.getResources().getString(R.string.invalid_response));
            }
        }
        else if (requestCode == 605)
        {
            // stop showing wait screen
			((BaseActivity) context).hideWaitDialog();
            // The stop-watching reply follows the same pattern as 603: close the wait dialog,
            // parse, check status, then act on one exact message.
            ApiStatusResponse watchResponse = new Gson().fromJson(response.toString(), ApiStatusResponse.class);

            if (watchResponse.getStatus().equalsIgnoreCase("success"))
            {
                // set global flag true
                AppPreferences2.getInstance(context).setWatcherRefreshRequired(true);

                if (watchResponse.getResult() != null && watchResponse.getResult().getMessage() != null) {

                    if (watchResponse.getResult().getMessage().equalsIgnoreCase("WATCHER_DISABLED_SUCCESSFULLY")) {
                        DialogHelper2.create(context).showImportantMessage(context.getResources().getString(R.string.watcher_deleted_success));

                        RequestFilter requestFilter = null;

                        if (context != null && selectedRequest != null) {

                            // The saved filter is a JSON string in preferences. If it is empty or
                            // missing, requestFilter stays null and the row is kept and marked as
                            // unwatched.
                            if (!StringUtils.isEmptyOrNull(AppPreferences2.getInstance(context).getFilterObject()))
                                requestFilter = new Gson().fromJson(AppPreferences2.getInstance(context).getFilterObject(), RequestFilter.class);


                            // get the position of the selected request in the requests list
                            int pos = requests.indexOf(selectedRequest);

                            // with the watcher filter active, drop the request locally and reload from server
                            if (requestFilter != null && requestFilter.isWatcherSelected()) {
                                // While the watcher filter is active an unwatched request no
                                // longer belongs in the list, so its local row is deleted and the
                                // list reloaded. If a load is already running, fetchRequests skips
                                // this reload.
                                MessageBoxStore.getInstance(context).deleteRequest(context, selectedRequest.getRequestId());

                                fetchRequests();
                            } else {
                                // enable the entry in the list
                                if (pos > -1 && pos < requests.size()) {
                                    // "0" is the value onRequestLongPress reads as no watcher, so
                                    // the next long press on this row offers start watching.
                                    requests.get(pos).setWatcherId("0");
                                    adapter.notifyItemChanged(pos);
                                    adapter.refreshItem(requests.get(pos));
                                }

                                // update watcher id in local db
                                ContentValues value = new ContentValues();
                                value.put("watcher_id", "0");
                                MessageBoxStore.getInstance(context).updateRequest(context, selectedRequest.getRequestId(), value);
                            }
                        }

                    } else {
                        DialogHelper2.create(context).showPlainMessage(watchResponse.getResult().getMessage());
                    }
                }
            }
            else
            {
                DialogHelper2.create(context).showPlainMessage(context.getResources().getString(R.string.invalid_response));
            }
        }

    }

    @Override
    public void onErrorResponse(
            int requestCode,
            JSONObject originalRequest,
            int statusCode,
            String responseData)
    {
		((BaseActivity) context).hideWaitDialog();
        if (getActivity() != null && isAdded())
        {
            String err = null;
            try {
                JSONObject jsonObject = new JSONObject(responseData);
                // A body that is not JSON, or has no result.message, throws JSONException here and
                // ends at the server_error message below.
                err = jsonObject.getJSONObject("result").getString("message");

                // Codes other than 583 and 584 are the watcher calls. An empty message maps to
                // invalid_response, ALREADY_WATCHING maps to its own string, and any other message
                // is shown unchanged.
                if (!(requestCode == 583 || requestCode == 584)) {

                    if (StringUtils.isEmptyOrNull(err))
                        DialogHelper2.create(context).showPlainMessage(getResources().getString(R.string.invalid_response));
                    else if (err.equalsIgnoreCase("ALREADY_WATCHING"))
                        DialogHelper2.create(context).showPlainMessage(getResources().getString(R.string.request_already_watching));
                    else
                        DialogHelper2.create(context).showPlainMessage(err);
                    return;
                }

                // This inner catch stops failures in showing the dialog from reaching the outer
                // JSON handler, and shows invalid_response instead.
                try {
                    if (err.equalsIgnoreCase("SERVICE_REQUEST_NOT_FOUND")) {
                        DialogHelper2.create(context).showPlainMessageWithOk(getResources().getString(R.string.request_already_closed),
                                view -> onClosedAction(view));
                        return;
                    }

                    if (StringUtils.isEmptyOrNull(err))
                        err = getResources().getString(R.string.invalid_response);

                    DialogHelper2.create(context).showPlainMessage(err);
                    return;
                } catch (Exception e) {
                    AppLog.logException(e);
                    DialogHelper2.create(context).showPlainMessage(getResources().getString(R.string.invalid_response));
                    return;
                }

            } catch (JSONException e) {
                AppLog.logException(e);
            }

            // Reached only when the error body could not be parsed, because every other path above
            // returns.
            DialogHelper2.create(context).showPlainMessage(getResources().getString(R.string.server_error));
        }
    }

    /**
     * The view is not used. Asking the host to refresh reloads the dashboard pages, so the closed
     * request no longer shows.
     */
    private void onClosedAction(View view) {
        // refresh the dashboard pages
        pagingHost.onRefresh();
    }

    @Override
    public void onAuthError(
            int requestCode,
            JSONObject originalRequest,
            int statusCode,
            String responseData)
    {
        if (getActivity() != null && isAdded()) {
			((BaseActivity) context).hideWaitDialog();
        }
    }

    @Override
    public void onNetworkError(int requestCode, JSONObject originalRequest)
    {
		((BaseActivity) context).hideWaitDialog();
        if (getActivity() != null && isAdded())
        {
            DialogHelper2.create(context)
                    .showPlainMessage(getResources().getString(R.string.network_failure_msg));
        }
    }

    @Override
    public void onTimeout(int requestCode, JSONObject originalRequest)
    {
		((BaseActivity) context).hideWaitDialog();
        if (getActivity() != null && isAdded()) {
            DialogHelper2.create(context)
                    .showPlainMessage(getResources().getString(R.string.time_out_error));
        }
    }

    /**
     * Must run before any load or pause, because onRequestsLoaded, rebuildAdapter and onPause all
     * use recyclerView and its LinearLayoutManager.
     */
    private void initViews(View view)
    {
        outerLayout = view.findViewById(R.id.ll_outer);
        noMessagesLayout = view.findViewById(R.id.ll_nomsgs);
        recyclerView = view.findViewById(R.id.lv_inbox);
        shimmerContainer = view.findViewById(R.id.shimmer_view_container);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);
        // The listener gets the same layout manager and pageSize, and decides when to call
        // loadMore.
        recyclerView.addOnScrollListener(new EndlessScrollListener(layoutManager, this.pageSize) {
            @Override
            public boolean isLoading() {
                // isLoading always answers false, and the in-progress state is reported through
                // isLastPage instead.
                return false;
            }

            @Override
            public boolean isLastPage() {
                return loadingMore;
            }

            @Override
            protected void loadMore() {
                // The flag is set even when the host is not asked for more, and only the next
                // onRequestsLoaded clears it.
                loadingMore = true;

                // ask the host for more only while fewer items are shown than exist
                if (adapter != null && currentPage > adapter.getItemCount())
                    pagingHost.onLoadMore();
            }
        });
    }

    /**
     * A new adapter is built on each load. It carries over the old adapter's checked ids, so
     * selections survive a reload, and the old item count sets a scroll target.
     */
    private void rebuildAdapter() {
        ArrayList checked = null;
        int itemCount = 0;

        if (adapter != null) {
            checked = adapter.getCheckedIds();
            itemCount = adapter.getItemCount();
        }

        adapter = new RequestListAdapter(context, requests, checked, this);

        // if text filter is applied, then reset adapter
        if(filterText.length() > 0 && adapter != null)
            adapter.getFilter().filter(filterText);

        // setAdapter resets scrolling, which is why onRequestsLoaded reads the position before
        // calling this method.
        recyclerView.setAdapter(adapter);

        // For example, if the old adapter held 250 items and pageSize is 100, the list scrolls to
        // position 150. With 100 or fewer nothing scrolls. onRequestsLoaded may then override this
        // with its saved position.
        if (itemCount > pageSize) {
            final int leftOver = itemCount - pageSize;
            Objects.requireNonNull(recyclerView.getLayoutManager()).scrollToPosition(leftOver);
        }
    }

    /**
     * This and the setters below only store values. They take effect on the next fetchRequests,
     * and none of them starts a load.
     */
    public void setPlaOnly(boolean flag)
    {
        this.plaOnly = flag;
    }

    public void setServiceAreaId(String areaId)
    {
        serviceAreaId = areaId;
    }

    public void setParentRequestId(String requestId)
    {
        this.parentRequestId = requestId;
    }

    /**
     * Read by the scroll listener's loadMore, and returned by getCurrentPage.
     */
    public void setCurrentPage(int page)
    {
        this.currentPage = page;
    }

    /**
     * Only discrepant is passed on to the load task; fromKeyboard is kept but not read.
     */
    public void setDiscrepant(boolean flag)
    {
        discrepant = flag;
    }

    public void setFromKeyboard(boolean flag)
    {
        fromKeyboard = flag;
    }

    public int getCurrentPage() {
        return currentPage;
    }

    /**
     * Before onViewCreated the container is null and this does nothing. After it, the shimmer
     * stops and the container is removed from the layout.
     */
    public void hideShimmer() {
        if(shimmerContainer != null) {
            shimmerContainer.stopShimmer();
            shimmerContainer.setVisibility(View.GONE);
        }
    }

    /**
     * context is set in onViewCreated, so a call made before the view exists is ignored, not
     * queued. reloadRequests below behaves the same way.
     */
    public void retryLoadRequests() {

        if (context != null) {
            // reload current page requests from network
            fetchRequests();
        }
    }

    public void reloadRequests() {
        if (context != null) {
            // reload current page requests from network
            fetchRequests();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        scrollPosition = ((LinearLayoutManager) Objects.requireNonNull(recyclerView.getLayoutManager())).findFirstVisibleItemPosition();

        View firstChild = recyclerView.getChildAt(0);
        scrollOffset = firstChild != null ? firstChild.getTop() - recyclerView.getPaddingTop() : 0;
    }

    private void onStartWatching(TaskRecord request, View v) {
        // The wait dialog is shown before the request is built. The reply or error arrives with
        // code 603, and the 603 branch of onResponse closes the dialog.
        if (NetworkUtils.getInstance(context).isConnected()) {
            // start showing wait dialog
            try {
				((BaseActivity) context).showProgressDialog(context.getString(R.string.pls_wait));

                JSONObject sendObj = new JSONObject();
                sendObj.put("userId", AppPreferences2.getInstance(context).getUserId());
                sendObj.put("requestId", request.getRequestId());
                // Sends the current user's id and the request id. If building the JSON fails, the
                // exception is only logged.
                ServiceRequestApi.create(context).getWatchers(603, sendObj, this.responseListener);
            } catch (JSONException je) {
                AppLog.logException(je);
            }
        } else {
            String strNoInternet = context.getResources().getString(R.string.internet_not_available);
            DialogHelper2.create(context).showPlainMessage(strNoInternet);
        }
    }

    private void onStopWatching(TaskRecord request, View v) {
        if (NetworkUtils.getInstance(context).isConnected()) {
            // start showing wait dialog
			((BaseActivity) context).showProgressDialog(context.getString(R.string.pls_wait));
            // Sends the stored watcher id with code 605, and the 605 branch of onResponse handles
            // the reply.
            ServiceRequestApi.create(context).updateWatcher(605,
                    request.getWatcherId(), null, this.responseListener);
        } else {
            String strNoInternet = context.getResources().getString(R.string.internet_not_available);
            DialogHelper2.create(context).showPlainMessage(strNoInternet);
        }
    }

    @Override
    public void onRequestLongPress(TaskRecord request) {
        // Stored before the dialog opens, so that when the watcher reply arrives, onResponse knows
        // which row to update.
        selectedRequest = request;
        // A null or "0" watcher id means no watcher, so a long press offers to start
        // watching. Any other value is a watcher id that onStopWatching sends back to the server.
        if (request.getWatcherId() != null && !request.getWatcherId().equalsIgnoreCase("0")) {

            if (request.getWatcherId() == null || !request.getWatcherId().equalsIgnoreCase("0")) {
                DialogHelper2.create(context).showTwoOptions(context.getResources().getString(R.string.stop_watching), view -> {
                    onStopWatching(request, view);
                }, null);
            }
        } else {
            DialogHelper2.create(context).showTwoOptions(context.getResources().getString(R.string.start_watching), view -> {
                onStartWatching(request, view);
            }, null);
        }
    }

    /**
     * The progress dialog is shown first and closed by the response callbacks. The PATCH payload
     * sets serviceRequestStatus to accept, and the 583 handler needs its requestId and chatId.
     */
    public void acceptRequest(String chatId, String customerChatId, String requestId, String companyId, String location, TaskRecord request) {
        if (NetworkUtils.getInstance(context).isConnected())
        {
            try {
				((BaseActivity) context).showProgressDialog(context.getString(R.string.pls_wait));

                JSONObject payloadJSON = new JSONObject();
                payloadJSON.put("serviceRequestStatus", "accept");
                payloadJSON.put("requestId", requestId);
                payloadJSON.put("chatId", chatId);

                // The request id goes both in the call's path argument and in the payload. The 583
                // handler reads the payload back as originalRequest.
                ServiceRequestApi.create(context).patchServiceRequest(583, requestId, payloadJSON, this.responseListener);
            } catch (JSONException e) {
                AppLog.logException(e);
            }
        } else {
            String msg = context.getResources().getString(R.string.internet_not_available);
            DialogHelper2.create(context).showPlainMessage(msg );
        }
    }

    /**
     * Mirrors acceptRequest with the status "complete" and code 584, but catches any Exception,
     * not only JSONException.
     */
    public void completeRequest(TaskRecord request) {
        if (NetworkUtils.getInstance(context).isConnected()) {
            try {
				((BaseActivity) context).showProgressDialog(context.getString(R.string.pls_wait));

                JSONObject payloadJSON = new JSONObject();
                payloadJSON.put("serviceRequestStatus", "complete");
                payloadJSON.put("requestId", request.getRequestId());
                // The 584 handler needs both keys to be present before it updates anything.
                payloadJSON.put("chatId", request.getChatId());

                ServiceRequestApi.create(context).patchServiceRequest(584, request.getRequestId(), payloadJSON, this.responseListener);
            } catch (Exception e) {
                AppLog.logException(e);
            }
        } else {
            String msg = context.getResources().getString(R.string.internet_not_available);
            DialogHelper2.create(context).showPlainMessage(msg);
        }
    }

    /**
     * Reloads first, then closes the dialog whether or not the fragment is attached. The success
     * message needs an attached fragment. After that, the chat note built from the reply is always
     * stored locally. The last parameter, the update count, is not read.
     */
    private void showCompleteResult(String chatId, ChatResponseEnvelope res, String x)
    {
        reloadRequests();

        // dismiss the wait dialog
		((BaseActivity) context).hideWaitDialog();

        if (getActivity() != null && isAdded()) {
            String completionMessage = getString(R.string.complete_sucess);

            DialogHelper2.create(context).showImportantMessage(completionMessage);
        }

        // add service request note to chat
        ChatMessage chatMessage = new ChatMessage();

        chatMessage.setChatId(chatId);
        // The message id and text come from the server reply, so the local note matches the
        // server's copy.
        chatMessage.setMessageId(res.getResult().getChatMessageId());
        chatMessage.setChatMessage(res.getResult().getChatMessage());

        // These fixed values mark the note as an outgoing, sent, unread first message: from-or-me
        // 1, serial 1, send status 1, read false.
        chatMessage.setFromOrMe(1);
        chatMessage.setButlerOrCustomer(0); // processed is false

        // set chat status
        chatMessage.setSerialNo(1);
        chatMessage.setRead(false);
        chatMessage.setSendStatus(1);

        if (res.getResult().getChatMetaData() != null) {
            chatMessage.setMetadataFlag(1);

            try {
                JSONObject jsonObject = new JSONObject(res.getResult().getChatMetaData());
                // A missing eventType gives an empty string. Event data that cannot be parsed is
                // logged, and the message is still inserted, with the flag 0.
                chatMessage.setEventType(jsonObject.has("eventType")?jsonObject.getString("eventType"):"");
                chatMessage.setChatMetadata(res.getResult().getChatMetaData());

            } catch (JSONException e) {
                AppLog.logException(e);
                chatMessage.setMetadataFlag(0);
            }
        } else {
            chatMessage.setMetadataFlag(0);
        }

        // persist the message in the local store
        ChatMessageWriter.getInstance(context).insertMessage(chatMessage);
    }

    /**
     * Unlike showCompleteResult, everything after the reload sits inside the attachment check. If
     * the fragment is detached, the wait dialog stays open and no chat note is stored.
     */
    private void showAcceptResult(String chatId, MessageResponse res, String x)
    {
        reloadRequests();

        if (getActivity() != null && isAdded()) {
            // dismiss the wait dialog
			((BaseActivity) context).hideWaitDialog();

            if (getActivity() != null && isAdded()) {
                String completionMessage = getString(R.string.accept_sucess);
                DialogHelper2.create(context).showImportantMessage(completionMessage);
            }

            // add service request note to chat
            ChatMessage chatMessage = new ChatMessage();

            chatMessage.setChatId(chatId);
            chatMessage.setMessageId(res.getResult().getChatMessageId());
            chatMessage.setChatMessage(res.getResult().getChatMessage());

            chatMessage.setFromOrMe(1);
            chatMessage.setButlerOrCustomer(0); // processed is false

            // set chat status
            chatMessage.setSerialNo(1);
            chatMessage.setRead(false);
            chatMessage.setSendStatus(1);

            // Metadata is handled as in showCompleteResult: a missing eventType gives an empty
            // string, and unparsable metadata leaves the flag at 0.
            if (res.getResult().getChatMetaData() != null) {
                chatMessage.setMetadataFlag(1);

                try {
                    JSONObject jsonObject = new JSONObject(res.getResult().getChatMetaData());
                    chatMessage.setEventType(jsonObject.has("eventType")?jsonObject.getString("eventType"):"");
                    chatMessage.setChatMetadata(res.getResult().getChatMetaData());
                } catch (JSONException e) {
                    AppLog.logException(e);
                    chatMessage.setMetadataFlag(0);
                }
            } else {
                chatMessage.setMetadataFlag(0);
            }

            // persist the message in the local store
            ChatMessageWriter.getInstance(context).insertMessage(chatMessage);
        }
    }

    /**
     * Packs the record's fields under fixed keys for the chat screen, with fresh_chat always
     * false. The same key and value for the category name is put twice, so the second put changes
     * nothing.
     */
    Bundle buildChatArguments(TaskRecord record)
    {
        Bundle args = new Bundle();

        args.putInt("chat_category_id", record.getChatCategoryId());
        args.putString("chat_location_id", record.getLocation());
        args.putString("chat_category_name", record.getSubject());
        args.putString("request_id", record.getRequestId());
        args.putString("chat_id", record.getChatId());
        args.putBoolean("fresh_chat", false);
        args.putString("chat_category_name", record.getSubject());
        args.putString("targetd_user_id", record.getTargetUserId());
        args.putString("service_area_id", record.getServiceAreaId());
        args.putString("service_area_name", record.getServiceAreaName());

        // Only a has-access value of exactly "false" (any case) marks the chat as opened from all
        // requests. A null value or any other value leaves the flag unset.
        if (record.getHasAccess() != null && record.getHasAccess().equalsIgnoreCase("false"))
            args.putBoolean("sup_from_all_requests", true);

        return args;
    }

    /**
     * A new RequestListTask is made on each call, because an AsyncTask instance can run only once.
     * THREAD_POOL_EXECUTOR runs it on the shared pool instead of the default serial executor. A
     * call that comes while a load is unfinished is dropped, so a filter change made then waits
     * for a later fetch.
     */
    private void fetchRequests()
    {
        if((loadTask == null) || (loadTask.getStatus() == AsyncTask.Status.FINISHED))
        {
        	// The task gets the current sub-list, discrepant, service area and plaOnly settings.
        	// It reports through loadListener, the field that keeps the callback to
        	// onRequestsLoaded alive.
        	loadTask = new RequestListTask(context, parentRequestId, discrepant, serviceAreaId, plaOnly, loadListener);
        	loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }
}

/*
 * Shows a paged list of open service requests and lets the user start or stop watching one. A page
 * is fetched from the server with call id 34. The reply is stored through a DatabaseTask, and
 * onInsertDone then rebuilds the list from the local content provider. That rebuild runs on a
 * background executor: it filters, sorts and groups the rows, then posts the adapter binding to
 * the RecyclerView. Long-press actions send call ids 603 and 605, and their replies update both
 * the in-memory list and the local store. onViewCreated must set context, apiListener and
 * countListener before setupViews, because setupViews starts the first fetch.
 */
package app.chats;

import android.app.Activity;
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
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.caltebex.android.R;
import com.caltebex.android.modules.review_requests.activities.ChatMainWindowForSupervisors;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.elrevio.messageboxcore.apis_new.modules.requests.all_requests_response.AllRequestsResponse;
import com.elrevio.messageboxcore.models.RequestFilter;
import com.elrevio.messageboxcore.preferences.AppPreferences2;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.ConcurrentModificationException;
import java.util.HashSet;
import java.util.List;

import app.api.ApiListener;
import app.api.status.ApiStatusResponse;
import app.background.DatabaseTask;
import app.background.MessageBoxStore;
import app.chat.mention.DialogHelper2;
import app.provider.DbUris;
import app.requests.ui.RequestListAdapter;
import app.tasks.TaskRecord;
import app.util.AppLog;
import app.util.ChatTextUtils;
import app.util.NetworkUtils;
import app.util.StringUtils;
import app.watcher.result.WatchResponse;

import adapters.EndlessScrollListener;

import ui2.BaseActivity;
import ui2.BaseFragment;

import org.json.JSONException;
import org.json.JSONObject;

import requests.ServiceRequestApi;

import listeners.ActionListener;

public class RequestListFragment extends BaseFragment implements ApiListener, RequestListAdapter.RequestActionListener {
    ShimmerFrameLayout shimmerLayout;
    /**
     * Raw list that each bind replaces. It includes the header TaskRecords, so its indexes match
     * adapter positions used by notifyItemChanged and notifyItemRemoved.
     */
    List requestList;
    ActionListener countListener;
    /**
     * Set on long press and read later by the watcher reply handlers, which locate it again in
     * requestList with indexOf.
     */
    TaskRecord selectedRequest;
    boolean refreshing;
    ApiListener apiListener;
    private RequestFilter requestFilter;
    /**
     * Total count reported by the server. loadMore compares it with the adapter's item count, and
     * setSearchFilter filters locally at once only when it is below 100.
     */
    int totalCount = 0;
    Context context;
    /**
     * Stays true from the moment a page load starts until refreshRequests or onPageFetchFailed
     * clears it; the scroll listener reports it as isLastPage.
     */
    private boolean loadingMore = false;
    private RecyclerView recyclerView;
    private LinearLayout outerLayout;
    /**
     * 1-based page sent with each search. Shimmer is hidden for page 1 only, and onPageFetchFailed
     * steps back only above 1.
     */
    private int pageNumber = 1;
    private RequestListAdapter adapter;
    private ProgressBar progressBar;
    private RelativeLayout emptyLayout;
    /**
     * filteredCount and remainingCount become the numbers on the two group headers built in
     * buildRequestList.
     */
    int filteredCount = 0;
    int remainingCount = 0;
    /**
     * searchText is sent to the server with each fetch. searchFilter, below, is only applied
     * locally through the adapter's filter.
     */
    String searchText="";
    CharSequence searchFilter="";
    /**
     * Position and pixel offset of the first visible row. They are saved in onPause and before
     * each next-page load, then restored after a bind because each bind installs a new adapter.
     */
    private int scrollPosition = 0;
    private int scrollOffset = 0;

    public RequestListFragment() {
        super();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only inflates the layout; views are looked up and wired in onViewCreated through
        // setupViews.
        final View rootView = inflater.inflate(R.layout.fragment_review_request_lists, container, false);
        return rootView;
    }

    /**
     * Handles the reply to call 605. On "success" it flags the watcher data for refresh. A
     * WATCHER_DISABLED_SUCCESSFULLY message leads to onWatcherDeleted, and any other message is
     * shown as is. A non-success status shows the invalid-response text.
     */
    private void onWatcherDisabledResponse(JSONObject jsonObject) {
        ((BaseActivity) context).hideProgressDialog();
        Gson gson = new Gson();
        ApiStatusResponse apiStatusResponse = gson.fromJson(jsonObject.toString(), ApiStatusResponse.class);
        if (apiStatusResponse.getStatus().equalsIgnoreCase("success")) {
            AppPreferences2.getInstance(context).setWatcherRefreshRequired(true);
            if (apiStatusResponse.getResult() != null && apiStatusResponse.getResult().getMessage() != null) {
                if (apiStatusResponse.getResult().getMessage().equalsIgnoreCase("WATCHER_DISABLED_SUCCESSFULLY")) {
                    onWatcherDeleted();
                } else {
                    DialogHelper2.create(context).showMessage(apiStatusResponse.getResult().getMessage());
                }
            }
        } else
            DialogHelper2.create(context).showMessage(context.getResources().getString(R.string.invalid_response));
    }

    /**
     * Reads the saved filter JSON to decide whether to drop the row entirely or only clear its
     * watcher id. Both helpers receive the indexOf result, which may be -1.
     */
    private void onWatcherDeleted() {
        DialogHelper2.create(context).showImportantMessage(context.getResources().getString(R.string.watcher_deleted_success));
        if (context != null && selectedRequest != null) {
            RequestFilter filters = null;
            if (!StringUtils.isEmptyOrNull(AppPreferences2.getInstance(context).getFilterObject())) {
                Gson gson = new Gson();
                filters = gson.fromJson(AppPreferences2.getInstance(context).getFilterObject(), RequestFilter.class);
            }
            int index = requestList.indexOf(selectedRequest);
            // With the watcher filter active the request no longer belongs in the list
            if (filters != null && filters.isWatcherSelected()) {
                removeRequest(index);
            } else
                removeWatcher(index);
        }
    }

    /**
     * Parses a page of requests. If Gson throws, the shimmer and dialog are hidden and a retry
     * dialog is shown, and the same happens for a null or non-success reply.
     */
    private void onAllRequestsResponse(JSONObject jsonObject) {
        AllRequestsResponse requestsResponse;
        try {
            Gson gson = new Gson();
            requestsResponse = gson.fromJson(jsonObject.toString(), AllRequestsResponse.class);
        } catch (Exception ex) {
            hideShimmer();
            ((BaseActivity) context).hideProgressDialog();
            showError(getString(R.string.server_error));
            return;
        }
        if (requestsResponse != null && requestsResponse.getStatus().equalsIgnoreCase("success")) {

            try {
                // Example: count "40" and filteredCount "15" give totalCount 40, filteredCount 15
                // and remainingCount 25.
                totalCount = Integer.parseInt(requestsResponse.getResult().getCount());
                filteredCount = Integer.parseInt(requestsResponse.getResult().getFilteredCount());
                remainingCount = Integer.parseInt(requestsResponse.getResult().getCount()) - Integer.parseInt(requestsResponse.getResult().getFilteredCount());

            } catch (NumberFormatException | NullPointerException e) {
                // Only filteredCount is reset here. totalCount and remainingCount keep whatever
                // value they had when the parse stopped.
                filteredCount = 0;
            }

            // executeOnExecutor shows DatabaseTask is an AsyncTask. It runs on the shared thread
            // pool rather than the serial executor and calls onInsertDone when finished.
            new DatabaseTask(this.context, "insert_all_requests", requestsResponse.getResult().getData(), pageNumber, false, null,
                    this::onInsertDone).
                    executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            hideShimmer();
            ((BaseActivity) context).hideProgressDialog();
            showError(getString(R.string.server_error));
        }

    }

    /**
     * Guarded because network callbacks can call this when shimmerLayout has not been looked up.
     */
    private void hideShimmer() {
        if (shimmerLayout != null) {
            shimmerLayout.stopShimmer();
            shimmerLayout.setVisibility(View.GONE);
        }
    }


    /**
     * Raw comparator that casts each element, so any list sorted with it must hold only TaskRecord
     * objects.
     */
    private static Comparator descendingComparator() {
        return (item1, item2) -> compareByPriority((TaskRecord) item1, (TaskRecord) item2);
    }


    private void setupViews(View rootView) {

        shimmerLayout = rootView.findViewById(R.id.shimmer_view_container);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.lv_inbox);

        final LinearLayoutManager layoutManager = new LinearLayoutManager(this.context);
        recyclerView.setLayoutManager(layoutManager);
        // The threshold of 100 is handed to EndlessScrollListener. isLoading always answers false,
        // so the loadingMore flag is the only thing that holds back repeated page loads. It stays
        // set until refreshRequests clears it or the page fetch fails.
        recyclerView.addOnScrollListener(new EndlessScrollListener(layoutManager, 100) {
            @Override
            public boolean isLoading() {
                return false;
            }

            @Override
            public boolean isLastPage() {

                return loadingMore;
            }

            @Override
            protected void loadMore() {
                // Set before the count check, so when every item is already loaded the flag stays
                // true and further scroll events are answered as last page.
                loadingMore = true;

                // Example: with totalCount 45 and 20 adapter items, pageNumber goes from 1 to 2
                // and page 2 is requested.
                if (adapter != null && totalCount > adapter.getItemCount()) {

                    pageNumber = pageNumber + 1;
                    // The scroll position is captured now because the bind that follows sets a new
                    // adapter, which would otherwise jump back to the top.
                    scrollPosition = ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition();
                    View startView = recyclerView.getChildAt(0);
                    scrollOffset = (startView == null) ? 0 : (startView.getTop() - recyclerView.getPaddingTop());
                    // reloadFirstPage fetches whatever pageNumber holds, here the just-incremented
                    // page, with a progress dialog.
                    reloadFirstPage();
                }

            }
        });

        outerLayout = (LinearLayout) rootView
                .findViewById(R.id.ll_outer);
        progressBar = (ProgressBar) rootView
                .findViewById(R.id.progressBar2);
        emptyLayout = (RelativeLayout) rootView
                .findViewById(R.id.ll_nomsgs);
        // Both stay hidden until updateEmptyState picks between the list and the empty view after
        // the first bind.
        outerLayout.setVisibility(View.INVISIBLE);
        progressBar.setVisibility(View.INVISIBLE);
        TextView tv_nomsgs = (TextView) rootView
                .findViewById(R.id.tv_nomsgs);
        tv_nomsgs.setText(R.string.no_request);

        // fetchRequests reads its own filter from preferences, so it does not depend on the
        // requestFilter field set just below.
        fetchRequests(false);


        this.requestFilter = new RequestFilter();
        if (context == null)
            context = getActivity();
        // If the saved filter JSON cannot be parsed, the default values are used instead.
        try {
            if (StringUtils.isEmptyOrNull(AppPreferences2.getInstance(context).getFilterObject())) {
                this.requestFilter.initializeValues(context);
            } else {
                Gson gson = new Gson();
                requestFilter = gson.fromJson(AppPreferences2.getInstance(context).getFilterObject(), RequestFilter.class);
            }

        } catch (Exception e) {
            this.requestFilter.initializeValues(context);
        }
    }


    /**
     * Case-insensitive match, so "COMPLAINT" also counts. The argument must be non-null.
     */
    private boolean isComplaint(String taskUid) {
        return taskUid.equalsIgnoreCase("Complaint");
    }

    @Override
    public void onRequestLongPress(TaskRecord record) {
        // Stored so that the asynchronous 603 and 605 replies know which record to update.
        selectedRequest = record;
        // A watcher id of null or "0" means no watcher. Any other value is taken as a
        // watcher id, and the dialog then offers "stop watching". Inside this branch the inner
        // test can never be true, so only the stop dialog is reachable from here.
        if (record.getWatcherId() != null && !record.getWatcherId().equalsIgnoreCase("0")) {
            if (record.getWatcherId() != null && record.getWatcherId().equalsIgnoreCase("0")) {
                DialogHelper2.create(context)
                        .showTwoOptions(context.getResources().getString(R.string.start_watching), view -> {
                            startWatching(record, view);
                        }, null);
            } else {
                DialogHelper2.create(context)
                        .showTwoOptions(context.getResources().getString(R.string.stop_watching), view -> {
                            stopWatching(record, view);
                        }, null);
            }
        } else
            DialogHelper2.create(context)
                    .showTwoOptions(context.getResources().getString(R.string.start_watching), view -> {
                        startWatching(record, view);
                    }, null);


    }

    /**
     * Sends call 603 with the user id and request id, and the reply arrives in onResponse. Without
     * a connection only a message is shown and no request is sent.
     */
    private void startWatching(TaskRecord record, View view) {

        if (NetworkUtils.getInstance(context).isConnected()) {

            try {
                ((BaseActivity) context).showProgressDialog(context.getString(R.string.pls_wait));
                JSONObject apiJson = new JSONObject();
                apiJson.put("userId", AppPreferences2.getInstance(context).getUserId());
                apiJson.put("requestId", record.getRequestId());
                ServiceRequestApi.create(context)
                        .getWatchers(603, apiJson, apiListener);
            } catch (JSONException e) {
                AppLog.logError(e);
            }
        } else {
            String msg = context.getResources().getString(R.string.internet_not_available);
            DialogHelper2.create(context).showPlainMessage(msg);
        }
    }

    /**
     * Sends call 605 carrying the record's current watcher id, so it is only offered when that id
     * is neither null nor "0".
     */
    private void stopWatching(TaskRecord record, View view) {
        if (NetworkUtils.getInstance(context).isConnected()) {
            ((BaseActivity) context).showProgressDialog(context.getString(R.string.pls_wait));
            ServiceRequestApi.create(context)
                    .updateWatcher(605, record.getWatcherId(), null, apiListener);
        } else {
            String msg = context.getResources().getString(R.string.internet_not_available);
            DialogHelper2.create(context).showPlainMessage(msg);
        }
    }


    /**
     * Rebuilds from the local store with showProgressBar true, so the bind also hides the progress
     * dialog.
     */
    private void refreshList() {
        reload(true);
    }

    /**
     * Callback from DatabaseTask after a page is stored. It hides the shimmer on page 1, marks the
     * download status, then rebuilds the list on the UI thread.
     */
    private void onInsertDone(final Object response) {
        if (pageNumber == 1)
            hideShimmer();
        ((BaseActivity) context).hideProgressDialog();
        AppPreferences2.getInstance(context).setManageReqDownloadStatus(true);
        if (context == null) {
            return;
        }
        ((BaseActivity) context).runOnUiThread(
                this::refreshList);
    }

    /**
     * Records are sorted by priority, highest first. For example, priorities 1, 5 and 3 come out
     * as 5, 3, 1.
     */
    private static int compareByPriority(TaskRecord item1, TaskRecord item2) {
        int id1 = item1.getPriority();
        int id2 = item2.getPriority();
        // The arguments are swapped to compare id2 against id1, which makes higher priorities sort
        // first.
        return ((Integer) id2).compareTo(id1);
    }
    /**
     * A new adapter is created on every bind. PREVENT_WHEN_EMPTY holds back RecyclerView state
     * restoration until the adapter has items. The local search filter is applied again because
     * the new adapter starts unfiltered.
     */
    private void bindAdapter(List updatedList, boolean showProgressBar) {
        this.requestList = updatedList;
        this.adapter = new RequestListAdapter(context, updatedList, "ALL_REQUEST", null,this);
        this.recyclerView.setAdapter(adapter);
        this.adapter.notifyDataSetChanged();
        this.adapter.setStateRestorationPolicy(RecyclerView.Adapter.StateRestorationPolicy.PREVENT_WHEN_EMPTY);
        applySearchFilter();
        updateEmptyState(updatedList, showProgressBar);
    }

    /**
     * Runs on the background executor, so the provider query and sorting stay off the main thread.
     * The bind is posted to the RecyclerView so views are touched on the main thread. When
     * recyclerView is null, the built list is dropped.
     */
    private void buildAndBind(boolean showProgressBar) {
        final List updatedList = buildRequestList();
        if (recyclerView != null) {
            this.recyclerView.post(() -> bindAdapter(updatedList, showProgressBar));
        }
    }

    /**
     * Starts over from page 1, unlike the scroll path, which fetches the next page.
     */
    private void onRetryClicked(View view) {
        pageNumber = 1;
        reloadFirstPage();
    }

    /**
     * A time status selection of 2 keeps only open entries, and 3 keeps only in-progress ones. Any
     * other value appends all three groups in the order open, in progress, completed.
     * buildRequestList passes records with no time left as the open entries.
     */
    private void addSections(List finalList, List openEntries,
                             List inProgressEntries, List completedEntries) {
        if (requestFilter.getTimeStatusSelection() == 2) {
            finalList.addAll(openEntries);
        } else if (requestFilter.getTimeStatusSelection() == 3) {
            finalList.addAll(inProgressEntries);
        } else {
            finalList.addAll(openEntries);
            finalList.addAll(inProgressEntries);
            finalList.addAll(completedEntries);
        }
    }

    @Override
    public void onResponse(int id, JSONObject request, JSONObject responseString) {


        if (id == 34)
            onAllRequestsResponse(responseString);
        else if (id == 603)
            onWatcherAddResponse(responseString);
        else if (id == 605) {
            onWatcherDisabledResponse(responseString);
        }
    }

    /**
     * "0" is the value the long-press test reads as not watched. The store row is updated even
     * when the index is out of range, so the next rebuild still shows the change.
     */
    private void removeWatcher(int index) {
        if (index > -1 && index < requestList.size()) {
            ((TaskRecord) requestList.get(index)).setWatcherId("0");
            adapter.notifyItemChanged(index);
            adapter.refreshItem(((TaskRecord) requestList.get(index)));
        }

        ContentValues values = new ContentValues();
        values.put("watcher_id", "0");
        MessageBoxStore.getInstance(context).updateWatchedRequest(context, selectedRequest.getRequestId(), values);
    }

    /**
     * Undoes the increment made by loadMore so the same page is asked for again. It also clears
     * loadingMore so scrolling can trigger that retry. Page 1 and other call ids are left alone.
     */
    private void onPageFetchFailed(int id) {
        if (id == 34 && pageNumber > 1) {
            pageNumber = pageNumber - 1;
            loadingMore = false;
        }
    }

    @Override
    public void onNetworkError(int id, JSONObject request) {
        // The page number is rolled back before the attachment check, so it happens even when the
        // fragment is detached.
        onPageFetchFailed(id);
        if (getActivity() != null && isAdded()) {
            if (pageNumber == 1)
                hideShimmer();
            ((BaseActivity) context).hideProgressDialog();
            DialogHelper2.create(context).showPlainMessage(
                    getResources().getString(R.string.network_failure_msg));
        }
    }

    /**
     * findFirstVisibleItemPosition yields NO_POSITION when nothing was visible, and then no scroll
     * is attempted. Any exception from the layout manager is only logged.
     */
    private void restoreScrollPosition() {
        try {
            if (scrollPosition != RecyclerView.NO_POSITION) {
                ((LinearLayoutManager) recyclerView.getLayoutManager()).scrollToPositionWithOffset(scrollPosition, scrollOffset);
            }
        } catch (Exception e) {
            AppLog.logDebug("List_scroll", "Error scrolling to previous position");
        }
    }

    @Override
    public void onErrorResponse(int id, JSONObject request, int statusCode,
                                String responseString) {
        // getActivity() and isAdded() are checked before anything else. Outside that check, no dialog is shown.
        if (getActivity() != null && isAdded()) {
            if (pageNumber == 1)
                hideShimmer();
            ((BaseActivity) context).hideProgressDialog();
            try {
                // Expects a body of the form {"result":{"message":...}}. ALREADY_WATCHING, sent
                // for call 603, gets its own text, and any other non-empty message is shown
                // verbatim. A body that does not parse shows the server-error text.
                JSONObject json = new JSONObject(responseString);
                JSONObject result = json.getJSONObject("result");
                String message = result.getString("message");
                if (StringUtils.isEmptyOrNull(message)) {
                    DialogHelper2.create(context).showPlainMessage(getResources().getString(R.string.invalid_response));
                } else if (message.equalsIgnoreCase("ALREADY_WATCHING")) {
                    DialogHelper2.create(context).showMessage(getResources().getString(R.string.request_already_watching));
                } else {
                    DialogHelper2.create(context).showPlainMessage(message);
                }
            } catch (Exception ex) {
                AppLog.logError(ex);
                DialogHelper2.create(context).showPlainMessage(getResources().getString(R.string.server_error));
            }

        }
    }

    /**
     * Only the progress dialog is hidden. No message is shown and no state changes.
     */
    @Override
    public void onAuthError(int id, JSONObject request,
                            int authReqCode, String responseString) {

        ((BaseActivity) context).hideProgressDialog();
    }

    /**
     * Shows the error with a Retry option that restarts from page 1. Exceptions while building the
     * dialog are only logged.
     */
    private void showError(String error) {
        try {

            DialogHelper2.create(context).showOneOption(error, false, getResources()
                            .getString(R.string.retry),
                    view -> {
                        onRetryClicked(view);
                    });
        } catch (Exception e) {

            AppLog.logError(e);
        }
    }

    @Override
    public void onTimeout(int id, JSONObject request) {

        // The page rollback happens before the attachment check, as in onNetworkError.
        onPageFetchFailed(id);
        if (getActivity() != null && isAdded()) {
            if (pageNumber == 1)
                hideShimmer();
            ((BaseActivity) context).hideProgressDialog();
            DialogHelper2.create(context).showPlainMessage(
                    getResources().getString(R.string.time_out_error));
        }
    }

    /**
     * Removes by object but notifies by index, so the two must match. The store row is deleted
     * only when the index is in range.
     */
    private void removeRequest(int index) {
        if (index > -1 && index < requestList.size()) {
            requestList.remove(selectedRequest);
            adapter.notifyItemRemoved(index);
            MessageBoxStore.getInstance(context).deleteWatchedRequest(context, this.selectedRequest.getRequestId());
        }
    }


    /**
     * Looks up the selected record again and sets the watcher id returned by the server, so a
     * later long press offers "stop watching".
     */
    private void updateWatcherId(WatchResponse response) {
        final int index = requestList.indexOf(selectedRequest);
        if (index > -1 && index < requestList.size()) {
            ((TaskRecord) requestList.get(index)).setWatcherId(response.getResult().getWatcherId());
            adapter.notifyItemChanged(index);
            adapter.refreshItem(((TaskRecord) requestList.get(index)));
        }
    }

    /**
     * Saves the same watcher id to the store so the next rebuild from the provider keeps it.
     */
    private void saveWatcherValues(WatchResponse response) {
        ContentValues values = new ContentValues();
        values.put("watcher_id", response.getResult().getWatcherId());
        MessageBoxStore.getInstance(context).updateWatchedRequest(context, this.selectedRequest.getRequestId(), values);
    }

    /**
     * Shows the list or the empty view and restores scroll only when there are rows. It reports
     * the size to the host through countListener.onProgress(3, size), and that size includes the
     * header rows.
     */
    private void updateEmptyState(List updatedList, boolean showProgressBar) {
        progressBar.setVisibility(View.INVISIBLE);
        if (!updatedList.isEmpty()) {
            outerLayout.setVisibility(View.VISIBLE);
            emptyLayout.setVisibility(View.GONE);

            restoreScrollPosition();
        } else {
            emptyLayout.setVisibility(View.VISIBLE);
            outerLayout.setVisibility(View.GONE);
        }

        countListener.onProgress(3, updatedList.size());
        if (showProgressBar)
            ((BaseActivity) context).hideProgressDialog();
    }

    /**
     * Skipped for an empty filter, so an empty search leaves the new adapter showing every row.
     */
    private void applySearchFilter() {
        if (searchFilter.length() > 0 && adapter != null)
            adapter.getFilter().filter(searchFilter);
    }

    /**
     * Queries the store, splits off completed records, splits the rest by time left, and sorts
     * each group by priority. The groups are joined according to the time status selection and
     * then regrouped by owner under count headers. Example: filteredCount 3 and remainingCount 7
     * give [header 3, own complaints, own requests, header 7, other complaints, other requests].
     */
    private List buildRequestList() {

        List combinedList = new ArrayList();
        ArrayList requests = queryRequests();
        try {
            Comparator comparator = descendingComparator();
            final List completedList = new ArrayList<>();
            final List remaining = new ArrayList<>();
            final ArrayList inProgressList = new ArrayList<>();
            final List closedList = new ArrayList<>();
            // Records labelled "Requests Completed" go to completedList and all others to
            // remaining.
            splitCompleted(requests.size(), requests, completedList, remaining);
            completedList.sort(comparator);

            // Remaining records with positive time left go to inProgressList and the rest to
            // closedList, which addSections treats as open.
            splitByUnread(remaining.size(), remaining, inProgressList, closedList);
            closedList.sort(comparator);
            inProgressList.sort(comparator);
            requests.clear();

            addSections(combinedList, closedList,
                    inProgressList, completedList);

            // Own entries come first, each group headed by its count
            final ArrayList myComplaintsList = new ArrayList<>();
            final ArrayList yourComplaintsList = new ArrayList<>();
            final ArrayList myRequestsList = new ArrayList<>();
            final ArrayList yourRequestsList = new ArrayList<>();
            splitByOwner(combinedList, AppPreferences2.getInstance(context).getUserId(), myComplaintsList, yourComplaintsList, myRequestsList, yourRequestsList);
            combinedList.clear();
            // A header row carrying the current user id and the server's filtered count. It is
            // added only when that count is positive and is not derived from the group sizes.
            if (filteredCount > 0)
                combinedList.add(new TaskRecord(true, AppPreferences2.getInstance(context).getUserId(), filteredCount));

            combinedList.addAll(myComplaintsList);
            combinedList.addAll(myRequestsList);

            // The second header has an empty id and uses remainingCount, the server count minus
            // the filtered count.
            if (remainingCount > 0)
                combinedList.add(new TaskRecord(true, "", remainingCount));

            combinedList.addAll(yourComplaintsList);
            combinedList.addAll(yourRequestsList);
        } catch (ConcurrentModificationException ex) {
            combinedList = requests;
        }

        return combinedList;
    }

    /**
     * Appends AND clauses to whereClause and adds their arguments to selectionArgsList in the same
     * order as the placeholders. Example: created-by 2 and a priority selection of 2 with priority
     * id 4 append " AND dummy_two=? AND priority=?" with arguments userId and "4". A null location
     * id makes the filter reset to its defaults first.
     */
    private String appendFilterClauses(String whereClause, ArrayList selectionArgsList) {
        if (requestFilter.getmLocationId() == null)
            requestFilter.initializeValues(context);
        if (!requestFilter.getRequestSelectionList().isEmpty()) {
            // Adds an IN clause over dummy_three with one placeholder per request type.
            HashSet set = new HashSet<>(requestFilter.getRequestTypeList());
            whereClause = whereClause + " AND dummy_three IN "
                    + ChatTextUtils.buildPlaceholders(
                    requestFilter.getRequestTypeList().size());

            selectionArgsList.addAll(set);
        }

        // Created-by 2 limits rows to those whose dummy_two equals the current user id.
        if (requestFilter.getmCreatedBy() == 2) {
            whereClause += " AND dummy_two=?";
            selectionArgsList.add(AppPreferences2
                    .getInstance(context).getUserId());
        }

        // Priority selections of 1 or below add no clause.
        if (requestFilter.getPrioritySelection() > 1) {
            whereClause += " AND priority=?";
            selectionArgsList.add(String.valueOf(requestFilter.getPriorityId()));
        }

        if (!requestFilter.getJobStatusList().isEmpty()) {
            List jobStatusStrings = new ArrayList();

            // Job status codes become strings because selection arguments are passed as String[].
            for (Integer jobStatus : requestFilter.getJobStatusList()) {
                jobStatusStrings.add(String.valueOf(jobStatus));
            }
            if (!whereClause.isEmpty()) {
                whereClause = whereClause + " AND request_accepted IN "
                        + ChatTextUtils.buildPlaceholders(jobStatusStrings.size());
            } else {
                whereClause =
                        "request_accepted IN " +
                                ChatTextUtils.buildPlaceholders(jobStatusStrings.size());
            }
            selectionArgsList.addAll(jobStatusStrings);
        }


        // A location id of "-1" adds no location clause.
        if (requestFilter.getmLocationId() != null && !requestFilter.getmLocationId().equalsIgnoreCase("-1")) {
            whereClause += " AND request_companylocationid=?";
            selectionArgsList.add(requestFilter.getmLocationId());
        }
        return whereClause;
    }

    /**
     * Maps request_accepted codes to labels, for example 2 to "Requests Completed", which
     * splitCompleted tests. Code 1 gives "Requests Accepted", which queryRequests tests for
     * housekeeping time. Any code outside 1 to 5 gives "Requests".
     */
    private static String statusLabel(int jobStatus) {
        return jobStatus == 1
                ? "Requests Accepted"
                : jobStatus == 2
                ? "Requests Completed"
                : jobStatus == 3
                ? "Requests Closed"
                :jobStatus == 4
                ? "Requests Open"
                 :jobStatus == 5
                ? "Paused"
                : "Requests";
    }

    /**
     * getColumnIndexOrThrow throws IllegalArgumentException when the column is absent.
     */
    private int getIntColumn(Cursor cursor, String column) {
        return cursor.getInt(cursor.getColumnIndexOrThrow(column));
    }

    /**
     * The base clause drops both "Lost And Found" and "LOS" request types and keeps only rows
     * marked "Open". The filter field is reloaded from preferences on every call, so preference
     * changes take effect on the next rebuild.
     */
    private ArrayList queryRequests() {
        String where = "dummy_three!=? AND dummy_three!=? AND request_open_close=?";
        ArrayList args = new ArrayList();
        args.add("Lost And Found");
        args.add("LOS");
        args.add("Open");

        this.requestFilter = new RequestFilter();
        if (StringUtils.isEmptyOrNull(AppPreferences2.getInstance(context).getFilterObject())) {
            requestFilter.initializeValues(context);
        } else {
            Gson gson = new Gson();
            requestFilter = gson.fromJson(AppPreferences2.getInstance(context).getFilterObject(), RequestFilter.class);
        }

        // Gson returns null for a JSON null, and then no filter clauses are added.
        if (requestFilter != null) {
            where = appendFilterClauses(where, args);
        }

        final ArrayList requests = new ArrayList<>();
        if (context == null) {
            return requests;
        }
        // The order of args is the order of the ? placeholders built above.
        String[] selectionArgs = (String[]) args.toArray(new String[args.size()]);
        Cursor cursor = context.getContentResolver().query(DbUris.REQUESTS_URI, null,
                where, selectionArgs, null);
        // moveToFirst followed by do-while reads every row. An empty or null cursor yields an
        // empty list.
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            do {
                String chatId = cursor.getString(cursor.getColumnIndexOrThrow("requested_chat_id"));
                String requestId = cursor.getString(cursor.getColumnIndexOrThrow("request_id"));
                String subject = cursor.getString(cursor.getColumnIndexOrThrow("title"));
                String details = cursor.getString(cursor.getColumnIndexOrThrow("dummy_five"));
                String assignedTo = cursor.getString(cursor.getColumnIndexOrThrow("accepted_fname")) + " " + cursor.getString(cursor.getColumnIndexOrThrow("accepted_lname"));
                String entryTime = cursor.getString(cursor.getColumnIndexOrThrow("time"));
                int requestedCategoryId = cursor.getInt(cursor.getColumnIndexOrThrow("requested_chat_category_id"));
                int jobStatus = cursor.getInt(cursor.getColumnIndexOrThrow("request_accepted"));
                String requestReadUnread = cursor.getString(cursor.getColumnIndexOrThrow("request_read_unread"));
                String requestedBy = cursor.getString(cursor.getColumnIndexOrThrow("chat_target_user_id"));
                String areaId = cursor.getString(cursor.getColumnIndexOrThrow("area_id"));
                String watcherId = cursor.getString(cursor.getColumnIndexOrThrow("watcher_id"));
                String areaName = cursor.getString(cursor.getColumnIndexOrThrow("area_name"));
                String jobFlag = statusLabel(jobStatus);
                int prioritySequence = getIntColumn(cursor, "priority");

                // Both values are read as int. For records other than unaccepted housekeeping
                // ones, time_left replaces service_time.
                int timeLeftMillis = getIntColumn(cursor, "service_time");
                int timeLeftCurrent = getIntColumn(cursor, "time_left");

                String requestType = getStringColumn(cursor, "dummy_three");
                String assignedToId = getStringColumn(cursor, "dummy_two");

                String summaryText = getStringColumn(cursor, "category_name");
                String parked = getStringColumn(cursor, "dummy_eleven");
                String requestLocationId = getStringColumn(cursor, "request_companylocationid");
                // Only housekeeping requests not yet accepted keep the service time
                if (!requestType.equalsIgnoreCase("housekeeping") || jobFlag.equalsIgnoreCase("Requests Accepted")) {
                    timeLeftMillis = timeLeftCurrent;
                }
                TaskRecord record = new TaskRecord(chatId, requestId,
                        requestedCategoryId, subject, details, assignedTo,
                        entryTime, requestReadUnread, jobFlag, requestedBy);
                record.setPriority(prioritySequence);
                record.setTimeLeft(timeLeftMillis);
                record.setServiceAreaId(areaId);
                record.setServiceAreaName(areaName);
                record.setRequestType(requestType);
                record.setAssignee(assignedToId);
                record.setCategoryName(summaryText);
                record.setWatcherId(watcherId);
                record.setLocation(requestLocationId);
                // The record is marked parked only when the column is exactly "1", compared
                // without regard to case. Null or an empty value means not parked.
                record.setParked(!StringUtils.isEmptyOrNull(parked) && parked.equalsIgnoreCase("1"));
                requests.add(record);

            } while (cursor.moveToNext());
        }
        if (cursor != null) {
            cursor.close();
        }
        return requests;
    }

    private String getStringColumn(Cursor cursor, String column) {
        return cursor.getString(cursor.getColumnIndexOrThrow(column));
    }

    /**
     * Records whose status label is "Requests Completed", ignoring case, go to completedList and
     * all others to closedList. size must not exceed the list length.
     */
    private static void splitCompleted(int size, List updatedList, List completedList, List closedList) {
        for (int x = 0; x < size; x++) {

            if (((TaskRecord) updatedList.get(x)).getStatusLabel().equalsIgnoreCase("Requests Completed")) {
                completedList.add(((TaskRecord) updatedList.get(x)));
            } else {
                closedList.add(((TaskRecord) updatedList.get(x)));
            }
        }
    }

    /**
     * Complaints and other requests are each split by whether dumm two's assignee matches id,
     * ignoring case. A null assignee always goes to the other-users list.
     */
    private void splitByOwner(List updatedList, String id, ArrayList myComplaintsList,
                              ArrayList yourComplaintsList, ArrayList myRequestsList, ArrayList yourRequestsList) {
        for (TaskRecord taskRecord : (List<TaskRecord>) updatedList) {
            if (isComplaint(taskRecord.getRequestType())) {
                if (taskRecord.getAssignee() != null
                        && taskRecord.getAssignee().equalsIgnoreCase(id))
                    myComplaintsList.add(taskRecord);
                else
                    yourComplaintsList.add(taskRecord);
            } else {
                if (taskRecord.getAssignee() != null
                        && taskRecord.getAssignee().equalsIgnoreCase(id))
                    myRequestsList.add(taskRecord);
                else
                    yourRequestsList.add(taskRecord);
            }
        }

    }

    /**
     * Splits by time left, not by read state. A value above 0 goes to inProgressList, and 0 or
     * below goes to openList.
     */
    private static void splitByUnread(int size, List updatedList, ArrayList inProgressList, List openList) {
        for (int x = 0; x < size; x++) {
            if (((TaskRecord) updatedList.get(x)).getTimeLeft() > 0) {
                inProgressList.add(((TaskRecord) updatedList.get(x)));
            } else {
                openList.add(((TaskRecord) updatedList.get(x)));
            }
        }

    }

    /**
     * Handles the reply to call 603. A WATCHER_ADDED_SUCCESSFULLY message updates both the visible
     * row and the store with the new watcher id. Other messages are shown, and a non-success
     * status shows the invalid-response text.
     */
    private void onWatcherAddResponse(JSONObject jsonObject) {
        ((BaseActivity) context).hideProgressDialog();
        Gson gson = new Gson();
        WatchResponse watchResponse = gson.fromJson(jsonObject.toString(), WatchResponse.class);
        if (watchResponse.getStatus().equalsIgnoreCase("success")) {
            if (watchResponse.getResult() != null && watchResponse.getResult().getMessage() != null) {
                if (watchResponse.getResult().getMessage().equalsIgnoreCase("WATCHER_ADDED_SUCCESSFULLY")) {
                    DialogHelper2.create(context).showImportantMessage(context.getResources().getString(R.string.watcher_added_success));
                    if (context != null && selectedRequest != null) {
                        updateWatcherId(watchResponse);
                        saveWatcherValues(watchResponse);
                    }
                } else {
                    DialogHelper2.create(context).showMessage(watchResponse.getResult().getMessage());
                }
            }
        } else
            DialogHelper2.create(context).showMessage(context.getResources().getString(R.string.invalid_response));
    }

    /**
     * Saves the first visible row and its offset so that the rebind triggered by onResume can
     * scroll back. recyclerView must already be set by setupViews.
     */
    @Override
    public void onPause() {
        super.onPause();
        scrollPosition = ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition();
        View startView = recyclerView.getChildAt(0);
        scrollOffset = (startView == null) ? 0 : (startView.getTop() - recyclerView.getPaddingTop());

    }

    /**
     * Clears loadingMore so scrolling can request pages again, then rebuilds from the store on the
     * executor provided by BaseFragment.
     */
    public void refreshRequests(boolean showProgressBar) {
        loadingMore = false;
        if (context == null)
            context = getActivity();

        getBackgroundExecutor().execute(() -> buildAndBind(showProgressBar));


    }


    /**
     * Clears the search text and refetches page 1 with a progress dialog.
     */
    public void refresh() {
        this.applySearchText(null);
    }

    /**
     * Rebuilds only from the local store, without a server request and without hiding a progress
     * dialog.
     */
    @Override
    public void onResume() {
        super.onResume();
        reload(false);

    }

    /**
     * Null becomes an empty search. A new search always resets to page 1 before fetching.
     */
    public void applySearchText(String searchText) {
        if (searchText != null)
            this.searchText = searchText;
        else
            this.searchText = "";
        try {
            if (this.context == null)
                this.context = getActivity();
        } catch (Exception e) {
            AppLog.logException(e);
        }
        if (this.context != null){
            this.pageNumber = 1;
            this.fetchRequests (true);
        }

    }

    /**
     * Above 100 total requests nothing is filtered now; the stored value is applied by
     * applySearchFilter at the next bind, which has no count limit.
     */
    public void setSearchFilter(CharSequence filter) {
        this.searchFilter = filter;
        if (this.adapter != null && totalCount < 100) {
            this.adapter.getFilter().filter(filter);
        }

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // requireActivity throws if the fragment is not attached. The activity must implement
        // ActionListener, because the cast below fails otherwise.
        this.context = requireActivity();
        this.apiListener = this;
        this.countListener = (ActionListener) this.context;
        setupViews(view);
    }

    public void setRefreshing(boolean isRefreshing) {
        this.refreshing = isRefreshing;
    }

    /**
     * Lets the host pick the page that the next fetchRequests call sends.
     */
    public void setPageNumber(int pageNumber) {
        this.pageNumber = pageNumber;
    }

    @Override
    public void onRequestAction(TaskRecord record) {

    }

    /**
     * Opens the supervisor chat for the request with request code 1. It then marks every provider
     * row with this chat id as "Read".
     */
    @Override
    public void onRequestSelected(TaskRecord record) {
        Intent chatIntent = new Intent(this.context, ChatMainWindowForSupervisors.class);
        Bundle bundle = new Bundle();
        bundle.putInt("chat_category_id", record.getChatCategoryId());
        bundle.putString("chat_category_name", record.getSubject());
        bundle.putString("request_id", record.getRequestId());
        bundle.putString("chat_id", record.getChatId());
        bundle.putBoolean("fresh_chat", false);
        bundle.putString("chat_category_name", record.getSubject());
        bundle.putString("targetd_user_id", record.getTargetUserId());
        bundle.putString("service_area_id", record.getServiceAreaId());
        bundle.putString("service_area_name", record.getServiceAreaName());
        bundle.putBoolean("sup_from_all_requests", true);
        bundle.putString("chat_location_id", record.getLocation());
        chatIntent.putExtras(bundle);
        ((Activity) this.context).startActivityForResult(chatIntent, 1);

        ContentValues values = new ContentValues();
        values.put("request_read_unread", "Read");
        this.context.getContentResolver().update(DbUris.REQUESTS_URI, values, "requested_chat_id=?", new String[]{record.getChatId()});
    }

    public void setSearchText(String searchText) {
        this.searchText = searchText;
    }

    /**
     * Plain alias for refreshRequests.
     */
    public void reload(boolean showProgressBar) {
        refreshRequests(showProgressBar);
    }

    /**
     * Fetches the page currently in pageNumber. Callers that want the first page set it to 1
     * beforehand, as onRetryClicked does.
     */
    public void reloadFirstPage() {
        this.fetchRequests(true);
    }

    /**
     * Builds its own filter from preferences, independent of the requestFilter field, and turns it
     * into the API JSON. The reply comes back through apiListener to onResponse with id 34.
     */
    public void fetchRequests(boolean showProgress) {
        RequestFilter filter = new RequestFilter();
        if (StringUtils.isEmptyOrNull(AppPreferences2.getInstance(context).getFilterObject())) {

            filter.initializeValues(context);
        } else {
            Gson gson = new Gson();
            filter = gson.fromJson(AppPreferences2.getInstance(context).getFilterObject(), RequestFilter.class);
        }
        final JSONObject apiJson = filter.getApiFilterJSon(context, false, false, true);
        if (showProgress)
            ((BaseActivity) context).showProgressDialog(getResources().getString(R.string.pls_wait));

        ServiceRequestApi.create(context)
                .searchServiceRequests(34, apiJson, this.pageNumber,this.searchText,filter,apiListener);
    }

    /**
     * Returns the text most recently sent, or to be sent, with the server search.
     */
    public String getSearchText() {
        return this.searchText;
    }
}

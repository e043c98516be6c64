/*
 * Shows closed requests from two sources: pages fetched from the server, and rows read from the
 * local content provider. When the view is created, a connected device calls refresh(false), which
 * fetches page one from the server. Without a connection the device instead reads the local rows
 * on a background executor, sorts them, and posts them to the UI thread. Server replies for
 * request code 553 come back through the ApiListener callbacks. On success, onResponse parses the
 * reply with Gson, caches the page, and hands it to handleClosedResponse, which either replaces
 * the adapter or appends to it. The scroll listener, fetchClosedRequests and the failure callbacks
 * share the paging state pageNumber, isLoading and hasMoreItems. loadMore advances the page before
 * requesting it, and onPageFailed steps it back. context and hostCallback must be set in
 * onViewCreated before any fetch or callback runs.
 */
package app.menu;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import app.api.ApiListener;
import app.background.MessageBoxStore;
import app.callbacks.ItemChangeListener;
import app.provider.DbUris;
import app.util.AppLog;
import app.util.NetworkUtils;
import app.util.StringUtils;

import com.caltebex.android.R;
import com.caltebex.android.utilities.custom_views.RecyclerViewEmptySupport;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.elrevio.messageboxcore.apis_new.modules.requests.closed_requests.ClosedRequest;
import com.elrevio.messageboxcore.apis_new.modules.requests.closed_requests.ClosedResponse;
import com.elrevio.messageboxcore.db.db_methods.LocationDbWriter;
import com.elrevio.messageboxcore.models.RequestFilter;
import com.elrevio.messageboxcore.preferences.AppPreferences2;

import requests.ServiceRequestApi;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import ui2.BaseActivity;
import ui2.BaseFragment;

import org.json.JSONObject;

import adapters.EndlessScrollListener;
import adapters.RequestListAdapter;

import app.chat.mention.DialogHelper2;

import listeners.ActionListener;

import requests.ClosedRequest2;

public class ClosedRequestsFragment extends BaseFragment implements ItemChangeListener, ApiListener {
    private RequestListAdapter adapter;
    private LinearLayout contentLayout;
    private RelativeLayout emptyLayout;
    String searchText;
    ActionListener hostCallback;
    Context context;
    ApiListener listener;
    ShimmerFrameLayout shimmerView;
    private RequestFilter requestFilter;
    boolean isFiltered;
    private RecyclerViewEmptySupport recyclerView;

    /**
     * Sent to the server as the page length, and also given to the scroll listener and used in the
     * short-page test in onResponse.
     */
    final int pageSize = 25;
    final int firstPage = 1;
    /**
     * Holds the locally loaded rows; showItems clears and refills it on each local load.
     */
    private final List items = new ArrayList();
    private int pageNumber = 1;
    private boolean isLoading = false;
    /**
     * Set to true when a server page returns fewer than pageSize entries; the scroll listener
     * reads it as its last-page flag.
     */
    private boolean hasMoreItems = false;
    int unusedCount = 0;
    /**
     * Total count from the last unsearched server reply, reported to the host activity when page
     * one is shown.
     */
    int closedCount = 0;

    public ClosedRequestsFragment() {
    }

    private void fetchInBackground() {
        // Cursor queries run off the main thread; loadItemsSorted posts back to the UI thread
        // itself.
        getBackgroundExecutor().execute(this::loadItemsSorted);
    }

    /**
     * Joins two queries into one list. The first reads REQUESTS rows marked "Closed", leaves out
     * the types "Lost And Found" and "LOS", and orders them by request_id, highest first. The
     * second reads CLOSED_REQUESTS rows marked "Closed" and flags each one as local. The result is
     * empty when context is null.
     */
    private List loadClosedRequests() {
        List result = new ArrayList<>();
        if (context != null) {
            Cursor cursor = context.getContentResolver().query(DbUris.REQUESTS, null, "request_open_close=? AND dummy_three!=? AND dummy_three!=?", new String[]{"Closed", "Lost And Found", "LOS"}, "request_id DESC");
            if (cursor != null) {
                // The row-count check keeps the do-while from reading a row out of an empty
                // cursor; moveToFirst puts the first row in place before the loop body runs.
                if (cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    do {
                        String internalChatId = cursor.getString(cursor.getColumnIndexOrThrow("requested_chat_id"));
                        String requestId = cursor.getString(cursor.getColumnIndexOrThrow("request_id"));
                        String description = cursor.getString(cursor.getColumnIndexOrThrow("title"));
                        String createdAt = cursor.getString(cursor.getColumnIndexOrThrow("time"));
                        int categoryId = cursor.getInt(cursor.getColumnIndexOrThrow("requested_chat_category_id"));
                        String readStatus = cursor.getString(cursor.getColumnIndexOrThrow("request_read_unread"));
                        String category = cursor.getString(cursor.getColumnIndexOrThrow("chat_target_user_id"));
                        String areaName = cursor.getString(cursor.getColumnIndexOrThrow("area_name"));
                        String status = context.getResources().getString(R.string.this_req_closed);
                        String requestType = cursor.getString(cursor.getColumnIndexOrThrow("dummy_three"));
                        int priority = cursor.getInt(cursor.getColumnIndexOrThrow("priority"));
                        // Rows from this table always get the title "Requests Closed" and take
                        // their category from chat_target_user_id.
                        ClosedRequest2 item = new ClosedRequest2(internalChatId, requestId, categoryId, description, status, createdAt, readStatus, "Requests Closed", category, requestType, priority);
                        item.setAreaName(areaName);
                        result.add(item);
                    } while (cursor.moveToNext());
                }
                cursor.close();
            }
        }
        if (context != null) {
            Cursor cursor = context.getContentResolver().query(DbUris.CLOSED_REQUESTS, null, "request_open_close=?", new String[]{"Closed"}, null);
            if (cursor != null) {
                if (cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    do {
                        String internalChatId = cursor.getString(cursor.getColumnIndexOrThrow("requested_chat_id"));
                        String requestId = cursor.getString(cursor.getColumnIndexOrThrow("request_id"));
                        String description = cursor.getString(cursor.getColumnIndexOrThrow("title"));
                        String createdAt = cursor.getString(cursor.getColumnIndexOrThrow("time"));
                        int categoryId = cursor.getInt(cursor.getColumnIndexOrThrow("requested_chat_category_id"));
                        int requestStatus = cursor.getInt(cursor.getColumnIndexOrThrow("request_accepted"));
                        String readStatus = cursor.getString(cursor.getColumnIndexOrThrow("request_read_unread"));
                        String areaName = cursor.getString(cursor.getColumnIndexOrThrow("area_name"));
                        String type = cursor.getString(cursor.getColumnIndexOrThrow("dummy_three"));
                        int priority = cursor.getInt(cursor.getColumnIndexOrThrow("priority"));
                        String title = "Requests";
                        // Maps request_accepted to a title; for example 2 gives "Requests
                        // Completed". Values outside 0 to 3 keep "Requests".
                        if (requestStatus == 0) {
                            title = "Requests";
                        } else if (requestStatus == 1) {
                            title = "Requests Accepted";
                        } else if (requestStatus == 2) {
                            title = "Requests Completed";
                        } else if (requestStatus == 3) {
                            title = "Requests Closed";
                        }
                        String status = context.getString(R.string.this_req_closed);
                        // Local rows get an empty category, and setLocal(true) marks that they
                        // came from CLOSED_REQUESTS.
                        ClosedRequest2 item = new ClosedRequest2(internalChatId, requestId, categoryId, description, status, createdAt, readStatus, title, "", type, priority);
                        item.setAreaName(areaName);
                        item.setLocal(true);
                        result.add(item);
                    } while (cursor.moveToNext());
                }
                cursor.close();
            }
        }

        return result;
    }

    /**
     * Undoes the page step taken by loadMore, so the next scroll asks for the same page again.
     * Example: loading page 3 fails, pageNumber goes back to 2, and the next loadMore moves it to
     * 3. First-page fetches never set isLoading, so they leave pageNumber at 1.
     */
    private void onPageFailed() {
        if (isLoading) {
            isLoading = false;
            pageNumber--;
        }
    }

    private void hideShimmer() {
        // shimmerView is assigned in initViews, so this must run after the view is set up.
        shimmerView.stopShimmer();
        shimmerView.setVisibility(View.GONE);

    }

    private void initViews(View view) {
        contentLayout = view.findViewById(R.id.ll_outer);
        emptyLayout = view.findViewById(R.id.ll_nomsgs);
        // Content stays invisible until a result chooses between the content and empty layouts.
        contentLayout.setVisibility(View.INVISIBLE);
        shimmerView = view.findViewById(R.id.shimmer_view_container);
        TextView emptyText = view.findViewById(R.id.tv_nomsgs);

        emptyText.setText(context.getResources().getString(R.string.no_saved_closed_task));
        recyclerView = view.findViewById(R.id.lv_inbox);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);
        View emptyView = view.findViewById(R.id.no_result_list);
        recyclerView.setEmptyView(emptyView);

        // Scroll listener for pagination
        recyclerView.addOnScrollListener(new EndlessScrollListener(layoutManager, pageSize) {
            @Override
            public boolean isLastPage() {
                return hasMoreItems;
            }

            @Override
            public boolean isLoading() {
                return isLoading;
            }

            @Override
            protected void loadMore() {
                isLoading = true;
                pageNumber++;
                ((BaseActivity) context).showProgress(getString(R.string.pls_wait));
                fetchClosedRequests(StringUtils.isEmptyOrNull(searchText) ? "" : searchText);
            }
        });
    }


    /**
     * Orders by sort key in descending order. A null key sorts after every non-null key, so such
     * rows go to the end of the list.
     */
    private static int compareItems(ClosedRequest2 item1, ClosedRequest2 item2) {
        String request1 = item1.getSortKey();
        String request2 = item2.getSortKey();
        int result = 0;
        if (request1 == null || request2 == null) {
            // Example: a null key against "b" gives 1 - 0 = 1, so the null row sorts after "b";
            // two null keys give 0.
            result = (request1 == null ? 1 : 0) - (request2 == null ? 1 : 0);
        } else {
            // Reversing the comparison gives descending order, so "b" comes before "a".
            result = request2.compareTo(request1);
        }
        return result;
    }

    /**
     * Must run on the UI thread. It builds a new adapter over items each time and reports the
     * local row count to the host.
     */
    private void showItems(List result) {
        items.clear();
        items.addAll(result);
        adapter = new RequestListAdapter(context, items, this, recyclerView);
        if (recyclerView != null) {
            recyclerView.setAdapter(adapter);
        }
        adapter.notifyDataSetChanged();
        if (!items.isEmpty()) {
            showContent();
        } else {
            showEmptyState();
        }
        hostCallback.onProgress(2, items.size());
    }


    private void loadItemsSorted() {
        List result = loadClosedRequests();
        // Sorting happens on the background thread before the result is posted.
        result.sort((Comparator<ClosedRequest2>) (item1, item2) -> compareItems(item1, item2));
        // requireActivity throws once the fragment is detached, so a load that finishes after
        // detaching is dropped.
        if (isAdded()) {
            requireActivity().runOnUiThread(() -> showItems(result));
        }
    }

    /**
     * Turns server entries into ClosedRequest2 rows with read status "Read" and title "3".
     * Integer.parseInt throws on a category or priority id that isn't numeric, and the catch in
     * onResponse then rolls the page back.
     */
    private void handleClosedResponse(List response, String searchedText) {
        List tempList = new ArrayList();
        if (response != null) {
            for (ClosedRequest responseData : (List<ClosedRequest>) response) {
                String status = context.getResources().getString(R.string.req_has_been_closed);
                tempList.add(new ClosedRequest2(responseData.getInternalChatId(), responseData.getOldRequestId(), Integer.parseInt(responseData.getCategoryId()),
                        responseData.getSubject(), status, responseData.getCloseTime(),
                        "Read", "3", "", responseData.getType(), Integer.parseInt(responseData.getPriorityId()),
                        responseData.getServiceArea()));
            }
        }

        // Page one, whether from a refresh or a new search, replaces the adapter. Later pages drop
        // the loading footer and append to the existing adapter.
        if (pageNumber == firstPage) {
            adapter = new RequestListAdapter(context, tempList, this, recyclerView);
            recyclerView.setAdapter(adapter);
        } else {
            adapter.removeLoadingFooter();
            adapter.addItems(tempList);
        }
        // Clearing the flag lets the scroll listener request the next page.
        isLoading = false;
        // The count report and the content/empty switch happen only for page one of the unsearched
        // list, so search results leave the visibility as it was.
        if (pageNumber == firstPage && searchedText.isEmpty()) {
            hostCallback.onProgress(2, closedCount);
            if (!tempList.isEmpty()) {
                contentLayout.setVisibility(View.VISIBLE);
                emptyLayout.setVisibility(View.GONE);
            } else {
                emptyLayout.setVisibility(View.VISIBLE);
                contentLayout.setVisibility(View.GONE);
            }
        }
    }

    private void showContent() {
        contentLayout.setVisibility(View.VISIBLE);
        emptyLayout.setVisibility(View.GONE);
    }

    private void showEmptyState() {
        if (emptyLayout != null) {
            emptyLayout.setVisibility(View.VISIBLE);
        }
        if (emptyLayout != null) {
            contentLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onResponse(int requestCode, JSONObject request, JSONObject response) {
        // Only replies tagged with the request code that fetchClosedRequests sends are handled
        // here.
        if (requestCode == 553) {
            // The shimmer is only relevant while page one is loading.
            if (pageNumber == firstPage) {
                hideShimmer();
            }
            ((BaseActivity) context).hideProgress();
            if (isAdded()) {
                ((BaseActivity) context).hideProgress();
                try {
                    com.google.gson.Gson gson = new com.google.gson.Gson();
                    ClosedResponse closedResponse = gson.fromJson(response.toString(), ClosedResponse.class);
                    if (closedResponse.getStatus().equalsIgnoreCase("success")) {
                        if (closedResponse.getResult() != null) {
                            if (closedResponse.getResult().getClosedRequest() != null) {
                                // A page shorter than the page size is the last one
                                hasMoreItems = closedResponse.getResult().getClosedRequest().size() >= pageSize ? false : true;
                            }
                            // Each page is cached with its page number before it is rendered.
                            MessageBoxStore.getInstance(context).saveClosedRequests(context, closedResponse.getResult().getClosedRequest(), pageNumber);
                            // The total count is stored only for the unsearched listing, so a
                            // search does not overwrite it.
                            if (StringUtils.isEmptyOrNull(searchText)) {
                                if (closedResponse.getResult() != null) {
                                    if (closedResponse.getResult().getCount() != null) {
                                        AppPreferences2.getInstance(context).setReviewClosedCount(closedResponse.getResult().getCount());
                                        closedCount = closedResponse.getResult().getCount();
                                    }
                                }
                            }
                            handleClosedResponse(closedResponse.getResult().getClosedRequest(), searchText);
                        }
                    } else {
                        onPageFailed();
                    }
                } catch (Exception e) {
                    onPageFailed();
                    DialogHelper2.create(context).showMessage(getResources().getString(R.string.invalid_response));
                }
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_closed_request_lists, container, false);
    }

    @Override
    public void onNetworkError(int requestCode, JSONObject request) {
        // The failure callbacks follow the same pattern: hide the shimmer on page one, close the
        // progress dialog, and if still attached, roll the page back and show a message.
        if (requestCode == 553) {
            if (pageNumber == firstPage) {
                hideShimmer();
            }
            ((BaseActivity) context).hideProgress();
            if (isAdded()) {
                hideShimmer();
                ((BaseActivity) context).hideProgress();
                onPageFailed();
                DialogHelper2.create(context).showPlainMessage(getResources().getString(R.string.network_failure_msg));
            }
        }
    }

    @Override
    public void onErrorResponse(int requestCode, JSONObject request, int statusCode, String message) {
        if (requestCode == 553) {
            if (pageNumber == firstPage) {
                hideShimmer();
            }
            ((BaseActivity) context).hideProgress();
            if (isAdded()) {
                ((BaseActivity) context).hideProgress();
                onPageFailed();
                DialogHelper2.create(context).showPlainMessage(getResources().getString(R.string.failed_fetch_closed_req));
            }
        }
    }

    @Override
    public void onAuthError(int requestCode, JSONObject request, int statusCode, String message) {
        // Unlike the other callbacks, this one acts for any request code and leaves the page
        // number unchanged.
        if (pageNumber == firstPage) {
            hideShimmer();
        }
        ((BaseActivity) context).hideProgress();
        if (isAdded()) {
            ((BaseActivity) context).hideProgress();
        }
    }

    @Override
    public void onTimeout(int requestCode, JSONObject request) {
        if (requestCode == 553) {
            if (pageNumber == firstPage) {
                hideShimmer();
            }
            ((BaseActivity) context).hideProgress();
            if (isAdded()) {
                ((BaseActivity) context).hideProgress();
                onPageFailed();
                DialogHelper2.create(context).showPlainMessage(getResources().getString(R.string.time_out_error));
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Restores the context if it was cleared, since the fetch and callbacks cast it to
        // BaseActivity.
        if (context == null) {
            context = getActivity();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        context = getActivity();
        listener = this;
        // The host activity must implement ActionListener, or this cast throws ClassCastException.
        hostCallback = (ActionListener) context;
        initViews(view);
        boolean isNetworkConnected = NetworkUtils.getInstance(context).isConnected();
        // With a connection the list comes from the server; without one, from the local database
        // plus a network-failure message.
        if (isNetworkConnected) {
            refresh(false);
        } else {
            shimmerView.stopShimmer();
            shimmerView.setVisibility(View.GONE);
            fetchInBackground();
            DialogHelper2.create(context).showPlainMessage(getResources().getString(R.string.network_failure_msg));
        }
    }

    /**
     * Stores the search text so that loadMore pages keep using it. It shows progress only for
     * non-empty searches and fetches the current pageNumber, so callers set the page before
     * calling. requestFilter is loaded the first time this runs.
     */
    public void fetchClosedRequests(String searchedText) {
        if (requestFilter == null) {
            initFilter();
        }
        this.searchText = searchedText;
        try {
            if (context == null) {
                context = getActivity();
            }
        } catch (Exception e) {
            AppLog.logException(e);
        }

        if (context != null) {
            if (!searchedText.isEmpty()) {
                ((BaseActivity) context).showProgress(getString(R.string.pls_wait));
            }
            // A created-by value of 2 becomes the true flag sent to the server.
            boolean myRequestsFlag = requestFilter.getmCreatedBy() == 2 ? true : false;
            String selectedLocation = requestFilter.getmLocationId();
            // A missing location or "-1" is replaced by every company location id from
            // LocationDbWriter.
            if (selectedLocation == null || selectedLocation.equalsIgnoreCase("-1")) {
                selectedLocation = LocationDbWriter.getInstance().getCompanyLocationIds(context);
            }
            ServiceRequestApi.create(context).getUnassignedClosedRequests(
                    553, null, pageNumber, pageSize
                    , searchedText, myRequestsFlag, selectedLocation, listener);
        }
    }

    @Override
    public void onItemChanged(String chatId, int dateTime) {
        if (hostCallback != null) {
            // Forwards the value to the host, and sends 0 again when the value is 0.
            hostCallback.onProgress(2, dateTime);
            if (dateTime == 0) {
                hostCallback.onProgress(2, 0);
            }
        }
    }

    public String getSearchText() {
        return this.searchText;
    }

    /**
     * Uses the filter saved as JSON in preferences when there is one, and otherwise the defaults
     * from initializeValues. Both paths need a non-null context.
     */
    public void initFilter() {
        requestFilter = new RequestFilter();
        if (StringUtils.isEmptyOrNull(AppPreferences2.getInstance(context).getFilterObject())) {
            requestFilter.initializeValues(context);
        } else {
            requestFilter = new com.google.gson.Gson().fromJson(AppPreferences2.getInstance(context).getFilterObject(), RequestFilter.class);
        }
    }

    /**
     * Does nothing while detached and always fetches the unsearched list; loading only decides
     * whether a progress dialog is shown.
     */
    public void refresh(boolean loading) {
        if (isAdded()) {
            if (loading) {
                ((BaseActivity) context).showProgress(getResources().getString(R.string.pls_wait));
            }
            fetchClosedRequests("");
        }
    }

    public void reload() {
        // Re-reads only the local database and makes no server call.
        fetchInBackground();
    }

    /**
     * Does nothing until an adapter exists. Otherwise the adapter filters its current rows at
     * once, then page one is requested from the server for the same text, and that reply replaces
     * the adapter.
     */
    public void filterList(CharSequence text) {
        if (adapter != null) {
            adapter.getFilter().filter(text);
            pageNumber = firstPage;
            fetchClosedRequests(String.valueOf(text));
        }
    }

    public void setFiltered(boolean isFiltered) {
        this.isFiltered = isFiltered;
    }

    /**
     * Lets callers reset paging, for example back to firstPage, before the next fetch.
     */
    public void setPageNumber(int pageNumber) {
        this.pageNumber = pageNumber;
    }
}

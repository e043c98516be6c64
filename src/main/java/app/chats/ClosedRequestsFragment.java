/*
 * Shows the user's closed service requests in a paged list. When the network is up it loads them
 * from the server, and otherwise it reads two local content-provider tables. Server pages are
 * requested through ServiceRequestApi with this fragment as the listener. onResponse parses the
 * JSON with Gson, stores the page, decides whether it was the last one, and either builds a new
 * adapter for page 1 or appends to the existing one. pageNumber, lastPage, loadingMore and
 * searchText are shared by the scroll listener, fetchRequests and the response callbacks, and each
 * fetch sets them before its reply arrives. Item counts go to the host activity through onProgress
 * with the tag 2.
 */
package app.chats;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.caltebex.android.R;
import com.caltebex.android.utilities.custom_views.RecyclerViewEmptySupport;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.elrevio.messageboxcore.apis_new.modules.requests.closed_requests.ClosedRequest;
import com.elrevio.messageboxcore.apis_new.modules.requests.closed_requests.ClosedResponse;
import com.elrevio.messageboxcore.db.db_methods.LocationDbWriter;
import com.elrevio.messageboxcore.models.RequestFilter;
import com.elrevio.messageboxcore.preferences.AppPreferences2;
import com.google.gson.Gson;

import app.api.ApiListener;
import app.callbacks.ItemChangeListener;
import app.provider.DbUris;
import app.util.AppLog;
import app.util.NetworkUtils;
import app.util.StringUtils;
import app.background.MessageBoxStore;
import app.chat.mention.DialogHelper2;
import adapters.EndlessScrollListener;
import adapters.RequestListAdapter;
import requests.ServiceRequestApi;
import listeners.ActionListener;
import ui2.BaseActivity;
import ui2.BaseFragment;
import requests.ClosedRequest2;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ClosedRequestsFragment extends BaseFragment implements ItemChangeListener, ApiListener {

    /**
     * Used as the page size sent with each request and as the threshold below which a reply marks
     * the last page; the scroll listener receives it too.
     */
    final int pageSize = 25;
    /**
     * Page the server list restarts from on the first load and on a search; pages are counted from
     * 1.
     */
    final int firstPage = 1;
    Context context;
    CharSequence query="";
    private LinearLayout contentLayout;
    private RequestListAdapter adapter;
    /**
     * Holds only the locally loaded rows set by showItems; server pages go straight into the
     * adapter without passing through this list.
     */
    private final List<ClosedRequest2> items = new ArrayList<>();
    private RecyclerViewEmptySupport recyclerView;
    private RelativeLayout emptyLayout;
    /**
     * Current server page. The scroll listener advances it before fetching, and loadFirstPage and
     * onSearch reset it to firstPage. Response handlers compare it with 1 to tell a first load
     * from a later page.
     */
    private int pageNumber = 1;
    /**
     * Set from each successful reply with rows; once true, the scroll listener stops asking for
     * more pages.
     */
    private boolean lastPage = false;
    /**
     * True from the moment the scroll listener requests a page until onResponse clears it, so
     * isLoading holds back a second request for the same scroll.
     */
    private boolean loadingMore = false;
    /**
     * Set to this fragment in onViewCreated and passed to the API as the listener; it is null
     * before then.
     */
    ApiListener callback;
    ActionListener hostListener;
    /**
     * Server total for the unfiltered list, reported to the host when page 1 arrives.
     */
    int totalCount = 0;
    /**
     * Text of the latest server fetch; fetchRequests stores it, and the scroll listener reuses it
     * so later pages keep the same filter.
     */
    String searchText;
    ShimmerFrameLayout shimmerContainer;

    // Function for local data
    private void loadInBackground(String criteria) {
        // Reads the local tables off the UI thread; loadItems posts the result back to the UI
        // thread itself.
        getBackgroundExecutor().execute(() -> ClosedRequestsFragment.this.loadItems(criteria));
    }

    /**
     * This reads closed requests from the local content provider, first those that the closed
     * list's fetch keeps (MessageBoxStore.saveClosedRequestList, in MANAGE_REQUESTS). It returns an
     * empty list when there is no context or no cursor. It runs on the background executor.
     */
    private List<ClosedRequest2> loadLocalRequests() {
        List<ClosedRequest2> items = new ArrayList<>();
        ClosedRequest2 inbox;
        if (context != null) {
            // Only rows whose request_open_close column equals Closed are read, in the provider's
            // default order; loadItems sorts the list afterwards.
            Cursor cursor = this.context.getContentResolver().query(DbUris.MANAGE_REQUESTS, null,
                    "request_open_close=?", new String[]{"Closed"}, null);
            if (cursor != null) {
                if (cursor.getCount() > 0) {
                    for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
                        String con_id = cursor.getString(cursor.getColumnIndexOrThrow("requested_chat_id"));
                        String req_id = cursor.getString(cursor.getColumnIndexOrThrow("request_id"));
                        String title = cursor.getString(cursor.getColumnIndexOrThrow("title"));
                        String time = cursor.getString(cursor.getColumnIndexOrThrow("time"));
                        int cat_id = cursor.getInt(cursor.getColumnIndexOrThrow("requested_chat_category_id"));
                        int accpt = cursor.getInt(cursor.getColumnIndexOrThrow("request_accepted"));
                        String readUnread = cursor.getString(cursor.getColumnIndexOrThrow("request_read_unread"));
                        String origId = cursor.getString(cursor.getColumnIndexOrThrow("chat_target_user_id"));
                        String location = cursor.getString(cursor.getColumnIndexOrThrow("request_dummy_one"));
                        String type = cursor.getString(cursor.getColumnIndexOrThrow("request_dummy_two"));
                        int priId = cursor.getInt(cursor.getColumnIndexOrThrow("priority"));
                        // Label derived from request_accepted: 0 or any unlisted value keeps
                        // Requests, 1 gives Accepted, 2 Completed and 3 Closed. For example, a row
                        // with request_accepted 2 gets Requests Completed.
                        String priority = "Requests";
                        if (accpt != 0) {
                            if (accpt == 1) {
                                priority = "Requests Accepted";
                            } else if (accpt == 2) {
                                priority = "Requests Completed";
                            } else if (accpt == 3) {
                                priority = "Requests Closed";
                            }
                        }
                        // Each row built from this table gets the same this_req_closed resource
                        // string.
                        String closed = this.context.getResources().getString(R.string.this_req_closed);
                        inbox = new ClosedRequest2(con_id, req_id, cat_id,
                                title, closed, time, readUnread, priority,
                                origId, type, priId);
                        inbox.setLocation(location);
                        items.add(inbox);
                    }
                }
                // Closed before the second query, so only one cursor is open at a time.
                cursor.close();
            }
            // Area requests come from a separate table with their own columns: area_name is used
            // as the location and dummy_three as the type.
            Cursor areaCursor = this.context.getContentResolver().query(DbUris.AREA_REQUESTS_URI, null,
                    "request_open_close=?", new String[]{"Closed"}, null);
            if (areaCursor != null) {
                if (areaCursor.getCount() > 0) {
                    for (areaCursor.moveToFirst(); !areaCursor.isAfterLast(); areaCursor.moveToNext()) {
                        String con_id = areaCursor.getString(areaCursor.getColumnIndexOrThrow("requested_chat_id"));
                        String req_id = areaCursor.getString(areaCursor.getColumnIndexOrThrow("request_id"));
                        String title = areaCursor.getString(areaCursor.getColumnIndexOrThrow("title"));
                        String time = areaCursor.getString(areaCursor.getColumnIndexOrThrow("time"));
                        int cat_id = areaCursor.getInt(areaCursor.getColumnIndexOrThrow("requested_chat_category_id"));
                        String readUnread = areaCursor.getString(areaCursor.getColumnIndexOrThrow("request_read_unread"));
                        String area_name = areaCursor.getString(areaCursor.getColumnIndexOrThrow("area_name"));
                        String type = areaCursor.getString(areaCursor.getColumnIndexOrThrow("dummy_three"));
                        int priId = areaCursor.getInt(areaCursor.getColumnIndexOrThrow("priority"));
                        // Area rows have no accepted state, so the label is fixed at Requests
                        // Closed and the target user id is empty.
                        String priority = "Requests Closed";
                        String closed = getString(R.string.this_req_closed);
                        inbox = new ClosedRequest2(con_id, req_id,
                                cat_id, title,
                                closed, time, readUnread,
                                priority, "", type, priId);
                        inbox.setLocation(area_name);
                        // Marks the row as coming from the area table.
                        inbox.setAreaRequest(Boolean.TRUE);
                        items.add(inbox);
                    }

                }

                areaCursor.close();
            }
        }
        // Rows from the first table come before area rows here; loadItems re-sorts the combined
        // list.
        return items;
    }

    private void initViews(View view) {
        this.contentLayout = view.findViewById(R.id.ll_outer);
        this.emptyLayout = view.findViewById(R.id.ll_nomsgs);
        // Kept invisible until a load decides between showing the list and showing the empty
        // layout.
        contentLayout.setVisibility(View.INVISIBLE);
        // Placeholder animation for the first load; hideShimmer stops it when page 1 answers or
        // fails.
        shimmerContainer = view.findViewById(R.id.shimmer_view_container);
        ((TextView) view.findViewById(R.id.tv_nomsgs)).setText(R.string.no_saved_closed_task);
        this.recyclerView = view.findViewById(R.id.lv_inbox);
        LinearLayoutManager layoutManagerInbox = new LinearLayoutManager(this.context);
        this.recyclerView.setLayoutManager(layoutManagerInbox);
        this.recyclerView.setEmptyView(view.findViewById(R.id.no_result_list));

        this.recyclerView.addOnScrollListener(new EndlessScrollListener(layoutManagerInbox, pageSize) {
            @Override
            public boolean isLastPage() {
                return ClosedRequestsFragment.this.lastPage;
            }

            @Override
            public boolean isLoading() {
                return ClosedRequestsFragment.this.loadingMore;
            }

            @Override
            protected void loadMore() {
                // The flag and the page move forward before the request. A second scroll event
                // then sees isLoading as true, and onResponse applies to the new page.
                ClosedRequestsFragment.this.loadingMore = true;
                ClosedRequestsFragment.this.pageNumber = ClosedRequestsFragment.this.pageNumber + 1;
                // A null or empty search text is sent as an empty string.
                ClosedRequestsFragment.this.fetchRequests(StringUtils.isEmptyOrNull(ClosedRequestsFragment.this.searchText) ? "" : ClosedRequestsFragment.this.searchText);
            }
        });
    }

    // Newest first
    private static int compareItems(ClosedRequest2 first, ClosedRequest2 second) {
        String firstKey = first.getSortKey();
        String secondKey = second.getSortKey();
        // Example: with first key 2 and second key 9, 9.compareTo(2) is positive, so 9 sorts ahead
        // of 2. Two null keys compare equal.
        int result;
        if (firstKey == null || secondKey == null) {
            // A null key sorts after every non-null key, so such rows go to the end of the list.
            result = (firstKey == null ? 1 : 0) - (secondKey == null ? 1 : 0);
        } else {
            // The second key is compared against the first, which reverses natural string order.
            result = secondKey.compareTo(firstKey);
        }

        return result;
    }

    private void showItems(List<ClosedRequest2> items, String limitCriteria) {  // runs on the UI thread with the locally loaded requests
        this.items.clear();
        this.items.addAll(items);
        // A new adapter is built on each local load rather than updating the old one, and it
        // reports item changes back to this fragment.
        this.adapter = new RequestListAdapter(this.context, this.items, ClosedRequestsFragment.this, this.recyclerView);
        this.recyclerView.setAdapter(this.adapter);
        this.adapter.notifyDataSetChanged();
        // Filtering runs on the adapter after all rows are set; any exception it throws is logged
        // and ignored.
        if (limitCriteria != null) {
            try {
                this.adapter.getFilter().filter(limitCriteria);
            } catch (Exception e) {
                AppLog.logException(e);
            }
        }

        // Visibility follows the unfiltered row count, so a filter that matches nothing still
        // shows the content layout.
        if (!this.items.isEmpty()) {
            this.contentLayout.setVisibility(View.VISIBLE);
            this.emptyLayout.setVisibility(View.GONE);
        } else {
            this.emptyLayout.setVisibility(View.VISIBLE);
            this.contentLayout.setVisibility(View.GONE);
        }

        // The host receives the local row count under tag 2.
        this.hostListener.onProgress(2, this.items.size());
    }

    private void loadItems(String criteria) {
        // Starts empty so that a failed read still yields an empty list that can be sorted and
        // shown.
        List<ClosedRequest2> list = new ArrayList<>();

        try {
            list = this.loadLocalRequests();
        } catch (Exception e) {
            AppLog.logException(e);
        }

        // Sorting happens on the background thread, before anything is posted.
        list.sort((first, second) ->
                ClosedRequestsFragment.compareItems(first, second));
        // Skips the UI update when the activity has gone away while the read ran.
        if (this.isActivityAlive()) {
            // Copied into a new local because list is reassigned above and so cannot be captured
            // by the lambda.
            List<ClosedRequest2> sortedList = list;
            this.requireActivity().runOnUiThread(() -> ClosedRequestsFragment.this.showItems(sortedList, criteria));
        }

    }

    private void showServerRequests(List<ClosedRequest> items, String limitCriteria) {  // populates the list from the API response
        List<ClosedRequest2> requests = new ArrayList<>();
        ClosedRequest2 inbox;
        if (items != null) {
            for (ClosedRequest item: items) {
                // Server rows use a different closed message from local rows, and all of them are
                // marked Read.
                String closed = this.context.getResources().getString(R.string.req_has_been_closed);
                // Integer.parseInt throws NumberFormatException for a missing or non-numeric
                // category or priority id, and nothing here catches it.
                inbox = new ClosedRequest2(item.getInternalChatId(), item.getOldRequestId(),
                        Integer.parseInt(item.getCategoryId()), item.getSubject(), closed, item.getCloseTime(),
                        "Read", "3", "", item.getType(), Integer.parseInt(item.getPriorityId()), item.getServiceArea());
                requests.add(inbox);
            }
        }

        // Page 1 replaces the adapter; later pages drop the loading footer and append, so rows
        // accumulate across pages.
        if (this.pageNumber == 1) {
            this.adapter = new RequestListAdapter(this.context, requests, this, this.recyclerView);
            this.recyclerView.setAdapter(this.adapter);
        } else {
            this.adapter.removeLoadingFooter();
            this.adapter.addItems(requests);
        }

        // The count and the empty state are decided only on the first page; an empty later page
        // leaves the list as it is.
        if(pageNumber==1) {
            this.hostListener.onProgress(2 , totalCount);
            if (!requests.isEmpty()) {
                this.contentLayout.setVisibility(View.VISIBLE);
                this.emptyLayout.setVisibility(View.GONE);
            } else {
                this.emptyLayout.setVisibility(View.VISIBLE);
                this.contentLayout.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onResponse(int code, JSONObject request, JSONObject response) {
        ((BaseActivity)this.context).hideProgressDialog();
        // Cleared before parsing, so the scroll listener may request again even if this reply
        // brings no rows.
        this.loadingMore = false;
        // Gson maps the raw reply onto ClosedResponse; a reply without a status throws on the next
        // line.
        ClosedResponse closedResponse = (new Gson()).fromJson(response.toString(), ClosedResponse.class);
        if (closedResponse.getStatus().equalsIgnoreCase("success")) {
            if (closedResponse.getResult() != null) {
                // Each successful page is stored with its page number before it is shown.
                MessageBoxStore.getInstance(this.context).saveClosedRequestList(this.context, closedResponse.getResult().getClosedRequest(), this.pageNumber);
                if (closedResponse.getResult() != null && closedResponse.getResult().getClosedRequest() != null) {
                    // a page that is smaller than the page size is the last one
                    this.lastPage = closedResponse.getResult().getClosedRequest().size() < this.pageSize;
                    // The total is stored only for unfiltered fetches, so a search does not
                    // overwrite the saved closed count.
                    if (StringUtils.isEmptyOrNull(this.searchText) && closedResponse.getResult() != null && closedResponse.getResult().getCount() != null) {
                        AppPreferences2.getInstance(this.context).setManageClosedCount(closedResponse.getResult().getCount());
                        totalCount = closedResponse.getResult().getCount();
                    }

                    this.showServerRequests(closedResponse.getResult().getClosedRequest(), this.searchText);
                }
            }
        }
        // The shimmer belongs to the first load only, so later pages leave it alone; the error
        // handlers follow the same rule.
        if(pageNumber==1){
            hideShimmer();
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // Inflated without attaching; the fragment manager adds the view to the container.
        return inflater.inflate(R.layout.fragment_closed_request_lists, container, false);
    }

    @Override
    public void onNetworkError(int code, JSONObject request) {
        // Skips the dialog when the fragment has no context or is no longer added.
        if (this.context != null && this.isAdded()) {
            if(pageNumber == 1){
                hideShimmer();
            }
            ((BaseActivity)this.context).hideProgressDialog();
            DialogHelper2 dialogHelper = DialogHelper2.create(this.context);
            String message = this.getResources().getString(R.string.network_failure_msg);
            dialogHelper.showPlainMessage(message);
        }

    }

    @Override
    public void onErrorResponse(int code, JSONObject request, int statusCode, String error) {
        ((BaseActivity)this.context).hideProgressDialog();
        if (this.context != null && this.isAdded()) {
            if(pageNumber == 1){ hideShimmer(); }
            DialogHelper2 dialogHelper = DialogHelper2.create(this.context);
            // Server errors get a closed-request-specific message instead of the network one.
            String message = this.getResources().getString(R.string.failed_fetch_closed_req);
            dialogHelper.showPlainMessage(message);
        }

    }

    @Override
    public void onAuthError(int code, JSONObject request, int statusCode, String error) {
        // Auth errors only clear the progress indicators; no message is shown here.
        if (this.getActivity() != null) {
            ((BaseActivity)this.context).hideProgressDialog();
            if(pageNumber == 1) {
                hideShimmer();
            }
        }
    }

    @Override
    public void onTimeout(int code, JSONObject request) {
        ((BaseActivity)this.context).hideProgressDialog();
        if (this.getActivity() != null && this.isAdded()) {
            DialogHelper2 dialogHelper = DialogHelper2.create(this.context);
            String message = this.getResources().getString(R.string.time_out_error);
            dialogHelper.showPlainMessage(message);
            if(pageNumber==1) {
                hideShimmer();
            }
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // Restores the context if it was lost, for methods such as fetchRequests and refresh that
        // check it.
        if (this.context == null) {
            this.context = this.getActivity();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The context and host listener are taken from the activity before initViews, which uses
        // the context for the layout manager.
        this.context = this.requireActivity();
        this.callback = this;
        this.hostListener = (ActionListener) this.requireActivity();
        this.initViews(view);
        boolean networkAvailable = NetworkUtils.getInstance(this.context).isNetworkAvailable();
        // An online start fetches page 1 from the server without a wait dialog. An offline start
        // shows the local tables and a network message.
        if (networkAvailable) {
            this.loadFirstPage(false);
        } else {
            this.loadInBackground("");
            DialogHelper2 dialogHelper = DialogHelper2.create(this.context);
            String message = this.getResources().getString(R.string.network_failure_msg);
            dialogHelper.showPlainMessage(message);
        }

    }

    public void refreshAdapter() {
        if (this.adapter != null) {
            // Puts the adapter in refreshing mode; onRefreshDone switches it back.
            this.adapter.setRefreshing(true);
            this.adapter.notifyDataSetChanged();
        }

    }

    @Override
    public void onItemChanged(String id, int count) {
        if (this.hostListener != null) {
            this.hostListener.onProgress(2, count);
            if (count == 0) {
                this.hostListener.onProgress(2, 0);
            }
        }

    }

    public void fetchRequests(String limitCriteria) {
        RequestFilter filter= new RequestFilter();
        // Uses the saved filter JSON when present, otherwise a filter initialised with defaults.
        if(StringUtils.isEmptyOrNull(AppPreferences2.getInstance(context).getFilterObject())){
            filter.initializeValues(context);
        }else{
            filter = (new Gson()).fromJson(AppPreferences2.getInstance(context).getFilterObject(), RequestFilter.class);
        }
        // Stored before the call, so onResponse and later pages use the same text.
        this.searchText = limitCriteria;
        try {
            if (this.context == null) {
                this.context = this.getActivity();
            }
        } catch (Exception e) {
            AppLog.logException(e);
        }
        if (this.context != null) {
            // The created-by flag is true only when the filter's creator value is 2, and a
            // location id of -1 is replaced by all company location ids. Nothing is sent without a
            // context.
            ServiceRequestApi.create(this.context)
                    .getAssignedClosedRequests(553, null, pageNumber, this.pageSize, limitCriteria, 2 == filter.getmCreatedBy(), (filter.getmLocationId().equalsIgnoreCase("-1") ? LocationDbWriter.getInstance().getCompanyLocationIds(context) : filter.getmLocationId()), callback);
        }

    }

    public void onRefreshDone() {
        // Requires an adapter to exist, because it is used here without a null check.
        this.adapter.setRefreshing(false);
        this.adapter.notifyDataSetChanged();
        if (!this.items.isEmpty()) {
            // The hidden layout keeps its space here, unlike the GONE used elsewhere.
            this.contentLayout.setVisibility(View.VISIBLE);
            this.emptyLayout.setVisibility(View.INVISIBLE);
        } else {
            this.emptyLayout.setVisibility(View.VISIBLE);
            this.contentLayout.setVisibility(View.INVISIBLE);
        }

    }

    public String getSearchText() {
        return searchText;
    }

    public void hideShimmer() {
        if (shimmerContainer != null) {
            shimmerContainer.stopShimmer();
            shimmerContainer.setVisibility(View.GONE);
        }
    }

    public void loadFirstPage(boolean p_bWaitingDialog) {
        // The page resets even when the fragment is not attached, though the fetch then does not
        // run.
        pageNumber = firstPage;
        if (getActivity() != null && isAdded()) {
            // The wait dialog is optional; onViewCreated passes false.
            if (p_bWaitingDialog) {( (BaseActivity)context).showProgressDialog(getResources().getString(R.string.pls_wait));}
            fetchRequests("");
        }
    }

    public void onNewRequest(String requestId, String chatId, String filterText) {
        if (context != null) {
            // Raises the stored closed count by one, then rebuilds the list from the local tables
            // filtered by filterText.
            AppPreferences2.getInstance(context).setManageClosedCount(AppPreferences2.getInstance(context).getManageClosedCount() + 1);
        }

        this.loadInBackground(filterText);
    }

    public void refresh() {
        if (this.context != null) {
            this.loadInBackground("");
        }
    }

    public void onSearch(CharSequence text) {
        if (this.adapter != null) {
            // The current rows are filtered at once while page 1 is fetched again from the server
            // with the same text. Nothing happens before the first adapter exists.
            this.adapter.getFilter().filter(text);
            ((BaseActivity) this.context).showProgressDialog(this.getString(R.string.pls_wait));
            this.pageNumber = this.firstPage;
            this.fetchRequests(String.valueOf(text));
        }

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host listener is available from attach, before the view exists, so onItemChanged can
        // report counts early.
        this.hostListener = (ActionListener)context;
    }

}

/*
 * Shows one of four request lists in a single RecyclerView, chosen by requestType: 1 review
 * requests, 2 closed requests, 3 scheduled requests and 4 workflows. onViewCreated attaches
 * observers to an activity-scoped RequestsViewModel, clears its data and the adapters, and asks
 * for page 1. Each batch handler ignores data for other types, builds a new adapter on page 1 and
 * appends on later pages. Scrolling to the last fully visible row of a full page moves page
 * forward and loads the next one, and loadingNextPage holds back duplicate requests until a batch
 * or loading=false arrives. ChatStatusEvent messages delivered by EventBus between onStart and
 * onDestroy patch, remove or reload review rows, or reload closed requests, and tapping a row
 * opens a chat or workflow screen.
 */
package app.attachment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapters.ClosedRequestAdapter;
import app.adapters.ContactSelectorAdapter;
import app.adapters.ReviewRequestAdapter;
import app.adapters.ScheduleRequestAdapter;

import ui2.BaseActivity;
import ui2.BaseFragment;

import com.caltebex.android.R;
import com.caltebex.android.modules.review_requests.activities.ChatMainWindowForSupervisors;
import com.caltebex.android.modules.workflow.ui.activities.CreateWorkFlowActivity;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.elrevio.messageboxcore.apis_new.modules.requests.closed_requests.ClosedRequest;
import com.elrevio.messageboxcore.apis_new.modules.requests.review_requests.CurrentStatus;
import com.elrevio.messageboxcore.apis_new.modules.requests.review_requests.ReviewRequestItem;
import com.elrevio.messageboxcore.apis_new.modules.scheduled_request.get_schedule_request_response.ScheduleRequestItem;
import com.elrevio.messageboxcore.db.model.LocationItem;

import events.ChatStatusEvent;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

import app.paging.ItemBatch;

import app.util.AppLog;

import viewmodel.RequestsViewModel;
import viewmodels.WorkflowListingViewModel;

import app.labels.SelectionItem;
import app.models.WorkflowItem;

public class RequestListFragment extends BaseFragment {
    Context context;
    /**
     * Selects the list shown: 1 review, 2 closed, 3 scheduled, 4 workflows. Observers and onEvent
     * ignore data for other values, and onViewCreated loads with whatever value is set when the
     * view is created.
     */
    int requestType;
    LocationItem location;
    RequestsViewModel viewModel;
    ReviewRequestAdapter reviewAdapter;
    /** The review rows shown: the first page's list, which the adapter appends later pages to. */
    List<ReviewRequestItem> reviewRequests = new ArrayList<>();
    ClosedRequestAdapter closedAdapter;
    ScheduleRequestAdapter scheduleAdapter;
    ContactSelectorAdapter workflowAdapter;
    RecyclerView recyclerView;
    ShimmerFrameLayout shimmerView;
    /**
     * Passed to every load; loadInitialPage and onEvent call isEmpty() on it, so it must be
     * non-null by the time they run.
     */
    String searchQuery;
    /**
     * One-based page last requested. At 1 the next batch replaces the adapter, above 1 it is
     * appended. onListScrolled raises it, while setRequestType and onViewCreated reset it.
     */
    int page = 1;
    /**
     * Rows asked for per page; an adapter holding fewer rows than this never triggers paging in
     * onListScrolled.
     */
    int pageSize = 20;
    /**
     * Set when onListScrolled asks for a page and cleared by any review, closed or scheduled batch
     * or by loading turning false, so repeated scroll callbacks at the bottom ask only once.
     */
    boolean loadingNextPage;

    /**
     * Row tap handler for scheduled requests; the chat extras come from scheduleRequestArgs.
     */
    private void openScheduledRequestChat(ScheduleRequestItem request) {
        Intent intent = new Intent(context, ChatMainWindowForSupervisors.class);
        Bundle args = scheduleRequestArgs(request);
        intent.putExtras(args);
        startActivity(intent);
    }

    /**
     * item is cast to WorkflowItem, so the selector's items must be WorkflowItem instances or the
     * cast throws ClassCastException.
     */
    private void onWorkflowSelected(String type, Object item) {
        openWorkflow((WorkflowItem) item);
    }

    /**
     * A refresh event from the view model only hides the shimmer placeholder.
     */
    private void onRefreshRequested(String event) {
        hideShimmer();
    }

    private void filterWorkflows(String text) {
        // Null or empty text clears the filter, so the full list is shown again.
        if (workflowAdapter != null) {
            workflowAdapter.getFilter().filter(text == null ? "" : text);
        }
    }

    /**
     * Starts CreateWorkFlowActivity with the workflow's id and name as extras; the launch is
     * skipped when context is null.
     */
    private void openWorkflow(WorkflowItem item) {
        Intent intent = new Intent(context, CreateWorkFlowActivity.class);
        intent.putExtra("workflow_id", item.getId());
        intent.putExtra("workflow_name", item.getName());
        if (context != null) {
            context.startActivity(intent);
        }
    }

    /**
     * Reloads page 1 only when no search is active and the list is still on its first page, so a
     * live update does not replace search results or pages already scrolled into.
     */
    private void loadInitialPage() {
        if (searchQuery.isEmpty() && page == 1) {
            viewModel.loadRequests(context, requestType, page, pageSize, searchQuery, location);
        }
    }

    private void removeRequestAt(List<ReviewRequestItem> requests, int index) {
        // This removes the item from the list the adapter shows, so later lookups no longer see
        // it.
        requests.remove(index);
        reviewAdapter.notifyItemRemoved(index);
    }

    /**
     * Copies the five current status fields and the subject into the row at index, then redraws
     * that row alone. A message without workflowstatusinfo changes nothing; a missing
     * currentstatus or key throws JSONException before the notify, possibly after some setters
     * ran.
     */
    private void updateRequestStatus(JSONObject messageObject, List<ReviewRequestItem> requests, int index) throws JSONException {
        if (messageObject.has("workflowstatusinfo")) {
            JSONObject status = messageObject.getJSONObject("workflowstatusinfo").getJSONObject("currentstatus");
            CurrentStatus currentStatus = requests.get(index).getCurrentStatus();
            currentStatus.setMicroId(status.getString("microId"));
            currentStatus.setLabel(status.getString("label"));
            currentStatus.setKey(status.getString("key"));
            currentStatus.setButton(status.getString("button"));
            currentStatus.setColorCode(status.getString("colorcode"));
            requests.get(index).setSubject(messageObject.getString("subject"));
            reviewAdapter.notifyItemChanged(index);
        }
    }

    /**
     * With every adapter null, the next batch of each type takes the build branch of its handler
     * even if page is past 1.
     */
    private void clearAdapters() {
        reviewAdapter = null;
        closedAdapter = null;
        scheduleAdapter = null;
        workflowAdapter = null;
    }

    /**
     * Called in onViewCreated before the first load, since the activity-scoped view model can
     * outlive this fragment's view.
     */
    private void resetViewModel() {
        viewModel.clearRequests();
    }

    /**
     * Linear, case-insensitive search by request id; returns the first matching position, or -1
     * when none matches or the list is empty.
     */
    private int indexOfRequest(List<ReviewRequestItem> requests, String requestId) {
        for (int i = 0; i < requests.size(); i++) {
            if (requests.get(i).getRequestId().equalsIgnoreCase(requestId)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * On page 1, or with no adapter yet, builds a new adapter and hides the shimmer; otherwise
     * appends and hides the activity's progress. A batch arriving while another type is selected
     * is ignored but still clears loadingNextPage.
     */
    private void onClosedRequestsLoaded(ItemBatch<ClosedRequest> batch) {
        loadingNextPage = false;
        if (requestType == 2) {
            if (closedAdapter != null && page != 1) {
                closedAdapter.addRequests(batch.getItems());
                // isVisible() is only true while the fragment is added, so requireActivity() has
                // an activity to return here.
                if (isVisible()) {
                    ((BaseActivity) requireActivity()).hideProgress();
                }
            } else {
                closedAdapter = new ClosedRequestAdapter(context, batch.getItems(), this::openClosedRequestChat);
                recyclerView.setAdapter(closedAdapter);
                hideShimmer();
            }
        }
    }

    private void onLoadingChanged(boolean isLoading) {
        // Any loading=false releases the paging lock, including when a request ends without a
        // batch, so scrolling can ask again.
        if (!isLoading) {
            loadingNextPage = false;
        }
        // The first page shows the shimmer placeholder. Later pages show the hosting
        // BaseActivity's progress instead, and only when isVisible() is true.
        if (page == 1) {
            if (isLoading) {
                shimmerView.setVisibility(View.VISIBLE);
                shimmerView.startShimmer();
            } else {
                hideShimmer();
            }
        } else {
            if (isVisible()) {
                BaseActivity activity = (BaseActivity) requireActivity();
                if (isLoading) {
                    activity.showProgress();
                } else {
                    activity.hideProgress();
                }
            }
        }
    }

    /**
     * For the active type, loads the next page when the last row is fully visible, the adapter
     * holds at least pageSize rows and the latest batch had exactly 20 items. Example: page 1
     * returns 20 rows, scrolling to row 19 sets the lock, moves page to 2 and loads; a page of 13
     * rows then stops paging. Type 4 never pages here.
     */
    private void onListScrolled(RecyclerView rv) {
        if (requestType == 1) {
            LinearLayoutManager manager = (LinearLayoutManager) rv.getLayoutManager();
            // With an empty adapter getItemCount() - 1 is -1, which equals the NO_POSITION that
            // findLastCompletelyVisibleItemPosition returns, but the pageSize check still blocks
            // the load.
            if (manager != null && manager.findLastCompletelyVisibleItemPosition() == reviewAdapter.getItemCount() - 1 && reviewAdapter.getItemCount() >= pageSize) {
                ItemBatch<ReviewRequestItem> batch = viewModel.getReviewRequests().getValue();
                Objects.requireNonNull(batch);
                if (!loadingNextPage && batch.getItems().size() == 20) {
                    loadingNextPage = true;
                    // page is raised before the load so the arriving batch sees page != 1 and is
                    // appended.
                    page++;
                    viewModel.loadRequests(context, requestType, page, pageSize, searchQuery, location);
                }
            }
        } else if (requestType == 2) {
            LinearLayoutManager manager = (LinearLayoutManager) rv.getLayoutManager();
            if (manager != null && manager.findLastCompletelyVisibleItemPosition() == closedAdapter.getItemCount() - 1 && closedAdapter.getItemCount() >= pageSize) {
                ItemBatch<ClosedRequest> batch = viewModel.getClosedRequests().getValue();
                Objects.requireNonNull(batch);
                if (!loadingNextPage && batch.getItems().size() == 20) {
                    loadingNextPage = true;
                    page++;
                    viewModel.loadRequests(context, requestType, page, pageSize, searchQuery, location);
                }
            }
        } else if (requestType == 3) {
            LinearLayoutManager manager = (LinearLayoutManager) rv.getLayoutManager();
            if (manager != null && manager.findLastCompletelyVisibleItemPosition() == scheduleAdapter.getItemCount() - 1 && scheduleAdapter.getItemCount() >= pageSize) {
                ItemBatch<ScheduleRequestItem> batch = viewModel.getScheduledRequests().getValue();
                Objects.requireNonNull(batch);
                if (!loadingNextPage && batch.getItems().size() == 20) {
                    loadingNextPage = true;
                    page++;
                    viewModel.loadRequests(context, requestType, page, pageSize, searchQuery, location);
                }
            }
        }
    }

    /**
     * A message flagged both newRequest and isWorkflowRequest reloads page 1 through
     * loadInitialPage. Otherwise the row whose id matches requestid is removed when status is
     * Closed, or else has its status refreshed; unknown ids and messages without a requestid are
     * ignored.
     */
    private void handleRequestUpdate(JSONObject messageObject) throws JSONException {
        if (messageObject.optString("newRequest", "").equalsIgnoreCase("true") &&
            messageObject.optString("isWorkflowRequest", "").equalsIgnoreCase("true")) {
            loadInitialPage();
            return;
        }
        if (messageObject.has("requestid") && !messageObject.getString("requestid").isEmpty()) {
            // The rows of every loaded page, not only the latest batch's.
            List<ReviewRequestItem> requests = reviewRequests;
            int index = indexOfRequest(requests, messageObject.getString("requestid"));
            if (index == -1) {
                return;
            }
            // getString throws JSONException when status is missing; onEvent catches and logs it,
            // and the list is left as it was.
            if (messageObject.getString("status").equalsIgnoreCase("Closed")) {
                removeRequestAt(requests, index);
            } else {
                updateRequestStatus(messageObject, requests, index);
            }
        }
    }

    /**
     * Same flow as onClosedRequestsLoaded for review requests, except that building a new adapter
     * also replaces reviewRequests, which handleRequestUpdate searches.
     */
    private void onReviewRequestsLoaded(ItemBatch<ReviewRequestItem> batch) {
        loadingNextPage = false;
        if (requestType == 1) {
            if (reviewAdapter != null && page != 1) {
                reviewAdapter.addItems(batch.getItems());
                if (isVisible()) {
                    ((BaseActivity) requireActivity()).hideProgress();
                }
            } else {
                // Must be the same list instance handed to the adapter on the next line; with a
                // copy, indexOfRequest could return positions that do not match the adapter's
                // rows.
                reviewRequests = batch.getItems();
                reviewAdapter = new ReviewRequestAdapter(context, batch.getItems(), this::openReviewRequestChat);
                recyclerView.setAdapter(reviewAdapter);
                hideShimmer();
            }
        }
    }

    /**
     * Unlike the review and closed handlers, this hides the shimmer and the activity's progress
     * after both a new adapter and an append.
     */
    private void onScheduledRequestsLoaded(ItemBatch<ScheduleRequestItem> batch) {
        loadingNextPage = false;
        if (requestType == 3) {
            if (scheduleAdapter != null && page != 1) {
                scheduleAdapter.addItems(batch.getItems());
            } else {
                scheduleAdapter = new ScheduleRequestAdapter(context, batch.getItems(), this::openScheduledRequestChat);
                recyclerView.setAdapter(scheduleAdapter);
            }
            hideShimmer();
            if (isVisible()) {
                ((BaseActivity) requireActivity()).hideProgress();
            }
        }
    }

    /**
     * Workflows arrive as a SelectionItem list rather than an ItemBatch, and this handler leaves
     * loadingNextPage alone; onLoadingChanged clears it instead.
     */
    private void onWorkflowsLoaded(ArrayList<SelectionItem> items) {
        if (requestType == 4) {
            if (workflowAdapter != null && page != 1) {
                workflowAdapter.addItems(items);
            } else {
                workflowAdapter = new ContactSelectorAdapter("workflow_selector", items, this::onWorkflowSelected);
                recyclerView.setHasFixedSize(true);
                recyclerView.setAdapter(workflowAdapter);
            }
            hideShimmer();
            if (isVisible()) {
                ((BaseActivity) requireActivity()).hideProgress();
            }
        }
    }

    /**
     * Stops the animation and removes the placeholder from layout; calling it when already hidden
     * just repeats both steps.
     */
    private void hideShimmer() {
        shimmerView.stopShimmer();
        shimmerView.setVisibility(View.GONE);
    }

    /**
     * Every scroll callback, however small, re-checks paging through onListScrolled, which is why
     * the loadingNextPage lock is needed.
     */
    private void attachScrollListener() {
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView rv, int dx, int dy) {
                super.onScrolled(rv, dx, dy);
                onListScrolled(rv);
            }
        });
    }

    /**
     * The layout must contain shimmer_view_container and rv_list, and context must already be set
     * because the LinearLayoutManager is built with it.
     */
    private void bindViews(View view) {
        shimmerView = view.findViewById(R.id.shimmer_view_container);
        recyclerView = view.findViewById(R.id.rv_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
    }

    private void openClosedRequestChat(ClosedRequest request) {
        Intent intent = new Intent(context, ChatMainWindowForSupervisors.class);
        Bundle args = closedRequestArgs(request);
        intent.putExtras(args);
        startActivity(intent);
    }

    private void openReviewRequestChat(ReviewRequestItem request) {
        Intent intent = new Intent(context, ChatMainWindowForSupervisors.class);
        Bundle args = reviewRequestArgs(request);
        intent.putExtras(args);
        startActivity(intent);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only inflates the layout; context, views, observers and the first load are set up in
        // onViewCreated.
        return inflater.inflate(R.layout.fragment_form_selector, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onStart.
        EventBus.getDefault().unregister(this);
    }

    public void setSearchQuery(String query) {
        // Only stored; the new text takes effect on the next load, nothing reloads here.
        searchQuery = query;
    }

    public void setLocation(LocationItem location, boolean toggleView) {
        // Stored for the next loadRequests call; nothing reloads here.
        this.location = location;
    }

    public void setRequestType(int requestType) {
        this.requestType = requestType;
        // Resetting page makes the next batch of the new type build an adapter rather than append.
        page = 1;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The isRegistered check guards against registering twice if onStart runs again without onDestroy in
        // between.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The activity serves as the context and as the ViewModel owner, so both view models are
        // shared with anything else that gets them from the same activity.
        context = requireActivity();
        viewModel = new ViewModelProvider(requireActivity()).get(RequestsViewModel.class);
        WorkflowListingViewModel workflowListingViewModel = new ViewModelProvider(requireActivity()).get(WorkflowListingViewModel.class);
        bindViews(view);
        attachScrollListener();
        // Observers are tied to the view lifecycle, so they are removed with the view and added
        // again on the next onViewCreated.
        viewModel.getReviewRequests().observe(getViewLifecycleOwner(), (Observer<ItemBatch<ReviewRequestItem>>)this::onReviewRequestsLoaded);
        viewModel.getClosedRequests().observe(getViewLifecycleOwner(), (Observer<ItemBatch<ClosedRequest>>)this::onClosedRequestsLoaded);
        viewModel.getScheduledRequests().observe(getViewLifecycleOwner(), (Observer<ItemBatch<ScheduleRequestItem>>)this::onScheduledRequestsLoaded);
        viewModel.getWorkflows().observe(getViewLifecycleOwner(), (Observer<ArrayList<SelectionItem>>)this::onWorkflowsLoaded);
        viewModel.getLoading().observe(getViewLifecycleOwner(), (Observer<Boolean>)this::onLoadingChanged);
        viewModel.getRefreshEvent().observe(getViewLifecycleOwner(), (Observer<String>)this::onRefreshRequested);
        workflowListingViewModel.getSearchEvent().observe(getViewLifecycleOwner(), (Observer<String>)this::filterWorkflows);
        // Clearing the data, page and adapters before the first load means the page-1 batch always
        // builds new adapters.
        resetViewModel();
        page = 1;
        clearAdapters();
        viewModel.loadRequests(context, requestType, page, pageSize, searchQuery, location);
    }

    /**
     * Builds the chat screen extras for a closed request; Integer.parseInt throws
     * NumberFormatException when the category id is not numeric.
     */
    Bundle closedRequestArgs(ClosedRequest request) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("INTENT_EXTRA_IS_A_REQUEST", true);
        bundle.putInt("chat_category_id", Integer.parseInt(request.getCategoryId()));
        bundle.putString("chat_category_name", request.getCategoryName());
        bundle.putString("request_id", request.getOldRequestId());
        bundle.putString("chat_id", request.getInternalChatId());
        bundle.putString("service_area_name", request.getServiceArea());
        bundle.putBoolean("fresh_chat", false);
        bundle.putString("chat_category_name", request.getSubject());
        bundle.putString("chat_type", "butlerToAgentChat");
        bundle.putBoolean("chat_continue_flag_closed", false);
        bundle.putString("targetd_user_id", null);
        bundle.putString("service_std_name", request.getSubject());
        bundle.putBoolean("IS_WORKFLOW", true);
        return bundle;
    }

    Bundle reviewRequestArgs(ReviewRequestItem request) {
        Bundle bundle = new Bundle();
        bundle.putInt("chat_category_id", Integer.parseInt(request.getCategoryId()));
        bundle.putString("chat_location_id", request.getLocationId());
        bundle.putString("chat_category_name", request.getCategory());
        bundle.putString("request_id", request.getRequestId());
        bundle.putString("chat_id", request.getInternalChatId());
        bundle.putBoolean("fresh_chat", false);
        // targetd_user_id falls back to the assignee when no user has accepted the request.
        bundle.putString("targetd_user_id", request.getAcceptedUserId() == null ? request.getAssigneeId() : request.getAcceptedUserId());
        bundle.putString("service_area_id", request.getServiceAreaId());
        bundle.putString("service_area_name", request.getServiceArea());
        bundle.putString("service_std_name", request.getSubject());
        bundle.putBoolean("IS_WORKFLOW", true);
        return bundle;
    }

    /**
     * Unlike the other two builders, scheduled extras set targetd_user_id to an empty string and
     * add SCHEDULED_WORKFLOW.
     */
    Bundle scheduleRequestArgs(ScheduleRequestItem request) {
        Bundle bundle = new Bundle();
        bundle.putInt("chat_category_id", Integer.parseInt(request.getCategoryId()));
        bundle.putString("chat_location_id", request.getCompanyLocationId());
        bundle.putString("chat_category_name", request.getCategoryName());
        bundle.putString("request_id", request.getRequestId());
        bundle.putString("chat_id", request.getInternalChatId());
        bundle.putBoolean("fresh_chat", false);
        bundle.putString("targetd_user_id", "");
        bundle.putString("service_area_id", request.getServiceAreaId());
        bundle.putString("service_area_name", request.getServiceArea());
        bundle.putString("service_std_name", request.getSubject());
        bundle.putBoolean("IS_WORKFLOW", true);
        bundle.putBoolean("SCHEDULED_WORKFLOW", true);
        return bundle;
    }

    /**
     * Sticky, so the most recent ChatStatusEvent posted before registration is delivered when
     * onStart registers; it runs on the main thread and can touch adapters directly. Only review
     * and closed lists react, and messages with no non-empty workflowDataId or with requesttype
     * LOS are dropped.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(ChatStatusEvent event) {
        if (requestType != 3 && requestType != 4) {
            try {
                JSONObject messageObject = new JSONObject(event.getMessage());
                if (
                    !messageObject.has("workflowDataId")
                    || messageObject.getString("workflowDataId").isEmpty()
                    || (messageObject.has("requesttype") && messageObject.getString("requesttype").equalsIgnoreCase("LOS"))
                ) {
                    return;
                }
                if (requestType == 1) {
                    handleRequestUpdate(messageObject);
                } else if (requestType == 2) {
                    // A closed list reloads page 1 when a request closes, and only while no search
                    // is active and paging has not moved past page 1.
                    if (messageObject.optString("status").equalsIgnoreCase("Closed") && searchQuery.isEmpty()) {
                        if (page == 1) {
                            viewModel.loadRequests(context, requestType, page, pageSize, searchQuery, location);
                        }
                    }
                }
            } catch (JSONException e) {
                // Malformed JSON or missing fields are logged and the event is dropped, leaving
                // the list as it was.
                AppLog.logException(e);
            }
        }
    }

}

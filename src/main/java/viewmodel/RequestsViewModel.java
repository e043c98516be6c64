package viewmodel;

import android.content.Context;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.elrevio.messageboxcore.apis_new.modules.requests.closed_requests.ClosedRequest;
import com.elrevio.messageboxcore.apis_new.modules.requests.closed_requests.ClosedResponse;
import com.elrevio.messageboxcore.apis_new.modules.requests.review_requests.ReviewRequestItem;
import com.elrevio.messageboxcore.apis_new.modules.requests.review_requests.ReviewRequestResponse;
import com.elrevio.messageboxcore.apis_new.modules.scheduled_request.get_schedule_request_response.GetScheduledReqResponse;
import com.elrevio.messageboxcore.apis_new.modules.scheduled_request.get_schedule_request_response.ScheduleRequestItem;
import com.elrevio.messageboxcore.db.db_methods.LocationDbWriter;
import com.elrevio.messageboxcore.db.model.LocationItem;
import com.google.gson.Gson;

import org.json.JSONObject;

import java.util.ArrayList;

import apiclient.ApiClient;
import app.api.ApiListener;
import app.labels.SelectionItem;
import app.models.WorkflowItem;
import app.models.WorkflowResponse;
import app.paging.ItemBatch;
import app.util.AppLog;
import requests.ServiceRequestApi;
import workflow2.NetworkManager;

/**
 * Pages of the workflow request lists, shared by the list fragment and its screen: open
 * requests (type 1), closed requests (2), scheduled requests (3) and the workflows one can start
 * (4). Each page the backend returns is published as one batch of its type.
 */
public class RequestsViewModel extends ViewModel implements ApiListener {

    public static final int TYPE_OPEN = 1;
    public static final int TYPE_CLOSED = 2;
    public static final int TYPE_SCHEDULED = 3;
    public static final int TYPE_WORKFLOWS = 4;

    private final MutableLiveData<ItemBatch<ReviewRequestItem>> reviewRequests = new MutableLiveData<>();
    private final MutableLiveData<ItemBatch<ClosedRequest>> closedRequests = new MutableLiveData<>();
    private final MutableLiveData<ItemBatch<ScheduleRequestItem>> scheduledRequests = new MutableLiveData<>();
    private final MutableLiveData<ArrayList<SelectionItem>> workflows = new MutableLiveData<>();
    private final MutableLiveData<Boolean> loading = new MutableLiveData<>(false);
    private final MutableLiveData<String> refreshEvent = new MutableLiveData<>();
    private int page = 1;

    public MutableLiveData<ItemBatch<ReviewRequestItem>> getReviewRequests() {
        return reviewRequests;
    }

    public MutableLiveData<ItemBatch<ClosedRequest>> getClosedRequests() {
        return closedRequests;
    }

    public MutableLiveData<ItemBatch<ScheduleRequestItem>> getScheduledRequests() {
        return scheduledRequests;
    }

    public MutableLiveData<ArrayList<SelectionItem>> getWorkflows() {
        return workflows;
    }

    public MutableLiveData<Boolean> getLoading() {
        return loading;
    }

    /** Posted with a request id when a list should be loaded again. */
    public MutableLiveData<String> getRefreshEvent() {
        return refreshEvent;
    }

    /** Drops the loaded pages: each list is left empty for its observers. */
    public void clearRequests() {
        reviewRequests.setValue(new ItemBatch<>(new ArrayList<>(), 1));
        closedRequests.setValue(new ItemBatch<>(new ArrayList<>(), 1));
        scheduledRequests.setValue(new ItemBatch<>(new ArrayList<>(), 1));
        workflows.setValue(new ArrayList<>());
    }

    /** Asks the backend for one page of the given list type; the answer is published on arrival. */
    public void loadRequests(Context context, int type, int page, int pageSize, String searchQuery, LocationItem location) {
        this.page = page;
        loading.setValue(true);
        String locationId = location != null && location.getLocationId() != -1
                ? String.valueOf(location.getLocationId())
                : LocationDbWriter.getInstance().getCompanyLocationIds(context);
        switch (type) {
            case TYPE_OPEN:
                ServiceRequestApi.create(context).getServiceRequestsFiltered(TYPE_OPEN, null, page, searchQuery, false, this);
                break;
            case TYPE_CLOSED:
                ServiceRequestApi.create(context).getAssignedClosedRequests(TYPE_CLOSED, null, page, pageSize, searchQuery, false, locationId, this);
                break;
            case TYPE_SCHEDULED:
                // The scheduled list is not paged (1 is its service type): the first page holds
                // every request, so a later page is published empty instead of fetched again.
                if (page > 1) {
                    loading.setValue(false);
                    scheduledRequests.setValue(new ItemBatch<>(new ArrayList<>(), page));
                    break;
                }
                ApiClient.getInstance(context).getAllRequests(TYPE_SCHEDULED, null, 1, searchQuery, this);
                break;
            case TYPE_WORKFLOWS:
                NetworkManager.getInstance(context).getWorkflow(TYPE_WORKFLOWS, null, locationId, this);
                break;
            default:
                loading.setValue(false);
                break;
        }
    }

    @Override
    public void onResponse(int requestCode, JSONObject request, JSONObject response) {
        loading.postValue(false);
        Gson gson = new Gson();
        try {
            switch (requestCode) {
                case TYPE_OPEN: {
                    ReviewRequestResponse reply = gson.fromJson(response.toString(), ReviewRequestResponse.class);
                    if ("success".equalsIgnoreCase(reply.getStatus()) && reply.getResult() != null) {
                        reviewRequests.postValue(new ItemBatch<>(reply.getResult().getData(), page));
                    }
                    break;
                }
                case TYPE_CLOSED: {
                    ClosedResponse reply = gson.fromJson(response.toString(), ClosedResponse.class);
                    if ("success".equalsIgnoreCase(reply.getStatus()) && reply.getResult() != null) {
                        closedRequests.postValue(new ItemBatch<>(reply.getResult().getClosedRequest(), page));
                    }
                    break;
                }
                case TYPE_SCHEDULED: {
                    GetScheduledReqResponse reply = gson.fromJson(response.toString(), GetScheduledReqResponse.class);
                    if ("success".equalsIgnoreCase(reply.getStatus()) && reply.getResult() != null) {
                        scheduledRequests.postValue(new ItemBatch<>(reply.getResult().getScheduleRequest(), page));
                    }
                    break;
                }
                case TYPE_WORKFLOWS: {
                    WorkflowResponse reply = gson.fromJson(response.toString(), WorkflowResponse.class);
                    if ("success".equalsIgnoreCase(reply.getStatus()) && reply.getData() != null
                            && reply.getData().getWorkflow() != null) {
                        // each kept whole in the option the list's adapter reads (as WorkflowLoader has it)
                        ArrayList<SelectionItem> items = new ArrayList<>();
                        for (WorkflowItem item : reply.getData().getWorkflow().getItems()) {
                            items.add(new SelectionItem(item.getId(), item.getName(), item));
                        }
                        workflows.postValue(items);
                    }
                    break;
                }
                default:
                    break;
            }
        } catch (RuntimeException e) {
            AppLog.logException(e);
        }
    }

    @Override
    public void onNetworkError(int requestCode, JSONObject request) {
        loading.postValue(false);
    }

    @Override
    public void onErrorResponse(int requestCode, JSONObject request, int statusCode, String response) {
        loading.postValue(false);
    }

    @Override
    public void onAuthError(int requestCode, JSONObject request, int statusCode, String response) {
        loading.postValue(false);
    }

    @Override
    public void onTimeout(int requestCode, JSONObject request) {
        loading.postValue(false);
    }
}

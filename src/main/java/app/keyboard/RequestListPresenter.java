/*
 * Drives a keyboard-embedded list of service requests whose kind, an int matched against
 * RequestType, is set in layoutKeyboard, which must run first to build the views, adapter and
 * scroll listener and to start the first load. Each load sends the kind in its payload; onResponse
 * drops answers for another kind, replaces the rows on page 1 and appends later pages, and the
 * scroll listener asks for the next page while pages remain. Live chat events then insert, update,
 * mark or remove rows by request id. Row actions reach the host through handleAction, and
 * setLabels and setTitle mark the chosen row read afterward.
 */
package app.keyboard;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elrevio.keyboard.view.GmmKeyboardView;
import com.elrevio.messageboxcore.apis_new.modules.requests.manage_requests.ManageRequestItem;
import com.elrevio.messageboxcore.api_keyboard.model.response.ServiceRequestResponse;
import com.elrevio.messageboxcore.apis_new.modules.requests.closed_requests.ClosedRequest;
import com.elrevio.messageboxcore.apis_new.modules.requests.closed_requests.ClosedResponse;
import com.elrevio.messageboxcore.apis_new.modules.requests.request_status_update.RequestStatusUpdateResponse;
import com.elrevio.messageboxcore.db.db_methods.LocationDbWriter;
import com.elrevio.messageboxcore.preferences.AppPreferences2;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import app.api.ApiListener;
import app.chatevents.ChatEvent;
import app.provider.DirectoryCache;
import app.request.ChatRecord;
import app.resources2.ColorRes;
import app.resources2.KeyboardIds;
import app.resources2.StringIds;
import app.ui.host.InputHost;
import app.ui.list.AssignmentAdapter;
import app.util.AppLog;
import app.util.StringUtils;
import datepicker.EndlessScrollListener;
import datepicker.KeyboardPopupHelper;
import datepicker.KeyboardUiUtils;
import ui.KeyboardHandler;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts both as the KeyboardHandler the host calls with layout requests and chat events, and as the
 * ApiListener that receives the answers to its own list loads.
 */
public class RequestListPresenter extends SuggestionViewBase implements KeyboardHandler, ApiListener {

    /**
     * Host that shows the loading overlay, the input panel and request screens; it is null after
     * release(), so each use is null-checked.
     */
    private InputHost callback;
    private Context context;
    /**
     * List kind, matched against RequestType; it stays 1 (PENDING) until layoutKeyboard replaces
     * it with suggestionType, and it is echoed in every load payload so that onResponse can
     * recognise stale answers.
     */
    private int listType = 1;

    /**
     * Fixed type value for the open-request query; sortOrder and sortField below are likewise
     * fixed query values.
     */
    private final String statusOpen = "OPEN";
    private RecyclerView recyclerView;
    private AssignmentAdapter adapter;
    /**
     * Rows shown by the adapter; this list object is passed to AssignmentAdapter in setupRecycler,
     * so rows are changed here and the adapter is then notified. It is null after release().
     */
    private ArrayList<ChatRecord> items;
    private EndlessScrollListener scrollListener;
    private boolean isSupervisor;
    /**
     * Page size passed only to the closed-request call; the open-request query and the page count
     * use limit instead.
     */
    final int pageSize = 10;
    private String requestFilter = "";
    /**
     * 1-based page sent with the next load; pages 0 and 1 make onResponse replace the rows rather
     * than append to them.
     */
    private int page = 1;
    private final String sortOrder = "DESC";
    private final String sortField = "requestId";
    /**
     * Page count from the last response, used by onLoadMore to decide whether another page exists.
     */
    private int totalPages = 1;
    private ViewGroup rootView;
    private String userName;
    private View emptyView;
    /**
     * Rows per page in the open-request query, passed as limit to the closed-request call, and the
     * divisor used to compute totalPages.
     */
    private final int limit = 20;
    /**
     * Row last acted on through handleAction; setTitle marks it read after a successful status
     * update.
     */
    private ChatRecord selectedItem;
    /**
     * Used for the share-message header and the login-required text; unlike context, it is not
     * cleared by release().
     */
    private final Context appContext;

    public RequestListPresenter(Context context, InputHost callback, Context appContext) {
        this.callback = callback;
        this.context = context;
        this.items = new ArrayList<>();
        this.appContext = appContext;
    }

    /**
     * Removes the row whose getRequestId() matches id, ignoring case. Returns at once if the views
     * are not set up yet or after release().
     */
    private void removeItemById(String id) {
        if (emptyView == null || recyclerView == null || items == null) return;
        int i = -1;
        if (!items.isEmpty()) {
            for (int size = items.size(), j = 0; j < size; j++) {
                if (items.get(j).getRequestId().equalsIgnoreCase(id)) {
                    i = j;
                    break;
                }
            }
        }

        if (i >= 0) {
            items.remove(i);
        }

        if (items.isEmpty()) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
        }

        // When no row matched, i is still -1 and no removal is reported.
        RecyclerView recyclerView = this.recyclerView;

        if (i >= 0) recyclerView.getAdapter().notifyItemRemoved(i);
    }

    /**
     * Needs rootView to be set. The scroll listener is only created here; onResponse and
     * insertItemAtTop attach it to the RecyclerView once rows exist.
     */
    private void setupListeners() {
        rootView.findViewById(KeyboardIds.listActionButtonId).setOnClickListener(this::onActionClick);

        scrollListener = new EndlessScrollListener() {
            @Override
            public void onLoadMore() {
                // Pages left after the current one: with totalPages 3, page 1 gives 2, so page 2
                // is loaded; at page 3 it gives 0 and paging stops.
                int currPage = totalPages - page;
                if (totalPages > 0 && currPage > 0) {
                    // page is advanced before loadRequests because both buildQuery and the
                    // closed-request call read it from the field.
                    page = page + 1;
                    loadRequests();
                }
            }
        };
    }

    /**
     * Shows the host's loading overlay with an empty message; onResponse hides it again through
     * hideLoadingOverlay.
     */
    private void showProgress() {
        if (callback != null) {
            callback.showLoadingOverlay("");
        }
    }

    /**
     * Replaces the row that has the event's request id at the same position, or adds the request
     * at the top through insertItemAtTop when no row has that id. Only bindItem calls it, and only
     * after checking that emptyView and recyclerView are set.
     */
    private void updateItem(ChatEvent event) {
        if (items == null) return;

        ChatRecord item = convertToItem(event);
        int index = -1;
        if (!items.isEmpty()) {
            for (int i = 0, size = items.size(); i < size; i++) {
                if (items.get(i).getRequestId().equalsIgnoreCase(item.getRequestId())) {
                    index = i;
                    break;
                }
            }
        }

        if (index == -1) {
            insertItemAtTop(event);
        }

        if (index >= 0) {
            // Removing and then adding at the same index keeps the row's position while swapping
            // in the newly converted record.
            items.remove(index);
            items.add(index, item);
        }

        if (items.isEmpty()) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
        }
        recyclerView.getAdapter().notifyItemChanged(index);
    }

    /**
     * status 2 and 3 choose which string resource goes into the request status. Every row with a
     * matching id is marked read, even when status is neither 2 nor 3.
     */
    private void markItemStatus(ChatEvent event, int status) {
        if (event.getRequestId() == null) return;

        // The id is compared as text, ignoring case, against each row's getRequestId().
        String requestId = event.getRequestId().toString();

        if (items != null){
            ArrayList<ChatRecord> it = items;
            for (ChatRecord chatRequest : it) {
                if (chatRequest.getRequestId().equalsIgnoreCase(requestId)) {
                    if (status == 2) {
                        chatRequest.setRequestStatus(context.getString(StringIds.assignedStatus));
                    } else if (status == 3) {
                        chatRequest.setRequestStatus(context.getString(StringIds.acceptedStatus));
                    }
                    chatRequest.setRead(true);
                }
            }
        }

        if (adapter != null) adapter.notifyDataSetChanged();
    }

    /**
     * Moves the event's request to the top: a row with the same id is taken out first, then the
     * converted record is added at index 0. The search loop does not break, so when several rows
     * match, the last one is the row removed.
     */
    private void insertItemAtTop(ChatEvent event) {
        if (emptyView == null || recyclerView == null || items == null) return;

        ChatRecord item = convertToItem(event);

        int existingIndex = -1;
        if (items.size() > 0) {
            for (int i = 0; i < items.size(); i++) {
                if (items.get(i).getRequestId().equalsIgnoreCase(item.getRequestId())) {
                    existingIndex = i;
                }
            }
        }

        if (existingIndex >= 0 && items.size() >= existingIndex) {
            items.remove(existingIndex);
        }

        // Adding at index 0 shifts every other row down, so the whole adapter is refreshed below
        // rather than a single row.
        items.add(0, item);

        if (items.isEmpty()) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
        }

        // The scroll listener is attached as soon as a row exists, so paging can begin for a list
        // that was empty until this insert.
        if (items != null && !items.isEmpty()) {
            recyclerView.addOnScrollListener(scrollListener);
        }

        RecyclerView recyclerView = this.recyclerView;

        recyclerView.getAdapter().notifyDataSetChanged();
    }

    /**
     * Starts a load for the current listType and page; the answer comes back through onResponse or
     * through one of the error callbacks.
     */
    private void loadRequests() {
        setMode(1);
        showProgress();

        try {
            // UNASSIGNED_CLOSED (4) uses the closed-request call with the company location ids;
            // every other kind uses the open-request query built from requestFilter and page.
            if (listType == 4) {
                JSONObject payload = new JSONObject();
                // Both payloads carry listType so that onResponse can tell whether the answer
                // still belongs to the list on screen.
                payload.put("listType", listType);
                String locationIds = LocationDbWriter.getInstance().getCompanyLocationIds(context);

                requests.ServiceRequestApi.create(context).getUnassignedClosedRequests(
                        pageSize
                        , payload, page, limit, "", false, locationIds, this);
            } else {
                JSONObject payload = new JSONObject();
                payload.put("listType", listType);
                String query = buildQuery(requestFilter);
                app.requests2.ServiceRequestApi.create(context).getServiceRequests(query, 0, payload, this);
            }
        } catch (Exception ex) {
            AppLog.logException(ex);
        }
    }

    /**
     * Maps a ChatEvent onto ChatRecord fields. Returns null when event is null.
     */
    private ChatRecord convertToItem(ChatEvent event) {
        if (event == null) {
            return null;
        }

        ChatRecord item = new ChatRecord();

        item.setSubject(event.getSubject());

        // The assigned user's first and last name are used when either is present; only when both
        // give an empty result is the accepted user's name used instead.
        String assignedUserName = "";

        if (event.getAssignedFirstName() != null) {
            assignedUserName = assignedUserName + event.getAssignedFirstName();
        }
        if (event.getAssignedLastName() != null) {
            assignedUserName = assignedUserName + event.getAssignedLastName();
        }

        if (StringUtils.isEmptyOrNull(assignedUserName)) {
            if (event.getAcceptedUserFirstName() != null) {
                assignedUserName = assignedUserName + event.getAcceptedUserFirstName();
            }
            if (event.getAcceptedUserLastName() != null) {
                assignedUserName = assignedUserName + event.getAcceptedUserLastName();
            }
        }

        item.setCategoryName(event.getCategoryName());

        item.setAssigneeName(assignedUserName);
        item.setRequestStatus(event.getStatus());

        // Due time is the creation time plus the service standard time in minutes
        if (event.getCreatedDate() != null && !TextUtils.isEmpty(event.getCreatedDate())) {
            Date date = KeyboardUiUtils.parseDate("yyyy-MM-dd HH:mm:ss", null, event.getCreatedDate());
            Calendar cal = Calendar.getInstance();
            cal.setTime(date);
            // A missing or unparseable service standard time is logged and counts as 0 minutes, so
            // the due time then equals the creation time; a creation time of 09:00 with a standard
            // time of "90" gives a due time of 10:30.
            int time = 0;
            try {
                time = Integer.parseInt(event.getServiceStandardTime());
            } catch (Exception ignored) {
                AppLog.logException(ignored);
            }
            cal.add(Calendar.MINUTE, time);

            date = cal.getTime();
            String due = KeyboardUiUtils.formatDate("yyyy-MM-dd HH:mm:ss", null, date);
            item.setEndTime(due);
        }

        // Only a non-null request id is copied, as text via String.valueOf.
        if (event.getRequestId() != null) {
            item.setRequestId(String.valueOf(event.getRequestId()));
        }
        // If the location id is not a number, the location name is left unset and the error is only
        // logged.
        try {
            item.setLocationName(DirectoryCache.getLocationName(Integer.parseInt(event.getCompanyLocationId())));
        } catch (Exception e) {
            AppLog.logException(e);
        }

        item.setLocationId(event.getCompanyLocationId());

        item.setCategoryId(event.getCategoryId());

        item.setType(event.getAssignmentType());

        item.setServiceStandardTime(event.getServiceStandardTime());
        item.setChatId(event.getChatId());
        item.setServiceAreaId(event.getServiceAreaId());

        return item;
    }

    /**
     * Appends one page of open requests from the response, and returns without touching the list
     * or the views when the response, its result or its data is null. For the first page,
     * onResponse clears the rows beforehand.
     */
    private void bindServiceRequests(ServiceRequestResponse serviceRequestResponse) {
        if (serviceRequestResponse == null || serviceRequestResponse.getResult() == null || serviceRequestResponse.getResult().getData() == null)
            return;

        String firstName = AppPreferences2.getInstance(context).getFirstName();
        String lastName = AppPreferences2.getInstance(context).getLastName();
        List<ManageRequestItem> result = serviceRequestResponse.getResult().getData();
        ChatRecord item = null;
        for (ManageRequestItem requestModel : result) {
            item = new ChatRecord();
            item.setSubject(requestModel.getSubject());
            item.setAssigneeName(requestModel.getAssigneeName());
            item.setRequestStatus(requestModel.getStatus());
            // The end time is the due time given by the server, not computed from the creation
            // time as convertToItem does.
            item.setEndTime(requestModel.getDueTimeUtc());
            item.setRequestId(requestModel.getRequestId());

            item.setLocationName(requestModel.getLocationName());
            item.setLocationId(requestModel.getLocationId());
            item.setCategoryId(requestModel.getCategoryId());
            item.setRequestType(requestModel.getRequestType());
            item.setHasChecklist(requestModel.isCheckList());
            item.setChecklistSubmittedStatus(requestModel.getChecklistSubmittedStatus());
            item.setDetails(requestModel.getDetails());
            item.setServiceAreaName(requestModel.getServiceArea());
            item.setCategoryName(requestModel.getCategory());
            item.setServiceStandardTime(requestModel.getServiceStandardTime());
            item.setChatId(requestModel.getInternalChatId());
            item.setServiceAreaId(requestModel.getServiceAreaId());

            // items is recreated here if it is null.
            if (items == null) items = new ArrayList<>();
            items.add(item);
        }

        if (items != null && !items.isEmpty()) {
            emptyView.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.VISIBLE);
        }
        recyclerView.getAdapter().notifyDataSetChanged();
    }

    /**
     * Appends one page of closed requests. Fields that closed requests lack are filled with fixed
     * values: an empty end time and location id, no checklist, and checklist status "0".
     */
    private void bindClosedRequests(ClosedResponse closedResponse) {
        if (closedResponse == null || closedResponse.getResult() == null || closedResponse.getResult().getClosedRequest() == null)
            return;

        List<ClosedRequest> chatEvents = closedResponse.getResult().getClosedRequest();
        ChatRecord item = null;
        for (ClosedRequest chatEvent : chatEvents) {
            item = new ChatRecord();
            item.setSubject(chatEvent.getSubject());
            item.setAssigneeName(chatEvent.getAcceptedUserName());
            item.setRequestStatus(chatEvent.getStatus());
            item.setEndTime("");
            item.setRequestId(chatEvent.getRequestId());

            item.setLocationName(chatEvent.getLocationName());
            item.setLocationId("");
            item.setCategoryId(chatEvent.getCategoryId());
            item.setRequestType(chatEvent.getType());
            item.setHasChecklist(false);
            item.setChecklistSubmittedStatus("0");
            item.setDetails(chatEvent.getRequest());
            item.setServiceAreaName(chatEvent.getServiceArea());
            item.setCategoryName(chatEvent.getCategoryName());
            item.setServiceStandardTime(chatEvent.getServiceStandardTime());
            item.setChatId(chatEvent.getInternalChatId());
            item.setServiceAreaId(chatEvent.getServiceAreaId());

            // onResponse, the only caller, has already returned when items is null.
            items.add(item);
        }

        if (items.isEmpty()) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
        }
        recyclerView.getAdapter().notifyDataSetChanged();
    }

    /**
     * Builds the text placed in the input field after completing a request: the bullet character,
     * the upper-cased header between asterisks, " - " and the request id, then " - " and the
     * details when present. With the header Completed, id 42 and details Fixed leak, the text
     * after the bullet is " *COMPLETED* - 42 - Fixed leak". A null item gives "".
     */
    private String buildShareText(ChatRecord item, String userName) {
        if (item == null) return "";

        final String SHARED_MSG_HEADER = appContext.getString(StringIds.completedStatusLabel);
        final CharSequence bullet = KeyboardUiUtils.codePointToString(9989);

        String message = bullet + " " + "*" + SHARED_MSG_HEADER.toUpperCase() + "*" + " - " + item.getRequestId();
        if (!StringUtils.isEmptyOrNull(item.getDetails())) {
            message = message + " - " + item.getDetails();
        }
        return message;
    }

    /**
     * Builds the open-request query from the fixed type, sort and limit values plus the current
     * page and the given filter. With page 2 and filter "assigned" it yields ?companyLocation=
     * followed by the encoded device info, then
     * &type=OPEN&page=2&searchText=&sortType=DESC&sortField=requestId&filter=assigned&limit=20.
     */
    private String buildQuery(String filter) {
        String deviceInfo = KeyboardUiUtils.getEncodedDeviceInfo(context);
        String sortType = sortOrder;
        String _sort = sortField;
        String _type = statusOpen;
        String query = "";
        final String searchText = "";

        query += "?companyLocation=" + deviceInfo + "&type=" + _type + "&page=" + page + "&searchText=" + searchText + "&sortType=" + sortType + "&sortField=" + _sort + "&filter=" + filter + "&limit=" + limit;

        return query;
    }

    /**
     * Ends the busy state by asking the host to show its input panel; the loading overlay itself
     * is hidden separately through hideLoadingOverlay.
     */
    private void hideProgress() {
        if (callback != null) callback.showInputPanel();
    }

    /**
     * Looks up the list and the empty view inside container, but the action icon inside rootView,
     * so rootView must already be set.
     */
    private void setupRecycler(ViewGroup container) {
        recyclerView = (RecyclerView) container.findViewById(KeyboardIds.jobListId);
        recyclerView.setLayoutManager(KeyboardPopupHelper.createLayoutManager(context,
                LinearLayoutManager.VERTICAL));

        // The adapter gets the current items list, listType and a listener that routes row actions
        // to handleAction.
        adapter = new AssignmentAdapter(items, context, listType, createActionListener(), appContext);

        recyclerView.setAdapter(adapter);
        emptyView = container.findViewById(KeyboardIds.jobEmptyViewId);

        // ASSIGNED and ACCEPTED lists share one action icon; every other kind gets the default
        // icon.
        switch (listType) {
            case RequestType.ASSIGNED:
            case RequestType.ACCEPTED:
                ImageView icon = (ImageView) rootView.findViewById(KeyboardIds.listActionIconId);
                icon.setImageDrawable(ContextCompat.getDrawable(context, ColorRes.assignedListIcon));
                break;
            default:
                icon = (ImageView) rootView.findViewById(KeyboardIds.listActionIconId);
                icon.setImageDrawable(ContextCompat.getDrawable(context, ColorRes.defaultListIcon));
                break;
        }
    }

    /**
     * Type 100 opens the request in the host; type 101 accepts it on an ASSIGNED list or completes
     * it on an ACCEPTED list, and does nothing on other lists. selectedItem is stored before the
     * callback check so that setTitle can find the row when the status update arrives.
     */
    private void handleAction(int type, ChatRecord item) {
        selectedItem = item;
        if (callback == null) return;
        if (type == 100) {
            callback.showRequestWithTab(item);
        } else if (type == 101) {
            if (listType == RequestType.ASSIGNED) {
                callback.performRequestAction(item, "accept");
            } else if (listType == RequestType.ACCEPTED) {
                // Completion is refused with a warning while the request has a checklist whose
                // submitted status is still "0".
                if (item.getHasChecklist() && item.getChecklistSubmittedStatus().equalsIgnoreCase("0")) {
                    Toast.makeText(context, context.getString(StringIds.checklistNotSubmittedWarning), Toast.LENGTH_LONG).show();
                    return;
                }
                callback.performRequestAction(item, "complete");
            }
        }
    }

    /**
     * On the UNASSIGNED_CLOSED list the button goes back. Otherwise supervisors in user group 3 or
     * 8 go back, other supervisors start input mode, and non-supervisors reset the host view.
     */
    private void onActionClick(View view) {
        if (listType == RequestType.UNASSIGNED_CLOSED) {
            if (callback != null) callback.handleBack();
        } else {
            if (isSupervisor) {
                int userGroup = AppPreferences2.getInstance(context).getUserGroup();
                if (userGroup == 3) {
                    if (callback != null) callback.handleBack();
                } else if (userGroup == 8) {
                    if (callback != null) callback.handleBack();
                } else {
                    if (callback != null) callback.startInputMode();
                }
            } else {
                if (callback != null) callback.resetView();
            }
        }
    }

    /**
     * Same as removeItemById, except the id is taken from the converted event. notifyItemRemoved
     * is not called when nothing matched.
     */
    private void removeItemForEvent(ChatEvent event) {
        if (emptyView == null || recyclerView == null || items == null) return;

        int index = -1;
        ChatRecord item = convertToItem(event);

        if (!items.isEmpty()) {
            for (int i = 0, size = items.size(); i < size; i++) {
                if (items.get(i).getRequestId().equalsIgnoreCase(item.getRequestId())) {
                    index = i;
                    break;
                }
            }
        }


        if (index >= 0) {
            items.remove(index);
        }

        if (items.isEmpty()) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
        }
        if (index >= 0) recyclerView.getAdapter().notifyItemRemoved(index);
    }

    @Override
    public void onResponse(int reqId, JSONObject request, JSONObject response) {
        // reqId 10 is the closed-request answer. totalPages is the count divided by limit,
        // rounded up, so 45 results with a limit of 20 give 3 pages.
        if (callback == null || items == null) return;
        // The overlay is hidden before the listType check, so it also closes for an answer that is
        // then ignored.
        callback.hideLoadingOverlay();
        ServiceRequestResponse serviceRequestResponse;
        if (reqId == 10) {
            try {
                // A differing listType means the list kind changed after this load was sent, so
                // the answer is dropped.
                if (this.listType != request.getInt("listType")) {
                    return;
                }
            } catch (JSONException e) {
                AppLog.logException(e);
            }
            Gson gson = new Gson();
            ClosedResponse closedResponse = gson.fromJson(response.toString(), ClosedResponse.class);
            // totalPages keeps its previous value when the status is not success.
            if (closedResponse.getStatus().equalsIgnoreCase("success")) {
                totalPages = (closedResponse.getResult().getCount().intValue() + limit - 1) / limit;
            }
            // The first page replaces the rows: the list is cleared, the scroll listener reset and
            // the adapter notified before the new rows are bound. Later pages are appended.
            if (page == 0 || page == 1) {
                if (items != null) items.clear();
                if (scrollListener != null) scrollListener.reset();
                if (recyclerView != null && recyclerView.getAdapter() != null) {
                    recyclerView.getAdapter().notifyDataSetChanged();
                }
            }

            bindClosedRequests(closedResponse);
            if (!items.isEmpty()) {
                if (recyclerView != null) recyclerView.addOnScrollListener(scrollListener);
            }
            // The closed branch ends the busy state only after binding, while the open branch
            // below does so before parsing.
            hideProgress();
            return;
        } else {


            try {
                int listType = request.getInt("listType");
                if (this.listType != listType) {
                    return;
                }
            } catch (JSONException e) {
                AppLog.logException(e);
            }
            hideProgress();

            Gson gson = new Gson();

            serviceRequestResponse = gson.fromJson(response.toString(), ServiceRequestResponse.class);

            try {
                totalPages = (Integer.parseInt(serviceRequestResponse.getResult().getCount()) + limit - 1) / limit;
            } catch (Exception e) {
                AppLog.logException(e);
                totalPages = 1;
            }
        }

        if (page == 0 || page == 1) {
            if (items != null) items.clear();
            if (scrollListener != null) scrollListener.reset();
            if (recyclerView != null && recyclerView.getAdapter() != null) {
                recyclerView.getAdapter().notifyDataSetChanged();
            }
        }

        bindServiceRequests(serviceRequestResponse);
        if (!items.isEmpty()) {
            if (recyclerView != null) recyclerView.addOnScrollListener(scrollListener);
        }
    }

    /**
     * Applies a live chat event to the NEW list only, once the views exist: a new request goes to
     * the top, an event whose status equals the removed-status text (ignoring case) takes its row
     * out, and any other event updates the row in place.
     */
    @Override
    public void bindItem(ChatEvent event) {
        if (context != null) {
            if (emptyView == null || recyclerView == null || listType != RequestType.NEW || event == null) return;

            if (event.getNewRequest() != null && event.getNewRequest()) {
                insertItemAtTop(event);
            } else {
                if(!event.getStatus().equalsIgnoreCase(context.getString(StringIds.removedStatus))) {
                    updateItem(event);
                }else{
                    removeItemForEvent(event);
                }
            }
        }
    }

    /**
     * The error callbacks end the busy state and show a toast; they check callback and context
     * because either may be null after release().
     */
    @Override
    public void onNetworkError(int i, JSONObject jsonObject) {
        hideProgress();
        if (callback != null) callback.hideLoadingOverlay();

        if (context != null)
            Toast.makeText(context, context.getString(StringIds.listNetworkError), Toast.LENGTH_LONG).show();
    }

    /**
     * The toast shows the message text passed with the error response.
     */
    @Override
    public void onErrorResponse(int i, JSONObject jsonObject, int statusCode, String s) {
        hideProgress();
        if (callback != null) callback.hideLoadingOverlay();

        if (context != null)
            Toast.makeText(context, s, Toast.LENGTH_LONG).show();
    }

    /**
     * Shows the login-required text and resets the host view; this callback does not call
     * hideLoadingOverlay.
     */
    @Override
    public void onAuthError(int i, JSONObject jsonObject, int statusCode, String s) {
        hideProgress();
        if (context != null)
            Toast.makeText(context, appContext.getResources().getString(StringIds.listLoginRequired), Toast.LENGTH_LONG).show();
        if (callback != null) callback.resetView();
    }

    @Override
    public void onTimeout(int i, JSONObject jsonObject) {
        hideProgress();
        if (callback != null) callback.hideLoadingOverlay();

        if (context != null)
            Toast.makeText(context, context.getString(StringIds.listRequestTimeout), Toast.LENGTH_LONG).show();
    }

    /**
     * On an ACCEPTED list, matching rows get the accepted status label and are marked read; on an
     * ASSIGNED list, the row is removed; NEW and other kinds are left unchanged.
     */
    @Override
    public void unbindItem(ChatEvent event) {
        if (listType == RequestType.NEW) return;
        if (listType == RequestType.ACCEPTED) {
            markItemStatus(event, 3);
        } else if (listType == RequestType.ASSIGNED) {
            removeItemForEvent(event);
        }
    }

    /**
     * Reports the current list kind as the mode.
     */
    @Override
    public int getMode() {
        return listType;
    }

    /**
     * result is parsed as a status-update response. A success whose message fits the list,
     * ACCEPTED_SUCCESSFULLY on ASSIGNED or COMPLETED_SUCCESSFULLY on ACCEPTED, goes on to setTitle
     * with the raw result; a null or non-success status ends the busy state. message is not read.
     */
    @Override
    public void setLabels(String message, String result) {
        RequestStatusUpdateResponse response = new Gson().
                fromJson(result, RequestStatusUpdateResponse.class);

        if (response != null && response.getStatus() != null) {
            if (response.getStatus().equalsIgnoreCase("success")) {
                if (listType == RequestType.ASSIGNED) {
                    if (response.getResult().getMessage().equalsIgnoreCase("ACCEPTED_SUCCESSFULLY")) {
                        setTitle(result);
                    }
                } else if (listType == RequestType.ACCEPTED) {
                    if (response.getResult().getMessage().equalsIgnoreCase("COMPLETED_SUCCESSFULLY")) {
                        setTitle(result);
                    }
                }
            }else{
                hideProgress();
            }
        }else{
            hideProgress();
        }
    }

    /**
     * Every list kind except NEW drops the event's row; onItemLongClick does the same.
     */
    @Override
    public void onItemClick(ChatEvent event) {
        if (listType == RequestType.NEW) return;
        removeItemForEvent(event);
    }

    /**
     * On a PENDING list the row is removed. On an ASSIGNED list the row is kept, marked read and
     * given the assigned label when the event's accepted user id matches the stored user id,
     * ignoring case; otherwise it is removed. On an ACCEPTED list the request is moved to or added
     * at the top.
     */
    @Override
    public void attachKeyboard(ChatEvent event, GmmKeyboardView keyboard) {
        if (listType == RequestType.NEW) return;
        if (listType == RequestType.PENDING) {
            removeItemForEvent(event);
        } else if (listType == RequestType.ASSIGNED) {
            if (AppPreferences2.getInstance(context).getUserId().equalsIgnoreCase(event.getAcceptedUserId().toString())) {
                markItemStatus(event, 2);
            } else {
                removeItemForEvent(event);
            }
        } else if (listType == RequestType.ACCEPTED) {
            insertItemAtTop(event);
        }

    }

    /**
     * After release, the guards in the item methods and in onResponse return early.
     */
    @Override
    public void release() {
        this.callback = null;
        this.context = null;
        this.items = null;
    }

    @Override
    public void onItemLongClick(ChatEvent event) {
        if (listType == RequestType.NEW) return;

        onItemClick(event);
    }

    /**
     * Except on NEW and ACCEPTED lists, the event's request is moved to or added at the top
     * through insertItemAtTop.
     */
    @Override
    public void removeItem(ChatEvent event) {
        if (listType == RequestType.NEW || listType == RequestType.ACCEPTED) {
            return;
        }

        insertItemAtTop(event);
    }

    /**
     * desc is treated as a request id, and its row is removed.
     */
    @Override
    public void setHint(String desc) {
        removeItemById(desc);
    }

    /**
     * Must run before the event and response methods: it stores the list kind, the supervisor flag
     * and rootView, then sets up the views, the listeners and the first load, in the order each
     * step needs.
     */
    @Override
    public void layoutKeyboard(ViewGroup container, ViewGroup parentView, boolean isSuggestiontype, int suggestionType, ViewGroup rootView) {
        this.listType = suggestionType;
        this.isSupervisor = isSuggestiontype;
        this.rootView = rootView;
        // listType and rootView are set first because setupRecycler reads both.
        setupRecycler(parentView);
        // setupListeners runs before resetAndLoad so that the scroll listener exists before any
        // answer tries to attach it.
        setupListeners();
        resetAndLoad();

        String firstName = AppPreferences2.getInstance(context).getFirstName();
        String lastName = AppPreferences2.getInstance(context).getLastName();

        // userName becomes "First Last" when both names are present, the single present name when
        // only one is, and "" when neither is.
        userName = "";

        if (!StringUtils.isEmptyOrNull(firstName) && !StringUtils.isEmptyOrNull(lastName)) {
            userName = firstName + " " + lastName;
        } else if (StringUtils.isEmptyOrNull(firstName) && !StringUtils.isEmptyOrNull(lastName)) {
            userName = lastName;
        } else if (StringUtils.isEmptyOrNull(lastName) && !StringUtils.isEmptyOrNull(firstName)) {
            userName = firstName;
        }

        if (adapter != null) {
            adapter.clearSelection();
        }
    }

    /**
     * Restarts the list from page 1: sets the filter for the list kind, clears the rows and loads.
     * UNASSIGNED_CLOSED keeps the previous filter, which its load path does not read. Setting
     * totalPages to 1 stops onLoadMore until the new count arrives.
     */
    public void resetAndLoad() {
        totalPages = 1;
        if (listType == RequestType.PENDING) {
            requestFilter = "allAssigned";
        } else if (listType == RequestType.NEW) {
            requestFilter = "";
        } else if (listType == RequestType.ASSIGNED) {
            requestFilter = "assigned";
        } else if (listType == RequestType.ACCEPTED) {
            requestFilter = "accepted";
        }
        if (items != null) items.clear();
        if (adapter != null) adapter.notifyDataSetChanged();
        page = 1;
        loadRequests();
    }

    /**
     * On ACCEPTED and ASSIGNED lists with a selected row, the row is marked read and the list
     * refreshed, and on ACCEPTED the share message also goes into the input field. With no
     * selected row, with another list kind, or before setupRecycler has built the adapter, the
     * whole list is reloaded. title is not read.
     */
    @Override
    public void setTitle(String title) {
        if (listType == RequestType.ACCEPTED && selectedItem != null) {
            selectedItem.setRead(true);
            if (callback != null)
                callback.setInputText(buildShareText(selectedItem, userName));
            if (adapter == null) {
                resetAndLoad();
            } else {
                adapter.notifyDataSetChanged();
                hideProgress();
            }
        } else if (listType == RequestType.ASSIGNED && selectedItem != null) {
            selectedItem.setRead(true);
            if (adapter == null) {
                resetAndLoad();
            } else {
                adapter.notifyDataSetChanged();
                hideProgress();
            }
        } else {
            resetAndLoad();
        }
    }

    /**
     * Routes each row action from the adapter, given as a type code and the row, to handleAction.
     */
    public AssignmentAdapter.OnItemActionListener createActionListener() {
        return (type, item) -> handleAction(type, item);
    }

    /**
     * List kinds compared with listType; the value arrives from the host as suggestionType in
     * layoutKeyboard.
     */
    private static class RequestType {
        static final int NEW = 0;
        static final int PENDING = 1;
        static final int ASSIGNED = 2;
        static final int ACCEPTED = 3;
        static final int UNASSIGNED_CLOSED = 4;
    }
}

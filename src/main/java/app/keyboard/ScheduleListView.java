/*
 * Runs a keyboard hint panel that lists scheduled requests. layoutHint must run first: it marks
 * the current day, binds the header views, builds the RecyclerView over the items list and starts
 * a fetch whose endpoint depends on the user group. The ApiListener callbacks hide the progress
 * view, and a successful reply rebuilds items from the payload. The adapter is built over the same
 * list object, so each change to items is followed by an adapter notification. refreshHint and
 * hideHint later add, replace or drop single entries as parked requests change, and item and
 * header clicks go to the TopBarHost listener.
 */
package app.keyboard;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.elrevio.messageboxcore.api_keyboard.model.ScheduleRequest;
import com.elrevio.messageboxcore.api_keyboard.model.response.ScheduledRequestresponse;
import com.elrevio.messageboxcore.preferences.AppPreferences2;

import app.api.ApiListener;
import app.chatevents.ParkedRequest;
import app.request.ChatRecord;
import app.requests2.ScheduledRequestApi;
import app.resources2.ColorRes;
import app.resources2.KeyboardIds;
import app.resources2.StringIds;
import app.ui.host.TopBarHost;
import app.ui.list.ScheduleAdapter;
import app.util.AppLog;

import datepicker.KeyboardPopupHelper;
import datepicker.KeyboardUiUtils;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Objects;

import ui.HintHandler;

/**
 * Draws a keyboard panel that lists scheduled requests and forwards item selections and header
 * clicks to the listener. Updated requests are added when they are due today and removed
 * otherwise.
 */
public class ScheduleListView extends SuggestionViewBase implements HintHandler, ApiListener {


    /**
     * Raw list of ChatRecord entries, shared with the adapter; it is cleared and refilled in place
     * and only replaced by null in release.
     */
    private ArrayList items;
    private final Context appContext;
    private Context context;
    private TopBarHost listener;
    private View actionButton;
    private TextView titleView;
    private ImageView iconView;
    /**
     * Null until layoutHint runs; refreshHint does nothing while it is null.
     */
    private Calendar today;
    private Calendar currentDate;
    private RecyclerView requestList;
    private View emptyView;
    private View progressView;

    /**
     * Creates the hint panel controller. The listener receives item selections and header clicks.
     *
     * @param context The user interface context.
     * @param listener The action handler that receives panel events.
     */
    public ScheduleListView(Context context, TopBarHost listener,Context appContext) {
        this.context = context;
        this.listener = listener;
        this.items = new ArrayList();
        this.appContext= appContext;
    }

    // ---------------------------------------------------------------------
    // Private helpers
    // ---------------------------------------------------------------------

    /**
     * Inserts the request at the top of the list, or replaces the entry with the same identifier.
     */
    private void addOrUpdateItem(ChatRecord item) {
        // Does nothing until setupList has bound the list views. A new id is put at position 0 and
        // announced as an insert; a known id is replaced at the same position and announced as a
        // change.
        if (emptyView != null && requestList != null) {
            if (item == null) return;
            int index = indexOfItem(item);
            if (index < 0) {
                items.add(0, item);
            } else {
                items.remove(index);
                items.add(index, item);
            }
            if (items.isEmpty()) {
                emptyView.setVisibility(View.VISIBLE);
            } else {
                emptyView.setVisibility(View.GONE);
            }
            if (index < 0) {
                requestList.getAdapter().notifyItemInserted(0);
            } else {
                requestList.getAdapter().notifyItemChanged(index);
            }
        }
    }

    /**
     * Converts a parked scheduled request into the local request object displayed by adapters and
     * passed to listeners.
     */
    private ChatRecord toRequestItem(ParkedRequest item) {
        // Copies only the fields a parked request carries; the assignee, details, chat id and
        // scheduled flag are not set here.
        ChatRecord request = new ChatRecord();
        request.setSubject(item.getSubject());
        request.setRequestStatus(item.getStatus());
        request.setEndTime(item.getDueDate());
        request.setRequestId(item.getRequestId());
        request.setLocationName(item.getCompanyLocationName());
        request.setLocationId(item.getCompanyLocationId());
        request.setCategoryId(item.getCategoryId());
        request.setCategoryName(item.getCategoryName());
        request.setServiceAreaName(item.getServiceArea());
        return request;
    }

    /**
     * Translates the scheduled-request API payload into local list objects.
     */
    private void showScheduledRequests(ScheduledRequestresponse response) {
        // A null response, result or list leaves the current items untouched. Otherwise the list
        // is cleared, refilled in reply order, and the adapter is fully refreshed.
        if (response != null && response.getResult() != null && response.getResult().getScheduleRequest() != null) {
            items.clear();
            for (ScheduleRequest item : response.getResult().getScheduleRequest()) {
                ChatRecord request = new ChatRecord();
                request.setSubject(item.getSubject());
                request.setType(item.getAssignedUserName());
                request.setRequestStatus(item.getStatus());
                request.setEndTime(item.getDueDateUtc());
                request.setRequestId(item.getRequestId());
                request.setLocationName(item.getCompanyLocationName());
                request.setLocationId(item.getCompanyLocationId());
                request.setCategoryId(item.getCategoryId());
                request.setCategoryName(item.getCategoryName());
                request.setServiceAreaName(item.getServiceArea());
                request.setParked(item.getPark());
                // Every fetched entry is marked as coming from the scheduled list.
                request.setScheduled(true);
                request.setChatId(item.getInternalChatId());
                request.setServiceStandardTime(item.getServiceStandardTime());
                request.setDetails(item.getRequest());
                items.add(request);
            }
            if (items.isEmpty()) {
                emptyView.setVisibility(View.VISIBLE);
            } else {
                emptyView.setVisibility(View.GONE);
            }
            requestList.getAdapter().notifyDataSetChanged();
        }
    }

    /**
     * Starts the scheduled-request fetch matching the user's group.
     */
    private void loadRequests() {
        // The progress view is hidden again by each ApiListener callback.
        progressView.setVisibility(View.VISIBLE);
        setMode(1);
        // Group 3 users use the assigned-request endpoint and others the general one. Both get the
        // same location query and 0 as the second argument, with this panel as the listener.
        if (AppPreferences2.getInstance(context).isUserGroup3()) {
            ScheduledRequestApi.create(context).getAssignedScheduledRequests(buildLocationQuery(), 0, this);
        } else {
            ScheduledRequestApi.create(context).getScheduledRequests(buildLocationQuery(), 0, this);
        }
    }

    /**
     * Creates the RecyclerView adapter for the request list.
     */
    private RecyclerView.Adapter createAdapter(ArrayList items) {
        // The adapter gets the same list object held in items, and its item clicks come back
        // through onItemClicked.
        return new ScheduleAdapter(items, context, this::onItemClicked,this.appContext);
    }

    /**
     * Finds an item by request identifier within the currently displayed list.
     */
    private int indexOfItem(ChatRecord item) {
        if (item == null) return -1;
        int targetPosition = -1;
        try {
            // Matches by numeric identifier. An unparseable id stays -1 and is then matched by its
            // text, so "abc" does not match "xyz".
            targetPosition = Integer.parseInt(item.getRequestId());
        } catch (Exception e) {
            AppLog.logException(e);
        }
        if (items != null && !items.isEmpty()) {
            for (Object visibleItem : items) {
                int position = -1;
                try {
                    position = Integer.parseInt(((ChatRecord) visibleItem).getRequestId());
                } catch (Exception e) {
                    AppLog.logException(e);
                }
                // Example: ids "42" and "042" both parse to 42 and match. Two unparseable ids
                // match only when their text is equal, and a numeric id never matches an
                // unparseable one.
                if (position == targetPosition && (position != -1
                        || Objects.equals(item.getRequestId(), ((ChatRecord) visibleItem).getRequestId()))) {
                    return items.indexOf(visibleItem);
                }
            }
        }
        return -1;
    }

    /**
     * Builds the encoded company and location query used by the scheduled-request endpoints.
     */
    private String buildLocationQuery() {
        // Produces "?companyLocation=" followed by the encoded device info.
        return "?" + "companyLocation" + "=" + KeyboardUiUtils.getEncodedDeviceInfo(context);
    }

    /**
     * Resolves all controls required by the scheduled panel from the provided root hierarchy.
     */
    private void bindViews(ViewGroup keyboardRoot) {
        actionButton = keyboardRoot.findViewById(KeyboardIds.actionButtonId);
        titleView = (TextView) keyboardRoot.findViewById(KeyboardIds.scheduleTitleId);
        iconView = (ImageView) keyboardRoot.findViewById(KeyboardIds.iconId);
        TextView header = (TextView) keyboardRoot.findViewById(KeyboardIds.scheduleHeaderId);
        header.setText(appContext.getResources().getString(StringIds.scheduleHeaderLabel));
        iconView.setImageDrawable(ContextCompat.getDrawable(context, ColorRes.scheduleIcon));
    }

    /**
     * Connects the RecyclerView, empty state, progress state, and item click adapter.
     */
    private void setupList(ViewGroup panelRoot) {
        // Must run before any code that uses requestList, emptyView or progressView. Until then
        // addOrUpdateItem and removeItem return early and the callbacks skip the progress view.
        requestList = (RecyclerView) panelRoot.findViewById(KeyboardIds.requestListId);
        requestList.setLayoutManager(KeyboardPopupHelper.createLayoutManager(context, RecyclerView.VERTICAL));
        requestList.setAdapter(createAdapter(items));
        emptyView = panelRoot.findViewById(KeyboardIds.emptyViewId);
        progressView = panelRoot.findViewById(KeyboardIds.progressViewId);
    }

    /**
     * Passes the clicked request to the listener.
     */
    private void onItemClicked(ChatRecord item) {
        if (listener != null) {
            listener.showRequest(item);
        }
    }

    /**
     * Notifies the listener that the header icon was clicked.
     */
    private void onBackClick(View v) {
        if (listener != null) {
            listener.showScheduleList();
        }
    }

    /**
     * Notifies the listener that the action button was clicked.
     */
    private void onActionClick(View v) {
        if (listener != null) {
            listener.handleBack();
        }
    }

    /**
     * Removes the item for the supplied request identifier from the list.
     */
    private void removeItem(ChatRecord item) {
        // An unknown id leaves the list and adapter unchanged; a removal updates the empty view
        // and reports the removal at the old index.
        if (emptyView != null && requestList != null) {
            if (item == null) return;
            int index = indexOfItem(item);
            if (index >= 0) {
                items.remove(index);
                if (items.isEmpty()) {
                    emptyView.setVisibility(View.VISIBLE);
                } else {
                    emptyView.setVisibility(View.GONE);
                }
                requestList.getAdapter().notifyItemRemoved(index);
            }
        }
    }

    /**
     * Registers local click handlers for the header controls.
     */
    private void bindClickListeners() {
        iconView.setOnClickListener(this::onBackClick);
        actionButton.setOnClickListener(this::onActionClick);
    }

    // ---------------------------------------------------------------------
    // ApiListener
    // ---------------------------------------------------------------------

    @Override
    public void onResponse(int method, JSONObject headers, JSONObject body) {
        if (progressView != null) {
            // body must be non-null, since it is turned into a string before parsing. A null
            // progressView, as after release, means the reply is ignored and only detach runs.
            ScheduledRequestresponse response = new Gson().fromJson(body.toString(), ScheduledRequestresponse.class);
            progressView.setVisibility(View.GONE);
            this.showScheduledRequests(response);
        }
        this.detach();
    }

    @Override
    public void onNetworkError(int method, JSONObject headers) {
        if (progressView != null) progressView.setVisibility(View.GONE);
        this.detach();
    }

    @Override
    public void onErrorResponse(int method, JSONObject headers, int statusCode, String body) {
        if (progressView != null) progressView.setVisibility(View.GONE);
        this.detach();
    }

    @Override
    public void onAuthError(int method, JSONObject headers, int statusCode, String body) {
        // Unlike the other callbacks, this one shows a load-error toast and does not call detach.
        if (progressView == null) return;
        progressView.setVisibility(View.GONE);
        Toast.makeText(context, appContext.getResources().getString(StringIds.loadErrorLabel), Toast.LENGTH_LONG).show();
    }

    @Override
    public void onTimeout(int method, JSONObject headers) {
        if (progressView != null) progressView.setVisibility(View.GONE);
        this.detach();
    }

    // region HintHandler contract

    @Override
    public void layoutHint(ViewGroup hintRoot,
                           ViewGroup suggestionContent,
                           ViewGroup emptyOrRow) {
        // Both calendars start at the current time and have their time of day cleared.
        today = Calendar.getInstance();
        currentDate = Calendar.getInstance();
        KeyboardUiUtils.clearTimeOfDay(currentDate);
        KeyboardUiUtils.clearTimeOfDay(today);
        // bindViews takes the row container and setupList the content container; both must finish
        // before loadRequests, because the fetch shows progressView and its reply fills the list.
        bindViews(emptyOrRow);
        setupList(suggestionContent);
        bindClickListeners();
        loadRequests();
    }

    @Override
    public void refreshHint(ParkedRequest item) {
        // The due date is parsed with the pattern shown as UTC and cut to its day, then compared
        // with a day-cut copy of today, so the stored today is not changed. A request due on the
        // current day is added or updated; one due on another day is removed if it is listed.
        Calendar itemDate = KeyboardUiUtils.truncateToDay(
                KeyboardUiUtils.parseDate("yyyy-MM-dd HH:mm:ss", "UTC", item.getDueDate()));
        if (today != null) {
            Calendar todayVal = (Calendar) today.clone();
            todayVal = KeyboardUiUtils.truncateToDay(todayVal.getTime());
            ChatRecord requestItem = toRequestItem(item);

            if (itemDate.compareTo(todayVal) == 0) {
                addOrUpdateItem(requestItem);
            } else {
                removeItem(requestItem);
            }
        }
    }

    @Override
    public void release() {
        // After this, the null checks on progressView, today and the list views make later
        // callbacks, refreshes and list updates do nothing.
        context = null;
        listener = null;
        today = null;
        actionButton = null;
        titleView = null;
        requestList = null;
        items = null;
        emptyView = null;
        progressView = null;
        currentDate = null;
    }
    // endregion

    // region HintHandler contract

    @Override
    public void hideHint(ParkedRequest item) {
        Date date1 = KeyboardUiUtils.parseDate("yyyy-MM-dd HH:mm:ss", null, item.getDueDate());
        Calendar truncated1 = KeyboardUiUtils.truncateToDay(date1);
        Calendar truncated2 = KeyboardUiUtils.truncateToDay(date1);
        if (truncated1.compareTo(truncated2) == 0) {
            ChatRecord chatRequest = toRequestItem(item);
            if (items != null) {
                int itemIndex = -1;
                // Matches the id text ignoring case, unlike indexOfItem, which compares parsed
                // numbers; only the first match is removed. The parked request's id must be
                // non-null.
                for (int i = 0, n = items.size(); i < n; i++) {
                    if (items.get(i) != null &&
                            chatRequest.getRequestId().equalsIgnoreCase(((ChatRecord) items.get(i)).getRequestId())) {
                        itemIndex = i;
                        break;
                    }
                }
                if (itemIndex >= 0 && requestList != null && requestList.getAdapter() != null) {
                    items.remove(itemIndex);
                    requestList.getAdapter().notifyItemRemoved(itemIndex);
                }
            }
            // The empty view is updated even when no entry was removed.
            if (emptyView != null) {
                if (items.isEmpty()) {
                    emptyView.setVisibility(View.VISIBLE);
                } else {
                    emptyView.setVisibility(View.GONE);
                }
            }
        }
    }
    // endregion
}

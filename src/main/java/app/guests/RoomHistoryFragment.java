/*
 * Shows a room's event history as a chat-style list that pages backwards in time. fetchHistory
 * asks HousekeepingApi for one page of up to 25 entries, sending the page number, a created-time
 * cursor and the stored status and date filters. onResponse turns each page into rows with
 * buildHistoryList and puts them at the front, so older pages grow the list upward. loadHistory, a
 * ChatActionListener callback, advances the page. resetFilters and reloadHistory clear the paging
 * state and start again from page one, and the filter footer and empty views follow the stored
 * filter values.
 */
package app.guests;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.caltebex.android.R;
import com.elrevio.messageboxcore.apis_new.modules.guest_info.rooms_response.RoomServiceAreasItem;
import com.elrevio.messageboxcore.apis_new.modules.room_history.RoomHistoryItem;
import com.elrevio.messageboxcore.apis_new.modules.room_history.RoomHistoryResponse;
import com.elrevio.messageboxcore.models.ChatItem;
import com.elrevio.messageboxcore.preferences.AppPreferences;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.guestinfo.adapters.ChatHistoryAdapter;

import ui2.BaseActivity;
import ui2.BaseFragment;

import org.json.JSONObject;

import app.api.ApiListener;
import app.api2.HousekeepingApi;
import app.util.AppLog;
import app.util.DateTimeUtils;
import app.util.NetworkUtils;
import app.chat.mention.DialogHelper2;

import listener.ChatActionListener;

public class RoomHistoryFragment extends BaseFragment implements ApiListener, ChatActionListener {
    Context context;
    ApiListener callback;
    private RecyclerView recyclerView;
    ChatHistoryAdapter adapter;
    /**
     * Rows shared with the adapter: history entries mixed with date-header and load-more rows; it
     * is created in onViewCreated, so the clearing methods need the view to exist first.
     */
    List historyItems;
    RelativeLayout rlChatView;
    RelativeLayout rlNoData;
    TextView tvClear;
    RelativeLayout footerFilterStatus;
    /**
     * Row-type values; buildHistoryList builds rows with the literal 1 for date headers and 2 for
     * the load-more row, which match these.
     */
    final int ITEM_TYPE_DATE = 1;
    final int VIEW_TYPE_LOAD_MORE = 2;
    /**
     * Page size sent to the server; buildHistoryList treats a page of exactly 25 entries as full.
     */
    final int LIST_SIZE = 25;
    /**
     * One-based page index; on page 1 onResponse builds a new adapter, while later pages only
     * notify the existing one.
     */
    int pageNumber = 1;
    RoomServiceAreasItem roomItem;
    boolean isLoading = false;
    /**
     * Cursor sent with each request: the raw created time of the first entry of the last page
     * after reversal, null before the first page.
     */
    String createdTime = null;


    /**
     * Clears the stored date filter, sets the status filter back to "all", drops all paging state
     * and rows, then fetches page one again.
     */
    private void resetFilters() {
        footerFilterStatus.setVisibility(View.GONE);
        AppPreferences.getInstance(context).setRoomHistoryDateFilter("");
        AppPreferences.getInstance(context).setRoomStatusFilter("all");
        this.pageNumber = 1;
        this.createdTime = null;
        this.historyItems.clear();
        fetchHistory();
    }

    private void bindViews(View view) {
        this.rlChatView = (RelativeLayout) view.findViewById(R.id.rl_no_result);
        this.recyclerView = (RecyclerView) view.findViewById(R.id.lv_chat);
        this.recyclerView.setLayoutManager(new LinearLayoutManager(this.context));
        this.rlNoData = (RelativeLayout) view.findViewById(R.id.rl_filter_no_data);
        this.footerFilterStatus = (RelativeLayout) view.findViewById(R.id.footer_filter_status);
        this.tvClear = (TextView) view.findViewById(R.id.tv_clear);
        // Both the clear-filter button and the clear text route to resetFilters.
        view.findViewById(R.id.filter_clear_button).setOnClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public final void onClick(View clickedView) {
                RoomHistoryFragment.this.onClearFilterClicked(clickedView);
            }
        });
        this.tvClear.setOnClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public final void onClick(View clickedView) {
                RoomHistoryFragment.this.onClearClicked(clickedView);
            }
        });
    }

    private void onClearFilterClicked(View view) {
        resetFilters();
    }

    private void onClearClicked(View view) {
        resetFilters();
    }


    /**
     * Turns one page into display rows; it reverses the given list in place, so the caller's list
     * changes order too.
     */
    private ArrayList buildHistoryList(List<RoomHistoryItem> mList) {
        Collections.reverse(mList);
        if (!mList.isEmpty()) {
            // The cursor is taken here, before the loop below rewrites each created time into
            // local display form, so it keeps the server's format.
            this.createdTime = mList.get(0).getCreatedTime();
        }
        ArrayList mSearchList = new ArrayList();
        // Exactly 25 entries means a full page, so a load-more row goes on top; a shorter page
        // gets none.
        if (mList.size() == 25) {
            mSearchList.add(new RoomHistoryItem(2, ""));
        }
        String previousDate = "";
        for (RoomHistoryItem model1 : mList) {
            try {
                model1.setCreatedTime(DateTimeUtils.utcToLocalDisplay(model1.getCreatedTime()));
                // The date is the text before the first whitespace of the local time, and a new
                // header row starts whenever it differs from the previous entry's date, ignoring
                // case. Example: entries on days A, A, B give header A, entry, entry, header B,
                // entry.
                String currentDate = model1.getCreatedTime().split("\\s+")[0];
                if (!previousDate.equalsIgnoreCase(currentDate)) {
                    previousDate = currentDate;
                    mSearchList.add(new RoomHistoryItem(1, model1.getCreatedTime()));
                }
                mSearchList.add(model1);
            } catch (Exception e) {
                AppLog.logException(e);
            }

        }
        return mSearchList;
    }

    @Override

    public void onStopAudioRequested() {
    }

    @Override
    public void onMediaMissing() {
    }

    @Override

    public void onResponse(int requestCode, JSONObject requestData, JSONObject response) {
        // Handles only the history request code used in fetchHistory; for it the progress
        // indicator is hidden even when the fragment is inactive.
        if (requestCode == 534) {
            if (isFragmentActive()) {
                RoomHistoryResponse historyResponse = new Gson().fromJson(response.toString(), RoomHistoryResponse.class);
                if (historyResponse.getStatus().equalsIgnoreCase("success") && historyResponse.getResult().getRoomHistory() != null) {
                    // The current first row is dropped before the new rows go in front; after a
                    // full page that row is the load-more placeholder, and the new page brings its
                    // own if it is also full.
                    if (!this.historyItems.isEmpty()) {
                        this.historyItems.remove(0);
                    }
                    ArrayList consolidatedList = buildHistoryList(historyResponse.getResult().getRoomHistory());
                    // Older rows go to the front, so existing rows shift down by the new page's
                    // row count.
                    this.historyItems.addAll(0, consolidatedList);
                    if (this.pageNumber == 1) {
                        ChatHistoryAdapter mChatHistoryAdapter = new ChatHistoryAdapter(this.context, this.historyItems, this);
                        this.adapter = mChatHistoryAdapter;
                        this.recyclerView.setAdapter(mChatHistoryAdapter);
                        // On the first page the list starts at its last row.
                        this.recyclerView.scrollToPosition(this.adapter.getItemCount() - 1);
                    } else {
                        if (this.adapter != null) {
                            this.adapter.notifyDataSetChanged();
                        }
                        // Later pages scroll to the first row that was already shown, keeping the
                        // user's place; e.g. a full page of 25 entries with 3 date headers and the
                        // load-more row gives 29 new rows, so the view goes to index 29.
                        this.recyclerView.scrollToPosition(consolidatedList.size());
                    }
                }
                ChatHistoryAdapter chatHistoryAdapter2 = this.adapter;
                // With no adapter yet, neither the empty view nor the footer is changed.
                if (chatHistoryAdapter2 != null && chatHistoryAdapter2.getItemCount() == 0) {
                    this.rlChatView.setVisibility(View.VISIBLE);
                    // Filters count as active when the stored status is not "all" or a date filter
                    // is stored; in that case the empty state also shows the filter-no-data view.
                    if (AppPreferences.getInstance(this.context).getDefaultRoomStatus().equalsIgnoreCase("all") && AppPreferences.getInstance(this.context).getRoomHistoryDateFilter().isEmpty()) {
                        this.rlNoData.setVisibility(View.GONE);
                    } else {
                        this.rlNoData.setVisibility(View.VISIBLE);
                    }
                    this.footerFilterStatus.setVisibility(View.GONE);
                } else {
                    this.rlChatView.setVisibility(View.GONE);
                    // With rows present, the footer that offers to clear filters appears only
                    // while filters are active.
                    if (AppPreferences.getInstance(this.context).getDefaultRoomStatus().equalsIgnoreCase("all") && AppPreferences.getInstance(this.context).getRoomHistoryDateFilter().isEmpty()) {
                        this.footerFilterStatus.setVisibility(View.GONE);
                    } else {
                        this.footerFilterStatus.setVisibility(View.VISIBLE);
                    }
                }
            }
            ((BaseActivity) this.context).hideProgress();
        }
    }

    @Override

    public void loadHistory() {
        // Advances the page before fetching; the cursor from the last page goes along with it.
        this.pageNumber++;
        fetchHistory();
    }

    @Override

    public void onErrorResponse(int requestCode, JSONObject requestData, int statusCode, String message) {
        if (isFragmentActive()) {
            // Every error status shares the one server-error message here.
            DialogHelper2.create(this.context).showPlainMessage(getResources().getString(R.string.server_error));
            ((BaseActivity) this.context).hideProgress();
        }
    }

    @Override

    public void onNetworkError(int requestCode, JSONObject requestData) {
        if (isFragmentActive()) {
            DialogHelper2.create(this.context).showPlainMessage(getResources().getString(R.string.network_failure_msg));
            ((BaseActivity) this.context).hideProgress();
        }
    }

    @Override

    public void onTimeout(int requestCode, JSONObject requestData) {
        if (isFragmentActive()) {
            DialogHelper2.create(this.context).showPlainMessage(getResources().getString(R.string.time_out_error));
            ((BaseActivity) this.context).hideProgress();
        }
    }

    @Override

    public void onAuthError(int requestCode, JSONObject requestData, int statusCode, String message) {
    }

    @Override

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.context = requireActivity();
        this.callback = this;
        return inflater.inflate(R.layout.fragment_room_history, container, false);
    }

    @Override

    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindViews(view);
        // Created after bindViews and before the first fetch; onResponse and the clearing methods
        // rely on it existing.
        this.historyItems = new ArrayList();
        fetchHistory();
    }

    @Override

    public void onResume() {
        super.onResume();
        // Re-evaluated on each resume so the footer matches the stored filters whenever the
        // fragment returns to the foreground.
        if (AppPreferences.getInstance(this.context).getDefaultRoomStatus().equalsIgnoreCase("all") && AppPreferences.getInstance(this.context).getRoomHistoryDateFilter().isEmpty()) {
            this.footerFilterStatus.setVisibility(View.GONE);
        } else {
            this.footerFilterStatus.setVisibility(View.VISIBLE);
        }
    }

    @Override

    public void onItemSelectionToggled(int count, ChatItem item) {
    }

    @Override

    public void onItemClicked(int count, ChatItem item) {
    }

    @Override

    public void onReplyPreviewClicked(int count, ChatItem item) {
    }

    @Override

    public void onMediaClicked(String first, String second, String third, ChatItem item) {
    }

    @Override

    public void onMediaDownloadRequested(String first, String second, int position, String third, ChatItem item) {
    }

    @Override

    public void onItemMenuRequested(View view, ChatItem item, boolean isTop) {
    }

    @Override

    public void onActionRequested(String imagePath, String fileName) {
    }

    /**
     * Requests one page for the current room with the paging state and stored filters; nothing is
     * sent without an active fragment and a room, and without a network only a message appears.
     */
    public void fetchHistory() {
        if (isFragmentActive() && this.roomItem != null) {
            if (NetworkUtils.getInstance(this.context).isNetworkAvailable()) {
                BaseActivity baseActivity = (BaseActivity) this.context;
                baseActivity.showProgress(getResources().getString(R.string.pls_wait));
                HousekeepingApi housekeepingApi = HousekeepingApi.create(this.context);

                housekeepingApi.getRoomHistory(534, null, "" + this.roomItem.getServiceAreaId(), this.pageNumber, this.LIST_SIZE, this.createdTime, AppPreferences.getInstance(this.context).getDefaultRoomStatus(), AppPreferences.getInstance(this.context).getRoomHistoryDateFilter(), this.callback);
                return;
            }
            DialogHelper2.create(this.context).showPlainMessage(this.context.getResources().getString(R.string.internet_not_available));
        }
    }

    /**
     * Starts over from page one with no cursor and no rows, but unlike resetFilters it keeps the
     * stored filters.
     */
    public void reloadHistory() {
        this.historyItems.clear();
        this.pageNumber = 1;
        this.createdTime = null;
        fetchHistory();
    }

    /**
     * Must be set before onViewCreated, because the first fetch is skipped while the room is null.
     */
    public void setRoomItem(RoomServiceAreasItem roomItem) {
        this.roomItem = roomItem;
    }
}

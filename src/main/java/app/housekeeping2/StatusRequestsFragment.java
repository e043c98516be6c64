/*
 * Shows housekeeping requests filtered by a status key, loading them off the main thread. onResume
 * calls reloadRequests, which maps statusKey to a numeric code, queries HousekeepingDao on
 * getBackgroundExecutor, and posts updateList to the UI thread while the activity is alive.
 * updateList rebuilds the adapter and swipe helper, reapplies any search text, reports the count
 * to the host under tag 1 and toggles between the list and the empty message. Rush-room and
 * staff-move events from the adapter are forwarded to the host.
 */
package app.housekeeping2;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import app.util.AppLog;
import app.housekeeping.rooms.HousekeepingRequestAdapter;
import app.swipe.ItemTouchCallback;

import com.caltebex.android.R;
import com.elrevio.messageboxcore.apis_new.modules.housekeeping.response_models.get_requests.HKRequestItem;
import com.elrevio.messageboxcore.db.db_methods.HousekeepingDao;
import com.elrevio.messageboxcore.preferences.AppPreferences2;

import java.util.ArrayList;

import ui2.BaseFragment;
import listeners.ActionListener;

public class StatusRequestsFragment extends BaseFragment implements HousekeepingRequestAdapter.RushRoomListener,
        HousekeepingRequestAdapter.StaffMoveListener {

    /**
     * Null until onViewCreated, and reloadRequests does nothing while it is null.
     */
    Context context;
    String userId;
    /**
     * The activity cast to ActionListener, so the activity must implement it or onViewCreated
     * throws ClassCastException.
     */
    ActionListener host;

    private RecyclerView lv_request;
    ItemTouchHelper.Callback swipeCallback;
    ItemTouchHelper itemTouchHelper;
    private HousekeepingRequestAdapter adapter;
    /**
     * Written on the background thread in loadRequests and read on the UI thread in updateList,
     * which is posted only after the write.
     */
    private ArrayList requests;
    private RelativeLayout ll_nomsgs;
    private ProgressBar progressBar;
    private LinearLayout ll_rooms;

    CharSequence searchText = "";
    /**
     * Defaults to 1 here and is passed both as the second query argument and to the adapter.
     */
    int status = 1;
    /**
     * Mapped to a query code by toStatusCode, where an empty or unknown key gives 1.
     */
    String statusKey = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_hk_request_lists, container, false);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        reloadRequests();
    }

    private void bindViews(View view) {
        ll_rooms = view.findViewById(R.id.ll_outer);
        progressBar = view.findViewById(R.id.progressBar2);
        ll_nomsgs = view.findViewById(R.id.ll_nomsgs);

        // The list stays hidden behind the spinner until updateList decides what to show.
        ll_rooms.setVisibility(View.INVISIBLE);
        progressBar.setVisibility(View.VISIBLE);

        lv_request = view.findViewById(R.id.lv_inbox);

        TextView tvNoItems = view.findViewById(R.id.tv_nomsgs);
        tvNoItems.setText(R.string.no_request);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        context = requireActivity();
        host    = (ActionListener) context;
        userId  = AppPreferences2.getInstance(context).getUserId();
        bindViews(view);

    }

    /**
     * Case-insensitive match, so "Delayed" yields 2. The codes 5 and 6 are never produced, and any
     * key not listed falls through to 1.
     */
    private int toStatusCode() {
        if (statusKey.equalsIgnoreCase("to_do"))
            return 1;
        else if (statusKey.equalsIgnoreCase("delayed"))
            return 2;
        else if (statusKey.equalsIgnoreCase("discrepant"))
            return 3;
        else if (statusKey.equalsIgnoreCase("rush_rooms"))
            return 4;
        else if (statusKey.equalsIgnoreCase("inspection_failed"))
            return 7;
        else if (statusKey.equalsIgnoreCase("in_progress"))
            return 8;

        return 1;
    }

    //Load requests on background
    public void reloadRequests() {
        if (context != null) {
            final int statusCode = toStatusCode();
            getBackgroundExecutor().execute(new Runnable() {
                @Override
                public void run() {
                    loadRequests(statusCode);
                }
            });
        }
    }

    private void loadRequests(int statusCode) {
        // Runs on the background executor, and reads status at run time rather than at submission.
        requests = HousekeepingDao.getInstance(context).getRequests(statusCode, status);
        // When isActivityAlive() is false nothing is posted, and the loaded list just sits in
        // requests until the next reload.
        if (isActivityAlive()) {
            requireActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    updateList();
                }
            });
        }
    }

    //Run on UI thread
    private void updateList() {
        ArrayList expandedItems = null;
        if (adapter != null) {
            // Keeps expanded staff groups open in the rebuilt adapter.
            expandedItems = adapter.getExpandedStaffIds();
        }
        // Unlike the category list, this passes statusKey and the literal 1 to the adapter.
        adapter = new HousekeepingRequestAdapter(context, requests,
                status, statusKey, this, this, 1, expandedItems,
                viewHolder -> startDrag(viewHolder));
        swipeCallback = new ItemTouchCallback(adapter);
        if (itemTouchHelper != null)
            itemTouchHelper.attachToRecyclerView(null);
        itemTouchHelper = new ItemTouchHelper(swipeCallback);
        itemTouchHelper.attachToRecyclerView(lv_request);
        Parcelable recyclerViewState;
        // Saved before the adapter swap and restored below only when there are requests to show.
        recyclerViewState = lv_request.getLayoutManager().onSaveInstanceState(); //save recycler view state
        lv_request.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        // Reapplied because the new adapter starts unfiltered.
        if (searchText.length() > 0 && adapter != null) {
            adapter.getFilter().filter(searchText);
        }
        // Reports the unfiltered request count under tag 1.
        host.onProgress(1, requests.size());
        progressBar.setVisibility(View.INVISIBLE);
        if (!requests.isEmpty()) {
            ll_rooms.setVisibility(View.VISIBLE);
            ll_nomsgs.setVisibility(View.GONE);
            try {
                // A failed restore is only logged, so the rest of the update still runs.
                lv_request.getLayoutManager().onRestoreInstanceState(recyclerViewState);
            } catch (Exception e) {
                AppLog.logException(e);
            }
        } else {
            ll_nomsgs.setVisibility(View.VISIBLE);
            ll_rooms.setVisibility(View.GONE);
        }
    }

    @Override
    public void onRushRoom(String status, HKRequestItem requestItem) {
        // Passes the item to the host under the action name "rushRoom", without the status
        // argument.
        host.onHousekeepingRequestAction("rushRoom", requestItem);
    }

    /**
     * Stored for later reloads and applied to the current adapter right away when one exists.
     */
    public void setSearchText(CharSequence text) {
        searchText = text;
        if (adapter != null)
            adapter.getFilter().filter(searchText);
    }

    /**
     * Takes effect on the next reloadRequests, which is when toStatusCode reads it.
     */
    public void setStatusKey(String category) {
        this.statusKey = category;
    }

    @Override
    public void onStaffMoved(String taskId, int staffId, String staffName) {
        // Forwards the moved task and its new staff member unchanged to the host.
        host.onItemAction(taskId, staffId, staffName);
    }

    public void setStatus(int status) {
        this.status = status;
    }


    /**
     * Uses the helper current at drag time, which updateList replaces on every load.
     */
    private void startDrag(RecyclerView.ViewHolder viewHolder) {
        itemTouchHelper.startDrag(viewHolder);
    }
}

/*
 * Shows a list of housekeeping requests read from HousekeepingDao.getRequests with the fixed first
 * argument 5 and the stored status, and rebuilds that list each time the fragment resumes.
 * onViewCreated captures the activity as both context and ActionListener host and binds the views.
 * refreshList then runs on the calling thread: it builds a new adapter, swaps in a fresh
 * ItemTouchHelper, reapplies any search text and reports the request count to the host under tag
 * 2. setStatus and setStatusKey only store values that the next refresh uses, while setSearchText
 * also filters the current adapter at once.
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

public class RequestsFragment extends BaseFragment implements HousekeepingRequestAdapter.RushRoomListener,
        HousekeepingRequestAdapter.StaffMoveListener {

    /**
     * Null until onViewCreated, and refreshList does nothing while it is null.
     */
    Context context;
    String userId;
    /**
     * The activity cast to ActionListener, so onViewCreated throws ClassCastException if the
     * hosting activity does not implement it.
     */
    ActionListener host;

    private RecyclerView lv_request;
    /**
     * Both the callback and the helper are replaced on every refresh, and the old helper is
     * detached from the RecyclerView first.
     */
    ItemTouchHelper.Callback swipeCallback;
    ItemTouchHelper itemTouchHelper;
    private HousekeepingRequestAdapter adapter;
    private ArrayList requests;
    private RelativeLayout ll_nomsgs;
    private ProgressBar progressBar;
    private LinearLayout ll_rooms;

    /**
     * Passed both as the second query argument and to the adapter, and is 0 unless setStatus is
     * called.
     */
    int status;
    /**
     * An empty value means refreshList applies no filter to the new adapter.
     */
    CharSequence searchText = "";
    /**
     * Set through setStatusKey and handed to the adapter on the next refresh.
     */
    String category = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_hk_request_lists, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // onResume always follows onViewCreated, so context is set here and the list reloads on
        // every return to the fragment.
        refreshList();
    }

    private void bindViews(View view) {
        ll_rooms = view.findViewById(R.id.ll_outer);
        progressBar = view.findViewById(R.id.progressBar2);
        ll_nomsgs = view.findViewById(R.id.ll_nomsgs);

        // The list stays hidden behind the spinner until the first refresh decides whether the
        // list or the empty message is shown.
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

    public void refreshList() {
        // Calls made before onViewCreated, such as from the host, are silently ignored.
        if (context != null) {
            requests = HousekeepingDao.getInstance(context).getRequests(5, status);
            ArrayList expandedItems = null;
            if (adapter != null) {
                // Carries the expanded staff ids over to the new adapter so that expanded groups
                // stay open across a refresh.
                expandedItems = adapter.getExpandedStaffIds();
            }
            // This fragment serves as both the rush-room and the staff-move listener, and the
            // lambda routes drag starts to whichever helper is current.
            adapter = new HousekeepingRequestAdapter(context, requests, status, category, this, this,
                    2, expandedItems, viewHolder -> startDrag(viewHolder));
            if (itemTouchHelper != null) {
                // Detaches the previous helper so two helpers never handle touches on the same
                // RecyclerView.
                itemTouchHelper.attachToRecyclerView(null);
            }
            swipeCallback = new ItemTouchCallback(adapter);
            itemTouchHelper = new ItemTouchHelper(swipeCallback);
            itemTouchHelper.attachToRecyclerView(lv_request);
            Parcelable recyclerViewState;
            // Taken before setAdapter so the scroll position can be put back after the adapter
            // swap, and only when the list is non-empty.
            recyclerViewState = lv_request.getLayoutManager().onSaveInstanceState(); //save recycler view state
            lv_request.setAdapter(adapter);
            adapter.notifyDataSetChanged();
            // Needed because each new adapter starts unfiltered, even when search text was set
            // earlier.
            if (searchText.length() > 0 && adapter != null) {
                adapter.getFilter().filter(searchText);
            }
            // The count reported is the unfiltered size of requests, not the number left after the
            // search filter.
            host.onProgress(2, requests.size());
            progressBar.setVisibility(View.INVISIBLE);
            if (!requests.isEmpty()) {
                ll_rooms.setVisibility(View.VISIBLE);
                ll_nomsgs.setVisibility(View.GONE);
                try {
                    // A failed restore is only logged, so the refresh still completes with the
                    // list shown.
                    lv_request.getLayoutManager().onRestoreInstanceState(recyclerViewState);
                } catch (Exception e) {
                    AppLog.logException(e);
                }
            } else {
                ll_nomsgs.setVisibility(View.VISIBLE);
                ll_rooms.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onRushRoom(String status, HKRequestItem requestItem) {
    }

    /**
     * Stored for later refreshes and applied to the current adapter right away when one exists.
     */
    public void setSearchText(CharSequence text) {
        searchText = text;
        if (adapter != null)
            adapter.getFilter().filter(searchText);
    }

    /**
     * Writes the category field, which reaches the adapter only on the next refreshList.
     */
    public void setStatusKey(String category) {
        this.category = category;
    }

    @Override
    public void onStaffMoved(String requestId, int staffId, String staffName) {
    }

    /**
     * Takes effect only on the next refreshList, such as the one in onResume.
     */
    public void setStatus(int status) {
        this.status = status;
    }


    /**
     * itemTouchHelper is read when the drag starts, so it is always the helper from the latest
     * refresh.
     */
    private void startDrag(RecyclerView.ViewHolder viewHolder) {
        itemTouchHelper.startDrag(viewHolder);
    }
}

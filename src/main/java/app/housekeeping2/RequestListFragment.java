/*
 * Lists housekeeping requests read from the local DAO for a property set by the host, and reloads
 * them on every resume. The host activity must implement ActionListener; it receives the request
 * count after each load. Text entered through filterRequests is kept and reapplied to each rebuilt
 * adapter, so a reload does not lose the search. The rush and staff-move callbacks from the
 * adapter do nothing here.
 */
package app.housekeeping2;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.caltebex.android.R;
import com.elrevio.messageboxcore.apis_new.modules.housekeeping.response_models.get_requests.HKRequestItem;
import com.elrevio.messageboxcore.db.db_methods.HousekeepingDao;
import com.elrevio.messageboxcore.preferences.AppPreferences2;

import java.util.ArrayList;

import app.housekeeping.rooms.HousekeepingRequestAdapter;
import ui2.BaseFragment;
import listeners.ActionListener;

public class RequestListFragment extends BaseFragment implements HousekeepingRequestAdapter.RushRoomListener,
        HousekeepingRequestAdapter.StaffMoveListener {

    private HousekeepingRequestAdapter adapter;
    private RecyclerView requestList;
    Context context;
    ActionListener host;
    private LinearLayout contentLayout;
    private ProgressBar progressBar;
    private RelativeLayout emptyLayout;

    String userKey;
    int propertyId;
    /**
     * Holds the unfiltered result of the last load; the count and the empty state are based on it.
     */
    ArrayList requests;
    /**
     * Kept across reloads so loadRequests can reapply it to the new adapter.
     */
    CharSequence filterText = "";
    private final int startPosition = 0;
    private final int endPosition = 0;

    String requestType = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        return inflater.inflate(R.layout.fragment_hk_request_lists, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The host activity must implement ActionListener, or this cast throws ClassCastException.
        context  = requireActivity();
        host = (ActionListener) context;
        userKey = AppPreferences2.getInstance(context).getUserId();
        initViews(view);
    }

    private void initViews(View view) {

        contentLayout = view.findViewById(R.id.ll_outer);
        progressBar = view.findViewById(R.id.progressBar2);
        emptyLayout = view.findViewById(R.id.ll_nomsgs);

        // Content stays hidden behind the progress bar until the first load finishes.
        contentLayout.setVisibility(View.INVISIBLE);
        progressBar.setVisibility(View.VISIBLE);

        requestList = view.findViewById(R.id.lv_inbox);

        TextView noRecordsTv = view.findViewById(R.id.tv_nomsgs);
        noRecordsTv.setText(R.string.no_request);
    }

    @Override
    public void onResume() {
        super.onResume();
        loadRequests();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    public void loadRequests() {

        if (context != null) {

            // Reads the requests for the current property; the property id stays 0 unless
            // setPropertyId was called first.
            requests = HousekeepingDao.getInstance(context).getRequests(6, propertyId);

            // Passes the previous adapter's expanded staff ids to the new one, so expanded groups
            // stay open after a reload; on the first load this is null.
            ArrayList expandedIds = adapter != null ? adapter.getExpandedStaffIds(): null;

            adapter = new HousekeepingRequestAdapter(context, requests, propertyId, requestType, this,
                    this, 3, expandedIds, RequestListFragment::onItemClick);

            requestList.setAdapter(adapter);
            adapter.notifyDataSetChanged();

            // The new adapter starts unfiltered, so any stored text is applied again.
            if (filterText.length() > 0) {
                if (adapter != null) adapter.getFilter().filter(filterText);
            }
            // Reports the size of the unfiltered list, so the count does not change while a search
            // is applied.
            host.onProgress(3, requests.size());

            progressBar.setVisibility(View.INVISIBLE);

            // The empty state follows the unfiltered result, not what the search leaves visible.
            if (!requests.isEmpty()) {
                contentLayout.setVisibility(View.VISIBLE);
                emptyLayout.setVisibility(View.GONE);
            } else {
                emptyLayout.setVisibility(View.VISIBLE);
                contentLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Stores the text for later reloads and applies it at once when an adapter already exists.
     */
    public void filterRequests(CharSequence filterText) {
        this.filterText = filterText;
        if (adapter != null) adapter.getFilter().filter(filterText);
    }

    private static void onItemClick(RecyclerView.ViewHolder holder) {}

    /**
     * Passed to each new adapter, so it takes effect on the next load.
     */
    public void setRequestType(String requestType) {
        this.requestType = requestType;
    }

    @Override
    public void onRushRoom(String action, HKRequestItem room) {}

    @Override
    public void onStaffMoved(String action, int position, String code) {}

    public void setPropertyId(int propertyId) {
        this.propertyId = propertyId;
    }
}

/*
 * Lists the open "Lost And Found" and "LOS" requests for one company location through a supervisor
 * adapter and reports the count to the host activity under key 1. onViewCreated restores the
 * request filter from preferences as JSON, or builds defaults when none is stored, then binds the
 * views. On resume, if the request log DAO has the LOS category, rows are read on the executor and
 * shown on the UI thread. reload and refreshIfDbReady instead query and show on the calling
 * thread. The company location must be set through setCompanyLocationId before a load, since it is
 * the last query argument.
 */
package ui.requests;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.provider.DbUris;
import app.requests.supervisor.SupervisorRequestAdapter;
import app.tasks.TaskRecord;
import app.util.StringUtils;

import com.caltebex.android.R;
import com.elrevio.messageboxcore.db.db_methods.RequestLogDao;
import com.elrevio.messageboxcore.models.RequestFilter;
import com.elrevio.messageboxcore.preferences.AppPreferences2;
import com.google.gson.Gson;

import java.util.ArrayList;

import ui2.BaseFragment;
import listeners.ActionListener;

public class OpenRequestsFragment extends BaseFragment {
    Context context;
    ActionListener host;
    /**
     * Passed to each new SupervisorRequestAdapter; set once in onViewCreated.
     */
    private RequestFilter filter;
    String userId, companyLocationId;
    ArrayList allRequests = new ArrayList<>();
    private LinearLayout contentLayout;
    private ListView listView;
    private ProgressBar progressBar;
    private RelativeLayout emptyLayout;
    String searchText = null;
    private SupervisorRequestAdapter adapter;
    private ArrayList requests;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        context = requireActivity();
        host = (ActionListener) context;
        userId = AppPreferences2.getInstance(context).getUserId();
        filter = new RequestFilter();
        String requestObject = AppPreferences2.getInstance(context).getFilterObject();
        // An empty or null stored string means there is no saved filter, so defaults are
        // initialized; otherwise the parsed JSON object replaces the fresh one entirely.
        if (StringUtils.isEmptyOrNull(requestObject))
            filter.initializeValues(context);
        else
            filter = new Gson()
                    .fromJson(requestObject, RequestFilter.class);
        bindViews(view);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_request_lists, container, false);
    }

    private void bindViews(View topView) {
        contentLayout = topView.findViewById(R.id.ll_outer);
        progressBar = topView.findViewById(R.id.progressBar2);
        emptyLayout = topView.findViewById(R.id.ll_nomsgs);
        listView = topView.findViewById(R.id.lv_inbox);
        listView.setEmptyView(topView.findViewById(R.id.no_result_list));
        TextView noRequest = topView.findViewById(R.id.tv_nomsgs);
        noRequest.setText(R.string.you_do_not_have_logs);
        // Placeholder until the first load; applyAdapter later points this field at the loaded
        // list.
        requests = new ArrayList<>();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Without the LOS category, nothing is queried: the progress bar and content are hidden
        // and only the empty layout shows.
        if (RequestLogDao.getInstance(context).hasLosCategory())
        {
            getExecutor().execute(this::loadRequests);
        } else {
            progressBar.setVisibility(View.INVISIBLE);
            contentLayout.setVisibility(View.INVISIBLE);
            emptyLayout.setVisibility(View.VISIBLE);
        }
    }

    private void loadRequests() {
        // This runs on the executor; the adapter and the views are only touched after the hop back
        // to the UI thread. A fragment left while loading has no activity, and shows nothing.
        ArrayList list = loadOpenRequests();

        Activity activity = getActivity();
        if (activity == null)
            return;
        activity.runOnUiThread(() -> showRequests(list));
    }

    /**
     * Runs on the UI thread with the loaded rows: it sets the adapter, reports the count under key
     * 1, and shows the content or the empty layout depending on whether the list is empty.
     */
    private void showRequests(ArrayList list) {

        applyAdapter(list);
        host.onProgress(1, list.size());
        progressBar.setVisibility(View.INVISIBLE);
        if (list.isEmpty() == false) {
            emptyLayout.setVisibility(View.INVISIBLE);
            contentLayout.setVisibility(View.VISIBLE);
        } else {
            contentLayout.setVisibility(View.INVISIBLE);
            emptyLayout.setVisibility(View.VISIBLE);
        }

    }

    private void applyAdapter(ArrayList list) {
        // The field now refers to the loaded list itself, and a new adapter is built with the
        // saved filter on every load.
        requests = list;
        adapter = new SupervisorRequestAdapter(context, requests, filter);
        listView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    /**
     * Does nothing before onViewCreated has set the context, or when the LOS category is missing;
     * otherwise the query runs on the calling thread.
     */
    public void refreshIfDbReady() {
        if (context != null && RequestLogDao.getInstance(context).hasLosCategory()) {
            refreshList();
        }
    }

    private ArrayList loadOpenRequests()
    {
        ArrayList list = new ArrayList<>();
        allRequests.clear();

        String whereQ = "request_open_close=? AND (dummy_three=? OR dummy_three=?) AND request_companylocationid=?";
        // companyLocationId is the fourth argument and only comes from setCompanyLocationId.
        String[] args = new String[]{"Open","Lost And Found", "LOS", companyLocationId};

        Cursor cursor = context.getContentResolver().query(DbUris.REQUEST_LOG_URI, null, whereQ, args, null);

        if(cursor != null)
        {
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                do {
                    String chat_id = cursor.getString(cursor.getColumnIndexOrThrow("requested_chat_id"));
                    String request_id = cursor.getString(cursor.getColumnIndexOrThrow("request_id"));
                    String title = cursor.getString(cursor.getColumnIndexOrThrow("title"));
                    String dummyFive = cursor.getString(cursor.getColumnIndexOrThrow("dummy_five"));
                    // The accepted user's name is the first and last name joined by one space.
                    String accepted_user = cursor.getString(cursor.getColumnIndexOrThrow("accepted_fname")) + " "
                    + cursor.getString(cursor.getColumnIndex("accepted_lname"));
                    String time = cursor.getString(cursor.getColumnIndexOrThrow("time"));
                    int categoryId = cursor.getInt(cursor.getColumnIndexOrThrow("requested_chat_category_id"));
                    int taskStatus = cursor.getInt(cursor.getColumnIndexOrThrow("request_accepted"));
                    String readUnread = cursor.getString(cursor.getColumnIndexOrThrow("request_read_unread"));
                    String target = cursor.getString(cursor.getColumnIndexOrThrow("chat_target_user_id"));
                    String area_id = cursor.getString(cursor.getColumnIndexOrThrow("area_id"));
                    String area_name = cursor.getString(cursor.getColumnIndexOrThrow("area_name"));
                    String tStatus = "Requests";
                    // Maps the accepted column to a status label: values 0 to 5 have labels, and
                    // any other value keeps "Requests". For example, 2 gives "Requests Completed".
                    if (taskStatus == 0)
                        tStatus = "Requests";
                    else if (taskStatus == 1)
                        tStatus = "Requests Accepted";
                    else if (taskStatus == 2)
                        tStatus = "Requests Completed";
                    else if (taskStatus == 3)
                        tStatus = "Requests Closed";
                    else if (taskStatus == 4)
                        tStatus = "Requests Open";
                    else if (taskStatus == 5)
                        tStatus = "Paused";
                    int priority_id = cursor.getInt(cursor.getColumnIndexOrThrow("priority"));
                    int serviceLevel = cursor.getInt(cursor.getColumnIndexOrThrow("service_time"));
                    int timeLeft = cursor.getInt(cursor.getColumnIndexOrThrow("time_left"));
                    // Also stored as the request type. For example, a "housekeeping" row with
                    // status 0 gets its time left replaced by service_time, while one with status
                    // 1 keeps time_left.
                    String dummyThree = cursor.getString(cursor.getColumnIndexOrThrow("dummy_three"));
                    // housekeeping requests that are not accepted yet show the full service time
                    if (dummyThree.equalsIgnoreCase("housekeeping") && tStatus.equalsIgnoreCase("Requests Accepted") == false)
                        timeLeft = serviceLevel;
                    String serviceId = cursor.getString(cursor.getColumnIndexOrThrow("requested_chat_service_id"));
                    // The status label, not the raw number, goes into the record; priority, time
                    // left, area and type are set afterwards.
                    TaskRecord obj = new TaskRecord(chat_id, request_id, categoryId, title, dummyFive, accepted_user, time,
                            readUnread, tStatus, target);
                    obj.setPriority(priority_id);
                    obj.setTimeLeft(timeLeft);
                    obj.setServiceAreaId(area_id);
                    obj.setServiceAreaName(area_name);
                    obj.setRequestType(dummyThree);
                    obj.setServiceId(serviceId);
                    list.add(obj);
                } while (cursor.moveToNext());
            }
        }
        if (cursor != null)
            cursor.close();

        return list;
    }

    /**
     * Does the same as loadRequests followed by showRequests, but synchronously, so the database
     * query runs on whatever thread calls it.
     */
    private void refreshList() {

        ArrayList list = loadOpenRequests();
        applyAdapter(list);
        host.onProgress(1, list.size());
        progressBar.setVisibility(View.INVISIBLE);
        if (list.isEmpty() == false) {
            emptyLayout.setVisibility(View.INVISIBLE);
            contentLayout.setVisibility(View.VISIBLE);
        } else {
            contentLayout.setVisibility(View.INVISIBLE);
            emptyLayout.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Same guard and synchronous refresh as refreshIfDbReady.
     */
    public void reload() {
        if (context != null && RequestLogDao.getInstance(context).hasLosCategory()) {
            refreshList();
        }
    }

    /**
     * Filtering is delegated to the adapter's own Filter; it is ignored before the first load.
     */
    public void filterRequests(CharSequence filter) {
        if (adapter != null)
            adapter.getFilter().filter(filter);
    }

    public void setCompanyLocationId(String id)
    {
        this.companyLocationId = id;
    }

    public void setSearchText(String text)
    {
        this.searchText = text;
    }


}

/*
 * Shows the closed requests whose type column is "Lost And Found" or "LOS" as a list, and can
 * delete them all. On resume, or when refreshFromDb is called, it asks the request log DAO whether
 * the LOS category exists. Without it, only the empty layout shows. Otherwise the rows are read on
 * the executor, sorted newest first and handed back to the UI thread, which rebuilds the adapter
 * and reports the count to the host activity under key 2. closeAllRequests makes the same hop: the
 * deletes run on the executor, and applyRequests then empties the list on the UI thread. The views
 * must be bound in onViewCreated before any of these paths run.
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

import app.callbacks.ItemChangeListener;
import app.provider.DbUris;
import app.util.DefaultValues;
import adapters.RequestListAdapter3;

import com.caltebex.android.R;
import com.elrevio.messageboxcore.db.db_methods.RequestLogDao;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import ui2.BaseActivity;
import ui2.BaseFragment;
import listeners.ActionListener;
import requests.ClosedRequest2;

public class ClosedRequestsFragment extends BaseFragment implements ItemChangeListener {
    Context context;
    /**
     * The hosting activity, cast in onViewCreated; the cast throws if the activity does not
     * implement ActionListener. Every count this fragment reports goes here.
     */
    ActionListener host;
    private LinearLayout contentLayout;
    private ListView listView;
    private ProgressBar progressBar;
    private RelativeLayout emptyLayout;
    /**
     * Null until the first load finishes, which is why markAdapterLoading and filterList check it;
     * each load replaces it with a new adapter.
     */
    private RequestListAdapter3 adapter;

    /**
     * Backing list for each new adapter. bindViews creates it and showRequests refills it in
     * place, so it must not be used before onViewCreated.
     */
    private List requests;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_request_lists, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshIfDbReady();
    }

    /**
     * Without the LOS category, nothing is queried: the progress bar is hidden and only the empty
     * layout is visible.
     */
    private void refreshIfDbReady() {
        if (RequestLogDao.getInstance(context).hasLosCategory()) {
            refresh();
        } else {
            emptyLayout.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.INVISIBLE);
            contentLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // requireActivity throws if the fragment is not attached, so context is the activity from
        // here on.
        context = requireActivity();
        host = (ActionListener) context;
        bindViews(view);
    }

    private void refresh() {
        // The load runs off the UI thread. The selection below is applied to the adapter from the
        // previous load, or skipped on the first load, because showRequests sets the new adapter
        // later.
        getExecutor().execute(this::loadClosedRequests);

        // restore the previously selected row, if one is remembered
        if (DefaultValues.UNSET_VALUE != -1 && adapter != null) {
            if (adapter.getCount() > DefaultValues.UNSET_VALUE)
                listView.setSelection(DefaultValues.UNSET_VALUE);
        }
    }
    private void loadClosedRequests() {
        List list = queryClosedRequests();
        // Sorting happens on the executor thread before the hop back, so the UI thread only
        // receives the finished order.
        list.sort((Comparator<ClosedRequest2>) ClosedRequestsFragment::compareByTimeDesc);

        Activity activity = getActivity();
        // If the fragment was detached while loading, the result is dropped instead of touching
        // views.
        if (activity == null)
            return;
        activity.runOnUiThread(() -> showRequests(list));
    }

    private List queryClosedRequests() {
        List list = new ArrayList<>();

        // Selects the closed rows of the two request types; deleteClosedRequests uses the same
        // clause and arguments.
        String whereQ = "request_open_close=? AND (dummy_three=? OR dummy_three=?)";
        String[] args = new String[]{"Closed","Lost And Found", "LOS"};
        Cursor cursor = context.getContentResolver().query(DbUris.REQUEST_LOG_URI, null, whereQ, args, null);
        if(cursor != null)
        {
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                do {
                    String chat_id = cursor.getString(cursor.getColumnIndexOrThrow("requested_chat_id"));
                    String request_id = cursor.getString(cursor.getColumnIndexOrThrow("request_id"));
                    String title = cursor.getString(cursor.getColumnIndexOrThrow("title"));
                    String time = cursor.getString(cursor.getColumnIndexOrThrow("time"));
                    int categoryId = cursor.getInt(cursor.getColumnIndexOrThrow("requested_chat_category_id"));
                    int accepted = cursor.getInt(cursor.getColumnIndexOrThrow("request_accepted"));
                    String readUnread = cursor.getString(cursor.getColumnIndexOrThrow("request_read_unread"));
                    String target = cursor.getString(cursor.getColumnIndexOrThrow("chat_target_user_id"));
                    String area_name = cursor.getString(cursor.getColumnIndexOrThrow("area_name"));
                    // The status text is the same localized string for every row, not a column
                    // value.
                    String status = context.getString(R.string.this_req_closed);
                    String dummyThree = cursor.getString(cursor.getColumnIndexOrThrow("dummy_three"));
                    int priority_id = cursor.getInt(cursor.getColumnIndexOrThrow("priority"));
                    String serviceId = cursor.getString(cursor.getColumnIndexOrThrow("requested_chat_service_id"));
                    // The list label passed to each item is the fixed "Requests Closed".
                    ClosedRequest2 obj = new ClosedRequest2(chat_id, request_id, categoryId, title, status, time, readUnread, "Requests Closed", target, dummyThree, priority_id);
                    obj.setAreaName(area_name);
                    obj.setServiceId(serviceId);
                    list.add(obj);
                } while (cursor.moveToNext());
            }
        }
        // A null cursor is not closed, so an empty list is returned.
        if (cursor != null)
            cursor.close();
        return list;
    }

    /**
     * Orders by comparing the time strings in reverse lexical order, so it is newest-first only if
     * the stored format sorts like a timestamp. For example, task "b" and task1 "a" give
     * "a".compareTo("b") < 0, so task comes first.
     */
    private static int compareByTimeDesc(ClosedRequest2 task, ClosedRequest2 task1) {
        String m1 = task.getTime();
        String m2 = task1.getTime();

        int result = 0;
        // A null time sorts after every non-null time, so such rows go to the end of the list.
        if (m1 == null || m2 == null) {
            // With m1 null and m2 "x", the result is 1 - 0 = 1, so task goes after; with both
            // null, 1 - 1 = 0 and the order is left as is.
            result = (m1 == null ? 1 : 0) - (m2 == null ? 1 : 0);
        } else {
            result = m2.compareTo(m1);
        }
        return result;
    }
    private void showRequests(List list) {

        // The same list object is kept, but a new adapter is built below on every load, so filter
        // text applied to the previous adapter is not carried over.
        requests.clear();
        requests.addAll(list);

        adapter = new RequestListAdapter3(context, requests, this, true);
        listView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        progressBar.setVisibility(View.INVISIBLE);
        if (requests.isEmpty() == false) {
            contentLayout.setVisibility(View.VISIBLE);
            emptyLayout.setVisibility(View.GONE);
        } else {
            emptyLayout.setVisibility(View.VISIBLE);
            contentLayout.setVisibility(View.GONE);
        }
        // Key 2 identifies this list to the host; OpenRequestsFragment reports under key 1.
        host.onProgress(2, requests.size());
    }

    private void bindViews(View view) {
        contentLayout = view.findViewById(R.id.ll_outer);
        progressBar = view.findViewById(R.id.progressBar2);
        emptyLayout = view.findViewById(R.id.ll_nomsgs);
        // Until the first load finishes, the content is hidden and the progress bar is shown.
        contentLayout.setVisibility(View.INVISIBLE);
        progressBar.setVisibility(View.VISIBLE);
        TextView noRequest = view.findViewById(R.id.tv_nomsgs);
        noRequest.setText(R.string.you_do_not_have_logs);
        listView = view.findViewById(R.id.lv_inbox);
        listView.setEmptyView(view.findViewById(R.id.no_result_list));
        requests = new ArrayList<>();
        requests.clear();
    }

    /**
     * Puts the current adapter into selection mode and redraws it; it does nothing before the
     * first load has created an adapter.
     */
    public void markAdapterLoading()
    {
        if (adapter != null)
        {
            adapter.setSelectionMode(true);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Runs on the UI thread after the deletes. It hides the progress message shown by
     * closeAllRequests, then shows an empty list and reports zero without querying again.
     */
    private void applyRequests()
    {
        ((BaseActivity) context).hideProgress();
        requests.clear();
        adapter = new RequestListAdapter3(context, requests, this, true);
        listView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        updateListState();
        host.onProgress(2, 0);
    }

    private void deleteClosedRequests()
    {
        String whereQ = "request_open_close=? AND (dummy_three=? OR dummy_three=?)";
        String[] args = new String[]{"Closed","Lost And Found", "LOS"};
        // Each matching request's chat id is used to delete that chat's rows and read-message rows
        // before the request rows themselves are deleted.
        Cursor cursor = context.getContentResolver().query(DbUris.REQUEST_LOG_URI, null, whereQ, args, null);
        if(cursor != null && cursor.getCount() > 0)
        {
            cursor.moveToFirst();
            do {
                String chat_id = cursor.getString(cursor.getColumnIndexOrThrow("requested_chat_id"));
                context.getContentResolver().delete(DbUris.CHAT_URI, "chat_id=?", new String[]{ chat_id });
                context.getContentResolver().delete(DbUris.READ_MESSAGES_URI, "chat_id=?", new String[]{ chat_id });
            } while (cursor.moveToNext());
        }
        if (cursor != null)
            cursor.close();

        // This delete matches only the closed Lost And Found and LOS rows selected above.
        context.getContentResolver().delete(DbUris.REQUEST_LOG_URI, whereQ,
                args);

        // The deletes are already done on the executor; the views are only updated if the fragment
        // is still attached.
        Activity activity = getActivity();
        if (activity == null)
            return;
        activity.runOnUiThread(this::applyRequests);
    }

    /**
     * Shows a blocking progress message, then hands the deletes to the executor; the context must
     * be a BaseActivity, or the cast throws.
     */
    public void closeAllRequests() {
        ((BaseActivity)context).showProgress(getString(R.string.pls_wait));
        getExecutor().execute(this::deleteClosedRequests);

    }

    /**
     * Leaves selection mode and shows the content or the empty layout depending on whether the
     * list is empty. The adapter must already exist, because it is used without a null check.
     */
    public void updateListState()
    {
        adapter.setSelectionMode(false);
        adapter.notifyDataSetChanged();
        if (requests.isEmpty() == false) {
            contentLayout.setVisibility(View.VISIBLE);
            emptyLayout.setVisibility(View.INVISIBLE);
        } else {
            emptyLayout.setVisibility(View.VISIBLE);
            contentLayout.setVisibility(View.INVISIBLE);
        }
        if (host != null && requests != null) {
            host.onProgress(2, requests.size());
        }
    }

    @Override
    public void onItemChanged(String message, int size) {
        if (host != null) {
            host.onProgress(2, size);
            if (size == 0)
            {
                host.onProgress(2, 0);
            }
        }
    }

    /**
     * Public entry point for the same readiness check and load used on resume.
     */
    public void refreshFromDb() {
        refreshIfDbReady();
    }

    /**
     * Filtering is delegated to the adapter's own Filter; it is ignored before the first load.
     */
    public void filterList(CharSequence filter) {
        if (adapter != null)
            adapter.getFilter().filter(filter);
    }
}

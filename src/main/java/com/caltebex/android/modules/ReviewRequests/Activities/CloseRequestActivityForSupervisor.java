/*
 * Lists a supervisor's closed requests, read from the chat content provider, and lets the
 * supervisor delete all of them together with their chat data. Each onResume runs
 * loadClosedRequests, which queries and sorts on a background thread and then rebuilds the adapter
 * on the UI thread; onRequestUpdated lets other code trigger the same reload through the static
 * requestUpdateListener. The right header button toggles a selection mode kept in selectionMode
 * and pushed into the adapter. While that mode is on, the left button asks for confirmation and
 * runs deleteHistory; otherwise it closes the screen. initViews must run before the first load
 * because it creates requestItems and, through setupHeader, the header images that later steps
 * change.
 */
package com.caltebex.android.Modules.ReviewRequests.Activities;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.caltebex.android.Modules.BaseActivities.ActionSheet;
import com.caltebex.android.Modules.BaseActivities.BaseActivity;
import com.caltebex.android.Modules.InternalUser.adapters.RequestListAdapter;
import com.caltebex.android.Modules.InternalUser.models.RequestItem;
import com.caltebex.android.R;
import com.caltebex.android.Utilities.ActionBarBuilder;
import com.caltebex.android.Utilities.AlertHelper;
import com.caltebex.android.Utilities.ThemeHelper;
import com.caltebex.android.interfaces.RequestUpdateListener;
import com.caltebex.android.interfaces.ScreenCallback;
import com.elrevio.messageboxcore.data.ChatProviderContract;
import com.elrevio.messageboxcore.session.SessionManager;
import com.elrevio.messageboxcore.utilities.AnalyticsTracker;
import com.elrevio.messageboxcore.utilities.ListState;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class CloseRequestActivityForSupervisor extends BaseActivity implements RequestUpdateListener, ScreenCallback {
    /**
     * Points at the most recently created instance, assigned in onCreate.
     */
    public static ScreenCallback screenCallback;
    /**
     * Assigned in initViews so that code holding this reference can ask the current instance to
     * reload its list.
     */
    public static RequestUpdateListener requestUpdateListener;
    /**
     * One list instance lasts for the activity's life; loads and deletes clear and refill it, and
     * each new adapter is built on it.
     */
    private List<RequestItem> requestItems;
    private RequestListAdapter adapter;
    private ProgressBar progressBar;
    private LinearLayout outerLayout;
    private RelativeLayout emptyLayout;
    private TextView openTab;
    private TextView closedTab;
    private TextView allTab;
    private ListView listView;
    private Context context;
    private TextView noResultText;
    /**
     * Whether rows show selection state; it is carried into every adapter built by a load and
     * reset by exitSelectionMode.
     */
    private boolean selectionMode = false;
    private ImageView leftImage, rightImage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.inbox_activity);
        context = this;
        screenCallback = this;
        initViews();
    }

    @Override
    protected void onResume() {
        // Reloads on every resume, so changes made on other screens show up when the user returns
        // here.
        setHeaderTitle((TextView) findViewById(R.id.title), getResources().getString(R.string.requests));
        new AnalyticsTracker(this.getApplicationContext()).trackEvent("supervisor_closed_request");
        loadClosedRequests();
        super.onResume();
    }

    private void loadClosedRequests() {

        // The thread-pool executor lets this load run alongside other AsyncTasks instead of
        // queuing behind them on the default serial executor.
        new AsyncTask<String, Void, List<RequestItem>>() {


            @Override
            protected List<RequestItem> doInBackground(String... params) {

                List<RequestItem> requests = queryClosedRequests();

                // Sorting by time, newest first

                Comparator comparator = new Comparator() {

                    @Override
                    public int compare(Object o1, Object o2) {
                        RequestItem item1 = (RequestItem) o1;
                        RequestItem item2 = (RequestItem) o2;
                        return compareItems(item1, item2);
                    }

                    public int compareItems(RequestItem item1, RequestItem item2) {

                        // Parses the stored time strings in the default locale; a string that does
                        // not match this pattern, or a null one, makes parse throw.
                        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
                        String time1 = item1.getTime();
                        String time2 = item2.getTime();
                        try {
                            Date date1 = dateFormat.parse(time1);
                            Date date2 = dateFormat.parse(time2);

                            // Reversed operands give newest first: if item1 is later than item2,
                            // date2.compareTo(date1) is negative and item1 sorts ahead.
                            int comp = date2.compareTo(date1);
                            return comp;
                        } catch (Exception e) {
                            // An unparsable time counts as equal to anything, which can make the
                            // ordering inconsistent.
                            return 0;
                        }
                    }

                };

                // Collections.sort may throw IllegalArgumentException when it detects an
                // inconsistent comparator; the catch then returns the list in whatever order the
                // sort had reached.
                try {
                    Collections.sort(requests, comparator);
                } catch (IllegalArgumentException e) {
                }

                return requests;
            }

            @Override
            protected void onPostExecute(List<RequestItem> result) {

                showRequests(result);
            }

            protected void showRequests(List<RequestItem> result) {

                // Each load builds a fresh adapter, so filter text on the old one is dropped; the
                // current selection mode is carried over.
                requestItems.clear();
                requestItems.addAll(result);
                adapter = new RequestListAdapter(CloseRequestActivityForSupervisor.this, requestItems);
                adapter.setSelectionMode(selectionMode);
                // Shows the right button only when there is something to select.
                setRightButtonVisible(requestItems.size() > 0);

                listView.setAdapter(adapter);

                adapter.notifyDataSetChanged();

                // Hides the spinner that initViews made visible.
                progressBar.setVisibility(View.INVISIBLE);

                // Makes one of the two layouts visible; the empty layout is hidden when items
                // exist.
                if (requestItems.size() > 0) {
                    outerLayout.setVisibility(View.VISIBLE);
                    emptyLayout.setVisibility(View.INVISIBLE);
                } else {
                    emptyLayout.setVisibility(View.VISIBLE);
                }
                super.onPostExecute(result);
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

        // Runs right after the task starts, before it finishes, so this and the scroll restore
        // below see the previous load. On the first resume the list is still empty, so the right
        // button stays hidden until the load completes.
        if (requestItems.size() == 0) {
            // right button is hidden when the page is empty
            setRightButtonVisible(false);
        } else {
            setRightButtonVisible(true);
        }

        // Restores a saved list position only when one is set (not -1) and lies within the current
        // adapter's count; on the first resume the adapter is null, so nothing is restored.
        if (ListState.scrollPosition != -1) {
            if (adapter != null && adapter.getCount() > ListState.scrollPosition) {
                listView.setSelection(ListState.scrollPosition);
            }
        }

        // Closes the screen when no session is active; the load already started still runs to
        // completion.
        if (!SessionManager.getInstance(context).isLoggedIn()) {
            finish();
        }

        applyTheme();
        refreshState();

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    protected void onDestroy() {

        super.onDestroy();
    }

    private List<RequestItem> queryClosedRequests() {

        List<RequestItem> closedItems = new ArrayList<>();
        // Filters by the literal 'Closed' in request_open_close with no sort order; the caller
        // applies the ordering.
        Cursor cursorRequest = getApplicationContext().getContentResolver().query(ChatProviderContract.REQUESTS_URI, null, "request_open_close='Closed'", null, null);
        // The count check guards the do-while, which reads the first row before moving on.
        if (cursorRequest.getCount() > 0) {
            cursorRequest.moveToFirst();
            do {
                String chatId = cursorRequest.getString(cursorRequest.getColumnIndex("requested_chat_id"));
                String requestId = cursorRequest.getString(cursorRequest.getColumnIndex("request_id"));
                String title = cursorRequest.getString(cursorRequest.getColumnIndex("title"));
                String fName = cursorRequest.getString(cursorRequest.getColumnIndex("accepted_fname"));
                String lName = cursorRequest.getString(cursorRequest.getColumnIndex("accepted_lname"));
                String time = cursorRequest.getString(cursorRequest.getColumnIndex("time"));
                int categoryId = cursorRequest.getInt(cursorRequest.getColumnIndex("requested_chat_category_id"));
                int accepted = cursorRequest.getInt(cursorRequest.getColumnIndex("request_accepted"));
                String readUnread = cursorRequest.getString(cursorRequest.getColumnIndex("request_read_unread"));
                // Every item gets the same fixed tag and the same status text from the string
                // resources, whatever the row holds.
                String dummyOne = "Requests Closed";
                String selectedUserId = cursorRequest.getString(cursorRequest.getColumnIndex("chat_target_user_id"));
                String category = cursorRequest.getString(cursorRequest.getColumnIndex("dummy_three"));
                String areaName = cursorRequest.getString(cursorRequest.getColumnIndex("area_name"));
                String requestStatus = getString(R.string.this_req_closed);
                int priority = cursorRequest.getInt(cursorRequest.getColumnIndex("priority"));

                // The constructor argument order differs from the read order: category id comes
                // before title, and priority comes last.
                RequestItem requestItem = new RequestItem(chatId, requestId, categoryId, title, requestStatus, time, readUnread, dummyOne, selectedUserId, category, priority);
                requestItem.setAreaName(areaName);
                closedItems.add(requestItem);
            }
            while (cursorRequest.moveToNext());
        }

        cursorRequest.close();

        return closedItems;

    }

    private void initViews() {
        setupHeader();
        outerLayout = (LinearLayout) findViewById(R.id.ll_outer);
        progressBar = (ProgressBar) findViewById(R.id.progressBar2);
        emptyLayout = (RelativeLayout) findViewById(R.id.ll_nomsgs);
        // The list starts hidden and the spinner showing until showRequests delivers the first
        // result.
        outerLayout.setVisibility(View.INVISIBLE);
        progressBar.setVisibility(View.VISIBLE);
        TextView noItemTextView = (TextView) findViewById(R.id.tv_nomsgs);
        noItemTextView.setText(R.string.no_saved_closed_task);
        listView = (ListView) findViewById(R.id.lv_inbox);
        noResultText = (TextView) findViewById(R.id.no_result_text);
        LinearLayout filter_box = (LinearLayout) findViewById(R.id.filterBox);
        // The filter box is hidden, yet its watcher still forwards any typed text to the current
        // adapter's filter.
        filter_box.setVisibility(View.GONE);
        EditText filterEditText = (EditText) findViewById(R.id.filter);
        filterEditText.addTextChangedListener(new TextWatcher() {

            public void afterTextChanged(Editable s) {

            }

            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {

            }

            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                if (adapter != null) {
                    adapter.getFilter().filter(s);
                }

            }
        });
        // Must exist before onResume's loadClosedRequests reads its size.
        requestItems = new ArrayList<>();
        requestItems.clear();
        requestUpdateListener = this;
        // The floating button opens ActionSheet without closing this screen.
        findViewById(R.id.fab).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(CloseRequestActivityForSupervisor.this, ActionSheet.class);
                startActivity(i);
            }
        });
    }


    @Override
    public void onRequestUpdated(String chatId, String msg) {
        // Loads on the UI thread because the method touches views right after starting its task;
        // chatId and msg are not used, and the whole list is reloaded.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                loadClosedRequests();
            }
        });
    }


    private void setupHeader() {
        findViewById(R.id.lv_request_header).setVisibility(View.VISIBLE);
        openTab = (TextView) findViewById(R.id.tv_open);
        closedTab = (TextView) findViewById(R.id.tv_closed);
        allTab = (TextView) findViewById(R.id.tv_all);
        // Marks the closed tab as the current one; only the open tab gets a click listener here.
        closedTab.setSelected(true);
        openTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Swaps to the open list and finishes this one, with no transition animation, so
                // the switch looks like a tab change.
                Intent i = new Intent(CloseRequestActivityForSupervisor.this, OpenRequestActivityForSupervisor.class);
                startActivity(i);
                finish();
                overridePendingTransition(0, 0);
            }
        });

        leftImage = (ImageView) findViewById(R.id.leftImage);
        rightImage = (ImageView) findViewById(R.id.rightImage);
        rightImage.setImageResource(R.drawable.ic_edit_new);
        findViewById(R.id.rightFrame).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Leaving selection mode restores the back and edit icons; entering it turns the
                // left button into a trash button, and enterSelectionMode swaps the right icon.
                if (selectionMode) {
                    exitSelectionMode();
                    leftImage.setImageResource(R.drawable.back);
                    rightImage.setImageResource(R.drawable.ic_edit_new);
                } else {
                    leftImage.setImageResource(R.drawable.trash);
                    enterSelectionMode();
                }

            }
        });
        findViewById(R.id.leftFrame).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // In selection mode the left button deletes every closed request, not only the
                // chosen rows, once the user confirms; the negative callback does nothing.
                if (selectionMode) {
                    String msg = context.getResources().getString(R.string.delete_history);
                    AlertHelper.getInstance(context).showConfirmDialog(msg, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            deleteHistory();
                        }
                    }, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    });
                } else {
                    finish();
                    overridePendingTransition(0, 0);
                }
            }
        });
        ActionBarBuilder.create(this, 11).show();
    }

    private void deleteHistory() {
        // Runs on the default serial executor, showing a progress dialog before the work and
        // hiding it afterwards.
        new AsyncTask<String, Void, String>() {

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                showProgressDialog(getString(R.string.pls_wait));
            }

            @Override
            protected String doInBackground(String... strings) {

                String chatId;

                // Chat ids come from the request rows, so each chat's messages and details are
                // removed before the request rows themselves are deleted below; doing it the other
                // way round would leave no rows to read the ids from.
                Cursor cursorRequest = getApplicationContext().getContentResolver().query(ChatProviderContract.REQUESTS_URI, null, "request_open_close='Closed'", null, null);
                if (cursorRequest.getCount() > 0) {
                    cursorRequest.moveToFirst();
                    do {
                        chatId = cursorRequest.getString(cursorRequest.getColumnIndex("requested_chat_id"));

                        Cursor cursor = getApplicationContext().getContentResolver().query(ChatProviderContract.CHAT_MESSAGES_URI, null, "chat_id=?", new String[]{chatId}, null);

                        context.getContentResolver().delete(ChatProviderContract.CHAT_MESSAGES_URI, "chat_id=?", new String[]{chatId});
                        context.getContentResolver().delete(ChatProviderContract.CHAT_DETAILS_URI, "chat_id=?", new String[]{chatId});
                        cursor.close();

                    } while (cursorRequest.moveToNext());

                }
                cursorRequest.close();

                // delete the closed requests themselves
                context.getContentResolver().delete(ChatProviderContract.REQUESTS_URI, "request_open_close='Closed'", null);

                // The returned value only passes through onPostExecute to onDeleteDone, which does
                // not read it.
                return " ";
            }

            @Override
            protected void onPostExecute(String s) {
                onDeleteDone(s);
                super.onPostExecute(s);
            }

            protected void onDeleteDone(String result) {
                hideProgressDialog();
                // Installs an empty adapter instead of reloading from the provider, since every
                // closed row has just been deleted.
                requestItems.clear();
                adapter = new RequestListAdapter(CloseRequestActivityForSupervisor.this, requestItems);
                listView.setAdapter(adapter);

                adapter.notifyDataSetChanged();
                // With the list now empty, exitSelectionMode shows the empty layout and resets the
                // left icon to back.
                exitSelectionMode();
                rightImage.setVisibility(View.GONE);
                applyTheme();

            }

        }.execute();


    }

    /**
     * Expects adapter to be set, so it is reached only after a load or a delete has built one.
     */
    public void exitSelectionMode() {
        selectionMode = false;
        rightImage.setImageResource(R.drawable.ic_edit_new);
        adapter.setSelectionMode(selectionMode);
        adapter.notifyDataSetChanged();

        // Decides again which layout to show, since leaving selection mode is also how the screen
        // settles after a delete.
        if (requestItems.size() > 0) {
            outerLayout.setVisibility(View.VISIBLE);
            emptyLayout.setVisibility(View.INVISIBLE);

        } else {
            leftImage.setImageResource(R.drawable.back);
            emptyLayout.setVisibility(View.VISIBLE);
            outerLayout.setVisibility(View.INVISIBLE);
        }
    }

    private void enterSelectionMode() {
        selectionMode = true;
        // The right icon changes to show that the button now ends selection mode.
        rightImage.setImageResource(R.drawable.create);
        adapter.setSelectionMode(selectionMode);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void applyTheme() {

        ThemeHelper.applyTheme(this);

    }

    @Override
    public void onScreenUpdate() {

    }

    /**
     * Uses GONE rather than INVISIBLE, so the hidden button takes no header space.
     */
    public void setRightButtonVisible(Boolean visible) {
        if (visible) {
            rightImage.setVisibility(View.VISIBLE);
        } else {
            rightImage.setVisibility(View.GONE);
        }
    }

}

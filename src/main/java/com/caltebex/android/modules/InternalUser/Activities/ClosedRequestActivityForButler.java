/*
 * Shows the requests whose open/close column is 'Closed', read from the chat content provider,
 * sorted newest first, and lets the user delete all of them together with their chats. onCreate
 * stores this instance in two static fields and builds the views. Each onResume and each
 * onRequestsUpdated call reruns loadClosedRequests. That method queries and sorts on a background
 * thread, then on the UI thread refills the shared requests list, builds a new adapter and
 * switches between the list and the empty-state layout. The right header button toggles edit mode.
 * In edit mode the left button confirms and runs deleteClosedRequests; otherwise it closes the
 * screen.
 */
package com.caltebex.android.Modules.InternalUser.Activities;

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
import com.elrevio.messageboxcore.database.ChatProviderContract;
import com.elrevio.messageboxcore.session.SessionManager;
import com.elrevio.messageboxcore.utilities.ListState;
import com.elrevio.messageboxcore.utilities.AnalyticsTracker;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class ClosedRequestActivityForButler extends BaseActivity implements RequestUpdateListener, ScreenCallback {

    /**
     * Holds the most recently created instance so other code can signal request changes. onDestroy
     * clears it only if it still points at this instance, so a newer instance's registration
     * survives an older one being destroyed.
     */
    public static RequestUpdateListener callbackInstance;

    public static ScreenCallback screenCallbackInstance;

    private ListView requestList;

    private Context context;

    /**
     * Backing list handed to every adapter this class builds. Loads and deletes change it in
     * place, so the adapter and this class share one list object.
     */
    private List<RequestItem> requests;

    private RequestListAdapter adapter;

    private LinearLayout outerLayout;

    private RelativeLayout emptyLayout;

    private ProgressBar progressBar;

    private TextView openTab;

    private TextView closedTab;

    private TextView allTab;

    private ImageView leftButton;

    private ImageView rightButton;

    /**
     * Read each time a new adapter is built, so a reload keeps the current edit mode.
     */
    private boolean editMode = false;

    private TextView noResultText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.inbox_activity);
        context = this;
        screenCallbackInstance = this;
        callbackInstance = this;
        // Runs before the first onResume, so requests, the views and the header exist when the
        // first load posts its result.
        initViews();
    }

    @Override
    protected void onResume() {
        TextView titleText = (TextView) findViewById(R.id.title);
        setScreenTitle(titleText, getResources().getString(R.string.requests));
        new AnalyticsTracker(getApplicationContext()).trackScreen("butler_closed_request");
        // Reloads on every resume so the list shows changes made while the screen was hidden.
        loadClosedRequests();
        super.onResume();
    }

    private void loadClosedRequests() {
        // THREAD_POOL_EXECUTOR lets this load run alongside other AsyncTasks instead of queuing on
        // the default serial executor.
        new AsyncTask<String, Void, List<RequestItem>>() {

            @Override
            protected List<RequestItem> doInBackground(String... params) {
                List<RequestItem> requests = queryClosedRequests();
                // newest requests first
                Collections.sort(requests, new Comparator() {

                    @Override
                    public int compare(Object lhs, Object rhs)
                    {
                        return compareItems((RequestItem) lhs, (RequestItem) rhs);
                    }

                    public int compareItems(RequestItem o1, RequestItem o2) {
                        // Times are parsed with the pattern yyyy-MM-dd HH:mm:ss in the device
                        // locale and compared as Dates rather than as strings.
                        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault() );


                        String obj1 = o1.getTime();
                        String obj2 = o2.getTime();

                            try {


                                Date date1 = formatter.parse(obj1);
                                Date date2 = formatter.parse(obj2);
                                // The arguments are reversed to give newest first: if o1 is one
                                // hour earlier than o2, date2.compareTo(date1) is positive, so o1
                                // sorts after o2.
                                return date2.compareTo(date1);
                            } catch (Exception e) {
                                // A null or unparseable time makes the pair compare as equal
                                // rather than failing the sort.
                                return 0;
                            }
                    }


                });
                return requests;
            }

            @Override
            protected void onPostExecute(List<RequestItem> result) {
                onLoaded(result);
            }

            protected void onLoaded(List<RequestItem> result) {

                // Clears and refills the existing list instead of replacing it, so members holding
                // the same reference see the new rows.
                requests.clear();
                requests.addAll(result);

                // A fresh adapter is built on every load, and the current editMode flag is
                // reapplied to it.
                adapter = new RequestListAdapter(ClosedRequestActivityForButler.this, requests);
                adapter.setEditMode(editMode);

                requestList.setAdapter(adapter);
                adapter.notifyDataSetChanged();
                // Restores the scroll position kept in ListState. -1 means no saved position, and
                // the count check skips positions past the end: a saved position of 5 with 3 rows
                // is ignored.
                if (ListState.selectedPosition != -1 && adapter.getCount() > ListState.selectedPosition) {
                    requestList.setSelection(ListState.selectedPosition);
                }
                progressBar.setVisibility(View.INVISIBLE);


                // In the empty case outerLayout is left as it was, which on the first load is the
                // INVISIBLE state set in initViews.
                if (requests.size() > 0) {
                    outerLayout.setVisibility(View.VISIBLE);
                    emptyLayout.setVisibility(View.INVISIBLE);
                } else {
                    emptyLayout.setVisibility(View.VISIBLE);
                }
                // With no rows the edit button is made INVISIBLE, so it keeps its place in the
                // header.
                if(requests.size() == 0) {
                    setRightButtonVisible(false);
                } else {
                    setRightButtonVisible(true);
                }

                super.onPostExecute(result);
            }

        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        // If the session is not logged in the screen finishes. The load task has already been
        // started by this point.
        if (!SessionManager.getInstance(context).isLoggedIn()) {
            finish();
        }
        applyTheme();
        onScreenRefreshed();
    }

    @Override
    public void onBackPressed() {

        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // Each static field is cleared only if it still refers to this instance.
        if (screenCallbackInstance == this) {
            screenCallbackInstance = null;
        }
        if (callbackInstance == this) {
            callbackInstance = null;
        }
        super.onDestroy();
    }

    private List<RequestItem> queryClosedRequests() {
        List<RequestItem> items = new ArrayList<>();
        // The selection keeps only rows whose request_open_close column equals 'Closed'.
        final Cursor cursor = getApplicationContext().getContentResolver().query(ChatProviderContract.REQUESTS_URI, null, "request_open_close='Closed'", null, null);
        // An empty cursor yields an empty list. moveToFirst is needed because the do-while body
        // reads the current row before its first move.
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            int status;
            do {
                String room_id = cursor.getString(cursor.getColumnIndex("requested_chat_id"));
                String request_id = cursor.getString(cursor.getColumnIndex("request_id"));
                String title = cursor.getString(cursor.getColumnIndex("title"));
                String description = cursor.getString(cursor.getColumnIndex("description"));
                String time = cursor.getString(cursor.getColumnIndex("time"));
                int category_id = cursor.getInt(cursor.getColumnIndex("requested_chat_category_id"));
                status = cursor.getInt(cursor.getColumnIndex("request_accepted"));
                String read_unread = cursor.getString(cursor.getColumnIndex("request_read_unread"));
                String butler_id = cursor.getString(cursor.getColumnIndex("chat_target_user_id"));
                // The name and image values come from columns named request_dummy_one and
                // request_dummy_two. The name is set after construction because the constructor
                // takes no parameter for it.
                String butler_name = cursor.getString(cursor.getColumnIndex("request_dummy_one"));
                String butler_img = cursor.getString(cursor.getColumnIndex("request_dummy_two"));
                int priority = cursor.getInt(cursor.getColumnIndex("priority"));

                String callingStatus;
                // Maps the request_accepted integer to a label: 0 gives "Requests", 1 "Requests
                // Accepted", 2 "Requests Completed", 3 "Requests Closed", and any other value also
                // gives "Requests".
                switch (status) {

                    case 0:
                        callingStatus = "Requests";
                        break;
                    case 1:
                        callingStatus = "Requests Accepted";
                        break;
                    case 2:
                        callingStatus = "Requests Completed";
                        break;
                    case 3:
                        callingStatus = "Requests Closed";
                        break;
                    default:
                        callingStatus = "Requests";
                        break;
                }
                RequestItem requestItem = new RequestItem(room_id, request_id, category_id, title, description, time, read_unread, callingStatus, butler_id, butler_img, priority);
                requestItem.setDummyOne(butler_name);

                items.add(requestItem);


            } while (cursor.moveToNext());
        }
        cursor.close();
        return items;
    }

    private void initViews() {
        initHeader();

        outerLayout = (LinearLayout) findViewById(R.id.ll_outer);
        progressBar = (ProgressBar) findViewById(R.id.progressBar2);
        emptyLayout = (RelativeLayout) findViewById(R.id.ll_nomsgs);
        // The list stays hidden and the progress bar shows until the first load's result is
        // posted.
        outerLayout.setVisibility(View.INVISIBLE);
        progressBar.setVisibility(View.VISIBLE);
        TextView emptyText = (TextView) findViewById(R.id.tv_nomsgs);
        emptyText.setText(R.string.no_saved_closed_task);

        requestList = (ListView) findViewById(R.id.lv_inbox);

        noResultText = (TextView) findViewById(R.id.no_result_text);
        LinearLayout filterBox = (LinearLayout) findViewById(R.id.filterBox);
        // The filter box is hidden, but its watcher is still attached. Any text passed to it goes
        // to the adapter's Filter; the null check covers typing before the first load has built an
        // adapter.
        filterBox.setVisibility(View.GONE);

        EditText filter = (EditText) findViewById(R.id.filter);
        filter.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (adapter != null) {
                    adapter.getFilter().filter(s);

                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Created here so the list exists before any load or delete result uses it.
        requests = new ArrayList<>();
        requests.clear();
        ImageView fab = (ImageView) findViewById(R.id.fab);
        // The floating button opens ActionSheet on top of this screen.
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent home = new Intent(ClosedRequestActivityForButler.this, ActionSheet.class);
                startActivity(home);

            }
        });
    }

    @Override
    public void onRequestsUpdated(String request_id, String status) {
        // Callers may invoke this off the UI thread, so the reload is posted to the UI thread
        // before its AsyncTask is started. The request id and status are ignored, and the whole
        // list is reloaded.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                loadClosedRequests();

            }
        });

        }

    @Override
    public void onRefreshComplete() {
    }

    private void initHeader() {
        findViewById(R.id.lv_request_header).setVisibility(View.VISIBLE);


        openTab = (TextView) findViewById(R.id.tv_open);
        closedTab = (TextView) findViewById(R.id.tv_closed);

        allTab = (TextView) findViewById(R.id.tv_all);

        // Marks the closed tab as the current one in the header.
        closedTab.setSelected(true);

        openTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Replaces this screen with OpenRequestActivity. finish and
                // overridePendingTransition(0, 0) make the switch look like a tab change, with no
                // animation and no back-stack entry.
                Intent home = new Intent(ClosedRequestActivityForButler.this, OpenRequestActivity.class);

                startActivity(home);
                finish();
                overridePendingTransition(0, 0);
            }
        });


        leftButton = (ImageView) findViewById(R.id.leftImage);
        rightButton = (ImageView) findViewById(R.id.rightImage);
        rightButton.setImageResource(R.drawable.ic_edit_new);
        findViewById(R.id.rightFrame).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaving edit mode restores the back and edit icons. Entering it turns the left
                // button into a trash icon, and enterEditMode swaps the right icon.
                if (editMode) {
                    resetToNormalMode();
                    leftButton.setImageResource(R.drawable.back);
                    rightButton.setImageResource(R.drawable.ic_edit_new);
                } else {
                    leftButton.setImageResource(R.drawable.trash);
                    enterEditMode();
                }
            }
        });

        // in edit mode the left button deletes all closed requests after confirmation
        findViewById(R.id.leftFrame).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (editMode) {
                    String title = context.getResources().getString(R.string.delete_history);
                    AlertHelper alertHelper = AlertHelper.getInstance(context);

                    // The first listener runs the delete on confirmation. The second one does
                    // nothing, so cancelling leaves edit mode on.
                    alertHelper.showConfirmDialog(title, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            deleteClosedRequests();
                        }
                    }, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                        }
                    });
                } else {
                    // Outside edit mode the left button acts as back.
                    finish();
                }
            }
        });

        ActionBarBuilder.create(this, 10)
                .build();


    }

    private void deleteClosedRequests() {
        new AsyncTask<String, Void, String>() {

            @Override
            protected String doInBackground(String... params) {
                // For each closed request, first deletes the messages and chat info rows that
                // share its requested_chat_id. The closed request rows are deleted only after the
                // loop, because they are what supply the chat ids.
                Cursor cursor = getApplicationContext().getContentResolver().query(ChatProviderContract.REQUESTS_URI, null, "request_open_close='Closed'", null, null);
                if (cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    do {
                        String room_id = cursor.getString(cursor.getColumnIndex("requested_chat_id"));
                        String[] chatArgs = new String[]{room_id};
                        Cursor cursor_msgs = getApplicationContext().getContentResolver().query(ChatProviderContract.MESSAGES_URI, null, "chat_id=?", chatArgs, null);
                        context.getContentResolver().delete(ChatProviderContract.MESSAGES_URI, "chat_id=?", chatArgs);
                        context.getContentResolver().delete(ChatProviderContract.CHAT_INFO_URI, "chat_id=?", chatArgs);
                        cursor_msgs.close();
                    } while (cursor.moveToNext());
                }
                cursor.close();
                // Removes every request row that matches the same 'Closed' selection that was read
                // above.
                context.getContentResolver().delete(ChatProviderContract.REQUESTS_URI, "request_open_close='Closed'", null);
                // The result string is not used by onDeleteComplete beyond passing it to the super
                // call.
                return " ";
            }

            protected void onPreExecute() {
                super.onPreExecute();
                // A blocking progress dialog stays up until onDeleteComplete hides it.
                showProgressDialog(getString(R.string.pls_wait));
            }

            @Override
            protected void onPostExecute(String result) {
                onDeleteComplete(result);
            }

            protected void onDeleteComplete(String result) {
                hideProgressDialog();
                // After the delete the list is cleared and a new adapter is built on it, so the
                // screen empties without a reload.
                requests.clear();
                adapter = new RequestListAdapter(ClosedRequestActivityForButler.this , requests);
                requestList.setAdapter(adapter);
                adapter.notifyDataSetChanged();
                resetToNormalMode();
                // requests was just cleared, so the edit button becomes GONE here.
                // resetToNormalMode above has already shown the empty-state layout.
                if (requests.size() > 0)
                    findViewById(R.id.rightImage).setVisibility(View.VISIBLE);
                else
                    findViewById(R.id.rightImage).setVisibility(View.GONE);

                leftButton.setImageResource(R.drawable.back);
                applyTheme();
                super.onPostExecute(result);
            }

        }.execute();
    }

    /**
     * The edit toggle can reach this before the first load has set an adapter; the load then
     * builds one with edit mode off.
     */
    public void resetToNormalMode() {
        editMode = false;
        rightButton.setImageResource(R.drawable.ic_edit_new);
        leftButton.setImageResource(R.drawable.back);
        if (adapter != null) {
            adapter.setEditMode(editMode);
            adapter.notifyDataSetChanged();
        }
        if (requests.size() > 0) {
            outerLayout.setVisibility(View.VISIBLE);
            emptyLayout.setVisibility(View.INVISIBLE);
        } else {
            // When empty, the edit button becomes GONE here, whereas a load with no rows makes it
            // INVISIBLE.
            rightButton.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.VISIBLE);
            outerLayout.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * If no load has set an adapter yet, the edit mode flag is applied when the load builds one.
     */
    private void enterEditMode() {
        editMode = true;
        // The adapter's edit mode is flipped in place, and notifyDataSetChanged redraws its rows
        // in the new mode.
        rightButton.setImageResource(R.drawable.create);
        if (adapter != null) {
            adapter.setEditMode(editMode);
            adapter.notifyDataSetChanged();
        }
    }


    @Override
    public void applyTheme() {
        ThemeHelper.applyTheme(this);
    }


	public void setRightButtonVisible(Boolean open) {
		// The Boolean is unboxed here, so callers must pass a non-null value. false makes the
		// button INVISIBLE, which keeps its layout space.
		if (open) {
			rightButton.setVisibility(View.VISIBLE);
		} else {
			rightButton.setVisibility(View.INVISIBLE);
		}
	}

}

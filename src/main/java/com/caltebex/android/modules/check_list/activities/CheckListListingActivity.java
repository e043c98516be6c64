package com.caltebex.android.modules.check_list.activities;

import android.content.ContentValues;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.caltebex.android.R;
import com.caltebex.android.modules.check_list.ChecklistItemsLoader;
import com.caltebex.android.modules.check_list.FilterBottomSheet;
import com.caltebex.android.modules.check_list.RequestStatusChecker;
import com.elrevio.messageboxcore.apis_new.modules.checklist.checklist_items.ChecklistItemsResponse;
import com.elrevio.messageboxcore.checklist.CheckListItem;
import com.elrevio.messageboxcore.db.db_methods.ChecklistDbManager;
import com.google.gson.Gson;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import app.api.ApiListener;
import app.chat.mention.DialogHelper2;
import app.checklist.api.ChecklistService;
import app.checklist2.CheckListAdapter;
import app.util.AppLog;
import app.util.NetworkUtils;
import ui2.BaseActivity;

/**
 * The items of one checklist of a request (opened from the request actions, the checklist
 * scanner, the supervisor chat and the housekeeping details with "requestid" and "checkListId").
 * Items are read from the local checklist table; a checklist not stored yet is downloaded first.
 * A tap on a row marks the item done, the skip icon marks it not done, a thumb-options item's
 * "view more" shows its options to choose from, and Submit sends every item's status as one
 * checklist transaction.
 */
public class CheckListListingActivity extends BaseActivity implements ApiListener,
        CheckListAdapter.CheckListListener, ChecklistItemsLoader.ChecklistLoadListener, FilterBottomSheet.FilterCallback {

    static final int CODE_GET_CHECKLIST = 507;
    static final int CODE_SUBMIT_CHECKLIST = 508;

    Context context;
    String requestId;
    String checklistId;
    String chatId;
    String userType;
    String filter = "All";
    boolean downloadTried;

    RecyclerView recyclerView;
    TextView titleView;
    TextView progressView;
    TextView emptyView;
    CheckListAdapter adapter;
    List<CheckListItem> items = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_check_list_listing);
        context = this;
        requestId = getIntent().getStringExtra("requestid");
        checklistId = getIntent().getStringExtra("checkListId");
        chatId = getIntent().getStringExtra("chatID");
        userType = getIntent().getStringExtra("type");

        titleView = findViewById(R.id.title);
        progressView = findViewById(R.id.tv_checklist_progress);
        emptyView = findViewById(R.id.tv_no_items);
        recyclerView = findViewById(R.id.rv_check_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        findViewById(R.id.leftFrame).setOnClickListener(v -> finish());
        findViewById(R.id.rightFrame).setOnClickListener(this::onFilterClicked);
        findViewById(R.id.tv_submit_checklist).setOnClickListener(this::onSubmitClicked);
        // a closed request's checklist is only shown
        if (requestId != null && RequestStatusChecker.getInstance(context).isRequestClosed(requestId)) {
            findViewById(R.id.tv_submit_checklist).setVisibility(View.GONE);
        }
        loadItems();
    }

    private void loadItems() {
        new ChecklistItemsLoader(context, requestId, checklistId, filter, this).execute();
    }

    @Override
    public void onItemsLoaded(int total, String checklistName, List<CheckListItem> checkListItems) {
        if (isFinishing()) return;
        if ((checkListItems == null || checkListItems.isEmpty()) && "All".equals(filter) && !downloadTried) {
            downloadChecklist();
            return;
        }
        items = checkListItems != null ? checkListItems : new ArrayList<>();
        if (checklistName != null) titleView.setText(checklistName);
        List<CheckListItem> shown = new ArrayList<>();
        int done = 0;
        for (CheckListItem item : items) {
            if (item.isVisible()) shown.add(item);
            if (!item.isHeader() && item.getStatus() == 1) done++;
        }
        progressView.setText(String.format(getString(R.string.checklist_progress), done, total));
        emptyView.setVisibility(shown.isEmpty() ? View.VISIBLE : View.GONE);
        adapter = new CheckListAdapter(context, shown, this);
        recyclerView.setAdapter(adapter);
    }

    private void downloadChecklist() {
        downloadTried = true;
        if (NetworkUtils.getInstance(context).isConnected()) {
            showProgress(getString(R.string.pls_wait));
            ChecklistService.getInstance(context).requestChecklist(CODE_GET_CHECKLIST, requestId, checklistId, null, this);
        } else {
            DialogHelper2.create(context).showPlainMessage(getString(R.string.internet_not_available));
        }
    }

    private void onFilterClicked(View view) {
        new FilterBottomSheet(context, filter, this).show(getSupportFragmentManager(), "checklist_filter");
    }

    @Override
    public void onApply(String type, String status) {
        filter = type;
        loadItems();
    }

    @Override
    public void onReset() {
        filter = "All";
        loadItems();
    }

    // a tap on the row marks the item done; a thumb-options item's "view more" shows or hides its
    // options instead, a tap on its row hides them and its thumb-down shows them
    @Override
    public void onItemClick(int position, CheckListItem item) {
        if (isThumbOptions(item)) setExpanded(item, !item.isExpanded());
        else setItemStatus(item, 1);
    }

    @Override
    public void onItemCollapse(int position, CheckListItem item) {
        if (isThumbOptions(item)) setExpanded(item, false);
        else setItemStatus(item, 1);
    }

    @Override
    public void onItemExpand(int position, CheckListItem item) {
        if (isThumbOptions(item)) setExpanded(item, true);
        else setItemStatus(item, 0);
    }

    private static boolean isThumbOptions(CheckListItem item) {
        return item.getChecklistItemOptionId() == null && "thumb-options".equalsIgnoreCase(item.getCheckListItemType());
    }

    // the item and its option rows share the detail id, as the loader reads them
    private void setExpanded(CheckListItem item, boolean expanded) {
        for (CheckListItem row : items) {
            if (item.getDetailId().equals(row.getDetailId())) row.setExpanded(expanded);
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onItemChecked(int position, CheckListItem item, boolean checked) {
        setItemStatus(item, checked ? 1 : 0);
    }

    private void setItemStatus(CheckListItem item, int status) {
        if (item == null) return;
        ContentValues cv = new ContentValues();
        cv.put("item_status", status);
        ChecklistDbManager.getInstance(context).updateChecklistItemValues(requestId, item.getDetailId(), item.getChecklistItemOptionId(), cv);
        loadItems();
    }

    private void onSubmitClicked(View view) {
        for (CheckListItem item : items) {
            if (item.getMandatoryStatus() == 1 && item.getStatus() != 1) {
                DialogHelper2.create(context).showPlainMessage(getString(R.string.complete_mandatory_items));
                return;
            }
        }
        if (!NetworkUtils.getInstance(context).isConnected()) {
            DialogHelper2.create(context).showPlainMessage(getString(R.string.internet_not_available));
            return;
        }
        JSONObject body = new JSONObject();
        try {
            body.put("requestId", requestId);
            body.put("checklistId", checklistId);
            JSONArray array = new JSONArray();
            for (CheckListItem item : items) {
                // a section header repeats its first item
                if (item.isHeader()) continue;
                JSONObject entry = new JSONObject();
                entry.put("checklistItemId", item.getDetailId());
                entry.put("checklistItemOptionId", item.getChecklistItemOptionId() == null ? JSONObject.NULL : item.getChecklistItemOptionId());
                entry.put("status", item.getStatus());
                entry.put("inputValue", item.getInputValue() == null ? "" : item.getInputValue());
                array.put(entry);
            }
            body.put("items", array);
        } catch (JSONException e) {
            AppLog.logException(e);
        }
        showProgress(getString(R.string.pls_wait));
        ChecklistService.getInstance(context).postChecklistTransaction(CODE_SUBMIT_CHECKLIST, body, this);
    }

    @Override
    public void onResponse(int requestCode, JSONObject requestBody, JSONObject response) {
        hideProgress();
        if (requestCode == CODE_GET_CHECKLIST) {
            ChecklistItemsResponse res = new Gson().fromJson(response.toString(), ChecklistItemsResponse.class);
            if (res != null && "success".equalsIgnoreCase(res.getStatus()) && res.getResult() != null) {
                ChecklistDbManager.getInstance(context).saveChecklist(res.getResult().getData(), chatId, requestId);
                loadItems();
            } else {
                DialogHelper2.create(context).showPlainMessage(getString(R.string.failed));
            }
        } else if (requestCode == CODE_SUBMIT_CHECKLIST) {
            if ("success".equalsIgnoreCase(response.optString("status"))) {
                ContentValues cv = new ContentValues();
                cv.put("complete_status", 1);
                getContentResolver().update(app.provider.DbUris.CHECKLISTS, cv, "req_id=? AND checklist_id=?", new String[]{requestId, checklistId});
                DialogHelper2.create(context).showImportantMessage(getString(R.string.checklist_submitted));
            } else {
                DialogHelper2.create(context).showPlainMessage(getString(R.string.failed));
            }
        }
    }

    @Override
    public void onNetworkError(int requestCode, JSONObject requestBody) {
        hideProgress();
        DialogHelper2.create(context).showPlainMessage(getString(R.string.check_network_connection));
    }

    @Override
    public void onErrorResponse(int requestCode, JSONObject requestBody, int statusCode, String message) {
        hideProgress();
        DialogHelper2.create(context).showPlainMessage(getString(R.string.server_error));
    }

    @Override
    public void onAuthError(int requestCode, JSONObject requestBody, int statusCode, String message) {
        hideProgress();
    }

    @Override
    public void onTimeout(int requestCode, JSONObject requestBody) {
        hideProgress();
        DialogHelper2.create(context).showPlainMessage(getString(R.string.time_out_error));
    }
}

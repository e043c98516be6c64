/*
 * Lets the user search quotation items for a location, pick items through AddQuotationActivity,
 * adjust their quantities and hand the chosen list back to the caller. addedItems is the shared
 * state: it is seeded from the ADDED_QUOTATIONS extra, shown by addedAdapter, passed as ids to
 * each search adapter, replaced by results from AddQuotationActivity, and returned as
 * ADDED_QUOTATIONS on back or done. At start, and when the field is empty, items for the location
 * are requested; typing sends a search request and also filters the current search adapter
 * locally. Both kinds of reply reach onResponse, which builds the search adapter and caches
 * frequently searched items for refreshList.
 */
package com.caltebex.android.modules.quotation.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.caltebex.android.R;
import com.elrevio.messageboxcore.apis_new.modules.quotation.models.QuotationItem;
import com.elrevio.messageboxcore.apis_new.modules.quotation.quotation_search_response.SearchResponse;
import com.google.gson.Gson;

import app.api.ApiListener;

import app.chat.mention.DialogHelper2;

import app.quotation.api.QuotationApi;

import app.quotation.listener.QuotationItemListener;

import app.quotation.ui.QuotationItemAdapter;
import app.quotation.ui.QuotationSearchAdapter;

import app.util.AppLog;

import java.util.ArrayList;

import org.json.JSONObject;

import ui2.BaseActivity;

public class SearchQuotationActivity extends BaseActivity implements
        ApiListener, QuotationItemListener {

    Context context;

    ApiListener callback;
    private EditText searchField;
    ArrayList<QuotationItem> addedItems;
    ArrayList frequentlySearched;
    QuotationItemAdapter addedAdapter;
    QuotationSearchAdapter searchAdapter;
    QuotationItemListener listener;
    TextView totalView;
    ProgressBar progressBar;
    private ImageView clearButton;
    String locationId;
    String requestId;
    /**
     * addRequestCode identifies AddQuotationActivity results in onActivityResult; the other two
     * tag API requests for onResponse.
     */
    final int searchRequestCode = 61, filterRequestCode = 62, addRequestCode = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quotation_search);
        context = this;
        callback = this;
        listener = this;
        // Starts empty so the loops and showAddedItems work when no ADDED_QUOTATIONS extra is
        // passed; readIntentExtras may replace it.
        addedItems = new ArrayList<>();
        readIntentExtras();
        setupSearchField();
        bindClickListeners();
        showAddedItems();
        // The first request for location items runs without showing the progress bar; its reply
        // fills frequentlySearched.
        QuotationApi.getInstance(context).getQuotationItemsByLocation(filterRequestCode, locationId, null, callback);
    }

    // Shows the cached frequently searched items, or requests them when none are cached
    private void refreshList(boolean fromApi) {
        // With fromApi true neither branch acts, because onResponse passes true after caching the
        // items and builds the adapter itself. With false and an empty cache a new request is
        // sent, and its reply fills the cache.
        if (frequentlySearched == null || frequentlySearched.isEmpty()) {
            if (!fromApi) {
                showProgress();
                QuotationApi.getInstance(context).getQuotationItemsByLocation(filterRequestCode, locationId, null, callback);
            }
        } else {
            if (!fromApi) {
                RecyclerView rv = findViewById(R.id.quotation_search_list);
                rv.setLayoutManager(new LinearLayoutManager(context));
                // The ids of items already added are given to each new search adapter so it works
                // with the current selection.
                ArrayList<String> ids = collectItemIds();
                searchAdapter = new QuotationSearchAdapter(context,
                        frequentlySearched, false, ids, listener);
                rv.setAdapter(searchAdapter);
            }
        }
    }

    /**
     * Sums quantity times cost per unit; for example 3 at 2.5 plus 1 at 10 gives 17.5, shown as
     * "17.5".
     */
    private void updateTotal() {
        float total = 0;
        for (QuotationItem item : addedItems) {
            total = total + (item.getQuantity() * item.getCostPerUnit());
        }
        totalView.setText(total + "");
    }

    private void clearSearchAdapter() {
        // The guard is needed because no search adapter exists until the first reply or cached
        // list is shown.
        if (searchAdapter != null) {
            searchAdapter.clearItems();
            searchAdapter.notifyDataSetChanged();
        }
    }

    private ArrayList<String> collectItemIds() {
        ArrayList<String> ids = new ArrayList<>();
        for (QuotationItem item : addedItems) {
            ids.add(item.getId());
        }
        return ids;
    }

    private void readIntentExtras() {
        requestId = getIntent().getStringExtra("REQUEST_ID");
        locationId = getIntent().getStringExtra("REQUEST_LOCATION_ID");
        if (getIntent().hasExtra("ADDED_QUOTATIONS")) {
            // Unchecked cast: the caller must pass an ArrayList of QuotationItem under this key.
            addedItems = (ArrayList<QuotationItem>) getIntent().getSerializableExtra("ADDED_QUOTATIONS");
        }
    }

    private void bindClickListeners() {
        findViewById(R.id.leftFrame).setOnClickListener(this::onDoneClicked);
    }

    private void setupSearchField() {
        setToolbarTitle(findViewById(R.id.title),
                getResources().getString(R.string.add_quotation_title));
        findViewById(R.id.rightFrame).setVisibility(View.GONE);
        progressBar = findViewById(R.id.pb_horizontal);
        totalView = findViewById(R.id.tv_total);
        searchField = findViewById(R.id.filter);
        searchField.setVisibility(View.VISIBLE);
        clearButton = findViewById(R.id.iv_clear);

        // Focusing an empty field shows the cached frequent items, or requests them if none are
        // cached.
        searchField.setOnFocusChangeListener(this::onFocusChanged);
        searchField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                try {
                    // Every keystroke toggles the clear button, filters the current adapter
                    // locally, and then either shows cached items for empty text or sends a new
                    // search. Each reply that arrives replaces the adapter, so the last reply
                    // processed decides what is shown.
                    if (s != null && s.length() > 0)
                        clearButton.setVisibility(View.VISIBLE);
                    else
                        clearButton.setVisibility(View.GONE);
                    if (searchAdapter != null)
                        searchAdapter.getFilter().filter(s);
                    if (s != null && s.length() == 0) {
                        refreshList(false);
                    } else {
                        showProgress();
                        QuotationApi.getInstance(context).searchQuotationItems(searchRequestCode,
                                locationId, null, s.toString(), callback);
                    }
                } catch (Exception e) {
                    AppLog.logException(e);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        clearButton.setOnClickListener(this::onClearClicked);
    }

    private void showAddedItems() {
        // With no items yet, the added list adapter is first built in onActivityResult.
        if (!addedItems.isEmpty()) {
            setupAddedAdapter();
            updateTotal();
        }
    }

    private boolean containsItem(QuotationItem item) {
        for (QuotationItem itm : addedItems) {
            // Ids are compared ignoring case, the same rule used by every other id match in this
            // class.
            if (itm.getId().equalsIgnoreCase(item.getId()))
                return true;
        }
        return false;
    }

    private void onDoneClicked(View view) {
        // Returns the current selection as RESULT_OK, the same result that onBackPressed produces.
        hideKeyboard();
        Intent i = new Intent();
        i.putExtra("ADDED_QUOTATIONS", addedItems);
        setResult(Activity.RESULT_OK, i);
        finish();
    }

    private void onFocusChanged(View view, boolean b) {
        if (b && searchField.getText().length() == 0) {
            refreshList(false);
        }
    }

    private void onClearClicked(View view) {
        // Setting empty text fires onTextChanged, which hides the clear button and shows the
        // cached list.
        searchField.setText("");
    }

    private void setupAddedAdapter() {
        RecyclerView rv = findViewById(R.id.quotation_list);
        rv.setLayoutManager(new LinearLayoutManager(this));
        addedAdapter = new QuotationItemAdapter(context, addedItems, false, listener);
        rv.setAdapter(addedAdapter);
    }

    @Override
    public void onResponse(int requestCode, JSONObject requestParameter, JSONObject result) {
        hideProgress();
        // Location and search replies share one response type, so both are handled here.
        if (requestCode == filterRequestCode || requestCode == searchRequestCode) {
            SearchResponse searchResponse = new Gson().fromJson(result.toString(), SearchResponse.class);
            if (searchResponse.getStatus().equalsIgnoreCase("success")) {
                RecyclerView rv = findViewById(R.id.quotation_search_list);
                rv.setLayoutManager(new LinearLayoutManager(this));
                ArrayList<String> ids = collectItemIds();
                // Search results take priority over frequent items. When only frequent items
                // arrive, an adapter for them is set on the view below.
                if (searchResponse.getResult().getData().getQuotation() != null) {
                    searchAdapter = new QuotationSearchAdapter(context,
                            searchResponse.getResult().getData().getQuotation(), false, ids, listener);
                } else if (searchResponse.getResult().getData().getFrequentlySearch() != null) {
                    frequentlySearched = searchResponse.getResult().getData().getFrequentlySearch();
                    hideProgress();
                    refreshList(true);
                    searchAdapter = new QuotationSearchAdapter(context,
                            frequentlySearched, false, ids, listener);
                }
                // If the reply has neither list, the previous search adapter, possibly null, is
                // set again.
                rv.setAdapter(searchAdapter);
            }
        }
    }

    @Override
    public void onNetworkError(int requestCode, JSONObject requestParameter) {
        // Hides both the loader and the progress bar shown for searches.
        hideLoader();
        hideProgress();
        DialogHelper2.create(context).showPlainMessage(getResources().getString(R.string.network_failure_msg));
    }


    @Override
    public void onErrorResponse(int requestCode, JSONObject requestParameter, int status, String message) {
        // Auth errors only hide the indicators; the other error types also show a message.
        hideLoader();
        hideProgress();
        DialogHelper2.create(context).showMessage(getResources().getString(R.string.server_error));
    }

    @Override
    public void onAuthError(int requestCode, JSONObject requestParameter, int status, String message) {
        hideLoader();
        hideProgress();
    }

    @Override
    public void onTimeout(int requestCode, JSONObject requestParameter) {
        hideLoader();
        hideProgress();
        DialogHelper2.create(context).showMessage(getResources().getString(R.string.time_out_error));
    }

    @Override
    public void onItemAdded(QuotationItem quotationItem) {
        // Increments the quantity of every added item whose id matches; the passed object may be a
        // different instance, so the match is by id.
        for (QuotationItem item : addedItems) {
            if (item.getId().equalsIgnoreCase(quotationItem.getId())) {
                int count = item.getQuantity();
                count++;
                item.setQuantity(count);
            }
        }
        addedAdapter.notifyDataSetChanged();
        updateTotal();
    }

    @Override
    public void onItemDeleted(QuotationItem quotationItem) {
        // Opens AddQuotationActivity for a new item unless the item is null or already added. The
        // item goes as JSON and the current list goes with it, and the result arrives in
        // onActivityResult.
        if (quotationItem == null || containsItem(quotationItem)) return;
        searchField.clearFocus();
        String item = new Gson().toJson(quotationItem);
        Intent i = new Intent(SearchQuotationActivity.this, AddQuotationActivity.class);
        i.putExtra("QUOTATION_ITEM", item);
        i.putExtra("ADDED_QUOTATIONS", addedItems);
        startActivityForResult(i, addRequestCode);
    }

    @Override
    public void onItemUpdated(QuotationItem quotationItem) {
        if (quotationItem.getImages() == null || quotationItem.getImages().isEmpty()) return;
        Intent i = new Intent(SearchQuotationActivity.this, QuotationImagePreview.class);
        i.putExtra("IMAGES_LOCAL", quotationItem.getImages());
        startActivity(i);
    }

    @Override
    public void onItemChecked(QuotationItem quotationItem) {
        // Opens AddQuotationActivity in edit mode under the same request code, so its result
        // replaces the list in the same way.
        String item = new Gson().toJson(quotationItem);
        Intent i = new Intent(SearchQuotationActivity.this, AddQuotationActivity.class);
        i.putExtra("EDIT_QUOTATION_ITEM", item);
        i.putExtra("ADDED_QUOTATIONS", addedItems);
        startActivityForResult(i, addRequestCode);
    }

    @Override
    public void onItemOpened(QuotationItem quotationItem) {
        // Decrements the quantity of every added item with a matching id, then redraws the list
        // and the total.
        for (QuotationItem item : addedItems) {
            if (item.getId().equalsIgnoreCase(quotationItem.getId())) {
                int count = item.getQuantity();
                count--;
                item.setQuantity(count);
            }
        }
        addedAdapter.notifyDataSetChanged();
        updateTotal();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == addRequestCode) {
            if (resultCode == Activity.RESULT_OK) {
                if (data != null) {
                    // The returned list replaces addedItems and is null if the extra is missing,
                    // which is why a new list is created below.
                    addedItems = (ArrayList<QuotationItem>) data.getSerializableExtra("ADDED_QUOTATIONS");
                    ArrayList images = (ArrayList) data.getSerializableExtra("QUOTATION_IMAGES");
                    if (data.hasExtra("QUOTATION_ITEM")) {
                        QuotationItem addedItem = new Gson().fromJson(data.getStringExtra("QUOTATION_ITEM"), QuotationItem.class);
                        addedItem.setImages(images);
                        if (addedItems == null)
                            addedItems = new ArrayList<>();
                        // Matching entries are collected first and removed afterwards, since
                        // removing while iterating an ArrayList throws. For example [A(2), B(1)]
                        // with a returned A(5) becomes [B(1), A(5)], so the edited item moves to
                        // the end.
                        ArrayList<QuotationItem> duplicates = new ArrayList<>();
                        for (QuotationItem item : addedItems) {
                            if (item.getId().equalsIgnoreCase(addedItem.getId()))
                                duplicates.add(item);
                        }
                        for (QuotationItem item : duplicates) {
                            addedItems.remove(item);
                        }
                        addedItems.add(addedItem);
                    }
                    // The adapter is rebuilt because addedItems may now be a new list object.
                    setupAddedAdapter();
                    updateTotal();
                    clearSearchAdapter();
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back returns the selection with RESULT_OK, just as the done button does.
        Intent i = new Intent();
        i.putExtra("ADDED_QUOTATIONS", addedItems);
        setResult(Activity.RESULT_OK, i);
        finish();
        super.onBackPressed();
    }

    /**
     * This horizontal bar is separate from the BaseActivity loader; the error callbacks hide both.
     */
    public void showProgress() {
        progressBar.setVisibility(View.VISIBLE);
    }

    public void hideProgress() {
        progressBar.setVisibility(View.GONE);
    }
}

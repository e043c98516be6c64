/*
 * Lets the user edit the materials attached to one request. On create it loads the materials
 * already attached (request code 592) into selectedItems, which quotationAdapter displays. Typing
 * in the search field queries inventory at locationId (code 591) and fills searchResults, which
 * searchAdapter displays. Picking a result moves it into selectedItems, the increment and
 * decrement callbacks adjust each item's quantity and in-stock, and the update button posts every
 * selected item (code 545), saves the reply as a chat message and then closes. All replies return
 * through this activity's ApiListener methods, which branch on those request codes, and the
 * visibility of searchResultLayout decides whether back closes the search or the screen.
 */
package com.caltebex.android.modules.update_material;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.api.ApiListener;
import app.api.requests.WorkflowApiClient;
import app.chat.ChatMessage;
import app.chat.ChatMessageWriter;
import app.chat.mention.DialogHelper2;
import app.material.adapters.MaterialActionListener;
import app.material.adapters.MaterialAdapter;
import app.material.adapters.MaterialSearchAdapter;
import app.product.ApiResponse;
import app.product.ProductItem;
import app.util.AppLog;
import app.util.Base64Utils;

import inventory.StockMaterial;
import inventory.MaterialResponse;

import com.caltebex.android.R;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.gson.Gson;

import submit.SubmitResponse;

import java.util.ArrayList;

import ui2.BaseActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import requests.ServiceRequestApi;

public class MaterialSearchActivity extends BaseActivity implements ApiListener, MaterialActionListener {

    Context context;
    private EditText searchInput;
    RelativeLayout searchResultLayout;
    RecyclerView searchResultList;
    RecyclerView quotationList;
    ProgressBar progressBar;
    /**
     * Holds the ProductItem rows shown by the search list. onResponse may replace this reference
     * with the server's own list, which is why a new search adapter is built after every reply
     * instead of only notifying the old one.
     */
    ArrayList searchResults;
    /**
     * Holds the StockMaterial rows shown by quotationAdapter. This code only clears and refills it
     * in place and notifies the adapter after each change, so it stays the list the adapter was
     * built with.
     */
    ArrayList selectedItems;
    MaterialAdapter quotationAdapter;
    MaterialSearchAdapter searchAdapter;
    private ImageView clearButton;
    TextView noResultText;
    String locationId;
    /**
     * requestCallback and itemListener both point at this activity (set in onCreate), so API
     * replies and adapter row actions come back to the methods below.
     */
    ApiListener requestCallback;
    MaterialActionListener itemListener;
    // set when the search text is cleared programmatically, so the next text change is ignored
    boolean skipTextChange;
    final int mode = 1;
    String requestId,chatId;

    ShimmerFrameLayout shimmerContainer;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }

    @Override
    public void onBackPressed() {
        if (searchResultLayout.getVisibility() == View.VISIBLE) {
            resetSearch();
        } else {
            finish();
            super.onBackPressed();
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_material_search);
        context = this;
        requestCallback = this;
        itemListener = this;
        selectedItems = new ArrayList();
        searchResults = new ArrayList<>();
        readIntentExtras();
        searchResultLayout = (RelativeLayout) findViewById(R.id.ll_search_result);

        initViews();
        bindClickListeners();
        initAdapters();

        WorkflowApiClient.getInstance(context).getRequestMaterial(592, null, requestId, requestCallback);
    }

    private void onBackClick(View view) {
        finish();
    }

    private void onClearClick(View view) {
        resetSearch();
    }

    /**
     * Hides the keyboard, then behaves like the back button.
     */
    private void onLeftFrameClick(View view) {
        hideKeyboard();
        if (searchResultLayout.getVisibility() == View.VISIBLE) {
            resetSearch();
        } else {
            finish();
        }
    }

    private void onUpdateClick(View view) {
        submitInventory();
    }

    /**
     * Focusing an empty search field opens the panel and its close frame.
     * updateSearchResults(false) re-shows any earlier results, or clears the list when there are
     * none.
     */
    private void onFilterFocusChange(View view, boolean hasFocus) {
        if (hasFocus && searchInput.getText().length() == 0) {
            searchResultLayout.setVisibility(View.VISIBLE);
            findViewById(R.id.rightFrame).setVisibility(View.VISIBLE);
            updateSearchResults(false);
        }
    }

    /**
     * Setting the text to "" without skipTextChange runs the watcher's empty-text branch, so the
     * panel stays open while the results, the no-result text and the progress bar are cleared.
     */
    private void onClearSearchClick(View view) {
        searchInput.setText("");
        noResultText.setVisibility(View.GONE);
        searchResults.clear();

        if (searchAdapter != null) {
            searchAdapter.notifyDataSetChanged();
        }
        hideProgress();
    }

    // stores the server's reply locally as a chat message
    private void sendChatMessage(String messageId, String response) {
        ChatMessage chatMessage = new ChatMessage();

        chatMessage.setChatId(chatId);
        chatMessage.setMessageId(messageId);
        chatMessage.setChatMessage(response);
        chatMessage.setFromOrMe(1);
        chatMessage.setButlerOrCustomer(0);
        chatMessage.setSerialNo(1);
        chatMessage.setRead(true);
        chatMessage.setSendStatus(1);
        chatMessage.setMetadataFlag(0);

        ChatMessageWriter.getInstance(context).insertMessage(chatMessage);
    }

    private void setupQuotationAdapter() {
        quotationAdapter = new MaterialAdapter(context, selectedItems, itemListener);
        quotationList.setAdapter(quotationAdapter);
    }

    /**
     * With results present and filtered false, a new adapter without the selected-id list is
     * attached to quotation_search_list, the same view as searchResultList. With filtered true and
     * results present, nothing changes. With no results, the list is emptied and the no-result
     * text and progress bar are hidden.
     */
    private void updateSearchResults(boolean filtered) {
        if (searchResults != null && !searchResults.isEmpty()) {
            if (!filtered) {
                RecyclerView searchList = (RecyclerView) findViewById(R.id.quotation_search_list);
                searchList.setLayoutManager(new LinearLayoutManager(context));
                searchAdapter = new MaterialSearchAdapter(context, searchResults, false, null, itemListener);
                searchList.setAdapter(searchAdapter);
            }
        } else {
            noResultText.setVisibility(View.GONE);
            searchResults.clear();

            if (searchAdapter != null) {
                searchAdapter.notifyDataSetChanged();
            }
            hideProgress();
        }
    }

    /**
     * Builds
     * {"metaData":{"inventory":[{"productId","productQuantity","productCost","stockOutId"?},
     * ...]}} from selectedItems. An item whose put throws is logged and left out, and nothing is
     * sent when the selection or the built array is empty. The progress dialog opened here is
     * dismissed by onResponse or by whichever error callback fires.
     */
    private void submitInventory() {
        if (!selectedItems.isEmpty()) {
            JSONArray inventoryArray = new JSONArray();

            for (StockMaterial item : (ArrayList<StockMaterial>) selectedItems) {
                JSONObject inventoryData = new JSONObject();
                try {
                    inventoryData.put("productId", item.getProductId());
                    inventoryData.put("productQuantity", item.getQuantity());
                    inventoryData.put("productCost", item.getUnitPrice());

                    // stockOutId is written only when the item has one.
                    if (item.getStockOutId() != null) {
                        inventoryData.put("stockOutId", item.getStockOutId());
                    }

                    inventoryArray.put(inventoryData);
                } catch (JSONException ex) {
                    AppLog.logException(ex);
                }
            }

            if (inventoryArray.length() > 0) {
                JSONObject inventoryObject = new JSONObject();
                JSONObject payload = new JSONObject();
                try {
                    inventoryObject.put("inventory", inventoryArray);
                    payload.put("metaData", inventoryObject);

                    showProgressDialog();
                    ServiceRequestApi.create(context).deleteServiceRequest(requestId, 545, payload, requestCallback);
                } catch (JSONException ex) {
                    AppLog.logException(ex);
                }
            }
        }
    }

    /**
     * Gathers the ids of the selected items. onResponse uses them to drop search rows that are
     * already selected and hands them to the search adapter.
     */
    private ArrayList collectProductIds() {
        ArrayList productIds = new ArrayList();

        for (StockMaterial item : (ArrayList<StockMaterial>) selectedItems) {
            productIds.add(item.getProductId());
        }
        return productIds;
    }


    /**
     * Missing extras leave these fields null.
     */
    private void readIntentExtras() {
        requestId = getIntent().getStringExtra("REQUEST_ID");
        locationId = getIntent().getStringExtra("LOCATION_ID");
        chatId = getIntent().getStringExtra("CHAT_ID");
    }


    /**
     * skipTextChange must be set before setText("") so that the watcher consumes the flag and only
     * hides the clear button. Without it, the watcher's else branch would make the panel that was
     * just hidden visible again.
     */
    private void resetSearch() {
        skipTextChange = true;
        searchResultLayout.setVisibility(View.GONE);
        searchResults.clear();

        findViewById(R.id.rightFrame).setVisibility(View.GONE);
        searchInput.setText("");
    }


    private void bindClickListeners() {
        // rightFrame, which is visible only while the search panel is open, closes the search
        // rather than submitting.
        findViewById(R.id.rightFrame).setOnClickListener((view) -> onClearClick(view));
        findViewById(R.id.leftFrame).setOnClickListener((view) -> onLeftFrameClick(view));
        findViewById(R.id.update_material).setOnClickListener((view) -> onUpdateClick(view));
    }

    private void initViews() {
        setToolbarTitle((TextView) findViewById(R.id.title), getResources().getString(R.string.update_materials));
        ((ImageView) findViewById(R.id.rightImage)).setImageResource(R.drawable.ic_icn_tick);
        // The frame starts hidden and is shown only when the search opens.
        findViewById(R.id.rightFrame).setVisibility(View.GONE);

        searchResultList = (RecyclerView) findViewById(R.id.quotation_search_list);
        searchResultList.setLayoutManager(new LinearLayoutManager(this));
        progressBar = (ProgressBar) findViewById(R.id.pb_horizontal);
        quotationList = (RecyclerView) findViewById(R.id.quotation_list);
        quotationList.setLayoutManager(new LinearLayoutManager(this));

        shimmerContainer = findViewById(R.id.shimmer_view_container);
        noResultText = (TextView) findViewById(R.id.tv_no_result);
        searchInput = (EditText) findViewById(R.id.filter);
        searchInput.setVisibility(View.VISIBLE);
        clearButton = (ImageView) findViewById(R.id.iv_clear);

        searchInput.setOnFocusChangeListener((view, hasFocus) -> {
            onFilterFocusChange(view, hasFocus);
        });

        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                try {
                    if (skipTextChange) {
                        skipTextChange = false;
                        clearButton.setVisibility(View.GONE);
                    } else {
                        searchResultLayout.setVisibility(View.VISIBLE);
                        findViewById(R.id.rightFrame).setVisibility(View.VISIBLE);

                        if (s != null && s.length() > 0) {
                            clearButton.setVisibility(View.VISIBLE);

                            if (searchAdapter != null) {
                                searchAdapter.getFilter().filter(s);
                            }
                            showProgress();

                            if (s.length() == 0) {
                                updateSearchResults(false);
                            } else {
                                noResultText.setVisibility(View.GONE);
                                WorkflowApiClient.getInstance(context).getInventory(591, null, locationId, s.toString(), requestCallback);
                            }
                        } else {
                            // Emptied text clears the results but leaves the panel open.
                            noResultText.setVisibility(View.GONE);
                            clearButton.setVisibility(View.GONE);
                            searchResults.clear();

                            if (searchAdapter != null) {
                                searchAdapter.notifyDataSetChanged();
                            }
                            hideProgress();
                        }
                    }
                } catch (Exception e) {
                    AppLog.logException(e);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        clearButton.setOnClickListener((view) -> onClearSearchClick(view));
    }

    private void initAdapters() {
        setupQuotationAdapter();
    }

    /**
     * Ids are compared case-insensitively, so "a1" and "A1" count as the same product;
     * onItemSelected uses this to block a second copy of one product.
     */
    private boolean containsProduct(ProductItem productItem) {
        for (StockMaterial item : (ArrayList<StockMaterial>) selectedItems) {
            if (item.getProductId().equalsIgnoreCase(productItem.getProductId())) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onResponse(int requestId, JSONObject requestObject, JSONObject response) {
        hideProgress();

        if (requestId == 591) {
            ApiResponse apiResponse = new Gson().fromJson(response.toString(), ApiResponse.class);

            if (apiResponse != null && apiResponse.getStatus().equalsIgnoreCase("success")) {
                searchResults.clear();
                ArrayList productIds = collectProductIds();

                // A success with null data shows the no-result text at once.
                if (apiResponse.getResult().getData() == null) {
                    noResultText.setVisibility(View.VISIBLE);

                    if (searchResults != null) {
                        searchResults.clear();
                    }
                } else if (!productIds.isEmpty()) {
                    // skip products that are already selected
                    for (ProductItem item : (ArrayList<ProductItem>) apiResponse.getResult().getData()) {
                        if (!productIds.contains(item.getProductId()))
                            searchResults.add(item);
                    }
                } else {
                    // With nothing selected, the server's list itself becomes searchResults.
                    searchResults = apiResponse.getResult().getData();
                }

                // If the field was emptied while the query was in flight, the reply's rows are
                // dropped so that no results appear under an empty field.
                if (searchInput.getText().length() == 0 && searchResults != null) {
                    searchResults.clear();
                }

                if (searchResults != null) {
                    if (searchResults.isEmpty()) {
                        if (searchInput.getText().length() > 0)
                            noResultText.setVisibility(View.VISIBLE);
                        else
                            noResultText.setVisibility(View.GONE);
                    }
                    // A fresh adapter carrying the selected ids replaces the old one on every
                    // successful search reply.
                    searchAdapter = new MaterialSearchAdapter(context, searchResults, false, productIds, itemListener);
                }
                searchResultList.setAdapter(searchAdapter);
            }
        } else if (requestId == 545) {
            // On success the reply is saved as a chat message. The result's message is passed as
            // the message id, and the image, Base64-encoded when present, is passed as the text.
            // The OK button of the confirmation then finishes the activity through onBackClick.
            SubmitResponse response1 = new Gson().fromJson(response.toString(), SubmitResponse.class);

            if (response1 != null && response1.getStatus().equalsIgnoreCase("success")) {
                if (response1.getResult().getImage() == null) {
                    sendChatMessage(response1.getResult().getMessage(), response1.getResult().getImage());
                } else {
                    sendChatMessage(response1.getResult().getMessage(), Base64Utils.encodeBase64(response1.getResult().getImage()));
                }
                dismissProgressDialog();
                DialogHelper2.create(context).showImportantMessageWithOk(getResources().getString(R.string.updated_sucess), (v) -> onBackClick(v));
            } else {
                dismissProgressDialog();
                DialogHelper2.create(context).showMessage(getResources().getString(R.string.server_error));
            }
        } else if (requestId == 592) {
            // The 592 reply replaces the whole selection with the server's materials. The shimmer
            // is hidden whether or not the status was success.
            dismissProgressDialog();
            MaterialResponse listResponse = new Gson().fromJson(response.toString(), MaterialResponse.class);

            if (listResponse != null && listResponse.getStatus().equalsIgnoreCase("success")) {
                selectedItems.clear();
                selectedItems.addAll(listResponse.getResult().getMaterialData());
                quotationAdapter.notifyDataSetChanged();
            }
            hideShimmer();
        }
    }

    @Override
    public void onNetworkError(int requestId, JSONObject requestObject) {
        dismissProgressDialog();

        if (requestId == 591) {
            hideProgress();
        }
        DialogHelper2.create(context).showPlainMessage(getResources().getString(R.string.network_failure_msg));
    }

    @Override
    public void onErrorResponse(int requestId, JSONObject requestObject, int errorCode, String response) {
        dismissProgressDialog();

        if (requestId == 591) {
            hideProgress();
        }
        DialogHelper2.create(context).showMessage(getResources().getString(R.string.server_error));
    }

    @Override
    public void onAuthError(int requestId, JSONObject requestObject, int errorCode, String response) {
        dismissProgressDialog();

        if (requestId == 591) {
            hideProgress();
        }
    }

    @Override
    public void onTimeout(int requestId, JSONObject requestObject) {
        dismissProgressDialog();

        if (requestId == 591) {
            hideProgress();
        }
        DialogHelper2.create(context).showMessage(getResources().getString(R.string.time_out_error));
    }

    @Override
    public void onItemSelected(ProductItem item) {
        if (item != null && !containsProduct(item)) {
            searchInput.clearFocus();

            int quantity = item.getInStock() > 0 ? 1 : 0;
            StockMaterial inventoryItem = new StockMaterial(item.getProductId(), quantity, item.getDescription(), item.getInStock() - quantity);
            selectedItems.add(inventoryItem);

            for (ProductItem listItem : (ArrayList<ProductItem>) searchResults) {
                if (listItem.getProductId().equalsIgnoreCase(item.getProductId())) {
                    searchResults.remove(listItem);
                    // Leaving the loop right after remove is required, because continuing an
                    // enhanced for over a list modified this way would throw
                    // ConcurrentModificationException.
                    break;
                }
            }

            if (quotationAdapter != null) {
                quotationAdapter.notifyDataSetChanged();
            }

            if (searchAdapter != null) {
                searchAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onIncrement(StockMaterial item) {
        for (StockMaterial inventoryItem : (ArrayList<StockMaterial>) selectedItems) {
            if (inventoryItem.getProductId().equalsIgnoreCase(item.getProductId())) {
                inventoryItem.setQuantity(inventoryItem.getQuantity() + 1);
                inventoryItem.setInStock(inventoryItem.getInStock() - 1);
            }
        }
        quotationAdapter.notifyDataSetChanged();
    }

    @Override
    public void onDecrement(StockMaterial item) {
        for (StockMaterial inventoryItem : (ArrayList<StockMaterial>) selectedItems) {
            if (inventoryItem.getProductId().equalsIgnoreCase(item.getProductId())) {
                inventoryItem.setQuantity(inventoryItem.getQuantity() - 1);
                inventoryItem.setInStock(inventoryItem.getInStock() + 1);
            }
        }
        quotationAdapter.notifyDataSetChanged();
    }

    public void showProgress() {
        progressBar.setVisibility(View.VISIBLE);
    }

    public void hideProgress() {
        // The null check lets error and reply paths call this safely even if the bar was never
        // found.
        if (progressBar != null)
            progressBar.setVisibility(View.GONE);
    }


    /**
     * Called after the materials load reply; stops the placeholder animation and removes the
     * container.
     */
    public void hideShimmer() {
        if (shimmerContainer != null) {
            shimmerContainer.stopShimmer();
            shimmerContainer.setVisibility(View.GONE);
        }
    }
}

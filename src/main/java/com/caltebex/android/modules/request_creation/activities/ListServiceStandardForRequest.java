/*
 * Lets the user pick a service standard and returns it to the caller. The standards belong either
 * to one category or, when categoryId is "-1", to all categories loaded for the location and
 * label. onCreate reads the extras, builds the views and the search box, then loads the items
 * synchronously from MessageBoxStore and preselects the one whose id was passed in. Done puts the
 * selected item in the result intent; for "-1" it adds category details matched against the loaded
 * categories.
 */
package com.caltebex.android.modules.request_creation.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import app.adapter3.ServiceStandardAdapter;
import app.background.MessageBoxStore;
import app.chat.mention.DialogHelper2;
import app.util.AppLog;

import com.caltebex.android.R;
import com.caltebex.android.modules.schedule_request.activities.CreateScheduleRequestActivity;
import com.elrevio.messageboxcore.db.model.ServiceStandardItem;

import java.util.ArrayList;
import java.util.HashSet;

import com.elrevio.messageboxcore.db.model.CategoryItem;

public class ListServiceStandardForRequest extends ui2.BaseActivity {
    private Context context;
    private ListView listView;
    private EditText filterEditText;
    private ImageView clearButton;
    private ServiceStandardAdapter adapter;
    private String categoryId, locationId;
    String requestCode, serviceStdId, labelId;
    /**
     * Compared with the parentClass extra; a match changes which categories buildCategoryIds
     * loads.
     */
    final String tag = CreateScheduleRequestActivity.class.getSimpleName();
    private String parentClass;
    /**
     * Filled only in the "-1" case. onDoneClicked also reads it only then.
     */
    ArrayList categoryItems;
    /**
     * Preselected items handed to the adapter, filled from the serviceStdId extra.
     */
    private final HashSet<ServiceStandardItem> selectedItems;
    boolean onlyCmp;

    /**
     * Defaults: labelId is "1" unless a label_id extra is given. parentClass is "", so it matches
     * tag only when the extra is present.
     */
    public ListServiceStandardForRequest() {
        this.labelId = "1";
        this.parentClass = "";
        this.selectedItems = new HashSet<>();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(com.caltebex.android.R.layout.fav_select_contact);
        this.context = this;
        this.readIntentExtras();
        this.initViews();
        this.initSearch();
        this.bindClickListeners();
        // loadItems sets and clears this flag within one synchronous call, so it is false here.
        if (!loading) this.loadItems();
    }
    boolean loading;

    private void readIntentExtras() {
        if (this.getIntent().hasExtra("serviceStdId")) {
            this.serviceStdId = this.getIntent().getStringExtra("serviceStdId");
        }

        if (this.getIntent().hasExtra("requestCode")) {
            this.requestCode = this.getIntent().getStringExtra("requestCode");
        }

        if (this.getIntent().hasExtra("parentClass")) {
            this.parentClass = this.getIntent().getStringExtra("parentClass");
        }

        // Read without a presence check, so a missing extra leaves them null. loadItems then skips
        // loading, and no adapter is created.
        this.categoryId = this.getIntent().getStringExtra("categoryId");
        this.locationId = this.getIntent().getStringExtra("locationId");
        if (this.getIntent().hasExtra("label_id")) {
            this.labelId = this.getIntent().getStringExtra("label_id");
        }
        if (this.getIntent().hasExtra("only_cmp")) {
            this.onlyCmp = this.getIntent().getBooleanExtra("only_cmp", false);
        }
    }

    private void bindClickListeners() {
        this.findViewById(R.id.leftFrame).setOnClickListener(view -> onBackClicked(view));
        this.findViewById(R.id.rightFrame).setOnClickListener(view -> onDoneClicked(view));
    }

    private void initViews() {
        this.listView = (ListView) this.findViewById(R.id.favList);
        this.listView.setEmptyView(this.findViewById(R.id.no_result_list));
        final TextView title = (TextView) this.findViewById(R.id.title);
        title.setText(R.string.defect_service_type);
        this.findViewById(R.id.tab_bar).setVisibility(View.GONE);
        final ImageView leftBtn = (ImageView) this.findViewById(R.id.leftImage);
        leftBtn.setImageResource(com.caltebex.android.R.drawable.ic_icn_x);
        final ImageView rightBtn = (ImageView) this.findViewById(R.id.rightImage);
        rightBtn.setImageResource(com.caltebex.android.R.drawable.ic_icn_tick);
    }

    private void onBackClicked(View view) {
        this.hideKeyboard();
        this.finish();
    }

    /**
     * An adapter exists only when categoryId was non-null, so the "-1" comparison below cannot
     * meet a null categoryId.
     */
    private void onDoneClicked(View view) {
        this.hideKeyboard();
        if (this.adapter == null) return;
        final HashSet<ServiceStandardItem> selectedResourceTypes = this.adapter.getSelectedItems();
        if (!selectedResourceTypes.isEmpty()) {
            for (Object selectedResourceType : selectedResourceTypes) {
                try {
                    ServiceStandardItem rTypeItem = (ServiceStandardItem) selectedResourceType;
                    final Intent intent = new Intent();
                    // The item is passed whole as an extra, which compiles only because
                    // ServiceStandardItem is Parcelable or Serializable.
                    intent.putExtra("serviceStdItem", rTypeItem);
                    intent.putExtra("requestCode", this.requestCode);

                    // In the all-categories case the caller cannot know the category, so it is
                    // taken from the item. categoryName comes from the matching CategoryItem's
                    // code, and if several match, the last one wins.
                    if (categoryId.equalsIgnoreCase("-1")) {
                        intent.putExtra("categoryId", rTypeItem.getServiceStdCategory());
                        intent.putExtra("categoryDesc", rTypeItem.getServiceStdCategoryName());
                        for (Object categoryItem : categoryItems) {
                            if (((CategoryItem) categoryItem).getCategoryId().equalsIgnoreCase(rTypeItem.getServiceStdCategory())) {
                                intent.putExtra("categoryName", ((CategoryItem) categoryItem).getCode());
                            }
                        }
                    }

                    this.setResult(Activity.RESULT_OK, intent);
                    this.finish();
                } catch (Exception e) {
                    // A failure for one item is logged, and the loop continues with the next.
                    AppLog.logException(e);
                }
            }
        } else {
            // With nothing selected, a message is shown and the screen stays open.
            DialogHelper2.create(this.context).showPlainMessage(this.getString(R.string.pls_chosse_ser_std));
        }
    }

    private void onFetchComplete(ArrayList data, HashSet<ServiceStandardItem> selectedItems) {
        this.adapter = new ServiceStandardAdapter(this.context, data);
        // An empty filter shows every item initially.
        this.adapter.getFilter().filter("");
        adapter.setSelectedItems(selectedItems);
        this.listView.setAdapter(this.adapter);
    }

    private void clearFilter(View view) {
        this.filterEditText.setText("");
    }

    /**
     * With no category ids, no adapter is built, so the list's empty view shows and Done does
     * nothing.
     */
    private void safeLoadItems() {
        final ArrayList categoryIds = this.buildCategoryIds();
        if (!categoryIds.isEmpty()) {
            // The last argument tells the store whether all categories are being loaded.
            final ArrayList items = MessageBoxStore.getInstance(this.context).getServiceStandards(categoryIds, this.categoryItems, categoryId.equalsIgnoreCase("-1"));

            // Preselect the service standard passed in by the caller
            if (this.serviceStdId != null) {
                for (Object item : items) {
                    // The ids match case-insensitively; every matching item is preselected.
                    if (this.serviceStdId.equalsIgnoreCase(((ServiceStandardItem) item).getServiceStdId())) {
                        this.selectedItems.add((ServiceStandardItem) item);
                    }
                }
            }
            onFetchComplete(items, selectedItems);
        }
    }

    /**
     * Runs synchronously on the calling thread, so the flag is true only during this call.
     */
    private void loadItems() {
        loading = true;
        if (this.categoryId != null) {
            safeLoadItems();
        }
        loading = false;
    }

    /**
     * For "-1", collects the ids of the categories loaded for the location and label. Otherwise it
     * returns a single-element list with categoryId. A null or empty category list yields an empty
     * result.
     */
    private ArrayList buildCategoryIds() {
        final ArrayList categoryIds = new ArrayList();
        if (this.categoryId.equalsIgnoreCase("-1")) {
            categoryItems = MessageBoxStore.getInstance(this.context).getCategoryItems(this.parentClass
                    .equalsIgnoreCase(tag), this.locationId, this.labelId);
            if (categoryItems != null && !categoryItems.isEmpty()) {
                for (Object o : categoryItems)
                    categoryIds.add(((CategoryItem) o).getCategoryId());
            }
        } else {
            categoryIds.add(this.categoryId);
        }
        return categoryIds;
    }

    /**
     * Search works as on the area screen: the clear button shows only with text, and the filter
     * reaches the adapter once it exists.
     */
    private void initSearch() {
        this.filterEditText = (EditText) this.findViewById(R.id.filter);
        this.filterEditText.setVisibility(View.VISIBLE);
        this.clearButton = (ImageView) this.findViewById(R.id.iv_clear);
        this.filterEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void afterTextChanged(Editable editable) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s != null && s.length() > 0) {
                    clearButton.setVisibility(View.VISIBLE);
                } else {
                    clearButton.setVisibility(View.GONE);
                }

                if (adapter != null)
                    adapter.getFilter().filter(s);
            }
        });
        this.clearButton.setOnClickListener(view -> clearFilter(view));
    }
}

/*
 * Lists the service standards of one category, or of every allowed category of a location when the
 * category id is "-1", and returns the one the user picks. Loading runs on the activity's
 * background executor: categories and standards are read from the content provider there, and the
 * adapter is then built on the UI thread. In the "-1" case, categories whose names start with
 * "LOS" are dropped, and so are "CMP" ones when the caller's class name matches logTag. The
 * remaining ids drive the standards query, and the items are sorted by their category code. The
 * search field filters the adapter, and done sends the chosen item back as the activity result.
 */
package com.caltebex.android.modules.request_creation.keyboard;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.caltebex.android.R;
import com.caltebex.android.modules.schedule_request.activities.CreateScheduleRequestActivity;
import com.elrevio.messageboxcore.db.model.ServiceStandardItem;

import app.adapter3.ServiceStandardAdapter;
import ui2.BaseActivity;
import com.elrevio.messageboxcore.db.model.CategoryItem;
import app.chat.mention.DialogHelper;
import app.provider.DbUris;
import app.util.AppLog;
import app.util.ChatTextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;

/**
 *
 * Activity that lets the user pick a service standard for a request.
 *
 */
public class ListServiceStandardForRequestKeyboard extends BaseActivity {

    private Context context;
    /**
     * Holds the simple name of CreateScheduleRequestActivity. loadCategories compares
     * parentClassName against it, ignoring case.
     */
    final String logTag = CreateScheduleRequestActivity.class.getSimpleName();
    private ListView listView;
    /**
     * Maps a category id to its category code. Only loadCategories fills it, so it stays empty
     * unless categoryId is "-1".
     */
    HashMap categoryCodeMap = new HashMap<>();
    /**
     * Categories kept by loadCategories. onDoneClick reads them to find the code of the chosen
     * item's category.
     */
    ArrayList categories;

    private EditText searchField;
    private ArrayList serviceStdItems;
    private ServiceStandardAdapter serviceStdAdapter;
    private ImageView clearIcon;
    private String categoryId;
    private String locationId;
    private String parentClassName = "";   // pass parent class name to determine whether it is from the schedule request

    private final static HashMap categoryCache = new HashMap();


   /**
    * Runs on the background executor, so the database reads happen off the UI thread and only the
    * adapter swap is posted back.
    */
   private void loadItemsInBackground() {
       loadServiceStandards();
       runOnUiThread(()->refreshAdapter());
    }

    /**
     * Orders items by their stored category name, which holds the category code.
     */
    private static int compareByCategoryName(ServiceStandardItem thiz, ServiceStandardItem obj) {
        return thiz.getServiceStdCategoryName().compareTo(obj.getServiceStdCategoryName());
    }

    private void startLoading() {

       getBackgroundExecutor().execute(()->loadItemsInBackground());

    }

    /**
     * Reads the SERVICE_CATEGORIES rows of locationId. Names starting with "LOS" are always
     * skipped, and names starting with "CMP" are skipped too when parentClassName equals logTag.
     * Kept rows become CategoryItems and also fill categoryCodeMap. A null cursor leaves
     * categories empty.
     */
    private void loadCategories() {
    categories = new ArrayList();
    Cursor cursor = getApplicationContext().getContentResolver().query(DbUris.SERVICE_CATEGORIES, null, "location_id=?", new String[] {locationId}, null);
    if (cursor == null) {
        return;
    }
    if (cursor.getCount() > 0) {
        cursor.moveToFirst();
        do {
            String categoryIdValue = cursor.getString(cursor.getColumnIndexOrThrow("categoryid"));
            String categoryNameValue = cursor.getString(cursor.getColumnIndexOrThrow("categoryname"));
            String categoryCode = cursor.getString(cursor.getColumnIndexOrThrow("categorycode"));
            if (parentClassName.equalsIgnoreCase(logTag)) {
                if (isLossCategory(categoryNameValue) || isCompanyCategory(categoryNameValue)) {
                } else {
                    CategoryItem category = new CategoryItem(categoryIdValue,categoryNameValue, categoryCode);
                    categories.add(category);
                    categoryCodeMap.put(categoryIdValue,categoryCode);

                }
            } else if (isLossCategory(categoryNameValue)) {

            } else{
                CategoryItem category = new CategoryItem(categoryIdValue,categoryNameValue, categoryCode);
                categories.add(category);
                categoryCodeMap.put(categoryIdValue,categoryCode);
            }

        } while (cursor.moveToNext());
    }
    cursor.close();
}

    /**
     * For "-1" the ids of every kept category are queried; otherwise only categoryId is. Example:
     * kept categories 7 (code PL) and 3 (code EL) give an IN clause for two ids with args 7 and 3.
     * The items come back ordered by desc and are re-sorted by code, so EL items come before PL
     * items, each group still in desc order because Collections.sort is stable.
     */
    private void loadServiceStandards() {
        // With no categoryId the screen closes and the list stays empty.
        if (categoryId == null) {
            finish();
            serviceStdItems = new ArrayList();
            return;
        }
        ArrayList categoryList = new ArrayList();
        if (categoryId.equalsIgnoreCase("-1")) {
            loadCategories();
            if (categories != null && !categories.isEmpty()) {
                for (Iterator iterator1 = categories.iterator(); iterator1.hasNext();) {
                    CategoryItem category = (CategoryItem)iterator1.next();
                    categoryList.add(category.getCategoryId());
                }
            }
        } else {
            categoryList.add(categoryId);
        }
        serviceStdItems = new ArrayList();
        // With no kept categories the query is skipped and the list stays empty.
        if(categoryList.isEmpty()) {
           return;
        }
        String args[] = new String[categoryList.size()];
        categoryList.toArray(args);
        String where = "category IN "+ ChatTextUtils.buildPlaceholders(categoryList.size());
        // desc is an SQL keyword used here as a column name, so it is quoted.
        String orderBy = "\"desc\" ASC";
        Cursor cursor = getApplicationContext().getContentResolver().query(DbUris.SERVICE_STANDARDS, null, where, args, orderBy);
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            ArrayList srvStdlst = new ArrayList();
            do {
                String serviceStdUnit = cursor.getString(cursor.getColumnIndexOrThrow("unit"));
                String serviceStdDesc = cursor.getString(cursor.getColumnIndexOrThrow("desc"));
                String serviceStdId = cursor.getString(cursor.getColumnIndexOrThrow("id"));
                String serviceStdCategory = cursor.getString(cursor.getColumnIndexOrThrow("category"));
                String serviceStdValueStr = cursor.getString(cursor.getColumnIndexOrThrow("srvice_std_value"));
                // The dummy_one, dummy_two and dummy_three columns supply the delete value, the
                // quantity-enabled value and the checklist view status.
                String serviceStdDelete = cursor.getString(cursor.getColumnIndexOrThrow("dummy_one"));
                String customQuantityLabel = cursor.getString(cursor.getColumnIndexOrThrow("dummy_two"));
                String checklistViewStatus = cursor.getString(cursor.getColumnIndexOrThrow("dummy_three"));
                ServiceStandardItem item = new ServiceStandardItem(serviceStdUnit,serviceStdDesc, serviceStdId, serviceStdCategory, serviceStdValueStr,serviceStdDelete);
                item.setIsQuantityEnabled(customQuantityLabel);
                item.setChecklistViewStatus(checklistViewStatus);
                // Stores the category code, not the name, and only when categoryCodeMap holds the
                // id, which happens only in the "-1" case.
                item.setServiceStdCategoryName((String)categoryCodeMap.get(serviceStdCategory));
                serviceStdItems.add(item);
            } while (cursor.moveToNext());
        }
        cursor.close();
        // Only the multi-category list is re-sorted; a single category keeps the query's desc
        // order.
        if (categoryId.equalsIgnoreCase("-1")) {
            Comparator m = (a,b)-> compareByCategoryName((ServiceStandardItem)a, (ServiceStandardItem)b);
            Collections.sort(serviceStdItems, m);
        }
    }

    /**
     *
     * Receive the params passed from the parent activity.
     *
     */
    private void readIntentExtras() {
        // Without this extra, parentClassName keeps its empty default and the "CMP" filter stays
        // off.
        if (getIntent().hasExtra("parentClass")) {
            parentClassName = getIntent().getStringExtra("parentClass");
        }
        categoryId = getIntent().getStringExtra("categoryId");
        locationId = getIntent().getStringExtra("locationId");
    }

    /**
     *
     * Setup the listeners for view's event callbacks.
     *
     */
    private void setupListeners() {
        findViewById(R.id.leftFrame).setOnClickListener((view)->onBackClick(view));
        findViewById(R.id.rightFrame).setOnClickListener((view)->onDoneClick(view));
    }

    private void bindViews() {

        listView = (ListView) findViewById(R.id.favList);
        listView.setEmptyView(findViewById(R.id.no_result_list));
        TextView titleLabel = (TextView) findViewById(R.id.title);
        titleLabel.setText(R.string.defect_service_type);
        findViewById(R.id.tab_bar).setVisibility(View.GONE);
        ImageView leftCloseBtn = (ImageView) findViewById(R.id.leftImage);
        leftCloseBtn.setImageResource(R.drawable.ic_close_purple);
        ImageView rightDoneBtn = (ImageView) findViewById(R.id.rightImage);
        rightDoneBtn.setImageResource(R.drawable.ic_tick_purple);


        searchField = (EditText) findViewById(R.id.filter);

        searchField.setVisibility(View.VISIBLE);
        clearIcon = (ImageView) findViewById(R.id.iv_clear);
        // Filtering only takes effect once the background load has created the adapter.
        searchField.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s != null && s.length() > 0) {
                    clearIcon.setVisibility(View.VISIBLE);
                } else {
                    clearIcon.setVisibility(View.GONE);
                }
                if (serviceStdAdapter != null) {
                    serviceStdAdapter.getFilter().filter(s);
                }
            }
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        clearIcon.setOnClickListener((view)->onClearClick(view));

    }

    private boolean isCompanyCategory(String categoryName) {
        // Case-sensitive check of the category name's prefix.
        return categoryName.startsWith("CMP");
    }

    private boolean isLossCategory(String categoryName) {
        // Case-sensitive check of the category name's prefix.
        return categoryName.startsWith("LOS");
    }

    private void onBackClick(View v) {
        hideKeyboard();
        finish();
    }

    private void onDoneClick(View v) {
        hideKeyboard();
        // serviceStdAdapter is null until the background load finishes, so a tap on done before
        // then is ignored.
        if (serviceStdAdapter == null) {
            return;
        }
        // The chosen item is returned under "serviceStdItem". In the "-1" case the caller also
        // gets its category id, its category code as "categoryDesc", and the matching
        // CategoryItem's code as "categoryName".
        HashSet item = serviceStdAdapter.getSelectedItems();
        if (!item.isEmpty()) {
            for (Iterator i = item.iterator(); i.hasNext();) {
                ServiceStandardItem serviceItem = (ServiceStandardItem)i.next();
                try {

                    Intent intent = new Intent();
                    intent.putExtra("serviceStdItem", serviceItem);
                    if (categoryId.equalsIgnoreCase("-1")) {
                        intent.putExtra("categoryId",serviceItem.getServiceStdCategory());
                        intent.putExtra("categoryDesc",serviceItem.getServiceStdCategoryName());
                        for (Iterator j = categories.iterator(); j.hasNext();) {
                            CategoryItem category = (CategoryItem)j.next();
                            if (category.getCategoryId().equalsIgnoreCase(serviceItem.getServiceStdCategory())) {
                                intent.putExtra("categoryName",category.getCode());
                            }
                        }
                    }
                    setResult(Activity.RESULT_OK,intent);
                    finish();
                } catch (Exception e) {
                    AppLog.logException(e);
                }

            }
        }
        else {
            // An empty selection keeps the screen open with a prompt to pick a standard.
            DialogHelper.create(context).showAlertMessage(getString(R.string.pls_chosse_ser_std));
        }


    }


    private void onClearClick(View view) {
        searchField.setText("");
    }

    private void refreshAdapter() {
        // Replaces the adapter with one over the freshly loaded items and filters with empty text.
        // Any text typed before the load finished is not reapplied.
        serviceStdAdapter = new ServiceStandardAdapter(context, serviceStdItems);
        serviceStdAdapter.getFilter().filter("");
        listView.setAdapter(serviceStdAdapter);
    }

    /* Android life cycle methods */

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fav_select_contact_purple);
        // dark status bar icons
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        context = this;
        readIntentExtras();
        bindViews();
        setupListeners();

        // Started last, after the views are bound, because refreshAdapter sets the adapter on
        // listView.
        startLoading();
    }



}

/*
 * Shows a filterable list of service standards read through the content resolver and returns a
 * selected one as an activity result. onCreate reads the intent extras, prepares views and
 * buttons, then starts a background load: loadServiceStandardList queries items for one category,
 * or for every category allowed for the location and label when categoryId is "-1", and applyData
 * sets a new adapter on the main thread. An event naming a new, edited or deleted service standard
 * repeats that load. The filter field narrows the adapter, and the done button puts the selection,
 * plus category details in the all-categories case, into the result intent.
 */
package com.caltebex.android.Modules.RequestCreation.Activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.caltebex.android.Modules.BaseActivities.BaseActivity;
import com.caltebex.android.Modules.ScheduleRequest.Activities.CreateScheduleRequestActivity;
import com.caltebex.android.R;
import com.caltebex.android.Utilities.customViews.GMMCustomEditText;
import com.instabug.apm.ajr;
import com.instabug.apm.akg;
import com.instabug.apm.alf;
import com.instabug.apm.alg;
import com.instabug.apm.aly;
import com.instabug.apm.sv;
import com.instabug.apm.sx;
import com.instabug.apm.uj;
import com.instabug.apm.uz;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ListServiceStandardForRequest extends BaseActivity {

    /**
     * Compared case-insensitively with the parentClass extra in loadCategories to decide whether
     * CMP categories are dropped as well.
     */
    final String parentActivityName = CreateScheduleRequestActivity.class.getSimpleName();
    final String requestActivityName = GMMRequestCreate.class.getSimpleName();
    private static final HashMap<Integer, ArrayList<alf>> serviceItemCache = new HashMap<Integer, ArrayList<alf>>();
    /**
     * Filled by loadCategories only on the "-1" path and left null otherwise; onDoneClick reads it
     * only on that same path to find a category name.
     */
    ArrayList<sx> categories;
    /**
     * Default label used in the category query unless the label_id extra replaces it.
     */
    String labelId = "1";
    /**
     * Maps category id to category code; loadCategories adds to it and each loaded item takes its
     * category's code from here.
     */
    HashMap<String, String> categoryCodes = new HashMap<>();
    /**
     * Parenthesised value list for the SQL IN clause, e.g. ('7','9') or ('12'); on the "-1" path
     * it is overwritten only when the new list passes the aly.a check, so a reload can keep the
     * previous value.
     */
    String categoryFilterSql = null;
    /**
     * Stays empty unless the parentClass extra is present, so the CMP exclusion applies only when
     * the caller passes the schedule request screen's simple name.
     */
    private String parentClassName = "";

    /**
     * Either a single category id or "-1" for all categories of the location; a null value makes
     * the load close the activity.
     */
    private String categoryId;
    private GMMCustomEditText filterEditText;
    private ListView serviceListView;
    private ArrayList<alg> serviceItems;
    private sv serviceAdapter;
    private Context context;
    private Drawable searchIcon;
    private Drawable clearIcon;
    /**
     * Passed through String.valueOf in the category query, so a missing extra is matched as the
     * quoted text null.
     */
    private String locationId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fav_select_contact);

        context = this;
        // Extras must be read before the load starts, because loadServiceStandardList depends on
        // categoryId, locationId, labelId and parentClassName, and the views must exist before
        // applyData sets the adapter.
        readIntentExtras();
        setupViews();
        setupClickListeners();
        loadServiceStandards();
    }

    private void setupClickListeners() {
        findViewById(R.id.leftFrame).setOnClickListener(v -> onCancelClick(v));
        findViewById(R.id.rightFrame).setOnClickListener(v -> onDoneClick(v));
    }

    /**
     * Closes without calling setResult, so the caller receives the default canceled result.
     */
    private void onCancelClick(View view) {
        hideKeyboard();
        finish();
    }

    /**
     * Returns early while the adapter is still null, i.e. before the first load has finished; with
     * an empty selection it shows a message and keeps the screen open.
     */
    private void onDoneClick(View view) {
        hideKeyboard();
        if (serviceAdapter == null) {
            return;
        }
        HashSet<alg> selectedItems = serviceAdapter.a();
        if (selectedItems.size() > 0) {
            for (alg serviceItem : selectedItems) {
                try {
                    Intent returnIntent = new Intent();
                    // The item is stored as an extra itself, so its type has to be one putExtra
                    // accepts, Parcelable or Serializable.
                    returnIntent.putExtra("serviceStdItem", serviceItem);
                    // Only in the all-categories case does the result carry the item's category
                    // id, description and name; for a single category the caller gets the item
                    // alone.
                    if (categoryId.equalsIgnoreCase("-1")) {
                        returnIntent.putExtra("categoryId", serviceItem.d());
                        returnIntent.putExtra("categoryDesc", serviceItem.g());

                        // Scans every loaded category for a case-insensitive id match; if several
                        // match the last name wins, and with no match the categoryName extra is
                        // left out.
                        for (sx category : categories) {
                            if (category.a().equalsIgnoreCase(serviceItem.d())) {
                                returnIntent.putExtra("categoryName", category.b());
                            }
                        }
                    }
                    setResult(Activity.RESULT_OK, returnIntent);
                    finish();
                } catch (Exception exp) {
                    exp.printStackTrace();
                }
            }
        } else {
            uj.a(context).c(getString(R.string.pls_chosse_ser_std));
        }
    }

    /**
     * Only parentClass and label_id keep their defaults when absent; categoryId and locationId
     * become null if the caller did not supply them.
     */
    private void readIntentExtras() {
        if (getIntent().hasExtra("parentClass")) {
            parentClassName = getIntent().getStringExtra("parentClass");
        }
        categoryId = getIntent().getStringExtra("categoryId");
        locationId = getIntent().getStringExtra("locationId");
        if (getIntent().hasExtra("label_id")) {
            labelId = getIntent().getStringExtra("label_id");
        }
    }

    /**
     * Reuses a shared list layout: hides its tab bar, sets the close and tick icons and turns the
     * filter field into a search box.
     */
    private void setupViews() {
        serviceListView = (ListView) findViewById(R.id.favList);
        // The no_result_list view shows while no adapter is set or the filtered adapter is empty.
        serviceListView.setEmptyView(findViewById(R.id.no_result_list));
        ((TextView) findViewById(R.id.title)).setText(R.string.defect_service_type);
        findViewById(R.id.tab_bar).setVisibility(View.GONE);
        ImageView left = ((ImageView) findViewById(R.id.leftImage));
        left.setImageResource(R.drawable.ic_icn_x);
        ImageView right = ((ImageView) findViewById(R.id.rightImage));
        right.setImageResource(R.drawable.ic_icn_tick);

        filterEditText = (GMMCustomEditText) findViewById(R.id.filter);
        filterEditText.setVisibility(View.VISIBLE);
        clearIcon = getResources().getDrawable(R.drawable.clear_btn);
        searchIcon = getDrawableCompat(this, R.drawable.icn_search);

        filterEditText.setCompoundDrawablesRelativeWithIntrinsicBounds(searchIcon, null, null, null);

        filterEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The clear icon is shown whenever the field holds any text.
                if (s.length() > 0) {
                    filterEditText.setCompoundDrawablesRelativeWithIntrinsicBounds(searchIcon, null, clearIcon, null);
                } else {
                    filterEditText.setCompoundDrawablesRelativeWithIntrinsicBounds(searchIcon, null, null, null);
                }
                // The adapter exists only after the first load, so typing before then changes only
                // the icons; applyData later filters with an empty string, not with this field's
                // text.
                if (serviceAdapter != null) {
                    serviceAdapter.getFilter().filter(s);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Tapping the right-hand drawable empties the field, which through the watcher above
        // removes the clear icon and resets the adapter filter.
        filterEditText.setDrawableClickListener(new uz() {

            @Override
            public void onClick(uz.a target) {
                switch (target) {
                    case RIGHT:
                        filterEditText.setText("");
                        break;
                    default:
                        break;
                }

            }

        });
    }

    /**
     * Runs on the serial executor, so a reload triggered by onEvent waits for a load still in
     * progress; each one replaces serviceItems and the adapter.
     */
    private void loadServiceStandards() {
        // Load the service standards asynchronously using an AsyncTask
        // This avoid blocking the main thread UI while loading the data
        new AsyncTask<String, Void, String>() {
            // Holds the list serviceItems pointed to at the end of this task's background work; a
            // later load assigns a new list, so this task still applies its own.
            private ArrayList<alg> loadedItems;

            @Override
            protected String doInBackground(String... arg0) {
                return loadData(arg0);
            }

            @Override
            protected void onPostExecute(String result) {
                applyData(result);
            }

            // Runs on the background thread; the query and sort fill serviceItems, and the
            // returned string is ignored.
            protected String loadData(String... arg0) {
                loadServiceStandardList();
                loadedItems = serviceItems;
                return "";
            }

            // Runs on the main thread, replacing any previous adapter with one over this load's
            // items and clearing the filter so the whole list shows.
            protected void applyData(String result) {
                serviceAdapter = new sv(context, loadedItems);
                serviceAdapter.getFilter().filter("");
                serviceListView.setAdapter(serviceAdapter);
                super.onPostExecute(result);
            }
        }.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
    }

    /**
     * Reloads when the event name, compared case-insensitively, is one of the three service
     * standard changes; being sticky, it can also get the latest such event posted before this
     * subscriber registered.
     */
    @Override
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEvent(ajr eventMessage) {
        if (eventMessage.a().equalsIgnoreCase("onNewServiceStandard")
                || eventMessage.a().equalsIgnoreCase("onEditServiceStandard")
                || eventMessage.a().equalsIgnoreCase("onDeleteServiceStandard")) {
            loadServiceStandards();
        }
    }

    /**
     * Runs on the background thread: builds the category filter, queries standards ordered by
     * desc, builds one item per row with its category code, and in the all-categories case
     * re-sorts by the value of g().
     */
    private void loadServiceStandardList() {
        // With no category there is nothing to query, so the activity is closed and an empty list
        // is left for applyData.
        if (categoryId == null) {
            finish();
            serviceItems = new ArrayList<alg>();
            return;
        }
        String sql = "";
        if (categoryId.equalsIgnoreCase("-1")) {

            loadCategories();

            // With no categories sql stays empty, so this load leaves categoryFilterSql as it was.
            if (categories != null && categories.size() > 0) {
                ArrayList<String> categoryIds = new ArrayList<>();
                for (sx category : categories) {
                    categoryIds.add(category.a());
                }
                // Quotes and joins the ids, e.g. ids 7 and 9 give ('7','9').
                sql = "('" + TextUtils.join("','", categoryIds) + "')";
            }
            if (!aly.a(sql)) {
                categoryFilterSql = sql;
            }
        } else {
            // A single id is escaped and wrapped, e.g. 12 becomes ('12').
            sql = "(" + DatabaseUtils.sqlEscapeString(categoryId) + ")";
            categoryFilterSql = sql;
        }
        // Replaced before the early return so applyData never shows items left from an earlier
        // load.
        serviceItems = new ArrayList<alg>();
        if (aly.a(categoryFilterSql)) {
            return;
        }

        // Selection and ordering happen in the provider query: rows whose category is in the list,
        // ascending by the desc column.
        Cursor c = getApplicationContext().getContentResolver().query(akg.Q, null, "category IN " + categoryFilterSql, null,
                "desc ASC");
        // The count check keeps the do-while from reading an empty cursor; moveToFirst plus
        // moveToNext visits each row once.
        if (c.getCount() > 0) {
            c.moveToFirst();
            ArrayList<String> contacts = new ArrayList<String>();
            alg item = null;
            do {
                String serviceUnit = c.getString(c.getColumnIndex("unit"));
                String serviceTitle = c.getString(c.getColumnIndex("desc"));
                String serviceStandardId = c.getString(c.getColumnIndex("id"));
                String serviceCagegory = c.getString(c.getColumnIndex("category"));
                String srviceStdValue = c.getString(c.getColumnIndex("srvice_std_value"));
                String dummyOne = c.getString(c.getColumnIndex("dummy_one"));
                String dummyTwo = c.getString(c.getColumnIndex("dummy_two"));
                String dummyThree = c.getString(c.getColumnIndex("dummy_three"));
                item = new alg(serviceUnit, serviceTitle, serviceStandardId, serviceCagegory, srviceStdValue, dummyOne);
                item.d(dummyTwo);
                item.c(dummyThree);
                // categoryCodes is filled only on the all-categories path, so for a single
                // category this passes null.
                item.b(categoryCodes.get(serviceCagegory));
                serviceItems.add(item);
            } while (c.moveToNext());
        }
        c.close();
        // Only the merged all-categories list is re-sorted; a single-category list keeps the
        // database order by desc.
        if (categoryId.equalsIgnoreCase("-1")) {
            Comparator comparator = new Comparator() {

                @Override
                public int compare(Object o1, Object o2) {
                    alg first = (alg) o1;
                    alg second = (alg) o2;
                    return compareItems(first, second);
                }

                // Plain String.compareTo is case-sensitive and ordered by character code, so
                // "Zinc" sorts before "apple".
                public int compareItems(alg o1, alg o2) {
                    String name1 = o1.g();
                    String name2 = o2.g();
                    return name1.compareTo(name2);
                }
            };

            Collections.sort(serviceItems, comparator);
        }
    }

    /**
     * Rebuilds categories for the current locationId and labelId and records each kept id-to-code
     * pair in categoryCodes, which is added to rather than cleared.
     */
    private void loadCategories() {

        categories = new ArrayList<>();
        // Both values go through sqlEscapeString, so each is compared as a quoted string literal.
        Cursor categoriesCursor = getApplicationContext().getContentResolver().query(akg.Y, null,
                "location_id=" + DatabaseUtils.sqlEscapeString(String.valueOf(locationId))
                        + " AND dummy_five=" + DatabaseUtils.sqlEscapeString(String.valueOf(labelId)), null, null);
        // A null cursor leaves categories empty, so loadServiceStandardList builds no new filter
        // from it.
        if (categoriesCursor == null) {
            return;
        }
        sx category;
        if (categoriesCursor.getCount() > 0) {
            categoriesCursor.moveToFirst();
            do {
                String categoryId = categoriesCursor.getString(categoriesCursor.getColumnIndex("categoryid"));
                String categoryName = categoriesCursor.getString(categoriesCursor.getColumnIndex("categoryname"));
                String categoryCode = categoriesCursor.getString(categoriesCursor.getColumnIndex("categorycode"));
                // LOS categories are always skipped; CMP ones too when opened from the schedule request screen
                if (parentClassName.equalsIgnoreCase(parentActivityName)) {
                    if (!isLosCategory(categoryName)) {
                        if (!isCmpCategory(categoryName)) {
                            category = new sx(categoryId, categoryName, categoryCode);
                            categories.add(category);
                            categoryCodes.put(categoryId, categoryCode);
                        }
                    }

                } else {
                    if (!isLosCategory(categoryName)) {
                        category = new sx(categoryId, categoryName, categoryCode);
                        categories.add(category);
                        categoryCodes.put(categoryId, categoryCode);
                    }
                }
            } while (categoriesCursor.moveToNext());
        }
        categoriesCursor.close();
    }

    /**
     * The prefix check is case-sensitive: "LOS Parts" matches and "los parts" does not; a null
     * name throws.
     */
    private boolean isLosCategory(String categoryName) {
        if (categoryName.startsWith("LOS")) {
            return true;
        }
        return false;
    }

    /**
     * Same case-sensitive prefix rule as isLosCategory, applied to "CMP".
     */
    private boolean isCmpCategory(String categoryName) {
        if (categoryName.startsWith("CMP")) {
            return true;
        }
        return false;
    }

}

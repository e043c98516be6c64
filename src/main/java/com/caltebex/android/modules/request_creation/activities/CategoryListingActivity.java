/*
 * Shows a searchable picker of request categories for one location and returns the chosen category
 * to the caller as an activity result. onCreate reads the intent extras and builds the views and
 * the filter field. Every onResume then reloads the categories from the content provider, sorts
 * them by name and installs a fresh adapter. The load takes either only names starting with CMP,
 * or the location's other categories. The filter field narrows the adapter as the user types, and
 * the tick returns the selected item's id, name and code with the incoming requestCode echoed
 * back.
 */
package com.caltebex.android.modules.request_creation.activities;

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
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.caltebex.android.R;
import com.caltebex.android.modules.schedule_request.activities.CreateScheduleRequestActivity;
import com.elrevio.messageboxcore.preferences.AppPreferences2;

import app.adapter3.ContactSelectAdapter;
import app.chat.mention.DialogHelper2;
import app.provider.DbUris;
import app.util.AppLog;
import app.util.StringUtils;
import app.util.WindowPreferences;

import com.elrevio.messageboxcore.db.model.CategoryItem;

import ui2.BaseActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;

public class CategoryListingActivity extends BaseActivity {

    Context context;
    private int locationId;
    private ListView listView;
    /**
     * Case-insensitive ordering: "apple" and "Banana" compare as "apple" and "banana", so apple
     * sorts first, while a plain compareTo would put the capital B first.
     */
    private static int compareCategoriesByName(CategoryItem left, CategoryItem right) {
        return left.getName().toLowerCase().compareTo(right.getName().toLowerCase());
    }
    String requestCode;
    private ContactSelectAdapter adapter;
    private LinearLayout listContainer;
    private ProgressBar progressBar;
    /**
     * Category id passed in by the caller; only the CMP-only load reads it, to preselect the
     * matching row.
     */
    String categoryId;
    /**
     * Taken from the only_cmp extra; when true, refreshCategories loads only categories whose
     * names start with CMP.
     */
    boolean onlyCmp;
    /**
     * Raw list backing the adapter; it is created in initViews, and each load clears and refills
     * this same list rather than replacing it.
     */
    private ArrayList categories;

    private static void clearText(EditText filterEditText, View v) {
        filterEditText.setText("");
    }

    private ImageView clearButton;
    private LinearLayout focusDummy;

    /**
     * Called from every onResume, so the list is queried again and a new adapter is built each
     * time the screen returns to the foreground.
     */
    private void refreshCategories() {
        if (onlyCmp) {
            loadCmpCategories();
        }else {
            loadCategories();
        }
        populateAdapter();
    }

    private void populateAdapter() {
        final Comparator<CategoryItem> COMPARATOR = (left, right) -> {
            return compareCategoriesByName(left, right);
        };
        // Sorts categories in place before the adapter is built, so the adapter starts in name
        // order.
        Collections.sort(categories, COMPARATOR);

        adapter = new ContactSelectAdapter(context, categories);
        // Applying an empty filter makes the adapter show every item before any text is typed.
        adapter.getFilter().filter("");
        // Only loadCmpCategories fills selectedCategories, so in the other mode nothing is
        // preselected.
        if (!selectedCategories.isEmpty()) {
            adapter.setSelectedItems(selectedCategories);
        }
        listView.setAdapter(adapter);

        // Swaps the spinner that initViews left visible for the list.
        listContainer.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.INVISIBLE);
    }

    private void setupFilter() {
        EditText filterEditText = (EditText) findViewById(R.id.filter);
        filterEditText.setVisibility(View.VISIBLE);

        clearButton = (ImageView) findViewById(R.id.iv_clear);
        focusDummy = (LinearLayout) findViewById(R.id.focus_dummy);

        // Each text change re-filters the adapter and shows the clear button only while there is
        // text; the adapter null check covers typing before the first onResume has built it.
        filterEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                try {
                    if ((charSequence != null) && (charSequence.length() > 0)) {
                        clearButton.setVisibility(View.VISIBLE);
                    } else {
                        clearButton.setVisibility(View.GONE);
                    }
                    if (adapter != null) {
                        adapter.getFilter().filter(charSequence);
                    }

                } catch (Exception e) {
                    AppLog.logError(e);
                }

            }

            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });

        // Emptying the text fires onTextChanged with an empty sequence, which hides this button
        // and resets the filter.
        clearButton.setOnClickListener(view -> {
            clearText(filterEditText, view);
        });

    }

    private void loadCategories() {
        Cursor cursor;
        String where ;
        String[] args ;

        where = "location_id=? AND dummy_five=? AND categoryname NOT LIKE ? AND categoryname NOT LIKE ? AND categoryname NOT LIKE ?";
        // Rows must match the location and labelId in dummy_five and must not have names starting
        // with HK, MB or LC, since a trailing % makes each LIKE a prefix match.
        args = new String[]{String.valueOf(locationId),labelId,"HK%","MB%","LC%"};

        // A null projection returns all columns; the readers look up categoryid, categoryname and
        // categorycode by name and throw if a column is missing.
        cursor = getApplicationContext().getContentResolver().query(DbUris.CATEGORIES_URI, null, where, args, null);

        List<CategoryItem> listAdapter = new ArrayList<>();
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                // Needed because both readers use do-while loops that read the current row before
                // advancing.
                cursor.moveToFirst();

                // When the caller sent CreateScheduleRequestActivity's simple name as parentClass,
                // CMP names are dropped as well as LOS names.
                if (parentClass.equalsIgnoreCase(scheduleActivityName)) {
                    readCategoriesExcludingCmp(cursor, listAdapter);

                }else {
                    readCategories(cursor, listAdapter);
                }
            }

            cursor.close();
        }
        // A null cursor or no rows leaves categories empty, and the list then shows its empty
        // view.
        categories.clear();
        categories.addAll(listAdapter);
    }

    private void readIntentExtras() {

        if (getIntent().hasExtra("categoryId")) {
            categoryId = getIntent().getStringExtra("categoryId");
        }

        if (getIntent().hasExtra("requestCode")) {
            requestCode = getIntent().getStringExtra("requestCode");
        }

        parentClass = getIntent().getStringExtra("parentClass");

        // finish only schedules closing and this method keeps running, so with a missing or
        // non-numeric locationId the field stays 0 while the other extras are still read.
        if (StringUtils.isEmptyOrNull(getIntent().getStringExtra("locationId"))) {
            this.finish();
        }
        try {
            locationId = Integer.parseInt(getIntent().getStringExtra("locationId"));
        } catch (NumberFormatException nfe) {
            this.finish();
        }

       if (getIntent().hasExtra("req_type")) {
            requestType = getIntent().getIntExtra("req_type", 0);
        }

        if(getIntent().hasExtra("label_id")){
            labelId = getIntent().getStringExtra("label_id");
        }

        if(getIntent().hasExtra("only_cmp")) {
            onlyCmp = getIntent().getBooleanExtra("only_cmp", false);
        }
    }

    /**
     * Precondition: the cursor is already on its first row. Names starting with LOS are skipped;
     * the test is case-sensitive, so "los" names are kept.
     */
    private void readCategories(Cursor cursor, List<CategoryItem> listAdapter) {
        do {
            String categoryId = cursor.getString(cursor.getColumnIndexOrThrow("categoryid"));
            String categoryName = cursor.getString(cursor.getColumnIndexOrThrow("categoryname"));
            String categoryCode = cursor.getString(cursor.getColumnIndexOrThrow("categorycode"));

            if (!(isLos(categoryName))) {

                CategoryItem category = new CategoryItem(categoryId, categoryName,categoryCode);
                listAdapter.add(category);
            }
        } while (cursor.moveToNext());

    }

    private void loadCmpCategories() {
        Cursor cursor;
        // Matches names starting with CMP for the location only, without the label and HK/MB/LC
        // conditions that loadCategories applies.
        String where = "location_id=? AND categoryname LIKE ?";
        String[] args = new String[]{String.valueOf(locationId), "CMP%"};
        cursor = getApplicationContext().getContentResolver().query(DbUris.CATEGORIES_URI, null, where, args, null);
        List<CategoryItem> listAdapter = new ArrayList<>();
        // Throws NullPointerException when the query returns null.
        Objects.requireNonNull(cursor);
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            do {
                String categoryId = cursor.getString(cursor.getColumnIndexOrThrow("categoryid"));
                String categoryName = cursor.getString(cursor.getColumnIndexOrThrow("categoryname"));
                String categoryCode = cursor.getString(cursor.getColumnIndexOrThrow("categorycode"));

                CategoryItem category = new CategoryItem(categoryId, categoryName,categoryCode);
                listAdapter.add(category);

                // Ids are compared ignoring case, and every matching row goes into
                // selectedCategories for populateAdapter to mark.
                if(this.categoryId != null){
                    if(this.categoryId.equalsIgnoreCase(categoryId)){
                        selectedCategories.add(category);
                    }
                }

            } while (cursor.moveToNext());
        }
        cursor.close();
        categories.clear();
        categories.addAll(listAdapter);
    }


    /**
     * Same walk as readCategories, but names starting with CMP are skipped as well as those
     * starting with LOS.
     */
    private void readCategoriesExcludingCmp(Cursor cursor, List<CategoryItem> listAdapter) {
        do {
            String categoryId = cursor.getString(cursor.getColumnIndexOrThrow("categoryid"));
            String categoryName = cursor.getString(cursor.getColumnIndexOrThrow("categoryname"));
            String categoryCode = cursor.getString(cursor.getColumnIndexOrThrow("categorycode"));

            if (!(isLos(categoryName)) && !(isCmp(categoryName))) {

                CategoryItem category = new CategoryItem(categoryId, categoryName,categoryCode);
                listAdapter.add(category);
            }
        } while (cursor.moveToNext());

    }


    private void initViews() {
        // The right frame confirms and the left frame cancels, matching the tick shown in
        // rightImage and the X shown in leftImage.
        findViewById(R.id.rightFrame).setOnClickListener(this::onConfirmClick);
        ImageView iconRight = (ImageView) findViewById(R.id.leftImage);
        iconRight.setImageResource(R.drawable.ic_icn_x);
        ImageView iconLeft = (ImageView) findViewById(R.id.rightImage);
        iconLeft.setImageResource(R.drawable.ic_icn_tick);
        findViewById(R.id.leftFrame).setOnClickListener(this::onCancelClick);

        listContainer = (LinearLayout) findViewById(R.id.inbox_outer);
        progressBar = (ProgressBar) findViewById(R.id.pbInbox);
        // The list stays hidden and the spinner visible until populateAdapter runs from onResume.
        listContainer.setVisibility(View.INVISIBLE);
        progressBar.setVisibility(View.VISIBLE);

        listView = (ListView) findViewById(R.id.lv_inbox);
        listView.setEmptyView(findViewById(R.id.no_result_list));
        listView.setVisibility(View.VISIBLE);
        findViewById(R.id.recycler_view).setVisibility(View.GONE);

        ((TextView) findViewById(R.id.title)).setText(R.string.category);

        categories = new ArrayList();

        outerLayout = (RelativeLayout) findViewById(R.id.outer_layout);
        tabBar = (LinearLayout) findViewById(R.id.tab_bar);

        // Add global layout listener to track keyboard visibility
        outerLayout.getViewTreeObserver().addOnGlobalLayoutListener(this::updateTabBarVisibility);
    }


    RelativeLayout outerLayout;
    LinearLayout tabBar;



    boolean initializing = false;

    /**
     * "LOS-1" returns true; "los-1" returns false.
     */
    private boolean isLos(String name) {
        if (name.startsWith("LOS")) {
            return true;
        }
        return false;
    }

    private boolean isCmp(String name) {
        if (name.startsWith("CMP")) {
            return true;
        }
        return false;
    }

    /**
     * Does nothing while no adapter exists, and shows a prompt when nothing is selected.
     */
    private void onConfirmClick(View view) {
        hideKeyboard();

        HashSet<CategoryItem> selected = null;
        if (adapter != null) {
            selected = adapter.getSelectedItems();
            if (!selected.isEmpty()) {
                // Each pass calls setResult, which replaces any earlier result, so with several
                // selected items the caller receives the one the HashSet yields last. categoryName
                // carries the code and categoryDesc the display name.
                for (CategoryItem categoryItem : selected) {
                    try {
                        Intent i = new Intent();
                        i.putExtra("categoryId", categoryItem.getId());
                        i.putExtra("categoryDesc", categoryItem.getName());
                        i.putExtra("categoryName", categoryItem.getCode());
                        i.putExtra("requestCode", requestCode);

                        setResult(Activity.RESULT_OK, i);
                        finish();
                    } catch (Exception ex) {
                        AppLog.logError(ex);
                    }
                }
            } else {
                DialogHelper2.create(context).showPlainMessage(getResources().getString(R.string.pls_choose_category));
            }
        }
    }


    private void onCancelClick(View view) {
        hideKeyboard();
        finish();
    }

    /**
     * Filled by loadCmpCategories and given to the adapter as its initial selection; it is not
     * cleared between reloads.
     */
    private final HashSet<CategoryItem> selectedCategories = new HashSet<>();

    /**
     * Caller's class name from the parentClass extra, compared with scheduleActivityName in
     * loadCategories.
     */
    String parentClass;

     final String scheduleActivityName = CreateScheduleRequestActivity.class.getSimpleName();

    int requestType = 0;

    /**
     * Matched against dummy_five when no label_id extra is given.
     */
    String labelId = "1";

    @Override
    protected void onCreate(Bundle savedInstanceStagte) {
        super.onCreate(savedInstanceStagte);
        setContentView(R.layout.activity_project_listing);

        initializing = true;
        context = this;
        readIntentExtras();
        // initViews must run before onResume because it creates categories and finds the list,
        // spinner and container that refreshCategories uses.
        initViews();
        setupFilter();
    }

    @Override
    protected void onResume() {
        super.onResume();
        WindowPreferences.getInstance(context).setWindow("");

        // finish only schedules closing, so for a logged-out user the refresh below still runs
        // once.
        if (!AppPreferences2.getInstance(context).isLoginStatus()) {
            finish();
        }

        // Moves focus to the placeholder view so the filter field does not hold it when the screen
        // resumes.
        focusDummy.requestFocus();
        initializing = false;

        refreshCategories();
    }

    private void updateTabBarVisibility() {
        // Example: a root of 2000 px and an outer layout of 1400 px give heightDiff 600, above the
        // 400 px threshold (20% of 2000), so the tab bar is hidden. An outer layout of 1900 px
        // gives 100, so the tab bar is shown.
        int heightDiff = outerLayout.getRootView().getHeight() - outerLayout.getHeight();

        // If the visible screen height decreases significantly, the keyboard is shown
        int keyboardHeightThreshold = outerLayout.getRootView().getHeight() * 20 / 100;

        if (heightDiff > keyboardHeightThreshold) {
            // Keyboard is visible, hide the tab bar
            tabBar.setVisibility(View.GONE);
        } else {
            // Keyboard is hidden, show the tab bar
            tabBar.setVisibility(View.VISIBLE);
        }
    }
}

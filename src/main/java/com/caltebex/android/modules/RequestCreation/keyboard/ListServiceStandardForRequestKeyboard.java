/*
 * Shows a searchable list of service standards and sends the one the user confirms back to the
 * calling screen. onCreate reads the intent extras, sets up the views and buttons, and then calls
 * reloadData. reloadData runs loadServiceStandards on a background task. For the category id "-1",
 * that load first calls loadCategories to collect the categories at the location, and then queries
 * the provider with a "category IN (...)" filter. Text typed in the filter field goes to the
 * adapter's filter, and sticky events for added, edited or deleted service standards start another
 * reload. The categories and categoryCodes fields filled by loadCategories are read both when each
 * row is built and when the result is confirmed.
 */
package com.caltebex.android.Modules.RequestCreation.keyboard;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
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
import com.caltebex.android.Modules.RequestCreation.Activities.GMMRequestCreate;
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
import com.instabug.apm.uk;
import com.instabug.apm.uz;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ListServiceStandardForRequestKeyboard extends BaseActivity {


    private static final HashMap<Integer, ArrayList<alf>> serviceStdByCategory = new HashMap<>();
    /**
     * Rebuilt by each loadServiceStandards call on a background thread; reloadData's task copies
     * the reference straight after the load.
     */
    private ArrayList<alg> serviceStandards;
    private GMMCustomEditText filterInput;
    /**
     * Compared with the parentClass extra in loadCategories; a match also drops categories whose
     * names start with "CMP".
     */
    final String scheduleActivityName = CreateScheduleRequestActivity.class.getSimpleName();
    final String requestActivityName = GMMRequestCreate.class.getSimpleName();
    ArrayList<sx> categories;
    /**
     * Maps a category id to its category code and is filled only by loadCategories. Entries are
     * added but never removed, and a row whose category has no entry gets a null code.
     */
    HashMap<String, String> categoryCodes = new HashMap<>();

    private sv adapter;

    private Context context;

    private ListView listView;
    private Drawable clearIcon;
    private Drawable searchIcon;
    /**
     * Text appended to "category IN " in the query; categoryFilterArgs supplies one value for each
     * "?" in it.
     */
    String categoryFilter = null;
    private String[] categoryFilterArgs = null;
    private String categoryId;
    private String locationId;

    /**
     * Defaults to empty so the comparison in loadCategories has a non-null receiver when the extra
     * is absent.
     */
    private String parentClass = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fav_select_contact_purple);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        context = this;
        // Must come before reloadData because the background load reads categoryId and locationId.
        readIntentExtras();
        // Must also come before reloadData, since onPostExecute sets the adapter on listView.
        setupViews();
        setupClickListeners();
        reloadData();
    }

    private void setupClickListeners() {
        findViewById(R.id.leftFrame).setOnClickListener(this::onCloseClicked);
        findViewById(R.id.rightFrame).setOnClickListener(this::onConfirmClicked);
    }

    private void onCloseClicked(View view) {
        hideKeyboard();
        finish();
    }

    /**
     * Returns the selected service standard as "serviceStdItem". When categoryId is "-1", the
     * category id and description come from the item itself, and the name is looked up in the
     * categories loaded earlier.
     */
    private void onConfirmClicked(View view) {
        hideKeyboard();
        // The adapter stays null until the first load's onPostExecute, so confirming before the
        // list appears only hides the keyboard.
        if (adapter == null) {
            return;
        }
        HashSet<alg> selectedItems = adapter.a();
        if (selectedItems.size() > 0) {
            for (alg serviceStandard : selectedItems) {
                try {
                    Intent intent = new Intent();
                    intent.putExtra("serviceStdItem", serviceStandard);
                    if (categoryId.equalsIgnoreCase("-1")) {
                        intent.putExtra("categoryId", serviceStandard.d());
                        intent.putExtra("categoryDesc", serviceStandard.g());
                        // Every category is scanned; if several share the id, the last match's
                        // name is the one kept in the extra.
                        for (sx category : categories) {
                            if (category.a().equalsIgnoreCase(serviceStandard.d())) {
                                intent.putExtra("categoryName", category.b());
                            }
                        }
                    }
                    // Each pass of the loop replaces the result, so with several items selected
                    // the caller receives the one set last.
                    setResult(RESULT_OK, intent);
                    finish();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            // Reached when nothing is selected; the activity stays open and shows the
            // pls_chosse_ser_std text through uk.
            uk
                    .a(context)
                    .c(getString(R.string.pls_chosse_ser_std));
        }
    }

    private void readIntentExtras() {
        // parentClass is replaced only when the extra exists, while categoryId and locationId are
        // null when their extras are missing.
        if (getIntent().hasExtra("parentClass")) {
            parentClass = getIntent().getStringExtra("parentClass");
        }
        categoryId = getIntent().getStringExtra("categoryId");
        locationId = getIntent().getStringExtra("locationId");
    }

    private void setupViews() {
        listView = findViewById(R.id.favList);
        listView.setEmptyView(findViewById(R.id.no_result_list));
        final TextView title = findViewById(R.id.title);
        title.setText(R.string.defect_service_type);

        View tabBar = findViewById(R.id.tab_bar);
        tabBar.setVisibility(View.GONE);

        final ImageView closeImg = findViewById(R.id.leftImage);
        closeImg.setImageResource(R.drawable.ic_close_purple);

        final ImageView doneImg = findViewById(R.id.rightImage);
        doneImg.setImageResource(R.drawable.ic_tick_purple);

        filterInput = findViewById(R.id.filter);
        filterInput.setVisibility(View.VISIBLE);

        clearIcon = getResources().getDrawable(R.drawable.clear_btn);
        searchIcon = getDrawableCompat(ListServiceStandardForRequestKeyboard.this, R.drawable.icn_search);

        // The search icon sits at the start edge; onTextChanged adds clearIcon at the end edge
        // once text is present.
        filterInput.setCompoundDrawablesRelativeWithIntrinsicBounds(searchIcon, null, null, null);

        filterInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }

            // The clear icon is shown while the field holds any text.
            @Override
            public void onTextChanged(CharSequence s, int i, int before, int count) {
                if (s.length() > 0)
                    filterInput.setCompoundDrawablesRelativeWithIntrinsicBounds(searchIcon, null, clearIcon, null);
                else
                    filterInput.setCompoundDrawablesRelativeWithIntrinsicBounds(searchIcon, null, null, null);
                // Text typed before the first load finishes is not filtered, because the adapter
                // does not exist yet.
                if (adapter != null) {
                    adapter.getFilter().filter(s);
                }
            }
        });
        // Tapping the end-edge drawable empties the field, which fires onTextChanged with empty
        // text, so the clear icon goes away and the filter resets.
        filterInput.setDrawableClickListener(new uz() {
            @Override
            public void onClick(uz.a target) {
                switch (target) {
                    case RIGHT:
                        filterInput.setText("");
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * Loading runs off the main thread, one load at a time. The adapter is rebuilt on the main
     * thread over the list that load built, and the empty filter makes the full list visible.
     */
    private void reloadData() {
        new AsyncTask<String, Integer, String>() {
            private ArrayList<alg> loaded;

            protected String doInBackground(String... strings) {
                loadServiceStandards();
                // Captured on the background thread so onPostExecute builds the adapter from the
                // list this load produced.
                loaded = serviceStandards;
                return "";
            }

            protected void onPostExecute(String string) {
                adapter = new sv(context, loaded);
                adapter.getFilter().filter("");
                listView.setAdapter(adapter);
                super.onPostExecute(string);
            }
        }.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
    }

    /**
     * On the main thread, only the three service-standard event names cause a reload and other
     * names are ignored. Being sticky, the latest such event can also arrive when the subscriber
     * registers.
     */
    @Override
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEvent(ajr event) {
        if (event.a().equalsIgnoreCase("onNewServiceStandard") || event.a().equalsIgnoreCase("onEditServiceStandard") || event.a().equalsIgnoreCase("onDeleteServiceStandard")) {
            reloadData();
        }
    }

    /**
     * Runs on a background thread. A null categoryId closes the screen and leaves the list
     * empty.
     */
    private void loadServiceStandards() {
        if (categoryId == null) {
            finish();
            serviceStandards = new ArrayList<>();
            return;
        }
        // For "-1", the filter becomes one "?" per category id at the location. For example, 3
        // categories give "(?,?,?)" with 3 args. With no categories the filter is cleared.
        if (categoryId.equalsIgnoreCase("-1")) {
            loadCategories();
            String categoryIds = "";
            String[] categoryIdArgs = null;
            // Category ids are collected only when loadCategories found at least one category.
            if (categories != null && categories.size() > 0) {
                ArrayList<String> categoryArray = new ArrayList<>();
                for (sx category : categories) {
                    categoryArray.add(String.valueOf(category.a()));
                }
                categoryIds = "(" + TextUtils.join(",", Collections.nCopies(categoryArray.size(), "?")) + ")";
                categoryIdArgs = categoryArray.toArray(new String[0]);
            }
            if (!aly.a(categoryIds)) {
                categoryFilter = categoryIds;
                categoryFilterArgs = categoryIdArgs;
            } else {
                categoryFilter = null;
                categoryFilterArgs = null;
            }
        } else {
            // Any other id filters to that single category; for example "7" gives "category IN
            // (?)" with args {"7"}.
            categoryFilter = "(?)";
            categoryFilterArgs = new String[]{categoryId};
        }

        // The list is recreated before the early return below, so a cleared filter gives an empty
        // list instead of the previous one.
        serviceStandards = new ArrayList<>();

        if (aly.a(categoryFilter)) return;

        // The provider returns rows ordered by the desc column, ascending.
        Cursor cur = getApplicationContext().getContentResolver().query(
                akg.Q,
                null,
                "category IN " + categoryFilter,
                categoryFilterArgs,
                "desc ASC");

        // The count check keeps the do-while from reading a row of an empty cursor.
        if (cur.getCount() > 0) {
            cur.moveToFirst();

            ArrayList<String> nature_of_incident_categories = new ArrayList<String>();

            do {
                String unit = cur.getString(cur.getColumnIndex("unit"));
                String desc = cur.getString(cur.getColumnIndex("desc"));
                String sid = cur.getString(cur.getColumnIndex("id"));
                String category = cur.getString(cur.getColumnIndex("category"));
                String standard = cur.getString(cur.getColumnIndex("srvice_std_value"));
                String dummy_one = cur.getString(cur.getColumnIndex("dummy_one"));
                String dummy_two = cur.getString(cur.getColumnIndex("dummy_two"));
                String dummy_three = cur.getString(cur.getColumnIndex("dummy_three"));

                alg ss = new alg(unit, desc, sid, category, standard, dummy_one);
                ss.d(dummy_two);
                ss.c(dummy_three);
                // For a single categoryId, loadCategories never runs, so categoryCodes is empty
                // and b receives null.
                ss.b(categoryCodes.get(category));
                serviceStandards.add(ss);
            } while (cur.moveToNext());
        }
        cur.close();

        // For "-1", the list is re-sorted by g(), the value also sent as categoryDesc.
        // Collections.sort is stable, so items with equal g() keep their desc order from the
        // query.
        if (categoryId.equalsIgnoreCase("-1")) {
            Collections.sort(serviceStandards, new Comparator() {
                @Override
                public int compare(Object firstObj, Object secObj) {
                    alg first = (alg) firstObj;
                    alg sec = (alg) secObj;
                    return first.g().compareTo(sec.g());
                }
            });
        }
    }

    /**
     * Queries the categories for locationId and skips names starting with "LOS". When opened from
     * the schedule screen, it also skips names starting with "CMP". It sets categories and adds
     * each kept id and code to categoryCodes.
     */
    private void loadCategories() {
        ArrayList<sx> loaded = new ArrayList<>();

        // String.valueOf turns a null locationId into the text "null" as the query argument.
        Cursor cursor = getApplicationContext().getContentResolver().query(
                akg.Y, null, "location_id=?", new String[]{String.valueOf(locationId)}, null);
        // A null cursor leaves an empty category list, so loadServiceStandards clears its filter
        // and shows no rows.
        if (cursor == null) {
            categories = loaded;
            return;
        }
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            do {
                String catId = cursor.getString(cursor.getColumnIndex("categoryid"));
                String catName = cursor.getString(cursor.getColumnIndex("categoryname"));
                String catCode = cursor.getString(cursor.getColumnIndex("categorycode"));
                // For example, a category named "CMP Cleaning" is kept unless the parent is the
                // schedule screen, while "LOS Items" is skipped in both cases.
                if (parentClass.equalsIgnoreCase(scheduleActivityName)) {
                    if (!isLostAndFound(catName)) {
                        if (!isCompanyCategory(catName)) {
                            sx cat = new sx(catId, catName, catCode);
                            loaded.add(cat);
                            categoryCodes.put(catId, catCode);
                        }
                    }
                } else {
                    if (!isLostAndFound(catName)) {
                        sx cat = new sx(catId, catName, catCode);
                        loaded.add(cat);
                        categoryCodes.put(catId, catCode);
                    }
                }
            } while (cursor.moveToNext());
        }
        categories = loaded;
        cursor.close();
    }

    private boolean isLostAndFound(String s) {
        // The prefix check is case-sensitive, so a name starting with "los" is not excluded.
        return s.startsWith("LOS");
    }

    private boolean isCompanyCategory(String s) {
        return s.startsWith("CMP");
    }
}

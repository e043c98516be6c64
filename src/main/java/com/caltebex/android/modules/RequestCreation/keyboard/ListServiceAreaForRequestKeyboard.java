/*
 * Shows the service areas of one location, grouped under header rows by parent area, and returns
 * the id and name of the one the user confirms. It can also send a typed name to the server as a
 * new area. The list is read from a local query. If that query finds nothing at start, a fetch
 * request goes out, and its success data is handed to a ro task whose callback reloads the list.
 * The activity is its own aaq listener, so server replies arrive through the a and b overrides,
 * told apart by requestFetch and requestAdd. A subscribed event also reloads the list when its
 * name is "onNewServiceArea" or "onEditServiceArea".
 */
package com.caltebex.android.Modules.RequestCreation.keyboard;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.caltebex.android.Modules.BaseActivities.BaseActivity;
import com.caltebex.android.R;
import com.caltebex.android.Utilities.customViews.GMMCustomEditText;
import com.caltebex.android.database.TransactionCallback;
import com.google.gson.Gson;
import com.instabug.apm.aaq;
import com.instabug.apm.abi;
import com.instabug.apm.abw;
import com.instabug.apm.agh;
import com.instabug.apm.ajr;
import com.instabug.apm.akg;
import com.instabug.apm.alf;
import com.instabug.apm.als;
import com.instabug.apm.aly;
import com.instabug.apm.ama;
import com.instabug.apm.ro;
import com.instabug.apm.su;
import com.instabug.apm.uj;
import com.instabug.apm.uk;
import com.instabug.apm.uz;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ListServiceAreaForRequestKeyboard extends BaseActivity implements aaq {

    /**
     * Request codes sent with each call and checked in a(int, JSONObject, JSONObject) to tell
     * fetch replies from add replies.
     */
    final int requestFetch = 1;
    final int requestAdd = 2;
    aaq responseListener;
    alf selectedServiceArea;
    RelativeLayout addNewLayout;
    private String locationId, locationName;
    /**
     * Maps each parent id to its areas. It is cleared and refilled on every load that finds rows.
     */
    private final HashMap<Integer, ArrayList<alf>> areasByParent = new HashMap<>();
    /**
     * After a load that finds rows, this holds a "parent" header row followed by that group's
     * "area" rows, for each group.
     */
    private ArrayList<alf> serviceAreas;
    /**
     * Read on every text change by updateAddNewVisibility.
     */
    boolean canAddNew;
    private boolean fromNormalRequest;

    private Context context;
    private GMMCustomEditText searchEdit;
    private ListView listView;
    private su adapter;
    private Drawable clearIcon;
    private Drawable searchIcon;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.fav_select_contact_purple);

        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);

        context = this;
        responseListener = this;

        // Extras must be read before refreshList, whose query needs locationId. Views must exist
        // before it too, since it reads searchEdit and sets listView's adapter.
        readIntentExtras();
        initViews();
        setupListeners();
        refreshList();
        // refreshList always assigns serviceAreas, so it is not null here. It is empty only when
        // the local query returned no rows.
        if (serviceAreas.size() == 0) {
            fetchServiceAreas();
        }

        canAddNew = als.a(context).S();
    }

    @Override
    protected void onResume() {
        super.onResume();

    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Reloads from the database, replaces the adapter, and reapplies the current search text so
     * the filter survives a reload. It then hides any progress shown by fetchServiceAreas.
     */
    private void refreshList() {
        loadAreasFromDb();
        adapter = new su(context, serviceAreas);
        adapter.getFilter().filter(searchEdit.getText().toString());
        listView.setAdapter(adapter);
        hideProgress();
    }

    private void fetchServiceAreas() {
        showProgress(getString(R.string.pls_wait));
        // Passing responseListener routes the reply to the a/b overrides with requestType
        // requestFetch.
        abi.a(context).b(requestFetch, null, responseListener);
    }

    private void setupListeners() {
        findViewById(R.id.btn_add_new).setOnClickListener(this::onAddNewClicked);

        findViewById(R.id.leftFrame).setOnClickListener(this::onCancelClicked);

        findViewById(R.id.rightFrame).setOnClickListener(this::onConfirmClicked);

        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() > 0) {
                    searchEdit.setCompoundDrawablesRelativeWithIntrinsicBounds(searchIcon,
                            null, clearIcon, null);
                } else {
                    searchEdit.setCompoundDrawablesRelativeWithIntrinsicBounds(searchIcon,
                            null, null, null);
                }
                if (adapter != null) {
                    adapter.getFilter().filter(s);
                    updateAddNewVisibility(s);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        searchEdit.setDrawableClickListener(this::onDrawableClicked);
    }

    /**
     * An empty search field sends nothing.
     */
    private void onAddNewClicked(View view) {
        String name = searchEdit.getText().toString();
        if (name.length() > 0) {
            submitNewArea(name);
        }
    }

    private void onCancelClicked(View view) {
        hideKeyboard();
        this.finish();
    }

    private void onConfirmClicked(View view) {
        returnSelection();
    }

    private void onDrawableClicked(uz.a target) {
        if (target == uz.a.RIGHT) {
            searchEdit.setText("");
        }
    }

    private void initViews() {
        listView = (ListView) findViewById(R.id.favList);
        // The no_result_list view is shown while the adapter has no rows.
        listView.setEmptyView(findViewById(R.id.no_result_list));

        // Set the title of the activity
        TextView title = (TextView) findViewById(R.id.title);
        title.setText(R.string.service_area);

        // Remove Tab bar
        View tabBar = findViewById(R.id.tab_bar);
        tabBar.setVisibility(View.GONE);

        ImageView cancel = (ImageView) findViewById(R.id.leftImage);
        cancel.setImageResource(R.drawable.ic_close_purple);

        ImageView confirm = (ImageView) findViewById(R.id.rightImage);
        confirm.setImageResource(R.drawable.ic_tick_purple);

        searchEdit = findViewById(R.id.filter);
        searchEdit.setVisibility(View.VISIBLE);
        clearIcon = getResources().getDrawable(R.drawable.clear_btn);
        searchIcon = loadDrawable(this, R.drawable.icn_search);
        searchEdit.setCompoundDrawablesRelativeWithIntrinsicBounds(searchIcon,
                null, null, null);
        addNewLayout = (RelativeLayout) findViewById(R.id.rl_add_new);
    }

    /**
     * Acts only when canAddNew is false. The add-new row is then shown only for non-empty text
     * that no row's name matches. For example, with an area "North", typing "north" hides the row
     * and "Nor" shows it.
     */
    private void updateAddNewVisibility(CharSequence searchText) {
        if (!canAddNew) {
            if (searchText != null) {
                if (searchText.length() == 0) {
                    addNewLayout.setVisibility(View.GONE);
                } else {
                    if (hasMatchingArea(searchText)) {
                        addNewLayout.setVisibility(View.GONE);
                    } else {
                        addNewLayout.setVisibility(View.VISIBLE);
                    }
                }
            } else {
                addNewLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Matches the whole text against each row's b() ignoring case, over header and area rows
     * alike. Partial matches do not count.
     */
    private boolean hasMatchingArea(CharSequence searchText) {
        if (serviceAreas.size() == 0) {
            return false;
        } else {
            for (alf area : serviceAreas) {
                if (searchText.toString().equalsIgnoreCase(area.b())) {
                    return true;
                }
            }
        }
        return false;
    }

    private void readIntentExtras() {
        // The extra key here is lowercase "locationid".
        locationId = getIntent().getStringExtra("locationid");
        locationName = getIntent().getStringExtra("locationName");
        if (getIntent().hasExtra("fromNormalRequest")) {
            fromNormalRequest = true;
        }
    }

    /**
     * Sends the name with locationId and locationName under requestAdd when nc.a() is true.
     * Otherwise it shows the internet_not_available message. A JSONException is only logged, and
     * the request is still sent with whatever fields were set.
     */
    private void submitNewArea(String name) {
        ama nc = ama.a(getApplicationContext());
        if (nc.a()) {
            showProgress();

            JSONObject postdata = new JSONObject();
            try {
                JSONArray jsonArray = new JSONArray();
                jsonArray.put(name);
                postdata.put("location", locationId);
                postdata.put("locationName", locationName);
                postdata.put("serviceAreaName", name);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            agh.a(context).j(requestAdd, postdata, responseListener);
        } else {
            uj.a(context).c(getString(R.string.internet_not_available));
        }
    }

    /**
     * Returns silently without an adapter or a selected set. An empty set shows the
     * pls_chosse_ser_area message and keeps the activity open. A chosen area is returned with c()
     * as "serviceAreaId" and b() as "serviceAreaName".
     */
    private void returnSelection() {
        hideKeyboard();
        if (adapter == null) {
            return;
        }
        if (adapter.a() == null) {
            return;
        }

        HashSet<alf> selectedServiceAreas = adapter.a();

        if (selectedServiceAreas.size() > 0) {
            for (alf serviceArea : selectedServiceAreas) {
                try {
                    selectedServiceArea = serviceArea;
                    Intent intent = new Intent();
                    intent.putExtra("serviceAreaId", serviceArea.c());
                    intent.putExtra("serviceAreaName", serviceArea.b());
                    setResult(RESULT_OK, intent);
                    finish();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            showMessage(getString(R.string.pls_chosse_ser_area));
        }
    }

    /**
     * headerNames gives each group its title. Key 0 maps to locationName and each area id maps to
     * its area name, so groups whose f() is 0 are titled with the location name.
     */
    private void loadAreasFromDb() {
        HashMap<Integer, String> headerNames = new HashMap<>();
        context.getSharedPreferences("myButlerSharedPreference", Context.MODE_PRIVATE);

        headerNames.put(0, locationName);
        String where = "location_id=?";
        String[] whereArgs = new String[]{String.valueOf(locationId)};
        // Only rows for locationId are returned, ordered by area_id cast to an integer.
        Cursor result = getApplicationContext().getContentResolver().query(akg.C, null, where, whereArgs," CAST (area_id AS INTEGER)");
        serviceAreas = new ArrayList<>();
        if (result != null) {
            if (result.getCount() > 0) {
                result.moveToFirst();
                serviceAreas.clear();
                do {
                    int areaId = Integer.parseInt(result.getString(result.getColumnIndex("area_id")));
                    String areaName = result.getString(result.getColumnIndex("area_name"));
                    String companyId = result.getString(result.getColumnIndex("company_id"));
                    String locationId = result.getString(result.getColumnIndex("location_id"));
                    String areaParent = result.getString(result.getColumnIndex("parent"));
                    // When aly.a(areaParent) is true, the parent is taken as 0 so parseInt gets a
                    // number.
                    if (aly.a(areaParent)) {
                        areaParent = "0";
                    }
                    int parentId = Integer.parseInt(areaParent);
                    alf serviceArea = new alf(areaId, areaName, parentId, locationId, companyId);

                    serviceAreas.add(serviceArea);

                    headerNames.put(areaId, areaName);
                } while (result.moveToNext());

                // Orders areas by f(), the value later used as the group key.
                Comparator<alf> compareById = new Comparator<alf>() {
                    @Override
                    public int compare(alf first, alf second) {
                        return first.f() - second.f();
                    }
                };

                Collections.sort(serviceAreas, compareById);

                // Group the areas by parent, then rebuild the list with a header row before each group
                areasByParent.clear();
                ArrayList<alf> children;

                for (alf serviceArea : serviceAreas) {
                    children = areasByParent.get(serviceArea.f());
                    if (children == null) {
                        children = new ArrayList<>();
                        children.add(serviceArea);
                    } else {
                        children.add(serviceArea);
                    }
                    areasByParent.put(serviceArea.f(), children);
                }

                serviceAreas.clear();
                // HashMap keys have no fixed order, so they are sorted ascending to fix the group
                // order. For example, areas 1 and 2 with f() 0 and area 5 with f() 1 give:
                // header(location name), 1, 2, header(name of area 1), 5.
                ArrayList<Integer> keys = new ArrayList<>(areasByParent.keySet());
                Collections.sort(keys, new Comparator<Integer>() {
                    @Override
                    public int compare(Integer integer, Integer t1) {
                        return integer - t1;
                    }
                });

                for (Integer key : keys) {
                    ArrayList<alf> areas = areasByParent.get(key);
                    // headerNames.get(key) returns null when no loaded area has that parent id, so
                    // the header gets a null title.
                    alf parentsArea = new alf(headerNames.get(key), "parent");
                    serviceAreas.add(parentsArea);
                    for (alf area : areas) {
                        // Each area is copied and tagged "area" so its row differs from the
                        // "parent" header rows.
                        alf serviceArea = new alf(area.c(), area.b(), area.f(),area.a(), area.d());
                        serviceArea.a("area");
                        serviceAreas.add(serviceArea);
                    }
                }
            }
            result.close();
        }
    }

    private void showMessage(String message) {
        uk.a(context).c(message);
    }

    /**
     * Runs on the main thread. Because sticky is true, the last posted event can also arrive when
     * the subscriber registers. Both event names lead to a database reload.
     */
    @Override
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEvent(ajr event) {
        if (event.a().equalsIgnoreCase("onNewServiceArea")) {
            refreshList();
        } else if (event.a().equalsIgnoreCase("onEditServiceArea")) {
            refreshList();
        }
    }

    /**
     * A successful fetch stores the data through the ro task, and its callback calls refreshList,
     * which hides the progress. A successful add hides the progress and the add-new row, then
     * fetches again so the new area appears once stored.
     */
    @Override
    public void a(int requestType, JSONObject request, JSONObject response) {
        if (requestType == requestFetch) {
            Gson gson = new Gson();
            abw apiResponse = gson.fromJson(response.toString(), abw.class);
            // Any status other than "success" hides the progress indicator and shows a server
            // error.
            if (apiResponse.a().equalsIgnoreCase("success")) {
                ro dbTransactionTask = new ro(context, "serviceArea", apiResponse.b().a(), new TransactionCallback() {
                    @Override
                    public void transactionSuccess(Object obj) {
                        refreshList();
                    }
                });
                dbTransactionTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            } else {
                hideProgress();
                showMessage(getString(R.string.server_error));
            }
        } else if (requestType == requestAdd) {
            hideProgress();
            addNewLayout.setVisibility(View.GONE);
            fetchServiceAreas();
        }
    }

    /**
     * Timeout path: hides progress and shows the time_out_error message.
     */
    @Override
    public void a(int requestCode, JSONObject postdata) {
        hideProgress();
        uk.a(context).c(getResources().getString(R.string.time_out_error));
    }

    /**
     * errorType and errorMessage are ignored, and no message is shown.
     */
    @Override
    public void a(int requestType, JSONObject request, int errorType, String errorMessage) {
        hideProgress();
    }

    /**
     * A failed status hides progress and shows the generic server_error message.
     */
    @Override
    public void b(int requestCode, JSONObject postData, int statusCode, String message) {
        hideProgress();
        uk.a(context).c(getResources().getString(R.string.server_error));
    }

    /**
     * Shows network_failure_msg after hiding the progress.
     */
    @Override
    public void b(int requestType, JSONObject response) {
        hideProgress();
        uk.a(context).c(getResources().getString(R.string.network_failure_msg));
    }
}

/*
 * Shows the service areas of one location as a searchable list grouped under parent headers,
 * returns the area the user picks, and lets the user add a missing area by name. Areas are read
 * from the local content provider. When none are stored, a server fetch (request code 515) is
 * sent, its result is written to the database in the background, and the list is then rebuilt from
 * the database. Adding an area sends request code 521, and its response starts the same
 * fetch-and-rebuild path. The activity is its own ApiListener, so every server callback arrives in
 * onResponse or in one of the error handlers, and each error handler hides the progress indicator
 * shown before the request.
 */
package com.caltebex.android.modules.request_creation.keyboard;

import android.app.Activity;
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
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.caltebex.android.R;
import com.elrevio.messageboxcore.apis_new.modules.dash_board.response_models.get_service_areas.ServiceAreaResponse;
import com.elrevio.messageboxcore.db.model.SelectableOption;
import com.elrevio.messageboxcore.preferences.AppPreferences2;
import com.google.gson.Gson;

import app.adapter3.SingleContactListAdapter;
import app.api.ApiListener;
import ui2.BaseActivity;
import app.chat.mention.DialogHelper;
import app.chat.mention.DialogHelper2;
import app.provider.DbUris;
import requests.ServiceRequestApi;
import app.background.DatabaseTask;
import app.util.AppLog;
import app.util.NetworkUtils;
import app.util.StringUtils;
import app.api.requests.WorkflowApiClient;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *
 * Activity that lets the user pick a service area for a request, or add a
 * new one.
 *
 */
public class ListServiceAreaForRequestKeyboard extends BaseActivity implements ApiListener {

    private Context context;
    private ListView listView;
    /**
     * Set in submitSelection to the area being returned.
     */
    SelectableOption selectedArea;

    private EditText searchInput;
    /**
     * Row offering to create the typed name as a new area. It is visible only while the search
     * text is non-empty and equals no row title.
     */
    RelativeLayout addNewLayout;
    /**
     * Rows backing the adapter, rebuilt by loadAreas. After grouping, it holds header rows and
     * area rows interleaved, not just areas.
     */
    private ArrayList serviceAreas;
    private SingleContactListAdapter serviceAreaAdapter;
    private ImageView clearIcon;
    private String locationId;
    private String locationName;
    /**
     * Set as soon as the intent carries a "fromNormalRequest" extra; the extra's value is never
     * read.
     */
    private boolean fromNormalRequest;
    /**
     * Points at this activity from onCreate on. It is handed to both API clients so their
     * callbacks arrive here.
     */
    ApiListener responseListener;
    /**
     * Read from preferences at the end of onCreate. When it is true, updateAddNewVisibility leaves
     * the add-new row as it is.
     */
    boolean addNewDisabled;

    /**
     * Empty search text is ignored. Otherwise the exact typed text, untrimmed, is sent as the new
     * area's name.
     */
    private void onAddNewClick(View v) {
        String hName = searchInput.getText().toString();
        if (!hName.isEmpty()) {
            saveServiceArea(hName);
        }
    }


    private void onBackClick(View v) {
        hideKeyboard();
        finish();
    }
    private void onDoneClick(View v) {
        submitSelection();
    }

    /**
     * Clearing the field fires the text watcher, which hides the clear icon, resets the filter and
     * hides the add-new row.
     */
    private void onClearClick(View v) {
        searchInput.setText("");
    }

    /**
     * Maps a parent area id to the list of its child areas. It is cleared and refilled on every
     * loadAreas call that finds rows.
     */
    private final HashMap areasByParent = new HashMap<>();

    /**
     * Orders areas by parent id, smallest first, by subtracting b's parent id from a's.
     */
    private static int compareByDepth(SelectableOption thiz, SelectableOption obj) {
        return (thiz.getParentAreaId()) - obj.getParentAreaId();
    }

    /**
     * Orders the parent ids that head each group, smallest first.
     */
    private static int compareInts(Integer a, Integer b) {
        return a-b;
    }

    /**
     * Matches the whole text against every row title, ignoring case, header rows included. Typing
     * the location name or a parent's name therefore also counts as existing. Rows with a null
     * title are skipped.
     */
    private boolean containsAreaName(CharSequence s) {
        if (serviceAreas.isEmpty()) {
            return false;
        }
        String areaName = s.toString();
        Iterator serviceAreaIterator = serviceAreas.iterator();
        while (serviceAreaIterator.hasNext()) {
            SelectableOption obj = (SelectableOption) serviceAreaIterator.next();
            if (obj.getTitle() != null && obj.getTitle().equalsIgnoreCase(areaName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Reloads from the database and replaces the adapter, then reapplies the current search text
     * so a reload after a fetch keeps the user's filter. It also ends any progress shown by
     * fetchServiceAreas or saveServiceArea.
     */
    private void refreshAdapter() {
        loadAreas();
        serviceAreaAdapter = new SingleContactListAdapter(context, serviceAreas);
        serviceAreaAdapter.getFilter().filter(searchInput.getText().toString());
        listView.setAdapter(serviceAreaAdapter);
        hideProgress();
    }

    /**
     * Builds serviceAreas from the SERVICE_AREAS rows of locationId, ordered numerically by
     * area_id. Rows are grouped by parent id, groups are emitted in ascending parent order, and
     * each group is preceded by a header row titled with its parent's name. Example: rows (1
     * North, no parent), (2 Block A, parent 1) and (3 South, no parent) give header locationName,
     * North, South, then header North, Block A.
     */
    private void loadAreas() {
        // Maps a parent id to its header title. Id 0 stands for top-level areas and is titled with
        // the location name. A parent id that is not an area of this location has no entry, so its
        // header title is null.
        HashMap areaNamesById = new HashMap();
        areaNamesById.put(0, locationName);
        Cursor localCursor = getApplicationContext().getContentResolver().query(DbUris.SERVICE_AREAS, null, "location_id=?", new String[] {locationId}, " CAST (area_id AS INTEGER)");
        // Reset before the null check, so a failed query leaves an empty list and onCreate then
        // fetches from the server.
        serviceAreas = new ArrayList();
        if (localCursor == null) {
            return;
        }
        if (localCursor.getCount() > 0) {
            localCursor.moveToFirst();
            serviceAreas.clear();
            do {
                // area_id is read as text; a non-numeric value makes parseInt throw.
                int areaId = Integer.parseInt(localCursor.getString(localCursor.getColumnIndexOrThrow("area_id")));
                String areaName = localCursor.getString(localCursor.getColumnIndexOrThrow("area_name"));
                String companyId = localCursor.getString(localCursor.getColumnIndexOrThrow("company_id"));
                String curLocationId = localCursor.getString(localCursor.getColumnIndexOrThrow("location_id"));
                String parentAreaIdStr = localCursor.getString(localCursor.getColumnIndexOrThrow("parent"));
                // A null or empty parent means top level, so the area is filed under 0.
                if (StringUtils.isEmptyOrNull(parentAreaIdStr)) {
                    parentAreaIdStr = "0";
                }
                int parentAreaId = Integer.parseInt(parentAreaIdStr);
                SelectableOption area = new SelectableOption(areaId,areaName,parentAreaId,curLocationId, companyId);
                serviceAreas.add(area);
                areaNamesById.put(areaId,areaName);
            } while (localCursor.moveToNext());

            // Collections.sort is stable, so areas sharing a parent keep the ascending area_id
            // order of the query.
            Comparator c = (a,b)-> compareByDepth((SelectableOption)a, (SelectableOption)b);
            Collections.sort(serviceAreas, c);

            areasByParent.clear();
            Iterator serviceAreaIterator = serviceAreas.iterator();
            while (serviceAreaIterator.hasNext()) {
                SelectableOption obj = (SelectableOption)serviceAreaIterator.next();
                ArrayList areas = (ArrayList)areasByParent.get(obj.getParentAreaId());
                if( areas == null) {
                    areas = new ArrayList();
                    areas.add(obj);
                } else{
                    areas.add(obj);
                }
                // put runs for an existing list too; it stores the same list again.
                areasByParent.put(obj.getParentAreaId(), areas);
            }

            // The flat list is emptied here and refilled below in grouped order.
            serviceAreas.clear();

            // rebuild the list grouped by parent: a header row followed by its areas
            ArrayList parentList = new ArrayList(areasByParent.keySet());
            Comparator m = (a,b)-> compareInts((Integer)a, (Integer)b);
            Collections.sort(parentList, m);
            Iterator areasByParentIterator = parentList.iterator();
            while (areasByParentIterator.hasNext()) {
                int parentAreaId = (int)areasByParentIterator.next();
                ArrayList areasForParent = (ArrayList)areasByParent.get(parentAreaId);
                // Header rows use the two-argument constructor with "parent". The area rows after
                // a header are fresh copies with subtitle "area".
                SelectableOption parentItem = new SelectableOption((String)areaNamesById.get(parentAreaId),"parent");
                serviceAreas.add(parentItem);
                for (Iterator iterator = areasForParent.iterator(); iterator.hasNext();) {
                    SelectableOption groupedArea = (SelectableOption)iterator.next();
                    SelectableOption item = new SelectableOption(groupedArea.getId(),groupedArea.getTitle(),groupedArea.getParentAreaId(), groupedArea.getLocationId(), groupedArea.getCompanyId());
                    item.setSubtitle("area");
                    serviceAreas.add(item);
                }

            }
        }
        // Reached whether or not rows were found, so the cursor is closed in both cases.
        localCursor.close();
    }

    /**
     *
     * Show an alert message.
     *
     */
    private void showToast(String msg) {

        DialogHelper.create(context).showAlertMessage(msg);


    }

        /**
         *
         * Return the selected service area to the calling activity.
         *
         */
        private void submitSelection() {
            hideKeyboard();
            // Nothing is returned while there is no adapter or no selection set.
            if (serviceAreaAdapter == null)
                return;

            if (serviceAreaAdapter.getSelectedItems() == null)
                return;

            // The chosen area's id and title go back to the caller as "serviceAreaId" and
            // "serviceAreaName" with RESULT_OK, and the screen closes.
            HashSet matches = serviceAreaAdapter.getSelectedItems();
            if (!matches.isEmpty()) {
                Iterator iterator = matches.iterator();
                while (iterator.hasNext()) {
                    SelectableOption serviceArea = (SelectableOption)iterator.next();
                    try {
                        selectedArea = serviceArea;
                        Intent intent = new Intent();
                        intent.putExtra("serviceAreaId",serviceArea.getId());
                        intent.putExtra("serviceAreaName",serviceArea.getTitle());
                        setResult(Activity.RESULT_OK,intent);
                        finish();
                    }
                catch (Exception e) {
                        AppLog.logException(e);
                    }
                }
            } else {
                // An empty selection keeps the screen open and asks the user to pick an area.
                showToast(getString(R.string.pls_chosse_ser_area));
            }

    }

    private void saveServiceArea(String areaName) {

        // Without a network connection only a message is shown and no progress appears.
        if (NetworkUtils.getInstance(getApplicationContext()).isNetworkAvailable()) {
            showProgress();

            JSONObject jsonObj = new JSONObject();
            try {
                JSONArray jsonArr = new JSONArray();
                jsonArr.put(areaName);
                jsonObj.put("location", locationId);
                jsonObj.put("locationName", locationName);
                jsonObj.put("serviceAreaName", areaName);
            } catch (JSONException e) {
                AppLog.logException(e);
            }

            // Request code 521 carries the location id, location name and new area name.
            // onResponse then hides the add-new row and refetches the whole list.
            ServiceRequestApi.create(context).getServiceAreaList(521,jsonObj,responseListener);

        } else {
            DialogHelper2.create(context).showPlainMessage(getString(R.string.internet_not_available));
        }

    }

    /**
     *
     * Fetch the service areas from the server.
     *
     */
    private void fetchServiceAreas() {

        // Request code 515 is sent with no payload. The progress stays up until refreshAdapter or
        // an error callback hides it.
        showProgressWithMessage(getString(R.string.pls_wait));
        WorkflowApiClient.getInstance(context).getServiceAreas(515,null, responseListener);
    }

    private void readIntentExtras() {
        // Note the lower-case "locationid" key. locationId feeds the database query and the add
        // request, and locationName titles the top-level header, so both must be read before
        // refreshAdapter runs in onCreate.
        locationId = getIntent().getStringExtra("locationid");
        locationName = getIntent().getStringExtra("locationName");
        if (getIntent().hasExtra("fromNormalRequest")) {
            fromNormalRequest = true;
        }
    }

    private void updateAddNewVisibility(CharSequence text) {
        // Once addNewDisabled is set, the row is never shown or hidden here.
        if (addNewDisabled) {
            return;
        }
        if (text == null || text.length() == 0) {
            addNewLayout.setVisibility(View.GONE);
            return;
        }
        // Null or empty text hides the row. Otherwise the row shows only when no row title equals
        // the text.
        boolean b = containsAreaName(text);
        if (b) {
            addNewLayout.setVisibility(View.GONE);
        } else {
            addNewLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     *
     * Setup the listeners for view's event callbacks.
     *
     */
    private void setupListeners() {


        findViewById(R.id.btn_add_new).setOnClickListener((view)->onAddNewClick(view));

        findViewById(R.id.leftFrame).setOnClickListener((view)->onBackClick(view));
        findViewById(R.id.rightFrame).setOnClickListener((view)->onDoneClick(view));


        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s != null && s.length() > 0) {
                    clearIcon.setVisibility(View.VISIBLE);
                } else {
                    clearIcon.setVisibility(View.GONE);
                }
                // Filtering and the add-new check wait for an adapter, which refreshAdapter
                // creates in onCreate.
                if (serviceAreaAdapter != null) {
                    serviceAreaAdapter.getFilter().filter(s);
                    updateAddNewVisibility(s);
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

    /**
     *
     * Bind the views.
     *
     */
    private void bindViews() {

        // Must run before setupListeners, which attaches listeners to searchInput and clearIcon
        // found here.
        listView = (ListView) findViewById(R.id.favList);
        listView.setEmptyView(findViewById(R.id.no_result_list));
        TextView titleLabel = (TextView) findViewById(R.id.title);
        titleLabel.setText(R.string.service_area);

        findViewById(R.id.tab_bar).setVisibility(View.GONE);
        ImageView leftCloseBtn = (ImageView) findViewById(R.id.leftImage);
        leftCloseBtn.setImageResource(R.drawable.ic_close_purple);
        ImageView rightDoneBtn = (ImageView) findViewById(R.id.rightImage);
        rightDoneBtn.setImageResource(R.drawable.ic_tick_purple);


        searchInput = (EditText) findViewById(R.id.filter);
        searchInput.setVisibility(View.VISIBLE);
        clearIcon = (ImageView) findViewById(R.id.iv_clear);
        addNewLayout = (RelativeLayout) findViewById(R.id.rl_add_new);


    }




    private void onAreasLoaded(Object o) {
        refreshAdapter();
    }

    @Override
    public void onResponse(int requestCode, JSONObject requestPayload, JSONObject responseData) {
        // 515 is the area fetch and 521 the add; any other code is ignored.
        if (requestCode == 515) {

            Gson gson = new Gson();
            ServiceAreaResponse response = gson.fromJson(responseData.toString(), ServiceAreaResponse.class);
            // Only "success" (any case) saves the data. Other statuses hide the progress
            // indicator and show a server error.
            if (response.getStatus().equalsIgnoreCase("success")) {

                // The areas are saved on the thread pool. onAreasLoaded then rebuilds the list
                // from the database, which also hides the progress.
                DatabaseTask task = new DatabaseTask(context,"serviceArea", response.getResult().getServiceAreas(),(o)->onAreasLoaded(o));
                task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

            } else {
                hideProgress();
                DialogHelper.create(context).showAlertMessage(getResources().getString(R.string.server_error));
            }

        } else if (requestCode == 521) {
            // The add response body is not inspected. Any 521 response hides the add-new row and
            // starts a full refetch, and fetchServiceAreas shows the progress again.
            hideProgress();
            addNewLayout.setVisibility(View.GONE);
            fetchServiceAreas();
        }
    }



    @Override
    public void onNetworkError(int i, JSONObject jSONObject) {
        hideProgress();

        DialogHelper.create(context).showAlertMessage(getResources().getString(R.string.network_failure_msg));
    }

    @Override
    public void onErrorResponse(int requestCode, JSONObject requestPayload, int errorCode, String errorMsg) {
        hideProgress();
        DialogHelper.create(context).showAlertMessage(getResources().getString(R.string.server_error));
    }

    @Override
    public void onAuthError(int requestCode, JSONObject requestPayload, int errorCode, String errorMsg) {
        // Auth errors only hide the progress, with no message.
        hideProgress();
    }

    @Override
    public void onTimeout(int requestCode, JSONObject requestPayload) {
        hideProgress();
        DialogHelper.create(context).showAlertMessage(getResources().getString(R.string.time_out_error));
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /* Android life cycle methods */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fav_select_contact_purple);
        // dark status bar icons
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        context = this;
        responseListener = this;
        // Order matters: the extras supply locationId for the query, the views must be bound
        // before the listeners and the adapter use them, and responseListener is already set for
        // any request.
        readIntentExtras();
        bindViews();
        setupListeners();
        refreshAdapter();
        // An empty local table triggers a server fetch. Otherwise the stored areas are shown
        // without one.
        if (serviceAreas.isEmpty()) {
            fetchServiceAreas();
        }
        // Read after the first load; it only affects updateAddNewVisibility, which runs when the
        // text changes.
        addNewDisabled = AppPreferences2.getInstance(context).isUserGroup3();
    }



    @Override
    protected void onResume() {
        super.onResume();


    }
}

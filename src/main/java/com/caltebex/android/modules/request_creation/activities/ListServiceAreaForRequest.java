/*
 * Lets the user pick one service area of a location. It either returns that area to the caller as
 * a result or opens DscCheckListActivity with it. onCreate reads the extras and sets up the list,
 * the search box and the cross and tick buttons. It asks the server for areas when the local
 * service-area table is empty, and it also queries the local areas of the location in the
 * background. The cursor rows are grouped by parent id into header rows followed by area rows for
 * the adapter. When the server answers, a DatabaseTask stores the areas and the list is queried
 * again. On confirm, the first area taken from the selection set is returned, with guest details
 * added by a second lookup for normal requests at a location whose pms_status is '1'.
 */
package com.caltebex.android.modules.request_creation.activities;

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
import android.widget.TextView;

import app.adapter3.SingleContactListAdapter;
import app.api.ApiListener;
import app.api.requests.WorkflowApiClient;
import app.api2.HousekeepingApi;
import app.background.DatabaseTask;
import app.background.MessageBoxStore;
import app.chat.mention.DialogHelper2;
import app.provider.CursorQueryTask;
import app.provider.DbUris;
import app.provider.QueryBuilder;
import app.util.AppLog;
import app.util.NetworkUtils;
import app.util.StringUtils;

import com.caltebex.android.R;
import com.caltebex.android.modules.housekeeping.activities.DscCheckListActivity;
import com.google.gson.Gson;
import com.elrevio.messageboxcore.apis_new.modules.dash_board.response_models.get_service_areas.ServiceAreaResponse;
import com.elrevio.messageboxcore.apis_new.modules.guest_info.guest_details_by_area.GuestDataItem;
import com.elrevio.messageboxcore.apis_new.modules.guest_info.guest_details_by_area.GuestDetailsByAreaResponse;
import com.elrevio.messageboxcore.db.model.LocationItem;
import com.elrevio.messageboxcore.db.model.SelectableOption;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;

import org.json.JSONObject;

public class ListServiceAreaForRequest extends ui2.BaseActivity implements ApiListener {
    private Context context;
    private ListView listView;
    private EditText filterEditText;
    private ImageView clearButton;
    private SingleContactListAdapter adapter;
    /**
     * locationId filters the area query. locationName is the header title for areas whose parent
     * is 0. Both come from the extras, or from the DSC location in DSC mode.
     */
    private String locationId, locationName;
    ApiListener apiListener;
    String requestCode;
    /**
     * Set by readIntentExtras from whether each extra is present. guestRooms narrows the query to
     * rows with dummy_one "1" and drops header rows. forDscRooms sends the chosen area to the
     * checklist screen. fromNormalRequest allows the guest lookup.
     */
    boolean guestRooms, forDscRooms, fromNormalRequest;
    LocationItem dscLocation;
    /**
     * Row list handed to the adapter. It is replaced on every load, so each reload builds a fresh
     * adapter over a new list.
     */
    private ArrayList items;
    /**
     * Maps a parent area id to its child areas. It is cleared and refilled on every cursor pass.
     */
    private final HashMap<Integer, ArrayList<SelectableOption>> areasByParent = new HashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.caltebex.android.R.layout.fav_select_contact);
        context = ListServiceAreaForRequest.this;
        this.apiListener = this;
        // Extras must be read first, because buildQuery needs locationId. The views must exist
        // before the load callback sets the list adapter.
        readIntentExtras();
        initViews();
        initSearch();
        bindClickListeners();
        // If the table is empty, the load below still runs and shows an empty list. onAreasLoaded
        // reloads it once the server data has been stored.
        fetchServiceAreasIfEmpty();
        loadServiceAreas();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
    private void loadServiceAreas() {
        items = new ArrayList();
        final HashMap<Integer, String> areasById = new HashMap<>();
        // Parent id 0 is mapped to the location name, so areas at the root level get the location
        // as their header.
        areasById.put(0, locationName);
        QueryBuilder query = buildQuery();
        // The query runs on the thread pool, and its cursor is handed to addAreasFromCursor.
        new CursorQueryTask(context, query, (Cursor cursor) -> addAreasFromCursor(areasById, cursor)).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
    }

    /**
     * Builds the rows in two passes: first group the areas by parent, then emit each group in
     * ascending parent id. For example, Lobby(5, parent 0), R101(7, parent 5) and R102(8, parent
     * 5) give keys 0 and 5. The rows are then header(locationName), Lobby, header("Lobby"), R101,
     * R102. With guestRooms set, the header rows are left out.
     */
    private void addAreasFromCursor(HashMap<Integer, String> areasById, Cursor cursor) {
        // A null cursor skips everything, including building the adapter and hiding the progress
        // dialog.
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                String area_id, area_name, company_id, location_id, parent, dummy_one;
                cursor.moveToFirst();

                do {
                    area_id = cursor.getString(cursor.getColumnIndexOrThrow("area_id"));
                    area_name = cursor.getString(cursor.getColumnIndexOrThrow("area_name"));
                    company_id = cursor.getString(cursor.getColumnIndexOrThrow("company_id"));
                    location_id = cursor.getString(cursor.getColumnIndexOrThrow("location_id"));
                    parent = cursor.getString(cursor.getColumnIndexOrThrow("parent"));
                    dummy_one = cursor.getString(cursor.getColumnIndexOrThrow("dummy_one"));
                    // A null or empty parent becomes 0, which places the area under the location
                    // header. Integer.parseInt throws on a non-numeric area_id or parent.
                    if (StringUtils.isEmptyOrNull(parent))
                        parent = "0";
                    SelectableOption option = new SelectableOption(Integer.parseInt(area_id), area_name, Integer.parseInt(parent), location_id, company_id);
                    // A dummy_one of "1", compared case-insensitively, sets this option's selected
                    // flag. Any other value, including null, clears it.
                    if (dummy_one != null && dummy_one.equalsIgnoreCase("1"))
                        option.setSelected(true);
                    else
                        option.setSelected(false);

                    items.add(option);
                    // Records each name so that a parent id can later be turned into a header
                    // title. A parent id with no row of its own gets a null title.
                    areasById.put(Integer.parseInt(area_id), area_name);
                } while (cursor.moveToNext());
                // ArrayList.sort is stable, so areas with the same parent keep the query's numeric
                // area_id order.
                Comparator<SelectableOption> comparator = Comparator.comparingInt(SelectableOption::getParentAreaId);
                items.sort(comparator);
                areasByParent.clear();
                ArrayList<SelectableOption> opts;

                // Group the areas by their parent id
                for (final Object item : items) {
                    opts = areasByParent.get(((SelectableOption) item).getParentAreaId());
                    if (opts == null) {
                        opts = new ArrayList<>();
                        opts.add((SelectableOption) item);
                    } else {
                        opts.add((SelectableOption) item);
                    }
                    // Putting the list back on every pass is harmless; it is the same list object
                    // once the key exists.
                    areasByParent.put(((SelectableOption) item).getParentAreaId(), opts);
                }
                // The same list is reused for the output rows, so it is emptied after grouping.
                items.clear();
                // Rebuild the list: a parent header (unless guest rooms) followed by its areas
                final ArrayList<Integer> keys = new ArrayList<>(areasByParent.keySet());
                // Sorting ascending puts the parent-0 group, headed by the location, first.
                keys.sort(Comparator.comparingInt(ListServiceAreaForRequest::toInt));
                for (Integer key : keys) {
                    opts = areasByParent.get(key);
                    if (!guestRooms) {
                        // Header rows carry only a title looked up by parent id and the subtitle
                        // "parent".
                        final SelectableOption option = new SelectableOption(areasById.get(key), "parent");
                        items.add(option);
                    }
                    if (opts != null) {
                        SelectableOption o, sub;
                        for (Object item : opts) {
                            o = (SelectableOption) item;
                            // Each area is copied with only its id, title, parent, location and
                            // company, and is tagged with the subtitle "area".
                            sub = new SelectableOption(o.getId(), o.getTitle(), o.getParentAreaId(), o.getLocationId(), o.getCompanyId());
                            sub.setSubtitle("area");
                            items.add(sub);
                        }
                    }
                }
            }
            // The cursor is closed even when it had no rows. In that case an empty adapter is set,
            // and the list's empty view shows.
            cursor.close();
            adapter = new SingleContactListAdapter(context, items);
            adapter.getFilter().filter("");
            listView.setAdapter(adapter);
            // Hides the progress dialog that fetchServiceAreasIfEmpty may have shown.
            hideProgress();
            // Two rows means one header plus one area in normal mode, for example a location with
            // a single root area. In guest mode, two rows are two rooms.
            if (items.size() == 2) {
                DialogHelper2.create(context).showPlainMessage(getResources().getString(R.string.crete_service_area));
            }
        }
    }

    /**
     * Unboxing helper for comparingInt. The keys come from int parent ids, so none is null.
     */
    private static int toInt(Integer key) {
        return key;
    }

    private void fetchServiceAreasIfEmpty() {
        // Synchronous query on the calling thread; only the row count is used.
        final Cursor cursor = getApplicationContext().getContentResolver().query(DbUris.SERVICE_AREA_URI, null, null, null, null);
        if (cursor != null) {
            final int count = cursor.getCount();
            // A server request is made only when the table has no rows. A null cursor makes no
            // request.
            if (count <= 0) {
                showProgress(getString(R.string.pls_wait));
                final WorkflowApiClient apiClient = WorkflowApiClient.getInstance(context);
                // The answer arrives at this activity's onResponse or at one of its error
                // callbacks.
                apiClient.getServiceAreas(515, null, apiListener);
            }
            cursor.close();
        }
    }
    /**
     * guestRooms, forDscRooms and fromNormalRequest depend only on whether the extra is present;
     * its value is ignored.
     */
    private void readIntentExtras() {
        if (getIntent().hasExtra("requestCode")) {
            requestCode = getIntent().getStringExtra("requestCode");
        }
        fromNormalRequest = getIntent().hasExtra("fromNormalRequest");
        if (getIntent().hasExtra("guestRooms")) {
            guestRooms = true;
        }
        if (getIntent().hasExtra("forDscRooms")) {
            forDscRooms = true;
            // In DSC mode the location comes from the store rather than the intent. If it is null,
            // locationId and locationName stay unset.
            dscLocation = MessageBoxStore.getInstance(context).getLocationWithServiceStd();
            if (dscLocation != null) {
                locationName = dscLocation.getLocationName();
                locationId = dscLocation.getLocationId() + "";
                locationName = dscLocation.getLocationName();
            }
        } else {
            locationId = getIntent().getStringExtra("locationid");
            locationName = getIntent().getStringExtra("locationName");
        }
    }
    private QueryBuilder buildQuery() {
        QueryBuilder query;
        if (guestRooms) {
            // Ordering by CAST(area_id AS INTEGER) sorts the ids numerically, so "10" comes after
            // "9" instead of before it.
            query = new QueryBuilder(DbUris.SERVICE_AREA_URI, "location_id=? AND dummy_one=?", " CAST (area_id AS INTEGER)", new String[]{locationId, "1"});
        } else {
            query = new QueryBuilder(DbUris.SERVICE_AREA_URI, "location_id=?", " CAST (area_id AS INTEGER)", new String[]{locationId});
        }
        query.setType(1);
        return query;
    }

    private void initViews() {
        listView = (ListView) findViewById(com.caltebex.android.R.id.favList);
        listView.setEmptyView(findViewById(R.id.no_result_list));
        final TextView title = (TextView) findViewById(com.caltebex.android.R.id.title);
        title.setText(R.string.service_area);
        findViewById(R.id.tab_bar).setVisibility(View.GONE);
        final ImageView leftBtn = (ImageView) findViewById(com.caltebex.android.R.id.leftImage);
        leftBtn.setImageResource(com.caltebex.android.R.drawable.ic_icn_x);

        final ImageView rightBtn = (ImageView) findViewById(com.caltebex.android.R.id.rightImage);
        rightBtn.setImageResource(com.caltebex.android.R.drawable.ic_icn_tick);
    }
    private void initSearch() {
        filterEditText = (EditText) findViewById(R.id.filter);
        filterEditText.setVisibility(View.VISIBLE);
        clearButton = (ImageView) findViewById(R.id.iv_clear);
        filterEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void afterTextChanged(Editable editable) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The clear button shows only while there is text. Typing before the adapter
                // exists changes nothing but the button.
                if (s != null && s.length() > 0) {
                    clearButton.setVisibility(View.VISIBLE);
                } else {
                    clearButton.setVisibility(View.GONE);
                }

                if (adapter != null)
                    adapter.getFilter().filter(s);
            }
        });
        // Setting the text to "" triggers onTextChanged, which hides the button and resets the
        // filter.
        clearButton.setOnClickListener(view -> clearFilter(view));
    }
    private void bindClickListeners() {
        findViewById(R.id.leftFrame).setOnClickListener(view -> onBackClicked(view));
        findViewById(R.id.rightFrame).setOnClickListener(view -> onConfirmClicked(view));
    }

    private void onBackClicked(View view) {
        hideKeyboard();
        finish();
    }
    /**
     * Holds the confirmed area so that fetchGuestAndReturn can read its id.
     */
    SelectableOption selectedArea;
    private void onConfirmClicked(View view) {
        confirmSelection();
    }

    private void confirmSelection() {
        hideKeyboard();
        // With no adapter yet, for example while the first load is pending, confirming only hides
        // the keyboard.
        if (adapter == null) return;
        if (adapter.getSelectedItems() == null) return;
        String title;
        HashSet<SelectableOption> selectedAreas = adapter.getSelectedItems();
        if (!selectedAreas.isEmpty()) {
            // Only the first selected area is used
            Iterator<SelectableOption> iterator = selectedAreas.iterator();
            if (iterator.hasNext()) {
                SelectableOption selectedArea = iterator.next();
                try {
                    // Must be set before fetchGuestAndReturn, which reads this field.
                    this.selectedArea = selectedArea;
                    if (forDscRooms) {
                        startActivity(buildDscIntent(selectedArea));
                        finish();
                    } else {
                        Intent intent = new Intent();
                        intent.putExtra("serviceAreaId", selectedArea.getId());
                        title = selectedArea.getTitle();
                        intent.putExtra("serviceAreaName", title);
                        // isRoom is the selected flag of the option taken from the adapter.
                        intent.putExtra("isRoom", selectedArea.isSelected());
                        intent.putExtra("requestCode", requestCode);
                        // A normal request's area brings its in-house guest when the location has
                        // its guest system (pms_status 1) and the device is online.
                        if (fromNormalRequest && isPmsLocation() && NetworkUtils.getInstance(context).isConnected()) {
                            fetchGuestAndReturn(intent);
                        } else {
                            setResult(Activity.RESULT_OK, intent);
                            finish();
                        }
                    }
                } catch (Exception e) {
                    // Any exception while building or starting the result is logged, and the
                    // screen stays open.
                    AppLog.logException(e);
                }
            }
        } else {
            showMessage(getString(R.string.pls_chosse_ser_area));
        }
    }

    private boolean isPmsLocation() {
        // Synchronous query on the calling thread. It is true only when a row for this location
        // has pms_status '1'.
        Cursor cursor = getContentResolver().query(DbUris.LOCATIONS_URI, null, "location_id=? AND pms_status='1'", new String[]{locationId}, null);
        boolean pms = cursor != null && cursor.getCount() > 0;
        if (cursor != null) {
            cursor.close();
        }
        return pms;
    }

    /**
     * Every answer of the lookup ends the screen with the area; a failed one, or a room without a
     * guest, returns guestShortInfo "empty", which clears the form's guest.
     */
    private void fetchGuestAndReturn(Intent intent) {
        // The progress dialog stays up until one of the five callbacks hides it. The area id is
        // sent as a string.
        showProgress(getString(R.string.pls_wait));
        HousekeepingApi.create(context).getServiceArea(538, "" + selectedArea.getId(), null, new ApiListener() {
            @Override
            public void onResponse(int code, JSONObject request, JSONObject response) {
                hideProgress();
                returnWithGuest(intent, response);
            }

            @Override
            public void onNetworkError(int code, JSONObject request) {
                hideProgress();
                returnWithGuest(intent, null);
            }

            @Override
            public void onErrorResponse(int code, JSONObject request, int statusCode, String message) {
                hideProgress();
                returnWithGuest(intent, null);
            }

            @Override
            public void onAuthError(int code, JSONObject request, int statusCode, String message) {
                hideProgress();
                returnWithGuest(intent, null);
            }

            @Override
            public void onTimeout(int code, JSONObject request) {
                hideProgress();
                returnWithGuest(intent, null);
            }
        });
    }

    private void returnWithGuest(Intent intent, JSONObject response) {
        // A null response skips parsing and falls through to the "empty" branch.
        GuestDetailsByAreaResponse guests = response == null ? null : new Gson().fromJson(response.toString(), GuestDetailsByAreaResponse.class);
        if (guests != null && guests.getStatus().equalsIgnoreCase("success") && guests.getResult().getData().getGuestData() != null
                && !guests.getResult().getData().getGuestData().isEmpty()) {
            // Only the first guest of the room is used.
            GuestDataItem guest = guests.getResult().getData().getGuestData().get(0);
            // Produces text of the form "Guest Info : First Last [vip] [code]\nAr/Dep : arrival /
            // departure\nStatus : status".
            intent.putExtra("guestShortInfo", "Guest Info : " + guest.getFirstName() + " " + guest.getLastName() + " [" + guest.getVipStatus() + "]"
                    + " [" + guest.getGuestVipCode() + "]" + "\nAr/Dep : " + guest.getArrivalDate() + " / " + guest.getDepartureDate()
                    + "\nStatus : " + guest.getReservationStatus());
            intent.putExtra("guestMasterId", guest.getGuestMasterId());
            intent.putExtra("reservationNo", guest.getReservationNum());
            intent.putExtra("guestFullname", guest.getFirstName() + " " + guest.getLastName());
            intent.putExtra("departureDate", guest.getDepartureDate());
            // The whole guest is also sent as JSON, so the caller can rebuild every field, not
            // only those extracted above.
            intent.putExtra("guestDataResponse", new Gson().toJson(guest));
        } else {
            intent.putExtra("guestShortInfo", "empty");
        }
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    /**
     * The area id goes out as a string. The location fields come from dscLocation, which is only
     * read in DSC mode.
     */
    private Intent buildDscIntent(SelectableOption area) {
        Intent intent = new Intent(ListServiceAreaForRequest.this, DscCheckListActivity.class);
        intent.putExtra("serviceAreaId", "" + area.getId());
        intent.putExtra("serviceAreaName", area.getTitle());
        intent.putExtra("locationId", dscLocation.getLocationId());
        intent.putExtra("locationName", dscLocation.getLocationName());
        intent.putExtra("dscCategory", dscLocation.getCategoryId());
        intent.putExtra("dscStds", dscLocation.getServiceStd());
        return intent;
    }

    private void showMessage(String s) {
        DialogHelper2.create(context).showPlainMessage(s);
    }

    private void clearFilter(View view) {
        filterEditText.setText("");
    }

    /**
     * This and the three callbacks below serve the service-area fetch. Each hides the progress
     * dialog, and the list keeps whatever was loaded.
     */
    @Override
    public void onNetworkError(int code, JSONObject request) {
        hideProgress();
        DialogHelper2.create(context).showPlainMessage(getResources().getString(R.string.network_failure_msg));
    }

    @Override
    public void onErrorResponse(int code, JSONObject request, int statusCode, String message) {
        hideProgress();
        DialogHelper2.create(context).showPlainMessage(getResources().getString(R.string.server_error));
    }

    @Override
    public void onAuthError(int code, JSONObject request, int statusCode, String message) {
        // An auth error shows no message.
        hideProgress();
    }

    @Override
    public void onTimeout(int code, JSONObject request) {
        hideProgress();
        DialogHelper2.create(context).showPlainMessage(getResources().getString(R.string.time_out_error));
    }

    @Override
    public void onResponse(int code, JSONObject request, JSONObject responseJson) {
        final Gson gson = new Gson();
        ServiceAreaResponse response = gson.fromJson(responseJson.toString(), ServiceAreaResponse.class);
        // Any status other than "success" hides the progress dialog and shows a server error; the
        // list is not reloaded.
        if (response.getStatus().equalsIgnoreCase("success")) {
            new DatabaseTask(context, "serviceArea", response.getResult().getServiceAreas(), this::onAreasLoaded).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            hideProgress();
            showMessage(getResources().getString(R.string.server_error));
        }

    }

    /**
     * The result is ignored; the list is rebuilt from the database.
     */
    private void onAreasLoaded(Object result) {
        loadServiceAreas();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}

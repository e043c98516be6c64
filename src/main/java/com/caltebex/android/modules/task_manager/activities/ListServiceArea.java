/*
 * Lets the user pick service areas of a checked-in location and returns them as a JSON array.
 * onCreate reads the checked-in locations on the UI thread and makes the first one current. It
 * then queries that location's areas on a background executor and groups them into parent header
 * rows, each followed by its area rows. The built list and a new adapter are posted back to the UI
 * thread. Typing filters the adapter. Tapping the title opens a location picker when several
 * locations exist, and its result reloads the areas. Touching the right frame packs the selected
 * areas into the result and finishes.
 */
package com.caltebex.android.modules.task_manager.activities;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import app.adapter3.ContactListAdapter;
import app.chat.mention.DialogHelper2;
import app.provider.DbUris;
import app.util.AppLog;
import app.util.NetworkUtils;

import com.caltebex.android.R;
import com.caltebex.android.modules.review_requests.activities.ListLocationsForFilter;
import com.elrevio.messageboxcore.db.model.LocationItem;
import com.elrevio.messageboxcore.db.model.SelectableOption;
import com.elrevio.messageboxcore.preferences.AppPreferences2;

import ui2.BaseActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;

import org.json.JSONArray;
import org.json.JSONObject;

public class ListServiceArea extends BaseActivity {

    /**
     * Tags the location picker request so onActivityResult can recognise its reply.
     */
    private final int requestCode = 200;
    private ListView listView;

    private String locationId;
    private String locationName;
    private Context context;
    private ArrayList<LocationItem> locations;
    private TextView titleView;
    private EditText filterInput;
    private ImageView clearButton;
    private ContactListAdapter areaAdapter;
    /**
     * Replaced as a whole on the UI thread after each load, never changed in place, and read by
     * populateList.
     */
    private ArrayList areaItems;
    /**
     * Static, so it is shared by every instance of this screen. It maps a parent area id to that
     * parent's areas and is cleared at the start of each grouping pass.
     */
    private static final HashMap groupedAreas = new HashMap();

    private  void onChangeLocationClicked(View view) {
        // With one location or none there is nothing to switch to, so the tap does nothing.
        if (locations.size() > 1) {
            Intent intent = new Intent(ListServiceArea.this, ListLocationsForFilter.class);
            intent.putExtra("FROM_CLASS", ListServiceArea.class.getSimpleName());
            startActivityForResult(intent, requestCode);
        }
    }

    private static int compareAreasByParent(SelectableOption lhs, SelectableOption rhs) {
        // Orders by ascending parent id; e.g. parents 3 and 7 give -4, so the area under 3 comes
        // first.
        return lhs.getParentAreaId() - rhs.getParentAreaId();
    }

    private static int compareIds(Integer lhs, Integer rhs) {
        return lhs - rhs;
    }

    private void populateList() {
        // A new adapter is built for each load, so selections made in a previous location's list
        // are not carried over.
        areaAdapter = new ContactListAdapter(this.context, areaItems);
        areaAdapter.getFilter().filter("");
        listView.setAdapter(areaAdapter);
    }

    /**
     * Runs on the background executor; only the list and adapter swap are posted back to the UI
     * thread.
     */
    private void loadAreasAndRefresh() {
        loadAreasFromDb();
        // runOnUiThread from a background thread posts in order, so the areaItems assignment
        // posted at the end of loadAreasFromDb runs before this populateList, which then sees the
        // new list.
        runOnUiThread(this::populateList);
    }

    private void returnResult(String result) {
        Intent data = new Intent();
        data.putExtra("result", result);
        setResult(RESULT_OK, data);
        finish();
    }

    private void showError(String error) {
        DialogHelper2.create(this.context).showMessage(error);
    }

    private void submitSelection() {
        // Nothing can be picked before the first area load has built the adapter.
        if (areaAdapter == null) {
            return;
        }
        // Offline, the message is shown and the screen stays open with its selection.
        boolean netAvl = NetworkUtils.getInstance(getApplicationContext()).isConnected();
        if (netAvl) {
            HashSet<SelectableOption> selectedContacts = areaAdapter.getSelectedItems();
            JSONArray obj = new JSONArray();
            if (!selectedContacts.isEmpty()) {
                // Each selected area becomes {"locationId": ..., "serviceAreaId": ...}; putOpt
                // leaves out a key whose value is null.
                for (SelectableOption recipient : selectedContacts) {
                    JSONObject contact = new JSONObject();
                    try {
                        contact.putOpt("locationId", recipient.getLocationId());
                        contact.putOpt("serviceAreaId", recipient.getId());
                        obj.put(contact);
                    } catch (Exception e) {
                        // A failed entry is logged and dropped; the remaining entries are still
                        // returned.
                        AppLog.logException(e);;
                    }
                }
                returnResult(obj.toString());
            } else {
                // An empty selection shows an error and keeps the screen open.
                showError(getString(R.string.pls_chosse_ser_area));
            }
        } else {
            DialogHelper2.create(this.context).showMessage(getResources().getString(R.string.internet_not_available));
        }
    }

    private void bindFilterViews() {
        filterInput = findViewById(R.id.filter);
        filterInput.setVisibility(View.VISIBLE);
        this.clearButton = findViewById(R.id.iv_clear);
    }

    private void loadAreasFromDb() {
        HashMap<Integer, String> areaIdMap = new HashMap<>();
        int defaultAreaId = 0;
        // Id 0 is seeded with the root area name, so areas whose parent is 0 get a named header.
        areaIdMap.put(defaultAreaId, AppPreferences2.getInstance(context).getRootAreaName());
        ContentResolver cr = getApplicationContext().getContentResolver();
        String where = "location_id=?";
        // area_id is cast to an integer so rows come back in numeric order, e.g. 2 before 10.
        String orderBy = " CAST (area_id AS INTEGER)";
        // With no checked-in location locationId stays null; "null" then matches no area.
        String[] args = new String[]{locationId + ""};
        Cursor cursor = cr.query(DbUris.SERVICE_AREAS, null, where, args, orderBy);

        // Local list, shadowing the field; it reaches the field only through the UI-thread post at
        // the end.
        ArrayList areaItems = new ArrayList<>();
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            areaItems.clear();
            do {
                String strAreaId = cursor.getString(cursor.getColumnIndex("area_id"));
                // A non-numeric area_id or parent value throws NumberFormatException and ends the
                // load.
                int areaId = Integer.parseInt(strAreaId);
                String areaName = cursor.getString(cursor.getColumnIndex("area_name"));
                String compId = cursor.getString(cursor.getColumnIndex("company_id"));
                // Shadows the field; each option keeps the location_id of its own row.
                String locationId = cursor.getString(cursor.getColumnIndex("location_id"));
                String strParentId = cursor.getString(cursor.getColumnIndex("parent"));
                int parentId = Integer.parseInt(strParentId);
                SelectableOption area = new SelectableOption(areaId, areaName, parentId, locationId, compId);
                areaItems.add(area);
                areaIdMap.put(areaId, areaName);
            } while (cursor.moveToNext());

            Comparator<SelectableOption> byParentComparator = (lhs, rhs) -> compareAreasByParent(lhs, rhs);
            // Collections.sort is stable, so areas that share a parent keep the area_id order from
            // the query.
            Collections.sort(areaItems, byParentComparator);

            groupedAreas.clear();
            for (Object obj : areaItems) {
                SelectableOption area = (SelectableOption) obj;
                // The first area of a parent starts a new list; later ones are appended to it.
                // Each pass writes that list back under the parent id.
                ArrayList<SelectableOption> grpAreas = (ArrayList<SelectableOption>) groupedAreas.get(area.getParentAreaId());
                if (grpAreas == null) {
                    grpAreas = new ArrayList<SelectableOption>();
                    grpAreas.add(area);
                } else {
                    grpAreas.add(area);
                }
                groupedAreas.put(area.getParentAreaId(), grpAreas);
            }

            // Rebuild the list as parent headers, each followed by its areas
            areaItems.clear();
            ArrayList<Integer> parentIds = new ArrayList<Integer>(groupedAreas.keySet());
            // HashMap key order is not defined, so parent ids are sorted to fix the header order;
            // e.g. parents {4, 0} give the root header and its areas first, then area 4's header
            // and its areas.
            Collections.sort(parentIds, (o1, o2) -> compareIds(o1, o2));
            for (Integer parentId : parentIds) {
                ArrayList<SelectableOption> grpAreas = (ArrayList<SelectableOption>) groupedAreas.get(parentId);
                // A header's name is looked up in areaIdMap; a parent id that is neither 0 nor one
                // of the loaded areas gets a null name.
                SelectableOption area2 = new SelectableOption(areaIdMap.get(parentId), "parent");
                areaItems.add(area2);
                for (SelectableOption area : grpAreas) {
                    SelectableOption area3 = new SelectableOption(area.getId(), area.getTitle(), area.getParentAreaId(), area.getLocationId(), area.getCompanyId());
                    // Area rows get the subtitle "area", while headers are built with "parent".
                    area3.setSubtitle("area");
                    areaItems.add(area3);
                }
            }

        }
        cursor.close();
        // The field is written only on the UI thread; when no rows match, an empty list is posted.
        runOnUiThread(() -> this.areaItems = areaItems);
    }

    private void loadAreasInBackground() {
        getBackgroundExecutor().execute(this::loadAreasAndRefresh);
    }

    private void loadLocationsFromDb() {
        ContentResolver cr = getApplicationContext().getContentResolver();
        String where = "checkin_status=?";
        // Only locations whose checkin_status is 1 are listed.
        String[] args = new String[]{"1"};
        // location_id is cast so that ids sort by number rather than as text.
        String order = "cast(location_id as unsigned) ASC";
        Cursor cursor = cr.query(DbUris.LOCATIONS, null, where, args, order);
        this.locations = new ArrayList<>();
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            this.locations.clear();
            do {
                String strLocationId = cursor.getString(cursor.getColumnIndex("location_id"));
                int locationId2 = Integer.parseInt(strLocationId);
                String locationCode = cursor.getString(cursor.getColumnIndex("location_code"));
                String locationName2 = cursor.getString(cursor.getColumnIndex("location_name"));
                LocationItem item = new LocationItem(locationId2, locationCode, locationName2);
                this.locations.add(item);
            } while (cursor.moveToNext());

        }
        cursor.close();

        // With no checked-in location, locationId stays null and the title keeps the prompt set in
        // initViews.
        if (!locations.isEmpty()) {
            LocationItem defaultLoc = locations.get(0);
            locationId = defaultLoc.getLocationId() + "";
            locationName = defaultLoc.getLocationName();
            if (locations.size()>1) {
                // Several locations: the title shows the current one, and tapping it opens the
                // picker; with a single location it shows the generic prompt.
                titleView.setText(locationName);
            } else {
                titleView.setText(getResources().getString(R.string.select_ser_area));
            }
        }
    }

    private void clearFilter(View view) {
        filterInput.setText("");
    }

    private void setupFilterListeners() {
        filterInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                // The clear button is visible only while the filter has text.
                if (charSequence != null && charSequence.length() > 0) {
                    clearButton.setVisibility(View.VISIBLE);
                } else {
                    clearButton.setVisibility(View.GONE);
                }
                // The adapter is null until the first load has been posted, so typing before then
                // filters nothing.
                if (areaAdapter != null) {
                    areaAdapter.getFilter().filter(charSequence);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) { }
        });
        clearButton.setOnClickListener(this::clearFilter);
    }

    private void onBackClicked(View view) {
        finish();
    }

    private boolean onRightFrameTouched(View view, MotionEvent motionEvent) {
        submitSelection();
        // Returning false leaves the touch event unconsumed.
        return false;
    }

    private void bindClickListeners() {
        findViewById(R.id.leftFrame).setOnClickListener(this::onBackClicked);
        findViewById(R.id.rightFrame).setOnTouchListener(this::onRightFrameTouched);
        titleView.setOnClickListener(this::onChangeLocationClicked);
    }

    private void initViews() {
        listView = findViewById(R.id.favList);
        titleView = findViewById(R.id.title);
        findViewById(R.id.tab_bar).setVisibility(View.GONE);
        titleView.setText(getResources().getString(R.string.select_ser_area));
    }

    @Override
    protected void onActivityResult(int reqCode, int resultCode, Intent intent) {
        super.onActivityResult(reqCode, resultCode, intent);
        // A reply that carries no data leaves the current location and list unchanged.
        if (reqCode == requestCode && intent!=null) {
            locationId = intent.getStringExtra("locationId");
            locationName = intent.getStringExtra("locationName");
            // Reloads areas for the new location; the title is updated at once, before the load
            // finishes.
            loadAreasInBackground();
            titleView.setText(locationName);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Plays a slide-out animation for the back transition.
        overridePendingTransition(R.anim.left_slide_in, R.anim.right_slide_out);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_service_area);
        context = this;
        initViews();
        // Filter views must be bound before setupFilterListeners attaches to them, and titleView
        // must exist before bindClickListeners.
        bindFilterViews();
        bindClickListeners();
        setupFilterListeners();
        // Runs first on the UI thread so locationId is set before the background query reads it.
        loadLocationsFromDb();
        loadAreasInBackground();
    }
}

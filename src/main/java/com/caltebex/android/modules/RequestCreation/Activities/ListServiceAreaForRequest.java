/*
 * Shows a searchable list of a location's service areas, grouped under headers, and returns the
 * one the user confirms. onCreate starts a server fetch when the local service-area table is
 * empty, then loads this location's areas from the local table on the thread-pool executor. The
 * fetch's success path and the "onNewServiceArea" and "onEditServiceArea" events each reload the
 * list. populateServiceAreas groups the rows by parent id and flattens them into a header entry
 * followed by that parent's areas. On confirm, the area is returned at once, or, when three checks
 * pass, only after a guest lookup for it. That lookup's callbacks read the area from
 * selectedServiceArea.
 */
package com.caltebex.android.Modules.RequestCreation.Activities;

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
import android.widget.TextView;

import com.caltebex.android.Modules.BaseActivities.BaseActivity;
import com.caltebex.android.R;
import com.caltebex.android.Utilities.customViews.GMMCustomEditText;
import com.caltebex.android.database.TransactionCallback;
import com.google.gson.Gson;
import com.instabug.apm.aaq;
import com.instabug.apm.abi;
import com.instabug.apm.abw;
import com.instabug.apm.ach;
import com.instabug.apm.acm;
import com.instabug.apm.acn;
import com.instabug.apm.ajr;
import com.instabug.apm.akd;
import com.instabug.apm.akg;
import com.instabug.apm.akh;
import com.instabug.apm.alf;
import com.instabug.apm.all;
import com.instabug.apm.aly;
import com.instabug.apm.ama;
import com.instabug.apm.amh;
import com.instabug.apm.ro;
import com.instabug.apm.su;
import com.instabug.apm.uj;
import com.instabug.apm.uz;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/*
 * Lets the user pick a service area of a location and returns it as the activity result.
 */
public class ListServiceAreaForRequest extends BaseActivity {
    private GMMCustomEditText searchField;
    private ListView listView;
    private Context context;
    private su adapter;
    private ArrayList<alf> serviceAreas;
    private Drawable clearDrawable;
    /**
     * Maps a parent id (0 for top level) to its areas, in area_id order within each list. It is
     * cleared and rebuilt on every non-empty load.
     */
    private final HashMap<Integer, ArrayList<alf>> areasByParent = new HashMap<>();
    private String locationId;
    private String locationName;
    private Drawable searchIcon;
    private boolean fromNormalRequest;
    /**
     * Set before the guest request starts, and read later by handleGuestResponse and
     * returnWithoutGuest when a callback fires.
     */
    alf selectedServiceArea;

    /**
     * The sync only starts a fetch if the table is empty. The load runs either way, and the
     * fetch's success path loads again.
     */
    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fav_select_contact);
        context = this;
        readIntentExtras();

        setupViews();
        setupListeners();
        syncServiceAreas();
        loadServiceAreas();
    }

    @Override protected void onResume() {
        super.onResume();
    }

    @Override public void onBackPressed() {
        super.onBackPressed();
    }


    /**
     * Each call starts a fresh list and a fresh parent-name map. Key 0 holds the location name, so
     * top-level areas are listed under it. Single quotes in the id are doubled, so O'Hare becomes
     * 'O''Hare' inside the literal. Rows are ordered by area_id as an integer.
     */
    private void loadServiceAreas() {
        serviceAreas = new ArrayList<>();
        final HashMap<Integer, String> areaParentsMap = new HashMap<>();
        areaParentsMap.put(0, locationName);
        akh query =
                new akh(akg.C, "location_id='" + String.valueOf(locationId).replace("'", "''") + "'",
                        " CAST (area_id AS INTEGER)");
        query.a(1);
        new akd(context, query,
                cursor -> populateServiceAreas(areaParentsMap, cursor)).executeOnExecutor(
                AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * A null cursor changes nothing. A cursor with no rows still installs an empty adapter and
     * hides the progress indicator.
     */
    private void populateServiceAreas(HashMap<Integer, String> areaParentsMap, Cursor cursor) {
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();

                do {
                    int id = Integer.parseInt(cursor.getString(cursor.getColumnIndex("area_id")));
                    String name = cursor.getString(cursor.getColumnIndex("area_name"));
                    String comId = cursor.getString(cursor.getColumnIndex("company_id"));
                    String locId = cursor.getString(cursor.getColumnIndex("location_id"));

                    String ps = cursor.getString(cursor.getColumnIndex("parent"));
                    // A parent value that passes aly.a is filed under parent 0.
                    if (aly.a(ps)) {
                        ps = "0";
                    }
                    int p = Integer.parseInt(ps);

                    alf sa = new alf(id, name, p, locId, comId);
                    serviceAreas.add(sa);
                    // Each area's name is recorded so that its child areas can use it as their
                    // header.
                    areaParentsMap.put(id, name);
                } while (cursor.moveToNext());
                // Orders the areas by f(), which holds the parent id passed third to the
                // constructor. Collections.sort is stable, so areas under one parent keep their
                // area_id order.
                Comparator<alf> comp = new Comparator<alf>() {
                    @Override public int compare(alf first, alf second) {
                        int id1 = first.f();
                        int id2 = second.f();
                        return (id1 - id2);
                    }
                };

                Collections.sort(serviceAreas, comp);
                // group the areas by parent; each group is listed under its parent's name
                areasByParent.clear();
                ArrayList<alf> areas;

                // Example: areas 1 (parent 0), 2 (parent 0) and 3 (parent 1) give {0: [1, 2], 1:
                // [3]}.
                for (alf sa : serviceAreas) {
                    if ((areas = areasByParent.get(sa.f())) == null) {
                        areas = new ArrayList<alf>();
                        areas.add(sa);
                    } else {
                        areas.add(sa);
                    }
                    areasByParent.put(sa.f(), areas);
                }
                serviceAreas.clear();
                // Parent ids are sorted ascending, so the example above flattens to: header with
                // the location name, 1, 2, header with area 1's name, 3. A parent id missing from
                // the loaded rows gets a null header name.
                final ArrayList<Integer> sortedKeySet = new ArrayList<>(areasByParent.keySet());
                Collections.sort(sortedKeySet, new Comparator<Integer>() {
                    @Override public int compare(Integer lhs, Integer rhs) {
                        return lhs - rhs;
                    }
                });
                for (int parent : sortedKeySet) {
                    areas = areasByParent.get(parent);
                    alf parentArea = new alf(areaParentsMap.get(parent), "parent");
                    serviceAreas.add(parentArea);
                    alf _sa;
                    for (alf sa : areas) {
                        // Each area is copied with its fields in constructor order and tagged
                        // "area". The headers above are tagged "parent".
                        _sa = new alf(sa.c(), sa.b(), sa.f(), sa.a(), sa.d());
                        _sa.a("area");
                        serviceAreas.add(_sa);
                    }
                }
            }
            cursor.close();
            adapter = new su(context, serviceAreas);
            adapter.getFilter().filter("");
            listView.setAdapter(adapter);
            hideProgress();
            amh.a("mServiceAreaItems", "" + serviceAreas.size());
            // A size of 2 means one header and one area, and in that case the crete_service_area
            // message is shown.
            if (serviceAreas.size() == 2) {
                uj.a(context)
                        .c(getResources().getString(R.string.crete_service_area));
            }
        }
    }

    /**
     * Counts every row in the table with a synchronous query on the calling thread. Only a count
     * of zero starts the fetch with a progress indicator.
     */
    private void syncServiceAreas() {
        Cursor localCursor =
                getApplicationContext().getContentResolver().query(akg.C, null, null, null,
                        null);
        if (localCursor != null) {
            if (localCursor.getCount() <= 0) {
                showProgress(getString(R.string.pls_wait));
                abi.a(context).b(1, null, new aaq() {
                    @Override public void a(int i, JSONObject object, JSONObject response) {
                        abw resp =
                                new Gson().fromJson(response.toString(), abw.class);
                        // Only a "success" status stores the rows. transactionSuccess then
                        // reloads, and that reload's populateServiceAreas hides the progress shown
                        // above; any other status hides it and shows a server error.
                        if (resp.a().equalsIgnoreCase("success")) {
                            ro dbTask =
                                    new ro(context, "serviceArea", resp.b().a(),
                                            new TransactionCallback() {
                                                @Override public void transactionSuccess(
                                                        Object obj) {
                                                    loadServiceAreas();
                                                }
                                            });
                            dbTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                        } else {
                            hideProgress();
                            uj.a(context).c(getResources().getString(R.string.server_error));
                        }
                    }

                    // A timeout hides the progress indicator and shows the timeout message.
                    @Override public void a(int i, JSONObject object) {
                        hideProgress();

                        uj.a(context).c(getResources().getString(R.string.time_out_error));
                    }

                    // This failure path hides the progress indicator and shows no message.
                    @Override
                    public void a(int i, JSONObject object, int serverCode, String serverMsg) {
                        hideProgress();
                    }

                    @Override
                    public void b(int i, JSONObject object, int serverCode, String serverMsg) {
                        hideProgress();
                        // show msg to user
                        uj.a(context).c(getResources().getString(R.string.server_error));
                    }

                    // A network failure hides the progress indicator and shows the network-failure
                    // message.
                    @Override public void b(int i, JSONObject object) {
                        hideProgress();
                        uj.a(context).c(getResources().getString(R.string.network_failure_msg));
                    }
                });
            }
            localCursor.close();
        }
    }

    private void setupListeners() {
        findViewById(R.id.leftFrame).setOnClickListener(this::onLeftFrameClick);
        findViewById(R.id.rightFrame).setOnClickListener(this::onRightFrameClick);

        // The search icon always stays at the start. The clear icon is added at the end only while
        // there is text.
        searchField.addTextChangedListener(new TextWatcher() {
            @Override public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() > 0) {
                    searchField.setCompoundDrawablesRelativeWithIntrinsicBounds(searchIcon, null,
                            clearDrawable, null);
                } else {
                    searchField.setCompoundDrawablesRelativeWithIntrinsicBounds(searchIcon, null,
                            null, null);
                }
                if (adapter != null) adapter.getFilter().filter(s);
            }

            @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override public void afterTextChanged(Editable s) {

            }
        });
        searchField.setDrawableClickListener(this::onDrawableClick);
    }

    private void onLeftFrameClick(View view) {
        hideKeyboard();
        finish();
    }

    private void onRightFrameClick(View view) {
        returnSelectedServiceArea();
    }

    /**
     * Only a tap on the right drawable clears the text. That change refilters with an empty string
     * and removes the clear icon.
     */
    private void onDrawableClick(uz.a drawablePosition) {
        if (drawablePosition == uz.a.RIGHT) {
            searchField.setText("");
        }
    }

    private void setupViews() {
        listView = (ListView) findViewById(R.id.favList);
        listView.setEmptyView(findViewById(R.id.no_result_list));
        TextView labelServiceArea = (TextView) findViewById(R.id.title);
        labelServiceArea.setText(R.string.service_area);

        findViewById(R.id.tab_bar).setVisibility(View.GONE);

        ImageView closeImage = (ImageView) findViewById(R.id.leftImage);
        closeImage.setImageResource(R.drawable.ic_icn_x);

        ImageView okImage = (ImageView) findViewById(R.id.rightImage);
        okImage.setImageResource(R.drawable.ic_icn_tick);

        searchField = (GMMCustomEditText) findViewById(R.id.filter);
        searchField.setVisibility(View.VISIBLE);
        clearDrawable = getResources().getDrawable(R.drawable.clear_btn);
        searchIcon = loadDrawable(this, R.drawable.icn_search);
        searchField.setCompoundDrawablesRelativeWithIntrinsicBounds(searchIcon, null, null, null);
    }

    /**
     * The id is read under the key "locationid" and the name under "locationName".
     * "fromNormalRequest" only has to be present.
     */
    private void readIntentExtras() {
        locationId = getIntent().getStringExtra("locationid");
        locationName = getIntent().getStringExtra("locationName");
        if (getIntent().hasExtra("fromNormalRequest")) {
            fromNormalRequest = true;
        }
    }

    /**
     * An empty selection shows a toast and keeps the activity open.
     */
    private void returnSelectedServiceArea() {
        hideKeyboard();
        if (adapter == null) return;
        if (adapter.a() == null) return;
        HashSet<alf> updatedSelectedServiceAreas = adapter.a();
        if (updatedSelectedServiceAreas.size() > 0) {
            for (alf serviceArea : updatedSelectedServiceAreas) {
                try {
                    selectedServiceArea = serviceArea;
                    // The guest lookup runs only when all three checks pass. Otherwise the area id
                    // (an int) and its name are returned at once.
                    if (all.a(context).a(locationId) && fromNormalRequest && ama.a(
                            getApplicationContext()).a()) {
                        showProgress(getResources().getString(R.string.pls_wait));
                        // All five callbacks end in handleGuestResponse. Only the success callback
                        // passes the response, and each failure passes null, so every outcome
                        // finishes with RESULT_OK.
                        ach.a(context).a(1, serviceArea.c() + "", null, new aaq() {
                            @Override
                            public void a(int i, JSONObject object, JSONObject response) {
                                hideProgress();
                                handleGuestResponse(response);
                            }

                            @Override public void a(int i, JSONObject object) {
                                hideProgress();
                                handleGuestResponse((JSONObject) null);
                            }

                            @Override
                            public void a(int i, JSONObject object, int serverCode, String serverMsg) {
                                hideProgress();
                                handleGuestResponse((JSONObject) null);
                            }

                            @Override
                            public void b(int i, JSONObject object, int serverCode, String serverMsg) {
                                hideProgress();
                                handleGuestResponse((JSONObject) null);
                            }

                            @Override public void b(int i, JSONObject object) {
                                hideProgress();
                                handleGuestResponse((JSONObject) null);
                            }
                        });
                    } else {
                        Intent i = new Intent();
                        i.putExtra("serviceAreaId", serviceArea.c());
                        i.putExtra("serviceAreaName", serviceArea.b());
                        setResult(RESULT_OK, i);
                        finish();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            showToast(getString(R.string.pls_chosse_ser_area));
        }
    }

    /**
     * A null response, a status other than "success", or an empty or null guest list each fall
     * back to returnWithoutGuest.
     */
    private void handleGuestResponse(JSONObject response) {
        if (response == null) {
            returnWithoutGuest();
        } else {
            acn resp = new Gson().fromJson(response.toString(), acn.class);
            if (resp.b().equalsIgnoreCase("success")) {
                if (resp.a().a().b() != null && resp.a()
                        .a()
                        .b()
                        .size() > 0) {
                    // Only the first guest in the list is used.
                    acm guestInfo = (acm) resp.a().a().b().get(0);
                    // Builds three lines: the guest's name with two bracketed fields, then the two
                    // dates joined by " / " after "Ar/Dep : ", then the status.
                    String shortInfo = "Guest Info : " + guestInfo.x() + " " + guestInfo.s() + " [" + guestInfo.A() + "]" + " [" + guestInfo.C() + "]" + "\nAr/Dep : " + guestInfo.w() + " / " + guestInfo.z() + "\nStatus : " + guestInfo.B();
                    // The whole guest record is also sent as JSON under "guestDataResponse".
                    String strData = new Gson().toJson(guestInfo);
                    Intent i = new Intent();
                    i.putExtra("serviceAreaId", selectedServiceArea.c());
                    i.putExtra("serviceAreaName", selectedServiceArea.b());
                    i.putExtra("guestShortInfo", shortInfo);
                    i.putExtra("guestMasterId", guestInfo.y());
                    i.putExtra("reservationNo", guestInfo.u());
                    i.putExtra("guestFullname", guestInfo.x() + " " + guestInfo.s());
                    i.putExtra("departureDate", guestInfo.z());
                    i.putExtra("guestDataResponse", strData);
                    setResult(RESULT_OK, i);
                    finish();
                } else {
                    returnWithoutGuest();
                }
            } else {
                returnWithoutGuest();
            }
        }
    }

    private void showToast(String msg) {
        uj.a(context).c(msg);
    }

    private void returnWithoutGuest() {
        Intent i = new Intent();
        i.putExtra("serviceAreaId", selectedServiceArea.c());
        i.putExtra("serviceAreaName", selectedServiceArea.b());
        // The "empty" marker for guestShortInfo is added only when the activity was opened with
        // "fromNormalRequest".
        if (fromNormalRequest) {
            i.putExtra("guestShortInfo", "empty");
        }
        setResult(RESULT_OK, i);
        finish();
    }

    /**
     * Delivered on the main thread. Because the subscription is sticky, EventBus can also deliver
     * the last event posted before registration. Names are compared case-insensitively, and both
     * names reload the list. Any other name is ignored.
     */
    @Override @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEvent(ajr event) {
        if (event.a().equalsIgnoreCase("onNewServiceArea")) {
            loadServiceAreas();
        } else if (event.a().equalsIgnoreCase("onEditServiceArea")) {
            loadServiceAreas();
        }
    }

}

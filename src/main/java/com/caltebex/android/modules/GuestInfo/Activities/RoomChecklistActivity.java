/*
 * Shows a room's checklist of grouped items in a RecyclerView and submits counts for it. When the
 * intent carries no last submit time, the checklist is fetched with loader 1 and the right button
 * submits. Otherwise the last submitted counts are fetched with loader 3, and the first tap on the
 * button calls a(0) on every item and switches it to submit mode. Submitting sends serviceAreaId,
 * type "MB" and the items whose b() is false through adb with loader 2. A success reply passes
 * serviceAreaId and amc.d() to akm and closes the screen when its dialog is dismissed.
 */
package com.caltebex.android.Modules.GuestInfo.Activities;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.caltebex.android.Modules.BaseActivities.BaseActivity;
import com.caltebex.android.R;
import com.google.gson.Gson;
import com.instabug.apm.aaq;
import com.instabug.apm.ach;
import com.instabug.apm.adb;
import com.instabug.apm.add;
import com.instabug.apm.ads;
import com.instabug.apm.adt;
import com.instabug.apm.adu;
import com.instabug.apm.akm;
import com.instabug.apm.ali;
import com.instabug.apm.aly;
import com.instabug.apm.ama;
import com.instabug.apm.amc;
import com.instabug.apm.pt;
import com.instabug.apm.uj;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class RoomChecklistActivity extends BaseActivity implements aaq {

    Context context;
    String serviceAreaId, serviceAreaName, locationId, lastSubmitTime;
    aaq loaderCallbacks;
    /**
     * The result callback compares against the literals 1, 2 and 3, so these ids must keep those
     * values.
     */
    final int loadLoaderId = 1, submitLoaderId = 2, offlineLoaderId = 3;
    pt adapter;
    /**
     * Set to false by readIntentExtras when a last submit time exists, and back to true by
     * markAllChecked; readIntentExtras must run before setupViews, which picks the right icon from
     * it.
     */
    boolean submitEnabled = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_room_checklist);
        context = this;
        loaderCallbacks = this;
        readIntentExtras();
        setupViews();
        initListeners();
        // With no connection only a message is shown and adapter stays null, so both right-button
        // paths return early.
        if (ama.a(context).a()) {
            showProgress(getString(R.string.pls_wait));
            // An empty LAST_SUBMIT_TIME loads the plain checklist with loader 1; any other value
            // loads the last counts with loader 3.
            if (aly.a(lastSubmitTime)) {
                ach.a(context).a(loadLoaderId, null, loaderCallbacks, locationId, serviceAreaId);
            } else {
                ach.a(context).b(offlineLoaderId, null, loaderCallbacks, locationId, serviceAreaId);
            }
        } else {
            uj.a(context).c(context.getResources().getString(R.string.internet_not_available));
        }
    }

    private void initListeners() {
        findViewById(R.id.leftFrame).setOnClickListener((View v) -> onLeftClick(v));
        findViewById(R.id.rightFrame).setOnClickListener((View v) -> onRightClick(v));
    }

    private void onLeftClick(View v) {
        finish();
    }

    private void onRightClick(View v) {
        // In review mode the first tap only prepares the list, and the next tap submits.
        if (submitEnabled)
            submitMinibar();
        else
            markAllChecked();
    }

    private void markAllChecked() {
        // Also returns when no checklist was loaded; an empty or null item list leaves submit mode
        // off.
        if (adapter == null) return;
        ArrayList<ali> items = adapter.e();
        if (items != null && items.size() > 0) {
            submitEnabled = true;
            for (ali item : items) {
                item.a(0);
            }
            ((ImageView) findViewById(R.id.rightImage)).setImageResource(R.drawable.ic_icn_tick);
            adapter.a(true);
            adapter.c();
        }

    }

    private void submitMinibar() {
        // The network check comes before the adapter check, so an offline user sees the message
        // even when nothing is loaded.
        if (!ama.a(context).a()) {
            uj.a(context).b(getResources().getString(R.string.check_network_connection));
            return;
        }
        if (adapter == null) return;
        String message = getString(R.string.submit_minibar_items);
        // The second listener is the dialog's cancel action and does nothing.
        uj.a(context).a(message, (View view) -> onSubmitConfirmed(view), new View.OnClickListener() {
            public void onClick(View view) {
            }
        });
    }

    private void onSubmitConfirmed(View view) {
        showProgress(context.getResources().getString(R.string.pls_wait));
        // The body is built on the main looper 200 ms after the progress dialog is shown.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                ArrayList<ali> items = adapter.f();
                try {
                    JSONObject object = new JSONObject();
                    object.put("serviceAreaId", serviceAreaId);
                    object.put("type", "MB");
                    JSONArray itemArray = new JSONArray();
                    for (ali item : items) {
                        // Only items whose b() is false are sent; for example, an item with d() 7
                        // and f() 2 adds {"id":7,"count":2}.
                        if (!item.b()) {
                            JSONObject itemObj = new JSONObject();
                            itemObj.put("id", item.d());
                            itemObj.put("count", item.f());
                            itemArray.put(itemObj);
                        }
                    }
                    object.put("items", itemArray);
                    //API call to service area minibar
                    adb.a(context).e(submitLoaderId, object, loaderCallbacks);
                } catch (Exception e) {

                }
            }
        }, 200);
    }

    private void readIntentExtras() {
        serviceAreaId = getIntent().getStringExtra("SERVICE_AREA_ID");
        serviceAreaName = getIntent().getStringExtra("SERVICE_AREA_NAME");
        locationId = getIntent().getStringExtra("LOCATION_ID");
        lastSubmitTime = getIntent().getStringExtra("LAST_SUBMIT_TIME");
        // A non-empty LAST_SUBMIT_TIME puts the screen in review mode, which also changes the
        // right icon, the subtitle and the loader used.
        if (!aly.a(lastSubmitTime)) {
            submitEnabled = false;
        }
    }

    private void setupViews() {
        ((ImageView) findViewById(R.id.leftImage)).setImageResource(R.drawable.ic_icn_x);
        if (submitEnabled)
            ((ImageView) findViewById(R.id.rightImage)).setImageResource(R.drawable.ic_icn_tick);
        else
            ((ImageView) findViewById(R.id.rightImage)).setImageResource(R.drawable.ic_icn_add_white);
        // Only the string resource is upper-cased; the service area name is appended as given.
        setTitleText((TextView) findViewById(R.id.title), getResources().getString(R.string.room).toUpperCase() + " " + serviceAreaName);
        if (!aly.a(lastSubmitTime)) {
            ((TextView) findViewById(R.id.subtitle)).setText(context.getResources().getString(R.string.last_updated_on) + " : " + lastSubmitTime);
        }
    }

    @Override
    public void a(int loader, JSONObject headers, JSONObject result) {
        // The header of this method compares against literals rather than the loader id fields.
        if (loader == 1) {
            hideProgress();
            //Checklist API
            ads response = new Gson().fromJson(result.toString(), ads.class);
            ArrayList<ali> items = new ArrayList<>();
            if (response.a().a() != null) {
                for (adt group : response.a().a()) {
                    // Each group adds a header row (last argument true) followed by its entries
                    // with count zero. The entry id is parsed as an int; an empty one defaults to
                    // "0", and other text that is not a number throws.
                    items.add(new ali(group.a(), group.b(), "", "", 0, true));
                    for (adu entry : group.c()) {
                        if (aly.a(entry.a())) entry.a("0");
                        items.add(new ali(group.a(), group.b(), entry.b(), entry.c(), 0, false, Integer.parseInt(entry.a())));
                    }
                }
            }
            // With no rows no adapter is created, so the right button does nothing.
            if (items.size() > 0) {
                RecyclerView recyclerView = (RecyclerView) findViewById(R.id.rv_check_list);
                LinearLayoutManager manager = new LinearLayoutManager(this);
                recyclerView.setLayoutManager(manager);
                // The plain checklist builds pt with true, and the review list builds it with
                // false.
                adapter = new pt(context, items, true);
                recyclerView.setAdapter(adapter);
            }
        } else if (loader == 2) {
            hideProgress();
            Gson gson = new Gson();
            add votesResponse = gson.fromJson(result.toString(), add.class);
            // Any other status only hides the progress dialog, and the screen stays open.
            if (votesResponse.a().equalsIgnoreCase("success")) {
                uj.a(context).a(getResources().getString(R.string.room) + " " + serviceAreaName + "\n" + getResources().getString(R.string.submit_sucess_minibar), (View view) -> onSuccessDismiss(view));
                akm.a(context).a(serviceAreaId, amc.d());
            }
        } else if (loader == 3) {
            hideProgress();
            //Checklist with the last submitted counts
            ads response = new Gson().fromJson(result.toString(), ads.class);
            ArrayList<ali> items = new ArrayList<>();
            // For example, an entry with an empty d() and an a() of "12" becomes a row with count
            // 0 and id 12.
            for (adt group : response.a().a()) {
                items.add(new ali(group.a(), group.b(), "", "", 0, true));
                for (adu entry : group.c()) {
                    // Empty counts and ids default to "0" before parsing.
                    if (aly.a(entry.d())) entry.d("0");
                    if (aly.a(entry.a())) entry.a("0");
                    items.add(new ali(group.a(), group.b(), entry.b(), entry.c(), Integer.parseInt(entry.d()), false, Integer.parseInt(entry.a())));
                }
            }
            if (items.size() > 0) {
                RecyclerView recyclerView = (RecyclerView) findViewById(R.id.rv_check_list);
                LinearLayoutManager manager = new LinearLayoutManager(this);
                recyclerView.setLayoutManager(manager);
                adapter = new pt(context, items, false);
                recyclerView.setAdapter(adapter);
            }
        }
    }

    private void onSuccessDismiss(View v) {
        finish();
    }

    @Override
    public void a(int loader, JSONObject headers) {
        hideProgress();
        uj.a(context).b(getResources().getString(R.string.time_out_error));
    }

    @Override
    public void a(int loader, JSONObject response, int errorCode, String errorMessage) {
        // An error reply with a code only hides the progress dialog, while the b overload with the
        // same parameters also shows a server error.
        hideProgress();
    }

    @Override
    public void b(int loader, JSONObject response) {
        hideProgress();
        uj.a(context).c(getResources().getString(R.string.network_failure_msg));
    }

    @Override
    public void b(int loader, JSONObject headers, int statusCode, String message) {
        hideProgress();
        uj.a(context).b(getResources().getString(R.string.server_error));
    }
}

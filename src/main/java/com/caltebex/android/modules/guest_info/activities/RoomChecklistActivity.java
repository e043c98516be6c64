/*
 * Shows a minibar stock checklist for one service area and submits its item counts. onCreate reads
 * the intent extras and then loads either the plain item list (request 540) or the last
 * consumption (request 541). onResponse turns either reply into header and item rows held by a
 * StockChecklistAdapter. The right header button either marks every row, which unlocks a read-only
 * list, or starts a submit. A submit first fetches the area's guest details (538), asks for
 * confirmation, then sends the counts as request 575; success stores the submit time locally and
 * closes the screen on OK.
 */
package com.caltebex.android.modules.guest_info.activities;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.housekeeping.rooms.StockChecklistAdapter;
import app.api.ApiListener;
import ui2.BaseActivity;
import app.chat.mention.DialogHelper2;
import app.api2.HousekeepingApi;
import app.util.DateTimeUtils;
import app.util.NetworkUtils;
import app.util.StringUtils;

import com.caltebex.android.R;
import com.google.gson.Gson;

import com.elrevio.messageboxcore.apis_new.modules.guest_info.guest_details_by_area.GuestDetailsByAreaResponse;
import com.elrevio.messageboxcore.apis_new.modules.housekeeping.response_models.checklist_submit_response.ChecklistSubmitResponse;
import com.elrevio.messageboxcore.apis_new.modules.housekeeping.response_models.hK_checklist_items.HKCheckListItems;
import com.elrevio.messageboxcore.apis_new.modules.housekeeping.response_models.hK_checklist_items.HouseKeepingItem;
import com.elrevio.messageboxcore.apis_new.modules.housekeeping.response_models.hK_checklist_items.Item;
import com.elrevio.messageboxcore.db.db_methods.GuestRoomDao;
import com.elrevio.messageboxcore.models.housekeeping.HousekeepingChecklistItem;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every API call here passes this activity as its listener, so all replies arrive in onResponse or
 * the error callbacks, told apart only by request code.
 */
public class RoomChecklistActivity extends BaseActivity implements ApiListener{
    Context context;
    ApiListener callback;
    /**
     * Any of these is null when its extra is missing; a non-blank lastSubmitTime selects request
     * 541, the add icon and the subtitle.
     */
    String serviceAreaId, locationId, serviceAreaName, lastSubmitTime;
    StockChecklistAdapter checklistAdapter;
    /**
     * Starts true and turns false in readIntentExtras when a last submit time is given; it decides
     * whether the right button submits or marks rows, and markAllChecked sets it back to true.
     */
    boolean isChecklistComplete = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_room_checklist);
        context = this;
        callback = this;
        // Must run before updateHeader, which reads serviceAreaName, lastSubmitTime and
        // isChecklistComplete.
        readIntentExtras();
        updateHeader();
        setClickListeners();
        // Offline, no list is loaded, so checklistAdapter stays null and later presses of the
        // right button never mark or submit rows.
        if (NetworkUtils.getInstance(context).isConnected()) {
            showLoading(getString(R.string.pls_wait));
            // No previous submit loads the item list with request 540, shown editable with counts
            // reset to zero; otherwise request 541 loads the last submitted counts, shown
            // read-only. The response handler routes 540 and 541 to different display methods by
            // request code.
            if (StringUtils.isEmptyOrNull(lastSubmitTime))
                HousekeepingApi.create(context).getHousekeepingItems(540, null, callback, locationId, serviceAreaId);
            else
                HousekeepingApi.create(context).getItemConsumption(541, null, callback, locationId, serviceAreaId);
        } else {
            DialogHelper2.create(context).
                    showPlainMessage(context.getResources().getString(R.string.internet_not_available));
        }
    }

    /**
     * Every item row is sent, each as id and count, a count of 0 included. Header rows carry no id,
     * so they never reach the items array.
     */
    private JSONObject buildSubmitJson(List<HousekeepingChecklistItem> checklistItems) throws JSONException {
        // For a header row plus one item with id X and count 2 this gives {"serviceAreaId": area
        // id, "type": "MB", "items": [{"id": X, "count": 2}]}.
        JSONObject requestJSON = new JSONObject();
        requestJSON.put("serviceAreaId", serviceAreaId);
        requestJSON.put("type", "MB");
        JSONArray hkItems = new JSONArray();
        for (HousekeepingChecklistItem menny : checklistItems) {
            if (!menny.isHeader()) {
                JSONObject json = new JSONObject();
                json.put("id", menny.getId());
                json.put("count",  menny.getCount());
                hkItems.put(json);
            }
        }
        requestJSON.put("items", hkItems);
        return requestJSON;
    }

    /**
     * Both messages lead to the same two-option dialog: one option sends the counts via
     * sendMinibarSubmit, the other does nothing; a checked-out guest changes only the wording.
     */
    private void showCheckoutWarning(boolean isGuestCheckedOut) {
        String msg = isGuestCheckedOut ? getString(R.string.checked_out_warning) : getString(R.string.submit_minibar_items);
        DialogHelper2.create(context).showTwoOptions(msg, this::sendMinibarSubmit, RoomChecklistActivity::doNothing);
    }

    private void handleGuestDetails(JSONObject response) {
        GuestDetailsByAreaResponse resp = new Gson().fromJson(response.toString(), GuestDetailsByAreaResponse.class);
        // A status other than success shows nothing, and loading was already hidden in onResponse,
        // so the submit flow just stops.
        if (resp.getStatus().equalsIgnoreCase("success")) {
            // A null reservation status counts as not checked out; the match against CHECKED OUT
            // ignores case.
            boolean isGuestCheckedOut = resp.getResult().getData().getServiceArea().getReservationStatus() != null &&
                    resp.getResult().getData().getServiceArea().getReservationStatus().equalsIgnoreCase("CHECKED OUT");
            showCheckoutWarning(isGuestCheckedOut);
        }
    }

    /**
     * Reached from request 541: rows keep each item's returned count and the adapter gets false as
     * its third argument, where showLastSubmitItems passes true.
     */
    private void showChecklistItems(JSONObject response) {
        HKCheckListItems hkCheckListItems = new Gson().fromJson(response.toString(), HKCheckListItems.class);
        List<HousekeepingChecklistItem> checklistItems = new ArrayList<>();
        // Each item type gives one header row with no id and count 0, followed by one item row per
        // option.
        for (HouseKeepingItem item : hkCheckListItems.getResult().getHouseKeepingItems()) {
            checklistItems.add(new HousekeepingChecklistItem(item.getItemTypeId(), item.getType(), "",
                    "", 0, true));
            for (Item itemOptn : item.getItems()) {
                // Blank count and room stock are set to "0" on the parsed item itself so
                // Integer.parseInt gets a number; a count of "" ends up as 0 in its row.
                if (StringUtils.isEmptyOrNull(itemOptn.getCount()))
                    itemOptn.setCount("0");
                if (StringUtils.isEmptyOrNull(itemOptn.getRoomStock()))
                    itemOptn.setRoomStock("0");

                checklistItems.add(new HousekeepingChecklistItem(item.getItemTypeId(), item.getType(), itemOptn.getId(),
                        itemOptn.getName(), Integer.parseInt(itemOptn.getCount()), false, Integer.parseInt(itemOptn.getRoomStock()), itemOptn.getCost()));
            }
        }

        // With no item types nothing is shown and checklistAdapter stays null, which blocks both
        // marking and submitting.
        if (!checklistItems.isEmpty()) {
            RecyclerView rvList = findViewById(R.id.rv_check_list);
            rvList.setLayoutManager(new LinearLayoutManager(this));
            checklistAdapter = new StockChecklistAdapter(context, checklistItems, false, 1);
            rvList.setAdapter(checklistAdapter);
        }

    }

    private void showLastSubmitItems(JSONObject response) {
        HKCheckListItems hkCheckListItems = new Gson().fromJson(response.toString(), HKCheckListItems.class);
        List<HousekeepingChecklistItem> checklistItems = new ArrayList<>();
        // A null item list gives an empty screen. Here counts are forced to 0, and a blank room
        // stock becomes "0" as in showChecklistItems.
        if (hkCheckListItems.getResult().getHouseKeepingItems() != null)
            for (HouseKeepingItem item : hkCheckListItems.getResult().getHouseKeepingItems()) {
                checklistItems.add(new HousekeepingChecklistItem(item.getItemTypeId(), item.getType(), "",
                        "", 0, true));
                for (Item itemOptn : item.getItems()) {
                    if (StringUtils.isEmptyOrNull(itemOptn.getRoomStock()))
                        itemOptn.setRoomStock("0");
                    // The count is always passed as 0, whatever the reply holds, so this list
                    // starts from zero.
                    checklistItems.add(new HousekeepingChecklistItem(item.getItemTypeId(), item.getType(), itemOptn.getId(),
                            itemOptn.getName(), 0, false, Integer.parseInt(itemOptn.getRoomStock()), itemOptn.getCost()));
                }
            }

        if (!checklistItems.isEmpty()) {
            RecyclerView rvList = findViewById(R.id.rv_check_list);
            rvList.setLayoutManager(new LinearLayoutManager(this));
            // This list is the fresh checklist (request 540), so it is editable (third argument
            // true); the last submitted counts (541) are shown read-only until all are marked.
            checklistAdapter = new StockChecklistAdapter(context, checklistItems, true, 1);
            rvList.setAdapter(checklistAdapter);
        }

    }

    private void readIntentExtras() {
        serviceAreaId = getIntent().getStringExtra("SERVICE_AREA_ID");
        serviceAreaName = getIntent().getStringExtra("SERVICE_AREA_NAME");
        locationId = getIntent().getStringExtra("LOCATION_ID");
        lastSubmitTime = getIntent().getStringExtra("LAST_SUBMIT_TIME");
        if (!StringUtils.isEmptyOrNull(lastSubmitTime))
            isChecklistComplete = false;
    }

    /**
     * No counts are sent yet: request 538 fetches the area's guest details so handleGuestDetails
     * can pick the confirm message; its reply hides this loading indicator.
     */
    private void sendSubmit() {
        showLoading();
        HousekeepingApi.create(context).getServiceArea(538, serviceAreaId,null,callback);
    }

    private void handleSubmitResponse(JSONObject response) {
        ChecklistSubmitResponse resp = new Gson().fromJson(response.toString(), ChecklistSubmitResponse.class);
        // Any other status shows nothing and leaves the screen open.
        if (resp.getStatus().equalsIgnoreCase("success")) {

            DialogHelper2.create(context).showImportantMessageWithOk(getResources().getString(R.string.room) + " " + serviceAreaName + "\n" +
                            getResources().getString(R.string.submit_sucess_minibar),
                    this::onSubmitSuccessClicked);
            // Runs as soon as the dialog is shown, not when OK is pressed, recording the current
            // local time as this area's minibar consumption time.
            GuestRoomDao.getInstance(context)
                    .updateMinibarConsumption(serviceAreaId, DateTimeUtils.currentLocalDateTimeString());
        }
    }

    /**
     * The right icon is a tick when the next press submits and an add icon when rows must be
     * marked first; the subtitle is set only when a last submit time exists.
     */
    private void updateHeader() {
        ((ImageView) findViewById(R.id.leftImage)).setImageResource(R.drawable.ic_icn_x);

        if (isChecklistComplete)
            ((ImageView) findViewById(R.id.rightImage)).setImageResource(R.drawable.ic_icn_tick);
        else
            ((ImageView) findViewById(R.id.rightImage)).setImageResource(R.drawable.ic_icn_add);

        setTitleText((TextView) findViewById(R.id.title), getResources().getString(R.string.room).toUpperCase() + " " + serviceAreaName);
        if (!StringUtils.isEmptyOrNull(lastSubmitTime))
            ((TextView) findViewById(R.id.subtitle)).setText(String.format(getString(R.string.s_colon_s), context.getResources().getString(R.string.last_updated_on), lastSubmitTime));
    }

    private void setClickListeners() {
        findViewById(R.id.leftFrame).setOnClickListener(this::onLeftFrameClicked);
        findViewById(R.id.rightFrame).setOnClickListener(this::onRightFrameClicked);
    }

    /**
     * Cancel action of the confirm dialog; cancelling leaves the screen and counts as they are.
     */
    private static void doNothing(View v) {

    }

    private void onSubmitSuccessClicked(View v) {
        finish();
    }

    private void onLeftFrameClicked(View v) {
        finish();
    }

    /**
     * One button with two jobs: while the checklist is incomplete the first press marks every row,
     * and since markAllChecked sets the flag, the next press submits.
     */
    private void onRightFrameClicked(View v) {
        if (isChecklistComplete)
            onSubmitClicked();
        else
            markAllChecked();
    }

    /**
     * The network check comes before the adapter check, so offline with no list still shows the
     * network message.
     */
    private void onSubmitClicked() {
        if (NetworkUtils.getInstance(context).isConnected()) {
            if (checklistAdapter == null)
                return;
            sendSubmit();
        } else {
            DialogHelper2.create(context).
                    showMessage(getResources().getString(R.string.check_network_connection));
        }
    }

    /**
     * Sets every count to 0 and makes the rows editable; a later submission still carries every
     * item with its count. The icon switches to tick and the next press submits.
     */
    private void markAllChecked() {
        // Nothing happens before a list has loaded; an empty list leaves the icon and flag
        // unchanged, so the button keeps trying to mark.
        if (checklistAdapter == null)
            return;
        List<HousekeepingChecklistItem> menits = checklistAdapter.getItems();
        if (menits != null && !menits.isEmpty()) {
            ((ImageView) findViewById(R.id.rightImage)).setImageResource(R.drawable.ic_icn_tick);
            isChecklistComplete = true;
            for (HousekeepingChecklistItem menny : menits) {
                // Header rows are set to 0 as well; buildSubmitJson skips them anyway.
                menny.setCount(0);
            }
            checklistAdapter.setEditable(true);
            checklistAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Reached only through the confirm dialog after request 538, which onSubmitClicked starts only
     * once checklistAdapter is set.
     */
    private void sendMinibarSubmit(View v) {
        showLoading(context.getResources().getString(R.string.pls_wait));
        List<HousekeepingChecklistItem> checklistItems = checklistAdapter.getItems();


        try {
            JSONObject requestJSON = buildSubmitJson(checklistItems);
            // The submit uses a different HousekeepingApi class than the loads; its reply goes to
            // handleSubmitResponse, and its errors to the message mapping in onErrorResponse.
            api.housekeeping.HousekeepingApi.getInstance(context).getItemConsumption(575, requestJSON, callback);
        } catch (Exception e) {
            hideLoading();
        }
    }

    @Override
    public void onNetworkError(int requestCode, JSONObject errorMsg) {
        hideLoading();
        DialogHelper2.create(context).showPlainMessage(getResources().getString(R.string.network_failure_msg));
    }

    @Override
    public void onResponse(int requestCode, JSONObject requestJSON, JSONObject response) {
        // Each known code hides loading first; 540 goes to showLastSubmitItems and 541 to
        // showChecklistItems, and any other code is ignored with loading left as it was.
        if (requestCode == 538) {
            hideLoading();
            handleGuestDetails(response);
        } else if (requestCode == 540) {
            hideLoading();
            showLastSubmitItems(response);
        } else if (requestCode == 575) {
            hideLoading();
            handleSubmitResponse(response);
        } else if (requestCode == 541) {
            hideLoading();
            showChecklistItems(response);
        }
    }

    @Override
    public void onErrorResponse(int requestCode, JSONObject requestJSON, int errorCode, String errorMessage) {
        hideLoading();
        // Only the submit reads server reasons: errorMessage is parsed as JSON and result.message
        // is matched ignoring case. Both invalid-return codes share one message; any other
        // message, or text without that shape, gives the server error.
        if (requestCode == 575) {
            try {
                JSONObject errorJSON = new JSONObject(errorMessage);
                if (errorJSON.getJSONObject("result").getString("message").equalsIgnoreCase("GUEST_NOT_FOUND"))
                    DialogHelper2.create(context).showMessage(getResources().getString(R.string.guest_not_found_minibar));
                else if (errorJSON.getJSONObject("result").getString("message").equalsIgnoreCase("INVALID_ITEM_RETURN"))
                    DialogHelper2.create(context).showMessage(getResources().getString(R.string.minibar_invalid_submission));
                else if (errorJSON.getJSONObject("result").getString("message").equalsIgnoreCase("INVALID_ITEM_RETURN_TIME"))
                    DialogHelper2.create(context).showMessage(getResources().getString(R.string.minibar_invalid_submission));
                else
                    DialogHelper2.create(context).showMessage(getResources().getString(R.string.server_error));
            } catch (Exception e) {
                DialogHelper2.create(context).showMessage(getResources().getString(R.string.server_error));
            }

        } else {
            DialogHelper2.create(context).showMessage(getResources().getString(R.string.server_error));
        }
    }

    @Override
    public void onAuthError(int requestCode, JSONObject requestJSON, int errorCode, String errorMessage) {
        // Auth errors only hide loading; no message is shown here.
        hideLoading();
    }

    @Override
    public void onTimeout(int requestCode, JSONObject requestJSON) {
        hideLoading();
        DialogHelper2.create(context).showMessage(getResources().getString(R.string.time_out_error));
    }
}

package com.caltebex.android.Modules.Settings;

import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.caltebex.android.Modules.BaseActivities.BaseActivity;
import com.caltebex.android.R;
import com.google.gson.Gson;
import com.instabug.apm.aaq;
import com.instabug.apm.abi;
import com.instabug.apm.acb;
import com.instabug.apm.alr;
import com.instabug.apm.aly;
import com.instabug.apm.amk;
import com.instabug.apm.tr;
import com.instabug.apm.ts;
import com.instabug.apm.tt;
import com.instabug.apm.uj;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Notification settings screen: it loads toggle counts from the server, saves toggles and
 * per-category sounds, and reverts the UI when a save fails.
 */
public class NotificationMenuActivity extends BaseActivity implements aaq,ts {

    Context context;
    aaq resultListener;
    ts itemListener;
    RecyclerView recyclerView;
    tr adapter;
    ArrayList<tt> items;

    /**
     * requestToggleUpdate and requestCodeRingtone are both 1, but they live in separate spaces:
     * network callbacks and onActivityResult.
     */
    final int requestToggleUpdate = 1;
    final int requestLoadSettings = 2;
    final int requestSaveSound = 3;
    final int requestCodeRingtone = 1;

    tt selectedItem;
    String selectedSound;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification_menu);
        context = this;
        resultListener = this;
        itemListener = this;
        initToolbar();
        initAdapter();
        setupBackButton();
        showProgress();
        abi.a(context).j( requestLoadSettings,
                null, resultListener);
    }

    private void setupBackButton(){
        findViewById(R.id.leftFrame).setOnClickListener(this::onBackClicked);
    }

    private void onBackClicked(View view){
        finish();
    }

    private void initAdapter(){
        buildMenuItems();
        adapter = new tr(context,items,itemListener);
        recyclerView.setAdapter(adapter);
    }

    private void initToolbar(){
        TextView title = (TextView)findViewById(R.id.title);
        setToolbarTitle(title,getResources().getString(R.string.notifications));
        recyclerView = (RecyclerView)findViewById(R.id.rv_list);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
    }

    /**
     * For each item whose key appears in result, sets its state to the parsed integer; empty
     * values are skipped, and a JSONException on one item does not stop the others.
     */
    private void applyCounts(JSONObject result){
        for (tt item : items){
            try {
                if (result.has(item.b())){
                    if (aly.a(result.getString(item.b()))){
                        continue;
                    }
                    // A non-numeric value makes parseInt throw NumberFormatException, which this
                    // catch does not handle.
                    item.a(Integer.parseInt(result.getString(item.b())));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void a(int requestCode, JSONObject params, JSONObject response) {
        hideProgress();
        if (requestCode == requestLoadSettings){
            acb settingsResponse = new Gson().fromJson(response.toString(),
                    acb.class);
            if (settingsResponse == null){
                return;
            }
            if (settingsResponse.a().equalsIgnoreCase("success")){
                try {
                    JSONObject notifObj =
                            response.getJSONObject("result").
                                    getJSONObject("data").getJSONObject("notifications");
                    applyCounts(notifObj);
                    // A new adapter is set rather than notifying the old one, so the list rebinds
                    // from the updated items.
                    adapter = new tr(context,items,itemListener);
                    recyclerView.setAdapter(adapter);
                    amk.a(context).a(
                            response.getJSONObject("result").
                                    getJSONObject("data").getJSONObject("notifications"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        else if (requestCode == requestToggleUpdate){
            // Any reply that is not a success reverts the adapter, so a switch the user flipped
            // goes back to the state stored in the items.
            if (response!=null&&response.has("status")){
                try {
                    if (response.getString("status").equalsIgnoreCase("success")){
                        sendToggleUpdate2();
                    }else {
                        notifyAdapter();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    notifyAdapter();
                }
            }else {
                notifyAdapter();
            }
        }
        else if (requestCode == requestSaveSound){
            // selectedItem is set in a(tt) before the picker opens and is still expected to be set
            // when the save reply arrives.
            alr.a(context).b(selectedItem.d(),
                    selectedSound);
            // From Android O, sounds belong to notification channels, so the channel for this key
            // is updated as well.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                amk.a(context)
                        .a(selectedItem.d());
            }
        }
    }

    private void notifyAdapter(){
        adapter.c();
    }

    /**
     * Applies a confirmed toggle: it saves the preference locally, then flips the stored 0/1 state
     * of the first item whose key matches.
     */
    private void sendToggleUpdate2() {
        if (selectedItem == null || aly.a(selectedItem.b())){
            return;
        }
        alr.a(context).b(selectedItem.b(),
                selectedItem.c() == 0);
        for (tt item : items){
            if (item.b().equalsIgnoreCase
                    (selectedItem.b())){
                item.a(item.c() == 1 ? 0 : 1);
                break;
            }
        }
        notifyAdapter();
    }

    @Override
    public void a(int requestCode, JSONObject params) {
        hideProgress();
        String message = getResources().getString(R.string.time_out_error);
        uj.a(context).b(message);
        if (requestCode == requestToggleUpdate){
            notifyAdapter();
        }
    }

    @Override
    public void a(int requestCode, JSONObject params, int errorCode, String message) {
        hideProgress();
    }

    @Override
    public void b(int requestCode, JSONObject params, int errorCode, String message) {
        hideProgress();
        String serverError = getResources().getString(R.string.server_error);
        uj.a(context).b(serverError);
        if (requestCode == requestToggleUpdate){
            notifyAdapter();
        }
    }

    @Override
    public void b(int requestCode, JSONObject params) {
        hideProgress();
        String internetError = getResources().getString(R.string.network_failure_msg);
        uj.a(context).c(internetError);
        if (requestCode == requestToggleUpdate){
            notifyAdapter();
        }
    }

    /**
     * The order sets the list layout: tt.a rows are section headers, tt.b rows are toggles, and
     * tt.c rows are sound pickers. A toggle's second string is the server key; the toggle requests
     * use the third string as the parent key.
     */
    private void buildMenuItems(){
        items = new ArrayList<>();
        tt tempItem = new tt(tt.a,
                context.getResources().getString(R.string.private_chats),
                "","",0);
        items.add(tempItem);
        tempItem = new tt(tt.b,
                context.getResources().getString(R.string.notifications),
                "privateChat","oneToOneChat",0);
        items.add(tempItem);
        tempItem = new tt(tt.c,
                "Sound","privateChatSound","",0);
        items.add(tempItem);

        tempItem = new tt(tt.a,
                context.getResources().getString(R.string.group_chats),
                "","",0);
        items.add(tempItem);
        tempItem = new tt(tt.b,
                context.getResources().getString(R.string.notifications),
                "groupChat","groupChat",0);
        items.add(tempItem);
        tempItem = new tt(tt.c,
                "Sound","groupChatSound","",0);
        items.add(tempItem);

        tempItem = new tt(tt.a,
                getString(R.string.request_related_chats),
                "","",0);
        items.add(tempItem);
        tempItem = new tt(tt.b
        ,"Create Jobs","requestRelatedChat","requestCreate",0);
        items.add(tempItem);
        tempItem = new tt(tt.b
                ,"Assign Jobs","requestRelatedChat","requestAssign",0);
        items.add(tempItem);
        tempItem = new tt(tt.b
                ,"Accept  Jobs","requestRelatedChat","requestAccept",0);
        items.add(tempItem);
        tempItem = new tt(tt.b
                ,"Complete Jobs","requestRelatedChat","requestComplete",0);
        items.add(tempItem);
        tempItem = new tt(tt.b
                ,"Close Jobs","requestRelatedChat","requestClose",0);
        items.add(tempItem);
        tempItem = new tt(tt.b
                ,"Delete Jobs","requestRelatedChat","requestDelete",0);
        items.add(tempItem);
        tempItem = new tt(tt.b
                ,"Reopen Jobs","requestRelatedChat","requestReOpen",0);
        items.add(tempItem);
        tempItem = new tt(tt.b
                ,"Park Jobs","requestRelatedChat","requestPark",0);
        items.add(tempItem);
        tempItem = new tt(tt.b
                ,"Unpark Jobs","requestRelatedChat","requestUnPark",0);
        items.add(tempItem);
        tempItem = new tt(tt.b
                ,"Update Tasks","requestRelatedChat","requestUpdate",0);
        items.add(tempItem);
        tempItem = new tt(tt.b
                ,"Requests Chats","requestRelatedChat","requestChat",0);
        items.add(tempItem);
        tempItem = new tt(tt.b
                ,"Checklist Updates","requestRelatedChat","requestChecklistUpdates",0);
        items.add(tempItem);
        tempItem = new tt(tt.b
                ,"Escalation","requestRelatedChat","requestEscalation",0);
        items.add(tempItem);
        tempItem = new tt(tt.b
                ,"Overdue","requestRelatedChat","requestOverdue",0);
        items.add(tempItem);
        tempItem = new tt(tt.c,
                "Sound","requestChatSound","",0);
        items.add(tempItem);

        tempItem = new tt(tt.a,
                context.getResources().getString(R.string.broad_cast),
                "","",0);
        items.add(tempItem);
        tempItem = new tt(tt.b
                ,"Emergency Broadcast","broadcast","emergencyBroadcast",0);
        items.add(tempItem);
        tempItem = new tt(tt.b
                ,"Other Broadcasts","broadcast","broadcast",0);
        items.add(tempItem);
        tempItem = new tt(tt.c,
                "Sound","broadcastSound","",0);
        items.add(tempItem);

    }

    @Override
    public void a(tt item, boolean status) {
        sendToggleUpdate(item,status);
    }

    @Override
    public void a(tt item) {
        selectedItem = item;
        Intent intent = new Intent( RingtoneManager.ACTION_RINGTONE_PICKER);
        intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TYPE, RingtoneManager.TYPE_NOTIFICATION);
        intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TITLE, "Select Tone");
        intent.putExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI,
                Uri.parse(alr.a(context).a(item.d())));
        startActivityForResult(intent, requestCodeRingtone);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && requestCode == requestCodeRingtone){

            // data is used without a null check; RESULT_OK from the picker is assumed to carry an
            // Intent.
            Uri uri = data.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI);
            if (uri != null){
                selectedSound = uri.toString();
                // A picked "silent" tone gives a null uri, so no sound update is sent for it.
                if (!aly.a(selectedSound)){
                    sendSoundUpdate();
                }
            }
        }
    }

    private void sendSoundUpdate(){
        if (selectedItem == null || aly.a(selectedItem.d())){
            return;
        }
        showProgress();
        JSONObject jsonObject = new JSONObject();
        JSONObject params = new JSONObject();
        try {
            params.put(selectedItem.d(),
                    selectedSound);
            jsonObject.put("sound",params);
            abi.a(context).i( requestSaveSound,
                    jsonObject, resultListener);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    private void sendToggleUpdate(tt item ,boolean status){
        if (aly.a(item.b())){
            return;
        }
        selectedItem = item;
        showProgress();
        // The server takes 1/0, not a boolean.
        int state = status ? 1 : 0;
        JSONObject jsonObject = new JSONObject();
        JSONObject params = new JSONObject();
        try {
            params.put(item.b(),state);
            // Request body shape: {parentKey: {itemKey: 0|1}}. For example, "Create Jobs" turned
            // on sends {"requestCreate":{"requestRelatedChat":1}}.
            jsonObject.put(item.d(),params);
            abi.a(context).i( requestToggleUpdate,
                    jsonObject, resultListener);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}

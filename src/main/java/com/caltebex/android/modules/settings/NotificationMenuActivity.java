/*
 * Shows the notification settings screen: a fixed list of section headers, on/off toggles and
 * sound pickers, with toggle states loaded from the server. onCreate builds the list and then
 * requests the user's settings. The reply sets each toggle's status by key, is saved through
 * PushNotifier, and the list is redrawn with a new adapter. Tapping a toggle or picking a tone
 * records the row in selectedItem and sends an update, and the matching reply branch writes the
 * change to NotificationPreferences only when the status is "success". Failed toggle updates
 * redraw the list from the unchanged statuses.
 */
package com.caltebex.android.modules.settings;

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

import com.caltebex.android.R;
import com.google.gson.Gson;
import com.elrevio.messageboxcore.apis_new.modules.dash_board.response_models.notification_settings.NotificationSettingsResponse;
import com.elrevio.messageboxcore.preferences.NotificationPreferences;

import app.api.ApiListener;
import app.api.requests.WorkflowApiClient;
import app.chat.mention.DialogHelper2;
import app.util.PushNotifier;
import app.util.StringUtils;
import ui2.BaseActivity;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class NotificationMenuActivity extends BaseActivity implements ApiListener, NotificationMenuListener {

    Context context;
    /**
     * Both point to this activity: resultListener receives API replies and itemListener receives
     * row events from the adapter.
     */
    ApiListener resultListener;
    NotificationMenuListener itemListener;
    RecyclerView recyclerView;
    NotificationMenuAdapter adapter;
    ArrayList<NotificationMenuItem> items;

    /**
     * Codes that tell the API replies apart in onResponse and the failure callbacks.
     */
    final int requestToggleUpdate = 1;
    final int requestLoadSettings = 2;
    final int requestSaveSound = 3;
    /**
     * Activity-result code for the ringtone picker. It has the same value as requestToggleUpdate
     * but does not clash with it, because the two arrive through different callbacks.
     */
    final int requestCodeRingtone = 1;

    /**
     * Row of the most recent toggle or sound event. Both flows share it, so a reply is applied to
     * whichever row was chosen last.
     */
    NotificationMenuItem selectedItem;
    /**
     * URI string from the ringtone picker, held until the save reply stores it.
     */
    String selectedSound;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification_menu);
        context = this;
        resultListener = this;
        itemListener = this;
        // Must run before initAdapter, which sets the adapter on the recyclerView that initToolbar
        // looks up.
        initToolbar();
        initAdapter();
        setupBackButton();
        showProgress();
        // Until this reply arrives, every toggle shows the status 0 it was built with.
        WorkflowApiClient.getInstance(context).getUserNotifications( requestLoadSettings,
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
        adapter = new NotificationMenuAdapter(context,items,itemListener);
        recyclerView.setAdapter(adapter);
    }

    private void initToolbar(){
        TextView title = (TextView)findViewById(R.id.title);
        setOfflineText(title,getResources().getString(R.string.notifications));
        recyclerView = (RecyclerView)findViewById(R.id.rv_list);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
    }

    /**
     * Reads a flat object of server values keyed by each item's key; for example,
     * {"requestCreate":"1"} sets Create Jobs to status 1. A missing key or an empty value leaves
     * the status as it was. Values must be integer strings, because a NumberFormatException is not
     * caught here. A JSONException on one item is printed and the loop goes on.
     */
    private void applyCounts(JSONObject result){
        for (NotificationMenuItem item : items){
            try {
                if (result.has(item.getKey())){
                    if (StringUtils.isEmptyOrNull(result.getString(item.getKey()))){
                        continue;
                    }
                    item.setStatus(Integer.parseInt(result.getString(item.getKey())));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onResponse(int requestCode, JSONObject params, JSONObject response) {
        // Progress is hidden for every request code before the reply is read.
        hideProgress();
        if (requestCode == requestLoadSettings){
            NotificationSettingsResponse settingsResponse = new Gson().fromJson(response.toString(),
                    NotificationSettingsResponse.class);
            // A null parse result ends handling and leaves the list unchanged.
            if (settingsResponse == null){
                return;
            }
            if (settingsResponse.getStatus().equalsIgnoreCase("success")){
                try {
                    // Path is result.data.notifications; if any level is missing, a JSONException
                    // is thrown, printed, and the list stays as it was built.
                    JSONObject notifObj =
                            response.getJSONObject("result").
                                    getJSONObject("data").getJSONObject("notifications");
                    applyCounts(notifObj);
                    // A fresh adapter over the same items list shows the applied statuses.
                    adapter = new NotificationMenuAdapter(context,items,itemListener);
                    recyclerView.setAdapter(adapter);
                    // Saves the same notifications object through PushNotifier.
                    PushNotifier.getInstance(context).saveSettingsFromJson(
                            response.getJSONObject("result").
                                    getJSONObject("data").getJSONObject("notifications"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        else if (requestCode == requestToggleUpdate){
            // Any reply without a "success" status, including one with no status at all, only
            // redraws the list from the unchanged item statuses.
            if (response!=null&&response.has("status")){
                try {
                    if (response.getString("status").equalsIgnoreCase("success")){
                        applyToggleUpdate();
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
            // If the save reply is not "success", no local change is made.
            if (response == null || !response.optString("status").equalsIgnoreCase("success")){
                return;
            }
            // selectedItem is set in onSoundClick before the picker opens and is still expected to be set
            // when the save reply arrives.
            NotificationPreferences.getInstance(context).putString(selectedItem.getGroupKey(),
                    selectedSound);
            // From API 26 on, a notification channel's sound cannot be changed once the channel
            // exists, so the channel tied to this group is deleted instead.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                PushNotifier.getInstance(context)
                        .deleteChannelForSound(selectedItem.getGroupKey());
            }
        }
    }

    private void notifyAdapter(){
        adapter.notifyDataSetChanged();
    }

    /**
     * Runs only after a successful toggle reply. The preference is written from the old status
     * before the flip: an item at 0 stores true and becomes 1, an item at 1 stores false and
     * becomes 0. The first item whose key matches, ignoring case, is flipped; the toggle keys in
     * buildMenuItems are all distinct, so only one row changes.
     */
    private void applyToggleUpdate() {
        if (selectedItem == null || StringUtils.isEmptyOrNull(selectedItem.getKey())){
            return;
        }
        NotificationPreferences.getInstance(context).putBoolean(selectedItem.getKey(),
                selectedItem.getStatus() == 0);
        for (NotificationMenuItem item : items){
            if (item.getKey().equalsIgnoreCase
                    (selectedItem.getKey())){
                item.setStatus(item.getStatus() == 1 ? 0 : 1);
                break;
            }
        }
        notifyAdapter();
    }

    @Override
    public void onTimeout(int requestCode, JSONObject params) {
        hideProgress();
        String message = getResources().getString(R.string.time_out_error);
        DialogHelper2.create(context).showImportantMessage(message);
        // For a toggle request, the list is redrawn from the unchanged statuses, as in the error
        // and network handlers.
        if (requestCode == requestToggleUpdate){
            notifyAdapter();
        }
    }

    @Override
    public void onAuthError(int requestCode, JSONObject params, int errorCode, String message) {
        // Unlike the other failure handlers, this one does not redraw the list for a toggle
        // request.
        hideProgress();
    }

    @Override
    public void onErrorResponse(int requestCode, JSONObject params, int errorCode, String message) {
        hideProgress();
        String serverError = getResources().getString(R.string.server_error);
        DialogHelper2.create(context).showImportantMessage(serverError);
        if (requestCode == requestToggleUpdate){
            notifyAdapter();
        }
    }

    @Override
    public void onNetworkError(int requestCode, JSONObject params) {
        hideProgress();
        String internetError = getResources().getString(R.string.network_failure_msg);
        DialogHelper2.create(context).showPlainMessage(internetError);
        if (requestCode == requestToggleUpdate){
            notifyAdapter();
        }
    }

    /**
     * The order sets the list layout: TYPE_HEADER rows are section headers, TYPE_TOGGLE rows are
     * toggles, and TYPE_SOUND rows are sound pickers. A toggle's third string is the server key; the
     * toggle requests use the second string as the parent key.
     */
    private void buildMenuItems(){
        items = new ArrayList<>();
        NotificationMenuItem tempItem = new NotificationMenuItem(NotificationMenuItem.TYPE_HEADER,
                context.getResources().getString(R.string.private_chats),
                "","",0);
        items.add(tempItem);
        tempItem = new NotificationMenuItem(NotificationMenuItem.TYPE_TOGGLE,
                context.getResources().getString(R.string.notifications),
                "privateChat","oneToOneChat",0);
        items.add(tempItem);
        // Sound rows use their second string as the key under which the tone is stored locally and
        // sent to the server; each of the four sections has its own.
        tempItem = new NotificationMenuItem(NotificationMenuItem.TYPE_SOUND,
                "Sound","privateChatSound","",0);
        items.add(tempItem);

        tempItem = new NotificationMenuItem(NotificationMenuItem.TYPE_HEADER,
                context.getResources().getString(R.string.group_chats),
                "","",0);
        items.add(tempItem);
        tempItem = new NotificationMenuItem(NotificationMenuItem.TYPE_TOGGLE,
                context.getResources().getString(R.string.notifications),
                "groupChat","groupChat",0);
        items.add(tempItem);
        tempItem = new NotificationMenuItem(NotificationMenuItem.TYPE_SOUND,
                "Sound","groupChatSound","",0);
        items.add(tempItem);

        tempItem = new NotificationMenuItem(NotificationMenuItem.TYPE_HEADER,
                getString(R.string.request_related_chats),
                "","",0);
        items.add(tempItem);
        // Every job toggle shares the parent key requestRelatedChat, so all their update bodies
        // nest under that key.
        tempItem = new NotificationMenuItem(NotificationMenuItem.TYPE_TOGGLE
        ,"Create Jobs","requestRelatedChat","requestCreate",0);
        items.add(tempItem);
        tempItem = new NotificationMenuItem(NotificationMenuItem.TYPE_TOGGLE
                ,"Assign Jobs","requestRelatedChat","requestAssign",0);
        items.add(tempItem);
        tempItem = new NotificationMenuItem(NotificationMenuItem.TYPE_TOGGLE
                ,"Accept  Jobs","requestRelatedChat","requestAccept",0);
        items.add(tempItem);
        tempItem = new NotificationMenuItem(NotificationMenuItem.TYPE_TOGGLE
                ,"Complete Jobs","requestRelatedChat","requestComplete",0);
        items.add(tempItem);
        tempItem = new NotificationMenuItem(NotificationMenuItem.TYPE_TOGGLE
                ,"Close Jobs","requestRelatedChat","requestClose",0);
        items.add(tempItem);
        tempItem = new NotificationMenuItem(NotificationMenuItem.TYPE_TOGGLE
                ,"Delete Jobs","requestRelatedChat","requestDelete",0);
        items.add(tempItem);
        tempItem = new NotificationMenuItem(NotificationMenuItem.TYPE_TOGGLE
                ,"Reopen Jobs","requestRelatedChat","requestReOpen",0);
        items.add(tempItem);
        tempItem = new NotificationMenuItem(NotificationMenuItem.TYPE_TOGGLE
                ,"Park Jobs","requestRelatedChat","requestPark",0);
        items.add(tempItem);
        tempItem = new NotificationMenuItem(NotificationMenuItem.TYPE_TOGGLE
                ,"Unpark Jobs","requestRelatedChat","requestUnPark",0);
        items.add(tempItem);
        tempItem = new NotificationMenuItem(NotificationMenuItem.TYPE_TOGGLE
                ,"Update Tasks","requestRelatedChat","requestUpdate",0);
        items.add(tempItem);
        tempItem = new NotificationMenuItem(NotificationMenuItem.TYPE_TOGGLE
                ,"Requests Chats","requestRelatedChat","requestChat",0);
        items.add(tempItem);
        tempItem = new NotificationMenuItem(NotificationMenuItem.TYPE_TOGGLE
                ,"Checklist Updates","requestRelatedChat","requestChecklistUpdates",0);
        items.add(tempItem);
        tempItem = new NotificationMenuItem(NotificationMenuItem.TYPE_TOGGLE
                ,"Escalation","requestRelatedChat","requestEscalation",0);
        items.add(tempItem);
        tempItem = new NotificationMenuItem(NotificationMenuItem.TYPE_TOGGLE
                ,"Overdue","requestRelatedChat","requestOverdue",0);
        items.add(tempItem);
        tempItem = new NotificationMenuItem(NotificationMenuItem.TYPE_SOUND,
                "Sound","requestChatSound","",0);
        items.add(tempItem);

        tempItem = new NotificationMenuItem(NotificationMenuItem.TYPE_HEADER,
                context.getResources().getString(R.string.broad_cast),
                "","",0);
        items.add(tempItem);
        tempItem = new NotificationMenuItem(NotificationMenuItem.TYPE_TOGGLE
                ,"Emergency Broadcast","broadcast","emergencyBroadcast",0);
        items.add(tempItem);
        tempItem = new NotificationMenuItem(NotificationMenuItem.TYPE_TOGGLE
                ,"Other Broadcasts","broadcast","broadcast",0);
        items.add(tempItem);
        tempItem = new NotificationMenuItem(NotificationMenuItem.TYPE_SOUND,
                "Sound","broadcastSound","",0);
        items.add(tempItem);

    }

    @Override
    public void onToggle(NotificationMenuItem item, boolean status) {
        sendToggleUpdate(item,status);
    }

    @Override
    public void onSoundClick(NotificationMenuItem item) {
        // Set before the picker opens, so onActivityResult and the save reply know which sound row
        // is being edited.
        selectedItem = item;
        Intent intent = new Intent( RingtoneManager.ACTION_RINGTONE_PICKER);
        intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TYPE, RingtoneManager.TYPE_NOTIFICATION);
        intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TITLE, "Select Tone");
        intent.putExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI,
                Uri.parse(NotificationPreferences.getInstance(context).getString(item.getGroupKey())));
        startActivityForResult(intent, requestCodeRingtone);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a confirmed pick from the ringtone picker is acted on.
        if (resultCode == RESULT_OK && requestCode == requestCodeRingtone){

            Uri uri = data.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI);
            // A null URI, which the picker returns for the silent choice, sends nothing.
            if (uri != null){
                selectedSound = uri.toString();
                if (!StringUtils.isEmptyOrNull(selectedSound)){
                    sendSoundUpdate();
                }
            }
        }
    }

    /**
     * Sends a body shaped {"sound": {groupKey: uri}}; for example, a tone picked for group chats
     * goes under "groupChatSound". Returns without sending a request when no row is selected or
     * the row has no group key.
     */
    private void sendSoundUpdate(){
        if (selectedItem == null || StringUtils.isEmptyOrNull(selectedItem.getGroupKey())){
            return;
        }
        showProgress();
        JSONObject jsonObject = new JSONObject();
        JSONObject params = new JSONObject();
        try {
            params.put(selectedItem.getGroupKey(),
                    selectedSound);
            jsonObject.put("sound",params);
            WorkflowApiClient.getInstance(context).updateUserNotifications( requestSaveSound,
                    jsonObject, resultListener);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Returns without sending a request when the row's key is null or empty.
     */
    private void sendToggleUpdate(NotificationMenuItem item ,boolean status){
        if (StringUtils.isEmptyOrNull(item.getKey())){
            return;
        }
        // Recorded before the request so that applyToggleUpdate flips this row when the reply
        // succeeds.
        selectedItem = item;
        showProgress();
        // true is sent as 1 and false as 0.
        int state = status ? 1 : 0;
        JSONObject jsonObject = new JSONObject();
        JSONObject params = new JSONObject();
        try {
            params.put(item.getKey(),state);
            // Request body shape: {parentKey: {itemKey: 0|1}}. For example, "Create Jobs" turned
            // on sends {"requestRelatedChat":{"requestCreate":1}}.
            jsonObject.put(item.getGroupKey(),params);
            WorkflowApiClient.getInstance(context).updateUserNotifications( requestToggleUpdate,
                    jsonObject, resultListener);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}

/*
 * Routes a tapped push notification to the screen it refers to. onCreate checks the als state.
 * When that check fails it opens GMMDomainSetUpActivity instead; otherwise it parses a JSON
 * payload from the intent and switches on its "eventname". Chat events open a chat screen
 * directly. Request events first call agh or ait with this activity as listener and one of two
 * request-type constants, and the aaq overrides then switch on that type to parse a response with
 * Gson and pick a chat screen or the schedule listing. The pushData field is filled in
 * handlePushData and read again by openSupervisorChat and openButlerToAgentChat, so those two only
 * make sense after parsing; every opener ends with finish().
 */
package com.caltebex.android.Modules.BaseActivities;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;

import com.caltebex.android.Modules.Authentication.GMMDomainSetUpActivity;
import com.caltebex.android.Modules.Broadcast.Activities.GMMBroadcastChatWindow;
import com.caltebex.android.Modules.InternalUser.Activities.ChatMainWindowForInternalUsers;
import com.caltebex.android.Modules.ReviewRequests.Activities.ChatMainWindowForSupervisors;
import com.caltebex.android.Modules.ScheduleRequest.Activities.ScheduleRequestListingActivity;
import com.caltebex.android.R;
import com.google.gson.Gson;
import com.instabug.apm.aaq;
import com.instabug.apm.agh;
import com.instabug.apm.ahs;
import com.instabug.apm.aht;
import com.instabug.apm.ait;
import com.instabug.apm.aiz;
import com.instabug.apm.aja;
import com.instabug.apm.ake;
import com.instabug.apm.akg;
import com.instabug.apm.als;
import com.instabug.apm.aly;
import com.instabug.apm.rp;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements aaq so it can pass itself (responseListener) to the agh and ait lookups; the five
 * overrides at the bottom are the aaq methods.
 */
public class NotificationActivity extends BaseActivity implements aaq {
    /**
     * Holds this activity, set in onCreate before any helper runs; used for intents, the content
     * query and the als, agh, ait, rp and ake calls.
     */
    Context context;
    /**
     * Null until handlePushData parses the intent extra. openSupervisorChat and
     * openButlerToAgentChat read categoryid, requestid and chatid from this field, not from the
     * server response, so a key missing here makes them throw, print and just finish.
     */
    JSONObject pushData;
    aaq responseListener;

    /**
     * Tags handed to agh (1) and ait (2). The three-argument a override routes 1 to the supervisor
     * or plain request handler and 2 to handleChatInfoResponse, and b with an opCode opens the
     * schedule listing only for 2.
     */
    final int REQUEST_TYPE_SUPERVISOR = 1;
    final int REQUEST_TYPE_SCHEDULED = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification);

        context = this;
        responseListener= this;

        // On the passing branch two values are stored on als first: true via h and the current
        // time in whole seconds (1,700,000,000,123 ms / 1000 gives 1,700,000,000).
        // initBaseActivity runs before handlePushData.
        if (als.a(this).s()) {
            als.a(getApplicationContext()).h(true);
            als.a(getApplicationContext()).a(System.currentTimeMillis() / 1000);
            initBaseActivity();
            handlePushData();
        } else {
            // finish() drops this activity so the setup screen replaces it rather than sitting on
            // top of it.
            startActivity(new Intent(this, GMMDomainSetUpActivity.class));
            finish();
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    /**
     * The extra key is "pushdata" followed by the intent action, e.g. action "42" gives
     * "pushdata42"; a null action gives "pushdatanull" through Java string concatenation. If the
     * extra is absent or the JSON has no "eventname", nothing is opened and the activity is not
     * finished here.
     */
    private void handlePushData() {
        if (getIntent().hasExtra("pushdata" + getIntent().getAction())) {
            String data = getIntent().getStringExtra("pushdata" + getIntent().getAction());
            try {

                pushData = new JSONObject(data);

                if (pushData.has("eventname")) {
                    // Names not listed below fall to default and close the activity.
                    switch (pushData.getString("eventname")) {

                        case "broadcastToGroup":
                            openBroadcastChat(pushData);
                            break;

                        // The key is passed on only when present; a null reaches
                        // openScheduleListing, which skips the extra after its aly check.
                        case "newBatchNotification":
                            if (pushData.has("uniquekey"))
                                openScheduleListing(pushData.getString("uniquekey"));
                            else
                                openScheduleListing( null);
                            break;

                         // Scheduled requests go to ait with type 2; unscheduled ones branch on
                         // als S() below and use agh with type 1.
                         case "requestChatToSupervisor":
                            if (pushData.has("isScheduled") && pushData.getBoolean("isScheduled")) {
                                // If the request id fails the aly check, the schedule listing is
                                // opened and this activity finishes. Otherwise the lookup below
                                // runs.
                                if (aly.a(pushData.getString("requestid")))
                                    openScheduleListing(null);
                                else
                                    ait.a(context).a(REQUEST_TYPE_SCHEDULED, pushData.getString("requestid"), null, responseListener);
                            } else {
                                // With S() true, a push whose targetuserid matches als a()
                                // (ignoring case) always triggers the lookup. For any other target
                                // the lookup runs only when hasCategoryRecord finds no local row
                                // for the push's categoryid; otherwise the activity simply closes.
                                if(als.a(context).S()){
                                    try {
                                        if (pushData.getString("targetuserid").equalsIgnoreCase(als.a(context).a())) {
                                            agh.a(context).a(REQUEST_TYPE_SUPERVISOR, pushData.getString("requestid"), null, responseListener);
                                        } else {
                                            if(hasCategoryRecord(pushData.getString("categoryid"))){
                                                finish();
                                            }else {
                                                agh.a(context).a(REQUEST_TYPE_SUPERVISOR, pushData.getString("requestid"), null, responseListener);
                                            }
                                        }
                                    }catch (Exception e){
                                        // Reached by any exception in this block, including a
                                        // missing targetuserid or categoryid key.
                                        finish();
                                    }
                                }else {
                                    // finish() does not return from this method, so the lookup
                                    // below runs only when the request id passes the aly check.
                                    if(aly.a(pushData.getString("requestid")))
                                        finish();
                                    else
                                        agh.a(context).a(REQUEST_TYPE_SUPERVISOR, pushData.getString("requestid"), null, responseListener);
                                }
                            }
                            break;

                        // A deleted group is handled the same as a new group message, by opening
                        // the group chat.
                        case "chatGroupDeleted":
                        case "userToGroup":
                            openGroupChat(pushData);
                            break;
                        case "userToUser":
                            openUserChat(pushData);
                            break;
                        // Same isScheduled split as requestChatToSupervisor, but the request id
                        // goes to ait or agh without an aly check.
                        case "agentToButler":
                            if (pushData.has("isScheduled") && pushData.getBoolean("isScheduled"))
                                ait.a(context).a(REQUEST_TYPE_SCHEDULED, pushData.getString("requestid"), null, responseListener);
                            else
                                agh.a(context).a(REQUEST_TYPE_SUPERVISOR, pushData.getString("requestid"), null, responseListener);
                            break;
                        case "newRequestNotification":
                            agh.a(context).a(REQUEST_TYPE_SUPERVISOR, pushData.getString("requestid"), null, responseListener);
                            break;
                        default:
                            finish();
                            break;
                    }
                }
            } catch (JSONException e) {
                // Reached when the payload is not valid JSON or when a getString or getBoolean
                // call in the switch finds no such key; the openers catch their own exceptions, so
                // their failures never get here.
                e.printStackTrace();
                finish();
            }
        }
    }


    /**
     * Returns true when the akg.Y content query returns at least one row with this categoryid and
     * dummy_three equal to '1'. A null cursor counts as not found. The argument passes through
     * String.valueOf(Object), so a null id is matched as the text "null".
     */
    private boolean hasCategoryRecord(String categoryId){
        boolean isFound = false;

        final String selection = "categoryid=? AND dummy_three='1'";

        Cursor cursor = context.getContentResolver().query(
                akg.Y,
                null,
                selection,
                new String[]{String.valueOf(categoryId)}, null);

        if(cursor != null && cursor.getCount() > 0){
            isFound = true;
        }
        // The cursor is closed on both the found and not-found paths before the result is
        // returned.
        if(cursor != null){
            cursor.close();
        }

        return isFound;
    }

    /**
     * Shared fallback screen. The "uniquekey" extra is added only when aly.a(key) is false, so the
     * callers that pass null open the listing with no key. This activity always finishes
     * afterwards.
     */
    private void openScheduleListing(String key){
        Intent scheduleReq = new Intent(context, ScheduleRequestListingActivity.class);
        if(!aly.a(key))
            scheduleReq.putExtra("uniquekey", key);
        startActivity(scheduleReq);
        finish();

    }


    /**
     * Reads chatid and targetchatgroup from the payload. If either is missing the exception is
     * printed, no screen opens, and finish() still runs.
     */
    private void openBroadcastChat(JSONObject pushData) {

        try {
            Intent intent = new Intent(context, GMMBroadcastChatWindow.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Bundle extras = new Bundle();
            extras.putString("chat_id", pushData.getString("chatid"));
            extras.putString("broad_cast_title", pushData.getString("targetchatgroup"));
            intent.putExtras(extras);
            startActivity(intent);
            // Passing 0 for both animations switches screens without a transition; the other chat
            // openers do the same, except openSupervisorChatFromRequest and openInternalChat.
            overridePendingTransition(0, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        finish();
    }

    private void openGroupChat(JSONObject pushData) {
        try {
            String groupName = pushData.getString("targetchatgroup");
            String groupType = pushData.getString("targetchatgrouptype");
            // The id is parsed to int and written back as a string, so "007" is passed as "7", and
            // a non-numeric id such as "12a" throws NumberFormatException, caught below.
            int groupId = Integer.parseInt(pushData.getString("targetchatgroupid"));
            Intent intent = new Intent(context, ChatMainWindowForInternalUsers.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Bundle extras = new Bundle();
            extras.putBoolean("fresh_chat", true);
            extras.putString("butler_selected_group_id", String.valueOf(groupId));
            extras.putString("butler_selected_group_name", groupName);
            extras.putString("butler_selected_group_type", groupType);
            extras.putString("chat_type", "GROUP");
            intent.putExtras(extras);
            startActivity(intent);
            overridePendingTransition(0, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        finish();
    }

    private void openUserChat(JSONObject pushData) {
        try {
            // Name is first name, one space, last name: "Ana" and "Lee" give "Ana Lee".
            String userName = pushData.getString("firstname") + " " + pushData.getString("lastname");
            // Same int round trip as the group id: leading zeros are dropped and non-numeric ids
            // end in the catch.
            int userId = Integer.parseInt(pushData.getString("userid"));
            Intent intent = new Intent(context, ChatMainWindowForInternalUsers.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Bundle extras = new Bundle();
            extras.putString("butler_user_id", String.valueOf(userId));
            extras.putBoolean("fresh_chat", true);
            extras.putString("butler_user_name", userName);
            extras.putString("chat_type", "USER");
            intent.putExtras(extras);
            startActivity(intent);
            overridePendingTransition(0, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        finish();
    }



    /**
     * Mixes the server detail (category name from K().b(), service area id and name from N()) with
     * the pushData field (categoryid, requestid, chatid). "sup_from_all_requests" is put as true
     * only when fromAllReq is false, and is absent otherwise.
     */
    private void openSupervisorChat(ahs requestDetail, boolean fromAllReq) {

        try {
            Intent intent = new Intent(this, ChatMainWindowForSupervisors.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Bundle extras = new Bundle();
            extras.putInt("chat_category_id", Integer.parseInt(pushData.getString("categoryid")));
            extras.putString("chat_category_name", requestDetail.K().b());
            extras.putString("request_id", pushData.getString("requestid"));
            extras.putString("chat_id", pushData.getString("chatid"));
            extras.putBoolean("fresh_chat", false);
            extras.putString("service_area_id", requestDetail.N().a());
            extras.putString("service_area_name", requestDetail.N().b());
            if(!fromAllReq)
                extras.putBoolean("sup_from_all_requests", true);


            // Defaults to the empty string so a payload without "requesttype" does not throw;
            // "LOS" in any letter case adds "sup_from_lost_found".
            String type = "";
            if (pushData.has("requesttype"))
                type = pushData.getString("requesttype");
            if(type.equalsIgnoreCase("LOS"))
                extras.putBoolean("sup_from_lost_found", true);

            intent.putExtras(extras);
            startActivity(intent);
            overridePendingTransition(0, 0);

        } catch (Exception e) {
            e.printStackTrace();
        }
        finish();
    }


    /**
     * Built only from the pushData field, with no server detail: the service area name is the
     * empty string, the chat type is "butlerToAgentChat" and "chat_continue_flag_closed" is false.
     */
    private void openButlerToAgentChat() {
        try {
            Intent intent = new Intent(context ,
                    ChatMainWindowForSupervisors.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Bundle extras = new Bundle();
            extras.putBoolean("INTENT_EXTRA_IS_A_REQUEST", true);
            extras.putInt("chat_category_id", Integer.parseInt(pushData.getString("categoryid")));
            extras.putString("request_id", pushData.getString("requestid"));
            extras.putString("chat_id", pushData.getString("chatid"));
            extras.putString("service_area_name", "");
            extras.putBoolean("fresh_chat", false);
            extras.putString("chat_type", "butlerToAgentChat");
            extras.putBoolean("chat_continue_flag_closed", false);

            intent.putExtras(extras);
            startActivity(intent);
            overridePendingTransition(0, 0);

        } catch (Exception e) {
            e.printStackTrace();
        }
        finish();
    }


    /**
     * Like the other openers, a missing category or service area, or a non-numeric category id
     * from o().b(), is printed and the activity still finishes.
     */
    public void openSupervisorChatFromRequest(aja supervisorRequestDetails) {
        try {
            Intent openSupervisorChat = new Intent(this, ChatMainWindowForSupervisors.class);
            openSupervisorChat.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Bundle extras = new Bundle();
            // A non-numeric o().b() throws here before any extra is added, so the chat screen is
            // not started.
            extras.putInt("chat_category_id", Integer.parseInt(supervisorRequestDetails.o().b()));
            extras.putString("chat_category_name", supervisorRequestDetails.o().a());
            extras.putString("request_id", supervisorRequestDetails.c());
            extras.putString("chat_id", supervisorRequestDetails.l());
            extras.putBoolean("fresh_chat", false);
            // Writes the same key and value as two lines above, so the bundle holds one
            // "chat_category_name".
            extras.putString("chat_category_name", supervisorRequestDetails.o().a());
            extras.putString("targetd_user_id", supervisorRequestDetails.p());
            extras.putString("service_area_id", supervisorRequestDetails.h().b());
            extras.putString("service_area_name", supervisorRequestDetails.h().a());
            extras.putString("parkStatus", supervisorRequestDetails.r());
            openSupervisorChat.putExtras(extras);
            startActivity(openSupervisorChat);
        } catch (Exception e) {
            e.printStackTrace();
        }
        finish();
    }


    /**
     * Every extra comes from the server detail, unlike openSupervisorChat: category id parsed from
     * K().a(), request id from e(), chat id from h(), and "chat_continue_flag" set true. A failure
     * is not printed; the activity just finishes.
     */
    private void openInternalChat(ahs requestDetail) {
        try {
            Intent intent = new Intent(context ,
                    ChatMainWindowForInternalUsers.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Bundle extras = new Bundle();
            extras.putBoolean("INTENT_EXTRA_IS_A_REQUEST", true);
            extras.putString("chat_type", "butlerToAgentChat");
            extras.putInt("chat_category_id",
                    Integer.parseInt(requestDetail.K().a()));
            extras.putString("chat_category_name",
                    requestDetail.K().b());
            extras.putString("request_id", requestDetail.e());
            extras.putString("chat_id", requestDetail.h());
            extras.putBoolean("fresh_chat", false);
            extras.putBoolean("chat_continue_flag", true);
            extras.putString("service_area_name", requestDetail.N().b());
            extras.putString("service_area_id", requestDetail.N().a());
            intent.putExtras(extras);
            startActivity(intent);

        } catch (Exception e) {
            // ignored, the activity is closed below
        }
        finish();
    }


    /**
     * Handles type 1 when als S() is false. The parameter shadows the pushData field, so here it
     * is the response body, while openSupervisorChat still reads the field.
     */
    private void handleRequestResponse(JSONObject pushData) {
        Gson gson = new Gson();
        aht requestResponse = gson.fromJson(pushData.toString(), aht.class);
        // Gson maps the response onto aht; when a() is not "success" (ignoring case) nothing is
        // opened and the activity is not finished here.
        if (requestResponse.a().equalsIgnoreCase("success")) {
            // For a closed request, rp records b().a() and the butler-to-agent chat opens from the
            // payload alone.
            if(requestResponse.b().c().equalsIgnoreCase("REQUEST_ALREADY_CLOSED")) {// request already closed
                rp.a(context).a(requestResponse.b().a());
                openButlerToAgentChat();
            } else {// open request
                try {
                    // An open request is stored through rp.a when a local category row exists, or
                    // rp.b when it does not, and then opens the supervisor chat with fromAllReq
                    // true or false to match.
                    if(hasCategoryRecord(requestResponse.b().d().K().a())){
                        rp.a(context).a(requestResponse.b().d());
                        openSupervisorChat(requestResponse.b().d(), true);
                    }else{
                        rp.a(context).b(requestResponse.b().d());
                        openSupervisorChat(requestResponse.b().d(), false);
                    }

                }catch (Exception e){e.printStackTrace(); finish();}

            }
        }
    }

    /**
     * Handles type 2. Here the status is read from b() and the request detail from a().a(), unlike
     * aht.
     */
    private void handleChatInfoResponse(JSONObject pushData) {
        Gson gson = new Gson();
        aiz response = gson.fromJson(pushData.toString(), aiz.class);
        if (response.b().equalsIgnoreCase("success")) {

            // Each level of the nested detail is null-checked in order, so a response without
            // a().a().p() falls back to the schedule listing instead of throwing.
            if(response.a() == null || response.a().a() == null || response.a().a().p() == null) {
                openScheduleListing(null);
            }else if(als.a(context).S() && !response.a().a().p().equalsIgnoreCase(als.a(context).a())){
                openScheduleListing(null);
            }else {
                // Only reached when S() is false or p() equals als a() ignoring case; ake stores
                // the detail before the supervisor chat opens.
                ake.a(context).a(response.a().a());
                openSupervisorChatFromRequest(response.a().a());
            }
        }
    }


    /**
     * Handles type 1 when als S() is true. The status check and closed-request path match
     * handleRequestResponse; only the open-request branch differs.
     */
    private void handleSupervisorRequestResponse(JSONObject pushData) {
        Gson gson = new Gson();
        aht requestResponse = gson.fromJson(pushData.toString(), aht.class);
        if (requestResponse.a().equalsIgnoreCase("success")) {
            if(requestResponse.b().c().equalsIgnoreCase("REQUEST_ALREADY_CLOSED")) {
                // request already closed
                rp.a(context).a(requestResponse.b().a());
                openButlerToAgentChat();
            }else{
                // open request
                try {
                    // A request whose d().j() equals als a() (ignoring case) is stored via rp.c
                    // and opened as an internal chat.
                    if(requestResponse.b().d().j().equalsIgnoreCase(als.a(context).a())){
                        rp.a(context).c(requestResponse.b().d());
                        openInternalChat(requestResponse.b().d());
                    }else{
                        // For any other request, an existing local category row closes the
                        // activity without opening anything; otherwise rp.b stores it and the
                        // supervisor chat opens with fromAllReq false.
                        if(hasCategoryRecord(requestResponse.b().d().K().a())){
                            finish();
                        }else {
                            rp.a(context).b(requestResponse.b().d());
                            openSupervisorChat(requestResponse.b().d(), false);
                        }
                    }

                }catch (Exception e){e.printStackTrace();
                            finish();}

            }
        }
    }

    /**
     * Routes on the request type: 1 goes to the supervisor or plain handler depending on als S(),
     * 2 goes to the chat-info handler, and any other type is ignored, leaving the activity open.
     */
    @Override
    public void a(int requestType, JSONObject object, JSONObject jsonResponseBody) {
        switch (requestType) {
            case REQUEST_TYPE_SUPERVISOR:
                if(als.a(context).S())
                    handleSupervisorRequestResponse(jsonResponseBody);
                else
                    handleRequestResponse(jsonResponseBody);
                break;
            case REQUEST_TYPE_SCHEDULED:
                handleChatInfoResponse(jsonResponseBody);
                break;
            default:
                break;
        }
    }

    /**
     * Closes the activity whatever the request type.
     */
    @Override
    public void a(int requestType, JSONObject jsonResponseBody) {
        finish();
    }

    @Override
    public void a(int requestType, JSONObject object, int opCode, String message) {
        finish();
    }

    /**
     * Type 2 falls back to the schedule listing, which also finishes; any other type just closes.
     */
    @Override
    public void b(int requestType, JSONObject object, int opCode, String message) {
        if (requestType == REQUEST_TYPE_SCHEDULED)
            openScheduleListing(null);
        else
            finish();
    }

    @Override
    public void b(int requestType, JSONObject jsonResponseBody) {
        finish();
    }

}

/*
 * Screen opened from a push notification that sends the user to the matching chat or request
 * listing and then closes itself. A logged-in user's JSON payload is read from an intent extra and
 * dispatched on its "eventname". Some events open a screen at once. Request events first fetch
 * details with call id 537 (service request) or 588 (scheduled request). This activity is its own
 * `ApiListener`, so those results come back to `onResponse` or the error callbacks. There they are
 * parsed with Gson, saved locally and turned into a chat screen. The parsed payload in `pushData`
 * is shared between the dispatch step, the response handlers and the screen openers, and most
 * paths end in `finish()`.
 */
package com.caltebex.android.modules.base_activities;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;

import app.api.ApiListener;
import app.background.MessageBoxStore;
import ui2.BaseActivity;
import apiclient.ApiClient;
import app.provider.DbUris;
import app.util.AppLog;
import app.util.StringUtils;
import com.caltebex.android.R;
import com.caltebex.android.modules.authentication.GMMDomainSetUpActivity;
import com.caltebex.android.modules.broadcast.activities.GMMBroadcastChatWindow;
import com.caltebex.android.modules.internal_user.activities.OneToOneChatActivity;
import com.caltebex.android.modules.review_requests.activities.ChatMainWindowForSupervisors;
import com.caltebex.android.modules.schedule_request.activities.ScheduleRequestListingActivity;
import com.elrevio.messageboxcore.apis_new.modules.requests.request_details.RequestDataItem;
import com.elrevio.messageboxcore.apis_new.modules.requests.request_details.RequestDetails;
import com.elrevio.messageboxcore.apis_new.modules.scheduled_request.scheduled_request_details.ScheduledRequestDetails;
import com.elrevio.messageboxcore.apis_new.modules.scheduled_request.scheduled_request_details.ScheduledRequestItem;
import com.elrevio.messageboxcore.preferences.AppPreferences2;
import com.google.gson.Gson;
import app.provider.RequestDatabase;
import requests.ServiceRequestApi;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implementing `ApiListener` lets the activity pass itself as the callback for its own fetches.
 * The numeric id sent with each call (537 or 588) is what the callbacks switch on to pick a
 * parser.
 */
public class NotificationActivity extends BaseActivity implements ApiListener {
    /**
     * `context` and `callback` both point at this activity. They are assigned in `onCreate` before
     * `handlePushData` issues any request that uses them.
     */
    Context context;
    ApiListener callback;

    /**
     * Set only in `handlePushData`. `onResponse` and the chat openers read it later, which works
     * because a request is only issued after this field has been parsed.
     */
    JSONObject pushData;
    public static final int DEFAULT_CODE = 0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification);
        context = this;
        callback = this;

        // A user who is not logged in is sent to domain setup and this screen finishes without
        // touching the payload.
        if (AppPreferences2.getInstance(NotificationActivity.this).isLoginStatus()) {
            AppPreferences2.getInstance(getApplicationContext()).setAppOpenStatus(true);
            // Milliseconds are divided down to whole seconds, so 5999 ms is stored as 5.
            AppPreferences2.getInstance(getApplicationContext()).setNotificationOpenedTime(System.currentTimeMillis() / 1000);
            initializeChat();
            handlePushData();
        } else {
            startActivity(new Intent(NotificationActivity.this, GMMDomainSetUpActivity.class));
            finish();
        }
    }

    private void handlePushData() {
        // The extra's key is "pushdata" joined with the intent action, e.g. action "X" gives
        // "pushdataX", and a null action gives "pushdatanull". With no such extra, or with no
        // "eventname" below, nothing is dispatched and the activity stays open.
        if (getIntent().hasExtra("pushdata" + getIntent().getAction())) {
            String pushDataString = getIntent().getStringExtra("pushdata" + getIntent().getAction());
            try {
                pushData = new JSONObject(pushDataString);
                if (pushData.has("eventname")) {
                    switch (pushData.getString("eventname")) {
                        // Both events fetch the full service request under id 537, and
                        // `onResponse` chooses the handler afterwards.
                        case "newRequestNotification":
                        case "requestAssign":
                            ServiceRequestApi.create(context).getServiceRequest(537, pushData.getString("requestid"), null, callback);
                            break;
                        case "agentToButler":
                            // A missing "isScheduled" counts as false. Only an explicit true
                            // switches to the scheduled-request call (588).
                            if (pushData.has("isScheduled") && pushData.getBoolean("isScheduled")) {
                                ApiClient.getInstance(context).getScheduledRequest(588, pushData.getString("requestid"), null, callback);
                            } else {
                                ServiceRequestApi.create(context).getServiceRequest(537, pushData.getString("requestid"), null, callback);
                            }
                            break;
                        case "userToUser":
                            openUserChat(pushData);
                            break;
                        case "newBatchNotification":
                            // "uniquekey" is optional. Without it the listing opens with no key
                            // extra.
                            if (pushData.has("uniquekey")) {
                                openScheduleListing(pushData.getString("uniquekey"));
                            } else {
                                openScheduleListing(null);
                            }
                            break;
                        // A deleted group and a group message both open the same group chat
                        // screen.
                        case "chatGroupDeleted":
                        case "userToGroup":
                            openGroupChat(pushData);
                            break;
                        case "broadcastToGroup":
                            openBroadcastChat(pushData);
                            break;
                        case "requestChatToSupervisor":
                            if (pushData.has("isScheduled") && pushData.getBoolean("isScheduled")) {
                                // The empty-id branch starts the listing; only a real id is
                                // fetched.
                                if (StringUtils.isEmptyOrNull(pushData.getString("requestid")))
                                    openScheduleListing(null);
                                else
                                    ApiClient.getInstance(context).getScheduledRequest(588, pushData.getString("requestid"), null, callback);
                            } else {
                                // Users for whom `isUserGroup3()` is false follow the plain id
                                // check. Group-3 users go through the target-user and category
                                // rules in the else branch.
                                if (!AppPreferences2.getInstance(context).isUserGroup3()) {
                                    // An empty id only closes the activity; a real one is
                                    // fetched.
                                    if (StringUtils.isEmptyOrNull(pushData.getString("requestid")))
                                        finish();
                                    else
                                        ServiceRequestApi.create(context).getServiceRequest(537, pushData.getString("requestid"), null, callback);
                                } else {
                                    try {
                                        // For group-3 users a request aimed at them is always
                                        // fetched. One aimed at someone else is dropped (finish)
                                        // when its category is in the local self-category table,
                                        // and fetched otherwise. Any missing key throws inside
                                        // this inner try and also just finishes.
                                        if (pushData.getString("targetuserid").equalsIgnoreCase(AppPreferences2.getInstance(context).getUserId())) {
                                            ServiceRequestApi.create(context).getServiceRequest(537, pushData.getString("requestid"), null, callback);
                                        } else if (isCategoryPresent(pushData.getString("categoryid"))) {
                                            finish();
                                        } else {
                                            ServiceRequestApi.create(context).getServiceRequest(537, pushData.getString("requestid"), null, callback);
                                        }
                                    } catch (Exception e) {
                                        finish();
                                    }
                                }
                            }
                            break;
                        // An unrecognised event name closes the screen.
                        default:
                            finish();
                    }
                }
            } catch (JSONException e) {
                // A malformed payload, or a required key such as "requestid" missing from a case
                // outside the inner try, ends here. The error is logged and the screen closes.
                AppLog.logException(e);
                finish();
            }
        }

    }

    @Override
    public void onResponse(int id, JSONObject requestParams, JSONObject response) {
        // The workflow flag is compared as the string "true" in any case, and `optString` with an
        // empty default means a missing flag counts as false. Workflow requests always go to
        // `handleRequestDetails`. Otherwise group-3 users get the assigned-request rules.
        if (id == 537) {
            if (pushData.optString("isWorkflowRequest", "").equalsIgnoreCase("true")) {
                handleRequestDetails(response);
            } else {

                if (AppPreferences2.getInstance(context).isUserGroup3()) {
                    handleAssignedRequest(response);
                } else {
                    handleRequestDetails(response);
                }
            }
        } else if (id == 588) {
            // Scheduled-request replies (588) have their own parser. Replies with any other id are
            // ignored here.
            handleScheduledRequest(response);
        }
    }

    private void handleRequestDetails(JSONObject response) {
        // The reply is re-serialised and parsed by Gson. When status is not "success" nothing is
        // opened and the activity is left running.
        RequestDetails requestDetails = new Gson().fromJson(response.toString(), RequestDetails.class);
        if (requestDetails.getStatus().equalsIgnoreCase("success")) {
            // A closed request is saved as a closed item, and the supervisor chat opens using the
            // closed data's location id rather than the live request data.
            if (requestDetails.getResult().getMessage().equalsIgnoreCase("REQUEST_ALREADY_CLOSED")) {
                MessageBoxStore.getInstance(context).saveClosedRequestItem(requestDetails.getResult().getClosedRequestData());
                openSupervisorChat(requestDetails.getResult().getClosedRequestData().getLocation().getId());
            } else {
                // Workflow requests skip the category check and storage and open as an allowed
                // category.
                if (pushData.optString("isWorkflowRequest", "").equalsIgnoreCase("true")) {
                    openRequestChat(requestDetails.getResult().getRequestData(), true);
                } else {
                    try {
                        // A category present in the local table is stored with
                        // `saveRequestDetails` and opened as allowed. Otherwise `saveRequest` is
                        // used and the chat opens with `isCategoryAllowed` false, which adds the
                        // "sup_from_all_requests" extra.
                        if (isCategoryPresent(requestDetails.getResult().getRequestData().getServiceCategoryId())) {
                            MessageBoxStore.getInstance(context).saveRequestDetails(requestDetails.getResult().getRequestData(), requestDetails.getResult().getWatcherId());
                            openRequestChat(requestDetails.getResult().getRequestData(), true);
                        } else {
                            MessageBoxStore.getInstance(context).saveRequest(requestDetails.getResult().getRequestData(), requestDetails.getResult().getWatcherId());
                            openRequestChat(requestDetails.getResult().getRequestData(), false);
                        }
                    } catch (Exception e) {
                        // A null nested object in the reply lands here. It is logged and the
                        // screen closes.
                        AppLog.logException(e);
                        finish();
                    }
                }
            }
        }
    }


    private void handleAssignedRequest(JSONObject response) {
        // Same parse and closed-request handling as `handleRequestDetails`, but with rules based
        // on who the request is assigned to.
        RequestDetails requestDetails = new Gson().fromJson(response.toString(), RequestDetails.class);
        if (requestDetails.getStatus().equalsIgnoreCase("success")) {
            if (requestDetails.getResult().getMessage().equalsIgnoreCase("REQUEST_ALREADY_CLOSED")) {
                MessageBoxStore.getInstance(context).saveClosedRequestItem(requestDetails.getResult().getClosedRequestData());
                openSupervisorChat(requestDetails.getResult().getClosedRequestData().getLocation().getId());
            } else {


                try {
                    // A request assigned to the current user is stored with its checklists and
                    // opens the assigned-request chat. For anyone else a locally present category
                    // closes the screen, and any other category opens the supervisor chat flagged
                    // as not allowed.
                    if (requestDetails.getResult().getRequestData().getAssignedUserId().equalsIgnoreCase(AppPreferences2.getInstance(context).getUserId())) {
                        MessageBoxStore.getInstance(context).saveRequestWithChecklists(requestDetails.getResult().getRequestData(), requestDetails.getResult().getWatcherId());
                        openAssignedRequestChat(requestDetails.getResult().getRequestData());
                    } else {
                        // The category id here comes from `getCategory().getId()`, while
                        // `handleRequestDetails` uses `getServiceCategoryId()`.
                        if (isCategoryPresent(requestDetails.getResult().getRequestData().getCategory().getId())) {
                            finish();
                        } else {
                            MessageBoxStore.getInstance(context).saveRequest(requestDetails.getResult().getRequestData(), requestDetails.getResult().getWatcherId());
                            openRequestChat(requestDetails.getResult().getRequestData(), false);
                        }
                    }
                } catch (Exception e) {
                    AppLog.logException(e);
                    finish();
                }
            }
        }

    }

    @Override
    public void onNetworkError(int id, JSONObject requestParams) {
        // A network failure, like an auth error or timeout below, simply closes the screen.
        finish();
    }

    @Override
    public void onErrorResponse(int id, JSONObject requestParams, int statusCode, String errorMessage) {
        // A failed scheduled-request fetch falls back to the schedule listing, while any other
        // failed call just closes.
        if (id == 588) {
            openScheduleListing(null);
        } else
            finish();
    }

    @Override
    public void onAuthError(int id, JSONObject requestParams, int apiCode, String errorMessage) {
        finish();
    }

    @Override
    public void onTimeout(int id, JSONObject requestParams) {
        finish();
    }

    private void openUserChat(JSONObject data) {
        try {
            // The display name is "firstname" plus a space plus "lastname", e.g. "A" and "B" give
            // "A B".
            String targetUser = data.getString("firstname") + " " + data.getString("lastname");
            // Parsing to int and back normalises the id, e.g. "007" becomes "7". A non-numeric id
            // throws `NumberFormatException`, which is logged, and no chat starts.
            int userid = Integer.parseInt(data.getString("userid"));
            Intent i = new Intent(context, OneToOneChatActivity.class);
            Bundle extras = new Bundle();
            extras.putString("butler_user_id", String.valueOf(userid));
            extras.putBoolean("fresh_chat", true);
            extras.putString("butler_user_name", targetUser);
            extras.putString("chat_type", "USER");
            i.putExtras(extras);
            startActivity(i);
        } catch (Exception e) {
            AppLog.logException(e);
        }
        // `finish()` sits outside the try, so the screen closes whether or not the chat was
        // started.
        finish();
    }

    private void openGroupChat(JSONObject data) {
        try {
            String groupName = data.getString("targetchatgroup");
            // As with the user id, the group id goes through int parsing, so a non-numeric value
            // skips starting the chat.
            int groupId = Integer.parseInt(data.getString("targetchatgroupid"));
            Intent i = new Intent(context, OneToOneChatActivity.class);
            Bundle extras = new Bundle();
            extras.putBoolean("fresh_chat", true);
            extras.putString("butler_selected_group_id", String.valueOf(groupId));
            extras.putString("butler_selected_group_name", groupName);
            extras.putString("chat_type", "GROUP");
            i.putExtras(extras);
            startActivity(i);
        } catch (Exception e) {
            AppLog.logException(e);
        }
        finish();
    }

    private void openBroadcastChat(JSONObject data) {
        try {
            Intent i = new Intent(context, GMMBroadcastChatWindow.class);
            Bundle extras = new Bundle();
            // The broadcast screen gets the push's "chatid" and uses "targetchatgroup" as its
            // title.
            extras.putString("chat_id", data.getString("chatid"));
            extras.putString("broad_cast_title", data.getString("targetchatgroup"));
            i.putExtras(extras);
            startActivity(i);
        } catch (Exception e) {
            AppLog.logException(e);
        }
        finish();
    }

    private void openAssignedRequestChat(RequestDataItem data) {
        try {
            Intent i = new Intent(context, OneToOneChatActivity.class);
            Bundle extras = new Bundle();
            extras.putBoolean("INTENT_EXTRA_IS_A_REQUEST", true);
            extras.putString("chat_type", "butlerToAgentChat");
            // Unlike `openRequestChat`, every value here comes from the fetched request data, not
            // from the push payload. "chat_continue_flag" is set to true.
            extras.putInt("chat_category_id", Integer.parseInt(data.getCategory().getId()));
            extras.putString("chat_category_name", data.getCategory().getName());
            extras.putString("request_id", data.getRequestId());
            extras.putString("chat_id", data.getInternalChatId());
            extras.putBoolean("fresh_chat", false);
            extras.putBoolean("chat_continue_flag", true);
            extras.putString("service_area_name", data.getServiceArea().getName());
            extras.putString("service_area_id", data.getServiceArea().getId());
            i.putExtras(extras);
            startActivity(i);
        } catch (Exception e) {
            AppLog.logException(e);
        }
        finish();
    }

    /**
     * Like the other openers, a null category, service area or location, or a non-numeric
     * category id, is logged and the activity still finishes.
     */
    public void openScheduledChat(ScheduledRequestItem item) {
        try {
            Intent i = new Intent(context, ChatMainWindowForSupervisors.class);
            Bundle extras = new Bundle();
            // The category id must parse as an int, otherwise the exception is logged and only
            // `finish()` runs.
            extras.putInt("chat_category_id", Integer.parseInt(item.getCategory().getId()));
            extras.putString("chat_category_name", item.getCategory().getName());
            extras.putString("request_id", item.getRequestId());
            extras.putString("chat_id", item.getInternalChatId());
            extras.putBoolean("fresh_chat", false);
            extras.putString("chat_category_name", item.getCategory().getName());
            // The assigned user id is stored under the key "targetd_user_id". Bundle lookups match
            // keys exactly, so a reader must use this spelling.
            extras.putString("targetd_user_id", item.getAssignedUserId());
            extras.putString("service_area_id", item.getServiceArea().getId());
            extras.putString("service_area_name", item.getServiceArea().getName());
            extras.putString("parkStatus", item.getParkStatus());
            extras.putString("chat_location_id", item.getLocation().getId());
            extras.putBoolean("FROM_NOTIFICATION", true);
            i.putExtras(extras);
            startActivity(i);
        } catch (Exception e) {
            AppLog.logException(e);
        }
        finish();
    }

    private void openRequestChat(RequestDataItem data, boolean isCategoryAllowed) {
        try {
            // Category id, request id and chat id are taken from `pushData`. Category name,
            // service area and location come from the fetched data, so both sources must be
            // present.
            Intent i = new Intent(NotificationActivity.this, ChatMainWindowForSupervisors.class);
            Bundle extras = new Bundle();
            extras.putInt("chat_category_id", Integer.parseInt(pushData.getString("categoryid")));
            extras.putString("chat_category_name", data.getCategory().getName());
            extras.putString("request_id", pushData.getString("requestid"));
            extras.putString("chat_id", pushData.getString("chatid"));
            extras.putBoolean("fresh_chat", false);
            extras.putString("service_area_id", data.getServiceArea().getId());
            extras.putString("service_area_name", data.getServiceArea().getName());
            // Only categories outside the local table carry the "sup_from_all_requests" flag.
            if (!isCategoryAllowed) {
                extras.putBoolean("sup_from_all_requests", true);
            }
            extras.putString("chat_location_id", data.getLocation().getId());
            // Defaulting to an empty string keeps the comparison below safe when "requesttype" is
            // absent. Only "LOS", in any case, sets the lost-and-found flag.
            String requestType = "";
            if (pushData.has("requesttype")) requestType = pushData.getString("requesttype");
            if (requestType.equalsIgnoreCase("LOS")) {
                extras.putBoolean("sup_from_lost_found", true);
            }

            extras.putString("REQUEST_TYPE", data.getRequestType());
            extras.putBoolean("FROM_NOTIFICATION", true);
            // Workflow requests also pass the fetched subject as "service_std_name".
            if (pushData.optString("isWorkflowRequest", "").equalsIgnoreCase("true")) {
                extras.putBoolean("IS_WORKFLOW", true);
                extras.putString("service_std_name", data.getSubject());
            }
            i.putExtras(extras);
            startActivity(i);
        } catch (Exception e) {
            AppLog.logException(e);
        }
        finish();
    }

    private void openScheduleListing(String uniqueKey) {
        Intent intent = new Intent(context, ScheduleRequestListingActivity.class);
        // Null or empty keys are left out entirely rather than sent as an empty extra.
        if (!StringUtils.isEmptyOrNull(uniqueKey)) {
            intent.putExtra("uniquekey", uniqueKey);
        }
        startActivity(intent);
        finish();
    }

    private void openSupervisorChat(String locationId) {
        try {
            // Used for closed requests. Ids come from `pushData`, the location from the closed
            // data, and the service area name is always an empty string.
            Intent i = new Intent(NotificationActivity.this, ChatMainWindowForSupervisors.class);
            Bundle extras = new Bundle();
            extras.putBoolean("INTENT_EXTRA_IS_A_REQUEST", true);
            extras.putInt("chat_category_id", Integer.parseInt(pushData.getString("categoryid")));
            extras.putString("request_id", pushData.getString("requestid"));
            extras.putString("chat_id", pushData.getString("chatid"));
            extras.putString("service_area_name", "");
            extras.putBoolean("fresh_chat", false);
            extras.putString("chat_type", "butlerToAgentChat");
            extras.putBoolean("chat_continue_flag_closed", false);
            extras.putString("chat_location_id", locationId);
            extras.putBoolean("FROM_NOTIFICATION", true);
            if (pushData.optString("isWorkflowRequest", "").equalsIgnoreCase("true")) {
                extras.putBoolean("IS_WORKFLOW", true);
                // Here the workflow subject comes from the push payload, defaulting to empty,
                // since no live request data is available.
                extras.putString("service_std_name", pushData.optString("subject", ""));
            }
            i.putExtras(extras);
            startActivity(i);
        } catch (Exception e) {
            AppLog.logException(e);
        }
        finish();
    }

    private boolean isCategoryPresent(String categoryID) {
        // Matches rows whose "categoryid" equals the argument and whose "dummy_three" column is
        // "1".
        Cursor cursor = context.getContentResolver().query(DbUris.selfCategoriesUri, null, "categoryid=? AND dummy_three=?", new String[]{categoryID, "1"}, null);
        // True only when at least one row matches. A null cursor counts as absent, and the cursor
        // is closed before returning.
        boolean isPresent = cursor != null && cursor.getCount() > 0;
        if (cursor != null)
            cursor.close();
        return isPresent;
    }

    private void handleScheduledRequest(JSONObject response) {
        // When the status is not "success" nothing is opened, mirroring `handleRequestDetails`.
        ScheduledRequestDetails scheduledResponse = new Gson().fromJson(response.toString(), ScheduledRequestDetails.class);

        if (scheduledResponse.getStatus().equalsIgnoreCase("success")) {
            // A reply with no result, no request data or no assigned user cannot be opened as a
            // chat, so the listing is shown instead.
            if ((scheduledResponse.getResult() == null) || (scheduledResponse.getResult().getRequestData() == null) || (scheduledResponse.getResult().getRequestData().getAssignedUserId() == null)) {
                openScheduleListing(null);
            } else if (AppPreferences2.getInstance(context).isUserGroup3()) {
                // Group-3 users only open scheduled chats assigned to themselves, and others go to
                // the listing. All other users always have the request saved and opened.
                if (scheduledResponse.getResult().getRequestData().getAssignedUserId().equalsIgnoreCase(AppPreferences2.getInstance(context).getUserId())) {
                    RequestDatabase.getInstance(context).saveRequestDetails(scheduledResponse.getResult().getRequestData(), scheduledResponse.getResult().getWatcherId());
                    openScheduledChat(scheduledResponse.getResult().getRequestData());
                } else {
                    openScheduleListing(null);
                }
            } else {
                RequestDatabase.getInstance(context).saveRequestDetails(scheduledResponse.getResult().getRequestData(), scheduledResponse.getResult().getWatcherId());
                openScheduledChat(scheduledResponse.getResult().getRequestData());
            }
        }
    }
}

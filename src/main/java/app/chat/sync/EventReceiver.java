/*
 * Turns each incoming broadcast into an EventBus post, keyed by the "type" extra, so subscribed
 * screens can react to chat and request events. onReceive trims the type and switches on it. Each
 * known type builds one of three payloads: a StringQuad of the raw extras (buildEventData), a
 * ChatEvent decoded from the "response" JSON (parseRequest), or a ParkedRequest decoded from the
 * same extra (parseDeferred). It then posts that payload inside a type-specific wrapper, but only
 * when EventBus reports a subscriber for that wrapper class; an event with no subscriber is
 * dropped, not queued. "serviceRequestCompleted" also updates the chat-requests provider before
 * posting, and "onNewLogin" posts only after checking login state and comparing identifiers.
 */
package app.chat.sync;

import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;

import app.chatevents.ChatEvent;
import app.chatevents.ParkedRequest;
import app.chatevents.StringQuad;
import org.greenrobot.eventbus.EventBus;
import app.event.bus.ActionWrapper;
import app.event.bus.ConfigWrapper;
import app.event.bus.DataWrapper;
import app.event.bus.FilterWrapper;
import app.event.bus.FlagWrapper;
import app.event.bus.ItemWrapper;
import app.event.bus.JobWrapper;
import app.event.bus.PayloadWrapper;
import app.event.bus.ProfileWrapper;
import app.event.bus.QueryWrapper;
import app.event.bus.RecordWrapper;
import app.event.bus.ReplyWrapper;
import app.event.bus.StatusWrapper;
import app.event.bus.TaskWrapper;
import app.provider.DbUris;
import app.util.AppLog;
import app.util.Base64Utils;
import app.util.DateTimeUtils;
import app.util.NotificationHelper;

import com.elrevio.messageboxcore.preferences.AppPreferences2;
import com.elrevio.messageboxcore.preferences.SecurePreferences;

import org.json.JSONException;
import org.json.JSONObject;

public class EventReceiver extends BroadcastReceiver {

    /**
     * Tag for the info log in onReceive; the default branch logs under its own literal tag
     * instead.
     */
    private final String logTag = "getmymessage";
    private NotificationHelper database;
    private Context context;

    /**
     * Copies the action into primary and the request, response and eventname extras into
     * secondary, tertiary and quaternary, so subscribers can tell events apart by primary. An
     * absent extra leaves its field unset. Extras are always present here, because onReceive has
     * already read the type from them before any case runs.
     */
    private StringQuad buildEventData(Intent intent, String action) {
        StringQuad data = new StringQuad();
        data.primary = action;
        if (intent.getExtras().getString("request") != null) {
            data.secondary = intent.getExtras().getString("request");
        }
        if (intent.getExtras().getString("response") != null) {
            data.tertiary = intent.getExtras().getString("response");
        }
        if (intent.getExtras().getString("eventname") != null) {
            data.quaternary = intent.getExtras().getString("eventname");
        }
        return data;
    }

    /**
     * Decodes the "response" extra with Gson into a ChatEvent. It returns null when the intent has
     * no extras or no response, and callers below post that null inside their wrapper unchanged,
     * except "onNotifyOtherAgents", which returns early.
     */
    private ChatEvent parseRequest(Intent intent, String action) {
        ChatEvent request = null;
        String json = null;
        if (intent.getExtras() != null) {
            json = intent.getExtras().getString("response");
        }
        if (json != null) {
            request = new com.google.gson.Gson().fromJson(json, ChatEvent.class);
        } else {
            return null;
        }

        return request;
    }

    /**
     * Same lookup as parseRequest, but the "response" JSON is read as a ParkedRequest; a missing
     * extras bundle or response yields null.
     */
    private ParkedRequest parseDeferred(Intent intent) {
        if (intent.getExtras() != null) {
            String requestObject = intent.getExtras().getString("response");
            if (requestObject != null) {
                com.google.gson.Gson gson = new com.google.gson.Gson();
                return gson.fromJson(requestObject, ParkedRequest.class);
            }
        }
        return null;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // A receiver only gets its Context through onReceive, so both fields are refreshed from
        // the arguments on every broadcast.
        database = new NotificationHelper(context);
        this.context = context;
        String action = null;
        if (intent.getExtras() != null) {
            action = intent.getExtras().getString("type");
        }
        // Trimming lets a type such as " logout\n" still match the "logout" case; matching after
        // that is exact and case-sensitive.
        action = action.trim();
        AppLog.logInfo(logTag, "onReceive event " + action);
        switch (action) {
            // The "request" extra must be JSON with "chatid" and "message"; the Base64-decoded
            // message becomes the description. Every chat-requests row whose requested_chat_id
            // equals chatid is marked request_accepted 2 (the code RequestSaver stores for
            // "Completed") and Read, with its time set to now. A missing key throws JSONException,
            // which is logged and skips the update, but the FilterWrapper is still posted because
            // it sits outside the try.
            case "serviceRequestCompleted":
                String request = intent.getExtras().getString("request");
                try {
                    JSONObject requestObject = new JSONObject(request);
                    String chatId = requestObject.getString("chatid");
                    String dataContainer = requestObject.getString("message");
                    ContentValues values = new ContentValues();
                    values.put("request_accepted", 2);
                    values.put("time", DateTimeUtils.currentLocalDateTimeString());
                    values.put("description", Base64Utils.decodeBase64(dataContainer));
                    values.put("request_read_unread", "Read");
                    context.getContentResolver().update(DbUris.CHAT_REQUESTS_URI, values, "requested_chat_id=?", new String[]{chatId});
                } catch (JSONException jsoe) {
                    AppLog.logException(jsoe);
                }
                // Switch cases share one scope, so data is declared here and later cases reuse it.
                // That is why each later case assigns it before use.
                StringQuad data = null;
                data = buildEventData(intent, action);
                if (EventBus.getDefault().hasSubscriberForEvent(FilterWrapper.class)) {
                    EventBus.getDefault().post(new FilterWrapper(data));
                }
                break;

            case "acceptServiceRequest":
                data = null;
                data = buildEventData(intent, action);
                if (EventBus.getDefault().hasSubscriberForEvent(QueryWrapper.class)) {
                    EventBus.getDefault().post(new QueryWrapper(data));
                }
                break;


            // Both this case and "agentToButlerAssign" post ItemWrapper; only data.primary, which
            // holds the action, tells a subscriber which one arrived.
            case "agentToButler":
                data = null;
                data = buildEventData(intent, action);
                if (EventBus.getDefault().hasSubscriberForEvent(ItemWrapper.class)) {
                    EventBus.getDefault().post(new ItemWrapper(data));
                }
                break;

            case "agentToButlerAssign":
                data = null;
                data = buildEventData(intent, action);
                if (EventBus.getDefault().hasSubscriberForEvent(ItemWrapper.class)) {
                    EventBus.getDefault().post(new ItemWrapper(data));
                }
                break;

            case "onserviceRequestCompletedByAgent":
                ChatEvent requestEventObj = parseRequest(intent, action);
                if (EventBus.getDefault().hasSubscriberForEvent(StatusWrapper.class)) {
                    EventBus.getDefault().post(new StatusWrapper(requestEventObj));
                }
                break;

            case "onRemoveRequestNotification":
                requestEventObj = parseRequest(intent, action);;
                if (EventBus.getDefault().hasSubscriberForEvent(ProfileWrapper.class)) {
                    EventBus.getDefault().post(new ProfileWrapper(requestEventObj));
                }
                break;

            case "onNotifyDeferredRequest":
                ParkedRequest parkedRequest = parseDeferred(intent);
                if (EventBus.getDefault().hasSubscriberForEvent(DataWrapper.class)) {
                    EventBus.getDefault().post(new DataWrapper(parkedRequest));
                }
                break;

            case "onDeferredRequestDeleted":
                parkedRequest = parseDeferred(intent);
                if (EventBus.getDefault().hasSubscriberForEvent(RecordWrapper.class)) {
                    EventBus.getDefault().post(new RecordWrapper(parkedRequest));
                }
                break;

            case "onNewRequestNotification":
                requestEventObj = parseRequest(intent, action);
                if (EventBus.getDefault().hasSubscriberForEvent(ReplyWrapper.class)) {
                    EventBus.getDefault().post(new ReplyWrapper(requestEventObj));
                }
                break;

            // Events with no response, and events whose requestType equals "LOS", end the receiver
            // without posting ConfigWrapper.
            case "onNotifyOtherAgents":
                requestEventObj = parseRequest(intent, action);
                if (requestEventObj == null) {
                    return;
                }
                if (requestEventObj.getRequestType() != null && requestEventObj.getRequestType().equals("LOS")) {
                    return;
                }
                if (EventBus.getDefault().hasSubscriberForEvent(ConfigWrapper.class)) {
                    EventBus.getDefault().post(new ConfigWrapper(requestEventObj));
                }
                break;

            case "onServiceRequestAccepted":
                requestEventObj = parseRequest(intent, action);
                if (EventBus.getDefault().hasSubscriberForEvent(ActionWrapper.class)) {
                    EventBus.getDefault().post(new ActionWrapper(requestEventObj));
                }
                break;

            case "onServiceRequestClosed":
                requestEventObj = parseRequest(intent, action);
                if (EventBus.getDefault().hasSubscriberForEvent(PayloadWrapper.class)) {
                    EventBus.getDefault().post(new PayloadWrapper(requestEventObj));
                }
                break;

            // Carries no extras-derived data; subscribers only learn that a socket error was
            // reported.
            case "socketerror":
                if (EventBus.getDefault().hasSubscriberForEvent(FlagWrapper.class)) {
                    EventBus.getDefault().post(new FlagWrapper(true));
                }
                break;

            case "logout":
                data = null;
                data = buildEventData(intent, action);
                if (EventBus.getDefault().hasSubscriberForEvent(TaskWrapper.class)) {
                    EventBus.getDefault().post(new TaskWrapper(data));
                }
                break;

            // Runs only while preferences report a logged-in user. The response JSON must hold
            // "uniqueid" and "messageid", or JSONException is logged and nothing is posted.
            // JobWrapper is posted only when uniqueid differs from this device's id, compared
            // ignoring case, so a login echo carrying this device's own id is ignored.
            case "onNewLogin":
                if (AppPreferences2.getInstance(context).isLoginStatus()) {
                    try {
                        if (intent.getExtras() != null) {
                            String userdata = intent.getExtras().getString("response");
                            if (userdata != null) {
                                JSONObject userObject = new JSONObject(userdata);
                                String uuid = userObject.getString("uniqueid");
                                String id = userObject.getString("messageid");
                                // only react to logins carrying another unique id than this one
                                if (!SecurePreferences.getInstance(context).getDeviceId().equalsIgnoreCase(uuid)) {
                                    data = null;
                                    data = buildEventData(intent, action);
                                    if (EventBus.getDefault().hasSubscriberForEvent(JobWrapper.class)) {
                                        EventBus.getDefault().post(new JobWrapper(data));
                                    }
                                }
                            }
                        }
                    } catch (JSONException jsoe) {
                        AppLog.logException(jsoe);
                    }
                }
                break;

            default:
                // Unknown or misspelled types end here and are only logged; nothing is posted.
                AppLog.logDebug("getmymessage skip", "acceptservicerequest 1");
                break;
        }
    }
}

/*
 * Turns a push payload (JSONObject) into a system notification. handleEvent reads the "message"
 * field, Base64-decodes it, and then switches on "eventname". Some events also pass the whole
 * payload to IncomingMessageHandler. Titles come from fields such as subject, group or sender
 * name, run through toTitleCase, and "&>>"-delimited messages are split into title and body.
 * Setting message to null suppresses the notification; otherwise showNotification formats any
 * remaining delimited text with MessageFormatter and hands it to PushNotifier. One shared instance
 * is created lazily and keeps the first Context it receives.
 */
package notifications2;

import android.content.Context;

import app.messages.IncomingMessageHandler;
import app.util.AppLog;
import app.util.Base64Utils;
import app.util.MessageFormatter;
import app.util.PushNotifier;

import com.caltebex.android.R;
import com.elrevio.messageboxcore.preferences.AppPreferences2;

import org.json.JSONException;
import org.json.JSONObject;

public class PushNotificationHandler {

    Context context;

    public PushNotificationHandler(Context context) {
        this.context = context;
    }

    public static PushNotificationHandler instance;

    /**
     * Synchronized lazy creation; after the first call the context argument is ignored, so the
     * first caller's context serves every later event.
     */
    public static synchronized PushNotificationHandler getInstance(Context context) {
        if (instance == null) {
            instance = new PushNotificationHandler(context);

        }
        return instance;
    }

    /**
     * The title starts as the app name and stays that way whenever a case does not replace it.
     */
    public void handleEvent(JSONObject pushObj) {
        String message = context.getResources().getString(R.string.you_have_new_msg);
        String eventName;
        String title = context.getResources().getString(R.string.app_name);
        // If "eventname" or "message" is missing or decoding fails, the exception is logged and no
        // notification is shown.
        try {
            eventName = pushObj.getString("eventname");
            message = pushObj.getString("message");
            message = Base64Utils.decodeBase64(message);
        } catch (Exception e) {
            AppLog.logException(e);
            return;
        }

        switch (eventName) {

            case "addedToChatGroup":
                IncomingMessageHandler iH = new IncomingMessageHandler();
                iH.handleGroupUpdate(context, pushObj.toString());
                // A null message means the group update is applied without showing a notification.
                message = null;
                break;
            case "removeRequestNotification":
                message = null;
                break;
            case "taskClosed":
            case "taskReopened":
                // Only the title changes; if "targetchatgroup" is missing, the app name stays and
                // the decoded message is shown.
                try {
                    title = toTitleCase(pushObj.getString("targetchatgroup"));
                } catch (Exception e){
                    AppLog.logException(e);
                }
                break;
            case "taskCompleted":
                message = null;
                break;

            case "requestChatToSupervisor":
                try {
                    if(pushObj.has("subject")){
                        title = toTitleCase(pushObj.getString("subject"));
                    }

                    // The message is read and decoded again and then prefixed with the sender. For
                    // example, "ann", "lee" and body "hi" give "ann lee : hi"; the names are not
                    // title-cased, and a missing first name gives " lee : hi".
                    message = pushObj.getString("message");
                    message = Base64Utils.decodeBase64(message);
                    String first = "";
                    String last = "";
                    if (pushObj.has("firstname")) {
                        first = pushObj.getString("firstname");
                    }

                    if (pushObj.has("lastname")) {
                        last = " " + pushObj.getString("lastname");
                    }
                    message = first + last + " : " + message;
                } catch (Exception e) {
                    AppLog.logException(e);
                }
                message = replaceTruncationMarker(message);
                break;

            case "notifyRequestSupervisor":
                try {
                    if (pushObj.has("subject")) {
                        title = toTitleCase(pushObj.getString("subject"));
                    } else if (pushObj.has("categoryname")) {
                        title = toTitleCase(pushObj.getString("categoryname"));
                    }
                    message = pushObj.getString("message");
                    message = Base64Utils.decodeBase64(message);
                } catch (Exception e) {
                    AppLog.logException(e);
                }
                break;


            case "agentToButler":
                if(pushObj.has("subject")){

                    try {
                        title = toTitleCase(pushObj.getString("subject"));
                    } catch (JSONException e) {
                        AppLog.logException(e);
                    }
                }
                try {
                    // For example, "a&>>b&>>c&>>d&>>e&>>f" gives title "e" and message "f". With
                    // fewer parts, the index error is caught and logged; with exactly five parts,
                    // the title is already "e" while the message stays whole.
                    if(message.contains("&>>")){
                        String temp[] = message.split("&>>");
                        title = temp[4];
                        message =  temp[5];
                    }
                } catch (Exception e){
                    AppLog.logException(e);

                }
                // The payload goes to IncomingMessageHandler whether or not the split succeeded.
                IncomingMessageHandler imh = new IncomingMessageHandler();
                imh.handleChatMessage(context, pushObj.toString());
                message = replaceTruncationMarker(message);
                break;


            case "userToUser":
                IncomingMessageHandler imh2 = new IncomingMessageHandler();
                imh2.handleUserToUserMessage(context, pushObj.toString());
                try {
                    // e.g. "ann" and "lee" become "Ann Lee".
                    title = pushObj.getString("firstname") + " " + pushObj.getString("lastname");
                    title = toTitleCase(title);
                } catch (Exception e) {
                    AppLog.logException(e);
                }
                message = replaceTruncationMarker(message);
                break;

            case "broadcastToGroup":
                IncomingMessageHandler imh21 = new IncomingMessageHandler();
                imh21.handleGroupMessage(context, pushObj.toString());
                try {
                    title = pushObj.getString("targetchatgroup");
                    title = toTitleCase(title);
                    // <br/> tags become newlines before the marker replacement; if
                    // "targetchatgroup" is missing, both steps are skipped and the message stays
                    // unchanged.
                    message = message.replaceAll("<br/>","\n");
                    message = replaceTruncationMarker(message);
                } catch (Exception e) {
                    AppLog.logException(e);
                }
                break;

            case "userToGroup":
                IncomingMessageHandler imh3 = new IncomingMessageHandler();
                imh3.handleUserToGroupMessage(context, pushObj.toString());
                try {
                    title = pushObj.getString("targetchatgroup");
                    title = toTitleCase(title);
                    // For example, group "front desk" and sender "ann" "lee" give "ann lee@Front
                    // Desk"; only the group part is title-cased.
                    title = pushObj.getString("firstname") + " " + pushObj.getString("lastname") + "@" + title;
                } catch (Exception e) {
                    AppLog.logException(e);
                }
                message = replaceTruncationMarker(message);

                // A non-empty mention text replaces the message after the marker replacement, so
                // any marker inside the mention text is left as is.
                String mentionMsg = pushObj.optString("mentionMessageText", "");
                if (!mentionMsg.isEmpty()) {
                    message = Base64Utils.decodeBase64(mentionMsg);
                }
                break;

            case "newRequestNotification":
                try {
                    // The default title is set first so it remains when the message has no
                    // delimiter.
                    title = context.getResources().getString(R.string.you_have_new_request);
                    // "&>>"-separated payload: title at index 4, body at index 5
                    if(message.contains("&>>")){
                        String notif[] = message.split("&>>");
                        title = notif[4];
                        message = notif[5];
                    }
                } catch (Exception e) {
                    AppLog.logException(e);
                }
                break;

            case "notifyGuestChat":
                try {
                    // When the payload's chat id matches the active chat id (ignoring case), the
                    // method returns without a notification.
                    if (pushObj.has("chatid")) {
                        String chatId = pushObj.getString("chatid");
                        String currentChatId = AppPreferences2.getInstance(context).getActiveChatId();
                        if (chatId.equalsIgnoreCase(currentChatId)) {
                            return;
                        }
                    }
                    title = context.getResources().getString(R.string.guest_msg_received);
                    String name = "";
                    String roomNumber = "";
                    if (pushObj.has("roomnumber")) {
                        roomNumber = pushObj.getString("roomnumber");
                    }
                    if (pushObj.has("firstname") && pushObj.has("lastname")) {
                        name = pushObj.getString("firstname") + " " + pushObj.getString("lastname") ;
                        name = toTitleCase(name);
                    }

                    // For example, with no names, room "101" and message "hi", the result is "
                    // (101): hi"; with neither names nor room it is ": hi".
                    if (name == null || name.isEmpty()){
                        name = "";
                    }
                    if (roomNumber != null && !roomNumber.isEmpty()) {
                        name = name + " (" + roomNumber + ")";
                    }
                    name = name + ": ";
                    message = name + message;
                } catch (Exception e) {
                    AppLog.logException(e);
                }
                break;

            // Any other event name gets the delimiter split and the truncation-marker replacement.
            default:
                try {
                    if(message.contains("&>>")){
                        String notif[] = message.split("&>>");
                        title = notif[4];
                        message = notif[5];
                    }
                    message = replaceTruncationMarker(message);

                } catch (Exception e) {
                    AppLog.logException(e);
                }
                break;
        }

        // Only the suppressing cases set message to null; every other path shows a notification.
        if(message != null){
            showNotification(title, message, pushObj);
        }

    }

    private void showNotification(String title, String message, JSONObject pushObj){
        // Messages that still contain the delimiter, for example from notifyGuestChat, which does
        // not split, are formatted before display.
        if(message.contains("&>>")){
            message = MessageFormatter.formatMessage(context, message);
        }

        if(context != null) {
            PushNotifier.getInstance(context).buildAndShowNotification(title, message, pushObj);
        }
    }

    /**
     * For example, "long text(&<<&)" becomes "long text(... message truncated.)"; null passes
     * through unchanged.
     */
    private String replaceTruncationMarker(String message) {
        if (message != null && message.contains("(&<<&)")) {
            return message.replace("(&<<&)", "(... message truncated.)");
        }
        return message;
    }

    /**
     * Splits on single spaces, upper-cases the first character of each trimmed token, leaves the
     * rest as is, and joins with one space, so "room 12b" becomes "Room 12b". An empty token, from
     * two spaces in a row or a leading space, throws on its first character and the input is
     * returned unchanged; a null input also comes back through the catch.
     */
    private String toTitleCase(String s) {

        StringBuilder ret = new StringBuilder();
        try {
            String[] tokens = s.split(" ");

            for (String token : tokens) {
                char[] tokenArray = token.trim().toCharArray();
                tokenArray[0] = Character.toUpperCase(tokenArray[0]);
                ret.append(new String(tokenArray));
                ret.append(" ");
            }
            return ret.toString().trim();
        } catch (Exception e) {
            return s;
        }
    }
}

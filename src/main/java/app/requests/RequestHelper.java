/*
 * Groups helpers for service requests: padded date and time strings, due-date text, the multi-line
 * request message, and the copy of request details into a TranslationRequest. It also writes
 * through the content resolver: saveChatNotification updates or creates a chat row and raises its
 * unread count, and markRequestClosed updates request rows. insertChatUpdates and
 * insertRequestCreateChat turn server data or a new request into ChatMessage objects and save
 * them. The only mutable state is selectedCategory, which stays -1 until setSelectedCategory is
 * called.
 */
package app.requests;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.caltebex.android.R;
import com.elrevio.messageboxcore.apis_new.modules.requests.request_details.RequestDetails;
import com.elrevio.messageboxcore.apis_new.modules.requests.request_update_response.RequestUpdateChatDataItem;
import com.elrevio.messageboxcore.apis_new.modules.requests.request_update_response.RequestUpdateResponse;
import com.elrevio.messageboxcore.preferences.AppPreferences2;

import app.chat.ChatMessage;
import app.chat.ChatMessageStore;
import app.chat.ChatMessageWriter;
import app.provider.DbUris;
import app.translate.request.TranslationRequest;
import app.util.AppLog;
import app.util.Base64Utils;
import app.util.ChatTextUtils;
import app.util.DateTimeUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class RequestHelper {
    public final int typeOne = 104;
    public final int typeTwo = 105;
    public final int typeThree = 106;
    public final int typeFour = 107;
    public final int typeFive = 108;
    public final int typeSix = 109;
    /**
     * Holds -1 until setSelectedCategory stores a value; only the getter and setter touch it.
     */
    private int selectedCategory = -1;

    /**
     * Each part under 10 gets a leading zero and the parts are joined by hyphens in day-month-year
     * order; for example (5, 3, 2024) gives "05-03-2024" and (12, 11, 7) gives "12-11-07".
     */
    public String formatDate(int day, int month, int year) {
        String d = "";
        if (day < 10) {
            d += "0" + day;
        } else {
            d += day;
        }
        if (month < 10) {
            d += "-0" + month;
        } else {
            d += "-" + month;
        }
        if (year < 10) {
            d += "-0" + year;
        } else {
            d += "-" + year;
        }
        return d;
    }

    /**
     * Any input containing "0000" is treated as having no due date; otherwise the formatted long
     * date is returned, or an empty string if formatting throws. c must not be null because
     * contains is called on it.
     */
    public String getDueDateText(Context context, String c) {
        String dueDate = "";
        if (c.contains("0000")) {
            dueDate = context.getString(R.string.no_due_date);
        } else {
            try {
                dueDate = DateTimeUtils.formatDateLong(c);
            }catch (Exception e){
                AppLog.logException(e);
            }
        }
        return dueDate;
    }

    /**
     * Same padding as formatDate with colons as separators; (9, 5, 30) gives "09:05:30", while
     * values of 10 and above are printed unchanged.
     */
    public String formatTime(int start_hours, int start_minutes, int start_seconds) {
        String t = "";
        if (start_hours < 10) {
            t += "0" + start_hours;
        } else {
            t += start_hours;
        }
        if (start_minutes < 10) {
            t += ":0" + start_minutes;
        } else {
            t += ":" + start_minutes;
        }
        if (start_seconds < 10) {
            t += ":0" + start_seconds;
        } else {
            t += ":" + start_seconds;
        }
        return t;
    }

    public int getSelectedCategory(){
        return selectedCategory;
    }

    public void saveChatNotification(Context context, String chatId, String targetGroupId, String targetGroupName, String targetGroupType, String eventType, int unreadCount) {
        Cursor cursor;
        // Looks up the chat's current unread count; only the first matching row is read, and a
        // missing row or a null cursor leaves the count at 0.
        cursor = context.getContentResolver().query(DbUris.chatsUri, null, "chat_id=?", new String[]{chatId}, null);
        int updateUnreadCount = 0;
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                updateUnreadCount = cursor.getInt(cursor.getColumnIndexOrThrow("unread_count"));
            }
            cursor.close();
        }
        ContentValues contentValues = new ContentValues();
        contentValues.put("chat_read_unread", "UnRead");
        contentValues.put("chat_content", eventType);
        contentValues.put("chat_time", DateTimeUtils.currentLocalDateTimeString());
        // One more than the stored count, so a chat with 3 unread becomes 4.
        contentValues.put("unread_count", (updateUnreadCount + 1));

        // The update runs first, and the number of rows it changed decides whether an insert is
        // needed.
        int row = context.getContentResolver().update(DbUris.chatsUri, contentValues, "chat_id=?", new String[]{chatId});
        // No existing chat row was updated, so create one
        if (row <= 0) {
            contentValues.put("chat_status", "group");
            contentValues.put("chat_id", chatId);
            contentValues.put("chat_type", "BROADCAST");
            contentValues.put("chat_target_group_id", targetGroupId);
            contentValues.put("chat_target_group_name", targetGroupName);
            contentValues.put("chat_target_group_type", targetGroupType);
            // The unreadCount argument is stored in chat_category_id, not in unread_count.
            contentValues.put("chat_category_id", unreadCount);
            // A new row always starts at 1 unread, overwriting the value put above.
            contentValues.put("unread_count", 1);
            context.getContentResolver().insert(DbUris.chatsUri, contentValues);
        }
        contentValues.clear();
    }

    public String buildRequestMessage(Context context, String requestId, String location, String serviceStd, int duration, String description, String presetMessage) {
        // Lines go in this order: the uppercased request id, the request id label, location,
        // service standard, duration followed by a space and the due suffix, subject with the
        // preset message, then details. Each labelled value follows the hyphen resource except the
        // description, which follows the details label directly.
        return requestId.toUpperCase()
                + "\n" + context.getResources().getString(R.string.request_id) + " "
                + context.getResources().getString(R.string.hyphen)
                + "\n" + context.getResources().getString(R.string.location)
                + context.getResources().getString(R.string.hyphen)
                + location
                + "\n" + context.getResources().getString(R.string.service_std)
                + context.getResources().getString(R.string.hyphen)
                + serviceStd
                + "\n" + context.getResources().getString(R.string.time_to_do_task)
                + context.getResources().getString(R.string.hyphen)
                + duration + " "
                + context.getResources().getString(R.string.due_default_request)
                + "\n" + context.getResources().getString(R.string.subject) + context.getResources().getString(R.string.hyphen) + presetMessage
                + "\n" + context.getResources().getString(R.string.details) + description;
    }

    public void insertChatUpdates(Context context, RequestUpdateResponse requestUpdateResponse) {

        // Null or empty data means nothing is written.
        if (requestUpdateResponse.getResult().getData() != null && !requestUpdateResponse.getResult().getData().isEmpty()) {
            for (RequestUpdateChatDataItem requestUpdateChatDataItem : requestUpdateResponse.getResult().getData()) {
                ChatMessage chatMessage = new ChatMessage();
                chatMessage.setChatId(requestUpdateChatDataItem.getInternalChatId());
                chatMessage.setMessageId(requestUpdateChatDataItem.getMessageId());
                chatMessage.setChatMessage(requestUpdateChatDataItem.getChatMessage());
                // Each update is stored as already read, with send status 1 and serial number 1.
                chatMessage.setFromOrMe(1);
                chatMessage.setButlerOrCustomer(0);
                chatMessage.setSerialNo(1);
                chatMessage.setRead(true);
                chatMessage.setSendStatus(1);
                if (requestUpdateChatDataItem.getChatMetaData() != null) {
                    chatMessage.setMetadataFlag(1);
                    try {
                        // If the metadata is not valid JSON or lacks eventType, the exception is
                        // logged and neither the event type nor the metadata text is set, but the
                        // flag stays 1 and the message is still saved.
                        JSONObject metaJSON = new JSONObject(requestUpdateChatDataItem.getChatMetaData());
                        chatMessage.setEventType(metaJSON.getString("eventType"));
                        chatMessage.setChatMetadata(requestUpdateChatDataItem.getChatMetaData());
                    } catch (JSONException jsonException) {

                        AppLog.logException(jsonException);
                    }
                } else {
                    chatMessage.setMetadataFlag(0);
                }

                // Each message goes to both the writer and the store.
                ChatMessageWriter.getInstance(context).insertMessage(chatMessage);
                ChatMessageStore.getInstance().saveMessage(context, chatMessage);
            }
        }
    }

    public void insertRequestCreateChat(Context context, String chatId, String message, JSONObject metaData) {
        ChatMessage chatMessage = new ChatMessage();
        // The chat id gets a "b" prefix and the text is Base64-encoded before saving.
        chatMessage.setChatId("b" + chatId);
        chatMessage.setMessageId(ChatTextUtils.generateUniqueId());
        chatMessage.setChatMessage(Base64Utils.encodeBase64(message));
        chatMessage.setFromOrMe(1);
        chatMessage.setButlerOrCustomer(0);
        chatMessage.setSerialNo(1);
        // Saved as unread with send status 0, and only through ChatMessageStore, unlike
        // insertChatUpdates, which also uses ChatMessageWriter.
        chatMessage.setRead(false);
        chatMessage.setSendStatus(0);
        // The origin user id is read from the app preferences for this context.
        chatMessage.setOriginUserId(AppPreferences2.getInstance(context).getUserId());
        // insert request create metadata here
        chatMessage.setMetadataFlag(1);
        chatMessage.setEventType("requestCreate");
        chatMessage.setChatMetadata(metaData.toString());

        ChatMessageStore.getInstance().saveMessage(context, chatMessage);
    }

    public void fillRequestFields(RequestDetails requestDetails, TranslationRequest data) {
        // A closed request takes its fields from closedRequestData, which also fills the closed
        // request id with the new request id. Open requests leave it unset. Either branch throws if
        // a nested object it reads is null.
        if (requestDetails.getResult().getMessage().equalsIgnoreCase("REQUEST_ALREADY_CLOSED")) {
            data.setRequestId(requestDetails.getResult().getClosedRequestData().getOldRequestId());
            data.setClosedRequestId(requestDetails.getResult().getClosedRequestData().getRequestId());
            data.setCategoryName(requestDetails.getResult().getClosedRequestData().getServiceCategoryName());
            data.setCategoryId(requestDetails.getResult().getClosedRequestData().getServiceCategoryId());
            data.setServiceAreaId(requestDetails.getResult().getClosedRequestData().getServiceArea().getId());
            data.setServiceAreaName(requestDetails.getResult().getClosedRequestData().getServiceArea().getName());
            data.setDescription(requestDetails.getResult().getClosedRequestData().getRequest());
            data.setCompanyLocationId(requestDetails.getResult().getClosedRequestData().getLocation().getId());
        } else {
            data.setRequestId(requestDetails.getResult().getRequestData().getRequestId());
            data.setCategoryName(requestDetails.getResult().getRequestData().getServiceCategoryName());
            data.setCategoryId(requestDetails.getResult().getRequestData().getServiceCategoryId());
            data.setServiceAreaId(requestDetails.getResult().getRequestData().getServiceArea().getId());
            data.setServiceAreaName(requestDetails.getResult().getRequestData().getServiceArea().getName());
            data.setDescription(requestDetails.getResult().getRequestData().getRequest());
            data.setCompanyLocationId(requestDetails.getResult().getRequestData().getLocation().getId());
        }
    }

    public void setSelectedCategory(int selectedCategory) {
        this.selectedCategory = selectedCategory;
    }

    public void markRequestClosed(Context context, String requestId) {
        ContentValues contentValues = new ContentValues();
        // Marks every row with this request id as closed and sets request_accepted to 3; if no row
        // matches, nothing changes and no error is raised.
        contentValues.put("request_open_close", "Closed");
        contentValues.put("request_accepted", 3);
        context.getContentResolver().update(DbUris.requestsUri, contentValues, "request_id=?", new String[]{requestId});
    }
}

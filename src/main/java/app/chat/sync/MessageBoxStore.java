/*
 * Mirrors chat, contact, group, service-configuration and request data from incoming events and
 * JSON payloads into local tables reached through ContentResolver URIs from DbUris. Most save
 * methods upsert: they update rows matching a key and insert the same values only when no row
 * changed. The delete and update methods each make one resolver call, and handleTaskUpdate passes
 * housekeeping payloads on to HousekeepingDao. saveGroup looks members up through getContacts, so
 * only members already stored by saveContact are written to a group. The methods hold no state
 * between calls, and every one takes the Context it uses.
 */
package app.chat.sync;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.elrevio.messageboxcore.apis_new.modules.guest_info.guest_details_by_area.GuestDataItem;
import com.elrevio.messageboxcore.apis_new.modules.housekeeping.response_models.hK_task_status_update.SequenceDatum;
import com.elrevio.messageboxcore.db.db_methods.HousekeepingDao;
import com.elrevio.messageboxcore.db.model.TicketHeader;
import com.elrevio.messageboxcore.preferences.AppPreferences2;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import app.events.DeleteCategoryEvent;
import app.events.DeleteServiceStandardEvent;
import app.events.NewServiceAreaEvent;
import app.events.NewServiceCategoryEvent;
import app.events.NewServiceStandardEvent;
import app.db.update.DeleteQuery;
import app.db.update.UpdateRequest;
import app.provider.DbUris;
import app.servicerequest.model.BatchServiceRequest;
import app.util.AppLog;
import app.util.ChatTextUtils;
import app.util.DateTimeUtils;
import app.util.StringUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MessageBoxStore {
  private  static final MessageBoxStore instance = new MessageBoxStore();

    /**
     * Builds a new store on each call; the context argument is not read.
     */
    public static MessageBoxStore create(Context context) {
        return new MessageBoxStore();
    }

    /**
     * Writes one category row per location id in the event, keyed by the pair (categoryid,
     * location_id). For example, locations ["3","7"] lead to two update attempts, and an insert
     * for each pair that matched no row. The description goes into categorycode, type and subtype
     * into dummy_one and dummy_four, and the label id into dummy_five. The cast assumes the
     * event's location list holds strings.
     */
    public void saveCategoryLocations(Context context, NewServiceCategoryEvent event) {
        for (String id : (List<String>) event.getLocations()) {
            ContentValues values = new ContentValues();
            values.put("categoryid", event.getCategoryId());
            values.put("categoryname", event.getCategoryName());
            values.put("categorycode", event.getCategoryDescription());
            values.put("location_id", id);
            values.put("dummy_one", event.getType());
            values.put("dummy_four", event.getSubType());
            values.put("dummy_five", event.getCategoryLabelId());
            // update returns the number of rows changed, so zero means the pair is new; the same
            // values are inserted because they already carry both key columns.
            if (context.getContentResolver().update(DbUris.SERVICE_CATEGORIES, values, "categoryid = ? AND location_id=?", new String[]{event.getCategoryId() + "", id}) == 0) {
                context.getContentResolver().insert(DbUris.SERVICE_CATEGORIES, values);
            }
        }
    }

    /**
     * Updates or inserts a service standard.
     */
    public void saveServiceItem(Context context, NewServiceStandardEvent event){
        // Upserts one service standard keyed by its id; the id is put into the values so the
        // insert path stores the key too.
        ContentValues values = new ContentValues();
        values.put("id", event.getServiceStandardId());
        values.put("desc",event.getServiceStandard());
        values.put("srvice_std_value",event.getServiceStandardTime());
        values.put("unit", event.getServiceStandardUnit());
        values.put("category",event.getServiceCategoryId());
        values.put("dummy_one",event.getStandardCode());
        // The quantity flag is kept in the dummy_two column.
        values.put("dummy_two", event.isQty());
        if(context.getContentResolver().update(DbUris.SERVICE_STANDARDS,values,"id =?",new String[]{event.getServiceStandardId()}) == 0){
            context.getContentResolver().insert(DbUris.SERVICE_STANDARDS,values);
        }
    }

    /**
     * Updates or inserts a service area.
     */

    public void saveArea(Context context, NewServiceAreaEvent event) {
        // Upserts a service area keyed by area_id. The company id comes from AppPreferences2
        // rather than from the event, and parent is always written as "0".
        ContentValues values = new ContentValues();
        values.put("area_id", event.getServiceAreaId());
        values.put("company_id", AppPreferences2.getInstance(context).getCompanyId());
        values.put("location_id", event.getLocationId());
        values.put("area_name", event.getServiceAreaName());
        values.put("area_level", event.getLevel());
        values.put("root", event.getRoot());
        values.put("level_one", event.getLevel1());
        values.put("level_two", event.getLevel2());
        values.put("level_three", event.getLevel3());
        values.put("level_four", event.getLevel4());
        values.put("parent", "0");
        if (context.getContentResolver().update(DbUris.SERVICE_AREAS, values, "area_id =?", new String[]{event.getServiceAreaId() + ""}) == 0) {
            context.getContentResolver().insert(DbUris.SERVICE_AREAS, values);
        }
    }

    /**
     * Individual user.
     */
    public void saveContact(Context context, JSONObject rootObject) {
        // Upserts the contact row keyed by userid, then, when the payload has a Locations array,
        // replaces that user's location rows and, nested inside, the category rows. The status
        // falls back to "offline" when the key is absent or JSON null. The outer catch logs any
        // failure reading username, firstname, lastname or userid, so no part of the contact is
        // written when those fail before the upsert.
        try {
            String contactStatus = "offline";
            if (!rootObject.isNull("status")) {
                contactStatus = rootObject.getString("status");
            }
            ContentValues values = new ContentValues();
            values.put("contatcs_name", rootObject.getString("username"));
            values.put("contatcs_status", contactStatus);
            values.put("contatcs_first_name", rootObject.getString("firstname"));
            values.put("contatcs_last_name", rootObject.getString("lastname"));
            // The id is added only on the insert path, because the update's selection already pins
            // the row to that id.
            if (context.getContentResolver().update(DbUris.CONTACTS, values, "contatcs_id=?", new String[]{rootObject.getString("userid")}) <= 0) {
                values.put("contatcs_id", rootObject.getString("userid"));
                context.getContentResolver().insert(DbUris.CONTACTS, values);
            }
            if (rootObject.has("Locations")) {
                // A separate catch here keeps the contact row written above when the location or
                // category data is malformed.
                try {
                    JSONArray array = rootObject.getJSONArray("Locations");
                    List<ContentValues> contentValues = new ArrayList<>();
                    // All location entries are parsed before anything is deleted, so a bad entry
                    // aborts before the user's existing location rows are removed.
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject current = array.getJSONObject(i);
                        ContentValues values1 = new ContentValues();
                        values1.put("userid", rootObject.getString("userid"));
                        values1.put("locationid", current.getString("LocationId"));
                        values1.put("locationname", current.getString("LocationName"));
                        contentValues.add(values1);
                    }
                    ContentValues[] locationValues = new ContentValues[contentValues.size()];
                    contentValues.toArray(locationValues);
                    // Delete then bulkInsert replaces the user's whole location set; an empty
                    // Locations array leaves the user with no location rows.
                    context.getContentResolver().delete(DbUris.USER_LOCATIONS, "userid=?", new String[]{rootObject.getString("userid")});
                    context.getContentResolver().bulkInsert(DbUris.USER_LOCATIONS, locationValues);
                    // Categories are read only inside the Locations branch, so a payload with
                    // Categories but no Locations changes no category rows.
                    if (rootObject.has("Categories")) {
                        JSONArray catArray = rootObject.getJSONArray("Categories");
                        List<ContentValues> catContentList = new ArrayList<>();
                        for (int i = 0; i < catArray.length(); i++) {
                            JSONObject current = catArray.getJSONObject(i);
                            ContentValues values1 = new ContentValues();
                            values1.put("userid", rootObject.getString("userid"));
                            values1.put("categoryid", current.getString("CategoryId"));
                            // A missing CategoryName is stored as an empty string instead of
                            // failing the entry.
                            values1.put("categoryname", current.has("CategoryName") ? current.getString("CategoryName") : "");
                            catContentList.add(values1);
                        }
                        ContentValues[] catValues = new ContentValues[catContentList.size()];
                        catContentList.toArray(catValues);
                        // By this point the location rows are already replaced, so a category
                        // parse error leaves new locations with old categories.
                        context.getContentResolver().delete(DbUris.USER_CATEGORIES, "userid=?", new String[]{rootObject.getString("userid")});
                        context.getContentResolver().bulkInsert(DbUris.USER_CATEGORIES, catValues);
                    }
                } catch (JSONException e) {
                    AppLog.logException(e);
                }
            }
        } catch (JSONException e) {
            AppLog.logException(e);
        }
    }

    /**
     * Group created or removed user
     */
    public void saveGroup(Context context, JSONObject rootObject) {
        // With userscount 0 only the group row keyed by my_groups_id is upserted, and a new row
        // gets colour code 1 and the admin as creator. With a positive count, one row per known
        // member is upserted, keyed by group id and member id. A negative count writes nothing.
        try {
            int chatGroupId = rootObject.getInt("targetchatgroupid");
            String chatGroupName = rootObject.getString("groupname");
            int chatUserCount = rootObject.getInt("userscount");
            String chatGroupAdmin = rootObject.getString("groupadmin");
            ContentValues values = new ContentValues();
            if (chatUserCount == 0) {
                values.put("my_groups_name", chatGroupName);
                if (context.getContentResolver().update(DbUris.MY_GROUPS, values, "my_groups_id=?", new String[]{chatGroupId + ""}) <= 0) {
                    values.put("my_groups_id", chatGroupId);
                    values.put("my_groups_name", chatGroupName);
                    values.put("group_colour_code", 1);
                    values.put("my_groups_created_by", chatGroupAdmin);
                    context.getContentResolver().insert(DbUris.MY_GROUPS, values);
                }
            } else if (chatUserCount > 0) {
                try {
                    // The first object of groupuser holds member ids as strings under the keys
                    // "0", "1" and so on up to userscount - 1. For example, userscount 2 with
                    // {"0":"15","1":"22"} gives the set {15, 22}.
                    JSONObject usersObject = rootObject.getJSONArray("groupuser").getJSONObject(0);
                    Set<Integer> chatGroupUserIdSet = new HashSet<>();
                    for (int i = 0; i < chatUserCount; i++) {
                        // A missing key or a non-numeric id throws here; the catch below logs it
                        // and no member rows are written.
                        int userId = Integer.parseInt(usersObject.getString(i + ""));
                        chatGroupUserIdSet.add(userId);
                    }
                    // Only stored contacts other than the current user are matched, so members not
                    // yet stored by saveContact get no group row.
                    ArrayList<TicketHeader> mLocalContactList = getContacts(context);
                    for (TicketHeader data : mLocalContactList) {
                        if (chatGroupUserIdSet.contains(data.getId())) {
                            String chatGroupUserId = data.getId() + "";
                            String chatGroupUserName = data.getFullName();
                            String chatGroupUserFirstName = data.getFirstName();
                            String chatGroupUserLastName = data.getLastName();
                            ContentValues values1 = new ContentValues();
                            values1.put("my_groups_name", chatGroupName);
                            values1.put("my_groups_type", "PRIVATE");
                            values1.put("my_groups_member_name", chatGroupUserName);
                            values1.put("my_groups_member_fname", chatGroupUserFirstName);
                            values1.put("my_groups_member_lname", chatGroupUserLastName);
                            values1.put("my_groups_created_by", chatGroupAdmin);
                            // The member's name fields are refreshed on update; the key columns
                            // and colour code are added only when inserting a new member row.
                            if (context.getContentResolver().update(DbUris.MY_GROUPS, values1, "my_groups_id=? AND my_groups_member_id=?", new String[]{chatGroupId + "", chatGroupUserId}) <= 0) {
                                values1.put("my_groups_id", chatGroupId);
                                values1.put("my_groups_member_id", chatGroupUserId);
                                values1.put("group_colour_code", 1);
                                values1.put("my_groups_created_by", chatGroupAdmin);
                                context.getContentResolver().insert(DbUris.MY_GROUPS, values1);
                            }
                        }
                    }
                } catch(Exception e) {
                    AppLog.logException(e);
                }
            }
        } catch (JSONException e) {
            AppLog.logException(e);
        }
    }

    /**
     * delete request
     */
    public void deleteRequest(Context context, String request_id) {
        context.getContentResolver().delete(DbUris.REQUESTS, "request_id=?", new String[]{request_id});

    }

    /**
     * delete chat
     */
    public void deleteChat(Context context, String chat_id){
        context.getContentResolver().delete(DbUris.CHAT_MESSAGES, "chat_id=?", new String[]{chat_id});

    }

    /**
     * delete group
     */
    public void deleteGroup(Context context, String group_id){
        context.getContentResolver().delete(DbUris.MY_GROUPS, "my_groups_id=?", new String[]{group_id});
    }

    /**
     * Delete a task row by its _id
     */
    public void deleteByRowId(Context context, int taskId) {
        // Removes one queue row by its primary key; the int is passed as a string selection
        // argument.
        context.getContentResolver().delete(DbUris.localQueueUri, "_id=?", new String[]{String.valueOf(taskId)});
    }

    /**
     * Generic delete implementation based on query
     */
    public void deleteByQuery(Context context, DeleteQuery query) {
        // Passes the query's URI, selection and arguments straight to the resolver, so its
        // selection alone decides which rows go.
        context.getContentResolver().delete(query.getUri(), query.getSelection(), query.getSelectionArgs());
    }

    /**
     * Delete the type 1 entries of the request
     */
    public void deleteRequestByReqId(Context context, String request_id) {
        // Only checklist rows of type "1" for the request are removed; rows of other types stay.
        context.getContentResolver().delete(DbUris.checkListUri, "req_id=? AND type=?", new String[]{request_id, "1"});
    }

    /**
     * Delete the requestDetails
     */
    public void deleteRequestDetails(Context context, String requestId) {
        // Deletes every scheduled-request row for the id; saveRequest writes rows to the same URI.
        context.getContentResolver().delete(DbUris.scheduledRequestUri, "request_id=?", new String[]{requestId});
    }

    /**
     * Delete all entries for the category id.
     */
    public void deleteCategory(Context context, DeleteCategoryEvent event) {
        // Removes the category for every location, since the selection matches only categoryid.
        context.getContentResolver().delete(DbUris.SERVICE_CATEGORIES, "categoryid =?", new String[]{event.getCategoryId()});

    }

    /**
     * Delete service standard
     */
    public void deleteServiceById(Context context, DeleteServiceStandardEvent event){
        context.getContentResolver().delete(DbUris.SERVICE_STANDARDS,"id = ?",new String[]{event.getServiceStandardId()});
    }

    /**
     * delete contact
     */
    public void deleteContact(Context context, String contact_id) {
        context.getContentResolver().delete(DbUris.CONTACTS, "contatcs_id=?", new String[]{contact_id});
    }

    /**
     * Applies a task status update and its sequence data.
     */
    public void handleTaskUpdate(Context context, JSONObject rootObject) {
        // Picks one of three paths. A taskstatus of "deleted" (any case) removes the requests, a
        // status of "Assigned" saves them per target user, and anything else updates the status of
        // a single request. Afterwards, when there is exactly one target user and requests carries
        // sequenceData, the sequence order is updated as well. A missing status key throws into
        // the outer catch, which also skips the sequence step.
        try {
            if (rootObject.has("taskstatus") && rootObject.getString("taskstatus").equalsIgnoreCase("deleted")) {
                //database operation for deleting request details
                HousekeepingDao.getInstance(context).deleteRequests(rootObject.getJSONArray("targetuserid"), rootObject.getJSONObject("requests"));
            } else if (rootObject.getString("status").equalsIgnoreCase("Assigned")) {
                HousekeepingDao.getInstance(context).saveRequestsByKey(rootObject.getJSONArray("targetuserid"), rootObject.getJSONObject("requests"));
            } else {
                try {
                    JSONArray keyArray = rootObject.getJSONArray("targetuserid");
                    // Only the first target user and the first request listed under that user's
                    // key are used; other entries in the payload are ignored here.
                    if (keyArray.length() > 0) {
                        JSONArray valueArray = rootObject.getJSONObject("requests").getJSONArray(keyArray.getString(0));
                        if (valueArray.length() > 0) {
                            JSONObject jobj = valueArray.getJSONObject(0);
                            String requestId = jobj.getString("requestid");
                            // The camel-case taskStatus key is preferred over taskstatus, and
                            // rushroomstatus defaults to "0" when absent.
                            HousekeepingDao.getInstance(context).updateRequestStatus(requestId, jobj.getString("status"), jobj.has("taskStatus") ? jobj.getString("taskStatus") : jobj.getString("taskstatus"), jobj.has("rushroomstatus") && jobj.getString("rushroomstatus") != null ? jobj.getString("rushroomstatus") : "0", jobj);
                        }
                    }
                } catch (Exception e) {
                    AppLog.logException(e);
                }
            }
            if (rootObject.getJSONArray("targetuserid").length() == 1) {
                // The sequence step runs only for a single target user, and only when sequenceData
                // is present and not empty.
                if (rootObject.getJSONObject("requests").has("sequenceData") && !StringUtils.isEmptyOrNull(rootObject.getJSONObject("requests").getString("sequenceData"))) {
                    JSONArray seqDatumArray = rootObject.getJSONObject("requests").getJSONArray("sequenceData");
                    List<SequenceDatum> sequenceDatumList = new ArrayList<>();
                    // Each entry becomes a SequenceDatum built from its id, staffId, taskStatus
                    // and sequence; a missing key throws and skips the whole sequence update.
                    for (int i = 0; i < seqDatumArray.length(); i++) {
                        JSONObject current = seqDatumArray.getJSONObject(i);
                        sequenceDatumList.add(new SequenceDatum(current.getString("id"), current.getString("staffId"), current.getString("taskStatus"), current.getString("sequence")));
                    }
                    // The status passed with the sequences comes from the first request under the
                    // target user's key in requests.
                    JSONObject firstSequenceItem = (JSONObject) rootObject.getJSONObject("requests").getJSONArray(rootObject.getJSONArray("targetuserid").getString(0)).get(0);
                    HousekeepingDao.getInstance(context).updateSequences(firstSequenceItem.getString("status"), sequenceDatumList);
                }
            }
        } catch (JSONException e) {
            AppLog.logException(e);
        }
    }


    /**
     * get all contacts except the current user
     */
    public ArrayList getContacts(Context context) {
        // Reads every contacts row and returns TicketHeader objects for all except the current
        // user. The display name is "first last" when both parts are set, only the part that is
        // set when just one is, and otherwise the stored contatcs_name. For example, first "Ana"
        // with an empty last name gives "Ana". The result is trimmed.
        ArrayList<TicketHeader> mChatList = new ArrayList<>();
        TicketHeader ticketHeader;
        Cursor cursor = context.getContentResolver().query(DbUris.CONTACTS, null, null, null, null);
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                // The count check above guarantees a first row, so the do-while reads it before
                // advancing.
                cursor.moveToFirst();
                do {
                    String id = cursor.getString(cursor.getColumnIndexOrThrow("contatcs_id"));
                    String fullName = cursor.getString(cursor.getColumnIndexOrThrow("contatcs_name"));
                    String firstName = cursor.getString(cursor.getColumnIndexOrThrow("contatcs_first_name"));
                    String lastName = cursor.getString(cursor.getColumnIndexOrThrow("contatcs_last_name"));
                    String department = cursor.getString(cursor.getColumnIndexOrThrow("contatcs_last_dpt"));
                    String profile_img = cursor.getString(cursor.getColumnIndexOrThrow("contatcs_profile_image"));
                    if (!StringUtils.isEmptyOrNull(firstName) && !StringUtils.isEmptyOrNull(lastName)) {
                        fullName = firstName + " " + lastName;
                    } else if (StringUtils.isEmptyOrNull(firstName) && !StringUtils.isEmptyOrNull(lastName)) {
                        fullName = lastName;
                    } else if (StringUtils.isEmptyOrNull(lastName) && !StringUtils.isEmptyOrNull(firstName)) {
                        fullName = firstName;
                    }
                    fullName = fullName.trim();
                    String contactStatus = cursor.getString(cursor.getColumnIndexOrThrow("contatcs_status"));
                    // The id is parsed before the current-user check, so every stored id must be
                    // numeric.
                    int chatUserId = Integer.parseInt(id);
                    // The comparison with the stored user id ignores case and is made on the
                    // string form of the id.
                    if (!id.equalsIgnoreCase(AppPreferences2.getInstance(context).getUserId()) ){
                        ticketHeader = new TicketHeader(chatUserId, fullName, contactStatus, department, profile_img);
                        ticketHeader.setFirstName(firstName);
                        ticketHeader.setLastName(lastName);
                        mChatList.add(ticketHeader);
                    }
                } while (cursor.moveToNext());
            }
            cursor.close();
        }
        return mChatList;
    }

    /**
     * Broadcast chat.
     */
    public void updateBroadcastChat(Context context, String chat_id, String group_id, String group_name, String group_status, String message, int category_id) {
        // Increments the chat's unread count and stores the new message text and local time. For
        // example, a stored count of 4 becomes 5. When no chat row matches, a BROADCAST group chat
        // is inserted with the group fields and a count of 1.
        String unreadCount = "0";
        Cursor cursor = context.getContentResolver().query(DbUris.CHATS, null, "chat_id=?", new String[]{chat_id}, null);
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            unreadCount = cursor.getInt(cursor.getColumnIndexOrThrow("unread_count")) + "";
        }
        cursor.close();
        int count = Integer.parseInt(unreadCount);
        ContentValues values = new ContentValues();
        values.put("chat_read_unread", "UnRead");
        values.put("chat_content", message);
        values.put("chat_time", DateTimeUtils.currentLocalDateTimeString());
        values.put("unread_count", count + 1);
        // The update writes only the message fields and the count, so the group metadata of an
        // existing chat row is left as it is.
        if (context.getContentResolver().update(DbUris.CHATS, values, "chat_id=?", new String[]{chat_id}) <= 0) {
            values.put("chat_status", "group");
            values.put("chat_id", chat_id);
            values.put("chat_type", "BROADCAST");
            values.put("chat_target_group_id", group_id);
            values.put("chat_target_group_name", group_name);
            values.put("chat_target_group_type", group_status);
            values.put("chat_category_id", category_id);
            // Overrides the incremented value, since a newly inserted chat has exactly this one
            // unread message.
            values.put("unread_count", 1);
            context.getContentResolver().insert(DbUris.CHATS, values);
        }
        values.clear();
    }

    /**
     * Inserts a row into the tasks table.
     */
    public void insertValues(Context context, ContentValues values) {
        context.getContentResolver().insert(DbUris.localQueueUri, values);
    }


    /**
     * Returns true when at least one message row has this id; a null cursor counts as no match.
     */
    public boolean chatMessageExists(Context context,String msgId){
        boolean messageExists = false;
        Cursor exists = context.getContentResolver().query(DbUris.CHAT_MESSAGES,null,"chat_msg_id=?",new String[]{msgId},null);
        if(exists != null){
            if(exists.getCount() <= 0){
                messageExists = false;
            } else{
                messageExists = true;
            }
            exists.close();
        }
        return messageExists;
    }

    /**
     * Sets status to 0 on all rows.
     */
    public void resetContactStatuses(Context context) {
        // Sets status to 0 on every row at the failed-queue URI, since the selection is null.
        ContentValues values = new ContentValues();
        values.put("status", 0);
        context.getContentResolver().update(DbUris.localQueueFailedUri, values, null, null);
    }

    /**
     * Sets status to 0 on all rows.
     */
    public void resetRequestStatuses(Context context) {
        // Sets status to 0 on every row at the queue URI, since the selection is null.
        ContentValues values = new ContentValues();
        values.put("status", 0);
        context.getContentResolver().update(DbUris.localQueueUri, values, null, null);
    }

    public void updateRequest(Context context, String requestId, ContentValues values) {
        // Updates rows at the manage-requests URI keyed by request_id; nothing is inserted when no
        // row matches.
        context.getContentResolver().update(DbUris.MANAGE_REQUESTS, values, "request_id=?", new String[]{requestId});
    }

    /**
     * Updates the send status of a chat message.
     */
    public void updateSendStatus(Context context, String id, int status) {
        ContentValues values = new ContentValues();
        values.put("send_status", status);
        context.getContentResolver().update(DbUris.CHAT_MESSAGES, values, "chat_msg_id=?", new String[]{id});
    }

    /**
     * Generic update implementation based on query
     */
    public void updateByQuery(Context context, UpdateRequest request) {
        context.getContentResolver().update(request.getUri(), request.getValues(), request.getSelection(), request.getSelectionArgs());
    }

    /**
     * This is to update request table.
     */
    public void updateRequestRows(Context context, ContentValues values, String selection, String[] selectionArgs) {
        // The caller's selection decides the rows; a null selection updates the whole queue table.
        context.getContentResolver().update(DbUris.localQueueUri, values, selection, selectionArgs);

    }

    public void updateRequestById(Context context, String requestId, ContentValues values) {
        // Same key as updateRequest, but applied at the service-requests URI.
        context.getContentResolver().update(DbUris.SERVICE_REQUESTS, values, "request_id=?", new String[]{requestId});
    }

    /**
     * Builds a full scheduled-request row from the batch request, keeps a few values from any
     * existing row, then deletes that row and inserts the new one. A parked request (parkStatus
     * "true") gets dummy_six "1" and its park request id, and the parked request's row is removed
     * from the service-requests table. When insertOnlyNew is set and the payload has no guest
     * name, guest details are copied from the existing row.
     */
    public void saveRequest(Context context, BatchServiceRequest request, boolean insertOnlyNew) {
        ContentValues values = new ContentValues();
        values.put("request_id", request.getRequestId());
        values.put("requested_chat_service_id", request.getServiceStandardId());
        values.put("time_left", 0);
        values.put("due_date", request.getDueDate());
        values.put("assign_time", "");
        values.put("accepted_time", "");
        values.put("completed_time", "");
        values.put("accepted_fname", "");
        values.put("accepted_lname", "");
        values.put("accepted_username", "");
        values.put("service_time", request.getServiceStandardTime());
        values.put("category_name", request.getCategoryNameRef());
        values.put("chat_target_user_id", "");
        values.put("title", request.getSubject());
        values.put("description", request.getRequest());
        values.put("park_request_reason", request.getParkReason());
        // Any park status other than exactly "true", including null or empty, stores dummy_six as
        // "0".
        if (!StringUtils.isEmptyOrNull(request.getParkStatus())) {
            if (request.getParkStatus().equals("true")) {
                values.put("dummy_six", "1");
                values.put("park_request_id", request.getParkRequestId());
                context.getContentResolver().delete(DbUris.SERVICE_REQUESTS, "request_id=?", new String[]{request.getParkRequestId()});
            } else {
                values.put("dummy_six", "0");
            }
        } else {
            values.put("dummy_six", "0");
        }
        // This read must come before the delete further down, because that delete removes the row
        // these values come from.
        Cursor cursor = context.getContentResolver().query(DbUris.scheduledRequestUri, null, "request_id=?", new String[]{request.getRequestId()}, null);
        GuestDataItem items = null;
        String time = null;
        String watcherId = null;
        String createdById = null;
        if (cursor != null ) {
            if(cursor.getCount() > 0 ) {
                cursor.moveToFirst();
                time = cursor.getString(cursor.getColumnIndexOrThrow("time"));
                createdById = cursor.getString(cursor.getColumnIndexOrThrow("dummy_two"));
                watcherId = cursor.getString(cursor.getColumnIndexOrThrow("watcher_id"));
                items = new GuestDataItem();
                items.setArrivalDate(cursor.getString(cursor.getColumnIndexOrThrow("arrival_date")));
                items.setDepartureDate(cursor.getString(cursor.getColumnIndexOrThrow("depart_date")));
                items.setGuestVipCode(cursor.getString(cursor.getColumnIndexOrThrow("vip_code")));
                items.setVipStatus(cursor.getString(cursor.getColumnIndexOrThrow("vip_status")));
                items.setFirstName(cursor.getString(cursor.getColumnIndexOrThrow("guest_name")));
                items.setProfileId(cursor.getString(cursor.getColumnIndexOrThrow("guest_profile_id")));
            }
            cursor.close();
        }
        // An existing row's time takes priority over the payload's created date, so re-saving a
        // request keeps its first recorded time.
        if(time == null){
            values.put("time", request.getCreatedDate());
        }else{
            values.put("time",time);
        }

        //created by
        if (createdById == null) {
            values.put("dummy_two",request.getCreatedUserId());
        }else {
            values.put("dummy_two",createdById);
        }

        values.put("requested_chat_category_id", request.getCategoryIdRef());
        values.put("requested_chat_id", request.getChatId());
        values.put("request_read_unread", "UnRead");
        values.put("request_accepted", 4);
        values.put("chat_copy", "");
        values.put("request_open_close", "Open");
        values.put("request_companyid", request.getCompanyId());
        values.put("request_companylocationid", request.getCompanyLocationId());
        values.put("priority", request.getPriority());
        values.put("requested_customer_chat_id", request.getRequestId());
        values.put("area_id", request.getServiceAreaId());
        values.put("area_name", request.getServiceArea());
        values.put("dummy_three", "Request");
        values.put("dummy_five", request.getServiceStandardId());
        values.put("dummy_five", request.getServiceStandardId());
        values.put("requested_agent_id", request.getAssignedUserId());
        // The payload's unique key is used when present; otherwise a new one is generated on each
        // save.
        values.put("dummy_one", StringUtils.isEmptyOrNull(request.getUniqueKey()) ? ChatTextUtils.generateUniqueId() : request.getUniqueKey());
        values.put("status", request.getStatus());

        //batch values
        values.put("batch_status",request.getBatch());
        values.put("recurring_count",request.getBatchCount());
        // The watcher comes only from the existing row, so it is stored as null when there is
        // none.
        values.put("watcher_id",watcherId);

        //guest info save .
        if(request.getGuestName() != null){
            values.put("guest_name", request.getGuestName());
            if( items != null) {
                values.put("guest_profile_id", items.getProfileId());
            }
            if(request.getMetadata() != null) {
                values.put("arrival_date", request.getMetadata().getArrivalDate());
                values.put("depart_date", request.getMetadata().getDepartureDate());
                values.put("vip_status", request.getMetadata().getVipStatus());
                values.put("vip_code", request.getMetadata().getVipCode());
            }
        } else if (insertOnlyNew &&  items != null){
            try {
                values.put("guest_name", items.getFirstName());
                values.put("guest_profile_id", items.getProfileId());
                values.put("arrival_date", items.getArrivalDate());
                values.put("depart_date", items.getDepartureDate());
                values.put("vip_status", items.getVipStatus());
                values.put("vip_code", items.getGuestVipCode());
            } catch (Exception e){
                AppLog.logException(e);
            }
        }

        /**
         * Replace the existing row for this request.
         */


        context.getContentResolver().delete(DbUris.scheduledRequestUri, "request_id=?", new String[]{request.getRequestId()});
        // The existing row was just deleted, so a scrRegistered of "true" (any case) leaves no row
        // for this request; null or any other value inserts the new row.
        if(request.getScrRegistered() != null){
            if(!request.getScrRegistered().equalsIgnoreCase("true")){
                context.getContentResolver().insert(DbUris.scheduledRequestUri, values);
            }
        } else {
            /**
             * Without a scr_registered value the request is always inserted.
             */
            context.getContentResolver().insert(DbUris.scheduledRequestUri, values);
        }
    }


}

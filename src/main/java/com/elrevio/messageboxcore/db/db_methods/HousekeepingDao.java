/*
 * Keeps the device's housekeeping data in step with the server and serves it to the screens. All
 * table access goes through the ContentResolver using the static Context that getInstance stores,
 * so getInstance must run before any other call. Request, queued-allocation, room and checklist
 * batches are written by deleting the rows a batch replaces and then bulk inserting the new ones.
 * Single status changes update rows in place and recompute sort_order through getSortOrder, so
 * lists ordered by sort_order stay consistent. Reads turn cursors into request, room and option
 * models: getRequests picks a selection by tab position, assigned-only mode and a filter saved as
 * JSON in preferences, and can regroup results under staff headers.
 */
package com.elrevio.messageboxcore.db.db_methods;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import app.events.RoomStatusEvent;
import app.provider.DbUris;
import app.provider.QueryBuilder;
import app.util.AppLog;
import app.util.AppPreferences;
import app.util.ChatTextUtils;
import app.util.DateTimeUtils;
import app.util.StringUtils;

import com.caltebex.android.R;
import com.elrevio.messageboxcore.apis_new.modules.housekeeping.response_models.get_requests.HKQueuedAllocation;
import com.elrevio.messageboxcore.apis_new.modules.housekeeping.response_models.get_requests.HKRequestItem;
import com.elrevio.messageboxcore.apis_new.modules.housekeeping.response_models.get_requests.HkStaffItem;
import com.elrevio.messageboxcore.apis_new.modules.housekeeping.response_models.get_rooms.PathItem;
import com.elrevio.messageboxcore.apis_new.modules.housekeeping.response_models.get_rooms.RoomsItem;
import com.elrevio.messageboxcore.apis_new.modules.housekeeping.response_models.hK_task_status_update.SequenceDatum;
import com.elrevio.messageboxcore.apis_new.modules.requests.manage_requests.Checklist;
import com.elrevio.messageboxcore.db.model.CategoryItem;
import com.elrevio.messageboxcore.db.model.ItemGroup;
import com.elrevio.messageboxcore.models.housekeeping.HKFilterModel;
import com.elrevio.messageboxcore.models.housekeeping.HousekeepingItem;
import com.elrevio.messageboxcore.preferences.AppPreferences2;
import com.google.gson.Gson;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HousekeepingDao
{

    final String TAG = getClass().getSimpleName();

    /**
     * Shared by every method for ContentResolver and preference access; it is replaced on each
     * getInstance call, so the Context from the most recent call is the one all later calls use.
     */
    private static Context context;
    /**
     * Created eagerly when the class loads, so one instance serves every caller.
     */
    private static HousekeepingDao instance = new HousekeepingDao();


    public static HousekeepingDao getInstance(Context mContext)
    {

        // Stored before returning because every instance method reads this static field rather
        // than holding its own Context.
        context = mContext;

        if(instance == null)
        {
            instance = new HousekeepingDao();
        }

        return instance;
    }

    /**
     * Writes each item's task status, sequence and a recomputed sort_order to the row whose
     * alloc_id matches, one update per item. The batch-level status and each item's own task
     * status go into getSortOrder together. For status "Assigned", an item with task status
     * "delay" gets 40 and one with "play" gets 10. Items whose alloc_id matches no row change
     * nothing.
     */
    public void updateSequences(String status,List<SequenceDatum> list)
    {
        for(SequenceDatum object : list)
        {

            ContentValues values = new ContentValues();
            values.put("task_status",object.getTaskStatus());
            values.put("sequence",object.getSequence());
            values.put("sort_order",getSortOrder(status,object.getTaskStatus()));

            context.getContentResolver().update(DbUris.housekeepingTableUri,values,
                    "alloc_id=?",new String[]{object.getId()});
        }
    }

    public void saveSectionContent(String id,String content)
    {
        // update the section, insert it if no row was updated

        ContentValues values = new ContentValues();
        values.put("content",content);

        int rows = context.getContentResolver().update(DbUris.SECTIONS,values,
                "section_id=?",new String[]{id});

        // Any count other than one, including several duplicate rows, leads to an insert.
        // section_id is added to the values only on this path, because the update already matched
        // on it.
        if(rows !=1)
        {
            values.put("section_id",id);
            context.getContentResolver().insert(DbUris.SECTIONS,values);
        }
    }

    public void deleteSection(String sectionId)
    {
        // Removes every row with this id; an id with no rows deletes nothing.
        context.getContentResolver().delete(DbUris.SECTIONS,
                "section_id=?",new String[]{sectionId});
    }

    /**
     * Returns the content of the first matching row, or null when no row exists or the provider
     * returns no cursor, so a stored null content reads the same as a missing section.
     */
    public String getSectionContent(String sectionId)
    {
        String content = null;

       Cursor cursor = context.getContentResolver().query(DbUris.SECTIONS,null,"section_id=?",
                new String[]{sectionId},null);

       if(cursor !=null)
       {
           if(cursor.getCount() > 0)
           {
               cursor.moveToFirst();
               content = cursor.getString(cursor.getColumnIndexOrThrow("content"));
           }
           cursor.close();
       }

       return content;
    }

    /**
     * On the non-deleted path the JSON object must be non-null, because has() is called on it.
     * Only logtime and statustime are read from it, and each column is written only when its key
     * is present, so an absent key leaves the stored time as it was.
     */
    public void updateRequestStatus(String requestId,String status,String taskStatus,String rushRoomStatus,JSONObject object)
    {

        // check if the request status is deleted then delete the row
        if(taskStatus !=null && taskStatus.equalsIgnoreCase("deleted"))
        {
            // A "deleted" task status, in any case, removes every row of the request instead of
            // updating it; status, rushRoomStatus and the JSON are then ignored.
            context.getContentResolver().delete(DbUris.housekeepingTableUri,"req_id=?",new String[]{requestId});
        }
        else{
            ContentValues values = new ContentValues();
            values.put("req_status",status);
            values.put("task_status",taskStatus);
            // sort_order is recomputed from the new pair so sorted lists move the row; for example
            // ("Accepted","pause") gives 10.
            values.put("sort_order",getSortOrder(status,taskStatus));
            values.put("rush_room_status",rushRoomStatus);

            try {
                if(object.has("logtime"))
                {
                    values.put("hk_task_log_time",object.getString("logtime"));
                }
                if(object.has("statustime"))
                {
                    values.put("hk_task_request_time",object.getString("statustime"));
                }
            }
            catch (JSONException e)
            {
                // A read failure is logged and the update still runs with whichever times were
                // added before it.
                AppLog.logException(e);
            }


            context.getContentResolver().update(DbUris.housekeepingTableUri,values,
                    "req_id=?",new String[]{requestId});
        }
    }

    // special function : mark the request status to accepted and also update the sort order
    public void markAccepted(String requestId)
    {
        // getSortOrder("Accepted","play") takes the play branch and yields 10, which ranks the row
        // with running tasks rather than at the 20 an Accepted row with no task status would get.
        ContentValues values = new ContentValues();
        values.put("req_status", "Accepted");
        values.put("task_status","play");
        values.put("sort_order",getSortOrder("Accepted","play"));

        context.getContentResolver().update(DbUris.housekeepingTableUri,values,
                "req_id=?",new String[]{requestId});

    }

    public void updateTaskStatus(String requestId,String taskStatus)
    {
        // Only task_status changes; sort_order keeps its old value until another write recomputes
        // it, so lists ordered by sort_order don't move the row yet.
        ContentValues values = new ContentValues();
        values.put("task_status",taskStatus);

        context.getContentResolver().update(DbUris.housekeepingTableUri,values,
                "req_id=?",new String[]{requestId});
    }

    // check if logged in user has any active task

    public boolean hasActiveTask()
    {
        // True when at least one row assigned to the current user has task_status "play". Paused
        // or resumed tasks don't count here, whereas getActiveRequestIds also accepts "resume".
        boolean status = false;

        Cursor cursor = context.getContentResolver().query(DbUris.housekeepingTableUri,null,
                "assgned_user=? AND task_status =?",new String[]{AppPreferences2.getInstance(context).getUserId(),"play"},"sequence");

        if(cursor !=null)
        {
            if(cursor.getCount() > 0)
            {
                status = true;
            }
            cursor.close();
        }

        return status;
    }

    public void updateLinenCountId(String requestId,String linenCountId)
    {
        // Writes the id to every row of the request; getRequests and getRequestById read it back
        // as the linen request id.
        ContentValues values = new ContentValues();
        values.put("linen_count_id",linenCountId);

        context.getContentResolver().update(DbUris.housekeepingTableUri,values,
                "req_id=?",new String[]{requestId});
    }

    public void updateMinibarId(String requestId,String minibarId)
    {
        // Writes the id to every row of the request; getRequests and getRequestById read it back
        // as the minibar request id.
        ContentValues values = new ContentValues();
        values.put("minibar_id",minibarId);

        context.getContentResolver().update(DbUris.housekeepingTableUri,values,
                "req_id=?",new String[]{requestId});
    }

    // special function -- mark the request status to completed and also update the sort order
    public void markCompleted(String requestId)
    {
        // ("Completed","stop") matches none of getSortOrder's task branches, so sort_order becomes
        // 0 and the row sorts ahead of every ranked status in ascending sort_order queries.
        ContentValues values = new ContentValues();
        values.put("req_status", "Completed");
        values.put("task_status","stop");
        values.put("sort_order",getSortOrder("Completed","stop"));

        context.getContentResolver().update(DbUris.housekeepingTableUri,values,
                "req_id=?",new String[]{requestId});

    }

    // special function -- mark the request status to closed
    public void markClosed(String requestId)
    {
        // Only req_status changes; task_status and sort_order keep their previous values.
        ContentValues values = new ContentValues();
        values.put("req_status", "Closed");

        context.getContentResolver().update(DbUris.housekeepingTableUri,values,
                "req_id=?",new String[]{requestId});

    }

    // sort order

    private int getSortOrder(String status,String taskStatus)
    {
        // Ranks a request for the sort_order column, and ascending queries show smaller values
        // first. queued_allocations always ranks 70. With no task status, the request status
        // decides: Assigned gives 60 and Accepted gives 20. Otherwise the task status decides,
        // compared case-insensitively: play or pause 10, rushRoom 20, Assigned 30, delay 40, dnd
        // 50, noservice 60. Every other combination, such as task status "stop", returns 0.
        if(!StringUtils.isEmptyOrNull(status) && status.equalsIgnoreCase("queued_allocations"))
        {
            return 70;
        }

        // Example: ("Accepted", null) yields 20, while ("Open", "") matches neither check and ends
        // at 0.
        if(StringUtils.isEmptyOrNull(taskStatus))
        {
            if(status.equalsIgnoreCase("Assigned"))
            {
                return 60;
            }
            else if(status.equalsIgnoreCase("Accepted"))
            {
                return 20;
            }

        }
        else
        {
            // Once a task status is present the request status is ignored; for example
            // ("Assigned","delay") yields 40.
            if(taskStatus.equalsIgnoreCase("play") || taskStatus.equalsIgnoreCase("pause"))
            {
                return 10;
            }
            else if(taskStatus.equalsIgnoreCase("rushRoom"))
            {
                return 20;
            }
            else if(taskStatus.equalsIgnoreCase("Assigned"))
            {
                return 30;
            }
            else if(taskStatus.equalsIgnoreCase("delay"))
            {
                return 40;
            }
            else if(taskStatus.equalsIgnoreCase("dnd"))
            {
                return 50;
            }
            else if(taskStatus.equalsIgnoreCase("noservice"))
            {
                return 60;
            }
        }

        return 0;
    }

    // request ids of the logged in user's running tasks

    public ArrayList getActiveRequestIds()
    {
        // Collects req_id from the current user's rows whose task status is "play" or "resume", in
        // sequence order. The list is empty when none match or the provider returns no cursor.
        ArrayList requestIds = new ArrayList();

        Cursor cursor = context.getContentResolver().query(DbUris.housekeepingTableUri,null,
                "assgned_user=? AND (task_status =? OR task_status =?)",new String[]{AppPreferences2.getInstance(context).getUserId(),"play","resume"},"sequence");

        if(cursor !=null)
        {
            if(cursor.getCount() > 0)
            {
                cursor.moveToFirst();

                do
                {
                    requestIds.add(cursor.getString(cursor.getColumnIndexOrThrow("req_id")));
                }
                while (cursor.moveToNext());
            }

            cursor.close();
        }

        return requestIds;
    }

    // get the DSC category stored in the dummy table

    public CategoryItem getDscCategory()
    {
        // Scans every self-category row tagged "DSC" in dummy_one and overwrites the result on
        // each row, so the last row returned wins. Returns null when there is no cursor or no row.
        Cursor cursor = context.getContentResolver().query(DbUris.selfCategoriesUri,null,
                "dummy_one IN ('DSC')",null,null);

        CategoryItem category = null;

        if(cursor == null)
        {
            return null;
        }

        if(cursor.getCount() > 0)
        {
            cursor.moveToFirst();

            do
            {
                String categoryId = cursor.getString(cursor.getColumnIndexOrThrow("categoryid"));
                String categoryName = cursor.getString(cursor.getColumnIndexOrThrow("categoryname"));
                String categoryCode = cursor.getString(cursor.getColumnIndexOrThrow("categorycode"));

                category = new CategoryItem(categoryId,categoryName,categoryCode);
            }
            while (cursor.moveToNext());
        }

        cursor.close();

        return category;
    }


    // get the id of the housekeeping ("HK") category stored in the dummy table

    public String getDefaultCategory()
    {
        // Reads categoryid from the oldest self-category row tagged HK; null when none exists.
        return getHkCategoryColumn("categoryid");
    }

    // get the sub type of the housekeeping ("HK") category stored in the dummy table

    public String getDefaultSubCategory()
    {
        // Same lookup as getDefaultCategory but returns the dummy_four column of that row.
        return getHkCategoryColumn("dummy_four");
    }

    /**
     * The sort argument carries "_id ASC LIMIT 1", which selects the oldest HK row. The requested
     * column must exist in the table, or getColumnIndexOrThrow throws.
     */
    private String getHkCategoryColumn(String column)
    {
        String value = null;

        Cursor cursor = context.getContentResolver().query(DbUris.selfCategoriesUri,null,
                "dummy_one=?",new String[]{"HK"},"_id ASC LIMIT 1");

        if(cursor !=null)
        {
            if(cursor.moveToFirst())
            {
                value = cursor.getString(cursor.getColumnIndexOrThrow(column));
            }
            cursor.close();
        }

        return value;
    }


    /*--------------------------------------------------------------------------
     *
     *                           UTILS
     *
     * --------------------------------------------------------------------------*/

    private ArrayList toDbTaskStatuses(List<String> list)
    {
        // Maps filter display labels to stored task_status codes; for example ["In
        // Progress","Delayed"] becomes ["play","delay"]. Matching is exact and case-sensitive, and
        // labels not listed here are dropped rather than passed through.
        ArrayList returnList = new ArrayList();

        for(String temp : list)
        {
            if(temp.equals("Not Yet Started"))
            {
                returnList.add("assigned");
            }
            else if(temp.equals("In Progress"))
            {
                returnList.add("play");
            }
            else if(temp.equals("Completed"))
            {
                returnList.add("stop");
            }
            else if(temp.equals("DND"))
            {
                returnList.add("dnd");
            }
            else if(temp.equals("Paused"))
            {
                returnList.add("pause");
            }
            else if(temp.equals("Delayed"))
            {
                returnList.add("delay");
            }
            else if(temp.equals("No Service"))
            {
                returnList.add("noService");
            }
        }

        return returnList;
    }

    /**
     * Turns the three known cleaning codes into display labels for filter options; any other code
     * is returned unchanged. code must be non-null, and getCleaningTypes skips empty codes before
     * calling.
     */
    private String toCleaningTypeDisplay(String code)
    {
        String clsTypeName = code;

        if(code.equals("fullcleaning"))
        {
            clsTypeName = "Full Clean";
        }
        else if(code.equals("turndown"))
        {
            clsTypeName = "Turndown Service";
        }
        else if(code.equals("stayover"))
        {
            clsTypeName = "Stay Over";
        }

        return clsTypeName;
    }

    /**
     * Converts display labels back to cleaning_type codes for SQL filtering. Unknown labels are
     * kept as they are, so a code that toCleaningTypeDisplay passed through unchanged comes back
     * as the same code.
     */
    private ArrayList toCleaningTypeCodes(List<String> list)
    {
        ArrayList returnList = new ArrayList();

        for(String temp : list)
        {
            if(temp.equals("Full Clean"))
            {
                returnList.add("fullcleaning");
            }
            else if(temp.equals("Turndown Service"))
            {
                returnList.add("turndown");
            }
            else if(temp.equals("Stay Over"))
            {
                returnList.add("stayover");
            }
            else{
                returnList.add(temp);
            }


        }

        return returnList;
    }




    /**
     * Copies a room status event into a rooms-table row without room_category. saveRoomStatus adds
     * the category before each insert, so the same values can be inserted under two categories.
     */
    private ContentValues toRoomValues(RoomStatusEvent event)
    {
        ContentValues values = new ContentValues();
        values.put("path_id",event.getPathId());
        values.put("path_name",event.getPathName());
        values.put("room_id",event.getServiceAreaId());
        values.put("room_name",event.getServiceAreaName());
        values.put("room_sequence", event.getSequence());
        values.put("room_type",event.getRoomTypeId());
        values.put("room_status",event.getRoomStatus());
        values.put("room_status_definition",event.getRoomStatusDefinition());
        values.put("room_type_name",event.getRoomType());
        values.put("room_occupancy",event.getOccupancy());
        values.put("room_vip_status",event.getVipStatus());
        values.put("room_ins_gap",event.getInspectionGap());
        values.put("room_occupancy_status",event.getRoomOccupancyStatus());
        values.put("room_reservation_status",event.getReservationStatus());
        values.put("reason_code",event.getReasonCode());
        values.put("return_status",event.getReturnStatusCode());
        values.put("description",event.getDescription());
        values.put("remarks",event.getRemarks());
        values.put("from_data",event.getFromDate());
        values.put("to_date",event.getToDate());
        values.put("completed_date",event.getCompletedDate());

        return values;
    }


    /**
     *                          FOR INSPECTION LIST ROOM
     ***/

    // get types of inspect tasks of StayOver, TopStayOver, FullCleaning and Turndown Service

    public List getCleaningTypes(String tabType)
    {
        // Distinct cleaning types of the tab's requests as display labels: only Completed requests
        // for "inspect", all request rows otherwise. Null and empty codes are skipped.
        List<String> list = new ArrayList<>();

        QueryBuilder builder = buildInspectSelection(tabType);

        Cursor cursor = context.getContentResolver().query(DbUris.housekeepingTableUri, new String[]{"DISTINCT cleaning_type"},
                builder.selection, builder.selectionArgs, null);

        if(cursor !=null)
        {
            if(cursor.getCount() > 0)
            {
                cursor.moveToFirst();

                do
                {
                    String type = cursor.getString(cursor.getColumnIndexOrThrow("cleaning_type"));

                    if(!StringUtils.isEmptyOrNull(type))
                    {
                        list.add(toCleaningTypeDisplay(type));
                    }
                }
                while (cursor.moveToNext());
            }

            cursor.close();
        }

        return list;
    }

    // get room status definitions of all rooms

    public ArrayList getRoomStatusDefinitions(List selectedList)
    {
        // Distinct non-empty room_status_definition values across every stored room, whatever its
        // category. Each becomes an option marked selected when selectedList contains that value.
        ArrayList roomStatusList = new ArrayList();

        Cursor cursor = context.getContentResolver().query(DbUris.ROOMS, new String[]{"DISTINCT room_status_definition"},
                null, null, null);

        if(cursor !=null)
        {
            if(cursor.getCount() > 0)
            {
                cursor.moveToFirst();

                do
                {
                    String status = cursor.getString(cursor.getColumnIndexOrThrow("room_status_definition"));

                    if(!StringUtils.isEmptyOrNull(status))
                    {
                        // Selection is decided by the value itself, so selectedList must hold the
                        // same strings the table stores.
                        HousekeepingItem obj = new HousekeepingItem(1,status,selectedList.contains(status));
                        roomStatusList.add(obj);
                    }
                }
                while (cursor.moveToNext());
            }

            cursor.close();
        }

        return roomStatusList;
    }

    public ArrayList getReservationStatuses(List selectedList)
    {
        // Same shape as getRoomStatusDefinitions, over room_reservation_status of every stored
        // room.
        ArrayList reservationStatusList = new ArrayList();

        Cursor cursor = context.getContentResolver().query(DbUris.ROOMS, new String[]{"DISTINCT room_reservation_status"},
                null, null, null);

        if(cursor !=null)
        {
            if(cursor.getCount() > 0)
            {
                cursor.moveToFirst();

                do
                {
                    String status = cursor.getString(cursor.getColumnIndexOrThrow("room_reservation_status"));

                    if(!StringUtils.isEmptyOrNull(status))
                    {
                        HousekeepingItem obj = new HousekeepingItem(1,status,selectedList.contains(status));
                        reservationStatusList.add(obj);
                    }
                }
                while (cursor.moveToNext());
            }

            cursor.close();
        }

        return reservationStatusList;
    }

    // get reservation statuses from the requests of a tab

    public ArrayList getReservationStatusesFiltered(List selectedList,String tabType)
    {
        // Reads guest reservation statuses from the request rows (resrv_status) rather than from
        // rooms, limited by the tab's selection from buildInspectSelection.
        ArrayList reservationStatusList = new ArrayList();

        QueryBuilder builder = buildInspectSelection(tabType);

        Cursor cursor = context.getContentResolver().query(DbUris.housekeepingTableUri, new String[]{"DISTINCT resrv_status"},
                builder.selection, builder.selectionArgs, null);

        if(cursor !=null)
        {
            if(cursor.getCount() > 0)
            {
                cursor.moveToFirst();

                do
                {
                    String status = cursor.getString(cursor.getColumnIndexOrThrow("resrv_status"));

                    if(!StringUtils.isEmptyOrNull(status))
                    {
                        HousekeepingItem obj = new HousekeepingItem(1,status,selectedList.contains(status));
                        reservationStatusList.add(obj);
                    }
                }
                while (cursor.moveToNext());
            }

            cursor.close();
        }

        return reservationStatusList;
    }

    // get list of all room types

    public ArrayList getRoomTypes(List selectedList)
    {
        // Room types from the rooms table. Unlike most option lists here, null or empty values are
        // not skipped and become options too.
        ArrayList roomTypes = new ArrayList();

        Cursor cursor = context.getContentResolver().query(DbUris.ROOMS, new String[]{"DISTINCT room_type"},
                null, null, null);

        if(cursor !=null)
        {
            if(cursor.getCount() > 0)
            {
                cursor.moveToFirst();

                do
                {
                    String type = cursor.getString(cursor.getColumnIndexOrThrow("room_type"));

                    HousekeepingItem item = new HousekeepingItem(1,type,selectedList.contains(type));
                    roomTypes.add(item);
                }
                while (cursor.moveToNext());
            }

            cursor.close();
        }

        return roomTypes;
    }

    // get list of all room types for Inspection List Screen

    public ArrayList getRoomTypesFiltered(List selectedList,String tabType)
    {
        // Room types taken from the tab's request rows instead of the rooms table; empty values
        // are kept, as in getRoomTypes.
        ArrayList roomTypes = new ArrayList();

        QueryBuilder builder = buildInspectSelection(tabType);

        Cursor cursor = context.getContentResolver().query(DbUris.housekeepingTableUri, new String[]{"DISTINCT room_type"},
                builder.selection, builder.selectionArgs, null);

        if(cursor !=null)
        {
            if(cursor.getCount() > 0)
            {
                cursor.moveToFirst();

                do
                {
                    String type = cursor.getString(cursor.getColumnIndexOrThrow("room_type"));

                    HousekeepingItem item = new HousekeepingItem(1,type,selectedList.contains(type));
                    roomTypes.add(item);
                }
                while (cursor.moveToNext());
            }

            cursor.close();
        }

        return roomTypes;
    }

    // get Vip codes from all requests

    public ArrayList getVipCodes(List selectedList,String tab)
    {
        // Distinct non-empty vip_code values of the tab's requests. buildRequestFilter binds the
        // selected codes to vip_code unchanged.
        ArrayList codeList = new ArrayList();

        QueryBuilder builder = buildInspectSelection(tab);


        Cursor cursor = context.getContentResolver().query(DbUris.housekeepingTableUri, new String[]{"DISTINCT vip_code"},
                builder.selection, builder.selectionArgs, null);

        if(cursor !=null)
        {
            if(cursor.getCount() > 0)
            {
                cursor.moveToFirst();

                do
                {
                    String vipCode = cursor.getString(cursor.getColumnIndexOrThrow("vip_code"));

                    if(!StringUtils.isEmptyOrNull(vipCode))
                    {
                        HousekeepingItem item = new HousekeepingItem(1,vipCode,selectedList.contains(vipCode));
                        codeList.add(item);
                    }

                }
                while (cursor.moveToNext());
            }

            cursor.close();
        }

        return codeList;
    }

    // get distinct room task statuses of the requests
    public ArrayList getRoomTaskStatuses(List selectedList,String tab)
    {
        // Distinct task_room_status values of the tab's requests; buildRequestFilter filters this
        // same column when room statuses are selected.
        ArrayList roomTasklist = new ArrayList();

        QueryBuilder builder = buildInspectSelection(tab);

        Cursor cursor = context.getContentResolver().query(DbUris.housekeepingTableUri, new String[]{"DISTINCT task_room_status"},
                builder.selection, builder.selectionArgs, null);

        if(cursor !=null)
        {
            if(cursor.getCount() > 0)
            {
                cursor.moveToFirst();

                do
                {
                    String status = cursor.getString(cursor.getColumnIndexOrThrow("task_room_status"));

                    if(!StringUtils.isEmptyOrNull(status))
                    {
                        HousekeepingItem item = new HousekeepingItem(1,status,selectedList.contains(status));
                        roomTasklist.add(item);
                    }
                }
                while (cursor.moveToNext());
            }

            cursor.close();
        }

        return roomTasklist;
    }

    // get paths of all rooms

    public ArrayList getPathItems(List selectedList)
    {
        // One option per path: the GROUP BY appended through the selection collapses rooms that
        // share a path_id, and rooms with a null path_id are left out. For columns outside the
        // GROUP BY, SQLite takes path_name from any one row of each group.
        ArrayList pathList = new ArrayList();

        // the selection closes the provider's WHERE bracket to append a GROUP BY
        Cursor cursor = context.getContentResolver().query(DbUris.ROOMS, null,
                "path_id IS NOT NULL ) GROUP BY (path_id", null, null);

        if(cursor !=null)
        {
            if(cursor.getCount() > 0)
            {
                cursor.moveToFirst();

                do
                {
                    try
                    {
                        String pathId = cursor.getString(cursor.getColumnIndexOrThrow("path_id"));
                        String pathName = cursor.getString(cursor.getColumnIndexOrThrow("path_name"));

                        // The label is the path name but selection is decided by path id, so
                        // selectedList must hold path ids. An exception on one row is logged and
                        // only that row is skipped.
                        HousekeepingItem item = new HousekeepingItem(1,pathName,selectedList.contains(pathId),"",pathId);
                        pathList.add(item);
                    }
                    catch (Exception e)
                    {
                        AppLog.logException(e);
                    }
                }
                while (cursor.moveToNext());
            }

            cursor.close();
        }

        return pathList;
    }

    // get paths from the requests of a tab

    public ArrayList getPathItemsFiltered(List selectedList,String tabType)
    {
        ArrayList pathList = new ArrayList();

        QueryBuilder builder = buildInspectSelection(tabType);

        // When the tab has a selection, it is joined with the path condition ahead of the
        // bracket-closing GROUP BY suffix. For "inspect" the selection becomes req_status=? AND
        // path_id IS NOT NULL ) GROUP BY (path_id, with "Completed" as its only argument.
        String selection = builder.selection != null
                ? builder.selection + " AND path_id IS NOT NULL ) GROUP BY (path_id"
                : "path_id IS NOT NULL ) GROUP BY (path_id";

        Cursor cursor = context.getContentResolver().query(DbUris.housekeepingTableUri, null,
                selection, builder.selectionArgs, null);

        if(cursor !=null)
        {
            if(cursor.getCount() > 0)
            {
                cursor.moveToFirst();

                do
                {
                    try
                    {
                        String pathId = cursor.getString(cursor.getColumnIndexOrThrow("path_id"));
                        String pathName = cursor.getString(cursor.getColumnIndexOrThrow("path_name"));

                        HousekeepingItem item = new HousekeepingItem(1,pathName,selectedList.contains(pathId),"",pathId);
                        pathList.add(item);
                    }
                    catch (Exception e)
                    {
                        AppLog.logException(e);
                    }
                }
                while (cursor.moveToNext());
            }

            cursor.close();
        }

        return pathList;
    }

    // get rooms of a category, filtered by the saved room filter

    public ArrayList getRooms(String category)
    {
        // Returns the rooms of one category, narrowed by the saved room filter.
        ArrayList list = new ArrayList();

        ItemGroup itemGroup = buildRoomFilter();

        ArrayList<String> args = new ArrayList<>();
        args.add(category);
        // The category is the first argument, followed by the filter values in the order
        // buildRoomFilter appended its clauses, which matches the order of the placeholders in the
        // combined selection.
        args.addAll(itemGroup.getItems());

        String[] selectionArgs = args.toArray(new String[args.size()]);

        Cursor cursor;

        // An empty clause means nothing is selected in the saved filter, so only the category is
        // bound; appending " AND " with nothing after it would be invalid SQL.
        if(!itemGroup.getName().isEmpty())
        {
            cursor = context.getContentResolver().query(DbUris.ROOMS,null,
                    "room_category=? AND " + itemGroup.getName(),selectionArgs,null);
        }
        else
        {
            cursor = context.getContentResolver().query(DbUris.ROOMS,null,
                    "room_category=?",new String[]{category},null);
        }

        // No cursor or no rows yields an empty list, never null.
        if(cursor == null)
        {
            return list;
        }

        if(cursor.getCount() <= 0)
        {
            cursor.close();
            return list;
        }

        cursor.moveToFirst();

        do
        {
            RoomsItem item = new RoomsItem();
            item.setPathName(cursor.getString(cursor.getColumnIndexOrThrow("path_name")));
            item.setId(cursor.getString(cursor.getColumnIndexOrThrow("room_id")));
            item.setName(cursor.getString(cursor.getColumnIndexOrThrow("room_name")));
            item.setRoomType(cursor.getString(cursor.getColumnIndexOrThrow("room_type")));
            item.setRoomStatus(cursor.getString(cursor.getColumnIndexOrThrow("room_status")));
            item.setRoomStatusDefinition(cursor.getString(cursor.getColumnIndexOrThrow("room_status_definition")));
            item.setRoomTypeName(cursor.getString(cursor.getColumnIndexOrThrow("room_type_name")));
            item.setOccupancy(cursor.getString(cursor.getColumnIndexOrThrow("room_occupancy")));
            item.setVipStatus(cursor.getString(cursor.getColumnIndexOrThrow("room_vip_status")));
            item.setInspectionGap(cursor.getString(cursor.getColumnIndexOrThrow("room_ins_gap")));
            item.setRoomOccupancyStatus(cursor.getString(cursor.getColumnIndexOrThrow("room_occupancy_status")));
            item.setReasonCode(cursor.getString(cursor.getColumnIndexOrThrow("reason_code")));
            item.setReturnStatusCode(cursor.getString(cursor.getColumnIndexOrThrow("return_status")));
            item.setDescription(cursor.getString(cursor.getColumnIndexOrThrow("description")));
            item.setRemarks(cursor.getString(cursor.getColumnIndexOrThrow("remarks")));
            item.setFromDate(cursor.getString(cursor.getColumnIndexOrThrow("from_data")));
            item.setToDate(cursor.getString(cursor.getColumnIndexOrThrow("to_date")));
            item.setCompletedDate(cursor.getString(cursor.getColumnIndexOrThrow("completed_date")));
            item.setProgressStatus(cursor.getString(cursor.getColumnIndexOrThrow("progress_status")));
            item.setLastCleanedTime(cursor.getString(cursor.getColumnIndexOrThrow("last_cleaned")));

            list.add(item);
        }
        while (cursor.moveToNext());

        cursor.close();

        return list;
    }

    // build room items from the requests that failed inspection

    public ArrayList getInspectionFailedRooms(String category,int position)
    {
        // Builds room items from request rows that saveRequests stored with req_status
        // "ins_failed" for screen 718, ordered by sort_order.
        ArrayList list = new ArrayList();

        Cursor cursor = context.getContentResolver().query(DbUris.housekeepingTableUri,null,
                "req_status=?",new String[]{"ins_failed"},"sort_order");

        if(cursor == null)
        {
            return list;
        }

        if(cursor.getCount() <= 0)
        {
            cursor.close();
            return list;
        }

        cursor.moveToFirst();

        do
        {
            RoomsItem item = new RoomsItem();
            item.setPathName("");
            item.setId(cursor.getString(cursor.getColumnIndexOrThrow("room_id")));
            item.setName(cursor.getString(cursor.getColumnIndexOrThrow("service_area_name")));
            item.setRoomType(cursor.getString(cursor.getColumnIndexOrThrow("room_type")));
            // Status and definition are set to "Dirty" for every row, whatever room status the
            // request row holds.
            item.setRoomStatus("Dirty");
            item.setRoomStatusDefinition("Dirty");
            item.setRoomTypeName(cursor.getString(cursor.getColumnIndexOrThrow("room_type")));

            // Occupancy depends only on the guest name: any non-empty name marks the room
            // occupied, otherwise it gets the vacant label.
            if(StringUtils.isEmptyOrNull(cursor.getString(cursor.getColumnIndexOrThrow("guest_name"))))
            {
                item.setOccupancy("Vaccant");
            }
            else
            {
                item.setOccupancy("Occupied");
            }

            // VIP status is the string "true" when vip_code holds any value and "false" when it is
            // null or empty.
            if(StringUtils.isEmptyOrNull(cursor.getString(cursor.getColumnIndexOrThrow("vip_code"))))
            {
                item.setVipStatus("false");
            }
            else
            {
                item.setVipStatus("true");
            }

            item.setInspectionGap("");

            list.add(item);
        }
        while (cursor.moveToNext());

        cursor.close();

        return list;
    }

    // count requests of a task tab

    public int getRequestCount(int postion,int assignedOnly)
    {
        // Counts rows for a tab position from status conditions alone; the saved filters that
        // getRequests applies are not used here. With assignedOnly 1, positions outside 1-6 give
        // 0. Otherwise, positions outside 1-6 and 8 give 0, including 7.
        int count = 0;

        Cursor cursor;

        // assignedOnly 1 restricts every tab to the logged-in user's rows; any other value counts
        // the rows of all users.
        if(assignedOnly==1)
        {
            // assigned to me
            String userId = AppPreferences2.getInstance(context).getUserId();

            if(postion==1)
            {
                // Tab 1 counts Open, Assigned and Accepted rows; queued_allocations rows, which
                // getRequests includes in tab 1, are not counted.
                cursor = context.getContentResolver().query(DbUris.housekeepingTableUri,null,
                        "assgned_user=? AND (req_status=? OR req_status=? OR req_status=?)",
                        new String[]{userId,"Open","Assigned","Accepted"},"sequence");
            }
            else if(postion==2)
            {
                cursor = context.getContentResolver().query(DbUris.housekeepingTableUri,null,
                        "assgned_user=? AND (req_status=? OR req_status=? OR req_status=?) AND task_status=?",
                        new String[]{userId,"Open","Assigned","Accepted","delay"},"sequence");
            }
            else if(postion==3)
            {
                cursor = context.getContentResolver().query(DbUris.housekeepingTableUri,null,
                        "assgned_user=? AND (req_status=? OR req_status=? OR req_status=?) AND task_status=?",
                        new String[]{userId,"Open","Assigned","Accepted","dis"},"sequence");
            }
            else if(postion==4)
            {
                // For the user's own rush rooms this count also requires an Open, Assigned or
                // Accepted status, while the all-users rush count below matches on the flag alone.
                cursor = context.getContentResolver().query(DbUris.housekeepingTableUri,null,
                        "assgned_user=? AND (req_status=? OR req_status=? OR req_status=?) AND rush_room_status=?",
                        new String[]{userId,"Open","Assigned","Accepted","1"},"sequence");
            }
            else if(postion==5)
            {
                cursor = context.getContentResolver().query(DbUris.housekeepingTableUri,null,
                        "assgned_user=? AND req_status=?",
                        new String[]{userId,"Completed"},"sequence");
            }
            else if(postion==6)
            {
                cursor = context.getContentResolver().query(DbUris.housekeepingTableUri,null,
                        "assgned_user=? AND req_status=?",
                        new String[]{userId,"Closed"},"sequence");
            }
            else
            {
                cursor = null;
            }
        }
        else if(postion==1)
        {
            cursor = context.getContentResolver().query(DbUris.housekeepingTableUri,null,
                    "req_status=? OR req_status=? OR req_status=?",
                    new String[]{"Open","Assigned","Accepted"},"sequence");
        }
        else if(postion==2)
        {
            cursor = context.getContentResolver().query(DbUris.housekeepingTableUri,null,
                    "task_status=? AND (req_status=? OR req_status=? OR req_status=?)",
                    new String[]{"delay","Open","Assigned","Accepted"},"sequence");
        }
        else if(postion==3)
        {
            cursor = context.getContentResolver().query(DbUris.housekeepingTableUri,null,
                    "task_status=? AND (req_status=? OR req_status=? OR req_status=?)",
                    new String[]{"dis","Open","Assigned","Accepted"},"sequence");
        }
        else if(postion==4)
        {
            cursor = context.getContentResolver().query(DbUris.housekeepingTableUri,null,
                    "rush_room_status=?",new String[]{"1"},"sequence");
        }
        else if(postion==5)
        {
            cursor = context.getContentResolver().query(DbUris.housekeepingTableUri,null,
                    "req_status=?",new String[]{"Completed"},"sequence");
        }
        else if(postion==6)
        {
            cursor = context.getContentResolver().query(DbUris.housekeepingTableUri,null,
                    "req_status=?",new String[]{"Closed"},"sequence");
        }
        else if(postion==8)
        {
            // Tab 8 counts Accepted rows of all users; assigned-only mode has no tab 8.
            cursor = context.getContentResolver().query(DbUris.housekeepingTableUri,null,
                    "req_status=?",new String[]{"Accepted"},"sort_order");
        }
        else
        {
            cursor = null;
        }

        if(cursor !=null)
        {
            // Only the row count is used, and the cursor is closed at once.
            count = cursor.getCount();
            cursor.close();
        }

        return count;
    }

    // get requests of a task tab

    public ArrayList getRequests(int postion,int assignedOnly)
    {
        // Returns a tab's requests as HKRequestItem objects, either flat or, when the saved
        // filter's view type is 1, grouped by assigned user with the current user's group first
        // and other staff sorted by name. Only tabs 1, 5 and 8 in the all-users branch apply the
        // saved filter; the other tabs use fixed conditions.
        ArrayList list = new ArrayList();

        // Tab 5 reads the filter saved under the inspect key and every other tab reads the tasks
        // key, so the two keep separate filter choices.
        String key = "hk_filter_inspect";

        if(postion!=5)
        {
            key = "hk_filter_tasks";
        }

        String hkFilterString = AppPreferences.getInstance(context).getStringPreference(key,context);
        // Gson returns null for a missing preference string, and a freshly constructed model is
        // then used in its place.
        HKFilterModel filterModel = new Gson().fromJson(hkFilterString,HKFilterModel.class);

        if(filterModel == null)
        {
            filterModel = new HKFilterModel();
        }

        Cursor cursor = null;
        // Set only when rows exist and view type 1 is selected; it routes rows into the per-user
        // map instead of the flat list.
        boolean isReqOrStaffView = false;
        ArrayList<String> uniqueStaffList = new ArrayList<>();
        // Maps each assigned user id, which may be null, to that user's items in cursor order.
        HashMap<String,ArrayList<HKRequestItem>> mapStaffVsItems = new HashMap<String,ArrayList<HKRequestItem>>();

        if(assignedOnly==1)
        {
            // assigned to me
            String userId = AppPreferences2.getInstance(context).getUserId();

            if(postion==1)
            {
                // The user's own tab 1 also takes queued_allocations rows and orders by sequence,
                // while the all-users tabs mostly order by sort_order.
                cursor = context.getContentResolver().query(DbUris.housekeepingTableUri,null,
                        "assgned_user=? AND (req_status=? OR req_status=? OR req_status=? OR req_status=?)",
                        new String[]{userId, "Open","Assigned",
                                "Accepted","queued_allocations"},"sequence");
            }
            else if(postion ==2)
            {
                cursor = context.getContentResolver().query(DbUris.housekeepingTableUri,null,
                        "assgned_user=? AND (req_status=? OR req_status=? OR req_status=?) AND task_status=?",
                        new String[]{userId, "Open","Assigned","Accepted","delay"},"sequence");
            }
            else if(postion==3)
            {
                cursor = context.getContentResolver().query(DbUris.housekeepingTableUri,null,
                        "assgned_user=? AND (req_status=? OR req_status=? OR req_status=?) AND task_status=?",
                        new String[]{userId, "Open","Assigned","Accepted","dis"},"sequence");
            }
            else if(postion==4)
            {
                // The user's rush rooms match on the flag alone, whatever their req_status.
                cursor = context.getContentResolver().query(DbUris.housekeepingTableUri,null,
                        "assgned_user=? AND rush_room_status=?",
                        new String[]{userId, "1"},"sequence");
            }
            else if(postion==5)
            {
                cursor = context.getContentResolver().query(DbUris.housekeepingTableUri,null,
                        "assgned_user=? AND req_status=?",
                        new String[]{userId, "Completed"},"sequence");
            }
            else if(postion==6)
            {
                cursor = context.getContentResolver().query(DbUris.housekeepingTableUri,null,
                        "assgned_user=? AND req_status=?",
                        new String[]{userId, "Closed"},"sequence");
            }
        }
        else{
            // pending
            // assigned
            if(postion==1)
            {
                // The clause and its arguments come back together from buildRequestFilter, already
                // in placeholder order.
                ItemGroup itemGroup = buildRequestFilter(postion,filterModel);
                String extras[] = new String[itemGroup.getItems().size()];

                cursor = context.getContentResolver().query(DbUris.housekeepingTableUri,null,
                        itemGroup.getName(), (String[]) itemGroup.getItems().toArray(extras),"sort_order");

            }
            else if(postion == 2)
            {
                // delayed
                cursor = context.getContentResolver().query(DbUris.housekeepingTableUri,null,
                        "task_status=? AND (req_status=? OR req_status=? OR req_status=?)",
                        new String[]{"delay","Open","Assigned","Accepted"},"sort_order");

            }
            else if(postion==3)
            {
                cursor = context.getContentResolver().query(DbUris.housekeepingTableUri,null,
                        "task_status=? AND (req_status=? OR req_status=? OR req_status=?)",
                        new String[]{"dis","Open","Assigned",
                                "Accepted"},"sort_order");

            }
            else if(postion==4)
            {
                // rush room
                cursor = context.getContentResolver().query(DbUris.housekeepingTableUri,null,
                        "rush_room_status=?",
                        new String[]{"1"},"sequence");

            }
            else if(postion==5)
            {
                // completed
                ItemGroup itemGroup = buildRequestFilter(postion,filterModel);
                String extras[] = new String[itemGroup.getItems().size()];
                String sortOrder = "sort_order";

                // view type 2 sorts by room id, view type 3 by service area name

                if(filterModel.getViewTypeSelected() == 2)
                {
                    // CAST makes room ids sort numerically, so "9" comes before "10" instead of
                    // after it as text would.
                    sortOrder = "CAST(room_id AS INTEGER)";
                }
                else if(filterModel.getViewTypeSelected() == 3)
                {
                    // Names starting with a digit become integers, and SQLite orders integers
                    // before text, so "12", "101", "A1" sort in that order. Other names compare
                    // case-insensitively.
                    sortOrder = "CASE WHEN service_area_name GLOB '[0-9]*' THEN CAST(service_area_name AS INTEGER) ELSE service_area_name END COLLATE NOCASE ASC";
                }

                cursor = context.getContentResolver().query(DbUris.housekeepingTableUri,null,
                        itemGroup.getName(), (String[]) itemGroup.getItems().toArray(extras),sortOrder);

            }
            else if(postion==6)
            {
                // closed
                cursor = context.getContentResolver().query(DbUris.housekeepingTableUri,null,
                        "req_status=?",
                        new String[]{"Closed"},"sort_order");

            }
            else if(postion==7)
            {
                // Inspection Failed
                cursor = context.getContentResolver().query(DbUris.housekeepingTableUri,null,
                        "req_status=?",
                        new String[]{"ins_failed"},"sort_order");

            }
            else if(postion==8)
            {
                ItemGroup itemGroup = buildRequestFilter(postion,filterModel);
                String extras[] = new String[itemGroup.getItems().size()];

                // Tab 8 lists Accepted rows, narrowed by the saved filter.
                cursor = context.getContentResolver().query(DbUris.housekeepingTableUri,null,
                        itemGroup.getName(), (String[]) itemGroup.getItems().toArray(extras),"sort_order");
            }
        }

        if(cursor !=null)
        {
            if(cursor.getCount() >0)
            {
                // view type 1 groups the requests by staff
                if(filterModel.getViewTypeSelected() == 1)
                {
                    isReqOrStaffView=true;
                }

                cursor.moveToFirst();

                do
                {

                    HKRequestItem item = new HKRequestItem();
                    item.setId(cursor.getString(cursor.getColumnIndexOrThrow("alloc_id")));
                    item.setRequestId(cursor.getString(cursor.getColumnIndexOrThrow("req_id")));
                    item.setStaffId(cursor.getString(cursor.getColumnIndexOrThrow("staff_id")));
                    item.setRoomId(cursor.getString(cursor.getColumnIndexOrThrow("room_id")));
                    item.setServiceAreaName(cursor.getString(cursor.getColumnIndexOrThrow("service_area_name")));
                    item.setSubject(cursor.getString(cursor.getColumnIndexOrThrow("subject")));
                    item.setRequestType(cursor.getString(cursor.getColumnIndexOrThrow("req_type")));
                    item.setRequest(cursor.getString(cursor.getColumnIndexOrThrow("request")));
                    item.setRequestStatus(cursor.getString(cursor.getColumnIndexOrThrow("req_status")));
                    item.setElapsed(cursor.getString(cursor.getColumnIndexOrThrow("elapsed")));
                    item.setRoomType(cursor.getString(cursor.getColumnIndexOrThrow("room_type")));
                    item.setTaskStatus(cursor.getString(cursor.getColumnIndexOrThrow("task_status")));
                    // sequence is stored as an integer and turned back into a string for the
                    // model.
                    item.setSequence(cursor.getInt(cursor.getColumnIndexOrThrow("sequence"))+"");
                    item.setGuestName(cursor.getString(cursor.getColumnIndexOrThrow("guest_name")));
                    item.setGuestVipCode(cursor.getString(cursor.getColumnIndexOrThrow("vip_code")));
                    item.setGuestReservationStatus(cursor.getString(cursor.getColumnIndexOrThrow("resrv_status")));
                    item.setCleaningType(cursor.getString(cursor.getColumnIndexOrThrow("cleaning_type")));
                    item.setCleaningTypeDefinition(cursor.getString(cursor.getColumnIndexOrThrow("cleaning_type_desc")));
                    item.setCleaningTypeLabel(cursor.getString(cursor.getColumnIndexOrThrow("cleaning_type_label")));
                    item.setChatId(cursor.getString(cursor.getColumnIndexOrThrow("chat_id")));
                    item.setInternalChatId(cursor.getString(cursor.getColumnIndexOrThrow("int_chat_id")));
                    item.setAssignedUserId(cursor.getString(cursor.getColumnIndexOrThrow("assgned_user")));
                    item.setCategoryId(cursor.getString(cursor.getColumnIndexOrThrow("cat_id")));
                    item.setCreatedDate(cursor.getString(cursor.getColumnIndexOrThrow("created_date")));
                    item.setServiceStandardTime(cursor.getString(cursor.getColumnIndexOrThrow("ss_time")));
                    item.setMinibarRequestId(cursor.getString(cursor.getColumnIndexOrThrow("minibar_id")));
                    item.setLinenRequestId(cursor.getString(cursor.getColumnIndexOrThrow("linen_count_id")));
                    item.setGuestArrivalDate(cursor.getString(cursor.getColumnIndexOrThrow("guest_arrival")));
                    item.setGuestDepartureDate(cursor.getString(cursor.getColumnIndexOrThrow("guest_dep")));
                    item.setRoomOccupancyStatus(cursor.getString(cursor.getColumnIndexOrThrow("room_occupancy_status")));
                    item.setLogTime(cursor.getString(cursor.getColumnIndexOrThrow("hk_task_log_time")));
                    item.setStatusTime(cursor.getString(cursor.getColumnIndexOrThrow("hk_task_request_time")));
                    item.setRushRoomStatus(cursor.getString(cursor.getColumnIndexOrThrow("rush_room_status")));
                    item.setChildren(cursor.getString(cursor.getColumnIndexOrThrow("children_count")));
                    item.setAdults(cursor.getString(cursor.getColumnIndexOrThrow("adults_count")));
                    item.setPreArrivalGuestArrival(cursor.getString(cursor.getColumnIndexOrThrow("pre_ariv_GUEST_ARRIVAL")));
                    item.setSpentTime(cursor.getString(cursor.getColumnIndexOrThrow("spent_time")));
                    item.setServiceTime(cursor.getString(cursor.getColumnIndexOrThrow("service_time")));

                    // update_time holds the epoch milliseconds written by saveRequests. A value
                    // that isn't a number is logged and no time is set on the item.
                    String apiUpdatedTimeString = cursor.getString(cursor.getColumnIndexOrThrow("update_time"));
                    long apiUpdatedTime = 0L;
                    if(!StringUtils.isEmptyOrNull(apiUpdatedTimeString))
                    {
                        try
                        {
                            apiUpdatedTime = Long.parseLong(apiUpdatedTimeString);
                            item.setApiUpdatedTime(apiUpdatedTime);
                        }
                        catch(Exception e)
                        {
                            AppLog.logException(e);
                        }
                    }

                    // calculate time left
                    item.setTimeLeft(computeTimeLeft(item.getCreatedDate(),item.getServiceStandardTime()));


                    // In the staff view, items reach the result only through the grouping pass
                    // below.
                    if(isReqOrStaffView)
                    {
                        groupByAssignedUser(mapStaffVsItems,item,uniqueStaffList);
                    }
                    else{
                        list.add(item);
                    }


                }
                while (cursor.moveToNext());
            }

            cursor.close();
        }

        String userId = AppPreferences2.getInstance(context).getUserId();

        // Grouping needs at least one non-null assigned user. When every grouped item has a null
        // user, the staff view returns an empty list, because those items went only into the map.
        if(isReqOrStaffView && !uniqueStaffList.isEmpty())
        {
            //get all staff details/properties
            ArrayList<HkStaffItem> staffItems = new ArrayList<HkStaffItem>();

            String[] ids = new String[uniqueStaffList.size()];
            // uniqueStaffList holds one entry per grouped item, so ids can repeat; repeated IN
            // arguments still return each contact row once.
            String[] placeholders = uniqueStaffList.toArray(ids);

            // Contact rows supply the display name and image for each grouped staff id, with one
            // IN placeholder per list entry.
            Cursor staffCur = context.getContentResolver().query(DbUris.CONTACTS, null, "contatcs_id IN " + ChatTextUtils.buildPlaceholders(uniqueStaffList.size()), placeholders, null);
            if(staffCur !=null)
            {
                if(staffCur.getCount() > 0)
                {
                    staffCur.moveToFirst();

                    do
                    {
                        String fname = staffCur.getString(staffCur.getColumnIndexOrThrow("contatcs_first_name"));

                        String staffId = staffCur.getString(staffCur.getColumnIndexOrThrow("contatcs_id"));

                        String lname = staffCur.getString(staffCur.getColumnIndexOrThrow("contatcs_last_name"));

                        String profileImage = staffCur.getString(staffCur.getColumnIndexOrThrow("contatcs_profile_image"));

                        String fullName = "";

                        // The name is first and last joined by a space, or whichever one is
                        // present; with both missing it stays empty.
                        if(!StringUtils.isEmptyOrNull(fname) && !StringUtils.isEmptyOrNull(lname))
                        {
                            fullName = fname+ " "+ lname;
                        }
                        else if(StringUtils.isEmptyOrNull(fname) && !StringUtils.isEmptyOrNull(lname))
                        {
                            fullName=lname;
                        }
                        else if(StringUtils.isEmptyOrNull(lname) && !StringUtils.isEmptyOrNull(fname))
                        {
                            fullName=fname;
                        }

                        // A staff member without a name still heads their requests, under the
                        // label shown for an unnamed user.
                        if(!staffId.equalsIgnoreCase(userId))
                        {
                            // The current user is left out of this list because they are put first
                            // after sorting, named from preferences. A blank name falls back to
                            // the resource label.
                            HkStaffItem item = new HkStaffItem(StringUtils.isEmptyOrNull(fullName.trim()) ? context.getString(R.string.messagebox_user) : fullName,staffId,profileImage);
                            staffItems.add(item);
                        }
                    }
                    while (staffCur.moveToNext());
                }

                staffCur.close();
            }

            // Staff missing from the contacts still head their requests, under the same label.
            for(String staffId : mapStaffVsItems.keySet())
            {
                // A staff id counts as listed when it is null, the current user, or already built
                // from contacts. Null ids therefore never get a header, and their requests are
                // left out of the grouped result.
                boolean listed = staffId == null || staffId.equalsIgnoreCase(userId);
                for(HkStaffItem staffItem : staffItems)
                {
                    listed = listed || staffItem.getStaffId().equals(staffId);
                }
                if(!listed)
                {
                    staffItems.add(new HkStaffItem(context.getString(R.string.messagebox_user),staffId,null));
                }
            }

            // Names compare with String.compareTo, so the order is case-sensitive and uppercase
            // initials sort before lowercase ones.
            Collections.sort(staffItems, (lhs, rhs) -> compareByName(lhs, rhs));


            // The current user's group goes first, named from the preference first and last names
            // and given an empty image.
            if(uniqueStaffList.contains(userId))
            {
                String staffId = AppPreferences2.getInstance(context).getUserId();

                String fullName = AppPreferences2.getInstance(context).getFirstName()+" "+
                        AppPreferences2.getInstance(context).getLastName();

                HkStaffItem item = new HkStaffItem(fullName,staffId,"");
                staffItems.add(0,item);
            }


            // now grouping according to users
            for(HkStaffItem staffItem :staffItems)
            {
                // for assignedOnly == 2 a header row with the task count precedes each staff member's items
                if(assignedOnly==2)
                {
                    // The count is passed through setTimeLeft. The user's own header leaves out
                    // queued allocations, so three rows of which one is queued_allocations show 2,
                    // while other staff headers count all their rows.
                    if(userId.equalsIgnoreCase(staffItem.getStaffId()))
                    {
                        // count my tasks except queued allocations
                        int completedCount = 0;
                        ArrayList<HKRequestItem> itemsList = mapStaffVsItems.get(staffItem.getStaffId());
                        Objects.requireNonNull(itemsList);

                        for(HKRequestItem requestItem : itemsList)
                        {
                            if(!StringUtils.isEmptyOrNull(requestItem.getRequestStatus()) && requestItem.getRequestStatus().equalsIgnoreCase("queued_allocations"))
                            {

                            }
                            else
                            {
                                completedCount++;
                            }
                        }
                        staffItem.setTimeLeft(completedCount);
                    }
                    else{
                        // use all requests
                        int requestItemsCount = mapStaffVsItems.get(staffItem.getStaffId()).size();
                        staffItem.setTimeLeft(requestItemsCount);
                    }


                    // A header is an HKRequestItem flagged as a staff item that carries the staff
                    // entry; its request fields stay unset.
                    HKRequestItem dummyParentItem = new HKRequestItem();
                    dummyParentItem.setStaffItem(true);
                    dummyParentItem.setHkStaffItem(staffItem);
                    list.add(dummyParentItem);
                }

                // Each staff group's items follow its header, when there is one, in cursor order.
                // For assignedOnly other than 2, groups follow each other without headers.
                list.addAll(mapStaffVsItems.get(staffItem.getStaffId()));
            }

        }

        return list;
    }

    /**
     * Builds a selection and its argument list together, appending one IN clause per non-empty
     * filter list in a fixed order: cleaning type, attendant, task status, room type, VIP,
     * reservation status, path, room status. Arguments are appended in that same order, which the
     * placeholders rely on. Tab 5 with task type "Full Clean" and room types A and B gives
     * req_status=? AND cleaning_type IN (one placeholder) AND room_type IN (two placeholders),
     * with arguments Completed, fullcleaning, A, B.
     */
    private ItemGroup buildRequestFilter(int postion,HKFilterModel filterModel)
    {
        ArrayList<String> objects = new ArrayList<>();

        String filter = "";

        // Base status condition per tab; getRequests calls this for tabs 1, 5 and 8.
        if(postion==1)
        {
            filter = "(req_status=? OR req_status=? OR req_status=? OR req_status=?)";
            objects.add("Open");
            objects.add("Assigned");
            objects.add("Accepted");
            objects.add("queued_allocations");
        }
        else if(postion==5)
        {
            filter = "req_status=?";
            objects.add("Completed");
        }
        else if(postion==6)
        {
            filter = "req_status=?";
            objects.add("Closed");
        }
        else if(postion==8)
        {
            filter = "req_status=?";
            objects.add("Accepted");
        }

        // With no model, only the tab's status condition is used.
        if(filterModel == null)
        {
            return new ItemGroup(filter,objects);
        }

        if(!filterModel.getTaskTypeList().isEmpty())
        {
            // filter by task type ==> cleaning_type column

            ArrayList codes = toCleaningTypeCodes(filterModel.getTaskTypeList());

            objects.addAll(codes);

            filter = filter + " AND cleaning_type IN "+ ChatTextUtils.buildPlaceholders(codes.size());

        }

        if(!filterModel.getAttendantList().isEmpty())
        {
            // filter by attendants ==> assgned_user id

            objects.addAll(filterModel.getAttendantList());

            filter = filter + " AND assgned_user IN "+ChatTextUtils.buildPlaceholders(filterModel.getAttendantList().size());
        }

        if(!filterModel.getTaskStatusList().isEmpty())
        {
            // filter by task status
            ArrayList statuses = toDbTaskStatuses(filterModel.getTaskStatusList());

            statuses.remove("Overdue");

            objects.addAll(statuses);

            // The IN clause is added only when the converted list is non-empty. A selection made
            // only of labels that toDbTaskStatuses drops adds neither a condition nor arguments.
            if(!statuses.isEmpty())
            {
                filter = filter + " AND task_status IN "+ ChatTextUtils.buildPlaceholders(statuses.size());
            }

        }

        if(!filterModel.getRoomTypeList().isEmpty())
        {
            // filter by room type
            objects.addAll(filterModel.getRoomTypeList());

            filter = filter + " AND room_type IN "+ChatTextUtils.buildPlaceholders(filterModel.getRoomTypeList().size());

        }

        if(!filterModel.getVipLevelList().isEmpty())
        {
            // filter by vip level ==> vip code
            objects.addAll(filterModel.getVipLevelList());

            filter = filter + " AND vip_code IN "+ChatTextUtils.buildPlaceholders(filterModel.getVipLevelList().size());
        }

        if(!filterModel.getReservationStatusList().isEmpty())
        {
            // filter by reservation status ==> resrv_status
            objects.addAll(filterModel.getReservationStatusList());

            filter = filter + " AND resrv_status IN "+ChatTextUtils.buildPlaceholders(filterModel.getReservationStatusList().size());
        }

        if(!filterModel.getPathIds().isEmpty())
        {
            // filter by pathids  ==> path_id
            objects.addAll(filterModel.getPathIds());

            filter = filter + " AND path_id IN "+ChatTextUtils.buildPlaceholders(filterModel.getPathIds().size());

        }

        if(!filterModel.getRoomStatusList().isEmpty())
        {
            // filter by room status ==> task_room_status
            objects.addAll(filterModel.getRoomStatusList());

            filter = filter + " AND task_room_status IN "+ChatTextUtils.buildPlaceholders(filterModel.getRoomStatusList().size());
        }

        return new ItemGroup(filter,objects);
    }

    /**
     * Reads the filter saved under hk_filter_rooms and returns an AND-joined clause over room
     * columns, with the matching arguments. When nothing is selected it returns an empty clause
     * and an empty list. Example: room types A, B and one path P give room_type IN (two
     * placeholders) AND path_id IN (one placeholder), with arguments A, B, P.
     */
    private ItemGroup buildRoomFilter()
    {
        ArrayList<String> objects = new ArrayList<>();

        String hkFilterString = AppPreferences.getInstance(context).getStringPreference("hk_filter_rooms",context);
        HKFilterModel filterModel = new Gson().fromJson(hkFilterString,HKFilterModel.class);

        if(filterModel == null)
        {
            filterModel = new HKFilterModel();
        }

        ArrayList<String> filterList = new ArrayList();

        if(!filterModel.getRoomTypeList().isEmpty())
        {
            // filter by room type ==> room_type

            filterList.add("room_type IN "+ ChatTextUtils.buildPlaceholders(filterModel.getRoomTypeList().size()));
            objects.addAll(filterModel.getRoomTypeList());
        }

        if(!filterModel.getReservationStatusList().isEmpty())
        {
            // filter by room reserv status ==> room_reservation_status

            filterList.add("room_reservation_status IN "+ ChatTextUtils.buildPlaceholders(filterModel.getReservationStatusList().size()));
            objects.addAll(filterModel.getReservationStatusList());
        }

        if(!filterModel.getPathIds().isEmpty())
        {
            // filter by path id ==> path_id

            filterList.add("path_id IN "+ ChatTextUtils.buildPlaceholders(filterModel.getPathIds().size()));
            objects.addAll(filterModel.getPathIds());
        }

        // Here the room status list filters room_status_definition, whereas buildRequestFilter
        // applies the same list to task_room_status.
        if(!filterModel.getRoomStatusList().isEmpty())
        {
            // filter by room status definition ==> room_status_definition

            filterList.add("room_status_definition IN "+ ChatTextUtils.buildPlaceholders(filterModel.getRoomStatusList().size()));
            objects.addAll(filterModel.getRoomStatusList());
        }

        String whereClause = "";

        if(!filterList.isEmpty())
        {
            String[] filterArray = new String[filterList.size()];
            whereClause = TextUtils.join(" AND ",filterList.toArray(filterArray));
        }

        return new ItemGroup(whereClause,objects);
    }

    /**
     * Tab "inspect" limits queries to Completed requests. Every other tab gives a null selection
     * and null arguments, so the query spans all request rows. tabType must not be null.
     */
    private QueryBuilder buildInspectSelection(String tabType)
    {
        ArrayList<String> values = new ArrayList<>();

        String selection = null;

        if(tabType.equals("inspect"))
        {
            values.add("Completed");

            selection = "req_status=?";
        }
        else
        {
            values = null;
        }

        String[] selectionArgs = null;

        if(values !=null)
        {
            selectionArgs = values.toArray(new String[]{});
        }

        // Only the selection and its arguments are filled; callers read them from the builder's
        // fields.
        return new QueryBuilder(null,selection,null,selectionArgs);
    }

    /**
     * Appends the item to its assigned user's list in the map, creating the list the first time
     * that user is seen; HashMap accepts a null user id as a key. The id is also appended to
     * uniqueStaffList for every item with a non-null user, so the list repeats ids, one entry per
     * item.
     */
    private void groupByAssignedUser(HashMap<String,ArrayList<HKRequestItem>> map,HKRequestItem item,ArrayList<String> uniqueStaffList)
    {
        if(map.containsKey(item.getAssignedUserId()))
        {
            ArrayList<HKRequestItem> items = map.get(item.getAssignedUserId());
            Objects.requireNonNull(items);
            items.add(item);

            map.put(item.getAssignedUserId(),items);
        }
        else{
            ArrayList<HKRequestItem> items = new ArrayList<>();
            items.add(item);

            map.put(item.getAssignedUserId(),items);
        }

        if(item.getAssignedUserId() != null)
        {
            uniqueStaffList.add(item.getAssignedUserId());
        }
    }

    /**
     * Returns the service-standard minutes minus the minutes elapsed since the request was posted.
     * With a standard of 30, a post time 20 minutes ago gives 10 and one 45 minutes ago gives -15,
     * so overdue tasks go negative. A post time that fails to parse gives 0, and a non-numeric
     * standard counts as 0 minutes.
     */
    private int computeTimeLeft(String postTime,String timeInMins)
    {
        int timeLeft = 0;

        int mins = 0;
        try {
            mins = Integer.parseInt(timeInMins);
        }catch (Exception e)
        {
            AppLog.logException(e);
        }

        long currentTimeMillis = System.currentTimeMillis();
        // Both times are truncated to whole minutes before subtracting.
        long time = currentTimeMillis / 1000 / 60;


        // The pattern must match the text DateTimeUtils.utcToLocalDisplay returns; otherwise
        // parsing fails and the result is 0. The AM/PM marker is read in the device locale.
        SimpleDateFormat formatter = new SimpleDateFormat("dd-MM-yy hh:mm a",Locale.getDefault());
        Date date = null;

        try {

            String displayTime = DateTimeUtils.utcToLocalDisplay(postTime);
            date = formatter.parse(displayTime);
        } catch (Exception e) {

            AppLog.logException(e);

        }

        if(date !=null)
        {
            long servedTime = date.getTime();
            long requestTime = servedTime / 1000 / 60;

            int spentTime = (int)(time - requestTime);
            int leftTime = mins - spentTime;

            timeLeft = leftTime;
        }


        return timeLeft;
    }

    /**
     * Plain case-sensitive String.compareTo on names, used to order the staff headers.
     */
    private static int compareByName(HkStaffItem leaveItem1, HkStaffItem leaveItem2)
    {

        return leaveItem1.getName().compareTo(leaveItem2.getName());
    }

    /**
     * Distinct non-empty assigned user ids of the tab's requests; getContactOptions turns them
     * into attendant options.
     */
    private ArrayList getAssignedUserIds(String tabType)
    {
        ArrayList<String> assignedUserList = new ArrayList<>();

        QueryBuilder queryBuilder = buildInspectSelection(tabType);

        Cursor cursor = context.getContentResolver().query(DbUris.housekeepingTableUri,new String[]{"DISTINCT assgned_user"},
                queryBuilder.selection,queryBuilder.selectionArgs,null);

        if(cursor !=null)
        {
            if(cursor.getCount() > 0)
            {
                cursor.moveToFirst();

                do
                {
                    String assignedUserId = cursor.getString(cursor.getColumnIndexOrThrow("assgned_user"));

                    if(!StringUtils.isEmptyOrNull(assignedUserId))
                    {
                        assignedUserList.add(assignedUserId);
                    }
                }
                while (cursor.moveToNext());
            }

            cursor.close();
        }

        return assignedUserList;
    }

    /**
     * Builds attendant filter options from contacts whose ids appear among the tab's assigned
     * users, leaving out the current user. The current user is appended last, named from
     * preferences, when they hold tasks too. Selection compares ids against selectedList, the same
     * ids buildRequestFilter binds to assgned_user.
     */
    public ArrayList getContactOptions(List selectedList,String tabType)
    {
        ArrayList list = new ArrayList();

        ArrayList<String> assignedUserList = getAssignedUserIds(tabType);

        String[] placeholders = new String[assignedUserList.size()];
        String[] nameArgs = assignedUserList.toArray(placeholders);

        // The projection reads only id and names. An assigned user with no contact row gets no
        // option, except the current user, who is added below.
        Cursor cursor = context.getContentResolver().query(DbUris.CONTACTS,
                new String[]{"contatcs_id", "contatcs_first_name","contatcs_last_name"},
                "contatcs_id IN "+ChatTextUtils.buildPlaceholders(assignedUserList.size()),nameArgs,null);

        if(cursor !=null)
        {
            if(cursor.getCount() > 0)
            {
                cursor.moveToFirst();

                do
                {
                    String contactId = cursor.getString(cursor.getColumnIndexOrThrow("contatcs_id"));

                    String fullName = cursor.getString(cursor.getColumnIndexOrThrow("contatcs_first_name"))
                            +" "+ cursor.getString(cursor.getColumnIndexOrThrow("contatcs_last_name"));

                    HousekeepingItem statusItem = new HousekeepingItem(1,fullName, selectedList.contains(contactId),contactId);

                    if(!contactId.equalsIgnoreCase(AppPreferences2.getInstance(context).getUserId()))
                    {
                        list.add(statusItem);
                    }

                }
                while (cursor.moveToNext());
            }

            cursor.close();
        }

        String userId = AppPreferences2.getInstance(context).getUserId();

        // The user's own entry depends on holding tasks in this tab, not on a contact row
        // existing.
        if(assignedUserList.contains(userId))
        {
            // add your name to the list
            String fullName = AppPreferences2.getInstance(context).getFirstName()+" "+AppPreferences2.getInstance(context).getLastName();

            HousekeepingItem statusItem = new HousekeepingItem(1,fullName,selectedList.contains(userId),userId);

            list.add(statusItem);
        }

        return list;
    }


    /*--------------------------------------------------------------------------------------
     *
     *                                   Save To DB
     *
     * ------------------------------------------------------------------------------------*/


    public int hasHkTaskData()
    {
        // Returns 1 when any self category tagged HK has dummy_three "1", else 0; the LIMIT in the
        // sort argument stops at the first match.
        int hasData = 0;
        String selection = "dummy_one=? AND dummy_three=?";
        Cursor cursor = context.getContentResolver().query(DbUris.selfCategoriesUri, null, selection,
                new String[]{"HK",
                        "1"}, "_id ASC LIMIT 1");
        if(cursor != null)
        {
            if(cursor.getCount() > 0)
            {
                hasData = 1;
            }
            cursor.close();
        }
        return hasData;
    }

    /**
     * Same check for categories not tagged HK. A null dummy_one doesn't satisfy != in SQL, so such
     * rows don't count.
     */
    public int hasNonHkTaskData()
    {
        int hasData = 0;
        String selection = "dummy_one!=? AND dummy_three=?";
        Cursor cursor = context.getContentResolver().query(DbUris.selfCategoriesUri, null, selection,
                new String[]{"HK",
                        "1"}, "_id ASC LIMIT 1");

        if(cursor != null)
        {
            if(cursor.getCount() > 0)
            {
                hasData = 1;
            }
            cursor.close();
        }
        return hasData;
    }

    /**
     * Pickup and Inspected statuses replace every non-BACKLOG row for the room with one row in
     * that category. If the room is also in BACKLOG, that row is then replaced too, keeping the
     * BACKLOG category.
     */
    public void saveRoomStatus(RoomStatusEvent event)
    {
        // The values are built once and used for both inserts; only room_category differs between
        // them.
        ContentValues values = toRoomValues(event);

        String category = null;

        // Statuses other than Pickup and Inspected, compared case-insensitively, leave category
        // null and go straight to the backlog step. A "Dirty" event for a room that isn't in
        // BACKLOG therefore writes nothing.
        if(event.getRoomStatus().equalsIgnoreCase("Pickup"))
        {
            category = "PICKUP";
        }
        else if(event.getRoomStatus().equalsIgnoreCase("Inspected"))
        {
            category = "INSPECTED";
        }

        // if pickup room status , remove prev status irrespective of its record
        // if inspected room status , remove prev status irrespective of its record

        if(category !=null)
        {
            // The delete spares the BACKLOG row so the step below can still find and refresh it.
            context.getContentResolver().delete(DbUris.ROOMS,"room_category!=? AND room_id=?",
                    new String[]{"BACKLOG", event.getServiceAreaId()});

            values.put("room_category",category);
            context.getContentResolver().insert(DbUris.ROOMS,values);
        }


        // for all other room status :  check if room is present in backlog ,
        // if yes --> then delete that room
        // then update the room in backlog

        Cursor cursor = context.getContentResolver().query(DbUris.ROOMS,null,"room_category=? AND room_id=?",
                new String[]{"BACKLOG", event.getServiceAreaId()},null);

        if(cursor !=null)
        {
            if(cursor.getCount() > 0)
            {
                // The reinserted backlog row keeps its BACKLOG category.
                context.getContentResolver().delete(DbUris.ROOMS,"room_category=? AND room_id=?",
                        new String[]{"BACKLOG", event.getServiceAreaId()});

                values.put("room_category","BACKLOG");
                context.getContentResolver().insert(DbUris.ROOMS,values);
            }
        }

        // The cursor stays open through the delete and insert and is closed last.
        if(cursor !=null)
        {
            cursor.close();
        }
    }

    /**
     * Flattens every path's rooms into rows of the given category, copying path id and name from
     * the path, then deletes that category's rows and bulk inserts the new ones. A null list
     * returns without touching the table, while an empty list clears the category. Each path's
     * room list must be non-null.
     */
    public void saveRoomsFromPaths(String category,List<PathItem> paths)
    {
        if(paths == null)
        {
            return;
        }

        List<ContentValues> rowsList = new ArrayList<>();

        for(PathItem path: paths)
        {
            // save the rooms data to db

            List<RoomsItem> roomList =  path.getRooms();

            for(RoomsItem roomObj : roomList)
            {
                ContentValues values = new ContentValues();
                values.put("room_category", category);
                values.put("path_id",path.getPathId());
                values.put("path_name",path.getPathName());
                values.put("room_id", roomObj.getId());
                values.put("room_name", roomObj.getName());
                values.put("room_sequence", roomObj.getSequence());
                values.put("room_type", roomObj.getRoomType());
                values.put("room_status", roomObj.getRoomStatus());
                values.put("room_status_definition", roomObj.getRoomStatusDefinition());
                values.put("room_type_name", roomObj.getRoomTypeName());
                values.put("room_occupancy", roomObj.getOccupancy());
                values.put("room_vip_status",roomObj.getVipStatus());
                values.put("room_ins_gap",roomObj.getInspectionGap());
                values.put("room_occupancy_status",roomObj.getRoomOccupancyStatus());
                values.put("room_reservation_status",roomObj.getReservationStatus());
                values.put("reason_code",roomObj.getReasonCode());
                values.put("return_status",roomObj.getReturnStatusCode());
                values.put("description",roomObj.getDescription());
                values.put("remarks",roomObj.getRemarks());
                values.put("from_data",roomObj.getFromDate());
                values.put("to_date",roomObj.getToDate());
                values.put("completed_date",roomObj.getCompletedDate());
                values.put("progress_status",roomObj.getProgressStatus());
                values.put("last_cleaned", roomObj.getLastCleanedTime());

                rowsList.add(values);
            }

        }

        // All rows are built before the delete, so an exception while building leaves the stored
        // rooms untouched.
        ContentValues[] contentValArray = new ContentValues[rowsList.size()];
        rowsList.toArray(contentValArray);

        // replace all rooms of this category

        context.getContentResolver().delete(DbUris.ROOMS,"room_category=?",new String[]{category});

        context.getContentResolver().bulkInsert(DbUris.ROOMS,contentValArray);
    }

    /**
     * Same replacement as saveRoomsFromPaths, but path id and name come from each room item. A
     * null list returns without changes and an empty list clears the category.
     */
    public void saveRooms(String category,List<RoomsItem> roomsItems)
    {
        if(roomsItems == null)
        {
            return;
        }

        List<ContentValues> rowsList = new ArrayList<>();

        // save the rooms data to db

        for(RoomsItem roomObj : roomsItems)
        {
            ContentValues values = new ContentValues();
            values.put("room_category", category);
            values.put("path_id",roomObj.getPathId());
            values.put("path_name",roomObj.getPathName());
            values.put("room_id", roomObj.getId());
            values.put("room_name", roomObj.getName());
            values.put("room_sequence", roomObj.getSequence());
            values.put("room_type", roomObj.getRoomType());
            values.put("room_status", roomObj.getRoomStatus());
            values.put("room_status_definition", roomObj.getRoomStatusDefinition());
            values.put("room_type_name", roomObj.getRoomTypeName());
            values.put("room_occupancy", roomObj.getOccupancy());
            values.put("room_vip_status",roomObj.getVipStatus());
            values.put("room_ins_gap",roomObj.getInspectionGap());
            values.put("room_occupancy_status",roomObj.getRoomOccupancyStatus());
            values.put("room_reservation_status",roomObj.getReservationStatus());
            values.put("reason_code",roomObj.getReasonCode());
            values.put("return_status",roomObj.getReturnStatusCode());
            values.put("description",roomObj.getDescription());
            values.put("remarks",roomObj.getRemarks());
            values.put("from_data",roomObj.getFromDate());
            values.put("to_date",roomObj.getToDate());
            values.put("completed_date",roomObj.getCompletedDate());
            values.put("progress_status",roomObj.getProgressStatus());
            values.put("last_cleaned", roomObj.getLastCleanedTime());

            rowsList.add(values);
        }

        ContentValues[] contentValArray = new ContentValues[rowsList.size()];
        rowsList.toArray(contentValArray);

        // replace all rooms of this category

        context.getContentResolver().delete(DbUris.ROOMS,"room_category=?",new String[]{category});

        context.getContentResolver().bulkInsert(DbUris.ROOMS,contentValArray);
    }

    /**
     * Deletes the checklist rows of one group type for the given request ids. The type is the
     * first argument and the ids follow, matching type=? before the IN placeholders. The context
     * parameter shadows the static field.
     */
    private void deleteChecklistRows(Context context,ArrayList ids, String type)
    {
        ArrayList<String> where = new ArrayList<>();
        where.add(type);
        where.addAll(ids);

        String[] clause = new String[where.size()];
        clause = where.toArray(clause);

        context.getContentResolver().delete(DbUris.CHECKLISTS, "type=? AND req_id IN "+ChatTextUtils.buildPlaceholders(ids.size()), clause);
    }


    /**
     * Returns which of the given request ids already have checklist rows of that type. The GROUP
     * BY suffix closes the provider's bracket as in getPathItems and yields one row per request
     * id. An empty id list returns an empty list without a query.
     */
    private ArrayList queryRequestIdsWithChecklist(Context context, ArrayList ids, String type)
    {
        ArrayList reqIds = new ArrayList();

        if( !ids.isEmpty())
        {
            ArrayList<String> where = new ArrayList<>();
            where.add(type);
            where.addAll(ids);

            String[] clause = new String[where.size()];
            clause = where.toArray(clause);

            Cursor cur = context.getContentResolver().query(DbUris.CHECKLISTS, new String[]{"req_id"},
                    "type=? AND req_id IN " + ChatTextUtils.buildPlaceholders(ids.size()) + " ) GROUP BY (req_id", clause, null);

            if(cur !=null)
            {
                if(cur.getCount() > 0)
                {
                    cur.moveToFirst();

                    do
                    {
                        // Index 0 is req_id, the only projected column.
                        reqIds.add(cur.getString(0));

                    }
                    while (cur.moveToNext());
                }
                cur.close();
            }
        }

        return reqIds;
    }

    /**
     * Stores a fetched page of requests for a screen in three steps. First the rows the screen
     * owns, by status and by user when viewType is 1, are deleted, so requests the server no
     * longer returns disappear. Then rows with any incoming req_id are deleted, so a request that
     * changed status isn't kept twice. Finally the new rows are bulk inserted, and checklist rows
     * are reconciled per request and group.
     */
    public void saveRequests(int screen,int viewType,List<HKRequestItem> requests)
    {
        List<ContentValues> rowsList = new ArrayList<>();

        ArrayList<String> requestIds = new ArrayList<>();

        // request ids sorted by checklist group and completion
        ArrayList<String> delClRequestIds=new ArrayList<>();
        ArrayList<String> delOpsRequestIds =new ArrayList<>();
        ArrayList<String> insClRequestIds =new ArrayList<>();
        ArrayList<String> insOpsRequestIds =new ArrayList<>();

        for (HKRequestItem item : requests)
        {
            ContentValues values = new ContentValues();

            requestIds.add(item.getRequestId());

            values.put("alloc_id", item.getId());
            values.put("req_id", item.getRequestId());
            values.put("staff_id", item.getStaffId());
            values.put("room_id", item.getRoomId());
            values.put("service_area_name", item.getServiceAreaName());
            values.put("subject", item.getSubject());
            values.put("req_type", item.getRequestType());
            values.put("request", item.getRequest());
            values.put("created_date", item.getCreatedDate());
            values.put("created_user_id", item.getCreatedUserId());
            values.put("loc_id", item.getCompanyLocationId());

            // Screen 718 stores every request as ins_failed, whatever status the item carries,
            // which is what getInspectionFailedRooms and tab 7 query. sort_order is still computed
            // from the item's own status.
            if(screen == 718)
            {
                values.put("req_status", "ins_failed");
            }
            else
            {
                values.put("req_status", item.getRequestStatus());
            }

            values.put("loc_name", item.getLocationname());
            values.put("elapsed", item.getElapsed());
            values.put("cat_name", item.getCategory());
            values.put("room_type", item.getRoomType());
            values.put("task_status", item.getTaskStatus());
            // sequence must be an integer string; parseInt throws otherwise, before anything is
            // written.
            values.put("sequence", Integer.parseInt(item.getSequence()));
            values.put("ss_id", item.getServiceStandardId());
            values.put("guest_name", item.getGuestName());
            values.put("vip_code", item.getGuestVipCode());
            values.put("resrv_status", item.getGuestReservationStatus());
            values.put("cleaning_type", item.getCleaningType());
            values.put("cleaning_type_desc", item.getCleaningTypeDefinition());
            values.put("cleaning_type_label", item.getCleaningTypeLabel());
            values.put("last_chat_time", item.getLastChatTime());
            values.put("allocated_time", item.getAllocatedDate());
            values.put("cat_id", item.getCategoryId());
            values.put("company_id", item.getCompanyId());
            values.put("chat_id", item.getChatId());
            values.put("int_chat_id", item.getInternalChatId());
            values.put("assgned_user", item.getAssignedUserId());
            values.put("created_user_group", item.getCreatedUsergroupId());
            values.put("ss_time", item.getServiceStandardTime());
            values.put("minibar_id", item.getMinibarRequestId());
            values.put("linen_count_id", item.getLinenRequestId());
            values.put("guest_arrival", item.getGuestArrivalDate());
            values.put("guest_dep", item.getGuestDepartureDate());
            values.put("sort_order",getSortOrder(item.getRequestStatus(),item.getTaskStatus()));
            values.put("pre_ariv_guest_name", item.getPreArrivalGuestName());
            values.put("pre_ariv_special_request", item.getPreArrivalSpecialRequest());
            values.put("pre_ariv_GUEST_ARRIVAL", item.getPreArrivalGuestArrival());
            values.put("path_id", item.getPathId());
            values.put("path_name", item.getPathName());
            values.put("room_occupancy_status", item.getRoomOccupancyStatus());
            values.put("task_room_status", item.getRoomStatus());
            values.put("hk_task_log_time", item.getLogTime());
            values.put("hk_task_request_time", item.getStatusTime());
            values.put("rush_room_status", item.getRushRoomStatus());
            values.put("children_count",item.getChildren());
            values.put("adults_count",item.getAdults());
            values.put("spent_time", item.getSpentTime());
            // update_time records the local save time in epoch milliseconds, which getRequests
            // reads back.
            values.put("update_time", System.currentTimeMillis());
            values.put("service_time", item.getServiceTime());
            values.put("country_name",item.getGuestCountry());
            values.put("country_code", item.getGuestCountryCode());

            rowsList.add(values);

            // sort checklist request ids by group and completion
            if(!StringUtils.isEmptyOrNull(item.isCheckList()) && item.isCheckList().equalsIgnoreCase("1"))
            {
                // In each group, a request goes into the delete list when any of its checklists
                // has status "1", and into the insert list when any has another status, so one
                // request can be in both. Checklists with other group ids are ignored.
                List<Checklist> actual = item.getChecklists();

                for (Checklist cl : actual)
                {
                    if (cl.getChecklistUserGroupId().equalsIgnoreCase("1"))
                    {
                        if (cl.getStatus().equalsIgnoreCase("1"))
                        {
                            delClRequestIds.add(item.getRequestId());
                        }
                        else {
                            insClRequestIds.add(item.getRequestId());
                        }
                    }
                    else if (cl.getChecklistUserGroupId().equalsIgnoreCase("2"))
                    {
                        if (cl.getStatus().equalsIgnoreCase("1"))
                        {
                            delOpsRequestIds.add(item.getRequestId());
                        }
                        else {
                            insOpsRequestIds.add(item.getRequestId());
                        }
                    }
                }
            }
        }

        ContentValues[] contentValArray = new ContentValues[rowsList.size()];
        rowsList.toArray(contentValArray);

        // start of deletion and re-insertion

        String[] args1;

        ArrayList<String> listArgs = new ArrayList<>();
        String selection = "";

        // the screen code selects which stored rows are replaced
        if(screen == 726)
        {
            // Screen codes map to stored rows: 726 Completed, 703 Closed, 718 ins_failed, 725
            // Assigned or Accepted, 701 Accepted, 721 rush flag "1". Any other code leaves the
            // selection empty.
            listArgs.add("Completed");
            selection = "req_status=?";

        }
        else if(screen == 703)
        {
            listArgs.add("Closed");
            selection = "req_status=?";

        }
        else if(screen == 718)
        {
            listArgs.add("ins_failed");
            selection = "req_status=?";
        }
        else if(screen == 725)
        {
            listArgs.add("Assigned");
            listArgs.add("Accepted");
            selection = "req_status=? OR req_status=?";
        }
        else if(screen == 701)
        {
            listArgs.add("Accepted");
            selection = "req_status=?";
        }
        else if(screen == 721)
        {
            listArgs.add("1");
            selection = "rush_room_status=?";
        }

        // viewType 1 narrows the delete to the current user's rows, so other users' stored
        // requests with that status survive. When the screen adds no condition, only the user is
        // matched.
        if(viewType == 1)
        {
            // delete all records of current assgned user

            String userId = AppPreferences2.getInstance(context).getUserId();

            if(!selection.isEmpty())
            {
                selection = selection + " AND assgned_user=?";
                listArgs.add(userId);

            }
            else{
                listArgs = new ArrayList<>();
                listArgs.add(userId);
                selection = "assgned_user=?";
            }
        }

        args1 = new String[listArgs.size()];
        args1 = listArgs.toArray(args1);


        // delete records with same req_status & assigned user
        context.getContentResolver().delete(DbUris.housekeepingTableUri,selection,args1);
        String reqPlaceholders[]=new String[requestIds.size()];
        reqPlaceholders=requestIds.toArray(reqPlaceholders);

        // Incoming ids are deleted across all statuses before the insert, so older copies of these
        // requests under another status don't remain.
        context.getContentResolver().delete(DbUris.housekeepingTableUri,"req_id IN "+ ChatTextUtils.buildPlaceholders(requestIds.size()),reqPlaceholders);
        context.getContentResolver().bulkInsert(DbUris.housekeepingTableUri,contentValArray);
        //Checklist Handling

        if(!delClRequestIds.isEmpty())
        {
            // Groups with any completed checklist are cleared first, so the insert pass below
            // rewrites them from the incoming data.
            deleteChecklistRows(context,delClRequestIds, "1");
        }
        if(!delOpsRequestIds.isEmpty())
        {
            deleteChecklistRows(context,delOpsRequestIds,"2");
        }

        //Check if request ids already exist
        ArrayList reqIds = queryRequestIdsWithChecklist(context,insClRequestIds,"1");
        // Queried after the deletes, so a group that was just cleared is absent here and gets
        // fully re-inserted. Example: request R has group-1 checklists A with status 1 and B with
        // 0. R is in both lists, its group-1 rows are deleted, the query then misses R, and both A
        // and B are inserted anew.
        ArrayList reqIds1 = queryRequestIdsWithChecklist(context,insOpsRequestIds,"2");

        ArrayList<String> ids=new ArrayList<>();
        List<ContentValues>listChecklist=new ArrayList<>();
        for (HKRequestItem item : requests)
        {
            if (!StringUtils.isEmptyOrNull(item.isCheckList()) && item.isCheckList().equalsIgnoreCase("1"))
            {
                List<Checklist> actual = item.getChecklists();

                for (Checklist cl : actual)
                {
                    if (cl.getChecklistUserGroupId().equalsIgnoreCase("1"))
                    {
                        // Rows are inserted only for requests with no stored rows in this group,
                        // so existing rows aren't duplicated.
                        if(!reqIds.contains(item.getRequestId()))
                        {
                            ContentValues cv = new ContentValues();
                            cv.put("type", cl.getChecklistUserGroupId());
                            cv.put("chatid", item.getInternalChatId());
                            cv.put("req_id", item.getRequestId());
                            cv.put("checklist_id", cl.getId());
                            cv.put("complete_status", cl.getStatus());

                            listChecklist.add(cv);
                        }
                    }
                    else if (cl.getChecklistUserGroupId().equalsIgnoreCase("2"))
                    {
                        if(!reqIds1.contains(item.getRequestId()))
                        {
                            ContentValues cv = new ContentValues();
                            cv.put("type", cl.getChecklistUserGroupId());
                            cv.put("chatid", item.getInternalChatId());
                            cv.put("req_id", item.getRequestId());
                            cv.put("checklist_id", cl.getId());
                            cv.put("complete_status", cl.getStatus());

                            listChecklist.add(cv);
                        }
                    }

                    // Every incoming checklist with status "0" is reset to incomplete in storage.
                    // This also covers groups whose rows were kept rather than reinserted.
                    if(cl.getStatus().equalsIgnoreCase("0"))
                    {
                        ids.add(cl.getId());
                    }

                }
            }
        }
        if(!ids.isEmpty())
        {
            String args[]=new String[ids.size()];
            ids.toArray(args);

            ContentValues value=new ContentValues();
            value.put("complete_status","0");
            context.getContentResolver().update(DbUris.CHECKLISTS,value,"checklist_id IN "+ChatTextUtils.buildPlaceholders(ids.size()),args);
        }
        if(!listChecklist.isEmpty())
        {
            ContentValues[] contentValArray3 = new ContentValues[listChecklist.size()];
            listChecklist.toArray(contentValArray3);

            context.getContentResolver().bulkInsert(DbUris.CHECKLISTS, contentValArray3);
        }

    }

    /**
     * Parses each JSON request with parseRequest; entries that aren't objects are logged and
     * skipped. A single request is first tried as an in-place update. When that update matches no
     * row, and always when there are several requests, rows with the parsed ids are deleted and
     * all parsed rows bulk inserted.
     */
    public void upsertRequests(JSONArray requests)
    {
        List<ContentValues> rowsList = new ArrayList<>();

        ArrayList<String> requestIds = new ArrayList<>();

        for(int x=0;x <requests.length();x++)
        {
            try {
                JSONObject object = requests.getJSONObject(x);

                RequestRecord requestRecord = parseRequest(object);

                rowsList.add(requestRecord.getValues());
                requestIds.add(requestRecord.getRequestId());
            }
            catch (JSONException e)
            {
                AppLog.logException(e);
            }

        }

        ContentValues[] contentValArray = new ContentValues[rowsList.size()];
        rowsList.toArray(contentValArray);

        String[] args = new String[requestIds.size()];
        args = requestIds.toArray(args);

        int updatedRows = 0;

        // With no request parsed, the update is skipped and the delete and insert run with empty
        // lists.
        if(requestIds.size() == 1 && !rowsList.isEmpty())
        {
            ContentValues values = rowsList.get(0);

            // An update by req_id rewrites only the columns parseRequest set, so optional columns
            // absent from the JSON keep their stored values; the delete-and-insert path clears
            // them instead.
            updatedRows = context.getContentResolver().update(DbUris.housekeepingTableUri,values,"req_id =? ",new String[]{requestIds.get(0)});
        }

        if(updatedRows == 0)
        {
            context.getContentResolver().delete(DbUris.housekeepingTableUri,"req_id IN "+ChatTextUtils.buildPlaceholders(requestIds.size()),args);

            context.getContentResolver().bulkInsert(DbUris.housekeepingTableUri,contentValArray);
        }
    }

    /**
     * Each key in requestKeys names an array inside requestData, and every request in those arrays
     * replaces its stored rows. Entries with task status "deleted" are left out of the insert but
     * their ids still go to the delete, so those requests end up removed. Any JSON error, such as
     * a key missing from requestData, aborts before anything is written.
     */
    public void saveRequestsByKey(JSONArray requestKeys,JSONObject requestData)
    {
        List<ContentValues> rowsList = new ArrayList<>();

        ArrayList<String> requestIds = new ArrayList<>();

        try
        {
            for(int i=0;i <requestKeys.length();i++)
            {
                JSONArray requests = requestData.getJSONArray(requestKeys.getString(i));

                for(int x=0;x <requests.length();x++)
                {
                    JSONObject object = requests.getJSONObject(x);

                    RequestRecord record = parseRequest(object);
                    ContentValues values = record.getValues();
                    // if deleted then remove it from the list ...else add it
                    if(values.get("task_status") !=null && values.get("task_status").equals("deleted"))
                    {
                        //dont do anything ....
                    }
                    else{
                        rowsList.add(record.getValues());
                    }

                    // Collected for every entry, deleted ones included.
                    requestIds.add(record.getRequestId());
                }
            }



            ContentValues[] contentValArray = new ContentValues[rowsList.size()];
            rowsList.toArray(contentValArray);

            String[] args = new String[requestIds.size()];
            args = requestIds.toArray(args);

            context.getContentResolver().delete(DbUris.housekeepingTableUri,"req_id IN "+ ChatTextUtils.buildPlaceholders(requestIds.size()),args);

            context.getContentResolver().bulkInsert(DbUris.housekeepingTableUri,contentValArray);
        }
        catch (JSONException e)
        {
            AppLog.logException(e);
        }

    }

    /**
     * Deletes the rows of every request listed under the given keys, matching on requestid. A JSON
     * error at any point aborts before the delete runs, so nothing is removed.
     */
    public void deleteRequests(JSONArray requestKeys,JSONObject requestData)
    {
        ArrayList<String> requestIds = new ArrayList<>();

        try
        {
            for(int i=0;i <requestKeys.length();i++)
            {
                JSONArray requests = requestData.getJSONArray(requestKeys.getString(i));

                for(int x=0;x <requests.length();x++)
                {
                    JSONObject object = requests.getJSONObject(x);

                    requestIds.add(object.getString("requestid"));
                }
            }

            String[] args = new String[requestIds.size()];
            args = requestIds.toArray(args);

            context.getContentResolver().delete(DbUris.housekeepingTableUri,"req_id IN "+ ChatTextUtils.buildPlaceholders(requestIds.size()),args);

        }
        catch (JSONException e)
        {
            AppLog.logException(e);
        }

    }

    /**
     * Pairs a parsed row with its request id, so callers can build both the insert array and the
     * IN argument list from one parse.
     */
    class RequestRecord
    {
        ContentValues values;
        String requestId;

        public RequestRecord(ContentValues values,String requestId)
        {
            this.values = values;
            this.requestId = requestId;
        }

        public ContentValues getValues() {
            return values;
        }

        public String getRequestId() {
            return requestId;
        }
    }

    /**
     * Maps one server request object to table columns. Keys read with getString alone are
     * required: the first missing one throws, is logged, and stops parsing, leaving the values
     * collected so far. If requestid itself is missing, the request id stays empty. Keys guarded
     * by has() are optional, and when absent their column is not put, except staff_id and
     * cleaning_type_desc, which are set to empty.
     */
    private RequestRecord parseRequest(JSONObject object)
    {
        ContentValues values = new ContentValues();

        String requestId = "";

        try
        {
            requestId = object.getString("requestid");

            values.put("alloc_id",object.getString("allocationId"));
            values.put("req_id",requestId);
            if(object.has("staffId"))
                values.put("staff_id",object.getString("staffId"));
            else
                values.put("staff_id","");
            values.put("room_id",object.getString("serviceareaid"));
            values.put("service_area_name",object.getString("servicearea"));
            values.put("subject",object.getString("subject"));
            values.put("req_type",object.getString("requesttype"));
            values.put("request",object.getString("request"));
            values.put("created_date",object.getString("createddate"));
            values.put("created_user_id",object.getString("userid"));
            values.put("loc_id",object.getString("companylocationid"));
            values.put("req_status",object.getString("status"));
            values.put("loc_name",object.getString("locationname"));
            // elapsed is always stored empty from this source.
            values.put("elapsed","");
            values.put("cat_name",object.getString("categoryname"));
            values.put("room_type",object.getString("roomType"));
            values.put("task_status", object.getString("taskStatus"));
            // sequence is stored as the JSON string here, while saveRequests stores it as an int.
            values.put("sequence",object.getString("sequence"));
            values.put("ss_id",object.getString("servicestandardid"));
            values.put("guest_name",object.getString("guestName"));
            values.put("vip_code",object.getString("guestVipCode"));
            values.put("resrv_status",object.getString("guestReservationStatus"));
            values.put("cleaning_type",object.getString("cleaningType"));
            if(object.has("cleaningTypeDefinition"))
                values.put("cleaning_type_desc",object.getString("cleaningTypeDefinition"));
            else
                values.put("cleaning_type_desc","");
            values.put("cleaning_type_label",object.getString("cleaningtypelabel"));
            values.put("last_chat_time",object.getString("lastChatTime"));

            if(object.has("allocatedDate"))
            {
                values.put("allocated_time",object.getString("allocatedDate"));
            }

            values.put("cat_id",object.getString("categoryid"));
            values.put("company_id",object.getString("companyid"));
            values.put("chat_id",object.getString("customerchatid"));
            values.put("int_chat_id",object.getString("chatid"));
            // staffId, when present, also becomes the assigned user; otherwise the assigneduserid
            // key is required.
            if(object.has("staffId"))
                values.put("assgned_user",object.getString("staffId"));
            else
                values.put("assgned_user",object.getString("assigneduserid"));
            values.put("created_user_group",object.getString("createdusergroupid"));
            values.put("ss_time",object.getString("servicestandardtime"));
            // sort_order comes from the raw status and taskStatus strings; for example status
            // Assigned with taskStatus dnd gives 50.
            values.put("sort_order", getSortOrder(object.getString("status"),object.getString("taskStatus")));

            if(object.has("roomoccupancystatus"))
            {
                values.put("room_occupancy_status",object.getString("roomoccupancystatus"));
            }

            if(object.has("guestarrivaldate"))
            {
                values.put("guest_arrival",object.getString("guestarrivaldate"));
            }

            if(object.has("guestdeparturedate"))
            {
                values.put("guest_dep",object.getString("guestdeparturedate"));
            }

            // The camelCase arrival and departure keys are applied after the lowercase ones, so
            // they win when both are present.
            if(object.has("guestArrivalDate"))
            {
                values.put("guest_arrival",object.getString("guestArrivalDate"));
            }

            if(object.has("guestDepartureDate"))
            {
                values.put("guest_dep",object.getString("guestDepartureDate"));
            }

            if(object.has("prearrivalguestname"))
            {
                values.put("pre_ariv_guest_name",object.getString("prearrivalguestname"));
            }

            if(object.has("prearrivalspecialrequest"))
            {
                values.put("pre_ariv_special_request",object.getString("prearrivalspecialrequest"));
            }

            if(object.has("prearrivalguestarrival"))
            {
                values.put("pre_ariv_GUEST_ARRIVAL",object.getString("prearrivalguestarrival"));
            }

            if(object.has("logtime"))
            {
                values.put("hk_task_log_time",object.getString("logtime"));
            }

            if(object.has("statustime"))
            {
                values.put("hk_task_request_time",object.getString("statustime"));
            }

            if(object.has("rushroomstatus"))
            {
                values.put("rush_room_status", object.getString("rushroomstatus"));
            }
        }
        catch (JSONException e)
        {
            AppLog.logException(e);
        }

        RequestRecord requestRecord = new RequestRecord(values,requestId);

        return requestRecord;
    }

    /**
     * Replaces all queued_allocations rows, for every user, with the given list. Because
     * req_status is forced to queued_allocations, getSortOrder yields 70 for every row and tab 1
     * of getRequests includes them. A null list returns without changes, and an empty list clears
     * them.
     */
    public void saveQueuedAllocations(int screenPos,int viewType,List<HKQueuedAllocation> queuedAllocations)
    {
        if(queuedAllocations == null)
        {
            return;
        }

        List<ContentValues> rowsList = new ArrayList<>();

        for(HKQueuedAllocation item : queuedAllocations)
        {
            ContentValues values = new ContentValues();
            values.put("alloc_id", item.getId());
            values.put("req_id", item.getRequestId());
            values.put("staff_id", item.getStaffId());
            values.put("room_id", item.getRoomId());
            values.put("service_area_name", item.getServiceAreaName());
            values.put("subject", item.getSubject());
            values.put("req_type", item.getRequestType());
            values.put("request", item.getRequest());
            values.put("created_date", item.getCreatedDate());
            values.put("created_user_id", item.getCreatedUserId());
            values.put("loc_id", item.getCompanyLocationId());
            values.put("req_status", "queued_allocations");
            values.put("loc_name", item.getLocationname());
            values.put("elapsed", item.getElapsed());
            values.put("cat_name", item.getCategory());
            values.put("room_type", item.getRoomType());
            values.put("task_status", item.getTaskStatus());
            // A fixed sequence of 100000 puts these rows after any row with a smaller sequence in
            // queries ordered by sequence.
            values.put("sequence", 100000);
            values.put("ss_id", item.getServiceStandardId());
            values.put("guest_name", item.getGuestName());
            values.put("vip_code", item.getGuestVipCode());
            values.put("resrv_status", item.getGuestReservationStatus());
            values.put("cleaning_type", item.getCleaningType());
            values.put("cleaning_type_desc", item.getCleaningTypeDefinition());
            values.put("cleaning_type_label", item.getCleaningTypeLabel());
            values.put("last_chat_time", item.getLastChatTime());
            values.put("allocated_time", item.getAllocatedDate());
            values.put("cat_id", item.getCategoryId());
            values.put("company_id", item.getCompanyId());
            values.put("chat_id", item.getChatId());
            values.put("int_chat_id", item.getInternalChatId());
            // The staff id also fills assgned_user, so these rows match assigned-user filters and
            // staff grouping.
            values.put("assgned_user", item.getStaffId());
            values.put("created_user_group", item.getCreatedUsergroupId());
            values.put("ss_time", item.getServiceStandardTime());
            values.put("minibar_id", item.getMinibarRequestId());
            values.put("linen_count_id", item.getLinenRequestId());
            values.put("guest_arrival", item.getGuestArrivalDate());
            values.put("guest_dep", item.getGuestDepartureDate());
            values.put("sort_order",getSortOrder("queued_allocations",item.getTaskStatus()));
            values.put("pre_ariv_guest_name", item.getPreArrivalGuestName());
            values.put("pre_ariv_special_request", item.getPreArrivalSpecialRequest());
            values.put("pre_ariv_GUEST_ARRIVAL", item.getPreArrivalGuestArrival());
            values.put("path_id", item.getPathId());
            values.put("path_name", item.getPathName());
            values.put("room_occupancy_status", item.getRoomOccupancyStatus());
            values.put("task_room_status", item.getRoomStatus());
            values.put("hk_task_log_time", item.getLogTime());
            values.put("hk_task_request_time", item.getStatusTime());

            rowsList.add(values);
        }

        ContentValues[] contentValuesArray = new ContentValues[rowsList.size()];
        rowsList.toArray(contentValuesArray);

        context.getContentResolver().delete(DbUris.housekeepingTableUri,"req_status=?",
                new String[]{"queued_allocations"});

        context.getContentResolver().bulkInsert(DbUris.housekeepingTableUri,contentValuesArray);

    }

    /**
     * Returns the first row with the request id as an item, or null for a null id, a missing
     * cursor or no row. Only the columns set below are mapped; for example the time left and log
     * times stay unset.
     */
    public HKRequestItem getRequestById(String id)
    {
        if(id == null)
        {
            return null;
        }

        Cursor cursor = context.getContentResolver().query(DbUris.housekeepingTableUri,null,
                "req_id=?",new String[]{id},null);

        if(cursor !=null)
        {
            if(cursor.getCount() > 0)
            {
                cursor.moveToFirst();

                HKRequestItem item = new HKRequestItem();
                item.setId(cursor.getString(cursor.getColumnIndexOrThrow("alloc_id")));
                item.setRequestId(cursor.getString(cursor.getColumnIndexOrThrow("req_id")));
                item.setStaffId(cursor.getString(cursor.getColumnIndexOrThrow("staff_id")));
                item.setRoomId(cursor.getString(cursor.getColumnIndexOrThrow("room_id")));
                item.setServiceAreaName(cursor.getString(cursor.getColumnIndexOrThrow("service_area_name")));
                item.setSubject(cursor.getString(cursor.getColumnIndexOrThrow("subject")));
                item.setRequestType(cursor.getString(cursor.getColumnIndexOrThrow("req_type")));
                item.setRequest(cursor.getString(cursor.getColumnIndexOrThrow("request")));
                item.setCreatedDate(cursor.getString(cursor.getColumnIndexOrThrow("created_date")));
                item.setCreatedUserId(cursor.getString(cursor.getColumnIndexOrThrow("created_user_id")));
                item.setCompanyLocationId(cursor.getString(cursor.getColumnIndexOrThrow("loc_id")));
                item.setRequestStatus(cursor.getString(cursor.getColumnIndexOrThrow("req_status")));
                item.setLocationname(cursor.getString(cursor.getColumnIndexOrThrow("loc_name")));
                item.setElapsed(cursor.getString(cursor.getColumnIndexOrThrow("elapsed")));
                item.setCategory(cursor.getString(cursor.getColumnIndexOrThrow("cat_name")));
                item.setRoomType(cursor.getString(cursor.getColumnIndexOrThrow("room_type")));
                // A null task status becomes an empty string, so callers can compare it without a
                // null check.
                item.setTaskStatus(cursor.getString(cursor.getColumnIndexOrThrow("task_status")) == null ? "" : cursor.getString(cursor.getColumnIndexOrThrow("task_status")));
                item.setSequence(cursor.getInt(cursor.getColumnIndexOrThrow("sequence"))+"");
                item.setServiceStandardId(cursor.getString(cursor.getColumnIndexOrThrow("ss_id")));
                item.setGuestName(cursor.getString(cursor.getColumnIndexOrThrow("guest_name")));
                item.setGuestVipCode(cursor.getString(cursor.getColumnIndexOrThrow("vip_code")));
                item.setGuestReservationStatus(cursor.getString(cursor.getColumnIndexOrThrow("resrv_status")));
                item.setCleaningType(cursor.getString(cursor.getColumnIndexOrThrow("cleaning_type")));
                item.setAllocatedDate(cursor.getString(cursor.getColumnIndexOrThrow("allocated_time")));
                item.setChatId(cursor.getString(cursor.getColumnIndexOrThrow("chat_id")));
                item.setInternalChatId(cursor.getString(cursor.getColumnIndexOrThrow("int_chat_id")));
                item.setAssignedUserId(cursor.getString(cursor.getColumnIndexOrThrow("assgned_user")));
                item.setCategoryId(cursor.getString(cursor.getColumnIndexOrThrow("cat_id")));
                item.setCreatedUsergroupId(cursor.getString(cursor.getColumnIndexOrThrow("created_user_group")));
                item.setMinibarRequestId(cursor.getString(cursor.getColumnIndexOrThrow("minibar_id")));
                item.setLinenRequestId(cursor.getString(cursor.getColumnIndexOrThrow("linen_count_id")));
                item.setGuestArrivalDate(cursor.getString(cursor.getColumnIndexOrThrow("guest_arrival")));
                item.setGuestDepartureDate(cursor.getString(cursor.getColumnIndexOrThrow("guest_dep")));
                item.setGuestCountry(cursor.getString(cursor.getColumnIndexOrThrow("country_name")));
                item.setGuestCountryCode(cursor.getString(cursor.getColumnIndexOrThrow("country_code")));
                item.setPreArrivalGuestName(cursor.getString(cursor.getColumnIndexOrThrow("pre_ariv_guest_name")));
                item.setPreArrivalSpecialRequest(cursor.getString(cursor.getColumnIndexOrThrow("pre_ariv_special_request")));
                item.setPreArrivalGuestArrival(cursor.getString(cursor.getColumnIndexOrThrow("pre_ariv_GUEST_ARRIVAL")));
                item.setRoomOccupancyStatus(cursor.getString(cursor.getColumnIndexOrThrow("room_occupancy_status")));
                item.setRushRoomStatus(cursor.getString(cursor.getColumnIndexOrThrow("rush_room_status")));

                // Closed before returning the item, since the close after this block is only
                // reached when no row matched.
                cursor.close();

                return item;
            }

            cursor.close();
        }
        return null;
    }


}

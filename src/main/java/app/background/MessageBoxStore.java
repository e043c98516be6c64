/*
 * Keeps the app's local content-provider tables in step with lists fetched from the server, and
 * answers lookups over those tables for the rest of the app. Each save method turns response
 * models into ContentValues rows and writes them through the ContentResolver. Most saves clear a
 * table, or only its Open or Closed rows when action is 1, and then bulk-insert; single-request
 * saves update one row and insert when nothing matched. Request saves also reconcile the checklist
 * table: completed checklists are deleted per user-group type, and pending ones are added only for
 * requests that have none stored yet. Read methods map rows back into model objects or flags, so
 * the column names a save writes must match the ones its readers look up.
 */
package app.background;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.elrevio.messageboxcore.apis_new.modules.authentication.response_models.me.CategoryLabel;
import com.elrevio.messageboxcore.apis_new.modules.contact_and_groups.get_favourite_list.ChatGroupListItem;
import com.elrevio.messageboxcore.apis_new.modules.contact_and_groups.get_group_members.DataItem;
import com.elrevio.messageboxcore.apis_new.modules.dash_board.response_models.all_contacts.AllContactListItem;
import com.elrevio.messageboxcore.apis_new.modules.dash_board.response_models.get_categories.Category;
import com.elrevio.messageboxcore.apis_new.modules.dash_board.response_models.get_service_areas.ServiceArea;
import com.elrevio.messageboxcore.apis_new.modules.dash_board.response_models.get_service_std.ServiceStandard;
import com.elrevio.messageboxcore.apis_new.modules.requests.all_requests_response.AllRequestItem;
import com.elrevio.messageboxcore.apis_new.modules.requests.closed_requests.ClosedRequest;
import com.elrevio.messageboxcore.apis_new.modules.requests.manage_requests.Checklist;
import com.elrevio.messageboxcore.apis_new.modules.requests.manage_requests.ManageRequestItem;
import com.elrevio.messageboxcore.apis_new.modules.requests.request_details.ClosedRequestDataItem;
import com.elrevio.messageboxcore.apis_new.modules.requests.request_details.RequestDataItem;
import com.elrevio.messageboxcore.apis_new.modules.requests.review_requests.ReviewRequestItem;
import com.elrevio.messageboxcore.apis_new.modules.requests.review_requests.ReviewRequestResult;
import com.elrevio.messageboxcore.db.model.LocationItem;
import com.elrevio.messageboxcore.db.model.ServiceStandardItem;
import com.elrevio.messageboxcore.preferences.AppPreferences2;
import com.elrevio.messageboxcore.db.model.CountSummary;
import com.elrevio.messageboxcore.db.model.SelectableOption;
import app.chat.model.ItemDetails;
import app.provider.DbUris;
import app.util.AppLog;
import app.util.ChatTextUtils;
import app.util.DateTimeUtils;
import app.util.StringUtils;
import com.elrevio.messageboxcore.db.model.CategoryItem;
import chatlist.ChatContact;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Holds no state besides the Context; each query's cursor is opened and closed inside the method
 * that runs it, so no result is shared between calls.
 */
public class MessageBoxStore {

    /**
     * Shared instance handed out by getInstance. It is created on the first call and keeps that
     * call's Context from then on.
     */
    private static MessageBoxStore instance;
    /**
     * Context whose ContentResolver most methods use. Methods that take an mContext parameter use
     * that one for their own statements instead.
     */
    private final Context context;

    /**
     * Public, so callers can build separate instances besides the shared one from getInstance.
     */
    public MessageBoxStore(Context context) {
        this.context = context;
    }


    /**
     * Prefix test that getCategoryItems applies to category names, not codes. It is
     * case-sensitive, so a name starting with 'cmp' does not match, and a null argument throws
     * NullPointerException.
     */
    private boolean isCmpCode(String code) {
        return code.startsWith("CMP");
    }

    /**
     * Case-sensitive prefix test on category names, used by getCategoryItems and
     * getServiceStandardForLocation to drop categories whose names start with 'LOS'.
     */
    private boolean isLosCode(String code) {
        return code.startsWith("LOS");
    }

    /**
     * Reports whether any category row has both scanCode and dummy_three set to '1'.
     * saveCategories stores the answer as the QR enable preference after each refresh, so the
     * result reflects the rows after their flags are restored.
     */
    private boolean hasScanCodeCategories() {
        Uri uri = DbUris.CATEGORIES;
        ContentResolver resolver = context.getContentResolver();
        Cursor cursor = resolver.query(uri, null, "scanCode=? AND dummy_three=?",
                new String[]{"1", "1"}, null);
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                cursor.close();
                return true;
            }
            cursor.close();
        }
        return false;
    }

    /**
     * Minutes from now until a UTC due time, negative once that time has passed. The time is
     * converted by DateTimeUtils.utcToLocalDisplay and parsed with the 'dd-MM-yy hh:mm a' pattern,
     * so seconds are lost; both instants are then floored to whole epoch minutes before
     * subtracting. Example: at 10:05:40, a due time of 10:30 gives 25 and a due time of 09:50
     * gives -15. Null, empty or unparseable input gives 0, the same value as a time due in the
     * current minute.
     */
    private int dueMinutesFromNow(String timeStamp) {

        if (StringUtils.isEmptyOrNull(timeStamp)) {
            return 0;
        }

        Date parsedDate = null;
        // A new formatter is made on each call, and the device locale decides how the AM/PM marker
        // is parsed.
        DateFormat sdf = new SimpleDateFormat("dd-MM-yy hh:mm a", Locale.getDefault());

        try {

            String normalDate = DateTimeUtils.utcToLocalDisplay(timeStamp);
            parsedDate = sdf.parse(normalDate);

        } catch (Exception e) {

            // Any conversion or parse failure is logged and leaves parsedDate null, which the
            // check below turns into 0.
            AppLog.logException(e);
        }

        if (parsedDate == null)
            return 0;

        // Integer division floors each instant to a whole minute, so the difference counts minute
        // boundaries crossed rather than exact elapsed seconds.
        long currentMinutes = System.currentTimeMillis() / (1000 * 60);
        long eventMinutes = parsedDate.getTime() / (1000 * 60);
        return (int) (eventMinutes - currentMinutes);
    }

    /**
     * Service-time budget left for a request: the service standard in minutes minus the whole
     * minutes elapsed since creation. Example: a 60-minute standard created 45 minutes ago gives
     * 15, and one created 90 minutes ago gives -30. An empty or null service time counts as 0. An
     * unparseable creation time returns 0 outright, before any subtraction. parseInt runs outside
     * the try block, so non-numeric service text throws NumberFormatException to the caller.
     */
    private int remainingMinutes(String serviceTimeString, String createdTimeISO) {
        String temp = serviceTimeString;

        if (StringUtils.isEmptyOrNull(serviceTimeString)) {
            temp = "0";
        }

        int serviceTimeInt = Integer.parseInt(temp);
        int remainingTime;
        Date parsedDate = null;
        DateFormat sdf = new SimpleDateFormat("dd-MM-yy hh:mm a", Locale.getDefault());

        try {
            String date = DateTimeUtils.utcToLocalDisplay(createdTimeISO);
            parsedDate = sdf.parse(date);
        } catch (Exception e) {

            AppLog.logException(e);
        }
        if (parsedDate == null)
            return 0;
        // Elapsed whole minutes since creation, using the same floor-to-minute arithmetic as
        // dueMinutesFromNow.
        int timeElapsed =
                (int) (
                        (System.currentTimeMillis() / (1000 * 60)) -
                                (parsedDate.getTime() / (1000 * 60)));

        remainingTime = serviceTimeInt - timeElapsed;
        return remainingTime;
    }

    /**
     * Orders service standards by the text stored as their category name, using String.compareTo.
     * The order is case-sensitive, with uppercase letters before lowercase. Both values must be
     * non-null, because compareTo is called on the first and given the second.
     */
    private static int compareByServiceCategory(ServiceStandardItem a, ServiceStandardItem b) {

        String category1 = a.getServiceStdCategoryName();
        String category2 = b.getServiceStdCategoryName();

        return category1.compareTo(category2);
    }


    /**
     * Deletes the checklist rows of one user-group type for a set of request ids. The selection
     * arguments follow the SQL order: the type value first for type=?, then one argument per id
     * for the IN list, whose placeholders are sized to the id count. Example: ids [12, 15] with
     * group '1' bind '1', '12', '15'. Every caller passes a non-empty list. The raw list must hold
     * only Strings, because toArray into a String array rejects other element types.
     */
    private void deleteChecklistsForRequests(ArrayList requestIds, String groupId) {
        int size = requestIds.size();

        ArrayList<String> args = new ArrayList<>();
        args.add(groupId);
        args.addAll(requestIds);
        String[] selectionArgs = args.toArray(new String[args.size()]);

        String placeholders = ChatTextUtils.buildPlaceholders(size);
        Uri uri = DbUris.CHECKLISTS;
        ContentResolver resolver = context.getContentResolver();
        resolver.delete(uri, "type=? AND req_id IN " + placeholders, selectionArgs);

    }

    /**
     * Creates the shared store on the first call. Later calls ignore their context argument and
     * return the instance that holds the first one.
     */
    public static MessageBoxStore getInstance(Context context) {
        if (instance == null) {
            instance = new MessageBoxStore(context);
        }
        return instance;
    }

    /**
     * Maps one checklist of a request to a checklist-table row: type holds the checklist's
     * user-group id, req_id the request, and complete_status the checklist status. The
     * single-request saves use it; the list saves build the same columns inline.
     */
    private ContentValues buildChecklistValues(RequestDataItem requestDataItem, Checklist checklist) {
        ContentValues cv = new ContentValues();
        cv.put("type", checklist.getChecklistUserGroupId());
        cv.put("chatid", requestDataItem.getInternalChatId());
        cv.put("req_id", requestDataItem.getRequestId());
        cv.put("checklist_id", checklist.getId());
        cv.put("complete_status", checklist.getStatus());
        return cv;
    }

    /**
     * Collects the categoryid of every category whose dummy_three is '1'. saveCategories calls it
     * before wiping the table so it can put those flags back after the reinsert. A null cursor or
     * no matching rows gives an empty list.
     */
    private ArrayList getPendingCategoryIds() {
        ArrayList categoryIds = new ArrayList();

        Uri uri = DbUris.CATEGORIES;
        ContentResolver resolver = context.getContentResolver();
        Cursor cursor = resolver.query(uri, null, "dummy_three=?",
                new String[]{"1"}, null);

        if (cursor == null)
            return categoryIds;

        if (cursor.getCount() == 0) {
            cursor.close();
            return categoryIds;
        }

        cursor.moveToFirst();

        do {
            int index = cursor.getColumnIndexOrThrow("categoryid");
            String serviceStandard = cursor.getString(index);
            categoryIds.add(serviceStandard);
        } while (cursor.moveToNext());

        cursor.close();
        return categoryIds;
    }

    /**
     * Returns which of the given request ids already have at least one stored checklist row of the
     * given user-group type. An empty input list skips the query and returns an empty list, so
     * callers can pass it without a guard. Example: ids [12, 15, 18], where only 15 has type-'1'
     * rows, give [15], and each id appears at most once.
     */
    private ArrayList getRequestIdsWithChecklistType(ArrayList reqIds, String checklistUserGroupId) {

        ArrayList requestIds = new ArrayList();

        if (reqIds.isEmpty() == false) {

            ArrayList<String> args = new ArrayList<>();
            args.add(checklistUserGroupId);
            args.addAll(reqIds);
            String[] selectionArgs = args.toArray(new String[args.size()]);

            String placeholders = ChatTextUtils.buildPlaceholders(reqIds.size());
            Uri uri = DbUris.CHECKLISTS;
            ContentResolver resolver = context.getContentResolver();
            String[] projection = {"req_id"};

            // The selection ends with ') GROUP BY (req_id', which relies on the condition being
            // enclosed in parentheses when the SQL is built. The grouping returns a request with
            // several checklist rows as a single id.
            Cursor cursor = resolver.query(uri, projection, "type=? AND req_id IN " + placeholders + " ) GROUP BY (req_id", selectionArgs, null);

            if (cursor != null) {
                if (cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    do {
                        requestIds.add(cursor.getString(0));
                    } while (cursor.moveToNext());
                }
                cursor.close();
            }

        }
        return requestIds;

    }


    /**
     * Maps a status name to the numeric code stored in request_accepted: Accepted 1, Completed 2,
     * Closed 3, Open 4, Paused 5. Matching is exact and case-sensitive, so 'open', or any other
     * name such as 'Assigned', falls through to 0. A null status throws NullPointerException from
     * the string switch. The closed-request saves write 3 directly, which is the code 'Closed'
     * maps to here.
     */
    private int statusToCode(String status) {
        int value = 0;

        switch (status) {
            case "Open":
                value = 4;
                break;
            case "Accepted":
                value = 1;
                break;
            case "Completed":
                value = 2;
                break;
            case "Closed":
                value = 3;
                break;
            case "Paused":
                value = 5;
                break;
        }

        return value;
    }



    /**
     * Loads the service standards of the given categories, ordered by description in the query,
     * and labels each one with the code that categoryItems gives for its category. When
     * sortAlphabatically is set, the list is re-sorted by that label. Example: Towels/B, Bulb/A
     * and Soap/B come back as Bulb, Soap, Towels and sort to Bulb/A, Soap/B, Towels/B. categoryIds
     * must be non-null; its ids fill the IN list.
     */
    public ArrayList getServiceStandards(ArrayList categoryIds, ArrayList categoryItems, boolean sortAlphabatically) {

        ArrayList list = new ArrayList();
        HashMap categoryCodeMap = new HashMap();

        if (categoryItems != null) {
            for (CategoryItem item : (ArrayList<CategoryItem>) categoryItems) {
                // Keys are category ids and values are category codes, not names. The code is what
                // setServiceStdCategoryName receives below.
                categoryCodeMap.put(item.getCategoryId(), item.getCode());
            }
        }

        ContentResolver resolver = context.getContentResolver();
        Uri uri = DbUris.SERVICE_STANDARDS;

        // The elements must be Strings, because toArray into a String array rejects other types.
        String[] serviceStdCategory = (String[]) categoryIds.toArray(new String[categoryIds.size()]);
        String serviceQuery = "category IN " + ChatTextUtils.buildPlaceholders(categoryIds.size());

        Cursor cursor = resolver.query(uri, null, serviceQuery, serviceStdCategory, "desc ASC");

        if (cursor != null) {
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                do {

                    int index = cursor.getColumnIndexOrThrow("unit");
                    String unit = cursor.getString(index);

                    index = cursor.getColumnIndexOrThrow("desc");
                    String desc = cursor.getString(index);

                    index = cursor.getColumnIndexOrThrow("id");
                    String id = cursor.getString(index);

                    index = cursor.getColumnIndexOrThrow("category");
                    String category = cursor.getString(index);

                    index = cursor.getColumnIndexOrThrow("srvice_std_value");
                    String value = cursor.getString(index);

                    // dummy_one, dummy_two and dummy_three hold the service code, the quantity
                    // flag and the checklist view status, as saveServiceStandards writes them.
                    index = cursor.getColumnIndexOrThrow("dummy_one");
                    String code = cursor.getString(index);

                    index = cursor.getColumnIndexOrThrow("dummy_two");
                    String qty = cursor.getString(index);

                    index = cursor.getColumnIndexOrThrow("dummy_three");
                    String viewChecklistStatus = cursor.getString(index);

                    ServiceStandardItem serviceStdItem = new ServiceStandardItem(unit, desc, id, category, value, code);
                    serviceStdItem.setIsQuantityEnabled(qty);

                    serviceStdItem.setChecklistViewStatus(viewChecklistStatus);
                    // Null when the category id was not among categoryItems, or when categoryItems
                    // itself was null.
                    String categoryName = (String) categoryCodeMap.get(category);
                    serviceStdItem.setServiceStdCategoryName(categoryName);
                    list.add(serviceStdItem);

                } while (cursor.moveToNext());
            }
            cursor.close();
        }

        if (sortAlphabatically) {

            // Collections.sort is stable, so standards that share a category keep the description
            // order the query returned.
            Collections.sort(list, (a, b) -> compareByServiceCategory((ServiceStandardItem) a, (ServiceStandardItem) b));
        }

        return list;
    }


    /**
     * Builds 'first last' from the contacts row whose contatcs_id matches. A null id or no
     * matching row gives an empty string.
     */
    public String getContactName(String id) {

        String name = "";
        if (id == null)
            return name;

        Uri uri = DbUris.CONTACTS;
        ContentResolver resolver = context.getContentResolver();

        Cursor cursor = resolver.query(uri, null, "contatcs_id=?",
                new String[]{id}, null);

        if (cursor != null) {
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                int index = cursor.getColumnIndexOrThrow("contatcs_first_name");
                String firstName = cursor.getString(index);
                int index2 = cursor.getColumnIndexOrThrow("contatcs_last_name");
                String lastName = cursor.getString(index2);
                name = firstName + " " + lastName;
            }
            cursor.close();
        }
        return name;
    }

    /**
     * Counts chat-list entries that have any unread messages, not the messages themselves.
     * Example: entries with unread counts 5, 0 and 2 give 2. A null cursor gives 0.
     */
    public int getUnreadChatCount() {

        Uri uri = DbUris.CHAT_LIST;
        ContentResolver resolver = context.getContentResolver();
        Cursor cursor = resolver.query(uri, null,
                "unread_count>?",
                new String[]{"0"}, null);

        int count = 0;
        if (cursor != null) {
            count = cursor.getCount();
            cursor.close();
        }
        return count;
    }

    /**
     * Returns the locations whose workflow_flag is '1' as LocationItem objects. location_id is
     * parsed as an int, so a non-numeric id throws NumberFormatException.
     */
    public List getWorkflowLocations() {

        List list = new ArrayList();

        Uri uri = DbUris.LOCATIONS;
        ContentResolver resolver = context.getContentResolver();
        Cursor cursor = resolver.query(uri, null,
                "workflow_flag=?",
                new String[]{"1"}, null);

        if (cursor != null) {
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                do {

                    int index = cursor.getColumnIndexOrThrow("location_id");
                    String id = cursor.getString(index);
                    index = cursor.getColumnIndexOrThrow("location_name");
                    String name = cursor.getString(index);
                    index = cursor.getColumnIndexOrThrow("location_code");
                    String code = cursor.getString(index);

                    LocationItem item = new LocationItem(Integer.parseInt(id), code, name);
                    list.add(item);

                } while (cursor.moveToNext());
            }

            cursor.close();
        }

        return list;

    }


    /**
     * Replaces the whole categories table with the given list while keeping the dummy_three flag
     * across the refresh. The incoming list does not set dummy_three. The flagged ids are written
     * back by id after the bulk insert, and then the QR preference is recomputed from the restored
     * rows. A flagged id that no longer appears in the new list simply matches nothing in the
     * update. A null list leaves the table untouched.
     */
    public void saveCategories(List inputCategories) {
        if (inputCategories == null)
            return;

        // Must be read before the delete below, which removes the rows that hold these flags.
        ArrayList pendingFavouritesIds = getPendingCategoryIds();
        Uri uri = DbUris.CATEGORIES;
        ContentResolver resolver;

        List categoryValues = new ArrayList();

        for (Category item : (List<Category>) inputCategories) {

            ContentValues cv = new ContentValues();
            cv.put("categoryid", item.getCategoryId());
            cv.put("categoryname", item.getCategoryName());
            // categorycode is filled from the category description; getCategoryCode and
            // getCategoryItems read it back under that column name.
            cv.put("categorycode", item.getCategoryDescription());
            cv.put("location_id", item.getLocationId());
            // dummy_one holds the category type and dummy_four its sub-type, which
            // isEnglishCategory and isCmpCategory test. dummy_five holds the label id, which
            // getCategoryItems matches against its contactType argument.
            cv.put("dummy_one", item.getType());
            cv.put("dummy_four", item.getCategoryScSubType());
            cv.put("dummy_five", item.getCategoryLabelId());
            // tag_flag and quotation_flag back isTagCategory and isQuotationCategory, which look
            // for the value '1'; scanCode feeds hasScanCodeCategories.
            cv.put("tag_flag", item.getTagFlag());
            cv.put("quotation_flag", item.getEnableQuotation());
            cv.put("scanCode", item.getScanCode());

            categoryValues.add(cv);

        }

        ContentValues[] allValues = new ContentValues[categoryValues.size()];
        categoryValues.toArray(allValues);

        resolver = context.getContentResolver();
        // A null selection empties the table. The delete and the insert are separate calls, so a
        // reader between them sees no categories.
        resolver.delete(uri, null, null);
        resolver = context.getContentResolver();
        resolver.bulkInsert(uri, allValues);

        //restore the dummy_three flag on categories that had it before the refresh
        String[] pendingFavouritesArray = (String[]) pendingFavouritesIds.toArray(new String[pendingFavouritesIds.size()]);
        String placeholders = ChatTextUtils.buildPlaceholders(pendingFavouritesIds.size());
        resolver = context.getContentResolver();
        ContentValues cv = new ContentValues();
        cv.put("dummy_three", "1");
        resolver.update(uri, cv, "categoryid IN " + placeholders, pendingFavouritesArray);
        AppPreferences2 preferences2 = AppPreferences2.getInstance(context);
        // Must follow the restore: hasScanCodeCategories also requires dummy_three '1', so running
        // it earlier would find no flagged rows.
        preferences2.setQrEnableStatus(hasScanCodeCategories());
    }

    /**
     * With action 1 the chat list is cleared before the insert, which gives a full refresh. Any
     * other action only appends rows. One save at a time, so two refreshes (home asks for the
     * list in onCreate and again in onResume) cannot both clear before both insert.
     */
    public synchronized void saveChats(List chats, int action) {

        List categoryValues = new ArrayList();

        Uri uri = DbUris.CHAT_LIST;
        ContentResolver resolver;

        // Each ChatContact becomes one chat-list row. chats must be non-null, because there is no
        // null guard.
        for (ChatContact item : (List<ChatContact>) chats) {

            ContentValues cv = new ContentValues();

            cv.put("id", item.getId());
            cv.put("name", item.getName());
            cv.put("profile_pic", item.getProfilePic());
            cv.put("login_status", item.getLoginStatus());
            cv.put("chat_type", item.getChatType());
            cv.put("user_group", item.getUserGroup());

            // Booleans are stored as '1' or '0' text; getChats turns them back by comparing with
            // '1'.
            String loc_flag = item.isLocationFlag() ? "1" : "0";
            String status = item.isOnline() ? "1" : "0";

            cv.put("loc_flag", loc_flag);
            cv.put("online_status", status);
            cv.put("profile_url", item.getProfileUrl());
            // A missing recent flag is stored as '0' rather than null.
            String recentFlag = "0";
            if (item.getRecentFlag() != null) {
                recentFlag = item.getRecentFlag();
            }
            cv.put("recent_flag", recentFlag);
            cv.put("time_stamp", item.getTimeStamp());
            // unread_count is the column getUnreadChatCount filters on and clearUnreadCount
            // resets.
            cv.put("unread_count", item.getUnreadCount());

            categoryValues.add(cv);

        }

        ContentValues[] allValues = new ContentValues[categoryValues.size()];
        categoryValues.toArray(allValues);

        if (action == 1) {
            resolver = context.getContentResolver();
            resolver.delete(uri, null, null);
        }

        resolver = context.getContentResolver();
        resolver.bulkInsert(uri, allValues);

    }

    /**
     * Replaces three tables from one contact list: the contacts, plus per-user location rows and
     * category rows taken from each contact's maps under the keys LocationId, LocationName,
     * CategoryId and CategoryName. Each table is emptied with a null-selection delete before its
     * bulk insert, so a contact missing from the list disappears from all three. A null list
     * returns before any delete; an empty list clears the tables.
     */
    public void saveContacts(List contacts) {

        if (contacts == null)
            return;

        List contactList = new ArrayList();
        List<ContentValues> locationList = new ArrayList<>();
        List<ContentValues> categoryList = new ArrayList<>();

        for (AllContactListItem item : (List<AllContactListItem>) contacts) {

            ContentValues cv = new ContentValues();
            // getContactName matches on contatcs_id, and getContactMap parses it as an int user
            // id.
            cv.put("contatcs_id", item.getUserId());
            cv.put("contatcs_name", item.getUsername());
            cv.put("contatcs_first_name", item.getFirstName());
            cv.put("contatcs_last_name", item.getLastName());
            cv.put("contatcs_status", item.getStatusDesc());
            cv.put("contatcs_last_dpt", item.getDepartmentDescription());
            cv.put("contatcs_profile_image", item.getProfileImage());
            cv.put("mob", item.getPhone());

            contactList.add(cv);

            // the user's locations and categories, in the rows the chat service's new-user event
            // writes (app/chat/sync/MessageBoxStore.saveContact)
            if (item.getLocations() != null) {
                for (Map<String, String> location : item.getLocations()) {
                    ContentValues lv = new ContentValues();
                    lv.put("userid", item.getUserId());
                    lv.put("locationid", location.get("LocationId"));
                    lv.put("locationname", location.get("LocationName"));
                    locationList.add(lv);
                }
            }
            if (item.getCategories() != null) {
                for (Map<String, String> category : item.getCategories()) {
                    ContentValues kv = new ContentValues();
                    kv.put("userid", item.getUserId());
                    kv.put("categoryid", category.get("CategoryId"));
                    kv.put("categoryname", category.get("CategoryName"));
                    categoryList.add(kv);
                }
            }

        }

        ContentResolver resolver;
        Uri uri = DbUris.CONTACTS;
        resolver = context.getContentResolver();
        //clear all contents of table
        resolver.delete(uri, null, null);

        ContentValues[] allValues = new ContentValues[contactList.size()];
        contactList.toArray(allValues);

        resolver = context.getContentResolver();
        resolver.bulkInsert(uri, allValues);

        // Reuses the resolver fetched above. A contact with no locations or categories contributes
        // no rows to these tables.
        resolver.delete(DbUris.USER_LOCATIONS, null, null);
        resolver.bulkInsert(DbUris.USER_LOCATIONS, locationList.toArray(new ContentValues[0]));
        resolver.delete(DbUris.USER_CATEGORIES, null, null);
        resolver.bulkInsert(DbUris.USER_CATEGORIES, categoryList.toArray(new ContentValues[0]));

    }

    /**
     * Upserts one request into the all-requests table. It updates the row with the same request_id
     * and inserts only when no row matched, so on update the columns not set here, such as
     * completed_time and description, keep their stored values. time_left is the service budget
     * left since creation, from remainingMinutes. The service standard, category, location and
     * service area objects are all dereferenced. The service standard text is parsed as an int for
     * service_time, so it must be numeric. A null item returns without writing.
     */
    public void saveRequest(RequestDataItem item, String watcherId) {

        if (item == null)
            return;

        ContentValues cv = new ContentValues();
        cv.put("request_id", item.getRequestId());
        cv.put("requested_chat_service_id", item.getServiceStd().getId());
        cv.put("time_left", remainingMinutes(item.getServiceStd().getServiceStandard(), item.getCreatedDateUtc()));
        cv.put("assign_time", item.getAssignedTimeUtc());
        cv.put("accepted_time", item.getAcceptTimeUtc());
        cv.put("accepted_fname", item.getAcceptedFirstname());
        cv.put("accepted_lname", item.getAcceptedLastname());
        // accepted_username is filled with the accepted first name, the same value as
        // accepted_fname.
        cv.put("accepted_username", item.getAcceptedFirstname());
        cv.put("chat_target_user_id", item.getAcceptedUserId());
        cv.put("service_time", Integer.parseInt(item.getServiceStd().getServiceStandard()));
        cv.put("category_name", item.getCategory().getName());
        cv.put("title", item.getSubject());
        cv.put("time", item.getCreatedDateUtc());
        cv.put("requested_chat_category_id", item.getCategory().getId());
        cv.put("requested_chat_id", item.getInternalChatId());
        cv.put("request_read_unread", "UnRead");
        // request_accepted holds the numeric code from statusToCode, which is 0 for any status it
        // does not list.
        cv.put("request_accepted", statusToCode(item.getStatus()));
        cv.put("chat_copy", "");
        cv.put("request_open_close", "Open");
        // The company id comes from the stored preferences, not from the request.
        cv.put("request_companyid", AppPreferences2.getInstance(context).getCompanyId());
        cv.put("request_companylocationid", item.getLocation().getId());
        cv.put("priority", item.getPriority());
        cv.put("dummy_one", item.getChatId());
        cv.put("area_id", item.getServiceArea().getId());
        cv.put("area_name", item.getServiceArea().getName());
        cv.put("dummy_three", item.getRequestType());
        cv.put("dummy_two", item.getCreatedUserId());
        cv.put("dummy_four", item.getCreatedUserGroupId());
        cv.put("dummy_six", item.getGuestName());
        cv.put("dummy_eight", item.getArrivalDate());
        cv.put("dummy_nice", item.getDepartureDate());
        cv.put("dummy_seveb", item.getVipStatus());
        cv.put("dummy_ten", item.getVipCode());
        cv.put("watcher_id", watcherId);

        int count = context.getContentResolver().update(DbUris.ALL_REQUESTS, cv, "request_id = ?", new String[]{item.getRequestId()});
        if (count == 0) {
            context.getContentResolver().insert(DbUris.ALL_REQUESTS, cv);
        }
    }

    /**
     * Writes a page of requests into the all-requests table, each row marked Open and UnRead. With
     * action 1, every row whose request_open_close is 'Open' is deleted first, so rows for closed
     * requests survive; any other action only appends. time_left counts the minutes to the due
     * time through dueMinutesFromNow, unlike the single-request saves, which use the remaining
     * service budget. A null list returns without writing.
     */
    void saveAllRequests(List inputRequests, int action) {


        if (inputRequests == null)
            return;

        String companyId = AppPreferences2.getInstance(context).getCompanyId();
        List requestList = new ArrayList();

        for (AllRequestItem item : (List<AllRequestItem>) inputRequests) {

            ContentValues cv = new ContentValues();
            String description = item.getChat();
            cv.put("request_id", item.getRequestId());
            cv.put("requested_chat_service_id", item.getServiceStandardId());
            //time left
            cv.put("time_left", dueMinutesFromNow(item.getDueTimeUtc()));
            cv.put("assign_time", item.getAssignedTimeUtc());
            cv.put("accepted_time", item.getAcceptTimeUtc());
            cv.put("completed_time", item.getCompleteTimeUtc());
            // For an 'Assigned' status, in any case, the assignee fills accepted_fname and
            // chat_target_user_id; any other status uses the accepting user. The status must be
            // non-null.
            if (item.getStatus().equalsIgnoreCase("Assigned")) {
                cv.put("accepted_fname", item.getAssigneeName());
                cv.put("chat_target_user_id", item.getAssigneeId());
            } else {
                cv.put("accepted_fname", item.getAcceptedUser());
                cv.put("chat_target_user_id", item.getAcceptedUserId());
            }
            cv.put("accepted_lname", "");
            cv.put("accepted_username", "");
            // An empty service standard time stores 0 instead of reaching parseInt; other
            // non-numeric text still throws.
            if (StringUtils.isEmptyOrNull(item.getServiceStandardTime())) {
                cv.put("service_time", 0);
            } else {
                cv.put("service_time", Integer.parseInt(item.getServiceStandardTime()));
            }

            cv.put("category_name", item.getCategory());
            cv.put("title", item.getSubject());
            cv.put("description", description);
            // The chat text is stored twice, in description and in dummy_five.
            cv.put("dummy_five", description);
            cv.put("time", item.getCreatedDateUtc());
            cv.put("requested_chat_category_id", item.getCategoryId());
            cv.put("requested_chat_id", item.getInternalChatId());
            cv.put("request_read_unread", "UnRead");
            cv.put("request_accepted", statusToCode(item.getStatus()));
            cv.put("chat_copy", "");
            cv.put("request_open_close", "Open");
            cv.put("request_companyid", companyId);
            cv.put("request_companylocationid", item.getLocationId());
            cv.put("priority", item.getPriorityId());
            cv.put("dummy_one", item.getChatId());
            cv.put("area_id", item.getServiceAreaId());
            cv.put("area_name", item.getServiceArea());
            cv.put("dummy_three", item.getRequestType());
            cv.put("dummy_two", item.getCreatedUserId());
            cv.put("dummy_four", item.getCreatedUserGroupId());
            cv.put("dummy_six", item.getGuestName());
            cv.put("dummy_eleven", item.getIsParked());
            cv.put("watcher_id", item.getWatcherId());
            // Without metadata, the four guest fields are stored as empty strings, so rows from
            // this method never hold null there.
            if (item.getMetadata() != null) {
                cv.put("dummy_seveb", item.getMetadata().getVipStatus());
                cv.put("dummy_eight", item.getMetadata().getArrivalDate());
                cv.put("dummy_nice", item.getMetadata().getDepartureDate());
                cv.put("dummy_ten", item.getMetadata().getVipCode());
            } else {
                cv.put("dummy_seveb", "");
                cv.put("dummy_eight", "");
                cv.put("dummy_nice", "");
                cv.put("dummy_ten", "");
            }
            requestList.add(cv);

        }

        ContentResolver resolver;
        Uri uri;
        ContentValues[] requestValues = new ContentValues[requestList.size()];
        requestList.toArray(requestValues);
        uri = DbUris.ALL_REQUESTS;

        // Only Open rows are cleared, so a refresh with action 1 keeps the closed requests already
        // stored.
        if (action == 1) {
            resolver = context.getContentResolver();
            String status = "Open";
            resolver.delete(uri, "request_open_close=?", new String[]{status});
        }

        resolver = context.getContentResolver();
        resolver.bulkInsert(uri, requestValues);

    }


    /**
     * Replaces the service-area table with the given list and stamps each row with the company id
     * from preferences. dummy_one stores the is-room flag that isRoomArea compares with '1'.
     * getServiceArea reads parent back and treats an empty value as 0. A null list returns without
     * clearing the table.
     */
    public void saveServiceAreas(List areas) {

        if (areas == null)
            return;

        List areaValues = new ArrayList();

        for (ServiceArea item : (List<ServiceArea>) areas) {

            ContentValues cv = new ContentValues();

            cv.put("area_id", item.getServiceAreaId());
            cv.put("company_id", AppPreferences2.getInstance(context).getCompanyId());
            cv.put("location_id", item.getLocationId());
            cv.put("area_name", item.getServiceAreaName());
            cv.put("area_level", item.getLevel());
            cv.put("root", item.getRoot());
            cv.put("level_one", item.getLevel1());
            cv.put("level_two", item.getLevel2());
            cv.put("level_three", item.getLevel3());
            cv.put("level_four", item.getLevel4());
            cv.put("parent", item.getParent());
            cv.put("dummy_one", item.getIsRoom());

            areaValues.add(cv);

        }

        ContentResolver resolver;
        Uri uri = DbUris.SERVICE_AREAS;
        resolver = context.getContentResolver();
        //clear all contents of table
        resolver.delete(uri, null, null);

        ContentValues[] allValues = new ContentValues[areaValues.size()];
        areaValues.toArray(allValues);

        resolver = context.getContentResolver();
        resolver.bulkInsert(uri, allValues);

    }

    /**
     * Replaces the service-standards table. The list is not checked for null, so a null list
     * throws in the loop before the delete and leaves the table as it was. The columns match the
     * reads in getServiceStandards and getServiceStandardForLocation: dummy_one holds the code,
     * dummy_two the quantity flag, dummy_three the checklist view status and dummy_four the SOP
     * id.
     */
    public void saveServiceStandards(List serviceStandards) {

        List categoryValues = new ArrayList();

        for (ServiceStandard item : (List<ServiceStandard>) serviceStandards) {

            ContentValues cv = new ContentValues();

            cv.put("id", item.getServiceStandardId());
            cv.put("desc", item.getServiceDescription());
            cv.put("srvice_std_value", item.getServiceStandardTime());
            cv.put("unit", item.getServiceStandardUnit());
            cv.put("category", item.getCategoryId());
            cv.put("dummy_one", item.getServiceCode());
            cv.put("dummy_two", item.getIsQty());
            cv.put("dummy_three", item.getChecklistViewStatus());
            cv.put("dummy_four", item.getSopId());

            categoryValues.add(cv);

        }

        ContentValues[] allValues = new ContentValues[categoryValues.size()];
        categoryValues.toArray(allValues);

        ContentResolver resolver;
        Uri uri = DbUris.SERVICE_STANDARDS;
        resolver = context.getContentResolver();
        resolver.delete(uri, null, null);

        resolver = context.getContentResolver();
        resolver.bulkInsert(uri, allValues);

    }

    /**
     * Stores one closed request in the requests table under its old request id. The delete by
     * request_id removes whatever row held that id, then the closed row is inserted in its place.
     * The row is marked Read with request_accepted 3, the code statusToCode gives for 'Closed'.
     * time is taken from DateTimeUtils.currentLocalDateTimeString when this runs, not from the
     * request. A null item returns without writing.
     */
    public void saveClosedRequestItem(ClosedRequestDataItem item) {

        if (item == null)
            return;

        ContentValues cv = new ContentValues();
        cv.put("request_open_close", "Closed");
        cv.put("request_id", item.getOldRequestId());
        cv.put("requested_chat_service_id", item.getServiceStd().getId());
        cv.put("accepted_username", item.getAcceptedUsername());
        // service_time is stored as the raw text here, with no int parsing.
        cv.put("service_time", item.getServiceStd().getServiceStandard());
        cv.put("category_name", item.getCategory().getName());
        cv.put("title", item.getSubject());
        cv.put("description", item.getRequest());
        cv.put("dummy_five", item.getRequest());
        cv.put("time", DateTimeUtils.currentLocalDateTimeString());
        cv.put("requested_chat_category_id", item.getCategory().getId());
        cv.put("requested_chat_id", item.getInternalChatId());
        cv.put("request_read_unread", "Read");
        cv.put("request_accepted", 3);
        cv.put("chat_copy", "");
        cv.put("request_companyid", "");
        cv.put("request_companylocationid", "");
        cv.put("priority", item.getPriority());
        cv.put("dummy_one", item.getChatId());
        cv.put("area_id", "");
        cv.put("area_name", item.getServiceArea().getName());
        cv.put("dummy_three", item.getRequestType());
        cv.put("dummy_two", "");
        cv.put("dummy_six", item.getGuestName());
        cv.put("dummy_seveb", item.getVipStatus());
        cv.put("dummy_ten", item.getVipCode());
        cv.put("dummy_eight", item.getArrivalDate());
        cv.put("dummy_nice", item.getDepartureDate());
        Uri uri = DbUris.REQUESTS;
        context.getContentResolver().delete(uri, "request_id=?", new String[]{item.getOldRequestId()});
        context.getContentResolver().insert(uri, cv);
    }

    /**
     * Replaces the stored rows for one group id with a single summary row carrying the name, the
     * admin and the member count in dum_one. Because it deletes first, any member rows
     * saveGroupMembers stored for that group are removed too.
     */
    public void saveGroup(ChatGroupListItem item) {

        ContentValues cv = new ContentValues();
        cv.put("my_groups_id", item.getChatGroupId());
        cv.put("my_groups_name", item.getChatGroup());
        cv.put("group_colour_code", 1);
        cv.put("my_groups_created_by", item.getAdminUserId());
        cv.put("dum_one", item.getUserCount());
        Uri uri = DbUris.GROUPS;
        context.getContentResolver().delete(uri,
                "my_groups_id=?", new String[]{item.getChatGroupId()});
        context.getContentResolver().insert(uri, cv);
    }

    /**
     * Rewrites a group's member rows in the groups table: one row per member, each repeating the
     * group name, admin, member count and type PRIVATE. The delete targets the groupId argument,
     * while each new row takes its id from the member item, so the two must agree for a later call
     * to replace these rows. An empty list still runs the delete and inserts nothing, which clears
     * the group. A null list returns without touching the table.
     */
    void saveGroupMembers(List members, String groupName, String groupId, String adminId) {

        if (members == null)
            return;

        List memberList = new ArrayList();
        if (!members.isEmpty()) {
            for (DataItem item : (List<DataItem>) members) {

                ContentValues cv = new ContentValues();
                cv.put("my_groups_id", item.getChatGroupId());
                cv.put("my_groups_name", groupName);
                cv.put("group_colour_code", 1);
                cv.put("my_groups_created_by", adminId);
                // dum_one is the size of the incoming list, so every row of the group carries the
                // same count.
                cv.put("dum_one", members.size());
                cv.put("my_groups_type", "PRIVATE");
                cv.put("my_groups_member_name", item.getUserName());
                cv.put("my_groups_member_fname", item.getFirstName());
                cv.put("my_groups_member_lname", item.getLastName());
                cv.put("my_groups_member_id", item.getUserId());
                memberList.add(cv);

            }
        }

        ContentResolver resolver;

        ContentValues[] allValues = new ContentValues[memberList.size()];
        memberList.toArray(allValues);

        Uri uri = DbUris.GROUPS;
        resolver = context.getContentResolver();
        resolver.delete(uri, "my_groups_id=?", new String[]{groupId});
        resolver = context.getContentResolver();
        resolver.bulkInsert(uri, allValues);

    }

    /**
     * Upserts a request into the manage-requests table, then reconciles its checklists of
     * user-group type '1' only. The request row is updated by request_id and inserted only when no
     * row matched. For each type-'1' checklist, a status of '1' deletes all type-'1' rows of this
     * request, and any other status inserts a row only when the request has no type-'1' row yet.
     * Example: with no stored rows and two pending checklists, the first is inserted and the
     * second is skipped because a row now exists.
     */
    public void saveRequestWithChecklists(RequestDataItem item, String watcherId) {

        if (item == null)
            return;

        ContentValues cv = new ContentValues();
        cv.put("request_id", item.getRequestId());
        cv.put("title", item.getSubject());
        cv.put("request_created_date", item.getCreatedDateUtc());
        // Both times go to request_dummy_three. When both are present, the assigned time, written
        // second, wins.
        if (StringUtils.isEmptyOrNull(item.getAcceptTimeUtc()) == false) {
            cv.put("request_dummy_three", item.getAcceptTimeUtc());
        }

        if (StringUtils.isEmptyOrNull(item.getAssignedTimeUtc()) == false) {
            cv.put("request_dummy_three", item.getAssignedTimeUtc());
        }


        cv.put("request_serice_std_time", item.getServiceStd().getServiceStandard());

        cv.put("request_dummy_five", "");
        cv.put("requested_customer_chat_id", item.getChatId());
        // requested_agent_id is set again below to the creating user, and that later put replaces
        // this value.
        cv.put("requested_agent_id", item.getAssignedUserId());
        cv.put("time", DateTimeUtils.currentLocalDateTimeString());
        cv.put("requested_chat_category_id", item.getCategory().getId());
        cv.put("requested_chat_service_id", item.getServiceStd().getId());
        cv.put("requested_chat_id", item.getInternalChatId());
        cv.put("request_read_unread", "UnRead");
        cv.put("request_accepted", statusToCode(item.getStatus()));
        cv.put("request_open_close", "Open");
        cv.put("request_companyid", AppPreferences2.getInstance(context).getCompanyId());
        cv.put("request_companylocationid", item.getLocation().getId());
        cv.put("priority", item.getPriority());
        cv.put("request_dummy_one", item.getServiceArea().getName());
        cv.put("request_dummy_seven", item.getServiceArea().getId());
        cv.put("request_dummy_four", item.getCreatedUserGroupId());
        cv.put("request_dummy_two", item.getRequestType());
        cv.put("request_dummy_eight", item.getCreatedUserId());
        cv.put("requested_agent_id", item.getCreatedUserId());
        cv.put("request_dummy_nine", item.getGuestName());
        cv.put("guest_vip_status", item.getVipStatus());
        cv.put("guest_vip_code", item.getVipCode());
        cv.put("request_dummy_ten", item.getArrivalDate());
        cv.put("request_dummy_eleven", item.getDepartureDate());

        // A null watcher leaves watcher_id out of cv, so an update keeps the stored watcher
        // instead of clearing it.
        if (watcherId != null) {
            cv.put("watcher_id", watcherId);
        }

        int count = context.getContentResolver().update(DbUris.MANAGE_REQUESTS, cv, "request_id = ?", new String[]{item.getRequestId()});
        if (count == 0) {
            context.getContentResolver().insert(DbUris.MANAGE_REQUESTS, cv);
        }

        if (item.isCheckList()) {
            ArrayList requestIds = new ArrayList(Collections.singletonList(item.getRequestId()));

            for (Checklist checklist : item.getChecklists()) {
                String groupId = checklist.getChecklistUserGroupId();

                // The group id and the status are compared ignoring case, and both must be
                // non-null.
                if (groupId.equalsIgnoreCase("1")) {
                    if (checklist.getStatus().equalsIgnoreCase("1")) {
                        deleteChecklistsForRequests(requestIds, groupId);
                    } else {
                        ArrayList reqIdsWithChecklist = getRequestIdsWithChecklistType(requestIds, groupId);
                        if (reqIdsWithChecklist.isEmpty()) {

                            ContentValues values = buildChecklistValues(item, checklist);
                            context.getContentResolver().insert(DbUris.CHECKLISTS, values);
                        }
                    }
                }
            }


        }
    }

    /**
     * Writes a page of requests into the manage-requests table, then syncs their type-'1'
     * checklists. With action 1 the Open rows are deleted first; any other action appends. After
     * the bulk insert, the checklist work has three steps: delete the type-'1' rows of requests
     * that reported a completed checklist, find which pending requests already have type-'1' rows,
     * and insert every type-'1' checklist of each checklist request not in that found set.
     * Example: A is completed, B is pending with rows stored, and C is pending with none. A's rows
     * are deleted and rewritten with current statuses, B is left alone, and C's rows are inserted.
     */
    public void saveManageRequests(List items, int action) {


        if (items == null)
            return;

        String companyId = AppPreferences2.getInstance(context).getCompanyId();
        List requestList = new ArrayList();
        ArrayList removeCompletedReqIds = new ArrayList();
        ArrayList pendingIds = new ArrayList();

        for (ManageRequestItem item : (List<ManageRequestItem>) items) {

            ContentValues cv = new ContentValues();
            cv.put("request_id", item.getRequestId());
            cv.put("title", item.getSubject());
            cv.put("description", item.getChat());
            cv.put("request_created_date", item.getCreatedDateUtc());
            // request_dummy_three is overwritten in the order complete, accept, assign, so the
            // last non-empty one wins: assigned time over accepted time over completed time. The
            // time column below uses the opposite precedence.
            if (StringUtils.isEmptyOrNull(item.getCompleteTimeUtc()) == false) {
                cv.put("request_dummy_three", item.getCompleteTimeUtc());
            }
            if (StringUtils.isEmptyOrNull(item.getAcceptTimeUtc()) == false) {
                cv.put("request_dummy_three", item.getAcceptTimeUtc());
            }

            if (StringUtils.isEmptyOrNull(item.getAssignedTimeUtc()) == false) {
                cv.put("request_dummy_three", item.getAssignedTimeUtc());
            }

            //time left
            cv.put("time_left", dueMinutesFromNow(item.getDueTimeUtc()));

            cv.put("request_serice_std_time", item.getServiceStandardTime());

            cv.put("request_dummy_five", "");
            cv.put("requested_customer_chat_id", item.getChatId());
            // Overwritten by the second requested_agent_id put below, which stores the creating
            // user.
            cv.put("requested_agent_id", item.getAssigneeId());
            //latest of complete, accept and assign time, else the current time
            if (!StringUtils.isEmptyOrNull(item.getCompleteTimeUtc())) {
                cv.put("time", item.getCompleteTimeUtc());
            } else if (!StringUtils.isEmptyOrNull(item.getAcceptTimeUtc())) {
                cv.put("time", item.getAcceptTimeUtc());
            } else if (!StringUtils.isEmptyOrNull(item.getAssignedTimeUtc())) {
                cv.put("time", item.getAssignedTimeUtc());
            } else {
                cv.put("time", DateTimeUtils.currentLocalDateTimeString());
            }
            cv.put("requested_chat_category_id", item.getCategoryId());
            cv.put("requested_chat_service_id", item.getServiceStandardId());
            cv.put("requested_chat_id", item.getInternalChatId());
            cv.put("request_read_unread", "UnRead");
            cv.put("request_accepted", statusToCode(item.getStatus()));
            // Unlike the other list saves, chat_copy keeps the chat text here, as description
            // does.
            cv.put("chat_copy", item.getChat());
            cv.put("request_open_close", "Open");
            cv.put("request_companyid", companyId);
            cv.put("request_companylocationid", item.getLocationId());
            cv.put("priority", item.getPriorityId());
            cv.put("request_dummy_one", item.getServiceArea());
            cv.put("request_dummy_seven", item.getServiceAreaId());
            cv.put("request_dummy_four", item.getCreatedUserGroupId());
            cv.put("request_dummy_two", item.getRequestType());
            cv.put("request_dummy_eight", item.getCreatedUserId());
            cv.put("requested_agent_id", item.getCreatedUserId());
            cv.put("status", item.getStatus());
            cv.put("request_category_name", item.getCategory());
            cv.put("request_approval_status", item.getParkSentForApproval());
            cv.put("request_guest_id", item.getGuestId());
            cv.put("request_dummy_nine", item.getGuestName());
            cv.put("watcher_id", item.getWatcherId());
            cv.put("occupancy", item.getOccupancy());
            if (item.getMetadata() != null) {

                cv.put("guest_vip_status", item.getMetadata().getVipStatus());
                cv.put("request_dummy_ten", item.getMetadata().getArrivalDate());
                cv.put("request_dummy_eleven", item.getMetadata().getDepartureDate());
                cv.put("guest_vip_code", item.getMetadata().getVipCode());
            } else {
                cv.put("guest_vip_status", "");
                cv.put("request_dummy_ten", "");
                cv.put("request_dummy_eleven", "");
                cv.put("guest_vip_code", "");
            }

            requestList.add(cv);

            // Only checklists of user-group type '1' are sorted into the two lists. A request
            // lands in both when it has completed and pending type-'1' checklists.
            if (item.isCheckList()) {
                if (item.getChecklists() != null) {
                    for (Checklist checklist : item.getChecklists()) {
                        if (checklist.getChecklistUserGroupId().equalsIgnoreCase("1")) {

                            if (checklist.getStatus().equalsIgnoreCase("1")) {
                                removeCompletedReqIds.add(item.getRequestId());
                            } else {
                                pendingIds.add(item.getRequestId());
                            }
                        }
                    }
                }
            }

        }

        ContentResolver resolver;

        if (action == 1) {
            resolver = context.getContentResolver();
            String status = "Open";
            resolver.delete(DbUris.MANAGE_REQUESTS, "request_open_close=?", new String[]{status});
        }

        ContentValues[] requestValues = new ContentValues[requestList.size()];
        requestList.toArray(requestValues);
        resolver = context.getContentResolver();
        resolver.bulkInsert(DbUris.MANAGE_REQUESTS, requestValues);

        // Runs after the bulk insert and before the pending lookup, so requests just cleared do
        // not count as already having rows.
        if (removeCompletedReqIds.isEmpty() == false) {
            deleteChecklistsForRequests(removeCompletedReqIds, "1");
        }

        // An empty pendingIds is fine: the helper returns an empty list without querying.
        ArrayList totalPendingIds = getRequestIdsWithChecklistType(pendingIds, "1");

        List checklistList = new ArrayList();
        for (ManageRequestItem item : (List<ManageRequestItem>) items) {
            if (item.isCheckList()) {

                // A request is skipped only when it was pending and already had type-'1' rows,
                // which keeps their stored statuses. Otherwise all its type-'1' checklists are
                // inserted, including completed ones just deleted above.
                if (!totalPendingIds.contains(item.getRequestId())) {

                    for (Checklist checklist : item.getChecklists()) {
                        if (checklist.getChecklistUserGroupId().equalsIgnoreCase("1")) {
                            ContentValues cv = new ContentValues();
                            cv.put("type", checklist.getChecklistUserGroupId());
                            cv.put("chatid", item.getInternalChatId());
                            cv.put("req_id", item.getRequestId());
                            cv.put("checklist_id", checklist.getId());
                            cv.put("complete_status", checklist.getStatus());
                            checklistList.add(cv);
                        }
                    }
                }
            }
        }

        // The bulk insert is skipped when no checklist qualified.
        if (!checklistList.isEmpty()) {
            ContentValues[] checklistValues = new ContentValues[checklistList.size()];
            checklistList.toArray(checklistValues);
            resolver = context.getContentResolver();
            resolver.bulkInsert(DbUris.CHECKLISTS, checklistValues);

        }

    }

    /**
     * Stores one request's details in the requests table by deleting any row with its request_id
     * and inserting a fresh one, so nothing is carried over from the old row. It also reconciles
     * checklists of every user-group type: a status of '1' deletes this request's rows of that
     * type, and any other status adds a row only when none of that type is stored. time_left is
     * the remaining service budget from remainingMinutes, and service_time requires the service
     * standard to be numeric text. A null item returns without writing.
     */
    public void saveRequestDetails(RequestDataItem requestDataItem, String watcherId) {

        if (requestDataItem == null)
            return;

        ContentValues cv = new ContentValues();

        String description = requestDataItem.getRequest();

        cv.put("request_id", requestDataItem.getRequestId());
        cv.put("requested_chat_service_id", requestDataItem.getServiceStd().getId());
        //time left
        cv.put("time_left", remainingMinutes(requestDataItem.getServiceStd().getServiceStandard(), requestDataItem.getCreatedDateUtc()));
        cv.put("assign_time", requestDataItem.getAssignedTimeUtc());
        cv.put("accepted_time", requestDataItem.getAcceptTimeUtc());

        // An 'Assigned' status, in any case, takes the names and the chat target from the assigned
        // user; any other status takes them from the accepting user.
        if (requestDataItem.getStatus().equalsIgnoreCase("Assigned")) {

            cv.put("accepted_fname", requestDataItem.getAssignedFirstname());
            cv.put("accepted_lname", requestDataItem.getAssignedLastname());
            cv.put("chat_target_user_id", requestDataItem.getAssignedUserId());
        } else {
            cv.put("accepted_fname", requestDataItem.getAcceptedFirstname());
            cv.put("accepted_lname", requestDataItem.getAcceptedLastname());
            cv.put("chat_target_user_id", requestDataItem.getAcceptedUserId());
        }

        cv.put("accepted_username", "");

        cv.put("service_time", Integer.parseInt(requestDataItem.getServiceStd().getServiceStandard()));
        cv.put("category_name", requestDataItem.getCategory().getName());
        cv.put("title", requestDataItem.getSubject());
        cv.put("description", description);
        cv.put("dummy_five", description);
        cv.put("time", requestDataItem.getCreatedDateUtc());
        cv.put("requested_chat_category_id", requestDataItem.getCategory().getId());
        cv.put("requested_chat_id", requestDataItem.getInternalChatId());
        cv.put("request_read_unread", "UnRead");
        cv.put("request_accepted", statusToCode(requestDataItem.getStatus()));
        cv.put("chat_copy", "");
        cv.put("request_open_close", "Open");
        cv.put("request_companyid", AppPreferences2.getInstance(context).getCompanyId());
        cv.put("request_companylocationid", requestDataItem.getLocation().getId());
        cv.put("priority", requestDataItem.getPriority());
        cv.put("dummy_one", requestDataItem.getChatId());
        cv.put("area_id", requestDataItem.getServiceArea().getId());
        cv.put("area_name", requestDataItem.getServiceArea().getName());
        cv.put("dummy_three", requestDataItem.getRequestType());
        cv.put("dummy_two", requestDataItem.getCreatedUserId());
        cv.put("dummy_four", requestDataItem.getCreatedUserGroupId());
        cv.put("dummy_six", requestDataItem.getGuestName());
        cv.put("dummy_seveb", requestDataItem.getVipStatus());
        cv.put("dummy_ten", requestDataItem.getVipCode());
        cv.put("dummy_eight", requestDataItem.getArrivalDate());
        cv.put("dummy_nice", requestDataItem.getDepartureDate());
        // long_form_flag is '1' only for the text 'true' in any case; null or any other text
        // stores '0'.
        String longform = "0";


        if (requestDataItem.getLongForm() != null) {
            if (requestDataItem.getLongForm().equalsIgnoreCase("true")) {
                longform = "1";
            }

        }
        cv.put("long_form_flag", longform);

        // A null watcher omits the column, and since the old row is deleted first, its previous
        // watcher value is lost.
        if (watcherId != null) {
            cv.put("watcher_id", watcherId);
        }
        Uri uri = DbUris.REQUESTS;
        context.getContentResolver().delete(uri, "request_id=?", new String[]{requestDataItem.getRequestId()});
        context.getContentResolver().insert(uri, cv);


        String requestId = requestDataItem.getRequestId();
        if (requestDataItem.isCheckList()) {
            ArrayList requestIds = new ArrayList(Collections.singletonList(requestId));

            // Unlike saveRequestWithChecklists, every user-group type is handled, each one checked
            // against rows of its own type.
            for (Checklist checklist : requestDataItem.getChecklists()) {
                String groupId = checklist.getChecklistUserGroupId();
                if (checklist.getStatus().equalsIgnoreCase("1")) {
                    deleteChecklistsForRequests(requestIds, groupId);
                } else {

                    ArrayList reqIdsWithChecklist = getRequestIdsWithChecklistType(requestIds, groupId);
                    if (reqIdsWithChecklist.isEmpty()) {

                        ContentValues values = buildChecklistValues(requestDataItem, checklist);
                        context.getContentResolver().insert(DbUris.CHECKLISTS, values);
                    }
                }
            }
        }
    }

    /**
     * Writes review requests into the requests table, marks parent and child rows, and syncs
     * checklists of user-group types '1' and '2'. With action 1 and no head request id, the Open
     * rows are cleared first: only type 'PLA' when onlyforParkApproval is set, otherwise every
     * type except 'PLA'. With a head request id, action 1 instead deletes the incoming children by
     * id and any row whose parent_req_id is the head, so other requests are left alone. A null
     * result or a null data list returns without writing.
     */
    public void saveReviewRequests
            (ReviewRequestResult reviewRequestResult, int action, boolean onlyforParkApproval, String headRequestId) {

        ArrayList childReqIds = new ArrayList();
        List<ReviewRequestItem> items = reviewRequestResult == null ? null : reviewRequestResult.getData();
        if (items == null)
            return;

        String companyId = AppPreferences2.getInstance(context).getCompanyId();
        List requestList = new ArrayList();

        ArrayList removeCompletedReqIds = new ArrayList();
        ArrayList pendingOpsIds = new ArrayList();

        ArrayList removeCompletedLosReqIds = new ArrayList();
        ArrayList pendingLosIds = new ArrayList();

        for (ReviewRequestItem item : items) {

            ContentValues cv = new ContentValues();

            String description = item.getChat();
            cv.put("has_access", item.getHasAccess());

            // A request listed in the result's child-flag set is marked as a parent of itself.
            // Otherwise it is a parent only when it is the head request.
            if ((reviewRequestResult.getChildFlagEnabled() != null) &&
                    ((reviewRequestResult.getChildFlagEnabled().contains(item.getRequestId())))) {
                cv.put("is_parent", "1");
                cv.put("parent_req_id", item.getRequestId());
            } else {

                if ((headRequestId != null) && (headRequestId.equalsIgnoreCase(item.getRequestId()))) {
                    cv.put("is_parent", "1");
                }
            }


            // With a head request, every row, the head included, is tied to it through
            // parent_req_id, replacing any self-reference set just above. Its id is collected for
            // the action-1 delete.
            if (headRequestId != null) {
                cv.put("parent_req_id", headRequestId);
                childReqIds.add(item.getRequestId());
            }

            cv.put("request_id", item.getRequestId());
            cv.put("requested_chat_service_id", item.getServiceStandardId());
            //time left
            cv.put("time_left", dueMinutesFromNow(item.getDueTimeUtc()));
            cv.put("assign_time", item.getAssignedTimeUtc());
            cv.put("accepted_time", item.getAcceptTimeUtc());
            cv.put("completed_time", item.getCompleteTimeUtc());
            if (item.getStatus().equalsIgnoreCase("Assigned")) {
                cv.put("accepted_fname", item.getAssigneeName());
                cv.put("chat_target_user_id", item.getAssigneeId());
            } else {
                cv.put("accepted_fname", item.getAcceptedUser());
                cv.put("chat_target_user_id", item.getAcceptedUserId());
            }

            cv.put("accepted_lname", "");
            cv.put("accepted_username", "");

            // An empty service time stores 0; non-numeric text still throws from parseInt.
            String timeTemp = "0";

            if (StringUtils.isEmptyOrNull(item.getServiceStandardTime()) == false) {
                timeTemp = item.getServiceStandardTime();
            }
            cv.put("service_time", Integer.parseInt(timeTemp));

            cv.put("category_name", item.getCategory());
            cv.put("title", item.getSubject());
            cv.put("description", description);
            // dummy_five holds the details field here, while description holds the chat text.
            cv.put("dummy_five", item.getDetails());

            String dateTime = null;

            if (StringUtils.isEmptyOrNull(item.getCompleteTimeUtc()) == false) {
                dateTime = item.getCompleteTimeUtc();
            } else if (StringUtils.isEmptyOrNull(item.getAcceptTimeUtc()) == false) {
                dateTime = item.getAcceptTimeUtc();
            } else if (StringUtils.isEmptyOrNull(item.getAssignedTimeUtc()) == false) {
                dateTime = item.getAssignedTimeUtc();
            } else {
                dateTime = item.getCreatedDateUtc();
            }

            cv.put("time", dateTime);

            cv.put("requested_chat_category_id", item.getCategoryId());
            cv.put("requested_chat_id", item.getInternalChatId());
            cv.put("request_read_unread", "UnRead");
            cv.put("request_accepted", statusToCode(item.getStatus()));
            cv.put("chat_copy", "");
            cv.put("request_open_close", "Open");
            cv.put("request_companyid", companyId);
            cv.put("request_companylocationid", item.getLocationId());
            cv.put("priority", item.getPriorityId());
            cv.put("dummy_one", item.getChatId());
            cv.put("area_id", item.getServiceAreaId());
            cv.put("area_name", item.getServiceArea());
            cv.put("dummy_three", item.getRequestType());
            cv.put("dummy_two", item.getCreatedUserId());
            cv.put("dummy_four", item.getCreatedUserGroupId());
            cv.put("dummy_six", item.getGuestName());
            cv.put("guest_id", item.getGuestId());
            cv.put("guest_country_name", item.getGuestCountry());
            cv.put("guest_country_code", item.getGuestCountryCode());
            cv.put("dummy_eleven", item.getParkSentForApproval());
            cv.put("watcher_id", item.getWatcherId());
            // long_form_flag is stored as given, unlike saveRequestDetails, which turns 'true'
            // into '1'.
            cv.put("long_form_flag", item.getLongForm());
            cv.put("occupancy", item.getOccupancy());

            if (item.getMetadata() != null) {

                cv.put("dummy_seveb", item.getMetadata().getVipStatus());
                cv.put("dummy_eight", item.getMetadata().getArrivalDate());
                cv.put("dummy_nice", item.getMetadata().getDepartureDate());
                cv.put("dummy_ten", item.getMetadata().getVipCode());
            } else {
                cv.put("dummy_seveb", "");
                cv.put("dummy_eight", "");
                cv.put("dummy_nice", "");
                cv.put("dummy_ten", "");
            }

            requestList.add(cv);

            // Type '1' and type '2' checklists are sorted into completed and pending lists
            // separately; other types are ignored here.
            if (item.isCheckList()) {

                for (Checklist checklist : item.getChecklists()) {

                    String listType = checklist.getChecklistUserGroupId();

                    if (listType.equalsIgnoreCase("1")) {
                        if (checklist.getStatus().equalsIgnoreCase("1")) {
                            removeCompletedReqIds.add(item.getRequestId());
                        } else {
                            pendingOpsIds.add(item.getRequestId());
                        }
                    } else if (listType.equalsIgnoreCase("2")) {
                        if (checklist.getStatus().equalsIgnoreCase("1")) {
                            removeCompletedLosReqIds.add(item.getRequestId());
                        } else {
                            pendingLosIds.add(item.getRequestId());
                        }
                    }
                }

            }
        }

        ContentResolver resolver;
        Uri uri;
        ContentValues[] requestValues = new ContentValues[requestList.size()];
        requestList.toArray(requestValues);
        uri = DbUris.REQUESTS;

        // StringUtils.isEmptyOrNull picks the branch, so an empty head id clears by Open status
        // even though the loop above still treated it as a head.
        if (action == 1) {
            if (StringUtils.isEmptyOrNull(headRequestId)) {
                resolver = context.getContentResolver();
                String status = "Open";
                if (onlyforParkApproval) {
                    resolver.delete(uri, "request_open_close=? AND dummy_three=?", new String[]{status, "PLA"});
                } else {
                    resolver.delete(uri, "request_open_close=? AND dummy_three!=?", new String[]{status, "PLA"});
                }
            } else {
                // Deletes the incoming children by id, then any other row still pointing at the
                // head, so stored children missing from this result are removed as well.
                String[] selectionArgs = (String[]) childReqIds.toArray(new String[childReqIds.size()]);
                String reqIdPlaceholders = ChatTextUtils.buildPlaceholders(childReqIds.size());
                resolver = context.getContentResolver();
                resolver.delete(uri, "request_id IN " + reqIdPlaceholders, selectionArgs);
                resolver = context.getContentResolver();
                resolver.delete(uri, "parent_req_id=?", new String[]{headRequestId});
            }

        }

        resolver = context.getContentResolver();
        resolver.bulkInsert(uri, requestValues);

        //remove completed checklists of user group type 1
        if (removeCompletedReqIds.isEmpty() == false) {
            deleteChecklistsForRequests(removeCompletedReqIds, "1");
        }

        //remove completed checklists of user group type 2
        if (removeCompletedLosReqIds.isEmpty() == false) {
            deleteChecklistsForRequests(removeCompletedLosReqIds, "2");
        }

        // Looked up after the deletes, so requests whose checklists were just cleared do not count
        // as already stored.
        ArrayList totalOpsPendingIds = getRequestIdsWithChecklistType(pendingOpsIds, "1");

        ArrayList totalLosPendingIds = getRequestIdsWithChecklistType(pendingLosIds, "2");


        ArrayList statusTobeRemovedIds = new ArrayList();
        List checklistList = new ArrayList();
        for (ReviewRequestItem item : items) {
            if (item.isCheckList()) {

                for (Checklist checklist : item.getChecklists()) {

                    if (checklist.getChecklistUserGroupId().equalsIgnoreCase("1")) {
                        // A request gets its type-'1' rows inserted, completed or not, only when
                        // it did not already hold such rows. The same rule applies to type '2'
                        // below.
                        if (!totalOpsPendingIds.contains(item.getRequestId())) {
                            ContentValues cv = new ContentValues();
                            cv.put("type", checklist.getChecklistUserGroupId());
                            cv.put("chatid", item.getInternalChatId());
                            cv.put("req_id", item.getRequestId());
                            cv.put("checklist_id", checklist.getId());
                            cv.put("complete_status", checklist.getStatus());
                            checklistList.add(cv);
                        }
                    } else if (checklist.getChecklistUserGroupId().equalsIgnoreCase("2")) {

                        if (!totalLosPendingIds.contains(item.getRequestId())) {
                            ContentValues cv = new ContentValues();
                            cv.put("type", checklist.getChecklistUserGroupId());
                            cv.put("chatid", item.getInternalChatId());
                            cv.put("req_id", item.getRequestId());
                            cv.put("checklist_id", checklist.getId());
                            cv.put("complete_status", checklist.getStatus());
                            checklistList.add(cv);
                        }

                    }

                    // Checklists reported with status '0', of any type, are collected so their
                    // stored rows are reset to incomplete by checklist_id.
                    if (checklist.getStatus().equalsIgnoreCase("0")) {
                        statusTobeRemovedIds.add(checklist.getId());
                    }
                }

            }
        }

        // This update runs before the new rows are inserted, so it changes only rows already
        // stored, across every request that shares those checklist ids.
        if (!statusTobeRemovedIds.isEmpty()) {
            String[] statusItems = (String[]) statusTobeRemovedIds.toArray(new String[statusTobeRemovedIds.size()]);
            String placeholders = ChatTextUtils.buildPlaceholders(statusTobeRemovedIds.size());
            ContentValues cv = new ContentValues();
            cv.put("complete_status", "0");
            resolver = context.getContentResolver();
            resolver.update(DbUris.CHECKLISTS, cv, "checklist_id IN " + placeholders, statusItems);
        }

        if (!checklistList.isEmpty()) {
            ContentValues[] checklistValues = new ContentValues[checklistList.size()];
            checklistList.toArray(checklistValues);
            resolver = context.getContentResolver();
            resolver.bulkInsert(DbUris.CHECKLISTS, checklistValues);
        }

    }

    /**
     * True when the category's quotation_flag is '1', as saveCategories stores it from the
     * category's quotation setting. An unknown id or a null cursor gives false.
     */
    public boolean isQuotationCategory(String categoryId) {

        Uri uri = DbUris.CATEGORIES;
        ContentResolver resolver = context.getContentResolver();
        boolean isPermitted = false;

        Cursor cursor = resolver.query(uri, null, "categoryid=? AND quotation_flag=?",
                new String[]{categoryId, "1"}, null);
        if (cursor != null) {
            int count = cursor.getCount();
            if (count > 0) {
                isPermitted = true;
            }
            cursor.close();
        }
        return isPermitted;
    }

    /**
     * True when the category's tag_flag is '1'. An unknown id or a null cursor gives false.
     */
    public boolean isTagCategory(String categoryId) {

        Uri uri = DbUris.CATEGORIES;
        ContentResolver resolver = context.getContentResolver();
        boolean isPermitted = false;

        Cursor cursor = resolver.query(uri, null, "categoryid=? AND tag_flag=?",
                new String[]{categoryId, "1"}, null);
        if (cursor != null) {
            int count = cursor.getCount();
            if (count > 0) {
                isPermitted = true;
            }
            cursor.close();
        }
        return isPermitted;
    }

    /**
     * True when the category's dummy_one equals 'ENG' ignoring case, or its dummy_four contains
     * 'ENG' case-sensitively. Both columns must be non-null: if either is null the answer is
     * false, even when the other would match. Example: type 'eng' with sub-type 'X' gives true,
     * type 'OPS' with sub-type 'ENG,CMP' gives true, and type 'ENG' with no sub-type gives false.
     */
    public boolean isEnglishCategory(String categoryId) {

        if (categoryId == null)
            return false;

        Uri uri = DbUris.CATEGORIES;
        ContentResolver resolver = context.getContentResolver();
        Cursor cursor = resolver.query(uri, null, "categoryid=?",
                new String[]{categoryId}, null);

        if (cursor == null)
            return false;

        if (cursor.getCount() == 0) {
            cursor.close();
            return false;
        }

        cursor.moveToFirst();

        int index = cursor.getColumnIndexOrThrow("dummy_one");
        String code = cursor.getString(index);
        index = cursor.getColumnIndexOrThrow("dummy_four");
        String scSubType = cursor.getString(index);

        if ((code == null) || (scSubType == null)) {
            cursor.close();
            return false;
        }

        if (code.equalsIgnoreCase("ENG") || scSubType.contains("ENG")) {
            cursor.close();
            return true;
        } else {
            cursor.close();
            return false;
        }

    }

    /**
     * True when the groups table has any row, summary or member, for that group id. The query uses
     * the passed Context, and the projection only limits the columns fetched for the count.
     */
    public boolean hasGroup(Context mContext, String chatTargetId) {

        Uri uri = DbUris.GROUPS;
        ContentResolver resolver = mContext.getContentResolver();
        boolean isAvailable = false;
        String[] projection = {"my_groups_member_id", "my_groups_created_by",};
        Cursor cursor = resolver.query(uri, projection,
                "my_groups_id=?",
                new String[]{chatTargetId}, null);
        if (cursor != null) {
            int count = cursor.getCount();
            if (count > 0) {
                isAvailable = true;
            }
            cursor.close();
        }
        return isAvailable;
    }

    /**
     * True when the area's dummy_one, the is-room flag saved by saveServiceAreas, is '1'. An empty
     * or null id returns false without querying.
     */
    public boolean isRoomArea(Context mContext, String areaId) {

        if (StringUtils.isEmptyOrNull(areaId)) {
            return false;
        }

        Uri uri = DbUris.SERVICE_AREAS;
        ContentResolver resolver = mContext.getContentResolver();
        boolean isAvailable = false;
        Cursor cursor = resolver.query(uri, null, "area_id=? AND dummy_one=?",
                new String[]{areaId, "1"}, null);
        if (cursor != null) {
            int count = cursor.getCount();
            if (count > 0) {
                isAvailable = true;
            }
            cursor.close();
        }
        return isAvailable;
    }


    /**
     * Checks the location's inventory_status first: any value other than '1', an unknown location
     * or a null status gives false. With inventory on, a contactType of 'PLA' allows any category,
     * and other contact types are allowed only for categories isEnglishCategory accepts.
     * contactType must be non-null once inventory is on, because equalsIgnoreCase is called on it.
     * Example: status '1', type 'GST' and an ENG category give true; the same with a CMP-only
     * category gives false.
     */
    public boolean isInventoryCategoryAllowed(String currentLocationId, String currentCateoryId, String contactType) {
        if ((currentCateoryId == null) || currentLocationId == null) {
            return false;
        }

        Uri uri = DbUris.LOCATIONS;
        ContentResolver resolver = context.getContentResolver();
        Cursor cursor = resolver.query(uri, null, "location_id=?",
                new String[]{currentLocationId}, null);
        if (cursor != null) {
            if (cursor.getCount() == 0) {
                cursor.close();
            } else {

                cursor.moveToFirst();
                int index = cursor.getColumnIndexOrThrow("inventory_status");
                String status = cursor.getString(index);
                cursor.close();
                if (status != null) {
                    if (status.equalsIgnoreCase("1")) {
                        if (contactType.equalsIgnoreCase("PLA")) {
                            return true;
                        }
                        return isEnglishCategory(currentCateoryId);
                    } else {
                        return false;
                    }
                }
            }
        }
        return false;
    }


    /**
     * True when the category carries dummy_three '1', the same flag getPendingCategoryIds collects
     * and saveCategories restores after each refresh.
     */
    public boolean hasRequestTypeFlagCategory(String categoryId) {

        Uri uri = DbUris.CATEGORIES;
        ContentResolver resolver = context.getContentResolver();
        boolean isAvailable = false;

        Cursor cursor = resolver.query(uri, null, "categoryid=? AND dummy_three=?",
                new String[]{categoryId, "1"}, null);
        if (cursor != null) {
            int count = cursor.getCount();
            if (count > 0) {
                isAvailable = true;
            }
            cursor.close();
        }
        return isAvailable;
    }

    /**
     * Writes closed requests into the requests table under their old request id, with the closing
     * request's own id in closed_req_id, and rebuilds their checklists. Action 1 first deletes
     * every row marked Closed; other actions append. The checklists of these old ids are then
     * deleted for all types, and the type-'1' and type-'2' checklists from the list are inserted,
     * so each request ends up with exactly the reported rows of those two types. A null list
     * returns before any write.
     */
    public void saveClosedRequests(Context mContext, List requests, int action) {

        if (requests == null) {
            return;
        }

        List items = new ArrayList();

        for (ClosedRequest request : (List<ClosedRequest>) requests) {

            ContentValues cv = new ContentValues();
            cv.put("request_open_close", "Closed");
            cv.put("request_id", request.getOldRequestId());
            cv.put("closed_req_id", request.getRequestId());
            cv.put("requested_chat_service_id", request.getServiceStandardId());
            cv.put("accepted_username", request.getAcceptedUserName());
            cv.put("service_time", request.getServiceStandardTime());
            cv.put("category_name", request.getCategoryName());
            cv.put("title", request.getSubject());
            cv.put("description", request.getRequest());
            cv.put("dummy_five", request.getRequest());
            cv.put("time", request.getCloseTime());
            cv.put("requested_chat_category_id", request.getCategoryId());
            cv.put("requested_chat_id", request.getInternalChatId());
            cv.put("request_read_unread", "Read");
            cv.put("request_accepted", 3);
            cv.put("chat_copy", "");
            // request_companyid is left empty for closed rows, while the open-request saves take
            // it from preferences.
            cv.put("request_companyid", "");
            cv.put("request_companylocationid", request.getCompanyLocationId());
            cv.put("priority", request.getPriorityId());
            cv.put("dummy_one", request.getChatId());
            cv.put("area_id", request.getServiceAreaId());
            cv.put("area_name", request.getServiceArea());
            cv.put("dummy_three", request.getType());
            cv.put("long_form_flag", request.getLongForm());
            cv.put("dummy_six", request.getGuestName());
            if (request.getMetadata() != null) {
                cv.put("dummy_seveb", request.getMetadata().getVipStatus());
                cv.put("dummy_eight", request.getMetadata().getArrivalDate());
                cv.put("dummy_nice", request.getMetadata().getDepartureDate());
                cv.put("dummy_ten", request.getMetadata().getVipCode());
            } else {
                cv.put("dummy_seveb", "");
                cv.put("dummy_eight", "");
                cv.put("dummy_nice", "");
                cv.put("dummy_ten", "");
            }

            cv.put("dummy_two", "");
            items.add(cv);
        }

        ContentValues[] requestValues;
        Uri uri = DbUris.REQUESTS;
        ContentResolver resolver;

        if (action == 1) {
            // Uses the passed Context for the requests table; the checklist statements below use
            // the stored one.
            resolver = mContext.getContentResolver();
            String status = "Closed";
            resolver.delete(uri, "request_open_close=?", new String[]{status});
        }

        requestValues = new ContentValues[items.size()];
        items.toArray(requestValues);

        resolver = mContext.getContentResolver();
        resolver.bulkInsert(uri, requestValues);

        ArrayList reqIds = new ArrayList();
        List checklistList = new ArrayList();

        // A second pass over the same list, after the request rows are written.
        for (ClosedRequest item : (List<ClosedRequest>) requests) {

            reqIds.add(item.getOldRequestId());

            // collect checklists of user group types 1 and 2
            if (item.isCheckList()) {
                for (Checklist checklist : item.getChecklists()) {
                    if (checklist.getChecklistUserGroupId().equalsIgnoreCase("1")) {
                        ContentValues cv = new ContentValues();
                        cv.put("type", checklist.getChecklistUserGroupId());
                        cv.put("chatid", item.getInternalChatId());
                        cv.put("req_id", item.getOldRequestId());
                        cv.put("checklist_id", checklist.getId());
                        cv.put("complete_status", checklist.getStatus());
                        checklistList.add(cv);
                    } else if (checklist.getChecklistUserGroupId().equalsIgnoreCase("2")) {
                        ContentValues cv = new ContentValues();
                        cv.put("type", checklist.getChecklistUserGroupId());
                        cv.put("chatid", item.getInternalChatId());
                        cv.put("req_id", item.getOldRequestId());
                        cv.put("checklist_id", checklist.getId());
                        cv.put("complete_status", checklist.getStatus());
                        checklistList.add(cv);
                    }

                }
            }

        }


        if (!reqIds.isEmpty()) {
            String[] elements = (String[]) reqIds.toArray(new String[reqIds.size()]);
            String placeholders = ChatTextUtils.buildPlaceholders(reqIds.size());
            // Deletes checklist rows of every type for these requests, including types the list
            // does not add back.
            context.getContentResolver().delete(DbUris.CHECKLISTS, "req_id IN " + placeholders, elements);
        }

        if (!checklistList.isEmpty()) {
            ContentValues[] checklistValues = new ContentValues[checklistList.size()];
            checklistList.toArray(checklistValues);
            context.getContentResolver().bulkInsert(DbUris.CHECKLISTS, checklistValues);
        }
    }


    /**
     * True only when the location row exists and its pre_config_recovery is '1'. A null id, an
     * unknown location or a null value gives false. The cursor is closed before the value is
     * tested.
     */
    public boolean isPreConfigRecovery(String locationStringId) {

        if (locationStringId == null) {
            return false;
        }

        Uri uri = DbUris.LOCATIONS;
        ContentResolver resolver = context.getContentResolver();
        Cursor cursor = resolver.query(uri, null, "location_id=?",
                new String[]{locationStringId}, null);
        boolean isAvailable = false;
        if (cursor != null) {
            if (cursor.getCount() == 0) {
                cursor.close();
            } else {
                cursor.moveToFirst();
                int index = cursor.getColumnIndexOrThrow("pre_config_recovery");
                String status = cursor.getString(index);
                cursor.close();
                if (status != null) {
                    if (status.equalsIgnoreCase("1")) {
                        isAvailable = true;
                    }
                }
            }
        }
        return isAvailable;
    }

    /**
     * Writes closed requests into the manage-requests table and rebuilds their type-'1'
     * checklists. With action 1, every Closed row is deleted first. Otherwise, rows with the same
     * ids are deleted whether open or closed, so a request's open row is replaced by its closed
     * one. Checklist rows of these ids are deleted for every type, and the type-'1' ones are
     * reinserted before the request rows are bulk-inserted. A null list returns before any write.
     */
    public void saveClosedRequestList(Context mContext, List closedRequests, int action) {

        if (closedRequests == null) {
            return;
        }

        List items = new ArrayList();

        ArrayList reqIds = new ArrayList();

        List checklistList = new ArrayList();

        for (ClosedRequest request : (List<ClosedRequest>) closedRequests) {

            ContentValues cv = new ContentValues();
            cv.put("request_open_close", "Closed");
            cv.put("request_id", request.getOldRequestId());
            cv.put("closed_req_id", request.getRequestId());
            // A service standard id that does not parse is logged and its column left out of the
            // row. Category id and priority are parsed without a guard and must be numeric.
            try {

                cv.put("requested_chat_service_id", Integer.parseInt(request.getServiceStandardId()));
            } catch (Exception e) {
                AppLog.logException(e);
            }
            cv.put("request_serice_std_time", request.getServiceStandardTime());
            cv.put("title", request.getSubject());
            cv.put("description", request.getRequest());
            cv.put("request_dummy_five", request.getRequest());
            cv.put("time", request.getCloseTime());
            cv.put("requested_chat_category_id", Integer.parseInt(request.getCategoryId()));
            cv.put("requested_chat_id", request.getInternalChatId());
            cv.put("request_read_unread", "Read");
            cv.put("request_accepted", 3);
            cv.put("chat_copy", "");
            cv.put("request_companyid", "");
            cv.put("request_companylocationid", request.getCompanyLocationId());
            cv.put("priority", Integer.parseInt(request.getPriorityId()));
            cv.put("requested_customer_chat_id", request.getChatId());
            cv.put("request_dummy_one", request.getServiceArea());
            cv.put("request_dummy_seven", request.getServiceAreaId());
            cv.put("request_dummy_two", request.getType());
            // Repeats the time value put above; the row holds it once.
            cv.put("time", request.getCloseTime());
            cv.put("request_dummy_nine", request.getGuestName());

            if (request.getMetadata() != null) {
                cv.put("guest_vip_status", request.getMetadata().getVipStatus());
                cv.put("request_dummy_ten", request.getMetadata().getArrivalDate());
                cv.put("request_dummy_eleven", request.getMetadata().getDepartureDate());
                cv.put("guest_vip_code", request.getMetadata().getVipCode());
            } else {
                cv.put("guest_vip_status", "");
                cv.put("request_dummy_ten", "");
                cv.put("request_dummy_eleven", "");
                cv.put("guest_vip_code", "");
            }

            reqIds.add(request.getOldRequestId());
            items.add(cv);

            // collect checklists of user group type 1
            if (request.isCheckList()) {
                for (Checklist checklist : request.getChecklists()) {
                    if (checklist.getChecklistUserGroupId().equalsIgnoreCase("1")) {
                        ContentValues cv1 = new ContentValues();
                        cv1.put("type", checklist.getChecklistUserGroupId());
                        cv1.put("chatid", request.getInternalChatId());
                        cv1.put("req_id", request.getOldRequestId());
                        cv1.put("checklist_id", checklist.getId());
                        cv1.put("complete_status", checklist.getStatus());
                        checklistList.add(cv1);
                    }
                }
            }

        }

        ContentResolver resolver;
        if (action == 1) {
            String requestType = "Closed";
            resolver = mContext.getContentResolver();
            resolver.delete(DbUris.MANAGE_REQUESTS, "request_open_close=?", new String[]{requestType});
        } else {
            String[] selectionArgs = (String[]) reqIds.toArray(new String[reqIds.size()]);
            String placeholders = ChatTextUtils.buildPlaceholders(reqIds.size());
            mContext.getContentResolver().delete(DbUris.MANAGE_REQUESTS, "request_id IN " + placeholders, selectionArgs);
        }

        if (!reqIds.isEmpty()) {
            String[] selectionArgs = (String[]) reqIds.toArray(new String[reqIds.size()]);
            String placeholders = ChatTextUtils.buildPlaceholders(reqIds.size());
            mContext.getContentResolver().delete(DbUris.CHECKLISTS, "req_id IN " + placeholders, selectionArgs);
        }
        if (!checklistList.isEmpty()) {
            ContentValues[] checklistValues = new ContentValues[checklistList.size()];
            checklistList.toArray(checklistValues);
            mContext.getContentResolver().bulkInsert(DbUris.CHECKLISTS, checklistValues);
        }
        Uri uri = DbUris.MANAGE_REQUESTS;

        ContentValues[] requestValues = new ContentValues[items.size()];
        items.toArray(requestValues);
        resolver = mContext.getContentResolver();

        resolver.bulkInsert(uri, requestValues);

    }

    /**
     * Looks for any row with this request_id in the requests table, which holds review, detail and
     * closed rows alike.
     */
    public boolean requestExists(String closedRequestId) {

        Uri uri = DbUris.REQUESTS;
        ContentResolver resolver = context.getContentResolver();
        Cursor cursor = resolver.query(uri, null, "request_id=?",
                new String[]{closedRequestId}, null);

        boolean isAvailable = false;
        if (cursor != null) {
            int count = cursor.getCount();
            if (count > 0) {
                isAvailable = true;
            }
            cursor.close();
        }
        return isAvailable;
    }

    /**
     * Same test as isEnglishCategory with 'CMP' in place of 'ENG': dummy_one equal ignoring case,
     * or dummy_four containing it case-sensitively, with both columns non-null.
     */
    public boolean isCmpCategory(String categoryId) {

        Uri uri = DbUris.CATEGORIES;
        ContentResolver resolver = context.getContentResolver();

        Cursor cursor = resolver.query(uri, null, "categoryid=?",
                new String[]{categoryId}, null);

        if (cursor == null)
            return false;

        if (cursor.getCount() == 0) {
            cursor.close();
            return false;
        }

        cursor.moveToFirst();

        int index = cursor.getColumnIndexOrThrow("dummy_one");
        String code = cursor.getString(index);
        index = cursor.getColumnIndexOrThrow("dummy_four");
        String scSubType = cursor.getString(index);

        if ((code == null) || (scSubType == null)) {
            cursor.close();
            return false;
        }

        if (code.equalsIgnoreCase("CMP") || scSubType.contains("CMP")) {
            cursor.close();
            return true;
        } else {
            cursor.close();
            return false;
        }

    }

    /**
     * Removes one request from the manage-requests table, which saveManageRequests and
     * saveClosedRequestList fill.
     */
    public void deleteRequest(Context mContext, String requestId) {
        Uri uri = DbUris.MANAGE_REQUESTS;
        mContext.getContentResolver().delete(uri, "request_id=?", new String[]{requestId});
    }

    /**
     * Removes one request from the all-requests table, which saveRequest and saveAllRequests fill.
     */
    public void deleteWatchedRequest(Context mContext, String requestId) {
        Uri uri = DbUris.ALL_REQUESTS;
        mContext.getContentResolver().delete(uri, "request_id=?", new String[]{requestId});
    }

    /**
     * True only when the location row exists and its chat_bot_flg is '1', following the same
     * pattern as isPreConfigRecovery.
     */
    public boolean isChatBotEnabled(String locationStringId) {
        String status;
        if (locationStringId == null) {
            return false;
        }
        Uri uri = DbUris.LOCATIONS;
        ContentResolver resolver = context.getContentResolver();
        Cursor cursor = resolver.query(uri, null, "location_id=?",
                new String[]{locationStringId}, null);
        boolean isAvailable = false;
        if (cursor != null) {
            if (cursor.getCount() == 0) {
                cursor.close();
            } else {
                cursor.moveToFirst();
                int index = cursor.getColumnIndexOrThrow("chat_bot_flg");
                status = cursor.getString(index);
                cursor.close();
                if (status != null) {
                    if (status.equalsIgnoreCase("1")) {
                        isAvailable = true;
                    }
                }
            }
        }
        return isAvailable;
    }

    /**
     * Removes one request from the requests table used by the review, detail and closed-request
     * saves.
     */
    public void deleteClosedRequest(Context mContext, String requestId) {

        Uri uri = DbUris.REQUESTS;
        mContext.getContentResolver().delete(uri, "request_id=?", new String[]{requestId});
    }

    /**
     * Applies caller-built column values to one all-requests row. Columns not in cv keep their
     * stored values, and no row is created when the id is absent.
     */
    public void updateWatchedRequest(Context mContext, String requestId, ContentValues cv) {
        Uri uri = DbUris.ALL_REQUESTS;
        mContext.getContentResolver().update(uri, cv, "request_id=?", new String[]{requestId});
    }

    /**
     * Builds CategoryLabel objects, with name, code and id, from the label rows of one location. A
     * null location id, a null cursor or no rows gives an empty list, never null.
     */
    public ArrayList getCategoryLabels(String cmpLocationId) {

        ArrayList list = new ArrayList();

        if (cmpLocationId == null) {
            return list;
        }

        Uri uri = DbUris.CATEGORY_LABELS;
        ContentResolver resolver = context.getContentResolver();
        Cursor cursor = resolver.query(uri, null, "label_location_id=?",
                new String[]{cmpLocationId}, null);

        if (cursor == null)
            return list;

        if (cursor.getCount() == 0) {
            cursor.close();
            return list;
        }

        cursor.moveToFirst();

        do {
            int index = cursor.getColumnIndexOrThrow("label_name");
            String labelName = cursor.getString(index);
            index = cursor.getColumnIndexOrThrow("label_code");
            String labelCode = cursor.getString(index);
            index = cursor.getColumnIndexOrThrow("label_id");
            String labelId = cursor.getString(index);
            CategoryLabel categoryLabel = new CategoryLabel();
            categoryLabel.setLabel(labelName);
            categoryLabel.setCode(labelCode);
            categoryLabel.setId(labelId);
            list.add(categoryLabel);

        } while (cursor.moveToNext());

        cursor.close();
        return list;

    }

    /**
     * Partial update of one manage-requests row; an unknown id changes nothing.
     */
    public void updateRequest(Context mContext, String requestId, ContentValues cv) {
        mContext.getContentResolver().update(DbUris.MANAGE_REQUESTS, cv, "request_id=?", new String[]{requestId});
    }

    /**
     * Lists a location's categories whose dummy_five, the label id saveCategories stores, equals
     * contactType, leaving out names that start with HK, MB or LC. SQLite LIKE ignores ASCII case,
     * so 'hk' is excluded too. Names starting with 'LOS' are then dropped, and with isCmpEnabled
     * so are those starting with 'CMP'; these prefix tests are case-sensitive. Example: 'CMP
     * Linen' is kept only when isCmpEnabled is false. A null cursor returns null rather than an
     * empty list.
     */
    public ArrayList getCategoryItems(boolean isCmpEnabled, String currentLocationId, String contactType) {

        ArrayList categories = new ArrayList();

        ContentResolver resolver = context.getContentResolver();
        Uri uri = DbUris.CATEGORIES;

        Cursor cursor = resolver.query(uri, null,
                "location_id=? AND dummy_five=? AND categoryname NOT LIKE ? AND categoryname NOT LIKE ? AND categoryname NOT LIKE ?",
                new String[]{currentLocationId, contactType, "HK%", "MB%", "LC%"}, null);

        if (cursor == null) {
            return null;
        }

        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            do {
                int index = cursor.getColumnIndexOrThrow("categoryid");
                String categoryId = cursor.getString(index);
                index = cursor.getColumnIndexOrThrow("categoryname");
                String categoryName = cursor.getString(index);
                index = cursor.getColumnIndexOrThrow("categorycode");
                String categoryCode = cursor.getString(index);

                if (isCmpEnabled) {
                    if (isLosCode(categoryName) || isCmpCode(categoryName)) {
                        // continue inside a do-while jumps to the moveToNext condition, so the
                        // loop still advances.
                        continue;
                    } else {
                        CategoryItem categoryItem = new CategoryItem(categoryId, categoryName, categoryCode);
                        categories.add(categoryItem);
                    }
                } else {
                    if (isLosCode(categoryName) == false) {
                        CategoryItem categoryItem = new CategoryItem(categoryId, categoryName, categoryCode);
                        categories.add(categoryItem);
                    }
                }

            } while (cursor.moveToNext());
        }

        cursor.close();
        return categories;
    }

    /**
     * Shows every user of the chat list as offline until the next chat list download.
     */
    void markChatContactsOffline() {
        ContentValues contentValues = new ContentValues();
        contentValues.put("online_status", "0");
        context.getContentResolver().update(DbUris.CHAT_LIST, contentValues, null, null);
    }

    /**
     * Zeroes unread_count for one chat-list entry, which drops that entry from
     * getUnreadChatCount's total.
     */
    void clearUnreadCount(String contactId) {

        ContentValues contentValues = new ContentValues();
        contentValues.put("unread_count", 0);

        Uri uri = DbUris.CHAT_LIST;
        context.getContentResolver().update(uri, contentValues, "id=?", new String[]{contactId});

    }

    /**
     * Returns the categorycode column, which saveCategories fills from the category description.
     * An unknown id gives an empty string, while a null column value is returned as null.
     */
    public String getCategoryCode(String targetCategoryId) {

        Uri uri = DbUris.CATEGORIES;
        ContentResolver resolver = context.getContentResolver();
        Cursor cursor = resolver.query(uri, null, "categoryid=?",
                new String[]{targetCategoryId}, null);

        String categoryCode = "";

        if (cursor != null) {
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                int index = cursor.getColumnIndexOrThrow("categorycode");
                categoryCode = cursor.getString(index);
            }
            cursor.close();
        }
        return categoryCode;
    }

    /**
     * Partial update of one row in the requests table; no row is inserted when the id is missing.
     */
    public void updateClosedRequest(Context mContext, String requestId, ContentValues cv) {
        Uri uri = DbUris.REQUESTS;
        mContext.getContentResolver().update(uri, cv, "request_id=?", new String[]{requestId});
    }

    /**
     * Finds the chat id of the one-to-one chat with a user, looking only at chat_type 'USER'. The
     * cursor is moved to its last row, so when several chats match, the last one in the provider's
     * order is returned; no match gives null. The query goes through the application context's
     * resolver.
     */
    public String getChatIdForUser(Context mContext, String targetUserId) {

        ContentResolver resolver = mContext.getApplicationContext().getContentResolver();
        Uri uri = DbUris.CHATS;

        Cursor cursor = resolver.query(uri, null, "chat_target_user_id=? AND chat_type=?", new String[]{targetUserId, "USER"}, null);

        String chatId = null;

        if (cursor != null) {
            cursor.moveToLast();

            if (cursor.getCount() > 0) {
                int index = cursor.getColumnIndexOrThrow("chat_id");
                chatId = cursor.getString(index);
            }

            cursor.close();
        }
        return chatId;
    }


    /**
     * Partial update through DbUris.scheduledRequestUri, matching rows by request_id.
     */
    public void updateRequestDetail(Context mContext, String requestId, ContentValues cv) {
        Uri uri = DbUris.scheduledRequestUri;
        mContext.getContentResolver().update(uri, cv, "request_id=?",
                new String[]{requestId});
    }

    /**
     * Reads every chat-list row back into ChatContact objects, the reverse of saveChats. loc_flag
     * and online_status are compared with '1' and must be non-null; saveChats always writes '1' or
     * '0', and markChatContactsOffline writes '0'. time_stamp and unread_count are read as ints.
     */
    public List getChats() {

        Uri uri = DbUris.CHAT_LIST;
        ContentResolver resolver = context.getContentResolver();

        Cursor cursor = resolver.query(uri, null, null, null, null);

        List chatContacts = new ArrayList();

        if (cursor != null) {
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();

                do {
                    ChatContact contact = new ChatContact();
                    int index = cursor.getColumnIndexOrThrow("id");
                    String id = cursor.getString(index);
                    contact.setId(id);
                    index = cursor.getColumnIndexOrThrow("name");
                    String name = cursor.getString(index);
                    contact.setName(name);
                    index = cursor.getColumnIndexOrThrow("profile_pic");
                    String profilePic = cursor.getString(index);
                    contact.setProfilePic(profilePic);

                    index = cursor.getColumnIndexOrThrow("profile_url");
                    String url = cursor.getString(index);
                    contact.setProfileUrl(url);

                    index = cursor.getColumnIndexOrThrow("login_status");
                    String loginStatus = cursor.getString(index);
                    contact.setLoginStatus(loginStatus);
                    index = cursor.getColumnIndexOrThrow("chat_type");
                    String chatType = cursor.getString(index);
                    contact.setChatType(chatType);
                    index = cursor.getColumnIndexOrThrow("user_group");
                    String userGroup = cursor.getString(index);
                    contact.setUserGroup(userGroup);
                    index = cursor.getColumnIndexOrThrow("loc_flag");
                    String loc_flag = cursor.getString(index);
                    boolean locationFlag = loc_flag.equalsIgnoreCase("1");
                    contact.setLocationFlag(locationFlag);
                    index = cursor.getColumnIndexOrThrow("online_status");
                    String status = cursor.getString(index);
                    boolean isOnline = status.equalsIgnoreCase("1");
                    contact.setOnline(isOnline);
                    index = cursor.getColumnIndexOrThrow("recent_flag");
                    String recentFlag = cursor.getString(index);
                    contact.setRecentFlag(recentFlag);
                    index = cursor.getColumnIndexOrThrow("time_stamp");
                    int timeStamp = cursor.getInt(index);
                    contact.setTimeStamp(timeStamp);
                    index = cursor.getColumnIndexOrThrow("unread_count");
                    int unreadCount = cursor.getInt(index);
                    contact.setUnreadCount(unreadCount);
                    chatContacts.add(contact);

                } while (cursor.moveToNext());

            }

            cursor.close();
        }

        return chatContacts;

    }

    /**
     * Maps user id text to ItemDetails for every stored contact plus the signed-in user. The
     * display name is 'first last' when both parts are present, either part alone when only one
     * is, and the stored username when neither is, then trimmed. Rows whose id does not parse, or
     * parses to 0, are skipped. Keys are the parsed int turned back into text, so an id stored as
     * '007' is keyed '7'.
     */
    public HashMap getContactMap() {

        ContentResolver resolver = context.getContentResolver();
        Uri uri = DbUris.CONTACTS;
        Cursor cursor = resolver.query(uri, null, null, null, null);

        HashMap contacts = new HashMap();

        if (cursor != null) {

            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                do {
                    //get user id

                    int index = cursor.getColumnIndexOrThrow("contatcs_id");
                    String userId = cursor.getString(index);
                    //get username
                    index = cursor.getColumnIndexOrThrow("contatcs_name");
                    String userName = cursor.getString(index);
                    //get first name of contact
                    index = cursor.getColumnIndexOrThrow("contatcs_first_name");
                    String firstName = cursor.getString(index);
                    //get last name of contact
                    index = cursor.getColumnIndexOrThrow("contatcs_last_name");
                    String lastName = cursor.getString(index);
                    //get department
                    index = cursor.getColumnIndexOrThrow("contatcs_last_dpt");
                    String department = cursor.getString(index);
                    //get profile url
                    index = cursor.getColumnIndexOrThrow("contatcs_profile_image");
                    String imageUrl = cursor.getString(index);

                    if (StringUtils.isEmptyOrNull(firstName) == false && StringUtils.isEmptyOrNull(lastName) == false) {
                        userName = firstName + " " + lastName;
                    } else if (StringUtils.isEmptyOrNull(firstName) && (StringUtils.isEmptyOrNull(lastName) == false)) {
                        userName = lastName;
                    } else if (StringUtils.isEmptyOrNull(lastName) && (StringUtils.isEmptyOrNull(firstName) == false)) {
                        userName = firstName;
                    }

                    userName = userName.trim();
                    //get contact status
                    index = cursor.getColumnIndexOrThrow("contatcs_status");
                    String status = cursor.getString(index);
                    int id = 0;
                    try {
                        id = Integer.parseInt(userId);
                    } catch (Exception e) {
                        AppLog.logException(e);
                    }

                    if (id != 0) {
                        ItemDetails item = new ItemDetails(id, userName, status, department, imageUrl);
                        item.setFirstName(firstName);
                        item.setLastName(lastName);
                        contacts.put(id + "", item);
                    }

                } while (cursor.moveToNext());
            }
            cursor.close();
        }

        // The signed-in user comes from preferences and is put last, so it replaces any contact
        // stored under the same id. A user id that does not parse, or is 0, leaves the user out.
        ItemDetails item = new ItemDetails();
        int selfId;
        try {
            selfId = Integer.parseInt(AppPreferences2.getInstance(context).getUserId());
        } catch (NumberFormatException e) {
            selfId = 0;
        }
        if (selfId != 0) {
            item.setId(Integer.parseInt(AppPreferences2.getInstance(context).getUserId()));
            item.setFirstName(AppPreferences2.getInstance(context).getFirstName());
            item.setLastName(AppPreferences2.getInstance(context).getLastName());
            item.setProfileImage(AppPreferences2.getInstance(context).getProfileImage());
            contacts.put(AppPreferences2.getInstance(context).getUserId(), item);
        }

        return contacts;

    }


    /**
     * Returns the location's service area only when the location has exactly one; none or several
     * give null. LIMIT 2 is enough to tell one from many without reading every area. area_id must
     * be numeric, and an empty or null parent counts as 0. Example: areas 5 and 9 give a count of
     * 2 and null, while area 5 alone gives an option with id 5.
     */
    public SelectableOption getServiceArea(String cmpLocationId) {

        SelectableOption serviceArea = null;

        if (cmpLocationId == null) {
            return null;
        }

        ContentResolver resolver = context.getContentResolver();
        Uri uri = DbUris.SERVICE_AREAS;

        Cursor cursor = resolver.query(uri, null, "location_id=?",
                new String[]{cmpLocationId}, "area_id ASC LIMIT 2");

        if (cursor != null) {
            if (cursor.getCount() == 1) {
                cursor.moveToFirst();

                int index = cursor.getColumnIndexOrThrow("area_id");
                String id = cursor.getString(index);
                String areaId = id;

                int areaIdInt = Integer.parseInt(areaId);

                index = cursor.getColumnIndexOrThrow("area_name");
                String areaName = cursor.getString(index);

                index = cursor.getColumnIndexOrThrow("company_id");
                String companyId = cursor.getString(index);

                index = cursor.getColumnIndexOrThrow("location_id");
                String locationId = cursor.getString(index);
                index = cursor.getColumnIndexOrThrow("parent");
                String parent = cursor.getString(index);
                int parentId;
                if (StringUtils.isEmptyOrNull(parent)) {
                    parent = "0";
                }
                parentId = Integer.parseInt(parent);

                serviceArea = new SelectableOption(areaIdInt, areaName, parentId, locationId, companyId);

                cursor.close();

            } else {
                cursor.close();
            }
        }


        return serviceArea;
    }

    /**
     * Resolves a default service standard for a location when the choice is unique. The location
     * must have exactly one category whose name does not start with 'LOS', and that category
     * exactly one service standard; otherwise the result is null. As in getServiceStandards, the
     * category's code is stored as the standard's category name. Example: categories 'LOS Items'
     * and 'Rooms' leave only 'Rooms', and if it has a single standard, that standard is returned.
     */
    public ServiceStandardItem getServiceStandardForLocation(String cmpLocationId) {

        if (cmpLocationId == null) {
            return null;
        }

        ArrayList categories = new ArrayList();
        HashMap categoryCodeMap = new HashMap();

        ContentResolver resolver = context.getContentResolver();
        Uri uri = DbUris.CATEGORIES;

        Cursor cursor = resolver.query(uri, null, "location_id=?",
                new String[]{cmpLocationId}, null);

        if (cursor != null) {
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                do {

                    int index = cursor.getColumnIndexOrThrow("categoryid");
                    String categoryId = cursor.getString(index);
                    index = cursor.getColumnIndexOrThrow("categoryname");
                    String categoryName = cursor.getString(index);
                    index = cursor.getColumnIndexOrThrow("categorycode");
                    String categoryCode = cursor.getString(index);

                    if (isLosCode(categoryName) == false) {
                        CategoryItem categoryItem = new CategoryItem(categoryId, categoryName, categoryCode);
                        categories.add(categoryItem);
                        categoryCodeMap.put(categoryId, categoryCode);
                    }
                } while (cursor.moveToNext());
            }

            cursor.close();
        }

        int count = categories.size();

        if (count != 1) {
            return null;
        }

        ServiceStandardItem serviceStdItem = null;

        String serviceStdCategory = ((CategoryItem) categories.get(0)).getCategoryId();

        uri = DbUris.SERVICE_STANDARDS;

        // LIMIT 2 again lets the count separate one standard from several.
        cursor = resolver.query(uri, null, "category =?",
                new String[]{serviceStdCategory}, "desc ASC LIMIT 2");

        if (cursor != null) {
            if (cursor.getCount() == 1) {
                cursor.moveToFirst();

                int index = cursor.getColumnIndexOrThrow("unit");
                String unit = cursor.getString(index);

                index = cursor.getColumnIndexOrThrow("desc");
                String desc = cursor.getString(index);

                index = cursor.getColumnIndexOrThrow("id");
                String id = cursor.getString(index);

                index = cursor.getColumnIndexOrThrow("category");
                String category = cursor.getString(index);

                index = cursor.getColumnIndexOrThrow("srvice_std_value");
                String value = cursor.getString(index);

                index = cursor.getColumnIndexOrThrow("dummy_one");
                String code = cursor.getString(index);

                index = cursor.getColumnIndexOrThrow("dummy_two");
                String qty = cursor.getString(index);

                index = cursor.getColumnIndexOrThrow("dummy_three");
                String viewChecklistStatus = cursor.getString(index);

                serviceStdItem = new ServiceStandardItem(unit, desc, id, category, value, code);
                serviceStdItem.setIsQuantityEnabled(qty);
                serviceStdItem.setChecklistViewStatus(viewChecklistStatus);
                String categoryCode = (String) categoryCodeMap.get(category);
                serviceStdItem.setServiceStdCategoryName(categoryCode);
                cursor.close();

            } else {
                cursor.close();
            }
        }

        return serviceStdItem;

    }

    /**
     * Returns the first location by _id that has a loc_dsc_service_std value, with its dsc
     * category id and service standard, or null when no location has one. location_id is parsed as
     * an int.
     */
    public LocationItem getLocationWithServiceStd() {

        LocationItem location = null;

        ContentResolver resolver = context.getContentResolver();
        Uri uri = DbUris.LOCATIONS;

        Cursor cursor = resolver.query(uri, null, "loc_dsc_service_std IS NOT NULL",
                null, "_id ASC LIMIT 1");

        if (cursor != null) {

            if (cursor.getCount() > 0) {
                cursor.moveToFirst();

                int index = cursor.getColumnIndexOrThrow("location_id");
                String id = cursor.getString(index);
                int locationId = Integer.parseInt(id);

                index = cursor.getColumnIndexOrThrow("location_code");
                String locationCode = cursor.getString(index);

                index = cursor.getColumnIndexOrThrow("location_name");
                String locationName = cursor.getString(index);
                index = cursor.getColumnIndexOrThrow("loc_dsc_category_id");
                String dscCategoryId = cursor.getString(index);

                index = cursor.getColumnIndexOrThrow("loc_dsc_service_std");
                String serviceSTd = cursor.getString(index);
                location = new LocationItem(locationId, locationCode, locationName, dscCategoryId, serviceSTd);
            }
            cursor.close();
        }
        return location;
    }

    /**
     * Fills a CountSummary from five count queries. pending counts unread BROADCAST chats. closed
     * counts open unread requests in the requests table whose type is neither 'Lost And Found' nor
     * 'LOS'. open counts open unread manage-requests rows. overdue counts open unread 'LOS'
     * requests. total counts open unread rows behind scheduledRequestUri. A null cursor leaves
     * that field unset.
     */
    public CountSummary getRequestCounts() {
        CountSummary requestCountItem = new CountSummary();

        Cursor cursor = context.getContentResolver().query(DbUris.CHATS, new String[]{
                        "count(*) AS count"}, "chat_read_unread=?  AND chat_type = ?",
                new String[]{"UnRead", "BROADCAST"}, null);

        if (cursor != null) {
            // A count(*) query without grouping returns one row even when nothing matches, so
            // getCount is 1 and the value read is 0 in that case.
            cursor.moveToFirst();

            if (cursor.getCount() > 0) {
                requestCountItem.setPending(cursor.getInt(0));
            } else {
                requestCountItem.setPending(0);
            }

            cursor.close();
        }

        cursor = context.getContentResolver().query(DbUris.REQUESTS, new String[]{
                        "count(*) AS count"},
                "request_open_close=? AND request_read_unread =? AND dummy_three!=? AND dummy_three!=?",
                new String[]{"Open", "UnRead", "Lost And Found", "LOS"}, null);

        if (cursor != null) {
            cursor.moveToFirst();

            if (cursor.getCount() > 0) {
                requestCountItem.setClosed(cursor.getInt(0));
            } else {
                requestCountItem.setClosed(0);
            }

            cursor.close();
        }

        cursor = context.getContentResolver().query(DbUris.MANAGE_REQUESTS, new String[]{
                        "count(*) AS count"},
                "request_open_close=? AND request_read_unread =?",
                new String[]{"Open", "UnRead"}, null);

        if (cursor != null) {
            cursor.moveToFirst();

            if (cursor.getCount() > 0) {
                requestCountItem.setOpen(cursor.getInt(0));
            } else {
                requestCountItem.setOpen(0);
            }

            cursor.close();
        }

        cursor = context.getContentResolver().query(DbUris.REQUESTS, new String[]{
                        "count(*) AS count"},
                "request_open_close=? AND (dummy_three=?) " +
                        "AND request_read_unread =?",
                new String[]{"Open", "LOS", "UnRead"}, null);
        if (cursor != null) {
            cursor.moveToFirst();

            if (cursor.getCount() > 0) {
                requestCountItem.setOverdue(cursor.getInt(0));
            } else {
                requestCountItem.setOverdue(0);
            }

            cursor.close();
        }

        // The selection appends a GROUP BY on dummy_one, so the cursor holds one count per group
        // and the loop adds them up. Example: groups of 3 and 2 unread rows give 5; with no
        // matching rows there are no groups and the total is 0.
        cursor = context.getContentResolver().query(DbUris.scheduledRequestUri, new String[]{
                        "count(*) AS count"},
                "request_open_close=? AND request_read_unread =?) GROUP BY (dummy_one",
                new String[]{"Open", "UnRead"}, null);
        if (cursor != null) {
            cursor.moveToFirst();

            if (cursor.getCount() > 0) {
                int total = 0;
                do {
                    total += cursor.getInt(0);
                } while (cursor.moveToNext());
                requestCountItem.setTotal(total);
            } else {
                requestCountItem.setTotal(0);
            }

            cursor.close();
        }

        return requestCountItem;
    }

    /**
     * Maps every stored location id to its name; a repeated id keeps the last row read.
     */
    public HashMap getLocationNames() {

        HashMap<String, String> locationMap = new HashMap<>();

        ContentResolver resolver = context.getContentResolver();
        Uri uri = DbUris.LOCATIONS;

        Cursor cursor = resolver.query(uri, null, null, null, null);

        if (cursor != null) {
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                do {

                    int index = cursor.getColumnIndexOrThrow("location_id");
                    String locationId = cursor.getString(index);

                    index = cursor.getColumnIndexOrThrow("location_name");
                    String locationName = cursor.getString(index);

                    locationMap.put(locationId, locationName);

                } while (cursor.moveToNext());
            }

            cursor.close();
        }

        return locationMap;
    }


    /**
     * Returns the location's language_code, or null when the id is null, the location is unknown
     * or the column is null.
     */
    public String getLanguageCode(String cmpLocationId) {

        if (cmpLocationId == null) {
            return null;
        }

        ContentResolver resolver = context.getContentResolver();
        Uri uri = DbUris.LOCATIONS;

        String languageCode = null;

        Cursor cursor = resolver.query(uri, null, "location_id=?",
                new String[]{cmpLocationId}, null);

        if (cursor != null) {
            if (cursor.getCount() == 0) {
                cursor.close();
            } else {
                cursor.moveToFirst();

                int index = cursor.getColumnIndexOrThrow("language_code");
                languageCode = cursor.getString(index);
                cursor.close();
            }
        }
        return languageCode;
    }

    /**
     * Returns the desc of the service standard with this id, or an empty string when none matches.
     */
    public String getServiceDescription(String serviceId) {

        ContentResolver resolver = context.getContentResolver();
        Uri uri = DbUris.SERVICE_STANDARDS;
        Cursor cursor = resolver.query(uri, null, "id=?",
                new String[]{serviceId}, null);
        String serviceDesc = "";
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                int index = cursor.getColumnIndexOrThrow("desc");
                serviceDesc = cursor.getString(index);
            }
            cursor.close();
        }
        return serviceDesc;
    }

}

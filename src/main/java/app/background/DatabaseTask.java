/*
 * Runs one named database read or write off the main thread and hands any result back on the main
 * thread. A constructor fixes the action string, its payload and, for request-related actions, the
 * request type, active flag and status. doInBackground then picks the matching store, DAO or
 * preference call by that string and casts payload to the type that call takes. Read actions
 * return their value, while write actions and unmatched strings return null, and onPostExecute
 * passes that value to the callback if one was given.
 */
package app.background;

import android.content.Context;
import android.os.AsyncTask;

import com.elrevio.messageboxcore.apis_new.modules.contact_and_groups.get_group_members.GroupMembersResult;
import com.elrevio.messageboxcore.apis_new.modules.requests.request_details.ClosedRequestDataItem;
import com.elrevio.messageboxcore.apis_new.modules.requests.request_details.RequestDataItem;
import com.elrevio.messageboxcore.apis_new.modules.requests.review_requests.ReviewRequestResult;
import com.elrevio.messageboxcore.db.db_methods.GuestRoomDao;
import com.elrevio.messageboxcore.db.db_methods.HousekeepingDao;
import com.elrevio.messageboxcore.db.db_methods.LocationDbWriter;
import com.elrevio.messageboxcore.db.db_methods.RequestListDao;
import com.elrevio.messageboxcore.db.db_methods.RequestLogDao;
import com.elrevio.messageboxcore.preferences.AppPreferences2;

import java.util.List;

import org.json.JSONObject;

import app.provider.ResultCallback;
import app.util.DataCleaner;

/**
 * Raw AsyncTask: params, progress and result are all Object, so each action's payload and result
 * types are fixed only by the casts in doInBackground.
 */
public class DatabaseTask extends AsyncTask {

    Context context;
    ResultCallback callback;
    String action;
    Object payload;
    /**
     * Read only by the chat, request and review actions; the four-argument constructor leaves it
     * 0, isActive false and status null.
     */
    int requestType;
    boolean isActive;
    String status;


    /**
     * Full form for request actions; manage_requests is stored as requestType, which the insert
     * actions pass on to the store.
     */
    public DatabaseTask(Context context, String action, Object payload, int manage_requests, boolean isActiveValue, String statusValue, ResultCallback callback) {
        this.action = action;
        this.payload = payload;
        this.context = context;
        this.callback = callback;
        this.requestType = manage_requests;
        this.isActive = isActiveValue;
        this.status = statusValue;
    }

    /**
     * Short form for actions that need only a payload; requestType, isActive and status keep their
     * Java defaults.
     */
    public DatabaseTask(Context context, String action, Object payload, ResultCallback callback) {
        this.action = action;
        this.payload = payload;
        this.context = context;
        this.callback = callback;
    }

    @Override
    protected Object doInBackground(Object[] objects) {
        // Switching on a null action throws NullPointerException; a string that matches no case
        // falls through to the final return null.
        switch (action) {
            case "get_chat_list":
                // Read actions return straight from the switch, so their value reaches
                // onPostExecute; write actions break and yield null.
                return MessageBoxStore.getInstance(context).getChats();
            case "get_keyboard_default_service_area":
                return MessageBoxStore.getInstance(context).getServiceArea((String)payload);
            case "chat_list_insert":
                MessageBoxStore.getInstance(context).saveChats((List) payload, requestType);
                break;
            case "insert_all_due_in_guests":
                GuestRoomDao.getInstance(context).saveDueInGuests((List) payload);
                break;
            case "insert_all_guest_rooms":
                GuestRoomDao.getInstance(context).saveMinibarRooms((List) payload);
                break;
            case "insert_all_guests":
                GuestRoomDao.getInstance(context).saveGuests((List) payload);
                break;
            case "groups":
                // payload must be a GroupMembersResult; its member data is stored together with
                // the group name, id and admin id it carries.
                MessageBoxStore.getInstance(context).saveGroupMembers(((GroupMembersResult)payload).getData(),
                        ((GroupMembersResult)payload).getGroupName(), ((GroupMembersResult)payload).getGroupId(),
                        ((GroupMembersResult)payload).getAdminId());
                break;
            case "all_contacts":
                MessageBoxStore.getInstance(context).saveContacts((List) payload);
                break;
            case "categories":
                // the user's own categories: flagged (dummy_three) first, then stored in full
                LocationDbWriter.getInstance().saveCategories(context, (List) payload);
                MessageBoxStore.getInstance(context).saveCategories((List) payload);
                // Both preference flags are set after the two category saves, so they are computed
                // from the task data as it stands once those saves finish.
                AppPreferences2.getInstance(context).setMappedToHkStatus(HousekeepingDao.getInstance(context).hasHkTaskData());
                AppPreferences2.getInstance(context).setMappedToOtherCategoriesStatus(HousekeepingDao.getInstance(context).hasNonHkTaskData());
                break;
            case "serviceArea":
                MessageBoxStore.getInstance(context).saveServiceAreas((List) payload);
                break;
            case "serviceStd":
                MessageBoxStore.getInstance(context).saveServiceStandards((List) payload);
                break;
            case "insert_all_requests":
                MessageBoxStore.getInstance(context).saveAllRequests((List) payload, requestType);
                break;
            case "get_manage_requests":
                // Takes no payload; only isActive selects which requests come back, so getting
                // true needs the seven-argument constructor.
                return  RequestListDao.getInstance(context).getRequests(isActive);
            case "make_chat_list_read":
                MessageBoxStore.getInstance(context).clearUnreadCount((String)payload);
                break;
            case "update_contact_offline":
                MessageBoxStore.getInstance(context).markChatContactsOffline();
                break;
            case "insert_review_requests":
                // The only action that passes all three request fields, requestType, isActive and
                // status, through to the store.
                MessageBoxStore.getInstance(context).saveReviewRequests((ReviewRequestResult) payload, requestType, isActive, status);
                break;
            case "insert_manage_requests":
                MessageBoxStore.getInstance(context).saveManageRequests((List)payload, requestType);
                break;
            case "insert_review_request_item":
                MessageBoxStore.getInstance(context).saveRequestDetails((RequestDataItem)payload, null);
                break;
            case "insert_manage_request_item":
                MessageBoxStore.getInstance(context).saveRequestWithChecklists((RequestDataItem)payload, null);
                break;
            case "insert_closed_request_item":
                MessageBoxStore.getInstance(context).saveClosedRequestItem((ClosedRequestDataItem)payload);
                break;
            case "is_group_exists":
                // Returns whatever hasGroup gives for the group key in payload, boxed as the task
                // result.
                return  MessageBoxStore.getInstance(context).hasGroup(context, (String)payload);
            case "clear_db_tables":
                new DataCleaner().clearAllTables(context);
                break;
            case "get_tag_flag":
                return MessageBoxStore.getInstance(context).isTagCategory((String)payload);
            case "get_cat_std_names":
                try {
                    // payload must be a JSONObject with cat_id and std_id; for example cat_id 7
                    // and std_id 3 yield an object whose cat_name is the code for 7 and std_name
                    // the description for 3.
                    JSONObject json_payload = (JSONObject) payload;
                    JSONObject json = new JSONObject();
                    json.put("cat_name", MessageBoxStore.getInstance(context).getCategoryCode(json_payload.getString("cat_id")));
                    json.put("std_name", MessageBoxStore.getInstance(context).getServiceDescription(json_payload.getString("std_id")));
                    return json;
                } catch (Exception e) {
                    return null;
                }
            case "insert_logBook_requests":
                // Last case, so leaving it without a break reaches the shared return null.
                RequestLogDao.getInstance(context).replaceRequests((List)payload);
        }
        return null;
    }

    @Override
    protected void onPostExecute(Object o) {
        // onPostExecute runs on the main thread, so the callback may touch views; with a null
        // callback the result is simply dropped.
        super.onPostExecute(o);
        if (callback != null) {
            callback.onResult(o);
        }
    }
}

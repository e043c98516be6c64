/*
 * Merges one request payload into the local requests table and its checklist rows on a background
 * thread. doInBackground starts from the time, status code and service time already stored for the
 * request id. It maps the payload's status text to a code, gathers the payload fields into
 * ContentValues and computes the minutes left, then updates the request row or inserts it when no
 * row matched. Checklists from the payload are added when not yet stored, and a ReOpen status
 * marks type "2" checklists incomplete again. A JSONException is logged and ends the work at that
 * point, and onPostExecute passes the original JSON text to the callback.
 */
package app.chat.sync;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

import app.provider.DbUris;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.util.AppLog;
import app.util.DateTimeUtils;
import app.util.StringUtils;

import com.elrevio.messageboxcore.db.db_methods.ChecklistDbManager;
import com.elrevio.messageboxcore.preferences.AppPreferences2;

/**
 * Raw AsyncTask: doInBackground ignores its arguments and always returns null.
 */
public class ChatRequestSyncTask extends AsyncTask {
    Context context;
    String tag;
    ResultCallback callback;
    String json;

    public ChatRequestSyncTask(Context context, String tag, String json, ResultCallback callback) {
        this.tag = tag;
        this.json = json;
        this.context = context;
        this.callback = callback;
    }


    @Override
    protected Object doInBackground(Object[] objects) {
        try {
            // The payload must parse and carry requestid; otherwise the JSONException ends the
            // task before any query runs.
            JSONObject pay_js = new JSONObject(this.json);
            String time = "";
            int status_code = 0;
            int service_time = 0;
            String requestId = pay_js.getString("requestid");
            Cursor cursor = null;
            // With no Context the query is skipped, so the defaults "", 0 and 0 stand until the
            // payload overrides them.
            if (context != null) {
                cursor = context.getContentResolver().query(DbUris.REQUESTS, null, "request_id=?", new String[]{requestId}, null);
            }
            if (cursor != null) {
                if (cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    // Each matching row overwrites the three values, so when several rows share
                    // the id the last one wins.
                    do {
                        time = cursor.getString(cursor.getColumnIndexOrThrow("time"));
                        status_code = cursor.getInt(cursor.getColumnIndexOrThrow("request_accepted"));
                        service_time = cursor.getInt(cursor.getColumnIndexOrThrow("service_time"));
                    } while (cursor.moveToNext());
                }
                cursor.close();
            }

            String status = "";
            // Open and ReOpen give 4, Assigned 0, Accepted 1, Completed 2, Closed 3 and Paused 5;
            // matching is case-sensitive, so "closed", an unknown status or an absent one keeps
            // the stored code, or 0 when no row exists.
            if (!pay_js.isNull("status")) {
                status = pay_js.getString("status");
                switch (status) {
                    case "Open":
                    case "ReOpen":
                        status_code = 4;
                        break;
                    case "Assigned":
                        status_code = 0;
                        break;
                    case "Accepted":
                        status_code = 1;
                        break;
                    case "Completed":
                        status_code = 2;
                        break;
                    case "Closed":
                        status_code = 3;
                        break;
                    case "Paused":
                        status_code = 5;
                        break;
                }
            }
            ContentValues requestValues = new ContentValues();
            if (!pay_js.isNull("subject")) {
                requestValues.put("title", pay_js.getString("subject"));
            }
            if (!pay_js.isNull("createduserid")) {
                requestValues.put("dummy_two", pay_js.getString("createduserid"));
            }
            // categoryid is written after chatcategoryid, so when both are non-null categoryid
            // wins.
            if (!pay_js.isNull("chatcategoryid")) {
                requestValues.put("requested_chat_category_id", pay_js.getString("chatcategoryid"));
            }
            if (!pay_js.isNull("categoryid")) {
                requestValues.put("requested_chat_category_id", pay_js.getString("categoryid"));
            }
            // A JSON null here falls back to servicestndid.
            if (!pay_js.isNull("servicestandardid")) {
                requestValues.put("requested_chat_service_id", pay_js.getString("servicestandardid"));
            } else if (!pay_js.isNull("servicestndid")) {
                requestValues.put("requested_chat_service_id", pay_js.getString("servicestndid"));
            }
            // chatid, companyid and companylocationid are required: a missing key throws
            // JSONException and nothing is stored for this payload.
            requestValues.put("requested_chat_id", pay_js.getString("chatid"));
            requestValues.put("request_companyid", pay_js.getString("companyid"));
            requestValues.put("request_companylocationid", pay_js.getString("companylocationid"));
            try {
                // An integer or numeric string is stored; a value getInt cannot convert, such as
                // "high", stores 11 instead, and a null priority writes no column, so an update
                // keeps the stored one.
                if (!pay_js.isNull("priority"))
                    requestValues.put("priority", pay_js.getInt("priority"));
            } catch (Exception e) {
                requestValues.put("priority", 11);
            }

            int time_left = 0;
            // Times and names are copied only when non-null, so an update keeps the stored values
            // for fields the payload leaves null.
            if (!pay_js.isNull("assignedtime"))
                requestValues.put("assign_time", pay_js.getString("assignedtime"));
            if (!pay_js.isNull("accepttime"))
                requestValues.put("accepted_time", pay_js.getString("accepttime"));
            if (!pay_js.isNull("completetime"))
                requestValues.put("completed_time", pay_js.getString("completetime"));
            if (!pay_js.isNull("accepteduserfirstname"))
                requestValues.put("accepted_fname", pay_js.getString("accepteduserfirstname"));
            if (!pay_js.isNull("accepteduserlastname"))
                requestValues.put("accepted_lname", pay_js.getString("accepteduserlastname"));
            if (!pay_js.isNull("accepteduserusername"))
                requestValues.put("accepted_username", pay_js.getString("accepteduserusername"));
            // A payload service time replaces the stored one; text that is not a number gives 0,
            // and an absent or null key keeps the stored value.
            try {
                if (!pay_js.isNull("servicestandardtime"))
                    service_time = Integer.parseInt(pay_js.getString("servicestandardtime"));
            } catch (NumberFormatException ignored) {
                service_time = 0;
            }
            if (!pay_js.isNull("categoryname"))
                requestValues.put("category_name", pay_js.getString("categoryname"));
            // accepteduserid fills chat_target_user_id here; for code 0 it may be replaced by
            // assigneduserid below.
            if (!pay_js.isNull("accepteduserid"))
                requestValues.put("chat_target_user_id", pay_js.getString("accepteduserid"));

            if (!pay_js.isNull("serviceareaid"))
                requestValues.put("area_id", pay_js.getString("serviceareaid"));
            if (!pay_js.isNull("servicearea"))
                requestValues.put("area_name", pay_js.getString("servicearea"));
            if (!pay_js.isNull("customerchatid"))
                requestValues.put("dummy_one", pay_js.getString("customerchatid"));
            if (pay_js.has("createdusergroupid")) {
                requestValues.put("dummy_four", pay_js.getString("createdusergroupid"));
            }
            if (pay_js.has("closedrequestid")) {
                requestValues.put("closed_req_id", pay_js.getString("closedrequestid"));
            }
            if (pay_js.has("parkApprovalStatus")) {
                requestValues.put("dummy_eleven", pay_js.getString("parkApprovalStatus"));
            }

            if (pay_js.has("occupancy")) {
                requestValues.put("occupancy", pay_js.getString("occupancy"));
            }

            boolean read_chat_msg = false;
            // The request is marked Read only when the payload's userid equals the current user's
            // id, ignoring case; otherwise it is UnRead.
            if (pay_js.has("userid")) {
                if (context != null && pay_js.getString("userid").equalsIgnoreCase(AppPreferences2.getInstance(context).getUserId())) {
                    read_chat_msg = true;
                }
            }
            // Code 0 comes from Assigned, and also from an absent or unmatched status when the
            // stored or default code is 0; the assigned user's id and names then replace the
            // accepted ones.
            if (status_code == 0) {
                // Assigned
                if (!pay_js.isNull("assigneduserid"))
                    requestValues.put("chat_target_user_id", pay_js.getString("assigneduserid"));
                if (!pay_js.isNull("assignedfirstname"))
                    requestValues.put("accepted_fname", pay_js.getString("assignedfirstname"));
                if (!pay_js.isNull("assignedlastname"))
                    requestValues.put("accepted_lname", pay_js.getString("assignedlastname"));

            }

            // A present but empty assigneduserid labels the assignee "Group Assignment" with an
            // empty last name, overriding any names set above.
            if (pay_js.has("assigneduserid")) {
                if (StringUtils.isEmptyOrNull(pay_js.getString("assigneduserid"))) {
                    requestValues.put("accepted_fname", "Group Assignment");
                    requestValues.put("accepted_lname", "");
                }
            }
            // The request text is stored in both description and dummy_five.
            if (!pay_js.isNull("request")) {
                requestValues.put("description", pay_js.getString("request"));
                requestValues.put("dummy_five", pay_js.getString("request"));
            }
            if (!pay_js.isNull("requesttype")) {
                // Without a requesttype the row is typed "Request".
                requestValues.put("dummy_three", pay_js.getString("requesttype"));
            } else
                requestValues.put("dummy_three", "Request");

            // Closed requests keep the stored time and get zero minutes left; all others use
            // createddate when it is given.
            if (status_code != 3) {
                if (!pay_js.isNull("createddate")) {
                    time = pay_js.getString("createddate");
                }
                // The literal text "null" and an empty time string are replaced with the current
                // time.
                if (time.isEmpty() || time.equals("null")) {
                    time = DateTimeUtils.currentLocalDateTimeString();
                }
                // Current time in whole minutes since the epoch, the unit that time_left is
                // counted in.
                long current_time = System.currentTimeMillis() / (60 * 1000);
                // The pattern must match the text that utcToLocalDisplay returns; if parsing fails
                // the error is logged and requireNonNull throws NullPointerException, which the
                // JSONException catch below does not handle.
                SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yy hh:mm a", Locale.getDefault());
                Date startedTimeDate = null;
                try {
                    startedTimeDate = dateFormat.parse(DateTimeUtils.utcToLocalDisplay(time));
                } catch (Exception e) {
                    AppLog.logException(e);
                }
                Objects.requireNonNull(startedTimeDate);

                long startedTimeInMillis = startedTimeDate.getTime();

                // Minutes left are the service time minus the minutes since creation: with a
                // 30-minute service time and creation 10 minutes ago this gives 20, and 45 minutes
                // ago gives -15, so the value can go negative.
                time_left = service_time - (int) (current_time - (startedTimeInMillis / (60 * 1000)));

                if (pay_js.has("requesttype")) {
                    if (pay_js.getString("requesttype").equalsIgnoreCase("housekeeping")) {
                        // Housekeeping requests start from the full service time and, when
                        // Accepted, count from the accept time instead of the creation time: a
                        // service time of 20 accepted 5 minutes ago gives 15.
                        long current_time_hk = service_time;
                        // status holds the raw payload value, so this branch runs when the
                        // server sends "Accepted".
                        if (status.equalsIgnoreCase("Accepted")) {
                            String accepted_time = pay_js.optString("accepttime");
                            current_time_hk = System.currentTimeMillis() / (60 * 1000);
                            dateFormat = new SimpleDateFormat("dd-MM-yy hh:mm a", Locale.getDefault());
                            Date startedTimeDate_hk = null;
                            try {
                                startedTimeDate_hk = dateFormat.parse(DateTimeUtils.utcToLocalDisplay(pay_js.optString("accepttime")));
                            } catch (Exception e) {
                                AppLog.logException(e);
                            }
                            // without an accept time or a service time nothing is left
                            if (startedTimeDate_hk != null && service_time != 0) {
                                long startedTimeInMillis_hk = startedTimeDate_hk.getTime();
                                current_time_hk = service_time - (int) (current_time_hk - (startedTimeInMillis_hk / (60 * 1000)));
                            } else {
                                current_time_hk = 0;
                            }
                        }
                        time_left = (int) current_time_hk;
                    }
                }
            } else {
                time_left = 0;
            }
            String vip_status = "";
            String arrival_date = "";
            String departure_date = "";
            String vip_code = "";
            String metadata_json;

            // A present guestname is stored; when it is empty the VIP, arrival, departure and code
            // columns are blanked, otherwise metadata with a vipstatus must also hold arrivaldate
            // and departuredate, or the JSONException ends the sync before the row is written,
            // while vipcode is optional.
            if (pay_js.has("guestname")) {
                requestValues.put("dummy_six", pay_js.getString("guestname"));
                if (StringUtils.isEmptyOrNull(pay_js.getString("guestname"))) {
                    requestValues.put("dummy_seveb", vip_status);
                    requestValues.put("dummy_eight", arrival_date);
                    requestValues.put("dummy_nice", departure_date);
                    requestValues.put("dummy_ten", vip_code);
                } else {
                    if (!pay_js.isNull("metadata")) {
                        metadata_json = pay_js.getString("metadata");
                        JSONObject metadata = new JSONObject(metadata_json);
                        if (metadata.has("vipstatus")) {
                            vip_status = metadata.getString("vipstatus");
                            arrival_date = metadata.getString("arrivaldate");
                            departure_date = metadata.getString("departuredate");
                            requestValues.put("dummy_seveb", vip_status);
                            requestValues.put("dummy_eight", arrival_date);
                            requestValues.put("dummy_nice", departure_date);
                            if (metadata.has("vipcode")) {
                                vip_code = metadata.getString("vipcode");
                                requestValues.put("dummy_ten", vip_code);
                            }
                        }
                    }
                }

            }

            // status and request_accepted both receive the same code, and only code 3 marks the
            // request Closed.
            requestValues.put("request_id", requestId);
            requestValues.put("service_time", service_time);
            requestValues.put("time", time);
            requestValues.put("status", status_code);
            if (status_code == 3) {
                requestValues.put("request_open_close", "Closed");
            } else
                requestValues.put("request_open_close", "Open");
            if (read_chat_msg) {
                requestValues.put("request_read_unread", "Read");
            } else {
                requestValues.put("request_read_unread", "UnRead");
            }
            requestValues.put("request_accepted", status_code);
            requestValues.put("time_left", time_left);

            // A parentRequestId of "0" means no parent; hasChildren "true" then sets the request
            // as its own parent id, replacing any value from parentRequestId.
            if (pay_js.has("parentRequestId") && !pay_js.getString("parentRequestId").equalsIgnoreCase("0")) {
                requestValues.put("parent_req_id", pay_js.getString("parentRequestId"));
            }
            if (pay_js.has("hasChildren")) {
                requestValues.put("is_parent", pay_js.getString("hasChildren"));
                if (pay_js.getString("hasChildren").equalsIgnoreCase("true")) {
                    requestValues.put("parent_req_id", requestId);
                }
            }


            // in user group 4 only requests created by the current user are stored
            boolean is_requester = true;
            // Only user group 4 is filtered; a null createduserid or an exception in the
            // comparison leaves the request to be stored.
            int usergroupId = AppPreferences2.getInstance(context).getUserGroup();
            if (usergroupId == 4) {
                if (!pay_js.isNull("createduserid")) {
                    try {
                        is_requester = pay_js.getString("createduserid").equalsIgnoreCase(AppPreferences2.getInstance(context).getUserId());
                    } catch (Exception e) {
                        AppLog.logException(e);
                    }
                }
            }

            if (is_requester) {
                if (context != null) {
                    // Update first and insert only when no row matched, so repeated payloads for
                    // one request id do not add another row; without a Context nothing is written.
                    if (context.getContentResolver().update(DbUris.REQUESTS, requestValues, "request_id=?", new String[]{requestId}) <= 0) {
                        context.getContentResolver().insert(DbUris.REQUESTS, requestValues);
                    }
                }
            }


            requestValues.clear();
            try {
                // Checklists are handled only when checklistEnabled is "true" in any case; JSON
                // errors in this block are logged without undoing the request row already written.
                if (pay_js.has("checklistEnabled") && pay_js.getString("checklistEnabled").equalsIgnoreCase("true")) {
                    if (pay_js.has("checklists")) {
                        JSONArray checklistDataArray = pay_js.getJSONArray("checklists");
                        if (checklistDataArray.length() > 0) {
                            List<ContentValues> buffer = new ArrayList<>();
                            for (int i = 0; i < checklistDataArray.length(); i++) {
                                JSONObject checklistObj = checklistDataArray.getJSONObject(i);
                                // A checklist with status "1" first has its stored entry deleted
                                // through ChecklistDbManager, before the summary lookup decides
                                // whether to queue a new row.
                                if (checklistObj.getString("status").equalsIgnoreCase("1")) {
                                    if (context != null)
                                        ChecklistDbManager.getInstance(context).deleteByChecklistId(requestId, checklistObj.getString("id"));
                                }

                                // Only checklists with no stored summary are queued, so a repeated
                                // payload does not add rows for entries that still exist.
                                if (ChecklistDbManager.getInstance(context).getChecklistSummary(requestId, checklistObj.getString("id")) == null) {
                                    ContentValues checklistValues = new ContentValues();
                                    checklistValues.put("type", checklistObj.getString("checklistUserGroupId"));
                                    checklistValues.put("chatid", pay_js.getString("chatid"));
                                    checklistValues.put("req_id", requestId);
                                    checklistValues.put("checklist_id", checklistObj.getString("id"));
                                    checklistValues.put("complete_status", checklistObj.getString("status"));
                                    buffer.add(checklistValues);
                                }
                            }
                            // All new checklist rows go in one bulkInsert, which is skipped when
                            // none were queued.
                            if (!buffer.isEmpty()) {
                                ContentValues[] contentValues = new ContentValues[buffer.size()];
                                buffer.toArray(contentValues);
                                context.getContentResolver().bulkInsert(DbUris.CHECKLISTS, contentValues);
                            }
                        }
                    }

                    // ReOpen resets complete_status to "0" only for this request's checklists of
                    // type "2"; other types keep their state.
                    if (pay_js.has("status")) {
                        if (pay_js.getString("status").equalsIgnoreCase("ReOpen")) {
                            ContentValues checklistValues = new ContentValues();
                            checklistValues.put("complete_status", "0");
                            context.getContentResolver().update(DbUris.CHECKLISTS, checklistValues, "req_id=? AND type=?", new String[]{requestId, "2"});
                        }
                    }
                }
            } catch (JSONException e) {
                AppLog.logException(e);
            }


        } catch (JSONException e) {
            AppLog.logException(e);
        }

        return null;
    }

    /**
     * The callback receives the original JSON text rather than a result, since doInBackground
     * always returns null.
     */
    @Override
    protected void onPostExecute(Object status) {
        super.onPostExecute(status);
        if (callback != null) {
            callback.onResult(json);
        }
    }
}

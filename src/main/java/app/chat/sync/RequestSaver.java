/*
 * Merges one request, given as a JSON string, into the requests content provider on a background
 * thread, then passes the same JSON string to a callback on the main thread. doInBackground first
 * reads any stored row for the JSON's requestid to seed defaults. It then overlays whichever
 * fields the JSON carries, maps the textual status to a numeric code and computes the minutes left
 * against the service standard time. Finally it updates the row, or inserts one when no row
 * matched. For user group 4 the write happens only for requests whose createduserid is the current
 * user or absent. A JSONException is logged and ends the work without writing, and the callback
 * still runs afterwards.
 */
package app.chat.sync;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Objects;

import app.provider.DbUris;
import app.util.AppLog;
import app.util.DateTimeUtils;
import app.util.StringUtils;

import com.elrevio.messageboxcore.preferences.AppPreferences2;

import org.json.JSONException;
import org.json.JSONObject;

public class RequestSaver extends AsyncTask {
    String json;
    Context context;
    String subject;
    /**
     * Optional; when null, completion is silent.
     */
    ResultCallback listener;

    public RequestSaver(Context cntxt, String sub, String reqJson, ResultCallback cb) {
        subject = sub;
        json = reqJson;
        context = cntxt;
        listener = cb;
    }

    @Override
    protected Object doInBackground(Object[] objects) {
            try {
                JSONObject requestObject = new JSONObject(json);
                // "requestid" is required; without it JSONException is thrown before anything is
                // queried or written.
                String requestId = requestObject.getString("requestid");
                Cursor cursor = null;
                if (context != null) {
                    cursor = context.getContentResolver().query(DbUris.REQUESTS_URI, null, "request_id=?", new String[]{requestId}, null);
                }
                // Defaults used when no row exists yet and the JSON lacks the matching field:
                // status code 0, service id "1", priority 0, type "Request" and service time 0.
                String createdDate = "";
                int requestAccepted = 0;
                String requestChatServiceId = "1";
                int requestPriority = 0;
                String requestType = "Request";
                int serviceStandardTime = 0;
                if (cursor != null) {
                    if (cursor.getCount() > 0) {
                        cursor.moveToFirst();
                        // Walks every matching row, so if several share the request_id, the values
                        // of the last one read are the ones kept.
                        do {
                            createdDate = cursor.getString(cursor.getColumnIndexOrThrow("time"));
                            requestAccepted = cursor.getInt(cursor.getColumnIndexOrThrow("request_accepted"));
                            requestChatServiceId = cursor.getString(cursor.getColumnIndexOrThrow("requested_chat_service_id"));
                            requestPriority = cursor.getInt(cursor.getColumnIndexOrThrow("priority"));
                            serviceStandardTime = cursor.getInt(cursor.getColumnIndexOrThrow("service_time"));
                            requestType = cursor.getString(cursor.getColumnIndexOrThrow("dummy_three"));
                        } while (cursor.moveToNext());
                    }
                    cursor.close();
                }
                ContentValues values = new ContentValues();
                if (!requestObject.isNull("subject")) {
                    values.put("title", requestObject.getString("subject"));
                }
                if (!requestObject.isNull("status")) {
                    String statusString = requestObject.getString("status");
                    // Maps status text to the numeric code stored in both status and
                    // request_accepted: Assigned 0, Accepted 1, Completed 2, Closed 3, Open or
                    // ReOpen 4, Paused 5. Any other text keeps the stored or default code; for
                    // example, a stored 1 with status "Escalated" stays 1.
                    switch (statusString) {
                        case "Assigned":
                            requestAccepted = 0;
                            break;
                        case "Accepted":
                            requestAccepted = 1;
                            break;
                        case "Completed":
                            requestAccepted = 2;
                            break;
                        case "Closed":
                            requestAccepted = 3;
                            break;
                        case "ReOpen":
                        case "Open":
                            requestAccepted = 4;
                            break;
                        case "Paused":
                            requestAccepted = 5;
                            break;
                    }
                }
                String createdUserId = null;
                if (!requestObject.isNull("createduserid")) {
                    createdUserId = requestObject.getString("createduserid");
                }

                if (!requestObject.isNull("chatcategoryid")) {
                    values.put("requested_chat_category_id", requestObject.getString("chatcategoryid"));
                }

                // Runs after the chatcategoryid check, so when both keys are present, categoryid
                // is the value written.
                if (!requestObject.isNull("categoryid")) {
                    values.put("requested_chat_category_id", requestObject.getString("categoryid"));
                }

                if (!requestObject.isNull("servicestndid")) {
                    requestChatServiceId = requestObject.getString("servicestndid");
                }
                // These three keys are read without an isNull check, so a missing key throws
                // JSONException and nothing is written.
                String chatID = requestObject.getString("chatid");
                values.put("request_companyid", requestObject.getString("companyid"));
                String locationid = requestObject.getString("companylocationid");

                if (!requestObject.isNull("priority")) {
                    requestPriority = requestObject.getInt("priority");
                }

                if (!requestObject.isNull("assignedtime")) {
                    values.put("assign_time", requestObject.getString("assignedtime"));
                }

                if (!requestObject.isNull("accepttime")) {
                    values.put("accepted_time", requestObject.getString("accepttime"));
                }

                if (!requestObject.isNull("completetime")) {
                    values.put("completed_time", requestObject.getString("completetime"));
                }

                if (!requestObject.isNull("accepteduserfirstname")) {
                    values.put("accepted_fname", requestObject.getString("accepteduserfirstname"));
                }

                if (!requestObject.isNull("accepteduserlastname")) {
                    values.put("accepted_lname", requestObject.getString("accepteduserlastname"));
                }

                if (!requestObject.isNull("accepteduserusername")) {
                    values.put("accepted_username", requestObject.getString("accepteduserusername"));
                }

                // Service time arrives as a string: "30" gives 30, while a non-numeric value such
                // as "30m" gives 0 and replaces any stored value.
                if (!requestObject.isNull("servicestandardtime")) {
                    try {
                        serviceStandardTime = Integer.parseInt(requestObject.getString("servicestandardtime"));
                    } catch (Exception e) {
                        serviceStandardTime = 0;
                    }
                }
                if (!requestObject.isNull("categoryname")) {
                    values.put("category_name", requestObject.getString("categoryname"));
                }

                String assignedTo = "";
                if (!requestObject.isNull("accepteduserid")) {
                    assignedTo = requestObject.getString("accepteduserid");
                }

                if (!requestObject.isNull("serviceareaid")) {
                    values.put("area_id", requestObject.getString("serviceareaid"));
                }

                if (!requestObject.isNull("servicearea")) {
                    values.put("area_name", requestObject.getString("servicearea"));
                }

                if (!requestObject.isNull("customerchatid")) {
                    values.put("dummy_one", requestObject.getString("customerchatid"));
                }

                String createdByUserGroupID = "";
                // Uses has rather than isNull, so this key is read whenever it is present in the
                // JSON, null value included.
                if (requestObject.has("createdusergroupid")) {
                    createdByUserGroupID = requestObject.getString("createdusergroupid");
                }

                boolean createdByMe = false;
                // Compared ignoring case with the stored user id; a match marks the row Read
                // below, otherwise it is stored as UnRead.
                if (requestObject.has("userid")) {
                    if (requestObject.getString("userid").equalsIgnoreCase(AppPreferences2.getInstance(context).getUserId())) {
                        createdByMe = true;
                    }
                }

                // For status Assigned, the assigned* fields take over the target user and the name
                // columns. They override any accepteduserid or accepted names set above.
                if (requestAccepted == 0) {

                    if (!requestObject.isNull("assigneduserid")) {
                        assignedTo = requestObject.getString("assigneduserid");
                    }

                    if (!requestObject.isNull("assignedfirstname")) {
                        values.put("accepted_fname", requestObject.getString("assignedfirstname"));
                    }

                    if (!requestObject.isNull("assignedlastname")) {
                        values.put("accepted_lname", requestObject.getString("assignedlastname"));
                    }
                }

                // With no accepted or assigned user, the name columns show "Group Assignment" and
                // the target user id is stored empty.
                if (StringUtils.isEmptyOrNull(assignedTo)) {
                    values.put("accepted_fname", "Group Assignment");
                    values.put("accepted_lname", "");
                }

                if (!requestObject.isNull("request")) {
                    values.put("description", requestObject.getString("request"));
                    values.put("dummy_five", requestObject.getString("request"));
                }
                if (!requestObject.isNull("requesttype")) {
                    requestType = requestObject.getString("requesttype");
                }

                // An empty guestname clears the four metadata columns, and a non-empty one copies
                // only those metadata keys that are present. Without a guestname key, these
                // columns are left as they are.
                if (requestObject.has("guestname")) {
                    if (requestObject.has("guestname")) {
                        values.put("dummy_six", requestObject.getString("guestname"));
                        if(StringUtils.isEmptyOrNull(requestObject.getString("guestname"))) {
                            values.put("dummy_seveb", "");
                            values.put("dummy_eight", "");
                            values.put("dummy_nice", "");
                            values.put("dummy_ten", "");
                        }
                        else if (!requestObject.isNull("metadata")) {
                            JSONObject metaObject = requestObject.getJSONObject("metadata");
                            if (metaObject.has("vipstatus")) {
                                values.put("dummy_seveb", metaObject.getString("vipstatus"));
                            }
                            if (metaObject.has("arrivaldate")) {
                                values.put("dummy_eight", metaObject.getString("arrivaldate"));
                            }
                            if (metaObject.has("departuredate")) {
                                values.put("dummy_nice", metaObject.getString("departuredate"));
                            }
                            if (metaObject.has("vipcode")) {
                                values.put("dummy_ten", metaObject.getString("vipcode"));
                            }
                        }

                    }
                }
                // minutes left of the service standard time, counted from the creation date
                int timeLeft = 0;
                // Closed requests skip this step, keeping time_left at 0 and the stored or default
                // time.
                if (requestAccepted != 3) {
                    if (!requestObject.isNull("createddate")) {
                        createdDate = requestObject.getString("createddate");
                    }
                    // A literal "null" date is replaced with the current local time. An empty
                    // date, as when there is no stored row and no createddate, is kept and fails
                    // the parse below, leaving timeLeft at 0.
                    if (createdDate.equals("null")) {
                        createdDate = DateTimeUtils.currentLocalDateTimeString();
                    }

                    // Whole minutes since the epoch, the same unit as createdTime below.
                    long currentTime = System.currentTimeMillis() / 60000L;

                    // The pattern has to match what utcToLocalDisplay produces; any mismatch
                    // throws, the error is logged and timeLeft stays 0.
                    SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yy hh:mm a", Locale.getDefault());

                    try {
                        Date eventDate = sdf.parse(DateTimeUtils.utcToLocalDisplay(createdDate));
                        Objects.requireNonNull(eventDate);
                        long createdTime = eventDate.getTime() / 60000;

                        // Example: a service time of 30, created at 10:00 and now 10:12, gives 30
                        // - 12 = 18. After 45 minutes it gives -15, so overdue requests store
                        // negative values.
                        timeLeft = serviceStandardTime - ((int) (currentTime - createdTime));
                    } catch (Exception e) {
                        AppLog.logError(e);
                    }
                }
                // request_id is always written so that the insert fallback below creates a row
                // under the same key the update matched on.
                values.put("request_id", requestId);
                values.put("service_time", serviceStandardTime);
                values.put("chat_target_user_id", assignedTo);
                values.put("time", createdDate);
                values.put("status", requestAccepted);
                if (requestAccepted == 3) {
                    values.put("request_open_close", "Closed");
                } else {
                    values.put("request_open_close", "Open");
                }
                values.put("requested_chat_service_id", requestChatServiceId);
                values.put("requested_chat_id", chatID);
                if (createdByMe) {
                    values.put("request_read_unread", "Read");
                } else {
                    values.put("request_read_unread", "UnRead");
                }
                values.put("request_accepted", requestAccepted);
                values.put("request_companylocationid", locationid);
                values.put("priority", requestPriority);
                values.put("time_left", timeLeft);
                values.put("dummy_three", requestType);
                values.put("dummy_four", createdByUserGroupID);

                if (createdUserId != null) {
                    values.put("dummy_two", createdUserId);
                }

                // users of type 4 only store requests created by themselves
                boolean createdByAgent = false;
                // For user group 4, a request is written only when its createduserid matches the
                // current user ignoring case, or is absent, or the comparison throws. Every other
                // group always writes.
                if (AppPreferences2.getInstance(context).getUserGroup() == 4) {
                    if (!requestObject.isNull("createduserid")) {
                        try {
                            String myId = AppPreferences2.getInstance(context).getUserId();
                            if (!requestObject.getString("createduserid").equalsIgnoreCase(myId)) {
                                createdByAgent = false;
                            } else {
                                createdByAgent = true;
                            }
                        } catch (Exception e) {
                            AppLog.logError(e);
                            createdByAgent = true;
                        }
                    } else {
                        createdByAgent = true;
                    }
                } else {
                    createdByAgent = true;
                }
                if (createdByAgent) {
                    if (context != null) {
                        // Update first, then insert only if no row matched. Example: a new
                        // requestid updates 0 rows and is inserted, while a known one updates its
                        // existing row and is not duplicated.
                        if (context.getContentResolver().update(DbUris.REQUESTS_URI, values, "request_id=?", new String[]{requestId}) <= 0) {
                            context.getContentResolver().insert(DbUris.REQUESTS_URI, values);
                        }
                    }
                }
                values.clear();

            } catch (JSONException e) {
                AppLog.logError(e);
            }
        return null;
    }

    @Override
    protected void onPostExecute(Object o) {
        super.onPostExecute(o);
        if (listener != null) {
            listener.onResult(json);
        }
    }
}

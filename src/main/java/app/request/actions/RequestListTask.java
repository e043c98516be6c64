/*
 * Builds the list of requests for a request screen off the main thread. buildList loads the saved
 * filter, or defaults. loadRequests turns that filter and the constructor flags into a
 * content-provider query and maps each row into a TaskRecord. buildList then sorts those records
 * and groups them into sections with header rows. The grouped list and the count of loaded rows
 * reach the listener in onPostExecute. The context and listener are held weakly, and the requests
 * and totalCount fields carry state from the background step to the main-thread step.
 */
package app.request.actions;

import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;

import com.elrevio.messageboxcore.models.RequestFilter;
import com.elrevio.messageboxcore.preferences.AppPreferences2;
import com.google.gson.Gson;

import app.provider.DbUris;
import app.tasks.TaskRecord;
import app.util.ChatTextUtils;
import app.util.StringUtils;

import chat.callback.ItemSelectionListener;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class RequestListTask extends AsyncTask {

    /**
     * Assigned in buildList before loadRequests reads it.
     */
    RequestFilter requestFilter;
    private final WeakReference contextRef;
    private final WeakReference listenerRef;
    /**
     * loadRequests fills this with the query rows. buildList clears and refills it twice, and this
     * same list object is what reaches the listener.
     */
    private ArrayList<TaskRecord> requests;
    String parentRequestId;
    boolean dscOnly;
    boolean plaOnly;
    /**
     * Counts the rows kept after the access check, before the time-status choice drops any. It can
     * differ from the delivered list's size, which also holds header rows.
     */
    int totalCount;


    /**
     * When non-null, narrows the filtered query to one area.
     */
    String areaId = null;


    public RequestListTask(Context context, String parentRequestId, boolean dscOnly, String areaId, boolean plaOnly, ItemSelectionListener listener) {
        contextRef = new WeakReference(context);
        listenerRef = new WeakReference(listener);
        this.parentRequestId = parentRequestId;
        this.dscOnly = dscOnly;
        this.areaId = areaId;
        this.plaOnly = plaOnly;


    }

    /**
     * Builds the selection and its arguments in step, so each "?" has one argument in the same
     * order, then queries DbUris.REQUESTS. There are three modes. A parent request id lists open
     * children of that parent, dscOnly lists open rows of type DSC, and otherwise the filter adds
     * category, type, creator, priority, job status, location and area clauses.
     */
    private void loadRequests() {
        String selection;
        Context context = (Context) contextRef.get();
        requests = new ArrayList();
        ArrayList selectionArgs = new ArrayList();

        // Example: parentRequestId "42" gives args ["Open", "42"] for the two placeholders.
        if (!StringUtils.isEmptyOrNull(parentRequestId)) {
            selectionArgs.add("Open");
            selectionArgs.add(parentRequestId);
            selection = "request_open_close=? AND parent_req_id=?";

        } else {

            // These three args line up with "request_open_close=?" and the two "dummy_three!=?"
            // clauses added below, in that order.
            selectionArgs.add("Open");
            selectionArgs.add("Lost And Found");
            selectionArgs.add("LOS");

            if (dscOnly) {
                // The DSC query has a single placeholder, so the three default args are replaced
                // by "Open" alone.
                selectionArgs.clear();
                selectionArgs.add("Open");
                selection = "request_open_close=?";

                // DSC is written as a literal, so it takes no argument.
                selection += " AND dummy_three IN ('DSC')";


            } else {


                if (requestFilter != null) {

                    // A filter with no location id is filled from the context first, because the
                    // location clause below calls equalsIgnoreCase on that id.
                    if (requestFilter.getmLocationId() == null) {
                        requestFilter.initializeValues(context);

                    }

                    // Selected and unselected category ids share one IN clause, appended selected
                    // first, then unselected.
                    ArrayList unselecteds = requestFilter.getUnMappedCategoryFullList(context);
                    selectionArgs.addAll(requestFilter.getCategoryList());
                    selectionArgs.addAll(unselecteds);

                    selection = "request_open_close=?";
                    selection += " AND dummy_three!=? AND dummy_three!=?";

                    // Example: 3 selected and 2 unselected ids ask buildPlaceholders for 5,
                    // matching the five args just appended.
                    String ids = ChatTextUtils.buildPlaceholders(requestFilter.getCategoryList().size() + unselecteds.size());
                    selection += " AND requested_chat_category_id IN " + ids;


                    // PLA-only mode fixes the type with a literal and ignores the type selections.
                    if (plaOnly) {
                        selection += " AND dummy_three IN ('PLA')";
                    } else {
                        // When any request type is selected, the entries of getRequestTypeList
                        // become IN arguments. Otherwise the fixed list of six types below is
                        // used.
                        if (!requestFilter.getRequestSelectionList().isEmpty()) {


                            ArrayList requestTypes = requestFilter.getRequestTypeList();

                            String requestIds = ChatTextUtils.buildPlaceholders(requestTypes.size());
                            selectionArgs.addAll(requestTypes);


                            selection += " AND dummy_three IN " + requestIds;
                        } else {

                            // These are the default types when none is selected; the list size
                            // sets the placeholder count.
                            ArrayList ids1 = new ArrayList();
                            ids1.add("REQ");
                            ids1.add("COM");
                            ids1.add("INT");
                            ids1.add("HR");
                            ids1.add("ORD");
                            ids1.add("DSC");
                            selectionArgs.addAll(ids1);


                            String requestIds = ChatTextUtils.buildPlaceholders(ids1.size());

                            selection += " AND dummy_three IN " + requestIds;
                        }
                    }

                    // A created-by value of 2 keeps only rows whose dummy_two equals the signed-in
                    // user id.
                    if (requestFilter.getmCreatedBy() == 2) {
                        selection += " AND dummy_two=?";
                        selectionArgs.add(AppPreferences2.getInstance(context).getUserId());
                    }


                    // A priority selection above 1 filters on getPriorityId, passed as text like
                    // every other argument.
                    if (requestFilter.getPrioritySelection() > 1) {

                        selection += " AND priority=?";
                        selectionArgs.add(String.valueOf(requestFilter.getPriorityId()));


                    }


                    if (!requestFilter.getJobStatusList().isEmpty()) {
                        // Job status integers are turned into strings, since selection arguments
                        // are strings.
                        ArrayList list = new ArrayList();

                        for (Integer status : requestFilter.getJobStatusList())
                            list.add(String.valueOf(status));

                        selectionArgs.addAll(list);
                        String requestIds = ChatTextUtils.buildPlaceholders(list.size());

                        selection += " AND request_accepted IN " + requestIds;

                    }


                    // A location id of "-1" means no location limit; any other id adds a location
                    // clause.
                    if (!requestFilter.getmLocationId().equalsIgnoreCase("-1")) {

                        selection += " AND request_companylocationid=?";
                        selectionArgs.add(requestFilter.getmLocationId());

                    }

                    // The area limit applies only here, not in the parent or DSC modes.
                    if (areaId != null) {
                        selection += " AND area_id=?";
                        selectionArgs.add(areaId);
                    }


                } else {


                    selection = "request_open_close=?";
                    selection += " AND dummy_three!=? AND dummy_three!=?";


                }


            }

        }

        // The argument order is kept when copying to the array the resolver needs.
        String[] selectionArray = new String[selectionArgs.size()];
        selectionArgs.toArray(selectionArray);
        Cursor cursor = context.getContentResolver().
                query(DbUris.REQUESTS, null, selection,
                        selectionArray, null);

        // A null or empty cursor leaves requests empty. moveToFirst comes before the do-while so
        // that the first row is read.
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            do {
                // getColumnIndexOrThrow throws IllegalArgumentException if the provider's rows
                // lack a column.
                String id = cursor.getString(cursor.getColumnIndexOrThrow("requested_chat_id"));
                String requestId = cursor.getString(cursor.getColumnIndexOrThrow("request_id"));
                String description = cursor.getString(cursor.getColumnIndexOrThrow("title"));
                String articleCode = cursor.getString(cursor.getColumnIndexOrThrow("dummy_five"));

                // String concatenation turns a null first or last name into the text "null".
                String acceptedBy = cursor.getString(cursor.getColumnIndexOrThrow("accepted_fname"))
                        + " " + cursor.getString(cursor.getColumnIndexOrThrow("accepted_lname"));


                String creationTime = cursor.getString(cursor.getColumnIndexOrThrow("time"));
                int categoryId = cursor.getInt(cursor.getColumnIndexOrThrow("requested_chat_category_id"));
                int requestAccepted = cursor.getInt(cursor.getColumnIndexOrThrow("request_accepted"));
                String unreadRequests = cursor.getString(cursor.getColumnIndexOrThrow("request_read_unread"));
                String targetUser = cursor.getString(cursor.getColumnIndexOrThrow("chat_target_user_id"));
                String areaId = cursor.getString(cursor.getColumnIndexOrThrow("area_id"));
                String areaName = cursor.getString(cursor.getColumnIndexOrThrow("area_name"));
                String locatioinId = cursor.getString(cursor.getColumnIndexOrThrow("request_companylocationid"));
                // Reads the same column as targetUser again; this copy is the label that buildList
                // compares with the user id.
                String label = cursor.getString(cursor.getColumnIndexOrThrow("chat_target_user_id"));
                String enabledValue = cursor.getString(cursor.getColumnIndexOrThrow("has_access"));
                String note = cursor.getString(cursor.getColumnIndexOrThrow("watcher_id"));
                String retry = cursor.getString(cursor.getColumnIndexOrThrow("occupancy"));

                String requestLabel = "Requests";

                // Maps the request_accepted code to a status label, and codes outside 0 to 5 keep
                // "Requests". buildList later compares these labels: "Requests Completed",
                // "Requests Accepted" and "Requests Open".
                if (requestAccepted == 0) {
                    requestLabel = "Requests";
                } else if (requestAccepted == 1) {
                    requestLabel = "Requests Accepted";
                } else if (requestAccepted == 2) {
                    requestLabel = "Requests Completed";

                } else if (requestAccepted == 3) {
                    requestLabel = "Requests Closed";
                } else if (requestAccepted == 4) {
                    requestLabel = "Requests Open";
                }

                else if (requestAccepted == 5) {
                    requestLabel = "Paused";
                }


                int priority = cursor.getInt(cursor.getColumnIndexOrThrow("priority"));
                int timeSpent = cursor.getInt(cursor.getColumnIndexOrThrow("service_time"));
                int timeLeft = cursor.getInt(cursor.getColumnIndexOrThrow("time_left"));
                // The dummy_three column serves as the request type stored on the record and in
                // the housekeeping check below.
                String deadline = cursor.getString(cursor.getColumnIndexOrThrow("dummy_three"));


                // Housekeeping requests not yet accepted show the service time instead of the time left
                int timeInterval = deadline.equalsIgnoreCase("housekeeping") && !requestLabel.equalsIgnoreCase("Requests Accepted") ? timeSpent : timeLeft;
                String link = cursor.getString(cursor.getColumnIndexOrThrow("dummy_one"));
                String remarks = cursor.getString(cursor.getColumnIndexOrThrow("request_companyid"));
                String speciality = cursor.getString(cursor.getColumnIndexOrThrow("category_name"));
                String status = cursor.getString(cursor.getColumnIndexOrThrow("is_parent"));

                TaskRecord itemObject = new TaskRecord(id, requestId, categoryId, description, articleCode, acceptedBy, creationTime, unreadRequests, requestLabel, targetUser);

                itemObject.setPriority(priority);
                itemObject.setTimeLeft(timeInterval);
                itemObject.setServiceAreaId(areaId);
                itemObject.setServiceAreaName(areaName);
                itemObject.setRequestType(deadline);
                itemObject.setLabel(label);
                itemObject.setCustomerChatId(link);
                itemObject.setCompanyId(remarks);

                itemObject.setLocation(locatioinId);
                itemObject.setCategoryName(speciality);
                itemObject.setHasAccess(enabledValue);
                itemObject.setWatcherId(note);
                itemObject.setOccupancy(retry);

                // An is_parent value of "1" marks a parent request; null or any other value leaves
                // the record's default.
                if (status != null)
                    if (status.equalsIgnoreCase("1"))
                        itemObject.setParentRequest(true);

                // In a top-level list a row is kept when has_access is null or equals "true",
                // ignoring case. A parent's child list keeps every row.
                if (StringUtils.isEmptyOrNull(parentRequestId)) {
                    if (itemObject.getHasAccess() == null)
                        requests.add(itemObject);
                    else if (itemObject.getHasAccess().equalsIgnoreCase("true"))
                        requests.add(itemObject);
                } else
                    requests.add(itemObject);


            } while (cursor.moveToNext());

        }

        // The cursor is closed whether or not it had rows.
        if (cursor != null)
            cursor.close();


    }


    /**
     * Matches the full word or the code, ignoring case; the argument must be non-null.
     */
    private boolean isComplaint(String deadline) {

        return deadline.equalsIgnoreCase("Complaint") || deadline.equalsIgnoreCase("COM");
    }


    /**
     * Loads, sorts and sections the requests, returning an empty list when the context has been
     * collected.
     */
    protected ArrayList buildList(Void... unused) {
        Context context = (Context) contextRef.get();
        if (context == null)
            return new ArrayList();

        requestFilter = new RequestFilter();

        // With no saved filter JSON, defaults are built from the context; otherwise the saved JSON
        // replaces the fresh filter.
        if (StringUtils.isEmptyOrNull(AppPreferences2.getInstance(context).getFilterObject()))
            requestFilter.initializeValues(context);
        else requestFilter = new Gson().fromJson(AppPreferences2.getInstance(context).getFilterObject(), RequestFilter.class);

        loadRequests();


        Comparator<TaskRecord> comparator = (o1, o2) -> compareByPriority(o1, o2);


        ArrayList completedRequests = new ArrayList();
        ArrayList<TaskRecord> notCompletedRequests = new ArrayList();
        // Taken before any time-status choice removes records.
        totalCount = requests.size();


        // Completed records are split off so they can be placed last.
        for (TaskRecord itemObject : requests) {
            if (itemObject.getStatusLabel().equalsIgnoreCase("Requests Completed"))
                completedRequests.add(itemObject);
            else
                notCompletedRequests.add(itemObject);
        }

        Collections.sort(completedRequests, comparator);

        ArrayList notDelayed = new ArrayList();
        ArrayList delayed = new ArrayList();


        for (TaskRecord requestItem : notCompletedRequests) {


            // Time left above zero puts a record in delayed, and zero or below puts it in
            // notDelayed.
            if (requestItem.getTimeLeft() > 0)
                delayed.add(requestItem);
            else notDelayed.add(requestItem);
        }
        Collections.sort(notDelayed, comparator);
        Collections.sort(delayed, comparator);


        requests.clear();


        // Time status 2 keeps only notDelayed and 3 only delayed, and both drop completed records.
        // Any other value keeps notDelayed, then delayed, then completed, each sorted by priority.
        if (requestFilter.getTimeStatusSelection() == 2) {

            requests.addAll(notDelayed);
        } else if (requestFilter.getTimeStatusSelection() == 3) {

            requests.addAll(delayed);

        } else {
            requests.addAll(notDelayed);
            requests.addAll(delayed);
            requests.addAll(completedRequests);
        }


        // Complaints and other requests, each split into those assigned to this user and the rest
        ArrayList complaintAssignedList = new ArrayList();
        ArrayList complaintOtherList = new ArrayList();
        ArrayList assignedList = new ArrayList();
        ArrayList otherList = new ArrayList();

        // Set true when any of the four AppPreferences2 group checks passes.
        boolean isGroup11Or15 = false;

        if (AppPreferences2.getInstance(context).isUserGroup11Or15())
            isGroup11Or15 = true;
        else if (AppPreferences2.getInstance(context).isUserGroup15Or17())
            isGroup11Or15 = true;
        else if (AppPreferences2.getInstance(context).isUserGroup3())
            isGroup11Or15 = true;
        else if (AppPreferences2.getInstance(context).isUserGroup8Or17())
            isGroup11Or15 = true;


        // Labels are compared with this id ignoring case.
        String myUserId = AppPreferences2.getInstance(context).getUserId();
        for (TaskRecord requestItem : requests) {


            // Complaints and other requests use the same assignment test and differ only in the
            // list they go to.
            if (isComplaint(requestItem.getRequestType())) {
                // A request counts as assigned when it targets this user, or when it is
                // unassigned, not open and has access "true".
                if (isGroup11Or15 && ((requestItem.getLabel() != null
                        && requestItem.getLabel().equalsIgnoreCase(myUserId)) ||
                        (!requestItem.getStatusLabel().equalsIgnoreCase("Requests Open")
                                && StringUtils.isEmptyOrNull(requestItem.getLabel())
                                && "true".equalsIgnoreCase(requestItem.getHasAccess())))
                ) {
                    // Marks the record as belonging to the assigned section.
                    requestItem.setDone(true);
                    complaintAssignedList.add(requestItem);
                } else {
                    complaintOtherList.add(requestItem);
                }
            } else {
                if (isGroup11Or15 && ((requestItem.getLabel() != null
                        && requestItem.getLabel().equalsIgnoreCase(myUserId)) ||
                        (!requestItem.getStatusLabel().equalsIgnoreCase("Requests Open")
                                && StringUtils.isEmptyOrNull(requestItem.getLabel())
                                && "true".equalsIgnoreCase(requestItem.getHasAccess())))
                ) {
                    requestItem.setDone(true);
                    assignedList.add(requestItem);
                } else {
                    otherList.add(requestItem);
                }
            }
        }

        // Rebuilt in section order: an assigned header, assigned complaints, assigned others, an
        // other header, other complaints, then the remaining others.
        requests.clear();


        // Section header rows carry the count shown for the section
        if (!complaintAssignedList.isEmpty() || !assignedList.isEmpty()) {


            // The header count is the section size when the stored total is below 100, and a
            // stored counter otherwise. PLA mode reads the PPM counters, and other modes read the
            // open counters. Example: an open total of 40 with 3 + 2 assigned gives a header count
            // of 5, while a total of 150 uses getOpenAssignedCount.
            if(plaOnly){
                if (AppPreferences2.getInstance(context).getPpmTotalCount() < 100) {

                    // A header built with the user id marks the assigned section.
                    requests.add(new TaskRecord(true, AppPreferences2.getInstance(context).
                            getUserId(), (complaintAssignedList.size() + assignedList.size())));

                } else {
                    requests.add(new TaskRecord(true, AppPreferences2.getInstance(context).
                            getUserId(), AppPreferences2.getInstance(context).getPpmAssignedCount()));
                }
            }

            else {
                if (AppPreferences2.getInstance(context).getOpenTotalCount() < 100) {

                    requests.add(new TaskRecord(true, AppPreferences2.getInstance(context).
                            getUserId(), (complaintAssignedList.size() + assignedList.size())));

                } else {

                    requests.add(new TaskRecord(true, AppPreferences2.getInstance(context).
                            getUserId(), AppPreferences2.getInstance(context).getOpenAssignedCount()));
                }
            }


        }

        requests.addAll(complaintAssignedList);
        requests.addAll(assignedList);


        // The second header appears only when both sections have items; with no assigned items,
        // the other items follow with no header.
        if ((!complaintAssignedList.isEmpty() || !assignedList.isEmpty()) && (!complaintOtherList.isEmpty() || !otherList.isEmpty())) {

            if(plaOnly){
                if (AppPreferences2.getInstance(context).getPpmTotalCount() < 100) {

                    // A header with an empty user id marks the other section.
                    requests.add(new TaskRecord(true, "", (complaintOtherList.size() + otherList.size())));
                }

                else {
                    requests.add(new TaskRecord(true, "", AppPreferences2.getInstance(context).getPpmOtherReqCount()));
                }

            }
            else {
                if (AppPreferences2.getInstance(context).getOpenTotalCount() < 100) {

                    requests.add(new TaskRecord(true, "", (complaintOtherList.size() + otherList.size())));
                } else {
                    requests.add(new TaskRecord(true, "", AppPreferences2.getInstance(context).getOpenOtherReqCount()));
                }
            }

        }


        requests.addAll(complaintOtherList);
        requests.addAll(otherList);


        // This is the same list object as the requests field.
        return requests;
    }


    /**
     * Sorts by descending priority; subtraction can overflow for values far apart.
     */
    private static int compareByPriority(TaskRecord a, TaskRecord b) {

        // Example: priorities a=3 and b=1 give 1 - 3 = -2, so a sorts first.
        return (b.getPriority() - a.getPriority());
    }

    /**
     * Runs AsyncTask's base onPostExecute, then passes the list and totalCount to the listener if
     * it has not been collected.
     */
    protected void deliver(ArrayList itemObjects) {

        super.onPostExecute(itemObjects);
        ItemSelectionListener listener = (ItemSelectionListener) listenerRef.get();
        if (listener != null) {
            listener.onItemSelected(itemObjects, totalCount);
        }
    }

    @Override
    protected Object doInBackground(Object[] voids) {
        // buildList ignores its varargs, so the arguments given to execute are not used.
        return buildList();
    }

    @Override
    protected void onPostExecute(Object o) {
        // The cast holds because doInBackground always returns the list from buildList.
        deliver((ArrayList) o);
    }
}

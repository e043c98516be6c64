/*
 * Builds the request for each housekeeping REST endpoint and passes it to the inherited
 * sendRequest, together with the caller's requestId, a JSON object and the ApiListener that gets
 * the outcome. Each method picks an HTTP method and a path with a query string. Some methods read
 * the company location ids at call time through LocationDbWriter, using the stored context.
 * Methods that take roleType map it to a listType of RUNNER or SUPERVISOR, but the mapping differs
 * between methods, so read each one before adding a role. No method returns a value; results come
 * back only through the listener.
 */
package api.housekeeping;

import android.content.Context;
import android.net.Uri;

import app.api.ApiListener;
import app.api.ApiProvider;

import com.android.volley.Request;
import com.elrevio.messageboxcore.db.db_methods.LocationDbWriter;

import org.json.JSONObject;

public class HousekeepingApi extends ApiProvider {

    /**
     * Used to look up company location ids when a request is built, not when the object is
     * created, so each call uses the ids stored at that moment.
     */
    Context context;

    /**
     * Passes the context to ApiProvider and also keeps its own reference for the location lookups
     * below.
     */
    public HousekeepingApi(Context context) {
        super(context);
        this.context = context;
    }

    /**
     * Builds a new HousekeepingApi on every call instead of reusing one, so synchronized only
     * serializes construction and no state is shared between callers.
     */
    public static synchronized HousekeepingApi getInstance(Context context) {
        return new HousekeepingApi(context);
    }

    /**
     * Asks for support staff only, filtered by the company location ids read at call time and
     * appended to the query as getCompanyLocationIds returns them.
     */
    public void getSupportStaff(final int requestId, final JSONObject obj,
                                final ApiListener apiListener) {
        sendRequest(requestId, Request.Method.GET, true, obj, "/housekeeping-staffs?companyLocation=" + LocationDbWriter.getInstance().getCompanyLocationIds(context) + "&supportStaffOnly=1", apiListener);
    }

    public void getPaths(final int requestId, final JSONObject obj,
                                final ApiListener apiListener) {
        sendRequest(requestId, Request.Method.GET, true, obj, "/paths?mapped=1&companyLocation=" + LocationDbWriter.getInstance().getCompanyLocationIds(context), apiListener);
    }

    /**
     * roleType 1 lists rooms as RUNNER and 2 as SUPERVISOR, both as page 1 with a limit of 1000.
     * Any other value, such as 0, sends no request, and the listener is never called.
     */
    public void getInProgressRooms(final int requestId, final int roleType, final JSONObject obj,
                                   final ApiListener apiListener) {
        if (roleType == 1) {
            sendRequest(requestId, Request.Method.GET, true, obj, "/housekeeping-staffs/room?status=INPROGRESS&listType=RUNNER&page=1&limit=1000", apiListener);
        } else if (roleType == 2) {
            sendRequest(requestId, Request.Method.GET, true, obj, "/housekeeping-staffs/room?status=INPROGRESS&listType=SUPERVISOR&page=1&limit=1000", apiListener);
        }
    }

    /**
     * Takes no roleType and always uses the SUPERVISOR list type.
     */
    public void getInspectionFailedRooms(final int requestId, final JSONObject obj,
                                     final ApiListener apiListener) {
            sendRequest(requestId, Request.Method.GET, true, obj, "/housekeeping-staffs/room?status=INSPECTIONFAILED&listType=SUPERVISOR&page=1&limit=1000", apiListener);
    }

    /**
     * Unlike getInProgressRooms, only roleType 1 gets RUNNER and every other value, including 0 or
     * 3, gets SUPERVISOR, so a request is always sent.
     */
    public void getInspectedRooms(final int requestId, final int roleType, final JSONObject obj,
                                  final ApiListener apiListener) {
        if (roleType == 1) {
            sendRequest(requestId, Request.Method.GET, true, obj, "/housekeeping-staffs/room?status=INSPECTED&listType=RUNNER&page=1&limit=1000", apiListener);
        } else {
            sendRequest(requestId, Request.Method.GET, true, obj, "/housekeeping-staffs/room?status=INSPECTED&listType=SUPERVISOR&page=1&limit=1000", apiListener);
        }
    }

    /**
     * These occupancy getters and getOccupancyBacklog share the /occupancy path and differ only in
     * the status filter. None of them adds a location or paging filter.
     */
    public void getOccupancyInspected(final int requestId, final JSONObject obj,
                                           final ApiListener apiListener) {
        sendRequest(requestId, Request.Method.GET, true, obj, "/occupancy?status=INSPECTED", apiListener);
    }
    public void getOccupancyOutOfRoom(final int requestId, final JSONObject obj,
                                      final ApiListener apiListener) {
        sendRequest(requestId, Request.Method.GET, true, obj, "/occupancy?status=OOR", apiListener);
    }
    public void getOccupancyOutOfService(final int requestId, final JSONObject obj,
                                      final ApiListener apiListener) {
        sendRequest(requestId, Request.Method.GET, true, obj, "/occupancy?status=OOS", apiListener);
    }
    /**
     * PICKUP is the only status that also sets includeAllocatedRooms=1.
     */
    public void getOccupancyPickup(final int requestId, final JSONObject obj,
                                      final ApiListener apiListener) {
        sendRequest(requestId, Request.Method.GET, true, obj, "/occupancy?status=PICKUP&includeAllocatedRooms=1", apiListener);
    }

    /**
     * Uses the same mapping as getInProgressRooms: 1 is RUNNER, 2 is SUPERVISOR, and any other
     * roleType sends nothing.
     */
    public void getStatistics(final int requestId, final int roleType, final JSONObject obj,
                              final ApiListener apiListener) {
        if (roleType == 1) {
            sendRequest(requestId, Request.Method.GET, true, obj, "/statistics/Housekeeping?listType=RUNNER", apiListener);
        } else if (roleType == 2) {
            sendRequest(requestId, Request.Method.GET, true, obj, "/statistics/Housekeeping?listType=SUPERVISOR", apiListener);
        }
    }

    /**
     * Filters by rushRoomStatus=1 instead of a status value and includes completed rooms. Only
     * roleType 1 or 2 sends a request.
     */
    public void getRushRooms(final int requestId, final int roleType, final JSONObject obj,
                             final ApiListener apiListener) {
        if (roleType == 1) {
            sendRequest(requestId, Request.Method.GET, true, obj, "/housekeeping-staffs/room?rushRoomStatus=1&includeCompleted=1&listType=RUNNER&page=1&limit=1000", apiListener);
        } else if (roleType == 2) {
            sendRequest(requestId, Request.Method.GET, true, obj, "/housekeeping-staffs/room?rushRoomStatus=1&includeCompleted=1&listType=SUPERVISOR&page=1&limit=1000", apiListener);
        }
    }

    /**
     * Uses the same mapping as getInspectedRooms: roleType 1 is RUNNER and any other value is
     * SUPERVISOR.
     */
    public void getToInspectRooms(final int requestId, final int roleType, final JSONObject obj,
                                  final ApiListener apiListener) {
        if (roleType == 1) {
            sendRequest(requestId, Request.Method.GET, true, obj, "/housekeeping-staffs/room?status=TOINSPECTED&listType=RUNNER&page=1&limit=1000", apiListener);
        } else {
            sendRequest(requestId, Request.Method.GET, true, obj, "/housekeeping-staffs/room?status=TOINSPECTED&listType=SUPERVISOR&page=1&limit=1000", apiListener);
        }
    }

    public void postHandoverLogEntry(final int requestId, final JSONObject obj,
                           final ApiListener apiListener) {
        sendRequest(requestId, Request.Method.POST, true, obj, "/handover-log-entry", apiListener);
    }

    /**
     * The name is URL-encoded into the query string. Only roleType 1 gets RUNNER, and
     * everything else gets SUPERVISOR.
     */
    public void searchServiceAreas(final int requestId, final int roleType, final JSONObject obj,
                                   String name, final ApiListener apiListener) {
        if (roleType == 1) {
            sendRequest(requestId, Request.Method.GET, true, obj, "/service-areas/search?name=" + Uri.encode(name) + "&listType=RUNNER", apiListener);
        } else {
            sendRequest(requestId, Request.Method.GET, true, obj, "/service-areas/search?name=" + Uri.encode(name) + "&listType=SUPERVISOR", apiListener);
        }
    }

    /**
     * Uses POST with the same path as getHousekeepingLogHistory, so only obj and requestId tell
     * the two calls apart.
     */
    public void getHousekeepingLogs(final int requestId, final JSONObject obj,
                           final ApiListener apiListener) {
        sendRequest(requestId, Request.Method.POST, true, obj, "/housekeeping-logs", apiListener);
    }
    public void getHousekeepingLogHistory(final int requestId, final JSONObject obj,
                                          final ApiListener apiListener) {
        sendRequest(requestId, Request.Method.POST, true, obj, "/housekeeping-logs", apiListener);
    }

    /**
     * Uses POST. Any filter for the shift has to travel in obj, because the path has no query
     * string.
     */
    public void getStaffShift(final int requestId, final JSONObject obj,
                                                   final ApiListener apiListener) {
        sendRequest(requestId, Request.Method.POST, true, obj, "/housekeeping-staffs/shift", apiListener);
    }

    public void getItemConsumption(final int requestId, final JSONObject obj,
                              final ApiListener apiListener) {
        sendRequest(requestId, Request.Method.POST, true, obj, "/housekeeping-item-consumption", apiListener);
    }

    /**
     * Uses PUT, with hkStaffId inserted as a path segment between housekeeping-staffs and
     * assignment.
     */
    public void getStaffAssignment(final int requestId, String hkStaffId, final JSONObject obj,
                              final ApiListener apiListener) {
        sendRequest(requestId, Request.Method.PUT, true, obj, "/housekeeping-staffs/" + hkStaffId + "/assignment", apiListener);
    }

    /**
     * Sends a PUT to /occupancy with no status query, unlike the occupancy GETs above.
     */
    public void getOccupancy(final int requestId, final JSONObject obj,
                              final ApiListener apiListener) {
        sendRequest(requestId, Request.Method.PUT, true, obj, "/occupancy", apiListener);
    }

    public void getAllocations(final int requestId, final JSONObject obj,
                                   final ApiListener apiListener) {
        sendRequest(requestId, Request.Method.POST, true, obj, "/housekeeping-allocations", apiListener);
    }

    /**
     * hkAllocationId becomes the last path segment; for example, 17 gives
     * /housekeeping-allocations/17, sent with PUT.
     */
    public void getAllocation(final int requestId, String hkAllocationId, final JSONObject obj,
                               final ApiListener apiListener) {
        sendRequest(requestId, Request.Method.PUT, true, obj, "/housekeeping-allocations/" + hkAllocationId, apiListener);
    }

    public void getClosedRequests(final int requestId, final JSONObject obj,
                              final ApiListener apiListener) {
        sendRequest(requestId, Request.Method.POST, true, obj, "/closed-requests", apiListener);
    }

    /**
     * Uses the same /occupancy path as the occupancy getters above, filtered to BACKLOG.
     */
    public void getOccupancyBacklog(final int requestId, final JSONObject obj,
                              final ApiListener apiListener) {
        sendRequest(requestId, Request.Method.GET, true, obj, "/occupancy?status=BACKLOG", apiListener);
    }

    /**
     * Sends the location ids under companyLocationId, while the staff, path, discrepancy and
     * handover-log lists use companyLocation. Keep each parameter name as it is when editing.
     */
    public void getCleanRooms(final int requestId, final JSONObject obj,
                              final ApiListener apiListener) {
        sendRequest(requestId, Request.Method.GET, true, obj, "/clean-rooms?companyLocationId=" + LocationDbWriter.getInstance().getCompanyLocationIds(context), apiListener);
    }

    public void getDiscrepancyRequests(final int requestId, final JSONObject obj,
                                final ApiListener apiListener) {
        sendRequest(requestId, Request.Method.GET, true, obj, "/discrepancy-requests?companyLocation=" + LocationDbWriter.getInstance().getCompanyLocationIds(context), apiListener);
    }

    /**
     * requestCode is sent as the requestId query value, which is separate from the int requestId
     * that tags the call. getMbConsumptionByRequest is the same call with type=MB.
     */
    public void getConsumptionByRequest(final int requestId, final JSONObject obj, final String requestCode,
                                final ApiListener apiListener) {
        sendRequest(requestId, Request.Method.GET, true, obj, "/housekeeping-item-consumption?type=LC&requestId=" + requestCode, apiListener);
    }

    /**
     * Takes the listener before companyLocation and referenceId, unlike most methods here.
     * referenceId becomes the requestId query value with type=LC.
     */
    public void getItemsForRequest(final int requestId, final JSONObject obj,
                                   final ApiListener apiListener, final String companyLocation,
                                   final String referenceId) {
        sendRequest(requestId, Request.Method.GET, true, obj, "/housekeeping-items?companyLocationId=" + companyLocation + "&type=LC&requestId=" + referenceId, apiListener);
    }

    public void getHandoverLogHistoryById(final int requestId, final JSONObject obj, final String handoverLogId,
                                  final ApiListener apiListener) {
        sendRequest(requestId, Request.Method.GET, true, obj, "/handover-log-history/" + handoverLogId, apiListener);
    }

    public void getHandoverLog(final int requestId, final JSONObject obj, final String handoverLogId,
                               final ApiListener apiListener) {
        LocationDbWriter.getInstance().getCompanyLocationIds(context);
        // handoverLogId alone selects the log; this path gets no location filter.
        sendRequest(requestId, Request.Method.GET, true, obj, "/handover-log/" + handoverLogId, apiListener);
    }

    /**
     * id and prevDate go into the query unchanged; for example, id 5 gives entries?id=5&date=
     * followed by prevDate.
     */
    public void getHandoverLogEntries(final int requestId, final JSONObject obj, final String id,
                                      String prevDate, final ApiListener apiListener) {
        sendRequest(requestId, Request.Method.GET, true, obj, "/handover-log-history/entries?id=" + id +
                "&date=" + prevDate, apiListener);
    }

    public void getHandoverLogs(final int requestId, final JSONObject obj, final ApiListener apiListener) {
        sendRequest(requestId, Request.Method.GET, true, obj, "/handover-log?companyLocation=" + LocationDbWriter.getInstance().getCompanyLocationIds(context), apiListener);
    }

    /**
     * Same as getItemsForRequest but with type=MB instead of LC.
     */
    public void getMbItemsForRequest(final int requestId, final JSONObject obj,
                                   final ApiListener apiListener, final String companyLocation,
                                   final String referenceId) {
        sendRequest(requestId, Request.Method.GET, true, obj, "/housekeeping-items?companyLocationId=" + companyLocation + "&type=MB&requestId=" + referenceId, apiListener);
    }
    public void getMbConsumptionByRequest(final int requestId, final JSONObject obj, final String requestCode,
                                        final ApiListener apiListener) {
        sendRequest(requestId, Request.Method.GET, true, obj, "/housekeeping-item-consumption?type=MB&requestId=" + requestCode, apiListener);
    }
}

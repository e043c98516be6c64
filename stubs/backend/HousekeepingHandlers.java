package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.Locale;
import java.util.Set;

/**
 * Backend stand-in, endpoints of part housekeeping (housekeeping dashboard and shift, paths,
 * handover logs, discrepancies, checklist transactions).
 *
 * <p>Store collections: {@code hkPaths} (pathId, pathName, mapped), {@code handoverLogs} (the log
 * sections with their formConfig), {@code handoverLogEntries} (what POST /handover-log-entry keeps:
 * entryId, logId, date, createdAt, userName (the caller's name), logEntryData), {@code hkShifts} (staffId, status),
 * {@code discrepancies}, {@code checklistTransactions}, the home part's {@code serviceStandards} (a
 * standard's discrepancy checklist as its "checklist", Checklist2's fields); value {@code hkStatistics} (the dashboard
 * counts, all "0" until a test puts others).
 */
final class HousekeepingHandlers {

    private HousekeepingHandlers() {
    }

    static void register(BackendServer server) {
        BackendServer.Store store = server.store();
        seed(store);

        // dashboard counts (HKDashBoard, RequestCounts: result.housekeepingData)
        server.api("GET", "/statistics/Housekeeping", call -> {
            JsonObject result = new JsonObject();
            result.add("housekeepingData", statistics(store));
            return BackendServer.Reply.success(result);
        });

        // shift start / break / resume / end (ShiftUpdateResponse)
        server.api("POST", "/housekeeping-staffs/shift", call -> {
            JsonObject body = call.json();
            if (!body.has("staffId") || !body.has("status")) {
                return BackendServer.Reply.error(400, "staffId and status are required");
            }
            String staffId = body.get("staffId").isJsonNull() ? "" : body.get("staffId").getAsString();
            store.remove("hkShifts", "staffId", staffId);
            JsonObject shift = new JsonObject();
            shift.addProperty("staffId", staffId);
            shift.add("status", body.get("status"));
            store.list("hkShifts").add(shift);
            return BackendServer.Reply.success(message("SHIFT_UPDATED"));
        });

        // paths of the hotel and the staff's path choice
        server.api("GET", "/paths", call -> {
            JsonObject result = message("Success");
            result.add("data", store.array("hkPaths"));
            return BackendServer.Reply.success(result);
        });
        server.api("PUT", "/housekeeping-staffs/{id}/assignment", call -> {
            JsonObject body = call.json();
            Set<String> chosen = new LinkedHashSet<>();
            if (body.has("path") && body.get("path").isJsonArray()) {
                for (JsonElement e : body.getAsJsonArray("path")) {
                    chosen.add(e.getAsJsonObject().get("pathId").getAsString());
                }
            }
            for (JsonObject path : store.list("hkPaths")) {
                path.addProperty("mapped", chosen.contains(path.get("pathId").getAsString()) ? "1" : "0");
            }
            return BackendServer.Reply.success(message("ASSIGNED_SUCCESSFULLY"));
        });

        // handover log sections (HkLogSectionListActivity: result.handoverLog)
        server.api("GET", "/handover-log", call -> {
            JsonObject result = message("Success");
            JsonArray logs = store.array("handoverLogs");
            result.addProperty("count", logs.size());
            result.add("handoverLog", logs);
            return BackendServer.Reply.success(result);
        });

        // one section with its input items (HkLogItemAddActivity: result.handoverLog.formConfig)
        server.api("GET", "/handover-log/{id}", call -> {
            JsonObject log = store.find("handoverLogs", "id", call.param("id"));
            if (log == null) {
                return BackendServer.Reply.error(404, "Handover log not found");
            }
            JsonObject result = message("Success");
            result.add("handoverLog", log.deepCopy());
            return BackendServer.Reply.success(result);
        });

        // a new entry of a section ({logId, logData: [FormConfigItem...]})
        server.api("POST", "/handover-log-entry", call -> {
            JsonObject body = call.json();
            String logId = body.has("logId") ? body.get("logId").getAsString() : null;
            if (logId == null || store.find("handoverLogs", "id", logId) == null) {
                return BackendServer.Reply.error(400, "Unknown handover log");
            }
            JsonObject entry = new JsonObject();
            entry.addProperty("entryId", String.valueOf(store.nextId()));
            entry.addProperty("logId", logId);
            entry.addProperty("date", new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date()));
            entry.addProperty("createdAt", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date()));
            JsonObject author = server.caller(call);
            entry.addProperty("userName", author == null ? ""
                    : author.get("firstName").getAsString() + " " + author.get("lastName").getAsString());
            entry.add("logEntryData", body.has("logData") ? body.get("logData") : new JsonArray());
            store.list("handoverLogEntries").add(entry);
            return BackendServer.Reply.success(message("ADDED_SUCCESSFULLY"));
        });

        // the dates a section has entries on (HkLogDateListActivity: result.data.logDates)
        server.api("GET", "/handover-log-history/{id}", call -> {
            String logId = call.param("id");
            JsonObject data = logHeader(store, logId);
            JsonArray dates = new JsonArray();
            Set<String> seen = new LinkedHashSet<>();
            for (JsonObject entry : store.list("handoverLogEntries")) {
                if (logId.equals(entry.get("logId").getAsString()) && seen.add(entry.get("date").getAsString())) {
                    JsonObject item = new JsonObject();
                    item.add("date", entry.get("date"));
                    item.add("entryId", entry.get("entryId"));
                    dates.add(item);
                }
            }
            data.add("logDates", dates);
            JsonObject result = new JsonObject();
            result.add("data", data);
            return BackendServer.Reply.success(result);
        });

        // the entries of a section on one date (HkLogItemListActivity: result.data.logDates)
        server.api("GET", "/handover-log-history/entries", call -> {
            String logId = call.query("id");
            String date = call.query("date");
            JsonObject data = logHeader(store, logId);
            JsonArray entries = new JsonArray();
            for (JsonObject entry : store.list("handoverLogEntries")) {
                if (entry.get("logId").getAsString().equals(logId) && entry.get("date").getAsString().equals(date)) {
                    entries.add(entry.deepCopy());
                }
            }
            data.add("logDates", entries);
            JsonObject result = new JsonObject();
            result.add("data", data);
            return BackendServer.Reply.success(result);
        });

        // discrepancy requests (DiscrepancyListingActivity: result.discrepancies)
        server.api("GET", "/discrepancy-requests", call -> {
            JsonObject result = new JsonObject();
            result.add("discrepancies", store.array("discrepancies"));
            return BackendServer.Reply.success(result);
        });

        // housekeeping tasks of a listing (HousekeepingListing, HKRequests: result.data / queuedAllocation);
        // each stored task (collection hkRequests, HKRequestItem fields) names the listing it is in
        // with "listStatus" (INPROGRESS, TOINSPECTED, INSPECTED, INSPECTIONFAILED) and rushRoomStatus
        server.api("GET", "/housekeeping-staffs/room", call -> {
            String status = call.query("status");
            String rush = call.query("rushRoomStatus");
            JsonArray data = new JsonArray();
            for (JsonObject task : store.list("hkRequests")) {
                boolean match = !status.isEmpty()
                        ? task.has("listStatus") && status.equalsIgnoreCase(task.get("listStatus").getAsString())
                        : task.has("rushRoomStatus") && rush.equals(task.get("rushRoomStatus").getAsString());
                if (match) {
                    data.add(task.deepCopy());
                }
            }
            JsonObject result = message("Success");
            result.addProperty("count", data.size());
            result.add("data", data);
            result.add("queuedAllocation", new JsonArray());
            return BackendServer.Reply.success(result);
        });

        // rooms by occupancy status (collection hkRooms, RoomsItem fields, with "occupancyStatus";
        // GetRoomsResponse: result.data = [{key: status, rooms: [{pathId, pathName, rooms}]}])
        server.api("GET", "/occupancy", call -> {
            String status = call.query("status");
            java.util.Map<String, JsonObject> paths = new java.util.LinkedHashMap<>();
            for (JsonObject room : store.list("hkRooms")) {
                if (status == null || (room.has("occupancyStatus") && status.equalsIgnoreCase(room.get("occupancyStatus").getAsString()))) {
                    String pathId = room.has("pathId") ? room.get("pathId").getAsString() : "";
                    JsonObject path = paths.computeIfAbsent(pathId, id -> {
                        JsonObject p = new JsonObject();
                        p.addProperty("pathId", id);
                        p.addProperty("pathName", room.has("pathName") ? room.get("pathName").getAsString() : "");
                        p.add("rooms", new JsonArray());
                        return p;
                    });
                    path.getAsJsonArray("rooms").add(room.deepCopy());
                }
            }
            JsonArray rooms = new JsonArray();
            paths.values().forEach(rooms::add);
            JsonObject group = new JsonObject();
            group.addProperty("key", status == null ? "" : status);
            group.add("rooms", rooms);
            JsonArray data = new JsonArray();
            data.add(group);
            JsonObject result = message("Success");
            result.add("data", data);
            return BackendServer.Reply.success(result);
        });

        // the cleaned rooms of the dashboard (CleanedRoomsResponse: result.rooms, RoomsItem fields): the
        // rooms of hkRooms whose roomStatus is Clean
        server.api("GET", "/clean-rooms", call -> {
            JsonArray rooms = new JsonArray();
            for (JsonObject room : store.list("hkRooms")) {
                if (room.has("roomStatus") && "Clean".equalsIgnoreCase(room.get("roomStatus").getAsString())) {
                    rooms.add(room.deepCopy());
                }
            }
            JsonObject result = message("Success");
            result.addProperty("count", rooms.size());
            result.add("rooms", rooms);
            return BackendServer.Reply.success(result);
        });

        // a room assigned to a staff member from its menu (staffId, serviceAreaId): a new task of that
        // room in hkRequests, assigned to them (the 719 answer: result.status)
        server.api("POST", "/housekeeping-allocations", call -> {
            JsonObject body = call.json();
            JsonObject room = store.find("hkRooms", "id", body.get("serviceAreaId").getAsString());
            if (room == null) {
                return BackendServer.Reply.error(404, "Room not found");
            }
            JsonObject task = new JsonObject();
            task.addProperty("id", "a" + store.nextId());
            task.addProperty("requestId", String.valueOf(store.nextId()));
            task.addProperty("serviceAreaId", room.get("id").getAsString());
            task.addProperty("serviceAreaName", room.get("name").getAsString());
            task.addProperty("subject", "Cleaning");
            task.addProperty("requestType", "HK");
            task.addProperty("requestStatus", "Assigned");
            task.addProperty("listStatus", "INPROGRESS");
            task.addProperty("rushRoomStatus", "0");
            task.addProperty("assignedUserId", body.get("staffId").getAsString());
            task.addProperty("sequence", String.valueOf(store.list("hkRequests").size() + 1));
            store.add("hkRequests", task);
            JsonObject result = message("Success");
            result.addProperty("status", "success");
            return BackendServer.Reply.success(result);
        });

        // a task moved to another staff member or place on the To do list (to, toSequence)
        server.api("PUT", "/housekeeping-allocations/{id}", call -> {
            JsonObject task = store.find("hkRequests", "id", call.param("id"));
            if (task == null) {
                return BackendServer.Reply.error(404, "Allocation not found");
            }
            JsonObject body = call.json();
            task.add("assignedUserId", body.get("to"));
            task.add("sequence", body.get("toSequence"));
            JsonObject result = message("Success");
            result.addProperty("status", "success");
            return BackendServer.Reply.success(result);
        });

        // room / task status changes of the details screen (DND, delay, no service, pause, resume,
        // inspection; HKTaskStatusUpdate) and the listing's rush room start and stop: each is kept in
        // housekeepingLogs and applied to the task
        server.api("POST", "/housekeeping-logs", call -> {
            JsonObject body = call.json();
            store.add("housekeepingLogs", body.deepCopy());
            String allocationId = body.has("allocationId") ? body.get("allocationId").getAsString() : null;
            JsonObject task = allocationId == null ? null : store.find("hkRequests", "id", allocationId);
            String status = body.has("status") ? body.get("status").getAsString() : null;
            if (task != null && ("rushRoom".equals(status) || "rushRoomStop".equals(status))) {
                // a rush room is a flag of the task (the dashboard's rush list), not a cleaning state
                task.addProperty("rushRoomStatus", "rushRoom".equals(status) ? "1" : "0");
                // the rush is timed from its log (the listing's row counts up from logTime)
                task.addProperty("logTime", ChatSocketServer.utcNow());
            } else if (task != null && status != null) {
                task.add("taskStatus", body.get("status"));
                if (body.has("statusTime")) {
                    // a delay's time, which the listing's row counts down to
                    task.add("statusTime", body.get("statusTime"));
                }
                if ("inspectionFailed".equals(status)) {
                    // the room goes to the dashboard's inspection-failed list
                    task.addProperty("listStatus", "INSPECTIONFAILED");
                }
            }
            // the tasks' new order and statuses (HousekeepingDao.updateSequences)
            JsonArray sequenceData = new JsonArray();
            for (JsonObject t : store.list("hkRequests")) {
                JsonObject sequence = new JsonObject();
                sequence.add("id", t.get("id"));
                sequence.add("staffId", t.get("staffId"));
                sequence.add("taskStatus", t.get("taskStatus"));
                sequence.add("sequence", t.get("sequence"));
                sequenceData.add(sequence);
            }
            JsonObject requests = new JsonObject();
            requests.add("sequenceData", sequenceData);
            JsonObject chatData = new JsonObject();
            chatData.add("requests", requests);
            JsonObject data = new JsonObject();
            data.add("chatData", chatData);
            JsonObject result = message("SUCCESS");
            result.add("data", data);
            return BackendServer.Reply.success(result);
        });

        // the dashboard's room search (HKDashBoard, 711: result.data names the room and, as keys, the
        // dashboard lists it is on: its tasks' listStatus and rush flag, its occupancyStatus and
        // roomStatus); a room not in hkRooms is answered 500, which the dashboard reads as unknown
        server.api("GET", "/service-areas/search", call -> {
            JsonObject room = null;
            for (JsonObject r : store.list("hkRooms")) {
                if (r.get("name").getAsString().equalsIgnoreCase(call.query("name").trim())) {
                    room = r;
                }
            }
            if (room == null) {
                return BackendServer.Reply.error(500, "Room not found");
            }
            JsonObject data = new JsonObject();
            data.add("id", room.get("id"));
            data.add("name", room.get("name"));
            for (JsonObject task : store.list("hkRequests")) {
                if (room.get("id").equals(task.get("serviceAreaId")) || room.get("name").equals(task.get("serviceAreaName"))) {
                    String list = task.has("listStatus") ? task.get("listStatus").getAsString() : "";
                    data.addProperty(list.equals("INPROGRESS") ? "toDo" : list.equals("TOINSPECTED") ? "toInspect"
                            : list.equals("INSPECTIONFAILED") ? "inspectionFailed" : "inspected", true);
                    if (task.has("rushRoomStatus") && "1".equals(task.get("rushRoomStatus").getAsString())) {
                        data.addProperty("queued", true);
                    }
                }
            }
            if (room.has("occupancyStatus")) {
                data.addProperty(room.get("occupancyStatus").getAsString().toLowerCase(Locale.ROOT), true);
            }
            if (room.has("roomStatus") && "Clean".equalsIgnoreCase(room.get("roomStatus").getAsString())) {
                data.addProperty("clean", true);
            }
            JsonObject result = message("Success");
            result.add("data", data);
            return BackendServer.Reply.success(result);
        });

        // a room with its guests (HousekeepingDetails, GuestDetailsByAreaResponse: result.data);
        // collection areaGuests holds GuestDataItem rows with their "serviceAreaId"
        server.api("GET", "/service-areas/{id}", call -> {
            JsonArray guests = new JsonArray();
            for (JsonObject guest : store.list("areaGuests")) {
                if (call.param("id").equals(guest.has("serviceAreaId") ? guest.get("serviceAreaId").getAsString() : null)) {
                    guests.add(guest.deepCopy());
                }
            }
            JsonObject area = new JsonObject();
            area.addProperty("serviceAreaId", call.param("id"));
            JsonObject data = new JsonObject();
            data.add("serviceArea", area);
            data.add("guestData", guests);
            data.add("preArrivalGuestData", new JsonArray());
            JsonObject result = message("Success");
            result.add("data", data);
            return BackendServer.Reply.success(result);
        });

        // a request's checklist with its sections and items (CheckListListingActivity,
        // ChecklistItemsResponse: result.data); collection checklists holds them with "requestId"
        server.api("GET", "/service-requests/{id}/checklist", call -> {
            String checklistId = call.query("checklistId");
            for (JsonObject checklist : store.list("checklists")) {
                if (call.param("id").equals(checklist.get("requestId").getAsString())
                        && checklist.get("checklistId").getAsString().equals(checklistId)) {
                    JsonObject result = message("Success");
                    result.add("data", checklist.deepCopy());
                    return BackendServer.Reply.success(result);
                }
            }
            return BackendServer.Reply.error(404, "Checklist not found");
        });

        // the checklist of a service standard (DscCheckListActivity, ChecklistResponse:
        // result.checkListDetails), kept on the standard's row of serviceStandards as "checklist";
        // a room (serviceAreaId) whose open request of the standard is raised already is refused
        server.api("GET", "/service-standards/{id}", call -> {
            JsonObject standard = store.find("serviceStandards", "serviceStandardId", call.param("id"));
            if (standard == null || !standard.has("checklist")) {
                return BackendServer.Reply.json(404, failure("SERVICE_STANDARD_NOT_FOUND"));
            }
            for (JsonObject request : store.list("serviceRequests")) {
                if (call.param("id").equals(text(request, "serviceStandardId"))
                        && call.query("serviceAreaId") != null && call.query("serviceAreaId").equals(text(request, "serviceAreaId"))) {
                    return BackendServer.Reply.json(400, failure("DISCREPANCY_EXISTS_FOR_THIS_ROOM"));
                }
            }
            JsonObject result = message("Success");
            result.add("checkListDetails", standard.get("checklist").deepCopy());
            return BackendServer.Reply.success(result);
        });

        // a submitted checklist (CheckListListingActivity)
        server.api("POST", "/checklist-transactions", call -> {
            JsonObject body = call.json();
            if (!body.has("requestId") || !body.has("checklistId")) {
                return BackendServer.Reply.error(400, "requestId and checklistId are required");
            }
            store.add("checklistTransactions", body);
            return BackendServer.Reply.success(message("SUBMITTED_SUCCESSFULLY"));
        });
    }

    private static void seed(BackendServer.Store store) {
        store.list("hkPaths").add(path("51", "Tower A"));
        store.list("hkPaths").add(path("52", "Tower B"));

        JsonArray lobbyForm = new JsonArray();
        lobbyForm.add(formItem("notes", "Notes", "text"));
        lobbyForm.add(formItem("dueDate", "Due date", "date"));
        store.list("handoverLogs").add(handoverLog("61", "Lobby", lobbyForm));
        JsonArray linenForm = new JsonArray();
        linenForm.add(formItem("item", "Item", "text"));
        linenForm.add(formItem("count", "Count", "text"));
        store.list("handoverLogs").add(handoverLog("62", "Linen room", linenForm));

        JsonArray bathroom = new JsonArray();
        bathroom.add(checklistItem("811", "Towels replaced", 0, "1"));
        bathroom.add(checklistItem("812", "Mirror clean", 0, "1"));
        JsonArray bedroom = new JsonArray();
        bedroom.add(checklistItem("813", "Bed made", 1, "1"));
        JsonArray sections = new JsonArray();
        sections.add(checklistSection("801", "Bathroom", "1", bathroom));
        sections.add(checklistSection("802", "Bedroom", "2", bedroom));
        JsonObject checklist = new JsonObject();
        checklist.addProperty("requestId", "9001");
        checklist.addProperty("checklistId", "81");
        checklist.addProperty("checklistName", "Room inspection");
        checklist.addProperty("checklistUserGroup", "1");
        checklist.addProperty("checklistCreatedTime", "2030-01-10 09:00:00");
        checklist.add("checklistSection", sections);
        store.list("checklists").add(checklist);

        store.list("discrepancies").add(discrepancy("71", "101", "vaccantClean", "Open", "Guest reports no towels"));
        store.list("discrepancies").add(discrepancy("72", "102", "dueOut", "Resolved", "Minibar count differs"));
    }

    private static JsonObject statistics(BackendServer.Store store) {
        JsonElement stored = store.get("hkStatistics");
        if (stored != null && stored.isJsonObject()) {
            return stored.getAsJsonObject().deepCopy();
        }
        JsonObject counts = new JsonObject();
        for (String key : new String[]{"accepted", "backLog", "cleanRoomCount", "closedCount", "dscRequest", "inProgress",
                "inspected", "inspectionFailed", "oor", "oos", "pickup", "rushRoom", "toInspect"}) {
            counts.addProperty(key, "0");
        }
        counts.addProperty("dscRequest", String.valueOf(store.list("discrepancies").size()));
        return counts;
    }

    private static JsonObject logHeader(BackendServer.Store store, String logId) {
        JsonObject data = new JsonObject();
        data.addProperty("logId", logId);
        JsonObject log = store.find("handoverLogs", "id", logId);
        data.addProperty("logName", log == null ? "" : log.get("logName").getAsString());
        return data;
    }

    private static String text(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() && o.get(key).isJsonPrimitive() ? o.get(key).getAsString() : "";
    }

    /** An error answer whose result.message the screens read. */
    private static JsonObject failure(String text) {
        JsonObject reply = new JsonObject();
        reply.addProperty("status", "error");
        reply.add("result", message(text));
        return reply;
    }

    private static JsonObject message(String text) {
        JsonObject result = new JsonObject();
        result.addProperty("message", text);
        result.addProperty("statusCode", 200);
        return result;
    }

    private static JsonObject path(String id, String name) {
        JsonObject path = new JsonObject();
        path.addProperty("id", id);
        path.addProperty("pathId", id);
        path.addProperty("pathName", name);
        path.addProperty("mapped", "0");
        return path;
    }

    private static JsonObject formItem(String key, String label, String type) {
        JsonObject item = new JsonObject();
        item.addProperty("key", key);
        item.addProperty("label", label);
        item.addProperty("type", type);
        item.addProperty("value", "");
        return item;
    }

    private static JsonObject handoverLog(String id, String name, JsonArray formConfig) {
        JsonObject log = new JsonObject();
        log.addProperty("id", id);
        log.addProperty("logName", name);
        log.addProperty("companyLocationId", "1");
        log.add("formConfig", formConfig);
        return log;
    }

    private static JsonObject checklistItem(String id, String name, int mandatory, String inputStatus) {
        JsonObject item = new JsonObject();
        item.addProperty("checklistItemId", id);
        item.addProperty("checklistItemName", name);
        item.addProperty("checklistItemMandatory", mandatory);
        item.addProperty("checklistItemInputDataStatus", inputStatus);
        item.addProperty("checklistItemOrder", id);
        item.addProperty("checklistItemWeight", "1");
        return item;
    }

    private static JsonObject checklistSection(String id, String name, String order, JsonArray items) {
        JsonObject section = new JsonObject();
        section.addProperty("checklistSectionId", id);
        section.addProperty("checklistSectionName", name);
        section.addProperty("checklistSectionOrder", order);
        section.addProperty("checklistSectionScoring", "0");
        section.add("checklistItems", items);
        return section;
    }

    private static JsonObject discrepancy(String id, String room, String roomStatus, String status, String description) {
        JsonObject item = new JsonObject();
        item.addProperty("id", id);
        item.addProperty("roomNumber", room);
        item.addProperty("roomStatus", roomStatus);
        item.addProperty("status", status);
        item.addProperty("description", description);
        return item;
    }
}

package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Backend stand-in, endpoints of part review (review requests): the supervisor's request lists,
 * one request's details, park (with its justifications), assign, reopen, the closed requests and
 * the staff pickers.
 *
 * <p>Collections in {@code server.store()}:
 * <ul>
 *   <li>{@code serviceRequests}: open requests, in the shape of ReviewRequestItem
 *   ({@code requestId}, {@code chatId}, {@code subject}, {@code status}, {@code assigneeId}, ...); a
 *   child request names its parent in {@code parentRequestId} and is listed under it
 *   (GET /child-requests/{id}), the parents in the list's childFlagEnabled;</li>
 *   <li>{@code closedRequests}: closed requests, in the shape of ClosedRequest (one request's
 *   details name a closed one REQUEST_ALREADY_CLOSED, with its row as closedRequestData);</li>
 *   <li>{@code parkJustifications}: {@code id}, {@code justification};</li>
 *   <li>{@code staff}: staff found by the staff search ({@code id}, {@code name}, {@code firstName},
 *   {@code lastName}, {@code taskCount}; when set, the arrays {@code categoryIds}, {@code locationIds},
 *   {@code serviceAreaIds} it is mapped to);</li>
 *   <li>{@code hkStaff}: housekeeping support staff ({@code staffId}, {@code staffName});</li>
 *   <li>{@code watchers}: who watches which request ({@code watcherId}, {@code userId},
 *   {@code requestId}, {@code type}: "request", or "scheduled" for one of the request part's
 *   {@code scheduledRequests});</li>
 *   <li>{@code assets} and {@code faultCodes}: a hotel's assets and fault codes, for a request's
 *   update-asset sheet.</li>
 * </ul>
 * Each answer is made from these, in the JSON shape the app's response models read; the chat
 * message an action on a request adds is also kept in the chat's history ("chat_messages").
 */
final class ReviewHandlers {

    private ReviewHandlers() {
    }

    static void register(BackendServer server) {
        BackendServer.Store store = server.store();

        // Review request list (ServiceRequestApi.getServiceRequestsByPage / WithFilter / search).
        server.api("GET", "/service-requests", call -> {
            List<JsonObject> rows = new ArrayList<>(filter(store.list("serviceRequests"), call.query("searchText")));
            // a room's requests (columnFilter {"serviceAreaId": ...})
            String columnFilter = call.query("columnFilter");
            if (columnFilter != null && columnFilter.contains("serviceAreaId")) {
                String area = JsonParser.parseString(columnFilter).getAsJsonObject().get("serviceAreaId").getAsString();
                rows.removeIf(row -> !row.has("serviceAreaId") || !area.equals(row.get("serviceAreaId").getAsString()));
            }
            // a child request is listed under its parent (GET /child-requests/{id}), not here
            rows.removeIf(row -> text(row, "parentRequestId") != null && !text(row, "parentRequestId").isEmpty()
                    && !"0".equals(text(row, "parentRequestId")));
            JsonArray page = page(rows, call.query);
            // the listed requests that have children
            JsonArray parents = new JsonArray();
            for (JsonElement e : page) {
                // a request with no parent names parent "0", and one not parked isParked "0"
                // (ReviewRequestItem)
                for (String flag : new String[]{"parentRequestId", "isParked"}) {
                    if (text(e.getAsJsonObject(), flag) == null) {
                        e.getAsJsonObject().addProperty(flag, "0");
                    }
                }
                String id = text(e.getAsJsonObject(), "requestId");
                if (store.find("serviceRequests", "parentRequestId", id) != null) {
                    parents.add(id);
                }
            }
            JsonObject result = new JsonObject();
            result.addProperty("count", String.valueOf(store.list("serviceRequests").size()));
            result.addProperty("filteredCount", String.valueOf(page.size()));
            result.add("data", page);
            result.add("childFlagEnabled", parents);
            return BackendServer.Reply.success(result);
        });

        // The children of a parent request (OpenRequestSubListActivity: ReviewRequestResponse),
        // filtered by searchText and paged.
        server.api("GET", "/child-requests/{id}", call -> {
            List<JsonObject> rows = new ArrayList<>(filter(store.list("serviceRequests"), call.query("searchText")));
            rows.removeIf(row -> !call.param("id").equals(text(row, "parentRequestId")));
            JsonArray page = page(rows, call.query);
            JsonObject result = new JsonObject();
            result.addProperty("count", String.valueOf(rows.size()));
            result.addProperty("filteredCount", String.valueOf(page.size()));
            result.add("data", page);
            result.add("childFlagEnabled", new JsonArray());
            return BackendServer.Reply.success(result);
        });

        // One request's details (RequestDetails: result.requestData), made from the stored row.
        server.api("GET", "/service-requests/{id}", call -> {
            JsonObject request = store.find("serviceRequests", "requestId", call.param("id"));
            JsonObject result = new JsonObject();
            if (request == null) {
                // a request closed since (moved to the closed requests) is told apart by the
                // message, with its closed row (ClosedRequestDataItem)
                JsonObject closed = store.find("closedRequests", "requestId", call.param("id"));
                closed = closed != null ? closed : store.find("closedRequests", "oldRequestId", call.param("id"));
                if (closed == null) {
                    return BackendServer.Reply.error(404, "Request not found");
                }
                result.add("closedRequestData", details(store, closed));
                result.addProperty("message", "REQUEST_ALREADY_CLOSED");
                return BackendServer.Reply.success(result);
            }
            result.add("requestData", details(store, request));
            JsonObject entry = store.find("log_book", "requestId", call.param("id"));
            if (entry != null) {
                GuestHandlers.addLogBookDetails(entry, result.getAsJsonObject("requestData"));
            }
            result.addProperty("hasUserAccess", "1");
            // RequestDetails tells an open request from a closed one (REQUEST_ALREADY_CLOSED) by it
            result.addProperty("message", "Success");
            return BackendServer.Reply.success(result);
        });

        // Update of a request's fields (status, priority, remarks, reset time and reason, ...), kept on
        // the stored request.
        server.api("PUT", "/service-requests/{id}", call -> {
            JsonObject request = store.find("serviceRequests", "requestId", call.param("id"));
            if (request == null) {
                return BackendServer.Reply.error(404, "Request not found");
            }
            JsonObject body = call.json();
            for (Map.Entry<String, JsonElement> e : body.entrySet()) {
                if (!"API_URL".equals(e.getKey())) {
                    request.add(RequestHandlers.kept(e.getKey(), e.getValue()), e.getValue());
                }
            }
            RequestHandlers.keepComplaint(request, body);
            // accept / complete (accept.AcceptResponse, completion.CompleteResponse read the message)
            String status = body.has("serviceRequestStatus") ? body.get("serviceRequestStatus").getAsString() : "";
            if ("accept".equals(status)) {
                request.addProperty("requestStatus", "Accepted");
                request.addProperty("status", "Accepted");
            } else if ("complete".equals(status)) {
                request.addProperty("requestStatus", "Completed");
                request.addProperty("status", "Completed");
            }
            // a housekeeping task's cleaning started (accepted: playing) or done, as its listing shows it
            JsonObject task = store.find("hkRequests", "requestId", call.param("id"));
            if (task != null && ("accept".equals(status) || "complete".equals(status))) {
                task.add("requestStatus", request.get("requestStatus"));
                task.addProperty("taskStatus", "accept".equals(status) ? "play" : "");
            }
            JsonObject result = new JsonObject();
            JsonObject entry = store.find("log_book", "requestId", call.param("id"));
            if (entry != null && body.has("microId")) {
                // a log book entry moved to the status its microId names (CreateLogbookActivityNew
                // reads ChatUpdateResponse: result.currentStatus and the chat messages as items; the
                // request window's status sheet reads them as data)
                JsonObject next = GuestHandlers.losStatus(body.get("microId").getAsString().replace("los-", ""));
                entry.add("currentStatus", next);
                entry.add("statusData", body.get("data"));
                if ("closed".equals(next.get("key").getAsString())) {
                    entry.addProperty("status", "Closed");
                    request.addProperty("status", "Closed");
                }
                JsonObject message = chatMessage(store, request, "Status changed to " + next.get("label").getAsString());
                JsonObject item = new JsonObject();
                item.add("messageId", message.get("messageId"));
                item.add("message", message.get("chatMessage"));
                item.add("createdAt", message.get("utcTime"));
                JsonArray items = new JsonArray();
                items.add(item);
                result.addProperty("message", "Request updated");
                result.add("currentStatus", next);
                result.add("items", items);
                // and as the request window reads an update (RequestUpdateChatResult: data)
                JsonArray messages = new JsonArray();
                messages.add(message);
                result.add("data", messages);
                return BackendServer.Reply.success(result);
            }
            if ("accept".equals(status) || "complete".equals(status)) {
                // MessageResponse / ChatResponseEnvelope: data names who accepted or completed it,
                // with the chat message the action adds
                JsonObject caller = server.caller(call);
                // the message is the request's event (the chat shows it as the event's card)
                JsonObject event = new JsonObject();
                event.addProperty("eventType", "accept".equals(status) ? "requestAccept" : "requestComplete");
                event.addProperty("message", "accept".equals(status) ? "Request accepted" : "Request completed");
                JsonObject message = chatMessage(store, request, "accept".equals(status) ? "Request accepted" : "Request completed",
                        event.toString());
                result.addProperty("message", "accept".equals(status) ? "ACCEPTED_SUCCESSFULLY" : "COMPLETED_SUCCESSFULLY");
                result.addProperty("data", caller == null ? "" : text(caller, "userId"));
                result.add("chatMessageId", message.get("messageId"));
                result.add("chatMessage", message.get("chatMessage"));
                result.addProperty("chatMetaData", event.toString());
                return BackendServer.Reply.success(result);
            }
            if ("reset".equals(status)) {
                // ResetResponse: data is the one chat message the reset adds
                result.addProperty("message", "Request reset");
                result.add("data", chatMessage(store, request, "Request reset"));
                return BackendServer.Reply.success(result);
            }
            // RequestUpdateChatResult: the chat messages the update adds
            JsonArray messages = new JsonArray();
            messages.add(chatMessage(store, request, "Request updated"));
            result.addProperty("message", "Request updated");
            result.add("data", messages);
            return BackendServer.Reply.success(result);
        });

        server.api("GET", "/park-justifications", call -> {
            JsonObject result = new JsonObject();
            result.addProperty("statusCode", 200);
            result.add("data", store.array("parkJustifications"));
            return BackendServer.Reply.success(result);
        });

        // Park: the request is marked parked with the reason and due time the app sends.
        server.api("PUT", "/service-requests/{id}/park", call -> {
            JsonObject request = store.find("serviceRequests", "requestId", call.param("id"));
            if (request == null) {
                return BackendServer.Reply.error(404, "Request not found");
            }
            JsonObject body = call.json();
            request.addProperty("isParked", "1");
            if (body.has("parkJustificationId")) {
                request.add("parkJustificationId", body.get("parkJustificationId"));
            }
            if (body.has("dueTime")) {
                request.add("dueTime", body.get("dueTime"));
            }
            store.add("parkedRequests", body.deepCopy());
            // the parked request waits in the scheduled list until its due time (ScheduleRequestItem:
            // park, parkRequestId)
            JsonObject scheduled = new JsonObject();
            String scheduledId = String.valueOf(5000 + store.nextId());
            scheduled.addProperty("requestId", scheduledId);
            scheduled.add("internalChatId", request.get("chatId"));
            scheduled.addProperty("uniqueKey", "k" + scheduledId);
            scheduled.add("serviceStandardName", request.get("subject"));
            scheduled.add("serviceArea", request.get("serviceArea"));
            scheduled.add("serviceAreaId", request.get("serviceAreaId"));
            scheduled.add("categoryId", request.get("categoryId"));
            scheduled.add("companyLocationId", request.get("locationId"));
            scheduled.add("dueDate", body.get("dueDate"));
            scheduled.add("priority", request.get("priorityId"));
            scheduled.addProperty("status", "Open");
            scheduled.addProperty("batch", "0");
            scheduled.addProperty("recurringReqCount", "1");
            scheduled.addProperty("park", true);
            scheduled.addProperty("parkRequestId", call.param("id"));
            store.add("scheduledRequests", scheduled);
            JsonObject result = new JsonObject();
            result.addProperty("statusCode", 200);
            result.addProperty("message", "Request parked");
            result.add("data", chatMessage(store, request, "Request parked"));
            return BackendServer.Reply.success(result);
        });

        // Assign: the request gets the staff member the app names.
        server.api("POST", "/service-requests/assign", call -> {
            JsonObject body = call.json();
            String requestId = text(body, "requestId");
            JsonObject request = requestId == null ? null : store.find("serviceRequests", "requestId", requestId);
            if (request == null) {
                return BackendServer.Reply.error(404, "Request not found");
            }
            // the chat window sends the picked staff as targetUserId
            String assignee = text(body, "targetUserId") != null ? text(body, "targetUserId")
                    : text(body, "assigneeId") != null ? text(body, "assigneeId") : text(body, "userId");
            request.addProperty("assigneeId", assignee);
            JsonObject staff = assignee == null ? null : store.find("staff", "id", assignee);
            if (staff != null) {
                request.add("assigneeName", staff.get("name"));
            }
            request.addProperty("status", "Assigned");
            JsonObject result = new JsonObject();
            result.addProperty("message", "Request assigned");
            result.add("data", chatMessage(store, request, "Request assigned"));
            return BackendServer.Reply.success(result);
        });

        // Reopen: a closed request goes back to the open list.
        server.api("POST", "/service-requests/re-open", call -> {
            JsonObject body = call.json();
            String requestId = text(body, "requestId");
            JsonObject closed = requestId == null ? null : store.find("closedRequests", "requestId", requestId);
            // a completed request that is still open (the chat window's reopen, code 554) reopens in place
            JsonObject completed = requestId == null ? null : store.find("serviceRequests", "requestId", requestId);
            if (closed == null && completed == null) {
                return BackendServer.Reply.error(404, "Request not found");
            }
            if (closed != null) {
                store.remove("closedRequests", "requestId", requestId);
                store.add("serviceRequests", closed);
            } else {
                closed = completed;
            }
            closed.addProperty("status", "Open");
            JsonObject result = new JsonObject();
            result.addProperty("requestId", requestId);
            result.addProperty("message", "Request reopened");
            // ReopenResponse reads result.data as a list of chat messages
            JsonArray messages = new JsonArray();
            messages.add(chatMessage(store, closed, "Request reopened"));
            result.add("data", messages);
            return BackendServer.Reply.success(result);
        });

        // Closed requests, assigned or not (isAssigned=1/0), paged.
        server.api("GET", "/closed-requests", call -> closedRequests(store, call));
        // With the requestId of an open request (the chat window's close, code 565) that request is
        // closed: it moves to the closed requests; otherwise the closed requests are listed.
        server.api("POST", "/closed-requests", call -> {
            String requestId = text(call.json(), "requestId");
            // a housekeeping task's inspection passed (HousekeepingDetails, 740): the room is inspected
            JsonObject task = requestId == null ? null : store.find("hkRequests", "requestId", requestId);
            if (task != null) {
                task.addProperty("listStatus", "INSPECTED");
            }
            JsonObject request = requestId == null ? null : store.find("serviceRequests", "requestId", requestId);
            if (request == null) {
                return closedRequests(store, call);
            }
            store.remove("serviceRequests", "requestId", requestId);
            request.addProperty("status", "Closed");
            store.add("closedRequests", request);
            JsonObject result = new JsonObject();
            result.addProperty("message", "Request closed");
            result.addProperty("requestId", requestId);
            // CloseApiResponse reads result.data as the closing's chat message (the keyboard types it)
            result.add("data", chatMessage(store, request, "Request closed"));
            return BackendServer.Reply.success(result);
        });

        // A closed request's update by its id (a closed complaint's resolution, a closed request's
        // asset details; codes 561 and 564): its fields take the body's, answered as an update of
        // an open request is (RequestUpdateChatResult: the chat message it adds).
        server.api("PUT", "/closed-requests/{id}", call -> {
            JsonObject closed = store.find("closedRequests", "requestId", call.param("id"));
            if (closed == null) {
                return BackendServer.Reply.error(404, "Request not found");
            }
            JsonObject body = call.json();
            for (Map.Entry<String, JsonElement> e : body.entrySet()) {
                if (!"API_URL".equals(e.getKey())) {
                    closed.add(RequestHandlers.kept(e.getKey(), e.getValue()), e.getValue());
                }
            }
            JsonArray messages = new JsonArray();
            messages.add(chatMessage(store, closed, "Request updated"));
            JsonObject result = new JsonObject();
            result.addProperty("message", "Request updated");
            result.add("data", messages);
            return BackendServer.Reply.success(result);
        });

        // Staff search for assigning (WorkflowApiClient.searchUsers): CheckedInButlerList.
        // A staff row's categoryIds, locationIds and serviceAreaIds (arrays), when set, say what
        // the staff member is mapped to; the search keeps those mapped to the asked ones.
        server.api("GET", "/users/search", call -> {
            JsonArray users = new JsonArray();
            for (JsonObject staff : store.list("staff")) {
                if (mapped(staff, "categoryIds", call.query("categoryId"))
                        && mapped(staff, "locationIds", call.query("companyLocationId"))
                        && mapped(staff, "serviceAreaIds", call.query("serviceAreaId"))) {
                    users.add(staff.deepCopy());
                }
            }
            JsonObject result = new JsonObject();
            result.addProperty("statusCode", 200);
            result.add("users", users);
            return BackendServer.Reply.success(result);
        });

        // Unpark (apiclient.ApiClient.fetchStatusDetails, code 569): the parked request leaves the
        // scheduled list.
        server.api("GET", "/scheduled-requests/{id}/unpark", call -> {
            // the id is the parked request's (the scheduled entry's parkRequestId), which is open again
            if (store.remove("scheduledRequests", "requestId", call.param("id")) == 0
                    && store.remove("scheduledRequests", "parkRequestId", call.param("id")) == 0) {
                return BackendServer.Reply.error(404, "Request not found");
            }
            JsonObject parked = store.find("serviceRequests", "requestId", call.param("id"));
            if (parked != null) {
                parked.addProperty("isParked", "0");
            }
            JsonObject result = new JsonObject();
            result.addProperty("statusCode", 200);
            return BackendServer.Reply.success(result);
        });

        // The user's mentions (WorkflowApiClient.getMentions, home's mentions tab): MentionListResponse
        // from collection "mentions" (type GROUP or REQUEST, groupId, groupName, title, senderName...).
        server.api("GET", "/mentions", call -> {
            JsonObject result = new JsonObject();
            result.add("mentions", store.array("mentions"));
            return BackendServer.Reply.success(result);
        });

        // Marking the user's mentions read (WorkflowApiClient.markAllMentionsRead, a request's chat
        // opened from a mention): each mention's readStatus becomes 1, as the next list shows.
        server.api("POST", "/mentions/read-all", call -> {
            for (JsonObject mention : store.list("mentions")) {
                mention.addProperty("readStatus", 1);
            }
            JsonObject result = new JsonObject();
            result.addProperty("statusCode", 200);
            return BackendServer.Reply.success(result);
        });

        // Removing a mention (WorkflowApiClient.deleteMention, a long press on a row of the mentions
        // tab): the mention of that message id leaves the store; the app reads result.message.
        server.api("DELETE", "/mentions/{id}", call -> {
            if (store.remove("mentions", "messageId", call.param("id")) == 0) {
                return BackendServer.Reply.error(404, "Mention not found");
            }
            JsonObject result = new JsonObject();
            result.addProperty("message", "success");
            return BackendServer.Reply.success(result);
        });

        // Watched requests (WorkflowApiClient.getWatchedRequests): result.data.watchedRequests
        // (ChatLocation's fields), the requests the caller watches (collection "watchers") and those
        // of collection "watchedRequests".
        server.api("GET", "/watched-requests", call -> {
            JsonArray watched = store.array("watchedRequests");
            JsonObject caller = server.caller(call);
            for (JsonObject watcher : store.list("watchers")) {
                boolean scheduled = "scheduled".equals(text(watcher, "type"));
                JsonObject request = store.find(scheduled ? "scheduledRequests" : "serviceRequests",
                        "requestId", text(watcher, "requestId"));
                if (request != null && caller != null && text(caller, "userId").equals(text(watcher, "userId"))) {
                    watched.add(watchedRow(store, request, scheduled));
                }
            }
            JsonObject data = new JsonObject();
            data.add("watchedRequests", watched);
            JsonObject result = new JsonObject();
            result.addProperty("statusCode", 200);
            result.add("data", data);
            return BackendServer.Reply.success(result);
        });

        // Watching a request (ServiceRequestApi.getWatchers, a request row's long press): WatchResponse.
        // The watcher goes to collection "watchers"; the request carries its id in watcherId, so the
        // next list shows it watched.
        server.api("POST", "/watcher", call -> {
            JsonObject body = call.json();
            // a scheduled request (ScheduleRequestListingActivity) comes with type "scheduled"
            boolean scheduled = "scheduled".equals(text(body, "type"));
            JsonObject request = store.find(scheduled ? "scheduledRequests" : "serviceRequests", "requestId", text(body, "requestId"));
            if (request == null) {
                return BackendServer.Reply.error(404, "Request not found");
            }
            JsonObject watcher = new JsonObject();
            watcher.addProperty("watcherId", String.valueOf(store.nextId()));
            watcher.addProperty("userId", text(body, "userId"));
            watcher.addProperty("requestId", text(body, "requestId"));
            watcher.addProperty("type", scheduled ? "scheduled" : "request");
            store.add("watchers", watcher);
            request.addProperty("watcherId", text(watcher, "watcherId"));
            JsonObject result = new JsonObject();
            result.add("watcherId", watcher.get("watcherId"));
            result.addProperty("message", "WATCHER_ADDED_SUCCESSFULLY");
            result.addProperty("statusCode", 200);
            return BackendServer.Reply.success(result);
        });

        // Stopping to watch (ServiceRequestApi.updateWatcher): ApiStatusResponse; the watcher is
        // removed and its request's watcherId is "0" again.
        server.api("PUT", "/watcher/{id}", call -> {
            JsonObject watcher = store.find("watchers", "watcherId", call.param("id"));
            if (watcher == null) {
                return BackendServer.Reply.error(404, "Watcher not found");
            }
            store.remove("watchers", "watcherId", call.param("id"));
            JsonObject request = store.find("scheduled".equals(text(watcher, "type")) ? "scheduledRequests" : "serviceRequests",
                    "requestId", text(watcher, "requestId"));
            if (request != null) {
                request.addProperty("watcherId", "0");
            }
            JsonObject result = new JsonObject();
            result.addProperty("message", "WATCHER_DISABLED_SUCCESSFULLY");
            result.addProperty("statusCode", 200);
            return BackendServer.Reply.success(result);
        });

        // A hotel's assets (ServiceRequestApi.searchAssets, the request's update-asset sheet):
        // AssetsListResponse from collection "assets" (id, desc, code,
        // companyLocationId), those whose description or code holds searchValue.
        server.api("GET", "/assets", call -> {
            String hotel = call.query("companyLocationId");
            JsonArray data = new JsonArray();
            for (JsonObject asset : store.list("assets")) {
                if ((hotel == null || hotel.equals(text(asset, "companyLocationId")))
                        && holds(call.query("searchValue"), text(asset, "desc"), text(asset, "code"))) {
                    data.add(asset.deepCopy());
                }
            }
            JsonObject result = new JsonObject();
            result.addProperty("count", data.size());
            result.add("data", data);
            return BackendServer.Reply.success(result);
        });

        // The fault codes of the hotels in locations (ServiceRequestApi.getFaultCodes): FaultCodeResponse
        // from collection "faultCodes" (id, name, companyLocationId,
        // assetId), those whose name, id or asset holds autoCompleteKey.
        server.api("GET", "/fault-codes", call -> {
            List<String> hotels = call.query("locations") == null ? List.of() : List.of(call.query("locations").split(","));
            JsonArray codes = new JsonArray();
            for (JsonObject code : store.list("faultCodes")) {
                if ((hotels.isEmpty() || hotels.contains(text(code, "companyLocationId")))
                        && holds(call.query("autoCompleteKey"), text(code, "name"), text(code, "id"), text(code, "assetId"))) {
                    codes.add(code.deepCopy());
                }
            }
            JsonObject result = new JsonObject();
            result.addProperty("statusCode", 200);
            result.add("faultCodes", codes);
            return BackendServer.Reply.success(result);
        });

        // Housekeeping support staff (HousekeepingApi.getSupportStaff): GetHKStaffsResponse.
        server.api("GET", "/housekeeping-staffs", call -> {
            JsonObject result = new JsonObject();
            result.addProperty("statusCode", 200);
            result.add("data", store.array("hkStaff"));
            return BackendServer.Reply.success(result);
        });
    }

    private static BackendServer.Reply closedRequests(BackendServer.Store store, BackendServer.Call call) {
        String assigned = call.query("isAssigned");
        JsonArray all = new JsonArray();
        for (JsonObject o : filter(store.list("closedRequests"), call.query("searchText"))) {
            if (assigned == null || assigned.isEmpty() || assigned.equals(text(o, "isAssigned") == null ? "1" : text(o, "isAssigned"))) {
                all.add(o.deepCopy());
            }
        }
        JsonObject result = new JsonObject();
        result.addProperty("statusCode", 200);
        result.addProperty("count", all.size());
        result.add("closedRequest", all);
        return BackendServer.Reply.success(result);
    }

    /**
     * A stored request (the list's flat fields) as the details carry it (RequestDataItem): its
     * category, area, hotel and standard as objects {id, name}, named by the row or by the home
     * part's rows and the hotels.
     */
    static JsonObject details(BackendServer.Store store, JsonObject request) {
        JsonObject data = request.deepCopy();
        String categoryId = text(request, "categoryId") != null ? text(request, "categoryId") : text(request, "serviceCategoryId");
        JsonObject category = store.find("serviceCategories", "categoryId", String.valueOf(categoryId));
        String categoryName = text(request, "category") != null ? text(request, "category") : text(category, "categoryName");
        data.add("category", ref(categoryId, categoryName));
        data.addProperty("serviceCategoryId", categoryId);
        data.addProperty("serviceCategoryName", categoryName);
        JsonObject area = store.find("serviceAreas", "serviceAreaId", String.valueOf(text(request, "serviceAreaId")));
        JsonObject serviceArea = ref(text(request, "serviceAreaId"),
                text(request, "serviceArea") != null ? text(request, "serviceArea") : text(area, "serviceAreaName"));
        serviceArea.addProperty("isRoom", "1".equals(text(area, "isRoom")));
        data.add("serviceArea", serviceArea);
        // (a closed row names its hotel companyLocationId)
        String locationId = text(request, "locationId") != null ? text(request, "locationId") : text(request, "companyLocationId");
        JsonObject hotel = store.find("locations", "companyLocationId", String.valueOf(locationId));
        data.add("location", ref(locationId, text(hotel, "locationName")));
        JsonObject standard = store.find("serviceStandards", "serviceStandardId", String.valueOf(text(request, "serviceStandardId")));
        JsonObject serviceStd = ref(text(request, "serviceStandardId"), text(standard, "standardDescription"));
        serviceStd.addProperty("serviceStandard", text(standard, "standardTime"));
        serviceStd.addProperty("unit", text(standard, "serviceStandardUnit"));
        data.add("serviceStd", serviceStd);
        return data;
    }

    private static JsonObject ref(String id, String name) {
        JsonObject ref = new JsonObject();
        ref.addProperty("id", id);
        ref.addProperty("name", name);
        return ref;
    }

    /** Whether the row's array field holds the value (or the row or the value names none). */
    private static boolean mapped(JsonObject row, String field, String value) {
        return value.isEmpty() || !row.has(field) || row.getAsJsonArray(field).contains(new JsonPrimitive(value));
    }

    /** Whether one of the values holds the search text, ignoring case (true when there is none). */
    private static boolean holds(String searchText, String... values) {
        if (searchText == null || searchText.isEmpty()) {
            return true;
        }
        for (String value : values) {
            if (value != null && value.toLowerCase().contains(searchText.toLowerCase())) {
                return true;
            }
        }
        return false;
    }

    /** The requests whose subject holds the search text (all when there is none). */
    private static List<JsonObject> filter(List<JsonObject> items, String searchText) {
        if (searchText == null || searchText.isEmpty()) {
            return items;
        }
        String needle = searchText.toLowerCase();
        return items.stream()
                .filter(o -> text(o, "subject") != null && text(o, "subject").toLowerCase().contains(needle))
                .collect(java.util.stream.Collectors.toList());
    }

    /** One page of the items, by the "page" and "limit" query values (1 and 100 by default). */
    private static JsonArray page(List<JsonObject> items, Map<String, String> query) {
        int page = parse(query.get("page"), 1);
        int limit = parse(query.get("limit"), 100);
        JsonArray out = new JsonArray();
        for (int i = (page - 1) * limit; i < items.size() && i < page * limit; i++) {
            out.add(items.get(i).deepCopy());
        }
        return out;
    }

    /** The system message that the backend adds to the request's chat for an action. */
    private static JsonObject chatMessage(BackendServer.Store store, JsonObject request, String text) {
        return chatMessage(store, request, text, null);
    }

    private static JsonObject chatMessage(BackendServer.Store store, JsonObject request, String text, String metadata) {
        JsonObject data = new JsonObject();
        // Base64 of the text, as every chat message travels
        data.addProperty("chatMessage", java.util.Base64.getEncoder().encodeToString(text.getBytes(java.nio.charset.StandardCharsets.UTF_8)));
        data.addProperty("internalChatId", text(request, "chatId"));
        data.addProperty("messageId", "msg-" + store.nextId());
        data.addProperty("utcTime", java.time.Instant.now().toString());
        // and kept in the request chat's history, as the system's message (user 661), with the
        // event it stands for
        JsonObject kept = new JsonObject();
        kept.add("messageid", data.get("messageId"));
        kept.addProperty("chatid", text(request, "chatId"));
        kept.addProperty("userid", "661");
        kept.add("message", data.get("chatMessage"));
        kept.addProperty("chatdate", ChatSocketServer.utcNow());
        if (metadata != null) {
            kept.addProperty("chatmetadata", metadata);
        }
        store.add("chat_messages", kept);
        return data;
    }

    private static int parse(String value, int fallback) {
        try {
            return value == null ? fallback : Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    /** A watched request as the mentions tab lists it (ChatLocation), from a request or a scheduled one. */
    private static JsonObject watchedRow(BackendServer.Store store, JsonObject request, boolean scheduled) {
        JsonObject category = store.find("serviceCategories", "categoryId", String.valueOf(text(request, "categoryId")));
        JsonObject row = new JsonObject();
        row.addProperty("requestId", text(request, "requestId"));
        row.addProperty("internalChatId", text(request, "internalChatId"));
        row.addProperty("serviceStandardName", text(request, scheduled ? "serviceStandardName" : "subject"));
        row.addProperty("serviceCategoryName", text(request, "category") != null ? text(request, "category") : text(category, "categoryName"));
        row.addProperty("serviceCategoryId", text(request, "categoryId"));
        row.addProperty("serviceArea", text(request, "serviceArea"));
        row.addProperty("serviceAreaId", text(request, "serviceAreaId"));
        row.addProperty("companyLocationId", text(request, scheduled ? "companyLocationId" : "locationId"));
        row.addProperty("priority", text(request, scheduled ? "priority" : "priorityId"));
        row.addProperty("status", text(request, "status"));
        row.addProperty("assignedUserId", text(request, "assigneeId"));
        row.addProperty("assignedFullName", text(request, "assigneeName"));
        row.addProperty("parkFlag", "false");
        row.addProperty("watchedRequestType", scheduled ? "scheduled" : "request");
        return row;
    }

    private static String text(JsonObject o, String field) {
        return o != null && o.has(field) && !o.get(field).isJsonNull() ? o.get(field).getAsString() : null;
    }
}

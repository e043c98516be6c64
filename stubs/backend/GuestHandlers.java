package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * Backend stand-in, endpoints of part guests (guest info, log book, quotation, SOP, maps, material, help videos).
 * <ul>
 * <li>GET /company-locations/guest?status=DUEOUT: the in-house guests (GuestListData:
 * result.guest_list), from the store collection "guests".</li>
 * <li>GET /company-locations/guest?status=DUEIN: the pre-arrival guests (DueInGuestListResponse:
 * result.guest_list), from the collection "due_in_guests".</li>
 * <li>GET /guests/{id}: one guest by guestMasterId (result.guest, read for its remarks); PUT
 * /guests/{id}: changes its remarks and answers result.message "UPDATE_SUCCESS" with the guest.</li>
 * <li>GET /guests/{id}/requests?page=&amp;limit=: the service requests of a guest by pmsProfileId
 * (GuestRequestsResponse: result.serviceRequest, result.count), from "guest_requests" and the open
 * and closed service requests made for the guest (guestProfileId).</li>
 * <li>PUT /occupancy: a room status change from the guest info rooms sheet (RoomStatusUpdateResponse),
 * kept in "room_status"; each room's serviceAreas row takes the new roomOccupancyStatus.</li>
 * <li>GET /log-book?companyLocation=&amp;searchText=[&amp;type=OPEN|CLOSED&amp;losType=lost|found&amp;status=]: the log
 * book entries (LogBookReqestsResponse: result.data, result.count, result.matchCount), from
 * "log_book", filtered on searchText and, when given, on type (Closed or not), lostFoundType and the
 * filter's statuses (status=, against currentStatus.label).</li>
 * <li>GET /log-book/matches: suggested lost-and-found matches (LosItemsResponse: data.items), from
 * "los_matches"; POST /log-book/match-items: matches one (matchId) and removes it.</li>
 * <li>GET/POST/PUT /service-requests/{id}/resources, DELETE /service-requests/{id}/resources/{rid}:
 * the additional resources (staff with a time span) of a request (ResourceListResponse:
 * result.resources; the changes answer result.message and messageId), in "request_resources".</li>
 * <li>GET /quotation-items?locationId=&amp;search=: the quotation catalogue items of a location
 * (SearchResponse: result.data.quotation, result.data.frequentlySearch), from "quotation_items",
 * filtered on search. POST /quotation: a quotation for a request (its items), kept in "quotations",
 * answers result.data.dormantRequestId. GET /quotation-request-items?requestId=: the quoted items
 * of a request (QuotationListResponse: result.data), from "quotation_request_items"; PUT
 * /quotation/{id} (approve/update) keeps the body under "quotation_update_{id}"; PUT
 * /quotation-items/{id} {id, updatedCount} sets the item's itemCount, DELETE drops it.</li>
 * <li>GET /special-categories?companyLocation=: the lost-and-found item categories (CategoryResponse2:
 * result.specialCategory), from "special_categories"; POST /log-book/embeddings {message, type}: the
 * items read from a description (LogbookSearchResponse: result.items), one per category whose name
 * the description holds.</li>
 * <li>GET /inventory?search=&amp;locationId=: the stock products (ProductListResult: result.data,
 * ProductItem), from "inventory", filtered on code or description; GET /request-material/{id}: the
 * materials already used on a request (MaterialResponse: result.materialData, StockMaterial), from
 * "request_materials". The update itself goes out as PUT /service-requests/{id} {metaData.inventory}.</li>
 * <li>GET /contacts/{id}: a staff member's last known location (UserDetailsResponse:
 * result.userLocationData {latitude, longitude, locationUpdateTime}), from "user_locations" by
 * userId; none stored gives a result without it.</li>
 * <li>GET /housekeeping-items?companyLocationId=&amp;type=: the minibar (type MB) or linen (type LC)
 * items by item type (HKCheckListItems: result.houseKeepingItems [itemTypeId, type, items [id, name,
 * count, roomStock, cost]]), from "minibar_items" or "linen_items"; GET
 * /housekeeping-item-consumption?type=&amp;requestId= (a check by the id its POST answered) or
 * ?serviceAreaId= (the room's last check of the type): the same items with the check's counts; POST
 * /housekeeping-item-consumption {serviceAreaId, type, items [id, count]}: a minibar or linen check,
 * kept in "minibar_consumption" under a new consumptionId (result.requestId); a minibar check
 * sets its room's lastMinibarConsumption (UTC).</li>
 * <li>GET /occupied-rooms?companyLocationId=: the minibar rooms tab (MInibarRoomsResponse:
 * result.rooms), the home part's serviceAreas of the location that an in-house guest ("guests",
 * by serviceAreaId) occupies. GET /room-history?serviceAreaId=&amp;limit=&amp;filterType=&amp;dateFilter=&amp;historyDate=:
 * a room's history, newest first (RoomHistoryResponse: result.roomHistory), from "room_history".
 * GET /interel/room-state?serviceAreaId=: the room's state (InternalRoomResponse: result.data, ActualTemp,
 * ActiveSetPoint, FanSpeed, Presence, ValveStatus, WindowState, Dnd), from "room_states" by serviceAreaId; a room
 * without one answers 400.</li>
 * <li>The forms of the lost-and-found workflows "wf-lost" and "wf-found" (the ids location "1" names
 * in its lostAndFoundData), kept in the request part's "workflowLayouts".</li>
 * </ul>
 * A test adds its own rows with {@link #addGuest}, {@link #addLogBookEntry} or straight into the store.
 */
final class GuestHandlers {

    private GuestHandlers() {
    }

    static void register(BackendServer server) {
        addGuest(server, "g1", "P100", "Anna", "Berg", "101", "1");
        addGuest(server, "g2", "P200", "Carl", "Dahl", "102", "1");
        registerResources(server);
        registerQuotations(server);
        registerLogBookForm(server);
        registerMaterials(server);
        registerMinibar(server);
        registerRooms(server);

        server.api("GET", "/contacts/{id}", call -> {
            JsonObject result = new JsonObject();
            JsonObject location = server.store().find("user_locations", "userId", call.param("id"));
            if (location != null) {
                result.add("userLocationData", location.deepCopy());
            }
            return BackendServer.Reply.success(result);
        });

        server.api("GET", "/company-locations/guest", call -> {
            String status = call.query("status");
            JsonObject result = new JsonObject();
            result.addProperty("statusCode", 200);
            result.addProperty("message", "Success");
            result.add("guest_list", server.store().array("DUEIN".equalsIgnoreCase(status) ? "due_in_guests" : "guests"));
            return BackendServer.Reply.success(result);
        });

        server.api("GET", "/guests/{id}", call -> {
            JsonObject guest = server.store().find("guests", "guestMasterId", call.param("id"));
            if (guest == null) {
                return BackendServer.Reply.error(404, "GUEST_NOT_FOUND");
            }
            JsonObject result = new JsonObject();
            result.add("guest", guest.deepCopy());
            return BackendServer.Reply.success(result);
        });

        server.api("PUT", "/guests/{id}", call -> {
            JsonObject guest = server.store().find("guests", "guestMasterId", call.param("id"));
            if (guest == null) {
                return BackendServer.Reply.error(404, "GUEST_NOT_FOUND");
            }
            JsonObject body = call.json();
            if (body != null && body.has("remarks")) {
                guest.add("remarks", body.get("remarks"));
            }
            JsonObject result = new JsonObject();
            result.addProperty("message", "UPDATE_SUCCESS");
            result.add("guest", guest.deepCopy());
            return BackendServer.Reply.success(result);
        });

        server.api("GET", "/guests/{id}/requests", call -> {
            String guestId = call.param("id");
            int page = parse(call.query("page"), 1);
            int limit = parse(call.query("limit"), 20);
            JsonArray all = new JsonArray();
            for (JsonObject request : server.store().list("guest_requests")) {
                if (request.has("guestId") && guestId.equals(request.get("guestId").getAsString())) {
                    all.add(request.deepCopy());
                }
            }
            // and the service requests made for the guest (guestProfileId), open or closed
            for (String collection : new String[]{"serviceRequests", "closedRequests"}) {
                for (JsonObject request : server.store().list(collection)) {
                    if (guestId.equals(text(request, "guestProfileId"))) {
                        JsonObject row = request.deepCopy();
                        row.addProperty("categoryName", request.has("categoryName") ? text(request, "categoryName") : text(request, "category"));
                        row.addProperty("companyLocationId", request.has("companyLocationId") ? text(request, "companyLocationId") : text(request, "locationId"));
                        row.addProperty("status", "closedRequests".equals(collection) ? "Closed" : text(request, "status"));
                        all.add(row);
                    }
                }
            }
            JsonArray pageItems = new JsonArray();
            for (int i = (page - 1) * limit; i < Math.min(all.size(), page * limit); i++) {
                pageItems.add(all.get(i));
            }
            JsonObject result = new JsonObject();
            result.add("serviceRequest", pageItems);
            result.addProperty("count", all.size());
            return BackendServer.Reply.success(result);
        });

        server.api("PUT", "/occupancy", call -> {
            JsonObject body = call.json();
            server.store().add("room_status", body == null ? new JsonObject() : body);
            // each room takes the state that the guest rooms tab reads (roomOccupancyStatus): a
            // vacant room's "CV" is vaccantClean, an occupied room's "DO" stayoverDirtyOccupied
            for (JsonElement e : body == null || !body.has("rooms") ? new JsonArray() : body.getAsJsonArray("rooms")) {
                JsonObject area = server.store().find("serviceAreas", "serviceAreaId", text(e.getAsJsonObject(), "id"));
                String code = text(e.getAsJsonObject(), "status");
                if (area != null && code.length() == 2) {
                    String state = Map.of('C', "Clean", 'D', "Dirty", 'I', "Inspected").get(code.charAt(0));
                    area.addProperty("roomOccupancyStatus", code.charAt(1) == 'V' ? "vaccant" + state : "stayover" + state + "Occupied");
                }
            }
            JsonObject result = new JsonObject();
            result.addProperty("message", "UPDATE_SUCCESS");
            return BackendServer.Reply.success(result);
        });

        server.api("GET", "/log-book", call -> {
            String search = call.query("searchText");
            search = search == null || "null".equals(search) ? "" : search.toLowerCase();
            // the new log book asks for one status (type=OPEN|CLOSED) and one kind (losType=lost|found)
            String type = call.query("type");
            String losType = call.query("losType");
            // the statuses chosen in the log book's filter (status=Available,Returned), matched on
            // the status each entry shows (currentStatus.label)
            String statuses = call.query("status");
            List<String> chosen = statuses.isEmpty() ? null : Arrays.asList(statuses.toLowerCase().split(","));
            JsonArray data = new JsonArray();
            for (JsonObject entry : server.store().list("log_book")) {
                String text = (entry.has("requestItem") ? entry.get("requestItem").getAsString() : "") + " "
                        + (entry.has("requestDesc") ? entry.get("requestDesc").getAsString() : "");
                boolean statusMatches = type.isEmpty() || "null".equals(type)
                        || type.equalsIgnoreCase("CLOSED") == "Closed".equalsIgnoreCase(entry.get("status").getAsString());
                boolean kindMatches = losType.isEmpty() || "null".equals(losType)
                        || losType.equalsIgnoreCase(entry.get("lostFoundType").getAsString());
                boolean chosenMatches = chosen == null || (entry.has("currentStatus")
                        && chosen.contains(entry.getAsJsonObject("currentStatus").get("label").getAsString().toLowerCase()));
                if ((search.isEmpty() || text.toLowerCase().contains(search)) && statusMatches && kindMatches && chosenMatches) {
                    data.add(entry.deepCopy());
                }
            }
            JsonObject result = new JsonObject();
            result.add("data", data);
            result.addProperty("count", String.valueOf(data.size()));
            result.addProperty("totalCount", String.valueOf(data.size()));
            result.addProperty("matchCount", String.valueOf(server.store().list("los_matches").size()));
            return BackendServer.Reply.success(result);
        });

        server.api("GET", "/log-book/matches", call -> {
            JsonObject data = new JsonObject();
            data.add("items", server.store().array("los_matches"));
            JsonObject reply = new JsonObject();
            reply.addProperty("status", "success");
            reply.add("data", data);
            return BackendServer.Reply.ok(reply);
        });

        server.api("POST", "/log-book/match-items", call -> {
            JsonObject body = call.json();
            String matchId = body != null && body.has("matchId") ? body.get("matchId").getAsString() : null;
            if (matchId == null || server.store().remove("los_matches", "matchId", matchId) == 0) {
                return BackendServer.Reply.error(404, "MATCH_NOT_FOUND");
            }
            JsonObject result = new JsonObject();
            result.addProperty("message", "MATCHED");
            return BackendServer.Reply.success(result);
        });
    }

    private static void registerResources(BackendServer server) {
        server.api("GET", "/service-requests/{id}/resources", call -> {
            JsonArray resources = new JsonArray();
            for (JsonObject r : server.store().list("request_resources")) {
                if (call.param("id").equals(r.get("requestId").getAsString())) {
                    resources.add(r.deepCopy());
                }
            }
            JsonObject result = new JsonObject();
            result.add("resources", resources);
            return BackendServer.Reply.success(result);
        });
        server.api("POST", "/service-requests/{id}/resources", call -> {
            JsonObject r = call.json() == null ? new JsonObject() : call.json().deepCopy();
            r.addProperty("requestId", call.param("id"));
            r.addProperty("resourceId", String.valueOf(server.store().nextId()));
            server.store().add("request_resources", r);
            return BackendServer.Reply.success(changeResult("Resource added"));
        });
        server.api("PUT", "/service-requests/{id}/resources", call -> {
            JsonObject body = call.json();
            JsonObject r = body != null && body.has("resourceId")
                    ? server.store().find("request_resources", "resourceId", body.get("resourceId").getAsString()) : null;
            if (r == null) {
                return BackendServer.Reply.error(404, "RESOURCE_NOT_FOUND");
            }
            for (String key : body.keySet()) {
                r.add(key, body.get(key));
            }
            return BackendServer.Reply.success(changeResult("Resource updated"));
        });
        server.api("DELETE", "/service-requests/{id}/resources/{rid}", call -> {
            if (server.store().remove("request_resources", "resourceId", call.param("rid")) == 0) {
                return BackendServer.Reply.error(404, "RESOURCE_NOT_FOUND");
            }
            return BackendServer.Reply.success(changeResult("Resource removed"));
        });
    }

    private static JsonObject changeResult(String message) {
        JsonObject result = new JsonObject();
        // the chat message the change adds to the request's chat, in Base64 as chat messages travel
        result.addProperty("message", java.util.Base64.getEncoder().encodeToString(message.getBytes(java.nio.charset.StandardCharsets.UTF_8)));
        result.addProperty("messageId", "m" + System.nanoTime());
        return result;
    }

    /** Adds an in-house guest as the guest list sends it (guestMasterId, pmsProfileId, name, room, location). */
    static JsonObject addGuest(BackendServer server, String masterId, String profileId, String firstName,
                               String lastName, String roomNo, String locationId) {
        JsonObject guest = new JsonObject();
        guest.addProperty("guestMasterId", masterId);
        guest.addProperty("userId", profileId);
        guest.addProperty("pmsProfileId", profileId);
        guest.addProperty("firstName", firstName);
        guest.addProperty("lastName", lastName);
        guest.addProperty("roomNo", roomNo);
        guest.addProperty("serviceAreaId", "3" + roomNo);
        guest.addProperty("locationId", locationId);
        guest.addProperty("reservationNum", "R" + roomNo);
        guest.addProperty("reservationStatus", "CHECKED IN");
        guest.addProperty("guestArrivalDate", "2026-12-10 14:00:00");
        guest.addProperty("guestDepartureDate", "2026-12-20 11:00:00");
        guest.addProperty("remarks", "");
        guest.addProperty("guestTitle", "");
        guest.addProperty("guestVIPCode", "");
        guest.addProperty("adults", "2");
        guest.addProperty("children", "0");
        guest.add("additionInfo", new JsonArray());
        return server.store().add("guests", guest);
    }

    /**
     * The statuses a log book entry goes through, with what the log book's update screen
     * (CreateLogbookActivityNew) reads of each: key, label, the microId an update names, and the
     * fields its form asks for. An open item is returned (to whom, required) or closed (how, chosen
     * from a list, and when); a returned item is closed.
     */
    static JsonObject losStatus(String key) {
        JsonObject status = new JsonObject();
        status.addProperty("key", key);
        status.addProperty("label", key.substring(0, 1).toUpperCase() + key.substring(1));
        status.addProperty("microId", "los-" + key);
        status.addProperty("colorcode", "closed".equals(key) ? "#757575" : "#1E88E5");
        JsonArray layout = new JsonArray();
        if ("returned".equals(key)) {
            JsonObject type = new JsonObject();
            type.addProperty("name", "input");
            JsonObject required = new JsonObject();
            required.addProperty("required", true);
            JsonObject validations = new JsonObject();
            validations.add("validations", required);
            JsonObject givenTo = new JsonObject();
            givenTo.addProperty("key", "givenTo");
            givenTo.addProperty("name", "Given to");
            givenTo.addProperty("wffId", "los-returned-givenTo");
            givenTo.add("type", type);
            givenTo.add("validations", validations);
            layout.add(givenTo);
        }
        if ("closed".equals(key)) {
            // how the item left (a list to choose from) and when
            JsonArray options = new JsonArray();
            for (String way : new String[]{"Donated", "Disposed"}) {
                JsonObject option = new JsonObject();
                option.addProperty("value", way.toLowerCase());
                option.addProperty("label", way);
                options.add(option);
            }
            JsonObject closedAs = losField("closedAs", "Closed as", "dropdown");
            closedAs.add("options", options);
            layout.add(closedAs);
            layout.add(losField("closedOn", "Closed on", "datepicker"));
        }
        JsonObject fields = new JsonObject();
        fields.add("layout", layout);
        status.add("fields", fields);
        return status;
    }

    private static JsonObject losField(String key, String name, String typeName) {
        JsonObject type = new JsonObject();
        type.addProperty("name", typeName);
        JsonObject field = new JsonObject();
        field.addProperty("key", key);
        field.addProperty("name", name);
        field.addProperty("wffId", "los-closed-" + key);
        field.add("type", type);
        return field;
    }

    /**
     * What a log book entry's details add to the request's (result.requestData): its status with
     * the statuses it may go to (workflowStatusInfo), its kind, item and owner, and the values of
     * its report form (workflowData.layout, as LostFoundRequestForm.loadWorkflowData reads them).
     */
    static void addLogBookDetails(JsonObject entry, JsonObject requestData) {
        String current = entry.has("currentStatus") ? entry.getAsJsonObject("currentStatus").get("key").getAsString() : "open";
        JsonObject rules = new JsonObject();
        for (String[] rule : new String[][]{{"open", "returned", "closed"}, {"returned", "closed"}, {"closed"}}) {
            JsonArray allowed = new JsonArray();
            for (int i = 1; i < rule.length; i++) {
                allowed.add(losStatus(rule[i]));
            }
            JsonObject next = new JsonObject();
            next.add("Allowed", allowed);
            rules.add(rule[0], next);
        }
        JsonObject statusInfo = new JsonObject();
        statusInfo.add("currentStatus", losStatus(current));
        statusInfo.add("statusRules", rules);
        requestData.add("workflowStatusInfo", statusInfo);
        for (String key : new String[]{"lostFoundType", "requestItem", "requestOwner"}) {
            requestData.add(key, entry.get(key));
        }
        String item = value(entry, "requestItem");
        JsonArray layout = new JsonArray();
        layout.add(formValue("item", item, null));
        JsonObject area = new JsonObject();
        area.add("id", entry.get("serviceAreaId"));
        area.add("name", entry.get("serviceArea"));
        area.addProperty("isRoom", "1");
        JsonArray areas = new JsonArray();
        areas.add(area);
        layout.add(formValue("serviceArea", value(entry, "serviceArea"), areas));
        layout.add(formValue("requestOwner", value(entry, "requestOwner"), null));
        layout.add(formValue("time", value(entry, "createdDate"), null));
        // the item with its category, one record of generatedResults' sub-fields
        JsonObject category = new JsonObject();
        category.add("id", entry.get("categoryId"));
        JsonArray categories = new JsonArray();
        categories.add(category);
        JsonArray record = new JsonArray();
        record.add(formValue("requestItem", item, null));
        record.add(formValue("category", entry.has("categoryName") ? value(entry, "categoryName") : "LOS", categories));
        JsonArray records = new JsonArray();
        records.add(record);
        JsonObject type = new JsonObject();
        type.add("fields", records);
        JsonObject generated = formValue("generatedResults", "", null);
        generated.add("type", type);
        layout.add(generated);
        JsonObject workflowData = new JsonObject();
        workflowData.add("layout", layout);
        requestData.add("workflowData", workflowData);
    }

    /** The entry's field as text ("" when it has none). */
    private static String value(JsonObject entry, String key) {
        return entry.has(key) && !entry.get(key).isJsonNull() ? entry.get(key).getAsString() : "";
    }

    private static JsonObject formValue(String key, String value, JsonArray options) {
        JsonObject field = new JsonObject();
        field.addProperty("key", key);
        field.addProperty("value", value);
        if (options != null) {
            field.add("options", options);
        }
        return field;
    }

    /** Adds a log book entry as the log book list reads it (LogBookItem). */
    static JsonObject addLogBookEntry(BackendServer server, String requestId, String item, String lostOrFound,
                                      String locationId) {
        JsonObject entry = new JsonObject();
        entry.addProperty("requestId", requestId);
        entry.addProperty("chatId", "c" + requestId);
        entry.addProperty("internalChatId", "ic" + requestId);
        entry.addProperty("requestItem", item);
        entry.addProperty("requestDesc", item);
        entry.addProperty("lostFoundType", lostOrFound);
        entry.addProperty("requestType", "LOS");
        entry.addProperty("status", "Open");
        entry.addProperty("locationId", locationId);
        entry.addProperty("createdDate", "2026-12-14 08:00:00");
        JsonObject status = new JsonObject();
        status.addProperty("key", "open");
        status.addProperty("label", "Open");
        status.addProperty("colorcode", "#1E88E5");
        entry.add("currentStatus", status);
        return server.store().add("log_book", entry);
    }

    private static void registerQuotations(BackendServer server) {
        addQuotationItem(server, "q1", "TV-01", "Television repair", 120f);
        addQuotationItem(server, "q2", "LMP-02", "Lamp replacement", 15f);

        server.api("GET", "/quotation-items", call -> {
            String search = call.query("search");
            search = search == null ? "" : search.toLowerCase();
            JsonArray items = new JsonArray();
            for (JsonObject item : server.store().list("quotation_items")) {
                String text = item.get("code").getAsString() + " " + item.get("description").getAsString();
                if (search.isEmpty() || text.toLowerCase().contains(search)) {
                    items.add(item.deepCopy());
                }
            }
            JsonObject data = new JsonObject();
            data.add("quotation", items);
            data.add("frequentlySearch", new JsonArray());
            JsonObject result = new JsonObject();
            result.add("data", data);
            result.addProperty("message", "Success");
            return BackendServer.Reply.success(result);
        });

        server.api("POST", "/quotation", call -> {
            JsonObject body = call.json();
            if (body == null) {
                return BackendServer.Reply.error(400, "INVALID_REQUEST");
            }
            String dormantId = "d" + (server.store().list("quotations").size() + 1);
            body.addProperty("dormantRequestId", dormantId);
            server.store().add("quotations", body);
            JsonObject data = new JsonObject();
            data.addProperty("dormantRequestId", dormantId);
            JsonObject result = new JsonObject();
            result.add("data", data);
            result.addProperty("message", "QUOTATION_CREATED");
            return BackendServer.Reply.success(result);
        });

        server.api("GET", "/quotation-request-items", call -> {
            String requestId = call.query("requestId");
            JsonArray data = new JsonArray();
            for (JsonObject item : server.store().list("quotation_request_items")) {
                if (requestId == null || requestId.equals(item.get("serviceRequestId").getAsString())) {
                    data.add(item.deepCopy());
                }
            }
            JsonObject result = new JsonObject();
            result.add("data", data);
            result.addProperty("message", "Success");
            result.add("quotationDetails", new JsonArray());
            return BackendServer.Reply.success(result);
        });

        server.api("PUT", "/quotation/{id}", call -> {
            JsonObject body = call.json();
            server.store().put("quotation_update_" + call.param("id"), body == null ? new JsonObject() : body);
            JsonObject result = new JsonObject();
            result.add("data", new JsonArray());
            result.addProperty("message", "QUOTATION_UPDATED");
            return BackendServer.Reply.success(result);
        });

        server.api("PUT", "/quotation-items/{id}", call -> {
            JsonObject item = server.store().find("quotation_request_items", "id", call.param("id"));
            if (item == null) {
                return BackendServer.Reply.error(404, "ITEM_NOT_FOUND");
            }
            JsonObject body = call.json();
            if (body != null && body.has("updatedCount")) {
                item.add("itemCount", body.get("updatedCount"));
            }
            JsonObject result = new JsonObject();
            result.addProperty("message", "UPDATED");
            result.addProperty("statusCode", 200);
            return BackendServer.Reply.success(result);
        });

        server.api("DELETE", "/quotation-items/{id}", call -> {
            if (server.store().remove("quotation_request_items", "id", call.param("id")) == 0) {
                return BackendServer.Reply.error(404, "ITEM_NOT_FOUND");
            }
            JsonObject result = new JsonObject();
            result.addProperty("message", "DELETED");
            result.addProperty("statusCode", 200);
            return BackendServer.Reply.success(result);
        });
    }

    private static void registerMaterials(BackendServer server) {
        server.api("GET", "/inventory", call -> {
            String search = call.query("search");
            search = search == null ? "" : search.toLowerCase();
            JsonArray data = new JsonArray();
            for (JsonObject product : server.store().list("inventory")) {
                String text = product.get("code").getAsString() + " " + product.get("description").getAsString();
                if (text.toLowerCase().contains(search)) {
                    data.add(product.deepCopy());
                }
            }
            JsonObject result = new JsonObject();
            result.addProperty("count", data.size());
            result.add("data", data);
            result.addProperty("message", "Success");
            return BackendServer.Reply.success(result);
        });

        server.api("GET", "/request-material/{id}", call -> {
            JsonArray materials = new JsonArray();
            for (JsonObject m : server.store().list("request_materials")) {
                if (call.param("id").equals(m.get("requestId").getAsString())) {
                    materials.add(m.deepCopy());
                }
            }
            JsonObject result = new JsonObject();
            result.addProperty("statusCode", 200);
            result.addProperty("message", "Success");
            result.add("materialData", materials);
            return BackendServer.Reply.success(result);
        });
    }

    private static void registerMinibar(BackendServer server) {
        server.api("GET", "/housekeeping-items", call -> checkItems(server, call.query("type"), null));
        server.api("GET", "/housekeeping-item-consumption", call -> {
            String type = call.query("type");
            String id = call.query("requestId");
            JsonObject check = null;
            for (JsonObject c : server.store().list("minibar_consumption")) {
                if (!id.isEmpty() ? id.equals(text(c, "consumptionId"))
                        : type.equals(text(c, "type")) && text(c, "serviceAreaId").equals(call.query("serviceAreaId"))) {
                    check = c;
                }
            }
            return checkItems(server, type, check);
        });

        server.api("POST", "/housekeeping-item-consumption", call -> {
            JsonObject body = call.json();
            if (body == null || !body.has("serviceAreaId")) {
                return BackendServer.Reply.error(400, "INVALID_REQUEST");
            }
            body.remove("API_URL");
            int id = server.store().nextId();
            body.addProperty("consumptionId", String.valueOf(id));
            server.store().add("minibar_consumption", body);
            // the room's last minibar check, which the minibar tab's rooms show (/occupied-rooms)
            JsonObject area = server.store().find("serviceAreas", "serviceAreaId", text(body, "serviceAreaId"));
            if (area != null && "MB".equals(text(body, "type"))) {
                area.addProperty("lastMinibarConsumption", ChatSocketServer.utcNow());
            }
            JsonObject result = new JsonObject();
            result.addProperty("statusCode", 200);
            result.addProperty("message", "Success");
            result.addProperty("requestId", id);
            return BackendServer.Reply.success(result);
        });
    }

    /** The items of the type by item type, with the check's counts when there is one. */
    private static BackendServer.Reply checkItems(BackendServer server, String type, JsonObject check) {
        JsonArray types = server.store().array("LC".equals(type) ? "linen_items" : "minibar_items").deepCopy();
        if (check != null) {
            for (JsonElement itemType : types) {
                for (JsonElement item : itemType.getAsJsonObject().getAsJsonArray("items")) {
                    String count = "0";
                    for (JsonElement counted : check.getAsJsonArray("items")) {
                        if (text(counted.getAsJsonObject(), "id").equals(text(item.getAsJsonObject(), "id"))) {
                            count = text(counted.getAsJsonObject(), "count");
                        }
                    }
                    item.getAsJsonObject().addProperty("count", count);
                }
            }
        }
        JsonObject result = new JsonObject();
        result.addProperty("statusCode", 200);
        result.add("houseKeepingItems", types);
        return BackendServer.Reply.success(result);
    }

    private static void registerRooms(BackendServer server) {
        server.api("GET", "/interel/room-state", call -> {
            JsonObject state = server.store().find("room_states", "serviceAreaId", call.query("serviceAreaId"));
            if (state == null) {
                return BackendServer.Reply.error(400, "No room state");
            }
            JsonObject result = new JsonObject();
            result.add("data", state.deepCopy());
            return BackendServer.Reply.success(result);
        });

        // The rooms of a location with an in-house guest (MInibarRoomsResponse: result.rooms):
        // the home part's serviceAreas whose serviceAreaId a guest of "guests" at that location has.
        server.api("GET", "/occupied-rooms", call -> {
            String location = call.query("companyLocationId");
            JsonArray rooms = new JsonArray();
            for (JsonObject area : server.store().list("serviceAreas")) {
                for (JsonObject guest : server.store().list("guests")) {
                    if (location.equals(text(guest, "locationId")) && location.equals(text(area, "locationId"))
                            && text(area, "serviceAreaId").equals(text(guest, "serviceAreaId"))) {
                        JsonObject room = new JsonObject();
                        room.addProperty("roomId", text(area, "serviceAreaId"));
                        room.addProperty("serviceAreaId", Integer.parseInt(text(area, "serviceAreaId")));
                        room.addProperty("name", text(area, "serviceAreaName"));
                        for (String key : new String[]{"pathId", "pathName", "roomTypeName", "roomStatusName", "lastMinibarConsumption"}) {
                            room.addProperty(key, text(area, key));
                        }
                        room.addProperty("guestName", (text(guest, "firstName") + " " + text(guest, "lastName")).trim());
                        room.addProperty("guestTitle", text(guest, "guestTitle"));
                        room.addProperty("occupancy", "Occupied");
                        rooms.add(room);
                    }
                }
            }
            JsonObject result = new JsonObject();
            result.addProperty("statusCode", 200);
            result.addProperty("count", rooms.size());
            result.add("rooms", rooms);
            return BackendServer.Reply.success(result);
        });

        // A room's history, newest first (RoomHistoryResponse: result.roomHistory), from
        // "room_history" (serviceAreaId, createdTime UTC "yyyy-MM-dd HH:mm:ss", message, senderName,
        // sectionType, status): filterType other than "all" keeps one sectionType, dateFilter one
        // day, historyDate only what came before it; limit cuts the page.
        server.api("GET", "/room-history", call -> {
            String filterType = call.query("filterType");
            String day = call.query("dateFilter");
            String before = call.query("historyDate");
            java.util.List<JsonObject> rows = new java.util.ArrayList<>();
            for (JsonObject item : server.store().list("room_history")) {
                if (call.query("serviceAreaId").equals(text(item, "serviceAreaId"))
                        && (filterType.isEmpty() || "all".equalsIgnoreCase(filterType) || filterType.equals(text(item, "sectionType")))
                        && text(item, "createdTime").startsWith(day)
                        && (before.isEmpty() || "null".equals(before) || text(item, "createdTime").compareTo(before) < 0)) {
                    rows.add(item);
                }
            }
            rows.sort((a, b) -> text(b, "createdTime").compareTo(text(a, "createdTime")));
            JsonArray page = new JsonArray();
            for (int i = 0; i < Math.min(rows.size(), parse(call.query("limit"), 25)); i++) {
                page.add(rows.get(i).deepCopy());
            }
            JsonObject result = new JsonObject();
            result.addProperty("statusCode", 200);
            result.addProperty("count", String.valueOf(rows.size()));
            result.add("roomHistory", page);
            return BackendServer.Reply.success(result);
        });
    }

    private static String text(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }

    /** Adds a quotation catalogue item as the search list reads it (QuotationItem). */
    static JsonObject addQuotationItem(BackendServer server, String id, String code, String description,
                                       float costPerUnit) {
        JsonObject item = new JsonObject();
        item.addProperty("id", id);
        item.addProperty("code", code);
        item.addProperty("description", description);
        item.addProperty("costPerUnit", costPerUnit);
        item.addProperty("quantity", 0);
        item.addProperty("unit", "pcs");
        item.add("images", new JsonArray());
        return server.store().add("quotation_items", item);
    }

    private static void registerLogBookForm(BackendServer server) {
        addSpecialCategory(server, "sc1", "Electronics");
        addSpecialCategory(server, "sc2", "Clothing");
        addLostFoundWorkflow(server, "wf-lost", "Lost");
        addLostFoundWorkflow(server, "wf-found", "Found");

        server.api("GET", "/special-categories", call -> {
            JsonObject result = new JsonObject();
            result.addProperty("statusCode", 200);
            result.addProperty("message", "Success");
            result.add("specialCategory", server.store().array("special_categories"));
            return BackendServer.Reply.success(result);
        });

        server.api("POST", "/log-book/embeddings", call -> {
            JsonObject body = call.json();
            if (body == null || !body.has("message")) {
                return BackendServer.Reply.error(400, "INVALID_REQUEST");
            }
            String message = body.get("message").getAsString();
            JsonArray items = new JsonArray();
            for (JsonObject category : server.store().list("special_categories")) {
                String name = category.get("name").getAsString();
                if (message.toLowerCase().contains(name.toLowerCase())) {
                    JsonObject item = new JsonObject();
                    item.addProperty("itemName", message);
                    item.addProperty("categoryId", category.get("id").getAsString());
                    item.addProperty("categoryName", name);
                    items.add(item);
                }
            }
            JsonObject result = new JsonObject();
            result.add("items", items);
            JsonObject reply = new JsonObject();
            reply.addProperty("status", "success");
            reply.add("result", result);
            return BackendServer.Reply.ok(reply);
        });
    }

    /**
     * Adds a lost-and-found workflow of location "1", with its name and form, to the request part's
     * "workflowLayouts" (GET /workflow-layout/{id}): the fields LostFoundRequestForm fills, a found
     * item's with its finder and store place, each typed as the form sends it (input, dropdown,
     * datepicker, file for the item's pictures).
     */
    static JsonObject addLostFoundWorkflow(BackendServer server, String workflowId, String name) {
        JsonArray layout = new JsonArray();
        String[] keys = "Found".equals(name)
                ? new String[]{"item", "serviceArea", "requestOwner", "time", "recievedBy", "storageArea", "file"}
                : new String[]{"item", "serviceArea", "requestOwner", "time", "file"};
        for (String key : keys) {
            JsonObject type = new JsonObject();
            type.addProperty("name", "time".equals(key) ? "datepicker" : key.endsWith("Area") ? "dropdown" : "file".equals(key) ? "file" : "input");
            JsonObject field = new JsonObject();
            field.addProperty("name", key);
            field.addProperty("key", key);
            field.addProperty("wffId", workflowId + "-" + key);
            field.add("type", type);
            layout.add(field);
        }
        JsonObject workflow = new JsonObject();
        workflow.addProperty("workflowId", workflowId);
        workflow.addProperty("name", name);
        workflow.addProperty("locationId", "1");
        workflow.add("layout", layout);
        return server.store().add("workflowLayouts", workflow);
    }

    /** Adds a lost-and-found item category (SpecialCategory). */
    static JsonObject addSpecialCategory(BackendServer server, String id, String name) {
        JsonObject category = new JsonObject();
        category.addProperty("id", id);
        category.addProperty("name", name);
        category.addProperty("code", name.toUpperCase());
        category.addProperty("description", name);
        category.add("locations", new JsonArray());
        return server.store().add("special_categories", category);
    }

    private static int parse(String value, int fallback) {
        try {
            return value == null ? fallback : Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return fallback;
        }
    }
}

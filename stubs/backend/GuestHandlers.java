package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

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
 * (GuestRequestsResponse: result.serviceRequest, result.count), from "guest_requests".</li>
 * <li>PUT /occupancy: a room status change from the guest info rooms sheet (RoomStatusUpdateResponse),
 * kept in "room_status".</li>
 * <li>GET /log-book?companyLocation=&amp;searchText=: the log book entries (LogBookReqestsResponse:
 * result.data, result.count, result.matchCount), from "log_book", filtered on searchText.</li>
 * <li>GET /log-book/matches: suggested lost-and-found matches (LosItemsResponse: data.items), from
 * "los_matches"; POST /log-book/match-items: matches one (matchId) and removes it.</li>
 * <li>GET/POST/PUT /service-requests/{id}/resources, DELETE /service-requests/{id}/resources/{rid}:
 * the additional resources (staff with a time span) of a request (ResourceListResponse:
 * result.resources; the changes answer result.message and messageId), in "request_resources".</li>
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
            JsonObject result = new JsonObject();
            result.addProperty("message", "UPDATE_SUCCESS");
            return BackendServer.Reply.success(result);
        });

        server.api("GET", "/log-book", call -> {
            String search = call.query("searchText");
            search = search == null || "null".equals(search) ? "" : search.toLowerCase();
            JsonArray data = new JsonArray();
            for (JsonObject entry : server.store().list("log_book")) {
                String text = (entry.has("requestItem") ? entry.get("requestItem").getAsString() : "") + " "
                        + (entry.has("requestDesc") ? entry.get("requestDesc").getAsString() : "");
                if (search.isEmpty() || text.toLowerCase().contains(search)) {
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
        result.addProperty("message", message);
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

    private static int parse(String value, int fallback) {
        try {
            return value == null ? fallback : Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return fallback;
        }
    }
}

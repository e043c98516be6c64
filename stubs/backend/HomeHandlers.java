package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * Backend stand-in, endpoints of part home (home, contacts and groups, broadcast, chat info).
 * <ul>
 * <li>GET /contacts: the company's staff, read by AllContactsResponse (result.contactList): the
 * "contacts" rows and the caller's colleagues among the accounts ("users").</li>
 * <li>GET /service-categories?companyLocation=, /service-areas?companyLocation=&amp;searchText=,
 * /service-standards?locationId=: the first-login downloads of the home screen (CategoryResponse,
 * ServiceAreaResponse, ServiceStdResponse), from the collections "serviceCategories" (categoryId,
 * categoryName, locationId, categoryLabelId, ...), "serviceAreas" (serviceAreaId, serviceAreaName,
 * locationId, parent, isRoom, roomOccupancyStatus) and "serviceStandards" (serviceStandardId,
 * standardDescription, categoryId, isQty, ...), filtered by the locations asked for
 * (comma-separated ids); with hasGuest=true each room comes with its in-house guest's name
 * ("guests"), and with occupied=1 only the rooms that have one are listed.</li>
 * <li>POST /service-areas {location, serviceAreaName}: a new top-level area of the location, kept
 * in "serviceAreas" for the next download.</li>
 * <li>POST /checkin {checkedInStatus, serviceAreas}: the caller's check-in or check-out (home's
 * switch, the requests screen), kept on the user's row as checkedInStatus and
 * checkedInServiceAreas.</li>
 * <li>GET /chat-users: one page of the chat list (ChatsResponse: result.chats), filtered by
 * searchString on the name and cut by page and limit; a user whose device has reported a place
 * (platform part's "user_locations") comes with locationFlag, an account's chat with its current
 * profilePic.</li>
 * <li>POST /chat-groups, GET and PUT /chat-groups/{id}: create, read and change a chat group
 * (CreateGroupResponse, GroupMemberResponse).</li>
 * <li>GET /chat-info?msgid=: delivery and read receipts of one message (result.data.chatInfo.chatStatus,
 * taken from the store value "chat_receipts_" + msgid, which the chat socket stand-in keeps from the
 * receivers' receipts).</li>
 * </ul>
 * Staff and chats live in the store's collections "contacts" and "chat_users"; a test adds its
 * own with {@link #addStaff} or replaces them.
 */
final class HomeHandlers {

    private HomeHandlers() {
    }

    static void register(BackendServer server) {
        addStaff(server, "2001", "ann", "Ann", "Lee", "Front Office");
        addStaff(server, "2002", "bob", "Bob", "Stone", "Housekeeping");
        addStaff(server, "2003", "cara", "Cara", "Mills", "Engineering");

        // the staff rows and the other accounts of the caller's company (those who log in and chat)
        server.api("GET", "/contacts", call -> {
            JsonArray contacts = server.store().array("contacts");
            JsonObject caller = server.caller(call);
            for (JsonObject user : server.store().list("users")) {
                if (caller != null && user != caller && text(user, "companyId").equals(text(caller, "companyId"))
                        && server.store().find("contacts", "userId", text(user, "userId")) == null) {
                    JsonObject contact = new JsonObject();
                    for (String key : new String[]{"userId", "username", "firstName", "lastName", "profileImage"}) {
                        contact.addProperty(key, text(user, key));
                    }
                    contact.addProperty("statusDesc", text(user, "status"));
                    contacts.add(contact);
                }
            }
            JsonObject result = new JsonObject();
            result.add("contactList", contacts);
            return BackendServer.Reply.success(result);
        });

        // The first-login downloads: the rows the company keeps ("serviceCategories",
        // "serviceAreas", "serviceStandards") of the locations asked for.
        server.api("GET", "/service-categories", call -> {
            JsonArray categories = atLocations(server, "serviceCategories", call.query("companyLocation"));
            JsonObject result = new JsonObject();
            result.add("categories", categories);
            result.addProperty("total", categories.size());
            return BackendServer.Reply.success(result);
        });

        // searchText narrows on the name; an area without a parent is a top-level one ("0")
        server.api("GET", "/service-areas", call -> {
            // the guest info's rooms tab asks without searchText
            String search = call.query("searchText") == null ? "" : call.query("searchText").toLowerCase();
            JsonArray areas = new JsonArray();
            for (JsonElement e : atLocations(server, "serviceAreas", call.query("companyLocation"))) {
                JsonObject area = e.getAsJsonObject();
                if (text(area, "serviceAreaName").toLowerCase().contains(search)) {
                    withDefault(area, "parent", "0");
                    withDefault(area, "isRoom", "0");
                    // the guest info's guest rooms tab (hasGuest=true): each room's in-house guest;
                    // with occupied=1 (the log book's in-house guest sheet) only the rooms that have one
                    JsonObject guest = server.store().find("guests", "serviceAreaId", text(area, "serviceAreaId"));
                    if ("1".equals(call.query("occupied")) && guest == null) {
                        continue;
                    }
                    if ("true".equals(call.query("hasGuest")) && guest != null) {
                        area.addProperty("guestName", (text(guest, "firstName") + " " + text(guest, "lastName")).trim());
                        area.addProperty("guestTitle", text(guest, "guestTitle"));
                    }
                    areas.add(area);
                }
            }
            JsonObject result = new JsonObject();
            result.add("serviceAreas", areas);
            result.addProperty("total", areas.size());
            return BackendServer.Reply.success(result);
        });

        server.api("POST", "/service-areas", call -> {
            JsonObject body = call.json();
            if (body == null || text(body, "serviceAreaName").isEmpty() || text(body, "location").isEmpty()) {
                return BackendServer.Reply.error(400, "serviceAreaName and location are required");
            }
            JsonObject area = new JsonObject();
            area.addProperty("serviceAreaId", String.valueOf(server.store().nextId()));
            area.addProperty("serviceAreaName", text(body, "serviceAreaName"));
            area.addProperty("locationId", text(body, "location"));
            server.store().add("serviceAreas", area);
            JsonObject result = new JsonObject();
            result.addProperty("statusCode", 200);
            result.add("data", area.deepCopy());
            return BackendServer.Reply.success(result);
        });

        // a standard is at the location of its category; isQty "0" unless it takes a quantity
        server.api("GET", "/service-standards", call -> {
            JsonArray categories = atLocations(server, "serviceCategories", call.query("locationId"));
            JsonArray standards = new JsonArray();
            for (JsonObject standard : server.store().list("serviceStandards")) {
                for (JsonElement category : categories) {
                    if (text(category.getAsJsonObject(), "categoryId").equals(text(standard, "categoryId"))) {
                        JsonObject s = standard.deepCopy();
                        withDefault(s, "isQty", "0");
                        standards.add(s);
                    }
                }
            }
            JsonObject result = new JsonObject();
            result.add("serviceStandards", standards);
            return BackendServer.Reply.success(result);
        });

        // Check-in and check-out of the caller ({checkedInStatus, serviceAreas: [ids]}), kept on
        // the user's row.
        server.api("POST", "/checkin", call -> {
            JsonObject user = server.caller(call);
            JsonObject body = call.json();
            if (user == null) {
                return BackendServer.Reply.error(401, "Unauthorized");
            }
            if (!body.has("checkedInStatus")) {
                return BackendServer.Reply.error(400, "checkedInStatus is required");
            }
            user.addProperty("checkedInStatus", body.get("checkedInStatus").getAsString());
            user.add("checkedInServiceAreas", body.has("serviceAreas") ? body.get("serviceAreas") : new JsonArray());
            JsonObject result = new JsonObject();
            result.addProperty("message", "1".equals(body.get("checkedInStatus").getAsString())
                    ? "CHECKED_IN_SUCCESSFULLY" : "CHECKED_OUT_SUCCESSFULLY");
            return BackendServer.Reply.success(result);
        });

        // Chat list, newest first as stored; searchString filters on the name, page/limit cut it.
        server.api("GET", "/chat-users", call -> {
            String search = call.query("searchString");
            search = search == null ? "" : search.toLowerCase();
            int page = parse(call.query("page"), 1);
            int limit = parse(call.query("limit"), 50);
            JsonArray matching = new JsonArray();
            for (JsonObject chat : server.store().list("chat_users")) {
                String name = chat.has("name") ? chat.get("name").getAsString().toLowerCase() : "";
                if (search.isEmpty() || name.contains(search)) {
                    JsonObject row = chat.deepCopy();
                    // a user whose device has reported a place shows the map control
                    if (server.store().find("user_locations", "userId", text(chat, "id")) != null) {
                        row.addProperty("locationFlag", true);
                    }
                    // an account's chat shows its current profile picture
                    JsonObject account = server.store().find("users", "userId", text(chat, "id"));
                    if (account != null && !text(account, "profileImage").isEmpty()) {
                        row.addProperty("profilePic", text(account, "profileImage"));
                    }
                    matching.add(row);
                }
            }
            JsonArray pageItems = new JsonArray();
            for (int i = (page - 1) * limit; i < Math.min(matching.size(), page * limit); i++) {
                pageItems.add(matching.get(i));
            }
            JsonObject result = new JsonObject();
            result.add("chats", pageItems);
            // the guest chat's bot categories (categoryId, categoryName, locationId, userBotCategories)
            result.add("botCategories", server.store().array("botCategories"));
            return BackendServer.Reply.success(result);
        });

        // groupUser is "me,member,member"; the answer carries the group-created event message.
        server.api("POST", "/chat-groups", call -> saveGroup(server, call.json(), null));
        server.api("PUT", "/chat-groups/{id}", call -> saveGroup(server, call.json(), call.param("id")));
        server.api("GET", "/chat-groups/{id}", call -> {
            JsonObject group = server.store().find("chat_groups", "id", call.param("id"));
            if (group == null) {
                return BackendServer.Reply.error(404, "Group not found");
            }
            JsonArray data = new JsonArray();
            for (String userId : group.get("groupUser").getAsString().split(",")) {
                JsonObject member = new JsonObject();
                member.addProperty("chatGroupId", group.get("id").getAsString());
                member.addProperty("adminUserId", group.get("userId").getAsString());
                member.addProperty("userId", userId.trim());
                JsonObject staff = server.store().find("contacts", "userId", userId.trim());
                if (staff != null) {
                    member.add("userName", staff.get("username"));
                    member.add("firstName", staff.get("firstName"));
                    member.add("lastName", staff.get("lastName"));
                }
                data.add(member);
            }
            JsonObject result = new JsonObject();
            result.add("data", data);
            return BackendServer.Reply.success(result);
        });

        server.api("GET", "/chat-info", call -> {
            JsonObject info = new JsonObject();
            info.add("chatStatus", server.store().get("chat_receipts_" + call.query("msgid")));
            JsonObject data = new JsonObject();
            data.add("chatInfo", info);
            JsonObject result = new JsonObject();
            result.add("data", data);
            return BackendServer.Reply.success(result);
        });
    }

    /** Adds a staff member both to the contacts and, as a direct chat, to the chat list. */
    static void addStaff(BackendServer server, String id, String username, String first, String last, String department) {
        JsonObject contact = new JsonObject();
        contact.addProperty("userId", id);
        contact.addProperty("username", username);
        contact.addProperty("firstName", first);
        contact.addProperty("lastName", last);
        contact.addProperty("departmentDescription", department);
        contact.addProperty("profileImage", "null");
        contact.addProperty("phone", "");
        contact.addProperty("statusDesc", "Active");
        contact.addProperty("id", id);
        server.store().add("contacts", contact);

        JsonObject chat = new JsonObject();
        chat.addProperty("id", id);
        chat.addProperty("name", first + " " + last);
        chat.addProperty("profilePic", "null");
        chat.addProperty("loginStatus", "1");
        chat.addProperty("chatType", "user");
        chat.addProperty("userGroup", "3");
        chat.addProperty("locationFlag", false);
        chat.addProperty("online", true);
        chat.addProperty("recentFlag", "0");
        chat.addProperty("timeStamp", 0);
        chat.addProperty("unreadCount", 0);
        server.store().add("chat_users", chat);
    }

    private static BackendServer.Reply saveGroup(BackendServer server, JsonObject body, String id) {
        if (!body.has("groupName") || body.get("groupName").getAsString().trim().isEmpty()
                || !body.has("groupUser")) {
            return BackendServer.Reply.error(400, "groupName and groupUser are required");
        }
        JsonObject group = id == null ? null : server.store().find("chat_groups", "id", id);
        if (id != null && group == null) {
            return BackendServer.Reply.error(404, "Group not found");
        }
        if (group == null) {
            group = server.store().add("chat_groups", new JsonObject());
            JsonObject chat = new JsonObject();
            chat.add("id", group.get("id"));
            chat.add("name", body.get("groupName"));
            chat.addProperty("chatType", "group");
            chat.addProperty("recentFlag", "0");
            chat.addProperty("unreadCount", 0);
            server.store().add("chat_users", chat);
        }
        // the events the group's chat shows (GroupEventViewHolder): created, renamed, members added or removed
        String by = body.has("userId") ? body.get("userId").getAsString() : "";
        JsonArray messages = new JsonArray();
        if (id == null) {
            messages.add(groupEvent(server, "groupCreate", "createdUserId", by, "groupName", body.get("groupName")));
        } else {
            if (!body.get("groupName").equals(group.get("groupName"))) {
                messages.add(groupEvent(server, "groupNameUpdate", "updatedUserId", by, "newGroupName", body.get("groupName")));
            }
            java.util.List<String> before = java.util.Arrays.asList(text(group, "groupUser").split(","));
            java.util.List<String> after = java.util.Arrays.asList(body.get("groupUser").getAsString().split(","));
            JsonArray added = new JsonArray();
            after.stream().filter(u -> !before.contains(u)).forEach(added::add);
            JsonArray removed = new JsonArray();
            before.stream().filter(u -> !after.contains(u)).forEach(removed::add);
            if (added.size() > 0) {
                messages.add(groupEvent(server, "groupMembersAdded", "createdUserId", by, "addedMembers", added));
            }
            if (removed.size() > 0) {
                messages.add(groupEvent(server, "groupMembersRemoved", "createdUserId", by, "removedMembers", removed));
            }
        }
        group.add("groupName", body.get("groupName"));
        group.add("groupUser", body.get("groupUser"));
        group.add("userId", body.get("userId"));
        JsonObject chat = server.store().find("chat_users", "id", group.get("id").getAsString());
        if (chat != null) {
            chat.add("name", body.get("groupName"));
        }
        String groupId = group.get("id").getAsString();
        // kept for the group chat's history too, which replaces the app's copies when the chat opens
        for (JsonElement event : messages) {
            JsonObject kept = new JsonObject();
            kept.addProperty("chatid", "00" + groupId);
            kept.add("messageid", event.getAsJsonObject().get("messageid"));
            kept.addProperty("message", java.util.Base64.getEncoder().encodeToString(
                    text(event.getAsJsonObject(), "message").getBytes(java.nio.charset.StandardCharsets.UTF_8)));
            kept.addProperty("userid", by);
            kept.addProperty("chatmetadata", event.getAsJsonObject().get("chatMetaData").toString());
            server.store().add("chat_messages", ChatSocketServer.dated(kept));
        }
        JsonObject last = messages.size() == 0 ? new JsonObject() : messages.get(messages.size() - 1).getAsJsonObject();
        String messageId = text(last, "messageid");
        String eventType = text(last, "message");

        JsonObject data = new JsonObject();
        data.addProperty("groupId", groupId);
        data.add("groupName", body.get("groupName"));
        data.addProperty("usersCount", body.get("groupUser").getAsString().split(",").length);
        data.addProperty("messageId", messageId);
        data.addProperty("chatMessage", eventType);
        data.add("messageList", messages);
        JsonObject result = new JsonObject();
        result.add("data", data);
        return BackendServer.Reply.success(result);
    }

    /** A group event message: its metadata names the event, who made it and what it changed. */
    private static JsonObject groupEvent(BackendServer server, String eventType, String byKey, String by,
                                         String changeKey, JsonElement change) {
        JsonObject meta = new JsonObject();
        meta.addProperty("eventType", eventType);
        meta.addProperty(byKey, by);
        meta.add(changeKey, change);
        JsonObject message = new JsonObject();
        message.addProperty("messageid", "msg-" + server.store().nextId());
        message.addProperty("message", eventType);
        message.add("chatMetaData", meta);
        return message;
    }

    /** Copies of the collection's rows whose locationId is one of the comma-separated ids. */
    private static JsonArray atLocations(BackendServer server, String collection, String locationIds) {
        java.util.List<String> ids = java.util.Arrays.asList(locationIds.split(","));
        JsonArray rows = new JsonArray();
        for (JsonObject row : server.store().list(collection)) {
            if (ids.contains(text(row, "locationId"))) {
                rows.add(row.deepCopy());
            }
        }
        return rows;
    }

    private static void withDefault(JsonObject row, String key, String value) {
        if (!row.has(key) || row.get(key).isJsonNull()) {
            row.addProperty(key, value);
        }
    }

    private static String text(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }

    private static int parse(String value, int fallback) {
        try {
            return value == null ? fallback : Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return fallback;
        }
    }
}

package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;

/**
 * Backend stand-in, endpoints of part requestcreation (request creation, schedules, complaints,
 * task manager, workflow).
 * <ul>
 * <li>POST /service-requests: creates a request (GMMRequestCreate, ComplaintCreation); it is kept
 * in the collection {@code serviceRequests} that the review part lists (with the list's
 * requestType, priorityId, createdDate and the details' serviceCategoryId), and answered in the
 * shape of CreateRequestResponse (result.requestId, internalChatId, data, and chatMetaData: the
 * request chat's creation card, also kept as the first message of the chat's history, followed by
 * the pictures uploaded before under the chat id it names, internalChatId, and listed in
 * chatImages); a lost or found item
 * (lostFoundType) is also kept as an entry of the guest part's {@code log_book}; one made with an
 * assignedUserId (the keyboard's form) is assigned to that staff member (result.isAutoAssign,
 * assignedUser).</li>
 * <li>GET /scheduled-requests (serviceType, searchText, uniqueKey, filter=assigned), POST
 * /scheduled-requests (the names of the category, area and standard it names by id come from the
 * home part's serviceCategories, serviceAreas and serviceStandards; createdUser is the caller),
 * GET and PUT /scheduled-requests/{id}: the scheduled requests
 * (GetScheduledReqResponse: result.scheduleRequest; CreateScheduledResponse: result.requestId;
 * ScheduledRequestDetails: result.requestData, in the review part's shape of one request's details;
 * ScheduledRequestUpdateResponse: result.chatData), kept in {@code scheduledRequests}.</li>
 * <li>GET /service-categories/{id}: a category's details with its tags (CategoryDetailsResponse:
 * result.tags, userAllowedTag); POST /tags adds the tags sent to a category. Tags are kept in
 * {@code tags} ({@code tagId}, {@code tagName}, {@code serviceCategory}).</li>
 * <li>GET /recoveries: the service recoveries of a location (CatalogResponse: result is the list), from
 * {@code recoveries}.</li>
 * <li>GET /guests/search?companyLocation=&amp;walkinGuest=1 and POST /user-guests-master: the walk-in
 * guests a complaint can name (GuestResponse: result.guest) and adding one (ResultEnvelope:
 * result.data), kept in {@code walkinGuests}.</li>
 * <li>GET /request-users[/{requestId}]?keyword=: the staff a complaint's text can mention
 * (MentionResponse: result.users), from the {@code contacts} the home part keeps.</li>
 * <li>GET /workflow?companyLocation=: the workflows of the locations (the workflow list), GET
 * /workflow-layout/{id} and POST /manage-workflow: a workflow's form (result.data.layout,
 * locationId) from {@code workflowLayouts} ({@code workflowId}, {@code name}, {@code layout},
 * {@code locationId}), and its submission, kept in {@code workflowSubmissions} (result.message
 * "success").</li>
 * </ul>
 */
final class RequestHandlers {

    private RequestHandlers() {
    }

    static void register(BackendServer server) {
        BackendServer.Store store = server.store();

        server.api("POST", "/service-requests", call -> {
            JsonObject body = call.json();
            if (!has(body, "categoryId") || !has(body, "serviceAreaId")) {
                return BackendServer.Reply.error(400, "categoryId and serviceAreaId are required");
            }
            int id = store.nextId();
            String requestId = String.valueOf(1000 + id);
            // pictures are uploaded first, under the chat id the request then names (internalChatId)
            String chatId = has(body, "internalChatId") ? text(body, "internalChatId") : "c" + requestId;
            JsonObject request = new JsonObject();
            request.addProperty("requestId", requestId);
            request.addProperty("chatId", chatId);
            request.addProperty("internalChatId", chatId);
            request.addProperty("subject", text(body, "details"));
            request.addProperty("request", text(body, "details"));
            request.addProperty("details", text(body, "details"));
            // the lists' description (AllRequestItem.chat)
            request.addProperty("chat", text(body, "details"));
            request.addProperty("status", "Open");
            // the complaint form (ComplaintHelper) sends its resolution details and service
            // recovery; the requests list shows the types REQ, COM, ...
            request.addProperty("requestType", body.has("resolutionDetails") ? "COM" : "REQ");
            request.addProperty("priority", text(body, "priorityId"));
            request.addProperty("priorityId", text(body, "priorityId"));
            request.addProperty("locationId", text(body, "locationId"));
            request.addProperty("serviceAreaId", text(body, "serviceAreaId"));
            request.addProperty("categoryId", text(body, "categoryId"));
            // the details of one request (RequestDetails: result.requestData) name it so
            request.addProperty("serviceCategoryId", text(body, "categoryId"));
            request.addProperty("serviceStandardId", text(body, "serviceStandardId"));
            // the standard's time, which the guest's request list measures the request against
            JsonObject standard = store.find("serviceStandards", "serviceStandardId", text(body, "serviceStandardId"));
            request.addProperty("serviceStandardTime", standard == null ? "" : text(standard, "standardTime"));
            request.addProperty("createdDate", java.time.LocalDateTime.now().withNano(0).toString().replace('T', ' '));
            request.addProperty("qty", text(body, "qty"));
            request.addProperty("guestName", text(body, "guestName"));
            request.addProperty("guestProfileId", text(body, "guestProfileId"));
            if (body.has("tags")) {
                request.add("tags", body.get("tags"));
            }
            keepComplaint(request, body);
            // made with an assignee (the keyboard's form sends autoAssign and assignedUserId), the
            // request is assigned to them at once, as the assign call does
            JsonObject assignedUser = null;
            if (has(body, "assignedUserId")) {
                JsonObject contact = store.find("contacts", "userId", text(body, "assignedUserId"));
                assignedUser = new JsonObject();
                assignedUser.addProperty("userId", text(body, "assignedUserId"));
                assignedUser.addProperty("firstName", contact == null ? "" : text(contact, "firstName"));
                assignedUser.addProperty("lastName", contact == null ? "" : text(contact, "lastName"));
                request.addProperty("assigneeId", text(body, "assignedUserId"));
                request.addProperty("assigneeName", (text(assignedUser, "firstName") + " " + text(assignedUser, "lastName")).trim());
                request.addProperty("status", "Assigned");
            }
            store.add("serviceRequests", request);
            // a lost or found item (CreateLostFoundActivity) is an entry of the log book as well
            if (has(body, "lostFoundType")) {
                request.addProperty("requestType", "LOS");
                JsonObject entry = request.deepCopy();
                entry.add("requestItem", body.get("requestItem"));
                entry.add("requestDesc", body.get("requestItem"));
                entry.addProperty("lostFoundType", text(body, "lostFoundType").toLowerCase(java.util.Locale.ROOT));
                entry.add("requestOwner", body.get("requestOwner"));
                entry.add("currentStatus", GuestHandlers.losStatus("open"));
                JsonObject area = store.find("serviceAreas", "serviceAreaId", text(body, "serviceAreaId"));
                entry.addProperty("serviceArea", area == null ? "" : text(area, "serviceAreaName"));
                store.add("log_book", entry);
            }

            JsonObject data = new JsonObject();
            data.addProperty("requestId", requestId);
            data.addProperty("chatId", chatId);
            data.addProperty("internalChatId", chatId);
            data.addProperty("serviceCategoryId", text(body, "categoryId"));
            data.addProperty("request", text(body, "details"));
            data.add("status", request.get("status"));
            data.addProperty("priority", text(body, "priorityId"));
            data.addProperty("isCmp", false);
            JsonObject result = new JsonObject();
            result.addProperty("requestId", requestId);
            result.addProperty("internalChatId", chatId);
            result.addProperty("message", "REQUEST_CREATED");
            result.addProperty("isAutoAssign", assignedUser != null);
            if (assignedUser != null) {
                result.add("assignedUser", assignedUser);
            }
            result.addProperty("isGroupAutoAssign", false);
            result.add("data", data);
            // the request chat's first message is the creation card (ChatMessageViewHolder reads the
            // metadata's message and its request's fields), named from the stored rows
            JsonObject created = new JsonObject();
            created.addProperty("requestId", requestId);
            created.addProperty("companyLocationName", name(store, "locations", "companyLocationId", text(body, "locationId"), "locationName"));
            created.addProperty("categoryName", name(store, "serviceCategories", "categoryId", text(body, "categoryId"), "categoryName"));
            created.addProperty("serviceAreaName", name(store, "serviceAreas", "serviceAreaId", text(body, "serviceAreaId"), "serviceAreaName"));
            created.addProperty("serviceStandardName", standard == null ? "" : text(standard, "standardDescription"));
            created.addProperty("serviceStandardTime", standard == null ? "" : text(standard, "standardTime"));
            created.addProperty("serviceStandardUnit", standard == null ? "" : text(standard, "serviceStandardUnit"));
            created.addProperty("details", text(body, "details"));
            JsonObject metaData = new JsonObject();
            metaData.addProperty("eventType", "requestCreate");
            metaData.addProperty("message", "Request created");
            metaData.add("request", created);
            result.addProperty("chatMetaData", metaData.toString());
            // and the first entry of the chat's history, sent by the caller
            JsonObject card = new JsonObject();
            card.addProperty("chatid", chatId);
            card.addProperty("messageid", "msg-" + store.nextId());
            card.addProperty("message", java.util.Base64.getEncoder().encodeToString(
                    "Request created".getBytes(java.nio.charset.StandardCharsets.UTF_8)));
            JsonObject caller = server.caller(call);
            card.addProperty("userid", caller == null ? "" : text(caller, "userId"));
            card.addProperty("chatmetadata", metaData.toString());
            store.add("chat_messages", ChatSocketServer.dated(card));
            // then the pictures sent with it (chatImages: imageName, the upload's file name)
            if (body.has("chatImages")) {
                for (JsonElement sent : body.getAsJsonArray("chatImages")) {
                    JsonObject image = new JsonObject();
                    image.addProperty("chatid", chatId);
                    image.addProperty("messageid", "msg-" + store.nextId());
                    image.addProperty("message", "");
                    image.addProperty("userid", card.get("userid").getAsString());
                    image.addProperty("chatmediatype", "Image");
                    image.addProperty("chatmedianame", text(sent.getAsJsonObject(), "imageName"));
                    store.add("chat_messages", ChatSocketServer.dated(image));
                }
            }
            // the closed lists (ClosedRequest) name a request by its standard and its creator, the
            // open ones by its area (ReviewRequestItem.serviceArea)
            request.addProperty("serviceStandardName", text(created, "serviceStandardName"));
            request.addProperty("serviceArea", text(created, "serviceAreaName"));
            request.addProperty("createdBy", caller == null ? "" : (text(caller, "firstName") + " " + text(caller, "lastName")).trim());
            return BackendServer.Reply.success(result);
        });

        server.api("GET", "/scheduled-requests", call -> {
            String uniqueKey = call.query("uniqueKey");
            String search = call.query("searchText");
            JsonArray items = new JsonArray();
            for (JsonObject item : store.list("scheduledRequests")) {
                if (!uniqueKey.isEmpty() && !uniqueKey.equals(text(item, "uniqueKey"))) {
                    continue;
                }
                if (!search.isEmpty()
                        && !text(item, "serviceStandardName").toLowerCase().contains(search.toLowerCase())) {
                    continue;
                }
                JsonObject answer = item.deepCopy();
                // ScheduleRequestItem's subject (the list's title) is the standard's name, and its
                // due date is given in UTC as well
                if (!has(answer, "subject")) {
                    answer.add("subject", item.get("serviceStandardName"));
                }
                if (!has(answer, "dueDateUtc")) {
                    answer.add("dueDateUtc", item.get("dueDate"));
                }
                items.add(answer);
            }
            JsonObject result = new JsonObject();
            result.add("scheduleRequest", items);
            result.addProperty("count", items.size());
            return BackendServer.Reply.success(result);
        });

        server.api("POST", "/scheduled-requests", call -> {
            JsonObject body = call.json();
            if (!has(body, "dueDate")) {
                return BackendServer.Reply.error(400, "dueDate is required");
            }
            int id = store.nextId();
            String requestId = String.valueOf(5000 + id);
            JsonObject item = new JsonObject();
            item.addProperty("requestId", requestId);
            item.addProperty("internalChatId", "s" + requestId);
            item.addProperty("uniqueKey", "k" + requestId);
            item.addProperty("dueDate", text(body, "dueDate"));
            item.addProperty("categoryId", text(body, "categoryId"));
            item.addProperty("companyLocationId", text(body, "locationId"));
            item.addProperty("serviceAreaId", text(body, "serviceAreaId"));
            item.addProperty("serviceStandardId", text(body, "serviceStandardId"));
            // the names of what the ids name, and who scheduled it
            item.addProperty("categoryName", name(store, "serviceCategories", "categoryId", text(body, "categoryId"), "categoryName"));
            item.addProperty("serviceArea", name(store, "serviceAreas", "serviceAreaId", text(body, "serviceAreaId"), "serviceAreaName"));
            item.addProperty("serviceStandardName", name(store, "serviceStandards", "serviceStandardId",
                    text(body, "serviceStandardId"), "standardDescription"));
            JsonObject caller = server.caller(call);
            if (caller != null) {
                item.addProperty("createdUserId", text(caller, "userId"));
                item.addProperty("createdUser", (text(caller, "firstName") + " " + text(caller, "lastName")).trim());
            }
            item.addProperty("request", text(body, "details"));
            item.addProperty("subject", text(body, "subject"));
            item.addProperty("priority", text(body, "priorityId"));
            item.addProperty("status", "Open");
            item.addProperty("batch", "0");
            item.addProperty("recurringReqCount", "1");
            store.add("scheduledRequests", item);
            JsonObject result = new JsonObject();
            result.addProperty("requestId", requestId);
            return BackendServer.Reply.success(result);
        });

        server.api("GET", "/scheduled-requests/{id}", call -> {
            JsonObject item = store.find("scheduledRequests", "requestId", call.param("id"));
            if (item == null) {
                return BackendServer.Reply.error(404, "Request not found");
            }
            JsonObject result = new JsonObject();
            // with its category, area, hotel and standard as objects, as the details of a request
            // (ScheduledRequestItem)
            result.add("requestData", ReviewHandlers.details(store, item));
            return BackendServer.Reply.success(result);
        });

        // a scheduled request deleted (ScheduledDeleteResponse), with deleteBatch=1 the whole batch
        // of its unique key
        server.api("DELETE", "/scheduled-requests/{id}", call -> {
            JsonObject item = store.find("scheduledRequests", "requestId", call.param("id"));
            if (item == null) {
                return BackendServer.Reply.error(404, "Request not found");
            }
            if ("1".equals(call.query("deleteBatch"))) {
                store.remove("scheduledRequests", "uniqueKey", text(item, "uniqueKey"));
            } else {
                store.remove("scheduledRequests", "requestId", call.param("id"));
            }
            JsonObject result = new JsonObject();
            result.addProperty("message", "Request deleted");
            return BackendServer.Reply.success(result);
        });

        server.api("PUT", "/scheduled-requests/{id}", call -> {
            JsonObject item = store.find("scheduledRequests", "requestId", call.param("id"));
            if (item == null) {
                return BackendServer.Reply.error(404, "Request not found");
            }
            for (Map.Entry<String, JsonElement> e : call.json().entrySet()) {
                if (!"API_URL".equals(e.getKey())) {
                    item.add(e.getKey(), e.getValue());
                }
            }
            JsonObject chat = new JsonObject();
            chat.addProperty("requestId", call.param("id"));
            chat.addProperty("internalChatId", text(item, "internalChatId"));
            chat.addProperty("messageId", "m" + store.nextId());
            chat.addProperty("message", "Request updated");
            JsonArray chatData = new JsonArray();
            chatData.add(chat);
            JsonObject result = new JsonObject();
            result.addProperty("message", "REQUEST_UPDATED");
            result.add("chatData", chatData);
            return BackendServer.Reply.success(result);
        });

        server.api("GET", "/service-categories/{id}", call -> {
            JsonArray tags = new JsonArray();
            for (JsonObject tag : store.list("tags")) {
                if (call.param("id").equals(text(tag, "serviceCategory"))) {
                    tags.add(tag.deepCopy());
                }
            }
            JsonObject category = new JsonObject();
            category.addProperty("id", call.param("id"));
            JsonObject result = new JsonObject();
            result.add("tags", tags);
            result.addProperty("userAllowedTag", "Y");
            result.add("serviceCategory", category);
            return BackendServer.Reply.success(result);
        });

        server.api("POST", "/tags", call -> {
            JsonObject body = call.json();
            String category = text(body, "serviceCategory");
            if (body.has("tags") && body.get("tags").isJsonArray()) {
                for (JsonElement name : body.getAsJsonArray("tags")) {
                    JsonObject tag = new JsonObject();
                    tag.addProperty("tagId", String.valueOf(700 + store.nextId()));
                    tag.addProperty("tagName", name.getAsString());
                    tag.addProperty("serviceCategory", category);
                    store.add("tags", tag);
                }
            }
            JsonArray tags = new JsonArray();
            for (JsonObject tag : store.list("tags")) {
                if (category.isEmpty() || category.equals(text(tag, "serviceCategory"))) {
                    tags.add(tag.deepCopy());
                }
            }
            JsonObject result = new JsonObject();
            result.add("tags", tags);
            result.addProperty("userAllowedTag", "Y");
            return BackendServer.Reply.success(result);
        });

        server.api("GET", "/recoveries", call -> {
            JsonArray data = new JsonArray();
            for (JsonObject recovery : store.list("recoveries")) {
                data.add(recovery.deepCopy());
            }
            return BackendServer.Reply.success(data);
        });

        server.api("GET", "/guests/search", call -> {
            String location = call.query("companyLocation");
            JsonArray guests = new JsonArray();
            for (JsonObject guest : store.list("walkinGuests")) {
                if (location.isEmpty() || location.equals(text(guest, "locationId"))) {
                    guests.add(guest.deepCopy());
                }
            }
            JsonObject result = new JsonObject();
            result.add("guest", guests);
            return BackendServer.Reply.success(result);
        });

        server.api("POST", "/user-guests-master", call -> {
            JsonObject body = call.json();
            if (!has(body, "guestName")) {
                return BackendServer.Reply.error(400, "guestName is required");
            }
            JsonObject guest = new JsonObject();
            guest.addProperty("userId", String.valueOf(800 + store.nextId()));
            guest.addProperty("firstName", text(body, "guestName"));
            guest.addProperty("lastName", "");
            guest.addProperty("locationId", text(body, "companyLocation"));
            store.add("walkinGuests", guest);
            JsonObject data = new JsonObject();
            data.addProperty("guestName", text(body, "guestName"));
            data.addProperty("userId", guest.get("userId").getAsString());
            data.addProperty("serviceAreaId", "");
            data.addProperty("serviceAreaName", "");
            JsonObject result = new JsonObject();
            result.add("data", data);
            return BackendServer.Reply.success(result);
        });

        // The staff a request's text can mention (MentionResponse: result.users), from the company's
        // contacts, filtered by keyword on the name.
        BackendServer.Route requestUsers = call -> {
            String keyword = call.query("keyword");
            keyword = keyword == null ? "" : keyword.toLowerCase();
            JsonArray users = new JsonArray();
            for (JsonObject contact : store.list("contacts")) {
                String name = (text(contact, "firstName") + " " + text(contact, "lastName")).trim();
                if (keyword.isEmpty() || name.toLowerCase().contains(keyword)) {
                    JsonObject user = new JsonObject();
                    user.addProperty("id", text(contact, "userId"));
                    user.addProperty("name", name);
                    users.add(user);
                }
            }
            JsonObject result = new JsonObject();
            result.add("users", users);
            return BackendServer.Reply.success(result);
        };
        server.api("GET", "/request-users", requestUsers);
        server.api("GET", "/request-users/{id}", requestUsers);

        server.api("GET", "/workflow-layout/{id}", call -> {
            JsonObject workflow = store.find("workflowLayouts", "workflowId", call.param("id"));
            if (workflow == null) {
                return BackendServer.Reply.error(404, "Workflow not found");
            }
            JsonObject data = new JsonObject();
            data.add("layout", workflow.get("layout").deepCopy());
            data.addProperty("locationId", text(workflow, "locationId"));
            JsonObject result = new JsonObject();
            result.add("data", data);
            return BackendServer.Reply.success(result);
        });

        // The workflows of the asked locations (WorkflowResponse: data.code WORKFLOW_FOUND,
        // data.workflow.items [{id, name}]), from workflowLayouts.
        server.api("GET", "/workflow", call -> {
            java.util.List<String> locations = java.util.Arrays.asList(call.query("companyLocation").split(","));
            JsonArray items = new JsonArray();
            for (JsonObject workflow : store.list("workflowLayouts")) {
                if (locations.contains(text(workflow, "locationId"))) {
                    JsonObject item = new JsonObject();
                    item.addProperty("id", text(workflow, "workflowId"));
                    item.addProperty("name", text(workflow, "name"));
                    items.add(item);
                }
            }
            JsonObject list = new JsonObject();
            list.add("items", items);
            JsonObject data = new JsonObject();
            data.addProperty("code", items.size() == 0 ? "WORKFLOW_NOT_FOUND" : "WORKFLOW_FOUND");
            data.add("workflow", list);
            JsonObject reply = new JsonObject();
            reply.addProperty("status", "success");
            reply.add("data", data);
            return BackendServer.Reply.ok(reply);
        });

        server.api("POST", "/manage-workflow", call -> {
            JsonObject body = call.json();
            body.remove("API_URL");
            if (store.find("workflowLayouts", "workflowId", text(body, "workflowId")) == null) {
                JsonObject result = new JsonObject();
                result.addProperty("message", "Workflow not found");
                return BackendServer.Reply.success(result);
            }
            store.add("workflowSubmissions", body);
            JsonObject result = new JsonObject();
            result.addProperty("message", "success");
            return BackendServer.Reply.success(result);
        });
    }

    /** The field of the row whose idField is the id, or "" when there is none. */
    private static String name(BackendServer.Store store, String collection, String idField, String id, String field) {
        JsonObject row = store.find(collection, idField, id);
        return row == null ? "" : text(row, field);
    }

    /**
     * A complaint (ComplaintHelper: its metaData names longForm) keeps its form's fields where one
     * request's details (RequestDataItem) read them: isCmp, the metaData's feeling, dateOfIssue,
     * guestType, ..., the guest (guestId), resolution details and recovery (a list of several
     * recoveries as serviceRecoveryMultiple). Its update (PUT /service-requests/{id}) keeps them so.
     */
    static void keepComplaint(JsonObject request, JsonObject body) {
        if (!body.has("metaData") || !body.get("metaData").isJsonObject() || !body.getAsJsonObject("metaData").has("longForm")) {
            return;
        }
        request.addProperty("isCmp", true);
        for (Map.Entry<String, JsonElement> e : body.getAsJsonObject("metaData").entrySet()) {
            if (e.getValue().isJsonPrimitive()) {
                request.add(e.getKey(), e.getValue());
            }
        }
        request.addProperty("guestId", text(body, "guestProfileId"));
        request.addProperty("resolutionDetails", text(body, "resolutionDetails"));
        request.addProperty("costRecovery", text(body, "costRecovery"));
        request.remove("serviceRecovery");
        request.add(kept("serviceRecovery", body.get("serviceRecovery")), body.get("serviceRecovery"));
    }

    /**
     * The key an update's field is kept under: several recoveries (a list sent as serviceRecovery)
     * are kept as serviceRecoveryMultiple, where a request's details read them.
     */
    static String kept(String key, JsonElement value) {
        return "serviceRecovery".equals(key) && value != null && value.isJsonArray() ? "serviceRecoveryMultiple" : key;
    }

    private static boolean has(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() && !o.get(key).getAsString().isEmpty();
    }

    private static String text(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() && o.get(key).isJsonPrimitive() ? o.get(key).getAsString() : "";
    }
}

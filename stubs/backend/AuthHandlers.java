package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * Backend stand-in, endpoints of part auth (authentication, domain set-up, settings, user management).
 * Register each endpoint the part's jobs call in {@link #register(BackendServer)}, e.g.
 * <pre>
 * server.api("GET", "/users/{id}", call -&gt; BackendServer.Reply.success(
 *         server.store().find("users", "id", call.param("id"))));
 * </pre>
 * keeping what the app sends in {@code server.store()} and answering from it, in the JSON shape
 * the app's response models read.
 * <p>
 * Accounts live in the store's "users" collection (seeded at the start with {@link #DEMO_USER}
 * and {@link #DEMO_SUPERVISOR}, password {@link #DEMO_PASSWORD}); a test may add its own with
 * {@link #addUser}. Login hands out an access token that the calls behind it must carry.
 * <p>
 * The demo accounts' company is seeded with them: its settings in "companies" (companyId,
 * companyName, androidGoogleKey, locationStatus, locationInterval, deferredRequestStatus) and its
 * hotels in "locations" (companyId and the fields of me.Location: operaStatus, checkIn, complaints,
 * preConfigureRecoveryCost, workflow, discrepancyForm, categoryLabel, ...; guestChat "1" puts a
 * hotel in guestChatLocationIds, enableTransferBot in botSettings). A user's "locationIds", when
 * set, narrows the hotels to those; "shiftStatus" is the user's shift until the housekeeping
 * shift calls ("hkShifts") say otherwise; "checkedInStatus" ("1" checked in) is as POST /checkin
 * left it; "categories" are the user's mapped categories, each one of the company's
 * "serviceCategories" rows. Login and /users/me answer from these rows.
 */
final class AuthHandlers {

    static final String DEMO_USER = "alice";
    static final String DEMO_SUPERVISOR = "bob";
    static final String DEMO_PASSWORD = "Welcome@123";

    private AuthHandlers() {
    }

    static void register(BackendServer server) {
        // the demo accounts and their company are there from the start, for a test to change
        users(server);

        // AuthApiClient.login: LoginRequest {clientId, clientSecret, scope, username, password,
        // uniqueId, deviceToken, platform}. A wrong pair answers 401 with the message the login
        // screen maps to its text ("INCORRECT PASSWORD", "USER NOT FOUND").
        server.api("POST", "/auth/login", call -> login(server, call));

        // AuthApiClient.getCurrentUser: GET /users/me?userid=<id>. Login reads the user's own
        // record as MeResponse (result.data); the user profile screen asks for another user and
        // reads userprofile.UserProfileResponse (data.profile), so both are in the answer.
        server.api("GET", "/users/me", call -> {
            JsonObject caller = sessionUser(server, call);
            if (caller == null) {
                return BackendServer.Reply.error(401, "Unauthorized");
            }
            JsonObject user = findUserById(server, call.query("userid"));
            if (user == null) {
                return BackendServer.Reply.error(404, "USER_NOT_FOUND");
            }
            JsonObject me = meData(server, user);
            companyData(server, user, me);
            JsonObject result = new JsonObject();
            result.add("data", me);
            JsonObject data = new JsonObject();
            data.add("profile", profile(server, user));
            JsonObject reply = new JsonObject();
            reply.addProperty("status", "success");
            reply.addProperty("statusCode", 200);
            reply.add("result", result);
            reply.add("data", data);
            return BackendServer.Reply.ok(reply);
        });

        // AuthApiClient.forgotPassword: {username}. Unknown names answer 500 with
        // result.message INVALID_EMAIL, as the forgot-password screen reads it.
        server.api("POST", "/auth/forgot-password", call -> {
            JsonObject body = call.json();
            String name = body.has("username") ? body.get("username").getAsString() : "";
            JsonObject user = findUser(server, name);
            JsonObject result = new JsonObject();
            if (user == null) {
                result.addProperty("message", "INVALID_EMAIL");
                JsonObject reply = new JsonObject();
                reply.addProperty("status", "error");
                reply.add("result", result);
                return BackendServer.Reply.json(500, reply);
            }
            server.store().add("password_resets", body.deepCopy());
            result.addProperty("message", "RESET_LINK_SENT");
            result.addProperty("statusCode", 200);
            return BackendServer.Reply.success(result);
        });

        // AuthApiClient.changePassword: {token, oldPassword, newPassword, confirmPassword}. A
        // wrong current password answers status "failed" with result as a JSON string, the way
        // the reset screen parses it.
        server.api("POST", "/users/change-password", call -> {
            JsonObject user = sessionUser(server, call);
            if (user == null) {
                return BackendServer.Reply.error(401, "Unauthorized");
            }
            JsonObject body = call.json();
            String oldPassword = body.has("oldPassword") ? body.get("oldPassword").getAsString() : "";
            if (!oldPassword.equals(user.get("password").getAsString())) {
                JsonObject reply = new JsonObject();
                reply.addProperty("status", "failed");
                reply.addProperty("result", "{\"message\":\"INVALID_OLD_PASSWORD\"}");
                return BackendServer.Reply.ok(reply);
            }
            user.addProperty("password", body.get("newPassword").getAsString());
            user.addProperty("isForcedPasswordUpdate", false);
            JsonObject result = new JsonObject();
            result.addProperty("message", "PASSWORD_CHANGED");
            return BackendServer.Reply.success(result);
        });

        // WorkflowApiClient.logout (PUT): ends the session; the token stops working.
        server.api("PUT", "/auth/logout", call -> {
            JsonObject user = sessionUser(server, call);
            if (user == null) {
                return BackendServer.Reply.error(401, "Unauthorized");
            }
            server.store().remove("sessions", "accessToken", call.bearer());
            JsonObject result = new JsonObject();
            result.addProperty("message", "LOGGED_OUT");
            return BackendServer.Reply.success(result);
        });

        // Profile picture: upload (multipart, ApiClient.uploadProfileImage) and remove
        // (WorkflowApiClient.uploadProfileImage, DELETE), both on /users/profile/image.
        server.api("POST", "/users/profile/image", call -> {
            JsonObject user = sessionUser(server, call);
            if (user == null) {
                return BackendServer.Reply.error(401, "Unauthorized");
            }
            // the multipart text carries the app's "fileName" field next to the image
            java.util.regex.Matcher m = java.util.regex.Pattern
                    .compile("name=\"fileName\"[^\\n]*\\n(?:[^\\r\\n]+\\r?\\n)*\\r?\\n([^\\r\\n]*)").matcher(call.rawBody);
            String fileName = m.find() ? m.group(1) : "profile";
            JsonObject upload = new JsonObject();
            upload.addProperty("userId", user.get("userId").getAsString());
            upload.addProperty("fileName", fileName);
            upload.addProperty("content", ChatHandlers.part(call.rawBytes, "file"));
            server.store().add("profile_uploads", upload);
            // the user's profileImage is the name without ".jpg", as the app builds
            // profileImages/userId_{id}/{name}.jpg and {name}_thumb.jpg from it
            user.addProperty("profileImage", fileName.replaceAll("\\.jpg$", ""));
            JsonObject data = new JsonObject();
            data.addProperty("profileImage", fileName);
            data.addProperty("thumbImage", fileName);
            JsonObject result = new JsonObject();
            result.add("data", data);
            return BackendServer.Reply.success(result);
        });
        // a user's uploaded picture where the app looks for it (ChatTextUtils.getServerUrl 3 and 5):
        // profileImages/userId_{id}/{name}.jpg, and the same picture as its {name}_thumb.jpg
        server.route("GET", "/media/profileImages/{user}/{name}", call -> {
            JsonObject latest = null;
            for (JsonObject upload : server.store().list("profile_uploads")) {
                if (call.param("user").equals("userId_" + upload.get("userId").getAsString())
                        && call.param("name").replace("_thumb.jpg", ".jpg").equals(upload.get("fileName").getAsString())) {
                    latest = upload;
                }
            }
            return ChatHandlers.content(latest);
        });
        server.api("DELETE", "/users/profile/image", call -> {
            JsonObject user = sessionUser(server, call);
            if (user == null) {
                return BackendServer.Reply.error(401, "Unauthorized");
            }
            user.add("profileImage", null);
            JsonObject result = new JsonObject();
            result.addProperty("message", "SUCCESSFULLY_REMOVED_PROFILE_IMAGE");
            return BackendServer.Reply.success(result);
        });
    }

    /**
     * Adds an account: userType "Internal" (staff; the login screen takes "Supervisor" too),
     * userGroup as the login screen checks it (0, 1, 2, 5, 13 and 20 are turned away).
     */
    static JsonObject addUser(BackendServer server, String username, String password, String userType,
                              String userGroup) {
        users(server);
        JsonObject user = new JsonObject();
        user.addProperty("userId", String.valueOf(server.store().nextId()));
        user.addProperty("username", username);
        user.addProperty("password", password);
        user.addProperty("firstName", Character.toUpperCase(username.charAt(0)) + username.substring(1));
        user.addProperty("lastName", "Demo");
        user.addProperty("userType", userType);
        user.addProperty("userGroup", userGroup);
        user.addProperty("userGroupName", userType);
        user.addProperty("companyId", "1");
        user.addProperty("isForcedPasswordUpdate", false);
        user.addProperty("status", "ACTIVE");
        user.addProperty("shiftStatus", "notStarted");
        server.store().add("users", user);
        return user;
    }

    private static java.util.List<JsonObject> users(BackendServer server) {
        java.util.List<JsonObject> users = server.store().list("users");
        if (users.isEmpty() && server.store().get("users_seeded") == null) {
            server.store().put("users_seeded", new com.google.gson.JsonPrimitive(true));
            addUser(server, DEMO_USER, DEMO_PASSWORD, "Internal", "3");
            // staff log in as Internal users (the chat service logs only them in to the chat
            // server); the group makes the supervisor
            addUser(server, DEMO_SUPERVISOR, DEMO_PASSWORD, "Internal", "4").addProperty("userGroupName", "Supervisor");
            seedCompany(server);
        }
        return users;
    }

    private static JsonObject findUser(BackendServer server, String username) {
        for (JsonObject u : users(server)) {
            if (u.get("username").getAsString().equalsIgnoreCase(username.trim())) {
                return u;
            }
        }
        return null;
    }

    private static JsonObject findUserById(BackendServer server, String userId) {
        for (JsonObject u : users(server)) {
            if (u.get("userId").getAsString().equals(userId)) {
                return u;
            }
        }
        return null;
    }

    /** A user as the profile screen shows it: name, locations and service categories. */
    private static JsonObject profile(BackendServer server, JsonObject user) {
        JsonObject profile = new JsonObject();
        profile.addProperty("name", user.get("firstName").getAsString() + " " + user.get("lastName").getAsString());
        JsonArray locations = new JsonArray();
        for (JsonElement l : locations(server, user)) {
            JsonObject named = new JsonObject();
            named.add("name", l.getAsJsonObject().get("locationName"));
            locations.add(named);
        }
        profile.add("locations", locations);
        JsonArray categories = new JsonArray();
        for (JsonElement category : categories(user)) {
            JsonObject c = new JsonObject();
            c.add("name", category.getAsJsonObject().get("categoryName"));
            categories.add(c);
        }
        profile.add("categories", categories);
        return profile;
    }

    /**
     * The user's mapped service categories: the "categories" array of the user's record (none when
     * absent), each shaped as get_categories.Category reads it (categoryId, categoryName,
     * categoryDescription, locationId, type such as "HK" for housekeeping or "LOS" for lost and
     * found, categoryLabelId, tagFlag, enableQuotation, scanCode).
     */
    private static JsonArray categories(JsonObject user) {
        return user.has("categories") ? user.getAsJsonArray("categories").deepCopy() : new JsonArray();
    }

    /** The user whose access token the call carries, or null. */
    private static JsonObject sessionUser(BackendServer server, BackendServer.Call call) {
        String token = call.bearer();
        if (token == null || token.isEmpty()) {
            return null;
        }
        JsonObject session = server.store().find("sessions", "accessToken", token);
        if (session == null) {
            return null;
        }
        for (JsonObject u : users(server)) {
            if (u.get("userId").getAsString().equals(session.get("userId").getAsString())) {
                return u;
            }
        }
        return null;
    }

    private static BackendServer.Reply login(BackendServer server, BackendServer.Call call) {
        JsonObject body = call.json();
        String username = body.has("username") ? body.get("username").getAsString() : "";
        String password = body.has("password") ? body.get("password").getAsString() : "";
        JsonObject user = findUser(server, username);
        if (user == null) {
            return loginRefused("USER NOT FOUND", "IN_ACTIVE");
        }
        if (!user.get("password").getAsString().equals(password)) {
            return loginRefused("INCORRECT PASSWORD", "ACTIVE");
        }
        server.store().add("logins", body.deepCopy());

        int n = server.store().nextId();
        JsonObject token = new JsonObject();
        token.addProperty("accessToken", "access-" + n);
        token.addProperty("refreshToken", "refresh-" + n);
        JsonObject session = new JsonObject();
        session.addProperty("accessToken", token.get("accessToken").getAsString());
        session.addProperty("userId", user.get("userId").getAsString());
        server.store().add("sessions", session);
        // the token refresh of CoreHandlers accepts this refresh token
        server.store().put("refresh_token", token.get("refreshToken"));

        JsonObject loginUser = user.deepCopy();
        loginUser.remove("password");
        JsonObject data = new JsonObject();
        data.add("user", loginUser);
        data.add("token", token);
        data.add("locations", locations(server, user));
        data.addProperty("status", "ACTIVE");
        JsonObject result = new JsonObject();
        result.add("data", data);
        return BackendServer.Reply.success(result);
    }

    private static BackendServer.Reply loginRefused(String message, String status) {
        JsonObject data = new JsonObject();
        data.addProperty("status", status);
        JsonObject result = new JsonObject();
        result.addProperty("message", message);
        result.add("data", data);
        JsonObject reply = new JsonObject();
        reply.addProperty("status", "error");
        reply.add("result", result);
        return BackendServer.Reply.json(401, reply);
    }

    /** The demo company and its two hotels; the first keeps a log book and runs the guest PMS. */
    private static void seedCompany(BackendServer server) {
        JsonObject company = new JsonObject();
        company.addProperty("companyId", "1");
        company.addProperty("companyName", "Demo Hotels");
        company.addProperty("androidGoogleKey", "demo-maps-key");
        company.addProperty("locationStatus", false);
        company.addProperty("locationInterval", "15");
        company.addProperty("deferredRequestStatus", false);
        server.store().add("companies", company);
        String[][] rows = {{"1", "Grand Hotel", "GH", "1"}, {"2", "Harbour Inn", "HI", "0"}};
        for (String[] row : rows) {
            JsonObject l = new JsonObject();
            l.addProperty("companyId", "1");
            l.addProperty("companyLocationId", row[0]);
            l.addProperty("locationName", row[1]);
            l.addProperty("locationCode", row[2]);
            l.addProperty("operaStatus", row[3]);
            for (String flag : new String[]{"checkIn", "locationPackage", "complaints", "preConfigureRecoveryCost",
                    "workflow", "discrepancyForm", "guestChat"}) {
                l.addProperty(flag, "0");
            }
            l.addProperty("enableNegativeMBPosting", 1);
            l.add("categoryLabel", new JsonArray());
            l.add("configurations", new JsonArray());
            server.store().add("locations", l);
        }
        JsonObject grandHotel = server.store().find("locations", "companyLocationId", "1");
        // each hotel's request types (Grand Hotel's L1-L3, Harbour Inn's L4-L6), and lost-and-found
        // on at Grand Hotel with its two workflows
        int labelId = 1;
        for (String hotel : new String[]{"1", "2"}) {
            for (String[] type : new String[][]{{"guest", "Guest"}, {"internal", "Internal"}, {"hr", "HR"}}) {
                JsonObject t = new JsonObject();
                t.addProperty("id", "L" + labelId++);
                t.addProperty("code", type[0]);
                t.addProperty("label", type[1]);
                server.store().find("locations", "companyLocationId", hotel).getAsJsonArray("categoryLabel").add(t);
            }
        }
        grandHotel.addProperty("lostAndFound", "1");
        JsonArray workflows = new JsonArray();
        for (String[] wf : new String[][]{{"wf-lost", "Lost"}, {"wf-found", "Found"}}) {
            JsonObject w = new JsonObject();
            w.addProperty("id", wf[0]);
            w.addProperty("description", wf[1]);
            workflows.add(w);
        }
        grandHotel.add("lostAndFoundData", workflows);
    }

    /** The hotels of the user's company, narrowed to the user's "locationIds" when set. */
    private static JsonArray locations(BackendServer server, JsonObject user) {
        JsonArray locations = new JsonArray();
        JsonArray mapped = user.has("locationIds") ? user.getAsJsonArray("locationIds") : null;
        for (JsonObject l : server.store().list("locations")) {
            if (l.get("companyId").getAsString().equals(user.get("companyId").getAsString())
                    && (mapped == null || mapped.contains(l.get("companyLocationId")))) {
                locations.add(l.deepCopy());
            }
        }
        return locations;
    }

    /**
     * What "me" (me.Data) tells of the user's company: its settings, the user's hotels with the
     * guest-chat and bot lists they make, and the user's shift.
     */
    private static void companyData(BackendServer server, JsonObject user, JsonObject data) {
        JsonObject company = server.store().find("companies", "companyId", user.get("companyId").getAsString());
        for (String key : new String[]{"companyName", "androidGoogleKey", "locationStatus", "locationInterval",
                "deferredRequestStatus"}) {
            data.add(key, company == null ? null : company.get(key));
        }
        JsonArray locations = locations(server, user);
        JsonArray guestChat = new JsonArray();
        JsonArray bots = new JsonArray();
        for (JsonElement e : locations) {
            JsonObject l = e.getAsJsonObject();
            if (l.has("guestChat") && "1".equals(l.get("guestChat").getAsString())) {
                guestChat.add(l.get("companyLocationId"));
            }
            if (l.has("enableTransferBot")) {
                JsonObject bot = new JsonObject();
                bot.add("companyLocationId", l.get("companyLocationId"));
                bot.add("enableTransferBot", l.get("enableTransferBot"));
                bots.add(bot);
            }
        }
        data.add("locations", locations);
        data.add("guestChatLocationIds", guestChat);
        data.add("botSettings", bots);
        data.addProperty("shiftStatus", shiftStatus(server, user, data.get("employeeId").getAsString()));
    }

    /**
     * The user's shift: as the last housekeeping shift call of the user's employee id left it
     * (starting and ending a break leave the shift in progress), else as stored with the user.
     */
    private static String shiftStatus(BackendServer server, JsonObject user, String employeeId) {
        JsonObject shift = server.store().find("hkShifts", "staffId", employeeId);
        if (shift == null) {
            return user.has("shiftStatus") ? user.get("shiftStatus").getAsString() : "notStarted";
        }
        String status = shift.get("status").getAsString();
        return "start".equals(status) || "endBreak".equals(status) ? "inProgress" : status;
    }

    /** The "me" payload (me.Data) for a user. */
    private static JsonObject meData(BackendServer server, JsonObject user) {
        JsonObject data = new JsonObject();
        for (String key : new String[]{"userId", "firstName", "lastName", "userType", "userGroup", "companyId"}) {
            data.add(key, user.get(key));
        }
        data.add("userName", user.get("username"));
        data.add("isForcedPasswordUpdate", user.get("isForcedPasswordUpdate"));
        data.addProperty("autoAssign", false);
        data.addProperty("isProxyPass", false);
        JsonObject losStatus = new JsonObject();
        losStatus.addProperty("permission", true);
        JsonObject permissions = new JsonObject();
        permissions.add("losStatus", losStatus);
        data.add("permissions", permissions);
        data.addProperty("employeeId", "E-" + user.get("userId").getAsString());
        // the file storage is this server: s3Url/s3BucketName/chatImages/... (ChatHandlers' /media routes)
        data.addProperty("s3BucketName", "media");
        data.addProperty("s3Url", server.origin());
        data.addProperty("primaryEmail", user.get("username").getAsString() + "@demo.example");
        data.addProperty("resetEnabled", true);
        // as POST /checkin left it on the user's row ("1" checked in)
        data.addProperty("userCheckedInStatus", String.valueOf(user.has("checkedInStatus")
                && "1".equals(user.get("checkedInStatus").getAsString())));
        data.addProperty("departmentName", "Front Office");
        // the company's password rule, as the user's row gives it (a plain rule by default)
        data.addProperty("passwordComplexity", user.has("passwordComplexity") && user.get("passwordComplexity").getAsBoolean());
        JsonArray languages = new JsonArray();
        languages.add("en");
        data.add("languages", languages);
        JsonElement image = user.get("profileImage");
        if (image != null) {
            data.add("profileImage", image);
        }
        data.add("categories", categories(user));
        return data;
    }
}

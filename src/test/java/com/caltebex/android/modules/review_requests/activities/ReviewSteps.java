package com.caltebex.android.modules.review_requests.activities;

import android.content.Context;

import com.caltebex.android.modules.request_creation.activities.RequestCreationSteps;
import com.google.gson.JsonObject;

import app.provider.DbUris;
import backend.BackendServer;

/**
 * Shared steps of the review tests: the supervisor's store after the first download (two
 * categories mapped to the user) and open requests on the backend stand-in.
 */
public final class ReviewSteps {

    private ReviewSteps() {
    }

    /** Categories 11 (Maintenance) and 12 (Housekeeping) of location 1, both mapped to the user. */
    public static void seedCategories(Context context) {
        RequestCreationSteps.insert(context, DbUris.CATEGORY_URI, "location_id", "1", "categoryid", "11",
                "categoryname", "Maintenance", "categorycode", "MNT", "dummy_three", "1");
        RequestCreationSteps.insert(context, DbUris.CATEGORY_URI, "location_id", "1", "categoryid", "12",
                "categoryname", "Housekeeping", "categorycode", "HSK", "dummy_three", "1");
    }

    /** An open request of category 11 at location 1, as the stand-in lists it. */
    public static JsonObject request(BackendServer server, String id, String subject) {
        JsonObject request = new JsonObject();
        request.addProperty("requestId", id);
        request.addProperty("chatId", "chat-" + id);
        request.addProperty("internalChatId", "chat-" + id);
        request.addProperty("subject", subject);
        request.addProperty("status", "Open");
        request.addProperty("requestType", "REQ");
        request.addProperty("priorityId", "11");
        request.addProperty("categoryId", "11");
        request.addProperty("category", "Maintenance");
        request.addProperty("locationId", "1");
        request.addProperty("serviceAreaId", "32");
        request.addProperty("serviceArea", "Room 101");
        request.addProperty("createdDate", "2026-12-14 08:00:00");
        request.addProperty("createdDateUtc", "2026-12-14 08:00:00");
        return server.store().add("serviceRequests", request);
    }
}

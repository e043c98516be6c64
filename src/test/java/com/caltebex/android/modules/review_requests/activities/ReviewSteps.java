package com.caltebex.android.modules.review_requests.activities;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.caltebex.android.modules.authentication.AuthSteps;
import com.caltebex.android.modules.request_creation.activities.RequestCreationSteps;
import com.google.gson.JsonObject;

import app.menu.MenuBottomSheetFragment;
import backend.BackendServer;

/**
 * Shared steps of the review tests: two categories mapped to the user and open requests on the
 * backend stand-in.
 */
public final class ReviewSteps {

    private ReviewSteps() {
    }

    /** Categories 11 (Maintenance) and 12 (Housekeeping) of location 1, both mapped to the demo user (before login). */
    public static void seedCategories(BackendServer server) {
        AuthSteps.mapCategories(server, AuthSteps.USER,
                AuthSteps.category("11", "Maintenance", "MNT", "1", "normal"),
                AuthSteps.category("12", "Housekeeping", "HSK", "1", "normal"));
    }

    /** An open request of category 11 at location 1, as the stand-in lists it. */
    public static JsonObject request(BackendServer server, String id, String subject) {
        JsonObject request = new JsonObject();
        request.addProperty("requestId", id);
        request.addProperty("chatId", "chat-" + id);
        request.addProperty("internalChatId", "chat-" + id);
        request.addProperty("subject", subject);
        request.addProperty("chat", "");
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

    /** A closed request of category 11 at location 1 (not assigned to the user), as the stand-in lists it. */
    public static JsonObject closedRequest(BackendServer server, String id, String subject, String area) {
        JsonObject request = new JsonObject();
        request.addProperty("requestId", "c" + id);
        request.addProperty("oldRequestId", id);
        request.addProperty("chatId", "chat-" + id);
        request.addProperty("internalChatId", "chat-" + id);
        request.addProperty("subject", subject);
        request.addProperty("type", "REQ");
        request.addProperty("categoryId", "11");
        request.addProperty("categoryName", "Maintenance");
        request.addProperty("companyLocationId", "1");
        request.addProperty("serviceArea", area);
        request.addProperty("priorityId", "11");
        request.addProperty("closeTime", "2026-12-14 09:00:00");
        request.addProperty("isAssigned", "0");
        return server.store().add("closedRequests", request);
    }

    /** The texts the list's rows show, one line per row (each row bound as the list binds it). */
    public static String rows(RecyclerView list) {
        StringBuilder shown = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            View row = bind(list, i);
            shown.append(texts(row)).append('\n');
        }
        return shown.toString();
    }

    /** Taps the row of the list that shows the text (its main area, as a user would). */
    public static void tapRow(RecyclerView list, String text) {
        View row = row(list, text);
        View main = row.findViewById(com.caltebex.android.R.id.rl_main);
        (main != null ? main : row).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The row of the list that shows the text, bound as the list binds it. */
    public static View row(RecyclerView list, String text) {
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            View row = bind(list, i);
            if (RequestCreationSteps.findText(row, text) != null) {
                return row;
            }
        }
        fail("no row shows " + text + ", the rows show:\n" + rows(list));
        return null;
    }

    @SuppressWarnings("unchecked")
    private static View bind(RecyclerView list, int position) {
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = list.getAdapter();
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return holder.itemView;
    }

    public static String texts(View view) {
        if (view instanceof android.widget.TextView) {
            return ((android.widget.TextView) view).getText() + " ";
        }
        StringBuilder b = new StringBuilder();
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                b.append(texts(group.getChildAt(i)));
            }
        }
        return b.toString();
    }

    /** Opens the request window's edit menu and taps its row. */
    public static void editMenu(ChatMainWindowForSupervisors window, int row) {
        AuthSteps.click(window, com.caltebex.android.R.id.btn_chat);
        MenuBottomSheetFragment menu = (MenuBottomSheetFragment) window.getSupportFragmentManager().findFragmentByTag("REQUEST_EDIT");
        menu.getView().findViewById(row).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}

/*
 * Builds the relative path and HTTP method for each quotation-related call and hands both to the
 * inherited sendRequest, along with the caller's request code, headers and listener. Read calls
 * cover request items, item counts and the location item catalogue, while write calls create and
 * update quotations and update or delete single items. Every call passes true as the third
 * sendRequest argument. Besides the context, an instance holds no per-call state.
 */
package app.quotation.api;

import android.content.Context;
import android.net.Uri;

import app.api.ApiListener;
import app.api.ApiProvider;

import com.android.volley.Request;

import org.json.JSONObject;

/**
 * Quotation API client for all /quotation, /quotation-items, /quotation-request-items endpoints.
 */
public class QuotationApi extends ApiProvider {

    Context context;

    public QuotationApi(Context context) {
        super(context);
        this.context = context;
    }

    /**
     * Returns a new instance on every call instead of a shared one, so the synchronized modifier
     * guards no shared state.
     */
    public static synchronized QuotationApi getInstance(Context context) {
        return new QuotationApi(context);
    }

    // ── Quotation Request Items ──────────────────────────────────────────────

    /** /quotation-request-items?checklistId={checklistId}&requestId={requestId}&limit=1000 */
    public void getRequestItems(int requestCode, JSONObject headers,
                                String requestId, String checklistId,
                                ApiListener listener) {
        // checklistId and requestId are concatenated without encoding, so they must already be
        // URL-safe; limit=1000 asks for up to 1000 items.
        String path = "/quotation-request-items?checklistId=" + checklistId
                + "&requestId=" + requestId + "&limit=1000";
        sendRequest(requestCode, Request.Method.GET, true, headers, path, listener);
    }

    /** /quotation-request-items?checklistId={checklistId}&requestId={requestId}&getCount=1 */
    public void getRequestItemCount(int requestCode, JSONObject headers,
                                    String requestId, String checklistId,
                                    ApiListener listener) {
        // Same query as getRequestItems, but with getCount=1 in place of the limit parameter.
        String path = "/quotation-request-items?checklistId=" + checklistId
                + "&requestId=" + requestId + "&getCount=1";
        sendRequest(requestCode, Request.Method.GET, true, headers, path, listener);
    }

    // ── Quotation Items catalogue ─────────────────────────────────────────────

    /** /quotation-items?locationId={locationId}&limit=1000 */
    public void getQuotationItemsByLocation(int requestCode, String locationId,
                                            JSONObject headers, ApiListener listener) {
        // locationId goes in unencoded, unlike the search phrase in searchQuotationItems.
        String path = "/quotation-items?locationId=" + locationId + "&limit=1000";
        sendRequest(requestCode, Request.Method.GET, true, headers, path, listener);
    }

    /** /quotation-items?locationId={locationId}&search={searchPhrase}&limit=1000 */
    public void searchQuotationItems(int requestCode, String locationId,
                                     JSONObject headers, String searchPhrase,
                                     ApiListener listener) {
        // The search phrase is URL-encoded so '&', '#' or spaces stay inside the search value.
        String path = "/quotation-items?locationId=" + locationId
                + "&search=" + Uri.encode(searchPhrase) + "&limit=1000";
        sendRequest(requestCode, Request.Method.GET, true, headers, path, listener);
    }

    // ── Quotation CRUD ────────────────────────────────────────────────────────

    /** /quotation */
    public void createQuotation(int requestCode, JSONObject headers,
                                ApiListener listener) {
        // Creation uses POST on the collection path, while the updates and the delete below put
        // the record id in the path.
        sendRequest(requestCode, Request.Method.POST, true, headers, "/quotation", listener);
    }

    /** /quotation/{quotationId} */
    public void updateQuotation(int requestCode, String quotationId,
                                JSONObject headers, ApiListener listener) {
        // quotationId is appended as a path segment without encoding, so id 17 gives
        // /quotation/17.
        sendRequest(requestCode, Request.Method.PUT, true, headers, "/quotation/" + quotationId, listener);
    }

    // ── Quotation Items (line items on a quotation) ───────────────────────────

    /** /quotation-items/{itemId} */
    public void updateQuotationItem(int requestCode, String itemId,
                                    JSONObject headers, ApiListener listener) {
        sendRequest(requestCode, Request.Method.PUT, true, headers, "/quotation-items/" + itemId, listener);
    }

    /** /quotation-items/{itemId} */
    public void deleteQuotationItem(int requestCode, String itemId,
                                    JSONObject headers, ApiListener listener) {
        // Uses the same per-item path as updateQuotationItem, with DELETE instead of PUT.
        sendRequest(requestCode, Request.Method.DELETE, true, headers, "/quotation-items/" + itemId, listener);
    }
}

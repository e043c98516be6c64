/*
 * Turns each service-request, log-book, closed-request, asset, area and workflow operation into an
 * HTTP method, a path and a query string. It hands these, with the caller's request code, body and
 * listener, to the inherited sendRequest. The only state kept is the Context: location ids come
 * from LocationDbWriter and the saved filter from AppPreferences2, both read at each call. Several
 * GET calls write the body's JSON text into a columnFilter parameter, and some of those send a
 * null body instead of the object.
 */
package requests;

import android.content.Context;
import android.net.Uri;

import app.api.ApiListener;
import app.api.ApiProvider;
import app.util.AppLog;
import app.util.StringUtils;

import com.android.volley.Request;
import com.elrevio.messageboxcore.db.db_methods.LocationDbWriter;
import com.elrevio.messageboxcore.models.RequestFilter;
import com.elrevio.messageboxcore.preferences.AppPreferences2;
import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Service request endpoints. A searchQuery is URL-encoded, so & or spaces stay inside its value;
 * the other query values are concatenated without encoding.
 */
public class ServiceRequestApi extends ApiProvider {
    Context context;

    public ServiceRequestApi(Context context) {
        super(context);
        this.context = context;
    }

    /**
     * Each call builds a new instance, so unlike ChatApiClient.getInstance nothing is shared
     * between callers.
     */
    public static synchronized ServiceRequestApi create(Context context) {
        return new ServiceRequestApi(context);
    }

    /**
     * Both ids go into the URL raw, with assetId sent as autoCompleteKey. For example "7" and "A1"
     * give /fault-codes?locations=7&autoCompleteKey=A1, and a null id appears as the text null.
     */
    public void getFaultCodes(int requestCode, String locationId, String assetId, JSONObject body, ApiListener listener) {
        sendRequest(requestCode, Request.Method.GET, true, body, "/fault-codes?locations=" + locationId + "&autoCompleteKey=" + assetId, listener);
    }

    public void getLogBook(int requestCode, JSONObject body, String searchQuery, ApiListener listener) {
        // Asks for up to 2000 entries on page 1, newest first, for the stored company locations. A
        // search of "pump 2" is sent as searchText=pump%202.
        sendRequest(requestCode, Request.Method.GET, true, body, "/log-book?companyLocation=" + LocationDbWriter.getInstance().getCompanyLocationIds(context) + "&sortType=DESC&page=1&limit=2000&searchText=" + Uri.encode(searchQuery), listener);
    }

    /**
     * Same log-book query as getLogBook, but capped at 100 entries and narrowed by type, losType
     * and an optional status.
     */
    public void getLogBookFiltered(int requestCode, JSONObject body, String searchQuery, String typeFilter, String losTypeFilter, String locationId, String statusFilter, ApiListener listener) {
        String companyLocationId = LocationDbWriter.getInstance().getCompanyLocationIds(context);
        StringBuilder endpoint = new StringBuilder();
        endpoint.append("/log-book?companyLocation=");
        // A non-null locationId replaces the stored company location ids; null falls back to them.
        endpoint.append(locationId != null ? locationId : companyLocationId);
        endpoint.append("&type=");
        // typeFilter and losTypeFilter are appended whatever their value, so null is sent as the
        // text null and an empty string as an empty parameter.
        endpoint.append(typeFilter);
        endpoint.append("&losType=");
        endpoint.append(losTypeFilter);
        // status is left out entirely when statusFilter is null or empty; "Open" adds
        // &status=Open.
        endpoint.append((statusFilter != null) && !statusFilter.isEmpty() ? "&status=" + statusFilter : "");
        endpoint.append("&sortType=DESC&page=1&limit=100&searchText=");
        endpoint.append(Uri.encode(searchQuery));
        sendRequest(requestCode, Request.Method.GET, true, body, endpoint.toString(), listener);
    }

    /**
     * A POST that carries the body despite the get prefix, with no query string added.
     */
    public void getLogBookEmbeddings(int requestCode, JSONObject body, ApiListener listener) {
        sendRequest(requestCode, Request.Method.POST, true, body, "/log-book/embeddings", listener);
    }

    public void getSpecialCategories(int requestCode, String locationId, JSONObject body, ApiListener listener) {
        sendRequest(requestCode, Request.Method.GET, true, body, "/special-categories?companyLocation=" + locationId, listener);
    }

    public void getServiceRequestsFiltered(int requestCode, JSONObject body, int page, String searchQuery, boolean ppmFilter, ApiListener listener) {
        RequestFilter requestFilter = null;
        // The filter is stored as JSON text. When it is null or empty, requestFilter stays null
        // and the watcher flag below falls back to 1.
        if (!StringUtils.isEmptyOrNull(AppPreferences2.getInstance(context).getFilterObject())) {
            requestFilter = new Gson().fromJson(AppPreferences2.getInstance(context).getFilterObject(), RequestFilter.class);
        }
        String locationId = LocationDbWriter.getInstance().getCompanyLocationIds(context);
        // The body is not sent as a body; its JSON text goes unencoded into columnFilter.
        // isWatched=2 is chosen only when a saved filter exists and has the watcher selected, and
        // ppmFilter true adds &ppmOnly=1.
        sendRequest(requestCode, Request.Method.GET, true, null, "/service-requests?companyLocationId=" + locationId + "&los=0&page=" + page + "&searchText=" + Uri.encode(searchQuery) + (ppmFilter ? "&ppmOnly=1" : "") + (requestFilter != null && requestFilter.isWatcherSelected() ? "&isWatched=2" : "&isWatched=1") + "&limit=100&filter=allAssigned&columnFilter=" + body, listener);
    }

    public void getLogBookMatches(int requestCode, String locationId, JSONObject body, ApiListener listener) {
        // A null locationId falls back to the stored company location ids, as in
        // getLogBookFiltered.
        sendRequest(requestCode, Request.Method.GET, true, body, "/log-book/matches?companyLocation=" + (locationId == null ? LocationDbWriter.getInstance().getCompanyLocationIds(context) : locationId), listener);
    }

    public void getParkJustifications(int requestCode, JSONObject body, ApiListener listener) {
        sendRequest(requestCode, Request.Method.GET, true, body, "/park-justifications", listener);
    }

    public void getServiceRequest(int requestCode, String o_id, JSONObject body, ApiListener listener) {
        sendRequest(requestCode, Request.Method.GET, true, body, "/service-requests/" + o_id, listener);
    }

    public void getServiceRequestsByPage(int requestCode, JSONObject body, int page, ApiListener listener) {
        String locationId = LocationDbWriter.getInstance().getCompanyLocationIds(context);
        // body is sent twice: as the request body and as its JSON text in columnFilter. This call
        // uses filter=dual rather than allAssigned.
        sendRequest(requestCode, Request.Method.GET, true, body, "/service-requests?companyLocationId=" + locationId + "&page=" + page + "&limit=100&filter=dual&columnFilter=" + body, listener);
    }

    public void getServiceRequestsWithFilter(boolean forceQr, int requestCode, JSONObject body, int page, String searchQuery, boolean ppmFilter, RequestFilter requestFilter, ApiListener listener) {
        String locationId = LocationDbWriter.getInstance().getCompanyLocationIds(context);
        // With forceQr the query uses filter=allAssigned and never reads requestFilter, so null is
        // accepted there. Otherwise it uses filter=dual and calls isWatcherSelected on
        // requestFilter, so requestFilter must be non-null. Both branches add ppmOnly=1 when
        // ppmFilter is true.
        if (forceQr) {
            sendRequest(requestCode, Request.Method.GET, true, null, "/service-requests?companyLocationId=" + locationId + "&page=" + page + "&searchText=" + Uri.encode(searchQuery) + "&limit=100&filter=allAssigned&columnFilter=" + body + (!ppmFilter ? "" : "&ppmOnly=1"), listener);
        } else {
            sendRequest(requestCode, Request.Method.GET, true, null, "/service-requests?companyLocationId=" + locationId + "&page=" + page + "&searchText=" + Uri.encode(searchQuery) + "&limit=100&filter=dual&columnFilter=" + body + (!ppmFilter ? "" : "&ppmOnly=1") + (requestFilter.isWatcherSelected() ? "&isWatched=2" : "&isWatched=1"), listener);
        }
    }

    public void getRecoveries(int requestCode, String locationId, JSONObject body, ApiListener listener) {
        sendRequest(requestCode, Request.Method.GET, true, body, "/recoveries?locationId=" + locationId, listener);
    }

    public void getServiceRequestsByArea(int requestCode, JSONObject body, String areaId, ApiListener listener) {
        String locationId = LocationDbWriter.getInstance().getCompanyLocationIds(context);
        // Builds {"serviceAreaId": areaId} as the columnFilter. The query asks for up to 1000
        // Open, Assigned or Accepted requests of all types on page 1.
        JSONObject filterObj = new JSONObject();
        try {
            filterObj.put("serviceAreaId", areaId);
        } catch (JSONException e) {
            // A failed put is only logged. The request still goes out, with columnFilter={} if the
            // key was not added.
            AppLog.logException(e);
        }
        sendRequest(requestCode, Request.Method.GET, true, body, "/service-requests?companyLocationId=" + locationId + "&type=ALL&status=Open,Assigned,Accepted&page=1&limit=1000&columnFilter=" + filterObj, listener);
    }

    public void getServiceAreasByLocation(int requestCode, String locationId, JSONObject body, ApiListener listener) {
        sendRequest(requestCode, Request.Method.GET, true, body, "/service-areas?isRoom=7&companyLocation=" + locationId, listener);
    }

    public void getWorkflowLayout(int requestCode, String layoutId, JSONObject body, ApiListener listener) {
        sendRequest(requestCode, Request.Method.GET, true, body, "/workflow-layout/" + layoutId, listener);
    }

    /**
     * url is used as the whole path, so the caller supplies any query string and its encoding.
     */
    public void requestUrl(int requestCode, String url, JSONObject body, ApiListener listener) {
        sendRequest(requestCode, Request.Method.GET, true, body, url, listener);
    }

    /**
     * A PUT to the request's /park sub-path, unlike the plain PUT on the request path used by
     * patch and update.
     */
    public void parkServiceRequest(int requestCode, String o_id, JSONObject body, ApiListener listener) {
        sendRequest(requestCode, Request.Method.PUT, true, body, "/service-requests/" + o_id + "/park", listener);
    }

    public void matchLogBookItems(int requestCode, JSONObject body, ApiListener listener) {
        sendRequest(requestCode, Request.Method.POST, true, body, "/log-book/match-items", listener);
    }

    public void reopenServiceRequest(int requestCode, JSONObject body, ApiListener listener) {
        sendRequest(requestCode, Request.Method.POST, true, body, "/service-requests/re-open", listener);
    }

    public void patchServiceRequest(int requestCode, String o_id, JSONObject body, ApiListener listener) {
        sendRequest(requestCode, Request.Method.PUT, true, body, "/service-requests/" + o_id, listener);
    }

    /**
     * Despite the get prefix this sends a PUT, and it takes o_id before requestCode.
     */
    public void getClosedRequest(String o_id, int requestCode, JSONObject body, ApiListener listener) {
        sendRequest(requestCode, Request.Method.PUT, true, body, "/closed-requests/" + o_id, listener);
    }

    public void updateServiceRequest(int requestCode, JSONObject body, String o_id, ApiListener listener) {
        // Identical to patchServiceRequest apart from argument order, with body before o_id.
        sendRequest(requestCode, Request.Method.PUT, true, body, "/service-requests/" + o_id, listener);
    }

    public void deleteServiceRequest(String o_id, int requestCode, JSONObject body, ApiListener listener) {
        // Sends the same PUT to /service-requests/{o_id} as patchServiceRequest and
        // updateServiceRequest, so only the body tells the three apart. Here o_id comes first.
        sendRequest(requestCode, Request.Method.PUT, true, body, "/service-requests/" + o_id, listener);
    }

    public void getTags(int requestCode, JSONObject body, ApiListener listener) {
        // A POST with a body, used for list-style lookups.
        sendRequest(requestCode, Request.Method.POST, true, body, "/tags", listener);
    }

    public void getWatchers(int requestCode, JSONObject body, ApiListener listener) {
        sendRequest(requestCode, Request.Method.POST, true, body, "/watcher", listener);
    }

    public void assignServiceRequest(int requestCode, JSONObject body, ApiListener listener) {
        sendRequest(requestCode, Request.Method.POST, true, body, "/service-requests/assign", listener);
    }

    /**
     * A POST to /closed-requests, whereas the paged closed-request methods below read the same
     * path by GET with query parameters.
     */
    public void getClosedRequests(int requestCode, JSONObject body, ApiListener listener) {
        sendRequest(requestCode, Request.Method.POST, true, body, "/closed-requests", listener);
    }

    public void getManageWorkflow(int requestCode, JSONObject body, ApiListener listener) {
        sendRequest(requestCode, Request.Method.POST, true, body, "/manage-workflow", listener);
    }

    public void getServiceAreaList(int requestCode, JSONObject body, ApiListener listener) {
        sendRequest(requestCode, Request.Method.POST, true, body, "/service-areas", listener);
    }

    public void getServiceRequestList(int requestCode, JSONObject body, ApiListener listener) {
        sendRequest(requestCode, Request.Method.POST, true, body, "/service-requests", listener);
    }

    /**
     * Watcher changes go by PUT to /watcher/{o_id}, while getWatchers uses POST on /watcher.
     */
    public void updateWatcher(int requestCode, String o_id, JSONObject body, ApiListener listener) {
        sendRequest(requestCode, Request.Method.PUT, true, body, "/watcher/" + o_id, listener);
    }

    public void searchServiceRequests(int requestCode, JSONObject body, int page, String searchQuery, RequestFilter requestFilter, ApiListener listener) {
        String locationId = LocationDbWriter.getInstance().getCompanyLocationIds(context);
        // requestFilter must be non-null. Results include parked requests and are sorted by
        // createdByMe descending; body travels only as the unencoded columnFilter text.
        sendRequest(requestCode, Request.Method.GET, true, null, "/service-requests?companyLocationId=" + locationId + (requestFilter.isWatcherSelected() ? "&isWatched=2" : "&isWatched=1") + "&searchText=" + Uri.encode(searchQuery) + "&type=ALL&page=" + page + "&includeParked=1&sortField=createdByMe&sortType=DESC&limit=100&columnFilter=" + body, listener);
    }

    public void searchAssets(int requestCode, String locationId, String searchQuery, JSONObject body, ApiListener listener) {
        // searchQuery is URL-encoded but locationId is appended raw.
        sendRequest(requestCode, Request.Method.GET, true, body, "/assets?companyLocationId=" + locationId + "&searchValue=" + Uri.encode(searchQuery), listener);
    }

    public void getServiceCategory(int requestCode, JSONObject body, String o_id, ApiListener listener) {
        sendRequest(requestCode, Request.Method.GET, true, body, "/service-categories/" + o_id, listener);
    }

    public void getChildRequests(int requestCode, int page, String searchQuery, String parentId, ApiListener listener) {
        String locationId = LocationDbWriter.getInstance().getCompanyLocationIds(context);
        // parentId becomes a path segment before the query string. No body is sent, and isWatched
        // is fixed at 1.
        sendRequest(requestCode, Request.Method.GET, true, null, "/child-requests/" + parentId + "?companyLocationId=" + locationId + "&page=" + page + "&searchText=" + Uri.encode(searchQuery) + "&limit=100&isWatched=1", listener);
    }

    public void getUnassignedClosedRequests(int requestCode, JSONObject body, int page, int limit, String searchQuery, boolean createdByMe, String locationId, ApiListener listener) {
        // The branches differ only in filter=created, which is added when createdByMe is true. For
        // example page 2, limit 50 and search "a b" end the query with
        // &page=2&limit=50&searchText=a%20b.
        if (createdByMe) {
            sendRequest(requestCode, Request.Method.GET, true, body, "/closed-requests?filter=created&los=0&sortField=oldRequestId&sortType=DESC&isAssigned=0&companyLocationId=" + locationId + "&page=" + page + "&limit=" + limit + "&searchText=" + Uri.encode(searchQuery), listener);
        } else {
            sendRequest(requestCode, Request.Method.GET, true, body, "/closed-requests?los=0&sortField=oldRequestId&sortType=DESC&isAssigned=0&companyLocationId=" + locationId + "&page=" + page + "&limit=" + limit + "&searchText=" + Uri.encode(searchQuery), listener);
        }
    }

    public void getAssignedClosedRequests(int requestCode, JSONObject body, int page, int limit, String searchQuery, boolean createdByMe, String locationId, ApiListener listener) {
        // Same query as getUnassignedClosedRequests apart from isAssigned=1.
        if (createdByMe) {
            sendRequest(requestCode, Request.Method.GET, true, body, "/closed-requests?filter=created&los=0&sortField=oldRequestId&sortType=DESC&isAssigned=1&companyLocationId=" + locationId + "&page=" + page + "&limit=" + limit + "&searchText=" + Uri.encode(searchQuery), listener);
        } else {
            sendRequest(requestCode, Request.Method.GET, true, body, "/closed-requests?los=0&sortField=oldRequestId&sortType=DESC&isAssigned=1&companyLocationId=" + locationId + "&page=" + page + "&limit=" + limit + "&searchText=" + Uri.encode(searchQuery), listener);
        }
    }
}

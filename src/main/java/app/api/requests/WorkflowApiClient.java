/*
 * Builds relative endpoint paths with query strings for request-user, check-in, mention,
 * notification, asset, inventory, chat, contact and service-standard calls, then passes each one
 * to the inherited sendRequest with the caller's request code, JSON body and ApiListener. Every
 * call passes true as the third argument to sendRequest, and ApiProvider decides what that flag
 * and the base URL mean. Several methods read company location ids through LocationDbWriter using
 * the stored context. The request methods return nothing, so a reply reaches the caller only
 * through its listener, tagged with the requestCode it supplied.
 */
package app.api.requests;

import android.content.Context;
import android.net.Uri;

import app.api.ApiListener;
import app.api.ApiProvider;

import com.android.volley.Request;

import org.json.JSONObject;

public class WorkflowApiClient extends ApiProvider {

    /**
     * Read only by the location-scoped methods, which pass it to LocationDbWriter; it is the same
     * object handed to the superclass.
     */
    Context context;


    // Returns a new client on every call
    public static synchronized WorkflowApiClient getInstance(Context context) {
        return new WorkflowApiClient(context);
    }

    /**
     * Public, so callers can skip getInstance; either way each client is a separate object.
     */
    public WorkflowApiClient(Context mContext) {
        super(mContext);
        context = mContext;
    }

    /**
     * A null myLocation selects the path without a location segment. The query is URL-encoded;
     * reassignTo is concatenated unencoded.
     */
    public void getRequestUsers(int requestCode, JSONObject jData, String myLocation, String reassignTo, String query, ApiListener apiListener) {
        if(myLocation == null){
            // Example: query "a b" and reassignTo "7" give
            // /request-users?keyword=a%20b&limit=2000&companyLocationId=7; a null reassignTo is
            // appended as the text null by string concatenation.
            sendRequest(requestCode, Request.Method.GET, true, jData, "/request-users?keyword=" + Uri.encode(query) + "&limit=2000&companyLocationId=" + reassignTo, apiListener);
        }else {
            // myLocation goes in unencoded as the segment after /request-users/; the query string
            // is the same as in the null branch.
            sendRequest(requestCode, Request.Method.GET, true, jData, "/request-users/" + myLocation + "?keyword=" + Uri.encode(query) + "&limit=2000&companyLocationId=" + reassignTo, apiListener);
        }

    }

    public void checkIn(int requestCode, JSONObject jData, ApiListener apiListener) {
        sendRequest(requestCode, Request.Method.POST, true, jData, "/checkin", apiListener);
    }

    public void getWatchedRequests(int requestCode, JSONObject jData, ApiListener apiListener) {
        // Always asks for 100 rows and sends no page or offset, so each call requests the same
        // first page.
        sendRequest(requestCode, Request.Method.GET, true, jData, "/watched-requests?limit=100", apiListener);
    }
    public void getMentions(int requestCode, JSONObject jData, ApiListener apiListener) {
        sendRequest(requestCode, Request.Method.GET, true, jData, "/mentions?limit=100", apiListener);
    }
    public void updateUsers(int requestCode, JSONObject jData, ApiListener apiListener) {
        sendRequest(requestCode, Request.Method.PUT, true, jData,"/users", apiListener);
    }
    public void deleteMention(int requestCode, JSONObject jData,String mentionId, ApiListener apiListener) {
        // mentionId is appended raw; a null id produces the path /mentions/null.
        sendRequest(requestCode, Request.Method.DELETE, true, jData,"/mentions/"+mentionId, apiListener);
    }

    public void getUserNotifications(int requestCode, JSONObject jData, ApiListener apiListener) {
        sendRequest(requestCode, Request.Method.GET, true, jData, "/user-notification", apiListener);
    }
    public void updateUserNotifications(int requestCode, JSONObject jData, ApiListener apiListener) {
        sendRequest(requestCode, Request.Method.PUT, true, jData, "/user-notification", apiListener);
    }

    public void uploadProfileImage(int requestCode, JSONObject jData, ApiListener apiListener) {
        sendRequest(requestCode, Request.Method.DELETE, true, jData, "/users/profile/image", apiListener);
    }

    public void logout(int requestCode, JSONObject jData, ApiListener apiListener) {
        sendRequest(requestCode, Request.Method.PUT, true, jData, "/auth/logout", apiListener);
    }  
    public void markAllMentionsRead(int requestCode, JSONObject jData, ApiListener apiListener) {
        sendRequest(requestCode, Request.Method.POST, true, jData, "/mentions/read-all", apiListener);
    }

    public void getAssetByBarcode(int requestCode, String barCode, JSONObject jData, ApiListener apiListener) {
        // barCode is appended without encoding and dynamicResponse is always 1; the location ids
        // come straight from LocationDbWriter.
        sendRequest(requestCode, Request.Method.GET, true, jData, "/assets?companyLocationId=" + com.elrevio.messageboxcore.db.db_methods.LocationDbWriter.getInstance().getCompanyLocationIds(context) + "&barcode=" + barCode + "&dynamicResponse=1", apiListener);
    }
    public void getAssetRequests(int requestCode,String categoryId,JSONObject jData,String searchText, ApiListener apiListener) {
        // categoryId is sent as the assetId parameter, and only searchText is URL-encoded.
        sendRequest(requestCode, Request.Method.GET, true, jData, "/assets/requests?companyLocationId=" + com.elrevio.messageboxcore.db.db_methods.LocationDbWriter.getInstance().getCompanyLocationIds(context) + "&assetId=" + categoryId+"&searchText="+Uri.encode(searchText), apiListener);
    }

    public void searchUsers(int requestCode, JSONObject jData, String start, String end, String room, String categoryId, ApiListener apiListener) {
        // Arguments map by position, not by name: start fills categoryId, end fills
        // companyLocationId, room fills serviceAreaId and categoryId fills allRunners.
        sendRequest(requestCode, Request.Method.GET, true, jData, "/users/search?categoryId=" + start + "&companyLocationId=" + end + "&serviceAreaId=" + room + "&allRunners=" + categoryId, apiListener);
    }

    public void getInventory(int requestCode, JSONObject jData, String catId, String searchText, ApiListener apiListener) {
        // Always page 1, 25 rows, sorted by code descending; catId becomes locationId. Example:
        // catId "12" and searchText "tv" give
        // /inventory?page=1&limit=25&sortField=code&sortType=DESC&search=tv&locationId=12.
        sendRequest(requestCode, Request.Method.GET, true, jData, "/inventory" +
                "?page=1&limit=25&sortField=code&sortType=DESC" +
                "&search=" + Uri.encode(searchText) +
                "&locationId=" + catId, apiListener);
    }

    public void getChatUsers(int requestCode,String searchText,JSONObject jData, int page, int limit, ApiListener apiListener) {
        // Unlike the fixed-limit methods, page and limit come from the caller here; only
        // searchString is encoded.
        sendRequest(requestCode, Request.Method.GET, true, jData, "/chat-users?locations="+ com.elrevio.messageboxcore.db.db_methods.LocationDbWriter.getInstance().getCompanyLocationIds(context) + "&page=" + page +"&limit=" + limit + "&searchString=" + Uri.encode(searchText), apiListener);
    }

    public void getContacts(int requestCode, JSONObject jData, ApiListener apiListener) {
        sendRequest(requestCode, Request.Method.GET, true, jData, "/contacts?companyLocation=" + com.elrevio.messageboxcore.db.db_methods.LocationDbWriter.getInstance().getCompanyLocationIds(context), apiListener);
    }

    public void requestSignedFileUrl(int requestCode, JSONObject jData, ApiListener apiListener) {
        // The request body jData is passed on as is; the URL carries no parameters.
        sendRequest(requestCode, Request.Method.POST, true, jData, "/files/generate-signed-url", apiListener);
    }


    public void getServiceStandards(int requestCode, JSONObject jData, ApiListener apiListener) {
        // standardByUser is fixed at 0, so results are filtered only by the stored location ids.
        sendRequest(requestCode, Request.Method.GET, true, jData, "/service-standards?standardByUser=0&locationId=" + com.elrevio.messageboxcore.db.db_methods.LocationDbWriter.getInstance().getCompanyLocationIds(context), apiListener);
    }  
    public void getServiceCategories(int requestCode, JSONObject jData, ApiListener apiListener) {
        // Same location lookup as getServiceStandards, but under the companyLocation key, with
        // categoryByUser fixed at 0.
        sendRequest(requestCode, Request.Method.GET, true, jData, "/service-categories?companyLocation=" + com.elrevio.messageboxcore.db.db_methods.LocationDbWriter.getInstance().getCompanyLocationIds(context)+"&categoryByUser=0", apiListener);
    }
    public void getContactById(int requestCode, String id,JSONObject jData, ApiListener apiListener) {
        sendRequest(requestCode, Request.Method.GET, true, jData, "/contacts/" + id, apiListener);
    }
    public void getServiceAreas(int requestCode, JSONObject jData, ApiListener apiListener) {
        sendRequest(requestCode, Request.Method.GET, true, jData, "/service-areas?companyLocation=" + com.elrevio.messageboxcore.db.db_methods.LocationDbWriter.getInstance().getCompanyLocationIds(context), apiListener);
    }

    public void getServiceStandardById(int requestCode, JSONObject jData, String label, boolean change, String id, ApiListener apiListener) {
        // change chooses isChecklist 1 or 0, while descrepencyCheck is always 1. Example: label
        // "55", change true and id "9" give
        // /service-standards/55?isChecklist=1&descrepencyCheck=1&serviceAreaId=9.
        sendRequest(requestCode, Request.Method.GET, true, jData, "/service-standards/" + label + "?" + "isChecklist=" + (change ? "1" : "0") + "&descrepencyCheck=1" + "&serviceAreaId=" + (id), apiListener);
    }

    public void getRequestMaterial(int requestCode, JSONObject jData, String taskDataModel, ApiListener apiListener) {
        // taskDataModel is used unencoded as the final path segment.
        sendRequest(requestCode, Request.Method.GET, true, jData, "/request-material/" + taskDataModel, apiListener);
    }
}

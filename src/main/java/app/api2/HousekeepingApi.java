/*
 * Every method here fixes an HTTP method, a relative path and a query, then passes them, the
 * caller's JSONObject and the literal true to the inherited sendRequest. The caller's ApiListener
 * is passed on as is. The class holds no fields of its own, so calls are independent and can come
 * in any order. Reads put the JSONObject in the same argument slot that patchGuest uses for its
 * body.
 */
package app.api2;

import android.content.Context;
import android.net.Uri;

import app.api.ApiListener;
import app.api.ApiProvider;

import app.util.StringUtils;

import com.android.volley.Request;

import org.json.JSONObject;

/**
 * Builds housekeeping and guest endpoint paths and hands them to sendRequest. Search text is
 * URL-encoded; the other query values are concatenated without encoding, so ids holding "&", "?"
 * or spaces change the query.
 */
public class HousekeepingApi extends ApiProvider{
    /**
     * Only forwards the context to ApiProvider; nothing else is set up here.
     */
    public HousekeepingApi(Context context) {
        super(context);
    }
    /**
     * Builds a new instance on every call rather than returning a cached one.
     */
    public static synchronized HousekeepingApi create(Context context){
        return new HousekeepingApi(context);
    }

    /**
     * The walk-in flag is fixed at 1, so for companyLocationId "L7" the path is
     * "/guests/search?companyLocation=L7&walkinGuest=1".
     */
    public void searchWalkinGuests(int requestGroup,JSONObject headers,String companyLocationId, ApiListener apiListener){
        String parameters = "?companyLocation="+companyLocationId+"&walkinGuest=1";
        sendRequest(requestGroup,Request.Method.GET,true,headers,"/guests/search"+parameters,apiListener);
    }

    /**
     * Writes to the same "/guests/{id}" path that getGuest reads, using PUT, and sends content in
     * the slot the reads use for headers.
     */
    public void patchGuest(int requestGroup,String guestId,JSONObject content, ApiListener apiListener){
        sendRequest(requestGroup,Request.Method.PUT,true,content,"/guests/"+guestId,apiListener);
    }

    public void getUserGuests(int requestGroup,JSONObject headers, ApiListener apiListener){
        // This read is a POST where the other reads are GETs.
        sendRequest(requestGroup,Request.Method.POST,true,headers,"/user-guests-master",apiListener);
    }

    public void getGuest(int requestGroup,String guestId,JSONObject headers, ApiListener apiListener){
        sendRequest(requestGroup,Request.Method.GET,true,headers,"/guests/"+guestId,apiListener);
    }

    /**
     * For guestId "g1", page 2 and limit 20 the path is "/guests/g1/requests?page=2&limit=20"; the
     * page and limit values are not range-checked.
     */
    public void getGuestRequests(int requestGroup,JSONObject headers, ApiListener apiListener,String guestId,int pageNumber,int limit){
        String parameters = "/"+guestId+"/requests?page="+pageNumber+"&limit="+limit;
        sendRequest(requestGroup,Request.Method.GET,true,headers,"/guests"+parameters,apiListener);
    }

    /**
     * Sends no location or paging value, only the DUEOUT status; getDueInGuests differs only in
     * the status value.
     */
    public void getDueOutGuests(int requestGroup,JSONObject headers, ApiListener apiListener){
        String parameter = "?status=DUEOUT";
        sendRequest(requestGroup,Request.Method.GET,true,headers,"/company-locations/guest"+parameter,apiListener);
    }

    public void getServiceArea(int requestGroup,String serviceAreaId,JSONObject headers, ApiListener apiListener){
        sendRequest(requestGroup,Request.Method.GET,true,headers,"/service-areas/"+serviceAreaId,apiListener);
    }

    /**
     * The two branches build the same query, except that the new-screen branch appends
     * "&hkLite=true".
     */
    public void getServiceAreas(int requestGroup,JSONObject headers,String companyLocationId,boolean isNewScreen, ApiListener apiListener){
        if(isNewScreen){
            String parameters = "?companyLocation="+companyLocationId+"&hasGuest=true&occupancyStatus=true&hkLite=true";
            sendRequest(requestGroup,Request.Method.GET,true,headers,"/service-areas"+parameters,apiListener);
        }else{
            String parameters = "?companyLocation="+companyLocationId+"&hasGuest=true&occupancyStatus=true";
            sendRequest(requestGroup,Request.Method.GET,true,headers,"/service-areas"+parameters,apiListener);
        }
    }

    /**
     * The roomFeaturesId argument is sent under the companyLocationId query key. The query matches
     * getHousekeepingItems exactly; only the path differs.
     */
    public void getItemConsumption(int requestGroup,JSONObject headers, ApiListener apiListener,String roomFeaturesId,String serviceAreaId){
        String parameter = "?companyLocationId="+roomFeaturesId+"&type=MB&serviceAreaId="+serviceAreaId+"&secondarySortField=itemId";
        sendRequest(requestGroup,Request.Method.GET,true,headers,"/housekeeping-item-consumption"+parameter,apiListener);
    }

    public void getHousekeepingItems(int requestGroup,JSONObject headers, ApiListener apiListener,String roomFeaturesId,String serviceAreaId){
        String parameter = "?companyLocationId="+roomFeaturesId+"&type=MB&serviceAreaId="+serviceAreaId+"&secondarySortField=itemId";
        sendRequest(requestGroup,Request.Method.GET,true,headers,"/housekeeping-items"+parameter,apiListener);
    }

    /**
     * The roomFeaturesId argument is sent under the companyLocationId query key.
     */
    public void getOccupiedRooms(int requestGroup,JSONObject headers,String roomFeaturesId, ApiListener apiListener){
        String parameter = "?companyLocationId="+roomFeaturesId;
        sendRequest(requestGroup,Request.Method.GET,true,headers,"/occupied-rooms"+parameter,apiListener);
    }

    public void searchOccupiedServiceAreas(int requestGroup,JSONObject headers,String companyLocationId,String searchKey, ApiListener apiListener){
        // Only searchKey is encoded, so "A 1" becomes "A%201". The page is fixed at 1 with a limit
        // of 1000, so matches beyond the first 1000 are not requested.
        String parameter = "?searchText="+Uri.encode(searchKey)+"&companyLocation="+companyLocationId+"&hasGuest=true" + "&occupied=1&limit=1000&page=1";
        sendRequest(requestGroup,Request.Method.GET,true,headers,"/service-areas"+parameter,apiListener);
    }

    public void getDueInGuests(int requestGroup,JSONObject headers, ApiListener apiListener){
        String parameter = "?status=DUEIN";
        sendRequest(requestGroup,Request.Method.GET,true,headers,"/company-locations/guest"+parameter,apiListener);
    }

    public void getRoomState(int requestGroup,JSONObject headers,String serviceAreaId, ApiListener apiListener){
        String parameter = "?serviceAreaId="+serviceAreaId;
        sendRequest(requestGroup,Request.Method.GET,true,headers,"/interel/room-state"+parameter,apiListener);
    }

    public void getRoomHistory(int requestGroup,JSONObject headers,String serviceAreaId,int page,int limit,String historyDate,String roomHistoryDateFilter,String section, ApiListener apiListener){
        String parameter;
        // With a null or empty section the dateFilter key is left out. Otherwise it is inserted
        // before historyDate. A null historyDate is sent as an empty value, ending the query with
        // "historyDate=".
        if(StringUtils.isEmptyOrNull(section)){
            parameter = "?serviceAreaId="+serviceAreaId+"&limit="+limit+"&filterType="+roomHistoryDateFilter+"&historyDate="+( historyDate!=null ? historyDate : "");
            sendRequest(requestGroup,Request.Method.GET,true,headers,"/room-history"+parameter,apiListener);
        }else{
            parameter = "?serviceAreaId="+serviceAreaId+"&limit="+limit+"&filterType="+roomHistoryDateFilter+"&dateFilter="+section+"&historyDate="+( historyDate!=null ? historyDate : "");
            sendRequest(requestGroup,Request.Method.GET,true,headers,"/room-history"+parameter,apiListener);
        }
    }

}

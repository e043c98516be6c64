package com.caltebex.android.modules.schedule_request.activities;

import android.content.Context;

import com.caltebex.android.R;
import com.elrevio.messageboxcore.apis_new.modules.guest_info.guest_details_by_area.GuestDataItem;
import com.elrevio.messageboxcore.apis_new.modules.requests.request_details.RequestDataItem;
import com.elrevio.messageboxcore.apis_new.modules.requests.request_details.RequestDetails;
import com.elrevio.messageboxcore.preferences.AppPreferences2;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import app.util.ChatTextUtils;
import app.util.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds the texts and chat payloads that the request screens show or send for a request: the
 * guest summary, the due date label, and the assignment notices sent through the chat service.
 */
public class RequestJsonBuilder {

    /**
     * "First Last [vip status]", the VIP code in brackets when there is one, then the arrival and
     * departure dates and, when known, the reservation status.
     */
    public String buildGuestInfoText(GuestDataItem guest) {
        if (guest == null) return "";
        String text = guest.getFirstName() + " " + guest.getLastName() + " [" + guest.getVipStatus() + "]";
        if (!StringUtils.isEmptyOrNull(guest.getGuestVipCode())) {
            text += " [" + guest.getGuestVipCode() + "]";
        }
        text += "\nArrival : " + guest.getArrivalDate() + "\nDeparture : " + guest.getDepartureDate();
        if (!StringUtils.isEmptyOrNull(guest.getReservationStatus())) {
            text += "\nStatus : " + guest.getReservationStatus();
        }
        return text;
    }

    /**
     * Turns the due day "yyyy-MM-dd" that the request form keeps (its time is kept apart) into
     * " dd MMM yyyy". A value holding "0000" means no due date; a value that does not parse is
     * returned unchanged.
     */
    public String formatDueDate(Context context, String date) {
        if (date.contains("0000")) {
            return context.getString(R.string.no_due_date);
        }
        try {
            Date due = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).parse(date.trim());
            return " " + new SimpleDateFormat("dd MMM yyyy", Locale.ENGLISH).format(due);
        } catch (ParseException e) {
            return date;
        }
    }

    /**
     * The notice to the assigned staff member for a request: the sender, the request and its
     * category, service standard, area and location. Null when the details hold no request.
     */
    public JSONObject buildAssignmentJson(Context context, RequestDetails details) throws JSONException {
        RequestDataItem request = requestOf(details);
        if (request == null) return null;
        AppPreferences2 prefs = AppPreferences2.getInstance(context);
        JSONObject payload = new JSONObject();
        payload.put("userid", prefs.getUserId());
        payload.put("companyid", prefs.getCompanyId());
        payload.put("username", prefs.getUsername());
        payload.put("firstname", prefs.getFirstName());
        payload.put("lastname", prefs.getLastName());
        payload.put("usergroupid", prefs.getUserGroup());
        if (request.getLocation() != null) {
            payload.put("companylocationid", request.getLocation().getId());
            payload.put("companylocationname", request.getLocation().getName());
        }
        payload.put("targetusergroupid", "");
        payload.put("chatcopy", "");
        payload.put("accepttime", "");
        payload.put("closedtime", "");
        payload.put("chatmediatype", "Text");
        putServiceStandard(payload, request);
        payload.put("servicecategoryid", request.getServiceCategoryId());
        payload.put("categoryid", request.getServiceCategoryId());
        payload.put("chatcategoryid", request.getServiceCategoryId());
        payload.put("routingcategoryid", request.getServiceCategoryId());
        payload.put("servicecategory", request.getServiceCategoryName());
        payload.put("categoryname", request.getServiceCategoryName());
        payload.put("chatcategory", request.getServiceCategoryName());
        payload.put("chatid", request.getInternalChatId());
        payload.put("customerchatid", request.getChatId());
        payload.put("requestid", request.getRequestId());
        payload.put("priority", request.getPriority());
        payload.put("createduserid", request.getCreatedUserId());
        payload.put("createdusergroupid", request.getCreatedUserGroupId());
        payload.put("createddate", request.getCreatedDate());
        payload.put("reservationid", request.getReservationId());
        payload.put("assignedtime", request.getAssignedTime());
        payload.put("request", request.getRequest());
        payload.put("status", request.getStatus());
        payload.put("roomnumber", "");
        payload.put("completetime", "");
        payload.put("mode", "android");
        payload.put("requesttype", request.getRequestType());
        if (request.getServiceArea() != null) {
            payload.put("servicearea", request.getServiceArea().getName());
            payload.put("serviceareaid", request.getServiceArea().getId());
        }
        payload.put("checklistId", request.getChecklistId());
        payload.put("checklistUserGroupId", request.getChecklistgroupId());
        payload.put("messageid", ChatTextUtils.generateUniqueId());
        return payload;
    }

    /**
     * The same notice as seen by the supervisors' chat of the request.
     */
    public JSONObject buildChatJson(Context context, RequestDetails details) throws JSONException {
        RequestDataItem request = requestOf(details);
        JSONObject chat = new JSONObject();
        if (request == null) return chat;
        AppPreferences2 prefs = AppPreferences2.getInstance(context);
        chat.put("userid", prefs.getUserId());
        chat.put("companyid", prefs.getCompanyId());
        if (request.getLocation() != null) {
            chat.put("companylocationid", request.getLocation().getId());
        }
        chat.put("username", prefs.getUsername());
        chat.put("firstname", prefs.getFirstName());
        chat.put("lastname", prefs.getLastName());
        chat.put("targetuserid", "");
        chat.put("chatmediatype", "Text");
        chat.put("servicecategoryid", request.getServiceCategoryId());
        chat.put("servicecategory", request.getServiceCategoryName());
        putServiceStandard(chat, request);
        chat.put("chatid", request.getInternalChatId());
        chat.put("customerchatid", request.getChatId());
        chat.put("categoryid", request.getServiceCategoryId());
        chat.put("requestid", request.getRequestId());
        chat.put("messageid", ChatTextUtils.generateUniqueId());
        chat.put("usergroupid", prefs.getUserGroup());
        chat.put("chattype", "REQUEST");
        chat.put("sender", "Agent");
        chat.put("status", "Assigned");
        return chat;
    }

    /**
     * The guest's VIP status and stay dates.
     */
    public JSONObject buildMetadata(RequestDetails details) throws JSONException {
        JSONObject meta = new JSONObject();
        RequestDataItem request = requestOf(details);
        if (request == null) return meta;
        meta.put("vipstatus", request.getVipStatus());
        meta.put("arrivaldate", request.getArrivalDate());
        meta.put("departuredate", request.getDepartureDate());
        return meta;
    }

    private static RequestDataItem requestOf(RequestDetails details) {
        if (details == null || details.getResult() == null) return null;
        return details.getResult().getRequestData();
    }

    private static void putServiceStandard(JSONObject json, RequestDataItem request) throws JSONException {
        if (request.getServiceStd() == null) return;
        json.put("subject", request.getServiceStd().getName());
        json.put("servicestandardid", request.getServiceStd().getId());
        json.put("servicestandard", request.getServiceStd().getName());
        json.put("servicestandardtime", request.getServiceStd().getServiceStandard());
        json.put("servicestandardtimeunit", request.getServiceStd().getUnit());
    }
}

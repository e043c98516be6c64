/*
 * Groups actions on a request: two network calls that patch its status, two permission checks, and
 * launchers for request screens. The patch methods check connectivity, then show a progress dialog
 * on the context, build a JSON body and pass the given ApiListener to ServiceRequestApi. The cast
 * means the context must be a BaseActivity. Without network they show a message and send nothing.
 * The launchers copy fields from the TranslationRequest into intent extras and start the activity.
 */
package app.request.actions;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.caltebex.android.R;
import com.caltebex.android.modules.additional_resources.AdditionalResourcesActivity;
import com.caltebex.android.modules.check_list.activities.CheckListListingActivity;
import com.caltebex.android.modules.complaint_module.activities.UpdateComplaintResolution;
import com.caltebex.android.modules.review_requests.activities.ChecklistScanner;
import com.caltebex.android.modules.schedule_request.activities.CreateScheduleRequestActivity;
import com.caltebex.android.modules.update_material.MaterialSearchActivity;
import com.elrevio.messageboxcore.apis_new.modules.checklist.checklist_items.ChecklistItemsResponse;
import com.elrevio.messageboxcore.preferences.AppPreferences2;

import ui2.BaseActivity;

import org.json.JSONException;
import org.json.JSONObject;

import app.api.ApiListener;
import app.background.MessageBoxStore;
import app.chat.mention.DialogHelper2;
import app.translate.request.TranslationRequest;
import app.util.AppLog;
import app.util.ConfigurationQueries;
import app.util.NetworkUtils;
import app.util.StringUtils;
import requests.ServiceRequestApi;

/**
 * Accept and complete API calls for a request, plus navigation to the
 * request-related screens.
 *
 * @see TranslationRequest
 */
public class RequestActions {

    public RequestActions() {}

    /**
     * Sends a PATCH that marks the request accepted. request.getRequestId() is used both as the
     * path id and as "requestId" in the body, so the two always match.
     */
    public void acceptRequest(final Context context,
                              final TranslationRequest request,
                              ApiListener apiListener) {
        // Connectivity is checked first. When offline, only a message dialog appears and
        // apiListener is never called.
        if (NetworkUtils.getInstance(context).isNetworkAvailable()) {
            try {
                ((BaseActivity) context).showProgressDialog(context.getResources().getString(R.string.pls_wait));

                JSONObject obj = new JSONObject();
                obj.put("serviceRequestStatus", "accept");
                obj.put("requestId", request.getRequestId());

                ServiceRequestApi.create(context).patchServiceRequest(583, request.getRequestId(), obj, apiListener);
            } catch (JSONException e) {
                AppLog.logException(e);
            }
        } else {
            String errorMsg = context.getResources().getString(R.string.internet_not_available);
            DialogHelper2.create(context).showMessage(errorMsg);
        }
    }

    /**
     * Same flow as acceptRequest, but the body carries status "complete".
     */
    public void completeRequest(final Context context,
                                final TranslationRequest request,
                                ApiListener apiListener) {
        if (NetworkUtils.getInstance(context).isNetworkAvailable()) {
            try {
                ((BaseActivity) context).showProgressDialog(context.getResources().getString(R.string.pls_wait));

                JSONObject obj = new JSONObject();
                obj.put("serviceRequestStatus", "complete");
                obj.put("requestId", request.getRequestId());

                ServiceRequestApi.create(context).patchServiceRequest(584, request.getRequestId(), obj, apiListener);
            } catch (JSONException e) {
                AppLog.logException(e);
            }
        } else {
            String errorMsg = context.getResources().getString(R.string.internet_not_available);
            DialogHelper2.create(context).showMessage(errorMsg);
        }
    }

    /**
     * Chat is open to complaints, matched by title ("Complaint" or "COM", any case) or by
     * category. It is also open at status 2 or 3, or when CODE_SEVENTEEN allows the location and
     * category pair, except at status 1.
     */
    public boolean canOpenChat(Context context, TranslationRequest request) {
        // getRequestType() must not be null, because equalsIgnoreCase is called on it directly.
        return request.getRequestType().equalsIgnoreCase("Complaint")
            || request.getRequestType().equalsIgnoreCase("COM")
            || MessageBoxStore.getInstance(context)
                   .isCmpCategory(request.getChatCategoryId())
            || (request.getRequestStatus() == 2)
            || (request.getRequestStatus() == 3)
            || (ConfigurationQueries.checkCategoryAllowed(context,
                        ConfigurationQueries.CODE_SEVENTEEN,
                        request.getCompanyLocationId(), request.getChatCategoryId()) == 1
                && request.getRequestStatus() != 1);
    }

    /**
     * Resources are allowed when CODE_TWO permits the location and category pair, or at status 2
     * or 3, whatever the rule says.
     */
    public boolean isResourcesAllowed(Context context, TranslationRequest request) {
        // Examples: rule result 0 with status 2 gives true; rule result 0 with status 1 gives
        // false.
        return ConfigurationQueries.checkCategoryAllowed(context,
                    ConfigurationQueries.CODE_TWO,
                    request.getCompanyLocationId(), request.getChatCategoryId()) == 1
               || (request.getRequestStatus() == 2)
               || (request.getRequestStatus() == 3);
    }

    /**
     * The receiving screen must read these exact keys. Each value is stored as a Serializable, and
     * isHk is boxed to Boolean.
     */
    public void openAdditionalResources(Context context, TranslationRequest request, boolean isHk) {
        Intent intent = new Intent(context, AdditionalResourcesActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("chat_category_id", request.getChatCategoryId());
        bundle.putSerializable("chat_location_id", request.getCompanyLocationId());
        bundle.putSerializable("REQUEST_ID",       request.getRequestId());
        bundle.putSerializable("CHAT_ID",          request.getChatId());
        bundle.putSerializable("SERVICE_AREA_ID",  request.getServiceAreaId());
        bundle.putSerializable("IS_HK",            isHk);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    public void openChecklist(Context context,
                              TranslationRequest request,
                              String msgId,
                              ChecklistItemsResponse checklistItemsResponse,
                              String imei,
                              int from) {
        Intent intent;

        // The listing screen opens when the request is closed, when the checklist has no internal
        // barcode, or when from is 1. Otherwise the scanner opens. Example: an open request with a
        // barcode and from 0 opens ChecklistScanner. The response's result and data must be
        // non-null.
        if ((request.getOpenCloseStatus() != null && request.getOpenCloseStatus().equalsIgnoreCase("Closed"))
                || StringUtils.isEmptyOrNull(checklistItemsResponse.getResult().getData().getInternalBarcode())
                || from == 1) {
            intent = new Intent(context, CheckListListingActivity.class);
        } else {
            intent = new Intent(context, ChecklistScanner.class);
        }

        intent.putExtra("requestid",       request.getRequestId());
        intent.putExtra("checkListId",     checklistItemsResponse.getResult().getData().getChecklistId());

        // "Butler" mode only applies when the accepted user's id matches imei, the checklist
        // group id is "1", and the current user is in group 11/15 or group 3. Every other case
        // gets "Supervisor".
        if (request.getTargetUserId() != null
                && request.getTargetUserId().equalsIgnoreCase(imei)
                && checklistItemsResponse.getResult().getData().getChecklistUserGroupId()
                        .equalsIgnoreCase("1")
                && (AppPreferences2.getInstance(context).isUserGroup11Or15()
                    || AppPreferences2.getInstance(context).isUserGroup3())) {
            intent.putExtra("type", "Butler");
        } else {
            intent.putExtra("type", "Supervisor");
        }

        // The target user id is sent twice, as mAcceptedUserId and as targetUserId.
        intent.putExtra("mAcceptedUserId",  request.getTargetUserId());
        intent.putExtra("mCategoryId",      request.getChatCategoryId());
        intent.putExtra("mCompanyId",       request.getCompanyId());
        intent.putExtra("chatID",           msgId);
        intent.putExtra("mCustomerChatId",  request.getCustomerChatId());
        intent.putExtra("mRequestType",     request.getRequestType());
        intent.putExtra("targetUserId",     request.getTargetUserId());
        intent.putExtra("mCompanyLocationId", request.getCompanyLocationId());
        intent.putExtra("serviceAreaId",    request.getServiceAreaId());
        // The barcode may be empty here. In that case the branch above has already chosen the
        // listing screen.
        intent.putExtra("barcode",
                checklistItemsResponse.getResult().getData().getInternalBarcode());

        context.startActivity(intent);
    }

    public void openScheduleRequest(Context context, TranslationRequest request, String prkStatus) {
        // These extras are Strings stored with putString, unlike the Serializable extras the other
        // launchers use.
        Intent scheduleIntent = new Intent(context, CreateScheduleRequestActivity.class);
        Bundle scheduleBundle = new Bundle();
        scheduleBundle.putString("request_id",  request.getRequestId());
        scheduleBundle.putString("mParkStatus",  prkStatus);
        scheduleBundle.putString("mCategoryId",  request.getChatCategoryId());
        scheduleIntent.putExtras(scheduleBundle);
        context.startActivity(scheduleIntent);
    }

    /**
     * request_status carries getRequestStatus(), not a status string.
     */
    public void openComplaintResolution(Context context, TranslationRequest request) {
        Intent updateIntent = new Intent(context, UpdateComplaintResolution.class);
        updateIntent.putExtra("location_id",         request.getCompanyLocationId());
        updateIntent.putExtra("request_id",          request.getRequestId());
        updateIntent.putExtra("closed_request_id",   request.getClosedRequestId());
        updateIntent.putExtra("request_status",      request.getRequestStatus());
        context.startActivity(updateIntent);
    }

    /**
     * Uses the same REQUEST_ID and CHAT_ID keys as openAdditionalResources, plus LOCATION_ID for
     * the location.
     */
    public void openMaterialSearch(Context context, TranslationRequest request) {
        Intent intent = new Intent(context, MaterialSearchActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("REQUEST_ID",  request.getRequestId());
        bundle.putSerializable("LOCATION_ID", request.getCompanyLocationId());
        bundle.putSerializable("CHAT_ID",     request.getChatId());
        intent.putExtras(bundle);
        context.startActivity(intent);
    }
}

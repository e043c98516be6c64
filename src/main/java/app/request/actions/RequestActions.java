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
     * Sends a PATCH that marks the request accepted. request.getText() is used both as the path id
     * and as "requestId" in the body, so the two always match.
     */
    public void acceptRequest(final Context context,
                              final TranslationRequest request,
                              ApiListener apiListener) {
        if (NetworkUtils.getInstance(context).isNetworkAvailable()) {
            try {
                ((BaseActivity) context).showProgressDialog(context.getResources().getString(R.string.pls_wait));

                JSONObject obj = new JSONObject();
                obj.put("serviceRequestStatus", "accept");
                obj.put("requestId", request.getText());

                ServiceRequestApi.create(context).patchServiceRequest(583, request.getText(), obj, apiListener);
            } catch (JSONException e) {
                AppLog.logException(e);
            }
        } else {
            String errorMsg = context.getResources().getString(R.string.internet_not_available);
            DialogHelper2.create(context).showMessage(errorMsg);
        }
    }

    public void completeRequest(final Context context,
                                final TranslationRequest request,
                                ApiListener apiListener) {
        if (NetworkUtils.getInstance(context).isNetworkAvailable()) {
            try {
                ((BaseActivity) context).showProgressDialog(context.getResources().getString(R.string.pls_wait));

                JSONObject obj = new JSONObject();
                obj.put("serviceRequestStatus", "complete");
                obj.put("requestId", request.getText());

                // Differs from acceptRequest only in the status value and the code passed as the
                // first argument, so a change to one of the two usually belongs in both.
                ServiceRequestApi.create(context).patchServiceRequest(584, request.getText(), obj, apiListener);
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
     * category. It is also open at priority 2 or 3, or when rule CODE_SEVENTEEN allows the tag and
     * category pair, except at priority 1.
     */
    public boolean canOpenChat(Context context, TranslationRequest request) {
        // getTitle() must not be null, because equalsIgnoreCase is called on it directly.
        return request.getTitle().equalsIgnoreCase("Complaint")
            || request.getTitle().equalsIgnoreCase("COM")
            || MessageBoxStore.getInstance(context)
                   .isCmpCategory(request.getOutputFormat())
            || (request.getPriority() == 2)
            || (request.getPriority() == 3)
            || (ConfigurationQueries.checkCategoryAllowed(context,
                        ConfigurationQueries.CODE_SEVENTEEN,
                        request.getTag(), request.getOutputFormat()) == 1
                && request.getPriority() != 1);
    }

    /**
     * Resources are allowed when rule CODE_TWO permits the tag and category pair, or at priority 2
     * or 3, whatever the rule says.
     */
    public boolean isResourcesAllowed(Context context, TranslationRequest request) {
        return ConfigurationQueries.checkCategoryAllowed(context,
                    ConfigurationQueries.CODE_TWO,
                    request.getTag(), request.getOutputFormat()) == 1
               || (request.getPriority() == 2)
               || (request.getPriority() == 3);
    }

    /**
     * The bundle keys must match what AdditionalResourcesActivity reads. Values go in with
     * putSerializable, so their types are kept as they are.
     */
    public void openAdditionalResources(Context context, TranslationRequest request, boolean isHk) {
        Intent intent = new Intent(context, AdditionalResourcesActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("chat_category_id", request.getOutputFormat());
        bundle.putSerializable("chat_location_id", request.getTag());
        bundle.putSerializable("REQUEST_ID",       request.getText());
        bundle.putSerializable("CHAT_ID",          request.getSessionId());
        bundle.putSerializable("SERVICE_AREA_ID",  request.getTargetText());
        bundle.putSerializable("IS_HK",            isHk);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    /**
     * Opens the checklist list screen when the request path is "Closed", when there is no internal
     * barcode, or when from is 1. Otherwise it opens the scanner, which needs a barcode to scan.
     */
    public void openChecklist(Context context,
                              TranslationRequest request,
                              String msgId,
                              ChecklistItemsResponse checklistItemsResponse,
                              String imei,
                              int from) {
        Intent intent;

        if ((request.getOutputPath() != null && request.getOutputPath().equalsIgnoreCase("Closed"))
                || StringUtils.isEmptyOrNull(checklistItemsResponse.getResult().getData().getInternalBarcode())
                || from == 1) {
            intent = new Intent(context, CheckListListingActivity.class);
        } else {
            intent = new Intent(context, ChecklistScanner.class);
        }

        intent.putExtra("requestid",       request.getText());
        intent.putExtra("checkListId",     checklistItemsResponse.getResult().getData().getChecklistId());

        // "Butler" mode only applies when the accepted user (getModel) matches imei, the checklist
        // group id is "1", and the current user is in group 11/15 or group 3. Every other case
        // gets "Supervisor".
        if (request.getModel() != null
                && request.getModel().equalsIgnoreCase(imei)
                && checklistItemsResponse.getResult().getData().getChecklistUserGroupId()
                        .equalsIgnoreCase("1")
                && (AppPreferences2.getInstance(context).isUserGroup11Or15()
                    || AppPreferences2.getInstance(context).isUserGroup3())) {
            intent.putExtra("type", "Butler");
        } else {
            intent.putExtra("type", "Supervisor");
        }

        intent.putExtra("mAcceptedUserId",  request.getModel());
        intent.putExtra("mCategoryId",      request.getOutputFormat());
        intent.putExtra("mCompanyId",       request.getUserAgent());
        intent.putExtra("chatID",           msgId);
        intent.putExtra("mCustomerChatId",  request.getRegion());
        intent.putExtra("mRequestType",     request.getTitle());
        intent.putExtra("targetUserId",     request.getModel());
        intent.putExtra("mCompanyLocationId", request.getTag());
        intent.putExtra("serviceAreaId",    request.getTargetText());
        intent.putExtra("barcode",
                checklistItemsResponse.getResult().getData().getInternalBarcode());

        context.startActivity(intent);
    }

    /**
     * prkStatus is passed through unchanged as "mParkStatus", and null is allowed in the bundle.
     */
    public void openScheduleRequest(Context context, TranslationRequest request, String prkStatus) {
        Intent scheduleIntent = new Intent(context, CreateScheduleRequestActivity.class);
        Bundle scheduleBundle = new Bundle();
        scheduleBundle.putString("request_id",  request.getText());
        scheduleBundle.putString("mParkStatus",  prkStatus);
        scheduleBundle.putString("mCategoryId",  request.getOutputFormat());
        scheduleIntent.putExtras(scheduleBundle);
        context.startActivity(scheduleIntent);
    }

    /**
     * request_status carries getPriority(), not a status string.
     */
    public void openComplaintResolution(Context context, TranslationRequest request) {
        Intent updateIntent = new Intent(context, UpdateComplaintResolution.class);
        updateIntent.putExtra("location_id",         request.getTag());
        updateIntent.putExtra("request_id",          request.getText());
        updateIntent.putExtra("closed_request_id",   request.getProfile());
        updateIntent.putExtra("request_status",      request.getPriority());
        context.startActivity(updateIntent);
    }

    public void openMaterialSearch(Context context, TranslationRequest request) {
        Intent intent = new Intent(context, MaterialSearchActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("REQUEST_ID",  request.getText());
        bundle.putSerializable("LOCATION_ID", request.getTag());
        bundle.putSerializable("CHAT_ID",     request.getSessionId());
        intent.putExtras(bundle);
        context.startActivity(intent);
    }
}

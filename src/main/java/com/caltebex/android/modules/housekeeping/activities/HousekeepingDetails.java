/*
 * Shows one housekeeping room assignment and lets the assigned user drive its task: start, pause,
 * resume and complete a cleaning or an inspection, switch DND, no service and delay on or off,
 * fill minibar and linen consumption lists, add notes, and view pending requests, guest data and
 * special instructions. onCreate reads the intent, binds views and loads the request row from the
 * local database on a background thread, then initViews fills the screen on the UI thread. User
 * actions pass guard checks such as ownership, room status and checkTaskAllowed, then a
 * confirmation dialog, then a JSON request tagged with a numeric code and this activity as
 * listener. onResponse switches on that code and updates the shared requestItem in memory and
 * through the DAO, redraws the status views, sets the housekeeping refresh flag and copies any
 * returned chat message into the local chat store.
 */
package com.caltebex.android.modules.housekeeping.activities;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.RotateAnimation;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import accept.AcceptResponse;
import app.housekeeping.rooms.StockChecklistAdapter;
import app.housekeeping.rooms.AdditionInfoAdapter;
import app.housekeeping.rooms.PendingRequestAdapter;
import app.api.ApiListener;
import ui2.BaseActivity;
import app.provider.ChatMessageStore;
import app.checklist.api.ChecklistService;
import completion.CompleteResponse;
import app.chat.mention.DialogHelper2;
import api.housekeeping.HousekeepingApi;
import requests.ServiceRequestApi;
import app.background.MessageBoxStore;
import app.util.AppLog;
import app.util.Base64Utils;
import app.util.DateTimeUtils;
import app.util.NetworkUtils;
import app.util.StringUtils;
import app.util.WindowPreferences;

import com.caltebex.android.R;
import com.caltebex.android.modules.check_list.activities.CheckListListingActivity;
import com.caltebex.android.modules.log_book.activities.CreateLostFoundActivity;
import com.caltebex.android.modules.request_creation.activities.GMMRequestCreate;
import com.caltebex.android.modules.review_requests.activities.ChatMainWindowForSupervisors;
import com.caltebex.android.utilities.custom_views.materialdatetimepicker.date.DatePickerDialog;
import com.caltebex.android.utilities.custom_views.materialdatetimepicker.time.RadialPickerLayout;
import com.caltebex.android.utilities.custom_views.materialdatetimepicker.time.TimePickerDialog;
import com.elrevio.messageboxcore.apis_new.modules.checklist.checklist_items.ChecklistItemsResponse;
import com.elrevio.messageboxcore.apis_new.modules.guest_info.guest_details_by_area.GuestDetailsByAreaResponse;
import com.elrevio.messageboxcore.apis_new.modules.housekeeping.response_models.checklist_submit_response.ChecklistSubmitResponse;
import com.elrevio.messageboxcore.apis_new.modules.housekeeping.response_models.get_requests.HKRequestItem;
import com.elrevio.messageboxcore.apis_new.modules.housekeeping.response_models.hK_checklist_items.HKCheckListItems;
import com.elrevio.messageboxcore.apis_new.modules.housekeeping.response_models.hK_checklist_items.HouseKeepingItem;
import com.elrevio.messageboxcore.apis_new.modules.housekeeping.response_models.hK_checklist_items.Item;
import com.elrevio.messageboxcore.apis_new.modules.housekeeping.response_models.hK_task_status_update.HKTaskStatusUpdate;
import com.elrevio.messageboxcore.apis_new.modules.housekeeping.response_models.house_keeping_close.HouseKeepingClose;
import com.elrevio.messageboxcore.apis_new.modules.requests.all_requests_response.AllRequestsResponse;
import com.elrevio.messageboxcore.apis_new.modules.requests.request_details.RequestDetails;
import com.elrevio.messageboxcore.apis_new.modules.requests.request_update_response.RequestUpdateResponse;
import com.elrevio.messageboxcore.db.db_methods.ChecklistDbManager;
import com.elrevio.messageboxcore.db.db_methods.HousekeepingDao;
import com.elrevio.messageboxcore.db.model.ChatSummary;
import com.elrevio.messageboxcore.db.model.LocationItem;
import com.elrevio.messageboxcore.models.ChatItem;
import com.elrevio.messageboxcore.models.housekeeping.HousekeepingChecklistItem;
import com.elrevio.messageboxcore.preferences.AppPreferences2;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.gson.Gson;

import io.sentry.Sentry;
import io.sentry.SentryLevel;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own listener for every API call, for the time and date pickers and for the
 * pending-list slide animations, so all results come back to methods of this same activity and
 * share its fields.
 */
public class HousekeepingDetails extends BaseActivity implements ApiListener, TimePickerDialog.TimePickerListener,
        DatePickerDialog.DatePickerListener, Animation.AnimationListener {

    /**
     * Set by updateChecklistVisibility to the last type "1" summary and by openChecklist to the
     * summary being opened; the 507 response reads it for the checklist id, so it must be set
     * before that download finishes.
     */
    ChatSummary selectedChecklist;
    /**
     * Set only by onCreateRequestClicked; onResume reloads the pending requests when it is true
     * and then clears it.
     */
    boolean openedChildScreen; // true if a child screen was opened from this screen
    /**
     * Set by showInstructions once a guest-data response has been handled, even if no instructions
     * were found; expandInstructionsSheet then binds the cached list instead of calling the server
     * again.
     */
    boolean instructionsLoaded; // true if instructions are already loaded
    /**
     * These three values are written into requestItem's task status and sent as the inspection
     * status; sendInspectionStatus maps actions 1, 2 and 3 to them, and most checks compare them
     * without case.
     */
    final String inspectPlay = "inspectPlay"; // start inspection, inspect action 1
    final String inspectPause = "inspectPause"; // pause inspection, inspect action 2
    final String inspectResume = "inspectResume"; // resume inspection, inspect action 3
    /**
     * selectedDate holds "yyyy-MM-dd" from pickDate or onDateSet and selectedTime holds "HH:mm:ss"
     * from onTimeSet; onTimeSet joins them with a space. itemType comes from the "ITEM_TYPE"
     * extra, and "inspect" switches start, stop and checklist handling to the inspection flow.
     */
    String selectedDate = " ", selectedTime = "", itemType = ""; // selected date and time, item type
    /**
     * Three sheets: the main action sheet, the consumption checklist sheet and the
     * special-instructions sheet; onBackPressed collapses them in the order instructions,
     * checklist, main.
     */
    LinearLayout bottomSheet, bottomSheetMinibar, bottomSheetInstructions; // bottom sheets
    BottomSheetBehavior bottomSheetBehavior, minibarSheetBehavior, instructionsSheetBehavior; // bottom sheet behaviors
    RelativeLayout rlDnd, // DND row
            rlNoService, // No Service row
            rlDelay, // Delay row
            rlNotesBlock, // notes block
            rlStart, // start/stop row
            rlStartInner;// inner red area
    /**
     * Guest card; showRoomInfo makes it INVISIBLE for vacant rooms and GONE when the request has
     * no guest name.
     */
    CardView cvCheckout;
    ImageView ivTaskStart, ivTaskStop, ivDnd, ivNoService, ivDelay;
    TextView tvDelayTimeInput, tvResolutionHistory;
    EditText etNotes; // notes input
    ListView lvPendingRequests;
    /**
     * Built by the 741/735 responses as editable and by the 736/745 responses as read-only;
     * submitMinibarChecklist does nothing while it is null.
     */
    StockChecklistAdapter checklistAdapter;
    /**
     * Raw list of ChatSummary rows for this request from ChecklistDbManager; assigned on the
     * background thread by loadChecklistsFromDb and reloaded on the UI thread by the stop and
     * inspection checks before they test submission.
     */
    ArrayList checklists;
    Context context;
    /**
     * Null until bindListener runs inside initViews; every API call passes it, so their results
     * come back to onResponse and the error callbacks of this activity.
     */
    ApiListener apiListener;
    /**
     * Loaded from HousekeepingDao by currentRequestId on a background thread and reloaded after
     * some status changes; most handlers read it without a null check, so they rely on initViews
     * having run, which only happens when it was found.
     */
    HKRequestItem requestItem;
    /**
     * checklistType is set by the minibar and linen buttons and picks the endpoints, the "MB"/"LC"
     * type, the sheet title and which consumption id is stored. animationState is 3 while the
     * pending list slides away and 4 while it is shown. pendingRequestCount comes from the 742
     * response and makes confirmStopTask warn when above zero.
     */
    int checklistType, // 1 = minibar, 2 = linen count
            animationState,
            pendingRequestCount = 0; // pending request count

    /**
     * Additional-info entries for the instructions list, taken from the first guest or pre-arrival
     * record of the guest-data response; it stays null when the response has none.
     */
    List instructions;
    ImageView ivChecklist; // Checklist icon
    ImageView ivPendingArrow; // arrow in pending requests
    ProgressBar guestDataLoader, pendingRequestsLoader; // loader in instructions, loader in pending requests
    /**
     * Recomputed only when setStartButtonState(false) asks the DAO for active request ids;
     * startCleaning returns silently while it is true and this request is still assigned or
     * paused.
     */
    boolean hasActiveTask; // true if a task is already running
    /**
     * userId is read from preferences in onCreate and compared with the request's assigned user by
     * the DND, delay and no-service toggles; delayDateTime is set by onTimeSet only for a time
     * more than 10 minutes ahead; currentRequestId is the "request_id" extra used for every DAO
     * lookup.
     */
    String userId, // user id
            delayDateTime, // due datetime
            currentRequestId; // request id

    //this method is used to change the first letter of alphabet to capital letter
    private String capitalize(String value) {
        // Upper-cases only the first character, so "deep clean" becomes "Deep clean"; the value
        // must be non-empty because substring(0, 1) needs at least one character.
        return value.substring(0, 1).toUpperCase() + value.substring(1);
    }

    //this method is used to ask for confirmation before submitting the consumptions
    private void showSubmitConsumptions(final View v) {
        // The confirm button leads to submitMinibarChecklist through
        // onSubmitConsumptionsConfirmed, and the cancel callback does nothing, so the sheet stays
        // open with its counts.
        DialogHelper2.create(context).showTwoOptions(getResources().getString(R.string.submit_consumptions), v1 -> onSubmitConsumptionsConfirmed(v1), v12 -> onSubmitConsumptionsCancel(v12));
    }

    /**
     * A null room occupancy status is switched on as an empty string, because a Java switch on a
     * null String throws NullPointerException. An unmatched status leaves the text empty, so a DND
     * room with an unknown status shows only the DND label.
     */
    private void    updateRoomStatusText() {
        String statusText = "";
        String roomOccupancyStatus = requestItem.getRoomOccupancyStatus();

        switch (roomOccupancyStatus != null ? roomOccupancyStatus : "") {

            case "vaccantInspected": // room status inspected
                statusText = getString(R.string.vaccant_inspected);
                break;
            case "vaccantDirtyDueIn": // Dirty Due-in
                statusText = getString(R.string.vaccant_dirty_due_in);
                break;
            case "vaccantClean": // Clean
                statusText = getString(R.string.vaccant_clean);
                break;
            case "vaccantDirty": // Dirty
                statusText = getString(R.string.vaccant_dirty);
                break;
            case "dueOut": // Due-out
                statusText = getString(R.string.due_out);
                break;
            case "pickup": // Pickup
                statusText = context.getResources().getString(R.string.pickup);
                break;
            case "oor": // Out of order
                statusText = context.getResources().getString(R.string.out_of_order);
                break;

            case "oos": // Out of Service
                statusText = context.getResources().getString(R.string.out_of_service);
                break;

            case "vaccantCleanDueIn": // Clean Due-in
                statusText = getString(R.string.vaccant_clean_due_in);
                break;
            case "vaccantInspectedDueIn": // Inspected Due-in
                statusText = getString(R.string.vaccant_inspected_due_in);
                break;
            case "stayoverDirtyOccupied":
                statusText = getString(R.string.stayover_dirty_occupied);
                break;
            case "stayoverCleanOccupied":
                statusText = getString(R.string.stayover_clean_occupied);
                break;
            case "stayoverInspectedOccupied":
                statusText = getString(R.string.stayover_inspected_occupied);
                break;
            case "dueOutDueIn":
                statusText = getString(R.string.due_out_due_in);
                break;
        }
        // The DND label is added after any occupancy label, so a vacant dirty room in DND reads as
        // the dirty label, a space and the DND label, while an unmatched status shows the DND
        // label alone.
        if (requestItem.getTaskStatus().equalsIgnoreCase("dnd")) {
            if (statusText.isEmpty()) statusText = getResources().getString(R.string.dnd);
            else statusText += " " + getResources().getString(R.string.dnd);
        }
        ((TextView) findViewById(R.id.tv_room_guest_status)).setText(statusText);

    }

    //this method is used to open the checklist of the request
    private void onChecklistClicked() {

        // Failed requests ignore the checklist icon, and a request that is only assigned must be
        // accepted first, so checklists open only for accepted or later requests.
        if (requestItem.getRequestStatus().equalsIgnoreCase("Failed")) {
            return;
        }
        if (requestItem.getRequestStatus().equalsIgnoreCase("assigned")) {
            DialogHelper2.create(context).showPlainMessage(getString(R.string.Please_accept_request_checklist));
            return;
        }
        // A single summary opens directly whatever its type; with more than one, inspections ask
        // which list to open, and cleaning opens the first type "1" summary or nothing if none
        // exists.
        if (checklists.size() == 1) {
            openChecklist((ChatSummary) checklists.get(0));
        } else if (itemType.equalsIgnoreCase("inspect")) {
            // Show list of checklists
            View view = getLayoutInflater().inflate(R.layout.bottom_sheet_checklist_selection, null);
            final BottomSheetDialog mBottomSheetDialog = new BottomSheetDialog(this);
            mBottomSheetDialog.setContentView(view);
            // Not cancelable, so back and outside taps do not close the sheet; only the two rows
            // dismiss it, the first opening the type "1" checklist and the second the type "2"
            // one.
            mBottomSheetDialog.setCancelable(false);
            TextView tvRunner = view.findViewById(R.id.menu_runner);
            TextView tvReviewer = view.findViewById(R.id.menu_reviewer);
            ImageView mIvRunner = view.findViewById(R.id.iv_runner);
            ImageView mIvReviewer = view.findViewById(R.id.iv_reviewer);
            mIvRunner.setImageResource(R.drawable.ic_popup_checklist);
            mIvReviewer.setImageResource(R.drawable.ic_popup_checklist);
            tvRunner.setOnClickListener(v -> onMinibarDialogYes(mBottomSheetDialog, v));
            tvReviewer.setOnClickListener(v -> onLinenDialogYes(mBottomSheetDialog, v));
            mBottomSheetDialog.show();
        }else {
            ChatSummary summary = null;
            for (ChatSummary chat : (ArrayList<ChatSummary>) checklists) {

                if (chat.getChecklistType().equalsIgnoreCase("1")) {
                    summary = chat;
                    break;
                }
            }

            if (summary != null) {
                openChecklist(summary);
            }
        }
    }

    //this method is used to close the checklist sheet when its cancel button is clicked
    private void onChecklistCancel(final View v2) {

        // Only collapses the checklist sheet; the counts already typed stay in the adapter until
        // the list is loaded again.
        collapseMinibarSheet();
    }

    //this method is used to enable or disable the dnd status
    private void setDndRequest(boolean isDnd) {

        // Both status and statusDescription are "dnd" when turning on and "dndoff" when turning
        // off; a JSONException is only logged, and the request is still sent with whatever fields
        // were put.
        if(NetworkUtils.getInstance(context).isOnline()) {
            showProgress(getString(R.string.pls_wait));
            JSONObject requestObject = new JSONObject();
            try {
                requestObject.put("allocationId", requestItem.getId());
                requestObject.put("status", (isDnd) ? "dnd" : "dndoff");
                requestObject.put("statusDescription", (isDnd) ? "dnd" : "dndoff");
            } catch (JSONException e) {
                AppLog.logException(e);
            }
            // Code 722 (on) or 723 (off) tells onResponse which branch updates the visuals and the
            // stored task status.
            HousekeepingApi.getInstance(context).getHousekeepingLogHistory((isDnd) ? 722 : 723, requestObject, apiListener);
        } else
            DialogHelper2.create(context).showPlainMessage(context.getResources().getString(R.string.internet_not_available));
    }

    private void collapseMinibarSheet() {
        // Collapses only from the expanded state; other sheet states are left alone.
        if (minibarSheetBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED) {
            minibarSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
        }
    }

    //this method is used to open the delay date and time picker
    private void onDelayTimeClicked(final View v) {

        // The delay date is always today, so this goes straight to the time picker through
        // pickDate.
        pickDate();
    }

    //this method is used to set the delay time of the request
    private void setDelayRequest(boolean is_delay) {

        // Sends the trimmed text of the delay remarks field as statusDescription; code 730 enables
        // the delay and 731 disables it.
        if(NetworkUtils.getInstance(context).isOnline()) {
            showProgress(getString(R.string.pls_wait));
            String remarks = ((EditText) findViewById(R.id.tv_delay_remarks)).getText().toString().trim();
            JSONObject requestObject = new JSONObject();
            try {
                requestObject.put("allocationId", requestItem.getId());
                requestObject.put("status", (is_delay) ? "delay" : "delayoff");
                requestObject.put("statusDescription", remarks);
                // statusTime is only sent when enabling. delayDateTime is the local "yyyy-MM-dd
                // HH:mm:ss" value accepted in onTimeSet and is converted to UTC for the server. If
                // no time was accepted it is still null here; any exception from the conversion is
                // caught below, and the delay is then not sent.
                if (is_delay) requestObject.put("statusTime", DateTimeUtils.localTimeToUtcString(delayDateTime));
            } catch (Exception e) {
                // Any failure while building the body, including the UTC conversion of
                // delayDateTime, hides the progress, shows the ten-minute message and returns
                // before any request is sent.
                AppLog.logException(e);
                hideProgress();
                DialogHelper2.create(context).showPlainMessage(getString(R.string.due_date_10_min_more));
                return;
            }
            HousekeepingApi.getInstance(context).getHousekeepingLogHistory((is_delay) ? 730 : 731, requestObject, apiListener);
        } else
            DialogHelper2.create(context).showPlainMessage(context.getResources().getString(R.string.internet_not_available));
    }

    //this method is used to collapse the pending requests list
    private void expandPendingRequests() {

        // Sets animationState to 3, turns the arrow up and slides the list up; onAnimationStart
        // keeps the list visible while it moves and onAnimationEnd sets it GONE, so the call
        // leaves the pending list hidden.
        animationState = 3;
        RotateAnimation anim = (RotateAnimation) AnimationUtils.loadAnimation(this, R.anim.rotate_arrow_to_top);
        ivPendingArrow.setAnimation(anim);
        ivPendingArrow.startAnimation(anim);
        // Load the animation
        Animation slideUp = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up);
        // Set animation listener
        slideUp.setAnimationListener(this);
        // Start animation
        lvPendingRequests.setAnimation(slideUp);
        lvPendingRequests.startAnimation(slideUp);
    }

    //this method is used to check whether the cancel button is clicked or not in notes
    private void onNotesCancel(final View v) {

        // toggleNotes hides the notes block and keyboard when the block is visible.
        toggleNotes();
    }

    //this method is used to mark the inspection as failed
    private void sendInspectionFailed() {

        // Code 734 routes the reply to the branch that marks the request Failed, closes it in the
        // DAO and posts the returned chat message.
        if(NetworkUtils.getInstance(context).isOnline()) {
            showProgress(getString(R.string.pls_wait));
            JSONObject requestObject = new JSONObject();
            try {
                requestObject.put("allocationId", requestItem.getId());
                requestObject.put("status", "inspectionFailed");
                requestObject.put("statusDescription", "inspectionFailed");
            } catch (JSONException e) {
                AppLog.logException(e);
            }
            HousekeepingApi.getInstance(context).getHousekeepingLogHistory(734, requestObject, apiListener);
        } else
            DialogHelper2.create(context).showPlainMessage(context.getResources().getString(R.string.internet_not_available));
    }

    //this method is used to close the inspected request
    private void loadRequestDetails() {
        // Sends only the request id under code 740, the same code sendPickupStatus uses with a
        // PICKUP room status, so both replies are handled by one branch that marks the request
        // Closed.
        showProgress(getString(R.string.pls_wait));
        try {
            JSONObject requestObject = new JSONObject();
            requestObject.put("requestId", requestItem.getRequestId());
            HousekeepingApi.getInstance(context).getClosedRequests(740, requestObject, apiListener);
        } catch (Exception e) {
            AppLog.logException(e);
        }
    }

    //this method is used to hide the pause reason popup
    private void onPauseReasonCancel(final View v3) {

        // Fades the pause-reason overlay out without sending anything.
        setPauseOverlay(false);
    }

    //this method is used to show or hide the no service
    private void setNoServiceRequest(boolean isNoService) {

        // Both directions use code 729 and statusDescription "noService"; onResponse decides which
        // way the switch went from the task status held before the reply.
        if(NetworkUtils.getInstance(context).isOnline()) {
            showProgress(getString(R.string.pls_wait));
            JSONObject requestObject = new JSONObject();
            try {
                requestObject.put("allocationId", requestItem.getId());
                requestObject.put("status", (isNoService) ? "noService" : "noServiceOff");
                requestObject.put("statusDescription", "noService");
            } catch (JSONException e) {
                AppLog.logException(e);
            }
            HousekeepingApi.getInstance(context).getHousekeepingLogHistory(729, requestObject, apiListener);
        } else
            DialogHelper2.create(context).showPlainMessage(context.getResources().getString(R.string.internet_not_available));
    }

    //this method is used to close the request and move the room status to pickup
    private void sendPickupStatus() {

        // Adds roomStatus "PICKUP" to the close body; reached from the inspection pickup option
        // after completeInspectionByChecklist has checked the inspection checklist.
        showProgress(getString(R.string.pls_wait));
        try {
            JSONObject requestObject = new JSONObject();
            requestObject.put("requestId", requestItem.getRequestId());
            requestObject.put("roomStatus", "PICKUP");
            HousekeepingApi.getInstance(context).getClosedRequests(740, requestObject, apiListener);
        } catch (Exception e) {
            AppLog.logException(e);
        }
    }

    //this method is used to submit the pause reason when its save button is clicked
    private void onPauseReasonSave(final View v4) {

        // Reached from the pause overlay, which startCleaning shows for a running accepted
        // request.
        submitPauseRequest();
    }

    //this method is used to get the pause reason and pass the remarks to api
    private void submitPauseRequest() {

        // A reason is required before going online; the text is not trimmed, so only a truly empty
        // field is rejected.
        String remarks = ((EditText) findViewById(R.id.et_pause_remarks)).getText().toString();
        if (remarks.isEmpty()) {
            DialogHelper2.create(context).showPlainMessage(context.getResources().getString(R.string.remarks_required));
            return;
        }

        if(NetworkUtils.getInstance(context).isOnline()) {
            showProgress(getString(R.string.pls_wait));
            JSONObject requestObject = new JSONObject();
            try {
                requestObject.put("allocationId", requestItem.getId());
                requestObject.put("status", "pause");
                requestObject.put("statusDescription", remarks);
            } catch (JSONException e) {
                AppLog.logException(e);
            }
            // Code 732 routes the reply to the pause branch, which closes the overlay and stores
            // task status "pause".
            HousekeepingApi.getInstance(context).getHousekeepingLogHistory(732, requestObject, apiListener);
        } else
            DialogHelper2.create(context).showPlainMessage(context.getResources().getString(R.string.internet_not_available));
    }

    //this method is used to collapse the instructions
    private void collapseInstructions() {
        // Leaves any other state of the instructions sheet unchanged.
        if (instructionsSheetBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED) {
            instructionsSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
        }
    }

    //this method is used to open the special instructions sheet
    private void onSpecialInstructionsHeaderClicked(final View v5) {

        // Expands only from the collapsed state and loads instructions on first use.
        expandInstructionsSheet();
    }

    //this method is used to move the inspected room to pickup once its checklist is submitted
    private void completeInspectionByChecklist() {

        // Acts only on a completed request whose inspection is running; the database copy of the
        // checklists is reloaded first, so a checklist submitted on another screen counts.
        if (requestItem.getRequestStatus().equalsIgnoreCase("Completed") && (requestItem.getTaskStatus().equalsIgnoreCase(inspectPlay) || requestItem.getTaskStatus().equalsIgnoreCase(inspectResume))) {
            // In this case check if the checklist is submitted or not

            boolean isChecklistExist = false;
            boolean isSubmitted = false;

            String requestId = requestItem.getRequestId();
            checklists = ChecklistDbManager.getInstance(context).getChecklistSummaries(requestId);
            // Each type "2" summary overwrites isSubmitted, so the last one decides; a request
            // with no type "2" checklist may move to pickup at once.
            for (ChatSummary chat : (List<ChatSummary>) checklists) {

                if (chat.getChecklistType().equalsIgnoreCase("2")) {
                    isChecklistExist = true;
                    isSubmitted = chat.getCompleteStatus() == 1;
                }
            }
            if (!isChecklistExist || isSubmitted) {
                // Confirming calls sendPickupStatus, which closes the request with room status
                // PICKUP under code 740.
                DialogHelper2.create(context).showTwoOptions(getResources().getString(R.string.stop_room_inspection), v17 ->
                        onPickupConfirm(v17), v18 -> onCompleteInspectionCancel(v18));

            } else {
                DialogHelper2.create(context).showPlainMessage(context.getString(R.string.submit_checklist_first));
            }
        }
    }

    //this method is used to show or hide the pending requests list
    private void onPendingRequestsHeaderClicked(final View v) {

        // A visible list runs the hiding animation and a hidden one the showing animation.
        if (lvPendingRequests.getVisibility() == View.VISIBLE) expandPendingRequests();
        else expandPendingSheet();
    }

    //this method is used to resume the task
    private void resumeTask() {

        // Code 733 routes the reply to the resume branch; a 733 error tells the user when the task
        // belongs to another user.
        if(NetworkUtils.getInstance(context).isOnline()) {
            showProgress(getString(R.string.pls_wait));
            JSONObject requestObject = new JSONObject();
            try {
                requestObject.put("allocationId", requestItem.getId());
                requestObject.put("status", "resume");
                requestObject.put("statusDescription", "resume");
            } catch (JSONException e) {
                AppLog.logException(e);
            }
            HousekeepingApi.getInstance(context).getHousekeepingLogHistory(733, requestObject, apiListener);
        } else
            DialogHelper2.create(context).showPlainMessage(context.getResources().getString(R.string.internet_not_available));
    }

    //this method is used to enable or disable the delay status
    private void toggleDelay() {

        String newTaskStatus;
        // Only the assigned user may change the delay, and vacant rooms never can.
        if (!requestItem.getAssignedUserId().equalsIgnoreCase(userId)) return;
        if (requestItem.getRoomOccupancyStatus() != null && (requestItem.getRoomOccupancyStatus().startsWith("vaccant")))
            return;


        // Delay can change only for an assigned request or an accepted one that is paused or
        // already delayed; a running accepted request is ignored.
        if (requestItem.getRequestStatus().equalsIgnoreCase("Assigned") || (requestItem.getRequestStatus().equalsIgnoreCase("Accepted") && (requestItem.getTaskStatus() != null) && (requestItem.getTaskStatus().equalsIgnoreCase("pause") || requestItem.getTaskStatus().equalsIgnoreCase("delay")))) {

            // The next state flips the current one: "delay" leads to "delayoff", anything else to
            // "delay", and checkTaskAllowed rejects, with a message, a request in DND, in no
            // service or completed.
            newTaskStatus = requestItem.getTaskStatus().equalsIgnoreCase("delay") ? "delayoff" : "delay";
            if (checkTaskAllowed(newTaskStatus)) {// change task status
                // first check the task availability
                if (requestItem.getTaskStatus().equalsIgnoreCase("delay")) {
                    // Switching off asks for confirmation and then calls setDelayRequest(false);
                    // switching on opens the delay overlay, where the user picks a time and saves.
                    DialogHelper2.create(context).showTwoOptions(getResources().getString(R.string.disable_delay), v7 ->
                            onDisableDelayConfirm(v7), v8 -> onDisableDelayCancel(v8));

                } else if (requestItem.getRequestStatus()
                        .equalsIgnoreCase("Assigned") || (requestItem.getRequestStatus()
                        .equalsIgnoreCase("Accepted") && requestItem.getTaskStatus() != null && requestItem.getTaskStatus()
                        .equalsIgnoreCase("pause"))) {
                    setDelayOverlay(true);
                } else {
                    DialogHelper2.create(context).showPlainMessage(getResources().getString(R.string.please_pause_first));
                }
            }
        }

    }

    //this method is used to submit the typed note
    private void onNoteSave(final View v) {
        // An empty note is ignored; the remarks are sent under code 744, whose success reply
        // clears the field and closes the notes block.
        String remark = etNotes.getText().toString();
        if (!remark.isEmpty()) {
            showProgress();
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("remarks", remark);
                ServiceRequestApi.create(context).deleteServiceRequest(requestItem.getRequestId(), 744, jsonObject, apiListener);
            } catch (JSONException e1) {
                AppLog.logException(e1);
            }
        }
    }

    //this method is used to change the status of the delay in the ui
    private void setDelayVisual(boolean isDelay) {
        if (isDelay) {
            // Passing 0 as background resource removes the highlight drawable.
            findViewById(R.id.rl_delay_bg).setBackgroundResource(R.drawable.hk_details_selected_bg);
            ivDelay.setImageResource(R.drawable.ic_icn_delay_active);

        } else {
            findViewById(R.id.rl_delay_bg).setBackgroundResource(0);
            ivDelay.setImageResource(R.drawable.ic_icn_delay);

        }
    }

    //this method is used to enable or disable the dnd status
    private void toggleDnd() {

        String newTaskStatus;
        // Only the assigned user may toggle DND, and rush rooms ("1") are excluded.
        if (!requestItem.getAssignedUserId().equalsIgnoreCase(userId)) return;
        if (requestItem.getRushRoomStatus() != null && requestItem.getRushRoomStatus()
                .equalsIgnoreCase("1")) return;
        // Vacant rooms cannot enter DND, but a vacant room already in DND may leave it, which
        // matches showRoomInfo removing the DND cover for that case.
        if (!requestItem.getTaskStatus().equalsIgnoreCase("dnd") && requestItem.getRoomOccupancyStatus() != null && (requestItem.getRoomOccupancyStatus()
                .startsWith("vaccant"))) return;


        // For example, task status "dnd" gives "dndoff", which checkTaskAllowed permits; from
        // "noservice" or "delay" the check shows that state's message and stops.
        newTaskStatus = requestItem.getTaskStatus().equalsIgnoreCase("dnd") ? "dndoff" : "dnd";
        if (checkTaskAllowed(newTaskStatus)) {// change task status
            // first check the task availability
            if (requestItem.getRequestStatus()
                    .equalsIgnoreCase("Assigned") || (requestItem.getRequestStatus()
                    .equalsIgnoreCase("Accepted") && requestItem.getTaskStatus() != null && (requestItem.getTaskStatus()
                    .equalsIgnoreCase("pause") || requestItem.getTaskStatus()
                    .equalsIgnoreCase("dnd")))) {
                if (requestItem.getTaskStatus().equalsIgnoreCase("dnd")) {
                    DialogHelper2.create(context).showTwoOptions(getResources().getString(R.string.disable_dnd), v9 -> onDisableDndConfirm(v9), v10 -> onDisableDndCancel(v10));
                } else {
                    DialogHelper2.create(context).showTwoOptions(getResources().getString(R.string.enable_dnd), v19 ->
                            onEnableDndConfirm(v19), v21 -> onEnableDndCancel(v21));

                }

            } else {
                DialogHelper2.create(context).showPlainMessage(getResources().getString(R.string.please_pause_first));
            }
        }
    }

    //this method is used to check whether the close button of instructions is clicked or not
    private void onInstructionsCloseClicked(final View v) {

        collapseInstructions();
    }

    //this method is used to set the color of the dnd based on the state
    private void setDndVisual(boolean isDnd) {
        if (isDnd) {
            // The selected background and active icon mark DND as on; refreshStatusViews and the
            // 722/723 replies drive this.
            findViewById(R.id.rl_dnd_bg).setBackgroundResource(R.drawable.hk_details_selected_bg);
            ivDnd.setImageResource(R.drawable.ic_icn_dnd_active);

        } else {
            findViewById(R.id.rl_dnd_bg).setBackgroundResource(0);
            ivDnd.setImageResource(R.drawable.ic_icn_dnd);
        }
    }

    //this method is used to get the guest details by particular room id
    private void loadGuestData() {
        // The loader stays visible until showInstructions hides it after the code 538 reply has
        // been handled on the background executor.
        guestDataLoader.setVisibility(View.VISIBLE);
        app.api2.HousekeepingApi.create(context).getServiceArea(538, requestItem.getRoomId(), null, apiListener);
    }

    //this method is used to check whether the back button is clicked or not
    private void onBackClicked(final View v) {

        // Closes the screen at once, whatever sheet is open, unlike the system back handled in
        // onBackPressed.
        finish();
    }

    //this method is used to set the color of the no service based on the state
    private void setNoServiceVisual(boolean isNoService) {
        if (isNoService) {
            // Same highlight scheme as the DND and delay rows.
            findViewById(R.id.rl_no_service_bg).setBackgroundResource(R.drawable.hk_details_selected_bg);
            ivNoService.setImageResource(R.drawable.ic_icn_no_service_active);
        } else {
            findViewById(R.id.rl_no_service_bg).setBackgroundResource(0);
            ivNoService.setImageResource(R.drawable.ic_icn_no_service);
        }
    }

    //this method is used to load the minibar or linen checklist items
    private void submitChecklist() {
        // Loads rather than sends the checklist: with no stored consumption id it fetches the item
        // list for a new, editable entry, and with one it fetches the saved consumption for a
        // read-only view.
        showProgress(getString(R.string.pls_wait));
        if (checklistType == 1) {
            // For the minibar, 741 fetches the items and 736 the saved consumption for the stored
            // minibar request id.
            if (StringUtils.isEmptyOrNull(requestItem.getMinibarRequestId())) {
                // first time, minibar checklist must be created

                HousekeepingApi.getInstance(context).getMbItemsForRequest(741, null, apiListener, requestItem.getCompanyLocationId(), requestItem.getRequestId());
            } else {
                // minibar consumption is created already, must change to updating consumption
                HousekeepingApi.getInstance(context).getMbConsumptionByRequest(736, null, requestItem.getMinibarRequestId(), apiListener);

            }
        } else {
            if (StringUtils.isEmptyOrNull(requestItem.getLinenRequestId())) {
                // checklistType is not 1 in this branch, so the code resolves to 735, the linen
                // item list; 745 loads an existing linen consumption.
                HousekeepingApi.getInstance(context).getItemsForRequest((checklistType == 1) ? 741 : 735, null, apiListener, requestItem.getCompanyLocationId(), requestItem.getRequestId());

            } else // change request is already created, must change to updating consumption
            {
                HousekeepingApi.getInstance(context).getConsumptionByRequest(745, null, requestItem.getLinenRequestId(), apiListener);

            }
        }
    }

    //this method is used to toggle the main bottom sheet when its header is clicked
    private void onBottomHeaderClicked(final View v) {

        // toggleInstructions switches the main action sheet, not the special-instructions sheet.
        toggleInstructions();
    }

    //this method is used to set the start button state
    private void setStartButtonState(boolean isPaused) {
        // True shows the pause icon for a running task. False shows the play icon and colours the
        // inner area by whether the DAO reports any active request, also updating hasActiveTask,
        // which startCleaning reads.
        if (isPaused) {
            ivTaskStart.setImageResource(R.drawable.icn_hk_pause);
        } else {
            ivTaskStart.setImageResource(R.drawable.ic_icn_play_hk);
            if (!HousekeepingDao.getInstance(context).getActiveRequestIds().isEmpty()) {
                rlStartInner.setBackgroundResource(R.drawable.hk_button_stop_bg_gradient);
                hasActiveTask = true;
            } else {
                rlStartInner.setBackgroundResource(R.drawable.hk_button_bg_red_gradient);
                hasActiveTask = false;
            }
        }
    }

    //this method is used to load the pending requests of the room
    private void loadRoomData() {

        HKRequestItem req = requestItem;
        // A missing request, room id or context closes the screen, since the pending-request call
        // needs the room id.
        if (req == null || StringUtils.isEmptyOrNull(req.getRoomId()) || context == null) {
            finish();
            return;
        }
        if (pendingRequestsLoader != null) pendingRequestsLoader.setVisibility(View.VISIBLE);
        // Code 742 returns the room's open requests; the reply fills the list, the header count
        // and pendingRequestCount.
        ServiceRequestApi.create(context).getServiceRequestsByArea(742, null, requestItem.getRoomId(), apiListener);

    }

    //this method is used to open create request by inoking method
    private void onCreateRequestClicked(final View v) {
        // Acts only while the main sheet is expanded, and sets openedChildScreen so onResume
        // reloads pending requests when the user returns.
        if (bottomSheetBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED) {
            openedChildScreen = true;
            Intent intent = new Intent(this, GMMRequestCreate.class);
            intent.putExtra("SERVICE_AREA_ID", requestItem.getRoomId());
            intent.putExtra("SERVICE_AREA_NAME", requestItem.getServiceAreaName());
            intent.putExtra("LOCATION_ID", requestItem.getCompanyLocationId());
            intent.putExtra("LOCATION_NAME", requestItem.getLocationname());
            startActivity(intent);

        }
    }

    //this method is used to show the active stop icon while the task is running
    private void setStopVisual(boolean isPlay) {
        if (isPlay) {
            // Active stop icon while a task runs, plain icon otherwise.
            ivTaskStop.setImageResource(R.drawable.ic_hk_stop_active);
        } else {
            ivTaskStop.setImageResource(R.drawable.hk_icn_stop);
        }
    }

    //this method is used to get the due date of the request
    private String formatDate(int year, int monthOfYear, int dayOfMonth) {
        // Pads each part to two digits and joins them with "-", so (5, 3, 9) gives "05-03-09" and
        // a four-digit year is kept as is; the month must already be 1-based.
        String yr = (year < 10) ? "0" + year : "" + year;
        String month = (monthOfYear < 10) ? yr + "-0" + monthOfYear : yr + "-" + monthOfYear;
        month = (dayOfMonth < 10) ? month + "-0" + dayOfMonth : month + "-" + dayOfMonth;
        return month;

    }

    //this method is used to disable no service
    private void onNoServiceDisableClicked(final View v) {

        setNoServiceRequest(false);
    }

    //this method is used to load the checklist by invoking method
    private void loadChecklistsAsync() {
        // Runs the database read off the UI thread; loadChecklistsFromDb posts the icon update
        // back.
        backgroundExecutor().execute(() -> loadChecklistsFromDb());
    }

    //this method is used to show the due date of the request
    private String formatDueDate(String dueDate) {
        // Any value containing "0000" counts as no due date; otherwise DateTimeUtils formats it,
        // and a format failure is logged and yields an empty string.
        if (dueDate.contains("0000")) {
            dueDate = getString(R.string.no_due_date);
        } else {
            try {
                dueDate = DateTimeUtils.formatDateLong(dueDate);
            } catch (Exception e1) {
                AppLog.logException(e1);
                dueDate = "";
            }
        }
        return dueDate;
    }

    //this method is used to cancel the no service
    private static void onNoServiceCancel(final View v11) {

    }

    //this method is used to show the guest dates of the request
    private void showGuestDates() {
        // Date failures are logged so the rest of the screen still fills; the pre-arrival card is
        // shown only when a pre-arrival guest name exists.
        try {
            ((TextView) findViewById(R.id.tv_checked_date)).setText(DateTimeUtils.formatDateOrBlank(requestItem.getGuestArrivalDate()));
            ((TextView) findViewById(R.id.tv_dueout_date)).setText(DateTimeUtils.formatDateOrBlank(requestItem.getGuestDepartureDate()));
        } catch (Exception e) {
            AppLog.logException(e);
        }
        if (!StringUtils.isEmptyOrNull(requestItem.getPreArrivalGuestName())) {
            try {
                findViewById(R.id.cv_pre_arrival).setVisibility(View.VISIBLE);
                ((TextView) findViewById(R.id.tv_pre_guest_name)).setText(requestItem.getPreArrivalGuestName());
                ((TextView) findViewById(R.id.tv_pre_ariv_date)).setText(DateTimeUtils.formatDateOrBlank(requestItem.getPreArrivalGuestArrival()));
            }
            catch (Exception e)
            {AppLog.logException(e);}

        }
    }

    //this method is used to change the time format when the time is selected
    private String formatTime(int hourOfDay, int minute, int second) {
        // Pads each part to two digits, so (9, 5, 0) gives "09:05:00", the time part that
        // onTimeSet joins to selectedDate.
        String hr = (hourOfDay < 10) ? "0" + hourOfDay : "" + hourOfDay;
        String min = (minute < 10) ? hr + ":0" + minute : hr + ":" + minute;
        min = (second < 10) ? min + ":0" + second : min + ":" + second;
        return min;
    }

    //this method is used to enable no service
    private void onNoServiceEnableConfirm(final View v) {

        // Sends no service on under code 729 after the enable dialog was confirmed.
        setNoServiceRequest(true);
    }

    //this method is used to refresh the status of the request by checking dnd,noservice,delay and start/stop status
    private void refreshStatusViews() {

        // Maps request and task status to the start, stop, DND, no-service and delay visuals. The
        // first matching branch wins, so DND is tested before no service and delay before the
        // accepted states; branches only turn visuals on, so callers clearing a state reset its
        // visual first.
        try {
            if (requestItem == null) finish();
            // Without both statuses nothing is drawn and the covers keep their layout defaults.
            if (requestItem.getRequestStatus() == null || requestItem.getTaskStatus() == null) {
                return;
            }
            // Any request beyond Assigned covers the delay row; the delay and paused branches
            // below uncover it again.
            if (requestItem.getRequestStatus() != null && !requestItem.getRequestStatus()
                    .equalsIgnoreCase("Assigned")) findViewById(R.id.rl_delay_cover).setVisibility(View.VISIBLE);
            if (requestItem.getTaskStatus() != null && requestItem.getTaskStatus().equalsIgnoreCase("dnd")) {
                // it is dnd
                setDndVisual(true);
            } else if (requestItem.getTaskStatus() != null && requestItem.getTaskStatus()
                    .equalsIgnoreCase("noservice")) {
                setNoServiceVisual(true);
            } else if (requestItem.getTaskStatus() != null && requestItem.getTaskStatus()
                    .equalsIgnoreCase("delay")) {
                // set delay visual
                setDelayVisual(true);
                findViewById(R.id.rl_delay_cover).setVisibility(View.GONE);
            } else if (requestItem.getRequestStatus()
                    .equalsIgnoreCase("Accepted") && requestItem.getTaskStatus() != null && (requestItem.getTaskStatus()
                    .equalsIgnoreCase("pause") || requestItem.getTaskStatus()
                    .equalsIgnoreCase("delay"))) {
                // paused state, toggle start/stop visuals
                setStartButtonState(false);
                setStopVisual(false);
                findViewById(R.id.rl_delay_cover).setVisibility(View.GONE);
            } else if (requestItem.getRequestStatus()
                    .equalsIgnoreCase("Accepted")) {
                // it is playing
                setStartButtonState(true);
                setStopVisual(true);
            } else if (requestItem.getRequestStatus()
                    .equalsIgnoreCase("Assigned") && requestItem.getTaskStatus() != null && (requestItem.getTaskStatus()
                    .equalsIgnoreCase("assigned") || requestItem.getTaskStatus()
                    .equalsIgnoreCase("rushroom"))) {
                // state = assigned
                setStartButtonState(false);
                setStopVisual(false);
            } else if (requestItem.getRequestStatus() != null && requestItem.getRequestStatus()
                    .equalsIgnoreCase("Completed")) {
                // For a completed request the inspection task status decides: play or resume shows
                // the pause icon with an inactive stop icon, anything else the reverse.
                boolean is_play = requestItem.getTaskStatus().equalsIgnoreCase(inspectPlay) || requestItem.getTaskStatus()
                        .equalsIgnoreCase(inspectResume);

                setStartButtonState(is_play);
                setStopVisual(!is_play);
            }
        } catch (Exception exception) {
            AppLog.logException(exception);
        }
    }

    //this method is used to get key values of request id and item type sent from the intent
    private void readIntentExtras() {
        // request_id drives every DAO lookup; ITEM_TYPE is optional and leaves itemType empty,
        // which selects the cleaning flow.
        currentRequestId = getIntent().getStringExtra("request_id");

        if (getIntent().hasExtra("ITEM_TYPE")) {

            itemType = getIntent().getStringExtra("ITEM_TYPE");
        }
    }

    //this method is used to cancel the no service
    private static void onEnableNoServiceCancel(final View v4) {

    }

    //this method is used to take today as the delay date and open the time picker
    private void pickDate() {
        // MONTH is zero-based, hence the +1. The delay date is always today, and only the time is
        // picked.
        Calendar calendar = Calendar.getInstance();
        selectedDate = formatDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH));
        showTimePicker();
    }

    //this method is used to invoke the clicked events on different views
    private void bindClickListeners() {
        // Bound only from initViews after requestItem has loaded, so no handler here runs before
        // the request exists.
        findViewById(R.id.rl_back).setOnClickListener(v -> onBackClicked(v));
        findViewById(R.id.rl_bottom_header).setOnClickListener(v -> onBottomHeaderClicked(v));
        findViewById(R.id.ll_create_request).setOnClickListener(v -> onCreateRequestClicked(v));
        findViewById(R.id.ll_losfound).setOnClickListener(v -> onLostFoundClicked(v));
        findViewById(R.id.ll_minibar).setOnClickListener(v -> onMinibarClicked(v));
        findViewById(R.id.ll_discrepancy).setOnClickListener(v -> onDiscrepancyClicked(v));
        findViewById(R.id.ll_linencount).setOnClickListener(v -> onLinenCountClicked(v));
        findViewById(R.id.ll_add_note).setOnClickListener(v -> onAddNoteClicked(v));
        findViewById(R.id.rl_open_chat).setOnClickListener(v -> onOpenChatClicked(v));
        findViewById(R.id.ll_openchat_sup).setOnClickListener(v -> onOpenSupervisorChatClicked(v));
        rlStart.setOnClickListener(v -> onStartStopClicked(v));
        findViewById(R.id.rl_stop).setOnClickListener(v -> onStopTaskClicked(v));
        rlDnd.setOnClickListener(v -> onDndClicked(v));
        rlNoService.setOnClickListener(v -> onNoServiceRowClicked(v));
        rlDelay.setOnClickListener(v -> onDelayClicked(v));
        findViewById(R.id.tv_delay_cancel).setOnClickListener(v -> onDelayCancelClicked(v));
        findViewById(R.id.rl_delay_outer).setOnClickListener(v -> onDelayOuterClicked(v));
        findViewById(R.id.cv_delay_pop_up).setOnClickListener(v -> onDelayPopupClicked(v));
        findViewById(R.id.tv_delay_save).setOnClickListener(v -> onDelaySaveClicked(v));
        // Save and cancel act on the consumption checklist sheet; save asks for confirmation
        // before sending.
        findViewById(R.id.hk_checklist_save).setOnClickListener(v -> showSubmitConsumptions(v));
        findViewById(R.id.hk_checklist_cancel).setOnClickListener(v -> onChecklistCancel(v));
        tvDelayTimeInput.setOnClickListener(v -> onDelayTimeClicked(v));
        findViewById(R.id.note_cancel).setOnClickListener(v -> onNotesCancel(v));
        findViewById(R.id.pause_reason_cancel).setOnClickListener(v -> onPauseReasonCancel(v));
        findViewById(R.id.pause_reason_save).setOnClickListener(v -> onPauseReasonSave(v));
        findViewById(R.id.ll_special_instr_header).setOnClickListener(v -> onSpecialInstructionsHeaderClicked(v));
        findViewById(R.id.rl_pending_requests_header).setOnClickListener(v -> onPendingRequestsHeaderClicked(v));
        findViewById(R.id.note_save).setOnClickListener(v -> onNoteSave(v));
        findViewById(R.id.spl_instrtns_close).setOnClickListener(v -> onInstructionsCloseClicked(v));
    }

    //this method is used to call the all the methods which creates the views in ui
    private void initViews() {

        // Runs on the UI thread after the database read; a missing request closes the screen.
        if (requestItem == null) {
            finish();
        } else {

            // The listener must be set first because loadRoomData and loadGuestData pass
            // apiListener to their calls.
            bindListener();
            loadRoomData();
            showRoomInfo();
            refreshStatusViews();
            bindClickListeners();

            // The checklist and guest-data loads run last and finish asynchronously, so the
            // checklist icon and instructions appear after the rest of the screen.
            loadChecklistsAsync();
            loadGuestData();

        }
    }

    //this method is used to show the delay request view when clicked on delay button
    private void setDelayOverlay(boolean turnOn) {
        // Fades alpha over 100 ms; visibility changes only when the fade ends, to VISIBLE after
        // fading in and GONE after fading out.
        final View view = findViewById(R.id.rl_delay_outer);
        if (turnOn) {
            view.animate().alpha(1.0f).setDuration(100).setListener(new AnimatorListenerAdapter() {
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    view.setVisibility(View.VISIBLE);
                }
            });
        } else view.animate().alpha(0.0f).setDuration(100).setListener(new AnimatorListenerAdapter() {
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                view.setVisibility(View.GONE);
            }
        });
    }

    //this method is used to register this screen as the api listener
    private void bindListener() {
        apiListener = this;
    }

    //funtion called when start cleaning is confirmed, accepts the request
    private void onStartCleaningConfirm(final View v) {

        AppPreferences2.getInstance(context).getCompanyId();
        // Accepts the request with its internal chat id under code 746; the success reply marks it
        // Accepted and redraws the status views.
        acceptRequest(requestItem.getInternalChatId(), requestItem.getRequestId());

    }

    //this method is used to show or hide the pause reason popup
    private void setPauseOverlay(boolean turnOn) {
        // Same 100 ms fade and end-of-animation visibility rule as setDelayOverlay, applied to the
        // pause-reason overlay.
        final View view = findViewById(R.id.rl_pause_reason);
        if (turnOn) {
            view.animate().alpha(1.0f).setDuration(100).setListener(new AnimatorListenerAdapter() {
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    view.setVisibility(View.VISIBLE);
                }
            });
        } else view.animate().alpha(0.0f).setDuration(100).setListener(new AnimatorListenerAdapter() {
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                view.setVisibility(View.GONE);
            }
        });
    }

    //this method is used to show the room and guest information
    private void showRoomInfo() {
        ((TextView) findViewById(R.id.tv_room_no)).setText(getString(R.string.room) + " " + (requestItem.getServiceAreaName() == null ? "" : requestItem.getServiceAreaName()));

        // Statuses starting with "vaccant" cover no service and delay, hide the minibar button and
        // make the guest card invisible.
        if (requestItem.getRoomOccupancyStatus() != null && (requestItem.getRoomOccupancyStatus().startsWith("vaccant"))) {
            // this is a vaccant room, the user cant do some tasks here
            findViewById(R.id.rl_noservice_cover).setVisibility(View.VISIBLE);
            findViewById(R.id.rl_delay_cover).setVisibility(View.VISIBLE);
            findViewById(R.id.ll_minibar).setVisibility(View.GONE);
            cvCheckout.setVisibility(View.INVISIBLE);

            // The three plain vacant statuses hide special instructions; the due-in variants show
            // guest dates, including any pre-arrival guest.
            if (!(requestItem.getRoomOccupancyStatus().equalsIgnoreCase("vaccantClean")) && !(requestItem.getRoomOccupancyStatus().equalsIgnoreCase("vaccantDirty")) && !(requestItem.getRoomOccupancyStatus().equalsIgnoreCase("vaccantInspected"))) {
                // this is a due-in room, show the guest dates
                showGuestDates();
            } else {
                findViewById(R.id.ll_special_instr).setVisibility(View.GONE);
            }

            // The DND cover is lifted only for a room already in DND, so it can be switched off
            // but never on.
            if (requestItem.getTaskStatus() != null && requestItem.getTaskStatus()
                    .equalsIgnoreCase("dnd")) {
                // this is a dnd room, dnd can be switched off
                findViewById(R.id.rl_dnd_cover).setVisibility(View.GONE);
            } else {
                findViewById(R.id.rl_dnd_cover).setVisibility(View.VISIBLE);
            }

        } else {
            // A completed request covers all three toggles, matching checkTaskAllowed, which
            // refuses changes once completed.
            if (requestItem.getRequestStatus()
                    .equalsIgnoreCase("Completed")) {
                findViewById(R.id.rl_noservice_cover).setVisibility(View.VISIBLE);
                findViewById(R.id.rl_dnd_cover).setVisibility(View.VISIBLE);
                findViewById(R.id.rl_delay_cover).setVisibility(View.VISIBLE);
            }
            // Guest name, flag and VIP code fill only when a guest name exists; otherwise the
            // guest card is removed.
            if (requestItem.getGuestName() != null) {
                // guest info exists for this room
                ((TextView) findViewById(R.id.tv_guest_name)).setText(requestItem.getGuestName());

                if (!StringUtils.isEmptyOrNull(requestItem.getGuestCountryCode())) {

                    // The trimmed, lower-cased country code names a drawable, so "GB " looks up
                    // "@drawable/gb" through getIdentifier.
                    String  countryName= requestItem.getGuestCountryCode().trim();
                    if(!StringUtils.isEmptyOrNull(countryName)){
                        countryName = countryName.toLowerCase();
                        findViewById(R.id.ll_contry).setVisibility(View.VISIBLE);
                        String uri = "@drawable/" + countryName;
                        // getIdentifier returns 0 for an unknown name, and loading resource 0
                        // throws inside the try, so the exception is logged and the flag stays
                        // empty.
                        int imageResource = getResources().getIdentifier(uri, null, getPackageName());
                        try {
                            if (!StringUtils.isEmptyOrNull(requestItem.getGuestCountry())) {
                                ((TextView) findViewById(R.id.tv_country_name)).setText(requestItem.getGuestCountry());
                            }
                            Drawable res = ContextCompat.getDrawable(context, imageResource);
                            ImageView imageView = (ImageView) findViewById(R.id.iv_country_flag);
                            imageView.setImageDrawable(res);
                        } catch (Exception e) {
                            AppLog.logException(e);
                        }
                    }
                }
                if (!StringUtils.isEmptyOrNull(requestItem.getGuestVipCode())) {
                    ((TextView) findViewById(R.id.tv_guest_vip_code)).setText("(" + requestItem.getGuestVipCode() + ")");
                }
            } else {
                cvCheckout.setVisibility(View.GONE);
            }
            // Occupied rooms always show the guest dates.
            showGuestDates();
        }

        // is it a rush room
        try {
            // Rush rooms ("1") cover DND and no service, matching the early returns in toggleDnd
            // and onNoServiceClicked.
            if (requestItem.getRushRoomStatus() != null && requestItem.getRushRoomStatus()
                    .equalsIgnoreCase("1")) {
                findViewById(R.id.rl_noservice_cover).setVisibility(View.VISIBLE);
                findViewById(R.id.rl_dnd_cover).setVisibility(View.VISIBLE);
            }
        } catch (Exception de) {
            AppLog.logException(de);
        }
        // set room status
        updateRoomStatusText();

    }

    //funtion called when cancel button is clicked in the start cleaning
    private static void onStartCleaningCancel(final View v2) {

    }

    //method called to show time picker
    private void showTimePicker() {
        // Opens the time picker, prefilled with the last picked time or eleven minutes from now,
        // one more than the ten-minute minimum onTimeSet requires.
        Calendar calendar = Calendar.getInstance();
        TimePickerDialog timePickerDialog = null;
        // Strips any literal "null" text and spaces before testing whether a previous time exists.
        selectedTime = selectedTime.replace("null", "").trim();
        // A stored "HH:mm:ss" splits into three parts and prefills hour and minute; anything
        // shorter or not split into three uses the default.
        if (selectedTime.length() > 4) {
            String[] TimeSplitter = selectedTime.split(":");
            if (TimeSplitter.length > 2) {
                timePickerDialog = TimePickerDialog.newInstance(HousekeepingDetails.this, Integer.parseInt(TimeSplitter[0]), Integer.parseInt(TimeSplitter[1]), false);
            } else {
                // The hour rises by one when minute + 11 reaches 60; at 14:30 the picker starts at
                // hour 14 and minute 41.
                timePickerDialog = TimePickerDialog.newInstance(HousekeepingDetails.this, (calendar.get(Calendar.MINUTE) + 11 >= 60) ? 1 + calendar.get(Calendar.HOUR_OF_DAY) : calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE) + 11, false);
            }
        } else
            timePickerDialog = TimePickerDialog.newInstance(HousekeepingDetails.this, (calendar.get(Calendar.MINUTE) + 11 >= 60) ? 1 + calendar.get(Calendar.HOUR_OF_DAY) : calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE) + 11, false);
        timePickerDialog.setAccentColor(ContextCompat.getColor(context, R.color.gg_red));
        // The "DueTimePicker" tag names this dialog; onTimeSet receives the chosen time.
        timePickerDialog.show(getSupportFragmentManager(), "DueTimePicker");
    }

    //this method is used to mark the housekeeping list for refresh and close the screen after completion
    private void onJobCompleteContinue(final View v) {

        // Sets the shared refresh flag, as every status-changing success reply does, before
        // closing.
        AppPreferences2.getInstance(context).setHkRefreshStatus(true);

        finish();
    }

    //function called when resume cleaning  button is clicked
    private void onResumeCleaningConfirm(final View v1) {

        // Code 733 resumes a paused cleaning task.
        resumeTask();
    }

    // this method is used to warn about pending requests before stopping the task
    private void confirmStopTask() {
        // With open requests for the room the user must press continue to stop; the cancel button
        // has no callback, so it only closes the dialog.
        if (pendingRequestCount > 0) {
                String warningMessage = getString(R.string.waring_msg_pending_requests);
                DialogHelper2.create(context).showTwoOptionsWithText(warningMessage, context.getResources().getString(R.string.continue_call), context.getResources().getString(R.string.cancel), v -> onContinuePendingRequests(v), null);
        } else {
            onStopClicked();
        }

    }

    // sorts items by id in descending order
    private static int compareItemsById(Item item1, Item item2) {
        // Compares ids as strings in reverse, so sorting gives descending text order, and "9"
        // comes before "10" because '9' is greater than '1'.
        String id1 = item1.getId();
        String id2 = item2.getId();
        return id2.compareTo(id1);
    }

    //function called when cancel button is clicked in resume cleaning
    private static void onResumeCleaningCancel( final View v) {

    }

    //this method is used to submit the checklist
    private void submitMinibarChecklist() {
        // Sends nothing until a list has been loaded into the adapter.
        if (checklistAdapter == null) {
            return;
        }
        showProgress(getString(R.string.pls_wait));
        List<HousekeepingChecklistItem> checklistItems = checklistAdapter.getItems();

        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("requestId", requestItem.getRequestId());
            jsonObject.put("serviceAreaId", requestItem.getRoomId());
            // "MB" for the minibar list and "LC" for the linen count, following checklistType.
            jsonObject.put("type", (checklistType == 1) ? "MB" : "LC");
            JSONArray jSONArray = new JSONArray();
            for (HousekeepingChecklistItem item : checklistItems) {
                // Header rows only group the list and carry no count, so they are left out of the
                // body.
                if (!item.isHeader()) {
                    JSONObject itemJson = new JSONObject();
                    itemJson.put("id", item.getId());
                    itemJson.put("count", item.getCount());
                    jSONArray.put(itemJson);
                }
            }
            jsonObject.put("items", jSONArray);
            // Code 728 routes the reply to the branch that stores the new consumption id and locks
            // the list.
            HousekeepingApi.getInstance(context).getItemConsumption(728, jsonObject, apiListener);
        } catch (Exception e) {
            AppLog.logException(e);
        }
    }

    //this method is used to extract the data from the database
    private void loadRequestFromDb() {
        // Runs on the background executor started in onCreate; requestItem may be null here, and
        // initViews then closes the screen.
        requestItem = HousekeepingDao.getInstance(context).getRequestById(currentRequestId);

        // return if the screen is closing
        if (isDestroyed() || isFinishing()) {
            return;
        }

        // show ui items
        runOnUiThread(this::initViews);
    }

    //this method is used to show the instructions
    private void showInstructions() {

        // The list binds only when the instructions sheet is already expanded; otherwise the
        // cached instructions wait for expandInstructionsSheet. The loader is hidden and "view
        // all" shown either way.
        instructionsLoaded = true;
        if (instructionsSheetBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED) {
            instructionsSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);

            if (instructions != null) {
                RecyclerView instrList = findViewById(R.id.rv_instruction_list);
                instrList.setLayoutManager(new LinearLayoutManager(context));
                instrList.setAdapter(new AdditionInfoAdapter(instructions));
            }
        }
        guestDataLoader.setVisibility(View.GONE);
        findViewById(R.id.tv_view_all).setVisibility(View.VISIBLE);
    }

    //function called when done button is clicked in complete cleaning alrtbox
    private void onCompleteCleaningConfirm(final View v2) {

        // Code 747 completes the request; success marks it Completed and shows the final dialog,
        // whose button closes the screen.
        completeRequest(requestItem.getInternalChatId(), requestItem.getRequestId());
    }

    //function to start, pause or resume the inspection
    private void startInspection() {
        String inspectionPrompt;
        int inspectAction;
        // Only completed cleaning tasks can be inspected, and the shift must be "inProgress".
        if (requestItem.getRequestStatus().equalsIgnoreCase("Completed")) {

            if (AppPreferences2.getInstance(context).getShiftStatus().equalsIgnoreCase("inProgress")) {
                // Task status picks the action: "stop" offers start (1), play or resume offers
                // pause (2), pause offers resume (3); any other status gives an empty prompt and
                // action 0.
                if (requestItem.getTaskStatus().equalsIgnoreCase("stop")) {
                    // start Inspection available
                    inspectionPrompt = getResources().getString(R.string.start_room_inspection);
                    inspectAction = 1;
                } else if (requestItem.getTaskStatus().equalsIgnoreCase(inspectPlay) || requestItem.getTaskStatus()
                        .equalsIgnoreCase(inspectResume)) {
                    // pause Inspection available
                    inspectionPrompt = getResources().getString(R.string.pause_room_inspectiong);
                    inspectAction = 2;
                } else if (requestItem.getTaskStatus().equalsIgnoreCase(inspectPause)) {
                    // resume Inspection available
                    inspectionPrompt = getResources().getString(R.string.resume_room_inspectiong);
                    inspectAction = 3;
                } else {
                    inspectionPrompt = "";
                    inspectAction = 0;
                }
                // inspectAction is assigned once in each branch, so the lambda can capture it; the
                // confirm callback passes it on to sendInspectionStatus.
                DialogHelper2.create(context).showTwoOptions(inspectionPrompt, v -> onInspectionActionConfirm(inspectAction, v), v -> onStartInspectionCancel( v));
            } else {
                DialogHelper2.create(context).showPlainMessage(getResources().getString(R.string.start_shift_before_inspection));
            }
        }
    }

    //this method is used to hanlde the guest response if the data is not present in local to fetch from server
    private void handleGuestResponse(GuestDetailsByAreaResponse res) {

        // Runs on the background executor; it reloads requestItem if the screen's own load has not
        // set it yet.
        if (requestItem == null) requestItem = HousekeepingDao.getInstance(context).getRequestById(currentRequestId);
        // A request without a guest name takes instructions from the first pre-arrival record,
        // otherwise from the first guest record; a failed or empty response leaves instructions
        // unchanged.
        if (requestItem != null && requestItem.getGuestName() == null) {// if arrival, checked from checkin
            if (res.getStatus().equalsIgnoreCase("success") && res.getResult().getData().getPreArrivalGuestData() != null && !res.getResult().getData().getPreArrivalGuestData().isEmpty())
                instructions = res.getResult().getData().getPreArrivalGuestData().get(0).getAdditionInfo();
        } else {
            if ((res.getStatus().equalsIgnoreCase("success")) && res.getResult().getData().getGuestData() != null && !res.getResult().getData().getGuestData().isEmpty())
                instructions = res.getResult().getData().getGuestData().get(0).getAdditionInfo();
        }

        // return if the screen is closing
        if (isDestroyed() || isFinishing()) return;
            // showInstructions touches views, so it is posted back to the UI thread.
            runOnUiThread(this::showInstructions);
    }

    //function called when cancel button is clicked in complete cleaning alertbox
    private static void onCompleteCleaningCancel(final View v1) {

    }

    //funcion to show the options for completing the inspection
    private void completeInspection() {
        // Offered only while an inspection runs on a completed request.
        if (requestItem.getRequestStatus()
                .equalsIgnoreCase("Completed") && (requestItem.getTaskStatus()
                .equalsIgnoreCase(inspectPlay) || requestItem.getTaskStatus()
                .equalsIgnoreCase(inspectResume))) {
            // Complete the inspection
            if (requestItem.getTaskStatus() != null && requestItem.getTaskStatus()
                    .equalsIgnoreCase(inspectPause)) {
                DialogHelper2.create(context).showPlainMessage(getResources().getString(R.string.in_paused_state));
            } else {
                // handleInspectionAction receives the chosen button number: 1 stops the
                // inspection, 2 marks it failed, 3 moves the room to pickup, and any other value
                // does nothing.
                DialogHelper2.create(context).showFourButtons("",true, getString(R.string.inspection_sucess), getString(R.string.move_to_dirty), getString(R.string.pickup), getString(R.string.cancel), i -> handleInspectionAction(i));

            }
        }
    }

    //this method is used to open the checklist of type 1 chosen in the selection sheet
    private void onMinibarDialogYes(BottomSheetDialog mBottomSheetDialog, View v) {

        mBottomSheetDialog.dismiss();
        ChatSummary minibarSmry = null;
        // No break, so when several type "1" summaries exist the last one is opened.
        for (ChatSummary chat : (ArrayList<ChatSummary>) checklists) {
            if (chat.getChecklistType().equalsIgnoreCase("1")) minibarSmry = chat;
        }
        if (minibarSmry != null) {
            openChecklist(minibarSmry);
        }
    }

    //this method is used to open the checklist of type 2 chosen in the selection sheet
    private void onLinenDialogYes(BottomSheetDialog mBottomSheetDialog, View v) {

        mBottomSheetDialog.dismiss();
        ChatSummary linenSmry = null;
        // Same last-match rule as the type "1" choice.
        for (ChatSummary chat : (ArrayList<ChatSummary>) checklists) {
            if (chat.getChecklistType().equalsIgnoreCase("2")) linenSmry = chat;
        }
        if (linenSmry != null) openChecklist(linenSmry);
    }

    //funtion to stop the inspection when clicked on YES
    private void onStopInspectionConfirmed(final View v2) {

        // Code 740 closes the request on the server.
        loadRequestDetails();
    }

    //funtion to stop the inspection when clicked on cancel
    private static void onStopInspectionCancel(final View v1) {

    }

    //this method is used to disable the delay button
    private void onDisableDelayConfirm(final View v) {

        // Sends code 731 to end the delay.
        setDelayRequest(false);
    }

    //this method is used to move the room status from occupied to pickup
    private void onPickupConfirm(final View v5) {

        // Sends the close request with room status PICKUP.
        sendPickupStatus();
    }

    //this method is called when disabling the delay is cancelled
    private static void onDisableDelayCancel(final View v2) {

    }

    //this method is called when moving the room to pickup is cancelled
    private static void onCompleteInspectionCancel(final View v3) {

    }

    //this method is used to set the status of the dnd as disabled
    private void onDisableDndConfirm(final View v1) {

        // Sends code 723 to end DND.
        setDndRequest(false);
    }

    //this method is used to open the checklist for minibar or linen based on the selection
    private void onChecklistIconClicked(final View v) {

        onChecklistClicked();
    }

    //this method is used to disable the dnd
    private static void onDisableDndCancel(final View v6) {

    }

    //this method is used to update the visibility of the checklist in the request view
    private void updateChecklistVisibility() {
        // Hidden when the load found no checklists.
        if (checklists == null || checklists.isEmpty()) {
            ivChecklist.setVisibility(View.GONE);
        } else {
            // Inspections show the icon only when a type "2" checklist exists; cleaning needs a
            // type "1" one, and the last such summary becomes selectedChecklist.
            if (itemType.equalsIgnoreCase("inspect")) {
                boolean found = false;
                for (ChatSummary chatR : ((List<ChatSummary>) checklists)) {
                    if (chatR.getChecklistType().equalsIgnoreCase("2")) {
                        found = true;
                    }
                }
                if (found) ivChecklist.setVisibility(View.VISIBLE);
                else ivChecklist.setVisibility(View.GONE);
            } else {
                boolean found = false;
                for (ChatSummary chat : (ArrayList<ChatSummary>) checklists) {
                    if (chat.getChecklistType().equalsIgnoreCase("1")) {
                        selectedChecklist = chat;
                        found = true;
                    }

                }
                if (found) ivChecklist.setVisibility(View.VISIBLE);
                else ivChecklist.setVisibility(View.GONE);
            }
        }
        // The click handler is attached only when the icon is shown.
        if (ivChecklist.getVisibility() == View.VISIBLE) {
            ivChecklist.setOnClickListener(v -> onChecklistIconClicked(v));
        }
    }

    //this method is used to enable the dnd
    private void onEnableDndConfirm(final View v) {

        // Sends code 722 to enable DND.
        setDndRequest(true);
    }

    //this method is used to extract the list of checklist data asynchronously from the database
    private void loadChecklistsFromDb() {
        // Runs on the background executor and replaces the shared checklists field; the icon
        // update is posted to the UI thread.
        checklists = ChecklistDbManager.getInstance(context).getChecklistSummaries(requestItem.getRequestId());

        // return if the screen is closing
        if (isDestroyed() || isFinishing()) {
            return;
        }

        // show checklist icon if data exists
        runOnUiThread(this::updateChecklistVisibility);
    }

    //this method is called when enabling the dnd is cancelled
    private static void onEnableDndCancel(final View v5) {

    }

    //continue to move to stop scree inside pending requests
    private void onContinuePendingRequests(final View v) {
        // Continues past the pending-request warning into the normal stop flow.
        onStopClicked();
    }

    //this method is used to open the lost and found screen
    private void onLostFoundClicked(final View v) {

        // Opens lost and found only while the main sheet is expanded.
        if (bottomSheetBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED) openCreateRequest(1);
    }

    //this method is used to set the states and hit the api for the inspections
    private void onInspectionActionConfirm(int inspectAction, View view) {
        // Sends the chosen start, pause or resume action to the server.
        sendInspectionStatus(inspectAction);
    }

    //this method is used to open the checklist for minibar
    private void onMinibarClicked(final View v) {

        // checklistType must be set before showChecklistSheet, which reads it for the title, the
        // save button and which list to load.
        checklistType = 1;
        showChecklistSheet();
    }

    //this method is called when the inspection action is cancelled
    private static void onStartInspectionCancel(final View v4) {

    }

    //this method is used to open create request activity
    private void onDiscrepancyClicked(final View v) {

        // Unlike lost and found, discrepancy does not require the main sheet to be expanded.
        openCreateRequest(3);
    }

    //this method is used to handle all the actions of the inspection
    private void handleInspectionAction(int methodId) {

        if (methodId == 1) {
            stopInspection();
        } else if (methodId == 2) {
            sendInspectionFailed();
        }
        else if (methodId == 3) {
            completeInspectionByChecklist();
        }
    }

    //this method is used to open the checklist for linen
    private void onLinenCountClicked(final View v1) {

        // Linen count uses type 2 for the same sheet as the minibar.
        checklistType = 2;
        showChecklistSheet();
    }

    //this method is used to enable or disable the no service status
    private void onNoServiceClicked() {

        // Only the assigned user may toggle no service; a null assigned user id does not block
        // here, unlike the DND and delay toggles.
        if (requestItem.getAssignedUserId() != null && !requestItem.getAssignedUserId().equalsIgnoreCase(userId)) {
            return;
        }
        // Rush rooms and vacant rooms cannot use no service.
        if (requestItem.getRushRoomStatus() != null && (requestItem.getRushRoomStatus()
                .equalsIgnoreCase("1"))) return;
        if (requestItem != null && requestItem.getRoomOccupancyStatus() != null && (requestItem.getRoomOccupancyStatus()
                .startsWith("vaccant"))) return;

        // Always checked as "noservice", which checkTaskAllowed permits from the no-service state
        // and from any state not DND, delay or completed.
        String taskString = "noservice";
        if (checkTaskAllowed(taskString)) {// change task status
            // first check the task availability
            if (requestItem.getTaskStatus()
                    .equalsIgnoreCase("noservice")) {
                // In no service the user may only switch it off; otherwise it can be switched on
                // for an assigned request or a paused accepted one.
                DialogHelper2.create(context).showTwoOptions(getResources().getString(R.string.disable_no_service), v11 ->
                        onNoServiceDisableClicked(v11), v21 -> onNoServiceCancel(v21));

            } else if (requestItem.getRequestStatus()
                    .equalsIgnoreCase("Assigned") || (requestItem.getRequestStatus()
                    .equalsIgnoreCase("Accepted") && requestItem.getTaskStatus() != null && requestItem.getTaskStatus()
                    .equalsIgnoreCase("pause"))) {
                DialogHelper2.create(context).showTwoOptions(getResources().getString(R.string.enable_no_service), v -> onNoServiceEnableConfirm(v), v4 -> onEnableNoServiceCancel(v4));

            } else {
                DialogHelper2.create(context).showPlainMessage(getResources().getString(R.string.please_pause_first));
            }
        }
    }

    //this method is used to create views based on the layout
    private void bindViews() {
        // Runs in onCreate before the request loads, so it only looks up views and sheet
        // behaviours and touches no request data.
        findViewById(R.id.ll_middile_buttos).setVisibility(View.VISIBLE);
        // Checklist icon
        ivChecklist = findViewById(R.id.iv_checklist);

        // locate bottom sheets and set their behavior
        bottomSheet = (LinearLayout) findViewById(R.id.bottom_sheet);
        bottomSheetBehavior = BottomSheetBehavior.from(bottomSheet);
        bottomSheetMinibar = (LinearLayout) findViewById(R.id.bottom_sheet_minibar);
        minibarSheetBehavior = BottomSheetBehavior.from(bottomSheetMinibar);
        bottomSheetInstructions = (LinearLayout) findViewById(R.id.bottom_sheet_special_instructions);
        instructionsSheetBehavior = BottomSheetBehavior.from(bottomSheetInstructions);
        // setOnClickListener makes each sheet clickable even with a null listener, so taps on a
        // sheet stop there instead of reaching views beneath it.
        bottomSheet.setOnClickListener(null);
        bottomSheetMinibar.setOnClickListener(null);
        bottomSheetInstructions.setOnClickListener(null);

        rlStart = (RelativeLayout) findViewById(R.id.rl_start);
        rlStartInner = (RelativeLayout) findViewById(R.id.rl_start_inner);
        ivTaskStart = (ImageView) findViewById(R.id.iv_task_start);
        ivTaskStop = (ImageView) findViewById(R.id.iv_task_stop);
        ivDnd = (ImageView) findViewById(R.id.iv_dnd);
        ivNoService = (ImageView) findViewById(R.id.iv_no_service);
        ivDelay = (ImageView) findViewById(R.id.iv_delay);
        rlDnd = (RelativeLayout) findViewById(R.id.rl_dnd);
        rlNoService = (RelativeLayout) findViewById(R.id.rl_no_service);
        rlDelay = (RelativeLayout) findViewById(R.id.rl_delay);

        tvDelayTimeInput = (TextView) findViewById(R.id.tv_delay_time_input);
        ivPendingArrow = (ImageView) findViewById(R.id.iv_arrow_pending_requests);
        lvPendingRequests = (ListView) findViewById(R.id.lv_pending_requests);
        rlNotesBlock = (RelativeLayout) findViewById(R.id.rl_notes_block);
        etNotes = (EditText) findViewById(R.id.et_notes);
        tvResolutionHistory = (TextView) findViewById(R.id.tv_resolution_history);
        cvCheckout = (CardView) findViewById(R.id.cv_checkout);
        guestDataLoader = (ProgressBar) findViewById(R.id.loader_guest_data);
        pendingRequestsLoader = (ProgressBar) findViewById(R.id.loader_pending_requests);
        // Runs the hiding animation at start-up, so the pending list ends hidden until its header
        // is tapped.
        expandPendingRequests();
    }

    //this method is used to open the quick note in the bottom header view
    private void onAddNoteClicked(final View v) {

        // Shows the notes block or hides it, as toggleNotes decides.
        toggleNotes();
    }

    //this method is used to open the checklist when the checklist icon is clicked
    private void openChecklist(ChatSummary summary) {

        // A summary without a name has not been downloaded; code 507 fetches it, and the reply
        // saves it and opens the listing with selectedChecklist's id.
        selectedChecklist = summary;
        if (StringUtils.isEmptyOrNull(summary.getChecklistName())) {
            // need to download checklist details from server
            showProgress(context.getResources().getString(R.string.pls_wait));
            ChecklistService.getInstance(context).requestChecklist(507, requestItem.getRequestId(), summary.getChecklistId(), null, apiListener);
            return;
        }
        Intent intent = new Intent(this, CheckListListingActivity.class);
        // Inspections open the listing as "Supervisor" and cleaning as "Butler".
        if (itemType.equalsIgnoreCase("inspect")) {
            intent.putExtra("type", "Supervisor");
        } else {
            intent.putExtra("type", "Butler");
        }
        intent.putExtra("checkListId", summary.getChecklistId());
        intent.putExtra("requestid", requestItem.getRequestId());
        intent.putExtra("targetUserId", requestItem.getAssignedUserId());
        intent.putExtra("mAcceptedUsedId", requestItem.getAssignedUserId());
        intent.putExtra("mCategoryId", "");
        intent.putExtra("mCompanyId", requestItem.getCompanyId());
        intent.putExtra("chatID", requestItem.getInternalChatId());
        intent.putExtra("mCustomerChatId", "");
        intent.putExtra("mRequestType", requestItem.getRequestType());
        intent.putExtra("mCompanyLocationId", requestItem.getCompanyLocationId());
        intent.putExtra("IS_FROM_HK", true);
        // Uses exact equals on the raw strings, so only "inspectPlay" and "inspectResume" in that
        // case mark the inspection as started.
        intent.putExtra("inspection_started", requestItem.getTaskStatus().equals("inspectPlay") || requestItem.getTaskStatus().equals("inspectResume"));
        startActivity(intent);
    }

    //this method is used to open the supervisor chat when the chat icon is clicked
    private void onOpenChatClicked(final View v) {

        // Both chat entry points lead to openSupervisorChat.
        openSupervisorChat();
    }

    //this method is used to expand the notes view in the bottom header
    private void toggleNotes() {
        // Collapses the main sheet first so the notes block is not covered.
        if (bottomSheetBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED) {
            bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);//close current sheet


        }
        // Hiding also closes the keyboard; showing loads the existing notes under code 743, whose
        // reply fills the history and re-enables the input.
        if (rlNotesBlock.getVisibility() == View.VISIBLE) {
            rlNotesBlock.setVisibility(View.GONE);
            hideKeyboard();
        } else {
            // make visible first
            rlNotesBlock.setVisibility(View.VISIBLE);
            rlNotesBlock.requestFocus();
            // load data;
            showProgress();
            ServiceRequestApi.create(context).getServiceRequest(743, requestItem.getRequestId(), null, apiListener);
        }
    }

    //this method is used to open supervisor chat when the chat icon is clicked
    private void onOpenSupervisorChatClicked(final View v) {

        // Passes this screen's intent extras on to the chat screen.
        openSupervisorChat();
    }

    //this method is used to expand or collapse the main bottom sheet
    private void toggleInstructions() {

        // Only a collapsed sheet expands; any other state, including hidden or settling,
        // collapses.
        if (bottomSheetBehavior.getState() == BottomSheetBehavior.STATE_COLLAPSED) {
            bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
        } else {
            bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
        }
    }

    //this method is used to start or stop the request
    private void onStartStopClicked(final View v) {

        // Start and stop of both task kinds go through onStartClicked.
        onStartClicked();
    }

    //this method is used to open the checklist sheet when checklist icon is clicked
    private void showChecklistSheet() {

        // Save shows only while no consumption id is stored; once one exists the list is
        // read-only.
        if (checklistType == 1) {
            if (!StringUtils.isEmptyOrNull(requestItem.getMinibarRequestId()))
                findViewById(R.id.hk_checklist_save).setVisibility(View.GONE);
            else findViewById(R.id.hk_checklist_save).setVisibility(View.VISIBLE);
        } else if (checklistType == 2) {
            if (!StringUtils.isEmptyOrNull(requestItem.getLinenRequestId()))
                findViewById(R.id.hk_checklist_save).setVisibility(View.GONE);
            else findViewById(R.id.hk_checklist_save).setVisibility(View.VISIBLE);
        }
        ((TextView) findViewById(R.id.hk_checklist_title)).setText((checklistType == 1) ? getResources().getString(R.string.room) + " " + requestItem.getServiceAreaName() : getResources().getString(R.string.linen_count));
        // Runs only while the main sheet is expanded; otherwise only the title and save button
        // change and nothing loads.
        if (bottomSheetBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED) {
            bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);//close current sheet
            minibarSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);//show minibar
            submitChecklist();
        }
    }

    //this method is used stop the request when clicked on stop button
    private void onStopTaskClicked(final View v) {

        // May warn about pending requests before stopping.
        confirmStopTask();
    }

    //this methid is used to expand the pending requests
    private void expandPendingSheet() {
        // Sets animationState to 4, turns the arrow down and slides the list in; onAnimationStart
        // sets the list GONE and onAnimationEnd sets it VISIBLE.
        animationState = 4;
        // collapse arrow
        RotateAnimation anim = (RotateAnimation) AnimationUtils.loadAnimation(this, R.anim.rotate_arrow_to_down);
        ivPendingArrow.setAnimation(anim);
        ivPendingArrow.startAnimation(anim);

        // Load the animation
        Animation slideDown = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down);

        // Set animation listener
        slideDown.setAnimationListener(this);

        // Start animation
        lvPendingRequests.setAnimation(slideDown);
        lvPendingRequests.startAnimation(slideDown);


    }

    //this method is used to handle the dnd row click
    private void onDndClicked(final View v) {

        toggleDnd();
    }

    //this method is used to open the supervisor chat screen
    private void openSupervisorChat() {
        Intent intent = new Intent(this, ChatMainWindowForSupervisors.class);
        // requireNonNull throws if the activity was started without extras.
        intent.putExtras(Objects.requireNonNull(getIntent().getExtras()));
        startActivity(intent);
    }

    //this method is used to show the no service row
    private void onNoServiceRowClicked(final View v) {

        onNoServiceClicked();
    }

    //this method is used to open create request view when it is clicked
    private void openCreateRequest(int methodName) {
        Intent intent;
        // 1 opens lost and found for this room and location, 2 a minibar request, 4 a linen-count
        // request; within this class only 1 and 3 are passed, and unknown values open nothing.
        switch (methodName) {
            case 2:
                intent = new Intent(this, GMMRequestCreate.class);
                intent.putExtra("HK_CATEGORY_TYPE", "MINIBAR");
                break;
            case 1:
                intent = new Intent(this, CreateLostFoundActivity.class);
                intent.putExtra("is_lost_found", "found");
                intent.putExtra("SERVICE_AREA_ID", requestItem.getRoomId());
                intent.putExtra("SERVICE_AREA_NAME", requestItem.getServiceAreaName());
                intent.putExtra("LOCATION_ID", requestItem.getCompanyLocationId());
                intent.putExtra("LOCATION_NAME", requestItem.getLocationname());
                break;
            case 3:
                // With the discrepancy-checklist preference off, a discrepancy request is created
                // with HK_-prefixed extras for this room and location.
                if (!AppPreferences2.getInstance(context).isDscChecklistStatus()) {
                    intent = new Intent(this, GMMRequestCreate.class);
                    intent.putExtra("HK_CATEGORY_TYPE", "DISCREPANCY");
                    intent.putExtra("HK_LOCATION_ID", requestItem.getCompanyLocationId());
                    intent.putExtra("HK_LOCATION_NAME", requestItem.getLocationname());
                    intent.putExtra("HK_SERVICE_AREA_ID", requestItem.getRoomId());
                    intent.putExtra("HK_SERVICE_AREA_NAME", requestItem.getServiceAreaName());
                } else {
                    // With it on, the discrepancy checklist screen gets the stored location's
                    // category and standards; the location id is parsed as an int, so a
                    // non-numeric id throws.
                    LocationItem dscLocationWithService = MessageBoxStore.getInstance(context).getLocationWithServiceStd();
                    intent = new Intent(this, DscCheckListActivity.class);
                    intent.putExtra("serviceAreaId", requestItem.getRoomId());
                    intent.putExtra("serviceAreaName", requestItem.getServiceAreaName());
                    intent.putExtra("locationId", Integer.parseInt(requestItem.getCompanyLocationId()));
                    intent.putExtra("locationName", requestItem.getLocationname());
                    intent.putExtra("dscCategory", dscLocationWithService.getCategoryId());
                    intent.putExtra("dscStds", dscLocationWithService.getServiceStd());
                    // This branch starts its own screen and returns, skipping the shared start
                    // below.
                    startActivity(intent);
                    return;
                }
                break;
            case 4:
                intent = new Intent(this, GMMRequestCreate.class);
                intent.putExtra("HK_CATEGORY_TYPE", "LINEN_COUNT");
                break;
            default:
                intent = null;
        }

        if (intent != null) startActivity(intent);
    }

    //this method is used to handle the delay row click
    private void onDelayClicked(final View v) {

        // Applies the owner, vacancy and state checks before any delay dialog.
        toggleDelay();
    }

    //this method is used to open bottom sheet to display instructions
    private void expandInstructionsSheet() {

        // Acts only from the collapsed state; cached instructions bind at once, otherwise they are
        // loaded.
        if (instructionsSheetBehavior.getState() == BottomSheetBehavior.STATE_COLLAPSED) {
            instructionsSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
            //check if instructions already loaded, load if necessary
            if (instructionsLoaded) {
                if (instructions != null) {
                    RecyclerView instrList = (RecyclerView) findViewById(R.id.rv_instruction_list);
                    instrList.setLayoutManager(new LinearLayoutManager(this));
                    instrList.setAdapter(new AdditionInfoAdapter(instructions));
                }
            } else {
                // The progress shown here is hidden at the top of onResponse when the 538 reply
                // arrives.
                showProgress();
                loadGuestData();
            }
        }
    }

    //this method is used to cancel the delay request and hide the delay popup
    private void onDelayCancelClicked(final View v) {

        // Closes the delay overlay without sending anything.
        setDelayOverlay(false);
    }

    //this method is used to start cleaning or inspection based on the item type
    private void onStartClicked() {
        // The same button starts, pauses or resumes either an inspection or a cleaning task,
        // chosen by itemType.
        if (itemType.equalsIgnoreCase("inspect")) {
            startInspection();
        } else {
            startCleaning();
        }
    }

    //this method is used to hide the delay popup when the outer area is clicked
    private void onDelayOuterClicked(final View v) {

        // Tapping outside the popup closes the delay overlay.
        setDelayOverlay(false);
    }

    //this method is used to check whether the task is allowed or not
    private boolean checkTaskAllowed(String newTaskStatus) {
        // Returns whether a change to newTaskStatus may proceed, showing the reason whenever it
        // returns false. DND allows only "dndoff", no service only "noservice", delay only
        // "delayoff", and a completed request allows nothing.
        if (requestItem.getTaskStatus() != null && requestItem.getTaskStatus()
                .equalsIgnoreCase("dnd")) { // Already in dnd status
            if (newTaskStatus.equalsIgnoreCase("play")) {
                // A "play" attempt names the cleaning type in the message, using capitalize, so
                // the cleaning type must be non-empty.
                String msg = String.format(getResources().getString(R.string.in_dnd_status_play), capitalize(requestItem.getCleaningType()));
                DialogHelper2.create(context).showPlainMessage(msg);
                return false;
            } else if (newTaskStatus.equalsIgnoreCase("dndoff")) return true;
            else {
                DialogHelper2.create(context).showPlainMessage(getResources().getString(R.string.in_dnd_status));
                return false;
            }
        } else if (requestItem.getTaskStatus() != null && requestItem.getTaskStatus()
                .equalsIgnoreCase("noservice")) { // is in no service status
            if (newTaskStatus.equalsIgnoreCase("play")) {
                String msg = String.format(getResources().getString(R.string.is_in_noservice_status_play), capitalize(requestItem.getCleaningType()));
                DialogHelper2.create(context).showPlainMessage(msg);
                return false;
            } else if (newTaskStatus.equalsIgnoreCase("noservice")) return true;
            else {
                DialogHelper2.create(context).showPlainMessage(getResources().getString(R.string.is_in_noservice_status));
                return false;
            }
        } else if (requestItem.getTaskStatus() != null && requestItem.getTaskStatus()
                .equalsIgnoreCase("delay")) { // in delay status, only switching it off is allowed
            if (newTaskStatus.equalsIgnoreCase("delayoff")) return true;
            else {
                DialogHelper2.create(context).showPlainMessage(getResources().getString(R.string.is_in_delay_status));
                return false;
            }
        } else if (requestItem.getRequestStatus()
                .equalsIgnoreCase("Completed")) { // Completed
            DialogHelper2.create(context).showPlainMessage(getResources().getString(R.string.requst_already_completed));
            return false;
        } else return true;
    }

    //this method is used to keep clicks on the delay popup from closing it
    private static void onDelayPopupClicked(final View v) {

    }

    //this method is used to complete the inspection or stop the cleaning based on the item type
    private void onStopClicked() {

        // Inspections end through the four-option dialog and cleaning through the checklist and
        // completion check.
        if (itemType.equalsIgnoreCase("inspect")) {
            completeInspection();
        } else {
            stopCleaning();
        }
    }

    //this method is used to set the states and hit the api for the delays
    private void onEnableDelayConfirm(final View v2) {

        // Sends the delay with the time accepted in onTimeSet.
        setDelayRequest(true);
    }

    //function to start or resume the cleaning
    private void startCleaning() {

        // While another task is active, an assigned or paused request cannot be started or
        // resumed; the tap is ignored without a message.
        if (hasActiveTask && (requestItem.getRequestStatus()
                .equalsIgnoreCase("Assigned") || requestItem.getTaskStatus()
                .equalsIgnoreCase("pause"))) return;
        String taskString = "play";
        if (checkTaskAllowed(taskString)) {// change task status
            // first check the task availability
            if (AppPreferences2.getInstance(context).getShiftStatus().equalsIgnoreCase("inProgress")) {

                // Assigned leads to accept (746), accepted and paused to resume (733), accepted
                // and running to the pause-reason overlay (732).
                if (requestItem.getRequestStatus()
                        .equalsIgnoreCase("Assigned")) {
                    DialogHelper2.create(context).showTwoOptions(getResources().getString(R.string.start_room_cleaning), v1 -> onStartCleaningConfirm(v1), v2 -> onStartCleaningCancel( v2));
                } else if (requestItem.getRequestStatus()
                        .equalsIgnoreCase("Accepted") && requestItem.getTaskStatus() != null && requestItem.getTaskStatus()
                        .equalsIgnoreCase("pause")) {
                    DialogHelper2.create(context).showTwoOptions(getResources().getString(R.string.resume_room_cleaning), v6 -> onResumeCleaningConfirm(v6), v7 -> onResumeCleaningCancel( v7));
                } else if (requestItem.getRequestStatus()
                        .equalsIgnoreCase("Accepted")) {
                    setPauseOverlay(true);
                }
            } else {
                DialogHelper2.create(context).showPlainMessage(getResources().getString(R.string.start_shift_before_cleaning));
            }
        }
    }

    //this method is used to stop the request when the stop button is clicked for cleaning
    private void stopCleaning() {
        String taskString = "stop";

        // Stopping is refused for DND, no service, delay and completed requests, and an assigned
        // request that was never accepted does nothing.
        if (checkTaskAllowed(taskString)) {// change task status
            // first check the task availability
            if (requestItem.getRequestStatus()
                    .equalsIgnoreCase("Accepted") && requestItem.getTaskStatus() != null && requestItem.getTaskStatus()
                    .equalsIgnoreCase("pause")) {
                DialogHelper2.create(context).showPlainMessage(getResources().getString(R.string.in_paused_state));
            } else if (requestItem.getRequestStatus()
                    .equalsIgnoreCase("Accepted")) {
                boolean isChecklistPresent = false;
                boolean isSubmitted = false;
                String requestId = requestItem.getRequestId();
                // Reloads the checklists from the database and, as with inspections, the last type
                // "1" summary decides whether the checklist must be submitted before completing.
                checklists = ChecklistDbManager.getInstance(context).getChecklistSummaries(requestId);
                for (ChatSummary chat : (List<ChatSummary>) checklists) {
                    if (chat.getChecklistType().equalsIgnoreCase("1")) {
                        isChecklistPresent = true;
                        isSubmitted = chat.getCompleteStatus() == 1;
                    }
                }
                if (!isChecklistPresent || isSubmitted) {
                    DialogHelper2.create(context).showTwoOptions(getResources().getString(R.string.complete_room_cleaning), v2 ->
                            onCompleteCleaningConfirm(v2), v3 -> onCompleteCleaningCancel(v3));

                } else {
                    DialogHelper2.create(context).showPlainMessage(context.getString(R.string.submit_checklist_first));
                }
            }
        }
    }

    //this method is called when enabling the delay is cancelled
    private static void onEnableDelayCancel(final View v3) {

    }

    //this method is used to update the status of the delay when clicked on the save button
    private void onDelaySaveClicked(final View v) {

        // Confirming calls setDelayRequest(true); cancelling leaves the overlay open.
        DialogHelper2.create(context).showTwoOptions(getResources().getString(R.string.enable_delay), v3 -> onEnableDelayConfirm(v3), v4 -> onEnableDelayCancel(v4));

    }

    //this method is used to send the message to the chat window based on the options
    private void sendChatMessage(String messageID, String internalChatID, String resposneText) {

        // Builds a text item marked as sent by the current user with send status 1.
        ChatItem messageItem = new ChatItem(messageID, 0, 0, "Text", null, "me", "", false, 0, "");
        messageItem.setOriginUserId(AppPreferences2.getInstance(context).getUserId());
        messageItem.setSend_status(1);
        messageItem.setChatMediaType("Text");
        // Stores the server's message text, Base64-encoded, in the local chat store under the
        // request's internal chat id and the server's message id.
        ChatMessageStore.saveReceivedImage(getApplicationContext(), internalChatID, Base64Utils.encodeBase64(resposneText), "", "", 1, 0, 0, messageID, "", null, "Butler", AppPreferences2.getInstance(context).getUserId(), 1, messageItem);
    }

    //this method is used to hit the api for minibar checklist submit
    private void onSubmitConsumptionsConfirmed(final View v1) {

        // Sends the current counts under code 728.
        submitMinibarChecklist();
    }

    //this method is used to update the status of the inspection
    private void sendInspectionStatus(int methodName) {
        String inspectionStatus;
        // Progress is shown before the body is built and is hidden at the top of onResponse or an
        // error callback.
        showProgress(getString(R.string.pls_wait));
        int request_id;
        // 1 starts (737), 2 pauses (738) and 3 resumes (739); any other value sends an empty
        // status with code 0.
        switch (methodName) {
            case 1:
                inspectionStatus = inspectPlay;
                request_id = 737;
                break;
            case 2:
                inspectionStatus = inspectPause;
                request_id = 738;
                break;
            case 3:
                inspectionStatus = inspectResume;
                request_id = 739;
                break;
            default:
               inspectionStatus = "";
                request_id = 0;
        }
        JSONObject requestObject = new JSONObject();
        try {
            requestObject.put("allocationId", requestItem.getId());
            requestObject.put("status", inspectionStatus);
            requestObject.put("statusDescription", inspectionStatus);
        } catch (JSONException e) {
            AppLog.logException(e);
        }
        // The reply updates the task status through the DAO and, for start and resume, the
        // checklist status.
        HousekeepingApi.getInstance(context).getHousekeepingLogs(request_id, requestObject, apiListener);
    }

    //method to cancel the submit consumption
    private static void onSubmitConsumptionsCancel( final View v) {

    }

    // Inspection Stop
    private void stopInspection() {
        // Same guard as completeInspectionByChecklist: a completed request with a running
        // inspection and either no type "2" checklist or a submitted one.
        if (requestItem.getRequestStatus()
                .equalsIgnoreCase("Completed") && (requestItem.getTaskStatus()
                .equalsIgnoreCase(inspectPlay) || requestItem.getTaskStatus()
                .equalsIgnoreCase(inspectResume))) {

            boolean isChecklistExist = false;
            boolean isSubmitted = false;
            String requestId = requestItem.getRequestId();
            checklists = ChecklistDbManager.getInstance(context).getChecklistSummaries(requestId);
            for (ChatSummary chat : (List<ChatSummary>) checklists) {
                if (chat.getChecklistType().equalsIgnoreCase("2")) {
                    isChecklistExist = true;
                    isSubmitted = chat.getCompleteStatus() == 1;
                }
            }
            // Confirming calls loadRequestDetails, which closes the request under code 740.
            if (!isChecklistExist || isSubmitted) {
                DialogHelper2.create(context).showTwoOptions(getResources().getString(R.string.stop_room_inspection), v11 ->
                        onStopInspectionConfirmed(v11), v21 -> onStopInspectionCancel(v21));
            } else {
                DialogHelper2.create(context).showPlainMessage(context.getString(R.string.submit_checklist_first));
            }
        }

    }

    // response from the server
    @Override
    public void onResponse(int requestId, JSONObject jsonRequest, JSONObject jsonResponse) {

        // Progress is hidden for every code before routing, so no branch needs to do it first.
        hideProgress();
        // Code 746, accept: only the message "ACCEPTED_SUCCESSFULLY" marks the request Accepted in
        // memory and in the DAO; any other message is shown as sent.
        if (requestId == 746) {

            AcceptResponse accept = new Gson().fromJson(jsonResponse.toString(), AcceptResponse.class);
            if (accept.getStatus().equalsIgnoreCase("success")) {
                if (accept.getResult() != null && accept.getResult().getMessage() != null) {
                    if (accept.getResult().getMessage().equalsIgnoreCase("ACCEPTED_SUCCESSFULLY")) {
                        // successfully accepted
                        requestItem.setRequestStatus("Accepted");
                        refreshStatusViews();
                        HousekeepingDao.getInstance(context).markAccepted(requestItem.getRequestId());
                        ((BaseActivity) context).hideProgress();
                        DialogHelper2.create(context).showImportantMessage(getResources().getString(R.string.room_cleaning_started));
                    } else {
                        // api executed successfully, but the result message has a problem
                        DialogHelper2.create(context).showMessage(accept.getResult().getMessage());
                    }
                } else // the api was return success but the result is not in correct format
                {
                    DialogHelper2.create(context).showMessage(getResources().getString(R.string.invalid_response));
                }
            } else // Api returned failed response
            {
                // A non-success accept status shows the invalid response message.
                DialogHelper2.create(context).showMessage(getResources().getString(R.string.invalid_response));
            }
            hideProgress();
        } else if (requestId == 747) // request completed
        {
            // Code 747, complete: on "COMPLETED_SUCCESSFULLY" the request is marked Completed and
            // its id and time are saved in preferences; the dialog's button closes the screen.
            CompleteResponse complete = new Gson().fromJson(jsonResponse.toString(), CompleteResponse.class);
            if (complete.getStatus() != null && complete.getStatus().equalsIgnoreCase("success")) {
                if (complete.getResult() != null && complete.getResult().getMessage() != null) {
                    if (complete.getResult().getMessage().equalsIgnoreCase("COMPLETED_SUCCESSFULLY")) {
                        // successfull complete
                        setStartButtonState(false);
                        setStopVisual(false);
                        requestItem.setRequestStatus("Completed");
                        updateRoomStatusText();
                        HousekeepingDao.getInstance(context).markCompleted(requestItem.getRequestId());
                        AppPreferences2.getInstance(context).setCompletedHkTaskId(requestItem.getRequestId());
                        AppPreferences2.getInstance(context).setCompletedHkTaskTime(DateTimeUtils.currentDateTimeString());

                        DialogHelper2.create(context).showImportantMessageWithOk(getResources().getString(R.string.job_complete_sucess), v7 ->
                                onJobCompleteContinue(v7));
                    } else {
                        // api executed successfully, but the result message has a problem
                        DialogHelper2.create(context).showMessage(complete.getResult().getMessage());
                    }
                } else // the api was return success but the result is not in correct format
                {
                    DialogHelper2.create(context).showMessage(getResources().getString(R.string.invalid_response));
                }
            } else // Api returned failed response
            {
                DialogHelper2.create(context).showMessage(getResources().getString(R.string.complete_failed));
            }
        } else if (requestId == 734) // inspection failed
        {
            // Code 734, inspection failed: the request becomes Failed in memory and is marked
            // closed in the DAO.
            HKTaskStatusUpdate res = new Gson().fromJson(jsonResponse.toString(), HKTaskStatusUpdate.class);
            if (res.getStatus().equalsIgnoreCase("success")) {

                DialogHelper2.create(context).showImportantMessage(getResources().getString(R.string.inspection_complete_success));
                AppPreferences2.getInstance(context).setHkRefreshStatus(true);

                requestItem.setRequestStatus("Failed");
                setStartButtonState(false);
                setStopVisual(false);
                updateRoomStatusText();
                HousekeepingDao.getInstance(context).markClosed(requestItem.getRequestId());

                // load chat data
                if (res.getResult() != null && res.getResult().getData() != null && res.getResult().getData().getChatData().getRequests() != null && res.getResult().getData().getChatData().getRequests().getChatMessage() != null && requestItem != null && requestItem.getInternalChatId() != null) {
                    sendChatMessage(res.getResult().getData().getChatData().getRequests().getChatMessage().getMessageId(), requestItem.getInternalChatId(), res.getResult().getData().getChatData().getRequests().getChatMessage().getMessage());
                }
            }

        } else if (requestId == 732) // task paused
        {

            // Code 732, pause: the overlay closes, the task becomes "pause", and the delay row is
            // uncovered because a paused task may be delayed.
            HKTaskStatusUpdate res = new Gson().fromJson(jsonResponse.toString(), HKTaskStatusUpdate.class);

            if (res.getStatus().equalsIgnoreCase("success")) {

                setPauseOverlay(false);
                AppPreferences2.getInstance(context).setHkRefreshStatus(true);
                DialogHelper2.create(context).showImportantMessage(getResources().getString(R.string.job_paused_success));

                requestItem.setTaskStatus("pause");
                // Sequence data from the reply is stored through the DAO, keyed by the request
                // status.
                HousekeepingDao.getInstance(context).updateSequences(requestItem.getRequestStatus(), res.getResult().getData().getChatData().getRequests().getSequenceData());
                setStartButtonState(false);
                setStopVisual(false);
                findViewById(R.id.rl_delay_cover).setVisibility(View.GONE);

                // load chat data
                if (res.getResult() != null && res.getResult().getData() != null && res.getResult().getData().getChatData().getRequests() != null && res.getResult().getData().getChatData().getRequests().getChatMessage() != null && requestItem != null && requestItem.getInternalChatId() != null) {
                    sendChatMessage(res.getResult().getData().getChatData().getRequests().getChatMessage().getMessageId(), requestItem.getInternalChatId(), res.getResult().getData().getChatData().getRequests().getChatMessage().getMessage());
                }
            }

        } else if (requestId == 733) // RESUME CLEANING
        {
            // Code 733, resume: the running visuals return and the delay row is covered again,
            // since a running task cannot be delayed.
            HKTaskStatusUpdate res = new Gson().fromJson(jsonResponse.toString(), HKTaskStatusUpdate.class);
            if (res.getStatus().equalsIgnoreCase("success")) {
                DialogHelper2.create(context).showImportantMessage(getResources().getString(R.string.job_resumes_success));
                // play the tasks
                setStartButtonState(true);
                setStopVisual(true);
                findViewById(R.id.rl_delay_cover).setVisibility(View.VISIBLE);

                requestItem.setTaskStatus("resume");
                AppPreferences2.getInstance(context).setHkRefreshStatus(true);
                HousekeepingDao.getInstance(context).updateSequences(requestItem.getRequestStatus(), res.getResult().getData().getChatData().getRequests().getSequenceData());

                // load chat data
                if (res.getResult() != null && res.getResult().getData() != null && res.getResult().getData().getChatData().getRequests() != null && res.getResult().getData().getChatData().getRequests().getChatMessage() != null && requestItem != null && requestItem.getInternalChatId() != null) {
                    sendChatMessage(res.getResult().getData().getChatData().getRequests().getChatMessage().getMessageId(), requestItem.getInternalChatId(), res.getResult().getData().getChatData().getRequests().getChatMessage().getMessage());
                }
            }

        } else if (requestId == 722) // Enable Dnd
        {
            // Code 722, DND on: the row is highlighted and "dnd" is added to the room status text.
            HKTaskStatusUpdate res = new Gson().fromJson(jsonResponse.toString(), HKTaskStatusUpdate.class);
            if (res.getStatus().equalsIgnoreCase("success")) {
                DialogHelper2.create(context).showImportantMessage(getResources().getString(R.string.dnd_enable_sucess)

                );
                setDndVisual(true);
                requestItem.setTaskStatus("dnd");
                updateRoomStatusText();
                AppPreferences2.getInstance(context).setHkRefreshStatus(true);
                HousekeepingDao.getInstance(context).updateSequences(requestItem.getRequestStatus(), res.getResult().getData().getChatData().getRequests().getSequenceData());

                // load chat data
                if (res.getResult() != null && res.getResult().getData() != null && res.getResult().getData().getChatData().getRequests() != null && res.getResult().getData().getChatData().getRequests().getChatMessage() != null && requestItem != null && requestItem.getInternalChatId() != null) {
                    sendChatMessage(res.getResult().getData().getChatData().getRequests().getChatMessage().getMessageId(), requestItem.getInternalChatId(), res.getResult().getData().getChatData().getRequests().getChatMessage().getMessage());
                }
            }

        } else if (requestId == 723) // disable dnd
        {
            // Code 723, DND off: the visual is cleared first because refreshStatusViews only turns
            // visuals on.
            HKTaskStatusUpdate res = new Gson().fromJson(jsonResponse.toString(), HKTaskStatusUpdate.class);
            if (res.getStatus().equalsIgnoreCase("success")) {
                DialogHelper2.create(context).showImportantMessage(getResources().getString(R.string.dnd_disable_sucess));
                setDndVisual(false);
                requestItem.setTaskStatus("");
                updateRoomStatusText();
                AppPreferences2.getInstance(context).setHkRefreshStatus(true);
                // The sequence update is wrapped so a reply without sequence data still reaches
                // the reload below.
                try {
                    HousekeepingDao.getInstance(context).updateSequences(requestItem.getRequestStatus(), res.getResult().getData().getChatData().getRequests().getSequenceData());
                } catch (Exception e) {
                    AppLog.logException(e);
                }
                // Reloads the row from the DAO so the redraw uses the database copy just updated.
                requestItem = HousekeepingDao.getInstance(context).getRequestById(currentRequestId);
                refreshStatusViews();
                // load chat data
                if (res.getResult() != null && res.getResult().getData() != null && res.getResult().getData().getChatData() != null && res.getResult().getData().getChatData().getRequests() != null && res.getResult().getData().getChatData().getRequests().getChatMessage() != null && requestItem != null && requestItem.getInternalChatId() != null) {
                    sendChatMessage(res.getResult().getData().getChatData().getRequests().getChatMessage().getMessageId(), requestItem.getInternalChatId(), res.getResult().getData().getChatData().getRequests().getChatMessage().getMessage());
                }
            }


        } else if (requestId == 729) // enable or disable No Service
        {
            HKTaskStatusUpdate res = new Gson().fromJson(jsonResponse.toString(), HKTaskStatusUpdate.class);
            if (res.getStatus().equalsIgnoreCase("success")) {

                AppPreferences2.getInstance(context).setHkRefreshStatus(true);
                // The direction comes from the status held before this reply: "noservice" means it
                // was just switched off, anything else means on.
                if (requestItem.getTaskStatus().equalsIgnoreCase("noservice")) {
                    DialogHelper2.create(context).showImportantMessage(getResources().getString(R.string.no_service_disable_success));

                    setNoServiceVisual(false);
                    requestItem.setTaskStatus("");
                } else {
                    DialogHelper2.create(context).showImportantMessage(getResources().getString(R.string.no_service_enabled_sucess));

                    setNoServiceVisual(true);
                    requestItem.setTaskStatus("noservice");

                }
                HousekeepingDao.getInstance(context).updateSequences(requestItem.getRequestStatus(), res.getResult().getData().getChatData().getRequests().getSequenceData());
                requestItem = HousekeepingDao.getInstance(context).getRequestById(currentRequestId);
                refreshStatusViews();

                // load chat data
                if (res.getResult() != null && res.getResult().getData() != null && res.getResult().getData().getChatData().getRequests() != null && res.getResult().getData().getChatData().getRequests().getChatMessage() != null && requestItem != null && requestItem.getInternalChatId() != null) {
                    sendChatMessage(res.getResult().getData().getChatData().getRequests().getChatMessage().getMessageId(), requestItem.getInternalChatId(), res.getResult().getData().getChatData().getRequests().getChatMessage().getMessage());
                }
            }

        } else if (requestId == 730) // enable delay
        {

            // Code 730, delay on: the overlay closes and the task becomes "delay".
            HKTaskStatusUpdate res = new Gson().fromJson(jsonResponse.toString(), HKTaskStatusUpdate.class);

            if (res.getStatus().equalsIgnoreCase("success")) {

                DialogHelper2.create(context).showImportantMessage(getResources().getString(R.string.delay_enabled_sucess));
                setDelayVisual(true);
                requestItem.setTaskStatus("delay");
                setDelayOverlay(false);
                AppPreferences2.getInstance(context).setHkRefreshStatus(true);
                HousekeepingDao.getInstance(context).updateSequences(requestItem.getRequestStatus(), res.getResult().getData().getChatData().getRequests().getSequenceData());

                // load chat data
                if (res.getResult() != null && res.getResult().getData() != null && res.getResult().getData().getChatData().getRequests() != null && res.getResult().getData().getChatData().getRequests().getChatMessage() != null && requestItem != null && requestItem.getInternalChatId() != null) {
                    sendChatMessage(res.getResult().getData().getChatData().getRequests().getChatMessage().getMessageId(), requestItem.getInternalChatId(), res.getResult().getData().getChatData().getRequests().getChatMessage().getMessage());
                }
            }

        } else if (requestId == 731) // disable delay
        {
            // Code 731, delay off: the status is cleared, then the row is reloaded from the DAO
            // and redrawn.
            HKTaskStatusUpdate res = new Gson().fromJson(jsonResponse.toString(), HKTaskStatusUpdate.class);
            if (res.getStatus().equalsIgnoreCase("success")) {

                DialogHelper2.create(context).showImportantMessage(getResources().getString(R.string.delay_disabled_sucess));
                setDelayVisual(false);
                requestItem.setTaskStatus("");

                AppPreferences2.getInstance(context).setHkRefreshStatus(true);
                HousekeepingDao.getInstance(context).updateSequences(requestItem.getRequestStatus(), res.getResult().getData().getChatData().getRequests().getSequenceData());
                requestItem = HousekeepingDao.getInstance(context).getRequestById(currentRequestId);
                refreshStatusViews();

                // load chat data
                if (res.getResult() != null && res.getResult().getData() != null && res.getResult().getData().getChatData().getRequests() != null && res.getResult().getData().getChatData().getRequests().getChatMessage() != null && requestItem != null && requestItem.getInternalChatId() != null) {
                    sendChatMessage(res.getResult().getData().getChatData().getRequests().getChatMessage().getMessageId(), requestItem.getInternalChatId(), res.getResult().getData().getChatData().getRequests().getChatMessage().getMessage());
                }
            }
        } else if (requestId == 741 || requestId == 735) // new consumption
        {
            //get checklist items back
            HKCheckListItems allItems = new Gson().fromJson(jsonResponse.toString(), HKCheckListItems.class);
            // Codes 741 and 735 build a flat list of one header row per item type followed by its
            // items, with counts starting at 0.
            List<HousekeepingChecklistItem> items = new ArrayList<>();
            Comparator<Item> comparator = (item1, item2) -> compareItemsById(item1, item2);

            for (HouseKeepingItem houseKeepingItem : allItems.getResult().getHouseKeepingItems()) {
                items.add(new HousekeepingChecklistItem(houseKeepingItem.getItemTypeId(), houseKeepingItem.getType(), "", "", 0, true));
                // Sorts each group by id in descending text order before adding it.
                Collections.sort(houseKeepingItem.getItems(), comparator);
                for (Item item : houseKeepingItem.getItems()) {
                    // Room stock is parsed as an int, so a non-numeric value throws here.
                    items.add(new HousekeepingChecklistItem(houseKeepingItem.getItemTypeId(), houseKeepingItem.getType(), item.getId(), item.getName(), 0, false, Integer.parseInt(item.getRoomStock()), item.getCost()));
                }

            }
            // populate recycler view
            if (!items.isEmpty()) {
                RecyclerView checklistList = (RecyclerView) findViewById(R.id.rv_check_list);
                checklistList.setLayoutManager(new LinearLayoutManager(this));
                // true makes this new consumption list editable.
                checklistAdapter = new StockChecklistAdapter(context, items, true, checklistType);
                checklistList.setAdapter(checklistAdapter);
            }

        } else if (requestId == 728) // linen minibar submit
        {
            // Code 728, submit: save is hidden and the adapter locked, so the counts cannot be
            // sent twice.
            ChecklistSubmitResponse response = new Gson().fromJson(jsonResponse.toString(), ChecklistSubmitResponse.class);
            if (response.getStatus().equalsIgnoreCase("success")) {
                // successfull checklist submit
                String title = (checklistType == 1) ? getResources().getString(R.string.submit_sucess_minibar) : getResources().getString(R.string.submit_sucess_linen_count);

                DialogHelper2.create(context).showImportantMessage(getString(R.string.room) + " " + requestItem.getServiceAreaName() + "\n" + title);

                findViewById(R.id.hk_checklist_save).setVisibility(View.GONE);
                if (checklistAdapter != null) {
                    checklistAdapter.setEditable(false);
                    checklistAdapter.notifyDataSetChanged();
                }

                // close sheets and refresh Request in DB
                if (checklistType == 1) {
                    minibarSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                    requestItem.setMinibarRequestId("" + response.getResult().getRequestId());
                    HousekeepingDao.getInstance(context).updateMinibarId(requestItem.getRequestId(), "" + response.getResult().getRequestId());

                } else if (checklistType == 2) {
                    minibarSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                    requestItem.setLinenRequestId("" + response.getResult().getRequestId());
                    HousekeepingDao.getInstance(context).updateLinenCountId(requestItem.getRequestId(), "" + response.getResult().getRequestId());
                }
                // push chat data

                try {
                    // A reply without chat data throws here; the request and response are then
                    // sent to Sentry at INFO level, with a placeholder body when the request is
                    // null.
                    sendChatMessage(response.getResult().getChatData().getMessageId(), requestItem.getInternalChatId(), response.getResult().getChatData().getChatMessage());
                } catch (NullPointerException e) {
                    JSONObject nullJson = new JSONObject();
                    try {
                        nullJson.put("nullJson", "null");
                    } catch (JSONException e1) {
                        AppLog.logException(e1);
                    }
                    Sentry.captureMessage("API_SUBMIT : Request " + (jsonRequest != null ? jsonRequest : nullJson) + "\nResponse" + jsonResponse, SentryLevel.INFO);
                }
            }
        }
        // START INSPECTION
        else if (requestId == 737) {
            // Code 737, start inspection: the task becomes inspectPlay in memory and the DAO, and
            // the checklist status is updated through ChecklistDbManager.
            HKTaskStatusUpdate res = new Gson().fromJson(jsonResponse.toString(), HKTaskStatusUpdate.class);
            if (res.getStatus().equalsIgnoreCase("success")) {
                DialogHelper2.create(context).showImportantMessage(getResources().getString(R.string.room_inspection_started));
                setStartButtonState(true);
                setStopVisual(true);
                requestItem.setTaskStatus(inspectPlay);

                AppPreferences2.getInstance(context).setHkRefreshStatus(true);
                HousekeepingDao.getInstance(context).updateTaskStatus(requestItem.getRequestId(), inspectPlay);
                ChecklistDbManager.getInstance(context).updateItsmStatus(context, requestItem.getRequestId());
                // push chat data
                if (res.getResult() != null && res.getResult().getData() != null && res.getResult().getData().getChatData().getRequests() != null && res.getResult().getData().getChatData().getRequests().getChatMessage() != null && requestItem != null && requestItem.getInternalChatId() != null) {
                    sendChatMessage(res.getResult().getData().getChatData().getRequests().getChatMessage().getMessageId(), requestItem.getInternalChatId(), res.getResult().getData().getChatData().getRequests().getChatMessage().getMessage());
                }
            }
        } else if (requestId == 738) // PAUSE INSPECTION
        {
            // Code 738, pause inspection: idle visuals and inspectPause stored.
            HKTaskStatusUpdate res = new Gson().fromJson(jsonResponse.toString(), HKTaskStatusUpdate.class);
            if (res.getStatus().equalsIgnoreCase("success")) {
                DialogHelper2.create(context).showImportantMessage(getResources().getString(R.string.room_inspection_paused));
                setStartButtonState(false);
                setStopVisual(false);
                requestItem.setTaskStatus(inspectPause);

                AppPreferences2.getInstance(context).setHkRefreshStatus(true);
                HousekeepingDao.getInstance(context).updateTaskStatus(requestItem.getRequestId(), inspectPause);
                // push chat data
                if (res.getResult() != null && res.getResult().getData() != null && res.getResult().getData().getChatData().getRequests() != null && res.getResult().getData().getChatData().getRequests().getChatMessage() != null && requestItem != null && requestItem.getInternalChatId() != null) {
                    sendChatMessage(res.getResult().getData().getChatData().getRequests().getChatMessage().getMessageId(), requestItem.getInternalChatId(), res.getResult().getData().getChatData().getRequests().getChatMessage().getMessage());
                }
            }
        } else if (requestId == 739) // RESUME INSPECTION
        {
            // Code 739, resume inspection: running visuals, inspectResume stored and checklist
            // status updated as on start.
            HKTaskStatusUpdate res = new Gson().fromJson(jsonResponse.toString(), HKTaskStatusUpdate.class);
            if (res.getStatus().equalsIgnoreCase("success")) {
                DialogHelper2.create(context).showImportantMessage(getResources().getString(R.string.room_inspection_resumed));
                // play the tasks
                setStartButtonState(true);
                setStopVisual(true);
                requestItem.setTaskStatus(inspectResume);
                AppPreferences2.getInstance(context).setHkRefreshStatus(true);
                HousekeepingDao.getInstance(context).updateTaskStatus(requestItem.getRequestId(), inspectResume);
                ChecklistDbManager.getInstance(context).updateItsmStatus(context, requestItem.getRequestId());
                // push chat data
                if (res.getResult() != null && res.getResult().getData() != null && res.getResult().getData().getChatData().getRequests() != null && res.getResult().getData().getChatData().getRequests().getChatMessage() != null && requestItem != null && requestItem.getInternalChatId() != null) {
                    sendChatMessage(res.getResult().getData().getChatData().getRequests().getChatMessage().getMessageId(), requestItem.getInternalChatId(), res.getResult().getData().getChatData().getRequests().getChatMessage().getMessage());
                }
            }
        } else if (requestId == 740) {
            // Code 740, close: reached from both stop inspection and pickup; the request becomes
            // Closed and is marked closed in the DAO.
            HouseKeepingClose res = new Gson().fromJson(jsonResponse.toString(), HouseKeepingClose.class);
            if (res.getStatus().equalsIgnoreCase("success")) {
                DialogHelper2.create(context).showImportantMessage(getResources().getString(R.string.inspection_complete_success));
                requestItem.setRequestStatus("Closed");
                setStartButtonState(false);
                setStopVisual(false);
                updateRoomStatusText();
                AppPreferences2.getInstance(context).setHkRefreshStatus(true);

                HousekeepingDao.getInstance(context).markClosed(requestItem.getRequestId());
                //push chat data
                if (res.getResult().getData() != null && requestItem != null && requestItem.getInternalChatId() != null) {
                    sendChatMessage(res.getResult().getData().getMessageId(), requestItem.getInternalChatId(), res.getResult().getData().getChatMessage());
                }
            }
        } else if (requestId == 736 || requestId == 745) // updating consumption
        {
            // Codes 736 and 745 show a saved consumption: counts come from the reply and are
            // parsed as ints, items keep their server order, and the adapter is read-only.
            HKCheckListItems allItems = new Gson().fromJson(jsonResponse.toString(), HKCheckListItems.class);

            List<HousekeepingChecklistItem> items = new ArrayList<>();
            for (HouseKeepingItem it : allItems.getResult().getHouseKeepingItems()) {
                items.add(new HousekeepingChecklistItem(it.getItemTypeId(), it.getType(), "", "", 0, true));
                for (Item item : it.getItems()) {
                    items.add(new HousekeepingChecklistItem(it.getItemTypeId(), it.getType(), item.getId(), item.getName(), Integer.parseInt(item.getCount()), false));
                }
            }
            // populate recycler view
            if (!items.isEmpty()) {
                RecyclerView checklistList = (RecyclerView) findViewById(R.id.rv_check_list);
                checklistList.setLayoutManager(new LinearLayoutManager(this));
                checklistAdapter = new StockChecklistAdapter(context, items, false, checklistType);
                checklistList.setAdapter(checklistAdapter);
            }
        }  else if (requestId == 742) {
            // Loader and arrow change for any reply, even when the status is not success.
            pendingRequestsLoader.setVisibility(View.GONE);
            ivPendingArrow.setVisibility(View.VISIBLE);

            AllRequestsResponse res = new Gson().fromJson(jsonResponse.toString(), AllRequestsResponse.class);
            if (res.getStatus().equalsIgnoreCase("success") && res.getResult().getData() != null) {
                // success
                pendingRequestCount = res.getResult().getData().size();
                ((TextView) findViewById(R.id.tv_pending_requests_header)).setText(getResources().getString(R.string.pending_requests) + " (" + pendingRequestCount + ")");
                PendingRequestAdapter adapter = new PendingRequestAdapter(context, res.getResult().getData());
                lvPendingRequests.setAdapter(adapter);
            }
        } else if (requestId == 743) // get notes
        {
            // Code 743, notes: the asset remarks fill the history and become scrollable.
            RequestDetails res = new Gson().fromJson(jsonResponse.toString(), RequestDetails.class);
            try {
                if (res.getStatus().equalsIgnoreCase("success")) {
                    tvResolutionHistory.setText(res.getResult().getRequestData().getAssetRemarks());
                    tvResolutionHistory.setMovementMethod(new ScrollingMovementMethod());
                }
            } catch (Exception e) {
                AppLog.logException(e);
            }
            // The input is re-enabled whatever the reply held.
            etNotes.setEnabled(true);
            hideProgress();
        } else if (requestId == 744) // note submitted
        {
            // Code 744, note saved: the field is cleared and the notes block closed.
            if (new Gson().fromJson(jsonResponse.toString(), RequestUpdateResponse.class).getStatus().equalsIgnoreCase("success")) {
                etNotes.setText("");
                hideProgress();
                DialogHelper2.create(context).showImportantMessage(getString(R.string.notes_submit_success));
                toggleNotes();
            } else {
                hideProgress();
            }
        } else if (requestId == 507) {
            // Code 507, checklist download: it is saved locally, then the listing opens as
            // openChecklist would, using selectedChecklist's id.
            ChecklistItemsResponse res = new Gson().fromJson(jsonResponse.toString(), ChecklistItemsResponse.class);
            if (res.getStatus().equalsIgnoreCase("success")) {
                ChecklistDbManager.getInstance(context).saveChecklist(res.getResult().getData(), requestItem.getInternalChatId(), requestItem.getRequestId());
                hideProgress();
                Intent intent = new Intent(this, CheckListListingActivity.class);
                intent.putExtra("requestid", requestItem.getRequestId());
                if (itemType.equalsIgnoreCase("inspect")) {
                    intent.putExtra("type", "Supervisor");
                } else {
                    intent.putExtra("type", "Butler");
                }
                intent.putExtra("mCompanyLocationId", requestItem.getCompanyLocationId());
                intent.putExtra("checkListId", selectedChecklist.getChecklistId());
                intent.putExtra("mAcceptedUsedId", requestItem.getAssignedUserId());
                intent.putExtra("mCategoryId", "");
                intent.putExtra("mCompanyId", requestItem.getCompanyId());
                intent.putExtra("chatID", requestItem.getInternalChatId());
                intent.putExtra("mCustomerChatId", "");
                intent.putExtra("mRequestType", requestItem.getRequestType());
                intent.putExtra("targetUserId", requestItem.getAssignedUserId());
                intent.putExtra("mCompanyLocationId", requestItem.getCompanyLocationId());
                intent.putExtra("IS_FROM_HK", true);
                intent.putExtra("inspection_started", requestItem.getTaskStatus().equals("inspectPlay") || requestItem.getTaskStatus().equals("inspectResume"));
                startActivity(intent);
            } else {
                hideProgress();
            }
        } else if (requestId == 538 && !isFinishing() && !isDestroyed()) {

            // parse data in background thread, so ui is not blocked
            GuestDetailsByAreaResponse res = new Gson().fromJson(jsonResponse.toString(), GuestDetailsByAreaResponse.class);
            backgroundExecutor().execute(() -> handleGuestResponse(res));
        }
    }

    //this method is used to set the selected date for delay
    @Override
    public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
        // finish dialog
        if (view.getTag().equalsIgnoreCase("DueDatePicker")) {
            // Only the "DueDatePicker" dialog is handled; its zero-based month is made 1-based
            // before formatting, then the time picker follows.
            selectedDate = formatDate(year, monthOfYear + 1, dayOfMonth);
            showTimePicker();
        }
    }

    //this method is used to hide the progress bar and set notes to editable state
    @Override
    public void onNetworkError(int requestId, JSONObject jsonRequest) {
        // Network errors only hide the progress; for the notes load the input is re-enabled so
        // typing still works.
        hideProgress();
        if (requestId == 743) {
            etNotes.setEnabled(true);
            hideProgress();

        }
    }

    //complete request
    public void completeRequest(String chatID, String requestId) {
        // check Internet Connection
        if(NetworkUtils.getInstance(context).isOnline()) {
            // Sends status "complete" with the request and chat ids under code 747.
            try {
                showProgress(getResources().getString(R.string.pls_wait));
                try {
                    ((BaseActivity) context).showProgress(context.getString(R.string.pls_wait));
                    final JSONObject loginParams = new JSONObject();

                    loginParams.put("serviceRequestStatus", "complete");
                    loginParams.put("requestId", requestId);
                    loginParams.put("chatId", chatID);
                    ServiceRequestApi.create(context)
                            .patchServiceRequest(747, requestId, loginParams, apiListener);

                } catch (JSONException exception) {
                    AppLog.logException(exception);
                }
            } catch (Exception exception) {
                AppLog.logException(exception);
            }

        } else {
            DialogHelper2.create(context).showPlainMessage(getResources().getString(R.string.internet_not_available));
        }
    }

    // error response
    @Override
    public void onErrorResponse(int requestId, JSONObject jsonRequest, int statusCode, String jsonResponse) {
        // Error handling mirrors the success codes; any code not listed shows the generic
        // invalid-response message.
        hideProgress();
        if (requestId == 746 || requestId == 747) // request accepted or completed
        {
            try {
                // Accept and complete errors read result.message: "SERVICE_REQUEST_NOT_FOUND"
                // means the request is already closed, an empty message the generic text, anything
                // else is shown as sent.
                JSONObject result = new JSONObject(jsonResponse);
                String msg = result.getJSONObject("result").getString("message");
                if (msg.equalsIgnoreCase("SERVICE_REQUEST_NOT_FOUND")) {
                    DialogHelper2.create(context).showPlainMessage(getResources().getString(R.string.request_already_closed));
                } else if (StringUtils.isEmptyOrNull(msg)) {
                    DialogHelper2.create(context).showPlainMessage(getResources().getString(R.string.invalid_response));
                } else DialogHelper2.create(context).showPlainMessage(msg);

            } catch (Exception exception) {
                AppLog.logException(exception);
                DialogHelper2.create(context).showPlainMessage(getResources().getString(R.string.invalid_response));
            }
        } else if (requestId == 743) {
            etNotes.setEnabled(true);
            hideProgress();
        } else if (requestId == 723) {
            // A DND-off error shows the server's message only for status 500; other statuses show
            // nothing.
            if (statusCode == 500) {
                try {
                    JSONObject jsonObject = new JSONObject(jsonResponse);
                    DialogHelper2.create(context).showMessage(jsonObject.getJSONObject("result").getString("message"));
                } catch (JSONException e) {
                    AppLog.logException(e);
                }
            }
        } else if (requestId == 740) {
            // Closing errors show the stop-inspection failure only for status 500.
            if (statusCode == 500) {
                DialogHelper2.create(context).showMessage(getString(R.string.failed_to_stop_inspection));
            }
        } else if (requestId == 728) {
            // Submit errors name the missing guest for "GUEST_NOT_FOUND"; any other message or an
            // unreadable body shows the server-error text.
            try {
                JSONObject jsonObject = new JSONObject(jsonResponse);

                String message = jsonObject.getJSONObject("result").getString("message");
                if (message.equalsIgnoreCase("GUEST_NOT_FOUND")) {
                    DialogHelper2.create(context).showMessage(getResources().getString(R.string.guest_not_found_minibar));
                } else {
                    DialogHelper2.create(context).showMessage(getResources().getString(R.string.server_error));
                }
            } catch (Exception e) {
                DialogHelper2.create(context).showMessage(getResources().getString(R.string.server_error));
            }
        } else if (requestId == 733) {
            // A resume refused with "RESUME_CANOT_BE_CHOOSEN" names another user when the returned
            // assignedUserId is not the current user; an unreadable body is only logged.
            try {
                JSONObject jsonObject = new JSONObject(jsonResponse);
                if (jsonObject.getJSONObject("result").getString("message").equalsIgnoreCase("RESUME_CANOT_BE_CHOOSEN") &&
                        jsonObject.getJSONObject("result").opt("assignedUserId") != null) {
                    if (!jsonObject.getJSONObject("result").getString("assignedUserId").equalsIgnoreCase(AppPreferences2.getInstance(context).getUserId())) {
                        DialogHelper2.create(context).showMessage(getResources().getString(R.string.hk_task_by_another_user));
                    } else {
                        DialogHelper2.create(context).showMessage(getResources().getString(R.string.invalid_response));
                    }
                } else {
                    DialogHelper2.create(context).showMessage(getResources().getString(R.string.invalid_response));
                }
            } catch (JSONException e) {
                AppLog.logException(e);
            }
        } else {
            DialogHelper2.create(context).showMessage(getResources().getString(R.string.invalid_response));
        }
    }

    @Override
    public void onAuthError(int requestId, JSONObject jsonRequest, int statusCode, String jsonResponse) {
        // Auth errors hide the progress and only re-enable the notes input.
        hideProgress();
        if (requestId == 743) {
            etNotes.setEnabled(true);
            hideProgress();
        }
    }

    //this method is used to show the message if the time is out
    @Override
    public void onTimeout(int requestId, JSONObject jsonRequest) {
        // Every timeout shows the timeout message after hiding the progress.
        hideProgress();
        if (requestId == 743) {
            etNotes.setEnabled(true);
            hideProgress();
        }
        DialogHelper2.create(context).showMessage(getResources().getString(R.string.time_out_error));
    }

    @Override
    public void onTimeSet(RadialPickerLayout view, int hourOfDay, int minute, int second) {

        // Seconds are always 0; the time joins selectedDate into the same "yyyy-MM-dd HH:mm:ss"
        // text that setDelayRequest converts.
        selectedTime = formatTime(hourOfDay, minute, 0);
        String dateTime = selectedDate + " " + selectedTime;
        // The current time goes through the same format, so milliseconds drop before the
        // difference is taken.
        String currentDateTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        try {
            Date selectedDateValue = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(dateTime);
            Date today_date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(currentDateTime);

            long diffInMs = selectedDateValue.getTime() - today_date.getTime();
            // Whole minutes, truncated: at 14:30:20, 14:41 gives 640000 ms, 10 minutes, and is
            // refused, while 14:42 gives 11 and is accepted; past times come out negative and are
            // refused.
            long diffInMin = diffInMs / (60 * 1000);
            if (diffInMin > 10) {
                delayDateTime = dateTime;
                tvDelayTimeInput.setText(formatDueDate(dateTime));


            } else {
                DialogHelper2.create(context).showPlainMessage(getString(R.string.due_date_10_min_more));
            }
        } catch (ParseException e) {
            AppLog.logException(e);
        }

    }

    //this method is used to hide or show the pending requests list when the animation ends
    @Override
    public void onAnimationEnd(Animation Animation) {
        // State 3 ends hidden and state 4 ends shown.
        if (animationState == 3) {
            lvPendingRequests.setVisibility(View.GONE);
        } else if (animationState == 4) {
            lvPendingRequests.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    //this method is used to show or hide the pending requests list when the animation starts
    @Override
    public void onAnimationStart(Animation animation) {
        // At start state 3 keeps the list visible while it slides away, and state 4 keeps it
        // hidden.
        if (animationState == 3) {
            lvPendingRequests.setVisibility(View.VISIBLE);
        } else if (animationState == 4) {
            lvPendingRequests.setVisibility(View.GONE);
        }

    }

    //this method is used to invoke the back button based on the view
    @Override
    public void onBackPressed() {
        // Each press collapses only the first expanded sheet in this order; the screen closes only
        // when none is expanded.
        if (instructionsSheetBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED) {
            instructionsSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);//close current sheet
        } else if (minibarSheetBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED) {
            minibarSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);//close current sheet
        } else if (bottomSheetBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED) {
            bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);//close current sheet
        } else {
            super.onBackPressed();//kill screen
            finish();
        }
    }

    //this method is the start of the activity lifecycle
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order matters: context and userId are set before any helper uses them, the intent is
        // read before the database load needs currentRequestId, and views are bound before
        // initViews uses them.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_housekeeping_details);
        context = this;
        userId = AppPreferences2.getInstance(this).getUserId();
        readIntentExtras();
        bindViews();
        // The request row is read off the UI thread; loadRequestFromDb posts initViews back.
        backgroundExecutor().execute(() -> loadRequestFromDb());
    }

    //this method is used to mark this window as active and reload the pending requests after a child screen
    @Override
    protected void onResume() {
        super.onResume();
        // Does nothing before the request has loaded, so the first resume right after onCreate
        // skips the reload.
        if (requestItem != null) {
            WindowPreferences.getInstance(context).setWindow("hk_details_window");
            // reload data, if user has opened another screen
            if (openedChildScreen) {
                // Returning from the request-creation screen reloads the pending list once.
                loadRoomData();
                openedChildScreen = false;
            }
        }
    }

    //accept request
    public void acceptRequest(String chatID, String requestId) {
        // Sends status "accept" with the request and chat ids under code 746.
        if(NetworkUtils.getInstance(context).isOnline()) {
            try {
                showProgress(getString(R.string.pls_wait));
                try {
                    ((BaseActivity) context).showProgress(context.getString(R.string.pls_wait));
                    final JSONObject loginParams = new JSONObject();
                    loginParams.put("serviceRequestStatus", "accept");
                    loginParams.put("requestId", requestId);
                    loginParams.put("chatId", chatID);
                    ServiceRequestApi.create(context).patchServiceRequest(746, requestId, loginParams, apiListener);

                } catch (JSONException e) {
                    AppLog.logException(e);
                }
            } catch (Exception exception) {
                AppLog.logException(exception);
            }
        } else {
            final String noInternetMessage = context.getResources().getString(R.string.internet_not_available);
            DialogHelper2.create(context).showPlainMessage(noInternetMessage);
        }
    }

}

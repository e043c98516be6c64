/*
 * Drives a keyboard panel that shows one request record and the action buttons for its lifecycle
 * state. layoutPanel must run first: it stores the mode, root view and record, then binds the
 * views, fills them from the record, wires the click handlers and builds the sender name. Button
 * clicks pass actions such as accept, complete, reopen or close to the host listener. The host
 * later hands the raw JSON reply to setPanelText, which parses it with Gson, updates the record
 * and buttons, and writes a confirmation text into the composer. The integer mode in requestState
 * picks both the labels shown and the action a click sends.
 */
package app.keyboard;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.google.gson.Gson;
import com.elrevio.messageboxcore.apis_new.modules.requests.close_api_response.CloseApiResponse;
import com.elrevio.messageboxcore.apis_new.modules.requests.reopen.ReopenResponse;
import com.elrevio.messageboxcore.apis_new.modules.requests.request_status_update.RequestStatusUpdateResponse;
import com.elrevio.messageboxcore.apis_new.modules.requests.request_update_response.RequestUpdateChatDataItem;
import com.elrevio.messageboxcore.preferences.AppPreferences2;

import app.request.ChatRecord;
import app.resources2.ColorRes;
import app.resources2.KeyboardIds;
import app.resources2.StringIds;
import app.ui.host.DialogInputHost;
import app.util.Base64Utils;

import datepicker.KeyboardUiUtils;

import ui.SearchPanelHandler;

/**
 * Shows the details of a selected request together with its status action buttons, and forwards
 * the button clicks to the input listener.
 */
public class RequestActionsView extends SuggestionViewBase implements SearchPanelHandler {

    /**
     * Used for every label string; the other context is used for toasts, drawables and the
     * preferences lookup.
     */
    private final Context appContext;
    // Action mode constants (request lifecycle state).
    private static final int MODE_OPEN = 0;
    private static final int MODE_IN_PROGRESS = 1;
    private static final int MODE_ASSIGN = 2;
    private static final int MODE_COMPLETE = 3;
    private static final int MODE_CLOSED = 4;



    private Context context;
    private DialogInputHost listener;
    private Button secondaryButton;
    private Button detailsButton;
    private ViewGroup rootView;
    /**
     * Set only from the mode passed to layoutPanel and not changed anywhere else in this class.
     * Values 0 to 4 match the constants above, and 5 is handled as a separate mode: onDetailsClick
     * sends the "scheduled" option for it.
     */
    private int requestState;
    private Button primaryButton;
    private TextView titleText;
    private TextView dateText;
    private TextView companyText;
    private TextView assigneeText;
    private TextView detailText;
    private TextView statusText;
    private TextView categoryText;
    /**
     * Built in layoutPanel from the stored first and last names and handed to the message
     * builders.
     */
    private String senderName;

    /**
     * The record on display. It is set by layoutPanel and changed in place by
     * updateButtonsAfterAction after a reopen or close reply.
     */
    ChatRecord request;

    /**
     * Creates the panel controller. The listener is notified of status changes, message composition,
     * and option selection.
     *
     * @param context The user interface context.
     * @param listener The input listener that receives panel actions.
     */
    public RequestActionsView(Context context, DialogInputHost listener ,Context appContext) {
        this.context = context;
        this.listener = listener;
        this.appContext= appContext;
    }

    /**
     * Formats the closed-request confirmation inserted into the composer. The payload message is
     * decoded for the transcript.
     */
    private String buildCloseMessage(CloseApiResponse closeApiResponse, String senderName) {
        String text = "";
        // When the result has no data the method returns the empty string, so a successful close
        // without payload puts "" into the composer.
        if (closeApiResponse.getResult().getData() != null) {
            String engMsg = Base64Utils.decodeBase64(closeApiResponse.getResult().getData().getChatMessage());
            // Example: request id 42 and a decoded message "Done" give the check mark, the
            // upper-cased closed label wrapped in asterisks, then a line with the request label
            // and " - 42", then a line "Done".
            text = KeyboardUiUtils.codePointToString(0x2705) +" *"+appContext.getString(StringIds.closedLabel).toUpperCase()+"*"+ "\n" +appContext.getString(StringIds.requestLabel)+ " - " + closeApiResponse.getResult().getRequestId() +
                    "\n" + engMsg;
        }
        return text;
    }

    /**
     * Formats the completion confirmation inserted into the composer, including the sender
     * when available.
     */
    private String buildCompleteMessage(ChatRecord chatRecord, String senderName) {
        // The completion text is built from the record alone; the senderName parameter is not read
        // here. For example, with request id "42" and details "Ann" this gives the check mark, the
        // upper-cased label, then " - 42 - Ann".
        String engMsg = KeyboardUiUtils.codePointToString(0x2705) + " *"+ appContext.getString(StringIds.completedLabel).toUpperCase()+ "*"+ " - " + chatRecord.getRequestId();
        if (!app.util.StringUtils.isEmptyOrNull(chatRecord.getDetails())) {
            engMsg += " - " + chatRecord.getDetails();
        }

        return engMsg;
    }

    /**
     * Formats the reopened-request confirmation inserted into the composer. The message of the
     * first data entry is decoded for the transcript.
     */
    private String buildReopenMessage(ReopenResponse reopenApiResponse, String senderName) {
        String text = "";
        // The reply data is a list; an empty list leaves the text empty, and only the first entry
        // is used.
        if (!reopenApiResponse.getResult().getData().isEmpty()) {
            RequestUpdateChatDataItem messageModel = reopenApiResponse.getResult().getData().get(0);
            String engMsg= messageModel.getChatMessage();
            text =KeyboardUiUtils.codePointToString(0x2705)+ " *"+ appContext.getString(StringIds.reopenLabel).toUpperCase()+ "*"+ "\n"+appContext.getString(StringIds.requestLabel) + " - " + reopenApiResponse.getResult().getRequestId() + "\n"
                    + Base64Utils.decodeBase64(messageModel.getChatMessage());
        }
        return text;
    }

    /**
     * Resolves the read-only request display controls from the provided keyboard root hierarchy.
     */
    private void bindViews(ViewGroup keyboardRoot) {
        // Each lookup result is cast and used without a null check, so the layout must contain
        // every id. Most lookups go through the argument, but the icon and header label are found
        // in rootView, so rootView must already be set, as layoutPanel does.
        titleText = (TextView) keyboardRoot.findViewById(KeyboardIds.titleId);
        dateText = (TextView) keyboardRoot.findViewById(KeyboardIds.dateId);
        companyText = (TextView) keyboardRoot.findViewById(KeyboardIds.companyId);
        primaryButton = (Button) keyboardRoot.findViewById(KeyboardIds.primaryButtonId);
        secondaryButton = (Button) keyboardRoot.findViewById(KeyboardIds.secondaryButtonId);
        detailText = (TextView) keyboardRoot.findViewById(KeyboardIds.detailId);
        assigneeText = (TextView) keyboardRoot.findViewById(KeyboardIds.assigneeId);
        statusText = (TextView) keyboardRoot.findViewById(KeyboardIds.statusId);
        categoryText = (TextView) keyboardRoot.findViewById(KeyboardIds.categoryId);
        detailsButton = (Button) keyboardRoot.findViewById(KeyboardIds.detailsButtonId);
        ImageView statusIcon = (ImageView) rootView.findViewById(KeyboardIds.iconId);
        statusIcon.setImageDrawable(ContextCompat.getDrawable(context, ColorRes.statusIcon));
        TextView dateHeader = (TextView) keyboardRoot.findViewById(KeyboardIds.dateLabelId);
        dateHeader.setText(appContext.getResources().getString(StringIds.dateLabel));
        TextView titleHeader = (TextView) keyboardRoot.findViewById(KeyboardIds.companyLabelId);
        titleHeader.setText(appContext.getResources().getString(StringIds.companyLabel));
        TextView asigneeHeader = (TextView) keyboardRoot.findViewById(KeyboardIds.assigneeLabelId);
        asigneeHeader.setText(appContext.getResources().getString(StringIds.assigneeLabel));
        TextView category = (TextView) keyboardRoot.findViewById(KeyboardIds.categoryLabelId);
        category.setText(appContext.getResources().getString(StringIds.categoryLabel));
        detailsButton.setText(appContext.getString(StringIds.detailsLabel));
        TextView header = (TextView) rootView.findViewById(KeyboardIds.headerLabelId);
        header.setText(appContext.getResources().getString(StringIds.headerLabel));
        rootView.findViewById(KeyboardIds.requestIdId);
      
    }

    /**
     * Passes the current panel mode to the listener.
     */
    private void onStatusButtonClick(View v) {
        // Each branch passes the same value it tests, so modes 0 to 5 are forwarded unchanged and
        // any other mode sends nothing. A null listener (after release) makes the click a no-op.
        if (listener != null) {
            if (requestState == MODE_IN_PROGRESS) {
                listener.showPanelForType(MODE_IN_PROGRESS);
            } else if (requestState == MODE_OPEN) {
                listener.showPanelForType(MODE_OPEN);
            } else if (requestState == MODE_ASSIGN) {
                listener.showPanelForType(MODE_ASSIGN);

            } else if (requestState == MODE_COMPLETE) {
                listener.showPanelForType(MODE_COMPLETE);


            } else if (requestState == MODE_CLOSED) {
                listener.showPanelForType(MODE_CLOSED);


            } else if (requestState == 5) {
                listener.showPanelForType(5);
            }
        }
    }

    /**
     * Runs the primary lifecycle action for assigned, completed, open, closed, or reopened requests.
     */
    private void onPrimaryButtonClick(View v) {
        if (listener != null) {
            // A closed request has no primary action; bindRequestData also disables the button in
            // this mode.
            if (requestState == MODE_CLOSED) {
                return;
            }
            // Assign sends "accept" and complete sends "complete". The reply later reaches
            // setPanelText, which checks for the matching success message before refreshing the
            // buttons.
            if (requestState == MODE_ASSIGN || requestState == MODE_COMPLETE) {
                if (requestState == MODE_ASSIGN) {
                    listener.performRequestAction(request, "accept");
                } else if (requestState == MODE_COMPLETE) {
                    // The toast blocks completing a record whose checklist is unsubmitted ("0").
                    // The comparison ignores case and assumes that status is non-null.
                    if(request==null)return;
                    if(request.getHasChecklist()&&request.getChecklistSubmittedStatus().equalsIgnoreCase("0")){
                        Toast.makeText(context,context.getString(StringIds.completeWarning),Toast.LENGTH_LONG).show();
                        return;
                    }
                    listener.performRequestAction(request, "complete");
                }
            } else {
                // For every mode other than assign and complete, the choice rests on the request
                // status. A "Completed" record offers reopen; anything
                // else hides the input.
                if (request.getRequestStatus().equalsIgnoreCase("Completed")) {
                    // This branch reads the record status without a null check, so request and its
                    // status must be non-null here.
                    listener.performRequestAction(request, "reopen");
                } else {
                    listener.startInputMode();
                }
            }
        }
    }

    /**
     * Runs the secondary lifecycle action, such as closing a completed request or clearing the input.
     */
    private void onSecondaryButtonClick(View v) {
        // Unlike the other handlers, the record status is read before the listener check, so
        // request must be non-null. A "Completed" record sends "close"; any other status asks the
        // listener to enter search mode.
        if (request.getRequestStatus().equalsIgnoreCase("Completed")) {
            listener.performRequestAction(request, "close");
        } else {
            if (listener != null) {
                listener.enterSearchMode();
            }
        }
    }

    /**
     * Requests an option panel for the current request state: normal, closed or scheduled.
     */
    private void onDetailsClick(View v) {
        if (listener != null) {
            // Example: mode 4 sends "closed", mode 5 sends "scheduled", and modes 0 to 3 send
            // "normal".
            String option = "normal";
            if (requestState == MODE_CLOSED) {
                option = "closed";
            } else if (requestState == 5) {
                option = "scheduled";
            }
            listener.forwardRequestAction(option, request);
        }
    }

    /**
     * Registers local click handlers for all visible panel controls.
     */
    private void bindClickListeners() {
        // The status button is found in rootView rather than in the content parent that bindViews
        // used.
        rootView.findViewById(KeyboardIds.statusButtonId).setOnClickListener(this::onStatusButtonClick);
        primaryButton.setOnClickListener(this::onPrimaryButtonClick);
        // A record whose request type is "COM" never gets a secondary click handler.
        // bindRequestData also disables that button for the same record.
        boolean isComRequest = (request.getRequestType() != null && request.getRequestType().equalsIgnoreCase("COM"));
        if(!isComRequest){
            secondaryButton.setOnClickListener(this::onSecondaryButtonClick);
        }
        detailsButton.setOnClickListener(this::onDetailsClick);
    }

    /**
     * Binds the selected result request details and adjusts visible action buttons for the current
     * lifecycle state and user group.
     */
    private void bindRequestData() {
        // Returns before touching any view when no record is set, so the views keep whatever they
        // showed before.
        if (request == null) return;
       
        if (request.getSubject() != null) {
            titleText.setText(String.format("\u200e%s", request.getSubject()));
        }
        // The record's type field is shown as the assignee here; the schedule list stores the
        // assigned user name in it, and a reopen clears it. A null or empty value shows the
        // unassigned label instead.
        String assigneeName = request.getType();
        if (assigneeName != null && !TextUtils.isEmpty(assigneeName)) {
            assigneeText.setText(String.format(": \u200e%s", assigneeName));
        } else {
            assigneeText.setText(String.format(": %s", appContext.getString(StringIds.unassignedLabel)));
        }
        // The view bound as dateText shows the service area name, and the one bound as companyText
        // shows the formatted end time.
        dateText.setText(String.format(": \u200e%s", request.getServiceAreaName()));
        if (!app.util.StringUtils.isEmptyOrNull(request.getDetails())) {
            detailText.setText(String.format("\u200e%s", request.getDetails()));
        } else {
            detailText.setText("");
        }

        companyText.setText(KeyboardUiUtils.formatMessageTime(appContext, request.getEndTime()));

        // Assign and complete hide the secondary button and relabel the primary one; closed
        // disables both; mode 5 hides the secondary button and labels the primary by whether the
        // status is "Assigned". Any other mode falls through to the status text below.
        if (requestState == MODE_ASSIGN) {
            secondaryButton.setVisibility(View.GONE);
            primaryButton.setText(appContext.getString(StringIds.acceptLabel));

        } else if (requestState == MODE_COMPLETE) {
            secondaryButton.setVisibility(View.GONE);
            primaryButton.setText(appContext.getString(StringIds.completeLabel));
        } else if (requestState == MODE_CLOSED) {
            secondaryButton.setEnabled(false);
            primaryButton.setEnabled(false);
            primaryButton.setText(appContext.getString(StringIds.closeLabel));
            secondaryButton.setText(appContext.getString(StringIds.secondaryLabel));

        } else if (requestState == 5) {
            secondaryButton.setVisibility(View.GONE);
            if (request.getRequestStatus().equalsIgnoreCase("Assigned")) {
                primaryButton.setText(appContext.getString(StringIds.assignLabel));
            } else {
                primaryButton.setText(appContext.getString(StringIds.closeLabel));
            }

        } else {
            // Status comparisons ignore case. Example: status "COMPLETED" gets the reopen and
            // cancel labels and enables both buttons, and the click handlers then map those
            // buttons to "reopen" and "close".
            if (request.getRequestStatus().equalsIgnoreCase("open")) {
                primaryButton.setText(appContext.getString(StringIds.closeLabel));
                secondaryButton.setText(appContext.getString(StringIds.secondaryLabel));
            } else if (request.getRequestStatus().equalsIgnoreCase("Completed")) {
                primaryButton.setText(appContext.getString(StringIds.reopenLabel));
                secondaryButton.setText(appContext.getString(StringIds.cancelLabel));
                secondaryButton.setEnabled(true);
                primaryButton.setEnabled(true);
            } else if (request.getRequestStatus().equalsIgnoreCase("closed")) {
                secondaryButton.setEnabled(false);
                primaryButton.setEnabled(false);
                primaryButton.setText(appContext.getString(StringIds.closeLabel));
                secondaryButton.setText(appContext.getString(StringIds.secondaryLabel));
            } else {
                // Any status other than open, completed or closed shows the assign label.
                primaryButton.setText(appContext.getString(StringIds.assignLabel));
                secondaryButton.setText(appContext.getString(StringIds.secondaryLabel));
            }
        }
        statusText.setText(request.getLocationName());
        categoryText.setText(String.format(": %s %s", request.getServiceStandardTime(), appContext.getString(StringIds.timeUnitLabel)));

        // The content area is made visible only after its fields are filled.
        rootView.findViewById(KeyboardIds.contentId).setVisibility(View.VISIBLE);
        TextView requestId = (TextView) rootView.findViewById(KeyboardIds.requestIdId);
        requestId.setText(request.getRequestId());

        // For user group 3 both action buttons are disabled in every mode except assign and
        // complete, so that group can only accept or complete from this panel.
        if (AppPreferences2.getInstance(context).getUserGroup() == 3) {
            if (requestState != MODE_ASSIGN && requestState != MODE_COMPLETE) {
                secondaryButton.setEnabled(false);
                primaryButton.setEnabled(false);
            }
        }
        // This check runs after the group check, so a "COM" request ends with the secondary button
        // disabled whatever the mode or group.
        if (request.getRequestType() != null && secondaryButton != null) {
            if (request.getRequestType().equalsIgnoreCase("COM")) {
                secondaryButton.setEnabled(false);

            }
        }

    }

    /**
     * Applies the completed local lifecycle transition after an API response.
     */
    private void refreshAfterSuccess() {
        // Passing null takes the last branch of updateButtonsAfterAction, which disables the
        // primary button and shows the progress label for the mode.
        updateButtonsAfterAction(null);
    }

    /**
     * Updates the request state and buttons after a successful action. Completion/closure messages
     * are inserted by the calling logic.
     */
    private void updateButtonsAfterAction(String status) {
        // A reopen clears the assignee, sets status "open" and rebinds; a close sets "closed" and
        // rebinds. requestState is not changed, so the new status only changes the labels when the
        // mode falls through to the status-based branch of bindRequestData.
        if (status != null && status.equalsIgnoreCase("reopen")) {
            request.setType(null);
            request.setRequestStatus("open");
            bindRequestData();
        } else if (status != null && status.equalsIgnoreCase("close")) {
            request.setRequestStatus("closed");
            bindRequestData();
        } else {
            // For any other status, including null, the primary button is disabled. Assign mode
            // shows the accepting label, complete mode the completed label, and other modes keep
            // their current text.
            primaryButton.setEnabled(false);

            if (requestState == MODE_ASSIGN) {
                primaryButton.setText(appContext.getString(StringIds.acceptingLabel));

            } else if (requestState == MODE_COMPLETE) {
                primaryButton.setText(appContext.getString(StringIds.completedLabel));
            }
        }
    }

    // region SearchPanelHandler contract

    @Override
    public void layoutPanel(ViewGroup panelRoot,
                            ViewGroup contentParent,
                            ChatRecord record,
                            int mode,
                            ViewGroup keyboardRoot) {
        // These assignments must come first: bindViews reads rootView, and the binding steps read
        // the mode and record. bindClickListeners reads the record's type without a null check, so
        // the record must be non-null.
        this.requestState = mode;
        this.rootView = keyboardRoot;
        this.request = record;
        bindViews(contentParent);
        bindRequestData();
        bindClickListeners();
        String firstName = AppPreferences2.getInstance(context).getFirstName();
        String lastName = AppPreferences2.getInstance(context).getLastName();
        // Example: first "Ann" and last "Lee" give "Ann Lee"; if only one name is set, that name
        // is used alone; if neither is set, the result stays empty.
        senderName = "";
        if (!app.util.StringUtils.isEmptyOrNull(firstName) && !app.util.StringUtils.isEmptyOrNull(lastName)) {
            senderName = firstName + " " + lastName;
        } else if (app.util.StringUtils.isEmptyOrNull(firstName) && !app.util.StringUtils.isEmptyOrNull(lastName)) {
            senderName = lastName;
        } else if (app.util.StringUtils.isEmptyOrNull(lastName) && !app.util.StringUtils.isEmptyOrNull(firstName)) {
            senderName = firstName;
        }
    }

    @Override
    public void setPanelText(String action, String payload, String bodyJson) {
        // Reopen and close replies are parsed as their own response types; any other action,
        // including null, is treated as a status update for the current mode.
        if (action != null && (action.equalsIgnoreCase("reopen") || action.equalsIgnoreCase("close"))) {
            if (action.equalsIgnoreCase("reopen")) {
                ReopenResponse result = new Gson().fromJson(bodyJson, ReopenResponse.class);
                // Only a "success" status changes state and writes to the composer. A null result
                // from an empty body is ignored.
                if (result != null && result.getStatus().equalsIgnoreCase("success")) {
                    updateButtonsAfterAction(action);
                    listener.setInputText(buildReopenMessage(result, senderName));
                }
            } else if (action.equalsIgnoreCase("close")) {
                CloseApiResponse result = new Gson().fromJson(bodyJson, CloseApiResponse.class);
                // As with reopen, only a "success" status updates the record and writes the close
                // text.
                if (result != null && result.getStatus().equalsIgnoreCase("success")) {
                    updateButtonsAfterAction(action);
                    listener.setInputText(buildCloseMessage(result, senderName));
                }
            }
        } else {
            // A status-update reply refreshes the buttons only when the server message fits the
            // mode: "ACCEPTED_SUCCESSFULLY" in assign mode, "COMPLETED_SUCCESSFULLY" in complete
            // mode. The second case also writes the completion text. Any other mode ignores the
            // reply.
            RequestStatusUpdateResponse result = new Gson().fromJson(bodyJson, RequestStatusUpdateResponse.class);
            if (result != null) {
                if (result.getStatus().equalsIgnoreCase("success")) {
                    if (requestState == MODE_ASSIGN) {
                        if (result.getResult().getMessage().equalsIgnoreCase("ACCEPTED_SUCCESSFULLY")) {
                            refreshAfterSuccess();
                        }
                    } else if (requestState == MODE_COMPLETE) {
                        if (result.getResult().getMessage().equalsIgnoreCase("COMPLETED_SUCCESSFULLY")) {
                            refreshAfterSuccess();
                            listener.setInputText(buildCompleteMessage(request, senderName));
                        }
                    }
                }
            }
        }
    }

    @Override
    public int getPanelMode() {
        return requestState;
    }

    @Override
    public void release() {
        // Clears the context, listener and most view references. After this, the handlers that
        // check the listener do nothing.
        context = null;
        listener = null;
        secondaryButton = null;
        detailsButton = null;
        primaryButton = null;
        titleText = null;
        dateText = null;
        companyText = null;
        assigneeText = null;
        detailText = null;
        statusText = null;
    }

    @Override
    public void setPanelTitle(String completeOption) {
        // The argument is not read; the call has the same effect as a successful accept or
        // complete reply.
        refreshAfterSuccess();
    }
    // endregion
}

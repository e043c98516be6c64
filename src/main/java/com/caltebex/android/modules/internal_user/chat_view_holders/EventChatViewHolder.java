/*
 * Binds chat rows that report request and workflow events. bind sets the forward label and the
 * selection checkbox, resolves a sender with placeholder fallbacks and formats the time. For items
 * whose chat person is "me" it shows a send-status icon, and for every item it styles a status
 * label and bar according to the event type. The sender's full name is written back into the
 * ChatItem, so other code holding that item sees it. Checkbox taps and long presses go to a
 * ChatActionListener, and while the checkbox is visible a tap on the row is turned into a checkbox
 * click.
 */
package com.caltebex.android.modules.internal_user.chat_view_holders;

import app.chat.model.ItemDetails;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.caltebex.android.R;
import com.elrevio.messageboxcore.models.ChatItem;

import org.json.JSONException;
import org.json.JSONObject;

import app.background.WidthAnimation;

import app.util.StringUtils;
import app.util.AppLog;
import app.util.ChatTextUtils;

import listener.ChatActionListener;

public class EventChatViewHolder extends RecyclerView.ViewHolder {
    private final TextView senderName;
    private final TextView chatTime;
    private final TextView chatMessage;
    private final TextView requestLabel;
    private final LinearLayout requestBar;
    /**
     * Shown only for own items, with its image chosen from getSend_status.
     */
    ImageView sendStatus;
    /**
     * Spacer views that are set to opposite states for own items and for other people's items.
     */
    View paddingStart, paddingEnd;
    /**
     * May be null; both callbacks that use it check it first and otherwise do nothing.
     */
    ChatActionListener listener;
    /**
     * Root row view, passed to onItemMenuRequested on a long press.
     */
    View itemView;

    private final RelativeLayout outerLayout;
    final LinearLayout forwardLabel;
    /**
     * Shown and animated in selection mode and shrunk to zero width otherwise; its visibility also
     * decides whether a tap on the row is forwarded to it.
     */
    ImageView checkbox;

    public EventChatViewHolder(View itemView, ChatActionListener listener) {
        super(itemView);
        senderName = itemView.findViewById(R.id.sender_name);
        chatTime = itemView.findViewById(R.id.chat_time);
        chatMessage = itemView.findViewById(R.id.chat_message);
        requestLabel = itemView.findViewById(R.id.request_operation_label);
        requestBar = itemView.findViewById(R.id.request_bar);
        sendStatus = itemView.findViewById(R.id.send_status);
        paddingStart = itemView.findViewById(R.id.ll_padding_start);
        paddingEnd = itemView.findViewById(R.id.ll_padding_end);
        this.listener = listener;
        this.itemView = itemView;
        outerLayout = itemView.findViewById(R.id.outer_layout);
        forwardLabel = itemView.findViewById(R.id.ll_forward_label);
        checkbox = itemView.findViewById(R.id.iv_msg_checkbox);
    }

    /**
     * Views keep whatever the previous item set unless this method sets them again, which is why
     * most branches set visibility on both sides; position and chatItem are captured by the click
     * listeners set at the end.
     */
    public void bind(Context context, ChatItem chatItem, ItemDetails itemDetail, boolean shouldAddSenderName, boolean selectionMode, int position) {
        // The forward label appears only when the parent message id is non-empty and not "0"; the
        // comparison ignores case.
        if (StringUtils.isEmptyOrNull(chatItem.getParentMessageId()) || chatItem.getParentMessageId().equalsIgnoreCase("0"))
            forwardLabel.setVisibility(View.GONE);
        else
            forwardLabel.setVisibility(View.VISIBLE);
        updateCheckbox(context, chatItem, selectionMode);
        // A null origin user id always gets the "Deactivated User" placeholder with id 0, even
        // when itemDetail was passed in. With no itemDetail, origin "661" gets "MessageBox" with
        // id 661 and any other id gets the placeholder. Only new objects are filled in, so the
        // caller's itemDetail is never modified.
        if (chatItem.getOriginUserId() == null) {
            itemDetail = new ItemDetails();
            itemDetail.setFirstName("Deactivated User");
            itemDetail.setLastName("");
            itemDetail.setId(0);
        } else if (itemDetail == null){
            if (chatItem.getOriginUserId() == null) {
                itemDetail = new ItemDetails();
                itemDetail.setFirstName("Deactivated User");
                itemDetail.setLastName("");
                itemDetail.setId(0);
            } else if (chatItem.getOriginUserId().equalsIgnoreCase("661")) {
                 itemDetail = new ItemDetails();
                 itemDetail.setFirstName("MessageBox");
                 itemDetail.setLastName("");
                 itemDetail.setId(661);
             } else {
                 itemDetail = new ItemDetails();
                 itemDetail.setFirstName("Deactivated User");
                 itemDetail.setLastName("");
                 itemDetail.setId(0);
             }
        }

        // This writes into the shared ChatItem, so other readers of the item see this first and
        // last name. An empty last name still leaves a trailing space, e.g. "Deactivated User ".
        chatItem.setSenderFullName(itemDetail.getFirstName() + " " + itemDetail.getLastName());

        // The message text is shown trimmed of leading and trailing whitespace.
        chatMessage.setText(chatItem.getChatMsg().trim());
        if (chatItem.getChatTime() == null)
            chatTime.setText("");
        else {
            // A time longer than nine characters after trimming loses its first nine, e.g.
            // "12/03/24 10:45" becomes "10:45"; shorter values are shown whole. Both paths go
            // through the s_space format string.
            if (chatItem.getChatTime().trim().length() > 9) {
                String time = chatItem.getChatTime().trim().substring(9);
                chatTime.setText(String.format(context.getString(R.string.s_space), time));
            } else {
                chatTime.setText(String.format(context.getString(R.string.s_space), chatItem.getChatTime().trim()));
            }
        }

        // Own items ("me", any case) hide the sender name and show the send-status icon, and the
        // two padding views are swapped between this branch and the other one.
        if (chatItem.getChatPerson().equalsIgnoreCase("me")) {
            senderName.setVisibility(View.GONE);
            sendStatus.setVisibility(View.VISIBLE);
            paddingStart.setVisibility(View.VISIBLE);
            paddingEnd.setVisibility(View.GONE);
            // Status 0, 1, 2 and 3 select the sending, one-tick, two-tick and failed images; any
            // other value leaves whatever image the recycled view already had.
            if (chatItem.getSend_status() == 0) {
                Drawable drawable = ContextCompat.getDrawable(context, R.drawable.sending);

                sendStatus.setImageDrawable(drawable);
            } else if (chatItem.getSend_status() == 1) {
                Drawable drawable = ContextCompat.getDrawable(context, R.drawable.ic_tick_one);

                sendStatus.setImageDrawable(drawable);
            } else if (chatItem.getSend_status() == 2) {
                Drawable drawable = ContextCompat.getDrawable(context, R.drawable.ic_tick_two);

                sendStatus.setImageDrawable(drawable);
            } else if (chatItem.getSend_status() == 3) {
                Drawable drawable = ContextCompat.getDrawable(context, R.drawable.sending_failed);

                sendStatus.setImageDrawable(drawable);
            }
        } else {
            senderName.setVisibility(View.VISIBLE);
            sendStatus.setVisibility(View.GONE);
            paddingStart.setVisibility(View.GONE);
            paddingEnd.setVisibility(View.VISIBLE);
        }
        // This runs after the branch above, so false hides the name for every item, while true
        // sets the text but leaves it hidden for own items. An empty first name shows
        // "MessageBox".
        if (shouldAddSenderName) {
            if (StringUtils.isEmptyOrNull(itemDetail.getFirstName())) {
                senderName.setText("MessageBox");
            } else {
                senderName.setText(String.format(context.getString(R.string.s_space_s), itemDetail.getFirstName(), itemDetail.getLastName()));
            }
        } else {
            senderName.setVisibility(View.GONE);
        }

        // Each named case sets the label text, the text colour, the label background and the bar
        // background together.
        switch (chatItem.getEventType()) {
            case "workflowStatusUpdate":
                try {
                    // The metadata must be a JSON object holding "colorcode" and "status". Bad
                    // JSON or a missing key throws JSONException before any view is changed, so
                    // after logging, the label and bar keep what they showed before.
                    JSONObject metaData = new JSONObject(chatItem.getChatMetadata());
                    int white = ContextCompat.getColor(context, R.color.white);
                    // Color.parseColor throws IllegalArgumentException on a malformed colour
                    // string and StringIndexOutOfBoundsException on an empty one. Both are caught
                    // and logged below as well.
                    int statusColor = Color.parseColor(metaData.getString("colorcode"));
                    // The drawables are mutated before tinting, because drawables from the same
                    // resource share constant state and the colour would otherwise show up
                    // wherever those resources are used.
                    GradientDrawable drawable = (GradientDrawable) ContextCompat.getDrawable(context, R.drawable.workflow_label_bg_bg);
                    GradientDrawable drawable2 = (GradientDrawable)ContextCompat.getDrawable(context, R.drawable.workflow_bar_bg);

                    // getDrawable can return null; a null drawable is then passed to setBackground
                    // below, which removes that background.
                    if (drawable != null) {
                        drawable = (GradientDrawable) drawable.mutate();
                        drawable.setColor(statusColor);
                    }
                    if (drawable2 != null) {
                        drawable2 = (GradientDrawable) drawable2.mutate();
                        drawable2.setColor(statusColor);
                    }

                    requestLabel.setText(metaData.getString("status"));
                    // Text is always white in this case, while both backgrounds take the colour
                    // from the metadata.
                    requestLabel.setTextColor(white);
                    requestLabel.setBackground(drawable);
                    requestBar.setBackground(drawable2);

                } catch (JSONException | IllegalArgumentException | IndexOutOfBoundsException e) {
                    AppLog.logException(e);
                }
                break;
            // All three assignment events share the assigned text and styling.
            case "requestAssign":
            case "scheduledRequestReroute":
            case "scheduledRequestAssign":
                requestLabel.setText(context.getResources().getString(R.string.assigned));
                requestLabel.setTextColor(ContextCompat.getColor(context, R.color.request_label_assigned));
                requestLabel.setBackgroundResource(R.drawable.request_assigned_bg);
                requestBar.setBackgroundResource(R.drawable.request_bar_assigned);
                break;
            case "requestAccept":
                requestLabel.setText(context.getResources().getString(R.string.accepted));
                requestLabel.setTextColor(ContextCompat.getColor(context, R.color.request_label_accepted));
                requestLabel.setBackgroundResource(R.drawable.request_accept_bg);
                requestBar.setBackgroundResource(R.drawable.request_bar_accepted);
                break;
            case "requestEscalation":
                requestLabel.setText(context.getResources().getString(R.string.escalated));
                requestLabel.setTextColor(ContextCompat.getColor(context, R.color.request_label_escalated));
                requestLabel.setBackgroundResource(R.drawable.request_escalate_bg);
                requestBar.setBackgroundResource(R.drawable.request_bar_escalated);
                break;
            case "requestOverdue":
                requestLabel.setText(context.getResources().getString(R.string.overdue));
                requestLabel.setTextColor(ContextCompat.getColor(context, R.color.request_label_overdue));
                requestLabel.setBackgroundResource(R.drawable.request_overdue_bg);
                requestBar.setBackgroundResource(R.drawable.request_bar_overdue);
                break;
            case "requestPark":
                requestLabel.setText(context.getResources().getString(R.string.parked));
                requestLabel.setTextColor(ContextCompat.getColor(context, R.color.request_label_parked));
                requestLabel.setBackgroundResource(R.drawable.request_parked_bg);
                requestBar.setBackgroundResource(R.drawable.request_bar_parked);
                break;
            case "requestUnPark":
                requestLabel.setText(context.getResources().getString(R.string.unparked));
                requestLabel.setTextColor(ContextCompat.getColor(context, R.color.request_label_unparked));
                requestLabel.setBackgroundResource(R.drawable.request_un_parked_bg);
                requestBar.setBackgroundResource(R.drawable.request_bar_unparked);
                break;
            // Has its own text but reuses the unparked colour and drawables.
            case "checklistCompleted":
                requestLabel.setText(context.getResources().getString(R.string.checklist_completed));
                requestLabel.setTextColor(ContextCompat.getColor(context, R.color.request_label_unparked));
                requestLabel.setBackgroundResource(R.drawable.request_un_parked_bg);
                requestBar.setBackgroundResource(R.drawable.request_bar_unparked);
                break;
            case "requestReset":
                requestLabel.setText(context.getResources().getString(R.string.reset));
                requestLabel.setTextColor(ContextCompat.getColor(context, R.color.request_label_reset));
                requestLabel.setBackgroundResource(R.drawable.request_reset_bg);
                requestBar.setBackgroundResource(R.drawable.request_bar_reset);
                break;
            case "requestReOpen":
                requestLabel.setText(context.getResources().getString(R.string.reopen));
                requestLabel.setTextColor(ContextCompat.getColor(context, R.color.request_label_reopen));
                requestLabel.setBackgroundResource(R.drawable.request_re_open_bg);
                requestBar.setBackgroundResource(R.drawable.request_bar_reopen);
                break;
            case "requestClose":
                requestLabel.setText(context.getResources().getString(R.string.closed));
                requestLabel.setTextColor(ContextCompat.getColor(context, R.color.request_label_closed));
                requestLabel.setBackgroundResource(R.drawable.request_closed_bg);
                requestBar.setBackgroundResource(R.drawable.request_bar_closed);
                break;
            case "requestComplete":
                requestLabel.setText(context.getResources().getString(R.string.completed));
                requestLabel.setTextColor(ContextCompat.getColor(context, R.color.request_label_completed));
                requestLabel.setBackgroundResource(R.drawable.request_completed_bg);
                requestBar.setBackgroundResource(R.drawable.request_bar_completed);
                break;
            // Unknown event types clear the label text and the label and bar backgrounds, so
            // nothing from the previous bind remains. The order of cases does not matter, because
            // the default case is only used when no other case matches.
            default:
                requestLabel.setText("");
                requestLabel.setBackground(null);
                requestBar.setBackground(null);
                break;

            // Both checklist start events show the checklist-started text with the parked styling.
            case "checklistAccepted":
            case "checklistInspectionStarted":
                requestLabel.setText(context.getResources().getString(R.string.checklist_started));
                requestLabel.setTextColor(ContextCompat.getColor(context, R.color.request_label_parked));
                requestLabel.setBackgroundResource(R.drawable.request_parked_bg);
                requestBar.setBackgroundResource(R.drawable.request_bar_parked);
                break;

            // Shows the checklist-stopped text with the unparked styling.
            case "checklistInspectionStopped":
                requestLabel.setText(context.getResources().getString(R.string.checklist_stopped));
                requestLabel.setTextColor(ContextCompat.getColor(context, R.color.request_label_unparked));
                requestLabel.setBackgroundResource(R.drawable.request_un_parked_bg);
                requestBar.setBackgroundResource(R.drawable.request_bar_unparked);
                break;

        }

        // The listeners are set again on every bind so the lambdas capture this item and position;
        // otherwise a recycled holder would report the item it showed earlier.
        checkbox.setOnClickListener(v -> onCheckboxClicked(position, chatItem, v));
        outerLayout.setOnLongClickListener(v -> onOuterLongClicked(chatItem, v));
        outerLayout.setOnClickListener(v -> onOuterClicked(v));
    }

    /**
     * In selection mode the checkbox is shown and its width is animated to 34 dp over 300 ms, with
     * an image matching isMessageSelected.
     */
    private void updateCheckbox(Context context, ChatItem chatItem, boolean shouldShowCheckbox) {
        if (shouldShowCheckbox) {
            checkbox.setVisibility(View.VISIBLE);
            Animation anim = new WidthAnimation(checkbox, ChatTextUtils.dpToPx(34.0F, context.getResources()));
            anim.setDuration(300);
            checkbox.startAnimation(anim);
            // selection state of the message
            if (chatItem.isMessageSelected()) {
                checkbox.setImageResource(R.drawable.ic_message_selection_checked);
            } else {
                checkbox.setImageResource(R.drawable.chat_message_selection_blank);
            }
        } else {
            checkbox.getLayoutParams().width = 0;
            // Setting the width alone does not re-measure the view; requestLayout makes the zero
            // width take effect, so the hidden checkbox takes up no space.
            checkbox.requestLayout();
            checkbox.setVisibility(View.INVISIBLE);
        }
    }
    /**
     * Forwards the position and the item to onItemSelectionToggled; nothing happens without a
     * listener.
     */
    private void onCheckboxClicked(int position, ChatItem model, View v) {
        if (listener != null) listener.onItemSelectionToggled(position, model);
    }

    /**
     * Asks for the item menu, passing the row root view and false as the last argument. Returning
     * true also stops the row's click handler from running for this press.
     */
    private boolean onOuterLongClicked(ChatItem chatItem, View v) {
        if (listener != null) listener.onItemMenuRequested(itemView, chatItem, false);
        return true; // this callback consumed this event.
    }

    /**
     * A tap on the row counts as a checkbox tap only while the checkbox is visible, that is in
     * selection mode. performClick runs the checkbox listener, which reports the item through
     * onCheckboxClicked.
     */
    private void onOuterClicked(View v) {
        if (checkbox.getVisibility() == View.VISIBLE) {
            checkbox.performClick();
        }
    }
}

/*
 * Binds a request-event row in the room history, showing sender, message and time plus a status
 * label and side bar whose text, colour and drawables depend on the item's event type. bind stores
 * the context first because setBarVisible reads it, then reads eventType from the chat-metadata
 * JSON and requestId from the additional-info JSON. Each known event type passes its label string,
 * text colour, label background and bar drawable to applyStatusStyle, which appends the request id
 * when one was found. A JSONException in either parse is logged and leaves the empty type or null
 * id in place instead of aborting the bind.
 */
package app.history;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.caltebex.android.R;
import com.elrevio.messageboxcore.apis_new.modules.room_history.RoomHistoryItem;

import app.databinding.ListItemChatCustomEventBinding;

import org.json.JSONException;
import org.json.JSONObject;

import app.background.WidthAnimation;

import app.util.StringUtils;
import app.util.AppLog;
import app.util.ChatTextUtils;

public class RequestHistoryHolder2 extends RecyclerView.ViewHolder {
    /**
     * Generated binding for the custom-event layout, created once in the constructor and reused on
     * every rebind of this holder.
     */
    ListItemChatCustomEventBinding binding;
    View rootView;
    /**
     * Set at the start of each bind and read by setBarVisible for dp conversion; it stays null
     * until the first bind.
     */
    private Context context;

    public RequestHistoryHolder2(@NonNull View itemView) {
        super(itemView);
        binding = ListItemChatCustomEventBinding.bind(itemView);
        rootView = itemView;
    }

    /**
     * Returns the requestId value from the item's additional-info JSON, or null when
     * StringUtils.isEmptyOrNull reports the info as empty, the key is missing, or parsing throws.
     * Any exception is logged and swallowed, so a bad payload only costs the id suffix on the
     * label.
     */
    private static String extractRequestId(RoomHistoryItem item) {
        String requestNumber = null;
        if (!StringUtils.isEmptyOrNull(item.getAdditionalInfo())) {
            try {
                JSONObject info = new JSONObject(item.getAdditionalInfo());
                if (info.has("requestId")) {
                    // getString coerces non-string values, so an info object of {"requestId": 42}
                    // yields the text "42".
                    requestNumber = info.getString("requestId");
                }
            } catch (Exception e) {
                AppLog.logException(e);
            }
        }
        return requestNumber;
    }

    /**
     * Either animates the selection checkbox toward 34 dp wide over 300 ms, or collapses it to
     * zero width and hides it. The 34 dp conversion uses the context field, so bind must set that
     * field first.
     */
    private void setBarVisible(boolean visible) {
        if (visible) {
            binding.ivMsgCheckbox.setVisibility(View.VISIBLE);
            Animation animation = new WidthAnimation(binding.ivMsgCheckbox, ChatTextUtils.dpToPx(34, context.getResources()));
            animation.setDuration(300);
            binding.ivMsgCheckbox.startAnimation(animation);
        } else {
            // Zero width and requestLayout undo a width left by an earlier selectable bind of this
            // recycled row.
            binding.ivMsgCheckbox.getLayoutParams().width = 0;
            binding.ivMsgCheckbox.requestLayout();
            binding.ivMsgCheckbox.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Fills the label from the s_s format string with two values: the localized label text, and
     * either an empty string or ' - ' followed by the request id. With the assigned label and id
     * 42, the two values are the assigned text and ' - 42'. Colour, label background and bar
     * drawable are set on every call, so no earlier status's styling survives.
     */
    private void applyStatusStyle(Context context, int labelResId, String requestNumber,
                                  int colorResId, int backgroundResId, int barDrawableResId) {
        binding.requestOperationLabel.setText(String.format(context.getString(R.string.s_s),
                context.getString(labelResId),
                requestNumber == null ? "" : " - " + requestNumber));
        binding.requestOperationLabel.setTextColor(ContextCompat.getColor(context, colorResId));
        binding.requestOperationLabel.setBackgroundResource(backgroundResId);
        binding.requestBar.setBackgroundResource(barDrawableResId);
    }

    public void bind(Context context, RoomHistoryItem roomHistoryItemPojo, boolean showSelectionBar) {
        this.context = context;
        // The forward label is always hidden for this row type, and the checkbox follows
        // showSelectionBar.
        binding.llForwardLabel.setVisibility(View.GONE);
        setBarVisible(showSelectionBar);

        binding.chatMessage.setText(roomHistoryItemPojo.getMessage().trim());

        // The created time must split on whitespace into at least three tokens; only the second
        // and third are shown, so 'X 10:30 AM' shows '10:30 AM'. Fewer tokens throw
        // ArrayIndexOutOfBoundsException.
        String[] createdTimeSplit = roomHistoryItemPojo.getCreatedTime().split("\\s+");
        binding.chatTime.setText(createdTimeSplit[1] + " " + createdTimeSplit[2]);

        binding.senderName.setVisibility(View.VISIBLE);
        binding.sendStatus.setVisibility(View.GONE);
        binding.llPaddingStart.setVisibility(View.GONE);
        binding.llPaddingEnd.setVisibility(View.VISIBLE);
        binding.senderName.setText(roomHistoryItemPojo.getSenderName());


        // Starts empty so an absent or unparsable eventType matches no case and falls to the
        // default branch.
        String requestEventType = "";
        try {
            JSONObject json = new JSONObject(roomHistoryItemPojo.getChatMeta());
            // getString throws JSONException when eventType is absent, which lands in the same
            // catch as malformed metadata.
            requestEventType = json.getString("eventType");
        } catch (JSONException e) {
            AppLog.logException(e);
        }

        // Null when no id was found; applyStatusStyle then leaves out the ' - ' suffix.
        String requestNumber = extractRequestId(roomHistoryItemPojo);

        // Several event types share one style by falling through, and unknown types clear the
        // text and the drawables a recycled row had before.
        switch (requestEventType) {

            // Reroute and both assignment events share the assigned label and styling.
            case "scheduledRequestReroute" :
            case "requestAssign" :
            case "scheduledRequestAssign" :
                applyStatusStyle(context, R.string.assigned, requestNumber,
                        R.color.request_label_assigned, R.drawable.request_assigned_bg,
                        R.drawable.request_bar_assigned);
                break;

            case "requestPark" :
                applyStatusStyle(context, R.string.parked, requestNumber,
                        R.color.request_label_parked, R.drawable.request_parked_bg,
                        R.drawable.request_bar_parked);
                break;

            case "requestAccept" :
                applyStatusStyle(context, R.string.accepted, requestNumber,
                        R.color.request_label_accepted, R.drawable.request_accept_bg,
                        R.drawable.request_bar_accepted);
                break;

            // Housekeeping start events show the started label but borrow the accepted colours and
            // drawables.
            case "hkCleaningStarted":
            case "hkInspectionStarted":
                applyStatusStyle(context, R.string.started, requestNumber,
                        R.color.request_label_accepted, R.drawable.request_accept_bg,
                        R.drawable.request_bar_accepted);
                break;

            case "requestEscalation" :
                applyStatusStyle(context, R.string.escalated, requestNumber,
                        R.color.request_label_escalated, R.drawable.request_escalate_bg,
                        R.drawable.request_bar_escalated);
                break;

            // DND on and off share colours and drawables; only the label differs.
            case "hkRoomDndOn":
                applyStatusStyle(context, R.string.dnd_on, requestNumber,
                        R.color.request_label_dnd, R.drawable.request_dnd_bg,
                        R.drawable.request_bar_dnd);
                break;

            case "hkRoomDndOff":
                applyStatusStyle(context, R.string.dnd_off, requestNumber,
                        R.color.request_label_dnd, R.drawable.request_dnd_bg,
                        R.drawable.request_bar_dnd);
                break;

            // Delay events pair the delay colour and bar with the no-service label background.
            case "hkCleaningDelayed":
                applyStatusStyle(context, R.string.delay_on, requestNumber,
                        R.color.request_label_delay, R.drawable.request_no_service_bg,
                        R.drawable.request_bar_delay);
                break;

            case "hkRoomDelayOff":
                applyStatusStyle(context, R.string.delay_off, requestNumber,
                        R.color.request_label_delay, R.drawable.request_no_service_bg,
                        R.drawable.request_bar_delay);
                break;

            // Checklist start events borrow the parked colours and drawables.
            case "checklistAccepted" :
            case "checklistInspectionStarted":
                applyStatusStyle(context, R.string.checklist_started, requestNumber,
                        R.color.request_label_parked, R.drawable.request_parked_bg,
                        R.drawable.request_bar_parked);
                break;

            // Completed and stopped checklists share the unparked styling also used by
            // requestUnPark and the resumed events.
            case "checklistCompleted" :
                applyStatusStyle(context, R.string.checklist_completed, requestNumber,
                        R.color.request_label_unparked, R.drawable.request_un_parked_bg,
                        R.drawable.request_bar_unparked);
                break;

            case "checklistInspectionStopped":
                applyStatusStyle(context, R.string.checklist_stopped, requestNumber,
                        R.color.request_label_unparked, R.drawable.request_un_parked_bg,
                        R.drawable.request_bar_unparked);
                break;

            case "requestUnPark" :
                applyStatusStyle(context, R.string.unparked, requestNumber,
                        R.color.request_label_unparked, R.drawable.request_un_parked_bg,
                        R.drawable.request_bar_unparked);
                break;

            case "requestReOpen" :
                applyStatusStyle(context, R.string.reopen, requestNumber,
                        R.color.request_label_reopen, R.drawable.request_re_open_bg,
                        R.drawable.request_bar_reopen);
                break;

            // A failed inspection reuses the reopen colours and drawables.
            case "hkInspectionFailed":
                applyStatusStyle(context, R.string.failed, requestNumber,
                        R.color.request_label_reopen, R.drawable.request_re_open_bg,
                        R.drawable.request_bar_reopen);
                break;

            // The housekeeping close event shares the request closed style.
            case "hkCleaningClosed":
            case "requestClose" :
                applyStatusStyle(context, R.string.closed, requestNumber,
                        R.color.request_label_closed, R.drawable.request_closed_bg,
                        R.drawable.request_bar_closed);
                break;

            case "requestComplete":
                applyStatusStyle(context, R.string.completed, requestNumber,
                        R.color.request_label_completed, R.drawable.request_completed_bg,
                        R.drawable.request_bar_completed);
                break;

            case "requestReset" :
                applyStatusStyle(context, R.string.reset, requestNumber,
                        R.color.request_label_reset, R.drawable.request_reset_bg,
                        R.drawable.request_bar_reset);
                break;

            case "requestOverdue":
                applyStatusStyle(context, R.string.overdue, requestNumber,
                        R.color.request_label_overdue, R.drawable.request_overdue_bg,
                        R.drawable.request_bar_overdue);
                break;

            // Paused events share the parked styling; the resumed events below share the unparked
            // styling.
            case "hkCleaningPaused":
            case "hkInspectionPaused":
                applyStatusStyle(context, R.string.paused, requestNumber,
                        R.color.request_label_parked, R.drawable.request_parked_bg,
                        R.drawable.request_bar_parked);
                break;

            case "hkCleaningResumed":
            case "hkInspectionResumed":
                applyStatusStyle(context, R.string.resumed, requestNumber,
                        R.color.request_label_unparked, R.drawable.request_un_parked_bg,
                        R.drawable.request_bar_unparked);
                break;

            // Rush room start and stop share the queue-room styling with different labels.
            case "hkRushRoomStart":
                applyStatusStyle(context, R.string.queue_room_on, requestNumber,
                        R.color.request_label_queue_room, R.drawable.request_queue_room_bg,
                        R.drawable.request_bar_queue_room);
                break;

            case "hkRushRoomStop":
                applyStatusStyle(context, R.string.queue_room_off, requestNumber,
                        R.color.request_label_queue_room, R.drawable.request_queue_room_bg,
                        R.drawable.request_bar_queue_room);
                break;

            // No-service on and off share colours and drawables; only the label differs.
            case "hkRoomNoServiceOn":
                applyStatusStyle(context, R.string.no_service_on, requestNumber,
                        R.color.request_label_no_service, R.drawable.request_no_service_bg,
                        R.drawable.request_bar_no_service);
                break;

            case "hkRoomNoServiceOff" :
                    applyStatusStyle(context, R.string.no_service_off, requestNumber,
                            R.color.request_label_no_service, R.drawable.request_no_service_bg,
                            R.drawable.request_bar_no_service);
                break;

            default:
                // Resource 0 removes the drawables; the text colour is left as the last bind set
                // it.
                binding.requestOperationLabel.setText("");
                binding.requestOperationLabel.setBackgroundResource(0);
                binding.requestBar.setBackgroundResource(0);
        }

    }
}

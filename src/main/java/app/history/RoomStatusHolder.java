/*
 * Binds a room-status history row. It hides the selection checkbox and forward label, fills
 * sender, message and time, then picks a label and side-bar drawable from the item's status code.
 * Most codes go through setStatusLabel, which uses white text and combines a primary status string
 * with an optional secondary one. PICKUP calls setLabelAndColor directly to get a coloured label
 * instead. Unknown codes clear the label and both backgrounds, so a recycled row shows none of its
 * previous status.
 */
package app.history;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.caltebex.android.R;
import com.elrevio.messageboxcore.apis_new.modules.room_history.RoomHistoryItem;

import app.databinding.ListItemChatCustomEventBinding;

import app.chat.model.ItemDetails;

public class RoomStatusHolder extends RecyclerView.ViewHolder {
    ListItemChatCustomEventBinding binding;

    public RoomStatusHolder(@NonNull View itemView) {
        super(itemView);
        binding = ListItemChatCustomEventBinding.bind(itemView);
    }

    /**
     * Covers every status except PICKUP, which needs a coloured label instead of white text.
     */
    private void setStatusLabel(Context context, int primaryStatusId, int secondaryStatusId, int barBackgroundRes) {
        setLabelAndColor(context, primaryStatusId, secondaryStatusId, barBackgroundRes, R.color.white);
    }

    /**
     * A secondaryStatusId of 0 means no second word, so the label is the primary text alone;
     * otherwise both strings fill the s_space_s format, so CO passes the clean and occupied
     * strings. One drawable serves as both the label background and the bar, so the two always
     * match.
     */
    private void setLabelAndColor(Context context,
                                  int primaryStatusId, int secondaryStatusId, int barBackgroundRes, int colorRes) {
        String primary_status = context.getString(primaryStatusId);
        String secondary_status = (secondaryStatusId != 0) ? context.getString(secondaryStatusId) : "";
        String statusText = !secondary_status.isEmpty()
                ? String.format(context.getString(R.string.s_space_s), primary_status, secondary_status)
                : primary_status;

        binding.requestOperationLabel.setText(statusText);
        binding.requestOperationLabel.setTextColor(ContextCompat.getColor(context, colorRes));
        binding.requestOperationLabel.setBackgroundResource(barBackgroundRes);
        binding.requestBar.setBackgroundResource(barBackgroundRes);
    }

    public void bind(Context context, RoomHistoryItem roomHistoryItemPojo) {
        binding.llForwardLabel.setVisibility(View.GONE);
        // This row type always collapses the checkbox to zero width and hides it, undoing any
        // width a recycled view carried.
        binding.ivMsgCheckbox.getLayoutParams().width = 0;
        binding.ivMsgCheckbox.requestLayout();
        binding.ivMsgCheckbox.setVisibility(View.INVISIBLE);

        ItemDetails item = new ItemDetails();

        item.setFirstName(roomHistoryItemPojo.getSenderName());
        item.setLastName("");
        item.setId(0);

        binding.chatMessage.setText(roomHistoryItemPojo.getMessage().trim());

        // The created time needs at least three whitespace-separated tokens; the second and third
        // fill s_space_s, and fewer tokens throw ArrayIndexOutOfBoundsException.
        String[] createdTimeSplit = roomHistoryItemPojo.getCreatedTime().split("\\s+");
        binding.chatTime.setText(String.format(context.getString(R.string.s_space_s),
                createdTimeSplit[1], createdTimeSplit[2]));

        binding.senderName.setVisibility(View.VISIBLE);
        binding.sendStatus.setVisibility(View.GONE);
        binding.llPaddingStart.setVisibility(View.GONE);
        binding.llPaddingEnd.setVisibility(View.VISIBLE);
        binding.senderName.setText(roomHistoryItemPojo.getSenderName());

        // Must be non-null, since a switch on a null String throws NullPointerException.
        String eventType = roomHistoryItemPojo.getStatus();

        switch (eventType) {

            case "CV" :
                setStatusLabel(context, R.string.clean, R.string.vacant, R.drawable.room_history_status_bar_clean);
                break;

            case "DV":
                setStatusLabel(context, R.string.dirty, R.string.vacant, R.drawable.room_history_status_bar_dirty);
                break;

            case "CO":
                setStatusLabel(context, R.string.clean, R.string.occupied, R.drawable.room_history_status_bar_clean);
                break;

            case "DO":
                setStatusLabel(context, R.string.dirty, R.string.occupied, R.drawable.room_history_status_bar_dirty);
                break;

            case "PICKUP":
                setLabelAndColor(context, R.string.pickup, 0, R.drawable.room_history_status_bar_pickup,
                        R.color.request_label_assigned);
                break;

            case "IO":
                setStatusLabel(context, R.string.inspected, R.string.occupied, R.drawable.room_history_status_bar_inspected);
                break;

            case "IV":
                setStatusLabel(context, R.string.inspected, R.string.vacant, R.drawable.room_history_status_bar_inspected);
                break;

            // Out of service and out of order share one bar drawable; only the label differs.
            case "OOS":
                setStatusLabel(context, R.string.out_of_service, 0, R.drawable.room_history_status_bar_oos);
                break;

            case "OOR":
                setStatusLabel(context, R.string.out_of_order, 0, R.drawable.room_history_status_bar_oos);
                break;

            default:
                // Resource 0 removes both drawables; the text colour keeps whatever the last bind
                // set.
                binding.requestOperationLabel.setText("");
                binding.requestOperationLabel.setBackgroundResource(0);
                binding.requestBar.setBackgroundResource(0);
        }
    }
}

/*
 * Binds a room event entry (check-in, check-out, reschedule, room move) from the chat history into
 * an event bubble. bind shows or collapses the selection checkbox, sets the trimmed message, time
 * and sender, and then picks the status label text and drawables from the item's status.
 */
package app.history;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.caltebex.android.R;
import com.elrevio.messageboxcore.apis_new.modules.room_history.RoomHistoryItem;

import app.databinding.ListItemChatCustomEventBinding;

import app.background.WidthAnimation;

import app.util.ChatTextUtils;

public class RoomHistoryHolder extends RecyclerView.ViewHolder {

    ListItemChatCustomEventBinding binding;
    View root;

    public RoomHistoryHolder(View itemView) {
        super(itemView);
        binding = ListItemChatCustomEventBinding.bind(itemView);
        root = itemView;
    }


    /**
     * When selected is true, the checkbox is shown and animated to 34dp wide over 300 ms. When
     * false, it is collapsed to zero width and made invisible, so a recycled view drops any
     * earlier selection state.
     */
    public void bind(final Context context, final RoomHistoryItem item, boolean selected) {

        binding.llForwardLabel.setVisibility(View.GONE);

        if (selected) {
            binding.ivMsgCheckbox.setVisibility(View.VISIBLE);
            Animation anim = new WidthAnimation(binding.ivMsgCheckbox, ChatTextUtils.dpToPx(34.0F, context.getResources()));
            anim.setDuration(300);
            binding.ivMsgCheckbox.startAnimation(anim);

        } else {
            binding.ivMsgCheckbox.getLayoutParams().width = 0;
            binding.ivMsgCheckbox.requestLayout();
            binding.ivMsgCheckbox.setVisibility(View.INVISIBLE);

        }

        // A null message becomes empty text.
        binding.chatMessage.setText(item.getMessage() == null ? "" : item.getMessage().trim());

        // Shows whitespace tokens 1 and 2 of the created time. Fewer than three tokens throws.
        String[] parts = item.getCreatedTime().split("\\s+");
        binding.chatTime.setText(String.format(context.getString(R.string.s_space_s), parts[1], parts[2]));
        binding.senderName.setVisibility(View.VISIBLE);
        binding.sendStatus.setVisibility(View.GONE);
        binding.llPaddingStart.setVisibility(View.GONE);
        binding.llPaddingEnd.setVisibility(View.VISIBLE);
        binding.senderName.setText(item.getSenderName());

        // Only all-lowercase and all-uppercase spellings match, so a status such as "CheckIn" goes
        // to default. A null status throws when switched on.
        switch (item.getStatus()) {
            case "checkin":
            case "CHECKIN":
                binding.requestOperationLabel.setText(context.getResources().getString(R.string.checked_in));
                binding.requestOperationLabel.setTextColor(ContextCompat.getColor(context, R.color.white));
                binding.requestOperationLabel.setBackgroundResource(R.drawable.room_check_in_bg);
                binding.requestBar.setBackgroundResource(R.drawable.room_check_in_bar);
                break;
            case "reschedule":
            case "RESCHEDULE":
                binding.requestOperationLabel.setText(context.getResources().getString(R.string.rescheduled));
                binding.requestOperationLabel.setTextColor(ContextCompat.getColor(context, R.color.white));
                // Reschedule and room move use the same drawable for both the label and the bar,
                // and differ only in their text.
                binding.requestOperationLabel.setBackgroundResource(R.drawable.room_history_status_bar_oos);
                binding.requestBar.setBackgroundResource(R.drawable.room_history_status_bar_oos);
                break;
            case "roommove":
            case "ROOMMOVE":
                binding.requestOperationLabel.setText(context.getResources().getString(R.string.room_move));
                binding.requestOperationLabel.setTextColor(ContextCompat.getColor(context, R.color.white));
                binding.requestOperationLabel.setBackgroundResource(R.drawable.room_history_status_bar_oos);
                binding.requestBar.setBackgroundResource(R.drawable.room_history_status_bar_oos);
                break;
            case "CHECKOUT":
            case "checkout":
                binding.requestOperationLabel.setText(context.getResources().getString(R.string.checked_out));
                binding.requestOperationLabel.setTextColor(ContextCompat.getColor(context, R.color.white));
                binding.requestOperationLabel.setBackgroundResource(R.drawable.room_check_out_bg);
                binding.requestBar.setBackgroundResource(R.drawable.room_check_out_bar);
                break;
            // Unknown statuses clear the label text and the backgrounds a recycled view had before.
            default:
                // The default case does not reset the text color.
                binding.requestOperationLabel.setText("");
                binding.requestOperationLabel.setBackgroundResource(0);
                binding.requestBar.setBackgroundResource(0);
                break;
        }
    }
}

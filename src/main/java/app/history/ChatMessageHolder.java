/*
 * Binds one chat message row in the room history. The constructor looks up every child view once.
 * Each bind call then fills the message, time and sender name and puts the row in one of two
 * modes. In selection mode the checkbox width and row padding are animated open; in normal mode
 * both are reset at once, so a recycled row never keeps an earlier layout. A tap on the row is
 * passed on to the checkbox only while it is visible.
 */
package app.history;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.caltebex.android.R;
import com.elrevio.messageboxcore.apis_new.modules.room_history.RoomHistoryItem;

import app.background.WidthAnimation;

import app.background.PaddingAnimation;

import app.util.ChatTextUtils;

import listener.ChatActionListener;

import app.chat.model.ItemDetails;

public class ChatMessageHolder extends RecyclerView.ViewHolder {
    private final ImageView profileImage;
    private final TextView senderName;
    private final TextView chatMessage;
    private final TextView chatTime;
    private final LinearLayout outerLayout;
    final LinearLayout forwardLabel;
    ImageView checkBox;
    RelativeLayout listItem;
    View rootView;
    private Context context;
    ChatActionListener listener;
    boolean selectable;

    public ChatMessageHolder(@NonNull View itemView, boolean selectable, ChatActionListener listener) {
        super(itemView);

        this.profileImage = itemView.findViewById(R.id.profile_image);
        this.senderName = itemView.findViewById(R.id.sender_name);
        this.chatMessage = itemView.findViewById(R.id.chat_message);
        this.chatTime = itemView.findViewById(R.id.chat_time);
        this.outerLayout = itemView.findViewById(R.id.outer_layout);
        this.checkBox = itemView.findViewById(R.id.iv_msg_checkbox);
        this.forwardLabel = itemView.findViewById(R.id.ll_forward_label);
        this.listItem = itemView.findViewById(R.id.list_item);
        this.selectable = selectable;
        this.listener = listener;
        this.rootView = itemView;
    }

    /**
     * Makes a tap anywhere on the row act as a checkbox tap; when the checkbox is invisible, as in
     * normal mode, the tap does nothing.
     */
    private void onRowClick(View view) {
        if (checkBox.getVisibility() == View.VISIBLE) {
            checkBox.performClick();   // simulate checkbox toggle
        }
    }

    public void bind(Context context, RoomHistoryItem roomHistoryItemPojo, ItemDetails item, boolean showSenderNameD, int maxWidthOfChatMessage, boolean close, boolean selectable, int position) {

        this.context = context;
        // A null message shows as empty text instead of failing on trim.
        chatMessage.setText(roomHistoryItemPojo.getMessage() == null ? "" : roomHistoryItemPojo.getMessage().trim());

        if (selectable) {
            checkBox.setVisibility(View.VISIBLE);
            // The checkbox WidthAnimation gets a 34 dp target and the row PaddingAnimation below
            // gets a 41 dp target, both converted to pixels for this device and running 300 ms.
            Animation animation = new WidthAnimation(checkBox, ChatTextUtils.dpToPx(34, context.getResources()));
            animation.setDuration(300);
            checkBox.startAnimation(animation);

            Animation animation2 = new PaddingAnimation(context, listItem, ChatTextUtils.dpToPx(41, context.getResources()));
            animation2.setDuration(300);
            listItem.startAnimation(animation2);
        } else {
            // Zero width plus requestLayout undoes any width left from an earlier selectable bind
            // of this recycled view; the padding is then set directly, without animation.
            checkBox.getLayoutParams().width = 0;
            checkBox.requestLayout();
            checkBox.setVisibility(View.INVISIBLE);
            listItem.setPadding(ChatTextUtils.dpToPx(12, context.getResources()), ChatTextUtils.dpToPx(2, context.getResources()), ChatTextUtils.dpToPx(75, context.getResources()), ChatTextUtils.dpToPx(2, context.getResources()));
        }
        forwardLabel.setVisibility(View.GONE);
        // The created time must split on whitespace into at least three tokens: the first is
        // dropped and the second and third are joined, so 'X 10:30 AM' shows '10:30 AM'. Fewer
        // tokens throw ArrayIndexOutOfBoundsException.
        String[] createdTimeSplit = roomHistoryItemPojo.getCreatedTime().split("\\s+");
        chatTime.setText(createdTimeSplit[1] + " " + createdTimeSplit[2]);
        listItem.setOnClickListener(view -> onRowClick(view));
        senderName.setVisibility(View.VISIBLE);
        senderName.setText(roomHistoryItemPojo.getSenderName());
    }
}

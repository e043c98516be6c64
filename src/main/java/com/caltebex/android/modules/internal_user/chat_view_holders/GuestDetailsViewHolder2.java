/*
 * Binds a chat row that carries guest or request details packed into one delimited message string.
 * bind sets the selection checkbox, the forward label, the time and the sender name. It then
 * splits the message into header fields and label/value pairs and builds a row of three text views
 * for each pair. Rows from the first group go into one container and rows from any later group
 * into a second. Row taps reach the checkbox while it is visible, and long presses ask the
 * listener for the item menu.
 */
package com.caltebex.android.modules.internal_user.chat_view_holders;

import app.chat.model.ItemDetails;

import android.content.Context;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.caltebex.android.R;
import com.elrevio.messageboxcore.models.ChatItem;

import app.background.WidthAnimation;

import app.util.StringUtils;
import app.util.ChatTextUtils;

import listener.ChatActionListener;

public class GuestDetailsViewHolder2 extends RecyclerView.ViewHolder {
    private final TextView senderName;
    private final TextView chatTime;
    private final LinearLayout guestDetailsOne;
    private final LinearLayout guestDetailsTwo;
    private final TextView actionButton;
    private final TextView actionRequestButton;
    private final TextView guestIdValue;
    private final LinearLayout outerLayout;
    View itemView;
    ChatActionListener listener;
    ImageView checkbox;
    final LinearLayout forwardLabel;

    public GuestDetailsViewHolder2(View itemView, ChatActionListener listener) {
        super(itemView);
        senderName = itemView.findViewById(R.id.sender_name);
        chatTime = itemView.findViewById(R.id.chat_time);
        guestDetailsOne = itemView.findViewById(R.id.guest_details_one);
        guestDetailsTwo = itemView.findViewById(R.id.guest_details_two);
        actionButton = itemView.findViewById(R.id.btn_action);
        actionRequestButton = itemView.findViewById(R.id.btn_action_request);
        guestIdValue = itemView.findViewById(R.id.tv_guest_id_value);
        outerLayout = itemView.findViewById(R.id.outer_layout);
        this.itemView = itemView;
        this.listener = listener;
        checkbox = itemView.findViewById(R.id.iv_msg_checkbox);
        forwardLabel = itemView.findViewById(R.id.ll_forward_label);

    }

    /**
     * The checkbox is handled as in EventChatViewHolder.updateCheckbox: in selection mode it is
     * shown and animated to 34 dp with the current selection image, otherwise it gets zero width
     * and is made invisible.
     */
    public void bind(Context context, ChatItem chatItem, ItemDetails itemDetail, boolean selectionMode, int position) {
        if (selectionMode) {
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
            checkbox.requestLayout();
            checkbox.setVisibility(View.INVISIBLE);
        }

        if (StringUtils.isEmptyOrNull(chatItem.getParentMessageId()) || chatItem.getParentMessageId().equalsIgnoreCase("0"))
            forwardLabel.setVisibility(View.GONE);
        else
            forwardLabel.setVisibility(View.VISIBLE);

        // time
        if (chatItem.getChatTime() == null)
            chatTime.setText("");
        else {
            // Uses the same time rule as the event rows, e.g. "12/03/24 10:45" shows "10:45", but
            // two spaces are appended directly instead of going through a format string.
            if (chatItem.getChatTime().trim().length() > 9) {
                String time = chatItem.getChatTime().trim().substring(9);
                chatTime.setText(time + "  ");
            } else {
                chatTime.setText(chatItem.getChatTime().trim() + "  ");
            }
        }

        // Uses the same sender fallback: a null origin id gets "Deactivated User", and a missing
        // itemDetail gets "MessageBox" for origin "661" or the placeholder for any other id.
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

        if (StringUtils.isEmptyOrNull(itemDetail.getFirstName())) {
            senderName.setText("MessageBox");
        } else {
            // An empty last name leaves a trailing space, e.g. "MessageBox ".
            senderName.setText(itemDetail.getFirstName() + " " + itemDetail.getLastName());
        }

        // Both containers are cleared first because the holder is reused; otherwise the previous
        // item's rows would stay next to the new ones.
        guestDetailsOne.removeAllViews();
        guestDetailsTwo.removeAllViews();
        int valueSplit1 = 0;
        // Fields are split on "<<&&&&>>": index 0 is the kind, 1 the guest id, 2 the button text,
        // and 3 onward the groups of rows. A message with fewer than three fields makes the read
        // of index 2 throw.
        String[] chatMsg = chatItem.getChatMsg().split("<<&&&&>>");
        // A "Guest" kind (case-sensitive) shows the action button and the guest id and skips the
        // first entry of every group by starting j at 1; any other kind shows only the request
        // button.
        if (chatMsg[0].equals("Guest")) {
            actionButton.setVisibility(View.VISIBLE);
            actionRequestButton.setVisibility(View.GONE);
            guestIdValue.setVisibility(View.VISIBLE);
            actionButton.setText(chatMsg[2]);
            guestIdValue.setText(chatMsg[1]);
            valueSplit1 = 1;
        } else {
            actionRequestButton.setVisibility(View.VISIBLE);
            actionButton.setVisibility(View.GONE);
            guestIdValue.setVisibility(View.GONE);
            actionRequestButton.setText(chatMsg[2]);
        }
        for (int i = 3; i < chatMsg.length; i++) {
            // Each group splits on "<<%%>>" into entries and each entry on "<<@@>>" into a label
            // and a value, e.g. the Guest group "head<<%%>>Room<<@@>>12" yields the single row
            // "Room : 12".
            String[] chatMsg1 = chatMsg[i].trim().split("<<%%>>");
            for (int j = valueSplit1; j < chatMsg1.length; j++) {
                LinearLayout linearLayout = new LinearLayout(context);
                LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                linearLayout.setLayoutParams(linearLayoutParams);
                // The weights 420, 40 and 540 add up to this sum of 1000, giving the label, colon
                // and value 42%, 4% and 54% of the row width.
                linearLayout.setWeightSum(1000f);
                linearLayout.setOrientation(LinearLayout.HORIZONTAL);

                LinearLayout.LayoutParams linearLayoutTextViewParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 420f);
                LinearLayout.LayoutParams linearLayoutTextViewParams2 = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 540f);
                LinearLayout.LayoutParams linearLayoutTextViewParams3 = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 40f);

                //label 1
                TextView tv = new TextView(new ContextThemeWrapper(context,
                        R.style.guest_details_label), null, R.style.guest_details_label_left);

                tv.setLayoutParams(linearLayoutTextViewParams);
                tv.setText(chatMsg1[j].split("<<@@>>")[0].trim());

                //divider
                TextView tv2 = new TextView(new ContextThemeWrapper(context,
                        R.style.guest_details_label_divider), null, R.style.guest_details_label_divider);

                tv2.setLayoutParams(linearLayoutTextViewParams3);
                tv2.setText(":");

                //label 2
                TextView tv3 = new TextView(new ContextThemeWrapper(context,
                        R.style.custom_request_description), null, R.style.guest_details_label_right);

                tv3.setLayoutParams(linearLayoutTextViewParams2);
                // An entry without "<<@@>>" leaves the value view empty.
                if (chatMsg1[j].split("<<@@>>").length > 1) tv3.setText(chatMsg1[j].split("<<@@>>")[1].trim());

                linearLayout.addView(tv);
                linearLayout.addView(tv2);
                linearLayout.addView(tv3);

                // Only the first group (index 3) fills guestDetailsOne; every later group goes to
                // guestDetailsTwo.
                if (i == 3) {
                    guestDetailsOne.addView(linearLayout);
                } else {
                    guestDetailsTwo.addView(linearLayout);
                }
            }
        }
        // The listeners are set again on each bind so they capture this item and position.
        checkbox.setOnClickListener(v -> onCheckboxClicked(position, chatItem, v));
        outerLayout.setOnClickListener(v -> onOuterClicked(v));
        outerLayout.setOnLongClickListener(v -> onOuterLongClicked(chatItem, v));

    }

    private void onCheckboxClicked(int position, ChatItem model, View v) {
        if (listener != null) listener.onItemSelectionToggled(position, model);
    }

    /**
     * Routes a row tap to the checkbox's own listener only while the checkbox is visible.
     */
    private void onOuterClicked(View v) {
        if (checkbox.getVisibility() == View.VISIBLE) {
            checkbox.performClick();
        }
    }

    /**
     * Returning true keeps the row's click handler from also running for the long press.
     */
    private boolean onOuterLongClicked(ChatItem chatItem, View v) {
        if (listener != null) listener.onItemMenuRequested(itemView, chatItem, false);
        return true; // this callback consumed this event.
    }
}

/*
 * Renders an emergency broadcast chat message as a list row. bind sets the forward label,
 * selection checkbox, time and sender name from the ChatItem, then parses the item's JSON metadata
 * and adds one label, colon and value row to guestDetailsLayout for each known key. buildDetailRow
 * reads its label strings through the context field, so it relies on bind having stored the
 * context first. Click and long-click listeners are re-attached on every bind, so they act on the
 * item this recycled holder currently shows.
 */
package com.caltebex.android.modules.internal_user.chat_view_holders;

import app.chat.model.ItemDetails;

import android.content.Context;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.caltebex.android.R;
import com.elrevio.messageboxcore.models.ChatItem;

import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

import app.util.AppLog;
import app.util.StringUtils;

import listener.ChatActionListener;

public class EmergencyBroadcastViewHolder extends RecyclerView.ViewHolder {

    private final TextView senderNameView;
    private final TextView chatTimeView;
    private final LinearLayout guestDetailsLayout;
    private final TextView actionButton, actionRequestButton;
    private final TextView guestIdView;
    private final LinearLayout outerLayout;
    ImageView checkboxView;
    ChatActionListener listener;
    View itemView;
    /**
     * Keys looked up in the metadata. Rows appear in this order rather than the JSON's own order,
     * and a key absent from the metadata gets no row.
     */
    String[] detailKeys = {"groupName", "locationName", "serviceAreaName", "message"};

    /**
     * Set on each bind call; buildDetailRow reads its label strings through this field rather than
     * through its own context parameter.
     */
    private Context context;
    final LinearLayout forwardLabel;
    public EmergencyBroadcastViewHolder(View v, ChatActionListener listener){
        super(v);
        this.itemView = v;
        senderNameView = v.findViewById(R.id.sender_name);
        chatTimeView = v.findViewById(R.id.chat_time);
        guestDetailsLayout = v.findViewById(R.id.guest_details_one);
        actionButton = v.findViewById(R.id.btn_action);
        actionRequestButton = v.findViewById(R.id.btn_action_request);
        guestIdView = v.findViewById(R.id.tv_guest_id_value);
        checkboxView = v.findViewById(R.id.iv_msg_checkbox);
        forwardLabel = v.findViewById(R.id.ll_forward_label);

        outerLayout = v.findViewById(R.id.outer_layout);
        this.listener = listener;
    }

    /**
     * Builds one horizontal row of label, ":" divider and value for a metadata key. Widths come
     * from weights against a sum of 1000: weights of 420, 40 and 540 give the label 42%, the
     * divider 4% and the value 54% of the row width.
     */
    private LinearLayout buildDetailRow(Context context, String key, JSONObject chatMetaData) {
        LinearLayout row = new LinearLayout(context);
        row.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        row.setWeightSum(1000f);
        row.setOrientation(LinearLayout.HORIZONTAL);

        LinearLayout.LayoutParams labelParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 420f);
        LinearLayout.LayoutParams valueParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 540f);
        LinearLayout.LayoutParams secondryLabelParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 40f);

        TextView labelView = new TextView(new ContextThemeWrapper(context, R.style.guest_details_label), null, R.style.guest_details_label_left);
        labelView.setLayoutParams(labelParams);

        TextView secondaryLabel = new TextView(new ContextThemeWrapper(context, R.style.guest_details_label_divider), null, R.style.guest_details_label_divider);
        secondaryLabel.setLayoutParams(secondryLabelParams);
        secondaryLabel.setText(":");

        TextView valueView = new TextView(new ContextThemeWrapper(context, R.style.custom_request_description), null, R.style.guest_details_label_right);
        valueView.setLayoutParams(valueParams);

        // Dynamic content based on field name
        String value = "";
        String labelText = "";
        try {
            // Only the four keys in detailKeys have cases. Any other key would leave both texts
            // empty but still add the three views.
            switch (key) {
                case "groupName":
                    labelText = this.context.getString(R.string.broadcast);
                    value = chatMetaData.getString("groupName");
                    break;
                case "locationName":
                    labelText = this.context.getString(R.string.location);
                    value = chatMetaData.getString("locationName");
                    break;
                case "serviceAreaName":
                    labelText = this.context.getString(R.string.service_area);
                    value = chatMetaData.getString("serviceAreaName");
                    break;
                case "message":
                    labelText = this.context.getString(R.string.message);
                    value = chatMetaData.getString("message");
                    break;
            }
            labelView.setText(labelText);
            valueView.setText(value);

            row.addView(labelView);
            row.addView(secondaryLabel);
            row.addView(valueView);
        } catch (JSONException e) {
            AppLog.logException(e);
        }
        return row;
    }

    /**
     * A tap on the bubble counts as a selection tap only while the checkbox is visible.
     * performClick runs whatever click listener the checkbox holds.
     */
    private void onOuterClick(View v) {
        if (checkboxView.getVisibility() == View.VISIBLE)
            checkboxView.performClick();
    }

    /**
     * Returns true so the long press is consumed and no ordinary click follows it.
     */
    private boolean onItemLongClick(ChatItem chatItem, View v) {
        if (listener != null)
            listener.onItemMenuRequested(itemView, chatItem, false);
        return true;
    }

    public void bind(final Context context,
                     final ChatItem chatItem,
                     ItemDetails senderDetails,
                     boolean isSelectionFlagEnabled){
        this.context = context;

        // For forwarded messages.
        if (!StringUtils.isEmptyOrNull(chatItem.getParentMessageId()) &&
                !chatItem.getParentMessageId().equalsIgnoreCase("0")) {
            // The label shows only when the parent id is set and is not "0". The else branch hides
            // it again on a recycled row.
            forwardLabel.setVisibility(View.VISIBLE);
        } else {
            forwardLabel.setVisibility(View.GONE);
        }

        // Show the 'Multi-message selection flag enabled
        if (isSelectionFlagEnabled) {
            checkboxView.setVisibility(View.VISIBLE);

            if (chatItem.isMessageSelected()) {
                checkboxView.setImageResource(R.drawable.ic_message_selection_checked);
            } else {
                checkboxView.setImageResource(R.drawable.chat_message_selection_blank);
            }
        } else {
            checkboxView.setVisibility(View.GONE);
        }

        if (chatItem.getChatTime() == null) {
            chatTimeView.setText("");
        } else {
            // A trimmed time longer than nine characters keeps only the part from index 9, so a
            // 14-character time shows its last five characters. Two spaces are appended in both
            // cases.
            if (chatItem.getChatTime().trim().length() > 9)
                chatTimeView.setText(chatItem.getChatTime().trim().substring(9) + "  ");
            else
                chatTimeView.setText(chatItem.getChatTime().trim() + "  ");
        }

        // A null origin id always yields "Deactivated User" with id 0, replacing any supplied
        // details. Supplied details are used unchanged only when the origin id is set. When no
        // details are supplied, an origin id equal to "661" (compared case-insensitively) gives
        // "MessageBox" with id 661, and any other id gives the placeholder.
        if (chatItem.getOriginUserId() == null) {
            senderDetails = new ItemDetails();
            senderDetails.setFirstName("Deactivated User");
            senderDetails.setLastName("");
            senderDetails.setId(0);
        } else if (senderDetails == null) {
            if (chatItem.getOriginUserId() == null) {
                senderDetails = new ItemDetails();
                senderDetails.setFirstName("Deactivated User");
                senderDetails.setLastName("");
                senderDetails.setId(0);
            } else if (chatItem.getOriginUserId()
                    .equalsIgnoreCase("661")) {
                senderDetails = new ItemDetails();
                senderDetails.setFirstName("MessageBox");
                senderDetails.setLastName("");
                senderDetails.setId(661);
            } else {
                senderDetails = new ItemDetails();
                senderDetails.setFirstName("Deactivated User");
                senderDetails.setLastName("");
                senderDetails.setId(0);
            }
        }

        // By here senderDetails is never null, but a supplied entry with an empty first name still
        // shows "MessageBox".
        if (StringUtils.isEmptyOrNull(senderDetails.getFirstName()))
            senderNameView.setText("MessageBox");
        else
            senderNameView.setText(senderDetails.getFirstName() + " " + senderDetails.getLastName());

        // Rows left from the item previously bound to this recycled holder are removed before new
        // ones are added. The buttons and the guest id are reset to the broadcast layout.
        guestDetailsLayout.removeAllViews();
        actionRequestButton.setVisibility(View.VISIBLE);
        actionButton.setVisibility(View.GONE);
        guestIdView.setVisibility(View.GONE);
        try {
            // Invalid metadata JSON throws here and is logged. In that case no detail rows are
            // added, and the button text set on the next line is not updated.
            JSONObject jmetaData = new JSONObject(chatItem.getChatMetadata());
            actionRequestButton.setText(context.getResources().getString(R.string.emergency_broadcast));
            ArrayList<String> keys = new ArrayList<>(Arrays.asList(detailKeys));
            for (String key : keys) {
                if (jmetaData.has(key)) {
                    LinearLayout row = buildDetailRow(context, key, jmetaData);
                    guestDetailsLayout.addView(row);
                }
            }
        } catch (JSONException e) {
            AppLog.logException(e);
        }

        // Both listeners are replaced on each bind, so the long-click lambda captures this call's
        // chatItem.
        outerLayout.setOnClickListener(this::onOuterClick);
        outerLayout.setOnLongClickListener(view -> onItemLongClick(chatItem, view));

    }

}

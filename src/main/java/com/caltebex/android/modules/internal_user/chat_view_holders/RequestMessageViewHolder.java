/*
 * Binds a chat message that carries a request into a list row: the selection checkbox, forward
 * label, time, sender name and send-status icon, then the request details parsed from the item's
 * chat metadata JSON. The metadata's "message" text goes on the request button, and each known
 * field of its nested "request" JSON becomes a label, colon and value row built by buildDetailRow.
 * bind must run before any click, because it stores the context and installs the listeners. Those
 * listeners route selection toggles and menu requests through the small click helpers to the
 * shared ChatActionListener.
 */
package com.caltebex.android.modules.internal_user.chat_view_holders;

import app.chat.model.ItemDetails;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.caltebex.android.R;
import com.elrevio.messageboxcore.models.ChatItem;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.background.WidthAnimation;

import app.util.AppLog;
import app.util.ChatTextUtils;
import app.util.StringUtils;

import listener.ChatActionListener;

public class RequestMessageViewHolder extends RecyclerView.ViewHolder {

    private final TextView senderName;
    private final TextView chatTime;
    private final LinearLayout outerLayout;
    private final LinearLayout guestDetailsOne;
    private final LinearLayout guestDetailsTwo;
    private final TextView actionButton;
    private final TextView actionRequestButton;
    private final TextView guestIdValue;
    ImageView sendStatus;
    ChatActionListener listener;
    View itemView;
    ImageView checkbox;// multi select
    final LinearLayout forwardLabel;// forward message
    private Context context;

    /**
     * Order here is the order the rows appear in guestDetailsOne. Each key needs a matching case
     * in buildDetailRow; a key with no case still produces a row, but with an empty label and
     * value, because fieldName and fieldData stay "".
     */
    String[] detailKeys = {"serviceAreaName", "serviceStandardName", "serviceStandardTime", "subject", "details", "defect", "arrivalDate", "departureDate", "guestName", "vipCode"
    };
    /**
     * Rows for keys listed here go into guestDetailsTwo; with the array empty, that loop in bind
     * adds nothing.
     */
    String[] extraKeys = {
    };


    public RequestMessageViewHolder(View itemView, ChatActionListener listener) {
        super(itemView);
        this.senderName = itemView.findViewById(R.id.sender_name);
        this.chatTime = itemView.findViewById(R.id.chat_time);
        this.outerLayout = itemView.findViewById(R.id.outer_layout);
        this.guestDetailsOne = itemView.findViewById(R.id.guest_details_one);
        this.guestDetailsTwo = itemView.findViewById(R.id.guest_details_two);
        this.actionButton = itemView.findViewById(R.id.btn_action);
        this.actionRequestButton = itemView.findViewById(R.id.btn_action_request);
        this.guestIdValue = itemView.findViewById(R.id.tv_guest_id_value);
        this.sendStatus = itemView.findViewById(R.id.send_status);
        this.listener = listener;
        this.itemView = itemView;
        this.checkbox = itemView.findViewById(R.id.iv_msg_checkbox);//multi select
        this.forwardLabel = itemView.findViewById(R.id.ll_forward_label);//forward message
    }

    /**
     * Picks the label string and the JSON field or fields for one key, then fills three TextViews
     * side by side. If any JSON lookup throws, the exception is logged and the row is returned
     * with no children, and the caller still adds that empty row.
     */
    private LinearLayout buildDetailRow(Context context, String key, JSONObject json, String rawValue) {

        LinearLayout row = new LinearLayout(context);
        row.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // With a weight sum of 1000, the 420, 40 and 540 weights below give the label 42%, the
        // colon 4% and the value 54% of the row width.
        row.setWeightSum(1000);
        row.setOrientation(LinearLayout.HORIZONTAL);

        LinearLayout.LayoutParams labelParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 420);
        LinearLayout.LayoutParams colonParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 40);
        LinearLayout.LayoutParams valueParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 540);

        // Each TextView gets its look from both a ContextThemeWrapper style and a default style
        // resource, so changing the look means checking both styles.
        TextView label = new TextView(new ContextThemeWrapper(context, R.style.guest_details_label), null, R.style.guest_details_label_left);
        label.setLayoutParams(labelParams);
        TextView colon = new TextView(new ContextThemeWrapper(context, R.style.guest_details_label_divider), null, R.style.guest_details_label_divider);
        colon.setLayoutParams(colonParams);
        colon.setText(":");
        TextView value = new TextView(new ContextThemeWrapper(context, R.style.custom_request_description), null, R.style.guest_details_label_right);
        value.setLayoutParams(valueParams);

        try {
            String fieldName = "";
            String fieldData = "";
            switch (key) {
                case "SR_CreatedDate":
                    fieldName = context.getString(R.string.negative_feedback_date);
                    fieldData = json.getString("SR_CreatedDate");
                    break;
                case "SR_RequestId":
                    fieldName = context.getString(R.string.negative_feedback_ref);
                    fieldData = json.getString("SR_RequestId");
                    break;
                // The _ROOM keys read the same SR_CreatedDate and SR_RequestId fields as the plain
                // keys and differ only in the label they show, so room entries read as issue date
                // and reference.
                case "SR_CreatedDate_ROOM":
                    fieldName = context.getString(R.string.issue_date);
                    fieldData = json.getString("SR_CreatedDate");
                    break;
                case "SR_RequestId_ROOM":
                    fieldName = context.getString(R.string.issue_ref);
                    fieldData = json.getString("SR_RequestId");
                    break;
                case "serviceAreaName":
                    fieldName = context.getString(R.string.service_area);
                    fieldData = json.getString("serviceAreaName");
                    break;
                case "serviceStandardName":
                    fieldName = context.getString(R.string.service_std);
                    fieldData = json.getString("serviceStandardName");
                    break;
                case "serviceStandardTime":
                    fieldName = context.getString(R.string.time_to_do_task);
                    // Joins two fields with a space; for example "30" and "min" show as "30 min".
                    // Both fields must exist, or the JSONException leaves this row empty.
                    fieldData = json.getString("serviceStandardTime") + " " + json.getString("serviceStandardUnit");
                    break;
                case "subject":
                    fieldName = context.getString(R.string.subject);
                    fieldData = json.getString("subject");
                    break;
                case "details": {
                    String fieldName1 = context.getString(R.string.details);
                    String fieldData2 = StringUtils.isEmptyOrNull(json.getString("details")) ? "" : json.getString("details");
                    fieldName = fieldName1;
                    fieldData = fieldData2;
                    break;
                }
                case "defect":
                    fieldName = context.getString(R.string.defect);
                    fieldData = json.getString("defect");
                    break;
                case "arrivalDate":
                    fieldName = context.getString(R.string.check_in);
                    fieldData = json.getString("arrivalDate");
                    break;
                case "departureDate":
                    fieldName = context.getString(R.string.check_out);
                    fieldData = json.getString("departureDate");
                    break;
                case "guestName":
                    fieldName = context.getString(R.string.guest_name);
                    fieldData = json.getString("guestName");
                    break;
                case "vipCode":
                    fieldName = context.getString(R.string.guest_vip_code);
                    fieldData = json.getString("vipCode");
                    break;
            }

            label.setText(fieldName);
            value.setText(fieldData);

            row.addView(label);
            row.addView(colon);
            row.addView(value);

        } catch (JSONException e) {
            AppLog.logException(e);
        }

        return row;
    }

    public void bind(
            Context context, ChatItem item, int position, ItemDetails senderName, boolean isUserDeactivated, int chatUserId, boolean developerMode, int finalPosition // multi select
    ) {

        // Stored for later use outside bind; each bind overwrites it.
        this.context = context;

        // In developer mode the checkbox widens to 34 dp over 300 ms and shows the selected or
        // blank icon. Otherwise its width is set to 0 and it is made INVISIBLE, so it takes no
        // space and onContentClick's visibility check fails.
        if (developerMode) {
            checkbox.setVisibility(View.VISIBLE);

            Animation anim = new WidthAnimation(checkbox, ChatTextUtils.dpToPx(
                    (float) 34.0,
                    context.getResources()
            ));
            anim.setDuration(300);
            checkbox.startAnimation(anim);
            if (item.isMessageSelected()) {
                checkbox.setImageResource(R.drawable.ic_message_selection_checked);
            } else {
                checkbox.setImageResource(R.drawable.chat_message_selection_blank);
            }
        } else {
            checkbox.getLayoutParams().width = 0;
            checkbox.requestLayout();
            checkbox.setVisibility(View.INVISIBLE);
        }


        //forward message
        if (StringUtils.isEmptyOrNull(item.getParentMessageId()) || item.getParentMessageId().equalsIgnoreCase("0")) {
            forwardLabel.setVisibility(View.GONE);
        } else {
            forwardLabel.setVisibility(View.VISIBLE);
        }

        // bind chat time
        if (item.getChatTime() == null) {
            this.chatTime.setText("");
        } else if (item.getChatTime().trim().length() > 9) {
            this.chatTime.setText(item.getChatTime().trim().substring(9) + "  ");
        } else {
            this.chatTime.setText(item.getChatTime().trim() + "  ");
        }

        // A null origin id always gives "Deactivated User", whatever details were passed in. With
        // an origin id but no details, id "661" becomes "MessageBox" with id 661, and any other id
        // becomes "Deactivated User" with id 0.
        if (item.getOriginUserId() == null) {
            senderName = new ItemDetails();
            senderName.setFirstName("Deactivated User");
            senderName.setLastName("");
            senderName.setId(0);
        } else if (senderName == null) {
            if (item.getOriginUserId() == null) {
                senderName = new ItemDetails();
                senderName.setFirstName("Deactivated User");
                senderName.setLastName("");
                senderName.setId(0);
            } else if (item.getOriginUserId().equalsIgnoreCase("661")) {
                senderName = new ItemDetails();
                senderName.setFirstName("MessageBox");
                senderName.setLastName("");
                senderName.setId(661);
            } else {
                senderName = new ItemDetails();
                senderName.setFirstName("Deactivated User");
                senderName.setLastName("");
                senderName.setId(0);
            }
        }

        // Written back onto the item, so other code reading the full name sees the same fallback
        // text. An empty last name leaves a trailing space, as in "MessageBox ".
        item.setSenderFullName(senderName.getFirstName() + " " + senderName.getLastName());

        // bind sender name
        if (StringUtils.isEmptyOrNull(senderName.getFirstName())) {
            this.senderName.setText("MessageBox");
        } else {
            this.senderName.setText(senderName.getFirstName() + " " + senderName.getLastName());
        }


        // bind sending status
        if (item.getChatPerson().equalsIgnoreCase("me")) {
            sendStatus.setVisibility(View.VISIBLE);
            if (item.getSend_status() == 0) {
                Drawable image = ContextCompat.getDrawable(context, R.drawable.sending);
                sendStatus.setImageDrawable(image);
            } else if (item.getSend_status() == 1) {
                Drawable image = ContextCompat.getDrawable(context, R.drawable.ic_tick_one);
                sendStatus.setImageDrawable(image);
            } else if (item.getSend_status() == 2) {
                Drawable image = ContextCompat.getDrawable(context, R.drawable.ic_tick_two);
                sendStatus.setImageDrawable(image);
            } else if (item.getSend_status() == 3) {
                Drawable image = ContextCompat.getDrawable(context, R.drawable.sending_failed);
                sendStatus.setImageDrawable(image);
            }
        } else {
            sendStatus.setVisibility(View.GONE);
        }




        // The holder is recycled, so the rows from the previously bound message must be removed
        // before new rows are added.
        guestDetailsOne.removeAllViews();
        guestDetailsTwo.removeAllViews();


        // Defaults are set before parsing. If the metadata fails to parse, the row keeps a visible
        // but empty request button, and the action button and guest id stay hidden.
        actionRequestButton.setVisibility(View.VISIBLE);
        actionRequestButton.setText("");
        actionButton.setVisibility(View.GONE);
        guestIdValue.setVisibility(View.GONE);

        // guest detail content bind
        try {
            // The top-level "message" key must be present; if it is missing, the JSONException
            // skips every detail row. "request" is read as a string and parsed a second time, so
            // it holds JSON encoded as text.
            JSONObject obj = new JSONObject(item.getChatMetadata());
            actionRequestButton.setText(obj.getString("message"));
            if (obj.has("request")) {
                JSONObject chatMetaData = new JSONObject(obj.getString("request"));


                // Copies of the key arrays; the loops below only read them.
                List<String> keys = new ArrayList<>(Arrays.asList(detailKeys));
                List<String> extraKeyList = new ArrayList<>(Arrays.asList(extraKeys));

                // Add details
                for (String key : keys) {

                    // Keys missing from the request are skipped, so only fields present in the
                    // metadata get a row.
                    if (chatMetaData.has(key)) {
                        LinearLayout detailRow = buildDetailRow(context, key, chatMetaData, null);
                        guestDetailsOne.addView(detailRow);
                    }
                }

                // Add sublists
                if (chatMetaData.has("negativeFeedbackData")) {
                    // Each array entry adds two rows, date then reference, after the fixed detail
                    // rows. For example, two entries add four rows.
                    JSONArray list = chatMetaData.getJSONArray("negativeFeedbackData");
                    for (int i = 0; i < list.length(); i++) {
                        JSONObject dataObj = list.getJSONObject(i);
                        LinearLayout detailRow = buildDetailRow(context, "SR_CreatedDate", dataObj, null);
                        LinearLayout detailRow1 = buildDetailRow(context, "SR_RequestId", dataObj, null);
                        guestDetailsOne.addView(detailRow);
                        guestDetailsOne.addView(detailRow1);
                    }

                }

                if (chatMetaData.has("negativeFeedbackRoomData")) {
                    // Same as the feedback list above, but with the room labels; these rows follow
                    // the feedback rows in guestDetailsOne.
                    JSONArray list = chatMetaData.getJSONArray("negativeFeedbackRoomData");
                    for (int i = 0; i < list.length(); i++) {
                        JSONObject dataObj = list.getJSONObject(i);
                        LinearLayout detailRow = buildDetailRow(context, "SR_CreatedDate_ROOM", dataObj, null);
                        LinearLayout detailRow1 = buildDetailRow(context, "SR_RequestId_ROOM", dataObj, null);
                        guestDetailsOne.addView(detailRow);
                        guestDetailsOne.addView(detailRow1);
                    }

                }

                // add extra keys
                for (String key : extraKeyList) {

                    if (chatMetaData.has(key)) {
                        LinearLayout detailRow = buildDetailRow(context, key, chatMetaData, null);
                        guestDetailsTwo.addView(detailRow);
                    }
                }

            }
        } catch (JSONException e) {
            AppLog.logException(e);
        }

        // Selection uses finalPosition, not position, when it reports the toggle to the listener.
        checkbox.setOnClickListener((view) -> { // multi select
            onItemClick(finalPosition, item, view);

        });

        // A tap on the bubble only acts in selection mode, where it triggers the checkbox's click
        // listener and toggles the selection.
        outerLayout.setOnClickListener((view) -> { // multi select
            onContentClick(view);

        });

        // The long click is always consumed, because the helper returns true even when there is no
        // listener.
        outerLayout.setOnLongClickListener((view) -> { // multi select
            return onContentLongClick(item, view);

        });


    }

    //multi select
    private void onItemClick(int finalPosition, ChatItem item, View view) {
        // The listener comes from the constructor and may be null, so every callback is guarded.
        if (listener != null) {
            listener.onItemSelectionToggled(finalPosition, item);
        }
    }

    private void onContentClick(View view) {
        if (checkbox.getVisibility() == View.VISIBLE) {
            checkbox.performClick();
        }
    }

    /**
     * Passes the whole row view as the menu anchor, together with false as the third argument to
     * the listener.
     */
    private boolean onContentLongClick(ChatItem item, View view) {
        if (listener != null) {
            listener.onItemMenuRequested(itemView, item, false);
        }
        return true;
    }


}

/*
 * Binds one chat message row in a RecyclerView, whether the message is the user's own or someone
 * else's. It fills the row's selection checkbox, forward label, time, sender name and send status.
 * It then turns the message's JSON metadata into label, colon and value rows in two detail
 * containers. The three field-name arrays decide which keys become rows and in what order.
 * bindMetadata calls buildDetailRow for each key that is present, and buildDetailRow uses
 * MentionLinker for mention text and joinTagNames for tag arrays. bind stores the context field
 * before anything reads it, and the click handlers report taps and long presses to the shared
 * ChatActionListener.
 */
package com.caltebex.android.modules.internal_user.chat_view_holders;

import app.chat.model.ItemDetails;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.view.ContextThemeWrapper;
import android.view.View;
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

import app.util.StringUtils;
import app.util.DateTimeUtils;
import app.util.AppLog;
import app.util.ChatTextUtils;

import app.chat.mention.MentionLinker;

import listener.ChatActionListener;

public class ChatMessageViewHolder extends RecyclerView.ViewHolder {
    /**
     * Rows for the first details container when the metadata holds a "request" object; each name
     * is looked up in that object, in this order, and a missing key simply produces no row.
     */
    String[] requestFieldNames = new String[]{"requestId", "companyLocationName", "categoryName", "serviceAreaName", "serviceStandardName", "serviceStandardTime", "costRecovery", "resolutionDetails", "serviceRecovery", "assetName", "faultCode", "cost", "dueDate", "requestOwner", "requestItem", "qty", "nationality", "dateOfIssue", "previousNew", "complaintArea"};
    /**
     * Rows for the second details container, read from the same request object; its last eight
     * names are exactly the entries of messageFieldNames.
     */
    String[] remarkFieldNames = new String[]{"subject", "request", "details", "remarks", "tags", "addedTags", "removedTags", "matchRequestId", "modeOfReturn", "returnedTime", "discardedTime", "givenTo", "disposedTime", "surrenderedTime", "message"};
    /**
     * Used only when the metadata has no "request" key, and read from the top-level metadata; none
     * of these names has its own case in buildDetailRow, so each row is labelled with the raw key,
     * for example "givenTo".
     */
    String[] messageFieldNames = new String[]{"matchRequestId", "modeOfReturn", "returnedTime", "discardedTime", "givenTo", "disposedTime", "surrenderedTime", "message"};
    private final TextView senderNameView;
    private final TextView chatTimeView;
    private final LinearLayout outerLayout;
    private final LinearLayout guestDetailsOneLayout;
    private final LinearLayout guestDetailsTwoLayout;
    private final TextView actionButton;
    private final TextView messageView;
    private final TextView guestIdView;
    ImageView sendStatusView;
    ChatActionListener actionListener;
    View rowView;
    ImageView checkBoxView;
    final LinearLayout forwardLabelLayout;
    /**
     * Assigned at the start of bind and read by bindCheckBox for the dp conversion; it stays null
     * until the first bind.
     */
    private Context context;

    /**
     * Looks up every child view once so that binds can reuse them; an id missing from the inflated
     * layout leaves its field null.
     */
    public ChatMessageViewHolder(View itemView, ChatActionListener actionListener) {
        super(itemView);
        senderNameView = itemView.findViewById(R.id.sender_name);
        chatTimeView = itemView.findViewById(R.id.chat_time);
        outerLayout = itemView.findViewById(R.id.outer_layout);
        guestDetailsOneLayout = itemView.findViewById(R.id.guest_details_one);
        guestDetailsTwoLayout = itemView.findViewById(R.id.guest_details_two);
        actionButton = itemView.findViewById(R.id.btn_action);
        messageView = itemView.findViewById(R.id.btn_action_request);
        guestIdView = itemView.findViewById(R.id.tv_guest_id_value);
        sendStatusView = itemView.findViewById(R.id.send_status);
        this.actionListener = actionListener;
        rowView = itemView;
        checkBoxView = itemView.findViewById(R.id.iv_msg_checkbox);
        forwardLabelLayout = itemView.findViewById(R.id.ll_forward_label);
    }

    /**
     * Builds one horizontal row of label, colon and value from metadataKey. Values are read from
     * request, while mention data is always read from object, the full metadata. On a
     * JSONException the row is still returned, but with no children, so the caller adds an empty
     * row.
     */
    private LinearLayout buildDetailRow(Context context, String metadataKey, JSONObject request, JSONObject object) {
        LinearLayout detailsRowLayout = new LinearLayout(context);

        LinearLayout.LayoutParams detailRowLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        detailsRowLayout.setLayoutParams(detailRowLayoutParams);
        // With a weight sum of 1000, the weights 420, 40 and 540 below give the label 42%, the
        // colon 4% and the value 54% of the row width.
        detailsRowLayout.setWeightSum(1000f);
        detailsRowLayout.setOrientation(LinearLayout.HORIZONTAL);

        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 420f);
        LinearLayout.LayoutParams divider = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 40f);
        LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 540f);

        TextView labelView = new TextView(new ContextThemeWrapper(context, R.style.guest_details_label), null, R.style.guest_details_label_left);
        labelView.setLayoutParams(lp);

        TextView dividerView = new TextView(new ContextThemeWrapper(context, R.style.guest_details_label_divider), null, R.style.guest_details_label_divider);
        dividerView.setLayoutParams(divider);
        dividerView.setText(":");

        TextView contentView = new TextView(new ContextThemeWrapper(context, R.style.custom_request_description), null, R.style.guest_details_label_right);
        contentView.setLayoutParams(lp1);


        try {
            String label = "";
            String recordValue = "";
            // Stays null unless a mention case builds styled text; when it is set it is shown
            // instead of recordValue.
            SpannableStringBuilder mentionDescription = null;

            switch (metadataKey) {
                case "requestId":
                    label = context.getString(R.string.request_id);
                    recordValue = request.getString("requestId");
                    break;

                case "companyLocationName":
                    label = context.getString(R.string.location);
                    recordValue = request.getString("companyLocationName");
                    break;

                case "categoryName":
                    label = context.getString(R.string.category);
                    recordValue = request.getString("categoryName");
                    break;

                case "serviceStandardName":
                    label = context.getString(R.string.service_std);
                    recordValue = request.getString("serviceStandardName");
                    break;

                case "serviceAreaName":
                    label = context.getString(R.string.service_area);
                    recordValue = request.getString("serviceAreaName");
                    break;

                case "serviceStandardTime":
                    label = context.getString(R.string.time_to_do_task);
                    // Joins the time and its unit with a space, so "30" and "minutes" give "30
                    // minutes"; a missing serviceStandardUnit throws and leaves the row empty.
                    recordValue = request.getString("serviceStandardTime") + " " + request.getString("serviceStandardUnit");
                    break;

                case "subject":
                    label = context.getString(R.string.subject);
                    recordValue = request.getString("subject");
                    break;

                case "request":
                    label = context.getString(R.string.details);
                    recordValue = request.getString("request");
                    // Mention text is built only when mentionDetails has both "mention" and
                    // "descriptionText" and the mention array is non-empty; the shown text then
                    // comes from descriptionText rather than from the request value.
                    if (object.has("mentionDetails") && object.getJSONObject("mentionDetails").has("mention") && object.getJSONObject("mentionDetails").has("descriptionText")) {
                        JSONArray mentionArray = object.getJSONObject("mentionDetails").getJSONArray("mention");
                        if (mentionArray.length() > 0) {
                            String descriptionText = object.getJSONObject("mentionDetails").getString("descriptionText");
                            mentionDescription = MentionLinker.buildMentionText(context, descriptionText, mentionArray, ContextCompat.getColor(context, R.color.gmm_purple), actionListener);
                        }
                    }

                    break;

                case "details":
                    label = context.getString(R.string.details);
                    // An empty or null details value leaves recordValue as "", but the mention
                    // branch below can still supply the shown text.
                    if (!StringUtils.isEmptyOrNull(request.getString("details"))) {
                        recordValue = request.getString("details");
                    }
                    if (object.has("mentionDetails") && object.getJSONObject("mentionDetails").has("mention") && object.getJSONObject("mentionDetails").has("descriptionText")) {
                        JSONArray mentionArray = object.getJSONObject("mentionDetails").getJSONArray("mention");
                        if (mentionArray.length() > 0) {
                            String descriptionText = object.getJSONObject("mentionDetails").getString("descriptionText");
                            mentionDescription = MentionLinker.buildMentionText(context, descriptionText, mentionArray, ContextCompat.getColor(context, R.color.gmm_purple), actionListener);
                        }
                    }
                    break;

                case "costRecovery":
                    label = context.getString(R.string.cost_of_recovery);
                    recordValue = request.getString("costRecovery");
                    break;

                case "resolutionDetails":
                    label = context.getString(R.string.resolution_details);
                    recordValue = request.getString("resolutionDetails");
                    // Same mention rule as above, but the shown text is taken from resolutionText.
                    if (object.has("mentionDetails") && object.getJSONObject("mentionDetails").has("mention") && object.getJSONObject("mentionDetails").has("resolutionText")) {
                        JSONArray mentionArray = object.getJSONObject("mentionDetails").getJSONArray("mention");
                        if (mentionArray.length() > 0) {
                            String descriptionText = object.getJSONObject("mentionDetails").getString("resolutionText");
                            mentionDescription = MentionLinker.buildMentionText(context, descriptionText, mentionArray, ContextCompat.getColor(context, R.color.gmm_purple), actionListener);
                        }
                    }

                    break;

                case "serviceRecovery":
                    label = context.getString(R.string.service_recovery);
                    recordValue = request.getString("serviceRecovery");
                    break;

                case "assetName":
                    label = context.getString(R.string.asset);
                    recordValue = request.getString("assetName");
                    break;

                case "faultCode":
                    label = context.getString(R.string.fault_code);
                    recordValue = request.getString("faultCode");
                    break;

                case "cost":
                    label = context.getString(R.string.cost);
                    recordValue = request.getString("cost");
                    break;

                case "remarks":
                    label = context.getString(R.string.remarks);
                    recordValue = request.getString("remarks");
                    // Same mention rule, with the text taken from remarkText.
                    if (object.has("mentionDetails") && object.getJSONObject("mentionDetails").has("mention") && object.getJSONObject("mentionDetails").has("remarkText")) {
                        JSONArray mentionArray = object.getJSONObject("mentionDetails").getJSONArray("mention");
                        if (mentionArray.length() > 0) {
                            String descriptionText = object.getJSONObject("mentionDetails").getString("remarkText");
                            mentionDescription = MentionLinker.buildMentionText(context, descriptionText, mentionArray, ContextCompat.getColor(context, R.color.gmm_purple), actionListener);
                        }
                    }
                    break;

                case "qty":
                    label = context.getString(R.string.quantity);
                    recordValue = request.getString("qty");
                    break;

                case "dueDate":
                    label = context.getString(R.string.due_on);
                    // The raw dueDate string is reformatted by DateTimeUtils before it is shown.
                    recordValue = DateTimeUtils.formatMonthDateTime(request.getString("dueDate"));
                    break;

                case "tags":
                    label = context.getString(R.string.tags);
                    // Each tag array becomes a comma-separated list of names, so
                    // [{"name":"A"},{"name":"B"}] shows "A, B".
                    recordValue = joinTagNames(request.getJSONArray("tags"));
                    break;
                case "addedTags":
                    label = context.getString(R.string.added_tags);
                    recordValue = joinTagNames(request.getJSONArray("addedTags"));
                    break;
                case "removedTags":
                    label = context.getString(R.string.removed_tags);
                    recordValue = joinTagNames(request.getJSONArray("removedTags"));
                    break;

                case "requestOwner":
                    // The label depends on lostFoundType, ignoring case: "lost" gives lost_by,
                    // "Found" gives found_by, and any other value gives an empty label. A missing
                    // lostFoundType throws, so no children are added.
                    label = request.getString("lostFoundType").equalsIgnoreCase("LOST") ? context.getString(R.string.lost_by) : (request.getString("lostFoundType").equalsIgnoreCase("FOUND") ? context.getString(R.string.found_by) : "");
                    recordValue = request.getString("requestOwner");
                    break;

                case "requestItem":
                    label = context.getString(R.string.item);
                    recordValue = request.getString("requestItem");
                    break;

                case "dateOfIssue":
                    label = context.getString(R.string.date_of_issue);
                    recordValue = request.getString("dateOfIssue");
                    break;

                case "previousNew":
                    label = context.getString(R.string.previous_new);
                    recordValue = request.getString("previousNew");
                    break;

                case "complaintArea":
                    label = context.getString(R.string.complaint_location);
                    // complaintArea must be a JSON object; only its "label" is shown, and without
                    // a label the value stays "".
                    if (request.getJSONObject("complaintArea").has("label")) {
                        recordValue = request.getJSONObject("complaintArea").getString("label");
                    }
                    break;

                case "nationality":
                    label = context.getString(R.string.nationality);

                    if (request.getJSONObject("nationality").has("label")) {
                        recordValue = request.getJSONObject("nationality").getString("label");
                    }
                    break;


                // Keys without a case show the key itself as the label; the value is read only if
                // the key exists, so an absent key yields a row with an empty value instead of an
                // exception.
                default:
                    label = metadataKey;
                    if (request.has(metadataKey)) {
                        recordValue = request.getString(metadataKey);
                    }
                    break;
            }


            labelView.setText(label);
            // LinkMovementMethod is needed so that clickable spans in the mention text react to
            // taps.
            if (mentionDescription != null) {
                contentView.setText(mentionDescription);
                contentView.setMovementMethod(LinkMovementMethod.getInstance());
            } else {
                contentView.setText(recordValue);
            }

            // Children are added only after every lookup has succeeded; any earlier exception
            // skips all three.
            detailsRowLayout.addView(labelView);
            detailsRowLayout.addView(dividerView);
            detailsRowLayout.addView(contentView);
        } catch (JSONException e) {
            AppLog.logException(e);
        }
        return detailsRowLayout;
    }

    // Falls back to a placeholder sender when the origin user is missing or unknown
    private static ItemDetails resolveSender(ChatItem chatItem, ItemDetails latestAllUsers) {

        // A null origin id always gives the id-0 placeholder. A non-null origin with a supplied
        // record returns that record unchanged. Otherwise origin "661", matched ignoring case,
        // gives a sender named "MessageBox" with id 661, and any other origin gives the id-0
        // "Deactivated User" placeholder.
        if (chatItem.getOriginUserId() == null) {
            latestAllUsers = new ItemDetails();
            latestAllUsers.setFirstName("Deactivated User");
            latestAllUsers.setLastName("");
            latestAllUsers.setId(0);

        } else if (latestAllUsers == null) {

            if (chatItem.getOriginUserId() == null) {
                latestAllUsers = new ItemDetails();
                latestAllUsers.setFirstName("Deactivated User");
                latestAllUsers.setLastName("");
                latestAllUsers.setId(0);

            } else if (chatItem.getOriginUserId().equalsIgnoreCase("661")) {
                latestAllUsers = new ItemDetails();
                latestAllUsers.setFirstName("MessageBox");
                latestAllUsers.setLastName("");
                latestAllUsers.setId(661);
            } else {
                latestAllUsers = new ItemDetails();
                latestAllUsers.setFirstName("Deactivated User");
                latestAllUsers.setLastName("");
                latestAllUsers.setId(0);
            }
        }

        return latestAllUsers;
    }

    /**
     * Returns "" for an empty array. Each element must be a JSON object with "name". A missing
     * name is logged and skipped, while a non-object element throws ClassCastException to the
     * outer catch, ending the loop with the names collected so far.
     */
    private String joinTagNames(JSONArray jsonArray) {
        StringBuilder tagNames = new StringBuilder();
        try {
            for (int i = 0; i < jsonArray.length(); i++) {
                try {
                    tagNames.append(((JSONObject) jsonArray.get(i)).getString("name"));

                    // No separator after the last index, so two names give "A, B" and not "A, B,
                    // ".
                    if (i != jsonArray.length() - 1) {
                        tagNames.append(", ");
                    }
                } catch (JSONException e) {
                    AppLog.logException(e);
                }
            }
        } catch (Exception e) {
            AppLog.logException(e);
        }
        return tagNames.toString();
    }

    /**
     * The listeners are set again on every bind so that the lambdas capture the current chatItem
     * and position of this recycled holder, replacing the ones from the previous item.
     */
    private void setClickListeners(ChatItem chatItem, int position) {
        checkBoxView.setOnClickListener(view -> onCheckBoxClicked(position, chatItem, view));
        outerLayout.setOnClickListener(this::onOuterClicked);
        outerLayout.setOnLongClickListener(view -> onOuterLongClicked(chatItem, view));
    }

    private void onCheckBoxClicked(int position, ChatItem chatItem, View view) {
        if (actionListener != null) {
            actionListener.onItemSelectionToggled(position, chatItem);
        }
    }

    /**
     * A tap on the row does something only in selection mode: performClick runs the checkbox
     * listener, so the row and the checkbox toggle selection the same way.
     */
    private void onOuterClicked(View view) {
        if (checkBoxView.getVisibility() == View.VISIBLE) {
            checkBoxView.performClick();
        }
    }

    /**
     * Passes the whole row view with the flag false; returning true consumes the long press, so no
     * ordinary click follows it.
     */
    private boolean onOuterLongClicked(ChatItem chatItem, View view) {
        if (actionListener != null) {
            actionListener.onItemMenuRequested(rowView, chatItem, false);
        }
        return true;
    }

    /**
     * A trimmed time longer than 9 characters is shown from index 9 on, so a 14-character value
     * shows its last 5 characters. Shorter values are shown whole, and a null time shows "".
     */
    private void bindChatTime(Context context, ChatItem chatItem) {

        if (chatItem.getChatTime() == null) {
            chatTimeView.setText("");
        } else if (chatItem.getChatTime().trim().length() > 9) {
            chatTimeView.setText(String.format(context.getString(R.string.s_space), chatItem.getChatTime().trim().substring(9)));
        } else {
            chatTimeView.setText(String.format(context.getString(R.string.s_space), chatItem.getChatTime().trim()));
        }
    }

    private void bindForwardLabel(ChatItem chatItem) {
        // Counts as forwarded only when parentMessageId is non-empty and not "0"; the label is
        // hidden otherwise so that a recycled row does not keep it.
        if (StringUtils.isEmptyOrNull(chatItem.getParentMessageId()) || chatItem.getParentMessageId().equalsIgnoreCase("0")) {
            forwardLabelLayout.setVisibility(View.GONE);
        } else {
            forwardLabelLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Icons by status code: 0 sending, 1 one tick, 2 two ticks, 3 and 5 sending failed, and 4 two
     * ticks read.
     */
    private void bindSendStatus(Context context, ChatItem chatItem) {
        sendStatusView.setVisibility(View.VISIBLE);

        if (chatItem.getSend_status() == 0) {
            Drawable myIcon = ContextCompat.getDrawable(context, R.drawable.sending);
            sendStatusView.setImageDrawable(myIcon);
        } else if (chatItem.getSend_status() == 1) {
            Drawable myIcon = ContextCompat.getDrawable(context, R.drawable.ic_tick_one);
            sendStatusView.setImageDrawable(myIcon);
        } else if (chatItem.getSend_status() == 2) {
            Drawable myIcon = ContextCompat.getDrawable(context, R.drawable.ic_tick_two);
            sendStatusView.setImageDrawable(myIcon);
        } else if (chatItem.getSend_status() == 3 || chatItem.getSend_status() == 5) {
            Drawable myIcon = ContextCompat.getDrawable(context, R.drawable.sending_failed);
            sendStatusView.setImageDrawable(myIcon);
        } else if (chatItem.getSend_status() == 4) {
            Drawable myIcon = ContextCompat.getDrawable(context, R.drawable.ic_tick_two_read);
            sendStatusView.setImageDrawable(myIcon);
        }
    }

    /**
     * Needs the context field, which bind assigns before calling this method. The visible box
     * widens to 34 dp over 300 ms, and its image reflects the item's selected state.
     */
    private void bindCheckBox(ChatItem chatItem, boolean isCheckBoxVisible) {
        if (isCheckBoxVisible) {
            checkBoxView.setVisibility(View.VISIBLE);
            Animation widthAnimation = new WidthAnimation(checkBoxView, ChatTextUtils.dpToPx(34f, context.getResources()));
            widthAnimation.setDuration(300);
            checkBoxView.startAnimation(widthAnimation);
            if (chatItem.isMessageSelected()) {
                checkBoxView.setImageResource(R.drawable.ic_message_selection_checked);
            } else {
                checkBoxView.setImageResource(R.drawable.chat_message_selection_blank);
            }
        } else {
            // The width is forced to 0 so that the hidden box takes no space; INVISIBLE alone
            // would keep its space, including any width left by an earlier animation.
            checkBoxView.getLayoutParams().width = 0;
            checkBoxView.requestLayout();
            checkBoxView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * chatMetadata must parse as a JSON object with a "message" key. A parse failure or a missing
     * message is logged, and then no detail rows are added.
     */
    private void bindMetadata(Context context, ChatItem chatItem) {
        try {
            JSONObject jsonObject = new JSONObject(chatItem.getChatMetadata());
            messageView.setText(jsonObject.getString("message"));

            List<String> messageFields = new ArrayList<>(Arrays.asList(messageFieldNames));

            if (jsonObject.has("request")) {
                // The request value is read with getString and parsed a second time into its own
                // object.
                JSONObject requestObject = new JSONObject(jsonObject.getString("request"));
                List<String> requestFields = new ArrayList<>(Arrays.asList(requestFieldNames));
                List<String> remarkFields = new ArrayList<>(Arrays.asList(remarkFieldNames));

                // Request fields go to the first container and remark fields to the second; values
                // come from requestObject while mentions come from the top-level object.
                for (String fieldName : requestFields) {
                    if (requestObject.has(fieldName)) {
                        LinearLayout detailsRowLayout = buildDetailRow(context, fieldName, requestObject, jsonObject);
                        guestDetailsOneLayout.addView(detailsRowLayout);
                    }
                }

                for (String remarkFieldName : remarkFields) {
                    if (requestObject.has(remarkFieldName)) {
                        LinearLayout detailsRowLayout = buildDetailRow(context, remarkFieldName, requestObject, jsonObject);
                        guestDetailsTwoLayout.addView(detailsRowLayout);
                    }
                }
            } else {
                // Without a request, only the second container gets rows, read from the top-level
                // metadata, and the first container stays empty.
                for (String fieldName : messageFields) {
                    if (jsonObject.has(fieldName)) {
                        LinearLayout detailsRowLayout = buildDetailRow(context, fieldName, jsonObject, jsonObject);
                        guestDetailsTwoLayout.addView(detailsRowLayout);
                    }
                }
            }

        } catch (JSONException e) {
            AppLog.logException(e);
        }
    }

    public void bind(Context context, ChatItem chatItem, ItemDetails latestAllUsers, boolean chatSelectViewVisibility, int position) {
        // Must come first, because bindCheckBox reads this field rather than the parameter.
        this.context = context;
        bindCheckBox(chatItem, chatSelectViewVisibility);
        bindForwardLabel(chatItem);
        bindChatTime(context, chatItem);

        // The result is never null, so the first and last name reads below cannot fail on a
        // missing record.
        latestAllUsers = resolveSender(chatItem, latestAllUsers);
        // An empty last name leaves a trailing space in the stored full name, for example
        // "MessageBox ".
        chatItem.setSenderFullName(latestAllUsers.getFirstName() + " " + latestAllUsers.getLastName());

        // An empty or null first name shows "MessageBox" instead of the formatted full name.
        if (StringUtils.isEmptyOrNull(latestAllUsers.getFirstName())) {
            senderNameView.setText("MessageBox");
        } else {
            // The formatted name takes the first and last names in that order through the
            // s_space_s string resource.
            senderNameView.setText(String.format(context.getString(R.string.s_space_s), latestAllUsers.getFirstName(), latestAllUsers.getLastName()));
        }
        // The status icon is shown only when chatPerson is "me", ignoring case; otherwise it is
        // hidden so that a recycled row does not show another message's status.
        if (chatItem.getChatPerson().equalsIgnoreCase("me")) {
            bindSendStatus(context, chatItem);
        } else {
            sendStatusView.setVisibility(View.GONE);
        }

        // Detail rows are added again on every bind of this reused holder
        guestDetailsOneLayout.removeAllViews();
        guestDetailsTwoLayout.removeAllViews();
        // These views are reset before the metadata is bound, so a recycled holder starts from a
        // clear state; this class never shows the action button or guest id again.
        messageView.setVisibility(View.VISIBLE);
        messageView.setText("");
        actionButton.setVisibility(View.GONE);
        guestIdView.setVisibility(View.GONE);

        // Runs after both containers are cleared, so rows from the previous item don't pile up.
        bindMetadata(context, chatItem);

        // Set last, after all views are bound, so the handlers capture this bind's item and
        // position.
        setClickListeners(chatItem, position);
    }
}

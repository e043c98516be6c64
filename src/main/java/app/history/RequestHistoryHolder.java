/*
 * Binds a chat history entry that describes a service request into a chat bubble layout. bind sets
 * the time and sender, and puts the request id taken from the item's additional-info JSON on the
 * action button. If the chat meta JSON has a "request" object, bind builds one label-colon-value
 * row per known key that object contains. Request fields go into the first details container and
 * note fields into the second. createRow maps each key to a label and a value, and joinNames and
 * appendName turn tag arrays into comma-separated names.
 */
package app.history;

import android.content.Context;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.caltebex.android.R;
import com.elrevio.messageboxcore.apis_new.modules.room_history.RoomHistoryItem;

import app.databinding.ChatCustomItemBinding;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.util.StringUtils;
import app.util.DateTimeUtils;
import app.util.AppLog;

public class RequestHistoryHolder extends RecyclerView.ViewHolder {

    ChatCustomItemBinding binding;
    View root;
    /**
     * The order here sets the row order in the first details container. A key gets a row only when
     * the request object has it.
     */
    private static final String[] requestKeys = {
            "requestId",
            "companyLocationName",
            "categoryName",
            "serviceAreaName",
            "serviceStandardName",
            "serviceStandardTime",
            "costRecovery",
            "resolutionDetails",
            "serviceRecovery",
            "assetName",
            "faultCode",
            "cost",
            "dueDate",
            "requestOwner",
            "requestItem",
            "qty"
    };

    /**
     * Rows for these keys go into the second details container. "request" and "details" both use
     * the details label, so both rows can appear with the same label.
     */
    private static final String[] noteKeys = {
            "subject",
            "request",
            "details",
            "remarks",
            "tags",
            "addedTags",
            "removedTags"
    };
    private Context context;

    public RequestHistoryHolder(View itemView) {
        super(itemView);
        binding = ChatCustomItemBinding.bind(itemView);
        root = itemView;
    }


    /**
     * Reads element i as a JSONObject and appends its "name". A comma separator follows unless i
     * is the last index, so [{name:A},{name:B}] gives "A, B". A JSONException on one element is
     * logged and only that name is skipped.
     */
    private static void appendName(JSONArray jsonArray, StringBuilder sb, int i) {
        try {
            JSONObject jsonObject = (JSONObject) jsonArray.get(i);
            sb.append(jsonObject.getString("name"));
            if (i != jsonArray.length() - 1) sb.append(", ");
        } catch (JSONException e) {
            AppLog.logException(e);
        }
    }

    /**
     * Builds one horizontal row: a label, a ":" divider and a value. Weights of 420, 40 and 540
     * add up to the weight sum of 1000, so they take 42%, 4% and 54% of the width.
     */
    private LinearLayout createRow(Context context, String key, JSONObject jsonObject) {
        LinearLayout row = new LinearLayout(context);
        LinearLayout.LayoutParams rowParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        row.setLayoutParams(rowParam);
        row.setWeightSum(1000);
        row.setOrientation(LinearLayout.HORIZONTAL);

        LinearLayout.LayoutParams key_param = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 420);
        LinearLayout.LayoutParams value_param = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 540);
        LinearLayout.LayoutParams indicator_param = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 40);

        // Each TextView gets its style from both a themed context wrapper and a default style
        // resource.
        TextView descriptionTextLabel = new TextView(new ContextThemeWrapper(context, R.style.guest_details_label), null, R.style.guest_details_label_left);
        descriptionTextLabel.setLayoutParams(key_param);

        TextView labelIndicator = new TextView(new ContextThemeWrapper(context, R.style.guest_details_label_divider), null, R.style.guest_details_label_divider);
        labelIndicator.setLayoutParams(indicator_param);
        labelIndicator.setText(":");

        TextView keyTextValue = new TextView(new ContextThemeWrapper(context, R.style.custom_request_description), null, R.style.guest_details_label_right);
        keyTextValue.setLayoutParams(value_param);
        // set text

        try {
            // Both strings start empty, so a key with no case gives a row with blank label and
            // value.
            String labelText = "";
            String valueText = "";
            switch (key) {
                case "requestId":
                    labelText = context.getString(R.string.request_id);
                    valueText = jsonObject.getString("requestId");
                    break;
                case "companyLocationName":
                    labelText = context.getString(R.string.location);
                    valueText = jsonObject.getString("companyLocationName");
                    break;
                case "categoryName":
                    labelText = context.getString(R.string.category);
                    valueText = jsonObject.getString("categoryName");
                    break;
                case "serviceStandardName":
                    labelText = context.getString(R.string.service_std);
                    valueText = jsonObject.getString("serviceStandardName");
                    break;
                case "serviceAreaName":
                    labelText = context.getString(R.string.service_area);
                    valueText = jsonObject.getString("serviceAreaName");
                    break;
                case "serviceStandardTime":
                    labelText = context.getString(R.string.time_to_do_task);
                    // Joins time and unit with a space, for example "30" and "minutes" give "30
                    // minutes". This needs "serviceStandardUnit" as well, and its absence throws
                    // JSONException.
                    valueText = jsonObject.getString("serviceStandardTime") + " " + jsonObject.getString("serviceStandardUnit");
                    break;
                case "subject":
                    labelText = context.getString(R.string.subject);
                    valueText = jsonObject.getString("subject");
                    break;
                case "request":
                    labelText = context.getString(R.string.details);
                    valueText = jsonObject.getString("request");
                    break;
                case "details":
                    labelText = context.getString(R.string.details);
                    // An empty or null "details" value is shown as an empty string.
                    valueText = !StringUtils.isEmptyOrNull(jsonObject.getString("details")) ? jsonObject.getString("details") : "";
                    break;
                case "costRecovery":
                    labelText = context.getString(R.string.cost_of_recovery);
                    valueText = jsonObject.getString("costRecovery");
                    break;
                case "resolutionDetails":
                    labelText = context.getString(R.string.resolution_details);
                    valueText = jsonObject.getString("resolutionDetails");
                    break;
                case "serviceRecovery":
                    labelText = context.getString(R.string.service_recovery);
                    valueText = jsonObject.getString("serviceRecovery");
                    break;
                case "assetName":
                    labelText = context.getString(R.string.asset);
                    valueText = jsonObject.getString("assetName");
                    break;
                case "faultCode":
                    labelText = context.getString(R.string.fault_code);
                    valueText = jsonObject.getString("faultCode");
                    break;
                case "cost":
                    labelText = context.getString(R.string.cost);
                    valueText = jsonObject.getString("cost");
                    break;
                case "remarks":
                    labelText = context.getString(R.string.remarks);
                    valueText = jsonObject.getString("remarks");
                    break;
                case "qty":
                    labelText = context.getString(R.string.quantity);
                    valueText = jsonObject.getString("qty");
                    break;
                case "dueDate":
                    labelText = context.getString(R.string.due_on);
                    // Due dates go through DateTimeUtils.formatMonthDateTime rather than being
                    // shown raw.
                    valueText = DateTimeUtils.formatMonthDateTime(jsonObject.getString("dueDate"));
                    break;
                case "tags":
                    labelText = context.getString(R.string.tags);
                    // Tag arrays show as comma-joined names.
                    valueText = joinNames(jsonObject.getJSONArray("tags"));
                    break;
                case "addedTags":
                    labelText = context.getString(R.string.added_tags);
                    valueText = joinNames(jsonObject.getJSONArray("addedTags"));
                    break;
                case "removedTags":
                    labelText = context.getString(R.string.removed_tags);
                    valueText = joinNames(jsonObject.getJSONArray("removedTags"));
                    break;
                case "requestOwner":
                    // The label depends on "lostFoundType". Any value other than LOST or FOUND
                    // leaves the label empty, and a missing type throws JSONException.
                    if (jsonObject.getString("lostFoundType").equalsIgnoreCase("LOST")) {
                        labelText = context.getString(R.string.lost_by);
                    } else if (jsonObject.getString("lostFoundType").equalsIgnoreCase("FOUND")) {
                        labelText = context.getString(R.string.found_by);
                    }
                    valueText = jsonObject.getString("requestOwner");
                    break;
                case "requestItem":
                    labelText = context.getString(R.string.item);
                    valueText = jsonObject.getString("requestItem");
                    break;
            }
            // The children are added only after every lookup succeeds. On a JSONException the row
            // is still returned, with no children, and the caller adds it anyway.
            descriptionTextLabel.setText(labelText);
            keyTextValue.setText(valueText);
            // add views to row layout
            row.addView(descriptionTextLabel);
            row.addView(labelIndicator);
            row.addView(keyTextValue);
        } catch (JSONException e) {
            AppLog.logException(e);
        }
        return row;
    }

    /**
     * Returns null when additional info is empty or null, is not valid JSON, or has no
     * "requestId".
     */
    private static String requestIdOf(RoomHistoryItem item) {
        String requestId = null;
        if (!StringUtils.isEmptyOrNull(item.getAdditionalInfo()))
            try {
                JSONObject addtionInfo = new JSONObject(item.getAdditionalInfo());
                if (addtionInfo.has("requestId"))
                    requestId = addtionInfo.getString("requestId");
            } catch (JSONException ex) {
                AppLog.logException(ex);
            }
        return requestId;
    }

    /**
     * The broad catch also ends the loop early if an element is not a JSONObject. The names built
     * so far are still returned.
     */
    private String joinNames(JSONArray array) {
        StringBuilder sb = new StringBuilder();
        try {

            for (int i = 0; i < array.length(); i++) {
                appendName(array, sb, i);
            }
        } catch (Exception ex) {
            AppLog.logException(ex);
        }
        return sb.toString();
    }

    public void bind(final Context context, final RoomHistoryItem item) {
        this.context = context;

        // The selection checkbox is given zero width and made invisible, so it takes no space in
        // this row.
        binding.msgCheckbox.getLayoutParams().width = 0;
        binding.msgCheckbox.requestLayout();
        binding.msgCheckbox.setVisibility(View.INVISIBLE);
        binding.forwardLabelLayout.setVisibility(View.GONE);
        // Splits the created time on whitespace and shows tokens 1 and 2. This needs at least
        // three tokens, and fewer throws outside any try.
        String[] parts = item.getCreatedTime().split("\\s+");
        binding.chatTime.setText(String.format(this.context.getString(R.string.s_space_s), parts[1], parts[2]));
        binding.senderName.setText(item.getSenderName());
        binding.sendStatus.setVisibility(View.GONE);
        // The holder is reused, so both containers are cleared first. Without this, rows from the
        // previous item would pile up.
        binding.guestDetailsOne.removeAllViews();
        binding.guestDetailsTwo.removeAllViews();
        binding.actionRequestButton.setVisibility(View.VISIBLE);
        binding.actionButton.setVisibility(View.GONE);
        binding.guestIdValue.setVisibility(View.GONE);
        String requestId = requestIdOf(item);


        try {
            JSONObject chatMetaObject = new JSONObject(item.getChatMeta());
            // The second argument is " - " plus the request id, or empty when requestIdOf found
            // none.
            binding.actionRequestButton.setText(String.format(context.getString(R.string.s_s), chatMetaObject.getString("message"), requestId == null ? "" : " - " + requestId));
            if (chatMetaObject.has("request")) {
                // The request is read as a string and parsed again into its own JSONObject.
                JSONObject reqObj = new JSONObject(chatMetaObject.getString("request"));
                List<String> requestIds = new ArrayList<>(Arrays.asList(requestKeys));
                List<String> noteIds = new ArrayList<>(Arrays.asList(noteKeys));

                // Request keys are checked in array order and only present keys make rows.
                for (String key : requestIds) {
                    if (reqObj.has(key)) {
                        LinearLayout linearLayout = createRow(context, key, reqObj);
                        binding.guestDetailsOne.addView(linearLayout);
                    }
                }

                for (String key : noteIds) {
                    if (reqObj.has(key)) {
                        LinearLayout linearLayout = createRow(context, key, reqObj);
                        binding.guestDetailsTwo.addView(linearLayout);
                    }
                }
            }
        } catch (JSONException e) {
            // A JSON failure here leaves any rows already added in place.
            AppLog.logException(e);
        }
    }
}

/*
 * Works on a workflow form held as a JSONArray of field objects, each keyed by a wffId string and
 * typed by type.name. createFieldView inflates one Android view per field and tags its interactive
 * child with the wffId, so the click listeners passed in can tell the fields apart.
 * setUserSelection and insertSelectionAt write picked values back into each field's
 * user_selection, and buildAnswers later reads those selections to produce the answer array.
 * findUnuploadedFile and hasFileField scan the same array for file attachments. The fields array
 * is the state these calls share and change.
 */
package app.workflow;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.caltebex.android.R;
import com.caltebex.android.utilities.custom_views.GmmLabeledSwitch;

import app.labels.SelectionItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.util.AppLog;

/**
 * Holds no state of its own; every method works only on the arguments it is given.
 */
public class WorkflowFormHelper {
    /**
     * Returns the options of the first field whose wffId matches ignoring case, each wrapped in a
     * SelectionItem built from its value, its label and the raw option object; with no match the
     * list is empty.
     */
    public ArrayList getOptionsForWffId(String wffId, JSONArray fields) {
        ArrayList options = new ArrayList<>();
        for (int i = 0; i < fields.length(); i++) {
            // The try sits inside the loop, so a field lacking wffId is logged and skipped while
            // the search goes on; a bad option midway leaves the options added before it in the
            // list.
            try {
                JSONObject field = fields.getJSONObject(i);
                if (field.getString("wffId").equalsIgnoreCase(wffId)) {
                    JSONArray array = field.getJSONArray("options");
                    for (int j = 0; j < array.length(); j++) {
                        JSONObject object = array.getJSONObject(j);
                        options.add(new SelectionItem(object.getString("value"), object.getString("label"), object));
                    }
                    // Stops at the first match, so a later field with the same wffId is never
                    // read.
                    break;
                }
            } catch (JSONException exception) {
                AppLog.logException(exception);
            }
        }
        return options;
    }

    /**
     * Returns the first attachment, taking file fields in order, whose object has no s3_url key,
     * or null when none is found.
     */
    public JSONObject findUnuploadedFile(JSONArray fields) {
        for (int i = 0; i < fields.length(); i++) {
            try {
                JSONObject field = fields.getJSONObject(i);
                // Each field must carry a type object: a missing one makes requireNonNull throw
                // NullPointerException, which this catch does not handle.
                if (Objects.requireNonNull(field.optJSONObject("type")).optString("name").equalsIgnoreCase("file") && field.has("user_selection")) {
                    JSONArray array = field.getJSONArray("user_selection");
                    for (int j = 0; j < array.length(); j++) {
                        JSONObject object = array.getJSONObject(j);
                        if (!object.has("s3_url")) {
                            // Stamps the attachment's position within user_selection onto the
                            // object stored inside fields, so the fields data itself changes and
                            // the caller learns where the attachment sits, in the form
                            // insertSelectionAt takes.
                            object.put("index", j);
                            return object;
                        }
                    }
                }
            } catch (JSONException exception) {
                AppLog.logException(exception);
            }
        }
        return null;
    }

    /**
     * Unlike getOptionsForWffId, the match is case-sensitive. The try wraps the whole loop, so one
     * field without wffId ends the search and null comes back even if a later field would match.
     */
    public JSONObject findFieldByWffId(String wffId, JSONArray fields) {
        try {
            for (int i = 0; i < fields.length(); i++) {
                JSONObject field = fields.getJSONObject(i);
                if (field.getString("wffId").equals(wffId)) {
                    return field;
                }
            }
        } catch (JSONException exception) {
            AppLog.logException(exception);
        }
        return null;
    }

    /**
     * True as soon as a file field has a user_selection key, whatever it holds, even an empty
     * array; a missing type object throws NullPointerException here as in findUnuploadedFile.
     */
    public boolean hasFileField(JSONArray fields) {
        for (int i = 0; i < fields.length(); i++) {
            try {
                JSONObject field = fields.getJSONObject(i);
                if (Objects.requireNonNull(field.optJSONObject("type")).optString("name").equalsIgnoreCase("file") && field.has("user_selection")) {
                    return true;
                }
            } catch (JSONException exception) {
                AppLog.logException(exception);
            }
        }
        return false;
    }

    /**
     * Produces one answer per field, in field order. Any JSONException stops the loop and gives
     * null, so no partial set of answers is sent.
     */
    public JSONArray buildAnswers(JSONArray fields) {
        JSONArray answers = new JSONArray();
        try {
            for (int i = 0; i < fields.length(); i++) {
                // Every answer starts with wffId and an empty fields array; value and options are
                // added per type below.
                JSONObject answer = new JSONObject();
                JSONObject field = fields.getJSONObject(i);
                String type = field.getJSONObject("type").getString("name");
                answer.put("wffId", field.getString("wffId"));
                answer.put("key", null);
                JSONArray options = new JSONArray();
                answer.put("fields", new JSONArray());
                // Default key for reading a picked object's display text.
                String captureKey = "label";
                switch (type) {
                    case "toggle":
                    case "dropdown":
                    case "auto_complete":
                        JSONObject object = null;
                        // Here user_selection is a single object, not an array; getJSONObject
                        // throws if it is anything else, which turns the whole result into null.
                        if (field.has("user_selection")) {
                            object = field.getJSONObject("user_selection");
                        }
                        if (object != null && type.equalsIgnoreCase("auto_complete")) {
                            // For a picked auto_complete the displayed value is read from the key
                            // named by api.response.labelKey instead of "label".
                            captureKey = field.getJSONObject("api").getJSONObject("response").getString("labelKey");
                        }
                        // With no selection the answer gets an empty options array and no value.
                        if (object != null) {
                            options.put(object);
                            answer.put("value", object.getString(captureKey));
                        }
                        answer.put("options", options);
                        break;
                    case "single-select":
                    case "multi-select":
                        JSONObject selectObject;
                        JSONArray jArray = new JSONArray();
                        String selected = "";
                        // For selects, user_selection is an array of option objects.
                        if (field.has("user_selection")) {
                            jArray = field.getJSONArray("user_selection");
                        }
                        // Labels are joined with commas in selection order, e.g. labels Red then
                        // Blue give Red,Blue; no selection gives an empty string.
                        for (int j = 0; j < jArray.length(); j++) {
                            selectObject = jArray.getJSONObject(j);
                            if (j == 0) {
                                selected = selectObject.getString("label");
                            } else {
                                selected = selected + "," + selectObject.getString("label");
                            }
                        }
                        answer.put("value", selected);
                        answer.put("options", jArray);
                        break;
                    case "input":
                    case "textarea":
                    case "datetimepicker":
                    case "datepicker":
                    case "timepicker":
                        // The stored value is sent as it is, whatever its JSON type; an unset
                        // field sends an empty string.
                        Object value = "";
                        if (field.has("user_selection")) {
                            value = field.get("user_selection");
                        }
                        answer.put("value", value);
                        answer.put("options", options);
                        break;
                    case "file":
                        JSONArray selections = new JSONArray();
                        if (field.has("user_selection")) {
                            selections = field.getJSONArray("user_selection");
                        }
                        // An empty or missing selection adds neither value nor options, so such an
                        // answer has only wffId and fields.
                        if (selections.length() > 0) {
                            for (int j = 0; j < selections.length(); j++) {
                                JSONObject jsonObject = selections.getJSONObject(j);
                                JSONObject item = new JSONObject();
                                // Each attachment is reduced to its new file name, media type,
                                // base64 thumbnail and original name; any of these missing throws
                                // and nulls the whole result.
                                item.put("name", jsonObject.getString("file_name_new"));
                                item.put("type", jsonObject.getString("media_type"));
                                item.put("thumb", jsonObject.getString("base_64"));
                                item.put("originalmedianame", jsonObject.getString("file_name"));
                                options.put(item);
                            }
                            // value and options point at the same JSONArray instance.
                            answer.put("value", options);
                            answer.put("options", options);
                        }
                        break;
                }
                // Types outside the switch, such as instructions, still get an answer with just
                // wffId and fields.
                answers.put(answer);
            }
        } catch (JSONException exception) {
            AppLog.logException(exception);
            answers = null;
        }
        return answers;
    }

    /**
     * Inflates the row for one field without attaching it to parent and records its type in
     * fieldTypes under its wffId, even for a type it does not handle, where it returns null.
     * JSONExceptions from required keys propagate to the caller.
     */
    public View createFieldView(Context context, LinearLayout parent, JSONObject field, HashMap fieldTypes, View.OnClickListener clickListener, View.OnClickListener radioClickListener) throws JSONException {
        String type = field.getJSONObject("type").getString("name");
        fieldTypes.put(field.getString("wffId"), type);
        View view;
        LayoutInflater inflator = LayoutInflater.from(context);
        boolean isRequired = false;
        // Required comes from validations.validations.required; when any level is missing the
        // error is logged and the field counts as optional.
        try {
            isRequired = field.getJSONObject("validations").getJSONObject("validations").getBoolean("required");
        } catch (JSONException exception) {
            AppLog.logException(exception);
        }
        switch (type) {
            case "toggle":
                view = inflator.inflate(R.layout.workflow_layout_radio, parent, false);
                GmmLabeledSwitch labeledSwitch = view.findViewById(R.id.lb_switch);
                // Tagging the clickable child with the wffId lets the shared clickListener tell
                // which field was tapped.
                labeledSwitch.setTag(field.getString("wffId"));
                labeledSwitch.setOnClickListener(clickListener);
                break;
            case "single-select":
            case "multi-select":
                JSONArray options = field.getJSONArray("options");
                // Multi-select rows get a square marker, single-select rows a round one; both
                // share radioClickListener.
                boolean isMultiSelect = type.equalsIgnoreCase("multi-select") ? true : false;
                view = inflator.inflate(R.layout.workflow_layout_select_parent, parent, false);
                LinearLayout parent2 = view.findViewById(R.id.ll_select_container);
                parent2.setTag(field.getString("wffId"));
                for (int i = 0; i < options.length(); i++) {
                    JSONObject object = options.getJSONObject(i);
                    View root = inflator.inflate(R.layout.workflow_layout_select_row, parent2, false);
                    // Each row is tagged with its option value and its marker with cb_ plus that
                    // value, so the pair can be found with findViewWithTag, e.g. value 3 gives
                    // tags 3 and cb_3.
                    root.setTag(object.getString("value"));
                    TextView label = root.findViewById(R.id.tv_label);
                    label.setText(object.getString("label"));
                    ImageView imageView = root.findViewById(R.id.iv_checkbox);
                    imageView.setTag("cb_" + object.getString("value"));
                    if (isMultiSelect) {
                        imageView.setImageResource(R.drawable.icn_wf_square_selector_normal);
                    } else {
                        imageView.setImageResource(R.drawable.icn_wf_round_selector_normal);
                    }
                    root.setOnClickListener(radioClickListener);
                    parent2.addView(root);
                }
                break;
            case "timepicker":
                view = inflator.inflate(R.layout.workflow_layout_date_picker, parent, false);
                TextView label = view.findViewById(R.id.tv_text);
                // Only this case swaps in the clock icon; the date cases keep whatever icon the
                // layout holds.
                if (type.equalsIgnoreCase("timepicker")) {
                    ImageView imageView = view.findViewById(R.id.iv_icon);
                    imageView.setImageResource(R.drawable.icn_time_purple);
                }
                label.setTag(field.getString("wffId"));
                // The hint shows until a value is set; the date and dropdown cases use the same
                // text.
                label.setHint(context.getResources().getString(R.string.select));
                label.setOnClickListener(clickListener);
                break;
            case "datetimepicker":
            case "datepicker":
                view = inflator.inflate(R.layout.workflow_layout_date_picker, parent, false);
                label = view.findViewById(R.id.tv_text);
                label.setTag(field.getString("wffId"));
                label.setHint(context.getResources().getString(R.string.select));
                label.setOnClickListener(clickListener);
                break;
            case "dropdown":
            case "auto_complete":
                // dropdown and auto_complete share the spinner layout; choosing a value is left to
                // clickListener.
                view = inflator.inflate(R.layout.workflow_layout_spinner, parent, false);
                label = view.findViewById(R.id.tv_text);
                label.setTag(field.getString("wffId"));
                label.setHint(context.getResources().getString(R.string.select));
                label.setOnClickListener(clickListener);
                break;
            case "input":
                view = inflator.inflate(R.layout.workflow_layout_input, parent, false);
                // Text fields get no listener here; only the wffId tag is set.
                EditText editText = view.findViewById(R.id.et_input);
                editText.setTag(field.getString("wffId"));
                break;
            case "textarea":
                view = inflator.inflate(R.layout.workflow_layout_text_area, parent, false);
                editText = view.findViewById(R.id.et_input);
                editText.setTag(field.getString("wffId"));
                break;
            case "file":
                view = inflator.inflate(R.layout.workflow_layout_attachment, parent, false);
                LinearLayout layout = view.findViewById(R.id.ll_attach);
                layout.setTag(field.getString("wffId"));
                layout.setOnClickListener(clickListener);
                break;
            case "instructions":
                view = inflator.inflate(R.layout.workflow_layout_instructions, parent, false);
                TextView title = view.findViewById(R.id.tv_label);
                TextView tv = view.findViewById(R.id.tv_text);
                title.setText(field.getString("name"));
                JSONArray array = field.getJSONArray("instructions");
                StringBuilder builder = new StringBuilder();
                // Lines are joined with newlines and no trailing one, e.g. entries a and b show as
                // two lines.
                for (int j = 0; j < array.length(); j++) {
                    builder.append(array.getString(j));
                    if (j < array.length() - 1) {
                        builder.append("\n");
                    }
                }
                tv.setText(builder);
                tv.setTag(field.getString("wffId"));
                break;
            default:
                // Unknown types yield null, so the caller must check before adding the view.
                view = null;
                break;
        }
        // Every inflated layout must contain a tv_label; for instructions this replaces the title
        // set above with the same name, now marked if required. A required field named Notes shows
        // Notes *.
        if (view != null) {
            TextView label = view.findViewById(R.id.tv_label);
            label.setText(isRequired ? field.getString("name") + " *" : field.getString("name"));
        }
        return view;
    }

    /**
     * Writes value as user_selection on every field with a matching wffId, replacing what was
     * there; with no break, duplicates all change. A field without wffId stops the loop and leaves
     * later fields untouched.
     */
    public void setUserSelection(JSONArray fields, String key, Object value) {
        try {
            for (int i = 0; i < fields.length(); i++) {
                JSONObject field = fields.getJSONObject(i);
                if (field.getString("wffId").equals(key)) {
                    field.put("user_selection", value);
                }
            }
        } catch (JSONException exception) {
            AppLog.logException(exception);
        }
    }

    /**
     * Sets user_selection[index] on the first matching field, replacing what was there; under
     * JSONArray.put an index past the end pads with nulls and a negative one throws. A missing
     * user_selection array is logged and nothing changes.
     */
    public void insertSelectionAt(JSONArray fields, String key, JSONObject value, int index) {
        try {
            for (int i = 0; i < fields.length(); i++) {
                JSONObject field = fields.getJSONObject(i);
                if (field.getString("wffId").equals(key)) {
                    JSONArray array = field.getJSONArray("user_selection");
                    array.put(index, value);
                    break;
                }
            }
        } catch (JSONException exception) {
            AppLog.logException(exception);
        }
    }
}

/*
 * Holds the state of one lost-or-found request form and converts it to and from the JSON the
 * workflow uses. State enters from an Intent (loadFromIntent picks lost or found and marks an
 * existing request), from a server workflow object (loadWorkflowData), or field by field through
 * the setters that screens call. createFieldView inflates views for extra server-defined fields
 * and forwards their taps to a ChatEventListener. validateForm checks the collected values, and
 * buildRequestJson then walks layoutFields, turning each known key into a key/wffId/value/options
 * object through buildFieldValue. Order matters: setFormType must run before setSelectedLocation,
 * because the location's lost or found workflow id is picked from formType, and the service-area
 * picker does nothing until a location is set.
 */
package app.callback;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.caltebex.android.R;
import com.caltebex.android.modules.request_creation.activities.ListLocationsForRequest;
import com.caltebex.android.modules.request_creation.activities.ListServiceAreaForRequest;
import com.elrevio.messageboxcore.db.db_methods.LocationDbReader;
import com.elrevio.messageboxcore.db.model.LocationItem;
import com.google.gson.Gson;

import app.service.model.ServiceRequest2;
import app.form.model.FormField;
import app.form.model.FormInput;
import app.labels.LabelSet;
import app.util.AppLog;
import app.util.MediaFileHelper;
import app.util.StringUtils;
import app.chat.mention.DialogHelper2;

import androidx.activity.result.ActivityResultLauncher;
import androidx.core.content.FileProvider;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Collections are raw types; their element types are fixed only by the casts in
 * hasValidGeneratedResults, buildRequestJson and loadWorkflowData (LabelSet for generatedResults,
 * FormInput for layoutFields), so adding other objects fails there with ClassCastException.
 */
public class LostFoundRequestForm {

    /**
     * Type codes compared against formType. formType starts at 0, which matches neither, so until
     * setFormType runs, setSelectedLocation takes the found-workflow branch and isLost stays
     * false.
     */
    public final int foundType = 1;
    public final int lostType = 2;

    int formType;

    /**
     * itemPhotos and otherPhotos start empty and are only exposed through their getters; nothing
     * in this class adds to them.
     */
    ArrayList itemPhotos = new ArrayList();
    ArrayList otherPhotos = new ArrayList();
    /**
     * Starts empty rather than null, so validateForm fails on invalid_generated_results until
     * setGeneratedResults supplies at least one complete LabelSet.
     */
    ArrayList generatedResults = new ArrayList();
    ArrayList relatedItems;
    ArrayList selectedItems;

    /**
     * Set by loadFromIntent when a requestid extra is present. It switches buildRequestJson from
     * workflowId/companyLocationId to microId, drops the guest fields, and turns on the
     * required-field check in validateForm.
     */
    boolean existingRequest;

    Context context;
    /**
     * Expected to hold fields.layout, an array whose entries carry type.name, key, wffId, name,
     * validations.validations.required and, once answered, selectedValue, selectedLabel and
     * selectedOptions.
     */
    JSONObject formDefinition;
    /**
     * Fallback source of microId in buildRequestJson when formDefinition is null; loadWorkflowData
     * fills it from workflowStatusInfo.currentStatus.
     */
    JSONObject currentStatus;
    ServiceRequest2 workflowStatus;
    boolean lost;
    JSONObject workflowStatusInfo;

    /**
     * List of FormInput that buildRequestJson iterates to decide which keys are sent and in what
     * order, so it must be set before a request is built.
     */
    ArrayList layoutFields;
    /**
     * Entries use the keys imageName, encodedImage and imageSize; buildRequestJson reads the first
     * two and loadWorkflowData writes all three.
     */
    JSONArray attachments;
    /**
     * Drives the workflow id and the service-area picker extras. setLocationId, setLocationName
     * and getLocationId dereference it, so they need a location to have been set first.
     */
    LocationItem selectedLocation;

    String item;
    /**
     * Created eagerly so getServiceArea never returns null; its name stays null until set, which
     * validateForm rejects with choose_service_area.
     */
    SelectedServiceArea serviceArea = new SelectedServiceArea();
    String requestOwner;

    String requestId;
    /**
     * Keyed by field key; validateForm treats any non-null entry as satisfying a required server
     * field that has no selectedValue.
     */
    HashMap fieldValues;

    String time;
    String receivedBy;

    /**
     * receivedDate and receivedTime are joined with one space into the recievedTime field of the
     * request.
     */
    String receivedDate;
    String receivedTime;
    app.servicearea.ServiceArea2 storageArea;
    public LostFoundRequestForm(Context context){
        this.context = context;
    }

    public int getFormType(){
        return this.formType;
    }

    public void setWorkflowStatusInfo(JSONObject info){
        this.workflowStatusInfo = info;
    }

    public SelectedServiceArea getServiceArea(){
        return serviceArea;
    }

    /**
     * Forwards the field's type name, its key and the whole field JSON to the listener, which
     * decides what picker to open. A field missing type.name or key only logs the JSONException
     * and the tap does nothing; the tapped view is not passed on.
     */
    private static void handleAutoCompleteClick(ChatEventListener chatEventListener, JSONObject formField, View v){
        try {
            chatEventListener.onChatEvent(formField.getJSONObject("type").getString("name"),formField.getString("key"), formField);
        } catch (JSONException e) {
            AppLog.logException(e);
        }
    }

    /**
     * Same forwarding as handleAutoCompleteClick; the listener tells the field kinds apart by the
     * first argument, for example "dropdown".
     */
    private static void handleDropdownClick(ChatEventListener chatEventListener, JSONObject formField, View v){
        try {
            chatEventListener.onChatEvent(formField.getJSONObject("type").getString("name"),formField.getString("key"), formField);
        } catch (JSONException e) {
            AppLog.logException(e);
        }
    }

    private static void handleDatePickerClick(ChatEventListener chatEventListener, JSONObject formField, View v){
        try {
            chatEventListener.onChatEvent(formField.getJSONObject("type").getString("name"),formField.getString("key"), formField);
        } catch (JSONException e) {
            AppLog.logException(e);
        }
    }

    /**
     * Checks run in a fixed order and stop at the first failure, so only one message is shown:
     * with both item and owner empty the user sees item_required only. Local fields are checked
     * first, then the server-required fields for existing requests. A JSONException in the server
     * check is logged and the method still returns true.
     */
    public boolean validateForm(Context c){
        if (StringUtils.isEmptyOrNull(this.getItem())) {
            DialogHelper2 dialogHelper2 = DialogHelper2.create(c);
            dialogHelper2.showPlainMessage(c.getResources().getString(R.string.item_required));
            return false;
        }
        else if (StringUtils.isEmptyOrNull(this.getRequestOwner())) {
            DialogHelper2 dialogHelper2 = DialogHelper2.create(c);
            dialogHelper2.showPlainMessage(c.getResources().getString(R.string.enter_staff_name));
            return false;
        }
        else if (StringUtils.isEmptyOrNull(this.getServiceArea().getName())) {
            DialogHelper2 dialogHelper2 = DialogHelper2.create(c);
            dialogHelper2.showPlainMessage(c.getResources().getString(R.string.choose_service_area));
            return false;
        }
        else if (StringUtils.isEmptyOrNull(this.getTime())) {
            DialogHelper2 dialogHelper2 = DialogHelper2.create(c);
            dialogHelper2.showPlainMessage(c.getResources().getString(R.string.found_time_required));
            return false;
        } else if (!hasValidGeneratedResults()) {
            DialogHelper2 dialogHelper2 = DialogHelper2.create(c);
            dialogHelper2.showPlainMessage(c.getResources().getString(R.string.invalid_generated_results));
            return false;
        } else {
            try {

                // The server field check runs only for existing requests, since only those carry a
                // formDefinition with selected values.
                if(this.existingRequest){
                    if (this.getFormDefinition() != null && this.getFormDefinition().getJSONObject("fields") != null) {
                        JSONArray formFields = this.getFormDefinition().getJSONObject("fields").getJSONArray("layout");
                        for (int i = 0; i < formFields.length(); i++) {
                            JSONObject field = formFields.getJSONObject(i);
                            // Every layout entry must carry validations.validations; a missing
                            // object throws, the catch below logs it and the form passes.
                            JSONObject validations = field.getJSONObject("validations").getJSONObject("validations");
                            if(validations.getBoolean("required")){
                                // A required field counts as filled if it has a non-empty
                                // selectedValue or a non-null entry in getFieldValues under its
                                // key. For example, a required "colour" field with no
                                // selectedValue passes when fieldValues holds {"colour": "red"}.
                                if ((!field.has("selectedValue") || StringUtils.isEmptyOrNull(field.getString("selectedValue"))) && this.getFieldValues().get(field.getString("key")) == null){
                                    DialogHelper2 dialogHelper2 = DialogHelper2.create(c);
                                    // Message is the field's display name followed by the
                                    // localized "required" string.
                                    dialogHelper2.showPlainMessage(field.getString("name")+" "+c.getString(R.string.required));
                                    return false;
                                }
                            }
                        }
                    }
                }
            } catch (JSONException e) {
                AppLog.logException(e);
            }
            // Also reached after a JSONException in the server field check.
            return true;
        }
    }

    /**
     * Inner class holding the chosen service area. id defaults to 0 and room to false until set;
     * buildRequestJson sends the id as a string and room as "1" or "0", and loadWorkflowData
     * parses those back.
     */
    public class SelectedServiceArea {
        String name;
        int id;
        boolean room;

        public int getId() {
            return this.id;
        }

        public String getName() {
            return this.name;
        }

        public boolean isRoom() {
            return this.room;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setRoom(boolean room) {
            this.room = room;
        }
    }

    public ArrayList getSelectedItems() {
        return selectedItems;
    }

    public JSONObject getFormDefinition() {
        return this.formDefinition;
    }

    public void setFormDefinition(JSONObject formDefinition) {
        this.formDefinition = formDefinition;
    }

    public ArrayList getRelatedItems() {
        return this.relatedItems;
    }

    public void setRelatedItems(ArrayList items) {
        this.relatedItems = items;
    }

    public String getReceivedDate() {
        return this.receivedDate;
    }

    public String getReceivedTime() {
        return this.receivedTime;
    }

    public JSONArray getAttachments() {
        // Lazily creates an empty array so buildRequestJson can call length() unconditionally;
        // after setAttachments(null) the next call creates a fresh empty array.
        if (this.attachments == null) {
            this.attachments = new JSONArray();
        }
        return this.attachments;
    }

    /**
     * Default workflow id, replaced by setSelectedLocation with the location's lost or found
     * workflow id; buildRequestJson sends it only for new requests.
     */
    String workflowId = "1";

    public String getWorkflowId(){
        return workflowId;
    }

    public JSONObject getWorkflowStatusInfo() {
        return this.workflowStatusInfo;
    }

    /**
     * Returns false for a null or empty list. For two entries where the second lacks a category
     * id, the loop returns false at that entry; it returns true only when every entry has both
     * values.
     */
    public boolean hasValidGeneratedResults() {
        if (this.generatedResults != null && !this.generatedResults.isEmpty()) {

            // Unchecked cast: an element that is not a LabelSet throws ClassCastException during
            // iteration.
            for (LabelSet r : (ArrayList<LabelSet>) this.generatedResults) {
                if (StringUtils.isEmptyOrNull(r.getItemName()) || StringUtils.isEmptyOrNull(r.getCategoryId())) {
                    return false;
                }
            }

            return true;
        } else {
            return false;
        }
    }

    public boolean isLost() {
        return this.lost;
    }

    public boolean isExistingRequest() {
        return this.existingRequest;
    }

    /**
     * Opens the location list for a result delivered to the caller's launcher, passing CHOOSE_LOC
     * and "los" as string extras; the caller must then hand the chosen LocationItem to
     * setSelectedLocation.
     */
    public void launchLocationPicker(Context c, ActivityResultLauncher<Intent> activityResultLauncher) {
        Intent intent = new Intent(c, ListLocationsForRequest.class);
        intent.putExtra("requestCode", "CHOOSE_LOC");
        intent.putExtra("type", "los");
        activityResultLauncher.launch(intent);
    }

    public void launchServiceAreaPicker(Context c, ActivityResultLauncher<Intent> activityResultLauncher) {
        // Without a selected location the picker is not opened and nothing signals the caller.
        if (selectedLocation != null) {

            Intent intent = new Intent(c, ListServiceAreaForRequest.class);
            // The location id goes across as a string because of the "" + concatenation.
            intent.putExtra("locationid", "" + selectedLocation.getLocationId());
            intent.putExtra("locationName", selectedLocation.getLocationName());
            intent.putExtra("fromNormalRequest", "true");

            intent.putExtra("requestCode", "CHOOSE_AREA");

            activityResultLauncher.launch(intent);
        }
    }

    /**
     * The item is dereferenced, so null throws NullPointerException. The workflow id is taken from
     * the current formType; a later setFormType call does not re-pick it, so the type must be set
     * first.
     */
    public void setSelectedLocation(LocationItem item) {
        this.selectedLocation = item;
        if (formType == lostType) {
            this.setWorkflowId(item.getLostWorkFlowID());
        } else {
            this.setWorkflowId(item.getFoundWorkFlowId());
        }
    }

    /**
     * Builds the request body: microId for existing requests, or workflowId and companyLocationId
     * for new ones, then a data array of field objects. A JSONException stops building, is logged,
     * and the partly filled object is still returned, possibly without data.
     */
    public JSONObject buildRequestJson() {
        JSONObject requestParams = new JSONObject();
        try {
            if (this.existingRequest) {
                // Prefers the microId of formDefinition and falls back to currentStatus when no
                // definition is loaded.
                requestParams.put("microId", this.formDefinition != null ? this.formDefinition.getString("microId") : this.currentStatus.getString("microId"));
            } else {
                requestParams.put("workflowId", this.workflowId);
                // New requests need a selected location here.
                requestParams.put("companyLocationId", selectedLocation.getLocationId());
            }

            JSONArray formFields = new JSONArray();

            // Only keys present in layoutFields are sent, in layoutFields order; keys without a
            // case fall to default and are skipped.
            for (FormInput fIp : (ArrayList<FormInput>) this.layoutFields) {
                switch (fIp.getKey()) {
                    case "item":
                        // Item and owner are left out when empty; validateForm rejects that case
                        // beforehand.
                        if (!StringUtils.isEmptyOrNull(this.getItem())) {
                            formFields.put(buildFieldValue(fIp.getType().getName(), fIp.getKey(), fIp.getWffId(), this.getItem(), null));
                        }
                        break;
                    // Put whenever the layout has this key. id and value both carry the id as a
                    // string: id 42 in a room gives
                    // {"id":"42","value":"42","name":...,"label":...,"isRoom":"1"}.
                    case "serviceArea": {
                        JSONObject selection = new JSONObject();
                        selection.put("id", "" + this.getServiceArea().getId());
                        selection.put("value", "" + this.getServiceArea().getId());
                        selection.put("name", this.getServiceArea().getName());
                        selection.put("label", this.getServiceArea().getName());
                        selection.put("isRoom", this.getServiceArea().isRoom() ? "1" : "0");
                        JSONArray optionsSa = new JSONArray();
                        optionsSa.put(selection);
                        formFields.put(buildFieldValue(fIp.getType().getName(), fIp.getKey(), fIp.getWffId(), this.getServiceArea().getName(), optionsSa));
                        break;
                    }
                    case "requestOwner": {
                        if (!StringUtils.isEmptyOrNull(this.getRequestOwner())) {
                            formFields.put(buildFieldValue(fIp.getType().getName(), fIp.getKey(), fIp.getWffId(), this.getRequestOwner(), null));
                        }
                        break;
                    }
                    case "time": {
                        // Sent without an emptiness check; validateForm requires a non-empty time
                        // before this point.
                        formFields.put(buildFieldValue(fIp.getType().getName(), fIp.getKey(), fIp.getWffId(), this.getTime(), null));
                        break;
                    }
                    case "storageArea":{
                        if(this.getStorageArea() != null) {
                            // The storage area is serialised with Gson, and label and value are
                            // then added from its name and id so the option matches the dropdown
                            // option shape.
                            Gson g = new Gson();
                            JSONObject options = new JSONObject("" + g.toJson(this.getStorageArea()));
                            options.put("label", this.getStorageArea().getServiceAreaName());
                            options.put("value", this.getStorageArea().getServiceAreaId());
                            JSONArray optionsS = new JSONArray();
                            optionsS.put(options);
                            formFields.put(buildFieldValue(fIp.getType().getName(), fIp.getKey(), fIp.getWffId(), this.getStorageArea().getServiceAreaName(), optionsS));
                        }
                        break;
                    }
                    // Guest type, arrival and departure dates are sent only for new requests; for
                    // existing ones they are left out even if set.
                    case "guestType":
                        if(!this.existingRequest) {
                            JSONObject options = new JSONObject();
                            options.put("id",this.getGuestId());
                            options.put("value", this.getGuestId());
                            options.put("label", this.getGuestType());
                            JSONArray optionsS = new JSONArray();
                            optionsS.put(options);
                            formFields.put(buildFieldValue(fIp.getType().getName(), fIp.getKey(), fIp.getWffId(), this.getGuestType(), optionsS));
                        }
                        break;
                    case "arrivalDate":
                        if(!this.existingRequest) {
                            if(!StringUtils.isEmptyOrNull(this.getArrivalDate())) {
                                formFields.put(buildFieldValue(fIp.getType().getName(), fIp.getKey(), fIp.getWffId(), this.getArrivalDate(), null));
                            }
                        }
                        break;
                    case "departureDate":
                        if(!this.existingRequest) {
                            if(!StringUtils.isEmptyOrNull(this.getDepartureDate())) {
                                formFields.put(buildFieldValue(fIp.getType().getName(), fIp.getKey(), fIp.getWffId(), this.getDepartureDate(), null));
                            }
                        }
                        break;
                    // label and value are written into the caller's guestServiceArea object
                    // itself. Missing serviceAreaName or serviceAreaId throws, which ends the
                    // whole build, so data is not added.
                    case "guestServiceArea":
                        if(this.getGuestServiceArea() != null) {
                            Gson g = new Gson();
                            JSONObject options = this.getGuestServiceArea();
                            options.put("label", options.getString("serviceAreaName"));
                            options.put("value", options.getString("serviceAreaId"));
                            JSONArray optionsS = new JSONArray();
                            optionsS.put(options);
                            formFields.put(buildFieldValue(fIp.getType().getName(), fIp.getKey(), fIp.getWffId(), options.getString("serviceAreaName"), optionsS));
                        }
                        break;
                    // Case labels use the key spellings "recievedBy" and "recievedTime"; layout
                    // keys must match them exactly or these values are skipped.
                    case "recievedBy":
                        if(!StringUtils.isEmptyOrNull(this.getReceivedBy())) {
                            formFields.put(buildFieldValue(fIp.getType().getName(), fIp.getKey(), fIp.getWffId(), this.getReceivedBy(), null));
                        }
                        break;
                    case "recievedTime":
                        // Sent only when receivedDate is set; the value is receivedDate, one
                        // space, then receivedTime.
                        if(!StringUtils.isEmptyOrNull(this.getReceivedDate())) {
                            formFields.put(buildFieldValue(fIp.getType().getName(), fIp.getKey(), fIp.getWffId(), this.getReceivedDate()+" "+this.getReceivedTime(), null));
                        }
                        break;
                    // Each LabelSet becomes one row array built from the sub-field definitions in
                    // this field's type. The parent object is built directly, not through
                    // buildFieldValue, with an empty value and the rows under fields: two results
                    // give a fields array of two rows, each with up to two entries.
                    case "generatedResults": {

                        JSONObject gSet = new JSONObject();

                        JSONArray gs = new JSONArray();
                        for (LabelSet r : (ArrayList<LabelSet>) this.generatedResults) {
                            JSONArray recs = new JSONArray();
                            for (FormField f : fIp.getType().getFields()) {
                                // Sub-field keys are matched ignoring case; sub-fields other than
                                // requestItem and category are left out of the row.
                                if (f.getKey().equalsIgnoreCase("requestItem")) {
                                    recs.put(buildFieldValue(f.getType().getName(), f.getKey(), f.getWffId(), r.getItemName(), null));
                                } else if (f.getKey().equalsIgnoreCase("category")) {

                                    // The category option uses the category id for both value and
                                    // id and the category name as label, matching the dropdown
                                    // option shape.
                                    JSONObject selection = new JSONObject();
                                    selection.put("label", r.getCategoryName());
                                    selection.put("value", r.getCategoryId());
                                    selection.put("id", r.getCategoryId());

                                    JSONArray optionsSa = new JSONArray();
                                    optionsSa.put(selection);
                                    recs.put(buildFieldValue(f.getType().getName(), f.getKey(), f.getWffId(), r.getCategoryName(), optionsSa));
                                }
                            }

                            gs.put(recs);

                        }

                        gSet.put("key", fIp.getKey());
                        gSet.put("wffId", fIp.getWffId());
                        gSet.put("value", "");
                        gSet.put("fields", gs);
                        formFields.put(gSet);

                        break;
                    }
                    case "file": {
                        // Left out when there are no attachments. Each attachment is mapped to
                        // name, thumb and type "Image" with an empty originalmedianame.
                        if (this.getAttachments().length() > 0) {
                            JSONArray a = new JSONArray();
                            for (int x = 0; x < this.getAttachments().length(); x++) {
                                JSONObject attachment = this.getAttachments().getJSONObject(x);
                                JSONObject options = new JSONObject();
                                options.put("name", attachment.getString("imageName"));
                                options.put("originalmedianame", "");
                                options.put("thumb", attachment.getString("encodedImage"));
                                options.put("type", "Image");
                                a.put(options);
                            }
                            // Type is forced to "file" whatever the layout says, so
                            // buildFieldValue puts the attachment array under both value and
                            // options.
                            formFields.put(buildFieldValue("file", fIp.getKey(), fIp.getWffId(), "", a));
                        }
                        break;
                    }
                    default:
                        break;
                }
            }

            // Existing requests also send every server layout field that has a selectedValue,
            // appended after the local fields, so a key handled above and also answered on the
            // server appears twice in data.
            if (this.existingRequest && this.getFormDefinition() != null) {
                JSONArray serverLayoutFields = this.getFormDefinition().getJSONObject("fields").getJSONArray("layout");
                for (int i = 0; i < serverLayoutFields.length(); i++) {
                    JSONObject fValue = new JSONObject();
                    JSONObject field = serverLayoutFields.getJSONObject(i);

                    if (field.has("selectedValue")) {

                        String inputType = field.getJSONObject("type").getString("name");

                        fValue.put("key", field.getString("key"));
                        fValue.put("wffId", field.getString("wffId"));
                        fValue.put("value", field.getString("selectedValue"));
                        // For dropdown and auto_complete fields, value is replaced by
                        // selectedLabel, and the field's selectedOptions object gets value and
                        // label written into it in place before being wrapped in options.
                        if (inputType.equalsIgnoreCase("dropdown") || inputType.equalsIgnoreCase("auto_complete")) {
                            fValue.put("value", field.getString("selectedLabel"));
                            JSONArray opts = new JSONArray();
                            JSONObject op = field.getJSONObject("selectedOptions");
                            op.put("value", field.getString("selectedValue"));
                            op.put("label", field.getString("selectedLabel"));
                            opts.put(op);
                            fValue.put("options", opts);
                        }

                        formFields.put(fValue);
                    }
                }
            }

            // Put last, so any earlier JSONException leaves the request without data.
            requestParams.put("data", formFields);

        } catch (JSONException e) {
            AppLog.logException(e);
        }

        return requestParams;

    }

    String guestType;

    String guestId;

    String arrivalDate;
    String departureDate;
    JSONObject guestServiceArea;

    public void loadFromIntent(Intent intent) {
        // An is_lost_found value of "lost", in any case, selects lost; any other value selects
        // found; with no such extra the form type is left unchanged.
        if (intent.hasExtra("is_lost_found")) {

            // initial form type to either lost or found
            if (intent.getStringExtra("is_lost_found").equalsIgnoreCase("lost")) {
                setFormType(lostType);
            }
            else {
                setFormType(foundType);
            }

        }

        // A requestid extra marks the form as editing an existing request, which changes
        // validation, building and the title.
        if (intent.hasExtra("requestid")) {
            setRequestId(intent.getStringExtra("requestid"));
            setExistingRequest(true);
        }
    }

    /**
     * The existing-request check comes first: request id 57 gives "LOS - 57" whether the form is
     * lost or found; otherwise the lost or found title string is used.
     */
    public String getTitle(Context c) {
        return this.isExistingRequest() ? "LOS - " + this.getRequestId() :
                this.isLost() ? c.getResources().getString(R.string.add_new_lost) :
                        c.getResources().getString(R.string.add_new_found);
    }

    /**
     * The type decides the shape: input, datepicker and textarea give key, wffId and value;
     * dropdown and auto_complete also add options; file puts the options array under both value
     * and options. Any other type returns an empty object, which callers still append to data.
     */
    private JSONObject buildFieldValue(String type, String key, String wffId, String value, Object options) {
        JSONObject fieldValuePair = new JSONObject();
        try {
            switch (type) {
                case "input":
                case "datepicker":
                case "textarea":
                    fieldValuePair.put("key", key);
                    fieldValuePair.put("wffId", wffId);
                    fieldValuePair.put("value", value);
                    break;
                case "auto_complete":
                case "dropdown":
                    fieldValuePair.put("key", key);
                    fieldValuePair.put("wffId", wffId);
                    fieldValuePair.put("value", value);
                    fieldValuePair.put("options", options);
                    break;
                case "file":
                    fieldValuePair.put("key", key);
                    fieldValuePair.put("wffId", wffId);
                    fieldValuePair.put("value", options);
                    fieldValuePair.put("options", options);
                    break;
            }
        } catch (JSONException e) {
            AppLog.logException(e);
        }
        return fieldValuePair;
    }



    /**
     * Reads workflowStatusInfo and its currentStatus, maps the whole object to ServiceRequest2
     * with Gson, sets the type, then the location, then the field values from workflowData.layout.
     * The type is set before the location so the right workflow id is picked. A JSONException
     * stops the remaining steps while earlier values stay applied.
     */
    public void loadWorkflowData(JSONObject workflowData) {
        try {

            this.setWorkflowStatusInfo(workflowData.getJSONObject("workflowStatusInfo"));

            this.currentStatus = workflowData.getJSONObject("workflowStatusInfo").getJSONObject("currentStatus");

            Gson g = new Gson();
            // This local shadows the field; the setter stores it, and the generatedResults case
            // below reads the local.
            ServiceRequest2 workflowStatus = g.fromJson("" + workflowData, ServiceRequest2.class);
            this.setWorkflowStatus(workflowStatus);

            if (workflowData.getString("lostFoundType").equalsIgnoreCase("lost")) {
                this.setFormType(lostType);
            } else {
                this.setFormType(foundType);
            }

            // The location is looked up in the local database by the request's location id;
            // setSelectedLocation dereferences the result, so a missing location throws there.
            this.setSelectedLocation(LocationDbReader.getInstance(context)
                    .getLostAndFoundLocation(this.getWorkflowStatus().getLocation().getId()));


            // get values

            JSONArray layOut = workflowData.getJSONObject("workflowData").getJSONArray("layout");
            for (int i = 0; i < layOut.length(); i++) {
                JSONObject field = layOut.getJSONObject(i);
                switch (field.getString("key")) {
                    case "item":
                        this.setItem(field.getString("value"));
                        break;
                    case "serviceArea": {
                        // Reads the first option only. Integer.parseInt throws
                        // NumberFormatException on a non-numeric id, which is not a JSONException
                        // and so leaves this method uncaught.
                        JSONObject sa = field.getJSONArray("options").getJSONObject(0);
                        this.getServiceArea().setName(sa.getString("name"));
                        this.getServiceArea().setId(Integer.parseInt(sa.getString("id")));
                        this.getServiceArea().setRoom(sa.getString("isRoom").equalsIgnoreCase("1"));
                        break;
                    }
                    case "requestOwner":
                        this.setRequestOwner(field.getString("value"));
                        break;
                    case "time": {
                        this.setTime(field.getString("value"));
                        break;
                    }
                    case "storageArea":{
                        // An empty options array leaves storageArea unchanged; otherwise the first
                        // option is mapped back with Gson, the reverse of buildRequestJson.
                        if(field.getJSONArray("options").length() > 0) {
                            JSONObject sa = field.getJSONArray("options").getJSONObject(0);
                            this.setStorageArea(new Gson().fromJson(sa.toString(), app.servicearea.ServiceArea2.class));
                        }
                        break;
                    }
                    case "recievedBy": {
                        this.setReceivedBy(field.getString("value"));
                        break;
                    }
                    case "recievedTime": {
                        // The stored combined value goes into receivedTime only; receivedDate is
                        // left as it is.
                        this.setReceivedTime(field.getString("value"));
                        break;
                    }
                    case "generatedResults": {

                        // Rows are read from type.fields, not from value; each row is an array of
                        // sub-fields with the keys requestItem and category.
                        JSONArray gs = field.getJSONObject("type").getJSONArray("fields");
                        if (gs.length() > 0) {
                            ArrayList labels = new ArrayList();
                            for (int x = 0; x < gs.length(); x++) {
                                JSONArray rec = gs.getJSONArray(x);

                                String requestItemValue = null;
                                String requestCategoryValue = null;
                                String requestCategoryLabel = null;

                                for (int d = 0; d < rec.length(); d++) {
                                    JSONObject rowField = rec.getJSONObject(d);
                                    if (rowField.getString("key").equalsIgnoreCase("requestItem")) {

                                        requestItemValue = rowField.getString("value");
                                    }
                                    if (rowField.getString("key").equalsIgnoreCase("category")) {
                                        // The category id comes from the first option's id, and
                                        // its label from the field's value.
                                        JSONObject cat = rowField.getJSONArray("options").getJSONObject(0);
                                        requestCategoryValue = cat.getString("id");
                                        requestCategoryLabel = rowField.getString("value");
                                    }
                                }

                                // Only rows whose item matches the request's item, ignoring case,
                                // are kept: with rows "wallet" and "phone" and request item
                                // "Wallet", only the first row becomes a LabelSet.
                                if (requestItemValue.equalsIgnoreCase(workflowStatus.getRequestItem())) {
                                    LabelSet r = new LabelSet(true,requestItemValue,requestCategoryValue,requestCategoryLabel);
                                    labels.add(r);
                                }
                            }

                            // Replaces generatedResults only when the server sent at least one
                            // row; otherwise the earlier list stays.
                            this.setGeneratedResults(labels);
                        }
                        break;
                    }
                    case "file": {
                        // Converts each server option back into the attachment shape used by
                        // getAttachments, with imageSize left empty, and replaces the current
                        // attachments.
                        JSONArray options = field.getJSONArray("options");
                        JSONArray attachments = new JSONArray();

                        for (int x = 0; x < options.length(); x++) {
                            JSONObject op = options.getJSONObject(x);
                            JSONObject f = new JSONObject();
                            f.put("encodedImage", op.getString("thumb"));
                            f.put("imageName", op.getString("name"));
                            f.put("imageSize", "");
                            attachments.put(f);
                        }

                        this.setAttachments(attachments);

                        break;
                    }
                }
            }

        } catch (JSONException e) {
            AppLog.logException(e);
        }
    }

    public void setNote(String note) {
        this.note = note;
    }

    public void setOwnerEmail(String ownerEmail) {
        this.ownerEmail = ownerEmail;
    }

    public String getNote() {
        return this.note;
    }

    String note;
    String ownerEmail;

    public String getOwnerEmail() {
        return ownerEmail;
    }

    public String getTime() {
        return time;
    }

    public String getReceivedBy() {
        return this.receivedBy;
    }

    public void setReceivedDate(String date){
        this.receivedDate = date;

    }

    public ServiceRequest2 getWorkflowStatus() {
        return workflowStatus;
    }

    public void setReceivedTime(String time){
        this.receivedTime = time;

    }

    public String getRequestId() {
        return requestId;
    }

    public void setExistingRequest(boolean existing) {
        this.existingRequest = existing;
    }

    /**
     * Maps the field's type name to a layout and returns null for unknown types or on a
     * JSONException. Inputs and text areas are tagged "et_" plus the key; pickers tag their root
     * with the key and their first child TextView with "tv_" plus the key, so callers find them
     * with findViewWithTag. The layouts must have an EditText root or a RelativeLayout root whose
     * first child is a TextView, otherwise the casts throw ClassCastException.
     */
    public View createFieldView(Context context,ViewGroup rootView, JSONObject params, ChatEventListener chatEventListener) {
        try {
            View view = null;

            LayoutInflater layoutInflater = LayoutInflater.from(context);
            String inputType = params.getJSONObject("type").getString("name");
            // Stays -1 for unknown type names, which falls to the default branch and yields no
            // view.
            int view_type = -1;
            switch (inputType) {
                case "auto_complete":
                    view_type = 0;
                    break;
                case "dropdown":
                    view_type = 1;
                    break;
                case "datepicker":
                    view_type = 2;
                    break;
                case "textarea":
                    view_type = 3;
                    break;
                case "input":
                    view_type = 4;
                    break;
                default:
                    break;
            }

            switch (view_type) {
                case 4:
                    view = layoutInflater.inflate(R.layout.dynamic_los_et_input, rootView, false);
                    ((EditText) view).setHint(params.getString("name"));
                    ((EditText) view).setTag("et_" + params.getString("key"));
                    break;
                case 2:
                    view = layoutInflater.inflate(R.layout.dynamic_los_rl_date_picker, rootView, false);
                    ((TextView) ((RelativeLayout) view).getChildAt(0)).setHint(params.getString("name"));
                    ((TextView) ((RelativeLayout) view).getChildAt(0)).setTag("tv_" + params.getString("key"));
                    view.setTag(params.getString("key"));

                    // Picker roots take the click; the listener gets the field JSON captured here,
                    // not the view's current content.
                    view.setOnClickListener(v -> handleDatePickerClick(chatEventListener,params, v));
                    break;
                case 1:
                    view = layoutInflater.inflate(R.layout.dynamic_los_rl_spinner, rootView, false);
                    ((TextView) ((RelativeLayout) view).getChildAt(0)).setHint(params.getString("name"));
                    ((TextView) ((RelativeLayout) view).getChildAt(0)).setTag("tv_" + params.getString("key"));
                    view.setTag(params.getString("key"));

                    view.setOnClickListener(v -> handleDropdownClick(chatEventListener,params, v));
                    break;
                case 0:
                    view = layoutInflater.inflate(R.layout.dynamic_los_rl_spinner, rootView, false);
                    ((TextView) ((RelativeLayout) view).getChildAt(0)).setHint(params.getString("name"));
                    ((TextView) ((RelativeLayout) view).getChildAt(0)).setTag("tv_" + params.getString("key"));
                    view.setTag(params.getString("key"));

                    view.setOnClickListener(v -> handleAutoCompleteClick(chatEventListener,params, v));
                    break;
                case 3:
                    view = layoutInflater.inflate(R.layout.dynamic_los_et_input_area, rootView, false);
                    ((EditText) view).setHint(params.getString("name"));
                    ((EditText) view).setTag("et_" + params.getString("key"));
                    break;
                default:
                    break;
            }

            return view;


        } catch (JSONException e) {
            AppLog.logException(e);
        }
        return null;
    }

    public void setDepartureDate(String departureDate) {
        this.departureDate = departureDate;
    }

    public void setArrivalDate(String arrivalDate) {
        this.arrivalDate = arrivalDate;
    }

    public String getArrivalDate() {
        return this.arrivalDate;
    }

    public String getDepartureDate() {
        return this.departureDate;
    }

    public void setGuestServiceArea(JSONObject guestServiceArea) {
        this.guestServiceArea = guestServiceArea;
    }

    public void setGuestId(String id) {
        this.guestId = id;
    }

    public void setGuestType(String type) {
        this.guestType = type;
    }

    public String getGuestId() {
        return guestId;
    }

    public String getGuestType() {
        return guestType;
    }

    public JSONObject getGuestServiceArea() {
        return this.guestServiceArea;
    }

    public void setItem(String item) {
        this.item = item;
    }

    public void setWorkflowId(String s){
        this.workflowId = s;
    }

    /**
     * Returns the first ten characters: "abcdefghijkl" gives "abcdefghij", while null or anything
     * shorter, such as "short", gives an empty string.
     */
    public String getDateOnly(String d) {
        if (d == null) {
            return "";
        }
        if (d.length() >= 10) {
            return d.substring(0, 10);
        } else {
            return "";
        }
    }

    /**
     * lost is set only for the lost type; setting the found type afterwards leaves lost as it was.
     */
    public void setFormType(int typeID) {
        this.formType = typeID;
        if (typeID == lostType) {
            this.setLost(true);
        }
    }

    /**
     * Needs a selected location; a non-numeric id throws NumberFormatException from
     * Integer.parseInt.
     */
    public void setLocationId(String id) {
        this.selectedLocation.setLocationId(Integer.parseInt(id));
    }

    public void setRequestOwner(String owner) {
        this.requestOwner = owner;
    }

    public void setSelectedItems(ArrayList items) {
        this.selectedItems = items;
    }

    public void setLocationName(String s) {
        this.selectedLocation.setLocationName(s);
    }

    public void setReceivedBy(String receivedBy) {
        this.receivedBy = receivedBy;
    }

    /**
     * Returns the location id as a string through concatenation; with no location set this throws
     * NullPointerException.
     */
    public String getLocationId() {
        return "" + this.selectedLocation.getLocationId();
    }

    public HashMap getFieldValues() {
        // Lazily creates the map, so validateForm can query it before any value has been stored.
        if (this.fieldValues == null) {
            this.fieldValues = new HashMap();
        }
        return this.fieldValues;
    }

    public void setTime(String s) {
        this.time = s;
    }

    public void setRequestId(String id) {
        this.requestId = id;
    }

    public void setAttachments(JSONArray a) {
        this.attachments = a;
    }

    public void setLost(boolean lost) {
        this.lost = lost;
    }

    public void setWorkflowStatus(ServiceRequest2 status) {
        this.workflowStatus = status;
    }

    public void setGeneratedResults(ArrayList g) {
        this.generatedResults = g;
    }

    public String getItem() {
        return this.item;
    }

    public void setStorageArea(app.servicearea.ServiceArea2 sa){
        this.storageArea = sa;
    }

    public void setLayoutFields(ArrayList a) {
        this.layoutFields = a;
    }

    public String getRequestOwner() {
        return this.requestOwner;
    }

    public ArrayList getGeneratedResults() {
        return this.generatedResults;
    }

    public ArrayList getItemPhotos() {
        return this.itemPhotos;
    }

    /**
     * Creates an image file through MediaFileHelper and returns a content URI for it. The
     * authority is the package name plus ".file_provider.GenericFileProvider", which must match a
     * FileProvider declared for the app, otherwise getUriForFile throws IllegalArgumentException.
     */
    public Uri getCameraImageUri(Context c) {
        File imageFile = MediaFileHelper.getInstance(c).createImageFile();

        String authority = c.getApplicationContext().getPackageName() + ".file_provider.GenericFileProvider";
        return FileProvider.getUriForFile(c, authority, imageFile);
    }

    public ArrayList getOtherPhotos() {
        return this.otherPhotos;
    }

    public app.servicearea.ServiceArea2 getStorageArea(){
        return this.storageArea;
    }

    public void setCurrentStatus(JSONObject currentStatus){
        this.currentStatus = currentStatus;
    }

    public LocationItem getSelectedLocation(){
        return this.selectedLocation;
    }

    public JSONObject getCurrentStatus(){
        return this.currentStatus;
    }

}

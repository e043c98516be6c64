/*
 * Builds a workflow form from a layout the server returns, records the user's answers, uploads any
 * attached files one at a time and then submits the answers. onCreate requests the layout under
 * request code 627, and onResponse stores it in layoutFields and builds one view per field. Every
 * answer is written back into layoutFields as a "user_selection" entry, so that JSON array is the
 * single state that the pickers, validation, uploads and submission all share. Saving collects
 * typed text and toggles, checks required fields, then runs a chain: uploadNextAttachment,
 * uploadImage or uploadFile, uploadToServer, onUploadResponse, and back to uploadNextAttachment
 * until no file is left, then submitWorkflow sends code 628.
 */
package com.caltebex.android.modules.workflow.ui.activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.caltebex.android.R;
import com.caltebex.android.modules.workflow.ui.WFAutoCompleteActivity;
import com.caltebex.android.utilities.custom_views.GmmLabeledSwitch;
import com.caltebex.android.utilities.custom_views.materialdatetimepicker.date.DatePickerDialog;
import com.caltebex.android.utilities.custom_views.materialdatetimepicker.time.RadialPickerLayout;
import com.caltebex.android.utilities.custom_views.materialdatetimepicker.time.TimePickerDialog;
import com.google.gson.Gson;

import ui2.BaseActivity;

import app.api.ApiListener;

import app.chat.mention.DialogHelper2;

import app.background.FileUtils;

import imaging.ImageCompressor;

import workflow2.NetworkManager;

import responses.UploadResponse;

import app.attachment.AttachmentSheetFragment;
import app.attachment.SelectionSheetFragment;

import app.net.upload.ApiClient;

import app.util.AppLog;
import app.util.ChatTextUtils;
import app.util.FileNames;
import app.util.MediaFileHelper;

import app.workflow.WorkflowFormHelper;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CreateWorkFlowActivity extends BaseActivity implements AttachmentSheetFragment.AttachmentListener, ApiListener, DatePickerDialog.OnDateSetListener, TimePickerDialog.OnTimeSetListener {
    /**
     * Read from the intent extras and sent with the layout request, each upload request and the
     * final submission.
     */
    String workflowId;
    String workflowName;
    /**
     * Set to this activity in onCreate, before any method that uses it runs.
     */
    Context context;
    /**
     * This activity. The layout and submit calls report to it, while uploads use their own
     * listener in uploadToServer.
     */
    ApiListener apiListener;
    View.OnClickListener fieldClickListener;
    View.OnClickListener optionClickListener;
    View.OnClickListener removeAttachmentClickListener;
    /**
     * Field definitions from the layout response. Each field object also receives a
     * "user_selection" key as the user answers, and validation and submission read those keys
     * back.
     */
    JSONArray layoutFields;
    /**
     * Taken from the layout response and passed on to the autocomplete screen.
     */
    String locationId;
    WorkflowFormHelper formHelper;
    /**
     * Maps each field's wffId to its type string. It is filled through formHelper.createFieldView
     * and read by the click and picker callbacks to decide how to handle a field.
     */
    HashMap fieldTypes;
    // date picked first for a datetimepicker field, completed once the time is set
    String selectedDate;
    /**
     * The field view last clicked for a file, autocomplete, date or time field. Results that
     * arrive later are shown in its tv_text, or for files in the file_list of its parent.
     */
    View activeFieldView;
    ConstraintLayout footer;
    /**
     * Registered in onCreate, because the AndroidX result API needs registration before the
     * activity is started.
     */
    private ActivityResultLauncher<Intent> autoCompleteLauncher;
    LinearLayout container;
    AttachmentSheetFragment attachmentSheet;
    /**
     * Number shown in the upload progress label. validateAndSubmit resets it to 0, and each upload
     * shows count + 1 before incrementing, so the first upload reads "1".
     */
    int uploadCount = 1;
    /**
     * Maps a picked file's path to its content Uri, so uploadFile can copy the content when there
     * is no local copy.
     */
    HashMap<String, Uri> pickedUris = new HashMap<>();

    /**
     * Without extras, workflowId and workflowName stay null.
     */
    private void readExtras() {
        if (getIntent().getExtras() != null) {
            this.workflowId = getIntent().getExtras().getString("workflow_id");
            this.workflowName = getIntent().getExtras().getString("workflow_name");
        }
    }

    private View.OnClickListener createOptionClickListener() {
        return new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                CreateWorkFlowActivity.this.onOptionClick(view);
            }
        };
    }

    private View.OnClickListener createRemoveClickListener() {
        return new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                CreateWorkFlowActivity.this.onRemoveAttachment(view);
            }
        };
    }

    private void registerAutoCompleteLauncher() {
        this.autoCompleteLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
            @Override
            public final void onActivityResult(ActivityResult result) {
                CreateWorkFlowActivity.this.onAutoCompleteResult(result);
            }
        });
    }

    private void setupClickListeners() {
        findViewById(R.id.clear).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                CreateWorkFlowActivity.this.onClearClicked(view);
            }
        });
        findViewById(R.id.save).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                CreateWorkFlowActivity.this.onSaveClicked(view);
            }
        });
        findViewById(R.id.leftFrame).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                CreateWorkFlowActivity.this.onBackClicked(view);
            }
        });
        this.fieldClickListener = new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                CreateWorkFlowActivity.this.onFieldClick(view);
            }
        };
        this.optionClickListener = createOptionClickListener();
        this.removeAttachmentClickListener = createRemoveClickListener();
    }

    private void bindViews() {
        this.container = (LinearLayout) findViewById(R.id.ll_container);
        findViewById(R.id.rightFrame).setVisibility(View.GONE);
        this.footer = (ConstraintLayout) findViewById(R.id.footer);
        ((TextView) findViewById(R.id.title)).setText(this.workflowName);
    }

    /**
     * Looks for a file with this name in MediaFileHelper's files directory, not at the picked
     * path.
     */
    private boolean isLocalFileMissing(String fileName) {
        return !new File(MediaFileHelper.getInstance(this.context).getFilesPath(fileName)).exists();
    }

    /**
     * Copies in 1 KB chunks and stops at the first read that returns no bytes. The output stream
     * is closed here; the caller closes the input stream.
     */
    public void copyStreamToFile(InputStream inputStream, File file) throws IOException {
        try (OutputStream outputStream = Files.newOutputStream(file.toPath())) {
            byte[] buffer = new byte[1024];
            while (true) {
                int bytesRead = inputStream.read(buffer);
                if (bytesRead > 0) {
                    outputStream.write(buffer, 0, bytesRead);
                } else {
                    return;
                }
            }
        }
    }

    /**
     * Compresses the decoded bitmap twice, once to a base64 string and once to a JPEG under a new
     * name, falling back to the original path if no compressed file comes back. The base64, the
     * new name and the file size go into the pending attachment and into the upload request. A
     * JSON error in the request is only logged, but one in the attachment is rethrown.
     */
    private void uploadBitmap(Bitmap bitmap, String filePath, String wffLayoutId, JSONObject attachment) {
        File file;
        String newJpegFileName = FileNames.newJpegFileName();
        ImageCompressor imageCompressor = new ImageCompressor(this.context);
        String base64 = imageCompressor.compressBitmap(this.context, bitmap);
        String compressToFile = imageCompressor.compressToFile(getApplicationContext(), filePath, newJpegFileName, bitmap);
        if (compressToFile == null) {
            file = new File(filePath);
        } else {
            file = new File(compressToFile);
        }
        try {
            attachment.put("base_64", base64);
            attachment.put("file_name_new", newJpegFileName);
            attachment.put("imageSize", file.length());
            JSONObject uploadRequest = new JSONObject();
            try {
                uploadRequest.put("workflowId", this.workflowId);
                uploadRequest.put("fileName", newJpegFileName);
                uploadRequest.put("imageSize", file.length());
            } catch (JSONException e) {
                AppLog.logException(e);
            }
            uploadToServer(uploadRequest, file, attachment, wffLayoutId);
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Non-image uploads. When the app has no local copy under fileName, the picked Uri's content
     * is copied into the files directory under a new name that keeps filePath's extension. If that
     * copy fails, the original path is uploaded instead. These entries carry an empty base64, size
     * 0 and their media type.
     */
    private void uploadFile(String filePath, String fileName, String wffLayoutId, JSONObject attachment) throws JSONException {
        File file;
        if (isLocalFileMissing(fileName)) {
            fileName = FileNames.newFileNameWithExtension(FileUtils.getExtension(filePath));
            String filesPath = MediaFileHelper.getInstance(this.context).getFilesPath(fileName);
            file = new File(filesPath);
            try {
                try (InputStream inputStream = getContentResolver().openInputStream(this.pickedUris.get(filePath))) {
                    copyStreamToFile(inputStream, file);
                }
            } catch (IOException e) {
                AppLog.logException(e);
                file = null;
            }
        } else {
            file = new File(filePath);
        }
        attachment.put("base_64", "");
        attachment.put("file_name_new", fileName);
        attachment.put("imageSize", 0);
        JSONObject uploadRequest = new JSONObject();
        uploadRequest.put("workflowId", this.workflowId);
        uploadRequest.put("fileName", fileName);
        uploadRequest.put("imageSize", 0);
        uploadRequest.put("chatmediatype", attachment.getString("media_type"));
        uploadToServer(uploadRequest, file == null ? new File(filePath) : file, attachment, wffLayoutId);
    }

    /**
     * The active field's tag is its wffId. New entries are appended after any already attached,
     * pairing fileNames[i] with filePaths[i]. Example: a field holding one file that receives two
     * images ends with three entries and three rows. Nothing happens for an empty tag or an empty
     * path list.
     */
    private void addAttachments(String mediaType, ArrayList fileNames, ArrayList filePaths) {
        try {
            String wffLayoutId = this.activeFieldView.getTag().toString();
            if (!wffLayoutId.isEmpty() && filePaths != null && !filePaths.isEmpty()) {
                JSONObject field = this.formHelper.findFieldByWffId(wffLayoutId, this.layoutFields);
                JSONArray selections = field.optJSONArray("user_selection");
                if (selections == null) {
                    selections = new JSONArray();
                }
                for (int i = 0; i < filePaths.size(); i++) {
                    JSONObject selection = new JSONObject();
                    selection.put("wff_layout_id", wffLayoutId);
                    selection.put("media_type", mediaType);
                    selection.put("file_name", fileNames.get(i));
                    selection.put("file_path", filePaths.get(i));
                    selections.put(selection);
                }
                field.put("user_selection", selections);
                if (this.activeFieldView != null) {
                    View parent = (View) this.activeFieldView.getParent();
                    if (parent == null) {
                        return;
                    }
                    // The whole list is redrawn so that each row's clear tag matches its index in
                    // the selections array.
                    LinearLayout fileList = (LinearLayout) parent.findViewById(R.id.file_list);
                    fileList.removeAllViews();
                    addAttachmentRows(selections, wffLayoutId, fileList);
                    return;
                }
                return;
            }
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Inputs are collected first, so typed text and toggle states are already in layoutFields when
     * required fields are checked. When a file field exists, submission waits until the upload
     * chain finishes.
     */
    private void validateAndSubmit() {
        collectUserInputs();
        if (validateRequired()) {
            if (this.formHelper.hasFileField(this.layoutFields)) {
                this.uploadCount = 0;
                uploadNextAttachment();
                return;
            } else {
                submitWorkflow();
                return;
            }
        }
        DialogHelper2.create(this.context).showMessage(this.context.getResources().getString(R.string.required_fields_error));
    }

    private void showDatePicker(String tag) {
        Calendar calendar = Calendar.getInstance();
        // The dialog opens on today, and the field's wffId is the dialog tag, which onDateSet reads
        // back.
        DatePickerDialog datePickerDialog = DatePickerDialog.newInstance(this, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        datePickerDialog.setAccentColor(ContextCompat.getColor(this.context, R.color.gg_red));
        datePickerDialog.show(getSupportFragmentManager(), tag);
    }

    /**
     * Clearing the container and fieldTypes first keeps a rebuild from holding views or types from
     * an earlier layout. Views are added in layout order, and fields with no view are skipped.
     */
    private void buildForm() {
        this.container.removeAllViews();
        this.fieldTypes = new HashMap();
        for (int i = 0; i < this.layoutFields.length(); i++) {
            try {
                JSONObject field = this.layoutFields.getJSONObject(i);
                View fieldView = this.formHelper.createFieldView(this.context, this.container, field, this.fieldTypes, this.fieldClickListener, this.optionClickListener);
                if (fieldView != null) {
                    this.container.addView(fieldView);
                }
            } catch (JSONException e) {
                throw new RuntimeException(e);
            }
        }
        this.footer.setVisibility(View.VISIBLE);
    }

    /**
     * Opens on the current hour and minute, with the field's wffId as the dialog tag, which
     * onTimeSet reads back.
     */
    private void showTimePicker(String tag) {
        Calendar calendar = Calendar.getInstance();
        TimePickerDialog timePickerDialog = TimePickerDialog.newInstance(this, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), false);
        timePickerDialog.setAccentColor(ContextCompat.getColor(this.context, R.color.gg_red));
        timePickerDialog.show(getSupportFragmentManager(), tag);
    }

    /**
     * The answers come from the selections stored in layoutFields. When buildAnswers returns null,
     * no request is sent and no progress is shown. The reply arrives in onResponse under code 628.
     */
    private void submitWorkflow() {
        JSONArray answers = this.formHelper.buildAnswers(this.layoutFields);
        JSONObject request = new JSONObject();
        try {
            request.put("workflowId", this.workflowId);
            request.put("data", answers);
        } catch (JSONException e) {
            AppLog.logException(e);
        }
        if (answers != null) {
            showProgress();
            NetworkManager.getInstance(this.context).manageWorkflow(628, request, this.apiListener);
        }
    }

    /**
     * Glide decodes the picked Uri for a 960x1280 target, and dontTransform skips any crop or fit
     * transformation. A load failure shows the upload error, which ends the chain.
     */
    private void uploadImage(final String filePath, final String wffLayoutId, final JSONObject attachment) {
        Glide.with(this.context).asBitmap().load(Uri.parse(filePath)).override(960, 1280).dontTransform().into(new CustomTarget<Bitmap>() {
            @Override
            public void onLoadCleared(Drawable drawable) {
            }

            @Override
            public void onLoadFailed(Drawable errorDrawable) {
                CreateWorkFlowActivity.this.showUploadError();
            }

            @Override
            public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition) {
                CreateWorkFlowActivity.this.uploadBitmap(bitmap, filePath, wffLayoutId, attachment);
            }
        });
    }

    /**
     * A field counts as required only when validations.validations.required is true; a missing
     * path counts as not required. The method returns false at the first required field with no
     * user_selection key. Because collectUserInputs removes the key for empty text, a required
     * text field left blank fails.
     */
    private boolean validateRequired() {
        boolean required;
        for (int i = 0; i < this.layoutFields.length(); i++) {
            try {
                JSONObject field = this.layoutFields.getJSONObject(i);
                try {
                    required = field.getJSONObject("validations").getJSONObject("validations").getBoolean("required");
                } catch (JSONException e) {
                    AppLog.logException(e);
                    required = false;
                }
                if (required && !field.has("user_selection")) {
                    return false;
                }
            } catch (JSONException e) {
                AppLog.logException(e);
            }
        }
        return true;
    }

    /**
     * Sets user_selection to false on every option and resets every checkbox in the group to the
     * round normal icon. updateSelection then marks the chosen option.
     */
    private void clearSingleSelection(ViewGroup optionGroup, JSONArray options) {
        for (int i = 0; i < options.length(); i++) {
            try {
                options.getJSONObject(i).put("user_selection", false);
            } catch (JSONException e) {
                throw new RuntimeException(e);
            }
        }
        for (int i = 0; i < optionGroup.getChildCount(); i++) {
            ImageView checkbox = (ImageView) optionGroup.getChildAt(i).findViewById(R.id.iv_checkbox);
            if (checkbox != null) {
                checkbox.setImageResource(R.drawable.icn_wf_round_selector_normal);
            }
        }
    }

    /**
     * The upload is sent under request code 544. Every failure path shows the upload error and
     * ends the chain; only a response continues to onUploadResponse.
     */
    private void uploadToServer(JSONObject uploadRequest, File file, final JSONObject attachment, final String wffLayoutId) {
        ApiClient.getInstance(this.context).uploadChatAttachment(544, uploadRequest, file, new ApiListener() {
            @Override
            public void onAuthError(int requestCode, JSONObject request, int statusCode, String error) {
                CreateWorkFlowActivity.this.showUploadError();
            }

            @Override
            public void onErrorResponse(int requestCode, JSONObject request, int statusCode, String error) {
                CreateWorkFlowActivity.this.showUploadError();
            }

            @Override
            public void onNetworkError(int requestCode, JSONObject request) {
                CreateWorkFlowActivity.this.showUploadError();
            }

            @Override
            public void onResponse(int requestCode, JSONObject request, JSONObject response) {
                CreateWorkFlowActivity.this.onUploadResponse(response, attachment, wffLayoutId);
            }

            @Override
            public void onTimeout(int requestCode, JSONObject request) {
                CreateWorkFlowActivity.this.showUploadError();
            }
        });
    }

    /**
     * Each call uploads one pending entry, and the success path calls back here. Example: with two
     * pending files and uploadCount 0, the labels read "1" then "2". When findUnuploadedFile then
     * returns null, the answers are submitted. Entries with media type "Image", in any case, go
     * through the bitmap path.
     */
    private void uploadNextAttachment() {
        JSONObject pendingFile = this.formHelper.findUnuploadedFile(this.layoutFields);
        if (pendingFile == null) {
            submitWorkflow();
            return;
        }
        try {
            String filePath = pendingFile.getString("file_path");
            String fileName = pendingFile.getString("file_name");
            String mediaType = pendingFile.getString("media_type");
            String wffLayoutId = pendingFile.getString("wff_layout_id");
            showProgressDialog(getString(mediaType.equalsIgnoreCase("Image") ? R.string.upload_image : R.string.upload_file) + " " + (this.uploadCount + 1), true);
            this.uploadCount = this.uploadCount + 1;
            if (mediaType.equalsIgnoreCase("Image")) {
                uploadImage(filePath, wffLayoutId, pendingFile);
            } else {
                uploadFile(filePath, fileName, wffLayoutId, pendingFile);
            }
        } catch (JSONException e) {
            AppLog.logException(e);
        }
    }

    /**
     * No-op override.
     */
    @Override
    public void onOptionSelected(String option, String value) {
    }

    /**
     * The tag has the form clear_<wffId>_<index> from addAttachmentRows, so "clear_42_1" gives
     * wffId 42 and index 1. The wffId must not contain "_" or the parts shift. Removing the last
     * entry deletes the key, so validateRequired treats the field as unanswered again.
     */
    private void onRemoveAttachment(View view) {
        String[] tagParts = view.getTag().toString().split("_");
        String wffId = tagParts[1];
        int index = Integer.parseInt(tagParts[2]);
        JSONObject field = this.formHelper.findFieldByWffId(wffId, this.layoutFields);
        JSONArray selections = field.optJSONArray("user_selection");
        if (selections != null && index < selections.length()) {
            selections.remove(index);
            try {
                if (selections.length() == 0) {
                    field.remove("user_selection");
                } else {
                    field.put("user_selection", selections);
                }
                // Climbs from the clear icon through the row to the list the rows were added to.
                LinearLayout fileList = (LinearLayout) view.getParent().getParent().getParent();
                if (fileList == null) {
                    return;
                }
                fileList.removeAllViews();
                addAttachmentRows(selections, wffId, fileList);
            } catch (JSONException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /**
     * Covers the requests sent with this activity as listener, that is the layout fetch and the
     * submission.
     */
    @Override
    public void onTimeout(int requestCode, JSONObject request) {
        hideProgress();
        DialogHelper2.create(this.context).showPlainMessage(getResources().getString(R.string.time_out_error));
    }

    /**
     * The result intent names the field (wff_layout_id), carries the chosen item as a JSON string
     * (result_key), and names the key of that item that holds its display text (label_key).
     */
    private void onAutoCompleteResult(ActivityResult result) {
        // A cancelled picker leaves the field as it was.
        if (result.getResultCode() == RESULT_OK && result.getData() != null) {
            Intent data = result.getData();
            String wffLayoutId = data.getStringExtra("wff_layout_id");
            try {
                JSONObject selection = new JSONObject(data.getStringExtra("result_key"));
                String labelKey = data.getStringExtra("label_key");
                this.formHelper.setUserSelection(this.layoutFields, wffLayoutId, selection);
                if (this.activeFieldView != null) {
                    ((TextView) this.activeFieldView.findViewById(R.id.tv_text)).setText(selection.getString(labelKey));
                }
            } catch (JSONException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /**
     * recreate runs onCreate again, which fetches the layout anew and drops every answer held in
     * layoutFields.
     */
    private void clearForm() {
        hideKeyboard();
        recreate();
    }

    /**
     * The clicked view's tag is the field's wffId, and the type registered in fieldTypes chooses
     * the action. activeFieldView is set only for types whose result arrives through a later
     * callback; the dropdown lambda captures the view itself. A datetimepicker field starts with
     * the date dialog.
     */
    private void onFieldClick(final View view) {
        final String wffId = view.getTag().toString();
        if (wffId.isEmpty()) {
            return;
        }
        String type = (String) this.fieldTypes.get(wffId);
        if (type == null) {
            return;
        }
        switch (type) {
            case "dropdown": {
                ArrayList optionsForWffId = this.formHelper.getOptionsForWffId(wffId, this.layoutFields);
                SelectionSheetFragment selectionSheetFragment = new SelectionSheetFragment(this.context, type, (label, selection) -> CreateWorkFlowActivity.this.onDropdownSelected(wffId, view, label, selection));
                selectionSheetFragment.setItems(optionsForWffId);
                selectionSheetFragment.show(getSupportFragmentManager(), wffId);
                return;
            }
            case "file":
                this.activeFieldView = view;
                openFilePicker();
                return;
            case "auto_complete": {
                hideKeyboard();
                this.activeFieldView = view;
                JSONObject field = this.formHelper.findFieldByWffId(wffId, this.layoutFields);
                Intent intent = new Intent(this.context, WFAutoCompleteActivity.class);
                intent.putExtra("workFlowItem", field.toString());
                intent.putExtra("locationId", this.locationId);
                intent.putExtra("type", "workflow_common");
                this.autoCompleteLauncher.launch(intent);
                return;
            }
            case "datetimepicker":
            case "datepicker":
                this.activeFieldView = view;
                showDatePicker(wffId);
                return;
            case "timepicker":
                this.activeFieldView = view;
                showTimePicker(wffId);
                return;
            default:
                return;
        }
    }

    /**
     * Keeps a reference to the sheet in attachmentSheet and shows it.
     */
    private void openFilePicker() {
        AttachmentSheetFragment attachmentSheetFragment = new AttachmentSheetFragment();
        this.attachmentSheet = attachmentSheetFragment;
        attachmentSheetFragment.show(getSupportFragmentManager(), this.attachmentSheet.getTag());
    }

    private void onBackClicked(View view) {
        finishWithCleanup();
    }

    /**
     * Only hides the progress indicator; no message is shown.
     */
    @Override
    public void onAuthError(int requestCode, JSONObject request, int statusCode, String error) {
        hideProgress();
    }

    private void finishWithCleanup() {
        hideKeyboard();
        finish();
    }

    private void onClearClicked(View view) {
        clearForm();
    }

    private void onSaveClicked(View view) {
        validateAndSubmit();
    }

    /**
     * Reads the view at the same container index as the field's index in layoutFields. Text fields
     * store their text. Toggle fields store a whole option object: the one whose value equals
     * "yes" in any case when the switch is on, otherwise the last other option. Example: options
     * Yes and No with the switch off store the No object. Other types are skipped because their
     * pickers store selections directly.
     */
    private void collectUserInputs() {
        boolean isOn;
        for (int i = 0; i < this.layoutFields.length(); i++) {
            try {
                JSONObject field = this.layoutFields.getJSONObject(i);
                String typeName = field.getJSONObject("type").getString("name");
                View fieldView = this.container.getChildAt(i);
                if (typeName.equalsIgnoreCase("input") || typeName.equalsIgnoreCase("textarea")) {
                    String text = ((EditText) fieldView.findViewById(R.id.et_input)).getText().toString();
                    // Empty text removes any earlier user_selection.
                    if (!text.isEmpty()) {
                        field.put("user_selection", text);
                    } else {
                        field.remove("user_selection");
                    }
                } else if (typeName.equalsIgnoreCase("toggle")) {
                    GmmLabeledSwitch gmmLabeledSwitch = (GmmLabeledSwitch) fieldView.findViewById(R.id.lb_switch);
                    JSONArray options = field.getJSONArray("options");
                    JSONObject yesOption = null;
                    JSONObject otherOption = null;
                    for (int j = 0; j < options.length(); j++) {
                        JSONObject option = options.getJSONObject(j);
                        if (option.getString("value").equalsIgnoreCase("yes")) {
                            yesOption = option;
                        } else {
                            otherOption = option;
                        }
                    }
                    if (gmmLabeledSwitch.isOn()) {
                        isOn = true;
                    } else {
                        isOn = false;
                    }
                    JSONObject chosenOption = yesOption;
                    if (!isOn) {
                        chosenOption = otherOption;
                    }
                    field.put("user_selection", chosenOption);
                }
            } catch (JSONException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /**
     * On "success", the returned URL is stored as s3_url and the attachment is placed back into
     * its field at its "index". A JSON error there is only logged and the chain still moves on.
     * Any other status shows the upload error and stops the chain.
     */
    private void onUploadResponse(JSONObject response, JSONObject attachment, String wffLayoutId) {
        UploadResponse uploadResponse = new Gson().fromJson(response.toString(), UploadResponse.class);
        if (uploadResponse.getStatus().equalsIgnoreCase("success")) {
            String s3Url = uploadResponse.getResult().getData().getUrl();
            try {
                attachment.put("s3_url", s3Url);
                this.formHelper.insertSelectionAt(this.layoutFields, wffLayoutId, attachment, attachment.getInt("index"));
            } catch (JSONException e) {
                AppLog.logException(e);
            }
            uploadNextAttachment();
            return;
        }
        showUploadError();
    }

    /**
     * The whole selected object is stored as the answer, and its "label" is displayed.
     */
    private void onDropdownSelected(String wffId, View view, String label, Object selection) {
        this.formHelper.setUserSelection(this.layoutFields, wffId, selection);
        TextView textView = (TextView) view.findViewById(R.id.tv_text);
        try {
            textView.setText(((JSONObject) selection).getString("label"));
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * A single file is wrapped in lists to reuse addAttachments. The Uri is remembered under its
     * path for the copy in uploadFile; only uploadFile reads the map, so the order of these two
     * steps doesn't matter.
     */
    @Override
    public void onFileSelected(String mediaType, String fileName, String filePath, Uri uri) {
        ArrayList<String> fileNames = new ArrayList<>();
        ArrayList<String> filePaths = new ArrayList<>();
        fileNames.add(fileName);
        filePaths.add(filePath);
        addAttachments(mediaType, fileNames, filePaths);
        this.pickedUris.put(filePath, uri);
    }

    @Override
    public void onResponse(int requestCode, JSONObject request, JSONObject response) {
        // Layout reply. A non-success status leaves the form empty. The destroyed/finishing check
        // keeps views from being built after the activity has gone.
        if (requestCode == 627) {
            hideProgress();
            try {
                if (response.getString("status").equalsIgnoreCase("success")) {
                    this.layoutFields = response.getJSONObject("result").getJSONObject("data").getJSONArray("layout");
                    this.locationId = response.getJSONObject("result").getJSONObject("data").getString("locationId");
                    if (isDestroyed() || isFinishing()) {
                        return;
                    }
                    buildForm();
                    return;
                }
                return;
            } catch (JSONException e) {
                throw new RuntimeException(e);
            }
        }
        // Submission reply. Only when both status and result.message are "success" does a
        // confirmation appear, and its OK finishes the activity; otherwise the server's message is
        // shown. Any exception, such as a missing key, falls back to a generic message.
        if (requestCode == 628) {
            hideProgress();
            if (response != null) {
                try {
                    if (response.getString("status").equalsIgnoreCase("success")) {
                        if (response.getJSONObject("result").getString("message").equalsIgnoreCase("success")) {
                            DialogHelper2.create(this.context).showImportantMessageWithOk(getString(R.string.workflow_created), new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    CreateWorkFlowActivity.this.closeAfterCreate(view);
                                }
                            });
                        } else {
                            DialogHelper2.create(this.context).showMessage(response.getJSONObject("result").getString("message"));
                        }
                    } else {
                        DialogHelper2.create(this.context).showMessage(response.getJSONObject("result").getString("message"));
                    }
                } catch (Exception e) {
                    DialogHelper2.create(this.context).showMessage("Failed!!!");
                }
            }
        }
    }

    /**
     * Only hides the progress indicator.
     */
    @Override
    public void onNetworkError(int requestCode, JSONObject request) {
        hideProgress();
    }

    /**
     * The error body is parsed as JSON and its result.message is shown when present. Example:
     * {"result":{"message":"X"}} shows X, while a null or non-JSON body shows the
     * request_creation_failed string.
     */
    @Override
    public void onErrorResponse(int requestCode, JSONObject request, int statusCode, String error) {
        String message;
        hideProgress();
        if (error != null) {
            try {
                JSONObject errorJson = new JSONObject(error);
                if (!errorJson.has("result") || !errorJson.getJSONObject("result").has("message")) {
                    message = null;
                } else {
                    message = errorJson.getJSONObject("result").getString("message");
                }
            } catch (JSONException e) {
                AppLog.logException(e);
                message = null;
            }
        } else {
            message = null;
        }
        if (message != null) {
            DialogHelper2.create(this.context).showMessage(message);
        } else {
            DialogHelper2.create(this.context).showMessage(this.context.getResources().getString(R.string.request_creation_failed));
        }
    }

    /**
     * month is zero-based as in Calendar, hence + 1. The dialog tag holds the field's wffId. A
     * datetimepicker field only keeps the date here and opens the time picker under the same tag;
     * the other types store and display the date right away.
     */
    @Override
    public void onDateSet(DatePickerDialog datePickerDialog, int year, int month, int day) {
        String formatDate = ChatTextUtils.formatDate(year, month + 1, day);
        String wffId = datePickerDialog.getTag();
        String type = (String) this.fieldTypes.get(wffId);
        if (type == null) {
            return;
        }
        if (type.equalsIgnoreCase("datetimepicker")) {
            this.selectedDate = formatDate;
            showTimePicker(wffId);
            return;
        }
        this.formHelper.setUserSelection(this.layoutFields, wffId, formatDate);
        if (this.activeFieldView != null) {
            ((TextView) this.activeFieldView.findViewById(R.id.tv_text)).setText(formatDate);
        }
    }

    /**
     * Seconds are not used; 0 is passed instead. dateTime is built for every type but used only
     * for datetimepicker, where selectedDate from onDateSet comes first.
     */
    @Override
    public void onTimeSet(RadialPickerLayout radialPickerLayout, int hour, int minute, int second) {
        String formatTime = ChatTextUtils.formatTime(hour, minute, 0);
        String wffId = radialPickerLayout.getTag().toString();
        String type = (String) this.fieldTypes.get(wffId);
        if (type == null) {
            return;
        }
        String dateTime = this.selectedDate + " " + formatTime;
        if (type.equalsIgnoreCase("datetimepicker")) {
            formatTime = dateTime;
        }
        this.formHelper.setUserSelection(this.layoutFields, wffId, formatTime);
        if (this.activeFieldView != null) {
            ((TextView) this.activeFieldView.findViewById(R.id.tv_text)).setText(formatTime);
        }
    }

    /**
     * The Uris are not used. "Image" matches the media type that uploadNextAttachment sends
     * through the bitmap path.
     */
    @Override
    public void onImagesSelected(ArrayList uris, ArrayList fileNames, ArrayList filePaths) {
        addAttachments("Image", fileNames, filePaths);
    }

    /**
     * The option view's tag is its value, and its parent's tag is the field's wffId. For
     * multi-select a tap toggles the option. For single-select a tap acts only on an unselected
     * option, so tapping the current choice does nothing. The inner loop stops at the first option
     * with a matching value.
     */
    private void onOptionClick(View view) {
        String value = view.getTag().toString();
        if (value.isEmpty()) {
            return;
        }
        ViewGroup optionGroup = (ViewGroup) view.getParent();
        if (optionGroup.getTag().toString().isEmpty()) {
            return;
        }
        String wffId = optionGroup.getTag().toString();
        String type = (String) this.fieldTypes.get(wffId);
        if (type == null) {
            return;
        }
        try {
            for (int i = 0; i < this.layoutFields.length(); i++) {
                JSONObject field = this.layoutFields.getJSONObject(i);
                if (field.getString("wffId").equals(wffId)) {
                    JSONArray options = field.getJSONArray("options");
                    for (int j = 0; j < options.length(); j++) {
                        JSONObject option = options.getJSONObject(j);
                        if (option.getString("value").equals(value)) {
                            boolean isOptionSelected = isOptionSelected(field, option);
                            if (type.equalsIgnoreCase("multi-select")) {
                                updateSelection(view, field, option, !isOptionSelected, type);
                                break;
                            }
                            if (type.equalsIgnoreCase("single-select") && !isOptionSelected) {
                                clearSingleSelection(optionGroup, options);
                                updateSelection(view, field, option, true, type);
                            }
                            break;
                        }
                    }
                }
            }
        } catch (JSONException e) {
            AppLog.logException(e);
        }
    }

    /**
     * Matches by the "value" string against the entries of the user_selection array. A missing or
     * non-array selection, or a JSON error, counts as not selected.
     */
    private boolean isOptionSelected(JSONObject field, JSONObject option) {
        try {
            JSONArray selections = field.optJSONArray("user_selection");
            if (selections == null) {
                return false;
            }
            for (int i = 0; i < selections.length(); i++) {
                if (option.getString("value").equals(selections.getJSONObject(i).optString("value"))) {
                    return true;
                }
            }
            return false;
        } catch (JSONException e) {
            return false;
        }
    }

    /**
     * Single-select replaces the selection with [option]. Multi-select first drops any entry with
     * the same value, then appends when selecting, so no value appears twice. Example: [A, B] with
     * A turned off gives [B]; turning C on gives [B, C]. The checkbox uses the round active icon
     * for single-select and the square active or normal icon for multi-select.
     */
    private void updateSelection(View view, JSONObject field, JSONObject option, boolean selected, String type) {
        try {
            JSONArray currentSelections = field.optJSONArray("user_selection");
            JSONArray newSelections = new JSONArray();
            if (type.equalsIgnoreCase("single-select")) {
                newSelections.put(option);
            } else if (selected) {
                // multi-select keeps the options chosen earlier
                if (currentSelections != null) {
                    for (int i = 0; i < currentSelections.length(); i++) {
                        JSONObject existing = currentSelections.getJSONObject(i);
                        if (!existing.getString("value").equals(option.getString("value"))) {
                            newSelections.put(existing);
                        }
                    }
                }
                newSelections.put(option);
            } else if (currentSelections != null) {
                for (int i = 0; i < currentSelections.length(); i++) {
                    JSONObject existing = currentSelections.getJSONObject(i);
                    if (!existing.getString("value").equals(option.getString("value"))) {
                        newSelections.put(existing);
                    }
                }
            }
            field.put("user_selection", newSelections);
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
        ImageView checkbox = (ImageView) view.findViewById(R.id.iv_checkbox);
        if (checkbox != null) {
            checkbox.setImageResource(type.equalsIgnoreCase("single-select") ? R.drawable.icn_wf_round_selector_active : selected ? R.drawable.icn_wf_square_selector_active : R.drawable.icn_wf_square_selector_normal);
        }
    }

    /**
     * readExtras must run before bindViews, which shows the workflow name. The click listeners are
     * created before the layout request, so they exist when the response builds the form and
     * passes them to each field view.
     */
    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_create_workflow);
        this.context = this;
        this.apiListener = this;
        this.formHelper = new WorkflowFormHelper();
        readExtras();
        bindViews();
        setupClickListeners();
        showProgress();
        NetworkManager.getInstance(this.context).getWorkflowLayout(627, this.context, this.workflowId, null, this.apiListener);
        registerAutoCompleteLauncher();
    }

    private void closeAfterCreate(View view) {
        finish();
    }

    /**
     * Rows are inflated with container as parent only for layout parameters and are attached to
     * fileList. Each clear icon's tag holds the wffId and the row's position, which
     * onRemoveAttachment parses. Images get a Glide thumbnail of the file path, doc, pdf and excel
     * get fixed icons, and any other type keeps the row's default icon.
     */
    private void addAttachmentRows(JSONArray selections, String wffId, LinearLayout fileList) throws JSONException {
        LayoutInflater inflater = LayoutInflater.from(this.context);
        for (int i = 0; i < selections.length(); i++) {
            JSONObject selection = selections.getJSONObject(i);
            View row = inflater.inflate(R.layout.workflow_attachment_item_row, this.container, false);
            ConstraintLayout rowContainer = (ConstraintLayout) row.findViewById(R.id.row_container);
            ImageView icon = (ImageView) rowContainer.findViewById(R.id.icn);
            TextView textView = (TextView) rowContainer.findViewById(R.id.tv_text);
            ImageView clearIcon = (ImageView) rowContainer.findViewById(R.id.icn_clear);
            textView.setText(selection.getString("file_name"));
            clearIcon.setTag("clear_" + wffId + "_" + i);
            String mediaType = selection.getString("media_type");
            String filePath = selection.getString("file_path");
            switch (mediaType) {
                case "doc":
                    icon.setImageResource(R.drawable.ic_icn_word);
                    break;
                case "pdf":
                    icon.setImageResource(R.drawable.ic_icn_pdf);
                    break;
                case "Image":
                    Glide.with(this.context).load(filePath).centerCrop().into(icon);
                    break;
                case "excel":
                    icon.setImageResource(R.drawable.ic_icn_sheet);
                    break;
                default:
                    break;
            }
            clearIcon.setOnClickListener(this.removeAttachmentClickListener);
            fileList.addView(row);
        }
    }

    /**
     * Hides progress and shows the failure message. This is the end point of every failed step in
     * the upload chain.
     */
    private void showUploadError() {
        hideProgress();
        DialogHelper2.create(this.context).showMessage(this.context.getResources().getString(R.string.failed_to_upload));
    }
}

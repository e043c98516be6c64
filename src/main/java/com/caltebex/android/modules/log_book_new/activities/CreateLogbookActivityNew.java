/*
 * Drives the screen for filing a new lost or found logbook entry or editing an existing one, with
 * the shared form object logbookData holding every entered value. onCreate reads the form from the
 * launch intent. An existing entry is fetched first and its views are built only when that reply
 * arrives, while a new one is built at once. Replies to the requests sent with responseListener
 * all return to onResponse, which dispatches on the request code, or through pendingRequests for
 * lookups raised by dynamic fields. Submitting uploads the chosen pictures one after another, each
 * success starting the next, and sends the entry only after the last one succeeds.
 */
package com.caltebex.android.modules.log_book_new.activities;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.PickVisualMediaRequest;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.caltebex.android.R;
import com.caltebex.android.modules.internal_user.activities.SelectMultipleGalleryImagesActivity;
import com.caltebex.android.utilities.custom_views.materialdatetimepicker.date.DatePickerDialog;
import com.caltebex.android.utilities.custom_views.materialdatetimepicker.time.RadialPickerLayout;
import com.caltebex.android.utilities.custom_views.materialdatetimepicker.time.TimePickerDialog;
import com.elrevio.messageboxcore.apis_new.modules.guest_info.guest_details_by_area.GuestDetailsByAreaResponse;
import com.elrevio.messageboxcore.apis_new.modules.guest_info.guest_details_by_area.LastCheckedOutGuest;
import com.elrevio.messageboxcore.db.db_methods.LocationDbReader;
import com.elrevio.messageboxcore.preferences.AppPreferences2;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.gson.Gson;

import app.api.ApiListener;
import ui2.BaseActivity;
import app.category.model.CategoryResponse2;
import app.category.model.SpecialCategory;
import app.databinding.ListScreenBinding;
import app.chat.mention.DialogHelper2;
import app.callback.ChatEventListener;
import app.callback.LostFoundRequestForm;
import gallery.SelectedImageAdapter;
import app.api2.HousekeepingApi;
import imaging.ImageCompressor;
import items.ItemListAdapter;
import app.labels.LabelSet;
import app.labels.SelectionItem;
import app.chat.ChatMessage;
import app.chat.ChatMessageWriter;
import app.net.upload.ApiClient;
import app.provider.DbUris;
import requests.ServiceRequestApi;
import search.LogbookSearchItem;
import search.LogbookSearchResponse;
import app.servicearea.ServiceAreaEnvelope;
import app.sheets.FilterListSheet;
import app.sheets.GuestStatusSheet;
import app.sheets.NameEntrySheet;
import app.sheets.SimpleListSheet;
import updates.ChatUpdateItem;
import updates.ChatUpdateResponse;
import app.util.AppLog;
import app.util.Base64Utils;
import app.util.ChatTextUtils;
import app.util.DateTimeUtils;
import app.util.FileNames;
import app.util.StringUtils;
import app.util.WindowPreferences;
import app.form.model.ApiResult;

import java.io.File;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own listener for API replies, date and time pickers, picture removal and
 * dynamic-field events, so every callback below runs on this one instance and shares its fields.
 */
public class CreateLogbookActivityNew extends BaseActivity implements ApiListener, DatePickerDialog.DatePickerListener, TimePickerDialog.TimePickerListener, SelectedImageAdapter.ImageRemoveListener, ChatEventListener {

    /**
     * Set to this activity in onCreate, as are formListener and responseListener; the three names
     * are the roles this one instance plays when handed to dialogs, field views and API calls.
     */
    Context context;
    ChatEventListener formListener;

    ListScreenBinding binding;
    /**
     * Created in onCreate and filled from the launch intent; for an existing entry it is filled
     * again from the server reply before the views are built.
     */
    LostFoundRequestForm logbookData;
    ApiListener responseListener;

    /**
     * Built by setupItemList during setupViews over the form's own generatedResults list, so every
     * change to that list must be followed by a matching notify call on this adapter.
     */
    ItemListAdapter itemAdapter;
    /**
     * Rebuilt by refreshImageList each time pictures are added; onImageRemoved notifies it
     * directly.
     */
    SelectedImageAdapter imageAdapter;

    /**
     * Request codes for the runtime permission prompts; onRequestPermissionsResult tells the
     * camera prompt from the storage prompt by them.
     */
    private final int cameraRequestCode = 101;
    private final int storageRequestCode = 102;
    /**
     * Output location handed to the camera app, read back by addCapturedImage when the camera
     * reports success; being static, it is shared by every instance of this activity in the
     * process.
     */
    private static Uri cameraImageUri;

    /**
     * Which value the next onTimeSet writes: "DATE_ISSUE", "UPDATE_DATE" or a dynamic field key.
     * onDateSet sets it, because onTimeSet is given only the picker layout and not the tag of the
     * dialog that opened it.
     */
    String dateTarget = "";
    /**
     * Date part picked for a dynamic date field, joined with the picked time in onTimeSet.
     */
    String selectedDate;
    /**
     * Row whose category sheet is open; the sheet's callback carries only the chosen category, so
     * the row comes from here.
     */
    int itemIndex;


    /**
     * Maps the random request code of each auto_complete lookup to the field JSON that raised it.
     * onResponse checks this map before its fixed-code switch, so a reply whose code is found here
     * is handled as a lookup.
     */
    HashMap pendingRequests = new HashMap();
    // Kept on the screen, not in the form: the storage areas to pick from, the date and time of
    // the status update, and the workflow the entry is filed under.
    ArrayList serviceAreas;
    String updateDate;
    String updateTime;
    String workflowName;
    // How many pictures the entry was loaded with; a submit keeps these and drops the ones an
    // earlier submit added.
    int loadedAttachments;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = CreateLogbookActivityNew.this;
        formListener = CreateLogbookActivityNew.this;
        binding = DataBindingUtil.setContentView(this, R.layout.activity_found_creation);
        logbookData = new LostFoundRequestForm(context);
        responseListener = CreateLogbookActivityNew.this;

        // Reads the launch intent into the form before anything asks the form whether the entry
        // already exists.
        logbookData.loadFromIntent(getIntent());
        bindClickListeners();
        // AndroidX allows registerForActivityResult only before the activity is started, so the
        // gallery launcher is registered here in onCreate, like the two launchers registered as
        // field initialisers.
        registerGalleryLauncher();

        // An existing entry is loaded first; setupViews, bindWorkflowData and loadLogbookDetails
        // then run from the success branch of the reply with code 537 in onResponse.
        if (logbookData.isExistingRequest()) {
            showLoader();
            ServiceRequestApi.create(context).getServiceRequest(537, logbookData.getRequestId(), null, responseListener);
        } else {
            // A new entry starts at the lost-and-found location read from the local database, and
            // its screen is built and the supporting data requested straight away.
            logbookData.setSelectedLocation(LocationDbReader.getInstance(context).getLostAndFoundLocation(null));
            setupViews();
            loadLogbookDetails();
        }
    }

    /**
     * Each listener only forwards to a named handler below; leftFrame and rightFrame are looked up
     * by id, the rest are reached through the data binding.
     */
    private void bindClickListeners() {
        findViewById(R.id.leftFrame).setOnClickListener(v -> onBackClicked(v));
        findViewById(R.id.rightFrame).setOnClickListener(v -> onLocationClicked(v));
        binding.llt_2_item_3.setOnClickListener(v -> onAddItemClicked(v));
        binding.tvLabel.setOnClickListener(v -> onImageButtonClicked(v));
        binding.llcontainer_mid.setOnClickListener(v -> onLocationSpinnerClicked(v));
        binding.llcontainer_right.setOnClickListener(v -> onUpdateDateClicked(v));
        binding.filterImg.setOnClickListener(v -> onClearDateClicked(v));
        binding.llt_2_item_1.setOnClickListener(v -> onSubmitClicked(v));
        binding.llcontainer_left.setOnClickListener(v -> onStatusClicked(v));
    }

    private void onBackClicked(View v) {
        finish();
    }

    private void onLocationClicked(View v) {
        // The picker's answer comes back through locationLauncher to handleLocationResult.
        logbookData.launchLocationPicker(context, locationLauncher);
    }

    private void onAddItemClicked(View v) {
        // Item rows are fixed once an entry exists.
        if (logbookData.isExistingRequest()) return;

        // Rows can only be added once the list holds at least one, as after the reply to the
        // item-description lookup; a new row is blank with its first flag false, unlike the rows
        // that reply creates.
        if (!logbookData.getGeneratedResults().isEmpty()) {
            logbookData.getGeneratedResults().add(new LabelSet(false, "", "", ""));
            // When the count goes from one to two, row 0 is redrawn as well as the new row
            // inserted, just as removeItem redraws row 0 after a removal; from three rows on, only
            // the new last row is announced.
            if (logbookData.getGeneratedResults().size() == 2) {
                itemAdapter.notifyItemChanged(0);
                itemAdapter.notifyItemInserted(1);
            } else {
                itemAdapter.notifyItemInserted(logbookData.getGeneratedResults().size() - 1);
            }
        }
    }


    private void onImageButtonClicked(View v) {
        pickImages();
    }

    /**
     * serviceAreas comes from the reply with code 612, which loadLogbookDetails requests only for
     * found entries; the sheet's callback stores the chosen area in the form and shows its name.
     */
    private void onLocationSpinnerClicked(View v) {
        SimpleListSheet sheet = new SimpleListSheet(context, serviceAreas, serviceArea2 -> {

            logbookData.setStorageArea(serviceArea2);
            binding.t_3_item_2.setText(logbookData.getStorageArea().getServiceAreaName());
        });
        sheet.show(getSupportFragmentManager(), "show_location_spinner");
    }

    private void onUpdateDateClicked(View v) {
       // The date picker is tagged UPDATE_DATE, so onDateSet stores the date and chains to a time
       // picker, and onTimeSet then fills updateTime, shows the result and shows the clear icon.
       showDatePicker("UPDATE_DATE");
    }

    /**
     * Empties both parts of the status update time and hides the clear icon, which only onTimeSet
     * shows again.
     */
    private void onClearDateClicked(View v) {
        updateDate = "";
        updateTime = "";
        binding.t_3_item_3.setText("");
        binding.filterImg.setVisibility(View.GONE);
    }

    private void onSubmitClicked(View v) {
        // The note is read from the text box at submit time and trimmed, not as it is typed.
        logbookData.setNote(binding.etSearch.getText().toString().trim());
        // For an existing entry, the text typed into the dynamic input and textarea fields is
        // copied into the status layout JSON before validation runs.
        if (logbookData.isExistingRequest()) saveTextFieldValues();
        if (logbookData.validateForm(context)) {
            // Drops attachments that an earlier, unfinished submit appended, keeping the first
            // loadedAttachments; with 2 loaded and 3 appended the length is 5, and removing index
            // 2 three times leaves the 2 loaded ones.
            while (logbookData.getAttachments().length() > loadedAttachments) {
                logbookData.getAttachments().remove(loadedAttachments);
            }
            // One unique id is made per submit and shared by all of its pictures; the chain starts
            // at picture 0 and calls submitLogbook itself after the last upload, so the entry is
            // sent directly only when there are no pictures.
            if (!logbookData.getItemPhotos().isEmpty()) {
                uploadImage(0, ChatTextUtils.generateUniqueId());
            } else {
                submitLogbook();
            }
        }

    }

    private void onStatusClicked(View v) {
        showStatusPicker();
    }

    private void registerGalleryLauncher() {
        // The system picker is capped at 4 items, the same limit pickImages checks and
        // addPickedImages enforces; the chosen URIs are passed to addPickedImages.
        galleryLauncher = registerForActivityResult(new ActivityResultContracts.PickMultipleVisualMedia(4), this::addPickedImages);
    }

    /**
     * Runs once the form holds its data: from onCreate for a new entry, from the reply with code
     * 537 for an existing one. Existing entries show llcontainer9 where new ones show llcontainer7
     * and llcontainer8, and found entries add llt_2_item_2 and llcontainer_10.
     */
    private void setupViews() {
        String title = logbookData.getTitle(context);
        TextView headerTitle = findViewById(R.id.title);
        setToolbarTitle(headerTitle, title);

        if (logbookData.isExistingRequest()) {
            binding.llcontainer9.setVisibility(View.VISIBLE);
        } else {
            binding.llcontainer7.setVisibility(View.VISIBLE);
            binding.llcontainer8.setVisibility(View.VISIBLE);
        }

        if (!logbookData.isLost()) {
            binding.llt_2_item_2.setVisibility(View.VISIBLE);
            binding.llcontainer_10.setVisibility(View.VISIBLE);
        }

        ImageView rightImage = findViewById(R.id.rightImage);
        rightImage.setImageResource(R.drawable.ic_location_purple);
        updateSummaryLine();

        // Only a new entry gets defaults: a found one is marked received by the stored username,
        // and both take the current date and time as received date, received time and entry time.
        if (!logbookData.isExistingRequest()) {
            if (!logbookData.isLost()) {
                logbookData.setReceivedBy(AppPreferences2.getInstance(context).getUsername());
            }
            String date = DateTimeUtils.currentDateTimeString();
            // The current time string must hold a date and a time separated by whitespace: the
            // first part becomes the received date, the second the received time, and the whole
            // string the entry time.
            String[] dateTime = date.split("\\s+");
            logbookData.setReceivedDate(dateTime[0]);
            logbookData.setReceivedTime(dateTime[1]);
            logbookData.setTime(date);
        }
        // Both summary lines are drawn before the item list is set up, and each is redrawn later
        // whenever a value it shows changes.
        updateNameLine();
        setupItemList();
    }

    /**
     * Draws the line "by <name> at <time>" with three spaces around each connecting word, and
     * makes the name and the time tappable spans whose positions are computed from the same
     * strings that were concatenated, so the text and the span offsets must change together.
     */
    private void updateNameLine() {

        String guest = logbookData.isLost() ? context.getResources().getString(R.string.guest) : context.getResources().getString(R.string.name);
        String time = context.getResources().getString(R.string.time);

        // A lost item shows its guest (the owner the guest sheet sets), a found one its finder.
        String chosen = logbookData.isLost() ? logbookData.getRequestOwner() : logbookData.getReceivedBy();
        if (chosen != null) guest = chosen;

        // Names longer than 10 characters are cut to their first 10 plus "..."; "Housekeeping
        // staff" becomes "Housekeepi...", and the name span covers that shortened text.
        if (guest.length() > 10) {
            guest = guest.substring(0, 10) + "...";
        }

        // If formatting the date throws, the placeholder time word is shown instead.
        String name = null;
        try {
            name = getResources().getString(R.string.by) + "   " + guest + "   " + getResources().getString(R.string.at) + "   " + (logbookData.getTime() == null ? time : DateTimeUtils.toDisplayDateTime(logbookData.getTime()));
        } catch (Exception e) {
            AppLog.logException(e);
            name = getResources().getString(R.string.by) + "   " + guest + "   " + getResources().getString(R.string.at) + "   " + time;
        }
        SpannableString spannaStringable = new SpannableString(name);

        int space = 3;
        // The name span starts just after the "by" word and three spaces; if that word were two
        // characters long it would start at index 5. The returned index is where the time span
        // begins.
        int tStart = addClickableSpan("name", spannaStringable, guest, space + getResources().getString(R.string.by).length());

        try {
            // If formatting the time throws here, the time is still shown but is not tappable.
            addClickableSpan("time", spannaStringable, logbookData.getTime() != null ? DateTimeUtils.toDisplayDateTime(logbookData.getTime()) : time, tStart);
        } catch (Exception e) {
            AppLog.logException(e);
        }

        binding.llt_3_item_1.setText(spannaStringable);
        // ClickableSpan taps are only delivered with LinkMovementMethod set, and the transparent
        // highlight keeps a tapped span from being painted over.
        binding.llt_3_item_1.setMovementMethod(LinkMovementMethod.getInstance());
        binding.llt_3_item_1.setHighlightColor(Color.TRANSPARENT);

    }


    private void setupItemList() {
        // The adapter works on the form's generatedResults list itself and is told whether the
        // entry already exists.
        itemAdapter = new ItemListAdapter(context, logbookData.getGeneratedResults(), logbookData.isExistingRequest(), new ItemListAdapter.ItemListener() {
            @Override
            public void onCategoryClicked(int index) {
                itemIndex = index;
                // The category sheet lists relatedItems, filled by the reply with code 610.
                FilterListSheet sheet = new FilterListSheet(context, "category", (s, o) -> updateItemFromSpinner(s, o));
                sheet.setItems(logbookData.getRelatedItems());
                sheet.show(getSupportFragmentManager(), "show_spinner");
            }

            private void updateItemFromSpinner(String s, Object o) {
                SpecialCategory item = (SpecialCategory) o;
                // The chosen category is written only if the stored row index is still inside the
                // list.
                if (itemIndex < logbookData.getGeneratedResults().size()) {
                    ((LabelSet) logbookData.getGeneratedResults().get(itemIndex)).setCategoryId(item.getId());
                    ((LabelSet) logbookData.getGeneratedResults().get(itemIndex)).setCategoryName(item.getName());
                    itemAdapter.notifyItemChanged(itemIndex);
                }
            }

            @Override
            public void removeItem(int index) {
                // The last remaining row is never removed. The list entry is removed only when the
                // index is in range, and row 0 is redrawn after any removal.
                if (itemAdapter.getItemCount() > 1) {
                    if (!(logbookData.getGeneratedResults() == null || logbookData.getGeneratedResults().size() <= index))
                        logbookData.getGeneratedResults().remove(index);
                    itemAdapter.notifyItemRemoved(index);
                    itemAdapter.notifyItemChanged(0);
                }
            }
        });

        binding.list1.setLayoutManager(new LinearLayoutManager(this));
        binding.list1.setAdapter(itemAdapter);
    }


    /**
     * Used only for an existing entry, after setupViews. It shows the stored status update time,
     * status label, storage area and note, rebuilds the current status's fields, and then fills
     * each field whose key matches a saved layout entry, compared without regard to case.
     */
    private void bindWorkflowData(JSONObject jsonObject) throws JSONException {

        // The shown update time is "date time" when a date is set, and the time alone when it is
        // not.
        String id = !StringUtils.isEmptyOrNull(updateDate) ? updateDate + " " + updateTime : updateTime;
        binding.t_3_item_3.setText(id);
        binding.t_3_item_1.setText(logbookData.getCurrentStatus().getString("label"));
        if (logbookData.getServiceArea() != null) binding.t_3_item_2.setText(logbookData.getServiceArea().getName());
        binding.etSearch.setText(logbookData.getNote());

        logbookData.setCurrentStatus(logbookData.getCurrentStatus());
        renderDynamicFields();

        JSONArray fields = logbookData.getCurrentStatus().getJSONObject("fields").getJSONArray("layout");
        JSONArray layout = jsonObject.getJSONObject("workflowData").getJSONArray("layout");
        // Every saved entry is checked for every status field, so a field with key "color" and a
        // saved entry {"key":"Color","value":"Red"} gets "Red" both on the view tagged tv_color
        // and in the form's fieldValues.
        for (int i = 0; i < fields.length(); i++) {
            String key = fields.getJSONObject(i).getString("key");
            for (int j = 0; j < layout.length(); j++) {
                if (layout.getJSONObject(j).getString("key").equalsIgnoreCase(key)) {
                    TextView textView = binding.llcontainer1.findViewWithTag("tv_" + key);
                    textView.setText(layout.getJSONObject(j).getString("value"));
                    logbookData.getFieldValues().put(key, layout.getJSONObject(j).getString("value"));
                }
            }
        }
    }

    /**
     * Draws "lost|found <item> in <area>" the same way as updateNameLine, with a placeholder word
     * while the item or area name is null; the form's service area object itself must be present,
     * since its name is read unconditionally.
     */
    private void updateSummaryLine() {

        String item = context.getResources().getString(R.string.item);
        String area = context.getResources().getString(R.string.area);
        String found = logbookData.isLost() ? getResources().getString(R.string.lost) : getResources().getString(R.string.found);

        String message = found + "   " + (logbookData.getItem() == null ? item : logbookData.getItem()) + "   " + getResources().getString(R.string.in_only) + "   " + (logbookData.getServiceArea().getName() == null ? area : logbookData.getServiceArea().getName());
        SpannableString spannaStringable = new SpannableString(message);

        int space = 3;
        // With the word "Found" and the item "Umbrella", the item span starts at 8, and since the
        // connecting word "in" has two characters the area span starts at 8 + 8 + 2 + 6 = 24,
        // where "Lobby" begins in "Found   Umbrella   in   Lobby".
        int tStart = addClickableSpan("item", spannaStringable, logbookData.getItem() != null ? logbookData.getItem() : item, space + found.length());
        addClickableSpan("area", spannaStringable, logbookData.getServiceArea().getName() != null ? logbookData.getServiceArea().getName() : area, tStart);

        binding.llt_2_item_4.setText(spannaStringable);
        binding.llt_2_item_4.setMovementMethod(LinkMovementMethod.getInstance());
        binding.llt_2_item_4.setHighlightColor(Color.TRANSPARENT);
    }

    /**
     * Marks text from start onwards as a purple span that passes type to handleFieldTap when
     * tapped. It returns where the following span starts, but only "item" and "name" advance it;
     * for other types start comes back unchanged and the callers ignore it.
     */
    private int addClickableSpan(final String type, SpannableString spannableString, String text, int start) {

        ClickableSpan clickableSpan = new ClickableSpan() {
            public void onClick(View textView) {
                handleFieldTap(type);
            }

            @Override
            public void updateDrawState(final TextPaint textPaint) {
                super.updateDrawState(textPaint);
                textPaint.setColor(ContextCompat.getColor(CreateLogbookActivityNew.this, R.color.gmm_purple));
            }
        };

        // SPAN_EXCLUSIVE_EXCLUSIVE keeps the span from growing over text inserted at either edge.
        spannableString.setSpan(clickableSpan, start, start + text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // Skip past this span and the following separator word to where the next span starts
        if (type.equalsIgnoreCase("item")) {
            int space = 3;
            // space * 2 counts the three spaces on each side of the connecting word.
            start = start + text.length() + getResources().getString(R.string.in_only).length() + space * 2;

        } else if (type.equalsIgnoreCase("name")) {

            int space = 3;
            start = start + text.length() + getResources().getString(R.string.at).length() + space * 2;
        }
        return start;
    }

    /**
     * Routes a tap on a summary span by its type: the name opens the guest sheet for a lost entry
     * and a text sheet for a found one, the time opens the date picker tagged DATE_ISSUE, the area
     * opens the service-area picker whose result arrives under CHOOSE_AREA, and the item opens a
     * text sheet only for a new entry.
     */
    private void handleFieldTap(String type) {
        switch (type) {
            case "name":
                if (logbookData.isLost()) {
                    showGuestPicker();
                    break;
                }
                showAddItemDialog(type, logbookData.getReceivedBy() != null ? logbookData.getReceivedBy() : "");
                break;

            case "time":
                showDatePicker("DATE_ISSUE");
                break;

            case "area":
                logbookData.launchServiceAreaPicker(context, locationLauncher);
                break;

            case "item":
                if (!logbookData.isExistingRequest())
                    showAddItemDialog(type, logbookData.getItem() != null ? logbookData.getItem() : "");
                break;

        }
    }

    private void showGuestPicker() {

        // The sheet is given the form itself; on selection only the name line is redrawn, and that
        // line reads the owner from the form. The sheet cannot be dismissed by tapping outside it.
        GuestStatusSheet guestStatusSheet = new GuestStatusSheet(context, "", logbookData, new GuestStatusSheet.StatusCallback() {
            @Override
            public void onCancel() {

            }

            @Override
            public void onGuestSelected(String type, String helpText) {
                updateNameLine();
            }
        });

        guestStatusSheet.setCancelable(false);
        guestStatusSheet.show(getSupportFragmentManager(), "GUEST_SELECTION");
    }

    /**
     * One text sheet serves both the item and the name: the sheet hands the type back in onSave,
     * which sends an item text to submitItemDescription and a name to setGuestName. Cancelling
     * changes nothing.
     */
    private void showAddItemDialog(String type, String value) {
        NameEntrySheet sheet = new NameEntrySheet(context, type, value, new NameEntrySheet.NameEntryCallback() {
            @Override
            public void onCancel() {

            }

            @Override
            public void onSave(String type, String text) {
                if (type.equalsIgnoreCase("item")) {
                    submitItemDescription(text);

                } else if (type.equalsIgnoreCase("name")) {
                    setGuestName(text);
                }
            }
        });

        sheet.setCancelable(false);
        sheet.show(getSupportFragmentManager(), "Add_item");
    }

    private void setGuestName(String name) {
        logbookData.setReceivedBy(name);
        updateNameLine();
    }

    /**
     * The limit of 4 is counted on otherPhotos. From TIRAMISU on the photo picker needs no storage
     * permission; older releases first ask for write access, and onRequestPermissionsResult opens
     * the source sheet once it is granted.
     */
    private void pickImages() {
        hideKeyboard();

        if (logbookData.getOtherPhotos().size() < 4) {

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                showImageSourceSheet();
            } else {
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, storageRequestCode);
                } else {

                    showImageSourceSheet();
                }
            }

        } else {
            // The limit is formatted into the message, so the 4 here must match the other limits
            // of 4 in this activity.
            String message = String.format(context.getResources().getString(R.string.image_selection_dynamic_limit), 4);
            DialogHelper2.create(context).showPlainMessage(message);
        }
    }

    /**
     * Offers camera or gallery in a bottom sheet; each button dismisses the sheet before acting.
     */
    private void showImageSourceSheet() {
        View sheetView = getLayoutInflater().inflate(R.layout.layout_alert, null);
        BottomSheetDialog bottomSheet = new BottomSheetDialog(this);
        bottomSheet.setContentView(sheetView);

        ((ImageView) sheetView.findViewById(R.id.iv_icon_one)).setImageResource(R.drawable.ic_popup_camera);
        ((ImageView) sheetView.findViewById(R.id.iv_icon_two)).setImageResource(R.drawable.ic_popup_gallery);
        View galleryBtn = sheetView.findViewById(R.id.gallery_btn);
        View cameraBtn = sheetView.findViewById(R.id.camera_btn);

        galleryBtn.setOnClickListener(v -> {
            bottomSheet.dismiss();
            openGalleryPicker();
        });

        cameraBtn.setOnClickListener(v -> {
            bottomSheet.dismiss();
            requestCameraPermission();

        });

        bottomSheet.show();
    }

    private void requestCameraPermission() {
        // A missing camera permission is requested first; the reply reaches
        // onRequestPermissionsResult, which launches the camera only on a grant.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, cameraRequestCode);
        } else {
            launchCamera();
        }
    }

    private void launchCamera() {
        try {
            // The form supplies the location the camera app writes the full picture to, and it is
            // kept in cameraImageUri for the result callback. launch throws
            // ActivityNotFoundException when no app handles the capture intent, which becomes a
            // toast.
            cameraImageUri = logbookData.getCameraImageUri(context);
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraImageUri);
            cameraLauncher.launch(intent);
        } catch (ActivityNotFoundException ex) {
            Toast.makeText(context, R.string.no_app_to_open, Toast.LENGTH_SHORT).show();
        }
    }

    private void openGalleryPicker() {
        // From TIRAMISU on the system photo picker is used, images only, with results going to
        // addPickedImages; older releases open the in-app picker with the current ids, paths and
        // limit, and its result returns to onActivityResult under request code 10002.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            galleryLauncher.launch(new PickVisualMediaRequest.Builder()
                    .setMediaType(ActivityResultContracts.PickVisualMedia.ImageOnly.INSTANCE)
                    .build());
        } else {
            Intent intent = new Intent(getApplicationContext(), SelectMultipleGalleryImagesActivity.class);
            intent.putIntegerArrayListExtra("selected_images_id", logbookData.getOtherPhotos());
            intent.putStringArrayListExtra("selected_images_path", logbookData.getItemPhotos());
            intent.putExtra("max_image_limit", 4);
            startActivityForResult(intent, 10002);
        }
    }


    /**
     * Offers the statuses allowed from the current one: the current status's key selects an entry
     * under statusRules whose "Allowed" array lists the options, so a current key "open" reads
     * statusRules.open.Allowed. Each option carries its whole JSON, which applyStatusSelection
     * receives; a missing key is logged and no sheet appears.
     */
    private void showStatusPicker() {
        try {
            ArrayList<SelectionItem> selectionItems = new ArrayList<>();
            JSONObject currentStatus = logbookData.getWorkflowStatusInfo().getJSONObject("currentStatus");
            JSONArray allowed = logbookData.getWorkflowStatusInfo().getJSONObject("statusRules").getJSONObject(currentStatus.getString("key")).getJSONArray("Allowed");

            for (int i = 0; i < allowed.length(); i++) {
                JSONObject obj = allowed.getJSONObject(i);
                SelectionItem item = new SelectionItem(obj.getString("key"), obj.getString("label"), obj);
                selectionItems.add(item);
            }

            FilterListSheet sheet = new FilterListSheet(context, "status_spinner", (s, o) -> applyStatusSelection(s, o));
            sheet.setItems(selectionItems);
            sheet.show(getSupportFragmentManager(), "show_spinner");

        } catch (JSONException e) {
            AppLog.logException(e);

        }
    }

    private void applyStatusSelection(String s, Object o) {
        // The chosen status becomes both the current status and the form definition, and its
        // fields replace those drawn for the previous status.
        logbookData.setCurrentStatus((JSONObject) o);
        logbookData.setFormDefinition((JSONObject) o);
        renderDynamicFields();
    }

    /**
     * Empties llcontainer1, shows the status label and adds one view per entry of fields.layout
     * for which createFieldView returns a view; other code later finds these views by the tags
     * "tv_" plus key and "et_" plus key. formListener, this activity, is passed to each field
     * view, and onChatEvent handles the datepicker, dropdown and auto_complete events.
     */
    private void renderDynamicFields() {
        JSONObject object = logbookData.getCurrentStatus();
        binding.llcontainer1.removeAllViews();

        try {
            binding.t_3_item_1.setText(object.getString("label"));
            JSONArray fields = object.getJSONObject("fields").getJSONArray("layout");
            for (int i = 0; i < fields.length(); i++) {

                View view = logbookData.createFieldView(context, binding.llcontainer1, fields.getJSONObject(i), formListener);
                if (view != null) {
                    binding.llcontainer1.addView(view);
                }

            }
        } catch (JSONException e) {
            // A JSON error stops the loop, keeping the views already added.
            AppLog.logException(e);

        }
    }

    /**
     * Binds the field key into the sheet's callback, so a choice updates the field that opened the
     * sheet.
     */
    private FilterListSheet createOptionSpinner(String title, String key, ArrayList<SelectionItem> items) {
        FilterListSheet sheet = new FilterListSheet(context, title, (s, o) -> applyDropdownSelection(key, s, o));
        sheet.setItems(items);
        return sheet;
    }


    /**
     * Shows the chosen option's label on the view tagged "tv_" plus key and records its label,
     * value and whole object on the first layout entry whose key matches without regard to case;
     * later entries with the same key are left alone.
     */
    private void applyDropdownSelection(String key, String s, Object o) {
        try {
            TextView textView = binding.llcontainer1.findViewWithTag("tv_" + key);
            textView.setText(((JSONObject) o).getString("label"));
            JSONArray fields = logbookData.getCurrentStatus().getJSONObject("fields").getJSONArray("layout");
            for (int i = 0; i < fields.length(); i++) {

                if (key.equalsIgnoreCase(fields.getJSONObject(i).getString("key"))) {

                    fields.getJSONObject(i).put("selectedLabel", ((JSONObject) o).getString("label"));
                    fields.getJSONObject(i).put("selectedValue", ((JSONObject) o).getString("value"));
                    fields.getJSONObject(i).put("selectedOptions", o);
                    break;
                }
            }
        } catch (JSONException e) {
            AppLog.logException(e);


        }
    }

    /**
     * Like applyDropdownSelection, but the option's field names come from the field's
     * api.response: with labelKey "name", valueKey "id" and the option {"id":"7","name":"Lobby"},
     * the view shows "Lobby" and selectedValue becomes "7".
     */
    private void applyAutoCompleteSelection(String key, JSONObject field, String s, Object o) {

        try {
            TextView textView = binding.llcontainer1.findViewWithTag("tv_" + key);
            textView.setText(((JSONObject) o).getString(field.getJSONObject("api").getJSONObject("response").getString("labelKey")));
            JSONArray fields = logbookData.getCurrentStatus().getJSONObject("fields").getJSONArray("layout");
            for (int i = 0; i < fields.length(); i++) {

                if (key.equalsIgnoreCase(fields.getJSONObject(i).getString("key"))) {

                    fields.getJSONObject(i).put("selectedValue", ((JSONObject) o).getString(field.getJSONObject("api").getJSONObject("response").getString("valueKey")));
                    fields.getJSONObject(i).put("selectedLabel", ((JSONObject) o).getString(field.getJSONObject("api").getJSONObject("response").getString("labelKey")));
                    fields.getJSONObject(i).put("selectedOptions", o);
                    break;
                }
            }
        } catch (JSONException e) {
            AppLog.logException(e);

        }
    }

    private void refreshImageList() {
        // The strip is shown only while there is at least one picture, and a fresh adapter over
        // itemPhotos is built each time rather than the old one being notified.
        if (!logbookData.getOtherPhotos().isEmpty()) {
            binding.list2.setVisibility(View.VISIBLE);
            imageAdapter = new SelectedImageAdapter(context, logbookData.getItemPhotos(), this);
            binding.list2.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
            binding.list2.setAdapter(imageAdapter);
        } else {
            // With no images left, the add-image button stays shown here, and onImageRemoved shows
            // it again when images remain.
            binding.tvLabel.setVisibility(View.VISIBLE);
        }
    }

    /**
     * otherPhotos and itemPhotos are parallel lists, the same index naming the same picture, so a
     * removal takes the entry out of both, and only when the position is valid in both.
     */
    @Override
    public void onImageRemoved(int position) {
        if (position < logbookData.getOtherPhotos().size() && position < logbookData.getItemPhotos().size()) {
            logbookData.getOtherPhotos().remove(position);
            logbookData.getItemPhotos().remove(position);
            imageAdapter.notifyDataSetChanged();
        }
        if (logbookData.getOtherPhotos().isEmpty()) {
            binding.list2.setVisibility(View.GONE);
        } else {
            binding.tvLabel.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onAddImageRequested() {

        pickImages();
    }


    private void addCapturedImage() {
        // The new picture's id is its position: with 2 pictures already held it gets id 2, and its
        // URI goes to index 2 of itemPhotos. Nothing is added if no output location was recorded.
        if (cameraImageUri != null) {
            logbookData.getItemPhotos().add(cameraImageUri.toString());
            logbookData.getOtherPhotos().add(logbookData.getOtherPhotos().size());
            refreshImageList();
        }
    }

    /**
     * An empty list, as when the picker is cancelled, changes nothing.
     */
    private void addPickedImages(List<Uri> uris) {
        if (!uris.isEmpty()) {

            for (int i = 0; i < uris.size(); i++) {
                // Stops at 4 pictures: with 3 held and 2 picked only the first is added. Each
                // added URI's id is its index, keeping the two lists parallel.
                if (logbookData.getItemPhotos().size() < 4) {
                    logbookData.getOtherPhotos().add(logbookData.getItemPhotos().size());
                    logbookData.getItemPhotos().add(uris.get(i).toString());
                    // Persistable read access keeps the URI readable beyond the temporary grant
                    // the picker gives.
                    context.getContentResolver().takePersistableUriPermission(uris.get(i), Intent.FLAG_GRANT_READ_URI_PERMISSION);
                } else {
                    break;
                }
            }
            refreshImageList();
        }
    }

    /**
     * Uploads picture i of itemPhotos; the progress text counts from 1. Glide decodes it as a
     * bitmap sized for 960 by 1280 with no transformation and uploadBitmap continues with it; a
     * failed load hides the loader, shows a message and ends the chain without submitting.
     */
    private void uploadImage(int i, String id) {
        showProgress(getString(R.string.upload_image) + " " + (i + 1));

        Glide.with(context)
                .asBitmap()
                .load(Uri.parse((String) logbookData.getItemPhotos().get(i)))
                .override(960, 1280)
                .dontTransform()
                .into(new CustomTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {

                        uploadBitmap(i, id, resource);
                    }

                    @Override
                    public void onLoadFailed(@Nullable Drawable errorDrawable) {
                        hideLoader();
                        DialogHelper2.create(CreateLogbookActivityNew.this.context).showMessage(CreateLogbookActivityNew.this.context.getResources().getString(R.string.failed_to_upload));
                    }

                    @Override
                    public void onLoadCleared(@Nullable Drawable drawable) {


                    }
                });

    }

    /**
     * Compresses the picture twice, to base64 for the form's attachments and to a file for the
     * upload, naming it from the user id, the submit's id and the 1-based picture number. If file
     * compression returns null, the picture's own path is used as the file.
     */
    private void uploadBitmap(int i, String id, Bitmap resource) {
        String imagePath = id;
        String filePath = FileNames.newItemJpegName(AppPreferences2.getInstance(context).getUserId(), imagePath, i + 1);

        ImageCompressor imageCompressor = new ImageCompressor(this.context);
        String base64 = imageCompressor.compressBitmap(context, resource);
        String path = imageCompressor.compressToFile(this.getApplicationContext(), (String) logbookData.getItemPhotos().get(i), filePath, resource);


        File file;
        if (path == null) {
            file = new File((String) logbookData.getItemPhotos().get(i));
        } else {
            file = new File(path);
        }

        try {

            JSONObject jsonBase64 = new JSONObject();
            // The encoded copy is kept in the form as well as uploaded as a file; the entries a
            // submit adds are dropped at the start of the next one.
            jsonBase64.put("encodedImage", Base64Utils.JPEG_PREFIX + base64);
            jsonBase64.put("imageName", filePath);
            jsonBase64.put("imageSize", file.length());
            logbookData.getAttachments().put(jsonBase64);


            JSONObject jsonImage = new JSONObject();
            jsonImage.put("workflowId", logbookData.getWorkflowId());
            jsonImage.put("fileName", filePath);
            jsonImage.put("imageSize", file.length());
            // Only a successful upload moves on: after picture i the next one starts, and after
            // the last, with i equal to the count minus 1, the entry is submitted, so 3 pictures
            // run 0, 1, 2 and then submitLogbook. Each failure callback hides the loader, shows a
            // message and stops the chain.
            ApiClient.getInstance(context).uploadChatAttachment(544, jsonImage, file, new ApiListener() {
                @Override
                public void onResponse(int reqCode, JSONObject reqBody, JSONObject res) {

                    try {
                        if (i == logbookData.getItemPhotos().size() - 1) {
                            submitLogbook();

                        } else {
                            uploadImage(i + 1, id);
                        }

                    } catch (Exception e) {
                        AppLog.logException(e);

                    }

                }

                @Override
                public void onNetworkError(int reqCode, JSONObject reqBody) {
                    hideLoader();
                    DialogHelper2.create(CreateLogbookActivityNew.this.context).showMessage(CreateLogbookActivityNew.this.context.getResources().getString(R.string.failed_to_upload));
                }

                @Override
                public void onErrorResponse(int reqCode, JSONObject reqBody, int statusCode, String body) {
                    hideLoader();
                    DialogHelper2.create(CreateLogbookActivityNew.this.context).showMessage(CreateLogbookActivityNew.this.context.getResources().getString(R.string.failed_to_upload));

                }

                @Override
                public void onAuthError(int reqCode, JSONObject reqBody, int statusCode, String body) {
                    hideLoader();
                    DialogHelper2.create(CreateLogbookActivityNew.this.context).showMessage(CreateLogbookActivityNew.this.context.getResources().getString(R.string.failed_to_upload));
                }

                @Override
                public void onTimeout(int reqCode, JSONObject reqBody) {
                    hideLoader();
                    DialogHelper2.create(CreateLogbookActivityNew.this.context).showMessage(CreateLogbookActivityNew.this.context.getResources().getString(R.string.failed_to_upload));
                }
            });

        } catch (Exception e) {
            AppLog.logException(e);


        }
    }

    /**
     * For each layout entry of type input or textarea, copies the text of the view tagged "et_"
     * plus key into selectedValue. Nothing happens without a current status; a malformed entry
     * stops the loop there and is logged.
     */
    private void saveTextFieldValues() {

        try {
            if (logbookData.getCurrentStatus() != null) {
                JSONObject obj = logbookData.getCurrentStatus().getJSONObject("fields");
                JSONArray layout = obj.getJSONArray("layout");

                for (int k = 0; k < layout.length(); k++) {

                    JSONObject cObj = layout.getJSONObject(k);
                    String type = cObj.getJSONObject("type").getString("name");

                    if (type.equalsIgnoreCase("textarea") || type.equalsIgnoreCase("input")) {
                        EditText env = (EditText) binding.llcontainer1.findViewWithTag("et_" + cObj.getString("key"));
                        layout.getJSONObject(k).put("selectedValue", env.getText().toString());
                    }
                }
            }
        } catch (JSONException e) {
            AppLog.logException(e);

        }
    }

    /**
     * Builds the request from the form; an existing entry is updated by its request id with code
     * 617, a new one is sent with code 613, and both replies arrive in onResponse.
     */
    private void submitLogbook() {
        JSONObject jsonObject = logbookData.buildRequestJson();
        showLoader();
        if (logbookData.isExistingRequest()) {
            ServiceRequestApi.create(context).updateServiceRequest(617, jsonObject, logbookData.getRequestId(), responseListener);
        } else {
            ServiceRequestApi.create(context).getServiceRequestList(613, jsonObject, responseListener);
        }
    }

    /**
     * The picker opens on today, and its tag records what is being set, either UPDATE_DATE,
     * DATE_ISSUE or a field key, which onDateSet reads back from the dialog.
     */
    private void showDatePicker(String dateTarget) {
        Calendar now = Calendar.getInstance();
        DatePickerDialog datePickerDialog = DatePickerDialog.newInstance(CreateLogbookActivityNew.this, now.get(now.YEAR), // Initial year selection
                now.get(now.MONTH), // Initial month selection
                now.get(now.DAY_OF_MONTH) // Inital day selection
        );

        datePickerDialog.setAccentColor(ContextCompat.getColor(context, R.color.gg_red));
        datePickerDialog.setCalendar(now);
        datePickerDialog.show(getSupportFragmentManager(), dateTarget);

    }

    /**
     * Stores the date for the target named by the dialog's tag and chains to a time picker opened
     * at the current hour and minute. The month arrives zero-based, so the third month gives 2 and
     * is formatted as 3. A tag other than the two fixed names is treated as a dynamic field key; a
     * dialog with no tag is ignored.
     */
    @Override
    public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
        String tg = view.getTag();
        if (tg == null) return;
        Calendar now = Calendar.getInstance();
        int minute = now.get(now.MINUTE);
        TimePickerDialog timePickerDialog = TimePickerDialog.newInstance(this, now.get(now.HOUR_OF_DAY), now.get(now.MINUTE), false);

        timePickerDialog.setAccentColor(ContextCompat.getColor(context, R.color.gg_red));

        if (tg.equalsIgnoreCase("DATE_ISSUE")) {
            logbookData.setReceivedDate(ChatTextUtils.formatDate(year, monthOfYear + 1, dayOfMonth));
            timePickerDialog.show(getSupportFragmentManager(), "DATE_ISSUE");
            dateTarget = "DATE_ISSUE";
        } else if (tg.equalsIgnoreCase("UPDATE_DATE")) {
            updateDate = ChatTextUtils.formatDate(year, monthOfYear + 1, dayOfMonth);
            timePickerDialog.show(getSupportFragmentManager(), "UPDATE_DATE");
            dateTarget = "UPDATE_DATE";
        } else {
            selectedDate = ChatTextUtils.formatDate(year, monthOfYear + 1, dayOfMonth);
            timePickerDialog.show(getSupportFragmentManager(), tg);
            dateTarget = tg;
        }
    }

    /**
     * Seconds are always written as 0. DATE_ISSUE sets the received time and the entry time as
     * "date time" and redraws the name line; UPDATE_DATE shows the update time and the clear icon,
     * even when formatting fails; any other target writes the display form to the field's view and
     * the raw "date time" to the first matching layout entry.
     */
    @Override
    public void onTimeSet(RadialPickerLayout view, int hourOfDay, int minute, int second) {
        if (dateTarget.equalsIgnoreCase("DATE_ISSUE")) {
            logbookData.setReceivedTime(ChatTextUtils.formatTime(hourOfDay, minute, 0));
            logbookData.setTime(logbookData.getReceivedDate() + " " + logbookData.getReceivedTime());
            updateNameLine();
        } else if (dateTarget.equalsIgnoreCase("UPDATE_DATE")) {
            updateTime = ChatTextUtils.formatTime(hourOfDay, minute, 0);
            try {
                binding.t_3_item_3.setText(DateTimeUtils.toDisplayDateTime(updateDate + " " + updateTime));
            } catch (Exception e) {
                AppLog.logException(e);

            }
            binding.filterImg.setVisibility(View.VISIBLE);
        } else {
            TextView textView = binding.llcontainer1.findViewWithTag("tv_" + dateTarget);
            try {
                textView.setText(DateTimeUtils.toDisplayDateTime(selectedDate + " " + ChatTextUtils.formatTime(hourOfDay, minute, 0)));
                JSONArray fields = logbookData.getCurrentStatus().getJSONObject("fields").getJSONArray("layout");
                for (int i = 0; i < fields.length(); i++) {

                    if (dateTarget.equalsIgnoreCase(fields.getJSONObject(i).getString("key"))) {

                        fields.getJSONObject(i).put("selectedValue", selectedDate + " " + ChatTextUtils.formatTime(hourOfDay, minute, 0));
                        break;
                    }
                }
            } catch (Exception e) {
                AppLog.logException(e);

            }
        }
    }

    ///LOCATION
    ActivityResultLauncher<Intent> locationLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            result -> {

                // Registered in a field initialiser, before onCreate runs; a cancelled picker
                // leaves the form unchanged.
                if (result.getResultCode() == RESULT_OK) {
                    Intent intent = result.getData();
                    handleLocationResult(intent);
                }

            });

    /**
     * The "requestCode" extra says which picker answered. A chosen location sets the form's
     * location id and name and picks the workflow extra matching the form type; a chosen area
     * copies name, id and room flag into the form's service area, with -1 when no id came back,
     * redraws the summary and asks for that area's guest details with code 538.
     */
    private void handleLocationResult(Intent intent) {
        switch (intent.getStringExtra("requestCode")) {
            case "CHOOSE_LOC":
                logbookData.setLocationId(intent.getStringExtra("locationId"));
                logbookData.setLocationName(intent.getStringExtra("locationName"));
                // Creation type 2 is a lost-item report
                if (logbookData.getFormType() == 2) {
                    workflowName = intent.getStringExtra("lost_workflow");
                } else {
                    workflowName = intent.getStringExtra("found_workflow");
                }
                break;

            case "CHOOSE_AREA":
                logbookData.getServiceArea().setName(intent.getStringExtra("serviceAreaName"));
                logbookData.getServiceArea().setId(intent.getIntExtra("serviceAreaId", -1));
                logbookData.getServiceArea().setRoom(intent.getBooleanExtra("isRoom", false));
                updateSummaryLine();

                HousekeepingApi.create(context).getServiceArea(538, String.valueOf(logbookData.getServiceArea().getId()), null, responseListener);
                break;

        }
    }

    /// Camera activity result
    ActivityResultLauncher<Intent> cameraLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            result -> {
                // A cancelled capture adds nothing; on success the picture written to
                // cameraImageUri is added.
                if (result.getResultCode() == RESULT_OK) {
                    addCapturedImage();
                }

            }
    );
    /**
     * Assigned in registerGalleryLauncher during onCreate.
     */
    ActivityResultLauncher<PickVisualMediaRequest> galleryLauncher;

    /**
     * Only request code 10002, the older in-app picker, is handled. The returned id and path lists
     * are read as parallel, and paths already held are skipped: holding A and getting A and B back
     * adds only B with its id. The strip is refreshed even when nothing was added.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 10002 && data != null) {
            ArrayList<String> pickedList = data.getStringArrayListExtra("selected_images_path");
            ArrayList<Integer> imgIds = data.getIntegerArrayListExtra("selected_images_id");
            if (imgIds != null && pickedList != null) {
                for (int i = 0; i < pickedList.size(); i++) {
                    if (!logbookData.getItemPhotos().contains(pickedList.get(i))) {
                        logbookData.getOtherPhotos().add(imgIds.get(i));
                        logbookData.getItemPhotos().add(pickedList.get(i));
                    }
                }
            }

            refreshImageList();
        }
    }


    /**
     * Lookups raised by auto_complete fields are matched through pendingRequests before the fixed
     * codes.
     */
    @Override
    public void onResponse(int reqCode, JSONObject reqBody, JSONObject res) {
        if (pendingRequests.get(reqCode) != null) {

            try {
                JSONObject field = (JSONObject) pendingRequests.get(reqCode);
                String type = field != null ? field.getJSONObject("type").getString("name") : null;
                if (type != null && type.equals("auto_complete")) {
                    try {
                        ArrayList<SelectionItem> selectionItems = new ArrayList<>();
                        String key = field.getString("key");
                        // The field's api.response.key is a two-part dotted path: its first part
                        // names an object in the reply and its second an array inside that object,
                        // so "result.items" reads res.result.items; each element becomes an option
                        // labelled by labelKey.
                        String dataKey = field.getJSONObject("api").getJSONObject("response").getString("key");
                        dataKey = dataKey.split("\\.")[0];
                        JSONArray jsonArray = res.getJSONObject(dataKey).getJSONArray(field.getJSONObject("api").getJSONObject("response").getString("key").split("\\.")[1]);
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject obj = jsonArray.getJSONObject(i);
                            SelectionItem item = new SelectionItem(type, obj.getString(field.getJSONObject("api").getJSONObject("response").getString("labelKey")), obj);
                            selectionItems.add(item);
                        }

                        // An empty result shows a not-available message instead of the sheet. JSON
                        // errors inside the lookup are only logged; any other exception hides the
                        // loader and reports an invalid reply.
                        if (!selectionItems.isEmpty()) {
                            FilterListSheet sheet = new FilterListSheet(context, type, (s, o) -> applyAutoCompleteSelection(key, field, s, o));
                            sheet.setItems(selectionItems);
                            sheet.show(getSupportFragmentManager(), type);
                        } else {
                            DialogHelper2.create(CreateLogbookActivityNew.this.context).showPlainMessage(CreateLogbookActivityNew.this.context.getResources().getString(R.string.not_available));
                        }
                    } catch (JSONException e) {
                        AppLog.logException(e);

                    }
                }

                hideLoader();
            } catch (Exception e) {
                hideLoader();
                DialogHelper2.create(CreateLogbookActivityNew.this.context).showMessage(CreateLogbookActivityNew.this.context.getResources().getString(R.string.invalid_response));
            }
        } else {

            switch (reqCode) {
                // Reply to updating an existing entry. On success the refresh flag is set, a
                // closed status also marks the local request row closed by request id, and each
                // returned item is written to the local chat store as a read, sent message, with
                // its event type and raw event data when present. Either outcome ends with a
                // dialog that closes the screen.
                case 617:
                    ChatUpdateResponse chatUpdateResponse = new Gson().fromJson(res.toString(), ChatUpdateResponse.class);
                    if (chatUpdateResponse.getStatus().equalsIgnoreCase("success")) {
                        AppPreferences2.getInstance(context).setRefreshRequired(true);
                        try {
                            if (res.getJSONObject("result").getJSONObject("currentStatus").getString("key").equalsIgnoreCase("closed")) {

                                ContentValues contentValues = new ContentValues();
                                contentValues.put("request_open_close", "Closed");
                                contentValues.put("request_accepted", 3);
                                context.getContentResolver().update(DbUris.REQUESTS_URI, contentValues, "request_id=?", new String[]{logbookData.getRequestId()});
                            }
                        } catch (JSONException e) {
                            AppLog.logException(e);

                        }
                        if (chatUpdateResponse.getResult().getItems() != null && !chatUpdateResponse.getResult().getItems().isEmpty()) {
                            List<ChatUpdateItem> items = chatUpdateResponse.getResult().getItems();
                            for (ChatUpdateItem item : items) {

                                ChatMessage chatMessage = new ChatMessage();
                                chatMessage.setMessageId(item.getMessageId());
                                chatMessage.setChatMessage(item.getMessage());
                                chatMessage.setTime(item.getCreatedAt());
                                chatMessage.setFromOrMe(1);
                                chatMessage.setButlerOrCustomer(0);
                                chatMessage.setSerialNo(1);
                                chatMessage.setRead(true);
                                chatMessage.setSendStatus(1);

                                if (item.getEventData() != null) {
                                    chatMessage.setMetadataFlag(1);
                                    try {
                                        JSONObject jsonObject = new JSONObject(item.getEventData());
                                        chatMessage.setEventType(jsonObject.getString("eventType"));
                                        chatMessage.setChatMetadata(item.getEventData());

                                    } catch (JSONException e) {
                                        AppLog.logException(e);

                                    }

                                } else {
                                    chatMessage.setMetadataFlag(0);


                                }
                                ChatMessageWriter.getInstance(context).insertMessage(chatMessage);


                            }
                        }
                        hideLoader();
                        DialogHelper2.create(context).showImportantMessageWithOk(getResources().getString(R.string.updated_sucess), this::closeOnUpdated);
                    } else {
                        hideLoader();
                        DialogHelper2.create(context).showPlainMessageWithOk(context.getResources().getString(R.string.invalid_response), this::closeOnUpdateFailed);

                    }
                    break;
                // Reply to the item-description lookup, which replaces the item rows. Suggestions
                // become rows whose first flag is true; with none, one row is made from the typed
                // text sent in reqBody and the first related category, and with no categories
                // loaded the screen closes. A non-success reply leaves the list empty.
                case 609:
                    hideLoader();
                    LogbookSearchResponse searchResponse = new Gson().fromJson(res.toString(), LogbookSearchResponse.class);
                    logbookData.getGeneratedResults().clear();
                    itemAdapter.notifyDataSetChanged();
                    if (searchResponse != null && searchResponse.getStatus() != null && searchResponse.getStatus().equalsIgnoreCase("success")) {

                        if (!searchResponse.getResult().getItems().isEmpty()) {
                            for (LogbookSearchItem item : searchResponse.getResult().getItems()) {
                                logbookData.getGeneratedResults().add(new LabelSet(true, item.getItemName(), item.getCategoryId(), item.getCategoryName()));
                            }
                        } else {
                            try {
                                if (logbookData.getRelatedItems() != null && !logbookData.getRelatedItems().isEmpty()) {
                                    logbookData.getGeneratedResults().add(new LabelSet(true, reqBody.getString("message"), ((SpecialCategory) logbookData.getRelatedItems().get(0)).getId(), ((SpecialCategory) logbookData.getRelatedItems().get(0)).getName()));
                                } else {
                                    finish();
                                }
                            } catch (JSONException e) {
                                AppLog.logException(e);

                            }
                        }
                        // The rows were cleared and announced as changed above, so the new rows
                        // are announced as inserted from position 0.
                        itemAdapter.notifyItemRangeInserted(0, logbookData.getGeneratedResults().size());
                    }
                    break;
                // Reply to the area lookup: the guest panel is filled and shown only when the
                // reply succeeded and names a last checked-out guest.
                case 538:
                    hideLoader();
                    GuestDetailsByAreaResponse detailsByAreaResponse = new Gson().fromJson(res.toString(), GuestDetailsByAreaResponse.class);
                    if (detailsByAreaResponse.getStatus().equalsIgnoreCase("success") && detailsByAreaResponse.getResult().getData().getLastCheckedOutGuest() != null) {

                        LastCheckedOutGuest guest = detailsByAreaResponse.getResult().getData().getLastCheckedOutGuest();

                        binding.t_2_item_2.setText(guest.getGuestName());
                        binding.llt_3_item_2.setText(logbookData.getDateOnly(guest.getArrivalDate()));
                        binding.tvTittle.setText(logbookData.getDateOnly(guest.getDepartureDate()));
                        binding.t_2_item_3.setText(guest.getGuestVIPCode());
                        binding.llt_3_item_3.setText(guest.getReservationNum());
                        binding.constraintContainer.setVisibility(View.VISIBLE);
                    }
                    break;

                // Reply to loading an existing entry. The form is filled first, because the
                // attachment count recorded next, setupViews and bindWorkflowData all read it;
                // then the supporting data is requested. A reply without success ends in a dialog
                // that closes the screen, and a JSON error closes it at once.
                case 537:
                    hideLoader();
                    try {

                        if (res.getJSONObject("result").getString("message").equalsIgnoreCase("success")) {
                            logbookData.loadWorkflowData(res.getJSONObject("result").getJSONObject("requestData"));
                            loadedAttachments = logbookData.getAttachments().length();
                            setupViews();
                            bindWorkflowData(res.getJSONObject("result").getJSONObject("requestData"));
                            loadLogbookDetails();
                        } else {
                            DialogHelper2.create(context).showPlainMessageWithOk(context.getResources().getString(R.string.invalid_response), this::closeOnInvalidResponse);
                        }

                    } catch (JSONException e) {
                        AppLog.logException(e);
                        finish();
                    }

                    break;
                // Categories for the row category sheet and for the fallback row in the reply to
                // the item-description lookup.
                case 610:
                    CategoryResponse2 categoryResponse = new Gson().fromJson(res.toString(), CategoryResponse2.class);
                    if (categoryResponse.getStatus().equalsIgnoreCase("success")) {
                        logbookData.setRelatedItems(categoryResponse.getResult().getSpecialCategories());
                    }
                    break;
                // Of the supporting requests only this reply hides the loader that
                // loadLogbookDetails shows.
                case 611:

                    ApiResult apiResult = new Gson().fromJson(res.toString(), ApiResult.class);
                    if (apiResult.getStatus().equalsIgnoreCase("success")) {

                        logbookData.setLayoutFields(apiResult.getResult().getData().getLayout());
                    }

                    hideLoader();
                    break;

                // Storage areas offered by onLocationSpinnerClicked.
                case 612:
                    ServiceAreaEnvelope serviceAreaEnvelope = new Gson().fromJson(res.toString(), ServiceAreaEnvelope.class);
                    if (serviceAreaEnvelope.getStatus().equalsIgnoreCase("success")) {
                        serviceAreas = serviceAreaEnvelope.getResult().getServiceAreas();
                    }
                    break;

                // Reply to creating a new entry: success sets the refresh flag and closes the
                // screen once the message is acknowledged; other outcomes keep the screen open
                // with a message.
                case 613:
                    hideLoader();
                    try {
                        if (res != null && res.has("status")) {
                            if (res.getString("status").equalsIgnoreCase("success")) {

                                String message = logbookData.isLost() ? context.getResources().getString(R.string.lost_registerd) : context.getResources().getString(R.string.found_registerd);
                                AppPreferences2.getInstance(context).setRefreshRequired(true);
                                DialogHelper2.create(context).showImportantMessageWithOk(message, this::closeOnRegistered);

                            } else {
                                DialogHelper2.create(CreateLogbookActivityNew.this.context).showMessage(CreateLogbookActivityNew.this.context.getResources().getString(R.string.failed_to_update));
                            }
                        } else {
                            DialogHelper2.create(CreateLogbookActivityNew.this.context).showMessage(CreateLogbookActivityNew.this.context.getResources().getString(R.string.invalid_response));
                        }
                    } catch (JSONException e) {
                        AppLog.logException(e);
                        DialogHelper2.create(CreateLogbookActivityNew.this.context).showMessage(CreateLogbookActivityNew.this.context.getResources().getString(R.string.invalid_response));
                    }
                    break;
            }
        }
    }

    /**
     * Stores the typed item, redraws the summary line and asks, with code 609, for item
     * suggestions for the text and the entry type "lost" or "found"; the reply rebuilds the item
     * rows.
     */
    private void submitItemDescription(String text) {

        logbookData.setItem(text);
        updateSummaryLine();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("message", text);
            jsonObject.put("type", logbookData.isLost() ? "lost" : "found");
            ServiceRequestApi.create(context).getLogBookEmbeddings(609, jsonObject, responseListener);

        } catch (JSONException e) {
            AppLog.logException(e);


        }


    }

    /**
     * Any request that fails at the network level ends with a message; its OK handler closes the
     * screen only for code 611 and otherwise just dismisses.
     */
    @Override
    public void onNetworkError(int reqCode, JSONObject reqBody) {
        hideLoader();
        DialogHelper2.create(context).showPlainMessageWithOk(getResources().getString(R.string.network_failure_msg), i -> onRetryClicked(reqCode, i));
    }

    /**
     * Code 617 shows the server's result.message when the body has one, or an invalid-reply
     * message when the body is not JSON; code 611 closes the screen; every other code shows an
     * invalid-reply message.
     */
    @Override
    public void onErrorResponse(int reqCode, JSONObject reqBody, int statusCode, String body) {
        hideLoader();
        if (reqCode != 617) {
            if (reqCode == 611) {
                finish();
            } else {
                DialogHelper2.create(CreateLogbookActivityNew.this.context).showMessage(CreateLogbookActivityNew.this.context.getResources().getString(R.string.invalid_response));
            }
        } else {
            try {
                JSONObject jsonObject = new JSONObject(body);
                if (jsonObject.has("result")) {
                    JSONObject res = jsonObject.getJSONObject("result");
                    if (jsonObject.getJSONObject("result").has("message")) {
                        String message = jsonObject.getJSONObject("result").getString("message");
                        DialogHelper2.create(context).showMessage(message);
                    }
                }
            } catch (JSONException e) {
                AppLog.logException(e);
                DialogHelper2.create(CreateLogbookActivityNew.this.context).showMessage(CreateLogbookActivityNew.this.context.getResources().getString(R.string.invalid_response));
            }
        }
    }

    private void onRetryClicked(int reqCode, View i) {
        if (reqCode == 611) finish();
    }

    /**
     * Auth errors and timeouts only hide the loader, leaving the screen as it was.
     */
    @Override
    public void onAuthError(int reqCode, JSONObject reqBody, int statusCode, String body) {
        hideLoader();
    }

    @Override
    public void onTimeout(int reqCode, JSONObject reqBody) {
        hideLoader();
    }

    /**
     * OK handlers for the dialogs in onResponse; each one closes the screen.
     */
    private void closeOnUpdated(View v) {
        finish();
    }

    private void closeOnRegistered(View v) {
        finish();
    }

    private void closeOnUpdateFailed(View v) {
        finish();
    }

    private void closeOnInvalidResponse(View v) {
        finish();
    }

    /**
     * Requests categories, the workflow layout and, for found entries only, the storage areas, all
     * at once; the loader shown between them is hidden when the layout request answers.
     */
    private void loadLogbookDetails() {


        ServiceRequestApi.create(context).getSpecialCategories(610, logbookData.getLocationId(), null, responseListener);
        showLoader();
        ServiceRequestApi.create(context).getWorkflowLayout(611, logbookData.getWorkflowId(), null, responseListener);

        if (!logbookData.isLost()) {
            ServiceRequestApi.create(context).getServiceAreasByLocation(612, logbookData.getLocationId(), null, responseListener);
        }
    }

    /**
     * Each prompt asks for a single permission, so only the first result is read; a denial does
     * nothing.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == cameraRequestCode) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                launchCamera();
            }
        } else if (requestCode == storageRequestCode) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                showImageSourceSheet();
            }
        }
    }

    /**
     * Handles events raised by the dynamic field views. A datepicker event uses the field key in
     * selectedType as the picker's tag, a dropdown lists the field's own options keyed by value,
     * and an auto_complete builds a query and fetches its options from the server.
     */
    @Override
    public void onChatEvent(String eventType, String selectedType, JSONObject field) {

        try {
            switch (eventType) {
                case "datepicker":
                    showDatePicker(selectedType);
                    break;
                case "dropdown":
                    try {
                        ArrayList<SelectionItem> selectionItems = new ArrayList<>();
                        JSONArray jsonArray = field.getJSONArray("options");
                        String key = field.getString("key");

                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject obj = jsonArray.getJSONObject(i);
                            SelectionItem item = new SelectionItem(obj.getString("value"), obj.getString("label"), obj);
                            selectionItems.add(item);
                        }

                        createOptionSpinner(eventType, key, selectionItems).show(getSupportFragmentManager(), eventType);

                    } catch (JSONException e) {
                        AppLog.logException(e);

                    }

                    break;
                case "auto_complete":
                    String url = field.getJSONObject("api").getString("url");
                    String param = "";
                    JSONObject staticJs = field.getJSONObject("api").getJSONObject("staticParams");
                    Iterator<String> keys = staticJs.keys();
                    while (keys.hasNext()) {
                        String key = keys.next();
                        // Each parameter is appended as "&key=value", and the leading "&" is
                        // dropped when the query is assembled.
                        param = String.format("%s&%s=%s", param, key, staticJs.getString(key));
                    }

                    JSONObject params = field.getJSONObject("api").getJSONObject("params");
                    keys = params.keys();
                    while (keys.hasNext()) {
                        String key = keys.next();
                        String type = params.getString(key);
                        // Values in params name a source: "companyLocations" adds the selected
                        // location's id, "specialCategory" its category id, and anything else an
                        // empty value. With url "guests", staticParams {"limit":"10"} and params
                        // {"loc":"companyLocations","q":"x"}, the query is
                        // "/guests?limit=10&loc=<location id>&q=" for keys in that order.
                        switch (type) {
                            case "companyLocations":
                                param = String.format("%s&%s=%s", param, key, logbookData.getSelectedLocation().getLocationId());
                                break;
                            case "specialCategory":
                                param += "&" + key + "=" + logbookData.getSelectedLocation().getCategoryId();
                                break;
                            default:
                                param += "&" + key + "=";
                        }
                    }
                    String query = "/" + url;
                    query += !param.isEmpty() ? "?" + param.substring(1) : "";
                    // Random request code identifies this field's response in onResponse
                    int reqCode = new SecureRandom().nextInt(90000) + 10000;
                    pendingRequests.put(reqCode, field);
                    showLoader();
                    ServiceRequestApi.create(context).requestUrl(reqCode, query, null, responseListener);


                    break;
            }
        } catch (JSONException e) {
            AppLog.logException(e);

        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Records this screen's window name in the preferences each time it comes to the front.
        WindowPreferences.getInstance(context).setWindow("new_los_creation");
    }
}

/*
 * Drives a form that creates a complaint or, when started with a requestItem extra, edits one
 * fetched from the server. Choices from listing screens, pickers, bottom sheets and mention popups
 * are written into one ComplaintState. populateFields and the view helpers render that state, and
 * ComplaintHelper turns it into the request body. Submitting copies the text fields into the
 * state, validates, asks for confirmation, then uploads any images one at a time before sending
 * the body with code 595 for a new complaint or 561 for an edit. Server replies reach the
 * ApiListener callbacks and are routed by request code: 537 fills the form for editing, 538 fills
 * guest details, 602 loads mention suggestions, and 561 or 595 close the screen with a result.
 */
package com.caltebex.android.modules.complaint_module.activities;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.PickVisualMediaRequest;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.caltebex.android.R;
import com.caltebex.android.modules.internal_user.activities.SelectMultipleGalleryImagesActivity;
import com.caltebex.android.modules.request_creation.activities.CategoryListingActivity;
import com.caltebex.android.modules.request_creation.activities.ListServiceStandardForRequest;
import com.caltebex.android.modules.request_creation.activities.TagsListingActivity;
import com.caltebex.android.utilities.custom_views.materialdatetimepicker.date.DatePickerDialog;
import com.caltebex.android.utilities.custom_views.materialdatetimepicker.time.RadialPickerLayout;
import com.caltebex.android.utilities.custom_views.materialdatetimepicker.time.TimePickerDialog;
import com.elrevio.messageboxcore.apis_new.modules.guest_info.guest_details_by_area.GuestDataItem;
import com.elrevio.messageboxcore.apis_new.modules.guest_info.guest_details_by_area.GuestDetailsByAreaResponse;
import com.elrevio.messageboxcore.apis_new.modules.requests.create_request_response.CreateRequestResponse;
import com.elrevio.messageboxcore.apis_new.modules.requests.request_details.ClosedRequestDataItem;
import com.elrevio.messageboxcore.apis_new.modules.requests.request_details.RequestDataItem;
import com.elrevio.messageboxcore.apis_new.modules.requests.request_details.RequestDetails;
import com.elrevio.messageboxcore.apis_new.modules.requests.request_details.Tag;
import com.elrevio.messageboxcore.apis_new.modules.requests.request_update_response.RequestUpdateChatDataItem;
import com.elrevio.messageboxcore.apis_new.modules.requests.request_update_response.RequestUpdateResponse;
import com.elrevio.messageboxcore.db.db_methods.LocationDbReader;
import com.elrevio.messageboxcore.db.model.LocationItem;
import com.elrevio.messageboxcore.db.model.ServiceStandardItem;
import com.elrevio.messageboxcore.preferences.AppPreferences2;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.gson.Gson;

import androidx.activity.result.contract.ActivityResultContracts;

import adapters.MentionStaffAdapter;
import app.api.ApiListener;
import app.background.DatabaseTask;
import ui2.BaseActivity;
import app.chat.ChatMessage;
import app.chat.ChatMessageStore;
import app.chat.ChatMessageWriter;
import app.databinding.FormLayoutBinding;
import app.chat.mention.DialogHelper2;
import app.api2.HousekeepingApi;
import app.adapter4.ImageAdapter;
import app.ui.toggle.AbstractToggleView;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import imaging.ImageCompressor;
import app.chat4.RequestManager;
import mentions.Mention;
import mentions.MentionHelper;
import app.translate.request.TranslationRequest;
import app.net.upload.ApiClient;
import app.provider.DbUris;
import requests.ServiceRequestApi;
import mentions.MentionItem;
import mentions.MentionResponse;
import app.util.AppLog;
import app.util.ChatTextUtils;
import app.util.DateTimeUtils;
import app.util.FileNames;
import app.util.NetworkUtils;
import app.util.StringUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own ApiListener (responseListener is set to this), the listener for the date
 * and time pickers, and the listener for the image preview adapter's remove and add callbacks.
 */
public class ComplaintCreation extends BaseActivity implements ApiListener, DatePickerDialog.DatePickerListener, TimePickerDialog.TimePickerListener, ImageAdapter.ImageActionListener {
    /**
     * Holds every form value and mode flag in one place. It is a non-static inner class, so its
     * field initialisers read the activity's context field. It must therefore be created only
     * after onCreate has assigned context.
     */
    public class ComplaintState {
        String resolutionDetails;
        /**
         * True for submit and false for save draft. It is kept in the state because submitRequest
         * runs after the asynchronous image uploads and must build the body with the same choice.
         */
        boolean finalSubmit;
        /**
         * Holds one JSON object per uploaded image, with encodedImage, imageName and imageSize.
         * submitRequest sets it just before the body is built.
         */
        JSONArray uploadedImages;
        /**
         * Identifier shared by the image uploads and the request. In edit mode it comes from the
         * loaded request; otherwise submitComplaint generates a new one at submit time.
         */
        String chatId;
        boolean detailsExpanded;
        TranslationRequest requestItem;
        /**
         * Recovery entries used when multipleRecovery is true. The form shows only how many there
         * are, never the entries themselves.
         */
        ArrayList<String> recoveries;
        ArrayList<String> recoveryNames;
        /**
         * True when a requestItem extra was received. Guest, location and subject inputs are then
         * locked, and the guest type and feeling handlers ignore taps.
         */
        boolean editMode;
        boolean tagsEnabled;
        /**
         * Set when the server answers REQUEST_ALREADY_CLOSED. It locks further fields, hides the
         * submit action and selects the closed-request variant of the 561 call.
         */
        boolean requestClosed;
        MentionHelper requestMentions;
        MentionHelper remarksMentions;
        HashMap mentionIds;
        /**
         * 1 routes the popup and the chosen mention to etDetails, which holds the request text; 2
         * routes them to etName, which holds the remarks.
         */
        int mentionTarget;
        /**
         * 1 when the guest is current, 3 when not current and the record's guest type is GUEST,
         * and 2 otherwise. This is the decoding fillFromRequest uses; the views are switched by
         * updateGuestTypeViews.
         */
        int guestType;
        /**
         * Comes from the guest or room listings and from loaded requests. -1 marks a missing or
         * unparsable id, and setGuestType clears it to 0.
         */
        int serviceAreaId;
        String serviceAreaName;
        String vipCode;
        String guestId;
        String guestName;
        String arrivalDate;
        String departureDate;
        /**
         * Chosen through the CHOOSE_AREA listing and kept separate from serviceAreaId, which
         * belongs to the guest and room flow.
         */
        int areaId;
        String areaName;
        /**
         * Ranges from 1 to 4, one value per feeling view. It stays 0 until the user chooses one or
         * a loaded request supplies it.
         */
        int feeling;
        String categoryName;
        String serviceStdName;
        /**
         * Parallel to tagNames, index by index. Both are reset to null whenever the location or
         * the category changes.
         */
        JSONArray tagIds;
        JSONArray tagNames;
        String subject;
        String request;
        String remarks;
        String serviceRecovery;
        String costRecovery;
        /**
         * Mirrors the guest toggle. The first and second guest buttons use it to choose between
         * type 1 and type 3.
         */
        boolean currentGuest = true;
        /**
         * Parallel to imagePaths: entry i of each list describes the same image. addImage and
         * addPickedImages keep both lists at four entries or fewer.
         */
        private final ArrayList imageIds = new ArrayList<>();
        /**
         * URI strings of chosen or captured images. uploadImageAt walks them in this order.
         */
        private final ArrayList imagePaths = new ArrayList<>();
        ArrayList positiveFeedback = new ArrayList<>();
        /**
         * 1 means Previous and 2 means New. It starts at New.
         */
        int previousNewType = 2;
        /**
         * Read once from the local database when the state is built. A present but empty list
         * hides the location selector in populateFields.
         */
        private final ArrayList locations = LocationDbReader.getInstance(context).getComplaintLocations(true);
        LocationItem location;
        String categoryId;
        String serviceStdId;
        /**
         * Chooses between a list of recoveries, picked through RecoveryListingActivity, and a
         * single recovery text field.
         */
        boolean multipleRecovery;
        String issueDate;
        String issueTime;

        /**
         * Seeds location, category, service standard, recovery mode, positive feedback and the
         * issue date and time from the first complaint location. When the database returns no
         * locations, all of these stay unset and the issue date and time stay null.
         */
        public ComplaintState() {
            if (locations != null && !locations.isEmpty()) {
                location = (LocationItem) locations.get(0);
                categoryId = location.getCategoryId();
                serviceStdId = location.getServiceStd();
                // Only a pre-recovery status of "1", compared ignoring case, switches to multiple
                // recovery. A null status or any other value keeps the single text field.
                multipleRecovery = location.getPreRecoveryStatus() != null && location.getPreRecoveryStatus().equalsIgnoreCase("1");
                // Comma-separated feedback becomes trimmed entries, so "a, b" gives the two
                // entries "a" and "b".
                if (!StringUtils.isEmptyOrNull(location.getPositiveFeedBack())) {
                    for (String feedback : location.getPositiveFeedBack().split(","))
                        positiveFeedback.add(feedback.trim());
                }
                // The current date-time string is split on whitespace. The first part becomes the
                // issue date and the second the issue time, and populateFields later joins them
                // back with one space.
                String s[] = DateTimeUtils.currentDateTimeString().split("\\s+");
                issueDate = s[0];
                issueTime = s[1];
            }
        }
    }

    /**
     * The single source of form values. It is created once in onCreate and read by nearly every
     * method.
     */
    ComplaintState state;
    FormLayoutBinding binding;
    /**
     * The activity itself, assigned first in onCreate. ComplaintState's field initialisers depend
     * on it.
     */
    Context context;
    /**
     * Also the activity. It is passed to every API call so that replies reach onResponse and the
     * error callbacks.
     */
    ApiListener responseListener;
    /**
     * Supplies validation, request-body building, date formatting and the launches of the guest,
     * location, area and room listings.
     */
    ComplaintHelper imageHelper;
    /**
     * Registered in onCreate through registerPickImagesLauncher. Launchers have to be registered
     * before the activity is started.
     */
    ActivityResultLauncher pickImagesLauncher;
    ImageAdapter imagePreviewAdapter;
    PopupWindow mentionPopup;
    ArrayList suggestionList;
    MentionStaffAdapter mentionAdapter;
    RecyclerView mentionRecyclerView;
    /**
     * Permission request codes, matched again in onRequestPermissionsResult to decide which action
     * continues.
     */
    private final int cameraPermissionRequestCode = 101, storagePermissionRequestCode = 102;
    /**
     * Shared by every listing screen. Results are told apart by the requestCode extra in the
     * returned intent, not by the launcher. It is registered as a field initialiser, which
     * satisfies the rule that registration happens before the activity starts.
     */
    ActivityResultLauncher listingLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), this::onListingResult);
    /**
     * Static, so one value is shared by all instances of the activity. launchCamera sets it just
     * before the camera opens, and addCapturedImage reads it when the camera returns.
     */
    private static Uri currentPhotoUri;
    ActivityResultLauncher cameraLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), this::onCameraResult);

    /**
     * Set when the intent carries IS_FROM_CHECKLIST. finishWithNewRequest then returns the new
     * request id and the images to the caller.
     */
    private boolean fromChecklist;

    /**
     * For a closed request, taps on the category, service standard, previous/new, add-image and
     * issue date controls are ignored.
     */
    private void onServiceStdClicked(View view) {
        if (!state.requestClosed)
            openServiceStdListing();
    }

    private void onPickImagesClicked() {
        pickImages();
    }

    private void onCategoryClicked(View view) {
        if (!state.requestClosed)
            openCategoryListing();
    }

    private void onRecoveryClicked(View view) {
        openRecoveryListing();
    }

    private void onMentionSelected(MentionItem mentionItem) {
        if (state.mentionIds == null)
            state.mentionIds = new HashMap<>();
        dismissMentionPopup();
        if (mentionItem != null) {
            Mention mentionText = new Mention();
            mentionText.setText("@" + mentionItem.getName());
            if (state.mentionTarget == 1) {
                state.requestMentions.insertMention(mentionText);
            } else {
                state.remarksMentions.insertMention(mentionText);
            }
            state.mentionIds.put("@" + mentionItem.getName(), mentionItem.getId());
        }
    }

    /**
     * Syncs the guest rows with guestType. Type 1 selects iViewBpd, switches the toggle on, shows
     * the guest rows, shows the weight row only while details are expanded, and clears the date
     * labels. Type 2 selects iViewRec5 and hides the toggle and date icons. Type 3 keeps iViewBpd
     * selected but shows date prompts and their icons, because the check-in and check-out pickers
     * open only for type 3. Any other value changes nothing.
     */
    private void updateGuestTypeViews() {
        if (state.guestType == 1) {
            binding.iViewBpd.setImageResource(R.drawable.ic_selection_active);
            binding.iViewRec5.setImageResource(R.drawable.ic_selection_normal);

            binding.labelBpsLow.setVisibility(View.VISIBLE);
            binding.swType.setVisibility(View.VISIBLE);
            binding.swType.setOn(true);
            binding.labelBpd.setVisibility(View.VISIBLE);
            binding.tvOprDescription.setVisibility(View.VISIBLE);

            if (state.detailsExpanded) {
                binding.labelWeight.setVisibility(View.VISIBLE);
                binding.tvWeight.setVisibility(View.VISIBLE);
            }
            binding.tvAge_.setText("");
            binding.tvBpdHigh.setText("");
            binding.iViewAge.setVisibility(View.GONE);
            binding.iViewBpLow.setVisibility(View.GONE);
            binding.iViewBps.setVisibility(View.GONE);
        } else {
            if (state.guestType == 3 || state.guestType == 2) {
                binding.labelBpd.setVisibility(View.GONE);
                binding.tvOprDescription.setVisibility(View.GONE);
                binding.labelWeight.setVisibility(View.GONE);
                binding.tvWeight.setVisibility(View.GONE);

                binding.iViewBps.setVisibility(View.VISIBLE);
                if (state.guestType == 2) {
                    binding.iViewBpd.setImageResource(R.drawable.ic_selection_normal);
                    binding.iViewRec5.setImageResource(R.drawable.ic_selection_active);
                    binding.labelBpsLow.setVisibility(View.GONE);
                    binding.swType.setVisibility(View.GONE);
                    binding.iViewAge.setVisibility(View.GONE);
                    binding.iViewBpLow.setVisibility(View.GONE);
                } else if (state.guestType == 3) {
                    binding.iViewBpd.setImageResource(R.drawable.ic_selection_active);
                    binding.iViewRec5.setImageResource(R.drawable.ic_selection_normal);
                    binding.labelBpsLow.setVisibility(View.VISIBLE);
                    binding.swType.setVisibility(View.VISIBLE);
                    binding.tvAge_.setText(getString(R.string.choose_date));
                    binding.tvBpdHigh.setText(getString(R.string.choose_date));
                    binding.iViewAge.setVisibility(View.VISIBLE);
                    binding.iViewBpLow.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * The view ids do not describe their roles, but the handler names do; for example, tvBpsLow
     * opens guest selection and programTitle submits. Renaming a layout id requires changing the
     * matching line here.
     */
    void bindListeners() {
        binding.tvHgb.setOnClickListener(this::onDescriptionToggleClicked);
        binding.iViewRec3.setOnClickListener(this::onBackClicked);
        binding.iViewRec.setOnClickListener(this::onLocationFieldClicked);
        binding.tvOprDescription.setOnClickListener(this::onServiceAreaFieldClicked);
        binding.tvGenderRec.setOnClickListener(this::onServiceRecoveryClicked);
        binding.tvValue.setOnClickListener(this::onTagsClicked);
        binding.tvBpdLow.setOnClickListener(this::onIssueDateClicked);
        binding.tvAgeRec.setOnClickListener(this::onCategoryClicked);
        binding.tvPsLow.setOnClickListener(this::onServiceStdClicked);
        binding.iViewBpd.setOnClickListener(this::onGuestOneClicked);
        binding.tvBpsHigh.setOnClickListener(this::onGuestTwoClicked);
        binding.iViewRec5.setOnClickListener(this::onGuestThreeClicked);
        binding.tvWeightRec.setOnClickListener(this::onGuestFourClicked);
        binding.swType.setOnToggledListener(this::onGuestToggled);
        binding.llLeftArrow1.setOnClickListener(this::onFeelingOneClicked);
        binding.llLeftArrow3.setOnClickListener(this::onFeelingTwoClicked);
        binding.llLeftArrow2.setOnClickListener(this::onFeelingThreeClicked);
        binding.llLeftArrow.setOnClickListener(this::onFeelingFourClicked);
        binding.customLabel.setOnClickListener(this::onPreviousNewClicked);
        binding.tvBpsLow.setOnClickListener(this::onGuestNameClicked);
        binding.tvAge_.setOnClickListener(this::onCheckInClicked);
        binding.tvBpdHigh.setOnClickListener(this::onCheckOutClicked);
        binding.labelAge.setOnClickListener(this::onAddImageClicked);
        binding.tvPsHigh.setOnClickListener(this::onRecoveryClicked);
        binding.rTitle.setOnClickListener(this::onShowMoreClicked);
        binding.procTitle.setOnClickListener(this::onSaveDraftClicked);
        binding.programTitle.setOnClickListener(this::onSubmitClicked);
    }

    /**
     * Loads on a background executor whether the current category uses tags. The result arrives in
     * onTagFlagLoaded. With no category (no complaint location gives a default) there are no tags.
     */
    private void fetchTagFlag() {
        if (state.categoryId == null) {
            onTagFlagLoaded(false);
            return;
        }
        // onTagFlagLoaded casts the task result to boolean, so the get_tag_flag task must deliver
        // a Boolean.
        new DatabaseTask(context, "get_tag_flag", state.categoryId,
                object -> onTagFlagLoaded(object))
                .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * A canceled listing returns nothing and leaves the state untouched.
     */
    private void onListingResult(ActivityResult result) {
        if (result.getResultCode() == RESULT_OK) {
            handleListingResult(result.getData());
        }
    }

    /**
     * Negative action of the confirmation dialog: nothing is submitted.
     */
    private static void ignoreClick(View v) {
    }

    private void onBackClicked(View ignored) {
        finish();
    }

    private void onInvalidResponseAcknowledged(View ignored) {
        finish();
    }

    // ── Guest ─────────────────────────────────────────────────────────────────
    void setGuestFlag(boolean isGuest) {
        state.currentGuest = isGuest;
        setGuestType(isGuest ? 1 : 3);
    }

    /**
     * Does nothing in edit mode, so guest data from a loaded request is kept. Otherwise it clears
     * the guest, dates, VIP code and service area, so nothing chosen under the previous type is
     * sent. It then refreshes the labels and row visibility.
     */
    void setGuestType(int newType) {
        if (state.editMode) return;

        state.guestType = newType;
        state.guestId = "";
        state.arrivalDate = "";
        state.departureDate = "";
        state.vipCode = "";
        state.guestName = "";
        state.serviceAreaId = 0;
        state.serviceAreaName = "";

        refreshGuestDisplay();
        updateGuestTypeViews();
    }

    private void onGuestOneClicked(View ignored) {
        setGuestType(state.currentGuest ? 1 : 3);
    }

    /**
     * Shows a prompt when no guest name is set. Dates pass through trimToDate before they are
     * displayed.
     */
    private void refreshGuestDisplay() {
        binding.tvBpsLow.setText(
                StringUtils.isEmptyOrNull(state.guestName)
                        ? getResources().getString(R.string.choose_guest_name)
                        : state.guestName);
        binding.tvWeight.setText(state.vipCode);
        binding.tvAge_.setText(imageHelper.trimToDate(state.arrivalDate));
        binding.tvBpdHigh.setText(imageHelper.trimToDate(state.departureDate));
    }

    private void onGuestTwoClicked(View ignored) {
        setGuestType(state.currentGuest ? 1 : 3);
    }

    private void onGuestThreeClicked(View ignored) {
        setGuestType(2);
    }

    private void onGuestFourClicked(View ignored) {
        setGuestType(2);
    }

    private void onGuestToggled(AbstractToggleView v, boolean isOn) {
        setGuestFlag(isOn);
    }

    private void onPreviousNewClicked(View view) {
        if (!state.requestClosed)
            showPreviousNewSheet();
    }

    private void onAddImageClicked(View view) {
        if (!state.requestClosed)
            addImage();
    }

    /**
     * The state is handed to ComplaintHelper for the launch. The result comes back through
     * listingLauncher to handleListingResult.
     */
    private void onGuestNameClicked(View view) {
        if (!state.editMode) {
            imageHelper.launchGuestSelection(context, listingLauncher, state);
        }
    }

    /**
     * Builds one popup shared by both text fields, 500 pixels tall, with a vertical list whose
     * adapter arrives later from handleTagList. Each MentionHelper is given a highlight colour and
     * a limit of 20, reports queries to a filter method and reports visibility changes to a
     * dismiss handler. The text watchers add a second trigger: a bare "@" typed at the end of a
     * field opens the popup with the full list.
     */
    private void setupMentionPopups() {
        mentionPopup = new PopupWindow(this);
        View popupView = LayoutInflater.from(this).inflate(R.layout.popup_layout_mention, null);
        mentionPopup.setContentView(popupView);
        mentionPopup.setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(context, android.R.color.transparent)));

        mentionRecyclerView = (RecyclerView) popupView.findViewById(R.id.rv_list);
        mentionRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        mentionPopup.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        mentionPopup.setHeight(500);

        // The request field (etDetails) uses popup target 1.
        state.requestMentions = new MentionHelper.Builder(context, binding.etDetails)
                .setHighlightColor(R.color.gmm_purple)
                .setLimit(20)
                .setQueryListener(query -> filterSubjectMentions(query))
                .setVisibilityListener(bool -> onSubjectMentionDismissed(bool))
                .build();

        // The remarks field (etName) uses popup target 2.
        state.remarksMentions = new MentionHelper.Builder(context, binding.etName)
                .setHighlightColor(R.color.gmm_purple)
                .setLimit(20)
                .setQueryListener(query -> filterDescriptionMentions(query))
                .setVisibilityListener(bool -> onDescriptionMentionDismissed(bool))
                .build();
        binding.etDetails.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The whole text is re-read after every change, and only its last character is
                // inspected.
                String mess = binding.etDetails.getText().toString();
                if (!mess.isEmpty()) {
                    String c = ChatTextUtils.lastCharacter(mess);
                    if (c.length() == 1 && c.equalsIgnoreCase("@")) {
                        showMentionPopup(1);
                        if (mentionAdapter != null) {
                            // An empty filter string restores the complete suggestion list.
                            mentionAdapter.getFilter().filter("");
                        }
                    }
                }
            }
        });

        binding.etName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String mess = binding.etName.getText().toString();
                if (!mess.isEmpty()) {
                    String c = ChatTextUtils.lastCharacter(mess);
                    if (c.length() == 1 && c.equalsIgnoreCase("@")) {
                        // Same trigger as for etDetails, but the popup opens under etName and
                        // mentionTarget becomes 2.
                        showMentionPopup(2);
                        if (mentionAdapter != null) {
                            mentionAdapter.getFilter().filter("");
                        }
                    }
                }
            }
        });
    }

    /**
     * A null query means no mention is being typed, so the popup closes. Otherwise the popup opens
     * under etName and closes again if the filter matches nobody.
     */
    private void filterDescriptionMentions(String query) {
        if (query != null) {
            showMentionPopup(2);
            if (mentionAdapter != null) {
                // The count is read once the adapter has published the results for this query.
                mentionAdapter.getFilter().filter(query, count -> {
                    if (mentionAdapter.getItemCount() == 0)
                        dismissMentionPopup();
                });
            }
        } else {
            dismissMentionPopup();
        }
    }

    /**
     * Counterpart of filterDescriptionMentions for etDetails, using target 1.
     */
    private void filterSubjectMentions(String query) {
        if (query != null) {
            showMentionPopup(1);
            if (mentionAdapter != null) {
                mentionAdapter.getFilter().filter(query, count -> {
                    if (mentionAdapter.getItemCount() == 0)
                        dismissMentionPopup();
                });
            }
        } else {
            dismissMentionPopup();
        }
    }

    /**
     * Recording the target here is what lets onMentionSelected insert into the correct field.
     * showAsDropDown anchors the popup under that field.
     */
    private void showMentionPopup(int id) {
        state.mentionTarget = id;
        if (id == 1) {
            mentionPopup.showAsDropDown(binding.etDetails);
        } else {
            mentionPopup.showAsDropDown(binding.etName);
        }
    }

    private void dismissMentionPopup() {
        mentionPopup.dismiss();
    }

    /**
     * Feeling choices are locked in edit mode.
     */
    private void onFeelingFourClicked(View view) {
        if (state.editMode)
            return;
        setFeelingSelected(4);
    }

    private void onFeelingThreeClicked(View view) {
        if (state.editMode)
            return;
        setFeelingSelected(3);
    }

    /**
     * Clears all four views, then selects the one for i. llLeftArrow1, llLeftArrow3, llLeftArrow2
     * and llLeftArrow map to 1 through 4 in that order. A value outside 1 to 4, such as the
     * default 0, leaves none selected.
     */
    private void setFeelingSelected(int i) {
        state.feeling = i;
        binding.llLeftArrow1.setSelected(false);
        binding.llLeftArrow3.setSelected(false);
        binding.llLeftArrow2.setSelected(false);
        binding.llLeftArrow.setSelected(false);
        switch (i) {
            case 1:
                binding.llLeftArrow1.setSelected(true);
                break;
            case 2:
                binding.llLeftArrow3.setSelected(true);
                break;
            case 3:
                binding.llLeftArrow2.setSelected(true);
                break;
            case 4:
                binding.llLeftArrow.setSelected(true);
                break;
        }
    }

    private void onFeelingTwoClicked(View view) {
        if (state.editMode)
            return;
        setFeelingSelected(2);
    }

    private void onFeelingOneClicked(View view) {
        if (state.editMode)
            return;
        setFeelingSelected(1);
    }

    private void onDescriptionToggleClicked(View view) {
        toggleResolutionText();
    }

    // Expands or collapses the resolution text between two lines and full length
    private void toggleResolutionText() {
        // Two lines means the text is collapsed. Any other value, including the full-length
        // MAX_VALUE, is treated as expanded.
        if (binding.tvHemoglobinValue.getMaxLines() == 2) {
            binding.tvHemoglobinValue.setMaxLines(Integer.MAX_VALUE);
            binding.tvHgb.setText(getResources().getString(R.string.read_less));
        } else {
            binding.tvHemoglobinValue.setMaxLines(2);
            binding.tvHgb.setText(getResources().getString(R.string.read_more));
        }
    }

    /**
     * Runs through post from showResolutionDetails, because the line count is known only after
     * layout. Text of two lines or fewer keeps the toggle hidden and stays at full length.
     */
    private void showReadMoreIfNeeded() {
        if (binding.tvHemoglobinValue.getLineCount() > 2) {
            binding.tvHemoglobinValue.setMaxLines(2);
            binding.tvHgb.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The helper reports false when no mention query is active, and the popup is then closed.
     */
    private void onSubjectMentionDismissed(boolean bool) {
        if (!bool) {
            dismissMentionPopup();
        }
    }

    private void onDescriptionMentionDismissed(boolean bool) {
        if (!bool) {
            dismissMentionPopup();
        }
    }

    /**
     * The check-in and check-out pickers open only for type 3 outside edit mode. The tag passed to
     * the picker tells onDateSet which date to fill.
     */
    private void onCheckOutClicked(View view) {
        if (!state.editMode && state.guestType == 3) {
            showDatePicker("DATE_CHECK_OUT");
        }
    }

    private void onCheckInClicked(View view) {
        if (!state.editMode && state.guestType == 3) {
            showDatePicker("DATE_CHECK_IN");
        }
    }

    private void onTagsClicked(View view) {
        openTagsListing();
    }

    /**
     * Location, service area and guest choices are fixed once a request is being edited.
     */
    private void onLocationFieldClicked(View view) {
        if (!state.editMode) {
            imageHelper.launchLocationSelection(context, listingLauncher);
        }
    }

    private void onServiceAreaFieldClicked(View view) {
        if (!state.editMode) {
            imageHelper.launchAreaSelection(context, listingLauncher, state);
        }
    }

    private void onShowMoreClicked(View view) {
        toggleDetails();
    }

    /**
     * The room listing remains available in edit mode and is blocked only for closed requests.
     */
    private void onServiceRecoveryClicked(View view) {
        if (!state.requestClosed) {
            imageHelper.launchRoomSelection(context, listingLauncher, state);
        }
    }

    /**
     * Save draft and submit share one path and differ only in the finalSubmit flag.
     */
    private void onSaveDraftClicked(View view) {
        validateAndSubmit(false);
    }

    private void onSubmitClicked(View view) {
        validateAndSubmit(true);
    }

    /**
     * Must run before validation and body building, because both read only the state and never the
     * views.
     */
    private void readInputFields() {
        state.subject = binding.etNotes.getText().toString().trim();
        state.request = binding.etDetails.getText().toString().trim();
        state.remarks = binding.etName.getText().toString().trim();
        state.serviceRecovery = binding.etInputValue.getText().toString().trim();
        state.costRecovery = binding.etComments.getText().toString().trim();
    }

    /**
     * Stores finalSubmit before validating so the flag is also available to the delayed
     * submitRequest. A failed validation stops here.
     */
    private void validateAndSubmit(boolean finalSubmit) {
        readInputFields();
        state.finalSubmit = finalSubmit;
        if (!imageHelper.validateComplaint(context, state)) return;
        // The dialog title depends only on whether an existing request is being edited.
        String title = state.editMode
                ? context.getResources().getString(R.string.update_complaint)
                : context.getResources().getString(R.string.create_complaint);
        // Only the positive option submits; ignoreClick makes the other option a no-op.
        DialogHelper2.create(context)
                .showTwoOptions(title, v -> submitComplaint(finalSubmit, v), ComplaintCreation::ignoreClick);
    }

    /**
     * With images, it uploads them first and the body is sent later from submitRequest; without
     * images, the body is sent now. Editing a closed request and editing an open one both use code
     * 561 with the loaded request id, while a new complaint uses code 595. All three replies come
     * back to onResponse.
     */
    private void submitComplaint(boolean finalSubmit, View ignored) {
        if (state.imageIds != null && !state.imageIds.isEmpty()) {
            // Need to upload images first
            JSONArray imageArray = new JSONArray();
            // Edits reuse the loaded chat id so the uploads attach to the existing request.
            String identifier = state.editMode ? state.chatId : ChatTextUtils.generateChatId();
            // Starts the chain at index 0 with an empty array, to which each upload appends its
            // entry.
            uploadImageAt(0, imageArray, identifier);
        } else {
            JSONObject body = imageHelper.buildComplaintJson(state, finalSubmit);
            showProgress(getString(R.string.pls_wait));
            if (state.editMode) {
                if (state.requestClosed) {
                    ServiceRequestApi.create(context).getClosedRequest(state.requestItem.getRequestId(), 561, body, responseListener);
                } else {
                    ServiceRequestApi.create(context).deleteServiceRequest(state.requestItem.getRequestId(), 561, body, responseListener);
                }
            } else {
                ServiceRequestApi.create(context).getServiceRequestList(595, body, responseListener);
            }
        }
    }

    /**
     * Uploads are strictly sequential: image i+1 starts only from the success callback of image i.
     * Glide decodes the stored URI into a bitmap requested at 960 by 1280, without a
     * transformation. A load failure ends the chain with a message and leaves the complaint
     * unsent.
     */
    private void uploadImageAt(final int i, final JSONArray imageArray, final String identifier) {
        // The progress text uses a one-based count, so index 0 is shown as 1.
        showProgress(getString(R.string.upload_image) + " " + (i + 1));
        Glide.with(context).asBitmap().load(Uri.parse((String) state.imagePaths.get(i))).override(960, 1280).dontTransform().into(new CustomTarget<Bitmap>() {

            @Override
            public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                onBitmapLoaded(resource, transition);
            }

            @Override
            public void onLoadCleared(Drawable placeholder) {

            }

            @Override
            public void onLoadFailed(Drawable errorDrawable) {
                hideProgress();
                DialogHelper2.create(context).showMessage(context.getResources().getString(R.string.failed_to_upload));
            }

            public void onBitmapLoaded(Bitmap bitmap, Transition<? super Bitmap> transition) {
                uploadBitmap(i, imageArray, identifier, bitmap);
            }
        });
    }

    /**
     * Produces two forms of each image: an encoded string kept for the request body, and a
     * compressed file sent by the upload call with code 544. Code 544 is handled only by the
     * inline listener below, never by onResponse. If compressing to a file returns null, a File is
     * built from the stored path string instead.
     */
    private void uploadBitmap(final int i, final JSONArray imageArray, final String identifier, final Bitmap bitmap) {
        String imageName = FileNames.newItemJpegName(AppPreferences2.getInstance(context).getUserId(), identifier, 1);

        ImageCompressor imageCompressor = new ImageCompressor(context);
        String encodedImage = imageCompressor.compressBitmap(context, bitmap);
        String filePath = imageCompressor.compressToFile(getApplicationContext(), (String) state.imagePaths.get(i), imageName, bitmap);
        File file;
        if (filePath == null) {
            file = new File((String) state.imagePaths.get(i));
        } else {
            file = new File(filePath);
        }

        try {
            JSONObject uploadPayload = new JSONObject();
            uploadPayload.put("encodedImage", encodedImage);
            uploadPayload.put("imageName", imageName);
            // The size recorded for the body and the size sent with the upload both come from the
            // same file length.
            uploadPayload.put("imageSize", file.length());
            imageArray.put(uploadPayload);

            JSONObject params = new JSONObject();
            params.put("chatId", identifier);
            params.put("fileName", imageName);
            params.put("imageSize", file.length());
            ApiClient.getInstance(context).uploadChatAttachment(544, params, file, new ApiListener() {
                @Override
                public void onResponse(int reqCode, JSONObject uploadParams, JSONObject response) {
                    try {
                        // Example with three images: the replies for indexes 0 and 1 start the
                        // next upload, and the reply for index 2 equals size - 1, so submitRequest
                        // is called with all three entries.
                        if (i == state.imagePaths.size() - 1) {
                            submitRequest(imageArray, identifier);//Last file uploaded, send the request
                        } else {
                            uploadImageAt(i + 1, imageArray, identifier);//Upload another image
                        }

                    } catch (Exception e) {
                        AppLog.logException(e);
                    }

                }

                @Override
                public void onNetworkError(int reqCode, JSONObject uploadParams) {
                    hideProgress();
                    DialogHelper2.create(context).showMessage(context.getResources().getString(R.string.failed_to_upload));
                }

                @Override
                public void onErrorResponse(int reqCode, JSONObject uploadParams, int statCode, String errorResponse) {
                    hideProgress();
                    DialogHelper2.create(context).showMessage(context.getResources().getString(R.string.failed_to_upload));
                }

                @Override
                public void onAuthError(int reqCode, JSONObject uploadParams, int statCode, String errorResponse) {
                    hideProgress();
                    DialogHelper2.create(context).showMessage(context.getResources().getString(R.string.failed_to_upload));
                }

                @Override
                public void onTimeout(int reqCode, JSONObject uploadParams) {
                    hideProgress();
                    DialogHelper2.create(context).showMessage(context.getResources().getString(R.string.failed_to_upload));
                }
            });
        } catch (Exception e) {
            AppLog.logException(e);
        }
    }

    /**
     * Writes the identifier and the upload entries into the state first, because
     * buildComplaintJson receives only the state. finalSubmit is also read from the state, where
     * validateAndSubmit saved it.
     */
    private void submitRequest(final JSONArray imageArray, String identifier) {
        state.chatId = identifier;
        state.uploadedImages = imageArray;
        JSONObject body = imageHelper.buildComplaintJson(state, state.finalSubmit);
        showProgress(getString(R.string.pls_wait));
        if (state.editMode) {
            if (state.requestClosed) {
                ServiceRequestApi.create(context).getClosedRequest(state.requestItem.getRequestId(), 561, body, responseListener);
            } else {
                ServiceRequestApi.create(context).deleteServiceRequest(state.requestItem.getRequestId(), 561, body, responseListener);
            }
        } else {
            ServiceRequestApi.create(context).getServiceRequestList(595, body, responseListener);
        }
    }

    // ── Populate from existing request ────────────────────────────────────────
    private void populateFields() {
        if (state.previousNewType == 1) {
            binding.customLabel.setText(getString(R.string.previous));
        } else {
            binding.customLabel.setText(getString(R.string.new_text));
        }
        // Only a present but empty location list hides the selector. A null list falls through to
        // showing the current location name.
        if (state.locations != null && state.locations.isEmpty()) {
            binding.iViewRec.setVisibility(View.GONE);
        } else {
            if (state.location != null) {
                binding.tvOprDescription.setText(state.location.getLocationName());
            }
        }

        // Date and time are joined with one space, matching the split done in ComplaintState's
        // constructor.
        binding.tvBpdLow.setText(String.format("%s %s", state.issueDate,
                state.issueTime));


        if (state.editMode) {
            binding.swType.setEnabled(false);
            binding.tvBpsLow.setEnabled(false);
            binding.tvOprDescription.setEnabled(false);
            binding.tvWeight.setEnabled(false);
            binding.tvAge_.setEnabled(false);
            binding.tvBpdHigh.setEnabled(false);

            binding.tvGenderRec.setEnabled(false);
            binding.etNotes.setEnabled(false);


            if (state.requestClosed) {
                binding.customLabel.setEnabled(false);
                binding.tvBpdLow.setEnabled(false);
                binding.etDetails.setEnabled(false);
                binding.tvAgeRec.setEnabled(false);
                binding.tvPsLow.setEnabled(false);
                binding.programTitle.setVisibility(View.GONE);

            }
            binding.tvAgeRec.setText(state.categoryName);
            binding.tvPsLow.setText(state.serviceStdName);
            binding.etInputValue.setText(state.serviceRecovery);
            binding.etComments.setText(state.costRecovery);
            binding.etName.setText(state.remarks);


            binding.tvBpdLow.setText(String.format("%s %s", state.issueDate,
                    state.issueTime));
            binding.tvBpsLow.setText(state.guestName);
            binding.etNotes.setText(state.subject);
            binding.etDetails.setText(state.request);
            if (state.previousNewType == 2) {
                binding.customLabel.setText(getString(R.string.new_text));
            } else {
                binding.customLabel.setText(getString(R.string.previous));
            }

            setFeelingSelected(state.feeling);

            binding.tvAge_.setText(imageHelper.trimToDate(state.arrivalDate));
            binding.tvBpdHigh.setText(imageHelper.trimToDate(state.departureDate));



            binding.tvWeight.setText(state.vipCode);
            binding.tvOprDescription.setText(state.serviceAreaName);
            // Tag names are joined in order with ", ", so names A and B give "A, B". The label is
            // written only when at least one tag id exists.
            if (state.tagIds != null && state.tagIds.length() > 0) {
                String tags = "";
                for (int i = 0; i < state.tagNames.length(); i++) {
                    try {
                        if (i == 0)
                            tags = state.tagNames.get(i).toString();
                        else
                            tags = tags + ", " + state.tagNames.get(i);
                    } catch (JSONException e) {
                        AppLog.logException(e);
                    }
                }
                binding.tvValue.setText(tags);
            }
            // In multiple mode only the number of recoveries is shown. Otherwise the single
            // recovery text is written.
            if (state.multipleRecovery) {
                if (state.recoveries != null && !state.recoveries.isEmpty()) {
                    binding.tvPsHigh.setText(String.format(getString(R.string.d_space_s), state.recoveries.size(),
                            getResources().getString(R.string.selected_only)));
                }

            } else {
                binding.etInputValue.setText(state.serviceRecovery);

            }
        }
    }

    /**
     * Hides the tag label and field when the category has no tags, which also takes away the only
     * tap target for openTagsListing.
     */
    private void onTagFlagLoaded(Object returntag) {
        state.tagsEnabled = (boolean) returntag;
        if (state.tagsEnabled) {
            binding.labelType.setVisibility(View.VISIBLE);
            binding.tvValue.setVisibility(View.VISIBLE);
        } else {
            binding.labelType.setVisibility(View.GONE);
            binding.tvValue.setVisibility(View.GONE);
        }
    }

    /**
     * Asks for the location's users with code 602, and handleTagList turns the reply into mention
     * suggestions. When not editing, the request id is sent as null. Without a location nothing is
     * requested, and the mention list stays empty.
     */
    private void fetchLocationDetails() {
        if (state.location == null) return;
        RequestManager.getInstance(context).getRequestUsers(602, null,
                state.requestItem == null ? null : state.requestItem.getRequestId(), "" + state.location.getLocationId(),
                "",
                responseListener);
    }

    /**
     * The picker allows at most four items and hands the chosen URIs to addPickedImages.
     */
    private void registerPickImagesLauncher() {
        pickImagesLauncher = registerForActivityResult(new ActivityResultContracts.PickMultipleVisualMedia(4), ComplaintCreation.this::addPickedImages);
    }

    /**
     * Looks up display names for the current category and service standard on a background
     * executor, and handleCategoryStdNames applies them. If building the parameters fails, the
     * error is logged and nothing is fetched.
     */
    private void fetchCategoryStdNames() {
        JSONObject params = new JSONObject();
        try {
            params.put("cat_id", state.categoryId);
            params.put("std_id", state.serviceStdId);
            new DatabaseTask(context, "get_cat_std_names", params, object -> handleCategoryStdNames(object))
                    .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } catch (JSONException e) {
            AppLog.logException(e);
        }
    }

    /**
     * EXTRA_OUTPUT makes the camera write the full image to currentPhotoUri, which onCameraResult
     * then adds. If no camera app exists, a toast is shown and nothing is added.
     */
    private void launchCamera() {
        try {
            currentPhotoUri = imageHelper.buildFileUri(context);
            Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, currentPhotoUri);
            cameraLauncher.launch(cameraIntent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(context, R.string.no_app_to_open, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * When the permission is missing, the request result arrives in onRequestPermissionsResult,
     * which launches the camera on grant.
     */
    private void requestCameraPermission() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.CAMERA}, cameraPermissionRequestCode);
        } else {
            launchCamera();
        }
    }

    /**
     * Needs both a location and a category, and returns silently otherwise. The CHOOSE_SERVICE_STD
     * value matches the case in handleListingResult that reads the returned extra.
     */
    private void openServiceStdListing() {
        if (state.location == null || state.categoryId == null) return;
        Intent intent = new Intent(ComplaintCreation.this, ListServiceStandardForRequest.class);
        intent.putExtra("parentClass", ComplaintCreation.class.getSimpleName());
        intent.putExtra("serviceStdId", state.serviceStdId);
        intent.putExtra("categoryId", state.categoryId);
        intent.putExtra("locationId", "" + state.location.getLocationId());
        intent.putExtra("only_cmp", true);
        intent.putExtra("requestCode", "CHOOSE_SERVICE_STD");
        listingLauncher.launch(intent);
    }

    /**
     * Needs a location. The current category is passed along with the CHOOSE_CATEGORY code handled
     * by applyCategory.
     */
    private void openCategoryListing() {
        if (state.location == null) return;
        Intent intent = new Intent(this, CategoryListingActivity.class);
        intent.putExtra("categoryId", state.categoryId);
        intent.putExtra("parentClass", ComplaintCreation.class.getSimpleName());
        intent.putExtra("locationId", "" + state.location.getLocationId());
        intent.putExtra("only_cmp", true);
        intent.putExtra("requestCode", "CHOOSE_CATEGORY");
        listingLauncher.launch(intent);
    }

    /**
     * Passes the current tag ids as a JSON string so the listing can start from the current
     * selection.
     */
    private void openTagsListing() {
        if (state.categoryId == null) return;
        Intent intent = new Intent(this, TagsListingActivity.class);
        intent.putExtra("categoryId", state.categoryId);
        intent.putExtra("locationId", state.location.getLocationId());
        if (state.tagIds != null) {
            intent.putExtra("tags", state.tagIds.toString());
        }
        intent.putExtra("requestCode", "CHOOSE_TAGS");
        listingLauncher.launch(intent);
    }

    /**
     * Only offered in multiple-recovery mode with a category. The current cost and recoveries are
     * sent so applyRecovery receives an updated pair.
     */
    private void openRecoveryListing() {
        if (state.multipleRecovery && state.categoryId != null) {
            Intent intent = new Intent(this, RecoveryListingActivity.class);
            intent.putExtra("locationId", "" + state.location.getLocationId());
            intent.putExtra("cost", state.costRecovery);
            if (state.recoveries != null)
                intent.putStringArrayListExtra("recoveries", state.recoveries);
            intent.putExtra("requestCode", "CHOOSE_RECOVERY");
            listingLauncher.launch(intent);
        }
    }

    /**
     * Allows at most four images. From Android 13 (TIRAMISU) on, storage permission is not
     * requested. Below that, write permission must be granted first, and the sheet then opens from
     * onRequestPermissionsResult.
     */
    private void addImage() {
        hideKeyboard();
        if (state.imageIds.size() < 4) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                showImageSourceSheet();
            } else {
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(this,
                            new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                            storagePermissionRequestCode);
                } else {
                    showImageSourceSheet();
                }
            }
        } else {
            // The limit of four is inserted into the localized message.
            String targetOne = String.format(context.getResources().getString(R.string.image_selection_dynamic_limit), 4);
            DialogHelper2.create(context).showPlainMessage(targetOne);
        }
    }

    /**
     * Android 13 and later use the system photo picker, with its result handled in
     * addPickedImages. Older versions use SelectMultipleGalleryImagesActivity under code 10002,
     * with its result handled in onActivityResult, and pass the current selection and the limit of
     * four.
     */
    private void pickImages() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // Use the system photo picker on Android 13+
            pickImagesLauncher.launch(new PickVisualMediaRequest.Builder().setMediaType(ActivityResultContracts.PickVisualMedia.ImageOnly.INSTANCE).build());
        } else {
            Intent intent = new Intent(getApplicationContext(), SelectMultipleGalleryImagesActivity.class);
            intent.putIntegerArrayListExtra("selected_images_id", state.imageIds);
            intent.putStringArrayListExtra("selected_images_path", state.imagePaths);
            intent.putExtra("max_image_limit", 4);
            startActivityForResult(intent, 10002);
        }
    }

    /**
     * The bottom sheet offers gallery or camera. Each button dismisses the sheet before
     * continuing.
     */
    private void showImageSourceSheet() {
        View sheetView = getLayoutInflater().inflate(R.layout.layout_alert, null);
        BottomSheetDialog sheet = new BottomSheetDialog(this);
        sheet.setContentView(sheetView);

        ((ImageView) sheet.findViewById(R.id.iv_icon_one)).setImageResource(R.drawable.ic_popup_camera);
        ((ImageView) sheet.findViewById(R.id.iv_icon_two)).setImageResource(R.drawable.ic_popup_gallery);

        sheet.findViewById(R.id.gallery_btn).setOnClickListener(v -> onGalleryChosen(sheet, v));
        sheet.findViewById(R.id.camera_btn).setOnClickListener(v -> onCameraChosen(sheet, v));

        sheet.show();
    }

    private void onGalleryChosen(BottomSheetDialog sheet, View ignored) {
        sheet.dismiss();
        onPickImagesClicked();
    }

    private void onCameraChosen(BottomSheetDialog sheet, View ignored) {
        sheet.dismiss();
        requestCameraPermission();
    }

    /**
     * Reuses the image-source layout. camera_btn is relabelled Previous and sets type 1;
     * gallery_btn is relabelled New and sets type 2.
     */
    private void showPreviousNewSheet() {
        View sheetView = getLayoutInflater().inflate(R.layout.layout_alert, null);
        BottomSheetDialog sheet = new BottomSheetDialog(this);
        sheet.setContentView(sheetView);

        ((ImageView) sheet.findViewById(R.id.iv_icon_one)).setImageResource(R.drawable.ic_previous_com);
        ((ImageView) sheet.findViewById(R.id.iv_icon_two)).setImageResource(R.drawable.ic_new_com);

        ((TextView) sheet.findViewById(R.id.camera_btn)).setText(getResources().getString(R.string.previous));
        ((TextView) sheet.findViewById(R.id.gallery_btn)).setText(getResources().getString(R.string.new_text));

        sheet.findViewById(R.id.gallery_btn).setOnClickListener(v -> onNewStateChosen(sheet, v));
        sheet.findViewById(R.id.camera_btn).setOnClickListener(v -> onPreviousStateChosen(sheet, v));

        sheet.show();
    }

    private void onNewStateChosen(BottomSheetDialog sheet, View ignored) {
        sheet.dismiss();
        state.previousNewType = 2;
        binding.customLabel.setText(getString(R.string.new_text));
    }

    private void onPreviousStateChosen(BottomSheetDialog sheet, View ignored) {
        sheet.dismiss();
        state.previousNewType = 1;
        binding.customLabel.setText(getString(R.string.previous));
    }

    /**
     * Flips detailsExpanded and shows or hides the optional rows to match. The guest weight row
     * appears only for type 1, and the date icons only for type 3.
     */
    void toggleDetails() {
        state.detailsExpanded = !state.detailsExpanded;
        if (state.detailsExpanded) {
            binding.rTitle.setText(getResources().getString(R.string.show_less));
            if (state.guestType == 1) {
                binding.labelWeight.setVisibility(View.VISIBLE);
                binding.tvWeight.setVisibility(View.VISIBLE);
            }

            binding.labelBpdLow.setVisibility(View.VISIBLE);
            binding.labelBps.setVisibility(View.VISIBLE);
            binding.tvAge_.setVisibility(View.VISIBLE);
            if (state.guestType == 3) {
                binding.iViewAge.setVisibility(View.VISIBLE);
                binding.iViewBpLow.setVisibility(View.VISIBLE);
            }
            binding.tvBpdHigh.setVisibility(View.VISIBLE);
            binding.labelPaecoValue.setVisibility(View.VISIBLE);
            binding.tvGenderRec.setVisibility(View.VISIBLE);
            binding.iViewRec2.setVisibility(View.VISIBLE);
            binding.labelValue.setVisibility(View.VISIBLE);
            binding.etNotes.setVisibility(View.VISIBLE);
            binding.labelGender.setVisibility(View.VISIBLE);
            binding.llCustomRec.setVisibility(View.VISIBLE);
            binding.labelPaecoValueOpr.setVisibility(View.VISIBLE);
            if (state.multipleRecovery) {
                binding.tvPsHigh.setVisibility(View.VISIBLE);
                binding.iViewRec4.setVisibility(View.VISIBLE);
                // In multiple mode the cost field is read-only, because the cost comes back from
                // the recovery listing through applyRecovery.
                binding.etComments.setEnabled(false);
            } else {
                binding.etInputValue.setVisibility(View.VISIBLE);
            }

            binding.labelBpsHigh.setVisibility(View.VISIBLE);
            binding.etComments.setVisibility(View.VISIBLE);
        } else {
            binding.rTitle.setText(getResources().getString(R.string.show_more));

            // Collapsing hides every optional row whatever the guest type, including the
            // type-specific rows that updateGuestTypeViews shows.
            binding.labelWeight.setVisibility(View.GONE);
            binding.tvWeight.setVisibility(View.GONE);
            binding.labelBpdLow.setVisibility(View.GONE);
            binding.labelBps.setVisibility(View.GONE);
            binding.tvAge_.setVisibility(View.GONE);
            binding.iViewAge.setVisibility(View.GONE);
            binding.tvBpdHigh.setVisibility(View.GONE);
            binding.iViewBpLow.setVisibility(View.GONE);
            binding.labelPaecoValue.setVisibility(View.GONE);
            binding.tvGenderRec.setVisibility(View.GONE);
            binding.iViewRec2.setVisibility(View.GONE);
            binding.labelValue.setVisibility(View.GONE);
            binding.etNotes.setVisibility(View.GONE);
            binding.labelGender.setVisibility(View.GONE);
            binding.llCustomRec.setVisibility(View.GONE);
            binding.labelPaecoValueOpr.setVisibility(View.GONE);
            if (state.multipleRecovery) {
                binding.tvPsHigh.setVisibility(View.GONE);
                binding.iViewRec4.setVisibility(View.GONE);
            } else {
                binding.etInputValue.setVisibility(View.GONE);
            }
            binding.labelBpsHigh.setVisibility(View.GONE);
            binding.etComments.setVisibility(View.GONE);
        }
    }

    /**
     * The picker opens on today. The fragment tag is the only thing that tells onDateSet which
     * field to fill.
     */
    private void showDatePicker(String tag) {
        Calendar calendar = Calendar.getInstance();
        DatePickerDialog datePickerDialog = DatePickerDialog.newInstance(this,
                calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        datePickerDialog.setAccentColor(ContextCompat.getColor(context, R.color.gg_red));
        datePickerDialog.setCurrentDate(calendar);
        datePickerDialog.show(getSupportFragmentManager(), tag);
    }

    /**
     * A grant continues the action that asked for it: the camera launch or the image-source sheet.
     * A denial, or an empty result array, does nothing further.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == cameraPermissionRequestCode) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                launchCamera();
            }
        } else if (requestCode == storagePermissionRequestCode) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                showImageSourceSheet();
            }
        }
    }

    private void onIssueDateClicked(View view) {
        if (!state.requestClosed) {
            showDatePicker("DATE_ISSUE");
        }
    }

    // ── Image ─────────────────────────────────────────────────────────────────
    @Override
    public void onItemRemoved(int position) {
        // Removes index position from both parallel lists so they stay aligned. An index beyond
        // either list is ignored.
        if (position < state.imageIds.size() && position < state.imagePaths.size()) {
            state.imageIds.remove(position);
            state.imagePaths.remove(position);
            imagePreviewAdapter.notifyDataSetChanged();
        }
        // When no images remain, the preview list is hidden; otherwise the add control is shown
        // again.
        if (state.imageIds.isEmpty())
            binding.llRecyclerView.setVisibility(View.GONE);
        else
            binding.labelAge.setVisibility(View.VISIBLE);
    }

    @Override
    public void onAddPhoto() {
        addImage();
    }

    /**
     * The requestCode extra of the returned intent chooses the handler. A result without it
     * throws, and unknown codes are ignored.
     */
    private void handleListingResult(Intent data) {
        String requestCode = data.getStringExtra("requestCode");
        Objects.requireNonNull(requestCode);
        switch (requestCode) {
            case "CHOOSE_LOC":
                applyLocationSelection(data);
                break;
            case "CHOOSE_GUEST":
                applyGuestSelection(data);
                break;
            case "CHOOSE_ROOMS":
                applyServiceAreaAndFetchGuests(data);
                break;
            case "CHOOSE_SERVICE_STD":
                applyServiceStd(data);
                break;
            case "CHOOSE_AREA":
                applyServiceAreaSelection(data);
                break;
            case "CHOOSE_TAGS":
                applyTags(data);
                break;
            case "CHOOSE_RECOVERY":
                applyRecovery(data);
                break;
            case "CHOOSE_CATEGORY":
                applyCategory(data);
                break;
        }
    }

    /**
     * Rebuilds the location from the returned id, which must parse as an integer, and takes that
     * location's category and service standard. Tags are cleared, and the names and tag flag are
     * reloaded for the new category.
     */
    private void applyLocationSelection(Intent data) {
        state.categoryId = data.getStringExtra("category");
        state.serviceStdId = data.getStringExtra("serviceStd");
        String locationId = data.getStringExtra("locationId");
        Objects.requireNonNull(locationId);
        state.location = new LocationItem(Integer.parseInt(locationId), "",
                data.getStringExtra("locationName"));
        binding.tvOprDescription.setText(state.location.getLocationName());
        state.tagIds = null;
        fetchCategoryStdNames();
        fetchTagFlag();
        binding.tvValue.setText(getString(R.string.choose_tags));
    }

    /**
     * A new category clears the service standard and the tags, resets their labels, and reloads
     * the tag flag for the new category.
     */
    private void applyCategory(Intent data) {
        state.categoryId = data.getStringExtra("categoryId");
        state.categoryName = data.getStringExtra("categoryDesc");
        binding.tvAgeRec.setText(state.categoryName);
        state.tagIds = null;
        state.serviceStdId = null;
        state.serviceStdName = null;
        binding.tvPsLow.setText(getResources().getString(R.string.choose_ser_std));
        fetchTagFlag();
        binding.tvValue.setText(getString(R.string.choose_tags));
    }

    /**
     * A missing serviceStdItem extra leaves the previous choice in place.
     */
    private void applyServiceStd(Intent data) {
        ServiceStandardItem item = (ServiceStandardItem) data.getSerializableExtra("serviceStdItem");
        if (item != null) {
            state.serviceStdId = item.getServiceStdId();
            state.serviceStdName = item.getServiceStdDesc();
            binding.tvPsLow.setText(state.serviceStdName);
        }
    }

    /**
     * Both extras must be JSON arrays of equal order. A parse failure is logged and may leave
     * tagIds updated while tagNames keeps its old value.
     */
    private void applyTags(Intent data) {
        try {
            state.tagIds = new JSONArray(data.getStringExtra("tags"));
            state.tagNames = new JSONArray(data.getStringExtra("tagNames"));
            if (state.tagIds != null && state.tagIds.length() > 0) {
                String tags = "";
                for (int i = 0; i < state.tagNames.length(); i++) {
                    if (i == 0)
                        tags = state.tagNames.get(i).toString();
                    else
                        tags = tags + ", " + state.tagNames.get(i);
                }
                binding.tvValue.setText(tags);
            }
        } catch (JSONException e) {
            AppLog.logException(e);
        }
    }

    /**
     * The label shows the count through the d_space_s format; for example, three entries give 3
     * followed by the selected_only text. An empty list restores the prompt.
     */
    private void applyRecovery(Intent data) {
        state.costRecovery = data.getStringExtra("cost");
        Bundle extras = data.getExtras();
        Objects.requireNonNull(extras);
        state.recoveries = extras.getStringArrayList("recoveries");
        state.recoveryNames = data.getExtras().getStringArrayList("recoveryNames");
        binding.etComments.setText(state.costRecovery);

        if (!state.recoveries.isEmpty()) {
            binding.tvPsHigh.setText(String.format(getString(R.string.d_space_s), state.recoveries.size(), getResources().getString(R.string.selected_only)));
        } else {
            binding.tvPsHigh.setText(getResources().getString(R.string.select_service_recovery));
        }
    }

    /**
     * The label is set only for a positive id; a missing extra gives -1. The guest lookup with
     * code 538 is still sent whenever the device is online, and handleGuestDetails fills the guest
     * fields from its first guest.
     */
    private void applyServiceAreaAndFetchGuests(Intent data) {
        state.serviceAreaId = data.getIntExtra("serviceAreaId", -1);
        state.serviceAreaName = data.getStringExtra("serviceAreaName");
        if (state.serviceAreaId > 0)
            binding.tvOprDescription.setText(state.serviceAreaName);
        if (NetworkUtils.getInstance(context).isConnected()) {
            showProgress(getString(R.string.pls_wait));
            HousekeepingApi.create(context).getServiceArea(538, String.valueOf(state.serviceAreaId), null, responseListener);
        } else {
            DialogHelper2.create(context).showPlainMessage(context.getResources().getString(R.string.internet_not_available));
        }
    }

    /**
     * Updates only the area id and name and the tvGenderRec label; guest data is not touched.
     */
    private void applyServiceAreaSelection(Intent data) {
        state.areaId = data.getIntExtra("serviceAreaId", -1);
        state.areaName = data.getStringExtra("serviceAreaName");
        binding.tvGenderRec.setText(state.areaName);
    }

    /**
     * serviceAreaId arrives as a string, and a missing or non-numeric value becomes -1.
     */
    private void applyGuestSelection(Intent data) {
        state.guestId = data.getStringExtra("guestId");
        state.arrivalDate = data.getStringExtra("arrival");
        state.departureDate = data.getStringExtra("departure");
        state.vipCode = data.getStringExtra("vipCode");
        state.guestName = data.getStringExtra("guestName");
        try {
            state.serviceAreaId = Integer.parseInt(data.getStringExtra("serviceAreaId"));
        } catch (Exception e) {
            state.serviceAreaId = -1;
        }
        state.serviceAreaName = data.getStringExtra("serviceAreaName");
        refreshGuestDisplay();
    }

    /**
     * The new id is the list size before adding, so the third image gets id 2. This path relies on
     * addImage having checked the limit of four.
     */
    private void addCapturedImage() {
        if (currentPhotoUri != null) {
            state.imagePaths.add(currentPhotoUri.toString());
            state.imageIds.add(state.imageIds.size());
            refreshImageList();
        }
    }

    private void addPickedImages(List<Uri> uris) {
        if (!uris.isEmpty()) {
            // Adds images until four are held. With two already chosen and four picked, only the
            // first two picked are added.
            for (int i = 0; i < uris.size() && state.imagePaths.size() < 4; i++) {
                state.imageIds.add(state.imagePaths.size());
                state.imagePaths.add(uris.get(i).toString());
                // The read grant is persisted so the URI stays readable when the upload runs
                // later.
                context.getContentResolver().takePersistableUriPermission(uris.get(i), Intent.FLAG_GRANT_READ_URI_PERMISSION);
            }
            refreshImageList();
        }
    }

    /**
     * Builds a new adapter over imagePaths each time instead of notifying the old one.
     * imagePreviewAdapter then refers to this new adapter for onItemRemoved.
     */
    private void refreshImageList() {
        if (!state.imageIds.isEmpty()) {
            binding.llRecyclerView.setVisibility(View.VISIBLE);
            imagePreviewAdapter = new ImageAdapter(context, state.imagePaths, this);
            binding.llRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
            binding.llRecyclerView.setAdapter(imagePreviewAdapter);
        } else {
            binding.labelAge.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only the legacy gallery picker (code 10002, used below Android 13) returns here. A null
        // intent leaves the images unchanged.
        if (requestCode == 10002 && data != null) {
            // Handle SelectMultipleGalleryImagesActivity result
            ArrayList<String> newImagePaths = Objects.requireNonNull(data.getStringArrayListExtra("selected_images_path"));
            ArrayList<Integer> newImageIds = Objects.requireNonNull(data.getIntegerArrayListExtra("selected_images_id"));

            // The picker received the current selection, so paths already held are skipped. Each
            // id is taken from the same index as its path in the returned lists.
            for (int i = 0; i < newImagePaths.size(); i++) {
                // Avoid duplicate URIs
                if (!state.imagePaths.contains(newImagePaths.get(i))) {
                    state.imageIds.add(newImageIds.get(i));
                    state.imagePaths.add(newImagePaths.get(i));
                }
            }

            refreshImageList();
        }
    }

    private void onCameraResult(ActivityResult result) {
        if (result.getResultCode() == RESULT_OK) {
            addCapturedImage();
        }
    }

    /**
     * Parses the 561 reply with Gson. Any status other than success, ignoring case, shows the
     * update-failed message and keeps the screen open.
     */
    private void handleRequestUpdate(JSONObject response) {
        RequestUpdateResponse updateResponse =
                new Gson().fromJson(response.toString(), RequestUpdateResponse.class);

        if (updateResponse.getStatus().equalsIgnoreCase("success")) {
            handleUpdateResponse(updateResponse);
        } else {
            DialogHelper2.create(context).showMessage(getResources().getString(R.string.request_updation_failed));
        }
    }

    /**
     * A REQUEST_CREATED message also marks the local copy as closed. Returned chat items are
     * stored before the confirmation dialog appears, and pressing OK finishes the screen.
     */
    private void handleUpdateResponse(RequestUpdateResponse updateResponse) {
        if (updateResponse.getResult().getMessage().equalsIgnoreCase("REQUEST_CREATED")) {
            markRequestClosed();
        }
        if (updateResponse.getResult().getData() != null &&
                !updateResponse.getResult().getData().isEmpty()) {
            saveChatUpdates(updateResponse.getResult().getData());
        }
        showUpdateSnackbar(updateResponse);
    }

    /**
     * Updates the local request row through the content provider, matched by the loaded request
     * id.
     */
    private void markRequestClosed() {
        ContentValues values = new ContentValues();
        values.put("request_open_close", "Closed");
        values.put("request_accepted", 3);
        context.getContentResolver().update(DbUris.REQUESTS_URI, values,
                "request_id=?",
                new String[]{state.requestItem.getRequestId()});
    }

    /**
     * Each returned item becomes a ChatMessage with fixed flags (from-or-me 1, serial 1, read,
     * send status 1). It is written through ChatMessageWriter and also saved to ChatMessageStore.
     */
    private void saveChatUpdates(List<RequestUpdateChatDataItem> chatItems) {
        for (RequestUpdateChatDataItem item : chatItems) {
            ChatMessage chatMessage = new ChatMessage();
            chatMessage.setChatId(item.getInternalChatId());
            chatMessage.setMessageId(item.getMessageId());
            chatMessage.setChatMessage(item.getChatMessage());
            chatMessage.setFromOrMe(1);
            chatMessage.setButlerOrCustomer(0);
            chatMessage.setSerialNo(1);
            chatMessage.setRead(true);
            chatMessage.setSendStatus(1);

            applyChatMetaData(chatMessage, item.getChatMetaData());

            ChatMessageWriter.getInstance(context).insertMessage(chatMessage);
            ChatMessageStore.getInstance().saveMessage(context, chatMessage);
        }
    }

    /**
     * Non-null metadata sets the flag to 1 before parsing. If parsing fails, the flag stays 1
     * while the event type and the stored metadata remain unset.
     */
    private void applyChatMetaData(ChatMessage chatMessage, String metaData) {
        if (metaData != null) {
            chatMessage.setMetadataFlag(1);
            try {
                chatMessage.setEventType(new JSONObject(metaData).getString("eventType"));
                chatMessage.setChatMetadata(metaData);
            } catch (JSONException e) {
                AppLog.logException(e);
            }
        } else {
            chatMessage.setMetadataFlag(0);
        }
    }

    private void showUpdateSnackbar(RequestUpdateResponse updateResponse) {
        DialogHelper2.create(context).showImportantMessageWithOk(getResources().getString(R.string.requst_updated),
                v -> finishWithUpdateResult(updateResponse, v));
    }

    /**
     * Returns the server's result message under "result" with RESULT_OK.
     */
    private void finishWithUpdateResult(RequestUpdateResponse updateResponse, View v) {
        Intent result = new Intent();
        result.putExtra("result", updateResponse.getResult().getMessage());
        setResult(RESULT_OK, result);
        finish();
    }

    /**
     * A non-success status shows nothing; onResponse has already hidden the progress. The request
     * id line is added only when the reply carries one.
     */
    private void handleCreateResponse(JSONObject response) {
        CreateRequestResponse taskResponse =
                new Gson().fromJson(response.toString(), CreateRequestResponse.class);

        if (taskResponse.getStatus().equalsIgnoreCase("success")) {
            String confirmMessage = context.getResources().getString(R.string.job_created);
            if (taskResponse.getResult() != null && taskResponse.getResult().getRequestId() != null) {
                confirmMessage += "\n" + context.getResources().getString(R.string.request_id) + " "
                        + taskResponse.getResult().getRequestId();
            }
            showCreatedSnackbar(confirmMessage, taskResponse);
        }
    }

    private void showCreatedSnackbar(String message, CreateRequestResponse taskResponse) {
        DialogHelper2.create(context).showImportantMessageWithOk(message, v -> onCreatedConfirmed(taskResponse, v));
    }

    private void onCreatedConfirmed(CreateRequestResponse taskResponse, View v) {
        finishWithNewRequest(taskResponse);
    }

    /**
     * When opened from a checklist, it returns newRequestId either as the id alone or as "id :
     * request text" when request text exists, plus the image lists when images were attached.
     * Otherwise it finishes without setting a result, so the caller gets the default canceled
     * result.
     */
    private void finishWithNewRequest(CreateRequestResponse taskResponse) {
        if (fromChecklist) {
            Intent result = new Intent();
            if (StringUtils.isEmptyOrNull(state.request))
                result.putExtra("newRequestId", taskResponse.getResult().getRequestId());
            else
                result.putExtra("newRequestId", taskResponse.getResult().getRequestId() + " : " + state.request);

            if (!state.imageIds.isEmpty()) {
                result.putIntegerArrayListExtra("selected_images_id", state.imageIds);
                result.putStringArrayListExtra("selected_images_path", state.imagePaths);
            }
            setResult(RESULT_OK, result);
            finish();
        } else {
            finish();
        }
    }

    /**
     * Handles the 537 reply in edit mode. If neither open nor closed data is present, the user
     * sees an invalid-response message and the screen closes on acknowledgement. Otherwise the
     * state is filled from whichever side the message selects, and populateFields renders it. A
     * non-success status does nothing.
     */
    private void handleRequestDetails(JSONObject response) {
        RequestDetails resolvedRequest =
                new Gson().fromJson(response.toString(), RequestDetails.class);

        if (resolvedRequest.getStatus().equalsIgnoreCase("success")) {
            if (resolvedRequest.getResult().getRequestData() == null &&
                    resolvedRequest.getResult().getClosedRequestData() == null) {
                DialogHelper2.create(context).showPlainMessageWithOk(
                        getString(R.string.invalid_response), this::onInvalidResponseAcknowledged);
            } else {
                if (resolvedRequest.getResult().getMessage() != null &&
                        resolvedRequest.getResult().getMessage().equalsIgnoreCase("REQUEST_ALREADY_CLOSED")) {
                    state.requestClosed = true;
                    fillFromClosedRequest(resolvedRequest.getResult().getClosedRequestData(),
                            resolvedRequest.getResult().getTags());
                } else {
                    fillFromRequest(resolvedRequest.getResult().getRequestData(),
                            resolvedRequest.getResult().getTags());
                }
                populateFields();
            }
        }
    }

    /**
     * Copies an open request into the state. Category, service standard, service area and location
     * come from nested objects whose ids must parse as integers.
     */
    private void fillFromRequest(RequestDataItem data, ArrayList tags) {
        state.chatId = data.getInternalChatId();
        state.categoryId = data.getServiceCategoryId();
        state.categoryName = data.getServiceCategoryName();
        state.serviceStdId = data.getServiceStd().getId();
        state.serviceStdName = data.getServiceStd().getName();
        state.serviceAreaId = Integer.parseInt(data.getServiceArea().getId());
        state.serviceAreaName = data.getServiceArea().getName();
        state.subject = data.getSubject();
        state.request = data.getRequest();
        // Tags become two parallel JSON arrays in the server's order.
        if (tags != null && !tags.isEmpty()) {
            JSONArray ids = new JSONArray();
            JSONArray names = new JSONArray();
            for (int i = 0; i < tags.size(); i++) {
                ids.put(((Tag) tags.get(i)).getId());
                names.put(((Tag) tags.get(i)).getName());
            }
            state.tagIds = ids;
            state.tagNames = names;
        }
        // Both recovery forms are copied here; the block further down decides which mode the form
        // uses.
        state.recoveries = data.getServiceRecoveryMultiple();
        state.serviceRecovery = data.getServiceRecovery();
        state.costRecovery = data.getCostRecovery();
        state.remarks = "";
        state.guestName = data.getGuestName();
        state.guestId = data.getGuestId();
        // Dates longer than 10 characters carry a time. ISO form splits on "T" and keeps up to the
        // first 8 characters of the time text. Space-separated form splits on whitespace.
        if (data.getDateOfIssue() != null && data.getDateOfIssue().length() > 10) {
            if (data.getDateOfIssue().contains("T")) {
                String date[] = data.getDateOfIssue().split("T");
                state.issueDate = date[0];
                state.issueTime = date[1].substring(0, Math.min(8, date[1].length()));
            } else {
                String date[] = data.getDateOfIssue().split("\\s+");
                state.issueDate = date[0];
                state.issueTime = date[1];
            }
        }
        // Compared with the localized New text. Anything else, including null, counts as Previous.
        if (data.getPreviousNew() != null && data.getPreviousNew().equalsIgnoreCase(getString(R.string.new_text))) {
            state.previousNewType = 2;
        } else {
            state.previousNewType = 1;
        }
        // Only a current-guest value of "1" counts as current. A non-current record is typed 3
        // when its guest type is GUEST, and 2 otherwise.
        state.currentGuest = data.getCurrentGuest() != null &&
                data.getCurrentGuest().equalsIgnoreCase("1");
        if (state.currentGuest) {
            state.guestType = 1;
        } else {
            if (data.getGuestType() != null && data.getGuestType().equalsIgnoreCase("GUEST")) {
                state.guestType = 3;
            } else {
                state.guestType = 2;
            }
        }
        // A missing or non-numeric feeling is logged and leaves feeling unchanged, so no feeling
        // view is selected if it was 0.
        try {
            state.feeling = Integer.parseInt(data.getFeeling());
        } catch (Exception e) {
            AppLog.logException(e);
        }

        // The location is rebuilt with its category and service standard, so later listings start
        // from the loaded values.
        state.location = new LocationItem(Integer.parseInt(data.getLocation().getId()), "",
                data.getLocation().getName(), data.getServiceCategoryId(), data.getServiceStd().getId());
        state.arrivalDate = data.getArrivalDate();
        state.departureDate = data.getDepartureDate();
        state.vipCode = data.getVipCode();
        // Recovery mode follows the record: a non-empty single text wins, otherwise a non-empty
        // list selects multiple mode. With neither, the mode taken from the default location in
        // ComplaintState stays.
        if (data.getServiceRecovery() != null && !data.getServiceRecovery().isEmpty()) {
            state.multipleRecovery = false;
            state.serviceRecovery = data.getServiceRecovery();
        } else if (data.getServiceRecoveryMultiple() != null && !data.getServiceRecoveryMultiple().isEmpty()) {
            state.multipleRecovery = true;
            state.recoveries = data.getServiceRecoveryMultiple();
        }
        showResolutionDetails(data.getResolutionDetails());
    }

    /**
     * Shows the resolution panel only for non-empty text, with the toggle underlined, and checks
     * after layout whether Read more is needed. Progress is hidden in every case.
     */
    private void showResolutionDetails(String resolution) {
        if (resolution != null && !resolution.isEmpty()) {
            state.resolutionDetails = resolution;
            binding.tvHgb.setPaintFlags(binding.tvHgb.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
            binding.llGender.setVisibility(View.VISIBLE);
            binding.tvHemoglobinValue.setText(resolution);
            binding.tvHemoglobinValue.post(() -> showReadMoreIfNeeded());
        }
        hideProgress();
    }

    /**
     * Uses the same mapping as fillFromRequest for a closed record. It also copies the record's
     * request id into requestItem, which the closed-request call with code 561 then uses.
     */
    private void fillFromClosedRequest(ClosedRequestDataItem data, ArrayList tags) {
        state.chatId = data.getInternalChatId();
        state.requestItem.setRequestId(data.getRequestId());
        state.categoryId = data.getServiceCategoryId();
        state.categoryName = data.getServiceCategoryName();
        state.serviceStdId = data.getServiceStd().getId();
        state.serviceStdName = data.getServiceStd().getName();
        state.serviceAreaId = Integer.parseInt(data.getServiceArea().getId());
        state.serviceAreaName = data.getServiceArea().getName();
        state.subject = data.getSubject();
        state.request = data.getRequest();
        if (tags != null && !tags.isEmpty()) {
            JSONArray ids = new JSONArray();
            JSONArray names = new JSONArray();
            for (int i = 0; i < tags.size(); i++) {
                ids.put(((Tag) tags.get(i)).getId());
                names.put(((Tag) tags.get(i)).getName());
            }
            state.tagIds = ids;
            state.tagNames = names;
        }
        state.recoveries = data.getServiceRecoveryMultiple();
        state.serviceRecovery = data.getServiceRecovery();
        state.costRecovery = data.getCostRecovery();
        state.remarks = "";
        state.guestName = data.getGuestName();
        state.guestId = data.getGuestId();
        if (data.getDateOfIssue() != null && data.getDateOfIssue().length() > 10) {
            if (data.getDateOfIssue().contains("T")) {
                String date[] = data.getDateOfIssue().split("T");
                state.issueDate = date[0];
                state.issueTime = date[1].substring(0, Math.min(8, date[1].length()));
            } else {
                String date[] = data.getDateOfIssue().split("\\s+");
                state.issueDate = date[0];
                state.issueTime = date[1];
            }
        }
        if (data.getPreviousNew().equalsIgnoreCase(getString(R.string.new_text))) {
            state.previousNewType = 2;
        } else {
            state.previousNewType = 1;
        }
        state.currentGuest = data.getCurrentGuest() != null &&
                data.getCurrentGuest().equalsIgnoreCase("1");
        if (state.currentGuest) {
            state.guestType = 1;
        } else {
            if (data.getGuestType().equalsIgnoreCase("GUEST")) {
                state.guestType = 3;
            } else {
                state.guestType = 2;
            }
        }
        try {
            state.feeling = Integer.parseInt(data.getFeeling());
        } catch (Exception e) {
            AppLog.logException(e);
        }
        state.location = new LocationItem(Integer.parseInt(data.getLocation().getId()), "",
                data.getLocation().getName(), data.getServiceCategoryId(), data.getServiceStd().getId());
        state.arrivalDate = data.getArrivalDate();
        state.departureDate = data.getDepartureDate();
        state.vipCode = data.getVipCode();
        if (data.getServiceRecovery() != null && !data.getServiceRecovery().isEmpty()) {
            state.multipleRecovery = false;
            state.serviceRecovery = data.getServiceRecovery();
        } else if (data.getServiceRecoveryMultiple() != null && !data.getServiceRecoveryMultiple().isEmpty()) {
            state.multipleRecovery = true;
            state.recoveries = data.getServiceRecoveryMultiple();
        }
        showResolutionDetails(data.getResolutionDetails());
    }

    /**
     * Uses only the first guest in the service area. The name is the first and last names joined
     * by a space. An empty guest list leaves the fields as they were.
     */
    private void handleGuestDetails(JSONObject response) {
        GuestDetailsByAreaResponse guestResponse =
                new Gson().fromJson(response.toString(), GuestDetailsByAreaResponse.class);

        if (guestResponse.getStatus().equalsIgnoreCase("success")) {
            if (guestResponse.getResult().getData().getGuestData() != null &&
                    !guestResponse.getResult().getData().getGuestData().isEmpty()) {
                GuestDataItem guestItem = guestResponse.getResult().getData().getGuestData().get(0);
                state.guestId = guestItem.getGuestMasterId();
                state.arrivalDate = guestItem.getArrivalDate();
                state.departureDate = guestItem.getDepartureDate();
                state.vipCode = guestItem.getGuestVipCode();
                state.guestName = guestItem.getFirstName() + " " + guestItem.getLastName();
                refreshGuestDisplay();
            }
        }
    }

    /**
     * Installs the mention adapter from the users in the 602 reply. Each selection in the list
     * calls onMentionSelected.
     */
    private void handleTagList(JSONObject response) {
        MentionResponse mentionResponse = new Gson().fromJson(response.toString(), MentionResponse.class);
        if (mentionResponse.getStatus().equalsIgnoreCase("success")) {
            if (mentionResponse.getResult() != null) {
                if (mentionResponse.getResult().getUsers() != null) {
                    suggestionList = (ArrayList) mentionResponse.getResult().getUsers();
                    mentionAdapter = new MentionStaffAdapter(context, suggestionList, mentionItem -> onMentionSelected(mentionItem));
                    mentionRecyclerView.setAdapter(mentionAdapter);
                }
            }
        }
    }

    /**
     * Applies the names only when cat_name is present. If std_name is absent, getString throws
     * after the category name has already been stored, and the exception is logged.
     */
    private void handleCategoryStdNames(Object object) {
        JSONObject nameObject = (JSONObject) object;
        if (nameObject != null) {
            try {
                if (nameObject.has("cat_name")) {
                    state.categoryName = nameObject.getString("cat_name");
                    state.serviceStdName = nameObject.getString("std_name");
                    binding.tvAgeRec.setText(state.categoryName);
                    binding.tvPsLow.setText(state.serviceStdName);
                }
            } catch (JSONException e) {
                AppLog.logException(e);
            }
        }
    }

    /**
     * Progress is hidden before dispatching, whatever the request code. Codes not listed here are
     * ignored.
     */
    @Override
    public void onResponse(int reqCode, JSONObject requestParams, JSONObject response) {
        hideProgress();
        switch (reqCode) {
            case 537:
                handleRequestDetails(response);
                break;
            case 538:
                handleGuestDetails(response);
                break;
            case 561:
                handleRequestUpdate(response);
                break;
            case 595:
                handleCreateResponse(response);
                break;
            case 602:
                handleTagList(response);
                break;
        }
    }

    @Override
    public void onNetworkError(int reqCode, JSONObject requestParams) {
        hideProgress();
        DialogHelper2.create(context).showPlainMessage(getResources().getString(R.string.internet_not_available));
    }

    /**
     * Only create (595) and update (561) errors are decoded. result.message is mapped to a
     * localized text for known child-task codes and shown as-is otherwise. An unparsable body or a
     * missing message gives the generic invalid-response text.
     */
    @Override
    public void onErrorResponse(int reqCode, JSONObject requestParams, int statCode, String errorResponse) {
        hideProgress();
        if (reqCode == 595) {
            try {
                JSONObject errorObject = new JSONObject(errorResponse);
                if (errorObject.has("result") && errorObject.getJSONObject("result").has("message") &&
                        errorObject.getJSONObject("result").getString("message") != null) {
                    String msg = errorObject.getJSONObject("result").getString("message");
                    if (msg.equalsIgnoreCase("CANT_CLOSE_CHILD_TASK_EXIST") || msg.equalsIgnoreCase("CHILD_TASKS_EXIST")) {
                        DialogHelper2.create(context).showPlainMessage(getResources().getString(R.string.cannot_close_feedback));
                    } else {
                        DialogHelper2.create(context).showPlainMessage(msg);
                    }
                } else {
                    DialogHelper2.create(context).showPlainMessage(getResources().getString(R.string.invalid_response));
                }
            } catch (Exception ignored) {
                DialogHelper2.create(context).showPlainMessage(getResources().getString(R.string.invalid_response));
            }
        } else if (reqCode == 561) {
            try {
                JSONObject errorObject = new JSONObject(errorResponse);
                if (errorObject.has("result") && errorObject.getJSONObject("result").has("message") &&
                        errorObject.getJSONObject("result").getString("message") != null) {
                    String msg = errorObject.getJSONObject("result").getString("message");
                    // Only the update path knows this code, so only an edit can report a blocked
                    // change of category or standard.
                    if (msg.equalsIgnoreCase("CAN_NOT_CHANGE_CATEGORY_STANDARD_CHILD_TASKS_EXIST")) {
                        DialogHelper2.create(context).showPlainMessage(getResources().getString(R.string.cannot_change_feedback));
                    } else if (msg.equalsIgnoreCase("CANT_CLOSE_CHILD_TASK_EXIST") || msg.equalsIgnoreCase("CHILD_TASKS_EXIST")) {
                        DialogHelper2.create(context).showPlainMessage(getResources().getString(R.string.cannot_close_feedback));
                    } else {
                        DialogHelper2.create(context).showPlainMessage(msg);
                    }
                } else {
                    DialogHelper2.create(context).showPlainMessage(getResources().getString(R.string.invalid_response));
                }
            } catch (Exception ignored) {
                DialogHelper2.create(context).showPlainMessage(getResources().getString(R.string.invalid_response));
            }
        } else {
            DialogHelper2.create(context).showPlainMessage(getResources().getString(R.string.invalid_response));
        }
    }

    @Override
    public void onAuthError(int reqCode, JSONObject requestParams, int statCode, String errorResponse) {
    }

    /**
     * Used for every request that times out, apart from the image uploads, which have their own
     * listener.
     */
    @Override
    public void onTimeout(int reqCode, JSONObject requestParams) {
        hideProgress();
        DialogHelper2.create(context).showPlainMessage(getResources().getString(R.string.time_out_error));
    }

    /**
     * The fragment tag picks the field. The month arrives zero-based, as Calendar.MONTH was passed
     * in showDatePicker, hence the + 1.
     */
    @Override
    public void onDateSet(DatePickerDialog dialog, int year, int month, int day) {
        String tag = dialog.getTag();
        if (tag.equalsIgnoreCase("DATE_ISSUE")) {
            // issueDate changes immediately, but the tvBpdLow label updates only after the time is
            // chosen in onTimeSet.
            state.issueDate = imageHelper.formatDate(year, month + 1, day);
            Calendar c = Calendar.getInstance();
            // The time picker starts 11 minutes ahead. At 14:30 it passes hour 14 and minute 41;
            // at 14:50 the sum is 61, so hour 15 is passed.
            int hour = (c.get(Calendar.MINUTE) + 11 >= 60) ? (c.get(Calendar.HOUR_OF_DAY) + 1) : c.get(Calendar.HOUR_OF_DAY);
            TimePickerDialog tp = TimePickerDialog.newInstance(this, hour, c.get(Calendar.MINUTE) + 11, false);
            tp.setAccentColor(ContextCompat.getColor(context, R.color.gg_red));
            tp.show(getSupportFragmentManager(), "DATE_ISSUE");
        } else if (tag.equalsIgnoreCase("DATE_CHECK_IN")) {
            state.arrivalDate = imageHelper.formatDate(year, month + 1, day);
            binding.tvAge_.setText(imageHelper.trimToDate(state.arrivalDate));
        } else if (tag.equalsIgnoreCase("DATE_CHECK_OUT")) {
            state.departureDate = imageHelper.formatDate(year, month + 1, day);
            binding.tvBpdHigh.setText(imageHelper.trimToDate(state.departureDate));
        }
    }

    /**
     * Only the issue time uses this picker. Seconds are always 0, and the combined label is
     * refreshed.
     */
    @Override
    public void onTimeSet(RadialPickerLayout view, int hourOfDay, int minute, int second) {
        state.issueTime = imageHelper.formatTime(hourOfDay, minute, 0);
        binding.tvBpdLow.setText(state.issueDate + " " + state.issueTime);
        binding.iViewGender.setVisibility(View.GONE);
    }

    /**
     * The order matters: context before the state, extras before guest defaults, and labels before
     * the lookups. setGuestType(1) has no effect in edit mode.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        responseListener = this;
        imageHelper = new ComplaintHelper();
        binding = DataBindingUtil.setContentView(this, R.layout.activity_complaint_creation);
        // Must follow the context assignment, because the state's location list reads it.
        state = new ComplaintState();
        // Runs before setGuestType and populateFields so editMode is already known when they check
        // it.
        readIntentExtras();
        bindListeners();
        setGuestType(1);
        populateFields();
        registerPickImagesLauncher();
        fetchCategoryStdNames();
        fetchTagFlag();
        fetchLocationDetails();
        // Creates mentionPopup and mentionRecyclerView, which the text watchers and handleTagList
        // depend on.
        setupMentionPopups();
    }

    /**
     * A requestItem extra switches to edit mode and requests the full record with code 537, which
     * handleRequestDetails applies. IS_FROM_CHECKLIST is checked only for presence.
     */
    private void readIntentExtras() {
        if (getIntent().hasExtra("requestItem")) {
            state.editMode = true;
            Gson gson = new Gson();
            state.requestItem = gson.fromJson(getIntent().getStringExtra("requestItem"),
                    TranslationRequest.class);
            showProgress(getResources().getString(R.string.pls_wait));
            ServiceRequestApi.create(context).getServiceRequest(537, state.requestItem.getRequestId(), null, responseListener);
        }
        if (getIntent().hasExtra("IS_FROM_CHECKLIST")) {
            fromChecklist = true;
        }

    }
}

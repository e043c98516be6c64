/*
 * Runs the screen where a user composes a service request and then creates, updates or queues it.
 * The user picks a location, request type, service area, category, service standard, quantity,
 * priority, tags, quotations and images. Pickers return through onActivityResult, keyed by request
 * code, into shared fields in which -1 and "-1" mean "not chosen"; onResume repaints labels from
 * those fields. Submission branches to a quotation post (type 7), an update (type 3), an offline
 * queue entry with a placeholder chat message, or a chained image upload followed by a create
 * (type 1). Every server reply comes back through onResponse, which writes chat records, starts
 * assignment notices through GMMChatService and returns result intents to a checklist caller.
 */
package com.caltebex.android.modules.request_creation.activities;

import android.Manifest;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.caltebex.android.R;
import ui2.BaseActivity;
import com.caltebex.android.modules.internal_user.activities.SelectMultipleGalleryImagesActivity;
import com.caltebex.android.modules.review_requests.activities.ListAllButlers;
import com.caltebex.android.modules.review_requests.activities.SelectButlers;
import com.caltebex.android.modules.schedule_request.activities.RequestJsonBuilder;
import com.caltebex.android.modules.quotation.activities.SearchQuotationActivity;
import com.caltebex.android.utilities.custom_views.HorizontalListView;
import com.caltebex.android.utilities.custom_views.materialdatetimepicker.date.DatePickerDialog;
import com.caltebex.android.utilities.custom_views.materialdatetimepicker.time.RadialPickerLayout;
import com.caltebex.android.utilities.custom_views.materialdatetimepicker.time.TimePickerDialog;
import com.elrevio.messageboxcore.apis_new.modules.authentication.response_models.me.CategoryLabel;
import com.elrevio.messageboxcore.apis_new.modules.guest_info.guest_details_by_area.GuestDataItem;
import com.elrevio.messageboxcore.apis_new.modules.quotation.models.QuotationImageLocal;
import com.elrevio.messageboxcore.apis_new.modules.quotation.models.QuotationItem;
import com.elrevio.messageboxcore.apis_new.modules.quotation.quotation_post_response.PostQuotationResponse;
import com.elrevio.messageboxcore.apis_new.modules.requests.create_request_response.CreateRequestResponse;
import com.elrevio.messageboxcore.apis_new.modules.requests.manage_requests.ManageRequestItem;
import com.elrevio.messageboxcore.apis_new.modules.requests.request_details.RequestDetails;
import com.elrevio.messageboxcore.apis_new.modules.requests.request_details.Tag;
import com.elrevio.messageboxcore.apis_new.modules.requests.request_update_response.RequestUpdateChatDataItem;
import com.elrevio.messageboxcore.apis_new.modules.requests.request_update_response.RequestUpdateResponse;
import com.elrevio.messageboxcore.backgroundprocesses.GMMChatService;
import app.event.bus.CountWrapper;
import com.elrevio.messageboxcore.db.db_methods.HousekeepingDao;
import com.elrevio.messageboxcore.db.db_methods.LocationDbReader;
import com.elrevio.messageboxcore.db.model.CategoryItem;
import com.elrevio.messageboxcore.db.model.ChecklistImages;
import com.elrevio.messageboxcore.db.model.LocationItem;
import com.elrevio.messageboxcore.db.model.SelectableOption;
import com.elrevio.messageboxcore.db.model.ServiceStandardItem;
import com.elrevio.messageboxcore.preferences.AppPreferences;
import com.elrevio.messageboxcore.preferences.AppPreferences2;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import androidx.core.content.FileProvider;

import app.adapter3.ImageAdapter;
import app.api.ApiListener;
import app.background.MessageBoxStore;
import app.callbacks.PairListener;
import app.chat.ChatMessage;
import app.chat.ChatMessageStore;
import app.chat.ChatMessageWriter;
import app.chat.mention.DialogHelper2;
import app.net.upload.ApiClient;
import app.offline.OfflineRequestStore;
import app.provider.DbUris;
import app.quotation.api.QuotationApi;
import app.util.AppLog;
import app.util.Base64Utils;
import app.util.ChatTextUtils;
import app.util.DateTimeUtils;
import app.util.FileNames;
import app.util.MediaFileHelper;
import app.util.NetworkUtils;
import app.util.StringUtils;
import app.util.WindowPreferences;
import app.translate.request.TranslationRequest;
import imaging.ImageCompressor;
import requests.ServiceRequestApi;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Objects;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the date and time picker callback, as the ApiListener for every request it starts
 * (responseListener is this), as the image adapter's removal callback and as the PairListener that
 * chat replies reach through activeInstance.
 */
public class GMMRequestCreate extends BaseActivity implements DatePickerDialog.OnDateSetListener,
        TimePickerDialog.OnTimeSetListener,
        ApiListener, ImageAdapter.ImageSelectListener, PairListener {

    /**
     * Static, so it is shared by every instance. registerInstance sets it in onCreate, and
     * onDestroy clears it only while it still points at the instance being destroyed. A newer
     * screen's registration therefore survives the destruction of an older one.
     */
    public static PairListener activeInstance;
    private RelativeLayout mainLayout;
    private EditText taskSummary, taskDescription;

    private ImageView dueDateIcon, priorityIcon, locationIcon, attachmentIcon;
    private ImageView priorityCriticalIcon, priorityHighIcon, priorityMediumIcon, priorityLowIcon, priorityCancelIcon;
    private ImageView dueClearIcon, createTaskIcon;
    TextView qtyPlus, qtyMinus, qtyValue;

    private RelativeLayout outerLayout, mainFooter;
    private LinearLayout priorityFooter;
    private TextView priorityDisplay;
    private TextView assignText, projectText, dueDisplay, imageCountText;

    private String locationName, locationId;
    private ArrayList<LocationItem> locations;
    private ArrayList<SelectableOption> serviceAreas;
    public String serviceAreaName;

    public RelativeLayout attachmentFrame;
    public HorizontalListView attachmentList;
    public String categoryDescription;
    Context context;

    private TextView serviceStdText;
    public ServiceStandardItem serviceStandardItem;
    ArrayList<QuotationItem> addedQuotations;

    final int valueOne = 1;
    final int valueTwo = 2;
    final int valueThree = 3;
    final int valueFour = 4;
    final int valueFive = 5;
    final int valueSix = 6;
    final int valueSeven = 7;

    String subject, details;

    /**
     * Only the limit message in openImageSource reads this value. The count check there and the
     * gallery picker's max_image_limit extra both use a literal 4, so all three must change
     * together.
     */
    int maxImageCount = 4;
    /**
     * A boxed Boolean that stays null until notifyAssignment runs. onPairSelected unboxes it, so
     * it needs a value by then, and notifyAssignment assigns it on each of its paths.
     */
    Boolean pendingChatNotify;

    /**
     * Codes for the permission requests and the picker screens. Other code also uses the literal
     * codes 1 (butler selection), 100 (camera) and 10002 (gallery), so any new code must not
     * collide with them.
     */
    private final int cameraPermissionCode = 101;
    private final int cameraStoragePermissionCode = 102;
    private final int galleryPermissionCode = 103;
    private final int locationRequestCode = 104;
    private final int serviceStdRequestCode = 105;
    private final int serviceAreaRequestCode = 106;
    private final int categoryRequestCode = 107;
    private final int tagsRequestCode = 108;
    private final int quotationRequestCode = 109;

    /**
     * serviceAreaId -1 and categoryId "-1" mark "nothing chosen". validateInput rejects them, and
     * onResume shows the placeholder labels for them. Location, type and category changes reset
     * them to these values.
     */
    public int serviceAreaId = -1;
    public String categoryId = "-1";
    public String categoryName = "";

    private boolean fromChecklist;
    String parentRequestId, checklistId, checklistDetailsId;
    int serviceStdTime = 0;
    /**
     * requestIdText is filled from a successful create response. It is the id refetched as type 6
     * after a butler is picked on request code 1.
     */
    String noteText = "", statusText = "", spacerText = " ", requestIdText = "";
    /**
     * Set by a type 1 response. returnRequestResult and closeAfterUpdate read its request id when
     * they build a checklist result, so it must be set before those run.
     */
    CreateRequestResponse createdRequest;
    String assigneeUserId;
    String assigneeFirstName;
    String assigneeLastName;
    ApiListener responseListener;

    /**
     * A single space means no due date. onDateSet stores yyyy-MM-dd, which is ten characters, so
     * the text passes the length > 6 check in updateDueAndPriorityUi and the > 4 check in
     * onDueDateClicked. The one-space default fails both checks.
     */
    private String dueDateText = " ", dueTimeText = "";
    boolean isComplaint;
    /**
     * Priority codes used throughout: 11 normal, 21 important, 31 VIP and 41 high. The value is
     * sent as priorityId, and a complaint category forces 41.
     */
    private int priorityLevel = 11;
    private String priorityName;
    ImageAdapter imageAdapter;
    ImageView guestInfoIcon;
    GuestDataItem guestInfo;

    /**
     * selectedImageIds and selectedImagePaths are parallel: entry i of one belongs to entry i of
     * the other. The initial lists hold only the user's own images (gallery, camera, checklist),
     * so quotation images can be rebuilt on top of them.
     */
    private final ArrayList<Integer> selectedImageIds = new ArrayList<Integer>();
    private final ArrayList<String> selectedImagePaths = new ArrayList<String>();
    private final ArrayList<Integer> initialImageIds = new ArrayList<Integer>();
    private final ArrayList<String> initialImagePaths = new ArrayList<String>();
    ManageRequestItem existingRequest;
    RequestJsonBuilder jsonBuilder;

    /**
     * Index into requestTypes. It is also the button position: 0 guest, 1 internal, 2 hr.
     */
    int requestTypeIndex = 0;
    boolean isHousekeeping = false;
    /**
     * keyboardHeight holds the last measured gap between the root view and outerLayout;
     * onLayoutChanged acts only when that gap changes. quantity starts at 0, and 0 counts as
     * missing when the service standard has quantity enabled.
     */
    int keyboardHeight = 0, quantity = 0;
    String guestProfileId = "", guestFullName = "", reservationNo = "";
    /**
     * Tag ids as a JSON array. null means none chosen, and each submit method replaces null with
     * an empty array before sending.
     */
    JSONArray tags;
    ImageView tagsIcon, quotationIcon;
    ArrayList<CategoryLabel> requestTypes = new ArrayList<>();
    /**
     * The quotation summary last appended to the description. It is kept so the next quotation
     * result can cut it out before appending the new one.
     */
    String addedQuotationsText = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order matters. jsonBuilder exists before bindViews, which already calls
        // updateDueAndPriorityUi. Views are bound before listeners attach to them. Locations load
        // before request types, which are read for locationId. Intent extras are read last so they
        // override these defaults.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_request_creator_new);
        context = this;
        priorityName = getString(R.string.normal);
        responseListener = this;
        jsonBuilder = new RequestJsonBuilder();
        bindViews();
        bindClickListeners();
        registerInstance();
        setupDefaultLocation();
        refreshRequestTypes();
        readIntentExtras();
        // Set last; it is read only in logAnalyticsEvent, which runs from a server response.
        analytics = FirebaseAnalytics.getInstance(this);
    }

    @Override
    protected void onResume() {
        // Android delivers onActivityResult before onResume, so several result branches only
        // change fields and leave it to this method to repaint the labels.
        super.onResume();
        WindowPreferences.getInstance(context).setWindow("request_creation");

        // With no service area chosen, a single location shows the generic placeholder, because
        // the location picker is hidden in that case. Several locations show the current location
        // name instead.
        if (serviceAreaId == -1) {
            if (locations.size() == 1) {
                projectText.setText(context.getString(R.string.service_area));
            } else {
                projectText.setText(locationName);
            }
        } else {
            projectText.setText(serviceAreaName);
        }

        if (categoryId.equalsIgnoreCase("-1")) {
            assignText.setText(context.getString(R.string.category));
        } else {
            assignText.setText(categoryDescription);
            // The quotation icon is shown only for a checklist request in a quotation category;
            // this method never hides it.
            boolean hasTags = MessageBoxStore.getInstance(context).isQuotationCategory(categoryId);
            if (hasTags && fromChecklist) {
                if (hasTags) {
                    quotationIcon.setVisibility(View.VISIBLE);
                } else {
                    quotationIcon.setVisibility(View.GONE);
                }
            }
        }
        updateDueAndPriorityUi();

        // The tag icon is drawn filled when at least one tag is chosen and plain otherwise,
        // including when tags is null.
        if (tags != null && tags.length() > 0) {
            tagsIcon.setImageResource(R.drawable.ic_tag_filled);
        } else {
            tagsIcon.setImageResource(R.drawable.ic_tag_normal);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Gallery result. Returned images whose path is not yet selected are appended to both the
        // selected and the initial lists. For example, selected paths [a, b] and returned [b, c]
        // add only c.
        if (requestCode == 10002) {
            if (data != null) {
                ArrayList<String> temp_path = data.getStringArrayListExtra("selected_images_path");
                // requireNonNull throws a NullPointerException when either list extra is absent
                // from the result.
                Objects.requireNonNull(temp_path);
                ArrayList<String> coincidentCars_path = temp_path;
                ArrayList<Integer> temp_id = data.getIntegerArrayListExtra("selected_images_id");
                Objects.requireNonNull(temp_id);
                ArrayList<Integer> coincidentCars_id = temp_id;
                if (coincidentCars_path != null && coincidentCars_id != null) {
                    for (int i = 0; i < coincidentCars_path.size(); i++) {
                        if (!selectedImagePaths.contains(coincidentCars_path.get(i))) {
                            selectedImageIds.add(coincidentCars_id.get(i));
                            selectedImagePaths.add(coincidentCars_path.get(i));
                            initialImageIds.add(coincidentCars_id.get(i));
                            initialImagePaths.add(coincidentCars_path.get(i));
                        }
                    }
                }
                // A new adapter and horizontal layout manager are set after each change. When no
                // image is selected, the previous adapter is left in place.
                if (selectedImageIds.size() > 0) {
                    imageAdapter = new ImageAdapter(context, selectedImagePaths, this);
                    RecyclerView recyclerView = findViewById(R.id.rv_image_list);
                    LinearLayoutManager mLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
                    recyclerView.setLayoutManager(mLayoutManager);
                    recyclerView.setAdapter(imageAdapter);
                }
            }
        }
        // Camera result on code 100. The photo was written to captureUri, and the new id is the
        // list position. With two images selected, 2 is added to selectedImageIds, and
        // initialImageIds gets size minus one, which is also 2.
        if (requestCode == 100 && resultCode == RESULT_OK) {
            if (captureFile != null) {
                selectedImagePaths.add(captureUri.toString());
                selectedImageIds.add(selectedImageIds.size());
                initialImagePaths.add(captureUri.toString());
                initialImageIds.add(selectedImageIds.size() - 1);
                if (selectedImageIds.size() > 0) {
                    imageAdapter = new ImageAdapter(context, selectedImagePaths, this);
                    RecyclerView recyclerView = findViewById(R.id.rv_image_list);
                    LinearLayoutManager mLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
                    recyclerView.setLayoutManager(mLayoutManager);
                    recyclerView.setAdapter(imageAdapter);
                }
            }
        }
        // Changing the location clears the service area, category, service standard and quantity,
        // because each is read per location. The request types are then reloaded for the new
        // location.
        if (requestCode == locationRequestCode && data != null) {
            // Concatenating with "" turns a missing extra into the text "null" rather than null.
            locationId = "" + data.getStringExtra("locationId");
            locationName = data.getStringExtra("locationName");
            projectText.setText(locationName);
            serviceAreaId = -1;
            categoryDescription = "";
            categoryId = "-1";
            categoryName = "";
            serviceStandardItem = null;
            findViewById(R.id.rl_qty).setVisibility(View.GONE);
            quantity = 0;
            refreshRequestTypes();
            // When the current type has code hr, the new location's first area is loaded in the
            // background and the guest button is clicked. That click goes through
            // selectRequestType(0).
            if (requestTypes.size() > 0) {
                if (requestTypes.get(requestTypeIndex).getCode().equalsIgnoreCase("hr")) {
                    loadServiceAreas();
                    findViewById(R.id.rl_req_guest).performClick();
                }
            }
        }
        if (requestCode == serviceAreaRequestCode && data != null) {
            // Guest extras: "empty" clears the guest fields, and a non-empty guestMasterId
            // replaces them. Without guestShortInfo, the previous guest values stay.
            serviceAreaId = data.getIntExtra("serviceAreaId", -1);
            serviceAreaName = "" + data.getStringExtra("serviceAreaName");
            if (data.hasExtra("guestShortInfo")) {
                if (Objects.equals(data.getStringExtra("guestShortInfo"), "empty")) {
                    guestProfileId = "";
                    reservationNo = "";
                    guestFullName = "";
                } else if (!StringUtils.isEmptyOrNull(data.getStringExtra("guestMasterId"))) {
                    guestProfileId = data.getStringExtra("guestMasterId");
                    reservationNo = data.getStringExtra("reservationNo");
                    guestFullName = data.getStringExtra("guestFullname");
                }
            }
            // A -1 result restores the placeholder label here; any other id is shown by onResume
            // from serviceAreaName.
            if (serviceAreaId == -1) {
                if (locations.size() == 1) {
                    projectText.setText(context.getString(R.string.service_area));
                } else {
                    projectText.setText(locationName);
                }
            }
            // The guest details arrive as JSON, and Gson maps them to GuestDataItem for the info
            // popup. Without them, the popup icon is hidden.
            if (data.hasExtra("guestDataResponse")) {
                guestInfo = new Gson().fromJson(data.getStringExtra("guestDataResponse"), GuestDataItem.class);
                guestInfoIcon.setVisibility(View.VISIBLE);
            } else {
                guestInfo = null;
                guestInfoIcon.setVisibility(View.GONE);
            }
        }
        if (requestCode == tagsRequestCode && data != null) {
            // If the returned tags text does not parse, the stack trace is printed and the
            // previous tags stay.
            try {
                tags = new JSONArray(data.getStringExtra("tags"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (requestCode == quotationRequestCode && data != null) {
            addedQuotations = (ArrayList<QuotationItem>) data.getSerializableExtra("ADDED_QUOTATIONS");
            // The selected lists are rebuilt from the user's own images plus the images of every
            // chosen quotation image that is not the add button. Picking quotations again therefore
            // replaces earlier quotation images rather than adding to them.
            selectedImageIds.clear();
            selectedImagePaths.clear();
            selectedImageIds.addAll(initialImageIds);
            selectedImagePaths.addAll(initialImagePaths);
            for (QuotationItem item : addedQuotations) {
                for (QuotationImageLocal image : item.getImages()) {
                    if (!image.isAddButton()) {
                        selectedImageIds.add(image.getImageId());
                        selectedImagePaths.add(image.getImagePath());
                    }
                }
            }
            if (selectedImageIds.size() > 0) {
                imageAdapter = new ImageAdapter(context, selectedImagePaths, this);
                RecyclerView recyclerView = findViewById(R.id.rv_image_list);
                LinearLayoutManager mLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
                recyclerView.setLayoutManager(mLayoutManager);
                recyclerView.setAdapter(imageAdapter);
            }
            String quotationsText = "";
            for (QuotationItem item : addedQuotations) {
                StringBuilder builder = new StringBuilder();
                if (quotationsText.length() != 0) {
                    quotationsText = quotationsText + ", ";
                }
                // Each quotation adds "description xquantity" plus " - comment" when the comment is not empty, and entries
                // are joined by ", ". For example: "Paint x2 - wall, Tiles x5".
                quotationsText = builder.append(quotationsText).append(item.getDescription()).append(" x").append(item.getQuantity()).append((StringUtils.isEmptyOrNull(item.getComment())) ? "" : " - " + item.getComment()).toString();
            }
            // String.replace removes every occurrence of the previous summary. For example, the
            // description "Leak Paint x2" with previous summary "Paint x2" becomes "Leak " before
            // the new summary is appended.
            if (!StringUtils.isEmptyOrNull(addedQuotationsText)) {
                String current = taskDescription.getText().toString();
                current = current.replace(addedQuotationsText, "");
                taskDescription.setText(current);
            }
            // Stored even when empty, so the next result removes nothing.
            addedQuotationsText = quotationsText;
            if (quotationsText.length() > 0) {
                // append adds the summary directly after the current text, with no separator.
                taskDescription.append(quotationsText);
            }
        }
        if (requestCode == serviceStdRequestCode && data != null) {
            // The service standard screen may also return a category. A complaint category forces
            // priority 41 (high) and hides the priority picker; any other category resets the
            // priority to 11 (normal) and shows the picker.
            if (data.hasExtra("categoryId")) {
                categoryId = data.getStringExtra("categoryId");
                categoryDescription = "" + data.getStringExtra("categoryDesc");
                categoryName = "" + data.getStringExtra("categoryName");
                findViewById(R.id.rl_qty).setVisibility(View.GONE);
                quantity = 0;
                if (isComplaintId(categoryName)) {
                    isComplaint = true;
                    priorityLevel = 41;
                    priorityName = getString(R.string.high);
                    priorityIcon.setVisibility(View.GONE);
                    updateDueAndPriorityUi();
                } else {
                    isComplaint = false;
                    priorityLevel = 11;
                    priorityName = getString(R.string.normal);
                    priorityIcon.setVisibility(View.VISIBLE);
                }
            }
            // serviceStdItem is read whether or not a category came back. A null item leaves the
            // quantity row as it was set above.
            serviceStandardItem = (ServiceStandardItem) data.getSerializableExtra("serviceStdItem");
            if (serviceStandardItem != null) {
                // Quantity is asked for only when quantity is enabled ("1"); it then starts from 0 again.
                if (serviceStandardItem.getIsQuantityEnabled() != null && serviceStandardItem.getIsQuantityEnabled().equalsIgnoreCase("1")) {
                    findViewById(R.id.rl_qty).setVisibility(View.VISIBLE);
                    quantity = 0;
                    updateQtyDisplay();
                } else {
                    findViewById(R.id.rl_qty).setVisibility(View.GONE);
                }
            }
        }
        if (requestCode == categoryRequestCode && data != null) {
            // A new category makes the old service standard, quantity and tags invalid, so all
            // three are cleared before the complaint check.
            categoryId = data.getStringExtra("categoryId");
            categoryDescription = "" + data.getStringExtra("categoryDesc");
            categoryName = "" + data.getStringExtra("categoryName");
            serviceStandardItem = null;
            findViewById(R.id.rl_qty).setVisibility(View.GONE);
            quantity = 0;
            tags = null;
            if (isComplaintId(categoryName)) {
                isComplaint = true;
                priorityLevel = 41;
                priorityName = getString(R.string.high);
                priorityIcon.setVisibility(View.GONE);
                updateDueAndPriorityUi();
            } else {
                isComplaint = false;
                priorityLevel = 11;
                priorityName = getString(R.string.normal);
                priorityIcon.setVisibility(View.VISIBLE);
            }
            // The tag picker is offered only for categories that the local store marks as tag
            // categories.
            if (MessageBoxStore.getInstance(context).isTagCategory(categoryId)) {
                tagsIcon.setVisibility(View.VISIBLE);
                tagsIcon.setImageResource(R.drawable.ic_tag_normal);
            } else {
                tagsIcon.setVisibility(View.GONE);
            }
        }
        // Butler chosen on request code 1. The assignee is stored, then the created request is
        // fetched as type 6 by requestIdText. onResponse passes that result to
        // sendReassignmentChat.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            String selectedUserId = data.getStringExtra("result");
            assigneeFirstName = data.getStringExtra("fname");
            assigneeLastName = data.getStringExtra("lname");
            assigneeUserId = selectedUserId;
            showProgress(getResources().getString(R.string.pls_wait));
            ServiceRequestApi.create(context).getServiceRequest(6, requestIdText, null, responseListener);
        }
    }

    private void refreshRequestTypes() {
        // Labels are read for the current locationId. Visibility is updated before styles, because
        // the styles read the type at requestTypeIndex.
        requestTypes = MessageBoxStore.getInstance(context).getCategoryLabels(locationId);
        updateRequestTypeVisibility();
        updateRequestTypeStyles();
    }

    private void registerInstance() {
        activeInstance = this;
    }

    private void updateQtyDisplay() {
        // Concatenating with "" turns the int into text; setText with an int would look it up as a
        // resource id instead.
        String label = "" + quantity;
        qtyValue.setText(label);
    }

    private void updateRequestTypeVisibility() {
        // All three buttons are hidden first. The switch has no breaks, so it falls through: size
        // 3 shows hr, internal and guest, size 2 shows internal and guest, size 1 shows guest
        // only. Size 0 or more than 3 leaves all three hidden.
        findViewById(R.id.rl_req_hr).setVisibility(View.GONE);
        findViewById(R.id.rl_req_int).setVisibility(View.GONE);
        findViewById(R.id.rl_req_guest).setVisibility(View.GONE);
        switch (requestTypes.size()) {
            case 3:
                findViewById(R.id.rl_req_hr).setVisibility(View.VISIBLE);
                ((TextView) findViewById(R.id.tv_req_hr)).setText(requestTypes.get(2).getLabel());
            case 2:
                findViewById(R.id.rl_req_int).setVisibility(View.VISIBLE);
                ((TextView) findViewById(R.id.tv_req_int)).setText(requestTypes.get(1).getLabel());
            case 1:
                findViewById(R.id.rl_req_guest).setVisibility(View.VISIBLE);
                ((TextView) findViewById(R.id.tv_req_guest)).setText(requestTypes.get(0).getLabel());
        }
    }

    private void updateRequestTypeStyles() {
        // The hr type hides the service area row. The size check keeps get from running when the
        // index is out of range.
        if (requestTypes.size() > requestTypeIndex) {
            if (requestTypes.get(requestTypeIndex).getCode().equalsIgnoreCase("hr")) {
                findViewById(R.id.rl_service_area).setVisibility(View.GONE);
            } else {
                findViewById(R.id.rl_service_area).setVisibility(View.VISIBLE);
            }
        }
        // Marks the active button with its active icon, its visible label and the selected state,
        // and clears the same three on the other two buttons.
        switch (requestTypeIndex) {
            case 0:
                ((ImageView) findViewById(R.id.iv_req_guest)).setImageResource(R.drawable.icn_req_guest_active);
                ((ImageView) findViewById(R.id.iv_req_int)).setImageResource(R.drawable.icn_internal);
                ((ImageView) findViewById(R.id.iv_req_hr)).setImageResource(R.drawable.icn_hr);
                findViewById(R.id.tv_req_guest).setVisibility(View.VISIBLE);
                findViewById(R.id.tv_req_int).setVisibility(View.GONE);
                findViewById(R.id.tv_req_hr).setVisibility(View.GONE);
                findViewById(R.id.rl_req_guest).setSelected(true);
                findViewById(R.id.rl_req_int).setSelected(false);
                findViewById(R.id.rl_req_hr).setSelected(false);
                break;
            case 1:
                ((ImageView) findViewById(R.id.iv_req_guest)).setImageResource(R.drawable.icn_req_guest);
                ((ImageView) findViewById(R.id.iv_req_int)).setImageResource(R.drawable.icn_internal_active);
                ((ImageView) findViewById(R.id.iv_req_hr)).setImageResource(R.drawable.icn_hr);
                findViewById(R.id.tv_req_guest).setVisibility(View.GONE);
                findViewById(R.id.tv_req_int).setVisibility(View.VISIBLE);
                findViewById(R.id.tv_req_hr).setVisibility(View.GONE);
                findViewById(R.id.rl_req_guest).setSelected(false);
                findViewById(R.id.rl_req_int).setSelected(true);
                findViewById(R.id.rl_req_hr).setSelected(false);
                break;
            case 2:
                ((ImageView) findViewById(R.id.iv_req_guest)).setImageResource(R.drawable.icn_req_guest);
                ((ImageView) findViewById(R.id.iv_req_int)).setImageResource(R.drawable.icn_internal);
                ((ImageView) findViewById(R.id.iv_req_hr)).setImageResource(R.drawable.icn_hr_active);
                findViewById(R.id.tv_req_guest).setVisibility(View.GONE);
                findViewById(R.id.tv_req_int).setVisibility(View.GONE);
                findViewById(R.id.tv_req_hr).setVisibility(View.VISIBLE);
                findViewById(R.id.rl_req_guest).setSelected(false);
                findViewById(R.id.rl_req_int).setSelected(false);
                findViewById(R.id.rl_req_hr).setSelected(true);
                break;
        }
    }

    private void readIntentExtras() {
        // Integer.parseInt throws a NumberFormatException if SERVICE_AREA_ID is not a whole
        // number.
        if (getIntent().hasExtra("SERVICE_AREA_ID")) {
            serviceAreaId = Integer.parseInt(getIntent().getStringExtra("SERVICE_AREA_ID"));
            serviceAreaName = getIntent().getStringExtra("SERVICE_AREA_NAME");
            locationId = getIntent().getStringExtra("LOCATION_ID");
            locationName = getIntent().getStringExtra("LOCATION_NAME");
        }
        // A checklist caller passes its values under underscore-prefixed keys and may pass its
        // parent request ids, priority, images and a comment to prefill.
        if (getIntent().hasExtra("IS_FROM_CHECKLIST")) {
            fromChecklist = true;
            if (getIntent().hasExtra("CHECKLIST_REQUEST_ID")) {
                parentRequestId = getIntent().getStringExtra("CHECKLIST_REQUEST_ID");
                checklistId = getIntent().getStringExtra("CHECKLIST_ID");
                checklistDetailsId = getIntent().getStringExtra("CHECKLIST_DETAILS_ID");
            }
            categoryId = getIntent().getStringExtra("_categoryId");
            categoryDescription = getIntent().getStringExtra("_categoryName");
            locationId = getIntent().getStringExtra("_locationId");
            locationName = getIntent().getStringExtra("_locationName");
            serviceAreaName = getIntent().getStringExtra("_serviceAreaName");
            if (!StringUtils.isEmptyOrNull(getIntent().getStringExtra("_serviceAreaId"))) {
                serviceAreaId = Integer.parseInt(getIntent().getStringExtra("_serviceAreaId"));
            }
            // Both priority values are taken only when _priority is set, so a caller that sends a
            // name without a level keeps the default normal priority.
            if (!StringUtils.isEmptyOrNull(getIntent().getStringExtra("_priority"))) {
                priorityLevel = Integer.parseInt(getIntent().getStringExtra("_priority"));
                priorityName = getIntent().getStringExtra("_priorityName");
            }
            String imageJson = getIntent().getStringExtra("imagejson");
            ArrayList<ChecklistImages> images = new Gson().fromJson(imageJson, new TypeToken<ArrayList<ChecklistImages>>() {
            }.getType());
            if (images != null) {
                // Checklist images get their list positions 0 to n-1 as ids. Because they also go
                // into the initial lists, they survive a later quotation rebuild.
                for (int i = 0; i < images.size(); i++) {
                    selectedImageIds.add(i);
                    selectedImagePaths.add(images.get(i).getActualPath());
                    initialImageIds.add(i);
                    initialImagePaths.add(images.get(i).getActualPath());
                }
                if (selectedImageIds.size() > 0) {
                    imageCountText.setText(selectedImageIds.size() + getString(R.string.image_attached));
                }
            }
            String comment = getIntent().getStringExtra("comment");
            if (!StringUtils.isEmptyOrNull(comment)) {
                taskDescription.setText(comment);
            }
        } else if (getIntent().hasExtra("requestItem")) {
            existingRequest = new Gson().fromJson(getIntent().getStringExtra("requestItem"), ManageRequestItem.class);
            // the chat windows hand over their request (TranslationRequest), its id in requestId
            existingRequest.setRequestId(new Gson().fromJson(getIntent().getStringExtra("requestItem"), TranslationRequest.class).getRequestId());
            showProgress(getResources().getString(R.string.pls_wait));
            ServiceRequestApi.create(context).getServiceRequest(4, existingRequest.getRequestId(), null, responseListener);
        }
        // Housekeeping mode hides the request type header and the location picker. This block runs
        // after the others, so its location and service area override any set above.
        if (getIntent().hasExtra("HK_CATEGORY_TYPE")) {
            isHousekeeping = true;
            findViewById(R.id.ll_req_type_header).setVisibility(View.GONE);
            locationIcon.setVisibility(View.GONE);
            // For DISCREPANCY the category comes from the housekeeping store. A null item leaves
            // categoryId at its current value.
            if (getIntent().getStringExtra("HK_CATEGORY_TYPE").equalsIgnoreCase("DISCREPANCY")) {
                CategoryItem item = HousekeepingDao.getInstance(context).getDscCategory();
                if (item != null) {
                    categoryId = item.getId();
                    categoryDescription = item.getName();
                }
            }
            locationId = getIntent().getStringExtra("HK_LOCATION_ID");
            locationName = getIntent().getStringExtra("HK_LOCATION_NAME");
            serviceAreaId = Integer.parseInt(getIntent().getStringExtra("HK_SERVICE_AREA_ID"));
            serviceAreaName = getIntent().getStringExtra("HK_SERVICE_AREA_NAME");
        }
    }

    private int findRequestTypeIndex(String categoryId) {
        // Maps a category to its label through the value stored offline for that category. It
        // returns 0 for an empty category or when nothing matches. With label ids [g, i, h] and
        // stored value i, it returns 1.
        if (StringUtils.isEmptyOrNull(categoryId)) return 0;
        String reqType = OfflineRequestStore.getInstance(context).getCategoryValue(categoryId);
        for (int i = 0; i < requestTypes.size(); i++) {
            if (requestTypes.get(i).getId().equalsIgnoreCase(reqType)) {
                return i;
            }
        }
        return 0;
    }

    private void prefillFromRequest(RequestDetails details) {
        // The location, priority and attachment icons are hidden because updateExistingRequest
        // sends none of those fields.
        hideFooterIcons();
        if (existingRequest == null) existingRequest = new ManageRequestItem();
        existingRequest.setCategoryId(details.getResult().getRequestData().getServiceCategoryId());
        existingRequest.setCategory(details.getResult().getRequestData().getServiceCategoryName());
        existingRequest.setServiceAreaId(details.getResult().getRequestData().getServiceArea().getId());
        existingRequest.setServiceArea(details.getResult().getRequestData().getServiceArea().getName());
        existingRequest.setDetails(details.getResult().getRequestData().getRequest());
        existingRequest.setServiceStandardId(details.getResult().getRequestData().getServiceStd().getId());
        existingRequest.setLocationId(details.getResult().getRequestData().getLocation().getId());
        locationId = existingRequest.getLocationId();
        // Cleared, then filled below by matching the numeric location id against the loaded
        // locations. It stays empty when no location matches.
        locationName = "";
        categoryId = existingRequest.getCategoryId();
        categoryDescription = existingRequest.getCategory();
        serviceAreaId = Integer.parseInt(existingRequest.getServiceAreaId());
        serviceAreaName = existingRequest.getServiceArea();
        taskDescription.setText(existingRequest.getDetails());
        requestTypes = MessageBoxStore.getInstance(context).getCategoryLabels(locationId);
        // The index is computed before refreshRequestTypes so that the styles mark the edited
        // request's type.
        requestTypeIndex = findRequestTypeIndex(categoryId);
        refreshRequestTypes();
        // The service standard is read from the local database. The quantity row appears only when
        // quantity is enabled ("1"); the type 4 handler sets the quantity value after this method
        // returns.
        serviceStandardItem = LocationDbReader.getInstance(context).getServiceStandard(existingRequest.getServiceStandardId());
        if (serviceStandardItem != null && serviceStandardItem.getIsQuantityEnabled() != null && serviceStandardItem.getIsQuantityEnabled().equalsIgnoreCase("1")) {
            findViewById(R.id.rl_qty).setVisibility(View.VISIBLE);
            updateQtyDisplay();
        } else {
            findViewById(R.id.rl_qty).setVisibility(View.GONE);
        }
        for (LocationItem item : locations) {
            if (item.getLocationId() == Integer.parseInt(existingRequest.getLocationId())) {
                locationName = item.getLocationName();
                break;
            }
        }
        if (MessageBoxStore.getInstance(context).isTagCategory(categoryId)) {
            tagsIcon.setVisibility(View.VISIBLE);
        }
        // Tags are rebuilt from the server's tag ids. With no tags in the reply, the current tags
        // value is kept.
        if (details.getResult().getTags() != null && details.getResult().getTags().size() > 0) {
            tags = new JSONArray();
            for (Tag item : details.getResult().getTags()) {
                tags.put(item.getId());
            }
        }
    }

    private void hideFooterIcons() {
        locationIcon.setVisibility(View.GONE);
        priorityIcon.setVisibility(View.GONE);
        attachmentIcon.setVisibility(View.GONE);
    }

    /**
     * When the service standard setting is 1, the service standard row replaces the summary field and the due date icon.
     */
    private void updateServiceStdVisibility() {
        if (AppPreferences.getInstance(context).getEnableServiceStd() == 1) {
            findViewById(R.id.rl_service_std).setVisibility(View.VISIBLE);
            findViewById(R.id.et_task_summary).setVisibility(View.GONE);
            findViewById(R.id.rl_divider).setVisibility(View.INVISIBLE);
            findViewById(R.id.iv_due_date).setVisibility(View.GONE);
        } else {
            findViewById(R.id.rl_service_std).setVisibility(View.GONE);
            findViewById(R.id.rl_divider).setVisibility(View.VISIBLE);
            findViewById(R.id.et_task_summary).setVisibility(View.VISIBLE);
        }
    }

    private void loadServiceAreas() {
        // The areas are read on the thread pool. onPostExecute runs on the main thread and picks
        // the first area. An empty list leaves serviceAreaId unchanged.
        new AsyncTask<String, Void, String>() {
            @Override
            protected String doInBackground(String... strings) {
                fetchServiceAreas();
                return " ";
            }

            @Override
            protected void onPostExecute(String unUsed) {
                if (serviceAreas.size() > 0) {
                    SelectableOption item = serviceAreas.get(0);
                    serviceAreaId = item.getId();
                    serviceAreaName = item.getTitle();
                }
                super.onPostExecute(unUsed);
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);
    }

    private void fetchServiceAreas() {
        serviceAreas = LocationDbReader.getInstance(context).getAreas(locationId);
    }

    private void setupDefaultLocation() {
        // Both of the first two checks pick the first entry, so any non-empty list defaults to its
        // first location. With exactly one location, the picker icon is hidden.
        locations = LocationDbReader.getInstance(context).getComplaintLocations(false);
        if (locations.size() > 1) {
            LocationItem loc = locations.get(0);
            locationId = "" + loc.getLocationId();
            locationName = loc.getLocationName();
        }
        if (locations.size() == 1) {
            LocationItem loc = locations.get(0);
            locationId = "" + loc.getLocationId();
            locationName = loc.getLocationName();
        }
        if (locations.size() == 1) {
            // With no locations at all, locationId and locationName stay null, and the label is
            // set to that null name.
            locationIcon.setVisibility(View.GONE);
        } else {
            projectText.setText(locationName);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
        // The closing pop-up animation replaces the default exit transition.
        overridePendingTransition(R.anim.close_pop_up_entry, R.anim.close_pop_up_exit);
    }

    /**
     * The selection fields are reset before destruction, and activeInstance is cleared if it
     * still points at this instance.
     */
    @Override
    protected void onDestroy() {
        categoryDescription = "";
        categoryId = "-1";
        categoryName = "";
        serviceStandardItem = null;
        if (activeInstance == this) {
            activeInstance = null;
        }
        super.onDestroy();
    }

    private static void dismissDialog(Dialog dialog, View v) {
        // Only dismisses; the view argument exists so the method fits the click lambda.
        dialog.dismiss();
    }

    private void showImageSourceDialog(Context context) {
        // A title-less dialog built from layout_alert. It has a transparent window background so
        // that only the layout's own shapes show. requireNonNull throws if the dialog has no
        // window.
        Dialog sourceDialog = new Dialog(context);
        sourceDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        sourceDialog.setContentView(R.layout.layout_alert);
        Window window = sourceDialog.getWindow();
        Objects.requireNonNull(window);
        window.setBackgroundDrawableResource(android.R.color.transparent);
        TextView cameraButton = sourceDialog.findViewById(R.id.camera_btn);
        TextView cancelButton = sourceDialog.findViewById(R.id.cancel_btn);
        TextView galleryButton = sourceDialog.findViewById(R.id.gallery_btn);
        cancelButton.setOnClickListener(v -> dismissDialog(sourceDialog, v));
        galleryButton.setOnClickListener(v -> onGalleryChosen(sourceDialog, v));
        cameraButton.setOnClickListener(v -> onCameraChosen(sourceDialog, v));
        sourceDialog.show();
    }

    private void onGalleryChosen(Dialog dialog, View v) {
        // On API 23 and later, storage permission is requested when missing, and
        // onRequestPermissionsResult opens the gallery under galleryPermissionCode if it is
        // granted. Older versions open the gallery directly.
        dialog.dismiss();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, galleryPermissionCode);
            } else {
                openGalleryPicker();
            }
        } else {
            openGalleryPicker();
        }
    }

    private void onCameraChosen(Dialog dialog, View v) {
        // After permission, the capture intent gets a FileProvider URI under the "output" extra,
        // so the camera app writes the full photo there, with the result on code 100. When no
        // camera app exists, the exception is ignored and nothing opens.
        dialog.dismiss();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, cameraPermissionCode);
            } else {
                try {
                    Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
                    captureUri = createCaptureUri(context);
                    intent.putExtra("output", captureUri);
                    startActivityForResult(intent, 100);
                } catch (ActivityNotFoundException ignored) {
                }
            }
        } else {
            try {
                Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
                captureUri = createCaptureUri(context);
                intent.putExtra("output", captureUri);
                startActivityForResult(intent, 100);
            } catch (ActivityNotFoundException ignored) {
            }
        }
    }

    private void openGalleryPicker() {
        // The current selection is passed so the picker can show it as already chosen. The picker
        // returns its lists on code 10002 with a limit of four images.
        Intent intent = new Intent(getApplicationContext(), SelectMultipleGalleryImagesActivity.class);
        intent.putIntegerArrayListExtra("selected_images_id", selectedImageIds);
        intent.putStringArrayListExtra("selected_images_path", selectedImagePaths);
        intent.putExtra("max_image_limit", 4);
        startActivityForResult(intent, 10002);
    }

    private void onCancelClicked(View v) {
        closeScreen();
    }

    private void bindClickListeners() {
        // Each view routes to a small handler method. Those handlers delegate to the open and set
        // methods below, so behaviour lives in one place.
        findViewById(R.id.tv_request_cancel).setOnClickListener(v -> onCancelClicked(v));
        findViewById(R.id.rl_servicestd).setOnClickListener(v -> onServiceStdClicked(v));
        qtyPlus.setOnClickListener(v -> onQtyPlusClicked(v));
        qtyMinus.setOnClickListener(v -> onQtyMinusClicked(v));
        findViewById(R.id.rl_assign).setOnClickListener(v -> onCategoryClicked(v));
        findViewById(R.id.rl_project).setOnClickListener(v -> onServiceAreaClicked(v));
        locationIcon.setOnClickListener(v -> onLocationClicked(v));
        dueDateIcon.setOnClickListener(v -> onDueDateClicked(v));
        attachmentIcon.setOnClickListener(v -> onAttachClicked(v));
        priorityIcon.setOnClickListener(v -> onShowPriorityFooterClicked(v));
        priorityCriticalIcon.setOnClickListener(v -> onHighPriorityClicked(v));
        priorityHighIcon.setOnClickListener(v -> onVipPriorityClicked(v));
        priorityMediumIcon.setOnClickListener(v -> onImportantPriorityClicked(v));
        priorityLowIcon.setOnClickListener(v -> onNormalPriorityClicked(v));
        priorityCancelIcon.setOnClickListener(v -> onHidePriorityFooterClicked(v));
        createTaskIcon.setOnClickListener(v -> onCreateClicked(v));
        dueClearIcon.setOnClickListener(v -> onClearDueClicked(v));
        findViewById(R.id.rl_req_guest).setOnClickListener(v -> onGuestTypeClicked(v));
        findViewById(R.id.rl_req_int).setOnClickListener(v -> onInternalTypeClicked(v));
        findViewById(R.id.rl_req_hr).setOnClickListener(v -> onHrTypeClicked(v));
        guestInfoIcon.setOnClickListener(v -> onGuestInfoClicked(v));
        tagsIcon.setOnClickListener(v -> onTagsClicked(v));
        quotationIcon.setOnClickListener(v -> onQuotationsClicked(v));
    }

    private void onServiceStdClicked(View v) {
        openServiceStandardList();
    }

    private void onQtyPlusClicked(View v) {
        adjustQuantity(1);
    }

    private void onQtyMinusClicked(View v) {
        adjustQuantity(-1);
    }

    private void onCategoryClicked(View v) {
        openCategoryList();
    }

    private void onServiceAreaClicked(View v) {
        openServiceAreaList();
    }

    private void onLocationClicked(View v) {
        openLocationList();
    }

    private void onDueDateClicked(View v) {
        Calendar calendar;
        DatePickerDialog datePickerDialog;
        // A stored date is split off any time part, "null" text is removed, and the result is
        // split on "-". Calendar months start at 0, so a month part of 03 becomes 2. When the text
        // is longer than four characters but its date part is not, no picker opens.
        if (dueDateText.length() > 4) {
            String[] parts = dueDateText.split(" ");
            parts[0] = parts[0].replaceAll("null", "").trim();
            if (parts[0].length() > 4) {
                parts = parts[0].split("-");
                int year = Integer.parseInt(parts[0]);
                int monthOfYear = Integer.parseInt(parts[1]) - 1;
                int dayOfMonth = Integer.parseInt(parts[2]);
                calendar = Calendar.getInstance();
                datePickerDialog = DatePickerDialog.newInstance(this, year, monthOfYear, dayOfMonth);
                datePickerDialog.setAccentColor(getResources().getColor(R.color.gg_red));
                datePickerDialog.setCalendar(calendar);
                datePickerDialog.show(getSupportFragmentManager(), "DueDatePicker");
            }
        } else {
            // Without a stored date, the picker starts at today.
            calendar = Calendar.getInstance();
            datePickerDialog = DatePickerDialog.newInstance(this, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
            datePickerDialog.setAccentColor(getResources().getColor(R.color.gg_red));
            datePickerDialog.setCalendar(calendar);
            datePickerDialog.show(getSupportFragmentManager(), "DueDatePicker");
        }
    }

    private void onAttachClicked(View v) {
        openImageSource();
    }

    private void onShowPriorityFooterClicked(View v) {
        // INVISIBLE rather than GONE keeps the footer's space, so the priority footer takes its
        // place without moving the layout.
        mainFooter.setVisibility(View.INVISIBLE);
        priorityFooter.setVisibility(View.VISIBLE);
    }

    /**
     * The icon names do not match the levels: the critical icon sets 41 high, the high icon 31
     * VIP, the medium icon 21 important and the low icon 11 normal.
     */
    private void onHighPriorityClicked(View v) {
        setPriority(41, R.drawable.req_high_active, getString(R.string.high));
    }

    private void onVipPriorityClicked(View v) {
        setPriority(31, R.drawable.req_vip_active, getString(R.string.vip));
    }

    private void onImportantPriorityClicked(View v) {
        setPriority(21, R.drawable.req_imp_active, getString(R.string.important));
    }

    private void onNormalPriorityClicked(View v) {
        setPriority(11, R.drawable.req_normal_active, getString(R.string.normal));
    }

    private void onHidePriorityFooterClicked(View v) {
        mainFooter.setVisibility(View.VISIBLE);
        priorityFooter.setVisibility(View.INVISIBLE);
    }

    private void onCreateClicked(View v) {
        confirmCreate();
    }

    private void onClearDueClicked(View v) {
        // Both fields go back to the one-space "no due" value. Only the display is cleared here;
        // updateDueAndPriorityUi is not called.
        dueDateText = " ";
        dueTimeText = " ";
        dueDisplay.setText("");
        dueClearIcon.setVisibility(View.INVISIBLE);
    }

    private void onGuestTypeClicked(View v) {
        selectRequestType(0);
    }

    private void onInternalTypeClicked(View v) {
        selectRequestType(1);
    }

    private void onHrTypeClicked(View v) {
        selectRequestType(2);
    }

    private void onGuestInfoClicked(View v) {
        showGuestInfoPopup();
    }

    private void onTagsClicked(View v) {
        openTagsList();
    }

    private void onQuotationsClicked(View v) {
        openQuotationSearch();
    }

    private void openQuotationSearch() {
        // The parent request, location and quotations already added are passed so the search
        // screen can show the current choice. The result comes back on quotationRequestCode.
        Intent intent = new Intent(this, SearchQuotationActivity.class);
        intent.putExtra("REQUEST_ID", parentRequestId);
        intent.putExtra("REQUEST_LOCATION_ID", locationId);
        if (addedQuotations != null && addedQuotations.size() > 0) {
            intent.putExtra("ADDED_QUOTATIONS", addedQuotations);
        }
        startActivityForResult(intent, quotationRequestCode);
    }

    private void closeScreen() {
        finish();
        overridePendingTransition(R.anim.close_pop_up_entry, R.anim.close_pop_up_exit);
    }

    private void selectRequestType(int index) {
        // Acts only on an actual change. Categories belong to a label, so switching type clears
        // the category and everything that depends on it.
        if (requestTypeIndex != index) {
            requestTypeIndex = index;
            updateRequestTypeStyles();
            resetRequestSelection();
        }
    }

    private void setPriority(int level, int iconRes, String name) {
        // The icon set here is passed over by updateDueAndPriorityUi, which resets all four icons
        // and marks the one matching priorityLevel. The final highlight therefore follows the
        // level.
        resetPriorityIcons();
        priorityCriticalIcon.setImageResource(iconRes);
        priorityLevel = level;
        priorityName = name;
        updateDueAndPriorityUi();
        mainFooter.setVisibility(View.VISIBLE);
        priorityFooter.setVisibility(View.INVISIBLE);
    }

    private void showGuestInfoPopup() {
        findViewById(R.id.guest_info_popup).setVisibility(View.VISIBLE);
        // The popup text is built from guestInfo. The close listener is attached again each time
        // the popup opens.
        String guestDetails = jsonBuilder.buildGuestInfoText(guestInfo);
        ((TextView) findViewById(R.id.tv_info_guest_details)).setText(guestDetails);
        findViewById(R.id.tv_info_close).setOnClickListener(v -> hideGuestInfoPopup(v));
    }

    private void hideGuestInfoPopup(View v) {
        findViewById(R.id.guest_info_popup).setVisibility(View.GONE);
    }

    private void openImageSource() {
        hideKeyboard();
        // At most four images. On API 23 and later, storage permission comes first, and
        // onRequestPermissionsResult opens the source dialog under cameraStoragePermissionCode if
        // it is granted.
        if (selectedImageIds.size() < 4) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, cameraStoragePermissionCode);
                } else {
                    showImageSourceDialog(context);
                }
            } else {
                showImageSourceDialog(context);
            }
        } else {
            // The limit text is formatted with maxImageCount and shown in a plain message dialog.
            String message = String.format(context.getResources().getString(R.string.image_selection_dynamic_limit), maxImageCount);
            DialogHelper2.create(context).showPlainMessage(message);
        }
    }

    private void openLocationList() {
        // The keyboard is hidden before leaving. Any exception is printed, and the list still
        // opens.
        try {
            if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        Intent intent = new Intent(this, ListLocationsForRequest.class);
        startActivityForResult(intent, locationRequestCode);
    }

    private void openServiceAreaList() {
        // Housekeeping fixes the service area, so the picker does nothing in that mode.
        if (isHousekeeping) return;
        try {
            if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        Intent intent = new Intent(this, ListServiceAreaForRequest.class);
        intent.putExtra("locationid", locationId);
        intent.putExtra("locationName", locationName);
        intent.putExtra("fromNormalRequest", "true");
        startActivityForResult(intent, serviceAreaRequestCode);
    }

    private void openCategoryList() {
        if (isHousekeeping) return;
        try {
            if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Passes the type index and label id. requestTypes must have an entry at requestTypeIndex,
        // or get throws.
        Intent intent = new Intent(this, CategoryListingActivity.class);
        intent.putExtra("parentClass", GMMRequestCreate.class.getSimpleName());
        intent.putExtra("locationId", locationId);
        intent.putExtra("req_type", requestTypeIndex);
        intent.putExtra("label_id", requestTypes.get(requestTypeIndex).getId());
        startActivityForResult(intent, categoryRequestCode);
    }

    private void adjustQuantity(int delta) {
        // A delta of 1 adds one; any other delta subtracts one but never below 0. At 0, the minus
        // button leaves the value at 0 and does not repaint.
        if (delta == 1) {
            quantity++;
        } else {
            if (quantity == 0) return;
            quantity--;
        }
        updateQtyDisplay();
    }

    private void openServiceStandardList() {
        // Needs an entry at requestTypeIndex, the same as openCategoryList; the result comes back
        // on serviceStdRequestCode.
        Intent intent = new Intent(this, ListServiceStandardForRequest.class);
        intent.putExtra("parentClass", GMMRequestCreate.class.getSimpleName());
        intent.putExtra("categoryId", categoryId);
        intent.putExtra("locationId", locationId);
        intent.putExtra("label_id", requestTypes.get(requestTypeIndex).getId());
        startActivityForResult(intent, serviceStdRequestCode);
    }

    private void openTagsList() {
        Intent intent = new Intent(this, TagsListingActivity.class);
        intent.putExtra("parentClass", GMMRequestCreate.class.getSimpleName());
        intent.putExtra("categoryId", categoryId);
        intent.putExtra("locationId", locationId);
        // Current tags are passed as JSON text so the list can show them as chosen.
        if (tags != null) {
            intent.putExtra("tags", tags.toString());
        }
        startActivityForResult(intent, tagsRequestCode);
    }

    private void resetRequestSelection() {
        // Clears what depends on the label: category, service standard, quantity and quotations.
        // For the hr type, the service area and guest info are cleared too.
        categoryDescription = "";
        categoryId = "-1";
        categoryName = "";
        if (requestTypes.get(requestTypeIndex).getCode().equalsIgnoreCase("hr")) {
            serviceAreaId = -1;
            if (locations.size() == 1) {
                projectText.setText(context.getString(R.string.service_area));
            } else {
                projectText.setText(locationName);
            }
            guestInfoIcon.setVisibility(View.GONE);
            guestInfo = null;
        }
        serviceStandardItem = null;
        findViewById(R.id.rl_qty).setVisibility(View.GONE);
        quantity = 0;
        assignText.setText(context.getString(R.string.category));
        serviceStdText.setText(R.string.defect_service_type);
        quotationIcon.setVisibility(View.GONE);
        addedQuotations = new ArrayList<>();
        // Runs after serviceAreaId was set to -1, so the area loaded in the background replaces
        // that reset value when it arrives.
        if (requestTypes.get(requestTypeIndex).getCode().equalsIgnoreCase("hr")) {
            loadServiceAreas();
        }
    }

    /**
     * Static, so they outlive this instance within the process. Several close paths add captureUri
     * to the selected lists when captureFile is non-null and no image is selected.
     */
    private static File captureFile;
    private static Uri captureUri;

    private Uri createCaptureUri(Context context) {
        // The file comes from MediaFileHelper. The authority passed to FileProvider is the package
        // name plus ".FileProvider.GenericFileProvider" and must match a provider declared in the
        // manifest.
        captureFile = MediaFileHelper.getInstance(this.context).createImageFile();
        return FileProvider.getUriForFile(context, context.getApplicationContext().getPackageName() + ".FileProvider.GenericFileProvider", captureFile);
    }

    private void updateDueAndPriorityUi() {
        // Three due states: empty or null text shows "no due date", a stored date shows "due on",
        // and the one-space default shows the service standard's default time and label.
        if (StringUtils.isEmptyOrNull(dueDateText)) {
            dueDisplay.setText(R.string.no_due_date);
        } else if (dueDateText.length() > 6) {
            dueDisplay.setText(getString(R.string.due_on) + jsonBuilder.formatDueDate(context, dueDateText));
            dueClearIcon.setVisibility(View.VISIBLE);
        } else {
            if (serviceStandardItem == null) {
                dueDisplay.setText("");
                serviceStdText.setText(R.string.defect_service_type);
            } else {
                // The Unicode left-to-right mark keeps the description's direction stable inside
                // right-to-left layouts.
                serviceStdText.setText("\u200E" + serviceStandardItem.getServiceStdDesc());
                dueDisplay.setText(serviceStandardItem.getServiceStdValue() + " " + getString(R.string.due_default_request));
            }
            dueClearIcon.setVisibility(View.INVISIBLE);
        }
        // For an unknown level, the text stays normal and no icon is marked. For example, 31 shows
        // the VIP text and marks the VIP icon.
        resetPriorityIcons();
        String priorityText = getString(R.string.normal);
        if (priorityLevel == 31) {
            priorityText = getString(R.string.vip);
            priorityHighIcon.setImageResource(R.drawable.req_vip_active);
        } else if (priorityLevel == 21) {
            priorityText = getString(R.string.important);
            priorityMediumIcon.setImageResource(R.drawable.req_imp_active);
        } else if (priorityLevel == 41) {
            priorityText = getString(R.string.high);
            priorityCriticalIcon.setImageResource(R.drawable.req_high_active);
        } else if (priorityLevel == 11) {
            priorityText = getString(R.string.normal);
            priorityLowIcon.setImageResource(R.drawable.req_normal_active);
        }
        priorityDisplay.setText(priorityText + " " + getResources().getString(R.string.priority));
    }

    private void resetPriorityIcons() {
        priorityCriticalIcon.setImageResource(R.drawable.req_high);
        priorityHighIcon.setImageResource(R.drawable.req_vip);
        priorityMediumIcon.setImageResource(R.drawable.req_imp);
        priorityLowIcon.setImageResource(R.drawable.req_normal);
    }

    private void bindViews() {
        mainLayout = findViewById(R.id.relativeLayout);
        outerLayout = findViewById(R.id.outer_layout);
        attachmentFrame = findViewById(R.id.attachment_frame);
        assignText = findViewById(R.id.tv_assign);
        projectText = findViewById(R.id.tv_project);
        taskSummary = findViewById(R.id.et_task_summary);
        taskDescription = findViewById(R.id.et_task_desc);
        dueDateIcon = findViewById(R.id.iv_due_date);
        ImageView remDateIcon = findViewById(R.id.iv_rem_date);
        priorityIcon = findViewById(R.id.iv_priority);
        locationIcon = findViewById(R.id.iv_location_selector);
        attachmentIcon = findViewById(R.id.iv_attachment);
        mainFooter = findViewById(R.id.rl_main_footer);
        priorityFooter = findViewById(R.id.rl_priority_footer);
        priorityCriticalIcon = findViewById(R.id.iv_p_critical);
        priorityHighIcon = findViewById(R.id.iv_p_high);
        priorityMediumIcon = findViewById(R.id.iv_p_medium);
        priorityLowIcon = findViewById(R.id.iv_p_low);
        priorityCancelIcon = findViewById(R.id.iv_p_cancel);
        createTaskIcon = findViewById(R.id.tv_create_task);
        dueDisplay = findViewById(R.id.tv_due_display);
        // The watchers clear any error shown on a field as soon as its text changes.
        taskSummary.addTextChangedListener(new ErrorClearingWatcher(taskSummary));
        taskDescription.addTextChangedListener(new ErrorClearingWatcher(taskDescription));
        dueClearIcon = findViewById(R.id.iv_due_clear);
        priorityDisplay = findViewById(R.id.tv_priority_display);
        imageCountText = findViewById(R.id.tv_image_count);
        serviceStdText = findViewById(R.id.tv_servicestd);
        qtyPlus = findViewById(R.id.qty_plus);
        qtyMinus = findViewById(R.id.qty_minus);
        qtyValue = findViewById(R.id.qty_value);
        guestInfoIcon = findViewById(R.id.iv_guest_info_icon);
        tagsIcon = findViewById(R.id.iv_tags);
        quotationIcon = findViewById(R.id.iv_quotation);
        updateServiceStdVisibility();
        updateDueAndPriorityUi();
        // The keyboard is hidden after 100 ms. The layout listener is added after one second, so
        // layout passes in that first second do not toggle mainLayout.
        new Handler(Looper.getMainLooper()).postDelayed(() -> hideKeyboardDelayed(), 100);
        new Handler(Looper.getMainLooper()).postDelayed(() -> registerKeyboardListener(), 1000);
    }

    private void hideKeyboardDelayed() {
        hideKeyboard();
    }

    private void registerKeyboardListener() {
        outerLayout.getViewTreeObserver().addOnGlobalLayoutListener(() -> onLayoutChanged());
    }

    // Hides the main layout while the soft keyboard covers more than a fifth of the screen.
    private void onLayoutChanged() {
        // The gap is the root height minus outerLayout's height. With a root of 2000 and an outer
        // layout of 1500, the gap is 500, which is above 2000 * 20 / 100 = 400, so mainLayout is
        // hidden.
        int diff = outerLayout.getRootView().getHeight() - outerLayout.getHeight();
        if (keyboardHeight != diff) {
            keyboardHeight = diff;
            if (keyboardHeight > outerLayout.getRootView().getHeight() * 20 / 100) {
                mainLayout.setVisibility(View.GONE);
            } else {
                if (mainLayout.getVisibility() == View.GONE) {
                    mainLayout.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    private String formatDateIso(int year, int month, int day) {
        // Zero-pads each part; the caller passes a 1-based month. Month 3 and day 7 give the year
        // followed by "-03-07". The year is padded only when it is below 10.
        String date = "";
        if (year < 10) date += "0" + year; else date += year;
        if (month < 10) date += "-0" + month; else date += "-" + month;
        if (day < 10) date += "-0" + day; else date += "-" + day;
        return date;
    }

    private String formatTime(int hour, int minute, int second) {
        // Zero-pads to HH:mm:ss; (9, 5, 59) gives "09:05:59".
        String time = "";
        if (hour < 10) time += "0" + hour; else time += hour;
        if (minute < 10) time += ":0" + minute; else time += ":" + minute;
        if (second < 10) time += ":0" + second; else time += ":" + second;
        return time;
    }

    @Override
    public void onDateSet(DatePickerDialog datePickerDialog, int year, int month, int day) {
        String tag = datePickerDialog.getTag();
        if (tag.equalsIgnoreCase("DueDatePicker")) {
            // The picker reports a 0-based month, so 1 is added before formatting.
            dueDateText = formatDateIso(year, month + 1, day);
            // onTimeSet receives no dialog tag, so this field tells it which time picker is open.
            // It must be set before the dialog shows.
            activePickerTag = "DueTimePicker";
            Calendar now = Calendar.getInstance();
            TimePickerDialog timePickerDialog;
            // "null" text is removed first. A stored "HH:mm:ss" with three parts preloads its hour
            // and minute; any other value starts the picker at the current time.
            String trimmed = dueTimeText.replaceAll("null", "");
            dueTimeText = trimmed.trim();
            if (dueTimeText.length() > 4) {
                String[] parts = dueTimeText.split(":");
                if (parts.length > 2) {
                    timePickerDialog = TimePickerDialog.newInstance(this,
                            Integer.parseInt(parts[0]), Integer.parseInt(parts[1]), false);
                } else {
                    timePickerDialog = TimePickerDialog.newInstance(this,
                            now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE), false);
                }
            } else {
                timePickerDialog = TimePickerDialog.newInstance(this,
                        now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE), false);
            }
            timePickerDialog.setAccentColor(getResources().getColor(R.color.gg_red));
            timePickerDialog.show(getSupportFragmentManager(), "DueTimePicker");
        } else if (tag.equalsIgnoreCase("RemDatePicker")) {
            formatDateIso(year, month + 1, day);
            activePickerTag = "RemTimePicker";
            Calendar now = Calendar.getInstance();
            TimePickerDialog timePickerDialog = TimePickerDialog.newInstance(this,
                    now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE), false);
            timePickerDialog.setAccentColor(getResources().getColor(R.color.gg_red));
            timePickerDialog.show(getSupportFragmentManager(), "RemTimePicker");
        }
    }

    /**
     * Starts as "empty", which onTimeSet ignores until onDateSet sets one of the two picker tags.
     */
    private String activePickerTag = "empty";

    private void confirmCreate() {
        // Validation runs first, and the confirm dialog opens only when it passes. The title reads
        // "update" when an existing request is open. The negative option does nothing, so the form
        // stays as it is.
        if (validateInput()) {
            String title = context.getResources().getString(R.string.create_job);
            if (existingRequest != null) {
                title = context.getResources().getString(R.string.update_job);
            }
            DialogHelper2.create(context).showTwoOptions(title,
                    v -> submitQuotationRequest(v),
                    v -> ignoreClick(v));
        }
    }

    private void submitQuotationRequest(View v) {
        // Any non-empty quotation list goes to the quotation post; everything else goes through
        // submitRequest.
        if (addedQuotations != null && addedQuotations.size() > 0) {
            submitWithQuotations();
        } else {
            submitRequest();
        }
    }

    private void submitWithQuotations() {
        // The body carries the same fields as a create, plus a quotations object with the
        // checklist ids. Each item lists its images by their new file names. The reply arrives in
        // onResponse as type 7.
        showProgress(getString(R.string.pls_wait));
        try {
            JSONObject details = new JSONObject();
            details.put("locationId", locationId);
            details.put("serviceAreaId", "" + serviceAreaId);
            details.put("categoryId", categoryId);
            details.put("serviceStandardId", serviceStandardItem.getServiceStdId());
            details.put("priorityId", "" + priorityLevel);
            details.put("details", this.details);
            if (serviceStandardItem.getIsQuantityEnabled() != null && serviceStandardItem.getIsQuantityEnabled().equalsIgnoreCase("1")) {
                details.put("qty", "" + quantity);
            } else {
                details.put("qty", "");
            }
            // The due date is always sent as an empty string.
            details.put("dueDate", "");
            details.put("guestName", guestFullName);
            details.put("guestProfileId", guestProfileId);
            details.put("reservationNum", reservationNo);
            if (parentRequestId != null) {
                details.put("parentRequestId", parentRequestId);
            }
            if (tags == null) tags = new JSONArray();
            details.put("tags", tags);
            JSONObject quotations = new JSONObject();
            quotations.put("parentRequestId", parentRequestId);
            quotations.put("checkListId", checklistId);
            quotations.put("checkListDetailId", checklistDetailsId);
            JSONArray items = new JSONArray();
            for (QuotationItem item : addedQuotations) {
                JSONObject quotationItem = new JSONObject();
                quotationItem.put("itemId", item.getId());
                quotationItem.put("itemCount", item.getQuantity());
                quotationItem.put("itemRate", item.getCostPerUnit());
                quotationItem.put("comments", item.getComment());
                if (item.getImages() != null && item.getImages().size() > 0) {
                    ArrayList<String> imageNames = new ArrayList<>();
                    for (QuotationImageLocal image : item.getImages()) {
                        imageNames.add(image.getNewFileName());
                    }
                    quotationItem.put("images", new JSONArray(imageNames));
                }
                items.put(quotationItem);
            }
            quotations.put("items", items);
            details.put("quotations", quotations);
            QuotationApi.getInstance(context).createQuotation(7, details, responseListener);
        } catch (JSONException ignored) {
        }
    }

    private boolean validateInput() {
        // The description is captured here, and every submit path reads this.details. Checks run
        // in a fixed order and stop at the first failure. With neither a service standard nor a
        // category chosen, only the service standard message shows.
        details = taskDescription.getText().toString();
        if (serviceStandardItem == null) {
            showToast(getString(R.string.service_std_required));
            return false;
        }
        if (isComplaint && StringUtils.isBlank(details)) {
            showToast(getString(R.string.req_desc_required));
            return false;
        }
        if (categoryId.equalsIgnoreCase("-1")) {
            showToast(getString(R.string.pls_choose_category));
            return false;
        }
        if (serviceAreaId == -1) {
            showToast(getString(R.string.pls_chosse_ser_area));
            return false;
        }
        // A service standard with quantity enabled ("1") needs a quantity above zero. The required
        // service standard is checked first, so the quantity checks here and in the submit methods always see a
        // non-null item.
        if (serviceStandardItem.getIsQuantityEnabled() != null && serviceStandardItem.getIsQuantityEnabled().equalsIgnoreCase("1") && quantity == 0) {
            showToast(getResources().getString(R.string.qty_missing));
            return false;
        }
        return true;
    }

    private static void ignoreClick(View v) {
    }

    private void submitRequest() {
        // Edit mode always goes to the update call. A new request is queued offline when there is
        // no network. Otherwise, images upload first, or the request is created directly when
        // there are none.
        if (existingRequest == null) {
            if (NetworkUtils.getInstance(getApplicationContext()).isConnected()) {
                if (selectedImagePaths.size() > 0) {
                    // One chat id is made here and reused for every image's file name and upload
                    // metadata, and later as internalChatId.
                    uploadImage(0, new JSONArray(), ChatTextUtils.generateChatId());
                } else {
                    sendWithoutAttachments();
                }
            } else {
                saveOfflineRequest();
            }
        } else {
            updateExistingRequest();
        }
    }

    private void saveOfflineRequest() {
        try {
            // The offline body is the create body plus offline_ fields that hold display names for
            // the queued entry.
            JSONObject details = new JSONObject();
            details.put("locationId", locationId);
            details.put("serviceAreaId", "" + serviceAreaId);
            details.put("categoryId", categoryId);
            details.put("serviceStandardId", serviceStandardItem.getServiceStdId());
            details.put("priorityId", "" + priorityLevel);
            details.put("details", this.details);
            if (serviceStandardItem.getIsQuantityEnabled() != null && serviceStandardItem.getIsQuantityEnabled().equalsIgnoreCase("1")) {
                details.put("qty", "" + quantity);
            } else {
                details.put("qty", "");
            }
            details.put("dueDate", "");
            details.put("guestName", guestFullName);
            details.put("guestProfileId", guestProfileId);
            details.put("reservationNum", reservationNo);
            if (tags == null) tags = new JSONArray();
            details.put("tags", tags);
            details.put("offline_locName", locationName);
            details.put("offline_ssname", serviceStandardItem.getServiceStdDesc());
            details.put("offline_ss", serviceStandardItem.getServiceStdValue());
            details.put("offline_dsc", this.details);
            if (parentRequestId != null) {
                details.put("parentRequestId", parentRequestId);
            }
            // Paths are joined with "<<&&>>", which is also written after the last path. Two paths
            // a and b give "a<<&&>>b<<&&>>".
            StringBuilder imagePaths = new StringBuilder();
            for (String path : selectedImagePaths) {
                imagePaths.append(path).append("<<&&>>");
            }
            String chatId = ChatTextUtils.generateUniqueId();
            // Queued under the CreateRequestv2 and initiateRequest labels, with the body as JSON
            // text and the joined image paths.
            OfflineRequestStore.getInstance(context).insertRequest(chatId, "CreateRequestv2", "initiateRequest", details.toString(), "", imagePaths.toString());
            System.currentTimeMillis();
            String requestLabel = getString(R.string.request_created);
            if (isComplaintId(categoryName)) {
                requestLabel = getString(R.string.complaint_created_successfully);
            }
            requestLabel = requestLabel.toUpperCase();
            String message = requestLabel + "\n"
                    + getString(R.string.request_id) + " " + getString(R.string.hyphen) + "" + "\n"
                    + getString(R.string.location) + getString(R.string.hyphen) + locationName + "\n"
                    + getString(R.string.service_std) + getString(R.string.hyphen) + serviceStandardItem.getServiceStdDesc() + "\n"
                    + getString(R.string.time_to_do_task) + getString(R.string.hyphen) + serviceStdTime + " " + getString(R.string.due_default_request) + "\n"
                    + getString(R.string.subject) + getString(R.string.hyphen) + subject + "\n"
                    + getString(R.string.details) + this.details;
            // A placeholder chat record and message let the queued request appear in chat before
            // it has a server id; requestId is "-". The "b" prefix is the same one
            // saveCreatedChatImages uses for chat records.
            String gid = "b" + chatId;
            this.upsertChatRecord(gid, gid, serviceStandardItem.getServiceStdDesc(), "Internal",
                    this.getString(R.string.processing), Integer.parseInt(categoryId));
            ChatMessage msg = new ChatMessage();
            msg.setChatId(gid);
            msg.setMessageId(ChatTextUtils.generateUniqueId());
            // The offline placeholder text is stored Base64-encoded with send status 0, while
            // saveCreatedChatImages stores plain text with send status 1.
            msg.setChatMessage(Base64Utils.encodeBase64(message));
            msg.setFromOrMe(1);
            msg.setButlerOrCustomer(0);
            msg.setSerialNo(1);
            msg.setRead(false);
            msg.setSendStatus(0);
            msg.setOriginUserId(AppPreferences2.getInstance(context).getUserId());
            JSONObject requestObj = new JSONObject();
            requestObj.put("categoryName", categoryDescription);
            requestObj.put("serviceStandardName", serviceStandardItem.getServiceStdDesc());
            requestObj.put("subject", serviceStandardItem.getServiceStdDesc());
            requestObj.put("serviceStandardTime", serviceStdTime);
            requestObj.put("companyLocationName", locationName);
            requestObj.put("details", this.details);
            requestObj.put("requestId", "-");
            requestObj.put("serviceAreaName", serviceAreaName);
            if (parentRequestId != null) {
                requestObj.put("parentRequestId", parentRequestId);
            }
            JSONObject chatPayload = new JSONObject();
            chatPayload.put("eventType", "requestCreate");
            chatPayload.put("message", requestLabel);
            chatPayload.put("request", requestObj);
            msg.setMetadataFlag(1);
            msg.setEventType("requestCreate");
            msg.setChatMetadata(chatPayload.toString());
            ChatMessageStore.getInstance().saveMessage(this.context, msg);
            showCreateSuccess(true, null);
        } catch (Exception e) {
        }
    }

    private void updateExistingRequest() {
        showProgress(getResources().getString(R.string.pls_wait));
        // Only the editable fields are sent: details, service area, quantity, category, service
        // standard, guest and tags. The reply arrives as type 3.
        JSONObject details = new JSONObject();
        try {
            details.put("details", this.details == null ? "" : this.details);
            details.put("serviceAreaId", serviceAreaId + "");
            // On update, quantity is sent only when above zero. Create instead sends it whenever
            // quantity is enabled.
            if (quantity > 0) {
                details.put("qty", quantity + "");
            } else {
                details.put("qty", "");
            }
            details.put("categoryId", categoryId + "");
            details.put("serviceStandardId", serviceStandardItem.getServiceStdId() + "");
            details.put("guestName", guestFullName);
            details.put("guestProfileId", guestProfileId);
            details.put("reservationNum", reservationNo);
            if (tags == null) tags = new JSONArray();
            details.put("tags", tags);
            ServiceRequestApi.create(context).updateServiceRequest(3, details, existingRequest.getRequestId(), responseListener);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void uploadImage(int index, JSONArray jsonImages, String msgId) {
        // Images upload one at a time in list order. Each load ends in uploadImageFile, whose
        // success starts the next index or, after the last, sendCreateRequest. Three images
        // therefore run 0, 1, 2 and then create. Any failure stops the chain and shows a message.
        showProgress(getString(R.string.upload_image) + " " + (index + 1));
        // Glide decodes the image at the 960 by 1280 override size, and dontTransform drops any
        // other transformation.
        Glide.with(context).asBitmap()
                .load(Uri.parse(selectedImagePaths.get(index)))
                .override(960, 1280).dontTransform()
                .into(new CustomTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                        uploadImageFile(index, jsonImages, msgId, resource);
                    }

                    @Override
                    public void onLoadCleared(Drawable placeholder) {
                    }

                    @Override
                    public void onLoadFailed(Drawable errorDrawable) {
                        hideProgress();
                        DialogHelper2.create(context).showImportantMessage(context.getResources().getString(R.string.failed_to_upload));
                    }
                });
    }

    private void uploadImageFile(int index, JSONArray jsonImages, String msgId, Bitmap bitmap) {
        // The base64 text goes into the create body. The compressed file is uploaded when
        // compressToFile returns a path; otherwise the original path is used.
        String fileName = FileNames.newItemJpegName(AppPreferences2.getInstance(context).getUserId(), msgId, 1);
        ImageCompressor encoder = new ImageCompressor(context);
        String base64 = encoder.compressBitmap(context, bitmap);
        String tempPath = encoder.compressToFile(getApplicationContext(),
                selectedImagePaths.get(index), fileName, bitmap);
        File imageFile = tempPath == null
                ? new File(selectedImagePaths.get(index))
                : new File(tempPath);
        try {
            // jsonImages is shared along the chain, so after the last image it holds one entry per
            // image in list order.
            JSONObject imageEntry = new JSONObject();
            imageEntry.put("encodedImage", base64);
            imageEntry.put("imageName", fileName);
            imageEntry.put("imageSize", imageFile.length());
            jsonImages.put(imageEntry);
            JSONObject meta = new JSONObject();
            meta.put("chatId", msgId);
            meta.put("fileName", fileName);
            meta.put("imageSize", imageFile.length());
            ApiClient.getInstance(context).uploadChatAttachment(2, meta, imageFile, new ApiListener() {
                @Override
                public void onResponse(int requestType, JSONObject request, JSONObject response) {
                    try {
                        // Only the last index triggers the create call, which then carries every
                        // collected entry.
                        if (index == selectedImagePaths.size() - 1) {
                            sendCreateRequest(jsonImages, msgId);
                        } else {
                            uploadImage(index + 1, jsonImages, msgId);
                        }
                    } catch (Exception ignored) {
                    }
                }

                @Override
                public void onTimeout(int requestType, JSONObject request) {
                    hideProgress();
                    DialogHelper2.create(context).showImportantMessage(context.getResources().getString(R.string.failed_to_upload));
                }

                @Override
                public void onAuthError(int requestType, JSONObject response, int errorCode, String message) {
                    hideProgress();
                    DialogHelper2.create(context).showImportantMessage(context.getResources().getString(R.string.failed_to_upload));
                }

                @Override
                public void onErrorResponse(int requestType, JSONObject response, int errorCode, String message) {
                    hideProgress();
                    DialogHelper2.create(context).showImportantMessage(context.getResources().getString(R.string.failed_to_upload));
                }

                @Override
                public void onNetworkError(int requestType, JSONObject request) {
                    hideProgress();
                    DialogHelper2.create(context).showImportantMessage(context.getResources().getString(R.string.failed_to_upload));
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void sendWithoutAttachments() {
        // Null images mean the create body has no internalChatId or chatImages keys.
        sendCreateRequest(null, null);
    }

    private void sendCreateRequest(JSONArray jsonImages, String msgId) {
        showProgress(getString(R.string.pls_wait));
        try {
            JSONObject details = new JSONObject();
            details.put("locationId", locationId);
            details.put("serviceAreaId", "" + serviceAreaId);
            details.put("categoryId", categoryId);
            // The non-null service standard comes from validateInput, which rejects a missing one
            // before any submit runs.
            details.put("serviceStandardId", serviceStandardItem.getServiceStdId());
            details.put("priorityId", "" + priorityLevel);
            details.put("details", this.details);
            if (serviceStandardItem.getIsQuantityEnabled() != null && serviceStandardItem.getIsQuantityEnabled().equalsIgnoreCase("1")) {
                details.put("qty", "" + quantity);
            } else {
                details.put("qty", "");
            }
            if (jsonImages != null) {
                details.put("internalChatId", msgId);
                details.put("chatImages", jsonImages);
            }
            details.put("dueDate", "");
            details.put("guestName", guestFullName);
            details.put("guestProfileId", guestProfileId);
            details.put("reservationNum", reservationNo);
            if (parentRequestId != null) {
                details.put("parentRequestId", parentRequestId);
            }
            if (tags == null) tags = new JSONArray();
            details.put("tags", tags);
            // The reply arrives in onResponse as type 1. saveCreatedChatImages later reads the
            // chatImages key from the request object passed there.
            ServiceRequestApi.create(context).getServiceRequestList(1, details, responseListener);
        } catch (JSONException ignored) {
        }
    }

    private void showCreatedDialog(CreateRequestResponse response) {
        String message = context.getResources().getString(R.string.job_created) + "\n"
                + context.getResources().getString(R.string.request_id) + " " + response.getResult().getRequestId();
        // A checklist caller gets an OK dialog that returns the new id; other callers get the
        // success dialog with its options.
        if (fromChecklist) {
            DialogHelper2.create(context).showMessageWithOk(message,
                    v -> closeWithResult(response, v));
        } else {
            showCreateSuccess(false, response);
        }
    }

    private void closeWithResult(CreateRequestResponse response, View v) {
        Intent intent = new Intent();
        // newRequestId is either the id alone or "id : details". For example, 512 with details
        // "Leak" gives "512 : Leak".
        if (StringUtils.isEmptyOrNull(details)) {
            intent.putExtra("newRequestId", "" + response.getResult().getRequestId());
        } else {
            intent.putExtra("newRequestId", response.getResult().getRequestId() + " : " + details);
        }
        if (selectedImageIds.size() > 0) {
            intent.putIntegerArrayListExtra("selected_images_id", selectedImageIds);
            intent.putStringArrayListExtra("selected_images_path", selectedImagePaths);
        } else {
            if (captureFile != null) {
                selectedImagePaths.add(captureUri.toString());
                selectedImageIds.add(0);
            }
        }
        setResult(RESULT_OK, intent);
        finish();
    }

    private void showCreateSuccess(boolean offline, CreateRequestResponse response) {
        // response is null for offline creates, so the request id is read only on the online
        // branch.
        String message = offline
                ? context.getResources().getString(R.string.offline_job_created)
                : context.getResources().getString(R.string.job_created) + "\n"
                + context.getResources().getString(R.string.request_id) + " " + response.getResult().getRequestId();
        boolean isSupported = false;
        // The butler option is offered only for online creates, for user group 8 or 2 or the groups
        // 11/15 and 15/17, and when the category supports it.
        if (!offline && (AppPreferences2.getInstance(context).getUserGroup() == 8
                || AppPreferences2.getInstance(context).getUserGroup() == 2
                || AppPreferences2.getInstance(context).isUserGroup11Or15()
                || AppPreferences2.getInstance(context).isUserGroup15Or17())) {
            isSupported = MessageBoxStore.getInstance(context).hasRequestTypeFlagCategory(categoryId);
        }
        // An offline checklist create has no id, so it returns just the details. Other cases offer
        // close, add more (clearForm) and, when supported, butler assignment.
        if (fromChecklist && offline) {
            DialogHelper2.create(context).showMessageWithOk(message, v -> returnRequestResultFromChecklist(v));
        } else {
            DialogHelper2.create(context).showThreeOptions(isSupported, message,
                    getResources().getString(R.string.close),
                    getResources().getString(R.string.add_more),
                    v -> closeWithNewRequestId(v),
                    v -> clearForm(v),
                    v -> onAssignButlerClicked(v));
        }
    }

    private void returnRequestResultFromChecklist(View v) {
        Intent intent = new Intent();
        // Carries only the details text, because an offline create has no id yet.
        intent.putExtra("newRequestId", details);
        if (selectedImageIds.size() > 0) {
            intent.putIntegerArrayListExtra("selected_images_id", selectedImageIds);
            intent.putStringArrayListExtra("selected_images_path", selectedImagePaths);
        } else {
            if (captureFile != null) {
                selectedImagePaths.add(captureUri.toString());
                selectedImageIds.add(0);
            }
        }
        setResult(RESULT_OK, intent);
        finish();
    }

    private void closeWithNewRequestId(View v) {
        // Resets the area and category before finishing; no result is set for the caller.
        serviceAreaId = -1;
        categoryId = "-1";
        finish();
    }

    private void clearForm(View v) {
        // Only the description and images are cleared. Location, category, service standard,
        // quantity, quotations and tags stay, so the next request reuses them.
        taskDescription.setText("");
        selectedImageIds.clear();
        selectedImagePaths.clear();
        initialImageIds.clear();
        initialImagePaths.clear();
        if (imageAdapter != null) {
            imageAdapter.notifyDataSetChanged();
        }
        imageCountText.setText("");
    }

    private void onAssignButlerClicked(View v) {
        openButlerSelection();
    }

    public void openButlerSelection() {
        // Butler selection needs the network, so without a connection a message is shown and
        // nothing opens.
        if (!NetworkUtils.getInstance(getApplicationContext()).isConnected()) {
            DialogHelper2.create(context).showPlainMessage(getResources().getString(R.string.internet_not_available));
            return;
        }
        // The accepted-users list is always empty here.
        ArrayList<String> acceptedUserIds = new ArrayList<>();
        Bundle bundle = new Bundle();
        bundle.putSerializable("sup_accepted_userids", acceptedUserIds);
        bundle.putSerializable("chat_category_id", categoryId);
        bundle.putSerializable("serviceAreaId", "" + serviceAreaId);
        bundle.putSerializable("chat_location_id", locationId);
        // The assign-jobs setting chooses between the all-butlers list and the selection screen. Both return on
        // request code 1.
        if (AppPreferences.getInstance(context).getAssignJobsStatus() == 1) {
            Intent intent = new Intent(this, ListAllButlers.class);
            intent.putExtras(bundle);
            startActivityForResult(intent, 1);
        } else {
            Intent intent = new Intent(this, SelectButlers.class);
            intent.putExtras(bundle);
            startActivityForResult(intent, 1);
        }
    }

    @Override
    public void onTimeSet(RadialPickerLayout radialPickerLayout, int hourOfDay, int minute, int second) {
        if (activePickerTag.equalsIgnoreCase("DueTimePicker")) {
            // Seconds are fixed at 59. serviceStdTime holds the whole minutes until the due time,
            // or 0 when that time has passed. For example, 10:30:59 against 10:00:00 is 1,859,000
            // ms, which gives 30 minutes.
            dueTimeText = formatTime(hourOfDay, minute, 59);
            String dueDate = dueDateText + " " + dueTimeText;
            String currentDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
            try {
                Date due = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(dueDate);
                Date now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(currentDate);
                long diff = due.getTime() - now.getTime();
                long mins = diff / 60000;
                if (mins > 0) {
                    serviceStdTime = (int) (diff / 60000);
                } else {
                    serviceStdTime = 0;
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
            // Both strings use the zero-padded "yyyy-MM-dd HH:mm:ss" form, so comparing them as
            // text orders them as times.
            if (dueDate.compareTo(currentDate) >= 0) {
                updateDueAndPriorityUi();
            } else {
                showToast(getString(R.string.due_can_not_before));
            }
        } else if (activePickerTag.equalsIgnoreCase("RemTimePicker")) {
            formatTime(hourOfDay, minute, 59);
        }
    }

    @Override
    public void onPairSelected(String guid, String content) {
        AppLog.logDebug("msresponseReceived", ": " + guid);
        hideProgress();
        // After an auto-assign notice, the first chat reply belongs to it and only clears the
        // flag. Later replies show the reassignment message.
        if (pendingChatNotify) {
            pendingChatNotify = false;
            return;
        }
        DialogHelper2.create(context).showMessageWithOk(getString(R.string.request_reaasined), v -> returnRequestResult(v));
    }

    private void returnRequestResult(View v) {
        // A checklist caller gets "id : details" or the id, plus the images; otherwise the screen
        // just finishes. createdRequest must be set by then.
        if (fromChecklist) {
            Intent intent = new Intent();
            if (StringUtils.isEmptyOrNull(details)) {
                intent.putExtra("newRequestId", "" + createdRequest.getResult().getRequestId());
            } else {
                intent.putExtra("newRequestId", createdRequest.getResult().getRequestId() + " : " + details);
            }
            if (selectedImageIds.size() > 0) {
                intent.putIntegerArrayListExtra("selected_images_id", selectedImageIds);
                intent.putStringArrayListExtra("selected_images_path", selectedImagePaths);
            } else {
                if (captureFile != null) {
                    selectedImagePaths.add(captureUri.toString());
                    selectedImageIds.add(0);
                }
            }
            setResult(RESULT_OK, intent);
            finish();
        } else {
            finish();
        }
    }

    private void showToast(String message) {
        // Despite its name, this shows a plain message dialog, not a toast.
        DialogHelper2.create(context).showPlainMessage(message);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Each granted permission continues the action that asked for it; a denial does nothing.
        switch (requestCode) {
            case cameraPermissionCode:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    try {
                        Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
                        captureUri = createCaptureUri(context);
                        intent.putExtra("output", captureUri);
                        startActivityForResult(intent, 100);
                    } catch (ActivityNotFoundException ignored) {
                    }
                }
                break;
            case cameraStoragePermissionCode:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    showImageSourceDialog(context);
                }
                break;
            case galleryPermissionCode:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    openGalleryPicker();
                }
                break;
        }
    }

    private void upsertChatRecord(String chatId, String targetId, String label, String type, String message, int categoryId) {
        // The current unread count is read first, and the update writes count plus one. When no
        // row matches, a new row is inserted with the count set back to 1. A count of 2 becomes 3,
        // and a missing chat starts at 1.
        Cursor cur = context.getContentResolver().query(DbUris.chatUri, null,
                "chat_id=?", new String[]{chatId}, null);
        int count = 0;
        if (cur != null) {
            if (cur.getCount() > 0) {
                cur.moveToFirst();
                count = cur.getInt(cur.getColumnIndex("unread_count"));
            }
            cur.close();
        }
        ContentValues values = new ContentValues();
        values.put("chat_read_unread", "UnRead");
        values.put("chat_content", message);
        values.put("chat_time", DateTimeUtils.currentLocalDateTimeString());
        values.put("unread_count", count + 1);
        int updated = context.getContentResolver().update(DbUris.chatUri, values,
                "chat_id=?", new String[]{chatId});
        if (updated <= 0) {
            values.put("chat_status", "group");
            values.put("chat_id", chatId);
            values.put("chat_type", "BROADCAST");
            values.put("chat_target_group_id", targetId);
            values.put("chat_target_group_name", label);
            values.put("chat_target_group_type", type);
            values.put("chat_category_id", categoryId);
            values.put("unread_count", 1);
            context.getContentResolver().insert(DbUris.chatUri, values);
        }
        values.clear();
    }

    // Complaint categories are identified by a "CMP" name prefix.
    private boolean isComplaintId(String categoryCode) {
        // Every value passed here is categoryName, which is only ever set to "" or to text built
        // with a "" prefix, so it is never null.
        return categoryCode.startsWith("CMP");
    }

    private void notifyAssignment(CreateRequestResponse response) {
        // No chat notice is sent unless the response has the group or the user auto-assign flag.
        // A user assignment also needs an assignee id.
        if (!response.getResult().isIsGroupAutoAssign() && !response.getResult().isIsAutoAssign()) {
            pendingChatNotify = false;
            return;
        }
        if (response.getResult().isIsAutoAssign() && (response.getResult().getAssignedUser() == null
                || StringUtils.isEmptyOrNull(response.getResult().getAssignedUser().getUserId()))) {
            pendingChatNotify = false;
            return;
        }
        // This marks that the next chat reply belongs to this notice. The listener in onPairSelected then skips its dialog once.
        pendingChatNotify = true;
        try {
            // payload goes to the butler or group through one service intent; chat goes to the
            // supervisor channel through the other.
            JSONObject payload = new JSONObject();
            JSONObject chat = new JSONObject();
            payload.put("userid", AppPreferences2.getInstance(context).getUserId());
            payload.put("companyid", AppPreferences2.getInstance(context).getCompanyId());
            payload.put("username", AppPreferences2.getInstance(context).getUsername());
            payload.put("firstname", AppPreferences2.getInstance(context).getFirstName());
            payload.put("lastname", AppPreferences2.getInstance(context).getLastName());
            payload.put("usergroupid", AppPreferences2.getInstance(context).getUserGroup());
            payload.put("companylocationid", response.getResult().getData().getLocation().getId());
            payload.put("companylocationname", response.getResult().getData().getLocation().getName());
            payload.put("targetusergroupid", "");
            // With org.json, putting null removes the key, so accepteduserid is left out of the
            // payload.
            payload.put("accepteduserid", null);
            payload.put("chatcopy", "");
            payload.put("accepttime", "");
            payload.put("closedtime", "");
            payload.put("chatmediatype", "Text");
            payload.put("subject", response.getResult().getData().getServiceStd().getName());
            payload.put("servicecategoryid", response.getResult().getData().getServiceCategoryId());
            payload.put("categoryid", response.getResult().getData().getServiceCategoryId());
            payload.put("chatcategoryid", response.getResult().getData().getServiceCategoryId());
            payload.put("routingcategoryid", response.getResult().getData().getServiceCategoryId());
            payload.put("servicecategory", response.getResult().getData().getServiceCategoryName());
            payload.put("categoryname", response.getResult().getData().getServiceCategoryName());
            payload.put("chatcategory", response.getResult().getData().getServiceCategoryName());
            payload.put("servicestandardid", response.getResult().getData().getServiceStd().getId());
            payload.put("servicestandard", response.getResult().getData().getServiceStd().getName());
            payload.put("servicestandardtime", response.getResult().getData().getServiceStd().getServiceStandard());
            payload.put("servicestandardtimeunit", response.getResult().getData().getServiceStd().getUnit());
            payload.put("chatid", response.getResult().getData().getInternalChatId());
            payload.put("customerchatid", response.getResult().getData().getChatId());
            payload.put("requestid", response.getResult().getData().getRequestId());
            payload.put("priority", response.getResult().getData().getPriority());
            payload.put("createduserid", response.getResult().getData().getCreatedUserId());
            payload.put("createdusergroupid", response.getResult().getData().getCreatedUserGroupId());
            payload.put("createddate", response.getResult().getData().getCreatedDate());
            payload.put("reservationid", response.getResult().getData().getReservationId());
            payload.put("assignedtime", response.getResult().getData().getAssignedTime());
            payload.put("request", response.getResult().getData().getRequest());
            payload.put("status", response.getResult().getData().getStatus());
            payload.put("roomnumber", "");
            payload.put("completetime", "");
            payload.put("mode", "android");
            payload.put("requesttype", response.getResult().getData().getRequestType());
            payload.put("servicearea", response.getResult().getData().getServiceArea().getName());
            payload.put("serviceareaid", response.getResult().getData().getServiceArea().getId());
            payload.put("checklistId", response.getResult().getData().getChecklistId());
            payload.put("checklistUserGroupId", response.getResult().getData().getChecklistgroupId());
            // Each object gets its own generated message id.
            payload.put("messageid", "" + ChatTextUtils.generateUniqueId());
            chat.put("userid", AppPreferences2.getInstance(context).getUserId());
            chat.put("companyid", AppPreferences2.getInstance(context).getCompanyId());
            chat.put("companylocationid", response.getResult().getData().getLocation().getId());
            chat.put("username", AppPreferences2.getInstance(context).getUsername());
            chat.put("firstname", AppPreferences2.getInstance(context).getFirstName());
            chat.put("lastname", AppPreferences2.getInstance(context).getLastName());
            chat.put("targetuserid", "");
            chat.put("subject", response.getResult().getData().getServiceStd().getName());
            chat.put("chatmediatype", "Text");
            chat.put("servicecategoryid", response.getResult().getData().getServiceCategoryId());
            chat.put("servicecategory", response.getResult().getData().getServiceCategoryName());
            chat.put("servicestandardid", response.getResult().getData().getServiceStd().getId());
            chat.put("servicestandard", response.getResult().getData().getServiceStd().getName());
            chat.put("servicestandardtime", response.getResult().getData().getServiceStd().getServiceStandard());
            chat.put("servicestandardtimeunit", response.getResult().getData().getServiceStd().getUnit());
            chat.put("chatid", response.getResult().getData().getInternalChatId());
            chat.put("customerchatid", response.getResult().getData().getChatId());
            chat.put("categoryid", response.getResult().getData().getServiceCategoryId());
            chat.put("requestid", response.getResult().getData().getRequestId());
            chat.put("messageid", "" + ChatTextUtils.generateUniqueId());
            chat.put("usergroupid", AppPreferences2.getInstance(context).getUserGroup());
            chat.put("chattype", "REQUEST");
            chat.put("sender", "Agent");
            chat.put("status", "Assigned");
            Intent intent = new Intent(context, GMMChatService.class);
            Intent supervisorIntent = new Intent(GMMRequestCreate.this, GMMChatService.class);
            // Group assignment names the category and uses the notifyRequestToButlerGroup and
            // agentToButlerGroup events. User assignment names the assignee and uses
            // notifyRequestToButler and agentToButlerSup.
            if (response.getResult().isIsGroupAutoAssign()) {
                payload.put("targetuserid", "");
                payload.put("assignedfirstname", "");
                payload.put("assignedlastname", "");
                payload.put("assignmenttype", "Group Assignment");
                String message;
                if (response.getResult().getData().isIsCmp()) {
                    message = getString(R.string.complaint_assigned_to_group) + response.getResult().getData().getCategory().getName();
                } else {
                    message = getString(R.string.request_assigned_to_group) + response.getResult().getData().getCategory().getName();
                }
                // Message text travels Base64-encoded, and chatmetadata is stored as JSON text,
                // not as a nested object.
                payload.put("message", Base64Utils.encodeBase64(message));
                chat.put("message", Base64Utils.encodeBase64(message));
                JSONObject chatMeta = new JSONObject();
                chatMeta.put("eventType", "requestAssign");
                chat.putOpt("chatmetadata", chatMeta.toString());
                intent.putExtra("eventname", "notifyRequestToButlerGroup");
                intent.putExtra("notifyRequestToButlerGroup", payload.toString());
                supervisorIntent.putExtra("eventname", "agentToButlerGroup");
                supervisorIntent.putExtra("agentToButlerGroup", chat.toString());
            } else {
                String message;
                if (response.getResult().getData().isIsCmp()) {
                    message = getString(R.string.complaint_assigned_to) + " "
                            + response.getResult().getAssignedUser().getFirstName() + " " + response.getResult().getAssignedUser().getLastName();
                } else {
                    message = getString(R.string.assigned_to) + " "
                            + response.getResult().getAssignedUser().getFirstName() + " " + response.getResult().getAssignedUser().getLastName();
                }
                payload.put("targetuserid", response.getResult().getAssignedUser().getUserId());
                payload.put("assigneduserid", response.getResult().getAssignedUser().getUserId());
                payload.put("assignedfirstname", response.getResult().getAssignedUser().getFirstName());
                payload.put("assignedlastname", response.getResult().getAssignedUser().getLastName());
                payload.put("message", Base64Utils.encodeBase64(message));
                chat.put("message", Base64Utils.encodeBase64(message));
                JSONObject meta = new JSONObject();
                // Guest name, VIP status and stay dates are added only when the request has a
                // guest; otherwise the metadata object is empty.
                if (!StringUtils.isEmptyOrNull(response.getResult().getData().getGuestName())) {
                    payload.put("guestname", response.getResult().getData().getGuestName());
                    chat.put("guestname", response.getResult().getData().getGuestName());
                    meta.put("vipstatus", response.getResult().getData().getVipStatus());
                    meta.put("arrivaldate", response.getResult().getData().getArrivalDate());
                    meta.put("departuredate", response.getResult().getData().getDepartureDate());
                }
                payload.put("metadata", meta);
                chat.put("metadata", meta);
                JSONObject chatMeta = new JSONObject();
                chatMeta.put("eventType", "requestAssign");
                chat.putOpt("chatmetadata", chatMeta.toString());
                intent.putExtra("eventname", "notifyRequestToButler");
                intent.putExtra("notifyRequestToButler", payload.toString());
                supervisorIntent.putExtra("eventname", "agentToButlerSup");
                supervisorIntent.putExtra("agentToButlerSup", chat.toString());
            }
            // startService can throw IllegalStateException when the app may not start services at
            // that moment, and both starts are then skipped silently.
            try {
                startService(intent);
                startService(supervisorIntent);
            } catch (IllegalStateException ignored) {
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void sendReassignmentChat(RequestDetails response, String messageId, String responseText) {
        try {
            new JSONObject();
            new JSONObject();
            // The base objects come from jsonBuilder; a null payload ends the method without
            // sending. The assignee names are the ones stored from the butler result.
            JSONObject payload = jsonBuilder.buildAssignmentJson(context, response);
            if (payload == null) return;
            JSONObject chat = jsonBuilder.buildChatJson(context, response);
            Intent intent = new Intent(context, GMMChatService.class);
            Intent supervisorIntent = new Intent(GMMRequestCreate.this, GMMChatService.class);
            String message;
            if (response.getResult().getRequestData().getIsCmp()) {
                message = getString(R.string.complaint_assigned_to) + " " + assigneeFirstName + " " + assigneeLastName;
            } else {
                message = getString(R.string.assigned_to) + " " + assigneeFirstName + " " + assigneeLastName;
            }
            // Both the target and the assigned user are the butler chosen on request code 1.
            payload.put("targetuserid", assigneeUserId);
            payload.put("assigneduserid", assigneeUserId);
            payload.put("assignedfirstname", assigneeFirstName);
            payload.put("assignedlastname", assigneeLastName);
            payload.put("message", Base64Utils.encodeBase64(message));
            chat.put("message", Base64Utils.encodeBase64(message));
            JSONObject meta = new JSONObject();
            if (!StringUtils.isEmptyOrNull(response.getResult().getRequestData().getGuestName())) {
                payload.put("guestname", response.getResult().getRequestData().getGuestName());
                chat.put("guestname", response.getResult().getRequestData().getGuestName());
                meta = jsonBuilder.buildMetadata(response);
            }
            payload.put("metadata", meta);
            chat.put("metadata", meta);
            JSONObject chatMeta = new JSONObject();
            chatMeta.put("eventType", "requestAssign");
            chat.putOpt("chatmetadata", chatMeta.toString());
            intent.putExtra("eventname", "notifyRequestToButler");
            intent.putExtra("notifyRequestToButler", payload.toString());
            supervisorIntent.putExtra("eventname", "agentToButlerSup");
            supervisorIntent.putExtra("agentToButlerSup", chat.toString());
            try {
                startService(intent);
                startService(supervisorIntent);
            } catch (IllegalStateException ignored) {
            }
        } catch (JSONException e) {
            e.printStackTrace();
            hideProgress();
            // When JSON building fails, the user is told the reassignment did not go through. The
            // error is then logged.
            DialogHelper2.create(context).showImportantMessageWithOk(getString(R.string.could_not_reassign),
                    v -> closeAfterUpdate(v));
            try {
                if (messageId == null) messageId = "";
                AppLog.logException(e);
            } catch (Exception ignored) {
            }
        }
    }

    private void closeAfterUpdate(View v) {
        // Used after a failed reassignment. A checklist caller still gets the created id and
        // images, and reads createdRequest for them.
        if (fromChecklist) {
            Intent intent = new Intent();
            if (StringUtils.isEmptyOrNull(details)) {
                intent.putExtra("newRequestId", "" + createdRequest.getResult().getRequestId());
            } else {
                intent.putExtra("newRequestId", createdRequest.getResult().getRequestId() + " : " + details);
            }
            if (selectedImageIds.size() > 0) {
                intent.putIntegerArrayListExtra("selected_images_id", selectedImageIds);
                intent.putStringArrayListExtra("selected_images_path", selectedImagePaths);
            } else {
                if (captureFile != null) {
                    selectedImagePaths.add(captureUri.toString());
                    selectedImageIds.add(0);
                }
            }
            setResult(RESULT_OK, intent);
            finish();
        } else {
            finish();
        }
    }

    private FirebaseAnalytics analytics;

    @Override
    public void onImageSelected(int position) {
        // The bounds check guards against stale positions. The initial lists are cleared by value:
        // get returns an Integer, so the remove(Object) overload removes the first equal element.
        // Quotation images are not in the initial lists, so nothing is removed from them.
        if (position < selectedImageIds.size() && position < selectedImagePaths.size()) {
            initialImageIds.remove(selectedImageIds.get(position));
            initialImagePaths.remove(selectedImagePaths.get(position));
            selectedImageIds.remove(position);
            selectedImagePaths.remove(position);
            imageAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onResponse(int requestType, JSONObject request, JSONObject response) {
        // Reply types: 7 quotation post, 1 create, 3 update, 4 details for editing, 5 parsed only,
        // 6 details for reassignment.
        if (requestType == 7) {
            hideProgress();
            if (response != null) {
                final PostQuotationResponse result = new Gson().fromJson(response.toString(), PostQuotationResponse.class);
                // Both the status and the result message must read success. The dormant request id
                // then serves as the new request id.
                if (result.getStatus().equalsIgnoreCase("success")) {
                    if (result.getResult().getMessage().equalsIgnoreCase("SUCCESS")) {
                        DialogHelper2.create(context).showMessageWithOk(getResources().getString(R.string.job_created), new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Intent intent = new Intent();
                                if (StringUtils.isEmptyOrNull(details)) {
                                    intent.putExtra("newRequestId", "" + result.getResult().getData().getDormantRequestId());
                                } else {
                                    intent.putExtra("newRequestId", result.getResult().getData().getDormantRequestId() + " : " + details);
                                }
                                if (selectedImageIds.size() > 0) {
                                    intent.putIntegerArrayListExtra("selected_images_id", selectedImageIds);
                                    intent.putStringArrayListExtra("selected_images_path", selectedImagePaths);
                                } else {
                                    if (captureFile != null) {
                                        selectedImagePaths.add(captureUri.toString());
                                        selectedImageIds.add(0);
                                    }
                                }
                                setResult(RESULT_OK, intent);
                                finish();
                            }
                        });
                    } else {
                        DialogHelper2.create(context).showImportantMessage(getResources().getString(R.string.request_creation_failed));
                    }
                } else {
                    DialogHelper2.create(context).showImportantMessage(getResources().getString(R.string.request_creation_failed));
                }
            }
        } else if (requestType == 1) {
            hideProgress();
            if (response != null) {
                try {
                    // An unparsable reply shows a server error and stops before any success
                    // handling.
                    createdRequest = new Gson().fromJson(response.toString(), CreateRequestResponse.class);
                } catch (Exception ex) {
                    DialogHelper2.create(context).showImportantMessage(getResources().getString(R.string.server_error));
                    return;
                }
                // On success, the chat record and message are saved first, then the assignment
                // notice is started. requestIdText is stored before the dialog, because a butler
                // picked from that dialog refetches by it.
                if (createdRequest.getStatus().equalsIgnoreCase("success")) {
                    saveCreatedChatImages(request, createdRequest);
                    notifyAssignment(createdRequest);
                    requestIdText = "" + createdRequest.getResult().getRequestId();
                    showCreatedDialog(createdRequest);
                } else {
                    DialogHelper2.create(context).showImportantMessage(getResources().getString(R.string.request_creation_failed));
                }
                // The analytics event is logged whenever a result is present, even when the status
                // is not success.
                if (createdRequest.getResult() != null) {
                    logAnalyticsEvent("request_creation", createdRequest.getResult().getRequestId());
                }
            } else {
                DialogHelper2.create(context).showImportantMessage(getResources().getString(R.string.request_creation_failed));
            }
        } else if (requestType == 3) {
            // REQUEST_CREATED marks the local request closed. Each returned chat item is written
            // to both chat stores.
            final RequestUpdateResponse res = new Gson().fromJson(response.toString(), RequestUpdateResponse.class);
            if (res.getStatus().equalsIgnoreCase("success")) {
                if (res.getResult().getMessage().equalsIgnoreCase("REQUEST_CREATED")) markRequestClosed();
                if (res.getResult().getData() != null && res.getResult().getData().size() > 0) {
                    for (RequestUpdateChatDataItem item : res.getResult().getData()) {
                        ChatMessage message = new ChatMessage();
                        message.setChatId(item.getInternalChatId());
                        message.setMessageId(item.getMessageId());
                        message.setChatMessage(item.getChatMessage());
                        message.setFromOrMe(1);
                        message.setButlerOrCustomer(0);
                        message.setSerialNo(1);
                        message.setRead(false);
                        // Messages from the server are stored with send status 1, while the
                        // offline placeholder uses 0.
                        message.setSendStatus(1);
                        if (item.getChatMetaData() != null) {
                            message.setMetadataFlag(1);
                            try {
                                JSONObject eventObj = new JSONObject(item.getChatMetaData());
                                message.setEventType(eventObj.getString("eventType"));
                                message.setChatMetadata(item.getChatMetaData());
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else {
                            message.setMetadataFlag(0);
                        }
                        ChatMessageWriter.getInstance(context).insertMessage(message);
                        ChatMessageStore.getInstance().saveMessage(context, message);
                    }
                }
                this.hideProgress();
                DialogHelper2.create(context).showMessageWithOk(getResources().getString(R.string.requst_updated),
                        v -> closeAfterUpdateResult(res, v));
            } else {
                this.hideProgress();
                DialogHelper2.create(context).showImportantMessage(getResources().getString(R.string.request_updation_failed));
            }
        } else if (requestType == 4) {
            hideProgress();
            final RequestDetails details = new Gson().fromJson(response.toString(), RequestDetails.class);
            // Without a category, the form cannot be edited, so an empty or incomplete reply
            // closes the screen.
            if (details == null) {
                finish();
                return;
            }
            if (details.getStatus().equalsIgnoreCase("success")) {
                if (details.getResult() == null || details.getResult().getRequestData() == null || details.getResult().getRequestData().getServiceCategoryId() == null) {
                    finish();
                    return;
                }
                prefillFromRequest(details);

                try {
                    // A quantity of "3" becomes 3; null or non-numeric text falls back to 0
                    // through the catch.
                    quantity = Integer.parseInt(details.getResult().getRequestData().getQty());
                } catch (Exception e) {
                    quantity = 0;
                }

                updateQtyDisplay();
                guestFullName = details.getResult().getRequestData().getGuestName();
                guestProfileId = details.getResult().getRequestData().getGuestProfileId();
                reservationNo = details.getResult().getRequestData().getReservationId();
                // A guest-only GuestDataItem is built from the request, with the dates shortened
                // for the info popup.
                if (!StringUtils.isEmptyOrNull(details.getResult().getRequestData().getGuestName())) {
                    guestInfoIcon.setVisibility(View.VISIBLE);
                    guestInfo = new GuestDataItem();
                    guestInfo.setFirstName(details.getResult().getRequestData().getGuestName());
                    guestInfo.setLastName("");
                    guestInfo.setVipStatus(details.getResult().getRequestData().getVipStatus());
                    guestInfo.setGuestVipCode("");
                    try {
                        guestInfo.setArrivalDate(DateTimeUtils.formatShortDate(details.getResult().getRequestData().getArrivalDate()));
                        guestInfo.setDepartureDate(DateTimeUtils.formatShortDate(details.getResult().getRequestData().getDepartureDate()));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    guestInfo.setReservationStatus("");
                }
                // Called directly so the labels repaint from the fields prefillFromRequest just
                // set.
                onResume();
            }
        } else if (requestType == 5) {
            this.hideProgress();
            final RequestDetails res = new Gson().fromJson(response.toString(), RequestDetails.class);
        } else if (requestType == 6) {
            this.hideProgress();
            // A null reply or a non-success status shows the could-not-reassign message; a
            // complete success goes on to sendReassignmentChat.
            if (response == null) {
                this.hideProgress();
                DialogHelper2.create(context).showMessage(getString(R.string.could_not_reassign));
            } else {
                final RequestDetails details = new Gson().fromJson(response.toString(), RequestDetails.class);
                if (details.getStatus().equalsIgnoreCase("success")) {
                    if (details.getResult() == null || details.getResult().getRequestData() == null || details.getResult().getRequestData().getServiceCategoryId() == null) {
                        finish();
                        return;
                    }
                    sendReassignmentChat(details, requestIdText, response.toString());
                } else {
                    this.hideProgress();
                    DialogHelper2.create(context).showMessage(getString(R.string.could_not_reassign));
                }
            }
        }
    }

    private void closeAfterUpdateResult(RequestUpdateResponse res, View v) {
        Intent intent = new Intent();
        // The server's result message is passed back as "result".
        intent.putExtra("result", res.getResult().getMessage());
        setResult(RESULT_OK, intent);
        finish();
    }

    private void logAnalyticsEvent(String event, String requestId) {
        // The event carries the domain, user id, user name and request id.
        Bundle params = new Bundle();
        params.putString("sub_domain", AppPreferences2.getInstance(context).getDomainName());
        params.putString("user_id", AppPreferences2.getInstance(context).getUserId());
        params.putString("user_name", AppPreferences2.getInstance(context).getUsername());
        params.putString("request_id", requestId);
        analytics.logEvent(event, params);
    }

    private void markRequestClosed() {
        ContentValues values = new ContentValues();
        // The local request row is marked Closed, with request_accepted set to 3.
        values.put("request_open_close", "Closed");
        values.put("request_accepted", 3);
        context.getContentResolver().update(DbUris.requestUri, values,
                "request_id=?", new String[]{String.valueOf(existingRequest.getRequestId())});
    }

    private void saveCreatedChatImages(JSONObject request, CreateRequestResponse response) {
        String requestLabel = getString(R.string.request_created);
        if (response.getResult().getData() != null && response.getResult().getData().isIsCmp()) {
            requestLabel = getString(R.string.complaint_created_successfully);
        }
        String message;
        // The summary text has two forms. Without a service standard, the service standard, time
        // and subject lines are left blank.
        if (serviceStandardItem == null) {
            message = requestLabel + "\n"
                    + getString(R.string.request_id) + " " + getString(R.string.hyphen) + "" + response.getResult().getRequestId() + "\n"
                    + getString(R.string.location) + getString(R.string.hyphen) + locationName + "\n"
                    + getString(R.string.service_std) + getString(R.string.hyphen) + "" + "\n"
                    + getString(R.string.time_to_do_task) + getString(R.string.hyphen) + " " + getString(R.string.due_default_request) + "\n"
                    + getString(R.string.subject) + getString(R.string.hyphen) + "" + "\n"
                    + getString(R.string.details) + details;
            this.upsertChatRecord("b" + response.getResult().getInternalChatId(), "b" + response.getResult().getInternalChatId(), "", "Internal",
                    message, Integer.parseInt(categoryId));
        } else {
            message = requestLabel + "\n"
                    + getString(R.string.request_id) + " " + getString(R.string.hyphen) + "" + response.getResult().getRequestId() + "\n"
                    + getString(R.string.location) + getString(R.string.hyphen) + locationName + "\n"
                    + getString(R.string.service_std) + getString(R.string.hyphen) + serviceStandardItem.getServiceStdDesc() + "\n"
                    + getString(R.string.time_to_do_task) + getString(R.string.hyphen) + serviceStandardItem.getServiceStdValue() + " " + getString(R.string.due_default_request) + "\n"
                    + getString(R.string.subject) + getString(R.string.hyphen) + serviceStandardItem.getServiceStdDesc() + "\n"
                    + getString(R.string.details) + details;
            this.upsertChatRecord("b" + response.getResult().getInternalChatId(), "b" + response.getResult().getInternalChatId(), serviceStandardItem.getServiceStdDesc(), "Internal",
                    message, Integer.parseInt(categoryId));
        }
        ChatMessage msg = new ChatMessage();
        msg.setChatId("b" + response.getResult().getInternalChatId());
        msg.setMessageId(ChatTextUtils.generateUniqueId());
        // Stored as plain text with send status 1; metadata is attached only when the response
        // carries chat metadata.
        msg.setChatMessage(message);
        msg.setFromOrMe(1);
        msg.setButlerOrCustomer(0);
        msg.setSerialNo(1);
        msg.setRead(false);
        msg.setSendStatus(1);
        if (!StringUtils.isEmptyOrNull(response.getResult().getChatMetaData())) {
            msg.setMetadataFlag(1);
            try {
                JSONObject eventObj = new JSONObject(response.getResult().getChatMetaData());
                msg.setEventType(eventObj.getString("eventType"));
                msg.setChatMetadata(response.getResult().getChatMetaData());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            msg.setMetadataFlag(0);
        }
        ChatMessageStore.getInstance().saveMessage(context, msg);
        try {
            if (request.has("chatImages")
                    && request.getJSONArray("chatImages").length() > 0) {
                // Entry i pairs with selectedImagePaths.get(i). This holds because uploadImageFile
                // appended the entries in index order, one per selected path.
                for (int i = 0; i < request.getJSONArray("chatImages").length(); i++) {
                    String img = ((JSONObject) request.getJSONArray("chatImages").get(i)).getString("encodedImage");
                    String imgName = ((JSONObject) request.getJSONArray("chatImages").get(i)).getString("imageName");
                    app.provider.ChatMessageStore.saveBroadcastImage(context, "b" + response.getResult().getInternalChatId(),
                            "", img, imgName, 0, 1,
                            "b" + ChatTextUtils.generateUniqueId(),
                            selectedImagePaths.get(i), true,
                            AppPreferences2.getInstance(context).getUserId(),
                            "Image", "", "", "", "");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onTimeout(int requestType, JSONObject request) {
        this.hideProgress();
        DialogHelper2.create(context).showPlainMessage(getResources().getString(R.string.time_out_error));
    }

    @Override
    public void onAuthError(int requestType, JSONObject response, int errorCode, String message) {
        this.hideProgress();
    }

    @Override
    public void onErrorResponse(int requestType, JSONObject response, int errorCode, String message) {
        this.hideProgress();
        if (requestType == 1) {
            DialogHelper2.create(context).showImportantMessage(getResources().getString(R.string.request_creation_failed));
        } else if (requestType == 3) {
            DialogHelper2.create(context).showImportantMessage(getResources().getString(R.string.request_updation_failed));
        }
    }

    @Override
    public void onNetworkError(int requestType, JSONObject request) {
        this.hideProgress();
        DialogHelper2.create(context).showImportantMessage(getResources().getString(R.string.check_network_connection));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CountWrapper event) {
        // EventBus delivers the event on the main thread. Posting to a Handler runs the handling
        // after the current dispatch.
        new android.os.Handler().post(() -> handleChatEvent(event));
    }

    private void handleChatEvent(CountWrapper event) {
        if (event != null && event.value != null) {
            if (existingRequest != null) {
                // Only an event for the request being edited triggers a refetch, which refills the
                // form through the type 4 reply.
                if (existingRequest.getRequestId().equalsIgnoreCase(event.value.getRequestId())) {
                    showProgress(getResources().getString(R.string.pls_wait));
                    ServiceRequestApi.create(context).getServiceRequest(4, existingRequest.getRequestId(), null, responseListener);
                }
            }
        }
    }

    /**
     * Attached to both text fields; it clears the field's error marker in every phase of a text
     * change.
     */
    static class ErrorClearingWatcher implements TextWatcher {
        public ErrorClearingWatcher(EditText editText) {
            this.editText = editText;
        }

        final EditText editText;

        @Override
        public void afterTextChanged(Editable editable) {
            this.clearError();
        }

        @Override
        public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            this.clearError();
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            this.clearError();
        }

        private void clearError() {
            if (editText != null) {
                editText.setError(null);
            }
        }
    }
}

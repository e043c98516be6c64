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

import com.bumptech.glide.i;
import com.caltebex.android.R;
import com.caltebex.android.Modules.BaseActivities.BaseActivity;
import com.caltebex.android.Modules.InternalUser.Activities.SelectMultipleGalleryImagesActivity;
import com.caltebex.android.Modules.ReviewRequests.Activities.ListAllButlers;
import com.caltebex.android.Modules.ReviewRequests.Activities.SelectButlers;
import com.caltebex.android.Modules.ScheduleRequest.Activities.RequestJsonBuilder;
import com.caltebex.android.Modules.quotation.activities.SearchQuotationActivity;
import com.caltebex.android.Utilities.customViews.HorizontalListView;
import com.caltebex.android.Utilities.customViews.materialdatetimepicker.date.DatePickerDialog;
import com.caltebex.android.Utilities.customViews.materialdatetimepicker.time.RadialPickerLayout;
import com.caltebex.android.Utilities.customViews.materialdatetimepicker.time.TimePickerDialog;
import com.elrevio.messageboxcore.backgroundprocesses.GMMChatService;
import com.elrevio.messageboxcore.backgroundprocesses.events.RequestUpdateEvent;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.instabug.apm.aaj;
import com.instabug.apm.aaq;
import com.instabug.apm.acm;
import com.instabug.apm.aeq;
import com.instabug.apm.aez;
import com.instabug.apm.afd;
import com.instabug.apm.afe;
import com.instabug.apm.afm;
import com.instabug.apm.afy;
import com.instabug.apm.agh;
import com.instabug.apm.aht;
import com.instabug.apm.ahx;
import com.instabug.apm.aia;
import com.instabug.apm.aic;
import com.instabug.apm.akg;
import com.instabug.apm.aki;
import com.instabug.apm.akl;
import com.instabug.apm.akn;
import com.instabug.apm.akq;
import com.instabug.apm.akr;
import com.instabug.apm.aks;
import com.instabug.apm.aky;
import com.instabug.apm.alb;
import com.instabug.apm.ald;
import com.instabug.apm.alf;
import com.instabug.apm.alg;
import com.instabug.apm.all;
import com.instabug.apm.alq;
import com.instabug.apm.als;
import com.instabug.apm.alt;
import com.instabug.apm.alu;
import com.instabug.apm.alv;
import com.instabug.apm.aly;
import com.instabug.apm.ama;
import com.instabug.apm.amc;
import com.instabug.apm.amd;
import com.instabug.apm.amg;
import com.instabug.apm.amh;
import com.instabug.apm.amn;
import com.instabug.apm.amo;
import com.instabug.apm.bl;
import com.instabug.apm.nn;
import com.instabug.apm.nw;
import com.instabug.apm.rp;
import com.instabug.apm.sr;
import com.instabug.apm.tq;
import com.instabug.apm.uj;
import com.instabug.apm.vn;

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

public class GMMRequestCreate extends BaseActivity implements DatePickerDialog.OnDateSetListener,
        com.caltebex.android.Utilities.customViews.materialdatetimepicker.time.TimePickerDialog.OnTimeSetListener,
        aaq, sr.b, vn {

    /**
     * This holds the last created screen as a static reference, set in onCreate.
     */
    public static vn activeInstance;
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
    private ArrayList<ald> locations;
    private ArrayList<alf> serviceAreas;
    public String serviceAreaName;

    public RelativeLayout attachmentFrame;
    public HorizontalListView attachmentList;
    public String categoryDescription;
    Context context;

    private TextView serviceStdText;
    public alg serviceStandardItem;
    ArrayList<afe> addedQuotations;

    final int valueOne = 1;
    final int valueTwo = 2;
    final int valueThree = 3;
    final int valueFour = 4;
    final int valueFive = 5;
    final int valueSix = 6;
    final int valueSeven = 7;

    String subject, details;

    int maxImageCount = 4;
    Boolean pendingChatNotify;

    private final int cameraPermissionCode = 101;
    private final int cameraStoragePermissionCode = 102;
    private final int galleryPermissionCode = 103;
    private final int locationRequestCode = 104;
    private final int serviceStdRequestCode = 105;
    private final int serviceAreaRequestCode = 106;
    private final int categoryRequestCode = 107;
    private final int tagsRequestCode = 108;
    private final int quotationRequestCode = 109;

    public int serviceAreaId = -1;
    public String categoryId = "-1";
    public String categoryName = "";

    private boolean fromChecklist;
    String parentRequestId, checklistId, checklistDetailsId;
    int serviceStdTime = 0;
    String noteText = "", statusText = "", spacerText = " ", requestIdText = "";
    afy createdRequest;
    String assigneeUserId;
    String assigneeFirstName;
    String assigneeLastName;
    aaq responseListener;

    private String dueDateText = " ", dueTimeText = "";
    boolean isComplaint;
    private int priorityLevel = 11;
    private String priorityName;
    sr imageAdapter;
    ImageView guestInfoIcon;
    acm guestInfo;

    private final ArrayList<Integer> selectedImageIds = new ArrayList<Integer>();
    private final ArrayList<String> selectedImagePaths = new ArrayList<String>();
    private final ArrayList<Integer> initialImageIds = new ArrayList<Integer>();
    private final ArrayList<String> initialImagePaths = new ArrayList<String>();
    tq existingRequest;
    RequestJsonBuilder jsonBuilder;

    int requestTypeIndex = 0;
    boolean isHousekeeping = false;
    int keyboardHeight = 0, quantity = 0;
    String guestProfileId = "", guestFullName = "", reservationNo = "";
    JSONArray tags;
    ImageView tagsIcon, quotationIcon;
    ArrayList<aaj> requestTypes = new ArrayList<>();
    String addedQuotationsText = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters: the views must be bound before the listeners, the default location and
        // the intent extras use them.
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
        analytics = FirebaseAnalytics.getInstance(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        new amd(getApplicationContext()).a("request_creation");

        // -1 means no service area was chosen. The label then shows the prompt when there is only
        // one location, or the location name otherwise.
        if (serviceAreaId == -1) {
            if (locations.size() == 1) {
                projectText.setText(context.getString(R.string.service_area));
            } else {
                projectText.setText(locationName);
            }
        } else {
            projectText.setText(serviceAreaName);
        }

        // "-1" is the no-category marker used throughout this screen.
        if (categoryId.equalsIgnoreCase("-1")) {
            assignText.setText(context.getString(R.string.category));
        } else {
            assignText.setText(categoryDescription);
            boolean hasTags = rp.a(context).g(categoryId);
            // The inner check repeats the outer one, so the quotation icon can only be shown here,
            // never hidden.
            if (hasTags && fromChecklist) {
                if (hasTags) {
                    quotationIcon.setVisibility(View.VISIBLE);
                } else {
                    quotationIcon.setVisibility(View.GONE);
                }
            }
        }
        updateDueAndPriorityUi();

        if (tags != null && tags.length() > 0) {
            tagsIcon.setImageResource(R.drawable.ic_tag_filled);
        } else {
            tagsIcon.setImageResource(R.drawable.ic_tag_normal);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 10002) {
            if (data != null) {
                ArrayList<String> temp_path = data.getStringArrayListExtra("selected_images_path");
                // Both extras must be present on this result, or this throws before the merge.
                Objects.requireNonNull(temp_path);
                ArrayList<String> coincidentCars_path = temp_path;
                ArrayList<Integer> temp_id = data.getIntegerArrayListExtra("selected_images_id");
                Objects.requireNonNull(temp_id);
                ArrayList<Integer> coincidentCars_id = temp_id;
                if (coincidentCars_path != null && coincidentCars_id != null) {
                    for (int i = 0; i < coincidentCars_path.size(); i++) {
                        // Gallery results are merged by path. A path already selected is skipped,
                        // so reopening the picker with the same images does not duplicate them.
                        // The id and path at index i of the result are assumed to pair up.
                        if (!selectedImagePaths.contains(coincidentCars_path.get(i))) {
                            selectedImageIds.add(coincidentCars_id.get(i));
                            selectedImagePaths.add(coincidentCars_path.get(i));
                            initialImageIds.add(coincidentCars_id.get(i));
                            initialImagePaths.add(coincidentCars_path.get(i));
                        }
                    }
                }
                if (selectedImageIds.size() > 0) {
                    imageAdapter = new sr(context, selectedImageIds, selectedImagePaths, this);
                    RecyclerView recyclerView = findViewById(R.id.rv_image_list);
                    LinearLayoutManager mLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
                    recyclerView.setLayoutManager(mLayoutManager);
                    recyclerView.setAdapter(imageAdapter);
                }
            }
        }
        if (requestCode == 100 && resultCode == RESULT_OK) {
            if (captureFile != null) {
                selectedImagePaths.add(captureUri.toString());
                // A camera image gets the current list size as its id. Two images already attached
                // give id 2. That equals the new last index, which the initial list below records
                // as size - 1 after the add.
                selectedImageIds.add(selectedImageIds.size());
                initialImagePaths.add(captureUri.toString());
                initialImageIds.add(selectedImageIds.size() - 1);
                if (selectedImageIds.size() > 0) {
                    imageAdapter = new sr(context, selectedImageIds, selectedImagePaths, this);
                    RecyclerView recyclerView = findViewById(R.id.rv_image_list);
                    LinearLayoutManager mLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
                    recyclerView.setLayoutManager(mLayoutManager);
                    recyclerView.setAdapter(imageAdapter);
                }
            }
        }
        // A new location invalidates everything tied to the old one: service area, category,
        // service standard and quantity are all reset.
        if (requestCode == locationRequestCode && data != null) {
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
            // For an hr request type, service areas are loaded in the background, and the guest
            // type row is clicked to switch away from hr.
            if (requestTypes.size() > 0) {
                if (requestTypes.get(requestTypeIndex).c().equalsIgnoreCase("hr")) {
                    loadServiceAreas();
                    findViewById(R.id.rl_req_guest).performClick();
                }
            }
        }
        // An "empty" guestShortInfo clears the guest fields. Otherwise the guest fields change
        // only when a non-empty guest master id is returned, so a service area without guest data
        // keeps the previous guest.
        if (requestCode == serviceAreaRequestCode && data != null) {
            serviceAreaId = data.getIntExtra("serviceAreaId", -1);
            serviceAreaName = "" + data.getStringExtra("serviceAreaName");
            if (data.hasExtra("guestShortInfo")) {
                if (Objects.equals(data.getStringExtra("guestShortInfo"), "empty")) {
                    guestProfileId = "";
                    reservationNo = "";
                    guestFullName = "";
                } else if (!aly.a(data.getStringExtra("guestMasterId"))) {
                    guestProfileId = data.getStringExtra("guestMasterId");
                    reservationNo = data.getStringExtra("reservationNo");
                    guestFullName = data.getStringExtra("guestFullname");
                }
            }
            if (serviceAreaId == -1) {
                if (locations.size() == 1) {
                    projectText.setText(context.getString(R.string.service_area));
                } else {
                    projectText.setText(locationName);
                }
            }
            // The guest info icon follows whether this result carried guest data. Choosing a new
            // service area without it hides the icon and drops guestInfo.
            if (data.hasExtra("guestDataResponse")) {
                guestInfo = new Gson().fromJson(data.getStringExtra("guestDataResponse"), acm.class);
                guestInfoIcon.setVisibility(View.VISIBLE);
            } else {
                guestInfo = null;
                guestInfoIcon.setVisibility(View.GONE);
            }
        }
        if (requestCode == tagsRequestCode && data != null) {
            try {
                tags = new JSONArray(data.getStringExtra("tags"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (requestCode == quotationRequestCode && data != null) {
            addedQuotations = (ArrayList<afe>) data.getSerializableExtra("ADDED_QUOTATIONS");
            // The selected lists are rebuilt from the user's own images plus the images of every
            // chosen quotation whose c() flag is false. Picking quotations again therefore
            // replaces earlier quotation images rather than adding to them.
            selectedImageIds.clear();
            selectedImagePaths.clear();
            selectedImageIds.addAll(initialImageIds);
            selectedImagePaths.addAll(initialImagePaths);
            for (afe item : addedQuotations) {
                for (afd image : item.a()) {
                    if (!image.c()) {
                        selectedImageIds.add(image.a());
                        selectedImagePaths.add(image.b());
                    }
                }
            }
            if (selectedImageIds.size() > 0) {
                imageAdapter = new sr(context, selectedImageIds, selectedImagePaths, this);
                RecyclerView recyclerView = findViewById(R.id.rv_image_list);
                LinearLayoutManager mLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
                recyclerView.setLayoutManager(mLayoutManager);
                recyclerView.setAdapter(imageAdapter);
            }
            String quotationsText = "";
            for (afe item : addedQuotations) {
                StringBuilder builder = new StringBuilder();
                if (quotationsText.length() != 0) {
                    quotationsText = quotationsText + ", ";
                }
                // Each quotation adds "c() xf()" plus " - g()" when g() is not empty, and entries
                // are joined by ", ". For example: "Paint x2 - wall, Tiles x5".
                quotationsText = builder.append(quotationsText).append(item.c()).append(" x").append(item.f()).append((aly.a(item.g())) ? "" : " - " + item.g()).toString();
            }
            // The text appended last time is removed before the new text is appended. The
            // description then carries only the latest quotation summary, while the user's own
            // typing stays.
            if (!aly.a(addedQuotationsText)) {
                String current = taskDescription.getText().toString();
                current = current.replace(addedQuotationsText, "");
                taskDescription.setText(current);
            }
            // This is remembered so the next quotation result can strip exactly this text again.
            addedQuotationsText = quotationsText;
            if (quotationsText.length() > 0) {
                taskDescription.append(quotationsText);
            }
        }
        if (requestCode == serviceStdRequestCode && data != null) {
            if (data.hasExtra("categoryId")) {
                categoryId = data.getStringExtra("categoryId");
                categoryDescription = "" + data.getStringExtra("categoryDesc");
                categoryName = "" + data.getStringExtra("categoryName");
                findViewById(R.id.rl_qty).setVisibility(View.GONE);
                quantity = 0;
                // Complaint categories force High priority, which is 41, and hide the priority
                // picker. Any other category resets to Normal, which is 11, and shows the picker
                // again.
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
            serviceStandardItem = (alg) data.getSerializableExtra("serviceStdItem");
            if (serviceStandardItem != null) {
                // Quantity is asked for only when h() is "1"; it then starts from 0 again.
                if (serviceStandardItem.h() != null && serviceStandardItem.h().equalsIgnoreCase("1")) {
                    findViewById(R.id.rl_qty).setVisibility(View.VISIBLE);
                    quantity = 0;
                    updateQtyDisplay();
                } else {
                    findViewById(R.id.rl_qty).setVisibility(View.GONE);
                }
            }
        }
        // A new category drops the service standard, quantity and tags, because those belong to
        // the previous category.
        if (requestCode == categoryRequestCode && data != null) {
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
            if (rp.a(context).f(categoryId)) {
                tagsIcon.setVisibility(View.VISIBLE);
                tagsIcon.setImageResource(R.drawable.ic_tag_normal);
            } else {
                tagsIcon.setVisibility(View.GONE);
            }
        }
        // Request code 1 is the assignee pick. The chosen user is kept so the reply to the type 6
        // fetch can build the reassignment message.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            String selectedUserId = data.getStringExtra("result");
            assigneeFirstName = data.getStringExtra("fname");
            assigneeLastName = data.getStringExtra("lname");
            assigneeUserId = selectedUserId;
            showProgress(getResources().getString(R.string.pls_wait));
            agh.a(context).a(6, requestIdText, null, responseListener);
        }
    }

    private void refreshRequestTypes() {
        requestTypes = rp.a(context).d(locationId);
        updateRequestTypeVisibility();
        updateRequestTypeStyles();
    }

    private void registerInstance() {
        activeInstance = this;
    }

    private void updateQtyDisplay() {
        String label = "" + quantity;
        qtyValue.setText(label);
    }

    private void updateRequestTypeVisibility() {
        findViewById(R.id.rl_req_hr).setVisibility(View.GONE);
        findViewById(R.id.rl_req_int).setVisibility(View.GONE);
        findViewById(R.id.rl_req_guest).setVisibility(View.GONE);
        // The cases fall through on purpose, so a larger list also shows every smaller row. Three
        // types show the hr, internal and guest rows; two show internal and guest; one shows only
        // guest. Any other size, including zero, leaves all three rows hidden by the calls above.
        switch (requestTypes.size()) {
            case 3:
                findViewById(R.id.rl_req_hr).setVisibility(View.VISIBLE);
                ((TextView) findViewById(R.id.tv_req_hr)).setText(requestTypes.get(2).b());
            case 2:
                findViewById(R.id.rl_req_int).setVisibility(View.VISIBLE);
                ((TextView) findViewById(R.id.tv_req_int)).setText(requestTypes.get(1).b());
            case 1:
                findViewById(R.id.rl_req_guest).setVisibility(View.VISIBLE);
                ((TextView) findViewById(R.id.tv_req_guest)).setText(requestTypes.get(0).b());
        }
    }

    private void updateRequestTypeStyles() {
        if (requestTypes.size() > requestTypeIndex) {
            if (requestTypes.get(requestTypeIndex).c().equalsIgnoreCase("hr")) {
                findViewById(R.id.rl_service_area).setVisibility(View.GONE);
            } else {
                findViewById(R.id.rl_service_area).setVisibility(View.VISIBLE);
            }
        }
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
        // Extras from a service area screen preset the area and location. The later checklist or
        // HK extras override them.
        if (getIntent().hasExtra("SERVICE_AREA_ID")) {
            serviceAreaId = Integer.parseInt(getIntent().getStringExtra("SERVICE_AREA_ID"));
            serviceAreaName = getIntent().getStringExtra("SERVICE_AREA_NAME");
            locationId = getIntent().getStringExtra("LOCATION_ID");
            locationName = getIntent().getStringExtra("LOCATION_NAME");
        }
        // A checklist launch brings category, location, area, priority, images and comment. Image
        // ids are simply 0..n-1 in list order.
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
            // An empty service area id keeps the -1 default, and an empty priority keeps Normal.
            if (!aly.a(getIntent().getStringExtra("_serviceAreaId"))) {
                serviceAreaId = Integer.parseInt(getIntent().getStringExtra("_serviceAreaId"));
            }
            if (!aly.a(getIntent().getStringExtra("_priority"))) {
                priorityLevel = Integer.parseInt(getIntent().getStringExtra("_priority"));
                priorityName = getIntent().getStringExtra("_priorityName");
            }
            String imageJson = getIntent().getStringExtra("imagejson");
            ArrayList<alb> images = new Gson().fromJson(imageJson, new TypeToken<ArrayList<alb>>() {
            }.getType());
            if (images != null) {
                for (int i = 0; i < images.size(); i++) {
                    selectedImageIds.add(i);
                    selectedImagePaths.add(images.get(i).d());
                }
                if (selectedImageIds.size() > 0) {
                    imageCountText.setText(selectedImageIds.size() + getString(R.string.image_attached));
                }
            }
            String comment = getIntent().getStringExtra("comment");
            if (!aly.a(comment)) {
                taskDescription.setText(comment);
            }
        } else if (getIntent().hasExtra("requestItem")) {
            existingRequest = new Gson().fromJson(getIntent().getStringExtra("requestItem"), tq.class);
            showProgress(getResources().getString(R.string.pls_wait));
            agh.a(context).a(4, existingRequest.m(), null, responseListener);
        }
        // Housekeeping fixes the location and service area from its extras. HK_SERVICE_AREA_ID
        // must be numeric. Category and area pickers return early while isHousekeeping is set.
        if (getIntent().hasExtra("HK_CATEGORY_TYPE")) {
            isHousekeeping = true;
            findViewById(R.id.ll_req_type_header).setVisibility(View.GONE);
            locationIcon.setVisibility(View.GONE);
            // Only a DISCREPANCY type presets the category, and only when an item is found.
            if (getIntent().getStringExtra("HK_CATEGORY_TYPE").equalsIgnoreCase("DISCREPANCY")) {
                aky item = akn.a(context).e();
                if (item != null) {
                    categoryId = item.a();
                    categoryDescription = item.b();
                }
            }
            locationId = getIntent().getStringExtra("HK_LOCATION_ID");
            locationName = getIntent().getStringExtra("HK_LOCATION_NAME");
            serviceAreaId = Integer.parseInt(getIntent().getStringExtra("HK_SERVICE_AREA_ID"));
            serviceAreaName = getIntent().getStringExtra("HK_SERVICE_AREA_NAME");
        }
    }

    /**
     * An empty category, or a type label not found in the list, falls back to the first request
     * type, index 0.
     */
    private int findRequestTypeIndex(String categoryId) {
        if (aly.a(categoryId)) return 0;
        String reqType = all.a(context).b(categoryId);
        for (int i = 0; i < requestTypes.size(); i++) {
            if (requestTypes.get(i).a().equalsIgnoreCase(reqType)) {
                return i;
            }
        }
        return 0;
    }

    /**
     * The location, priority and attachment icons are hidden because an existing request cannot
     * change them here.
     */
    private void prefillFromRequest(aht details) {
        hideFooterIcons();
        if (existingRequest == null) existingRequest = new tq();
        existingRequest.G(details.b().d().r());
        existingRequest.H(details.b().d().q());
        existingRequest.y(details.b().d().N().a());
        existingRequest.x(details.b().d().N().b());
        existingRequest.z(details.b().d().m());
        locationId = existingRequest.C();
        locationName = "";
        categoryId = existingRequest.E();
        categoryDescription = existingRequest.D();
        serviceAreaId = Integer.parseInt(existingRequest.v());
        serviceAreaName = existingRequest.u();
        taskDescription.setText(existingRequest.w());
        // The request type is found before refreshRequestTypes, so the styling uses the matching
        // index.
        requestTypeIndex = findRequestTypeIndex(categoryId);
        refreshRequestTypes();
        serviceStandardItem = akl.a(context).a(existingRequest.A());
        if (serviceStandardItem != null && serviceStandardItem.h() != null && serviceStandardItem.h().equalsIgnoreCase("1")) {
            findViewById(R.id.rl_qty).setVisibility(View.VISIBLE);
            updateQtyDisplay();
        } else {
            findViewById(R.id.rl_qty).setVisibility(View.GONE);
        }
        // locationName starts empty and stays empty if no known location id matches.
        for (ald item : locations) {
            if (item.a() == Integer.parseInt(existingRequest.C())) {
                locationName = item.b();
                break;
            }
        }
        // The tags icon is only shown here, never hidden, so the state from layout or earlier
        // calls stays when the category has no tags.
        if (rp.a(context).f(categoryId)) {
            tagsIcon.setVisibility(View.VISIBLE);
        }
        if (details.b().b() != null && details.b().b().size() > 0) {
            tags = new JSONArray();
            for (ahx item : details.b().b()) {
                tags.put(item.a());
            }
        }
    }

    private void hideFooterIcons() {
        locationIcon.setVisibility(View.GONE);
        priorityIcon.setVisibility(View.GONE);
        attachmentIcon.setVisibility(View.GONE);
    }

    /**
     * When i() is 1, the service standard row replaces the summary field and the due date icon.
     */
    private void updateServiceStdVisibility() {
        if (alq.a(context).i() == 1) {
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
        new AsyncTask<String, Void, String>() {
            @Override
            protected String doInBackground(String... strings) {
                fetchServiceAreas();
                return " ";
            }

            @Override
            protected void onPostExecute(String unUsed) {
                // When areas exist, the first one becomes the default, and serviceAreaId stops
                // being -1.
                if (serviceAreas.size() > 0) {
                    alf item = serviceAreas.get(0);
                    serviceAreaId = item.c();
                    serviceAreaName = item.b();
                }
                super.onPostExecute(unUsed);
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);
    }

    /**
     * This runs on a background thread and replaces serviceAreas as a whole list.
     */
    private void fetchServiceAreas() {
        serviceAreas = akl.a(context).b(locationId);
    }

    /**
     * With one or more locations, the first becomes the default. A single location hides the
     * picker icon. Zero locations leave locationId and locationName unset.
     */
    private void setupDefaultLocation() {
        locations = akl.a(context).a();
        if (locations.size() > 1) {
            ald loc = locations.get(0);
            locationId = "" + loc.a();
            locationName = loc.b();
        }
        if (locations.size() == 1) {
            ald loc = locations.get(0);
            locationId = "" + loc.a();
            locationName = loc.b();
        }
        if (locations.size() == 1) {
            locationIcon.setVisibility(View.GONE);
        } else {
            projectText.setText(locationName);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
        overridePendingTransition(R.anim.close_pop_up_entry, R.anim.close_pop_up_exit);
    }

    /**
     * The selection fields are reset before destruction, since activeInstance may still point at
     * this instance.
     */
    @Override
    protected void onDestroy() {
        categoryDescription = "";
        categoryId = "-1";
        categoryName = "";
        serviceStandardItem = null;
        super.onDestroy();
    }

    private static void dismissDialog(Dialog dialog, View v) {
        dialog.dismiss();
    }

    private void showImageSourceDialog(Context context) {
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
        dialog.dismiss();
        if (Build.VERSION.SDK_INT >= 23) {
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
        dialog.dismiss();
        if (Build.VERSION.SDK_INT >= 23) {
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
        Intent intent = new Intent(getApplicationContext(), SelectMultipleGalleryImagesActivity.class);
        intent.putIntegerArrayListExtra("selected_images_id", selectedImageIds);
        intent.putStringArrayListExtra("selected_images_path", selectedImagePaths);
        // The picker gets the current selection so it can show it as already picked, along with
        // the same limit of 4.
        intent.putExtra("max_image_limit", 4);
        startActivityForResult(intent, 10002);
    }

    private void onCancelClicked(View v) {
        closeScreen();
    }

    private void bindClickListeners() {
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
        // The default and cleared value is " ", whose length is 1, so the picker opens on today. A
        // stored value is expected as "yyyy-MM-dd ..." with a literal "null" possibly mixed in. If
        // what is left after stripping is 4 characters or fewer, no picker opens at all.
        if (dueDateText.length() > 4) {
            String[] parts = dueDateText.split(" ");
            parts[0] = parts[0].replaceAll("null", "").trim();
            if (parts[0].length() > 4) {
                parts = parts[0].split("-");
                int year = Integer.parseInt(parts[0]);
                // This reverses the +1 done in onDateSet, because the picker expects a zero-based
                // month.
                int monthOfYear = Integer.parseInt(parts[1]) - 1;
                int dayOfMonth = Integer.parseInt(parts[2]);
                calendar = Calendar.getInstance();
                datePickerDialog = DatePickerDialog.newInstance(this, year, monthOfYear, dayOfMonth);
                datePickerDialog.setAccentColor(getResources().getColor(R.color.gg_red));
                datePickerDialog.setCalendar(calendar);
                datePickerDialog.show(getFragmentManager(), "DueDatePicker");
            }
        } else {
            calendar = Calendar.getInstance();
            datePickerDialog = DatePickerDialog.newInstance(this, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
            datePickerDialog.setAccentColor(getResources().getColor(R.color.gg_red));
            datePickerDialog.setCalendar(calendar);
            datePickerDialog.show(getFragmentManager(), "DueDatePicker");
        }
    }

    private void onAttachClicked(View v) {
        openImageSource();
    }

    private void onShowPriorityFooterClicked(View v) {
        mainFooter.setVisibility(View.INVISIBLE);
        priorityFooter.setVisibility(View.VISIBLE);
    }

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

    /**
     * Picking the type already shown does nothing. Otherwise the selection tied to the old type is
     * cleared.
     */
    private void selectRequestType(int index) {
        if (requestTypeIndex != index) {
            requestTypeIndex = index;
            updateRequestTypeStyles();
            resetRequestSelection();
        }
    }

    /**
     * The footer closes after each choice, so one tap both sets the priority and returns to the
     * main footer.
     */
    private void setPriority(int level, int iconRes, String name) {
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
        String guestDetails = jsonBuilder.buildGuestInfoText(guestInfo);
        ((TextView) findViewById(R.id.tv_info_guest_details)).setText(guestDetails);
        findViewById(R.id.tv_info_close).setOnClickListener(v -> hideGuestInfoPopup(v));
    }

    private void hideGuestInfoPopup(View v) {
        findViewById(R.id.guest_info_popup).setVisibility(View.GONE);
    }

    private void openImageSource() {
        hideKeyboard();
        // At most 4 attachments. At the limit, the toast reports maxImageCount instead of opening
        // a source.
        if (selectedImageIds.size() < 4) {
            if (Build.VERSION.SDK_INT >= 23) {
                if (ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, cameraStoragePermissionCode);
                } else {
                    showImageSourceDialog(context);
                }
            } else {
                showImageSourceDialog(context);
            }
        } else {
            String message = String.format(context.getResources().getString(R.string.image_selection_dynamic_limit), maxImageCount);
            uj.a(context).c(message);
        }
    }

    private void openLocationList() {
        try {
            // Hiding the keyboard is best effort. Any failure is logged and the list still opens.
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
        Intent intent = new Intent(this, CategoryListingActivity.class);
        intent.putExtra("parentClass", GMMRequestCreate.class.getSimpleName());
        intent.putExtra("locationId", locationId);
        intent.putExtra("req_type", requestTypeIndex);
        intent.putExtra("label_id", requestTypes.get(requestTypeIndex).a());
        startActivityForResult(intent, categoryRequestCode);
    }

    private void adjustQuantity(int delta) {
        if (delta == 1) {
            quantity++;
        } else {
            // Quantity never goes below zero. Minus at 0 does nothing.
            if (quantity == 0) return;
            quantity--;
        }
        updateQtyDisplay();
    }

    private void openServiceStandardList() {
        Intent intent = new Intent(this, ListServiceStandardForRequest.class);
        intent.putExtra("parentClass", GMMRequestCreate.class.getSimpleName());
        intent.putExtra("categoryId", categoryId);
        intent.putExtra("locationId", locationId);
        intent.putExtra("label_id", requestTypes.get(requestTypeIndex).a());
        startActivityForResult(intent, serviceStdRequestCode);
    }

    private void openTagsList() {
        Intent intent = new Intent(this, TagsListingActivity.class);
        intent.putExtra("parentClass", GMMRequestCreate.class.getSimpleName());
        intent.putExtra("categoryId", categoryId);
        intent.putExtra("locationId", locationId);
        if (tags != null) {
            intent.putExtra("tags", tags.toString());
        }
        startActivityForResult(intent, tagsRequestCode);
    }

    private void resetRequestSelection() {
        categoryDescription = "";
        categoryId = "-1";
        categoryName = "";
        // hr requests clear the service area and guest info. Their default area is reloaded below
        // after the reset.
        if (requestTypes.get(requestTypeIndex).c().equalsIgnoreCase("hr")) {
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
        // Quotations are replaced by an empty list, not null. The submit check still sends a plain
        // request, because it looks at the size.
        addedQuotations = new ArrayList<>();
        if (requestTypes.get(requestTypeIndex).c().equalsIgnoreCase("hr")) {
            loadServiceAreas();
        }
    }

    private static File captureFile;
    private static Uri captureUri;

    /**
     * The file and uri are static, so they outlive this instance. The camera result at code 100
     * reads them back.
     */
    private Uri createCaptureUri(Context context) {
        captureFile = amg.a(this.context).a();
        // The authority is the app package plus ".FileProvider.GenericFileProvider", which must
        // match the provider declared for the app.
        return bl.a(context, context.getApplicationContext().getPackageName() + ".FileProvider.GenericFileProvider", captureFile);
    }

    private void updateDueAndPriorityUi() {
        // The text is treated as a due date only when longer than 6 characters. Otherwise the
        // service standard's default time is shown, or nothing when there is none.
        if (aly.a(dueDateText)) {
            dueDisplay.setText(R.string.no_due_date);
        } else if (dueDateText.length() > 6) {
            dueDisplay.setText(getString(R.string.due_on) + jsonBuilder.formatDueDate(context, dueDateText));
            dueClearIcon.setVisibility(View.VISIBLE);
        } else {
            if (serviceStandardItem == null) {
                dueDisplay.setText("");
                serviceStdText.setText(R.string.defect_service_type);
            } else {
                // A left-to-right mark comes first so the name keeps its direction in
                // right-to-left layouts.
                serviceStdText.setText("\u200E" + serviceStandardItem.b());
                dueDisplay.setText(serviceStandardItem.e() + " " + getString(R.string.due_default_request));
            }
            dueClearIcon.setVisibility(View.INVISIBLE);
        }
        resetPriorityIcons();
        String priorityText = getString(R.string.normal);
        // Priority codes: 11 Normal, 21 Important, 31 VIP, 41 High. Any other code leaves every
        // icon inactive while the label reads Normal.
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
        // Posting the hide lets the window gain focus first. Called directly during onCreate,
        // there would be no focused window token.
        new Handler(Looper.getMainLooper()).postDelayed(() -> hideKeyboardDelayed(), 100);
        // The keyboard listener is added a second after creation. Layout passes during startup
        // therefore do not toggle mainLayout before the first keyboard hide.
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
        // This is the part of the root view not covered by the outer layout. While the soft
        // keyboard is open it is roughly the keyboard height.
        int diff = outerLayout.getRootView().getHeight() - outerLayout.getHeight();
        // Global layout fires often, so the layout is touched only when the measured difference
        // actually changes.
        if (keyboardHeight != diff) {
            keyboardHeight = diff;
            // The threshold is a fifth of the root height, using integer math. On a 2000 px root,
            // a difference of 450 is over 400 and hides the main layout, while 300 restores it.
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
        String date = "";
        // Each part is padded to at least two digits. Year 7, month 3, day 9 gives "07-03-09", and
        // a four-digit year is kept as is. The due-time check relies on this fixed width.
        if (year < 10) date += "0" + year; else date += year;
        if (month < 10) date += "-0" + month; else date += "-" + month;
        if (day < 10) date += "-0" + day; else date += "-" + day;
        return date;
    }

    private String formatTime(int hour, int minute, int second) {
        String time = "";
        // Padding follows the same rule as the date. Hour 9, minute 5, second 59 gives "09:05:59".
        if (hour < 10) time += "0" + hour; else time += hour;
        if (minute < 10) time += ":0" + minute; else time += ":" + minute;
        if (second < 10) time += ":0" + second; else time += ":" + second;
        return time;
    }

    @Override
    public void onDateSet(DatePickerDialog datePickerDialog, int year, int month, int day) {
        String tag = datePickerDialog.getTag();
        if (tag.equalsIgnoreCase("DueDatePicker")) {
            // The picker reports a zero-based month, so one is added here. The stored text
            // therefore holds the calendar month, for example month 2 becomes "-03".
            dueDateText = formatDateIso(year, month + 1, day);
            activePickerTag = "DueTimePicker";
            Calendar now = Calendar.getInstance();
            com.caltebex.android.Utilities.customViews.materialdatetimepicker.time.TimePickerDialog timePickerDialog;
            String trimmed = dueTimeText.replaceAll("null", "");
            dueTimeText = trimmed.trim();
            if (dueTimeText.length() > 4) {
                String[] parts = dueTimeText.split(":");
                if (parts.length > 2) {
                    timePickerDialog = com.caltebex.android.Utilities.customViews.materialdatetimepicker.time.TimePickerDialog.newInstance(this,
                            Integer.parseInt(parts[0]), Integer.parseInt(parts[1]), false);
                } else {
                    timePickerDialog = com.caltebex.android.Utilities.customViews.materialdatetimepicker.time.TimePickerDialog.newInstance(this,
                            now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE), false);
                }
            } else {
                timePickerDialog = com.caltebex.android.Utilities.customViews.materialdatetimepicker.time.TimePickerDialog.newInstance(this,
                        now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE), false);
            }
            timePickerDialog.setAccentColor(getResources().getColor(R.color.gg_red));
            timePickerDialog.show(getFragmentManager(), "DueTimePicker");
        } else if (tag.equalsIgnoreCase("RemDatePicker")) {
            formatDateIso(year, month + 1, day);
            activePickerTag = "RemTimePicker";
            Calendar now = Calendar.getInstance();
            com.caltebex.android.Utilities.customViews.materialdatetimepicker.time.TimePickerDialog timePickerDialog = com.caltebex.android.Utilities.customViews.materialdatetimepicker.time.TimePickerDialog.newInstance(this,
                    now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE), false);
            timePickerDialog.setAccentColor(getResources().getColor(R.color.gg_red));
            timePickerDialog.show(getFragmentManager(), "RemTimePicker");
        }
    }

    private String activePickerTag = "empty";

    private void confirmCreate() {
        if (validateInput()) {
            String title = context.getResources().getString(R.string.create_job);
            if (existingRequest != null) {
                title = context.getResources().getString(R.string.update_job);
            }
            uj.a(context).a(title,
                    v -> submitQuotationRequest(v),
                    v -> ignoreClick(v));
        }
    }

    private void submitQuotationRequest(View v) {
        // When quotations were added, the request goes through the quotation call, type 7.
        // Otherwise it goes through the create or update path.
        if (addedQuotations != null && addedQuotations.size() > 0) {
            submitWithQuotations();
        } else {
            submitRequest();
        }
    }

    private void submitWithQuotations() {
        showProgress(getString(R.string.pls_wait));
        try {
            JSONObject details = new JSONObject();
            details.put("locationId", locationId);
            details.put("serviceAreaId", "" + serviceAreaId);
            details.put("categoryId", categoryId);
            // This is not null here, because confirmCreate only reaches submission after
            // validateInput passed.
            details.put("serviceStandardId", serviceStandardItem.c());
            details.put("priorityId", "" + priorityLevel);
            details.put("details", this.details);
            if (serviceStandardItem.h() != null && serviceStandardItem.h().equalsIgnoreCase("1")) {
                details.put("qty", "" + quantity);
            } else {
                details.put("qty", "");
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
            JSONObject quotations = new JSONObject();
            quotations.put("parentRequestId", parentRequestId);
            quotations.put("checkListId", checklistId);
            quotations.put("checkListDetailId", checklistDetailsId);
            JSONArray items = new JSONArray();
            for (afe item : addedQuotations) {
                JSONObject quotationItem = new JSONObject();
                quotationItem.put("itemId", item.d());
                quotationItem.put("itemCount", item.f());
                quotationItem.put("itemRate", item.e());
                quotationItem.put("comments", item.g());
                if (item.a() != null && item.a().size() > 0) {
                    ArrayList<String> imageNames = new ArrayList<>();
                    for (afd image : item.a()) {
                        imageNames.add(image.d());
                    }
                    quotationItem.put("images", new JSONArray(imageNames));
                }
                items.put(quotationItem);
            }
            quotations.put("items", items);
            details.put("quotations", quotations);
            aez.a(context).a(7, details, responseListener);
        } catch (JSONException ignored) {
        }
    }

    private boolean validateInput() {
        details = taskDescription.getText().toString();
        // The checks run in this order, and only the first failing one shows a toast.
        if (serviceStandardItem == null) {
            showToast(getString(R.string.service_std_required));
            return false;
        }
        // A complaint also needs a non-empty description. Other categories may be submitted
        // without one.
        if (isComplaint && aly.b(details)) {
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
        // A service standard with h() "1" needs a quantity above zero. The required service
        // standard is checked first, so the h() calls here and in the submit methods always see a
        // non-null item.
        if (serviceStandardItem.h() != null && serviceStandardItem.h().equalsIgnoreCase("1") && quantity == 0) {
            showToast(getResources().getString(R.string.qty_missing));
            return false;
        }
        return true;
    }

    private static void ignoreClick(View v) {
    }

    private void submitRequest() {
        // An existing request is always updated. A new one is sent online when connected, with
        // images uploaded first, or stored for later when offline.
        if (existingRequest == null) {
            if (ama.a(getApplicationContext()).a()) {
                if (selectedImagePaths.size() > 0) {
                    // The chain starts at index 0 with an empty array and one message id shared by
                    // every image and the final request.
                    uploadImage(0, new JSONArray(), amn.b());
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
            JSONObject details = new JSONObject();
            details.put("locationId", locationId);
            details.put("serviceAreaId", "" + serviceAreaId);
            details.put("categoryId", categoryId);
            details.put("serviceStandardId", serviceStandardItem.c());
            details.put("priorityId", "" + priorityLevel);
            details.put("details", this.details);
            if (serviceStandardItem.h() != null && serviceStandardItem.h().equalsIgnoreCase("1")) {
                details.put("qty", "" + quantity);
            } else {
                details.put("qty", "");
            }
            details.put("dueDate", "");
            details.put("guestName", guestFullName);
            details.put("guestProfileId", guestProfileId);
            details.put("reservationNum", reservationNo);
            // Tags become an empty array rather than null, so the payload always carries a tags
            // array.
            if (tags == null) tags = new JSONArray();
            details.put("tags", tags);
            details.put("offline_locName", locationName);
            details.put("offline_ssname", serviceStandardItem.b());
            details.put("offline_ss", serviceStandardItem.e());
            details.put("offline_dsc", this.details);
            if (parentRequestId != null) {
                details.put("parentRequestId", parentRequestId);
            }
            StringBuilder imagePaths = new StringBuilder();
            for (String path : selectedImagePaths) {
                // Paths are joined with "<<&&>>" after every entry, including the last. Whatever
                // reads the stored offline record must split on the same marker.
                imagePaths.append(path).append("<<&&>>");
            }
            String chatId = amn.a();
            all.a(context).a(chatId, "CreateRequestv2", "initiateRequest", details.toString(), "", imagePaths.toString(), null);
            // The current time is read here but the value is not used.
            System.currentTimeMillis();
            String requestLabel = getString(R.string.request_created);
            if (isComplaintId(categoryName)) {
                requestLabel = getString(R.string.complaint_created_successfully);
            }
            requestLabel = requestLabel.toUpperCase();
            String message = requestLabel + "\n"
                    + getString(R.string.request_id) + " " + getString(R.string.hyphen) + "" + "\n"
                    + getString(R.string.location) + getString(R.string.hyphen) + locationName + "\n"
                    + getString(R.string.service_std) + getString(R.string.hyphen) + serviceStandardItem.b() + "\n"
                    + getString(R.string.time_to_do_task) + getString(R.string.hyphen) + serviceStdTime + " " + getString(R.string.due_default_request) + "\n"
                    + getString(R.string.subject) + getString(R.string.hyphen) + subject + "\n"
                    + getString(R.string.details) + this.details;
            // Chat ids for requests carry a "b" prefix. The online path uses the same prefix with
            // the server id.
            String gid = "b" + chatId;
            // The local chat row is created before the server knows the request, so the category
            // id must parse as an int here.
            this.upsertChatRecord(gid, gid, serviceStandardItem.b(), "Internal",
                    this.getString(R.string.processing), Integer.parseInt(categoryId));
            akq msg = new akq();
            msg.g(gid);
            msg.h(amn.a());
            msg.i(alt.a(message));
            msg.d(1);
            msg.c(0);
            msg.e(1);
            msg.a(false);
            msg.b(0);
            msg.b(als.a(context).a());
            JSONObject requestObj = new JSONObject();
            requestObj.put("categoryName", categoryDescription);
            requestObj.put("serviceStandardName", serviceStandardItem.b());
            requestObj.put("subject", serviceStandardItem.b());
            // serviceStdTime comes from the chosen due time and stays 0 when no future time was
            // picked.
            requestObj.put("serviceStandardTime", serviceStdTime);
            requestObj.put("companyLocationName", locationName);
            requestObj.put("details", this.details);
            requestObj.put("requestId", "-");
            requestObj.put("serviceAreaName", serviceAreaName);
            if (parentRequestId != null) {
                details.put("parentRequestId", parentRequestId);
            }
            JSONObject chatPayload = new JSONObject();
            chatPayload.put("eventType", "requestCreate");
            chatPayload.put("message", requestLabel);
            chatPayload.put("request", requestObj);
            msg.a(1);
            msg.d("requestCreate");
            msg.e(chatPayload.toString());
            akr.a(this.context).a(msg);
            showCreateSuccess(true, null);
        } catch (Exception e) {
        }
    }

    private void updateExistingRequest() {
        showProgress(getResources().getString(R.string.pls_wait));
        JSONObject details = new JSONObject();
        try {
            details.put("details", this.details == null ? "" : this.details);
            details.put("serviceAreaId", serviceAreaId + "");
            // On update, quantity is sent only when above zero. Create instead sends it whenever
            // h() is "1".
            if (quantity > 0) {
                details.put("qty", quantity + "");
            } else {
                details.put("qty", "");
            }
            details.put("categoryId", categoryId + "");
            details.put("serviceStandardId", serviceStandardItem.c() + "");
            details.put("guestName", guestFullName);
            details.put("guestProfileId", guestProfileId);
            details.put("reservationNum", reservationNo);
            if (tags == null) tags = new JSONArray();
            details.put("tags", tags);
            agh.a(context).a(existingRequest.m(), 3, details, responseListener);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void uploadImage(int index, JSONArray jsonImages, String msgId) {
        // The progress label counts from one, so index 0 shows "1".
        showProgress(getString(R.string.upload_image) + " " + (index + 1));
        ((i) ((i) com.bumptech.glide.b.b(context).h()
                .a(Uri.parse(selectedImagePaths.get(index)))
                .a(960, 1280)).h())
                .a(new nn<Bitmap>() {
                    @Override
                    public void a(Bitmap resource, nw<? super Bitmap> transition) {
                        uploadImageFile(index, jsonImages, msgId, resource);
                    }

                    @Override
                    public void a(Drawable placeholder) {
                    }
                });
    }

    private void uploadImageFile(int index, JSONArray jsonImages, String msgId, Bitmap bitmap) {
        String fileName = alu.a(als.a(context).a(), msgId, 1);
        amo encoder = new amo(context);
        String base64 = encoder.a(context, bitmap);
        String tempPath = encoder.b(getApplicationContext(),
                selectedImagePaths.get(index), fileName, bitmap);
        File imageFile = tempPath == null
                ? new File(selectedImagePaths.get(index))
                : new File(tempPath);
        try {
            JSONObject imageEntry = new JSONObject();
            imageEntry.put("encodedImage", base64);
            imageEntry.put("imageName", fileName);
            // If the re-encoded copy could not be written, the size comes from the original
            // selected path instead.
            imageEntry.put("imageSize", imageFile.length());
            jsonImages.put(imageEntry);
            JSONObject meta = new JSONObject();
            meta.put("chatId", msgId);
            meta.put("fileName", fileName);
            meta.put("imageSize", imageFile.length());
            aeq.a(context).a(2, meta, imageFile, new aaq() {
                @Override
                public void a(int requestType, JSONObject request, JSONObject response) {
                    try {
                        // Images upload one at a time, each success starting the next index. Only
                        // the success for the last path sends the create request with every
                        // collected image entry. Any failure stops the chain and shows a toast,
                        // and no request is sent.
                        if (index == selectedImagePaths.size() - 1) {
                            sendCreateRequest(jsonImages, msgId);
                        } else {
                            uploadImage(index + 1, jsonImages, msgId);
                        }
                    } catch (Exception ignored) {
                    }
                }

                @Override
                public void a(int requestType, JSONObject request) {
                    hideProgress();
                    uj.a(context).b(context.getResources().getString(R.string.failed_to_upload));
                }

                @Override
                public void a(int requestType, JSONObject response, int errorCode, String message) {
                    hideProgress();
                    uj.a(context).b(context.getResources().getString(R.string.failed_to_upload));
                }

                @Override
                public void b(int requestType, JSONObject response, int errorCode, String message) {
                    hideProgress();
                    uj.a(context).b(context.getResources().getString(R.string.failed_to_upload));
                }

                @Override
                public void b(int requestType, JSONObject request) {
                    hideProgress();
                    uj.a(context).b(context.getResources().getString(R.string.failed_to_upload));
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void sendWithoutAttachments() {
        sendCreateRequest(null, null);
    }

    private void sendCreateRequest(JSONArray jsonImages, String msgId) {
        showProgress(getString(R.string.pls_wait));
        try {
            JSONObject details = new JSONObject();
            details.put("locationId", locationId);
            details.put("serviceAreaId", "" + serviceAreaId);
            details.put("categoryId", categoryId);
            details.put("serviceStandardId", serviceStandardItem.c());
            details.put("priorityId", "" + priorityLevel);
            details.put("details", this.details);
            if (serviceStandardItem.h() != null && serviceStandardItem.h().equalsIgnoreCase("1")) {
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
            agh.a(context).b(1, details, responseListener);
        } catch (JSONException ignored) {
        }
    }

    private void showCreatedDialog(afy response) {
        String message = context.getResources().getString(R.string.job_created) + "\n"
                + context.getResources().getString(R.string.request_id) + " " + response.a().c();
        if (fromChecklist) {
            uj.a(context).a(message,
                    v -> closeWithResult(response, v));
        } else {
            showCreateSuccess(false, response);
        }
    }

    private void closeWithResult(afy response, View v) {
        Intent intent = new Intent();
        // The result id is the plain request id when there are no details, otherwise "id :
        // details".
        if (aly.a(details)) {
            intent.putExtra("newRequestId", "" + response.a().c());
        } else {
            intent.putExtra("newRequestId", response.a().c() + " : " + details);
        }
        if (selectedImageIds.size() > 0) {
            intent.putIntegerArrayListExtra("selected_images_id", selectedImageIds);
            intent.putStringArrayListExtra("selected_images_path", selectedImagePaths);
        } else {
            // With no selected images, a captured file is added to the lists only after the
            // intent's extras are set, so the result carries no images.
            if (captureFile != null) {
                selectedImagePaths.add(captureUri.toString());
                selectedImageIds.add(0);
            }
        }
        setResult(RESULT_OK, intent);
        finish();
    }

    private void showCreateSuccess(boolean offline, afy response) {
        String message = offline
                ? context.getResources().getString(R.string.offline_job_created)
                : context.getResources().getString(R.string.job_created) + "\n"
                + context.getResources().getString(R.string.request_id) + " " + response.a().c();
        boolean isSupported = false;
        // The butler option is offered only for online creates, for group k() 8 or 2 or the P() or
        // Q() flags, and when the category supports it.
        if (!offline && (als.a(context).k() == 8
                || als.a(context).k() == 2
                || als.a(context).P()
                || als.a(context).Q())) {
            isSupported = rp.a(context).e(categoryId);
        }
        // An offline create from a checklist returns the details right away. Every other case
        // shows the close, add more and assign choices.
        if (fromChecklist && offline) {
            uj.a(context).a(message, v -> returnRequestResultFromChecklist(v));
        } else {
            uj.a(context).a(isSupported, message,
                    getResources().getString(R.string.close),
                    getResources().getString(R.string.add_more),
                    v -> closeWithNewRequestId(v),
                    v -> clearForm(v),
                    v -> onAssignButlerClicked(v));
        }
    }

    private void returnRequestResultFromChecklist(View v) {
        Intent intent = new Intent();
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
        // These are reset before finishing so a reused instance would not carry the selection
        // over.
        serviceAreaId = -1;
        categoryId = "-1";
        finish();
    }

    /**
     * This clears the description and every image list, so another request starts with no
     * attachments. Category and area stay selected.
     */
    private void clearForm(View v) {
        taskDescription.setText("");
        selectedImageIds.clear();
        selectedImagePaths.clear();
        initialImageIds.clear();
        initialImagePaths.clear();
        if (imageAdapter != null) {
            imageAdapter.c();
        }
        imageCountText.setText("");
    }

    private void onAssignButlerClicked(View v) {
        openButlerSelection();
    }

    public void openButlerSelection() {
        // Choosing butlers needs a connection. Without one, this stops with a toast.
        if (!ama.a(getApplicationContext()).a()) {
            uj.a(context).c(getResources().getString(R.string.internet_not_available));
            return;
        }
        ArrayList<String> acceptedUserIds = new ArrayList<>();
        Bundle bundle = new Bundle();
        bundle.putSerializable("sup_accepted_userids", acceptedUserIds);
        bundle.putSerializable("chat_category_id", categoryId);
        bundle.putSerializable("serviceAreaId", "" + serviceAreaId);
        bundle.putSerializable("chat_location_id", locationId);
        // j() chooses between the all-butlers list and the selection screen. Both return on
        // request code 1.
        if (alq.a(context).j() == 1) {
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
            // Seconds are always 59, so a due time covers the whole chosen minute. This also makes
            // it compare as later than any "now" within that same minute.
            dueTimeText = formatTime(hourOfDay, minute, 59);
            String dueDate = dueDateText + " " + dueTimeText;
            // Now is formatted and then parsed again so it drops its milliseconds and matches the
            // precision of the due value.
            String currentDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
            try {
                Date due = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(dueDate);
                Date now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(currentDate);
                long diff = due.getTime() - now.getTime();
                // This converts milliseconds to whole minutes, truncated. A difference of
                // 5,430,000 ms gives 90 minutes. Any past or present time leaves serviceStdTime at
                // 0.
                long mins = diff / 60000;
                if (mins > 0) {
                    serviceStdTime = (int) (diff / 60000);
                } else {
                    serviceStdTime = 0;
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
            // Both strings use the same zero-padded "yyyy-MM-dd HH:mm:ss" layout, so string order
            // matches time order. For example, "...-03-09 10:05:59" sorts after "...-03-09
            // 09:59:59". A due time earlier than now only shows the toast, and dueDateText and
            // dueTimeText keep the rejected values.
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
    public void a(String guid, String content) {
        amh.a("msresponseReceived", ": " + guid);
        hideProgress();
        // The first reply after a create notice is consumed silently. Replies from a reassignment
        // show the reassigned dialog.
        if (pendingChatNotify) {
            pendingChatNotify = false;
            return;
        }
        uj.a(context).a(getString(R.string.request_reaasined), v -> returnRequestResult(v));
    }

    private void returnRequestResult(View v) {
        if (fromChecklist) {
            Intent intent = new Intent();
            if (aly.a(details)) {
                intent.putExtra("newRequestId", "" + createdRequest.a().c());
            } else {
                intent.putExtra("newRequestId", createdRequest.a().c() + " : " + details);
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
        uj.a(context).c(message);
    }

    /**
     * Each code repeats the action whose permission was missing, and only when the first result
     * was granted. A denial does nothing.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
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
        Cursor cur = context.getContentResolver().query(akg.e, null,
                "chat_id=?", new String[]{chatId}, null);
        // The unread count is read first so the update can bump it. A missing row or a null cursor
        // counts as 0.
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
        values.put("chat_time", amc.b());
        values.put("unread_count", count + 1);
        int updated = context.getContentResolver().update(akg.e, values,
                "chat_id=?", new String[]{chatId});
        // When no row matched, a new group row is inserted with the full chat details and unread
        // count forced to 1.
        if (updated <= 0) {
            values.put("chat_status", "group");
            values.put("chat_id", chatId);
            values.put("chat_type", "BROADCAST");
            values.put("chat_target_group_id", targetId);
            values.put("chat_target_group_name", label);
            values.put("chat_target_group_type", type);
            values.put("chat_category_id", categoryId);
            values.put("unread_count", 1);
            context.getContentResolver().insert(akg.e, values);
        }
        values.clear();
    }

    // Complaint categories are identified by a "CMP" name prefix.
    private boolean isComplaintId(String categoryCode) {
        // Only a "CMP" prefix marks a complaint, and the match is case-sensitive. An empty name is
        // never a complaint.
        return categoryCode.startsWith("CMP");
    }

    private void notifyAssignment(afy response) {
        // No chat notice is sent unless the response has the group flag f() or the user flag g().
        // A user assignment also needs an assignee id.
        if (!response.a().f() && !response.a().g()) {
            pendingChatNotify = false;
            return;
        }
        if (response.a().g() && (response.a().e() == null
                || aly.a(response.a().e().c()))) {
            pendingChatNotify = false;
            return;
        }
        // This marks that the next chat reply belongs to this notice. The listener in a(String,
        // String) then skips its dialog once.
        pendingChatNotify = true;
        try {
            JSONObject payload = new JSONObject();
            JSONObject chat = new JSONObject();
            payload.put("userid", als.a(context).a());
            payload.put("companyid", als.a(context).d());
            payload.put("username", als.a(context).j());
            payload.put("firstname", als.a(context).f());
            payload.put("lastname", als.a(context).g());
            payload.put("usergroupid", als.a(context).k());
            payload.put("companylocationid", response.a().b().x().b());
            payload.put("companylocationname", response.a().b().x().a());
            payload.put("targetusergroupid", "");
            payload.put("accepteduserid", null);
            payload.put("chatcopy", "");
            payload.put("accepttime", "");
            payload.put("closedtime", "");
            payload.put("chatmediatype", "Text");
            payload.put("subject", response.a().b().h().c());
            payload.put("servicecategoryid", response.a().b().r());
            payload.put("categoryid", response.a().b().r());
            payload.put("chatcategoryid", response.a().b().r());
            payload.put("routingcategoryid", response.a().b().r());
            payload.put("servicecategory", response.a().b().s());
            payload.put("categoryname", response.a().b().s());
            payload.put("chatcategory", response.a().b().s());
            payload.put("servicestandardid", response.a().b().h().d());
            payload.put("servicestandard", response.a().b().h().c());
            payload.put("servicestandardtime", response.a().b().h().b());
            payload.put("servicestandardtimeunit", response.a().b().h().a());
            payload.put("chatid", response.a().b().w());
            payload.put("customerchatid", response.a().b().o());
            payload.put("requestid", response.a().b().p());
            payload.put("priority", response.a().b().i());
            payload.put("createduserid", response.a().b().t());
            payload.put("createdusergroupid", response.a().b().g());
            payload.put("createddate", response.a().b().q());
            payload.put("reservationid", response.a().b().f());
            payload.put("assignedtime", response.a().b().d());
            payload.put("request", response.a().b().m());
            payload.put("status", response.a().b().k());
            payload.put("roomnumber", "");
            payload.put("completetime", "");
            payload.put("mode", "android");
            payload.put("requesttype", response.a().b().u());
            payload.put("servicearea", response.a().b().v().a());
            payload.put("serviceareaid", response.a().b().v().b());
            payload.put("checklistId", response.a().b().j());
            payload.put("checklistUserGroupId", response.a().b().n());
            payload.put("messageid", "" + amn.a());
            chat.put("userid", als.a(context).a());
            chat.put("companyid", als.a(context).d());
            chat.put("companylocationid", response.a().b().x().b());
            chat.put("username", als.a(context).j());
            chat.put("firstname", als.a(context).f());
            chat.put("lastname", als.a(context).g());
            chat.put("targetuserid", "");
            chat.put("subject", response.a().b().h().c());
            chat.put("chatmediatype", "Text");
            chat.put("servicecategoryid", response.a().b().r());
            chat.put("servicecategory", response.a().b().s());
            chat.put("servicestandardid", response.a().b().h().d());
            chat.put("servicestandard", response.a().b().h().c());
            chat.put("servicestandardtime", response.a().b().h().b());
            chat.put("servicestandardtimeunit", response.a().b().h().a());
            chat.put("chatid", response.a().b().w());
            chat.put("customerchatid", response.a().b().o());
            chat.put("categoryid", response.a().b().r());
            chat.put("requestid", response.a().b().p());
            chat.put("messageid", "" + amn.a());
            chat.put("usergroupid", als.a(context).k());
            chat.put("chattype", "REQUEST");
            chat.put("sender", "Agent");
            chat.put("status", "Assigned");
            Intent intent = new Intent(context, GMMChatService.class);
            Intent supervisorIntent = new Intent(GMMRequestCreate.this, GMMChatService.class);
            // Group assignment targets no single user. The other branch names the assignee and
            // adds guest metadata when a guest name is present.
            if (response.a().f()) {
                payload.put("targetuserid", "");
                payload.put("assignedfirstname", "");
                payload.put("assignedlastname", "");
                payload.put("assignmenttype", "Group Assignment");
                String message;
                if (response.a().b().l()) {
                    message = getString(R.string.complaint_assigned_to_group) + response.a().b().y().a();
                } else {
                    message = getString(R.string.request_assigned_to_group) + response.a().b().y().a();
                }
                payload.put("message", alt.a(message));
                chat.put("message", alt.a(message));
                JSONObject chatMeta = new JSONObject();
                chatMeta.put("eventType", "requestAssign");
                chat.putOpt("chatmetadata", chatMeta.toString());
                intent.putExtra("eventname", "notifyRequestToButlerGroup");
                intent.putExtra("notifyRequestToButlerGroup", payload.toString());
                supervisorIntent.putExtra("eventname", "agentToButlerGroup");
                supervisorIntent.putExtra("agentToButlerGroup", chat.toString());
            } else {
                String message;
                if (response.a().b().l()) {
                    message = getString(R.string.complaint_assigned_to) + " "
                            + response.a().e().a() + " " + response.a().e().b();
                } else {
                    message = getString(R.string.assigned_to) + " "
                            + response.a().e().a() + " " + response.a().e().b();
                }
                payload.put("targetuserid", response.a().e().c());
                payload.put("assigneduserid", response.a().e().c());
                payload.put("assignedfirstname", response.a().e().a());
                payload.put("assignedlastname", response.a().e().b());
                payload.put("message", alt.a(message));
                chat.put("message", alt.a(message));
                JSONObject meta = new JSONObject();
                if (!aly.a(response.a().b().e())) {
                    payload.put("guestname", response.a().b().e());
                    chat.put("guestname", response.a().b().e());
                    meta.put("vipstatus", response.a().b().a());
                    meta.put("arrivaldate", response.a().b().b());
                    meta.put("departuredate", response.a().b().c());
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
            // Both service starts share one try. If the first throws IllegalStateException, the
            // supervisor notice is not sent either.
            try {
                startService(intent);
                startService(supervisorIntent);
            } catch (IllegalStateException ignored) {
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void sendReassignmentChat(aht response, String messageId, String responseText) {
        try {
            new JSONObject();
            new JSONObject();
            JSONObject payload = jsonBuilder.buildAssignmentJson(context, response);
            // A null payload ends here without messaging or closing the progress shown by the type
            // 6 call.
            if (payload == null) return;
            JSONObject chat = jsonBuilder.buildChatJson(context, response);
            Intent intent = new Intent(context, GMMChatService.class);
            Intent supervisorIntent = new Intent(GMMRequestCreate.this, GMMChatService.class);
            String message;
            if (response.b().d().J()) {
                message = getString(R.string.complaint_assigned_to) + " " + assigneeFirstName + " " + assigneeLastName;
            } else {
                message = getString(R.string.assigned_to) + " " + assigneeFirstName + " " + assigneeLastName;
            }
            payload.put("targetuserid", assigneeUserId);
            payload.put("assigneduserid", assigneeUserId);
            payload.put("assignedfirstname", assigneeFirstName);
            payload.put("assignedlastname", assigneeLastName);
            payload.put("message", alt.a(message));
            chat.put("message", alt.a(message));
            JSONObject meta = new JSONObject();
            if (!aly.a(response.b().d().v())) {
                payload.put("guestname", response.b().d().v());
                chat.put("guestname", response.b().d().v());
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
            // error is then passed on with the message id, which falls back to "" when null.
            uj.a(context).b(getString(R.string.could_not_reassign),
                    v -> closeAfterUpdate(v));
            try {
                if (messageId == null) messageId = "";
                alv.a(context).a(e.getMessage(), messageId, responseText);
            } catch (Exception ignored) {
            }
        }
    }

    private void closeAfterUpdate(View v) {
        if (fromChecklist) {
            Intent intent = new Intent();
            if (aly.a(details)) {
                intent.putExtra("newRequestId", "" + createdRequest.a().c());
            } else {
                intent.putExtra("newRequestId", createdRequest.a().c() + " : " + details);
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
    public void a(int position) {
        // Checking both sizes keeps a stale adapter position from throwing when the lists were
        // rebuilt between the tap and this callback.
        if (position < selectedImageIds.size() && position < selectedImagePaths.size()) {
            // These remove by object, not by index, because get returns an Integer. That drops the
            // matching id and path from the initial lists wherever they sit. The two calls below
            // then remove by position from the selected lists.
            initialImageIds.remove(selectedImageIds.get(position));
            initialImagePaths.remove(selectedImagePaths.get(position));
            // Here the int overload removes by index. Both selected lists must stay the same
            // length, or later positions would no longer pair an id with its path.
            selectedImageIds.remove(position);
            selectedImagePaths.remove(position);
            imageAdapter.c();
        }
    }

    @Override
    public void a(int requestType, JSONObject request, JSONObject response) {
        // Request type codes used here: 7 is create with quotations, 1 is create, 3 is update, 4
        // is fetching an existing request to fill the form, and 6 is fetching it before a
        // reassignment.
        if (requestType == 7) {
            hideProgress();
            if (response != null) {
                final afm result = new Gson().fromJson(response.toString(), afm.class);
                if (result.b().equalsIgnoreCase("success")) {
                    if (result.a().b().equalsIgnoreCase("SUCCESS")) {
                        uj.a(context).a(getResources().getString(R.string.job_created), new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Intent intent = new Intent();
                                if (aly.a(details)) {
                                    intent.putExtra("newRequestId", "" + result.a().a().a());
                                } else {
                                    intent.putExtra("newRequestId", result.a().a().a() + " : " + details);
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
                        uj.a(context).b(getResources().getString(R.string.request_creation_failed));
                    }
                } else {
                    uj.a(context).b(getResources().getString(R.string.request_creation_failed));
                }
            }
        } else if (requestType == 1) {
            hideProgress();
            if (response != null) {
                try {
                    createdRequest = new Gson().fromJson(response.toString(), afy.class);
                } catch (Exception ex) {
                    uj.a(context).b(getResources().getString(R.string.server_error));
                    return;
                }
                // The chat row, the assignment notice and the stored id are all written before the
                // dialog appears. requestIdText is what a later reassignment (type 6) sends.
                if (createdRequest.b().equalsIgnoreCase("success")) {
                    saveCreatedChatImages(request, createdRequest);
                    notifyAssignment(createdRequest);
                    requestIdText = "" + createdRequest.a().c();
                    showCreatedDialog(createdRequest);
                }
                // The analytics event is logged even when the status is not success.
                logAnalyticsEvent("request_creation", createdRequest.a().c());
            } else {
                uj.a(context).b(getResources().getString(R.string.request_creation_failed));
            }
        } else if (requestType == 3) {
            final aic res = new Gson().fromJson(response.toString(), aic.class);
            if (res.b().equalsIgnoreCase("success")) {
                // An update whose result is "REQUEST_CREATED" marks the old local request as
                // Closed.
                if (res.a().b().equalsIgnoreCase("REQUEST_CREATED")) markRequestClosed();
                if (res.a().a() != null && res.a().a().size() > 0) {
                    for (aia item : res.a().a()) {
                        akq message = new akq();
                        message.g(item.c());
                        message.h(item.b());
                        message.i(item.d());
                        message.d(1);
                        message.c(0);
                        message.e(1);
                        message.a(false);
                        // Messages from the server are stored with b(1), while the offline
                        // placeholder uses b(0).
                        message.b(1);
                        if (item.a() != null) {
                            message.a(1);
                            try {
                                JSONObject eventObj = new JSONObject(item.a());
                                message.d(eventObj.getString("eventType"));
                                message.e(item.a());
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else {
                            message.a(0);
                        }
                        aks.a(context).a(message);
                        akr.a(context).a(message);
                    }
                }
                this.hideProgress();
                uj.a(context).a(getResources().getString(R.string.requst_updated),
                        v -> closeAfterUpdateResult(res, v));
            } else {
                this.hideProgress();
                uj.a(context).b(getResources().getString(R.string.request_updation_failed));
            }
        } else if (requestType == 4) {
            hideProgress();
            final aht details = new Gson().fromJson(response.toString(), aht.class);
            if (details == null) {
                finish();
                return;
            }
            if (details.a().equalsIgnoreCase("success")) {
                // Without request details, nothing can be prefilled, so the screen closes.
                if (details.b() == null || details.b().d() == null || details.b().d().r() == null) {
                    finish();
                    return;
                }
                prefillFromRequest(details);

                try {
                    // A missing or non-numeric quantity becomes 0.
                    quantity = Integer.parseInt(details.b().d().y());
                } catch (Exception e) {
                    quantity = 0;
                }

                updateQtyDisplay();
                guestFullName = details.b().d().v();
                guestProfileId = details.b().d().w();
                reservationNo = details.b().d().f();
                if (!aly.a(details.b().d().v())) {
                    guestInfoIcon.setVisibility(View.VISIBLE);
                    guestInfo = new acm();
                    guestInfo.d(details.b().d().v());
                    guestInfo.b("");
                    guestInfo.g(details.b().d().a());
                    guestInfo.i("");
                    try {
                        guestInfo.c(amc.e(details.b().d().c()));
                        guestInfo.f(amc.e(details.b().d().d()));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    guestInfo.h("");
                }
                // onResume is called directly to refresh the labels, icons and tag state from the
                // fields just filled in.
                onResume();
            }
        } else if (requestType == 5) {
            this.hideProgress();
            final aht res = new Gson().fromJson(response.toString(), aht.class);
        } else if (requestType == 6) {
            this.hideProgress();
            if (response == null) {
                this.hideProgress();
                uj.a(context).a(getString(R.string.could_not_reassign));
            } else {
                final aht details = new Gson().fromJson(response.toString(), aht.class);
                if (details.a().equalsIgnoreCase("success")) {
                    if (details.b() == null || details.b().d() == null || details.b().d().r() == null) {
                        finish();
                        return;
                    }
                    sendReassignmentChat(details, requestIdText, response.toString());
                } else {
                    this.hideProgress();
                    uj.a(context).a(getString(R.string.could_not_reassign));
                }
            }
        }
    }

    private void closeAfterUpdateResult(aic res, View v) {
        Intent intent = new Intent();
        intent.putExtra("result", res.a().b());
        setResult(RESULT_OK, intent);
        finish();
    }

    private void logAnalyticsEvent(String event, String requestId) {
        Bundle params = new Bundle();
        params.putString("sub_domain", als.a(context).E());
        params.putString("user_id", als.a(context).a());
        params.putString("user_name", als.a(context).j());
        params.putString("request_id", requestId);
        analytics.logEvent(event, params);
    }

    /**
     * request_accepted is set to 3 together with the Closed state.
     */
    private void markRequestClosed() {
        ContentValues values = new ContentValues();
        values.put("request_open_close", "Closed");
        values.put("request_accepted", 3);
        context.getContentResolver().update(akg.o, values,
                "request_id=?", new String[]{String.valueOf(existingRequest.m())});
    }

    private void saveCreatedChatImages(JSONObject request, afy response) {
        String requestLabel = getString(R.string.request_created);
        if (response.a().b() != null && response.a().b().l()) {
            requestLabel = getString(R.string.complaint_created_successfully);
        }
        String message;
        if (serviceStandardItem == null) {
            message = requestLabel + "\n"
                    + getString(R.string.request_id) + " " + getString(R.string.hyphen) + "" + response.a().c() + "\n"
                    + getString(R.string.location) + getString(R.string.hyphen) + locationName + "\n"
                    + getString(R.string.service_std) + getString(R.string.hyphen) + "" + "\n"
                    + getString(R.string.time_to_do_task) + getString(R.string.hyphen) + " " + getString(R.string.due_default_request) + "\n"
                    + getString(R.string.subject) + getString(R.string.hyphen) + "" + "\n"
                    + getString(R.string.details) + details;
            this.upsertChatRecord("b" + response.a().d(), "b" + response.a().d(), "", "Internal",
                    message, Integer.parseInt(categoryId));
        } else {
            message = requestLabel + "\n"
                    + getString(R.string.request_id) + " " + getString(R.string.hyphen) + "" + response.a().c() + "\n"
                    + getString(R.string.location) + getString(R.string.hyphen) + locationName + "\n"
                    + getString(R.string.service_std) + getString(R.string.hyphen) + serviceStandardItem.b() + "\n"
                    + getString(R.string.time_to_do_task) + getString(R.string.hyphen) + serviceStandardItem.e() + " " + getString(R.string.due_default_request) + "\n"
                    + getString(R.string.subject) + getString(R.string.hyphen) + serviceStandardItem.b() + "\n"
                    + getString(R.string.details) + details;
            this.upsertChatRecord("b" + response.a().d(), "b" + response.a().d(), serviceStandardItem.b(), "Internal",
                    message, Integer.parseInt(categoryId));
        }
        akq msg = new akq();
        msg.g("b" + response.a().d());
        msg.h(amn.a());
        msg.i(message);
        msg.d(1);
        msg.c(0);
        msg.e(1);
        msg.a(false);
        msg.b(1);
        if (!aly.a(response.a().a())) {
            msg.a(1);
            try {
                JSONObject eventObj = new JSONObject(response.a().a());
                msg.d(eventObj.getString("eventType"));
                msg.e(response.a().a());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            msg.a(0);
        }
        akr.a(context).a(msg);
        try {
            if (request.has("chatImages")
                    && request.getJSONArray("chatImages").length() > 0) {
                // Image i in the request is paired with selectedImagePaths at i. This holds
                // because the upload chain added entries in path order.
                for (int i = 0; i < request.getJSONArray("chatImages").length(); i++) {
                    String img = ((JSONObject) request.getJSONArray("chatImages").get(i)).getString("encodedImage");
                    String imgName = ((JSONObject) request.getJSONArray("chatImages").get(i)).getString("imageName");
                    aki.a(context, "b" + response.a().d(),
                            "", img, imgName, 0, 1,
                            "b" + amn.a(),
                            selectedImagePaths.get(i), true, 100, 100,
                            als.a(context).a(),
                            "Image", "", "", "", "");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void a(int requestType, JSONObject request) {
        this.hideProgress();
        uj.a(context).c(getResources().getString(R.string.time_out_error));
    }

    @Override
    public void a(int requestType, JSONObject response, int errorCode, String message) {
        this.hideProgress();
    }

    @Override
    public void b(int requestType, JSONObject response, int errorCode, String message) {
        this.hideProgress();
        // Only create (type 1) and update (type 3) failures get a message. Other types just close
        // the progress.
        if (requestType == 1) {
            uj.a(context).b(getResources().getString(R.string.request_creation_failed));
        } else if (requestType == 3) {
            uj.a(context).b(getResources().getString(R.string.request_updation_failed));
        }
    }

    @Override
    public void b(int requestType, JSONObject request) {
        this.hideProgress();
        uj.a(context).b(getResources().getString(R.string.check_network_connection));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(RequestUpdateEvent event) {
        // Posting defers the refresh until the current main-thread work is done.
        new android.os.Handler().post(() -> handleChatEvent(event));
    }

    private void handleChatEvent(RequestUpdateEvent event) {
        if (event != null && event.request != null) {
            if (existingRequest != null) {
                // Only an update for the request being edited triggers a fresh fetch of its
                // details.
                if (existingRequest.m().equalsIgnoreCase(event.request.getRequestId())) {
                    showProgress(getResources().getString(R.string.pls_wait));
                    agh.a(context).a(4, existingRequest.m(), null, responseListener);
                }
            }
        }
    }

    /**
     * This clears any error shown on the field as soon as its text changes.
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

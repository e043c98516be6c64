/*
 * Screen for creating a scheduled request, or for editing a stored one when a request id arrives
 * in the intent. onCreate reads locations, request-type labels and, when editing, the stored row
 * from the local database. Pickers for category, service area, service standard, location, tags,
 * due date and images return their choices through onActivityResult and the date and time
 * callbacks into shared fields. Submitting checks those fields, uploads any images one after
 * another, then sends a create or update call. Replies to ApiClient calls come back through
 * onResponse, routed by the integer request code given to each call; those handlers write results
 * to the database and close the screen.
 */
package com.caltebex.android.modules.schedule_request.activities;

import android.Manifest;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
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
import android.provider.MediaStore;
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.caltebex.android.R;
import ui2.BaseActivity;
import com.caltebex.android.modules.internal_user.activities.SelectMultipleGalleryImagesActivity;
import com.caltebex.android.modules.request_creation.activities.CategoryListingActivity;
import com.caltebex.android.modules.request_creation.activities.GMMRequestCreate;
import com.caltebex.android.modules.request_creation.activities.ListLocationsForRequest;
import com.caltebex.android.modules.request_creation.activities.ListServiceAreaForRequest;
import com.caltebex.android.modules.request_creation.activities.ListServiceStandardForRequest;
import com.caltebex.android.modules.request_creation.activities.TagsListingActivity;
import com.caltebex.android.utilities.custom_views.materialdatetimepicker.date.DatePickerDialog;
import com.caltebex.android.utilities.custom_views.materialdatetimepicker.time.RadialPickerLayout;
import com.caltebex.android.utilities.custom_views.materialdatetimepicker.time.TimePickerDialog;
import com.caltebex.android.database.TransactionCallback;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.elrevio.messageboxcore.apis_new.modules.authentication.response_models.me.CategoryLabel;
import com.elrevio.messageboxcore.apis_new.modules.guest_info.guest_details_by_area.GuestDataItem;
import com.elrevio.messageboxcore.apis_new.modules.requests.request_details.RequestDetails;
import com.elrevio.messageboxcore.apis_new.modules.scheduled_request.create_scheduled_request.CreateScheduledResponse;
import com.elrevio.messageboxcore.apis_new.modules.scheduled_request.get_schedule_request_response.GetScheduledReqResponse;
import com.elrevio.messageboxcore.apis_new.modules.scheduled_request.scheduled_request_update_response.ChatDataItem;
import com.elrevio.messageboxcore.apis_new.modules.scheduled_request.scheduled_request_update_response.ScheduledRequestUpdateResponse;
import com.elrevio.messageboxcore.db.model.LocationItem;
import com.elrevio.messageboxcore.db.model.SelectableOption;
import com.elrevio.messageboxcore.db.model.ServiceStandardItem;
import com.elrevio.messageboxcore.preferences.AppPreferences;
import com.elrevio.messageboxcore.preferences.AppPreferences2;

import androidx.core.content.FileProvider;

import apiclient.ApiClient;
import app.adapter3.ImageAdapter;
import app.api.ApiListener;
import app.background.MessageBoxStore;
import app.chat.mention.DialogHelper2;
import app.offline.OfflineRequestStore;
import app.provider.DbUris;
import app.util.DateTimeUtils;
import app.util.FileNames;
import app.util.ChatTextUtils;
import app.util.MediaFileHelper;
import app.util.NetworkUtils;
import app.util.StringUtils;
import app.util.WindowPreferences;
import db.DbInsertTask;
import imaging.ImageCompressor;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own listener for the date and time pickers, API replies and image removal, so
 * responseListener simply points back to this instance.
 */
public class CreateScheduleRequestActivity extends BaseActivity implements DatePickerDialog.OnDateSetListener, TimePickerDialog.OnTimeSetListener, ApiListener, ImageAdapter.ImageSelectListener {
    Context context;
    /**
     * Copies of the stored row's batch_status and dummy_one columns; batchStatus decides whether
     * an edit asks about updating the whole batch.
     */
    String batchStatus, dummyOne;
    /**
     * bindViews overwrites these defaults with "-1" and null, so from then on "-1" is what marks
     * that no category is chosen.
     */
    private String categoryId = "14", categoryName = "Default";
    /**
     * Tags picked for the current category; null or empty means none, and picking a new category
     * clears them.
     */
    JSONArray tags;

    private TextView categoryText, projectText, priorityText, serviceStdText, dueDateText;
    TextView qtyText;
    private EditText subjectEditText, descriptionEditText;

    private ImageView priorityCriticalIcon, priorityHighIcon, priorityMediumIcon, priorityLowIcon, priorityCancelIcon;
    private ImageView remDateIcon, attachmentIcon, priorityIcon, locationSelectorIcon;
    ImageView guestInfoIcon, tagsIcon;
    private RelativeLayout mainFooter;
    private LinearLayout priorityFooter;
    private ImageView createTaskButton;
    /**
     * Upper bound on attached images, checked against selectedImageIds and passed to the gallery
     * picker as its limit.
     */
    int maxImageCount = 4;
    final int requestTypeGuest = 1, requestTypeInternal = 2, requestTypeHr = 3;
    final int priorityHigh = 4, priorityImportant = 5, priorityVip = 6;

    /**
     * Request codes for permission prompts and picker screens; the location picker's reply comes
     * back under imageListPermissionCode, and the gallery uses the literal 10002.
     */
    private final int cameraPermissionCode = 101, storagePermissionCode = 102, galleryPermissionCode = 103, imageListPermissionCode = 104, serviceStdRequestCode = 105,
            serviceAreaRequestCode = 106, categoryRequestCode = 107, cameraRequestCode = 100, tagsRequestCode = 108;


    private FirebaseAnalytics analytics;
    /**
     * Set to this activity in onCreate and handed to ApiClient so replies land in onResponse.
     */
    private ApiListener responseListener;

    /**
     * Filled off the main thread by loadServiceAreas; only its first entry is used, as the default
     * area.
     */
    private ArrayList<SelectableOption> serviceAreas;
    private String areaName;
    /**
     * priority holds one of 11, 21, 31 or 41, shown as normal, important, VIP and high by
     * updatePriorityAndDueText; serviceAreaId -1 means no area, which blocks submission.
     */
    private int priority = 11, serviceAreaId = -1;
    /**
     * pickerTag routes onTimeSet. dueDatePart starts as a single space, so its length of 1 makes
     * the first date pick open on today. dueDate stays null until a valid time is picked or an
     * existing request is loaded.
     */
    private String pickerTag = "empty", dueDate, dueTimePart = "", dueDatePart = " ";
    private String locationName, locationId;
    /**
     * Null means create mode; a value means editing that stored request, which locks request type,
     * location and category choice.
     */
    private String requestId = null;
    /**
     * Value "1" blocks changes to category, service area, location, priority and service standard.
     */
    private String parkStatus = "0";
    GuestDataItem guest;
    /**
     * Date text of the guest's departure; when set, the due date may not fall after the end of
     * that day.
     */
    String guestDepartDate = "";
    private ArrayList<LocationItem> locations;
    private ServiceStandardItem serviceStdItem;
    /**
     * Mirrors the service-standard preference: true makes a standard mandatory and its description
     * the subject, false uses the typed subject instead.
     */
    private boolean serviceStdEnabled = true;
    ImageAdapter imageAdapter;
    /**
     * Parallel lists: entry i of selectedImageIds and of selectedImagePaths describe the same
     * image, and removal drops the same index from both.
     */
    private final ArrayList<Integer> selectedImageIds = new ArrayList<>();
    private final ArrayList<String> selectedImagePaths = new ArrayList<>();
    /**
     * Index into requestTypes matching the three label rows: 0 guest, 1 internal, 2 hr.
     */
    int requestTypeIndex = 0;
    /**
     * Changed by the plus and minus buttons and by the server's stored value; the minus button
     * never takes it below zero.
     */
    int quantity = 0;
    /**
     * Set from the stored row when editing; after a successful update it picks a batch refresh
     * keyed by chatId over the plain list refresh.
     */
    boolean batchUpdate = false;
    /**
     * The stored row's dummy_one value, used as the key for the batch refresh.
     */
    String chatId = null;

    /**
     * Request-type labels for the current location, loaded from MessageBoxStore; at most three
     * rows show them.
     */
    ArrayList<CategoryLabel> requestTypes = new ArrayList<>();
    /**
     * Filled inside validateAndSubmit just before sending, not kept in step with typing.
     */
    private String subject;
    private String description;


    /**
     * Order matters: extras must be read before bindViews, which sets icon visibility from
     * requestId and parkStatus, and loadLocations must set a default locationId before
     * loadExistingRequest may replace it and loadRequestData loads labels for it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_schedule_request_create);
        context = this;
        responseListener = this;

        readIntentExtras();
        bindViews();
        setClickListeners();

        // Runs after bindViews so the service-standard preference overrides the fixed visibility
        // set there.
        updateServiceStdVisibility();
        updatePriorityAndDueText();

        loadLocations();

        // A single location needs no selector, so it is hidden; otherwise the default location's
        // name fills the project field.
        if (locations.size() == 1) {
            locationSelectorIcon.setVisibility(View.GONE);
        } else {
            projectText.setText(locationName);
        }

        if (requestId != null) {
            loadExistingRequest();
        }

        // Runs after the existing request is loaded, so labels come from that request's location.
        loadRequestData();

        analytics = FirebaseAnalytics.getInstance(this);
    }

    /**
     * Reads the edit target and the park flag; parkStatus keeps its "0" default when mParkStatus
     * is absent.
     */
    private void readIntentExtras() {
        requestId = getIntent().getStringExtra("request_id");
        if (getIntent().hasExtra("mParkStatus")) {
            parkStatus = getIntent().getStringExtra("mParkStatus");
        }
    }

    /**
     * Hides all three type rows, then relies on switch fall-through to reveal one row per label: 3
     * labels show hr, internal and guest, 2 show internal and guest, 1 shows guest only, and 0 or
     * more than 3 leave all hidden.
     */
    private void refreshRequestTypeViews() {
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
                break;
        }
    }

    /**
     * Reloads the labels for the current locationId and reselects the type from the mCategoryId
     * extra, which is read again on every call, including after a location change.
     */
    private void loadRequestData() {
        requestTypes = MessageBoxStore.getInstance(context).getCategoryLabels(locationId);

        if (getIntent().hasExtra("mCategoryId")) {
            requestTypeIndex = findRequestTypeIndex(getIntent().getStringExtra("mCategoryId"));
        }

        refreshRequestTypeViews();

        updateRequestTypeUI();
    }

    /**
     * Static, so the last capture target lives with the class rather than this instance;
     * onActivityResult checks the file before adding the Uri.
     */
    private static Uri cameraImageUri;
    private static File cameraImageFile;

    /**
     * Creates a fresh image file and wraps it in a content Uri; the authority is the package name
     * plus a fixed suffix, which must match a FileProvider declared for the app or getUriForFile
     * throws.
     */
    private Uri createCameraImageUri(Context context) {
        cameraImageFile = MediaFileHelper.getInstance(this.context).createImageFile();

        return FileProvider.getUriForFile(context, context.getApplicationContext().getPackageName() + ".FileProvider.GenericFileProvider", cameraImageFile);
    }

    /**
     * Maps a category id to its label value through OfflineRequestStore and returns the position
     * of the label whose id matches, ignoring case; empty input or no match gives 0, the first
     * type.
     */
    private int findRequestTypeIndex(String labelCategoryId) {
        if (StringUtils.isEmptyOrNull(labelCategoryId))
            return 0;

        String label = OfflineRequestStore.getInstance(context).getCategoryValue(labelCategoryId);

        for (int i = 0; i < requestTypes.size(); i++) {
            if (requestTypes.get(i).getId().equalsIgnoreCase(label))
                return i;
        }

        return 0;
    }

    /**
     * Rebuilds the screen from the stored row for requestId. The service standard comes from a
     * second query keyed by the row's dummy_five column, and guest, batch, chat id and departure
     * values are read only when that standard is found. Area id and priority go through
     * Integer.parseInt, so a non-numeric value throws.
     */
    private void loadExistingRequest() {
        Cursor c = getApplicationContext().getContentResolver().query(DbUris.SCHEDULE_REQUESTS, null, "request_id=?", new String[]{String.valueOf(requestId)}, null);
        if (c != null && c.getCount() > 0) {
            c.moveToFirst();
            String servicePath = c.getString(c.getColumnIndex("dummy_five"));

            Cursor sc = getApplicationContext().getContentResolver().query(DbUris.serviceStdTableUri, null, "id=?", new String[]{String.valueOf(servicePath)}, null);
            if (sc != null && sc.getCount() > 0) {
                sc.moveToFirst();
                String service = sc.getString(sc.getColumnIndex("unit"));
                String servicediv = sc.getString(sc.getColumnIndex("desc"));
                String serviceId = sc.getString(sc.getColumnIndex("id"));
                String serviceCat = sc.getString(sc.getColumnIndex("category"));
                String serviceStandardValue = sc.getString(sc.getColumnIndex("srvice_std_value"));
                String serviceTime = sc.getString(sc.getColumnIndex("dummy_one"));
                String timeInMin = sc.getString(sc.getColumnIndex("dummy_two"));
                // Column dummy_two of the standard row carries the quantity flag; "1" turns the
                // quantity row on below.
                serviceStdItem = new ServiceStandardItem(service, servicediv, serviceId, serviceCat, serviceStandardValue, serviceTime);
                serviceStdItem.setIsQuantityEnabled(timeInMin);

                String status = c.getString(c.getColumnIndex("batch_status"));
                chatId = c.getString(c.getColumnIndex("dummy_one"));

                // Either "1" or "true", in any case, marks a batch request.
                if (status != null && (status.equalsIgnoreCase("1") || status.equalsIgnoreCase("true")))
                    batchUpdate = true;

                String guestName = c.getString(c.getColumnIndex("guest_name"));
                String vipCode = c.getString(c.getColumnIndex("vip_code"));

                String arrivalDate = c.getString(c.getColumnIndex("arrival_date"));
                String departDate = c.getString(c.getColumnIndex("depart_date"));
                String profileId = c.getString(c.getColumnIndex("guest_profile_id"));

                // Kept even without a guest name, so the departure check in validateAndSubmit
                // still applies.
                guestDepartDate = departDate;

                // A guest is built only when a name is stored; the whole stored name goes into the
                // first name.
                if (!StringUtils.isEmptyOrNull(guestName)) {
                    guestInfoIcon.setVisibility(View.VISIBLE);
                    guest = new GuestDataItem();
                    guest.setFirstName(guestName);
                    guest.setLastName("");
                    guest.setVipStatus(vipCode);
                    guest.setGuestVipCode("");
                    guest.setProfileId(profileId);

                    // A date that fails to format leaves that guest date unset but keeps the
                    // guest.
                    try {
                        guest.setArrivalDate(DateTimeUtils.formatShortDate(arrivalDate));
                        guest.setDepartureDate(DateTimeUtils.formatShortDate(departDate));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    guest.setReservationStatus("");
                }
            }
            if (sc != null)
                sc.close();

            // Quantity is held on the server, so a quantity-enabled standard triggers request code
            // 5, whose reply sets quantity; until then the row shows the current field value.
            if (serviceStdItem != null && serviceStdItem.getIsQuantityEnabled() != null && serviceStdItem.getIsQuantityEnabled().equalsIgnoreCase("1")) {
                showProgressDialog(getResources().getString(R.string.pls_wait));

                ApiClient.getInstance(context).getScheduledRequest(5, requestId, null, responseListener);

                findViewById(R.id.rl_qty).setVisibility(View.VISIBLE);
                updateQuantityText();
            } else
                findViewById(R.id.rl_qty).setVisibility(View.GONE);

            // The summary text field is filled from the title column, and the description
            // field from description.
            String subjectValue = c.getString(c.getColumnIndex("title"));

            String serviceAreaIdValue = c.getString(c.getColumnIndex("area_id"));
            String serviceAreaName = c.getString(c.getColumnIndex("area_name"));

            String dueDateValue = c.getString(c.getColumnIndex("due_date"));
            String priorityValue = c.getString(c.getColumnIndex("priority"));
            categoryId = c.getString(c.getColumnIndex("requested_chat_category_id"));
            categoryName = c.getString(c.getColumnIndex("category_name"));
            this.description = c.getString(c.getColumnIndex("description"));
            locationId = c.getString(c.getColumnIndex("request_companylocationid"));

            dummyOne = c.getString(c.getColumnIndex("dummy_one"));
            batchStatus = c.getString(c.getColumnIndex("batch_status"));

            serviceAreaId = Integer.parseInt(serviceAreaIdValue);

            areaName = serviceAreaName;
            priority = Integer.parseInt(priorityValue);
            // The stored due date is converted from UTC to local time; if conversion fails dueDate
            // keeps its previous value.
            try {
                dueDate = DateTimeUtils.utcToLocalDateTimeString(dueDateValue);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Name comes from the location table by id; an unknown id gives an empty name.
            locationName = getLocationName(locationId);

            dueDateText.setText(getString(R.string.due_on) + " " + formatDueDate(dueDate));
            subjectEditText.setText(subjectValue);
            projectText.setText(areaName);
            categoryText.setText(categoryName);
            descriptionEditText.setText(this.description);
        }
        if (c != null) {
            c.close();
        }
    }

    /**
     * Reads the service-standard preference: 1 shows the standard selector and hides the free-text
     * summary and due-date icon, any other value shows the summary field and divider instead.
     */
    private void updateServiceStdVisibility() {
        if (AppPreferences.getInstance(context).getEnableServiceStd() == 1) {
            serviceStdEnabled = true;
            findViewById(R.id.rl_service_std).setVisibility(View.VISIBLE);
            findViewById(R.id.et_task_summary).setVisibility(View.GONE);
            findViewById(R.id.rl_divider).setVisibility(View.INVISIBLE);
            findViewById(R.id.iv_due_date).setVisibility(View.GONE);
        } else {
            serviceStdEnabled = false;
            findViewById(R.id.rl_service_std).setVisibility(View.GONE);
            findViewById(R.id.rl_divider).setVisibility(View.VISIBLE);
            findViewById(R.id.et_task_summary).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Loads areas on the thread pool and, back on the main thread, takes the first as the selected
     * area; with no rows, serviceAreaId and areaName stay as they were.
     */
    private void loadServiceAreasAsync() {
        AsyncTask<String, Void, String> task = new AsyncTask<String, Void, String>() {
            @Override
            protected String doInBackground(String... strings) {
                loadServiceAreas();
                return " ";
            }

            @Override
            protected void onPostExecute(String s) {
                if (serviceAreas.size() > 0) {
                    SelectableOption serviceArea = serviceAreas.get(0);

                    serviceAreaId = serviceArea.getId();
                    areaName = serviceArea.getTitle();
                }
                super.onPostExecute(s);
            }
        };
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Queries areas of the current location. The sort string carries LIMIT 1, so with an
     * SQLite-backed provider at most one row, the one with the lowest parent, is read. A null
     * cursor or no rows leaves serviceAreas empty.
     */
    private void loadServiceAreas() {
        HashMap<Integer, String> serviceAreaMap = new HashMap<>();
        Cursor c = getApplicationContext().getContentResolver().query(DbUris.SERVICE_AREA_URI, null, "location_id=?", new String[]{String.valueOf(locationId)}, " CAST (parent AS INTEGER ) LIMIT 1");
        serviceAreas = new ArrayList<>();
        int continueFlag = 0;
        if (c != null)
            continueFlag = c.getCount();
        if (continueFlag > 0) {
            c.moveToFirst();
            serviceAreas.clear();
            do {
                String areaId = c.getString(c.getColumnIndex("area_id"));
                String areaName = c.getString(c.getColumnIndex("area_name"));
                String companyId = c.getString(c.getColumnIndex("company_id"));
                String locationId = c.getString(c.getColumnIndex("location_id"));
                String parent = c.getString(c.getColumnIndex("parent"));
                // A missing parent counts as 0 so parseInt does not fail on it.
                if (StringUtils.isEmptyOrNull(parent))
                    parent = "0";
                int areaParentId = Integer.parseInt(parent);

                int areaIdInt = Integer.parseInt(areaId);
                SelectableOption serviceArea = new SelectableOption(areaIdInt, areaName, areaParentId, locationId, companyId);
                serviceAreas.add(serviceArea);
                serviceAreaMap.put(areaIdInt, areaName);
            } while (c.moveToNext());
        }
        if (c != null) {
            c.close();
        }
    }

    /**
     * Loads all locations sorted by numeric id and makes the first one current whenever any exist;
     * with none, locationId and locationName stay unset. A non-numeric location id makes parseInt
     * throw.
     */
    private void loadLocations() {
        Cursor c = getApplicationContext().getContentResolver().query(DbUris.LOCATIONS_URI, null, null, null, "cast(location_id as unsigned) ASC");
        locations = new ArrayList<>();
        int continueFlag = 0;
        if (c != null)
            continueFlag = c.getCount();
        if (continueFlag > 0) {
            c.moveToFirst();
            locations.clear();
            do {
                String locationId = c.getString(c.getColumnIndex("location_id"));
                String locationCode = c.getString(c.getColumnIndex("location_code"));
                String locationName = c.getString(c.getColumnIndex("location_name"));
                LocationItem location1 = new LocationItem(Integer.parseInt(locationId), locationCode, locationName);
                locations.add(location1);
            } while (c.moveToNext());
        }
        if (c != null) {
            c.close();
        }
        if (locations.size() > 1) {
            LocationItem location1 = locations.get(0);
            locationId = location1.getLocationId() + "";
            locationName = location1.getLocationName();
        }

        if (locations.size() == 1) {
            LocationItem location1 = locations.get(0);
            locationId = location1.getLocationId() + "";
            locationName = location1.getLocationName();
        }
    }

    /**
     * Looks up one location's name; a null cursor or no matching row returns an empty string.
     */
    private String getLocationName(String locationId) {
        Cursor c = getApplicationContext().getContentResolver().query(DbUris.LOCATIONS_URI, null,
                "location_id=?",
                new String[]{String.valueOf(locationId)}, null);

        String name = "";
        if (c != null) {
            if (c.getCount() > 0) {
                c.moveToFirst();
                name = c.getString(c.getColumnIndex("location_name"));
            }
            c.close();
        }
        return name;
    }

    /**
     * Finishes explicitly and plays the same closing animation as the cancel button.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
        overridePendingTransition(R.anim.close_pop_up_entry, R.anim.close_pop_up_exit);
    }


    /**
     * Resets the category and service-standard fields before teardown.
     */
    @Override
    protected void onDestroy() {
        categoryName = "";
        categoryId = "-1";
        serviceStdItem = null;

        super.onDestroy();
    }

    /**
     * Custom dialog with a transparent window so the layout's own shape shows; each button
     * dismisses it before acting.
     */
    private void showImageSourceDialog(Context context) {
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.layout_alert);

        Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawableResource(android.R.color.transparent);
        TextView camera_btn = dialog.findViewById(R.id.camera_btn);
        TextView cancel_btn = dialog.findViewById(R.id.cancel_btn);
        TextView gallery_btn = dialog.findViewById(R.id.gallery_btn);
        cancel_btn.setOnClickListener(v -> dismissDialog(dialog, v));

        gallery_btn.setOnClickListener(v -> openGalleryWithPermission(dialog, v));

        camera_btn.setOnClickListener(v -> openCameraWithPermission(dialog, v));
        dialog.show();
    }

    private static void dismissDialog(Dialog dialog, View v) {
        dialog.dismiss();
    }

    /**
     * Storage permission gates the gallery on API 23 and later; a grant continues in
     * onRequestPermissionsResult under galleryPermissionCode. Earlier versions grant permissions
     * at install, so the gallery opens directly.
     */
    private void openGalleryWithPermission(Dialog dialog, View v) {
        dialog.dismiss();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ActivityCompat.checkSelfPermission(CreateScheduleRequestActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(CreateScheduleRequestActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, galleryPermissionCode);
            } else {
                openGallery();
            }
        } else {
            openGallery();
        }
    }

    /**
     * Same pattern for the camera: the capture writes into the FileProvider Uri from
     * createCameraImageUri, and if no app handles the capture intent the exception is swallowed
     * and nothing happens.
     */
    private void openCameraWithPermission(Dialog dialog, View v) {
        dialog.dismiss();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ActivityCompat.checkSelfPermission(CreateScheduleRequestActivity.this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(CreateScheduleRequestActivity.this, new String[]{Manifest.permission.CAMERA}, cameraPermissionCode);
            } else {
                try {
                    Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    cameraImageUri = createCameraImageUri(context);
                    cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, cameraImageUri);
                    startActivityForResult(cameraIntent, cameraRequestCode);

                } catch (ActivityNotFoundException e) {
                }
            }
        } else {
            try {
                Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                cameraImageUri = createCameraImageUri(context);
                cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, cameraImageUri);
                startActivityForResult(cameraIntent, cameraRequestCode);
            } catch (ActivityNotFoundException e) {
            }
        }
    }

    /**
     * Hands the current selection and the limit to the gallery picker so it can preselect and cap;
     * its reply comes back under 10002.
     */
    private void openGallery() {
        Intent galleryIntent = new Intent(getApplicationContext(), SelectMultipleGalleryImagesActivity.class);
        galleryIntent.putIntegerArrayListExtra("selected_images_id", selectedImageIds);
        galleryIntent.putStringArrayListExtra("selected_images_path", selectedImagePaths);
        galleryIntent.putExtra("max_image_limit", maxImageCount);
        startActivityForResult(galleryIntent, 10002);
    }

    private void updateQuantityText() {
        String qty = quantity + "";
        qtyText.setText(qty);
    }

    /**
     * Wires each clickable view to its handler; needs bindViews to have run, since several
     * listeners go on fields it fills.
     */
    private void setClickListeners() {
        findViewById(R.id.tv_request_cancel).setOnClickListener(this::onCancelClicked);
        findViewById(R.id.qty_plus).setOnClickListener(this::onQtyPlusClicked);
        findViewById(R.id.qty_minus).setOnClickListener(this::onQtyMinusClicked);

        findViewById(R.id.rl_assign).setOnClickListener(this::onAssignClicked);
        findViewById(R.id.rl_project).setOnClickListener(this::onProjectClicked);

        locationSelectorIcon.setOnClickListener(this::onLocationClicked);

        remDateIcon.setOnClickListener(this::onDueDateClicked);

        attachmentIcon.setOnClickListener(this::onAttachClicked);

        priorityIcon.setOnClickListener(this::onPriorityOpenClicked);

        priorityCriticalIcon.setOnClickListener(this::onHighPriorityClicked);

        priorityHighIcon.setOnClickListener(this::onVipPriorityClicked);

        priorityMediumIcon.setOnClickListener(this::onImportantPriorityClicked);

        priorityLowIcon.setOnClickListener(this::onNormalPriorityClicked);

        priorityCancelIcon.setOnClickListener(this::onPriorityCloseClicked);

        createTaskButton.setOnClickListener(this::onCreateClicked);

        findViewById(R.id.rl_req_guest).setOnClickListener(this::onGuestTypeClicked);
        findViewById(R.id.rl_req_int).setOnClickListener(this::onInternalTypeClicked);
        findViewById(R.id.rl_req_hr).setOnClickListener(this::onHrTypeClicked);

        guestInfoIcon.setOnClickListener(this::onGuestInfoClicked);
        findViewById(R.id.rl_servicestd).setOnClickListener(this::onServiceStdClicked);

        tagsIcon.setOnClickListener(this::onTagsClicked);
    }

    private void onCancelClicked(View v) {
        finish();
        overridePendingTransition(R.anim.close_pop_up_entry, R.anim.close_pop_up_exit);
    }

    private void onQtyPlusClicked(View v) {
        quantity++;
        updateQuantityText();
    }

    private void onQtyMinusClicked(View v) {
        // Stops at zero so quantity never turns negative.
        if (quantity == 0)
            return;

        quantity--;
        updateQuantityText();
    }

    /**
     * A category can only be picked for a new, non-parked request. The keyboard hide is wrapped
     * because requireNonNull throws when no view has focus. The listing receives the current
     * location and selected request type so it lists matching categories.
     */
    private void onAssignClicked(View v) {
        if (requestId != null)
            return;
        if (parkStatus.equals("1"))
            return;
        try {
            InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            Objects.requireNonNull(inputManager).hideSoftInputFromWindow(Objects.requireNonNull(getCurrentFocus()).getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        } catch (Exception e) {
            e.printStackTrace();
        }

        Intent serviceListIntent = new Intent(this, CategoryListingActivity.class);
        serviceListIntent.putExtra("parentClass", CreateScheduleRequestActivity.class.getSimpleName());
        serviceListIntent.putExtra("locationId", locationId);
        serviceListIntent.putExtra("req_type", requestTypeIndex);
        serviceListIntent.putExtra("label_id", requestTypes.get(requestTypeIndex).getId());
        startActivityForResult(serviceListIntent, categoryRequestCode);
    }

    /**
     * The service area may still be changed while editing, but not when parked.
     */
    private void onProjectClicked(View v) {
        if (parkStatus.equals("1"))
            return;
        try {
            InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            Objects.requireNonNull(inputManager).hideSoftInputFromWindow(Objects.requireNonNull(getCurrentFocus()).getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        } catch (Exception e) {
            e.printStackTrace();
        }

        Intent serviceAreaListIntent = new Intent(CreateScheduleRequestActivity.this, ListServiceAreaForRequest.class);
        serviceAreaListIntent.putExtra("locationid", locationId);
        serviceAreaListIntent.putExtra("locationName", locationName);
        serviceAreaListIntent.putExtra("fromNormalRequest", "true");
        startActivityForResult(serviceAreaListIntent, serviceAreaRequestCode);
    }

    /**
     * Location is fixed when editing or parked; the chosen location comes back under
     * imageListPermissionCode.
     */
    private void onLocationClicked(View v) {
        if (requestId != null)
            return;
        if (parkStatus.equals("1"))
            return;
        try {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(Objects.requireNonNull(getCurrentFocus()).getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        Intent locationListIntent = new Intent(CreateScheduleRequestActivity.this, ListLocationsForRequest.class);
        startActivityForResult(locationListIntent, imageListPermissionCode);
    }

    /**
     * Opens the date picker on the last picked date when dueDatePart holds one, else on today;
     * either way dates before today are blocked. Example: dueDatePart "2024-03-07" gives year
     * 2024, month 2 (zero-based March) and day 7.
     */
    private void onDueDateClicked(View v) {
        if (dueDatePart.length() > 4) {
            String[] dateSplit = dueDatePart.split(" ");
            // Strips any literal "null" text before checking the date length.
            dateSplit[0] = dateSplit[0].replaceAll("null", "").trim();
            if (dateSplit[0].length() > 4) {
                String[] partsDatePicker = dateSplit[0].split("-");
                int year = Integer.parseInt(partsDatePicker[0]);
                int month = Integer.parseInt(partsDatePicker[1]) - 1;
                int day = Integer.parseInt(partsDatePicker[2]);
                Calendar calendar = Calendar.getInstance();
                DatePickerDialog dpd = DatePickerDialog.newInstance(CreateScheduleRequestActivity.this, year, month, day);
                int color = getResources().getColor(R.color.gg_red);
                dpd.setAccentColor(color);
                dpd.setMinDate(calendar);
                dpd.show(getSupportFragmentManager(), "DueDatePicker");
            }
        } else {
            Calendar calendar = Calendar.getInstance();
            DatePickerDialog dpd = DatePickerDialog.newInstance(CreateScheduleRequestActivity.this, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
            int color = getResources().getColor(R.color.gg_red);
            dpd.setAccentColor(color);
            dpd.setMinDate(calendar);
            dpd.show(getSupportFragmentManager(), "DueDatePicker");
        }
    }

    /**
     * Attachments are capped by maxImageCount; at the cap a message with the limit is shown
     * instead. Otherwise storage permission is checked on API 23 and later before offering camera
     * or gallery.
     */
    private void onAttachClicked(View v) {
        hideKeyboard();
        if (selectedImageIds.size() < maxImageCount) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (ActivityCompat.checkSelfPermission(CreateScheduleRequestActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(CreateScheduleRequestActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, storagePermissionCode);
                } else {
                    showImageSourceDialog(context);
                }
            } else {
                showImageSourceDialog(context);
            }
        } else {
            String msg = String.format(context.getResources().getString(R.string.image_selection_dynamic_limit), maxImageCount);
            DialogHelper2.create(context).showPlainMessage(msg);
        }
    }

    /**
     * Swaps the main footer for the priority row; parked requests cannot change priority.
     */
    private void onPriorityOpenClicked(View v) {
        if (parkStatus.equals("1"))
            return;
        mainFooter.setVisibility(View.INVISIBLE);
        priorityFooter.setVisibility(View.VISIBLE);
    }

    /**
     * Each priority handler resets all icons, highlights its own, sets the code, refreshes the
     * text and returns to the main footer; this one sets 41, shown as high.
     */
    private void onHighPriorityClicked(View v) {
        resetPriorityIcons();
        priorityCriticalIcon.setImageResource(R.drawable.req_high_active);
        priority = 41;
        updatePriorityAndDueText();
        mainFooter.setVisibility(View.VISIBLE);
        priorityFooter.setVisibility(View.INVISIBLE);
    }

    /**
     * priorityHighIcon carries the VIP state; code 31.
     */
    private void onVipPriorityClicked(View v) {
        resetPriorityIcons();
        priorityHighIcon.setImageResource(R.drawable.req_vip_active);
        priority = 31;
        updatePriorityAndDueText();
        mainFooter.setVisibility(View.VISIBLE);
        priorityFooter.setVisibility(View.INVISIBLE);
    }

    /**
     * Code 21, shown as important.
     */
    private void onImportantPriorityClicked(View v) {
        resetPriorityIcons();
        priorityMediumIcon.setImageResource(R.drawable.req_imp_active);
        priority = 21;
        updatePriorityAndDueText();
        mainFooter.setVisibility(View.VISIBLE);
        priorityFooter.setVisibility(View.INVISIBLE);
    }

    /**
     * Code 11, the default normal priority.
     */
    private void onNormalPriorityClicked(View v) {
        resetPriorityIcons();
        priorityLowIcon.setImageResource(R.drawable.req_normal_active);
        priority = 11;
        updatePriorityAndDueText();
        mainFooter.setVisibility(View.VISIBLE);
        priorityFooter.setVisibility(View.INVISIBLE);
    }

    private void onPriorityCloseClicked(View v) {
        mainFooter.setVisibility(View.VISIBLE);
        priorityFooter.setVisibility(View.INVISIBLE);
    }

    /**
     * Checks connectivity first, so nothing is validated or sent while offline.
     */
    private void onCreateClicked(View v) {
        if (NetworkUtils.getInstance(getApplicationContext()).isConnected()) {
            validateAndSubmit();
        } else {
            hideProgressDialog();
            showError(getApplicationContext().getResources().getString(R.string.network_failure_msg));
        }
    }

    /**
     * Type switches are ignored while editing and do nothing when the type is already selected; a
     * real change clears the category, since categories are listed per type.
     */
    private void onGuestTypeClicked(View v) {
        if (requestId != null)
            return;

        if (requestTypeIndex != 0) {
            requestTypeIndex = 0;
            updateRequestTypeUI();

            resetCategorySelection();
        }
    }

    private void onInternalTypeClicked(View v) {
        if (requestId != null)
            return;

        if (requestTypeIndex != 1) {
            requestTypeIndex = 1;
            updateRequestTypeUI();

            resetCategorySelection();
        }
    }

    private void onHrTypeClicked(View v) {
        if (requestId != null)
            return;

        if (requestTypeIndex != 2) {
            requestTypeIndex = 2;
            updateRequestTypeUI();

            resetCategorySelection();
        }
    }

    /**
     * Builds one text block of name, VIP status, optional VIP code, dates and optional reservation
     * status, and shows it in an overlay closed by tv_info_close.
     */
    private void onGuestInfoClicked(View v) {
        if (guest != null) {
            findViewById(R.id.guest_info_popup).setVisibility(View.VISIBLE);
            String guestDetails = guest.getFirstName() + " " + guest.getLastName() + " [" + guest.getVipStatus() + "]";
            if (!StringUtils.isEmptyOrNull(guest.getGuestVipCode()))
                guestDetails += " [" + guest.getGuestVipCode() + "]";

            guestDetails += "\nArrival : " + guest.getArrivalDate() + "\nDeparture : " + guest.getDepartureDate();

            if (!StringUtils.isEmptyOrNull(guest.getReservationStatus())) {
                guestDetails += "\nStatus : " + guest.getReservationStatus();
            }

            ((TextView) findViewById(R.id.tv_info_guest_details)).setText(guestDetails);

            findViewById(R.id.tv_info_close).setOnClickListener(this::onGuestInfoCloseClicked);
        }
    }

    private void onGuestInfoCloseClicked(View v) {
        findViewById(R.id.guest_info_popup).setVisibility(View.GONE);
    }

    /**
     * Lists service standards for the current category, location and request type; the reply may
     * also carry a category, handled under serviceStdRequestCode.
     */
    private void onServiceStdClicked(View v) {
        if (parkStatus.equals("1"))
            return;
        Intent serviceListIntent = new Intent(CreateScheduleRequestActivity.this, ListServiceStandardForRequest.class);
        serviceListIntent.putExtra("parentClass", CreateScheduleRequestActivity.class.getSimpleName());
        serviceListIntent.putExtra("categoryId", categoryId);
        serviceListIntent.putExtra("locationId", locationId);
        serviceListIntent.putExtra("label_id", requestTypes.get(requestTypeIndex).getId());

        startActivityForResult(serviceListIntent, serviceStdRequestCode);
    }

    private void onTagsClicked(View v) {
        openTagsListing();
    }

    /**
     * Clears category and service standard and their labels. For an hr type the area row is
     * hidden, so area and guest are cleared and a default area is reloaded in the background,
     * letting the area check in validateAndSubmit pass.
     */
    private void resetCategorySelection() {
        categoryId = "-1";
        categoryName = "";
        serviceStdItem = null;
        categoryText.setText(context.getString(R.string.category));
        serviceStdText.setText(R.string.defect_service_type);

        if (requestTypes.get(requestTypeIndex).getCode().equalsIgnoreCase("hr")) {
            serviceAreaId = -1;

            if (locations.size() == 1)
                projectText.setText(context.getString(R.string.service_area));
            else
                projectText.setText(locationName);

            loadServiceAreasAsync();
            guestInfoIcon.setVisibility(View.GONE);
            guest = null;
        }
    }

    /**
     * Builds "day Mon, year time" from a "yyyy-MM-dd HH:mm:ss" string. Example: "2024-03-07
     * 14:12:59" gives year 2024, month "03" as "Mar", day "07", then the second and third
     * whitespace tokens of DateTimeUtils' local form as time. Any value containing "0000" means no
     * due date; a failed time conversion leaves the time part empty.
     */
    private String formatDueDate(String date) {
        String finalDueDate;

        if(date.contains("0000")){
            finalDueDate = getString(R.string.no_due_date);
        }else{
            String[] parts = date.split("-");
            String Year = parts[0];
            String String_month = parts[1].trim();
            // Month text outside "01" to "12" is kept as is.
            switch (String_month) {
                case "01":
                    String_month = "Jan";
                    break;
                case "02":
                    String_month = "Feb";
                    break;
                case "03":
                    String_month = "Mar";
                    break;
                case "04":
                    String_month = "Apr";
                    break;
                case "05":
                    String_month = "May";
                    break;
                case "06":
                    String_month = "June";
                    break;
                case "07":
                    String_month = "July";
                    break;
                case "08":
                    String_month = "Aug";
                    break;
                case "09":
                    String_month = "Sep";
                    break;
                case "10":
                    String_month = "Oct";
                    break;
                case "11":
                    String_month = "Nov";
                    break;
                case "12":
                    String_month = "Dec";
                    break;
                default:
                    break;
            }
            String days = parts[2];
            if (days.contains(" "))
                days = days.split(" ")[0];

            String time = "";
            try{
                time = DateTimeUtils.utcToLocalDateTimeNoSeconds(date);

                String[] parts2 = time.split("\\s+");
                time = parts2[1] + " " + parts2[2];
            }catch (Exception e){
                e.printStackTrace();
            }
            finalDueDate = days + " " + String_month + ", " + Year + " " + time;
        }

        return finalDueDate;
    }

    /**
     * Shows picked or loaded dates; "0000" means no due date, and a DateTimeUtils failure yields
     * an empty string instead of an exception.
     */
    private String formatDueDateForDisplay(String date) {
       String finalDueDate;
        if(date.contains("0000")){
            finalDueDate = getString(R.string.no_due_date);
        }else{
            try {
                finalDueDate = DateTimeUtils.formatDateLong(date);
            } catch (Exception e) {
                finalDueDate = "";
                e.printStackTrace();
            }
        }

        return finalDueDate;
    }

    /**
     * Refreshes the service-standard label, due-date line and priority row from the fields.
     * Without a standard the due line shows 30 plus a fixed phrase; a chosen standard clears it
     * unless a due date exists, and any due date longer than 6 characters replaces it with "due
     * on" text.
     */
    private void updatePriorityAndDueText() {
        if (serviceStdItem == null) {
            dueDateText.setText(String.format("%d %s", 30, getString(R.string.due_default_request)));
            serviceStdText.setText(R.string.defect_service_type);
        } else if (serviceStdEnabled) {
            // The U+200E left-to-right mark keeps the description laid out left to right.
            serviceStdText.setText(String.format("\u200e%s", serviceStdItem.getServiceStdDesc()));
        }

        if (StringUtils.isEmptyOrNull(dueDate)) {
            if (serviceStdItem != null)
                dueDateText.setText("");
        } else if (dueDate.length() > 6)
            dueDateText.setText(String.format("%s %s", getString(R.string.due_on), formatDueDateForDisplay(dueDate)));

        resetPriorityIcons();
        // A priority other than the four known codes leaves every icon reset and the label as
        // normal.
        String priorityString = getString(R.string.normal);

        if (priority == 31) {
            priorityString = getString(R.string.vip);
            priorityHighIcon.setImageResource(R.drawable.req_vip_active);
        } else if (priority == 21) {
            priorityString = getString(R.string.important);
            priorityMediumIcon.setImageResource(R.drawable.req_imp_active);
        } else if (priority == 41) {
            priorityString = getString(R.string.high);
            priorityCriticalIcon.setImageResource(R.drawable.req_high_active);
        } else if (priority == 11) {
            priorityString = getString(R.string.normal);
            priorityLowIcon.setImageResource(R.drawable.req_normal_active);
        }

        priorityText.setText(String.format("%s %s", priorityString, getResources().getString(R.string.priority)));
    }

    /**
     * Looks up views, adds error-clearing watchers, sets icon visibility for create versus edit
     * mode, and forces "-1" and null as the initial category; needs requestId and parkStatus
     * already read.
     */
    private void bindViews() {
        guestInfoIcon = findViewById(R.id.iv_guest_info_icon);
        qtyText = findViewById(R.id.qty_value);
        categoryText = findViewById(R.id.tv_assign);
        projectText = findViewById(R.id.tv_project);

        subjectEditText = findViewById(R.id.et_task_summary);
        descriptionEditText = findViewById(R.id.et_task_desc);

        remDateIcon = findViewById(R.id.iv_rem_date);
        priorityIcon = findViewById(R.id.iv_priority);
        locationSelectorIcon = findViewById(R.id.iv_location_selector);
        attachmentIcon = findViewById(R.id.iv_attachment);
        mainFooter = findViewById(R.id.rl_main_footer);

        priorityFooter = findViewById(R.id.rl_priority_footer);
        createTaskButton = findViewById(R.id.tv_create_task);

        dueDateText = findViewById(R.id.tv_due_display);
        subjectEditText.addTextChangedListener(new ErrorClearingTextWatcher(subjectEditText));
        descriptionEditText.addTextChangedListener(new ErrorClearingTextWatcher(descriptionEditText));

        priorityText = findViewById(R.id.tv_priority_display);
        serviceStdText = findViewById(R.id.tv_servicestd);
        priorityCriticalIcon = findViewById(R.id.iv_p_critical);
        priorityHighIcon = findViewById(R.id.iv_p_high);
        priorityMediumIcon = findViewById(R.id.iv_p_medium);
        priorityLowIcon = findViewById(R.id.iv_p_low);
        priorityCancelIcon = findViewById(R.id.iv_p_cancel);

        // New requests show priority, location and attachment icons; edits hide the location
        // selector and, when parked, the priority icon.
        if (requestId == null) {
            priorityIcon.setVisibility(View.VISIBLE);
            locationSelectorIcon.setVisibility(View.VISIBLE);
            attachmentIcon.setVisibility(View.VISIBLE);
        } else {
            if (parkStatus.equals("1")) {
                priorityIcon.setVisibility(View.INVISIBLE);
            } else {
                priorityIcon.setVisibility(View.VISIBLE);
            }

            locationSelectorIcon.setVisibility(View.INVISIBLE);
        }

        priorityText.setVisibility(View.VISIBLE);

        // These visibilities are overridden afterwards by updateServiceStdVisibility.
        findViewById(R.id.rl_category_selection).setVisibility(View.VISIBLE);
        findViewById(R.id.rl_service_std).setVisibility(View.VISIBLE);
        findViewById(R.id.et_task_summary).setVisibility(View.GONE);
        findViewById(R.id.rl_divider).setVisibility(View.GONE);

        tagsIcon = findViewById(R.id.iv_tags);

        categoryId = "-1";
        categoryName = null;
    }

    /**
     * Hides the service-area row for an hr type, guarded against an index past the loaded labels,
     * then sets the active icon, label and selected state for index 0, 1 or 2; other indexes
     * change no icons.
     */
    private void updateRequestTypeUI() {
        if (requestTypes.size() > requestTypeIndex) {
            if (requestTypes.get(requestTypeIndex).getCode().equalsIgnoreCase("hr"))
                findViewById(R.id.rl_service_area).setVisibility(View.GONE);
            else
                findViewById(R.id.rl_service_area).setVisibility(View.VISIBLE);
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

    /**
     * Android calls this after onActivityResult, so picker results show here. Records the window
     * name, then restores the project, category, priority, due and tag views from the fields.
     */
    @Override
    protected void onResume() {
        super.onResume();
        WindowPreferences.getInstance(context).setWindow("create_scheduled_request");
        // Without an area, a single-location setup shows the generic label and a multi-location
        // one the location name.
        if (serviceAreaId == -1) {
            if (locations.size() == 1)
                projectText.setText(context.getString(R.string.service_area));
            else
                projectText.setText(locationName);
        } else {
            projectText.setText(areaName);
        }

        if (categoryId.equalsIgnoreCase("-1"))
            categoryText.setText(context.getString(R.string.category));
        else
            categoryText.setText(categoryName);

        updatePriorityAndDueText();

        // A filled tag icon marks that at least one tag is chosen.
        if (tags != null && tags.length() > 0) {
            tagsIcon.setImageResource(R.drawable.ic_tag_filled);
        } else
            tagsIcon.setImageResource(R.drawable.ic_tag_normal);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The gallery returns the ids it was given plus any new picks, which replace the current
        // ids, but only the newly picked paths, which are appended. A missing list in the result
        // throws.
        if (requestCode == 10002) {        //image picker
            if (data != null) {
                ArrayList<Integer> ids = new ArrayList<>(Objects.requireNonNull(data.getIntegerArrayListExtra("selected_images_id")));
                selectedImageIds.clear();
                selectedImageIds.addAll(ids);
                selectedImagePaths.addAll(Objects.requireNonNull(data.getStringArrayListExtra("selected_images_path")));

                if (selectedImageIds.size() > 0) {
                    imageAdapter = new ImageAdapter(context, selectedImagePaths, CreateScheduleRequestActivity.this);
                    RecyclerView r1 = findViewById(R.id.rv_image_list);
                    r1.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
                    r1.setAdapter(imageAdapter);
                }
            }
        } else if (requestCode == 100) {
            // A camera shot is appended with an id equal to its index, keeping ids aligned with
            // positions in the path list.
            if (resultCode == RESULT_OK) {
                if (cameraImageFile != null) {
                    selectedImagePaths.add(cameraImageUri.toString());
                    selectedImageIds.add(selectedImageIds.size());

                    if (selectedImageIds.size() > 0) {
                        imageAdapter = new ImageAdapter(context, selectedImagePaths, CreateScheduleRequestActivity.this);
                        RecyclerView recyclerView = findViewById(R.id.rv_image_list);
                        recyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
                        recyclerView.setAdapter(imageAdapter);
                    }
                }
            }
        } else if (requestCode == imageListPermissionCode) {
            // A location change resets area, category and standard, then reloads labels for the
            // new location; a missing extra makes locationId the text "null".
            if (data != null) {
                locationId = "" + data.getStringExtra("locationId");
                locationName = data.getStringExtra("locationName");

                projectText.setText(locationName);
                serviceAreaId = -1;

                categoryId = "-1";
                categoryName = "";
                serviceStdItem = null;
                loadRequestData();

                // If the type is still hr, areas reload and a click on the guest row switches to
                // the guest type, which also resets the category.
                if (requestTypes.get(requestTypeIndex).getCode().equalsIgnoreCase("hr")) {
                    loadServiceAreasAsync();

                    findViewById(R.id.rl_req_guest).performClick();
                }
            }
        } else if (requestCode == serviceAreaRequestCode) {
            if (data != null) {
                // -1 when the extra is missing, which validation rejects.
                serviceAreaId = data.getIntExtra("serviceAreaId", -1);
                areaName = "" + data.getStringExtra("serviceAreaName");
                if (data.hasExtra("guestShortInfo")) {
                    if (Objects.requireNonNull(data.getStringExtra("guestShortInfo")).equals("empty")) {
                        guest = null;
                        guestDepartDate = "";
                    }
                }
                // Guest data decides the guest: present replaces it and shows the info icon,
                // absent clears it along with the departure limit.
                if (data.hasExtra("guestDataResponse")) {
                    guest = new Gson().fromJson(data.getStringExtra("guestDataResponse"), GuestDataItem.class);
                    guestInfoIcon.setVisibility(View.VISIBLE);
                    guestDepartDate = guest.getDepartureDate();
                } else {
                    guest = null;
                    guestDepartDate = "";
                    guestInfoIcon.setVisibility(View.GONE);
                }
            }
        } else if (requestCode == categoryRequestCode) {
            if (data != null) {
                // A new category drops the standard and tags; the tag icon appears only for
                // categories MessageBoxStore marks as tag categories.
                categoryId = data.getStringExtra("categoryId");
                categoryName = "" + data.getStringExtra("categoryDesc");

                serviceStdItem = null;
                tags = null;

                if (MessageBoxStore.getInstance(context).isTagCategory(categoryId)) {
                    tagsIcon.setVisibility(View.VISIBLE);
                    tagsIcon.setImageResource(R.drawable.ic_tag_normal);
                } else
                    tagsIcon.setVisibility(View.GONE);
            }
        } else if (requestCode == serviceStdRequestCode) {
            if (data != null) {
                // A standard from another category also switches category and hides quantity until
                // the standard's own flag is checked.
                if (data.hasExtra("categoryId")) {
                    categoryId = data.getStringExtra("categoryId");
                    categoryName = "" + data.getStringExtra("categoryDesc");

                    findViewById(R.id.rl_qty).setVisibility(View.GONE);
                    quantity = 0;
                }
                serviceStdItem = (ServiceStandardItem) data.getSerializableExtra("serviceStdItem");

                if (serviceStdItem != null) {
                    // Quantity restarts at 0 for each newly chosen quantity-enabled standard.
                    if (serviceStdItem.getIsQuantityEnabled() != null && serviceStdItem.getIsQuantityEnabled().equalsIgnoreCase("1")) {
                        findViewById(R.id.rl_qty).setVisibility(View.VISIBLE);
                        quantity = 0;
                        updateQuantityText();
                    } else {
                        findViewById(R.id.rl_qty).setVisibility(View.GONE);
                    }
                }
            }
        } else if (requestCode == tagsRequestCode && data != null) {
            // A reply that is not a JSON array leaves the previous tags.
            try {
                tags = new JSONArray(data.getStringExtra("tags"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Sends category, location and any current tags for preselection; parentClass carries the
     * simple name of GMMRequestCreate.
     */
    private void openTagsListing() {
        Intent intent = new Intent(CreateScheduleRequestActivity.this, TagsListingActivity.class);
        intent.putExtra("parentClass", GMMRequestCreate.class.getSimpleName());

        intent.putExtra("categoryId", categoryId);
        intent.putExtra("locationId", locationId);
        if (tags != null)
            intent.putExtra("tags", tags.toString());

        startActivityForResult(intent, tagsRequestCode);
    }


    /**
     * Zero-pads each part to two digits. Example: (2024, 3, 7) gives "2024-03-07".
     */
    private String formatDate(int year, int month, int day) {
        String formatted = "";
        if (year < 10)
            formatted += "0" + year;
        else
            formatted += "" + year;

        if (month < 10)
            formatted += "-0" + month;
        else
            formatted += "-" + month;

        if (day < 10)
            formatted += "-0" + day;
        else
            formatted += "-" + day;

        return formatted;
    }

    /**
     * Builds HH:mm with seconds fixed at 59. Example: (9, 5) gives "09:05:59".
     */
    private String formatTime(int hour, int minute) {
        String formatted = "";
        if (hour < 10) {
            formatted += "0" + hour;
        } else
            formatted += hour;

        if (minute < 10)
            formatted += ":0" + minute;
        else
            formatted += ":" + minute;

        formatted += ":" + "59";

        return formatted;
    }

    /**
     * After a due date is picked, stores it and opens the time picker; the picker month is
     * zero-based, hence the +1.
     */
    @Override
    public void onDateSet(DatePickerDialog view, int year, int month, int day) {
        if (view.getTag().equalsIgnoreCase("DueDatePicker")) {
            dueDatePart = formatDate(year, month + 1, day);
            pickerTag = "DueTimePicker";
            Calendar calendar = Calendar.getInstance();

            TimePickerDialog tpd;
            dueTimePart = dueTimePart.replaceAll("null", "").trim();
            // A previous time longer than 4 characters with three colon parts becomes the starting
            // time.
            if (dueTimePart.length() > 4) {
                String[] timeSplit = dueTimePart.split(":");
                if (timeSplit.length > 2) {
                    tpd = TimePickerDialog.newInstance(CreateScheduleRequestActivity.this,
                            Integer.parseInt(timeSplit[0]),
                            Integer.parseInt(timeSplit[1]), false);
                } else {
                    // Otherwise the picker starts about eleven minutes ahead, just past the
                    // ten-minute minimum in onTimeSet; the hour moves on when the minute sum
                    // reaches 60.
                    int min = calendar.get(Calendar.MINUTE) + 11, hr = calendar.get(Calendar.HOUR_OF_DAY);
                    if (min >= 60)
                        hr++;

                    tpd = TimePickerDialog.newInstance(CreateScheduleRequestActivity.this, hr, calendar.get(Calendar.MINUTE) + 11, false);
                }
            } else {
                int min = calendar.get(Calendar.MINUTE) + 11, hr = calendar.get(Calendar.HOUR_OF_DAY);
                if (min >= 60)
                    hr++;

                tpd = TimePickerDialog.newInstance(CreateScheduleRequestActivity.this, hr, calendar.get(Calendar.MINUTE) + 11, false);

            }
            int color = getResources().getColor(R.color.gg_red);
            tpd.setAccentColor(color);
            tpd.show(getSupportFragmentManager(), "DueTimePicker");
        } else if (view.getTag().equalsIgnoreCase("RemDatePicker")) {
            pickerTag = "RemTimePicker";
            Calendar calendar = Calendar.getInstance();
            TimePickerDialog tpd = TimePickerDialog.newInstance(CreateScheduleRequestActivity.this,
                    calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), false);
            int color = getResources().getColor(R.color.gg_red);
            tpd.setAccentColor(color);
            tpd.show(getSupportFragmentManager(), "RemTimePicker");
        }
    }

    /**
     * Checks in order: category, service area, subject (standard description or typed text), due
     * date, then guest departure; the first failure shows a message and stops. A valid new request
     * goes through image upload or straight to creation; an edit either updates directly or asks
     * whether to update the batch.
     */
    private void validateAndSubmit() {
        if (categoryId.equalsIgnoreCase("-1")) {
            showError(getString(R.string.pls_choose_category));
            return;
        }

        if (serviceAreaId == -1) {
            showError(getString(R.string.pls_chosse_ser_area));
            return;
        }

        this.description = descriptionEditText.getText().toString();

        if (serviceStdEnabled) {
            if (serviceStdItem == null) {
                showError(getString(R.string.service_std_required));
                return;
            } else
                this.subject = serviceStdItem.getServiceStdDesc();
        } else {
            this.subject = subjectEditText.getText().toString();

            if (StringUtils.isBlank(this.subject)) {
                showError(getString(R.string.req_subject_required));
                return;
            }
        }

        if (dueDate == null) {
            showError(getString(R.string.due_date_required));
            return;
        }

        // The due date must not be after 23:59:59 on the departure day. Example: departure
        // "2024-03-10" allows "2024-03-10 18:00:59" but rejects "2024-03-11 09:00:59". Unparseable
        // dates skip this check.
        if (!StringUtils.isEmptyOrNull(guestDepartDate)) {
            try {
                String departDate = guestDepartDate.split("\\s+")[0];

                SimpleDateFormat fm = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                Date depDate = fm.parse(departDate + " 23:59:59");

                fm = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                Date dDate = fm.parse(dueDate);

                if (dDate != null && dDate.after(depDate)) {
                    showError(getString(R.string.due_date_before_departure_date));
                    return;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // One chat id is generated for the whole upload chain and later sent with the request.
        if (requestId == null) {
            if (selectedImagePaths.size() > 0)
                uploadImage(0, new JSONArray(), ChatTextUtils.generateChatId());
            else
                submitNewRequest();
        } else {
            // Only a stored status of "0" or "false" counts as non-batch; empty or any other value
            // asks the user.
            if (!StringUtils.isEmptyOrNull(batchStatus) && (batchStatus.equalsIgnoreCase("0") || batchStatus.equalsIgnoreCase("false"))) {
                updateRequest(false);
            } else {
                String msg = context.getResources().getString(R.string.schedule_update);
                DialogHelper2.create(context).showThreeButtons(msg, getString(R.string.update), getString(R.string.update_all), getString(R.string.cancel), this::onUpdateChoice);
            }
        }
    }

    // 1 updates only this request, 2 updates the whole batch
    private void onUpdateChoice(int choice) {
        if (choice == 1) {
            updateRequest(false);
        } else if (choice == 2) {
            updateRequest(true);
        }
    }

    /**
     * Loads image imageIndex with Glide, scaled to fit 960×1280, and passes the bitmap on; a load
     * failure hides progress, shows a failure message and ends the chain, so no request is
     * created.
     */
    private void uploadImage(final int imageIndex, final JSONArray images, final String chatId) {
        String msg = getString(R.string.upload_image) + " " + (imageIndex + 1);
        showProgressDialog(msg);

        Glide.with(context)
                .asBitmap()
                .load(Uri.parse(selectedImagePaths.get(imageIndex)))
                .override(960, 1280)
                .dontTransform()
                .into(new CustomTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                        uploadImageBitmap(imageIndex, images, chatId, resource);
                    }

                    @Override
                    public void onLoadCleared(@Nullable Drawable placeholder) {

                    }

                    @Override
                    public void onLoadFailed(@Nullable Drawable errorDrawable) {
                        hideProgressDialog();

                        DialogHelper2.create(context).showImportantMessage(context.getResources().getString(R.string.failed_to_upload));
                    }
                });
    }

    /**
     * Compresses the bitmap, adds a record to images, uploads the file, and on reply recurses to
     * the next index or, after the last, creates the request with all records. Each error callback
     * ends the chain with a failure message. Example: three images upload as indexes 0, 1 and 2,
     * and creation follows the reply for index 2.
     */
    private void uploadImageBitmap(final int imageIndex, final JSONArray images, final String chatId, Bitmap bitmap) {
        String imageName = FileNames.newItemJpegName(AppPreferences2.getInstance(context).getUserId(), chatId, 1);

        ImageCompressor imageHelper = new ImageCompressor(context);
        String encodedImage = imageHelper.compressBitmap(context, bitmap);

        String newPath = imageHelper.compressToFile(getApplicationContext(),
                selectedImagePaths.get(imageIndex),
                imageName,
                bitmap);

        File imageFile;
        // Falls back to the original path when compressing to a file yields no path.
        if (newPath == null)
            imageFile = new File(selectedImagePaths.get(imageIndex));
        else
            imageFile = new File(newPath);

        try {
            JSONObject imageServerObject = new JSONObject();
            imageServerObject.put("encodedImage", encodedImage);
            imageServerObject.put("imageName", imageName);
            imageServerObject.put("imageSize", imageFile.length());
            images.put(imageServerObject);

            JSONObject imagePrepare = new JSONObject();
            imagePrepare.put("chatId", chatId);
            imagePrepare.put("fileName", imageName);
            imagePrepare.put("imageSize", imageFile.length());

            app.net.upload.ApiClient.getInstance(context).uploadChatAttachment(3, imagePrepare, imageFile, new ApiListener() {
                @Override
                public void onResponse(int requestCode, JSONObject dB_Error, JSONObject response) {
                    try {
                        if (imageIndex == selectedImagePaths.size() - 1) {
                            submitNewRequest(images, chatId);
                        } else {
                            uploadImage(imageIndex + 1, images, chatId);
                        }
                    } catch (Exception e) {
                        hideProgressDialog();

                        DialogHelper2.create(context).showImportantMessage(context.getResources().getString(R.string.request_creation_failed));
                    }
                }

                @Override
                public void onTimeout(int requestCode, JSONObject response) {
                    hideProgressDialog();

                    DialogHelper2.create(context).showImportantMessage(context.getResources().getString(R.string.failed_to_upload));
                }

                @Override
                public void onAuthError(int requestCode, JSONObject response, int responseCode, String message) {
                    hideProgressDialog();

                    DialogHelper2.create(context).showImportantMessage(context.getResources().getString(R.string.failed_to_upload));
                }

                @Override
                public void onErrorResponse(int requestCode, JSONObject error, int responseCode, String message) {
                    hideProgressDialog();

                    DialogHelper2.create(context).showImportantMessage(context.getResources().getString(R.string.failed_to_upload));
                }

                @Override
                public void onNetworkError(int requestCode, JSONObject error) {
                    hideProgressDialog();

                    DialogHelper2.create(context).showImportantMessage(context.getResources().getString(R.string.failed_to_upload));
                }
            });
        } catch (Exception ignored) {

        }
    }

    /**
     * Sends the edited request. isBatch tells the server whether to update the whole batch. An
     * unset service standard sends empty standard fields.
     */
    private void updateRequest(boolean isBatch) {
        showProgressDialog(getString(R.string.pls_wait));

        // The reply arrives as request code 2 in onResponse.
        try {
            JSONObject chatRequest = new JSONObject();
            chatRequest.put("companyLocationId", locationId);
            chatRequest.put("serviceAreaId", serviceAreaId + "");
            chatRequest.put("categoryId", categoryId);
            chatRequest.put("serviceStandardId", serviceStdItem == null ? "" : serviceStdItem.getServiceStdId());
            chatRequest.put("serviceStandardTime", serviceStdItem == null ? "" : serviceStdItem.getServiceStdValue());
            chatRequest.put("serviceStandardUnit", serviceStdItem == null ? "" : serviceStdItem.getServiceStdUnit());
            chatRequest.put("priority", priority + "");
            chatRequest.put("request", description);
            chatRequest.put("subject", subject);
            chatRequest.put("requestId", requestId);
            // Quantity is sent as a number here, whatever the standard's quantity flag.
            chatRequest.put("qty", quantity);

            chatRequest.put("dueDate", dueDate);

            if (guest == null) {
                chatRequest.put("guestName", "");
                chatRequest.put("guestProfileId", "");
            } else {
                chatRequest.put("guestName", guest.getFirstName() + " " + guest.getLastName());
                chatRequest.put("guestProfileId", guest.getProfileId());
            }

            chatRequest.put("updateBatch", isBatch);

            ApiClient.getInstance(context).updateScheduledRequest(2, requestId, chatRequest, responseListener);
        } catch (JSONException ignored) {
        }
    }

    /**
     * Creation without images.
     */
    private void submitNewRequest() {
        submitNewRequest(null, null);
    }

    /**
     * The reply arrives as request code 1. Quantity is sent only for quantity-enabled standards,
     * else as an empty string; null tags become an empty array, which also sets the field.
     */
    private void submitNewRequest(JSONArray images, String chatId) {
        showProgressDialog(getString(R.string.pls_wait));

        try {
            JSONObject chatRequest = new JSONObject();
            chatRequest.put("locationId", locationId);
            chatRequest.put("serviceAreaId", serviceAreaId + "");
            chatRequest.put("categoryId", categoryId);
            chatRequest.put("serviceStandardId", serviceStdItem == null ? "" : serviceStdItem.getServiceStdId());

            chatRequest.put("priorityId", priority + "");
            chatRequest.put("details", description);
            chatRequest.put("subject", subject);

            if (serviceStdItem != null && serviceStdItem.getIsQuantityEnabled() != null && serviceStdItem.getIsQuantityEnabled().equalsIgnoreCase("1"))
                chatRequest.put("qty", quantity + "");
            else
                chatRequest.put("qty", "");

            if (tags == null)
                tags = new JSONArray();
            chatRequest.put("tags", tags);

            if (guest == null) {
                chatRequest.put("guestName", "");
                chatRequest.put("guestProfileId", "");
                chatRequest.put("reservationNum", "");
            } else {
                chatRequest.put("guestName", guest.getFirstName() + " " + guest.getLastName());
                chatRequest.put("guestProfileId", guest.getProfileId());
                chatRequest.put("reservationNum", guest.getReservationNum());
            }

            // Image records and the chat id are attached only after an upload chain.
            if (images != null) {
                chatRequest.put("internalChatId", chatId);
                chatRequest.put("chatImages", images);
            }

            chatRequest.put("dueDate", dueDate);

            ApiClient.getInstance(context).createScheduledRequest(1, chatRequest, responseListener);
        } catch (JSONException ignored) {
        }
    }

    /**
     * Joins the picked date and time and accepts them only when more than 10 whole minutes ahead.
     * Example: now 14:00:30, pick 14:12 gives "14:12:59", 749 s ahead, 12 minutes, accepted; a
     * time 5 minutes ahead shows the ten-minute message and a past time the cannot-be-before
     * message.
     */
    @Override
    public void onTimeSet(RadialPickerLayout radialPickerLayout, int hourOfDay, int minute, int second) {
        if (pickerTag.equalsIgnoreCase("DueTimePicker")) {
            dueTimePart = formatTime(hourOfDay, minute);
            String selectedDate = dueDatePart + " " + dueTimePart;
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            // Now is formatted and parsed back with the same pattern, dropping milliseconds so
            // both sides compare at whole seconds.
            Date date = new Date();
            String currentDateWithComma = formatter.format(date);

            try {
                Date d1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(selectedDate);
                Date d2 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(currentDateWithComma);
                long diffMinutes = 0;
                if (d1 != null)
                    diffMinutes = (d1.getTime() - d2.getTime()) / (60 * 1000);

                if (diffMinutes > 10) {
                    dueDate = selectedDate;
                    updatePriorityAndDueText();
                } else if (diffMinutes > 0)
                    showError(getString(R.string.due_date_10_min_more));
                else
                    showError(getString(R.string.due_can_not_before));
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Shows a plain message dialog.
     */
    private void showError(String message) {
        DialogHelper2.create(context).showPlainMessage(message);
    }

    /**
     * Continues the action that asked: storage reopens the source dialog, camera starts the
     * capture, gallery opens the picker; a denial does nothing.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case storagePermissionCode:
                if ((grantResults.length > 0) && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                    showImageSourceDialog(context);
                }
                return;
            case cameraPermissionCode:
                if ((grantResults.length > 0)
                        && (grantResults[0]
                        == PackageManager.PERMISSION_GRANTED)) {
                    try {
                        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        cameraImageUri = createCameraImageUri(context);
                        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, cameraImageUri);
                        startActivityForResult(cameraIntent, cameraRequestCode);

                    } catch (ActivityNotFoundException e) {
                    }
                }
                return;
            case galleryPermissionCode:
                if ((grantResults.length > 0)
                        && (grantResults[0]
                        == PackageManager.PERMISSION_GRANTED)) {
                    openGallery();
                }
        }
    }

    /**
     * Sets every priority icon to its inactive image before one is highlighted.
     */
    private void resetPriorityIcons() {
        priorityCriticalIcon.setImageResource(R.drawable.req_high);
        priorityHighIcon.setImageResource(R.drawable.req_vip);
        priorityMediumIcon.setImageResource(R.drawable.req_imp);
        priorityLowIcon.setImageResource(R.drawable.req_normal);
    }

    /**
     * Logs an event with domain, user id, user name and the request id.
     */
    private void logAnalyticsEvent(String event, String requestId) {
        Bundle params = new Bundle();
        params.putString("sub_domain", AppPreferences2.getInstance(context).getDomainName());
        params.putString("user_id", AppPreferences2.getInstance(context).getUserId());
        params.putString("user_name", AppPreferences2.getInstance(context).getUsername());
        params.putString("request_id", requestId);
        analytics.logEvent(event, params);
    }

    /**
     * Dispatches by request code: 1 create, 2 update, 4 full refresh, 6 batch refresh, 5 stored
     * quantity. Codes 1 and 2 lead to a refresh after the user confirms; codes 4 and 6 write to
     * the database and close the screen.
     */
    @Override
    public void onResponse(int requestType, JSONObject dB_Error, JSONObject response) {
        if (requestType == 1) {
            hideProgressDialog();
            Gson gson = new Gson();
            CreateScheduledResponse pr = gson.fromJson(response.toString(), CreateScheduledResponse.class);
            // On success an OK dialog leads to a full refresh (code 4), using getAllRequests for
            // group-3 users and getRequests otherwise; the analytics event is logged straight
            // away.
            if (pr.getStatus().equalsIgnoreCase("success")) {
                DialogHelper2.create(context).showMessageWithOk(getResources().getString(R.string.schedule_created_successfully), new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                showProgressDialog(getString(R.string.pls_wait));

                                if (AppPreferences2.getInstance(context).isUserGroup3()) {
                                    ApiClient.getInstance(context).getAllRequests(4, null, 1, "", responseListener);
                                } else {
                                    ApiClient.getInstance(context).getRequests(4, null, 1, "", responseListener);
                                }
                            }
                        });

                logAnalyticsEvent("schedule_request_creation", pr.getResult().getRequestId());
            } else {
                showError(getString(R.string.request_creation_failed));
            }

        } else if (requestType == 2) {
            hideProgressDialog();
            Gson gson = new Gson();
            ScheduledRequestUpdateResponse chatResponse = gson.fromJson(response.toString(), ScheduledRequestUpdateResponse.class);
            if (chatResponse.getStatus().equalsIgnoreCase("success")) {
                List<ChatDataItem> chatItems = new ArrayList<>();
                // A one-element array so the anonymous callback can write to it.
                final String[] snackBarMsg = {""};

                // Keeps only chat items for this request before inserting them.
                for (ChatDataItem chatItem : chatResponse.getResult().getChatData()) {
                    if (chatItem.getRequestId().equalsIgnoreCase(requestId))
                        chatItems.add(chatItem);
                }

                DbInsertTask insertChat = new DbInsertTask(context, "insertChats", chatItems, new TransactionCallback() {
                    @Override
                    public void transactionSuccess(Object object) {
                        // Runs when the database insert completes; the dialog is posted to the UI
                        // thread.
                        if (context != null) {
                            runOnUiThread(() -> showUpdateMessage(snackBarMsg));
                        }
                    }

                    private void showUpdateMessage(String[] snackBarMsg) {
                        if (parkStatus.equals("1"))
                            snackBarMsg[0] = getResources().getString(R.string.park_requst_updated);
                        else
                            snackBarMsg[0] = getResources().getString(R.string.requst_updated);

                        DialogHelper2.create(context).showMessageWithOk(snackBarMsg[0], this::onUpdateDismissed);
                    }

                    private void onUpdateDismissed(View v) {
                        showProgressDialog(getString(R.string.pls_wait));

                        // batchUpdate from the stored row picks a refresh by the chatId key (code
                        // 6) over the full refresh (code 4).
                        if (batchUpdate) {
                            if (AppPreferences2.getInstance(context).isUserGroup3()) {
                                ApiClient.getInstance(context).getRequestsByKey(6, null, 1, chatId, responseListener);
                            } else {
                                ApiClient.getInstance(context).getRequestsByKeyLegacy(6, null, 1, chatId, responseListener);
                            }
                        } else {
                            if (AppPreferences2.getInstance(context).isUserGroup3()) {
                                ApiClient.getInstance(context).getAllRequests(4, null, 1, "", responseListener);
                            } else {
                                ApiClient.getInstance(context).getRequests(4, null, 1, "", responseListener);
                            }
                        }
                    }
                });
                // locationName is passed as the task's argument.
                insertChat.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, locationName);
            }
        } else if (requestType == 4) {
            Gson gson = new Gson();
            GetScheduledReqResponse responseItem = gson.fromJson(response.toString(), GetScheduledReqResponse.class);

            if (responseItem.getStatus().equalsIgnoreCase("success")) {
                // Stores the refreshed list, sets the socket-disconnect flag and finishes on the
                // UI thread; a non-success status only hides progress and the screen stays open.
                DbInsertTask insertS = new DbInsertTask(context, "insertAll", responseItem, new TransactionCallback() {
                    @Override
                    public void transactionSuccess(Object object) {
                        AppPreferences2.getInstance(context).setScheduledReqFetchSocketDisconnect(true);
                        hideProgressDialog();
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                finish();
                            }
                        });
                    }
                });
                insertS.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            } else {
                hideProgressDialog();
            }
        } else if (requestType == 6) {
            Gson gson = new Gson();
            GetScheduledReqResponse responseItem = gson.fromJson(response.toString(), GetScheduledReqResponse.class);
            if (responseItem.getStatus().equalsIgnoreCase("success")) {
                // Marks the result and each entry as batch with the chatId key, and gives each
                // entry the entry count as its recurring count. Example: five entries each get
                // "5".
                responseItem.setBatchAPI(true);
                responseItem.setUniqueKey(chatId);
                for (int i = 0; i < responseItem.getResult().getScheduleRequest().size(); i++) {
                    responseItem.getResult().getScheduleRequest().get(i).setBatch("1");
                    responseItem.getResult().getScheduleRequest().get(i).setUniqueKey(chatId);
                    responseItem.getResult().getScheduleRequest().get(i).setRecurringReqCount(responseItem.getResult().getScheduleRequest().size() + "");
                }

                DbInsertTask insertS = new DbInsertTask(context, "insertAll", responseItem, new TransactionCallback() {
                    @Override
                    public void transactionSuccess(Object object) {
                        hideProgressDialog();
                        runOnUiThread(() -> finishActivity());
                    }

                    private void finishActivity() {
                        finish();
                    }
                });
                insertS.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            } else {
                hideProgressDialog();
            }
        }

        // A separate check from the chain above; code 5 fills the quantity row from the server's
        // stored quantity, which parseInt requires to be numeric.
        if (requestType == 5) {
            hideProgressDialog();
            Gson gson = new Gson();
            RequestDetails stdResponse = gson.fromJson(response.toString(), RequestDetails.class);
            if (stdResponse.getStatus().equalsIgnoreCase("success")) {
                if (stdResponse.getResult().getRequestData().getQty() != null) {
                    quantity = Integer.parseInt(stdResponse.getResult().getRequestData().getQty());
                    updateQuantityText();
                }
            }
        }
    }

    /**
     * Timeouts for any code hide progress and show a message.
     */
    @Override
    public void onTimeout(int requestType, JSONObject error) {
        hideProgressDialog();

        DialogHelper2.create(context).showPlainMessage(getResources().getString(R.string.time_out_error));
    }

    /**
     * Auth errors only hide progress.
     */
    @Override
    public void onAuthError(int requestType, JSONObject error, int responseCode, String message) {
        hideProgressDialog();
    }

    /**
     * Only create and update failures show a message; other codes just hide progress.
     */
    @Override
    public void onErrorResponse(int requestType, JSONObject error, int responseCode, String message) {
        hideProgressDialog();
        if (requestType == 1) {
            showError(getString(R.string.request_creation_failed));
        } else if (requestType == 2) {
            if (parkStatus.equals("1"))
                showError(getString(R.string.park_requst_update_failed));
            else
                showError(getString(R.string.requst_updated_failed));
        }
    }

    /**
     * Network errors for any code hide progress and ask the user to check the connection.
     */
    @Override
    public void onNetworkError(int requestType, JSONObject error) {
        hideProgressDialog();

        DialogHelper2.create(context).showImportantMessage(getResources().getString(R.string.check_network_connection));
    }

    /**
     * Removes the same index from both lists so they stay aligned, then redraws the adapter.
     */
    @Override
    public void onImageSelected(int position) {
        selectedImageIds.remove(position);
        selectedImagePaths.remove(position);
        imageAdapter.notifyDataSetChanged();
    }

    /**
     * Clears any error shown on its field on every text-change callback, so a validation mark
     * disappears as soon as the user edits.
     */
    static class ErrorClearingTextWatcher implements TextWatcher {
        final EditText editText;

        public ErrorClearingTextWatcher(EditText editText) {
            this.editText = editText;
        }

        @Override
        public void afterTextChanged(Editable s) {
            clearError();
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            clearError();
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            clearError();
        }

        private void clearError() {
            if (editText != null) {
                editText.setError(null);
            }
        }
    }
}

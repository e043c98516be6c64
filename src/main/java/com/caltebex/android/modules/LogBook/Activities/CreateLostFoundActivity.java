/*
 * Registers a lost or found item as a request, collecting the place, the reporter, the item,
 * free-text details and up to four photos. onCreate loads the stored locations and applies the
 * intent extras, then a background query fills in the category and service standard for the chosen
 * location. Pickers are opened with startActivityForResult, and their answers update shared fields
 * in onActivityResult. After validation and confirmation, the request is either posted online,
 * with each photo uploaded first, or queued through submitOffline when ama.a(...).a() returns
 * false. Both paths write local chat and request rows, and server replies to the online post
 * arrive through the aaq callbacks.
 */
package com.caltebex.android.Modules.LogBook.Activities;

import android.Manifest;
import android.app.Activity;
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
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.caltebex.android.R;
import com.caltebex.android.Modules.BaseActivities.BaseActivity;
import com.caltebex.android.Modules.InternalUser.Activities.SelectMultipleGalleryImagesActivity;
import com.caltebex.android.Modules.RequestCreation.Activities.CategoryListingActivity;
import com.caltebex.android.Modules.RequestCreation.Activities.ListLocationsForRequest;
import com.caltebex.android.Modules.RequestCreation.Activities.ListServiceAreaForRequest;
import com.caltebex.android.Modules.RequestCreation.Activities.ListServiceStandardForRequest;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;
import com.instabug.apm.aaq;
import com.instabug.apm.aeq;
import com.instabug.apm.afy;
import com.instabug.apm.agh;
import com.instabug.apm.akg;
import com.instabug.apm.aki;
import com.instabug.apm.akq;
import com.instabug.apm.akr;
import com.instabug.apm.ald;
import com.instabug.apm.alg;
import com.instabug.apm.all;
import com.instabug.apm.als;
import com.instabug.apm.alt;
import com.instabug.apm.alu;
import com.instabug.apm.aly;
import com.instabug.apm.ama;
import com.instabug.apm.amc;
import com.instabug.apm.amd;
import com.instabug.apm.amg;
import com.instabug.apm.amn;
import com.instabug.apm.amo;
import com.instabug.apm.bl;
import com.instabug.apm.nn;
import com.instabug.apm.nw;
import com.instabug.apm.sr;
import com.instabug.apm.uj;
import com.instabug.apm.vn;

import java.io.File;
import java.util.ArrayList;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The aaq methods near the end receive the replies to submitOnline, which passes this activity as
 * responseListener, and the sr.b method a(int) removes an attached image by position. Most state
 * lives in fields that the pickers, the background lookup and the submit paths read and write in
 * turn.
 */
public class CreateLostFoundActivity extends BaseActivity implements aaq, sr.b {
    private TextView lostByInput;
    private TextView itemDetailsInput;
    private TextView lostByLabel;

    public static vn sharedNotifier;
    /**
     * serviceAreaName is shown in locationLabel and copied into the chat message. categoryCode
     * comes from the background lookup and is shown by onResume once categoryId is set.
     */
    public String serviceAreaName, categoryCode;
    public RelativeLayout attachmentFrame;
    /**
     * Filled only by loadServiceStandardDetails. validateAndSubmit blocks confirmation while it is
     * null, and both submit paths call its getters without their own null check.
     */
    public alg serviceStandard;
    String details;
    Context context;
    sr imageAdapter;
    /**
     * Set to this in onCreate and handed to agh as the listener for the online post, so the
     * replies reach the aaq methods below.
     */
    aaq responseListener;
    afy requestResponse;
    final int requestCodeCamera = 1;
    final int requestCodeGallery = 2;
    /**
     * Cap checked by onAttachmentClicked. openGalleryPicker sends its own literal 4 as the picker
     * limit, so the two must change together.
     */
    int maxImageCount = 4;
    private final int lostLocalCode = 1;
    private final int foundLocalCode = 2;
    private final int cameraPermissionRequest = 101;
    private final int attachmentPermissionRequest = 102;
    private final int galleryPermissionRequest = 103;
    private final int locationRequest = 104;
    private final int serviceStandardRequest = 105;
    private final int serviceAreaRequest = 106;
    private final int categoryRequest = 107;
    /**
     * -1 means no service area is chosen. validateAndSubmit blocks on it and onResume picks the
     * label text by it. A location change and a dismissed result dialog both set it back to -1.
     */
    public int serviceAreaId = -1;

    /**
     * The string "-1" marks that no category is set. It is compared with equalsIgnoreCase before
     * the service standard list opens, in onResume and in validation. When chat rows are written
     * it goes through Integer.parseInt, so any other value must be numeric.
     */
    public String categoryId = "-1";
    public String categoryName = "";
    int foundLocation = 0;
    /**
     * Sent unchanged as priorityId in both the online and offline payloads; nothing on this screen
     * changes it.
     */
    int priorityId = 21;
    String createdRequestId="";
    /**
     * Stays 0 until applyIntentExtras sees "lost" (1) or "found" (2). It selects the service
     * standard keyword, the lostFoundType value and the wording of the chat message. With 0,
     * lostFoundType is left out of the payload and the keyword is empty.
     */
    private int requestType = 0;
    /**
     * Parallel to selectedImagePaths: index i in one list matches index i in the other, and every
     * add or remove touches both. Their order is also the upload order and the order in which
     * saveRequestRecord pairs returned images with paths.
     */
    private final ArrayList<Integer> selectedImageIds = new ArrayList<>();
    private final ArrayList<String> selectedImagePaths = new ArrayList<>();
    /**
     * Static, so the pending camera target outlives this instance within the process and is still
     * set if the activity is recreated while the camera app is open. onActivityResult reads both
     * fields for request code 100.
     */
    private static Uri pendingCameraUri;
    private static File cameraImageFile;
    private TextView locationLabel;

    private EditText summaryInput;

    private EditText descriptionInput;
    private ImageView locationSelectorButton;
    private ImageView attachmentButton;
    private ImageView createTaskButton;
    String requestOwner = "";
    String requestItem = "";

    private RelativeLayout outerLayout;

    /**
     * Filled by loadLocations. Its size decides whether the location selector is hidden and which
     * label onResume shows.
     */
    private ArrayList<ald> locationList;
    private String locationId;
    private String locationName;

    private TextView categoryLabel;
    private FirebaseAnalytics analytics;


    public CreateLostFoundActivity() {
        super();
    }

    @Override
    protected void onCreate(Bundle savedState) {
        super.onCreate(savedState);
        setContentView(R.layout.activity_request_creator_new);
        context = this;
        // initViews must run first, because bindClickListeners, applyIntentExtras and onResume all
        // use the views it looks up.
        initViews();
        bindClickListeners();
        responseListener = this;
        // loadLocations runs before applyIntentExtras so that a LOCATION_ID extra can override the
        // default first location. Both run before loadServiceStandardDetails, whose queries need
        // locationId and requestType.
        loadLocations();
        // With a single location there is nothing to choose, so the selector is hidden.
        if(locationList.size() == 1){
            locationSelectorButton.setVisibility(View.GONE);
        }
        findViewById(R.id.rl_servicestd).setOnClickListener(view -> {
            openServiceStandardList(view);
        });
        applyIntentExtras();
        loadServiceStandardDetails();
        analytics = FirebaseAnalytics.getInstance(this);
    }

    private void applyIntentExtras() {
        // Only the values "lost" and "found" change requestType and the wording. Any value of this
        // extra hides the category, service standard and service area rows and the summary field,
        // and shows the lost-by, item and where-lost rows.
        if (getIntent().hasExtra("is_lost_found")) {
            if (Objects.equals(getIntent().getStringExtra("is_lost_found"), "lost")) {
                requestType = 1;
                ((TextView) findViewById(R.id.view20)).setText(getResources().getString(R.string.where_lost));
                lostByLabel.setText(getResources().getString(R.string.lost_by));
                descriptionInput.setHint(getResources().getString(R.string.details_of_item_lost));
            } else if (getIntent().getStringExtra("is_lost_found").equals("found")) {
                requestType = 2;
                ((TextView) findViewById(R.id.view20)).setText(getResources().getString(R.string.where_found));
                lostByLabel.setText(getResources().getString(R.string.found_by));
                descriptionInput.setHint(getResources().getString(R.string.details_of_item_found));
            }
            findViewById(R.id.rl_category_selection).setVisibility(View.GONE);
            findViewById(R.id.rl_service_std).setVisibility(View.GONE);
            findViewById(R.id.rl_service_area).setVisibility(View.GONE);
            findViewById(R.id.rl_lost_by).setVisibility(View.VISIBLE);
            findViewById(R.id.rl_item_details).setVisibility(View.VISIBLE);
            findViewById(R.id.rl_where_lost).setVisibility(View.VISIBLE);

            summaryInput.setVisibility(View.GONE);
        }
        if (getIntent().hasExtra("SERVICE_AREA_ID")) {
            // SERVICE_AREA_ID arrives as a string and is parsed, so a non-numeric value throws
            // NumberFormatException. When present, it also overrides the locationId and
            // locationName set by loadLocations.
            serviceAreaId = Integer.parseInt(Objects.requireNonNull(getIntent().getStringExtra("SERVICE_AREA_ID")));
            serviceAreaName = getIntent().getStringExtra("SERVICE_AREA_NAME");
            locationId = getIntent().getStringExtra("LOCATION_ID");
            locationName = getIntent().getStringExtra("LOCATION_NAME");
            locationLabel.setText(serviceAreaName);
        }
    }

    /**
     * Creates the file through amg and wraps it in a content URI under the authority formed from
     * the package name plus .FileProvider.GenericFileProvider; for package com.caltebex.android
     * that gives com.caltebex.android.FileProvider.GenericFileProvider. The file goes to the
     * static cameraImageFile, which onActivityResult checks before accepting a photo.
     */
    private Uri createCameraImageUri(Context ctx) {
        cameraImageFile = amg.a(context).a();
        return bl.a(ctx, ctx.getApplicationContext().getPackageName() + ".FileProvider.GenericFileProvider", cameraImageFile);
    }
    /**
     * Runs two queries off the main thread. The first row of akg.Y whose location matches
     * locationId and whose category name starts with LOS supplies categoryId, categoryCode and
     * categoryName. The first row of akg.Q for that category whose dummy_one starts with the type
     * keyword then becomes serviceStandard. These fields are written from the worker thread.
     */
    private void loadServiceStandardDetails() {
        new AsyncTask<String, Void, String>() {
            @Override
            protected String doInBackground(String... params) {
                String testText = "";
                // locationId is quoted into the selection text. A null locationId turns into the
                // text null by string concatenation, so no row matches and the category fields
                // keep their previous values.
                Cursor detailsCursor = getApplicationContext().getContentResolver().query(akg.Y, null, "location_id='" + locationId + "' AND categoryname LIKE 'LOS%'", null, null);
                if (detailsCursor != null) {
                    if (detailsCursor.getCount() > 0) {
                        detailsCursor.moveToFirst();

                        categoryId = detailsCursor.getString(detailsCursor.getColumnIndex("categoryid"));
                        categoryCode = detailsCursor.getString(detailsCursor.getColumnIndex("categorycode"));
                        categoryName = detailsCursor.getString(detailsCursor.getColumnIndex("categoryname"));

                        String keywordText = "";
                        // The keyword depends on the type: 1 gives LSTITM and 2 gives FNDITM. For
                        // 0 it stays empty, so LIKE '%' accepts any dummy_one and the first row of
                        // the category is taken.
                        if (requestType == 1) {
                            keywordText = "LSTITM";
                        } else if (requestType == 2) {
                            keywordText = "FNDITM";
                        }
                        //fetch Service Std
                        Cursor serviceStdCursor = getApplicationContext().getContentResolver().query(akg.Q, null, "category='" + categoryId + "' AND dummy_one LIKE '" + keywordText + "%'", null, null);
                        if (serviceStdCursor != null) {
                            if (serviceStdCursor.getCount() > 0) {
                                serviceStdCursor.moveToFirst();
                                String tempUnit = serviceStdCursor.getString(serviceStdCursor.getColumnIndex("unit"));
                                String tempDesc = serviceStdCursor.getString(serviceStdCursor.getColumnIndex("desc"));
                                String tempId = serviceStdCursor.getString(serviceStdCursor.getColumnIndex("id"));
                                String tempCategory = serviceStdCursor.getString(serviceStdCursor.getColumnIndex("category"));
                                String tempStdValue = serviceStdCursor.getString(serviceStdCursor.getColumnIndex("srvice_std_value"));
                                String dummy_one = serviceStdCursor.getString(serviceStdCursor.getColumnIndex("dummy_one"));

                                // Only the first matching row is kept. When none matches,
                                // serviceStandard keeps its earlier value, which is null after a
                                // location change.
                                serviceStandard = new alg(tempUnit, tempDesc, tempId, tempCategory, tempStdValue, dummy_one);
                            }
                            serviceStdCursor.close();
                        }
                    }
                    detailsCursor.close();
                }
                return testText;
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

    }




    private void loadLocations() {
        // Each location_id must parse as an int, or Integer.parseInt throws while the list is
        // being built.
        Cursor cursor = getApplicationContext().getContentResolver().query(akg.s, null, null, null, "cast(location_id as unsigned) ASC");
        locationList = new ArrayList<>();
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                locationList.clear();
                do {
                    int locationId = Integer.parseInt(cursor.getString(cursor.getColumnIndex("location_id")));
                    String locationCode = cursor.getString(cursor.getColumnIndex("location_code"));
                    String locationName = cursor.getString(cursor.getColumnIndex("location_name"));
                    ald obj = new ald(locationId, locationCode, locationName);
                    locationList.add(obj);
                }
                while (cursor.moveToNext());
            }
            cursor.close();
        }
        // When at least one location exists, the first row in the sorted order becomes the default
        // locationId and locationName. With no rows, both stay null.
        if (locationList.size() > 1) {
            ald tempObj = locationList.get(0);
            locationId = "" + tempObj.a();
            locationName = tempObj.b();
        }
        if (locationList.size() == 1) {
            ald tempObj = locationList.get(0);
            locationId = "" + tempObj.a();
            locationName = tempObj.b();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    protected void onDestroy() {
        categoryCode = "";
        categoryId = "-1";
        categoryName = "";
        serviceStandard = null;
        super.onDestroy();
    }

    /**
     * Builds a three-button dialog from layout_alert. Cancel only dismisses it; gallery and camera
     * dismiss it and then check their own permission before launching.
     */
    private void showImageSourceDialog(Context context){
        Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.layout_alert);
        Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawableResource(android.R.color.transparent);

        ((TextView)dialog.findViewById(R.id.cancel_btn)).setOnClickListener(view -> {
            dismissDialog(dialog,view);
        });

        ((TextView)dialog.findViewById(R.id.gallery_btn)).setOnClickListener(view -> {
            onGalleryOptionClicked(dialog, view);
        });

        ((TextView)dialog.findViewById(R.id.camera_btn)).setOnClickListener(view -> {
            onCameraOptionClicked(dialog,view);
        });

        dialog.show();
    }

    private static void dismissDialog(Dialog dialog, View viw){
        dialog.dismiss();
    }

    private void onGalleryOptionClicked(Dialog dialog, View view){
        dialog.dismiss();
        // Runtime permissions exist from API 23. Below that, the permission is granted at install,
        // so the picker opens directly. The request made here is answered in
        // onRequestPermissionsResult under code 103.
        if (Build.VERSION.SDK_INT >= 23) {
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, galleryPermissionRequest);
            } else {
                openGalleryPicker();
            }
        } else {
            openGalleryPicker();
        }
    }

    /**
     * Same permission pattern for CAMERA, using code 101. The capture intent gets pendingCameraUri
     * as EXTRA_OUTPUT and starts with request code 100, which onActivityResult matches. If no app
     * can capture, the ActivityNotFoundException is caught and nothing further happens.
     */
    private void onCameraOptionClicked(Dialog dialog, View viw){
        dialog.dismiss();
        if (Build.VERSION.SDK_INT >= 23) {
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, cameraPermissionRequest);
            } else {

                try {
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    pendingCameraUri = createCameraImageUri(context);
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, pendingCameraUri);
                    startActivityForResult(intent, 100);
                } catch (ActivityNotFoundException e) {
                }
            }
        } else {
            try {
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                pendingCameraUri = createCameraImageUri(context);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, pendingCameraUri);
                startActivityForResult(intent, 100);
            } catch (ActivityNotFoundException e) {
            }
        }
    }

    /**
     * Sends the current ids, the current paths and a limit of 4. The reply comes back under
     * request code 10002 and is appended to both lists.
     */
    private void openGalleryPicker() {
        Intent intent = new Intent(getApplicationContext(), SelectMultipleGalleryImagesActivity.class);
        intent.putIntegerArrayListExtra("selected_images_id", selectedImageIds);
        intent.putStringArrayListExtra("selected_images_path", selectedImagePaths);
        intent.putExtra("max_image_limit", 4);
        startActivityForResult(intent, 10002);
    }



    private void bindClickListeners() {

        findViewById(R.id.rl_assign).setOnClickListener(view -> {
            openCategoryList(view);
        });

        findViewById(R.id.rl_whre_lost_sub).setOnClickListener(view -> {
            openServiceAreaList(view);
        });

        locationSelectorButton.setOnClickListener(view -> {
            openLocationList(view);
        });

        attachmentButton.setOnClickListener(view -> {
            onAttachmentClicked(view);
        });

        createTaskButton.setOnClickListener(view -> {
            onSubmitClicked(view);
        });
    }

    /**
     * A category is needed first: while categoryId is "-1", only a prompt is shown.
     */
    private void openServiceStandardList(View v){
        if (categoryId.equalsIgnoreCase("-1")) {
            showToast(getString(R.string.pls_choose_category));
        } else {
            Intent intent2 = new Intent(CreateLostFoundActivity.this, ListServiceStandardForRequest.class);
            intent2.putExtra("categoryId", categoryId);
            startActivityForResult(intent2, serviceStandardRequest);
        }
    }

    /**
     * Hides the soft keyboard before leaving. If nothing has focus, getCurrentFocus returns null,
     * the exception is caught and printed, and the category list still opens.
     */
    private void openCategoryList(View viw){
        try {
            InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            if (inputManager != null) {
                inputManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        Intent intent = new Intent(CreateLostFoundActivity.this, CategoryListingActivity.class);
        intent.putExtra("parentClass", CreateLostFoundActivity.class.getSimpleName());
        intent.putExtra("locationId", locationId);
        startActivityForResult(intent, categoryRequest);
    }

    /**
     * Sends locationId and locationName. The chosen area returns under serviceAreaRequest and sets
     * serviceAreaId and serviceAreaName.
     */
    private void openServiceAreaList(View v){
        try {
            InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.hideSoftInputFromWindow(Objects.requireNonNull(getCurrentFocus()).getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        } catch (Exception e) {
            e.printStackTrace();
        }
        Intent intent2 = new Intent(CreateLostFoundActivity.this, ListServiceAreaForRequest.class);
        intent2.putExtra("locationid", locationId);
        intent2.putExtra("locationName", locationName);
        startActivityForResult(intent2, serviceAreaRequest);
    }

    /**
     * The reply under locationRequest replaces the location and clears every choice that depends
     * on it.
     */
    private void openLocationList(View v){
        try {
            InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        } catch (Exception e) {
            e.printStackTrace();
        }
        Intent intent2 = new Intent(CreateLostFoundActivity.this, ListLocationsForRequest.class);
        startActivityForResult(intent2, locationRequest);
    }


    private void onAttachmentClicked(View view) {
        hideKeyboard();
        // Stops at the cap: with 4 of 4 images attached, the limit message is formatted with
        // maxImageCount, so its placeholder reads 4. Below the cap, storage permission is checked
        // under code 102 before the source dialog opens.
        if (!(selectedImageIds.size() >= maxImageCount)) {
            if (Build.VERSION.SDK_INT >= 23) {
                if (ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, attachmentPermissionRequest);
                } else {
                    showImageSourceDialog(context);
                }
            } else {
                showImageSourceDialog(context);
            }
        } else {
            String message = String.format(context.getResources().getString(R.string.image_selection_dynamic_limit),maxImageCount);
            uj.a(context).c(message);
        }
    }

    private void onSubmitClicked(View view) {
        validateAndSubmit();
    }





    /**
     * Hides the footer, header, due date and priority controls, looks up the views, and adds a
     * global layout listener that toggles the image list as the keyboard opens and closes. The
     * Handler is created here on the main thread, so its delayed posts also run there.
     */
    private void initViews() {
        findViewById(R.id.new_footer).setVisibility(View.GONE);
        findViewById(R.id.ll_req_type_header).setVisibility(View.GONE);
        outerLayout = findViewById(R.id.outer_layout);
        Handler handler = new Handler();
        outerLayout.getViewTreeObserver().addOnGlobalLayoutListener(() -> {
            updateImageListVisibility(handler);
        });

        findViewById(R.id.tv_request_cancel).setOnClickListener(view -> {
            onCancelClicked(view);
        });
        attachmentFrame = findViewById(R.id.attachment_frame);
        categoryLabel = findViewById(R.id.tv_assign);
        locationLabel = findViewById(R.id.tv_where_lost);
        summaryInput = findViewById(R.id.et_task_summary);
        descriptionInput = findViewById(R.id.et_task_desc);
        findViewById(R.id.iv_due_date).setVisibility(View.GONE);
        findViewById(R.id.iv_priority).setVisibility(View.GONE);
        locationSelectorButton = findViewById(R.id.iv_location_selector);
        attachmentButton = findViewById(R.id.iv_attachment);
        createTaskButton = findViewById(R.id.tv_create_task);
        lostByInput = findViewById(R.id.et_lost_found);
        itemDetailsInput = findViewById(R.id.et_item_details);
        lostByLabel = findViewById(R.id.tv_label_lost_by);
        // Each watcher clears its field's error as soon as the field's text changes.
        summaryInput.addTextChangedListener(new ErrorClearingWatcher(summaryInput));
        descriptionInput.addTextChangedListener(new ErrorClearingWatcher(descriptionInput));
        findViewById(R.id.iv_due_clear).setVisibility(View.GONE);
        findViewById(R.id.tv_priority_display).setVisibility(View.GONE);
    }

    private void updateImageListVisibility(Handler hndlrUpdate) {
        int screenHeight = outerLayout.getRootView().getHeight();
        // Example: with a root height of 2000 px and a layout height of 1500 px, 500 px is
        // missing. That exceeds 2000 * 20 / 100 = 400, so the list is hidden. At a layout height
        // of 1900 px only 100 px is missing, so the list reappears after 200 ms.
        int keypadHeight = screenHeight - outerLayout.getHeight();
        // more than 20% of the screen taken away means the soft keyboard is shown
        if (keypadHeight > screenHeight * 20 / 100) {
            // keyboard is opened
            findViewById(R.id.rv_image_list).setVisibility(View.GONE);
        } else {
            // keyboard is closed
            hndlrUpdate.postDelayed(() -> showImageList(),200);
        }
    }

    private void showImageList(){
        findViewById(R.id.rv_image_list).setVisibility(View.VISIBLE);
    }





    private void onCancelClicked(View view) {
        finish();
    }


    @Override
    protected void onResume() {
        super.onResume();
        new amd(getApplicationContext()).a("lost_found_screen");
        // onActivityResult runs before onResume, so labels refresh here after each picker returns.
        // A chosen service area is shown in coral pink. Otherwise a single-location setup shows
        // the generic service area text. A set category shows its code.
        if(serviceAreaId == -1){
            if(locationList.size() == 1){
                locationLabel.setText(context.getString(R.string.service_area));
            }
        } else{
            locationLabel.setText(serviceAreaName);
            locationLabel.setTextColor(getResources().getColor(R.color.coral_pink));
        }
        if (categoryId.equalsIgnoreCase("-1")) {
            categoryLabel.setText(context.getString(R.string.category));
        } else {
            categoryLabel.setText(categoryCode);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Gallery reply: the returned ids and paths are appended, and a new adapter over the same
        // two lists is attached to the horizontal list whenever any image is present.
        // requireNonNull throws if the data lacks either list.
        if (requestCode == 10002 && data != null) {
            selectedImageIds.addAll(Objects.requireNonNull(data.getIntegerArrayListExtra("selected_images_id")));
            selectedImagePaths.addAll(Objects.requireNonNull(data.getStringArrayListExtra("selected_images_path")));
            if (selectedImageIds.size() > 0) {
                imageAdapter = new sr(context, selectedImageIds, selectedImagePaths, this);
                RecyclerView recyclerView = findViewById(R.id.rv_image_list);
                LinearLayoutManager mLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
                recyclerView.setLayoutManager(mLayoutManager);
                recyclerView.setAdapter(imageAdapter);
            }
        }



        // Camera reply: the photo's URI string is added as a path, and its id is the list size
        // before the add, so with two images attached the new id is 2. If cameraImageFile is null,
        // the photo is skipped.
        if (requestCode == 100 && resultCode == Activity.RESULT_OK) {
            if (cameraImageFile != null) {
                selectedImagePaths.add(pendingCameraUri.toString());
                selectedImageIds.add(selectedImageIds.size());
                if (selectedImageIds.size() > 0) {
                    imageAdapter = new sr(context, selectedImageIds, selectedImagePaths, this);
                    RecyclerView recyclerView = findViewById(R.id.rv_image_list);
                    LinearLayoutManager mLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
                    recyclerView.setLayoutManager(mLayoutManager);
                    recyclerView.setAdapter(imageAdapter);
                }
            }
        }
        // A new location invalidates everything tied to the old one. The service area, category
        // and service standard are cleared, and the background lookup runs again for the new
        // locationId.
        if (requestCode == locationRequest && data != null) {
            locationId = "" + data.getStringExtra("locationId");
            locationName = data.getStringExtra("locationName");
            locationLabel.setText(locationName);

            serviceAreaId = -1;
            categoryCode = "";
            categoryId = "-1";
            categoryName = "";
            serviceStandard = null;
            loadServiceStandardDetails();
        }
        // Only the id and name are stored here; onResume shows the name when it runs next.
        if (requestCode == serviceAreaRequest && data != null) {
            serviceAreaId = data.getIntExtra("serviceAreaId", -1);
            serviceAreaName = "" + data.getStringExtra("serviceAreaName");
        }
    }




    /**
     * The category, service area, item and reporter-name checks form a chain in which only the
     * first failure shows a prompt; serviceStandard is checked separately before it. The owner and
     * item text are copied even when submission is blocked. Only a full pass opens the
     * confirmation, whose first action leads to submitRequest while the second does nothing.
     */
    private void validateAndSubmit() {
        details = descriptionInput.getText().toString();
        boolean allow = true;
        if (serviceStandard == null) {
            allow = false;
            showToast(getString(R.string.service_std_required));
        }if (categoryId.equalsIgnoreCase("-1")) {
            allow = false;
            showToast(getString(R.string.pls_choose_category));
        }
        else if (serviceAreaId == -1) {
            allow = false;
            showToast(getString(R.string.pls_chosse_ser_area));

        } else if (aly.b(itemDetailsInput.getText().toString())) {
            allow = false;
            showToast(getString(R.string.item_can_not_empty));
        } else if (aly.b(lostByInput.getText().toString())) {
            allow = false;
            showToast(getString(R.string.guest_name_can_not_empty));
        }
        requestOwner = lostByInput.getText().toString();
        requestItem = itemDetailsInput.getText().toString();

        if (allow) {
            String message = context.getResources().getString(R.string.create_lost_found);
            uj.a(context).a(message,view -> {
                confirmSubmit(view);
            }, view -> {
                ignoreClick(view);
            });
        }
    }

    private void confirmSubmit(View view) {
        submitRequest();
    }

    /**
     * With ama.a(...).a() true and images attached, the upload chain starts at index 0 with an
     * empty list and the message id from amn.b(). With no images, the request is posted at once.
     * When the call returns false, the request goes to submitOffline.
     */
    private void submitRequest() {
        if (ama.a(getApplicationContext()).a()) {
            if (selectedImagePaths.size() > 0) {
                uploadImage(0, new JSONArray(), amn.b());
            } else {
                submitWithoutImages();
            }
        } else {
            submitOffline();
        }
    }

    private void submitWithoutImages() {
        submitOnline(null,null);
    }

    /**
     * Builds the request body. internalChatId and chatImages are added only when called at the end
     * of an image upload chain, and lostFoundType only when requestType is 1 or 2. The post uses
     * method id 1, the only id the success callback acts on.
     */
    private void submitOnline(JSONArray imagesInfo, String chatuniqueId) {
        showProgressDialog(getString(R.string.pls_wait));
        try {
            JSONObject obj = new JSONObject();
            obj.put("categoryId", categoryId);
            obj.put("details", details);
            // validateAndSubmit blocks confirmation while serviceStandard is null, so the getter
            // is reached with a value set.
            obj.put("serviceStandardId", serviceStandard.c());
            obj.put("locationId", locationId);
            obj.put("serviceAreaId", "" + serviceAreaId);
            obj.put("dueDate", "");
            obj.put("priorityId", "" + priorityId);
            obj.put("requestOwner", "" + this.requestOwner);
            obj.put("requestItem", "" + this.requestItem);

            if (requestType == 1) {
                obj.put("lostFoundType", "LOST");
            } else if (requestType == 2) {
                obj.put("lostFoundType", "FOUND");
            }


            obj.put("qty", "");

            if (imagesInfo != null) {
                obj.put("internalChatId", chatuniqueId);
                obj.put("chatImages", imagesInfo);
            }
            agh.a(context).b(1, obj, responseListener);

        } catch (JSONException e) {
        }
    }

    /**
     * Stores the same fields as the online body plus display names, and queues them under a fresh
     * id. It then writes a chat row and a request row locally and shows the offline result dialog.
     * There is no server request id yet, so the message's request id line ends after the hyphen
     * and the event data uses "-".
     */
    private void submitOffline() {
        try {

            JSONObject offlineRequestData = new JSONObject();
            offlineRequestData.put("locationId", locationId);
            offlineRequestData.put("serviceAreaId", "" + serviceAreaId);
            offlineRequestData.put("categoryId", categoryId);
            offlineRequestData.put("serviceStandardId", serviceStandard.c());
            offlineRequestData.put("priorityId", "" + priorityId);
            offlineRequestData.put("details", details);
            offlineRequestData.put("qty", "");
            offlineRequestData.put("dueDate", "");
            offlineRequestData.put("requestOwner", "" + this.requestOwner);
            offlineRequestData.put("requestItem", "" + this.requestItem);

            if (requestType == 1) {
                offlineRequestData.put("lostFoundType", "LOST");
            } else if (requestType == 2) {
                offlineRequestData.put("lostFoundType", "FOUND");
            }

            offlineRequestData.put("offline_locName", locationName);
            offlineRequestData.put("offline_ssname", serviceStandard.b());
            offlineRequestData.put("offline_ss", serviceStandard.e());
            offlineRequestData.put("offline_dsc", details);

            // A <<&&>> separator follows each path, so paths a and b give a<<&&>>b<<&&>>; no
            // images give an empty string.
            StringBuilder imagesPath = new StringBuilder();
            for (String path : selectedImagePaths) {
                imagesPath.append(path).append("<<&&>>");
            }

            String uniqueId = amn.a();

            // queue the request for sending once the device is online
            all.a(context).a(uniqueId, "CreateRequestv2", "initiateRequest", offlineRequestData.toString(), "", imagesPath.toString(), null);

            String message = "";
            if (requestType == 1) {
                message = getString(R.string.lost_registerd);
            }
            if (requestType == 2) {
                message = getString(R.string.found_registerd);
            }
            message = message.toUpperCase();
            String title = message;
            message += "\n" + getString(R.string.location) + getString(R.string.hyphen) + locationName + "\n";
            message += getString(R.string.request_id) + getString(R.string.hyphen);


            if (requestType == 1) {
                message += "\n" + getString(R.string.where_lost) + serviceAreaName + "\n";
                message += getString(R.string.lost_by) + " - " + lostByInput.getText().toString() + "\n";
                message += getString(R.string.item) + " - " + itemDetailsInput.getText().toString() + "\n";
                message += getString(R.string.details) + " - " + descriptionInput.getText().toString();
            }
            if (requestType == 2) {
                message += "\n" + getString(R.string.where_found) + serviceAreaName + "\n";
                message += getString(R.string.lost_by) + " - " + lostByInput.getText().toString() + "\n";
                message += getString(R.string.item) + " - " + itemDetailsInput.getText().toString() + "\n";
                message += getString(R.string.details) + " - " + descriptionInput.getText().toString();
            }

            // The source and target group ids are both b plus the queue id, the same b prefix that
            // saveRequestRecord puts before the server id. The local serviceAreaId shadows the
            // field and holds serviceStandard.b(), which saveChatMessage stores as the group name.
            String sourceGroupId = "b" + uniqueId;
            String targetGroupId = "b" + uniqueId;
            String serviceAreaId = serviceStandard.b();
            String status = "Internal";
            String processingMsg = getString(R.string.processing);
            // categoryId must be numeric here; otherwise parseInt throws and the catch below ends
            // the method.
            int categoryIdInt = Integer.parseInt(categoryId);
            saveChatMessage(sourceGroupId, targetGroupId, serviceAreaId, status, processingMsg, categoryIdInt);

            // Mirrors the row that saveRequestRecord writes online, with three differences: the
            // message goes through alt.a, b is set to 0 instead of 1, and the event JSON is built
            // locally with eventType requestCreate.
            akq requestRow = new akq();
            requestRow.g("" + sourceGroupId);
            requestRow.h(amn.a());

            requestRow.i(alt.a(message));
            requestRow.d(1);
            requestRow.c(0);
            requestRow.e(1);

            requestRow.a(false);
            requestRow.b(0);

            String empCode = als.a(context).a();

            requestRow.b(empCode);
            JSONObject eventJsonData = new JSONObject();
            eventJsonData.put("categoryName", categoryCode);
            eventJsonData.put("serviceStandardName", serviceStandard.b());
            eventJsonData.put("subject", serviceStandard.b());
            // foundLocation is only assigned where it is declared, so serviceStandardTime is 0.
            eventJsonData.put("serviceStandardTime", foundLocation);
            eventJsonData.put("companyLocationName", locationName);
            eventJsonData.put("details", details);
            eventJsonData.put("requestId", "-");
            eventJsonData.put("serviceAreaName", serviceAreaName);
            JSONObject finalJsonObject = new JSONObject();
            String reqCreateKey = "requestCreate";
            finalJsonObject.put("eventType", reqCreateKey);
            finalJsonObject.put("message", title);
            finalJsonObject.put("request", eventJsonData);
            requestRow.a(1);
            requestRow.d(reqCreateKey);
            requestRow.e("" + finalJsonObject.toString());
            akr.a(context).a(requestRow);
            showSubmitResult(true,null);

        } catch (Exception e) {
        }
    }

    /**
     * Uploads one image per call, starting at index from. The progress text shows the 1-based
     * number, Glide loads the path as a URI, and the loaded bitmap goes to uploadImageBitmap. The
     * index advances only from the upload's success callback, so the images go up one after
     * another.
     */
    private void uploadImage(final int from, final JSONArray imageList, final String messageId) {
        showProgressDialog(getString(R.string.upload_image) + " " + (from + 1));
        com.bumptech.glide.Glide.with(context).h().a(Uri.parse(selectedImagePaths.get(from))).a(960, 1280).h().a(new nn<Bitmap>() {
            @Override
            public void a(@NonNull Bitmap bitmap, @Nullable nw<? super Bitmap> transition) {
                uploadImageBitmap(from, imageList, messageId, bitmap);
            }

            @Override
            public void a(@Nullable Drawable placeholder) {
            }
        });
    }

    /**
     * imageName comes from alu, built from als.a(context).a() (also sent as user_id in analytics),
     * the message id and 1. amo provides the encoded image and, when it returns one, a local file
     * path; otherwise the original path is used. File.length() returns 0 for a path that is not a
     * file, such as a content URI string.
     */
    private void uploadImageBitmap(final int from, final JSONArray imageList, final String messageId, Bitmap bObject) {

        String imageName = alu.a(als.a(context).a(), messageId, 1);

        amo bitmapFileProcess = new amo(context);
        String encoded = bitmapFileProcess.a(context, bObject);
        String localImage = bitmapFileProcess.b(getApplicationContext(), selectedImagePaths.get(from), imageName, bObject);
        File uploadFile = null;
        if (localImage == null) {
            uploadFile = new File(selectedImagePaths.get(from));
        } else {
            uploadFile = new File(localImage);
        }
        try {

            JSONObject jsonObject = new JSONObject();
            jsonObject.put("encodedImage", encoded);
            jsonObject.put("imageName", imageName);
            jsonObject.put("imageSize", uploadFile.length());

            // The entry is appended before its upload starts, so imageList index i matches
            // selectedImagePaths index i, which saveRequestRecord relies on.
            imageList.put(jsonObject);

            JSONObject data = new JSONObject();
            data.put("chatId", messageId);
            data.put("fileName", imageName);
            data.put("imageSize", uploadFile.length());

            aeq.a(context).a(2, data, uploadFile, new aaq() {
                @Override
                public void a(int controllerMethodId, JSONObject resultObject, JSONObject params) {
                    try {
                        // Example with three images: success at from 0 calls uploadImage(1),
                        // success at 1 calls uploadImage(2), and success at 2, which equals size -
                        // 1, posts the request with all three entries.
                        if (from == selectedImagePaths.size() - 1) {
                            submitOnline(imageList, messageId);
                        } else {
                            uploadImage(from + 1, imageList, messageId);
                        }
                    } catch (Exception e) {
                    }
                }

                @Override
                public void a(int controllerMethodId, JSONObject userActionDetails) {
                    // Every failure callback ends the chain: the dialog closes, the failure text
                    // shows, and submitOnline is not reached.
                    dismissProgressDialog();
                    uj.a(context).b(context.getResources().getString(R.string.failed_to_upload));
                }

                @Override
                public void a(int controllerMethodId, JSONObject userActionDetails, int responseCode, String rawOutput) {
                    dismissProgressDialog();
                    uj.a(context).b(context.getResources().getString(R.string.failed_to_upload));
                }

                @Override
                public void b(int controllerMethodId, JSONObject userActionDetails, int responseCode, String rawOutput) {
                    dismissProgressDialog();
                    uj.a(context).b(context.getResources().getString(R.string.failed_to_upload));
                }

                @Override
                public void b(int controllerMethodId, JSONObject userActionDetails) {
                    dismissProgressDialog();
                    uj.a(context).b(context.getResources().getString(R.string.failed_to_upload));
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The online text joins los_found and the request id from the response. The offline text is
     * offline_job_created, and requestObject, passed as null on that path, is not read. Dismissing
     * the dialog runs onResultDismissed.
     */
    private void showSubmitResult(boolean isOffline, afy requestObject) {
        String message = "";
        if (isOffline) {
            message = context.getResources().getString(R.string.offline_job_created);
        } else {
            message = context.getResources().getString(R.string.los_found) + "\n";
            message += context.getResources().getString(R.string.request_id) + requestObject.a().c();
        }
        uj.a(context).a(message,view -> {
            onResultDismissed(view);
        });
    }

    /**
     * Resets the service area and category markers, then closes the screen.
     */
    private void onResultDismissed(View view) {
        serviceAreaId = -1;
        categoryId = "-1";
        finish();
    }

    private void showToast(String message){
        uj.a(context).c(message);
    }

    /**
     * Each code resumes the action that asked for permission: 101 launches the camera with request
     * code 100, 102 opens the source dialog and 103 opens the gallery picker. A denial or an empty
     * result array does nothing.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case cameraPermissionRequest: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    try {
                        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        pendingCameraUri = createCameraImageUri(context);
                        intent.putExtra(MediaStore.EXTRA_OUTPUT, pendingCameraUri);
                        startActivityForResult(intent, 100);
                    } catch (ActivityNotFoundException e) {
                    }
                }
            }
            break;
            case attachmentPermissionRequest: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    showImageSourceDialog(context);
                }
            }
            break;
            case galleryPermissionRequest: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    openGalleryPicker();
                }
            }
            break;
        }
    }

    private static void ignoreClick(View viw){

    }


    /**
     * Updates or inserts the chat summary row for chatId in akg.e. It reads unread_count, tries an
     * update with count + 1, and inserts when no row was updated. Example: a row with unread_count
     * 3 becomes 4. With no row, the update touches 0 rows, and the insert reuses the values with
     * the group fields added and unread_count reset to 1.
     */
    private void saveChatMessage(String chatId, String groupId, String groupName, String groupType, String message, int categoryId) {
        int unreadCount = 0;
        Cursor cursorChatMessages = context.getContentResolver().query(akg.e, null, "chat_id='" + chatId + "'", null, null);
        if (cursorChatMessages != null) {
            if (cursorChatMessages.getCount() > 0) {
                cursorChatMessages.moveToFirst();
                unreadCount = cursorChatMessages.getInt(cursorChatMessages.getColumnIndex("unread_count"));
            }
            cursorChatMessages.close();
        }
        ContentValues values = new ContentValues();
        values.put("chat_read_unread", "UnRead");
        values.put("chat_content", message);
        values.put("chat_time", amc.b());
        values.put("unread_count", unreadCount + 1);
        int rowsUpdated = context.getContentResolver().update(akg.e, values, "chat_id='" + chatId + "'", null);
        if (rowsUpdated <= 0) {
            values.put("chat_status", "group");
            values.put("chat_id", chatId);
            values.put("chat_type", "BROADCAST");
            values.put("chat_target_group_id", groupId);
            values.put("chat_target_group_name", groupName);
            values.put("chat_target_group_type", groupType);
            values.put("chat_category_id", categoryId);
            values.put("unread_count", 1);
            context.getContentResolver().insert(akg.e, values);
        }
        values.clear();
    }


    /**
     * Runs after a success reply and writes the online request locally. It builds the message with
     * the server request id, writes the chat row under b plus objectRequest.a().d(), stores a
     * request row and saves each uploaded image. If aly.a finds the reply's a().a() text not
     * empty, that text is parsed as JSON and its eventType stored; a parse error is printed and
     * the row is still saved.
     */
    private void saveRequestRecord(JSONObject params, afy objectRequest) {
        String chatId = "";
        String message = "";
        if (requestType == 1) {
            message = getString(R.string.lost_registerd);
        }
        if (requestType == 2) {
            message = getString(R.string.found_registerd);
        }
        message = message.toUpperCase();
        message += "\n" + getString(R.string.location) + getString(R.string.hyphen) + locationName + "\n";
        message += getString(R.string.request_id) + getString(R.string.hyphen) + objectRequest.a().c();
        if (requestType == 1) {
            message += "\n" + getString(R.string.where_lost) + serviceAreaName + "\n";
            message += getString(R.string.lost_by) + " - " + lostByInput.getText().toString() + "\n";
            message += getString(R.string.item) + " - " + itemDetailsInput.getText().toString() + "\n";
            message += getString(R.string.details) + " - " + descriptionInput.getText().toString();
        }
        if (requestType == 2) {
            message += "\n" + getString(R.string.where_found) + serviceAreaName + "\n";
            message += getString(R.string.lost_by) + " - " + lostByInput.getText().toString() + "\n";
            message += getString(R.string.item) + " - " + itemDetailsInput.getText().toString() + "\n";
            message += getString(R.string.details) + " - " + descriptionInput.getText().toString();
        }
        chatId = "b" + objectRequest.a().d();
        saveChatMessage(chatId, chatId, serviceStandard.b(), "Internal", message, Integer.parseInt(categoryId));

        akq requestRow = new akq();
        requestRow.g("" + chatId);
        requestRow.h(amn.a());
        requestRow.i(message);
        requestRow.d(1);
        requestRow.c(0);
        requestRow.e(1);
        requestRow.a(false);
        requestRow.b(1);
        if (!aly.a(objectRequest.a().a())) {
            requestRow.a(1);
            try {
                JSONObject contentObj = new JSONObject(objectRequest.a().a());
                requestRow.d(contentObj.getString("eventType"));
                requestRow.e("" + objectRequest.a().a());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            requestRow.a(0);
        }
        akr.a(context).a(requestRow);
        try {
            if (params.has("chatImages")) {
                if (params.getJSONArray("chatImages").length() > 0) {
                    // Entry i of chatImages is paired with selectedImagePaths.get(i), relying on
                    // uploadImageBitmap having appended the entries in path order.
                    for (int i = 0; i < params.getJSONArray("chatImages").length(); i++) {
                        String encoded = ((JSONObject) params.getJSONArray("chatImages").get(i)).getString("encodedImage");
                        String imageName = ((JSONObject) params.getJSONArray("chatImages").get(i)).getString("imageName");
                        aki.a(context, chatId, "", encoded, imageName, 0, 1, "b" + amn.a(), selectedImagePaths.get(i), true, 100, 100, als.a(context).a(), "Image", "", "", "", "");
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Values come from als plus the caller's request id. analytics is assigned at the end of
     * onCreate, so this must not run before then.
     */
    private void logAnalyticsEvent(String eventName, String requestId)
    {
        Bundle bundle = new Bundle();
        bundle.putString("sub_domain", als.a(context).E());
        bundle.putString("user_id", als.a(context).a());
        bundle.putString("user_name", als.a(context).j());
        bundle.putString("request_id", requestId);

        analytics.logEvent(eventName, bundle);
    }

    /**
     * Removes the same index from both lists so they stay parallel. Because position is an int,
     * the Integer list uses ArrayList.remove(int index), not removal by value, so ids [5, 7] with
     * position 1 leave [5].
     */
    @Override
    public void a(int position) {
        selectedImageIds.remove(position);
        selectedImagePaths.remove(position);
        imageAdapter.c();
    }

    @Override
    public void a(int controllerMethodId, JSONObject params, JSONObject response) {
        // Only request creation (id 1) is handled. The record is saved and logged only for a
        // success response; any other status shows the creation-failed message.
        if (controllerMethodId == 1) {
            dismissProgressDialog();
            Gson gson = new Gson();
            requestResponse = gson.fromJson(response.toString(), afy.class);
            if (requestResponse.b().equalsIgnoreCase("success")) {
                saveRequestRecord(params, requestResponse);
                // Keeps the server request id as a string; the same a().c() value appears in the
                // result dialog and in the analytics event.
                createdRequestId = ""+requestResponse.a().c();
                showSubmitResult(false,requestResponse);
                logAnalyticsEvent("lostandfound_request_creation",requestResponse.a().c());
            } else {
                uj.a(context).b(getResources().getString(R.string.request_creation_failed));
            }
        }
    }

    /**
     * Closes the progress dialog and shows the time-out text whatever the controllerMethodId is.
     */
    @Override
    public void a(int controllerMethodId, JSONObject userActionDetails) {
        dismissProgressDialog();
        uj.a(context).c(getResources().getString(R.string.time_out_error));
    }


    /**
     * Only closes the progress dialog; no message is shown.
     */
    @Override
    public void a(int controllerMethodId, JSONObject userActionDetails, int responseCode, String rawOutput) {
        dismissProgressDialog();
    }

    @Override
    public void b(int controllerMethodId, JSONObject userActionDetails, int responseCode, String rawOutput) {
        dismissProgressDialog();
        // The failure text is shown only for the request post, method id 1.
        if(controllerMethodId == 1){
            uj.a(context).b(getResources().getString(R.string.request_creation_failed));
        }
    }

    @Override
    public void b(int controllerMethodId, JSONObject userActionDetails) {
        // Closes the dialog and asks the user to check the network connection, for any method id.
        dismissProgressDialog();
        uj.a(context).b(getResources().getString(R.string.check_network_connection));
    }

    /**
     * Clears the error marker of one EditText in all three phases of a text change, so an error
     * set on the field disappears as soon as its text changes.
     */
    static class ErrorClearingWatcher implements TextWatcher {
        final EditText target;

        public ErrorClearingWatcher(EditText field) {
            this.target = field;
        }

        @Override
        public void afterTextChanged(Editable editable) {
            clearError();
        }

        @Override
        public void beforeTextChanged(CharSequence text, int start, int count, int after) {
            clearError();
        }

        @Override
        public void onTextChanged(CharSequence text, int start, int before, int count) {
            clearError();
        }

        private void clearError() {
            if (target != null) {
                target.setError(null);
            }
        }
    }
}

/*
 * Collects a lost or found item report and files it as a service request, either straight to the
 * server or, with no network, into a local offline queue. In onCreate, locations come from a
 * content provider and the intent extras set the mode and an optional preset service area; a
 * background query then picks the matching category and service standard. The user fills in who
 * and what, and may attach up to four images from the camera or a gallery. validateForm and a
 * confirm dialog lead to submitRequest, which either queues the report offline or uploads the
 * images one by one and then sends the create call, whose answer (code 543) is saved as a local
 * chat. Fields are shared across these steps: the two image lists stay index-aligned, and the
 * static camera fields carry a capture across to onActivityResult.
 */
package com.caltebex.android.modules.log_book.activities;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.PickVisualMediaRequest;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter3.ImageAdapter;
import app.api.ApiListener;
import ui2.BaseActivity;
import app.chat.ChatMessage;
import app.chat.ChatMessageStore;
import app.chat.mention.DialogHelper2;
import imaging.ImageCompressor;
import app.net.upload.ApiClient;
import app.offline.OfflineRequestStore;
import app.provider.DbUris;
import requests.ServiceRequestApi;
import app.util.AppLog;
import app.util.ChatTextUtils;
import app.util.DateTimeUtils;
import app.util.FileNames;
import app.util.MediaFileHelper;
import app.util.NetworkUtils;
import app.util.Base64Utils;
import app.util.StringUtils;
import app.util.WindowPreferences;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.caltebex.android.R;
import com.caltebex.android.modules.internal_user.activities.SelectMultipleGalleryImagesActivity;
import com.caltebex.android.modules.request_creation.activities.CategoryListingActivity;
import com.caltebex.android.modules.request_creation.activities.ListLocationsForRequest;
import com.caltebex.android.modules.request_creation.activities.ListServiceAreaForRequest;
import com.caltebex.android.modules.request_creation.activities.ListServiceStandardForRequest;
import com.elrevio.messageboxcore.apis_new.modules.requests.create_request_response.CreateRequestResponse;
import com.elrevio.messageboxcore.db.model.LocationItem;
import com.elrevio.messageboxcore.db.model.ServiceStandardItem;
import com.elrevio.messageboxcore.preferences.AppPreferences2;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements ImageAdapter.ImageSelectListener so the strip can remove an image, and ApiListener so
 * the activity receives the create-request call (code 543); image uploads use their own listener.
 */
public class CreateLostFoundActivity extends BaseActivity implements ImageAdapter.ImageSelectListener, ApiListener {
    /**
     * Set by createCameraImageUri just before the camera is launched and read in onActivityResult
     * for code 100. Being static, they are still readable by a new instance of this activity
     * created while the camera app is in front, as long as the process lives.
     */
    private static Uri pendingCameraUri;
    private static File pendingCameraFile;
    private RelativeLayout outerLayout;
    private ImageView locationSelectorIcon;
    private ImageView attachmentIcon;
    private ImageView createTaskButton;
    private TextView personNameView;
    private TextView itemDetailsView;
    private TextView lostByLabel;
    private TextView whereLostView;
    private TextView categoryView;
    /**
     * Raw list of LocationItem rows filled by loadLocations; when it holds exactly one row, the
     * location selector is hidden and onResume shows the service-area placeholder.
     */
    private ArrayList locations;
    private EditText summaryEdit;
    private EditText descriptionEdit;
    /**
     * Stays null when the locations table has no rows and no LOCATION_ID extra arrives; onCreate
     * then finishes before anything else is set up.
     */
    private String locationId;
    private String locationName;
    /**
     * Written on a background thread by loadDefaultCategory. While it is null, validateForm
     * refuses to show the confirm dialog. It is cleared when the location changes and in
     * onDestroy.
     */
    ServiceStandardItem serviceStandard;
    String serviceAreaName;
    String categoryCode;
    /**
     * Copied from the description field in validateForm and sent as "details" in both the online
     * and offline payloads; it may be empty, because the description is never checked.
     */
    String details;
    Context context;
    ApiListener responseCallback;
    RelativeLayout attachmentFrame;
    ImageAdapter imageAdapter;
    /**
     * Only fills the count into the image-limit message in onAttachClicked.
     */
    int maxImageCount = 4;
    private FirebaseAnalytics analytics;
    /**
     * Registered only when onCreate does not finish. It is launched on API 33 and above, and its
     * callback passes the picked Uris to addPickedImages.
     */
    ActivityResultLauncher pickImagesLauncher;
    CreateRequestResponse response;

    /**
     * Possible values of lostFoundType. When it stays 0 (no matching extra), payloads omit
     * lostFoundType and the chat text starts from an empty title.
     */
    private final int lostType = 1;
    private final int foundType = 2;

    /**
     * Permission request codes, routed in onRequestPermissionsResult; each names the action to
     * resume once the permission is granted.
     */
    private final int cameraPermissionCode = 101;
    private final int storagePermissionCode = 102;


    private final int galleryPermissionCode = 103;
    /**
     * Activity result codes for the pickers; the camera and the pre-33 gallery screen use the
     * literals 100 and 10002 instead.
     */
    private final int locationRequestCode = 104;
    private final int serviceStandardRequestCode = 105;
    private final int serviceAreaRequestCode = 106;
    private final int categoryRequestCode = 107;
    /**
     * -1 and "-1" mean not chosen yet. validateForm, openServiceStandardPicker and onResume test
     * for these sentinels.
     */
    int serviceAreaId = -1;
    String categoryId = "-1";
    String categoryName = "";
    /**
     * Stays 0 in this class; only the offline event metadata carries it.
     */
    int serviceStandardTime = 0;
    /**
     * Sent as the string "21" in both payloads; nothing in this class changes it.
     */
    int priorityId = 21;
    String requestId = "";
    private int lostFoundType = 0;
    /**
     * Index-aligned pair: entry i of the ids and entry i of the paths describe the same image.
     * Paths hold content Uri strings or paths returned by the gallery screen. A new id is the list
     * size at the moment of adding, so with two images the next one gets id 2.
     */
    private final ArrayList<Integer> selectedImageIds = new ArrayList<>();
    private final ArrayList<String> selectedImagePaths = new ArrayList<>();
    /**
     * Copied from the person and item fields only once validateForm passes, so both payload
     * builders see the values the user confirmed.
     */
    String requestOwner = "";
    String requestItem = "";

    /**
     * The order of steps matters. initViews must run before bindClickListeners, because the
     * listeners are set on views it looks up. loadLocations picks a default location before
     * applyIntentExtras, so a LOCATION_ID extra overrides it. applyIntentExtras sets lostFoundType
     * before the background query, which uses it to pick the service standard prefix.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_request_creator_new);
        context = this;
        initViews();
        bindClickListeners();
        responseCallback = this;
        loadLocations();
        // With a single location there is nothing to switch to, so the selector icon is removed.
        if (locations.size() == 1) {
            locationSelectorIcon.setVisibility(View.GONE);
        }
        findViewById(R.id.rl_servicestd).setOnClickListener(this::openServiceStandardPicker);
        applyIntentExtras();
        // applyIntentExtras copies LOCATION_ID into locationId whenever SERVICE_AREA_ID is
        // present, so a missing LOCATION_ID also ends up here and closes the screen.
        if (locationId == null) {
            finish();
        } else {
            loadLocationsAsync();
            analytics = FirebaseAnalytics.getInstance(this);
            // The Activity Result API needs registration during onCreate, before the activity
            // starts; PickMultipleVisualMedia(4) caps a single pick at four items, and the
            // callback gets the picked Uris as a raw List.
            pickImagesLauncher = registerForActivityResult(new ActivityResultContracts.PickMultipleVisualMedia(4),
                    new ActivityResultCallback() {
                        @Override
                        public void onActivityResult(Object object) {
                            CreateLostFoundActivity.this.addPickedImages((List) object);
                        }

                    });
        }
    }

    /**
     * Handles only code 543, the create-request call sent by sendCreateRequest. The response JSON
     * is mapped to CreateRequestResponse with Gson, and a null or missing status would throw at
     * equalsIgnoreCase.
     */
    @Override
    public void onResponse(int requestCode, JSONObject request, JSONObject response) {
        if (requestCode == 543) {
            hideProgressDialog();
            CreateRequestResponse createRequestResponse = new Gson().fromJson(response.toString(), CreateRequestResponse.class);
            this.response = createRequestResponse;
            // The chat record is saved and logged only for a success response; any other status
            // shows the creation-failed message.
            if (this.response.getStatus().equalsIgnoreCase("success")) {
                saveCreatedRequestChat(request, createRequestResponse);
                // The chat is saved before requestId and the dialog, so the local conversation
                // exists even if the user leaves right after the dialog appears.
                this.requestId = this.response.getResult().getRequestId();
                showSuccessDialog(false, this.response);
                logAnalyticsEvent("lostandfound_request_creation", this.response.getResult().getRequestId());
            } else {
                DialogHelper2.create(context).showPlainMessage(getResources().getString(R.string.request_creation_failed));
            }
        }
    }

    /**
     * Applies to any request code; the 544 uploads never arrive here because they use their own
     * listener.
     */
    @Override
    public void onNetworkError(int requestCode, JSONObject request) {
        hideProgressDialog();
        DialogHelper2.create(context).showPlainMessage(getResources().getString(R.string.check_network_connection));
    }

    /**
     * The progress dialog is hidden for every code, but the failure message is shown only for the
     * create call.
     */
    @Override
    public void onErrorResponse(int requestCode, JSONObject request, int errorCode, String errorMessage) {
        hideProgressDialog();
        if (requestCode == 543) {
            DialogHelper2.create(context).showPlainMessage(getResources().getString(R.string.request_creation_failed));
        }
    }

    /**
     * Hides the progress dialog and shows nothing further, so an auth failure ends the attempt
     * with no message here.
     */
    @Override
    public void onAuthError(int requestCode, JSONObject request, int error, String message) {
        hideProgressDialog();
    }

    @Override
    public void onTimeout(int requestCode, JSONObject request) {
        hideProgressDialog();
        DialogHelper2.create(context).showPlainMessage(getResources().getString(R.string.time_out_error));
    }

    /**
     * Called by the adapter with the tapped position. The same index is removed from both lists to
     * keep them aligned, and then the adapter is told to redraw.
     */
    @Override
    public void onImageSelected(int position) {
        selectedImageIds.remove(position);
        selectedImagePaths.remove(position);
        imageAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result from SelectMultipleGalleryImagesActivity (10002). That screen was given the
        // current lists; it returns the ids it was given plus any new picks, which replace these
        // ids, but only the newly picked paths, which are appended.
        if (requestCode == 10002 && data != null) {
            // Copies into a new list before clearing the field, so the clear cannot touch the
            // returned list.
            ArrayList<Integer> ids = new ArrayList<>(data.getIntegerArrayListExtra("selected_images_id"));
            selectedImageIds.clear();
            selectedImageIds.addAll(ids);
            selectedImagePaths.addAll(data.getStringArrayListExtra("selected_images_path"));
            refreshImageList();
        }
        // A capture counts only when the camera returned RESULT_OK and a pending file exists. The
        // stored entry is the FileProvider Uri string, not the file path, and the id is the list
        // size before the add.
        if (requestCode == 100 && resultCode == RESULT_OK && CreateLostFoundActivity.pendingCameraFile != null) {
            selectedImagePaths.add(CreateLostFoundActivity.pendingCameraUri.toString());
            selectedImageIds.add(selectedImageIds.size());
            if (!selectedImageIds.isEmpty()) {
                // Rebuilds the horizontal strip the same way refreshImageList does.
                imageAdapter = new ImageAdapter(context, selectedImagePaths, this);
                RecyclerView imageList = findViewById(R.id.rv_image_list);
                imageList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
                imageList.setAdapter(imageAdapter);
            }
        }
        // A new location invalidates everything chosen for the old one: service area, category and
        // service standard go back to their sentinels, and loadLocationsAsync looks up the default
        // category again for the new locationId.
        if (requestCode == locationRequestCode && data != null) {
            locationId = data.getStringExtra("locationId");
            locationName = data.getStringExtra("locationName");
            whereLostView.setText(locationName);
            serviceAreaId = -1;
            categoryCode = "";
            categoryId = "-1";
            categoryName = "";
            serviceStandard = null;
            loadLocationsAsync();
        }
        // A result without the extra yields -1, which keeps validateForm reporting a missing
        // service area.
        if (requestCode == serviceAreaRequestCode && data != null) {
            serviceAreaId = data.getIntExtra("serviceAreaId", -1);
            serviceAreaName = data.getStringExtra("serviceAreaName");
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    /**
     * An empty grantResults array counts as denied, and a denial does nothing, with no message.
     * Each granted code resumes the action that asked for it: the camera capture, the image source
     * sheet, or the gallery picker.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            // Repeats the launch in onCameraOptionClicked, so pendingCameraUri and
            // pendingCameraFile are set before the camera starts.
            case cameraPermissionCode:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    try {
                        Intent cameraI = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        CreateLostFoundActivity.pendingCameraUri = createCameraImageUri(context);
                        cameraI.putExtra(MediaStore.EXTRA_OUTPUT, pendingCameraUri);
                        startActivityForResult(cameraI, 100);
                    } catch (ActivityNotFoundException ex) {
                        Toast.makeText(context, R.string.no_app_to_open, Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            case storagePermissionCode:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    showImageSourceSheet(context);
                }
                break;
            case galleryPermissionCode:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    openGalleryPicker();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Offline path: builds the same fields as sendCreateRequest plus offline_* display values,
     * queues them in OfflineRequestStore, then writes a local chat and its first message so the
     * report shows up at once. Any exception is only logged, so no success dialog appears;
     * anything already queued stays queued.
     */
    private void createOfflineRequest() {
        try {
            JSONObject requestDetals = new JSONObject();
            requestDetals.put("locationId", locationId);
            requestDetals.put("serviceAreaId", serviceAreaId + "");
            requestDetals.put("categoryId", categoryId);
            // serviceStandard is non-null here, because validateForm shows the confirm dialog only
            // after a standard was found.
            requestDetals.put("serviceStandardId", serviceStandard.getServiceStdId());
            requestDetals.put("priorityId", priorityId + "");
            requestDetals.put("details", details);
            requestDetals.put("qty", "");
            requestDetals.put("dueDate", "");
            requestDetals.put("requestOwner", requestOwner);
            requestDetals.put("requestItem", requestItem);

            // Type 0 writes no lostFoundType key at all.
            if (lostFoundType == lostType) {
                requestDetals.put("lostFoundType", "LOST");
            } else if (lostFoundType == foundType) {
                requestDetals.put("lostFoundType", "FOUND");
            }

            requestDetals.put("offline_locName", locationName);
            requestDetals.put("offline_ssname", serviceStandard.getServiceStdDesc());
            requestDetals.put("offline_ss", serviceStandard.getServiceStdValue());
            requestDetals.put("offline_dsc", details);

            // Every path is followed by the separator, the last one included: paths a and b give
            // "a<<&&>>b<<&&>>".
            StringBuilder imagePathsConcatedString = new StringBuilder();
            for (String imagePath : selectedImagePaths) {
                imagePathsConcatedString.append(imagePath).append("<<&&>>");
            }

            String chatId = ChatTextUtils.generateUniqueId();

            // The chat id generated here is also the local chat key below, prefixed with "b",
            // which ties the queued request to its conversation.
            OfflineRequestStore.getInstance(context).insertRequest(chatId, "CreateRequestv2", "initiateRequest", requestDetals.toString(), "", imagePathsConcatedString.toString());
            String message = "";

            if (lostFoundType == lostType) {
                message = getString(R.string.lost_registerd);
            }
            if (lostFoundType == foundType) {
                message = getString(R.string.found_registerd);
            }

            // The title keeps only the upper-cased first line; the lines added next go into the
            // message body alone.
            message = message.toUpperCase();
            String title = message;

            message += "\n" + getString(R.string.location) + getString(R.string.hyphen) + locationName;
            // No request id exists offline, so the line ends after the hyphen.
            message += "\n" + getString(R.string.request_id) + getString(R.string.hyphen);

            if (lostFoundType == lostType) {
                message += "\n" + getString(R.string.where_lost) + serviceAreaName;
                message += "\n" + getString(R.string.lost_by) + " - " + personNameView.getText().toString();
                message += "\n" + getString(R.string.item) + " - " + itemDetailsView.getText().toString();
                message += "\n" + getString(R.string.details) + " - " + descriptionEdit.getText().toString();
            } else if (lostFoundType == foundType) {

                message += "\n" + getString(R.string.where_found) + serviceAreaName;
                message += "\n" + getString(R.string.lost_by) + " - " + personNameView.getText().toString();
                message += "\n" + getString(R.string.item) + " - " + itemDetailsView.getText().toString();
                message += "\n" + getString(R.string.details) + " - " + descriptionEdit.getText().toString();
            }

            // The chat preview shows the "processing" text, not the report. categoryId must parse
            // as an int; a non-numeric value throws here and is caught below, after the request
            // was already queued but before any chat is saved.
            saveChatRecord("b" + chatId, "b" + chatId, serviceStandard.getServiceStdDesc(), "Internal", getString(R.string.processing), Integer.parseInt(categoryId));

            ChatMessage chatMessage = new ChatMessage();
            chatMessage.setChatId("b" + chatId);
            chatMessage.setMessageId(ChatTextUtils.generateUniqueId());
            // The offline message is stored Base64-encoded, while saveCreatedRequestChat stores
            // its text as is.
            chatMessage.setChatMessage(Base64Utils.encodeBase64(message));
            chatMessage.setFromOrMe(1);
            chatMessage.setButlerOrCustomer(0);
            chatMessage.setSerialNo(1);
            chatMessage.setRead(false);
            // Send status 0 here against 1 in saveCreatedRequestChat, which separates queued
            // reports from ones the server accepted.
            chatMessage.setSendStatus(0);
            chatMessage.setOriginUserId(AppPreferences2.getInstance(context).getUserId());

            JSONObject eventOfRequestCreate = new JSONObject();
            eventOfRequestCreate.put("categoryName", this.categoryCode);
            eventOfRequestCreate.put("serviceStandardName", serviceStandard.getServiceStdDesc());
            eventOfRequestCreate.put("subject", serviceStandard.getServiceStdDesc());
            eventOfRequestCreate.put("serviceStandardTime", serviceStandardTime);
            eventOfRequestCreate.put("companyLocationName", this.locationName);
            eventOfRequestCreate.put("details", this.details);
            // "-" stands in for the request id, because no id exists until the queued request is
            // sent.
            eventOfRequestCreate.put("requestId", "-");
            eventOfRequestCreate.put("serviceAreaName", serviceAreaName);

            JSONObject chatMetaData = new JSONObject();
            chatMetaData.put("eventType", "requestCreate");
            chatMetaData.put("message", title);
            chatMetaData.put("request", eventOfRequestCreate);

            chatMessage.setMetadataFlag(1);
            chatMessage.setEventType("requestCreate");
            chatMessage.setChatMetadata(chatMetaData.toString());
            ChatMessageStore.getInstance().saveMessage(context, chatMessage);
            // With isOffline true, the dialog uses the offline text and the null response is never
            // read.
            showSuccessDialog(true, null);
        } catch (Exception e) {
            AppLog.logException(e);
        }
    }

    // Hides the image strip while the soft keyboard takes up the screen.
    private void onLayoutChanged(Handler handler) {
        // The difference between the root height and this layout's height is taken as the
        // keyboard's share: with a root of 2000 px and a layout of 1500 px, the 500 px difference
        // is above the 400 px threshold, so the strip hides.
        int heightDiff = outerLayout.getRootView().getHeight() - outerLayout.getHeight();
        if (heightDiff > outerLayout.getRootView().getHeight() * 20 / 100) {
            findViewById(R.id.rv_image_list).setVisibility(View.GONE);
        } else {
            // Runs on every layout pass while the keyboard is closed, and the 200 ms delay shows
            // the strip again only after the layout has settled.
            handler.postDelayed(this::showImageList, 200);
        }
    }

    private void onCreateTaskClicked(View view) {
        validateForm();
    }

    /**
     * The limit check uses the id count against 4. On API 33 and above the sheet opens with no
     * storage check. Below that, WRITE_EXTERNAL_STORAGE is asked for first, and the sheet then
     * opens from onRequestPermissionsResult.
     */
    private void onAttachClicked(View view) {
        hideKeyboard();
        if (selectedImageIds.size() < 4) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                showImageSourceSheet(context);
            } else {
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, storagePermissionCode);
                } else {
                    showImageSourceSheet(context);
                }
            }
        } else {
            String formattedErrMgs = String.format(context.getResources()
                    .getString(R.string.image_selection_dynamic_limit), maxImageCount);

            DialogHelper2.create(context).showPlainMessage(formattedErrMgs);
        }
    }

    /**
     * Bound to the OK button of the success dialog: resets the sentinels and closes the screen, so
     * a second report needs a fresh launch.
     */
    private void onResetClicked(View view) {
        this.serviceAreaId = -1;
        this.categoryId = "-1";
        finish();
    }

    /**
     * The sheet is dismissed first. The permission gate matches onAttachClicked, but a grant here
     * resumes at openGalleryPicker under galleryPermissionCode.
     */
    private void onGalleryOptionClicked(BottomSheetDialog dialog, View v) {
        dialog.dismiss();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            openGalleryPicker();
        } else {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, galleryPermissionCode);
            } else {
                openGalleryPicker();
            }
        }
    }

    private void onConfirmClicked(View view) {
        submitRequest();
    }

    /**
     * Negative button of the confirm dialog; declining leaves the form as it was.
     */
    private static void onCancelClicked(View view) {
    }

    /**
     * Bound to rl_servicestd in onCreate; it needs a category first, because the standard list is
     * filtered by categoryId.
     */
    private void openServiceStandardPicker(View view) {
        if (categoryId.equalsIgnoreCase("-1")) {
            showErrorMessage(getString(R.string.pls_choose_category));
        } else {
            Intent serviceStandardListIntent = new Intent(this, ListServiceStandardForRequest.class);
            serviceStandardListIntent.putExtra("categoryId", categoryId);
            startActivityForResult(serviceStandardListIntent, serviceStandardRequestCode);
        }
    }

    /**
     * Sends locationid and locationName to the service area list; the chosen area returns through
     * serviceAreaRequestCode.
     */
    private void openServiceAreaPicker(View o) {
        // getCurrentFocus can be null when no view has focus; the resulting exception is logged
        // and the picker still opens.
        try {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        } catch (Exception e) {
            AppLog.logException(e);
        }

        Intent serviceAreaList = new Intent(this, ListServiceAreaForRequest.class);
        serviceAreaList.putExtra("locationid", locationId);
        serviceAreaList.putExtra("locationName", locationName);
        startActivityForResult(serviceAreaList, serviceAreaRequestCode);
    }

    /**
     * The chosen location comes back under locationRequestCode, where the choices that depend on
     * it are reset.
     */
    private void openLocationPicker(View view) {
        try {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        } catch (Exception e) {
            AppLog.logException(e);
        }

        Intent locationListIntent = new Intent(this, ListLocationsForRequest.class);
        startActivityForResult(locationListIntent, locationRequestCode);
    }

    /**
     * Passes this class's simple name as parentClass and the current locationId to the category
     * listing.
     */
    private void openCategoryPicker(View view) {
        try {
            InputMethodManager inputManager = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        } catch (Exception e) {
            AppLog.logException(e);
        }
        Intent intent = new Intent(this, CategoryListingActivity.class);
        intent.putExtra("parentClass", CreateLostFoundActivity.class.getSimpleName());
        intent.putExtra("locationId", locationId);
        startActivityForResult(intent, categoryRequestCode);
    }

    /**
     * Hides the footer, header, due-date and priority controls, and looks up the views the other
     * methods use. The global layout listener on outerLayout feeds onLayoutChanged with a
     * main-looper Handler, which is used to post the delayed redisplay of the image strip.
     */
    private void initViews() {
        findViewById(R.id.new_footer).setVisibility(View.GONE);
        findViewById(R.id.ll_req_type_header).setVisibility(View.GONE);
        outerLayout = findViewById(R.id.outer_layout);
        Handler showListHandler = new Handler(Looper.getMainLooper());
        outerLayout.getViewTreeObserver().addOnGlobalLayoutListener(() -> onLayoutChanged(showListHandler));
        findViewById(R.id.tv_request_cancel).setOnClickListener(this::onCancelRequest);
        attachmentFrame = findViewById(R.id.attachment_frame);
        categoryView = findViewById(R.id.tv_assign);
        whereLostView = findViewById(R.id.tv_where_lost);
        summaryEdit = findViewById(R.id.et_task_summary);
        descriptionEdit = findViewById(R.id.et_task_desc);
        findViewById(R.id.iv_due_date).setVisibility(View.GONE);
        findViewById(R.id.iv_priority).setVisibility(View.GONE);
        locationSelectorIcon = findViewById(R.id.iv_location_selector);
        attachmentIcon = findViewById(R.id.iv_attachment);
        createTaskButton = findViewById(R.id.tv_create_task);
        personNameView = findViewById(R.id.et_lost_found);
        itemDetailsView = findViewById(R.id.et_item_details);
        lostByLabel = findViewById(R.id.tv_label_lost_by);

        // The watchers clear any error mark on the summary and description as soon as their text
        // changes.
        summaryEdit.addTextChangedListener(new ErrorClearingWatcher(summaryEdit));
        descriptionEdit.addTextChangedListener(new ErrorClearingWatcher(descriptionEdit));

        findViewById(R.id.iv_due_clear).setVisibility(View.GONE);
        findViewById(R.id.tv_priority_display).setVisibility(View.GONE);
    }

    /**
     * Applies the launch extras. "is_lost_found" picks the mode and its labels, and any value at
     * all also hides the category, service standard and service area rows, which
     * loadDefaultCategory fills without the user, while showing the lost/found rows. A service
     * area preset also carries its location.
     */
    private void applyIntentExtras() {
        if (getIntent().hasExtra("is_lost_found")) {
            if (Objects.equals(getIntent().getStringExtra("is_lost_found"), "lost")) {
                lostFoundType = lostType;
                ((TextView) findViewById(R.id.view20)).setText(getResources().getString(R.string.where_lost));
                lostByLabel.setText(getResources().getString(R.string.lost_by));
                descriptionEdit.setHint(getResources().getString(R.string.details_of_item_lost));
            } else if (getIntent().getStringExtra("is_lost_found").equals("found")) {
                lostFoundType = foundType;
                ((TextView) findViewById(R.id.view20)).setText(getResources().getString(R.string.where_found));
                lostByLabel.setText(getResources().getString(R.string.found_by));
                descriptionEdit.setHint(getResources().getString(R.string.details_of_item_found));
            }

            // Runs for any is_lost_found value, including ones that match neither branch.
            findViewById(R.id.rl_category_selection).setVisibility(View.GONE);
            findViewById(R.id.rl_service_std).setVisibility(View.GONE);
            findViewById(R.id.rl_service_area).setVisibility(View.GONE);
            findViewById(R.id.rl_lost_by).setVisibility(View.VISIBLE);
            findViewById(R.id.rl_item_details).setVisibility(View.VISIBLE);
            findViewById(R.id.rl_where_lost).setVisibility(View.VISIBLE);
            summaryEdit.setVisibility(View.GONE);
        }

        // SERVICE_AREA_ID must be a decimal String extra. An extra of another type reads as null
        // and requireNonNull throws, and a non-numeric string throws in parseInt.
        if (getIntent().hasExtra("SERVICE_AREA_ID")) {
            serviceAreaId = Integer.parseInt(Objects.requireNonNull(getIntent().getStringExtra("SERVICE_AREA_ID")));
            serviceAreaName = getIntent().getStringExtra("SERVICE_AREA_NAME");
            locationId = getIntent().getStringExtra("LOCATION_ID");
            locationName = getIntent().getStringExtra("LOCATION_NAME");
            whereLostView.setText(serviceAreaName);
        }
    }

    /**
     * Must run after initViews, because locationSelectorIcon, attachmentIcon and createTaskButton
     * are looked up there.
     */
    private void bindClickListeners() {
        findViewById(R.id.rl_assign).setOnClickListener(this::openCategoryPicker);
        findViewById(R.id.rl_whre_lost_sub).setOnClickListener(this::openServiceAreaPicker);
        locationSelectorIcon.setOnClickListener(this::openLocationPicker);
        attachmentIcon.setOnClickListener(this::onAttachClicked);
        createTaskButton.setOnClickListener(this::onCreateTaskClicked);
    }

    private void showImageList() {
        findViewById(R.id.rv_image_list).setVisibility(View.VISIBLE);
    }

    /**
     * With no ids it does nothing, so the previous adapter stays in place; a new adapter over
     * selectedImagePaths is built on each call.
     */
    private void refreshImageList() {
        if (!selectedImageIds.isEmpty()) {
            imageAdapter = new ImageAdapter(context, selectedImagePaths, this);
            RecyclerView imageList = findViewById(R.id.rv_image_list);
            imageList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
            imageList.setAdapter(imageAdapter);
        }
    }

    private void onCancelRequest(View view) {
        finish();
    }

    /**
     * The missing service standard is reported apart from the else-if chain, so with no standard
     * and no service area the user sees two messages in a row. In the chain only the first failing
     * check is reported, in the order category, service area, item, person. The confirm dialog
     * needs every check to pass.
     */
    private void validateForm() {
        boolean serviceStandardOk = true;
        details = descriptionEdit.getText().toString();
        if (serviceStandard == null) {
            serviceStandardOk = false;
            showErrorMessage(getString(R.string.service_std_required));
        }
        if (categoryId.equalsIgnoreCase("-1")) {
            showErrorMessage(getString(R.string.pls_choose_category));
        } else if (serviceAreaId == -1) {
            showErrorMessage(getString(R.string.pls_chosse_ser_area));
        } else if (StringUtils.isBlank(itemDetailsView.getText().toString())) {
            showErrorMessage(getString(R.string.item_can_not_empty));
        } else if (StringUtils.isBlank(personNameView.getText().toString())) {
            showErrorMessage(getString(R.string.guest_name_can_not_empty));
        } else {
            // Captured only after every check passed, so both payload builders send the confirmed
            // text.
            requestOwner = personNameView.getText().toString();
            requestItem = itemDetailsView.getText().toString();
            if (serviceStandardOk) {
                String question = context.getResources().getString(R.string.create_lost_found);
                DialogHelper2.create(context)
                        .showTwoOptions(question, this::onConfirmClicked, CreateLostFoundActivity::onCancelClicked);
            }
        }
    }

    private void showErrorMessage(String msg) {
        DialogHelper2.create(context).showPlainMessage(msg);
    }

    /**
     * Dismisses the sheet first. Without CAMERA permission it asks for it, and the launch then
     * happens in onRequestPermissionsResult.
     */
    private void onCameraOptionClicked(BottomSheetDialog dialog, View v) {
        dialog.dismiss();
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, cameraPermissionCode);
        } else {
            try {
                Intent cameraI = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // createCameraImageUri also sets pendingCameraFile, which the result handler for
                // code 100 needs.
                CreateLostFoundActivity.pendingCameraUri = createCameraImageUri(context);
                cameraI.putExtra(MediaStore.EXTRA_OUTPUT, pendingCameraUri);
                startActivityForResult(cameraI, 100);
            } catch (ActivityNotFoundException ex) {
                Toast.makeText(context, R.string.no_app_to_open, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * API 33 and above uses the system photo picker through pickImagesLauncher, with images only.
     * Older versions open the in-app gallery screen with the current lists and a limit of 4, and
     * its result arrives under 10002.
     */
    private void openGalleryPicker() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            pickImagesLauncher.launch(new PickVisualMediaRequest.Builder()
                    .setMediaType(ActivityResultContracts.PickVisualMedia.ImageOnly.INSTANCE)
                    .build());
        } else {
            Intent intent = new Intent(getApplicationContext(), SelectMultipleGalleryImagesActivity.class);
            intent.putIntegerArrayListExtra("selected_images_id", selectedImageIds);
            intent.putStringArrayListExtra("selected_images_path", selectedImagePaths);
            intent.putExtra("max_image_limit", 4);
            startActivityForResult(intent, 10002);
        }
    }

    /**
     * Needs analytics, which is set only on the onCreate path that does not finish. The bundle
     * carries the domain, user id, user name and the request id.
     */
    private void logAnalyticsEvent(String eventName, String requestId) {
        Bundle bundle = new Bundle();
        bundle.putString("sub_domain", AppPreferences2.getInstance(context).getDomainName());
        bundle.putString("user_id", AppPreferences2.getInstance(context).getUserId());
        bundle.putString("user_name", AppPreferences2.getInstance(context).getUsername());
        bundle.putString("request_id", requestId);
        analytics.logEvent(eventName, bundle);
    }

    /**
     * For the online case the response must be non-null, because its request id goes into the
     * text. The dialog's OK runs onResetClicked, which closes the screen.
     */
    private void showSuccessDialog(boolean isOffline, CreateRequestResponse response) {
        String message;
        if (isOffline) {
            message = context.getResources().getString(R.string.offline_job_created);
        } else {
            message = context.getResources().getString(R.string.los_found) + "\n" +
                    context.getResources().getString(R.string.request_id) + response.getResult().getRequestId();
        }
        DialogHelper2.create(context).showImportantMessageWithOk(message, this::onResetClicked);
    }

    /**
     * Creates the target file through MediaFileHelper, keeps it in pendingCameraFile, and returns
     * a content Uri for it. A FileProvider with this exact authority must be declared in the
     * manifest, or getUriForFile throws.
     */
    private Uri createCameraImageUri(Context context) {
        CreateLostFoundActivity.pendingCameraFile = MediaFileHelper.getInstance(this.context).createImageFile();
        return FileProvider.getUriForFile(
                context,
                context.getApplicationContext().getPackageName() + ".file_provider.GenericFileProvider",
                CreateLostFoundActivity.pendingCameraFile
        );
    }

    /**
     * Runs loadDefaultCategory on the background executor, keeping the provider queries off the
     * main thread; the fields it writes are read later by validateForm and onResume.
     */
    private void loadLocationsAsync() {
        getBackgroundExecutor().execute(this::loadDefaultCategory);
    }


    /**
     * Takes the first category row for locationId whose name starts with "LOS", then that
     * category's first service standard whose dummy_one starts with LSTITM (lost) or FNDITM
     * (found). With type 0 the prefix is empty, so the pattern "%" matches any standard. When a
     * query finds nothing, the fields keep their old values, and validateForm reports them.
     */
    private void loadDefaultCategory() {
        Cursor cur = getApplicationContext()
                .getContentResolver()
                .query(
                        DbUris.CATEGORIES_URI,
                        null,
                        "location_id=?" + " AND " + "categoryname" + " LIKE ?",
                        new String[]{locationId,
                                "LOS" + "%",
                        },
                        null
                );
        if (cur != null) {
            if (cur.getCount() > 0) {
                cur.moveToFirst();
                categoryId = cur.getString(cur.getColumnIndexOrThrow("categoryid"));
                categoryCode = cur.getString(cur.getColumnIndexOrThrow("categorycode"));
                categoryName = cur.getString(cur.getColumnIndexOrThrow("categoryname"));
                // The prefix here is how the lost or found variant of the category's service
                // standard is told apart.
                String serviceStartCode = "";
                if (lostFoundType == lostType) {
                    serviceStartCode = "LSTITM";
                } else if (lostFoundType == foundType) {
                    serviceStartCode = "FNDITM";
                }
                Cursor cur1 = getApplicationContext()
                        .getContentResolver()
                        .query(
                                DbUris.SERVICE_STANDARDS_URI,
                                null,
                                "category" + "=?" +
                                        " AND " + "dummy_one" + " LIKE ?",
                                new String[]{
                                        categoryId, serviceStartCode + "%"},
                                null
                        );
                if (cur1 != null) {
                    if (cur1.getCount() > 0) {
                        cur1.moveToFirst();
                        String serviceStdUnit, serviceStdDesc, serviceStdId, serviceStdCategory, serviceStdValue, serviceStdDummyOne;
                        serviceStdUnit = cur1.getString(cur1.getColumnIndexOrThrow("unit"));
                        serviceStdDesc = cur1.getString(cur1.getColumnIndexOrThrow("desc"));
                        serviceStdId = cur1.getString(cur1.getColumnIndexOrThrow("id"));
                        serviceStdCategory = cur1.getString(cur1.getColumnIndexOrThrow("category"));
                        serviceStdValue = cur1.getString(cur1.getColumnIndexOrThrow("srvice_std_value"));
                        serviceStdDummyOne = cur1.getString(cur1.getColumnIndexOrThrow("dummy_one"));
                        ServiceStandardItem item = new ServiceStandardItem(serviceStdUnit, serviceStdDesc, serviceStdId, serviceStdCategory, serviceStdValue, serviceStdDummyOne);
                        serviceStandard = item;
                    }
                    cur1.close();
                }
            }
            cur.close();
        }
    }

    /**
     * Reads every location sorted by the numeric value of location_id and makes the first one the
     * default. location_id must parse as an int, or parseInt throws during onCreate.
     */
    private void loadLocations() {
        Cursor cur = getApplicationContext()
                .getContentResolver()
                .query(
                        DbUris.LOCATIONS_URI,
                        null,
                        null,
                        null,
                        "cast(location_id as unsigned) ASC"
                );
        // A new list on each call, so the size checks that follow see only this query's rows.
        this.locations = new ArrayList();
        if (cur != null) {
            if (cur.getCount() > 0) {
                cur.moveToFirst();
                locations.clear();
                do {
                    int locationId;
                    String locationName, locationCode;
                    locationId = Integer.parseInt(cur.getString(cur.getColumnIndexOrThrow("location_id")));
                    locationCode = cur.getString(cur.getColumnIndexOrThrow("location_code"));
                    locationName = cur.getString(cur.getColumnIndexOrThrow("location_name"));
                    LocationItem c = new LocationItem(locationId, locationCode, locationName);
                    locations.add(c);
                } while (cur.moveToNext());
            }
            cur.close();
        }

        // Together with the next block, any non-empty result selects the lowest-id location; with
        // no rows, locationId stays null.
        if (locations.size() > 1) {
            LocationItem locationItem = (LocationItem) locations.get(0);
            locationId = locationItem.getLocationId() + "";
            locationName = locationItem.getLocationName();
        }

        if (locations.size() == 1) {
            LocationItem locationItem = (LocationItem) locations.get(0);
            locationId = locationItem.getLocationId() + "";
            locationName = locationItem.getLocationName();
        }
    }


    /**
     * Adds picker Uris until the paths reach 4 and skips the rest without a message: with 3 images
     * and 2 picked, only the first is added and the ids become [0, 1, 2, 3].
     */
    private void addPickedImages(List uris) {
        if (!uris.isEmpty()) {
            for (int i = 0; i < uris.size(); i++) {
                if (selectedImagePaths.size() < 4) {
                    selectedImageIds.add(selectedImagePaths.size());
                    selectedImagePaths.add(
                            ((Uri) uris.get(i)).toString());
                    // Keeps read access to the picked Uri after this activity is gone, which the
                    // upload and the offline queue depend on.
                    context.getContentResolver().takePersistableUriPermission(
                            (Uri) uris.get(i),
                            Intent.FLAG_GRANT_READ_URI_PERMISSION
                    );
                }
            }
            refreshImageList();
        }
    }

    /**
     * Upserts a chat row. The unread count of an existing row is read first and written back plus
     * one (2 becomes 3). When the update touches no row, the same ContentValues gain the group
     * fields and are inserted with unread_count reset to 1.
     */
    private void saveChatRecord(String chatId, String targetGroupId, String targetGroupName,
                                String targetGroupType, String message, int categoryId) {
        ContentValues data;
        Cursor cur = context.getContentResolver().query(DbUris.CHATS_URI,
                null, "chat_id=?", new String[]{chatId}, null
        );
        int unreadCount = 0;
        if (cur != null) {
            if (cur.getCount() > 0) {
                cur.moveToFirst();
                unreadCount = cur.getInt(cur.getColumnIndex("unread_count"));
            }
            cur.close();
        }
        data = new ContentValues();
        data.put("chat_read_unread", "UnRead");
        data.put("chat_content", message);
        data.put("chat_time", DateTimeUtils.currentLocalDateTimeString());
        data.put("unread_count", unreadCount + 1);
        // The update's row count decides between update and insert, so a chatId with no row yet
        // always takes the insert path.
        int count = context.getContentResolver().update(DbUris.CHATS_URI, data, "chat_id=?", new String[]{chatId});
        if (count <= 0) {
            data.put("chat_status", "group");
            data.put("chat_id", chatId);
            data.put("chat_type", "BROADCAST");
            data.put("chat_target_group_id", targetGroupId);
            data.put("chat_target_group_name", targetGroupName);
            data.put("chat_target_group_type", targetGroupType);
            data.put("chat_category_id", categoryId);
            data.put("unread_count", 1);
            context.getContentResolver().insert(DbUris.CHATS_URI, data);
        }
        data.clear();
    }


    /**
     * Online counterpart of the chat writing in createOfflineRequest. It uses the server's request
     * id and internal chat id, stores the text as is with send status 1, and takes the metadata
     * from the server's chatMetaData. Each chatImages entry of the sent body is then saved as a
     * broadcast image against the chat.
     */
    private void saveCreatedRequestChat(JSONObject requestDetals, CreateRequestResponse response) {
        String message = "";
        if (lostFoundType == lostType) {
            message = getString(R.string.lost_registerd);
        }
        if (lostFoundType == foundType) {
            message = getString(R.string.found_registerd);
        }

        message = message.toUpperCase();

        message += "\n" + getString(R.string.location) + getString(R.string.hyphen) + locationName;
        // Unlike the offline text, this line carries the id the server assigned.
        message += "\n" + getString(R.string.request_id) + getString(R.string.hyphen) + response.getResult().getRequestId();

        if (lostFoundType == lostType) {
            message += "\n" + getString(R.string.where_lost) + serviceAreaName;
            message += "\n" + getString(R.string.lost_by) + " - " + personNameView.getText().toString();
            message += "\n" + getString(R.string.item) + " - " + itemDetailsView.getText().toString();
            message += "\n" + getString(R.string.details) + " - " + descriptionEdit.getText().toString();
        } else if (lostFoundType == foundType) {

            message += "\n" + getString(R.string.where_found) + serviceAreaName;
            message += "\n" + getString(R.string.lost_by) + " - " + personNameView.getText().toString();
            message += "\n" + getString(R.string.item) + " - " + itemDetailsView.getText().toString();
            message += "\n" + getString(R.string.details) + " - " + descriptionEdit.getText().toString();
        }

        // The local chat id is the server's internal chat id with the same "b" prefix the offline
        // path uses.
        saveChatRecord("b" + response.getResult().getInternalChatId(),
                "b" + response.getResult().getInternalChatId(),
                serviceStandard.getServiceStdDesc(), "Internal", message,
                Integer.parseInt(categoryId));

        ChatMessage chatMessage = new ChatMessage();
        chatMessage.setChatId("b" + response.getResult().getInternalChatId());
        chatMessage.setMessageId(ChatTextUtils.generateUniqueId());
        chatMessage.setChatMessage(message);
        chatMessage.setFromOrMe(1);
        chatMessage.setButlerOrCustomer(0);
        chatMessage.setSerialNo(1);
        chatMessage.setRead(false);
        chatMessage.setSendStatus(1);

        // When metadata is present but not valid JSON, the error is logged and the message is
        // still saved with flag 1 and no event type.
        if (!StringUtils.isEmptyOrNull(response.getResult().getChatMetaData())) {
            chatMessage.setMetadataFlag(1);
            try {
                JSONObject chatMetadata = new JSONObject(response.getResult().getChatMetaData());
                chatMessage.setEventType(chatMetadata.getString("eventType"));
                chatMessage.setChatMetadata(response.getResult().getChatMetaData());
            } catch (JSONException e) {
                AppLog.logException(e);
            }
        } else {
            chatMessage.setMetadataFlag(0);
        }
        ChatMessageStore.getInstance().saveMessage(context, chatMessage);

        try {
            // chatImages exists only when sendCreateRequest got an image array, that is, when
            // images were uploaded.
            if (requestDetals.has("chatImages")) {
                if (requestDetals.getJSONArray("chatImages").length() > 0) {
                    // Entry i is paired with selectedImagePaths.get(i). This holds because
                    // uploadImageAt appended one entry per path in index order.
                    for (int i = 0; i < requestDetals.getJSONArray("chatImages").length(); i++) {
                        String encodedImage = requestDetals.getJSONArray("chatImages").getJSONObject(i)
                                .getString("encodedImage");

                        String imageName = requestDetals.getJSONArray("chatImages").getJSONObject(i)
                                .getString("imageName");

                        app.provider.ChatMessageStore.saveBroadcastImage(context,
                                "b"+response.getResult().getInternalChatId(),
                                "",
                                encodedImage,
                                imageName,
                                0,
                                1,
                                "b"+ ChatTextUtils.generateUniqueId(),
                                selectedImagePaths.get(i),
                                true,
                                AppPreferences2.getInstance(context).getUserId(),
                                "Image",
                                "",
                                "",
                                "",
                                ""
                        );
                    }
                }
            }
        } catch (Exception e) {
            AppLog.logException(e);
        }
    }


    /**
     * Clears a field's error mark on every stage of a text change, so an error shown for the field
     * goes away as soon as the user types.
     */
    static class ErrorClearingWatcher implements TextWatcher {
        final EditText editText;

        public ErrorClearingWatcher(EditText editText) {
            this.editText = editText;
        }

        private void clearError() {
            if (editText != null) {
                editText.setError(null);
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            clearError();

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            clearError();
        }

        @Override
        public void afterTextChanged(Editable s) {
            clearError();
        }
    }


    // Uploads the selected images one at a time; the request is sent after the last one.
    private void uploadImageAt(int index, JSONArray jsonArrayImages, String chatId) {
        // The progress text counts from 1, so index 0 shows as image 1. index must be below the
        // size of selectedImagePaths.
        showProgressDialog(getString(R.string.upload_image) + " " + (index + 1));
        // Asks Glide for a bitmap sized for a 960 by 1280 target with no transformation; the
        // result goes to uploadImageBitmap on success.
        Glide
                .with(context)
                .asBitmap()
                .load(
                        Uri.parse(selectedImagePaths.get(index))
                )
                .override(960, 1280)
                .dontTransform()
                .into(
                        new CustomTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                                onBitmapReady(resource, transition);
                            }

                            // A load failure stops the chain: later images are not tried, and the
                            // create call is not sent.
                            @Override
                            public void onLoadFailed(Drawable errorDrawable) {
                                hideProgressDialog();
                                DialogHelper2.create(context).showPlainMessage(context.getResources().getString(R.string.failed_to_upload));
                            }

                            @Override
                            public void onLoadCleared(Drawable placeholder) {
                            }

                            // Helper on the anonymous target that passes the decoded bitmap,
                            // together with the captured index, array and chat id, to the upload
                            // step.
                            public void onBitmapReady(
                                    Bitmap resource,
                                    Transition<? super Bitmap> transition
                            ) {
                                uploadImageBitmap(index, jsonArrayImages, chatId, resource);
                            }
                        }
                );
    }

    /**
     * Compresses the bitmap twice: once into the encoded string stored in the image metadata, and
     * once to a file that is uploaded. When no file is produced, the selected path itself is used
     * as the file. The metadata is appended before the upload starts.
     */
    private void uploadImageBitmap(int index, JSONArray jsonArrayImages, String chatId, Bitmap resource) {
        String imageName = FileNames.newItemJpegName(
                AppPreferences2.getInstance(context).getUserId(),
                chatId,
                1
        );
        ImageCompressor imageCompressor = new ImageCompressor(context);
        String encodedImageCompressed = imageCompressor.compressBitmap(context, resource);
        String fullImagePath = imageCompressor.compressToFile(
                getApplicationContext(),
                selectedImagePaths.get(index),
                imageName,
                resource
        );


        File imageFile;
        if (fullImagePath == null) {
            imageFile = new File(selectedImagePaths.get(index));
        } else {
            imageFile = new File(fullImagePath);
        }



        try {
            JSONObject imageMetadata = new JSONObject();
            imageMetadata.put("encodedImage", encodedImageCompressed);
            imageMetadata.put("imageName", imageName);
            imageMetadata.put("imageSize", imageFile.length());
            jsonArrayImages.put(imageMetadata);

            JSONObject payload = new JSONObject();
            payload.put("chatId", chatId);
            payload.put("fileName", imageName);
            payload.put("imageSize", imageFile.length());


            // Code 544 with its own listener keeps upload replies out of the activity's
            // onResponse. On success, the chain moves on to the next index, or sends the create
            // call after the last image: with 3 images it runs 0, 1, 2, and sending starts at
            // index 2.
            ApiClient.getInstance(context).uploadChatAttachment(544, payload, imageFile, new ApiListener() {
                @Override
                public void onResponse(int requestCode, JSONObject request, JSONObject response) {
                    try {
                        int nextIndex = index + 1;
                        if (index == selectedImagePaths.size() - 1) {
                            sendCreateRequest(jsonArrayImages, chatId);
                        } else {
                            uploadImageAt(nextIndex, jsonArrayImages, chatId);
                        }
                    } catch (Exception e) {
                        AppLog.logException(e);
                    }
                }

                // Each failure callback ends the chain the same way. Another confirm starts a
                // fresh run from image 0, with a new chat id generated in submitRequest.
                @Override
                public void onNetworkError(int requestCode, JSONObject errorResponse) {
                    hideProgressDialog();
                    DialogHelper2.create(context).showPlainMessage(context.getResources().getString(R.string.failed_to_upload));
                }

                @Override
                public void onErrorResponse(int requestCode, JSONObject errorResponse, int statusCode, String errorMsg) {
                    hideProgressDialog();
                    DialogHelper2.create(context).showPlainMessage(context.getResources().getString(R.string.failed_to_upload));
                }

                @Override
                public void onAuthError(int requestCode, JSONObject errorResponse, int statusCode, String errorMsg) {
                    hideProgressDialog();
                    DialogHelper2.create(context).showPlainMessage(context.getResources().getString(R.string.failed_to_upload));
                }

                @Override
                public void onTimeout(int requestCode, JSONObject errorResponse) {
                    hideProgressDialog();
                    DialogHelper2.create(context).showPlainMessage(context.getResources().getString(R.string.failed_to_upload));
                }
            });
        } catch (Exception e) {
            AppLog.logException(e);

        }
    }

    /**
     * Builds the create-request body and sends it under code 543, so the reply reaches onResponse.
     * Without images the array is null, and internalChatId and chatImages are left out.
     */
    private void sendCreateRequest(JSONArray jsonArrayImages, String chatId) {

        showProgressDialog(getString(R.string.pls_wait));

        try {
            JSONObject requestBody = new JSONObject();
            requestBody.put("categoryId", categoryId);
            requestBody.put("details", details);
            requestBody.put("serviceStandardId", serviceStandard.getServiceStdId());
            requestBody.put("locationId", locationId);
            requestBody.put("serviceAreaId", (serviceAreaId + ""));
            requestBody.put("dueDate", "");
            requestBody.put("priorityId", (priorityId + ""));
            requestBody.put("requestOwner", requestOwner);
            requestBody.put("requestItem", requestItem);
            if (lostFoundType == lostType) {
                requestBody.put("lostFoundType", "LOST");
            } else if (lostFoundType == foundType) {
                requestBody.put("lostFoundType", "FOUND");
            }
            requestBody.put("qty", "");
            // chatId and the image array go together: the chat id is the one every image was
            // uploaded under.
            if (jsonArrayImages != null) {
                requestBody.put("internalChatId",chatId);
                requestBody.put("chatImages", jsonArrayImages);
            }


            ServiceRequestApi.create(context).getServiceRequestList(543, requestBody, this.responseCallback);
        } catch (Exception e) {
            AppLog.logException(e);
        }
    }

    /**
     * Chooses the path at confirm time: offline queue, image uploads followed by the create call,
     * or the create call alone.
     */
    private void submitRequest() {
        if (!NetworkUtils.getInstance(getApplicationContext()).isConnected()) {
            createOfflineRequest();
        } else {
            if (!selectedImagePaths.isEmpty()) {
                // A new chat id per submission, shared by every image upload and the final request
                // body.
                uploadImageAt(0, new JSONArray(), ChatTextUtils.generateChatId());
            } else {
                sendRequestWithoutImages();
            }
        }
    }


    /**
     * A null array tells sendCreateRequest to omit the image and chat fields.
     */
    private void sendRequestWithoutImages() {
        sendCreateRequest(null, null);
    }

    /**
     * Inflates layout_alert into a bottom sheet with camera and gallery choices; both handlers
     * receive the sheet so they can dismiss it before continuing.
     */
    private void showImageSourceSheet(Context context) {
        View popupMenuView = this.getLayoutInflater().inflate(R.layout.layout_alert, null);
        BottomSheetDialog popupMenu = new BottomSheetDialog(this);
        popupMenu.setContentView(popupMenuView);

        TextView cameraBtn = popupMenu.findViewById(R.id.camera_btn);
        TextView galleryBtn = popupMenu.findViewById(R.id.gallery_btn);
        ImageView cameraIcon = popupMenu.findViewById(R.id.iv_icon_one);
        ImageView galleryIcon = popupMenu.findViewById(R.id.iv_icon_two);
        cameraIcon.setImageResource(R.drawable.ic_popup_camera);
        galleryIcon.setImageResource(R.drawable.ic_popup_gallery);

        galleryBtn.setOnClickListener(v -> onGalleryOptionClicked(popupMenu, v));
        cameraBtn.setOnClickListener(v -> onCameraOptionClicked(popupMenu, v));

        popupMenu.show();
    }

    /**
     * Runs again after every picker returns, so the labels show the latest service area and
     * category. It also records "lost_found_screen" as the current window.
     */
    @Override
    protected void onResume() {
        super.onResume();

        WindowPreferences.getInstance(context).setWindow("lost_found_screen");

        // The placeholder is set only for a single location; otherwise the view keeps whatever
        // text it already had.
        if (serviceAreaId == -1) {
            if (locations.size() == 1) {
                whereLostView.setText(context.getString(R.string.service_area));
            }
        } else {
            whereLostView.setText(serviceAreaName);
            whereLostView.setTextColor(ContextCompat
                    .getColor(context, R.color.darkish_purple));
        }

        // Shows the category code once loadDefaultCategory or a picker has set an id.
        if (categoryId.equalsIgnoreCase("-1")) {
            categoryView.setText(context.getString(R.string.category));
        } else {
            categoryView.setText(categoryCode);
        }
    }

    /**
     * Returns the category and service standard fields to their sentinels before the base class is
     * torn down.
     */
    @Override
    protected void onDestroy() {
        categoryCode = "";
        categoryId = "-1";
        categoryName = "";
        serviceStandard = null;
        super.onDestroy();
    }
}

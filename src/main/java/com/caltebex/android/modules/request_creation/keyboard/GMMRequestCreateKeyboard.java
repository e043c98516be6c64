/*
 * Lets the user create a service request. The user fills in a location, service area, service
 * standard, optional quantity, due or completion time, tags, a staff assignee and up to four
 * images, and the form is checked before it is submitted. Images are uploaded one at a time in a
 * callback chain, and the last upload's response posts the request. API results return through the
 * ApiListener callbacks, picked apart by method code: 1 for a plain or completion-time request, 7
 * for a scheduled one, 3 for an update. A successful create writes a local chat row and message,
 * then shows or shares a summary. Picker screens report back through onActivityResult using the
 * request-code fields, and all of this flow shares the form state held in fields.
 */
package com.caltebex.android.modules.request_creation.keyboard;

import android.Manifest;
import android.app.Activity;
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

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.PickVisualMediaRequest;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter3.ImageAdapter;
import app.api.ApiListener;
import ui2.BaseActivity;
import app.callbacks.PairListener;
import app.chat.ChatMessage;
import app.chat.ChatMessageStore;
import app.chat.ChatMessageWriter;
import app.chat.mention.DialogHelper;
import app.chat.mention.DialogHelper2;
import guest.GuestFormatter;
import imaging.ImageCompressor;
import app.provider.DbUris;
import app.background.MessageBoxStore;
import app.translate.request.TranslationRequest;
import app.net.upload.ApiClient;
import app.util.AppLog;
import app.util.ChatTextUtils;
import app.util.DateTimeUtils;
import app.util.FileNames;
import app.util.MediaFileHelper;
import app.util.NetworkUtils;
import app.util.StringUtils;
import app.util.WindowPreferences;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.caltebex.android.R;
import com.caltebex.android.modules.internal_user.activities.SelectMultipleGalleryImagesActivity;
import com.caltebex.android.modules.request_creation.activities.TagsListingActivity;
import com.caltebex.android.utilities.custom_views.materialdatetimepicker.date.DatePickerDialog;
import com.caltebex.android.utilities.custom_views.materialdatetimepicker.time.RadialPickerLayout;
import com.caltebex.android.utilities.custom_views.materialdatetimepicker.time.TimePickerDialog;
import com.elrevio.messageboxcore.apis_new.modules.guest_info.guest_details_by_area.GuestDataItem;
import com.elrevio.messageboxcore.apis_new.modules.requests.create_request_response.CreateRequestResponse;
import com.elrevio.messageboxcore.apis_new.modules.requests.request_details.RequestDetails;
import com.elrevio.messageboxcore.apis_new.modules.requests.request_update_response.RequestUpdateChatDataItem;
import com.elrevio.messageboxcore.apis_new.modules.requests.request_update_response.RequestUpdateResponse;
import com.elrevio.messageboxcore.apis_new.modules.scheduled_request.create_scheduled_request.CreateScheduledResponse;
import com.elrevio.messageboxcore.db.db_methods.LocationDbReader;
import com.elrevio.messageboxcore.db.model.LocationItem;
import com.elrevio.messageboxcore.db.model.SelectableOption;
import com.elrevio.messageboxcore.db.model.ServiceStandardItem;
import com.elrevio.messageboxcore.preferences.AppPreferences;
import com.elrevio.messageboxcore.preferences.AppPreferences2;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;

import datepicker.KeyboardUiUtils;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Objects;

import requests.ServiceRequestApi;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity holding the whole form state in instance fields. It implements the date and time picker
 * listeners, the image removal listener and ApiListener itself, so dialogs, the image strip and
 * API calls all call back into this one object.
 */
public class GMMRequestCreateKeyboard extends BaseActivity implements TimePickerDialog.TimePickerListener,
        DatePickerDialog.DatePickerListener, PairListener, ImageAdapter.ImageSelectListener, ApiListener {
    final int defaultChoice = 2;
    /**
     * Codes 101 to 103 tell the permission prompts apart in onRequestPermissionsResult, and codes
     * 104 to 109 tell the picker screens apart in onActivityResult. The camera capture uses the
     * literal code 100 and the pre-33 gallery screen uses 10002, so any new code must avoid those
     * values as well.
     */
    private final int cameraPermissionRequest = 101;
    private final int storagePermissionRequest = 102;
    private final int galleryPermissionRequest = 103;
    private final int locationRequest = 104;
    private final int serviceStdRequest = 105;
    private final int serviceAreaRequest = 106;
    private final int categoryRequest = 107;
    private final int tagsRequest = 108;
    private final int staffRequest = 109;
    /**
     * Holds the live activity as a PairListener. onCreate sets it, and onDestroy clears it only if
     * it still points at this instance, so tearing down an older instance never wipes a newer one.
     */
    public static PairListener instance;
    /**
     * Set just before the camera is launched and read when result code 100 arrives. Because they
     * are static they belong to the class rather than the activity object, so an instance
     * recreated in the same process still sees the URI the camera wrote to.
     */
    private static Uri pendingImageUri;
    private static File pendingImageFile;
    RelativeLayout dueDateOuter;
    ImageAdapter imageAdapter = null;
    /**
     * pickerMode records which icon opened the date picker: 1 for due date, 2 for completion date.
     * onTimeSet copies it into dateSelectionType once a time is accepted, and clearing the date
     * sets it to 0. createRequest sends type 1 through the scheduled call (method 7) and type 2 as
     * jobCompletionTime through method 1.
     */
    int dateSelectionType, pickerMode;
    ApiListener responseListener;
    TextView qtyMinusView, qtyPlusView, qtyValueView;
    TranslationRequest currentRequest;
    String serviceAreaName;
    GuestFormatter helper;
    String categoryDesc;
    ImageView tagsIcon;
    ServiceStandardItem serviceStandardItem;
    String description;
    boolean isComplaint;
    String firstName;
    String lastName;
    String assignedUserId;
    Context context;
    RelativeLayout attachmentFrame;
    TextView projectText;
    TextView assigneeText;
    /**
     * -1 means no service area is chosen. validateInput rejects that value, onResume and the
     * service area result show a placeholder label for it, and shareMessage resets it to -1 after
     * a share.
     */
    public int serviceAreaId = -1;
    /**
     * "-1" means no category. It is compared as a string in validateInput and later parsed with
     * Integer.parseInt when the chat record is saved, so any value that passes validation must be
     * numeric.
     */
    String categoryId = "-1";
    String categoryName = "";
    /**
     * Number of whole minutes from now until the chosen due time, floored at 0 by onTimeSet and
     * kept across recreation through the saved state.
     */
    int serviceStdTime = 0;
    String requestId = "";
    /**
     * Sent as priorityId. Every category branch sets it to 41 when the category name starts with
     * "CMP" and back to 11 otherwise.
     */
    private int priorityId = 11;
    private EditText taskSummaryEdit;
    private TextView serviceStdView;
    private EditText taskDescEdit;
    private ImageView dueDateIcon;
    private ImageView completionDateIcon;
    private ImageView locationSelectorIcon;
    private ImageView attachmentIcon;
    private ImageView dueClearIcon;
    private CreateRequestResponse createResponse;
    private ImageView createTaskButton;
    private RecyclerView imageRecycler;
    private RelativeLayout outerLayout;
    private RelativeLayout imageContainer;
    /**
     * Raw list of LocationItem loaded in onCreate. onResume and the service area result read its
     * size, so it must be loaded before either one runs.
     */
    private ArrayList locations;
    private String locationId, locationName;
    private TextView dueDisplayText;
    /**
     * Date part in yyyy-MM-dd form. It starts as a single space so that showDueDatePicker's length
     * check, which needs more than 4 characters, treats it as having no earlier date.
     */
    private String dueDate = " ";
    /**
     * Time part in HH:mm:ss form. onDateSet only reuses it when, after trimming and removing any
     * "null" text, it is longer than 4 characters and has three colon-separated parts.
     */
    private String dueTime = "";
    /**
     * Set by onDateSet so that onTimeSet knows which flow the next time result belongs to. Only
     * "DueTimePicker" leads to any action.
     */
    private String dueTimeTag = "empty";
    /**
     * Full "yyyy-MM-dd HH:mm:ss" value, or null or empty when no date is set. Display, the request
     * branch and response date parsing all key off whether it is empty.
     */
    private String dueDateTime;
    private String priorityLabel;
    /**
     * Parallel lists with one entry per attached image: an id and a URI string. Removal in
     * onImageSelected takes the same position from both, so every add must append to both lists to
     * keep the indexes aligned. uploadImage and saveCreatedRequestChat index the paths by the
     * upload order.
     */
    private final ArrayList<Integer> selectedImageIds = new ArrayList<>();
    private final ArrayList<String> selectedImagePaths = new ArrayList<>();
    /**
     * Last root-minus-layout height seen by onLayoutChanged. Visibility is only touched when this
     * difference changes, so repeated layout passes at the same height do nothing.
     */
    private int lastKeyboardHeight = 0;

    private GuestDataItem guestData;
    private JSONArray tagsArray;
    /**
     * Never below zero, because changeQuantity refuses to decrement at 0. It is reset to 0
     * whenever the service standard or location changes.
     */
    private int quantity = 0;
    /**
     * Guest details filled from the service area picker's result. They are cleared when that
     * screen reports "empty".
     */
    private String guestMasterId = "",guestFullName = "",reservationNo = "";
    /**
     * Registered in onCreate through initImagePicker, because activity result launchers must be
     * registered before the activity reaches the started state.
     */
    private ActivityResultLauncher<PickVisualMediaRequest> imagePickerLauncher;
    private FirebaseAnalytics analytics;

    /**
     * Formats with the "MMM" pattern in the default locale, so the result is the short month name,
     * for example "Mar" under an English locale. A null date gives an empty string instead of
     * throwing.
     */
    public static String formatMonthAbbrev(Date date) {
        if (date == null) return "";
        return new SimpleDateFormat("MMM").format(date);
    }

    /**
     * Hides the soft keyboard first. requireNonNull throws when nothing has focus, and that
     * exception is caught and logged so the location screen still opens. The result returns under
     * locationRequest.
     */
    private void openLocationPicker() {
        try {
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            Objects.requireNonNull(imm);
            imm.hideSoftInputFromWindow(Objects.requireNonNull(getCurrentFocus()).getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        } catch (Exception e) {
            AppLog.logException(e);
        }
        Intent intent = new Intent(GMMRequestCreateKeyboard.this, ListLocationsForRequestKeyboard.class);
        startActivityForResult(intent, locationRequest);
    }

    /**
     * Passes the current location id and name so the screen can list that location's service
     * areas. fromNormalRequest is sent as the string "true", not a boolean.
     */
    private void openServiceAreaPicker() {

        try {
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(Objects.requireNonNull(getCurrentFocus()).getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        } catch (Exception e) {
            AppLog.logException(e);
        }
        Intent intent = new Intent(GMMRequestCreateKeyboard.this, ListServiceAreaForRequestKeyboard.class);
        intent.putExtra("locationid", locationId);
        intent.putExtra("locationName", locationName);
        intent.putExtra("fromNormalRequest", "true");
        startActivityForResult(intent, serviceAreaRequest);
    }

    /**
     * Always sends categoryId "-1" whatever category is currently chosen, together with the
     * current location. The chosen standard, and possibly a category, come back under
     * serviceStdRequest.
     */
    private void openServiceStdPicker() {
        Intent intent = new Intent(GMMRequestCreateKeyboard.this, ListServiceStandardForRequestKeyboard.class);
        intent.putExtra("parentClass", GMMRequestCreateKeyboard.class.getSimpleName());
        intent.putExtra("categoryId", "-1");
        intent.putExtra("locationId", locationId);
        startActivityForResult(intent, serviceStdRequest);
    }

    /**
     * Sends the location id as chat_location_id. On RESULT_OK the staff screen returns the user id
     * in "result" along with first and last names, and onResume then shows that name.
     */
    private void openStaffPicker() {
        try {
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(Objects.requireNonNull(getCurrentFocus()).getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        } catch (Exception e) {
            AppLog.logException(e);
        }
        Intent intent = new Intent(GMMRequestCreateKeyboard.this, StaffSelectionScreen.class);
        intent.putExtra("chat_location_id", locationId);
        startActivityForResult(intent, staffRequest);
    }

    /**
     * Checks connectivity first and shows a dialog when offline. With images attached it starts
     * the upload chain at index 0 with one new chat id shared by every image; without images it
     * goes straight to createRequest with no image data.
     */
    private void submitRequest() {
        if (NetworkUtils.getInstance(getApplicationContext()).isConnected()) {
            if (!selectedImagePaths.isEmpty()) {
                JSONArray imageArray = new JSONArray();
                String chatId = ChatTextUtils.generateChatId();
                showProgressDialog();
                uploadImage(0, imageArray, chatId);
            } else {
                submitWithoutImages();
            }
        } else {
            String message = getString(R.string.internet_not_available);
            DialogHelper2.create(context).showPlainMessage(message);
        }
    }

    /**
     * Loads the image at index through Glide as a bitmap bounded to 960 by 1280 pixels.
     * dontTransform skips any view-driven transformation. A successful load moves on to
     * uploadImageBitmap, and a failed load hides progress, shows the failure message and ends the
     * chain. The progress label counts from 1, so index 0 shows as image 1.
     */
    private void uploadImage(final int index, final JSONArray jsonArray, final String chatId) {
        showProgressDialog(getString(R.string.upload_image) + " " + (index + 1));
        Glide.with(context)
                .asBitmap()
                .load(Uri.parse(selectedImagePaths.get(index)))
                .override(960, 1280)
                .dontTransform()
                .into(new CustomTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                        uploadImageBitmap(index, jsonArray, chatId, resource);
                    }

                    @Override
                    public void onLoadCleared(@Nullable Drawable placeholder) {
                        // No-op
                    }

                    @Override
                    public void onLoadFailed(@Nullable Drawable errorDrawable) {
                        hideProgressDialog();
                        DialogHelper.create(context).showSimpleMessage(context.getResources().getString(R.string.failed_to_upload));
                    }
                });
    }

    /**
     * Compresses the bitmap twice: once to a base64 string stored in imageArray, and once to a
     * file that is then uploaded. When compressToFile returns null, the selected path itself is
     * used as the file. Each upload runs with method code 2, and its callbacks either continue the
     * chain or stop it with a failure dialog.
     */
    private void uploadImageBitmap(int index, JSONArray imageArray, String chatId, Bitmap bitmap) {

        String fileName = FileNames.newItemJpegName(AppPreferences2.getInstance(context).getUserId(), chatId, 1);
        ImageCompressor compressor = new ImageCompressor(context);
        String base64 = compressor.compressBitmap(context, bitmap);
        String compressedPath = compressor.compressToFile(getApplicationContext(), selectedImagePaths.get(index), fileName, bitmap);
        File imageFile;
        if (compressedPath == null) {
            imageFile = new File(selectedImagePaths.get(index));
        } else {
            imageFile = new File(compressedPath);
        }
        try {
            JSONObject imageObj = new JSONObject();
            imageObj.put("encodedImage", base64);
            imageObj.put("imageName", fileName);
            imageObj.put("imageSize", imageFile.length());
            // The entry is appended before the upload starts, so when the final upload's response
            // calls createRequest, imageArray already holds an entry for every image in order.
            imageArray.put(imageObj);
            JSONObject uploadData = new JSONObject();
            uploadData.put("chatId", chatId);
            uploadData.put("fileName", fileName);
            uploadData.put("imageSize", imageFile.length());
            // Every failure callback below hides the progress dialog and shows the same failure
            // message, without calling uploadImage or createRequest again, so nothing is submitted
            // after a failed upload.
            ApiClient.getInstance(context).uploadChatAttachment(2, uploadData, imageFile, new ApiListener() {
                @Override
                public void onResponse(int methodCode, JSONObject request, JSONObject response) {
                    try {
                        // The chain advances only from a successful response. For example, with
                        // three images the responses for indexes 0 and 1 start uploads 1 and 2,
                        // and the response for index 2 equals size minus 1, so it submits the
                        // request with all three entries.
                        if (index == selectedImagePaths.size() - 1) {
                            createRequest(imageArray, chatId);
                        } else {
                            uploadImage(index + 1, imageArray, chatId);
                        }
                    } catch (Exception e) {
                        AppLog.logException(e);
                    }
                }

                @Override
                public void onNetworkError(int methodCode, JSONObject request) {
                    hideProgressDialog();
                    DialogHelper.create(context).showSimpleMessage(context.getResources().getString(R.string.failed_to_upload));
                }

                @Override
                public void onErrorResponse(int methodCode, JSONObject request, int error_code, String msg) {
                    hideProgressDialog();
                    DialogHelper.create(context).showSimpleMessage(context.getResources().getString(R.string.failed_to_upload));
                }

                @Override
                public void onAuthError(int methodCode, JSONObject request, int error_code, String msg) {
                    hideProgressDialog();
                    DialogHelper.create(context).showSimpleMessage(context.getResources().getString(R.string.failed_to_upload));
                }

                @Override
                public void onTimeout(int methodCode, JSONObject request) {
                    hideProgressDialog();
                    DialogHelper.create(context).showSimpleMessage(context.getResources().getString(R.string.failed_to_upload));
                }
            });
        } catch (Exception e) {
            AppLog.logException(e);
        }
    }

    /**
     * Adds the domain, user id, user name and request id from preferences to a bundle and logs it
     * to Firebase Analytics under the given event name.
     */
    private void logEvent(String requestType, String requestId) {
        Bundle bundle = new Bundle();
        bundle.putString("sub_domain", AppPreferences2.getInstance(context).getDomainName());
        bundle.putString("user_id", AppPreferences2.getInstance(context).getUserId());
        bundle.putString("user_name", AppPreferences2.getInstance(context).getUsername());
        bundle.putString("request_id", requestId);
        analytics.logEvent(requestType, bundle);
    }

    private void updateQuantityText() {
        String qtyText = quantity + "";
        qtyValueView.setText(qtyText);
    }

    /**
     * The four-image limit is counted from selectedImageIds. On API 33 and above the source sheet
     * opens without a storage check. Below 33 it asks for WRITE_EXTERNAL_STORAGE, and the
     * storagePermissionRequest result reopens the sheet once that is granted.
     */
    private void showImagePicker() {
        hideKeyboard();
        if (selectedImageIds.size() < 4) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                showImageSourceSheet(context);
            } else if (ContextCompat.checkSelfPermission(GMMRequestCreateKeyboard.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(GMMRequestCreateKeyboard.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, storagePermissionRequest);
            } else {
                showImageSourceSheet(context);
            }
        } else {
            String limitText = context.getResources().getString(R.string.image_selection_dynamic_limit);
            // Fills the limit, 4, into the format string so the message shows the same cap that
            // the count checks use.
            String finalText = String.format(limitText, 4);
            DialogHelper2.create(context).showPlainMessage(finalText);
        }
    }

    /**
     * An empty dueDateTime hides the due row and its clear icon. A value longer than 6 characters,
     * which a full 19-character date-time always is, gets a "due on" prefix for type 1 or "due by"
     * for type 2. Whatever the date state, the service standard label is refreshed when a standard
     * is set.
     */
    private void updateDueDateDisplay() {
        if (StringUtils.isEmptyOrNull(dueDateTime)) {
            dueDisplayText.setText("");
            dueClearIcon.setVisibility(View.INVISIBLE);
            dueDateOuter.setVisibility(View.GONE);
        } else if (dueDateTime.length() > 6) {
            if (dateSelectionType == 1) {
                dueDisplayText.setText(String.format(getString(R.string.s_space_s), getString(R.string.due_on), formatDueDate(dueDateTime)));
            } else if (dateSelectionType == 2) {
                dueDisplayText.setText(String.format(getString(R.string.s_space_s), getString(R.string.due_by), formatDueDate(dueDateTime)));
            }
            dueClearIcon.setVisibility(View.VISIBLE);
            dueDateOuter.setVisibility(View.VISIBLE);
        }
        if (serviceStandardItem != null) {
            // The leading U+200E left-to-right mark keeps the description's direction steady when
            // the layout runs right to left.
            String stdDisplay = "\u200e" + serviceStandardItem.getServiceStdDesc();
            serviceStdView.setText(stdDisplay);
        }

    }

    /**
     * Any value containing "0000" is shown as the "no due date" string. Anything else goes through
     * DateTimeUtils.formatDateLong, and an exception there is logged and gives an empty string, so
     * a bad value never breaks the display.
     */
    private String formatDueDate(String dateTime) {
        String formattedDue;
        if (dateTime.contains("0000")) {
            formattedDue = getString(R.string.no_due_date);
        } else {
            try {
                formattedDue = DateTimeUtils.formatDateLong(dateTime);
            } catch (Exception e) {
                AppLog.logException(e);
                formattedDue = "";
            }
        }
        return formattedDue;
    }

    /**
     * Inflates the two-option sheet, colours both labels, sets their icons and sends each tap to a
     * handler that dismisses the sheet before doing anything else.
     */
    private void showImageSourceSheet(Context context) {
        // Inflate the bottom sheet
        View sheetView = getLayoutInflater().inflate(R.layout.layout_alert, null);
        BottomSheetDialog bottomSheet = new BottomSheetDialog(GMMRequestCreateKeyboard.this);
        bottomSheet.setContentView(sheetView);

        TextView cameraBtn = (TextView) bottomSheet.findViewById(R.id.camera_btn);
        TextView galleryBtn = (TextView) bottomSheet.findViewById(R.id.gallery_btn);
        @ColorInt int colorValue = ContextCompat.getColor(this.context, R.color.darkish_purple);
        cameraBtn.setTextColor(colorValue);
        galleryBtn.setTextColor(colorValue);

        ImageView icon1 = (ImageView) bottomSheet.findViewById(R.id.iv_icon_one);
        ImageView icon2 = (ImageView) bottomSheet.findViewById(R.id.iv_icon_two);
        icon1.setImageResource(R.drawable.ic_popup_camera);
        icon2.setImageResource(R.drawable.ic_popup_gallery);

        galleryBtn.setOnClickListener(v -> onGalleryClicked(bottomSheet, v));
        cameraBtn.setOnClickListener(v -> onCameraClicked(bottomSheet, v));

        bottomSheet.show();

    }

    /**
     * Left-pads each part to two digits. For example, (9, 5, 0) gives "09:05:00", the format that
     * onTimeSet joins to the date and parses with "yyyy-MM-dd HH:mm:ss".
     */
    private String formatTime(int hr, int min, int sec) {
        String formattedTime = "";
        String hrStr;
        if (hr < 10) {
            hrStr = "0" + hr;
        } else {
            hrStr = "" + hr;
        }
        String minStr;
        if (min < 10) {
            minStr = "0" + min;
        } else {
            minStr = "" + min;
        }
        String secStr;
        if (sec < 10) {
            secStr = "0" + sec;
        } else {
            secStr = "" + sec;
        }
        formattedTime = hrStr + ":" + minStr + ":" + secStr;
        return formattedTime;
    }

    /**
     * Starts from the current moment and zeroes the hour, minute, second and millisecond fields.
     * buildShareMessage compares it with a date whose time of day has been cleared.
     */
    private Calendar getTodayStart() {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar;
    }

    /**
     * A dir of 1 adds one, and any other value subtracts one. At 0 the decrement returns early
     * without refreshing the text, which still shows 0.
     */
    private void changeQuantity(int dir) {
        if (dir == 1) {
            quantity = quantity + 1;
        } else {
            if (quantity == 0) {
                return;
            } else {
                quantity = quantity - 1;
            }
        }
        updateQuantityText();
    }

    /**
     * Builds the date string with each part zero-padded and expects a 1-based month. For example,
     * month 3 and day 7 give a string ending in "-03-07". The year is only padded when it is below
     * 10.
     */
    private String formatDate(int year, int month, int day) {
        String yearTxt;
        if (year < 10) {
            yearTxt = "0" + year;
        } else {
            yearTxt = "" + year;
        }
        String monthTxt;
        if (month < 10) {
            monthTxt = yearTxt + "-0" + month;
        } else {
            monthTxt = yearTxt + "-" + month;
        }
        String dayTxt;
        if (day < 10) {
            dayTxt = monthTxt + "-0" + day;
        } else {
            dayTxt = monthTxt + "-" + day;
        }
        return dayTxt;
    }

    /**
     * With no date passed in, the date becomes now plus the service standard's value as minutes.
     * Integer.parseInt throws if that value is not numeric, so this relies on serviceStandardItem
     * being set with a numeric value. The message then lists the request id, location, service
     * area, service standard, the description when present and the quantity when above 0.
     */
    private String buildShareMessage(Calendar dateToShow, String requestId) {
        if (dateToShow == null) {
            dateToShow = Calendar.getInstance();
            dateToShow.add(Calendar.MINUTE, Integer.parseInt(serviceStandardItem.getServiceStdValue()));
        }
        Calendar effectiveDate = (Calendar) dateToShow.clone();
        KeyboardUiUtils.clearTimeOfDay(effectiveDate);

        if (effectiveDate.getTime().compareTo(getTodayStart().getTime()) == 0) {
            getResources().getString(R.string.today);
        } else {
            formatMonthAbbrev(dateToShow.getTime());
            dateToShow.get(Calendar.DAY_OF_MONTH);
        }

        dateToShow.get(Calendar.AM_PM);

        String requestHeader = getResources().getString(R.string.request_id) + " - " + requestId + " - " + locationName + "\n";
        // Starts with the character for that code point, then the created title wrapped in
        // asterisks, then the request header line.
        String message = KeyboardUiUtils.codePointToString(0x1F195) + " *" +
                getResources().getString(R.string.request_created) + "* \n" + requestHeader
                + getResources().getString(R.string.where) + " - " + serviceAreaName;
        message = message + "\n" + serviceStandardItem.getServiceStdDesc();
        if (!StringUtils.isEmptyOrNull(description)) {
            message = message + " - " + description;
        }
        // A quantity of 0 means no quantity was entered, so the line is left out.
        if (quantity > 0)
            message = message + "\n" + getResources().getString(R.string.quantity) + " - " + quantity;
        return message;
    }

    /**
     * Resets the service area and category selections, then sends the text as
     * ACTION_SEND_MULTIPLE. The keyboard share flag picks a target app package; any other flag
     * value leaves the package unset, so the system resolves the target. The activity finishes
     * whether or not the share starts.
     */
    private void shareMessage(String shareMessage) {
        serviceAreaId = -1;
        categoryId = "-1";
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND_MULTIPLE);
        // The switch only matches three flag values, with no default case. A null flag would make
        // the string switch throw a NullPointerException.
        switch (AppPreferences.getInstance(context).getKeyboardShareFlag()) {
            case "whatsapp":
                sendIntent.setPackage("com.whatsapp");
                break;

            case "whatsapp_b":
                sendIntent.setPackage("com.whatsapp.w4b");
                break;

            case "telegram":
                sendIntent.setPackage("org.telegram.messenger");
                break;
        }

        sendIntent.putExtra(Intent.EXTRA_TEXT, shareMessage);
        // Attached images go as a list of content URIs with a read grant so the receiving app can
        // open them, and the type becomes image/jpeg. Without images the type is text/plain.
        if (!selectedImagePaths.isEmpty()) {
            ArrayList<Uri> shareImageUris = new ArrayList<>();
            for (String path : selectedImagePaths) {
                shareImageUris.add(Uri.parse(path));
            }
            sendIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, shareImageUris);
            sendIntent.setType("image/jpeg");
            sendIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            sendIntent.setType("text/plain");
        }
        try {
            startActivity(sendIntent);
        } catch (ActivityNotFoundException ex) {
            Toast.makeText(context, "Application not installed", Toast.LENGTH_LONG).show();
        }
        finish();
    }

    /**
     * When the keyboard send status is anything but 1, it shows a dialog whose Share option runs
     * shareMessage and whose cancel option closes the whole task. A status of 1 shares right away
     * with no dialog.
     */
    private void showCreatedDialog(Calendar dateToShow, String requestId) {
        String alertMessage = context.getResources().getString(R.string.job_created) + "\n" + context.getResources().getString(R.string.request_id)+" "+requestId;
        String shareMessage = buildShareMessage(dateToShow, requestId);
        if (AppPreferences.getInstance(context).getKeyboardMsgSendStatus() != 1) {
            DialogHelper.create(context).showTwoOptions(alertMessage, "Share", context.getResources().getString(R.string.cancel), view -> onShareClicked(shareMessage, view), view -> onCloseAllClicked(view));
        } else {
            shareMessage(shareMessage);
        }
    }

    /**
     * Sends the current category and location, plus the tags already chosen as a JSON string so
     * the tags screen can show them as selected. The new tags come back under tagsRequest.
     */
    private void openTagsPicker() {
        Intent tagsIntent = new Intent(GMMRequestCreateKeyboard.this, TagsListingActivity.class);
        tagsIntent.putExtra("parentClass", GMMRequestCreateKeyboard.class.getSimpleName());
        tagsIntent.putExtra("categoryId", categoryId);
        tagsIntent.putExtra("locationId", locationId);

        if (tagsArray != null) {
            tagsIntent.putExtra("tags", tagsArray.toString());
        }
        startActivityForResult(tagsIntent, tagsRequest);
    }

    /**
     * As a side effect it stores the new file in the static pendingImageFile, which the camera
     * result checks. The authority string must match the FileProvider authority declared in the
     * manifest, or getUriForFile throws IllegalArgumentException.
     */
    private Uri createImageUri(Context appContext) {
        pendingImageFile = MediaFileHelper.getInstance(context).createImageFile();
        String providerAuthority = appContext.getApplicationContext().getPackageName() + ".file_provider.GenericFileProvider";
        return FileProvider.getUriForFile(appContext, providerAuthority, pendingImageFile);
    }

    /**
     * Upserts the chat row. It reads the current unread_count for the chat id, adds one and tries
     * an update. When no row was updated it inserts a new broadcast group row with the target
     * fields and an unread count of 1. For example, an existing row with 2 unread is updated to 3.
     */
    private void saveChatRecord(String chatId, String groupId, String groupName, String groupType, String message,
                                int categoryIdValue) {

        int unreadCountValue = 0;
        Cursor cursor = context.getContentResolver().query(DbUris.chatUri, null, "chat_id=?",
                new String[]{chatId}, null);

        if (cursor != null) {
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                int unreadIndex = cursor.getColumnIndex("unread_count");
                unreadCountValue = cursor.getInt(unreadIndex);
            }
            cursor.close();
        }

        ContentValues values = new ContentValues();
        values.put("chat_read_unread", "UnRead");
        values.put("chat_content", message);
        values.put("chat_time", DateTimeUtils.currentLocalDateTimeString());
        // When no row exists, the count read above stays 0, so this yields 1, the same value the
        // insert branch writes again.
        unreadCountValue = unreadCountValue + 1;
        values.put("unread_count", unreadCountValue);

        int updatedRows = context.getContentResolver().update(DbUris.chatUri, values, "chat_id=?",
                new String[]{chatId});

        if (updatedRows <= 0) {
            values.put("chat_status", "group");
            values.put("chat_id", chatId);
            values.put("chat_type", "BROADCAST");
            values.put("chat_target_group_id", groupId);
            values.put("chat_target_group_name", groupName);
            values.put("chat_target_group_type", groupType);
            values.put("chat_category_id", categoryIdValue);
            values.put("unread_count", 1);
            context.getContentResolver().insert(DbUris.chatUri, values);
        }

        values.clear();
    }

    /**
     * Marks the local row for currentRequest as closed with request_accepted set to 3. It runs
     * only when an update response reports REQUEST_CREATED.
     */
    private void markRequestClosed() {
        ContentValues values = new ContentValues();
        values.put("request_open_close", "Closed");
        values.put("request_accepted", 3);
        context.getContentResolver().update(DbUris.requestUri, values, "request_id=?", new String[]{currentRequest.getRequestId()});
    }

    private void registerInstance() {
        instance = this;
    }

    /**
     * Takes the first complaint location as the default whenever there is at least one. With
     * exactly one location the selector icon is hidden, because there is nothing to choose;
     * otherwise the location name is shown in the project label.
     */
    private void loadDefaultLocation() {
        locations = LocationDbReader.getInstance(context).getComplaintLocations(false);
        if (locations.size() > 1) {
            LocationItem item = (LocationItem) locations.get(0);
            locationId = item.getLocationId() + "";
            locationName = item.getLocationName();
        }
        if (locations.size() == 1) {
            LocationItem item = (LocationItem) locations.get(0);
            locationId = item.getLocationId() + "";
            locationName = item.getLocationName();
        }
        if (locations.size() == 1) {
            locationSelectorIcon.setVisibility(View.GONE);
        } else {
            projectText.setText(locationName);
        }
    }

    /**
     * Looks up the service standard stored for the current location and, when one exists, applies
     * its category, complaint priority and quantity row. It must run after loadDefaultLocation,
     * which sets locationId.
     */
    private void loadServiceStandard() {
        ServiceStandardItem serviceStandardItem = MessageBoxStore.getInstance(context).getServiceStandardForLocation(locationId);
        if (serviceStandardItem != null) {
            categoryId = serviceStandardItem.getServiceStdCategory();
            categoryDesc = serviceStandardItem.getServiceStdCategoryName();
            categoryName = serviceStandardItem.getServiceStdCategoryName();

            findViewById(R.id.rl_qty).setVisibility(View.GONE);
            quantity = 0;

            // The same complaint rule is repeated in each category branch of onActivityResult: a
            // name starting with "CMP" gives priority 41 and the high label, and makes a
            // description required in validateInput.
            if (isComplaintCategory(categoryName)) {
                isComplaint = true;
                priorityId = 41;
                priorityLabel = getString(R.string.high);
                updateDueDateDisplay();
            } else {
                isComplaint = false;
                priorityId = 11;
                priorityLabel = getString(R.string.normal);
            }

            this.serviceStandardItem = serviceStandardItem;
            // Quantity is enabled only when the flag is the string "1", ignoring case. A null flag
            // counts as disabled.
            if (this.serviceStandardItem.getIsQuantityEnabled() != null && this.serviceStandardItem.getIsQuantityEnabled().equalsIgnoreCase("1")) {
                findViewById(R.id.rl_qty).setVisibility(View.VISIBLE);
                quantity = 0;
                updateQuantityText();
            } else {
                findViewById(R.id.rl_qty).setVisibility(View.GONE);
            }
            String serviceStdTxt = "\u200e"+serviceStandardItem.getServiceStdDesc();
            serviceStdView.setText(serviceStdTxt);

        }
    }

    private void submitWithoutImages() {
        createRequest(null, null);
    }

    /**
     * Builds a new adapter and horizontal layout manager every time, and forces the list visible
     * even if onLayoutChanged had hidden it while the keyboard was up.
     */
    private void refreshImageList() {
        imageAdapter = new ImageAdapter(context, selectedImagePaths, this);
        imageRecycler.setVisibility(View.VISIBLE);
        imageRecycler.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        imageRecycler.setAdapter(imageAdapter);
    }

    /**
     * Case-sensitive prefix test. A null name would throw, so callers must pass the name that came
     * back with the category.
     */
    private boolean isComplaintCategory(String categoryName) {
        return categoryName.startsWith("CMP");
    }

    /**
     * Returns the server's result message to the caller with RESULT_OK, then finishes.
     */
    private void onRequestUpdatedClicked(RequestUpdateResponse updateResponse, View v) {
        Intent result = new Intent();
        result.putExtra("result", updateResponse.getResult().getMessage());
        setResult(RESULT_OK, result);
        finish();
    }

    /**
     * The description is locked while submitting. The network, timeout, method-1 and method-7
     * error callbacks unlock it.
     */
    private void validateAndSubmit() {
        if (validateInput()) {
            taskDescEdit.setEnabled(false);
            submitRequest();
        }
    }

    private void onLocationClicked(View v) {
        openLocationPicker();
    }

    private void onStaffClicked(View v) {
        openStaffPicker();
    }

    private void onServiceAreaClicked(View v) {
        openServiceAreaPicker();
    }

    private void onQtyMinusClicked(View v) {
        changeQuantity(-1);
    }

    private void onQtyPlusClicked(View v) {
        changeQuantity(1);
    }

    private void onServiceStdClicked(View v) {
        openServiceStdPicker();
    }

    private void onCancelClicked(View v) {
        closeWithAnimation();
    }

    private void onTagsClicked(View v) {
        openTagsPicker();
    }

    /**
     * Resets every due-date field and sets dateSelectionType to 0, so createRequest takes the
     * no-date branch. A single-space time is treated the same as an empty one by the later trim
     * and length checks.
     */
    private void onClearDueDate(View v) {
        dueDate = " ";
        dueTime = " ";
        dueDisplayText.setText("");
        dueClearIcon.setVisibility(View.INVISIBLE);
        dueDateTime = null;
        dateSelectionType = 0;
    }

    private void onSubmitClicked(View v) {
        validateAndSubmit();
    }

    private void onAttachmentClicked(View v) {
        showImagePicker();
    }

    /**
     * Mode 2 means the chosen moment is sent as jobCompletionTime and skips the rule that a due
     * time must be at least 10 minutes ahead.
     */
    private void onCompletionDateClicked(View v) {
        pickerMode = 2;
        showDueDatePicker();
    }

    /**
     * Mode 1 means a scheduled due date, sent through method code 7, and turns on the 10-minute
     * minimum in onTimeSet.
     */
    private void onDueDateClicked(View v) {
        pickerMode = 1;
        showDueDatePicker();
    }

    /**
     * Appends picked images until the total reaches four, even if more were picked. For example,
     * with three attached and two picked, only the first is added. Each new id is the list size at
     * the moment of adding.
     */
    private void onImagesPicked(List<Uri> uris) {
        if (!uris.isEmpty()) {
            for (int i = 0; i < uris.size() && selectedImagePaths.size() < 4; i++) {
                selectedImageIds.add(selectedImagePaths.size());
                selectedImagePaths.add(uris.get(i).toString());
                // Takes a persistable read grant so the URI can still be read after this callback,
                // for example during the later upload or share.
                context.getContentResolver().takePersistableUriPermission(
                        uris.get(i),
                        Intent.FLAG_GRANT_READ_URI_PERMISSION);
            }
            refreshImageList();
        }
    }

    /**
     * Same version split as showImagePicker. A denied or pending storage permission is answered in
     * onRequestPermissionsResult under galleryPermissionRequest, which then opens the gallery.
     */
    private void onGalleryClicked(BottomSheetDialog sheet, View v) {
        sheet.dismiss();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            openGallery();
        } else if (ContextCompat.checkSelfPermission(GMMRequestCreateKeyboard.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(GMMRequestCreateKeyboard.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, galleryPermissionRequest);
        } else {
            openGallery();
        }
    }

    /**
     * Asks for CAMERA when it is not granted; the permission result then launches the capture.
     * Otherwise it launches the capture straight away with a FileProvider URI as EXTRA_OUTPUT, and
     * the photo is picked up under result code 100.
     */
    private void onCameraClicked(BottomSheetDialog sheet, View v) {
        sheet.dismiss();
        if (ContextCompat.checkSelfPermission(GMMRequestCreateKeyboard.this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(GMMRequestCreateKeyboard.this, new String[]{Manifest.permission.CAMERA}, cameraPermissionRequest);
        } else {
            try {
                Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                pendingImageUri = createImageUri(context);
                cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, pendingImageUri);
                startActivityForResult(cameraIntent, 100);
            } catch (ActivityNotFoundException e) {
                Toast.makeText(context, R.string.no_app_to_open, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Treats a root-to-layout height gap bigger than 20% of the root as the soft keyboard being
     * open, and hides the image area to save space. For example, a root of 2000 and a layout of
     * 1200 give 800, which is above 400, so it hides. When the gap shrinks it restores the
     * container, and the list only if it has items.
     */
    private void onLayoutChanged() {
        int heightDiff = outerLayout.getRootView().getHeight() - outerLayout.getHeight();
        if (lastKeyboardHeight != heightDiff) {
            lastKeyboardHeight = heightDiff;
            if (heightDiff > outerLayout.getRootView().getHeight() * 20 / 100) {
                if (imageContainer.getVisibility() == View.VISIBLE) {
                    imageContainer.setVisibility(View.GONE);
                }
                if (imageRecycler.getVisibility() == View.VISIBLE) {
                    imageRecycler.setVisibility(View.GONE);
                }
            } else {
                if (imageContainer.getVisibility() == View.GONE) {
                    imageContainer.setVisibility(View.VISIBLE);
                }

                if (imageRecycler.getVisibility() == View.GONE &&
                        imageRecycler.getAdapter() != null &&
                        imageRecycler.getAdapter().getItemCount() > 0) {
                    imageRecycler.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Runs only once the delayed post from bindViews fires, so layout passes in the first second
     * do not toggle the image area.
     */
    private void registerLayoutListener() {
        outerLayout.getViewTreeObserver().addOnGlobalLayoutListener(this::onLayoutChanged);
    }

    /**
     * The contract is capped at 4, matching the four-image limit used everywhere else. Picked URIs
     * go to onImagesPicked.
     */
    private void initImagePicker() {
        imagePickerLauncher = registerForActivityResult(
                new ActivityResultContracts.PickMultipleVisualMedia(4),
                this::onImagesPicked);
    }
    /**
     * With service standards enabled (flag 1) the standard row replaces the free-text summary
     * field. Otherwise the summary and divider show and the standard row is hidden.
     */
    private void applyServiceStdVisibility() {
        if (AppPreferences.getInstance(context).getEnableServiceStd() == 1) {
            findViewById(R.id.rl_service_std).setVisibility(View.VISIBLE);
            findViewById(R.id.et_task_summary).setVisibility(View.GONE);
            findViewById(R.id.rl_divider).setVisibility(View.INVISIBLE);
        } else {
            findViewById(R.id.rl_service_std).setVisibility(View.GONE);
            findViewById(R.id.rl_divider).setVisibility(View.VISIBLE);
            findViewById(R.id.et_task_summary).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Connects each control to its handler. It needs bindViews to have run first, because several
     * targets are fields that method fills.
     */
    private void bindClickListeners() {
        findViewById(R.id.tv_request_cancel).setOnClickListener(this::onCancelClicked);
        findViewById(R.id.rl_servicestd).setOnClickListener(this::onServiceStdClicked);
        qtyPlusView.setOnClickListener(this::onQtyPlusClicked);
        qtyMinusView.setOnClickListener(this::onQtyMinusClicked);

        findViewById(R.id.rl_project).setOnClickListener(this::onServiceAreaClicked);
        findViewById(R.id.rl_assignee).setOnClickListener(this::onStaffClicked);
        locationSelectorIcon.setOnClickListener(this::onLocationClicked);
        dueDateIcon.setOnClickListener(this::onDueDateClicked);
        completionDateIcon.setOnClickListener(this::onCompletionDateClicked);
        attachmentIcon.setOnClickListener(this::onAttachmentClicked);
        createTaskButton.setOnClickListener(this::onSubmitClicked);
        dueClearIcon.setOnClickListener(this::onClearDueDate);
        tagsIcon.setOnClickListener(this::onTagsClicked);
    }

    /**
     * Looks up every view, attaches the error-clearing watchers and sets the initial visibility.
     * It must run before any loader in onCreate, because they write into these views.
     */
    private void bindViews() {
        imageRecycler = findViewById(R.id.rv_image_list);
        imageContainer = findViewById(R.id.relativeLayout2);
        outerLayout = findViewById(R.id.outer_layout);
        attachmentFrame = findViewById(R.id.attachment_frame);
        projectText = findViewById(R.id.tv_project);
        assigneeText = findViewById(R.id.tv_assignee);
        taskSummaryEdit = findViewById(R.id.et_task_summary);
        taskDescEdit = findViewById(R.id.et_task_desc);
        dueDateIcon = findViewById(R.id.iv_due_date);
        completionDateIcon = findViewById(R.id.iv_completion_date);
        locationSelectorIcon = findViewById(R.id.iv_location_selector);
        attachmentIcon = findViewById(R.id.iv_attachment);
        createTaskButton = findViewById(R.id.tv_create_task);
        dueDisplayText = findViewById(R.id.tv_due_display);

        taskSummaryEdit.addTextChangedListener(new ErrorClearWatcher(taskSummaryEdit));
        taskDescEdit.addTextChangedListener(new ErrorClearWatcher(taskDescEdit));

        dueClearIcon = findViewById(R.id.iv_due_clear);
        serviceStdView = findViewById(R.id.tv_servicestd);
        qtyPlusView = findViewById(R.id.qty_plus);
        qtyMinusView = findViewById(R.id.qty_minus);
        qtyValueView = findViewById(R.id.qty_value);
        dueDateOuter = findViewById(R.id.due_date_outer);
        tagsIcon = findViewById(R.id.iv_tags);
        applyServiceStdVisibility();

        updateDueDateDisplay();
        // Delays registering the layout listener by 1000 ms after binding.
        new Handler(Looper.getMainLooper()).postDelayed(this::registerLayoutListener, 1000);
    }

    /**
     * On API 33 and above it uses the system photo picker limited to images. Below that it opens
     * the in-app gallery screen, handing over the current selection and the limit of 4; that
     * screen answers under code 10002.
     */
    private void openGallery() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            PickVisualMediaRequest request = new PickVisualMediaRequest.Builder()
                    .setMediaType(ActivityResultContracts.PickVisualMedia.ImageOnly.INSTANCE)
                    .build();
            imagePickerLauncher.launch(request);
        } else {
            Intent intent = new Intent(getApplicationContext(), SelectMultipleGalleryImagesActivity.class);
            intent.putIntegerArrayListExtra("selected_images_id", selectedImageIds);
            intent.putStringArrayListExtra("selected_images_path", selectedImagePaths);
            intent.putExtra("max_image_limit", 4);
            startActivityForResult(intent, 10002);
        }
    }

    /**
     * Builds the request body from the form state and picks the API call from the due-date state:
     * no date uses method 1 with an empty dueDate, type 1 uses the scheduled call with method 7,
     * and type 2 uses method 1 with jobCompletionTime. Images and the shared chat id are added
     * only when the upload chain produced them. Any JSON exception is logged.
     */
    private void createRequest(JSONArray imageArray, String chatId) {
        showProgressDialog(getString(R.string.pls_wait));
        try {
            JSONObject post = new JSONObject();
            post.put("autoAssign", "1");
            post.put("locationId", locationId);
            post.put("serviceAreaId", serviceAreaId + "");
            post.put("categoryId", categoryId);
            post.put("serviceStandardId", serviceStandardItem.getServiceStdId());
            post.put("priorityId", priorityId + "");
            post.put("details", description);
            // Quantity is sent only when the standard enables it, and as an empty string
            // otherwise.
            if (serviceStandardItem.getIsQuantityEnabled() != null && serviceStandardItem.getIsQuantityEnabled().equalsIgnoreCase("1")) {
                post.put("qty", quantity + "");
            } else {
                post.put("qty", "");
            }
            if (imageArray != null) {
                post.put("internalChatId", chatId);
                post.put("chatImages", imageArray);
            }
            if (!StringUtils.isEmptyOrNull(assignedUserId)) {
                post.put("autoAssign", "1");
                post.put("assignedUserId", assignedUserId);
            }
            // Tags default to an empty JSON array, so the body always carries a tags key.
            if (tagsArray == null) {
                tagsArray = new JSONArray();
            }
            post.put("tags", tagsArray);

            if (StringUtils.isEmptyOrNull(dueDateTime)) {
                post.put("dueDate", "");
                ServiceRequestApi.create(context).getServiceRequestList(1,
                        post,
                        responseListener);
            } else if (dateSelectionType == 1) {
                post.put("dueDate", dueDateTime);
                // Fully qualified because the imported ApiClient simple name belongs to a
                // different package.
                apiclient.ApiClient.getInstance(context).createScheduledRequest(7, post, responseListener);
            } else if (dateSelectionType == 2) {
                post.put("jobCompletionTime", dueDateTime);
                ServiceRequestApi.create(context).getServiceRequestList(1,
                        post,
                        responseListener);
            }

        } catch (Exception e) {
            AppLog.logException(e);
        }
    }

    /**
     * Checks run in a fixed order and stop at the first failure with one message: standard,
     * description for complaints, category, service area, then quantity when enabled. The
     * description is captured before any check, so it is kept even when validation fails.
     */
    private boolean validateInput() {
        String desc = taskDescEdit.getText().toString();

        description = desc;
        if (serviceStandardItem == null) {
            showMessage(getString(R.string.service_std_required));
            return false;
        }
        if (isComplaint && StringUtils.isBlank(desc)) {
            showMessage(getString(R.string.req_desc_required));
            return false;
        }
        if (categoryId.equalsIgnoreCase("-1")) {
            showMessage(getString(R.string.pls_choose_category));
            return false;
        }
        if (serviceAreaId == -1) {
            showMessage(getString(R.string.pls_chosse_ser_area));
            return false;
        }
        if (serviceStandardItem.getIsQuantityEnabled() != null && serviceStandardItem.getIsQuantityEnabled().equalsIgnoreCase("1") && quantity == 0) {
            showMessage(getResources().getString(R.string.qty_missing));
            return false;
        }
        return true;
    }

    /**
     * Loads the stored service area for the current location. When one exists it fills the id and
     * name and shows the name, so validateInput can pass without opening the picker.
     */
    private void loadLocationDetails() {
        SelectableOption option = MessageBoxStore.getInstance(context).getServiceArea(locationId);
        if (option != null) {
            serviceAreaId = option.getId();
            serviceAreaName = option.getTitle();
            projectText.setText(serviceAreaName);
        }

    }

    /**
     * Reopens the picker on the earlier date when one exists, and on today otherwise. In both
     * cases the earliest choosable date is now. The "DueDatePicker" tag sends the result down the
     * due branch of onDateSet.
     */
    private void showDueDatePicker() {
        if (dueDate.length() > 4) {
            String[] parts = dueDate.split(" ");
            // Removes any literal "null" text that ended up in the stored date before checking its
            // length.
            parts[0] = parts[0].replace("null", "").trim();
            if (parts[0].length() > 4) {
                String[] dateParts = parts[0].split("-");
                int year = Integer.parseInt(dateParts[0]);
                // The stored month is 1-based and the picker expects 0-based, so "-03-" opens on
                // month index 2.
                int month = Integer.parseInt(dateParts[1]) - 1;
                int day = Integer.parseInt(dateParts[2]);
                Calendar calendar = Calendar.getInstance();
                DatePickerDialog datePickerDialog = DatePickerDialog.newInstance(GMMRequestCreateKeyboard.this, year, month, day);
                datePickerDialog.setAccentColor(ContextCompat.getColor(context, R.color.gg_red));
                datePickerDialog.setMinDate(calendar);
                datePickerDialog.show(getSupportFragmentManager(), "DueDatePicker");
            }
        } else {
            Calendar calendar = Calendar.getInstance();
            DatePickerDialog datePickerDialog = DatePickerDialog.newInstance(GMMRequestCreateKeyboard.this,
                    calendar.get(Calendar.YEAR),
                    calendar.get(Calendar.MONTH),
                    calendar.get(Calendar.DAY_OF_MONTH));
            datePickerDialog.setAccentColor(ContextCompat.getColor(context, R.color.gg_red));
            datePickerDialog.setMinDate(calendar);
            datePickerDialog.show(getSupportFragmentManager(), "DueDatePicker");
        }
    }

    /**
     * The first argument is the original request body; the "chatImages" entries are read from it.
     * The method builds a readable summary, upserts the chat row under "b" plus the server's
     * internal chat id, saves a ChatMessage, then stores each uploaded image in that chat.
     */
    private void saveCreatedRequestChat(JSONObject imageArray, CreateRequestResponse response) {
        String alertMsg;
        if (response.getResult().getData() != null && response.getResult().getData().isIsCmp()) {
            alertMsg = getString(R.string.complaint_created_successfully);
        } else {
            alertMsg = getString(R.string.request_created);
        }
        String message;
        if (serviceStandardItem != null) {
            message = alertMsg + "\n" + getString(R.string.request_id) + " " + getString(R.string.hyphen)
                    + response.getResult().getRequestId() + "\n" + getString(R.string.location) + getString(R.string.hyphen)
                    + locationName + "\n" + getString(R.string.service_std) + getString(R.string.hyphen)
                    + serviceStandardItem.getServiceStdDesc() + "\n" + getString(R.string.time_to_do_task) + getString(R.string.hyphen)
                    + serviceStandardItem.getServiceStdValue() + " " + getString(R.string.due_default_request) +
                    "\n" + getString(R.string.subject) + getString(R.string.hyphen) + serviceStandardItem.getServiceStdDesc()+"\n"+
                    getString(R.string.details)+description;

            // The category id is parsed as an integer here, which validateInput makes possible by
            // rejecting "-1" before submission.
            saveChatRecord("b" + response.getResult().getInternalChatId(), "b" + response.getResult().getInternalChatId(),
                    serviceStandardItem.getServiceStdDesc(), "Internal", message, Integer.parseInt(categoryId));
        } else {
            message = alertMsg + "\n" + getString(R.string.request_id) + " "
                    + getString(R.string.hyphen) + response.getResult().getRequestId() + "\n" + getString(R.string.location) +
                    getString(R.string.hyphen) + locationName + "\n" + getString(R.string.service_std) + getString(R.string.hyphen) + "" + "\n" +
                    getString(R.string.time_to_do_task) + getString(R.string.hyphen) + "" + " " + getString(R.string.due_default_request) +
                    "\n" + getString(R.string.subject) + getString(R.string.hyphen) + "\n" + getString(R.string.details)+description;
            saveChatRecord("b" + response.getResult().getInternalChatId(), "b" + response.getResult().getInternalChatId(), "", "Internal", message, Integer.parseInt(categoryId));
        }
        ChatMessage chatMessage = new ChatMessage();
        chatMessage.setChatId("b" + response.getResult().getInternalChatId());
        chatMessage.setMessageId(ChatTextUtils.generateUniqueId());
        chatMessage.setChatMessage(message);
        chatMessage.setFromOrMe(1);
        chatMessage.setButlerOrCustomer(0);
        chatMessage.setSerialNo(1);
        chatMessage.setRead(false);
        chatMessage.setSendStatus(1);

        // An empty or null metadata string gives flag 0. Otherwise the eventType is read from the
        // metadata JSON, and a parse failure there is logged while the message is still saved.
        if (!StringUtils.isEmptyOrNull(response.getResult().getChatMetaData())) {
            chatMessage.setMetadataFlag(1);
            try {
                JSONObject metaData = new JSONObject(response.getResult().getChatMetaData());
                chatMessage.setEventType(metaData.getString("eventType"));
                chatMessage.setChatMetadata(response.getResult().getChatMetaData());
            } catch (JSONException e) {
                AppLog.logException(e);
            }
        } else {
            chatMessage.setMetadataFlag(0);
        }
        ChatMessageStore.getInstance().saveMessage(context, chatMessage);
        try {
            // Image k of the request's chatImages is paired with selectedImagePaths.get(k). This
            // relies on the upload chain having appended entries in the same order as the path
            // list.
            if (imageArray.has("chatImages")) {
                if (imageArray.getJSONArray("chatImages").length() > 0) {
                    for (int k = 0; k < imageArray.getJSONArray("chatImages").length(); k++) {
                        String encodeImage = ((JSONObject) imageArray.getJSONArray("chatImages").get(k)).getString("encodedImage");
                        String imgname = ((JSONObject) imageArray.getJSONArray("chatImages").get(k)).getString("imageName");
                        // Each stored image gets its own id, "b" plus a new unique id, in the same
                        // "b"-prefixed chat as the summary message.
                        app.provider.ChatMessageStore.saveBroadcastImage(context, "b" + response.getResult().getInternalChatId(), "", encodeImage, imgname, 0, 1, "b" + ChatTextUtils.generateUniqueId(), selectedImagePaths.get(k), true, AppPreferences2.getInstance(context).getUserId(), "Image", "", "", "", "");
                    }
                }
            }
        } catch (Exception e) {
            AppLog.logException(e);
        }
    }

    /**
     * Dispatches on method code: 1 for a plain or completion-time create, 7 for a scheduled
     * create, 3 for an update.
     */
    @Override
    public void onResponse(int methodCode, JSONObject request, JSONObject json) {
        if (methodCode == 1) {
            hideProgressDialog();
            if (json != null) {

                try {
                    Gson gson = new Gson();
                    // A body that Gson cannot map shows a server error and returns before any
                    // local record is written.
                    createResponse = gson.fromJson(json.toString(), CreateRequestResponse.class);
                } catch (Exception e) {
                    String message = getResources().getString(R.string.server_error);
                    DialogHelper.create(context).showSimpleMessage(message);
                    return;
                }
                // On success it writes the local chat, then turns any due date into a Calendar for
                // the share text. With no due date, timeCal stays null and buildShareMessage falls
                // back to now plus the standard's minutes.
                if (createResponse.getStatus().equalsIgnoreCase("success")) {
                    saveCreatedRequestChat(request, createResponse);
                    requestId = createResponse.getResult().getRequestId();
                    Calendar timeCal = null;
                    if (!StringUtils.isEmptyOrNull(dueDateTime)) {
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                        try {
                            timeCal = Calendar.getInstance();
                            timeCal.setTime(sdf.parse(dueDateTime));
                        } catch (ParseException e) {
                            AppLog.logException(e);
                        }
                    }
                    if (createResponse != null && createResponse.getResult() != null)
                        showCreatedDialog(timeCal, createResponse.getResult().getRequestId());
                } else {
                    DialogHelper.create(context).showSimpleMessage(getResources().getString(R.string.request_creation_failed));
                }
                // The analytics event is logged after any parsed response that carries a result,
                // whether or not the status was success.
                if (createResponse.getResult() != null)
                    logEvent("request_creation", createResponse.getResult().getRequestId());
            } else {
                DialogHelper.create(context).showSimpleMessage(getResources().getString(R.string.request_creation_failed));
            }
        } else if (methodCode == 7) {
            hideProgressDialog();
            if (json != null) {
                Gson gson = new Gson();
                CreateScheduledResponse createScheduledResponse;
                try {
                    createScheduledResponse = gson.fromJson(json.toString(), CreateScheduledResponse.class);

                } catch (Exception e) {
                    String message = getResources().getString(R.string.server_error);
                    DialogHelper.create(context).showSimpleMessage(message);
                    return;
                }
                if (createScheduledResponse.getStatus().equalsIgnoreCase("success")) {
                    requestId = createScheduledResponse.getResult().getRequestId();
                    Calendar timeCal = Calendar.getInstance();
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    try {
                        timeCal.setTime(sdf.parse(dueDateTime));
                    } catch (ParseException e) {
                        AppLog.logException(e);
                    }
                    showCreatedDialog(timeCal, createScheduledResponse.getResult().getRequestId());
                } else
                    DialogHelper.create(context).showSimpleMessage(getResources().getString(R.string.request_creation_failed));
                if (createScheduledResponse.getResult() != null)
                    logEvent("request_creation", createScheduledResponse.getResult().getRequestId());
            } else {
                DialogHelper.create(context).showSimpleMessage(getResources().getString(R.string.request_creation_failed));
            }
        } else if (methodCode == 3) {
            Gson gson = new Gson();
            RequestUpdateResponse updateResponse;
            updateResponse = gson.fromJson(json.toString(), RequestUpdateResponse.class);
            if (updateResponse.getStatus().equalsIgnoreCase("success")) {
                if (updateResponse.getResult().getMessage().equalsIgnoreCase("REQUEST_CREATED")) {
                    markRequestClosed();
                }
                if (updateResponse.getResult().getData() != null && !updateResponse.getResult().getData().isEmpty()) {
                    for (RequestUpdateChatDataItem item : updateResponse.getResult().getData()) {
                        ChatMessage chatMessage = new ChatMessage();
                        chatMessage.setChatId(item.getInternalChatId());
                        chatMessage.setMessageId(item.getMessageId());
                        chatMessage.setChatMessage(item.getChatMessage());
                        chatMessage.setFromOrMe(1);
                        chatMessage.setButlerOrCustomer(0);
                        chatMessage.setSerialNo(1);
                        chatMessage.setRead(false);
                        chatMessage.setSendStatus(1);
                        // Here only a null metadata string gives flag 0. An empty string takes the
                        // JSON branch, where the parse failure is logged.
                        if (item.getChatMetaData() != null) {
                            chatMessage.setMetadataFlag(1);
                            try {
                                JSONObject metaData = new JSONObject(item.getChatMetaData());
                                chatMessage.setEventType(metaData.getString("eventType"));
                                chatMessage.setChatMetadata(item.getChatMetaData());
                            } catch (JSONException e) {
                                AppLog.logException(e);
                            }
                        } else {
                            chatMessage.setMetadataFlag(0);
                        }
                        ChatMessageWriter.getInstance(context).insertMessage(chatMessage);
                    }
                }
                hideProgressDialog();
                DialogHelper.create(context).showWithImage(getResources().getString(R.string.requst_updated),
                        view1 -> onRequestUpdatedClicked(updateResponse, view1));
            } else {
                hideProgressDialog();
                DialogHelper.create(context).showSimpleMessage(getResources().getString(R.string.request_updation_failed));
            }
        } else if (methodCode == 5) {
            hideProgressDialog();
            Gson gson = new Gson();
            RequestDetails requestDetails;
            requestDetails = gson.fromJson(json.toString(), RequestDetails.class);
        }
    }

    /**
     * Logs the first value, hides progress and shows a dialog whose tap finishes this activity.
     */
    @Override
    public void onPairSelected(String paramString1, String paramString2) {
        AppLog.logInfo("msresponseReceived", ": " + paramString1);
        hideProgressDialog();
        DialogHelper.create(context).showWithImage(getString(R.string.request_reaasined), view -> onCloseClicked(view));
    }

    private void onCloseClicked(View v) {
        GMMRequestCreateKeyboard.this.finish();
    }

    /**
     * For a due date it stores the date with a 1-based month and opens a time picker tagged
     * "DueTimePicker". The picker starts from the earlier time when one exists; otherwise the
     * minute argument is the current minute plus 11, with the hour argument raised by one when
     * that sum reaches 60.
     */
    @Override
    public void onDateSet(DatePickerDialog dialog, int year, int monthOfYear, int dayOfMonth) {
        String tag = dialog.getTag();
        if (tag.equalsIgnoreCase("DueDatePicker")) {
            dueDate = formatDate(year, monthOfYear + 1, dayOfMonth);
            dueTimeTag = "DueTimePicker";
            Calendar calendar = Calendar.getInstance();
            // Removes any literal "null" text before the length and split checks.
            dueTime = dueTime.replace("null", "").trim();
            TimePickerDialog dialog1;
            if (dueTime.length() > 4) {
                String[] parts = dueTime.split(":");
                if (parts.length > 2) {
                    dialog1 = TimePickerDialog.newInstance(GMMRequestCreateKeyboard.this,
                            Integer.parseInt(parts[0]), Integer.parseInt(parts[1]),
                            false);
                } else {
                    if (calendar.get(Calendar.MINUTE) + 11 >= 60) {
                        dialog1 = TimePickerDialog.newInstance(GMMRequestCreateKeyboard.this,
                                calendar.get(Calendar.HOUR_OF_DAY) + 1, calendar.get(Calendar.MINUTE) + 11,
                                false);
                    } else {
                        dialog1 = TimePickerDialog.newInstance(GMMRequestCreateKeyboard.this,
                                calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE) + 11,
                                false);
                    }
                }
            } else {
                if (calendar.get(Calendar.MINUTE) + 11 >= 60) {
                    dialog1 = TimePickerDialog.newInstance(GMMRequestCreateKeyboard.this,
                            calendar.get(Calendar.HOUR_OF_DAY) + 1, calendar.get(Calendar.MINUTE) + 11,
                            false);
                } else {
                    dialog1 = TimePickerDialog.newInstance(GMMRequestCreateKeyboard.this,
                            calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE) + 11,
                            false);
                }
            }
            dialog1.setAccentColor(ContextCompat.getColor(context, R.color.gg_red));
            dialog1.show(getSupportFragmentManager(), "DueTimePicker");
        } else if (tag.equalsIgnoreCase("RemDatePicker")) {
            formatDate(year, monthOfYear + 1, dayOfMonth);
            dueTimeTag = "RemTimePicker";
            Calendar calendar = Calendar.getInstance();
            TimePickerDialog timePicker = TimePickerDialog.newInstance(GMMRequestCreateKeyboard.this,
                    calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), false);
            timePicker.setAccentColor(ContextCompat.getColor(context, R.color.gg_red));
            timePicker.show(getSupportFragmentManager(), "RemTimePicker");
        }
    }

    /**
     * Unlocks the description field that validateAndSubmit disabled, so the user can edit and
     * resend.
     */
    @Override
    public void onNetworkError(int methodCode, JSONObject request) {
        hideProgressDialog();
        taskDescEdit.setEnabled(true);
        DialogHelper.create(context).showSimpleMessage(getResources().getString(R.string.check_network_connection));
    }

    /**
     * Only create failures, methods 1 and 7, unlock the description. An update failure only shows
     * its own message.
     */
    @Override
    public void onErrorResponse(int methodCode, JSONObject request, int error_code, String msg) {
        hideProgressDialog();
        if (methodCode == 1 || methodCode == 7) {
            DialogHelper.create(context).showSimpleMessage(getResources().getString(R.string.request_creation_failed));
            taskDescEdit.setEnabled(true);
        } else if (methodCode == 3) {
            DialogHelper.create(context).showSimpleMessage(getResources().getString(R.string.request_updation_failed));
        }
    }

    /**
     * Only hides progress; no message is shown and the description stays as it was.
     */
    @Override
    public void onAuthError(int methodCode, JSONObject request, int error_code, String msg) {
        hideProgressDialog();
    }

    /**
     * Unlocks the description and shows the timeout alert.
     */
    @Override
    public void onTimeout(int methodCode, JSONObject request) {
        hideProgressDialog();
        taskDescEdit.setEnabled(true);
        DialogHelper.create(context).showAlertMessage(getResources().getString(R.string.time_out_error));
    }

    /**
     * Joins the date with the picked time (seconds always 00) and compares it with now, both
     * formatted the same way. For example, with now at 10:00:30 and 10:05 picked in due mode, the
     * difference is 4 minutes, so it warns and keeps the earlier date. Picking 09:00 today is
     * rejected as earlier than now.
     */
    @Override
    public void onTimeSet(RadialPickerLayout view, int hourOfDay, int minute, int second) {
        if (dueTimeTag.equalsIgnoreCase("DueTimePicker")) {
            dueTime = formatTime(hourOfDay, minute, 0);
            String dueDateTimeX = dueDate + " " + dueTime;
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            String todayTime = sdf.format(new Date());
            try {
                Date parsedDate = sdf.parse(dueDateTimeX);
                Date today = sdf.parse(todayTime);
                long diff = parsedDate.getTime() - today.getTime();
                // Integer division truncates to whole minutes, so anything under a minute ahead,
                // or in the past, stores 0.
                if (diff / (60 * 1000) > 0) {
                    serviceStdTime = (int) (diff / (60 * 1000));
                } else {
                    serviceStdTime = 0;
                }
                // The 10-minute minimum applies to due mode only. Completion mode accepts any
                // future minute.
                if (pickerMode == 1) {
                    long minutesDiff = diff / (60 * 1000);
                    if (minutesDiff > 0 && minutesDiff < 10) {
                        showMessage(getString(R.string.due_date_10_min_more));
                        return;
                    }
                }
            } catch (ParseException e) {
                AppLog.logException(e);
            }
            // A plain string comparison works because both strings share the fixed-width
            // "yyyy-MM-dd HH:mm:ss" layout, where text order matches time order.
            if (dueDateTimeX.compareTo(todayTime) >= 0) {
                dueDateTime = dueDateTimeX;
                dateSelectionType = pickerMode;
                updateDueDateDisplay();
            } else showMessage(getString(R.string.due_can_not_before));
        }
    }

    private void showMessage(String message) {
        DialogHelper.create(context).showAlertMessage(message);
    }

    private void onShareClicked(String message, View v) {
        shareMessage(message);
    }

    private void onCloseAllClicked(View v) {
        finishAffinity();
    }

    /**
     * Ignores out-of-range positions, then removes the same position from both lists so they stay
     * aligned.
     */
    @Override
    public void onImageSelected(int position) {
        if (position >= selectedImageIds.size() || position >= selectedImagePaths.size())
            return;
        selectedImageIds.remove(position);
        selectedImagePaths.remove(position);
        imageAdapter.notifyDataSetChanged();
    }

    /**
     * Routes each result by request code. The picker branches update form state only when data is
     * present, and onResume then refreshes the labels.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Merges paths from the gallery screen that are not already attached, pairing each with
        // the id at the same index. Both lists must be present, or requireNonNull throws.
        if (requestCode == 10002) {
            if (data != null) {
                ArrayList<String> pathsList = data.getStringArrayListExtra("selected_images_path");
                Objects.requireNonNull(pathsList);
                ArrayList<Integer> indicesList = data.getIntegerArrayListExtra("selected_images_id");
                Objects.requireNonNull(indicesList);

                for (int i = 0; i < pathsList.size(); i++) {
                    // Skipping paths already attached prevents duplicates when the screen returns
                    // the full selection, including images that were passed in.
                    if (!selectedImagePaths.contains(pathsList.get(i))) {
                        selectedImageIds.add(indicesList.get(i));
                        selectedImagePaths.add(pathsList.get(i));
                    }
                }
                if (!selectedImageIds.isEmpty()) {
                    refreshImageList();
                }
            }
        } else if (requestCode == 100) {
            if (resultCode == Activity.RESULT_OK && pendingImageFile != null) {
                selectedImagePaths.add(pendingImageUri.toString());
                selectedImageIds.add(selectedImageIds.size());
                if (!selectedImageIds.isEmpty()) {
                    refreshImageList();
                }
            }
        } else if (requestCode == locationRequest) {
            if (data != null) {
                locationId = data.getStringExtra("locationId");
                locationName = data.getStringExtra("locationName");
                projectText.setText(locationName);
                serviceAreaId = -1;
                categoryDesc = "";
                categoryId = "-1";
                categoryName = "";
                serviceStandardItem = null;
                findViewById(R.id.rl_qty).setVisibility(View.GONE);
                quantity = 0;
            }
        } else if (requestCode == serviceAreaRequest) {
            if (data != null) {
                serviceAreaId = data.getIntExtra("serviceAreaId", -1);
                serviceAreaName = data.getStringExtra("serviceAreaName");
                // "empty" clears all three guest fields. A non-empty guest master id replaces
                // them. Any other case leaves them unchanged.
                if (data.hasExtra("guestShortInfo")) {
                    if (Objects.equals(data.getStringExtra("guestShortInfo"), "empty")) {
                        guestMasterId = "";
                        reservationNo = "";
                        guestFullName = "";
                    }else if (!StringUtils.isEmptyOrNull(data.getStringExtra("guestMasterId"))) {
                        guestMasterId = data.getStringExtra("guestMasterId");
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
                if (data.hasExtra("guestDataResponse")) {
                    Gson gson = new Gson();
                    guestData = gson.fromJson(data.getStringExtra("guestDataResponse"), GuestDataItem.class);
                } else {
                    guestData = null;
                }
            }
        } else if (requestCode == tagsRequest) {
            if (data != null) {
                try {
                    tagsArray = new JSONArray(data.getStringExtra("tags"));
                } catch (JSONException e) {
                    AppLog.logException(e);
                }
            }
        } else if (requestCode == serviceStdRequest) {
            if (data != null) {
                if (data.hasExtra("categoryId")) {
                    categoryId = data.getStringExtra("categoryId");
                    categoryDesc = data.getStringExtra("categoryDesc");
                    categoryName = data.getStringExtra("categoryName");
                    findViewById(R.id.rl_qty).setVisibility(View.GONE);
                    quantity = 0;
                    if (isComplaintCategory(categoryName)) {
                        isComplaint = true;
                        priorityId = 41;
                        priorityLabel = getString(R.string.high);
                        updateDueDateDisplay();
                    } else {
                        isComplaint = false;
                        priorityId = 11;
                        priorityLabel = getString(R.string.normal);
                    }

                }
                serviceStandardItem = (ServiceStandardItem) data.getSerializableExtra("serviceStdItem");
                if (serviceStandardItem != null) {
                    if (serviceStandardItem.getIsQuantityEnabled() != null && serviceStandardItem.getIsQuantityEnabled().equalsIgnoreCase("1")) {
                        findViewById(R.id.rl_qty).setVisibility(View.VISIBLE);
                        quantity = 0;
                        updateQuantityText();
                    } else {
                        findViewById(R.id.rl_qty).setVisibility(View.GONE);
                    }
                }
            }
        } else if (requestCode == categoryRequest) {
            if (data != null) {
                categoryId = data.getStringExtra("categoryId");
                categoryDesc = data.getStringExtra("categoryDesc");
                categoryName = data.getStringExtra("categoryName");
                serviceStandardItem = null;
                findViewById(R.id.rl_qty).setVisibility(View.GONE);
                quantity = 0;
                // A category change drops the earlier standard and tags, because both depend on
                // the category.
                tagsArray = null;

                if (isComplaintCategory(categoryName)) {
                    isComplaint = true;
                    priorityId = 41;
                    priorityLabel = getString(R.string.high);
                    updateDueDateDisplay();
                } else {
                    isComplaint = false;
                    priorityId = 11;
                    priorityLabel = getString(R.string.normal);
                }
                // The tags icon shows only for categories that the local store maps to tags.
                boolean isMappedToTags = MessageBoxStore.getInstance(context).isTagCategory(categoryId);
                if (isMappedToTags){
                    tagsIcon.setVisibility(View.VISIBLE);
                    tagsIcon.setImageResource(R.drawable.ic_tag_normal_purple);
                }else tagsIcon.setVisibility(View.GONE);
            }
        } else if (requestCode == staffRequest) {
            if (resultCode == Activity.RESULT_OK) {
                String result = data.getStringExtra("result");
                firstName = data.getStringExtra("fname");
                lastName = data.getStringExtra("lname");
                assignedUserId = result;
            }
        }
    }

    /**
     * Closes every activity in the task, not just this one, and plays the close animation.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finishAffinity();
        overridePendingTransition(R.anim.close_pop_up_entry, R.anim.close_pop_up_exit);
    }

    /**
     * The order matters. context must be set before bindViews, because its helpers read it. Views
     * must be bound before the loaders write to them. loadDefaultLocation must set locationId
     * before the service area and standard lookups use it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Every later context use, including helpers, dialogs and the adapter, relies on this
        // field being set to the activity.
        context = this;
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        );

        setContentView(R.layout.activity_request_creator_keyboard);
        priorityLabel = getString(R.string.normal);
        responseListener = this;
        helper = new GuestFormatter();
        bindViews();
        bindClickListeners();
        registerInstance();
        loadDefaultLocation();
        loadLocationDetails();
        loadServiceStandard();
        initImagePicker();
        analytics = FirebaseAnalytics.getInstance(GMMRequestCreateKeyboard.this);
    }

    private void closeWithAnimation() {
        finishAffinity();
        overridePendingTransition(R.anim.close_pop_up_entry, R.anim.close_pop_up_exit);
    }

    /**
     * Resets the category and standard fields and releases the static instance only if it still
     * refers to this activity.
     */
    @Override
    protected void onDestroy() {
        categoryDesc = "";
        categoryId = "-1";
        categoryName = "";
        serviceStandardItem = null;
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }

    /**
     * Each granted permission resumes the action that asked for it: the camera capture, the
     * gallery, or the image source sheet. A denial, or an empty result array, does nothing.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case cameraPermissionRequest:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    try {
                        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        pendingImageUri = createImageUri(context);
                        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, pendingImageUri);
                        startActivityForResult(cameraIntent, 100);
                    } catch (ActivityNotFoundException e) {
                        Toast.makeText(context, R.string.no_app_to_open, Toast.LENGTH_SHORT).show();
                    }
                }
                return;

            case galleryPermissionRequest:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    openGallery();
                }
                return;
            case storagePermissionRequest:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    showImageSourceSheet(context);
                }
        }
    }

    /**
     * Runs after onCreate, so the saved selections overwrite the defaults the loaders set. The
     * image lists are appended to while still empty in the new instance, and the standard is
     * rebuilt from its Gson JSON. The image area is then made visible again.
     */
    @Override
    protected void onRestoreInstanceState(@NonNull Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        serviceAreaId = savedInstanceState.getInt("serviceAreaId");
        serviceAreaName = savedInstanceState.getString("serviceAreaName");
        categoryDesc = savedInstanceState.getString("mCategoryDescription");
        categoryId = savedInstanceState.getString("mCategoryId");
        categoryName = savedInstanceState.getString("mCategoryName");
        description = savedInstanceState.getString("mDescription");
        serviceStdTime = savedInstanceState.getInt("mServiceStandardTime");
        dueDate = savedInstanceState.getString("mDueDate");
        dueTime = savedInstanceState.getString("mDueTime");
        dateSelectionType = savedInstanceState.getInt("mDateSelectionType");
        locationName = savedInstanceState.getString("mRequestLocationName");
        locationId = savedInstanceState.getString("mRequestLocationId");
        dueDateTime = savedInstanceState.getString("mFullDueDateTime");
        // getIntegerArrayList returns null when the key is absent, and addAll would then throw, so
        // this relies on onSaveInstanceState always writing both keys.
        selectedImageIds.addAll(savedInstanceState.getIntegerArrayList("selectedImageIds"));
        selectedImagePaths.addAll(savedInstanceState.getStringArrayList("selectedImagePaths"));
        serviceStandardItem = new Gson().fromJson(savedInstanceState.getString("mServiceStandardItem"), ServiceStandardItem.class);
        if (!selectedImagePaths.isEmpty()) {
            refreshImageList();
        }

        if (imageContainer.getVisibility() == View.GONE) {
            imageContainer.setVisibility(View.VISIBLE);
        }


        if (imageRecycler.getVisibility() == View.GONE &&
                imageRecycler.getAdapter() != null &&
                imageRecycler.getAdapter().getItemCount() > 0) {
            imageRecycler.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Refreshes the labels that depend on state set by pickers or restoration: service area or
     * placeholder, due text, tag icon (filled when any tags are chosen), and assignee name or
     * prompt.
     */
    @Override
    protected void onResume() {
        super.onResume();
        WindowPreferences.getInstance(context).setWindow("request_creation");
        if (serviceAreaId == -1) {
            if (locations.size() == 1) {
                projectText.setText(context.getString(R.string.service_area));
            } else {
                projectText.setText(locationName);
            }
        } else {
            projectText.setText(serviceAreaName);
        }
        updateDueDateDisplay();
        if (tagsArray != null && tagsArray.length() > 0) {
            tagsIcon.setImageResource(R.drawable.ic_tag_filled_purple);
        }else {
            tagsIcon.setImageResource(R.drawable.ic_tag_normal_purple);
        }
        if (!StringUtils.isEmptyOrNull(assignedUserId)) {
            String text = firstName + " " + lastName;
            assigneeText.setText(text);
        } else {
            assigneeText.setText(context.getString(R.string.select_staff));
        }
    }

    /**
     * Keys must match the ones read in onRestoreInstanceState. The service standard is stored as a
     * Gson JSON string instead of through Parcelable or Serializable.
     */
    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("serviceAreaId", serviceAreaId);
        outState.putString("serviceAreaName", serviceAreaName);
        outState.putString("mCategoryDescription", categoryDesc);
        outState.putString("mCategoryId", categoryId);
        outState.putString("mCategoryName", categoryName);
        outState.putString("mDescription", description);
        outState.putInt("mServiceStandardTime", serviceStdTime);
        outState.putString("mDueDate", dueDate);
        outState.putString("mDueTime", dueTime);
        outState.putInt("mDateSelectionType", dateSelectionType);
        outState.putString("mRequestLocationName", locationName);
        outState.putString("mRequestLocationId", locationId);
        outState.putString("mFullDueDateTime", dueDateTime);
        outState.putIntegerArrayList("selectedImageIds", selectedImageIds);
        outState.putStringArrayList("selectedImagePaths", selectedImagePaths);
        outState.putString("mServiceStandardItem", new Gson().toJson(serviceStandardItem));
    }

    /**
     * Clears any error shown on the watched field as soon as its text starts, is in the middle of,
     * or finishes changing, so a validation error disappears when the user edits.
     */
    static class ErrorClearWatcher implements TextWatcher {
        final EditText target;

        public ErrorClearWatcher(EditText editText) {
            this.target = editText;
        }

        private void clearError() {
            if (this.target != null) this.target.setError(null);
        }

        @Override
        public void afterTextChanged(Editable e) {
            clearError();
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
            clearError();

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
            clearError();
        }
    }
}

/*
 * Shows one checklist item at a time from a list passed in by intent, and lets the user page
 * through the items, mark each pass or fail or type a value, edit a comment, attach up to five
 * images from the camera or gallery, and raise a new request linked to the item. Items live in
 * itemsByPosition keyed 1..N. loadItem copies the current item's ids into fields, and
 * showCurrentItem redraws the views and applies the per-role rules that disable editing. Each edit
 * is written to the in-memory item and also persisted, through akk or the content resolver.
 * Closing or pressing back returns the whole list, with group header copies added, as the activity
 * result.
 */
package com.caltebex.android.Modules.CheckList.Activities;

import android.Manifest;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.caltebex.android.R;
import com.caltebex.android.Modules.BaseActivities.BaseActivity;
import com.caltebex.android.Modules.InternalUser.Activities.SelectMultipleGalleryImagesActivity;
import com.caltebex.android.Modules.RequestCreation.Activities.GMMRequestCreate;
import com.elrevio.messageboxcore.backgroundprocesses.GMMChatService;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.instabug.apm.akc;
import com.instabug.apm.akg;
import com.instabug.apm.akk;
import com.instabug.apm.akz;
import com.instabug.apm.ala;
import com.instabug.apm.alb;
import com.instabug.apm.als;
import com.instabug.apm.alu;
import com.instabug.apm.aly;
import com.instabug.apm.amc;
import com.instabug.apm.amd;
import com.instabug.apm.amg;
import com.instabug.apm.amh;
import com.instabug.apm.bk;
import com.instabug.apm.bl;
import com.instabug.apm.et;
import com.instabug.apm.networkinterception.URLConnectionHandler;
import com.instabug.apm.ov;
import com.instabug.apm.ow;
import com.instabug.apm.oy;
import com.instabug.apm.rp;
import com.instabug.apm.uj;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import net.sqlcipher.DatabaseUtils;

/**
 * Implements ow so the ov image adapter, built with this as its third argument, can call back
 * a(String, int, alb) with the "clear" and "preview" actions.
 */
public class CheckListDetails extends BaseActivity implements ow {

    private RecyclerView imageList;
    /**
     * Image list of the current item; it is bound to the adapter and written back into the item.
     * The camera, gallery and new-request paths keep it to at most five entries.
     */
    private ArrayList<alb> images;
    private ov imageAdapter;

    private TextView titleText, countText, detailsText, requestText, imageCountText;
    private EditText commentsInput, valueInput;
    private ImageView passButton, failButton;
    private ImageView nextButton;
    private ImageView backButton;
    TextView divider;
    private RelativeLayout outerLayout;
    /**
     * Permission request codes; each one routes the permission result to the action that asked for
     * it in onRequestPermissionsResult.
     */
    private final int permissionCodeCamera = 101;
    private final int permissionCodeStorage = 102;
    private final int permissionCodeGallery = 103;
    /**
     * Activity result codes for camera capture and request creation; the gallery picker uses the
     * literal 10002 instead.
     */
    private final int requestCodeCamera = 100;
    private final int requestCodeNewRequest = 200;

    Context context;
    /**
     * 1-based index into itemsByPosition; navigation keeps it between 1 and totalCount.
     */
    private int currentPosition = 0;
    private int totalCount = 0;
    /**
     * Ids of the shown item, refreshed by loadItem; saveComment, updateStatus and the image paths
     * all use them as the persistence key.
     */
    private String requestId, chatId, detailId;
    private String itemName, itemDescription, comments;
    /**
     * 0 means unset, 1 pass and 2 fail, as read by showCurrentItem and updateStatus; savedPosition
     * is only filled from saved state.
     */
    private int status, savedPosition = 0;
    /**
     * Camera capture state: the file created for the shot, the uri handed to the camera (later
     * replaced by the MediaStore uri), and the path restored after recreation.
     */
    private File photoFile;
    private Uri photoUri;
    private String photoPath;
    boolean restoringPhoto;
    private String userType;
    private String checkListId;

    /**
     * Insertion order follows the incoming list, so saveAndFinish emits items in their original
     * order.
     */
    private LinkedHashMap<Integer, akc> itemsByPosition = new LinkedHashMap<Integer, akc>();
    private akc currentItem;
    /**
     * Last measured height gap, so the layout listener acts only when the gap changes.
     */
    int keyboardHeight;
    /**
     * Loaded in readIntentExtras; its f(), a() and b() values gate editing per user type
     * throughout the screen.
     */
    akz checkListInfo;
    /**
     * True only when the launching intent carries an IS_FROM_HK extra; it skips the request
     * availability checks before pass, fail and add-image.
     */
    boolean fromHouseKeeping;
    boolean isReadOnly;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setupActivity(false);

        super.onCreate(savedInstanceState);
        // On Lollipop and later the window must draw system bar backgrounds, with translucent
        // status cleared, before setStatusBarColor takes effect.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = CheckListDetails.this.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(bk.getColor(CheckListDetails.this, R.color.red_text));
        }
        setContentView(R.layout.activity_check_list_details);

        context = this;

        // Order matters: the views must be bound before readIntentExtras, whose showCurrentItem
        // call writes into them, and outerLayout must exist before the keyboard listener is
        // attached.
        bindViews();
        bindNavigationListeners();
        readIntentExtras();

        setupKeyboardListener();
    }

    private void bindNavigationListeners() {
        backButton.setOnClickListener(v -> onPreviousClick(v));
        nextButton.setOnClickListener(v -> onNextClick(v));
    }

    /**
     * Moves back only when not on the first item; the comment is saved first because saveComment
     * stores into the entry at the still-unchanged currentPosition.
     */
    private void onPreviousClick(View view) {
        if (currentPosition > 1) {
            // Save current comment before navigating
            saveComment(commentsInput.getText().toString());

            // Go to previous item
            currentPosition--;
            loadItem();
        }
    }

    /**
     * Moves forward only while below totalCount; the comment is saved before the index changes,
     * for the same reason as on previous.
     */
    private void onNextClick(View view) {
        if (currentPosition < totalCount) {
            // Save current comment before navigating
            saveComment(commentsInput.getText().toString());

            // Go to next item
            currentPosition++;
            loadItem();
        }
    }

    private void setupKeyboardListener() {
        // Global layout callbacks fire often, so the view changes below run only when the measured
        // gap differs from the last one.
        outerLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Gap between the root height and this layout's height. For a root of 2000 px and
                // a layout of 1400 px, diff is 600 and min is 400, so the keyboard counts as open,
                // the request row is hidden and the image list collapses to 0x0.
                int diff = outerLayout.getRootView().getHeight() - outerLayout.getHeight();
                int min = outerLayout.getRootView().getHeight() * 20 / 100;
                if (keyboardHeight != diff) {
                    keyboardHeight = diff;
                    // A height difference above 20% of the root view means the soft keyboard is shown
                    if (diff > min) {
                        CheckListDetails.this.findViewById(R.id.tv_add_request).setVisibility(View.GONE);
                        CheckListDetails.this.findViewById(R.id.add_request).setVisibility(View.GONE);
                        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, 0);
                        CheckListDetails.this.findViewById(R.id.rv_image_list).setLayoutParams(lp);
                    } else {
                        // The restore is posted 100 ms later rather than run inside the layout
                        // pass.
                        new Handler().postDelayed(() -> restoreLayout(), 100);
                    }
                }
            }

            // Undoes the keyboard layout: full-width image list, request text shown, and
            // add_request shown only when checkListInfo and its f() are non-null and the role rule
            // below does not block it; otherwise the button stays hidden.
            private void restoreLayout() {
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                CheckListDetails.this.findViewById(R.id.rv_image_list).setLayoutParams(lp);
                CheckListDetails.this.findViewById(R.id.tv_add_request).setVisibility(View.VISIBLE);
                if (checkListInfo != null) {
                    if (checkListInfo.f() != null) {
                        // Hidden when f() is "1" for a Supervisor or "2" for a Butler; every other
                        // combination shows the button. The same pairing is used in
                        // showCurrentItem and the click guards.
                        boolean hideAddButton = checkListInfo.f().equalsIgnoreCase("1") && userType.equalsIgnoreCase("Supervisor");
                        if (checkListInfo.f().equalsIgnoreCase("2") && userType.equalsIgnoreCase("Butler")) {
                            hideAddButton = true;
                        }
                        if (!hideAddButton) {
                            CheckListDetails.this.findViewById(R.id.add_request).setVisibility(View.VISIBLE);
                        }
                    }
                }
            }
        });
    }

    @Override
    protected void onResume() {
        // Soft input mode is set before super.onResume on each return to the screen, as
        // openNewRequest also does before leaving.
        setKeyboardMode();
        super.onResume();
        // Records a screen visit under the fixed name check_list_details on every resume.
        amd screenTracker = new amd(getApplicationContext());
        screenTracker.a("check_list_details");
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Persists the typed comment whenever the screen leaves the foreground, so it survives
        // being left for the camera, gallery or request screens.
        String temp = commentsInput.getText().toString();
        saveComment(temp);
    }

    @Override
    public void onBackPressed() {
        // saveAndFinish sets the result and calls finish before the default back handling runs, so
        // the caller always receives the item list.
        saveAndFinish();
        super.onBackPressed();
    }

    /**
     * Builds the result list. For each run of items that share the same i() key, a Gson copy
     * flagged with a(true) is inserted before the first item, and every real item is added flagged
     * with a(false). With keys A, A, B the output is A-copy, A, A, B-copy, B. lastId starts as "",
     * so leading items whose key is blank get no copy.
     */
    private void saveAndFinish() {
        String temp = commentsInput.getText().toString();
        saveComment(temp);
        List<akc> values = new ArrayList<>(itemsByPosition.values());
        List<akc> newItemsList = new ArrayList<>();
        Gson gson = new Gson();
        String lastId = "";
        for (akc checklistItem : values) {
            String key = checklistItem.i();
            // A null or blank key, as judged by aly.a, is treated as "" for run comparison.
            if (aly.a(key)) {
                key = "";
            }
            if (!lastId.equalsIgnoreCase(key)) {
                checklistItem.a(true);
                // The round trip through JSON gives the header its own object, so setting a(false)
                // on the real item afterwards does not change the inserted copy.
                String json1 = gson.toJson(checklistItem);
                akc checkListItemDetails = gson.fromJson(json1, akc.class);
                newItemsList.add(checkListItemDetails);
                lastId = key;
            }
            checklistItem.a(false);
            newItemsList.add(checklistItem);
        }
        Intent resultIntent = new Intent();
        // The list is passed as Serializable, which requires akc to be serializable for the extra
        // to work.
        resultIntent.putExtra("checkListItems", (Serializable) newItemsList);
        setResult(RESULT_OK, resultIntent);
        finish();
    }

    /**
     * Takes the text straight from commentsInput, maps blank to "", writes it into currentItem,
     * re-puts it at currentPosition and persists it through akk under requestId and detailId. If
     * currentItem is still null, the NullPointerException is caught and nothing is saved.
     */
    private void saveComment(String temp) {

        String comment = commentsInput.getText().toString();
        if (aly.a(comment)) {
            comment = "";
        }
        String newCommentString = comment;
        try {
            currentItem.f(newCommentString);
            itemsByPosition.put(currentPosition, currentItem);
            akk.a(context).e(requestId, detailId, newCommentString);
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Written only when a capture file exists, so the restore path can tell that recreation
        // happened during a camera shot.
        if (photoFile != null) {
            outState.putString("photopath", photoUri.toString());
        }
        // The key is spelled "currrentIndex" here and in onRestoreInstanceState; both must match.
        outState.putInt("currrentIndex", currentPosition);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if (savedInstanceState.containsKey("photopath")) {
            String path = savedInstanceState.getString("photopath");
            // Marks that the activity was recreated during a camera capture. The camera branch of
            // onActivityResult skips its work while this is set. Starting a new capture clears it.
            restoringPhoto = true;
            photoPath = path;
            savedPosition = savedInstanceState.getInt("currrentIndex");
        }
        // Jumps only to a saved position that differs from the current one and exists in the map;
        // otherwise the item already chosen from the intent stays.
        int restoredPosition = savedInstanceState.getInt("currrentIndex", currentPosition);
        if (restoredPosition != currentPosition && itemsByPosition.containsKey(restoredPosition)) {
            currentPosition = restoredPosition;
            loadItem();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Gallery picker result: parallel lists of ids and paths for the selected images.
        if (requestCode == 10002) {
            if (data != null && data.hasExtra("selected_images_id")) {
                ArrayList<Integer> selected_images_id = data.getIntegerArrayListExtra("selected_images_id");
                ArrayList<String> selected_images_path = data.getStringArrayListExtra("selected_images_path");
                if (selected_images_id != null) {

                    // Adds selections only while fewer than five images are held. With 3 existing
                    // and 4 picked, only the first 2 are added. Each id is built from the session,
                    // chatId and the loop index.
                    for (int i = 0; i < selected_images_id.size(); i++) {
                        if (images.size() < 5) {
                            String session = als.a(context).a();
                            String imageId = alu.a(session, chatId, i);
                            alb image = new alb(imageId, selected_images_path.get(i), "");
                            images.add(image);
                        }
                    }
                }
                // Without a current item there is nothing to attach to, so the screen closes.
                if (currentItem == null) {
                    finish();
                } else {
                    currentItem.a(images);
                    itemsByPosition.put(currentPosition, currentItem);
                    // The adapter and count are rebuilt only when there is at least one image.
                    if (images.size() > 0) {
                        imageAdapter = new ov(context, images, this);
                        imageList.setAdapter(imageAdapter);
                        imageCountText.setText(images.size() + " " + getResources().getString(R.string.image_attached));
                    }
                    Gson gson = new Gson();
                    Type listType = new TypeToken<ArrayList<alb>>() {
                    }.getType();
                    String json = gson.toJson(images, listType);
                    // The full image list is persisted as JSON for this request and detail.
                    akk.a(context).d(requestId, detailId, json);
                    // Only images whose path came from this selection are queued as ala entries;
                    // earlier images are not queued again.
                    for (int i = 0; i < images.size(); i++) {
                        if (selected_images_path.contains(images.get(i).d())) {

                            ala item = new ala(requestId, chatId,
                                    detailId, images.get(i).d(), images.get(i).c());
                            akk.a(context).a(item);
                        }
                    }

                    // Starts the chat service with the checklist image queue event so the queued
                    // entries get processed.
                    if (images.size() > 0) {
                        Intent imageIntent = new Intent(context, GMMChatService.class);
                        imageIntent.putExtra("eventname", "popFromChecklistImageQueue");
                        startService(imageIntent);
                    }
                }
            }

        } else if (requestCode == requestCodeCamera) {
            // Runs only for a successful capture with a capture file, and not after recreation;
            // restoringPhoto is cleared again by createPhotoUri on the next capture.
            if (!restoringPhoto && resultCode == RESULT_OK && photoFile != null) {
                int angle = 0;
                int orientation = 0;
                // The EXIF orientation maps to 90, 180 or 270 degrees; any other value, or a read
                // failure, leaves the angle at 0.
                try {
                    ExifInterface exifInterface = new ExifInterface(photoFile.getAbsolutePath());
                    orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);
                    switch (orientation) {
                        case ExifInterface.ORIENTATION_ROTATE_90:
                            angle = 90;
                            break;
                        case ExifInterface.ORIENTATION_ROTATE_180:
                            angle = 180;
                            break;
                        case ExifInterface.ORIENTATION_ROTATE_270:
                            angle = 270;
                            break;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                ContentResolver cr = context.getContentResolver();
                // The text after the last slash of the file path becomes the MediaStore title and
                // display name.
                int lastSlash = photoFile.getAbsolutePath().lastIndexOf("/");
                String path = photoFile.getAbsolutePath().substring(lastSlash + 1);
                // When insertImage gives back a row, that uri replaces the FileProvider uri from
                // createPhotoUri; otherwise the FileProvider uri is stored.
                Uri newURI = insertImage(cr, photoFile, path, angle);
                if (newURI != null) {
                    photoUri = newURI;
                }

                String session = als.a(context).a();
                // Camera ids are built with the fixed index 1, unlike the gallery loop index.
                String imageId = alu.a(session, chatId, 1);
                alb image = new alb(imageId, photoUri.toString(), "");
                images.add(image);
                currentItem.a(images);
                itemsByPosition.put(currentPosition, currentItem);

                imageAdapter = new ov(context, images, this);
                imageList.setAdapter(imageAdapter);
                imageCountText.setText(images.size() + " " + getResources().getString(R.string.image_attached));


                Gson gson = new Gson();
                Type listType = new TypeToken<ArrayList<alb>>() {
                }.getType();
                String json = gson.toJson(images, listType);
                // The new image is queued for the service and the whole list is persisted, as in
                // the gallery branch.
                ala item = new ala(requestId, chatId,
                        detailId, photoUri.toString(), imageId);
                akk.a(context).a(item);
                akk.a(context).d(requestId, detailId, json);
                Intent imageIntent = new Intent(context, GMMChatService.class);
                imageIntent.putExtra("eventname", "popFromChecklistImageQueue");
                startService(imageIntent);
            }
        } else if (requestCode == requestCodeNewRequest) {
            if (data != null && currentItem != null) {
                String newRequestId = data.getStringExtra("newRequestId");
                if (newRequestId != null && newRequestId.length() > 0) {
                    // New ids are appended on a new line only when the stored ids are longer than
                    // one character. "R1" plus "R2" gives "R1\nR2", while a null, empty or
                    // one-character value is replaced outright. Only the appended id is trimmed.
                    if (currentItem.e() != null) {
                        if (currentItem.e().length() > 1) {
                            String requestIds = currentItem.e();
                            String requestItemId = newRequestId.trim();
                            currentItem.e(requestIds + "\n" + requestItemId);
                        } else {
                            currentItem.e(newRequestId);
                        }
                    } else {
                        currentItem.e(newRequestId);
                    }
                }
                requestText.setText(currentItem.e());
                itemsByPosition.put(currentPosition, currentItem);
                String json = null;
                // The request screen may return images too; these are added with an empty id and
                // under the same five-image cap.
                if (data.hasExtra("selected_images_id")) {
                    ArrayList<Integer> selected_images_id = data.getIntegerArrayListExtra("selected_images_id");
                    ArrayList<String> selected_images_path = data.getStringArrayListExtra("selected_images_path");

                    if (selected_images_id != null) {
                        for (int i = 0; i < selected_images_id.size(); i++) {
                            if (images.size() < 5) {
                                alb image = new alb("", selected_images_path.get(i), "");
                                images.add(image);
                            }
                        }
                    }


                    currentItem.a(images);
                    itemsByPosition.put(currentPosition, currentItem);

                    if (images.size() > 0) {
                        imageAdapter = new ov(context, images, this);
                        imageList.setAdapter(imageAdapter);
                    }

                    imageCountText.setText(images.size() + " " + getResources().getString(R.string.image_attached));

                    Gson gson = new Gson();
                    Type listType = new TypeToken<ArrayList<alb>>() {
                    }.getType();
                    json = gson.toJson(images, listType);
                }
                // json stays null when the result carried no images, and that null is passed along
                // with the ids.
                akk.a(context).a(requestId, detailId, currentItem.e(), json);
            }
        }
    }

    @Override
    public void a(String action, int position, alb item) {
        if (action.equalsIgnoreCase("clear")) {
            // With checkListInfo present, a b() value of 1 blocks removal first, then the f() and
            // role pairings apply; the pass and fail handlers check these in the reverse order.
            if(checkListInfo!=null){
                if(checkListInfo.b()==1){
                    showToast(getString(R.string.checklist_submitted));
                    return;
                }
                if (checkListInfo.f().equalsIgnoreCase("1") && userType.equalsIgnoreCase("Supervisor")) {
                    showToast(getString(R.string.can_access_checklist));
                    return;
                }
                if (checkListInfo.f().equalsIgnoreCase("2") && userType.equalsIgnoreCase("Butler")) {
                    showToast(getString(R.string.can_not_access_sup_checklist));
                    return;
                }

            }

            // For a Butler, removal also needs the request to be editable, which shows a toast
            // when it is not.
            if (userType.equalsIgnoreCase("Butler") && !isRequestEditable()) {
                return;
            }
            images.remove(position);
            imageAdapter.c();
            imageCountText.setText(images.size() + " " + getResources().getString(R.string.image_attached));
            Gson gson = new Gson();
            Type listType = new TypeToken<ArrayList<alb>>() {
            }.getType();
            // After removal the remaining list is re-persisted, so the stored JSON matches what is
            // shown.
            String json = gson.toJson(images, listType);
            akk.a(context).d(requestId, detailId, json);

        } else if (action.equalsIgnoreCase("preview")) {
            // Preview tries three sources in order: d() as a content uri or file path through et,
            // then e() as a local file exposed through the FileProvider, and finally a() through
            // openImageOrDownload, which downloads the file when no cached copy exists.
            boolean fileExist = false;
            if (!aly.a(item.d())) {
                et resolver = et.a(context, Uri.parse(item.d()));
                if (resolver == null) {
                    resolver = et.a(new File(item.d()));
                }
                if (resolver != null && resolver.a()) {

                    openImage(requestId, item.d());
                    fileExist = true;
                }
            }
            if (!fileExist) {
                if (!aly.a(item.e()) && new File(item.e()).exists()) {
                    File file = new File(item.e());
                    Uri imageUri = bl.a(context, context.getApplicationContext().getPackageName() + ".FileProvider.GenericFileProvider", file);
                    openImage(requestId, imageUri.toString());
                    fileExist = true;
                }
            }
            if (!fileExist) {
                if (!aly.a(item.a())) {
                    openImageOrDownload(item.a(), true);
                }
            }
        }
    }

    /**
     * Redraws the item at currentPosition. itemName, itemDescription and status come from fields
     * set by loadItem, or by the intent extras on first display, and are not re-read from the item
     * here.
     */
    private void showCurrentItem() {
        currentItem = itemsByPosition.get(currentPosition);
        isReadOnly = currentItem.n()==1;
        comments = currentItem.q();
        images = currentItem.d();
        // A null image list is replaced by an empty one, so the adapter and the five-image checks
        // always have a list.
        if (images == null) {
            images = new ArrayList<>();
        }
        imageAdapter = new ov(context, images, this);

        imageList.setAdapter(imageAdapter);
        imageCountText.setText(images.size() + " " + getResources().getString(R.string.image_attached));
        titleText.setText(itemName);
        detailsText.setText(itemDescription);
        countText.setText(currentPosition + "/" + totalCount);
        commentsInput.setText(comments);

        // A b() value of "1" selects value-entry mode, with a text field and divider in place of
        // the pass and fail buttons; focus moves to that field.
        if (currentItem.b().equals("1")) {
            valueInput.setVisibility(View.VISIBLE);
            divider.setVisibility(View.VISIBLE);
            passButton.setVisibility(View.GONE);
            failButton.setVisibility(View.GONE);
            valueInput.setText(currentItem.c());
            valueInput.requestFocus();

        } else {
            valueInput.setVisibility(View.GONE);
            divider.setVisibility(View.GONE);
            passButton.setVisibility(View.VISIBLE);
            failButton.setVisibility(View.VISIBLE);
            // The icons reflect status: 1 fills pass, 2 fills fail, and anything else shows both
            // unfilled.
            if (status == 1) {
                passButton.setImageResource(R.drawable.ic_like_filled);
                failButton.setImageResource(R.drawable.ic_dis_like_normal);
            } else if (status == 2) {
                failButton.setImageResource(R.drawable.ic_dis_like_filled);
                passButton.setImageResource(R.drawable.ic_like_normal);
            } else {
                passButton.setImageResource(R.drawable.ic_like_normal);
                failButton.setImageResource(R.drawable.ic_dis_like_normal);
            }
        }
        // Next is hidden on the last item and back on the first; a list with a single item hides
        // both.
        if (currentPosition == totalCount) {
            nextButton.setVisibility(View.GONE);
        } else {
            nextButton.setVisibility(View.VISIBLE);
        }
        if (currentPosition == 1) {
            backButton.setVisibility(View.GONE);
        } else {
            backButton.setVisibility(View.VISIBLE);
        }


        // Fields start enabled, and editing is disabled when any of the following blocks apply.
        // Each one can only disable fields, never re-enable them.
        commentsInput.setEnabled(true);
        valueInput.setEnabled(true);
        // Editing is blocked when the item's n() is 1 for a Butler, or when oy reports true for
        // this request; pass, fail and add-image show request_already_closed for that same oy
        // check.
        if ((currentItem.n() == 1 && userType.equalsIgnoreCase("Butler"))
                || oy.a(context).b(requestId)) {
            commentsInput.setEnabled(false);
            if (currentItem.b().equals("1")) {
                valueInput.setEnabled(false);
            }
        }

        // Uses the silent check here, so merely viewing an item shows no toast.
        if (userType.equalsIgnoreCase("Butler") && !checkRequestStatus(false)) {
            commentsInput.setEnabled(false);
            if (currentItem.b().equals("1")) {
                valueInput.setEnabled(false);
            }
        }

        // A Supervisor may edit only when checkListInfo.a() is exactly "1"; a blank or any other
        // value disables the fields. A null checkListInfo leaves them enabled.
        if (userType.equalsIgnoreCase("Supervisor")) {
            if (checkListInfo != null) {
                if (!aly.a(checkListInfo.a())) {
                    if (!checkListInfo.a().equalsIgnoreCase("1")) {
                        commentsInput.setEnabled(false);
                        if (currentItem.b().equals("1")) {
                            valueInput.setEnabled(false);
                        }
                    }
                } else {
                    commentsInput.setEnabled(false);
                    if (currentItem.b().equals("1")) {
                        valueInput.setEnabled(false);
                    }
                }
            }
        }


        // Null and empty request ids both show an empty label.
        if (currentItem.e() == null) {
            requestText.setText("");
        } else {
            if (currentItem.e().length() > 0) {
                requestText.setText(currentItem.e());
            } else {
                requestText.setText("");
            }
        }
        // Same role pairing as restoreLayout. Here the add_request button is only ever hidden, and
        // nothing in this method makes it visible again.
        if (checkListInfo != null) {
            if (checkListInfo.f().equalsIgnoreCase("1") && userType.equalsIgnoreCase("Supervisor")) {
                commentsInput.setEnabled(false);
                if (currentItem.b().equals("1")) {
                    valueInput.setEnabled(false);
                }
                CheckListDetails.this.findViewById(R.id.add_request).setVisibility(View.GONE);
            }

            if (checkListInfo.f().equalsIgnoreCase("2") && userType.equalsIgnoreCase("Butler")) {

                commentsInput.setEnabled(false);
                if (currentItem.b().equals("1")) {
                    valueInput.setEnabled(false);
                }
                CheckListDetails.this.findViewById(R.id.add_request).setVisibility(View.GONE);
            }
        }

    }

    /**
     * Looks up the views and wires their clicks. The header's left and right frames act as close
     * and add-image.
     */
    private void bindViews() {
        titleText = (TextView) findViewById(R.id.title);
        detailsText = (TextView) findViewById(R.id.et_details);
        commentsInput = (EditText) findViewById(R.id.et_comments);
        passButton = (ImageView) findViewById(R.id.iv_pass);
        failButton = (ImageView) findViewById(R.id.iv_fail);
        countText = (TextView) findViewById(R.id.tv_count);
        requestText = (TextView) findViewById(R.id.tv_add_request);
        valueInput = findViewById(R.id.et_input_value);
        divider = findViewById(R.id.rl_divider_value);
        imageCountText = findViewById(R.id.tv_image_count);
        ((ImageView) findViewById(R.id.leftImage)).setImageResource(R.drawable.ic_icn_checklist);
        ((ImageView) findViewById(R.id.rightImage)).setImageResource(R.drawable.ic_icn_camera);
        backButton = findViewById(R.id.iv_back);
        nextButton = findViewById(R.id.iv_next);
        imageList = findViewById(R.id.rv_image_list);
        // Attached images scroll horizontally in a single row.
        imageList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        passButton.setOnClickListener(v -> onPassClick(v));
        failButton.setOnClickListener(v -> onFailClick(v));
        findViewById(R.id.leftFrame).setOnClickListener(v -> onCloseClick(v));
        findViewById(R.id.rightFrame).setOnClickListener(v -> onAddImageClick(v));


        // Stores the typed value on each change and persists it through akk. Text cleared to blank
        // is ignored, so the last non-blank value stays stored. showCurrentItem's setText also
        // triggers this, re-saving the loaded value under the current ids.
        valueInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int before, int count) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                String newValue = valueInput.getText().toString();
                if (aly.a(newValue)) {
                    return;
                }
                if (newValue.length() > 0) {
                    try {
                        currentItem.d(newValue);
                        itemsByPosition.put(currentPosition, currentItem);
                        akk.a(context).f(requestId, detailId, newValue);
                    } catch (NullPointerException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
        findViewById(R.id.add_request).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openNewRequest();
            }
        });
        outerLayout = findViewById(R.id.outer_layout);
        // Seeded with the root height so the first layout pass is almost certain to register a
        // change.
        keyboardHeight = outerLayout.getRootView().getHeight();
    }

    private void onPassClick(View view) {
        // Checks for a Butler run only when the request is unknown or closed locally. As with
        // fail and add-image, they are skipped for housekeeping checklists.
        if (!fromHouseKeeping) {
            // For a Butler, oy.a returning false means the request is reported as no longer
            // available.
            if (userType.equalsIgnoreCase("Butler") && !oy.a(context).a(requestId)) {
                uj.a(context).c(getString(R.string.reqst_no_longer_available));
                return;
            }
            if (oy.a(context).b(requestId)) {
                uj.a(context).c(getString(R.string.request_already_closed));
                return;
            }
        }
        // The previous status is kept so updateStatus can detect a repeated tap and clear the
        // mark.
        int old = status;
        if (checkListInfo != null) {
            if(checkListInfo.f().equalsIgnoreCase("1")&&userType.equalsIgnoreCase("Supervisor")){
                showToast(getString(R.string.can_access_checklist));
                return;
            }
            if(checkListInfo.f().equalsIgnoreCase("2")&&userType.equalsIgnoreCase("Butler")){
                showToast(getString(R.string.can_not_access_sup_checklist));
                return;
            }
            if(checkListInfo.b()==1){
                showToast(getString(R.string.checklist_submitted));
                return;
            }
        }
        if (userType.equalsIgnoreCase("Butler") && !isRequestEditable()) {
            return;
        }
        // A Supervisor with checkListInfo.a() blank or not "1" gets start_insection_first and no
        // change.
        if (userType.equalsIgnoreCase("Supervisor")) {
            if (checkListInfo != null) {
                if (aly.a(checkListInfo.a())) {
                    showToast(getString(R.string.start_insection_first));
                    return;
                }
                if (!checkListInfo.a().equalsIgnoreCase("1")) {
                    showToast(getString(R.string.start_insection_first));
                    return;
                }
            }
        }
        // The new status is set before updateStatus, which compares it with old.
        status = 1;
        updateStatus(old);
    }

    /**
     * Same guard chain as onPassClick, ending by setting status 2.
     */
    private void onFailClick(View view) {
        if (!fromHouseKeeping) {
            if (userType.equalsIgnoreCase("Butler") && !oy.a(context).a(requestId)) {
                uj.a(context).c(getString(R.string.reqst_no_longer_available));
                return;
            }
            if (oy.a(context).b(requestId)) {
                uj.a(context).c(getString(R.string.request_already_closed));
                return;
            }
        }
        int old = status;
        if (checkListInfo != null) {
            if(checkListInfo.f().equalsIgnoreCase("1")&&userType.equalsIgnoreCase("Supervisor")){
                showToast(getString(R.string.can_access_checklist));
                return;
            }
            if(checkListInfo.f().equalsIgnoreCase("2")&&userType.equalsIgnoreCase("Butler")){
                showToast(getString(R.string.can_not_access_sup_checklist));
                return;
            }
            if(checkListInfo.b()==1){
                showToast(getString(R.string.checklist_submitted));
                return;
            }
        }
        if (userType.equalsIgnoreCase("Butler") && !isRequestEditable()) {
            return;
        }
        if (userType.equalsIgnoreCase("Supervisor")) {
            if (checkListInfo != null) {
                if (aly.a(checkListInfo.a())) {
                    showToast(getString(R.string.start_insection_first));
                    return;
                }
                if (!checkListInfo.a().equalsIgnoreCase("1")) {
                    showToast(getString(R.string.start_insection_first));
                    return;
                }
            }
        }
        status = 2;
        updateStatus(old);
    }

    private void onCloseClick(View view) {
        // Close behaves like back: it saves the comment and returns the list as the result.
        saveAndFinish();
    }

    /**
     * Runs the same guard chain as pass and fail, then enforces the five-image cap and, on Android
     * M and later, the storage permission before offering camera or gallery. A granted permission
     * reopens the dialog through onRequestPermissionsResult.
     */
    private void onAddImageClick(View view) {
        clearImageState();
        if (!fromHouseKeeping) {
            if (userType.equalsIgnoreCase("Butler") && !oy.a(context).a(requestId)) {
                uj.a(context).c(getString(R.string.reqst_no_longer_available));
                return;
            }
            if (oy.a(context).b(requestId)) {
                uj.a(context).c(getString(R.string.request_already_closed));
                return;
            }
        }
        if (checkListInfo != null) {
            if(checkListInfo.f().equalsIgnoreCase("1")&&userType.equalsIgnoreCase("Supervisor")){
                showToast(getString(R.string.can_access_checklist));
                return;
            }
            if(checkListInfo.f().equalsIgnoreCase("2")&&userType.equalsIgnoreCase("Butler")){
                showToast(getString(R.string.can_not_access_sup_checklist));
                return;
            }
            if(checkListInfo.b()==1){
                showToast(getString(R.string.checklist_submitted));
                return;
            }
        }
        if (userType.equalsIgnoreCase("Butler") && !isRequestEditable()) {
            return;
        }
        if (userType.equalsIgnoreCase("Supervisor")) {
            if (checkListInfo != null) {
                if (aly.a(checkListInfo.a())) {
                    showToast(getString(R.string.start_insection_first));
                    return;
                }
                if (!checkListInfo.a().equalsIgnoreCase("1")) {
                    showToast(getString(R.string.start_insection_first));
                    return;
                }
            }
        }

        // Exactly five held images blocks adding more; the gallery limit passed later is 5 minus
        // the current count.
        if (images.size() == 5) {
            showToast(getString(R.string.please_remove_first));
        } else {


            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(this, new String[]{Manifest
                            .permission.WRITE_EXTERNAL_STORAGE}, permissionCodeStorage);
                } else {
                    showImageSourceDialog(context);
                }
            } else {
                showImageSourceDialog(context);
            }
        }
    }

    /**
     * For each image without a local path d(), looks for a cached file named after the last
     * segment of a() and stores that path when the file exists. For "…/abc.jpg" the lookup name is
     * "abc.jpg". It returns true in every case.
     */
    private boolean updateImagePaths() {
        if (images != null) {
            for (int i = 0; i < images.size(); i++) {
                if (aly.a(images.get(i).d())) {
                    String fileName = images.get(i).a().substring(images.get(i).a().lastIndexOf('/') + 1, images.get(i).a().length());
                    String path = amg.a(context).a(fileName);
                    File file = new File(path);
                    if (file.exists()) {
                        images.get(i).d(path);
                    }
                }
            }
        }
        if (images != null) {
            if (images.size() == 0) {

            }
        }

        return true;
    }

    /**
     * Collects the category, location, service area and priority of the current request to prefill
     * the request screen. A Butler reads from akg.i and aborts with a toast when no row exists;
     * other users read from akg.o, where a missing row leaves the fields null. Priority defaults
     * to "11".
     */
    private void openNewRequest() {
        setKeyboardMode();
        Cursor cursor;
        String categoryId = null;
        String locationId = null;
        String serviceAreaName = null;
        String categoryName = null;
        String serviceAreaId = null;
        String priority = "" + 11;
        if (userType.equalsIgnoreCase("Butler")) {
            cursor = getApplicationContext().getContentResolver().query(akg.i, null, "request_id= ?", new String[]{String.valueOf(requestId)}, null);
            if (cursor != null) {
                if (cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    categoryId = cursor.getString(cursor.getColumnIndex("requested_chat_category_id"));
                    locationId = cursor.getString(cursor.getColumnIndex("request_companylocationid"));
                    serviceAreaName = cursor.getString(cursor.getColumnIndex("request_dummy_one"));
                    int pri = cursor.getInt(cursor.getColumnIndex("priority"));
                    priority = "" + pri;
                } else {
                    cursor.close();
                    uj.a(context).c(getString(R.string.reqst_no_longer_available));
                    return;
                }
                cursor.close();
            }
        } else {
            cursor = getApplicationContext().getContentResolver().query(akg.o, null, "request_id= ?", new String[]{String.valueOf(requestId)}, null);
            if (cursor != null) {
                if (cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    categoryId = cursor.getString(cursor.getColumnIndex("requested_chat_category_id"));
                    locationId = cursor.getString(cursor.getColumnIndex("request_companylocationid"));
                    serviceAreaName = cursor.getString(cursor.getColumnIndex("area_name"));
                    categoryName = cursor.getString(cursor.getColumnIndex("category_name"));
                    serviceAreaId = cursor.getString(cursor.getColumnIndex("area_id"));
                    int pri = cursor.getInt(cursor.getColumnIndex("priority"));
                    priority = "" + pri;
                }
                cursor.close();
            }
        }
        // A category name missing from the row is looked up by id through rp.
        if (categoryName == null) {
            categoryName = rp.a(context).b(categoryId);
        }
        // The area id is looked up only when the row gave an area name but no id, which is the
        // Butler case.
        if (serviceAreaId == null && serviceAreaName != null) {
            serviceAreaId = getAreaId(locationId, serviceAreaName);
        }
        String locationName = getLocationName(locationId);
        // Safe to parse because priority is always built from an int or the default "11".
        String priorityName = getPriorityName(Integer.parseInt(priority));

        Intent intent = new Intent(this, GMMRequestCreate.class);
        intent.putExtra("_categoryId", categoryId);
        intent.putExtra("_locationId", locationId);
        intent.putExtra("_serviceAreaName", serviceAreaName);
        intent.putExtra("_categoryName", categoryName);
        intent.putExtra("_serviceAreaId", serviceAreaId);
        intent.putExtra("_locationName", locationName);
        intent.putExtra("_priority", priority);
        intent.putExtra("_priorityName", priorityName);
        intent.putExtra("imagejson", "");
        intent.putExtra("comment", "");
        // Passed as the string "true", not a boolean extra.
        intent.putExtra("IS_FROM_CHECKLIST", "true");
        intent.putExtra("CHECKLIST_REQUEST_ID", requestId);
        startActivityForResult(intent, requestCodeNewRequest);
    }

    /**
     * Maps priority codes to labels: 41 gives high, 31 vip, 21 important and 11 normal; any other
     * value falls back to normal.
     */
    private String getPriorityName(int priority) {

        String t = getString(R.string.normal);
        switch (priority) {
            case 41:
                t = getString(R.string.high);
                break;
            case 31:
                t = getString(R.string.vip);
                break;
            case 21:
                t = getString(R.string.important);
                break;
            case 11:
                t = getString(R.string.normal);
                break;
        }

        return t;
    }

    /**
     * Returns null when no location row matches; a null id is sent as the text "null" by
     * String.valueOf.
     */
    private String getLocationName(String locationId) {

        String locationName = null;
        Cursor cursor2 = getApplicationContext().getContentResolver().query(akg.s, null, "location_id=?", new String[]{String.valueOf(locationId)}, null);
        if (cursor2 != null) {
            if (cursor2.getCount() > 0) {
                cursor2.moveToFirst();
                locationName = cursor2.getString(cursor2.getColumnIndex("location_name"));

            }
            cursor2.close();
        }
        return locationName;
    }


    private String getAreaId(String locationId, String serviceAreaName) {

        String servicAreaId = null;
        // The location is bound as a selection argument, while the area name is inlined after
        // sqlEscapeString quotes it. Returns null when no row matches.
        Cursor cursor3 = getApplicationContext().getContentResolver().query(akg.C, null, "location_id=? AND area_name=" + DatabaseUtils.sqlEscapeString(serviceAreaName), new String[]{String.valueOf(locationId)}, null);
        if (cursor3 != null) {
            if (cursor3.getCount() > 0) {
                cursor3.moveToFirst();
                servicAreaId = cursor3.getString(cursor3.getColumnIndex("area_id"));
            }
            cursor3.close();
        }
        return servicAreaId;
    }

    private void openImage(String requestId, String path) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.parse(path), "image/*");
        // The read grant lets the viewer app open FileProvider uris that belong to this app.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(intent);
    }

    /**
     * Copies the ids and texts of the item at currentPosition into the fields, so the later saves
     * and request checks address this item. The caller must ensure the position exists in the map.
     */
    private void loadItem() {
        currentItem = itemsByPosition.get(currentPosition);
        requestId = currentItem.f();
        chatId = currentItem.g();
        detailId = currentItem.l();
        itemName = currentItem.j();
        itemDescription = currentItem.k();
        status = currentItem.m();
        comments = currentItem.q();
        images = currentItem.d();
        showCurrentItem();
    }


    /**
     * A tap that repeats the current mark clears it. With status already 1, tapping pass gives old
     * 1 and new 1, so status resets to 0 and both icons go inactive. The row keyed by req_id and
     * item_details_id then gets item_status and dummy_six; item_comment only when the comment is
     * not blank, and dummy_five only in value-entry mode.
     */
    private void updateStatus(int old) {
        if (status == 1) {
            if (old == status) {
                status = 0;
                passButton.setImageResource(R.drawable.pass_fill_inactive);
                failButton.setImageResource(R.drawable.fail_fill_inactive);
            } else {
                passButton.setImageResource(R.drawable.pass_line);
                failButton.setImageResource(R.drawable.fail_line_inactive);
            }
        } else {
            if (old == status) {
                status = 0;
                passButton.setImageResource(R.drawable.pass_fill_inactive);
                failButton.setImageResource(R.drawable.fail_fill_inactive);
            } else {
                passButton.setImageResource(R.drawable.pass_line_inactive);
                failButton.setImageResource(R.drawable.fail_fill);
            }
        }
        String newCommentstring = commentsInput.getText().toString();
        ContentValues updateValues = new ContentValues();
        updateValues.put("item_status", status);
        updateValues.put("dummy_six", amc.b());
        if (!aly.a(newCommentstring)) {
            updateValues.put("item_comment", newCommentstring);
            currentItem.f(newCommentstring);
        }
        if (currentItem.b().equals("1")) {
            String newValue = valueInput.getText().toString();
            currentItem.d(newValue);
            updateValues.put("dummy_five", newValue);
        }
        // The new status goes into the item through both a(...) and c(...) before the entry is
        // stored back in the map.
        currentItem.a(status);
        currentItem.c(status);
        itemsByPosition.put(currentPosition, currentItem);
        context.getContentResolver().update(akg.K, updateValues,
                "req_id=? AND item_details_id=?", new String[]{String.valueOf(requestId), String.valueOf(detailId)});
    }


    /**
     * Reads the launch extras. The position defaults to 1, and the item list is required, so the
     * screen finishes when it is absent.
     */
    public void readIntentExtras() {
        requestId = getIntent().getStringExtra("requestid");
        checkListId = getIntent().getStringExtra("checkListId");
        chatId = getIntent().getStringExtra("chatid");
        detailId = getIntent().getStringExtra("detailid");
        itemName = getIntent().getStringExtra("itemname");
        itemDescription = getIntent().getStringExtra("desc");
        status = getIntent().getIntExtra("status", 0);
        currentPosition = getIntent().getIntExtra("position", 1);
        userType = getIntent().getStringExtra("type");
        if (getIntent().hasExtra("IS_FROM_HK")) {
            fromHouseKeeping = true;
        }

        ArrayList<akc> updated = (ArrayList<akc>) getIntent().getSerializableExtra("checkListItems");
        if (updated == null) {
            finish();
            return;
        }
        int count = 0;
        // Items whose s() is true are skipped, and the remaining ones are numbered consecutively
        // from 1, so map keys match the displayed "n/total" count.
        for (akc item : updated) {
            if (!item.s()) {
                count++;
                itemsByPosition.put(count, item);
            }
        }
        // Loaded before showCurrentItem, whose role rules read it.
        checkListInfo = akk.a(context).e(requestId, checkListId);
        // totalCount is set before the first showCurrentItem call, which reads it when it decides
        // whether to show the next button.
        totalCount = itemsByPosition.size();
        showCurrentItem();
        // Repeats the counter text, which showCurrentItem already set from the same values.
        countText.setText(currentPosition + "/" + totalCount);
    }


    /**
     * Shows the camera, gallery and cancel chooser. The gallery needs the storage permission on M
     * and later, and a grant arrives later under permissionCodeGallery.
     */
    private void showImageSourceDialog(Context context) {
        final Dialog masterDialog = new Dialog(context);
        masterDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        masterDialog.setContentView(R.layout.layout_alert);
        masterDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        TextView cameraLayout = masterDialog.findViewById(R.id.camera_btn);
        TextView cancelLayout = masterDialog.findViewById(R.id.cancel_btn);
        TextView galleryLayout = masterDialog.findViewById(R.id.gallery_btn);

        cancelLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                masterDialog.dismiss();
            }
        });

        galleryLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                masterDialog.dismiss();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (ActivityCompat.checkSelfPermission(CheckListDetails.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(CheckListDetails.this, new String[]{Manifest
                                .permission.WRITE_EXTERNAL_STORAGE}, permissionCodeGallery);
                    } else {
                        openGallery();
                    }
                } else {
                    openGallery();
                }
            }
        });

        // The camera button asks for its own permission in launchCamera.
        cameraLayout.setOnClickListener(v -> launchCamera(masterDialog, v));

        masterDialog.show();
    }

    /**
     * Dismisses the chooser, then starts a capture whose output goes to a fresh FileProvider uri.
     * Without the camera permission on M and later it requests it instead, and the result handler
     * starts the capture. If no camera app is installed, nothing happens.
     */
    private void launchCamera(Dialog masterDialog, View v) {
        masterDialog.dismiss();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest
                        .permission.CAMERA}, permissionCodeCamera);
            } else {
                try {
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    photoUri = createPhotoUri(context);
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
                    startActivityForResult(intent, requestCodeCamera);
                } catch (ActivityNotFoundException e) {
                }
            }
        } else {
            try {
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                photoUri = createPhotoUri(context);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
                startActivityForResult(intent, requestCodeCamera);
            } catch (ActivityNotFoundException e) {
            }
        }
    }


    private void openGallery() {
        Intent intent = new Intent(getApplicationContext(), SelectMultipleGalleryImagesActivity.class);
        // The picker is told how many more images fit; with 2 held it allows 3.
        intent.putExtra("max_image_limit", 5 - images.size());
        startActivityForResult(intent, 10002);
    }

    /**
     * Clears restoringPhoto so the next camera result is processed, creates a new file through
     * amg, and wraps it in a uri under the package name plus ".FileProvider.GenericFileProvider".
     */
    private Uri createPhotoUri(Context context) {
        restoringPhoto = false;
        photoFile = amg.a(this.context).a();
        Uri photoURI = bl.a(context, context.getApplicationContext().getPackageName() + ".FileProvider.GenericFileProvider", photoFile);
        return photoURI;
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        // Each granted code repeats the action that asked for the permission; a denial or empty
        // result does nothing.
        switch (requestCode) {
            case permissionCodeCamera:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    try {
                        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        photoUri = createPhotoUri(context);
                        intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
                        startActivityForResult(intent, requestCodeCamera);
                    } catch (ActivityNotFoundException e) {
                    }
                }
                break;

            case permissionCodeStorage:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    showImageSourceDialog(context);
                }
                break;
            case permissionCodeGallery:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    openGallery();
                }
                break;
        }
    }

    /**
     * Same check as checkRequestStatus, with toasts shown.
     */
    public boolean isRequestEditable() {
        return checkRequestStatus(true);
    }

    /**
     * Reads request_accepted for the request from akg.i: 0, 2 and 3 each return false, with their
     * own toast when showMessage is set. Any other value, or no matching row, returns true.
     */
    public boolean checkRequestStatus(boolean showMessage) {
        Cursor cursor = getApplicationContext().getContentResolver().query(akg.i, null, "request_id= ?", new String[]{String.valueOf(requestId)}, null);
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                int accepted = cursor.getInt(cursor.getColumnIndex("request_accepted"));
                if (accepted == 0) {
                    if (showMessage) {
                        showToast(getString(R.string.open_reqst_pls_accept));

                    }
                    cursor.close();
                    return false;
                }
                if (accepted == 2) {
                    if (showMessage) {
                        showToast(getString(R.string.requst_already_completed));
                    }
                    cursor.close();
                    return false;
                }
                if (accepted == 3) {
                    if (showMessage) {

                        showToast(getString(R.string.this_req_closed));
                    }
                    cursor.close();
                    return false;
                }
            }
        }
        cursor.close();
        return true;
    }


    private void setKeyboardMode() {
        try {
            // Any exception from setting the input mode is ignored.
            getWindow().setSoftInputMode(3);
        } catch (Exception e) {
        }
    }

    /**
     * Opens the cached copy, stored under the last url segment, through the FileProvider, or else
     * downloads it in the background. Failures are only logged.
     */
    private void openImageOrDownload(String url, boolean openImage) {
        try {


            String fileName = url.substring(url.lastIndexOf('/') + 1, url.length());
            String path = amg.a(context).a(fileName);
            File file = new File(path);
            if (file.exists()) {

                Uri photoURI = bl.a(context, context.getApplicationContext().getPackageName() + ".FileProvider.GenericFileProvider", file);


                openImage(requestId, photoURI.toString());
            } else {
                ImageDownloadTask imageDownloadTask = new ImageDownloadTask(openImage);
                imageDownloadTask.execute(new String[]{url, fileName});
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * Shows progress, downloads on a background thread, then either opens the saved image or, when
     * openAfterDownload is false, refreshes local paths and opens the new request screen. Progress
     * is hidden on every outcome.
     */
    private class ImageDownloadTask extends AsyncTask<String, Void, Boolean> {
        boolean openAfterDownload;
        String fileName;

        public ImageDownloadTask(boolean open) {
            openAfterDownload = open;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgress(context.getResources().getString(R.string.pls_wait));
        }

        @Override
        protected Boolean doInBackground(String... params) {
            amh.a("gmm", "click on image download button params[0] " + params[0] + "@@" + params[1]);
            fileName = params[1];
            File file = downloadImage(params[0], params[1]);
            // Success needs a non-null file with at least one byte.
            return file != null && file.length() > 0;

        }

        @Override
        protected void onPostExecute(Boolean result) {
            // update the UI after image save
            if (result) {
                if (openAfterDownload) {
                    hideProgress();

                    String path = amg.a(context).a(fileName);
                    File file = new File(path);
                    Uri photoURI = bl.a(context, context.getApplicationContext().getPackageName() + ".FileProvider.GenericFileProvider", file);
                    openImage(requestId, photoURI.toString());

                } else {
                    // updateImagePaths always returns true, so this branch always hides progress
                    // and opens the request screen.
                    if (updateImagePaths()) {
                        hideProgress();
                        openNewRequest();
                    }
                }
            } else {
                hideProgress();
            }
            super.onPostExecute(result);
        }
    }

    /**
     * Downloads into a "<name>_temp" file first and copies it to the final path only when it is
     * non-empty, so an empty or failed fetch leaves any existing final file untouched. Returns the
     * final file, or null on failure.
     */
    private File downloadImage(String remoteUrl, String fileName) {
        URL url = null;
        File finalFile = null;
        try {
            url = new URL(remoteUrl);
            String tempPath = amg.a(context).a(fileName + "_temp");
            File tempImageFile = new File(tempPath);

            if (tempImageFile.exists()) {
                tempImageFile.delete();
            }
            HttpURLConnection urlConnection = (HttpURLConnection) URLConnectionHandler.openConnection(url);
            InputStream inputStream = null;
            try {
                urlConnection.setRequestMethod("GET");
                urlConnection.connect();
                // With a non-200 response the stream stays null, the loop writes nothing, the temp
                // file is empty, and null is returned.
                if (urlConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    inputStream = urlConnection.getInputStream();
                }
                FileOutputStream output = new FileOutputStream(tempImageFile);
                try {
                    byte[] buffer = new byte[1024];
                    int size = 0;
                    // A null stream makes the loop condition 0, which ends it before any read.
                    while ((inputStream != null ? (size = inputStream.read(buffer)) : 0) > 0) {
                        output.write(buffer, 0, size);
                    }
                } finally {
                    output.close();
                }
            } finally {
                if (inputStream != null) {
                    inputStream.close();
                }
                urlConnection.disconnect();
            }
            if (tempImageFile.length() > 0) {
                String path = amg.a(context).a(fileName);
                finalFile = new File(path);
                if (finalFile.exists()) {
                    finalFile.delete();
                }


                InputStream inputStream1 = new FileInputStream(tempImageFile);
                try {
                    int size1 = 0;
                    OutputStream outputStream = new FileOutputStream(finalFile);
                    try {
                        byte[] buffer1 = new byte[1024];
                        while ((size1 = inputStream1.read(buffer1)) > 0) {
                            outputStream.write(buffer1, 0, size1);
                        }
                    } finally {
                        outputStream.close();
                    }
                } finally {
                    inputStream1.close();
                }

                // The temp file is removed once copied, and the final file is registered with the
                // media store with orientation 0.
                tempImageFile.delete();
                addToMediaStore(finalFile, fileName, 0);
                return finalFile;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return finalFile;
    }

    /**
     * Registers a downloaded file in MediaStore with image/png type and its absolute path. On Q
     * and later the bucket id is the hashCode of the lowercased parent path, and the bucket name
     * is the lowercased folder name.
     */
    private void addToMediaStore(File finalFile, String saveFileName, int orientation) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.ImageColumns.TITLE, saveFileName);
        values.put(MediaStore.Files.FileColumns.DISPLAY_NAME, saveFileName);
        values.put(MediaStore.Images.ImageColumns.DESCRIPTION, saveFileName);
        // Despite its name, this value is in seconds, as DATE_ADDED and DATE_MODIFIED expect.
        long millis = System.currentTimeMillis() / 1000;
        values.put(MediaStore.Images.ImageColumns.DATE_ADDED, millis);
        values.put(MediaStore.Images.ImageColumns.DATE_MODIFIED, millis);
        values.put(MediaStore.Files.FileColumns.MIME_TYPE, "image/png");
        File parent = finalFile.getParentFile();
        String path = parent.toString().toLowerCase();
        String name = parent.getName().toLowerCase();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            values.put(MediaStore.Images.ImageColumns.ORIENTATION, orientation);
            values.put(MediaStore.Images.ImageColumns.BUCKET_ID, path.hashCode());
            values.put(MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME, name);
        }

        values.put(MediaStore.Images.ImageColumns.SIZE, finalFile.length());
        values.put(MediaStore.MediaColumns.DATA, finalFile.getAbsolutePath());
        context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
    }

    private void showToast(String msg) {
        uj.a(context).c(msg);
    }

    /**
     * Inserts an image row, then copies the file bytes through the resolver's output stream and
     * returns the new uri. If copying throws, the row is deleted. If the insert itself returned
     * null, it retries once with the file path in DATA. Otherwise it returns null.
     */
    public Uri insertImage(ContentResolver cr, File imageFile, String imageName,
                           int orientation) {
        Uri uri = null;
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.TITLE, imageName);
        values.put(MediaStore.Files.FileColumns.DISPLAY_NAME, imageName);
        values.put(MediaStore.Images.Media.DESCRIPTION, imageName);
        values.put(MediaStore.Images.ImageColumns.MIME_TYPE, "image/jpeg");
        // DATE_TAKEN takes milliseconds, while the added and modified dates take seconds.
        long millis = System.currentTimeMillis();
        long seconds = millis / 1000;
        // Add modification date to the data
        values.put(MediaStore.Images.ImageColumns.DATE_ADDED, seconds);
        values.put(MediaStore.Images.ImageColumns.DATE_MODIFIED, seconds);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            values.put(MediaStore.Images.Media.DATE_TAKEN, millis);
            values.put(MediaStore.Images.ImageColumns.ORIENTATION, orientation);
            // On Q and later the image is placed under Pictures in a folder named after the app's
            // name string.
            values.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_PICTURES + File.separator + context.getResources().getString(R.string.app_name));
        }
        try {
            uri = cr.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    values);
            if (imageFile != null) {
                InputStream input = new FileInputStream(imageFile);
                try {
                    OutputStream output = cr.openOutputStream(uri);
                    try {
                        byte[] buffer = new byte[1024];
                        int size = 0;
                        while ((size = input.read(buffer)) > 0) {
                            output.write(buffer, 0, size);
                        }
                    } finally {
                        output.close();
                    }
                } finally {
                    input.close();
                }
                return uri;
            } else {
                // With a null file the inserted row is removed; uri is still non-null then, so the
                // path fallback is skipped and null is returned.
                cr.delete(uri, null, null);
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (uri != null) {
                cr.delete(uri, null, null);
            }
        }
        // Reached only when the first insert returned null.
        if (uri == null) {
            // Fall back to registering the file by its path
            try {
                values.put(MediaStore.MediaColumns.DATA, imageFile.getAbsolutePath());
                Uri unkUri = cr.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                if (unkUri != null) {
                    return unkUri;
                }
            } catch (Exception e) {
            }
        }
        return null;
    }


}

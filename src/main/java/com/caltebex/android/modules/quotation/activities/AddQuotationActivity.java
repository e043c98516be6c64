/*
 * Lets the user set the quantity, comment and up to five photos for one quotation item, then
 * returns the item to the caller as an activity result. onCreate reads the intent extras first,
 * because the view setup and the data binding both depend on editMode and quotationItem. Two
 * parallel lists, selectedImageIds and selectedImagePaths, hold the photo selection, and
 * buildImageItems turns them into imageItems for the horizontal adapter, reusing existing items so
 * upload results survive a rebuild. Submitting uploads pending photos one at a time. Each
 * successful server reply stores the returned URLs and calls uploadPendingImages again until no
 * photo is left without a URL, and then returnResult finishes the activity.
 */
package com.caltebex.android.modules.quotation.activities;

import android.Manifest;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import ui2.BaseActivity;
import com.caltebex.android.modules.internal_user.activities.SelectMultipleGalleryImagesActivity;
import com.caltebex.android.R;
import com.google.gson.Gson;
import app.api.ApiListener;
import app.net.upload.ApiClient;
import com.elrevio.messageboxcore.apis_new.modules.quotation.image_upload_response.QuotationImageUploadResponse;
import com.elrevio.messageboxcore.apis_new.modules.quotation.models.QuotationImageLocal;
import com.elrevio.messageboxcore.apis_new.modules.quotation.models.QuotationItem;
import app.util.FileNames;
import app.util.StringUtils;
import app.util.MediaFileHelper;
import imaging.ImageCompressor;
import androidx.core.content.FileProvider;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import app.quotation.listener.QuotationItemListener;
import app.quotation.ui.QuotationImageAdapter;
import app.quotation.ui.QuotationItemAdapter;
import app.chat.mention.DialogHelper2;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements ApiListener to receive upload replies, QuotationItemListener for the list of
 * quotations already added, and ImageActionListener for the remove and add taps in the photo
 * strip.
 */
public class AddQuotationActivity extends BaseActivity implements ApiListener,
        QuotationItemListener,
        QuotationImageAdapter.ImageActionListener {

    Context context;

    TextView quantityText;
    ImageView leftMenuIcon;
    ImageView rightMenuIcon;
    EditText commentsInput;
    TextView valueText;
    TextView totalText;

    QuotationItem quotationItem;
    /**
     * Quotations the caller already added. Only their quantities change here, and the list is
     * returned on every exit path: system back, header back and submit.
     */
    ArrayList<QuotationItem> addedQuotations;

    /**
     * Adapter data for the photo strip: one item per selected photo plus a trailing add-button
     * item while fewer than MAX_IMAGE_COUNT are chosen. Items keep their upload state (new file
     * name, image and thumb URLs) between submit attempts.
     */
    ArrayList<QuotationImageLocal> imageItems;
    QuotationImageAdapter imageAdapter;
    QuotationItemAdapter quotationAdapter;
    QuotationItemListener quotationListener;

    /**
     * Set when EDIT_QUOTATION_ITEM is present. It relabels the submit button, preloads the comment
     * and photos, and keeps the added-quotations list hidden.
     */
    boolean editMode;
    final int MIN_QUANTITY = 1;
    final int DEFAULT_QUANTITY = 1;
    final int CAMERA_REQUEST_CODE = 2;
    String requestId;

    /**
     * Static, so the capture file chosen before the camera launches is still known when its result
     * arrives, even to another instance of this activity in the same process.
     */
    private static Uri cameraOutputUri = null;
    private static File cameraImageFile = null;

    private final int WRITE_STORAGE_REQUEST_CODE = 102;
    private final int GALLERY_PERMISSION_REQUEST_CODE = 103;
    private final int CAMERA_PERMISSION_REQUEST_CODE = 101;

    final int MAX_IMAGE_COUNT = 5;
    /**
     * Parallel lists in which index i of each describes the same photo. Camera photos get negative
     * ids, and gallery ids come from the picker.
     */
    private final ArrayList<Integer> selectedImageIds = new ArrayList<>();
    private final ArrayList<String> selectedImagePaths = new ArrayList<>();

    ApiListener uploadCallback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quotation_add);
        context = this;
        uploadCallback = this;
        quotationListener = this;
        addedQuotations = new ArrayList<>();
        // readIntentExtras must run before initViews and bindQuotationData, because both read
        // editMode and binding dereferences quotationItem.
        readIntentExtras();
        initViews();
        bindQuotationData();
        setupClickListeners();
    }

    /**
     * System back returns only the added list with RESULT_OK, so the caller gets the quantity
     * changes without an edited item.
     */
    @Override
    public void onBackPressed() {
        Intent intent = new Intent();
        intent.putExtra("ADDED_QUOTATIONS", addedQuotations);
        setResult(RESULT_OK, intent);
        finish();
        super.onBackPressed();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        // The gallery picker gets the current ids and paths. It returns the ids it was given plus
        // any new picks, which replace these ids, but only the newly picked paths, which are
        // appended. Missing extras throw at once through requireNonNull.
        if (requestCode == 10002 && intent != null) {
            ArrayList<Integer> ids = new ArrayList<>(Objects.requireNonNull(intent.getIntegerArrayListExtra("selected_images_id")));
            selectedImageIds.clear();
            selectedImageIds.addAll(ids);
            selectedImagePaths.addAll(Objects.requireNonNull(intent.getStringArrayListExtra("selected_images_path")));
            // If the picker returns no ids, the strip is not rebuilt.
            if (selectedImageIds.size() > 0) {
                imageItems = buildImageItems(selectedImageIds, selectedImagePaths);
                imageAdapter = new QuotationImageAdapter(context, imageItems, this);
                RecyclerView recyclerView = findViewById(R.id.rv_image_list);
                recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
                recyclerView.setAdapter(imageAdapter);
            }
        }

        if (requestCode == CAMERA_REQUEST_CODE) {
            if (resultCode == RESULT_OK) {
                if (cameraImageFile != null) {
                    // The path is appended first and the matching id after it, so both lists grow
                    // by one together.
                    selectedImagePaths.add(cameraImageFile.getAbsolutePath());
                    // The new id is negative and not yet held, so it cannot equal a gallery id,
                    // because removal looks items up by id value.
                    int newImageId = -1;
                    // For example, with ids [7, -1] already held, -1 is taken, so the loop stops
                    // at -2.
                    while (selectedImageIds.contains(newImageId)) {
                        newImageId--;
                    }
                    selectedImageIds.add(newImageId);
                    // This always holds after the add above. The strip gets a new adapter rather
                    // than a change notification.
                    if (selectedImageIds.size() > 0) {
                        imageItems = buildImageItems(selectedImageIds, selectedImagePaths);
                        imageAdapter = new QuotationImageAdapter(context, imageItems, this);
                        RecyclerView recyclerView = findViewById(R.id.rv_image_list);
                        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
                        recyclerView.setAdapter(imageAdapter);
                    }
                }
            }
        }


    }

    /**
     * Walks the paths and takes the id at the same index, so the ids list must be at least as long
     * as the paths list. An item already in imageItems with the same id and path is reused,
     * keeping its new file name and URLs, and the others start fresh with the add flag false. For
     * example, three paths give three photo items plus the placeholder, and five paths give five
     * items and no placeholder.
     */
    private ArrayList<QuotationImageLocal> buildImageItems(
            ArrayList<Integer> imageIds,
            ArrayList<String> imageUrls) {
        ArrayList<QuotationImageLocal> imageItems = new ArrayList<>();
        for (int i = 0; i < imageUrls.size(); i++) {
            QuotationImageLocal existingItem = findExistingImageItem(imageIds.get(i), imageUrls.get(i));
            if (existingItem != null) {
                imageItems.add(existingItem);
                continue;
            }
            imageItems.add(
                    new QuotationImageLocal(
                            false,
                            imageIds.get(i),
                            imageUrls.get(i)));
        }
        // Trailing placeholder item used to add more images
        if (imageUrls.size() < MAX_IMAGE_COUNT) {
            // The placeholder has id 1 and an empty path. findExistingImageItem skips add-button
            // items, so this id is never matched against a photo.
            imageItems.add(new QuotationImageLocal(
                    true, 1, ""));
        }
        return imageItems;
    }

    /**
     * Searches the current imageItems, before the caller replaces it, for a photo item equal by
     * both id and path. Returns null while imageItems is still null or when nothing matches.
     */
    private QuotationImageLocal findExistingImageItem(Integer imageId, String imagePath) {
        if (imageItems != null) {
            for (QuotationImageLocal item : imageItems) {
                if (!item.isAddButton() && Objects.equals(item.getImageId(), imageId)
                        && Objects.equals(item.getImagePath(), imagePath)) {
                    return item;
                }
            }
        }
        return null;
    }

    private void setupClickListeners() {
        findViewById(R.id.leftFrame).setOnClickListener(this::onBackClicked);
        leftMenuIcon.setOnClickListener(this::decreaseQuantity);
        rightMenuIcon.setOnClickListener(this::increaseQuantity);
        findViewById(R.id.tv_add).setOnClickListener(this::onSubmitClicked);
    }

    /**
     * Gives the same result as system back, after hiding the keyboard.
     */
    private void onBackClicked(View view) {
        hideKeyboard();
        Intent intent = new Intent();
        intent.putExtra("ADDED_QUOTATIONS", addedQuotations);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Stops at MIN_QUANTITY, so 2 goes to 1 but 1 stays 1. increaseQuantity has no upper limit.
     */
    private void decreaseQuantity(View view) {
        int currentValue = quotationItem.getQuantity();
        if (currentValue > MIN_QUANTITY) {
            quotationItem.setQuantity(quotationItem.getQuantity() - 1);
            updateQuantityViews();
        }
    }

    private void increaseQuantity(View view) {
        quotationItem.setQuantity(quotationItem.getQuantity() + 1);
        updateQuantityViews();
    }

    /**
     * imageItems is built in onCreate and always holds at least a photo or the placeholder, so
     * this normally takes the upload path. With only the placeholder, uploadPendingImages finds
     * nothing to send and returns the result at once.
     */
    private void onSubmitClicked(View view) {
        if (imageItems != null && imageItems.size() > 0) {
            uploadPendingImages();
        } else {
            returnResult();
        }
    }

    // Uploads the first image that is not uploaded yet; the upload callback continues with the next one
    private void uploadPendingImages() {
        // Stays true only if the scan finds no photo item without an image URL.
        boolean allUploaded = true;
        for (int j = 0; j < imageItems.size(); j++) {
            QuotationImageLocal imageItem = imageItems.get(j);
            if (StringUtils.isEmptyOrNull(imageItem.getImageURL())
                    && !imageItem.isAddButton()) {
                // The name is built from index j and set only once, so a retried submit reuses it,
                // and onResponse matches the server reply to this item by that name.
                if (StringUtils.isEmptyOrNull(imageItem.getNewFileName())) {
                    imageItems.get(j).
                            setNewFileName(FileNames.newNumberedJpegName(j));
                }
                // pos keeps j for the asynchronous callback, since the loop breaks right after
                // starting the load.
                int pos = j;
                // Decodes the photo at up to 960 by 1280 with no transformation, compresses it to
                // a file using the item's new file name, and uploads the returned path.
                Glide.with(context)
                        .asBitmap()
                        .load(Uri.parse(imageItems.get(j).getImagePath()))
                        .override(960, 1280)
                        .dontTransform()
                        .into(new CustomTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                                ImageCompressor positiveNegativeFileSaver =
                                        new ImageCompressor(context);
                                String pairImagePath =
                                        positiveNegativeFileSaver.compressToFile(getApplicationContext(),
                                                imageItems.get(pos).getImagePath(),
                                                imageItems.get(pos)
                                                        .getNewFileName(),
                                                resource);
                                uploadImage(pairImagePath, pos);
                            }

                            @Override
                            public void onLoadFailed(Drawable errorDrawable) {
                                // A failed decode ends the chain here. Photos already uploaded
                                // keep their URLs, so the next submit resumes with this one.
                                hideProgressDialog();
                                DialogHelper2.create(context).showImportantMessage(getResources().getString(R.string.failed_to_upload));
                            }

                            @Override
                            public void onLoadCleared(Drawable placeholder) {

                            }
                        });
                // Only one photo is started per call, and the next one begins from onResponse.
                allUploaded = false;
                break;
            }
        }

        if (allUploaded) {
            hideProgressDialog();
            returnResult();
        }
    }

    /**
     * Falls back to the original file when no compressed path is given. The request uses source 1,
     * which onResponse checks to route the reply back into the chain. imageSize is the byte length
     * of the file sent, and File.length gives 0 when the file does not exist. The progress text
     * counts from one, so index 0 shows the label followed by 1.
     */
    private void uploadImage(
            String imagePath,
            int itemIndex) {
        File file;
        if (imagePath == null) {
            file = new File(imageItems.get(itemIndex).getImagePath());
        } else {
            file = new File(imagePath);
        }
        try {
            JSONObject params = new JSONObject();
            params.put("requestId", requestId);
            params.put("type", "quotation");
            params.put("chatId", "");
            params.put("fileName", imageItems.get(itemIndex).getNewFileName());
            params.put("imageSize", file.length());
            params.put("actualPath", imageItems.get(itemIndex).getImagePath());

            showProgressDialog(context.getResources().getString(R.string.upload_image) + " " + (itemIndex + 1));
            ApiClient.getInstance(context).uploadChatAttachment(1, params, file, uploadCallback);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Strips the add-button item so that only photos are returned and copies the typed comment
     * into the item. It returns the item as Gson JSON under QUOTATION_ITEM, the photos as a
     * serializable list under QUOTATION_IMAGES, and the added list. The item's own image list is
     * not updated here; photos travel only in their own extra.
     */
    private void returnResult() {
        if (imageItems != null && imageItems.size() > 0) {
            // The iterator's remove deletes entries without changing the list under a for-each
            // loop.
            Iterator<QuotationImageLocal> iterator = imageItems.iterator();
            while (iterator.hasNext()) {
                if (iterator.next().isAddButton()) {
                    iterator.remove();
                }
            }
        }
        String comments = commentsInput.getText().toString();
        quotationItem.setComment(comments);
        Gson gson = new Gson();
        String quotations = gson.toJson(quotationItem);
        Intent intent = new Intent();
        intent.putExtra("QUOTATION_ITEM", quotations);
        intent.putExtra("QUOTATION_IMAGES", imageItems);
        intent.putExtra("ADDED_QUOTATIONS", addedQuotations);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * editMode is already set here, so the submit button reads "update" when an item is being
     * edited.
     */
    private void initViews() {
        setHeaderTitle(findViewById(R.id.title),
                getResources().getString(R.string.add_quotation_title));
        findViewById(R.id.rightFrame).setVisibility(View.GONE);
        quantityText = findViewById(R.id.tv_value);
        leftMenuIcon = findViewById(R.id.iv_left_menu);
        rightMenuIcon = findViewById(R.id.iv_right_menu);
        valueText = findViewById(R.id.tv_item_value);
        commentsInput = findViewById(R.id.et_comments);
        totalText = findViewById(R.id.tv_total);
        if (editMode) {
            ((TextView) findViewById(R.id.tv_add))
                    .setText(getResources().getString(R.string.update));
        }
    }

    /**
     * In edit mode, the item's stored images become imageItems and seed the id and path lists, so
     * setupImageList reuses those same objects and keeps any earlier upload URLs. The added list
     * is shown only outside edit mode and when it is non-empty; otherwise quotationAdapter stays
     * null.
     */
    private void bindQuotationData() {
        ((TextView) findViewById(R.id.quotation_code))
                .setText(getResources()
                        .getString(R.string.code) + " : " + quotationItem.getCode());
        ((TextView) findViewById(R.id.quotation_desc))
                .setText(quotationItem.getDescription());
        ((TextView) findViewById(R.id.tv_item_rate))
                .setText(getResources()
                        .getString(R.string.rate) + " : " + quotationItem.getCostPerUnit());

        if (editMode) {
            if (!StringUtils.isEmptyOrNull(quotationItem.getComment())) {
                commentsInput.setText(quotationItem.getComment());
            }
            if (quotationItem.getImages().size() > 0) {
                imageItems = quotationItem.getImages();
                if (imageItems.size() > 0) {
                    for (QuotationImageLocal imageItem : imageItems) {
                        if (!imageItem.isAddButton()) {
                            selectedImageIds.add(imageItem.getImageId());
                            selectedImagePaths.add(imageItem.getImagePath());
                        }
                    }
                }
            }
        }

        updateQuantityViews();
        if (!editMode) {
            if (addedQuotations.size() > 0) {
                setupQuotationList();
            }
        }

        updateTotal();
        setupImageList();
    }

    private void setupImageList() {
        imageItems = buildImageItems(
                selectedImageIds,
                selectedImagePaths);
        imageAdapter = new QuotationImageAdapter(context, imageItems, this);
        RecyclerView recyclerView = findViewById(R.id.rv_image_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        recyclerView.setAdapter(imageAdapter);
    }

    private void setupQuotationList() {
        RecyclerView rvQuotationList = findViewById(R.id.rv_quotation_list);
        rvQuotationList.setLayoutManager(new LinearLayoutManager(this));
        quotationAdapter = new QuotationItemAdapter(context, addedQuotations, false, quotationListener);
        rvQuotationList.setAdapter(quotationAdapter);
    }

    /**
     * At MIN_QUANTITY the minus icon and the value background switch to their inactive look. The
     * value is quantity times unit cost, so 3 at 20 gives 60.
     */
    private void updateQuantityViews() {
        quantityText.setText(quotationItem.getQuantity() + "");
        if (quotationItem.getQuantity() == MIN_QUANTITY) {
            leftMenuIcon.setImageResource(R.drawable.ic_icn_less_inactive);
            quantityText.setBackgroundResource(R.drawable.hk_checklist_value_bg_inactive);
        } else {
            leftMenuIcon.setImageResource(R.drawable.ic_icn_checklist_minus);
            quantityText.setBackgroundResource(R.drawable.hk_checklist_value_bg);
        }
        valueText.setText(getResources().getString(R.string.value) + " : " +
                (quotationItem.getQuantity() * quotationItem.getCostPerUnit()));
    }

    /**
     * With QUOTATION_ITEM, a quantity of 0 becomes DEFAULT_QUANTITY, so it shows as 1.
     * EDIT_QUOTATION_ITEM is read afterwards and replaces the item when both extras are present,
     * without that quantity adjustment. Without REQUEST_ID, requestId is null when it is put into
     * the upload params.
     */
    private void readIntentExtras() {
        if (getIntent().hasExtra("QUOTATION_ITEM")) {
            Gson gson = new Gson();
            String data = getIntent().getStringExtra("QUOTATION_ITEM");
            quotationItem = gson.fromJson(data, QuotationItem.class);
            if (quotationItem.getQuantity() == 0) {
                quotationItem.setQuantity(DEFAULT_QUANTITY);
            }
        }

        if (getIntent().hasExtra("ADDED_QUOTATIONS")) {
            addedQuotations = (ArrayList<QuotationItem>) getIntent().getSerializableExtra("ADDED_QUOTATIONS");
        }

        if (getIntent().hasExtra("EDIT_QUOTATION_ITEM")) {
            editMode = true;
            Gson gson = new Gson();
            String data = getIntent().getStringExtra("EDIT_QUOTATION_ITEM");
            quotationItem = gson.fromJson(data, QuotationItem.class);
        }

        requestId = getIntent().getStringExtra("REQUEST_ID");
    }

    /**
     * Sums cost times quantity over addedQuotations only, not the item being edited. The loop
     * variable shadows the field of the same name. For example, entries of 2 at 10 and 1 at 5 give
     * 25, shown as "25.0" because a float is converted to text.
     */
    private void updateTotal() {
        float total = 0;
        for (QuotationItem quotationItem : addedQuotations) {
            total = total + (quotationItem.getCostPerUnit() * quotationItem.getQuantity());
        }
        totalText.setText(total + "");
    }

    /**
     * The limit counts selected ids rather than strip items, so the placeholder is not counted. On
     * Android M and later, a missing storage permission is requested instead of opening the source
     * dialog.
     */
    private void onAddImageClicked() {
        hideKeyboard();
        if (selectedImageIds.size() < MAX_IMAGE_COUNT) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                int permissionCheck = ActivityCompat.checkSelfPermission(this,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE);
                if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(this,
                            new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                            WRITE_STORAGE_REQUEST_CODE);
                } else {
                    showImageSourceDialog(context);
                }
            } else {
                showImageSourceDialog(context);
            }
        } else {
            String message = String.format(context.getResources()
                    .getString(R.string.image_selection_dynamic_limit), MAX_IMAGE_COUNT);
            DialogHelper2.create(context).showPlainMessage(message);
        }
    }

    /**
     * Each of the three button handlers dismisses the dialog before doing anything else.
     */
    private void showImageSourceDialog(Context context) {
        Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.layout_alert);
        Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawableResource(android.R.color.transparent);

        TextView cameraBtn = dialog.findViewById(R.id.camera_btn);
        TextView cancelBtn = dialog.findViewById(R.id.cancel_btn);
        TextView galleryBtn = dialog.findViewById(R.id.gallery_btn);

        cancelBtn.setOnClickListener(mView -> dismissDialog(dialog, mView));
        galleryBtn.setOnClickListener(mView -> onGalleryClicked(dialog, mView));
        cameraBtn.setOnClickListener(mView -> onCameraClicked(dialog, mView));

        dialog.show();
    }

    private static void dismissDialog(Dialog dialog, View view) {
        dialog.dismiss();
    }

    /**
     * Repeats the storage permission check with its own request code before opening the picker.
     */
    private void onGalleryClicked(Dialog dialog, View mView) {
        dialog.dismiss();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int permissionCheck = ActivityCompat.checkSelfPermission(this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE);
            if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        GALLERY_PERMISSION_REQUEST_CODE);
            } else {
                openGalleryPicker();
            }
        } else {
            openGalleryPicker();
        }
    }

    /**
     * Requests CAMERA permission when it is missing. Otherwise it creates a capture file and
     * passes its content URI as EXTRA_OUTPUT so the camera writes there, then starts with request
     * code 2, equal to CAMERA_REQUEST_CODE. If no app handles the capture intent, the exception is
     * swallowed and nothing happens.
     */
    private void onCameraClicked(Dialog dialog, View view) {
        dialog.dismiss();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int permissionCheck = ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA);
            if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.CAMERA},
                        CAMERA_PERMISSION_REQUEST_CODE);
            } else {
                try {
                    Intent intent = new Intent(
                            MediaStore.ACTION_IMAGE_CAPTURE);
                    cameraOutputUri = createCaptureUri(context);
                    intent.putExtra(MediaStore.EXTRA_OUTPUT,
                            cameraOutputUri);
                    startActivityForResult(intent, 2);
                } catch (ActivityNotFoundException ignored) {
                }
            }
        } else {
            try {
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                cameraOutputUri = createCaptureUri(context);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraOutputUri);
                startActivityForResult(intent, 2);
            } catch (ActivityNotFoundException ignored) {
            }
        }
    }

    /**
     * Stores the new file in the static cameraImageFile, which onActivityResult reads later. The
     * authority must match a FileProvider declared for this package, or getUriForFile throws.
     */
    private Uri createCaptureUri(Context context) {
        MediaFileHelper fileHelper =
                MediaFileHelper.getInstance(this.context);
        cameraImageFile = fileHelper.createImageFile();
        return FileProvider.getUriForFile(context,
                context.getApplicationContext().getPackageName() + ".FileProvider.GenericFileProvider",
                cameraImageFile);
    }

    /**
     * Hands the current selection and the limit to the picker. Its reply under request code 10002
     * is handled in onActivityResult.
     */
    private void openGalleryPicker() {
        Intent intent = new Intent(getApplicationContext(), SelectMultipleGalleryImagesActivity.class);
        intent.putIntegerArrayListExtra("selected_images_id", selectedImageIds);
        intent.putStringArrayListExtra("selected_images_path", selectedImagePaths);
        intent.putExtra("max_image_limit", MAX_IMAGE_COUNT);
        startActivityForResult(intent, 10002);
    }

    /**
     * Only source 1, the photo upload, is handled. On success, the photo whose new file name
     * equals the returned url, ignoring case, gets the full and thumb URLs, and
     * uploadPendingImages moves on to the next photo. Any other status hides progress, shows a
     * server error and ends the chain. A later submit resumes from the first photo still without a
     * URL.
     */
    @Override
    public void onResponse(
            int source,
            JSONObject params,
            JSONObject response) {
        if (source == 1) {
            Gson gson = new Gson();
            QuotationImageUploadResponse responseModel =
                    gson.fromJson(response.toString(),
                            QuotationImageUploadResponse.class);
            if (responseModel != null && responseModel.getStatus().equalsIgnoreCase("success")) {
                for (int j = 0; j < imageItems.size(); j++) {
                    if (imageItems.get(j).getNewFileName() != null &&
                            imageItems.get(j).getNewFileName().equalsIgnoreCase(responseModel.getResult().getData().getUrl())) {
                        imageItems.get(j).setThumbURL(responseModel.getResult().getData().getThumbFullUrl());
                        imageItems.get(j).setImageURL(responseModel.getResult().getData().getFullUrl());
                        break;
                    }
                }
                uploadPendingImages();
            } else {
                hideProgressDialog();
                DialogHelper2.create(context).showImportantMessage(getResources().getString(R.string.server_error));
            }
        }
    }

    /**
     * This and the other error callbacks hide progress, which ends the upload chain until the next
     * submit.
     */
    @Override
    public void onTimeout(int source, JSONObject params) {
        hideProgressDialog();
        DialogHelper2.create(context).showImportantMessage(getResources().getString(R.string.time_out_error));
    }

    /**
     * Hides progress only and shows no message.
     */
    @Override
    public void onAuthError(int source,
                  JSONObject params,
                  int responseCode, String errorMessage) {
        hideProgressDialog();
    }

    @Override
    public void onErrorResponse(int source, JSONObject params, int responseCode, String errorMessage) {
        hideProgressDialog();
        DialogHelper2.create(context).showImportantMessage(getResources().getString(R.string.server_error));
    }

    @Override
    public void onNetworkError(int source, JSONObject params) {
        hideProgressDialog();
        DialogHelper2.create(context).showPlainMessage(getResources().getString(R.string.network_failure_msg));
    }

    @Override
    public void onItemUpdated(QuotationItem quotationItem) {

    }

    @Override
    public void onItemDeleted(QuotationItem quotationItem) {

    }

    /**
     * Adds one to every added quotation whose id matches, ignoring case, then refreshes the list
     * and the total. quotationAdapter is set only when the list was shown.
     */
    @Override
    public void onItemAdded(QuotationItem quotationItem) {
        for (QuotationItem items : addedQuotations) {
            if (items.getId()
                    .equalsIgnoreCase(quotationItem.getId())) {
                items.setQuantity(items.getQuantity() + 1);
            }
        }
        quotationAdapter.notifyDataSetChanged();
        updateTotal();
    }

    /**
     * Takes one from each matching entry, mirroring onItemAdded. No minimum is checked here.
     */
    @Override
    public void onItemOpened(QuotationItem quotationItem) {
        for (QuotationItem items : addedQuotations) {
            if (items.getId()
                    .equalsIgnoreCase(quotationItem.getId())) {
                items.setQuantity(items.getQuantity() - 1);
            }
        }
        quotationAdapter.notifyDataSetChanged();
        updateTotal();
    }

    @Override
    public void onItemChecked(QuotationItem items) {

    }

    @Override
    public void onImageRemove(QuotationImageLocal imageItem) {
        if (imageItem != null) {
            // Removal is by value, because the argument is an Integer object and not an index. The
            // id and path are each found as the first equal element. If the last image is removed,
            // the list is rebuilt with only the placeholder.
            selectedImageIds.remove(imageItem.getImageId());
            selectedImagePaths.remove(imageItem.getImagePath());
            if (selectedImageIds.size() > 0) {
                imageItems = buildImageItems(selectedImageIds, selectedImagePaths);
                imageAdapter = new QuotationImageAdapter(context, imageItems, this);
                RecyclerView recyclerView = findViewById(R.id.rv_image_list);
                recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
                recyclerView.setAdapter(imageAdapter);
            } else {
                setupImageList();
            }
        }
    }

    /**
     * Called when the add-button item in the strip is tapped.
     */
    @Override
    public void onAddImage() {
        onAddImageClicked();
    }
}

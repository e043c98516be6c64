/*
 * Captures a signature along with a rating from one to five. The pad listener keeps isSigned in
 * step with the drawing, and Done does nothing until something has been signed. It then saves the
 * signature bitmap to an app file and returns that file's URI to the caller with result code
 * 10002. Tapping a rating highlights one of the five views and records its number.
 */
package com.caltebex.android.modules.review_requests.activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import ui2.BaseActivity;
import app.util.AppLog;
import app.util.FileNames;
import app.util.MediaFileHelper;

import com.caltebex.android.R;
import com.github.gcacace.signaturepad.views.SignaturePad;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

public class ReqSignatureActivity extends BaseActivity {
    Button createTaskButton;
    SignaturePad signaturePad;
    ImageView ratingOne, ratingTwo, ratingThree, ratingFour, ratingFive;
    int selectedRating;
    Context context;
    /**
     * Set by the pad's onSigned and reset by onClear, including the clear triggered from the clear
     * icon.
     */
    boolean isSigned = false;

    /**
     * Returned as parallel lists holding one placeholder id of 0 and the matching file URI string.
     */
    private final ArrayList selectedImageIds = new ArrayList<>();
    private final ArrayList selectedImagePaths = new ArrayList<>();

    private void onClearClick(View view) {
        signaturePad.clear();
    }

    /**
     * On a write failure the exception is logged and the screen stays open with no result set.
     */
    private void onDoneClick(View v) {
        if (!isSigned)
            return;

        final Bitmap signatureBitmap = signaturePad.getSignatureBitmap();
        String path = MediaFileHelper.getInstance(context).getFilesPath(FileNames.newJpegFileName());
        // try-with-resources closes the stream on both paths; a false return from compress is
        // turned into an IOException so that it takes the same failure path.
        try (FileOutputStream fOutput = new FileOutputStream(path)) {
            if (!signatureBitmap.compress(Bitmap.CompressFormat.PNG, 40, fOutput))
                throw new IOException("Signature could not be written");
        } catch (IOException e) {
            AppLog.logException(e);
            return;
        }
        final String pathTemp = Uri.fromFile(new File(path)).toString();

        Intent returnIntent = new Intent();
        selectedImageIds.add(0);
        selectedImagePaths.add(pathTemp);
        returnIntent.putIntegerArrayListExtra("selected_images_id", selectedImageIds);
        returnIntent.putStringArrayListExtra("selected_images_path", selectedImagePaths);
        setResult(10002, returnIntent);
        finish();
    }

    private void clearRatingSelection() {
        ratingOne.setSelected(false);
        ratingTwo.setSelected(false);
        ratingThree.setSelected(false);
        ratingFour.setSelected(false);
        ratingFive.setSelected(false);
    }

    /**
     * Clears all five views first so that only one rating is highlighted at a time.
     */
    private void selectRating(int rating, View view) {
        clearRatingSelection();
        selectedRating = rating;
        view.setSelected(true);
    }

    private void setupListeners() {
        findViewById(R.id.leftFrame).setOnClickListener(this::onBackClick);
        ratingOne.setOnClickListener(this::onRatingOneClick);
        ratingTwo.setOnClickListener(this::onRatingTwoClick);
        ratingThree.setOnClickListener(this::onRatingThreeClick);
        ratingFour.setOnClickListener(this::onRatingFourClick);
        ratingFive.setOnClickListener(this::onRatingFiveClick);
        findViewById(R.id.iv_clear).setOnClickListener(this::onClearClick);
    }

    private void setupSignaturePad() {
        signaturePad = findViewById(R.id.signature_pad);
        signaturePad.setOnSignedListener(new SignaturePad.OnSignedListener() {
            @Override
            public void onSigned() {
                isSigned = true;
            }

            @Override
            public void onClear() {
                isSigned = false;
            }

            @Override
            public void onStartSigning() {
            }
        });
    }

    private void bindViews() {
        // Hide the right frame of the header
        findViewById(R.id.rightFrame).setVisibility(View.GONE);
        // Initialize the views
        ratingOne = findViewById(R.id.rating_one);
        ratingTwo = findViewById(R.id.rating_two);
        ratingThree = findViewById(R.id.rating_three);
        ratingFour = findViewById(R.id.rating_four);
        ratingFive = findViewById(R.id.rating_five);

        ((TextView) findViewById(R.id.title)).setText(R.string.sign_here);

        createTaskButton = findViewById(R.id.tv_create_task);
    }

    private void onBackClick(View v) {
        hideKeyboard();
        finish();
    }

    private void onRatingOneClick(View v) {
        selectRating(1, v);
    }

    private void onRatingTwoClick(View v) {
        selectRating(2, v);
    }

    private void onRatingThreeClick(View v) {
        selectRating(3, v);
    }

    private void onRatingFourClick(View v) {
        selectRating(4, v);
    }

    private void onRatingFiveClick(View v) {
        selectRating(5, v);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_req_signature);
        this.context = this;

        bindViews();
        // Highlights rating four at start; this only changes the view, since selectedRating is set
        // by taps.
        findViewById(R.id.rating_four).setSelected(true);
        setupSignaturePad();
        setupListeners();
        // Done is wired last, after the pad has been set up, because onDoneClick reads from it.
        createTaskButton.setOnClickListener(this::onDoneClick);
    }
}

package com.caltebex.android.modules.internal_user.activities;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Bundle;
import android.view.View;

import com.caltebex.android.R;
import com.caltebex.android.Utilities.imageProcessingLib.CropHighlightView;
import com.caltebex.android.Utilities.imageProcessingLib.CropImageView;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import app.util.AppLog;
import ui2.BaseActivity;

/**
 * Crops the image at the "image-path" extra. A crop rectangle starts centred on the image (square
 * when "aspectX" equals "aspectY"); Save writes the cropped image back to the same path and returns
 * it in the "image-path" result extra, Discard returns RESULT_CANCELED.
 */
public class CropImageActivity extends BaseActivity {

    /**
     * Set while the crop is being saved; the crop view ignores touches meanwhile.
     */
    public boolean isBusy = false;
    /**
     * Set while several rectangles are offered and the user has to tap one; the crop view then
     * stores the tapped one in selectedHighlight.
     */
    public boolean waitingToPick = false;
    public CropHighlightView selectedHighlight;

    private CropImageView imageView;
    private Bitmap bitmap;
    private String imagePath;
    private int aspectX;
    private int aspectY;

    private void readIntentExtras() {
        Intent intent = getIntent();
        imagePath = intent.getStringExtra("image-path");
        aspectX = intent.getIntExtra("aspectX", 0);
        aspectY = intent.getIntExtra("aspectY", 0);
    }

    /**
     * Decodes the image at most 1024 px on its longer side, so a camera photo fits in memory.
     */
    private Bitmap loadBitmap(String path) {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, bounds);
        int sampleSize = 1;
        while (Math.max(bounds.outWidth, bounds.outHeight) / sampleSize > 1024) {
            sampleSize = sampleSize * 2;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = sampleSize;
        return BitmapFactory.decodeFile(path, options);
    }

    /**
     * Adds the starting rectangle: four fifths of the shorter side, shaped by the aspect extras.
     */
    private void addDefaultHighlight() {
        CropHighlightView highlightView = new CropHighlightView(imageView);
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        Rect imageRect = new Rect(0, 0, width, height);

        int cropWidth = Math.min(width, height) * 4 / 5;
        int cropHeight = cropWidth;
        if (aspectX != 0 && aspectY != 0) {
            if (aspectX > aspectY) {
                cropHeight = cropWidth * aspectY / aspectX;
            } else {
                cropWidth = cropHeight * aspectX / aspectY;
            }
        }
        int x = (width - cropWidth) / 2;
        int y = (height - cropHeight) / 2;
        RectF cropRect = new RectF(x, y, x + cropWidth, y + cropHeight);
        highlightView.setup(imageView.getImageMatrix(), imageRect, cropRect, aspectX != 0 && aspectY != 0);
        highlightView.setFocus(true);
        imageView.addHighlightView(highlightView);
        selectedHighlight = highlightView;
    }

    private void onSaveClicked(View view) {
        if (isBusy || selectedHighlight == null) {
            return;
        }
        isBusy = true;
        Rect r = selectedHighlight.getCropRect();
        Bitmap croppedImage = Bitmap.createBitmap(r.width(), r.height(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(croppedImage);
        canvas.drawBitmap(bitmap, r, new Rect(0, 0, r.width(), r.height()), null);

        try (OutputStream outputStream = new FileOutputStream(imagePath)) {
            croppedImage.compress(Bitmap.CompressFormat.JPEG, 90, outputStream);
            Intent result = new Intent();
            result.putExtra("image-path", imagePath);
            setResult(RESULT_OK, result);
        } catch (IOException e) {
            AppLog.logException(e);
            setResult(RESULT_CANCELED);
        }
        isBusy = false;
        finish();
    }

    private void onDiscardClicked(View view) {
        setResult(RESULT_CANCELED);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crop_image);
        imageView = findViewById(R.id.image);
        findViewById(R.id.save).setOnClickListener(this::onSaveClicked);
        findViewById(R.id.discard).setOnClickListener(this::onDiscardClicked);

        readIntentExtras();
        bitmap = imagePath == null ? null : loadBitmap(imagePath);
        if (bitmap == null) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        imageView.setImageBitmapResetBase(bitmap, true);
        addDefaultHighlight();
    }
}

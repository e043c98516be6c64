/*
 * Lets the user draw a signature, saves it as an image file and returns its file URI to the
 * caller. The signed flag follows the pad's listener callbacks, and saving happens only when it is
 * true. The save button is disabled during a save and enabled again whenever the activity does not
 * finish. On success the result carries one-element lists: id 0 under "selected_images_id" and the
 * URI under "selected_images_path".
 */
package com.caltebex.android.modules.log_book.activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;

import ui2.BaseActivity;

import com.caltebex.android.R;
import com.github.gcacace.signaturepad.views.SignaturePad;

import app.databinding.FragmentSignatureBinding;

import app.chat.mention.DialogHelper2;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import app.util.AppLog;
import app.util.FileNames;
import app.util.MediaFileHelper;

public class SignatureActivity extends BaseActivity {
    Context context;
    FragmentSignatureBinding binding;
    boolean signed = false;
    /**
     * Each successful save appends id 0 and one path, and the activity finishes right after, so
     * each list holds one entry.
     */
    private final ArrayList selectedImageIds = new ArrayList<>();
    private final ArrayList selectedImagePaths = new ArrayList<>();

    /**
     * Saves the signature bitmap to a file and returns its file URI.
     */
    private String saveSignatureToFile() {
        // For PNG, Bitmap.compress ignores the quality argument.
        Bitmap bitmap = binding.signaturePad.getSignatureBitmap();
        String newPath = MediaFileHelper.getInstance(context).getFilesPath(FileNames.newJpegFileName());
        // The stream is closed on every path; a false from compress becomes an IOException so both
        // failures share one handler, which logs, shows a message and returns null.
        try (FileOutputStream out = new FileOutputStream(newPath)) {
            if (!bitmap.compress(Bitmap.CompressFormat.PNG, 40, out))
                throw new IOException("Signature could not be written");
        } catch (IOException e) {
            AppLog.logException(e);
            DialogHelper2.create(context).showMessage(getString(R.string.empty_gallery));
            return null;
        }
        // The URI is returned only when writing succeeded; null is returned otherwise.
        return Uri.fromFile(new File(newPath)).toString();
    }

    private void setupClickListeners() {
        findViewById(R.id.leftFrame).setOnClickListener(v -> onLeftFrameClicked(v));
        findViewById(R.id.rightFrame).setOnClickListener(v -> onRightFrameClicked(v));
        // Brought to the front so the clear button is drawn above overlapping siblings and stays
        // tappable.
        binding.clearButton.bringToFront();
        binding.clearButton.setOnClickListener(v -> onSignatureViewClicked(v));
        binding.createTaskButton.setOnClickListener(v -> onSaveClicked(v));
    }

    /**
     * signed is true after a stroke and false after the pad is cleared.
     */
    private void setupSignaturePad() {
        binding.signaturePad.setOnSignedListener(new SignaturePad.OnSignedListener() {
            @Override
            public void onSigned() {
                signed = true;
            }

            @Override
            public void onClear() {
                signed = false;
            }

            @Override
            public void onStartSigning() {
            }
        });
    }

    private void onLeftFrameClicked(View v) {
        finish();
    }

    /**
     * Both clear actions empty the pad, whose onClear resets signed, and re-enable the save
     * button.
     */
    private void onRightFrameClicked(View v) {
        binding.createTaskButton.setEnabled(true);
        binding.signaturePad.clear();
    }

    private void onSignatureViewClicked(View v) {
        binding.createTaskButton.setEnabled(true);
        binding.signaturePad.clear();
    }

    /**
     * Disabled before saving so a second tap cannot start a second save.
     */
    private void onSaveClicked(View v) {
        binding.createTaskButton.setEnabled(false);
        finishWithSignature();
    }

    /**
     * With no signature nothing is written and the button is enabled again; a failed write also
     * re-enables it and keeps the activity open.
     */
    private void finishWithSignature() {
        if (signed) {
            String path = saveSignatureToFile();
            if (path == null) {
                binding.createTaskButton.setEnabled(true);
                return;
            }
            Intent intent = new Intent();
            selectedImageIds.add(0);
            selectedImagePaths.add(path);
            intent.putIntegerArrayListExtra("selected_images_id", selectedImageIds);
            intent.putStringArrayListExtra("selected_images_path", selectedImagePaths);
            setResult(RESULT_OK, intent);
            finish();
        } else {
            binding.createTaskButton.setEnabled(true);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The binding must exist before the setup methods run, since both use it.
        binding = DataBindingUtil.setContentView(this, R.layout.activity_signature);
        context = this;
        setHeaderTitle((TextView) findViewById(R.id.title), getResources().getString(R.string.sign_here));

        setupSignaturePad();
        setupClickListeners();
    }

}

/*
 * Lets the user draw a signature and, on confirm, saves it as a PNG file and returns its file URI
 * to the caller with result code 10002. A pad listener keeps hasSignature in step with the
 * drawing, and the confirm button does nothing until something has been drawn. The result carries
 * two parallel lists, holding an id of 0 and the path, under selected_images_id and
 * selected_images_path.
 */
package com.caltebex.android.Modules.LogBook.Activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.caltebex.android.Modules.BaseActivities.BaseActivity;
import com.caltebex.android.R;
import com.github.gcacace.signaturepad.views.SignaturePad;
import com.instabug.apm.alu;
import com.instabug.apm.amg;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

public class SigatureActivity extends BaseActivity {
    SignaturePad signaturePad;
    /**
     * Starts false, so confirming an untouched pad is ignored.
     */
    boolean hasSignature = false;
    ImageView cancelButton , createTaskButton;
    TextView clearButton;
    Context context;
    /**
     * Parallel to selectedImagePaths: the same index in both describes one image. The activity
     * finishes right after adding, so each list holds a single entry.
     */
    private final ArrayList<Integer> selectedImageIds = new ArrayList<>();
    private final ArrayList<String> selectedImagePaths = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sigature);

        context = this;

        signaturePad = (SignaturePad) findViewById(R.id.signature_pad);
        signaturePad.setOnSignedListener(new SignaturePad.OnSignedListener() {
            @Override
            public void a() {
            }

            @Override
            public void b() {
                //Event triggered when the pad is signed
                hasSignature = true;

            }

            @Override
            public void c() {
                //Event triggered when the pad is cleared
                hasSignature = false;
            }
        });

        cancelButton = findViewById(R.id.tv_request_cancel);
        createTaskButton = findViewById(R.id.tv_create_task);
        clearButton = findViewById(R.id.tv_clear);

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        createTaskButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (hasSignature) {
                    Bitmap signaturePicture = signaturePad.getSignatureBitmap();
                    // The path comes from amg for the value alu.a() returns. If writing fails, the
                    // error is printed and the method returns, leaving the activity open with no
                    // result set.
                    File f = new File(amg.a(context).a(alu.a()));
                    try (FileOutputStream out = new FileOutputStream(f)) {
                        signaturePicture.compress(Bitmap.CompressFormat.PNG, 40, out);
                    } catch (IOException ex) {
                        ex.printStackTrace();
                        return;
                    }

                    // The URI is returned only after the file has been written.
                    String photoURI = Uri.fromFile(f).toString();

                    Intent signatureIntent = new Intent();
                    selectedImageIds.add(0);
                    selectedImagePaths.add(photoURI);
                    signatureIntent.putIntegerArrayListExtra("selected_images_id", selectedImageIds);
                    signatureIntent.putStringArrayListExtra("selected_images_path", selectedImagePaths);

                    // The caller receives 10002 as the result code, not RESULT_OK.
                    setResult(10002, signatureIntent);
                    finish();
                }
            }
        });

        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                signaturePad.a();
            }
        });
    }
}

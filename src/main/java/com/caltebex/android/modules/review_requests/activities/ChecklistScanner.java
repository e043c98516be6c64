/*
 * Checks a checklist barcode, either scanned with the camera or typed in manual mode, against the
 * "barcode" value from the launching intent. On a match it records the scan for the intent's
 * request and checklist ids, opens the checklist listing with the same extras and finishes. On a
 * mismatch it shows a validation dialog that closes the screen when dismissed. The CodeScanner is
 * created lazily once camera permission is held, its preview is restarted in onResume and its
 * resources are released in onPause.
 */
package com.caltebex.android.modules.review_requests.activities;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import ui2.BaseActivity;

import app.chat.mention.DialogHelper2;

import app.util.AppLog;

import com.budiyev.android.codescanner.CodeScanner;
import com.budiyev.android.codescanner.CodeScannerView;
import com.caltebex.android.R;
import com.caltebex.android.modules.check_list.activities.CheckListListingActivity;
import com.google.zxing.Result;
import com.elrevio.messageboxcore.db.db_methods.ChecklistDbManager;

public class ChecklistScanner extends BaseActivity {

    Context context;
    String serviceAreaId;
    /**
     * The expected code; submitCode calls equals on it, so the intent must supply a non-null
     * "barcode".
     */
    String barcodeValue;
    /**
     * Kept whole so that a successful check forwards every original extra to the listing screen.
     */
    Bundle extras;

    RelativeLayout scanModeButton;
    RelativeLayout manualModeButton;
    TextView titleView;
    LinearLayout codeBlockContainer;
    EditText codeEditText;
    CodeScannerView scannerView;
    private CodeScanner codeScanner;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qr_code_scanner);
        context = this;
        readIntentExtras();
        bindViews();
        scanModeButton.setSelected(true);
        manualModeButton.setSelected(false);
        bindListeners();
        // Starting in scan mode asks for camera permission at once, or starts the scanner if the
        // permission is already granted.
        showScanMode();
    }

    private void bindViews() {
        scanModeButton = findViewById(R.id.rl_scan_qr_code);
        manualModeButton = findViewById(R.id.rl_code_block);
        titleView = findViewById(R.id.tv_title);
        codeBlockContainer = findViewById(R.id.ll_code_block);
        codeEditText = findViewById(R.id.et_qr_code);
        scannerView = findViewById(R.id.scanner_view);
    }

    private void bindListeners() {
        scanModeButton.setOnClickListener(this::onScanModeClicked);
        manualModeButton.setOnClickListener(this::onManualModeClicked);
        codeEditText.setOnKeyListener(this::onEnterKey);
    }

    private void onScanModeClicked(View view) {
        showScanMode();
    }

    private void onManualModeClicked(View view) {
        showManualEntry();
    }

    private void showManualEntry() {
        titleView.setText(getResources().getString(R.string.enter_code));
        codeBlockContainer.setVisibility(View.VISIBLE);
        scanModeButton.setSelected(false);
        manualModeButton.setSelected(true);
        // Any code typed earlier is cleared each time manual mode is opened.
        codeEditText.setText("");
    }

    private void showScanMode() {
        titleView.setText(getResources().getString(R.string.scan_qr_code));
        codeBlockContainer.setVisibility(View.GONE);
        scanModeButton.setSelected(true);
        manualModeButton.setSelected(false);
        // If permission is missing, the scanner starts later from onRequestPermissionsResult
        // instead.
        requestCameraPermission();
        hideKeyboard();
    }

    private void readIntentExtras() {
        extras = getIntent().getExtras();
        // Requires the launching intent to carry extras; getString is called on them without a
        // check.
        serviceAreaId = extras.getString("serviceAreaId");
        barcodeValue = extras.getString("barcode");
    }


    private boolean onEnterKey(View view, int keyCode, KeyEvent event) {
        // Only an Enter key-down is consumed, even when the field is empty; other keys and the
        // key-up return false and go on to normal handling.
        if ((event.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_ENTER)) {

            String code = codeEditText.getText().toString();
            if (code != null && !code.isEmpty()) {

                submitCode(code);

            }
            return true;
        }
        return false;
    }

    private void onQrResult(Result result) {
        submitCode(result.getText());
    }

    private void submitCode(String code) {
        // An exact, case-sensitive match: "ab12" does not match "AB12", and neither does text with
        // extra spaces.
        if (barcodeValue.equals(code)) {
            String requestId = getIntent().getStringExtra("requestid");
            String checkListId = getIntent().getStringExtra("checkListId");
            ChecklistDbManager.getInstance(context).updateBarcodeScanStatus(requestId, checkListId);
            Intent intent = new Intent(ChecklistScanner.this, CheckListListingActivity.class);
            intent.putExtras(extras);
            startActivity(intent);
            finish();
        } else {
            // A wrong code does not offer a retry; dismissing the dialog finishes the activity.
            DialogHelper2.create(context)
                    .showMessageWithOk(getResources().getString(R.string.validation_failed), this::onValidationDismissed);
        }
    }

    private void onValidationDismissed(View view) {
        finish();
    }

    private void releaseScanner() {
        codeScanner.releaseResources();
    }

    private void startScanner() {
        // The scanner, its decode callback and the tap listener are set up once; later calls only
        // restart a preview that has stopped.
        if (codeScanner == null) {
            codeScanner = new CodeScanner(this, scannerView);
            codeScanner.setDecodeCallback(this::onBarcodeScanned);
            scannerView.setOnClickListener(this::onScannerTapped);
        }
        if (!codeScanner.isPreviewActive()) {
            codeScanner.startPreview();
        }
    }

    private void requestCameraPermission() {
        if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED) {
            // The request code 101 is the one onRequestPermissionsResult checks before starting
            // the scanner.
            ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.CAMERA}, 101);
        } else {
            startScanner();
        }
    }

    private void onBarcodeScanned(Result result) {
        // The decoded result is posted to the UI thread because submitCode shows dialogs and
        // starts activities.
        runOnUiThread(() -> onQrResult(result));
    }

    private void onScannerTapped(View view) {
        // A tap on the scanner view restarts the camera preview.
        codeScanner.startPreview();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 101) {
            // If the request is denied or cancelled, no scanner is created and scan mode shows no
            // preview.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                try {
                    startScanner();
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(context, R.string.no_app_to_open, Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This applies only once a scanner exists, that is, after permission was granted in this
        // activity instance.
        if (codeScanner != null && !codeScanner.isPreviewActive()) {
            codeScanner.startPreview();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        try {
            if (codeScanner != null) {
                // Scanner resources are released on the main thread. onResume can restart
                // the preview on the same CodeScanner instance.
                releaseScanner();
            }
        } catch (Exception e) {
            AppLog.logException(e);
        }
    }

}

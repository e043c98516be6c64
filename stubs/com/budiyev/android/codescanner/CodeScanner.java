package com.budiyev.android.codescanner;

import android.content.Context;

/**
 * Stand-in for the code-scanner library's scanner (com.budiyev.android:code-scanner, not served on
 * Maven Central). No camera runs on the JVM: the preview only records whether it is started, and no
 * code is ever decoded, so the screen's manual code entry is the way in.
 */
public class CodeScanner {

    private final CodeScannerView view;
    private DecodeCallback decodeCallback;
    private boolean previewActive;

    public CodeScanner(Context context, CodeScannerView view) {
        this.view = view;
    }

    public void setDecodeCallback(DecodeCallback callback) {
        this.decodeCallback = callback;
    }

    public boolean isPreviewActive() {
        return previewActive;
    }

    public void startPreview() {
        previewActive = true;
    }

    public void stopPreview() {
        previewActive = false;
    }

    public void releaseResources() {
        previewActive = false;
    }
}

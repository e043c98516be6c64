/*
 * Uses the same web-view layout as the licences screen, but only turns off built-in zoom controls
 * and wires the header: the left frame finishes the activity and the right frame is hidden.
 */
package com.caltebex.android.modules.settings;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import ui2.BaseActivity;

import com.caltebex.android.R;

public class SettingsOtherActivity extends BaseActivity {

    private void readIntentExtras() {
    }

    private void setupWebView() {
        setupFrames();
        WebView webView = findViewById(R.id.webView);
        webView.getSettings().setBuiltInZoomControls(false);
    }

    private void onLeftFrameClicked(View view) {
        finish();
    }

    /**
     * The right frame is removed from layout with GONE, so the header keeps only the back action.
     */
    private void setupFrames() {
        findViewById(R.id.leftFrame).setOnClickListener(this::onLeftFrameClicked);
        findViewById(R.id.rightFrame).setVisibility(View.GONE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.web_view);
        readIntentExtras();
        setupWebView();
    }
}

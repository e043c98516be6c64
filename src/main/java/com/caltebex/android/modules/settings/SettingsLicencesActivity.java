/*
 * Shows a header with a title and a web view that loads a URL read from a string resource, with
 * JavaScript allowed to run and to open windows. The left header frame closes the screen and the
 * right frame is hidden. onCreate inflates the layout before any view lookup.
 */
package com.caltebex.android.modules.settings;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import ui2.BaseActivity;

import com.caltebex.android.R;

public class SettingsLicencesActivity extends BaseActivity {

    private void readIntentExtras() {
        Intent intent = getIntent();
        int from = intent.getIntExtra("help_about_privacy", -1);
    }

    private void setupWebView() {
        // Wires the header frames before the web view is configured; both lookups need the layout
        // that onCreate has already set.
        setupFrames();
        TextView titleView = findViewById(R.id.title);
        WebView webView = findViewById(R.id.webView);
        webView.getSettings().setBuiltInZoomControls(false);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);

        titleView.setText(getResources().getString(R.string.open_source_licences));
        // The address comes from a string resource, so it can change per locale or build resource
        // set without code changes.
        webView.loadUrl(getResources().getString(R.string.licences));
    }

    private void onLeftFrameClicked(View view) {
        finish();
    }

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

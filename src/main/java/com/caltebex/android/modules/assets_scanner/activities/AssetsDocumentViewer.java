package com.caltebex.android.modules.assets_scanner.activities;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.caltebex.android.R;

import app.util.StringUtils;
import ui2.BaseActivity;

/**
 * Shows one document of an asset, whose address AssetsDetailsFragment passes as "DOC_URL".
 */
public class AssetsDocumentViewer extends BaseActivity {

    WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_assets_document_viewer);
        setHeaderTitle(findViewById(R.id.title), getResources().getString(R.string.documents));
        findViewById(R.id.rightFrame).setVisibility(View.GONE);
        findViewById(R.id.leftFrame).setOnClickListener(v -> finish());

        webView = findViewById(R.id.webview);
        webView.setWebViewClient(new WebViewClient());
        webView.getSettings().setJavaScriptEnabled(true);

        String url = getIntent().getStringExtra("DOC_URL");
        // Without an address there is nothing to show, so the screen closes.
        if (StringUtils.isEmptyOrNull(url)) {
            finish();
            return;
        }
        webView.loadUrl(url);
    }
}

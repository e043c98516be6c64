package com.caltebex.android.modules.assets_scanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.caltebex.android.R;
import com.caltebex.android.modules.assets_scanner.activities.AssetsDocumentViewer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import testsupport.AppState;

/**
 * An asset's document (as the asset details hand its address over) is shown; without an address
 * the screen closes.
 */
@RunWith(RobolectricTestRunner.class)
public class AssetsDocumentViewerTest {

    private Application app;

    @Before
    public void setUp() {
        AppState.reset();
        app = RuntimeEnvironment.getApplication();
    }

    @Test
    public void theDocumentIsShown() {
        Intent intent = new Intent(app, AssetsDocumentViewer.class).putExtra("DOC_URL", "https://media.vendor.example/assets/ac-manual.pdf");
        AssetsDocumentViewer screen = Robolectric.buildActivity(AssetsDocumentViewer.class, intent).setup().get();

        assertEquals(app.getString(R.string.documents), ((TextView) screen.findViewById(R.id.title)).getText().toString());
        assertEquals("https://media.vendor.example/assets/ac-manual.pdf",
                shadowOf((WebView) screen.findViewById(R.id.webview)).getLastLoadedUrl());
    }

    @Test
    public void withoutAnAddressTheScreenCloses() {
        AssetsDocumentViewer screen = Robolectric.buildActivity(AssetsDocumentViewer.class,
                new Intent(app, AssetsDocumentViewer.class)).setup().get();

        assertTrue(screen.isFinishing());
    }
}

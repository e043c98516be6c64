/*
 * Handles a tap on a PDF link region. An external URI is opened with a view intent; otherwise an
 * internal page index is sent to the PDFView. When a region has both, the URI wins.
 */
package syrolix;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.github.barteksc.pdfviewer.PDFView;

import app.pdf.PageRegion;

public class PdfActionRouter implements TouchDispatcher {
    private static final String TAG = "a";
    private PDFView pdfView;

    public PdfActionRouter(PDFView pdfView) {
        this.pdfView = pdfView;
    }

    private void gotoPage(int pageNb) {
        pdfView.D(pageNb);
    }

    private void openUri(String uri) {
        final Uri httpUri = Uri.parse(uri);
        final Intent intent = new Intent(Intent.ACTION_VIEW, httpUri);
        Context context = pdfView.getContext();
        // resolveActivity returns null when no installed app can view the URI. The link is then
        // logged and skipped, so startActivity never throws ActivityNotFoundException.
        if (intent.resolveActivity(context.getPackageManager()) != null) {
            context.startActivity(intent);
        }
        else {
            Log.w(TAG, "No activity found for URI: " + uri);
        }
    }

    @Override
    public void handle(PageRegion pageRegion) {
        String uri = pageRegion.getLink().getUri();
        Integer pageNb = pageRegion.getLink().getPageIndex();
        // An empty URI string counts as no URI, so the page index is tried next; a region with
        // neither does nothing.
        if (uri != null && !uri.isEmpty()) {
            openUri(uri);
        }
        else if (pageNb != null) {
            gotoPage(pageNb);
        }
    }
}

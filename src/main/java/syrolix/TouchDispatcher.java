/*
 * Callback for a tapped PDF page region; PdfActionRouter implements it to follow links.
 */
package syrolix;

import app.pdf.PageRegion;

public interface TouchDispatcher {
    public void handle(PageRegion pageRegion);
}

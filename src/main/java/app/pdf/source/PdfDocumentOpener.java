/*
 * A strategy that builds a Pdfium document from some source, given a context, a core instance and
 * a password.
 */
package app.pdf.source;

import android.content.Context;

import com.shockwave.pdfium.PdfDocument;
import com.shockwave.pdfium.PdfiumCore;

import java.io.FileNotFoundException;

public interface PdfDocumentOpener {
    PdfDocument openDocument(Context context, PdfiumCore pdfiumCore, String password) throws FileNotFoundException;
}

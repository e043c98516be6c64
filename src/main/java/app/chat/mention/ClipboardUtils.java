/*
 * Copies plain text to the system clipboard as the primary clip and shows a short "Text copied"
 * toast.
 */
package app.chat.mention;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.widget.Toast;

public abstract class ClipboardUtils {

    public static void copyToClipboard(Context context, String text) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // The clip label is fixed, so only the text varies between copies.
        ClipData clip = ClipData.newPlainText("label", text);
        clipboard.setPrimaryClip(clip);
        Toast.makeText(context, "Text copied", Toast.LENGTH_SHORT).show();
    }

}

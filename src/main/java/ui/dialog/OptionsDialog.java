/*
 * Shows a one-button message dialog and tracks it in a static field, so opening a new dialog first
 * dismisses the previous one.
 */
package ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.caltebex.android.R;

import app.util.AppLog;

public abstract class OptionsDialog {

    /**
     * Shared by all calls. Holds the latest dialog shown and is cleared when that dialog detaches
     * from its window.
     */
    public static Dialog dialog;

    /**
     * Dismisses the dialog before running the caller's listener; with a null listener it only
     * dismisses.
     */
    private static void onOkClicked(View.OnClickListener onClickListener, View v) {
        dialog.dismiss();
        if (onClickListener != null)
            onClickListener.onClick(v);
    }

    /**
     * Runs for every key event whatever the keyCode and always returns true, so each key is
     * consumed and closes the dialog.
     */
    private static boolean onBackPressed(DialogInterface dialogInterface, int keyCode, KeyEvent event) {
        dialog.dismiss();
        return true;
    }

    public static void showOptionsDialog(Context context, String message, String okText, View.OnClickListener onClickListener) {

        if (context == null)
            return;

        try {

            if (dialog != null)
                dialog.dismiss();

            dialog = new Dialog(context) {
                @Override
                public void onDetachedFromWindow() {
                    super.onDetachedFromWindow();
                    // Clears the field only if it still points to this dialog, so an older dialog
                    // that detaches after a newer one is shown leaves the newer reference in
                    // place.
                    if (dialog == this)
                        dialog = null;
                }
            };

            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.dialog_layout_options_one);
            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

            dialog.setCancelable(true);

            TextView dialogMsg = dialog.findViewById(R.id.message);
            TextView btnOk = dialog.findViewById(R.id.ok);
            btnOk.setOnClickListener(v -> onOkClicked(onClickListener, v));
            dialogMsg.setText(message);
            btnOk.setText(okText);

            dialog.setOnKeyListener((dialogInterface, keyCode, event) -> onBackPressed(dialogInterface, keyCode, event));
            dialog.show();
        } catch (Exception ex) {
            AppLog.logException(ex);
        }
    }

}

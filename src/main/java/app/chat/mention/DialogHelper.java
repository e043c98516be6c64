/*
 * Shows styled dialogs with one, two or three buttons for an Activity context. A single static
 * Dialog is shared by every helper: building a helper or showing a new dialog dismisses the
 * current one, and the static click handlers dismiss whichever dialog that field holds before they
 * run the caller's listener. Two- and three-option dialogs cannot be cancelled and swallow every
 * key, so only their buttons close them. One-option dialogs close on Back. Errors while building a
 * dialog are logged, not thrown.
 */
package app.chat.mention;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.caltebex.android.R;
import com.elrevio.messageboxcore.utilities.customviews.GMMCustomBoldTextView;

import app.util.AppLog;

public class DialogHelper {
    private final Context context;
    /**
     * Shared across instances, so only one dialog from this class is tracked at a time, and a
     * newer helper replaces whatever an older one is showing.
     */
    static Dialog dialog;


    public DialogHelper(Context context){
        this.context = context;
        try{
            if(dialog!=null&&dialog.isShowing()){
                dialog.dismiss();
            }
        }catch (Exception ex){
            AppLog.logException(ex);
        }

        // The dialog built here is only a placeholder, because each show method dismisses it and
        // builds a fresh one.
        dialog = new Dialog(context);
    }

    /**
     * The dialog is dismissed before the listener runs, so a listener that opens another dialog
     * through this class is not closed by that dismiss.
     */
    private static void onPositiveClick(View.OnClickListener listener, View v){
        dialog.dismiss();
        if(listener!=null)
            listener.onClick(v);
    }
    private static void onNegativeClick(View.OnClickListener listener, View v){
        dialog.dismiss();
        if(listener!=null)
            listener.onClick(v);
    }

    /**
     * Unlike the other buttons, this one leaves the dialog open after the listener runs.
     */
    private static void onAssignClick(View.OnClickListener listener, View v){
        if(listener!=null)
            listener.onClick(v);
    }

    /**
     * Consumes every key, including Back, so that together with setCancelable(false) only a button
     * can close the dialog.
     */
    private static boolean blockKeyEvent(DialogInterface dialog, int keyCode, KeyEvent event){
        return true;
    }

    private static void onOkClick(View.OnClickListener listener, View v){
        dialog.dismiss();

        if(listener!=null){
            listener.onClick(v);
        }
    }

    /**
     * Back closes the shared dialog and is consumed, while other keys pass through. It closes the
     * static field rather than the argument, and the two are the same dialog while it is current.
     */
    private static boolean dismissOnKey(DialogInterface dialog, int keyCode, KeyEvent event){
        if(keyCode != KeyEvent.KEYCODE_BACK)
            return false;
        DialogHelper.dialog.dismiss();
        return true;
    }

    public static DialogHelper create(Context context){
        return new DialogHelper(context);
    }

    public void showTwoOptions(String message, String positiveText, String negativeText, View.OnClickListener positiveListener, View.OnClickListener negativeListener){
        showOptionsDialog(false,message, positiveText, negativeText, positiveListener, negativeListener, null);
    }
    public void showOptionsDialog(boolean assignOption,String message, String positiveText, String negativeText, View.OnClickListener positiveListener, View.OnClickListener negativeListener, View.OnClickListener assignListener){
        try {
            if(context==null)
                return;
            // The context must be an Activity. Any other context throws ClassCastException, which
            // is logged, and no dialog appears.
            if(!((Activity)context).isFinishing()){
                if(dialog!=null)
                    dialog.dismiss();
                dialog = new Dialog(context);
                dialog.setCancelable(false);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                // The three-option layout adds the assign button that is wired further down.
                if(assignOption)
                    dialog.setContentView(R.layout.dialog_layout_options_three_purple);
                else
                    dialog.setContentView(R.layout.dialog_layout_options_two_purple);
                // A transparent window background leaves only the layout's own background visible.
                dialog.getWindow().setBackgroundDrawableResource(
                        android.R.color.transparent);
                TextView tvMessage = dialog.findViewById(R.id.message);
                GMMCustomBoldTextView tvNegative = dialog.findViewById(R.id.negative);
                GMMCustomBoldTextView tvPositive = dialog.findViewById(R.id.positive);

                tvPositive.setOnClickListener((v)->onPositiveClick(positiveListener, v));
                tvNegative.setOnClickListener((v)->onNegativeClick(negativeListener, v));

                tvMessage.setText(message);
                // A null text keeps the layout's default button label.
                if(positiveText!=null)
                    tvPositive.setText(positiveText);
                if(negativeText!=null)
                    tvNegative.setText(negativeText);
                if(assignOption){
                    GMMCustomBoldTextView tvAssign = dialog.findViewById(R.id.assign);
                    tvAssign.setOnClickListener((v)->onAssignClick(assignListener, v));
                }
                dialog.setOnKeyListener((dialog, keyCode, event)->blockKeyEvent(dialog, keyCode, event));
                dialog.show();
            }


        }catch (Exception ex){
            AppLog.logException(ex);
        }

    }

    public void showSimpleMessage(String message){
        showOneOptionDialog(message, false,null, null);
    }

    public void showOneOptionDialog(String message, boolean hasImage, String okText, View.OnClickListener listener){
        try {
            if(context==null)
                return;
            // Here the old dialog is dismissed before the finishing check, unlike in the options
            // dialog, which dismisses it after.
            if(dialog!=null)
                dialog.dismiss();
            if(!((Activity)context).isFinishing()){
                dialog = new Dialog(context);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.dialog_layout_options_one_purple);
                dialog.getWindow().setBackgroundDrawableResource(
                        android.R.color.transparent);
                dialog.setCancelable(true);
                if(hasImage){
                    ImageView ivImage = dialog.findViewById(R.id.image);
                    // drawable resource id
                    ivImage.setImageResource(R.drawable.ic_dialog_image);
                }
                TextView tvMessage = dialog.findViewById(R.id.message);
                TextView tvOk = dialog.findViewById(R.id.ok);
                tvOk.setOnClickListener((v)->onOkClick(listener, v));
                tvMessage.setText(message);
                if(okText!=null)
                    tvOk.setText(okText);
                dialog.setOnKeyListener((dialog, keyCode, event)->dismissOnKey(dialog, keyCode, event));
                dialog.show();
            }

        }catch (Exception ex){
            AppLog.logException(ex);
        }
    }
    /**
     * Shows the same one-button dialog with the fixed dialog image and the default OK label.
     */
    public void showWithImage(String message, View.OnClickListener listener){
        showOneOptionDialog(message,true, null, listener);
    }

    /**
     * Behaves exactly like showSimpleMessage.
     */
    public void showAlertMessage(String message){
        showOneOptionDialog(message, false,null, null);
    }
}

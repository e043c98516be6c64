/*
 * Builds and shows modal message and option dialogs from layout resources, and routes button
 * clicks back to caller-supplied listeners. One static Dialog is shared by every instance: the
 * constructor and most show methods dismiss it before a fresh Dialog replaces it. The private
 * helpers that dismiss act on whichever dialog the field holds when they run. Every show method
 * returns early for a null context and shows nothing while the Activity is finishing; if the
 * Context is not an Activity, the cast throws and the exception is only logged. All dialogs are
 * built not cancelable, so keys never close them except back in dialogs shown through
 * showOptionsOne.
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

import androidx.core.content.ContextCompat;

import com.caltebex.android.R;
import com.elrevio.messageboxcore.utilities.customviews.GMMCustomBoldTextView;

import app.callbacks.OptionClickListener;
import app.util.AppLog;

public class DialogHelper2 {
    private final Context context;
    /**
     * Static, so it is shared by every helper and outlives any one of them. Click handlers dismiss
     * whatever dialog this field holds at click time, which is the most recently shown one.
     */
    public static Dialog dialog;
    public DialogHelper2(Context context) {
        this.context = context;
        try {
            // Closes any dialog still showing from an earlier helper. The Dialog created below is
            // never shown, because every show method assigns a fresh one.
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        } catch (Exception e) {
            AppLog.logException(e);
        }
        dialog = new Dialog(context);

    }


    /**
     * Second button of the four-button dialog: closes the shared dialog first, then reports option
     * 2 to the listener.
     */
    private static void onFourthButtonClick(OptionClickListener optionClickListener, View view) {
        dialog.dismiss();
        optionClickListener.onOptionClick(2);
    }

    /**
     * Third button of the four-button dialog reports option 3 after dismissing.
     */
    private static void onFourthButtonThirdClick(OptionClickListener optionClickListener, View view) {
        dialog.dismiss();
        optionClickListener.onOptionClick(3);
    }

    /**
     * Fourth button of the four-button dialog reports option 4 after dismissing.
     */
    private static void onFourthButtonFourthClick(OptionClickListener optionClickListener, View view) {
        dialog.dismiss();
        optionClickListener.onOptionClick(4);
    }

    /**
     * Returning true consumes every key, including back, so the four-button dialog can only be
     * closed through its buttons.
     */
    private static boolean ignoreKeyFour(DialogInterface dialogInterface, int i, KeyEvent keyEvent) {
        return true;
    }

    /**
     * Used by showOneOption. The null check lets callers pass no OK listener; the dialog is still
     * closed.
     */
    private static void dismissAndRunOk(View.OnClickListener ye, View view) {
        dialog.dismiss();
        if (ye != null)
            ye.onClick(view);
    }

    /**
     * Consumes every key for showOneOption dialogs, so back does not close them.
     */
    private static boolean ignoreKeyOne(DialogInterface dialogInterface, int i, KeyEvent keyEvent) {
        return true;
    }

    /**
     * Used by showOneOptionWithText. It dismisses first and then runs the optional listener.
     */
    private static void dismissAndRunOkAlt(View.OnClickListener ye, View view) {
        dialog.dismiss();
        if (ye != null)
            ye.onClick(view);
    }

    private static boolean dismissOnKeyOne(DialogInterface dialogInterface, int i, KeyEvent keyEvent) {
        dialog.dismiss();
        return true;
    }

    private static boolean isBackKeyReleased(DialogInterface dialog, int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            // Consume the back key only when it is released.
            int action = event.getAction();
            return (action == KeyEvent.ACTION_UP);
        }
        return false; // Don't capture the event.
    }

    private static void runOkListenerAlt(View.OnClickListener ye, View view) {
        dialog.dismiss();
        if (ye != null)
            ye.onClick(view);
    }

    /**
     * Only the back key is consumed. It dismisses the dialog without calling any OK listener and
     * already reacts to the key's down event. Other keys return false and pass on.
     */
    private static boolean dismissOnKeyTwo(DialogInterface dialogInterface, int i, KeyEvent keyEvent) {
        if (i != KeyEvent.KEYCODE_BACK)
            return false;
        dialog.dismiss();
        return true;
    }

    /**
     * Third button of the three-button dialog reports option 3 after dismissing.
     */
    private static void onThreeButtonThirdClick(OptionClickListener optionClickListener, View view) {
        dialog.dismiss();
        optionClickListener.onOptionClick(3);
    }

    /**
     * Consumes every key, so the three-button dialog ignores back.
     */
    private static boolean ignoreKeyThree(DialogInterface dialogInterface, int i, KeyEvent keyEvent) {
        return true;
    }

    /**
     * First button of the three-button dialog reports option 1 after dismissing.
     */
    private static void onThreeButtonFirstClick(OptionClickListener optionClickListener, View view) {
        dialog.dismiss();
        optionClickListener.onOptionClick(1);
    }

    /**
     * Second button of the three-button dialog reports option 2 after dismissing.
     */
    private static void onThreeButtonSecondClick(OptionClickListener optionClickListener, View view) {
        dialog.dismiss();
        optionClickListener.onOptionClick(2);
    }

    /**
     * Goes through the constructor, so it also closes any dialog that is showing.
     */
    public static DialogHelper2 create(Context context) {
        return new DialogHelper2(context);
    }


    /**
     * Dismissing before the listener runs means that a dialog the listener opens is assigned to
     * the shared field after this dismiss, and so stays visible.
     */
    private static void runOkListener(View.OnClickListener ye, View view) {
        dialog.dismiss();
        if (ye != null)
            ye.onClick(view);

    }

    /**
     * Negative button of the two- and three-option dialogs: it closes the dialog, then runs the
     * optional cancel listener.
     */
    private static void dismissAndRunCancel(View.OnClickListener ye, View view) {
        dialog.dismiss();
        if (ye != null)
            ye.onClick(view);
    }

    /**
     * Unlike the other click helpers, this does not dismiss. After the assign button the dialog
     * stays open unless the listener closes it.
     */
    private static void runAssignListener(View.OnClickListener ye, View view) {
        if (ye != null)
            ye.onClick(view);
    }

    /**
     * Consumes every key, so the two- and three-option dialogs ignore back.
     */
    private static boolean ignoreKeyTwo(DialogInterface dialogInterface, int i, KeyEvent keyEvent) {
        return true;
    }

    /**
     * First button of the four-button dialog reports option 1 after dismissing.
     */
    private static void onFourthButtonFirstClick(OptionClickListener optionClickListener, View view) {
        dialog.dismiss();
        optionClickListener.onOptionClick(1);
    }


    /**
     *  @param showImage boolean
     * @param messageStr String
     * @param okStr      String
     * @param cancelStr  String
     * @param okListener ok option listener
     */
    public void showThreeOptions(boolean showImage, String messageStr, String okStr, String cancelStr, View.OnClickListener okListener, View.OnClickListener cancelListener, View.OnClickListener assignListener) {
        // showImage is passed as isThreeOptions, so it picks the three-option layout and wires the
        // assign button. hideSubTitle is true on this path, hiding the sub-title when the layout
        // has one.
        showOptionsDialog(showImage, messageStr, okStr, cancelStr, okListener, cancelListener, assignListener, true);
    }

    public void showTwoOptions(String messageStr, View.OnClickListener okListener, View.OnClickListener cancelListener) {
        // Null texts keep the layout's default button labels. The two-option layout is used, and
        // its sub-title is left visible.
        showOptionsDialog(false, messageStr, null, null, okListener, cancelListener, null, false);
    }

    /**
     * @param messageStr     String
     * @param positiveTxtStr String
     * @param cancelTxtStr   String
     * @param okListener     OK Listener
     * @param cancelListener cANCEL Listener
     */
    public void showTwoOptionsWithText(String messageStr, String positiveTxtStr, String cancelTxtStr, View.OnClickListener okListener, View.OnClickListener cancelListener) {
        // Same as showTwoOptions, except that non-null texts replace the button labels.
        showOptionsDialog(false, messageStr, positiveTxtStr, cancelTxtStr, okListener, cancelListener, null, false);
    }


    public void showOptionsDialog(boolean isThreeOptions, String messageStr, String okStr, String cancelStr, View.OnClickListener okListener, View.OnClickListener cancelListener, View.OnClickListener assignListener, boolean hideSubTitle) {
        try {
            if (context == null) {
                return;
            }

            // A finishing Activity gets no dialog, and no listener is ever called.
            if (!((Activity) context).isFinishing()) {
                // Like the one-option methods, this dismisses the previous dialog first.
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                dialog = new Dialog(context);
                dialog.setCancelable(false);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                if (isThreeOptions) {
                    dialog.setContentView(R.layout.dialog_layout_options_three);
                } else {
                    dialog.setContentView(R.layout.dialog_layout_options_two);
                }
                // The transparent window background leaves only the layout's own background
                // visible around the content.
                dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);


                TextView message = dialog.findViewById(R.id.message);

                GMMCustomBoldTextView tv_active = dialog
                        .findViewById(R.id.negative);

                GMMCustomBoldTextView tv_resolved = dialog.findViewById(R.id.positive);
                if (hideSubTitle) {
                    // The null check lets layouts without a sub_title view pass through unchanged.
                    if (dialog.findViewById(R.id.sub_title) != null) {
                        dialog.findViewById(R.id.sub_title).setVisibility(View.GONE);
                    }
                }

                tv_resolved.setOnClickListener(v1 -> {
                    runOkListener(okListener, v1);
                });
                tv_active
                        .setOnClickListener(v12 -> dismissAndRunCancel(cancelListener, v12));

                message.setText(messageStr);
                // A null text keeps the label defined in the layout.
                if (okStr != null) {
                    tv_resolved.setText(okStr);
                }
                if (cancelStr != null) {
                    tv_active.setText(cancelStr);
                }

                // The three-option layout must contain an assign view. Otherwise the cast call
                // throws, and the exception is only logged.
                if (isThreeOptions) {
                    ((GMMCustomBoldTextView) dialog.findViewById(R.id.assign)).setOnClickListener(v -> runAssignListener(assignListener, v));
                }


                // Keys, including back, are consumed, so only the buttons close this dialog.
                dialog.setOnKeyListener((arg0, arg1, arg2) -> ignoreKeyTwo(arg0, arg1, arg2));
                dialog.show();

            }

        } catch (Exception e) {
            AppLog.logException(e);
        }

    }


    /**
     * Plain message with the layout's default OK text, no alert image and no listener. Pressing OK
     * or back just closes it.
     */
    public void showMessage(String messageStr) {
        showOptionsOne(messageStr, false, null, null);
    }

    /**
     * Same as showMessage, but okListener runs after the dialog is dismissed by OK. It does not
     * run on back.
     */
    public void showMessageWithOk(String messageStr, View.OnClickListener okListener) {
        showOptionsOne(messageStr, false, null, okListener);
    }

    /**
     * Four button dialog
     *
     * @param showImage    boolean
     * @param messageStr   String
     * @param optionOneStr String
     * @param optionTwoStr String
     * @param assignStr    String
     * @param cancelStr    String
     * @param ye           ok listener
     */
    public void showFourButtons(String messageStr, boolean showImage, String optionOneStr, String optionTwoStr, String assignStr, String cancelStr, OptionClickListener ye) {

        try {
            if (context == null) {
                return;
            }

            // No earlier dialog is dismissed here; the shared field is simply reassigned.
            if (!((Activity) context).isFinishing()) {
                dialog = new Dialog(context);
                dialog.setCancelable(false);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.dialog_layout_four_buttoons);
                dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                TextView message = dialog.findViewById(R.id.message);


                TextView tvOne = dialog
                        .findViewById(R.id.tv_one);
                TextView tvTwo = dialog
                        .findViewById(R.id.tv_two);
                TextView tvThree = dialog
                        .findViewById(R.id.tv_three);
                TextView tvFour = dialog
                        .findViewById(R.id.tv_four);

                // Buttons map in order to option numbers 1 to 4, and each dismisses before
                // reporting.
                tvOne
                        .setOnClickListener(v1 -> onFourthButtonFirstClick(ye, v1));

                tvTwo.setOnClickListener(v1 -> onFourthButtonClick(ye, v1));

                tvThree.setOnClickListener(v1 -> onFourthButtonThirdClick(ye, v1));

                tvFour.setOnClickListener(v1 -> {
                    onFourthButtonFourthClick(ye, v1);
                });

                message.setText(messageStr);

                tvOne.setText(optionOneStr);
                tvTwo.setText(optionTwoStr);
                tvThree.setText(assignStr);
                tvFour.setText(cancelStr);

                // With showImage false, the first option is restyled with purple text and a
                // red-border background, and the image and message views are hidden, leaving only
                // the four buttons.
                if (!showImage) {
                    tvOne.setTextColor(ContextCompat.getColor(context, R.color.darkish_purple));
                    tvOne.setBackgroundResource(R.drawable.dialog_bg_red_border);
                    dialog.findViewById(R.id.image).setVisibility(View.GONE);
                    dialog.findViewById(R.id.message).setVisibility(View.GONE);
                }

                dialog.setOnKeyListener((arg0, arg1, arg2) -> ignoreKeyFour(arg0, arg1, arg2));
                dialog.show();
            }

        } catch (Exception e) {
            AppLog.logException(e);
        }
    }

    public void showOneOption(String messageStr, boolean showImage, String okStr, View.OnClickListener okListener) {
        try {
            if (context == null) {
                return;
            }
            // Any previous dialog is dismissed before the finishing check, so a finishing Activity
            // ends with no dialog at all.
            if (dialog != null) {
                dialog.dismiss();
            }

            if (!((Activity) context).isFinishing()) {
                dialog = new Dialog(context);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.dialog_layout_options_one);
                dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                dialog.setCancelable(false);

                // showImage only sets the alert drawable. With false, the layout's own image is
                // left as it is.
                if (showImage) {
                    ImageView imageView = dialog.findViewById(R.id.image);
                    imageView.setImageResource(R.drawable.alert);
                }

                TextView message = dialog.findViewById(R.id.message);

                TextView ok = dialog
                        .findViewById(R.id.ok);

                ok
                        .setOnClickListener(v12 -> dismissAndRunOk(okListener, v12));

                message.setText(messageStr);
                if (okStr != null) {
                    ok.setText(okStr);
                }

                // Every key is consumed, so only the OK button closes this dialog.
                dialog.setOnKeyListener((arg0, arg1, arg2) -> ignoreKeyOne(arg0, arg1, arg2));
                dialog.show();
            }

        } catch (Exception e) {
            AppLog.logException(e);
        }

    }

    public void showOneOptionWithText(String messageStr, String okStr, View.OnClickListener okListener) {
        try {
            if (context == null) {
                return;
            }
            if (dialog != null) {
                dialog.dismiss();
            }

            // Same layout as showOptionsOne, but without the image option and with a different key
            // handling.
            if (!((Activity) context).isFinishing()) {
                dialog = new Dialog(context);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.dialog_layout_options_one);
                dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                dialog.setCancelable(false);

                TextView message = dialog.findViewById(R.id.message);

                TextView ok = dialog
                        .findViewById(R.id.ok);

                ok
                        .setOnClickListener(v12 -> dismissAndRunOkAlt(okListener, v12));

                message.setText(messageStr);
                if (okStr != null) {
                    ok.setText(okStr);
                }

                dialog.setOnKeyListener((arg0, arg1, arg2) -> dismissOnKeyOne(arg0, arg1, arg2));
                // With this listener, the back key's release is consumed and its press is left to
                // the dialog, which is not cancelable. Back therefore does not close this dialog,
                // and okListener is not called.
                dialog.setOnKeyListener((arg0, arg1, arg2) -> isBackKeyReleased(arg0, arg1, arg2));
                dialog.show();
            }

        } catch (Exception e) {
            AppLog.logException(e);
        }

    }

    /**
     * @param messageStr   String
     * @param showImage    boolean
     * @param okTextString String
     * @param okListener   option click listener
     */
    public void showOptionsOne(String messageStr, boolean showImage, String okTextString, View.OnClickListener okListener) {
        try {
            if (context == null) {
                return;
            }
            if (dialog != null) {
                dialog.dismiss();
            }
            // Most of the public message methods route here with fixed showImage and okTextString
            // values.
            if (!((Activity) context).isFinishing()) {
                dialog = new Dialog(context);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.dialog_layout_options_one);
                dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                dialog.setCancelable(false);

                if (showImage) {
                    ImageView imageView = dialog.findViewById(R.id.image);
                    imageView.setImageResource(R.drawable.alert);
                }

                TextView message = dialog.findViewById(R.id.message);

                TextView ok = dialog
                        .findViewById(R.id.ok);

                // OK dismisses and then runs the optional okListener.
                ok
                        .setOnClickListener(v12 -> runOkListenerAlt(okListener, v12));

                message.setText(messageStr);
                if (okTextString != null) {
                    ok.setText(okTextString);
                }

                // The back key dismisses this dialog without calling okListener; other keys pass on.
                dialog.setOnKeyListener((arg0, arg1, arg2) -> dismissOnKeyTwo(arg0, arg1, arg2));
                dialog.show();
            }

        } catch (Exception e) {
            AppLog.logException(e);
        }

    }

    /**
     * Same as showMessage, but with the alert image set.
     */
    public void showImportantMessage(String messageStr) {
        showOptionsOne(messageStr, true, null, null);
    }

    /**
     * Alert image, default OK text, and okListener run after OK dismisses the dialog.
     */
    public void showImportantMessageWithOk(String messageStr, View.OnClickListener okListener) {
        showOptionsOne(messageStr, true, null, okListener);
    }
    /**
     * Three button dialog
     *
     * @param messageStr   String
     * @param optionOneStr String
     * @param optionTwoStr String
     * @param assignStr    String
     * @param ye           ok listener
     */
    public void showThreeButtons(String messageStr, String optionOneStr, String optionTwoStr, String assignStr, OptionClickListener ye) {
        // showImage is always true here, so the first option keeps the layout's styling and the
        // image and message stay visible.
        showThreeButtonsDialog(messageStr, true, optionOneStr, optionTwoStr, assignStr, ye);
    }

    public void showThreeButtonsDialog(String messageStr, boolean showImage, String optionOneStr, String optionTwoStr, String assignStr, OptionClickListener ye) {

        try {
            if (context == null) {
                return;
            }

            // No earlier dialog is dismissed here; the shared field is simply reassigned.
            if (!((Activity) context).isFinishing()) {
                dialog = new Dialog(context);
                dialog.setCancelable(false);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.dialog_layout_three_buttoons);
                dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                TextView message = dialog.findViewById(R.id.message);


                TextView tvOne = dialog
                        .findViewById(R.id.tv_one);
                TextView tvTwo = dialog
                        .findViewById(R.id.tv_two);
                TextView tvThree = dialog
                        .findViewById(R.id.tv_three);

                // Buttons map in order to option numbers 1 to 3, and each dismisses before
                // reporting.
                tvOne
                        .setOnClickListener(v1 -> onThreeButtonFirstClick(ye, v1));

                tvTwo.setOnClickListener(v1 -> {
                    onThreeButtonSecondClick(ye, v1);
                });

                tvThree.setOnClickListener(v1 -> {
                    onThreeButtonThirdClick(ye, v1);
                });

                message.setText(messageStr);

                tvOne.setText(optionOneStr);
                tvTwo.setText(optionTwoStr);
                tvThree.setText(assignStr);

                // Same restyling as the four-button dialog: purple first option with a red border,
                // with the image and message hidden.
                if (!showImage) {
                    tvOne.setTextColor(ContextCompat.getColor(context, R.color.darkish_purple));
                    tvOne.setBackgroundResource(R.drawable.dialog_bg_red_border);
                    dialog.findViewById(R.id.image).setVisibility(View.GONE);
                    dialog.findViewById(R.id.message).setVisibility(View.GONE);
                }

                dialog.setOnKeyListener((arg0, arg1, arg2) -> ignoreKeyThree(arg0, arg1, arg2));
                dialog.show();
            }

        } catch (Exception e) {
            AppLog.logException(e);
        }
    }

/**
 * Behaves exactly like showMessage.
 */
public void showPlainMessage(String messageStr) {
    showOptionsOne(messageStr, false, null, null);
}

    /**
     * Behaves exactly like showMessageWithOk.
     */
    public void showPlainMessageWithOk(String messageStr, View.OnClickListener yea) {
        showOptionsOne(messageStr, false, null, yea);
    }


    /**
     * Closes the dialog only if it is currently showing. The field keeps its reference afterwards.
     */
    public void dismissDialog() {
        try {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        } catch (Exception e) {
            AppLog.logException(e);
        }
    }


}

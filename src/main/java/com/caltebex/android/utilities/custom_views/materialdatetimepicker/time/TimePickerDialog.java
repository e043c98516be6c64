package com.caltebex.android.utilities.custom_views.materialdatetimepicker.time;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

/**
 * Time picker dialog of the app's material date/time picker. It opens on the time it was created
 * with and reports the picked hour, minute and second to its listener.
 */
public class TimePickerDialog extends DialogFragment {

    /**
     * Receives the picked time; hourOfDay is 0-23.
     */
    public interface OnTimeSetListener {
        void onTimeSet(RadialPickerLayout view, int hourOfDay, int minute, int second);
    }

    /**
     * The same listener under the name the newer screens use.
     */
    public interface TimePickerListener extends OnTimeSetListener {
    }

    private OnTimeSetListener listener;
    private int initialHour, initialMinute;
    private boolean is24HourMode;
    private int accentColor = -1;
    private RadialPickerLayout timePicker;

    public TimePickerDialog() {
    }

    /**
     * @param listener     told of the time once the user confirms it
     * @param hourOfDay    initial hour, 0-23
     * @param minute       initial minute; past 59 it wraps round, the hour being moved on by the
     *                     caller
     * @param is24HourMode whether the picker shows 24 hours
     */
    public static TimePickerDialog newInstance(OnTimeSetListener listener, int hourOfDay, int minute, boolean is24HourMode) {
        TimePickerDialog dialog = new TimePickerDialog();
        dialog.listener = listener;
        dialog.initialHour = hourOfDay;
        dialog.initialMinute = minute;
        dialog.is24HourMode = is24HourMode;
        return dialog;
    }

    /** Colour of the dialog's buttons. */
    public void setAccentColor(int color) {
        accentColor = color;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Re-created by the system (rotation, process restore) the dialog has no listener or
        // time, so it closes and the user opens it again from the screen.
        if (listener == null) dismiss();
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        timePicker = new RadialPickerLayout(requireContext());
        timePicker.initialize(initialHour, initialMinute, is24HourMode);
        // the listener is handed the picker view: it carries the dialog's tag, which callers
        // read back
        timePicker.setTag(getTag());
        AlertDialog dialog = new AlertDialog.Builder(requireContext())
                .setView(timePicker)
                .setPositiveButton(android.R.string.ok, (d, which) -> notifyTimeSet())
                .setNegativeButton(android.R.string.cancel, null)
                .create();
        if (accentColor != -1) {
            dialog.setOnShowListener(d -> {
                for (int which : new int[]{DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEGATIVE}) {
                    Button button = ((AlertDialog) d).getButton(which);
                    if (button != null) button.setTextColor(accentColor);
                }
            });
        }
        return dialog;
    }

    private void notifyTimeSet() {
        if (listener != null) {
            listener.onTimeSet(timePicker, timePicker.getHours(), timePicker.getMinutes(), timePicker.getSeconds());
        }
    }
}

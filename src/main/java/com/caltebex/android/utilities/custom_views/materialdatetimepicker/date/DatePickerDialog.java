package com.caltebex.android.utilities.custom_views.materialdatetimepicker.date;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.Button;
import android.widget.DatePicker;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import java.util.Calendar;

/**
 * Date picker dialog of the app's material date/time picker. It opens on the date it was created
 * with, keeps dates before the minimum date out of reach, and reports the picked date to its
 * listener together with itself, so the listener can read the tag the dialog was shown with.
 */
public class DatePickerDialog extends DialogFragment {

    /**
     * Receives the picked date. The month is zero-based, as in {@link Calendar#MONTH}.
     */
    public interface OnDateSetListener {
        void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth);
    }

    /**
     * The same listener under the name the newer screens use.
     */
    public interface DatePickerListener extends OnDateSetListener {
    }

    private OnDateSetListener listener;
    private final Calendar selected = Calendar.getInstance();
    private Calendar minDate;
    private int accentColor = -1;
    private DatePicker picker;

    public DatePickerDialog() {
    }

    /**
     * @param listener    told of the date once the user confirms it
     * @param year        initial year
     * @param monthOfYear initial month, zero-based
     * @param dayOfMonth  initial day
     */
    public static DatePickerDialog newInstance(OnDateSetListener listener, int year, int monthOfYear, int dayOfMonth) {
        DatePickerDialog dialog = new DatePickerDialog();
        dialog.listener = listener;
        dialog.selected.set(year, monthOfYear, dayOfMonth);
        return dialog;
    }

    /** Colour of the dialog's buttons. */
    public void setAccentColor(int color) {
        accentColor = color;
    }

    /** Earliest date the user may pick. */
    public void setMinDate(Calendar calendar) {
        minDate = (Calendar) calendar.clone();
        if (picker != null) picker.setMinDate(minDate.getTimeInMillis());
    }

    /** Date the picker shows as selected. */
    public void setCurrentDate(Calendar calendar) {
        selected.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        if (picker != null) picker.updateDate(selected.get(Calendar.YEAR), selected.get(Calendar.MONTH), selected.get(Calendar.DAY_OF_MONTH));
    }

    /** The older name of {@link #setMinDate(Calendar)}: days before the calendar cannot be picked. */
    public void setCalendar(Calendar calendar) {
        setMinDate(calendar);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Re-created by the system (rotation, process restore) the dialog has no listener or
        // date, so it closes and the user opens it again from the screen.
        if (listener == null) dismiss();
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        picker = new DatePicker(requireContext());
        if (minDate != null) {
            picker.setMinDate(minDate.getTimeInMillis());
        }
        picker.init(selected.get(Calendar.YEAR), selected.get(Calendar.MONTH), selected.get(Calendar.DAY_OF_MONTH),
                (view, year, month, day) -> selected.set(year, month, day));
        AlertDialog dialog = new AlertDialog.Builder(requireContext())
                .setView(picker)
                .setPositiveButton(android.R.string.ok, (d, which) -> notifyDateSet())
                .setNegativeButton(android.R.string.cancel, null)
                .create();
        if (accentColor != -1) {
            dialog.setOnShowListener(d -> tintButtons((AlertDialog) d));
        }
        return dialog;
    }

    private void tintButtons(AlertDialog dialog) {
        for (int which : new int[]{DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEGATIVE}) {
            Button button = dialog.getButton(which);
            if (button != null) button.setTextColor(accentColor);
        }
    }

    private void notifyDateSet() {
        if (picker != null) selected.set(picker.getYear(), picker.getMonth(), picker.getDayOfMonth());
        if (listener != null) {
            listener.onDateSet(this, selected.get(Calendar.YEAR), selected.get(Calendar.MONTH), selected.get(Calendar.DAY_OF_MONTH));
        }
    }
}

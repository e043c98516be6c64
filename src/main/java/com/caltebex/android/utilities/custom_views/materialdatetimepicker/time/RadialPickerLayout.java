package com.caltebex.android.utilities.custom_views.materialdatetimepicker.time;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.TimePicker;

/**
 * The view of {@link TimePickerDialog} in which hours and minutes are picked; it is handed to
 * {@link TimePickerDialog.OnTimeSetListener#onTimeSet} with the picked time.
 */
public class RadialPickerLayout extends FrameLayout {
    private final TimePicker timePicker;
    private int hours, minutes, seconds;

    public RadialPickerLayout(Context context) {
        this(context, null);
    }

    public RadialPickerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        timePicker = new TimePicker(context);
        addView(timePicker);
        timePicker.setOnTimeChangedListener((view, hourOfDay, minute) -> {
            hours = hourOfDay;
            minutes = minute;
        });
    }

    /**
     * Shows the given time. Hour 24 and minutes past 59 wrap round: the callers move the hour on
     * themselves (14:52 eleven minutes ahead comes as hour 15, minute 63).
     */
    public void initialize(int hourOfDay, int minute, boolean is24HourMode) {
        hourOfDay = hourOfDay % 24;
        minute = minute % 60;
        hours = hourOfDay;
        minutes = minute;
        seconds = 0;
        timePicker.setIs24HourView(is24HourMode);
        timePicker.setHour(hourOfDay);
        timePicker.setMinute(minute);
    }

    public int getHours() {
        return hours;
    }

    public int getMinutes() {
        return minutes;
    }

    public int getSeconds() {
        return seconds;
    }
}

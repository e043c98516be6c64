/*
 * Drives five NumberPickers (month, day, hour, minute and AM/PM) so the user picks a date and time
 * counted from ten minutes after construction, and converts the picker positions back into a Date.
 * The pickers are injected through setters. setup and initMonthPicker then fill labels and
 * register this controller as the change listener. Each picker shows values from 1 up, backed by
 * parallel lists of display labels and underlying Calendar values at position value minus 1.
 * onValueChange updates selectedCalendar and rebuilds the pickers that follow the changed one,
 * getDate reads every picker back through those lists, and release drops the pickers and tables.
 */
package datepicker;

import android.util.SparseArray;

import app.resources2.KeyboardIds;

import com.shawnlin.numberpicker.NumberPicker;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class DateTimePickerController implements NumberPicker.OnValueChangeListener {
    private NumberPicker dayPicker;
    private NumberPicker monthPicker;
    private NumberPicker amPmPicker;
    private NumberPicker hourPicker;
    private NumberPicker minutePicker;

    private String[] hourLabels;
    private String[] monthNames;
    /**
     * Keyed by Calendar month number 0-11, so the twelve consecutive months from buildMonthTable
     * never collide; the first month's labels start at the earliest day.
     */
    private SparseArray<String[]> dayLabelsByMonth;
    /**
     * Created by setup, which must run before onValueChange.
     */
    private Calendar selectedCalendar;
    private String[] minuteLabels;
    private String[] dayLabels;
    private String[] monthLabels;
    private String[] amPmLabels;

    /**
     * Display strings kept in the same order as hourIndexes, minuteIndexes and amPmIndexes, which
     * hold the Calendar values at the same positions.
     */
    private List hourValues;
    private List minuteValues;
    private List amPmValues ;

    private ArrayList monthIndexes  = null;
    private ArrayList dayIndexes    = null;
    private ArrayList hourIndexes   = null;
    private ArrayList minuteIndexes = null;
    private ArrayList amPmIndexes   = null;
    /**
     * Filled by buildMonthTable, with position i holding the month and year of earliest plus i
     * months; with earliest in November, positions 0-2 hold months 10, 11 and 0, and the year
     * rises at position 2.
     */
    private ArrayList monthValues   = null;
    private ArrayList yearValues   = null;

    /**
     * Holds earliest's Calendar month number, used as the key into dayLabelsByMonth rather than as
     * a picker position.
     */
    private int defaultMonthIndex = 0;

    /**
     * Both are fixed at construction, with earliest ten minutes ahead of today, so limits do not
     * advance while the controller lives.
     */
    private final Calendar today;
    private final Calendar earliest;

    public DateTimePickerController() {
        this.today    = Calendar.getInstance();
        this.earliest = Calendar.getInstance();
        earliest.add(Calendar.MINUTE, 10);
    }

    /**
     * Returns the short month name in the default locale, or an empty string for null.
     */
    public static String formatMonth(Date date) {
        String monthName = "";
        if (date == null)
            return monthName;
        DateFormat formatter = new SimpleDateFormat("MMM");
        monthName = formatter.format(date);
        return monthName;
    }

    //Offset from now
    private int countDays(boolean minimum, Calendar calendar) {
        int startDate = 0;
        if (minimum)
            startDate += (calendar.get(Calendar.DAY_OF_MONTH) - 1);

        return calendar.getActualMaximum(Calendar.DAY_OF_MONTH) - startDate;
    }

    /**
     * Uses the 12-hour field 0-11, so at 3 PM it returns 9, covering hours 3 through 11.
     */
    private int remainingHours(Calendar calendar) {
        int currentHour = calendar.get(Calendar.HOUR);
        int daysRemaining = 12 - currentHour;
        return daysRemaining;
    }

    /**
     * At minute 45 it returns 15, covering minutes 45 through 59.
     */
    private int remainingMinutes(Calendar calendar) {
        int currentMin = calendar.get(Calendar.MINUTE);
        return 60 - currentMin;
    }

    /**
     * Builds twelve months starting from earliest, where only the first month is cut to start at
     * earliest's date and the rest hold every day.
     */
    private void buildMonthTable() {
        Calendar cal = (Calendar)this.earliest.clone(); //Earliest date calculated now.
        dayLabelsByMonth = new SparseArray<>();

        this.monthNames = new String[12];
        monthValues = new ArrayList<>();
        yearValues = new ArrayList<>(); //year values.
        for (int i = 0; i < 12; i++) {
            int month = cal.get(Calendar.MONTH);
            int start = 1;
            int daysToFill = 0;
            if (i == 0) {
                this.defaultMonthIndex = cal.get(Calendar.MONTH);
                daysToFill = countDays(true, cal);
                // Day labels for the first month begin at this date, matching the shortened count
                // from countDays(true, ...).
                start = cal.get(Calendar.DATE);
            } else {
                daysToFill = countDays(false, cal);
            }

            String [] dayLabels = new String[daysToFill];
            for (int n = 0; n < daysToFill; n++) {
                dayLabels[n] = String.valueOf(start + n);
            }
            this.monthNames[i] = formatMonth(cal.getTime());
            monthValues.add(i, cal.get(Calendar.MONTH));
            this.dayLabelsByMonth.put(month, dayLabels);
            yearValues.add(i, cal.get(Calendar.YEAR));
            // Calendar.add may clamp the day, but later months ignore it because countDays(false,
            // ...) uses the whole month.
            cal.add(Calendar.MONTH, 1);
        }
    }

    //From now
    private void buildHours(Calendar selected) {
        Calendar cal = (Calendar)this.earliest.clone();
        int hourLength = 12;
        if (selected.get(Calendar.YEAR) == today.get(Calendar.YEAR) &&
                selected.get(Calendar.MONTH) == today.get(Calendar.MONTH) &&
                selected.get(Calendar.DATE) == today.get(Calendar.DATE)) {

            if (selected.get(Calendar.AM_PM) == Calendar.PM &&
                        cal.get(Calendar.AM_PM) == Calendar.PM &&
                        selected.get(Calendar.HOUR) != 12)
                    hourLength = remainingHours(cal);
        }
        else {
                hourLength = 12;
        }

        // The lists are cleared in place rather than replaced.
        if (this.hourValues == null) {
            this.hourValues = new ArrayList<String>();
        }
        else {
            this.hourValues.clear();
        }

        if (this.hourIndexes == null) {
            this.hourIndexes = new ArrayList<Integer>();
        }
        else {
            this.hourIndexes.clear();
        }

        for (int i = 0; i < hourLength; i++) {
            // Hour 0 is shown as "12" while its index stays 0, which is the value later written to
            // Calendar.HOUR.
            if (cal.get(Calendar.HOUR) == 0) {
                this.hourValues.add(String.valueOf(12));
                this.hourIndexes.add(cal.get(Calendar.HOUR));
                cal.add(Calendar.HOUR, 1);
            } else {
                this.hourValues.add(String.valueOf(cal.get(Calendar.HOUR)));
                this.hourIndexes.add(cal.get(Calendar.HOUR));
                cal.add(Calendar.HOUR, 1);
            }
        }

        // Labels are cleared before the range changes, so the picker never pairs the new range
        // with the old, differently sized labels.
        this.hourPicker.setDisplayedValues(null);
        this.hourPicker.setMinValue(1);
        this.hourPicker.setMaxValue(hourIndexes.size());

        this.hourLabels = new String[hourValues.size()];
        this.hourLabels = (String[])hourValues.toArray(this.hourLabels);

        this.hourPicker.setDisplayedValues(this.hourLabels);
    }

    /**
     * Minutes start at earliest's minute and wrap past 59. When the selection shares earliest's
     * date and hour, only the minutes left in that hour are listed, so earliest 3:40 gives 40
     * through 59; otherwise 59 entries are built.
     */
    private void buildMinutes(Calendar selected) {
        Calendar cal = (Calendar)this.earliest.clone();
        if (this.minuteValues == null) {
            this.minuteValues = new ArrayList<String>();
        } else {
            this.minuteValues.clear();
        }

        if (this.minuteIndexes == null) {
            this.minuteIndexes = new ArrayList<Integer>();
        }
        else {
            this.minuteIndexes.clear();
        }

        int minuteLength = 59;
        if (selected.get(Calendar.YEAR) == cal.get(Calendar.YEAR) &&
                selected.get(Calendar.MONTH) == cal.get(Calendar.MONTH) &&
                selected.get(Calendar.DATE) == cal.get(Calendar.DATE) &&
                selected.get(Calendar.HOUR_OF_DAY) == cal.get(Calendar.HOUR_OF_DAY)
                ) {
            minuteLength = remainingMinutes(cal);
        }

        for (int i = 1; i <= minuteLength; i++) {
            this.minuteValues.add(String.valueOf(cal.get(Calendar.MINUTE)));
            this.minuteIndexes.add(cal.get(Calendar.MINUTE));
            cal.add(Calendar.MINUTE, 1);
        }

        minutePicker.setDisplayedValues(null);
        minutePicker.setMinValue(1);
        // Drops the "0" label and its index together, so labels stay in step with
        // minuteIndexes.
        minuteValues.remove("0");
        minuteIndexes.remove(Integer.valueOf(0));
        minuteLabels = new String[minuteValues.size()];
        minuteLabels = (String[])minuteValues.toArray(minuteLabels);
        minutePicker.setMaxValue(minuteValues.size());
        minutePicker.setDisplayedValues(minuteLabels);
    }

    /**
     * Fills monthLabels and monthIndexes only, not monthValues, yearValues or dayLabelsByMonth,
     * which getDate reads.
     */
    private void buildMonthLabels(Calendar today) {
        Calendar cal = (Calendar)today.clone();
        monthPicker.setMinValue(1);
        monthPicker.setMaxValue(12);
        monthLabels = new String[12];
        monthIndexes = new ArrayList<Integer>();
        DateFormat formatter = new SimpleDateFormat("MMM");
        for (int i = 0; i < 12; i++) {
            monthLabels[i] = formatter.format(cal.getTime());
            monthIndexes.add(cal.get(Calendar.MONTH));
            cal.add(Calendar.MONTH, 1);
        }
        monthPicker.setDisplayedValues(monthLabels);

    }

    /**
     * On today's date, offers only PM when the selection is PM or its hour is before the current
     * hour plus ten minutes, and otherwise offers AM (0) then PM (1). Any other date always gets
     * both.
     */
    private void buildAmPm(Calendar cal) {
        Calendar earliest = (Calendar)this.earliest.clone();

        if (amPmValues == null) {
            amPmValues = new ArrayList<String>();
        }
        else {
            amPmValues.clear();
        }

        if (amPmIndexes == null) {
            amPmIndexes = new ArrayList<Integer>();
        }
        else {
            amPmIndexes.clear();
        }

        if (cal.get(Calendar.YEAR) == today.get(Calendar.YEAR) &&
                cal.get(Calendar.MONTH) == today.get(Calendar.MONTH) &&
                cal.get(Calendar.DATE) == today.get(Calendar.DATE)) {

                int todayHour = cal.get(Calendar.HOUR);
                Calendar earliestCal = Calendar.getInstance();
                earliestCal.add(Calendar.MINUTE, 10);
                // Taken from the clock at call time, not from the stored earliest.
                int HOUR_LIMIT = earliestCal.get(Calendar.HOUR);

                if (cal.get(Calendar.AM_PM) == Calendar.PM || todayHour < HOUR_LIMIT) {
                    amPmValues.add("PM");
                    amPmIndexes.add(Calendar.PM);
                } else if (cal.get(Calendar.AM_PM) == Calendar.AM && todayHour >= HOUR_LIMIT ) {
                    amPmValues.add("AM");
                    amPmIndexes.add(cal.get(Calendar.AM_PM));
                    amPmValues.add("PM");
                    amPmIndexes.add(cal.get(Calendar.AM_PM) + 1);

                }
            } else {
                amPmValues.add("AM");
                amPmIndexes.add(Calendar.AM);
                amPmValues.add("PM");
                amPmIndexes.add(Calendar.PM);
            }

        amPmPicker.setDisplayedValues(null);
        amPmLabels = new String[amPmValues.size()];
        amPmLabels = (String[])amPmValues.toArray(amPmLabels);
        amPmPicker.setMinValue(1);
        amPmPicker.setMaxValue(amPmLabels.length);
        amPmPicker.setDisplayedValues(amPmLabels);
    }

    /**
     * Clears the old labels before resizing the range, as the other builders do.
     */
    private void setDayValues(String[] dayLabels) {
        this.dayPicker.setDisplayedValues(null);
        this.dayPicker.setMinValue(1);
        this.dayPicker.setMaxValue(dayLabels.length);
        this.dayPicker.setDisplayedValues(dayLabels);
    }

    @Override
    public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
        // Picker values start at 1, so this is the index into the matching value list.
        int position = picker.getValue() - 1;
        if (picker.getId() == KeyboardIds.month_picker) {
            // New Month selected
            if (this.monthValues != null && (this.monthValues.get(position)) != null) {
                int month = (Integer) this.monthValues.get(position);
                int day = selectedCalendar.get(Calendar.DAY_OF_MONTH);
                // Setting day 1 first keeps Calendar from rolling over when the day is too large
                // for the target month; moving from the 31st into February would otherwise land in
                // March. The saved day is then clamped to the new month's length.
                selectedCalendar.set(Calendar.DAY_OF_MONTH, 1);
                selectedCalendar.set(Calendar.YEAR, (Integer) this.yearValues.get(position));
                selectedCalendar.set(Calendar.MONTH, month);
                selectedCalendar.set(Calendar.DAY_OF_MONTH,
                        Math.min(day, selectedCalendar.getActualMaximum(Calendar.DAY_OF_MONTH)));
            }

            // Day labels are looked up by Calendar month number, not by picker position.
            String[] dayLabels = this.dayLabelsByMonth.get((int)this.monthValues.get(position));
            setDayValues(dayLabels);
            // Picking a month, day, hour or minute rebuilds every picker after it in the order
            // hours, minutes, AM/PM, while an AM/PM change rebuilds nothing.
            buildHours(selectedCalendar);
            buildMinutes(selectedCalendar);
            buildAmPm(selectedCalendar);
        } else if (picker.getId() == KeyboardIds.day_picker) {
            // New day selected
            if (this.dayIndexes != null && (this.dayIndexes.get(position)) != null) {
                // dayIndexes is filled by buildDayLabels and holds day-of-month numbers.
                int day = (Integer)this.dayIndexes.get(position);
                selectedCalendar.set(Calendar.DAY_OF_MONTH, day);
            }
            //Build Hours
            buildHours(selectedCalendar);
            //Build Minutes
            buildMinutes(selectedCalendar);
            buildAmPm(selectedCalendar);

        } else if (picker.getId() == KeyboardIds.hour_picker) {
            // New hour selected
            if (this.hourIndexes!= null && (this.hourIndexes.get(position)) != null) {
                int hour = (Integer)this.hourIndexes.get(position);
                // Sets the 12-hour field (0-11) and leaves AM_PM as it is.
                selectedCalendar.set(Calendar.HOUR, hour);
            }

            buildMinutes(selectedCalendar);
            buildAmPm(selectedCalendar);

        } else if (picker.getId() == KeyboardIds.minute_picker) {
            // New Minute selected
            if (this.minuteIndexes!= null && (this.minuteIndexes.get(position)) != null) {
                int minute = (Integer)this.minuteIndexes.get(position);
                selectedCalendar.set(Calendar.MINUTE, minute);
            }
            buildAmPm(selectedCalendar);

        } else if (picker.getId() == KeyboardIds.am_pm_picker) {
            // New AM/PM
            if (this.amPmIndexes!= null && (this.amPmIndexes.get(position)) != null) {
                int amPm = (Integer)this.amPmIndexes.get(position);
                selectedCalendar.set(Calendar.AM_PM, amPm);

            }
        }
    }

    /**
     * Reads yearValues, monthValues and dayLabelsByMonth, which only buildMonthTable fills, so
     * initMonthPicker must have run first. The day comes from parsing the chosen label text.
     */
    public Date getDate() {
        int selectedYear = (Integer)this.yearValues.get(this.monthPicker.getValue() - 1);
        int selectedMonth = (Integer)this.monthValues.get(this.monthPicker.getValue() - 1);
        String[] days = this.dayLabelsByMonth.get(selectedMonth);
        int selectedDayValue = Integer.parseInt(days[this.dayPicker.getValue() - 1]);
        int selectedHour = (Integer)this.hourIndexes.get(this.hourPicker.getValue() - 1);
        int selectedMinute = (Integer)this.minuteIndexes.get(this.minutePicker.getValue() - 1) ;
        int selectedAmPm = (Integer)this.amPmIndexes.get(this.amPmPicker.getValue() - 1) ;
        Calendar cal = Calendar.getInstance();
        // Starting from epoch zero leaves seconds and milliseconds at zero.
        cal.setTimeInMillis(0);
        cal.set(Calendar.YEAR, selectedYear);
        cal.set(Calendar.MONTH, selectedMonth);
        cal.set(Calendar.DAY_OF_MONTH, selectedDayValue);
        // HOUR and AM_PM are set separately, so hour index 3 with AM/PM index 1 gives 15:00 plus
        // the chosen minute.
        cal.set(Calendar.HOUR, selectedHour);
        cal.set(Calendar.MINUTE, selectedMinute);
        cal.set(Calendar.AM_PM, selectedAmPm);
        return cal.getTime();
    }

    /**
     * After this, the setters must supply pickers again before setup or initMonthPicker can be
     * used.
     */
    public void release() {
        this.dayPicker = null;
        this.amPmPicker = null;
        this.minutePicker = null;
        this.hourPicker = null;
        this.monthPicker = null;
        this.dayLabelsByMonth = null;
        this.minuteValues = null;
        this.hourValues = null;
        this.amPmValues = null;
    }

    /**
     * Lists as many days as the month has, starting at the given day and running on into the next
     * month; from the 20th of a 30-day month the labels are 20 to 30 and then 01 to 19.
     */
    public void buildDayLabels(Calendar cal) {
        Calendar calendar = (Calendar)cal.clone();
        int daysInMonth = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        this.dayLabels = new String[daysInMonth];
        if (this.dayIndexes == null) {
            this.dayIndexes = new ArrayList<Integer>();
        }
        else {
            this.dayIndexes.clear();
        }

        // The "dd" pattern gives two-digit labels such as "05", while dayIndexes keeps the plain
        // numbers.
        DateFormat formatter = new SimpleDateFormat("dd");

        for (int i = 0; i < daysInMonth; i++) {
            this.dayLabels[i] = formatter.format(calendar.getTime());
            this.dayIndexes.add(calendar.get(Calendar.DAY_OF_MONTH));
            calendar.add(Calendar.DAY_OF_MONTH, 1);
        }

        this.dayPicker.setMinValue(1);
        this.dayPicker.setMaxValue(this.dayIndexes.size());
        this.dayPicker.setDisplayedValues(null);
        this.dayPicker.setDisplayedValues(this.dayLabels);
    }

    public void setDayPicker(NumberPicker picker) {
        this.dayPicker = picker;
    }

    public void setMonthPicker(NumberPicker picker) {
        this.monthPicker = picker;
    }

    /**
     * Needs the month and day pickers set first, and starts the day picker on earliest's month.
     */
    public void initMonthPicker() {
        buildMonthTable();
        monthPicker.setOnValueChangedListener(this);
        this.monthPicker.setMinValue(1);
        this.monthPicker.setMaxValue(12);
        this.monthPicker.setDisplayedValues(monthNames);
        setDayValues(this.dayLabelsByMonth.get(defaultMonthIndex));
    }

    /**
     * Needs all five pickers set. The selection starts ten minutes after today, in step with
     * earliest.
     */
    public void setup() {
        selectedCalendar = (Calendar)today.clone();
        selectedCalendar.add(Calendar.MINUTE, 10);
        buildMonthLabels(selectedCalendar);
        buildDayLabels(selectedCalendar);
        buildHours(selectedCalendar);
        buildMinutes(selectedCalendar);
        buildAmPm(selectedCalendar);
        // Only the month picker stops wrapping, so scrolling past the twelfth month does not
        // return to the first.
        monthPicker.setWrapSelectorWheel(false);
        monthPicker.setOnValueChangedListener(this);
        dayPicker.setOnValueChangedListener(this);
        hourPicker.setOnValueChangedListener(this);
        minutePicker.setOnValueChangedListener(this);
        amPmPicker.setOnValueChangedListener(this);
    }

    public void setHourPicker(NumberPicker hourPicker) {
        this.hourPicker = hourPicker;
    }

    public void setMinutePicker(NumberPicker minutePicker) {
        this.minutePicker = minutePicker;
    }

    public void setAmPmPicker(NumberPicker amPmPicker) {
        this.amPmPicker = amPmPicker;
    }

}

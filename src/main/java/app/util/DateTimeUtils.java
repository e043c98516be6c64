/*
 * Converts date-time text and epoch milliseconds between UTC and the device time zone and formats
 * them for display. Many methods read "yyyy-MM-dd HH:mm:ss" as UTC and print in the zone of
 * Calendar.getInstance(); formatDateLong, formatDateOrBlank, formatShortDate and formatTime parse
 * and print in the device zone, so their wall time is not shifted. Every call builds its own
 * SimpleDateFormat, so no formatter is shared between threads. A failed parse is either thrown as
 * ParseException or logged through AppLog and turned into null, an empty string, zero or a
 * fallback value, depending on the method.
 */
package app.util;

import android.text.format.DateUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public abstract class DateTimeUtils {

    /**
     * The zone only affects calendar fields, not the instant, so this equals
     * System.currentTimeMillis().
     */
    public static long nowUtcMillis() {
        return Calendar.getInstance(TimeZone.getTimeZone("UTC")).getTimeInMillis();
    }

    /**
     * Returns null rather than throwing when the text does not parse; a null argument also ends in
     * the catch.
     */
    public static String toDisplayDateTime(String databaseDateTime) {

        String formatedDate = null;
        try {
            formatedDate = DateTimeUtils.utcToLocalDisplay(databaseDateTime);
        } catch (Exception e) {
            AppLog.logException(e);
        }

        return formatedDate;
    }

    /**
     * An ISO value such as "<date>T10:15:30.000Z" is cut at the T and before ".000Z" into "<date>
     * 10:15:30", then shown in local time. Text without a T throws, since the split runs outside
     * the try. Another fraction such as ".250Z" stays attached, but the parse stops after the
     * seconds and ignores it.
     */
    public static String isoToDisplayDateTime(String isoDate) {

        String[] data = isoDate.split("T");
        String[] time = data[1].split(".000Z");

        String dateString = data[0] + " " + time[0];

        String formatedDate = null;
        try {
            formatedDate = DateTimeUtils.utcToLocalDisplay(dateString);
        } catch (Exception e) {
            AppLog.logException(e);
        }

        return formatedDate;

    }


    /**
     * Device-zone wall time, with no UTC conversion.
     */
    public static String currentDateTimeString() {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        Calendar cal = Calendar.getInstance();
        String dateString = formatter.format(cal.getTime());

        return dateString;
    }


    /**
     * Current device-zone time in the same "dd-MM-yy hh:mm a" display pattern that
     * utcToLocalDisplay prints.
     */
    public static String currentDisplayDateTime() {
        Date date = new Date();
        SimpleDateFormat outputFormat = new SimpleDateFormat("dd-MM-yy hh:mm a");
        String dateString = outputFormat.format(date);
        return dateString;
    }


    /**
     * Month gets +1 because Calendar months start at 0. Fields are appended as plain numbers
     * without zero padding, so the length varies: at 9:05:07 the hour, minute and second add
     * "957".
     */
    public static String currentTimestampDigits() {
        Calendar cal = Calendar.getInstance();
        String date = "" + cal.get(Calendar.YEAR) + (cal.get(Calendar.MONTH) + 1) + cal.get(Calendar.DAY_OF_MONTH) + cal.get(Calendar.HOUR_OF_DAY) + cal.get(Calendar.MINUTE) + cal.get(Calendar.SECOND) + cal.get(Calendar.MILLISECOND);
        return date;
    }


    /**
     * Returns start minus end as hh:mm:ss, with "-" in front when start is earlier. Example:
     * 3,725,000 ms is 3725 s, so hours 1, minutes 62 % 60 = 2, seconds 5, giving "01:02:05".
     */
    public static String formatElapsed(Date startTime, Date endTime) {
        long ms = startTime.getTime() - endTime.getTime();
        String prefix = "";
        if (ms < 0) {
            ms *= -1;
            prefix = "-";
        }
        long seconds = ms / 1000;
        long minutes = seconds / 60;
        // Hours come from total seconds and are not wrapped at 24, so a two-day span shows 48 or
        // more.
        long hours = seconds / 3600;
        // minutes holds total minutes, so it is cut to the part within the current hour.
        minutes = minutes >= 60 ? minutes % 60 : minutes;
        seconds %= 60;
        // Values under 10 get a leading zero; larger hour counts print every digit.
        return prefix
                + (hours > 9 ? String.valueOf(hours) : ("0" + hours)) + ":"
                + (minutes > 9 ? String.valueOf(minutes) : ("0" + minutes)) + ":"
                + (seconds > 9 ? String.valueOf(seconds) : ("0" + seconds));

    }

    /**
     * Both strings are read in the device zone and the result is end minus start in whole seconds,
     * e.g. 10:00:00 to 10:01:30 gives 90. A parse failure leaves 0; a null argument throws
     * NullPointerException, which this catch does not cover.
     */
    public static int secondsBetween(String starttime, String endtime) {
        int seconds = 0;
        String format = "yyyy-MM-dd HH:mm:ss";
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        try {
            Date startDate = sdf.parse(starttime);
            Date endDate = sdf.parse(endtime);
            seconds = (int) ((endDate.getTime() - startDate.getTime()) / (1000));

        } catch (ParseException e) {
            AppLog.logException(e);
        }
        return seconds;
    }

    /**
     * Zero stands for now. The instant is printed in UTC with milliseconds, so an input of 1500
     * shows the epoch day at 00:00:01.500.
     */
    public static String formatUtcTimestampMillis(long utcmilliseconds) {
        Date date = null;

        if (utcmilliseconds != 0) {
            date = new Date(utcmilliseconds);
        } else {
            date = new Date();
        }

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
        sdf.setTimeZone(TimeZone.getTimeZone("UTC"));

        return sdf.format(date);
    }

    /**
     * Builds milliseconds as utcseconds * 1000 plus the digits after the first '.', read as a
     * plain integer: with ".250" the result is utcseconds * 1000 + 250, but ".5" adds 5, not 500.
     * If those digits don't parse, the caller's milliseconds value is added instead.
     */
    private static long toMillisWithFraction(String dateStr, long milliseconds, long utcseconds) {
        try {
            if (dateStr != null && dateStr.contains(".")) {
                milliseconds = Long.parseLong(
                        dateStr.substring(dateStr.indexOf(".") + 1)
                );
            }
        } catch (Exception e) {
            AppLog.logException(e);
        }

        milliseconds = utcseconds * 1000L + milliseconds;
        return milliseconds;
    }

    public static long parseUtcMillis(String dateString) throws ParseException {
        // A 19-character "yyyy-MM-dd HH:mm:ss" gets ".000" so the millisecond pattern accepts it;
        // text of any other shape must already carry milliseconds or parse throws ParseException.
        if (dateString != null && dateString.length() == 19) {
            dateString = dateString + ".000"; // pad milliseconds
        }

        SimpleDateFormat utcFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.getDefault());
        utcFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        Date utcDate = utcFormat.parse(dateString);
        return utcDate != null ? utcDate.getTime() : 0L;
    }


    /**
     * Zero stands for now; printed in the device zone as "dd-MM-yy hh:mm a".
     */
    public static String formatShortDateTime(long utcmilliseconds) {
        Date date = null;

        if (utcmilliseconds != 0) {
            date = new Date(utcmilliseconds);
        } else {
            date = new Date();
        }


        SimpleDateFormat outputFormat = new SimpleDateFormat("dd-MM-yy hh:mm a");
        String dateString = outputFormat.format(date);
        return dateString;
    }

    /** True when the date falls on the previous day. */
    public static boolean isToday(Date date) {
        // Shifting the instant forward one day and asking whether that lands today detects the
        // previous day in the device zone; formatRelativeDate uses this for its yesterday label.
        return DateUtils.isToday(date.getTime() + DateUtils.DAY_IN_MILLIS);
    }

    /**
     * Zero stands for now; printed in the device zone with no UTC conversion, unlike
     * formatUtcTimestampMillis.
     */
    public static String formatDateTime(long utcmilliseconds) {
        Date date = null;

        if (utcmilliseconds != 0) {
            date = new Date(utcmilliseconds);
        } else {
            date = new Date();
        }


        SimpleDateFormat outputFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String dateString = outputFormat.format(date);
        return dateString;
    }

    /**
     * Parses a "yyyy-MM-dd HH:mm:ss.SSS" string and returns epoch milliseconds.
     * If parsing fails, the current time is returned.
     */
    public static long parseMillisOrNow(String dateTime) {
        long utcmilliseconds = 0;
        try {
            SimpleDateFormat utcFormat =
                    new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
            utcFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
            // Text without the ".SSS" part does not match this pattern, so it fails here and the
            // method returns the current time.
            Date date = utcFormat.parse(dateTime);
            // Whole seconds are kept and the fraction is re-added from the text by
            // toMillisWithFraction; for a three-digit fraction this equals date.getTime().
            long utcseconds = date.getTime() / 1000;

            utcmilliseconds = toMillisWithFraction(dateTime, 0L, utcseconds);

        } catch (Exception e) {
            AppLog.logException(e);
        }

        // Zero marks failure, so an input that parses to the epoch instant itself also comes back
        // as the current time.
        return utcmilliseconds == 0 ? nowUtcMillis() : utcmilliseconds;
    }

    /**
     * Reads the text as device-zone wall time and prints the same instant in UTC; the second
     * setTimeZone on the writer replaces the first. Example: in a UTC+2 zone "<date> 12:00:00"
     * becomes "<date> 10:00:00".
     */
    public static String localTimeToUtcString(String inputR1) throws ParseException {
        String timeZone = Calendar.getInstance().getTimeZone().getID();

        SimpleDateFormat timeFormatRead = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        timeFormatRead.setTimeZone(TimeZone.getTimeZone(timeZone));
        Date dateTransfer = timeFormatRead.parse(inputR1);

        SimpleDateFormat timeFormatWrite = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        timeFormatWrite.setTimeZone(TimeZone.getTimeZone(timeZone));
        timeFormatWrite.setTimeZone(TimeZone.getTimeZone("UTC"));

        return timeFormatWrite.format(dateTransfer);
    }

    /**
     * Same conversion as localTimeToUtcString with milliseconds in both patterns, so the input
     * must contain ".SSS".
     */
    public static String localTimeToUtcStringMillis(String inputR1) throws ParseException {
        String timeZone = Calendar.getInstance().getTimeZone().getID();

        SimpleDateFormat timeFormatRead = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.getDefault());
        timeFormatRead.setTimeZone(TimeZone.getTimeZone(timeZone));
        Date dateTransfer = timeFormatRead.parse(inputR1);

        SimpleDateFormat timeFormatWrite = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.getDefault());
        timeFormatWrite.setTimeZone(TimeZone.getTimeZone(timeZone));
        timeFormatWrite.setTimeZone(TimeZone.getTimeZone("UTC"));

        return timeFormatWrite.format(dateTransfer);
    }

    /**
     * Example: 22:30:00 UTC in a UTC+2 zone prints the following day at 12:30 AM in an English
     * locale, since the output uses the device zone.
     */
    public static String utcToLocalDisplay(String inputUTC) throws ParseException {
        String timeZone = Calendar.getInstance().getTimeZone().getID();

        // Parse the UTC date
        SimpleDateFormat isoFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        isoFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        Date date = isoFormat.parse(inputUTC);

        SimpleDateFormat outputFormat = new SimpleDateFormat("dd-MM-yy hh:mm a", Locale.getDefault());
        outputFormat.setTimeZone(TimeZone.getTimeZone(timeZone));
        String dateString = outputFormat.format(date);
        return dateString;
    }

    /**
     * Like utcToLocalDisplay, but on a 24-hour clock with seconds.
     */
    public static String utcToLocalShortDateTime(String inputUTC) throws ParseException {
        String timeZone = Calendar.getInstance().getTimeZone().getID();

        // Parse the UTC date
        SimpleDateFormat isoFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        isoFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        Date date = isoFormat.parse(inputUTC);

        // Convert to local timezone
        SimpleDateFormat localFormat = new SimpleDateFormat("dd-MM-yy HH:mm:ss", Locale.getDefault());
        localFormat.setTimeZone(TimeZone.getTimeZone(timeZone));
        String localDateStr = localFormat.format(date);
        return localDateStr;
    }

    /**
     * Returns the current time in UTC, not local time: now is formatted in the device zone and
     * converted back through localTimeToUtcString. The pattern drops milliseconds.
     */
    public static String currentLocalDateTimeString() {
        // Format for current date
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        String currentDate = dateFormat.format(Calendar.getInstance().getTime());

        // Convert current date to UTC; keep the local string if conversion fails
        String currentUtcDateTimeString = currentDate;
        try {
            currentUtcDateTimeString = DateTimeUtils.localTimeToUtcString(currentDate);
        } catch (Exception e) {
            AppLog.logException(e);
        }

        return currentUtcDateTimeString;
    }

    /**
     * Same round trip as currentLocalDateTimeString, keeping milliseconds.
     */
    public static String currentLocalTimestampMillis() {
        // Format for current date
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.getDefault());
        String currentDate = dateFormat.format(Calendar.getInstance().getTime());

        // Convert current date to UTC; keep the local string if conversion fails
        String currentUtcDateTimeString = currentDate;
        try {
            currentUtcDateTimeString = DateTimeUtils.localTimeToUtcStringMillis(currentDate);
        } catch (Exception e) {
            AppLog.logException(e);
        }

        return currentUtcDateTimeString;
    }

    /**
     * The caller's today or yesterday text replaces the date when the local day matches, so a time
     * today shows as todayString + " 03:45 PM"; older and later days keep the full display string.
     */
    public static String formatRelativeDate(String inputUTC, String todayString, String yesterdayString) throws ParseException {
        String timeZone = Calendar.getInstance().getTimeZone().getID();

        // Parse the UTC date
        SimpleDateFormat isoFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        isoFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        Date date = isoFormat.parse(inputUTC);

        SimpleDateFormat outputFormat = new SimpleDateFormat("dd-MM-yy hh:mm a", Locale.getDefault());
        outputFormat.setTimeZone(TimeZone.getTimeZone(timeZone));
        String dateStr = outputFormat.format(date);

        String dapesStr;
        if (date != null) {
            if (DateUtils.isToday(date.getTime())) {
                dapesStr = todayString;
                // Splitting "dd-MM-yy hh:mm a" on whitespace gives date, time and marker, so
                // indexes 1 and 2 keep the time and AM/PM.
                return dapesStr + " " + dateStr.split("\\s+")[1] + " " + dateStr.split("\\s+")[2];
            } else if (isToday(date)) {
                dapesStr = yesterdayString;
                return dapesStr + " " + dateStr.split("\\s+")[1] + " " + dateStr.split("\\s+")[2];
            } else {
                return dateStr;
            }
        }

        return inputUTC;
    }

    // Time only when the date is today, otherwise the input unchanged
    public static String formatTodayTime(String dateStr) throws ParseException {
        String timeZone = Calendar.getInstance().getTimeZone().getID();

        // Parse the UTC date
        SimpleDateFormat isoFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        isoFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        Date date = isoFormat.parse(dateStr);

        SimpleDateFormat outputFormat = new SimpleDateFormat("yyyy-MM-dd hh:mm a", Locale.getDefault());
        outputFormat.setTimeZone(TimeZone.getTimeZone(timeZone));
        String stamp = outputFormat.format(date);

        // Usually three pieces (date, time, marker); a marker that contains a space adds a fourth,
        // which the longer branch keeps.
        String[] item = stamp.split("\\s+");

        // Days other than today return the original UTC text, not the local form.
        String displayString = dateStr;
        if (date != null && DateUtils.isToday(date.getTime())) {
            if (item.length > 3) {
                displayString = item[1] + " " + item[2] + " " + item[3];
            } else {
                displayString = item[1] + " " + item[2];
            }

        }

        return displayString;
    }

    public static String utcToLocalDateTimeNoSeconds(String input) throws ParseException {
        // Get device timezone
        String timeZone = Calendar.getInstance().getTimeZone().getID();
        
        // Parse the UTC input
        SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        inputFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        Date date = inputFormat.parse(input);
        
        // Convert to local timezone without seconds in output
        SimpleDateFormat outputFormat = new SimpleDateFormat("yyyy-MM-dd hh:mm a", Locale.getDefault());
        outputFormat.setTimeZone(TimeZone.getTimeZone(timeZone));
        
        // Example: 22:30:00 UTC in a UTC+2 zone gives the next day's date with 12:30 AM in an
        // English locale.
        return outputFormat.format(date);
    }
    
    /**
     * Convert UTC datetime string to local time format
     * @param utcDateTimeString UTC datetime string
     * @return Local time string
     * @throws ParseException if parsing fails
     */
    public static String utcToLocalTime(String utcDateTimeString) throws ParseException {
        // Input that StringUtils.isEmptyOrNull treats as empty, including the text "null", returns
        // "" without parsing.
        if (StringUtils.isEmptyOrNull(utcDateTimeString)) return "";
        
        String timeZone = Calendar.getInstance().getTimeZone().getID();
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        Date parsedDate = format.parse(utcDateTimeString);
        // Only the local time of day is kept, so the date is dropped even when the zone shift
        // moves it to another day.
        SimpleDateFormat destFormat = new SimpleDateFormat("hh:mm a", Locale.getDefault());
        destFormat.setTimeZone(TimeZone.getTimeZone(timeZone));
        return destFormat.format(parsedDate);
    }

    /**
     * Same pattern in and out, so only the zone changes: 22:30:00 UTC becomes 00:30:00 of the next
     * day in UTC+2.
     */
    public static String utcToLocalDateTimeString(String inputUTC) throws ParseException {
        String timeZone = Calendar.getInstance().getTimeZone().getID();

        // Parse the UTC date
        SimpleDateFormat isoFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        isoFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        Date date = isoFormat.parse(inputUTC);

        // Convert to local timezone
        SimpleDateFormat localFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        localFormat.setTimeZone(TimeZone.getTimeZone(timeZone));
        String finalDate = localFormat.format(date);
        return finalDate;
    }


    /**
     * Format date as 'dd MMM, yyyy hh:mm a'
     * @param inputUTC Input date string
     * @return Formatted date string
     * @throws ParseException if parsing fails
     */
    public static String formatDateLong(String inputUTC) throws ParseException {
        String timeZone = Calendar.getInstance().getTimeZone().getID();
        
        // Parse the input date
        SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        // No zone is set on the parser, so the text is read in the device zone, which matches the
        // output zone; the wall time prints unshifted.
        Date date = inputFormat.parse(inputUTC);
        
        SimpleDateFormat outputFormat = new SimpleDateFormat("dd MMM, yyyy hh:mm a", Locale.getDefault());
            
        outputFormat.setTimeZone(TimeZone.getTimeZone(timeZone));
        return outputFormat.format(date);
    }

    /**
     * Format date as 'dd MMM, yyyy' when the input contains "00:00:00", otherwise as
     * 'dd MMM, yyyy hh:mm a'; empty string for a blank input
     * @param inputUTC Input date string
     * @return Formatted date string
     */
    public static String formatDateOrBlank(String inputUTC) throws ParseException {
        if (StringUtils.isEmptyOrNull(inputUTC)) return "";

        String timeZone = Calendar.getInstance().getTimeZone().getID();
        
        // Parse the input date
        SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        Date date = inputFormat.parse(inputUTC);
        
        // Date only when the time is midnight
        SimpleDateFormat outputFormat;
        // The test is on the text, so midnight input such as "<date> 00:00:00" prints the date
        // alone; parse and print share the device zone, so that day does not shift.
        if (inputUTC.contains("00:00:00")) {
            outputFormat = new SimpleDateFormat("dd MMM, yyyy", Locale.getDefault());
        } else {
            outputFormat = new SimpleDateFormat("dd MMM, yyyy hh:mm a", Locale.getDefault());
        }
            
        outputFormat.setTimeZone(TimeZone.getTimeZone(timeZone));
        return outputFormat.format(date);
    }

    /**
     * Format UTC datetime string as 'MMM dd, yy hh:mm:ss a' (e.g., Mar 13, 26 03:45:18 AM)
     * @param utcDateTime UTC datetime string in format "yyyy-MM-dd HH:mm:ss"
     */
    public static String formatMonthDateTime(String utcDateTime) {
        // Null and all-whitespace input return "" before any parsing.
        if (utcDateTime == null) return "";

        if (utcDateTime.trim().isEmpty()) return ""; 

        String formattedDate = "";

        try {
            // Locale.ENGLISH keeps month names and AM/PM in English whatever the device language
            // is.
            SimpleDateFormat outputFormat = new SimpleDateFormat("MMM dd, yy hh:mm:ss a", Locale.ENGLISH);
            // Parse UTC input
            SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            // The input is read as UTC while the output keeps its default zone, the device zone,
            // so the printed time is local.
            inputFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
            Date date = inputFormat.parse(utcDateTime);
            formattedDate = outputFormat.format(date);

        } catch (Exception e) {
            AppLog.logException(e);
        }

        // On failure the empty string set above is returned.
        return formattedDate;

    }


    /**
     * Format date as 'dd/MM/yy'
     * @param inputUTC Input date string
     * @return Formatted date string
     */
    public static String formatShortDate(String inputUTC) throws ParseException{
        if (StringUtils.isEmptyOrNull(inputUTC)) return "";

        String timeZone = Calendar.getInstance().getTimeZone().getID();
        
        // Parse the input date
        SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        // Parsed and printed in the device zone, so the day shown is the input's own calendar day.
        Date date = inputFormat.parse(inputUTC);
        
        SimpleDateFormat outputFormat;
        outputFormat = new SimpleDateFormat("dd/MM/yy", Locale.getDefault());
        outputFormat.setTimeZone(TimeZone.getTimeZone(timeZone));
        return outputFormat.format(date);
    }

    /**
     * Format time as 'hh:mm am/pm'
     * @param inputUTC Input date string
     * @return Formatted date string
     */
    public static String formatTime(String inputUTC) throws ParseException {
        if (StringUtils.isEmptyOrNull(inputUTC)) return "";
        
        String timeZone = Calendar.getInstance().getTimeZone().getID();
        
        // Parse the input date
        SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        // Both formats use the device zone, so the input's own time comes out on a 12-hour clock,
        // e.g. 15:05:00 gives 03:05 PM in an English locale.
        Date date = inputFormat.parse(inputUTC);
        SimpleDateFormat outputFormat = new SimpleDateFormat("hh:mm a", Locale.getDefault());
        outputFormat.setTimeZone(TimeZone.getTimeZone(timeZone));
        return outputFormat.format(date);
    }
}

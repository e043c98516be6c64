package datepicker;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.elrevio.messageboxcore.db.db_methods.LocationDbWriter;

import java.net.URLEncoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import app.util.AppLog;

/**
 * Small helpers of the keyboard: dates as the server sends them ("yyyy-MM-dd HH:mm:ss", UTC),
 * emoji from code points, key previews and the company-location query value.
 */
public final class KeyboardUiUtils {

    private KeyboardUiUtils() {
    }

    public static String codePointToString(int codePoint) {
        return new String(Character.toChars(codePoint));
    }

    public static void clearTimeOfDay(Calendar calendar) {
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
    }

    /** The date at midnight (local time); today when date is null. */
    public static Calendar truncateToDay(Date date) {
        Calendar calendar = Calendar.getInstance();
        if (date != null) {
            calendar.setTime(date);
        }
        clearTimeOfDay(calendar);
        return calendar;
    }

    private static SimpleDateFormat format(String pattern, String timeZone) {
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.ENGLISH);
        if (timeZone != null) {
            format.setTimeZone(TimeZone.getTimeZone(timeZone));
        }
        return format;
    }

    /** Null when the text is empty or does not match the pattern. */
    public static Date parseDate(String pattern, String timeZone, String text) {
        if (text == null || text.isEmpty()) {
            return null;
        }
        try {
            return format(pattern, timeZone).parse(text);
        } catch (ParseException e) {
            AppLog.logException(e);
            return null;
        }
    }

    public static String formatDate(String pattern, String timeZone, Date date) {
        return date == null ? "" : format(pattern, timeZone).format(date);
    }

    public static String formatCalendar(Calendar calendar, String pattern, String timeZone) {
        return calendar == null ? "" : formatDate(pattern, timeZone, calendar.getTime());
    }

    /**
     * A server time (UTC) shown in local time, e.g. "Mar 05, 03:30 PM"; "" when there is none.
     */
    public static String formatMessageTime(Context context, String utcTime) {
        Date date = parseDate("yyyy-MM-dd HH:mm:ss", "UTC", utcTime);
        return date == null ? "" : formatDate("MMM dd, hh:mm a", null, date);
    }

    /** The assignee's type as a label: first letter upper case, e.g. "butler" -> "Butler". */
    public static String formatAssigneeName(String name) {
        if (name == null || name.isEmpty()) {
            return "";
        }
        return name.substring(0, 1).toUpperCase(Locale.ENGLISH) + name.substring(1);
    }

    /** The user's company location ids, URL-encoded for the companyLocation query parameter. */
    public static String getEncodedDeviceInfo(Context context) {
        String ids = LocationDbWriter.getInstance().getCompanyLocationIds(context);
        if (ids == null) {
            return "";
        }
        try {
            return URLEncoder.encode(ids, "UTF-8");
        } catch (Exception e) {
            AppLog.logException(e);
            return ids;
        }
    }

    public static int dpToPx(Context context, int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    /** A preview popup the size of the key, twice its height, not taking touches. */
    public static PopupWindow createKeyPreview(Context context, View parent, View key, View popupView) {
        PopupWindow popupWindow = new PopupWindow(popupView, key.getWidth() > 0 ? key.getWidth() : ViewGroup.LayoutParams.WRAP_CONTENT,
                key.getHeight() > 0 ? key.getHeight() * 2 : ViewGroup.LayoutParams.WRAP_CONTENT, false);
        popupWindow.setTouchable(false);
        popupWindow.setClippingEnabled(false);
        return popupWindow;
    }

    /** Shows the preview right above the key. */
    public static void showKeyPreview(Context context, View key, View parent, PopupWindow popupWindow) {
        int[] location = new int[2];
        key.getLocationInWindow(location);
        try {
            popupWindow.showAtLocation(parent, Gravity.NO_GRAVITY, location[0], location[1] - key.getHeight() * 2);
        } catch (Exception e) {
            AppLog.logException(e);
        }
    }
}

/*
 * Shows a date header row in a RecyclerView list. bind reads a fixed-position date string (day at
 * 0-1, month at 3-4, two-digit year at 6-7) and shows a localized month name, the day and a
 * four-digit year. If the date equals the device's current date, it shows the "today" string
 * instead.
 */
package app.history;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.caltebex.android.R;

import java.util.Calendar;

public class DateHeaderHolder extends RecyclerView.ViewHolder {
    private final TextView dateView;

    public DateHeaderHolder(View itemView) {
        super(itemView);
        dateView = itemView.findViewById(R.id.tv_date);

    }

    public void bind(Context context, final String date) {

        // Index 0 is a blank placeholder, so a parsed month number from 1 to 12 indexes its name
        // directly.
        String[] mMonths = {"", context.getString(R.string.january), context.getString(R.string.feb), context.getString(R.string.mar), context.getString(R.string.april), context.getString(R.string.may), context.getString(R.string.june), context.getString(R.string.july), context.getString(R.string.august), context.getString(R.string.sept), context.getString(R.string.oct), context.getString(R.string.nov), context.getString(R.string.dec)};

        // For example, "05/03/24" gives month 3, so the text is the third month's name plus " 05,
        // 2024". This line runs before the try, so a non-numeric month throws out of bind.
        String normalizeDate = mMonths[Integer.parseInt(date.substring(3, 5))] + " " + date.substring(0, 2) + ", 20" + date.substring(6, 8);

        Calendar cal = Calendar.getInstance();
        try {
            // Calendar.MONTH counts from zero, so one is added before comparing. The year uses
            // everything from position 6 on, trimmed, with "20" in front.
            if (Integer.parseInt("20" + date.substring(6).trim()) == cal.get(Calendar.YEAR) && Integer.parseInt(date.substring(3, 5)) == cal.get(Calendar.MONTH) + 1 && Integer.parseInt(date.substring(0, 2)) == cal.get(Calendar.DAY_OF_MONTH))
                dateView.setText(context.getResources().getString(R.string.today));
            else
                dateView.setText(normalizeDate);
        } catch (Exception ex) {
            // Any parse failure in the check above falls back to the formatted date.
            dateView.setText(normalizeDate);
        }

    }
}

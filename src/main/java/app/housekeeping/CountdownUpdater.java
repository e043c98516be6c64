/*
 * Runnable that refreshes a countdown display once posted. Each run parses dueTime as a UTC
 * timestamp, gets the difference from now through DateTimeUtils.formatElapsed, and updates the
 * time text, its color, the status label and the container's visibility. The mode fixed at
 * construction decides the argument order and the labels. Modes 1 and 3 switch to a time-up state
 * when the result contains a minus sign, while mode 2 only sets the text and a fixed color. It
 * reposts itself on the given handler, so the updates run on that handler's thread.
 */
package app.housekeeping;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.caltebex.android.R;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import app.util.AppLog;
import app.util.DateTimeUtils;

public class CountdownUpdater implements Runnable {
    Handler handler;
    private final TextView timeText;
    LinearLayout container;
    String dueTime;
    int mode;
    private final TextView statusText;
    Context context;

    public CountdownUpdater(Context context, Handler handler, TextView timeText, String dueTime, LinearLayout container, int mode, TextView statusText) {
        this.handler = handler;
        this.timeText = timeText;
        this.container = container;
        this.mode = mode;
        this.statusText = statusText;
        this.context = context;
        // Mode 3 receives only a time of day, which is prefixed with today's local date. The
        // zero-based month is shifted by one, so month index 2 becomes "03", and the day is
        // appended unpadded.
        if (mode == 3) {
            Calendar c = Calendar.getInstance();
            int year = c.get(Calendar.YEAR);
            int month = c.get(Calendar.MONTH);
            int date = c.get(Calendar.DAY_OF_MONTH);
            this.dueTime = year + "-" + ((month >= 10) ? (month + 1) : ("0" + (month + 1))) + "-" + date + " " + dueTime;
        } else {
            this.dueTime = dueTime;
        }
    }

    @Override
    public void run() {
        // With a null dueTime nothing is shown and the runnable is not reposted.
        if (dueTime != null) {
            DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
            // The timestamp is read as UTC, not in the device zone.
            df.setTimeZone(TimeZone.getTimeZone("UTC"));

            try {

                Date dueTimeDate = df.parse(dueTime);
                String elapsed = null;
                if (mode == 2) {
                    elapsed = DateTimeUtils.formatElapsed(new Date(), dueTimeDate);
                }
                if (mode == 3 || mode == 1) {
                    elapsed = DateTimeUtils.formatElapsed(dueTimeDate, new Date());
                }
                // Null only for a mode other than 1, 2 or 3, and in that case the container is
                // hidden.
                if (elapsed != null) {

                    timeText.setText(elapsed);
                    if (mode == 3 || mode == 1) {
                        // A minus sign in the formatted text is taken as the due time having
                        // passed.
                        if (elapsed.contains("-")) {
                            timeText.setTextColor(ContextCompat.getColor(context, R.color.cherry));
                            statusText.setText(context.getResources().getString(R.string.time_up));
                            container.setVisibility(View.GONE);
                        } else {
                            container.setVisibility(View.VISIBLE);
                            timeText.setTextColor(ContextCompat.getColor(context, R.color.blacksix));
                            if (mode == 3) {
                                statusText.setText(context.getResources().getString(R.string.scheduled));
                            } else if (mode == 1) {
                                statusText.setText(context.getResources().getString(R.string.delay));
                            }
                        }
                    } else {
                        timeText.setTextColor(ContextCompat.getColor(context, R.color.blacksix));
                    }
                } else {
                    container.setVisibility(View.GONE);
                }

            } catch (Exception e) {
                AppLog.logException(e);
            }
            // Repeats every second until this runnable's callbacks are removed from the handler.
            handler.postDelayed(this, 1000);
        }
    }
}

/*
 * Lists handover log dates as tappable rows. Each row shows the item's year-month-day string
 * rewritten as day, short month name and year. Tapping a row sends the item's entry ID and its
 * unformatted date string to the LogDateListener given to the constructor.
 */
package app.housekeeping.rooms;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.caltebex.android.R;
import com.elrevio.messageboxcore.apis_new.modules.housekeeping.response_models.handover_logs.get_log_date.LogDatesItem;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

public class LogDatesAdapter extends RecyclerView.Adapter {

    private final ArrayList logDates ;

    public interface LogDateListener {
        void onLogDateSelected(String entryId , String logDate);
    }

    LogDateListener listener;

    private void onItemClicked(LogDatesItem item , View view ) {
        listener.onLogDateSelected( item.getEntryId() , item.getDate() );
    }

    @Override
    public int getItemCount() {
        return (logDates != null) ? logDates.size() : 0;
    }

    /**
     * Takes a zero-based month index, so 0 is the first month, and returns its short name in the
     * default locale.
     */
    public String formatMonth(int month) {

        Calendar cal = Calendar.getInstance();
        SimpleDateFormat monthFormat = new SimpleDateFormat("MMM");

        // The day is set to 1 before the month. Otherwise a current day past the target month's
        // length would roll the lenient calendar into the following month and return the wrong
        // name.
        cal.set(Calendar.DAY_OF_MONTH, 1);
        cal.set(Calendar.MONTH, month);
        return monthFormat.format(cal.getTime());

    }

    public void bindLogDate(LogDateHolder viewHolder, int i) {

        LogDatesItem item = (LogDatesItem) logDates.get(i);

        // The string must have at least three dash-separated numeric parts, ordered year, month,
        // day. Each part is parsed as an integer, so leading zeros drop, and a month part "03" is
        // passed to formatMonth as index 2.
        String date[] = item.getDate().split("-");

        String dateFormatted = Integer.parseInt(date[2]) + " " + formatMonth((Integer.parseInt(date[1]) - 1)) + " " + Integer.parseInt(date[0]);

        viewHolder.dateView.setText( dateFormatted );

        // The listener is replaced on each bind, so the row reports the item bound to it now
        // rather than one from an earlier bind.
        viewHolder.itemLayout.setOnClickListener( view -> onItemClicked(item , view) );

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
        View view =LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_hk_log_section, parent, false);
        return new LogDateHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        LogDateHolder holder = (LogDateHolder) viewHolder;
        bindLogDate( holder, i );
    }

    public LogDatesAdapter( ArrayList logDates , LogDateListener listener ) {

        this.logDates = logDates;
        this.listener = listener;

    }

    // inner class
    public static class LogDateHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        final TextView dateView ;
        final RelativeLayout itemLayout ;

        LogDateHolder(View view) {
            super(view);
            dateView = view.findViewById(R.id.tv_name);
            itemLayout = view.findViewById(R.id.rl_item);
        }

        @Override
        public void onClick(View v) {

        }

    }


}

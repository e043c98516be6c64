/*
 * Renders a chat list's date header: bind reads the item's split time as a day, a month and a
 * two-digit year at fixed character positions, then shows either a month-name date or the
 * localized today string.
 */
package com.caltebex.android.modules.internal_user.chat_view_holders;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.caltebex.android.R;
import com.elrevio.messageboxcore.models.ChatItem;

import java.util.Calendar;

public class DateHeaderViewHolder extends RecyclerView.ViewHolder {
    private final TextView dateText;

    public DateHeaderViewHolder(View itemView) {
        super(itemView);
        dateText = itemView.findViewById(R.id.tv_date);
    }

    public void bind(Context context, ChatItem chatItem) {
        String dateForm = chatItem.splitTime;
        String date;
        // Entry 0 is blank, so a parsed month number from 1 to 12 indexes its own name directly.
        String months[] = {"", context.getString(R.string.january), context.getString(R.string.feb),
                context.getString(R.string.mar), context.getString(R.string.april), context.getString(R.string.may),
                context.getString(R.string.june), context.getString(R.string.july), context.getString(R.string.august),
                context.getString(R.string.sept), context.getString(R.string.oct), context.getString(R.string.nov),
                context.getString(R.string.dec)};

        try{
            String getDate = dateForm.substring(0, 2);
            String getMon = dateForm.substring(3, 5);
            String getYear = dateForm.substring(6);
            // For example "05/03/24" yields day "05", month "03" and year "24", giving the name at
            // index 3 followed by " 05, 2024"; the characters at positions 2 and 5 are skipped
            // whatever they are.
            date = months[Integer.parseInt(getMon)] + " " + getDate  + ", 20" + getYear;
            Calendar c = Calendar.getInstance();
            // Calendar.MONTH counts from zero, so 1 is added before comparing it with the parsed
            // month.
            if(Integer.parseInt("20"+getYear.trim()) == c.get(Calendar.YEAR) && Integer.parseInt(getMon) == (c.get(Calendar.MONTH)+1) && Integer.parseInt(getDate) == c.get(Calendar.DAY_OF_MONTH)){
                dateText.setText(context.getResources().getString(R.string.today));
            }else {
                dateText.setText(date);
            }
        }catch (Exception e){
            // A string that is too short, a non-numeric field or a month above 12 throws, and the
            // raw split time is shown instead.
            dateText.setText(dateForm);
        }
    }
}

/*
 * Header row holder for the receipt list. It shows a title, a tick icon chosen by the item's
 * status and the item's read time as a relative date.
 */
package messageinfo;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.caltebex.android.R;

import adapters.FavouriteContactAdapter;

import app.util.AppLog;
import app.util.DateTimeUtils;

public class HeaderViewHolder extends RecyclerView.ViewHolder {

    TextView headerName, readTime;
    ImageView image;

    FavouriteContactAdapter.ToggleListener listener;

    public HeaderViewHolder(View itemView, FavouriteContactAdapter.ToggleListener listener) {
        super(itemView);
        this.headerName = itemView.findViewById(R.id.header_name);
        this.readTime = itemView.findViewById(R.id.read_time);
        this.image = itemView.findViewById(R.id.image);
        this.listener = listener;
    }


    public void bind(Context context, int position, ReceiptItem item) {

        headerName.setText(item.getTitle());

        // Status 1 shows the delivered tick and 2 the read tick; other values set no image here.
        if (item.status == 1) {
            image.setImageResource(R.drawable.tick_delivered);
        } else if (item.status == 2) {
            image.setImageResource(R.drawable.ic_tick_two_read);
        }

        // With no read time the text view is cleared, so a recycled row does not show an
        // earlier time.
        if (item.getReadTime() != null) {
            try {
                String readTimeString = DateTimeUtils.formatRelativeDate(item.getReadTime(), context.getResources().getString(R.string.today), context.getResources().getString(R.string.yesterday));
                this.readTime.setText(readTimeString);
            } catch (Exception e) {
                // On a formatting failure the raw read time text is shown instead.
                AppLog.logException(e);
                readTime.setText(item.getReadTime());
            }

        } else {
            readTime.setText("");
        }


    }
}

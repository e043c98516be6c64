/*
 * Shows log book entries (LogBookItem) with a lost or found icon, the request item, the service
 * area, a status badge and a local creation time, and supports text search through Filterable. Two
 * list fields are kept. filteredItems holds the constructor's full list and is the source every
 * search runs over. items is what the rows display and is replaced by each search result. A tap
 * resolves the row's current adapter position in items, writes the bound index into
 * DefaultValues.UNSET_VALUE, and passes the item to OnLogBookItemClickListener.
 */
package adapters2;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.caltebex.android.R;
import com.elrevio.messageboxcore.apis_new.modules.requests.log_book_requests.LogBookItem;

import java.util.ArrayList;

import app.util.AppLog;
import app.util.ChatTextUtils;
import app.util.DateTimeUtils;
import app.util.DefaultValues;

public class LogBookAdapter extends RecyclerView.Adapter implements Filterable {
    final private Context context;
    /**
     * The displayed list: it starts as the constructor's list and is swapped for each filter
     * result; positions in bind and click index into it.
     */
    private ArrayList items = new ArrayList<>();
    /**
     * The full list; it is assigned only in the constructor, so every search starts from all
     * entries.
     */
    private ArrayList filteredItems = new ArrayList<>();
    OnLogBookItemClickListener listener;

    public LogBookAdapter(Context context, ArrayList logBookItems, OnLogBookItemClickListener listener) {
        this.items = logBookItems;
        this.context = context;
        this.filteredItems = logBookItems;
        this.listener = listener;
    }

    private void onItemClicked(LogBookViewHolder holder, int index, View view) {
        // getAdapterPosition returns -1 (RecyclerView.NO_POSITION) when the row has no valid
        // position at the moment, such as during removal; such taps are ignored.
        int position = holder.getAdapterPosition();
        if(position == -1){
            return;
        }
        LogBookItem item = (LogBookItem) this.items.get(position);
        if(item == null){
            return;
        }
        // This static receives the bind-time index, which can differ from position when the list
        // changed after the row was bound.
        DefaultValues.UNSET_VALUE = index;
        listener.onLogItemSelected((LogBookItem) this.items.get(position));
    }

    public void bindItem(final LogBookViewHolder holder, final int index) {
        LogBookItem item = (LogBookItem) this.items.get(index);
        // Only a type of "found" in any letter case gets the found icon; null or any other value
        // gets the lost icon.
        if(item.getLostFoundType() != null && item.getLostFoundType().equalsIgnoreCase("found")){
            holder.photo.setImageResource(R.drawable.ic_found);
        } else {
            holder.photo.setImageResource(R.drawable.ic_lost);
        }
        holder.titleLabel.setText((item.getRequestItem()));
        holder.descriptionLabel.setText(item.getServiceArea());
        holder.actionButton.setText(item.getCurrentStatus() == null ?
                "" : item.getCurrentStatus().getLabel());
        // With a status, the badge's text colour and rounded border come from its color code
        // string via Color.parseColor (for example "#FF0000"). Without one, the empty text set
        // above is replaced by getStatus() on the default background with green text.
        if(item.getCurrentStatus() != null) {
            holder.actionButton.setTextColor(Color.parseColor(item.getCurrentStatus().getColorCode()));
            holder.actionButton.setBackground(ChatTextUtils.createRoundedBorder(4, item.getCurrentStatus().getColorCode()));
        } else {
            holder.actionButton.setBackgroundResource(R.drawable.new_complete_btn);
            holder.actionButton.setText(item.getStatus());
            holder.actionButton.setTextColor(ContextCompat.getColor(context, R.color.green_text));
        }
        // If the date cannot be converted, the exception is logged and the time label is not set
        // for this binding.
        try {
            holder.timeLabel.setText(DateTimeUtils.utcToLocalDisplay(item.getCreatedDate()));
        }catch (Exception e){
            AppLog.logException(e);
        }
        // The holder is captured so the tap can look up the row's position at click time instead
        // of relying only on the bound index.
        holder.container.setOnClickListener(view -> onItemClicked(holder, index, view));
    }

    @Override
    public LogBookViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_log_book, parent, false);
        return new LogBookViewHolder(v);
    }

    @Override
    public int getItemCount() {
        // A null list shows as an empty list.
        return items == null ? 0 : items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((LogBookViewHolder) holder, position);
    }

    /**
     * Per Filter's contract, performFiltering runs on a worker thread and publishResults runs on
     * the main thread.
     */
    private class LogBookFilter extends Filter {

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {

            FilterResults results = new FilterResults();

            // An empty query restores the full list.
            if (constraint.length() == 0) {
                results.values = filteredItems;
                results.count = filteredItems.size();
                return results;
            }

            final ArrayList nlist = new ArrayList();
            // Service area, description, owner and request id are lowercased before matching; a
            // null field matches nothing.
            String filterText = constraint.toString().toLowerCase();
            // Only the full list is scanned. For example, the query "Lobby" becomes "lobby" and
            // matches an entry whose service area is "Main Lobby".
            for(int i = 0; i < filteredItems.size(); i++){
                LogBookItem item = ((LogBookItem) filteredItems.get(i));

                if((item.getServiceArea() != null && item.getServiceArea().toLowerCase().contains(filterText)) ||
                        (item.getRequestDesc() != null && item.getRequestDesc().toLowerCase().contains(filterText)) ||
                        (item.getRequestOwner() != null && item.getRequestOwner().toLowerCase().contains(filterText)) ||
                        (item.getRequestId() != null && item.getRequestId().toLowerCase().contains(filterText))){
                    nlist.add(item);
                }
            }
            results.values = nlist;
            results.count = nlist.size();

            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Only the displayed list is replaced, so the next query still searches every entry.
            items = (ArrayList) results.values;
            notifyDataSetChanged();
        }
    }

    public interface OnLogBookItemClickListener{
        void onLogItemSelected(LogBookItem item);
    }

    public static class LogBookViewHolder extends RecyclerView.ViewHolder {
        TextView titleLabel;
        TextView descriptionLabel;
        TextView timeLabel;
        TextView actionButton;
        RelativeLayout container;
        ImageView photo;

        public LogBookViewHolder(View v) {
            super(v);
            timeLabel = v.findViewById(R.id.tv_time);
            descriptionLabel = v.findViewById(R.id.tv_req_desc);
            titleLabel = v.findViewById(R.id.tv_req_title);
            container = v.findViewById(R.id.rl_main);
            actionButton = v.findViewById(R.id.btn_action);
            photo = v.findViewById(R.id.profile_photo);
        }
    }

    /**
     * A new filter is made on each call; it keeps no state, since both lists live in the adapter.
     */
    @Override
    public Filter getFilter() {
        return new LogBookFilter();
    }
}

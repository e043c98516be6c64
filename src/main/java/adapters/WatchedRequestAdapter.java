/*
 * Shows watched requests in a RecyclerView, one row layout per ChatLocation, with a search filter
 * over several text fields. onBindViewHolder fills the title and description from the item. It
 * also wires a click that forwards the item to WatchedItemListener only for internal users. items
 * is the shown list and allItems the full one. Both start as the caller's list, and the filter
 * replaces only items.
 */
package adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.caltebex.android.R;
import com.elrevio.messageboxcore.preferences.AppPreferences2;

import app.databinding.WatchedRequestItemBinding;
import app.util.AppLog;
import app.util.StringUtils;

import app.model.request.ChatLocation;

import java.util.ArrayList;
import java.util.List;

public class WatchedRequestAdapter extends RecyclerView.Adapter implements Filterable {
    private final List allItems;
    private final Context context;
    private List items = new ArrayList<>();
    WatchedItemListener listener;

    String userId;

    /**
     * Receives the ChatLocation of a tapped row.
     */
    public interface WatchedItemListener {
        void onItemSelected(ChatLocation chatLocation);
    }

    public WatchedRequestAdapter(Context context, List items, WatchedItemListener listener) {
        // Clearing acts only on the fresh empty list before it is replaced. The user id is read
        // once from preferences.
        this.items.clear();
        this.items = items;
        this.context = context;
        this.allItems = items;
        userId = AppPreferences2.getInstance(context).getUserId();
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public long getItemId(int i) {
        // Ids are positions, so they change after filtering.
        return i;
    }

    @Override
    public Filter getFilter() {
        return new WatchedItemFilter();
    }

    @Override
    public int getItemViewType(int position) {
        // Every row uses view type 2, so onBindViewHolder always takes its branch and
        // onCreateViewHolder ignores the type.
        return 2;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ChatLocation item = (ChatLocation) items.get(position);

        if (getItemViewType(position) == 2) {
            WatchedItemViewHolder myHolder = (WatchedItemViewHolder) holder;

            myHolder.binding.rlMain.setVisibility(View.VISIBLE);

            // Parked items show category and standard on separate lines. Other items join them
            // with " : " and show the assignee, or the not-assigned text when the name is empty or
            // null.
            if (item.getParkFlag().equalsIgnoreCase("true")) {
                myHolder.binding.tvReqTitle.setText(item.getServiceCategoryName());
                myHolder.binding.tvReqDesc.setText(item.getServiceStandardName());
            } else {
                myHolder.binding.tvReqTitle.setText(item.getServiceCategoryName() + " : " + item.getServiceStandardName());
                myHolder.binding.tvReqDesc.setText(
                        StringUtils.isEmptyOrNull(item.getAssignedFullName()) ? context.getResources()
                                .getString(R.string.not_asigned)
                                : item.getAssignedFullName());
            }

            // The bound position is captured here, and onWatchedClick checks it against the
            // current list size before notifying.
            myHolder.binding.rlMain.setOnClickListener(v -> {
                onWatchedClick(position, item, v);
            });

        }

    }

    private void onWatchedClick(int position, ChatLocation item, View v) {
        String userType = AppPreferences2.getInstance(context).getUserType();
        // Only users whose stored type is "Internal", ignoring case, trigger the listener. For
        // anyone else the tap does nothing.
        if (userType.equalsIgnoreCase("Internal") && items.size() > position) {
            listener.onItemSelected(item);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.list_item_watched_req, parent, false);
        WatchedItemViewHolder vh = new WatchedItemViewHolder(itemView);
        return vh;
    }

    public static class WatchedItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        WatchedRequestItemBinding binding;

        WatchedItemViewHolder(View view) {
            super(view);
            binding = WatchedRequestItemBinding.bind(view);
        }

        @Override
        public void onClick(View v) {

        }
    }

    private class WatchedItemFilter extends Filter {
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults result = new FilterResults();
            // An empty constraint restores allItems itself. Otherwise the lower-cased query is
            // tested as a substring of request id, standard name, assignee, category name and
            // service area, stopping at the first match. Example: "pool" matches a service area
            // "Pool Deck".
            if (constraint.length() == 0) {
                result.values = allItems;
                result.count = allItems.size();
            } else {
                ArrayList<ChatLocation> filterList = new ArrayList<>();
                constraint = constraint.toString().toLowerCase();
                for (int i = 0; i < allItems.size(); i++) {
                    ChatLocation item = (ChatLocation) allItems.get(i);
                    // An item with a null searched field other than the assignee throws, is logged,
                    // and is left out of the results; the loop carries on.
                    try {
                        if (item.getRequestId().toLowerCase().contains(constraint)
                                    || item.getServiceStandardName().toLowerCase().contains(constraint)
                                    || (item.getAssignedFullName() != null
                                        && item.getAssignedFullName().toLowerCase().contains(constraint))
                                    || item.getServiceCategoryName().toLowerCase().contains(constraint)
                                    || item.getServiceArea().toLowerCase().contains(constraint)
                        ) {
                            filterList.add(item);
                        }
                    } catch (Exception e) {
                        AppLog.logException(e);
                    }
                }
                result.values = filterList;
                result.count = filterList.size();
            }

            return result;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // The filtered list replaces items, then every row is redrawn.
            items = (ArrayList<ChatLocation>) results.values;
            notifyDataSetChanged();
        }
    }
}

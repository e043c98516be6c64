/*
 * Lists discrepancy items, one row per item. Each row shows the room number, the description, an
 * icon for the room status, and a label saying whether the item is resolved or open. Every row
 * uses the same layout, reached through a view binding that GuestHolder creates once. GuestFilter
 * narrows the shown list by room number or description and publishes it into items. allItems keeps
 * the constructor's list so that an empty query can restore it.
 */
package app.housekeeping.rooms;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.caltebex.android.R;

import app.databinding.DscChecklistItemBinding;

import java.util.ArrayList;
import java.util.List;

public class DiscrepancyAdapter extends RecyclerView.Adapter implements Filterable {

    private final Context context ;
    /**
     * The shown list. The constructor replaces it with the caller's list, and
     * GuestFilter.publishResults replaces it again after each filter.
     */
    private List<DiscrepancyItem> items = new ArrayList<>();
    private final List<DiscrepancyItem> allItems ;
    /**
     * The only view type. getItemViewType returns it for every position, so the check in
     * onBindViewHolder always passes.
     */
    private final int viewType = 2;

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public long getItemId(int position) {
        // IDs are positions, so they identify rows, not items; after filtering, the same ID can
        // belong to a different item.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        return viewType;
    }

    @Override
    public Filter getFilter() {
        return new GuestFilter();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        DiscrepancyItem discrepancyItem = items.get(position);

        int holderType = getItemViewType( position );

        if( holderType == viewType ) {

            GuestHolder viewHolder = (GuestHolder) holder;

            // A null room status gets the same plain vacant icon and ring as any status string not
            // listed below.
            if (discrepancyItem.getRoomStatus() != null) {
                String roomStatus = discrepancyItem.getRoomStatus();
                // Each status picks a guest icon and an outer ring background. The inspected
                // statuses share hk_icon_outer_inspected, the clean ones share
                // hk_icon_outer_clean, and "oos" and "oor" share hk_icon_outer_oos but use
                // different icons. Matching is exact, including case and spelling.
                switch (roomStatus) {
                    case "vaccantDirtyDueIn":
                        viewHolder.binding.profilePhoto.setImageResource(R.drawable.ic_hk_guest_due_in);
                        viewHolder.binding.profileOuter.setBackgroundResource(R.drawable.hk_icon_outer);
                        break;
                    case "dueOut":
                        viewHolder.binding.profilePhoto.setImageResource(R.drawable.ic_hk_guest_due_out);
                        viewHolder.binding.profileOuter.setBackgroundResource(R.drawable.hk_icon_outer);
                        break;
                    case "dueOutDueIn":
                        viewHolder.binding.profilePhoto.setImageResource(R.drawable.ic_hk_guest_due_in_out);
                        viewHolder.binding.profileOuter.setBackgroundResource(R.drawable.hk_icon_outer);
                        break;
                    case "stayoverDirtyOccupied":
                        viewHolder.binding.profilePhoto.setImageResource(R.drawable.ic_hk_guest_stayover);
                        viewHolder.binding.profileOuter.setBackgroundResource(R.drawable.hk_icon_outer);
                        break;
                    case "stayoverInspectedOccupied":
                        viewHolder.binding.profilePhoto.setImageResource(R.drawable.ic_hk_guest_occupied_inspected);
                        viewHolder.binding.profileOuter.setBackgroundResource(R.drawable.hk_icon_outer_inspected);
                        break;
                    case "stayoverCleanOccupied":
                        viewHolder.binding.profilePhoto.setImageResource(R.drawable.ic_hk_guest_occupied_clean);
                        viewHolder.binding.profileOuter.setBackgroundResource(R.drawable.hk_icon_outer_clean);
                        break;
                    case "vaccantInspectedDueIn":
                        viewHolder.binding.profilePhoto.setImageResource(R.drawable.ic_hk_guest_vaccant_duein_inspected);
                        viewHolder.binding.profileOuter.setBackgroundResource(R.drawable.hk_icon_outer_inspected);
                        break;
                    case "vaccantInspected":
                        viewHolder.binding.profilePhoto.setImageResource(R.drawable.ic_hk_guest_vacant_inspected);
                        viewHolder.binding.profileOuter.setBackgroundResource(R.drawable.hk_icon_outer_inspected);
                        break;
                    case "vaccantClean":
                        viewHolder.binding.profilePhoto.setImageResource(R.drawable.ic_hk_guest_vaccant_clean);
                        viewHolder.binding.profileOuter.setBackgroundResource(R.drawable.hk_icon_outer_clean);
                        break;
                    case "vaccantCleanDueIn":
                        viewHolder.binding.profilePhoto.setImageResource(R.drawable.ic_hk_guest_vaccant_duein_clean);
                        viewHolder.binding.profileOuter.setBackgroundResource(R.drawable.hk_icon_outer_clean);
                        break;
                    case "pickup":
                        viewHolder.binding.profilePhoto.setImageResource(R.drawable.ic_hk_guest_pickup);
                        viewHolder.binding.profileOuter.setBackgroundResource(R.drawable.hk_icon_outer_pickup);
                        break;
                    case "oos":
                        viewHolder.binding.profilePhoto.setImageResource(R.drawable.ic_hk_guest_oos);
                        viewHolder.binding.profileOuter.setBackgroundResource(R.drawable.hk_icon_outer_oos);
                        break;
                    case "oor":
                        viewHolder.binding.profilePhoto.setImageResource(R.drawable.ic_hk_guest_ooo);
                        viewHolder.binding.profileOuter.setBackgroundResource(R.drawable.hk_icon_outer_oos);
                        break;
                    default:
                        viewHolder.binding.profilePhoto.setImageResource(R.drawable.ic_hk_guest_vacant);
                        viewHolder.binding.profileOuter.setBackgroundResource(R.drawable.hk_icon_outer);
                        break;
                }
            } else {
                viewHolder.binding.profilePhoto.setImageResource(R.drawable.ic_hk_guest_vacant);
                viewHolder.binding.profileOuter.setBackgroundResource(R.drawable.hk_icon_outer);
            }

            // The comparison ignores case, so "resolved" and "RESOLVED" both get the green
            // resolved label. Any other status, including an empty one, shows as open.
            if(discrepancyItem.getStatus().equalsIgnoreCase("Resolved")){
                viewHolder.binding.labelView.setText( context.getResources().getString(R.string.resolved) );
                viewHolder.binding.labelView.setBackgroundResource(R.drawable.new_complete_btn);
                viewHolder.binding.labelView.setTextColor(ContextCompat.getColor( context,R.color.green_text));
            } else {
                viewHolder.binding.labelView.setText( context.getResources().getString(R.string.open) );
                viewHolder.binding.labelView.setBackgroundResource(R.drawable.request_label_black_filled);
                viewHolder.binding.labelView.setTextColor(ContextCompat.getColor( context,R.color.white));
            }

            // Room number and description are the two fields GuestFilter searches.
            viewHolder.binding.titleView.setText( discrepancyItem.getRoomNumber() );
            viewHolder.binding.descView.setText( discrepancyItem.getDescription() );

        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {

        View view = LayoutInflater.from(parent.getContext()).inflate( R.layout.list_item_dsc_checklists , parent , false);
        return new GuestHolder(view);

    }

    public DiscrepancyAdapter( Context context , List items ) {

        this.items.clear();
        // The caller's list becomes both the shown list and the full list, as one object, so the
        // two stay identical until a filter runs.
        this.items = items;
        this.context = context;
        this.allItems = items;

    }

    // Inner class

    public static class GuestHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        DscChecklistItemBinding binding ;

        GuestHolder(View view) {
            super(view);
            // The binding is made once per holder, so binds reuse its view references without
            // looking them up again.
            binding = DscChecklistItemBinding.bind(view);
        }

        @Override
        public void onClick(View v) {
        }

    }

    private class GuestFilter extends Filter {

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults filterResults = new FilterResults();

            // An empty query returns allItems itself, so every item shows again.
            if (constraint.length() == 0) {
                filterResults.values = allItems;
                filterResults.count = allItems.size();

                return filterResults;
            } else {
                ArrayList<DiscrepancyItem> filteredList = new ArrayList();
                String filterPattern = constraint.toString().toLowerCase();
                for (int i = 0; i < allItems.size(); i++) {
                    DiscrepancyItem visitorItem = allItems.get(i);
                    // A case-insensitive substring match on either field keeps the item, in its
                    // original order. The query "12" keeps room "112" and also any item whose
                    // description contains "12".
                    if ( visitorItem.getRoomNumber().toLowerCase().contains(filterPattern) || visitorItem.getDescription().toLowerCase().contains(filterPattern)) {
                        filteredList.add(visitorItem);
                    }
                }

                filterResults.values = filteredList;
                filterResults.count = filteredList.size();
            }
            return filterResults;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Swaps in the published list and redraws every row.
            items = (ArrayList<DiscrepancyItem>) results.values;
            notifyDataSetChanged();
        }
    }

}

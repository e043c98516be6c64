/*
 * Backs an Android list of room service areas and draws each row with an occupancy icon and outer
 * ring, a title made from the area and guest names, and the room type. The adapter keeps two list
 * references: allItems, the list given to the constructor, which filtering always searches, and
 * items, the list currently shown, which RoomFilter replaces with its results. Tapping a row
 * reports the area to the listener under "minibar". A long press reports it under "long_press",
 * but only when the hk lite status preference is on. Recycled row views keep their inflated
 * binding in a holder stored as the view's tag.
 */
package app.guestinfo.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;

import com.caltebex.android.R;
import com.elrevio.messageboxcore.apis_new.modules.guest_info.rooms_response.RoomServiceAreasItem;
import com.elrevio.messageboxcore.preferences.AppPreferences2;

import app.databinding.ListItemRoomGuestBinding;
import app.guestinfo.listeners.MinibarRoomListener;
import app.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class RoomStatusAdapter extends BaseAdapter implements Filterable {
    /**
     * The full list as passed in. Filtering only reads it, so clearing the query can always bring
     * back every row.
     */
    private final List allItems;
    /**
     * The list on screen. It starts as the same reference as allItems and is swapped by
     * publishResults, so positions in getCount, getItem and getView index the filtered list.
     */
    private List items;

    private final Context context;
    MinibarRoomListener callback;


    public RoomStatusAdapter(Context context, List<RoomServiceAreasItem> items, MinibarRoomListener callback) {
        this.items = new ArrayList<>();
        this.items.clear();
        // The new ArrayList is replaced at once, so items ends up as the caller's own list, the
        // same reference as allItems.
        this.items = items;
        this.context = context;
        this.allItems = items;
        this.callback = callback;
    }

    private void onMinibarClicked(RoomServiceAreasItem item, View v) {
        // The listener gets the bound item itself, with "minibar" as the key for a plain tap.
        callback.onRoomServiceAreaSelected("minibar", item);
    }

    /**
     * Returns true in every case, which marks the long press as handled even when the preference
     * is off and nothing is reported.
     */
    private boolean onItemLongClicked(RoomServiceAreasItem item, View v) {
        if (AppPreferences2.getInstance(context).isHkLiteStatus()) {
            callback.onRoomServiceAreaSelected("long_press", item);
        }
        return true;
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }


    @Override
    public RoomServiceAreasItem getItem(int i) {
        return (RoomServiceAreasItem) items.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The id is the index of the first element equal to the item at i. For distinct items it
        // equals the position; equal items share the id of the first one.
        return items.indexOf(getItem(i));
    }

    @Override
    public Filter getFilter() {
        // A new filter is made on each call. Its results reach items only through publishResults.
        return new RoomFilter();
    }

    private class RoomFilter extends Filter {
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults results = new FilterResults();
            // An empty query gives back allItems itself, not a copy, so the shown list again
            // becomes the original reference.
            if (constraint.length() == 0) {
                results.values = allItems;
                results.count = allItems.size();
                return results;
            }

            ArrayList<RoomServiceAreasItem> filteredPlanets = new ArrayList<>();
            // Matching is a case-insensitive substring test on the area name: the query "10" keeps
            // "101" and "210" but drops "99".
            String query = constraint.toString().toLowerCase();
            for (int i = 0; i < allItems.size(); i++) {
                RoomServiceAreasItem data = (RoomServiceAreasItem) allItems.get(i);
                if (data.getServiceAreaName().toLowerCase().contains(query)) {
                    filteredPlanets.add(data);
                }
            }
            results.values = filteredPlanets;
            results.count = filteredPlanets.size();
            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Filter calls this on the main thread. It swaps in the result list and asks the list
            // view to redraw.
            items = (ArrayList) results.values;
            notifyDataSetChanged();
        }
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        RoomViewHolder holder;
        // Only a new row inflates its binding. A recycled row reuses the holder saved in its tag,
        // which skips inflation and view lookups.
        if (view == null) {
            LayoutInflater inflater = LayoutInflater.from(context);
            ListItemRoomGuestBinding _binding = ListItemRoomGuestBinding.inflate(inflater, parent, false);
            view = _binding.getRoot();

            holder = new RoomViewHolder(_binding);
            view.setTag(holder);
        } else {
            holder = (RoomViewHolder) view.getTag();
        }

        RoomServiceAreasItem item = getItem(position);

        //Now bind the view with the object items.
        int resource = R.drawable.ic_hk_guest_vacant;
        // Defaults used when the status is null or matches no case: the vacant icon with the plain
        // outer ring.
        int outerResource = R.drawable.hk_icon_outer;

        // An unknown status keeps the defaults and still resets the outer ring. With a null status
        // the outer ring is reset to the default.
        if (item.getRoomOccupancyStatus() != null) {
            // Status strings are matched exactly, case included, in the spelling used here.
            switch (item.getRoomOccupancyStatus()) {
                case "vaccantInspected":
                    resource = R.drawable.ic_hk_guest_vacant_inspected;
                    outerResource = R.drawable.hk_icon_outer_inspected;
                    break;
                case "vaccantDirty":
                    resource = R.drawable.ic_hk_guest_vacant;
                    outerResource = R.drawable.hk_icon_outer;
                    break;
                case "vaccantDirtyDueIn":
                    resource = R.drawable.ic_hk_guest_due_in;
                    outerResource = R.drawable.hk_icon_outer;
                    break;
                case "vaccantCleanDueIn":
                    resource = R.drawable.ic_hk_guest_vaccant_duein_clean;
                    outerResource = R.drawable.hk_icon_outer_clean;
                    break;
                case "vaccantClean":
                    resource = R.drawable.ic_hk_guest_vaccant_clean;
                    outerResource = R.drawable.hk_icon_outer_clean;
                    break;
                case "vaccantInspectedDueIn":
                    resource = R.drawable.ic_hk_guest_vaccant_duein_inspected;
                    outerResource = R.drawable.hk_icon_outer_inspected;
                    break;
                case "dueOut":
                    resource = R.drawable.ic_hk_guest_due_out;
                    outerResource = R.drawable.hk_icon_outer;
                    break;
                case "dueOutDueIn":
                    resource = R.drawable.ic_hk_guest_due_in_out;
                    outerResource = R.drawable.hk_icon_outer;
                    break;
                case "stayoverDirtyOccupied":
                    resource = R.drawable.ic_hk_guest_stayover;
                    outerResource = R.drawable.hk_icon_outer;
                    break;
                case "stayoverCleanOccupied":
                    resource = R.drawable.ic_hk_guest_occupied_clean;
                    outerResource = R.drawable.hk_icon_outer_clean;
                    break;
                case "stayoverInspectedOccupied":
                    resource = R.drawable.ic_hk_guest_occupied_inspected;
                    outerResource = R.drawable.hk_icon_outer_inspected;
                    break;
                case "oor":
                    resource = R.drawable.ic_hk_guest_ooo;;
                    outerResource = R.drawable.hk_icon_outer_oos;
                    break;
                case "oos":
                    resource = R.drawable.ic_hk_guest_oos;
                    outerResource = R.drawable.hk_icon_outer_oos;
                    break;
                case "pickup":
                    resource = R.drawable.ic_hk_guest_pickup;;
                    outerResource = R.drawable.hk_icon_outer_pickup;
                    break;
            }
            holder.binding.profilePhoto.setImageResource(resource);
            holder.binding.profileOuter.setBackgroundResource(outerResource);
        } else {
            holder.binding.profilePhoto.setImageResource(resource);
            holder.binding.profileOuter.setBackgroundResource(outerResource);
        }

        String serviceAreaName = item.getServiceAreaName();
        String guestName = "";
        // A row with no guest name shows, for example, "101 - Vacant". Otherwise it shows "101 -
        // Mr Smith". A null title is left out.
        if (!StringUtils.isEmptyOrNull(item.getGuestName())) {
            guestName = serviceAreaName + " - " + (item.getGuestTitle() == null ? "" : item.getGuestTitle() + " ") + item.getGuestName();
        } else {
            guestName = serviceAreaName + " - " + context.getResources().getString(R.string.vacant);
        }
        holder.binding.tvReqTitle.setText(guestName);

        // Listeners are set again on every bind, so a recycled view reports the item at its
        // current position, not the one it first showed.
        holder.binding.contentFrame.setOnClickListener((clickedView) -> onMinibarClicked(item, clickedView));

        holder.binding.contentFrame.setOnLongClickListener((View clickedView) -> onItemLongClicked(item, clickedView));

        // The second line of the row shows the room type name.
        holder.binding.tvReqDesc.setText(item.getRoomTypeName());

        return view;
    }

    /**
     * Holds the row's view binding so a recycled view reaches its child views without inflating or
     * searching again.
     */
    public static class RoomViewHolder {
        final ListItemRoomGuestBinding binding;
          RoomViewHolder(ListItemRoomGuestBinding binding) {
            this.binding = binding;
        }
    }
}

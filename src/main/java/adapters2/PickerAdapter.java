/*
 * A single-list picker that shows one of three data sets, chosen by the type string. "category"
 * shows SpecialCategory names, "occupied_rooms" shows OccupiedRoomItem service-area names, and any
 * other type shows SelectionItem titles. The caller supplies the matching list through
 * setCategories, setOccupiedRooms or setItems; these setters do not notify the RecyclerView, so
 * the caller must refresh after them. getItemCount and bindItem branch on type the same way, and a
 * tap reports the type and the chosen object to OnItemSelectedListener. Search through Filterable
 * works on occupied rooms: filteredRooms keeps the full room list and occupiedRooms holds what is
 * displayed.
 */
package adapters2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.category.model.SpecialCategory;
import app.labels.SelectionItem;

import com.caltebex.android.R;
import com.elrevio.messageboxcore.apis_new.modules.guest_info.occupied_guest_rooms.OccupiedRoomItem;

import java.util.ArrayList;
import java.util.List;

public class PickerAdapter extends RecyclerView.Adapter implements Filterable {
    OnItemSelectedListener listener;
    List categories;
    ArrayList items;
    /**
     * occupiedRooms is the displayed (possibly filtered) room list; filteredRooms is the full one
     * that searches run over.
     */
    List occupiedRooms, filteredRooms;
    /**
     * Compared ignoring case, so "Category" selects the category branch too.
     */
    String type;

    public PickerAdapter(Context context, String type, OnItemSelectedListener listener) {
        this.listener = listener;
        this.type = type;
    }

    private void onItemClicked(Object obj, View view) {
        listener.onItemSelected(type, obj);
    }

    /**
     * For SelectionItem rows the listener receives the item's value (its source object), not the
     * item. For the other two types it receives the element itself.
     */
    public void bindItem(final SpinnerViewHolder holder, final int position) {
        String label = "";
        Object obj = null;
        // The branch order matches getItemCount, so position is always within the list that was
        // counted.
        if(type.equalsIgnoreCase("category")){
            obj = categories.get(position);
            label = ((SpecialCategory) obj).getName();
        } else if(type.equalsIgnoreCase("occupied_rooms")){
            obj = occupiedRooms.get(position);
            label = ((OccupiedRoomItem) obj).getServiceAreaName();
        } else {
            SelectionItem item = (SelectionItem) items.get(position);
            label = item.getTitle();
            obj = item.getData();
        }

        holder.label.setText(label);
        // obj is reassigned in the branches, so it is copied to a final variable for the lambda to
        // capture.
        final Object finalObj = obj;
        holder.container.setOnClickListener(view -> onItemClicked(finalObj, view));
    }

    @Override
    public SpinnerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_los_spinner, parent, false);
        return new SpinnerViewHolder(v);
    }

    /**
     * Both fields start as the same list; filtering later replaces only occupiedRooms.
     */
    public void setOccupiedRooms(List rooms){
        this.occupiedRooms = rooms;
        filteredRooms = occupiedRooms;
    }

    public void setCategories(ArrayList categories) {
        this.categories = categories;
    }

    public void setItems(ArrayList someItems){
        this.items = someItems;
    }

    /**
     * For example, with type "occupied_rooms", three rooms set and items still null, the count is
     * 3; a list that was never set counts as 0.
     */
    @Override
    public int getItemCount() {
        if(type.equalsIgnoreCase("category")){
            return categories != null ? categories.size() : 0;
        } else if(type.equalsIgnoreCase("occupied_rooms")){
            return occupiedRooms != null ? occupiedRooms.size() : 0;
        }
        return items != null ? items.size() : 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((SpinnerViewHolder) holder, position);
    }

    public static class SpinnerViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        final RelativeLayout container;
        final TextView label;

        SpinnerViewHolder(View v) {
            super(v);
            label = v.findViewById(R.id.tv_name);
            container = v.findViewById(R.id.rl_item);
        }

        @Override
        public void onClick(View v) {
        }
    }

    public interface OnItemSelectedListener{
        void onItemSelected(String type, Object obj);

    }

    private class RoomFilter extends Filter {

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {

            FilterResults results = new FilterResults();
            // An empty query restores the full room list.
            if(constraint.length() == 0){
                results.values = filteredRooms;
                results.count = filteredRooms.size();
                return results;
            }

            final ArrayList nlist = new ArrayList();
            String filterableString ;
            String filterText = constraint.toString().toLowerCase();
            // A case-insensitive substring match on the service area name: "10" matches both "Room
            // 101" and "Suite 210".
            for(int i = 0; i < filteredRooms.size(); i++){
                OccupiedRoomItem room = ((OccupiedRoomItem) filteredRooms.get(i));
                filterableString = room.getServiceAreaName();
                if(filterableString.toLowerCase().contains(filterText)){
                    nlist.add(room);
                }
            }
            results.values = nlist;
            results.count = nlist.size();

            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Only the displayed list is replaced, so the next query again searches all rooms.
            occupiedRooms = (ArrayList) results.values;
            notifyDataSetChanged();

        }
    }

    /**
     * The filter reads and writes only the room lists; with other types its result goes to
     * occupiedRooms, which is not what those types display.
     */
    @Override
    public Filter getFilter() {
        return new RoomFilter();
    }
}

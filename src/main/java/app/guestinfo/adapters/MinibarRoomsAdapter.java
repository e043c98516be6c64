/*
 * Lists minibar rooms in a ListView and narrows them by room name. The constructor points both the
 * full list and the shown list at the caller's list. MinibarFilter searches the full list, and
 * publishResults replaces only the shown list. getView maps each room's occupancy status to an
 * icon and a ring background, and its minibar submission status to a label. It also builds a title
 * from room and guest and shows the last consumption time. A tap on a row goes to
 * MinibarRoomListener with the room.
 */
package app.guestinfo.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;

import androidx.core.content.ContextCompat;

import com.caltebex.android.R;
import com.elrevio.messageboxcore.apis_new.modules.guest_info.minibar_rooms.MinibarRoomsItem;

import app.databinding.ListItemHkMinibarRoomBinding;

import app.guestinfo.listeners.MinibarRoomListener;

import app.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class MinibarRoomsAdapter extends BaseAdapter implements Filterable {

    private final Context context;          // used for inflating and resources
    /**
     * Replaced by each published filter result; getItem, getCount, getItemId and getView all read
     * it, so positions follow the filtered order.
     */
    private List displayedRooms = new ArrayList<>(); // rooms currently shown (filtered)
    MinibarRoomListener listener;
    /**
     * The unfiltered source for every query. An empty query publishes this list itself, which
     * brings back every room.
     */
    private List allRooms;

    public MinibarRoomsAdapter(Context aContext, List aRooms, MinibarRoomListener listener) {
        displayedRooms.clear();
        this.displayedRooms = aRooms;
        this.context = aContext;
        this.allRooms = aRooms;
        this.listener = listener;

    }

    public static class MinibarViewHolder {

        ListItemHkMinibarRoomBinding binding;

        public MinibarViewHolder(ListItemHkMinibarRoomBinding aBinding) {
            binding = aBinding;
        }
    }

    private void onRoomClicked(MinibarRoomsItem room, View v) {

        // The first argument is the fixed type tag "minibar", passed along with the tapped room.
        listener.onMinibarRoomSelected("minibar",room);
    }

    @Override
    public MinibarRoomsItem getItem(int position) {
        return (MinibarRoomsItem) displayedRooms.get(position);
    }

    @Override
    public int getCount() {
        return displayedRooms.size();
    }

    @Override
    public Filter getFilter() {
        return new MinibarFilter();
    }

    private class MinibarFilter extends Filter {

        @Override
        protected FilterResults performFiltering(CharSequence charSequence) {

            FilterResults results = new FilterResults();

            if (charSequence.length() == 0) {
                results.values = allRooms;
                results.count = allRooms.size();
                return results;
            }

            ArrayList<MinibarRoomsItem> matchingUsers = new ArrayList<>();
            String searchStr = charSequence.toString().toLowerCase();

            for (int i = 0; i < allRooms.size(); i++) {
                MinibarRoomsItem room = (MinibarRoomsItem) allRooms.get(i);

                // Only the room name is searched, as a lowercase substring. For example, the query
                // "10" matches "101" and "210" but not "120".
                if (room.getName().toLowerCase().contains(searchStr)) {

                    matchingUsers.add(room);
                }
            }

            results.values = matchingUsers;
            results.count = matchingUsers.size();

            return results;
        }

        @Override
        protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
            // Both branches of performFiltering store a list in values. notifyDataSetChanged then
            // redraws the rows from it.
            displayedRooms = (ArrayList<MinibarRoomsItem>) filterResults.values;
            notifyDataSetChanged();
        }
    }

    @Override
    public long getItemId(int position) {

        // indexOf gives the first equal room's index, so the id matches the position unless an
        // equal room appears earlier.
        return displayedRooms.indexOf(getItem(position));
    }

    @Override
    public View getView(int position, View aConvertView, ViewGroup aParent) {
        View newView = aConvertView;
        MinibarViewHolder viewHolder;

        if (newView == null) {
            // attachToRoot is false because the ListView adds the row itself. The holder keeps the
            // binding and is stored as the row's tag for reuse.
            ListItemHkMinibarRoomBinding binding =
                    ListItemHkMinibarRoomBinding.inflate(LayoutInflater.from(context), aParent, false);
            newView = binding.getRoot();
            viewHolder = new MinibarViewHolder(binding);
            newView.setTag(viewHolder);
        } else {
            viewHolder = (MinibarViewHolder) newView.getTag();
        }

        final MinibarRoomsItem listItem = getItem(position);

        // Made visible on every bind. Its text and colors come from the submission status below.
        viewHolder.binding.tvLabel.setVisibility(View.VISIBLE);
        // A null status shows the vacant icon with the default ring.
        if (listItem.getRoomOccupancyStatus() != null) {
            int bgValue;
            // The String switch matches exactly and is case-sensitive, so a value that differs
            // only in case falls to default. Rings follow the cleaning state. Dirty and due-out
            // states use hk_icon_outer, clean states hk_icon_outer_clean, inspected states
            // hk_icon_outer_inspected, "oor" and "oos" hk_icon_outer_oos, and "pickup"
            // hk_icon_outer_pickup.
            switch (listItem.getRoomOccupancyStatus()) {
                case "vaccantDirty":
                    viewHolder.binding.profilePhoto.setImageResource(R.drawable.ic_hk_guest_vacant);
                    bgValue = R.drawable.hk_icon_outer;
                    break;
                case "vaccantDirtyDueIn":
                    viewHolder.binding.profilePhoto.setImageResource(R.drawable.ic_hk_guest_due_in);
                    bgValue = R.drawable.hk_icon_outer;
                    break;
                case "vaccantClean":
                    viewHolder.binding.profilePhoto.setImageResource(R.drawable.ic_hk_guest_vaccant_clean);
                    bgValue = R.drawable.hk_icon_outer_clean;
                    break;
                case "vaccantCleanDueIn":
                    viewHolder.binding.profilePhoto.setImageResource(R.drawable.ic_hk_guest_vaccant_duein_clean);
                    bgValue = R.drawable.hk_icon_outer_clean;
                    break;
                case "vaccantInspected":
                    viewHolder.binding.profilePhoto.setImageResource(R.drawable.ic_hk_guest_vacant_inspected);
                    bgValue = R.drawable.hk_icon_outer_inspected;
                    break;
                case "vaccantInspectedDueIn":
                    viewHolder.binding.profilePhoto.setImageResource(R.drawable.ic_hk_guest_vaccant_duein_inspected);
                    bgValue = R.drawable.hk_icon_outer_inspected;
                    break;
                case "stayoverDirtyOccupied":
                    viewHolder.binding.profilePhoto.setImageResource(R.drawable.ic_hk_guest_stayover);
                    bgValue = R.drawable.hk_icon_outer;
                    break;
                case "stayoverCleanOccupied":
                    viewHolder.binding.profilePhoto.setImageResource(R.drawable.ic_hk_guest_occupied_clean);
                    bgValue = R.drawable.hk_icon_outer_clean;
                    break;
                case "stayoverInspectedOccupied":
                    viewHolder.binding.profilePhoto.setImageResource(R.drawable.ic_hk_guest_occupied_inspected);
                    bgValue = R.drawable.hk_icon_outer_inspected;
                    break;
                case "dueOut":
                    viewHolder.binding.profilePhoto.setImageResource(R.drawable.ic_hk_guest_due_out);
                    bgValue = R.drawable.hk_icon_outer;
                    break;
                case "dueOutDueIn":
                    viewHolder.binding.profilePhoto.setImageResource(R.drawable.ic_hk_guest_due_in_out);
                    bgValue = R.drawable.hk_icon_outer;
                    break;
                case "oor":
                    viewHolder.binding.profilePhoto.setImageResource(R.drawable.ic_hk_guest_ooo);
                    bgValue = R.drawable.hk_icon_outer_oos;
                    break;
                case "oos":
                    viewHolder.binding.profilePhoto.setImageResource(R.drawable.ic_hk_guest_oos);
                    bgValue = R.drawable.hk_icon_outer_oos;
                    break;
                case "pickup":
                    viewHolder.binding.profilePhoto.setImageResource(R.drawable.ic_hk_guest_pickup);
                    bgValue = R.drawable.hk_icon_outer_pickup;
                    break;
                // Any status not listed looks the same as "vaccantDirty".
                default:
                    viewHolder.binding.profilePhoto.setImageResource(R.drawable.ic_hk_guest_vacant);
                    bgValue = R.drawable.hk_icon_outer;
                    break;
            }
            // Every case, default included, sets bgValue, so the ring is always assigned here.
            viewHolder.binding.profileOuter.setBackgroundResource(bgValue);
        } else {
            viewHolder.binding.profilePhoto.setImageResource(R.drawable.ic_hk_guest_vacant);
            viewHolder.binding.profileOuter.setBackgroundResource(R.drawable.hk_icon_outer);
        }

        // A null submission status, like statuses other than pending or completed, keeps the
        // previous button look.
        if ("pending".equalsIgnoreCase(listItem.getMinibarSubmissionStatus())) {

            // Matching ignores case, so "PENDING" and "pending" give the same yellow pending
            // label.
            viewHolder.binding.tvLabel.setText(context.getResources().getString(R.string.reqst_pending));
            viewHolder.binding.tvLabel.setBackgroundResource(R.drawable.new_pending_btn);
            viewHolder.binding.tvLabel.setTextColor(ContextCompat.getColor(context, R.color.yellow_text));

        } else if ("completed".equalsIgnoreCase(listItem.getMinibarSubmissionStatus())) {

            viewHolder.binding.tvLabel.setText(context.getResources().getString(R.string.completed));
            viewHolder.binding.tvLabel.setBackgroundResource(R.drawable.new_complete_btn);
            viewHolder.binding.tvLabel.setTextColor(ContextCompat.getColor(context, R.color.green_text));
        }

        if (StringUtils.isEmptyOrNull(listItem.getGuestName())) {
            // With no guest name, the title is the room name alone.
            viewHolder.binding.tvReqTitle.setText(listItem.getName());
        }else {
            String guestTitle = StringUtils.isEmptyOrNull( listItem.getGuestTitle())?"": listItem.getGuestTitle();
            // Example: room "101" with guest "G" and title "T" gives "101 - T G". With no title it
            // gives "101 -  G", because the empty title still keeps the space that follows it.
            viewHolder.binding.tvReqTitle.setText(listItem.getName() + " - " + guestTitle + " " +listItem.getGuestName());
        }


        String rTime = listItem.getLastMinibarConsumption();

        // Set again on every bind, so a recycled row reports the room now at this position.
        viewHolder.binding.rlMain.setOnClickListener(v -> onRoomClicked(listItem, v));

        if (listItem.getLastMinibarConsumption() == null) {
            // A null last consumption time clears the description, so a recycled row does not keep
            // an older time.
            viewHolder.binding.tvReqDesc.setText("");
        } else {
            // Otherwise the text is the last_updated_on string, then " : ", then the consumption
            // time as given.
            viewHolder.binding.tvReqDesc.setText(context.getResources().getString(R.string.last_updated_on) + " : " + rTime);
        }

        return newView;
    }
}

/*
 * Shows housekeeping rooms in a RecyclerView, one row per item, and lets a text filter narrow
 * them. The constructor keeps the given list as both the full set and the shown set. On each query
 * RoomFilter searches the full set, and publishResults swaps the shown list, reports the new count
 * to the hosting context and redraws. onBindViewHolder picks each row's icon and outer background
 * from the occupancy status and a status label from the progress status. It also wires click and
 * long press to RoomActionListener with the string actions "select" and "long_press".
 */
package app.housekeeping.rooms;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.caltebex.android.R;
import com.elrevio.messageboxcore.apis_new.modules.housekeeping.response_models.get_rooms.RoomsItem;

import app.callbacks.IndexListener;
import app.databinding.HkRoomItemBinding;
import app.util.AppLog;
import app.util.ChatTextUtils;
import app.util.DateTimeUtils;
import app.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class RoomsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements Filterable {
    /**
     * Single view type returned for every position; onBindViewHolder only fills a row when
     * getItemViewType matches it, which with this constant is every row.
     */
    private final int viewType = 2;
    private final Context context;
    /**
     * Full, unfiltered list; the constructor points it at the same list object as rooms, so the
     * filter searches every room that was passed in.
     */
    private final List allRooms;
    /**
     * Receives the row count after each filter run; it is the context cast to IndexListener.
     */
    IndexListener countListener;
    private final RoomActionListener listener;
    /**
     * Rows currently shown; publishResults replaces it with each filter result, and getItemCount
     * and onBindViewHolder read from it.
     */
    private List rooms = new ArrayList<>();
    int flags;
    int width;
    ArrayList<String> selection;
    /**
     * Set in the constructor to 8 dp converted to pixels for the current display resources.
     */
    int marginPx;

    public RoomsAdapter(Context context,
                        List rooms,
                        int width,
                        RoomActionListener listener,
                        int flags) {
        this.rooms.clear();
        this.rooms = rooms;
        this.context = context;
        allRooms = rooms;
        this.listener = listener;
        // The context must implement IndexListener, otherwise this cast throws ClassCastException
        // and the adapter cannot be built.
        this.countListener = (IndexListener) context;
        this.flags = flags;
        this.width = width;
        marginPx = ChatTextUtils.dpToPx(8f, context.getResources());
        selection = new ArrayList<>();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent,
                                                      int viewType) {
        // Every row inflates the same layout whatever viewType is passed, matching the single type
        // from getItemViewType.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_hk_room, parent, false);
        return new RoomViewHolder(v);
    }

    @Override
    public int getItemCount() {
        return rooms.size();
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so after filtering the same room can report a different id.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        return this.viewType;
    }

    @Override
    public Filter getFilter() {
        // A new RoomFilter is made per call; it keeps no fields of its own and works on this
        // adapter's allRooms and rooms.
        return new RoomFilter();
    }

    /**
     * Returns true so the long press counts as handled.
     */
    private boolean onRoomLongPress(@NonNull RoomsItem item, View v) {
        listener.onRoomAction("long_press", item);
        return true;
    }

    private void onRoomClick(@NonNull RoomsItem item, View v) {
        listener.onRoomAction("select", item);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder,
                                 int position) {
        // The local name shadows the list field; the click lambdas below capture this item, so a
        // tap reports the room bound at that time.
        RoomsItem rooms = (RoomsItem) this.rooms.get(position);
        if (getItemViewType(position) == this.viewType) {
            RoomViewHolder viewHolder = (RoomViewHolder) holder;
            viewHolder.binding.contentFrame.setVisibility(View.VISIBLE);

            if (rooms.getRoomOccupancyStatus() != null) {
                // Status strings match exactly and case-sensitively; any value not listed falls to
                // default, which shows the same icon and background as a null status.
                switch (rooms.getRoomOccupancyStatus()) {
                    case "vaccantInspected":
                        viewHolder.binding.profilePhoto.setImageResource(R.drawable.ic_hk_guest_vacant_inspected);
                        viewHolder.binding.profileOuter.setBackgroundResource(R.drawable.hk_icon_outer_inspected);
                        break;
                    case "vaccantDirtyDueIn":
                        viewHolder.binding.profilePhoto.setImageResource(R.drawable.ic_hk_guest_due_in);
                        viewHolder.binding.profileOuter.setBackgroundResource(R.drawable.hk_icon_outer);
                        break;

                    case "vaccantClean":
                        viewHolder.binding.profilePhoto.setImageResource(R.drawable.ic_hk_guest_vaccant_clean);
                        viewHolder.binding.profileOuter.setBackgroundResource(R.drawable.hk_icon_outer_clean);
                        break;

                    case "dueOut":
                        viewHolder.binding.profilePhoto.setImageResource(R.drawable.ic_hk_guest_due_out);
                        viewHolder.binding.profileOuter.setBackgroundResource(R.drawable.hk_icon_outer);
                        break;

                    case "pickup":
                        viewHolder.binding.profilePhoto.setImageResource(R.drawable.ic_hk_guest_pickup);
                        viewHolder.binding.profileOuter.setBackgroundResource(R.drawable.hk_icon_outer_pickup);
                        break;
                    case "oor":
                        viewHolder.binding.profilePhoto.setImageResource(R.drawable.ic_hk_guest_ooo);
                        viewHolder.binding.profileOuter.setBackgroundResource(R.drawable.hk_icon_outer_oos);
                        break;
                    case "oos":
                        viewHolder.binding.profilePhoto.setImageResource(R.drawable.ic_hk_guest_oos);
                        viewHolder.binding.profileOuter.setBackgroundResource(R.drawable.hk_icon_outer_oos);
                        break;


                    case "vaccantCleanDueIn":
                        viewHolder.binding.profilePhoto.setImageResource(R.drawable.ic_hk_guest_vaccant_duein_clean);
                        viewHolder.binding.profileOuter.setBackgroundResource(R.drawable.hk_icon_outer_clean);
                        break;

                    case "vaccantInspectedDueIn":
                        viewHolder.binding.profilePhoto.setImageResource(R.drawable.ic_hk_guest_vaccant_duein_inspected);
                        viewHolder.binding.profileOuter.setBackgroundResource(R.drawable.hk_icon_outer_inspected);
                        break;


                    case "stayoverDirtyOccupied":
                        viewHolder.binding.profilePhoto.setImageResource(R.drawable.ic_hk_guest_stayover);
                        viewHolder.binding.profileOuter.setBackgroundResource(R.drawable.hk_icon_outer);
                        break;

                    case "stayoverCleanOccupied":
                        viewHolder.binding.profilePhoto.setImageResource(R.drawable.ic_hk_guest_occupied_clean);
                        viewHolder.binding.profileOuter.setBackgroundResource(R.drawable.hk_icon_outer_clean);

                        break;

                    case "stayoverInspectedOccupied":
                        viewHolder.binding.profilePhoto.setImageResource(R.drawable.ic_hk_guest_occupied_inspected);
                        viewHolder.binding.profileOuter.setBackgroundResource(R.drawable.hk_icon_outer_inspected);
                        break;

                    case "dueOutDueIn":
                        viewHolder.binding.profilePhoto.setImageResource(R.drawable.ic_hk_guest_due_in_out);
                        viewHolder.binding.profileOuter.setBackgroundResource(R.drawable.hk_icon_outer);
                        break;
                    default:
                        viewHolder.binding.profilePhoto.setImageResource(R.drawable.ic_hk_guest_vacant);
                        viewHolder.binding.profileOuter.setBackgroundResource(R.drawable.hk_icon_outer);
                        break;
                }
            } else {
                // Both the icon and its background are reset here, so a recycled row does not keep
                // the previous room's look.
                viewHolder.binding.profilePhoto.setImageResource(R.drawable.ic_hk_guest_vacant);
                viewHolder.binding.profileOuter.setBackgroundResource(R.drawable.hk_icon_outer);

            }
            viewHolder.binding.tvReqDesc.setVisibility(View.VISIBLE);
            // Either ALLOCATED or ASSIGNED, compared ignoring case, shows the allocated label; the
            // null check guards each equalsIgnoreCase call.
            if (rooms.getProgressStatus() != null && rooms.getProgressStatus().equalsIgnoreCase("ALLOCATED") || rooms.getProgressStatus() != null && rooms.getProgressStatus().equalsIgnoreCase("ASSIGNED")) {
                viewHolder.binding.tvReqDesc.setText(context.getResources().getString(R.string.allocated_for_cleaning));
                viewHolder.binding.tvReqDesc.setBackgroundResource(R.drawable.room_status_allocated);
                viewHolder.binding.tvReqDesc.setTextColor(ContextCompat.getColor(context, R.color.white));
                // Clearing the long-press listener stops a recycled row from keeping the one set
                // in the last-cleaned branch, so only rooms that are neither allocated nor in
                // progress accept a long press.
                viewHolder.binding.requestItem.setOnLongClickListener(null);
            } else if (rooms.getProgressStatus() != null && rooms.getProgressStatus().equalsIgnoreCase("INPROGRESS")) {
                viewHolder.binding.tvReqDesc.setText(context.getResources().getString(R.string.cleaning_in_progress));
                viewHolder.binding.tvReqDesc.setBackgroundResource(R.drawable.room_status_in_progress);
                viewHolder.binding.tvReqDesc.setTextColor(ContextCompat.getColor(context, R.color.white));
                viewHolder.binding.requestItem.setOnLongClickListener(null);
            } else {
                // Starts as the no-data text, so an empty or null last-cleaned time also shows it.
                String date = context.getResources().getString(R.string.no_data);
                if (!StringUtils.isEmptyOrNull(rooms.getLastCleanedTime())) {
                    try {
                        date = DateTimeUtils.formatShortDate(rooms.getLastCleanedTime());
                    } catch (Exception e) {
                        AppLog.logException(e);
                        date = context.getResources().getString(R.string.no_data);
                    }
                }
                // Two arguments fill the format string: the last-cleaned label and the date or
                // no-data text.
                viewHolder.binding.tvReqDesc.setText(String.format(context.getString(R.string.s_newline_s), context.getResources().getString(R.string.last_cleaned), date));
                viewHolder.binding.tvReqDesc.setTextColor(ContextCompat.getColor(context, R.color.black));
                viewHolder.binding.tvReqDesc.setBackgroundResource(R.drawable.room_status_last_cleaned);

                // Long press is enabled only in this branch.
                viewHolder.binding.requestItem.setOnLongClickListener(view -> onRoomLongPress(rooms, view));
            }

            // The title is built from the room name and room type name through a two-argument
            // format string.
            viewHolder.binding.tvReqTitle.setText(String.format(context.getString(R.string.s_hyphen_s), rooms.getName(), rooms.getRoomTypeName()));
            // Click is set in every branch, so each row reports "select" when tapped.
            viewHolder.binding.requestItem.setOnClickListener(view -> onRoomClick(rooms, view));
        }
    }

    public interface RoomActionListener {
        void onRoomAction(String action, RoomsItem item);
    }

    /**
     * Holds the view binding for a row, created once per inflated view and reused when the row is
     * recycled.
     */
    public static class RoomViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        HkRoomItemBinding binding;

        RoomViewHolder(View v) {
            super(v);
            binding = HkRoomItemBinding.bind(v);
        }

        @Override
        public void onClick(View v) {
        }
    }

    private class RoomFilter extends Filter {
        @Override
        protected FilterResults performFiltering(CharSequence charSequence) {
            FilterResults results = new FilterResults();
            // An empty query returns allRooms itself, so the shown list becomes the full set
            // again.
            if (charSequence.length() == 0) {
                results.values = allRooms;
                results.count = allRooms.size();
                return results;
            } else {
                ArrayList<RoomsItem> filteredRooms = new ArrayList<>();
                // Query and fields are lowercased with the default locale, so the match ignores
                // case; for example "a1" matches a room named "A12".
                String s = charSequence.toString().toLowerCase();
                for (int i = 0; i < allRooms.size(); i++) {
                    RoomsItem room = (RoomsItem) allRooms.get(i);
                    // A room is kept when its name, id or room status contains the query; each is
                    // read without a null check, so all three must be non-null.
                    if (room.getName().toLowerCase().contains(s) ||
                            room.getId().toLowerCase().contains(s) ||
                            room.getRoomStatus().toLowerCase().contains(s)
                    ) {
                        filteredRooms.add(room);
                    }
                }

                results.values = filteredRooms;
                results.count = filteredRooms.size();
                return results;
            }
        }

        @Override
        protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
            // Replacing rooms before notifyDataSetChanged makes the redraw read the new list, and
            // the count goes to the listener so the host can show how many rooms matched.
            rooms = (ArrayList<RoomsItem>) filterResults.values;
            countListener.onIndexChanged(filterResults.count);
            notifyDataSetChanged();
        }
    }
}

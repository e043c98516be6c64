/*
 * Backs a guest or room list view. The constructor looks up job counts for all service areas in
 * one database call, stores each count on its guest, and sorts guests by count. It then keeps that
 * list both as the shown list and as the filter source. getView reuses rows through
 * GuestViewHolder, shows a job-count button when a count exists, and fills guest rows (list types
 * 1, 2, 4, 5) or room rows (type 3). Clicks go to the DueInGuestListener, while GuestFilter builds
 * a case-insensitive subset from allItems and swaps it into items before refreshing.
 */
package app.guestinfo.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import app.guestinfo.listeners.DueInGuestListener;

import com.caltebex.android.R;
import com.elrevio.messageboxcore.apis_new.modules.guest_info.guest_list_response.GuestListItem;
import com.elrevio.messageboxcore.db.db_methods.GuestRoomDao;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * Guest list adapter used for displaying guests list items
 */

public class GuestListAdapter extends BaseAdapter implements Filterable {
    private final Context context;
    /**
     * Rows currently shown; the filter replaces this with a matching subset or with allItems.
     */
    private List items= new ArrayList<>();
    /**
     * Full list captured in the constructor; filtering always reads from it, so an earlier search
     * never narrows a later one.
     */
    private final List allItems;
    /**
     * Maps a service area id to its job count from the database. It stays empty for list type 5,
     * and getView shows the job button only for ids found here.
     */
    HashMap<String, Integer> jobCounts = new HashMap<>();
    DueInGuestListener listener;
    /**
     * Chooses the row content in getView and whether job counts are loaded in the constructor.
     */
    int listType;

    /**
     * The passed list is changed in place: each guest gets a job count (0 when its service area is
     * absent from the result) and the list is re-sorted, so the caller sees both changes.
     */
    public GuestListAdapter(Context context, List<GuestListItem> items, int listType, DueInGuestListener listener) {
        this.items.clear();
        this.context = context;
        this.listType = listType;
        this.listener = listener;


        //job counts are not looked up for list type 5
        if (listType != 5) {
            //collect the service area ids so all counts are looked up in one call
            ArrayList<String> serviceAreaIds = new ArrayList<>();
            for (GuestListItem item : items) {
                if (item.getServiceAreaId() != null) {
                    serviceAreaIds.add(item.getServiceAreaId());
                }
            }
            // With no service area ids or no context, the lookup, the per-guest counts and the
            // sort are all skipped, and the list keeps its given order.
            if (!serviceAreaIds.isEmpty() && this.context != null) {
                //query counts for all service areas at once
                this.jobCounts = GuestRoomDao.getInstance(this.context).getAreaReservationCounts(serviceAreaIds);
                for (GuestListItem item : items) {
                    if (this.jobCounts.containsKey(item.getServiceAreaId())) {
                        item.setJobCount(this.jobCounts.get(item.getServiceAreaId()));
                    } else {
                        item.setJobCount(0);
                    }
                }

                //sort guests by job count in descending order
                Collections.sort(items, (a, b) -> compareByJobCount(a, b));
            }
        }

        // Both fields point to one list object, so items and allItems start out identical.
        this.items = items;
        this.allItems = items;


    }

    /**
     * Caches a row's child views in the view tag, so recycled rows skip the findViewById lookups.
     */
    public static class GuestViewHolder {
        TextView titleText;
        TextView descriptionText;
        ImageView photoView;
        TextView labelText;
        TextView actionButton;
        LinearLayout contentLayout;
        RelativeLayout mainLayout;
    }

    //handles a click on the job count button
    private void openJobs(GuestListItem item, View v) {
        // Sends the jobs label as the filter name together with the guest's service area id.
        listener.onGuestFilterChanged(context.getResources().getString(R.string.jobs), item.getServiceAreaId());
    }

    private void openGuest(GuestListItem item, View v) {
        // Passes the fixed tag "customer" along with the tapped guest.
        listener.onGuestSelected("customer", item);
    }

    //comparator method to sort guests by job count in descending order
    private static int compareByJobCount(GuestListItem a, GuestListItem b) {
        // Subtracting a's count from b's puts larger counts first: a=2 and b=5 give 3, so b sorts
        // ahead of a.
        return b.getJobCount() - a.getJobCount();
    }

    @Override
    public int getCount() {
        return (items == null) ? 0 : items.size();
    }

    @Override
    public Filter getFilter() {
        return new GuestFilter();
    }

    @Override
    public Object getItem(int i) {
        return items.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The id is the index of the first element equal to this item, so it matches the position
        // unless an equal item appears earlier in the list.
        return items.indexOf(getItem(i));
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        GuestViewHolder holder;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A new row is inflated only when no recycled view is offered; otherwise its holder comes
        // back from the tag.
        if (view == null) {
            view = inflater.inflate(R.layout.list_item_guest_info, viewGroup, false);
            holder = new GuestViewHolder();
            holder.descriptionText = view.findViewById(R.id.tv_req_desc);
            holder.titleText = view.findViewById(R.id.tv_req_title);
            holder.mainLayout = view.findViewById(R.id.rl_main);
            holder.actionButton = view.findViewById(R.id.btn_action);
            holder.photoView = view.findViewById(R.id.profile_photo);
            holder.contentLayout = view.findViewById(R.id.content_frame);
            holder.labelText = view.findViewById(R.id.label);
            view.setTag(holder);
        } else {
            holder = (GuestViewHolder) view.getTag();
        }


        // Stays empty unless the list type is a guest type, so room rows get a cleared
        // description.
        String description = "";

        GuestListItem item = (GuestListItem) getItem(i);

        // Button logic - displays job count button
        if (jobCounts != null && jobCounts.containsKey(item.getServiceAreaId())) {
            holder.actionButton.setVisibility(View.VISIBLE);
            // The count and the jobs label are joined by a space, for example a count of 3 gives
            // "3" followed by the label.
            holder.actionButton.setText(this.jobCounts.get(item.getServiceAreaId()) + " " + context.getString(R.string.jobs));

            //attach click listener to the job count button
            holder.actionButton.setOnClickListener((view1) -> {
                openJobs(item, view1);
            });
        } else {
            // INVISIBLE keeps the button's space in the row. Removing the listener stops a
            // recycled row from opening jobs for the guest it showed before.
            holder.actionButton.setVisibility(View.INVISIBLE);
            holder.actionButton.setOnClickListener(null);
        }

        //list types 1, 2, 4 and 5 show guests, list type 3 shows rooms
        if (listType == 1 || listType == 2 ||
                listType == 4 || listType == 5) {

            String fullName;
            // With no title, first name F and last name L, this builds " F L", and the trim below
            // leaves "F L"; the inner trim only strips space around the first and last name.
            fullName = (item.getGuestTitle() == null ? "" : item.getGuestTitle()) + " " + (item.getFirstName() + " " + item.getLastName()).trim();
            fullName = fullName.trim();

            //trimmed to avoid extra whitespace
            holder.titleText.setText(fullName.trim());

            // Guests with more than one reservation also show the reserved room names
            description = item.getReservationCount() > 1 ?
                    context.getString(R.string.multiple_reservations) + " (" + item.getRoomNames() + ")" :
                    item.getRoomNo();

            // Any non-empty VIP code marks the guest as VIP; the code's value is not inspected.
            if (item.getGuestVIPCode() != null && !item.getGuestVIPCode().isEmpty()) { // Guest is VIP
                holder.photoView.setImageResource(R.drawable.ic_thumb_vip_guest);
                holder.labelText.setText(context.getResources().getString(R.string.label_vip));
                holder.labelText.setTextColor(ContextCompat.getColor(context, R.color.label_vip));
            } else { // Guest is normal
                holder.photoView.setImageResource(R.drawable.ic_thumb_nor_guest);
                holder.labelText.setText(context.getResources().getString(R.string.label_nor));
                holder.labelText.setTextColor(ContextCompat.getColor(context, R.color.label_black));
            }

            // Notify the listener when the guest is clicked
            holder.contentLayout.setOnClickListener((view1) -> {
                openGuest(item, view1);
            });

        } else if (listType == 3) {

            // Room rows show only a room icon and use the room number as the title.
            holder.photoView.setImageResource(R.drawable.ic_guest_room);
            holder.titleText.setText(item.getRoomNo());

        }

        holder.descriptionText.setText(description);

        return view;
    }

    private class GuestFilter extends Filter {
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults results = new FilterResults();
            // An empty search restores the full list.
            if (constraint.length() == 0) {
                results.values = allItems;
                results.count = allItems.size();
                return results;
            }
            ArrayList<GuestListItem> filteredList = new ArrayList<>();
            // Lower-casing both the query and each field makes the match case-insensitive.
            String searchStr = constraint.toString().toLowerCase();

            for (int i = 0; i < allItems.size(); i++) {
                GuestListItem item = (GuestListItem) allItems.get(i);
                // A guest matches when any non-null field contains the query. The last test joins
                // first and last name, so a query that spans both, such as "c d" for first name
                // abc and last name def, still matches.
                if ((item.getFirstName() != null && item.getFirstName().toLowerCase().contains(searchStr)) ||
                        (item.getLastName() != null && item.getLastName().toLowerCase().contains(searchStr)) ||
                        (item.getRoomNo() != null && item.getRoomNo().toLowerCase().contains(searchStr)) ||
                        (item.getUserId() != null && item.getUserId().toLowerCase().contains(searchStr)) ||
                        (item.getReservationNum() != null && item.getReservationNum().toLowerCase().contains(searchStr)) ||
                        (item.getGuestGroupNumber() != null && item.getGuestGroupNumber().toLowerCase().contains(searchStr)) ||
                        (item.getGuestLanguage() != null && item.getGuestLanguage().toLowerCase().contains(searchStr)) ||
                        (item.getGuestVIPCode() != null && item.getGuestVIPCode().toLowerCase().contains(searchStr)) ||
                        (item.getReservationStatus() != null && item.getReservationStatus().toLowerCase().contains(searchStr)) ||
                        (item.getFirstName() != null && item.getLastName() != null &&
                                (item.getFirstName().toLowerCase() + " " + item.getLastName().toLowerCase()).contains(searchStr))
                ) {
                    filteredList.add(item);
                }
            }
            results.values = filteredList;
            results.count = filteredList.size();
            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Filter calls this on the UI thread, so replacing items and notifying here stays in
            // step with getView.
            items = (ArrayList<GuestListItem>) results.values;
            notifyDataSetChanged();
        }
    }
}

/*
 * Shows due-in guests in a ListView, one row per guest, and narrows the list by a text query. The
 * constructor points both the full list and the shown list at the caller's list. DueInFilter
 * searches the full list, and publishResults replaces only the shown list, so every later query
 * still starts from the full set. getView reads rows from the shown list, and a tap on a row's
 * content frame passes that guest to the DueInGuestListener.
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

import com.caltebex.android.R;
import com.elrevio.messageboxcore.apis_new.modules.guest_info.dueIn_guests.DueInGuestListItem;

import app.guestinfo.listeners.DueInGuestListener;

import java.util.ArrayList;
import java.util.List;

public class DueInGuestAdapter extends BaseAdapter implements Filterable {

    private final Context context;          // used for inflating and resources
    /**
     * Replaced by each published filter result; getCount, getItem, getItemId and getView all read
     * it, so positions always refer to the filtered order.
     */
    private List displayedGuests = new ArrayList<>(); // guests currently shown (filtered)
    DueInGuestListener listener;
    /**
     * The unfiltered source for every search. An empty query publishes this list itself, which
     * brings back the full set.
     */
    private List allGuests = new ArrayList();
    int dueInDays;

    public DueInGuestAdapter(Context aContext, List aGuests, int dueInDays,DueInGuestListener listener) {
        displayedGuests.clear();
        this.displayedGuests = aGuests;
        this.context = aContext;
        this.allGuests = aGuests;
        this.dueInDays = dueInDays;
        this.listener = listener;

    }


    public static class DueInViewHolder {
        RelativeLayout rlMain;
        LinearLayout contentFrame;
        TextView tvTitle;
        TextView tvDescription;
        TextView btnAction;
        TextView tvLabel;
        ImageView ivProfilePhoto;
    }


    private void onGuestClicked(DueInGuestListItem customer, View v) {

        // The first argument is the fixed type tag "customer", passed along with the tapped guest.
        listener.onDueInGuestSelected("customer",customer);
    }

    @Override
    public DueInGuestListItem getItem(int position) {
        return (DueInGuestListItem) displayedGuests.get(position);
    }

    @Override
    public int getCount() {
        // A null shown list counts as zero rows.
        return displayedGuests == null ? 0 : displayedGuests.size();
    }

    @Override
    public Filter getFilter() {

        return new DueInFilter();
    }

    @Override
    public long getItemId(int position) {

        // indexOf returns the first index whose item equals the one at this position, so the id
        // matches the position unless an equal item appears earlier.
        return displayedGuests.indexOf(getItem(position));
    }

    @Override
    public View getView(int position, View aConvertView, ViewGroup aParent) {
        View newView = aConvertView;
        DueInViewHolder viewHolder;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (newView == null) {
            // attachToRoot is false because the ListView adds the row to itself.
            newView = inflater.inflate(R.layout.list_item_guest_info, aParent, false);
            // initialize the view holder
            viewHolder = new DueInViewHolder();
            viewHolder.tvTitle = (TextView) newView.findViewById(R.id.tv_req_title);
            viewHolder.tvDescription = (TextView) newView.findViewById(R.id.tv_req_desc);
            viewHolder.rlMain = (RelativeLayout) newView.findViewById(R.id.rl_main);
            viewHolder.btnAction = (TextView) newView.findViewById(R.id.btn_action);
            viewHolder.ivProfilePhoto = (ImageView) newView.findViewById(R.id.profile_photo);
            viewHolder.contentFrame = (LinearLayout) newView.findViewById(R.id.content_frame);
            viewHolder.tvLabel = (TextView) newView.findViewById(R.id.label);
            // Storing the holder as the tag lets a recycled row skip the findViewById lookups
            // below.
            newView.setTag(viewHolder);
        } else {
            // recycle the already inflated view
            viewHolder = (DueInViewHolder) newView.getTag();
        }

        final DueInGuestListItem listItem = getItem(position);

        //for hiding button
        viewHolder.btnAction.setVisibility(View.INVISIBLE);

        // First and last name are joined with one space.
        viewHolder.tvTitle.setText(listItem.getFirstName() + " " + listItem.getLastName());

        // multiple reservations show the room names
        if (listItem.getReservationCount() > 1) {
            // Example: a reservation count of 2 with room names "101, 102" shows the
            // multiple-reservations text followed by " (101, 102)". A count of 0 or 1 shows the
            // single room number.
            viewHolder.tvDescription.setText(context.getString(R.string.multiple_reservations) + " (" + listItem.getRoomNames() + ")");
        } else viewHolder.tvDescription.setText(listItem.getRoomNo());

        // Any non-empty VIP code, whatever its value, picks the VIP icon, label and color. Both
        // branches set all three, so a recycled row never keeps the previous guest's look.
        if (listItem.getGuestVIPCode() != null && !listItem.getGuestVIPCode().isEmpty()) {
            viewHolder.ivProfilePhoto.setImageResource(R.drawable.ic_thumb_vip_guest);
            viewHolder.tvLabel.setText(context.getResources().getString(R.string.label_vip));
            viewHolder.tvLabel.setTextColor(ContextCompat.getColor(context, R.color.label_vip));
        } else {
            viewHolder.ivProfilePhoto.setImageResource(R.drawable.ic_thumb_nor_guest);
            viewHolder.tvLabel.setText(context.getResources().getString(R.string.label_nor));
            viewHolder.tvLabel.setTextColor(ContextCompat.getColor(context, R.color.label_black));
        }

        // The listener is set on every bind, so a recycled row reports the guest now at this
        // position and not the one it first showed.
        viewHolder.contentFrame.setOnClickListener(v -> onGuestClicked(listItem, v));

        return newView;
    }


    /**
     * Android's Filter runs performFiltering off the UI thread and publishResults on it.
     */
    private class DueInFilter extends Filter {

        @Override
        protected FilterResults performFiltering(CharSequence charSequence) {

            FilterResults results = new FilterResults();

            // An empty query returns the full list itself without filtering or copying it.
            if (charSequence.length() == 0) {
                results.values = allGuests;
                results.count = allGuests.size();
                return results;
            }

            ArrayList<DueInGuestListItem> matchingUsers = new ArrayList<>();
            String searchStr = charSequence.toString().toLowerCase();

            for (int i =0; i < allGuests.size(); i++) {
                DueInGuestListItem user = (DueInGuestListItem) allGuests.get(i);

                // Each guest is tested against first name, last name, room number, profile id,
                // reservation number, status, room names and then "first last". Each test is a
                // lowercase substring match. The else-if chain adds a guest at most once, at the
                // first field that matches.
                if (user.getFirstName().toLowerCase().contains(searchStr)) {

                    matchingUsers.add(user);

                } else if (user.getLastName().toLowerCase().contains(searchStr)) {

                    matchingUsers.add(user);

                } else if (user.getRoomNo().toLowerCase().contains(searchStr)) {

                    matchingUsers.add(user);

                } else if (user.getPmsProfileId().toLowerCase().contains(searchStr)) {

                    matchingUsers.add(user);

                } else if (user.getReservationNum().toLowerCase().contains(searchStr)) {

                    matchingUsers.add(user);

                } else if ( user.getReservationStatus().toLowerCase().contains(searchStr)) {

                    matchingUsers.add(user);

                } else if (user.getRoomNames() != null && user.getRoomNames().toLowerCase().contains(searchStr)) {

                    matchingUsers.add(user);

                } else if ((user.getFirstName().toLowerCase() + " " + user.getLastName().toLowerCase()).contains(searchStr)) {
                    // The joined name catches queries that span both names. With first name "ab"
                    // and last name "cd", the query "b c" is in neither name alone but is in "ab
                    // cd".
                    matchingUsers.add(user);
                }

            }

            results.values = matchingUsers;
            results.count = matchingUsers.size();

            return results;
        }

        @Override
        protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
            // Both branches of performFiltering store a list in values: either the full list or a
            // new ArrayList of matches. notifyDataSetChanged then redraws the rows from the new
            // list.
            displayedGuests = (ArrayList<DueInGuestListItem>) filterResults.values;
            notifyDataSetChanged();
        }
    }
}

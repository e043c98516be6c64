/*
 * Shows review requests in a RecyclerView and filters them by text. The constructor points both
 * items (the rows bound and counted) and filteredItems (the source the filter searches) at the
 * caller's list. Later, publishResults swaps items for a match list, and addItems appends to both
 * lists when they are different objects. Each bind takes its icon and label from one of three
 * sources. A parked item gets the park style; otherwise a matching request type wins over a
 * watcher, and a watcher wins over the priority. The time-left and status buttons are styled after
 * that. A row click stores its position in DefaultValues.UNSET_VALUE and reaches
 * ReviewItemListener only for users whose type is Internal.
 */
package app.adapters;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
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
import com.elrevio.messageboxcore.apis_new.modules.requests.review_requests.ReviewRequestItem;
import com.elrevio.messageboxcore.preferences.AppPreferences2;

import app.util.AppLog;
import app.util.DefaultValues;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter class for filtered requests list
 */

public class ReviewRequestAdapter extends RecyclerView.Adapter implements Filterable {

    /**
     * Receives the clicked item from onItemClick, and only when the user type is Internal and the
     * bound position still exists in items.
     */
    ReviewItemListener listener;
    /**
     * Rows currently displayed: onBindViewHolder, getItemCount and the click bounds check all read
     * this list, and publishResults replaces it after every filter run.
     */
    private List items = new ArrayList<>();
    /**
     * Source list that ReviewFilter searches, so each query runs over all loaded rows rather than
     * over the previous result.
     */
    private List filteredItems = new ArrayList<>();
    private final Context context;

    String userRole;

    public ReviewRequestAdapter(Context context, List appointmentList, ReviewItemListener listener) {
        // Clearing the fresh empty list has no effect on the caller's data. The next line replaces
        // the reference, so addItems later appends straight into the caller's list.
        this.items.clear();
        this.items = appointmentList;
        this.context = context;
        // Both fields now reference the same list object, which is why addItems compares identity
        // before appending to filteredItems; otherwise each new row would be added twice.
        filteredItems = appointmentList;
        userRole = AppPreferences2.getInstance(context).getUserId();
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_item_open_req_supervisor, parent, false);
        return new ReviewViewHolder(view);
    }

    /**
     * Adds more items to adapter.
     *
     * @param list list of items to be added
     */

    public void addItems(List list) {
        // The size read before appending is the first inserted position: with 10 rows and 5 new
        // ones, positions 10 to 14 are reported to the RecyclerView.
        int listSize = items.size();
        // Locks the adapter, the same monitor ReviewFilter holds while it scans filteredItems on
        // its worker thread.
        synchronized (this) {
            items.addAll(list);
            // Also appends to the filter source when it is a separate list, so later queries also
            // search the appended rows.
            if (filteredItems != items) {
                filteredItems.addAll(list);
            }
        }
        notifyItemRangeInserted(listSize, list.size());
    }


    @Override
    public int getItemCount() {
        // A null items list counts as empty.
        return items == null ? 0 : items.size();
    }

    @Override
    public long getItemId(int position) {
        // Ids are the row positions, so an item's id changes whenever filtering or insertion
        // shifts it.
        return position;
    }

    /**
     * Returns a filter matching subject, request id, service area and assignee name.
     *
     * @return a new filter
     */

    @Override
    public Filter getFilter() {
        return new ReviewFilter();
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // Reads the holder's current adapter position instead of the passed one; NO_POSITION means
        // the holder has no valid position, so nothing is bound.
        final int adapterPosition = holder.getAdapterPosition();
        if (adapterPosition == RecyclerView.NO_POSITION) {
            return;
        }

        final ReviewRequestItem item = (ReviewRequestItem) items.get(adapterPosition);
        ReviewViewHolder viewHolder = (ReviewViewHolder) holder;
        String priority = item.getPriorityId();
        // A parent request id of "0", compared without case, means no parent; any other value
        // shows both the parent flag and the parent bar.
        boolean isParent = !item.getParentRequestId().equalsIgnoreCase("0");
        viewHolder.parentFlag.setVisibility(isParent ? View.VISIBLE : View.GONE);
        viewHolder.parentBar.setVisibility(isParent ? View.VISIBLE : View.GONE);

        // A null occupancy hides the guest logo, the same as any value other than "occupied" (case
        // ignored).
        boolean isOccupied = item.getOccupancy() != null && item.getOccupancy().equalsIgnoreCase("occupied");
        boolean isParked = item.getIsParked().equalsIgnoreCase("1");

        viewHolder.guestLogo.setVisibility(isOccupied ? View.VISIBLE : View.GONE);

        // Recycled holders are made visible again on every bind.
        viewHolder.rowContainer.setVisibility(View.VISIBLE);

        // Parked items get the park icon and label and skip setPriorityIcon entirely, so neither
        // watcher, priority nor request type styling applies to them.
        if (isParked) {
            viewHolder.iconView.setImageResource(R.drawable.ic_thumb_park);
            viewHolder.label.setText(context.getResources().getString(R.string.label_park));
            viewHolder.label.setTextColor(ContextCompat.getColor(context, R.color.label_black));
        } else {
            setPriorityIcon(viewHolder, item, parsePriority(priority));
        }

        viewHolder.title.setText(item.getSubject());
        viewHolder.description.setText(item.getCreatedUser());

        // Fills the time-left and status buttons; the row click listener is attached after this
        // with the positions captured at bind time.
        bindTimeAndStatus(viewHolder, item);

        /*Manage onclick all click on list item*/
        viewHolder.rowContainer.setOnClickListener(v -> onItemClick(adapterPosition, position, item, v));
    }

    /**
     * Converts the priority id text to an int. Null or non-numeric input is logged and falls back
     * to 11, which setPriorityIcon draws as normal priority.
     */
    private int parsePriority(String priority) {
        try {
            return Integer.parseInt(priority);
        } catch (Exception e) {
            AppLog.logException(e);
            return 11;
        }
    }

    /**
     * A watcher id that is non-null and not "0" shows the watcher icon with an empty white label
     * in place of any priority style. Otherwise priorityId selects the icon and label, and unknown
     * values are drawn like 11. The request type switch runs afterwards and overwrites icon, label
     * and colour for exact, case-sensitive matches. For example, priority 31 with type "HR" ends
     * with the HR icon, while other types keep the earlier choice.
     */
    private void setPriorityIcon(ReviewViewHolder viewHolder, ReviewRequestItem item, int priorityId) {
        if (item.getWatcherId() != null && !item.getWatcherId().equalsIgnoreCase("0")) {
            viewHolder.iconView.setImageResource(R.drawable.icn_watcher_list);
            viewHolder.label.setText("");
            viewHolder.label.setTextColor(ContextCompat.getColor(context, R.color.white));
        } else {
            switch (priorityId) {
                case 11:
                    viewHolder.iconView.setImageResource(R.drawable.ic_thumb_normal);
                    viewHolder.label.setText(context.getResources().getString(R.string.label_nor));
                    viewHolder.label.setTextColor(ContextCompat.getColor(context, R.color.label_black));
                    break;
                case 21:
                    viewHolder.iconView.setImageResource(R.drawable.ic_thumb_imp);
                    viewHolder.label.setText(context.getResources().getString(R.string.label_imp));
                    viewHolder.label.setTextColor(ContextCompat.getColor(context, R.color.label_imp));
                    break;
                case 31:
                    viewHolder.iconView.setImageResource(R.drawable.ic_thumb_vip);
                    viewHolder.label.setText(context.getResources().getString(R.string.label_vip));
                    viewHolder.label.setTextColor(ContextCompat.getColor(context, R.color.label_vip));
                    break;
                case 41:
                    viewHolder.iconView.setImageResource(R.drawable.ic_thumb_high);
                    viewHolder.label.setText(context.getResources().getString(R.string.label_high));
                    viewHolder.label.setTextColor(ContextCompat.getColor(context, R.color.label_black));
                    break;
                // Priorities 51 and 61 change the icon and clear the label text.
                case 51:
                    viewHolder.iconView.setImageResource(R.drawable.ic_thumb_uhigh);
                    viewHolder.label.setText("");
                    break;
                case 61:
                    viewHolder.iconView.setImageResource(R.drawable.ic_thumb_usup);
                    viewHolder.label.setText("");
                    break;
                default:
                    viewHolder.iconView.setImageResource(R.drawable.ic_thumb_normal);
                    viewHolder.label.setText(context.getResources().getString(R.string.label_nor));
                    viewHolder.label.setTextColor(ContextCompat.getColor(context, R.color.label_black));
                    break;
            }
        }

        // A null request type leaves the watcher or priority styling as set above.
        if (item.getRequestType() != null) {
            switch (item.getRequestType()) {
                case "HR": {
                    viewHolder.iconView.setImageResource(R.drawable.ic_thumb_hr);
                    viewHolder.label.setText(context.getResources().getString(R.string.label_hr));
                    viewHolder.label.setTextColor(ContextCompat.getColor(context, R.color.label_black));
                }
                break;
                case "COM":
                case "Complaint": {
                    viewHolder.iconView.setImageResource(R.drawable.ic_thumb_compl);
                    viewHolder.label.setText(context.getResources().getString(R.string.label_compl));
                    viewHolder.label.setTextColor(ContextCompat.getColor(context, R.color.white));
                }
                break;
                case "PLA":
                case "Planned Maintanance": {
                    viewHolder.iconView.setImageResource(R.drawable.ic_thumb_ppm);
                    viewHolder.label.setText(context.getResources().getString(R.string.label_ppm));
                    viewHolder.label.setTextColor(ContextCompat.getColor(context, R.color.label_black));
                }
                break;
            }
        }
    }

    /**
     * Time left is read as seconds and truncated to whole minutes. For example, "3725" gives 62
     * minutes, shown as "1h:02m " on the green button. Anything under 60 seconds, negative or
     * unparsable gives 0 minutes and the red overdue style.
     */
    private void bindTimeAndStatus(ReviewViewHolder viewHolder, ReviewRequestItem item) {
        viewHolder.actionButton.setVisibility(View.VISIBLE);
        viewHolder.actionButton.setEnabled(true);
        int timeInSeconds = parseTimeLeft(item.getTimeLeft());
        int minutes = timeInSeconds / 60;
        String timeLabel = minutes > 0 ? formatMinutes(minutes) : context.getString(R.string.overdue);
        viewHolder.actionButton.setBackgroundResource(minutes > 0 ? R.drawable.new_complete_btn : R.drawable.overdue_bg);
        viewHolder.actionButton.setTextColor(ContextCompat.getColor(context, minutes > 0 ? R.color.green_text : R.color.red_text));
        viewHolder.actionButton.setText(timeLabel);

        GradientDrawable drawable = (GradientDrawable) ContextCompat.getDrawable(context, R.drawable.black_outer_button);
        int color;
        // Any failure, such as a missing current status or an unparsable colour code, falls back
        // to black for both the stroke and the status text.
        try {
            color = Color.parseColor(item.getCurrentStatus().getColorCode());
        } catch (Exception e) {
            color = Color.parseColor("#000000");
        }

        if (drawable != null) {
            // mutate() gives this row its own drawable state, so setting the stroke does not
            // recolour other views loaded from the same resource.
            drawable = (GradientDrawable) drawable.mutate();
            drawable.setStroke(2, color);
            viewHolder.statusButton.setBackground(drawable);
        }

        viewHolder.statusButton.setVisibility(View.VISIBLE);

        // A missing current status leaves the status text empty instead of keeping the label from
        // a previous bind.
        try {
            viewHolder.statusButton.setText(item.getCurrentStatus().getLabel());
        } catch (Exception e) {
            viewHolder.statusButton.setText("");
        }

        viewHolder.statusButton.setTextColor(color);
    }

    /**
     * Null or non-numeric input is logged and returns 0, which bindTimeAndStatus shows as overdue.
     */
    private int parseTimeLeft(String timeLeft) {
        try {
            return Integer.parseInt(timeLeft);
        } catch (Exception e) {
            AppLog.logException(e);
            return 0;
        }
    }

    /**
     * Stores the clicked position and passes the item to the listener for internal users.
     *
     * @param position      adapterPosition of view holder
     * @param modelPosition position the item was bound at
     * @param model         clicked item
     * @param v             clicked view
     */
    private void onItemClick(int position, int modelPosition, ReviewRequestItem model,
                             View v) {
        // Writes the holder position to this static field before the user-type check, so it is set
        // on every click, whether or not the listener is called.
        DefaultValues.UNSET_VALUE = position;
        //  Check for internal users
        if (AppPreferences2.getInstance(context).getUserType().equalsIgnoreCase("Internal")) {
            // Skips the callback when the displayed list has shrunk since the bind, for example
            // after a narrower filter, so the bound position no longer exists.
            if (items.size() > modelPosition)
                listener.onItemSelected(model);
        }
    }

    public interface ReviewItemListener {
        void onItemSelected(ReviewRequestItem item);
    }

    /**
     * Formats minutes as hours and minutes; beyond 99 hours only rounded hours are shown.
     */
    private String formatMinutes(int timeInMinutes) {
        // Hours are split off only above 60 minutes, so exactly 60 prints "60m ". For example, 45
        // gives "45m ", 62 gives "1h:02m " and 120 gives "2h:00m ". From 100 hours on, the minutes
        // are dropped and 30 or more round the hours up, so 6030 minutes (100h 30m) prints "101h
        // ".
        int hours = 0;
        if (timeInMinutes > 60) {
            hours = timeInMinutes / 60;
            timeInMinutes = timeInMinutes % 60;
        }

        String min = timeInMinutes + "m ";

        if (timeInMinutes == 0) {
            min = "00m ";
        } else if (timeInMinutes < 10 && hours > 0) {
            min = "0" + min;
        }

        String hour = min;

        if (hours > 0) {
            hour = hours + "h:" + min;
        }

        if (hours > 99) {
            if (timeInMinutes >= 30) {
                hours += 1;
            }
            hour = hours + "h ";
        }
        return hour;
    }

    /**
     * Inner class which holds a reference to each child View.
     */

    public static class ReviewViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView description;
        TextView title;
        RelativeLayout rowContainer;
        TextView actionButton;
        TextView statusButton;
        TextView label;
        ImageView iconView;
        ImageView parentFlag, parentBar, guestLogo;

        /**
         * Looks up each child view once per holder so that every later bind reuses the references.
         */
        ReviewViewHolder(View itemView) {
            super(itemView);
            description = (TextView) itemView.findViewById(R.id.tv_req_desc);
            title = (TextView) itemView.findViewById(R.id.tv_req_title);
            rowContainer = (RelativeLayout) itemView.findViewById(R.id.rl_main);
            actionButton = (TextView) itemView.findViewById(R.id.btn_action);
            statusButton = (TextView) itemView.findViewById(R.id.btn_action1);
            label = (TextView) itemView.findViewById(R.id.label);
            iconView = (ImageView) itemView.findViewById(R.id.profile_photo);
            parentFlag = (ImageView) itemView.findViewById(R.id.ic_parent_flag);
            parentBar = (ImageView) itemView.findViewById(R.id.ic_parent_bar);
            guestLogo = (ImageView) itemView.findViewById(R.id.iv_guest_logo);
        }

        @Override
        public void onClick(View view) {

        }
    }

    /**
     * Filter class to handle the query/filter operation on the List
     */

    private class ReviewFilter extends Filter {
        /**
         * Invoked in a worker thread to filter the data according to the
         * constraint.
         *
         * @param constraint the constraint to apply the filtering.
         * @return the results
         */

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {

            FilterResults results = new FilterResults();
            // An empty query returns filteredItems itself, not a copy, so after publishing, items
            // and filteredItems are again the same object.
            if (constraint.length() == 0) {
                results.values = filteredItems;
                results.count = filteredItems.size();
            } else {
                List mfilteredList = new ArrayList<>();
                // Both the query and each field are lowercased with the default locale, which
                // makes the match a case-insensitive substring test.
                String query = constraint.toString().toLowerCase();
                // Holds the adapter lock for the whole scan so addItems cannot grow filteredItems
                // during iteration.
                synchronized (ReviewRequestAdapter.this) {
                    for (int i = 0; i < filteredItems.size(); i++) {
                        ReviewRequestItem eachItem = (ReviewRequestItem) filteredItems.get(i);
                        try {
                            // An item matches if any of subject, request id, service area or
                            // assignee name contains the query.
                            if (containsQuery(eachItem.getSubject(), query)
                                    || containsQuery(eachItem.getRequestId(), query)
                                    || containsQuery(eachItem.getServiceArea(), query)
                                    || containsQuery(eachItem.getAssigneeName(), query)
                            ) {
                                mfilteredList.add(eachItem);
                            }
                        } catch (NullPointerException npe) {
                            // A null element in the list skips only that item after logging.
                            AppLog.logException(npe);
                        }
                    }
                }
                results.values = mfilteredList;
                results.count = mfilteredList.size();
            }
            return results;
        }

        private boolean containsQuery(String value, String query) {
            // Null fields never match.
            return value != null && value.toLowerCase().contains(query);
        }

        /**
         * @param constraint the constraint used to filter the data
         * @param results    the results of the filtering operation
         * @see #filter(CharSequence, FilterListener)
         */

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Runs on the UI thread; swapping items and calling notifyDataSetChanged redraws every
            // row from the new list.
            items = (ArrayList) results.values;
            notifyDataSetChanged();
        }
    }
}

/*
 * Lists scheduled requests in a RecyclerView with a text filter. Binding goes through
 * BaseViewHolder.setPosition, which ScheduleViewHolder overrides. There it reads the row from
 * items and fills the title, the creator, a disabled due-date button, a watcher or schedule icon,
 * and a status button coloured from the item's status. As in the filter, items holds the shown
 * rows and filteredItems the searched source. Both start as the caller's list; addItems appends to
 * each when they differ, and publishResults replaces items. Row taps pass the bound item through
 * notifyItemSelected to ScheduleItemListener.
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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.caltebex.android.R;
import com.elrevio.messageboxcore.apis_new.modules.scheduled_request.get_schedule_request_response.ScheduleRequestItem;

import java.util.ArrayList;
import java.util.List;

import app.util.AppLog;
import app.util.DateTimeUtils;

import adapters.BaseViewHolder;

/**
 * Adapter for scheduled requests
 */

public class ScheduleRequestAdapter extends RecyclerView.Adapter implements Filterable {

    private final Context context;
    /**
     * Rows shown and bound by ScheduleViewHolder; publishResults replaces this list after each
     * filter run.
     */
    private List items;
    /**
     * Source list searched by ScheduleFilter, so a query never narrows an earlier result.
     */
    private List filteredItems;
    private final ScheduleItemListener listener;

    public ScheduleRequestAdapter(Context context, List appointmentList, ScheduleItemListener listener) {
        this.items = appointmentList;
        this.context = context;
        // Both fields now alias the caller's list, so addItems mutates that list, and its identity
        // check keeps rows from being appended twice.
        filteredItems = appointmentList;
        this.listener = listener;
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_item_scheduled_req, parent, false);

        return new ScheduleViewHolder(view);
    }

    /**
     * Adds more items to adapter.
     *
     * @param list list of items to be added
     */

    public void addItems(List list) {
        // The size before appending is the first inserted position: 8 rows plus 3 new ones reports
        // positions 8 to 10.
        int listSize = items.size();
        // Same monitor the filter holds while copying filteredItems.
        synchronized (this) {
            items.addAll(list);
            // Adds the new rows to the filter source too, so they stay searchable.
            if (filteredItems != items) {
                filteredItems.addAll(list);
            }
        }
        notifyItemRangeInserted(listSize, list.size());
    }

    /**
     * Binds the view and click listeners
     *
     * @param holder   view holder to bind the data to
     * @param position position of the item
     */

    public void bindViewHolder(BaseViewHolder holder, int position) {
        // ScheduleViewHolder overrides setPosition, so this call fills the whole row for the
        // position.
        holder.setPosition(position);
    }


    @Override
    public int getItemCount() {
        // A null items list counts as empty.
        return (null != items ? items.size() : 0);
    }


    @Override
    public Filter getFilter() {
        return new ScheduleFilter();
    }

    /**
     * Null items never reach the listener.
     */
    private void notifyItemSelected(ScheduleRequestItem item) {
        if (item != null)
            listener.onItemSelected(item);
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // onCreateViewHolder only ever returns ScheduleViewHolder, a BaseViewHolder, so this cast
        // holds for holders this adapter created.
        bindViewHolder((BaseViewHolder) holder, position);
    }

    /**
     * Filter class to handle the query/filter operation on the List
     */

    private class ScheduleFilter extends Filter {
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
            // An empty query returns filteredItems itself, so after publishing, items and
            // filteredItems are the same object again.
            if (constraint.length() == 0) {
                results.values = filteredItems;
                results.count = filteredItems.size();
            } else {
                List mfilteredList = new ArrayList<>();
                String query = constraint.toString().toLowerCase();
                List source;
                // Copies the source under the adapter lock and matches outside it, so addItems
                // waits only for the copy, not for the whole scan.
                synchronized (ScheduleRequestAdapter.this) {
                    source = new ArrayList(filteredItems);
                }
                for (Object filteredItem : source) {
                    ScheduleRequestItem eachItem = (ScheduleRequestItem) filteredItem;
                    try {
                        String name = lower(eachItem.getSubject());
                        String description = lower(eachItem.getServiceArea());
                        String requestId = lower(eachItem.getRequestId());
                        // All four fields are read before any match test; a null field matches
                        // nothing but does not drop the item.
                        String parkId = lower(eachItem.getParkRequestId());

                        if (name.contains(query)
                                || description.contains(query)
                                || requestId.contains(query)
                                || parkId.contains(query))
                            mfilteredList.add(eachItem);

                    } catch (Exception e) {
                        // Any exception, such as a null element, skips only the current item after
                        // logging.
                        AppLog.logException(e);
                    }
                }
                results.values = mfilteredList;
                results.count = mfilteredList.size();
            }
            return results;
        }

        /**
         * Null becomes "", which never contains the non-empty query used here.
         */
        private String lower(String value) {
            return value != null ? value.toLowerCase() : "";
        }

        /**
         * @param constraint the constraint used to filter the data
         * @param results    the results of the filtering operation
         * @see #filter(CharSequence, FilterListener)
         */

        @SuppressWarnings("unchecked")
        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // An empty query puts filteredItems back into items; a null result skips the refresh.
            items = (ArrayList) results.values;
            if (items != null) {
                notifyDataSetChanged();
            }
        }
    }

    public interface ScheduleItemListener {
        void onItemSelected(ScheduleRequestItem item);
    }

    /**
     * Inner class which holds a reference to each child View.
     */

    public class ScheduleViewHolder extends BaseViewHolder implements View.OnClickListener {
        TextView description;
        TextView label;
        TextView title;
        RelativeLayout rowContainer;
        TextView actionButton, statusButton;
        ImageView profileIcon;
        LinearLayout innerFrame;
        TextView recurringCount;


        /**
         * Looks up each child view once per holder for reuse on later binds.
         */
        public ScheduleViewHolder(View itemView) {
            super(itemView);
            description = (TextView) itemView.findViewById(R.id.tv_req_desc);
            label = (TextView) itemView.findViewById(R.id.label);
            title = (TextView) itemView.findViewById(R.id.tv_req_title);
            rowContainer = (RelativeLayout) itemView.findViewById(R.id.rl_main);
            actionButton = (TextView) itemView.findViewById(R.id.btn_action);
            statusButton = (TextView) itemView.findViewById(R.id.btn_action1);
            profileIcon = (ImageView) itemView.findViewById(R.id.profile_photo);
            innerFrame = (LinearLayout) itemView.findViewById(R.id.frame_inner);
            recurringCount = (TextView) itemView.findViewById(R.id.recurring_count);
        }

        /**
         * Any failure, such as a missing current status or an unparsable colour code, gives black.
         */
        private int parseStatusColor(ScheduleRequestItem item) {
            try {
                return Color.parseColor(item.getCurrentStatus().getColorCode());
            } catch (Exception ex) {
                return Color.parseColor("#000000");
            }
        }

        /**
         * A missing current status gives an empty label.
         */
        private String getStatusLabel(ScheduleRequestItem item) {
            try {
                return item.getCurrentStatus().getLabel();
            } catch (Exception ex) {
                return "";
            }
        }

        /**
         * Watched when the watcher id is non-null and not "0", case ignored.
         */
        private boolean isWatched(ScheduleRequestItem item) {
            return item.getWatcherId() != null && !item.getWatcherId().equalsIgnoreCase("0");
        }

        private void onRowClicked(ScheduleRequestItem holderItem, View view) {
            notifyItemSelected(holderItem);
        }

        /**
         * mutate() gives this row its own drawable state, so the status-coloured stroke does not
         * leak into other views using the same resource.
         */
        private void styleStatusButton(ScheduleRequestItem entityItem, TextView statusButton) {
            GradientDrawable drawable = (GradientDrawable) ContextCompat.getDrawable(context, R.drawable.black_outer_button);
            int color = parseStatusColor(entityItem);
            if (drawable != null) {
                drawable = (GradientDrawable) drawable.mutate();
                drawable.setStroke(2, color);
                statusButton.setBackground(drawable);
            }
            statusButton.setVisibility(View.VISIBLE);
            statusButton.setText(getStatusLabel(entityItem));
            statusButton.setTextColor(color);
        }

        /**
         * Always shows innerFrame and hides recurringCount. A watched item gets the watcher icon
         * and an empty label, and any other item gets the schedule icon and label. The label
         * colour is black in both cases.
         */
        private void bindWatcherState(ScheduleRequestItem entityItem) {
            innerFrame.setVisibility(View.VISIBLE);
            recurringCount.setVisibility(View.GONE);

            if (isWatched(entityItem)) {
                profileIcon.setImageResource(R.drawable.icn_watcher_list);
                label.setText("");
            } else {
                profileIcon.setImageResource(R.drawable.ic_thump_schd);
                label.setText(context.getResources().getString(R.string.label_schd));
            }
            label.setTextColor(ContextCompat.getColor(context, R.color.label_black));
            styleStatusButton(entityItem, statusButton);
        }

        @Override
        protected void onPositionChanged() {

        }

        @Override
        public void setPosition(int position) {
            // The base setPosition runs first; then the item at that position in the displayed
            // list is bound.
            super.setPosition(position);

            ScheduleRequestItem entityItem = (ScheduleRequestItem) items.get(position);

            /* Show the view only if there is valid data */
            if (entityItem != null && entityItem.getSubject() != null) {

                // Visibility is reset because a recycled holder may have been hidden by an earlier
                // row with no subject.
                rowContainer.setVisibility(View.VISIBLE);
                statusButton.setVisibility(View.VISIBLE);

                bindWatcherState(entityItem);

                title.setText(entityItem.getSubject());
                description.setText(entityItem.getCreatedUser());

                actionButton.setVisibility(View.VISIBLE);
                // The button only displays the due date, so it is disabled.
                actionButton.setEnabled(false);
                actionButton.setBackgroundResource(R.drawable.new_complete_btn);
                actionButton.setTextColor(ContextCompat.getColor(context, R.color.green_text));

                String occurence = entityItem.getDueDateUtc();
                if (occurence != null) {
                    try {
                        // A due date that DateTimeUtils cannot format is logged and shown as
                        // received.
                        occurence = DateTimeUtils.formatTodayTime(occurence);
                    } catch (Exception e) {
                        AppLog.logException(e);
                    }
                    actionButton.setText(occurence);
                } else {
                    actionButton.setText("");
                }

                ScheduleRequestItem holderItem = entityItem;

                /*Manage onclick all click on list item*/
                rowContainer.setOnClickListener(v -> onRowClicked(holderItem, v));
            } else {
                // A null item or subject hides the row and removes the click listener, so a
                // recycled holder cannot report a previously bound item.
                rowContainer.setVisibility(View.GONE);
                rowContainer.setOnClickListener(null);
            }
        }

        @Override
        public void onClick(View view) {
        }

    }
}

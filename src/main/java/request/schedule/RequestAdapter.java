/*
 * Shows scheduled request items in a searchable list. The constructor keeps the caller's list as
 * both the shown list and the full list; the filter searches the full list, swaps in the matches
 * as the shown list and tells the host how many there are. getView styles each row as a park,
 * recurring or ordinary scheduled item and binds tap and long-press handlers that report to the
 * RequestActionListener. The context must also implement IndexListener, which receives the match
 * count after each filter, and a non-null filterUserId turns off recurring rows.
 */
package request.schedule;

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

import com.caltebex.android.R;

import app.callbacks.IndexListener;

import java.util.ArrayList;
import java.util.List;

import app.quotation.model.QuotationLineItem;

import app.util.AppLog;
import app.util.DateTimeUtils;
import app.util.StringUtils;

public class RequestAdapter extends BaseAdapter implements Filterable {
    private final Context context;
    /**
     * Items currently shown; the same list as allRequests until a filter publishes its matches.
     */
    private List requests = new ArrayList();
    /**
     * Unfiltered source that every search runs against; the same list object the caller passed in.
     */
    private List allRequests = new ArrayList();
    IndexListener host;
    /**
     * When non-null, batched items open, long-press and draw as ordinary items instead of
     * recurring ones.
     */
    String filterUserId;
    RequestActionListener listener;

    public RequestAdapter(Context context, List requests, String filterUserId, RequestActionListener listener) {
        // Clears the empty list from the field initializer, not the caller's list, which is
        // assigned next.
        this.requests.clear();
        this.requests = requests;
        this.context = context;
        this.allRequests = requests;
        // Throws ClassCastException unless the context implements IndexListener.
        this.host = (IndexListener) context;
        this.listener = listener;
        this.filterUserId = filterUserId;
    }

    private void handleItemClick(QuotationLineItem item) {
        if (item != null) {
            // Batched items are treated as recurring only when no user filter is set; otherwise
            // they open like a normal item.
            if (!item.getBatched() || this.filterUserId != null) {
                // The listener sees the open before the status change for the item's request id.
                this.listener.onItemOpened(item);
                this.listener.onItemStatusChanged(item.getRequestId());
            } else {
                // Recurring items are reported by their unique key rather than by request id.
                String recurringItemId = item.getUniqueKey();
                this.listener.onRecurringItemOpened(recurringItemId);
            }
        }
    }

    private void onItemTapped(QuotationLineItem item, View view) {
        this.handleItemClick(item);
    }


    /**
     * Returning false leaves a long press on a recurring item unconsumed, so no action runs for
     * it; any other item goes to the listener and the press is consumed.
     */
    private boolean onItemLongPressed(QuotationLineItem item, View view) {
        if (item.getBatched() && this.filterUserId == null) {
            return false;
        } else {
            this.listener.onItemLongPressedAction(item);
            return true;
        }
    }

    /**
     * Listeners are set again on each bind because rows are recycled, and the lambdas capture the
     * item now shown; taps are taken on the whole row, long presses only on the photo.
     */
    private void bindListeners(RequestViewHolder viewHolder, QuotationLineItem item) {
        viewHolder.root.setOnClickListener(view -> this.onItemTapped(item, view));
        viewHolder.photo.setOnLongClickListener(view -> this.onItemLongPressed(item, view));
    }

    @Override
    public int getCount() {
        Object count = this.requests.size();
        return ((Integer) count).intValue();
    }

    @Override
    public Filter getFilter() {
        // A new filter is made on each call, so no filter state is shared between callers.
        Filter filter = new RequestFilter2();
        return filter;
    }

    @Override
    public Object getItem(int position) {
        Object item = this.requests.get(position);
        return item;
    }

    @Override
    public long getItemId(int position) {
        // indexOf matches by equals, so when two items are equal this gives the first one's index
        // rather than the position.
        Object item = this.getItem(position);
        int id = this.requests.indexOf(item);
        return id;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        RequestAdapter.RequestViewHolder viewHolder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.list_item_scheduled_req, parent, false);
            viewHolder = new RequestAdapter.RequestViewHolder();
            viewHolder.description = (TextView) convertView.findViewById(R.id.tv_req_desc);
            viewHolder.label = (TextView) convertView.findViewById(R.id.label);
            viewHolder.title = (TextView) convertView.findViewById(R.id.tv_req_title);
            viewHolder.root = (RelativeLayout) convertView.findViewById(R.id.rl_main);
            viewHolder.actionButton = (TextView) convertView.findViewById(R.id.btn_action);
            viewHolder.secondaryButton = (TextView) convertView.findViewById(R.id.btn_action1);
            viewHolder.photo = (ImageView) convertView.findViewById(R.id.profile_photo);
            viewHolder.innerFrame = (android.widget.LinearLayout) convertView.findViewById(R.id.frame_inner);
            viewHolder.recurringCount = (TextView) convertView.findViewById(R.id.recurring_count);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (RequestAdapter.RequestViewHolder) convertView.getTag();
        }
        QuotationLineItem item = (QuotationLineItem) this.getItem(position);
        // Visibilities are reset first because a recycled row may still carry the previous item's
        // state.
        viewHolder.root.setVisibility(View.VISIBLE);
        viewHolder.secondaryButton.setVisibility(View.VISIBLE);
        // Park status "1" marks a park item; getParkStatus must not be null here.
        if (item.getParkStatus().equals("1")) {
            viewHolder.innerFrame.setVisibility(View.VISIBLE);
            viewHolder.recurringCount.setVisibility(View.GONE);

            // A watcher id other than null or "0" swaps the icon and clears the label.
            if (item.getWatcherId() != null && !item.getWatcherId().equalsIgnoreCase("0")) {
                viewHolder.photo.setImageResource(R.drawable.icn_watcher_list);
                viewHolder.label.setText("");
            } else {
                viewHolder.photo.setImageResource(R.drawable.ic_thumb_park);
                viewHolder.label.setText(context.getResources().getString(R.string.label_park));
            }

            viewHolder.label.setTextColor(androidx.core.content.ContextCompat.getColor(context, R.color.label_black));
            // Park rows keep the park button style whatever the item's status; status is read only
            // for non-park rows.
            viewHolder.secondaryButton.setBackgroundResource(R.drawable.park_button_bg);
            viewHolder.secondaryButton.setTextColor(androidx.core.content.ContextCompat.getColor(context, R.color.park_rose_text));
            viewHolder.secondaryButton.setText(R.string.park);
        } else {
            // Recurring row: the inner frame gives way to an occurrence count, which joins the
            // count and the occurrences text through the s_space_s format string.
            if (item.getBatched() && this.filterUserId == null) {
                viewHolder.innerFrame.setVisibility(View.GONE);
                viewHolder.recurringCount.setVisibility(View.VISIBLE);
                viewHolder.photo.setImageResource(R.drawable.ic_scheduked_recurring);
                viewHolder.label.setText(context.getResources().getString(R.string.repeat));
                viewHolder.recurringCount.setText(String.format(this.context.getString(R.string.s_space_s), item.getRecurringCount(), this.context.getResources().getString(R.string.occurences)));
                viewHolder.label.setTextColor(androidx.core.content.ContextCompat.getColor(context, R.color.white));
            } else {
                viewHolder.innerFrame.setVisibility(View.VISIBLE);
                viewHolder.recurringCount.setVisibility(View.GONE);

                if (item.getWatcherId() != null && !item.getWatcherId().equalsIgnoreCase("0")) {
                    viewHolder.photo.setImageResource(R.drawable.icn_watcher_list);
                    viewHolder.label.setText("");
                } else {
                    viewHolder.photo.setImageResource(R.drawable.ic_thump_schd);
                    viewHolder.label.setText(context.getResources().getString(R.string.label_schd));
                }

                viewHolder.label.setTextColor(androidx.core.content.ContextCompat.getColor(context, R.color.label_black));
            }

            // A null status is written back into the item as "Open" so later reads see a status.
            if (item.getStatus() == null) {
                item.setStatus("Open");
            }

            // Compared ignoring case, so "assigned" also gets the orange button; any other status,
            // including the defaulted "Open", shows the black Open button.
            if (item.getStatus().equalsIgnoreCase("Assigned")) {
                viewHolder.secondaryButton.setBackgroundResource(R.drawable.request_label_orange_filled);
                viewHolder.secondaryButton.setTextColor(androidx.core.content.ContextCompat.getColor(context, R.color.white));
                viewHolder.secondaryButton.setText(R.string.assigned);
            } else {
                viewHolder.secondaryButton.setBackgroundResource(R.drawable.request_label_black_filled);
                viewHolder.secondaryButton.setTextColor(androidx.core.content.ContextCompat.getColor(context, R.color.white));
                viewHolder.secondaryButton.setText(R.string.open);
            }
        }

        // A missing or empty service area or subject shows as "Unknown".
        if (StringUtils.isEmptyOrNull(item.getServiceAreaName())) {
            viewHolder.title.setText("Unknown");
        } else {
            viewHolder.title.setText(item.getServiceAreaName());
        }

        String subject = item.getSubject();
        if (StringUtils.isEmptyOrNull(subject)) {
            viewHolder.description.setText("Unknown");
        } else {
            viewHolder.description.setText(subject);
        }

        viewHolder.actionButton.setVisibility(View.VISIBLE);
        // The action button is shown disabled and serves only to display the due time.
        viewHolder.actionButton.setEnabled(false);
        viewHolder.actionButton.setBackgroundResource(R.drawable.new_complete_btn);
        String timeText = item.getDueDate();
        if (timeText != null) {
            // If formatting throws, timeText still holds the raw due date, which is then shown as
            // is.
            try {
                timeText = DateTimeUtils.formatTodayTime(timeText);
            } catch (Exception e) {
                AppLog.logException(e);
            }

            viewHolder.actionButton.setText(timeText);
        } else {
            // Cleared so a recycled row does not keep another item's time.
            viewHolder.actionButton.setText("");
        }

        viewHolder.actionButton.setTextColor(androidx.core.content.ContextCompat.getColor(context, R.color.green_text));
        this.bindListeners(viewHolder, item);
        return convertView;
    }

    /**
     * Finds the item by equals, sets its watcher id and redraws, so the row switches to the
     * watcher icon; an item not in the shown list is ignored. The filtered list holds the same
     * objects as the full list, so the change is seen in both.
     */
    public void onIndexChangedHelper(QuotationLineItem clientObject, String watcherId) {
        int index = this.requests.indexOf(clientObject);
        if (index > -1 && index < this.requests.size()) {
            ((QuotationLineItem) this.requests.get(index)).setWatcherId(watcherId);
            this.notifyDataSetChanged();
        }

    }

    public static class RequestViewHolder {
        RelativeLayout root;
        TextView title;
        TextView label;
        TextView recurringCount;
        TextView description;
        TextView actionButton;
        TextView secondaryButton;
        ImageView photo;
        LinearLayout innerFrame;

    }

    /**
     * As with any android.widget.Filter, performFiltering runs on a worker thread and
     * publishResults on the UI thread.
     */
    private class RequestFilter2 extends Filter {
        private boolean fieldContains(String value, String text) {
            // The text must already be lower-cased; only the value is lower-cased here, e.g. "Pump
            // Room" contains "room".
            return value != null && value.toLowerCase().contains(text);
        }

        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults results = new FilterResults();
            if (constraint.length() == 0) {
                // An empty query publishes the full list object itself, not a copy.
                Object value = RequestAdapter.this.allRequests;
                results.values = value;
                value = RequestAdapter.this.allRequests.size();
                results.count = ((Integer) value).intValue();
                return results;
            } else {
                ArrayList matches = new ArrayList();
                // Lower-cased once here so each field check compares lower case with lower case.
                String constraintLowerCase = constraint.toString().toLowerCase();
                int index = 0;
                int size = RequestAdapter.this.allRequests.size();

                while (index < size) {
                    Object item = RequestAdapter.this.allRequests.get(index);
                    QuotationLineItem clientObject = (QuotationLineItem) item;

                    try {
                        // A null field is treated as not matching; any other failure is logged, so
                        // that item is left out instead of stopping the filter.
                        if (fieldContains(clientObject.getSubject(), constraintLowerCase) || fieldContains(clientObject.getAcceptedByName(), constraintLowerCase) || fieldContains(clientObject.getServiceAreaName(), constraintLowerCase) || fieldContains(clientObject.getRequestId(), constraintLowerCase) || fieldContains(clientObject.getParkRequestId(), constraintLowerCase)) {
                            matches.add(item);
                        }
                    } catch (Exception e) {
                        AppLog.logException(e);
                    }

                    ++index;
                }
                results.values = matches;
                results.count = matches.size();
                return results;
            }
        }

        protected void publishResults(CharSequence constraint, FilterResults results) {
            // The shown list is replaced before the host gets the count and before the listener
            // and the adapter are told.
            RequestAdapter.this.requests = (ArrayList) results.values;
            RequestAdapter.this.host.onIndexChanged(results.count);
            if (RequestAdapter.this.requests != null) {
                // Empty is reported only for a non-empty query with no matches, so an empty full
                // list under an empty query is not shown as a failed search.
                RequestAdapter.this.listener.onEmptyStateChanged(RequestAdapter.this.requests.isEmpty() && constraint.length() != 0);
                RequestAdapter.this.notifyDataSetChanged();
            }

        }
    }

    /**
     * Callbacks the adapter fires: open and status change on a tap, recurring open by unique key,
     * a long-press action, and whether a search found nothing.
     */
    public interface RequestActionListener {
        void onItemOpened(QuotationLineItem item);

        void onRecurringItemOpened(String recurringItemId);

        void onItemLongPressedAction(QuotationLineItem item);

        void onItemStatusChanged(String requestId);

        void onEmptyStateChanged(boolean empty);
    }
}

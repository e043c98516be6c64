/*
 * Backs a supervisor's request list. The constructor reads which stored ids are lost items and
 * which are found. getView draws each TaskRecord row from that split and from the row's status
 * label, and tapping a row opens the supervisor chat screen and marks the request read in the
 * content provider. Filtering searches allItems, swaps items for the matches, reports the new
 * count to the context as an IndexListener, and refreshes the list. The context must therefore be
 * an Activity that implements IndexListener.
 */
package app.requests.supervisor;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.caltebex.android.R;
import com.caltebex.android.modules.review_requests.activities.ChatMainWindowForSupervisors;
import com.elrevio.messageboxcore.models.RequestFilter;

import app.callbacks.IndexListener;
import app.provider.DbUris;
import app.tasks.TaskRecord;
import app.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class SupervisorRequestAdapter extends BaseAdapter implements Filterable {


    private final Context context;
    /**
     * Holds the context cast in the constructor, and receives the result count after each filter
     * pass.
     */
    IndexListener supervisorCallback;
    /**
     * Chooses the flag that openChat puts in the bundle: "ALL_REQUEST" marks the chat as opened
     * from all requests, and any other value marks it as opened from lost and found. The shorter
     * constructor uses "SUP_REQUEST".
     */
    String source = "";
    /**
     * items is what the list shows and the filter replaces it; allItems stays the unfiltered
     * source that every filter pass searches.
     */
    private List items = new ArrayList();
    private List allItems = new ArrayList();

    public SupervisorRequestAdapter(Context context, List list, RequestFilter requestFilter) {
        this(context, list, requestFilter, "SUP_REQUEST");

    }

    public SupervisorRequestAdapter(Context context, List list, RequestFilter requestFilter, String source) {

        // This clears only the empty list from the field initializer. Both fields then hold the
        // caller's own list, so later changes to that list show up in the adapter.
        items.clear();
        items = list;
        this.context = context;
        allItems = list;
        // Throws ClassCastException unless the context implements IndexListener.
        this.supervisorCallback = (IndexListener) context;
        this.source = source;

        // Split stored entries into lost ("LSTITM...") and found ("FNDITM...") item ids
        Cursor cursor = context.getContentResolver().query(DbUris.LOST_FOUND_URI, null, "dummy_one LIKE ? OR dummy_one LIKE ?", new String[]{"LSTITM" + "%", "FNDITM" + "%"}, null);
        ArrayList lostItemIds = new ArrayList<String>();
        ArrayList foundItemIds = new ArrayList<String>();
        // A null cursor or an empty result leaves both lists empty, and every row is then drawn as
        // found.
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                do {
                    String id = cursor.getString(cursor.getColumnIndex("id"));

                    String CalledId = cursor.getString(cursor.getColumnIndex("dummy_one"));

                    // Any id whose dummy_one does not start with LSTITM goes into foundItemIds;
                    // because of the LIKE patterns, those are the FNDITM rows.
                    if (CalledId.startsWith("LSTITM")) {
                        lostItemIds.add(id);

                    } else {
                        foundItemIds.add(id);
                    }

                } while (cursor.moveToNext());
            }
            cursor.close();
        }
        // Field initializers always run before the constructor body, so these assignments replace
        // the empty lists declared below, even though those declarations come later in the file.
        this.lostItemIds = lostItemIds;
        this.foundItemIds = foundItemIds;
    }

    ArrayList lostItemIds = new ArrayList<String>();
    ArrayList foundItemIds = new ArrayList<String>();

    @Override
    public int getCount() {
        return (items == null) ? 0 : items.size();
    }


    @Override
    public Filter getFilter() {
        return new RequestListFilter();
    }

    @Override
    public Object getItem(int position) {
        // Returns null for any position at or past the end of items, and getView and onItemClick
        // treat that as nothing to draw or open.
        return (position < items.size() && items != null) ? items.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an id refers to a different record after filtering
        // reorders or shrinks items.
        return position;
    }

    /**
     * Copies the TaskRecord fields at this position into the bundle for
     * ChatMainWindowForSupervisors and starts that screen for a result with request code 1. It
     * then sets request_read_unread to "Read" on every request row whose requested_chat_id equals
     * this chat id.
     */
    private void openChat(int position) {

        String request_id = ((TaskRecord) (SupervisorRequestAdapter.this.items.get(position))).getRequestId();
        String chat_id = ((TaskRecord) (SupervisorRequestAdapter.this.items.get(position))).getChatId();
        int chat_category_id = ((TaskRecord) (SupervisorRequestAdapter.this.items.get(position))).getChatCategoryId();
        String service_area_id = ((TaskRecord) (SupervisorRequestAdapter.this.items.get(position))).getServiceAreaId();
        String service_area_name = ((TaskRecord) (SupervisorRequestAdapter.this.items.get(position))).getServiceAreaName();
        String chat_category_name = ((TaskRecord) (SupervisorRequestAdapter.this.items.get(position))).getSubject();
        String target_user_id = ((TaskRecord) (SupervisorRequestAdapter.this.items.get(position))).getTargetUserId();
        Intent intent = new Intent(context, ChatMainWindowForSupervisors.class);
        Bundle bundle = new Bundle();
        bundle.putInt("chat_category_id", chat_category_id);
        bundle.putString("chat_category_name", ((TaskRecord) (SupervisorRequestAdapter.this.items.get(position))).getSubject());
        bundle.putString("request_id", request_id);
        bundle.putString("chat_id", chat_id);
        bundle.putBoolean("fresh_chat", false);
        // Writes the same key set above with the same subject again, so the bundle holds one value
        // for it.
        bundle.putString("chat_category_name", chat_category_name);
        bundle.putString("targetd_user_id", target_user_id);
        bundle.putString("service_area_id", service_area_id);
        bundle.putString("service_area_name", service_area_name);
        if (source.equals("ALL_REQUEST"))
            bundle.putBoolean("sup_from_all_requests", true);
        else {
            bundle.putBoolean("sup_from_lost_found", true);
        }

        intent.putExtras(bundle);

        ((Activity) context).startActivityForResult(intent, 1);
        ContentValues values = new ContentValues();
        values.put("request_read_unread", "Read");
        context.getContentResolver().update(DbUris.REQUESTS_URI, values, "requested_chat_id=?", new String[]{chat_id});

    }


    /**
     * Ignores taps on positions that no longer have an item, for example when a filter has shrunk
     * items while an older row was still bound.
     */
    private void onItemClick(int position, View v) {
        if (getItem(position) != null) {
            openChat(position);


        }
    }

    private void bindClickListener(final ViewHolder holder, final int position) {
        // The lambda captures the position at bind time. getView rebinds on every call, so a
        // recycled row always opens the item it currently shows.
        holder.container.setOnClickListener(view -> onItemClick(position, view));
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Inflates the row and looks up its child views only for a fresh row; a recycled
        // convertView brings its ViewHolder back in its tag.
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.list_item_open_req_supervisor, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.descriptionView = (TextView) convertView.findViewById(R.id.tv_req_desc);
            viewHolder.titleView = (TextView) convertView.findViewById(R.id.tv_req_title);
            viewHolder.container = (RelativeLayout) convertView.findViewById(R.id.rl_main);
            viewHolder.primaryButton = (TextView) convertView.findViewById(R.id.btn_action);
            viewHolder.secondaryButton = convertView.findViewById(R.id.btn_action1);
            viewHolder.photoView = (ImageView) convertView.findViewById(R.id.profile_photo);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Returns the row without binding when the position has no item.
        if (getItem(position) == null) {
            return convertView;
        }

        TaskRecord request = (TaskRecord) getItem(position);
        viewHolder.container.setVisibility(View.VISIBLE);


        // The icon and the lost/found badge both depend on whether the service id is one of
        // the "LSTITM" ids.
        if (lostItemIds.contains(request.getServiceId())) {
            viewHolder.photoView.setImageResource(R.drawable.ic_lost);
        } else {
            viewHolder.photoView.setImageResource(R.drawable.ic_found);
        }
        // The comparison ignores case, so "unread" also counts as unread; any other value is
        // treated as read.
        if (request.getReadStatus().equalsIgnoreCase("UnRead")) {
            viewHolder.titleView.setContentDescription("UnRead");
        } else {
            viewHolder.titleView.setContentDescription("Read");
        }
        String chatTitle = request.getSubject();

        if (StringUtils.isEmptyOrNull(chatTitle)) {
            chatTitle = "Unknown";
        }

        viewHolder.titleView.setText(chatTitle);
        // This replaces the subject-or-"Unknown" title set above, so the service area name is what
        // is finally shown.
        viewHolder.titleView.setText(request.getServiceAreaName());

        String description = request.getAcceptedByName();
        if (!StringUtils.isEmptyOrNull(description)) {
            // A name of 105 or more characters is cut to its first 99 characters and gets "
            // ......" appended, which gives 106 characters. A name of 104 characters stays whole.
            if (description.length() >= 105) {
                description = description.substring(0, 99) + " ......";
            }

        } else {
            description = "";
        }

        // The "Requests Open" branch and the fallback branch below replace this text; the other
        // status branches keep it.
        viewHolder.descriptionView.setText(description);

        if (lostItemIds.contains(request.getServiceId())) {

            viewHolder.primaryButton.setBackgroundResource(R.drawable.overdue_bg);
            viewHolder.primaryButton.setText(context.getResources().getString(R.string.lost));
            viewHolder.primaryButton.setTextColor(ContextCompat.getColor(context, R.color.red_text));
        } else {
            viewHolder.primaryButton.setBackgroundResource(R.drawable.new_complete_btn);
            viewHolder.primaryButton.setText(context.getResources().getString(R.string.found));
            viewHolder.primaryButton.setTextColor(ContextCompat.getColor(context, R.color.green_text));


        }
        // Re-enabled here because the "Requests Completed" branch disables the button and this row
        // view may be reused for another item.
        viewHolder.primaryButton.setEnabled(true);
        // Every branch sets the button state again because row views are recycled. A group that
        // matches no branch hides the secondary button.
        if (request.getStatusLabel().equalsIgnoreCase("Requests Open")) {
            if (request.getDetails().contains("&<<")) {
                // Details are split on "&<<": the third part is shown if it exists, otherwise the
                // first part after the details label.
                String[] strings = request.getDetails().split("&<<");
                // For example, "a&<<b&<<c" splits into three parts and shows "c", while "a&<<b"
                // gives two parts and shows the details label followed by "a".
                if (strings.length > 2) {
                    viewHolder.descriptionView.setText(strings[2]);
                } else {
                    viewHolder.descriptionView.setText(context.getString(R.string.details) + strings[0]);
                }
            } else
                viewHolder.descriptionView.setText(request.getDetails());
            viewHolder.secondaryButton.setVisibility(View.GONE);
            viewHolder.secondaryButton.setText(R.string.open);
            viewHolder.secondaryButton.setBackgroundResource(R.drawable.new_accept_normal_btn);
        } else if (request.getStatusLabel().equalsIgnoreCase("Requests")) {
            viewHolder.secondaryButton.setVisibility(View.VISIBLE);
            viewHolder.secondaryButton.setText(R.string.assigned);
            viewHolder.secondaryButton.setBackgroundResource(R.drawable.new_pending_btn);
        } else if (request.getStatusLabel().equalsIgnoreCase("Requests Accepted")) {
            viewHolder.secondaryButton.setBackgroundResource(R.drawable.new_complete_btn);
            viewHolder.secondaryButton.setText(R.string.accepted);
            viewHolder.secondaryButton.setVisibility(View.VISIBLE);
        } else if (request.getStatusLabel().equalsIgnoreCase("Requests Completed")) {
            // A completed request turns the primary badge into a disabled "completed" button,
            // replacing the lost or found text set above.
            viewHolder.primaryButton.setVisibility(View.VISIBLE);
            viewHolder.primaryButton.setEnabled(false);
            viewHolder.primaryButton.setBackgroundResource(R.drawable.new_complete_btn);
            viewHolder.primaryButton.setText(context.getString(R.string.completed));
            viewHolder.secondaryButton.setVisibility(View.GONE);
        } else if (request.getStatusLabel().equalsIgnoreCase("Requests Closed")) {
            viewHolder.secondaryButton.setVisibility(View.VISIBLE);
            viewHolder.secondaryButton.setText(R.string.completed);
            viewHolder.secondaryButton.setBackgroundResource(R.drawable.new_accept_normal_btn);
        } else if (request.getStatusLabel().equalsIgnoreCase("Paused")) {
            viewHolder.secondaryButton.setVisibility(View.VISIBLE);
            viewHolder.secondaryButton.setText(R.string.paused);
            viewHolder.secondaryButton.setBackgroundResource(R.drawable.new_pending_btn);
        } else {
            // Any unmatched label shows the open-request text in place of the description.
            viewHolder.descriptionView.setText(R.string.open_request);
            viewHolder.secondaryButton.setVisibility(View.GONE);
        }
        bindClickListener(viewHolder, position);


        return convertView;
    }

    /**
     * Child views cached in each row's tag, so recycled rows skip findViewById.
     */
    public static class ViewHolder {
        TextView descriptionView;
        TextView titleView;
        TextView primaryButton;
        TextView secondaryButton;
        RelativeLayout container;
        ImageView photoView;
    }

    /**
     * By the android.widget.Filter contract, performFiltering runs on a worker thread and
     * publishResults runs on the UI thread.
     */
    private class RequestListFilter extends Filter {
        private RequestListFilter() {
        }

        private boolean matchesFilter(String value, String filterString) {
            // Expects filterString already in lowercase, and lowercases only the field value
            // before the substring test.
            return value != null && value.toLowerCase().contains(filterString);
        }

        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults result = new FilterResults();
            if (constraint.length() == 0) {
                // An empty constraint hands back allItems itself, not a copy, together with its
                // full size.
                result.values = SupervisorRequestAdapter.this.allItems;
                result.count = SupervisorRequestAdapter.this.allItems.size();
            } else {
                ArrayList<TaskRecord> filterData = new ArrayList();
                // For example, "LOST" becomes "lost" and matches a record whose service area name
                // is "Lost Property" or whose details contain "lost".
                String filterString = constraint.toString().toLowerCase();
                for (int i = 0; i < SupervisorRequestAdapter.this.allItems.size(); i++) {
                    TaskRecord item = (TaskRecord) SupervisorRequestAdapter.this.allItems.get(i);
                    // The request id is lowercased like the other fields. A
                    // null field matches nothing.
                    if (matchesFilter(item.getSubject(), filterString) || matchesFilter(item.getDetails(), filterString) || matchesFilter(item.getAcceptedByName(), filterString) || matchesFilter(item.getRequestId(), filterString) || matchesFilter(item.getServiceAreaName(), filterString)) {
                        filterData.add(item);
                    }
                }
                result.values = filterData;
                result.count = filterData.size();
            }
            return result;
        }

        protected void publishResults(CharSequence constraint, FilterResults results) {
            SupervisorRequestAdapter.this.items = (ArrayList) results.values;
            // The host gets the new count before the list refreshes. After an empty query, items
            // becomes allItems itself.
            supervisorCallback.onIndexChanged(results.count);
            SupervisorRequestAdapter.this.notifyDataSetChanged();
        }
    }
}

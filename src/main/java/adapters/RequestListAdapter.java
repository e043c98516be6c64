/*
 * Shows a list of closed service requests in a RecyclerView, drawing each row's icon, label, title
 * and description from the request's priority code, type and category, and opening a chat screen
 * when a row is tapped. The adapter holds two list references: items is what is shown, and
 * allItems is the full list given to the constructor. Both point at the same list until the filter
 * publishes a new one. A loading footer is not a separate row: while hasLoadingFooter is set, the
 * last entry of items is drawn with the loading layout. Removing the footer takes away the last
 * entry only when its chat category name is blank.
 */
package adapters;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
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
import com.caltebex.android.modules.internal_user.activities.OneToOneChatActivity;
import com.caltebex.android.modules.internal_user.activities.OpenRequestActivity;
import com.caltebex.android.modules.log_book.activities.LogBookActivity;
import com.caltebex.android.modules.review_requests.activities.ChatMainWindowForSupervisors;
import com.caltebex.android.modules.review_requests.activities.OpenRequestActivityForSupervisor;
import com.caltebex.android.utilities.custom_views.RecyclerViewEmptySupport;
import com.elrevio.messageboxcore.preferences.AppPreferences;

import app.callbacks.ItemChangeListener;
import app.util.NotificationHelper;
import app.util.StringUtils;

import requests.ClosedRequest2;

import java.util.ArrayList;
import java.util.List;

/**
 * The items hold ClosedRequest2 objects; getItem, setPosition and the filter all cast entries to
 * that type.
 */
public class RequestListAdapter extends RecyclerView.Adapter implements Filterable {
    /**
     * The list currently displayed; the filter replaces this reference, while addItems and
     * clearItems change it in place.
     */
    List items;
    private final Context context;
    ItemChangeListener itemListener;
    private boolean selectionMode = false;
    /**
     * -1 means no row is selected; setSelectionMode resets it to this value.
     */
    private int selectedPosition = -1;
    /**
     * When true, getItemViewType draws the last position with the loading layout.
     */
    private boolean hasLoadingFooter = false;
    /**
     * Read once at construction; a value of 1 makes rows show the service area name as the title.
     */
    private final int userType;
    RecyclerViewEmptySupport emptyView;
    /**
     * The unfiltered source for RequestFilter2; an empty search restores items to this same list.
     */
    List allItems;

    public RequestListAdapter(Context context, List items, ItemChangeListener itemListener, RecyclerViewEmptySupport emptyView) {
        this.items = items;
        this.context = context;
        this.allItems = items;
        this.itemListener = itemListener;
        // Because allItems and items start as the same list, later in-place changes through
        // addItems or clearItems also change allItems.
        userType = AppPreferences.getInstance(context).getServiceAreaReqListing();
        this.emptyView = emptyView;
    }

    private void openChatForItem(int position, ClosedRequest2 i) {
        startChat(i.getChatCategoryName(), i.getChatId(), i.getChatCategoryId(), position, i.getRequestId(), i.getServiceAreaName(), i);
    }

    /**
     * Picks the chat screen from the host activity's simple class name, compared
     * case-insensitively: the internal-user request screen opens the one-to-one chat, and the
     * supervisor request screen or the log book opens the supervisor chat window.
     */
    private void startChat(String category, String chatId, int category_id, int position, String requestId, String serviceAreaName, ClosedRequest2 i) {
        String contextName = context.getClass().getSimpleName();
        Intent chatWindow = null;

        if (contextName.equalsIgnoreCase(OpenRequestActivity.class.getSimpleName())) {
            chatWindow = new Intent(context, OneToOneChatActivity.class);
        } else if (contextName.equalsIgnoreCase(OpenRequestActivityForSupervisor.class.getSimpleName()) || contextName.equalsIgnoreCase(LogBookActivity.class.getSimpleName())) {
            chatWindow = new Intent(context, ChatMainWindowForSupervisors.class);
        }

        Bundle bundle = new Bundle();

        bundle.putBoolean("INTENT_EXTRA_IS_A_REQUEST", true);
        bundle.putInt("chat_category_id", category_id);
        bundle.putString("chat_category_name", category);
        bundle.putString("request_id", requestId);
        bundle.putString("chat_id", chatId);
        bundle.putString("service_area_name", serviceAreaName);
        bundle.putBoolean("fresh_chat", false);
        // Writes the same key again with the item's own category name; from openChatForItem this
        // is the same value as category.
        bundle.putString("chat_category_name", i.getChatCategoryName());
        bundle.putString("chat_type", "butlerToAgentChat");
        bundle.putBoolean("chat_continue_flag_closed", false);
        bundle.putString("targetd_user_id", i.getTargetUserId());

        chatWindow.putExtras(bundle);
        context.startActivity(chatWindow);
    }

    /**
     * onItemClick passes the item's chat id here, and that id is parsed as a number to find the
     * notification.
     */
    private void cancelNotification(String requestId) {
        NotificationHelper nh = new NotificationHelper(context);
        // fall back to a fixed notification id when the id is missing or not numeric
        nh.cancelNotificationById(Double.parseDouble(!StringUtils.isBlank(requestId) && nh.isNumeric(requestId) ? requestId : String.valueOf(110111)));
    }

    /**
     * Creates a list when there is none, then appends and redraws everything; when items is still
     * the constructor's list, allItems grows as well.
     */
    public void addItems(List items) {
        if (this.items == null)
            this.items = new ArrayList();
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    /**
     * Clears in place, so an unfiltered adapter also empties allItems; a null list is left as it
     * is.
     */
    public void clearItems() {
        if (this.items != null) {
            this.items.clear();
            this.notifyDataSetChanged();
        }
    }

    ClosedRequest2 getItem(int position) {
        // Out-of-range positions give null, not an exception; for example, with 5 items, positions
        // -1 and 5 both return null.
        return ((position < 0) || (position >= items.size())) ? null : (ClosedRequest2) items.get(position);
    }


    /**
     * All row binding happens in the holder's setPosition.
     */
    public void bindViewHolder(BaseViewHolder holder, int position) {
        holder.setPosition(position);
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        BaseViewHolder viewHolder = null;
        // Type 0 is the loading footer and type 1 a request row, matching getItemViewType; any
        // other type yields null.
        switch (viewType) {
            case 0:
                View v0 = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_loading, parent, false);
                viewHolder = new LoadingViewHolder(v0);
                break;

            case 1:
                View viewReq = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_open_req_supervisor, parent, false);
                viewHolder = new RequestViewHolder(viewReq);
                break;
        }
        return viewHolder;
    }

    public void removeLoadingFooter() {
        // The flag is cleared even when the list is null, empty or has no placeholder row.
        hasLoadingFooter = false;
        if (items == null) return;
        if (items.isEmpty()) return;
        int index = items.size() - 1;
        ClosedRequest2 item = getItem(index);
        // Only a trailing row with a blank category name counts as the placeholder. For example,
        // with 11 rows whose last category is blank, row 10 is removed and 10 remain; a real last
        // row is kept.
        if (item != null)
            if (StringUtils.isBlank(item.getChatCategoryName())) {
                items.remove(index);
                notifyItemRemoved(index);
            }


    }


    /**
     * While refreshing, the last row is shown as the loading footer; when done, the footer row is
     * removed.
     */
    public void setRefreshing(boolean refreshing) {
        if (refreshing) {
            // Only sets the flag, with no notify, so the last row turns into the loading layout at
            // its next bind.
            hasLoadingFooter = true;
        } else {
            removeLoadingFooter();
        }
    }

    public void setSelectionMode(boolean selectionMode) {
        this.selectionMode = selectionMode;
        // Each switch, or a repeat of the same mode, drops the selection and rebinds every row.
        selectedPosition = -1;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items != null ? items.size() : 0;
    }


    @Override
    public int getItemViewType(int position) {
        // For example, with 8 items and the flag set, position 7 gets type 0 and positions 0 to 6
        // get type 1.
        return hasLoadingFooter && position == items.size() - 1 ? 0 : 1;
    }

    @Override
    public Filter getFilter() {
        // A new filter object is made on each call; it works on the shared allItems and items
        // fields.
        return new RequestFilter2();
    }

    /**
     * Binds one request row and routes taps on its container to onItemClick.
     */
    public class RequestViewHolder extends BaseViewHolder implements View.OnClickListener {

        TextView descriptionView, titleView, actionButton, labelView;
        RelativeLayout container;
        ImageView photoView;

        public RequestViewHolder(View itemView) {
            super(itemView);
            descriptionView = itemView.findViewById(R.id.tv_req_desc);
            titleView = itemView.findViewById(R.id.tv_req_title);
            container = itemView.findViewById(R.id.rl_main);
            photoView = itemView.findViewById(R.id.profile_photo);
            actionButton = itemView.findViewById(R.id.btn_action);
            labelView = itemView.findViewById(R.id.label);
        }

        private void onItemClick(ClosedRequest2 item, int position, View view) {
            // In selection mode a tap only calls setSelectionMode with the current mode, which
            // clears selectedPosition and redraws; otherwise it cancels the notification first and
            // then opens the chat.
            if (selectionMode) {
                RequestListAdapter.this.setSelectionMode(selectionMode);
            } else {
                String requestID = item.getChatId();
                RequestListAdapter.this.cancelNotification(requestID);
                RequestListAdapter.this.openChatForItem(position, item);
            }
        }

        @Override
        public void onClick(View v) {

        }

        @Override
        public void setPosition(int position) {
            super.setPosition(position);
            // Reads the list directly instead of through getItem, so position must be within
            // items.
            ClosedRequest2 item = (ClosedRequest2) items.get(position);

            if (item == null) return;

            // A null category name stops binding here, leaving the recycled views as they were.
            if (item.getChatCategoryName() == null)
                return;
            actionButton.setVisibility(View.VISIBLE);
            // Priority codes 11, 21, 31 and 41 choose normal, important, VIP and high; 51 and 61
            // show an icon with empty label text; any other code falls back to normal.
            int label = item.getPriority();
            if (label == 11) {
                photoView.setImageResource(R.drawable.ic_thumb_normal);
                labelView.setText(context.getResources().getString(R.string.label_nor));
                labelView.setTextColor(ContextCompat.getColor(context, R.color.label_black));
            } else if (label == 21) {
                photoView.setImageResource(R.drawable.ic_thumb_imp);
                labelView.setText(context.getResources().getString(R.string.label_imp));
                labelView.setTextColor(ContextCompat.getColor(context, R.color.label_imp));
            } else if (label == 31) {
                photoView.setImageResource(R.drawable.ic_thumb_vip);
                labelView.setText(context.getResources().getString(R.string.label_vip));
                labelView.setTextColor(ContextCompat.getColor(context, R.color.label_vip));
            } else if (label == 41) {
                photoView.setImageResource(R.drawable.ic_thumb_high);
                labelView.setText(context.getResources().getString(R.string.label_high));
                labelView.setTextColor(ContextCompat.getColor(context, R.color.label_black));
            } else if (label == 51) {
                photoView.setImageResource(R.drawable.ic_door_manager);
                labelView.setText("");
            } else if (label == 61) {
                photoView.setImageResource(R.drawable.ic_meeting_support2);
                labelView.setText("");
            } else {
                photoView.setImageResource(R.drawable.ic_thumb_normal);

                labelView.setText(context.getResources().getString(R.string.label_nor));
                labelView.setTextColor(ContextCompat.getColor(context, R.color.label_black));
            }

            // The type overrides the priority look, matched case-insensitively by full name or
            // three-letter code; for example, priority 31 with type "COM" ends with the complaint
            // icon and label.
            if (item.getType() != null) {
                if (item.getType().equalsIgnoreCase("Complaint") || item.getType().equalsIgnoreCase("COM")) {
                    photoView.setImageResource(R.drawable.ic_thumb_compl);

                    labelView.setText(context.getResources().getString(R.string.label_compl));
                    labelView.setTextColor(ContextCompat.getColor(context, R.color.white));

                } else if (item.getType().equalsIgnoreCase("Planned Maintanance") || item.getType().equalsIgnoreCase("PLA")) {
                    photoView.setImageResource(R.drawable.ic_thumb_ppm);

                    labelView.setText(context.getResources().getString(R.string.label_ppm));
                    labelView.setTextColor(ContextCompat.getColor(context, R.color.label_black));

                } else if (item.getType().equalsIgnoreCase("HR")) {
                    photoView.setImageResource(R.drawable.ic_thumb_hr);
                    labelView.setText(context.getResources().getString(R.string.label_hr));
                    labelView.setTextColor(ContextCompat.getColor(context, R.color.label_black));

                }
            }

            // Every bound request row shows the action button as closed in grey.
            actionButton.setText(context.getResources().getString(R.string.closed));
            actionButton.setTextColor(ContextCompat.getColor(context, R.color.grey_text));
            actionButton.setBackgroundResource(R.drawable.new_accept_normal_btn);

            String name = item.getChatCategoryName();

            if (StringUtils.isBlank(name))
                name = "Unknown";
            // Housekeeping requests, and all requests when userType is 1, are titled by service
            // area name; other rows use the category name, or "Unknown" when it is blank.
            if ("housekeeping".equalsIgnoreCase(item.getType())) {
                titleView.setText(item.getServiceAreaName());
            } else if (userType == 1)
                titleView.setText(item.getServiceAreaName());
            else
                titleView.setText(name);
            String desc = item.getDescription();
            if (StringUtils.isBlank(desc))
                desc = "";
            descriptionView.setText(desc);

            // The lambda captures this item and position, and a new one is set on every bind so
            // recycled views follow their current row.
            container.setOnClickListener(v -> onItemClick(item, position, v));


        }

        @Override
        protected void onPositionChanged() {
            //nothing to do here
        }

    }

    /**
     * Has no data to bind; it only shows the loading layout.
     */
    public static class LoadingViewHolder extends BaseViewHolder {
        LoadingViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        protected void onPositionChanged() {
            //nothing to do here
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only makes BaseViewHolder subclasses.
        bindViewHolder((BaseViewHolder) holder, position);
    }

    /**
     * Android's Filter runs performFiltering on a worker thread and publishResults on the UI
     * thread, so only publishResults touches items and notifies the adapter.
     */
    private class RequestFilter2 extends Filter {

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults results = new FilterResults();
            // An empty query returns allItems itself, so after publishing, items and allItems are
            // again the same list.
            if (constraint.length() == 0) {
                results.values = allItems;
                results.count = allItems.size();
            } else {
                ArrayList values = new ArrayList();
                // Matching is a case-insensitive substring test on category name, description,
                // service area name and request id; a null field does not match. For example, "lift"
                // matches a description "Lift not working".
                String searchText = constraint.toString().toLowerCase();
                for (int i = 0; i < allItems.size(); i++) {
                    ClosedRequest2 closedreq = (ClosedRequest2) allItems.get(i);
                    // Rows with a blank category name never match, so a loading placeholder drops
                    // out of any non-empty search.
                    if (!StringUtils.isBlank(closedreq.getChatCategoryName()))
                        if ((closedreq.getChatCategoryName().toLowerCase().contains(searchText)) || (closedreq.getDescription() != null && closedreq.getDescription().toLowerCase().contains(searchText)) || (closedreq.getServiceAreaName() != null && closedreq.getServiceAreaName().toLowerCase().contains(searchText)) || (closedreq.getRequestId() != null && closedreq.getRequestId().toLowerCase().contains(searchText)))
                            values.add(closedreq);
                }
                results.values = values;
                results.count = values.size();
            }
            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // After a non-empty search items is a new list, so later addItems calls grow only the
            // filtered list, not allItems.
            items = (ArrayList) results.values;

            if (items != null) {
                // Fewer than 10 results clears the footer; for example, 4 matches all have
                // category names, so only the flag changes, but an empty query on a short allItems
                // can remove its trailing placeholder.
                if (items.size() < 10)
                    removeLoadingFooter();
                notifyDataSetChanged();
            }
        }

    }
}

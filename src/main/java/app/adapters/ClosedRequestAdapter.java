/*
 * Shows a paged list of closed requests in a RecyclerView, with a loading footer row and text
 * search. The constructor stores one list as both the displayed list (requests) and the full list
 * (filteredRequests). A filter pass replaces requests with a list built from filteredRequests, and
 * addRequests appends each page to both lists when they differ. getItemViewType picks the footer
 * layout for a trailing empty-subject row, and RequestViewHolder.setPosition styles every other
 * row by priority, type and status. Tapping a row cancels the notification tied to its chat id,
 * then hands the request to the listener.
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

import androidx.recyclerview.widget.RecyclerView;

import com.caltebex.android.R;
import com.elrevio.messageboxcore.apis_new.modules.requests.closed_requests.ClosedRequest;
import com.elrevio.messageboxcore.preferences.AppPreferences;

import adapters.BaseViewHolder;

import app.util.NotificationHelper;
import app.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class ClosedRequestAdapter extends RecyclerView.Adapter implements Filterable {

    /**
     * Despite its name, this holds every loaded request. performFiltering reads from it, and it
     * starts as the same list object as requests.
     */
    List filteredRequests;
    /**
     * Holds the rows the RecyclerView shows and indexes all positions. publishResults swaps this
     * field for each filter result.
     */
    List requests;
    RequestClickListener listener;
    private final Context context;
    /**
     * While this is true, getItemViewType treats the last row as the footer whatever its subject.
     * removeLoadingItem resets it.
     */
    private boolean loadingShown = false;
    private final int pageSize;

    public interface RequestClickListener {
        public void onRequestClicked(ClosedRequest request);
    }

    /**
     * Binds one request row. The child views are looked up once in the constructor and reused each
     * time RecyclerView recycles the holder.
     */
    public class RequestViewHolder extends BaseViewHolder implements View.OnClickListener {
        TextView       descriptionText;
        TextView       titleText;
        RelativeLayout rowLayout;
        ImageView      photoView;
        TextView       actionButton;
        TextView       labelText;

        public RequestViewHolder(View view) {
            super(view);
            descriptionText = view.findViewById(R.id.tv_req_desc);
            titleText       = view.findViewById(R.id.tv_req_title);
            rowLayout       = view.findViewById(R.id.rl_main);
            photoView       = view.findViewById(R.id.profile_photo);
            actionButton    = view.findViewById(R.id.btn_action);
            labelText       = view.findViewById(R.id.label);
        }

        @Override
        public void setPosition(int position) {
            super.setPosition(position);

            // Reads from the displayed list, so a row always shows the current filter result and
            // not the full list.
            final ClosedRequest cRequest =
                (ClosedRequest)requests.get(position);

            if (cRequest == null) {
                return;
            }
            // Rows with no subject, such as the loading placeholder, are hidden and take no taps.
            if(cRequest.getSubject() == null) {
                rowLayout.setVisibility(View.GONE);
                rowLayout.setOnClickListener(null);
                return;
            }
            rowLayout.setVisibility(View.VISIBLE);

            // Integer.parseInt throws NumberFormatException on a null or non-numeric id, so the
            // priority id must be a decimal string.
            int priorityId = Integer.parseInt(cRequest.getPriorityId());
            // The priority id picks the icon, label and label colour, and any id not listed takes
            // the normal style in the else branch. Example: "21" gives the important thumbnail and
            // label_imp colour.
            if(priorityId == 11) {
                photoView.setImageResource(R.drawable.ic_thumb_normal);
                labelText.setText(context.getResources().getString(R.string.label_nor));
                labelText.setTextColor(androidx.core.content.ContextCompat.getColor(context, R.color.label_black));
            }
            else if(priorityId == 21) {
                photoView.setImageResource(R.drawable.ic_thumb_imp);
                labelText.setText(context.getResources().getString(R.string.label_imp));
                labelText.setTextColor(androidx.core.content.ContextCompat.getColor(context, R.color.label_imp));
            }
            else if(priorityId == 31) {
                photoView.setImageResource(R.drawable.ic_thumb_vip);
                labelText.setText(context.getResources().getString(R.string.label_vip));
                labelText.setTextColor(androidx.core.content.ContextCompat.getColor(context, R.color.label_vip));
            }
            else if(priorityId == 41) {
                photoView.setImageResource(R.drawable.ic_thumb_high);
                labelText.setText(context.getResources().getString(R.string.label_high));
                labelText.setTextColor(androidx.core.content.ContextCompat.getColor(context, R.color.label_black));
            }
            else if(priorityId == 51) {
                // Priorities 51 and 61 change the image and clear the label.
                photoView.setImageResource(R.drawable.ic_thumb_upcoming);
                labelText.setText("");
            }
            else if(priorityId == 61) {
                photoView.setImageResource(R.drawable.ic_thumb_overdue);
                labelText.setText("");
            }
            else {
                photoView.setImageResource(R.drawable.ic_thumb_normal);
                labelText.setText(context.getResources().getString(R.string.label_nor));
                labelText.setTextColor(androidx.core.content.ContextCompat.getColor(context, R.color.label_black));
            }

            // This runs after the priority branch, so a matching type overrides the icon and label
            // set there. Example: priority 31 with type "COM" ends with the complaint icon and a
            // white label. Other types keep the priority styling.
            if(cRequest.getType() != null) {
                if (cRequest.getType().equalsIgnoreCase("Complaint") || cRequest.getType().equalsIgnoreCase("COM")) {
                    photoView.setImageResource(R.drawable.ic_thumb_compl);
                    labelText.setText(context.getResources().getString(R.string.label_compl));
                    labelText.setTextColor(androidx.core.content.ContextCompat.getColor(context, R.color.white));
                } else if (cRequest.getType().equalsIgnoreCase("Planned Maintanance") || cRequest.getType().equalsIgnoreCase("PLA")) {
                    photoView.setImageResource(R.drawable.ic_thumb_ppm);
                    labelText.setText(context.getResources().getString(R.string.label_ppm));
                    labelText.setTextColor(androidx.core.content.ContextCompat.getColor(context, R.color.label_black));
                } else if (cRequest.getType().equalsIgnoreCase("HR")) {
                    photoView.setImageResource(R.drawable.ic_thumb_hr);
                    labelText.setText(context.getResources().getString(R.string.label_hr));
                    labelText.setTextColor(androidx.core.content.ContextCompat.getColor(context, R.color.label_black));
                }
            }
            // Black is the fallback when the status or its colour code is missing or cannot be
            // parsed.
            String color = "#000000";
            int parsed;
            GradientDrawable buttonDrawable =
                    (GradientDrawable) androidx.core.content.ContextCompat.getDrawable(context, R.drawable.black_outer_button);
            // A null current status or a colour string that Color.parseColor rejects (it throws
            // IllegalArgumentException) lands in the catch, which uses black.
            try {
                parsed = Color.parseColor(cRequest.getCurrentStatus().getColorCode());
            } catch(Exception ex) {
                parsed = Color.parseColor(color);
            }
            if(buttonDrawable != null) {
                // mutate() gives this row's drawable its own state. Without it, setting the stroke
                // would change every drawable loaded from the same resource, including other rows'
                // buttons.
                buttonDrawable = (GradientDrawable) buttonDrawable.mutate();
                buttonDrawable.setStroke(2, parsed);
                actionButton.setBackground(buttonDrawable);
            }
            actionButton.setVisibility(View.VISIBLE);
            // A null current status makes getLabel() throw here, and the button is then left blank
            // rather than keeping a recycled row's old text.
            try {
                actionButton.setText(cRequest.getCurrentStatus().getLabel());
            } catch(Exception ex) {
                actionButton.setText("");
            }
            // The text takes the same colour as the button border.
            actionButton.setTextColor(parsed);

            titleText.setText(cRequest.getServiceStandardName());
            descriptionText.setText(cRequest.getCreatedBy());

            // The click listener is set again on every bind because holders are recycled. The
            // lambda captures this row's request, not its position.
            rowLayout.setOnClickListener((view) -> {
                onRowClicked(cRequest, view);
            });

        }

        /**
         * Order: the notification for the chat id is cancelled first, then the listener receives
         * the request. listener must be non-null.
         */
        private void onRowClicked(ClosedRequest req, View view) {
            String requestText = req.getChatId();
            updateAmount(requestText);
            listener.onRequestClicked(req);
        }

        @Override
        protected void onPositionChanged() { }

        @Override
        public void onClick(View v) { }
    }

    // passes the chat id to NotificationHelper, falling back to 110111 when it is empty or not numeric
    private void updateAmount(String requestId) {
        NotificationHelper notificationHelper = new NotificationHelper(context);
        String notificationId = String.valueOf(110111);
        if(!StringUtils.isEmptyOrNull(requestId) && notificationHelper.isNumeric(requestId)) {
            notificationId = requestId;
        }
        double ID = Double.parseDouble(notificationId);
        notificationHelper.cancelNotificationById(ID);
    }

    /**
     * Holder for the footer row. It carries no request data, and bindItem only forwards the
     * position to BaseViewHolder.
     */
    public static class LoadingViewHolder extends BaseViewHolder {
        LoadingViewHolder(View view) {
            super(view);
        }

        @Override
        protected void onPositionChanged() { }
    }

    /**
     * Both list fields get the caller's list object. addRequests and removeLoadingItem then change
     * that list in place, and addRequests' identity check depends on the shared reference.
     */
    public ClosedRequestAdapter(Context context, List requests, RequestClickListener listener) {
        this.requests         = requests;
        this.context          = context;
        this.filteredRequests = requests;
        this.listener         = listener;
        this.pageSize         = AppPreferences.getInstance(context).getServiceAreaReqListing();
    }

    /**
     * Appends in place and notifies only the new range. The full list in filteredRequests also
     * receives the new page.
     */
    public void addRequests(List requests) {
        // The old size is taken before appending, so the insert notification covers exactly the
        // new rows. Example: 20 rows plus a page of 10 notifies positions 20 to 29.
        int start = this.requests.size();
        // Locks the adapter, the same lock performFiltering holds while copying filteredRequests.
        // That copy therefore never sees a half-appended page.
        synchronized (this) {
            this.requests.addAll(requests);
            // The identity check stops a page from being added twice while both fields refer to
            // one list, which is the case until a filter result replaces requests.
            if (this.requests != filteredRequests) filteredRequests.addAll(requests);
        }
        notifyItemRangeInserted(start, requests.size());
    }

    /**
     * Out-of-range positions return null instead of throwing, so callers can probe the last index
     * safely.
     */
    ClosedRequest getRequest(int requestPos) {
        if(requestPos < 0 || requestPos >= requests.size()) {
            return null;
        }
        return (ClosedRequest) requests.get(requestPos);
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // View type 0 is the loading footer returned by getItemViewType. Every other type gets the
        // request row layout.
        if(viewType == 0) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_loading, parent, false);

            return new LoadingViewHolder(view);
        }

        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_item_open_req_supervisor, parent, false);

        RequestViewHolder viewHolder = new RequestViewHolder(view);
        return viewHolder;
    }

    public void bindItem(BaseViewHolder viewHolder, int position) {
        viewHolder.setPosition(position);
    }

    /**
     * The flag is cleared even when nothing is removed. The last row is removed only when it is a
     * placeholder with an empty subject. Example: 11 rows whose last subject is empty lose index
     * 10.
     */
    public void removeLoadingItem() {
        loadingShown = false;
        if(requests == null || requests.isEmpty()) return;
        int pos = requests.size() - 1;
        ClosedRequest req = getRequest(pos);
        if(req != null && StringUtils.isEmptyOrNull(req.getSubject())) {
            requests.remove(pos);
            notifyItemRemoved(pos);
        }
    }

    @Override
    public int getItemCount() {
        return (requests != null) ? requests.size() : 0;
    }

    @Override
    public int getItemViewType(int position) {
        // Only the last position can be the footer, while loadingShown is true or its subject is empty.
        ClosedRequest last = getRequest(position);
        if((loadingShown || (last != null && StringUtils.isEmptyOrNull(last.getSubject())))
                && (position == (requests.size() - 1))) {
            // Example: with 5 rows and an empty subject on the last, position 4 returns 0 and
            // positions 0 to 3 return 1.
            return 0;
        }

        return 1;
    }

    @Override
    public Filter getFilter() {
        // A new filter object is built on each call.
        return new RequestFilter2();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        bindItem((BaseViewHolder) viewHolder, position);
    }

    private class RequestFilter2 extends Filter {
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults result = new FilterResults();

            // length() is called on constraint directly, so it must be non-null. An empty query
            // returns the full list object itself, not a copy.
            if (constraint.length() == 0) {
                List filteredList = filteredRequests;
                result.values = filteredList;
                result.count  = filteredList.size();

                return result;
            } else {
                ArrayList filteredList = new ArrayList<>();
                // The query is lowercased once and each field in containsQuery, giving a
                // case-insensitive substring match. Example: "ac" matches the subject "HVAC
                // Repair".
                String query = constraint.toString().toLowerCase();

                List source;
                // The copy is taken under the adapter lock. The loop then runs on a fixed snapshot
                // while addRequests may append pages.
                synchronized (ClosedRequestAdapter.this) {
                    source = new ArrayList(filteredRequests);
                }
                for (int i = 0; i < source.size(); i++) {
                    ClosedRequest request = (ClosedRequest) source.get(i);
                    // Placeholders are skipped. A null field among the other three matches nothing.
                    if(StringUtils.isEmptyOrNull(request.getSubject())) continue;
                    if (containsQuery(request.getSubject(), query)
                            || containsQuery(request.getServiceArea(), query)
                            || containsQuery(request.getRequestId(), query)
                            || containsQuery(request.getOldRequestId(), query)) {
                        filteredList.add(request);
                    }
                }

                result.values = filteredList;
                result.count = filteredList.size();
            }

            return result;
        }

        private boolean containsQuery(String value, String query) {
            return value != null && value.toLowerCase().contains(query);
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // A non-empty query always yields a new ArrayList. An empty query yields
            // filteredRequests itself, which is shown again only if it is an ArrayList; otherwise
            // the display becomes an empty list.
            if (results.values instanceof ArrayList) {
                requests = (ArrayList) results.values;
            } else {
                requests = new ArrayList();
            }
            // With fewer than 10 rows left, removeLoadingItem clears loadingShown and drops a
            // trailing empty-subject row if one is present.
            if(requests.size() < 10) {
                removeLoadingItem();
            }
            // A full refresh is needed because the list object behind every position may have
            // changed.
            notifyDataSetChanged();
        }
    }
}

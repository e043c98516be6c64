/*
 * Shows TaskRecord requests in a RecyclerView using two row kinds. Hidden records become header
 * rows that show a group label and index, and all other records become detailed rows with an icon,
 * title, description, a timer or state button and a status badge. RequestFilter2 replaces
 * displayedRequests with a matching subset of allRequests and always keeps the header rows. The
 * display mode and current user id are read from preferences once, in the constructor. checkedIds,
 * which callers reach through getCheckedIds, decides which groups of detailed rows are collapsed.
 * Row taps, long presses on the profile image and taps on the secondary button go to
 * RequestActionListener.
 */
package app.requests.ui;

import android.content.Context;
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

import app.tasks.TaskRecord;
import app.util.AppLog;
import app.util.DefaultValues;
import app.util.StringUtils;

import com.caltebex.android.R;
import com.elrevio.messageboxcore.preferences.AppPreferences;
import com.elrevio.messageboxcore.preferences.AppPreferences2;

import java.util.ArrayList;
import java.util.List;

public class RequestListAdapter extends RecyclerView.Adapter implements Filterable {

    /**
     * These are the rows that get bound. At first this is the same list object as allRequests, and
     * after filtering it is whatever list publishResults receives.
     */
    private List displayedRequests;
    /**
     * The unfiltered source that every filter pass reads from.
     */
    private List allRequests;
    private final Context context;
    /**
     * Compared with "ALL_REQUEST" when binding. The four-argument constructor supplies
     * "SUP_REQUEST".
     */
    String requestType;
    /**
     * A value of 1 makes open, not-done rows prefix their title with the service area name.
     */
    private final int displayMode;
    RequestActionListener listener;

    /**
     * Header rows, used for records whose isHidden is true.
     */
    private final int staffViewType = 1;
    /**
     * Detailed request rows, used for every record that is not hidden.
     */
    private final int supervisorViewType = 2;

    String currentUserId;

    /**
     * Holds group keys: currentUserId for the current user's group and "" for everyone else. A
     * detailed row is collapsed when its group key is present.
     */
    ArrayList checkedIds;


    /**
     * Delegates with "SUP_REQUEST" as the request type.
     */
    public RequestListAdapter(Context context, List requests, ArrayList checkedIds, RequestActionListener listener) {
        this(context, requests, "SUP_REQUEST", checkedIds, listener);
    }

    /**
     * Both request fields end up referring to the caller's list, so changes the caller makes to it
     * are seen by binding and filtering until a filter publishes another list.
     */
    public RequestListAdapter(Context context, List requests, String requestType, ArrayList checkedIds, RequestActionListener listener) {
        this.displayedRequests = new ArrayList<>();
        this.allRequests = new ArrayList<>();

        this.displayedRequests.clear();
        this.displayedRequests = requests;
        this.context = context;
        this.allRequests = requests;
        this.displayMode = AppPreferences.getInstance(context).getServiceAreaReqListing();
        this.requestType = requestType;
        this.currentUserId = AppPreferences2.getInstance(context).getUserId();
        this.listener = listener;
        // Replacing null with an empty list keeps the contains checks in onBindViewHolder from
        // failing.
        if(checkedIds == null)
            this.checkedIds = new ArrayList();
        else
            this.checkedIds = checkedIds;
    }

    /**
     * Returns the live list, so changes made by the caller decide which rows collapse on the next
     * bind.
     */
    public ArrayList getCheckedIds() {
        return checkedIds;
    }

    public interface RequestActionListener {
        void onRequestSelected(TaskRecord request);
        void onRequestLongPress(TaskRecord request);
        void onRequestAction(TaskRecord request);
    }

    /**
     * Treats its input as minutes: it splits off whole hours and pads the remaining minutes to two
     * digits only when hours are shown. Examples: 125 gives "2h:05m ", 45 gives "45m ", 5 gives
     * "5m ". An input of exactly 60 is not split and gives "60m ". From 6000 upward only hours are
     * shown, rounded on the remainder, so 6030 is 100 hours and 30 minutes, which becomes "101h ".
     */
    private String formatDuration(int totalSeconds) {
        String time = "";
        int hours = 0;
        if (totalSeconds > 60) {
            hours = totalSeconds / 60;
            totalSeconds = totalSeconds % 60;
        }
        time = "";
        if (totalSeconds == 0) {
            time = time + "00m ";
        } else if (totalSeconds < 10 && hours > 0) {
            time = time + "0" + totalSeconds + "m ";
        } else {
            time = time + totalSeconds + "m ";
        }
        if (hours > 0) {
            time = hours + "h:" + time;
        }
        if (hours > 99) { // 100 hours or more
            if (totalSeconds >= 30) { // Add one hour
                hours++;
            }
            time = hours + "h ";
        }
        return time;
    }

    /**
     * The position is written to the static DefaultValues.UNSET_VALUE before the user-type check,
     * so it changes even when the click is not forwarded.
     */
    private void onRequestClicked(int position, TaskRecord request, View view) {
        DefaultValues.UNSET_VALUE = position;
        AppPreferences2 preferences = AppPreferences2.getInstance(context);

        String networkName = preferences.getUserType();

        // Clicks only reach the listener when the stored user type is "Internal", compared
        // without case. A null name would throw here.
        if(networkName.equalsIgnoreCase("Internal")) {
            // The position was captured when the row was bound, so it is checked against the
            // current list size, which a filter may have shrunk.
            if (displayedRequests.size() > position) {
                listener.onRequestSelected(request);
            }
        }
    }

    /**
     * Returning true marks the long press as consumed, so the view does not go on to treat it as a
     * click.
     */
    private boolean onRequestLongPressed(TaskRecord task, View view) {
        listener.onRequestLongPress(task);
        return true;
    }

    private void onActionButtonClicked(TaskRecord task, View view) {
        listener.onRequestAction(task);
    }

    /**
     * Only the secondary button is wired to onRequestAction here.
     */
    private void bindClickListeners(final OpenRequestViewHolder holder, final TaskRecord task) {
        holder.secondaryActionButton.setOnClickListener((v)->{
            onActionButtonClicked(task, v);
        });

    }

    public void refreshItem(TaskRecord task) {
        // The row is found with indexOf on the displayed list, so a task not present in the
        // current filtered list gives -1.
        notifyItemChanged(displayedRequests.indexOf(task));
    }
    @Override
    public int getItemCount() {
        // A null displayed list is treated as empty.
        return displayedRequests == null ? 0 : displayedRequests.size();
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    /**
     * Hidden records use the header layout and all others use the detailed layout.
     * onCreateViewHolder and onBindViewHolder both rely on this split.
     */
    @Override
    public int getItemViewType(int position) {
        TaskRecord item = (TaskRecord) displayedRequests.get(position);
        if(item.isHidden())
            return staffViewType;
        else
            return supervisorViewType;
    }

    @Override
    public Filter getFilter() {
        // Returns a new filter on each call. Its result replaces displayedRequests, while
        // allRequests stays unchanged.
        return new RequestFilter2();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        // Detailed rows are filled in layers: collapse check, icon and label, title and
        // description, then the button state chosen by the status label. Later steps can overwrite
        // what earlier ones set.
        final TaskRecord request = (TaskRecord) displayedRequests.get(i);
        if (getItemViewType(i) == supervisorViewType) {
            OpenRequestViewHolder holder = (OpenRequestViewHolder) viewHolder;
            if(request.isParentRequest()){
                holder.parentFlagImageView.setVisibility(View.VISIBLE);
                holder.parentBarImageView.setVisibility(View.VISIBLE);
            }else {
                holder.parentFlagImageView.setVisibility(View.GONE);
                holder.parentBarImageView.setVisibility(View.GONE);
            }
            // The guest logo shows only when occupancy equals "occupied", compared without case.
            if(request.getOccupancy()!=null && request.getOccupancy().equalsIgnoreCase("occupied"))
                holder.guestLogoImageView.setVisibility(View.VISIBLE);
            else
                holder.guestLogoImageView.setVisibility(View.GONE);
            // The row's group key is chosen as follows. With "ALL_REQUEST", requests assigned to
            // the current user fall under currentUserId. With any other type, done requests fall
            // under currentUserId. Everything else falls under "". The row collapses if checkedIds
            // holds that key.
            boolean isRemoved = false;


            if (requestType != null && requestType.equals("ALL_REQUEST")) {
                if (request.getAssignee() != null && request.getAssignee().equalsIgnoreCase(currentUserId)) {
                    isRemoved = checkedIds.contains(currentUserId);
                } else {
                    isRemoved = checkedIds.contains("");
                }
            } else {
                if (request.isDone())
                    isRemoved = checkedIds.contains(currentUserId);
                else
                    isRemoved = checkedIds.contains("");
            }


            // A collapsed row skips the rest of the binding, including its click listeners.
            if (isRemoved)
                holder.mainLayout.setVisibility(View.GONE);
            else {

                holder.mainLayout.setVisibility(View.VISIBLE);
                // Parked rows take the park icon and label, whatever their priority, watcher or
                // label.
                if (request.isParked()) {
                    holder.profileImageView.setImageResource(R.drawable.ic_thumb_park);
                    holder.labelView.setText(context.getResources().getString(R.string.label_park));
                    holder.labelView.setTextColor(ContextCompat.getColor(context, R.color.label_black));
                } else {
                    // The priority codes 11, 21, 31, 41, 51 and 61 each pick an icon. Codes 51 and
                    // 61 clear the label text.
                    int iprio = request.getPriority();
                    // A watcher id overrides the priority label
                    if (request.getWatcherId() != null && !request.getWatcherId().equalsIgnoreCase("0")) {
                        holder.profileImageView.setImageResource(R.drawable.icn_watcher_list);
                        holder.labelView.setText("");
                        holder.labelView.setTextColor(ContextCompat.getColor(context, R.color.white));
                    } else if (iprio == 11) {
                        holder.profileImageView.setImageResource(R.drawable.ic_thumb_normal);
                        holder.labelView.setText(context.getResources().getString(R.string.label_nor));
                        holder.labelView.setTextColor(ContextCompat.getColor(context, R.color.label_black));
                    } else if (iprio == 21) {
                        holder.profileImageView.setImageResource(R.drawable.ic_thumb_imp);
                        holder.labelView.setText(context.getResources().getString(R.string.label_imp));
                        holder.labelView.setTextColor(ContextCompat.getColor(context, R.color.label_imp));
                    } else if (iprio == 31) {
                        holder.profileImageView.setImageResource(R.drawable.ic_thumb_vip);
                        holder.labelView.setText(context.getResources().getString(R.string.label_vip));
                        holder.labelView.setTextColor(ContextCompat.getColor(context, R.color.label_vip));
                    } else if (iprio == 41) {
                        holder.profileImageView.setImageResource(R.drawable.ic_thumb_high);
                        holder.labelView.setText(context.getResources().getString(R.string.label_high));
                        holder.labelView.setTextColor(ContextCompat.getColor(context, R.color.label_black));
                    } else if (iprio == 51) {
                        holder.profileImageView.setImageResource(R.drawable.ic_thumb_category);
                        holder.labelView.setText("");
                    } else if (iprio == 61) {
                        holder.profileImageView.setImageResource(R.drawable.ic_thumb_location);
                        holder.labelView.setText("");
                    } else {
                        holder.profileImageView.setImageResource(R.drawable.ic_thumb_normal);
                        holder.labelView.setText(context.getResources().getString(R.string.label_nor));
                        holder.labelView.setTextColor(ContextCompat.getColor(context, R.color.label_black));
                    }
                    // When a label is present, it is matched without case against a full name or a
                    // three-letter code. A match overrides the priority icon and text chosen
                    // above. A label matching none of these leaves the priority result in place.
                    if (request.getLabel() != null) {
                        // A watcher id overrides the request type label
                        if (request.getWatcherId() != null && !request.getWatcherId().equalsIgnoreCase("0")) {
                            holder.profileImageView.setImageResource(R.drawable.icn_watcher_list);
                            holder.labelView.setText("");
                            holder.labelView.setTextColor(ContextCompat.getColor(context, R.color.white));
                        } else {
                            if (request.getLabel().equalsIgnoreCase("Complaint") || request.getLabel().equalsIgnoreCase("COM")) {
                                holder.profileImageView.setImageResource(R.drawable.ic_thumb_compl);
                                holder.labelView.setText(context.getResources().getString(R.string.label_compl));
                                holder.labelView.setTextColor(ContextCompat.getColor(context, R.color.white));
                            } else if (request.getLabel().equalsIgnoreCase("Planned Maintanance") || request.getLabel().equalsIgnoreCase("PLA")) {
                                holder.profileImageView.setImageResource(R.drawable.ic_thumb_ppm);
                                holder.labelView.setText(context.getResources().getString(R.string.label_ppm));
                                holder.labelView.setTextColor(ContextCompat.getColor(context, R.color.label_black));
                            } else if (request.getLabel().equalsIgnoreCase("HR")) {
                                holder.profileImageView.setImageResource(R.drawable.ic_thumb_hr);
                                holder.labelView.setText(context.getResources().getString(R.string.label_hr));
                                holder.labelView.setTextColor(ContextCompat.getColor(context, R.color.label_black));
                            }
                        }
                    }
                }

                String kind = request.getSubject();
                // A null or empty subject becomes "", so the title never shows "null".
                if (StringUtils.isEmptyOrNull(kind)) {
                    kind = "";
                }

                // Parked rows swap the fields, showing the service area name as the title and the
                // subject as the description.
                if (request.isParked()) {
                    holder.titleView.setText(request.getServiceAreaName());
                    holder.descriptionView.setText(kind);
                } else {
                    holder.titleView.setText(kind);
                    // Display mode 1 prefixes the title with the service area name
                    if (displayMode == 1){
                        // In display mode 1, done requests still show only the subject.
                        if(request.isDone()){
                            holder.titleView.setText(kind);
                        }else {
                            holder.titleView.setText(String.format("%s : %s", request.getServiceAreaName(), kind));
                        }
                    } else{
                        holder.titleView.setText(kind);
                    }
                    // A null or empty accepted-by name is shown as "", so setText never
                    // receives null from this branch.
                    holder.descriptionView.setText(request.isDone() ? request.getServiceAreaName()
                            : (StringUtils.isEmptyOrNull(request.getAcceptedByName()) ? "" : request.getAcceptedByName()));
                }

                // Reset on every bind because the completed and closed branches disable the button
                // and holders get reused.
                holder.actionButton.setEnabled(true);
                // The branch is chosen by status label, compared without case, and the first match
                // wins. Parked rows take precedence over every status.
                if (request.isParked()) {
                    holder.actionButton.setVisibility(View.VISIBLE);
                    holder.actionButton.setBackgroundResource(R.drawable.park_button_bg);
                    holder.actionButton.setTextColor(ContextCompat.getColor(context, R.color.park_rose_text));
                    holder.actionButton.setText(R.string.park);

                    holder.secondaryActionButton.setVisibility(View.GONE);
                } else if (request.getStatusLabel().equalsIgnoreCase("Requests Open")) {
                    // Open requests replace the description set above with the not-assigned text.
                    holder.descriptionView.setText(R.string.not_asigned);
                    holder.actionButton.setVisibility(View.VISIBLE);
                    holder.actionButton.setEnabled(true);

                    // The time left is passed to formatDuration when it is positive. For example,
                    // 90 shows as "1h:30m " in green, and 0 shows the overdue text in red.
                    int retry = request.getTimeLeft();
                    String endText = "";
                    // A time left of zero or less is shown as overdue. Any positive count is
                    // formatted as remaining time.
                    if (retry <= 0) { // Overdue
                        endText = context.getString(R.string.overdue);
                        holder.actionButton.setBackgroundResource(R.drawable.overdue_bg);
                        holder.actionButton.setTextColor(ContextCompat.getColor(context, R.color.red_text));
                    } else { // Time remaining, shown in green
                        holder.actionButton.setBackgroundResource(R.drawable.new_complete_btn);
                        holder.actionButton.setTextColor(ContextCompat.getColor(context, R.color.green_text));
                        endText = formatDuration(retry);
                    }
                    holder.actionButton.setText(endText);
                    holder.secondaryActionButton.setVisibility(View.VISIBLE);

                    holder.secondaryActionButton.setText(R.string.open);
                    holder.secondaryActionButton.setBackgroundResource(R.drawable.request_label_black_filled);
                    holder.secondaryActionButton.setTextColor(ContextCompat.getColor(context, R.color.white));
                } else if (request.getStatusLabel().equalsIgnoreCase("Requests")) {
                    holder.actionButton.setVisibility(View.VISIBLE);
                    holder.actionButton.setEnabled(true);

                    int retry = request.getTimeLeft();
                    String endText = "";
                    if (retry <= 0) { // Overdue
                        endText = context.getString(R.string.overdue);
                        holder.actionButton.setBackgroundResource(R.drawable.overdue_bg);
                        holder.actionButton.setTextColor(ContextCompat.getColor(context, R.color.red_text));
                    } else { // Time remaining, shown in green
                        holder.actionButton.setBackgroundResource(R.drawable.new_complete_btn);
                        holder.actionButton.setTextColor(ContextCompat.getColor(context, R.color.green_text));
                        endText = formatDuration(retry);
                    }
                    holder.actionButton.setText(endText);

                    holder.secondaryActionButton.setVisibility(View.VISIBLE);
                    // Done requests show the accept badge in black. Otherwise the badge is orange
                    // and reads "group" when no assignee is set, in which case the description
                    // switches to the category name, or "assigned" when there is one.
                    if (request.isDone()) {
                        holder.secondaryActionButton.setText(R.string.accept_reqst);
                        holder.secondaryActionButton.setBackgroundResource(R.drawable.request_label_black_filled);
                    } else {
                        if (StringUtils.isEmptyOrNull(request.getAssignee())) {
                            holder.secondaryActionButton.setText(R.string.group);
                            holder.descriptionView.setText(request.getCategoryName());
                        } else {
                            holder.secondaryActionButton.setText(R.string.assigned);
                        }
                        holder.secondaryActionButton.setBackgroundResource(R.drawable.request_label_orange_filled);
                    }
                    holder.secondaryActionButton.setTextColor(ContextCompat.getColor(context, R.color.white));
                } else if (request.getStatusLabel().equalsIgnoreCase("Requests Accepted")) {
                    holder.actionButton.setVisibility(View.VISIBLE);
                    holder.actionButton.setEnabled(true);

                    int retry = request.getTimeLeft();
                    String endText = "";
                    if (retry <= 0) { // Overdue
                        endText = context.getString(R.string.overdue);
                        holder.actionButton.setBackgroundResource(R.drawable.overdue_bg);
                        holder.actionButton.setTextColor(ContextCompat.getColor(context, R.color.red_text));
                    } else { // Time remaining, shown in green
                        holder.actionButton.setBackgroundResource(R.drawable.new_complete_btn);
                        holder.actionButton.setTextColor(ContextCompat.getColor(context, R.color.green_text));
                        endText = formatDuration(retry);
                    }
                    holder.actionButton.setText(endText);

                    // The badge reads pending, in orange, for done requests and accepted, in
                    // green, for the rest.
                    if (request.isDone()) {
                        holder.secondaryActionButton.setBackgroundResource(R.drawable.request_label_orange_filled);
                        holder.secondaryActionButton.setText(R.string.reqst_pending);
                    } else {
                        holder.secondaryActionButton.setBackgroundResource(R.drawable.request_label_green_filled);
                        holder.secondaryActionButton.setText(R.string.accepted);
                    }
                    holder.secondaryActionButton.setVisibility(View.VISIBLE);
                    holder.secondaryActionButton.setTextColor(ContextCompat.getColor(context, R.color.white));
                } else if (request.getStatusLabel().equalsIgnoreCase("Requests Completed")) {
                    // Completed and closed rows show a disabled button with fixed text and no
                    // badge.
                    holder.actionButton.setVisibility(View.VISIBLE);
                    holder.actionButton.setEnabled(false);

                    holder.actionButton.setBackgroundResource(R.drawable.new_complete_btn);
                    holder.actionButton.setText(context.getString(R.string.completed));
                    holder.actionButton.setTextColor(ContextCompat.getColor(context, R.color.green_text));

                    holder.secondaryActionButton.setVisibility(View.GONE);
                } else if (request.getStatusLabel().equalsIgnoreCase("Requests Closed")) {
                    holder.actionButton.setVisibility(View.VISIBLE);
                    holder.actionButton.setEnabled(false);

                    holder.actionButton.setBackgroundResource(R.drawable.new_accept_normal_btn);
                    holder.actionButton.setText(context.getString(R.string.closed));
                    holder.actionButton.setTextColor(ContextCompat.getColor(context, R.color.grey_text));

                    holder.secondaryActionButton.setVisibility(View.GONE);
                } else if (request.getStatusLabel().equalsIgnoreCase("Paused")) {
                    // Paused rows get the same timer as the open states, plus an orange paused
                    // badge.
                    holder.actionButton.setVisibility(View.VISIBLE);
                    holder.actionButton.setEnabled(true);

                    int retry = request.getTimeLeft();
                    String endText = "";
                    if (retry <= 0) { // Overdue
                        endText = context.getString(R.string.overdue);
                        holder.actionButton.setBackgroundResource(R.drawable.overdue_bg);
                        holder.actionButton.setTextColor(ContextCompat.getColor(context, R.color.red_text));
                    } else { // Time remaining, shown in green
                        holder.actionButton.setBackgroundResource(R.drawable.new_complete_btn);
                        holder.actionButton.setTextColor(ContextCompat.getColor(context, R.color.green_text));
                        endText = formatDuration(retry);
                    }
                    holder.actionButton.setText(endText);


                    holder.secondaryActionButton.setVisibility(View.VISIBLE);

                    holder.secondaryActionButton.setText(R.string.paused);
                    holder.secondaryActionButton.setBackgroundResource(R.drawable.request_label_orange_filled);
                    holder.secondaryActionButton.setTextColor(ContextCompat.getColor(context, R.color.white));
                } else {
                    // Any unrecognised status shows an "open" button and the open-request
                    // description. The button stays enabled because of the reset above.
                    holder.actionButton.setBackgroundResource(R.drawable.new_complete_btn);
                    holder.actionButton.setText(R.string.open);
                    holder.actionButton.setVisibility(View.VISIBLE);
                    holder.actionButton.setTextColor(ContextCompat.getColor(context, R.color.green_text));

                    holder.descriptionView.setText(R.string.open_request);
                    holder.secondaryActionButton.setVisibility(View.GONE);
                }

                // The click carries the position i from bind time, not the holder's current
                // position.
                holder.mainLayout.setOnClickListener((v) -> onRequestClicked(i, request, v));
                // Long presses are caught only on the profile image, not on the whole row.
                holder.profileImageView.setOnLongClickListener((v) -> onRequestLongPressed(request, v));
                bindClickListeners(holder, request);
            }
        }else{
            StaffRequestViewHolder staffHolder = (StaffRequestViewHolder) viewHolder;
            // Header text pairs a group name with request.getIndex(). The current user's group
            // reads "created by me" for "ALL_REQUEST" and "assigned to me" otherwise, and any
            // other label reads "other requests".
            if(requestType.equals("ALL_REQUEST")){
                // A header row keeps the user id it stands for (or "") as its label.
                if(request.getLabel().equalsIgnoreCase(currentUserId)){
                    staffHolder.nameView.setText(context.getResources().getString(R.string.created_by_me) + " - " +request.getIndex());
                }else {
                    staffHolder.nameView.setText(context.getResources().getString(R.string.other_requests) + " - "+request.getIndex());
                }
            }else {
                if(request.getLabel().equalsIgnoreCase(currentUserId)){
                    staffHolder.nameView.setText(context.getResources().getString(R.string.assign_to_me)+" - "+request.getIndex());
                }else {
                    staffHolder.nameView.setText(context.getResources().getString(R.string.other_requests)+" - "+request.getIndex());
                }
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = null;
        // Only type 2 gets the detailed layout. Any other type gets the header layout.
        if(viewType == supervisorViewType) {
            view = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.list_item_open_req_supervisor, viewGroup, false);
            return new OpenRequestViewHolder(view);
        } else {
            view = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.list_item_request_staff, viewGroup, false);
            return new StaffRequestViewHolder(view);
        }

    }

    /**
     * Matches the lowercased constraint as a substring of a request's subject, details,
     * accepted-by name, request id or service area name, after lowercasing each of them. Hidden
     * header records are always kept, so headers stay even when no request in their group matches.
     * Filter runs performFiltering on a worker thread and publishResults on the UI thread.
     */
    private class RequestFilter2 extends Filter {
        private boolean matchesFilter(String value, String filterString) {
            // A null field never matches.
            return value != null && value.toLowerCase().contains(filterString);
        }

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults results = new FilterResults();

            // An empty constraint restores the full list by handing back allRequests itself rather
            // than a copy.
            if (constraint.length() == 0) {
                results.values = allRequests;
                results.count = allRequests.size();
            } else {
                List requests = new ArrayList();
                String filterString = constraint.toString().toLowerCase();

                TaskRecord filterableString;

                for (int i = 0; i < allRequests.size(); i++) {
                    filterableString = (TaskRecord) allRequests.get(i);
                    // A record whose fields throw is logged and skipped, and the loop goes on with
                    // the next record.
                    try {
                        if (filterableString.isHidden()) {
                            requests.add(filterableString);
                        } else if (matchesFilter(filterableString.getSubject(), filterString)
                                || matchesFilter(filterableString.getDetails(), filterString)
                                || matchesFilter(filterableString.getAcceptedByName(), filterString)
                                || matchesFilter(filterableString.getRequestId(), filterString)
                                || matchesFilter(filterableString.getServiceAreaName(), filterString)) {
                            requests.add(filterableString);
                        }
                    } catch (Exception e) {
                        AppLog.logException(e);
                    }
                }
                results.values = requests;
                results.count = requests.size();
            }
            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // The cast needs an ArrayList, so the list given to the constructor must be one,
            // because an empty constraint publishes that list itself. All rows are then rebound.
            displayedRequests = (ArrayList) results.values;
            notifyDataSetChanged();
        }
    }


    /**
     * Looks up the detailed row's views once, when the holder is created, so binding only sets
     * their values.
     */
    public static class OpenRequestViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView descriptionView;
        TextView titleView;
        RelativeLayout mainLayout;
        TextView actionButton;
        TextView secondaryActionButton;
        TextView labelView;
        ImageView profileImageView;
        ImageView parentFlagImageView;
        ImageView parentBarImageView;
        ImageView guestLogoImageView;

        OpenRequestViewHolder(View view) {
            super(view);

            this.descriptionView = view.findViewById(R.id.tv_req_desc);
            this.titleView = view.findViewById(R.id.tv_req_title);
            this.mainLayout = view.findViewById(R.id.rl_main);
            this.actionButton = view.findViewById(R.id.btn_action);
            this.secondaryActionButton = view.findViewById(R.id.btn_action1);
            this.labelView = view.findViewById(R.id.label);
            this.profileImageView = view.findViewById(R.id.profile_photo);
            this.parentFlagImageView = view.findViewById(R.id.ic_parent_flag);
            this.parentBarImageView = view.findViewById(R.id.ic_parent_bar);
            this.guestLogoImageView = view.findViewById(R.id.iv_guest_logo);
        }

        @Override
        public void onClick(View view) {

        }
    }

    /**
     * Holds the views of a header row, of which binding only fills nameView.
     */
    public static class StaffRequestViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView nameView;
        RelativeLayout mainLayout;

        StaffRequestViewHolder(View view) {
            super(view);

            this.mainLayout = view.findViewById(R.id.rl_main);
            this.nameView = view.findViewById(R.id.name);
        }

        @Override
        public void onClick(View view) {

        }
    }
}

/*
 * Feeds a RecyclerView with one list that mixes staff header rows and housekeeping request rows,
 * and lets a search filter, staff taps, drags and clicks act on it. The constructor stores the
 * caller's list as both the shown list and the full source, and the filter later swaps the shown
 * list for a subset or back to the source. Binding picks a status look, tint, timer or progress
 * bar for each request row, and hides request rows whose staff id is in the shared expanded-id
 * list that header taps toggle. Dragging swaps shown rows one step at a time; on drop, the nearest
 * staff header above and the row offset go to the move listener. Clicking a request opens a
 * details or chat activity with a Bundle of request data.
 */
package app.housekeeping.rooms;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.caltebex.android.R;
import com.caltebex.android.modules.housekeeping.activities.HousekeepingDetails;
import com.caltebex.android.modules.review_requests.activities.ChatMainWindowForSupervisors;
import com.elrevio.messageboxcore.apis_new.modules.housekeeping.response_models.get_requests.HKRequestItem;
import com.elrevio.messageboxcore.preferences.AppPreferences2;

import app.callbacks.IndexListener;
import app.chat.mention.AvatarResolver;
import app.housekeeping.CountdownUpdater;
import app.swipe.ViewHolderAction;
import app.util.AppLog;
import app.util.ChatTextUtils;
import app.util.DateTimeUtils;
import app.util.StringUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Also a Filterable, so search text narrows the shown rows while the full list stays in allItems.
 */
public class HousekeepingRequestAdapter extends RecyclerView.Adapter implements Filterable {
    /**
     * View type codes: getItemViewType returns them and onCreateViewHolder inflates the staff or
     * request layout to match.
     */
    private final int VIEW_TYPE_STAFF = 1;
    private final int VIEW_TYPE_REQUEST = 2;
    /**
     * Compared case-insensitively with the request status. Such rows get no drag handle, no button
     * frame or label, a filled ring, and openRequest returns before opening anything.
     */
    final String queuedAllocationsStatus = "queued_allocations";
    /**
     * Staff ids whose request rows are hidden and whose header shows the down arrow; onStaffClick
     * adds or removes an id, and getExpandedStaffIds hands this same list out.
     */
    ArrayList expandedStaffIds;
    String currentUserId;
    /**
     * A value of 1 hides every drag handle and blocks opening some rows in openRequest; 2 is the
     * only mode where a long press on an assigned row sends the rush room action.
     */
    int filterMode;
    private final RushRoomListener actionListener;
    /**
     * The rows being shown. It starts as the caller's list and is replaced by publishResults with
     * a filtered copy, or with allItems again.
     */
    private List items = new ArrayList<>();
    /**
     * The unfiltered source that every search scans; it never changes to a different list after
     * construction.
     */
    private final List allItems;
    private final Context context;
    private final ViewHolderAction dragStarter;
    int listMode;
    /**
     * Compared with "inspect", "rush_rooms" and "closed_task_today" when deciding whether and
     * where a tapped request opens.
     */
    String viewMode = "";
    /**
     * Receives the number of rows after each filter run.
     */
    IndexListener callback;
    private final StaffMoveListener staffMoveListener;
    /**
     * Countdown runnables are posted on this main-thread handler, so their view updates run on the
     * UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Corner radius in pixels for staff photos loaded from the network.
     */
    int photoCornerRadius;

    public HousekeepingRequestAdapter(Context context, List items, int filterMode, String viewMode, RushRoomListener actionListener, StaffMoveListener staffMoveListener, int listMode, ArrayList expandedStaffIds, ViewHolderAction dragStarter) {
        // This clears only the empty list made at field setup, before the caller's list replaces
        // it, so the caller's data is not emptied.
        this.items.clear();
        this.items = items;
        this.context = context;
        // Same reference as items, so until a filter runs, row moves in onItemMove also reorder
        // the caller's list.
        this.allItems = items;
        this.actionListener = actionListener;
        // The context must implement IndexListener, or this cast throws ClassCastException and the
        // adapter is never built.
        this.callback = (IndexListener) context;
        this.listMode = listMode;
        this.filterMode = filterMode;
        this.dragStarter = dragStarter;
        this.viewMode = viewMode;
        this.staffMoveListener = staffMoveListener;
        // Converts 8 dp to pixels once, so binding does not redo it per staff photo.
        photoCornerRadius = ChatTextUtils.dpToPx(8.0F, context.getResources());
        // A null argument gets a fresh empty list; otherwise the caller's list is kept and changed
        // in place by header taps, so expansion state carries over if it is passed back later.
        if (expandedStaffIds == null)
            this.expandedStaffIds = new ArrayList<>();
        else
            this.expandedStaffIds = expandedStaffIds;
        // Used to label the user's own staff header as assigned to them and to open the details
        // screen for requests assigned to them.
        currentUserId = AppPreferences2.getInstance(context).getUserId();
    }

    /**
     * Every element must be an HKRequestItem, since the cast throws otherwise; the staff flag
     * alone picks the row type.
     */
    @Override
    public int getItemViewType(int position) {
        if (((HKRequestItem) items.get(position)).isStaffItem()) {
            return VIEW_TYPE_STAFF;
        } else {
            return VIEW_TYPE_REQUEST;
        }
    }

    @Override
    public int getItemCount() {
        // A null list, which the constructor accepts, counts as zero rows.
        return items == null ? 0 : items.size();
    }

    /**
     * The id is the position, so it changes whenever rows move or a filter runs and does not
     * follow an item.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * A new filter object each call; all of them read allItems and write items.
     */
    @Override
    public Filter getFilter() {
        return new RequestFilter2();
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // The item is looked up by the bind position; the click and long-click lambdas below
        // capture this item and position.
        final HKRequestItem item = ((HKRequestItem) items.get(position));
        if (getItemViewType(position) == VIEW_TYPE_REQUEST) {

            final RequestViewHolder requestViewHolder = (RequestViewHolder) holder;
            // Holders are recycled, so any countdown posted for the holder's previous item is
            // removed first; otherwise it could keep updating this row for an item no longer shown
            // here.
            requestViewHolder.stopTicking();
            // A request row is hidden when its own staff id is in the expanded list, which is how
            // a header tap hides or shows its rows.
            if (expandedStaffIds.contains(item.getStaffId())) {
                requestViewHolder.cardView.setVisibility(View.GONE);
            } else {

                // Reset on every bind; only the in-progress branch further down shows the progress
                // layout again.
                requestViewHolder.progressLayout.setVisibility(View.GONE);
                requestViewHolder.cardView.setVisibility(View.VISIBLE);
                // The occupancy status picks the room icon and the ring around it. Values not
                // listed, like null, fall to the vacant icon with the default ring. The queued
                // branch below can still replace the ring.
                if (item.getRoomOccupancyStatus() != null) {
                    switch (item.getRoomOccupancyStatus()) {
                        case "dueOut":
                            requestViewHolder.profilePhoto.setImageResource(R.drawable.ic_hk_guest_due_out);
                            requestViewHolder.profileOuter.setBackgroundResource(R.drawable.hk_icon_outer);
                            break;
                        case "stayoverCleanOccupied":
                            requestViewHolder.profilePhoto.setImageResource(R.drawable.ic_hk_guest_occupied_clean);
                            requestViewHolder.profileOuter.setBackgroundResource(R.drawable.hk_icon_outer_clean);
                            break;
                        case "stayoverInspectedOccupied":
                            requestViewHolder.profilePhoto.setImageResource(R.drawable.ic_hk_guest_occupied_inspected);
                            requestViewHolder.profileOuter.setBackgroundResource(R.drawable.hk_icon_outer_inspected);
                            break;
                        case "vaccantDirty":
                            requestViewHolder.profilePhoto.setImageResource(R.drawable.ic_hk_guest_vacant);
                            requestViewHolder.profileOuter.setBackgroundResource(R.drawable.hk_icon_outer);
                            break;
                        case "vaccantClean":
                            requestViewHolder.profilePhoto.setImageResource(R.drawable.ic_hk_guest_vaccant_clean);
                            requestViewHolder.profileOuter.setBackgroundResource(R.drawable.hk_icon_outer_clean);
                            break;
                        case "pickup":
                            requestViewHolder.profilePhoto.setImageResource(R.drawable.ic_hk_guest_pickup);
                            requestViewHolder.profileOuter.setBackgroundResource(R.drawable.hk_icon_outer_pickup);
                            break;
                        case "vaccantInspected":
                            requestViewHolder.profilePhoto.setImageResource(R.drawable.ic_hk_guest_vacant_inspected);
                            requestViewHolder.profileOuter.setBackgroundResource(R.drawable.hk_icon_outer_inspected);
                            break;
                        case "vaccantCleanDueIn":
                            requestViewHolder.profilePhoto.setImageResource(R.drawable.ic_hk_guest_vaccant_duein_clean);
                            requestViewHolder.profileOuter.setBackgroundResource(R.drawable.hk_icon_outer_clean);
                            break;
                        case "vaccantDirtyDueIn":
                            requestViewHolder.profilePhoto.setImageResource(R.drawable.ic_hk_guest_due_in);
                            requestViewHolder.profileOuter.setBackgroundResource(R.drawable.hk_icon_outer);
                            break;
                        case "vaccantInspectedDueIn":
                            requestViewHolder.profilePhoto.setImageResource(R.drawable.ic_hk_guest_vaccant_duein_inspected);
                            requestViewHolder.profileOuter.setBackgroundResource(R.drawable.hk_icon_outer_inspected);
                            break;
                        case "oos":
                            requestViewHolder.profilePhoto.setImageResource(R.drawable.ic_hk_guest_oos);
                            requestViewHolder.profileOuter.setBackgroundResource(R.drawable.hk_icon_outer_oos);
                            break;
                        case "oor":
                            requestViewHolder.profilePhoto.setImageResource(R.drawable.ic_hk_guest_ooo);
                            requestViewHolder.profileOuter.setBackgroundResource(R.drawable.hk_icon_outer_oos);
                            break;
                        case "dueOutDueIn":
                            requestViewHolder.profilePhoto.setImageResource(R.drawable.ic_hk_guest_due_in_out);
                            requestViewHolder.profileOuter.setBackgroundResource(R.drawable.hk_icon_outer);
                            break;
                        case "stayoverDirtyOccupied":
                            requestViewHolder.profilePhoto.setImageResource(R.drawable.ic_hk_guest_stayover);
                            requestViewHolder.profileOuter.setBackgroundResource(R.drawable.hk_icon_outer);
                            break;
                        default:
                            requestViewHolder.profilePhoto.setImageResource(R.drawable.ic_hk_guest_vacant);
                            requestViewHolder.profileOuter.setBackgroundResource(R.drawable.hk_icon_outer);
                            break;
                    }
                } else {
                    // A null status shows the vacant icon with the default ring.
                    requestViewHolder.profilePhoto.setImageResource(R.drawable.ic_hk_guest_vacant);
                    requestViewHolder.profileOuter.setBackgroundResource(R.drawable.hk_icon_outer);
                }
                // Filter mode 1 hides the handle outright; otherwise it shows for every row except
                // queued allocations, which cannot be dragged.
                if (filterMode == 1) {
                    requestViewHolder.dragHandle.setVisibility(View.GONE);
                } else if (StringUtils.isEmptyOrNull(item.getRequestStatus()) || !item.getRequestStatus().equalsIgnoreCase(queuedAllocationsStatus)) {
                    requestViewHolder.dragHandle.setVisibility(View.VISIBLE);
                    // Set on each bind because the holder may have been bound to another row
                    // before; it captures this holder, which is what the drag starter receives.
                    requestViewHolder.dragHandle.setOnTouchListener((view, motionEvent) -> {
                        return onDragTouch(requestViewHolder, view, motionEvent);
                    });
                } else {
                    requestViewHolder.dragHandle.setVisibility(View.GONE);
                }
                // The cleaning type shows only when a label exists, but several status branches
                // below hide it again.
                if (StringUtils.isEmptyOrNull(item.getCleaningTypeLabel())) {
                    requestViewHolder.cleaningTypeView.setVisibility(View.GONE);
                } else {
                    requestViewHolder.cleaningTypeView.setVisibility(View.VISIBLE);
                    requestViewHolder.cleaningTypeView.setText(item.getCleaningTypeLabel());
                }
                // Set by the branches that give the card its own tint (DND, no service, delay,
                // rush room, scheduled); when it stays false the card is reset to white, which
                // covers recycled holders.
                boolean statusAvailable = false;
                if (!StringUtils.isEmptyOrNull(item.getRequestStatus()) && item.getRequestStatus().equalsIgnoreCase(queuedAllocationsStatus)) {
                    requestViewHolder.buttonFrame.setVisibility(View.GONE);
                    requestViewHolder.labelView.setVisibility(View.GONE);
                    // Overrides the ring chosen by the occupancy switch above, since it runs after
                    // it.
                    requestViewHolder.profileOuter.setBackgroundResource(R.drawable.hk_icon_outer_filled);
                } else {
                    requestViewHolder.buttonFrame.setVisibility(View.VISIBLE);
                    // Hidden by default on each bind; among the branches below, only the rush room
                    // branch sets it visible again.
                    requestViewHolder.timerLayout.setVisibility(View.GONE);
                    // Writes "" into the item itself so the equalsIgnoreCase calls below never run
                    // on null; the change stays on the item after binding.
                    if (item.getTaskStatus() == null)
                        item.setTaskStatus("");
                    // The checks run in order and the first match wins; an item whose task status
                    // is "delay" and whose rush room status is "1" shows as delayed, not as a rush
                    // room.
                    if (item.getTaskStatus().equalsIgnoreCase("dnd")) {
                        statusAvailable = true;
                        requestViewHolder.labelView.setVisibility(View.GONE);
                        requestViewHolder.taskStatusView.setVisibility(View.GONE);
                        requestViewHolder.cleaningTypeView.setVisibility(View.GONE);
                        requestViewHolder.dndNoServiceView.setVisibility(View.VISIBLE);
                        requestViewHolder.dndNoServiceView.setText(context.getResources().getString(R.string.dnd));
                        requestViewHolder.dndNoServiceView.setBackgroundResource(R.drawable.dnd_room_bg);
                        requestViewHolder.dndNoServiceView.setTextColor(ContextCompat.getColor(context, R.color.white));
                        requestViewHolder.descView.setVisibility(View.VISIBLE);
                        requestViewHolder.cardView.setCardBackgroundColor(ContextCompat.getColor(context, R.color.light_sage_two));
                    } else if (item.getTaskStatus().equalsIgnoreCase("noservice")) {
                        statusAvailable = true;
                        requestViewHolder.labelView.setVisibility(View.GONE);
                        requestViewHolder.taskStatusView.setVisibility(View.GONE);
                        requestViewHolder.dndNoServiceView.setVisibility(View.VISIBLE);
                        requestViewHolder.cleaningTypeView.setVisibility(View.GONE);
                        requestViewHolder.dndNoServiceView.setText(context.getResources().getString(R.string.noservice));
                        requestViewHolder.dndNoServiceView.setBackgroundResource(R.drawable.noservice_room_bg);
                        requestViewHolder.dndNoServiceView.setTextColor(ContextCompat.getColor(context, R.color.white));
                        requestViewHolder.descView.setVisibility(View.VISIBLE);
                        requestViewHolder.cardView.setCardBackgroundColor(ContextCompat.getColor(context, R.color.light_blue_grey_two));
                    } else if (item.getTaskStatus().equalsIgnoreCase("pause") || item.getTaskStatus().equalsIgnoreCase("inspectPause")) {
                        requestViewHolder.taskStatusView.setVisibility(View.VISIBLE);
                        requestViewHolder.labelView.setVisibility(View.GONE);
                        requestViewHolder.cleaningTypeView.setVisibility(View.VISIBLE);
                        requestViewHolder.dndNoServiceView.setVisibility(View.GONE);
                        requestViewHolder.descView.setVisibility(View.VISIBLE);
                        requestViewHolder.taskStatusView.setText(context.getResources().getString(R.string.paused));
                        requestViewHolder.taskStatusView.setBackgroundResource(R.drawable.paused_btn_bg);
                        requestViewHolder.taskStatusView.setTextColor(ContextCompat.getColor(context, R.color.white));
                    } else if (item.getTaskStatus().equalsIgnoreCase("delay")) {
                        statusAvailable = true;
                        requestViewHolder.taskStatusView.setVisibility(View.GONE);
                        requestViewHolder.labelView.setVisibility(View.VISIBLE);
                        requestViewHolder.cleaningTypeView.setVisibility(View.GONE);
                        requestViewHolder.dndNoServiceView.setVisibility(View.GONE);
                        requestViewHolder.descView.setVisibility(View.GONE);
                        requestViewHolder.labelView.setText(context.getResources().getString(R.string.delay));
                        requestViewHolder.labelView.setBackgroundResource(R.drawable.delayed_room_bg);
                        requestViewHolder.labelView.setTextColor(ContextCompat.getColor(context, R.color.white));
                        requestViewHolder.cardView.setCardBackgroundColor(ContextCompat.getColor(context, R.color.delay_bg_tranparent));
                        requestViewHolder.timerIcon.setImageResource(R.drawable.ic_hk_delay_timer);
                        requestViewHolder.bindTimer(RequestViewHolder.TYPE_DELAY, item.getStatusTime());
                        requestViewHolder.startTicking();
                    } else if (item.getRushRoomStatus() != null && item.getRushRoomStatus().equalsIgnoreCase("1")) {
                        statusAvailable = true;
                        requestViewHolder.dndNoServiceView.setVisibility(View.GONE);
                        requestViewHolder.cleaningTypeView.setVisibility(View.GONE);
                        requestViewHolder.labelView.setVisibility(View.VISIBLE);
                        requestViewHolder.taskStatusView.setVisibility(View.GONE);
                        requestViewHolder.descView.setVisibility(View.GONE);
                        requestViewHolder.cleaningTypeView.setVisibility(View.GONE);
                        requestViewHolder.labelView.setText(context.getResources().getString(R.string.rush_room));
                        requestViewHolder.labelView.setBackgroundResource(R.drawable.rush_room_bg);
                        requestViewHolder.labelView.setTextColor(ContextCompat.getColor(context, R.color.white));
                        requestViewHolder.cardView.setCardBackgroundColor(ContextCompat.getColor(context, R.color.queue_bg_tranparent));
                        requestViewHolder.timerLayout.setVisibility(View.VISIBLE);
                        requestViewHolder.timerIcon.setImageResource(R.drawable.ic_hk_stop_watch);
                        requestViewHolder.bindTimer(RequestViewHolder.TYPE_RUSH_ROOM, item.getLogTime());
                        requestViewHolder.startTicking();
                    } else if (!StringUtils.isEmptyOrNull(item.getServiceTime()) && "assigned".equalsIgnoreCase(item.getRequestStatus())) {
                        statusAvailable = true;
                        requestViewHolder.dndNoServiceView.setVisibility(View.GONE);
                        requestViewHolder.cleaningTypeView.setVisibility(View.GONE);
                        requestViewHolder.labelView.setVisibility(View.VISIBLE);
                        requestViewHolder.taskStatusView.setVisibility(View.GONE);
                        requestViewHolder.descView.setVisibility(View.GONE);
                        requestViewHolder.cleaningTypeView.setVisibility(View.GONE);
                        requestViewHolder.labelView.setText(context.getResources().getString(R.string.scheduled));
                        requestViewHolder.labelView.setBackgroundResource(R.drawable.hk_scheduled_room_bg);
                        requestViewHolder.labelView.setTextColor(ContextCompat.getColor(context, R.color.white));
                        requestViewHolder.cardView.setCardBackgroundColor(ContextCompat.getColor(context, R.color.scheduled_bg_tranparent));
                        requestViewHolder.timerIcon.setImageResource(R.drawable.ic_hk_scheduled_timer);
                        requestViewHolder.bindTimer(RequestViewHolder.TYPE_SCHEDULED, item.getServiceTime());
                        requestViewHolder.startTicking();
                    } else {
                        // Reached only when no task status or rush rule matched; "Assigned" is
                        // compared ignoring case, like "assigned" above.
                        if ("Assigned".equalsIgnoreCase(item.getRequestStatus())) {
                            requestViewHolder.labelView.setVisibility(View.GONE);
                            requestViewHolder.dndNoServiceView.setVisibility(View.GONE);
                            requestViewHolder.cleaningTypeView.setVisibility(View.VISIBLE);
                            requestViewHolder.taskStatusView.setVisibility(View.VISIBLE);
                            requestViewHolder.taskStatusView.setText(context.getResources().getString(R.string.not_started));
                            requestViewHolder.descView.setVisibility(View.VISIBLE);
                            requestViewHolder.taskStatusView.setBackgroundResource(R.drawable.request_status_bg_black);
                            requestViewHolder.taskStatusView.setTextColor(ContextCompat.getColor(context, R.color.white));
                        } else {
                            requestViewHolder.descView.setVisibility(View.VISIBLE);
                            requestViewHolder.taskStatusView.setVisibility(View.VISIBLE);
                            requestViewHolder.labelView.setVisibility(View.GONE);
                            requestViewHolder.dndNoServiceView.setVisibility(View.GONE);
                            requestViewHolder.cleaningTypeView.setVisibility(View.VISIBLE);
                            requestViewHolder.taskStatusView.setTextColor(ContextCompat.getColor(context, R.color.white));
                            if ("Closed".equalsIgnoreCase(item.getRequestStatus())) {
                                requestViewHolder.taskStatusView.setBackgroundResource(R.drawable.request_status_bg_black);
                                requestViewHolder.taskStatusView.setText(context.getResources().getString(R.string.closed));
                            } else if ("ins_failed".equalsIgnoreCase(item.getRequestStatus())) {
                                requestViewHolder.taskStatusView.setBackgroundResource(R.drawable.request_status_bg_black);
                                requestViewHolder.taskStatusView.setText(context.getResources().getString(R.string.failed));
                            } else if ("Completed".equalsIgnoreCase(item.getRequestStatus())) {
                                if (item.getTaskStatus().equalsIgnoreCase("inspectPlay") || item.getTaskStatus().equalsIgnoreCase("inspectResume")) {
                                    requestViewHolder.taskStatusView.setText(context.getResources().getString(R.string.in_progress));
                                    requestViewHolder.taskStatusView.setBackgroundResource(R.drawable.request_status_bg_orange);
                                } else {
                                    requestViewHolder.taskStatusView.setText(context.getResources().getString(R.string.not_started));
                                    requestViewHolder.taskStatusView.setBackgroundResource(R.drawable.request_status_bg_black);
                                }
                                requestViewHolder.taskStatusView.setVisibility(View.VISIBLE);
                                requestViewHolder.taskStatusView.setTextColor(ContextCompat.getColor(context, R.color.white));
                            } else {
                                // Remaining minutes = standard time minus minutes spent before the last API update and since then
                                if (!StringUtils.isEmptyOrNull(item.getSpentTime())) {
                                    // Example: standard time "30", spent time "10", API update 5
                                    // minutes ago gives 5 + 10 = 15 and a time left of 30 - 15 =
                                    // 15. A parse failure is logged and the item keeps the time
                                    // left it already had.
                                    try {
                                        long elapsedSeconds = TimeUnit.MILLISECONDS.toMinutes(System.currentTimeMillis() - item.getApiUpdatedTime()) + Long.parseLong(item.getSpentTime());
                                        item.setTimeLeft((int) (Integer.parseInt(item.getServiceStandardTime()) - elapsedSeconds));
                                    } catch (Exception ex) {
                                        AppLog.logException(ex);
                                    }
                                }
                                // With time left 15 of 30 the progress is (30 - 15) / 30 * 100 =
                                // 50, shown as "50%". Zero or less shows the red overdue badge
                                // instead.
                                if (item.getTimeLeft() > 0) {
                                    requestViewHolder.taskStatusView.setVisibility(View.GONE);
                                    requestViewHolder.progressLayout.setVisibility(View.VISIBLE);
                                    // The cast applies to the difference, so the division is in
                                    // float. The standard time must be numeric here, because this
                                    // parse is outside the try above.
                                    float progress = (float) (Integer.parseInt(item.getServiceStandardTime()) - item.getTimeLeft()) / Integer.parseInt(item.getServiceStandardTime()) * 100.0F;
                                    requestViewHolder.progressValue.setText("" + (int) progress + "%");
                                    requestViewHolder.progressBar.setProgress((int) progress);
                                } else {
                                    requestViewHolder.taskStatusView.setVisibility(View.VISIBLE);
                                    requestViewHolder.taskStatusView.setText(context.getString(R.string.overdue));
                                    requestViewHolder.taskStatusView.setBackgroundResource(R.drawable.overdue_bg);
                                    requestViewHolder.taskStatusView.setTextColor(ContextCompat.getColor(context, R.color.red_text));
                                }
                            }
                        }
                    }
                }

                // Resets the tint for rows whose branch set none, so a recycled holder does not
                // keep an earlier row's color.
                if (!statusAvailable) {
                    requestViewHolder.cardView.setCardBackgroundColor(ContextCompat.getColor(context, R.color.white));
                }

                // With no guest name, the title is just the service area and the description is
                // the pre-arrival time if present, else the room type.
                if (StringUtils.isEmptyOrNull(item.getGuestName())) {
                    requestViewHolder.titleView.setText(item.getServiceAreaName());
                    if (StringUtils.isEmptyOrNull(item.getPreArrivalGuestArrival())) {
                        requestViewHolder.descView.setText(item.getRoomType());
                    } else {
                        try {
                            // If the time cannot be formatted, the exception is logged and the
                            // description keeps whatever text the holder already had.
                            requestViewHolder.descView.setText(String.format("%s : %s", context.getResources().getString(R.string.arrival), DateTimeUtils.formatTime(item.getPreArrivalGuestArrival())));
                        } catch (Exception ex) {
                            AppLog.logException(ex);
                        }
                    }
                    requestViewHolder.paxView.setVisibility(View.GONE);
                } else {

                    // For example, service area "101" with guest "Ann" gives "101 - Ann".
                    requestViewHolder.titleView.setText(String.format("%s - %s", item.getServiceAreaName(), item.getGuestName()));

                    // Children and adults are added, so "2" and "1" show a count of 3; a total of
                    // 0 hides the count. Both must be numeric, since these parses are not caught.
                    int totalGuesst = 0;
                    if (!StringUtils.isEmptyOrNull(item.getChildren())) {
                        totalGuesst = totalGuesst + Integer.parseInt(item.getChildren());
                    }

                    if (!StringUtils.isEmptyOrNull(item.getAdults())) {
                        totalGuesst = totalGuesst + Integer.parseInt(item.getAdults());
                    }

                    if (totalGuesst > 0) {
                        requestViewHolder.paxView.setVisibility(View.VISIBLE);
                        requestViewHolder.paxView.setText(String.format("%d", totalGuesst));
                    } else {
                        requestViewHolder.paxView.setVisibility(View.GONE);
                    }

                    try {
                        // The description becomes the short arrival and departure dates joined by
                        // " - "; a formatting failure is logged and the old text stays.
                        requestViewHolder.descView.setText(String.format("%s - %s", DateTimeUtils.formatShortDate(item.getGuestArrivalDate()), DateTimeUtils.formatShortDate(item.getGuestDepartureDate())));
                    } catch (Exception e) {
                        AppLog.logException(e);
                    }
                }

                // The position is fixed at bind time; launchChat checks that it is still within
                // items before starting an activity.
                requestViewHolder.mainLayout.setOnClickListener(v -> onRequestClick(position, item, v));

                // Long press sends the rush room action only for assigned rows in filter mode 2
                // whose task status is set and is not no service; any other row has its listener
                // cleared, so a recycled holder does not keep it.
                if ("Assigned".equalsIgnoreCase(item.getRequestStatus()) && item.getTaskStatus() != null && !item.getTaskStatus().equalsIgnoreCase("noservice") && filterMode == 2) {
                    requestViewHolder.mainLayout.setOnLongClickListener(v -> onRequestLongClick(item, v));

                } else
                    requestViewHolder.mainLayout.setOnLongClickListener(null);

            }
        } else if (getItemViewType(position) == VIEW_TYPE_STAFF) {
            final StaffViewHolder staffViewHolder = (StaffViewHolder) holder;
            // Staff ids are compared ignoring case; the user's own header shows the assigned-to-me
            // label followed by the time left, others show the name and time left.
            if (item.getHkStaffItem().getStaffId().equalsIgnoreCase(currentUserId)) {
                staffViewHolder.nameView.setText(String.format("%s - %d", context.getResources().getString(R.string.assign_to_me), item.getHkStaffItem().getTimeLeft()));
            } else {
                staffViewHolder.nameView.setText(String.format("%s - %d", item.getHkStaffItem().getName(), item.getHkStaffItem().getTimeLeft()));

            }
            // The name picks a default avatar resource, used when there is no photo and as Glide's
            // placeholder and error image.
            int defaultPhoto = AvatarResolver.getInstance(context).getAvatarResource(item.getHkStaffItem().getName());
            // Down arrow while the staff's id is in the expanded list, which is when its request
            // rows are hidden.
            if (expandedStaffIds.contains(item.getHkStaffItem().getStaffId())) {
                staffViewHolder.arrowView.setImageResource(R.drawable.ic_hk_staff_down_arrow);
            } else {
                staffViewHolder.arrowView.setImageResource(R.drawable.ic_hk_staf_up_arrow);
            }
            // Cancels any Glide load still pending for this recycled image view, so a late image
            // from an earlier staff member cannot land here.
            Glide.with(context).clear(staffViewHolder.photoView);
            // A null URL and the literal text "null" both get the default avatar; anything else is
            // loaded as a thumbnail.
            if (item.getHkStaffItem().getAvatarUrl() == null) {
                staffViewHolder.photoView.setImageResource(defaultPhoto);
            } else if (!item.getHkStaffItem().getAvatarUrl().equals("null")) {
                // The staff id must parse as an int for the thumbnail path, or this throws. The
                // loaded bitmap is wrapped in a drawable with rounded corners before it is shown.
                Glide.with(context).asBitmap().load(buildThumbnailPath(item.getHkStaffItem().getAvatarUrl(), Integer.parseInt(item.getHkStaffItem().getStaffId()))).centerCrop().placeholder(defaultPhoto).error(defaultPhoto).into(new BitmapImageViewTarget(staffViewHolder.photoView) {
                    @Override
                    protected void setResource(Bitmap resource) {
                        RoundedBitmapDrawable circularBitmapDrawable = RoundedBitmapDrawableFactory.create(context.getResources(), resource);
                        circularBitmapDrawable.setCornerRadius(photoCornerRadius);
                        staffViewHolder.photoView.setImageDrawable(circularBitmapDrawable);
                    }
                });
            } else {
                staffViewHolder.photoView.setImageResource(defaultPhoto);
            }
            staffViewHolder.rootLayout.setOnClickListener(v -> onStaffClick(item, v));
        }
    }

    /**
     * Toggles the header's staff id in the shared list. Request rows test their own staff id, so
     * this shows or hides that staff member's rows.
     */
    private void onStaffClick(HKRequestItem item, View v) {
        if (expandedStaffIds.contains(item.getHkStaffItem().getStaffId())) {
            expandedStaffIds.remove(item.getHkStaffItem().getStaffId());
        } else {
            expandedStaffIds.add(item.getHkStaffItem().getStaffId());
        }
        // A full rebind is needed because the header arrow and every request row of that staff
        // member change at once.
        notifyDataSetChanged();
    }

    private void onRequestClick(int position, HKRequestItem item, View v) {
        openRequest(position, item);
    }

    /**
     * Returns true so the long press is consumed and no click follows; the action text passed is
     * "rushRoom".
     */
    private boolean onRequestLongClick(HKRequestItem item, View v) {
        actionListener.onRushRoom("rushRoom", item);
        return true;
    }

    /**
     * A drag starts on the first touch of the handle rather than after a long press. Returning
     * true consumes every event, so the handle never passes touches on.
     */
    private boolean onDragTouch(RequestViewHolder requestViewHolder, View view, MotionEvent motionEvent) {
        if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
            dragStarter.onViewHolderAction(requestViewHolder);
        }
        return true;
    }

    /**
     * Android runs performFiltering off the UI thread and publishResults on it, so this class only
     * replaces items and tells the list to redraw.
     */
    private class RequestFilter2 extends Filter {

        @Override
        protected FilterResults performFiltering(CharSequence charSequence) {
            FilterResults filterResults = new FilterResults();
            // Empty search text returns allItems itself rather than a copy, so the shown list
            // becomes the source list again.
            if (charSequence.length() != 0) {

                // Matching is case-insensitive substring search using the default locale's lower
                // case.
                String searchText = charSequence.toString().toLowerCase();
                ArrayList<HKRequestItem> tempArray = new ArrayList<>();
                for (int i = 0; i < allItems.size(); i++) {
                    HKRequestItem requestItem = (HKRequestItem) allItems.get(i);

                    // Staff rows never match. A request matches when its subject, request text,
                    // service area name or request id contains the text; empty or null fields are
                    // skipped.
                    if (!requestItem.isStaffItem() && ((!StringUtils.isEmptyOrNull(requestItem.getSubject()) && requestItem.getSubject().toLowerCase().contains(searchText))
                            || (!StringUtils.isEmptyOrNull(requestItem.getRequest()) && requestItem.getRequest().toLowerCase().contains(searchText))
                            || (!StringUtils.isEmptyOrNull(requestItem.getServiceAreaName()) && requestItem.getServiceAreaName().toLowerCase().contains(searchText) || (!StringUtils.isEmptyOrNull(requestItem.getRequestId()) && requestItem.getRequestId().toLowerCase().contains(searchText))))) {
                        tempArray.add(requestItem);

                    }
                }
                filterResults.values = tempArray;
                filterResults.count = tempArray.size();
            } else {
                filterResults.values = allItems;
                filterResults.count = allItems.size();
            }

            return filterResults;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Replaces the shown list. After a non-empty search it is a new list, so later drag
            // moves change only it and not allItems.
            items = (ArrayList<HKRequestItem>) results.values;
            // The count goes to the host context before the redraw.
            callback.onIndexChanged(results.count);
            notifyDataSetChanged();

        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Any view type other than the request type gets the staff layout.
        if (viewType == VIEW_TYPE_REQUEST) {
            final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_hk_request, parent, false);
            return new HousekeepingRequestAdapter.RequestViewHolder(view);
        } else {
            final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_hk_staff, parent, false);
            return new HousekeepingRequestAdapter.StaffViewHolder(view);
        }
    }

    /**
     * Holds the request row views plus the row's countdown; the countdown runs on the adapter's
     * handler, which is why this class is not static.
     */
    public class RequestViewHolder extends RecyclerView.ViewHolder
            implements View.OnClickListener {
        TextView titleView;
        TextView descView;
        TextView labelView;
        ImageView profilePhoto;
        ImageView dragHandle;
        RelativeLayout mainLayout;
        CardView cardView;
        LinearLayout timerLayout;
        ImageView timerIcon;
        TextView timerText;
        RelativeLayout progressLayout;
        ProgressBar progressBar;
        TextView progressValue;
        TextView cleaningTypeView;
        ConstraintLayout buttonFrame;
        RelativeLayout profileOuter;
        TextView taskStatusView;
        TextView dndNoServiceView;
        TextView paxView;
        /**
         * The countdown for the row's current item, or null when it has none; replaced by each
         * bindTimer call.
         */
        CountdownUpdater timer;
        int timerType;
        String timeText;


        RequestViewHolder(View view) {
            super(view);
            mainLayout = view.findViewById(R.id.rl_main);
            titleView = view.findViewById(R.id.tv_req_title);
            descView = view.findViewById(R.id.tv_req_desc);
            labelView = view.findViewById(R.id.tv_label);
            profilePhoto = view.findViewById(R.id.profile_photo);
            dragHandle = view.findViewById(R.id.iv_drag);
            cardView = view.findViewById(R.id.request_item);
            timerLayout = view.findViewById(R.id.cl_timer);
            timerIcon = view.findViewById(R.id.iv_timer_icon);
            timerText = view.findViewById(R.id.tv_timer);
            progressLayout = view.findViewById(R.id.rl_progress);
            progressBar = view.findViewById(R.id.progressbar);
            progressValue = view.findViewById(R.id.tv_progress_value);
            cleaningTypeView = view.findViewById(R.id.tv_cleaning_type);
            buttonFrame = view.findViewById(R.id.button_frame);
            profileOuter = view.findViewById(R.id.profile_outer);
            taskStatusView = view.findViewById(R.id.tv_task_status);
            dndNoServiceView = view.findViewById(R.id.dnd_no_service);
            paxView = view.findViewById(R.id.pax);

        }

        @Override
        public void onClick(View view) {
        }

        /**
         * Countdown kinds passed to CountdownUpdater: delay, rush room and scheduled.
         */
        public static final int TYPE_DELAY = 1;
        public static final int TYPE_RUSH_ROOM = 2;
        public static final int TYPE_SCHEDULED = 3;

        /**
         * Removing before posting keeps at most one pending post of this countdown; the first run
         * comes after 100 ms. Nothing happens when no timer is bound.
         */
        public void startTicking() {
            if (timer != null) {
                handler.removeCallbacks(timer);
                handler.postDelayed(timer, 100);
            }
        }

        /**
         * Removes only this holder's pending countdown, so other rows keep ticking.
         */
        public void stopTicking() {
            if (timer != null) {
                handler.removeCallbacks(timer);
            }
        }

        /**
         * Builds a new countdown for the given kind and time text, bound to this holder's timer
         * text, timer layout and label views; the old one should be stopped first, as
         * onBindViewHolder does.
         */
        public void bindTimer(int type, String timeText) {
            timerType = type;
            this.timeText = timeText;
            // With a null time text no countdown is made, and startTicking posts nothing.
            if (timeText != null) {
                timer = new CountdownUpdater(context, handler, timerText, timeText, timerLayout, type, labelView);
            } else {
                timer = null;
            }
        }
    }

    /**
     * Static because it only holds the header's name, photo, arrow and root views and needs
     * nothing from the adapter.
     */
    public static class StaffViewHolder extends RecyclerView.ViewHolder
            implements View.OnClickListener {

        TextView nameView;
        ImageView photoView;
        ImageView arrowView;
        LinearLayout rootLayout;

        StaffViewHolder(View view) {
            super(view);
            rootLayout = view.findViewById(R.id.rl_main);
            nameView = view.findViewById(R.id.name);
            photoView = view.findViewById(R.id.profile_photo);
            arrowView = view.findViewById(R.id.arrow);
        }

        @Override
        public void onClick(View view) {
        }
    }

    /**
     * Called on a long press of an eligible assigned request, with the action text and the item.
     */
    public interface RushRoomListener {
        void onRushRoom(String action, HKRequestItem item);
    }

    /**
     * Called after a drop with the moved item's id, its row offset below the staff header and that
     * header's staff id.
     */
    public interface StaffMoveListener {
        void onStaffMoved(String id, int offset, String staffId);
    }

    /**
     * Returns the live list, not a copy, so the caller sees later toggles and can hand it back to
     * a new adapter.
     */
    public ArrayList getExpandedStaffIds() {
        return expandedStaffIds;
    }

    /**
     * For a file path "abc" and user id 42 the result is the server URL followed by
     * "userId_42/abc_thumb.jpg".
     */
    private String buildThumbnailPath(String filePath, int userId) {
        return ChatTextUtils.getServerUrl(context, 3) + "userId_" + userId + "/" + filePath + "_thumb" + ".jpg";
    }

    private void openRequest(int position, HKRequestItem item) {

        // Queued allocations never open.
        if (!StringUtils.isEmptyOrNull(item.getRequestStatus()) && item.getRequestStatus().equalsIgnoreCase(queuedAllocationsStatus))
            return;

        // In filter mode 1, inspect view rows and completed rush rooms do not open.
        if (filterMode == 1) {

            if (viewMode.equalsIgnoreCase("inspect") || (viewMode.equalsIgnoreCase("rush_rooms") && item.getRequestStatus().equalsIgnoreCase("Completed"))) {
                return;
            }
        }
        String chatId = item.getRequestId();
        String serverChatId = item.getInternalChatId();
        // The category id must be numeric, or this throws before any activity starts.
        int categoryId = Integer.parseInt(item.getCategoryId());
        String categoryName = item.getRequestStatus();
        String chatCategoryName = item.getSubject();
        // True for every request status other than "Requests"; it is sent as the continue flag,
        // not as the fresh chat extra.
        boolean fresh_chat = (!categoryName.equalsIgnoreCase("Requests"));
        String serviceAreaName = item.getServiceAreaName();
        launchChat(chatCategoryName, serverChatId, categoryId, position, chatId, fresh_chat, serviceAreaName, item);
    }

    /**
     * Chooses the target activity, fills a Bundle with the request's ids and names and starts the
     * activity from the adapter's context.
     */
    private void launchChat(String chatCategoryName, String serverChatId, int categoryId, int position, String chatId, boolean fresh_chat, String serviceAreaName, HKRequestItem item) {

        Intent intent;
        // Closed-today rows always open the supervisor chat; otherwise requests assigned to the
        // current user, or any row in inspect mode, open the details screen and the rest open the
        // supervisor chat.
        if (viewMode.equalsIgnoreCase("closed_task_today")) {
            intent = new Intent(context, ChatMainWindowForSupervisors.class);
        } else if (item.getAssignedUserId().equalsIgnoreCase(currentUserId) || viewMode.equalsIgnoreCase("inspect")) {
            intent = new Intent(context, HousekeepingDetails.class);
        } else {
            intent = new Intent(context, ChatMainWindowForSupervisors.class);
        }
        // The category name written here is replaced further down by the subject under the same
        // key.
        Bundle req_info = new Bundle();
        req_info.putBoolean("INTENT_EXTRA_IS_A_REQUEST", true);
        req_info.putString("chat_type", "butlerToAgentChat");
        req_info.putInt("chat_category_id", categoryId);
        req_info.putString("chat_category_name", chatCategoryName);
        req_info.putString("request_id", chatId);
        req_info.putString("chat_id", serverChatId);

        // The activity starts only while the bound position still falls inside the shown list;
        // otherwise the tap does nothing.
        if (items.size() > position) {
            String subject = item.getSubject();
            String assignedUserId = item.getAssignedUserId();
            // The fresh chat extra is always false; the flag computed in openRequest travels as
            // the continue flag.
            req_info.putBoolean("fresh_chat", false);
            req_info.putBoolean("chat_continue_flag", fresh_chat);
            req_info.putString("chat_category_name", subject);
            req_info.putString("service_area_name", serviceAreaName);
            req_info.putString("targetd_user_id", assignedUserId);
            req_info.putString("REQUEST_TYPE", item.getRequestType());

            String itemType = viewMode;
            // A completed rush room is sent as an inspect item, the same case that filter mode 1
            // refuses to open.
            if (viewMode.equalsIgnoreCase("rush_rooms") && item.getRequestStatus().equalsIgnoreCase("Completed")) {
                // A completed rush room is passed on as an inspection item.
                itemType = "inspect";
            }

            req_info.putString("ITEM_TYPE", itemType);

            intent.putExtras(req_info);
            context.startActivity(intent);
        }
    }

    public void onDragStarted(RecyclerView.ViewHolder itemHolder) {

    }

    /**
     * Moves a row by swapping neighbors so the rows between shift by one; dropping on position 0
     * is refused.
     */
    public void onItemMove(int fromPosition, int toPosition) {

        if (toPosition == 0)
            return;
        // Moving from 2 to 5 swaps 2-3, 3-4 and 4-5, so the item ends at 5 and the old rows 3 to 5
        // move up one place.
        if (fromPosition < toPosition) {
            for (int i = fromPosition; i < toPosition; i++) {
                Collections.swap(items, i, i + 1);
            }
        } else {
            for (int i = fromPosition; i > toPosition; i--) {
                Collections.swap(items, i, i - 1);

            }
        }
        // Tells the list only about this one move, so the moved row keeps its view while it is
        // dragged.
        notifyItemMoved(fromPosition, toPosition);
    }

    /**
     * Reports where a dragged request landed: the staff header above it and its distance below
     * that header.
     */
    public void onDropped(RecyclerView.ViewHolder itemHolder) {
        try {

            // Walk back to the staff header the item was dropped under
            int lastStaffItemIndex = itemHolder.getAdapterPosition();
            // The walk stops at the first staff row going up, or at index 0 if none is found.
            while (!((HKRequestItem) items.get(lastStaffItemIndex)).isStaffItem() && lastStaffItemIndex > 0) {
                lastStaffItemIndex--;
            }
            // If the row reached is not a staff row, reading its staff data can throw; that
            // exception, like one from an invalid adapter position, is logged and no move is
            // reported.
            String staffId = ((HKRequestItem) items.get(lastStaffItemIndex)).getHkStaffItem().getStaffId();

            // With the header at 3 and the drop at 6, the offset is 3, so the first row under a
            // header has offset 1.
            int offset = itemHolder.getAdapterPosition() - lastStaffItemIndex;

            staffMoveListener.onStaffMoved(((HKRequestItem) items.get(itemHolder.getAdapterPosition())).getId(), offset, staffId);
        } catch (Exception e) {
            AppLog.logException(e);
        }


    }

}

/*
 * Shows request chats as rows in a RecyclerView list and turns taps on each row into request
 * actions, chat launches and read-status updates. The adapter keeps two lists: allItems, the full
 * list given to the constructor, and items, what is actually shown; the filter searches allItems
 * and swaps items for its result, then reports the new count to the hosting context.
 * onBindViewHolder picks the icon, label and action buttons from watcher, priority, request type
 * and status, then wires clicks either to the host's RequestActionListener or to a chat screen
 * launch. Opening a chat starts the chat activity first, then marks the chat read on the given
 * executor, both through the chat service and in the local content provider.
 */
package adapters;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import ui2.BaseActivity;
import app.callbacks.IndexListener;
import app.databinding.OpenRequestSupervisorItemBinding;
import app.provider.DbUris;
import app.util.AppLog;
import app.util.ConfigurationQueries;
import app.util.NetworkUtils;
import app.util.NotificationHelper;
import app.util.StringUtils;

import com.caltebex.android.R;
import com.caltebex.android.modules.internal_user.activities.OneToOneChatActivity;
import com.elrevio.messageboxcore.apis_new.modules.authentication.response_models.me.Configuration;
import com.elrevio.messageboxcore.backgroundprocesses.GMMChatService;
import com.elrevio.messageboxcore.db.model.ChatMessage;
import com.elrevio.messageboxcore.preferences.AppPreferences2;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;

import org.json.JSONObject;

/**
 * Both lists use raw types and are cast to ChatMessage at each read, so they must hold only
 * ChatMessage objects.
 */
public class RequestListAdapter2 extends RecyclerView.Adapter implements Filterable {

    /**
     * Unfiltered source list, the same object passed to the constructor; the filter always
     * searches this one, so narrowing a search never loses rows for later queries.
     */
    private final List allItems;

    private final Context context;
    /**
     * Currently displayed rows. It starts as the constructor's list and is replaced wholesale by
     * each filter result, so positions used in binding and chat launch refer to this list.
     */
    private List items = new ArrayList<ChatMessage>();
    IndexListener callback;
    /**
     * Reopen rules loaded once at construction; rules changed later are not seen by this adapter.
     */
    ArrayList configurations;
    /**
     * Runs the local read-status database update off the thread that handled the tap.
     */
    ExecutorService executor;
    private final RequestActionListener listener;

    public interface RequestActionListener {
        void onItemLongPress(ChatMessage item);
        void onAcceptRequest(ChatMessage item);
        void onCloseRequest(ChatMessage item);
        void onReopenRequest(ChatMessage item);
    }

    public RequestListAdapter2(Context context, List<ChatMessage> supervisorArrayList, RequestActionListener listener, ExecutorService executor) {
        // Clears only the placeholder list created by the field initializer, before it is
        // replaced, so the caller's list is left untouched.
        this.items.clear();
        // items and allItems share the caller's list until the first filter result replaces items.
        this.items = supervisorArrayList;
        this.context = context;
        allItems = supervisorArrayList;
        this.listener = listener;
        // The context must implement IndexListener; otherwise this cast throws ClassCastException
        // at construction.
        callback = (IndexListener) context;
        configurations = ConfigurationQueries.getConfigurations(context, ConfigurationQueries.REOPEN_CONFIG_TYPE);
        this.executor = executor;
    }

    private void openChatFromItem(int position, ChatMessage item) {
        String requestId = item.getRequestId();
        String chatId = item.getChatId();
        int chatCategoryId = item.getChatCategoryId();
        String chatReadOrUnread = item.getChatReadOrUnread();
        String chatStatus = item.getChatStatus();
        // The chat title goes in as the category name. A chat
        // is sent as a continuation unless its status is exactly "Requests", compared without
        // regard to case.
        launchChatActivity(item.getChatTitle(), chatId, chatCategoryId, position, requestId, !chatStatus.equalsIgnoreCase("Requests"), item.getServiceAreaName(), item);
        // Marking read is queued after the activity launch, on the executor, so the database
        // update does not hold up the tap.
        runMarkReadAsync(chatId, chatReadOrUnread, chatStatus, requestId);
    }

    /**
     * Turns a minute count into a short label. For example, 125 gives hrs 2 and mins 5, so "2h:05m
     * "; 45 gives "45m "; 7 gives "7m " because zero padding applies only when there are hours; 60
     * gives "1h:00m ". Every form ends with a space.
     */
    private String formatElapsedTime(int chatDueTime) {
        int hrs = chatDueTime / 60;
        int mins = chatDueTime % 60;
        String minuteString;

        if (mins == 0) {
            minuteString = "00" + "m ";
        } else if ((mins < 10 && hrs > 0)) {
            minuteString = "0" + mins + "m ";
        } else {
            minuteString = mins + "m ";
        }

        String dueTime;

        if (hrs > 0) {
            dueTime = hrs + "h:" + minuteString;
        } else {
            dueTime = minuteString;
        }

        // Past 99 hours the minutes are dropped and rounded into the hour: 6030 is 100h 30m and
        // shows "101h ", while 6029 shows "100h ".
        if (hrs > 99) {
            if (mins >= 30) {
                dueTime = (hrs + 1) + "h ";
            } else {
                dueTime = hrs + "h ";
            }
        }
        return dueTime;
    }

    /**
     * Builds the bundle for the one-to-one chat screen. The extras after chat_id depend on the row
     * at listPosition in the displayed list; when listPosition is not inside that list, nothing is
     * started at all.
     */
    private void launchChatActivity(String chatCategoryName, String chatId, int chatCategoryId, int listPosition, String requestId, boolean freshOrContinueChat, String serviceAreaName, ChatMessage item) {
        Intent chatIntent = new Intent(context, OneToOneChatActivity.class);
        String chatCategoryTitle = null;
        String targetUserIdReceived = null;
        Bundle sendBundle = new Bundle();
        sendBundle.putBoolean("INTENT_EXTRA_IS_A_REQUEST", true);
        sendBundle.putString("chat_type", "butlerToAgentChat");
        sendBundle.putInt("chat_category_id", chatCategoryId);
        sendBundle.putString("chat_category_name", chatCategoryName);
        sendBundle.putString("request_id", requestId);
        sendBundle.putString("chat_id", chatId);
        // The bounds check uses the displayed list, which a filter may have shortened since the
        // click listener captured its position.
        if (items.size() > listPosition) {
            chatCategoryTitle = ((ChatMessage) items.get(listPosition)).getChatTitle();
            targetUserIdReceived = ((ChatMessage) items.get(listPosition)).getTargetUserId();
            sendBundle.putBoolean("fresh_chat", false);
            sendBundle.putBoolean("chat_continue_flag", freshOrContinueChat);
            // This second put replaces the chat_category_name set above with the title of the row
            // currently at listPosition.
            sendBundle.putString("chat_category_name", chatCategoryTitle);
            sendBundle.putString("service_area_name", serviceAreaName);
            sendBundle.putString("service_area_id", item.getServiceAreaId());
            sendBundle.putString("targetd_user_id", targetUserIdReceived);
            chatIntent.putExtras(sendBundle);
            context.startActivity(chatIntent);

        }
    }

    /**
     * Decides whether a completed request shows the reopen button. With no rules, or no rule for
     * the item's location, reopening is allowed. A rule with category checking on allows reopening
     * for listed categories only when its exempted flag is non-zero, and for unlisted ones only
     * when it is zero; with category checking off it refuses.
     */
    private boolean isReopenAllowed(ChatMessage item) {
        if(configurations.isEmpty())
            return true;

        Configuration configuration = null;
        for (Object entry : configurations){
            Configuration config = (Configuration) entry;
            // The item's location id is a string parsed as an integer for the comparison; the
            // first rule with a matching location wins.
            if(config.getLocationId() == Integer.parseInt( item.getCompanyLocationId()) ){
                configuration = config;
                break;
            }
        }

        if(configuration == null){
            return true;
        }

        if(configuration.getCategoryCheck() != 0){
            // The category id is looked up in its decimal string form, so category 7 is checked as
            // "7".
            if(configuration.getCategories().contains(item.getChatCategoryId() +"")){
                return configuration.getCategoryExempted() != 0;
            }
            else{
                return configuration.getCategoryExempted() == 0;
            }
        }
        // Reached only when the matching rule has category checking turned off.
        return false;
    }

    /**
     * Returning true consumes the long press, so no click is delivered after it.
     */
    private boolean handleLongPress(ChatMessage item, View v) {
        listener.onItemLongPress(item);
        return true;
    }

    /**
     * Handles the action button. Without a connection only the host's network warning is shown.
     * With one, the chat's notification is cancelled and the status picks the callback: completed
     * goes to reopen, new requests to accept, accepted ones to close; any other status triggers no
     * callback.
     */
    private void handleRowClick(ChatMessage item, View v) {
        NetworkUtils mConnectivityManager = NetworkUtils.getInstance(context);
        boolean isNetworkAvailable = mConnectivityManager.isConnected();

        String chatId = item.getChatId();
        String chatStatus = item.getChatStatus();

        if (isNetworkAvailable) {
            updateLastAccess(chatId);
            if (item.getChatStatus().equalsIgnoreCase("Requests Completed")) {
                listener.onReopenRequest(item);
            } else if(chatStatus.equalsIgnoreCase("Requests")) {
                listener.onAcceptRequest(item);
            }
            else if(chatStatus.equalsIgnoreCase("Requests Accepted")) {
                listener.onCloseRequest(item);
            }
        }else {
            ((BaseActivity)context).showNetworkUnavailable();
        }
    }

    /**
     * Row body tap: the notification is cancelled for every user type, but the chat opens only
     * when the stored user type is Internal, compared without regard to case.
     */
    private void handleInfoClick(ChatMessage item, int position, View v) {
        updateLastAccess(item.getChatId());
        AppPreferences2 appPreferences = AppPreferences2.getInstance(context);
        String userType = appPreferences.getUserType();
        if(userType.equalsIgnoreCase("Internal")){
            openChatFromItem(position, item);
        }
    }
    /**
     * Runs on the executor. Only unread, non-broadcast chats are touched: the chat service is told
     * first, then the local row is set to Read. The four request statuses update the requests
     * table by request id; any other status updates the chat table by chat id. Including the
     * current read value in the where clause leaves rows that have already changed alone.
     */
    private void markReadLocally(String chatReadOrUnread, String chatStatus, String chatId, String requestId) {
        if(chatReadOrUnread.equalsIgnoreCase("UnRead") && !(chatStatus.equalsIgnoreCase("BroadCast"))){
            markChatAsReadInService(chatId);
            ContentValues values;
            if (chatStatus.equalsIgnoreCase("Requests Accepted") || chatStatus.equalsIgnoreCase("Requests Completed") || chatStatus.equalsIgnoreCase("Requests Closed") || chatStatus.equalsIgnoreCase("Requests")) {
                values = new ContentValues();
                values.put("request_read_unread", "Read");
                context.getContentResolver().update(DbUris.REQUESTS_URI, values, "request_id=? AND request_read_unread=?", new String[]{requestId, chatReadOrUnread});
            }
            else{
                values = new ContentValues();
                values.put("chat_read_unread", "Read");
                context.getContentResolver().update(DbUris.CHAT_URI, values, "chat_id=? AND chat_read_unread=?", new String[]{chatId, chatReadOrUnread});
            }
        }
    }

    /**
     * Cancels the notification for this chat. The chat id serves as notification id when it is
     * non-empty and numeric; otherwise the fixed fallback id is used. Either way the id is parsed
     * as a double before being passed on.
     */
    private void updateLastAccess(String chatId) {
        NotificationHelper networkNotificationHelper = new NotificationHelper(context);
        final int fallbackNotificationId = 110111;
        String notificationId = StringUtils.isEmptyOrNull(chatId) || !networkNotificationHelper.isNumeric(chatId)
                ? String.valueOf(fallbackNotificationId) : chatId;
        networkNotificationHelper.cancelNotificationById(Double.parseDouble(notificationId));
    }

    /**
     * Listeners are set again on every bind so a recycled row acts on its new item; the position
     * passed on is the one at bind time.
     */
    private void bindClickListeners(RequestViewHolder holder, int position, ChatMessage item) {
        holder.binding.profilePhoto.setOnLongClickListener(v -> handleLongPress(item, v));
        holder.binding.actionTextOne.setOnClickListener(v -> handleRowClick(item, v));
        holder.binding.mainLayout.setOnClickListener(v -> handleInfoClick(item, position, v));
    }

    /**
     * Sends the read event to GMMChatService as a JSON string holding user id and chat id, named
     * by the eventname extra. Any exception while building the JSON or starting the service is
     * logged and swallowed, so the local update still goes ahead.
     */
    private void markChatAsReadInService(String chatId) {
        try {
            AppPreferences2 appPreferences = AppPreferences2
                    .getInstance(context);
            JSONObject jsonObject = new JSONObject();
            jsonObject.putOpt("userid", appPreferences.getUserId());
            jsonObject.putOpt("chatid", chatId);

            Intent updatechatService = new Intent(context, GMMChatService.class);
            updatechatService.putExtra("eventname", "updateChatReadStatus");
            updatechatService.putExtra("updateChatReadStatus",
                    jsonObject.toString());
            context.startService(updatechatService);
        } catch (Exception e) {
            AppLog.logException(e);
        }
    }

    private void runMarkReadAsync(String chatId, String chatReadOrUnread, String chatStatus, String requestId) {
        executor.execute(() ->
                markReadLocally(chatReadOrUnread, chatStatus, chatId, requestId)
        );
    }
    /**
     * Looks the item up by equals in the displayed list, so after filtering the index refers to
     * the filtered rows.
     */
    public void notifyItemChangedFor(ChatMessage item) {
        int index = items.indexOf(item);
        notifyItemChanged(index);
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public long getItemId(int i) {
        // Row ids are just positions, so they do not follow an item when filtering moves it.
        return i;
    }

    @Override
    public Filter getFilter() {
        // A new filter object is returned on every call; it keeps no state of its own beyond the
        // adapter's lists.
        return new RequestFilter2();
    }

    /**
     * Binds one row in stages: icon and label, action buttons by status, click listeners, then
     * title and description.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        RequestViewHolder vh = (RequestViewHolder) holder;
        final ChatMessage item = (ChatMessage) items.get(position);
        String title;

        int chatPriorityId = item.getPriority();
        String requestType = item.getRequestType();

        // Guest icon
        if (item.getOccupancy() != null && item.getOccupancy().equalsIgnoreCase("occupied")) {
            vh.binding.guestLogo.setVisibility(View.VISIBLE);
        } else {
            vh.binding.guestLogo.setVisibility(View.GONE);
        }

        // Priority UI (NORMAL / IMP / VIP / HIGH)
        if (item.getWatcherId() != null && !item.getWatcherId().equalsIgnoreCase("0")) {
            vh.binding.profilePhoto.setImageResource(R.drawable.icn_watcher_list);
            vh.binding.label.setText("");
            vh.binding.label.setTextColor(ContextCompat.getColor(context, R.color.white));
        } else if (chatPriorityId == 11) {
            vh.binding.profilePhoto.setImageResource(R.drawable.ic_thumb_normal);
            vh.binding.label.setText(context.getResources().getString(R.string.label_nor));
            vh.binding.label.setTextColor(ContextCompat.getColor(context, R.color.label_black));
        } else if (chatPriorityId == 21) {
            vh.binding.profilePhoto.setImageResource(R.drawable.ic_thumb_imp);
            vh.binding.label.setText(context.getResources().getString(R.string.label_imp));
            vh.binding.label.setTextColor(ContextCompat.getColor(context, R.color.label_imp));
        } else if (chatPriorityId == 31) {
            vh.binding.profilePhoto.setImageResource(R.drawable.ic_thumb_vip);
            vh.binding.label.setText(context.getResources().getString(R.string.label_vip));
            vh.binding.label.setTextColor(ContextCompat.getColor(context, R.color.label_vip));
        } else if (chatPriorityId == 41) {
            vh.binding.profilePhoto.setImageResource(R.drawable.ic_thumb_high);
            vh.binding.label.setText(context.getResources().getString(R.string.label_high));
            vh.binding.label.setTextColor(ContextCompat.getColor(context, R.color.label_black));
        } else if (chatPriorityId == 51) {
            // Priorities 51 and 61 change the icon and clear the label text.
            vh.binding.profilePhoto.setImageResource(R.drawable.ic_thumb_emer);
            vh.binding.label.setText("");
        } else if (chatPriorityId == 61) {
            vh.binding.profilePhoto.setImageResource(R.drawable.ic_thumb_voic);
            vh.binding.label.setText("");
        } else {
            // Any priority not listed above falls back to the normal look.
            vh.binding.profilePhoto.setImageResource(R.drawable.ic_thumb_normal);
            vh.binding.label.setText(context.getResources().getString(R.string.label_nor));
            vh.binding.label.setTextColor(ContextCompat.getColor(context, R.color.label_black));
        }

        // Label (COM, PPM, HR)
        if (item.getRequestType() != null) {
            if (item.getWatcherId() != null && !item.getWatcherId().equalsIgnoreCase("0")) {
                vh.binding.profilePhoto.setImageResource(R.drawable.icn_watcher_list);
                vh.binding.label.setText("");
                vh.binding.label.setTextColor(ContextCompat.getColor(context, R.color.white));
            } else if (requestType.equalsIgnoreCase("Complaint") || requestType.equalsIgnoreCase("COM")) {
                vh.binding.profilePhoto.setImageResource(R.drawable.ic_thumb_compl);
                vh.binding.label.setText(context.getResources().getString(R.string.label_compl));
                vh.binding.label.setTextColor(ContextCompat.getColor(context, R.color.white));
            } else if (requestType.equalsIgnoreCase("Planned Maintanance") || requestType.equalsIgnoreCase("PLA")) {
                vh.binding.profilePhoto.setImageResource(R.drawable.ic_thumb_ppm);
                vh.binding.label.setText(context.getResources().getString(R.string.label_ppm));
                vh.binding.label.setTextColor(ContextCompat.getColor(context, R.color.label_black));
            } else if (requestType.equalsIgnoreCase("HR")) {
                vh.binding.profilePhoto.setImageResource(R.drawable.ic_thumb_hr);
                vh.binding.label.setText(context.getResources().getString(R.string.label_hr));
                vh.binding.label.setTextColor(ContextCompat.getColor(context, R.color.label_black));
            }
        }

        // Action Buttons
        if (item.getChatStatus().equalsIgnoreCase("Requests")) {
            vh.binding.actionTextOne.setVisibility(View.VISIBLE);
            vh.binding.actionTextOne.setEnabled(true);
            String Accept = context.getResources().getString(R.string.accept_reqst);
            vh.binding.actionTextOne.setBackgroundResource(R.drawable.request_label_black_filled);
            vh.binding.actionTextOne.setText(Accept);
            vh.binding.actionTextOne.setTextColor(ContextCompat.getColor(context, R.color.white));
            int dueIn = item.getTimeLeft();
            if (dueIn > 0) {
                vh.binding.actionText.setBackgroundResource(R.drawable.new_complete_btn);
                vh.binding.actionText.setTextColor(ContextCompat.getColor(context, R.color.green_text));
                title = formatElapsedTime(dueIn);
            } else {
                title = context.getString(R.string.overdue);
                vh.binding.actionText.setBackgroundResource(R.drawable.overdue_bg);
                vh.binding.actionText.setTextColor(ContextCompat.getColor(context, R.color.red_text));
            }
            vh.binding.actionText.setText(title);
            vh.binding.actionText.setVisibility(View.VISIBLE);
        }
        else if (item.getChatStatus().equalsIgnoreCase("Requests Accepted")) {
            vh.binding.actionTextOne.setVisibility(View.VISIBLE);
            vh.binding.actionTextOne.setEnabled(true);
            String Accept = context.getResources().getString(R.string.reqst_pending);
            vh.binding.actionTextOne.setBackgroundResource(R.drawable.request_label_orange_filled);
            vh.binding.actionTextOne.setText(Accept);
            vh.binding.actionTextOne.setTextColor(ContextCompat.getColor(context, R.color.white));
            int dueIn = item.getTimeLeft();
            if (dueIn > 0) {
                vh.binding.actionText.setBackgroundResource(R.drawable.new_complete_btn);
                vh.binding.actionText.setTextColor(ContextCompat.getColor(context, R.color.green_text));
                title = formatElapsedTime(dueIn);
            } else {
                title = context.getString(R.string.overdue);
                vh.binding.actionText.setBackgroundResource(R.drawable.overdue_bg);
                vh.binding.actionText.setTextColor(ContextCompat.getColor(context, R.color.red_text));
            }
            vh.binding.actionText.setText(title);
            vh.binding.actionText.setVisibility(View.VISIBLE);
        }
        else if(item.getChatStatus().equalsIgnoreCase("Paused")) {
            vh.binding.actionTextOne.setVisibility(View.VISIBLE);
            vh.binding.actionTextOne.setEnabled(true);
            String paused = context.getResources().getString(R.string.paused);
            vh.binding.actionTextOne.setBackgroundResource(R.drawable.request_label_orange_filled);
            vh.binding.actionTextOne.setText(paused);
            vh.binding.actionTextOne.setTextColor(ContextCompat.getColor(context, R.color.white));
            int dueIn = item.getTimeLeft();
            if (dueIn > 0) {
                vh.binding.actionText.setBackgroundResource(R.drawable.new_complete_btn);
                vh.binding.actionText.setTextColor(ContextCompat.getColor(context, R.color.green_text));
                title = formatElapsedTime(dueIn);
            } else {
                title = context.getString(R.string.overdue);
                vh.binding.actionText.setBackgroundResource(R.drawable.overdue_bg);
                vh.binding.actionText.setTextColor(ContextCompat.getColor(context, R.color.red_text));
            }
            vh.binding.actionText.setText(title);
            vh.binding.actionText.setVisibility(View.VISIBLE);
        }
        else if (item.getChatStatus().equalsIgnoreCase("Requests Completed")) {
            // Completed rows show the reopen button only when the location rules allow it; the
            // second view becomes a disabled completed badge.
            if(isReopenAllowed(item)) {
                vh.binding.actionTextOne.setVisibility(View.VISIBLE);
                vh.binding.actionTextOne.setEnabled(true);
                String completed = context.getResources().getString(R.string.reopen);
                vh.binding.actionTextOne.setBackgroundResource(R.drawable.request_bar_overdue);
                vh.binding.actionTextOne.setText(completed);
                vh.binding.actionTextOne.setTextColor(ContextCompat.getColor(context, R.color.white));
            } else {
                vh.binding.actionTextOne.setVisibility(View.GONE);
            }
            vh.binding.actionText.setVisibility(View.VISIBLE);
            vh.binding.actionText.setEnabled(false);
            String completed = context.getResources().getString(R.string.completed);
            vh.binding.actionText.setBackgroundResource(R.drawable.new_complete_btn);
            vh.binding.actionText.setText(completed);
            vh.binding.actionText.setTextColor(ContextCompat.getColor(context, R.color.green_text));


        }
        else if(item.getChatStatus().equalsIgnoreCase("Requests Closed")) {
            // Closed rows show a disabled closed label and hide the due-time view.
            vh.binding.actionTextOne.setVisibility(View.VISIBLE);
            vh.binding.actionTextOne.setEnabled(false);
            String Accept = context.getResources().getString(R.string.closed);
            vh.binding.actionTextOne.setBackgroundResource(R.drawable.new_accept_normal_btn);
            vh.binding.actionText.setVisibility(View.GONE);
            vh.binding.actionTextOne.setText(Accept);
            vh.binding.actionTextOne.setTextColor(ContextCompat.getColor(context, R.color.green_text));
        }
        else {
            // Any other status, including unknown ones, shows an Open label together with the
            // due-time display.
            vh.binding.actionTextOne.setBackgroundResource(R.drawable.new_complete_btn);
            vh.binding.actionTextOne.setText("Open");
            vh.binding.actionTextOne.setVisibility(View.VISIBLE);
            vh.binding.actionTextOne.setTextColor(ContextCompat.getColor(context, R.color.green_text));
            vh.binding.actionText.setVisibility(View.VISIBLE);
            int dueIn = item.getTimeLeft();
            if (dueIn > 0) {
                vh.binding.actionText.setBackgroundResource(R.drawable.new_complete_btn);
                vh.binding.actionText.setTextColor(ContextCompat.getColor(context, R.color.green_text));
                title = formatElapsedTime(dueIn);
            } else {
                title =  context.getString(R.string.overdue);
                vh.binding.actionText.setBackgroundResource(R.drawable.overdue_bg);
                vh.binding.actionText.setTextColor(ContextCompat.getColor(context, R.color.red_text));
            }
            vh.binding.actionText.setText(title);
            vh.binding.actionText.setVisibility(View.VISIBLE);
        }

        // Bind click listeners
        bindClickListeners(vh, position, item);

        // Title & Description
        String chatTitle = item.getChatTitle();
        // An empty or null title is shown as "Unknown".
        if (StringUtils.isEmptyOrNull(chatTitle)) {
            chatTitle = "Unknown";
        }

        requestType = item.getRequestType();
        // For housekeeping items the title is replaced by the service area name, even when that
        // name is null.
        if (requestType != null && requestType.equalsIgnoreCase("housekeeping")) {
            chatTitle = item.getServiceAreaName();
        }

        vh.binding.titleView.setText(chatTitle);

        // The description is either the service area name or emptied, so a recycled row never
        // keeps old text.
        if (item.getServiceAreaName() != null) {
            vh.binding.descriptionView.setText(item.getServiceAreaName());
        } else {
            vh.binding.descriptionView.setText("");
        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView attaches item views itself.
        OpenRequestSupervisorItemBinding binding = OpenRequestSupervisorItemBinding.inflate(
                LayoutInflater.from(parent.getContext()), parent, false
        );
        return new RequestViewHolder(binding);
    }

    public static class RequestViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        /**
         * Binding holding the row's views; onBindViewHolder reads every view through it.
         */
        OpenRequestSupervisorItemBinding binding;

        RequestViewHolder(OpenRequestSupervisorItemBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }

        @Override
        public void onClick(View view) {}
    }

    private class RequestFilter2 extends Filter {
        // Filters by title, message text, service area name and request id
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults results = new FilterResults();
            // An empty query republishes the source list object itself, so items and allItems
            // become the same list again.
            if (constraint.length() == 0) {
                results.values = allItems;
                results.count = allItems.size();
                return results;
            } else {
                ArrayList<ChatMessage> newFilterList = new ArrayList<>();
                // The match is a case-insensitive substring match. A null field does not match.
                String filterPattern = constraint.toString().toLowerCase();
                // Filter runs this method on a worker thread. For example, the query "Lab" becomes
                // "lab" and keeps any item whose title, message text, message, service area or
                // request id contains it.
                for (int i = 0; i < allItems.size(); i++) {
                    ChatMessage filterableString = (ChatMessage) allItems.get(i);
                    if (fieldMatches(filterableString.getChatTitle(), filterPattern)
                            || fieldMatches(filterableString.getChatMessageText(), filterPattern)
                            || fieldMatches(filterableString.getChatMsg(), filterPattern)
                            || fieldMatches(filterableString.getServiceAreaName(), filterPattern)
                            || fieldMatches(filterableString.getRequestId(), filterPattern)) {
                        newFilterList.add(filterableString);
                    }
                }
                results.values = newFilterList;
                results.count = newFilterList.size();
                return results;
            }
        }

        private boolean fieldMatches(String field, String pattern) {
            return field != null && field.toLowerCase().contains(pattern);
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Runs on the UI thread: replaces the displayed list, tells the host the new count,
            // then redraws all rows.
            items = (ArrayList<ChatMessage>) results.values;
            callback.onIndexChanged(results.count);
            notifyDataSetChanged(); //REFRESHING THE ADAPTER
        }
    }
}

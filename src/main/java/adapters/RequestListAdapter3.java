/*
 * Backs a ListView of closed requests, or of lost-and-found entries when lostAndFound is set, with
 * search, tap-to-open chat and a two-step delete in selection mode. getView binds each row from a
 * ClosedRequest2 and wires its clicks through bindActions to onRowClick, selectPosition and
 * deleteItem. A row tap cancels the request's notification and opens a chat screen chosen from the
 * hosting activity's class. For unread chats it also sends a read-status event to a background
 * service. items is the shown list and allItems the full one. Both start as the caller's list, and
 * deleteItem removes from both.
 */
package adapters;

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
import com.caltebex.android.modules.internal_user.activities.OneToOneChatActivity;
import com.caltebex.android.modules.internal_user.activities.OpenRequestActivity;
import com.caltebex.android.modules.log_book.activities.LogBookActivity;
import com.caltebex.android.modules.review_requests.activities.ChatMainWindowForSupervisors;
import com.caltebex.android.modules.review_requests.activities.OpenRequestActivityForSupervisor;
import com.elrevio.messageboxcore.backgroundprocesses.GMMChatService;
import com.elrevio.messageboxcore.preferences.AppPreferences;
import com.elrevio.messageboxcore.preferences.AppPreferences2;

import app.callbacks.ItemChangeListener;
import app.provider.DbUris;
import app.util.AppLog;
import app.util.DateTimeUtils;
import app.util.NotificationHelper;
import app.util.StringUtils;

import requests.ClosedRequest2;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

public class RequestListAdapter3 extends BaseAdapter implements Filterable {
    private final List allItems;
    private final Context context;
    /**
     * selectedPosition is the row showing the delete button, and -1 means none. It is reset
     * whenever selection mode is set or an item is deleted.
     */
    private  boolean selectionMode = false;
    private int selectedPosition = -1;
    /**
     * Filled by loadLostAndFoundIds. getView marks a row lost only if its reference id is in
     * lostIds, and shows every other row as found.
     */
    ArrayList<String> lostIds = new ArrayList<>();
    ArrayList<String> foundIds = new ArrayList<>();

    ItemChangeListener listener;
    /**
     * Read once in the constructor. A value of 1 makes rows show the service area name as their
     * title.
     */
    private int displayMode;

    private List items = new ArrayList<>();
    boolean lostAndFound;

    public RequestListAdapter3(Context context, List items, ItemChangeListener listener, boolean lostAndFound) {
        // Clearing the fresh empty list has no effect on data, because the next line replaces it
        // with the caller's list. allItems shares that same list, so deletions here also change
        // the caller's list.
        this.items.clear();
        this.items = items;
        this.context = context;
        this.allItems = items;
        this.listener = listener;
        displayMode = AppPreferences.getInstance(context).getServiceAreaReqListing();
        this.lostAndFound = lostAndFound;
        // The ids are loaded before any getView call, because rows are marked lost or found from
        // them.
        if(lostAndFound)
        {
            loadLostAndFoundIds();

        }
    }

    /**
     * Starts the chat screen first, then sends the read status only when the item is marked
     * unread.
     */
    private void openChat(ClosedRequest2 mItem) {
        startChatActivity(mItem.getChatCategoryName(),mItem.getChatId(),mItem.getChatCategoryId(),mItem.getRequestId(),mItem.getServiceAreaName(), mItem);
        markReadIfUnread(mItem.getChatId(), mItem.getReadStatus());
    }

    private void startChatActivity(String mChatCategoryName, String mChatId, final int mChatCategoryId, String req_id, String serviceAreaName, final ClosedRequest2 mItem) {

        Intent i = null;

        // The target screen depends on the simple class name of the context holding this adapter.
        // For any other host, i stays null and no activity starts, although the bundle is still
        // built.
        String chatParentClassName = context.getClass().getSimpleName();

        if (chatParentClassName.equalsIgnoreCase(OpenRequestActivity.class.getSimpleName())) {
            i = new Intent(context, OneToOneChatActivity.class);

        } else if (chatParentClassName.equalsIgnoreCase(OpenRequestActivityForSupervisor.class.getSimpleName()) || // Review Requests
                           chatParentClassName.equalsIgnoreCase(LogBookActivity.class.getSimpleName())) {
            i = new Intent(context, ChatMainWindowForSupervisors.class);
        }

        Bundle mBundle = new Bundle();
        mBundle.putBoolean("INTENT_EXTRA_IS_A_REQUEST", true);
        mBundle.putInt("chat_category_id", mChatCategoryId);
        mBundle.putString("chat_category_name", mChatCategoryName);
        mBundle.putString("request_id", req_id);
        mBundle.putString("chat_id", mChatId);
        String mContact = mItem.getChatCategoryName();
        String targetid = mItem.getTargetUserId();


        mBundle.putString("service_area_name", serviceAreaName);
        mBundle.putBoolean("fresh_chat", false);
        // This second put under chat_category_name replaces the earlier one. When called from
        // openChat, both values come from the item's category name.
        mBundle.putString("chat_category_name", mContact);
        mBundle.putString("chat_type", "butlerToAgentChat");
        mBundle.putBoolean("chat_continue_flag_closed", false);
        mBundle.putString("targetd_user_id", targetid);

        if (i != null) {
            i.putExtras(mBundle);

            context.startActivity(i);

        }
    }

    /**
     * Deletes the request row by request id, and both chat history and chat messages by chat id,
     * through the content resolver. It runs on the calling thread, so deleteRequestDataAsync wraps
     * it.
     */
    private static void deleteRequestData(Context c, ClosedRequest2 item) {
        c.getContentResolver().delete(DbUris.REQUESTS_URI, "request_id=?", new String[]{item.getRequestId()});
        c.getContentResolver().delete(DbUris.CHAT_HISTORY_URI, "chat_id=?", new String[]{item.getChatId()});
        c.getContentResolver().delete(DbUris.CHAT_MESSAGES_URI, "chat_id=?", new String[]{item.getChatId()});
    }

    private void onRowClick(ClosedRequest2 mItem,View view) {
        // In selection mode a row tap does not open the chat. Re-setting the mode clears
        // selectedPosition and redraws, which hides any shown delete button.
        if (selectionMode){
            setSelectionMode(selectionMode);
            return;
        }
        // The notification is cancelled before the chat opens.
        closeRequest(mItem.getChatId());
        openChat(mItem);
    }

      /**
       * Marks this row as the only one showing the delete button. The full redraw lets getView
       * hide the button on every other row.
       */
      private void selectPosition(int mPosition,View view) {
        selectedPosition = mPosition;
        notifyDataSetChanged();
    }

    private void deleteItem(int mPosition,View view) {
        // The position is the one captured when the row was last bound.
        ClosedRequest2 item = (ClosedRequest2) getItem(mPosition);
        deleteRequestDataAsync(context, item);
        // Removes by index from the shown list, then by object from the full list. When no filter
        // has run, both are the same list, so the second remove finds nothing left.
        items.remove(mPosition);
        selectedPosition = -1;
        allItems.remove(item);
        notifyDataSetChanged();
        if (listener != null) {
            // The listener gets an empty string and the remaining total of the full list, not the
            // filtered count.
            listener.onItemChanged("", allItems.size());
        }
    }

    /**
     * Only lost-and-found entries have their stored rows deleted. In other modes the item only
     * leaves the lists. A one-thread executor runs the delete off the calling thread, and shutdown
     * still lets the queued task finish.
     */
    private void deleteRequestDataAsync(Context c, ClosedRequest2 item) {
        if (lostAndFound) {
            ExecutorService executor = Executors.newSingleThreadExecutor();
            executor.execute(() -> {
                deleteRequestData(c, item);
            });
            executor.shutdown();
        }
    }

    private void closeRequest(String chatId) {
        NotificationHelper mNotificationHelper = new NotificationHelper(context);
        // Missing or non-numeric chat ids fall back to the default notification id
        String notificationCode;
        if (StringUtils.isEmptyOrNull(chatId)) {
            notificationCode = String.valueOf(110111);
        } else {
            if (mNotificationHelper.isNumeric(chatId)) {
                notificationCode = chatId;
            } else {
                notificationCode = String.valueOf(110111);
            }
        }
        // Example: chat id "42" parses to 42.0, and that notification is cancelled. An empty or
        // non-numeric id cancels the fallback id instead.
        double id = Double.parseDouble(notificationCode);
        mNotificationHelper.cancelNotificationById(id);

    }


    private void bindActions(RequestViewHolder holder,int position, ClosedRequest2 item) {

        // Listeners are set again on every bind, so a recycled view always acts on the item and
        // position of its latest bind.
        holder.rootLayout.setOnClickListener(v->{
              onRowClick(item, v);
        });

        holder.deleteFirstIcon.setOnClickListener(v->{
            selectPosition(position,v);

        });

        holder.deleteButton.setOnClickListener(v->{
            deleteItem(position,v);
        });
    }
    /**
     * Builds a JSON payload of the current user id and the chat id, and hands it to the chat
     * service as an updateChatReadStatus event. Any failure is logged, and the read status is then
     * not sent.
     */
    private void sendReadStatus(String mChatId) {
        try {
            JSONObject map = new JSONObject();
            map.putOpt("userid", AppPreferences2.getInstance(context).getUserId());
            map.putOpt("chatid", mChatId);
            Intent intent = new Intent(context, GMMChatService.class);
            intent.putExtra("eventname", "updateChatReadStatus");
            intent.putExtra("updateChatReadStatus", map.toString());
            context.startService(intent);
        } catch (Exception e) {
            AppLog.logException(e);
        }
    }

    private void markReadIfUnread(String mChatId, String mReadStatus) {
        // The comparison ignores case, so "unread" and "UNREAD" also trigger the event.
        if (mReadStatus.equalsIgnoreCase("UnRead")) {
            sendReadStatus(mChatId);
        }
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public Filter getFilter() {
        return new RequestFilter2();
    }

    @Override
    public Object getItem(int position) {
        // Returns null when no list is set, and getView then returns the row without binding it.
        return items == null ? null : items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they change after filtering or deletion.
        return position;
    }

    @Override
    public View getView(int mPosition, View mConvertView, ViewGroup mParent) {

        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        RequestViewHolder holder = null;

        if (mConvertView == null) {
            // Find the views and set up the ViewHolder
            mConvertView = inflater.inflate(R.layout.list_item_closed_req, mParent, false);
            holder = new RequestViewHolder();

            holder.descView = (TextView) mConvertView.findViewById(R.id.tv_req_desc);
            holder.titleView = (TextView) mConvertView.findViewById(R.id.tv_req_title);
            holder.timeView = (TextView) mConvertView.findViewById(R.id.tv_req_time);

            holder.rootLayout = mConvertView.findViewById(R.id.rl_main);
            holder.photoView = (ImageView) mConvertView.findViewById(R.id.profile_photo);
            holder.actionView = (TextView) mConvertView.findViewById(R.id.btn_action);
            holder.deleteFirstIcon = mConvertView.findViewById(R.id.delete_first);
            // The icon's id is set only when its view is created, so a recycled view keeps the
            // position of the row it was first made for.
            holder.deleteFirstIcon.setId(mPosition);
            holder.deleteButton = (TextView) mConvertView.findViewById(R.id.btn_delete);
            holder.labelView = (TextView) mConvertView.findViewById(R.id.label);
            mConvertView.setTag(holder);

        } else {
            // Reuse the holder of the recycled view
            holder = (RequestViewHolder) mConvertView.getTag();
        }

        ClosedRequest2 item = (ClosedRequest2) getItem(mPosition);
        if (item ==  null)
        {
            return mConvertView;

        }

        // Both views are reset to visible because a recycled row may have had them hidden in
        // selection mode.
        holder.photoView.setVisibility(View.VISIBLE);
        holder.actionView.setVisibility(View.VISIBLE);

        if (lostAndFound) {

            // A lost entry gets the lost icon, text and red color. Every reference id not in
            // lostIds is shown as found.
            if (lostIds.contains(item.getReferenceId())) {
                holder.photoView.setImageResource(R.drawable.ic_lost);
                holder.actionView.setText(context.getResources().getString(R.string.lost));
                holder.actionView.setTextColor(ContextCompat.getColor(context, R.color.red_text));
            } else {
                holder.photoView.setImageResource(R.drawable.ic_found);
                holder.actionView.setText(context.getResources().getString(R.string.found));
                holder.actionView.setTextColor(ContextCompat.getColor(context, R.color.green_text));
            }
        } else {

            // Priority codes 11 to 41 set the icon, label text and color. Codes 51 and 61 set the
            // icon and clear the label text.
            if (item.getPriority() == 11) {
                holder.photoView.setImageResource(R.drawable.ic_thumb_normal);
                holder.labelView.setText(context.getResources().getString(R.string.label_nor));
                holder.labelView.setTextColor(ContextCompat.getColor(context, R.color.label_black));
            } else if (item.getPriority() == 21) {
                holder.photoView.setImageResource(R.drawable.ic_thumb_imp);
                holder.labelView.setText(context.getResources().getString(R.string.label_imp));
                holder.labelView.setTextColor(ContextCompat.getColor(context, R.color.label_imp));
            } else if (item.getPriority() == 31) {
                holder.photoView.setImageResource(R.drawable.ic_thumb_vip);
                holder.labelView.setText(context.getResources().getString(R.string.label_vip));
                holder.labelView.setTextColor(ContextCompat.getColor(context, R.color.label_vip));
            } else if (item.getPriority() == 41) {
                holder.photoView.setImageResource(R.drawable.ic_thumb_high);
                holder.labelView.setText(context.getResources().getString(R.string.label_high));
                holder.labelView.setTextColor(ContextCompat.getColor(context, R.color.label_black));
            } else if (item.getPriority() == 51) {
                holder.photoView.setImageResource(R.drawable.ic_thumb_medium);
                holder.labelView.setText("");
            } else if (item.getPriority() == 61) {
                holder.photoView.setImageResource(R.drawable.ic_thumb_low);
                holder.labelView.setText("");
            } else {
                // Any other code, such as 0, falls back to the normal icon and label.
                holder.photoView.setImageResource(R.drawable.ic_thumb_normal);
                holder.labelView.setText(context.getResources().getString(R.string.label_nor));
                holder.labelView.setTextColor(ContextCompat.getColor(context, R.color.label_black));
            }

            // When the category matches one of these names or codes, ignoring case, its icon
            // replaces the priority icon, but the priority label stays.
            if (item.getCategory() != null) {
                if (item.getCategory().equalsIgnoreCase("Complaint") || item.getCategory().equalsIgnoreCase("COM")) {
                    holder.photoView.setImageResource(R.drawable.ic_thumb_compl);
                } else if (item.getCategory().equalsIgnoreCase("Planned Maintanance") || item.getCategory().equalsIgnoreCase("PLA")) {
                    holder.photoView.setImageResource(R.drawable.ic_thumb_ppm);
                } else if (item.getCategory().equalsIgnoreCase("HR")) {
                    holder.photoView.setImageResource(R.drawable.ic_thumb_hr);
                }
            }
        }
        // In selection mode only the selected row swaps its action text and trash icon for the
        // delete button. With no row selected, every row shows the trash icon.
        if (selectionMode){
            if (selectedPosition == mPosition){
                holder.deleteFirstIcon.setVisibility(View.GONE);
                holder.actionView.setVisibility(View.GONE);
                holder.deleteButton.setVisibility(View.VISIBLE);
            }else {
                holder.deleteFirstIcon.setVisibility(View.VISIBLE);
                holder.deleteButton.setVisibility(View.GONE);
                holder.actionView.setVisibility(View.VISIBLE);
            }

        }else {
            holder.deleteFirstIcon.setVisibility(View.GONE);
            holder.deleteButton.setVisibility(View.GONE);
            holder.actionView.setVisibility(View.VISIBLE);
        }

        // Lost-and-found rows set the action text again here together with its background. Other
        // rows always show the closed text in grey.
        if (lostAndFound) {
            if (lostIds.contains(item.getReferenceId())) {
                holder.actionView.setBackgroundResource(R.drawable.overdue_bg);
                holder.actionView.setText(context.getResources().getString(R.string.lost));
            } else {
                holder.actionView.setBackgroundResource(R.drawable.new_complete_btn);
                holder.actionView.setText(context.getResources().getString(R.string.found));
            }
        } else {
            String act = context.getResources().getString(R.string.closed);
            holder.actionView.setText(act);
            holder.actionView.setTextColor(ContextCompat.getColor(context, R.color.grey_text));
        }

        holder.timeView.setVisibility(View.VISIBLE);

        bindActions(holder,mPosition,item);

        // The fallback title is the category name, or the service area in lost-and-found mode,
        // with "Unknown" when empty. Housekeeping items and displayMode 1 show the service area
        // name directly instead, even if it is empty.
        String conf_name = item.getChatCategoryName();
        if (lostAndFound)
            conf_name = item.getServiceAreaName();
        if (StringUtils.isEmptyOrNull(conf_name)) {
            conf_name = "Unknown";
        }

        if ("housekeeping".equalsIgnoreCase(item.getCategory())) {
            holder.titleView.setText(item.getServiceAreaName());
        } else if (displayMode == 1) {
            holder.titleView.setText(item.getServiceAreaName());
        } else {
            holder.titleView.setText(conf_name);
        }

        String description = item.getDescription();
        if (StringUtils.isEmptyOrNull(description)) {
            description = "";
        } else {
            // Long descriptions are cut to 99 characters plus " ......", so a 120-character text
            // becomes 106 characters. Texts of up to 104 characters show in full.
            if (description.length() >= 105) {
                String temp = description.substring(0, 99);
                description = temp + " ......";
            }
        }
        holder.descView.setText(description);

        String closedTime = item.getClosedTime();
        if (closedTime != null) {
            // If conversion fails, the error is logged and the raw stored time is shown.
            try {
                closedTime = DateTimeUtils.utcToLocalDisplay(closedTime);
            } catch (Exception e) {
                AppLog.logException(e);
            }
            holder.timeView.setText(closedTime);
        } else {
            holder.timeView.setText("");
        }



        return mConvertView;
    }

    /**
     * Entering or leaving selection mode always clears the selected row and redraws every row.
     */
    public void setSelectionMode(boolean mode) {
        this.selectionMode = mode;
        selectedPosition = -1;
        notifyDataSetChanged();
    }

    public static class RequestViewHolder {
        ImageView photoView;
        TextView titleView;
        TextView descView;
        TextView timeView;
        TextView labelView;
        TextView actionView,deleteButton;
        RelativeLayout rootLayout;
        ImageView deleteFirstIcon;
    }

    private class RequestFilter2 extends Filter {
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults result = new FilterResults();
            // An empty constraint returns allItems itself, restoring the full list. Example: "ab1"
            // matches a request id "AB12", since both sides are lower-cased.
            if (constraint.length() == 0) {
                result.values = allItems;
                result.count = allItems.size();
            } else {
                ArrayList<ClosedRequest2> filterList = new ArrayList<>();
                // Matching is a lower-case substring test on the category name, description,
                // service area and request id. A null field does not match.
                constraint = constraint.toString().toLowerCase();
                for (int i = 0; i < allItems.size(); i++) {
                    ClosedRequest2 item = (ClosedRequest2) allItems.get(i);

                    if (matches(item.getChatCategoryName(), constraint)
                                || matches(item.getDescription(), constraint)
                                || matches(item.getServiceAreaName(), constraint)
                                || matches(item.getRequestId(), constraint)) {
                            filterList.add(item);
                    }

                }
                result.values = filterList;
                result.count = filterList.size();
            }

            return result;


        }

        private boolean matches(String value, CharSequence constraint) {
            return value != null && value.toLowerCase().contains(constraint);
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults filterResult) {
            // items is replaced even when the result is null, but only a non-null result triggers
            // a redraw.
            items = (ArrayList<ClosedRequest2>) filterResult.values;
            if (items != null) {
                notifyDataSetChanged();
            }
        }
    }

    /**
     * Queries the inbox provider for rows whose dummy_one starts with "LSTITM" or "FNDITM", then
     * sorts each row's id into lostIds or foundIds by prefix. It runs on the calling thread.
     * Calling it again adds the same ids to the lists again.
     */
    public void loadLostAndFoundIds() {

        String selection;
        String[] selectionArgs;

            selection = "dummy_one LIKE ? OR dummy_one LIKE ?";

            selectionArgs = new String[] {
                    "LSTITM" + "%",
                    "FNDITM" + "%"
            };

        Cursor cursor = context.getContentResolver().query(
                DbUris.butlerInboxUri,
                null,             // All columns
                selection,
                selectionArgs,
                null
        );

        if (cursor != null) {
            // moveToFirst is called only for a non-empty cursor, so the do-while reads at least
            // one row. A row whose value does not start with the lost prefix counts as found.
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();

                do {
                    String chatId = cursor.getString(
                            cursor.getColumnIndexOrThrow("id"));

                    String dummyOne = cursor.getString(
                            cursor.getColumnIndexOrThrow("dummy_one"));

                    if (dummyOne.startsWith("LSTITM")) {
                        lostIds.add(chatId);
                    } else {
                        foundIds.add(chatId);
                    }

                } while (cursor.moveToNext());
            }

            cursor.close();
        }

    }

}

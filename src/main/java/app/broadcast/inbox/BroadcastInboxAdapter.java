/*
 * Backs a list of broadcast chats, keeping the full list in allItems and the shown rows in items,
 * which the title filter replaces. getView binds each row and wires its taps. In normal mode a tap
 * cancels the chat's notification, marks it read in the database on a background thread, starts
 * the chat service with a read-status event and opens the chat screen. In selection mode a tap
 * picks a row, and its delete button removes the chat and tells the listener. The host context
 * must be BroadcastActivityForButler, because visibility and empty-state updates cast to it.
 */
package app.broadcast.inbox;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;

import androidx.core.content.ContextCompat;

import com.caltebex.android.R;
import com.caltebex.android.modules.broadcast.activities.BroadcastActivityForButler;
import com.caltebex.android.modules.broadcast.activities.GMMBroadcastChatWindow;
import com.elrevio.messageboxcore.backgroundprocesses.GMMChatService;
import com.elrevio.messageboxcore.preferences.AppPreferences2;

import app.chat.mention.TypefaceCache;
import app.databinding.BroadcastRowBinding;
import app.model.ChatDto;
import app.provider.DbUris;
import app.util.AppLog;
import app.util.DateTimeUtils;
import app.util.NotificationHelper;
import app.util.StringUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

public class BroadcastInboxAdapter extends BaseAdapter implements Filterable {
    private final Context context;
    /**
     * Unfiltered source list that the filter searches; the constructor sets it to the same list
     * object as items, so both start as one list until a filter publishes a new one.
     */
    private final List allItems;
    Typeface regularFont;
    Typeface boldFont;
    ItemActionListener listener;
    /**
     * Rows currently shown; getCount, getItem and getView read only this list, and publishResults
     * replaces it with each filter result.
     */
    private List items = new ArrayList<>();
    private boolean selectionMode = false;
    /**
     * Index into items of the row picked for deletion, or -1 for none; every call to
     * setSelectionMode resets it to -1.
     */
    private int selectedPosition = -1;

    public BroadcastInboxAdapter(Context context, List chatList, ItemActionListener listener) {
        items.clear();
        this.items = chatList;
        this.context = context;
        this.allItems = chatList;
        this.listener = listener;

        // Both typefaces are loaded once here and reused by bindReadStyle for every row.
        this.regularFont = TypefaceCache.loadTypeface(context, "fonts/HKGrotesk-Medium.ttf");
        this.boldFont = TypefaceCache.loadTypeface(context, "fonts/HKGrotesk-SemiBold.ttf");
    }

    private void openBroadcastChat(ChatDto chatDto) {
        try {
            // Only chats whose type matches broadcast, ignoring case, are marked read and opened;
            // for other types this method does nothing.
            if (chatDto.getChatType().equalsIgnoreCase("BroadCast")) {
                // Marking read is started before the activity launches, so the database update and
                // the read-status service are already under way when the chat screen opens.
                markBroadcastRead(chatDto.getChatId());
                Intent mIntent = new Intent(context, GMMBroadcastChatWindow.class);
                Bundle mBundle = new Bundle();
                mBundle.putString("chat_id", chatDto.getChatId());
                mBundle.putString("chat_type", chatDto.getChatType());
                mBundle.putString("chat_status", chatDto.getChatStatus());
                mBundle.putString("broad_cast_title", chatDto.getTitle());
                mIntent.putExtras(mBundle);
                context.startActivity(mIntent);
            }

        } catch (Exception e) {
            AppLog.logException(e);
        }
    }

    /**
     * Outside selection mode the chat's notification is cancelled first and then the chat is
     * opened.
     */
    private void onRowClick(ChatDto chatDto, View v) {
        if (this.selectionMode) {
            setSelectionMode(true);   // stay in selection mode and clear the selected row
            return;
        }
        sendReadReceipt(chatDto.getChatId());
        openBroadcastChat(chatDto);
    }

    private void onSelectPosition(int position, View v) {
        this.selectedPosition = position;
        notifyDataSetChanged();
    }

    /**
     * Removes the row by its bound position from items and the same object from allItems, then
     * clears the selection; when no rows remain the activity leaves selection mode and refreshes
     * list visibility.
     */
    private void onDeleteClick(int position, ChatDto chatDto, View v) {
        items.remove(position);
        allItems.remove(chatDto);
        this.selectedPosition = -1;
        notifyDataSetChanged();
        if (items.isEmpty()) {
            ((BroadcastActivityForButler) context).exitSelectionMode();
            ((BroadcastActivityForButler) context).updateListVisibility();
        }
        // The listener may be null, in which case removal is only local to the adapter.
        if (listener != null) {
            listener.onChatRemoved(chatDto);
        }
    }

    private void updateReadStatusInDb(String chatId) {
        ContentValues values = new ContentValues();
        values.put("chat_read_unread", "Read");
        values.put("unread_count", Integer.valueOf(0));
        // Only rows still marked UnRead match, so a chat that is already read is left unchanged;
        // unread_count is reset to 0 in the same update.
        context.getContentResolver().update(DbUris.CHAT_URI, values, "chat_id=? AND chat_read_unread=?", new String[]{chatId, "UnRead"});
    }

    private void sendReadReceipt(String chatId) {
        NotificationHelper helper = new NotificationHelper(context);
        // The chat id is parsed as a double notification id; an empty or non-numeric id falls back
        // to the fixed id 110111, so chat id "abc" cancels notification 110111 instead of throwing
        // NumberFormatException.
        double finalChatId =
                Double.parseDouble(
                        StringUtils.isEmptyOrNull(chatId) || !helper.isNumeric(chatId)
                                ? String.valueOf(110111) : chatId
                );
        helper.cancelNotificationById(finalChatId);
    }

    private static void bindSubtitle(ChatDto chatDto, ViewHolder holder) {
        String text = "";
        // A null time still sets empty text, so a recycled row doesn't keep an older row's time.
        if (chatDto.getLastMessageTime() != null) {
            text = DateTimeUtils.toDisplayDateTime(chatDto.getLastMessageTime());
        }
        holder.binding.tvChatTime.setText(text);
    }

    private void bindClickListeners(ViewHolder holder, int position, ChatDto chatDto) {

        // Listeners capture this bind's position and chatDto, so they are set again on every
        // getView call to match the item a recycled row now shows.
        View.OnClickListener openChatListener = v -> onRowClick(chatDto, v);
        holder.binding.profileFrame.setOnClickListener(openChatListener);
        holder.binding.rightFrame.setOnClickListener(openChatListener);

        // Tapping the select icon stores this row as selectedPosition, and the redraw then shows
        // its delete button through updateButtonVisibility.
        holder.binding.deleteFirst.setOnClickListener(v -> onSelectPosition(position, v));

        holder.binding.btnDelete.setOnClickListener(v -> onDeleteClick(position, chatDto, v));
    }

    private void updateButtonVisibility(int position, ViewHolder holder) {
        // In selection mode the time is hidden and each row shows exactly one of the select icon
        // or the delete button; normal mode hides both.
        if (selectionMode) {
            if (selectedPosition == position) {
                // Selected row -> show delete button
                holder.binding.deleteFirst.setVisibility(View.GONE);
                holder.binding.btnDelete.setVisibility(View.VISIBLE);
            } else {
                // Other rows -> show select icon
                holder.binding.deleteFirst.setVisibility(View.VISIBLE);
                holder.binding.btnDelete.setVisibility(View.GONE);
            }
            holder.binding.tvChatTime.setVisibility(View.GONE);
        } else {
            // Normal mode
            holder.binding.tvChatTime.setVisibility(View.VISIBLE);
            holder.binding.deleteFirst.setVisibility(View.GONE);
            holder.binding.btnDelete.setVisibility(View.GONE);
        }
    }

    private void bindReadStyle(ChatDto chatDto, ViewHolder holder) {

        if (chatDto.getUnreadCount() > 0) {
            // Unread -> BOLD
            holder.binding.tvChatTitle.setTypeface(boldFont);
            // The content description follows the same unread rule as the font, so it matches what
            // the row shows.
            holder.binding.tvChatTitle.setContentDescription("UnRead");
        } else {
            // Read -> REGULAR
            holder.binding.tvChatTitle.setTypeface(regularFont);
            holder.binding.tvChatTitle.setContentDescription("Read");
        }
    }

    private void startReadStatusService(String chatId) {
        try {
            AppPreferences2 appPreferences = AppPreferences2.getInstance(context);

            JSONObject json = new JSONObject();
            // putOpt skips a key whose value is null, so a missing user id or chat id leaves that
            // key out of the JSON sent to the service.
            json.putOpt("userid", appPreferences.getUserId());
            json.putOpt("broadcastid", chatId);

            Intent intent = new Intent(context, GMMChatService.class);
            intent.putExtra("eventname", "updateBroadcastReadStatus");
            intent.putExtra("updateBroadcastReadStatus", json.toString());
            context.startService(intent);

        } catch (Exception e) {
            AppLog.logException(e);
        }
    }

    private void markBroadcastRead(String chatId) {
        // chatId must be non-null because it is trimmed; the trimmed value is copied to a final
        // local because the lambda cannot capture the reassigned parameter.
        chatId = chatId.trim();
        String finalChatId = chatId;
        // The database update runs on its own single-thread executor, and shutdown still lets that
        // queued task finish; the service is started at once on the caller's thread without
        // waiting for the update.
        ExecutorService executor = Executors.newSingleThreadExecutor();
        executor.execute(() -> {
            updateReadStatusInDb(finalChatId);
        });
        executor.shutdown();
        startReadStatusService(chatId);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Filter getFilter() {
        return new InboxFilter();
    }

    @Override
    public Object getItem(int i) {
        return items.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Returns the index of the first equal item in items, so equal duplicates share the lower
        // index.
        return items.indexOf(getItem(i));
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        ViewHolder holder;

        if (convertView == null) {
            BroadcastRowBinding binding = BroadcastRowBinding.inflate(LayoutInflater.from(context), viewGroup, false);
            convertView = binding.getRoot();
            holder = new ViewHolder(binding);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.binding.deleteFirst.setId(position);
        convertView.setTag(holder);

        ChatDto chatDto = (ChatDto) getItem(position);

        // Both frames are reset to the white row colour on every bind, so a recycled view always
        // starts from the same background.
        holder.binding.profileFrame.setBackgroundColor(ContextCompat.getColor(context, R.color.inbox_row_white));
        holder.binding.rightFrame.setBackgroundColor(ContextCompat.getColor(context, R.color.inbox_row_white));


        bindReadStyle(chatDto, holder);
        // Rows whose type isn't broadcast, ignoring case, get a new hidden empty View instead of
        // the inflated row, so they take no visible space.
        if ("BROADCAST".equalsIgnoreCase(chatDto.getChatType())) {
            holder.binding.tvChatTime.setVisibility(View.VISIBLE);
            updateButtonVisibility(position, holder);
            bindClickListeners(holder, position, chatDto);
            String title = StringUtils.isEmptyOrNull(chatDto.getTitle()) ? "Unknown" : chatDto.getTitle();
            holder.binding.tvChatTitle.setText(title);
            String lastMessage = chatDto.getLastMessage();
            // Messages of 105 characters or more are cut to their first 99 characters plus "
            // ......", so a 120-character message shows as 106 characters; a 104-character message
            // is shown whole.
            if (StringUtils.isEmptyOrNull(lastMessage) || lastMessage.equals("Chat Initiated")) {
                lastMessage = "";
            } else if (lastMessage.length() >= 105) {
                lastMessage = lastMessage.substring(0, 99) + " ......";
            }
            holder.binding.tvChatMsg.setText(lastMessage);
            bindSubtitle(chatDto, holder);
            ((BroadcastActivityForButler) context).updateListVisibility();

            return convertView;
        } else {
            View view = new View(context);
            view.setVisibility(View.GONE);
            view.setTag(holder);
            return view;
        }
    }

    /**
     * Switching mode in either direction clears the selection and redraws, so no delete button
     * stays visible from an earlier pick.
     */
    public void setSelectionMode(boolean enabled) {
        this.selectionMode = enabled;
        this.selectedPosition = -1;
        notifyDataSetChanged();
    }

    public interface ItemActionListener {
        void onChatRemoved(ChatDto chat);
    }

    public static class ViewHolder {
        BroadcastRowBinding binding;

        ViewHolder(BroadcastRowBinding binding) {
            this.binding = binding;
        }
    }

    private class InboxFilter extends Filter {
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults results = new FilterResults();
            // The constraint must be non-null because its length is read directly; an empty query
            // returns the allItems list object itself rather than a copy.
            if (constraint.length() == 0) {
                results.values = allItems; // No filtering, return the original list
                results.count = allItems.size();

            } else {
                ArrayList<ChatDto> filteredList = new ArrayList<>();
                // Matching is a case-insensitive substring test on the title, and chats with a
                // null title never match; for example, query "Team" keeps a chat titled "Sales
                // team".
                constraint = constraint.toString().toLowerCase();

                for (int i = 0; i < allItems.size(); i++) {
                    ChatDto chatDto = (ChatDto) allItems.get(i);
                    if (chatDto.getTitle() != null && chatDto.getTitle().toLowerCase().contains(constraint)) {
                        filteredList.add(chatDto);
                    }
                }
                results.values = filteredList;
                results.count = filteredList.size();
            }
            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // The result list becomes the shown list, so after an empty query items is allItems
            // itself again.
            items = (ArrayList) results.values;
            AppPreferences2 appPreferences = AppPreferences2.getInstance(context);
            String userType = appPreferences.getUserType();

            // Only Internal users update the empty state: it is shown when a non-empty query
            // matches nothing and is hidden in every other case.
            if (items.isEmpty() && constraint.length() != 0) {
                if (userType.equalsIgnoreCase("Internal")) {
                    ((BroadcastActivityForButler) context).updateEmptyState(Boolean.TRUE);
                }
            } else {
                if (userType.equalsIgnoreCase("Internal")) {
                    ((BroadcastActivityForButler) context).updateEmptyState(Boolean.FALSE);
                }
            }
            notifyDataSetChanged();
        }
    }
}

package chat.mention;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.caltebex.android.R;

import java.util.ArrayList;

import listeners.ContactClickListener;
import chatlist.ChatContact;

/**
 * Chat-list row of one chat group: name and unread count. In the chat list a tap opens the group
 * chat; in the forward list a tap checks or unchecks the row.
 */
public class FavouriteGroupHolder extends RecyclerView.ViewHolder {
    final View contentFrame;
    final TextView name;
    final TextView unreadCount;
    final ImageView check;
    final ContactClickListener listener;

    public FavouriteGroupHolder(View itemView, ContactClickListener listener) {
        super(itemView);
        this.contentFrame = itemView.findViewById(R.id.content_frame);
        this.name = itemView.findViewById(R.id.name);
        this.unreadCount = itemView.findViewById(R.id.unread_count);
        this.check = itemView.findViewById(R.id.check);
        this.listener = listener;
    }

    public void bind(Context context, ChatContact contact, Typeface regularFont, Typeface boldFont) {
        name.setText(contact.getName());
        boolean unread = contact.getUnreadCount() > 0;
        if (boldFont != null && regularFont != null) {
            name.setTypeface(unread ? boldFont : regularFont);
        }
        unreadCount.setVisibility(unread ? View.VISIBLE : View.GONE);
        unreadCount.setText(String.valueOf(contact.getUnreadCount()));
        check.setVisibility(View.GONE);
        contentFrame.setOnClickListener(v -> listener.onContactClick("open_group", contact, getAdapterPosition()));
    }

    public void bind(Context context, ChatContact contact, ArrayList selectedItems, int position) {
        name.setText(contact.getName());
        unreadCount.setVisibility(View.GONE);
        check.setVisibility(selectedItems.contains(contact) ? View.VISIBLE : View.INVISIBLE);
        contentFrame.setOnClickListener(v -> listener.onContactClick("item_check", contact, position));
    }
}

/*
 * Row for the unread-messages divider; it shows a count followed by a localized label, e.g. 3
 * becomes "3 " plus the label.
 */
package com.caltebex.android.modules.internal_user.chat_view_holders;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.caltebex.android.R;

public class UnreadCountViewHolder extends RecyclerView.ViewHolder {

    private final TextView unreadCountView;

    public UnreadCountViewHolder(View itemView) {
        super(itemView);
        unreadCountView = itemView.findViewById(R.id.unread_count);
    }

    public void setUnreadCount(Context context, int count) {
        unreadCountView.setText(count + " " + context.getString(R.string.unread_msg_label));
    }
}

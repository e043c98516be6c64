/*
 * Binds the header row at the top of a person-to-person chat: the other person's full name goes
 * into one text view, and an intro sentence followed by that name goes into the other.
 */
package com.caltebex.android.modules.internal_user.chat_view_holders;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.caltebex.android.R;

public class DirectChatHeaderViewHolder extends RecyclerView.ViewHolder {

    TextView senderNameView, messageLabel;

    public DirectChatHeaderViewHolder(View itemView) {
        super(itemView);
        senderNameView = (TextView) itemView.findViewById(R.id.sender_name);
        messageLabel = (TextView) itemView.findViewById(R.id.message_label);
    }

    public void bind(Context context, String fullName) {
        // item header for person to person chat
        senderNameView.setText(fullName);
        // The intro resource string and the full name are the two format arguments of the
        // s_space_s resource, in that order.
        messageLabel.setText(String.format(context.getString(R.string.s_space_s), context.getResources().getString(R.string.this_is_the_beginning_of_your_direct_messages_with), fullName));
    }
}

package com.caltebex.android.modules.internal_user.chat_view_holders;

import android.content.Context;

import com.elrevio.messageboxcore.models.ChatItem;

/**
 * Deferred call that runs ChatItemViewHolder.startPrepareImage with the arguments captured at
 * construction.
 */
public final class ChatActionRunnable implements Runnable {
    public final ChatItemViewHolder viewHolder;
    public final String text;
    public final Context context;
    public final int position;
    public final ChatItem item;
    public final String extraText;

    /**
     * All arguments are stored as given and passed through unchanged when run executes.
     */
    public ChatActionRunnable(ChatItemViewHolder chatItemViewHolder, String str, Context context, int i, ChatItem chatItem, String str2) {
        this.viewHolder = chatItemViewHolder;
        this.text = str;
        this.context = context;
        this.position = i;
        this.item = chatItem;
        this.extraText = str2;
    }

    @Override
    public final void run() {
        ChatItemViewHolder.startPrepareImage(this.viewHolder, this.text, this.context, this.position, this.item, this.extraText);
    }
}

/*
 * Holds six values captured at construction and, when run, passes them unchanged to
 * ChatItemViewHolder.startPrepareImage, so that call can be queued on a thread or handler as a
 * plain Runnable.
 */
package com.caltebex.android.modules.internal_user.chat_view_holders;

import android.content.Context;

import com.elrevio.messageboxcore.models.ChatItem;

public final class ChatActionRunnable implements Runnable {
    public final ChatItemViewHolder viewHolder;
    public final String text;
    public final Context context;
    public final int position;
    public final ChatItem item;
    public final String extraText;

    /**
     * Each argument is stored as given, in order, in the field at the same position; run passes
     * the fields back in that same order.
     */
    public ChatActionRunnable(ChatItemViewHolder chatItemViewHolder, String imageFileName, Context context, int cornerRadius, ChatItem chatItem, String base64Image) {
        this.viewHolder = chatItemViewHolder;
        this.text = imageFileName;
        this.context = context;
        this.position = cornerRadius;
        this.item = chatItem;
        this.extraText = base64Image;
    }

    @Override
    public final void run() {
        ChatItemViewHolder.startPrepareImage(this.viewHolder, this.text, this.context, this.position, this.item, this.extraText);
    }
}

/*
 * A chat-list row whose text, when tapped, asks the ChatActionListener to load history.
 */
package com.caltebex.android.modules.internal_user.chat_view_holders;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.caltebex.android.R;

import listener.ChatActionListener;

public class TextActionViewHolder extends RecyclerView.ViewHolder {
    private final TextView textView;
    ChatActionListener listener;

    public TextActionViewHolder(View view, ChatActionListener listener) {
        super(view);
        textView = view.findViewById(R.id.textView);
        this.listener = listener;
    }

    private void onTextClicked(View v) {
        listener.loadHistory();
    }

    /**
     * The context is not used; binding only re-attaches the click handler.
     */
    public void bind(Context context) {
        textView.setOnClickListener(v -> onTextClicked(v));
    }
}

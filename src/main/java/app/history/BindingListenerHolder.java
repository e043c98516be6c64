/*
 * Wraps one outgoing-text row view for a RecyclerView: the constructor binds the generated view
 * binding once and keeps the given action listener alongside it.
 */
package app.history;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.databinding.ChatOutgoingTextBaseBinding;

import listener.ChatActionListener;

public class BindingListenerHolder extends RecyclerView.ViewHolder {
    private final ChatOutgoingTextBaseBinding binding;
    private final ChatActionListener listener;

    public BindingListenerHolder(View view, ChatActionListener listener) {
        super(view);
        binding = ChatOutgoingTextBaseBinding.bind(view);
        this.listener = listener;
    }
}

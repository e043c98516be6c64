/*
 * Shows SuggestionItem entries as rows with a single label and reports a tapped suggestion to the
 * listener. onCreateViewHolder sizes each row to its content's width and the parent's full height.
 * onBindViewHolder casts the element at the position to SuggestionItem and hands it to bind. The
 * click guard checks the holder's current position against the list at tap time.
 */
package app.ui.list;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import suggestion.SuggestionItem;
import app.resources2.KeyboardIds;
import app.resources2.LayoutIds;

public class TextItemAdapter extends RecyclerView.Adapter {
    /**
     * Raw list whose elements are cast to SuggestionItem in both onBindViewHolder and onClick.
     */
    private final ArrayList items;
    private final Context context;
    private OnTextItemClickListener listener;
    public class TextItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView labelText;
        public TextItemViewHolder(View view) {
            super(view);
            labelText = view.findViewById(KeyboardIds.itemTextId);
            view.setOnClickListener(this);
        }

        public void bind(SuggestionItem item) {
            // A null element shows an empty label. Otherwise the text is shown with a leading
            // left-to-right mark.
            if (item == null)
                labelText.setText("");
            else
                labelText.setText("\u200e"+item.text);
        }

        @Override
        public void onClick(View v) {
            // Rejects the -1 position RecyclerView reports for a holder with no position, as well
            // as positions past the end of a list that has shrunk.
            if (listener != null && items != null && getAdapterPosition() >= 0 && getAdapterPosition() < items.size())
                listener.onItemClick((SuggestionItem) items.get(getAdapterPosition()));
        }
    }

    public interface OnTextItemClickListener {
        void onItemClick(SuggestionItem item);
    }

    public TextItemAdapter(ArrayList items, Context context, OnTextItemClickListener listener) {
        this.items = items;
        this.context = context;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        SuggestionItem item = (SuggestionItem) items.get(position);
        ((TextItemViewHolder) holder).bind(item);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(LayoutIds.textItem, parent, false);
        TextItemViewHolder viewHolder = new TextItemViewHolder(view);
        // Width wraps the text and height fills the parent, which is the reverse of the row sizing
        // in OptionAdapter.
        view.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.WRAP_CONTENT, RecyclerView.LayoutParams.MATCH_PARENT));
        return viewHolder;
    }
}

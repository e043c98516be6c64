/*
 * Shows a list of LabelSet rows, each with a text field, a category label and a close button.
 * bindItem fills a row from the item at its position. When the editable flag is false, bindItem
 * also wires the close button and the category area to OnEmbeddingActionListener by position, and
 * attaches a TextWatcher that writes the trimmed text back into the LabelSet. The items list is
 * shared with the caller, so text edits change its elements in place, while removal is left to the
 * listener.
 */
package adapters2;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.caltebex.android.R;

import app.labels.LabelSet;

import java.util.ArrayList;

public class EmbeddingsAdapter extends RecyclerView.Adapter {

    Context context;
    /**
     * Raw list whose elements are cast to LabelSet on every bind and every text change; it is held
     * by reference, not copied.
     */
    ArrayList items;
    /**
     * When true, bindItem disables the text field and sets no click listeners and no watcher.
     */
    boolean editable;

    OnEmbeddingActionListener listener;


    public EmbeddingsAdapter(Context context, ArrayList items, boolean editable, OnEmbeddingActionListener listener) {
        this.context = context;
        this.items = items;
        this.listener = listener;
        this.editable = editable;
    }

    private void onRemoveClicked(int index, View view) {
        listener.removeItem(index);
    }

    private void onEditClicked(int index, View view) {
        listener.onSpinnerClicked(index);
    }

    public void bindItem(final EmbeddingViewHolder holder, final int position) {
        LabelSet item = (LabelSet) this.items.get(position);

        // The previous watcher has to be detached before setText below; otherwise setting a
        // recycled row's text would fire the watcher from the earlier binding and write this text
        // through it.
        if (holder.watcher != null) {
            holder.input.removeTextChangedListener(holder.watcher);
            holder.watcher = null;
        }
        holder.input.setText(item.getText());
        holder.categoryLabel.setText(item.getCategory());

        // With a single row the close button is hidden, so the list cannot be emptied by tapping.
        // Other rows are not rebound here, so their visibility reflects the count at their own
        // bind time.
        if(getItemCount() == 1){
            holder.closeButton.setVisibility(View.GONE);
        } else {
            holder.closeButton.setVisibility(View.VISIBLE);
        }

        if(this.editable){
            holder.input.setEnabled(false);
        } else {
            // Both lambdas capture the bind-time position; a row that moves without being rebound
            // reports its old index to the listener.
            holder.closeButton.setOnClickListener(view -> onRemoveClicked(position, view));
            holder.spinnerContainer.setOnClickListener(view -> onEditClicked(position, view));
            holder.watcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    LabelSet item = (LabelSet) items.get(holder.l());
                    // The text is read back from the field rather than from s and stored trimmed,
                    // so "  abc " is saved as "abc" while the field still shows the spaces.
                    String value = holder.input.getText().toString().trim();
                    item.setText(value);
                }
            };
            // The watcher is attached after setText, so filling the field during bind does not
            // trigger a write-back.
            holder.input.addTextChangedListener(holder.watcher);
        }
    }

    @Override
    public EmbeddingViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_los_embeddings, parent, false);
        return new EmbeddingViewHolder(v);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((EmbeddingViewHolder) holder, position);
    }

    /**
     * Besides the row views, the holder remembers the watcher currently attached so the next bind
     * can remove it.
     */
    class EmbeddingViewHolder extends RecyclerView.ViewHolder {
        EditText input;
        TextView categoryLabel;
        RelativeLayout spinnerContainer;
        ImageView closeButton;
        TextWatcher watcher;

        public EmbeddingViewHolder(View v) {
            super(v);

            input = v.findViewById(R.id.et_item);
            categoryLabel = v.findViewById(R.id.tv_category);
            closeButton = v.findViewById(R.id.iv_close);
            spinnerContainer = v.findViewById(R.id.rl_spinner);
        }
    }

    public interface OnEmbeddingActionListener{
        void removeItem(int position);

        void onSpinnerClicked(int index);
    }
}

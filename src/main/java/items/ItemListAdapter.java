package items;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.caltebex.android.R;

import java.util.ArrayList;

import app.labels.LabelSet;

/**
 * Item rows of a lost-and-found entry. Each row is a LabelSet: the item name is typed in the row,
 * the category is picked by the host, and a row is removed through the host while more than one
 * row is left.
 */
public class ItemListAdapter extends RecyclerView.Adapter<ItemListAdapter.ItemHolder> {

    private final Context context;
    private final ArrayList items;
    private final boolean readOnly;
    private final ItemListener listener;

    public ItemListAdapter(Context context, ArrayList items, boolean readOnly, ItemListener listener) {
        this.context = context;
        this.items = items;
        this.readOnly = readOnly;
        this.listener = listener;
    }

    @NonNull
    @Override
    public ItemHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.list_item_logbook_item, parent, false);
        return new ItemHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ItemHolder holder, int position) {
        LabelSet item = (LabelSet) items.get(position);
        holder.bound = null;
        holder.nameInput.setText(item.getItemName());
        holder.nameInput.setEnabled(!readOnly);
        holder.bound = item;
        String category = item.getCategoryName();
        holder.categoryText.setText(category == null || category.isEmpty() ? context.getString(R.string.select_category) : category);
        holder.categoryText.setOnClickListener(readOnly ? null : v -> listener.onCategoryClicked(holder.getAdapterPosition()));
        // The only row left can't be removed, so its remove button is hidden.
        holder.removeButton.setVisibility(readOnly || getItemCount() < 2 ? View.GONE : View.VISIBLE);
        holder.removeButton.setOnClickListener(v -> listener.removeItem(holder.getAdapterPosition()));
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    /**
     * Told when a row's category is to be picked or a row is to be removed.
     */
    public interface ItemListener {
        void onCategoryClicked(int index);

        void removeItem(int index);
    }

    static class ItemHolder extends RecyclerView.ViewHolder {
        final EditText nameInput;
        final TextView categoryText;
        final ImageView removeButton;
        LabelSet bound;

        ItemHolder(View view) {
            super(view);
            nameInput = view.findViewById(R.id.et_item_name);
            categoryText = view.findViewById(R.id.tv_item_category);
            removeButton = view.findViewById(R.id.iv_remove_item);
            // The typed name goes straight into the row's LabelSet, which the form sends.
            nameInput.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    if (bound != null) {
                        bound.setItemName(s.toString());
                    }
                }
            });
        }
    }
}

package assets;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.caltebex.android.R;
import java.util.ArrayList;
import java.util.List;

/**
 * Picker list: one row per item, filtered by name or code; a tap hands the row's code and item to
 * {@link #onPicked(String, Object)}.
 */
public abstract class PickerAdapter<T> extends RecyclerView.Adapter<PickerAdapter.RowHolder> implements Filterable {

    private final List<T> allItems;
    private List<T> shownItems;

    protected PickerAdapter(List<T> items) {
        this.allItems = items == null ? new ArrayList<>() : items;
        this.shownItems = this.allItems;
    }

    /** The row's name. */
    protected abstract String nameOf(T item);

    /** The row's code, handed on when the row is tapped. */
    protected abstract String codeOf(T item);

    protected abstract void onPicked(String code, T item);

    @NonNull
    @Override
    public RowHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_asset_picker, parent, false);
        return new RowHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RowHolder holder, int position) {
        T item = shownItems.get(position);
        holder.nameText.setText(nameOf(item));
        holder.codeText.setText(codeOf(item));
        holder.itemView.setOnClickListener(v -> onPicked(codeOf(item), item));
    }

    @Override
    public int getItemCount() {
        return shownItems.size();
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                String key = constraint == null ? "" : constraint.toString().trim().toLowerCase();
                List<T> found = new ArrayList<>();
                for (T item : allItems) {
                    String name = nameOf(item);
                    String code = codeOf(item);
                    if (key.isEmpty() || (name != null && name.toLowerCase().contains(key))
                            || (code != null && code.toLowerCase().contains(key))) {
                        found.add(item);
                    }
                }
                FilterResults results = new FilterResults();
                results.values = found;
                results.count = found.size();
                return results;
            }

            @Override
            @SuppressWarnings("unchecked")
            protected void publishResults(CharSequence constraint, FilterResults results) {
                shownItems = (List<T>) results.values;
                notifyDataSetChanged();
            }
        };
    }

    static class RowHolder extends RecyclerView.ViewHolder {
        final TextView nameText;
        final TextView codeText;

        RowHolder(View view) {
            super(view);
            nameText = view.findViewById(R.id.tv_picker_name);
            codeText = view.findViewById(R.id.tv_picker_code);
        }
    }
}

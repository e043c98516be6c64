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
import com.elrevio.messageboxcore.apis_new.modules.requests.assets.AssetItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Picker list of assets: one row per item, filtered by name or code; a tap hands the row's code and
 * item to the listener.
 */
public class AssetAdapter extends RecyclerView.Adapter<AssetAdapter.RowHolder> implements Filterable {

    private final List<AssetItem> allItems;
    private List<AssetItem> shownItems;
    private final AssetSelectedListener listener;

    public AssetAdapter(List<AssetItem> items, AssetSelectedListener listener) {
        this.allItems = items == null ? new ArrayList<>() : items;
        this.shownItems = this.allItems;
        this.listener = listener;
    }

    @NonNull
    @Override
    public RowHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_asset_picker, parent, false);
        return new RowHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RowHolder holder, int position) {
        AssetItem item = shownItems.get(position);
        holder.nameText.setText(item.getDesc());
        holder.codeText.setText(item.getCode());
        holder.itemView.setOnClickListener(v -> listener.onAssetSelected(item.getCode(), item));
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
                List<AssetItem> found = new ArrayList<>();
                for (AssetItem item : allItems) {
                    String name = item.getDesc();
                    String code = item.getCode();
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
                shownItems = (List<AssetItem>) results.values;
                notifyDataSetChanged();
            }
        };
    }

    /**
     * Told which item was picked.
     */
    public interface AssetSelectedListener {
        void onAssetSelected(String code, AssetItem item);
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

package assets;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.caltebex.android.R;
import com.elrevio.messageboxcore.apis_new.modules.requests.fault_codes.FaultCodeItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Picker list of fault codes: one row per item, filtered by name or code; a tap hands the row's code and
 * item to the listener.
 */
public class FaultCodeAdapter extends RecyclerView.Adapter<FaultCodeAdapter.RowHolder> implements Filterable {

    private final List<FaultCodeItem> allItems;
    private List<FaultCodeItem> shownItems;
    private final FaultCodeSelectedListener listener;

    public FaultCodeAdapter(Context context, List<FaultCodeItem> items, FaultCodeSelectedListener listener) {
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
        FaultCodeItem item = shownItems.get(position);
        holder.nameText.setText(item.getName());
        holder.codeText.setText(item.getId());
        holder.itemView.setOnClickListener(v -> listener.onFaultCodeSelected(item.getId(), item));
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
                List<FaultCodeItem> found = new ArrayList<>();
                for (FaultCodeItem item : allItems) {
                    String name = item.getName();
                    String code = item.getId();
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
                shownItems = (List<FaultCodeItem>) results.values;
                notifyDataSetChanged();
            }
        };
    }

    /**
     * Told which item was picked.
     */
    public interface FaultCodeSelectedListener {
        void onFaultCodeSelected(String code, FaultCodeItem item);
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

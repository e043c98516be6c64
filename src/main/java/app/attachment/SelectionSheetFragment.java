package app.attachment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.caltebex.android.R;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import java.util.ArrayList;
import java.util.List;

import app.labels.SelectionItem;

/**
 * Bottom sheet listing choices (workflow statuses, dropdown options, locations). A tap hands the
 * sheet's type and the chosen item's data to the listener and closes the sheet; the item whose id
 * was given with setFilterText shows as the current choice.
 */
public class SelectionSheetFragment extends BottomSheetDialogFragment {

    /** Receives the sheet's type and the data of the chosen item. */
    public interface SelectionListener {
        void onSelected(String type, Object data);
    }

    private final Context context;
    private final String type;
    private final SelectionListener listener;
    private List items = new ArrayList();
    private String selectedId;

    public SelectionSheetFragment(Context context, String type, SelectionListener listener) {
        this.context = context;
        this.type = type;
        this.listener = listener;
    }

    public SelectionSheetFragment() {
        this(null, null, null);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Re-created by the system (rotation, process restore) the sheet has no type, items or
        // listener, so it closes and the user opens it again from the screen.
        if (listener == null) dismiss();
    }

    public void setItems(List items) {
        this.items = items;
    }

    /** The id of the item that is the current choice. */
    public void setFilterText(String selectedId) {
        this.selectedId = selectedId;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View sheet = inflater.inflate(R.layout.bottom_sheet_selection, container, false);
        ListView list = sheet.findViewById(R.id.selection_list);
        list.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return items.size();
            }

            @Override
            public Object getItem(int position) {
                return items.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View row = convertView != null ? convertView
                        : LayoutInflater.from(context).inflate(R.layout.list_item_fav_add_contact, parent, false);
                SelectionItem item = (SelectionItem) items.get(position);
                TextView name = row.findViewById(R.id.name);
                name.setText(item.getTitle());
                boolean current = selectedId != null && selectedId.equals(item.getId());
                row.findViewById(R.id.selection).setVisibility(current ? View.VISIBLE : View.GONE);
                row.findViewById(R.id.unselection).setVisibility(current ? View.GONE : View.VISIBLE);
                View.OnClickListener pick = v -> onItemClicked(item);
                name.setOnClickListener(pick);
                row.setOnClickListener(pick);
                return row;
            }
        });
        return sheet;
    }

    private void onItemClicked(SelectionItem item) {
        listener.onSelected(type, item.getData());
        dismiss();
    }
}

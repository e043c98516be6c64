package locations;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.caltebex.android.R;
import com.caltebex.android.modules.review_requests.activities.ListLocationsForFilter;
import com.elrevio.messageboxcore.db.model.LocationItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Locations of the request filter's location picker, filtered by name as the user types. A tap
 * on a row hands its location back to the picker screen.
 */
public class LocationAdapter extends BaseAdapter implements Filterable {

    private final Context context;
    private final List allItems;
    private List shownItems;

    public LocationAdapter(Context context, ArrayList items) {
        this.context = context;
        this.allItems = items;
        this.shownItems = items;
    }

    @Override
    public int getCount() {
        return shownItems.size();
    }

    @Override
    public LocationItem getItem(int position) {
        return (LocationItem) shownItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.list_item_fav_add_contact, parent, false);
        LocationItem item = getItem(position);
        TextView name = row.findViewById(R.id.name);
        name.setText(item.getLocationName());
        row.findViewById(R.id.selection).setVisibility(View.GONE);
        row.findViewById(R.id.unselection).setVisibility(View.GONE);
        View.OnClickListener pick = v -> onLocationClicked(item);
        name.setOnClickListener(pick);
        row.setOnClickListener(pick);
        return row;
    }

    private void onLocationClicked(LocationItem item) {
        ((ListLocationsForFilter) context).returnResult(item.getLocationId(), item.getLocationName());
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                List matches = new ArrayList();
                String text = constraint == null ? "" : constraint.toString().toLowerCase();
                for (Object o : allItems) {
                    LocationItem item = (LocationItem) o;
                    if (text.isEmpty() || (item.getLocationName() != null
                            && item.getLocationName().toLowerCase().contains(text))) {
                        matches.add(item);
                    }
                }
                FilterResults results = new FilterResults();
                results.values = matches;
                results.count = matches.size();
                return results;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                shownItems = (List) results.values;
                notifyDataSetChanged();
            }
        };
    }
}

/*
 * Backs a searchable list of CategoryItem rows in which a click leaves at most one row selected.
 * Each getView inflates a fresh row whose icon shows whether its item is in selectedItems. A tap
 * either clears the set or replaces its content with the tapped item, then redraws every row. A
 * caller can swap in its own set with setSelectedItems, and ContactSelectFilter narrows
 * filteredItems by title while allItems keeps the full list.
 */
package app.adapter3;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.caltebex.android.R;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Objects;

import com.elrevio.messageboxcore.db.model.CategoryItem;
import app.util.StringUtils;

public class ContactSelectAdapter extends BaseAdapter implements Filterable
{
  private final Context context;
  /**
   * The list that positions index; replaced by each filter result.
   */
  private ArrayList filteredItems;
  private final ArrayList allItems;
  /**
   * Not final, because setSelectedItems may replace it; the adapter then reads and writes the
   * caller's set.
   */
  private HashSet selectedItems = new HashSet();

  public ContactSelectAdapter(Context context, ArrayList items)
  {
    this.context = context;
     filteredItems = items;
    allItems=items;
  }

  private View createItemView(final LayoutInflater inflater, final CategoryItem item, final ViewGroup parent)
  {
    final View itemView = inflater.inflate(R.layout.list_item_fav_add_contact, parent, false);
    final ImageView iconSelectionView = (ImageView)itemView.findViewById(R.id.selection);
    final ImageView iconUnSelectionView = (ImageView)itemView.findViewById(R.id.unselection);
    final TextView nameView = (TextView)itemView.findViewById(R.id.name);
    final View layoutView = (LinearLayout)itemView.findViewById(R.id.linearLayout1);

    nameView.setText(item.getTitle());

    // Picks which of the two icons is visible from set membership, since a row is rebuilt on every
    // getView.
    if (selectedItems.contains(item)) {
      iconSelectionView.setVisibility(View.VISIBLE);
      iconUnSelectionView.setVisibility(View.GONE);
    } else {
      iconSelectionView.setVisibility(View.GONE);
      iconUnSelectionView.setVisibility(View.VISIBLE);

    }

    final View.OnClickListener listener = new View.OnClickListener() {
      public void onClick(View v) {
        ContactSelectAdapter.this.onItemClick(item, v);
      }
    };
    nameView.setOnClickListener(listener);
    layoutView.setOnClickListener(listener);

    return itemView;
  }

  /**
   * Tapping the selected item empties the set, which deselects it. Tapping any other item clears
   * the set before adding it, so after a click the set holds at most one item. For example, with B
   * selected, tapping A leaves just A.
   */
  private void onItemClick(CategoryItem item, View v)
  {

    if(selectedItems.contains(item)) {

      selectedItems.clear();

    }else {
      selectedItems.clear();
      selectedItems.add(item);
    }
    // A full redraw is needed here because the previously selected row must lose its tick as well.
    notifyDataSetChanged();
  }

  public CategoryItem getItem( int position )
  {
    return (CategoryItem) filteredItems.get( position );
  }

  public HashSet getSelectedItems()
  {
    return selectedItems;
  }

  public int getCount()
  {
    return filteredItems.size();
  }

  public Filter getFilter() {
    return new ContactSelectFilter();
  }

  public long getItemId(int position)
  {
    return position;
  }

  public View getView(final int position, View convertView, ViewGroup parent)
  {
    final LayoutInflater inflater = (LayoutInflater)context.getSystemService(android.content.Context.LAYOUT_INFLATER_SERVICE);
    final CategoryItem item = getItem(position);
    // Fails fast with a NullPointerException if the context supplies no layout inflater.
    Objects.requireNonNull(inflater);

    return createItemView(inflater, item, parent);
  }

  public void setSelectedItems(HashSet selectedItems) {
    this.selectedItems = selectedItems;
  }

  private class ContactSelectFilter extends Filter {
    @Override
    protected FilterResults performFiltering(CharSequence constraint) {
      FilterResults results = new FilterResults();

      // An empty query publishes allItems, so the full list comes back.
      if (constraint.length() == 0) {
        results.values = allItems;
        results.count = allItems.size();
        return results;
      } else {
        ArrayList filterResultsData = new ArrayList();

        // Lowercased substring match on titles; items with an empty or null title are left out.
        String filterString = constraint.toString().toLowerCase();

        for (int i = 0; i < allItems.size(); i++) {
          CategoryItem data = (CategoryItem)allItems.get(i);

          if (!StringUtils.isEmptyOrNull(data.getTitle())) {
            if (data.getTitle().toLowerCase().contains(filterString)) {
              filterResultsData.add(data);
            }
          }
        }
        results.values = filterResultsData;
        results.count = filterResultsData.size();

        return results;
      }
    }

    @Override
    protected void publishResults(CharSequence contraint, FilterResults results) {
      // Takes the matches as the list before redrawing. The selection is untouched, so a selected
      // item hidden by the filter stays selected.
      filteredItems = ((ArrayList)results.values);
      notifyDataSetChanged();
    }
  }
}

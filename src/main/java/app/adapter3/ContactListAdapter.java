/*
 * Backs a searchable list of SelectableOption rows in which any number of rows can be ticked.
 * getView draws a section header when an item's subtitle is "parent" in any case, and a tickable
 * row otherwise. A tap on a row flips its icons and adds or removes the item in selectedItems,
 * which getSelectedItems returns live. ContactListFilter matches the query against display titles
 * in allItems and publishes the matches into items, which every position indexes.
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
import com.elrevio.messageboxcore.db.model.SelectableOption;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

import app.util.StringUtils;

public class ContactListAdapter extends BaseAdapter implements Filterable
{
	private final Context context;
	/**
	 * Current, possibly filtered list; replaced whenever a filter result is published.
	 */
	private List items;
	/**
	 * The constructor's list itself, kept as the source that every filter pass searches.
	 */
	private final List allItems;
	/**
	 * Ticked items; kept across filters, and read whenever a row is built to pick its icon.
	 */
	private final HashSet selectedItems = new HashSet();
	private final HashMap viewMap = new HashMap();
	private final boolean singleSelect=false;

	public ContactListAdapter(Context context, List items)
	{
		this.context = context;
		this.items = items;
		this.allItems=items;
	}

	private View createItemView(final LayoutInflater inflater, final SelectableOption item, final ViewGroup parent)
	{
		// A new row is inflated on each call, so its icon state always comes from selectedItems.
		final View itemView = inflater.inflate(R.layout.list_item_fav_add_contact, parent, false);
		final ImageView iconSelectionView = (ImageView)itemView.findViewById(R.id.selection);
		final ImageView iconUnSelectionView = (ImageView)itemView.findViewById(R.id.unselection);
		
		final TextView nameView = (TextView)itemView.findViewById(R.id.name);
		final View layoutView = (LinearLayout)itemView.findViewById(R.id.linearLayout1);
		viewMap.put(item, itemView);

		nameView.setText(item.getDisplayTitle());

		// Exactly one of the two icons is shown, and onItemClick reads the state back from the
		// tick icon.
		if(selectedItems.contains(item))
		{
			iconSelectionView.setVisibility(View.VISIBLE);
			iconUnSelectionView.setVisibility(View.GONE);
		}
		else
		{
			iconSelectionView.setVisibility(View.GONE);
			iconUnSelectionView.setVisibility(View.VISIBLE);
					
		}
		
		final View.OnClickListener listener = new View.OnClickListener()
		{	
			@Override
			public void onClick(View v)
			{
				ContactListAdapter.this.onItemClick(iconSelectionView, iconUnSelectionView, item, v);
			}
		};
		nameView.setOnClickListener(listener);
		layoutView.setOnClickListener(listener);

		return itemView;
	}

	
	private View createHeaderView(final LayoutInflater inflater, final String title, final ViewGroup parent)
	{
		final View itemView = inflater.inflate(R.layout.list_item_section_header, parent, false);
		
		final TextView nameView = (TextView)itemView.findViewById(R.id.name);
		nameView.setText(title);
		
		return itemView;
	}

	/**
	 * Treats a visible tick icon as selected: the click hides it, shows the empty icon and removes
	 * the item, or does the reverse and adds it. The row's icons change in place, so no redraw is
	 * requested.
	 */
	private void onItemClick(ImageView iconSelectionView, ImageView iconUnSelectionView, SelectableOption item, View v)
	{
		if(iconSelectionView.getVisibility() == View.VISIBLE)
		{
			iconSelectionView.setVisibility(View.GONE);
			iconUnSelectionView.setVisibility(View.VISIBLE);
			selectedItems.remove(item);
		}
		else
		{
			iconSelectionView.setVisibility(View.VISIBLE);
			iconUnSelectionView.setVisibility(View.GONE);
			selectedItems.add(item);
		}
	}
	
	public SelectableOption getItem(int position)
	{
		return (SelectableOption) items.get(position);
	}

	public HashSet getSelectedItems()
	{
		return selectedItems;
	}

	public int getCount()
	{
		return items.size();
	}

	public Filter getFilter() {
		return new ContactListFilter();
	}

	public long getItemId(int position)
	{
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent)
	{
		final LayoutInflater inflater = (LayoutInflater)context.getSystemService(android.content.Context.LAYOUT_INFLATER_SERVICE);
		final SelectableOption item = getItem(position);

		if(item.getSubtitle().equalsIgnoreCase("parent"))
		{
			return createHeaderView(inflater, item.getDisplayTitle(), parent);
		}
		else
		{
			return createItemView(inflater, item, parent);
		}
	}
	
	private class ContactListFilter extends Filter {
		@Override
		protected FilterResults performFiltering(CharSequence constraint) {
			FilterResults results = new FilterResults();

			// An empty query republishes allItems, restoring the full list.
			if (constraint.length() == 0) {
				results.values = allItems;
				results.count = allItems.size();
				return results;
			} else {
				ArrayList filterResultsData = new ArrayList();

				// Case-insensitive substring match: query "an" keeps "Daniel" and "ANNA" but not
				// "Bob". Items with an empty or null title never match, and headers are matched by
				// their title like other items.
				String filterString = constraint.toString().toLowerCase();

				for (int i = 0; i < allItems.size(); i++) {
					SelectableOption data = (SelectableOption)allItems.get(i);

					if (!StringUtils.isEmptyOrNull(data.getDisplayTitle())) {
						if (data.getDisplayTitle().toLowerCase().contains(filterString)) {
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
			// Swaps in the matches before notifyDataSetChanged so that getCount and getItem agree
			// with the redraw.
			items = ((ArrayList)results.values);
			notifyDataSetChanged();
		}
	}
}

/*
 * Backs a searchable single-choice list of SelectableOption rows with section headers. getView
 * draws a header when an item's subtitle is "parent" in any case, and otherwise a fresh tickable
 * row. viewMap remembers the last row built for each item, so picking a new contact can untick the
 * previous row in place. SingleContactListFilter matches display titles from allItems and
 * publishes the matches into items, which every position indexes.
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

public class SingleContactListAdapter extends BaseAdapter implements Filterable
{
	private final Context context;
	private ArrayList items;
	private final ArrayList allItems;
	/**
	 * Chosen contacts, read whenever a row is built to pick its icon; kept across filters.
	 */
	private final HashSet selectedItems = new HashSet();
	/**
	 * Last row view built for each item; onItemClick uses it to reset the earlier selection's
	 * icons.
	 */
	private final HashMap viewMap = new HashMap();
	private final boolean singleSelect=true;

	public SingleContactListAdapter(Context context, List items)
	{
		this.context = context;
		// Both fields hold the same list object cast to ArrayList, so a List of another class
		// fails here with a ClassCastException.
		this.items = (ArrayList) items;
		this.allItems=(ArrayList) items;
	}

	private View createItemView(final LayoutInflater inflater, final SelectableOption item, final ViewGroup parent)
	{
		final View itemView = inflater.inflate(R.layout.list_item_fav_add_contact, parent, false);
		final ImageView iconSelectionView = (ImageView)itemView.findViewById(R.id.selection);
		final ImageView iconUnSelectionView = (ImageView)itemView.findViewById(R.id.unselection);

		final TextView nameView = (TextView)itemView.findViewById(R.id.name);
		final View layoutView = (LinearLayout)itemView.findViewById(R.id.linearLayout1);
		viewMap.put(item, itemView);

		nameView.setText(item.getDisplayTitle());

		// One of the two icons is shown, and onItemClick reads the state back from the tick icon's
		// visibility.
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
				SingleContactListAdapter.this.onItemClick(iconSelectionView, iconUnSelectionView, item, v);
			}
		};
		nameView.setOnClickListener(listener);
		layoutView.setOnClickListener(listener);

		return itemView;
	}

	
	/**
	 * Header rows get a title and no click listener, so tapping them selects nothing.
	 */
	private View createHeaderView(final LayoutInflater inflater, final String title, final ViewGroup parent)
	{
		final View itemView = inflater.inflate(R.layout.list_item_section_header, parent, false);
		
		final TextView nameView = (TextView)itemView.findViewById(R.id.name);
		nameView.setText(title);
		
		return itemView;
	}

	/**
	 * A visible tick icon means the item is selected, so the click unticks and removes it.
	 * Otherwise an earlier selection and its last row are looked up. If both are found, that item
	 * is removed and its row reset; then the tapped row is ticked and its item added. For example,
	 * with Ann ticked, tapping Ben unticks Ann's row and the set holds only Ben.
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
			// only one item may be selected: clear the previously selected row
			if(singleSelect && (selectedItems.isEmpty() == false))
			{
				// Takes the first element the set yields as the earlier selection.
				SelectableOption senderItem = (SelectableOption) selectedItems.toArray()[0];
				View senderView = (View) viewMap.get(senderItem);
				
				if((senderItem != null) && (senderView != null))
				{
					selectedItems.remove(senderItem);

					ImageView senderIconSelectionView = (ImageView)senderView.findViewById(R.id.selection);
					ImageView senderIconUnSelectionView = (ImageView)senderView.findViewById(R.id.unselection);
					
					senderIconSelectionView.setVisibility(View.GONE);
					senderIconUnSelectionView.setVisibility(View.VISIBLE);
				}
			}
			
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
		return new SingleContactListFilter();
	}

	public long getItemId(int position)
	{
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent)
	{
		final LayoutInflater inflater = (LayoutInflater)context.getSystemService(android.content.Context.LAYOUT_INFLATER_SERVICE);
		final SelectableOption item = getItem(position);

		// Headers still count in getCount and occupy positions like rows.
		if(item.getSubtitle().equalsIgnoreCase("parent"))
		{
			return createHeaderView(inflater, item.getDisplayTitle(), parent);
		}
		else
		{
			return createItemView(inflater, item, parent);
		}
	}
	
	private class SingleContactListFilter extends Filter {
		@Override
		protected FilterResults performFiltering(CharSequence constraint) {
			FilterResults results = new FilterResults();

			// An empty query republishes allItems.
			if (constraint.length() == 0) {
				results.values = allItems;
				results.count = allItems.size();
				return results;
			} else {
				ArrayList filterResultsData = new ArrayList();

				// Case-insensitive substring match on the display title: "be" keeps "Ben" and
				// "Albert". Items with an empty or null title, headers included, are left out.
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
			// Swaps in the matches and redraws. The selection is kept, so a selected contact
			// hidden by the filter stays selected.
			items = ((ArrayList)results.values);
			notifyDataSetChanged();
		}
	}
}

/*
 * Backs a searchable list of LocationItem rows where a tap selects one location at a time. Each
 * getView inflates a row that shows the location name and an icon chosen from selectedItems.
 * viewMap remembers the last row built for each item, so a new selection can untick the previous
 * row in place without a redraw. selectItem preselects an item, LocationFilter narrows items by
 * location name, and allItems keeps the full list.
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
import com.elrevio.messageboxcore.db.model.LocationItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

public class LocationAdapter extends BaseAdapter implements Filterable
{
	private final Context context;
	private ArrayList items;
	private final ArrayList allItems;
	/**
	 * Ticked items, read whenever a row is built to pick its icon.
	 */
	private final HashSet selectedItems = new HashSet();
	/**
	 * Last row view built for each item. Each createItemView call overwrites the entry, and
	 * onItemClick looks up the earlier selection here to reset its icons.
	 */
	private final HashMap viewMap = new HashMap();
	private final boolean singleSelect=true;

	public LocationAdapter(Context context, ArrayList items)
	{
		this.context = context;
		this.items = items;
		this.allItems=items;
	}

	private View createItemView(final LayoutInflater inflater, final LocationItem item, final ViewGroup parent)
	{
		final View itemView = inflater.inflate(R.layout.list_item_fav_add_contact, parent, false);
		final ImageView iconSelectionView = (ImageView)itemView.findViewById(R.id.selection);
		final ImageView iconUnSelectionView = (ImageView)itemView.findViewById(R.id.unselection);
		iconSelectionView.setVisibility(View.INVISIBLE);
		iconUnSelectionView.setVisibility(View.VISIBLE);
		
		final TextView nameView = (TextView)itemView.findViewById(R.id.name);
		final View layoutView = (LinearLayout)itemView.findViewById(R.id.linearLayout1);
		viewMap.put(item, itemView);

		nameView.setText(item.getLocationName());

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
				LocationAdapter.this.onItemClick(iconSelectionView, iconUnSelectionView, item, v);
			}
		};
		nameView.setOnClickListener(listener);
		layoutView.setOnClickListener(listener);

		return itemView;
	}
	
	/**
	 * A visible tick icon means the item is selected, so the click deselects it. Otherwise, if a
	 * location is already selected, its item is taken from the set and its last row from viewMap.
	 * When both exist, the item is removed and that row's icons are reset. The tapped row is then
	 * ticked and its item added. For example, with A ticked, tapping B unticks A's row and leaves
	 * the set holding only B.
	 */
	private void onItemClick(ImageView iconSelectionView, ImageView iconUnSelectionView, LocationItem item, View v)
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
				LocationItem senderItem = (LocationItem) selectedItems.toArray()[0];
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
	
	public LocationItem getItem(int position)
	{
		return (LocationItem) items.get(position);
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
		return new LocationFilter();
	}

	public long getItemId(int position)
	{
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent)
	{
		final LayoutInflater inflater = (LayoutInflater)context.getSystemService(android.content.Context.LAYOUT_INFLATER_SERVICE);
		final LocationItem item = getItem(position);

		return createItemView(inflater, item, parent);
	}
	/**
	 * Adds an item to the selection without touching any views, so rows built afterwards show it
	 * ticked. It does not clear an existing selection.
	 */
	public void selectItem(LocationItem item){
		selectedItems.add(item);
	}
	private class LocationFilter extends Filter {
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

				String filterString = constraint.toString().toLowerCase();

				for (int i = 0; i < allItems.size(); i++) {
					LocationItem data = (LocationItem)allItems.get(i);

					
						// Case-insensitive substring match on the location name: "par" keeps
						// "Paris" and "Sparta".
						if (data.getLocationName().toLowerCase().contains(filterString)) {
							filterResultsData.add(data);
						}
					
				}
				results.values = filterResultsData;
				results.count = filterResultsData.size();

				return results;
			}
		}

		@Override
		protected void publishResults(CharSequence contraint, FilterResults results) {
			// Swaps in the matches and redraws. Selections are kept, so a ticked location hidden
			// by the filter stays ticked.
			items = ((ArrayList)results.values);
			notifyDataSetChanged();
		}
	}
}

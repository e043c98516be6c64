/*
 * Backs a searchable single-choice list of ServiceStandardItem rows, each showing a description
 * and, when present, a category name. getView inflates a fresh row whose tick icon mirrors
 * selectedItems. A tap toggles that row and, when another item is already selected, resets the row
 * that viewMap last stored for it, so selection changes happen in place without a redraw.
 * ServiceStandardFilter narrows items by description, allItems keeps the full list, and
 * setSelectedItems lets a caller supply the selection set.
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
import com.elrevio.messageboxcore.db.model.ServiceStandardItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

import app.util.StringUtils;

public class  ServiceStandardAdapter extends BaseAdapter implements Filterable
{
	private final Context context;
	private List items;
	private final List allItems;
	/**
	 * Not final, so setSelectedItems can replace it; rows built afterwards read the supplied set.
	 */
	private HashSet selectedItems = new HashSet();
	/**
	 * Last row view built for each item, used by onItemClick to untick the previous selection's
	 * row.
	 */
	private	final HashMap viewMap = new HashMap();
	private final boolean singleSelect=true;

	public ServiceStandardAdapter(Context context, List items)
	{
		this.context = context;
		this.items = items;
		this.allItems=items;
	}

	private View createItemView(final LayoutInflater inflater, final ServiceStandardItem item, final ViewGroup parent)
	{
		final View itemView = inflater.inflate(R.layout.list_item_service_std_list, parent, false);
		final ImageView iconSelectionView = (ImageView)itemView.findViewById(R.id.selection);
		final ImageView iconUnSelectionView = (ImageView)itemView.findViewById(R.id.unselection);
		
		final TextView nameView = (TextView)itemView.findViewById(R.id.name);
		final  TextView categoryName = (TextView) itemView.findViewById(R.id.category_name);

		final View layoutView = (LinearLayout)itemView.findViewById(R.id.linearLayout1);
		viewMap.put(item, itemView);

		// texts are prefixed with a left-to-right mark
		nameView.setText("\u200E" + String.format("%s", item.getServiceStdDesc()));

		// A missing category sets the category line to GONE, so the row takes only the
		// description's space.
		if (StringUtils.isEmptyOrNull(item.getServiceStdCategoryName())) {
			categoryName.setVisibility(View.GONE);
		} else {
			categoryName.setVisibility(View.VISIBLE);
			categoryName.setText("\u200E" +String.format("%s", item.getServiceStdCategoryName()));
		}

		// Only one of the two icons shows, and onItemClick reads the state back from the tick
		// icon.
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
				ServiceStandardAdapter.this.onItemClick(iconSelectionView, iconUnSelectionView, item, v);
			}
		};
		nameView.setOnClickListener(listener);
		layoutView.setOnClickListener(listener);

		return itemView;
	}
	
	
	/**
	 * A visible tick icon means the item is selected, so the click unticks and removes it.
	 * Otherwise any earlier selection is looked up together with its last row in viewMap. If both
	 * are found, that item leaves the set and its row is reset; then the tapped row is ticked and
	 * its item added. With X ticked, tapping Y leaves the set holding only Y.
	 */
	private void onItemClick(ImageView iconSelectionView, ImageView iconUnSelectionView, ServiceStandardItem item, View v)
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
				ServiceStandardItem senderItem = (ServiceStandardItem) selectedItems.toArray()[0];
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
	
	public ServiceStandardItem getItem(int position)
	{
		return (ServiceStandardItem) items.get(position);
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
		return new ServiceStandardFilter();
	}

	public long getItemId(int position)
	{
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent)
	{
		final LayoutInflater inflater = (LayoutInflater)context.getSystemService(android.content.Context.LAYOUT_INFLATER_SERVICE);
		final ServiceStandardItem item = getItem(position);

		return createItemView(inflater, item, parent);
	}

	
	private class ServiceStandardFilter extends Filter {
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
					ServiceStandardItem data = (ServiceStandardItem)allItems.get(i);

					// Case-insensitive substring match on the description; items with an empty or
					// null description are left out.
					if (!StringUtils.isEmptyOrNull(data.getServiceStdDesc())) {
						if (data.getServiceStdDesc().toLowerCase().contains(filterString)) {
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
			// Swaps in the matches and redraws. The selection is unchanged, so a selected item
			// hidden by the filter remains selected.
			items = ((ArrayList)results.values);
			notifyDataSetChanged();
		}
	}

	/**
	 * Replaces the selection set with the caller's set, which the adapter then reads and changes
	 * directly. Rows built afterwards show it.
	 */
	public void setSelectedItems(HashSet selectedItems) {
		this.selectedItems = selectedItems;
	}
}

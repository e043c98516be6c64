/*
 * List adapter that shows TaskEntry rows with a selected/unselected icon pair, filters them by
 * name, and tracks which entries the user picked. getView builds each row through createItemView,
 * which remembers the row per entry in itemViews and wires taps to toggleSelection; that flips the
 * icons and updates selectedItems, first clearing the previous pick when single choice is on. The
 * filter always searches allItems and swaps items, so no entry is lost and selections survive
 * refiltering.
 */
package app.contacts;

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
import java.util.HashMap;
import java.util.HashSet;
import java.util.Objects;

import app.tasks.TaskEntry;

public class ContactSelectionAdapter extends BaseAdapter implements Filterable {

	/**
	 * When true, rows show only the name; when false, a positive progress is formatted into the
	 * label with the tasks string.
	 */
	boolean plainNames;
	private final Context context;
	/**
	 * Raw set of selected TaskEntry objects, matched by TaskEntry equality; getSelectedItems
	 * returns this same set, not a copy.
	 */
	private final HashSet selectedItems = new HashSet();
	/**
	 * Maps each entry to the newest row inflated for it, so single-choice mode can reach the
	 * previously selected row and swap its icons back.
	 */
	private final HashMap itemViews = new HashMap();
	private ArrayList items;
	/**
	 * Starts as the same list object as items and is the source every filter pass searches.
	 */
	private final ArrayList allItems;

	private boolean singleChoice = false;

	public ContactSelectionAdapter(Context context, ArrayList items, boolean plainNames) {
		this.context = context;
		this.items = items;
		allItems = items;
		this.plainNames = plainNames;

	}

	public void enableSingleChoice()
	{
		singleChoice = true;
	}

	/**
	 * Casts from the raw list, so items must hold only TaskEntry objects or a ClassCastException
	 * follows.
	 */
	public TaskEntry getItem(int position)
	{
		return (TaskEntry) items.get(position);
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
		return new ContactNameFilter();
	}

	private class ContactNameFilter extends Filter
	{

		@Override
		protected FilterResults performFiltering(CharSequence constraint)
		{
			FilterResults results = new FilterResults();

			// An empty query restores the full list; constraint must not be null, since length()
			// is called on it.
			if (constraint.length() == 0)
			{
				results.values = allItems;
				results.count = allItems.size();
			}
			else
			{
				ArrayList filteredItems = new ArrayList();
				// Both sides are lower-cased, so the match is a case-insensitive substring test:
				// "ann" matches "Planning".
				String text = constraint.toString().toLowerCase();

				for (int i = 0; i < allItems.size(); i++)
				{
					TaskEntry item = (TaskEntry) allItems.get(i);
					if (item.getName().toLowerCase().contains(text))
					{
						filteredItems.add(item);
					}
				}
				results.values = filteredItems;
				results.count = filteredItems.size();
			}
			return results;
		}

		protected void publishResults(CharSequence constraint, FilterResults results)
		{
			// Runs on the UI thread; from here positions index into allItems or the new filtered
			// list.
			items = (ArrayList) results.values;
			ContactSelectionAdapter.this.notifyDataSetChanged();
		}

	}

	public long getItemId(int position)
	{
		// Ids are positions, so they shift whenever filtering removes rows.
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent)
	{

		LayoutInflater inflater = (LayoutInflater) context.getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);

		final TaskEntry entry = getItem(position);

		Objects.requireNonNull(inflater);

		// convertView is ignored, so every call inflates a new row.
		View v = createItemView(inflater,entry,parent);

		return v;
	}

	private View createItemView(LayoutInflater inflater, TaskEntry entry, ViewGroup parent )
	{

		View item = inflater.inflate(R.layout.list_item_fav_add_contact, parent, false);

		final ImageView icnSelection = (ImageView) item.findViewById(R.id.selection);
		final ImageView icnUnselection = (ImageView) item.findViewById(R.id.unselection);
		final TextView name = (TextView) item.findViewById(R.id.name);
		LinearLayout linearLayout = (LinearLayout) item.findViewById(R.id.linearLayout1);

		// Overwrites any earlier row for the same entry, keeping only the latest view.
		itemViews.put(entry, item);

		//Set name and text style
		if(plainNames)
		{
			name.setText(entry.getName());
		}
		else
		{
			// Progress above zero adds it to the label; zero or less shows the bare name.
			if (entry.getProgress() > 0)
			{

				name.setText(String.format(context.getString(R.string.s_d_s),
						entry.getName(), entry.getProgress(), context.getResources().getString(R.string.tasks)));
			}
			else
			{
				name.setText(entry.getName());
			}
		}

		//Set selection icon
		if (selectedItems.contains(entry))
		{
			// Rows are rebuilt from selectedItems, so a pick stays visible after scrolling or
			// refiltering.
			icnSelection.setVisibility(View.VISIBLE);
			icnUnselection.setVisibility(View.GONE);
		}
		else
		{
			icnSelection.setVisibility(View.GONE);
			icnUnselection.setVisibility(View.VISIBLE);
		}

		/*
		*Add onclick listener to switch icons and update selection map
		 */
		View.OnClickListener onClick = v -> toggleSelection(icnSelection, icnUnselection, entry, v);
		// Both the name and the surrounding layout toggle selection, so taps on either area behave
		// the same.
		name.setOnClickListener(onClick);
		linearLayout.setOnClickListener(onClick);

		return item;
	}

	private void toggleSelection(ImageView icnSelection, ImageView icnUnselection, TaskEntry entry, View v) {
		// Icon visibility, not selectedItems, decides whether this tap selects or deselects.
		if (icnSelection.getVisibility() == View.VISIBLE)
		{
			icnSelection.setVisibility(View.GONE);
			icnUnselection.setVisibility(View.VISIBLE);
			selectedItems.remove(entry);
		}
		else
		{
			if(singleChoice && !selectedItems.isEmpty()){
				//Deselect previous item
				TaskEntry iter = (TaskEntry) selectedItems.toArray()[0];
				View preView = (View) itemViews.get(iter);
				// Only when the previous entry has a remembered row is it removed and its icons
				// swapped back.
				if(iter != null && preView != null){
					selectedItems.remove(iter);
					preView.findViewById(R.id.selection).setVisibility(View.GONE);
					preView.findViewById(R.id.unselection).setVisibility(View.VISIBLE);
				}
			}
			icnSelection.setVisibility(View.VISIBLE);
			icnUnselection.setVisibility(View.GONE);
			selectedItems.add(entry);
		}
	}

}

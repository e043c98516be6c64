/*
 * Adapts a mixed list of section-header strings and contact items into a selectable contact list
 * with an alphabetical jump index. getView turns each entry into a header or a contact row.
 * Tapping a row toggles the contact in selectedContacts, which has a size cap; in single-selection
 * mode the new pick replaces the previous one, whose row is found through viewsByContact.
 * refreshSectionIndex counts entries per first letter, turns the counts into list positions and
 * fills a strip with tappable letters that scroll the list. ContactFilter narrows the list and
 * then rebuilds the index, so refreshSectionIndex has to run once before any filter result is
 * published.
 */
package adapters;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TableLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import app.chat.mention.DialogHelper2;
import app.chat.model.ItemDetails;
import app.util.TypefaceCache;

import com.caltebex.android.R;
import com.elrevio.messageboxcore.app.GMMApplication;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

public class ContactSelectAdapter extends BaseAdapter implements Filterable {

    private final Context context;
    /**
     * Contacts currently ticked. The getter hands out this live set, so callers see later toggles.
     */
    private final HashSet selectedContacts = new HashSet();
    /**
     * Contacts in this set cannot be toggled. In single-selection mode they always show as
     * checked.
     */
    private final HashSet preselectedContacts = new HashSet();
    /**
     * Holds the latest row view built for each contact. It is used to untick the previous pick's
     * row in single-selection mode, and each redraw of a contact overwrites its entry because rows
     * are never reused.
     */
    private final HashMap viewsByContact = new HashMap();
    private boolean singleSelection = false;
    /**
     * Starts as the same list object as allItems and is replaced by each published filter result.
     */
    private List items;
    private final List allItems;
    private LinearLayout sectionLayout;
    private ListView sectionList;
    /**
     * Maps a section key to its list position. This map is cleared and refilled in place on every
     * index refresh, and the same object is returned to callers.
     */
    private final Map sectionOffsets;
    private final Map sectionCounts;
    boolean showTaskCount = false;

    public ContactSelectAdapter(Context context, List items,boolean showTaskCount) {
        sectionOffsets = new HashMap();
        sectionCounts = new HashMap();
        this.context = context;
        this.items = items;
        allItems = items;
        this.showTaskCount = showTaskCount;
    }
    public ContactSelectAdapter(Context context, List items) {
        sectionOffsets = new HashMap();
        sectionCounts = new HashMap();
        this.context = context;
        this.items = items;
        allItems = items;
    }

    /**
     * Inflates a fresh row, sets its text and its tick from the selection sets, and sends taps on
     * either the name or the row body to toggleSelection.
     */
    private View createContactRow(LayoutInflater inflater, final ItemDetails contact, ViewGroup parent) {
        View container = inflater.inflate(R.layout.list_item_fav_add_contact, parent, false);
        ImageView checked = (ImageView) container.findViewById(R.id.selection);
        ImageView unchecked = (ImageView) container.findViewById(R.id.unselection);
        TextView calendar = (TextView) container.findViewById(R.id.name);
        LinearLayout linear = (LinearLayout) container.findViewById(R.id.linearLayout1);
        viewsByContact.put(contact, container);
        // Example: with task counts shown, a contact with count 3 shows its title, then "(3 ", the
        // tasks label and ")". A count of 0 shows just the title.
        if(showTaskCount && contact.getCount() > 0){
            calendar.setText(contact.getTitle() + " ("+contact.getCount()+" "+context.getResources().getString(R.string.tasks)+")");
        } else {
            calendar.setText(contact.getTitle());
        }
        if (selectedContacts.contains(contact)) {
            checked.setVisibility(View.VISIBLE);
            unchecked.setVisibility(View.GONE);
        } else {
            checked.setVisibility(View.GONE);
            unchecked.setVisibility(View.VISIBLE);
        }
        // In single-selection mode a contact shows as checked when it is preselected or currently
        // selected, overriding the check above.
        if (singleSelection) {
            if (preselectedContacts.contains(contact) || selectedContacts.contains(contact)) {
                checked.setVisibility(View.VISIBLE);
                unchecked.setVisibility(View.GONE);
            } else {
                checked.setVisibility(View.GONE);
                unchecked.setVisibility(View.VISIBLE);
            }
        }
        // The listener captures this row's own tick images, so toggleSelection flips exactly the
        // views it is given.
        View.OnClickListener listener = (View v) -> this.toggleSelection(contact, checked, unchecked, v);
        calendar.setOnClickListener(listener);
        linear.setOnClickListener(listener);
        return container;
    }

    private View createSectionHeader(LayoutInflater inflater, String title, ViewGroup parent) {
        View container = inflater.inflate(R.layout.list_item_section_header, parent, false);
        ((TextView) container.findViewById(R.id.name)).setText(title);
        return container;
    }

    private View createIndexLetter(Context context, final int index, String letter, final ListView listView) {
        TextView tv = new TextView(context);
        tv.setText(letter);
        // The typeface is loaded once and cached on the application object for every later letter.
        if (GMMApplication.primaryTypeface == null) {
            GMMApplication.primaryTypeface = TypefaceCache.getTypeface(GMMApplication.appContext, "fonts/HKGrotesk-Bold.ttf");
        }
        tv.setTypeface(GMMApplication.primaryTypeface);
        tv.setTextColor(ContextCompat.getColor(context, R.color.blue));
        tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 9.0F);
        // Weight 1 spreads the letters evenly down the index strip.
        tv.setLayoutParams(new TableLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0F));
        tv.setOnClickListener((View v) -> this.scrollToSection(index, listView, v));
        return tv;
    }

    // Maps each index letter to the list position of its first entry, or -1 when no entry starts with it.
    private Map buildSectionIndex() {
        sectionOffsets.clear();
        String abcd = context.getString(R.string.abcd);
        int entryCount = items.size();
        int currentIndex = 0;
        sectionCounts.clear();
        String currentSection;
        // Becomes 1 once any non-contact entry, such as a header, is found. Every present section
        // then gets one extra slot.
        int headerSlot = 0;
        for (currentIndex = 0; currentIndex < entryCount; ++currentIndex) {
            if (!(items.get(currentIndex) instanceof ItemDetails)) {
                headerSlot = 1;
                continue;
            }
            // An empty title has no first character, so it is counted under "#".
            currentSection = ((ItemDetails) items.get(currentIndex)).getTitle().toUpperCase();
            currentSection = currentSection.isEmpty() ? "#" : currentSection.substring(0, 1);
            // Any single digit parses as a number, so titles starting with 0-9 join the "#"
            // section.
            if (isNumeric(currentSection)) {
                currentSection = "#";
            }
            if (!sectionCounts.containsKey(currentSection)) {
                sectionCounts.put(currentSection, 0);
            }
            sectionCounts.put(currentSection, (Integer) sectionCounts.get(currentSection) + 1);
        }
        // This second pass walks the characters of the abcd string in order and turns the counts
        // into running offsets. The offsets match real positions only when the list is grouped in
        // that same order. Example without headers: A has 2 entries, B none and C one, so A maps
        // to 0, B to -1 and C to 2, because an absent section does not advance the total.
        currentIndex = 0;
        int lastIndex = 0;
        while (currentIndex < abcd.length()) {
            currentSection = abcd.substring(currentIndex, currentIndex + 1);
            int nextIndex;
            if (sectionCounts.containsKey(currentSection)) {
                // Each present section takes its entry count plus one slot for its header when the
                // list holds headers. Example with headers: 2 "A" entries then "B" gives A at 0, B at 3.
                nextIndex = lastIndex + (Integer) sectionCounts.get(currentSection) + headerSlot;
            } else {
                nextIndex = lastIndex;
                lastIndex = -1;
            }
            // A section that was counted but is not a character of abcd gets no offset and no
            // index letter.
            sectionOffsets.put(currentSection, lastIndex);
            lastIndex = nextIndex;
            ++currentIndex;
        }
        return sectionOffsets;
    }

    private static boolean isNumeric(String s) {
        try {
            Double.parseDouble(s);
            return true;
        } catch (NumberFormatException ex) {
            return false;
        }
    }

    private boolean isValidPosition(int position) {
        return position >= 0;
    }

    /**
     * Preselected contacts are ignored, and the current tick visibility decides the direction. The
     * change goes ahead only if the resulting set size stays below 75. Example: with 74 selected,
     * adding one more gives 75 and is refused, while removing one gives 73 and is allowed.
     */
    private void toggleSelection(ItemDetails contact, ImageView checked, ImageView unchecked, View container) {
        if (!preselectedContacts.contains(contact)) {
            int newSize = checked.getVisibility() == View.VISIBLE ? selectedContacts.size() - 1 : selectedContacts.size() + 1;
            if (newSize < 75) {
                if (checked.getVisibility() == View.VISIBLE) {
                    checked.setVisibility(View.GONE);
                    unchecked.setVisibility(View.VISIBLE);
                    selectedContacts.remove(contact);
                } else {
                    // In single-selection mode the earlier pick is dropped and its row unticked
                    // before the new one is added. Both steps happen only when a row for the
                    // earlier pick has been recorded.
                    if (singleSelection && !selectedContacts.isEmpty()) {
                        ItemDetails oldSelection = (ItemDetails) selectedContacts.toArray()[0];
                        View oldContainer = (View) viewsByContact.get(oldSelection);
                        if (oldSelection != null && oldContainer != null) {
                            selectedContacts.remove(oldSelection);
                            oldContainer.findViewById(R.id.selection).setVisibility(View.GONE);
                            oldContainer.findViewById(R.id.unselection).setVisibility(View.VISIBLE);
                        }
                    }
                    checked.setVisibility(View.VISIBLE);
                    unchecked.setVisibility(View.GONE);
                    selectedContacts.add(contact);
                }
            } else if (context.getClass().getSimpleName().trim().equalsIgnoreCase("FavouritesAddGroupMembers")) {
                DialogHelper2.create(context).showPlainMessage(context.getString(R.string.more_than_19));
            }
        }
    }

    /**
     * A position of -1 (a letter with no entries), or one at or past the current count, is
     * ignored, so tapping that letter does nothing.
     */
    private void scrollToSection(int position, ListView listView, View v) {
        if (this.isValidPosition(position) && this.getCount() > position) {
            listView.setSelection(position);
        }
    }

    /**
     * Places "#" after every other key. Other keys use plain String order.
     */
    private static int compareSections(String section1, String section2) {
        if ("#".equals(section2)) {
            return -1;
        } else {
            return "#".equals(section1) ? 1 : section1.compareTo(section2);
        }
    }

    @Override
    public int getCount() {
        return this.items.size();
    }

    @Override
    public Filter getFilter() {
        return new ContactFilter();
    }

    @Override
    public Object getItem(int position) {
        return this.items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return (long) position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        Object item = this.getItem(position);
        if (item instanceof String) {
            return this.createSectionHeader(inflater, (String) item, parent);
        } else {
            return item instanceof ItemDetails ? this.createContactRow(inflater, (ItemDetails) item, parent) : null;
        }
    }

    public void enableSingleSelection() {
        this.singleSelection = true;
    }

    public HashSet getSelectedContacts() {
        return this.selectedContacts;
    }

    /**
     * Every character of abcd becomes a key, so a letter with no entries still appears in the
     * strip but carries offset -1. The layout and list are stored for later refreshes triggered by
     * filtering.
     */
    public void refreshSectionIndex(LinearLayout sectionLayout, ListView listView) {
        sectionLayout.removeAllViews();
        Map sectionOffsets = this.buildSectionIndex();
        List<String> sections = new ArrayList<>();
        sections.addAll(sectionOffsets.keySet());
        Collections.sort(sections, (section1, section2) -> compareSections(section1, section2));
        for (Object o : sections) {
            sectionLayout.addView(this.createIndexLetter(this.context, (Integer) sectionOffsets.get(o), (String) o, listView));
        }
        this.sectionLayout = sectionLayout;
        this.sectionList = listView;
    }

    private class ContactFilter extends Filter {
        private ContactFilter() {
        }

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults filterResult = new FilterResults();
            // An empty query restores the full list, headers included. Otherwise only contacts
            // whose title contains the query, ignoring case, are kept and headers are dropped, so
            // the rebuilt index then counts no header slots.
            if (constraint.length() == 0) {
                filterResult.values = allItems;
                filterResult.count = allItems.size();
            } else {
                ArrayList filteredItems = new ArrayList();
                String query = constraint.toString().toLowerCase();
                for (int i = 0; i < allItems.size(); ++i) {
                    if (!(allItems.get(i) instanceof ItemDetails)) {
                        continue;
                    }
                    ItemDetails contact = (ItemDetails) allItems.get(i);
                    if (contact.getTitle().toLowerCase().contains(query)) {
                        filteredItems.add(contact);
                    }
                }
                filterResult.values = filteredItems;
                filterResult.count = filteredItems.size();
            }
            return filterResult;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Swaps in the result, redraws, and rebuilds the index with the layout and list stored
            // by refreshSectionIndex. Both stay null until that method has run.
            items = (ArrayList) results.values;
            notifyDataSetChanged();
            ContactSelectAdapter.this.refreshSectionIndex(sectionLayout, sectionList);
        }
    }
}

/*
 * Renders checklist items as four kinds of rows: section headings, toggle checkboxes, free-text
 * inputs and digit inputs. The list can be narrowed by item name. getItemViewType picks a kind for
 * each item, onCreateViewHolder inflates the matching layout, and onBindViewHolder passes the item
 * to that holder's bind. User edits are written straight into the ChecklistItem objects. The
 * filter builds lists from those same objects taken from allItems, so values entered in a filtered
 * view stay in the full list.
 */
package app.housekeeping.rooms;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.caltebex.android.R;

import app.checklist.ChecklistItem;
import app.util.AppLog;

import java.util.ArrayList;
import java.util.List;

public class ChecklistAdapter extends RecyclerView.Adapter implements Filterable {

    private final Context context ;
    /**
     * The list currently shown. It starts as the constructor's list, and
     * ChecklistFilter.publishResults later replaces it with either a filtered list or allItems.
     */
    private List items;
    private final List allItems;
    /**
     * View-type codes returned by getItemViewType and matched in both onCreateViewHolder and
     * onBindViewHolder. They must stay distinct from each other.
     */
    private final int TYPE_SECTION = 1 ;
    private final int TYPE_CHECKBOX = 2 ;
    private final int TYPE_TEXT = 3 ;
    private final int TYPE_DIGIT = 4 ;

    /**
     * Flips the stored sequence between 0 and 1: 0 becomes 1, and any non-zero value, such as 2,
     * becomes 0. CheckboxHolder.bind shows the active image for any non-zero value, and
     * notifyItemChanged rebinds the row so the new image appears.
     */
    private void onCheckboxClicked( int adapterPosition , View view){
        ((ChecklistItem) items.get(adapterPosition)).setSequence( ((ChecklistItem) items.get(adapterPosition)).getSequence() == 0 ? 1 : 0 );
        notifyItemChanged(adapterPosition);
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public int getItemViewType(int position) {

        // Required items always become section headings, whatever their value type; a required
        // item with value type "checkbox" still gets TYPE_SECTION.
        if( ((ChecklistItem) items.get(position)).isRequired() ){
            return TYPE_SECTION;
        }

        switch ( ((ChecklistItem) items.get(position)).getValueType() ){
            case "checkbox" :
                return TYPE_CHECKBOX;
            case "digit" :
                return TYPE_DIGIT;
            case "text" :
                return TYPE_TEXT;

            // Any value type other than the three listed strings also falls back to a section row,
            // which shows the item's hint instead of its name.
            default:
                return TYPE_SECTION;
        }
    }

    @Override
    public Filter getFilter() {
        return new ChecklistFilter();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // Each cast below relies on onCreateViewHolder having built this holder for the same type
        // code that getItemViewType gives for this item.
        int holderType = getItemViewType( position );

        switch( holderType ) {

            case TYPE_CHECKBOX:

                ( (CheckboxHolder) holder ).bind( context , position , (ChecklistItem) items.get(position) );
                // click listener
                ( ( CheckboxHolder) holder ).checkBox.setOnClickListener( view -> onCheckboxClicked( position , view ));

                break;

            case TYPE_TEXT:

                ( (TextInputHolder) holder ).bind( context , position , (ChecklistItem) items.get(position) );

                break;

            case TYPE_DIGIT:

                ( (DigitInputHolder) holder ).bind( context , position , (ChecklistItem) items.get(position) );

                break;

            default:
                ( (SectionHolder) holder ).bind( context , position , (ChecklistItem) items.get(position) );

        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {

        switch(type){

            case TYPE_CHECKBOX:
                View checkBoxView = LayoutInflater.from( parent.getContext() ).inflate( R.layout.dsc_checklist_checkbox , parent , false );
                return new CheckboxHolder( checkBoxView );

            case TYPE_TEXT:
                View textInputView = LayoutInflater.from( parent.getContext() ).inflate( R.layout.dsc_checklist_text_input , parent , false );
                return new TextInputHolder( textInputView );

            case TYPE_DIGIT:
                View digitInputView = LayoutInflater.from( parent.getContext() ).inflate( R.layout.dsc_checklist_digit_input , parent , false );
                return new DigitInputHolder( digitInputView );

            default:
                View sectionView = LayoutInflater.from( parent.getContext() ).inflate( R.layout.dsc_checklist_section , parent , false );
                return new SectionHolder( sectionView );

        }

    }

    public ChecklistAdapter( Context context , List items )
    {
        this.context = context;
        // items and allItems start as the same list object, so the shown list and the full list
        // are identical until a filter runs.
        this.items = items;
        this.allItems = items;
    }

    /// Inner classes

    public static class SectionHolder extends RecyclerView.ViewHolder {

        TextView nameView;

        public SectionHolder(@NonNull View itemView) {
            super(itemView);
            nameView = itemView.findViewById( R.id.name );
        }

        public void bind( Context context, int position, ChecklistItem sectionItem ) {
            // Section rows show the hint, not the name.
            nameView.setText( sectionItem.getHint() );
        }
    }

    public static class CheckboxHolder extends RecyclerView.ViewHolder {

        TextView nameView;
        ImageView checkBox;

        public CheckboxHolder(@NonNull View itemView) {

            super(itemView);
            checkBox = itemView.findViewById( R.id.iv_checkbox );
            nameView = itemView.findViewById( R.id.name );

        }

        public void bind(Context context, int position, ChecklistItem checkboxItem) {
            nameView.setText( checkboxItem.getName() );
            // A sequence of 0 means unchecked; any other value shows the active box.
            if( checkboxItem.getSequence() == 0 ) {
                checkBox.setImageResource(R.drawable.check_box_normal);
            }else{
                checkBox.setImageResource(R.drawable.check_box_active);
            }
        }

    }

    public static class TextInputHolder extends RecyclerView.ViewHolder {

        TextView nameView;
        TextWatcher watcher;
        EditText valueInput;

        public TextInputHolder(@NonNull View itemView) {

            super(itemView);
            valueInput = itemView.findViewById( R.id.et_input );
            nameView = itemView.findViewById( R.id.name );
            valueInput.setImeOptions(EditorInfo.IME_ACTION_DONE);

        }

        public void bind(Context context, int position, ChecklistItem textItem) {
            nameView.setText(textItem.getName() );
            // The old watcher still refers to the item this recycled holder showed before.
            // Detaching it first stops the setText below from writing the new item's text into
            // that previous item.
            if( watcher != null ) {
                valueInput.removeTextChangedListener( watcher );
            }
            valueInput.setText( textItem.getValue());
            valueInput.addTextChangedListener(watcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Every change stores the whole current text, so the item's value always
                    // matches what the field shows.
                    textItem.setValue( s.toString() );
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            });
        }

    }

    public static class DigitInputHolder extends RecyclerView.ViewHolder {

        TextView nameView;
        TextWatcher watcher;
        EditText valueInput;

        public DigitInputHolder(@NonNull View itemView) {
            super(itemView);
            valueInput = itemView.findViewById( R.id.et_input );
            nameView = itemView.findViewById( R.id.name );
            valueInput.setImeOptions(EditorInfo.IME_ACTION_DONE);

        }

        public void bind(Context context, int position, ChecklistItem digitItem) {
            nameView.setText(digitItem.getName() );
            // As in TextInputHolder, the previous item's watcher is removed before setText so that
            // item is not overwritten.
            if( watcher != null ) {
                valueInput.removeTextChangedListener( watcher );
            }
            valueInput.setText( digitItem.getValue() );
            valueInput.addTextChangedListener(watcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // The digit value is stored as the raw text of the field, not parsed into a
                    // number.
                    digitItem.setValue( s.toString() );
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            });
        }

    }

    /**
     * Runs performFiltering off the UI thread and publishResults on it, as android.widget.Filter
     * does.
     */
    private class ChecklistFilter extends Filter {

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults filterResults = new FilterResults();

            // An empty query restores allItems itself, not a copy, and skips the scan.
            if (constraint.length() == 0) {
                filterResults.values = allItems;
                filterResults.count = allItems.size();

                return filterResults;
            } else {
                ArrayList<ChecklistItem> filteredList = new ArrayList<>();
                String filterPattern = constraint.toString().toLowerCase();
                for (int i = 0; i < allItems.size(); i++) {
                    ChecklistItem visibleItem = (ChecklistItem) allItems.get(i);
                    try {

                        // Required items are kept for any query, so section headings stay visible.
                        // Other items are kept when their lower-cased name contains the
                        // lower-cased query; for example, "Tow" matches "Bath towels".
                        if ( visibleItem.isRequired() ) {
                            filteredList.add(visibleItem);
                        } else if ( visibleItem.getName().toLowerCase().contains(filterPattern)) {
                            filteredList.add(visibleItem);
                        }

                    } catch (Exception ex) {
                        // An item that throws while being tested, such as one with a null name, is
                        // logged and left out. The scan continues with the remaining items.
                        AppLog.logException(ex);
                    }
                }

                filterResults.values = filteredList;
                filterResults.count = filteredList.size();
            }
            return filterResults;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Replaces the shown list and redraws every row. The new list is either allItems or a
            // fresh ArrayList holding the same item objects.
            items = (ArrayList<ChecklistItem>) results.values;
            notifyDataSetChanged();
        }
    }
}

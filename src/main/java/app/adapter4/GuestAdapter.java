/*
 * Shows guest contacts in a RecyclerView, one row per contact with first and last name and the
 * unselected icon, and reports a tapped row to the OnContactClickListener given at construction.
 * The Filter from getFilter narrows the rows by a case-insensitive substring match on either name.
 * The full list stays in allContacts, and each published result replaces the displayed list in
 * contacts before the view redraws.
 */
package app.adapter4;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.caltebex.android.R;

import guest.GuestItem;

import java.util.ArrayList;
import java.util.List;

public class GuestAdapter extends RecyclerView.Adapter  implements Filterable {

    /**
     * The list currently displayed; it starts as the constructor's list and is replaced by each
     * published filter result.
     */
    private List contacts = new ArrayList();
    private final Context context;
    private final OnContactClickListener listener;
    /**
     * The full unfiltered list that every filter pass searches; it is the same list object the
     * constructor received, as contacts is at first.
     */
    private final List allContacts;

    public GuestAdapter(Context context, List contacts, OnContactClickListener listener) {
        this.contacts.clear();
        this.contacts = contacts;
        this.context = context;
        this.allContacts = contacts;
        this.listener = listener;
    }

    public static class ContactViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        ImageView selectionIcon;
        ImageView unselectionIcon;
        TextView nameText;
        LinearLayout contentFrame;

        ContactViewHolder(View rowView) {
            super(rowView);
            selectionIcon = (ImageView) rowView.findViewById(R.id.selection);
            unselectionIcon = (ImageView) rowView.findViewById(R.id.unselection);
            nameText = (TextView) rowView.findViewById(R.id.name);
            contentFrame = (LinearLayout) rowView.findViewById(R.id.content_frame);
        }

        final public void onClick(View v) {

        }
    }

    private void onContactClicked(GuestItem contact, View rowView) {
        listener.onContactSelected("", contact);
    }

    @Override
    public int getItemCount() {
        return (null == contacts) ? 0 : contacts.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Returning the position gives each row its own view type, so RecyclerView only reuses a
        // holder for the same position.
        return position;
    }

    @Override
    public Filter getFilter() {
        return new ContactFilter();
    }

    private class ContactFilter extends Filter {
        @Override
        protected FilterResults performFiltering(CharSequence sequence) {
            FilterResults results = new FilterResults();
            // An empty query publishes allContacts itself, including contacts whose names are both
            // null, which the loop below would drop.
            if (sequence.length() == 0) {
                results.values = allContacts;
                results.count = allContacts.size();
            } else {
                ArrayList<GuestItem> filteredList = new ArrayList<>();
                String query = sequence.toString().toLowerCase();
                for (int i = 0; i < allContacts.size(); i++) {
                    GuestItem contact = (GuestItem) allContacts.get(i);
                    // A contact matches if either non-null name contains the query ignoring case;
                    // for query "an", first name "Dana" matches even with a null last name.
                    if ((contact.getFirstName() != null && contact.getFirstName().toLowerCase().contains(query)) ||
                            (contact.getLastName() != null && contact.getLastName().toLowerCase().contains(query))) {
                        filteredList.add(contact);
                    }
                }
                results.values = filteredList;
                results.count = filteredList.size();
            }
            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Replacing contacts, not editing it, leaves allContacts intact so a later shorter
            // query can widen the list again.
            contacts = (ArrayList<GuestItem>) results.values;
            notifyDataSetChanged();
        }
    }

    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        GuestItem contact = (GuestItem) contacts.get(position);
        ContactViewHolder holder = (ContactViewHolder) viewHolder;
        // Every row is drawn unselected; no selection state is kept here.
        holder.selectionIcon.setVisibility(View.GONE);
        holder.unselectionIcon.setVisibility(View.VISIBLE);
        // Null names become empty strings, so first name "Lee" with a null last name shows as "Lee
        // " with a trailing space.
        holder.nameText.setText((contact.getFirstName() == null ? "" : contact.getFirstName()) +
                " " + (contact.getLastName() == null? "" : contact.getLastName()));
        // The lambda captures this contact, so a tap reports the item bound to the row at bind
        // time.
        holder.contentFrame.setOnClickListener(view -> onContactClicked(contact, view));
    }

    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View rowView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_fav_add_contact, parent, false);
        ContactViewHolder holder = new ContactViewHolder(rowView);
        return holder;
    }

    public interface OnContactClickListener {
        void onContactSelected(String tag, GuestItem contact);
    }
}

/*
 * Binds a list of Contact objects into RecyclerView rows, each showing the contact's justification
 * text with a selected or an unselected icon. A row counts as selected when its contact's
 * justification id equals selectedPosition, which the caller sets through setSelectedPosition.
 * Tapping a row's content frame passes that contact to the ContactSelectListener.
 */
package app.requests.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import justification.Contact;

import com.caltebex.android.R;

import java.util.ArrayList;
import java.util.List;

public class FavoriteContactAdapter extends RecyclerView.Adapter {

    /**
     * The caller's list is kept by reference, so later changes to it appear on the next bind.
     */
    private List contacts;
    private final Context context;
    private final ContactSelectListener listener;
    /**
     * Holds a justification id, not a row index, because onBindViewHolder compares it with
     * getJustificationId. The starting value of -1 highlights a row only if some contact has that
     * id.
     */
    int selectedPosition = -1;


    public FavoriteContactAdapter(Context context, List contacts, ContactSelectListener listener) {
        ArrayList contactImageViews = new ArrayList();
        this.contacts = contacts;
        this.context = context;
        this.listener = listener;
    }

    public interface ContactSelectListener {
        void onContactSelected(String name, Contact contact);
    }

    private void onContactClicked(Contact contact, View view) {
        // The name argument is always empty here, so callers get the data they need from the
        // contact.
        listener.onContactSelected("", contact);
    }

    /**
     * Only stores the id. Rows already on screen keep their icons until they are bound again.
     */
    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    @Override
    public int getItemCount() {
        return contacts.size();
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public int getItemViewType(int position) {
        // Returning the position gives every row its own view type, so a holder is only reused for
        // the row at that same position.
        return position;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        final Contact contact = (Contact) contacts.get(i);

        ContactViewHolder holder = (ContactViewHolder) viewHolder;
        holder.nameView.setText(contact.getJustification());

        // Both branches set both icons, so a reused holder never keeps the other row's selection
        // state.
        if (selectedPosition == contact.getJustificationId()) {
            holder.selectionIcon.setVisibility(View.VISIBLE);
            holder.unselectionIcon.setVisibility(View.GONE);
        } else {
            holder.unselectionIcon.setVisibility(View.VISIBLE);
            holder.selectionIcon.setVisibility(View.GONE);
        }

        // Set on every bind, which replaces the listener left by the holder's previous contact.
        holder.contentFrame.setOnClickListener((v) -> onContactClicked(contact, v));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.list_item_fav_add_contact, viewGroup, false);
        return new ContactViewHolder(view);

    }


    public static class ContactViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        ImageView selectionIcon;
        ImageView unselectionIcon;
        TextView nameView;
        LinearLayout contentFrame;

        ContactViewHolder(View view) {
            super(view);
            this.selectionIcon = view.findViewById(R.id.selection);
            this.unselectionIcon = view.findViewById(R.id.unselection);
            this.nameView = view.findViewById(R.id.name);
            this.contentFrame = view.findViewById(R.id.content_frame);
        }

        @Override
        public void onClick(View view) {

        }
    }
}

/*
 * Binds one reservation card per guest list item in a RecyclerView and turns a tap on a card into
 * a page change. onCreateViewHolder inflates the card binding, onBindViewHolder hands each row to
 * bindItem, and bindItem copies room, reservation, party and date fields into the card. formatDate
 * rewrites the arrival and departure dates, and the tapped card's position goes to
 * PageChangeListener.onPageChanged.
 */
package app.guestinfo.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.elrevio.messageboxcore.apis_new.modules.guest_info.guest_list_response.GuestListItem;

import app.databinding.LayoutGuestReservationsBinding;

import app.guestinfo.listeners.PageChangeListener;

import app.util.AppLog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class GuestListClickAdapter extends RecyclerView.Adapter<GuestListClickAdapter.ClickViewHolder> {


    private final PageChangeListener listener;
    /**
     * Held by reference and read by position in bindItem and getItemCount. Changes to it show only
     * after the RecyclerView is notified.
     */
    private List guests;
    private List selectedGuests = new ArrayList();

    public GuestListClickAdapter(Context context, List aGuests, PageChangeListener listener) {

        this.guests = aGuests;
        this.listener = listener;

    }


    public static class ClickViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        LayoutGuestReservationsBinding binding;

        public ClickViewHolder(LayoutGuestReservationsBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }

        @Override
        public void onClick(View v) {

        }
    }


    private void onItemClicked(int pos, View v) {
        // With a null listener, taps do nothing.
        if (listener != null) {
            listener.onPageChanged(pos);
        }
    }

    private String formatDate(String date) {
        if (date == null) return "";
        // Null and blank inputs return the empty string without attempting a parse.
        if (date.trim().isEmpty()) return "";
        String formattedDate = "";
        try {
            // Only the first whitespace-separated token is parsed, so a value with a trailing time
            // part keeps just its date. That token must be in yyyy-MM-dd form, and the output is a
            // short English month name, a two-digit day and a four-digit year.
            String[] arr = date.split("\\s+");
            SimpleDateFormat sdf = new SimpleDateFormat("MMM dd, yyyy", Locale.ENGLISH);
            SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd");
            Date dt = sdf1.parse(arr[0]);
            formattedDate = sdf.format(dt);

        } catch (Exception ex) {
            // On a parse failure the exception is logged and the empty string is returned, so the
            // card shows a blank date.
            AppLog.logException(ex);
        }
        return formattedDate;
    }

    public void bindItem(ClickViewHolder holder, final int position) {

        GuestListItem item = (GuestListItem) guests.get(position);

        holder.binding.tvRoomNumber.setText(item.getRoomNo());
        holder.binding.tvReservationNo.setText(item.getReservationNum());
        holder.binding.tvAdultsValue.setText(item.getAdults());
        holder.binding.tvChildrenValue.setText(item.getChildren());
        holder.binding.tvShatredValue.setText(item.getShareFlag());
        holder.binding.tvArriavalDateValaue.setText(formatDate(item.getGuestArrivalDate()));
        holder.binding.tvDepartureDateValue.setText(formatDate(item.getGuestDepartureDate()));

        // The lambda captures the position bound now and passes it to onItemClicked as the page
        // index.
        holder.binding.cardView.setOnClickListener(v -> onItemClicked(position, v));

    }

    @Override
    public ClickViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        LayoutGuestReservationsBinding binding = LayoutGuestReservationsBinding.inflate(LayoutInflater.from(viewGroup.getContext()), viewGroup, false);
        return new ClickViewHolder(binding);
    }

    @Override
    public int getItemCount() {
        // A null list shows no rows.
        return guests != null ? guests.size() : 0;
    }

    @Override
    public void onBindViewHolder(ClickViewHolder viewHolder, final int position) {
        bindItem(viewHolder, position);
    }
}

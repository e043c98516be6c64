/*
 * Shows each guest reservation as a RecyclerView card with room, reservation, dates, codes,
 * package, meal plan, party size and an avatar. onBindViewHolder passes each row to bindItem,
 * which reads the GuestListItem at that position and copies its fields into the view binding.
 * bindItem also builds the pax text from the adult and child counts, and loads the avatar resource
 * that AvatarResolver gives for the guest's full name through Glide. formatDate turns stored dates
 * into display dates.
 */
package app.guestinfo.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.elrevio.messageboxcore.apis_new.modules.guest_info.guest_list_response.GuestListItem;

import app.databinding.GuestReservationsBinding;

import app.chat.mention.AvatarResolver;
import app.util.AppLog;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class GuestListRecyclerAdapter extends RecyclerView.Adapter<GuestListRecyclerAdapter.GuestListViewHolder> {

    /**
     * Used by Glide and AvatarResolver in bindItem; inflation takes the parent view's context
     * instead.
     */
    Context context;
    /**
     * Held by reference and read by position; a null list shows no rows.
     */
    private final List guests;


    public GuestListRecyclerAdapter(Context context, List aGuests) {

        this.context = context;
        this.guests = aGuests;
    }



    public static class GuestListViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        GuestReservationsBinding binding;

        public GuestListViewHolder(GuestReservationsBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }

        @Override
        public void onClick(View v) {

        }
    }

    private String formatDate(String date) {
        if (date == null) return "";
        if (date.trim().isEmpty()) return "";
        String formattedDate = "";
        try {
            // Keeps the first whitespace-separated token, parses it as yyyy-MM-dd and prints it as
            // "MMM dd, yyyy" in English. Null, blank or unparseable input yields the empty string,
            // and a parse failure is logged.
            String[] arr = date.split("\\s+");
            SimpleDateFormat sdf = new SimpleDateFormat("MMM dd, yyyy", Locale.ENGLISH);
            SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd");
            Date dt = sdf1.parse(arr[0]);
            formattedDate = sdf.format(dt);

        } catch (Exception ex) {
            AppLog.logException(ex);
        }
        return formattedDate;
    }

    public void bindItem(GuestListViewHolder holder, final int position) {

        GuestListItem item = (GuestListItem) guests.get(position);

        holder.binding.roomNumberValue.setText(item.getRoomNo());
        holder.binding.reservationNoValue.setText(item.getReservationNum());
        holder.binding.arrivalDateValue.setText(formatDate(item.getGuestArrivalDate()));
        holder.binding.departureDateValue.setText(formatDate(item.getGuestDepartureDate()));
        holder.binding.vipCodeValue.setText(item.getGuestVIPCode());
        holder.binding.sharedValue.setText(item.getShareFlag());
        holder.binding.postValue.setText(item.getPost());
        holder.binding.blockCodeValue.setText(item.getBlockCode());
        holder.binding.pkgInfoValue.setText(item.getPackageInfo());
        holder.binding.mealPlanValue.setText(item.getMealPlan());
        holder.binding.accValue.setText(item.getAccompanyGuest());
        String paxCount = null;
        // In the pax text, a part that is null or "0" is left out. Adults "2" and children "1"
        // give "2+1"; adults "0" and children "3" give "+3"; adults "2" and children "0" give "2".
        if (item.getAdults() != null && !item.getAdults().equalsIgnoreCase("0")) {
            paxCount = item.getAdults();
        }
        if (item.getChildren() != null && !item.getChildren().equalsIgnoreCase("0")) {
            if (paxCount == null) {
                paxCount = "+" + item.getChildren();
            } else {
                paxCount = paxCount + "+" + item.getChildren();
            }
        }
        // When both parts are absent the text is cleared, so a recycled holder does not show the
        // previous guest's count.
        if (paxCount != null) {
            holder.binding.paxValue.setText(paxCount);
        } else {
            holder.binding.paxValue.setText("");
        }
        // The full name, with one space between its parts, is the key AvatarResolver uses to pick
        // the avatar resource.
        String name = item.getFirstName() + " " + item.getLastName();
        // Glide loads the avatar into the image view on every bind, replacing whatever a recycled
        // holder showed.
        Glide.with(context).load(AvatarResolver.getInstance(context).getAvatarResource(name)).into(holder.binding.guestProfileImage);

    }

    @Override
    public GuestListViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        GuestReservationsBinding binding = GuestReservationsBinding.inflate(LayoutInflater.from(viewGroup.getContext()), viewGroup, false);
        return new GuestListViewHolder(binding);
    }

    @Override
    public int getItemCount() {
        return guests != null ? guests.size() : 0;
    }

    @Override
    public void onBindViewHolder(GuestListViewHolder viewHolder, final int position) {
        bindItem(viewHolder, position);
    }
}

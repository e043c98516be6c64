/*
 * Binds a list of AdditionInfo entries to a RecyclerView. Each row inflates
 * list_item_guest_additional_info, and each entry's title and value go into the two text views
 * held by AdditionalInfoViewHolder.
 */
package app.guestinfo.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.caltebex.android.R;
import com.elrevio.messageboxcore.apis_new.modules.guest_info.guest_list_response.AdditionInfo;

import java.util.List;

public class AdditionalInfoAdapter extends RecyclerView.Adapter{
    private final List items;

    public AdditionalInfoAdapter(List items) {
        this.items = items;
    }

    @Override
    public AdditionalInfoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_item_guest_additional_info, parent, false);
        return new AdditionalInfoViewHolder(v);
    }

    /**
     * Every element of items must be an AdditionInfo, because the raw list is cast for each row.
     */
    public void bindItem(AdditionalInfoViewHolder holder, int position) {
        AdditionInfo item = (AdditionInfo) items.get(position);
        holder.titleText.setText(item.getTitle());
        holder.valueText.setText(item.getValue());
    }

    @Override
    public int getItemCount() {
        // A null list shows as an empty list instead of failing.
        return items != null ? items.size() : 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The holder came from onCreateViewHolder, so the cast to AdditionalInfoViewHolder holds.
        bindItem((AdditionalInfoViewHolder) holder, position);
    }

    public static class AdditionalInfoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        final TextView titleText;
        final TextView valueText;

        public AdditionalInfoViewHolder(View v) {
            super(v);
            titleText = v.findViewById(R.id.tv_title);
            valueText = v.findViewById(R.id.tv_value);
        }

        @Override
        public void onClick(View v) {}
    }
}

/*
 * Shows a list of AdditionInfo entries as title-and-value rows in a RecyclerView.
 * onCreateViewHolder inflates the special-instructions row layout. onBindViewHolder casts the
 * holder and hands it to bindInfo, which copies the entry at that position into the holder's two
 * text views. The list is kept by reference, so later changes to it appear only after the caller
 * notifies the adapter.
 */
package app.housekeeping.rooms;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.caltebex.android.R;
import com.elrevio.messageboxcore.apis_new.modules.guest_info.guest_list_response.AdditionInfo;

import java.util.List;

public class AdditionInfoAdapter extends RecyclerView.Adapter {

    private final List items;

    public void bindInfo(AdditionInfoHolder holder, int i) {
        // The raw list is cast one entry at a time, so an element that is not an AdditionInfo
        // fails here, at bind time, not when the adapter is built.
        AdditionInfo item = (AdditionInfo) items.get(i);
        holder.titleView.setText(item.getTitle());
        holder.valueView.setText(item.getValue());
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so bindInfo is never called and never reads it.
        return (items != null) ? items.size() : 0;
    }

    @Override
    public AdditionInfoHolder onCreateViewHolder(ViewGroup parent, int type) {
        View view =
                LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_special_instructions, parent, false);
        return new AdditionInfoHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        AdditionInfoHolder holder = (AdditionInfoHolder) viewHolder;
        bindInfo(holder, i);
    }

    public static class AdditionInfoHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        final TextView titleView;
        final TextView valueView;

        public AdditionInfoHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.tv_title);
            valueView = itemView.findViewById(R.id.tv_value);
        }

        @Override
        public void onClick(View v) {

        }
    }

    public AdditionInfoAdapter(List items) {
        this.items = items;
    }
}

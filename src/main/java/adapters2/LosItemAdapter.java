/*
 * Shows match groups (LosItem) through a generated view binding. Each group has a Lost side and a
 * Found side, both filled from its LostFoundEntry list. The group is reported to
 * OnGroupClickListener when its action button is tapped. Each bind first clears all eight text
 * fields and then writes each entry into either the Lost set of fields or the Found set.
 */
package adapters2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.caltebex.android.R;

import app.databinding.LosMatchItemBinding;
import models.LosItem;
import models.LostFoundEntry;

import java.util.ArrayList;
import java.util.List;

public class LosItemAdapter extends RecyclerView.Adapter {
    Context context;
    List items;
    OnGroupClickListener listener;

    public LosItemAdapter(Context context, ArrayList items, OnGroupClickListener listener) {
        this.items = items;
        this.listener = listener;
        this.context = context;
    }

    private void onItemClicked(LosItem item, View view) {
        listener.onGroupClicked(item);
    }

    public void bindItem(final LostFoundViewHolder holder, int position) {
        LosItem item = (LosItem) items.get(position);

        // Clearing is needed because a group may have only one side; without it, a recycled row
        // would keep the other side's text from an earlier group.
        holder.binding.seventhText.setText("");
        holder.binding.eighthText.setText("");
        holder.binding.fifthText.setText("");
        holder.binding.sixthText.setText("");
        holder.binding.secondText.setText("");
        holder.binding.thirdText.setText("");
        holder.binding.fourthText.setText("");
        holder.binding.firstText.setText("");
        List entries = item.getEntries();
        // Entries whose type is "Lost" in any letter case fill the seventh, eighth, fifth and
        // sixth fields, and every other entry fills the second, third, fourth and first. When
        // several entries share a side, the last one wins. For example, number 12 is shown as the
        // lost string resource followed by " #12".
        for(LostFoundEntry entry: (List<LostFoundEntry>) entries){
            if(entry.getType().equalsIgnoreCase("Lost")){
                holder.binding.seventhText.setText(String.format("%s #%s", context.getResources().getString(R.string.lost), entry.getNumber()));
                holder.binding.eighthText.setText(entry.getTitle());
                holder.binding.fifthText.setText(entry.getSubtitle());
                holder.binding.sixthText.setText(entry.getDetail());
            } else {
                holder.binding.secondText.setText(String.format("%s #%s", context.getResources().getString(R.string.found), entry.getNumber()));
                holder.binding.thirdText.setText(entry.getTitle());
                holder.binding.fourthText.setText(entry.getSubtitle());
                holder.binding.firstText.setText(entry.getDetail());
            }
        }

        // The lambda captures the group object, not its position.
        holder.binding.actionButton.setOnClickListener(view -> onItemClicked(item, view));
    }

    @Override
    public LostFoundViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LosMatchItemBinding binding = LosMatchItemBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
        return new LostFoundViewHolder(binding);
    }

    @Override
    public int getItemCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((LostFoundViewHolder) holder, position);
    }

    public static class LostFoundViewHolder extends RecyclerView.ViewHolder {
        /**
         * Holds the inflated row's views; its root becomes the holder's itemView.
         */
        final LosMatchItemBinding binding;

        LostFoundViewHolder(LosMatchItemBinding b) {
            super(b.getRoot());
            binding = b;
        }
    }


    public interface OnGroupClickListener {
        void onGroupClicked(LosItem item);
    }

}

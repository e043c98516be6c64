/*
 * Shows staff who can be mentioned in a RecyclerView and narrows them by name as the user types.
 * Each row holder shows a name and an avatar picked by that name. A tap on the row passes that
 * row's item to the MentionListener. Filtering always searches the list given to the constructor
 * and replaces the displayed list with the result.
 */
package adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.chat.mention.AvatarResolver;
import mentions.MentionItem;

import com.caltebex.android.R;

import java.util.ArrayList;
import java.util.List;

public class MentionStaffAdapter extends RecyclerView.Adapter implements Filterable {

    Context context;

    /**
     * Starts as the same list as allStaff and is replaced by each filter result.
     */
    ArrayList displayedStaff;

    /**
     * The caller's list. Every filter pass searches it, and an empty query returns it as is.
     */
    private final List allStaff;

    MentionListener mentionListener;

    public MentionStaffAdapter(Context context, ArrayList staff, MentionListener mentionListener) {
        this.context = context;
        this.allStaff = staff;
        this.displayedStaff = staff;
        this.mentionListener = mentionListener;
    }

    @Override
    public int getItemCount() {
        // A null displayed list counts as empty.
        return this.displayedStaff == null ? 0 : this.displayedStaff.size();
    }

    @Override
    public Filter getFilter() {
        return new MentionFilter();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        MentionItem currentItem = (MentionItem)this.displayedStaff.get(position);
        MentionViewHolder viewHolder = (MentionViewHolder)holder;
        viewHolder.bind(this.context, currentItem);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
        View view = LayoutInflater.from(this.context)
                .inflate(R.layout.list_item_mention_staff_info, parent, false);
        return new MentionViewHolder(view, this.mentionListener);
    }

    private class MentionFilter extends Filter {
        private MentionFilter() {
        }

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults filterResult = new FilterResults();
            // An empty query shows everyone. Otherwise names containing the query, ignoring case,
            // are kept in their original order. Example: "li" keeps "Lisa" and "Ali".
            if (constraint.length() == 0) {
                filterResult.values = allStaff;
                filterResult.count = allStaff.size();
            } else {
                ArrayList filteredList = new ArrayList();
                String charText = constraint.toString().toLowerCase();

                for(int i = 0; i < allStaff.size(); ++i) {
                    MentionItem item = (MentionItem)allStaff.get(i);
                    if (item.getName().toLowerCase().contains(charText)) {
                        filteredList.add(item);
                    }
                }

                filterResult.values = filteredList;
                filterResult.count = filteredList.size();
            }

            return filterResult;
        }

        @Override
        protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
            // The result is cast to ArrayList. For an empty query that result is allStaff itself,
            // which the constructor's ArrayList parameter type guarantees.
            displayedStaff = (ArrayList)filterResults.values;
            MentionStaffAdapter.this.notifyDataSetChanged();
        }
    }

    public interface MentionListener {
        void onMentionSelected(MentionItem item);
    }

    /**
     * An inner class of the adapter. Each holder stores the listener it is given.
     */
    public class MentionViewHolder extends RecyclerView.ViewHolder {
        private final TextView nameView;
        private final ImageView photoView;
        private final RelativeLayout itemLayout;
        MentionListener listener;

        public MentionViewHolder(View itemView, MentionListener listener) {
            super(itemView);
            this.nameView = itemView.findViewById(R.id.name);
            this.photoView = itemView.findViewById(R.id.profile_photo);
            this.itemLayout = itemView.findViewById(R.id.ll_item);
            this.listener = listener;
        }

        private void onItemClicked(MentionItem mentionItem, View v) {
            listener.onMentionSelected(mentionItem);
        }

        /**
         * Runs on every bind and replaces the click handler, so a recycled holder reports its
         * current item rather than an earlier one.
         */
        public void bind(Context context, MentionItem mentionItem) {
            this.nameView.setText(mentionItem.getName());
            int avatarRes = AvatarResolver.getInstance(context).getAvatarResource(mentionItem.getName());
            this.photoView.setImageResource(avatarRes);
            itemLayout.setOnClickListener((v) -> onItemClicked(mentionItem, v));
        }
    }
}

package chat.mention;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.caltebex.android.R;

import adapters.FavouriteContactAdapter;
import chatlist.ChatContact;

/**
 * Section header of the chat list ("Recent chats", "Direct messages"). A tap folds or unfolds
 * the header's section.
 */
public class HeaderViewHolder extends RecyclerView.ViewHolder {
    final TextView headerName;
    final ImageView arrow;
    final FavouriteContactAdapter.ToggleListener listener;

    public HeaderViewHolder(View itemView, FavouriteContactAdapter.ToggleListener listener) {
        super(itemView);
        this.headerName = itemView.findViewById(R.id.header_name);
        this.arrow = itemView.findViewById(R.id.arrow);
        this.listener = listener;
    }

    public void bind(int position, ChatContact item) {
        headerName.setText(item.getName());
        arrow.setRotation(item.isExpanded() ? 0f : -90f);
        itemView.setOnClickListener(v -> listener.onToggle(position, item.getSectionType()));
    }
}

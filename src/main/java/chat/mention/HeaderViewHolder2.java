package chat.mention;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.caltebex.android.R;

import adapters.MentionAdapter;
import mentions.MentionItem;

/**
 * Group header of the mentions list: the group's name, and a tick while the group's rows are
 * checked. A tap checks or unchecks every row of the group.
 */
public class HeaderViewHolder2 extends RecyclerView.ViewHolder {
    final TextView headerName;
    final ImageView arrow;
    final MentionAdapter.OnToggleListener listener;

    public HeaderViewHolder2(View itemView, MentionAdapter.OnToggleListener listener) {
        super(itemView);
        this.headerName = itemView.findViewById(R.id.header_name);
        this.arrow = itemView.findViewById(R.id.arrow);
        this.listener = listener;
    }

    public void bind(Context context, int position, MentionItem item) {
        headerName.setText(item.getGroupName());
        arrow.setSelected(item.isChecked());
        itemView.setOnClickListener(v -> listener.onToggle(position, item.getGroupId()));
    }
}

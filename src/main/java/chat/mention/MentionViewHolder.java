/*
 * Binds one mention row of a RecyclerView. bind sets the avatar, typeface, title and description
 * from a MentionItem and wires click and long click to the MentionActionListener given at
 * construction. The child views are looked up once in the constructor and reused across binds, so
 * bind has to set every visual property again for each item.
 */
package chat.mention;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.caltebex.android.R;
import com.elrevio.messageboxcore.preferences.AppPreferences2;

import mentions.MentionItem;

import listeners.MentionActionListener;

public class MentionViewHolder extends RecyclerView.ViewHolder {

    final TextView nameView;
    final TextView descView;
    ConstraintLayout itemLayout;
    ImageView avatarView;
    String currentUserId;
    Context context;

    MentionActionListener listener;

    /**
     * Looks up the child views once, so rebinding does not search the view tree again.
     */
    public MentionViewHolder(View itemView, MentionActionListener listener) {
        super(itemView);
        nameView = itemView.findViewById(R.id.name);
        descView = itemView.findViewById(R.id.desc);
        itemLayout = itemView.findViewById(R.id.list_item);
        avatarView = itemView.findViewById(R.id.profile_photo);
        this.listener = listener;
        currentUserId = AppPreferences2.getInstance(context).getUserId();
    }

    /**
     * Forwards the item with the action open_chat and a fixed position of 0.
     */
    private void onOpenChat(MentionItem item, View view) {
        listener.onAction("open_chat", item, 0);
    }

    /**
     * Returns true so the long press is consumed and no click follows it.
     */
    private boolean onLongPress(MentionItem item, View view) {
        listener.onAction("long_press", item, 0);
        return true;
    }

    public void bind(Context context, MentionItem item, Typeface boldTypeface, Typeface regularTypeface) {

        // A type of "GROUP" in any letter case uses the group avatar and the regular typeface.
        // Non-group rows use a read status of 1 as regular and anything else as bold.
        if (item.getType().equalsIgnoreCase("GROUP")) {
            avatarView.setImageResource(R.drawable.group_avatar);
            nameView.setTypeface(regularTypeface);
        } else {
            avatarView.setImageResource(R.drawable.ic_req_mentions);
            if (item.getReadStatus() == 1) {
                nameView.setTypeface(regularTypeface);
            }
            else {
                nameView.setTypeface(boldTypeface);
            }
        }

        // Set on every bind because a recycled row may still carry an earlier item's visibility or
        // layout params. The row's width matches the parent and its height wraps its content.
        itemLayout.setVisibility(View.VISIBLE);
        itemLayout.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT,
                RecyclerView.LayoutParams.WRAP_CONTENT));

        this.context = context;
        if (item.getType().equalsIgnoreCase("GROUP")) {
            nameView.setText(item.getGroupName());
        } else {
            // The non-group title is the id label, the reference id and the title; for example,
            // reference 42 and title Leak give the id label followed by 42 : Leak.
            nameView.setText(String.format("%s %s : %s", this.context.getResources().getString(R.string.id), item.getReferenceId(), item.getTitle()));
        }

        descView.setText(String.format(context.getString(R.string.s_space_s), item.getSenderName(),
                this.context.getString(R.string.mentioned_you)));
        // The listeners are replaced on each bind so the lambdas capture the current item and not
        // one from an earlier position.
        itemLayout.setOnClickListener(view -> onOpenChat(item, view));
        itemLayout.setOnLongClickListener(view -> onLongPress(item, view));
    }
}

/*
 * A callback that hands one RecyclerView.ViewHolder to whatever action the implementer performs.
 */
package app.swipe;

import androidx.recyclerview.widget.RecyclerView;

public interface ViewHolderAction {
    void onViewHolderAction(RecyclerView.ViewHolder viewHolder);
}

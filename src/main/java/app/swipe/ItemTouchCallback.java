/*
 * Lets HousekeepingRequestAdapter rows be reordered by vertical drag. Swiping and long-press drag
 * are off, so a drag begins only through an explicit startDrag call on the ItemTouchHelper. The
 * callback reports drag start and drop for RequestViewHolder rows and forwards each move to the
 * adapter.
 */
package app.swipe;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import app.housekeeping.rooms.HousekeepingRequestAdapter;

public class ItemTouchCallback extends ItemTouchHelper.Callback{
    HousekeepingRequestAdapter adapter;

    public ItemTouchCallback(HousekeepingRequestAdapter adapter){
        this.adapter = adapter;
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int i) {
        // A non-zero action state means a row was picked up; the idle state 0 is ignored.
        if ((i != 0) && (viewHolder instanceof  HousekeepingRequestAdapter.RequestViewHolder)){
            adapter.onDragStarted(viewHolder);
        }
        super.onSelectedChanged(viewHolder, i);
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int i) {
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // clearView runs when the interaction ends, so the adapter learns of the drop after the
        // default reset.
        super.clearView(recyclerView, viewHolder);
        if ((viewHolder instanceof  HousekeepingRequestAdapter.RequestViewHolder)){
            adapter.onDropped(viewHolder);
        }
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // No swipe flags, so dragging up and down is the only gesture this callback accepts.
        int dragFlags=ItemTouchHelper.Callback.makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN, 0);
        return dragFlags;
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return false;
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return false;
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder viewHolder2) {
        // Reports each step as from and to adapter positions; returning true tells ItemTouchHelper
        // the move was accepted.
        adapter.onItemMove(viewHolder.getAdapterPosition(),viewHolder2.getAdapterPosition());
        return true;
    }


}

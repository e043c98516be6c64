/*
 * Calls onLoadMore once scrolling comes within three items of the end of a RecyclerView laid out
 * by a LinearLayoutManager. It then waits until the item count grows before another call can
 * happen.
 */
package datepicker;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public abstract class EndlessScrollListener extends RecyclerView.OnScrollListener {

    /**
     * The item count recorded when the last load was seen to finish.
     */
    private int previousTotal = 0;
    /**
     * Starts true, so the first scroll only records the current count before loads can trigger.
     */
    private boolean loading   = true;

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);

        int visibleItemCount = recyclerView.getChildCount();
        int totalItemCount = recyclerView.getLayoutManager().getItemCount();
        int firstVisibleItemPos = ((LinearLayoutManager)recyclerView.getLayoutManager()).findFirstVisibleItemPosition();

        if (loading) {
            // A rise in item count marks the pending load as done.
            if (totalItemCount > previousTotal) {
                loading = false;
                previousTotal = totalItemCount;
            }
        }

        // With 20 items, 5 children and the first visible at 12, 15 <= 15 triggers a load.
        if (!loading && (totalItemCount - visibleItemCount) <= (firstVisibleItemPos + 3)) {
            onLoadMore();
            loading = true;
        }
    }

    protected abstract void onLoadMore();

    /**
     * Must be called when the list is cleared, since a smaller count would otherwise never exceed
     * previousTotal and loading would stay stuck.
     */
    public void reset() {
        previousTotal = 0;
        loading = true;
    }
}

package adapters;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Calls loadMore when a downward scroll reaches the last loaded item and there are at least
 * visibleThreshold items. Nothing is called while a load is running or after the last page.
 */
public abstract class EndlessScrollListener extends RecyclerView.OnScrollListener {
    private final int visibleThreshold;
    private final LinearLayoutManager layoutManager;

    public EndlessScrollListener(LinearLayoutManager layoutManager, int visibleThreshold) {
        this.layoutManager = layoutManager;
        this.visibleThreshold = visibleThreshold;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        int visibleItemCount = layoutManager.getChildCount();
        int totalItemCount = layoutManager.getItemCount();
        int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();
        // Check if there are any more pages available.
        if (!isLoading() && !isLastPage()) {
            // If so, check if the visible item count and the position of the first visible item in the list,
            // when added together, exceed the total item count, then we can assume we've reached the end of the list.
            if ((visibleItemCount + firstVisibleItemPosition) >= totalItemCount
                    && firstVisibleItemPosition >= 0
                    && totalItemCount >= visibleThreshold
                    && dy > 0) { // Check whether the user is scrolling down.
                //ON LOADING MORE (PAGINATION)
                loadMore();
            }
        }
    }

    // Return the current loading status.
    public abstract boolean isLoading();
    /**
     * Once this returns true, loadMore is never called again.
     */
    public abstract boolean isLastPage();
    /**
     * Called on the UI thread from onScrolled. isLoading should return true until the load
     * finishes, or the next scroll calls this again.
     */
    protected abstract void loadMore();
}

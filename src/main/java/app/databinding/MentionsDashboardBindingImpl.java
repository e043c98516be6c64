/*
 * Concrete binding for the mentions dashboard. The id table puts each section's six views in
 * consecutive slots: group in 1 to 6, requests in 7 to 12 and watchers in 13 to 18. mapBindings
 * fills a nineteen-slot array with the NestedScrollView root in slot 0. The constructor regroups
 * those slots into the superclass's by-type parameter order, clears the root tag and marks the
 * binding dirty. No variables are bound, so the dirty flag is the only state.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.core.widget.NestedScrollView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.caltebex.android.R;
import com.facebook.shimmer.ShimmerFrameLayout;

public class MentionsDashboardBindingImpl extends MentionsDashboardBinding {
    private static final IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;
    private final NestedScrollView mboundView0;
    /**
     * -1 means pending from construction, and the constructor's invalidateAll() replaces it with
     * 1.
     */
    private long mDirtyFlags = -1;

    static {
        // view ids mapped to their slots in the bindings array
        SparseIntArray sparseIntArray = new SparseIntArray();
        sViewsWithIds = sparseIntArray;
        sparseIntArray.put(R.id.rl_group, 1);
        sViewsWithIds.put(R.id.arrow_group, 2);
        sViewsWithIds.put(R.id.ll_content_group, 3);
        sViewsWithIds.put(R.id.list_group, 4);
        sViewsWithIds.put(R.id.placeholder_group, 5);
        sViewsWithIds.put(R.id.shimmer_group, 6);
        sViewsWithIds.put(R.id.rl_requests, 7);
        sViewsWithIds.put(R.id.arrow_requests, 8);
        sViewsWithIds.put(R.id.ll_content_requests, 9);
        sViewsWithIds.put(R.id.list_requests, 10);
        sViewsWithIds.put(R.id.placeholder_requests, 11);
        sViewsWithIds.put(R.id.shimmer_requests, 12);
        sViewsWithIds.put(R.id.rl_watchers, 13);
        sViewsWithIds.put(R.id.arrow_watchers, 14);
        sViewsWithIds.put(R.id.ll_content_watchers, 15);
        sViewsWithIds.put(R.id.list_watchers, 16);
        sViewsWithIds.put(R.id.placeholder_watchers, 17);
        sViewsWithIds.put(R.id.shimmer_watchers, 18);
    }

    public MentionsDashboardBindingImpl(DataBindingComponent dataBindingComponent, View root) {
        // 19 is one more than the highest slot in sViewsWithIds, which leaves slot 0 for the root.
        this(dataBindingComponent, root, ViewDataBinding.mapBindings(dataBindingComponent, root, 19, sIncludes, sViewsWithIds));
    }

    private MentionsDashboardBindingImpl(DataBindingComponent bindingComponent, View v, Object[] arr) {
        // Every section uses the same offsets from its header slot: arrow +1, content +2, list +3,
        // placeholder +4 and shimmer +5. Requests starts at 7, so arrowRequests is arr[8] and
        // listRequests is arr[10].
        super(bindingComponent, v, 0, (ImageView) arr[2], (ImageView) arr[8], (ImageView) arr[14], (RecyclerView) arr[4], (RecyclerView) arr[10], (RecyclerView) arr[16], (LinearLayout) arr[3], (LinearLayout) arr[9], (LinearLayout) arr[15], (LinearLayout) arr[5], (LinearLayout) arr[11], (LinearLayout) arr[17], (RelativeLayout) arr[1], (RelativeLayout) arr[7], (RelativeLayout) arr[13], (ShimmerFrameLayout) arr[6], (ShimmerFrameLayout) arr[12], (ShimmerFrameLayout) arr[18]);
        this.mboundView0 = (NestedScrollView) arr[0];
        this.mboundView0.setTag(null);
        setRootTag(v);
        invalidateAll();
    }

    @Override
    protected void executeBindings() {
        // This method and invalidateAll() guard the flag with the same lock, so the reset never
        // interleaves with a concurrent invalidation.
        synchronized (this) {
            this.mDirtyFlags = 0;
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.mDirtyFlags != 0) {
                return true;
            }
            return false;
        }
    }

    @Override
    public void invalidateAll() {
        // Marks the binding dirty, then requestRebind() schedules the rebind.
        synchronized (this) {
            this.mDirtyFlags = 1;
        }
        requestRebind();
    }
}

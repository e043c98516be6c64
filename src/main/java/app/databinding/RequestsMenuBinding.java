/*
 * Binds the request selection layout, which has a RelativeLayout root, to the fields of
 * RequestPageSelectionBinding. mapBindings fills an 11-slot array from nine ids plus the tagged
 * root and container. The private constructor hands the views to the parent and clears tags, and
 * invalidateAll queues a rebind that only resets the dirty flags.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import com.caltebex.android.R;

public class RequestsMenuBinding extends RequestPageSelectionBinding {

    @Nullable
    private static final IncludedLayouts includes = null;
    @Nullable
    private static final SparseIntArray viewsWithIds;
    @NonNull
    private final RelativeLayout rootLayout;
    private long mDirtyFlags = -1L;

    public RequestsMenuBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 11, includes, viewsWithIds));
    }

    private RequestsMenuBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // containerLayout takes slot 1, which has no entry in viewsWithIds and so is filled from
        // the view's tag. manageIcon is slot 6, R.id.iv_manage.
        super(bindingComponent, root, 0, (ImageView) bindings[6], (ImageView) bindings[8], (ImageView) bindings[10], (ImageView) bindings[2], (TextView) bindings[3], (TextView) bindings[4], (RelativeLayout) bindings[7], (RelativeLayout) bindings[5], (RelativeLayout) bindings[9], (LinearLayout) bindings[1]);
        this.rootLayout = (RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);
        // Both views found by tag, the root and the container, have their tags cleared once they
        // have been read.
        this.containerLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            this.mDirtyFlags = 1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return this.mDirtyFlags != 0;
        }
    }

    @Override
    protected void executeBindings() {

        synchronized (this) {
            // No variables exist, so clearing the flag is the whole rebind.
            this.mDirtyFlags = 0L;
        }
    }

    static {
        viewsWithIds = new SparseIntArray();
        viewsWithIds.put(R.id.left_image, 2);
        viewsWithIds.put(R.id.requests_label, 3);
        viewsWithIds.put(R.id.requests_label_two, 4);
        viewsWithIds.put(R.id.rl_room_cleaning, 5);
        viewsWithIds.put(R.id.iv_manage, 6);
        viewsWithIds.put(R.id.rl_other_requests, 7);
        viewsWithIds.put(R.id.iv_review, 8);
        viewsWithIds.put(R.id.rl_workflow, 9);
        viewsWithIds.put(R.id.iv_workflow, 10);
    }
}

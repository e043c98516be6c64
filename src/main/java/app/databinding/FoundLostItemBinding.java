/*
 * Binds an item layout with a ConstraintLayout root to the fields of LosMatchItemBinding: one
 * button, two ConstraintLayouts, and id, icon and text views whose ids name a found side and a
 * lost side. mapBindings fills a slot array by id, and the private constructor passes slots 1 to
 * 17 to the parent in its own order, tags the root and calls invalidateAll. executeBindings binds
 * no values; it only clears the flags.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;

import com.caltebex.android.R;

public class FoundLostItemBinding extends LosMatchItemBinding {

    @Nullable
    private static final IncludedLayouts includes = null;
    @Nullable
    private static final SparseIntArray viewsWithIds;
    @NonNull
    private final ConstraintLayout rootLayout;
    /**
     * -1 sets every bit, so hasPendingBindings is true from construction until the first
     * executeBindings.
     */
    private long mDirtyFlags = -1L;

    public FoundLostItemBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // Eighteen slots: slot 0 for the root and one slot for each of the 17 ids registered in
        // the static block.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 18, includes, viewsWithIds));
    }

    private FoundLostItemBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The parent takes the Button first, then the two ConstraintLayouts, six ImageViews and
        // eight TextViews. Each cast has to match the view's class in the layout, or construction
        // throws ClassCastException. Slot 17, R.id.btn_match_it, is the Button, and slot 14 is
        // R.id.tv_los_loc.
        super(bindingComponent, root, 0, (Button) bindings[17], (ConstraintLayout) bindings[1], (ConstraintLayout) bindings[9], (ImageView) bindings[7], (ImageView) bindings[3], (ImageView) bindings[5], (ImageView) bindings[15], (ImageView) bindings[11], (ImageView) bindings[13], (TextView) bindings[8], (TextView) bindings[2], (TextView) bindings[4], (TextView) bindings[6], (TextView) bindings[14], (TextView) bindings[16], (TextView) bindings[10], (TextView) bindings[12]);
        this.rootLayout = (ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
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
            this.mDirtyFlags = 0L;
        }
    }

    static {
        viewsWithIds = new SparseIntArray();
        viewsWithIds.put(R.id.cl_left, 1);
        viewsWithIds.put(R.id.tv_found_id, 2);
        viewsWithIds.put(R.id.iv_found_item, 3);
        viewsWithIds.put(R.id.tv_found_item, 4);
        viewsWithIds.put(R.id.iv_found_loc, 5);
        viewsWithIds.put(R.id.tv_found_loc, 6);
        viewsWithIds.put(R.id.iv_found_desc, 7);
        viewsWithIds.put(R.id.tv_found_desc, 8);
        viewsWithIds.put(R.id.cl_right, 9);
        viewsWithIds.put(R.id.tv_lost_id, 10);
        viewsWithIds.put(R.id.iv_lost_item, 11);
        viewsWithIds.put(R.id.tv_lost_item, 12);
        viewsWithIds.put(R.id.iv_lost_loc, 13);
        viewsWithIds.put(R.id.tv_los_loc, 14);
        viewsWithIds.put(R.id.iv_lost_desc, 15);
        viewsWithIds.put(R.id.tv_lost_desc, 16);
        viewsWithIds.put(R.id.btn_match_it, 17);
    }
}

/*
 * Maps an inflated check-list option row into an 11-slot array and passes each typed view to
 * CheckListOptionItemBinding by position. With no bound variables, executeBindings only clears the
 * pending flag that invalidateAll sets, and hasPendingBindings reports whether that flag is still
 * nonzero.
 */
package app.databinding;

import android.view.View;

import com.caltebex.android.R;

public class CheckListOptionItemBindingImpl extends CheckListOptionItemBinding  {

    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Ids fill slots 1 through 10; slot 0 is always the root, which becomes the parent's
        // public rootLayout.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.cl_checklist_item, 1);
        sViewsWithIds.put(R.id.tv_project_name, 2);
        sViewsWithIds.put(R.id.tv_mandatory, 3);
        sViewsWithIds.put(R.id.tv_weight, 4);
        sViewsWithIds.put(R.id.right_frame, 5);
        sViewsWithIds.put(R.id.iv_status_success, 6);
        sViewsWithIds.put(R.id.iv_status_fail, 7);
        sViewsWithIds.put(R.id.iv_input_value_status, 8);
        sViewsWithIds.put(R.id.pb_loading, 9);
        sViewsWithIds.put(R.id.divider_line, 10);
    }
    /**
     * Every bit set marks the binding as pending until the constructor's invalidateAll replaces it
     * with 0x1L.
     */
    private long mDirtyFlags = -1L;

    public CheckListOptionItemBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        // The array size 11 covers slots 0 through 10.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds));
    }
    private CheckListOptionItemBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot 0 is the sixth argument because rootLayout is sixth in the parent's parameter list;
        // slot 9 from pb_loading arrives as pbLoading.
        super(bindingComponent, root, 0
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[1]
            , (android.widget.LinearLayout) bindings[10]
            , (android.widget.ImageView) bindings[8]
            , (android.widget.ImageView) bindings[7]
            , (android.widget.ImageView) bindings[6]
            , (android.widget.LinearLayout) bindings[0]
            , (android.widget.ProgressBar) bindings[9]
            , (android.widget.LinearLayout) bindings[5]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[4]
            );
        // Works on the inherited public rootLayout, since this class declares no root field of its
        // own; the tag is cleared after mapping and setRootTag stores this binding on root.
        this.rootLayout.setTag(null);
        setRootTag(root);
        // Requests the first binding pass, which only clears mDirtyFlags.
        invalidateAll();
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
                mDirtyFlags = 0;
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }
}

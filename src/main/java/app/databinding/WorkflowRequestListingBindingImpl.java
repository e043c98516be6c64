/*
 * Maps the workflow request listing layout into 4 slots, with the included action bar built by
 * mapBindings as a nested binding in slot 2, and passes the views to
 * WorkflowRequestListingBinding. After registering that nested binding as contained, this binding
 * forwards invalidateAll, executeBindings and hasPendingBindings to it, so the action bar is
 * updated and checked together with the screen.
 */
package app.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

import com.caltebex.android.R;

public class WorkflowRequestListingBindingImpl extends WorkflowRequestListingBinding  {

    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = new androidx.databinding.ViewDataBinding.IncludedLayouts(4);
        // The root in slot 0 holds one include whose binding goes into slot 2, inflated from the
        // given layout id.
        sIncludes.setIncludes(0, 
            new String[] {"action_bar_design_purple"},
            new int[] {2},
            new int[] {R.layout.action_bar_design_purple});
        // tab_bar_layout takes slot 1 and fragment slot 3; slots 0 and 2 are the root and the
        // include.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.tab_bar_layout, 1);
        sViewsWithIds.put(R.id.fragment, 3);
    }
    /**
     * All bits set marks the binding pending until invalidateAll in the constructor sets 0x2L.
     */
    private long mDirtyFlags = -1L;

    public WorkflowRequestListingBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        // The array size 4 covers slots 0 through 3.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private WorkflowRequestListingBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // This binding passes 1 as the local field count, unlike the others here, which pass 0.
        super(bindingComponent, root, 1
            , (app.databinding.ChatHeaderBinding) bindings[2]
            , (android.widget.FrameLayout) bindings[3]
            , (android.widget.RelativeLayout) bindings[0]
            , (android.view.View) bindings[1]
            );
        // actionBar is the inherited field holding slot 2; registering it makes the child's rebind
        // requests go through this binding.
        setContainedBinding(this.actionBar);
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
                mDirtyFlags = 0;
        }
        // Runs the action bar's pending bindings right after this binding's own empty pass.
        ViewDataBinding.executeBindingsOn(actionBar);
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // The screen counts as pending while only the action bar has work.
        if (actionBar.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // Uses bit 0x2L; any nonzero value counts as pending, and executeBindings clears every
            // bit.
            mDirtyFlags = 0x2L;
        }
        // Invalidating the child before requestRebind makes the coming pass cover the action bar
        // too.
        actionBar.invalidateAll();
        requestRebind();
    }
}

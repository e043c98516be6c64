/*
 * Maps the inflated staff dashboard layout into a 6-slot array and passes each typed view to
 * StaffDashboardFragmentBinding by position. No variables or observed fields are bound, so a pass
 * only clears mDirtyFlags; invalidateAll sets it to request the next pass and hasPendingBindings
 * reports it, all under the instance lock.
 */
package app.databinding;

import android.view.View;

import com.caltebex.android.R;

public class StaffDashboardFragmentBindingImpl extends StaffDashboardFragmentBinding  {

    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Ids fill slots 1 through 5; slot 0 is the root RelativeLayout.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.rl_checkin, 1);
        sViewsWithIds.put(R.id.header_name, 2);
        sViewsWithIds.put(R.id.switch_btn, 3);
        sViewsWithIds.put(R.id.list_direct, 4);
        sViewsWithIds.put(R.id.progressBar, 5);
    }
    /**
     * Every bit set counts as pending until the constructor's invalidateAll replaces it with 0x1L.
     */
    private long mDirtyFlags = -1L;
    // views
    private final android.widget.RelativeLayout rootLayout;

    public StaffDashboardFragmentBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        // The array size 6 is the highest slot, 5, plus one.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private StaffDashboardFragmentBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments follow the parent's order: slot 2 from header_name comes first, and slot 3
        // from switch_btn is cast to the custom switch type passed last.
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[2]
            , (androidx.recyclerview.widget.RecyclerView) bindings[4]
            , (android.widget.ProgressBar) bindings[5]
            , (android.widget.RelativeLayout) bindings[1]
            , (com.caltebex.android.utilities.custom_views.GmmLabeledSwitch) bindings[3]
            );
        // The root is kept privately and its tag cleared after mapping; setRootTag then stores
        // this binding on root for DataBindingUtil.getBinding.
        this.rootLayout = (android.widget.RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        // Requests the first pass, which only clears the flags.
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
            // Nonzero is all hasPendingBindings checks; the requested pass resets it to 0.
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, Object variable)  {
        // No variables are declared, so none is ever set.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are bound.
        return false;
    }
}

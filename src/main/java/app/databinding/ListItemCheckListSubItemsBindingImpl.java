/*
 * Concrete binding for the checklist sub-item row. mapBindings fills 8 slots from the root and the
 * seven IDs in the static table, and the private constructor casts them in the parent's parameter
 * order. The root LinearLayout in slot 0 is passed up as llParentList rather than kept in a
 * private field. The flag methods track only whether a pass is pending.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.caltebex.android.R;

public class ListItemCheckListSubItemsBindingImpl extends ListItemCheckListSubItemsBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        // Slots 1 to 7 hold the IDs and slot 0 is the root, giving 8 slots in all.
        sViewsWithIds.put(R.id.cl_checklist_item, 1);
        sViewsWithIds.put(R.id.rl_check_box, 2);
        sViewsWithIds.put(R.id.iv_checkbox, 3);
        sViewsWithIds.put(R.id.tv_project_name, 4);
        sViewsWithIds.put(R.id.tv_weight, 5);
        sViewsWithIds.put(R.id.iv_input_value_status, 6);
        sViewsWithIds.put(R.id.divider_line, 7);
    }

    public ListItemCheckListSubItemsBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }
    private ListItemCheckListSubItemsBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // bindings[0], the root, is the fifth argument and becomes llParentList. For example,
        // R.id.divider_line maps to 7, and bindings[7] is the second argument, stored in
        // dividerLine.
        super(bindingComponent, root, 0
              , (androidx.constraintlayout.widget.ConstraintLayout) bindings[1]
              , (android.widget.LinearLayout) bindings[7]
              , (android.widget.ImageView) bindings[3]
              , (android.widget.ImageView) bindings[6]
              , (android.widget.LinearLayout) bindings[0]
              , (android.widget.RelativeLayout) bindings[2]
              , (android.widget.TextView) bindings[4]
              , (android.widget.TextView) bindings[5]
              );

        // Clears the root's inflation tag through the parent field, since this class has no
        // private root field.
        this.llParentList.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    // dirty flag
    private  long mDirtyFlags = -1L;

    @Override
    protected void executeBindings() {
        synchronized (this) {
            mDirtyFlags = 0;
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Check if there are any pending rebind.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

}

/*
 * Concrete binding for the checklist item layout, with no includes and no variables. The static
 * table maps ten view ids to slots 1 to 10, and mapBindings fills an eleven-slot array. The
 * constructor hands the slots to the superclass in its parameter order, and the root LinearLayout
 * in slot 0 becomes leftFrame. A single dirty flag is the only state it tracks.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.caltebex.android.R;

public class CheckListItemBindingImpl extends CheckListItemBinding {
    private static final IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;
    /**
     * Starts at -1, so the binding reports pending work from construction, and the constructor's
     * invalidateAll() then sets it to 1.
     */
    private long mDirtyFlags = -1;

    static {
        // view ids mapped to their slots in the bindings array
        SparseIntArray sparseIntArray = new SparseIntArray();
        sViewsWithIds = sparseIntArray;
        sparseIntArray.put(R.id.cl_checklist_item, 1);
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

    public CheckListItemBindingImpl(DataBindingComponent dataBindingComponent, View root) {
        this(dataBindingComponent, root, ViewDataBinding.mapBindings(dataBindingComponent, root, 11, sIncludes, sViewsWithIds));
    }

    private CheckListItemBindingImpl(DataBindingComponent bindingComponent, View v, Object[] arr) {
        // Slot order differs from parameter order. For example, tvProjectName takes arr[2], while
        // tvMandatory, which comes earlier in the parameter list, takes arr[3].
        super(bindingComponent, v, 0, (ConstraintLayout) arr[1], (LinearLayout) arr[10], (ImageView) arr[8], (ImageView) arr[7], (ImageView) arr[6], (LinearLayout) arr[0], (ProgressBar) arr[9], (LinearLayout) arr[5], (TextView) arr[3], (TextView) arr[2], (TextView) arr[4]);
        // leftFrame is the root view at slot 0, so this clears the root's tag.
        this.leftFrame.setTag(null);
        setRootTag(v);
        invalidateAll();
    }

    @Override
    protected void executeBindings() {
        // There is nothing to bind, so executing only clears the flag, after which
        // hasPendingBindings() returns false.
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
        synchronized (this) {
            this.mDirtyFlags = 1;
        }
        requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // No variables are declared, so every id and value is ignored and the result is always
        // true.
        return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // The 0 passed as n registers no observable fields, so no field change ever calls for a
        // rebind.
        return false;
    }
}

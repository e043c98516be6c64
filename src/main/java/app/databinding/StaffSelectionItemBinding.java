package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.caltebex.android.R;

/**
 * Concrete binding for a staff selection row. The root is kept in the inherited rootLayout field.
 */
public class StaffSelectionItemBinding extends StaffSelectionItemBaseBinding {
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    /**
     * Starts fully dirty, so the first frame runs the binding pass.
     */
    private long mDirtyFlags = -1L;

    // view id -> index in the bindings array
    static {
        // Indexes start at 1 because slot 0 is the root. They must match the constructor casts.
        sViewsWithIds.put(R.id.language_icon, 1);
        sViewsWithIds.put(R.id.logo, 2);
        sViewsWithIds.put(R.id.tv_name, 3);
        sViewsWithIds.put(R.id.tv_dept, 4);
        sViewsWithIds.put(R.id.iv_selection, 5);
        sViewsWithIds.put(R.id.divider, 6);
    }

    public StaffSelectionItemBinding(DataBindingComponent bindingComponent, View root) {
        // The count 7 is the highest index (6) plus one for the root.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 7,
                sIncludes, sViewsWithIds));
    }

    private StaffSelectionItemBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Casts follow the base constructor's order. For example, slot 6 (divider) becomes
        // dividerView and slot 0 becomes rootLayout.
        super(bindingComponent, root, 0, (ImageView) bindings[6], (ImageView) bindings[5],
                (TextView) bindings[1], (ImageView) bindings[2], (RelativeLayout) bindings[0],
                (TextView) bindings[4], (TextView) bindings[3]);

        // Works only because the super call has already assigned rootLayout from bindings[0].
        this.rootLayout.setTag(null);

        setRootTag(root);
        // Schedules the first pass after construction.
        invalidateAll();
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            this.mDirtyFlags = 0L;
        }
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // A single bit is enough, since there are no variables.
            this.mDirtyFlags = 0x1L;
        }
        // Called outside the lock.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }
}

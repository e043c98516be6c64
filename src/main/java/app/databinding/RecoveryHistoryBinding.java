package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.caltebex.android.R;

/**
 * Concrete binding for the recovery history layout. It has no variables, so executeBindings only
 * clears the dirty flag.
 */
public class RecoveryHistoryBinding extends RecoveryHistoryBaseBinding {
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    /**
     * Starts fully dirty, so the first frame always runs executeBindings.
     */
    private long mDirtyFlags = -1L;
    // views
    private final ConstraintLayout rootLayout;

    // view id -> index in the bindings array
    static {
        // Indexes start at 1 because slot 0 is the root ConstraintLayout. Each index must match a
        // cast in the private constructor.
        sViewsWithIds.put(R.id.outer_layout, 1);
        sViewsWithIds.put(R.id.rl_top, 2);
        sViewsWithIds.put(R.id.iv_request_cancel, 3);
        sViewsWithIds.put(R.id.ll_recovery_history, 4);
        sViewsWithIds.put(R.id.tv_resolution_history, 5);
        sViewsWithIds.put(R.id.tv_resolution_read_more, 6);
        sViewsWithIds.put(R.id.label_recovery, 7);
        sViewsWithIds.put(R.id.et_recovery, 8);
        sViewsWithIds.put(R.id.tv_service_recovery, 9);
        sViewsWithIds.put(R.id.iv_service_recovery, 10);
        sViewsWithIds.put(R.id.label_cost, 11);
        sViewsWithIds.put(R.id.et_cost, 12);
        sViewsWithIds.put(R.id.label_resolution, 13);
        sViewsWithIds.put(R.id.et_resolution, 14);
        sViewsWithIds.put(R.id.save, 15);
    }

    public RecoveryHistoryBinding(DataBindingComponent bindingComponent, View root) {
        // The count 16 is the highest index (15) plus the root slot.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 16,
                sIncludes, sViewsWithIds));
    }

    private RecoveryHistoryBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Casts follow RecoveryHistoryBaseBinding's parameter order. For example, slot 12
        // (et_cost) becomes costEdit.
        super(bindingComponent, root, 0, (EditText) bindings[12], (EditText) bindings[8],
                (EditText) bindings[14], (ImageView) bindings[3], (ImageView) bindings[10],
                (TextView) bindings[11], (TextView) bindings[7], (TextView) bindings[13],
                (LinearLayout) bindings[4], (RelativeLayout) bindings[1], (RelativeLayout) bindings[2],
                (TextView) bindings[15], (TextView) bindings[5], (TextView) bindings[6], (TextView) bindings[9]);

        // The root comes from slot 0, which is not listed in sViewsWithIds.
        this.rootLayout = (ConstraintLayout) bindings[0];
        // Clearing the tag marks the root as bound.
        this.rootLayout.setTag(null);

        setRootTag(root);
        // Schedules the first binding pass right after construction.
        invalidateAll();
    }

    @Override
    protected void executeBindings() {
        // Shares the lock with invalidateAll and hasPendingBindings, so the flag changes
        // atomically.
        synchronized (this) {
            this.mDirtyFlags = 0L;
        }
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // The single bit 0x1 is enough, because no per-variable flags exist.
            this.mDirtyFlags = 0x1L;
        }
        // Requested outside the lock to avoid holding it during scheduling.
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

/*
 * Concrete binding for the add-item bottom sheet. A static id table tells
 * ViewDataBinding.mapBindings which slot of a seven-element array each id'd view goes to, and the
 * private constructor casts those slots into the base class fields. executeBindings touches no
 * view, so the dirtyFlags cycle is bookkeeping only. Construction marks the binding dirty and
 * requests a rebind, executeBindings clears the flag, and hasPendingBindings reports whether that
 * clearing has yet to happen.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.caltebex.android.R;

public class AddItemBottomSheetBindingImpl extends AddItemBottomSheetBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts includes = null;
    @Nullable
    private static final SparseIntArray viewsWithIds = new SparseIntArray();
    @NonNull
    private final NestedScrollView scrollView;
    /**
     * Stays -1 only until the constructor's invalidateAll sets it to 1; only executeBindings
     * brings it to 0.
     */
    private long dirtyFlags = -1L;

    // Slots of the views with an id in the bindings array
    static {
        // Slot 0 is absent from the table because it holds the root view, cast below to
        // NestedScrollView. That is why six ids need an array of size 7.
        viewsWithIds.put(R.id.bottom_sheet, 1);
        viewsWithIds.put(R.id.tv_section_title, 2);
        viewsWithIds.put(R.id.tv_clear, 3);
        viewsWithIds.put(R.id.et_name, 4);
        viewsWithIds.put(R.id.save, 5);
        viewsWithIds.put(R.id.cancel, 6);
    }

    public AddItemBottomSheetBindingImpl(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // Seven slots: index 0 for the root scroll view plus indices 1 to 6 from the table. The
        // size must stay above the largest table index.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 7, includes, viewsWithIds));
    }

    private AddItemBottomSheetBindingImpl(DataBindingComponent bindingComponent, View root,Object 
 
        [] bindings) {
        // Indices must match the table. For example, R.id.et_name was put at 4, so bindings[4] is
        // cast to EditText for nameField. If a view's type changes in the layout and this cast
        // does not, construction throws ClassCastException.
        super(bindingComponent, root, 0, (LinearLayout) bindings[1], (TextView) bindings[6], (EditText) bindings[4], (TextView) bindings[5], (TextView) bindings[3], (TextView) bindings[2]);

        this.scrollView = (NestedScrollView) bindings[0];
        // Clears the tag mapBindings read from the root once mapping is done.
        this.scrollView.setTag(null);
        // Attaches this binding to the root view so DataBindingUtil.getBinding can find it from
        // the view later.
        setRootTag(root);
        // Starts the first pass, which changes no view because executeBindings only resets the
        // flags.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            this.dirtyFlags = 1L;
        }
        // Called after the lock is released; the pass it schedules runs executeBindings, which
        // takes the same lock.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Any nonzero value, including the initial -1, counts as pending.
            if (0L != dirtyFlags) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            this.dirtyFlags = 0L;
        }
    }
}

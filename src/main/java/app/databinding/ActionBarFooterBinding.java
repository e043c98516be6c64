/*
 * Binds a view tree whose root is a RelativeLayout and which embeds one included layout, locating
 * its views through mapBindings and passing them to the superclass constructor. The static tables
 * tell mapBindings which ids go to which array slots. The constructor then casts each slot,
 * registers the included binding as a child and marks everything dirty. The dirty flag and the
 * child binding are kept in step: invalidateAll() dirties both, hasPendingBindings() reports work
 * pending in either, and executeBindings() clears its own flag and then forwards to the child.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.caltebex.android.R;

public class ActionBarFooterBinding extends GenericItemBaseBinding {
    /**
     * Seven slots: 0 is the root, 1 hosts the include, 2 holds the included binding, and 3 to 6
     * come from sViewsWithIds.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    private final RelativeLayout mboundView0;
    private long mDirtyFlags;
    /**
     * Child binding taken from slot 2. Its pending state feeds hasPendingBindings(), and its
     * rebind runs from executeBindings().
     */
    private final ChatHeaderBinding includedLayout0;

    static {
        // the purple action bar layout is included into view 1 and bound at index 2
        sIncludes = new ViewDataBinding.IncludedLayouts(7);
        sIncludes.setIncludes(1, new String[]{"action_bar_design_purple"}, new int[]{2}, new int[]{R.layout.action_bar_design_purple});
        // view ids mapped to their slots in the bindings array
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.ll_container, 3);
        SparseIntArray sparseIntArray = sViewsWithIds;
        sparseIntArray.put(R.id.footer, 4);
        sparseIntArray.put(R.id.save, 5);
        sparseIntArray.put(R.id.clear, 6);
    }

    public ActionBarFooterBinding(DataBindingComponent bindingComponent, View v) {
        // mapBindings walks v once and fills a seven-element array from the two tables, and the
        // private constructor then unpacks that array.
        this(bindingComponent, v, mapBindings(bindingComponent, v, 7, sIncludes, sViewsWithIds));
    }

    private ActionBarFooterBinding(DataBindingComponent bindingComponent, View v, Object[] arr) {
        super(bindingComponent, v, 0, (LinearLayout) arr[1], (TextView) arr[6], (ConstraintLayout) arr[4], (LinearLayout) arr[3], (TextView) arr[5]);
        // -1 sets every bit of the dirty flags until invalidateAll() resets them to 1.
        this.mDirtyFlags = -1L;
        // Resets the tags on the mapped container and root views to null once the array has been
        // unpacked.
        this.contentLayout.setTag(null);
        this.mboundView0 = (RelativeLayout) arr[0];
        this.mboundView0.setTag(null);
        this.includedLayout0 = (ChatHeaderBinding) arr[2];
        // The included binding is handed to y before invalidateAll(), so that invalidateAll() below works on a registered
        // child.
        setContainedBinding(this.includedLayout0);
        setRootTag(v);
        invalidateAll();
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            // The flag is cleared under the lock before the child runs, so an invalidateAll() that
            // arrives during the child's rebind leaves the flag set for the next pass.
            this.mDirtyFlags = 0;
        }
        executeBindingsOn(this.includedLayout0);
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.mDirtyFlags != 0) {
                return true;
            }
        }
        // This check runs outside the lock, and the parent counts as pending whenever the included
        // layout still has work, even with its own flag at 0.
        if (this.includedLayout0.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            this.mDirtyFlags = 1;
        }
        // Dirtying the child as well keeps hasPendingBindings() true through the child check, not
        // only through this binding's flag.
        this.includedLayout0.invalidateAll();
        requestRebind();
    }
}

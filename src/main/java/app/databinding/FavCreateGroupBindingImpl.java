/*
 * Fills FavCreateGroupBinding's fields from an inflated fav_create_group tree and embeds a
 * ChatHeaderBinding for the header included inside the container view. mapBindings builds a 6-slot
 * array from the static tables. The private constructor then distributes the slots, clears binding
 * tags and registers the header. The dirty flag is a single bit under the instance lock, and
 * executing, checking and invalidating all pass on to the header.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.databinding.ViewDataBinding;

import com.caltebex.android.R;

public class FavCreateGroupBindingImpl extends FavCreateGroupBinding  {

    private static final ViewDataBinding.IncludedLayouts includedLayouts;
    private static final SparseIntArray viewsWithIds;
    static {
        // Slot 1, the container, holds one include, and its binding takes slot 3.
        includedLayouts = new ViewDataBinding.IncludedLayouts(6);
        includedLayouts.setIncludes(1, new String[]{"action_bar_design_purple"},
                new int[]{3},
                new int[]{R.layout.action_bar_design_purple});
        // Only name and add are found by id. Slots 0, 1 and 2 are found through binding tags,
        // which is why those three views get setTag(null) in the constructor.
        viewsWithIds = new SparseIntArray();
        viewsWithIds.put(R.id.name, 4);
        viewsWithIds.put(R.id.add, 5);
    }
    // views
    private final RelativeLayout mboundView0;
    private final ChatHeaderBinding includedLayout;

    public FavCreateGroupBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        // The six slots are root 0, container 1, nameContainer 2, header 3, name 4 and add 5.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 6, includedLayouts, viewsWithIds));
    }
    private FavCreateGroupBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // add comes from slot 5 and name from slot 4 because the superclass takes them in add,
        // name order.
        super(bindingComponent, root, 0
            , (android.widget.LinearLayout) bindings[1]
            , (com.elrevio.messageboxcore.utilities.customviews.GMMCustomBoldTextView) bindings[5]
            , (android.widget.EditText) bindings[4]
            , (android.widget.LinearLayout) bindings[2]
            );
        this.container.setTag(null);
        // The root RelativeLayout is held here so that its binding tag can be cleared.
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.includedLayout = (app.databinding.ChatHeaderBinding) bindings[3];
        // This must follow the assignment of includedLayout and come before invalidateAll, which
        // calls into the header.
        setContainedBinding(this.includedLayout);
        this.nameContainer.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
                this.dirtyFlags = 0;
        }
        // Runs the header's pending bindings, if it has any, after this binding's own flag is
        // cleared.
        ViewDataBinding.executeBindingsOn(includedLayout);
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        if (includedLayout.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            dirtyFlags = 0x1L;
        }
        includedLayout.invalidateAll();
        requestRebind();
    }

    /**
     * Returning false reports every variable id as not accepted.
     */
    @Override
    public boolean setVariable(int variableId, Object variable) {
        // This layout declares no variables of its own.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are tracked by this binding.
        return false;
    }

    // dirty flag
    private long dirtyFlags = 0xffffffffffffffffL;
}

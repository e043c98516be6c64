/*
 * Maps the language row layout's views into a six-slot array and hands all of them, including the
 * RelativeLayout root in slot 0, to the superclass. The dirty flag tracks only whether a rebind
 * pass is pending, since nothing is bound.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.caltebex.android.R;

public class LanguageItemBinding extends CategorySpinnerItemBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(R.id.language_icon, 1);
        sViewsWithIds.put(R.id.logo, 2);
        sViewsWithIds.put(R.id.tv_name, 3);
        sViewsWithIds.put(R.id.iv_selection, 4);
        sViewsWithIds.put(R.id.divider, 5);
    }

    public LanguageItemBinding(DataBindingComponent bindingComponent, View root) {
        // The count 6 is one more than the highest table index, 5. `mapBindings` fills slots 1–5
        // from the ids and slot 0 with the root.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private LanguageItemBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[5]
            , (android.widget.ImageView) bindings[4]
            , (android.widget.TextView) bindings[1]
            , (android.widget.ImageView) bindings[2]
            , (android.widget.RelativeLayout) bindings[0]
            , (android.widget.TextView) bindings[3]
            );
        // `dropdownIcon` is a field of the superclass, set by the `super` call, so this line must
        // come after it. Clearing its tag removes the library's mapping marker.
        this.dropdownIcon.setTag(null);
        setRootTag(root);
        // Marks a first pass as pending. `executeBindings` only resets the flag, since no values
        // are bound.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        requestRebind();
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
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
    /**
     * Overwritten with 1 by `invalidateAll` at the end of the constructor.
     */
    private long mDirtyFlags = 0xffffffffffffffffL;
}

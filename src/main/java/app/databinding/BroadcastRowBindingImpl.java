/*
 * Builds the broadcast row binding by mapping the inflated view tree into an array once and
 * passing the typed views to BroadcastRowBinding by position. The row binds no variables, so
 * executeBindings performs no view updates. mDirtyFlags only records whether a rebind is pending:
 * invalidateAll sets it, executeBindings clears it and hasPendingBindings reads it, each under the
 * instance lock.
 */
package app.databinding;

import android.view.View;

import com.caltebex.android.R;

public class BroadcastRowBindingImpl extends BroadcastRowBinding  {

    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Maps each view id to its slot in the bindings array; slot 0 is the root layout, so the
        // ids start at 1.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.rl_icn, 1);
        sViewsWithIds.put(R.id.delete_frame_1, 2);
        sViewsWithIds.put(R.id.delete_first, 3);
        sViewsWithIds.put(R.id.profile_frame, 4);
        sViewsWithIds.put(R.id.profile_photo, 5);
        sViewsWithIds.put(R.id.delete_frame_2, 6);
        sViewsWithIds.put(R.id.btn_delete, 7);
        sViewsWithIds.put(R.id.right_frame, 8);
        sViewsWithIds.put(R.id.tv_chat_title, 9);
        sViewsWithIds.put(R.id.tv_chat_msg, 10);
        sViewsWithIds.put(R.id.chat_time_container, 11);
        sViewsWithIds.put(R.id.tv_chat_time, 12);
        sViewsWithIds.put(R.id.textView1, 13);
    }
    /**
     * Starts with every bit set so the binding counts as pending from the start; the constructor
     * then sets it to 0x1L through invalidateAll.
     */
    private long mDirtyFlags = -1L;
    // views
    private final android.widget.LinearLayout rootLayout;

    public BroadcastRowBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        // The array size 14 is the highest slot, 13, plus one, so every mapped view has a place.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 14, sIncludes, sViewsWithIds));
    }
    private BroadcastRowBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments follow the parent constructor's parameter order, not slot order: slot 7, from
        // btn_delete, is the first argument and becomes btnDelete.
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[7]
            , (android.widget.LinearLayout) bindings[11]
            , (android.widget.ImageView) bindings[3]
            , (android.widget.LinearLayout) bindings[2]
            , (android.widget.LinearLayout) bindings[6]
            , (android.widget.FrameLayout) bindings[4]
            , (android.widget.ImageView) bindings[5]
            , (android.widget.RelativeLayout) bindings[8]
            , (android.widget.RelativeLayout) bindings[1]
            , (android.widget.TextView) bindings[13]
            , (android.widget.TextView) bindings[10]
            , (android.widget.TextView) bindings[12]
            , (android.widget.TextView) bindings[9]
            );
        this.rootLayout = (android.widget.LinearLayout) bindings[0];
        // Clears the tag mapBindings read on the root layout; setRootTag then stores this binding
        // on root so DataBindingUtil.getBinding can find it later.
        this.rootLayout.setTag(null);
        setRootTag(root);
        // Requests the first binding pass once all fields are set.
        invalidateAll();
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
                // Only clearing the flags is needed because no expressions are bound to any view.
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
            // Any nonzero value makes hasPendingBindings return true until the pass requested next
            // runs executeBindings.
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }
}

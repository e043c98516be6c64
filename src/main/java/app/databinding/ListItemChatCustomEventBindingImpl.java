/*
 * Builds a ListItemChatCustomEventBinding from an inflated row. A static id table places twelve
 * views in slots 1 to 12 of a 13-slot array, the root takes slot 0, and the private constructor
 * passes the slots to the superclass in its parameter order. The layout has no includes and no
 * variables, so its binding state is a single dirty bit guarded by the instance lock.
 * invalidateAll sets that bit and executeBindings clears it.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.databinding.ViewDataBinding;

import com.caltebex.android.R;

public class ListItemChatCustomEventBindingImpl extends ListItemChatCustomEventBinding  {

    private static final ViewDataBinding.IncludedLayouts includedLayouts;
    private static final SparseIntArray viewsWithIds;
    static {
        // null tells mapBindings that the layout contains no include tags, so no child binding is
        // created.
        includedLayouts = null;
        // Slots start at 1 because slot 0 is the tagged root; every other view is found by id.
        viewsWithIds = new SparseIntArray();
        viewsWithIds.put(R.id.iv_msg_checkbox, 1);
        viewsWithIds.put(R.id.ll_padding_start, 2);
        viewsWithIds.put(R.id.outer_layout, 3);
        viewsWithIds.put(R.id.chat_time, 4);
        viewsWithIds.put(R.id.send_status, 5);
        viewsWithIds.put(R.id.sender_name, 6);
        viewsWithIds.put(R.id.ll_forward_label, 7);
        viewsWithIds.put(R.id.request_bar, 8);
        viewsWithIds.put(R.id.request_part, 9);
        viewsWithIds.put(R.id.request_operation_label, 10);
        viewsWithIds.put(R.id.chat_message, 11);
        viewsWithIds.put(R.id.ll_padding_end, 12);
    }
    // views
    private final RelativeLayout mboundView0;

    public ListItemChatCustomEventBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        // The 13 slots are the root plus the 12 id-mapped views, so the largest index used is 12,
        // for ll_padding_end.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 13, includedLayouts, viewsWithIds));
    }
    private ListItemChatCustomEventBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot 11 goes first because the superclass lists chatMessage first. Each cast must match
        // the view type in the layout, or it throws ClassCastException.
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[11]
            , (android.widget.TextView) bindings[4]
            , (android.widget.ImageView) bindings[1]
            , (android.widget.LinearLayout) bindings[7]
            , (android.view.View) bindings[12]
            , (android.view.View) bindings[2]
            , (android.widget.RelativeLayout) bindings[3]
            , (android.widget.LinearLayout) bindings[8]
            , (android.widget.TextView) bindings[10]
            , (android.widget.LinearLayout) bindings[9]
            , (android.widget.ImageView) bindings[5]
            , (android.widget.TextView) bindings[6]
            );
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        // Clears the binding tag that mapBindings used to find the root.
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    protected void executeBindings() {
        // With nothing to bind, clearing the flag is the whole rebind.
        synchronized(this) {
                this.dirtyFlags = 0;
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // Bit 0 is the only flag, and it stays set until executeBindings runs.
            dirtyFlags = 0x1L;
        }
        requestRebind();
    }

    // dirty flag
    private long dirtyFlags = 0xffffffffffffffffL;
}

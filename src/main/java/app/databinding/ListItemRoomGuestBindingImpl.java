/*
 * Builds a ListItemRoomGuestBinding from an inflated row. mapBindings fills a 10-slot array, using
 * the id table for slots 1 to 9 and the root tag for slot 0. The private constructor then forwards
 * the slots in the superclass's parameter order. With no includes or variables, its binding state
 * is one dirty bit under the instance lock.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.databinding.ViewDataBinding;

import com.caltebex.android.R;

public class ListItemRoomGuestBindingImpl extends ListItemRoomGuestBinding  {

    private static final ViewDataBinding.IncludedLayouts includedLayouts;
    private static final SparseIntArray viewsWithIds;
    static {
        // This layout has no include tags, so no child bindings are created.
        includedLayouts = null;
        viewsWithIds = new SparseIntArray();
        viewsWithIds.put(R.id.request_item, 1);
        viewsWithIds.put(R.id.rl_main, 2);
        viewsWithIds.put(R.id.profile_outer, 3);
        viewsWithIds.put(R.id.profile_photo, 4);
        viewsWithIds.put(R.id.button_frame, 5);
        viewsWithIds.put(R.id.tv_label, 6);
        viewsWithIds.put(R.id.content_frame, 7);
        viewsWithIds.put(R.id.tv_req_title, 8);
        viewsWithIds.put(R.id.tv_req_desc, 9);
    }
    // views
    private final LinearLayout mboundView0;

    public ListItemRoomGuestBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        // The 10 slots are the root LinearLayout at 0 plus nine id-mapped views at 1 to 9.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 10, includedLayouts, viewsWithIds));
    }
    private ListItemRoomGuestBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // buttonFrame comes from slot 5 and requestItem from slot 1 because the superclass orders
        // its parameters by field name, not by position in the table.
        super(bindingComponent, root, 0
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[5]
            , (android.widget.LinearLayout) bindings[7]
            , (android.widget.RelativeLayout) bindings[3]
            , (android.widget.ImageView) bindings[4]
            , (androidx.cardview.widget.CardView) bindings[1]
            , (android.widget.RelativeLayout) bindings[2]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[9]
            , (android.widget.TextView) bindings[8]
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        // Clears the root's binding tag so the tag is free for other use; setRootTag then records
        // this binding on the root.
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Replaces the all-ones field initializer with 1 and schedules the first bind, which has
        // nothing to bind.
        invalidateAll();
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
                this.dirtyFlags = 0;
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Returns true from construction until executeBindings clears the flag.
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            dirtyFlags = 0x1L;
        }
        requestRebind();
    }

    // dirty flag
    private long dirtyFlags = 0xffffffffffffffffL;
}

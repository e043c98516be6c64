/*
 * Turns an inflated form view tree into a FormBinding whose fields point at its views, plus a
 * nested ChatHeaderBinding for the header layout included inside the slot-1 view. The static
 * tables tell ViewDataBinding.mapBindings where each view lands in a 25-slot array. The private
 * constructor then hands those slots to the superclass and to the header. A one-bit dirty flag,
 * guarded by the instance lock, records a pending rebind, and every rebind, pending check and
 * invalidation is passed on to the header binding.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.ViewDataBinding;

import com.caltebex.android.R;

public class CreateFindingBindingImpl extends FormBinding  {

    private static final ViewDataBinding.IncludedLayouts includedLayouts;
    private static final SparseIntArray viewsWithIds;
    static {
        includedLayouts = new ViewDataBinding.IncludedLayouts(25);
        // The view in slot 1 contains one include of action_bar_design_purple, and its binding is
        // stored in slot 2; the table is sized for the same 25 slots that mapBindings fills.
        includedLayouts.setIncludes(1, new String[]{"action_bar_design_purple"},
                new int[]{2},
                new int[]{R.layout.action_bar_design_purple});
        // Maps each view id to a fixed slot. Slots 0 to 2 are absent because the root, the tagged
        // rootLayout and the included header are found by tag and by the include table instead.
        // Changing a slot number here requires changing the matching cast in the private
        // constructor.
        viewsWithIds = new SparseIntArray();
        viewsWithIds.put(R.id.new_footer, 3);
        viewsWithIds.put(R.id.tv_image_count, 4);
        viewsWithIds.put(R.id.tv_count, 5);
        viewsWithIds.put(R.id.et_details, 6);
        viewsWithIds.put(R.id.iv_back, 7);
        viewsWithIds.put(R.id.iv_next, 8);
        viewsWithIds.put(R.id.tv_option_desc, 9);
        viewsWithIds.put(R.id.rl_divider_value, 10);
        viewsWithIds.put(R.id.et_input_value, 11);
        viewsWithIds.put(R.id.et_comments, 12);
        viewsWithIds.put(R.id.rl_pass_fail, 13);
        viewsWithIds.put(R.id.iv_pass, 14);
        viewsWithIds.put(R.id.thumb_divider, 15);
        viewsWithIds.put(R.id.iv_fail, 16);
        viewsWithIds.put(R.id.tv_add_request, 17);
        viewsWithIds.put(R.id.image_list_outer, 18);
        viewsWithIds.put(R.id.rv_image_list, 19);
        viewsWithIds.put(R.id.tv_weight, 20);
        viewsWithIds.put(R.id.cl_create_finding, 21);
        viewsWithIds.put(R.id.button_one, 22);
        viewsWithIds.put(R.id.button_two, 23);
        viewsWithIds.put(R.id.button_three, 24);
    }
    // views
    private final ChatHeaderBinding includedLayout;

    public CreateFindingBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        // 25 slots hold the root at 0, rootLayout at 1, the header at 2 and the 22 id-mapped views
        // at 3 to 24, so button_three at 24 is the highest index used.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 25, includedLayouts, viewsWithIds));
    }
    private CreateFindingBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The arguments follow the parameter order of FormBinding's constructor, not slot order.
        // Slot 0 is the root and is passed in as sectionRelative; slot 1 is rootLayout.
        super(bindingComponent, root, 0
            , (android.widget.LinearLayout) bindings[1]
            , (android.widget.TextView) bindings[22]
            , (android.widget.TextView) bindings[24]
            , (android.widget.TextView) bindings[23]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[21]
            , (android.widget.EditText) bindings[12]
            , (android.widget.TextView) bindings[6]
            , (android.widget.EditText) bindings[11]
            , (android.widget.LinearLayout) bindings[18]
            , (android.widget.ImageView) bindings[7]
            , (android.widget.ImageView) bindings[16]
            , (android.widget.ImageView) bindings[8]
            , (android.widget.ImageView) bindings[14]
            , (android.widget.LinearLayout) bindings[3]
            , (android.widget.RelativeLayout) bindings[0]
            , (android.widget.TextView) bindings[10]
            , (android.widget.RelativeLayout) bindings[13]
            , (androidx.recyclerview.widget.RecyclerView) bindings[19]
            , (android.widget.LinearLayout) bindings[15]
            , (android.widget.TextView) bindings[17]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[9]
            , (android.widget.TextView) bindings[20]
            );
        // Clears the binding tag that mapBindings used to find this view, leaving the tag free for
        // app code.
        this.rootLayout.setTag(null);
        // This must be assigned before invalidateAll runs below, because invalidateAll calls
        // straight into the header binding.
        this.includedLayout = (app.databinding.ChatHeaderBinding) bindings[2];
        // Registers the header as a child binding so that its rebinds are driven through this one.
        setContainedBinding(this.includedLayout);
        ((android.view.View) bindings[0]).setTag(null);
        // Stores this binding on the root so that later lookups of the root return this instance
        // instead of building a new binding.
        setRootTag(root);
        // The dirtyFlags initializer already ran when super returned, so this call replaces
        // all-ones with 1 and schedules the first bind.
        invalidateAll();
    }

    @Override
    protected void executeBindings() {
        // Only the flag reset happens under the lock; the header's work runs after the lock is
        // released.
        synchronized(this) {
                this.dirtyFlags = 0;
        }
        // executeBindingsOn does nothing when the header has no pending bindings of its own.
        ViewDataBinding.executeBindingsOn(includedLayout);
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        // A rebind is still pending when this binding is clean but the header, which keeps its own
        // flags, is not.
        if (includedLayout.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // Bit 0 is the only flag used, because this layout binds no variables.
            dirtyFlags = 0x1L;
        }
        // Invalidating the header first lets the rebind requested next refresh it as well.
        includedLayout.invalidateAll();
        requestRebind();
    }

    // dirty flag
    private long dirtyFlags = 0xffffffffffffffffL;
}

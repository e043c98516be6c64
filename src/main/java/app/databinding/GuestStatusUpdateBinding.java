/*
 * Binds the guest status update screen, whose layout includes the action_bar_design_purple layout
 * as a nested binding, and passes its views to the ListScreenBinding constructor. mapBindings
 * fills 36 slots and inflates the included layout as its own binding into slot 2; the constructor
 * passes the remaining views to the parent by position and registers the nested binding as
 * contained. From then on this binding drives the child: invalidateAll invalidates both,
 * executeBindings clears its own flags and then runs the child's pending bindings, and
 * hasPendingBindings is true when either one has work.
 */
package app.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

public class GuestStatusUpdateBinding extends app.databinding.ListScreenBinding {

    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Sized 36 to match the bindings array; the entry at index 1 says the view in slot 1 holds
        // one include, whose binding goes into slot 2 and is inflated from the given layout id.
        sIncludes = new androidx.databinding.ViewDataBinding.IncludedLayouts(36);
        sIncludes.setIncludes(1, 
            new String[] {"action_bar_design_purple"},
            new int[] {2},
            new int[] {com.caltebex.android.R.layout.action_bar_design_purple});
        // Ids fill slots 3 through 35; slot 0 is the root, slot 1 the include's parent view and
        // slot 2 the include's binding.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(com.caltebex.android.R.id.ll_status_update, 3);
        sViewsWithIds.put(com.caltebex.android.R.id.rl_status_update, 4);
        sViewsWithIds.put(com.caltebex.android.R.id.tv_status_update, 5);
        sViewsWithIds.put(com.caltebex.android.R.id.ll_dynamic_container, 6);
        sViewsWithIds.put(com.caltebex.android.R.id.tv_found_line_one, 7);
        sViewsWithIds.put(com.caltebex.android.R.id.tv_found_line_two, 8);
        sViewsWithIds.put(com.caltebex.android.R.id.cv_guest_info, 9);
        sViewsWithIds.put(com.caltebex.android.R.id.tv_guest_header, 10);
        sViewsWithIds.put(com.caltebex.android.R.id.ll_guest_name, 11);
        sViewsWithIds.put(com.caltebex.android.R.id.tv_guest_name, 12);
        sViewsWithIds.put(com.caltebex.android.R.id.ll_guest_arrival, 13);
        sViewsWithIds.put(com.caltebex.android.R.id.tv_guest_arrival, 14);
        sViewsWithIds.put(com.caltebex.android.R.id.ll_guest_dep, 15);
        sViewsWithIds.put(com.caltebex.android.R.id.tv_guest_dep, 16);
        sViewsWithIds.put(com.caltebex.android.R.id.ll_guest_vip, 17);
        sViewsWithIds.put(com.caltebex.android.R.id.tv_guest_vip, 18);
        sViewsWithIds.put(com.caltebex.android.R.id.ll_guest_conrm_no, 19);
        sViewsWithIds.put(com.caltebex.android.R.id.tv_guest_confrm_no, 20);
        sViewsWithIds.put(com.caltebex.android.R.id.rv_generated_result, 21);
        sViewsWithIds.put(com.caltebex.android.R.id.tv_add_new, 22);
        sViewsWithIds.put(com.caltebex.android.R.id.label_add_photos, 23);
        sViewsWithIds.put(com.caltebex.android.R.id.ll_photos, 24);
        sViewsWithIds.put(com.caltebex.android.R.id.rv_image_list, 25);
        sViewsWithIds.put(com.caltebex.android.R.id.ll_photo_label, 26);
        sViewsWithIds.put(com.caltebex.android.R.id.title_storage_loc, 27);
        sViewsWithIds.put(com.caltebex.android.R.id.ll_storage_location, 28);
        sViewsWithIds.put(com.caltebex.android.R.id.rl_storage_location, 29);
        sViewsWithIds.put(com.caltebex.android.R.id.tv_storage_location, 30);
        sViewsWithIds.put(com.caltebex.android.R.id.et_received_by, 31);
        sViewsWithIds.put(com.caltebex.android.R.id.rl_update_time, 32);
        sViewsWithIds.put(com.caltebex.android.R.id.tv_update_time, 33);
        sViewsWithIds.put(com.caltebex.android.R.id.iv_update_time_clear, 34);
        sViewsWithIds.put(com.caltebex.android.R.id.save, 35);
    }
    /**
     * All bits set marks the binding pending until invalidateAll in the constructor sets 0x1L.
     */
    private long mDirtyFlags = -1L;
    // views
    private final android.widget.RelativeLayout rootLayout;
    /**
     * Kept so invalidation, execution and pending checks can be forwarded to the included action
     * bar binding.
     */
    private final app.databinding.ChatHeaderBinding actionBarBinding;

    public GuestStatusUpdateBinding(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        // The array size 36 is the highest slot, 35, plus one.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 36, sIncludes, sViewsWithIds));
    }
    private GuestStatusUpdateBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments follow ListScreenBinding's constructor order: slot 1, the LinearLayout holding
        // the include, is first, and slot 35 from the save id is passed as a TextView.
        super(bindingComponent, root, 0
            , (android.widget.LinearLayout) bindings[1]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[9]
            , (android.widget.EditText) bindings[31]
            , (android.widget.ImageView) bindings[34]
            , (android.widget.TextView) bindings[23]
            , (android.widget.LinearLayout) bindings[6]
            , (android.widget.LinearLayout) bindings[13]
            , (android.widget.LinearLayout) bindings[19]
            , (android.widget.LinearLayout) bindings[15]
            , (android.widget.LinearLayout) bindings[11]
            , (android.widget.LinearLayout) bindings[17]
            , (android.widget.LinearLayout) bindings[26]
            , (android.widget.LinearLayout) bindings[24]
            , (android.widget.LinearLayout) bindings[3]
            , (android.widget.LinearLayout) bindings[28]
            , (android.widget.RelativeLayout) bindings[4]
            , (android.widget.RelativeLayout) bindings[29]
            , (android.widget.RelativeLayout) bindings[32]
            , (androidx.recyclerview.widget.RecyclerView) bindings[21]
            , (androidx.recyclerview.widget.RecyclerView) bindings[25]
            , (android.widget.TextView) bindings[35]
            , (android.widget.TextView) bindings[27]
            , (android.widget.TextView) bindings[22]
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[8]
            , (android.widget.TextView) bindings[14]
            , (android.widget.TextView) bindings[20]
            , (android.widget.TextView) bindings[16]
            , (android.widget.TextView) bindings[10]
            , (android.widget.TextView) bindings[12]
            , (android.widget.TextView) bindings[18]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[30]
            , (android.widget.TextView) bindings[33]
            );
        // Clears the tags mapBindings read on these views, since both were located by tag.
        this.container.setTag(null);
        this.rootLayout = (android.widget.RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);
        // mapBindings already built the included binding; this only casts it out of its slot.
        this.actionBarBinding = (app.databinding.ChatHeaderBinding) bindings[2];
        // Links the child to this binding, so a rebind the child requests goes through this
        // binding instead of running on its own.
        setContainedBinding(this.actionBarBinding);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
                mDirtyFlags = 0;
        }
        // Runs the child's pending bindings right after this binding's own empty pass, so the
        // action bar is updated in the same pass.
        ViewDataBinding.executeBindingsOn(actionBarBinding);
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Checked after the own flags, so the screen counts as pending while only the action bar
        // has work.
        if (actionBarBinding.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            mDirtyFlags = 0x1L;
        }
        // Invalidating the child before requestRebind lets the coming pass cover the action bar
        // too.
        actionBarBinding.invalidateAll();
        requestRebind();
    }
}

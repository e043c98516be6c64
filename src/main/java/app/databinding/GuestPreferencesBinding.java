/*
 * Binding for a screen whose root RelativeLayout has, in slot 1, an included
 * action_bar_design_purple layout bound as a ChatHeaderBinding in slot 2. The static block
 * registers that include and the view-ID slots, and the public constructor has mapBindings fill 30
 * slots. The private constructor hands the views to the ShimmerSearchBinding constructor and keeps
 * the root and the included binding for itself. Because the header is a contained binding, each
 * lifecycle method forwards to it: pending checks ask it, invalidateAll invalidates it, and
 * executeBindings runs it.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.caltebex.android.R;
import com.facebook.shimmer.ShimmerFrameLayout;

public class GuestPreferencesBinding extends ShimmerSearchBinding {
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    /**
     * Holds 0 until the constructor sets it to -1 after the super call.
     */
    private long mDirtyFlags;
    private final RelativeLayout mboundView0;
    /**
     * Binding of the included header, taken from slot 2; it is not passed to the parent
     * constructor.
     */
    private final ChatHeaderBinding mboundView01;

    public GuestPreferencesBinding(DataBindingComponent bindingComponent, View root) {
        // 30 matches the IncludedLayouts size and equals the highest slot, 29, plus one.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 30, sIncludes, sViewsWithIds));
    }

    private GuestPreferencesBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The casts follow the parent's parameter order, and a slot whose view has another type
        // fails with ClassCastException here. Slots 0 and 2 are skipped because this class keeps
        // the root and the included binding itself.
        super(bindingComponent, root, 0, (LinearLayout) bindings[1], (TextView) bindings[28], (TextView) bindings[29], (RelativeLayout) bindings[26], (LinearLayout) bindings[20], (ImageView) bindings[10], (ImageView) bindings[17], (ImageView) bindings[4], (EditText) bindings[27], (ImageView) bindings[14], (TextView) bindings[19], (LinearLayout) bindings[15], (LinearLayout) bindings[21], (LinearLayout) bindings[5], (ListView) bindings[12], (RelativeLayout) bindings[3], (RelativeLayout) bindings[18], (RelativeLayout) bindings[6], (RelativeLayout) bindings[13], (RelativeLayout) bindings[8], (RelativeLayout) bindings[11], (RecyclerView) bindings[25], (RecyclerView) bindings[16], (ShimmerFrameLayout) bindings[22], (TextView) bindings[7], (TextView) bindings[23], (TextView) bindings[24], (TextView) bindings[9]);
        this.mDirtyFlags = -1;
        this.linearLayout1.setTag(null);
        this.mboundView0 = (RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView01 = (ChatHeaderBinding) bindings[2];
        // Makes this binding the container of the header binding.
        setContainedBinding(this.mboundView01);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.mDirtyFlags != 0) {
                return true;
            }
        }
        // Pending work in the header counts as pending for the whole screen, even when this
        // binding's own flag is 0.
        if (this.mboundView01.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            this.mDirtyFlags = 1;
        }
        // Invalidating the header as well makes the next pass rebind both levels, not only this
        // one.
        this.mboundView01.invalidateAll();
        requestRebind();
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            this.mDirtyFlags = 0;
        }
        // This class binds nothing of its own, so the pass clears its flag and then runs the
        // header's pass.
        executeBindingsOn(this.mboundView01);
    }

    static {
        // Static state is initialised at class load, before any constructor reads sIncludes or
        // sViewsWithIds, even though this block is written last.
        ViewDataBinding.IncludedLayouts includedLayouts = new ViewDataBinding.IncludedLayouts(30);
        sIncludes = includedLayouts;
        // The view in slot 1 contains one include of action_bar_design_purple, whose binding goes
        // into slot 2.
        includedLayouts.setIncludes(1, new String[]{"action_bar_design_purple"}, new int[]{2}, new int[]{R.layout.action_bar_design_purple});
        sViewsWithIds = new SparseIntArray();
        // Plain view IDs take slots 3 to 29, after the root, the include's container and the
        // include.
        sViewsWithIds.put(R.id.main_bg, 3);
        sViewsWithIds.put(R.id.divider_top, 4);
        sViewsWithIds.put(R.id.ll_section_header, 5);
        sViewsWithIds.put(R.id.rl_info, 6);
        sViewsWithIds.put(R.id.tv_info, 7);
        sViewsWithIds.put(R.id.rl_requests, 8);
        sViewsWithIds.put(R.id.tv_requests, 9);
        sViewsWithIds.put(R.id.divider_bottom, 10);
        sViewsWithIds.put(R.id.rl_requests_section, 11);
        sViewsWithIds.put(R.id.lv_chat, 12);
        sViewsWithIds.put(R.id.rl_placeholder, 13);
        sViewsWithIds.put(R.id.fab, 14);
        sViewsWithIds.put(R.id.ll_info_section, 15);
        sViewsWithIds.put(R.id.rv_guest_reservations, 16);
        sViewsWithIds.put(R.id.divider_preferences, 17);
        sViewsWithIds.put(R.id.rl_add_preferences, 18);
        sViewsWithIds.put(R.id.label_preferences, 19);
        sViewsWithIds.put(R.id.add_preferences, 20);
        sViewsWithIds.put(R.id.ll_recovery_history, 21);
        sViewsWithIds.put(R.id.shimmer_view_container, 22);
        sViewsWithIds.put(R.id.tv_remarks, 23);
        sViewsWithIds.put(R.id.tv_remarks_read_more, 24);
        sViewsWithIds.put(R.id.rv_additional_info, 25);
        sViewsWithIds.put(R.id.add_preference_box, 26);
        sViewsWithIds.put(R.id.et_guest_preferences, 27);
        sViewsWithIds.put(R.id.add_pref_cancel, 28);
        sViewsWithIds.put(R.id.add_pref_save, 29);
    }
}

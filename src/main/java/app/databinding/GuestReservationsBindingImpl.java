/*
 * Concrete binding for the guest reservation card. mapBindings uses the id table to place 28 id'd
 * views in slots 1 to 28 of a 29-element array, with the root LinearLayout in slot 0. The private
 * constructor casts each slot to its expected view type and hands it to the base class. No binding
 * expressions exist, so the dirtyFlags cycle only records whether a requested pass has run.
 * setVariable reports every variable as accepted, and onFieldChange reports that nothing changed.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

public class GuestReservationsBindingImpl extends GuestReservationsBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts includes = null;
    @Nullable
    private static final SparseIntArray viewsWithIds = new SparseIntArray();
    @NonNull
    private final LinearLayout rootLayout;
    /**
     * -1 until the constructor's invalidateAll; 1 while a pass is owed; 0 after it runs.
     */
    private long dirtyFlags = -1L;

    // Slots of the views with an id in the bindings array
    static {
        // Indices 1 to 28 in table order, with slot 0 left for the root, so the array passed to
        // mapBindings has 29 entries. Each index must be unique, or two ids would compete for one
        // slot.
        viewsWithIds.put(com.caltebex.android.R.id.card_view, 1);
        viewsWithIds.put(com.caltebex.android.R.id.lv_guest_header, 2);
        viewsWithIds.put(com.caltebex.android.R.id.iv_guest_profile, 3);
        viewsWithIds.put(com.caltebex.android.R.id.label_arrival, 4);
        viewsWithIds.put(com.caltebex.android.R.id.label_departure, 5);
        viewsWithIds.put(com.caltebex.android.R.id.tv_arriaval_date_valaue, 6);
        viewsWithIds.put(com.caltebex.android.R.id.tv_departure_date_value, 7);
        viewsWithIds.put(com.caltebex.android.R.id.label_room_no, 8);
        viewsWithIds.put(com.caltebex.android.R.id.label_confirm_no, 9);
        viewsWithIds.put(com.caltebex.android.R.id.tv_room_number, 10);
        viewsWithIds.put(com.caltebex.android.R.id.tv_reservation_no, 11);
        viewsWithIds.put(com.caltebex.android.R.id.iv_divider_pax, 12);
        viewsWithIds.put(com.caltebex.android.R.id.rl_pax, 13);
        viewsWithIds.put(com.caltebex.android.R.id.value_pax, 14);
        viewsWithIds.put(com.caltebex.android.R.id.rl_vip_code, 15);
        viewsWithIds.put(com.caltebex.android.R.id.value_vip_code, 16);
        viewsWithIds.put(com.caltebex.android.R.id.rl_shared, 17);
        viewsWithIds.put(com.caltebex.android.R.id.value_shared, 18);
        viewsWithIds.put(com.caltebex.android.R.id.rl_post, 19);
        viewsWithIds.put(com.caltebex.android.R.id.value_post, 20);
        viewsWithIds.put(com.caltebex.android.R.id.rl_rate_code, 21);
        viewsWithIds.put(com.caltebex.android.R.id.value_acc, 22);
        viewsWithIds.put(com.caltebex.android.R.id.rl_block_code, 23);
        viewsWithIds.put(com.caltebex.android.R.id.value_block_code, 24);
        viewsWithIds.put(com.caltebex.android.R.id.rl_meal_plan, 25);
        viewsWithIds.put(com.caltebex.android.R.id.value_meal_plan, 26);
        viewsWithIds.put(com.caltebex.android.R.id.rl_ta, 27);
        viewsWithIds.put(com.caltebex.android.R.id.value_pkg_info, 28);
    }

    public GuestReservationsBindingImpl(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // 29 is the highest table index, 28, plus one.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 29, includes, viewsWithIds));
    }

    private GuestReservationsBindingImpl(DataBindingComponent bindingComponent, View root,Object 
 
        [] bindings) {
        // Slots are reordered into the base constructor's grouping. For example, bindings[12]
        // (iv_divider_pax) goes second as paxDividerIcon, bindings[22] (value_acc) becomes
        // accValue and bindings[28] (value_pkg_info) becomes pkgInfoValue.
        super(bindingComponent, root, 0, (CardView) bindings[1], (ImageView) bindings[12], (ImageView) bindings[3], (TextView) bindings[4], (TextView) bindings[9], (TextView) bindings[5], (TextView) bindings[8], (LinearLayout) bindings[2], (LinearLayout) bindings[23], (LinearLayout) bindings[25], (LinearLayout) bindings[13], (LinearLayout) bindings[19], (LinearLayout) bindings[21], (LinearLayout) bindings[17], (LinearLayout) bindings[27], (LinearLayout) bindings[15], (TextView) bindings[6], (TextView) bindings[7], (TextView) bindings[11], (TextView) bindings[10], (TextView) bindings[22], (TextView) bindings[24], (TextView) bindings[26], (TextView) bindings[14], (TextView) bindings[28], (TextView) bindings[20], (TextView) bindings[18], (TextView) bindings[16]);

        // Slot 0 stays private to this class; the base class exposes only the id'd views.
        this.rootLayout = (LinearLayout) bindings[0];
        // Clears the root's binding tag after mapBindings has used it.
        this.rootLayout.setTag(null);
        setRootTag(root);
        // Marks the binding dirty (1) and requests the first pass.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            this.dirtyFlags = 1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // A nonzero value, whether -1 before or 1 after invalidateAll, means a pass is still
            // owed.
            if (0L != dirtyFlags) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            // Clearing is the whole pass; no view is written.
            this.dirtyFlags = 0L;
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Any variable id is reported as set, and the value is dropped.
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observables are registered (local field count 0), so no change is ever acted on.
        return false;
    }
}

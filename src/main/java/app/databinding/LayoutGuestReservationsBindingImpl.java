/*
 * Concrete binding for the guest-reservation card. mapBindings fills 10 slots using the static ID
 * table, and the private constructor casts them into the parent's fields. The root LinearLayout in
 * slot 0 stays private to this class. The dirty-flag methods only track whether a pass is pending,
 * since no data is bound.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.caltebex.android.R;

public class LayoutGuestReservationsBindingImpl extends LayoutGuestReservationsBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        // Slots 1 to 9 hold one view each, and slot 0 is the root. The ID lv_guest_header fills
        // slot 2, which the constructor stores in lvGuestInformation.
        sViewsWithIds.put(R.id.card_view, 1);
        sViewsWithIds.put(R.id.lv_guest_header, 2);
        sViewsWithIds.put(R.id.tv_room_number, 3);
        sViewsWithIds.put(R.id.tv_reservation_no, 4);
        sViewsWithIds.put(R.id.tv_arriaval_date_valaue, 5);
        sViewsWithIds.put(R.id.tv_departure_date_value, 6);
        sViewsWithIds.put(R.id.tv_adults_value, 7);
        sViewsWithIds.put(R.id.tv_children_value, 8);
        sViewsWithIds.put(R.id.tv_shatred_value, 9);
    }
    // views
    @NonNull
    private final LinearLayout mboundView0;

    public LayoutGuestReservationsBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 10 is the highest slot, 9, plus one.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
    }
    private LayoutGuestReservationsBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Trace: R.id.tv_adults_value maps to slot 7, and bindings[7] is the third argument, so it
        // lands in tvAdultsValue.
        super(bindingComponent, root, 0
              , (androidx.cardview.widget.CardView) bindings[1]
              , (android.widget.LinearLayout) bindings[2]
              , (android.widget.TextView) bindings[7]
              , (android.widget.TextView) bindings[5]
              , (android.widget.TextView) bindings[8]
              , (android.widget.TextView) bindings[6]
              , (android.widget.TextView) bindings[4]
              , (android.widget.TextView) bindings[3]
              , (android.widget.TextView) bindings[9]
              );

        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        // Clears the tag left by inflation on the root before setRootTag ties this binding to it.
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    // dirty flag
    private  long mDirtyFlags = -1L;

    @Override
    protected void executeBindings() {
        synchronized (this) {
            // The only work of a pass is resetting the flag that invalidateAll set to 1.
            mDirtyFlags = 0;
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Check if there are any pending rebind.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

}

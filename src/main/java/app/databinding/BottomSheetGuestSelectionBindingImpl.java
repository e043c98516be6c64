/*
 * Concrete binding for the guest-selection bottom sheet. A static table maps each view ID to a
 * slot in an Object array, and the public constructor has ViewDataBinding.mapBindings walk the
 * inflated tree and fill those slots. The private constructor casts each slot to the type the
 * parent expects and passes the views up in the parent's parameter order. No data is bound, so the
 * dirty flag only records whether a pass is pending: invalidateAll sets it and requests a rebind,
 * and executeBindings just clears it.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.caltebex.android.R;

public class BottomSheetGuestSelectionBindingImpl extends BottomSheetGuestSelectionBinding {

    /**
     * Null because no include tags are mapped to child bindings.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        // Slot 0 is reserved for the root view, so IDs start at 1 and run to 25 with no gaps or
        // repeats. A repeated slot would leave one of the views unbound.
        sViewsWithIds.put(R.id.bottom_sheet, 1);
        sViewsWithIds.put(R.id.sub_title, 2);
        sViewsWithIds.put(R.id.rl_in_house, 3);
        sViewsWithIds.put(R.id.tv_in_house, 4);
        sViewsWithIds.put(R.id.rl_checked_out, 5);
        sViewsWithIds.put(R.id.tv_checked_out, 6);
        sViewsWithIds.put(R.id.rl_walk_in, 7);
        sViewsWithIds.put(R.id.tv_walk_in, 8);
        sViewsWithIds.put(R.id.ll_box_walk_in, 9);
        sViewsWithIds.put(R.id.et_name, 10);
        sViewsWithIds.put(R.id.box_checked_out, 11);
        sViewsWithIds.put(R.id.label_service_std, 12);
        sViewsWithIds.put(R.id.et_checked_out_guest, 13);
        sViewsWithIds.put(R.id.label_date_of_issue, 14);
        sViewsWithIds.put(R.id.label_previous, 15);
        sViewsWithIds.put(R.id.tv_arrival_date, 16);
        sViewsWithIds.put(R.id.tv_departure_date, 17);
        sViewsWithIds.put(R.id.ll_box_inhouse, 18);
        sViewsWithIds.put(R.id.filterBox, 19);
        sViewsWithIds.put(R.id.filter, 20);
        sViewsWithIds.put(R.id.iv_clear, 21);
        sViewsWithIds.put(R.id.rv_area_list, 22);
        sViewsWithIds.put(R.id.shimmer_view_container, 23);
        sViewsWithIds.put(R.id.save, 24);
        sViewsWithIds.put(R.id.cancel, 25);
    }
    // views
    @NonNull
    private final androidx.core.widget.NestedScrollView mboundView0;

    public BottomSheetGuestSelectionBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 26 is the slot count: the highest index used, 25, plus one. Adding an ID at slot 26
        // without raising this number would index past the array.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 26, sIncludes, sViewsWithIds));
    }
    private BottomSheetGuestSelectionBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Each index follows the table above. For example, R.id.cancel maps to 25, so bindings[25]
        // is passed third and lands in cancel. The local field count of 0 means nothing observable
        // is tracked.
        super(bindingComponent, root, 0
              , (android.widget.LinearLayout) bindings[1]
              , (androidx.constraintlayout.widget.ConstraintLayout) bindings[11]
              , (android.widget.TextView) bindings[25]
              , (android.widget.EditText) bindings[13]
              , (android.widget.EditText) bindings[10]
              , (android.widget.EditText) bindings[20]
              , (android.widget.RelativeLayout) bindings[19]
              , (android.widget.ImageView) bindings[21]
              , (android.widget.TextView) bindings[14]
              , (android.widget.TextView) bindings[15]
              , (android.widget.TextView) bindings[12]
              , (android.widget.LinearLayout) bindings[18]
              , (android.widget.LinearLayout) bindings[9]
              , (android.widget.RelativeLayout) bindings[5]
              , (android.widget.RelativeLayout) bindings[3]
              , (android.widget.RelativeLayout) bindings[7]
              , (androidx.recyclerview.widget.RecyclerView) bindings[22]
              , (android.widget.TextView) bindings[24]
              , (com.facebook.shimmer.ShimmerFrameLayout) bindings[23]
              , (android.widget.LinearLayout) bindings[2]
              , (android.widget.TextView) bindings[16]
              , (android.widget.TextView) bindings[6]
              , (android.widget.TextView) bindings[17]
              , (android.widget.TextView) bindings[4]
              , (android.widget.TextView) bindings[8]
              );

        // Slot 0 holds the root NestedScrollView, whose tag left by inflation is cleared here.
        this.mboundView0 = (androidx.core.widget.NestedScrollView) bindings[0];
        this.mboundView0.setTag(null);
        // Ties this binding to the root view so it can be looked up from the view later.
        setRootTag(root);
        // Marks the binding dirty and schedules the first pass.
        invalidateAll();
    }

    // dirty flag
    private  long mDirtyFlags = -1L;

    @Override
    protected void executeBindings() {
        synchronized (this) {
            // The pass binds nothing from data; it only resets the flag. Both the -1 set at
            // construction (all bits on) and the 1 set by invalidateAll become 0.
            mDirtyFlags = 0;
        }
    }

    @Override
    public boolean hasPendingBindings() {
        // Locks on the same monitor as the writers, so a check on one thread sees the flag written
        // by invalidateAll or executeBindings on another.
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
            // Any non-zero value means pending, and this class tracks only a single condition, so
            // one bit is enough.
            mDirtyFlags = 0x1L;
        }
        // Must come after the flag write: requestRebind schedules executeBindings, which then
        // clears the flag.
        requestRebind();
    }

}

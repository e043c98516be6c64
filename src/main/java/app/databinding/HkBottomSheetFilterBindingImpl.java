/*
 * Finds the filter sheet's 35 named views and its root by id, passes them in the superclass's
 * parameter order and tracks rebinding with one dirty-flag word. The layout binds no variables, so
 * the flag logic is the whole binding cycle. Construction marks the binding dirty and requests a
 * rebind, executeBindings clears it, and hasPendingBindings reports whether that has happened yet.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.caltebex.android.R;

public class HkBottomSheetFilterBindingImpl extends HkBottomSheetFilterBinding {
  private static final ViewDataBinding.IncludedLayouts sIncludes;

  private static final SparseIntArray sViewsWithIds;

  static {
    sIncludes = null;
    // Slots follow the ids in layout order, with each row id followed by its arrow and its list.
    // For example, rl_task_type is 11, iv_arrow_task_type is 12 and rv_task_type is 13. Slot 0 is
    // the root and is not listed.
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.rl_bottom_header, 1);
    sViewsWithIds.put(R.id.ll_cancel, 2);
    sViewsWithIds.put(R.id.rl_view_type, 3);
    sViewsWithIds.put(R.id.cl_view_type, 4);
    sViewsWithIds.put(R.id.tv_grp_by_attend, 5);
    sViewsWithIds.put(R.id.iv_grp_by_attend, 6);
    sViewsWithIds.put(R.id.tv_grp_by_room_id, 7);
    sViewsWithIds.put(R.id.iv_grp_by_room_id, 8);
    sViewsWithIds.put(R.id.tv_grp_by_room_name, 9);
    sViewsWithIds.put(R.id.iv_grp_by_room_name, 10);
    sViewsWithIds.put(R.id.rl_task_type, 11);
    sViewsWithIds.put(R.id.iv_arrow_task_type, 12);
    sViewsWithIds.put(R.id.rv_task_type, 13);
    sViewsWithIds.put(R.id.rl_attendant, 14);
    sViewsWithIds.put(R.id.iv_arrow_attendant, 15);
    sViewsWithIds.put(R.id.rv_attendant, 16);
    sViewsWithIds.put(R.id.rl_task_status, 17);
    sViewsWithIds.put(R.id.iv_arrow_task_status, 18);
    sViewsWithIds.put(R.id.rv_task_status, 19);
    sViewsWithIds.put(R.id.rl_room_type, 20);
    sViewsWithIds.put(R.id.iv_arrow_room_type, 21);
    sViewsWithIds.put(R.id.rv_room_type, 22);
    sViewsWithIds.put(R.id.rl_room_status, 23);
    sViewsWithIds.put(R.id.iv_arrow_room_status, 24);
    sViewsWithIds.put(R.id.rv_room_status, 25);
    sViewsWithIds.put(R.id.rl_vip_level, 26);
    sViewsWithIds.put(R.id.iv_arrow_vip_level, 27);
    sViewsWithIds.put(R.id.rv_vip_level, 28);
    // rl_resevation_status fills slot 29, which becomes the rlReservationStatus field.
    sViewsWithIds.put(R.id.rl_resevation_status, 29);
    sViewsWithIds.put(R.id.iv_arrow_reserv_status, 30);
    sViewsWithIds.put(R.id.rv_reservation_status, 31);
    sViewsWithIds.put(R.id.rl_path, 32);
    sViewsWithIds.put(R.id.iv_arrow_path, 33);
    sViewsWithIds.put(R.id.rv_path, 34);
    sViewsWithIds.put(R.id.tv_apply_filter, 35);
  }

  /**
   * This is the root RelativeLayout from slot 0, which the superclass has no field for.
   */
  private final RelativeLayout mboundView0;

  /**
   * Starting at -1 keeps the binding pending until the first executeBindings.
   */
  private long mDirtyFlags = -1L;

  public HkBottomSheetFilterBindingImpl(@Nullable DataBindingComponent bindingComponent,
      @NonNull View root) {
    // There are 36 slots: the root plus ids 1 to 35.
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 36, sIncludes, sViewsWithIds));
  }
  private HkBottomSheetFilterBindingImpl(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    // Slot indices jump around because arguments follow the superclass's order. For example,
    // ivArrowAttendant is the second view but slot 15, and tvApplyFilter near the end is slot 35.
    super(bindingComponent, root, 0
        , (ConstraintLayout) bindings[4]
        , (ImageView) bindings[15]
        , (ImageView) bindings[33]
        , (ImageView) bindings[30]
        , (ImageView) bindings[24]
        , (ImageView) bindings[21]
        , (ImageView) bindings[18]
        , (ImageView) bindings[12]
        , (ImageView) bindings[27]
        , (ImageView) bindings[6]
        , (ImageView) bindings[8]
        , (ImageView) bindings[10]
        , (LinearLayout) bindings[2]
        , (RelativeLayout) bindings[14]
        , (RelativeLayout) bindings[1]
        , (RelativeLayout) bindings[32]
        , (RelativeLayout) bindings[29]
        , (RelativeLayout) bindings[23]
        , (RelativeLayout) bindings[20]
        , (RelativeLayout) bindings[17]
        , (RelativeLayout) bindings[11]
        , (RelativeLayout) bindings[3]
        , (RelativeLayout) bindings[26]
        , (RecyclerView) bindings[16]
        , (RecyclerView) bindings[34]
        , (RecyclerView) bindings[31]
        , (RecyclerView) bindings[25]
        , (RecyclerView) bindings[22]
        , (RecyclerView) bindings[19]
        , (RecyclerView) bindings[13]
        , (RecyclerView) bindings[28]
        , (TextView) bindings[35]
        , (TextView) bindings[5]
        , (TextView) bindings[7]
        , (TextView) bindings[9]
        );
    this.mboundView0 = (RelativeLayout) bindings[0];
    this.mboundView0.setTag(null);
    // The root's tag is cleared, then setRootTag stores this binding on root so the binding can
    // later be looked up from that view.
    setRootTag(root);
    invalidateAll();
  }

  @Override
  protected void executeBindings() {
    synchronized(this) {
        // There is nothing to apply, so clearing the flags completes the pass.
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
        // Only bit 0 is used and any nonzero value means pending. requestRebind then schedules
        // executeBindings, which sets the flags back to 0.
        mDirtyFlags = 0x1L;
    }
    requestRebind();
  }

}

/*
 * Finds the sheet's views by id, hands them to the superclass and tracks rebinding with a single
 * dirty-flag word. The layout binds no variables or expressions, so executeBindings only clears
 * the flags, and hasPendingBindings is true only until that pass runs.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.caltebex.android.R;

public class BottomSheetChecklistFilterBindingImpl extends BottomSheetChecklistFilterBinding {
  private static final ViewDataBinding.IncludedLayouts sIncludes;

  private static final SparseIntArray sViewsWithIds;

  static {
    sIncludes = null;
    // Each id maps to its slot in the bindings array. Slot 0 is the root and has no entry here.
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.bottom_sheet, 1);
    sViewsWithIds.put(R.id.cb_all, 2);
    sViewsWithIds.put(R.id.tv_all, 3);
    sViewsWithIds.put(R.id.cb_pending, 4);
    sViewsWithIds.put(R.id.tv_pending, 5);
    sViewsWithIds.put(R.id.cb_mandatory, 6);
    sViewsWithIds.put(R.id.tv_mandatory, 7);
    sViewsWithIds.put(R.id.save, 8);
    sViewsWithIds.put(R.id.cancel, 9);
  }

  private final NestedScrollView mboundView0;

  /**
   * Starts at -1 so the binding already counts as pending before invalidateAll runs.
   */
  private long mDirtyFlags = -1L;

  public BottomSheetChecklistFilterBindingImpl(@Nullable DataBindingComponent bindingComponent,
      @NonNull View root) {
    // There are 10 slots: the root plus the nine ids above.
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
  }
  private BottomSheetChecklistFilterBindingImpl(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    // Arguments follow the superclass parameter order, not slot order. For example, cancel is slot
    // 9 but is the second view argument.
    super(bindingComponent, root, 0
        , (LinearLayout) bindings[1]
        , (TextView) bindings[9]
        , (ImageView) bindings[2]
        , (ImageView) bindings[6]
        , (ImageView) bindings[4]
        , (TextView) bindings[8]
        , (TextView) bindings[3]
        , (TextView) bindings[7]
        , (TextView) bindings[5]
        );
    this.mboundView0 = (NestedScrollView) bindings[0];
    this.mboundView0.setTag(null);
    // The root's tag is cleared first, then setRootTag stores this binding on root.
    setRootTag(root);
    invalidateAll();
  }

  @Override
  protected void executeBindings() {
    synchronized(this) {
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
        // Only bit 0 is used, and any nonzero value counts as pending.
        mDirtyFlags = 0x1L;
    }
    requestRebind();
  }

}

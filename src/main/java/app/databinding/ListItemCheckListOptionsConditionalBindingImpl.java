/*
 * Finds the list row's views by id, passes them to the superclass and tracks rebinding with one
 * dirty-flag word. No variables are bound, so executeBindings only clears the flags, and
 * hasPendingBindings is true until that pass runs.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.caltebex.android.R;

public class ListItemCheckListOptionsConditionalBindingImpl extends ListItemCheckListOptionsConditionalBinding {
  private static final ViewDataBinding.IncludedLayouts sIncludes;

  private static final SparseIntArray sViewsWithIds;

  static {
    sIncludes = null;
    // The ids map to slots 1 to 11, and slot 0 is the root.
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.cl_checklist_item, 1);
    sViewsWithIds.put(R.id.tv_project_name, 2);
    sViewsWithIds.put(R.id.tv_mandatory, 3);
    sViewsWithIds.put(R.id.tv_weight, 4);
    sViewsWithIds.put(R.id.right_frame, 5);
    sViewsWithIds.put(R.id.iv_status_success, 6);
    sViewsWithIds.put(R.id.iv_status_fail, 7);
    sViewsWithIds.put(R.id.iv_input_value_status, 8);
    sViewsWithIds.put(R.id.pb_loading, 9);
    sViewsWithIds.put(R.id.view_more, 10);
    sViewsWithIds.put(R.id.divider_line, 11);
  }

  /**
   * Starting at -1 keeps the binding pending until the first executeBindings.
   */
  private long mDirtyFlags = -1L;

  public ListItemCheckListOptionsConditionalBindingImpl(@Nullable DataBindingComponent bindingComponent,
      @NonNull View root) {
    // There are 12 slots: the root plus the eleven ids above.
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 12, sIncludes, sViewsWithIds));
  }
  private ListItemCheckListOptionsConditionalBindingImpl(DataBindingComponent bindingComponent,
      View root, Object[] bindings) {
    // Slot 0 is the root and goes straight into rootLayout, so unlike the other Impl classes there
    // is no separate mboundView0 field. The other slots follow parameter order; for example,
    // dividerLine is slot 11.
    super(bindingComponent, root, 0
        , (ConstraintLayout) bindings[1]
        , (LinearLayout) bindings[11]
        , (ImageView) bindings[8]
        , (ImageView) bindings[7]
        , (ImageView) bindings[6]
        , (LinearLayout) bindings[0]
        , (ProgressBar) bindings[9]
        , (LinearLayout) bindings[5]
        , (TextView) bindings[3]
        , (TextView) bindings[2]
        , (TextView) bindings[4]
        , (TextView) bindings[10]
        );
    // The root's tag is cleared through rootLayout, then setRootTag stores this binding on root.
    this.rootLayout.setTag(null);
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
        // Only bit 0 is used. requestRebind schedules the pass that sets the flags back to 0.
        mDirtyFlags = 0x1L;
    }
    requestRebind();
  }

}

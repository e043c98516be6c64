/*
 * Concrete binding for a list screen whose container holds an included action bar layout and a
 * RecyclerView. Its constructor maps the inflated tree into a four-slot array and hands the
 * container and list to RecyclerListBinding2. It keeps the root view and the nested header binding
 * for itself. Dirty state is a single flag guarded by the binding's monitor: invalidateAll sets it
 * and schedules a rebind, and executeBindings clears it and runs the nested binding.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.caltebex.android.R;

public class ListWithActionBarBinding extends RecyclerListBinding2 {
  private static final ViewDataBinding.IncludedLayouts sIncludes;

  private static final SparseIntArray sViewsWithIds;
  static {
    sIncludes = new ViewDataBinding.IncludedLayouts(4);
    // View 1 holds one include, stored at slot 2 and built from action_bar_design_purple; rv_list
    // is found by its id and goes to slot 3.
    sIncludes.setIncludes(1, new String[] {"action_bar_design_purple"}, new int[] {2}, new int[] {R.layout.action_bar_design_purple});
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.rv_list, 3);
  }

  private final RelativeLayout outerLayout;
  private final ChatHeaderBinding actionBarBinding;

  private long mDirtyFlags = -1L;
  public ListWithActionBarBinding(DataBindingComponent bindingComponent, View root) {
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
  }
  private ListWithActionBarBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0
        , (android.widget.LinearLayout) bindings[1]
        , (androidx.recyclerview.widget.RecyclerView) bindings[3]
        );
    this.listContainer.setTag(null);
    this.outerLayout = (android.widget.RelativeLayout) bindings[0];
    this.outerLayout.setTag(null);
    this.actionBarBinding = (ChatHeaderBinding) bindings[2];
    setContainedBinding(this.actionBarBinding);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  protected void executeBindings() {
    synchronized(this) {
        mDirtyFlags = 0;
    }
    ViewDataBinding.executeBindingsOn(actionBarBinding);
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
        if (mDirtyFlags != 0) {
            return true;
        }
    }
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
    actionBarBinding.invalidateAll();
    requestRebind();
  }
}

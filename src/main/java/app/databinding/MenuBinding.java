/*
 * Concrete binding for a menu layout with no data expressions. It maps the inflated tree into
 * nineteen slots, one for the root and one per id listed in the static block, and passes them to
 * BottomSheetUpdateRequestBinding. There are no included layouts. The dirty flag only records that
 * a rebind was requested, since executeBindings has nothing to evaluate.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.caltebex.android.R;

public class MenuBinding extends BottomSheetUpdateRequestBinding {
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  /**
   * Maps each id to a slot. The ids take slots 1 to 18 after the root at slot 0, which is why
   * mapBindings is given 19.
   */
  private static final SparseIntArray sViewsWithIds = new SparseIntArray();

  static {
    sViewsWithIds.put(R.id.menu_park, 1);
    sViewsWithIds.put(R.id.iv_park_menu, 2);
    sViewsWithIds.put(R.id.rl_menu_reset, 3);
    sViewsWithIds.put(R.id.menu_reset, 4);
    sViewsWithIds.put(R.id.iv_reset_menu, 5);
    sViewsWithIds.put(R.id.menu_update_material, 6);
    sViewsWithIds.put(R.id.iv_update_material, 7);
    sViewsWithIds.put(R.id.menu_update_request, 8);
    sViewsWithIds.put(R.id.iv_update_req, 9);
    sViewsWithIds.put(R.id.menu_update_asset, 10);
    sViewsWithIds.put(R.id.iv_menu_assets, 11);
    sViewsWithIds.put(R.id.rl_menu_update_complaint, 12);
    sViewsWithIds.put(R.id.menu_update_complaint, 13);
    sViewsWithIds.put(R.id.iv_menu_complaint, 14);
    sViewsWithIds.put(R.id.rl_menu_update_resources, 15);
    sViewsWithIds.put(R.id.menu_update_resources, 16);
    sViewsWithIds.put(R.id.iv_update_resource, 17);
    sViewsWithIds.put(R.id.menu_cancel, 18);
  }

  private long mDirtyFlags = -1L;
  public MenuBinding(DataBindingComponent bindingComponent, View root) {
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 19, sIncludes, sViewsWithIds));
  }
  private MenuBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // Arguments follow the superclass parameter list, not slot order, so the index in each cast
    // must match the id mapped above. For example, bindings[11] is iv_menu_assets and bindings[18]
    // is menu_cancel.
    super(bindingComponent, root, 0
        , (android.widget.LinearLayout) bindings[0]
        , (android.widget.ImageView) bindings[11]
        , (android.widget.ImageView) bindings[14]
        , (android.widget.ImageView) bindings[2]
        , (android.widget.ImageView) bindings[5]
        , (android.widget.ImageView) bindings[7]
        , (android.widget.ImageView) bindings[9]
        , (android.widget.ImageView) bindings[17]
        , (android.widget.TextView) bindings[18]
        , (android.widget.TextView) bindings[1]
        , (android.widget.TextView) bindings[4]
        , (android.widget.TextView) bindings[10]
        , (android.widget.TextView) bindings[13]
        , (android.widget.TextView) bindings[6]
        , (android.widget.TextView) bindings[8]
        , (android.widget.TextView) bindings[16]
        , (android.widget.RelativeLayout) bindings[3]
        , (android.widget.RelativeLayout) bindings[12]
        , (android.widget.RelativeLayout) bindings[15]
        );
    // Clears the root view's tag after mapping; setRootTag then stores this binding against root
    // so it can be looked up from the view later.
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
        mDirtyFlags = 0x1L;
    }
    requestRebind();
  }
}

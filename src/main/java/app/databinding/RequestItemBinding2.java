/*
 * Concrete binding for a request item layout that fills the nine fields of
 * ListItemHkMinibarRoomBinding from a ten-slot array. The root LinearLayout at slot 0 is kept
 * privately. The layout has no data expressions, so rebinding only clears the dirty flag.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.caltebex.android.R;

public class RequestItemBinding2 extends ListItemHkMinibarRoomBinding {
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  private static final SparseIntArray sViewsWithIds = new SparseIntArray();

  static {
    sViewsWithIds.put(R.id.request_item, 1);
    sViewsWithIds.put(R.id.rl_main, 2);
    sViewsWithIds.put(R.id.profile_outer, 3);
    sViewsWithIds.put(R.id.profile_photo, 4);
    sViewsWithIds.put(R.id.button_frame, 5);
    sViewsWithIds.put(R.id.tv_label, 6);
    sViewsWithIds.put(R.id.content_frame, 7);
    sViewsWithIds.put(R.id.tv_req_title, 8);
    sViewsWithIds.put(R.id.tv_req_desc, 9);
  }

  private final LinearLayout itemRoot;

  private long mDirtyFlags = -1L;
  public RequestItemBinding2(DataBindingComponent bindingComponent, View root) {
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
  }
  private RequestItemBinding2(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // Order follows the superclass constructor. bindings[5] (button_frame) becomes buttonFrame,
    // bindings[7] contentFrame, bindings[3] profileOuter, bindings[4] profilePhoto and bindings[1]
    // requestItem. bindings[2] becomes rlMain, bindings[6] tvLabel, bindings[9] tvReqDesc and
    // bindings[8] tvReqTitle.
    super(bindingComponent, root, 0
        , (androidx.constraintlayout.widget.ConstraintLayout) bindings[5]
        , (android.widget.LinearLayout) bindings[7]
        , (android.widget.RelativeLayout) bindings[3]
        , (android.widget.ImageView) bindings[4]
        , (androidx.cardview.widget.CardView) bindings[1]
        , (android.widget.RelativeLayout) bindings[2]
        , (android.widget.TextView) bindings[6]
        , (android.widget.TextView) bindings[9]
        , (android.widget.TextView) bindings[8]
        );
    this.itemRoot = (android.widget.LinearLayout) bindings[0];
    this.itemRoot.setTag(null);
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
        // Sets the single flag bit and schedules a rebind; hasPendingBindings reports true until
        // executeBindings resets the flag to 0.
        mDirtyFlags = 0x1L;
    }
    requestRebind();
  }
}

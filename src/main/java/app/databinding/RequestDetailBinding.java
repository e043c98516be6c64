/*
 * Concrete binding for a request detail layout with no data expressions. Its constructor maps the
 * inflated tree into fifteen slots: the root RelativeLayout at 0 and one per id listed below. It
 * passes slots 1 to 14 to ListItemAssetsHistoryBinding and keeps the root privately. A rebind only
 * clears the dirty flag.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.caltebex.android.R;

public class RequestDetailBinding extends ListItemAssetsHistoryBinding {
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  private static final SparseIntArray sViewsWithIds = new SparseIntArray();

  static {
    sViewsWithIds.put(R.id.cv_pre_arrival, 1);
    sViewsWithIds.put(R.id.tv_req_id, 2);
    sViewsWithIds.put(R.id.tv_created_ime, 3);
    sViewsWithIds.put(R.id.tv_completed_time, 4);
    sViewsWithIds.put(R.id.tv_subject, 5);
    sViewsWithIds.put(R.id.tv_category, 6);
    sViewsWithIds.put(R.id.tv_priority, 7);
    sViewsWithIds.put(R.id.tv_service_area, 8);
    sViewsWithIds.put(R.id.tv_fault_code, 9);
    sViewsWithIds.put(R.id.tv_cost, 10);
    sViewsWithIds.put(R.id.tv_details_label, 11);
    sViewsWithIds.put(R.id.tv_details, 12);
    sViewsWithIds.put(R.id.tv_remarks_label, 13);
    sViewsWithIds.put(R.id.tv_remarks, 14);
  }

  private final RelativeLayout tableRoot;

  /**
   * Starts at -1 with every bit set, so the binding counts as pending from construction;
   * invalidateAll in the constructor narrows it to 0x1, which is still nonzero.
   */
  private long mDirtyFlags = -1L;
  public RequestDetailBinding(DataBindingComponent bindingComponent, View root) {
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 15, sIncludes, sViewsWithIds));
  }
  private RequestDetailBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // Arguments follow the superclass parameters, not slot order. bindings[1] is cv_pre_arrival,
    // followed by bindings[6] for tv_category, bindings[4] for tv_completed_time and bindings[10]
    // for tv_cost. Renumbering the ids above requires updating these indices.
    super(bindingComponent, root, 0
        , (androidx.cardview.widget.CardView) bindings[1]
        , (android.widget.TextView) bindings[6]
        , (android.widget.TextView) bindings[4]
        , (android.widget.TextView) bindings[10]
        , (android.widget.TextView) bindings[3]
        , (android.widget.TextView) bindings[12]
        , (android.widget.TextView) bindings[11]
        , (android.widget.TextView) bindings[9]
        , (android.widget.TextView) bindings[7]
        , (android.widget.TextView) bindings[14]
        , (android.widget.TextView) bindings[13]
        , (android.widget.TextView) bindings[2]
        , (android.widget.TextView) bindings[8]
        , (android.widget.TextView) bindings[5]
        );
    this.tableRoot = (android.widget.RelativeLayout) bindings[0];
    // After the tag is cleared, setRootTag records this binding on root so it can be found from
    // the view later.
    this.tableRoot.setTag(null);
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

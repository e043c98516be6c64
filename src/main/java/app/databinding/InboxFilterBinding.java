/*
 * Concrete binding for an inbox filter screen. The screen has a header bar with left and right
 * images and a title, and groups of TextView options for creator, request type, priority, job
 * status and time status, several held in CardViews. It also has a category list in a RecyclerView
 * and an apply-filter text. The constructor fills 43 slots with mapBindings and passes them, cast,
 * to InboxFilterBaseBinding. The binding cycle is a single dirty flag with no bound variables.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.elrevio.messageboxcore.utilities.customviews.GMMCustomBoldTextView;

public class InboxFilterBinding extends InboxFilterBaseBinding {
  /**
   * Null: the layout yields no nested bindings for mapBindings to build.
   */
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;
  // View id -> index in the array of bound views
  private static final SparseIntArray sViewsWithIds = new SparseIntArray();
  /**
   * -1 keeps hasPendingBindings true until the first executeBindings clears it.
   */
  private long mDirtyFlags = -1L;

  static {
    // Slots 1 to 42 come from view ids. Slot 0, the root RelativeLayout, is located by its tag
    // instead, and the constructor clears that tag afterwards.
    sViewsWithIds.put(com.caltebex.android.R.id.action_bar, 1);
    sViewsWithIds.put(com.caltebex.android.R.id.leftFrame, 2);
    sViewsWithIds.put(com.caltebex.android.R.id.leftImage, 3);
    sViewsWithIds.put(com.caltebex.android.R.id.rel_selecttimezone, 4);
    sViewsWithIds.put(com.caltebex.android.R.id.title, 5);
    sViewsWithIds.put(com.caltebex.android.R.id.rightFrame, 6);
    sViewsWithIds.put(com.caltebex.android.R.id.rightImage, 7);
    sViewsWithIds.put(com.caltebex.android.R.id.tv_created_all, 8);
    sViewsWithIds.put(com.caltebex.android.R.id.tv_created_by_me, 9);
    sViewsWithIds.put(com.caltebex.android.R.id.rl_req_type, 10);
    sViewsWithIds.put(com.caltebex.android.R.id.tv_req_all, 11);
    sViewsWithIds.put(com.caltebex.android.R.id.tv_req_guest, 12);
    sViewsWithIds.put(com.caltebex.android.R.id.tv_req_PPM, 13);
    sViewsWithIds.put(com.caltebex.android.R.id.tv_req_complaint, 14);
    sViewsWithIds.put(com.caltebex.android.R.id.tv_req_housekeeping, 15);
    sViewsWithIds.put(com.caltebex.android.R.id.tv_req_work_order, 16);
    sViewsWithIds.put(com.caltebex.android.R.id.tv_watcher, 17);
    sViewsWithIds.put(com.caltebex.android.R.id.cv_priority, 18);
    sViewsWithIds.put(com.caltebex.android.R.id.tv_priority, 19);
    sViewsWithIds.put(com.caltebex.android.R.id.tv_priority_all, 20);
    sViewsWithIds.put(com.caltebex.android.R.id.tv_priority_high, 21);
    sViewsWithIds.put(com.caltebex.android.R.id.tv_priority_vip, 22);
    sViewsWithIds.put(com.caltebex.android.R.id.tv_priority_important, 23);
    sViewsWithIds.put(com.caltebex.android.R.id.tv_priority_Normal, 24);
    sViewsWithIds.put(com.caltebex.android.R.id.cv_job_status, 25);
    sViewsWithIds.put(com.caltebex.android.R.id.tv_status_all, 26);
    sViewsWithIds.put(com.caltebex.android.R.id.tv_status_open, 27);
    sViewsWithIds.put(com.caltebex.android.R.id.tv_status_assigned, 28);
    sViewsWithIds.put(com.caltebex.android.R.id.tv_status_accepted, 29);
    sViewsWithIds.put(com.caltebex.android.R.id.tv_status_completed, 30);
    sViewsWithIds.put(com.caltebex.android.R.id.cv_time_status, 31);
    sViewsWithIds.put(com.caltebex.android.R.id.tv_time_all, 32);
    sViewsWithIds.put(com.caltebex.android.R.id.tv_time_overdue, 33);
    sViewsWithIds.put(com.caltebex.android.R.id.tv_time_with_in, 34);
    sViewsWithIds.put(com.caltebex.android.R.id.cv_categories, 35);
    sViewsWithIds.put(com.caltebex.android.R.id.linearLayout1, 36);
    sViewsWithIds.put(com.caltebex.android.R.id.ll_category_header, 37);
    sViewsWithIds.put(com.caltebex.android.R.id.iv_cat_selection, 38);
    sViewsWithIds.put(com.caltebex.android.R.id.iv_cat_unselection, 39);
    sViewsWithIds.put(com.caltebex.android.R.id.name, 40);
    sViewsWithIds.put(com.caltebex.android.R.id.lv_inbox, 41);
    sViewsWithIds.put(com.caltebex.android.R.id.tv_apply_filter, 42);
  }

  public InboxFilterBinding(DataBindingComponent bindingComponent, View root) {
    // 43 is the highest slot, 42, plus one.
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 43, sIncludes, sViewsWithIds));
  }

  private InboxFilterBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // Arguments follow InboxFilterBaseBinding's parameter order, not slot order. For example, slot
    // 35 (cv_categories) is passed second as a CardView. The option texts are shuffled too: the
    // priority slots appear as 19, 20, 21, 23, 24, 22. To match a field to its id, read the base
    // constructor's parameter list against these casts.
    super(bindingComponent, root, 0, (LinearLayout) bindings[1], (CardView) bindings[35], (CardView) bindings[25], (CardView) bindings[18],
        (CardView) bindings[31], (ImageView) bindings[38], (ImageView) bindings[39], (RelativeLayout) bindings[2], (ImageView) bindings[3],
        (LinearLayout) bindings[36], (LinearLayout) bindings[37], (RecyclerView) bindings[41], (GMMCustomBoldTextView) bindings[40],
        (RelativeLayout) bindings[0], (RelativeLayout) bindings[4], (RelativeLayout) bindings[6], (ImageView) bindings[7],
        (CardView) bindings[10], (GMMCustomBoldTextView) bindings[5], (GMMCustomBoldTextView) bindings[42], (TextView) bindings[8],
        (TextView) bindings[9], (TextView) bindings[19], (TextView) bindings[20], (TextView) bindings[21], (TextView) bindings[23],
        (TextView) bindings[24], (TextView) bindings[22], (TextView) bindings[11], (TextView) bindings[14], (TextView) bindings[12],
        (TextView) bindings[15], (TextView) bindings[13], (TextView) bindings[16], (TextView) bindings[29], (TextView) bindings[26],
        (TextView) bindings[28], (TextView) bindings[30], (TextView) bindings[27], (TextView) bindings[32], (TextView) bindings[33],
        (TextView) bindings[34], (TextView) bindings[17]);
    // Removes the root's tag, which mapBindings needed to place it in slot 0.
    rootLayout.setTag(null);
    setRootTag(root);
    // Sets the flag to 1 and schedules the first binding pass.
    invalidateAll();
  }

  @Override
  protected void executeBindings() {
    synchronized (this) {
      // With no expressions to evaluate, a binding pass only resets the flag.
      mDirtyFlags = 0L;
      return;
    }
  }

  @Override
  public boolean hasPendingBindings() {
    // Reads the flag under the same lock that executeBindings and invalidateAll use to write it.
    synchronized (this) {
      if (mDirtyFlags != 0L) {
        return true;
      }
      return false;
    }
  }

  @Override
  public void invalidateAll() {
    synchronized (this) {
      mDirtyFlags = 1L;
    }
    // Called after the lock is released; only the flag write is synchronised.
    requestRebind();
  }
}

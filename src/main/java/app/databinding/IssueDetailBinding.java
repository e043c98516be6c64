package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.caltebex.android.R;
import com.caltebex.android.utilities.custom_views.GmmLabeledSwitch;

/**
 * Binding for the issue detail form. It has no layout variables, so binding only clears the dirty
 * flag; all views are exposed through the parent class's fields.
 */
public class IssueDetailBinding extends FormLayoutBinding {
    /**
     * Null because this layout includes no other layouts that need their own bindings.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps each view id to its slot in the bindings array. Slot 0 is taken by the root view, so
     * the indexes here start at 1.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    /**
     * All bits set, so hasPendingBindings reports true until the first executeBindings runs.
     */
    private long mDirtyFlags = -1L;
    // views
    private final ConstraintLayout rootLayout;

    // view id -> index in the bindings array
    static {
        // These indexes must match the bindings[...] casts in the private constructor. If a slot
        // shifts, the wrong view reaches a field or the cast throws ClassCastException.
        sViewsWithIds.put(R.id.outer_layout, 1);
        sViewsWithIds.put(R.id.rl_top, 2);
        sViewsWithIds.put(R.id.iv_request_cancel, 3);
        sViewsWithIds.put(R.id.iv_loc_selector, 4);
        sViewsWithIds.put(R.id.iv_guest, 5);
        sViewsWithIds.put(R.id.tv_guest, 6);
        sViewsWithIds.put(R.id.iv_walk_in, 7);
        sViewsWithIds.put(R.id.tv_walk_in, 8);
        sViewsWithIds.put(R.id.label_curr_guest, 9);
        sViewsWithIds.put(R.id.switch_guest, 10);
        sViewsWithIds.put(R.id.label_area, 11);
        sViewsWithIds.put(R.id.tv_service_area, 12);
        sViewsWithIds.put(R.id.label_guest_name, 13);
        sViewsWithIds.put(R.id.tv_guest_name, 14);
        sViewsWithIds.put(R.id.iv_guest_selector, 15);
        sViewsWithIds.put(R.id.label_vip, 16);
        sViewsWithIds.put(R.id.tv_vip, 17);
        sViewsWithIds.put(R.id.label_check_in, 18);
        sViewsWithIds.put(R.id.label_check_out, 19);
        sViewsWithIds.put(R.id.tv_check_in, 20);
        sViewsWithIds.put(R.id.iv_check_in, 21);
        sViewsWithIds.put(R.id.tv_check_out, 22);
        sViewsWithIds.put(R.id.iv_check_out, 23);
        sViewsWithIds.put(R.id.label_location, 24);
        sViewsWithIds.put(R.id.tv_location, 25);
        sViewsWithIds.put(R.id.iv_location_arrow, 26);
        sViewsWithIds.put(R.id.label_guest_emoji, 27);
        sViewsWithIds.put(R.id.ll_emoji, 28);
        sViewsWithIds.put(R.id.rating_one, 29);
        sViewsWithIds.put(R.id.rating_two, 30);
        sViewsWithIds.put(R.id.rating_three, 31);
        sViewsWithIds.put(R.id.rating_four, 32);
        sViewsWithIds.put(R.id.label_title, 33);
        sViewsWithIds.put(R.id.et_title, 34);
        sViewsWithIds.put(R.id.label_desc, 35);
        sViewsWithIds.put(R.id.et_description, 36);
        sViewsWithIds.put(R.id.label_add_photos, 37);
        sViewsWithIds.put(R.id.ll_photos, 38);
        sViewsWithIds.put(R.id.rv_image_list, 39);
        sViewsWithIds.put(R.id.ll_photo_label, 40);
        sViewsWithIds.put(R.id.label_category, 41);
        sViewsWithIds.put(R.id.tv_category, 42);
        sViewsWithIds.put(R.id.label_service_std, 43);
        sViewsWithIds.put(R.id.tv_service_std, 44);
        sViewsWithIds.put(R.id.label_tags, 45);
        sViewsWithIds.put(R.id.tv_tags, 46);
        sViewsWithIds.put(R.id.label_date_of_issue, 47);
        sViewsWithIds.put(R.id.label_previous, 48);
        sViewsWithIds.put(R.id.tv_date_issue, 49);
        sViewsWithIds.put(R.id.iv_issue_date, 50);
        sViewsWithIds.put(R.id.date_previous, 51);
        sViewsWithIds.put(R.id.label_recovery, 52);
        sViewsWithIds.put(R.id.et_recovery, 53);
        sViewsWithIds.put(R.id.tv_service_recovery, 54);
        sViewsWithIds.put(R.id.iv_service_recovery, 55);
        sViewsWithIds.put(R.id.label_cost, 56);
        sViewsWithIds.put(R.id.et_cost, 57);
        sViewsWithIds.put(R.id.ll_recovery_history, 58);
        sViewsWithIds.put(R.id.tv_resolution_history, 59);
        sViewsWithIds.put(R.id.tv_resolution_read_more, 60);
        sViewsWithIds.put(R.id.label_resolution, 61);
        sViewsWithIds.put(R.id.et_resolution, 62);
        sViewsWithIds.put(R.id.show_more, 63);
        sViewsWithIds.put(R.id.save, 64);
        sViewsWithIds.put(R.id.save_close, 65);
    }

    public IssueDetailBinding(DataBindingComponent bindingComponent, View root) {
        // The count 66 is the highest index (65) plus one for the root slot. If it is too small,
        // mapBindings cannot place the last views.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 66,
                sIncludes, sViewsWithIds));
    }

    private IssueDetailBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The order of arguments must follow the parent constructor's parameter order. Each cast
        // must match the view type in the layout. The 0 means no observable fields are tracked.
        super(bindingComponent, root, 0, (TextView) bindings[51], (EditText) bindings[57],
                (EditText) bindings[36], (EditText) bindings[53], (EditText) bindings[62],
                (EditText) bindings[34], (ImageView) bindings[21], (ImageView) bindings[23],
                (ImageView) bindings[5], (ImageView) bindings[15], (ImageView) bindings[50],
                (ImageView) bindings[4], (ImageView) bindings[26], (ImageView) bindings[3],
                (ImageView) bindings[55], (ImageView) bindings[7], (TextView) bindings[37],
                (TextView) bindings[11], (TextView) bindings[41], (TextView) bindings[18],
                (TextView) bindings[19], (TextView) bindings[56], (TextView) bindings[9],
                (TextView) bindings[47], (TextView) bindings[35], (TextView) bindings[27],
                (TextView) bindings[13], (TextView) bindings[24], (TextView) bindings[48],
                (TextView) bindings[52], (TextView) bindings[61], (TextView) bindings[43],
                (TextView) bindings[45], (TextView) bindings[33], (TextView) bindings[16],
                (LinearLayout) bindings[28], (LinearLayout) bindings[40],
                (LinearLayout) bindings[38], (LinearLayout) bindings[58],
                (RelativeLayout) bindings[1], (ImageView) bindings[32], (ImageView) bindings[29],
                (ImageView) bindings[31], (ImageView) bindings[30], (RelativeLayout) bindings[2],
                (RecyclerView) bindings[39], (TextView) bindings[64], (TextView) bindings[65],
                (TextView) bindings[63], (GmmLabeledSwitch) bindings[10], (TextView) bindings[42],
                (TextView) bindings[20], (TextView) bindings[22], (TextView) bindings[49],
                (TextView) bindings[6], (TextView) bindings[14], (TextView) bindings[25],
                (TextView) bindings[59], (TextView) bindings[60], (TextView) bindings[12],
                (TextView) bindings[54], (TextView) bindings[44], (TextView) bindings[46],
                (TextView) bindings[17], (TextView) bindings[8]);

        // Slot 0 holds the root view, which sViewsWithIds does not list.
        this.rootLayout = (ConstraintLayout) bindings[0];
        // Clears the layout's marker tag so the view is treated as already bound.
        this.rootLayout.setTag(null);

        setRootTag(root);
        // Marks the binding dirty and schedules the first pass, so executeBindings runs once after
        // construction.
        invalidateAll();
    }

    @Override
    protected void executeBindings() {
        // Locked because invalidateAll and hasPendingBindings read and write the same flag,
        // possibly from different threads.
        synchronized (this) {
            this.mDirtyFlags = 0L;
        }
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Any non-zero value counts as pending. Bit 0 is the only flag, since there are no
            // variables to track.
            this.mDirtyFlags = 0x1L;
        }
        // Called after releasing the lock, so the rebind request never runs while this object is
        // held.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Read under the lock so a concurrent invalidateAll or executeBindings is seen
            // consistently.
            if (this.mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }
}

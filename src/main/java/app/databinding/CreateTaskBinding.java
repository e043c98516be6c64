/*
 * Wires the create-task screen's layout to Java fields: a fixed table assigns each view id a slot,
 * `mapBindings` fills a 76-slot array by walking the inflated tree, and the private constructor
 * casts each slot and passes it to the superclass. Slot 0 holds the CoordinatorLayout root, which
 * stays in this class. No variables are bound, so the dirty flag only records that a pass is
 * pending. `invalidateAll` sets the flag and schedules a rebind, and `executeBindings` just clears
 * it.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.caltebex.android.R;
import com.elrevio.messageboxcore.utilities.customviews.GMMCustomBoldTextView;

/**
 * Every mapped view except the root goes to the superclass constructor, so the position of each
 * cast argument must follow that constructor's parameter order, not the slot numbers.
 */
public class CreateTaskBinding extends StaffSelectionDialog {

    /**
     * Null means the layout has no included sub-layouts, so `mapBindings` builds no nested
     * bindings for this screen.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps a view id to its index in the bindings array. Indices run 1 to 75 with no gaps, and
     * slot 0 is left out of the table because it is read as the root.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(R.id.outer_layout, 1);
        sViewsWithIds.put(R.id.relativeLayout, 2);
        sViewsWithIds.put(R.id.ll_req_type_header, 3);
        sViewsWithIds.put(R.id.rl_req_guest, 4);
        sViewsWithIds.put(R.id.iv_req_guest, 5);
        sViewsWithIds.put(R.id.tv_req_guest, 6);
        sViewsWithIds.put(R.id.rl_req_int, 7);
        sViewsWithIds.put(R.id.iv_req_int, 8);
        sViewsWithIds.put(R.id.tv_req_int, 9);
        sViewsWithIds.put(R.id.rl_req_hr, 10);
        sViewsWithIds.put(R.id.iv_req_hr, 11);
        sViewsWithIds.put(R.id.tv_req_hr, 12);
        sViewsWithIds.put(R.id.iv_guest_info_icon, 13);
        sViewsWithIds.put(R.id.rl_service_area, 14);
        sViewsWithIds.put(R.id.view12, 15);
        sViewsWithIds.put(R.id.rl_project, 16);
        sViewsWithIds.put(R.id.tv_project, 17);
        sViewsWithIds.put(R.id.rl_service_std, 18);
        sViewsWithIds.put(R.id.view13, 19);
        sViewsWithIds.put(R.id.rl_servicestd, 20);
        sViewsWithIds.put(R.id.tv_servicestd, 21);
        sViewsWithIds.put(R.id.rl_qty, 22);
        sViewsWithIds.put(R.id.qty_minus, 23);
        sViewsWithIds.put(R.id.qty_divider_one, 24);
        sViewsWithIds.put(R.id.qty_value, 25);
        sViewsWithIds.put(R.id.qty_divider_two, 26);
        sViewsWithIds.put(R.id.qty_plus, 27);
        sViewsWithIds.put(R.id.rl_category_selection, 28);
        sViewsWithIds.put(R.id.view11, 29);
        sViewsWithIds.put(R.id.rl_assign, 30);
        sViewsWithIds.put(R.id.tv_assign, 31);
        sViewsWithIds.put(R.id.imageView16, 32);
        sViewsWithIds.put(R.id.rl_where_lost, 33);
        sViewsWithIds.put(R.id.view20, 34);
        sViewsWithIds.put(R.id.rl_whre_lost_sub, 35);
        sViewsWithIds.put(R.id.tv_where_lost, 36);
        sViewsWithIds.put(R.id.rl_lost_by, 37);
        sViewsWithIds.put(R.id.tv_label_lost_by, 38);
        sViewsWithIds.put(R.id.et_lost_found, 39);
        sViewsWithIds.put(R.id.rl_item_details, 40);
        sViewsWithIds.put(R.id.tv_label_item, 41);
        sViewsWithIds.put(R.id.et_item_details, 42);
        sViewsWithIds.put(R.id.new_footer, 43);
        sViewsWithIds.put(R.id.tv_due_display, 44);
        sViewsWithIds.put(R.id.iv_due_clear, 45);
        sViewsWithIds.put(R.id.tv_image_count, 46);
        sViewsWithIds.put(R.id.tv_priority_display, 47);
        sViewsWithIds.put(R.id.et_task_summary, 48);
        sViewsWithIds.put(R.id.rl_divider, 49);
        sViewsWithIds.put(R.id.attachment_frame, 50);
        sViewsWithIds.put(R.id.horizontalListView1, 51);
        sViewsWithIds.put(R.id.view1, 52);
        sViewsWithIds.put(R.id.relativeLayout2, 53);
        sViewsWithIds.put(R.id.rl_main_footer, 54);
        sViewsWithIds.put(R.id.tv_request_cancel, 55);
        sViewsWithIds.put(R.id.iv_tags, 56);
        sViewsWithIds.put(R.id.iv_location_selector, 57);
        sViewsWithIds.put(R.id.iv_due_date, 58);
        sViewsWithIds.put(R.id.iv_rem_date, 59);
        sViewsWithIds.put(R.id.iv_priority, 60);
        sViewsWithIds.put(R.id.iv_attachment, 61);
        sViewsWithIds.put(R.id.iv_quotation, 62);
        sViewsWithIds.put(R.id.tv_create_task, 63);
        sViewsWithIds.put(R.id.rl_priority_footer, 64);
        sViewsWithIds.put(R.id.iv_p_critical, 65);
        sViewsWithIds.put(R.id.iv_p_high, 66);
        sViewsWithIds.put(R.id.iv_p_medium, 67);
        sViewsWithIds.put(R.id.iv_p_low, 68);
        sViewsWithIds.put(R.id.iv_p_cancel, 69);
        sViewsWithIds.put(R.id.et_task_desc, 70);
        sViewsWithIds.put(R.id.rv_image_list, 71);
        sViewsWithIds.put(R.id.guest_info_popup, 72);
        sViewsWithIds.put(R.id.cv_delay_pop_up, 73);
        sViewsWithIds.put(R.id.tv_info_guest_details, 74);
        // The highest index here is 75, so the array size passed to `mapBindings` must be 76.
        // Adding a view means giving it index 76 and raising that count to 77.
        sViewsWithIds.put(R.id.tv_info_close, 75);
    }

    /**
     * The superclass receives no root parameter, so this class keeps the CoordinatorLayout from
     * slot 0 itself.
     */
    private final CoordinatorLayout coordinatorRoot;

    public CreateTaskBinding(DataBindingComponent bindingComponent, View root) {
        // `mapBindings` walks the tree under root once, places each view whose id is in the table
        // at its index, and returns the filled array to the private constructor.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 76, sIncludes, sViewsWithIds));
    }
    private CreateTaskBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The third argument, 0, is the count of observable local fields; this binding tracks
        // none. Each cast must match the real view type, or construction fails with a
        // ClassCastException. For example, slot 50 is `attachment_frame` and is cast to
        // RelativeLayout.
        super(bindingComponent, root, 0
            , (android.widget.RelativeLayout) bindings[50]
            , (androidx.cardview.widget.CardView) bindings[73]
            , (android.widget.EditText) bindings[42]
            , (android.widget.EditText) bindings[39]
            , (android.widget.EditText) bindings[70]
            , (android.widget.EditText) bindings[48]
            , (android.widget.RelativeLayout) bindings[72]
            , (com.caltebex.android.utilities.custom_views.HorizontalListView) bindings[51]
            , (android.widget.ImageView) bindings[32]
            , (android.widget.ImageView) bindings[61]
            , (android.widget.ImageView) bindings[45]
            , (android.widget.ImageView) bindings[58]
            , (android.widget.ImageView) bindings[13]
            , (android.widget.ImageView) bindings[57]
            , (android.widget.ImageView) bindings[69]
            , (android.widget.ImageView) bindings[65]
            , (android.widget.ImageView) bindings[66]
            , (android.widget.ImageView) bindings[68]
            , (android.widget.ImageView) bindings[67]
            , (android.widget.ImageView) bindings[60]
            , (android.widget.ImageView) bindings[62]
            , (android.widget.ImageView) bindings[59]
            , (android.widget.ImageView) bindings[5]
            , (android.widget.ImageView) bindings[11]
            , (android.widget.ImageView) bindings[8]
            , (android.widget.ImageView) bindings[56]
            , (android.widget.LinearLayout) bindings[3]
            , (android.widget.RelativeLayout) bindings[43]
            , (android.widget.RelativeLayout) bindings[1]
            , (android.view.View) bindings[24]
            , (android.view.View) bindings[26]
            , (android.widget.TextView) bindings[23]
            , (android.widget.TextView) bindings[27]
            , (android.widget.TextView) bindings[25]
            , (android.widget.RelativeLayout) bindings[2]
            , (android.widget.RelativeLayout) bindings[53]
            , (android.widget.RelativeLayout) bindings[30]
            , (android.widget.RelativeLayout) bindings[28]
            , (android.widget.ImageView) bindings[49]
            , (android.widget.RelativeLayout) bindings[40]
            , (android.widget.RelativeLayout) bindings[37]
            , (android.widget.RelativeLayout) bindings[54]
            , (android.widget.LinearLayout) bindings[64]
            , (android.widget.RelativeLayout) bindings[16]
            , (android.widget.RelativeLayout) bindings[22]
            , (android.widget.RelativeLayout) bindings[4]
            , (android.widget.RelativeLayout) bindings[10]
            , (android.widget.RelativeLayout) bindings[7]
            , (android.widget.RelativeLayout) bindings[14]
            , (android.widget.RelativeLayout) bindings[18]
            , (android.widget.RelativeLayout) bindings[20]
            , (android.widget.RelativeLayout) bindings[33]
            , (android.widget.RelativeLayout) bindings[35]
            , (androidx.recyclerview.widget.RecyclerView) bindings[71]
            , (android.widget.TextView) bindings[31]
            , (android.widget.ImageView) bindings[63]
            , (android.widget.TextView) bindings[44]
            , (android.widget.TextView) bindings[46]
            , (android.widget.TextView) bindings[75]
            , (android.widget.TextView) bindings[74]
            , (android.widget.TextView) bindings[41]
            , (android.widget.TextView) bindings[38]
            , (android.widget.TextView) bindings[47]
            , (android.widget.TextView) bindings[17]
            , (GMMCustomBoldTextView) bindings[6]
            , (GMMCustomBoldTextView) bindings[12]
            , (GMMCustomBoldTextView) bindings[9]
            , (android.widget.ImageView) bindings[55]
            , (android.widget.TextView) bindings[21]
            , (android.widget.TextView) bindings[36]
            , (android.view.View) bindings[52]
            , (android.widget.TextView) bindings[29]
            , (android.widget.TextView) bindings[15]
            , (android.widget.TextView) bindings[19]
            , (android.widget.TextView) bindings[34]
            );
        // Slot 0 is absent from the id table. It is read as the layout root and cast to
        // CoordinatorLayout.
        this.coordinatorRoot = (androidx.coordinatorlayout.widget.CoordinatorLayout) bindings[0];
        // Clears the root's tag, which the binding library uses to mark the view during mapping.
        this.coordinatorRoot.setTag(null);
        // Records this binding on the root view so the binding can later be looked up from that
        // view.
        setRootTag(root);
        // Runs last, after every field is assigned, so the first rebind it schedules can reach all
        // views.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        // `mDirtyFlags` may be written on one thread while the rebind reads it on the UI thread,
        // so every access locks on this.
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        // Schedules `executeBindings` for a later frame instead of running it now, so several
        // invalidations collapse into one pass.
        requestRebind();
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
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
    /**
     * The initializer runs after the superclass constructor but before the body above.
     * `invalidateAll` then overwrites it with 1, so the all-ones value is never seen by a rebind.
     */
    private long mDirtyFlags = 0xffffffffffffffffL;
}

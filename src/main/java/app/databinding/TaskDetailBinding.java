/*
 * Binds the task-detail screen, which nests an included chat-input layout with its own binding.
 * `mapBindings` uses both an id table and an include table to fill 43 slots. Slot 5 holds the
 * child binding, and slot 4 holds the NavigationView kept in this class. `invalidateAll`,
 * `hasPendingBindings` and `executeBindings` each pass the call on to that child. As a result,
 * invalidating or executing this binding also covers the footer, and pending work in the footer
 * counts as pending here.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.cardview.widget.CardView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.caltebex.android.R;
import com.google.android.material.navigation.NavigationView;

public class TaskDetailBinding extends ChatActivitySupervisorBinding  {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    /**
     * Starts nonzero, so a pass counts as pending before `invalidateAll` sets it to 2.
     */
    private long mDirtyFlags = -1L;
    private final NavigationView navigationView;

    public TaskDetailBinding(DataBindingComponent bindingComponent, View root) {
        // Slots 0–5 do not appear in `sViewsWithIds`. They are filled from the layout's own
        // binding markers and the include table, while slots 6–42 come from the ids.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 43, sIncludes, sViewsWithIds));
    }

    private TaskDetailBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The third argument, 1, tells the base class to track one local field. Slot 5 is cast to
        // `ChatInputBaseBinding` because the include table places the included layout's binding
        // there rather than a view. The casts must follow the superclass parameter order, so a
        // changed type or position in the layout needs a matching change here.
        super(bindingComponent, root, 1, (LinearLayout)bindings[3], (RelativeLayout)bindings[8], (RelativeLayout)bindings[14], (RelativeLayout)bindings[12], (RelativeLayout)bindings[16], (RelativeLayout)bindings[10], (CoordinatorLayout)bindings[1], (CardView)bindings[26], (LinearLayoutCompat)bindings[22], (DrawerLayout)bindings[0], (EditText)bindings[29], (RelativeLayout)bindings[24], (LinearLayout)bindings[6], (ChatInputBaseBinding) bindings[5], (ImageView)bindings[9], (ImageView)bindings[15], (ImageView)bindings[13], (ImageView)bindings[17], (ImageView)bindings[25], (ImageView)bindings[28], (ImageView)bindings[11], (LinearLayout)bindings[36], (LinearLayout)bindings[34], (LinearLayout)bindings[32], (LinearLayout)bindings[37], (LinearLayout)bindings[35], (LinearLayout)bindings[7], (LinearLayout)bindings[33], (RecyclerView)bindings[20], (RelativeLayout)bindings[2], (ProgressBar)bindings[30], (RelativeLayout)bindings[31], (RelativeLayout)bindings[21], (RelativeLayout)bindings[38], (RelativeLayout)bindings[27], (RelativeLayout)bindings[18], (RecyclerView)bindings[23], (SwipeRefreshLayout)bindings[19], (EditText)bindings[39], (TextView)bindings[41], (EditText)bindings[40], (TextView)bindings[42]);
        this.coordinatorLayout.setTag(null);
        this.emptyStateLayout.setTag(null);
        this.rootLayout.setTag(null);
        // Links the footer binding to this one so it is treated as contained in it. Without this
        // link, the child would rebind on its own, separate from this binding.
        this.setContainedBinding(this.chatInputBinding);
        this.drawerLayout.setTag(null);
        // The NavigationView is the only view kept in this class. It is read from slot 4, which
        // the id table does not list.
        this.navigationView = (NavigationView)bindings[4];
        this.navigationView.setTag(null);
        this.setRootTag(root);
        this.invalidateAll();
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            this.mDirtyFlags = 0L;
        }
        // Runs the footer's pending bindings in the same pass, so the child does not wait for its
        // own scheduled frame.
        ViewDataBinding.executeBindingsOn(this.chatInputBinding);
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (this.mDirtyFlags != 0L) {
                return true;
            }
        }
        // Pending work in the included footer counts as pending here. For example, if only the
        // footer was invalidated, this returns true even though this class's flag is 0.
        if (this.chatInputBinding.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // Uses bit value 2 instead of 1. With one local field passed to the superclass, bit 0
            // is left free.
            this.mDirtyFlags = 2L;
        }
        // Invalidates the footer before scheduling, so the next `executeBindings` rebinds both
        // levels.
        this.chatInputBinding.invalidateAll();
        this.requestRebind();
    }

    static {
        // The include table is sized to the same 43 slots as the bindings array.
        sIncludes = new ViewDataBinding.IncludedLayouts(43);
        // States that the view in slot 2 contains the `chat_input_footer_purple` layout and that
        // its binding goes into slot 5. Changing either index requires the matching cast in the
        // constructor to change too.
        sIncludes.setIncludes(2, new String[]{"chat_input_footer_purple"}, new int[]{5}, new int[]{R.layout.chat_input_footer_purple});
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.feedback_footer, 6);
        sViewsWithIds.put(R.id.ll_top_menu, 7);
        sViewsWithIds.put(R.id.btn_assign, 8);
        sViewsWithIds.put(R.id.iv_assign, 9);
        sViewsWithIds.put(R.id.btn_Reopen, 10);
        sViewsWithIds.put(R.id.iv_reopen, 11);
        sViewsWithIds.put(R.id.btn_checklist, 12);
        sViewsWithIds.put(R.id.iv_checklist, 13);
        sViewsWithIds.put(R.id.btn_chat, 14);
        sViewsWithIds.put(R.id.iv_chat, 15);
        sViewsWithIds.put(R.id.btn_close, 16);
        sViewsWithIds.put(R.id.iv_close, 17);
        sViewsWithIds.put(R.id.rl_watcher, 18);
        sViewsWithIds.put(R.id.swiperefresh, 19);
        sViewsWithIds.put(R.id.lv_chat, 20);
        sViewsWithIds.put(R.id.rl_mention_list, 21);
        sViewsWithIds.put(R.id.divider_top, 22);
        sViewsWithIds.put(R.id.rv_list, 23);
        sViewsWithIds.put(R.id.fab_sop, 24);
        sViewsWithIds.put(R.id.iv_guest_side_pin, 25);
        sViewsWithIds.put(R.id.cv_notes, 26);
        sViewsWithIds.put(R.id.rl_top_notes, 27);
        sViewsWithIds.put(R.id.iv_notes_submit, 28);
        sViewsWithIds.put(R.id.et_notes, 29);
        sViewsWithIds.put(R.id.progressBar_notes, 30);
        sViewsWithIds.put(R.id.rl_attachment, 31);
        sViewsWithIds.put(R.id.ll_images, 32);
        sViewsWithIds.put(R.id.ll_word, 33);
        sViewsWithIds.put(R.id.ll_excel, 34);
        sViewsWithIds.put(R.id.ll_pdf, 35);
        sViewsWithIds.put(R.id.ll_audio, 36);
        sViewsWithIds.put(R.id.ll_location, 37);
        sViewsWithIds.put(R.id.rl_reset_popup, 38);
        sViewsWithIds.put(R.id.tv_delay_time_input, 39);
        sViewsWithIds.put(R.id.tv_reset_reason, 40);
        sViewsWithIds.put(R.id.tv_reset_cancel, 41);
        // The highest index is 42, which fixes the array size of 43 passed to `mapBindings` and to
        // `IncludedLayouts`.
        sViewsWithIds.put(R.id.tv_reset_submit, 42);
    }
}

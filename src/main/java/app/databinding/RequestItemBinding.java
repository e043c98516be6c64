/*
 * Binds an open-request list item with a LinearLayout root to the fields of
 * OpenRequestSupervisorItemBinding. mapBindings resolves 13 ids into a 14-slot array, and the
 * private constructor hands the views to the parent and stores the binding on the root.
 * invalidateAll queues a rebind; there are no variables, so executeBindings only resets the dirty
 * flags.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import com.caltebex.android.R;

public class RequestItemBinding extends OpenRequestSupervisorItemBinding {

    @Nullable
    private static final IncludedLayouts includes = null;
    @Nullable
    private static final SparseIntArray viewsWithIds;
    @NonNull
    private final LinearLayout rootLayout;
    /**
     * The initial -1 keeps hasPendingBindings true until executeBindings first clears it.
     */
    private long mDirtyFlags = -1L;

    public RequestItemBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 14, includes, viewsWithIds));
    }

    private RequestItemBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The action slots are crossed: actionText receives slot 12 (R.id.btn_action) and
        // actionTextOne receives slot 11 (R.id.btn_action1). mainLayout is slot 1, R.id.rl_main.
        super(bindingComponent, root, 0, (TextView) bindings[12], (TextView) bindings[11], (RelativeLayout) bindings[5], (RelativeLayout) bindings[6], (LinearLayout) bindings[10], (ImageView) bindings[2], (ImageView) bindings[13], (ImageView) bindings[7], (TextView) bindings[4], (ImageView) bindings[3], (RelativeLayout) bindings[1], (TextView) bindings[9], (TextView) bindings[8]);
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        // The lock covers only the write to the flag; requestRebind runs after the lock is
        // released.
        synchronized (this) {
            this.mDirtyFlags = 1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return this.mDirtyFlags != 0;
        }
    }

    @Override
    protected void executeBindings() {

        synchronized (this) {
            this.mDirtyFlags = 0L;
        }
    }

    static {
        viewsWithIds = new SparseIntArray();
        viewsWithIds.put(R.id.rl_main, 1);
        viewsWithIds.put(R.id.ic_parent_bar, 2);
        viewsWithIds.put(R.id.profile_photo, 3);
        viewsWithIds.put(R.id.label, 4);
        viewsWithIds.put(R.id.button_frame, 5);
        viewsWithIds.put(R.id.content_frame, 6);
        viewsWithIds.put(R.id.iv_guest_logo, 7);
        viewsWithIds.put(R.id.tv_req_title, 8);
        viewsWithIds.put(R.id.tv_req_desc, 9);
        viewsWithIds.put(R.id.frame_inner, 10);
        viewsWithIds.put(R.id.btn_action1, 11);
        viewsWithIds.put(R.id.btn_action, 12);
        viewsWithIds.put(R.id.ic_parent_flag, 13);
    }
}

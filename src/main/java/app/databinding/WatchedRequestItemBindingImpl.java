/*
 * Concrete binding for the watched-request item. Seven ids map to slots 1 to 7, and mapBindings
 * fills an eight-slot array with the LinearLayout root in slot 0. The constructor passes the slots
 * to the superclass in its parameter order. No variables are bound, and a single dirty flag, set
 * at construction and cleared by executeBindings(), is the only state.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.caltebex.android.R;

public class WatchedRequestItemBindingImpl extends WatchedRequestItemBinding {
    private static final IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;
    private final LinearLayout mboundView0;
    private long mDirtyFlags = -1;

    static {
        // view ids mapped to their slots in the bindings array
        SparseIntArray sparseIntArray = new SparseIntArray();
        sViewsWithIds = sparseIntArray;
        sparseIntArray.put(R.id.rl_main, 1);
        sViewsWithIds.put(R.id.profile_photo, 2);
        sViewsWithIds.put(R.id.content_frame, 3);
        sViewsWithIds.put(R.id.tv_req_title, 4);
        sViewsWithIds.put(R.id.tv_req_desc, 5);
        sViewsWithIds.put(R.id.frame_inner, 6);
        sViewsWithIds.put(R.id.btn_action1, 7);
    }

    public WatchedRequestItemBindingImpl(DataBindingComponent dataBindingComponent, View root) {
        this(dataBindingComponent, root, ViewDataBinding.mapBindings(dataBindingComponent, root, 8, sIncludes, sViewsWithIds));
    }

    private WatchedRequestItemBindingImpl(DataBindingComponent bindingComponent, View v, Object[] arr) {
        // This order differs from the id table: btnAction1 is the last slot, arr[7], but the first
        // argument, and tvReqDesc takes arr[5] ahead of tvReqTitle's arr[4].
        super(bindingComponent, v, 0, (TextView) arr[7], (RelativeLayout) arr[3], (LinearLayout) arr[6], (ImageView) arr[2], (RelativeLayout) arr[1], (TextView) arr[5], (TextView) arr[4]);
        this.mboundView0 = (LinearLayout) arr[0];
        // The root tag is cleared after mapping, before setRootTag(v) records this binding on v.
        this.mboundView0.setTag(null);
        setRootTag(v);
        invalidateAll();
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            this.mDirtyFlags = 0;
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Any nonzero flag counts as pending, whether it is -1 from construction or 1 from
            // invalidateAll().
            if (this.mDirtyFlags != 0) {
                return true;
            }
            return false;
        }
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Flags everything dirty before requestRebind(), so a rebind is always pending after construction.
            this.mDirtyFlags = 1;
        }
        requestRebind();
    }
}

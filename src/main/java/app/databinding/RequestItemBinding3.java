/*
 * Binds the request list item layout: ids 1–9 name the card, content and title views, and
 * `mapBindings` fills a ten-slot array from them. Slot 0 is kept here as the LinearLayout root and
 * the rest are cast for the superclass. With no variables bound, rebinding only sets and clears
 * one dirty flag.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.caltebex.android.R;

public class RequestItemBinding3 extends HkRoomItemBinding {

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

    /**
     * Held here because the superclass constructor takes no root view. It is filled from slot 0,
     * which the id table leaves free.
     */
    private final LinearLayout rootLayout;

    public RequestItemBinding3(DataBindingComponent bindingComponent, View root) {
        // The size 10 must stay one more than the highest index, 9, in `sViewsWithIds`. A smaller
        // value would leave no slot for `tv_req_desc`.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
    }
    private RequestItemBinding3(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 0 means no observable fields are tracked. The casts follow the superclass parameter
        // order, so for example slot 5, `button_frame`, comes first as a ConstraintLayout.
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
        // Must match the layout root's real type, LinearLayout, or the cast throws during
        // construction.
        this.rootLayout = (android.widget.LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        // Runs after every field is set, so the rebind it schedules starts from a fully built
        // binding.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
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
     * Replaced by 1 in the constructor, and then by 0 once `executeBindings` runs.
     */
    private long mDirtyFlags = 0xffffffffffffffffL;
}

/*
 * Concrete binding for a sectioned screen, extending ScreenLayoutBinding. mapBindings fills a
 * twelve-slot array: slots 4 to 11 come from the id table (the section header, staff, mentions and
 * guest-chat rows with their texts, and a fragment FrameLayout). Slots 1 to 3 are not in the
 * table, so mapBindings can only fill them from binding tags in the layout. The constructor casts
 * eleven slots into the base class, keeps the root FrameLayout itself and clears the tags it no
 * longer needs. No expressions are bound, so rebinding only resets dirtyFlags, and setVariable
 * rejects every variable.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.caltebex.android.R;

public class SectionsBindingImpl extends ScreenLayoutBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    /**
     * Holds slot 0, the root of the hierarchy, which is not passed to the base class.
     */
    private final FrameLayout rootLayout3;
    private long dirtyFlags = -1L;

    // Slots of the views with an id in the bindings array
    static {
        // The table starts at 4 because slot 0 is the root and slots 1 to 3 come from tags.
        sViewsWithIds.put(R.id.ll_section_header, 4);
        sViewsWithIds.put(R.id.rl_staff, 5);
        sViewsWithIds.put(R.id.tv_section_staff, 6);
        sViewsWithIds.put(R.id.rl_mentions, 7);
        sViewsWithIds.put(R.id.tv_section_mentions, 8);
        sViewsWithIds.put(R.id.rl_guest_chats, 9);
        sViewsWithIds.put(R.id.tv_section_guests, 10);
        sViewsWithIds.put(R.id.fragment, 11);
    }

    public SectionsBindingImpl(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // 12 is the largest index, 11 (R.id.fragment), plus one.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 12, sIncludes, sViewsWithIds));
    }

    private SectionsBindingImpl(DataBindingComponent bindingComponent, View root,Object 
 
        [] bindings) {
        // For example, bindings[11] (R.id.fragment) is passed as the FrameLayout, and
        // bindings[10], [8] and [6] are the guest, mentions and staff section texts, in that
        // order.
        super(bindingComponent, root, 0, (LinearLayout) bindings[2], (FrameLayout) bindings[11], (LinearLayout) bindings[4], (RelativeLayout) bindings[1], (RelativeLayout) bindings[9], (RelativeLayout) bindings[7], (RelativeLayout) bindings[5], (LinearLayout) bindings[3], (TextView) bindings[10], (TextView) bindings[8], (TextView) bindings[6]);

        // rootLayout, rowOne and footerLayout are inherited fields; clearing their tags after
        // mapping removes the layout bookkeeping from those views.
        this.rootLayout.setTag(null);
        this.rootLayout3 = (FrameLayout) bindings[0];
        this.rootLayout3.setTag(null);
        this.rowOne.setTag(null);
        this.footerLayout.setTag(null);
        setRootTag(root);
        // Sets dirtyFlags to 1 and requests a pass that only resets it.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            this.dirtyFlags = 1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (0L != dirtyFlags) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Returns false for every id, telling the caller the layout binds no such variable.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // The local field count is 0, so nothing is observed and there is nothing to react to.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            this.dirtyFlags = 0L;
        }
    }
}

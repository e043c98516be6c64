/*
 * Concrete binding for the filter screen. Using the id table, mapBindings walks the inflated
 * hierarchy and fills a thirteen-slot array that the constructor casts into all thirteen base
 * class fields. Unlike the other implementations in this package, it keeps no private root field:
 * the root RelativeLayout from slot 0 goes into the base class as rootLayout. The binding carries
 * no variables, so rebinding only resets dirtyFlags.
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
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.caltebex.android.R;
import com.elrevio.messageboxcore.utilities.customviews.GMMCustomBoldTextView;

public class FilterBindingImpl extends FilterBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts includes = null;
    @Nullable
    private static final SparseIntArray viewsWithIds = new SparseIntArray();
    /**
     * Nonzero means a rebind is pending. The value is -1 only until invalidateAll in the
     * constructor sets it to 1.
     */
    private long dirtyFlags = -1L;

    // Slots of the views with an id in the bindings array
    static {
        // Ids fill slots 1 to 12; slot 0 is reserved for the root.
        viewsWithIds.put(R.id.ll_header, 1);
        viewsWithIds.put(R.id.action_bar, 2);
        viewsWithIds.put(R.id.leftFrame, 3);
        viewsWithIds.put(R.id.leftImage, 4);
        viewsWithIds.put(R.id.rel_selecttimezone, 5);
        viewsWithIds.put(R.id.iv_arrow_title, 6);
        viewsWithIds.put(R.id.title, 7);
        viewsWithIds.put(R.id.rightFrame, 8);
        viewsWithIds.put(R.id.tv_select_all, 9);
        viewsWithIds.put(R.id.rv_found_filter, 10);
        viewsWithIds.put(R.id.rv_lost_filter, 11);
        viewsWithIds.put(R.id.tv_apply_filter, 12);
    }

    public FilterBindingImpl(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // 13 is root slot 0 plus ids 1 to 12; the size must stay above the highest table index.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 13, includes, viewsWithIds));
    }

    private FilterBindingImpl(DataBindingComponent bindingComponent, View root,Object 
 
        [] bindings) {
        // Slot 0, the root, is passed as rootLayout. Ids map as in the table: for example,
        // rv_found_filter at 10 becomes foundFilterList and tv_apply_filter at 12 becomes
        // applyFilterButton. A slot cast to the wrong view type throws ClassCastException during
        // construction.
        super(bindingComponent, root, 0, (LinearLayout) bindings[2], (ImageView) bindings[6], (RelativeLayout) bindings[3], (ImageView) bindings[4], (LinearLayout) bindings[1], (RelativeLayout) bindings[0], (RelativeLayout) bindings[5], (RelativeLayout) bindings[8], (RecyclerView) bindings[10], (RecyclerView) bindings[11], (GMMCustomBoldTextView) bindings[7], (TextView) bindings[12], (TextView) bindings[9]);

        // rootLayout is usable only after the super call has stored slot 0; this clears the root's
        // binding tag.
        this.rootLayout.setTag(null);
        setRootTag(root);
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
    protected void executeBindings() {
        synchronized (this) {
            // No view is updated; running a pass only marks the binding clean.
            this.dirtyFlags = 0L;
        }
    }
}

/*
 * Concrete binding for the checklist row. mapBindings fills a ten-slot array using the id table
 * below, and the constructor casts slots 1 to 9 into the base class fields, keeping slot 0 here as
 * the root LinearLayout. No expression work is done: the dirty-flag cycle only tracks whether a
 * requested rebind has run. setVariable accepts any variable without storing it, and field-change
 * notifications never trigger a rebind.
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
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.caltebex.android.R;

public class DscChecklistItemBindingImpl extends DscChecklistItemBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts includes = null;
    @Nullable
    private static final SparseIntArray viewsWithIds = new SparseIntArray();
    @NonNull
    private final LinearLayout rootLayout;
    /**
     * -1 only until construction ends; nonzero means a pass is still owed.
     */
    private long dirtyFlags = -1L;

    // Slots of the views with an id in the bindings array
    static {
        // Ids take slots 1 to 9; slot 0 is the root view, so the table starts at 1 and the array
        // size is 10.
        viewsWithIds.put(R.id.request_item, 1);
        viewsWithIds.put(R.id.rl_main, 2);
        viewsWithIds.put(R.id.profile_outer, 3);
        viewsWithIds.put(R.id.profile_photo, 4);
        viewsWithIds.put(R.id.button_frame, 5);
        viewsWithIds.put(R.id.tv_label, 6);
        viewsWithIds.put(R.id.content_frame, 7);
        viewsWithIds.put(R.id.tv_req_title, 8);
        viewsWithIds.put(R.id.tv_req_desc, 9);
    }

    public DscChecklistItemBindingImpl(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // 10 is the root slot plus nine table entries and must stay above the highest table index.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 10, includes, viewsWithIds));
    }

    private DscChecklistItemBindingImpl(DataBindingComponent bindingComponent, View root,Object 
 
        [] bindings) {
        // The arguments follow the base constructor's order, not slot order. For example,
        // buttonFrame takes bindings[5] (R.id.button_frame) and titleView takes bindings[8]
        // (R.id.tv_req_title). Moving an id therefore means editing both the table and these
        // indices.
        super(bindingComponent, root, 0, (ConstraintLayout) bindings[5], (LinearLayout) bindings[7], (RelativeLayout) bindings[3], (ImageView) bindings[4], (CardView) bindings[1], (RelativeLayout) bindings[2], (TextView) bindings[6], (TextView) bindings[9], (TextView) bindings[8]);

        this.rootLayout = (LinearLayout) bindings[0];
        // Clears the root tag that mapBindings used to find slot 0.
        this.rootLayout.setTag(null);
        setRootTag(root);
        // Sets dirtyFlags to 1 and requests a rebind; the resulting executeBindings only returns
        // the flag to 0.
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
            // True from construction until the first executeBindings, since both -1 and 1 are
            // nonzero.
            if (0L != dirtyFlags) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Returns true for every variable id while keeping nothing, so a caller setting a variable
        // sees success but no view changes.
        return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // The base constructor received a local field count of 0, so no observable is registered
        // and false is returned for any change.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            // Clearing is the whole pass; no view is written here.
            this.dirtyFlags = 0L;
        }
    }
}

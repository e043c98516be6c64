/*
 * Builds a FragmentSignatureBinding from an inflated tree. mapBindings fills a 6-slot array, and
 * the private constructor hands four slots to the superclass and attaches a ChatHeaderBinding for
 * the header included inside the container. A single dirty bit under the instance lock marks a
 * pending rebind, and each rebind, check and invalidation is passed on to the header.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.databinding.ViewDataBinding;

import com.caltebex.android.R;

public class FragmentSignatureBindingImpl extends FragmentSignatureBinding  {

    private static final ViewDataBinding.IncludedLayouts includedLayouts;
    private static final SparseIntArray viewsWithIds;
    static {
        includedLayouts = new ViewDataBinding.IncludedLayouts(6);
        // The include lives inside the slot-1 container, and its binding fills slot 2.
        includedLayouts.setIncludes(1, new String[]{"action_bar_design_purple"},
                new int[]{2},
                new int[]{R.layout.action_bar_design_purple});
        // signature_pad, iv_clear and tv_create_task take slots 3 to 5. The tv_create_task view is
        // cast to Button, so the layout must keep a Button or a subclass of it under that id, or
        // the cast throws ClassCastException.
        viewsWithIds = new SparseIntArray();
        viewsWithIds.put(R.id.signature_pad, 3);
        viewsWithIds.put(R.id.iv_clear, 4);
        viewsWithIds.put(R.id.tv_create_task, 5);
    }
    // views
    private final RelativeLayout mboundView0;
    private final ChatHeaderBinding includedLayout;

    public FragmentSignatureBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        // The six slots are root 0, container 1, header 2, signature pad 3, clear button 4 and
        // create-task button 5.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 6, includedLayouts, viewsWithIds));
    }
    private FragmentSignatureBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.LinearLayout) bindings[1]
            , (android.widget.ImageView) bindings[4]
            , (com.github.gcacace.signaturepad.views.SignaturePad) bindings[3]
            , (android.widget.Button) bindings[5]
            );
        // The container and the root were found by binding tag, so both tags are cleared.
        this.container.setTag(null);
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.includedLayout = (app.databinding.ChatHeaderBinding) bindings[2];
        setContainedBinding(this.includedLayout);
        setRootTag(root);
        // Overwrites the all-ones initial flags with 1 and schedules the first bind;
        // includedLayout must already be set because invalidateAll calls into it.
        invalidateAll();
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
                this.dirtyFlags = 0;
        }
        ViewDataBinding.executeBindingsOn(includedLayout);
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        // The binding is also pending when only the header has changes, since the header keeps its
        // own flags.
        if (includedLayout.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            dirtyFlags = 0x1L;
        }
        includedLayout.invalidateAll();
        requestRebind();
    }

    // dirty flag
    private long dirtyFlags = 0xffffffffffffffffL;
}

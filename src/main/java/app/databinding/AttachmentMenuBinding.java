/*
 * Binds an attachment menu layout with a LinearLayout root to the seven view fields of
 * CommonAttachmentBinding. The public constructor has mapBindings collect the views into a slot
 * array, and the private constructor hands them to the parent, tags the root and calls
 * invalidateAll to queue a first rebind. There are no variables, so executeBindings only clears
 * the dirty flag.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import com.caltebex.android.R;

public class AttachmentMenuBinding extends CommonAttachmentBinding {

    @Nullable
    private static final IncludedLayouts includes = null;
    @Nullable
    private static final SparseIntArray viewsWithIds;
    @NonNull
    private final LinearLayout rootLayout;
    /**
     * Starts with every bit set, so hasPendingBindings reports true from construction until the
     * first executeBindings.
     */
    private long mDirtyFlags = -1L;

    public AttachmentMenuBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings returns eight slots: slot 0 holds the root, and slots 1 to 7 hold the views
        // registered by id in the static block.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, includes, viewsWithIds));
    }

    private AttachmentMenuBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The parent's parameter order is not slot order; for example, excelMenu takes slot 5,
        // which holds R.id.menu_excel, and wordMenu takes slot 4.
        super(bindingComponent, root, 0, (LinearLayout) bindings[1], (RelativeLayout) bindings[2], (RelativeLayout) bindings[5], (RelativeLayout) bindings[3], (RelativeLayout) bindings[7], (RelativeLayout) bindings[6], (RelativeLayout) bindings[4]);
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        // setRootTag stores this binding on the root view after its own tag is cleared;
        // invalidateAll comes last, once every field is assigned.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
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
        viewsWithIds.put(R.id.main_menu, 1);
        viewsWithIds.put(R.id.menu_camera, 2);
        viewsWithIds.put(R.id.menu_gallery, 3);
        viewsWithIds.put(R.id.menu_word, 4);
        viewsWithIds.put(R.id.menu_excel, 5);
        viewsWithIds.put(R.id.menu_pdf, 6);
        viewsWithIds.put(R.id.menu_location, 7);
    }
}

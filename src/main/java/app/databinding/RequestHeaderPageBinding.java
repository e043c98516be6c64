/*
 * Binds a header page whose LinearLayout root holds a container, two included layouts and twelve
 * views mapped by id, and passes them into the parent's fields. Unlike the simpler bindings, it
 * keeps its two included bindings in step with itself: invalidateAll, hasPendingBindings and
 * executeBindings each act on them as well. The static block registers the includes and ids that
 * mapBindings uses to fill a 16-slot array.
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
import com.caltebex.android.utilities.custom_views.GMMCustomSemiBoldAutoFitTextView;
import com.elrevio.messageboxcore.utilities.customviews.GMMCustomBoldTextView;

import me.grantland.widget.AutofitLayout;

public class RequestHeaderPageBinding extends ChatHeaderBinding {

    /**
     * Sized 16 to match the slot array; it records which views contain which included layouts.
     */
    @Nullable
    private static final IncludedLayouts includes = new IncludedLayouts(16);
    @NonNull
    private static final SparseIntArray viewsWithIds;
    @NonNull
    private final LinearLayout rootLayout;
    private final RelativeLayout headerContainer2;
    private long mDirtyFlags = -1L;

    public RequestHeaderPageBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 16, includes, viewsWithIds));
    }

    private RequestHeaderPageBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 2 is the count of local fields given to the base. Slots 2 and 3 hold binding objects
        // for the included layouts rather than views, which is why they are cast to
        // ImageGridBinding and FilterBarBinding.
        super(bindingComponent, root, 2, (RelativeLayout) bindings[4], (RelativeLayout) bindings[6], (ImageView) bindings[5], (ImageView) bindings[7], (AutofitLayout) bindings[14], (ImageGridBinding) bindings[2], (RelativeLayout) bindings[8], (RelativeLayout) bindings[11], (ImageView) bindings[10], (ImageView) bindings[12], (GMMCustomBoldTextView) bindings[9], (FilterBarBinding) bindings[3], (TextView) bindings[13], (GMMCustomSemiBoldAutoFitTextView) bindings[15]);
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        // Slot 1 has no id in viewsWithIds, so mapBindings fills it from the view's tag, which is
        // then cleared here as for the root.
        this.headerContainer2 = (RelativeLayout) bindings[1];
        this.headerContainer2.setTag(null);

        // Marks each included binding as contained by this one. This happens before invalidateAll,
        // which also invalidates them.
        setContainedBinding(avatarInclude);
        setContainedBinding(titleInclude);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {

        synchronized (this) {
            // Any nonzero value marks this binding as pending; the included bindings are
            // invalidated next so their own views rebind as well.
            this.mDirtyFlags = 4L;
        }

        avatarInclude.invalidateAll();
        titleInclude.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.mDirtyFlags != 0L) {
                return true;
            }
        }

        // This binding's own flags are read under the lock, and the included bindings are asked
        // only after it is released; pending work in either one makes this one pending.
        if (avatarInclude.hasPendingBindings()) {
            return true;
        }
        if (titleInclude.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {

        synchronized (this) {
            this.mDirtyFlags = 0L;
        }

        // Runs the pending bindings of the included layouts after this binding's own flags are
        // cleared.
        executeBindingsOn(avatarInclude);
        executeBindingsOn(titleInclude);
    }

    static {
        // Index 0, the root, includes layout_search_bar_purple into slot 3, and index 1, the
        // container, includes layout_request_header into slot 2.
        includes.setIncludes(0, new String[]{"layout_search_bar_purple"}, new int[]{3}, new int[]{R.layout.layout_search_bar_purple});
        includes.setIncludes(1, new String[]{"layout_request_header"}, new int[]{2}, new int[]{R.layout.layout_request_header});
        viewsWithIds = new SparseIntArray();
        viewsWithIds.put(R.id.leftFrame, 4);
        viewsWithIds.put(R.id.leftImage, 5);
        viewsWithIds.put(R.id.leftFrame1, 6);
        viewsWithIds.put(R.id.leftImage1, 7);
        viewsWithIds.put(R.id.rightFrame, 8);
        viewsWithIds.put(R.id.rightText, 9);
        viewsWithIds.put(R.id.rightImage, 10);
        viewsWithIds.put(R.id.rightFrame1, 11);
        viewsWithIds.put(R.id.rightImageRefresh, 12);
        viewsWithIds.put(R.id.subtitle, 13);
        viewsWithIds.put(R.id.ll_title, 14);
        viewsWithIds.put(R.id.title, 15);
    }
}

package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.caltebex.android.R;

/**
 * Concrete binding for the main menu layout. Its root is a LinearLayout, not a ConstraintLayout.
 */
public class MainMenuBinding extends MainMenuBaseBinding {
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    /**
     * All bits set means pending until the first executeBindings.
     */
    private long mDirtyFlags = -1L;
    // views
    private final LinearLayout rootLayout;

    // view id -> index in the bindings array
    static {
        // Slot 0 is the root, so ids start at 1. These indexes must match the casts passed to
        // MainMenuBaseBinding.
        sViewsWithIds.put(R.id.main_menu, 1);
        sViewsWithIds.put(R.id.menu_camera, 2);
        sViewsWithIds.put(R.id.menu_gallery, 3);
        sViewsWithIds.put(R.id.menu_word, 4);
        sViewsWithIds.put(R.id.menu_excel, 5);
        sViewsWithIds.put(R.id.menu_pdf, 6);
        sViewsWithIds.put(R.id.menu_audio, 7);
        sViewsWithIds.put(R.id.menu_location, 8);
        sViewsWithIds.put(R.id.menu_transfer_bot, 9);
        sViewsWithIds.put(R.id.menu_complete, 10);
        sViewsWithIds.put(R.id.menu_switch_lan, 11);
        sViewsWithIds.put(R.id.language_icon, 12);
        sViewsWithIds.put(R.id.menu_language, 13);
        sViewsWithIds.put(R.id.rl_title, 14);
        sViewsWithIds.put(R.id.close, 15);
        sViewsWithIds.put(R.id.title, 16);
        sViewsWithIds.put(R.id.rv_list, 17);
    }

    public MainMenuBinding(DataBindingComponent bindingComponent, View root) {
        // The count 18 is the highest index (17) plus one for the root.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 18,
                sIncludes, sViewsWithIds));
    }

    private MainMenuBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Argument order follows MainMenuBaseBinding's constructor. For example, slot 15 (close)
        // becomes closeButton and slot 17 (rv_list) becomes menuList.
        super(bindingComponent, root, 0, (ImageView) bindings[15], (TextView) bindings[12],
                (LinearLayout) bindings[1], (RelativeLayout) bindings[7], (RelativeLayout) bindings[2],
                (RelativeLayout) bindings[10], (RelativeLayout) bindings[5], (RelativeLayout) bindings[3],
                (LinearLayout) bindings[13], (RelativeLayout) bindings[8], (RelativeLayout) bindings[6],
                (RelativeLayout) bindings[11], (RelativeLayout) bindings[9], (RelativeLayout) bindings[4],
                (RelativeLayout) bindings[14], (RecyclerView) bindings[17], (TextView) bindings[16]);

        // The root LinearLayout occupies slot 0.
        this.rootLayout = (LinearLayout) bindings[0];
        // Clearing the tag marks the root view as bound.
        this.rootLayout.setTag(null);

        setRootTag(root);
        // Schedules the first pass. Until it runs, hasPendingBindings returns true.
        invalidateAll();
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            this.mDirtyFlags = 0L;
        }
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Any non-zero value means a rebind is pending.
            this.mDirtyFlags = 0x1L;
        }
        // Called after the lock is released.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }
}

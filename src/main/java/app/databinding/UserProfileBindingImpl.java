/*
 * Concrete binding for the user profile layout. Fifteen view ids map to slots 1 to 15, and
 * mapBindings fills a sixteen-slot array with the root RelativeLayout in slot 0. The constructor
 * passes the slots to the superclass in its parameter order. Several fields are filled from ids
 * with different names, so the slot table, not the field name, decides which view each field
 * holds. It binds no variables and tracks only a dirty flag.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.caltebex.android.R;
import com.elrevio.messageboxcore.utilities.customviews.GMMCustomBoldTextView;

public class UserProfileBindingImpl extends UserProfileBinding {
    private static final IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;
    private final RelativeLayout mboundView0;
    /**
     * Holds -1 until the constructor's invalidateAll() sets it to 1, and either nonzero value
     * reports pending work.
     */
    private long mDirtyFlags = -1;

    static {
        // view ids mapped to their slots in the bindings array
        SparseIntArray sparseIntArray = new SparseIntArray();
        sViewsWithIds = sparseIntArray;
        sparseIntArray.put(R.id.top_section, 1);
        sViewsWithIds.put(R.id.leftImage, 2);
        // Slot 3 becomes nameLabel and is cast to GMMCustomBoldTextView, so the view with this id
        // must be of that class.
        sViewsWithIds.put(R.id.tv_name, 3);
        sViewsWithIds.put(R.id.tv_department, 4);
        // Slot 5 becomes imageTouchIcon.
        sViewsWithIds.put(R.id.iv_image_touch, 5);
        sViewsWithIds.put(R.id.progressBar, 6);
        sViewsWithIds.put(R.id.iv_location, 7);
        sViewsWithIds.put(R.id.tv_location, 8);
        sViewsWithIds.put(R.id.tv_location_list, 9);
        sViewsWithIds.put(R.id.iv_mail, 10);
        sViewsWithIds.put(R.id.tv_mail, 11);
        // Slots 9, 12 and 15 (tv_location_list, tv_name_list and tv_category_list) become
        // locationListLabel, nameListLabel and categoryListLabel.
        sViewsWithIds.put(R.id.tv_name_list, 12);
        sViewsWithIds.put(R.id.iv_category, 13);
        sViewsWithIds.put(R.id.tv_category, 14);
        sViewsWithIds.put(R.id.tv_category_list, 15);
    }

    public UserProfileBindingImpl(DataBindingComponent dataBindingComponent, View root) {
        this(dataBindingComponent, root, ViewDataBinding.mapBindings(dataBindingComponent, root, 16, sIncludes, sViewsWithIds));
    }

    private UserProfileBindingImpl(DataBindingComponent bindingComponent, View v, Object[] arr) {
        // The casts run in parameter order, so a view whose class in the layout differs from its
        // cast here throws ClassCastException during construction.
        super(bindingComponent, v, 0, (ImageView) arr[13], (ImageView) arr[5], (ImageView) arr[7], (ImageView) arr[10], (ImageView) arr[2], (ProgressBar) arr[6], (RelativeLayout) arr[1], (TextView) arr[14], (TextView) arr[15], (TextView) arr[4], (TextView) arr[8], (TextView) arr[9], (TextView) arr[11], (GMMCustomBoldTextView) arr[3], (TextView) arr[12]);
        this.mboundView0 = (RelativeLayout) arr[0];
        this.mboundView0.setTag(null);
        setRootTag(v);
        invalidateAll();
    }

    @Override
    protected void executeBindings() {
        // Only the flag is reset, and no view is written.
        synchronized (this) {
            this.mDirtyFlags = 0;
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.mDirtyFlags != 0) {
                return true;
            }
            return false;
        }
    }

    @Override
    public void invalidateAll() {
        // Setting mDirtyFlags to 1 marks everything dirty, so the next hasPendingBindings() returns true until executeBindings() runs.
        synchronized (this) {
            this.mDirtyFlags = 1;
        }
        requestRebind();
    }
}

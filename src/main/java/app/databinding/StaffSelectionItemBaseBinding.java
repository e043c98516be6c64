package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.caltebex.android.R;

/**
 * Base class for a staff selection spinner row. All its views are final and are set once.
 */
public abstract class StaffSelectionItemBaseBinding extends ViewDataBinding {

    public final ImageView dividerView;

    public final ImageView selectionIcon;

    public final TextView languageIcon;

    public final ImageView logoImage;

    public final RelativeLayout rootLayout;

    public final TextView deptText;

    public final TextView nameText;

    public static StaffSelectionItemBaseBinding inflate(LayoutInflater inflater,
                                              ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }


    public static StaffSelectionItemBaseBinding inflate(LayoutInflater inflater,
                                              ViewGroup root, boolean attachToRoot,
                                              Object bindingComponent) {
        // Inflates list_item_staff_selection_spinner. The cast holds only if that layout's binding
        // extends this class.
        return (StaffSelectionItemBaseBinding) ViewDataBinding.inflateInternal(inflater,
                R.layout.list_item_staff_selection_spinner, root, attachToRoot, bindingComponent);
    }


    /**
     * The root RelativeLayout is passed in as rootLayout, so subclasses rely on this field rather
     * than their own.
     */
    protected StaffSelectionItemBaseBinding(Object bindingComponent, View root, int localFieldCount,
                                            ImageView dividerView, ImageView selectionIcon, TextView languageIcon,
                                            ImageView logoImage, RelativeLayout rootLayout, TextView deptText,
                                            TextView nameText) {

        // No observable fields are tracked when the subclass passes 0.
        super(bindingComponent, root, localFieldCount);

        this.dividerView = dividerView;
        this.selectionIcon = selectionIcon;
        this.languageIcon = languageIcon;
        this.logoImage = logoImage;
        this.rootLayout = rootLayout;
        this.deptText = deptText;
        this.nameText = nameText;
    }

}

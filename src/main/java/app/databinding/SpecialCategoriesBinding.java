/*
 * Typed holder for the bottom_sheet_special_categories layout: a container, a header row with an
 * icon and a title, and a RecyclerView list. Instances are created through inflate, which runs the
 * data binding runtime on that layout and returns the resulting binding cast to this type.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.caltebex.android.R;

public abstract class SpecialCategoriesBinding extends ViewDataBinding {

    @NonNull
    public final ImageView headerIcon;
    @NonNull
    public final RelativeLayout headerRow;
    @NonNull
    public final RecyclerView recyclerList;
    @NonNull
    public final LinearLayout sheetContainer;
    @NonNull
    public final TextView titleView;

    /**
     * The parameter order differs from the field declaration order (container first, title last),
     * and a subclass must follow this signature.
     */
    protected SpecialCategoriesBinding(Object _bindingComponent, View _root, int _localFieldCount, LinearLayout sheetContainer, ImageView headerIcon, RelativeLayout headerRow, RecyclerView recyclerList, TextView titleView) {
        super(_bindingComponent, _root, _localFieldCount);
        this.sheetContainer = sheetContainer;
        this.headerIcon = headerIcon;
        this.headerRow = headerRow;
        this.recyclerList = recyclerList;
        this.titleView = titleView;
    }

    @NonNull
    public static SpecialCategoriesBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Delegates with DataBindingUtil's default component; when attachToParent is true, the
        // inflated sheet is added to parent.
        return inflateInternal(inflater, parent, attachToParent, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static SpecialCategoriesBinding inflateInternal(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent, @Nullable Object component) {
        // The layout id is fixed, so every binding from here is for
        // bottom_sheet_special_categories. The cast requires the runtime to map that layout to a
        // subclass of this type.
        return (SpecialCategoriesBinding) ViewDataBinding.inflateInternal(inflater, R.layout.bottom_sheet_special_categories, parent, attachToParent, component);
    }
}

/*
 * Abstract binding for a checklist sub-item row from list_item_check_list_sub_items, exposing its
 * eight views as public fields. Its static bind methods attach a binding to a view that is already
 * inflated, instead of inflating one. The one-argument form uses the default binding component.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.caltebex.android.R;

public abstract class ListItemCheckListSubItemsBinding extends ViewDataBinding {

    public final ConstraintLayout clCheckListItem;
    public final LinearLayout dividerLine;
    public final ImageView ivCheckbox;
    public final ImageView ivInputValueStatus;
    public final LinearLayout llParentList;
    public final RelativeLayout rlCheckBox;
    public final TextView tvProjectName;
    public final TextView tvWeight;

    /**
     * Position, not name, decides which view each field gets. The two ImageView arguments and the
     * two LinearLayout arguments can be swapped without a compile error.
     */
    protected ListItemCheckListSubItemsBinding(Object _bindingComponent, View _root, int _localFieldCount, ConstraintLayout constraintLayout, LinearLayout linearLayout, ImageView imageView, ImageView imageView1, LinearLayout linearLayout1,
                                               RelativeLayout relativeLayout, TextView textView, TextView textView1) {
        super(_bindingComponent, _root, _localFieldCount);
        this.clCheckListItem = constraintLayout;
        this.dividerLine = linearLayout;
        this.ivCheckbox = imageView;
        this.ivInputValueStatus = imageView1;
        this.llParentList = linearLayout1;
        this.rlCheckBox = relativeLayout;
        this.tvProjectName = textView;
        this.tvWeight = textView1;
    }


    public static ListItemCheckListSubItemsBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    public static ListItemCheckListSubItemsBinding bind(@NonNull View view, @Nullable Object component) {
        // The view must be the root of the named layout; ViewDataBinding.bind looks up the binding
        // generated for that layout id.
        return (ListItemCheckListSubItemsBinding)ViewDataBinding.<ListItemCheckListSubItemsBinding>bind(component, view, R.layout.list_item_check_list_sub_items);
    }
}

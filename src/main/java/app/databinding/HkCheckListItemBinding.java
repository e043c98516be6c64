/*
 * Typed holder for the list_item_hk_check_list row: title and subtitle texts, leading and trailing
 * icons, a container, four RelativeLayout rows and three labels, kept as final fields. bind wraps
 * a row view that is already inflated, so the views are looked up once and then reached through
 * fields rather than by id.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.caltebex.android.R;

public abstract class HkCheckListItemBinding extends ViewDataBinding {

    @NonNull
    public final LinearLayout containerRow;
    @NonNull
    public final ImageView leadingIcon;
    @NonNull
    public final RelativeLayout rowFour;
    @NonNull
    public final RelativeLayout rowOne;
    @NonNull
    public final RelativeLayout rowThree;
    @NonNull
    public final RelativeLayout rowTwo;
    @NonNull
    public final TextView subtitleView;
    @NonNull
    public final TextView titleView;
    @NonNull
    public final ImageView trailingIcon;
    @NonNull
    public final TextView labelTwo;
    @NonNull
    public final TextView labelOne;
    @NonNull
    public final TextView labelThree;

    /**
     * The parameter order (texts, icons, container, rows, labels) differs from the field
     * declaration order. A subclass must pass views in this signature's order, because swapping
     * two same-typed arguments such as rowOne and rowTwo compiles but crosses the fields.
     */
    protected HkCheckListItemBinding(Object _bindingComponent, View _root, int _localFieldCount, TextView titleView, TextView subtitleView, ImageView leadingIcon, ImageView trailingIcon, LinearLayout containerRow, RelativeLayout rowOne, RelativeLayout rowTwo, RelativeLayout rowThree, RelativeLayout rowFour, TextView labelOne, TextView labelTwo, TextView labelThree) {
        super(_bindingComponent, _root, _localFieldCount);
        this.titleView = titleView;
        this.subtitleView = subtitleView;
        this.leadingIcon = leadingIcon;
        this.trailingIcon = trailingIcon;
        this.containerRow = containerRow;
        this.rowOne = rowOne;
        this.rowTwo = rowTwo;
        this.rowThree = rowThree;
        this.rowFour = rowFour;
        this.labelOne = labelOne;
        this.labelTwo = labelTwo;
        this.labelThree = labelThree;
    }

    @NonNull
    public static HkCheckListItemBinding bind(@NonNull View root) {
        // Supplies DataBindingUtil's default component as the second argument.
        return bindInternal(root, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static HkCheckListItemBinding bindInternal(@NonNull View component, @Nullable Object root) {
        // Here component holds the row view and root holds the binding component.
        // ViewDataBinding.bind takes the component first and the view second, binds the view as
        // list_item_hk_check_list and returns the result cast to this type.
        return (HkCheckListItemBinding) ViewDataBinding.bind(root, component, R.layout.list_item_hk_check_list);
    }
}

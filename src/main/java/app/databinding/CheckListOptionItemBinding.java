/*
 * Gives typed access to the views of the list_item_check_list_options layout for a view that
 * already exists, such as a row inflated by an adapter. bind with one argument supplies
 * DataBindingUtil's default component; the two-argument form takes the caller's component, and
 * both end in ViewDataBinding.bind, which returns the binding for that layout. Unlike the other
 * bindings in this package, the root layout here is a public field.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.caltebex.android.R;

public abstract class CheckListOptionItemBinding extends ViewDataBinding {
    public final ConstraintLayout clChecklistItem;
    public final LinearLayout dividerLine;
    public final ImageView ivInputValueStatus;
    public final ImageView ivStatusFail;
    public final ImageView ivStatusSuccess;
    public final LinearLayout rootLayout;
    public final ProgressBar pbLoading;
    public final LinearLayout rightFrame;
    public final TextView tvMandatory;
    public final TextView tvProjectName;
    public final TextView tvWeight;

    /**
     * CheckListOptionItemBindingImpl passes views by position, so reordering same-typed parameters
     * would silently swap fields.
     */
    protected CheckListOptionItemBinding(Object _bindingComponent, View _root,
        int _localFieldCount, ConstraintLayout clChecklistItem, LinearLayout dividerLine,
        ImageView ivInputValueStatus, ImageView ivStatusFail, ImageView ivStatusSuccess,
        LinearLayout rootLayout, ProgressBar pbLoading, LinearLayout rightFrame,
        TextView tvMandatory, TextView tvProjectName, TextView tvWeight) {
        super(_bindingComponent, _root, _localFieldCount);
        this.clChecklistItem = clChecklistItem;
        this.dividerLine = dividerLine;
        this.ivInputValueStatus = ivInputValueStatus;
        this.ivStatusFail = ivStatusFail;
        this.ivStatusSuccess = ivStatusSuccess;
        this.rootLayout = rootLayout;
        this.pbLoading = pbLoading;
        this.rightFrame = rightFrame;
        this.tvMandatory = tvMandatory;
        this.tvProjectName = tvProjectName;
        this.tvWeight = tvWeight;
    }

    public static CheckListOptionItemBinding bind(View view) {
        // Delegates with the default component so both overloads give the same result when no
        // custom component is set.
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    public static CheckListOptionItemBinding bind(View view, Object component) {
        // The view must have been inflated from list_item_check_list_options; the cast relies on
        // the library returning that layout's binding.
        return (CheckListOptionItemBinding)ViewDataBinding.bind(component, view, R.layout.list_item_check_list_options);
    }
}

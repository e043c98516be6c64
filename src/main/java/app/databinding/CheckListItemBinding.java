/*
 * Declares the typed view fields of a checklist list item and the static bind() entry points that
 * attach a binding to an existing view. The protected constructor assigns the fields once, and a
 * subclass calls it with views it has already found. bind(View) fills in the default binding
 * component and defers to the two-argument form.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import com.caltebex.android.R;

public abstract class CheckListItemBinding extends androidx.databinding.ViewDataBinding {
    public final ConstraintLayout clChecklistItem;
    public final LinearLayout dividerLine;
    public final ImageView ivInputValueStatus;
    public final ImageView ivStatusFail;
    public final ImageView ivStatusSuccess;
    public final LinearLayout leftFrame;
    public final ProgressBar pbLoading;
    public final LinearLayout rightFrame;
    public final TextView tvMandatory;
    public final TextView tvProjectName;
    public final TextView tvWeight;

    /**
     * Views are assigned one to one in parameter order, and n is passed through to ViewDataBinding
     * unchanged.
     */
    protected CheckListItemBinding(Object bindingComponent, View v, int n, ConstraintLayout constraintLayout, LinearLayout linearLayout, ImageView imageView, ImageView imageView2, ImageView imageView3, LinearLayout linearLayout2, ProgressBar progressBar, LinearLayout linearLayout3, TextView textView, TextView textView2, TextView textView3) {
        super(bindingComponent, v, n);
        this.clChecklistItem = constraintLayout;
        this.dividerLine = linearLayout;
        this.ivInputValueStatus = imageView;
        this.ivStatusFail = imageView2;
        this.ivStatusSuccess = imageView3;
        this.leftFrame = linearLayout2;
        this.pbLoading = progressBar;
        this.rightFrame = linearLayout3;
        this.tvMandatory = textView;
        this.tvProjectName = textView2;
        this.tvWeight = textView3;
    }

    public static CheckListItemBinding bind(View view) {
        return bind(view, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }

    /**
     * The lookup is keyed on list_item_check_list_normal, and the cast assumes view was inflated
     * from that layout.
     */
    public static CheckListItemBinding bind(View view, Object bindingComponent) {
        return (CheckListItemBinding) ViewDataBinding.bind(bindingComponent, view, R.layout.list_item_check_list_normal);
    }
}

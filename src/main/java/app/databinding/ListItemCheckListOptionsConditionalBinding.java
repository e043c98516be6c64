/*
 * Gives typed, non-null handles to the twelve named views of
 * R.layout.list_item_check_list_options_conditional. Unlike the inflate-based bindings, this one
 * attaches to a view that already exists. Both bind overloads end in ViewDataBinding.bind with the
 * fixed layout id and cast the result. A subclass such as
 * ListItemCheckListOptionsConditionalBindingImpl fills the fields through the protected
 * constructor.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.caltebex.android.R;

public abstract class ListItemCheckListOptionsConditionalBinding extends ViewDataBinding {
  @NonNull
  public final ConstraintLayout clChecklistItem;

  @NonNull
  public final LinearLayout dividerLine;

  @NonNull
  public final ImageView ivInputValueStatus;

  @NonNull
  public final ImageView ivStatusFail;

  @NonNull
  public final ImageView ivStatusSuccess;

  /**
   * rootLayout is the row's root view itself, which is slot 0 in the Impl.
   */
  @NonNull
  public final LinearLayout rootLayout;

  @NonNull
  public final ProgressBar pbLoading;

  @NonNull
  public final LinearLayout rightFrame;

  @NonNull
  public final TextView tvMandatory;

  @NonNull
  public final TextView tvProjectName;

  @NonNull
  public final TextView tvWeight;

  @NonNull
  public final TextView viewMore;

  /**
   * Each argument is stored in the field of the same name. ivInputValueStatus, ivStatusFail and
   * ivStatusSuccess share a type, so swapping them compiles but wires the wrong icon.
   */
  protected ListItemCheckListOptionsConditionalBinding(Object _bindingComponent, View _root,
      int _localFieldCount, ConstraintLayout clChecklistItem, LinearLayout dividerLine,
      ImageView ivInputValueStatus, ImageView ivStatusFail, ImageView ivStatusSuccess,
      LinearLayout rootLayout, ProgressBar pbLoading, LinearLayout rightFrame,
      TextView tvMandatory, TextView tvProjectName, TextView tvWeight, TextView viewMore) {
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
    this.viewMore = viewMore;
  }

  @NonNull
  public static ListItemCheckListOptionsConditionalBinding bind(@NonNull View view) {
    // The default binding component is looked up here and passed to the two-argument bind.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  public static ListItemCheckListOptionsConditionalBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The cast relies on the binding returned for this layout id being of this type, so the view
    // must come from that layout.
    return (ListItemCheckListOptionsConditionalBinding)ViewDataBinding.bind(component, view, R.layout.list_item_check_list_options_conditional);
  }
}

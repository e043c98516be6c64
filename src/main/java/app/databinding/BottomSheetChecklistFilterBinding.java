/*
 * Gives typed, non-null handles to the nine named views of R.layout.bottom_sheet_checklist_filter
 * and inflates that layout. Both inflate overloads end in ViewDataBinding.inflateInternal with the
 * fixed layout id, and the three-argument form only adds the default binding component. A subclass
 * such as BottomSheetChecklistFilterBindingImpl passes the found views into the protected
 * constructor, which stores each one once in a final field.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.caltebex.android.R;

public abstract class BottomSheetChecklistFilterBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayout bottomSheetLayout;

  @NonNull
  public final TextView cancel;

  @NonNull
  public final ImageView cbAll;

  @NonNull
  public final ImageView cbMandatory;

  @NonNull
  public final ImageView cbPending;

  @NonNull
  public final TextView save;

  @NonNull
  public final TextView tvAll;

  @NonNull
  public final TextView tvMandatory;

  @NonNull
  public final TextView tvPending;

  /**
   * Arguments are matched by position, and each view goes to the final field of the same name. A
   * caller that swaps two views of the same type, such as cbAll and cbMandatory, still compiles
   * but wires the wrong view.
   */
  protected BottomSheetChecklistFilterBinding(Object _bindingComponent, View _root,
      int _localFieldCount, LinearLayout bottomSheetLayout, TextView cancel, ImageView cbAll,
      ImageView cbMandatory, ImageView cbPending, TextView save, TextView tvAll,
      TextView tvMandatory, TextView tvPending) {
    super(_bindingComponent, _root, _localFieldCount);
    this.bottomSheetLayout = bottomSheetLayout;
    this.cancel = cancel;
    this.cbAll = cbAll;
    this.cbMandatory = cbMandatory;
    this.cbPending = cbPending;
    this.save = save;
    this.tvAll = tvAll;
    this.tvMandatory = tvMandatory;
    this.tvPending = tvPending;
  }

  @NonNull
  public static BottomSheetChecklistFilterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // With attachToRoot true the new view is added to root. With false, root may be null and only
    // supplies layout parameters.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static BottomSheetChecklistFilterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The component may be null and is passed on unchanged together with the fixed layout id.
    return ViewDataBinding.<BottomSheetChecklistFilterBinding>inflateInternal(inflater, R.layout.bottom_sheet_checklist_filter, root, attachToRoot, component);
  }
}

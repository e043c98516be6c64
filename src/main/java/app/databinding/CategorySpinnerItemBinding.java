/*
 * Typed holder for the views of the list_item_category_spinner layout. A subclass supplies the six
 * views to the protected constructor. The static bind methods attach an instance to a view that
 * was already inflated from that layout.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.caltebex.android.R;

public abstract class CategorySpinnerItemBinding extends ViewDataBinding {
  public final ImageView dropdownIcon;

  public final ImageView selectedIcon;

  public final TextView spinnerItemText;

  public final ImageView statusIcon;

  public final RelativeLayout viewLayout;

  public final TextView whiteInput;

  protected CategorySpinnerItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView dropdownIcon, ImageView selectedIcon, TextView spinnerItemText, ImageView statusIcon,
      RelativeLayout viewLayout, TextView whiteInput) {
    super(_bindingComponent, _root, _localFieldCount);
    this.dropdownIcon = dropdownIcon;
    this.selectedIcon = selectedIcon;
    this.spinnerItemText = spinnerItemText;
    this.statusIcon = statusIcon;
    this.viewLayout = viewLayout;
    this.whiteInput = whiteInput;
  }

  /**
   * Binds with the default component.
   */
  public static CategorySpinnerItemBinding bind(View root) {
    return bind(root, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Passes the layout id so the library picks the binding class it maps to
   * list_item_category_spinner. The result is then cast to this type.
   */
  public static CategorySpinnerItemBinding bind(View root, Object component) {
    return (CategorySpinnerItemBinding)bind(component, root, R.layout.list_item_category_spinner);
  }
}

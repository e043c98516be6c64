/*
 * Abstract binding for the fav_create_group layout that exposes four of its views as public final
 * fields and offers static inflate helpers that return a concrete subclass instance.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.caltebex.android.R;
import com.elrevio.messageboxcore.utilities.customviews.GMMCustomBoldTextView;

public abstract class FavCreateGroupBinding extends ViewDataBinding {
  public final LinearLayout container;

  public final GMMCustomBoldTextView add;

  public final EditText name;

  public final LinearLayout nameContainer;

  /**
   * The view arguments are stored in parameter order, so subclasses must pass them in exactly this
   * order; _localFieldCount is handed to ViewDataBinding.
   */
  protected FavCreateGroupBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayout container, GMMCustomBoldTextView add, EditText name, LinearLayout nameContainer) {
    super(_bindingComponent, _root, _localFieldCount);
    this.container = container;
    this.add = add;
    this.name = name;
    this.nameContainer = nameContainer;
  }

  /**
   * Uses the process-wide default DataBindingComponent from DataBindingUtil.
   */
  public static FavCreateGroupBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  public static FavCreateGroupBinding inflate(LayoutInflater inflater,
      Object component) {
    // With a null parent and attachToRoot false, the returned tree is detached, and the caller
    // must add getRoot() to a container itself.
    return (FavCreateGroupBinding)inflateInternal(inflater, R.layout.fav_create_group, null, false, component);
  }
}

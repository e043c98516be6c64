/*
 * Abstract base holding a LinearLayout container and a RecyclerView; ListWithActionBarBinding
 * fills them from slots 1 and 3 of its bindings array, where slot 3 is the rv_list view.
 */
package app.databinding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

public abstract class RecyclerListBinding2 extends ViewDataBinding {
  public final LinearLayout listContainer;

  public final RecyclerView recyclerList;

  protected RecyclerListBinding2(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayout listContainer, RecyclerView recyclerList) {
    super(_bindingComponent, _root, _localFieldCount);
    this.listContainer = listContainer;
    this.recyclerList = recyclerList;
  }
}

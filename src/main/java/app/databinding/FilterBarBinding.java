package app.databinding;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.databinding.ViewDataBinding;

/**
 * Binding base for layout_search_bar_purple: the search input with its clear icon and the right
 * search button.
 */
public abstract class FilterBarBinding extends ViewDataBinding {
    public final ImageView clearIcon;
    public final EditText filterInput;
    public final ImageView rightSearchIcon;
    public final RelativeLayout rightSearchLayout;

    protected FilterBarBinding(Object _bindingComponent, View _root, int _localFieldCount, ImageView clearIcon, EditText filterInput, ImageView rightSearchIcon, RelativeLayout rightSearchLayout) {
        super(_bindingComponent, _root, _localFieldCount);
        this.clearIcon = clearIcon;
        this.filterInput = filterInput;
        this.rightSearchIcon = rightSearchIcon;
        this.rightSearchLayout = rightSearchLayout;
    }
}

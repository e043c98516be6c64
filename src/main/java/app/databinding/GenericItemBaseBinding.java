package app.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

/**
 * Base class for a generic item with a title, subtitle, content and footer. No concrete subclass
 * or factory is defined in this package.
 */
public abstract class GenericItemBaseBinding extends ViewDataBinding {

    // views
    public final LinearLayout contentLayout;

    public final TextView titleText;

    public final ConstraintLayout rootLayout;

    public final LinearLayout footerLayout;

    public final TextView subtitleText;

    protected GenericItemBaseBinding(Object bindingComponent, View root, int localFieldCount,
                                     LinearLayout contentLayout, TextView titleText, ConstraintLayout rootLayout,
                                     LinearLayout footerLayout, TextView subtitleText) {

        // localFieldCount tells the library how many observable fields to watch.
        super(bindingComponent, root, localFieldCount);

        this.contentLayout = contentLayout;
        this.titleText = titleText;
        this.rootLayout = rootLayout;
        this.footerLayout = footerLayout;
        this.subtitleText = subtitleText;
    }
}

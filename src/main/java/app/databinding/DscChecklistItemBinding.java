/*
 * Typed holder for the views of the list_item_dsc_checklists row: a card, a profile image and its
 * container, title, description and label texts, and the frames around them, all stored as final
 * fields. Unlike the inflate-based bindings, it attaches to a row view that already exists.
 * Callers wrap an inflated row with bind(view) and then reach each view through a field instead of
 * by id.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import com.caltebex.android.R;

public abstract class DscChecklistItemBinding extends ViewDataBinding {

    @NonNull
    public final ConstraintLayout buttonFrame;
    @NonNull
    public final LinearLayout contentFrame;
    @NonNull
    public final RelativeLayout profileOuter;
    @NonNull
    public final ImageView profilePhoto;
    @NonNull
    public final CardView requestItem;
    @NonNull
    public final RelativeLayout mainRow;
    @NonNull
    public final TextView labelView;
    @NonNull
    public final TextView descView;
    @NonNull
    public final TextView titleView;

    /**
     * Nine views arrive in the order the implementation's super call supplies them. Three of them
     * are TextViews (labelView, descView, titleView), so swapping two of those arguments compiles
     * but crosses the fields.
     */
    protected DscChecklistItemBinding(Object _bindingComponent, View _root, int _localFieldCount, ConstraintLayout buttonFrame, LinearLayout contentFrame, RelativeLayout profileOuter, ImageView profilePhoto, CardView requestItem, RelativeLayout mainRow, TextView labelView, TextView descView, TextView titleView) {
        super(_bindingComponent, _root, _localFieldCount);
        this.buttonFrame = buttonFrame;
        this.contentFrame = contentFrame;
        this.profileOuter = profileOuter;
        this.profilePhoto = profilePhoto;
        this.requestItem = requestItem;
        this.mainRow = mainRow;
        this.labelView = labelView;
        this.descView = descView;
        this.titleView = titleView;
    }

    @NonNull
    public static DscChecklistItemBinding bind(@NonNull View root) {
        // Delegates, passing DataBindingUtil's default component as the second argument.
        return bindInternal(root, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static DscChecklistItemBinding bindInternal(@NonNull View component, @Nullable Object root) {
        // The parameter named component holds the row view and root holds the binding component.
        // They go to ViewDataBinding.bind, which takes the component first and the view second,
        // binds the view as list_item_dsc_checklists and returns the result cast to this type.
        return (DscChecklistItemBinding) ViewDataBinding.bind(root, component, R.layout.list_item_dsc_checklists);
    }
}

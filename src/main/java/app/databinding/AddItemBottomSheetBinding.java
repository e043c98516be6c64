/*
 * Typed view holder for the bottom_sheet_los_add_item layout. It exposes the sheet's LinearLayout,
 * a name EditText and four TextViews as final fields. Its static factories inflate that layout
 * through the data binding runtime and return the binding created for it, cast to this type.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.caltebex.android.R;

public abstract class AddItemBottomSheetBinding extends ViewDataBinding {

    @NonNull
    public final TextView cancelButton;
    @NonNull
    public final TextView clearButton;
    @NonNull
    public final LinearLayout bottomSheet;
    @NonNull
    public final EditText nameField;
    @NonNull
    public final TextView saveButton;
    @NonNull
    public final TextView sectionTitle;

    /**
     * Receives views that the subclass has already pulled out of the inflated hierarchy. The
     * parameter order differs from the field declaration order, so a new view must be added both
     * to this signature and, in the matching position, to the subclass's super call.
     */
    protected AddItemBottomSheetBinding(Object _bindingComponent, View _root, int _localFieldCount, LinearLayout bottomSheet, TextView cancelButton, EditText nameField, TextView saveButton, TextView clearButton, TextView sectionTitle) {
        super(_bindingComponent, _root, _localFieldCount);
        this.bottomSheet = bottomSheet;
        this.cancelButton = cancelButton;
        this.nameField = nameField;
        this.saveButton = saveButton;
        this.clearButton = clearButton;
        this.sectionTitle = sectionTitle;
    }

    public static AddItemBottomSheetBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Uses DataBindingUtil's process-wide default component. parent supplies layout params
        // and, when attachToParent is true, becomes the inflated sheet's parent.
        return inflateInternal(inflater, parent, attachToParent, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static AddItemBottomSheetBinding inflateInternal(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent, @Nullable Object component) {
        // The cast holds only while the runtime maps this layout id to a subclass of this type.
        return (AddItemBottomSheetBinding) ViewDataBinding.inflateInternal(inflater, R.layout.bottom_sheet_los_add_item, parent, attachToParent, component);
    }
}

/*
 * Abstract holder for the views of a request selection page: four icons, two labels, three
 * RelativeLayout entries and a LinearLayout container. Subclasses supply the views through the
 * protected constructor. The static inflate methods create
 * R.layout.activity_request_page_selectction and return its binding.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.caltebex.android.R;

public abstract class RequestPageSelectionBinding extends ViewDataBinding {

    @NonNull
    public final ImageView manageIcon;
    @NonNull
    public final ImageView reviewIcon;
    @NonNull
    public final ImageView workflowIcon;
    @NonNull
    public final ImageView leftImage;
    @NonNull
    public final TextView requestsLabel;
    @NonNull
    public final TextView requestsLabelTwo;
    @NonNull
    public final RelativeLayout otherRequestsLayout;
    @NonNull
    public final RelativeLayout roomCleaningLayout;
    @NonNull
    public final RelativeLayout workflowLayout;
    @NonNull
    public final LinearLayout containerLayout;

    /**
     * Each parameter goes to the final field of the same name. The first four are all ImageView
     * and the three RelativeLayouts share a type too, so an argument in the wrong place compiles
     * and swaps views.
     */
    protected RequestPageSelectionBinding(Object _bindingComponent, View _root, int _localFieldCount, ImageView manageIcon, ImageView reviewIcon, ImageView workflowIcon, ImageView leftImage, TextView requestsLabel, TextView requestsLabelTwo, RelativeLayout otherRequestsLayout, RelativeLayout roomCleaningLayout, RelativeLayout workflowLayout, LinearLayout containerLayout) {
        super(_bindingComponent, _root, _localFieldCount);
        this.manageIcon = manageIcon;
        this.reviewIcon = reviewIcon;
        this.workflowIcon = workflowIcon;
        this.leftImage = leftImage;
        this.requestsLabel = requestsLabel;
        this.requestsLabelTwo = requestsLabelTwo;
        this.otherRequestsLayout = otherRequestsLayout;
        this.roomCleaningLayout = roomCleaningLayout;
        this.workflowLayout = workflowLayout;
        this.containerLayout = containerLayout;
    }

    @NonNull
    public static RequestPageSelectionBinding inflate(@NonNull LayoutInflater inflater) {
        // Delegates with the default component, if one has been set.
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    /**
     * Always inflates with a null parent and no attaching, so the layout comes back detached and
     * its root's layout parameters are not resolved against any parent; the caller has to place
     * the returned root itself.
     */
    @NonNull
    public static RequestPageSelectionBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object bindingComponent) {
        return (RequestPageSelectionBinding) ViewDataBinding.inflateInternal(inflater, R.layout.activity_request_page_selectction, null, false, bindingComponent);
    }
}

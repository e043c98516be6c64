/*
 * Exposes the views of a user profile screen as final fields set by one protected constructor: a
 * header section, image icons, a progress bar, and name, department, location, mail and category
 * labels. inflate() builds the tree from activity_user_profile with no parent and without
 * attaching it, so the caller must place the binding's root itself.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.caltebex.android.R;
import com.elrevio.messageboxcore.utilities.customviews.GMMCustomBoldTextView;

public abstract class UserProfileBinding extends androidx.databinding.ViewDataBinding {
    public final ImageView iv_category;
    public final ImageView imageTouchIcon;
    public final ImageView iv_location;
    public final ImageView iv_mail;
    public final ImageView leftImage;
    public final ProgressBar progressBar;
    public final RelativeLayout top_section;
    public final TextView tv_category;
    public final TextView categoryListLabel;
    public final TextView tv_department;
    public final TextView tv_location;
    public final TextView locationListLabel;
    public final TextView tv_mail;
    public final GMMCustomBoldTextView nameLabel;
    public final TextView nameListLabel;

    /**
     * Fields are assigned strictly by position: five ImageViews, a ProgressBar, a RelativeLayout,
     * six TextViews, the bold name view, then one last TextView.
     */
    protected UserProfileBinding(Object bindingComponent, View v, int n, ImageView imageView, ImageView imageView2, ImageView imageView3, ImageView imageView4, ImageView imageView5, ProgressBar progressBar, RelativeLayout relativeLayout, TextView textView, TextView textView2, TextView textView3, TextView textView4, TextView textView5, TextView textView6, GMMCustomBoldTextView gmmCustomBoldTextView, TextView textView7) {
        super(bindingComponent, v, n);
        this.iv_category = imageView;
        this.imageTouchIcon = imageView2;
        this.iv_location = imageView3;
        this.iv_mail = imageView4;
        this.leftImage = imageView5;
        this.progressBar = progressBar;
        this.top_section = relativeLayout;
        this.tv_category = textView;
        this.categoryListLabel = textView2;
        this.tv_department = textView3;
        this.tv_location = textView4;
        this.locationListLabel = textView5;
        this.tv_mail = textView6;
        this.nameLabel = gmmCustomBoldTextView;
        this.nameListLabel = textView7;
    }

    public static UserProfileBinding inflate(LayoutInflater layoutInflater) {
        return inflate(layoutInflater, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }

    public static UserProfileBinding inflate(LayoutInflater layoutInflater, Object bindingComponent) {
        // With a null parent, the root's own layout parameters are not resolved against any
        // container.
        return inflateInternal(layoutInflater, R.layout.activity_user_profile, null, false, bindingComponent);
    }
}

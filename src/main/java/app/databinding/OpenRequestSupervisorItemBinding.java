package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.caltebex.android.R;

/**
 * Base for the supervisor open-request row; holds the views found by the subclass and binds no
 * data.
 */
public abstract class OpenRequestSupervisorItemBinding extends ViewDataBinding {

    @NonNull
    public final TextView actionText;
    @NonNull
    public final TextView actionTextOne;
    @NonNull
    public final RelativeLayout buttonFrame;
    @NonNull
    public final RelativeLayout contentFrame;
    @NonNull
    public final LinearLayout frameInner;
    @NonNull
    public final ImageView parentBar;
    @NonNull
    public final ImageView parentFlag;
    @NonNull
    public final ImageView guestLogo;
    @NonNull
    public final TextView label;
    @NonNull
    public final ImageView profilePhoto;
    @NonNull
    public final RelativeLayout mainLayout;
    @NonNull
    public final TextView descriptionView;
    @NonNull
    public final TextView titleView;

    /**
     * Thirteen views follow _localFieldCount, in the same order as the fields, which
     * RequestItemBinding's casts depend on.
     */
    protected OpenRequestSupervisorItemBinding(Object _bindingComponent, View _root, int _localFieldCount, TextView actionText, TextView actionTextOne, RelativeLayout buttonFrame, RelativeLayout contentFrame, LinearLayout frameInner, ImageView parentBar, ImageView parentFlag, ImageView guestLogo, TextView label, ImageView profilePhoto, RelativeLayout mainLayout, TextView descriptionView, TextView titleView) {
        super(_bindingComponent, _root, _localFieldCount);
        this.actionText = actionText;
        this.actionTextOne = actionTextOne;
        this.buttonFrame = buttonFrame;
        this.contentFrame = contentFrame;
        this.frameInner = frameInner;
        this.parentBar = parentBar;
        this.parentFlag = parentFlag;
        this.guestLogo = guestLogo;
        this.label = label;
        this.profilePhoto = profilePhoto;
        this.mainLayout = mainLayout;
        this.descriptionView = descriptionView;
        this.titleView = titleView;
    }

    @NonNull
    public static OpenRequestSupervisorItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static OpenRequestSupervisorItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object bindingComponent) {
        // The returned binding is whatever class inflateInternal makes for this layout; the cast
        // fails if that class does not extend this one.
        return (OpenRequestSupervisorItemBinding) ViewDataBinding.inflateInternal(inflater, R.layout.list_item_open_req_supervisor, root, attachToRoot, bindingComponent);
    }
}

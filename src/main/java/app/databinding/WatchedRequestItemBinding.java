/*
 * Declares the views of a watched-request list item as final fields set once by the protected
 * constructor: a title, a description, action text, a profile photo and nested frames. bind()
 * attaches the binding to an existing view inflated from list_item_watched_req, and the
 * one-argument form supplies the default binding component.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.caltebex.android.R;

public abstract class WatchedRequestItemBinding extends androidx.databinding.ViewDataBinding {
    public final TextView btnAction1;
    public final RelativeLayout contentFrame;
    public final LinearLayout frameInner;
    public final ImageView profilePhoto;
    public final RelativeLayout rlMain;
    public final TextView tvReqDesc;
    public final TextView tvReqTitle;

    protected WatchedRequestItemBinding(Object bindingComponent, View v, int n, TextView textView, RelativeLayout relativeLayout, LinearLayout linearLayout, ImageView imageView, RelativeLayout relativeLayout2, TextView textView2, TextView textView3) {
        super(bindingComponent, v, n);
        this.btnAction1 = textView;
        this.contentFrame = relativeLayout;
        this.frameInner = linearLayout;
        this.profilePhoto = imageView;
        this.rlMain = relativeLayout2;
        this.tvReqDesc = textView2;
        this.tvReqTitle = textView3;
    }

    public static WatchedRequestItemBinding bind(View view) {
        return bind(view, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }

    /**
     * bindingComponent is forwarded untouched, and the cast assumes the view came from
     * list_item_watched_req.
     */
    public static WatchedRequestItemBinding bind(View view, Object bindingComponent) {
        return (WatchedRequestItemBinding) ViewDataBinding.bind(bindingComponent, view, R.layout.list_item_watched_req);
    }
}

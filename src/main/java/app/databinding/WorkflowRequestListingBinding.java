/*
 * Gives typed access to the activity_workflow_request_listing layout, including the action bar as
 * a nested ChatHeaderBinding. inflate supplies the default component to inflateWithComponent,
 * which inflates with a null parent and without attaching, so the caller has to place the returned
 * root itself, for example as a content view.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.caltebex.android.R;

public abstract class WorkflowRequestListingBinding extends ViewDataBinding {
    public final ChatHeaderBinding actionBar;
    public final FrameLayout fragmentContainer;
    public final RelativeLayout rootLayout;
    public final View tabBarLayout;

    /**
     * The fragment parameter is stored as fragmentContainer; WorkflowRequestListingBindingImpl
     * fills it from the slot mapped from the fragment id.
     */
    protected WorkflowRequestListingBinding(Object _bindingComponent, View _root,
        int _localFieldCount, ChatHeaderBinding actionBar, FrameLayout fragment,
        RelativeLayout rootLayout, View tabBarLayout) {
        super(_bindingComponent, _root, _localFieldCount);
        this.actionBar = actionBar;
        this.fragmentContainer = fragment;
        this.rootLayout = rootLayout;
        this.tabBarLayout = tabBarLayout;
    }

    public static WorkflowRequestListingBinding inflate(LayoutInflater inflater) {
        return inflateWithComponent(inflater, DataBindingUtil.getDefaultComponent());
    }

    public static WorkflowRequestListingBinding inflateWithComponent(LayoutInflater inflater,
        Object component) {
        // With a null parent the root gets no layout params from a parent at inflate time.
        return (WorkflowRequestListingBinding)inflateInternal(inflater, R.layout.activity_workflow_request_listing, null, false, component);
    }
}

/*
 * Gives typed access to the views of the fragment_staff_dashboard layout: a header label, a
 * check-in block with its switch, a list and a progress bar. inflate supplies DataBindingUtil's
 * default component and hands off to inflateWithComponent, which inflates the layout through
 * inflateInternal and casts the binding the library builds for it.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.caltebex.android.R;
import com.caltebex.android.utilities.custom_views.GmmLabeledSwitch;

public abstract class StaffDashboardFragmentBinding extends ViewDataBinding {
    public final TextView headerName;
    public final RecyclerView listDirect;
    public final ProgressBar progressBar;
    public final RelativeLayout rlCheckin;
    public final GmmLabeledSwitch switchBtn;

    /**
     * StaffDashboardFragmentBindingImpl passes views by position, so this parameter order must
     * stay in step with it.
     */
    protected StaffDashboardFragmentBinding(Object _bindingComponent, View _root,
        int _localFieldCount, TextView headerName, RecyclerView listDirect, ProgressBar progressBar,
        RelativeLayout rlCheckin, GmmLabeledSwitch switchBtn) {
        super(_bindingComponent, _root, _localFieldCount);
        this.headerName = headerName;
        this.listDirect = listDirect;
        this.progressBar = progressBar;
        this.rlCheckin = rlCheckin;
        this.switchBtn = switchBtn;
    }

    public static StaffDashboardFragmentBinding inflate(LayoutInflater inflater,
        ViewGroup parent, boolean attachToParent) {
        // Both entry points behave the same whenever no custom component has been set.
        return inflateWithComponent(inflater, parent, attachToParent, DataBindingUtil.getDefaultComponent());
    }

    public static StaffDashboardFragmentBinding inflateWithComponent(LayoutInflater inflater,
        ViewGroup parent, boolean attachToParent, Object component) {
        // parent supplies layout params and attachToParent decides whether the root is added to
        // it, as with LayoutInflater.
        return (StaffDashboardFragmentBinding)inflateInternal(inflater, R.layout.fragment_staff_dashboard, parent, attachToParent, component);
    }
}

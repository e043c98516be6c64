package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.caltebex.android.R;

/**
 * Binding base for activity_request_filter, the request filter screen: its option rows (request, priority, job and time status, creator), the category panel and the header.
 */
public abstract class InboxFilterBaseBinding extends ViewDataBinding {
    public final android.widget.LinearLayout actionBar;
    public final androidx.cardview.widget.CardView categoryPanel;
    public final androidx.cardview.widget.CardView cvJobStatus;
    public final androidx.cardview.widget.CardView summaryHiddenSection;
    public final androidx.cardview.widget.CardView cvTimeStatus;
    public final android.widget.ImageView allCategoriesSelectedIcon;
    public final android.widget.ImageView allCategoriesUnselectedIcon;
    public final android.widget.RelativeLayout closeButton;
    public final android.widget.ImageView leftImage;
    public final android.widget.LinearLayout summaryHiddenDivider;
    public final android.widget.LinearLayout selectAllCategoriesButton;
    public final androidx.recyclerview.widget.RecyclerView categoryRecyclerView;
    public final com.elrevio.messageboxcore.utilities.customviews.GMMCustomBoldTextView name;
    public final android.widget.RelativeLayout rootLayout;
    public final android.widget.RelativeLayout relSelecttimezone;
    public final android.widget.RelativeLayout categoryFilterButton;
    public final android.widget.ImageView rightImage;
    public final androidx.cardview.widget.CardView summaryHiddenLayout;
    public final com.elrevio.messageboxcore.utilities.customviews.GMMCustomBoldTextView locationText;
    public final com.elrevio.messageboxcore.utilities.customviews.GMMCustomBoldTextView applyButton;
    public final android.widget.TextView createdByOthers;
    public final android.widget.TextView createdByMe;
    public final android.widget.TextView summaryHiddenTitle;
    public final android.widget.TextView priorityLow;
    public final android.widget.TextView priorityMedium;
    public final android.widget.TextView priorityUrgent;
    public final android.widget.TextView priorityCritical;
    public final android.widget.TextView priorityHigh;
    public final android.widget.TextView requestAll;
    public final android.widget.TextView requestForwarded;
    public final android.widget.TextView requestAssignedToMe;
    public final android.widget.TextView requestAssignedToOthers;
    public final android.widget.TextView requestInvited;
    public final android.widget.TextView requestOpenedByMe;
    public final android.widget.TextView jobStatusAccepted;
    public final android.widget.TextView jobStatusAll;
    public final android.widget.TextView jobStatusInitial;
    public final android.widget.TextView jobStatusOngoing;
    public final android.widget.TextView jobStatusPending;
    public final android.widget.TextView timeStatusAll;
    public final android.widget.TextView timeStatusPast;
    public final android.widget.TextView timeStatusFuture;
    public final android.widget.TextView requestWatcher;

    protected InboxFilterBaseBinding(Object _bindingComponent, View _root, int _localFieldCount, android.widget.LinearLayout actionBar, androidx.cardview.widget.CardView categoryPanel, androidx.cardview.widget.CardView cvJobStatus, androidx.cardview.widget.CardView summaryHiddenSection, androidx.cardview.widget.CardView cvTimeStatus, android.widget.ImageView allCategoriesSelectedIcon, android.widget.ImageView allCategoriesUnselectedIcon, android.widget.RelativeLayout closeButton, android.widget.ImageView leftImage, android.widget.LinearLayout summaryHiddenDivider, android.widget.LinearLayout selectAllCategoriesButton, androidx.recyclerview.widget.RecyclerView categoryRecyclerView, com.elrevio.messageboxcore.utilities.customviews.GMMCustomBoldTextView name, android.widget.RelativeLayout rootLayout, android.widget.RelativeLayout relSelecttimezone, android.widget.RelativeLayout categoryFilterButton, android.widget.ImageView rightImage, androidx.cardview.widget.CardView summaryHiddenLayout, com.elrevio.messageboxcore.utilities.customviews.GMMCustomBoldTextView locationText, com.elrevio.messageboxcore.utilities.customviews.GMMCustomBoldTextView applyButton, android.widget.TextView createdByOthers, android.widget.TextView createdByMe, android.widget.TextView summaryHiddenTitle, android.widget.TextView priorityLow, android.widget.TextView priorityMedium, android.widget.TextView priorityUrgent, android.widget.TextView priorityCritical, android.widget.TextView priorityHigh, android.widget.TextView requestAll, android.widget.TextView requestForwarded, android.widget.TextView requestAssignedToMe, android.widget.TextView requestAssignedToOthers, android.widget.TextView requestInvited, android.widget.TextView requestOpenedByMe, android.widget.TextView jobStatusAccepted, android.widget.TextView jobStatusAll, android.widget.TextView jobStatusInitial, android.widget.TextView jobStatusOngoing, android.widget.TextView jobStatusPending, android.widget.TextView timeStatusAll, android.widget.TextView timeStatusPast, android.widget.TextView timeStatusFuture, android.widget.TextView requestWatcher) {
        super(_bindingComponent, _root, _localFieldCount);
        this.actionBar = actionBar;
        this.categoryPanel = categoryPanel;
        this.cvJobStatus = cvJobStatus;
        this.summaryHiddenSection = summaryHiddenSection;
        this.cvTimeStatus = cvTimeStatus;
        this.allCategoriesSelectedIcon = allCategoriesSelectedIcon;
        this.allCategoriesUnselectedIcon = allCategoriesUnselectedIcon;
        this.closeButton = closeButton;
        this.leftImage = leftImage;
        this.summaryHiddenDivider = summaryHiddenDivider;
        this.selectAllCategoriesButton = selectAllCategoriesButton;
        this.categoryRecyclerView = categoryRecyclerView;
        this.name = name;
        this.rootLayout = rootLayout;
        this.relSelecttimezone = relSelecttimezone;
        this.categoryFilterButton = categoryFilterButton;
        this.rightImage = rightImage;
        this.summaryHiddenLayout = summaryHiddenLayout;
        this.locationText = locationText;
        this.applyButton = applyButton;
        this.createdByOthers = createdByOthers;
        this.createdByMe = createdByMe;
        this.summaryHiddenTitle = summaryHiddenTitle;
        this.priorityLow = priorityLow;
        this.priorityMedium = priorityMedium;
        this.priorityUrgent = priorityUrgent;
        this.priorityCritical = priorityCritical;
        this.priorityHigh = priorityHigh;
        this.requestAll = requestAll;
        this.requestForwarded = requestForwarded;
        this.requestAssignedToMe = requestAssignedToMe;
        this.requestAssignedToOthers = requestAssignedToOthers;
        this.requestInvited = requestInvited;
        this.requestOpenedByMe = requestOpenedByMe;
        this.jobStatusAccepted = jobStatusAccepted;
        this.jobStatusAll = jobStatusAll;
        this.jobStatusInitial = jobStatusInitial;
        this.jobStatusOngoing = jobStatusOngoing;
        this.jobStatusPending = jobStatusPending;
        this.timeStatusAll = timeStatusAll;
        this.timeStatusPast = timeStatusPast;
        this.timeStatusFuture = timeStatusFuture;
        this.requestWatcher = requestWatcher;
    }

    public static InboxFilterBaseBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    public static InboxFilterBaseBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, Object component) {
        return (InboxFilterBaseBinding) inflateInternal(inflater, R.layout.activity_request_filter, root, attachToRoot, component);
    }

    public static InboxFilterBaseBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    public static InboxFilterBaseBinding bind(View view, Object component) {
        return (InboxFilterBaseBinding) ViewDataBinding.bind(component, view, R.layout.activity_request_filter);
    }
}

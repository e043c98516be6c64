package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.caltebex.android.R;

/**
 * Binding base for activity_request_creator_new, the task creation screen.
 */
public abstract class StaffSelectionDialog extends ViewDataBinding {
    public final android.widget.RelativeLayout attachmentFrame;
    public final androidx.cardview.widget.CardView cvDelayPopUp;
    public final android.widget.EditText etItemDetails;
    public final android.widget.EditText etLostFound;
    public final android.widget.EditText etTaskDesc;
    public final android.widget.EditText etTaskSummary;
    public final android.widget.RelativeLayout guestInfoPopup;
    public final com.caltebex.android.utilities.custom_views.HorizontalListView horizontalListView1;
    public final android.widget.ImageView imageView16;
    public final android.widget.ImageView ivAttachment;
    public final android.widget.ImageView ivDueClear;
    public final android.widget.ImageView ivDueDate;
    public final android.widget.ImageView ivGuestInfoIcon;
    public final android.widget.ImageView ivLocationSelector;
    public final android.widget.ImageView ivPCancel;
    public final android.widget.ImageView ivPCritical;
    public final android.widget.ImageView ivPHigh;
    public final android.widget.ImageView ivPLow;
    public final android.widget.ImageView ivPMedium;
    public final android.widget.ImageView ivPriority;
    public final android.widget.ImageView ivQuotation;
    public final android.widget.ImageView ivRemDate;
    public final android.widget.ImageView ivReqGuest;
    public final android.widget.ImageView ivReqHr;
    public final android.widget.ImageView ivReqInt;
    public final android.widget.ImageView ivTags;
    public final android.widget.LinearLayout llReqTypeHeader;
    public final android.widget.RelativeLayout newFooter;
    public final android.widget.RelativeLayout outerLayout;
    public final android.view.View qtyDividerOne;
    public final android.view.View qtyDividerTwo;
    public final android.widget.TextView qtyMinus;
    public final android.widget.TextView qtyPlus;
    public final android.widget.TextView qtyValue;
    public final android.widget.RelativeLayout relativeLayout;
    public final android.widget.RelativeLayout relativeLayout2;
    public final android.widget.RelativeLayout rlAssign;
    public final android.widget.RelativeLayout rlCategorySelection;
    public final android.widget.ImageView rlDivider;
    public final android.widget.RelativeLayout rlItemDetails;
    public final android.widget.RelativeLayout rlLostBy;
    public final android.widget.RelativeLayout rlMainFooter;
    public final android.widget.LinearLayout rlPriorityFooter;
    public final android.widget.RelativeLayout rlProject;
    public final android.widget.RelativeLayout rlQty;
    public final android.widget.RelativeLayout rlReqGuest;
    public final android.widget.RelativeLayout rlReqHr;
    public final android.widget.RelativeLayout rlReqInt;
    public final android.widget.RelativeLayout rlServiceArea;
    public final android.widget.RelativeLayout rlServiceStd;
    public final android.widget.RelativeLayout rlServicestd;
    public final android.widget.RelativeLayout rlWhereLost;
    public final android.widget.RelativeLayout rlWhreLostSub;
    public final androidx.recyclerview.widget.RecyclerView rvImageList;
    public final android.widget.TextView tvAssign;
    public final android.widget.ImageView tvCreateTask;
    public final android.widget.TextView tvDueDisplay;
    public final android.widget.TextView tvImageCount;
    public final android.widget.TextView tvInfoClose;
    public final android.widget.TextView tvInfoGuestDetails;
    public final android.widget.TextView tvLabelItem;
    public final android.widget.TextView tvLabelLostBy;
    public final android.widget.TextView tvPriorityDisplay;
    public final android.widget.TextView tvProject;
    public final com.elrevio.messageboxcore.utilities.customviews.GMMCustomBoldTextView tvReqGuest;
    public final com.elrevio.messageboxcore.utilities.customviews.GMMCustomBoldTextView tvReqHr;
    public final com.elrevio.messageboxcore.utilities.customviews.GMMCustomBoldTextView tvReqInt;
    public final android.widget.ImageView tvRequestCancel;
    public final android.widget.TextView tvServicestd;
    public final android.widget.TextView tvWhereLost;
    public final android.view.View view1;
    public final android.widget.TextView view11;
    public final android.widget.TextView view12;
    public final android.widget.TextView view13;
    public final android.widget.TextView view20;

    protected StaffSelectionDialog(Object _bindingComponent, View _root, int _localFieldCount, android.widget.RelativeLayout attachmentFrame, androidx.cardview.widget.CardView cvDelayPopUp, android.widget.EditText etItemDetails, android.widget.EditText etLostFound, android.widget.EditText etTaskDesc, android.widget.EditText etTaskSummary, android.widget.RelativeLayout guestInfoPopup, com.caltebex.android.utilities.custom_views.HorizontalListView horizontalListView1, android.widget.ImageView imageView16, android.widget.ImageView ivAttachment, android.widget.ImageView ivDueClear, android.widget.ImageView ivDueDate, android.widget.ImageView ivGuestInfoIcon, android.widget.ImageView ivLocationSelector, android.widget.ImageView ivPCancel, android.widget.ImageView ivPCritical, android.widget.ImageView ivPHigh, android.widget.ImageView ivPLow, android.widget.ImageView ivPMedium, android.widget.ImageView ivPriority, android.widget.ImageView ivQuotation, android.widget.ImageView ivRemDate, android.widget.ImageView ivReqGuest, android.widget.ImageView ivReqHr, android.widget.ImageView ivReqInt, android.widget.ImageView ivTags, android.widget.LinearLayout llReqTypeHeader, android.widget.RelativeLayout newFooter, android.widget.RelativeLayout outerLayout, android.view.View qtyDividerOne, android.view.View qtyDividerTwo, android.widget.TextView qtyMinus, android.widget.TextView qtyPlus, android.widget.TextView qtyValue, android.widget.RelativeLayout relativeLayout, android.widget.RelativeLayout relativeLayout2, android.widget.RelativeLayout rlAssign, android.widget.RelativeLayout rlCategorySelection, android.widget.ImageView rlDivider, android.widget.RelativeLayout rlItemDetails, android.widget.RelativeLayout rlLostBy, android.widget.RelativeLayout rlMainFooter, android.widget.LinearLayout rlPriorityFooter, android.widget.RelativeLayout rlProject, android.widget.RelativeLayout rlQty, android.widget.RelativeLayout rlReqGuest, android.widget.RelativeLayout rlReqHr, android.widget.RelativeLayout rlReqInt, android.widget.RelativeLayout rlServiceArea, android.widget.RelativeLayout rlServiceStd, android.widget.RelativeLayout rlServicestd, android.widget.RelativeLayout rlWhereLost, android.widget.RelativeLayout rlWhreLostSub, androidx.recyclerview.widget.RecyclerView rvImageList, android.widget.TextView tvAssign, android.widget.ImageView tvCreateTask, android.widget.TextView tvDueDisplay, android.widget.TextView tvImageCount, android.widget.TextView tvInfoClose, android.widget.TextView tvInfoGuestDetails, android.widget.TextView tvLabelItem, android.widget.TextView tvLabelLostBy, android.widget.TextView tvPriorityDisplay, android.widget.TextView tvProject, com.elrevio.messageboxcore.utilities.customviews.GMMCustomBoldTextView tvReqGuest, com.elrevio.messageboxcore.utilities.customviews.GMMCustomBoldTextView tvReqHr, com.elrevio.messageboxcore.utilities.customviews.GMMCustomBoldTextView tvReqInt, android.widget.ImageView tvRequestCancel, android.widget.TextView tvServicestd, android.widget.TextView tvWhereLost, android.view.View view1, android.widget.TextView view11, android.widget.TextView view12, android.widget.TextView view13, android.widget.TextView view20) {
        super(_bindingComponent, _root, _localFieldCount);
        this.attachmentFrame = attachmentFrame;
        this.cvDelayPopUp = cvDelayPopUp;
        this.etItemDetails = etItemDetails;
        this.etLostFound = etLostFound;
        this.etTaskDesc = etTaskDesc;
        this.etTaskSummary = etTaskSummary;
        this.guestInfoPopup = guestInfoPopup;
        this.horizontalListView1 = horizontalListView1;
        this.imageView16 = imageView16;
        this.ivAttachment = ivAttachment;
        this.ivDueClear = ivDueClear;
        this.ivDueDate = ivDueDate;
        this.ivGuestInfoIcon = ivGuestInfoIcon;
        this.ivLocationSelector = ivLocationSelector;
        this.ivPCancel = ivPCancel;
        this.ivPCritical = ivPCritical;
        this.ivPHigh = ivPHigh;
        this.ivPLow = ivPLow;
        this.ivPMedium = ivPMedium;
        this.ivPriority = ivPriority;
        this.ivQuotation = ivQuotation;
        this.ivRemDate = ivRemDate;
        this.ivReqGuest = ivReqGuest;
        this.ivReqHr = ivReqHr;
        this.ivReqInt = ivReqInt;
        this.ivTags = ivTags;
        this.llReqTypeHeader = llReqTypeHeader;
        this.newFooter = newFooter;
        this.outerLayout = outerLayout;
        this.qtyDividerOne = qtyDividerOne;
        this.qtyDividerTwo = qtyDividerTwo;
        this.qtyMinus = qtyMinus;
        this.qtyPlus = qtyPlus;
        this.qtyValue = qtyValue;
        this.relativeLayout = relativeLayout;
        this.relativeLayout2 = relativeLayout2;
        this.rlAssign = rlAssign;
        this.rlCategorySelection = rlCategorySelection;
        this.rlDivider = rlDivider;
        this.rlItemDetails = rlItemDetails;
        this.rlLostBy = rlLostBy;
        this.rlMainFooter = rlMainFooter;
        this.rlPriorityFooter = rlPriorityFooter;
        this.rlProject = rlProject;
        this.rlQty = rlQty;
        this.rlReqGuest = rlReqGuest;
        this.rlReqHr = rlReqHr;
        this.rlReqInt = rlReqInt;
        this.rlServiceArea = rlServiceArea;
        this.rlServiceStd = rlServiceStd;
        this.rlServicestd = rlServicestd;
        this.rlWhereLost = rlWhereLost;
        this.rlWhreLostSub = rlWhreLostSub;
        this.rvImageList = rvImageList;
        this.tvAssign = tvAssign;
        this.tvCreateTask = tvCreateTask;
        this.tvDueDisplay = tvDueDisplay;
        this.tvImageCount = tvImageCount;
        this.tvInfoClose = tvInfoClose;
        this.tvInfoGuestDetails = tvInfoGuestDetails;
        this.tvLabelItem = tvLabelItem;
        this.tvLabelLostBy = tvLabelLostBy;
        this.tvPriorityDisplay = tvPriorityDisplay;
        this.tvProject = tvProject;
        this.tvReqGuest = tvReqGuest;
        this.tvReqHr = tvReqHr;
        this.tvReqInt = tvReqInt;
        this.tvRequestCancel = tvRequestCancel;
        this.tvServicestd = tvServicestd;
        this.tvWhereLost = tvWhereLost;
        this.view1 = view1;
        this.view11 = view11;
        this.view12 = view12;
        this.view13 = view13;
        this.view20 = view20;
    }

    public static StaffSelectionDialog inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    public static StaffSelectionDialog inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, Object component) {
        return (StaffSelectionDialog) inflateInternal(inflater, R.layout.activity_request_creator_new, root, attachToRoot, component);
    }

    public static StaffSelectionDialog bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    public static StaffSelectionDialog bind(View view, Object component) {
        return (StaffSelectionDialog) ViewDataBinding.bind(component, view, R.layout.activity_request_creator_new);
    }
}

/*
 * Exposes each view of the bottom_sheet_guest_selection layout as a public final field, so callers
 * reach views without findViewById. The class is abstract: a subclass resolves the views and hands
 * them to the protected constructor, which only stores them. Both inflate overloads end in
 * ViewDataBinding.inflateInternal, which inflates the layout resource and returns the binding
 * generated for it. The three-argument form fills in the default binding component and delegates
 * to the four-argument form.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.caltebex.android.R;
import com.facebook.shimmer.ShimmerFrameLayout;

/**
 * Each field is final and assigned once in the constructor, so the set of views is fixed for the
 * life of a binding instance. Inflating again returns a new binding with its own views rather than
 * updating these fields.
 */
public abstract class BottomSheetGuestSelectionBinding extends ViewDataBinding {
    public final LinearLayout bottomSheet;
    public final ConstraintLayout boxCheckedOut;
    public final TextView cancel;
    public final EditText etCheckedOutGuest;
    public final EditText etName;
    public final EditText filter;
    public final RelativeLayout filterBox;
    public final ImageView ivClear;
    public final TextView labelDateOfIssue;
    public final TextView labelPrevious;
    public final TextView labelServiceStd;
    public final LinearLayout llBoxInhouse;
    public final LinearLayout llBoxWalkIn;
    public final RelativeLayout rlCheckedOut;
    public final RelativeLayout rlInHouse;
    public final RelativeLayout rlWalkIn;
    public final RecyclerView rvAreaList;
    public final TextView save;
    public final ShimmerFrameLayout shimmerViewContainer;
    public final LinearLayout subTitle;
    public final TextView tvArrivalDate;
    public final TextView tvCheckedOut;
    public final TextView tvDepartureDate;
    public final TextView tvInHouse;
    public final TextView tvWalkIn;

    /**
     * Views are matched to fields only by parameter position. Many neighbouring parameters share a
     * type (cancel, labelDateOfIssue and save are all TextView), so swapping two arguments in a
     * subclass still compiles but wires the wrong view.
     */
    protected BottomSheetGuestSelectionBinding(Object _bindingComponent, View _root, int _localFieldCount, LinearLayout bottomSheet, ConstraintLayout boxCheckedOut, TextView cancel, EditText etCheckedOutGuest, EditText etName, EditText filter,
                                               RelativeLayout filterBox, ImageView ivClear, TextView labelDateOfIssue, TextView labelPrevious,
                                               TextView labelServiceStd, LinearLayout llBoxInhouse, LinearLayout llBoxWalkIn, RelativeLayout rlCheckedOut, RelativeLayout rlInHouse, RelativeLayout rlWalkIn,
                                               RecyclerView rvAreaList, TextView save, ShimmerFrameLayout shimmerViewContainer, LinearLayout subTitle, TextView tvArrivalDate, TextView tvCheckedOut,
                                               TextView tvDepartureDate, TextView tvInHouse, TextView tvWalkIn
    ) {
        // Java requires the super call first. The base class keeps the component, the root view
        // and the local field count used by the data-binding machinery.
        super(_bindingComponent, _root, _localFieldCount);
        this.bottomSheet = bottomSheet;
        this.boxCheckedOut = boxCheckedOut;
        this.cancel = cancel;
        this.etCheckedOutGuest = etCheckedOutGuest;
        this.etName = etName;
        this.filter = filter;
        this.filterBox = filterBox;
        this.ivClear = ivClear;
        this.labelDateOfIssue = labelDateOfIssue;
        this.labelPrevious = labelPrevious;
        this.labelServiceStd = labelServiceStd;
        this.llBoxInhouse = llBoxInhouse;
        this.llBoxWalkIn = llBoxWalkIn;
        this.rlCheckedOut = rlCheckedOut;
        this.rlInHouse = rlInHouse;
        this.rlWalkIn = rlWalkIn;
        this.rvAreaList = rvAreaList;
        this.save = save;
        this.shimmerViewContainer = shimmerViewContainer;
        this.subTitle = subTitle;
        this.tvArrivalDate = tvArrivalDate;
        this.tvCheckedOut = tvCheckedOut;
        this.tvDepartureDate = tvDepartureDate;
        this.tvInHouse = tvInHouse;
        this.tvWalkIn = tvWalkIn;
    }


    @NonNull
    public static BottomSheetGuestSelectionBinding inflate(@NonNull LayoutInflater inflater,
                                                           @Nullable ViewGroup root, boolean attachToRoot) {
        // With a null root and attachToRoot false, the returned hierarchy is detached, and the
        // caller must add the binding's root view itself.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static BottomSheetGuestSelectionBinding inflate(@NonNull LayoutInflater inflater,
                                                           @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // The layout resource id is fixed here, so this method can only produce a binding for
        // bottom_sheet_guest_selection. The component argument is nullable.
        return ViewDataBinding.<BottomSheetGuestSelectionBinding>inflateInternal(inflater, R.layout.bottom_sheet_guest_selection, root, attachToRoot, component);
    }
}

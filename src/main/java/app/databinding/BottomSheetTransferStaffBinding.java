package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.caltebex.android.R;

/**
 * Binding base for bottom_sheet_transfer_staff, the sheet that picks the staff member a guest chat
 * is transferred to: title and close control, the search field with its clear icon, the list, and
 * the footer with the selected guest and the transfer action.
 */
public abstract class BottomSheetTransferStaffBinding extends ViewDataBinding {
    public final ImageView clearIcon;
    public final ImageView closeButton;
    public final EditText filterInput;
    public final LinearLayout footerBlock;
    public final RecyclerView recyclerList;
    public final TextView selectedGuestText;
    public final TextView titleText;
    public final ImageView transferIcon;
    public final TextView transferText;

    protected BottomSheetTransferStaffBinding(Object _bindingComponent, View _root, int _localFieldCount, ImageView clearIcon, ImageView closeButton, EditText filterInput, LinearLayout footerBlock, RecyclerView recyclerList, TextView selectedGuestText, TextView titleText, ImageView transferIcon, TextView transferText) {
        super(_bindingComponent, _root, _localFieldCount);
        this.clearIcon = clearIcon;
        this.closeButton = closeButton;
        this.filterInput = filterInput;
        this.footerBlock = footerBlock;
        this.recyclerList = recyclerList;
        this.selectedGuestText = selectedGuestText;
        this.titleText = titleText;
        this.transferIcon = transferIcon;
        this.transferText = transferText;
    }

    public static BottomSheetTransferStaffBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    public static BottomSheetTransferStaffBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, Object component) {
        return (BottomSheetTransferStaffBinding) inflateInternal(inflater, R.layout.bottom_sheet_transfer_staff, root, attachToRoot, component);
    }

    public static BottomSheetTransferStaffBinding bind(View view) {
        return (BottomSheetTransferStaffBinding) ViewDataBinding.bind(DataBindingUtil.getDefaultComponent(), view, R.layout.bottom_sheet_transfer_staff);
    }
}

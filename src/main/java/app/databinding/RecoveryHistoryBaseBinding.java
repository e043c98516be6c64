package app.databinding;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

/**
 * Base class for the recovery history layout. It holds public final references to its views, which
 * the concrete binding supplies.
 */
public abstract class RecoveryHistoryBaseBinding extends ViewDataBinding {

    // views
    public final EditText costEdit;

    public final EditText recoveryEdit;

    public final EditText resolutionEdit;

    public final ImageView requestCancelIcon;

    public final ImageView serviceRecoveryIcon;

    public final TextView labelCost;

    public final TextView labelRecovery;

    public final TextView labelResolution;

    public final LinearLayout recoveryHistoryLayout;

    public final RelativeLayout outerLayout;

    public final RelativeLayout topLayout;

    public final TextView saveButton;

    public final TextView resolutionHistoryText;

    public final TextView resolutionReadMoreText;

    public final TextView serviceRecoveryText;

    protected RecoveryHistoryBaseBinding(Object bindingComponent, View root, int localFieldCount,
                                         EditText costEdit, EditText recoveryEdit, EditText resolutionEdit,
                                         ImageView requestCancelIcon, ImageView serviceRecoveryIcon,
                                         TextView labelCost, TextView labelRecovery, TextView labelResolution,
                                         LinearLayout recoveryHistoryLayout, RelativeLayout outerLayout,
                                         RelativeLayout topLayout, TextView saveButton,
                                         TextView resolutionHistoryText, TextView resolutionReadMoreText,
                                         TextView serviceRecoveryText) {

        // localFieldCount is the number of observable fields the subclass tracks. The concrete
        // subclass passes 0.
        super(bindingComponent, root, localFieldCount);

        // The fields are final, so they are set only here and never change for the life of the
        // binding.
        this.costEdit = costEdit;
        this.recoveryEdit = recoveryEdit;
        this.resolutionEdit = resolutionEdit;
        this.requestCancelIcon = requestCancelIcon;
        this.serviceRecoveryIcon = serviceRecoveryIcon;
        this.labelCost = labelCost;
        this.labelRecovery = labelRecovery;
        this.labelResolution = labelResolution;
        this.recoveryHistoryLayout = recoveryHistoryLayout;
        this.outerLayout = outerLayout;
        this.topLayout = topLayout;
        this.saveButton = saveButton;
        this.resolutionHistoryText = resolutionHistoryText;
        this.resolutionReadMoreText = resolutionReadMoreText;
        this.serviceRecoveryText = serviceRecoveryText;
    }

}

package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.caltebex.android.R;

/**
 * Binding base for bottom_sheet_update_request, the request actions sheet: its icons and texts in the order the menu uses them.
 */
public abstract class BottomSheetUpdateRequestBinding extends ViewDataBinding {
    public final android.widget.LinearLayout rootLayout;
    public final android.widget.ImageView firstIcon;
    public final android.widget.ImageView secondIcon;
    public final android.widget.ImageView thirdIcon;
    public final android.widget.ImageView fourthIcon;
    public final android.widget.ImageView fifthIcon;
    public final android.widget.ImageView sixthIcon;
    public final android.widget.ImageView seventhIcon;
    public final android.widget.TextView firstText;
    public final android.widget.TextView secondText;
    public final android.widget.TextView thirdText;
    public final android.widget.TextView fourthText;
    public final android.widget.TextView fifthText;
    public final android.widget.TextView sixthText;
    public final android.widget.TextView seventhText;
    public final android.widget.TextView eighthText;
    public final android.widget.RelativeLayout rlMenuReset;
    public final android.widget.RelativeLayout rlMenuUpdateComplaint;
    public final android.widget.RelativeLayout rlMenuUpdateResources;

    protected BottomSheetUpdateRequestBinding(Object _bindingComponent, View _root, int _localFieldCount, android.widget.LinearLayout rootLayout, android.widget.ImageView firstIcon, android.widget.ImageView secondIcon, android.widget.ImageView thirdIcon, android.widget.ImageView fourthIcon, android.widget.ImageView fifthIcon, android.widget.ImageView sixthIcon, android.widget.ImageView seventhIcon, android.widget.TextView firstText, android.widget.TextView secondText, android.widget.TextView thirdText, android.widget.TextView fourthText, android.widget.TextView fifthText, android.widget.TextView sixthText, android.widget.TextView seventhText, android.widget.TextView eighthText, android.widget.RelativeLayout rlMenuReset, android.widget.RelativeLayout rlMenuUpdateComplaint, android.widget.RelativeLayout rlMenuUpdateResources) {
        super(_bindingComponent, _root, _localFieldCount);
        this.rootLayout = rootLayout;
        this.firstIcon = firstIcon;
        this.secondIcon = secondIcon;
        this.thirdIcon = thirdIcon;
        this.fourthIcon = fourthIcon;
        this.fifthIcon = fifthIcon;
        this.sixthIcon = sixthIcon;
        this.seventhIcon = seventhIcon;
        this.firstText = firstText;
        this.secondText = secondText;
        this.thirdText = thirdText;
        this.fourthText = fourthText;
        this.fifthText = fifthText;
        this.sixthText = sixthText;
        this.seventhText = seventhText;
        this.eighthText = eighthText;
        this.rlMenuReset = rlMenuReset;
        this.rlMenuUpdateComplaint = rlMenuUpdateComplaint;
        this.rlMenuUpdateResources = rlMenuUpdateResources;
    }

    public static BottomSheetUpdateRequestBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    public static BottomSheetUpdateRequestBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, Object component) {
        return (BottomSheetUpdateRequestBinding) inflateInternal(inflater, R.layout.bottom_sheet_update_request, root, attachToRoot, component);
    }

    public static BottomSheetUpdateRequestBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    public static BottomSheetUpdateRequestBinding bind(View view, Object component) {
        return (BottomSheetUpdateRequestBinding) ViewDataBinding.bind(component, view, R.layout.bottom_sheet_update_request);
    }
}

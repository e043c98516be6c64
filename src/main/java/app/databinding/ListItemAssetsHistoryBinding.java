package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.caltebex.android.R;

/**
 * Binding base for list_item_assets_history, an asset history row: the card and its thirteen texts.
 */
public abstract class ListItemAssetsHistoryBinding extends ViewDataBinding {
    public final androidx.cardview.widget.CardView cvPreArrival;
    public final android.widget.TextView firstText;
    public final android.widget.TextView secondText;
    public final android.widget.TextView thirdText;
    public final android.widget.TextView fourthText;
    public final android.widget.TextView fifthText;
    public final android.widget.TextView sixthText;
    public final android.widget.TextView seventhText;
    public final android.widget.TextView eighthText;
    public final android.widget.TextView ninthText;
    public final android.widget.TextView tenthText;
    public final android.widget.TextView eleventhText;
    public final android.widget.TextView twelfthText;
    public final android.widget.TextView thirteenthText;

    protected ListItemAssetsHistoryBinding(Object _bindingComponent, View _root, int _localFieldCount, androidx.cardview.widget.CardView cvPreArrival, android.widget.TextView firstText, android.widget.TextView secondText, android.widget.TextView thirdText, android.widget.TextView fourthText, android.widget.TextView fifthText, android.widget.TextView sixthText, android.widget.TextView seventhText, android.widget.TextView eighthText, android.widget.TextView ninthText, android.widget.TextView tenthText, android.widget.TextView eleventhText, android.widget.TextView twelfthText, android.widget.TextView thirteenthText) {
        super(_bindingComponent, _root, _localFieldCount);
        this.cvPreArrival = cvPreArrival;
        this.firstText = firstText;
        this.secondText = secondText;
        this.thirdText = thirdText;
        this.fourthText = fourthText;
        this.fifthText = fifthText;
        this.sixthText = sixthText;
        this.seventhText = seventhText;
        this.eighthText = eighthText;
        this.ninthText = ninthText;
        this.tenthText = tenthText;
        this.eleventhText = eleventhText;
        this.twelfthText = twelfthText;
        this.thirteenthText = thirteenthText;
    }

    public static ListItemAssetsHistoryBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    public static ListItemAssetsHistoryBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, Object component) {
        return (ListItemAssetsHistoryBinding) inflateInternal(inflater, R.layout.list_item_assets_history, root, attachToRoot, component);
    }

    public static ListItemAssetsHistoryBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    public static ListItemAssetsHistoryBinding bind(View view, Object component) {
        return (ListItemAssetsHistoryBinding) ViewDataBinding.bind(component, view, R.layout.list_item_assets_history);
    }
}

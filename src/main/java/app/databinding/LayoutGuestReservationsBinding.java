/*
 * Abstract binding that exposes the views of one guest-reservation card from the
 * layout_guest_reservations resource as public fields: the card, a container and seven text
 * values. A subclass resolves the views and passes them to the protected constructor, which stores
 * them. The static inflate methods create a binding by inflating that layout, and the shorter form
 * uses the default binding component.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.caltebex.android.R;

public abstract class LayoutGuestReservationsBinding extends ViewDataBinding {

    @NonNull
    public final CardView cardView;
    @NonNull
    public final LinearLayout lvGuestInformation;
    @NonNull
    public final TextView tvAdultsValue;
    @NonNull
    public final TextView tvArriavalDateValaue;
    @NonNull
    public final TextView tvChildrenValue;
    @NonNull
    public final TextView tvDepartureDateValue;
    @NonNull
    public final TextView tvReservationNo;
    @NonNull
    public final TextView tvRoomNumber;
    @NonNull
    public final TextView tvShatredValue;

    /**
     * Parameter names do not match the fields they fill: linearLayout is a CardView stored in
     * cardView, and constraintLayout is a LinearLayout stored in lvGuestInformation. Only position
     * counts. The seven TextView arguments run in field order, from adults value through shatred
     * value, so reordering them compiles but puts values in the wrong labels.
     */
    protected LayoutGuestReservationsBinding(Object _bindingComponent, View _root, int _localFieldCount, CardView linearLayout, LinearLayout constraintLayout, TextView textView, TextView textView2, TextView textView3,
                                             TextView textView4, TextView textView5, TextView textView6, TextView textView7) {
        super(_bindingComponent, _root, _localFieldCount);
        this.cardView = linearLayout;
        this.lvGuestInformation = constraintLayout;
        this.tvAdultsValue = textView;
        this.tvArriavalDateValaue = textView2;
        this.tvChildrenValue = textView3;
        this.tvDepartureDateValue = textView4;
        this.tvReservationNo = textView5;
        this.tvRoomNumber = textView6;
        this.tvShatredValue = textView7;
    }


    @NonNull
    public static LayoutGuestReservationsBinding inflate(@NonNull LayoutInflater inflater,
                                                       @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static LayoutGuestReservationsBinding inflate(@NonNull LayoutInflater inflater,
                                                       @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return ViewDataBinding.<LayoutGuestReservationsBinding>
                inflateInternal(inflater, R.layout.layout_guest_reservations, root, attachToRoot, component);
    }

}

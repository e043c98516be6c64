/*
 * Typed holder for the guest reservation card defined by layout_guest_reservations_new. It exposes
 * the card, the guest header and profile image, four fixed labels, eight LinearLayout rows and
 * twelve detail TextViews as final fields. Instances come from inflate, which runs the data
 * binding runtime on that layout and returns the created binding cast to this type. Because every
 * field is final and set once in the constructor, a binding always refers to the views of the one
 * hierarchy it was created for.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.databinding.ViewDataBinding;

public abstract class GuestReservationsBinding extends ViewDataBinding {

    /**
     * Taken from R.id.value_acc, slot 22 in the implementation's id table.
     */
    @NonNull
    public final TextView accValue;
    /**
     * Taken from R.id.tv_arriaval_date_valaue, slot 6; lookups by id must use that exact name.
     */
    @NonNull
    public final TextView arrivalDateValue;
    @NonNull
    public final TextView arrivalLabel;
    @NonNull
    public final TextView blockCodeValue;
    @NonNull
    public final LinearLayout blockCodeRow;
    @NonNull
    public final CardView cardView;
    @NonNull
    public final TextView confirmNoLabel;
    @NonNull
    public final TextView departureDateValue;
    @NonNull
    public final TextView departureLabel;
    @NonNull
    public final TextView mealPlanValue;
    @NonNull
    public final LinearLayout mealPlanRow;
    @NonNull
    public final TextView paxValue;
    @NonNull
    public final LinearLayout paxRow;
    @NonNull
    public final ImageView paxDividerIcon;
    /**
     * Taken from R.id.value_pkg_info, slot 28.
     */
    @NonNull
    public final TextView pkgInfoValue;
    @NonNull
    public final TextView postValue;
    @NonNull
    public final LinearLayout postRow;
    @NonNull
    public final TextView reservationNoValue;
    @NonNull
    public final TextView roomNoLabel;
    @NonNull
    public final TextView roomNumberValue;
    @NonNull
    public final ImageView guestProfileImage;
    @NonNull
    public final LinearLayout guestHeader;
    /**
     * Taken from R.id.rl_rate_code, slot 21.
     */
    @NonNull
    public final LinearLayout rateCodeRow;
    @NonNull
    public final TextView sharedValue;
    @NonNull
    public final LinearLayout sharedRow;
    /**
     * Taken from R.id.rl_ta, slot 27.
     */
    @NonNull
    public final LinearLayout taRow;
    @NonNull
    public final TextView vipCodeValue;
    @NonNull
    public final LinearLayout vipCodeRow;

    /**
     * Takes 28 views grouped by type rather than in field order: the card and images, then the
     * labels, then the header and rows, then the values. The implementation's super call supplies
     * them in exactly this order, so a new view needs a parameter here, an assignment below and a
     * matching cast there. Within each group the arguments share a type, so a swap compiles and
     * silently crosses two fields.
     */
    protected GuestReservationsBinding(Object _bindingComponent, View _root, int _localFieldCount, CardView cardView, ImageView paxDividerIcon, ImageView guestProfileImage, TextView arrivalLabel, TextView confirmNoLabel, TextView departureLabel, TextView roomNoLabel, LinearLayout guestHeader, LinearLayout blockCodeRow, LinearLayout mealPlanRow, LinearLayout paxRow, LinearLayout postRow, LinearLayout rateCodeRow, LinearLayout sharedRow, LinearLayout taRow, LinearLayout vipCodeRow, TextView arrivalDateValue, TextView departureDateValue, TextView reservationNoValue, TextView roomNumberValue, TextView accValue, TextView blockCodeValue, TextView mealPlanValue, TextView paxValue, TextView pkgInfoValue, TextView postValue, TextView sharedValue, TextView vipCodeValue) {
        super(_bindingComponent, _root, _localFieldCount);
        this.cardView = cardView;
        this.paxDividerIcon = paxDividerIcon;
        this.guestProfileImage = guestProfileImage;
        this.arrivalLabel = arrivalLabel;
        this.confirmNoLabel = confirmNoLabel;
        this.departureLabel = departureLabel;
        this.roomNoLabel = roomNoLabel;
        this.guestHeader = guestHeader;
        this.blockCodeRow = blockCodeRow;
        this.mealPlanRow = mealPlanRow;
        this.paxRow = paxRow;
        this.postRow = postRow;
        this.rateCodeRow = rateCodeRow;
        this.sharedRow = sharedRow;
        this.taRow = taRow;
        this.vipCodeRow = vipCodeRow;
        this.arrivalDateValue = arrivalDateValue;
        this.departureDateValue = departureDateValue;
        this.reservationNoValue = reservationNoValue;
        this.roomNumberValue = roomNumberValue;
        this.accValue = accValue;
        this.blockCodeValue = blockCodeValue;
        this.mealPlanValue = mealPlanValue;
        this.paxValue = paxValue;
        this.pkgInfoValue = pkgInfoValue;
        this.postValue = postValue;
        this.sharedValue = sharedValue;
        this.vipCodeValue = vipCodeValue;
    }

    @NonNull
    public static GuestReservationsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Uses DataBindingUtil's default component; parent supplies layout params and receives the
        // card when attachToParent is true.
        return inflateInternal(inflater, parent, attachToParent, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static GuestReservationsBinding inflateInternal(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent, @Nullable Object component) {
        // The layout id is written fully qualified. The cast relies on the runtime mapping that
        // layout to a subclass of this type.
        return (GuestReservationsBinding) ViewDataBinding.inflateInternal(inflater, com.caltebex.android.R.layout.layout_guest_reservations_new, parent, attachToParent, component);
    }
}

/*
 * Typed holder for a grid of four image and title pairs: four ImageViews, four TextView titles,
 * four RelativeLayout rows and a containing LinearLayout, exposed as final fields. It declares no
 * factory, so a subclass supplies the views through the protected constructor.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

public abstract class ImageGridBinding extends ViewDataBinding {

    @NonNull
    public final ImageView firstImage;
    @NonNull
    public final ImageView fourthImage;
    @NonNull
    public final LinearLayout contentRow;
    @NonNull
    public final RelativeLayout rowOne;
    @NonNull
    public final RelativeLayout rowThree;
    @NonNull
    public final RelativeLayout rowFour;
    @NonNull
    public final RelativeLayout rowTwo;
    @NonNull
    public final ImageView secondImage;
    @NonNull
    public final TextView titleFour;
    @NonNull
    public final TextView titleOne;
    @NonNull
    public final TextView titleThree;
    @NonNull
    public final TextView titleTwo;
    @NonNull
    public final ImageView thirdImage;

    /**
     * Images arrive in the order first, fourth, second, third, while rows and titles run one to
     * four. All four images share one type, so passing them in numeric order would compile but
     * store the second view in fourthImage, the third in secondImage and the fourth in thirdImage.
     */
    protected ImageGridBinding(Object _bindingComponent, View _root, int _localFieldCount, ImageView firstImage, ImageView fourthImage, ImageView secondImage, ImageView thirdImage, LinearLayout contentRow, RelativeLayout rowOne, RelativeLayout rowTwo, RelativeLayout rowThree, RelativeLayout rowFour, TextView titleOne, TextView titleTwo, TextView titleThree, TextView titleFour) {
        super(_bindingComponent, _root, _localFieldCount);
        this.firstImage = firstImage;
        this.secondImage = secondImage;
        this.thirdImage = thirdImage;
        this.fourthImage = fourthImage;
        this.contentRow = contentRow;
        this.rowOne = rowOne;
        this.rowTwo = rowTwo;
        this.rowThree = rowThree;
        this.rowFour = rowFour;
        this.titleOne = titleOne;
        this.titleTwo = titleTwo;
        this.titleThree = titleThree;
        this.titleFour = titleFour;
    }
}

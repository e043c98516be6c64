/*
 * Abstract binding holding a screen's container views: a root LinearLayout and a section
 * LinearLayout, a frame container, four row RelativeLayouts, a footer and three text views. The
 * protected constructor stores the eleven views passed to it. The class has no inflate or bind
 * method, so a subclass must supply the views.
 */
package app.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

public abstract class ScreenLayoutBinding extends ViewDataBinding {

    public final FrameLayout frameContainer;
    public final LinearLayout footerLayout;
    public final TextView textOne;
    public final TextView textTwo;
    public final TextView textThree;
    public final RelativeLayout rowOne;

    /**
     * Fields are set by parameter position: the four RelativeLayout arguments go to rowOne through
     * rowFour in order, and linearLayout3 fills footerLayout. The fields declared below the
     * constructor are still final and are assigned only here.
     */
    protected ScreenLayoutBinding(Object _bindingComponent, View _root, int _localFieldCount, LinearLayout linearLayout, FrameLayout frameLayout, LinearLayout linearLayout1, RelativeLayout relativeLayout, RelativeLayout relativeLayout1,
                                  RelativeLayout relativeLayout2,
                                  RelativeLayout relativeLayout3, LinearLayout linearLayout3, TextView textView, TextView textView1,
                                  TextView textView2) {
        super(_bindingComponent, _root, _localFieldCount);
        this.rootLayout = linearLayout;
        this.frameContainer = frameLayout;
        this.sectionLayout = linearLayout1;
        this.rowOne = relativeLayout;
        this.rowTwo = relativeLayout1;
        this.rowThree = relativeLayout2;
        this.rowFour = relativeLayout3;
        this.footerLayout = linearLayout3;
        this.textOne = textView;
        this.textTwo = textView1;
        this.textThree = textView2;
    }



    public final LinearLayout rootLayout;
    public final LinearLayout sectionLayout;
    public final RelativeLayout rowFour;
    public final RelativeLayout rowThree;
    public final RelativeLayout rowTwo;
}

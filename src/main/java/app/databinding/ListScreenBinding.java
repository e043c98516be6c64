/*
 * Holds typed references to the views of a list screen: a search box, a filter image, two
 * RecyclerViews and many LinearLayout, RelativeLayout and TextView containers and labels. It has
 * only final fields, set by one protected constructor, and offers no bind or inflate helper, so
 * instances come from a subclass that supplies views it has already located. The constructor takes
 * thirty-four views by position, so a subclass must pass them in exactly the parameter order,
 * which does not match the order of the fields.
 */
package app.databinding;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

public abstract class ListScreenBinding extends androidx.databinding.ViewDataBinding {
    public final LinearLayout container;
    public final ConstraintLayout constraintContainer;
    public final EditText etSearch;
    public final ImageView filterImg;
    public final TextView tvLabel;
    /**
     * Declared right after tvLabel, but filled from the recyclerView parameters, which come after
     * the three RelativeLayouts in the constructor.
     */
    public final RecyclerView list1;
    public final RecyclerView list2;
    public final LinearLayout llcontainer1;
    public final LinearLayout llcontainer2;
    public final LinearLayout llcontainer3;
    public final LinearLayout llcontainer4;
    public final LinearLayout llcontainer5;
    public final LinearLayout llcontainer6;
    public final LinearLayout llcontainer7;
    public final LinearLayout llcontainer8;
    public final LinearLayout llcontainer9;
    public final LinearLayout llcontainer_10;
    public final RelativeLayout llcontainer_left;
    public final RelativeLayout llcontainer_mid;
    public final RelativeLayout llcontainer_right;
    /**
     * The llt_2 and llt_3 fields take textView2 to textView8 in declaration order, directly after
     * the two RecyclerViews.
     */
    public final TextView llt_2_item_1;
    public final TextView llt_2_item_2;
    public final TextView llt_2_item_3;
    public final TextView llt_2_item_4;
    public final TextView llt_3_item_1;
    public final TextView llt_3_item_2;
    public final TextView llt_3_item_3;
    /**
     * Set from textView9, which sits between the llt_3 and t_2 groups in the parameter list.
     */
    public final TextView tvTittle;
    public final TextView t_2_item_1;
    public final TextView t_2_item_2;
    public final TextView t_2_item_3;
    public final TextView t_3_item_1;
    public final TextView t_3_item_2;
    public final TextView t_3_item_3;

    /**
     * Parameters run in this order: five leading views, ten LinearLayouts for llcontainer1 to
     * llcontainer_10, three RelativeLayouts, two RecyclerViews, then fourteen TextViews. Swapping
     * two views of the same type still compiles but puts the wrong view in the field.
     */
    protected ListScreenBinding(Object bindingComponent, View v, int n, LinearLayout linearLayout, ConstraintLayout constraintLayout, EditText editText, ImageView imageView, TextView textView, LinearLayout linearLayout2, LinearLayout linearLayout3, LinearLayout linearLayout4, LinearLayout linearLayout5, LinearLayout linearLayout6, LinearLayout linearLayout7, LinearLayout linearLayout8, LinearLayout linearLayout9, LinearLayout linearLayout10, LinearLayout linearLayout11, RelativeLayout relativeLayout, RelativeLayout relativeLayout2, RelativeLayout relativeLayout3, RecyclerView recyclerView, RecyclerView recyclerView2, TextView textView2, TextView textView3, TextView textView4, TextView textView5, TextView textView6, TextView textView7, TextView textView8, TextView textView9, TextView textView10, TextView textView11, TextView textView12, TextView textView13, TextView textView14, TextView textView15) {
        super(bindingComponent, v, n);
        this.container = linearLayout;
        this.constraintContainer = constraintLayout;
        this.etSearch = editText;
        this.filterImg = imageView;
        this.tvLabel = textView;
        this.list1 = recyclerView;
        this.list2 = recyclerView2;
        this.llcontainer1 = linearLayout2;
        this.llcontainer2 = linearLayout3;
        this.llcontainer3 = linearLayout4;
        this.llcontainer4 = linearLayout5;
        this.llcontainer5 = linearLayout6;
        this.llcontainer6 = linearLayout7;
        this.llcontainer7 = linearLayout8;
        this.llcontainer8 = linearLayout9;
        this.llcontainer9 = linearLayout10;
        this.llcontainer_10 = linearLayout11;
        this.llcontainer_left = relativeLayout;
        this.llcontainer_mid = relativeLayout2;
        this.llcontainer_right = relativeLayout3;
        this.llt_2_item_1 = textView2;
        this.llt_2_item_2 = textView3;
        this.llt_2_item_3 = textView4;
        this.llt_2_item_4 = textView5;
        this.llt_3_item_1 = textView6;
        this.llt_3_item_2 = textView7;
        this.llt_3_item_3 = textView8;
        this.tvTittle = textView9;
        this.t_2_item_1 = textView10;
        this.t_2_item_2 = textView11;
        this.t_2_item_3 = textView12;
        this.t_3_item_1 = textView13;
        this.t_3_item_2 = textView14;
        this.t_3_item_3 = textView15;
    }
}

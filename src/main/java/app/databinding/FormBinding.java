/*
 * Abstract holder of typed references to a form screen's views: text labels, two EditText inputs,
 * four icons, a RecyclerView list, and LinearLayout, RelativeLayout and ConstraintLayout
 * containers. It has no binding logic of its own and declares no factory method. Because the class
 * is abstract, an instance comes from a concrete subclass that locates the views and passes them
 * in.
 */
package app.databinding;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

public abstract class FormBinding extends ViewDataBinding {

    @NonNull
    public final LinearLayout rootLayout;
    @NonNull
    public final TextView titleView;
    @NonNull
    public final TextView subtitleView;
    @NonNull
    public final TextView headerView;
    @NonNull
    public final ConstraintLayout toolbarLayout;
    @NonNull
    public final EditText inputOne;
    @NonNull
    public final TextView labelView;
    @NonNull
    public final EditText inputTwo;
    @NonNull
    public final LinearLayout formLayout;
    @NonNull
    public final ImageView iconOne;
    @NonNull
    public final ImageView iconTwo;
    @NonNull
    public final ImageView iconThree;
    @NonNull
    public final ImageView iconFour;
    @NonNull
    public final LinearLayout sectionLayout;
    @NonNull
    public final RelativeLayout sectionRelative;
    @NonNull
    public final TextView sectionLabel;
    @NonNull
    public final RelativeLayout footerLayout;
    /**
     * listView is a RecyclerView, so it shows no rows until its owner sets an adapter and a layout
     * manager; this class sets neither.
     */
    @NonNull
    public final RecyclerView listView;
    @NonNull
    public final LinearLayout bottomLayout;
    @NonNull
    public final TextView valueOne;
    @NonNull
    public final TextView valueTwo;
    @NonNull
    public final TextView valueThree;
    @NonNull
    public final TextView valueFour;
    @NonNull
    public final TextView valueFive;

    /**
     * super has to come first in Java; after it, each parameter goes to the field of the same
     * name. Many parameters share a type, for example five TextViews in a row for valueOne to
     * valueFive. A subclass that passes two of them in the wrong order swaps the views with no
     * compile error.
     */
    protected FormBinding(Object _bindingComponent, View _root, int _localFieldCount, LinearLayout rootLayout, TextView titleView, TextView subtitleView, TextView headerView, ConstraintLayout toolbarLayout, EditText inputOne, TextView labelView, EditText inputTwo, LinearLayout formLayout, ImageView iconOne, ImageView iconTwo, ImageView iconThree, ImageView iconFour, LinearLayout sectionLayout, RelativeLayout sectionRelative, TextView sectionLabel, RelativeLayout footerLayout, RecyclerView listView, LinearLayout bottomLayout, TextView valueOne, TextView valueTwo, TextView valueThree, TextView valueFour, TextView valueFive) {
        super(_bindingComponent, _root, _localFieldCount);
        this.rootLayout = rootLayout;
        this.titleView = titleView;
        this.subtitleView = subtitleView;
        this.headerView = headerView;
        this.toolbarLayout = toolbarLayout;
        this.inputOne = inputOne;
        this.labelView = labelView;
        this.inputTwo = inputTwo;
        this.formLayout = formLayout;
        this.iconOne = iconOne;
        this.iconTwo = iconTwo;
        this.iconThree = iconThree;
        this.iconFour = iconFour;
        this.sectionLayout = sectionLayout;
        this.sectionRelative = sectionRelative;
        this.sectionLabel = sectionLabel;
        this.footerLayout = footerLayout;
        this.listView = listView;
        this.bottomLayout = bottomLayout;
        this.valueOne = valueOne;
        this.valueTwo = valueTwo;
        this.valueThree = valueThree;
        this.valueFour = valueFour;
        this.valueFive = valueFive;
    }
}

/*
 * Typed holder for a filter screen's views: a header with an action bar, left and right frames, a
 * title and arrow, two RecyclerViews for found and lost filter lists, and apply and select-all
 * buttons. The class has no factory methods of its own, so instances are built through the
 * implementation class, which passes every view, including the root RelativeLayout, into the
 * constructor.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.elrevio.messageboxcore.utilities.customviews.GMMCustomBoldTextView;

public abstract class FilterBinding extends ViewDataBinding {

    @NonNull
    public final LinearLayout actionBar;
    @NonNull
    public final ImageView arrowIcon;
    @NonNull
    public final RelativeLayout leftFrame;
    @NonNull
    public final ImageView leftImage;
    @NonNull
    public final LinearLayout headerLayout;
    /**
     * Receives slot 0 of the implementation's bindings array, the hierarchy's root.
     */
    @NonNull
    public final RelativeLayout rootLayout;
    @NonNull
    public final RelativeLayout timezoneSelector;
    @NonNull
    public final RelativeLayout rightFrame;
    @NonNull
    public final RecyclerView foundFilterList;
    @NonNull
    public final RecyclerView lostFilterList;
    @NonNull
    public final GMMCustomBoldTextView titleView;
    @NonNull
    public final TextView applyFilterButton;
    @NonNull
    public final TextView selectAllButton;

    /**
     * Takes thirteen views in a fixed order that the implementation's super call must mirror. The
     * title is the custom bold text view type, so the layout must use that class for the cast to
     * succeed. Several arguments share a type, for example the four RelativeLayouts and the two
     * RecyclerViews, so only their position keeps them apart.
     */
    protected FilterBinding(Object _bindingComponent, View _root, int _localFieldCount, LinearLayout actionBar, ImageView arrowIcon, RelativeLayout leftFrame, ImageView leftImage, LinearLayout headerLayout, RelativeLayout rootLayout, RelativeLayout timezoneSelector, RelativeLayout rightFrame, RecyclerView foundFilterList, RecyclerView lostFilterList, GMMCustomBoldTextView titleView, TextView applyFilterButton, TextView selectAllButton) {
        super(_bindingComponent, _root, _localFieldCount);
        this.actionBar = actionBar;
        this.arrowIcon = arrowIcon;
        this.leftFrame = leftFrame;
        this.leftImage = leftImage;
        this.headerLayout = headerLayout;
        this.rootLayout = rootLayout;
        this.timezoneSelector = timezoneSelector;
        this.rightFrame = rightFrame;
        this.foundFilterList = foundFilterList;
        this.lostFilterList = lostFilterList;
        this.titleView = titleView;
        this.applyFilterButton = applyFilterButton;
        this.selectAllButton = selectAllButton;
    }
}

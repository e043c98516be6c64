/*
 * Typed holder for a screen built around one RecyclerView. It also holds header, child-top,
 * left-top and right-top layouts, a content area, a bottom layout, a footer, and texts for a role
 * title, subtitle and task count. The class is abstract with only a protected constructor, so it
 * gets its views from a subclass, which passes them in the constructor's order.
 */
package app.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

public abstract class RecyclerListBinding extends ViewDataBinding {

    @NonNull
    public final LinearLayout botLayout;
    @NonNull
    public final RelativeLayout childTopLayout;
    @NonNull
    public final LinearLayout contentLayout;
    @NonNull
    public final RelativeLayout footerLayout;
    @NonNull
    public final RelativeLayout headerLayout;
    @NonNull
    public final RecyclerView itemRecyclerView;
    @NonNull
    public final LinearLayout leftTopLayout;
    @NonNull
    public final LinearLayout rightTopLayout;
    @NonNull
    public final TextView roleTitle;
    @NonNull
    public final TextView subtitleText;
    @NonNull
    public final TextView taskCountText;

    /**
     * Parameters run alphabetically by name, matching the field order. The four same-typed
     * LinearLayouts and the three TextViews rely purely on position, so a swapped argument
     * compiles and silently crosses fields.
     */
    protected RecyclerListBinding(Object _bindingComponent, View _root, int _localFieldCount, LinearLayout botLayout, RelativeLayout childTopLayout, LinearLayout contentLayout, RelativeLayout footerLayout, RelativeLayout headerLayout, RecyclerView itemRecyclerView, LinearLayout leftTopLayout, LinearLayout rightTopLayout, TextView roleTitle, TextView subtitleText, TextView taskCountText) {
        super(_bindingComponent, _root, _localFieldCount);
        this.botLayout = botLayout;
        this.childTopLayout = childTopLayout;
        this.contentLayout = contentLayout;
        this.footerLayout = footerLayout;
        this.headerLayout = headerLayout;
        this.itemRecyclerView = itemRecyclerView;
        this.leftTopLayout = leftTopLayout;
        this.rightTopLayout = rightTopLayout;
        this.roleTitle = roleTitle;
        this.subtitleText = subtitleText;
        this.taskCountText = taskCountText;
    }
}

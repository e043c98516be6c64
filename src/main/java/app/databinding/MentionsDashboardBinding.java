/*
 * Gives typed access to a dashboard made of three matching sections: group, requests and watchers.
 * Each section has a header RelativeLayout, an arrow image, a content LinearLayout, a
 * RecyclerView, a placeholder LinearLayout and a ShimmerFrameLayout. The protected constructor
 * assigns every field once from views that a subclass supplies. The inflate() helpers build the
 * whole tree from fragment_mentions_dashboard, and the shorter form uses the default binding
 * component.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.caltebex.android.R;
import com.facebook.shimmer.ShimmerFrameLayout;

public abstract class MentionsDashboardBinding extends androidx.databinding.ViewDataBinding {
    public final ImageView arrowGroup;
    public final ImageView arrowRequests;
    public final ImageView arrowWatchers;
    public final RecyclerView listGroup;
    public final RecyclerView listRequests;
    public final RecyclerView listWatchers;
    public final LinearLayout llContentGroup;
    public final LinearLayout llContentRequests;
    public final LinearLayout llContentWatchers;
    public final LinearLayout placeholderGroup;
    public final LinearLayout placeholderRequests;
    public final LinearLayout placeholderWatchers;
    public final RelativeLayout rlGroup;
    public final RelativeLayout rlRequests;
    public final RelativeLayout rlWatchers;
    public final ShimmerFrameLayout shimmerGroup;
    public final ShimmerFrameLayout shimmerRequests;
    public final ShimmerFrameLayout shimmerWatchers;

    /**
     * Parameters are grouped by view type, not by section: three arrows, three lists, three
     * content frames, three placeholders, three headers and three shimmers, each in group,
     * requests, watchers order.
     */
    protected MentionsDashboardBinding(Object bindingComponent, View v, int n, ImageView imageView, ImageView imageView2, ImageView imageView3, RecyclerView recyclerView, RecyclerView recyclerView2, RecyclerView recyclerView3, LinearLayout linearLayout, LinearLayout linearLayout2, LinearLayout linearLayout3, LinearLayout linearLayout4, LinearLayout linearLayout5, LinearLayout linearLayout6, RelativeLayout relativeLayout, RelativeLayout relativeLayout2, RelativeLayout relativeLayout3, ShimmerFrameLayout shimmerFrameLayout, ShimmerFrameLayout shimmerFrameLayout2, ShimmerFrameLayout shimmerFrameLayout3) {
        super(bindingComponent, v, n);
        this.arrowGroup = imageView;
        this.arrowRequests = imageView2;
        this.arrowWatchers = imageView3;
        this.listGroup = recyclerView;
        this.listRequests = recyclerView2;
        this.listWatchers = recyclerView3;
        this.llContentGroup = linearLayout;
        this.llContentRequests = linearLayout2;
        this.llContentWatchers = linearLayout3;
        this.placeholderGroup = linearLayout4;
        this.placeholderRequests = linearLayout5;
        this.placeholderWatchers = linearLayout6;
        this.rlGroup = relativeLayout;
        this.rlRequests = relativeLayout2;
        this.rlWatchers = relativeLayout3;
        this.shimmerGroup = shimmerFrameLayout;
        this.shimmerRequests = shimmerFrameLayout2;
        this.shimmerWatchers = shimmerFrameLayout3;
    }

    /**
     * z is forwarded as the attach-to-parent flag, as in LayoutInflater.inflate(). When it is
     * false, viewGroup only supplies layout parameters and the caller adds the root itself.
     */
    public static MentionsDashboardBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean z) {
        return inflate(layoutInflater, viewGroup, z, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }

    public static MentionsDashboardBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean z, Object bindingComponent) {
        return inflateInternal(layoutInflater, R.layout.fragment_mentions_dashboard, viewGroup, z, bindingComponent);
    }
}

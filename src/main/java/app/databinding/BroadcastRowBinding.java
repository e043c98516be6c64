/*
 * Exposes typed references to the views of the list_view_row_broadcast layout and creates them
 * through the data binding library, so callers never look views up by id. The two inflate
 * overloads differ only in who supplies the binding component: the short one passes
 * DataBindingUtil's default component to the long one. inflateInternal inflates the layout, builds
 * the concrete binding for it and returns it, and that binding's constructor receives every view
 * already found.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.caltebex.android.R;

public abstract class BroadcastRowBinding extends ViewDataBinding {
    public final ImageView btnDelete;
    public final LinearLayout chatTimeContainer;
    public final ImageView deleteFirst;
    public final LinearLayout deleteFrame1;
    public final LinearLayout deleteFrame2;
    public final FrameLayout profileFrame;
    public final ImageView profilePhoto;
    public final RelativeLayout rightFrame;
    public final RelativeLayout rlIcn;
    public final TextView textView1;
    public final TextView tvChatMsg;
    public final TextView tvChatTime;
    public final TextView tvChatTitle;

    /**
     * _localFieldCount tells the base class how many observable objects this binding can watch;
     * BroadcastRowBindingImpl passes 0 because the row binds none.
     */
    protected BroadcastRowBinding(Object _bindingComponent, View _root, int _localFieldCount,
        ImageView btnDelete, LinearLayout chatTimeContainer, ImageView deleteFirst,
        LinearLayout deleteFrame1, LinearLayout deleteFrame2, FrameLayout profileFrame,
        ImageView profilePhoto, RelativeLayout rightFrame, RelativeLayout rlIcn, TextView textView1,
        TextView tvChatMsg, TextView tvChatTime, TextView tvChatTitle) {
        super(_bindingComponent, _root, _localFieldCount);
        this.btnDelete = btnDelete;
        this.chatTimeContainer = chatTimeContainer;
        this.deleteFirst = deleteFirst;
        this.deleteFrame1 = deleteFrame1;
        this.deleteFrame2 = deleteFrame2;
        this.profileFrame = profileFrame;
        this.profilePhoto = profilePhoto;
        this.rightFrame = rightFrame;
        this.rlIcn = rlIcn;
        this.textView1 = textView1;
        this.tvChatMsg = tvChatMsg;
        this.tvChatTime = tvChatTime;
        this.tvChatTitle = tvChatTitle;
    }

    public static BroadcastRowBinding inflate(LayoutInflater inflater,
        ViewGroup root, boolean attachToRoot) {
        // Delegating with the default component keeps both overloads identical whenever no custom
        // component has been set.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    public static BroadcastRowBinding inflate(LayoutInflater inflater,
        ViewGroup root, boolean attachToRoot, Object component) {
        // As with LayoutInflater, root supplies layout params and attachToRoot decides whether the
        // row is added to it; the cast holds because the library returns the binding built for
        // this layout id.
        return (BroadcastRowBinding)inflateInternal(inflater, R.layout.list_view_row_broadcast, root, attachToRoot, component);
    }
}

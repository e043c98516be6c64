/*
 * Holds the nine views of the list_item_hk_minibar_room layout and inflates that layout into a new
 * binding. RequestItemBinding2 extends this class and maps each view from its bindings array into
 * these fields. The inflate pair lets a caller choose the parent, whether to attach, and the
 * binding component.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.caltebex.android.R;

public abstract class ListItemHkMinibarRoomBinding extends ViewDataBinding {
  public final ConstraintLayout buttonFrame;

  public final LinearLayout contentFrame;

  public final RelativeLayout profileOuter;

  public final ImageView profilePhoto;

  public final CardView requestItem;

  public final RelativeLayout rlMain;

  public final TextView tvLabel;

  public final TextView tvReqDesc;

  public final TextView tvReqTitle;

  /**
   * Argument order must match field order; RequestItemBinding2, for example, passes bindings[5]
   * first so that it lands in buttonFrame.
   */
  protected ListItemHkMinibarRoomBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ConstraintLayout buttonFrame, LinearLayout contentFrame, RelativeLayout profileOuter,
      ImageView profilePhoto, CardView requestItem, RelativeLayout rlMain, TextView tvLabel,
      TextView tvReqDesc, TextView tvReqTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.buttonFrame = buttonFrame;
    this.contentFrame = contentFrame;
    this.profileOuter = profileOuter;
    this.profilePhoto = profilePhoto;
    this.requestItem = requestItem;
    this.rlMain = rlMain;
    this.tvLabel = tvLabel;
    this.tvReqDesc = tvReqDesc;
    this.tvReqTitle = tvReqTitle;
  }

  /**
   * Uses the default binding component. Whether the new view is attached to root is left to the
   * caller.
   */
  public static ListItemHkMinibarRoomBinding inflate(LayoutInflater inflater,
      ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  public static ListItemHkMinibarRoomBinding inflate(LayoutInflater inflater,
      ViewGroup root, boolean attachToRoot, Object component) {
    // Passing the parent lets the inflater build layout params for the new root. With attachToRoot
    // false, as a RecyclerView adapter commonly uses, the view is created but not added, and the
    // caller adds it later.
    return (ListItemHkMinibarRoomBinding) ViewDataBinding.inflateInternal(inflater, R.layout.list_item_hk_minibar_room, root, attachToRoot, component);
  }
}

/*
 * Holds typed references to the nine views of the list_item_hk_room layout, which a subclass sets
 * once through the protected constructor. The static bind pair attaches a binding to a view
 * already inflated from that layout, using the default component unless one is given.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.caltebex.android.R;

/**
 * Has the same nine fields as ListItemHkMinibarRoomBinding but a different layout id.
 */
public abstract class HkRoomItemBinding extends ViewDataBinding {
  public final ConstraintLayout buttonFrame;

  public final LinearLayout contentFrame;

  public final RelativeLayout profileOuter;

  public final ImageView profilePhoto;

  public final CardView requestItem;

  public final RelativeLayout rlMain;

  public final TextView tvLabel;

  public final TextView tvReqDesc;

  public final TextView tvReqTitle;

  protected HkRoomItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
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
   * Binds with the default component.
   */
  public static HkRoomItemBinding bind(View root) {
    return bind(root, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Passes list_item_hk_room as the layout id to the inherited ViewDataBinding.bind, which yields
   * the binding the library maps to that layout. The result is cast to this type.
   */
  public static HkRoomItemBinding bind(View root, Object component) {
    return (HkRoomItemBinding)bind(component, root, R.layout.list_item_hk_room);
  }
}

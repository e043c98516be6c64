/*
 * Abstract binding for the list_item_room_guest layout that exposes nine views, among them a
 * CardView and a ConstraintLayout, as public final fields. Its static inflate helpers return a
 * concrete subclass instance.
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

public abstract class ListItemRoomGuestBinding extends ViewDataBinding {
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
   * Views are taken in alphabetical field order, which differs from slot order, so a subclass must
   * map each slot to its parameter explicitly.
   */
  protected ListItemRoomGuestBinding(Object _bindingComponent, View _root, int _localFieldCount,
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
   * Fills in the default DataBindingComponent and passes the parent and attach flag on unchanged.
   */
  public static ListItemRoomGuestBinding inflate(LayoutInflater inflater,
      ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  public static ListItemRoomGuestBinding inflate(LayoutInflater inflater,
      ViewGroup root, boolean attachToRoot, Object component) {
    // With a non-null parent and attachToRoot false, the root gets layout params from the parent
    // but is not added to it, so the caller can attach the row later, as a list adapter does.
    return (ListItemRoomGuestBinding)inflateInternal(inflater, R.layout.list_item_room_guest, root, attachToRoot, component);
  }
}

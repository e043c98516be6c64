/*
 * Abstract binding for the list_item_chat_custom_event layout that exposes twelve of its views as
 * public final fields. Its static bind helpers attach a binding to a view that is already inflated
 * rather than inflating one.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.caltebex.android.R;

public abstract class ListItemChatCustomEventBinding extends ViewDataBinding {
  public final TextView chatMessage;

  public final TextView chatTime;

  public final ImageView ivMsgCheckbox;

  public final LinearLayout llForwardLabel;

  /**
   * llPaddingEnd and llPaddingStart are typed as plain View, so only View methods are available on
   * them without a cast.
   */
  public final View llPaddingEnd;

  public final View llPaddingStart;

  public final RelativeLayout outerLayout;

  public final LinearLayout requestBar;

  public final TextView requestOperationLabel;

  public final LinearLayout requestPart;

  public final ImageView sendStatus;

  public final TextView senderName;

  /**
   * Views must arrive in this parameter order, which is alphabetical by field name and differs
   * from their slot order in the concrete subclass.
   */
  protected ListItemChatCustomEventBinding(Object _bindingComponent, View _root,
      int _localFieldCount, TextView chatMessage, TextView chatTime, ImageView ivMsgCheckbox,
      LinearLayout llForwardLabel, View llPaddingEnd, View llPaddingStart,
      RelativeLayout outerLayout, LinearLayout requestBar, TextView requestOperationLabel,
      LinearLayout requestPart, ImageView sendStatus, TextView senderName) {
    super(_bindingComponent, _root, _localFieldCount);
    this.chatMessage = chatMessage;
    this.chatTime = chatTime;
    this.ivMsgCheckbox = ivMsgCheckbox;
    this.llForwardLabel = llForwardLabel;
    this.llPaddingEnd = llPaddingEnd;
    this.llPaddingStart = llPaddingStart;
    this.outerLayout = outerLayout;
    this.requestBar = requestBar;
    this.requestOperationLabel = requestOperationLabel;
    this.requestPart = requestPart;
    this.sendStatus = sendStatus;
    this.senderName = senderName;
  }

  public static ListItemChatCustomEventBinding bind(View view) {
    // Uses the default DataBindingComponent from DataBindingUtil.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  public static ListItemChatCustomEventBinding bind(View view,
      Object component) {
    // The view is expected to be the root of a list_item_chat_custom_event layout; the layout id
    // lets ViewDataBinding choose the matching binding class.
    return (ListItemChatCustomEventBinding)bind(component, view, R.layout.list_item_chat_custom_event);
  }
}

/*
 * Abstract holder of typed references to the views of a chat list item: text views for the action
 * buttons, time, sender and guest id, image views for a checkbox and send status, and several
 * LinearLayout containers. Subclasses find the views and pass them in through the protected
 * constructor. The static bind methods attach a view that is already inflated to its binding for
 * R.layout.list_item_chat_custom.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.caltebex.android.R;
import com.elrevio.messageboxcore.utilities.customviews.GMMCustomBoldTextView;

public abstract class ChatCustomItemBinding extends ViewDataBinding {

    @NonNull
    public final TextView actionButton;
    @NonNull
    public final TextView actionRequestButton;
    @NonNull
    public final TextView chatTime;
    @NonNull
    public final LinearLayout guestDetailsOne;
    @NonNull
    public final LinearLayout guestDetailsTwo;
    @NonNull
    public final ImageView msgCheckbox;
    @NonNull
    public final LinearLayout forwardLabelLayout;
    @NonNull
    public final LinearLayout outerLayout;
    @NonNull
    public final LinearLayout guestLayout;
    @NonNull
    public final ImageView sendStatus;
    @NonNull
    public final TextView senderName;
    @NonNull
    public final TextView guestId;
    @NonNull
    public final TextView guestIdSeparator;
    @NonNull
    public final GMMCustomBoldTextView guestIdValue;

    protected ChatCustomItemBinding(Object _bindingComponent, View _root, int _localFieldCount, TextView actionButton, TextView actionRequestButton, TextView chatTime, LinearLayout guestDetailsOne, LinearLayout guestDetailsTwo, ImageView msgCheckbox, LinearLayout forwardLabelLayout, LinearLayout outerLayout, LinearLayout guestLayout, ImageView sendStatus, TextView senderName, TextView guestId, TextView guestIdSeparator, GMMCustomBoldTextView guestIdValue) {
        super(_bindingComponent, _root, _localFieldCount);
        this.actionButton = actionButton;
        this.actionRequestButton = actionRequestButton;
        this.chatTime = chatTime;
        this.guestDetailsOne = guestDetailsOne;
        this.guestDetailsTwo = guestDetailsTwo;
        this.msgCheckbox = msgCheckbox;
        this.forwardLabelLayout = forwardLabelLayout;
        this.outerLayout = outerLayout;
        this.guestLayout = guestLayout;
        this.sendStatus = sendStatus;
        this.senderName = senderName;
        this.guestId = guestId;
        this.guestIdSeparator = guestIdSeparator;
        this.guestIdValue = guestIdValue;
    }

    /**
     * Gives the same result as the two-argument form called with the default component, which is
     * null when none has been set.
     */
    @NonNull
    public static ChatCustomItemBinding bind(@NonNull View root) {
        // The default component is fetched and passed to the delegate.
        return bind(root, DataBindingUtil.getDefaultComponent());
    }

    /**
     * Looks up the binding for root against R.layout.list_item_chat_custom and casts it without a
     * check, so the cast succeeds only when that layout's binding class extends this one.
     */
    @NonNull
    public static ChatCustomItemBinding bind(@NonNull View root, Object bindingComponent) {
        return (ChatCustomItemBinding) bind(bindingComponent, root, R.layout.list_item_chat_custom);
    }
}

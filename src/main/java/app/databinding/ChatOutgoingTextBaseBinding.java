package app.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.caltebex.android.R;

/**
 * Base class for an outgoing chat text row. It holds final references to the row's views.
 */
public abstract class ChatOutgoingTextBaseBinding extends ViewDataBinding {

    // views
    public final TextView chatMessage;

    public final TextView chatMessageTranslate;

    public final TextView chatTime;

    public final ImageView fileIcon;

    public final ImageView imagePreview;

    public final ImageView msgCheckbox;

    public final RelativeLayout rootLayout;

    public final LinearLayout forwardLabelLayout;

    public final LinearLayout outerLayout;

    public final LinearLayout replyBarLayout;

    public final RelativeLayout replyBlockLayout;

    public final LinearLayout replyContentBlockLayout;

    public final TextView replyMessageText;

    public final TextView replySenderName;

    public final ImageView sendStatusIcon;


    public static ChatOutgoingTextBaseBinding bind(View root) {
        return bind(root, DataBindingUtil.getDefaultComponent());
    }

    /**
     * Binds an already inflated view. The view must have been inflated from
     * list_item_chat_text_out_going, or the returned binding will not match.
     */
    public static ChatOutgoingTextBaseBinding bind(View root, Object bindingComponent) {
        // The cast throws ClassCastException if the layout maps to a different binding type.
        return (ChatOutgoingTextBaseBinding) ViewDataBinding.bind(bindingComponent, root,
                R.layout.list_item_chat_text_out_going);
    }


    /**
     * Parameter order must match the casts in ChatMessageBinding. The root RelativeLayout arrives
     * here as rootLayout.
     */
    protected ChatOutgoingTextBaseBinding(Object bindingComponent, View root, int localFieldCount,
                                          TextView chatMessage, TextView chatMessageTranslate, TextView chatTime,
                                          ImageView fileIcon, ImageView imagePreview, ImageView msgCheckbox,
                                          RelativeLayout rootLayout, LinearLayout forwardLabelLayout,
                                          LinearLayout outerLayout, LinearLayout replyBarLayout,
                                          RelativeLayout replyBlockLayout, LinearLayout replyContentBlockLayout,
                                          TextView replyMessageText, TextView replySenderName,
                                          ImageView sendStatusIcon) {
        // localFieldCount is 0 from the shown subclass, so no observable fields are registered.
        super(bindingComponent, root, localFieldCount);

        this.chatMessage = chatMessage;
        this.chatMessageTranslate = chatMessageTranslate;
        this.chatTime = chatTime;
        this.fileIcon = fileIcon;
        this.imagePreview = imagePreview;
        this.msgCheckbox = msgCheckbox;
        this.rootLayout = rootLayout;
        this.forwardLabelLayout = forwardLabelLayout;
        this.outerLayout = outerLayout;
        this.replyBarLayout = replyBarLayout;
        this.replyBlockLayout = replyBlockLayout;
        this.replyContentBlockLayout = replyContentBlockLayout;
        this.replyMessageText = replyMessageText;
        this.replySenderName = replySenderName;
        this.sendStatusIcon = sendStatusIcon;
    }

}

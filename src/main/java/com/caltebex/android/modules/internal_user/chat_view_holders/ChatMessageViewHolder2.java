/*
 * Binds a chat row that shows a picture and an address line inside an outgoing bubble, with time,
 * send-status icon, forward label, selection checkbox and quoted-reply block. The picture comes
 * from the local media file when ChatReplyHelper finds it on disk. Otherwise it comes from the
 * item's signed URL, or from a URL built from the server address and the media folder passed to
 * bind. Either way Glide center-crops it and a BitmapTarget subclass rounds its corners. bind
 * stores the Context and the folder that buildMediaUrl and the handlers read, so it must run
 * first; it also installs new listeners that capture the current item.
 */
package com.caltebex.android.modules.internal_user.chat_view_holders;

import app.background.WidthAnimation;
import app.chat.model.ItemDetails;
import app.util.Base64Utils;
import app.util.ChatTextUtils;
import app.util.MediaFileHelper;
import app.util.StringUtils;
import listener.ChatActionListener;
import targets.BitmapTarget;
import com.elrevio.messageboxcore.preferences.AppPreferences2;
import com.caltebex.android.R;
import com.bumptech.glide.Glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;
import androidx.recyclerview.widget.RecyclerView;

import com.elrevio.messageboxcore.models.ChatItem;

import java.util.HashMap;

public class ChatMessageViewHolder2 extends RecyclerView.ViewHolder {

    private Context context;
    /**
     * Media folder taken from baseUrlVal on each bind; when it is null, buildMediaUrl returns
     * null.
     */
    String mediaFolder;

    private final TextView messageText;
    private final TextView timeText;
    private final ImageView sendStatusIcon;
    private final ImageView chatImage;

    LinearLayout outerLayout;
    private final TextView locationText;
    ChatActionListener listener;
    ImageView selectionCheckbox;
    View itemView;
    final LinearLayout forwardLabel;
    private final ImageView imagePreview;
    private final TextView replySenderText;
    private final TextView replyMessageText;
    private final RelativeLayout replyBlock;
    final LinearLayout replyBar;
    private final ImageView fileIcon;

    ChatReplyHelper contentHelper;
    RelativeLayout listItem;

    private Runnable pendingHighlightClear;

    public ChatMessageViewHolder2(View view, ChatActionListener listener) {
        super(view);

        messageText = view.findViewById(R.id.chat_message);
        timeText = view.findViewById(R.id.chat_time);
        sendStatusIcon = view.findViewById(R.id.send_status);
        chatImage = view.findViewById(R.id.chat_image);
        outerLayout = view.findViewById(R.id.outer_layout);
        locationText = view.findViewById(R.id.location_name);
        selectionCheckbox = view.findViewById(R.id.iv_msg_checkbox);
        this.listener = listener;
        forwardLabel = view.findViewById(R.id.ll_forward_label);
        imagePreview = view.findViewById(R.id.image_preview);
        replySenderText = view.findViewById(R.id.reply_sender_name);
        replyMessageText = view.findViewById(R.id.reply_message_text);
        replyBlock = view.findViewById(R.id.reply_block);
        replyBar = view.findViewById(R.id.reply_bar);
        fileIcon = view.findViewById(R.id.file_icon);
        listItem = view.findViewById(R.id.list_item);
        itemView = view;

        contentHelper = new ChatReplyHelper();
    }

    /**
     * Joins the server address from getServerUrl with argument 2, the folder, a slash and the
     * name. For example, folder "maps" and name "a.png" give that server address followed by
     * "maps/a.png".
     */
    private String buildMediaUrl(String url) {
        if (this.mediaFolder != null) {
            return ChatTextUtils.getServerUrl(context, 2) + this.mediaFolder + "/" + url;
        }
        return null;
    }

    private void onReplyClick(int messageID, ChatItem msg, View v) {
        listener.onReplyPreviewClicked(messageID, msg);
    }

    /**
     * The tap is reported as media type "location", together with the item's file name and image
     * data.
     */
    private void onImageClick(ChatItem ci, View view) {
        if (listener != null) {
            listener.onMediaClicked("location", ci.getImageFileName(), ci.getImage(), ci);
        }
    }

    /**
     * Selection toggles are reported whether or not the picture exists locally.
     */
    private void onSelectionClick(int messageID, ChatItem ci, View view) {
        if (listener != null) {
            listener.onItemSelectionToggled(messageID, ci);
        }
    }

    /**
     * A long press on the image or the bubble opens the same item menu, anchored on the whole row;
     * true consumes the event.
     */
    private boolean onImageLongClick(ChatItem item, View view) {
        if (listener != null) {
            listener.onItemMenuRequested(itemView, item, false);
        }
        return true;
    }

    private boolean onMessageLongClick(ChatItem item, View view) {
        if (listener != null) {
            listener.onItemMenuRequested(itemView, item, false);
        }
        return true;
    }

    /**
     * Runs after the 300 ms highlight, or early from bind; clearing the item's flag stops a later
     * bind from highlighting it again.
     */
    private void clearHighlight(ChatItem ci) {
        pendingHighlightClear = null;
        listItem.setBackgroundColor(Color.TRANSPARENT);
        ci.setHighlightFlag(false);
    }

    public void bind(Context context, String baseUrlVal, int messageID, ChatItem ci, int i, HashMap<String, ItemDetails> hashMap, boolean child, int position, int roundimg, boolean isSelectionEnabled) {
        this.context = context;
        this.mediaFolder = baseUrlVal;

        String fileName = ci.getImageFileName();
        String base64 = ci.getImage();
        if (base64 != null && (base64.startsWith(Base64Utils.JPEG_PREFIX) || base64.startsWith(Base64Utils.PNG_PREFIX))) {
            // the stripped value is not kept
            base64.substring(Base64Utils.JPEG_PREFIX.length());
        }

        // A parent message id that is non-empty and not "0" shows the forwarded label.
        if (!StringUtils.isEmptyOrNull(ci.getParentMessageId())&& !ci.getParentMessageId().equalsIgnoreCase("0")) {
            forwardLabel.setVisibility(View.VISIBLE);
        }else{
            forwardLabel.setVisibility(View.GONE);
        }

        // In selection mode the checkbox width animates to 34 dp over 300 ms and its image matches
        // the item's selected state.
        if (isSelectionEnabled) {
            selectionCheckbox.setVisibility(View.VISIBLE);

            Animation a = new WidthAnimation(selectionCheckbox, ChatTextUtils.dpToPx(34.0F, context.getResources()));
            a.setDuration(300);
            selectionCheckbox.startAnimation(a);

            if (ci.isMessageSelected()) {
                selectionCheckbox.setImageResource(R.drawable.ic_message_selection_checked);
            } else {
                selectionCheckbox.setImageResource(R.drawable.chat_message_selection_blank);
            }
        } else {
            // Width 0 keeps the hidden checkbox from taking space, which INVISIBLE alone would not
            // do.
            selectionCheckbox.getLayoutParams().width = 0;
            selectionCheckbox.requestLayout();
            selectionCheckbox.setVisibility(View.INVISIBLE);
        }

        // Decides whether the picture is loaded from the local file path or from a remote URL.
        boolean hasLocal = contentHelper.hasLocalFile(context, fileName);

        if (hasLocal) {
            // Until the bitmap arrives the map placeholder is shown; the bitmap is then wrapped in
            // a RoundedBitmapDrawable with corner radius roundimg.
            Glide.with(context).asBitmap().load(MediaFileHelper.getInstance(this.context).getFilesPath(fileName)).centerCrop().placeholder(R.drawable.map_place_holder).into(new BitmapTarget(chatImage) {
                @Override
                protected void setResource(Object resource) {
                    // Casts the result to Bitmap and passes it on, so both callbacks end in the
                    // same corner rounding.
                    setBitmapResource((Bitmap) resource);
                }

                @Override
                protected void setBitmapResource(Bitmap resource) {
                    RoundedBitmapDrawable cornerDrawable = RoundedBitmapDrawableFactory.create(context.getResources(), resource);
                    cornerDrawable.setCornerRadius(roundimg);
                    chatImage.setImageDrawable(cornerDrawable);
                }
            });
        } else {
            String mediaUrl;
            // The item's signed URL takes precedence; only without one is the URL built from the
            // media folder, which yields null when no folder was given.
            if (ci.getMediaSignedUrl() == null) {
                mediaUrl = buildMediaUrl(ci.getImageFileName());
            } else {
                mediaUrl = ci.getMediaSignedUrl();
            }
            // The remote load turns off Glide's fade animation, which the local load leaves on.
            Glide.with(context).asBitmap().load(mediaUrl).centerCrop().placeholder(R.drawable.map_place_holder).dontAnimate().into(new BitmapTarget(chatImage) {
                @Override
                protected void setResource(Object resource) {
                    setBitmapResource((Bitmap) resource);
                }

                @Override
                protected void setBitmapResource(Bitmap resource) {
                    RoundedBitmapDrawable cornerDrawable = RoundedBitmapDrawableFactory.create(context.getResources(), resource);
                    cornerDrawable.setCornerRadius(roundimg);
                    chatImage.setImageDrawable(cornerDrawable);
                }
            });
        }

        if (!StringUtils.isEmptyOrNull(ci.getReplyToMessageId())&& !ci.getReplyToMessageId().equalsIgnoreCase("0")) {
            replyBlock.setVisibility(View.VISIBLE);
            replyBlock.setOnClickListener(v -> onReplyClick(messageID, ci, v));
            // In this row the main message text view is also passed to the helper, along with the
            // reply views.
            contentHelper.bindReplyBlock(context, ci, imagePreview, fileIcon, replySenderText, replyMessageText, messageText, replyBlock, replyBar);
        } else {
            replyBlock.setVisibility(View.GONE);
        }

        // The sender is resolved only to store the full name on the item; this row shows no sender
        // name.
        ItemDetails sender;
        if (StringUtils.isEmptyOrNull(ci.getOriginUserId())) {
            sender = hashMap.get(AppPreferences2.getInstance(this.context).getUserId());
        } else {
            sender = hashMap.get(ci.getOriginUserId());
        }
        if (sender == null) {
            sender = contentHelper.createSenderInfo(ci);
        }
        ci.setSenderFullName(sender.getFirstName() + " " + sender.getLastName());

        if (ci.getChatTime() == null) {
            timeText.setText("");
        } else {
            // Only the text after the first nine characters of the trimmed time is shown, followed
            // by two spaces; for example, a trimmed 14-character value shows its last 5
            // characters.
            if (ci.getChatTime().trim().length() > 9) {
                String subTxt = ci.getChatTime().trim().substring(9);
                timeText.setText(String.format("%s  ", subTxt));
            } else {
                timeText.setText(String.format("%s  ", ci.getChatTime().trim()));
            }
        }

        // The bubble always uses the outgoing style, and the send-status icon is always visible
        // for this row.
        locationText.setText(ci.getLocationAddress());
        sendStatusIcon.setVisibility(View.VISIBLE);
        outerLayout.setBackgroundResource(R.drawable.chat_to_bubble);
        sendStatusIcon.setVisibility(View.VISIBLE);

        // Status codes map as follows: 0 sending, 1 single tick, 2 double tick, 4 read double
        // tick, and both 3 and 5 the failed icon. Any other value leaves the icon set by the
        // previous bind.
        if (ci.getSend_status() == 0) {
            Drawable drawable = ContextCompat.getDrawable(context, R.drawable.sending);
            sendStatusIcon.setImageDrawable(drawable);
        } else if (ci.getSend_status() == 1) {
            Drawable drawable = ContextCompat.getDrawable(context, R.drawable.ic_tick_one);
            sendStatusIcon.setImageDrawable(drawable);
        } else if (ci.getSend_status() == 2) {
            Drawable drawable = ContextCompat.getDrawable(context, R.drawable.ic_tick_two);
            sendStatusIcon.setImageDrawable(drawable);
        } else if (ci.getSend_status() == 3) {
            Drawable drawable = ContextCompat.getDrawable(context, R.drawable.sending_failed);
            sendStatusIcon.setImageDrawable(drawable);
        } else if (ci.getSend_status() == 4) {
            Drawable drawable = ContextCompat.getDrawable(context, R.drawable.ic_tick_two_read);
            sendStatusIcon.setImageDrawable(drawable);
        } else if (ci.getSend_status() == 5) {
            Drawable drawable = ContextCompat.getDrawable(context, R.drawable.sending_failed);
            sendStatusIcon.setImageDrawable(drawable);
        }

        // Listeners are replaced on every bind so a recycled row reports the item bound now.
        chatImage.setOnClickListener(v -> onImageClick(ci, v));
        selectionCheckbox.setOnClickListener(v -> onSelectionClick(messageID, ci, v));
        chatImage.setOnLongClickListener(v -> onImageLongClick(ci, v));
        // The long press is caught on the bubble layout, not on the whole list row.
        outerLayout.setOnLongClickListener(v -> onMessageLongClick(ci, v));

        // A highlight still pending from the item this recycled row showed before is cleared now,
        // so its delayed clear cannot act on the item bound here.
        if (pendingHighlightClear != null) {
            listItem.removeCallbacks(pendingHighlightClear);
            pendingHighlightClear.run();
        }

        // A flagged item is shown light grey and is cleared back to transparent after 300 ms by
        // clearHighlight.
        if (ci.isHighlightFlagEnabled()) {
            listItem.setBackgroundColor(Color.LTGRAY);
            pendingHighlightClear = () -> clearHighlight(ci);
            listItem.postDelayed(pendingHighlightClear, 300);
        }
    }
}

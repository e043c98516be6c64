/*
 * Binds a location message that shows a map image. bind loads either a local copy of the image or
 * a remote URL with Glide into a rounded-corner bitmap, then fills in the reply preview, forward
 * label, selection checkbox, sender name, time and address. buildMediaUrl depends on bind having
 * stored the context and mediaPath first. Taps and long presses go to the ChatActionListener. A
 * highlighted item is tinted gray for 300 ms through a delayed runnable that the next bind
 * cancels.
 */
package com.caltebex.android.modules.internal_user.chat_view_holders;

import app.chat.model.ItemDetails;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.caltebex.android.R;
import com.elrevio.messageboxcore.models.ChatItem;
import com.elrevio.messageboxcore.preferences.AppPreferences2;

import java.util.HashMap;

import app.background.WidthAnimation;

import app.util.Base64Utils;
import app.util.ChatTextUtils;
import app.util.MediaFileHelper;
import app.util.StringUtils;

import listener.ChatActionListener;

import targets.BitmapTarget;

public class ImageMessageViewHolder2 extends RecyclerView.ViewHolder {

    private final TextView messageView;
    private final TextView senderNameView;
    private final TextView chatTimeView, locationView;
    private final ImageView imageView;

    LinearLayout outerLayout;
    ImageView checkboxView;

    ChatActionListener listener;

    View itemView;

    /**
     * Server-side media folder. It is set on each bind and read by buildMediaUrl.
     */
    String mediaPath;

    private Context context;
    final LinearLayout forwardLabel;
    RelativeLayout listItem;
    private final ImageView imagePreview;
    private final TextView replySenderView;
    private final TextView replyMessageView;
    private final RelativeLayout replyBlock;
    private final LinearLayout replyBar;
    private final ImageView fileIcon;

    ChatReplyHelper senderHelper;

    /**
     * Delayed task that clears the current highlight. It is non-null only between being posted and
     * being run, because clearHighlight resets it.
     */
    private Runnable pendingHighlightClear;

    public ImageMessageViewHolder2(View v, ChatActionListener listener) {
        super(v);
        senderNameView = v.findViewById(R.id.sender_name);
        messageView = v.findViewById(R.id.chat_message);
        chatTimeView = v.findViewById(R.id.chat_time);
        imageView = v.findViewById(R.id.chat_image);
        outerLayout = v.findViewById(R.id.outer_layout);
        locationView = v.findViewById(R.id.location_name);
        this.listener = listener;
        itemView = v;
        checkboxView = v.findViewById(R.id.iv_msg_checkbox);
        forwardLabel = v.findViewById(R.id.ll_forward_label);
        imagePreview = v.findViewById(R.id.image_preview);
        replySenderView = v.findViewById(R.id.reply_sender_name);
        replyMessageView = v.findViewById(R.id.reply_message_text);
        replyBlock = v.findViewById(R.id.reply_block);
        replyBar = v.findViewById(R.id.reply_bar);
        fileIcon = v.findViewById(R.id.file_icon);
        listItem = v.findViewById(R.id.list_item);
        senderHelper = new ChatReplyHelper();
    }

    /**
     * This method creates media URL with base URL, path, and file name.
     */
    private String buildMediaUrl(String file) {
        // Returns null when bind received no mediaPath. Otherwise the URL is the result of
        // ChatTextUtils.getServerUrl(context, 2) followed by mediaPath, "/" and the file name; for
        // example, mediaPath "media" and file "a.jpg" append "media/a.jpg".
        String url = null;
        if(mediaPath != null){
            url = ChatTextUtils.getServerUrl(context, 2);
            url = url+ mediaPath + "/" + file;
        }
        return url;
    }

    /**
     * Handles taps on the reply block, passing the position given to bind and the item to
     * onReplyPreviewClicked.
     */
    private void onImageClick(int pos, ChatItem chatitem, View v) {
        listener.onReplyPreviewClicked(pos, chatitem);
    }

    private boolean onCheckboxLongClick(ChatItem chatItem, View v) {
        if (listener != null) {
            listener.onItemMenuRequested(itemView, chatItem, false);
        }
        return true;
    }

    /**
     * Taps on the map image open the media as type "location", passing the item's file name and
     * image string.
     */
    private void onLocationClick(ChatItem chatItem, View v) {
        listener.onMediaClicked("location", chatItem.getImageFileName(), chatItem.getImage(), chatItem);
    }

    private void onCheckboxClick(int adapterPos, ChatItem chatItem, View v) {
        if (listener != null) {
            listener.onItemSelectionToggled(adapterPos, chatItem);
        }
    }

    private boolean onImageLongClick(ChatItem chatItem, View v) {
        if (listener != null) {
            listener.onItemMenuRequested(itemView, chatItem, false);
        }
        return true;
    }

    /**
     * Resets the tint and the item's highlight flag, so a later rebind of the same item does not
     * flash again. The pending field is nulled first so that bind sees no clear is still waiting.
     */
    private void clearHighlight(ChatItem chatItem) {
        pendingHighlightClear = null;
        listItem.setBackgroundColor(Color.TRANSPARENT);
        chatItem.setHighlightFlag(false);
    }

    public void bind(final Context context,
                     String mediaPath,
                     int position,
                     final ChatItem chatItem,
                     int blockConversation,
                     final HashMap senderNameList,
                     boolean allowCheckbox,
                     int offsetWidth,
                     int imageCornerRadius,
                     boolean setLabelWithColor,
                     boolean allowMultiSelectionChat) {

        this.context = context;
        this.mediaPath = mediaPath;
        final String fileName = chatItem.getImageFileName();
        String tempImage = chatItem.getImage();
        if (tempImage != null && (tempImage.startsWith(Base64Utils.JPEG_PREFIX)
                || tempImage.startsWith(Base64Utils.PNG_PREFIX))) {
            tempImage = tempImage.substring(Base64Utils.JPEG_PREFIX.length());
        }

        // For forwarded messages.
        if (!StringUtils.isEmptyOrNull(chatItem.getParentMessageId()) &&
                !chatItem.getParentMessageId().equalsIgnoreCase("0")) {
            forwardLabel.setVisibility(View.VISIBLE);
        } else {
            forwardLabel.setVisibility(View.GONE);
        }

        // Show the 'Multi-message selection flag enabled
        if (allowMultiSelectionChat) {
            checkboxView.setVisibility(View.VISIBLE);
            // When multi-selection is on, the checkbox width animates to 34 dp over 300 ms.
            // Otherwise the width is forced to 0 and the view is made invisible, so it takes no
            // space but stays in the layout.
            Animation widthAnimation = new WidthAnimation(checkboxView,
                    ChatTextUtils.dpToPx(34f, context.getResources()));
            widthAnimation.setDuration(300);
            checkboxView.startAnimation(widthAnimation);
            if (chatItem.isMessageSelected()) {
                checkboxView.setImageResource(R.drawable.ic_message_selection_checked);
            } else {
                checkboxView.setImageResource(R.drawable.chat_message_selection_blank);
            }
        } else {
            checkboxView.getLayoutParams().width = 0;
            checkboxView.requestLayout();
            checkboxView.setVisibility(View.INVISIBLE);
        }

        // A copy already stored on the device is loaded from its file path. Otherwise the item's
        // signed URL is preferred, and the URL built from mediaPath is the fallback; that fallback
        // is null when no mediaPath was passed.
        if (senderHelper.hasLocalFile(context, fileName)) {
            Glide.with(context)
                    .asBitmap()
                    .load(MediaFileHelper.getInstance(context).getFilesPath(fileName))
                    .centerCrop()
                    .placeholder(R.drawable.map_place_holder)
                    .into(new BitmapTarget(imageView) {
                        // Each loaded bitmap is wrapped in a RoundedBitmapDrawable with the
                        // imageCornerRadius given to bind instead of being set directly.
                        @Override
                        protected void setBitmapResource(Bitmap resource) {
                            RoundedBitmapDrawable circularBitmapDrawable =
                                    RoundedBitmapDrawableFactory.create(context.getResources(), resource);
                            circularBitmapDrawable.setCornerRadius(imageCornerRadius);
                            imageView.setImageDrawable(circularBitmapDrawable);
                        }
                    });
        } else {
            String fileUrl;
            if (chatItem.getMediaSignedUrl() == null) {
                fileUrl = buildMediaUrl(chatItem.getImageFileName());
            } else {
                fileUrl = chatItem.getMediaSignedUrl();
            }
            // The chosen URL is written back to the item, so the item records whichever remote
            // source was used.
            chatItem.setImageFullUrl(fileUrl);
            Glide.with(context)
                    .asBitmap()
                    .load(fileUrl)
                    .centerCrop()
                    .placeholder(R.drawable.map_place_holder)
                    .dontAnimate()
                    .into(new BitmapTarget(imageView) {
                        @Override
                        protected void setBitmapResource(Bitmap resource) {
                            RoundedBitmapDrawable circularBitmapDrawable =
                                    RoundedBitmapDrawableFactory.create(context.getResources(), resource);
                            circularBitmapDrawable.setCornerRadius(imageCornerRadius);
                            imageView.setImageDrawable(circularBitmapDrawable);
                        }
                    });
        }

        // A reply id that is null, empty or "0" means the message is not a reply. The block is
        // hidden in that case so a recycled row does not show a stale preview.
        if (!StringUtils.isEmptyOrNull(chatItem.getReplyToMessageId()) &&
                !chatItem.getReplyToMessageId().equalsIgnoreCase("0")) {
            replyBlock.setVisibility(View.VISIBLE);
            replyBlock.setOnClickListener(v -> onImageClick(position, chatItem, v));
            senderHelper.bindReplyBlock(context, chatItem, imagePreview, fileIcon, replySenderView, replyMessageView, messageView, replyBlock, replyBar);
        } else {
            replyBlock.setVisibility(View.GONE);
        }

        ItemDetails senderDetails;
        // A message without an origin id is looked up under the current user's id from
        // AppPreferences2. Values in senderNameList are cast to ItemDetails.
        if(StringUtils.isEmptyOrNull(chatItem.getOriginUserId())){
            senderDetails = (ItemDetails)senderNameList.get( AppPreferences2.getInstance(context).getUserId());
        } else{
            senderDetails = (ItemDetails)senderNameList.get( chatItem.getOriginUserId());
        }

        // A sender missing from the map gets details from ChatReplyHelper. This means
        // senderDetails is never null below, and the item's full name is always set.
        if(senderDetails == null){
            senderDetails = senderHelper.createSenderInfo(chatItem);
        }
        chatItem.setSenderFullName(senderDetails.getFirstName() + " " + senderDetails.getLastName());

        // The name view is shown only when both flags are true, but the full name is stored on the
        // item regardless.
        if (setLabelWithColor && allowCheckbox) {
            senderNameView.setText(senderDetails.getFirstName() + " " + senderDetails.getLastName());
            senderNameView.setVisibility(View.VISIBLE);
        } else {
            senderNameView.setVisibility(View.GONE);
        }
        //set chat time binding
        if (chatItem.getChatTime() == null) {
            chatTimeView.setText("");
        } else {
            // A trimmed time longer than nine characters keeps only the part from index 9, so a
            // 14-character time shows its last five characters. Two spaces are appended either
            // way.
            if (chatItem.getChatTime().trim().length() > 9)
                chatTimeView.setText(chatItem.getChatTime().trim().substring(9) + "  ");
            else
                chatTimeView.setText(chatItem.getChatTime().trim() + "  ");
        }
        //set location address
        locationView.setText(chatItem.getLocationAddress());
        outerLayout.setBackgroundResource(R.drawable.chat_from_bubble);

        // Listeners are replaced on each bind, so every lambda captures this call's item and
        // position.
        outerLayout.setOnLongClickListener(v -> onCheckboxLongClick(chatItem, v));
        imageView.setOnClickListener(v -> onLocationClick(chatItem, v));
        checkboxView.setOnClickListener(v -> onCheckboxClick(position, chatItem, v));
        imageView.setOnLongClickListener(v -> onImageLongClick(chatItem, v));

        // A highlight still pending from the item this recycled row showed before is cleared now,
        // so its delayed clear cannot act on the item bound here.
        if (pendingHighlightClear != null) {
            // Running the cancelled task immediately clears the old item's flag and also resets
            // this row's background to transparent before the new item's tint is decided.
            listItem.removeCallbacks(pendingHighlightClear);
            pendingHighlightClear.run();
        }

        // Briefly highlight the item
        if (chatItem.isHighlightFlagEnabled()) {
            // The gray tint lasts 300 ms. clearHighlight then also resets the item's flag, so the
            // highlight is shown only once.
            listItem.setBackgroundColor(Color.LTGRAY);
            pendingHighlightClear = () -> clearHighlight(chatItem);
            listItem.postDelayed(pendingHighlightClear, 300);
        }
    }

}

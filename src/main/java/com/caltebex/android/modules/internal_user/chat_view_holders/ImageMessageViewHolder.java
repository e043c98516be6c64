/*
 * Binds an image message row. It picks where the picture comes from: a local file, a direct Glide
 * load for guest chats, or inline base64 data decoded on the UI thread. It also sets the download
 * or progress state, the reply preview, the forward label, the selection checkbox, the sender
 * name, the time and the send-status icon. Clicks go to the ChatActionListener through lambdas
 * that capture the position, the item and whether the file exists locally at bind time. bind must
 * run first, because it sets the context used by loading and clicks. pendingHighlightClear ties
 * bind to clearHighlight across recycling.
 */
package com.caltebex.android.modules.internal_user.chat_view_holders;

import com.bumptech.glide.Glide;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.Base64;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;
import androidx.recyclerview.widget.RecyclerView;

import app.background.WidthAnimation;
import app.chat.model.ItemDetails;
import app.util.AppLog;
import app.util.Base64Utils;
import app.util.ChatTextUtils;
import app.util.MediaFileHelper;
import app.util.NetworkUtils;
import app.util.StringUtils;

import com.caltebex.android.R;
import com.elrevio.messageboxcore.models.ChatItem;
import com.elrevio.messageboxcore.preferences.AppPreferences2;

import java.util.HashMap;

import ui2.BaseActivity;

import listener.ChatActionListener;

import targets.BitmapTarget;

public class ImageMessageViewHolder extends RecyclerView.ViewHolder {
    final ImageView chatImage;
    ImageView checkbox;
    private final TextView messageText, timeText;
    private final ProgressBar progressBar;
    private final ImageView sendStatusIcon, downloadIcon, imagePreview, fileIcon;
    private final TextView replySenderName, replyMessageText;
    /**
     * Set on each bind; it is null until the first one. Image decoding, network checks and the
     * network message all depend on it.
     */
    Context context;
    RelativeLayout listItemLayout;
    private final RelativeLayout replyBlock;
    View itemView;
    ChatActionListener listener;
    final LinearLayout forwardLabel;
    private final LinearLayout replyBar;
    ChatReplyHelper chatViewHelper;

    /**
     * This is the delayed task posted on listItemLayout to end the current highlight. It is null
     * when nothing is pending.
     */
    private Runnable pendingHighlightClear;

    public ImageMessageViewHolder(View view, ChatActionListener listener) {
        super(view);
        listItemLayout = view.findViewById(R.id.list_item);
        messageText = view.findViewById(R.id.chat_message);
        timeText = view.findViewById(R.id.chat_time);
        sendStatusIcon = view.findViewById(R.id.send_status);
        chatImage = view.findViewById(R.id.chat_image);
        progressBar = view.findViewById(R.id.progressbar);
        downloadIcon = view.findViewById(R.id.download_icon);
        this.listener = listener;
        forwardLabel = view.findViewById(R.id.ll_forward_label);
        replyBlock = view.findViewById(R.id.reply_block);
        replySenderName = view.findViewById(R.id.reply_sender_name);
        replyMessageText = view.findViewById(R.id.reply_message_text);
        imagePreview = view.findViewById(R.id.image_preview);
        this.itemView = view;
        checkbox = view.findViewById(R.id.iv_msg_checkbox);
        fileIcon = view.findViewById(R.id.file_icon);
        replyBar = view.findViewById(R.id.reply_bar);
        chatViewHelper = new ChatReplyHelper();
    }

    /**
     * Removes a data prefix when one is present, then decodes on the UI thread. The context must
     * be an Activity, or the cast throws before anything is queued.
     */
    private void postImageLoad(String fileData, final int radius) {
        if (fileData != null && (fileData.startsWith(Base64Utils.JPEG_PREFIX)
                || fileData.startsWith(Base64Utils.PNG_PREFIX))) {
            fileData = fileData.substring(Base64Utils.JPEG_PREFIX.length());
        }
        final String finalFileData = fileData;
        ((Activity) context).runOnUiThread(() -> {
            decodeBase64Image(finalFileData, radius);
        });
    }

    private void decodeBase64Image(final String data, final int radius) {
        try {
            // Null data decodes an empty array. Malformed base64 throws, is caught below and is
            // logged, and chatImage keeps its previous content.
            byte[] decodedBytes = Base64.decode(data != null ? data.getBytes() : new byte[0], Base64.DEFAULT);
            com.bumptech.glide.RequestBuilder glideRequest = (com.bumptech.glide.RequestBuilder) Glide.with(context)
                    .asBitmap()
                    .load(decodedBytes)
                    .centerCrop();
            // The rounded corners are applied in ImageBitmapTarget, using the same radius as the
            // local-file path in bind.
            glideRequest.into(new ImageBitmapTarget(this, chatImage, radius));
        } catch (Exception e) {
            AppLog.logException(e);
        }
    }

    private void onReplyClicked(int position, ChatItem item, View v) {
        listener.onReplyPreviewClicked(position, item);
    }

    /**
     * While the checkbox is visible, a tap on the download icon toggles selection instead of
     * downloading. Online, a download is requested only if the item is not already progressing
     * (value 1), so repeated taps don't start a second request. Offline, a network message is
     * shown; any exception, for example when the context is not a BaseActivity, is only logged.
     */
    private void onImageClicked(ChatItem item, int position, View v) {
        if (checkbox.getVisibility() == View.VISIBLE) {
            checkbox.performClick();
            return;
        }
        if (NetworkUtils.getInstance(context).isConnected()) {
            if (item.getProgressing() != 1) {
                listener.onMediaDownloadRequested("image", item.getImageFileName(), position,
                        item.getMessageId(), item);
            }
        } else {
            try {
                ((BaseActivity) context).showNetworkUnavailable();
            } catch (Exception e) {
                AppLog.logException(e);
            }
        }
    }

    /**
     * Opens the image only when the file was found locally at bind time. Otherwise the tap does
     * nothing, and the download icon handles fetching it.
     */
    private void onImageTapped(boolean localExist, ChatItem item, View v) {
        if (localExist && listener != null) {
            listener.onMediaClicked("image", item.getImageFileName(), item.getImage(),
                    item);
        }
    }

    private boolean onImageLongClicked(ChatItem item, View v) {
        if (listener != null) listener.onItemMenuRequested(itemView, item, false);
        // Returning true consumes the long press, so no ordinary click follows it.
        return true;
    }

    /**
     * Selection can only be toggled for images that are stored locally. For the others, the
     * listener is told the media is missing.
     */
    private void onCheckboxClicked(boolean localExist, int position, ChatItem item, View v) {
        if (listener != null) {
            if (localExist) {
                listener.onItemSelectionToggled(position, item);
            } else {
                listener.onMediaMissing();
            }
        }
    }

    private void clearHighlight(ChatItem item) {
        // Set to null first, so the next bind sees nothing pending and does not run this again.
        pendingHighlightClear = null;
        listItemLayout.setBackgroundColor(Color.TRANSPARENT);
        // Clearing the flag on the item means it is not highlighted again the next time it is
        // bound.
        item.setHighlightFlag(false);
    }

    /**
     * radius is the corner radius for every load path. IsSelected turns selection mode on, which
     * shows the checkbox.
     */
    public void bind(Context context, int position, final ChatItem item, HashMap contactMap,
                     int radius, boolean IsSelected) {
        this.context = context;
        String fileName = item.getImageFileName();
        String imageData = item.getImage();
        // Strips the prefix from the copy used for base64 decoding. The guest path below still
        // loads the unmodified item.getImage().
        if (imageData != null && (imageData.startsWith(Base64Utils.JPEG_PREFIX)
                || imageData.startsWith(Base64Utils.PNG_PREFIX))) {
            imageData = imageData.substring(Base64Utils.JPEG_PREFIX.length());
        }
        // The forward label appears only when the parent message id is non-empty and not "0".
        if (StringUtils.isEmptyOrNull(item.getParentMessageId())
                || item.getParentMessageId().equalsIgnoreCase("0")) {
            forwardLabel.setVisibility(View.GONE);
        } else {
            forwardLabel.setVisibility(View.VISIBLE);
        }
        // Captured by the click lambdas below, so a finished download is reflected only after the
        // row is bound again.
        boolean localExist = chatViewHelper.hasLocalFile(context, fileName);

        if (IsSelected) {
            checkbox.setVisibility(View.VISIBLE);
            // The checkbox grows to 34dp over 300 ms. When not in selection mode, its width is
            // forced to 0 so it takes no space, instead of only being hidden.
            Animation animation = new WidthAnimation(checkbox,
                    ChatTextUtils.dpToPx(34.0F, context.getResources()));
            animation.setDuration(300);
            checkbox.startAnimation(animation);
            if (item.isMessageSelected()) {
                checkbox.setImageResource(R.drawable.ic_message_selection_checked);
            } else {
                checkbox.setImageResource(R.drawable.chat_message_selection_blank);
            }
        } else {
            checkbox.getLayoutParams().width = 0;
            checkbox.requestLayout();
            checkbox.setVisibility(View.INVISIBLE);
        }
        // Order of sources: a local file comes first, then a guest chat's image loaded as-is by
        // Glide, then inline base64 data.
        if (localExist) {
            String imagePath = MediaFileHelper.getInstance(context).getFilesPath(fileName);
            ((com.bumptech.glide.RequestBuilder) Glide.with(context)
                    .asBitmap()
                    .load(imagePath)
                    .centerCrop())
                    .into(new BitmapTarget(chatImage) {
                        @Override
                        protected void setResource(Object resource) {
                            setBitmapResource((Bitmap) resource);
                        }

                        @Override
                        protected void setBitmapResource(Bitmap res) {
                            RoundedBitmapDrawable circularBitmapDrawable =
                                    RoundedBitmapDrawableFactory.create(context.getResources(), res);
                            circularBitmapDrawable.setCornerRadius(radius);
                            chatImage.setImageDrawable(circularBitmapDrawable);
                        }
                    });
        } else if (item.isGuestChat()) {
            Glide.with(context)
                    .load(item.getImage())
                    .into(chatImage);
        } else {
            postImageLoad(imageData, radius);
        }
        // Indicator states: a local file shows neither the icon nor the spinner; progressing equal
        // to 1 shows the spinner; anything else shows the download icon.
        if (localExist) {
            downloadIcon.setVisibility(View.GONE);
            progressBar.setVisibility(View.GONE);
        } else {
            if (item.getProgressing() == 1) {
                progressBar.setVisibility(View.VISIBLE);
                downloadIcon.setVisibility(View.GONE);
            } else {
                progressBar.setVisibility(View.GONE);
                downloadIcon.setVisibility(View.VISIBLE);
            }
        }
        // The reply preview uses the same rule as the forward label: a non-empty id other than
        // "0". Its click listener is only set when the preview is shown.
        if (StringUtils.isEmptyOrNull(item.getReplyToMessageId())
                || item.getReplyToMessageId().equalsIgnoreCase("0")) {
            replyBlock.setVisibility(View.GONE);
        } else {
            replyBlock.setBackgroundResource(R.drawable.reply_bubble_bg_right);
            replyBlock.setVisibility(View.VISIBLE);
            replyBlock.setOnClickListener(v -> onReplyClicked(position, item, v));
            chatViewHelper.bindReplyBlock(context, item, imagePreview, fileIcon,
                    replySenderName, replyMessageText, messageText, replyBlock, replyBar);
        }
        ItemDetails subtitleLabel = null;
        // With no origin user, the message is treated as the current user's, so the name is looked
        // up under the stored user id. A null contactMap throws here.
        if (StringUtils.isEmptyOrNull(item.getOriginUserId())) {
            subtitleLabel =
                    (ItemDetails) contactMap.get(AppPreferences2.getInstance(context).getUserId());
        } else {
            subtitleLabel = (ItemDetails) contactMap.get(item.getOriginUserId());
        }
        // Senders missing from the map get details built from the item itself, so the name below
        // always has a source.
        if (subtitleLabel == null) {
            subtitleLabel = chatViewHelper.createSenderInfo(item);
        }
        // The name is stored on the item as first name, one space and last name; for example, "A"
        // and "B" give "A B".
        item.setSenderFullName(subtitleLabel.getFirstName() + " " + subtitleLabel.getLastName());
        if (item.getChatTime() == null) {
            timeText.setText("");
        } else {
            // Drops the first nine characters, as in the custom message row.
            if (item.getChatTime().trim().length() > 9) {
                timeText.setText(String.format("%s  ", item.getChatTime().trim().substring(9)));
            } else {
                timeText.setText(String.format("%s  ", item.getChatTime().trim()));
            }
        }
        // Status 0 is sending, 1 is one tick, 2 is two ticks, 4 is two ticks read, and 3 and 5 are
        // failed. Any other value leaves the icon from whatever item this recycled row showed
        // before.
        if (item.getSend_status() == 0) {
            sendStatusIcon.setImageResource(R.drawable.sending);
        } else if (item.getSend_status() == 1) {
            sendStatusIcon.setImageResource(R.drawable.ic_tick_one);
        } else if (item.getSend_status() == 2) {
            sendStatusIcon.setImageResource(R.drawable.ic_tick_two);
        } else if (item.getSend_status() == 3) {
            sendStatusIcon.setImageResource(R.drawable.sending_failed);
        } else if (item.getSend_status() == 4) {
            sendStatusIcon.setImageResource(R.drawable.ic_tick_two_read);
        } else if (item.getSend_status() == 5) {
            sendStatusIcon.setImageResource(R.drawable.sending_failed);
        }
        // The listeners are replaced on every bind, so their captured position and item always
        // match the current binding.
        downloadIcon.setOnClickListener(v -> onImageClicked(item, position, v));
        chatImage.setOnClickListener(v -> onImageTapped(localExist, item, v));
        chatImage.setOnLongClickListener(v -> onImageLongClicked(item, v));
        checkbox.setOnClickListener(v -> onCheckboxClicked(localExist, position, item, v));
        // A highlight still pending from the item this recycled row showed before is cleared now,
        // so its delayed clear cannot act on the item bound here.
        if (pendingHighlightClear != null) {
            listItemLayout.removeCallbacks(pendingHighlightClear);
            // The pending clear is run immediately instead of just being dropped. This still
            // resets the earlier item's flag and the background, so that item does not flash again
            // when it is bound later.
            pendingHighlightClear.run();
        }

        // The row turns light gray for 300 ms, after which clearHighlight restores transparency
        // and clears the item's flag.
        if (item.isHighlightFlagEnabled()) {
            listItemLayout.setBackgroundColor(Color.LTGRAY);
            pendingHighlightClear = () -> clearHighlight(item);
            listItemLayout.postDelayed(pendingHighlightClear, 300);
        }
    }
}

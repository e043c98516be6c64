/*
 * Binds an image chat message into a list row and wires the row's taps, long presses and selection
 * checkbox to a ChatActionListener. bindChatItem must run first, because it stores the Context
 * that every later callback casts to Activity, and it records the bound item. It then fills the
 * text, selection, forward, reply, sender and time views and starts image preparation on a shared
 * background pool. Results that come back on the UI thread are dropped when the row has since been
 * rebound to a different item. A short grey highlight is undone by a delayed runnable that is
 * cancelled and run early on each rebind.
 */
package com.caltebex.android.modules.internal_user.chat_view_holders;

import app.chat.model.ItemDetails;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.Base64;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.background.WidthAnimation;
import app.util.AppLog;
import app.util.Base64Utils;
import app.util.ChatTextUtils;
import app.util.MediaFileHelper;
import app.util.NetworkUtils;
import app.util.StringUtils;

import com.bumptech.glide.Glide;
import com.caltebex.android.R;
import com.elrevio.messageboxcore.models.ChatItem;
import com.elrevio.messageboxcore.preferences.AppPreferences2;

import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import ui2.BaseActivity;

import listener.ChatActionListener;

public class ChatItemViewHolder extends RecyclerView.ViewHolder {

    private final LinearLayout outerLayout;
    final LinearLayout forwardLabel;
    RelativeLayout listItemLayout;
    View rootView;
    /**
     * Package-private so the rounded image targets can set the decoded bitmap straight into it.
     */
    final ImageView chatImageView;
    /**
     * Replaced on every bind and cast to Activity (or BaseActivity) in callbacks, so it must be an
     * Activity.
     */
    Context context;
    ImageView selectionCheckbox;
    ChatActionListener listener;
    /**
     * Holds no state of its own; it checks local files, builds fallback sender names and fills the
     * reply preview.
     */
    ChatReplyHelper helper;
    /**
     * Static, so all rows share one cached pool, which reuses idle threads and makes new ones when
     * every thread is busy.
     */
    private static final ExecutorService BACKGROUND_EXECUTOR = Executors.newCachedThreadPool();
    /**
     * The item from the latest bind; async results compare against it by identity so a recycled
     * row ignores work started for its old item.
     */
    private ChatItem boundChatItem;
    private final TextView timeView;
    private final TextView messageView;
    private final ProgressBar progressBar;
    private final ImageView downloadIconView;
    private final TextView senderNameView;
    private final RelativeLayout replyBlockLayout;
    private final TextView replySenderView;
    private final TextView replyMessageView;
    private final ImageView imagePreviewView;
    private final ImageView fileIconView;
    private final LinearLayout replyBarLayout;


    /**
     * Delayed runnable that removes the current highlight; null when no highlight is pending.
     */
    private Runnable pendingHighlightClear;

    public ChatItemViewHolder(View itemView, ChatActionListener listener) {
        super(itemView);

        timeView = itemView.findViewById(R.id.chat_time);
        messageView = itemView.findViewById(R.id.chat_message);
        chatImageView = itemView.findViewById(R.id.chat_image);
        progressBar = itemView.findViewById(R.id.progressbar);
        downloadIconView = itemView.findViewById(R.id.download_icon);
        senderNameView = itemView.findViewById(R.id.sender_name);
        outerLayout = itemView.findViewById(R.id.ll_outer_layout);
        listItemLayout = itemView.findViewById(R.id.list_item);

        replyBlockLayout = itemView.findViewById(R.id.reply_block);
        replySenderView = itemView.findViewById(R.id.reply_sender_name);
        replyMessageView = itemView.findViewById(R.id.reply_message_text);
        imagePreviewView = itemView.findViewById(R.id.image_preview);

        this.listener = listener;

        this.rootView = itemView;

        selectionCheckbox = itemView.findViewById(R.id.iv_msg_checkbox);

        forwardLabel = itemView.findViewById(R.id.ll_forward_label);

        fileIconView = itemView.findViewById(R.id.file_icon);
        replyBarLayout = itemView.findViewById(R.id.reply_bar);
        helper = new ChatReplyHelper();
    }


    /**
     * Static entry point that runs the image preparation for the given holder on the calling
     * thread.
     */
    public static void startPrepareImage(ChatItemViewHolder holder, String imageFileName, Context context, int cornerRadius, ChatItem chatItem, String base64Image) {

        holder.prepareImage(imageFileName, context, cornerRadius, chatItem, base64Image);

    }

    /**
     * The data prefix is removed by the length of JPEG_PREFIX whichever of the two prefixes
     * matched. Decoding is posted to the UI thread because Glide's into() must be called on the
     * main thread.
     */
    private void scheduleBase64Load(String base64Image, int cornerRadius) {

        // Strip the data prefix so only the Base64 payload is decoded
        String base64Url = base64Image;
        if (base64Url != null && (base64Url.startsWith(Base64Utils.JPEG_PREFIX) || base64Url.startsWith(Base64Utils.PNG_PREFIX))) {
            base64Url = base64Url.substring(Base64Utils.JPEG_PREFIX.length());
        }
        String finalBase64Url = base64Url;
        ((Activity) context).runOnUiThread(() -> decodeBase64Image(finalBase64Url, cornerRadius));
    }

    private void decodeBase64Image(String base64Url, int cornerRadius) {
        try {
            // A null payload is decoded as an empty byte array instead of throwing. Malformed
            // Base64 or a failed Glide call is caught and only logged, so the view keeps whatever
            // it showed before.
            byte[] imageData = Base64.decode(base64Url != null ? base64Url.getBytes() : new byte[0], Base64.DEFAULT);
            Glide.with(context)
                    .asBitmap()
                    .load(imageData)
                    .centerCrop()
                    .into(new RoundedChatImageTarget(this, chatImageView, cornerRadius));
        } catch (Exception e) {
            AppLog.logException(e);
        }
    }

    /**
     * Returns early when the activity is finishing or destroyed, since starting a Glide load for a
     * destroyed activity throws.
     */
    private void showDownloadedImage(boolean isImageAvailable, Context context, String filePath, int cornerRadius, ChatItem chatItem, String base64Image) {
        if (this.context == null || ((Activity) this.context).isFinishing() || ((Activity) this.context).isDestroyed())
            return;

        // A local copy exists, so it is drawn with rounded corners and neither the spinner nor the
        // download icon is needed.
        if (isImageAvailable) {
            Glide.with(context)
                    .asBitmap()
                    .load(filePath)
                    .centerCrop()
                    .into(new RoundedContextImageTarget(this, chatImageView, context, cornerRadius));

            downloadIconView.setVisibility(View.GONE);
            progressBar.setVisibility(View.GONE);

        } else {
            // Guest chats load the full URL as is, without rounded corners; other chats draw the
            // embedded Base64 image until a download finishes.
            if (chatItem.isGuestChat()) {
                Glide.with(context)
                        .load(chatItem.getImageFullUrl())
                        .into(chatImageView);
            } else {
                scheduleBase64Load(base64Image, cornerRadius);
            }

            // A progressing value of 1 shows the spinner and hides the download icon; any other
            // value shows the icon so the user can start a download.
            if (chatItem.getProgressing() == 1) {
                progressBar.setVisibility(View.VISIBLE);
                downloadIconView.setVisibility(View.GONE);
            } else {
                progressBar.setVisibility(View.GONE);
                downloadIconView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * The file check and path lookup happen on the calling thread. The UI update is posted to the
     * main thread, and the lifecycle test is repeated in showDownloadedImage once the posted block
     * runs.
     */
    private void prepareImage(String imageFileName, Context context, int cornerRadius, ChatItem chatItem, String base64Image) {
        boolean isImageAvailable = helper.hasLocalFile(this.context, imageFileName);
        String filePath = isImageAvailable
                ? MediaFileHelper.getInstance(this.context).getFilesPath(imageFileName)
                : null;
        if (this.context == null || ((Activity) this.context).isFinishing() || ((Activity) this.context).isDestroyed())
            return;
        ((Activity) this.context).runOnUiThread(() -> {
            // Identity check against the currently bound item. If the row was recycled while the
            // check ran, the stale result is thrown away.
            if (chatItem == boundChatItem)
                showDownloadedImage(isImageAvailable, context, filePath, cornerRadius, chatItem, base64Image);
        });
    }

    /**
     * Returning true consumes the long press, so no click follows. The menu anchors on the whole
     * row, not the pressed view.
     */
    private boolean onLongClickDownload(ChatItem chatItem, View v) {
        if (listener != null)
            listener.onItemMenuRequested(rootView, chatItem, false);
        return true;
    }

    private boolean onLongClickImage(ChatItem chatItem, View v) {
        if (listener != null)
            listener.onItemMenuRequested(rootView, chatItem, false);
        return true;
    }

    private boolean onLongClickRow(ChatItem chatItem, View v) {
        if (listener != null)
            listener.onItemMenuRequested(rootView, chatItem, false);
        return true;
    }

    /**
     * In selection mode a tap anywhere on the row acts as a tap on the checkbox.
     */
    private void onListItemClick(View v) {
        if (selectionCheckbox.getVisibility() == View.VISIBLE) {
            selectionCheckbox.performClick();
        }
    }

    /**
     * Clearing the item's flag too stops a later rebind of the same item from flashing it again.
     */
    private void clearHighlight(ChatItem chatItem) {
        pendingHighlightClear = null;
        listItemLayout.setBackgroundColor(Color.TRANSPARENT);
        chatItem.setHighlightFlag(false);
    }

    /**
     * Unlike the other handlers this does not test for a null listener.
     */
    private void onReplyBlockClick(int position, ChatItem chatItem, View v) {
        listener.onReplyPreviewClicked(position, chatItem);
    }

    /**
     * In selection mode the tap toggles selection. Online, a download is requested unless one is
     * already in progress (progressing == 1). Offline, the activity's network notice is shown, and
     * a failed BaseActivity cast is logged.
     */
    private void onDownloadClick(ChatItem chatItem, int position, View v) {
        if (selectionCheckbox.getVisibility() == View.VISIBLE) {
            selectionCheckbox.performClick();
        } else if (NetworkUtils.getInstance(context).isNetworkAvailable()) {
            if (chatItem.getProgressing() != 1 && listener != null)
                listener.onMediaDownloadRequested("image", chatItem.getImageFileName(), position, chatItem.getMessageId(), chatItem);
        } else {
            try {
                ((BaseActivity) context).showNetworkUnavailable();
            } catch (Exception e) {
                AppLog.logException(e);
            }
        }
    }

    /**
     * Only opens the media when the file exists locally; otherwise the tap does nothing, and the
     * download icon is the way to fetch it.
     */
    private void onImageReady(boolean isImageAvailable, ChatItem chatItem) {
        if (isImageAvailable && listener != null)
            listener.onMediaClicked("image", chatItem.getImageFileName(), chatItem.getImage(), chatItem);
    }

    /**
     * Runs on the background pool; only the listener call is posted back to the UI thread.
     */
    private void checkImageAndNotify(String imageFileName, ChatItem chatItem) {
        boolean isImageAvailable = helper.hasLocalFile(context, imageFileName);
        ((Activity) context).runOnUiThread(() -> onImageReady(isImageAvailable, chatItem));
    }

    /**
     * A shared background executor runs the file-existence check so it stays off the UI
     * thread.
     */
    private void onImageClick(String imageFileName, ChatItem chatItem, View v) {
        // In selection mode the image tap toggles selection instead of opening the media.
        if (selectionCheckbox.getVisibility() == View.VISIBLE) selectionCheckbox.performClick();
        else BACKGROUND_EXECUTOR.execute(() -> checkImageAndNotify(imageFileName, chatItem));
    }

    private void handleFileAvailability(boolean isFileAvailable, int position, ChatItem chatItem) {
        // Selection toggles only for messages whose image file exists; a missing or null file name
        // reports onMediaMissing instead.
        if (!isFileAvailable) listener.onMediaMissing();
        else listener.onItemSelectionToggled(position, chatItem);
    }

    private void checkFileOnBackground(String filePath, int position, ChatItem chatItem) {
        boolean isFileAvailable = helper.hasLocalFile(context, filePath);
        // Skips the UI update when the activity is going away, since the check may finish after
        // the screen closed.
        if (((Activity) context).isFinishing() || ((Activity) context).isDestroyed()) return;
        ((Activity) context).runOnUiThread(() -> handleFileAvailability(isFileAvailable, position, chatItem));
    }

    /**
     * With no listener the checkbox tap has no effect at all, not even a visual toggle.
     */
    private void onCheckboxClick(String imageFileName, int position, ChatItem chatItem, View v) {
        if (listener != null)
            BACKGROUND_EXECUTOR.execute(() -> checkFileOnBackground(imageFileName, position, chatItem));
    }

    /**
     * Must run before any click handler or image callback, because it sets the context and bound
     * item they read. Handlers are reattached on every call so they capture this item and
     * position, not those of a previously shown item.
     */
    public void bindChatItem(Context context, int position, ChatItem chatItem, HashMap messageSenderFullNames, boolean isGroupChat, int cornerRadius, boolean isMessageSelectionEnabled, boolean shouldShowSenderName) {
        this.context = context;
        boundChatItem = chatItem;
        String imagePath = chatItem.getImageFileName();
        String imageUrl = chatItem.getImage();
        if (chatItem.getChatMsg() != null && !chatItem.getChatMsg().isEmpty()) {
            messageView.setText(chatItem.getChatMsg());
            messageView.setVisibility(View.VISIBLE);
        } else {
            messageView.setVisibility(View.GONE);
        }
        // Removes the data prefix, measured by JPEG_PREFIX's length, before the value is handed to
        // the background image job.
        if (imageUrl != null && (imageUrl.startsWith(Base64Utils.JPEG_PREFIX) || imageUrl.startsWith(Base64Utils.PNG_PREFIX))) {
            imageUrl = imageUrl.substring(Base64Utils.JPEG_PREFIX.length());
        }

        // Entering selection mode animates the checkbox to 34dp wide over 300 ms and shows the
        // checked or blank icon. Leaving it sets width 0 and INVISIBLE so the checkbox takes no
        // space.
        if (isMessageSelectionEnabled) {
            selectionCheckbox.setVisibility(View.VISIBLE);
            Animation animation = new WidthAnimation(selectionCheckbox, ChatTextUtils.dpToPx(34.0f, this.context.getResources()));
            animation.setDuration(300);
            selectionCheckbox.startAnimation(animation);
            if (chatItem.isMessageSelected())
                selectionCheckbox.setImageResource(R.drawable.ic_message_selection_checked);
            else
                selectionCheckbox.setImageResource(R.drawable.chat_message_selection_blank);
        } else {
            selectionCheckbox.getLayoutParams().width = 0;
            selectionCheckbox.requestLayout();
            selectionCheckbox.setVisibility(View.INVISIBLE);
        }

        // A parent message id that is empty, null or "0" means the message was not forwarded.
        if (!StringUtils.isEmptyOrNull(chatItem.getParentMessageId()) && !chatItem.getParentMessageId().equalsIgnoreCase("0")) {
            forwardLabel.setVisibility(View.VISIBLE);
        } else {
            forwardLabel.setVisibility(View.GONE);
        }

        // The image load starts here on a background thread, before the reply block and sender
        // views are bound.
        BACKGROUND_EXECUTOR.execute(new ChatActionRunnable(this, imagePath, context, cornerRadius, chatItem, imageUrl));
        // Same rule for replies: a non-empty id other than "0" shows the reply block, with its tap
        // routed to onReplyPreviewClicked.
        if (!StringUtils.isEmptyOrNull(chatItem.getReplyToMessageId()) && !chatItem.getReplyToMessageId().equalsIgnoreCase("0")) {
            replyBlockLayout.setBackgroundResource(R.drawable.reply_bubble_bg_left);
            replyBlockLayout.setVisibility(View.VISIBLE);
            replyBlockLayout.setOnClickListener(view -> onReplyBlockClick(position, chatItem, view));
            // The message view argument is null here, so the helper's width-alignment step is
            // skipped for this row type.
            helper.bindReplyBlock(context, chatItem, imagePreviewView, fileIconView, replySenderView,
                    replyMessageView, null, replyBlockLayout, replyBarLayout);
        } else {
            replyBlockLayout.setVisibility(View.GONE);
        }
        // A null sender becomes "" so the equalsIgnoreCase checks below cannot throw.
        if (chatItem.getChatSender() == null) chatItem.setChatSender("");
        // Customer messages use the name already stored on the item. Other messages look up the
        // origin user in the map, or the signed-in user when the origin is empty, and fall back to
        // createSenderInfo when the id is not found.
        if (chatItem.getChatSender().equalsIgnoreCase("Customer")) {
            if (shouldShowSenderName) {
                senderNameView.setText(chatItem.getSenderFullName());
                senderNameView.setVisibility(View.VISIBLE);
            } else {
                senderNameView.setVisibility(View.GONE);
            }
        } else {
            ItemDetails senderDetails;
            if (StringUtils.isEmptyOrNull(chatItem.getOriginUserId()))
                senderDetails = (ItemDetails) messageSenderFullNames.get(AppPreferences2.getInstance(this.context).getUserId());
            else
                senderDetails = (ItemDetails) messageSenderFullNames.get(chatItem.getOriginUserId());
            if (senderDetails == null) senderDetails = helper.createSenderInfo(chatItem);
            // The resolved name is written back to the item, so later binds of a Customer row,
            // which read this field, see it.
            chatItem.setSenderFullName(senderDetails.getFirstName() + " " + senderDetails.getLastName());
            if (isGroupChat && shouldShowSenderName) {
                senderNameView.setText(String.format(context.getString(R.string.s_space_s), senderDetails.getFirstName(), senderDetails.getLastName()));
                senderNameView.setVisibility(View.VISIBLE);
            } else {
                senderNameView.setVisibility(View.GONE);
            }
        }
        String timeVal;

        if (chatItem.getChatTime() == null) {
            timeVal = "";
            timeView.setText(timeVal);
        } else {
            // Times longer than 9 characters after trimming drop their first 9 characters. For
            // example, a 14-character value keeps its last 5. Two trailing spaces are appended in
            // both cases.
            if (chatItem.getChatTime().trim().length() > 9) {
                timeVal = chatItem.getChatTime().trim().substring(9);
                timeView.setText(String.format("%s  ", timeVal));
            } else {
                timeView.setText(String.format("%s  ", chatItem.getChatTime().trim()));
            }
        }

        downloadIconView.setOnClickListener(v -> onDownloadClick(chatItem, position, v));
        String imagePath1 = imagePath;
        chatImageView.setOnClickListener(v -> onImageClick(imagePath1, chatItem, v));
        selectionCheckbox.setOnClickListener(v -> onCheckboxClick(imagePath1, position, chatItem, v));

        downloadIconView.setOnLongClickListener(v -> onLongClickDownload(chatItem, v));
        chatImageView.setOnLongClickListener(v -> onLongClickImage(chatItem, v));
        outerLayout.setOnLongClickListener(v -> onLongClickRow(chatItem, v));
        listItemLayout.setOnClickListener(this::onListItemClick);
        // A highlight still pending from the item this recycled row showed before is cleared now,
        // so its delayed clear cannot act on the item bound here.
        if (pendingHighlightClear != null) {
            listItemLayout.removeCallbacks(pendingHighlightClear);
            // Running it instead of only cancelling it restores the transparent background and
            // clears the old item's flag before this item's highlight is decided.
            pendingHighlightClear.run();
        }

        // A flagged item turns light grey for 300 ms, then clearHighlight resets both the
        // background and the flag.
        if (chatItem.isHighlightFlagEnabled()) {
            listItemLayout.setBackgroundColor(Color.LTGRAY);
            pendingHighlightClear = () -> clearHighlight(chatItem);
            listItemLayout.postDelayed(pendingHighlightClear, 300);
        }

    }

}

package com.caltebex.android.modules.internal_user.chat_view_holders;

import app.chat.model.ItemDetails;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.caltebex.android.R;
import com.elrevio.messageboxcore.models.ChatItem;
import com.elrevio.messageboxcore.preferences.AppPreferences;

import java.util.HashMap;

import app.background.FileUtils;
import app.background.WidthAnimation;

import ui2.BaseActivity;

import app.util.AppLog;
import app.util.ChatTextUtils;
import app.util.NetworkUtils;
import app.util.StringUtils;

import listener.ChatActionListener;

/**
 * Binds a file attachment message: the type icon, reply preview, size, download state, send status
 * and a short highlight flash.
 */
public class FileMessageViewHolder extends RecyclerView.ViewHolder {

    private final TextView fileName;
    private final ImageView fileIcon;
    private final ImageView fileTypeIcon;
    private final ImageView downloadIcon;
    private final ProgressBar progressBar;

    private final TextView chatTime;
    private final TextView fileSize;
    private final ImageView sendStatus;
    LinearLayout outerLayout;
    private final RelativeLayout replyBlock;// reply message
    private final LinearLayout replyBar;// reply message
    ChatActionListener listener;
    ImageView checkbox;
    final LinearLayout forwardLabel;

    private final ImageView imagePreview;
    private final TextView replySenderName;
    private final TextView replyMessageText;
    RelativeLayout itemLayout;
    View itemView;
    private Context context;

    /**
     * Helper for the reply block, the fallback sender info and the local file check.
     */
    ChatReplyHelper replyHelper;


    private Runnable pendingHighlightClear;

    public FileMessageViewHolder(View itemView, ChatActionListener listener) {
        super(itemView);

        this.fileName = itemView.findViewById(R.id.file_name);
        this.fileIcon = itemView.findViewById(R.id.file_icon);
        this.fileTypeIcon = itemView.findViewById(R.id.ic_file_icon);
        this.downloadIcon = itemView.findViewById(R.id.icon_download);
        this.progressBar = itemView.findViewById(R.id.progressbar);
        this.chatTime = itemView.findViewById(R.id.chat_time);
        this.fileSize = itemView.findViewById(R.id.file_size);
        this.sendStatus = itemView.findViewById(R.id.send_status);
        this.outerLayout = itemView.findViewById(R.id.outer_layout);

        // reply message bind
        this.replyBlock = itemView.findViewById(R.id.reply_block);
        this.replyBar = itemView.findViewById(R.id.reply_bar);
        this.listener = listener;

        this.checkbox = itemView.findViewById(R.id.iv_msg_checkbox);// multi select
        this.forwardLabel = itemView.findViewById(R.id.ll_forward_label);// forward message

        // reply message bind
        this.imagePreview = itemView.findViewById(R.id.image_preview);
        this.replySenderName = itemView.findViewById(R.id.reply_sender_name);
        this.replyMessageText = itemView.findViewById(R.id.reply_message_text);

        this.itemLayout = itemView.findViewById(R.id.list_item);
        this.itemView = itemView;

        // reply message bind
        this.replyHelper = new ChatReplyHelper();

    }

    /**
     * listener is not null-checked here, unlike in the other handlers.
     */
    private void onReplyClick(int finalPosition, ChatItem item, View view) {
        listener.onReplyPreviewClicked(finalPosition, item);
    }

    /**
     * In multi-select mode a tap on the download icon toggles selection instead of downloading.
     */
    private void onDownloadClick(ChatItem item, int finalPosition, View view) {
        if (checkbox.getVisibility() == View.VISIBLE) {
            checkbox.performClick();
            return;
        }

        if (NetworkUtils.getInstance(context).isConnected()) {

            // do not let the user download while in progress
            if (item.getProgressing() != 1) {
                listener.onMediaDownloadRequested(
                        "image",
                        item.getImageFileName(),
                        finalPosition,
                        item.getMessageId(),
                        item
                );
            }
        } else {
            // The cast fails unless the bound context is a BaseActivity; the failure is only
            // logged.
            try {
                ((BaseActivity) context).showNetworkUnavailable();
            } catch (Exception e) {
                AppLog.logException(e);
            }
        }
    }

    private void onImageClick(boolean isAvailable, ChatItem item, View view) {
        if (checkbox.getVisibility() == View.VISIBLE) {
            checkbox.performClick();
            return;
        }

        if (isAvailable) {
            if (item != null) {

                if (listener != null) {
                    listener.onMediaClicked(
                            item.getChatMediaType(), // media type
                            item.getImageFileName(), // local file name
                            item.getImage(),
                            item
                    );
                }
            }
        }
    }

    /**
     * The checkbox deselects when the file has no local copy, and selects only when it has one.
     */
    private void onSelectionClick(boolean isAvailable, int finalPosition, ChatItem item, View view) {
        if (listener != null) {

            if (!isAvailable) {
                listener.onMediaMissing();
            } else {
                listener.onItemSelectionToggled(finalPosition, item);
            }
        }
    }

    private boolean onFileNameLongClick(ChatItem item, View view) {
        if (listener != null) {
            listener.onItemMenuRequested(itemView, item, false);
        }
        return true;
    }

    private boolean onContainerLongClick(boolean isAvailable, ChatItem item, View view) {
        if (listener != null) {

            if (!isAvailable) {
                listener.onMediaMissing();
            } else {
                listener.onItemMenuRequested(itemView, item, false);
            }
        }
        return true;
    }

    private void clearHighlight(ChatItem item) {
        pendingHighlightClear = null;
        itemLayout.setBackgroundColor(Color.TRANSPARENT);
        item.setHighlightFlag(false);
    }

    /**
     * position, not finalPosition, is passed to the click handlers. chatUserId and
     * isUserDeactivated are not read.
     */
    public void bind(Context context, int position, ChatItem item, int chatUserId, HashMap<String, ItemDetails> chatUserList, boolean isUserDeactivated, boolean developerMode, int finalPosition) {

        this.context = context;

        // forward message
        if (!StringUtils.isEmptyOrNull(item.getParentMessageId()) && !item.getParentMessageId().equalsIgnoreCase("0")) {
            forwardLabel.setVisibility(View.VISIBLE);
        } else {
            forwardLabel.setVisibility(View.GONE);
        }

        // multi select
        if (developerMode) {
            checkbox.setVisibility(View.VISIBLE);

            Animation anim = new WidthAnimation(checkbox, ChatTextUtils.dpToPx(
                    (float) 34.0,
                    context.getResources()
            ));
            anim.setDuration(300);
            checkbox.startAnimation(anim);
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

        // pick the file type icon from the media type
        if (item.isGuestChat()) {
            this.fileTypeIcon.setImageResource(R.drawable.ic_file_icon);
        } else if (item.getChatMediaType().equalsIgnoreCase("doc")) {
            this.fileTypeIcon.setImageResource(R.drawable.ic_icn_word);
        } else if (item.getChatMediaType().equalsIgnoreCase("excel")) {
            this.fileTypeIcon.setImageResource(R.drawable.ic_icn_sheet);
        } else if (item.getChatMediaType().equalsIgnoreCase("pdf")) {
            this.fileTypeIcon.setImageResource(R.drawable.ic_icn_pdf);
        } else if (item.getChatMediaType().equalsIgnoreCase("file")) {
            this.fileTypeIcon.setImageResource(R.drawable.ic_file_icon);
        } else if (item.getChatMediaType().equalsIgnoreCase("audio")) {
            this.fileTypeIcon.setImageResource(R.drawable.ic_attach_audio);
        }

        // reply message bind
        if (!StringUtils.isEmptyOrNull(item.getReplyToMessageId()) && !item.getReplyToMessageId().equalsIgnoreCase("0")) {
            this.replyBlock.setVisibility(View.VISIBLE);

            // The click listener is replaced only when the reply block is shown; a hidden block
            // keeps its old listener.
            this.replyBlock.setOnClickListener((view) -> { // reply message

                onReplyClick(position, item, view);

            });

            replyHelper.bindReplyBlock(
                    context,
                    item,
                    imagePreview,
                    fileIcon,
                    replySenderName,
                    replyMessageText,
                    null,
                    replyBlock,
                    replyBar
            );


        } else {
            this.replyBlock.setVisibility(View.GONE);
        }

        // check for the sender name
        ItemDetails senderDetails;
        // With no origin id, the message is attributed to the signed-in user.
        if (StringUtils.isEmptyOrNull(item.getOriginUserId())) {
            senderDetails = chatUserList.get(AppPreferences.getInstance(this.context).getUserId());
        } else {
            senderDetails = chatUserList.get(item.getOriginUserId());
        }

        // sender not found in the user list
        if (senderDetails == null) { // create new sender info
            senderDetails = replyHelper.createSenderInfo(item);

        }

        item.setSenderFullName(senderDetails.getFirstName() + " " + senderDetails.getLastName());


        if (item.getChatTime() == null) {
            this.chatTime.setText("");
        } else if (item.getChatTime().trim().length() > 9) {
            // Unlike the request holder, no trailing spaces are added here.
            this.chatTime.setText(item.getChatTime().trim().substring(9));
        } else {
            this.chatTime.setText(item.getChatTime().trim());
        }

        this.fileName.setText(item.getMediaOriginalName());// set file name

        // bind file size
        if (!StringUtils.isEmptyOrNull(item.getMediaSize())) {// set file size
            try {
                // A size of "0" hides the field. An empty size hides it as well (see the else
                // branch below).
                if (item.getMediaSize() != null && item.getMediaSize().equalsIgnoreCase("0")) {
                    this.fileSize.setVisibility(View.GONE);// hide file size
                } else {
                    this.fileSize.setVisibility(View.VISIBLE);// show file size
                    // The size string is parsed as a float and truncated to int, so "1536.7" is
                    // formatted as 1536 bytes. Text that is not a number is only logged.
                    this.fileSize.setText(FileUtils.formatFileSize((int) Float.parseFloat(item.getMediaSize())));// set file size
                }

            } catch (Exception e) {
                AppLog.logException(e);
            }

        } else {
            this.fileSize.setVisibility(View.GONE);// hide file size
        }


        // bind download state
        boolean isAvail = replyHelper.hasLocalFile(context, item.getImageFileName());
        if (isAvail) {
            this.downloadIcon.setVisibility(View.GONE);// hide  download icon
            this.progressBar.setVisibility(View.GONE);// hide progress bar
        } else {
            if (item.getProgressing() == 1) {// check for progress status
                this.progressBar.setVisibility(View.VISIBLE);// show progress bar
                this.downloadIcon.setVisibility(View.GONE);// hide download icon
            } else {
                this.progressBar.setVisibility(View.GONE);// hide progress bar
                this.downloadIcon.setVisibility(View.VISIBLE);// show download icon
            }
        }


        if (item.getChatPerson().equalsIgnoreCase("me")) { // check for sender
            this.sendStatus.setVisibility(View.VISIBLE);// show send status
            this.outerLayout.setBackgroundResource(R.drawable.chat_to_bubble);// set outgoing bubble background

            this.sendStatus.setVisibility(View.VISIBLE);// show send status
            if (item.getSend_status() == 0) {// check for send status
                Drawable image = ContextCompat.getDrawable(context, R.drawable.sending);// set send status icon
                this.sendStatus.setImageDrawable(image);// set send status icon
            } else if (item.getSend_status() == 1) {// check for send status
                Drawable image = ContextCompat.getDrawable(context, R.drawable.ic_tick_one);// set send status icon
                this.sendStatus.setImageDrawable(image);// set send status icon
            } else if (item.getSend_status() == 2) {// check for send status
                Drawable image = ContextCompat.getDrawable(context, R.drawable.ic_tick_two);// set send status icon
                this.sendStatus.setImageDrawable(image);// set send status icon
            } else if (item.getSend_status() == 3 || item.getSend_status() == 5) {// check for send status (the chat service marks a failed send 5)
                Drawable image = ContextCompat.getDrawable(context, R.drawable.sending_failed);// set send status icon
                this.sendStatus.setImageDrawable(image);// set send status icon
            } else if (item.getSend_status() == 4) {// check for send status
                Drawable image = ContextCompat.getDrawable(context, R.drawable.ic_tick_two_read);// set send status icon
                this.sendStatus.setImageDrawable(image);// set send status icon
            }

        } else {
            this.sendStatus.setVisibility(View.GONE);// hide send status
            this.outerLayout.setBackgroundResource(R.drawable.chat_from_bubble);// set incoming bubble background

            this.sendStatus.setVisibility(View.GONE);// hide send status


        }

        // bind click listener for download icon
        this.downloadIcon.setOnClickListener((view) -> { // download file

            onDownloadClick(item, position, view);

        });

        // bind click listener for file name
        this.fileName.setOnClickListener((view) -> { // open file

            onImageClick(isAvail, item, view);

        });


        this.checkbox.setOnClickListener((view) -> { // multi select

            onSelectionClick(isAvail, position, item, view);

        });

        this.fileName.setOnLongClickListener((view) -> { // multi select
            return onFileNameLongClick(item, view);

        });

        this.outerLayout.setOnLongClickListener((view) -> { // multi select

            return onContainerLongClick(isAvail, item, view);

        });

        // Shows light gray for 300 ms, then clears it and resets the flag on the item, so the
        // flash runs only once. If the holder is rebound within those 300 ms, the pending clear
        // runs here at once, so it cannot clear the background of the new message later.
        if (pendingHighlightClear != null) {
            itemLayout.removeCallbacks(pendingHighlightClear);
            pendingHighlightClear.run();
        }
        if (item.isHighlightFlagEnabled()) {
            itemLayout.setBackgroundColor(Color.LTGRAY);
            pendingHighlightClear = () -> clearHighlight(item);
            itemLayout.postDelayed(pendingHighlightClear, 300);

        }


    }


}

/*
 * Binds one file-attachment chat row: the file-type icon, name, size, time, optional sender name,
 * forward label and quoted-reply block. It also switches between a download icon, a progress
 * spinner or neither, depending on whether the file is already stored locally. bind must run
 * before any click handler, because it stores the Context the handlers use and installs fresh
 * listeners whose lambdas capture the item, its messageID and the local-file state found during
 * that bind. While the selection checkbox is visible, taps on the download icon, the file name or
 * the row toggle selection instead of doing their normal action. Reply rendering, sender fallback
 * and the local-file lookup are handed to ChatReplyHelper, and user actions go out through
 * ChatActionListener.
 */
package com.caltebex.android.modules.internal_user.chat_view_holders;

import app.background.FileUtils;
import app.chat.model.ItemDetails;
import app.util.AppLog;
import app.util.ChatTextUtils;
import app.util.NetworkUtils;
import app.util.StringUtils;
import app.background.WidthAnimation;
import listener.ChatActionListener;
import com.elrevio.messageboxcore.preferences.AppPreferences2;
import ui2.BaseActivity;
import com.caltebex.android.R;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.elrevio.messageboxcore.models.ChatItem;

import java.util.HashMap;

public class ChatFileViewHolder extends RecyclerView.ViewHolder {
    private final TextView fileNameText;
    private final ImageView fileIcon;
    private final ImageView fileTypeIcon;
    private final ImageView downloadIcon;
    private final ProgressBar progressBar;
    private final TextView timeText;
    private final TextView fileSizeText;
    private final TextView senderNameText;

    LinearLayout outerLayout;
    ImageView selectionCheckbox;
    final LinearLayout forwardLabel;
    private final RelativeLayout replyBlock;
    private final LinearLayout replyBar;
    private final TextView replySenderText;
    private final TextView replyMessageText;
    private final ImageView imagePreview;

    ChatActionListener listener;
    View itemView;
    private Context context;
    ChatReplyHelper contentHelper;

    RelativeLayout listItem;

    /**
     * Delayed task that removes the brief highlight. It is non-null only between being posted in
     * bind and either running or being run early by a later bind of this recycled row.
     */
    private Runnable pendingHighlightClear;

    public ChatFileViewHolder(View itemView, ChatActionListener listener) {
        super(itemView);
        fileNameText = itemView.findViewById(R.id.file_name);
        fileIcon = itemView.findViewById(R.id.file_icon);
        fileTypeIcon = itemView.findViewById(R.id.ic_file_icon);
        downloadIcon = itemView.findViewById(R.id.icon_download);
        progressBar = itemView.findViewById(R.id.progressbar);
        timeText = itemView.findViewById(R.id.chat_time);
        fileSizeText = itemView.findViewById(R.id.file_size);
        senderNameText = itemView.findViewById(R.id.sender_name);
        outerLayout = itemView.findViewById(R.id.outer_layout);
        selectionCheckbox = itemView.findViewById(R.id.iv_msg_checkbox);
        replyBlock = itemView.findViewById(R.id.reply_block);
        replyBar = itemView.findViewById(R.id.reply_bar);
        replySenderText = itemView.findViewById(R.id.reply_sender_name);
        replyMessageText = itemView.findViewById(R.id.reply_message_text);
        imagePreview = itemView.findViewById(R.id.image_preview);
        this.listener = listener;
        this.itemView = itemView;
        forwardLabel = itemView.findViewById(R.id.ll_forward_label);
        listItem = itemView.findViewById(R.id.list_item);

        contentHelper = new ChatReplyHelper();
    }

    private void onReplyClick(int messageID, ChatItem msg, View v) {
        listener.onReplyPreviewClicked(messageID, msg);
    }

    private void onFileClick(ChatItem item, int messageID, View v) {
        // A visible checkbox means selection mode is active. In that mode a tap toggles selection
        // instead of starting a download.
        if (selectionCheckbox.getVisibility() == View.VISIBLE) {
            selectionCheckbox.performClick();
            return;
        }
        // A download request needs a connection; when offline, the activity is asked to show its
        // no-network notice instead.
        if (NetworkUtils.getInstance(context).isNetworkAvailable()) {
            // A progress flag of 1 marks a download already running for this item, so repeated
            // taps are ignored rather than sending another request.
            if (item.getProgressing() == 1) {
                return;
            }
            if (listener != null) {
                // The media type passed is the literal "image" whatever the file's real type, and
                // the listener receives both the adapter's messageID and the item's own message
                // id.
                listener.onMediaDownloadRequested("image", item.getImageFileName(), messageID, item.getMessageId(), item);
            }
        } else {
            // The cast throws ClassCastException when the Context stored by bind is not a
            // BaseActivity; that case is only logged.
            try {
                ((BaseActivity) context).showNetworkUnavailable();
            } catch (Exception e) {
                AppLog.logException(e);
            }
        }
    }

    /**
     * Opening a file works only when it was found on disk at bind time; otherwise, outside
     * selection mode, a tap on the name does nothing.
     */
    private void onFileNameClick(boolean isLocalMedia, ChatItem item, View v) {
        if (selectionCheckbox.getVisibility() == View.VISIBLE) {
            selectionCheckbox.performClick();
            return;
        }
        if (isLocalMedia && listener != null) {
            listener.onMediaClicked(item.getChatMediaType(), item.getImageFileName(), item.getImage(), item);
        }
    }

    /**
     * Selecting a row whose file is not stored locally is refused: the listener is told the media
     * is missing, and no selection toggle is reported.
     */
    private void onSelectionClick(boolean isLocalMedia, int messageID, ChatItem item, View v) {
        if (listener != null) {
            if (!isLocalMedia) {
                listener.onMediaMissing();
                return;
            }
            listener.onItemSelectionToggled(messageID, item);
        }
    }

    /**
     * Both long-press paths open the same item menu, anchored on the whole row view; returning
     * true consumes the event so no click follows it.
     */
    private boolean onFileLongClick(ChatItem item, View v) {
        if (listener != null) {
            listener.onItemMenuRequested(itemView, item, false);
        }
        return true;
    }

    private boolean onItemLongClick(ChatItem item, View v) {
        if (listener != null) {
            listener.onItemMenuRequested(itemView, item, false);
        }
        return true;
    }

    /**
     * Outside selection mode a plain tap on the row does nothing.
     */
    private void onItemClick(View v) {
        if (selectionCheckbox.getVisibility() == View.VISIBLE) {
            selectionCheckbox.performClick();
        }
    }

    /**
     * Runs when the highlight delay ends, or early from bind. Resetting the item's flag keeps a
     * later bind of the same item from highlighting it again.
     */
    private void clearHighlight(ChatItem item) {
        pendingHighlightClear = null;
        listItem.setBackgroundColor(Color.TRANSPARENT);
        item.setHighlightFlag(false);
    }

    public void bind(Context context, int messageID, ChatItem ci, int i, HashMap<String, ItemDetails> hashMap, boolean child, int width, boolean isSelectionEnabled, boolean shouldShowSender) {
        this.context = context;

        // In selection mode the checkbox width animates to 34 dp over 300 ms, and its image
        // reflects whether the item is selected.
        if (isSelectionEnabled) {
            selectionCheckbox.setVisibility(View.VISIBLE);

            Animation a = new WidthAnimation(selectionCheckbox, ChatTextUtils.dpToPx(34.0F, this.context.getResources()));
            a.setDuration(300);
            selectionCheckbox.startAnimation(a);

            if (ci.isMessageSelected()) {
                selectionCheckbox.setImageResource(R.drawable.ic_message_selection_checked);
            } else {
                selectionCheckbox.setImageResource(R.drawable.chat_message_selection_blank);
            }
        } else {
            // Outside selection mode the width is forced to 0 so the hidden checkbox takes no
            // room; INVISIBLE alone would keep its space.
            selectionCheckbox.getLayoutParams().width = 0;
            selectionCheckbox.requestLayout();
            selectionCheckbox.setVisibility(View.INVISIBLE);
        }

        // A parent message id that is non-empty and not "0" marks the message as forwarded.
        if (!StringUtils.isEmptyOrNull(ci.getParentMessageId())&& !ci.getParentMessageId().equalsIgnoreCase("0")) {
            forwardLabel.setVisibility(View.VISIBLE);
        }else{
            forwardLabel.setVisibility(View.GONE);
        }

        // Guest chats always get the generic file icon; for other chats the media type is matched
        // case-insensitively.
        if (ci.isGuestChat()) {
            fileTypeIcon.setImageResource(R.drawable.ic_file_icon);
        } else if (ci.getChatMediaType().equalsIgnoreCase("doc")) {
            fileTypeIcon.setImageResource(R.drawable.ic_icn_word);
        } else if (ci.getChatMediaType().equalsIgnoreCase("excel")) {
            fileTypeIcon.setImageResource(R.drawable.ic_icn_sheet);
        } else if (ci.getChatMediaType().equalsIgnoreCase("pdf")) {
            fileTypeIcon.setImageResource(R.drawable.ic_icn_pdf);
        } else if (ci.getChatMediaType().equalsIgnoreCase("file")) {
            fileTypeIcon.setImageResource(R.drawable.ic_file_icon);
        } else if (ci.getChatMediaType().equalsIgnoreCase("audio")) {
            fileTypeIcon.setImageResource(R.drawable.ic_attach_audio);
        }

        // Replies follow the same rule: a reply-to id that is non-empty and not "0" shows the
        // quoted block. Here it is bound with null in place of a message text view.
        if (!StringUtils.isEmptyOrNull(ci.getReplyToMessageId())&& !ci.getReplyToMessageId().equalsIgnoreCase("0")) {
            replyBlock.setVisibility(View.VISIBLE);
            replyBlock.setOnClickListener(v -> onReplyClick(messageID, ci, v));
            contentHelper.bindReplyBlock(context, ci, imagePreview, fileIcon, replySenderText, replyMessageText, null, replyBlock, replyBar);
        } else {
            replyBlock.setVisibility(View.GONE);
        }

        // A null sender is replaced with "" on the item itself, so the comparison below cannot
        // throw.
        if (ci.getChatSender() == null) {
            ci.setChatSender("");
        }
        // Customer messages show the name already stored on the item and need no lookup.
        if (ci.getChatSender().equalsIgnoreCase("Customer")) {
            if (shouldShowSender) {
                senderNameText.setText(ci.getSenderFullName());
                senderNameText.setVisibility(View.VISIBLE);
            } else {
                senderNameText.setVisibility(View.GONE);
            }
        } else {
            ItemDetails sender;
            // Other senders are looked up in hashMap by origin user id, or by the signed-in user's
            // id when no origin is set. A miss falls back to details built from the item.
            if (StringUtils.isEmptyOrNull(ci.getOriginUserId())) {
                sender = hashMap.get(AppPreferences2.getInstance(this.context).getUserId());
            } else {
                sender = hashMap.get(ci.getOriginUserId());
            }
            if (sender == null) {
                sender = contentHelper.createSenderInfo(ci);
            }
            // The resolved name is written back to the item even when it is not displayed.
            ci.setSenderFullName(sender.getFirstName() + " " + sender.getLastName());

            // The name is shown only for child rows, and only when the caller asks for it.
            if (child && shouldShowSender) {
                senderNameText.setText(sender.getFirstName() + " " + sender.getLastName());
                senderNameText.setVisibility(View.VISIBLE);
            } else {
                senderNameText.setVisibility(View.GONE);
            }
        }

        if (ci.getChatTime() == null) {
            timeText.setText("");
        } else {
            // Only the text after the first nine characters of the trimmed time is shown; for
            // example, a trimmed 14-character value shows its last 5 characters. Two trailing
            // spaces are added in both branches.
            if (ci.getChatTime().trim().length() > 9) {
                String subTxt = ci.getChatTime().trim().substring(9);
                timeText.setText(subTxt + "  ");
            } else {
                timeText.setText(ci.getChatTime().trim() + "  ");
            }
        }

        fileNameText.setText(ci.getMediaOriginalName());

        // A size of "0" hides the size label. Other values are parsed as a float and truncated to
        // int, e.g. "2048.7" is treated as 2048. A parse failure is only logged, leaving the label
        // as it was. An empty or null size hides the label as well.
        if (!StringUtils.isEmptyOrNull(ci.getMediaSize())) {
            try {
                if (ci.getMediaSize() != null && ci.getMediaSize().equalsIgnoreCase("0")) {
                    fileSizeText.setVisibility(View.GONE);
                } else {
                    fileSizeText.setVisibility(View.VISIBLE);
                    fileSizeText.setText(FileUtils.formatFileSize((int) Float.parseFloat(ci.getMediaSize())));
                }
            } catch (Exception e) {
                AppLog.logException(e);
            }
        } else {
            fileSizeText.setVisibility(View.GONE);
        }

        // Checked once per bind. The click handlers below use this captured value, so a file that
        // finishes downloading is treated as local only after the row is bound again.
        boolean localFileExists = contentHelper.hasLocalFile(this.context, ci.getImageFileName());

        if (localFileExists) {
            downloadIcon.setVisibility(View.GONE);
            progressBar.setVisibility(View.GONE);
        } else {
            // Without a local file, a progress flag of 1 shows the spinner and any other value
            // shows the download icon.
            if (ci.getProgressing() == 1) {
                progressBar.setVisibility(View.VISIBLE);
                downloadIcon.setVisibility(View.GONE);
            } else {
                progressBar.setVisibility(View.GONE);
                downloadIcon.setVisibility(View.VISIBLE);
            }
        }

        // Listeners are replaced on every bind so a recycled row acts on the item bound now, not
        // the one it showed before.
        downloadIcon.setOnClickListener(v -> onFileClick(ci, messageID, v));
        fileNameText.setOnClickListener(v -> onFileNameClick(localFileExists, ci, v));
        selectionCheckbox.setOnClickListener(v -> onSelectionClick(localFileExists, messageID, ci, v));
        fileNameText.setOnLongClickListener(v -> onFileLongClick(ci, v));
        listItem.setOnLongClickListener(v -> onItemLongClick(ci, v));
        listItem.setOnClickListener(this::onItemClick);

        // A highlight still pending from the item this recycled row showed before is cleared now,
        // so its delayed clear cannot act on the item bound here.
        if (pendingHighlightClear != null) {
            listItem.removeCallbacks(pendingHighlightClear);
            pendingHighlightClear.run();
        }

        // A flagged item is shown light grey for 300 ms; clearHighlight then restores a
        // transparent background and clears the flag.
        if (ci.isHighlightFlagEnabled()) {
            listItem.setBackgroundColor(Color.LTGRAY);
            pendingHighlightClear = () -> clearHighlight(ci);
            listItem.postDelayed(pendingHighlightClear, 300);
        }
    }
}

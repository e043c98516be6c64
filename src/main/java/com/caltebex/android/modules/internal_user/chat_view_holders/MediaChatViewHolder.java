package com.caltebex.android.modules.internal_user.chat_view_holders;

import com.bumptech.glide.Glide;
import app.chat.model.ItemDetails;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.view.View;
import android.view.animation.Animation;
import android.widget.SeekBar;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.caltebex.android.R;
import com.elrevio.messageboxcore.models.ChatItem;
import com.elrevio.messageboxcore.preferences.AppPreferences2;

import app.databinding.ChatMessageItemBaseBinding;
import app.background.WidthAnimation;
import adapters.ChatAdapter;
import listener.ChatActionListener;
import app.util.AppLog;
import app.util.ChatTextUtils;
import app.util.MediaFileHelper;
import app.util.NetworkUtils;
import app.util.StringUtils;
import app.chat.mention.AvatarResolver;
import ui2.BaseActivity;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;

/**
 * Binds one audio chat message and drives the single MediaPlayer held by the ChatAdapter, so only
 * one holder plays at a time and the adapter tracks which position and holder own it.
 */
public class MediaChatViewHolder extends RecyclerView.ViewHolder implements SeekBar.OnSeekBarChangeListener {

    ChatReplyHelper replyPreviewBinder;
    public ChatMessageItemBaseBinding binding;
    ChatAdapter audioController;
    ChatActionListener chatItemListener;
    ChatItem chatItem;
    View itemView;
    private final Context context;

    private Runnable pendingHighlightClear;

    public MediaChatViewHolder(View itemView, Context context, ChatActionListener chatItemListener) {
        super(itemView);
        this.context = context;
        binding = ChatMessageItemBaseBinding.bind(itemView);
        this.chatItemListener = chatItemListener;
        replyPreviewBinder = new ChatReplyHelper();
        // The holder itself receives seek bar callbacks; only user drags are forwarded to the
        // shared player.
        binding.seekbarAudio.setOnSeekBarChangeListener(this);
        this.itemView = itemView;
    }

    /**
     * Checks whether the media file for this message has been downloaded to the local device.
     *
     * @param fileName The file name to look up in the MediaFileHelper directory
     * @return {@code true} if the file exists on disk, {@code false} otherwise
     */
    private boolean isFileDownloaded(String fileName) {
        String filePath = MediaFileHelper.getInstance(context).getFilesPath(fileName);
        return new File(filePath).exists();
    }

    /**
     * Resolves the ItemDetails for the person who sent this message.
     * When the origin user id is empty, the stored user id is used for the lookup.
     * Falls back to "MessageBox" for user 661 and to "Deactivated User" otherwise if the user cannot be found.
     *
     * @param chatItem  The chat item whose originUserId identifies the sender
     * @param senderMap Map of userId -> ItemDetails containing known participants
     * @return The resolved ItemDetails for the sender (never null)
     */
    private ItemDetails resolveSender(ChatItem chatItem, HashMap senderMap) {
        ItemDetails chatUser;
        // An empty origin user id means the message is treated as sent by the stored current user.
        if (StringUtils.isEmptyOrNull(chatItem.getOriginUserId())) {
            chatUser = (ItemDetails) senderMap.get(AppPreferences2.getInstance(context).getUserId());
        } else {
            chatUser = (ItemDetails) senderMap.get(chatItem.getOriginUserId());
        }

        // A sender missing from the map still gets a placeholder, so callers never receive null; a
        // null origin id throws inside the try and also ends as the deactivated placeholder.
        if (chatUser == null) {
            try {
                if (chatItem.getOriginUserId().equalsIgnoreCase("661")) {
                    chatUser = new ItemDetails();
                    chatUser.setFirstName("MessageBox");
                    chatUser.setLastName("");
                    chatUser.setId(661);
                } else {
                    chatUser = new ItemDetails();
                    chatUser.setFirstName("Deactivated User");
                    chatUser.setLastName("");
                    chatUser.setId(0);
                }
            } catch (Exception e) {
                chatUser = new ItemDetails();
                chatUser.setFirstName("Deactivated User");
                chatUser.setLastName("");
                chatUser.setId(0);
            }
        }
        return chatUser;
    }

    /**
     * Builds the thumbnail URL for a given image file name and user ID.
     *
     * @param imageFileName The file name (used as prefix for the thumb file)
     * @param userId        The user ID embedded in the server path
     * @return Full thumbnail URL string
     */
    private String buildThumbPath(String imageFileName, int userId) {
        // Example: file name "abc" and user id 7 give the server base followed by
        // "userId_7/abc_thumb.jpg".
        return ChatTextUtils.getServerUrl(context, 3)
                + "userId_" + userId
                + "/" + imageFileName + "_thumb.jpg";
    }

    /**
     * Handles a click on the media attachment area.
     * <ul>
     *   <li>If selection mode is active: delegates to the checkbox.</li>
     *   <li>If the media file is downloaded: toggles playback in the shared ChatAdapter player.</li>
     *   <li>Otherwise: requests the download from the listener when the network is available,
     *   or lets the activity report the missing connection.</li>
     * </ul>
     *
     * @param messagePosition RecyclerView position of this item
     * @param chatItem        The chat item associated with this view
     * @param audioMedia      {@code true} when the media file exists locally
     * @param v               The view that received the click
     */
    private void handleMediaClick(int messagePosition, ChatItem chatItem, boolean audioMedia, View v) {
        // A visible checkbox means selection mode, so a tap selects instead of playing or
        // downloading.
        if (binding.imageCheckbox.getVisibility() == View.VISIBLE) {
            // In selection mode – redirect tap to the checkbox
            binding.imageCheckbox.performClick();
        } else if (audioMedia) {
            toggleAudioPlayback(v);
        } else if (NetworkUtils.getInstance(context).isNetworkAvailable()) {
            // Progressing value 1 marks a download already running; a second request is not sent
            // while it lasts.
            if (chatItem.getProgressing() != 1) {
                chatItemListener.onMediaDownloadRequested(
                        chatItem.getChatMediaType(),
                        chatItem.getImageFileName(),
                        messagePosition,
                        chatItem.getMessageId(),
                        chatItem);
            }
        } else {
            // The context is cast to BaseActivity; a context of another type throws and is only
            // logged.
            try {
                ((BaseActivity) context).showNetworkUnavailable();
            } catch (Exception e) {
                AppLog.logError(e);
            }
        }
    }

    /**
     * Toggles play/pause for the audio message represented by this view-holder.
     * If a different item is currently playing, it releases that player first, then starts
     * playback for this item.
     */
    private void toggleAudioPlayback(View v) {
        // The same position with a live player toggles pause and resume; any other case releases
        // the old player and builds a new one.
        if (getAdapterPosition() == audioController.playingPosition
                && audioController != null
                && audioController.mediaPlayer != null) {
            if (audioController.mediaPlayer.isPlaying()) {
                audioController.mediaPlayer.pause();
            } else {
                audioController.mediaPlayer.start();
            }
        } else {
            // The position is recorded before the old player is released, so the refresh at the
            // end marks this item.
            audioController.playingPosition = getAdapterPosition();
            if (audioController.mediaPlayer != null) {
                if (audioController.currentAudioHolder != null) {
                    // The previous holder is detached before its player is released, so its views
                    // stop following a freed player.
                    audioController.detachAudioHolder(audioController.currentAudioHolder);
                }
                audioController.mediaPlayer.release();
            }
            audioController.currentAudioHolder = this;
            startPlayback(MediaFileHelper.getInstance(context).getFilesPath(chatItem.getImageFileName()));
        }
        // Runs on both branches so the adapter redraws this item with its new play or pause state.
        audioController.notifyItemChanged(getAdapterPosition());
    }

    /**
     * Handles a click on the selection checkbox.
     * Toggles message selection via the listener when {@code selectMode} is true,
     * otherwise leaves selection mode.
     *
     * @param messagePosition RecyclerView position of this item
     * @param chatItem        The chat item associated with this view
     * @param selectMode      Decides between selecting the message and leaving selection mode
     * @param v               The view that received the click
     */
    private void handleSelectionClick(int messagePosition, ChatItem chatItem, boolean selectMode, View v) {
        if (chatItemListener != null) {
            // The downloaded flag, passed through here as selectMode, picks between telling the
            // listener the media is missing and toggling selection: audio that is not on the
            // device cannot be selected.
            if (!selectMode) {
                chatItemListener.onMediaMissing();
            } else {
                chatItemListener.onItemSelectionToggled(messagePosition, chatItem);
            }
        }
    }

    /**
     * Handles a long-press on the message bubble by notifying the listener.
     *
     * @param chatItem The chat item that was long-pressed
     * @param v        The view that received the long-click
     * @return always {@code true}, the long-click is consumed
     */
    private boolean handleLongPress(ChatItem chatItem, View v) {
        if (chatItemListener != null) {
            chatItemListener.onItemMenuRequested(itemView, chatItem, false);
        }
        return true;
    }

    /**
     * Wires all click and long-click listeners for this view-holder.
     *
     * @param messagePosition RecyclerView position of this item
     * @param chatItem        The chat item bound to this view
     * @param audioMedia      {@code true} if the media file exists locally
     */
    private void bindClickListeners(final int messagePosition,
                                    final ChatItem chatItem,
                                    final boolean audioMedia) {
        // Tapping the media preview / play icon
        binding.rlAttachment.setOnClickListener(v ->
                onMediaClick(messagePosition, chatItem, audioMedia, v));

        // Tapping the selection checkbox
        binding.imageCheckbox.setOnClickListener(v ->
                onSelectionClick(messagePosition, chatItem, audioMedia, v));

        // Long-pressing the bubble
        binding.outerLayout.setOnLongClickListener(v ->
                onLongClick(chatItem, v));
    }



    private void onMediaClick(int position, ChatItem chatItem, boolean isAudio, View v) {
        handleMediaClick(position, chatItem, isAudio, v);
    }

    private void onSelectionClick(int position, ChatItem chatItem, boolean checked, View v) {
        handleSelectionClick(position, chatItem, checked, v);
    }

    private boolean onLongClick(ChatItem chatItem, View v) {
        return handleLongPress(chatItem, v);
    }

    private void onReplyClick(int position, ChatItem chatItem, View v) {
        this.chatItemListener.onReplyPreviewClicked(position, chatItem);
    }

    private void clearHighlight(ChatItem chatItem) {
        pendingHighlightClear = null;
        binding.itemLayout.setBackgroundColor(Color.TRANSPARENT);
        chatItem.setHighlightFlag(false);
    }

    private void onPlaybackComplete(MediaPlayer mediaPlayer){
        // Position -1 means no item is playing, so the next tap on any item starts a new player.
        audioController.playingPosition = -1;
        stopPlayback();
    }

    private void bindSenderAvatar(Context context, ItemDetails chatUser){
        // The placeholder avatar is chosen from the full name, matching the name that bind stores
        // on the item.
        int avatarResource = AvatarResolver.getInstance(context).getAvatarResource(chatUser.getFirstName() + " " + chatUser.getLastName());
        com.bumptech.glide.Glide.with(this.context)
                .load(buildThumbPath(chatUser.getProfileImage(), chatUser.getId()))
                .placeholder(avatarResource)
                .into(this.binding.profileImage);
    }

    private void showDownloadState(ChatItem chatItem){
        binding.audioWavesIcon.setVisibility(View.VISIBLE);
        binding.audioWavesLayout.setVisibility(View.GONE);
        binding.iconDownload.setImageResource(R.drawable.ic_icn_download);
        // Progressing value 1 swaps the download icon for a spinner while the file is fetched.
        if (chatItem.getProgressing() == 1) {
            binding.progressbar.setVisibility(View.VISIBLE);
            binding.iconDownload.setVisibility(View.GONE);
        } else {
            binding.progressbar.setVisibility(View.GONE);
            binding.iconDownload.setVisibility(View.VISIBLE);
        }
    }

    private void bindChatTime(Context context, ChatItem chatItem){
        if (chatItem.getChatTime() == null) {
            binding.chatTime.setText("");
        } else if (chatItem.getChatTime().trim().length() > 9) {
            this.binding.chatTime.setText(String.format(context.getString(R.string.s_space), chatItem.getChatTime().trim().substring(9)));
        } else {
            binding.chatTime.setText(String.format(context.getString(R.string.s_space), chatItem.getChatTime().trim()));
        }
    }

    private void loadCustomerAvatar(Context context, ChatItem chatItem){
        int avatarResource = AvatarResolver.getInstance(context).getAvatarResource(chatItem.getSenderFullName());
        com.bumptech.glide.Glide.with(this.context)
                .load("")
                .placeholder(avatarResource)
                .into(binding.profileImage);
    }

    private void animateSelection(ChatItem chatItem, boolean inSelectionMode){
        if (inSelectionMode) {
            binding.imageCheckbox.setVisibility(android.view.View.VISIBLE);
            // Expands the checkbox to 34dp over 300 ms; leaving selection mode sets the width back
            // to 0 without animation.
            Animation selectAnimation = new WidthAnimation(binding.imageCheckbox, ChatTextUtils.dpToPx(34.0f, context.getResources()));
            selectAnimation.setDuration(300L);
            binding.imageCheckbox.startAnimation(selectAnimation);
            if (chatItem.isMessageSelected()) {
                binding.imageCheckbox.setImageResource(R.drawable.ic_message_selection_checked);
            } else {
                binding.imageCheckbox.setImageResource(R.drawable.chat_message_selection_blank);
            }
        } else {
            binding.imageCheckbox.getLayoutParams().width = 0;
            binding.imageCheckbox.requestLayout();
            binding.imageCheckbox.setVisibility(View.INVISIBLE);
        }
    }

    private void bindParentReply(ChatItem chatItem){
        // Forward label, shown for messages that have a parent message
        if (!StringUtils.isEmptyOrNull(chatItem.getParentMessageId())
                && !chatItem.getParentMessageId().equalsIgnoreCase("0")) {
            binding.forwardLabelLayout.setVisibility(View.VISIBLE);
        } else {
            binding.forwardLabelLayout.setVisibility(View.GONE);
        }
    }

    private void bindIncomingBubble(ChatItem chatItem, boolean isGroupChat, boolean senderNameRequired){
        binding.replyBlock.setBackgroundResource(R.drawable.reply_bubble_bg_left);
        binding.outerLayout.setBackgroundResource(R.drawable.chat_from_bubble);
        binding.sendStatus.setVisibility(android.view.View.GONE);
        binding.dummyMarginLeft.setVisibility(View.GONE);
        binding.dummyMarginRight.setVisibility(android.view.View.VISIBLE);
        binding.profilePicOuter.setBackgroundResource(R.drawable.circle_image_outer_white);
        // The sender name appears only in group chats when the caller asks for it.
        if (isGroupChat && senderNameRequired) {
            binding.senderName.setText(chatItem.getSenderFullName());
            binding.senderName.setVisibility(android.view.View.VISIBLE);
        } else {
            binding.senderName.setVisibility(android.view.View.GONE);
        }
    }

    private void bindReplyPreview(Context context, int position, ChatItem chatItem){
        // A reply id of "0" counts as no reply, the same as empty.
        if (!StringUtils.isEmptyOrNull(chatItem.getReplyToMessageId())
                && !chatItem.getReplyToMessageId().equalsIgnoreCase("0")) {
            binding.replyBlock.setVisibility(android.view.View.VISIBLE);
            binding.replyBlock.setOnClickListener(v ->
                    onReplyClick(position, chatItem, v));
            replyPreviewBinder.bindReplyBlock(context, chatItem, binding.imagePreview,
                    binding.fileIcon, binding.replySenderName,
                    binding.replyMessageText, null,
                    binding.replyBlock, binding.replyBar);
        } else {
            binding.replyBlock.setVisibility(android.view.View.GONE);
        }
    }

    private void bindOutgoingBubble(Context context, ChatItem chatItem){
        binding.sendStatus.setVisibility(android.view.View.VISIBLE);
        binding.outerLayout.setBackgroundResource(R.drawable.chat_to_bubble);
        binding.profilePicOuter.setBackgroundResource(R.drawable.circle_image_outer_red);
        binding.sendStatus.setVisibility(android.view.View.VISIBLE);
        binding.dummyMarginLeft.setVisibility(android.view.View.VISIBLE);
        binding.dummyMarginRight.setVisibility(android.view.View.GONE);
        binding.senderName.setVisibility(android.view.View.GONE);
        // setting message status
        if (chatItem.getSend_status() == 0) {
            Drawable drawable = ContextCompat.getDrawable(context, R.drawable.sending);
            binding.sendStatus.setImageDrawable(drawable);
        } else if (chatItem.getSend_status() == 1) {
            Drawable drawable = ContextCompat.getDrawable(context, R.drawable.ic_tick_one);
            binding.sendStatus.setImageDrawable(drawable);
        } else if (chatItem.getSend_status() == 2) {
            Drawable drawable = ContextCompat.getDrawable(context, R.drawable.ic_tick_two);
            binding.sendStatus.setImageDrawable(drawable);
        } else if (chatItem.getSend_status() == 3 || chatItem.getSend_status() == 5) {
            Drawable drawable = ContextCompat.getDrawable(context, R.drawable.sending_failed);
            binding.sendStatus.setImageDrawable(drawable);
        } else if (chatItem.getSend_status() == 4) {
            Drawable drawable = ContextCompat.getDrawable(context, R.drawable.ic_tick_two_read);
            binding.sendStatus.setImageDrawable(drawable);
        }
        binding.replyBlock.setBackgroundResource(R.drawable.reply_bubble_bg_right);
    }

    private void bindAudioState(ChatItem chatItem){
        binding.progressbar.setVisibility(android.view.View.GONE);
        binding.audioWavesIcon.setVisibility(android.view.View.GONE);
        binding.audioWavesLayout.setVisibility(android.view.View.VISIBLE);
        binding.iconDownload.setVisibility(android.view.View.VISIBLE);

        if (chatItem.isAudioPlaying()) {
            // Currently playing – show seek bar progress and pause icon
            binding.iconDownload.setImageResource(R.drawable.pause_audio);
            binding.seekbarAudio.setProgress(chatItem.getAudioCurrentProgress());
            // Progress is in milliseconds; example 75000 gives 75 seconds and shows "1:15".
            int currentSeconds = chatItem.getAudioCurrentProgress() / 1000;
            int secondsPart = currentSeconds % 60;
            String audioText = (currentSeconds / 60) + ":" +
                    (secondsPart > 9 ? secondsPart : "0" + secondsPart);
            binding.audioPlayDuration.setText(audioText);
        } else {
            // Idle – show play icon and the total track duration
            binding.iconDownload.setImageResource(R.drawable.audio_play_icon);
            binding.seekbarAudio.setProgress(0);
            if (!StringUtils.isEmptyOrNull(chatItem.getMediaDuration())) {
                try {
                    // Duration is a seconds string; example "125.4" shows "2:05".
                    int durationSeconds = (int) (Float.parseFloat(chatItem.getMediaDuration()) % 60);
                    String audioText = (int) (Float.parseFloat(chatItem.getMediaDuration()) / 60) + ":" +
                            (durationSeconds > 9 ? durationSeconds : "0" + durationSeconds);
                    binding.audioPlayDuration.setText(audioText);
                } catch (Exception e) {
                    AppLog.logException(e);
                }
            }
        }
    }

    /**
     * Formats the stored media duration string as {@code m:ss} and initialises the seek bar
     * maximum to the total length in milliseconds.  Skips binding when the value
     * is absent; a value that cannot be parsed is logged.
     *
     * @param chatItem The chat item whose {@code mediaDuration} field is used
     */
    private void bindMediaDuration(ChatItem chatItem) {
        if (!StringUtils.isEmptyOrNull(chatItem.getMediaDuration())) {
            try {
                int secondsOnly = (int) (Float.parseFloat(chatItem.getMediaDuration()) % 60);
                String formattedDuration = (int) (Float.parseFloat(chatItem.getMediaDuration()) / 60) + ":" +
                        (secondsOnly > 9 ? secondsOnly : "0" + secondsOnly);
                binding.audioPlayDuration.setText(formattedDuration);
                // The seek bar maximum is in milliseconds, matching MediaPlayer seek positions;
                // "2.5" gives 2500.
                float totalMs = Float.parseFloat(chatItem.getMediaDuration()) * 1000;
                binding.seekbarAudio.setMax((int) totalMs);
            } catch (Exception e) {
                AppLog.logError(e);
            }
        }
    }

    /**
     * Creates a new MediaPlayer, sets the audio data source, prepares it, and starts playback.
     * Sets an OnCompletionListener that resets playingPosition to -1 and detaches the current holder.
     *
     * @param filePath Absolute path to the audio file on the local device
     */
    private void startPlayback(String filePath) {
        audioController.mediaPlayer = new MediaPlayer();
        try {
            audioController.mediaPlayer.setDataSource(filePath);
            // prepare() is synchronous, so playback starts only after the file is ready; an
            // IOException releases the player and clears the playing position.
            audioController.mediaPlayer.prepare();
            audioController.mediaPlayer.setOnCompletionListener(mp -> onPlaybackComplete(mp));
            audioController.mediaPlayer.start();
        } catch (IOException e) {
            AppLog.logError(e);
            audioController.mediaPlayer.release();
            audioController.mediaPlayer = null;
            audioController.playingPosition = -1;
        }
    }

    public SeekBar getSeekBar() {
        return binding.seekbarAudio;
    }

    /**
     * Detaches the view-holder currently attached to the shared ChatAdapter player, if any.
     */
    public void stopPlayback() {
        ChatAdapter chatAdapter = audioController;
        if (chatAdapter.currentAudioHolder != null) {
            chatAdapter.detachAudioHolder(chatAdapter.currentAudioHolder);
        }
    }

    /**
     * Seeks the shared audio player to the position the user dragged the seek bar to.
     * Only responds when the change originates from user interaction, not from programmatic progress updates.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (fromUser) {
            MediaPlayer mediaPlayer = audioController.mediaPlayer;
            if (mediaPlayer != null && getAdapterPosition() == audioController.playingPosition) {
                mediaPlayer.seekTo(progress);
            }
        }
    }

    /**
     * No-op, called when the user starts touching the seek bar.
     */
    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    /**
     * No-op, called when the user stops touching the seek bar.
     */
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    public void bind(final int position, final ChatItem chatItem, final HashMap senderMap, final boolean noSameName, final ChatAdapter chatAdapter, boolean selectMode, boolean senderNameRequired) {
        this.chatItem = chatItem;
        this.audioController = chatAdapter;

        bindParentReply(chatItem);
        animateSelection(chatItem, selectMode);
        bindMediaDuration(chatItem);
        bindReplyPreview(this.context, position, chatItem);

        if (chatItem.getChatSender() == null) {
            chatItem.setChatSender("");
        }
        if (chatItem.getChatSender().equalsIgnoreCase("Customer")) {
            loadCustomerAvatar(this.context,chatItem);
        } else {
            ItemDetails chatUser = resolveSender(chatItem, senderMap);
            chatItem.setSenderFullName(chatUser.getFirstName() + " " + chatUser.getLastName());
            bindSenderAvatar(this.context,chatUser);
        }

        bindChatTime(context,chatItem);

        // determining image download/wave icon visible or not
        boolean isAudioMedia = isFileDownloaded(chatItem.getImageFileName());
        if (isAudioMedia) {
            bindAudioState(chatItem);
        } else {
            showDownloadState(chatItem);
        }

        // "me" marks outgoing messages; getChatPerson must not be null here.
        if (this.chatItem.getChatPerson().equalsIgnoreCase("me")) {
            bindOutgoingBubble(this.context,chatItem);
        } else {
            bindIncomingBubble(chatItem,noSameName,senderNameRequired);
        }

        // A highlight still pending from the item this recycled row showed before is cleared now,
        // so its delayed clear cannot act on the item bound here.
        if (pendingHighlightClear != null) {
            binding.itemLayout.removeCallbacks(pendingHighlightClear);
            pendingHighlightClear.run();
        }

        if (this.chatItem.isHighlightFlagEnabled()) {
            // Highlight colour is cleared on the main thread 300 ms later, and the item's flag is
            // reset so a rebind does not flash again.
            binding.itemLayout.setBackgroundColor(Color.LTGRAY);
            pendingHighlightClear = () -> clearHighlight(chatItem);
            binding.itemLayout.postDelayed(pendingHighlightClear, 300);
        }

        bindClickListeners(position,chatItem,isAudioMedia);
    }
}

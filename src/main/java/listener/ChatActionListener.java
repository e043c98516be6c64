package listener;

import android.view.View;

import com.elrevio.messageboxcore.models.ChatItem;

/**
 * What the chat list's rows report to their screen: taps, media opening and downloading,
 * selection for forwarding, reply previews and the long-press menu.
 */
public interface ChatActionListener {

    /** A row was tapped. */
    void onItemClicked(int position, ChatItem item);

    /** A downloaded image, file or location of a row is to be opened. */
    void onMediaClicked(String mediaType, String fileName, String clipLabel, ChatItem item);

    /** The media of a row is to be downloaded (the row shows its progress). */
    void onMediaDownloadRequested(String mediaType, String fileName, int position, String clipLabel, ChatItem item);

    /** The row's media is not on the device, so it cannot be opened or selected. */
    void onMediaMissing();

    /** An action of an event row or a tapped mention (e.g. on a user); screens without such rows ignore it. */
    default void onActionRequested(String actionType, String userId) {
    }

    /** The reply preview of a row was tapped: the replied message is to be shown. */
    void onReplyPreviewClicked(int position, ChatItem replyItem);

    /** Playing audio is to stop. */
    void onStopAudioRequested();

    /** A row was selected or deselected (forwarding). */
    void onItemSelectionToggled(int position, ChatItem item);

    /** A row was long-pressed: its menu (reply, forward, info, copy, delete) is to be shown. */
    void onItemMenuRequested(View view, ChatItem item, boolean isTextType);

    /** The "load more" row was tapped; screens that load older rows on scroll ignore it. */
    default void loadHistory() {
    }
}

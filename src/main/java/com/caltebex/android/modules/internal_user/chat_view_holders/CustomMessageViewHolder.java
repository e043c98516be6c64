/*
 * Binds a system or event row in the chat list, showing a message text and a shortened time. The
 * text is chosen from the item's metadata JSON. For the event types listed in bind, the original
 * message is shown instead of the trimmed chat message.
 */
package com.caltebex.android.modules.internal_user.chat_view_holders;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.caltebex.android.R;
import com.elrevio.messageboxcore.models.ChatItem;
import com.elrevio.messageboxcore.preferences.AppPreferences2;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import app.util.AppLog;

public class CustomMessageViewHolder extends RecyclerView.ViewHolder {
    private final TextView customMessageText;
    private final TextView timeText;
    String currentUserId;
    HashMap contactMap;

    public CustomMessageViewHolder(View view) {
        super(view);
        customMessageText = view.findViewById(R.id.custom_message);
        timeText = view.findViewById(R.id.chat_time);

    }

    /**
     * Must be called on each rebind, because the text and time views keep whatever the previous
     * item set. The map and the user id are stored on the holder, but the text comes only from the
     * item.
     */
    public void bind(Context context, final ChatItem item, HashMap contactMap) {
        this.contactMap = contactMap;
        currentUserId = AppPreferences2.getInstance(context).getUserId();
        // This is the default text: the chat message trimmed, or an empty string when it is null.
        String msgText = item.getChatMsg() == null ? "" : item.getChatMsg().trim();
        try {
            // Null metadata becomes an empty string, which JSONObject rejects with a
            // JSONException. A missing eventType key also throws. Both cases are logged below and
            // keep the default text.
            JSONObject metaDataBlob = new JSONObject(item.getChatMetadata() == null ? "" : item.getChatMetadata());
            String eventType = metaDataBlob.getString("eventType");
            switch (eventType) {
                case "customerInitiated":
                case "customerTransferAccepted":
                case "customerTransferRequest":
                case "customerTransferDeny":
                case "customerTransferCancel":
                case "customerTransferToBot":
                case "customerDisconnected":
                case "markAsComplete":
                    // This may set the text to null when the item has no original message; the
                    // null check after the try block restores the default.
                    msgText = item.getOriginalMessage();
                    break;
            }
        } catch (JSONException e) {
            AppLog.logException(e);
        }
        // This runs after the JSON handling so that every failed or null path still ends with a
        // non-null text.
        if (msgText == null) {
            msgText = item.getChatMsg() == null ? "" : item.getChatMsg().trim();
        }
        customMessageText.setText(msgText);
        if (item.getChatTime() == null) {
            timeText.setText("");
        } else {
            // The first nine characters of the trimmed time are dropped. For example, a
            // 14-character value shows its last 5 characters followed by two spaces. Values of
            // nine characters or fewer are shown whole.
            if (item.getChatTime().trim().length() > 9) {
                timeText.setText(item.getChatTime().trim().substring(9) + "  ");
            } else {
                timeText.setText(item.getChatTime().trim() + "  ");
            }
        }
    }
}

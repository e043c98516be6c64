/*
 * Looks up the chat preview container, its list, the chat menu and the copy option with its
 * divider once from the host activity, and keeps them so callers can hide the preview without
 * repeating the lookups.
 */
package chat.preview;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.caltebex.android.R;

public class ChatPreviewHolder {
    public final RelativeLayout previewLayout;

    public final RecyclerView chatList;

    public final LinearLayout chatMenu;

    public final RelativeLayout copyMenu;
    public final LinearLayout copyDivider;


    /**
     * The context must be an Activity whose content view already holds these ids, or the cast
     * fails or the fields are null.
     */
    public ChatPreviewHolder(Context context) {
        Activity activity=(Activity)context;
        this.previewLayout = activity.findViewById(R.id.preview_layout);
        this.chatList = activity.findViewById(R.id.lv_chat_preview);
        this.chatMenu = activity.findViewById(R.id.ll_chat_menu);
        this.copyMenu = activity.findViewById(R.id.chat_menu_copy);
        this.copyDivider = activity.findViewById(R.id.ll_copy_divider);
    }



    /**
     * Invisible keeps both views' layout space, and the list's y goes back to 0 to undo any offset
     * it was given while shown.
     */
    public void hidePreview() {
        previewLayout.setVisibility(View.INVISIBLE);
        chatList.setVisibility(View.INVISIBLE);
        chatList.setY(0.0f);
    }
}

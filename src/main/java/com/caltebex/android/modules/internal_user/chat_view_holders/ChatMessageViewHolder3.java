/*
 * Binds one chat message row in a RecyclerView: message text (with tappable mentions when metadata
 * carries them), an optional translation, a forwarded label, a reply preview, the time, a send
 * status icon and a multi-select checkbox. bind runs on every reuse of the row and resets each of
 * these parts, re-registering click listeners with the position and item of that call. Reply
 * previews and fallback sender details come from a ChatReplyHelper made once per holder. User
 * actions go out through the ChatActionListener given to the constructor, except mention taps,
 * which use the listener passed to bind. The only state kept between binds is the pending
 * highlight clear.
 */
package com.caltebex.android.modules.internal_user.chat_view_holders;

import app.chat.model.ItemDetails;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.background.WidthAnimation;
import app.chat.mention.MentionLinker;
import app.util.AppLog;
import app.util.Base64Utils;
import app.util.ChatTextUtils;
import app.util.StringUtils;

import com.caltebex.android.R;
import com.elrevio.messageboxcore.models.ChatItem;
import com.elrevio.messageboxcore.preferences.AppPreferences2;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import listener.ChatActionListener;

public class ChatMessageViewHolder3 extends RecyclerView.ViewHolder {

    View itemView;
    private Context viewContext;
    private final TextView messageText;
    private final TextView timeText;
    private final ImageView sendStatusIcon;
    private final LinearLayout outerLayout;
    ImageView checkboxIcon;
    ChatActionListener listener;
    final LinearLayout forwardLabelLayout;
    RelativeLayout listItemLayout;

    private final RelativeLayout replyBlock;
    private final LinearLayout replyBar;
    private final TextView replySenderText;
    private final TextView replyMessageText;
    private final ImageView imagePreview;
    private final ImageView fileIcon;
    ChatReplyHelper replyPreviewBinder;

    private final TextView translatedText;

    /**
     * Holds the delayed task that clears the current highlight, or null when none is pending;
     * clearHighlight resets it to null, so a non-null value means the task has not run yet.
     */
    private Runnable pendingHighlightClear;

    public ChatMessageViewHolder3(View view , ChatActionListener listener) {
        super(view);
        messageText = view.findViewById(R.id.chat_message);
        timeText = view.findViewById(R.id.chat_time);
        sendStatusIcon = view.findViewById(R.id.send_status);
        outerLayout = view.findViewById(R.id.outer_layout);
        checkboxIcon = view.findViewById(R.id.iv_msg_checkbox);
        forwardLabelLayout = view.findViewById(R.id.ll_forward_label);
        listItemLayout = view.findViewById(R.id.list_item);
        replyBlock = view.findViewById(R.id.reply_block);
        replyBar = view.findViewById(R.id.reply_bar);
        replySenderText = view.findViewById(R.id.reply_sender_name);
        replyMessageText = view.findViewById(R.id.reply_message_text);
        imagePreview = view.findViewById(R.id.image_preview);
        fileIcon = view.findViewById(R.id.file_icon);
        translatedText=view.findViewById(R.id.chat_message_translate);
        itemView=view;

        this.listener = listener;
        replyPreviewBinder = new ChatReplyHelper();

    }

    private void handleReplyClick(int position , ChatItem item , View v) {
        listener.onReplyPreviewClicked(position , item);
    }

    private void onCheckboxClick(int position , ChatItem itemData , View v) {
        if(listener != null) {
            listener.onItemSelectionToggled(position , itemData);
        }
    }

    /**
     * Returning true consumes the long press, so the row's click listener does not also fire for
     * it; the menu request passes the whole row view, not the view that was pressed.
     */
    private boolean onItemLongClick(ChatItem itemData , View v) {
        if(listener != null) listener.onItemMenuRequested(itemView , itemData , true);
        return true;
    }

    /**
     * Taps on the row only matter in multi-select mode, where they are forwarded to the checkbox
     * so that its listener toggles the selection; otherwise the checkbox is INVISIBLE and the tap
     * does nothing.
     */
    private void onListItemClick(View v) {
        if(checkboxIcon.getVisibility() == View.VISIBLE) {
            checkboxIcon.performClick();
        }
    }

    private void onOuterLayoutClick(View v) {
        if(checkboxIcon.getVisibility() == View.VISIBLE) {
            checkboxIcon.performClick();
        }
    }

    /**
     * Resets the flag on the item as well as the background, so a later bind of the same item does
     * not highlight it again.
     */
    private void clearHighlight(ChatItem item) {
        pendingHighlightClear = null;
        listItemLayout.setBackgroundColor(Color.TRANSPARENT);
        item.setHighlightFlag(false);
    }

    public void bind(Context context , ChatItem itemData , HashMap chatUserMap , boolean isMulti , int position , ChatActionListener listener1) {
        this.viewContext = context;

        // Plain text is set first; the mention branch below may replace it, and if the metadata
        // fails to parse this trimmed text stays.
        messageText.setText(itemData.getChatMsg() == null ? "" : itemData.getChatMsg().trim());
        if(itemData.getTranslatedMessage() != null){
            translatedText.setVisibility(View.VISIBLE);
            translatedText.setText(itemData.getTranslatedMessage());
        } else{
            translatedText.setVisibility(View.GONE);
        }

        // Mention text is built only when metadata has both chatText and mentionDetails.mention
        // with at least one entry; chatText is Base64-decoded before the mentions are linked, and
        // any JSONException is logged and ignored.
        if(itemData.getMetadataFlag() == 1) {
            try {
                JSONObject metaObject = new JSONObject(itemData.getChatMetadata());
                if(metaObject.has("mentionDetails") && metaObject.has("chatText")) {
                    if(metaObject.getJSONObject("mentionDetails").has("mention")) {
                        String message = metaObject.getString("chatText");
                        JSONArray mentions = metaObject.getJSONObject("mentionDetails").getJSONArray("mention");
                        if(mentions.length() > 0) {
                            SpannableStringBuilder sBuilder = MentionLinker.buildMentionText(viewContext , Base64Utils.decodeBase64(message) , mentions ,
                                    ContextCompat.getColor(viewContext , R.color.gmm_purple) , listener1);
                            messageText.setText(sBuilder);
                            // LinkMovementMethod is what lets the clickable spans built for the
                            // mentions receive taps.
                            messageText.setMovementMethod(LinkMovementMethod.getInstance());
                        }
                    }
                }
            } catch(JSONException e) {
                AppLog.logException(e);
            }
        }

        //multi select
        if(isMulti) {

            checkboxIcon.setVisibility(View.VISIBLE);
            // Grows the checkbox to 34 dp over 300 ms each time the row is bound in multi-select
            // mode.
            Animation a = new WidthAnimation(checkboxIcon , ChatTextUtils.dpToPx(34.0f , viewContext.getResources()));
            a.setDuration(300);
            checkboxIcon.startAnimation(a);
            if(itemData.isMessageSelected()) {
                checkboxIcon.setImageResource(R.drawable.ic_message_selection_checked);
            } else {
                checkboxIcon.setImageResource(R.drawable.chat_message_selection_blank);
            }
        } else {
            // Collapsing the width to 0 and requesting layout frees the space, which INVISIBLE
            // alone would keep.
            checkboxIcon.getLayoutParams().width = 0;
            checkboxIcon.requestLayout();
            checkboxIcon.setVisibility(View.INVISIBLE);
        }

        // forwarded message field visible or not
        if(!StringUtils.isEmptyOrNull(itemData.getParentMessageId()) && !itemData.getParentMessageId().equalsIgnoreCase("0")) {
            // A parent message id that is empty, null or "0" means the message was not forwarded.
            forwardLabelLayout.setVisibility(View.VISIBLE);

        } else {
            forwardLabelLayout.setVisibility(View.GONE);
        }

        // Drops the first nine characters of a trimmed time longer than nine; a 14-character value
        // shows only its last five, while values of nine or fewer are shown whole, each followed
        // by two spaces.
        if(itemData.getChatTime() == null) {
            timeText.setText("");
        } else if(itemData.getChatTime().trim().length() > 9) {
            timeText.setText(String.format("%s  " , itemData.getChatTime().trim().substring(9)));
        } else {
            timeText.setText(String.format("%s  " , itemData.getChatTime().trim()));
        }

        // reply message field

        if(!StringUtils.isEmptyOrNull(itemData.getReplyToMessageId()) &&
                !itemData.getReplyToMessageId().equalsIgnoreCase("0")) {
            // As with the forwarded label, an empty, null or "0" reply id hides the block; the
            // click listener captures this bind's position and item.
            replyBlock.setVisibility(View.VISIBLE);
            replyBlock.setOnClickListener(v -> handleReplyClick(position , itemData , v));
            replyPreviewBinder.bindReplyBlock(
                    context , itemData , imagePreview , fileIcon , replySenderText , replyMessageText , messageText , replyBlock , replyBar
            );

        } else {
            replyBlock.setVisibility(View.GONE);
        }

        ItemDetails senderDetails;
        // An empty origin user id is looked up as the signed-in user's id from preferences, so the
        // message is treated as sent by that user.
        if(StringUtils.isEmptyOrNull(itemData.getOriginUserId())) {
            senderDetails = (ItemDetails)chatUserMap.get(AppPreferences2.getInstance(viewContext).getUserId());
        } else {
            senderDetails = (ItemDetails)chatUserMap.get(itemData.getOriginUserId());
        }

        // sender not in the map: build the details from the item itself
        if(senderDetails == null) {
            // Ensures senderDetails is non-null before its names are read below.
            senderDetails = replyPreviewBinder.createSenderInfo(itemData);
        }

        // Writes the sender's name back onto the item, so the data model changes as a side effect
        // of binding.
        itemData.setSenderFullName(senderDetails.getFirstName() + " " + senderDetails.getLastName());
        sendStatusIcon.setVisibility(View.VISIBLE);
        // Status codes map as 0 sending, 1 one tick, 2 two ticks, 4 read, and both 3 and 5 failed;
        // any other value leaves whatever drawable the recycled view showed before.
        if(itemData.getSend_status() == 0) {
            Drawable d = ContextCompat.getDrawable(context , R.drawable.sending);
            sendStatusIcon.setImageDrawable(d);
        } else if(itemData.getSend_status() == 1) {
            Drawable d = ContextCompat.getDrawable(context , R.drawable.ic_tick_one);
            sendStatusIcon.setImageDrawable(d);
        } else if(itemData.getSend_status() == 2) {
            Drawable d = ContextCompat.getDrawable(context , R.drawable.ic_tick_two);
            sendStatusIcon.setImageDrawable(d);
        } else if(itemData.getSend_status() == 3) {
            Drawable d = ContextCompat.getDrawable(context , R.drawable.sending_failed);
            sendStatusIcon.setImageDrawable(d);
        } else if(itemData.getSend_status() == 4) {
            Drawable d = ContextCompat.getDrawable(context , R.drawable.ic_tick_two_read);
            sendStatusIcon.setImageDrawable(d);
        } else if(itemData.getSend_status() == 5) {
            Drawable d = ContextCompat.getDrawable(context , R.drawable.sending_failed);
            sendStatusIcon.setImageDrawable(d);
        }

        // Listeners are set on each bind so the lambdas capture the position and item of this call
        // rather than those of an earlier bind.
        checkboxIcon.setOnClickListener(v -> onCheckboxClick(position , itemData , v));
        outerLayout.setOnLongClickListener(v -> onItemLongClick(itemData , v));
        listItemLayout.setOnClickListener(v -> onListItemClick(v));
        outerLayout.setOnClickListener(v -> onOuterLayoutClick(v));

        // A highlight still pending from the item this recycled row showed before is cleared now,
        // so its delayed clear cannot act on the item bound here.
        if (pendingHighlightClear != null) {
            listItemLayout.removeCallbacks(pendingHighlightClear);
            // Running the task rather than just removing it resets the earlier item's flag and
            // clears the background, and leaves the field null before the check below.
            pendingHighlightClear.run();
        }

        if(itemData.isHighlightFlagEnabled()) {
            // briefly highlight the item, then clear it
            listItemLayout.setBackgroundColor(Color.LTGRAY);
            // The highlight is cleared after 300 ms by resetting the flag on the item, so a later
            // rebind does not highlight again; a rebind before then runs the pending clear at once
            // (above), so it cannot clear the background of a view rebound to another item.
            pendingHighlightClear = () -> clearHighlight(itemData);
            listItemLayout.postDelayed(pendingHighlightClear, 300);
        }

    }
}

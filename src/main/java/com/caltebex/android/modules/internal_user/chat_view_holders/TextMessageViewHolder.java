/*
 * Binds a plain text chat message row. bind sets the message text (replaced by mention links when
 * the metadata carries them), any translation, the animated selection checkbox, forward label,
 * time, reply preview and sender name. resolveSender must run before the sender-name step, because
 * it replaces a null chat sender with "" and stores on the item the full name that the name view
 * then reads. Click handlers use the ChatActionListener given to the constructor, while mention
 * links use the one passed to bind. A highlighted item is tinted gray for 800 ms.
 */
package com.caltebex.android.modules.internal_user.chat_view_holders;

import app.chat.model.ItemDetails;

import android.content.Context;
import android.graphics.Color;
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

import com.caltebex.android.R;
import com.elrevio.messageboxcore.models.ChatItem;
import com.elrevio.messageboxcore.preferences.AppPreferences2;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.background.PaddingAnimation;
import app.background.WidthAnimation;

import app.util.AppLog;
import app.util.Base64Utils;
import app.util.ChatTextUtils;
import app.util.StringUtils;

import app.chat.mention.MentionLinker;

import listener.ChatActionListener;

public class TextMessageViewHolder extends RecyclerView.ViewHolder {
    private final TextView messageView;
    private final TextView senderNameView;
    private final TextView translatedMessageView;
    private final TextView chatTimeView;
    private final LinearLayout outerLayout;
    ImageView checkboxView;
    ChatActionListener listener;
    View itemView;
    private final RelativeLayout replyBlock;

    final LinearLayout forwardLabel;
    ImageView translateIcon;
    RelativeLayout listItem;

    final LinearLayout replyBar;
    private final TextView replySenderView;
    private final TextView replyMessageView;
    private final ImageView imagePreview;
    private final ImageView fileIcon;

    /**
     * Set from the constructor. Inside bind, the allowCheckbox parameter shadows this field.
     */
    boolean allowCheckbox;
    private Context context;

    ChatReplyHelper senderHelper;

    private Runnable pendingHighlightClear;

    public TextMessageViewHolder(View v, boolean allowCheckbox, ChatActionListener listener) {
        super(v);
        translateIcon = v.findViewById(R.id.iv_translate);
        senderNameView = v.findViewById(R.id.sender_name);
        messageView = v.findViewById(R.id.chat_message);
        translatedMessageView = v.findViewById(R.id.chat_message_translate);
        chatTimeView = v.findViewById(R.id.chat_time);
        outerLayout = v.findViewById(R.id.outer_layout);
        checkboxView = v.findViewById(R.id.iv_msg_checkbox);
        forwardLabel = v.findViewById(R.id.ll_forward_label);
        listItem = v.findViewById(R.id.list_item);

        replyBlock = v.findViewById(R.id.reply_block);
        replyBar = v.findViewById(R.id.reply_bar);
        replySenderView = v.findViewById(R.id.reply_sender_name);
        replyMessageView = v.findViewById(R.id.reply_message_text);
        imagePreview = v.findViewById(R.id.image_preview);
        fileIcon = v.findViewById(R.id.file_icon);

        this.allowCheckbox = allowCheckbox;
        this.listener = listener;
        itemView = v;
        senderHelper = new ChatReplyHelper();
    }

    /**
     * Rebinds every listener on each bind so the lambdas capture the current item and position.
     * While the checkbox is shown, a tap anywhere on the row or bubble acts as a checkbox tap.
     */
    private void setClickListeners(ChatItem item, int chatPos) {
        checkboxView.setOnClickListener(v -> onCheckboxClick(chatPos, item, v));
        listItem.setOnClickListener(this::onCheckboxTap);
        outerLayout.setOnClickListener(this::onOuterClick);
        outerLayout.setOnLongClickListener(v -> onOuterLongClick(item, v));
        translateIcon.setOnClickListener(v -> onTranslateClick(chatPos, item, translateIcon));
    }

    /**
     * Returns null for a "Customer" sender (compared case-insensitively) and leaves the item's
     * full name untouched in that case. Otherwise it looks the sender up by origin id, or by the
     * current user's id when the origin id is empty, and falls back to ChatReplyHelper's details,
     * so the result is non-null.
     */
    private ItemDetails resolveSender(ChatItem item, HashMap senderNameList) {
        ItemDetails sender = null;

        if (item.getChatSender() == null) {
            // Replacing a null chat sender with "" here keeps the equalsIgnoreCase calls in this
            // method and in bind from failing on it.
            item.setChatSender("");
        }

        if (!item.getChatSender().equalsIgnoreCase("Customer")) {
            if(StringUtils.isEmptyOrNull(item.getOriginUserId())){
                sender = (ItemDetails)senderNameList.get(AppPreferences2.getInstance(context).getUserId());
            } else{
                sender = (ItemDetails)senderNameList.get(item.getOriginUserId());
            }

            if(sender == null){
                sender = senderHelper.createSenderInfo(item);
            }

            item.setSenderFullName(sender.getFirstName() + " " + sender.getLastName());
        }
        return sender;
    }

    /**
     * Showing animates the checkbox width to 34 dp and the row padding to 41 dp, each over 300 ms,
     * and sets the checked or blank image. Hiding forces the width to 0, makes the checkbox
     * invisible, and sets the padding to 12, 2, 75 and 2 dp (left, top, right, bottom) without
     * animation.
     */
    private void showCheckbox(ChatItem item, boolean show) {

        if (show) {

            checkboxView.setVisibility(View.VISIBLE);
            Animation widthAnimation = new WidthAnimation(checkboxView,
                    ChatTextUtils.dpToPx(34f, context.getResources()));

            widthAnimation.setDuration(300);
            checkboxView.startAnimation(widthAnimation);

            Animation paddingAnimation = new PaddingAnimation(context,listItem,
                    ChatTextUtils.dpToPx(41f,context.getResources()));

            paddingAnimation.setDuration(300);
            listItem.startAnimation(paddingAnimation);

            if (item.isMessageSelected()) {
                checkboxView.setImageResource(R.drawable.ic_message_selection_checked);
            } else {
                checkboxView.setImageResource(R.drawable.chat_message_selection_blank);
            }
        }
        else {

            checkboxView.getLayoutParams().width = 0;
            checkboxView.requestLayout();
            checkboxView.setVisibility(View.INVISIBLE);

            listItem.setPadding(
                    ChatTextUtils.dpToPx(12f,context.getResources()),
                    ChatTextUtils.dpToPx(2f,context.getResources()),
                    ChatTextUtils.dpToPx(75f,context.getResources()),
                    ChatTextUtils.dpToPx(2f,context.getResources())
            );
        }
    }

    /**
     * Replaces the plain text with clickable mention spans only when all of these hold: the
     * metadata flag is 1, the metadata has both chatText and a mentionDetails object holding a
     * mention array, and that array is non-empty. In any other case it returns and keeps the text
     * bind set. chatText is Base64-decoded before the spans are built.
     */
    private void applyMentions(ChatItem item, ChatActionListener listener) {
        if (item.getMetadataFlag() != 1) return;
        try {
            JSONObject metaData = new JSONObject(item.getChatMetadata());
            if (!metaData.has("mentionDetails") || !metaData.has("chatText")) return;
            if (!metaData.getJSONObject("mentionDetails").has("mention")) return;

            String chatText = metaData.getString("chatText");
            JSONObject mentionDetails = metaData.getJSONObject("mentionDetails");
            JSONArray mentionUserList = mentionDetails.getJSONArray("mention");
            if (mentionUserList.length() <= 0) return;

            String actualMsg = Base64Utils.decodeBase64(chatText);
            SpannableStringBuilder builder = MentionLinker.buildMentionText(
                    context, actualMsg, mentionUserList,
                    ContextCompat.getColor(context, R.color.gmm_purple), listener);
            messageView.setText(builder);
            // LinkMovementMethod is needed for the clickable spans to respond to taps in the
            // TextView.
            messageView.setMovementMethod(LinkMovementMethod.getInstance());
        } catch (JSONException e) {
            // Malformed metadata is logged, and the plain text stays in place.
            AppLog.logException(e);
        }
    }

    /**
     * Only guest chats show the translate icon. Resetting it to the globe image here also undoes,
     * on the next bind, the sending image set by onTranslateClick.
     */
    private void updateTranslateIcon(ChatItem item) {
        if (item.isGuestChat()) {
            translateIcon.setVisibility(View.VISIBLE);
            translateIcon.setImageResource(R.drawable.ic_translate_glob);
        } else {
            translateIcon.setVisibility(View.GONE);
        }
    }

    private void onCheckboxClick(int position, ChatItem item, View view){
        if (listener != null) {
            listener.onItemSelectionToggled(position, item);
        }
    }

    private void onCheckboxTap(View v) {
        if (checkboxView.getVisibility() == View.VISIBLE)
            checkboxView.performClick();
    }

    private void onOuterClick(View v){
        if (checkboxView.getVisibility() == View.VISIBLE)
            checkboxView.performClick();
    }

    /**
     * Consumes the long press by returning true and passes true to onItemMenuRequested.
     */
    private boolean onOuterLongClick(ChatItem item, View v){
        if (listener != null) {
            listener.onItemMenuRequested(itemView, item ,true);
        }
        return true;
    }

    private void onTranslateClick(int chatPos, ChatItem item, View v) {
        // The icon switches to the sending image before the listener is told of the tap, and it
        // stays that way until a later bind resets it.
        translateIcon.setImageResource(R.drawable.sending);
        if (listener != null) {
            listener.onItemClicked(chatPos, item);
        }
    }

    private void onReplyClick(int pos, ChatItem chatitem, View v) {
        listener.onReplyPreviewClicked(pos, chatitem);
    }

    private void clearHighlight(ChatItem chatItem) {
        pendingHighlightClear = null;
        listItem.setBackgroundColor(Color.TRANSPARENT);
        chatItem.setHighlightFlag(false);
    }

    public void bind(final Context context,
                     ChatItem item,
                     final int glColor,
                     final ItemDetails guestAccountDetails,
                     final HashMap senderNameList,
                     boolean allowCheckbox,
                     int customRequestStatus,
                     boolean setLabelWithColor,
                     boolean allowMultiSelectionChat,
                     int position,
                     ChatActionListener listener){
        this.context = context;
        // The trimmed plain text is set first; applyMentions below may overwrite it, and the reply
        // helper also receives messageView.
        messageView.setText(item.getChatMsg() != null ? item.getChatMsg().trim() : "");

        // The translated view is made visible here when the item has a translation and hidden
        // otherwise, so a recycled row does not keep its last visibility.
        if (item.getTranslatedMessage() != null) {
            translatedMessageView.setVisibility(View.VISIBLE);
            translatedMessageView.setText(item.getTranslatedMessage());
            translateIcon.setImageResource(R.drawable.ic_translate_glob);
        } else {
            translatedMessageView.setVisibility(View.GONE);
        }

        applyMentions(item, listener);

        updateTranslateIcon(item);
        showCheckbox(item, allowMultiSelectionChat);

        // For forwarded messages.
        if (!StringUtils.isEmptyOrNull(item.getParentMessageId()) &&
                !item.getParentMessageId().equalsIgnoreCase("0")) {
            forwardLabel.setVisibility(View.VISIBLE);
        } else {
            forwardLabel.setVisibility(View.GONE);
        }

        // Formate date and time
        if (item.getChatTime() == null) {
            chatTimeView.setText("");
        } else {
            // String.format appends two spaces. A trimmed time longer than nine characters keeps
            // only the part from index 9, so a 14-character time shows its last five characters.
            if (item.getChatTime().trim().length() > 9)
                chatTimeView.setText(String.format("%s  ", item.getChatTime().trim().substring(9)));
            else
                chatTimeView.setText(String.format("%s  ", item.getChatTime().trim()));
        }

        // This call must come before the sender-name step below, which calls getChatSender() on
        // the value it makes non-null.
        ItemDetails sender = resolveSender(item, senderNameList);

        if (!StringUtils.isEmptyOrNull(item.getReplyToMessageId()) &&
                !item.getReplyToMessageId().equalsIgnoreCase("0")) {
            replyBlock.setVisibility(View.VISIBLE);
            replyBlock.setOnClickListener(v -> onReplyClick(position, item, v));
            senderHelper.bindReplyBlock(context, item, imagePreview, fileIcon, replySenderView, replyMessageView, messageView, replyBlock, replyBar);
        } else {
            replyBlock.setVisibility(View.GONE);
        }

        setClickListeners(item, position);

        // The name view is visible only when both flags are true, but its text is still set below
        // either way.
        if (setLabelWithColor && allowCheckbox) {
            senderNameView.setVisibility(View.VISIBLE);
        } else {
            senderNameView.setVisibility(View.GONE);
        }
        // Customer messages show the full name already on the item. Other messages show
        // "MessageBox" when no sender or an empty first name was found, and otherwise the name
        // resolveSender stored.
        if (item.getChatSender().equalsIgnoreCase("Customer")) {
            senderNameView.setText(item.getSenderFullName());
        } else if (sender == null || StringUtils.isEmptyOrNull(sender.getFirstName())) {
            senderNameView.setText("MessageBox");
        } else {
            senderNameView.setText(item.getSenderFullName());
        }
        // A highlight still pending from the item this recycled row showed before is cleared now,
        // so its delayed clear cannot act on the item bound here.
        if (pendingHighlightClear != null) {
            // Running the cancelled task immediately clears the old item's flag and resets this
            // row's background before the new item's tint is decided.
            listItem.removeCallbacks(pendingHighlightClear);
            pendingHighlightClear.run();
        }

        // Briefly highlight the item
        if (item.isHighlightFlagEnabled()) {
            // The 800 ms tint is cleared by clearHighlight, which also resets the item's flag so
            // the highlight happens only once.
            listItem.setBackgroundColor(Color.LTGRAY);
            pendingHighlightClear = () -> clearHighlight(item);
            listItem.postDelayed(pendingHighlightClear, 800);
        }
    }

}

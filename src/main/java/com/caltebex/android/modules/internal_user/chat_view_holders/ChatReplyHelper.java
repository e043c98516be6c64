/*
 * Stateless helper for chat rows. It builds placeholder sender details when a user id has no name
 * entry and tests whether a media file exists under the app's files path. Its main job is filling
 * a reply preview from the item's JSON metadata: icon, preview image, text, sender colour and bar
 * drawable. Any exception while reading the metadata hides the whole reply block instead of
 * showing partial data.
 */
package com.caltebex.android.modules.internal_user.chat_view_holders;

import app.chat.model.ItemDetails;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;

import com.bumptech.glide.Glide;
import com.caltebex.android.R;
import com.elrevio.messageboxcore.models.ChatItem;
import com.elrevio.messageboxcore.preferences.AppPreferences2;

import java.io.File;

import org.json.JSONObject;

import app.util.AppLog;
import app.util.MediaFileHelper;
import app.util.StringUtils;

import targets.BitmapTarget;

public class ChatReplyHelper {

    /**
     * Origin id "661" gets the fixed name "MessageBox" with id 661. Any other id gets "Deactivated
     * User" with the item's stored full name in parentheses as the last name, e.g. " (<name>)". A
     * null origin id throws inside the try and takes the same deactivated-user path, after
     * logging.
     */
    public ItemDetails createSenderInfo(ChatItem item) {
        ItemDetails details;
        try {
            if (item.getOriginUserId().equalsIgnoreCase("661")) {
                details = new ItemDetails();
                details.setFirstName("MessageBox");
                details.setLastName("");
                details.setId(661);
            } else {
                details = new ItemDetails();
                details.setFirstName("Deactivated User");
                details.setLastName(" (" + item.getSenderFullName() + ")");
                details.setId(0);
            }
        } catch (Exception e) {
            details = new ItemDetails();
            details.setFirstName("Deactivated User");
            details.setLastName(" (" + item.getSenderFullName() + ")");
            details.setId(0);
            AppLog.logException(e);
        }
        return details;
    }

    /**
     * A null name returns false without touching the file system; otherwise the name is resolved
     * through MediaFileHelper and checked on disk.
     */
    public boolean hasLocalFile(Context context, String imageName) {
        if (imageName == null) return false;
        String filePath = MediaFileHelper.getInstance(context).getFilesPath(imageName);
        return new File(filePath).exists();
    }

    public void bindReplyBlock(Context context, ChatItem item, ImageView imagePreview,
                               ImageView fileIconView, TextView replySenderView,
                               TextView replyMessageView, TextView messageView,
                               RelativeLayout replyBlockLayout, LinearLayout replyBarLayout) {
        try {
            // Reply_originUserId and Reply_chatMediaType must be present, or getString throws and
            // the catch hides the block. Reply_chatMessage is optional, and the media type is
            // shown instead when it is missing.
            JSONObject metaData = new JSONObject(item.getChatMetadata());
            String senderId = metaData.getString("Reply_originUserId");
            String senderName;
            String replyMessage;
            if (metaData.has("Reply_chatMessage")) {
                replyMessage = metaData.getString("Reply_chatMessage");
            } else {
                replyMessage = metaData.getString("Reply_chatMediaType");
            }
            if (metaData.getString("Reply_chatMediaType") == null) {
                metaData.put("Reply_chatMediaType", "Text");
            }
            // Image and location replies show the preview image and a type icon. The type name is
            // title-cased when longer than 2 characters, so "LOCATION" becomes "Location", and
            // images then switch to the localized photo label.
            if (metaData.getString("Reply_chatMediaType").equalsIgnoreCase("Image")
                    || metaData.getString("Reply_chatMediaType").equalsIgnoreCase("location")) {
                replyMessage = metaData.getString("Reply_chatMediaType");

                if (replyMessage != null && replyMessage.length() > 2) {
                    String firstLetter = replyMessage.substring(0, 1).toUpperCase();
                    String restOfWord = replyMessage.substring(1).toLowerCase();
                    replyMessage = firstLetter + restOfWord;
                }

                imagePreview.setVisibility(View.VISIBLE);
                fileIconView.setVisibility(View.VISIBLE);
                replyMessageView.setMaxLines(3);
                String imageUrl = metaData.getString("Reply_chatMedia");

                // The preview is centre-cropped and given a fixed 10 px corner radius, independent
                // of the row's corner radius.
                Glide.with(context)
                        .asBitmap()
                        .load(imageUrl)
                        .centerCrop()
                        .into(new BitmapTarget(imagePreview) {
                            @Override
                            protected void setResource(Object resource) {
                                setBitmapResource((Bitmap) resource);
                            }

                            @Override
                            protected void setBitmapResource(Bitmap bitmap) {
                                RoundedBitmapDrawable roundedDrawable =
                                        RoundedBitmapDrawableFactory.create(context.getResources(), bitmap);
                                roundedDrawable.setCornerRadius(10);
                                imagePreview.setImageDrawable(roundedDrawable);

                            }
                        });

                if (metaData.getString("Reply_chatMediaType").equalsIgnoreCase("Image")) {
                    fileIconView.setImageResource(R.drawable.reply_ic_photo);
                    replyMessage = context.getResources().getString(R.string.photo);
                } else {
                    fileIconView.setImageResource(R.drawable.reply_ic_map);
                }
            } else {
                // Text replies hide the icon and allow 3 lines. Every other media type shows the
                // original file name, or nothing when it is absent, on a single line.
                imagePreview.setVisibility(View.GONE);
                if (metaData.getString("Reply_chatMediaType").equalsIgnoreCase("Text")) {
                    fileIconView.setVisibility(View.GONE);
                    replyMessageView.setMaxLines(3);
                } else {
                    if (metaData.has("Reply_originalMediaName")) {
                        replyMessage = metaData.getString("Reply_originalMediaName");
                    } else {
                        replyMessage = "";
                    }
                    fileIconView.setVisibility(View.VISIBLE);
                    replyMessageView.setMaxLines(1);
                }

                // Audio replies get the mic icon. Any other non-image type, including Text, gets
                // the document icon, which stays hidden for Text.
                if (metaData.getString("Reply_chatMediaType").equalsIgnoreCase("audio")) {
                    fileIconView.setImageResource(R.drawable.ic_reply_mic);
                    try {
                        if (metaData.has("Reply_audioDuration") &&
                                !StringUtils.isEmptyOrNull(metaData.getString("Reply_audioDuration"))) {
                            // Duration in seconds is split into minutes and zero-padded seconds.
                            // For example, "125.7" gives 125.7 % 60 = 5.7, truncated to 5, and
                            // 125.7 / 60 = 2.09, truncated to 2, shown as "2:05 " plus the minutes
                            // label. A non-numeric value is logged and the file name is kept.
                            int seconds = (int) (Float.parseFloat(metaData.getString("Reply_audioDuration")) % 60);
                            replyMessage = ((int) (Float.parseFloat(metaData.getString("Reply_audioDuration")) / 60)) +
                                    ":" + (seconds > 9 ? seconds : ("0" + seconds))
                                    + " " + context.getResources().getString(R.string.min);
                        }

                    } catch (Exception e) {
                        AppLog.logException(e);
                    }
                } else {
                    fileIconView.setImageResource(R.drawable.ic_reply_doc);
                }
            }
            // Replies to the signed-in user's own message read as "you", in gold with the
            // right-hand bar. Others show the quoted first and last name in red with the left-hand
            // bar.
            if (senderId.equalsIgnoreCase(AppPreferences2.getInstance(context).getUserId())) {
                senderName = context.getResources().getString(R.string.you);
                replySenderView.setTextColor(ContextCompat.getColor(context, R.color.dark_gold));
                replyBarLayout.setBackgroundResource(R.drawable.reply_bubble_bar_right);
            } else {
                senderName = String.format(context.getString(R.string.s_space_s), metaData.getString("Reply_firstName"), metaData.getString("Reply_lastName"));
                replySenderView.setTextColor(ContextCompat.getColor(context, R.color.gg_red));
                replyBarLayout.setBackgroundResource(R.drawable.reply_bubble_bar_left);
            }

            replySenderView.setText(senderName);
            replyMessageView.setText(replyMessage);
            // Runs only for text messages when a message view was passed in; it picks which of
            // three texts sets the shared width of the message and the reply block.
            if (item.getChatMediaType().equalsIgnoreCase("Text") && messageView != null) {
                if (item.getChatMsg() == null) item.setChatMsg("");
                // Align message and reply block to whichever text is the widest
                if (item.getSenderFullName().length() > senderName.length()
                        && item.getSenderFullName().length() > replyMessage.length()
                        && item.getSenderFullName().length() > item.getChatMsg().length()) {
                    RelativeLayout.LayoutParams messageParams = (RelativeLayout.LayoutParams) messageView.getLayoutParams();
                    messageParams.addRule(RelativeLayout.ALIGN_START, R.id.sender_name);
                    messageParams.addRule(RelativeLayout.ALIGN_END, R.id.sender_name);
                    messageView.setLayoutParams(messageParams);
                    RelativeLayout.LayoutParams replyParams = (RelativeLayout.LayoutParams) replyBlockLayout.getLayoutParams();
                    replyParams.addRule(RelativeLayout.ALIGN_START, R.id.sender_name);
                    replyParams.addRule(RelativeLayout.ALIGN_END, R.id.sender_name);
                    replyBlockLayout.setLayoutParams(replyParams);
                } else if (replyMessage.length() + 5 < item.getChatMsg().length() - 3 && senderName.length() < item.getChatMsg().length() - 3) {
                    RelativeLayout.LayoutParams messageParams = (RelativeLayout.LayoutParams) messageView.getLayoutParams();
                    messageParams.removeRule(RelativeLayout.ALIGN_START);
                    messageParams.removeRule(RelativeLayout.ALIGN_END);
                    messageView.setLayoutParams(messageParams);
                    RelativeLayout.LayoutParams replyParams = (RelativeLayout.LayoutParams) replyBlockLayout.getLayoutParams();
                    replyParams.addRule(RelativeLayout.ALIGN_START, R.id.chat_message);
                    replyParams.addRule(RelativeLayout.ALIGN_END, R.id.chat_message);
                    replyBlockLayout.setLayoutParams(replyParams);
                } else {
                    RelativeLayout.LayoutParams messageParams = (RelativeLayout.LayoutParams) messageView.getLayoutParams();
                    messageParams.addRule(RelativeLayout.ALIGN_START, R.id.reply_block);
                    messageParams.addRule(RelativeLayout.ALIGN_END, R.id.reply_block);
                    messageView.setLayoutParams(messageParams);
                    RelativeLayout.LayoutParams replyParams = (RelativeLayout.LayoutParams) replyBlockLayout.getLayoutParams();
                    replyParams.removeRule(RelativeLayout.ALIGN_START);
                    replyParams.removeRule(RelativeLayout.ALIGN_END);
                    replyBlockLayout.setLayoutParams(replyParams);
                }
            } else {
                // Without the alignment step, doc, excel and pdf replies are limited to one line
                // and all others to three, overriding the limit set earlier.
                String type = "";
                if (metaData.has("Reply_chatMediaType")) {
                    type = metaData.getString("Reply_chatMediaType");
                }
                if (type.equalsIgnoreCase("doc") || type.equalsIgnoreCase("excel") || type.equalsIgnoreCase("pdf")) {
                    replyMessageView.setMaxLines(1);
                } else {
                    replyMessageView.setMaxLines(3);
                }
            }
        } catch (Exception e) {
            replyBlockLayout.setVisibility(View.GONE);
            AppLog.logException(e);
        }
    }
}

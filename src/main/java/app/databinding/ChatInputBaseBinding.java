/*
 * Exposes the views of the chat input area as final fields. These cover the text entry, the send,
 * attachment and mic buttons, the audio record and playback controls, the reply preview, the notes
 * icon, the image, forward and feedback footers, and the no-chat notice. A subclass finds these
 * views in the inflated layout and hands them to the protected constructor, which only stores
 * them. The class keeps no other state and runs no logic.
 */
package app.databinding;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

public abstract class ChatInputBaseBinding extends ViewDataBinding {
  @NonNull
  public final RelativeLayout chatContainer;

  @NonNull
  public final ImageView audioCancel;

  @NonNull
  public final ImageView audioPlay;

  @NonNull
  public final TextView audioPlayDuration;

  @NonNull
  public final TextView audioRecordTimer;

  @NonNull
  public final ImageView audioStop;

  @NonNull
  public final RelativeLayout attachmentButton;

  @NonNull
  public final RelativeLayout micButton;

  @NonNull
  public final ImageView sendButton;

  @NonNull
  public final RelativeLayout chatBox;

  @NonNull
  public final LinearLayout chatInputFooter;

  @NonNull
  public final EditText chatMessageInput;

  @NonNull
  public final LinearLayout feedbackFooter;

  @NonNull
  public final RelativeLayout imageCancel;

  @NonNull
  public final RelativeLayout imageSend;

  /**
   * Typed as a plain View, so only View methods are available on it without a cast to the concrete
   * widget class.
   */
  @NonNull
  public final View includeFrame;

  @NonNull
  public final ImageView chatForwardIcon;

  @NonNull
  public final ImageView chatForwardCloseIcon;

  @NonNull
  public final ImageView noChatIcon;

  @NonNull
  public final ImageView notesIcon;

  @NonNull
  public final ImageView replyClearIcon;

  @NonNull
  public final RelativeLayout noChatAllowedLayout;

  @NonNull
  public final LinearLayout replyBar;

  @NonNull
  public final RelativeLayout replyBlock;

  @NonNull
  public final LinearLayout replyContentBlock;

  @NonNull
  public final TextView replyMessageText;

  @NonNull
  public final TextView replySenderName;

  @NonNull
  public final LinearLayout rootLayout;

  @NonNull
  public final RelativeLayout audioPlayerLayout;

  @NonNull
  public final RelativeLayout audioRecordFooter;

  @NonNull
  public final RelativeLayout forwardFooter;

  @NonNull
  public final RelativeLayout imageFooter;

  @NonNull
  public final RelativeLayout notesLayout;

  @NonNull
  public final SeekBar seekbarAudio;

  @NonNull
  public final TextView textView2;

  @NonNull
  public final TextView forwardMessageCount;

  @NonNull
  public final TextView noChatText;

  /**
   * Also a plain View; only generic View operations such as visibility apply without a cast.
   */
  @NonNull
  public final View dividerView;

  /**
   * Takes 38 views by position after the three values forwarded to ViewDataBinding. Many share a
   * type, such as the thirteen RelativeLayout parameters. A misordered argument would therefore
   * still compile, so a subclass's argument list must follow this parameter order exactly.
   */
  protected ChatInputBaseBinding(Object _bindingComponent, View _root, int _localFieldCount,
      RelativeLayout chatContainer, ImageView audioCancel, ImageView audioPlay,
      TextView audioPlayDuration, TextView audioRecordTimer, ImageView audioStop,
      RelativeLayout attachmentButton, RelativeLayout micButton, ImageView sendButton,
      RelativeLayout chatBox, LinearLayout chatInputFooter, EditText chatMessageInput,
      LinearLayout feedbackFooter, RelativeLayout imageCancel, RelativeLayout imageSend,
      View includeFrame, ImageView chatForwardIcon, ImageView chatForwardCloseIcon,
      ImageView noChatIcon, ImageView notesIcon, ImageView replyClearIcon,
      RelativeLayout noChatAllowedLayout, LinearLayout replyBar, RelativeLayout replyBlock,
      LinearLayout replyContentBlock, TextView replyMessageText, TextView replySenderName,
      LinearLayout rootLayout, RelativeLayout audioPlayerLayout, RelativeLayout audioRecordFooter,
      RelativeLayout forwardFooter, RelativeLayout imageFooter, RelativeLayout notesLayout,
      SeekBar seekbarAudio, TextView textView2, TextView forwardMessageCount, TextView noChatText,
      View dividerView) {
    // The base class is initialised first; _localFieldCount sizes its tracking of observable
    // fields, and the concrete subclass passes 0.
    super(_bindingComponent, _root, _localFieldCount);
    this.chatContainer = chatContainer;
    this.audioCancel = audioCancel;
    this.audioPlay = audioPlay;
    this.audioPlayDuration = audioPlayDuration;
    this.audioRecordTimer = audioRecordTimer;
    this.audioStop = audioStop;
    this.attachmentButton = attachmentButton;
    this.micButton = micButton;
    this.sendButton = sendButton;
    this.chatBox = chatBox;
    this.chatInputFooter = chatInputFooter;
    this.chatMessageInput = chatMessageInput;
    this.feedbackFooter = feedbackFooter;
    this.imageCancel = imageCancel;
    this.imageSend = imageSend;
    this.includeFrame = includeFrame;
    this.chatForwardIcon = chatForwardIcon;
    this.chatForwardCloseIcon = chatForwardCloseIcon;
    this.noChatIcon = noChatIcon;
    this.notesIcon = notesIcon;
    this.replyClearIcon = replyClearIcon;
    this.noChatAllowedLayout = noChatAllowedLayout;
    this.replyBar = replyBar;
    this.replyBlock = replyBlock;
    this.replyContentBlock = replyContentBlock;
    this.replyMessageText = replyMessageText;
    this.replySenderName = replySenderName;
    this.rootLayout = rootLayout;
    this.audioPlayerLayout = audioPlayerLayout;
    this.audioRecordFooter = audioRecordFooter;
    this.forwardFooter = forwardFooter;
    this.imageFooter = imageFooter;
    this.notesLayout = notesLayout;
    this.seekbarAudio = seekbarAudio;
    this.textView2 = textView2;
    this.forwardMessageCount = forwardMessageCount;
    this.noChatText = noChatText;
    this.dividerView = dividerView;
  }
}

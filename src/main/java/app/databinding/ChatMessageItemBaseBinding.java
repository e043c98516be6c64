/*
 * Declares final references to the views of a chat message list item. These cover the sender name,
 * the reply preview, the attachment preview with its download icon and progress bar, the audio
 * seek bar and duration, the profile image, the time and the send-status icon. A subclass fills
 * them by position through the protected constructor. The static bind methods attach a binding to
 * an already inflated view of the list_item_chat_audio layout, either with a supplied component or
 * with DataBindingUtil's default one.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

/**
 * The fields only hold references; this class sets no content or visibility on any of them.
 */
public abstract class ChatMessageItemBaseBinding extends ViewDataBinding {
  @NonNull
  public final TextView audioPlayDuration;

  @NonNull
  public final TextView chatTime;

  @NonNull
  public final RelativeLayout dummyMarginLeft;

  @NonNull
  public final RelativeLayout dummyMarginRight;

  @NonNull
  public final ImageView fileIcon;

  @NonNull
  public final ImageView iconDownload;

  @NonNull
  public final ImageView imagePreview;

  @NonNull
  public final ImageView audioWavesIcon;

  @NonNull
  public final ImageView imageCheckbox;

  @NonNull
  public final RelativeLayout itemLayout;

  @NonNull
  public final LinearLayout forwardLabelLayout;

  @NonNull
  public final LinearLayout outerLayout;

  @NonNull
  public final ImageView profileImage;

  @NonNull
  public final RelativeLayout profilePicOuter;

  @NonNull
  public final ProgressBar progressbar;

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
  public final RelativeLayout rlAttachment;

  @NonNull
  public final RelativeLayout audioWavesLayout;

  @NonNull
  public final RelativeLayout rlDownload;

  @NonNull
  public final RelativeLayout profileImageLayout;

  @NonNull
  public final SeekBar seekbarAudio;

  @NonNull
  public final ImageView sendStatus;

  @NonNull
  public final TextView senderName;

  /**
   * Receives 27 views in a fixed order after the three ViewDataBinding values. Parameters of the
   * same type, such as the many RelativeLayouts and ImageViews, can be swapped without a compile
   * error, so subclasses must keep this order.
   */
  protected ChatMessageItemBaseBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView audioPlayDuration, TextView chatTime, RelativeLayout dummyMarginLeft,
      RelativeLayout dummyMarginRight, ImageView fileIcon, ImageView iconDownload,
      ImageView imagePreview, ImageView audioWavesIcon, ImageView imageCheckbox,
      RelativeLayout itemLayout, LinearLayout forwardLabelLayout, LinearLayout outerLayout,
      ImageView profileImage, RelativeLayout profilePicOuter, ProgressBar progressbar,
      LinearLayout replyBar, RelativeLayout replyBlock, LinearLayout replyContentBlock,
      TextView replyMessageText, TextView replySenderName, RelativeLayout rlAttachment,
      RelativeLayout audioWavesLayout, RelativeLayout rlDownload, RelativeLayout profileImageLayout,
      SeekBar seekbarAudio, ImageView sendStatus, TextView senderName) {
    super(_bindingComponent, _root, _localFieldCount);
    this.audioPlayDuration = audioPlayDuration;
    this.chatTime = chatTime;
    this.dummyMarginLeft = dummyMarginLeft;
    this.dummyMarginRight = dummyMarginRight;
    this.fileIcon = fileIcon;
    this.iconDownload = iconDownload;
    this.imagePreview = imagePreview;
    this.audioWavesIcon = audioWavesIcon;
    this.imageCheckbox = imageCheckbox;
    this.itemLayout = itemLayout;
    this.forwardLabelLayout = forwardLabelLayout;
    this.outerLayout = outerLayout;
    this.profileImage = profileImage;
    this.profilePicOuter = profilePicOuter;
    this.progressbar = progressbar;
    this.replyBar = replyBar;
    this.replyBlock = replyBlock;
    this.replyContentBlock = replyContentBlock;
    this.replyMessageText = replyMessageText;
    this.replySenderName = replySenderName;
    this.rlAttachment = rlAttachment;
    this.audioWavesLayout = audioWavesLayout;
    this.rlDownload = rlDownload;
    this.profileImageLayout = profileImageLayout;
    this.seekbarAudio = seekbarAudio;
    this.sendStatus = sendStatus;
    this.senderName = senderName;
  }

  /**
   * Calls getDefaultComponent and binds the view with its result.
   */
  public static ChatMessageItemBaseBinding bind(@NonNull View view) {
    // The default component is the one set globally on DataBindingUtil, and is null when none has
    // been set.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Binds against the list_item_chat_audio layout id, so the view should come from that layout.
   * The cast assumes the binding created for that layout is a ChatMessageItemBaseBinding, and
   * throws ClassCastException otherwise.
   */
  public static ChatMessageItemBaseBinding bind(@NonNull View view, @Nullable Object component) {
    return (ChatMessageItemBaseBinding) ViewDataBinding.bind(component, view,
        com.caltebex.android.R.layout.list_item_chat_audio);
  }
}

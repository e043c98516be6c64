/*
 * Concrete binding for the chat message item. Its constructor gathers the item's 27 views with
 * ViewDataBinding.mapBindings, using a static table that maps view ids to slots. It casts each
 * slot into ChatMessageItemBaseBinding's constructor. No variables are bound, so the binding cycle
 * is a single dirty flag. invalidateAll sets the flag, executeBindings clears it, and
 * hasPendingBindings reads it.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

public class ChatMessageItemBinding extends ChatMessageItemBaseBinding {
  /**
   * Null because there are no nested layout bindings to create.
   */
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;
  // View id -> index in the array of bound views
  private static final SparseIntArray sViewsWithIds = new SparseIntArray();
  /**
   * -1 sets every bit, so the binding reports pending work from the moment this field is
   * initialised.
   */
  private long mDirtyFlags = -1L;

  static {
    // Slot 0 is not listed. It holds the item's root RelativeLayout (itemLayout), which is found
    // by its tag and untagged in the constructor.
    sViewsWithIds.put(com.caltebex.android.R.id.iv_msg_checkbox, 1);
    sViewsWithIds.put(com.caltebex.android.R.id.dummy_margin_left, 2);
    sViewsWithIds.put(com.caltebex.android.R.id.outer_layout, 3);
    sViewsWithIds.put(com.caltebex.android.R.id.sender_name, 4);
    sViewsWithIds.put(com.caltebex.android.R.id.ll_forward_label, 5);
    sViewsWithIds.put(com.caltebex.android.R.id.reply_block, 6);
    sViewsWithIds.put(com.caltebex.android.R.id.reply_bar, 7);
    sViewsWithIds.put(com.caltebex.android.R.id.reply_content_block, 8);
    sViewsWithIds.put(com.caltebex.android.R.id.reply_sender_name, 9);
    sViewsWithIds.put(com.caltebex.android.R.id.file_icon, 10);
    sViewsWithIds.put(com.caltebex.android.R.id.reply_message_text, 11);
    sViewsWithIds.put(com.caltebex.android.R.id.image_preview, 12);
    sViewsWithIds.put(com.caltebex.android.R.id.rl_attachment, 13);
    sViewsWithIds.put(com.caltebex.android.R.id.rl_download, 14);
    sViewsWithIds.put(com.caltebex.android.R.id.icon_download, 15);
    sViewsWithIds.put(com.caltebex.android.R.id.progressbar, 16);
    sViewsWithIds.put(com.caltebex.android.R.id.iv_audio_waves, 17);
    sViewsWithIds.put(com.caltebex.android.R.id.rl_audio_waves, 18);
    sViewsWithIds.put(com.caltebex.android.R.id.seekbar_audio, 19);
    sViewsWithIds.put(com.caltebex.android.R.id.rl_profile_image, 20);
    sViewsWithIds.put(com.caltebex.android.R.id.profile_image, 21);
    sViewsWithIds.put(com.caltebex.android.R.id.profile_pic_outer, 22);
    sViewsWithIds.put(com.caltebex.android.R.id.audio_play_duration, 23);
    sViewsWithIds.put(com.caltebex.android.R.id.chat_time, 24);
    sViewsWithIds.put(com.caltebex.android.R.id.send_status, 25);
    sViewsWithIds.put(com.caltebex.android.R.id.dummy_margin_right, 26);
  }

  public ChatMessageItemBinding(DataBindingComponent bindingComponent, View root) {
    // 27 slots cover indices 0 to 26, the highest slot in the table.
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 27, sIncludes, sViewsWithIds));
  }

  private ChatMessageItemBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // Slots are cast in the base constructor's parameter order, not in slot order. For example,
    // slot 23 comes first as audioPlayDuration, and slot 0 is passed tenth as itemLayout.
    super(bindingComponent, root, 0, (TextView) bindings[23], (TextView) bindings[24], (RelativeLayout) bindings[2], (RelativeLayout) bindings[26],
        (ImageView) bindings[10], (ImageView) bindings[15], (ImageView) bindings[12], (ImageView) bindings[17], (ImageView) bindings[1],
        (RelativeLayout) bindings[0], (LinearLayout) bindings[5], (LinearLayout) bindings[3], (ImageView) bindings[21],
        (RelativeLayout) bindings[22], (ProgressBar) bindings[16], (LinearLayout) bindings[7], (RelativeLayout) bindings[6],
        (LinearLayout) bindings[8], (TextView) bindings[11], (TextView) bindings[9], (RelativeLayout) bindings[13],
        (RelativeLayout) bindings[18], (RelativeLayout) bindings[14], (RelativeLayout) bindings[20], (SeekBar) bindings[19],
        (ImageView) bindings[25], (TextView) bindings[4]);
    // Removes the tag used to locate the root during mapBindings.
    itemLayout.setTag(null);
    setRootTag(root);
    // Sets the flag to 1 and requests the first binding pass.
    invalidateAll();
  }

  @Override
  protected void executeBindings() {
    synchronized (this) {
      // Nothing is bound, so clearing the flag is the whole binding pass.
      mDirtyFlags = 0L;
      return;
    }
  }

  @Override
  public boolean hasPendingBindings() {
    // Reads the flag under the same lock that executeBindings and invalidateAll use to write it.
    synchronized (this) {
      if (mDirtyFlags != 0L) {
        return true;
      }
      return false;
    }
  }

  @Override
  public void invalidateAll() {
    synchronized (this) {
      mDirtyFlags = 1L;
    }
    // Runs after the lock is released; only the flag write is synchronised.
    requestRebind();
  }
}

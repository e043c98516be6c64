/*
 * Concrete binding for the chat input layout. On construction it asks ViewDataBinding.mapBindings
 * to gather the layout's views into a 38-slot array, using a static table that maps view ids to
 * slots. It then casts each slot and passes it to ChatInputBaseBinding. The layout binds no
 * variables or expressions, so the binding cycle only tracks a dirty flag. invalidateAll sets the
 * flag and requests a rebind, executeBindings clears it, and hasPendingBindings reports whether it
 * is nonzero.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

public class ChatInputBinding extends ChatInputBaseBinding {
  /**
   * Null tells mapBindings there are no included layouts to turn into nested bindings.
   * include_frame is mapped as an ordinary view in the table below.
   */
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;
  // View id -> index in the array of bound views
  private static final SparseIntArray sViewsWithIds = new SparseIntArray();
  /**
   * Starts at -1, with all bits set, so hasPendingBindings already reports true before the
   * constructor reaches invalidateAll.
   */
  private long mDirtyFlags = -1L;

  static {
    // Slots start at 2. Slots 0 and 1, the root LinearLayout and the chat container, are not in
    // this table. mapBindings finds them through the tags those views carry, and the constructor
    // clears those tags afterwards.
    sViewsWithIds.put(com.caltebex.android.R.id.include_frame, 2);
    sViewsWithIds.put(com.caltebex.android.R.id.chat_input_footer, 3);
    sViewsWithIds.put(com.caltebex.android.R.id.reply_block, 4);
    sViewsWithIds.put(com.caltebex.android.R.id.reply_bar, 5);
    sViewsWithIds.put(com.caltebex.android.R.id.reply_content_block, 6);
    sViewsWithIds.put(com.caltebex.android.R.id.reply_sender_name, 7);
    sViewsWithIds.put(com.caltebex.android.R.id.reply_message_text, 8);
    sViewsWithIds.put(com.caltebex.android.R.id.iv_reply_clear, 9);
    sViewsWithIds.put(com.caltebex.android.R.id.view1, 10);
    sViewsWithIds.put(com.caltebex.android.R.id.chatBox, 11);
    sViewsWithIds.put(com.caltebex.android.R.id.rl_notes, 12);
    sViewsWithIds.put(com.caltebex.android.R.id.iv_notes, 13);
    sViewsWithIds.put(com.caltebex.android.R.id.btn_attachment, 14);
    sViewsWithIds.put(com.caltebex.android.R.id.ed_chatMsg, 15);
    sViewsWithIds.put(com.caltebex.android.R.id.rl_audio_player, 16);
    sViewsWithIds.put(com.caltebex.android.R.id.audio_play, 17);
    sViewsWithIds.put(com.caltebex.android.R.id.seekbar_audio, 18);
    sViewsWithIds.put(com.caltebex.android.R.id.audio_play_duration, 19);
    sViewsWithIds.put(com.caltebex.android.R.id.audio_cancel, 20);
    sViewsWithIds.put(com.caltebex.android.R.id.btn_mic, 21);
    sViewsWithIds.put(com.caltebex.android.R.id.btn_send, 22);
    sViewsWithIds.put(com.caltebex.android.R.id.rl_audio_record_footer, 23);
    sViewsWithIds.put(com.caltebex.android.R.id.audio_record_timer, 24);
    sViewsWithIds.put(com.caltebex.android.R.id.audio_stop, 25);
    sViewsWithIds.put(com.caltebex.android.R.id.rl_image_footer, 26);
    sViewsWithIds.put(com.caltebex.android.R.id.image_cancel, 27);
    sViewsWithIds.put(com.caltebex.android.R.id.image_send, 28);
    sViewsWithIds.put(com.caltebex.android.R.id.feedback_footer, 29);
    sViewsWithIds.put(com.caltebex.android.R.id.textView2, 30);
    sViewsWithIds.put(com.caltebex.android.R.id.no_chat_allowed, 31);
    sViewsWithIds.put(com.caltebex.android.R.id.iv_no_chat, 32);
    sViewsWithIds.put(com.caltebex.android.R.id.tv_no_chat, 33);
    sViewsWithIds.put(com.caltebex.android.R.id.rl_forward_footer, 34);
    sViewsWithIds.put(com.caltebex.android.R.id.iv_chat_forward, 35);
    sViewsWithIds.put(com.caltebex.android.R.id.tv_forward_message_count, 36);
    sViewsWithIds.put(com.caltebex.android.R.id.iv_chat_forward_close, 37);
  }

  public ChatInputBinding(DataBindingComponent bindingComponent, View root) {
    // 38 is one more than the highest slot, 37, so the array holds indices 0 to 37. A new id given
    // slot 38 would need this count raised to 39.
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 38, sIncludes, sViewsWithIds));
  }

  private ChatInputBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // Each slot is cast to the type the base constructor expects at that position. For example,
    // slot 15 (ed_chatMsg) becomes chatMessageInput as an EditText, and slot 0 is passed as
    // rootLayout. If a slot's view has a different class, the cast throws ClassCastException here.
    super(bindingComponent, root, 0, (RelativeLayout) bindings[1], (ImageView) bindings[20], (ImageView) bindings[17], (TextView) bindings[19],
        (TextView) bindings[24], (ImageView) bindings[25], (RelativeLayout) bindings[14], (RelativeLayout) bindings[21],
        (ImageView) bindings[22], (RelativeLayout) bindings[11], (LinearLayout) bindings[3], (EditText) bindings[15],
        (LinearLayout) bindings[29], (RelativeLayout) bindings[27], (RelativeLayout) bindings[28], (View) bindings[2],
        (ImageView) bindings[35], (ImageView) bindings[37], (ImageView) bindings[32], (ImageView) bindings[13], (ImageView) bindings[9],
        (RelativeLayout) bindings[31], (LinearLayout) bindings[5], (RelativeLayout) bindings[4], (LinearLayout) bindings[6],
        (TextView) bindings[8], (TextView) bindings[7], (LinearLayout) bindings[0], (RelativeLayout) bindings[16],
        (RelativeLayout) bindings[23], (RelativeLayout) bindings[34], (RelativeLayout) bindings[26], (RelativeLayout) bindings[12],
        (SeekBar) bindings[18], (TextView) bindings[30], (TextView) bindings[36], (TextView) bindings[33], (View) bindings[10]);
    // Clears the tags that mapBindings used to locate these two views, so they no longer carry
    // binding markers.
    chatContainer.setTag(null);
    rootLayout.setTag(null);
    // Records this binding on the root view so it can be retrieved from that view later.
    setRootTag(root);
    // Sets the flag to 1 and schedules the first binding pass.
    invalidateAll();
  }

  @Override
  protected void executeBindings() {
    synchronized (this) {
      // There are no expressions to evaluate, so a binding pass only resets the flag to 0.
      // hasPendingBindings then returns false until the next invalidateAll.
      mDirtyFlags = 0L;
      return;
    }
  }

  /**
   * Returning false tells the caller the variable id was not accepted, whatever id is given.
   */
  @Override
  public boolean setVariable(int variableId, Object variable) {
    // This layout declares no variables.
    return false;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // No observable fields are bound.
    return false;
  }

  @Override
  public boolean hasPendingBindings() {
    // Reads mDirtyFlags under the same lock that invalidateAll and executeBindings use to write
    // it, so the check sees their latest value.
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
    // Runs outside the lock; only the flag write needs synchronisation.
    requestRebind();
  }
}

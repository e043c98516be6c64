package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.caltebex.android.R;

/**
 * Concrete binding for an outgoing chat text row. The root view is stored in the inherited
 * rootLayout field.
 */
public class ChatMessageBinding extends ChatOutgoingTextBaseBinding {
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    /**
     * Begins dirty, so the first frame clears it through executeBindings.
     */
    private long mDirtyFlags = -1L;

    // view id -> index in the bindings array
    static {
        // Indexes start at 1 because slot 0 is the root. They must line up with the casts in the
        // private constructor.
        sViewsWithIds.put(R.id.iv_msg_checkbox, 1);
        sViewsWithIds.put(R.id.outer_layout, 2);
        sViewsWithIds.put(R.id.ll_forward_label, 3);
        sViewsWithIds.put(R.id.reply_block, 4);
        sViewsWithIds.put(R.id.reply_bar, 5);
        sViewsWithIds.put(R.id.reply_content_block, 6);
        sViewsWithIds.put(R.id.reply_sender_name, 7);
        sViewsWithIds.put(R.id.file_icon, 8);
        sViewsWithIds.put(R.id.reply_message_text, 9);
        sViewsWithIds.put(R.id.image_preview, 10);
        sViewsWithIds.put(R.id.chat_message, 11);
        sViewsWithIds.put(R.id.chat_message_translate, 12);
        sViewsWithIds.put(R.id.chat_time, 13);
        sViewsWithIds.put(R.id.send_status, 14);
    }

    public ChatMessageBinding(DataBindingComponent bindingComponent, View root) {
        // The count 15 is the highest index (14) plus the root slot.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 15,
                sIncludes, sViewsWithIds));
    }

    private ChatMessageBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot 0 (the root) is passed as the base class's rootLayout. Slot 1 (iv_msg_checkbox)
        // becomes msgCheckbox.
        super(bindingComponent, root, 0, (TextView) bindings[11], (TextView) bindings[12],
                (TextView) bindings[13], (ImageView) bindings[8], (ImageView) bindings[10],
                (ImageView) bindings[1], (RelativeLayout) bindings[0],
                (LinearLayout) bindings[3], (LinearLayout) bindings[2],
                (LinearLayout) bindings[5], (RelativeLayout) bindings[4],
                (LinearLayout) bindings[6], (TextView) bindings[9],
                (TextView) bindings[7], (ImageView) bindings[14]);

        // Uses the field the base constructor has just set from bindings[0], so it must follow the
        // super call.
        this.rootLayout.setTag(null);

        setRootTag(root);
        // Schedules the first binding pass.
        invalidateAll();
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            this.mDirtyFlags = 0L;
        }
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Bit 0x1 is the only flag used.
            this.mDirtyFlags = 0x1L;
        }
        // Requested after releasing the lock.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }
}

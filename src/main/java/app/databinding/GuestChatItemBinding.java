/*
 * Binds the chat item layout with a RelativeLayout root to the view fields declared by
 * ChatCustomItemBinding. The public constructor has mapBindings find 14 views by id and place them
 * in a 15-slot array. The private constructor hands them to the parent and registers the binding
 * on the root, and invalidateAll queues a rebind. With no variables to bind, that rebind only
 * resets the dirty flags.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import com.caltebex.android.R;
import com.elrevio.messageboxcore.utilities.customviews.GMMCustomBoldTextView;

public class GuestChatItemBinding extends ChatCustomItemBinding {

    @Nullable
    private static final IncludedLayouts includes = null;
    @Nullable
    private static final SparseIntArray viewsWithIds;
    @NonNull
    private final RelativeLayout rootLayout;
    private long mDirtyFlags = -1L;

    public GuestChatItemBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 15, includes, viewsWithIds));
    }

    private GuestChatItemBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slots go to the parent in its parameter order, not slot order. For example, actionButton
        // is slot 11 (R.id.btn_action), msgCheckbox is slot 1, and guestIdValue is slot 10, cast
        // to the custom bold text view.
        super(bindingComponent, root, 0, (TextView) bindings[11], (TextView) bindings[12], (TextView) bindings[5], (LinearLayout) bindings[13], (LinearLayout) bindings[14], (ImageView) bindings[1], (LinearLayout) bindings[7], (LinearLayout) bindings[3], (LinearLayout) bindings[2], (ImageView) bindings[6], (TextView) bindings[4], (TextView) bindings[8], (TextView) bindings[9], (GMMCustomBoldTextView) bindings[10]);
        this.rootLayout = (RelativeLayout) bindings[0];
        // The root's tag is cleared and setRootTag then stores this binding on root so it can be
        // fetched from the view later. invalidateAll runs last, after every field is assigned.
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            this.mDirtyFlags = 1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return this.mDirtyFlags != 0;
        }
    }

    @Override
    protected void executeBindings() {

        synchronized (this) {
            this.mDirtyFlags = 0L;
        }
    }

    static {
        viewsWithIds = new SparseIntArray();
        viewsWithIds.put(R.id.iv_msg_checkbox, 1);
        viewsWithIds.put(R.id.relativeLayout_guest, 2);
        viewsWithIds.put(R.id.outer_layout, 3);
        viewsWithIds.put(R.id.sender_name, 4);
        viewsWithIds.put(R.id.chat_time, 5);
        viewsWithIds.put(R.id.send_status, 6);
        viewsWithIds.put(R.id.ll_forward_label, 7);
        viewsWithIds.put(R.id.tv_guest_id, 8);
        viewsWithIds.put(R.id.tv_guest_id_seperator, 9);
        viewsWithIds.put(R.id.tv_guest_id_value, 10);
        viewsWithIds.put(R.id.btn_action, 11);
        viewsWithIds.put(R.id.btn_action_request, 12);
        viewsWithIds.put(R.id.guest_details_one, 13);
        viewsWithIds.put(R.id.guest_details_two, 14);
    }
}

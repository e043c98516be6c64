/*
 * Concrete binding for the settings screen, built on SettingsActivityBinding. mapBindings fills 39
 * slots from the ID table and from the include registered in the static block. The private
 * constructor passes the views, including the root RelativeLayout in slot 0, to the parent, and
 * keeps the included action_bar_design_purple binding from slot 3 as a contained
 * ChatHeaderBinding. setVariable and onFieldChange always return false, and each lifecycle call
 * forwards to the included header.
 */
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

public class SettingsBinding extends SettingsActivityBinding {
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    /**
     * Holds 0 until the constructor sets it to -1 after the super call.
     */
    private long mDirtyFlags;
    /**
     * Included header binding from slot 3. Despite its name it is not the root view, which is in
     * slot 0.
     */
    private final ChatHeaderBinding mboundView0;

    public SettingsBinding(DataBindingComponent bindingComponent, View root) {
        // 39 is the highest slot, 38, plus one, and matches the IncludedLayouts size.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 39, sIncludes, sViewsWithIds));
    }

    private SettingsBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The order follows the parent's parameters, not slot numbers. For example, slot 0, the
        // root RelativeLayout, is the sixteenth argument, and bindings[9] is passed as a plain
        // View. Slot 3 is left out because it holds the header binding.
        super(bindingComponent, root, 0, (LinearLayout) bindings[1], (ImageView) bindings[12], (ImageView) bindings[33], (ImageView) bindings[21], (ImageView) bindings[14], (ImageView) bindings[35], (ImageView) bindings[25], (ImageView) bindings[27], (ImageView) bindings[8], (ImageView) bindings[16], (ImageView) bindings[19], (ImageView) bindings[31], (ImageView) bindings[29], (ImageView) bindings[30], (LinearLayout) bindings[28], (RelativeLayout) bindings[0], (RelativeLayout) bindings[5], (RelativeLayout) bindings[6], (RelativeLayout) bindings[13], (RelativeLayout) bindings[10], (LinearLayout) bindings[34], (RelativeLayout) bindings[22], (RelativeLayout) bindings[24], (RelativeLayout) bindings[20], (RelativeLayout) bindings[26], (RelativeLayout) bindings[15], (RelativeLayout) bindings[23], (RelativeLayout) bindings[17], (LinearLayout) bindings[2], (TextView) bindings[37], (TextView) bindings[11], (TextView) bindings[32], (TextView) bindings[36], (TextView) bindings[7], (TextView) bindings[38], (TextView) bindings[18], (TextView) bindings[4], (View) bindings[9]);
        this.mDirtyFlags = -1;
        // settingsRootLayout, settingsRow1 and settingsLayout3 are parent fields, and their tags
        // left by inflation are cleared here.
        this.settingsRootLayout.setTag(null);
        this.settingsRow1.setTag(null);
        this.mboundView0 = (ChatHeaderBinding) bindings[3];
        // Registers the header as contained in this binding so it is rebound with this screen.
        setContainedBinding(this.mboundView0);
        this.settingsLayout3.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.mDirtyFlags != 0) {
                return true;
            }
        }
        // Pending work in the header alone is enough to report pending bindings.
        if (this.mboundView0.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Returns false for every id, telling callers that no variable was accepted; this binding
        // has none to set.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observed field exists here, so a change notification never triggers a rebind.
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            this.mDirtyFlags = 1;
        }
        // Invalidating the header as well makes the next pass rebind it.
        this.mboundView0.invalidateAll();
        requestRebind();
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            this.mDirtyFlags = 0;
        }
        // Only the header has work, so this pass clears the flag and then runs the header's pass.
        executeBindingsOn(this.mboundView0);
    }

    static {
        // Runs at class load, before any constructor, so the include and ID table are ready when
        // mapBindings needs them.
        ViewDataBinding.IncludedLayouts includedLayouts = new ViewDataBinding.IncludedLayouts(39);
        sIncludes = includedLayouts;
        // The view in slot 1 holds an include of action_bar_design_purple, whose binding fills
        // slot 3.
        includedLayouts.setIncludes(1, new String[]{"action_bar_design_purple"}, new int[]{3}, new int[]{R.layout.action_bar_design_purple});
        sViewsWithIds = new SparseIntArray();
        // IDs use slots 4 to 38 with no repeats; slots 0 to 3 have no entry in this table.
        sViewsWithIds.put(R.id.tv_set_profile, 4);
        sViewsWithIds.put(R.id.reset_password_layout, 5);
        sViewsWithIds.put(R.id.rl_add_user, 6);
        sViewsWithIds.put(R.id.tv_notification_menu, 7);
        sViewsWithIds.put(R.id.iv_offline, 8);
        sViewsWithIds.put(R.id.view13, 9);
        sViewsWithIds.put(R.id.rl_checkin_option, 10);
        sViewsWithIds.put(R.id.tv_assign_jobs, 11);
        sViewsWithIds.put(R.id.iv_arrow_assign_jobs, 12);
        sViewsWithIds.put(R.id.rl_assign_jobs, 13);
        sViewsWithIds.put(R.id.iv_assign_job_status, 14);
        sViewsWithIds.put(R.id.rl_request_service_area, 15);
        sViewsWithIds.put(R.id.iv_request_service_area, 16);
        sViewsWithIds.put(R.id.rl_service_std, 17);
        sViewsWithIds.put(R.id.tv_service_std, 18);
        sViewsWithIds.put(R.id.iv_service_std, 19);
        sViewsWithIds.put(R.id.rl_keyboard_settings, 20);
        sViewsWithIds.put(R.id.iv_arrow_keyboard_settings, 21);
        sViewsWithIds.put(R.id.rl_enable_keyboard, 22);
        sViewsWithIds.put(R.id.rl_select_keyboard, 23);
        sViewsWithIds.put(R.id.rl_keyboard_send_msg, 24);
        sViewsWithIds.put(R.id.iv_keyboard_send_msg, 25);
        sViewsWithIds.put(R.id.rl_keyboard_vibration, 26);
        sViewsWithIds.put(R.id.iv_keyboard_vibration, 27);
        sViewsWithIds.put(R.id.ll_share_via, 28);
        sViewsWithIds.put(R.id.iv_whatsapp, 29);
        sViewsWithIds.put(R.id.iv_whatsapp_b, 30);
        sViewsWithIds.put(R.id.iv_telegram, 31);
        sViewsWithIds.put(R.id.tv_disable_check_in, 32);
        sViewsWithIds.put(R.id.iv_arrow_disable_check_in, 33);
        sViewsWithIds.put(R.id.rl_disable_check_in, 34);
        sViewsWithIds.put(R.id.iv_disable_check_in, 35);
        sViewsWithIds.put(R.id.tv_licences, 36);
        sViewsWithIds.put(R.id.tv_about, 37);
        sViewsWithIds.put(R.id.tv_privacy, 38);
    }
}

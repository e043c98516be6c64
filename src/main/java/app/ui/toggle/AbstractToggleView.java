/*
 * Base view that keeps a toggle's on state, its own enabled flag, size fields and a listener in
 * protected fields for subclasses.
 */
package app.ui.toggle;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import app.ui.toggle.listener.OnToggledListener;

public abstract class AbstractToggleView extends View {
    protected int trackLength;
    protected int thumbSize;
    protected boolean on;
    protected boolean enabledState;

    protected OnToggledListener onToggledListener;

    public AbstractToggleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public boolean isOn() {
        return on;
    }

    @Override
    public boolean isEnabled() {
        return enabledState;
    }

    /**
     * Writes only enabledState and skips super.setEnabled, so View's own enabled flag is
     * unchanged; isEnabled reports this field, which is false until set.
     */
    @Override
    public void setEnabled(boolean enabled) {
        enabledState = enabled;
    }

    /**
     * Only stores the flag; it neither calls onToggledListener nor requests a redraw.
     */
    public void setOn(boolean on) {
        this.on = on;
    }

    public void setOnToggledListener(OnToggledListener listener) {
        onToggledListener = listener;
    }
}

package app.ui.toggle.listener;

import app.ui.toggle.AbstractToggleView;

/**
 * Told when a toggle view is switched by the user.
 */
public interface OnToggledListener {
    void onSwitched(AbstractToggleView toggleView, boolean isOn);
}

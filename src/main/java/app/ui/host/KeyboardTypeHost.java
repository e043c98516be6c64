/*
 * Contract for a screen whose keyboard is switched by an integer type code, with back handling,
 * panel display and an overlay.
 */
package app.ui.host;

public interface KeyboardTypeHost extends LayoutHost {

    void resetView();

    void showPanelForType(int type);

    void setKeyboardType(int keyboardTypeCode);

    void handleBack();

    void showOptionsPanel();

    void attachOverlay();
}

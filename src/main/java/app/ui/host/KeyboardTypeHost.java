package app.ui.host;

/**
 * Host whose keyboard type is set by an integer code.
 */
public interface KeyboardTypeHost extends LayoutHost {

    void reset();

    void setCounter(int count);

    void setKeyboardType(int keyboardTypeCode);

    void hideKeyboard();

}

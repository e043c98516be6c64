package app.ui.host;

import app.request.ChatRecord;

/** Input-field behaviours of a screen that has a text input. */
public interface InputHost extends LayoutHost {

    /**
     * Returns the input to its starting state.
     */
    void reset();

    void showMessage(ChatRecord label, String message);

    void cancel();

    void selectItem(ChatRecord payload);

    void setHint(String text);

    void submit();

    void focusInput();

    void setInputText(String text);

}

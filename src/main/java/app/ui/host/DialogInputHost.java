package app.ui.host;

import app.request.ChatRecord;

/**
 * Dialog-style input screen; counter and options come from the caller.
 */
public interface DialogInputHost extends LayoutHost {

    void showMessage(ChatRecord message, String destination);

    void setCounter(int count);

    void showOption(String label, ChatRecord response);

    void clearInput();

    void setInputText(String text);

    void hideInput();

}

package app.ui.host;

import app.request.ChatRecord;

/** Input-field behaviours of a screen that has a text input. */
public interface InputHost extends LayoutHost {

    void resetView();

    void performRequestAction(ChatRecord request, String action);

    void handleBack();

    void showRequestWithTab(ChatRecord request);

    void showLoadingOverlay(String message);

    void hideLoadingOverlay();

    void startInputMode();

    void showInputPanel();

    void setInputText(String text);
}

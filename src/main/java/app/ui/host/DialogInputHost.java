/*
 * Contract for a screen with dialog input: it acts on or forwards a ChatRecord request by an
 * action or option string, opens a panel by type code, and switches into search or input mode.
 */
package app.ui.host;

import app.request.ChatRecord;

public interface DialogInputHost extends LayoutHost {

    void performRequestAction(ChatRecord request, String action);

    void showPanelForType(int type);

    void forwardRequestAction(String option, ChatRecord request);

    void enterSearchMode();

    void setInputText(String text);

    void startInputMode();
}

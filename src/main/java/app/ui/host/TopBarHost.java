/*
 * Top-bar actions of a screen: going back, opening the schedule list and showing a ChatRecord
 * request.
 */
package app.ui.host;

import app.request.ChatRecord;

public interface TopBarHost extends LayoutHost {

    void handleBack();

    void showScheduleList();

    void showRequest(ChatRecord request);
}

package app.chat2;

import bus.BusEvent;
import com.caltebex.android.modules.review_requests.activities.ChatMainWindowForSupervisors;

/**
 * Hands a posted {@link BusEvent} to the supervisor chat window, as its own main-looper message,
 * so the work runs after the current event dispatch has returned.
 */
public class ClearChatRunnable implements Runnable {

    private final ChatMainWindowForSupervisors activity;
    private final BusEvent event;

    public ClearChatRunnable(ChatMainWindowForSupervisors activity, BusEvent event) {
        this.activity = activity;
        this.event = event;
    }

    @Override
    public void run() {
        ChatMainWindowForSupervisors.dispatchMessage(activity, event);
    }
}

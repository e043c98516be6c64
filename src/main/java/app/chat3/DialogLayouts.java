package app.chat3;

import com.caltebex.android.R;

/**
 * Layout resources of the chat helpers' dialogs.
 */
public final class DialogLayouts {

    private DialogLayouts() {
    }

    public static final int loadingDialog = R.layout.custom_progress_dialog;
}

/*
 * Single contract for a full screen: it joins all six host interfaces and adds translation
 * context, loading overlay, letter case, focus loss, content and top-bar frames, keyboard layout
 * params and list items. Methods declared in several parents, such as handleBack or setInputText,
 * are satisfied by one implementation.
 */
package app.ui.host;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import java.util.ArrayList;

/** Composite contract combining all host capabilities. */
public interface ScreenHost
        extends LayoutHost, KeyboardTypeHost, InputHost, DialogInputHost, TopBarHost, PageHost {

    Context getTranslationContext();

    void showLoadingOverlay(String message);

    void hideLoadingOverlay();

    void setUpperCase();

    void setLowerCase();

    void onFocusLost();
    void setUpContent(FrameLayout content);
    void setUpTopBar(FrameLayout topBar);
    void setKeyboardLayoutParams(LinearLayout.LayoutParams params);
    View getContentView();

    void setItems(ArrayList items);

}

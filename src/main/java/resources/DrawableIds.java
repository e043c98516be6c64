package resources;

import com.caltebex.android.R;

/**
 * Tab icons of the keyboard top bar (active / inactive).
 */
public abstract class DrawableIds {
    public static final int fourthTabActive = R.drawable.keyboard_fourth_tab_active;
    public static final int fourthTabInactive = R.drawable.keyboard_fourth_tab_inactive;
    public static final int keyboardActive = R.drawable.keyboard_keyboard_active;
    public static final int keyboardInactive = R.drawable.keyboard_keyboard_inactive;
    public static final int mediaActive = R.drawable.keyboard_media_active;
    public static final int mediaInactive = R.drawable.keyboard_media_inactive;
    public static final int thirdTabActive = R.drawable.keyboard_third_tab_active;
    public static final int thirdTabInactive = R.drawable.keyboard_third_tab_inactive;
}

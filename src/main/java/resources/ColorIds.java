package resources;

import com.caltebex.android.R;

/**
 * Text colours of the keyboard buttons.
 */
public abstract class ColorIds {
    public static final int disabledText = R.color.keyboard_disabled_text;
    public static final int enabledText = R.color.keyboard_enabled_text;
    public static final int submitText = R.color.keyboard_submit_text;
}

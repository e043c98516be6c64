package app.resources2;

import com.caltebex.android.R;

/**
 * Drawables of the keyboard panels and list rows.
 */
public abstract class ColorRes {
    public static final int a = R.drawable.keyboard_drawable_a;
    public static final int f = R.drawable.keyboard_drawable_f;
    public static final int i = R.drawable.keyboard_drawable_i;
    public static final int j = R.drawable.keyboard_drawable_j;
    public static final int k = R.drawable.keyboard_drawable_k;
    public static final int n = R.drawable.keyboard_drawable_n;
    public static final int o = R.drawable.keyboard_drawable_o;
    public static final int options_icon = R.drawable.keyboard_options_icon;
    public static final int scheduleIcon = R.drawable.keyboard_schedule_icon;
    public static final int settings_icon = R.drawable.keyboard_settings_icon;
    public static final int statusIcon = R.drawable.keyboard_status_icon;
}

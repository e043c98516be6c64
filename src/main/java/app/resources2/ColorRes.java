package app.resources2;

import com.caltebex.android.R;

/**
 * Drawables of the keyboard panels and list rows.
 */
public abstract class ColorRes {
    public static final int defaultListIcon = R.drawable.keyboard_default_list_icon;
    public static final int locationIcon = R.drawable.keyboard_location_icon;
    public static final int categoryIcon = R.drawable.keyboard_category_icon;
    public static final int assigneeIcon = R.drawable.keyboard_assignee_icon;
    public static final int assignedListIcon = R.drawable.keyboard_assigned_list_icon;
    public static final int statusActionBackground = R.drawable.keyboard_status_action_background;
    public static final int statusDoneBackground = R.drawable.keyboard_status_done_background;
    public static final int options_icon = R.drawable.keyboard_options_icon;
    public static final int scheduleIcon = R.drawable.keyboard_schedule_icon;
    public static final int settings_icon = R.drawable.keyboard_settings_icon;
    public static final int statusIcon = R.drawable.keyboard_status_icon;
}

package app.resources2;

import com.caltebex.android.R;

/**
 * View ids of the keyboard layouts.
 */
public abstract class KeyboardIds {
    public static final int H = R.id.keyboard_id_H;
    public static final int I = R.id.keyboard_id_I;
    public static final int K = R.id.keyboard_id_K;
    public static final int L = R.id.keyboard_id_L;
    public static final int M = R.id.keyboard_id_M;
    public static final int O = R.id.keyboard_id_O;
    public static final int actionButtonId = R.id.action_button_id;
    public static final int am_pm_picker = R.id.am_pm_picker;
    public static final int arabic_key = R.id.arabic_key;
    public static final int assigneeId = R.id.assignee_id;
    public static final int assigneeLabelId = R.id.assignee_label_id;
    public static final int caps_key = R.id.caps_key;
    public static final int categoryId = R.id.category_id;
    public static final int categoryLabelId = R.id.category_label_id;
    public static final int companyId = R.id.company_id;
    public static final int companyLabelId = R.id.company_label_id;
    public static final int confirm_key = R.id.confirm_key;
    public static final int contentId = R.id.content_id;
    public static final int content_container = R.id.content_container;
    public static final int counter_text = R.id.counter_text;
    public static final int dateId = R.id.date_id;
    public static final int dateLabelId = R.id.date_label_id;
    public static final int day_picker = R.id.day_picker;
    public static final int default_key = R.id.default_key;
    public static final int detailId = R.id.detail_id;
    public static final int detailsButtonId = R.id.details_button_id;
    public static final int done_button = R.id.done_button;
    public static final int emptyViewId = R.id.empty_view_id;
    public static final int headerLabelId = R.id.header_label_id;
    public static final int hour_picker = R.id.hour_picker;
    public static final int iconId = R.id.icon_id;
    public static final int keyboard_icon = R.id.keyboard_icon;
    public static final int keys_container = R.id.keys_container;
    public static final int minute_picker = R.id.minute_picker;
    public static final int month_picker = R.id.month_picker;
    public static final int option_four = R.id.option_four;
    public static final int option_one = R.id.option_one;
    public static final int option_one_text = R.id.option_one_text;
    public static final int option_three = R.id.option_three;
    public static final int option_three_text = R.id.option_three_text;
    public static final int option_two = R.id.option_two;
    public static final int p0 = R.id.keyboard_id_p0;
    public static final int primaryButtonId = R.id.primary_button_id;
    public static final int progressViewId = R.id.progress_view_id;
    public static final int q0 = R.id.keyboard_id_q0;
    public static final int requestIdId = R.id.request_id_id;
    public static final int requestListId = R.id.request_list_id;
    public static final int scheduleHeaderId = R.id.schedule_header_id;
    public static final int scheduleTitleId = R.id.schedule_title_id;
    public static final int secondaryButtonId = R.id.secondary_button_id;
    public static final int settings_back = R.id.settings_back;
    public static final int settings_button = R.id.settings_button;
    public static final int settings_subtitle = R.id.settings_subtitle;
    public static final int shift_key = R.id.shift_key;
    public static final int special_key = R.id.special_key;
    public static final int statusButtonId = R.id.status_button_id;
    public static final int statusId = R.id.status_id;
    public static final int submit_key = R.id.submit_key;
    public static final int thai_key = R.id.thai_key;
    public static final int titleId = R.id.title_id;
    public static final int top_bar_container = R.id.top_bar_container;
    public static final int u = R.id.keyboard_id_u;
    public static final int x0 = R.id.keyboard_id_x0;
    public static final int z0 = R.id.keyboard_id_z0;
}

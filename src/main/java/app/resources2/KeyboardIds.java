package app.resources2;

import com.caltebex.android.R;

/**
 * View ids of the keyboard layouts.
 */
public abstract class KeyboardIds {
    public static final int jobDateId = R.id.job_date_id;
    public static final int jobEmptyViewId = R.id.job_empty_view_id;
    public static final int jobSubtitleId = R.id.job_subtitle_id;
    public static final int jobTitleId = R.id.job_title_id;
    public static final int jobListId = R.id.job_list_id;
    public static final int jobStatusId = R.id.job_status_id;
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
    public static final int optionIconId = R.id.option_icon_id;
    public static final int primaryButtonId = R.id.primary_button_id;
    public static final int progressViewId = R.id.progress_view_id;
    public static final int itemTextId = R.id.item_text_id;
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
    public static final int jobCardId = R.id.job_card_id;
    public static final int listActionButtonId = R.id.list_action_button_id;
    public static final int listActionIconId = R.id.list_action_icon_id;
}

package resources;

import com.caltebex.android.R;

/**
 * View ids of the keyboard view and its panels.
 */
public abstract class ViewIds {
    public static final int amPmPicker = R.id.am_pm_picker;
    public static final int cancelButton = R.id.cancel_button;
    public static final int candidateContainer = R.id.candidate_container;
    public static final int closeButton = R.id.close_button;
    public static final int closeKeyboardKey = R.id.close_keyboard_key;
    public static final int confirmDateButton = R.id.confirm_date_button;
    public static final int dateBackButton = R.id.date_back_button;
    public static final int dayPicker = R.id.day_picker;
    public static final int defaultBar = R.id.default_bar;
    public static final int deleteKey = R.id.delete_key;
    public static final int dueDateGroup = R.id.due_date_group;
    public static final int extraKey = R.id.extra_key;
    public static final int firstBadge = R.id.first_badge;
    public static final int fourthTabButton = R.id.fourth_tab_button;
    public static final int hourPicker = R.id.hour_picker;
    public static final int imePickerKey = R.id.ime_picker_key;
    public static final int inputBar = R.id.input_bar;
    public static final int inputGroup = R.id.input_group;
    public static final int inputText = R.id.input_text;
    public static final int keyboardButton = R.id.keyboard_button;
    public static final int letterKeys = R.id.letter_keys;
    public static final int loadingOverlay = R.id.loading_overlay;
    public static final int mediaButton = R.id.media_button;
    public static final int messagePanel = R.id.message_panel;
    public static final int minutePicker = R.id.minute_picker;
    public static final int modeKey = R.id.mode_key;
    public static final int monthPicker = R.id.month_picker;
    public static final int noDueDateButton = R.id.no_due_date_button;
    public static final int overlayBackButton = R.id.overlay_back_button;
    public static final int overlayDetail = R.id.overlay_detail;
    public static final int overlayPanel = R.id.overlay_panel;
    public static final int previewBackground = R.id.preview_background;
    public static final int previewText = R.id.preview_text;
    public static final int previewTextLarge = R.id.preview_text_large;
    public static final int schedulePanel = R.id.schedule_panel;
    public static final int secondBadge = R.id.second_badge;
    public static final int selectTimeButton = R.id.select_time_button;
    public static final int shiftKey = R.id.default_key;
    public static final int spaceKey = R.id.space_key;
    public static final int submitButton = R.id.submit_button;
    public static final int suggestionList = R.id.suggestion_list;
    public static final int thirdTabButton = R.id.third_tab_button;
    public static final int topBarTitle = R.id.top_bar_title;
}

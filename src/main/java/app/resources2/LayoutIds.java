package app.resources2;

import com.caltebex.android.R;

/**
 * Layouts the keyboard inflates.
 */
public abstract class LayoutIds {
    public static final int dueDatePicker = R.layout.keyboard_due_date_picker;
    public static final int optionRow = R.layout.keyboard_option_row;
    public static final int jobRow = R.layout.keyboard_job_row;
    public static final int gmm_keyboard_view = R.layout.gmm_keyboard_view;
    public static final int textItem = R.layout.keyboard_text_item;
    public static final int jobList = R.layout.keyboard_job_list;
    public static final int keyPreview = R.layout.keyboard_key_preview;
    public static final int keyboardView = R.layout.keyboard_view;
    public static final int lettersKeyboard = R.layout.keyboard_letters_keyboard;
    public static final int moreSymbolsKeyboard = R.layout.keyboard_more_symbols_keyboard;
    public static final int optionsPanel = R.layout.keyboard_options_panel;
    public static final int options_layout = R.layout.keyboard_options_layout;
    public static final int requestDetails = R.layout.keyboard_request_details;
    public static final int scheduledJobs = R.layout.keyboard_scheduled_jobs;
    public static final int settings_layout = R.layout.keyboard_settings_layout;
    public static final int symbolsKeyboard = R.layout.keyboard_symbols_keyboard;
    public static final int topBar = R.layout.keyboard_top_bar;
}

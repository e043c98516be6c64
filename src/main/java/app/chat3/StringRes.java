package app.chat3;

import com.caltebex.android.R;

/**
 * String resources the chat, notification and reminder code reads by name.
 */
public final class StringRes {

    private StringRes() {
    }

    public static final int appName = R.string.app_name;
    public static final int requestChatChannelName = R.string.request_chat_channel_name;
    public static final int groupChatChannelName = R.string.group_chat_channel_name;
    public static final int privateChatChannelName = R.string.private_chat_channel_name;
    public static final int broadcastChannelName = R.string.broadcast_channel_name;
    public static final int defaultReceivedDate = R.string.default_received_date;
    public static final int additionalDetailsLabel = R.string.additional_details_label;
    public static final int lostDateLabel = R.string.lost_date_label;
    public static final int lostDescriptionLabel = R.string.lost_description_label;
    public static final int foundDateLabel = R.string.found_date_label;
    public static final int foundDescriptionLabel = R.string.found_description_label;
    public static final int locationLabel = R.string.location_label;
    public static final int nameLabel = R.string.name_label;
    public static final int receivedDateLabel = R.string.received_date_label;
    public static final int reminderTitle = R.string.reminder_title;
    public static final int new_hk_request_title = R.string.new_hk_request_title;
    public static final int new_hk_request_message = R.string.new_hk_request_message;
    public static final int newRequestTitle = R.string.new_request_title;
    public static final int groupDeletedText = R.string.group_deleted_text;
    public static final int Erreur = R.string.error_title;
    public static final int dummy_hi = R.string.dummy_hi;
    public static final int dummy_thanks_contacting = R.string.dummy_thanks_contacting;
    public static final int dummy_point_two = R.string.dummy_point_two;
    public static final int site_name = R.string.site_name;
    public static final int service = R.string.service;
    public static final int status = R.string.status;
    public static final int start_hi = R.string.start_hi;
    public static final int description = R.string.description;
    public static final int request_id = R.string.request_id;
    public static final int landmark = R.string.landmark;
    public static final int durationLabel = R.string.duration_label;
    public static final int elapsedTimeLabel = R.string.elapsed_time_label;
    public static final int minutesUnit = R.string.minutes_unit;
    public static final int dateLabel = R.string.date_label;
}

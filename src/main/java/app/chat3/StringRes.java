package app.chat3;

import com.caltebex.android.R;

/**
 * String resource ids the chat service and the notification helpers read their texts from.
 */
public final class StringRes {

    private StringRes() {
    }

    public static final int Erreur = R.string.chat_error_title;
    public static final int additionalDetailsLabel = R.string.chat_additional_details_label;
    public static final int appName = R.string.app_name;
    public static final int broadcastChannelName = R.string.chat_broadcast_channel_name;
    public static final int dateLabel = R.string.chat_date_label;
    public static final int defaultReceivedDate = R.string.chat_default_received_date;
    public static final int description = R.string.chat_description_label;
    public static final int dummy_hi = R.string.chat_hi_greeting;
    public static final int dummy_point_two = R.string.chat_point_separator;
    public static final int dummy_thanks_contacting = R.string.chat_thanks_for_contacting;
    public static final int durationLabel = R.string.chat_duration_label;
    public static final int elapsedTimeLabel = R.string.chat_elapsed_time_label;
    public static final int foundDateLabel = R.string.chat_found_date_label;
    public static final int foundDescriptionLabel = R.string.chat_found_description_label;
    public static final int groupChatChannelName = R.string.chat_group_channel_name;
    public static final int groupDeletedText = R.string.chat_group_deleted_text;
    public static final int landmark = R.string.chat_landmark_label;
    public static final int locationLabel = R.string.chat_location_label;
    public static final int lostDateLabel = R.string.chat_lost_date_label;
    public static final int lostDescriptionLabel = R.string.chat_lost_description_label;
    public static final int minutesUnit = R.string.chat_minutes_unit;
    public static final int nameLabel = R.string.chat_name_label;
    public static final int newRequestTitle = R.string.chat_new_request_title;
    public static final int new_hk_request_message = R.string.chat_new_hk_request_message;
    public static final int new_hk_request_title = R.string.chat_new_hk_request_title;
    public static final int privateChatChannelName = R.string.chat_private_channel_name;
    public static final int receivedDateLabel = R.string.chat_received_date_label;
    public static final int reminderTitle = R.string.chat_reminder_title;
    public static final int requestChatChannelName = R.string.chat_request_channel_name;
    public static final int request_id = R.string.chat_request_id_label;
    public static final int service = R.string.chat_service_label;
    public static final int site_name = R.string.chat_site_name_label;
    public static final int start_hi = R.string.chat_start_label;
    public static final int status = R.string.chat_status_label;
}

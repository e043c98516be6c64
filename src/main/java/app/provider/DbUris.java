package app.provider;

import android.net.Uri;

/**
 * Content URIs and table schema of the app's local store, {@link
 * com.caltebex.android.database.GMMDataBaseProvider}. Each table has one URI,
 * content://AUTHORITY/TABLE_NAME; the other constants are the names the screens and stores use
 * for the same table. Each create...Sql string builds its table.
 */
public class DbUris {

    /** Authority of GMMDataBaseProvider, as registered in the manifest. */
    public static final String AUTHORITY = "com.caltebex.android.database.GMMDataBaseProvider";

    private static Uri table(String name) {
        return Uri.parse("content://" + AUTHORITY + "/" + name);
    }

    // ---- table MY_GROUPS (createMyGroupsSql)
    public static final Uri myGroupsUri = table("MY_GROUPS");
    public static final Uri MY_GROUPS = myGroupsUri;
    public static final Uri MY_GROUPS_URI = myGroupsUri;
    public static final Uri GROUPS = myGroupsUri;
    public static final Uri myGroups = myGroupsUri;
    public static final String createMyGroupsSql = "CREATE TABLE IF NOT EXISTS MY_GROUPS ("
            + "_id INTEGER PRIMARY KEY AUTOINCREMENT, chat_category_id TEXT, chat_content TEXT, "
            + "chat_id TEXT, chat_origin_user_name TEXT, chat_read_unread TEXT, chat_status TEXT, "
            + "chat_target_group_id TEXT, chat_target_group_name TEXT, chat_target_group_type TEXT, "
            + "chat_time TEXT, chat_type TEXT, color_code TEXT, dum_one TEXT, group_colour_code TEXT, "
            + "member_id TEXT, msg_count INTEGER, my_groups_created_by TEXT, my_groups_id TEXT, "
            + "my_groups_member_fname TEXT, my_groups_member_id TEXT, my_groups_member_lname TEXT, "
            + "my_groups_member_name TEXT, my_groups_name TEXT, my_groups_type TEXT, profile_pic TEXT)";

    // ---- table BUTLER_INBOX (createButlerInboxSql)
    public static final Uri butlerInboxUri = table("BUTLER_INBOX");
    public static final Uri CHATS = butlerInboxUri;
    public static final Uri CHATS_URI = butlerInboxUri;
    public static final Uri chatsUri = butlerInboxUri;
    public static final Uri chatUri = butlerInboxUri;
    public static final Uri CHAT_URI = butlerInboxUri;
    public static final Uri BROADCAST_CHATS_URI = butlerInboxUri;
    public static final Uri CHAT_HISTORY_URI = butlerInboxUri;
    public static final String createButlerInboxSql = "CREATE TABLE IF NOT EXISTS BUTLER_INBOX ("
            + "_id INTEGER PRIMARY KEY AUTOINCREMENT, chat_category_id TEXT, chat_category_name TEXT, "
            + "chat_content TEXT, chat_dest_user_first_name TEXT, chat_dest_user_last_name TEXT, "
            + "chat_dest_user_name TEXT, chat_id TEXT, chat_img TEXT, chat_img_file_name TEXT, "
            + "chat_img_path TEXT, chat_msg TEXT, chat_msg_id TEXT, chat_msg_read_unread TEXT, "
            + "chat_origin_user_first_name TEXT, chat_origin_user_last_name TEXT, "
            + "chat_origin_user_name TEXT, chat_read_unread TEXT, chat_sender TEXT, chat_status TEXT, "
            + "chat_target_group_id TEXT, chat_target_group_name TEXT, chat_target_group_type TEXT, "
            + "chat_target_user_id TEXT, chat_time TEXT, chat_type TEXT, color_code TEXT, "
            + "contatcs_id TEXT, contatcs_profile_image TEXT, dum_five TEXT, dum_four TEXT, "
            + "dum_one TEXT, dum_three TEXT, dum_two TEXT, dummy_one TEXT, dummy_three TEXT, "
            + "from_or_me TEXT, group_colour_code TEXT, id TEXT, latitude TEXT, location_address TEXT, "
            + "longitude TEXT, meatadata_flag INTEGER, metadata_content TEXT, metadata_event_type TEXT, "
            + "msg_count INTEGER, my_groups_id TEXT, my_groups_name TEXT, parent_message_id TEXT, "
            + "profile_pic TEXT, reply_to_message_id TEXT, request_id TEXT, request_open_close TEXT, "
            + "request_read_unread TEXT, requested_agent_id TEXT, requested_chat_id TEXT, "
            + "send_status TEXT, seriel_no TEXT, signed_url TEXT, time TEXT, time_stamp TEXT, "
            + "unread_count INTEGER)";

    // ---- table ALL_CONTATCS (createAllContactsSql)
    public static final Uri allContactsUri = table("ALL_CONTATCS");
    public static final Uri CONTACTS = allContactsUri;
    public static final Uri CONTACTS_URI = allContactsUri;
    public static final String createAllContactsSql = "CREATE TABLE IF NOT EXISTS ALL_CONTATCS ("
            + "_id INTEGER PRIMARY KEY AUTOINCREMENT, adults_count TEXT, alloc_id TEXT, "
            + "assgned_user TEXT, cat_id TEXT, categoryid TEXT, categoryname TEXT, "
            + "chat_category_id TEXT, chat_category_name TEXT, chat_content TEXT, "
            + "chat_dest_user_name TEXT, chat_id TEXT, chat_origin_user_first_name TEXT, "
            + "chat_origin_user_last_name TEXT, chat_origin_user_name TEXT, chat_read_unread TEXT, "
            + "chat_status TEXT, chat_target_user_id TEXT, chat_time TEXT, chat_type TEXT, "
            + "children_count TEXT, cleaning_type TEXT, cleaning_type_desc TEXT, "
            + "cleaning_type_label TEXT, color_code TEXT, contatcs_first_name TEXT, contatcs_id TEXT, "
            + "contatcs_last_dpt TEXT, contatcs_last_name TEXT, contatcs_name TEXT, "
            + "contatcs_profile_image TEXT, contatcs_status TEXT, created_date TEXT, elapsed TEXT, "
            + "guest_arrival TEXT, guest_dep TEXT, guest_name TEXT, hk_task_log_time TEXT, "
            + "hk_task_request_time TEXT, int_chat_id TEXT, linen_count_id TEXT, location_id TEXT, "
            + "locationid TEXT, locationname TEXT, minibar_id TEXT, mob TEXT, msg_count INTEGER, "
            + "my_contatcs_dpt TEXT, my_contatcs_first_name TEXT, my_contatcs_id TEXT, "
            + "my_contatcs_last_name TEXT, my_contatcs_name TEXT, my_contatcs_profile_pic TEXT, "
            + "my_contatcs_status TEXT, pre_ariv_GUEST_ARRIVAL TEXT, profile_pic TEXT, req_id TEXT, "
            + "req_status TEXT, req_type TEXT, request TEXT, request_id TEXT, resrv_status TEXT, "
            + "room_id TEXT, room_occupancy_status TEXT, room_type TEXT, rush_room_status TEXT, "
            + "sequence TEXT, service_area_name TEXT, service_time TEXT, spent_time TEXT, ss_time TEXT, "
            + "staff_id TEXT, subject TEXT, task_status TEXT, unread_count INTEGER, update_time TEXT, "
            + "userid TEXT, vip_code TEXT)";

    // ---- table BUTLER_REQUESTS (createButlerRequestsSql)
    public static final Uri butlerRequestsUri = table("BUTLER_REQUESTS");
    public static final Uri BUTLER_REQUESTS_URI = butlerRequestsUri;
    public static final Uri MANAGE_REQUESTS = butlerRequestsUri;
    public static final Uri requestUri = butlerRequestsUri;
    public static final Uri requestsUri = butlerRequestsUri;
    public static final Uri REQUEST_URI = butlerRequestsUri;
    public static final Uri CHAT_REQUESTS_URI = butlerRequestsUri;
    public static final String createButlerRequestsSql = "CREATE TABLE IF NOT EXISTS BUTLER_REQUESTS ("
            + "_id INTEGER PRIMARY KEY AUTOINCREMENT, accepted_fname TEXT, accepted_lname TEXT, "
            + "accepted_time TEXT, accepted_username TEXT, area_id TEXT, area_name TEXT, "
            + "arrival_date TEXT, assign_time TEXT, batch_status TEXT, category TEXT, "
            + "category_name TEXT, categoryid TEXT, chat_copy TEXT, chat_id TEXT, chat_read_unread TEXT, "
            + "chat_target_user_id TEXT, chat_type TEXT, chatid TEXT, checklist_id TEXT, "
            + "closed_req_id TEXT, complete_status TEXT, completed_time TEXT, content TEXT, "
            + "depart_date TEXT, department TEXT, \"desc\" TEXT, description TEXT, due_date TEXT, "
            + "dummy_eight TEXT, dummy_eleven TEXT, dummy_five TEXT, dummy_four TEXT, dummy_nice TEXT, "
            + "dummy_one TEXT, dummy_seveb TEXT, dummy_six TEXT, dummy_ten TEXT, dummy_three TEXT, "
            + "dummy_two TEXT, first_name TEXT, guest_country_code TEXT, guest_country_name TEXT, "
            + "guest_id TEXT, guest_name TEXT, guest_profile_id TEXT, guest_vip_code TEXT, "
            + "guest_vip_status TEXT, has_access TEXT, id TEXT, is_parent TEXT, last_name TEXT, "
            + "locationid TEXT, long_form_flag TEXT, msg_id TEXT, occupancy TEXT, online_status TEXT, "
            + "parent_req_id TEXT, park_request_id TEXT, park_request_reason TEXT, priority TEXT, "
            + "profile_pic TEXT, recurring_count TEXT, req_id TEXT, request_accepted TEXT, "
            + "request_approval_status TEXT, request_category_name TEXT, request_companyid TEXT, "
            + "request_companylocationid TEXT, request_created_date TEXT, request_dummy_eight TEXT, "
            + "request_dummy_eleven TEXT, request_dummy_five TEXT, request_dummy_four TEXT, "
            + "request_dummy_nine TEXT, request_dummy_one TEXT, request_dummy_seven TEXT, "
            + "request_dummy_ten TEXT, request_dummy_three TEXT, request_dummy_two TEXT, "
            + "request_guest_id TEXT, request_id TEXT, request_open_close TEXT, "
            + "request_read_unread TEXT, request_serice_std_time TEXT, requested_agent_group_id TEXT, "
            + "requested_agent_id TEXT, requested_agent_name TEXT, requested_chat_category_id TEXT, "
            + "requested_chat_id TEXT, requested_chat_service_id TEXT, requested_customer_chat_id TEXT, "
            + "service_time TEXT, srvice_std_value TEXT, status TEXT, time TEXT, time_left INTEGER, "
            + "title TEXT, type TEXT, unit TEXT, user_id TEXT, user_name TEXT, userid TEXT, "
            + "vip_code TEXT, vip_status TEXT, watcher_id TEXT, work_flow_exists TEXT)";

    // ---- table CHAT_DETAILS_SUPERVISOR (createChatDetailsSupervisorSql)
    public static final Uri chatDetailsSupervisorUri = table("CHAT_DETAILS_SUPERVISOR");
    public static final Uri CHAT_MESSAGES = chatDetailsSupervisorUri;
    public static final Uri CHAT_MESSAGES_URI = chatDetailsSupervisorUri;
    public static final Uri CHAT_MESSAGE_URI = chatDetailsSupervisorUri;
    public static final Uri MESSAGES_URI = chatDetailsSupervisorUri;
    public static final Uri MESSAGE_INBOX = chatDetailsSupervisorUri;
    public static final Uri chatMsgUpdateUri = chatDetailsSupervisorUri;
    public static final Uri READ_MESSAGES_URI = chatDetailsSupervisorUri;
    public static final String createChatDetailsSupervisorSql = "CREATE TABLE IF NOT EXISTS CHAT_DETAILS_SUPERVISOR ("
            + "_id INTEGER PRIMARY KEY AUTOINCREMENT, _index TEXT, accesstoken TEXT, "
            + "butler_or_customer TEXT, chat_id TEXT, chat_img TEXT, chat_img_file_name TEXT, "
            + "chat_img_path TEXT, chat_msg TEXT, chat_msg_id TEXT, chat_msg_read_unread TEXT, "
            + "chat_sender TEXT, chat_type TEXT, chatmediatype TEXT, content TEXT, dum_five TEXT, "
            + "dum_four TEXT, dum_one TEXT, dum_three TEXT, dum_two TEXT, dummy_three TEXT, "
            + "event_name TEXT, file TEXT, filename TEXT, from_or_me TEXT, image_height TEXT, image_width TEXT, latitude TEXT, "
            + "location_address TEXT, longitude TEXT, meatadata_flag INTEGER, messageid TEXT, "
            + "metadata_content TEXT, metadata_event_type TEXT, msg_id TEXT, original_url TEXT, "
            + "parent_message_id TEXT, reply_to_message_id TEXT, request_id TEXT, "
            + "request_open_close TEXT, requested_chat_id TEXT, send_status TEXT, seriel_no TEXT, "
            + "signed_url TEXT, status TEXT, time TEXT, time_stamp TEXT, url_expiry TEXT, version TEXT)";

    // ---- table SUPERVISOR_REQUESTS (createSupervisorRequestsSql)
    public static final Uri supervisorRequestsUri = table("SUPERVISOR_REQUESTS");
    public static final Uri REQUESTS = supervisorRequestsUri;
    public static final Uri REQUESTS_URI = supervisorRequestsUri;
    public static final Uri REQUEST_LIST_URI = supervisorRequestsUri;
    public static final Uri REQUEST_DETAILS_URI = supervisorRequestsUri;
    public static final Uri REVIEW_REQUESTS_URI = supervisorRequestsUri;
    public static final Uri SERVICE_REQUESTS = supervisorRequestsUri;
    public static final Uri AREA_REQUESTS_URI = supervisorRequestsUri;
    public static final Uri ADDITIONAL_REQUESTS_URI = supervisorRequestsUri;
    public static final Uri LOST_FOUND_URI = supervisorRequestsUri;
    public static final Uri REQUEST_LOG_URI = supervisorRequestsUri;
    public static final Uri LOG_BOOK_REQUESTS_URI = supervisorRequestsUri;
    public static final String createSupervisorRequestsSql = "CREATE TABLE IF NOT EXISTS SUPERVISOR_REQUESTS ("
            + "_id INTEGER PRIMARY KEY AUTOINCREMENT, accepted_fname TEXT, accepted_lname TEXT, "
            + "accepted_time TEXT, accepted_username TEXT, area_id TEXT, area_name TEXT, "
            + "arrival_date TEXT, assign_time TEXT, batch_status TEXT, category TEXT, "
            + "category_name TEXT, categoryid TEXT, chat_copy TEXT, chat_id TEXT, chat_read_unread TEXT, "
            + "chat_target_user_id TEXT, chat_type TEXT, chatid TEXT, checklist_id TEXT, "
            + "closed_req_id TEXT, complete_status TEXT, completed_time TEXT, content TEXT, "
            + "depart_date TEXT, department TEXT, \"desc\" TEXT, description TEXT, due_date TEXT, "
            + "dummy_eight TEXT, dummy_eleven TEXT, dummy_five TEXT, dummy_four TEXT, dummy_nice TEXT, "
            + "dummy_one TEXT, dummy_seveb TEXT, dummy_six TEXT, dummy_ten TEXT, dummy_three TEXT, "
            + "dummy_two TEXT, first_name TEXT, guest_country_code TEXT, guest_country_name TEXT, "
            + "guest_id TEXT, guest_name TEXT, guest_profile_id TEXT, guest_vip_code TEXT, "
            + "guest_vip_status TEXT, has_access TEXT, id TEXT, is_parent TEXT, last_name TEXT, "
            + "locationid TEXT, long_form_flag TEXT, msg_id TEXT, occupancy TEXT, online_status TEXT, "
            + "parent_req_id TEXT, park_request_id TEXT, park_request_reason TEXT, priority TEXT, "
            + "profile_pic TEXT, recurring_count TEXT, req_id TEXT, request_accepted TEXT, "
            + "request_approval_status TEXT, request_category_name TEXT, request_companyid TEXT, "
            + "request_companylocationid TEXT, request_created_date TEXT, request_dummy_eight TEXT, "
            + "request_dummy_eleven TEXT, request_dummy_five TEXT, request_dummy_four TEXT, "
            + "request_dummy_nine TEXT, request_dummy_one TEXT, request_dummy_seven TEXT, "
            + "request_dummy_ten TEXT, request_dummy_three TEXT, request_dummy_two TEXT, "
            + "request_guest_id TEXT, request_id TEXT, request_open_close TEXT, "
            + "request_read_unread TEXT, request_serice_std_time TEXT, requested_agent_group_id TEXT, "
            + "requested_agent_id TEXT, requested_agent_name TEXT, requested_chat_category_id TEXT, "
            + "requested_chat_id TEXT, requested_chat_service_id TEXT, requested_customer_chat_id TEXT, "
            + "service_time TEXT, srvice_std_value TEXT, status TEXT, time TEXT, time_left INTEGER, "
            + "title TEXT, type TEXT, unit TEXT, user_id TEXT, user_name TEXT, userid TEXT, "
            + "vip_code TEXT, vip_status TEXT, watcher_id TEXT, work_flow_exists TEXT)";

    // ---- table ALL_REQUESTS (createAllRequestsSql)
    public static final Uri allRequestsUri = table("ALL_REQUESTS");
    public static final Uri ALL_REQUESTS = allRequestsUri;
    public static final Uri ACCEPTED_REQUESTS = allRequestsUri;
    // the closed rows kept besides the supervisor's list, as the keyboard's closed count reads them
    public static final Uri CLOSED_REQUESTS = allRequestsUri;
    public static final String createAllRequestsSql = "CREATE TABLE IF NOT EXISTS ALL_REQUESTS ("
            + "_id INTEGER PRIMARY KEY AUTOINCREMENT, accepted_fname TEXT, accepted_lname TEXT, "
            + "accepted_time TEXT, accepted_username TEXT, area_id TEXT, area_name TEXT, "
            + "arrival_date TEXT, assign_time TEXT, batch_status TEXT, category TEXT, "
            + "category_name TEXT, categoryid TEXT, chat_copy TEXT, chat_id TEXT, chat_read_unread TEXT, "
            + "chat_target_user_id TEXT, chat_type TEXT, chatid TEXT, checklist_id TEXT, "
            + "closed_req_id TEXT, complete_status TEXT, completed_time TEXT, content TEXT, "
            + "depart_date TEXT, department TEXT, \"desc\" TEXT, description TEXT, due_date TEXT, "
            + "dummy_eight TEXT, dummy_eleven TEXT, dummy_five TEXT, dummy_four TEXT, dummy_nice TEXT, "
            + "dummy_one TEXT, dummy_seveb TEXT, dummy_six TEXT, dummy_ten TEXT, dummy_three TEXT, "
            + "dummy_two TEXT, first_name TEXT, guest_country_code TEXT, guest_country_name TEXT, "
            + "guest_id TEXT, guest_name TEXT, guest_profile_id TEXT, guest_vip_code TEXT, "
            + "guest_vip_status TEXT, has_access TEXT, id TEXT, is_parent TEXT, last_name TEXT, "
            + "locationid TEXT, long_form_flag TEXT, msg_id TEXT, occupancy TEXT, online_status TEXT, "
            + "parent_req_id TEXT, park_request_id TEXT, park_request_reason TEXT, priority TEXT, "
            + "profile_pic TEXT, recurring_count TEXT, req_id TEXT, request_accepted TEXT, "
            + "request_approval_status TEXT, request_category_name TEXT, request_companyid TEXT, "
            + "request_companylocationid TEXT, request_created_date TEXT, request_dummy_eight TEXT, "
            + "request_dummy_eleven TEXT, request_dummy_five TEXT, request_dummy_four TEXT, "
            + "request_dummy_nine TEXT, request_dummy_one TEXT, request_dummy_seven TEXT, "
            + "request_dummy_ten TEXT, request_dummy_three TEXT, request_dummy_two TEXT, "
            + "request_guest_id TEXT, request_id TEXT, request_open_close TEXT, "
            + "request_read_unread TEXT, request_serice_std_time TEXT, requested_agent_group_id TEXT, "
            + "requested_agent_id TEXT, requested_agent_name TEXT, requested_chat_category_id TEXT, "
            + "requested_chat_id TEXT, requested_chat_service_id TEXT, requested_customer_chat_id TEXT, "
            + "service_time TEXT, srvice_std_value TEXT, status TEXT, time TEXT, time_left INTEGER, "
            + "title TEXT, type TEXT, unit TEXT, user_id TEXT, user_name TEXT, userid TEXT, "
            + "vip_code TEXT, vip_status TEXT, watcher_id TEXT, work_flow_exists TEXT)";

    // ---- table LOCAL_QUEUE (createLocalQueueSql)
    public static final Uri localQueueUri = table("LOCAL_QUEUE");
    public static final Uri QUEUE_URI = localQueueUri;
    public static final Uri CHAT_QUEUE_URI = localQueueUri;
    public static final Uri EVENTS = localQueueUri;
    public static final Uri chatEventUri = localQueueUri;
    public static final Uri CHAT_EVENTS_URI = localQueueUri;
    public static final Uri PENDING_EVENTS_URI = localQueueUri;
    public static final Uri pendingEventsUri = localQueueUri;
    public static final String createLocalQueueSql = "CREATE TABLE IF NOT EXISTS LOCAL_QUEUE ("
            + "_id INTEGER PRIMARY KEY AUTOINCREMENT, _index TEXT, accesstoken TEXT, "
            + "butler_or_customer TEXT, chat_id TEXT, chat_img TEXT, chat_img_file_name TEXT, "
            + "chat_img_path TEXT, chat_msg TEXT, chat_msg_id TEXT, chat_msg_read_unread TEXT, "
            + "chat_sender TEXT, chat_type TEXT, chatmediatype TEXT, content TEXT, dum_five TEXT, "
            + "dum_four TEXT, dum_one TEXT, dum_three TEXT, dum_two TEXT, dummy_three TEXT, "
            + "event_name TEXT, file TEXT, filename TEXT, from_or_me TEXT, latitude TEXT, "
            + "location_address TEXT, longitude TEXT, meatadata_flag INTEGER, messageid TEXT, "
            + "metadata_content TEXT, metadata_event_type TEXT, msg_id TEXT, original_url TEXT, "
            + "parent_message_id TEXT, reply_to_message_id TEXT, request_id TEXT, "
            + "request_open_close TEXT, requested_chat_id TEXT, send_status TEXT, seriel_no TEXT, "
            + "signed_url TEXT, status TEXT, time TEXT, time_stamp TEXT, url_expiry TEXT, version TEXT)";

    // ---- table LOCAL_QUEUE_FAILED (createLocalQueueFailedSql)
    public static final Uri localQueueFailedUri = table("LOCAL_QUEUE_FAILED");
    public static final String createLocalQueueFailedSql = "CREATE TABLE IF NOT EXISTS LOCAL_QUEUE_FAILED ("
            + "_id INTEGER PRIMARY KEY AUTOINCREMENT, _index TEXT, accesstoken TEXT, "
            + "butler_or_customer TEXT, chat_id TEXT, chat_img TEXT, chat_img_file_name TEXT, "
            + "chat_img_path TEXT, chat_msg TEXT, chat_msg_id TEXT, chat_msg_read_unread TEXT, "
            + "chat_sender TEXT, chat_type TEXT, chatmediatype TEXT, content TEXT, dum_five TEXT, "
            + "dum_four TEXT, dum_one TEXT, dum_three TEXT, dum_two TEXT, dummy_three TEXT, "
            + "event_name TEXT, file TEXT, filename TEXT, from_or_me TEXT, latitude TEXT, "
            + "location_address TEXT, longitude TEXT, meatadata_flag INTEGER, messageid TEXT, "
            + "metadata_content TEXT, metadata_event_type TEXT, msg_id TEXT, original_url TEXT, "
            + "parent_message_id TEXT, reply_to_message_id TEXT, request_id TEXT, "
            + "request_open_close TEXT, requested_chat_id TEXT, send_status TEXT, seriel_no TEXT, "
            + "signed_url TEXT, status TEXT, time TEXT, time_stamp TEXT, url_expiry TEXT, version TEXT)";

    // ---- table COMPANY_LOCATIONS (createCompanyLocationsSql)
    public static final Uri companyLocationsUri = table("COMPANY_LOCATIONS");
    public static final Uri LOCATIONS = companyLocationsUri;
    public static final Uri LOCATIONS_URI = companyLocationsUri;
    public static final Uri locations = companyLocationsUri;
    public static final Uri locationsUri = companyLocationsUri;
    public static final Uri LOCATION_URI = companyLocationsUri;
    public static final String createCompanyLocationsSql = "CREATE TABLE IF NOT EXISTS COMPANY_LOCATIONS ("
            + "_id INTEGER PRIMARY KEY AUTOINCREMENT, categorycode TEXT, categoryid TEXT, "
            + "categoryname TEXT, chat_bot_flg TEXT, checkin_status TEXT, complaint_tag_validation TEXT, "
            + "contatcs_first_name TEXT, contatcs_id TEXT, contatcs_last_dpt TEXT, "
            + "contatcs_last_name TEXT, contatcs_name TEXT, contatcs_profile_image TEXT, "
            + "contatcs_status TEXT, dummy_three TEXT, found_work_flow_id TEXT, hr_status TEXT, "
            + "inventory_status TEXT, label_code TEXT, label_id TEXT, label_location_id TEXT, "
            + "label_name TEXT, language_code TEXT, loc_category_id TEXT, loc_dsc_category_id TEXT, "
            + "loc_dsc_service_std TEXT, loc_positive_feedback TEXT, loc_service_std TEXT, "
            + "location_code TEXT, location_id TEXT, location_name TEXT, locationid TEXT, "
            + "long_complaint TEXT, los_status TEXT, lost_work_flow_id TEXT, my_contatcs_dpt TEXT, "
            + "my_contatcs_first_name TEXT, my_contatcs_id TEXT, my_contatcs_last_name TEXT, "
            + "my_contatcs_name TEXT, my_contatcs_profile_pic TEXT, my_contatcs_status TEXT, "
            + "pms_status TEXT, pre_config_recovery TEXT, sla_type_new TEXT, userid TEXT, "
            + "workflow_flag TEXT)";

    // ---- table TRUNCATED_LIST (createTruncatedListSql)
    public static final Uri truncatedListUri = table("TRUNCATED_LIST");
    public static final String createTruncatedListSql = "CREATE TABLE IF NOT EXISTS TRUNCATED_LIST ("
            + "_id INTEGER PRIMARY KEY AUTOINCREMENT, chat_id TEXT, chat_msg TEXT, chat_msg_id TEXT, "
            + "chatid TEXT, messageid TEXT, status TEXT)";

    // ---- table TASK_LIST (createTaskListSql)
    public static final Uri taskListUri = table("TASK_LIST");
    public static final String createTaskListSql = "CREATE TABLE IF NOT EXISTS TASK_LIST ("
            + "_id INTEGER PRIMARY KEY AUTOINCREMENT, member_id TEXT, task_id TEXT)";

    // ---- table task (createTaskSql)
    public static final Uri taskUri = table("task");
    public static final String createTaskSql = "CREATE TABLE IF NOT EXISTS task ("
            + "_id INTEGER PRIMARY KEY AUTOINCREMENT, member_id TEXT, my_groups_created_by TEXT, "
            + "my_groups_member_id TEXT, task_id TEXT)";

    // ---- table project (createProjectSql)
    public static final Uri projectUri = table("project");
    public static final String createProjectSql = "CREATE TABLE IF NOT EXISTS project ("
            + "_id INTEGER PRIMARY KEY AUTOINCREMENT)";

    // ---- table service_area (createServiceAreaSql)
    public static final Uri serviceAreaUri = table("service_area");
    public static final Uri SERVICE_AREAS = serviceAreaUri;
    public static final Uri SERVICE_AREA_URI = serviceAreaUri;
    public static final Uri SERVICE_AREAS_URI = serviceAreaUri;
    public static final Uri areas = serviceAreaUri;
    public static final Uri AREAS = serviceAreaUri;
    public static final String createServiceAreaSql = "CREATE TABLE IF NOT EXISTS service_area ("
            + "_id INTEGER PRIMARY KEY AUTOINCREMENT, area_id TEXT, area_level TEXT, area_name TEXT, "
            + "company_id TEXT, crearted_date TEXT, dummy_one TEXT, level_four TEXT, level_one TEXT, "
            + "level_three TEXT, level_two TEXT, location_id TEXT, parent TEXT, root TEXT, "
            + "updated_date TEXT, updated_user TEXT)";

    // ---- table butler_list (createButlerListSql)
    public static final Uri butlerListUri = table("butler_list");
    public static final Uri USERS = butlerListUri;
    public static final String createButlerListSql = "CREATE TABLE IF NOT EXISTS butler_list ("
            + "_id INTEGER PRIMARY KEY AUTOINCREMENT, categoryid TEXT, chat_target_user_id TEXT, "
            + "department TEXT, dummy_three TEXT, first_name TEXT, last_name TEXT, locationid TEXT, "
            + "online_status TEXT, profile_pic TEXT, request_open_close TEXT, user_id TEXT, "
            + "user_name TEXT, userid TEXT)";

    // ---- table notification_table (createNotificationTableSql)
    public static final Uri notificationTableUri = table("notification_table");
    public static final String createNotificationTableSql = "CREATE TABLE IF NOT EXISTS notification_table ("
            + "_id INTEGER PRIMARY KEY AUTOINCREMENT)";

    // ---- table CHECK_LIST (createCheckListSql)
    public static final Uri checkListUri = table("CHECK_LIST");
    public static final Uri CHECKLIST_URI = checkListUri;
    public static final Uri CHECKLISTS = checkListUri;
    public static final Uri checklistUri = checkListUri;
    public static final String createCheckListSql = "CREATE TABLE IF NOT EXISTS CHECK_LIST ("
            + "_id INTEGER PRIMARY KEY AUTOINCREMENT, accepted_fname TEXT, accepted_lname TEXT, "
            + "accepted_time TEXT, accepted_username TEXT, adults_count TEXT, alloc_id TEXT, "
            + "allocated_time TEXT, area_id TEXT, area_name TEXT, assgned_user TEXT, assign_time TEXT, "
            + "barcode TEXT, barcode_scan_status TEXT, cat_id TEXT, cat_name TEXT, category_name TEXT, "
            + "chat_copy TEXT, chat_id TEXT, chat_target_user_id TEXT, chatid TEXT, checklist_id TEXT, "
            + "checklist_item_option_desc TEXT, checklist_item_option_id TEXT, "
            + "checklist_item_option_type TEXT, checklist_item_type TEXT, checklist_item_weight TEXT, "
            + "checklist_name TEXT, children_count TEXT, cleaning_type TEXT, cleaning_type_desc TEXT, "
            + "cleaning_type_label TEXT, closed_req_id TEXT, company_id TEXT, complete_status TEXT, "
            + "completed_time TEXT, country_code TEXT, country_name TEXT, created_date TEXT, "
            + "created_user_group TEXT, created_user_id TEXT, description TEXT, dummy_eight TEXT, "
            + "dummy_eleven TEXT, dummy_five TEXT, dummy_four TEXT, dummy_nice TEXT, dummy_one TEXT, "
            + "dummy_seveb TEXT, dummy_six TEXT, dummy_ten TEXT, dummy_three TEXT, dummy_two TEXT, "
            + "elapsed TEXT, guest_arrival TEXT, guest_country_code TEXT, guest_country_name TEXT, "
            + "guest_dep TEXT, guest_id TEXT, guest_name TEXT, guest_vip_code TEXT, "
            + "guest_vip_status TEXT, has_access TEXT, hk_task_log_time TEXT, hk_task_request_time TEXT, "
            + "int_chat_id TEXT, is_parent TEXT, item_comment TEXT, item_desc TEXT, "
            + "item_details_id TEXT, item_image_path_one TEXT, item_name TEXT, item_order TEXT, "
            + "item_status TEXT, itsm_start_stop_status TEXT, last_chat_time TEXT, linen_count_id TEXT, "
            + "loc_id TEXT, loc_name TEXT, long_form_flag TEXT, mandatory_status INTEGER, "
            + "minibar_id TEXT, occupancy TEXT, order_no TEXT, parent_req_id TEXT, path_id TEXT, "
            + "path_name TEXT, pre_ariv_GUEST_ARRIVAL TEXT, pre_ariv_guest_name TEXT, "
            + "pre_ariv_special_request TEXT, priority TEXT, req_id TEXT, req_status TEXT, "
            + "req_type TEXT, request TEXT, request_accepted TEXT, request_approval_status TEXT, "
            + "request_category_name TEXT, request_companyid TEXT, request_companylocationid TEXT, "
            + "request_created_date TEXT, request_dummy_eight TEXT, request_dummy_eleven TEXT, "
            + "request_dummy_five TEXT, request_dummy_four TEXT, request_dummy_nine TEXT, "
            + "request_dummy_one TEXT, request_dummy_seven TEXT, request_dummy_ten TEXT, "
            + "request_dummy_three TEXT, request_dummy_two TEXT, request_guest_id TEXT, request_id TEXT, "
            + "request_open_close TEXT, request_read_unread TEXT, request_serice_std_time TEXT, "
            + "requested_agent_group_id TEXT, requested_agent_id TEXT, requested_agent_name TEXT, "
            + "requested_chat_category_id TEXT, requested_chat_id TEXT, requested_chat_service_id TEXT, "
            + "requested_customer_chat_id TEXT, resrv_status TEXT, room_id TEXT, "
            + "room_occupancy_status TEXT, room_type TEXT, rush_room_status TEXT, score_flag TEXT, "
            + "section TEXT, sequence TEXT, service_area_name TEXT, service_time TEXT, sort_order TEXT, "
            + "spent_time TEXT, ss_id TEXT, ss_time TEXT, staff_id TEXT, status TEXT, subject TEXT, "
            + "task_room_status TEXT, task_status TEXT, time TEXT, time_left INTEGER, title TEXT, "
            + "type TEXT, update_time TEXT, vip_code TEXT, watcher_id TEXT)";

    // ---- table user_category_mapping (createUserCategoryMappingSql)
    public static final Uri userCategoryMappingUri = table("user_category_mapping");
    public static final Uri USER_CATEGORIES = userCategoryMappingUri;
    public static final String createUserCategoryMappingSql = "CREATE TABLE IF NOT EXISTS user_category_mapping ("
            + "_id INTEGER PRIMARY KEY AUTOINCREMENT, categoryid TEXT, categoryname TEXT, "
            + "chat_target_user_id TEXT, contatcs_first_name TEXT, contatcs_id TEXT, "
            + "contatcs_last_dpt TEXT, contatcs_last_name TEXT, contatcs_name TEXT, "
            + "contatcs_status TEXT, department TEXT, dummy_three TEXT, first_name TEXT, last_name TEXT, "
            + "locationid TEXT, locationname TEXT, online_status TEXT, profile_pic TEXT, "
            + "request_open_close TEXT, user_id TEXT, user_name TEXT, userid TEXT)";

    // ---- table user_location (createUserLocationSql)
    public static final Uri userLocationUri = table("user_location");
    public static final Uri USER_LOCATIONS = userLocationUri;
    public static final Uri LOCATION_USERS = userLocationUri;
    public static final String createUserLocationSql = "CREATE TABLE IF NOT EXISTS user_location ("
            + "_id INTEGER PRIMARY KEY AUTOINCREMENT, categoryid TEXT, categoryname TEXT, "
            + "chat_target_user_id TEXT, contatcs_first_name TEXT, contatcs_id TEXT, "
            + "contatcs_last_dpt TEXT, contatcs_last_name TEXT, contatcs_name TEXT, "
            + "contatcs_profile_image TEXT, contatcs_status TEXT, department TEXT, dummy_three TEXT, "
            + "first_name TEXT, last_name TEXT, location_id TEXT, locationid TEXT, locationname TEXT, "
            + "my_contatcs_dpt TEXT, my_contatcs_first_name TEXT, my_contatcs_id TEXT, "
            + "my_contatcs_last_name TEXT, my_contatcs_name TEXT, my_contatcs_profile_pic TEXT, "
            + "my_contatcs_status TEXT, online_status TEXT, profile_pic TEXT, request_open_close TEXT, "
            + "user_id TEXT, user_name TEXT, userid TEXT)";

    // ---- table service_std_table (createServiceStdTableSql)
    public static final Uri serviceStdTableUri = table("service_std_table");
    public static final Uri SERVICE_STANDARDS = serviceStdTableUri;
    public static final Uri SERVICE_STANDARDS_URI = serviceStdTableUri;
    public static final Uri SERVICE_STANDARD_URI = serviceStdTableUri;
    public static final Uri serviceStandards = serviceStdTableUri;
    public static final String createServiceStdTableSql = "CREATE TABLE IF NOT EXISTS service_std_table ("
            + "_id INTEGER PRIMARY KEY AUTOINCREMENT, area_id TEXT, area_name TEXT, arrival_date TEXT, "
            + "batch_status TEXT, category TEXT, category_name TEXT, categorycode TEXT, categoryid TEXT, "
            + "categoryname TEXT, depart_date TEXT, \"desc\" TEXT, description TEXT, due_date TEXT, "
            + "dummy_five TEXT, dummy_four TEXT, dummy_one TEXT, dummy_three TEXT, dummy_two TEXT, "
            + "guest_name TEXT, guest_profile_id TEXT, id TEXT, location_id TEXT, priority TEXT, "
            + "request_companylocationid TEXT, request_id TEXT, requested_chat_category_id TEXT, "
            + "service_time TEXT, srvice_std_value TEXT, unit TEXT, vip_code TEXT)";

    // ---- table offline_queue_table (createOfflineQueueTableSql)
    public static final Uri offlineQueueTableUri = table("offline_queue_table");
    public static final Uri OFFLINE_REQUESTS_URI = offlineQueueTableUri;
    public static final String createOfflineQueueTableSql = "CREATE TABLE IF NOT EXISTS offline_queue_table ("
            + "_id INTEGER PRIMARY KEY AUTOINCREMENT, chat_id TEXT, function TEXT, image_path_one TEXT, "
            + "image_path_two TEXT, input_content_one TEXT, input_content_two TEXT, offline_id TEXT, "
            + "status TEXT, sucess_event TEXT, time_stamp TEXT, type TEXT)";

    // ---- table SCHEDULED_REQUEST (createScheduledRequestSql)
    public static final Uri scheduledRequestUri = table("SCHEDULED_REQUEST");
    public static final Uri SCHEDULE_REQUESTS = scheduledRequestUri;
    public static final Uri WATCHER_REQUEST_URI = scheduledRequestUri;
    public static final String createScheduledRequestSql = "CREATE TABLE IF NOT EXISTS SCHEDULED_REQUEST ("
            + "_id INTEGER PRIMARY KEY AUTOINCREMENT, accepted_fname TEXT, accepted_lname TEXT, "
            + "accepted_time TEXT, accepted_username TEXT, area_id TEXT, area_name TEXT, "
            + "arrival_date TEXT, assign_time TEXT, batch_status TEXT, category TEXT, "
            + "category_name TEXT, categoryid TEXT, chat_copy TEXT, chat_id TEXT, chat_read_unread TEXT, "
            + "chat_target_user_id TEXT, chat_type TEXT, chatid TEXT, checklist_id TEXT, "
            + "closed_req_id TEXT, complete_status TEXT, completed_time TEXT, content TEXT, "
            + "depart_date TEXT, department TEXT, \"desc\" TEXT, description TEXT, due_date TEXT, "
            + "dummy_eight TEXT, dummy_eleven TEXT, dummy_five TEXT, dummy_four TEXT, dummy_nice TEXT, "
            + "dummy_one TEXT, dummy_seveb TEXT, dummy_six TEXT, dummy_ten TEXT, dummy_three TEXT, "
            + "dummy_two TEXT, first_name TEXT, guest_country_code TEXT, guest_country_name TEXT, "
            + "guest_id TEXT, guest_name TEXT, guest_profile_id TEXT, guest_vip_code TEXT, "
            + "guest_vip_status TEXT, has_access TEXT, id TEXT, is_parent TEXT, last_name TEXT, "
            + "locationid TEXT, long_form_flag TEXT, msg_id TEXT, occupancy TEXT, online_status TEXT, "
            + "parent_req_id TEXT, park_request_id TEXT, park_request_reason TEXT, priority TEXT, "
            + "profile_pic TEXT, recurring_count TEXT, req_id TEXT, request_accepted TEXT, "
            + "request_approval_status TEXT, request_category_name TEXT, request_companyid TEXT, "
            + "request_companylocationid TEXT, request_created_date TEXT, request_dummy_eight TEXT, "
            + "request_dummy_eleven TEXT, request_dummy_five TEXT, request_dummy_four TEXT, "
            + "request_dummy_nine TEXT, request_dummy_one TEXT, request_dummy_seven TEXT, "
            + "request_dummy_ten TEXT, request_dummy_three TEXT, request_dummy_two TEXT, "
            + "request_guest_id TEXT, request_id TEXT, request_open_close TEXT, "
            + "request_read_unread TEXT, request_serice_std_time TEXT, requested_agent_group_id TEXT, "
            + "requested_agent_id TEXT, requested_agent_name TEXT, requested_chat_category_id TEXT, "
            + "requested_chat_id TEXT, requested_chat_service_id TEXT, requested_customer_chat_id TEXT, "
            + "service_time TEXT, srvice_std_value TEXT, status TEXT, time TEXT, time_left INTEGER, "
            + "title TEXT, type TEXT, unit TEXT, user_id TEXT, user_name TEXT, userid TEXT, "
            + "vip_code TEXT, vip_status TEXT, watcher_id TEXT, work_flow_exists TEXT)";

    // ---- table offline_queue_api_table (createOfflineQueueApiTableSql)
    public static final Uri offlineQueueApiTableUri = table("offline_queue_api_table");
    public static final String createOfflineQueueApiTableSql = "CREATE TABLE IF NOT EXISTS offline_queue_api_table ("
            + "_id INTEGER PRIMARY KEY AUTOINCREMENT, chat_id TEXT, function TEXT, image_path_one TEXT, "
            + "image_path_two TEXT, input_content_one TEXT, input_content_two TEXT, offline_id TEXT, "
            + "status TEXT, sucess_event TEXT, time_stamp TEXT, type TEXT)";

    // ---- table self_categories (createSelfCategoriesSql)
    public static final Uri selfCategoriesUri = table("self_categories");
    public static final Uri CATEGORIES = selfCategoriesUri;
    public static final Uri categories = selfCategoriesUri;
    public static final Uri CATEGORIES_URI = selfCategoriesUri;
    public static final Uri CATEGORY_URI = selfCategoriesUri;
    public static final Uri SERVICE_CATEGORIES = selfCategoriesUri;
    public static final Uri ISSUE_CATEGORIES_URI = selfCategoriesUri;
    public static final String createSelfCategoriesSql = "CREATE TABLE IF NOT EXISTS self_categories ("
            + "_id INTEGER PRIMARY KEY AUTOINCREMENT, category TEXT, categorycode TEXT, categoryid TEXT, "
            + "categoryname TEXT, \"desc\" TEXT, dummy_five TEXT, dummy_four TEXT, dummy_one TEXT, "
            + "dummy_three TEXT, dummy_two TEXT, id TEXT, location_code TEXT, location_id TEXT, "
            + "quotation_flag TEXT, scanCode TEXT, srvice_std_value TEXT, tag_flag TEXT, unit TEXT)";

    // ---- table guest_info_table (createGuestInfoTableSql)
    public static final Uri guestInfoTableUri = table("guest_info_table");
    public static final Uri guestsUri = guestInfoTableUri;
    public static final String createGuestInfoTableSql = "CREATE TABLE IF NOT EXISTS guest_info_table ("
            + "_id INTEGER PRIMARY KEY AUTOINCREMENT, acc_guest TEXT, adults TEXT, children TEXT, "
            + "departure_date TEXT, email TEXT, extn_no TEXT, fb_messenger_id TEXT, first_name TEXT, "
            + "full_name TEXT, group_number TEXT, guest_addditional_info TEXT, guest_arrival_date TEXT, "
            + "guest_arrivial_carrier_code TEXT, guest_block_code TEXT, guest_comments TEXT, "
            + "guest_country_code TEXT, guest_country_name TEXT, guest_dob TEXT, guest_id TEXT, "
            + "guest_master_id TEXT, guest_post TEXT, guest_rate_amount TEXT, guest_remarks TEXT, "
            + "guest_status TEXT, language TEXT, last_checkout_date TEXT, last_name TEXT, "
            + "line_chat_id TEXT, location_id TEXT, meal_plan TEXT, minibar_rights TEXT, note TEXT, "
            + "package_info TEXT, phone TEXT, pms_profile_id TEXT, record_added_date TEXT, "
            + "reservation_no TEXT, reservation_status TEXT, room_no TEXT, service_are_id TEXT, "
            + "share_flag TEXT, status TEXT, telegram_id TEXT, title TEXT, vip_code TEXT, "
            + "vip_status TEXT, we_chat_id TEXT)";

    // ---- table pre_arrival_table (createPreArrivalTableSql)
    public static final Uri preArrivalTableUri = table("pre_arrival_table");
    public static final String createPreArrivalTableSql = "CREATE TABLE IF NOT EXISTS pre_arrival_table ("
            + "_id INTEGER PRIMARY KEY AUTOINCREMENT, acc_guest TEXT, additional_info TEXT, adults TEXT, "
            + "block_code TEXT, children TEXT, dep_date TEXT, first_name TEXT, full_name TEXT, "
            + "group_number TEXT, guest_arrival_date TEXT, guest_id TEXT, last_name TEXT, "
            + "location_id TEXT, meal_plan TEXT, note TEXT, pkg_info TEXT, reservation_no TEXT, "
            + "reservation_status TEXT, room_no TEXT, service_are_id TEXT, share_flag TEXT, "
            + "special_requests TEXT, vip_code TEXT)";

    // ---- table housekeeping_table (createHousekeepingTableSql)
    public static final Uri housekeepingTableUri = table("housekeeping_table");
    public static final String createHousekeepingTableSql = "CREATE TABLE IF NOT EXISTS housekeeping_table ("
            + "_id INTEGER PRIMARY KEY AUTOINCREMENT, adults_count TEXT, alloc_id TEXT, "
            + "allocated_time TEXT, assgned_user TEXT, cat_id TEXT, cat_name TEXT, chat_id TEXT, "
            + "chatid TEXT, checklist_id TEXT, children_count TEXT, cleaning_type TEXT, "
            + "cleaning_type_desc TEXT, cleaning_type_label TEXT, company_id TEXT, complete_status TEXT, "
            + "contatcs_first_name TEXT, contatcs_id TEXT, contatcs_last_name TEXT, "
            + "contatcs_profile_image TEXT, country_code TEXT, country_name TEXT, created_date TEXT, "
            + "created_user_group TEXT, created_user_id TEXT, elapsed TEXT, guest_arrival TEXT, "
            + "guest_dep TEXT, guest_name TEXT, hk_task_log_time TEXT, hk_task_request_time TEXT, "
            + "ins_failed TEXT, int_chat_id TEXT, last_chat_time TEXT, linen_count_id TEXT, loc_id TEXT, "
            + "loc_name TEXT, minibar_id TEXT, path_id TEXT, path_name TEXT, "
            + "pre_ariv_GUEST_ARRIVAL TEXT, pre_ariv_guest_name TEXT, pre_ariv_special_request TEXT, "
            + "queued_allocations TEXT, req_id TEXT, req_status TEXT, req_type TEXT, request TEXT, "
            + "resrv_status TEXT, room_id TEXT, room_occupancy_status TEXT, room_type TEXT, "
            + "rush_room_status TEXT, sequence TEXT, service_area_name TEXT, service_time TEXT, "
            + "sort_order TEXT, spent_time TEXT, ss_id TEXT, ss_time TEXT, staff_id TEXT, subject TEXT, "
            + "task_room_status TEXT, task_status TEXT, type TEXT, update_time TEXT, vip_code TEXT)";

    // ---- table housekeeping_rooms_table (createHousekeepingRoomsTableSql)
    public static final Uri housekeepingRoomsTableUri = table("housekeeping_rooms_table");
    public static final Uri ROOMS = housekeepingRoomsTableUri;
    public static final String createHousekeepingRoomsTableSql = "CREATE TABLE IF NOT EXISTS housekeeping_rooms_table ("
            + "_id INTEGER PRIMARY KEY AUTOINCREMENT, completed_date TEXT, description TEXT, "
            + "from_data TEXT, last_cleaned TEXT, path_id TEXT, path_name TEXT, progress_status TEXT, "
            + "reason_code TEXT, remarks TEXT, return_status TEXT, room_category TEXT, room_id TEXT, "
            + "room_ins_gap TEXT, room_name TEXT, room_occupancy TEXT, room_occupancy_status TEXT, "
            + "room_reservation_status TEXT, room_sequence TEXT, room_status TEXT, "
            + "room_status_definition TEXT, room_type TEXT, room_type_name TEXT, room_vip_status TEXT, "
            + "to_date TEXT)";

    // ---- table category_labels (createCategoryLabelsSql)
    public static final Uri categoryLabelsUri = table("category_labels");
    public static final Uri CATEGORY_LABELS = categoryLabelsUri;
    public static final String createCategoryLabelsSql = "CREATE TABLE IF NOT EXISTS category_labels ("
            + "_id INTEGER PRIMARY KEY AUTOINCREMENT, chat_bot_flg TEXT, checkin_status TEXT, "
            + "complaint_tag_validation TEXT, found_work_flow_id TEXT, hr_status TEXT, "
            + "inventory_status TEXT, label_code TEXT, label_id TEXT, label_location_id TEXT, "
            + "label_name TEXT, language_code TEXT, loc_category_id TEXT, loc_dsc_category_id TEXT, "
            + "loc_dsc_service_std TEXT, loc_positive_feedback TEXT, loc_service_std TEXT, "
            + "location_code TEXT, location_id TEXT, location_name TEXT, long_complaint TEXT, "
            + "los_status TEXT, lost_work_flow_id TEXT, pms_status TEXT, pre_config_recovery TEXT, "
            + "sla_type_new TEXT, workflow_flag TEXT)";

    // ---- table checklist_image_queue (createChecklistImageQueueSql)
    public static final Uri checklistImageQueueUri = table("checklist_image_queue");
    public static final Uri PENDING_IMAGES_URI = checklistImageQueueUri;
    public static final String createChecklistImageQueueSql = "CREATE TABLE IF NOT EXISTS checklist_image_queue ("
            + "_id INTEGER PRIMARY KEY AUTOINCREMENT, absolute_image_path TEXT, chat_id TEXT, "
            + "detail_id TEXT, file_name TEXT, option_id TEXT, request_id TEXT, send_status TEXT, "
            + "time_stamp TEXT)";

    // ---- table guest_rooms_table (createGuestRoomsTableSql)
    public static final Uri guestRoomsTableUri = table("guest_rooms_table");
    public static final String createGuestRoomsTableSql = "CREATE TABLE IF NOT EXISTS guest_rooms_table ("
            + "_id INTEGER PRIMARY KEY AUTOINCREMENT, last_minibar_comsumption TEXT, path_id TEXT, "
            + "path_name TEXT, room_consumption_id TEXT, room_guest_name TEXT, room_guest_title TEXT, "
            + "room_id TEXT, room_ins_gap TEXT, room_name TEXT, room_occupancy TEXT, "
            + "room_occupancy_status TEXT, room_sequence TEXT, room_status TEXT, "
            + "room_status_definition TEXT, room_type_name TEXT, room_vip_code TEXT, "
            + "room_vip_status TEXT, servicearea_id TEXT)";

    // ---- table sop_table (createSopTableSql)
    public static final Uri sopTableUri = table("sop_table");
    public static final String createSopTableSql = "CREATE TABLE IF NOT EXISTS sop_table ("
            + "_id INTEGER PRIMARY KEY AUTOINCREMENT, item_desc TEXT, item_id TEXT, item_title TEXT, "
            + "item_type TEXT, section_id TEXT, section_name TEXT, section_order TEXT, sop_is TEXT, "
            + "sop_name TEXT, thumb_url TEXT, url TEXT)";

    // ---- table hk_log_draft (createHkLogDraftSql)
    public static final Uri hkLogDraftUri = table("hk_log_draft");
    public static final Uri SECTIONS = hkLogDraftUri;
    public static final String createHkLogDraftSql = "CREATE TABLE IF NOT EXISTS hk_log_draft ("
            + "_id INTEGER PRIMARY KEY AUTOINCREMENT, content TEXT, section_id TEXT, sequence TEXT, "
            + "sort_order TEXT, task_status TEXT)";

    // ---- table configuratios (createConfiguratiosSql)
    public static final Uri configuratiosUri = table("configuratios");
    public static final Uri CONFIGURATIONS_URI = configuratiosUri;
    public static final String createConfiguratiosSql = "CREATE TABLE IF NOT EXISTS configuratios ("
            + "_id INTEGER PRIMARY KEY AUTOINCREMENT, category_array TEXT, category_check TEXT, "
            + "category_exclusive TEXT, chat_bot_flg TEXT, checkin_status TEXT, "
            + "complaint_tag_validation TEXT, found_work_flow_id TEXT, hr_status TEXT, "
            + "inventory_status TEXT, item_id TEXT, label_code TEXT, label_id TEXT, "
            + "label_location_id TEXT, label_name TEXT, language_code TEXT, loc_category_id TEXT, "
            + "loc_dsc_category_id TEXT, loc_dsc_service_std TEXT, loc_positive_feedback TEXT, "
            + "loc_service_std TEXT, location_code TEXT, location_id TEXT, location_name TEXT, "
            + "long_complaint TEXT, los_status TEXT, lost_work_flow_id TEXT, pms_status TEXT, "
            + "pre_config_recovery TEXT, sla_type_new TEXT, title TEXT, workflow_flag TEXT)";

    // ---- table CHAT_LIST (createChatListSql)
    public static final Uri chatListUri = table("CHAT_LIST");
    public static final Uri CHAT_LIST = chatListUri;
    public static final String createChatListSql = "CREATE TABLE IF NOT EXISTS CHAT_LIST ("
            + "_id INTEGER PRIMARY KEY AUTOINCREMENT, chat_type TEXT, id TEXT, loc_flag TEXT, "
            + "login_status TEXT, name TEXT, online_status TEXT, profile_pic TEXT, profile_url TEXT, "
            + "recent_flag TEXT, time_stamp TEXT, unread_count INTEGER, user_group TEXT)";

    // ---- table MY_CONTATCS (createMyContactsSql)
    public static final Uri myContactsUri = table("MY_CONTATCS");
    public static final String createMyContactsSql = "CREATE TABLE IF NOT EXISTS MY_CONTATCS ("
            + "_id INTEGER PRIMARY KEY AUTOINCREMENT, colour_code TEXT, contatcs_first_name TEXT, "
            + "contatcs_id TEXT, contatcs_last_dpt TEXT, contatcs_last_name TEXT, contatcs_name TEXT, "
            + "contatcs_profile_image TEXT, contatcs_status TEXT, location_id TEXT, locationid TEXT, "
            + "my_contatcs_dpt TEXT, my_contatcs_first_name TEXT, my_contatcs_id TEXT, "
            + "my_contatcs_last_name TEXT, my_contatcs_name TEXT, my_contatcs_profile_pic TEXT, "
            + "my_contatcs_status TEXT, userid TEXT)";

}

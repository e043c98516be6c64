/*
 * Resolves a layout resource ID and an inflated root view into the matching ViewDataBinding for
 * this app's data-binding layouts. A static SparseIntArray first turns each R.layout ID into a
 * small internal number from 1 to 59. getDataBinder then requires a tag on the view, switches on
 * that number, compares the tag with the single string expected for that layout, and constructs
 * the binding. Numbers 1 to 50 are handled in getDataBinder's own switch, and 51 to 59 in
 * createSecondGroupBinding, which it calls when no case matches. Unknown layout IDs yield null,
 * and collectDependencies adds two mappers from libraries.
 */
package com.caltebex.android;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBinderMapper;
import androidx.databinding.ViewDataBinding;

import app.databinding.InboxFilterBinding;
import app.databinding.ChatInputBinding;
import app.databinding.ChatMessageItemBinding;
import app.databinding.FoundLostItemBinding;
import app.databinding.RequestHeaderPageBinding;
import app.databinding.RequestsMenuBinding;
import app.databinding.AttachmentMenuBinding;
import app.databinding.GuestChatItemBinding;
import app.databinding.RequestItemBinding;
import app.databinding.CreateFindingBindingImpl;
import app.databinding.FragmentSignatureBindingImpl;
import app.databinding.FavCreateGroupBindingImpl;
import app.databinding.ListItemChatCustomEventBindingImpl;
import app.databinding.ListItemRoomGuestBindingImpl;
import app.databinding.IssueDetailBinding;
import app.databinding.RecoveryHistoryBinding;
import app.databinding.MainMenuBinding;
import app.databinding.ChatMessageBinding;
import app.databinding.StaffSelectionItemBinding;
import app.databinding.ActionBarFooterBinding;
import app.databinding.UserProfileBindingImpl;
import app.databinding.MentionsDashboardBindingImpl;
import app.databinding.CheckListItemBindingImpl;
import app.databinding.WatchedRequestItemBindingImpl;
import app.databinding.GuestStatusUpdateBinding;
import app.databinding.WorkflowRequestListingBindingImpl;
import app.databinding.StaffDashboardFragmentBindingImpl;
import app.databinding.CheckListOptionItemBindingImpl;
import app.databinding.BroadcastRowBindingImpl;
import app.databinding.ChatBindingImpl;
import app.databinding.BottomSheetChecklistFilterBindingImpl;
import app.databinding.HkBottomSheetFilterBindingImpl;
import app.databinding.ListItemCheckListOptionsConditionalBindingImpl;
import app.databinding.SettingsBinding;
import app.databinding.GuestPreferencesBinding;
import app.databinding.BottomSheetGuestSelectionBindingImpl;
import app.databinding.LayoutGuestReservationsBindingImpl;
import app.databinding.ListItemCheckListSubItemsBindingImpl;
import app.databinding.SectionsBindingImpl;
import app.databinding.AddItemBottomSheetBindingImpl;
import app.databinding.GuestReservationsBindingImpl;
import app.databinding.DscChecklistItemBindingImpl;
import app.databinding.FilterBindingImpl;
import app.databinding.HeaderListBindingImpl;
import app.databinding.RequestTabsBindingImpl;
import app.databinding.ItemRateRowBindingImpl;
import app.databinding.LogbookBindingImpl;
import app.databinding.BottomSheetTransferStaffBindingImpl;
import app.databinding.FilterBarBindingImpl;
import app.databinding.DashboardMenuItemBindingImpl;
import app.databinding.LoginFormBindingImpl;
import app.databinding.MenuBinding;
import app.databinding.RequestDetailBinding;
import app.databinding.RequestItemBinding2;
import app.databinding.ListWithActionBarBinding;
import app.databinding.TaskDetailBinding;
import app.databinding.LanguageItemBinding;
import app.databinding.RequestItemBinding3;
import app.databinding.CreateTaskBinding;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds no instance state: the lookup table is static and filled once when the class loads, and
 * each call builds a fresh binding object. The class's only job is to translate layout IDs into
 * binding constructors for the DataBinderMapper contract.
 */
public class DataBinderMapperImpl extends DataBinderMapper {

    /**
     * Internal layout numbers start at 1, not 0. SparseIntArray.get returns 0 for a missing key,
     * so 0 has to mean "not one of ours". The checks in both getDataBinder overloads rely on this,
     * since they treat any value above 0 as a known layout.
     */
    private static final int LAYOUT_ACTIONBARDESIGNPURPLE = 1;

    /**
     * Each constant must stay unique. Two layouts that shared a number would both reach the same
     * switch case and be checked against the same tag string, so one of them would always throw.
     */
    private static final int LAYOUT_ACTIVITYCHECKLISTDETAILS = 2;

    private static final int LAYOUT_ACTIVITYCOMPLAINTCREATION = 3;

    private static final int LAYOUT_ACTIVITYCREATEWORKFLOW = 4;

    private static final int LAYOUT_ACTIVITYFOUNDCREATION = 5;

    private static final int LAYOUT_ACTIVITYGUESTCHAT = 6;

    private static final int LAYOUT_ACTIVITYGUESTDETAILS = 7;

    private static final int LAYOUT_ACTIVITYINTERNALHOMEPAGE = 8;

    private static final int LAYOUT_ACTIVITYLOGBOOKFILTER = 9;

    private static final int LAYOUT_ACTIVITYLOGBOOKLISTING = 10;

    private static final int LAYOUT_ACTIVITYLOGINSCREENNEW = 11;

    private static final int LAYOUT_ACTIVITYLOSMATCHING = 12;

    /**
     * Numbers 2 to 19 cover the activity_ layouts in alphabetical order of their resource names.
     * Their order only affects which switch handles them, not how they behave.
     */
    private static final int LAYOUT_ACTIVITYREQUESTCREATORNEW = 13;

    private static final int LAYOUT_ACTIVITYREQUESTFILTER = 14;

    private static final int LAYOUT_ACTIVITYREQUESTPAGESELECTCTION = 15;

    private static final int LAYOUT_ACTIVITYSIGNATURE = 16;

    private static final int LAYOUT_ACTIVITYUPDATECOMPLAINTRESOLUTION = 17;

    private static final int LAYOUT_ACTIVITYUSERPROFILE = 18;

    private static final int LAYOUT_ACTIVITYWORKFLOWREQUESTLISTING = 19;

    /**
     * Numbers 20 to 25 are the bottom_sheet_ layouts. All of them fall in the first switch in
     * getDataBinder.
     */
    private static final int LAYOUT_BOTTOMSHEETCHECKLISTFILTER = 20;

    private static final int LAYOUT_BOTTOMSHEETGUESTSELECTION = 21;

    private static final int LAYOUT_BOTTOMSHEETLOSADDITEM = 22;

    private static final int LAYOUT_BOTTOMSHEETSPECIALCATEGORIES = 23;

    private static final int LAYOUT_BOTTOMSHEETTRANSFERSTAFF = 24;

    private static final int LAYOUT_BOTTOMSHEETUPDATEREQUEST = 25;

    private static final int LAYOUT_CHATACTIVITYSUPERVISORPURPLE = 26;

    private static final int LAYOUT_CHATINPUTFOOTERPURPLE = 27;

    private static final int LAYOUT_COMMONATTACHMENT = 28;

    private static final int LAYOUT_FAVCREATEGROUP = 29;

    private static final int LAYOUT_FRAGMENTATTACHMENT = 30;

    /**
     * Keys 30 to 32 (fragment_attachment, fragment_mentions_dashboard, fragment_staff_dashboard)
     * map to MainMenuBinding, MentionsDashboardBindingImpl and StaffDashboardFragmentBindingImpl
     * respectively.
     */
    private static final int LAYOUT_FRAGMENTMENTIONSDASHBOARD = 31;

    private static final int LAYOUT_FRAGMENTSTAFFDASHBOARD = 32;

    private static final int LAYOUT_HKBOTTOMSHEETFILTER = 33;

    private static final int LAYOUT_LAYOUTGUESTRESERVATIONS = 34;

    private static final int LAYOUT_LAYOUTGUESTRESERVATIONSNEW = 35;

    private static final int LAYOUT_LAYOUTREQUESTHEADER = 36;

    private static final int LAYOUT_LAYOUTSEARCHBARPURPLE = 37;

    /**
     * List-row layouts start here at 38 and run to 58. They span both switches: 38 to 50 are
     * handled in getDataBinder, and 51 to 58 in createSecondGroupBinding.
     */
    private static final int LAYOUT_LISTITEMASSETSHISTORY = 38;

    private static final int LAYOUT_LISTITEMCATEGORYSPINNER = 39;

    private static final int LAYOUT_LISTITEMCHATAUDIO = 40;

    private static final int LAYOUT_LISTITEMCHATCUSTOM = 41;

    private static final int LAYOUT_LISTITEMCHATCUSTOMEVENT = 42;

    private static final int LAYOUT_LISTITEMCHATTEXTOUTGOING = 43;

    private static final int LAYOUT_LISTITEMCHECKLISTNORMAL = 44;

    private static final int LAYOUT_LISTITEMCHECKLISTOPTIONS = 45;

    private static final int LAYOUT_LISTITEMCHECKLISTOPTIONSCONDITIONAL = 46;

    private static final int LAYOUT_LISTITEMCHECKLISTSUBITEMS = 47;

    private static final int LAYOUT_LISTITEMDSCCHECKLISTS = 48;

    private static final int LAYOUT_LISTITEMHKCHECKLIST = 49;

    /**
     * 50 is the highest number handled directly in getDataBinder's switch. A new constant above 50
     * needs its case added to createSecondGroupBinding instead. Otherwise it passes the lookup
     * check but matches no case, and the call returns null.
     */
    private static final int LAYOUT_LISTITEMHKDASHBOARDMENU = 50;

    /**
     * 51 is the first number handled only by createSecondGroupBinding. getDataBinder reaches that
     * method for this value because its own switch has no case for 51.
     */
    private static final int LAYOUT_LISTITEMHKMINIBARROOM = 51;

    private static final int LAYOUT_LISTITEMHKROOM = 52;

    private static final int LAYOUT_LISTITEMLOSMATCH = 53;

    private static final int LAYOUT_LISTITEMOPENREQSUPERVISOR = 54;

    private static final int LAYOUT_LISTITEMROOMGUEST = 55;

    private static final int LAYOUT_LISTITEMSTAFFSELECTIONSPINNER = 56;

    private static final int LAYOUT_LISTITEMWATCHEDREQ = 57;

    private static final int LAYOUT_LISTVIEWROWBROADCAST = 58;

    /**
     * 59 is the highest internal number. It equals the capacity passed to the lookup table below
     * and the count of put calls in the static block.
     */
    private static final int LAYOUT_SETTINGSACTIVITY = 59;

    /**
     * Maps framework layout resource IDs (the keys, from R.layout) to this class's internal
     * numbers (the values). The initial capacity of 59 matches the number of entries, so filling
     * it in the static block never needs to grow the arrays.
     */
    private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(59);

    static {
        // Every put pairs one R.layout ID with its constant. A layout left out here makes
        // getDataBinder return null for it, even if a switch case exists. A duplicated key keeps
        // only the last value put, because SparseIntArray.put replaces an existing mapping.
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.action_bar_design_purple, LAYOUT_ACTIONBARDESIGNPURPLE);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_check_list_details, LAYOUT_ACTIVITYCHECKLISTDETAILS);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_complaint_creation, LAYOUT_ACTIVITYCOMPLAINTCREATION);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_create_workflow, LAYOUT_ACTIVITYCREATEWORKFLOW);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_found_creation, LAYOUT_ACTIVITYFOUNDCREATION);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_guest_chat, LAYOUT_ACTIVITYGUESTCHAT);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_guest_details, LAYOUT_ACTIVITYGUESTDETAILS);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_internal_home_page, LAYOUT_ACTIVITYINTERNALHOMEPAGE);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_log_book_filter, LAYOUT_ACTIVITYLOGBOOKFILTER);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_logbook_listing, LAYOUT_ACTIVITYLOGBOOKLISTING);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_login_screen_new, LAYOUT_ACTIVITYLOGINSCREENNEW);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_los_matching, LAYOUT_ACTIVITYLOSMATCHING);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_request_creator_new, LAYOUT_ACTIVITYREQUESTCREATORNEW);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_request_filter, LAYOUT_ACTIVITYREQUESTFILTER);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_request_page_selectction, LAYOUT_ACTIVITYREQUESTPAGESELECTCTION);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_signature, LAYOUT_ACTIVITYSIGNATURE);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_update_complaint_resolution, LAYOUT_ACTIVITYUPDATECOMPLAINTRESOLUTION);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_user_profile, LAYOUT_ACTIVITYUSERPROFILE);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_workflow_request_listing, LAYOUT_ACTIVITYWORKFLOWREQUESTLISTING);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.bottom_sheet_checklist_filter, LAYOUT_BOTTOMSHEETCHECKLISTFILTER);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.bottom_sheet_guest_selection, LAYOUT_BOTTOMSHEETGUESTSELECTION);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.bottom_sheet_los_add_item, LAYOUT_BOTTOMSHEETLOSADDITEM);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.bottom_sheet_special_categories, LAYOUT_BOTTOMSHEETSPECIALCATEGORIES);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.bottom_sheet_transfer_staff, LAYOUT_BOTTOMSHEETTRANSFERSTAFF);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.bottom_sheet_update_request, LAYOUT_BOTTOMSHEETUPDATEREQUEST);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.chat_activity_supervisor_purple, LAYOUT_CHATACTIVITYSUPERVISORPURPLE);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.chat_input_footer_purple, LAYOUT_CHATINPUTFOOTERPURPLE);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.common_attachment, LAYOUT_COMMONATTACHMENT);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fav_create_group, LAYOUT_FAVCREATEGROUP);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_attachment, LAYOUT_FRAGMENTATTACHMENT);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_mentions_dashboard, LAYOUT_FRAGMENTMENTIONSDASHBOARD);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_staff_dashboard, LAYOUT_FRAGMENTSTAFFDASHBOARD);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.hk_bottom_sheet_filter, LAYOUT_HKBOTTOMSHEETFILTER);
        // Two related layouts, layout_guest_reservations and layout_guest_reservations_new, get
        // separate numbers (34 and 35). They resolve to different classes:
        // LayoutGuestReservationsBindingImpl and GuestReservationsBindingImpl.
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_guest_reservations, LAYOUT_LAYOUTGUESTRESERVATIONS);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_guest_reservations_new, LAYOUT_LAYOUTGUESTRESERVATIONSNEW);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_request_header, LAYOUT_LAYOUTREQUESTHEADER);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_search_bar_purple, LAYOUT_LAYOUTSEARCHBARPURPLE);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.list_item_assets_history, LAYOUT_LISTITEMASSETSHISTORY);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.list_item_category_spinner, LAYOUT_LISTITEMCATEGORYSPINNER);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.list_item_chat_audio, LAYOUT_LISTITEMCHATAUDIO);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.list_item_chat_custom, LAYOUT_LISTITEMCHATCUSTOM);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.list_item_chat_custom_event, LAYOUT_LISTITEMCHATCUSTOMEVENT);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.list_item_chat_text_out_going, LAYOUT_LISTITEMCHATTEXTOUTGOING);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.list_item_check_list_normal, LAYOUT_LISTITEMCHECKLISTNORMAL);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.list_item_check_list_options, LAYOUT_LISTITEMCHECKLISTOPTIONS);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.list_item_check_list_options_conditional, LAYOUT_LISTITEMCHECKLISTOPTIONSCONDITIONAL);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.list_item_check_list_sub_items, LAYOUT_LISTITEMCHECKLISTSUBITEMS);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.list_item_dsc_checklists, LAYOUT_LISTITEMDSCCHECKLISTS);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.list_item_hk_check_list, LAYOUT_LISTITEMHKCHECKLIST);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.list_item_hk_dashboard_menu, LAYOUT_LISTITEMHKDASHBOARDMENU);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.list_item_hk_minibar_room, LAYOUT_LISTITEMHKMINIBARROOM);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.list_item_hk_room, LAYOUT_LISTITEMHKROOM);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.list_item_los_match, LAYOUT_LISTITEMLOSMATCH);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.list_item_open_req_supervisor, LAYOUT_LISTITEMOPENREQSUPERVISOR);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.list_item_room_guest, LAYOUT_LISTITEMROOMGUEST);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.list_item_staff_selection_spinner, LAYOUT_LISTITEMSTAFFSELECTIONSPINNER);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.list_item_watched_req, LAYOUT_LISTITEMWATCHEDREQ);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.list_view_row_broadcast, LAYOUT_LISTVIEWROWBROADCAST);
        // Final entry: settings_activity maps to 59, the last case in createSecondGroupBinding.
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.settings_activity, LAYOUT_SETTINGSACTIVITY);
    }

    /**
     * Lists other mappers whose layouts are resolved alongside this one. A new ArrayList, sized
     * for its two entries, is built on every call, so callers can modify the result without
     * affecting later calls.
     */
    @Override
    public List<DataBinderMapper> collectDependencies() {
        ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(2);
        // The androidx base-adapters mapper covers the library's own binding support.
        result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
        // The signature-pad library ships its own mapper. It is listed so that its binding classes
        // can be resolved too.
        result.add(new com.github.gcacace.signaturepad.DataBinderMapperImpl());
        return result;
    }

    /**
     * Single-view lookup. It turns layoutId into an internal number, rejects an untagged view,
     * then matches the exact tag string before constructing. Results: a binding for a known layout
     * with the right tag; null for a layout ID not in the table; a RuntimeException for a missing
     * tag; an IllegalArgumentException for a wrong tag.
     */
    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
        // For an ID that was never put, SparseIntArray.get returns 0. For example, any layout not
        // listed in the static block yields 0 here, fails the next test, and the method returns
        // null.
        int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
        // Only known layouts continue. The tag is read and checked only inside this branch, so an
        // unknown layout returns null even when its view has no tag.
        if(localizedLayoutId > 0) {
            // The root view's tag is what identifies which layout variant was inflated. It is
            // compared below with a fixed string per layout.
            final Object tag = view.getTag();
            // A missing tag fails early with RuntimeException, before any case runs. Because of
            // this, the IllegalArgumentException paths below are only reached with a non-null tag.
            if(tag == null) {
                throw new RuntimeException("view must have a tag");
            }
            // Cases 1 to 50 are handled here. Values 51 to 59 match no case, skip the block, and
            // continue to createSecondGroupBinding.
            switch(localizedLayoutId) {
                // Internal number 1. The layout action_bar_design_purple is paired with
                // RequestHeaderPageBinding. The layout name and binding class name differ, so
                // searching for one will not reveal the other.
                case  LAYOUT_ACTIONBARDESIGNPURPLE: {
                    // The literal is the receiver of equals, so even a non-String tag object is
                    // handled without a cast. Only an exact string match constructs the binding.
                    if ("layout/action_bar_design_purple_0".equals(tag)) {
                        return new RequestHeaderPageBinding(component, view);
                    }
                    // Any other tag, including another layout's tag string, ends the call with
                    // IllegalArgumentException. The message names the layout and echoes the tag
                    // that was received.
                    throw new IllegalArgumentException("The tag for action_bar_design_purple is invalid. Received: " + tag);
                }
                // Internal number 2: activity_check_list_details produces
                // CreateFindingBindingImpl.
                case  LAYOUT_ACTIVITYCHECKLISTDETAILS: {
                    if ("layout/activity_check_list_details_0".equals(tag)) {
                        return new CreateFindingBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for activity_check_list_details is invalid. Received: " + tag);
                }
                // Internal number 3: activity_complaint_creation produces IssueDetailBinding.
                case  LAYOUT_ACTIVITYCOMPLAINTCREATION: {
                    if ("layout/activity_complaint_creation_0".equals(tag)) {
                        return new IssueDetailBinding(component, view);
                    }
                    throw new IllegalArgumentException("The tag for activity_complaint_creation is invalid. Received: " + tag);
                }
                // Internal number 4: activity_create_workflow produces ActionBarFooterBinding.
                case  LAYOUT_ACTIVITYCREATEWORKFLOW: {
                    if ("layout/activity_create_workflow_0".equals(tag)) {
                        return new ActionBarFooterBinding(component, view);
                    }
                    throw new IllegalArgumentException("The tag for activity_create_workflow is invalid. Received: " + tag);
                }
                // Internal number 5: activity_found_creation produces GuestStatusUpdateBinding.
                case  LAYOUT_ACTIVITYFOUNDCREATION: {
                    if ("layout/activity_found_creation_0".equals(tag)) {
                        return new GuestStatusUpdateBinding(component, view);
                    }
                    throw new IllegalArgumentException("The tag for activity_found_creation is invalid. Received: " + tag);
                }
                // Internal number 6: activity_guest_chat produces ChatBindingImpl.
                case  LAYOUT_ACTIVITYGUESTCHAT: {
                    if ("layout/activity_guest_chat_0".equals(tag)) {
                        return new ChatBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for activity_guest_chat is invalid. Received: " + tag);
                }
                case  LAYOUT_ACTIVITYGUESTDETAILS: {
                    if ("layout/activity_guest_details_0".equals(tag)) {
                        return new GuestPreferencesBinding(component, view);
                    }
                    throw new IllegalArgumentException("The tag for activity_guest_details is invalid. Received: " + tag);
                }
                case  LAYOUT_ACTIVITYINTERNALHOMEPAGE: {
                    if ("layout/activity_internal_home_page_0".equals(tag)) {
                        return new SectionsBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for activity_internal_home_page is invalid. Received: " + tag);
                }
                case  LAYOUT_ACTIVITYLOGBOOKFILTER: {
                    if ("layout/activity_log_book_filter_0".equals(tag)) {
                        return new FilterBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for activity_log_book_filter is invalid. Received: " + tag);
                }
                case  LAYOUT_ACTIVITYLOGBOOKLISTING: {
                    if ("layout/activity_logbook_listing_0".equals(tag)) {
                        return new LogbookBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for activity_logbook_listing is invalid. Received: " + tag);
                }
                // Internal number 11: activity_login_screen_new produces LoginFormBindingImpl.
                case  LAYOUT_ACTIVITYLOGINSCREENNEW: {
                    if ("layout/activity_login_screen_new_0".equals(tag)) {
                        return new LoginFormBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for activity_login_screen_new is invalid. Received: " + tag);
                }
                case  LAYOUT_ACTIVITYLOSMATCHING: {
                    if ("layout/activity_los_matching_0".equals(tag)) {
                        return new ListWithActionBarBinding(component, view);
                    }
                    throw new IllegalArgumentException("The tag for activity_los_matching is invalid. Received: " + tag);
                }
                // Internal number 13: activity_request_creator_new produces CreateTaskBinding.
                case  LAYOUT_ACTIVITYREQUESTCREATORNEW: {
                    if ("layout/activity_request_creator_new_0".equals(tag)) {
                        return new CreateTaskBinding(component, view);
                    }
                    throw new IllegalArgumentException("The tag for activity_request_creator_new is invalid. Received: " + tag);
                }
                case  LAYOUT_ACTIVITYREQUESTFILTER: {
                    if ("layout/activity_request_filter_0".equals(tag)) {
                        return new InboxFilterBinding(component, view);
                    }
                    throw new IllegalArgumentException("The tag for activity_request_filter is invalid. Received: " + tag);
                }
                case  LAYOUT_ACTIVITYREQUESTPAGESELECTCTION: {
                    if ("layout/activity_request_page_selectction_0".equals(tag)) {
                        return new RequestsMenuBinding(component, view);
                    }
                    throw new IllegalArgumentException("The tag for activity_request_page_selectction is invalid. Received: " + tag);
                }
                // Internal number 16: activity_signature produces FragmentSignatureBindingImpl.
                case  LAYOUT_ACTIVITYSIGNATURE: {
                    if ("layout/activity_signature_0".equals(tag)) {
                        return new FragmentSignatureBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for activity_signature is invalid. Received: " + tag);
                }
                case  LAYOUT_ACTIVITYUPDATECOMPLAINTRESOLUTION: {
                    if ("layout/activity_update_complaint_resolution_0".equals(tag)) {
                        return new RecoveryHistoryBinding(component, view);
                    }
                    throw new IllegalArgumentException("The tag for activity_update_complaint_resolution is invalid. Received: " + tag);
                }
                case  LAYOUT_ACTIVITYUSERPROFILE: {
                    if ("layout/activity_user_profile_0".equals(tag)) {
                        return new UserProfileBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for activity_user_profile is invalid. Received: " + tag);
                }
                case  LAYOUT_ACTIVITYWORKFLOWREQUESTLISTING: {
                    if ("layout/activity_workflow_request_listing_0".equals(tag)) {
                        return new WorkflowRequestListingBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for activity_workflow_request_listing is invalid. Received: " + tag);
                }
                case  LAYOUT_BOTTOMSHEETCHECKLISTFILTER: {
                    if ("layout/bottom_sheet_checklist_filter_0".equals(tag)) {
                        return new BottomSheetChecklistFilterBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for bottom_sheet_checklist_filter is invalid. Received: " + tag);
                }
                case  LAYOUT_BOTTOMSHEETGUESTSELECTION: {
                    if ("layout/bottom_sheet_guest_selection_0".equals(tag)) {
                        return new BottomSheetGuestSelectionBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for bottom_sheet_guest_selection is invalid. Received: " + tag);
                }
                case  LAYOUT_BOTTOMSHEETLOSADDITEM: {
                    if ("layout/bottom_sheet_los_add_item_0".equals(tag)) {
                        return new AddItemBottomSheetBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for bottom_sheet_los_add_item is invalid. Received: " + tag);
                }
                // Internal number 23: bottom_sheet_special_categories produces
                // HeaderListBindingImpl.
                case  LAYOUT_BOTTOMSHEETSPECIALCATEGORIES: {
                    if ("layout/bottom_sheet_special_categories_0".equals(tag)) {
                        return new HeaderListBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for bottom_sheet_special_categories is invalid. Received: " + tag);
                }
                case  LAYOUT_BOTTOMSHEETTRANSFERSTAFF: {
                    if ("layout/bottom_sheet_transfer_staff_0".equals(tag)) {
                        return new BottomSheetTransferStaffBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for bottom_sheet_transfer_staff is invalid. Received: " + tag);
                }
                // Internal number 25: bottom_sheet_update_request produces MenuBinding.
                case  LAYOUT_BOTTOMSHEETUPDATEREQUEST: {
                    if ("layout/bottom_sheet_update_request_0".equals(tag)) {
                        return new MenuBinding(component, view);
                    }
                    throw new IllegalArgumentException("The tag for bottom_sheet_update_request is invalid. Received: " + tag);
                }
                // Internal number 26: chat_activity_supervisor_purple produces TaskDetailBinding.
                case  LAYOUT_CHATACTIVITYSUPERVISORPURPLE: {
                    if ("layout/chat_activity_supervisor_purple_0".equals(tag)) {
                        return new TaskDetailBinding(component, view);
                    }
                    throw new IllegalArgumentException("The tag for chat_activity_supervisor_purple is invalid. Received: " + tag);
                }
                case  LAYOUT_CHATINPUTFOOTERPURPLE: {
                    if ("layout/chat_input_footer_purple_0".equals(tag)) {
                        return new ChatInputBinding(component, view);
                    }
                    throw new IllegalArgumentException("The tag for chat_input_footer_purple is invalid. Received: " + tag);
                }
                case  LAYOUT_COMMONATTACHMENT: {
                    if ("layout/common_attachment_0".equals(tag)) {
                        return new AttachmentMenuBinding(component, view);
                    }
                    throw new IllegalArgumentException("The tag for common_attachment is invalid. Received: " + tag);
                }
                case  LAYOUT_FAVCREATEGROUP: {
                    if ("layout/fav_create_group_0".equals(tag)) {
                        return new FavCreateGroupBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for fav_create_group is invalid. Received: " + tag);
                }
                // Internal number 30: fragment_attachment produces MainMenuBinding.
                case  LAYOUT_FRAGMENTATTACHMENT: {
                    if ("layout/fragment_attachment_0".equals(tag)) {
                        return new MainMenuBinding(component, view);
                    }
                    throw new IllegalArgumentException("The tag for fragment_attachment is invalid. Received: " + tag);
                }
                case  LAYOUT_FRAGMENTMENTIONSDASHBOARD: {
                    if ("layout/fragment_mentions_dashboard_0".equals(tag)) {
                        return new MentionsDashboardBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for fragment_mentions_dashboard is invalid. Received: " + tag);
                }
                case  LAYOUT_FRAGMENTSTAFFDASHBOARD: {
                    if ("layout/fragment_staff_dashboard_0".equals(tag)) {
                        return new StaffDashboardFragmentBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for fragment_staff_dashboard is invalid. Received: " + tag);
                }
                case  LAYOUT_HKBOTTOMSHEETFILTER: {
                    if ("layout/hk_bottom_sheet_filter_0".equals(tag)) {
                        return new HkBottomSheetFilterBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for hk_bottom_sheet_filter is invalid. Received: " + tag);
                }
                case  LAYOUT_LAYOUTGUESTRESERVATIONS: {
                    if ("layout/layout_guest_reservations_0".equals(tag)) {
                        return new LayoutGuestReservationsBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for layout_guest_reservations is invalid. Received: " + tag);
                }
                case  LAYOUT_LAYOUTGUESTRESERVATIONSNEW: {
                    if ("layout/layout_guest_reservations_new_0".equals(tag)) {
                        return new GuestReservationsBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for layout_guest_reservations_new is invalid. Received: " + tag);
                }
                // Internal number 36: layout_request_header produces RequestTabsBindingImpl.
                case  LAYOUT_LAYOUTREQUESTHEADER: {
                    if ("layout/layout_request_header_0".equals(tag)) {
                        return new RequestTabsBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for layout_request_header is invalid. Received: " + tag);
                }
                case  LAYOUT_LAYOUTSEARCHBARPURPLE: {
                    if ("layout/layout_search_bar_purple_0".equals(tag)) {
                        return new FilterBarBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for layout_search_bar_purple is invalid. Received: " + tag);
                }
                // Internal number 38: list_item_assets_history produces RequestDetailBinding.
                case  LAYOUT_LISTITEMASSETSHISTORY: {
                    if ("layout/list_item_assets_history_0".equals(tag)) {
                        return new RequestDetailBinding(component, view);
                    }
                    throw new IllegalArgumentException("The tag for list_item_assets_history is invalid. Received: " + tag);
                }
                // Internal number 39: list_item_category_spinner produces LanguageItemBinding.
                case  LAYOUT_LISTITEMCATEGORYSPINNER: {
                    if ("layout/list_item_category_spinner_0".equals(tag)) {
                        return new LanguageItemBinding(component, view);
                    }
                    throw new IllegalArgumentException("The tag for list_item_category_spinner is invalid. Received: " + tag);
                }
                case  LAYOUT_LISTITEMCHATAUDIO: {
                    if ("layout/list_item_chat_audio_0".equals(tag)) {
                        return new ChatMessageItemBinding(component, view);
                    }
                    throw new IllegalArgumentException("The tag for list_item_chat_audio is invalid. Received: " + tag);
                }
                case  LAYOUT_LISTITEMCHATCUSTOM: {
                    if ("layout/list_item_chat_custom_0".equals(tag)) {
                        return new GuestChatItemBinding(component, view);
                    }
                    throw new IllegalArgumentException("The tag for list_item_chat_custom is invalid. Received: " + tag);
                }
                case  LAYOUT_LISTITEMCHATCUSTOMEVENT: {
                    if ("layout/list_item_chat_custom_event_0".equals(tag)) {
                        return new ListItemChatCustomEventBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for list_item_chat_custom_event is invalid. Received: " + tag);
                }
                // Internal number 43: list_item_chat_text_out_going produces ChatMessageBinding.
                case  LAYOUT_LISTITEMCHATTEXTOUTGOING: {
                    if ("layout/list_item_chat_text_out_going_0".equals(tag)) {
                        return new ChatMessageBinding(component, view);
                    }
                    throw new IllegalArgumentException("The tag for list_item_chat_text_out_going is invalid. Received: " + tag);
                }
                case  LAYOUT_LISTITEMCHECKLISTNORMAL: {
                    if ("layout/list_item_check_list_normal_0".equals(tag)) {
                        return new CheckListItemBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for list_item_check_list_normal is invalid. Received: " + tag);
                }
                case  LAYOUT_LISTITEMCHECKLISTOPTIONS: {
                    if ("layout/list_item_check_list_options_0".equals(tag)) {
                        return new CheckListOptionItemBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for list_item_check_list_options is invalid. Received: " + tag);
                }
                case  LAYOUT_LISTITEMCHECKLISTOPTIONSCONDITIONAL: {
                    if ("layout/list_item_check_list_options_conditional_0".equals(tag)) {
                        return new ListItemCheckListOptionsConditionalBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for list_item_check_list_options_conditional is invalid. Received: " + tag);
                }
                case  LAYOUT_LISTITEMCHECKLISTSUBITEMS: {
                    if ("layout/list_item_check_list_sub_items_0".equals(tag)) {
                        return new ListItemCheckListSubItemsBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for list_item_check_list_sub_items is invalid. Received: " + tag);
                }
                case  LAYOUT_LISTITEMDSCCHECKLISTS: {
                    if ("layout/list_item_dsc_checklists_0".equals(tag)) {
                        return new DscChecklistItemBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for list_item_dsc_checklists is invalid. Received: " + tag);
                }
                // Internal number 49: list_item_hk_check_list produces ItemRateRowBindingImpl.
                case  LAYOUT_LISTITEMHKCHECKLIST: {
                    if ("layout/list_item_hk_check_list_0".equals(tag)) {
                        return new ItemRateRowBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for list_item_hk_check_list is invalid. Received: " + tag);
                }
                // Internal number 50, the last case in this switch: list_item_hk_dashboard_menu
                // produces DashboardMenuItemBindingImpl.
                case  LAYOUT_LISTITEMHKDASHBOARDMENU: {
                    if ("layout/list_item_hk_dashboard_menu_0".equals(tag)) {
                        return new DashboardMenuItemBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for list_item_hk_dashboard_menu is invalid. Received: " + tag);
                }
            }
            // This is reached only when no case above returned or threw, which means
            // localizedLayoutId is between 51 and 59. The tag is passed along already checked for
            // null, so the second group does not repeat that test. For example, settings_activity
            // has number 59, skips every case above, and is resolved in the next method.
            return createSecondGroupBinding(component, view, localizedLayoutId, tag);
        }
        // A layoutId missing from the table ends here. The null result tells the caller that this
        // mapper has no binding for that layout.
        return null;
    }

    /**
     * Second half of the single-view dispatch, for internal numbers 51 to 59. It expects a
     * non-null tag, because its only caller checks that first. It follows the same rule as the
     * first switch: construct on an exact tag match, throw IllegalArgumentException otherwise.
     */
    private  ViewDataBinding createSecondGroupBinding(DataBindingComponent component,View view,int internalId,
        Object tag) {
        // Numbers 1 to 50 have no case here. If they were passed in directly they would fall
        // through to the final null.
        switch(internalId) {
            // Internal number 51: list_item_hk_minibar_room produces RequestItemBinding2.
            case  LAYOUT_LISTITEMHKMINIBARROOM: {
                if ("layout/list_item_hk_minibar_room_0".equals(tag)) {
                    return new RequestItemBinding2(component, view);
                }
                throw new IllegalArgumentException("The tag for list_item_hk_minibar_room is invalid. Received: " + tag);
            }
            // Internal number 52: list_item_hk_room produces RequestItemBinding3. It is a
            // different class from the minibar row above, although both names are variations of
            // RequestItemBinding.
            case  LAYOUT_LISTITEMHKROOM: {
                if ("layout/list_item_hk_room_0".equals(tag)) {
                    return new RequestItemBinding3(component, view);
                }
                throw new IllegalArgumentException("The tag for list_item_hk_room is invalid. Received: " + tag);
            }
            // Internal number 53: list_item_los_match produces FoundLostItemBinding.
            case  LAYOUT_LISTITEMLOSMATCH: {
                if ("layout/list_item_los_match_0".equals(tag)) {
                    return new FoundLostItemBinding(component, view);
                }
                throw new IllegalArgumentException("The tag for list_item_los_match is invalid. Received: " + tag);
            }
            // Internal number 54: list_item_open_req_supervisor produces the unnumbered
            // RequestItemBinding.
            case  LAYOUT_LISTITEMOPENREQSUPERVISOR: {
                if ("layout/list_item_open_req_supervisor_0".equals(tag)) {
                    return new RequestItemBinding(component, view);
                }
                throw new IllegalArgumentException("The tag for list_item_open_req_supervisor is invalid. Received: " + tag);
            }
            // Internal number 55: list_item_room_guest produces ListItemRoomGuestBindingImpl.
            case  LAYOUT_LISTITEMROOMGUEST: {
                if ("layout/list_item_room_guest_0".equals(tag)) {
                    return new ListItemRoomGuestBindingImpl(component, view);
                }
                throw new IllegalArgumentException("The tag for list_item_room_guest is invalid. Received: " + tag);
            }
            // Internal number 56: list_item_staff_selection_spinner produces
            // StaffSelectionItemBinding.
            case  LAYOUT_LISTITEMSTAFFSELECTIONSPINNER: {
                if ("layout/list_item_staff_selection_spinner_0".equals(tag)) {
                    return new StaffSelectionItemBinding(component, view);
                }
                throw new IllegalArgumentException("The tag for list_item_staff_selection_spinner is invalid. Received: " + tag);
            }
            // Internal number 57: list_item_watched_req produces WatchedRequestItemBindingImpl.
            case  LAYOUT_LISTITEMWATCHEDREQ: {
                if ("layout/list_item_watched_req_0".equals(tag)) {
                    return new WatchedRequestItemBindingImpl(component, view);
                }
                throw new IllegalArgumentException("The tag for list_item_watched_req is invalid. Received: " + tag);
            }
            // Internal number 58: list_view_row_broadcast produces BroadcastRowBindingImpl.
            case  LAYOUT_LISTVIEWROWBROADCAST: {
                if ("layout/list_view_row_broadcast_0".equals(tag)) {
                    return new BroadcastRowBindingImpl(component, view);
                }
                throw new IllegalArgumentException("The tag for list_view_row_broadcast is invalid. Received: " + tag);
            }
            // Internal number 59, the highest in the table: settings_activity produces
            // SettingsBinding.
            case  LAYOUT_SETTINGSACTIVITY: {
                if ("layout/settings_activity_0".equals(tag)) {
                    return new SettingsBinding(component, view);
                }
                throw new IllegalArgumentException("The tag for settings_activity is invalid. Received: " + tag);
            }
        }
        // Reached only for an internal number that none of the cases above handle.
        return null;
    }

    /**
     * Overload for layouts whose root is given as an array of views. It applies the same table
     * lookup as the single-view method and reads the tag from the first element only.
     */
    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
        // A null or empty array returns null before any lookup. This also keeps views[0] below
        // from being read on an empty array.
        if(views == null || views.length == 0) {
            return null;
        }
        // The same lookup as the single-view path: an ID not in the table gives 0 and skips the
        // tag check.
        int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
        if(localizedLayoutId > 0) {
            // Only the first view's tag is read. Tags on the remaining elements are never examined
            // here.
            final Object tag = views[0].getTag();
            // A known layout whose first view has no tag fails with RuntimeException, with the
            // same message as the single-view path.
            if(tag == null) {
                throw new RuntimeException("view must have a tag");
            }
        }
        return null;
    }
}
